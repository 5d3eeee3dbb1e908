/*
 * Binds the mixed list behind one place's screen to a RecyclerView. The rows are a header with the
 * place's details and promotions, single-photo and photo-group feed posts, a "tops" card with
 * photo and critique pagers, gallery thumbnails, and a loading or empty notice. getItemViewType
 * picks a code from the runtime class of each list element. onCreateViewHolder inflates the
 * matching layout into one of six holder classes, and onBindViewHolder passes the holder to the
 * configureViewHolder method of the same number. Click handlers send Volley GET requests through
 * the shared application queue and open activities, dialogs or toasts from the replies. Several
 * adapter fields are shared by every holder and rewritten on each bind: the favourite flag, the
 * star counters, the progress dialog, the light-box guard and the two tops lists that back the
 * pagers.
 */
package br.com.MelveRen.activitys.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedCriticaTopsEs;
import br.com.MelveRen.Beans.FeedFotosTopsEs;
import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.InfoEstabelecimento;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.CirculoHorario;
import br.com.MelveRen.CirculoHorarioFechado;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.MapaEstabelecimento;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.activitys.FragmentActivityConvidarPromocao;
import br.com.MelveRen.activitys.FragmentActivityDetalhesEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.utils.TimerPromocao;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoPermissaoGPS;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.SwipeUltimos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentTopCriticaEstabelecimento;
import br.com.MelveRen.fragments.FragmentTopFotosEstabelecimento;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.interfaces.DadosFeedsTopsEs;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.Texto;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.santeri.wvp.WrappingFragmentStatePagerAdapter;
import xyz.santeri.wvp.WrappingViewPager;

/**
 * The adapter keeps the list reference it is given and does not copy it. A caller that adds or
 * removes elements must notify the adapter through the usual RecyclerView notify calls. Positions
 * passed to the bind methods index straight into that same list.
 */
public class EstabelecimentoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Tipos
    private final int INFO = 0;
    /**
     * View-type codes returned by getItemViewType. Each code selects one layout in
     * onCreateViewHolder and one configure method in onBindViewHolder, so a new row kind needs a
     * code here and a matching branch in all three methods.
     */
    private final int FEED = 1;
    private final int TOPS = 2;
    private final int FEED_GRUPO = 3;
    private final int AVISO = 4;
    private final int GALERIA = 5;

    /**
     * Taken from the Global singleton in the constructor and shared with the rest of the
     * application. Every request in this class is added to it, and most carry a tag (check_id_vip,
     * aceitar_pormocao, set_fav, get_dados_botao) that lets the whole group be cancelled by tag
     * through the queue.
     */
    private RequestQueue queue = null;

    /**
     * Elements are expected to be InfoEstabelecimento, DadosFeedsEs, DadosFeedsTopsEs,
     * GaleriaFotos or AvisoAdapter objects, mixed in any order. getItemViewType decides a row's
     * layout only from the element's class and, for feeds, from its photo group.
     */
    private ArrayList<Object> mDataset = null;
    private Activity activity = null;
    /**
     * Screen width in pixels, read once in the constructor. Later size changes of the window do
     * not update it. Feed image squares and photo-group squares are derived from it.
     */
    private int larguraDaTela = 0;
    private String IS_TOPS = "SIM";
    FragmentManager fragManager =null;
    ArrayList<Object> topsFotosCritica = null;
    /**
     * configureViewHolder3 clears and refills these two lists on every TOPS bind by splitting the
     * item's mixed tops list by class. The pager adapters it creates keep these same list objects,
     * so a later TOPS bind changes the data behind pagers that were already built.
     */
    ArrayList<FeedCriticaTopsEs> topsCritica = new ArrayList<FeedCriticaTopsEs>();
    ArrayList<FeedFotosTopsEs> topsFoto = new ArrayList<FeedFotosTopsEs>();
    /**
     * Hosting activity. It supplies resources, assets and dialogs, it receives the checkpoint and
     * light-box results through startActivityForResult, and it provides the refreshScrean and
     * removerFeed callbacks that this adapter calls.
     */
    FragmentActivityEstabelecimento contextFragment = null;
    /**
     * Screen width minus R.dimen.quinze_dp, in pixels. It is public so other code can read the
     * feed width that the adapter computed from the same numbers.
     */
    public float larguraDofeed = 0;

    private Usuario usuario =null;

    //lAYOUT INFO ESTABELECIMENTO => ViewHolder1
    boolean isFavorito=false;

    //LAYOUT DE UM FEED => viewHolder2
    float tamanho = 0;
    /**
     * tamanho, altura and largura all hold the screen width minus R.dimen.quinze_dp. altura and
     * largura are its int truncation and are used as the two sides of the square single-photo
     * image in configureViewHolder2.
     */
    int altura = 0;
    int largura = 0;
    /**
     * The same Global singleton that supplies the request queue in the constructor.
     */
    Global aplicacao = null;

    private AvisoPermissaoGPS avisoPermissao = null;
    private AlertDialog.Builder alertDialogBuilder = null;
    private AlertDialog  alertDialog = null;

    final Handler handler = new Handler();

    /**
     * Shared by the checkpoint launcher and verificarSePromocaoFoiAceita. Each flow assigns a new
     * dialog to it, so if both run at once, the later assignment is the one that gets dismissed.
     * The dismiss calls check for null because no dialog exists until one of the flows has run.
     */
    private ProgressDialog progressCheckpoint = null;
    /**
     * Guards the feed image tap. It is true when a tap may start the light-box request. A tap sets
     * it false, and every ending of getDadosAtualizados sets it back to true: success, JSON
     * failure, network error and URL failure. Further taps during the request are therefore
     * ignored.
     */
    private boolean isShowingLightBox = true;


    /**
     * Computes the size fields from the display metrics once. Example: on a screen 1080 px wide
     * where R.dimen.quinze_dp resolves to 45 px, larguraDofeed and tamanho are 1035.0 and altura
     * and largura are 1035. The Usuario built here supplies the logged user's id and webservice
     * hash to every request and bundle.
     */
    public EstabelecimentoAdapter(ArrayList<Object> myDataset, Activity context, FragmentActivityEstabelecimento contextFragment, FragmentManager fragManager) {

        this.mDataset = myDataset;
        this.activity = context;
        this.queue = Global.getIntance().getRequestQueue();
        this.larguraDaTela = context.getResources().getDisplayMetrics().widthPixels;
        this.contextFragment = contextFragment;
        this.fragManager = fragManager;
        this.larguraDofeed = larguraDaTela - context.getResources().getDimension(R.dimen.quinze_dp);
        this.tamanho = larguraDaTela - context.getResources().getDimension(R.dimen.quinze_dp);
        this.altura = (int)tamanho;
        this.largura = (int)tamanho;
        this.usuario = new Usuario(context);
        this.aplicacao = Global.getIntance();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int tipo) {
        // tipo is the code from getItemViewType. Each layout is inflated with the parent but
        // attachToRoot false, so the parent's layout parameters apply while RecyclerView itself
        // attaches the view. The holder class chosen must match the cast that onBindViewHolder
        // makes for the same code.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (tipo){
            case INFO:
                view = inflater.inflate(R.layout.layout_fragment_estabelecimento, parent,false);
                holder = new ViewHolder1(view);

                break;
            case FEED:
                view = inflater.inflate(R.layout.layout_feed_recentes_estabelecimento, parent,false);
                holder = new ViewHolder2(view);
                break;
            case TOPS:
                view = inflater.inflate(R.layout.layout_feed_tops_estabelecimento, parent,false);
                holder = new ViewHolder3(view);
                break;
            case FEED_GRUPO:
                view = inflater.inflate(R.layout.layout_feed_recentes_grupo_estabelecimento, parent,false);
                holder = new ViewHolder4(view);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent,false);
                holder = new ViewHolder5(view);
                break;
            case GALERIA:
                view = inflater.inflate(R.layout.layout_thumb_galeria_de_fotos, parent,false);
                holder = new ViewHolder6(view);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The switch uses the holder's own type, which RecyclerView sets to the code the holder
        // was created with. Each cast below therefore matches the class built in
        // onCreateViewHolder.
        switch (holder.getItemViewType()){
            case INFO:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
            case FEED:
                configureViewHolder2((ViewHolder2) holder, position);
                break;
            case TOPS:
                ViewHolder3 holder3 = (ViewHolder3) holder;
                configureViewHolder3(holder3, position);

                // A recycled TOPS holder is made visible again and given full width and content
                // height after configuring, whatever state a previous bind left its main layout
                // in.
                if(holder3.main != null){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder3.main.setVisibility(View.VISIBLE);
                    holder3.main.setLayoutParams(layoutParams);
                }

                break;
            case FEED_GRUPO:
                ViewHolder4 holderFeedGrupo = (ViewHolder4) holder;

                // Unlike the TOPS branch, the group feed resets its main layout before
                // configureViewHolder4 runs, so that method works on a view that is already
                // visible and wrapping its content.
                if(holderFeedGrupo.main != null){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holderFeedGrupo.main.setVisibility(View.VISIBLE);
                    holderFeedGrupo.main.setLayoutParams(layoutParams);
                }

                this.configureViewHolder4(holderFeedGrupo, position);
                break;
            case AVISO:
                configureViewHolder5((ViewHolder5) holder, position);
                break;
            case GALERIA:
                configureViewHolder6((ViewHolder6) holder, position);
                break;
        }
    }
    // Retorna o tipo do item
    @Override
    public int getItemViewType(int posicao) {
        // Precedence follows the order of the instanceof checks. A DadosFeedsEs whose grupo array
        // is non-null and non-empty becomes FEED_GRUPO; for example, a post with a three-photo
        // group gets the group layout, and one with an empty or null group gets FEED. An element
        // of any other class yields -1, which matches no layout.
        int tipo = -1;
        if(mDataset.get(posicao) instanceof InfoEstabelecimento){
            tipo = INFO;
        }else if(mDataset.get(posicao) instanceof DadosFeedsEs){
            DadosFeedsEs dados = (DadosFeedsEs) mDataset.get(posicao);
            if(dados.getGrupo() != null  && dados.getGrupo().length() > 0)
                tipo = FEED_GRUPO;
            else
                tipo = FEED;

        }else if(mDataset.get(posicao) instanceof DadosFeedsTopsEs){
            tipo = TOPS;
        }else if(mDataset.get(posicao) instanceof GaleriaFotos){
            tipo = GALERIA;
        }else if(mDataset.get(posicao) instanceof AvisoAdapter){
            tipo = AVISO;
        }
        return tipo;
    }

    // Retorna o tamanho da lista
    @Override
    public int getItemCount() {
        // The count includes the header, the tops card and the trailing notice row, because they
        // are all ordinary elements of the same list.
        return mDataset.size();
    }
    //calcula a largura de uma tag...
    private float tamanhoString(String texto){
        // Returns the pixel width of the text when drawn in the kardia_slim.otf asset at
        // R.dimen.onze_sp, plus the R.dimen.cinco_dp margin truncated to int. For example, a
        // measured width of 60.4 px with a 15 px margin gives 75.4. A new Paint and a new Typeface
        // are created on every call.
        float tamanhoString = 0;
        int margin = (int) contextFragment.getResources().getDimension(R.dimen.cinco_dp);
        Paint  paint = new Paint();
        int tamanhoDoPadrao = (int) contextFragment.getResources().getDimension(R.dimen.onze_sp);
        Typeface typeFace = Typeface.createFromAsset(contextFragment.getAssets(),"fonts/kardia_slim.otf");

        paint.setTextSize(tamanhoDoPadrao);
        paint.setTypeface(typeFace);
        float textLength = paint.measureText(texto, 0, texto.length());
        // tamanhoString starts at zero, so this line makes the result equal to the measured width
        // plus the margin.
        tamanhoString += (textLength += margin);

        return tamanhoString;
    }
    /*
    * Gera todos os tags que existe nos cards
    * */
    private LinearLayout gerarTagsTopo(JSONArray tagsJson){
        // quebrarLinha is larguraDaJanela minus the card width from R.dimen.cento_e_sessenta_dp.
        // It is the running width a row of tags is compared against in the loop below.
        float tamanhoDoPadrao = contextFragment.getResources().getDimension(R.dimen.cento_e_sessenta_dp);
        int tamanhoDoCard = (int)tamanhoDoPadrao;
        int countLines = 1;
        float tamanhoString = 0;
        ArrayList<String> linha = new ArrayList<String>();
        ArrayList<ArrayList<String>> matriz = new ArrayList<ArrayList<String>>();
        DisplayMetrics dm = new DisplayMetrics();
        int larguraDaJanela = dm.widthPixels;
        int quebrarLinha = larguraDaJanela - tamanhoDoCard;

        if(tagsJson != null){
            // Each tag gets a leading '#', is appended to the current row list, and its measured
            // width from tamanhoString is added to the running total.
            for(int i = 0;i<tagsJson.length();i++){
                try {
                    String tag = "#"+tagsJson.getString(i);
                    linha.add(tag);
                    tamanhoString += tamanhoString(tag);
                    // When the running total passes quebrarLinha, the line count grows by one, a
                    // new empty row list is appended to matriz, and the running total restarts at
                    // zero.
                    if(tamanhoString > quebrarLinha){
                        countLines++;
                        linha = new ArrayList<String>();
                        matriz.add(linha);
                        tamanhoString = 0;
                    }
                    tamanhoString(tag);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //Linha
        LinearLayout linhaLayout = null;
        //criar um linearlayout horizontal
        for(int i = 0;i<countLines;i++){
            // One horizontal LinearLayout is created per counted line and filled from the row of
            // matriz with the same index. The variable is reassigned on each pass, so the method
            // returns the layout built on the last pass.
            linhaLayout = new LinearLayout(contextFragment);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linhaLayout.setLayoutParams(layoutParam);

            linhaLayout.removeAllViews();
            for(int x = 0;x<=matriz.get(i).size();x++) {
                View viewTag = LayoutInflater.from(activity).inflate(R.layout.layout_tag_feeds_checkpoint, null, false);
                TextViewCheckItOut textView = viewTag.findViewById(R.id.tag);

                String tag_nome = matriz.get(i).get(x);
                textView.setBackgroundResource(R.drawable.background_tagd_posts_checkpoint);
                textView.setText(" "+tag_nome);
                textView.setTextColor(Color.parseColor("#000"));
                linhaLayout.addView(textView);
            }
        }

        return linhaLayout;
    }
    // Replace the contents of a view (invoked by the layout manager)
    /*
    // Layout info estabelecimento
     */ private void configureViewHolder1(ViewHolder1 viewHolder, int position) {
        // The header element is cast to InfoEstabelecimento without a type check. The row type
        // INFO is only assigned to that class, so the cast matches. All listeners below capture
        // dados, so they act on the element bound most recently to this holder.
        if(mDataset.get(position) != null){
            InfoEstabelecimento dados = (InfoEstabelecimento)mDataset.get(position);
            Picasso.with(activity).load(dados.getLogo()).into( viewHolder.logo );

            // The facade image is loaded only when a URL is present. With an empty string the
            // ImageView keeps whatever it showed before.
            if(!dados.getFachada().isEmpty()){
                Picasso.with(activity).load(dados.getFachada()).into( viewHolder.fachada );
            }

            // Builds a Google Static Maps request centred on the place's latitude and longitude at
            // zoom 15 and 600x300 pixels. The key parameter is appended separately to form the URL
            // that is actually loaded.
            String pathSemChave = Path.getEnderecoGoogle() + "/maps/api/staticmap?center="+dados.getLATITUDE()+","+dados.getLONGITUDE()+"&zoom=15&size=600x300&sensor=false";
            String path = pathSemChave+"&key=YOUR_GOOGLE_MAPS_API_KEY";
            // The log line prints the address without the key parameter.
            Log.d("...","path path path: "+pathSemChave);
            Picasso.with(activity).load(path).into(viewHolder.fotoMapa);

            // The checkpoint pin icon is chosen by CoresDinamicas from today's day index as given
            // by CompatibilidadeDia.getIndexDia.
            viewHolder.pino_checkpoint.setImageResource(CoresDinamicas.getIconeCheckpoinEstabelecimento(CompatibilidadeDia.getIndexDia()));
            viewHolder.estabelecimento_nome.setText(Html.fromHtml(dados.getESTABELECIMENTO_NOME()));
            // Any value other than the exact string "false", the empty string included, makes the
            // verified badge visible. The badge is never hidden again in this method.
            if(!dados.getIsVerificado().equals("false")){
                viewHolder.is_validado.setVisibility(View.VISIBLE);
            }
            //end_formated
            if(dados.getEndereco_formatado() != null && dados.getEndereco_formatado().length() > 0){
                // The navigation button and the address text appear only when a formatted address
                // exists. The button's click listener is installed further down in either case,
                // but it is reachable only when the button is visible.
                viewHolder.abrir_mapa.setVisibility(View.VISIBLE);
                viewHolder.endereco_formatado.setText(dados.getEndereco_formatado());
            }
            //tags
            if(dados.getTagsMaisUsadas() != null && dados.getTagsMaisUsadas().length() > 0){
                // Builds one line of tags. Each tag has its spaces removed, is lowercased, gets a
                // leading '#' and is followed by a space. For example, ["Happy Hour","Bar"] gives
                // "#happyhour #bar ". An entry that fails to read is logged and skipped, and the
                // other tags still appear.
                String tags = "";
                for(int i = 0;i<dados.getTagsMaisUsadas().length();i++){
                    try {
                        tags += "#"+dados.getTagsMaisUsadas().get(i).toString().replaceAll(" ","").toLowerCase()+" ";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.area_tags_mais_usadas.setText(tags);
                AutofitHelper.create(viewHolder.area_tags_mais_usadas);
            }else if(dados.getTagsMaisUsadasFake() != null && dados.getTagsMaisUsadasFake().length() > 0){
                String tags = "";
                    // Substitute tags read exactly the first five objects of the array by their
                    // tag_nome key. If the array has fewer than five entries, the missing indices
                    // throw JSONException, which is logged, so only the tags that exist are shown.
                    for(int i = 0;i<5;i++){
                        try {
                            tags += "#"+dados.getTagsMaisUsadasFake().getJSONObject(i).getString("tag_nome").replaceAll(" ","").toLowerCase()+" ";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                viewHolder.area_tags_mais_usadas.setText(tags);

                // Substitute tags are drawn in a light grey, rgb(221,221,221), which sets them
                // apart from the place's own tags drawn in the layout's colour.
                viewHolder.area_tags_mais_usadas.setTextColor(Color.rgb(221,221,221));
                AutofitHelper.create(viewHolder.area_tags_mais_usadas);
            }
            // Prefixes the genre name with a bullet character and three spaces, matching the
            // bullet that is put before the price band further down.
            viewHolder.categoria_tipo.setText("\u2022   "+dados.getNome_do_genero());

            //media...
            if(!dados.getMedia_no_dia().isEmpty() && !dados.getMedia_no_dia().equals("0.0")){
                // When the place has a non-zero average for today, that value drives the number,
                // the stars, the checkpoint count and the day label. Otherwise the general average
                // is tried, and if neither exists the day labels are hidden and the stars keep
                // their previous images.
                viewHolder.media.setText(dados.getMedia_no_dia());
                viewHolder.dia_da_semana.setVisibility(View.VISIBLE);
                viewHolder.on.setVisibility(View.VISIBLE);
                setStar(Float.valueOf(dados.getMedia_no_dia()), viewHolder);
                // Integer.valueOf throws NumberFormatException on a count that is not numeric. The
                // method has no catch for it, so the server must send digits here and in the day
                // index below.
                viewHolder.quant_checkpoints.setText(Sistema.palavraCheckpoint(Integer.valueOf(dados.getQuant_checkpoint_k()), activity));
                // The server's day index is converted to the Java day numbering by
                // diaDaSemanaPHPParaJava, then mapped to a string resource id for the day name,
                // which is resolved here.
                viewHolder.dia_da_semana.setText(activity.getResources().getString(CompatibilidadeDia.getTagNomeDiaComFeira(CompatibilidadeDia.diaDaSemanaPHPParaJava(Integer.valueOf(dados.getIndexDiaParaJava())))));
            }else if(!dados.getPontoMedia().isEmpty() && !dados.getPontoMedia().equals("0.0")){
                // The general average path hides the day labels. It replaces the checkpoint count
                // only when the overall count is not "0", because the check right after this block
                // covers the zero case.
                viewHolder.media.setText(dados.getPontoMedia());
                viewHolder.dia_da_semana.setVisibility(View.GONE);
                viewHolder.on.setVisibility(View.GONE);
                if(!dados.getQuantCheckpointGeral().equals("0")) {
                    viewHolder.quant_checkpoints.setText(Sistema.palavraCheckpoint(Integer.valueOf(dados.getQuantCheckpointGeral()), activity));
                }
                setStar(Float.valueOf(dados.getPontoMedia()),viewHolder);
            }else{
                // With no average at all, the media text, the stars and the count text are left
                // untouched; only the day labels are hidden.
                viewHolder.dia_da_semana.setVisibility(View.GONE);
                viewHolder.on.setVisibility(View.GONE);
            }

            // Runs after the branches above, so an overall count of "0" always ends with the
            // no-checkpoint message, whichever average branch ran.
            if(dados.getQuantCheckpointGeral().equals("0")) {
                viewHolder.quant_checkpoints.setText(activity.getResources().getString(R.string.sem_checkpoint));
            }

            Double.valueOf(dados.getNota_geral()).doubleValue();
            // Html.fromHtml turns the entities into a bullet and two non-breaking spaces in front
            // of the price band, so the spacing survives line wrapping.
            viewHolder.faixa.setText(Html.fromHtml("&bull;&nbsp;&nbsp;"+dados.getFaixa()));

            if(dados.getEstabelecimento_telefone().isEmpty()){
                viewHolder.telefone.setText(activity.getResources().getString(R.string.sem_telefone));
            }else{
                viewHolder.telefone.setText(dados.getEstabelecimento_telefone());
                viewHolder.telefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"+dados.getEstabelecimento_telefone()));
                        // ACTION_CALL needs the CALL_PHONE permission. When it has not been
                        // granted, the tap returns without calling and without asking for the
                        // permission; the request has to happen elsewhere in the app.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        activity.startActivity(callIntent);
                    }
                });
            }
            //ATRIBUTOS
            if(dados.getDestaque().isEmpty() || dados.getDestaque().equals("-")){
                // An empty highlight or a lone "-" counts as no highlight. media_atributo is made
                // visible only when a highlight exists, while its text is set from the general
                // average whenever that average is non-empty.
                viewHolder.destaque.setText(contextFragment.getResources().getString(R.string.sem_atibuto));
            }else{
                viewHolder.media_atributo.setVisibility(View.VISIBLE);
                viewHolder.destaque.setText(dados.getDestaque());
            }
            if(!dados.getPontoMedia().isEmpty()){
                viewHolder.media_atributo.setText(dados.getPontoMedia());
            }
            //IS_FAVORITO...
            if(dados.getIsFavorito().equals("false")){
                // Any value other than "false" counts as a favourite. isFavorito is one field for
                // the whole adapter, and the favourite button's listener toggles it starting from
                // whatever the last header bind stored.
                isFavorito = false;
                viewHolder.img_favorito.setImageResource(R.drawable.favoritos_off_icon);
            }else{
                isFavorito = true;
                viewHolder.img_favorito.setImageResource(R.drawable.favoritos_on_icon);
            }

            //Validando horário...
            String horario_dia_1 =  dados.getHorario_dia_1();
            String horario_dia_0 =  dados.getHorario_dia_0();
            String horario_dia_2 =  dados.getHorario_dia_2();
            String horario_dia_3 =  dados.getHorario_dia_3();

            // Times 0 and 1 are the first opening and closing pair, times 2 and 3 the second pair.
            // Both strings of the first pair must be present to enter this block, and each must
            // begin with a two-digit hour, for example "18:00", or Integer.valueOf throws. Without
            // a first pair, the open marker is shown and the closed marker hidden.
            if(!horario_dia_1.isEmpty() && !horario_dia_0.isEmpty()){
                Calendar calendar = null;
                //valida se é o dia depois do horário de fehcar

                long dia_de_fechar = 0;
                // A closing hour earlier than the opening hour means the place closes after
                // midnight. Example: opening "18:00" and closing "02:00" give 02 < 18, so
                // dia_de_fechar becomes this moment plus one day. For "08:00" to "17:00" it is
                // simply this moment.
                if(Integer.valueOf(horario_dia_1.substring(0,2)) <  Integer.valueOf(horario_dia_0.substring(0,2))){
                    calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE,1);
                    dia_de_fechar = calendar.getTimeInMillis();
                }else{
                    dia_de_fechar = Calendar.getInstance().getTimeInMillis();
                }

                Calendar calendar2 = Calendar.getInstance();
                // agora is read after dia_de_fechar. In the same-day case, dia_de_fechar is
                // therefore not later than agora, and only the overnight case passes the first
                // test below.
                long agora = calendar2.getTimeInMillis();

                // The first pair is shown when it runs past midnight or when there is no second
                // pair. Otherwise a non-empty second pair is shown. Example: 11:00-15:00 with a
                // second pair of 18:00-23:00 displays "18:00 - 23:00". Only the exact status
                // "Aberto" turns on the open marker.
                if((!horario_dia_0.isEmpty() && dia_de_fechar > agora) || (!horario_dia_0.isEmpty() && "".equals(horario_dia_2)) ){
                    viewHolder.horario_funcionamento.setText(horario_dia_0+" - "+horario_dia_1);
                    viewHolder.horario_funcionamento.setTextColor(Color.WHITE);
                    // The open and closed markers follow the server status string, not the times
                    // compared above; the times only choose which pair is printed.
                    if(dados.getAbertoFechado().equals("Aberto")){
                        viewHolder.aberto.setVisibility(View.VISIBLE);
                        viewHolder.fechado.setVisibility(View.GONE);
                    }else{
                        viewHolder.aberto.setVisibility(View.GONE);
                        viewHolder.fechado.setVisibility(View.VISIBLE);
                    }
                }else if(!"".equals(horario_dia_2)){
                    viewHolder.horario_funcionamento.setText(horario_dia_2+" - "+horario_dia_3);
                    viewHolder.horario_funcionamento.setTextColor(Color.WHITE);
                    if(dados.getAbertoFechado().equals("Aberto")){
                        viewHolder.aberto.setVisibility(View.VISIBLE);
                        viewHolder.fechado.setVisibility(View.GONE);
                    }else{
                        viewHolder.aberto.setVisibility(View.GONE);
                        viewHolder.fechado.setVisibility(View.VISIBLE);
                    }
                }else{
                    // The placeholder dashes are greyed, and in this branch the open and closed
                    // markers keep whatever visibility they had.
                    viewHolder.horario_funcionamento.setText("-- : -- - -- : --");
                    viewHolder.horario_funcionamento.setTextColor(Color.parseColor("#555555"));
                }
            }else{
                // With no first pair there is no time text, but the open marker is forced on and
                // the closed marker off.
                viewHolder.aberto.setVisibility(View.VISIBLE);
                viewHolder.fechado.setVisibility(View.GONE);
            }
            // Inactivity is checked after the hours so it wins. The text is replaced with the
            // disabled message, and the clock icon and both markers are hidden, whatever the
            // branches above set.
            if(!dados.getIsAtivo().equals("1") && !dados.getIsAtivo().equals("true")){
                viewHolder.horario_funcionamento.setText(activity.getResources().getString(R.string.desativado));
                viewHolder.horario_funcionamento.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.explorar_relogio_icon.setVisibility(View.GONE);
                viewHolder.aberto.setVisibility(View.GONE);
                viewHolder.fechado.setVisibility(View.GONE);
            }

            IS_TOPS = "NAO";

            viewHolder.mais_infos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the details screen for the place id captured from the bound header.
                    abrirDetalhes(dados.getESTABELECIMENTO_ID());
                }
            });

            //Abrir tela de checkpoint
            viewHolder.abrir_checkpoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Valida a permissão da câmera
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        // On Android 6 and later, missing camera and storage permissions are
                        // requested together, or one at a time when only one is missing, all with
                        // request code 222. The tap returns right after the request, so the user
                        // has to tap again once permission is granted. Below Android 6 the checks
                        // are skipped because permissions are granted at install.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },222);
                        return;
                    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},222);
                        return;
                    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},222);
                        return;
                    }

                    // Chama o checkpoint
                    progressCheckpoint = ProgressDialog.show(activity, activity.getResources().getString(R.string.aguarde), activity.getResources().getString(R.string.msg_salvando_checkpoint), true);
                    // The dialog created by ProgressDialog.show is already visible. The message is
                    // then switched to the loading text, and the dialog stays up until the tag
                    // request below succeeds or fails.
                    progressCheckpoint.show();
                    progressCheckpoint.setMessage(activity.getResources().getString(R.string.carregando));
                    Intent loginIntent = new Intent(activity, ActivityDialogCheckPoint.class);
                    // With CLEAR_TOP and SINGLE_TOP, an ActivityDialogCheckPoint already in the task is
                    // brought forward and the activities above it are finished. That instance
                    // receives these extras through onNewIntent instead of a new one being
                    // created.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // ActivityDialogCheckPoint reads the keys below, so the names must stay in step with
                    // it. EMAIL, SENHA, ESTABELECIMENTO_ENDERECO and linguagem are always sent
                    // empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("EMAIL", "");
                    bundle.putString("SENHA", "");
                    bundle.putString("HASH", dados.getHASH());
                    // This extra uses getIndexDiaToPHP, the server-side day numbering, while the
                    // map and details screens receive getIndexDia instead.
                    bundle.putString("DIA_DA_SEMANA", String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()));
                    bundle.putString("USUARIO_ID", dados.getUSUARIO_ID());
                    bundle.putString("LIMITE_CARACTERE", dados.getLIMITE_CARC());

                    bundle.putString("LATITUDE", dados.getLATITUDE());
                    bundle.putString("LONGITUDE", dados.getLONGITUDE());

                    bundle.putString("CIDADE", dados.getCIDADE());
                    bundle.putString("ESTABELECIMENTO_ID", dados.getESTABELECIMENTO_ID());
                    bundle.putString("ESTABELECIMENTO_NOME", dados.getESTABELECIMENTO_NOME());
                    bundle.putString("ESTABELECIMENTO_ENDERECO", "");

                    bundle.putString("ATRIBUTO_ID1", dados.getATRIBUTO_ID1());
                    bundle.putString("ATRIBUTO_ID2", dados.getATRIBUTO_ID2());
                    bundle.putString("ATRIBUTO_ID3", dados.getATRIBUTO_ID3());
                    bundle.putString("ATRIBUTO_ID4", dados.getATRIBUTO_ID4());
                    bundle.putString("ATRIBUTO_NOME1", dados.getATRIBUTO_NOME1());
                    bundle.putString("ATRIBUTO_NOME2", dados.getATRIBUTO_NOME2());
                    bundle.putString("ATRIBUTO_NOME3", dados.getATRIBUTO_NOME3());
                    bundle.putString("ATRIBUTO_NOME4", dados.getATRIBUTO_NOME4());
                    // "open" is the constant "APP" on this path.
                    bundle.putString("open", "APP");

                    bundle.putString("GRUPO1", dados.getGRUPO1());
                    bundle.putString("GRUPO2", dados.getGRUPO2());
                    bundle.putString("GRUPO3", dados.getGRUPO3());
                    bundle.putString("GRUPO4", dados.getGRUPO4());

                    bundle.putString("NIVEL", dados.getNIVEL());

                    bundle.putString("COR1", dados.getCOR1());
                    bundle.putString("COR2", dados.getCOR2());
                    bundle.putString("COR3", dados.getCOR3());
                    bundle.putString("COR4", dados.getCOR4());

                    bundle.putString("ENDERECO_SEM_CIDADE", dados.getEnderecoFormatadoSemCidade());
                    bundle.putString("CATEGORIA_ID", dados.getCategoriaId());
                    bundle.putString("DADOS_CALC_MEDIA", dados.getDADOS_CALC_MEDIA());

                    // The four tag averages go in as doubles, so the receiving screen has to read
                    // them with getDouble rather than getString.
                    bundle.putDouble("MEDIA_TAGS_1", dados.getMEDIA_TAGS_1());
                    bundle.putDouble("MEDIA_TAGS_2", dados.getMEDIA_TAGS_2());
                    bundle.putDouble("MEDIA_TAGS_3", dados.getMEDIA_TAGS_3());
                    bundle.putDouble("MEDIA_TAGS_4", dados.getMEDIA_TAGS_4());

                    bundle.putString("linguagem", "");
                    // The code of the place's active promotion, when the bean has one, travels
                    // with the checkpoint.
                    bundle.putString("codigo", dados.getCodigoPromocaoAtiva());
                    loginIntent.putExtras(bundle);

                    // The place's tags go in under "hashMap", fetched as on the recommendation path.
                    queue.add(new JsonObjectRequest(Request.Method.GET, Path.getEnderecoWebservice() + "/wb/get_tag?es=" + dados.getESTABELECIMENTO_ID()
                            + "&hash=" + dados.getHASH() + "&result=jsonp&json=normal", new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Each element of "tags_att" becomes a map with exactly the keys
                            // tag_nome, tag_atributo and id_tag. optString gives "" for a missing
                            // key, and a missing or non-array "tags_att" gives an empty list.
                            // Example: one element with only tag_nome "pizza" yields
                            // [{tag_nome=pizza, tag_atributo=, id_tag=}].
                            ArrayList<HashMap<String, String>> tags = new ArrayList<>();
                            JSONArray lista = response.optJSONArray("tags_att");
                            for (int i = 0; lista != null && i < lista.length(); i++) {
                                HashMap<String, String> tag = new HashMap<>();
                                for (String chave : new String[]{"tag_nome", "tag_atributo", "id_tag"}) {
                                    tag.put(chave, lista.optJSONObject(i).optString(chave));
                                }
                                tags.add(tag);
                            }
                            // An ArrayList of HashMaps is Serializable, so putExtra stores the
                            // list as a Serializable extra, which the receiver reads back by the
                            // same key.
                            loginIntent.putExtra("hashMap", tags);

                            // The dialog is dismissed before the new activity starts, so it is not
                            // left over the checkpoint screen.
                            progressCheckpoint.dismiss();
                            // The result comes back to the hosting activity's onActivityResult
                            // with request code 574, not to this adapter.
                            contextFragment.startActivityForResult(loginIntent, 574);

                            //sobrescreve a animação de entrada e saida...
                            contextFragment.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error no screen is opened. The dialog is closed and the
                            // error is handed to Network.BasicNetworkPerformRequest.
                            if(progressCheckpoint != null) progressCheckpoint.dismiss();
                            Network.BasicNetworkPerformRequest(error);
                        }
                    }));
                }
            });
            //AÇÃO DO BOTÃO FAVORITO...
            viewHolder.favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The flag and icon flip at once, before the request is sent. The reply to
                    // set_fav is not inspected, so the icon shows only the local toggle.
                    if(isFavorito){
                        isFavorito = false;
                        viewHolder.img_favorito.setImageResource(R.drawable.favoritos_off_icon);
                    }else{
                        isFavorito = true;
                        viewHolder.img_favorito.setImageResource(R.drawable.favoritos_on_icon);
                    }
                    // The request carries only the place id and the hash, not the new state. The
                    // second argument does not appear in the request URL.
                    marcarComoFavorito(dados.getESTABELECIMENTO_ID(),dados.getUSUARIO_ID());
                }
            });
            //Ação do botão navegar...
            viewHolder.abrir_mapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation needs both coordinates; with either one empty, the tap does
                    // nothing.
                    if ((dados.getLATITUDE() != null && !dados.getLATITUDE().isEmpty())
                            && (dados.getLONGITUDE() != null && !dados.getLONGITUDE().isEmpty())) {
                        try {
                            String link = "waze://"
                                    + "?ll=" + dados.getLATITUDE() + "," + dados.getLONGITUDE() + "&"
                                    + "z=10";
                            Intent wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            activity.startActivity(wazeIntent);
                        } catch (ActivityNotFoundException exception) {
                            Intent mapa = new Intent(activity, MapaEstabelecimento.class);
                            mapa.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", dados.getESTABELECIMENTO_ID());
                            bundle.putString("nome", dados.getESTABELECIMENTO_NOME());
                            bundle.putString("dia_da_semana", String.valueOf(CompatibilidadeDia.getIndexDia()));
                            bundle.putString("hash", usuario.getHashWebservice());
                            mapa.putExtras(bundle);
                            // The map screen reports back to the activity with request code 4635.
                            activity.startActivityForResult(mapa, 4635);
                        }
                    }
                }
            });

            // A JSONException while reading promotions is logged here, so the rest of the header
            // stays bound. Promotion cards added before the failing entry remain in area_promocao.
            try {
                exibirPromocao(dados.getPromocao(),dados,viewHolder.area_promocao,viewHolder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Expects a promotions object with the keys "1" through "7", each holding an array;
     * getJSONArray throws if any key is missing. An empty object shows no promotions and leaves
     * area_promocao untouched.
     */
    private void exibirPromocao(JSONObject promocao,InfoEstabelecimento dados,LinearLayout area_promocao, ViewHolder1 viewHolder) throws JSONException {
        // The seven arrays are all read before any view is touched, so a missing key fails before
        // the area is cleared.
        if(promocao.length() > 0){
            JSONArray dia1 = promocao.getJSONArray("1");
            JSONArray dia2 = promocao.getJSONArray("2");
            JSONArray dia3 = promocao.getJSONArray("3");
            JSONArray dia4 = promocao.getJSONArray("4");
            JSONArray dia5 = promocao.getJSONArray("5");
            JSONArray dia6 = promocao.getJSONArray("6");
            JSONArray dia7 = promocao.getJSONArray("7");

            String diaDaSemana = dados.getDIA_DA_SEMANA();//Hj
            Log.d("...", "promocoes: " + promocao + " dia: " + diaDaSemana);

            // Clearing first keeps a rebind of the header from stacking a second copy of every
            // card.
            area_promocao.removeAllViews();
            // Keys 1 to 7 are passed as day indices 2 to 8, the numbering that
            // CompatibilidadeDia.getNomeDoDia takes for the day header.
            imprimirPromocao(2,dia1,dados,area_promocao,viewHolder);
            imprimirPromocao(3,dia2,dados,area_promocao,viewHolder);
            imprimirPromocao(4,dia3,dados,area_promocao,viewHolder);
            imprimirPromocao(5,dia4,dados,area_promocao,viewHolder);
            imprimirPromocao(6,dia5,dados,area_promocao,viewHolder);
            imprimirPromocao(7,dia6,dados,area_promocao,viewHolder);
            imprimirPromocao(8,dia7,dados,area_promocao,viewHolder); //Esse é domingo...

        }
    }

    /**
     * For one day's array, it adds a day-name header when the array has entries, then one inflated
     * layout_feed_promocoes card per promotion, in array order. JSONException from a missing key
     * propagates to configureViewHolder1's catch.
     */
    private void imprimirPromocao(int indexDia,JSONArray dias,InfoEstabelecimento dados,LinearLayout area_promocao,ViewHolder1 viewHolder1) throws JSONException {
        // A day without promotions adds nothing, not even its header.
        if(dias.length() > 0){
            TextViewCheckItOut diaCompleto = null;
            diaCompleto = new TextViewCheckItOut(contextFragment);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            diaCompleto.setLayoutParams(layoutParams);
            diaCompleto.setText(CompatibilidadeDia.getNomeDoDia(indexDia));
            int paddingDp = (int) contextFragment.getResources().getDimension(R.dimen.quinze_dp);
            diaCompleto.setPadding(paddingDp,0,0,0);
            area_promocao.addView(diaCompleto);
        }
        // Every key that a card reads with getString or getBoolean must exist in the promotion
        // object, including media_no_dia, titulo, desconto, dia_da_semana, img1 and promo_aceita.
        for(int i = 0;i<dias.length();i++){
            JSONObject promo = dias.getJSONObject(i);
            Log.d("...","promo: "+promo);
            View viewPromocoes = LayoutInflater.from(activity).inflate(R.layout.layout_feed_promocoes, null);
            int paddingDp = (int) contextFragment.getResources().getDimension(R.dimen.quinze_dp);
            // The card is inflated without a parent. Its spacing is set here in code:
            // R.dimen.quinze_dp on the left and right and R.dimen.dez_dp at the bottom.
            viewPromocoes.setPadding(paddingDp,0,paddingDp,(int)contextFragment.getResources().getDimension(R.dimen.dez_dp));
            TextViewCheckItOutThick estabelecimentoNome = (TextViewCheckItOutThick) viewPromocoes.findViewById(R.id.estabelecimento_nome);
            TextViewCheckItOutThick endereco = (TextViewCheckItOutThick) viewPromocoes.findViewById(R.id.endereco);
            CircleImageView logo = (CircleImageView) viewPromocoes.findViewById(R.id.logo);
            TextViewCheckItOut media = (TextViewCheckItOut) viewPromocoes.findViewById(R.id.media);
            ImageView img = (ImageView)viewPromocoes.findViewById(R.id.img);
            TextViewCheckItOut horario_funcionamento = (TextViewCheckItOut) viewPromocoes.findViewById(R.id.horario_funcionamento);
            TextViewCheckItOut categoria_tipo = (TextViewCheckItOut) viewPromocoes.findViewById(R.id.categoria_tipo);
            TextViewCheckItOut faixa = (TextViewCheckItOut) viewPromocoes.findViewById(R.id.faixa);
            TextViewCheckItOut promocao_encerrada = (TextViewCheckItOut) viewPromocoes.findViewById(R.id.promocao_encerrada);
            LinearLayout relogio = (LinearLayout) viewPromocoes.findViewById(R.id.relogio);
            LinearLayout area_botao_off = (LinearLayout) viewPromocoes.findViewById(R.id.area_do_botao_off);
            TextViewCheckItOut titulo = (TextViewCheckItOut) viewPromocoes.findViewById(R.id.titulo);
            TextViewCheckItOutThick msg_vip = (TextViewCheckItOutThick) viewPromocoes.findViewById(R.id.msg_vip);
            TextViewCheckItOut desconto = (TextViewCheckItOut) viewPromocoes.findViewById(R.id.desconto);
            CountdownView timer_promocao = (CountdownView) viewPromocoes.findViewById(R.id.timer_promocao);
            CardView card_view = (CardView)viewPromocoes.findViewById(R.id.card_view);

            estabelecimentoNome.setText(Html.fromHtml(dados.getESTABELECIMENTO_NOME()));
            endereco.setText(Texto.limitarCaracteres(dados.getEndereco_formatado(),35));
            media.setText(promo.getString("media_no_dia"));
            categoria_tipo.setText(Texto.limitarCaracteres(dados.getNome_do_genero(),15));
            faixa.setText(Html.fromHtml(dados.getFaixa()));

            //Remover logo
            logo.setVisibility(View.GONE);

            // The cast assumes area_do_botao_off sits inside a LinearLayout in
            // layout_feed_promocoes. Its left margin is set to zero after the logo is hidden.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) area_botao_off.getLayoutParams();
            layoutParams.leftMargin = 0;
            area_botao_off.setLayoutParams(layoutParams);

            // The promotion's own day average wins when it is non-zero. Otherwise the place's
            // general average is used. If both are empty or "0.0", the stars keep the layout's
            // images.
            if(!promo.getString("media_no_dia").isEmpty() && !promo.getString("media_no_dia").equals("0.0")){
                media.setText(promo.getString("media_no_dia"));
                setStarPromocao(Float.valueOf(promo.getString("media_no_dia")), viewPromocoes);
            }else if(!dados.getPontoMedia().isEmpty() && !dados.getPontoMedia().equals("0.0")){
                media.setText(dados.getPontoMedia());
                setStarPromocao(Float.valueOf(dados.getPontoMedia()), viewPromocoes);
            }

            //Titulo
            titulo.setText(Texto.limitarCaracteres(promo.getString("titulo"),35));

            //Desconto

            desconto.setText(promo.getString("desconto")+ contextFragment.getResources().getString(R.string.desconto));

            //Vip
            int nomeDiaDaSemana = 0;
            // nomeDiaDaSemana stays 0 when dia_da_semana is empty, and msg_vip below then shows no
            // day name.
            if(!promo.getString("dia_da_semana").isEmpty()){
                // The promotion's server day number is converted to Java numbering and mapped to a
                // string resource id for the day name.
                nomeDiaDaSemana = CompatibilidadeDia.getNomeDoDiaSemNumero(CompatibilidadeDia.diaDaSemanaPHPParaJava(Integer.valueOf(promo.getString("dia_da_semana"))));
            }

            // Example: a promotion with a day set gives "<day name> " followed by the VIP message.
            // A zero id skips the day name and the space.
            msg_vip.setText((nomeDiaDaSemana != 0 ? activity.getResources().getString(nomeDiaDaSemana)+" " : "")+activity.getResources().getString(R.string.para_usuarios_vip));

            //Timer...
            if(viewHolder1.start != null){
                // Stops the countdown stored on the holder before new timers are started. The
                // field is only cleared in this method.
                viewHolder1.start.cancel();
                viewHolder1.start = null;
            }
            // Binding already runs on the UI thread, so runOnUiThread runs the block at once. Any
            // exception from TimerPromocao is caught and logged, so one malformed promotion does
            // not stop the remaining cards from being added.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try{
                        TimerPromocao objRelogio = new TimerPromocao();
                        objRelogio.cronometroProx("", promo.getString("proxima_promo"), promo.getString("repetir"), promo.getString("dia_da_semana"), promo.getString("comeca"), promo.getString("termina"), promo.getString("dia_inteiro"), timer_promocao, promocao_encerrada, relogio);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d("...", "ERRRO RRRO RRROR OROROROOORRO: "+e.getMessage());
                    }
                }
            });

            //IMG
            if(!promo.getString("img1").equals("")){
                // URL and URISyntaxException failures only skip the picture; the card is still
                // added.
                try {
                    String uri = promo.getString("img1");
                    URL url = null;
                    url = new URL(uri);
                    // Rebuilding through the seven-argument URI constructor quotes characters that
                    // are illegal in each part. For example, a space in the path becomes %20
                    // before the address reaches Picasso. The same conversion is used for every
                    // webservice request in this class.
                    URL url1 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
                    Picasso.with(activity).load(url1.toString()).noFade().into(img);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            // getBoolean throws JSONException when promo_aceita is missing, and the exception
            // propagates to configureViewHolder1's catch.
            Log.d("...","IS_ACEITE: "+promo.getBoolean("promo_aceita"));
            //AÇÂO DO BOTÃO ACEITAR
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Whether the promotion has ended is decided at tap time from its time
                        // zone, day, start, end and all-day flag. A card bound before the end
                        // refuses a tap made after it.
                        boolean encerrado = TimerPromocao.isEncerrado(promo.getString("time_zone"),promo.getString("dia_da_semana"),promo.getString("comeca"),promo.getString("termina"),promo.getString("dia_inteiro"));
                        Log.d("...","encerrado resp resp resp resp: "+encerrado);
                        // Only an active promotion starts the VIP check; an ended one shows a
                        // toast and sends no request.
                        if(!encerrado){
                            String id_promo = promo.getString("id_promo");
                            verificarAssinaturaUser(id_promo);
                        }else{
                            Toast.makeText(contextFragment, contextFragment.getResources().getString(R.string.promocao_finalizada), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("...","clicou");
                }
            });
            //Verificando se a promoção já foi aceita
            if(promo.getBoolean("promo_aceita")){
                // Accepted promotions are drawn at half opacity, but the card stays clickable. For
                // a VIP user the tap then leads to the invite dialog in
                // verificarSePromocaoFoiAceita.
                card_view.setAlpha((float)0.5);
            }else{
                card_view.setAlpha((float)1.0);
            }
            // Cards are appended after the day header that was added for the same array.
            area_promocao.addView(viewPromocoes);
        }
    }
    /**
     * Same star algorithm as setStar, but it finds the five star views by id inside a promotion
     * card and counts with contadorEstrelasPromocao. Example: 4.2 greys all five, fills stars 1 to
     * 4, and gives star 5 the below-half image because 0.2 < 0.4.
     */
    public void setStarPromocao(float numero,View view) {
        ImageView star_preview1 = view.findViewById(R.id.star_preview1);
        ImageView star_preview2 = view.findViewById(R.id.star_preview2);
        ImageView star_preview3 = view.findViewById(R.id.star_preview3);
        ImageView star_preview4 = view.findViewById(R.id.star_preview4);
        ImageView star_preview5 = view.findViewById(R.id.star_preview5);

        // Casting to int truncates. For example, 4.9 becomes 4, and the 0.9 remainder is handled
        // after the loop.
        int num = (int) numero;

        Log.d("...", "oooooiiii44: " + num);

        star_preview1.setImageResource(R.drawable.estrela_cinza);
        star_preview2.setImageResource(R.drawable.estrela_cinza);
        star_preview3.setImageResource(R.drawable.estrela_cinza);
        star_preview4.setImageResource(R.drawable.estrela_cinza);
        star_preview5.setImageResource(R.drawable.estrela_cinza);

        contadorEstrelasPromocao = 0;
        // Below 0.5 the loop is skipped and the counter stays 0, so any fraction lands on the
        // first star.
        if (numero >= 0.5) {
            for (contadorEstrelasPromocao = 0; contadorEstrelasPromocao < num; contadorEstrelasPromocao++) {
                if (contadorEstrelasPromocao == 0)
                    star_preview1.setImageResource(R.drawable.estrela_inteira);
                if (contadorEstrelasPromocao == 1)
                    star_preview2.setImageResource(R.drawable.estrela_inteira);
                if (contadorEstrelasPromocao == 2)
                    star_preview3.setImageResource(R.drawable.estrela_inteira);
                if (contadorEstrelasPromocao == 3)
                    star_preview4.setImageResource(R.drawable.estrela_inteira);
                if (contadorEstrelasPromocao == 4)
                    star_preview5.setImageResource(R.drawable.estrela_inteira);
            }

        }

        // The counter now equals the number of full stars, so the next star is the one to receive
        // the partial image.
        ImageView estrelaAtual = getNextStarPromocao(contadorEstrelasPromocao, view);
        // Fraction bands: below 0.4 gives the below-half image, 0.4 up to but not including 0.6
        // gives the half star, and 0.6 or more gives the above-half image. A whole number leaves x
        // at 0, so no partial star is drawn.
        float x = numero - num;

        // For exactly 5.0 the counter reaches 5, estrelaAtual is null, and x is 0, so this block
        // is skipped and the null view is not touched.
        if (x > 0) {
            if (x < 0.4) {
                estrelaAtual.setImageResource(R.drawable.estrela_menos_meia);
            } else if (x >= 0.4 && x < 0.6) {
                estrelaAtual.setImageResource(R.drawable.estrela_meia);
            } else {
                estrelaAtual.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Asks the webservice for the user's VIP status and dispatches on the "status" field of the
     * reply. A reply without "status", or with "renew" or "update_only", does nothing.
     */
    private void verificarAssinaturaUser(String promocaoId) {
        Log.d("...", "promocaoId promocaoId promocaoId0: "+promocaoId);

        try {
            // Only the user's hash identifies the caller; the promotion id stays on the client and
            // is used after the reply.
            String uri = Path.getEnderecoWebservice()+"/wb/check_id_vip?result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL url = new URL(uri);
            URL url1 = new URI(url.getProtocol(),url.getUserInfo(),url.getHost(),url.getPort(),url.getPath(),url.getQuery(),url.getRef()).toURL();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url1.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("...","response response response:x "+response);
                    // Statuses: update_pay shows the VIP notice on the host activity,
                    // update_upgrade goes straight to the accept confirmation, and vip first
                    // checks whether the user already accepted.
                    if(response.has("status")){
                        try {
                            if(response.getString("status").equals("update_pay")){
                                // The cast below requires the adapter's activity to be a
                                // FragmentActivityEstabelecimento; any other host would throw
                                // ClassCastException.
                                Log.d("...","update_pay1");
                                ((FragmentActivityEstabelecimento) activity).showAvisoVip("update_pay");
                            }else if(response.getString("status").equals("update_upgrade")){
                                // This status skips the already-accepted check and asks for
                                // confirmation directly.
                                aceitarPromocao(promocaoId);
                            }else if(response.getString("status").equals("vip")){
                                // VIP users go through the acceptance lookup, which chooses
                                // between the invite dialog and the confirmation dialog.
                                verificarSePromocaoFoiAceita(promocaoId);
                            }else if(response.getString("status").equals("renew")){

                            }else if(response.getString("status").equals("update_only")){}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            // A shared tag name, so all pending VIP checks can be cancelled together from the
            // queue.
            request.setTag("check_id_vip");
            // Timeout and retries come from Network.timeOutConexao, like every other request in
            // this class.
            request.setRetryPolicy(Network.timeOutConexao());
            queue.add(request);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * Checks whether the user already accepted this promotion. A reply of "sim" leads to the
     * invite dialog, any other status to the accept confirmation, and a reply without "status"
     * just closes the progress dialog.
     */
    private void verificarSePromocaoFoiAceita(String promocaoId) {

        // Reuses progressCheckpoint, so this dialog replaces any reference the checkpoint flow
        // left there.
        progressCheckpoint = ProgressDialog.show(activity, activity.getResources().getString(R.string.aguarde), activity.getResources().getString(R.string.aguarde), true);
        progressCheckpoint.show();
        progressCheckpoint.setMessage(activity.getResources().getString(R.string.carregando));


        Log.d("...", "promocaoId promocaoId promocaoId3: "+promocaoId);
        // Blank ids, including ones made only of spaces, send no request.
        if(!promocaoId.trim().isEmpty()) {
            try {
                String uri = Path.getEnderecoWebservice() + "/wb/verificar_aceite_promocao?promoId=" + promocaoId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL url = new URL(uri);
                URL url1 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
                Log.d("...","url.toString() url.toString() url.toString(): "+url1.getPath());
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url1.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("...","response respo promocao: "+response);
                        if (response.has("status")) {
                            try {
                                // Both follow-up dialogs are separate AlertDialogs, so dismissing
                                // the progress dialog afterwards does not close them.
                                if (response.getString("status").equals("sim")) {
                                    avisoConvidarAmigos(promocaoId);
                                }else {
                                    aceitarPromocao(promocaoId);
                                }
                            } catch (JSONException e) {
                                if(progressCheckpoint != null) progressCheckpoint.dismiss();
                                e.printStackTrace();
                            }
                        }
                        // Runs after either branch and after a JSON failure, so the progress
                        // dialog closes whatever the reply held.
                        if(progressCheckpoint != null) progressCheckpoint.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressCheckpoint != null) progressCheckpoint.dismiss();
                        Network.BasicNetworkPerformRequest(error);
                    }
                });
                request.setTag("aceitar_pormocao");
                request.setRetryPolicy(Network.timeOutConexao());
                queue.add(request);
            } catch (MalformedURLException e) {
                if(progressCheckpoint != null) progressCheckpoint.dismiss();
                e.printStackTrace();
            } catch (URISyntaxException e) {
                if(progressCheckpoint != null) progressCheckpoint.dismiss();
                e.printStackTrace();
            }
        }
    }
    /**
     * One builder field shared by the confirmation, invite and success dialogs. Each method
     * replaces it before showing, so it refers to the last dialog that was built.
     */
    private AlertDialog.Builder dialoAceitarPromocao = null;
    /**
     * Shows a yes/no confirmation. Only the positive button records the acceptance through
     * registrarAceitePromocao; both buttons cancel the dialog.
     */
    private void aceitarPromocao(String promocaoId) {
        Log.d("...", "promocaoId promocaoId promocaoId2: "+promocaoId);

        dialoAceitarPromocao = new AlertDialog.Builder(contextFragment);
        dialoAceitarPromocao.setTitle(contextFragment.getResources().getString(R.string.confirm_your_interest));
        dialoAceitarPromocao.setMessage(contextFragment.getResources().getString(R.string.do_you_want_to_get_discount));

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is one of the DialogInterface button constants, so the same listener
                // serves both buttons.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Aceitar promocao
                        registrarAceitePromocao(promocaoId);
                        dialog.cancel();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };
        String SIM = contextFragment.getResources().getString(R.string.sim);
        String NAO = contextFragment.getResources().getString(R.string.nao);
        dialoAceitarPromocao.setPositiveButton(SIM, dialogClickListener).setNegativeButton(NAO, dialogClickListener).show();

    }
    /**
     * Shown when the promotion was already accepted. Yes opens the invite screen for the same
     * promotion, no just closes the dialog.
     */
    private void avisoConvidarAmigos(String promocaoId) {
        Log.d("...", "promocaoId promocaoId promocaoId2: "+promocaoId);

        dialoAceitarPromocao = new AlertDialog.Builder(contextFragment);
        dialoAceitarPromocao.setTitle(contextFragment.getResources().getString(R.string.you_already_accepted_this_promotion));
        dialoAceitarPromocao.setMessage(contextFragment.getResources().getString(R.string.do_you_want_to_invite_your_friends_an_share));

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Convidar amigos
                        abrirTelaConvidarAmigos(promocaoId);
                        dialog.cancel();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };
        String SIM = contextFragment.getResources().getString(R.string.sim);
        String NAO = contextFragment.getResources().getString(R.string.nao);
        dialoAceitarPromocao.setPositiveButton(SIM, dialogClickListener).setNegativeButton(NAO, dialogClickListener).show();

    }
    /**
     * Records the acceptance on the webservice. Blank ids send no request. The reply must carry a
     * non-empty "msg"; a reply without "status" then throws inside the try and is only logged.
     */
    private void registrarAceitePromocao(String promocaoId) {
        Log.d("...", "promocaoId promocaoId promocaoId3: "+promocaoId);
        if(!promocaoId.trim().isEmpty()) {
            try {
                String uri = Path.getEnderecoWebservice() + "/wb/aceitar_promocao?id=" + promocaoId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL url = new URL(uri);
                URL url1 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
                Log.d("...","url.toString() url.toString() url.toString(): "+url1.getPath());
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url1.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("...","response respo promocao: "+response);
                        // A reply without "msg", or with an empty one, produces no feedback at
                        // all.
                        if (response.has("msg")) {
                            try {
                                if (!response.getString("msg").isEmpty()) {
                                    // Status "1" means accepted, "2" shows the server's own
                                    // message, and any other value shows the generic error text.
                                    if(response.getString("status").equals("1")){
                                        // The host screen is refreshed before the success dialog
                                        // appears, so the rebound card is drawn at half opacity
                                        // behind it.
                                        contextFragment.refreshScrean(true);

                                        avisoSeucessoAceitePomocao(promocaoId);

                                    }else if(response.getString("status").equals("2")){
                                        // The toast shows the server's text as it was sent.
                                        Toast.makeText(contextFragment, response.getString("msg"), Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(contextFragment, contextFragment.getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Network.BasicNetworkPerformRequest(error);
                    }
                });
                request.setTag("aceitar_pormocao");
                request.setRetryPolicy(Network.timeOutConexao());
                queue.add(request);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The success dialog uses a custom layout for its body. Yes leads to the invite screen through
     * convidarAmigos; no closes it.
     */
    private void avisoSeucessoAceitePomocao(String promocaoId){
        Log.d("...", "promocaoId promocaoId promocaoId2: "+promocaoId);

        dialoAceitarPromocao = new AlertDialog.Builder(contextFragment);
        // Inflated with no parent because AlertDialog.Builder.setView supplies the container.
        View view = View.inflate(contextFragment,R.layout.layout_aviso_sucesso_aceite_promocao,null);
        dialoAceitarPromocao.setView(view);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Convidar amigos
                        convidarAmigos(promocaoId);
                        dialog.cancel();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };

        String SIM = contextFragment.getResources().getString(R.string.sim);
        String NAO = contextFragment.getResources().getString(R.string.nao);
        dialoAceitarPromocao.setPositiveButton(SIM, dialogClickListener).setNegativeButton(NAO, dialogClickListener).show();

    }
    /**
     * The invite screen receives only the promotion id, under the key "promocaoId".
     */
    private void abrirTelaConvidarAmigos(String promocaoId) {
        Intent fragmentActivityConvidarPromocao = new Intent(contextFragment,FragmentActivityConvidarPromocao.class);
        Bundle bundle = new Bundle();
        bundle.putString("promocaoId",promocaoId);
        fragmentActivityConvidarPromocao.putExtras(bundle);
        contextFragment.startActivity(fragmentActivityConvidarPromocao);

    }
    /**
     * An empty id does not open the invite screen. Unlike the request methods, this check does not
     * trim spaces.
     */
    private void convidarAmigos(String promocaoId) {
        if (!promocaoId.isEmpty()){
            abrirTelaConvidarAmigos(promocaoId);
        }
    }

    /*
    // marcarComoFavorito...
     */

    private void marcarComoFavorito(String ESTABELECIMENTO_ID,String USUARIOID) {
        // Sends the favourite toggle for one place. Failures while building the URL are only
        // logged, so the icon that the caller already flipped stays flipped.
        try {
            // The place id is concatenated before URI quoting, so characters illegal in a query
            // are escaped by the seven-argument URI constructor on the next lines.
            String uri = Path.getEnderecoWebservice()+"/wb/set_fav?es="+ESTABELECIMENTO_ID+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL url = new URL(uri);
            URL url1 = new URI(url.getProtocol(),url.getUserInfo(),url.getHost(),url.getPort(),url.getPath(),url.getQuery(),url.getRef()).toURL();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url1.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The reply's "resultado" is checked for presence only; its value does not
                    // change anything shown.
                    if(response.has("resultado")){


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            request.setTag("set_fav");
            request.setRetryPolicy(Network.timeOutConexao());
            queue.add(request);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /*
     // Layout feed recentes estabelecimento
     */
    private void configureViewHolder2(ViewHolder2 viewHolder, int position) {

        // Binds a single-item feed card. The holder strings are cleared on every bind and set
        // only when the item's value is non-empty.
        if(mDataset.get(position) != null){
            // Unlike the header, this method checks the element's class before casting and does
            // nothing for another class.
            if(mDataset.get(position) instanceof  DadosFeedsEs){
                viewHolder.dados = (DadosFeedsEs)mDataset.get(position);
                viewHolder.posicao = position;
                viewHolder.critica = "";
                viewHolder.avatar = "";
                viewHolder.nomeAutor = "";
                viewHolder.medalhaAutor = "";
                viewHolder.tempoPostagem = "";
                viewHolder.nomeEstabelecimento = "";
                viewHolder.attr = "";
                viewHolder.atrName = "";
                viewHolder.atrStars = "";
                viewHolder.atrCor = "";
                viewHolder.atrLeft = "";
                viewHolder.atrRight = null;
                // The checkpoint type is stored on the holder and passed to InfoFeeds below.
                viewHolder.tipo = viewHolder.dados.getTipoCheckpoint();

                // The condition is true for every type except "critica": "" and "foto" show the
                // image, while "critica" hides it.
                if(viewHolder.dados.getTipoCheckpoint().equals("") || !viewHolder.dados.getTipoCheckpoint().equals("critica")) {
                    // Both arguments hold the same value, so the image becomes a square whose side
                    // is the screen width minus R.dimen.quinze_dp, for example 1035 px on a 1080
                    // px screen.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.altura,this.largura);
                    viewHolder.imagem.setLayoutParams(params);
                    viewHolder.imagem.setVisibility(View.VISIBLE);

                    // With an empty URL no load starts and the ImageView keeps what it last
                    // showed.
                    if(!viewHolder.dados.getUrl().isEmpty()){
                        Log.i("...", "holder.dados.getUrl(): " + viewHolder.dados.getUrl());
                        Picasso.with(activity).load(viewHolder.dados.getUrl()).placeholder(R.drawable.placeholder_imagem).into( viewHolder.imagem );
                    }
                }else{
                    viewHolder.imagem.setVisibility(View.GONE);
                }

                if(!viewHolder.dados.getLogo().isEmpty()){
                    viewHolder.avatar = viewHolder.dados.getLogo();
                }
                if(!viewHolder.dados.getNameAutor().isEmpty()){
                    viewHolder.nomeAutor = viewHolder.dados.getNameAutor();
                }
                if(!viewHolder.dados.getMedalha().isEmpty()){
                    viewHolder.medalhaAutor = viewHolder.dados.getMedalha();
                }
                if(!viewHolder.dados.getDataPosta().isEmpty()){
                    viewHolder.tempoPostagem = viewHolder.dados.getDataPosta();
                }
                if(viewHolder.dados.getCritica().length() > 0){
                    viewHolder.critica = viewHolder.dados.getCritica();
                }
                if(!viewHolder.dados.getNomeEstabelecimento().isEmpty()){
                    viewHolder.nomeEstabelecimento  = viewHolder.dados.getNomeEstabelecimento();
                }
                if(!viewHolder.dados.getAtt().isEmpty()){
                    viewHolder.attr = viewHolder.dados.getAtt();
                }
                if(!viewHolder.dados.getAtrName().isEmpty()){
                    viewHolder.atrName = viewHolder.dados.getAtrName();
                }
                if(!viewHolder.dados.getAtrStars().isEmpty()){
                    viewHolder.atrStars = viewHolder.dados.getAtrStars();
                }
                if(!viewHolder.dados.getAtrCor().isEmpty()){
                    viewHolder.atrCor = viewHolder.dados.getAtrCor();
                }
                if(!viewHolder.dados.getAtrLeft().isEmpty()){
                    viewHolder.atrLeft = viewHolder.dados.getAtrLeft();
                }
                if(viewHolder.dados.getAtrRight() != null){
                    viewHolder.atrRight = viewHolder.dados.getAtrRight();
                }

                // These four values are copied with no empty check, unlike the fields above, so an
                // empty value passes through as it is.
                viewHolder.nome_dia_voto =  viewHolder.dados.getNomeDiaDaSemana();
                viewHolder.media = viewHolder.dados.getMedia();
                viewHolder.atrNota = viewHolder.dados.getNota();
                viewHolder.idAutor = viewHolder.dados.getIdAutor();

                // Removing the old InfoFeeds view first keeps a recycled holder from showing two
                // feed blocks.
                viewHolder.info.removeAllViews();

                //info do layout de baixo...
                if( viewHolder.dados.getUsuarioId().equals(usuario.getIdUserLogado())){
                   // Ownership is kept as the strings "true" and "false" because BotoesFeeds, the
                   // options dialog and the light-box bundle all take it as text.
                   viewHolder.dono = "true";
                }else{
                    viewHolder.dono = "false";
                }


                // The holder position at bind time is handed to BotoesFeeds. If the list shifts
                // later, that number is not updated until the next bind.
                viewHolder.btn = new BotoesFeeds(activity, viewHolder.dados.getQuantMais(), viewHolder.dados.getIsVotado(), viewHolder.dados.getTipo(), viewHolder.dados.getId(), viewHolder.dados.getEstabelecimentoId(), usuario.getHashWebservice(), viewHolder.dados.getLastAc(),viewHolder.posicao,viewHolder.dono,"estabelecimento",true);
                // implementarRemover returns the view whose tap opens the options dialog; the
                // dialog's contents come from Feeds.showOpcoes.
                viewHolder.btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click already runs on the UI thread, so the block runs at once.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("...", "implementarRemover implementarRemover implementarRemoverx1");
                                Dialog dialog = Feeds.showOpcoes(activity, viewHolder.dono,true);
                                Log.d("...", "implementarRemover implementarRemover implementarRemoverx2");
                                dialog.show();
                                TextViewCheckItOut remover = dialog.findViewById(R.id.remover);
                                View linha = dialog.findViewById(R.id.linha);
                                // Only the post's owner sees the remove entry and its divider
                                // line; every user sees the report entry.
                                if(viewHolder.dono.equals("true")){
                                    remover.setVisibility(View.VISIBLE);
                                    linha.setVisibility(View.VISIBLE);
                                }else{
                                    linha.setVisibility(View.GONE);
                                    remover.setVisibility(View.GONE);
                                }

                                TextViewCheckItOut denuciar = dialog.findViewById(R.id.denunciar);
                                denuciar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog closes before the report request starts, so
                                        // it does not wait on the network.
                                        dialog.dismiss();
                                        Feeds.denunciarItem(viewHolder.dados.getId(),viewHolder.dados.getTipo(),usuario.getHashWebservice(),activity);
                                    }
                                });
                                remover.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The post is found by id and the index passed to
                                        // removerFeed is its current place in the list, not the
                                        // position stored at bind time. The loop runs over the
                                        // whole list after a match.
                                        for(int i = 0;i<mDataset.size();i++){
                                            if(mDataset.get(i) instanceof DadosFeedsEs){
                                                DadosFeedsEs dados = (DadosFeedsEs)mDataset.get(i);
                                                // Ids are compared with equals, so an element whose
                                                // id is null would throw here.
                                                if(dados.getId().equals(viewHolder.dados.getId())){
                                                    contextFragment.removerFeed(viewHolder.dados.getId(),viewHolder.dados.getTipo(),i);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                // Besides the holder's texts, InfoFeeds receives the buttons built above and the
                // colour "#1a3654". The holder keeps the view so the next bind can remove it.
                viewHolder.infomacoesDoFeed = new InfoFeeds(activity,viewHolder.avatar,viewHolder.nomeAutor,viewHolder.idAutor,viewHolder.medalhaAutor,viewHolder.tempoPostagem,viewHolder.critica,viewHolder.nomeEstabelecimento,viewHolder.attr,viewHolder.atrName,viewHolder.atrStars,viewHolder.atrCor,viewHolder.atrLeft,viewHolder.atrRight,viewHolder.nome_dia_voto,viewHolder.media,viewHolder.atrNota,viewHolder.btn,"#1a3654","",viewHolder.tipo,viewHolder.dados.getTitulo(),viewHolder.dados.getIndexDiaDaSemana(),viewHolder.dados.getCkAtts());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                //DEFINIR DISTAÂNCIA ENTRE UM ITEM E OUTRO...
                int dp = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
                // Equal R.dimen.quinze_dp margins on all four sides set the gap between
                // consecutive feed blocks.
                layoutParams.setMargins(dp,dp,dp,dp);
                viewHolder.infomacoesDoFeed.setLayoutParams(layoutParams);
                viewHolder.info.addView(viewHolder.infomacoesDoFeed);

                // Tapping the photo opens the full-screen viewer through getDadosAtualizados,
                // which fetches fresh vote data first.
                viewHolder.imagem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // See isShowingLightBox: taps made while the previous request is pending
                        // are dropped.
                        if(isShowingLightBox){
                            isShowingLightBox = false;
                           lightBoxFeed(viewHolder, "outros");
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards the texts stored on the holder at bind time, so the viewer shows the same attribute
     * data as the card. The origem argument is not part of the request.
     */
    private void lightBoxFeed(ViewHolder2 holder2,String origem) {
        getDadosAtualizados(holder2.dados,holder2.posicao,holder2.btn,holder2.nome_dia_voto,holder2.attr,holder2.atrName,holder2.atrStars,holder2.atrCor,holder2.atrLeft,holder2.media,holder2.atrNota,holder2.dono);

    }
    /**
     * Fetches the current vote count, vote state and last activity for one post, then opens
     * LightBox with request code 4554 on the host activity. Every exit path sets isShowingLightBox
     * back to true.
     */
    private void getDadosAtualizados( DadosFeedsEs dados, int posicao,BotoesFeeds btn,String nome_dia_voto,String attr,String atrName,String atrStars,String atrCor,String atrLeft,String media,String atrNota,String dono) {
        try {
            // The post id, its type and the place id are concatenated before the URI quoting below
            // escapes them.
            String uri = Path.getEnderecoWebservice()+"/wb/get_dados_botao?itemid="+dados.getId()+"&tipo="+dados.getTipo()+"&esid="+dados.getEstabelecimentoId()+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL url = new URL(uri);
            URL url1 = new URI(url.getProtocol(),url.getUserInfo(),url.getHost(),url.getPort(),url.getPath(),url.getQuery(),url.getRef()).toURL();
            Log.d("...","url.toString(): "+url1.getPath());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url1.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        Log.d("...", "response response: " + response);
                        JSONArray lastAc = null;
                        try {
                            // last_act is forwarded only when it is a non-empty array. If it holds
                            // a value that is not an array, getJSONArray throws, the catch resets
                            // the guard, and no viewer opens.
                            if (response.has("last_act")) {
                                if (response.getString("last_act").length() > 0) {
                                    if (response.getJSONArray("last_act") != null) {
                                        if (response.getJSONArray("last_act").length() > 0)
                                            lastAc = response.getJSONArray("last_act");
                                    }
                                }
                            }

                            // Cached bean data and the response values are combined into one
                            // bundle; the viewer receives both.
                            Intent lightBox = new Intent(activity, LightBox.class);
                            Bundle bundle = new Bundle();

                            bundle.putInt("position", posicao);

                            //dados estabelecimentos...
                            bundle.putString("tela","estabelecimento");
                            bundle.putBoolean("isLightBox",true);

                            bundle.putString("logo", dados.getLogoEstabelecimento());
                            bundle.putString("nome", dados.getNomeEstabelecimento());
                            bundle.putString("end",dados.getEndereco());

                            bundle.putString("big", dados.getUrl());
                            bundle.putString("hashtag", "");
                            bundle.putString("usernome", dados.getNameAutor());
                            bundle.putString("userid", dados.getUsuarioId());
                            bundle.putString("userfoto", dados.getAvatarAutor());
                            bundle.putString("usermedalha", dados.getMedalha());
                            bundle.putString("datahora", dados.getDataPosta());
                            // "critica" is sent empty and the full text travels under
                            // "critica_extencao".
                            bundle.putString("critica", "");
                            bundle.putString("type", dados.getTipo());
                            bundle.putString("critica_extencao", dados.getCritica());
                            // Votes come from this response rather than the bean, so the viewer
                            // shows counts as they are now. Missing keys throw and end in the
                            // catch below.
                            bundle.putString("quantMais", response.getString("quant_mais"));
                            bundle.putString("isVotado", response.getString("is_votado"));
                            bundle.putString("tipo", dados.getTipo());
                            bundle.putString("itemId", dados.getId());
                            bundle.putString("estabelecimentoId", dados.getEstabelecimentoId());
                            bundle.putString("hash", usuario.getHashWebservice());

                            bundle.putString("nome_dia_voto", nome_dia_voto);
                            if (lastAc != null)
                                bundle.putString("lastAc", lastAc.toString());
                            bundle.putString("attr", attr);
                            bundle.putString("atrName", atrName);

                            bundle.putString("atrStars", atrStars);
                            bundle.putString("atrCor", atrCor);
                            bundle.putString("atrLeft", atrLeft);
                            // JSON arrays go in as their string form and only when present. The
                            // receiver has to parse "atrRight", "lastAc" and "ckAtts" back from
                            // text.
                            if (dados.getAtrRight() != null)
                                bundle.putString("atrRight", dados.getAtrRight().toString());

                            bundle.putString("media", media);
                            bundle.putString("atrNota", atrNota);

                            bundle.putInt("position", posicao);
                            bundle.putString("dono", dono);

                            if (dados.getCkAtts() != null)
                                bundle.putString("ckAtts", dados.getCkAtts().toString());

                            lightBox.putExtras(bundle);
                            // The guard is reset before the activity starts, so a tap after
                            // returning from the viewer works again.
                            isShowingLightBox = true;
                            // The viewer's result goes to the host activity's onActivityResult
                            // with request code 4554, the same code the gallery thumbnails use.
                            contextFragment.startActivityForResult(lightBox, 4554);
                        } catch (JSONException e) {
                            // A missing response key ends here. The guard is reset and no viewer
                            // opens.
                            isShowingLightBox = true;
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure resets the guard and hands the error to
                    // Network.BasicNetworkPerformRequest.
                    isShowingLightBox = true;
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            request.setTag("get_dados_botao");
            request.setRetryPolicy(Network.timeOutConexao());
            queue.add(request);
        } catch (MalformedURLException e) {
            // URL or URI failures happen before any request is queued, so the guard is reset here,
            // in the same thread as the tap.
            isShowingLightBox = true;
            e.printStackTrace();
        } catch (URISyntaxException e) {
            isShowingLightBox = true;
            e.printStackTrace();
        }
    }
    /*
     // Layout feed GRUPO recentes estabelecimento
     */
    private void configureViewHolder4(ViewHolder4 viewHolder, int posicao) {

        // FEED_GRUPO is only assigned to DadosFeedsEs elements with a non-empty group, so the cast
        // holds and grupo below is not null.
        if(mDataset.get(posicao) != null){
            DadosFeedsEs dados = (DadosFeedsEs)mDataset.get(posicao);

            // Same string ownership flag as the single-photo feed, compared with the logged user's
            // id from Usuario.
            if(dados.getUsuarioId().equals(usuario.getIdUserLogado())){
                viewHolder.dono = "true";
            }else{
                viewHolder.dono = "false";
            }
            //feeds
            viewHolder.posicao = posicao;

            // The group card builds its buttons with the same arguments as the single feed,
            // including the bound position.
            viewHolder.btn = new BotoesFeeds(activity, dados.getQuantMais(), dados.getIsVotado(), dados.getTipo(), dados.getId(), dados.getEstabelecimentoId(), usuario.getHashWebservice(), dados.getLastAc(),viewHolder.posicao,viewHolder.dono,"estabelecimento",true);
            viewHolder.btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("...", "implementarRemover implementarRemover implementarRemover0");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("...", "implementarRemover implementarRemover implementarRemover1");
                            Dialog dialog = Feeds.showOpcoes(activity, viewHolder.dono,true);
                            Log.d("...", "implementarRemover implementarRemover implementarRemover2");
                            dialog.show();
                            TextViewCheckItOut remover = dialog.findViewById(R.id.remover);
                            View linha = dialog.findViewById(R.id.linha);
                            if (viewHolder.dono.equals("true")) {
                                remover.setVisibility(View.VISIBLE);
                                linha.setVisibility(View.VISIBLE);
                            } else {
                                linha.setVisibility(View.GONE);
                                remover.setVisibility(View.GONE);
                            }

                            TextViewCheckItOut denuciar = (TextViewCheckItOut)dialog.findViewById(R.id.denunciar);
                            denuciar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Feeds.denunciarItem(dados.getId(), dados.getTipo(), usuario.getHashWebservice(), activity);
                                }
                            });
                            remover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < mDataset.size(); i++) {
                                        if (mDataset.get(i) instanceof DadosFeedsEs) {
                                            DadosFeedsEs dados2 = (DadosFeedsEs) mDataset.get(i);
                                            if (dados2.getId().equals(dados.getId())) {
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
            Log.d("...","dados.getMedia() dados.getMedia() dados.getMedia(): "+dados.getMedia());
            Log.d("...","dados.getNota() dados.getNota() dados.getNota(): "+dados.getNota());
            // This InfoFeeds call passes empty texts for the attribute and attribute-name
            // arguments and false in place of the single feed's extra string.
            viewHolder.infomacoesDoFeed = new InfoFeeds(activity,dados.getLogo(),dados.getNameAutor(),dados.getIdAutor(),dados.getMedalha(),dados.getDataPosta(),dados.getCritica(),dados.getNomeEstabelecimento(),"","",dados.getAtrStars(),dados.getAtrCor(),dados.getAtrLeft(),dados.getAtrRight(),dados.getNomeDiaDaSemana(),dados.getMedia(),dados.getNota(),viewHolder.btn,"#1a3654",false,dados.getTipoCheckpoint(),dados.getIndexDiaDaSemana());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            //DEFINIR DISTAÂNCIA ENTRE UM ITEM E OUTRO...
            int dp = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
            layoutParams.setMargins(dp,dp,dp,dp);
            viewHolder.infomacoesDoFeed.setLayoutParams(layoutParams);
            // Removal comes right before the add, so a recycled holder ends with exactly one info
            // block.
            viewHolder.info.removeAllViews();
            viewHolder.info.addView(viewHolder.infomacoesDoFeed);

            // The critique text is shown only when non-empty, and hidden again for recycled
            // holders whose new post has none.
            if(dados.getCritica().length() > 0){
                viewHolder.critica.setVisibility(View.VISIBLE);
                viewHolder.critica.setText(dados.getCritica());
            }else{
                viewHolder.critica.setVisibility(View.GONE);
            }


            //IMAGENS...
            JSONArray grupo = dados.getGrupo();
            // Reset on each bind because holders are reused: only the first image starts visible,
            // and the loop reveals the others that have a URL.
            viewHolder.img1.setVisibility(View.VISIBLE);
            viewHolder.img2.setVisibility(View.GONE);
            viewHolder.img3.setVisibility(View.GONE);
            viewHolder.img4.setVisibility(View.GONE);

            // A local width that shadows the field of the same name but is computed the same way,
            // screen width minus R.dimen.quinze_dp. Every photo gets a square of that side.
            int largura = (int) (larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(largura,largura);

            // Only the first four entries can be shown; index 4 and later are ignored. An entry
            // with an empty "img" leaves its slot hidden, and a missing "img" key is logged and
            // skipped.
            for(int i = 0;i<grupo.length();i++){
                try {
                    JSONObject foto = grupo.getJSONObject(i);
                    if(!foto.getString("img").isEmpty()){
                        if(i == 0){
                            viewHolder.img1.setVisibility(View.VISIBLE);
                            viewHolder.img1.setLayoutParams(layoutParams1);
                            Picasso.with(activity).load(foto.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder.img1);
                        }else if(i == 1){
                            viewHolder.img2.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(largura,largura);
                            // The second and third images get an R.dimen.um_dp left margin; the
                            // first and fourth share one parameter object with no margin.
                            layoutParams2.setMargins((int)activity.getResources().getDimension(R.dimen.um_dp),0,0,0);
                            viewHolder.img2.setLayoutParams(layoutParams2);
                            Picasso.with(activity).load(foto.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder.img2);
                        }else if(i == 2){
                            viewHolder.img3.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(largura,largura);
                            layoutParams3.setMargins((int)activity.getResources().getDimension(R.dimen.um_dp),0,0,0);
                            viewHolder.img3.setLayoutParams(layoutParams3);
                            Picasso.with(activity).load(foto.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder.img3);
                        }else if(i == 3){
                            viewHolder.img4.setVisibility(View.VISIBLE);
                            // The fourth image reuses layoutParams1, the same object given to the
                            // first image.
                            viewHolder.img4.setLayoutParams(layoutParams1);
                            Picasso.with(activity).load(foto.getString("img")).placeholder(R.drawable.placeholder_imagem).into(viewHolder.img4);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*
     * Exibir msg de erro ou loading no fim da lista
     */
    private void configureViewHolder5(ViewHolder5 viewHolder, final int posicao) {
        // The last-row notice: its type string chooses between the paging spinner and the
        // no-content message.
        if(mDataset.get(posicao) != null){
            AvisoAdapter dados = (AvisoAdapter)mDataset.get(posicao);
            if(dados.getTipoAviso() == "load_icon_paginacao"){
                viewHolder.load_icon.setVisibility(View.VISIBLE);
                viewHolder.sem_conteudo.setVisibility(View.GONE);
            }
            if(dados.getTipoAviso() == "sem_conteudo"){
                viewHolder.load_icon.setVisibility(View.GONE);
                viewHolder.sem_conteudo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one gallery thumbnail and installs a tap that opens LightBox with the photo's data and
     * request code 4554.
     */
    private void configureViewHolder6(ViewHolder6 holder6, final int position) {
        // The class is checked first, and the null check below then never sees a value that failed
        // instanceof.
        if (mDataset.get(position) instanceof GaleriaFotos) {
            final GaleriaFotos dados = (GaleriaFotos) mDataset.get(position);
            if (dados != null) {
                if(!dados.getUrl().isEmpty()){
                    try {
                        String uri = dados.getUrl();
                        URL url = null;
                        url = new URL(uri);
                        // The same seven-argument URI rebuild used for webservice calls quotes
                        // illegal characters in the photo address before Picasso loads it.
                        URL url1 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
                        Picasso.with(activity).load( url1.toString() ).placeholder(R.drawable.placeholder_imagem).into(holder6.imagem);
                        Log.i("...", "holder.dados.getUrl()2: " + url1.toString());

                        // The listener is installed only when the URL was built, so a thumbnail
                        // whose address failed to parse has no tap action.
                        holder6.imagem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent lightBox = new Intent(activity, LightBox.class);
                                Bundle bundle  = new Bundle();

                                bundle.putInt("position", position);
                                bundle.putBoolean("isLightBox",true);

                                bundle.putString("logo",dados.getLogoEstabelecimento());
                                bundle.putString("nome",dados.getNomeEstabelecimento());
                                bundle.putString("end",dados.getRuaEstabelecimento());

                                bundle.putString("big", dados.getUrl());
                                bundle.putString("hashtag","");
                                bundle.putString("usernome",dados.getNameAutor());
                                bundle.putString("userid",dados.getUsuarioId());
                                // The author's photo URL is lowercased before it is sent.
                                bundle.putString("userfoto",dados.getFotoAutor().toLowerCase());
                                bundle.putString("usermedalha",dados.getMedalhaAutor());
                                bundle.putString("datahora",dados.getStatusTempo());
                                bundle.putString("critica","");
                                // This put replaces the empty value from the line before, so the
                                // extra carries the photo's critique.
                                bundle.putString("critica",dados.getCritica());
                                bundle.putString("quantMais",dados.getQuantMais());
                                bundle.putString("isVotado",dados.getIsVotado());
                                bundle.putString("tipo", dados.getType());
                                bundle.putString("itemId", dados.getId());
                                bundle.putString("estabelecimentoId", dados.getEs());
                                bundle.putString("hash", usuario.getHashWebservice());

                                // Optional values default to "" (atrRight to null) and are
                                // replaced only when the bean has them, so the viewer receives
                                // every key.
                                String nomeDiaVoto = "";
                                String lastAc = "";
                                String attr = "";
                                String atrName = "";
                                String atrStars = "";
                                String atrCor = "";
                                String atrLeft = "";
                                String media = "";
                                String atrNota = "";
                                String atrRight = null;

                                if(!dados.getNomeDiaDaSemana().isEmpty()) nomeDiaVoto = dados.getNomeDiaDaSemana();
                                if(dados.getLastAc() != null)  lastAc = dados.getLastAc().toString();
                                if(!dados.getAtt().isEmpty())  attr = dados.getAtt();
                                if(!dados.getAtrName().isEmpty())  atrName = dados.getAtrName();
                                if(!dados.getAtrStars().isEmpty())  atrStars = dados.getAtrStars();
                                if(!dados.getAtrCor().isEmpty())  atrCor = dados.getAtrCor();
                                if(!dados.getAtrLeft().isEmpty())  atrLeft = dados.getAtrLeft();
                                if(dados.getAtrRight() != null)  atrRight = dados.getAtrRight().toString();
                                if(!dados.getMedia().isEmpty())  media = dados.getMedia();
                                if(!dados.getNota().isEmpty())  atrNota = dados.getNota();

                                bundle.putString("nome_dia_voto", nomeDiaVoto);
                                bundle.putString("attr", attr);
                                bundle.putString("atrName", atrName);
                                bundle.putString("atrStars", atrStars);
                                bundle.putString("atrCor", atrCor);
                                bundle.putString("atrLeft", atrLeft);
                                bundle.putString("atrRight", atrRight);
                                bundle.putString("lastAc", lastAc);
                                bundle.putString("media", media);
                                bundle.putString("atrNota", atrNota);
                                // Ownership is decided at tap time by comparing with the logged
                                // user's id.
                                if(dados.getUsuarioId().equals(usuario.getIdUserLogado())){
                                    bundle.putString("dono","true");
                                }else{
                                    bundle.putString("dono","false");
                                }

                                lightBox.putExtras(bundle);
                                // Same result code as the feed viewer, so the host activity
                                // handles both through one branch.
                                contextFragment.startActivityForResult(lightBox, 4554);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception while building the URL or starting the load skips both the
                        // image and its tap listener; it is only logged.
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /*
     * layout top critica e top fotos
     */
    private void configureViewHolder3(ViewHolder3 holder3,int posicao) {
        // Fills the tops card: the reference name, phone and avatar, the two opening-time rows,
        // the open or closed flag and the working days. It then splits the tops into photos and
        // critiques and gives each group its own pager.
        if(mDataset.get(posicao) != null){
            DadosFeedsTopsEs dados = (DadosFeedsTopsEs) mDataset.get(posicao);
            if(dados != null){
                // The phone label changes only when a phone exists, so otherwise it keeps its
                // layout text.
                holder3.nome.setText(dados.getNomeReferencia());
                if(!dados.getTelefoneReferencia().equals("")){
                    holder3.telefone.setText(dados.getTelefoneReferencia());
                }
                if(!dados.getAvataReferencia().isEmpty()){
                    Picasso.with(activity).load(dados.getAvataReferencia()).into(holder3.avatar);
                }

                //setar horario...
                int quantidadeDeHorario1 = 0;
                int quantidadeDeHorario2 = 0;
                // Row 1 takes times 0 and 1, row 2 takes times 2 and 3. Each non-empty time shows
                // its label and its row and adds one to that row's count. When both counts are
                // zero, the no-hours text appears instead.
                if(!dados.getHorarioDia0().equals("")){
                    holder3.horario_de0.setText(dados.getHorarioDia0());
                    holder3.horario_de0.setVisibility(View.VISIBLE);
                    holder3.de1.setVisibility(View.VISIBLE);
                    holder3.horario1.setVisibility(View.VISIBLE);
                    quantidadeDeHorario1++;
                }
                if(!dados.getHorarioDia1().equals("")){
                    holder3.horario_de1.setText(dados.getHorarioDia1());
                    holder3.horario_de1.setVisibility(View.VISIBLE);
                    holder3.ate1.setVisibility(View.VISIBLE);
                    holder3.horario1.setVisibility(View.VISIBLE);
                    quantidadeDeHorario1++;
                }
                if(!dados.getHorarioDia2().equals("")){
                    holder3.horario_de2.setText(dados.getHorarioDia2());
                    holder3.horario_de2.setVisibility(View.VISIBLE);
                    holder3.horario2.setVisibility(View.VISIBLE);
                    holder3.de2.setVisibility(View.VISIBLE);
                    quantidadeDeHorario2++;
                }
                if(!dados.getHorarioDia3().equals("")){
                    holder3.horario_de3.setText(dados.getHorarioDia3());
                    holder3.horario_de3.setVisibility(View.VISIBLE);
                    holder3.horario2.setVisibility(View.VISIBLE);
                    holder3.ate2.setVisibility(View.VISIBLE);
                    quantidadeDeHorario2++;
                }
                // Example: times 0 and 1 set and 2 and 3 empty give counts 2 and 0, so the
                // no-hours text is hidden and only row 1 is visible.
                if(quantidadeDeHorario1 <= 0 && quantidadeDeHorario2 <= 0){
                    holder3.horario_func.setVisibility(View.VISIBLE);
                }else{
                    holder3.horario_func.setVisibility(View.GONE);
                }

                // Only the exact string "Aberto" shows the open label; any other value shows
                // closed.
                if(dados.getAbetoFechado().equals("Aberto")){
                    holder3.es_aberto.setVisibility(View.VISIBLE);
                    holder3.es_fechado.setVisibility(View.GONE);
                }else{
                    holder3.es_aberto.setVisibility(View.GONE);
                    holder3.es_fechado.setVisibility(View.VISIBLE);
                }

                if(!dados.getDiasFunc().isEmpty()){
                    try {
                        // The days string must parse as a JSON object holding all keys "1" to "7";
                        // a missing key throws and leaves the label unchanged.
                        JSONObject jsonObject = new JSONObject(dados.getDiasFunc());
                        String dias = "";
                        // Days are added in order with " - " before every day after the first key.
                        // Example: keys 1, 3 and 5 non-empty give segunda_n, " - " quarta_n, " - "
                        // sexta_n. A set that lacks key 1 begins with the separator.
                        if(!jsonObject.getString("1").isEmpty()){
                            dias +=  activity.getResources().getString(R.string.segunda_n);
                        }
                        if(!jsonObject.getString("2").isEmpty()){
                            dias += " - "+activity.getResources().getString(R.string.terca_n);
                        }
                        if(!jsonObject.getString("3").isEmpty()){
                            dias += " - "+activity.getResources().getString(R.string.quarta_n);
                        }
                        if(!jsonObject.getString("4").isEmpty()){
                            dias += " - "+activity.getResources().getString(R.string.quinta_n);
                        }
                        if(!jsonObject.getString("5").isEmpty()){
                            dias += " - "+activity.getResources().getString(R.string.sexta_n);
                        }
                        if(!jsonObject.getString("6").isEmpty()){
                            dias += " - "+activity.getResources().getString(R.string.sabado_n);
                        }

                        if(!jsonObject.getString("7").isEmpty()){
                            dias += " - "+activity.getResources().getString(R.string.domingo_n);
                        }
                        holder3.dias_func.setText(dias);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The bean's mixed list of tops is kept in an adapter field while it is split
                // below.
                topsFotosCritica = dados.getTops();

                // Both lists are cleared before refilling so they hold only this item's tops; the
                // pagers built earlier read the same lists.
                topsFoto.clear();
                topsCritica.clear();

                // Two passes keep each group in the bean's order; elements of other classes are
                // dropped.
                if(topsFotosCritica != null){
                    //Separa as fotos
                    for(int i = 0;i<topsFotosCritica.size();i++){
                        if(topsFotosCritica.get(i) instanceof FeedFotosTopsEs){
                            FeedFotosTopsEs fotos = (FeedFotosTopsEs) topsFotosCritica.get(i);
                            topsFoto.add(fotos);
                        }
                    }
                    //SEPARA AS CRITICAS...
                    for(int i = 0;i<topsFotosCritica.size();i++){
                        if(topsFotosCritica.get(i) instanceof FeedCriticaTopsEs){
                            FeedCriticaTopsEs critica = (FeedCriticaTopsEs)topsFotosCritica.get(i);
                            topsCritica.add(critica);
                        }
                    }
                }
                float tamanhoViewPager = activity.getResources().getDimension(R.dimen.quarenta_dp);
                float aux1 = activity.getResources().getDimension(R.dimen.max_top_foto);
                float aux2 = activity.getResources().getDimension(R.dimen.media_top_foto);
                float aux3 = activity.getResources().getDimension(R.dimen.min_top_foto);
                float aux4 = activity.getResources().getDimension(R.dimen.trezentos_e_quarenta_dp);

    /*
    * TOP FOTOS...
    * */
                if(topsFoto.size() > 0){
                    // The adapter gets the shared topsFoto list itself and the adapter's fragment
                    // manager, so its pages follow whatever the list holds when they are created.
                    ScreenSlidePagerAdapter adapterPageView = new ScreenSlidePagerAdapter(fragManager,topsFoto);
                    // nextInt(15) returns 0 to 14, so the photo pager's id is between 65 and 79. A
                    // ViewPager backed by fragments needs a view id so the FragmentManager can
                    // place its pages.
                    int id = new Random().nextInt((79 - 65) + 1) + 65;
                    holder3.page_view_fotos.setId(id);
                    holder3.page_view_fotos.setAdapter(adapterPageView);

                    // Each bind starts the pager at its first page.
                    holder3.page_view_fotos.setCurrentItem(0);
                    // Removing the old listeners stops rebinding from piling up page-change
                    // listeners on a reused pager.
                    holder3.page_view_fotos.clearOnPageChangeListeners();
                    holder3.page_view_fotos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }
                        @Override
                        public void onPageSelected(int pagina) {
                            // The title shows the page number counting from 1. For example,
                            // selecting page index 2 shows the top-photos text followed by 3.
                            holder3.titulo_page_view_foto.setText(activity.getResources().getString(R.string.top_fotos)+" "+(pagina+1));
                        }
                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }

    /*
    * TOP CRITICAS...
    * */
                if(topsCritica.size() > 0){
                    // Same construction as the photo pager, over the shared topsCritica list.
                    ScreenSlidePager2Adapter adapterPageView2 = new ScreenSlidePager2Adapter(fragManager,topsCritica);
                    // nextInt(14) returns 0 to 13, which gives ids 68 to 81. This range shares 68
                    // to 79 with the photo pager's range, so an id equal to the photo pager's is
                    // drawn again.
                    int id = new Random().nextInt((81 - 68) + 1) + 68;
                    while (id == holder3.page_view_fotos.getId()) {
                        id = new Random().nextInt((81 - 68) + 1) + 68;
                    }
                    holder3.page_view_critica.setId(id);
                    holder3.page_view_critica.setAdapter(adapterPageView2);
                    holder3.page_view_critica.setCurrentItem(0);
                    // Cleared for the same reason as the photo pager, so a recycled card keeps one
                    // listener.
                    holder3.page_view_critica.clearOnPageChangeListeners();
                    holder3.page_view_critica.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int pagina) {
                            holder3.titulo_page_view_critica.setText(activity.getResources().getString(R.string.top_criticas)+" "+(pagina+1));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        }
    }
    /*
    * INFORMAÇÕES DO FEED...
    * */
    private void inserirDadosPageViewFoto(int posicao,ViewHolder3 holder3){
        // Builds the buttons and the info block for one top photo and puts them into
        // info_pontos_fotos. The posicao argument indexes topsFoto, not the main list.
        if(topsFoto.get(posicao) instanceof FeedFotosTopsEs) {
            FeedFotosTopsEs fotos = topsFoto.get(posicao);

            // Ownership is compared with the logged user's id and stored as text, as in the feed
            // holders.
            if (fotos.getUsuarioId().equals(usuario.getIdUserLogado())) {
                holder3.dono = "true";
            } else {
                holder3.dono = "false";
            }
            holder3.posicao = posicao;
            // BotoesFeeds gets position 0 here, not the holder's posicao.
            holder3.btn = new BotoesFeeds(activity, fotos.getQuantMais(), fotos.getIsVotado(), fotos.getTipo(), fotos.getId(), fotos.getEstabelecimentoId(), usuario.getHashWebservice(), fotos.getLastAc(), 0,holder3.dono,"estabelecimento",true);
            holder3.btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = Feeds.showOpcoes(activity, holder3.dono, true);
                            TextViewCheckItOut remover = dialog.findViewById(R.id.remover);
                            View linha = dialog.findViewById(R.id.linha);
                            if (holder3.dono.equals("true")) {
                                remover.setVisibility(View.VISIBLE);
                                linha.setVisibility(View.VISIBLE);
                            } else {
                                linha.setVisibility(View.GONE);
                                remover.setVisibility(View.GONE);
                            }

                            TextViewCheckItOut denuciar = (TextViewCheckItOut) dialog.findViewById(R.id.denunciar);
                            denuciar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Feeds.denunciarItem(fotos.getId(), fotos.getTipo(), usuario.getHashWebservice(), activity);
                                }
                            });


                            remover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    for (int i = 0; i < mDataset.size(); i++) {
                                        if (mDataset.get(i) instanceof FeedFotosTopsEs) {
                                            FeedFotosTopsEs dados = (FeedFotosTopsEs) mDataset.get(i);
                                            if (dados.getId().equals(fotos.getId())) {
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
            Log.d("...","fotos.getMedia() fotos.getMedia() fotos.getMedia() fotos.getMedia(): "+fotos.getMedia());
            Log.d("...","fotos.getMedia() fotos.getMedia() fotos.getMedia() fotos.getMedia(): "+fotos.getMedia());
            // This InfoFeeds call has fewer arguments than the feed ones and passes the photo's
            // checkpoint-photo value last.
            holder3.infomacoesDoFeed = new InfoFeeds(activity, fotos.getAvatar(), fotos.getNomeAutor(), fotos.getIdAutor(), fotos.getMedalhaAutor(), fotos.getStatusTempo(), fotos.getDescricao(), fotos.getEsNome(), "", "", fotos.getAtrStars(), fotos.getAtrCor(), fotos.getAtrLeft(), fotos.getAtrRight(), fotos.getNomeDiaDaSemana(), fotos.getMedia(), fotos.getNota(), holder3.btn, "#1a3654", "", fotos.getCheckpointFoto());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            //DEFINIR DISTAÂNCIA ENTRE UM ITEM E OUTRO...
            int dp = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
            layoutParams.setMargins(dp, dp, dp, dp);
            holder3.infomacoesDoFeed.setLayoutParams(layoutParams);

            // Any earlier info block is removed so the container holds exactly one.
            holder3.info_pontos_fotos.removeAllViews();
            holder3.info_pontos_fotos.addView(holder3.infomacoesDoFeed);
        }
    }
    /**
     * Draws a 0 to 5 rating on the header's five stars. All five are set to grey first, the whole
     * part fills full stars, and the fraction picks the image of the next star. Example: 3.7 fills
     * stars 1 to 3 and gives star 4 the above-half image because 0.7 >= 0.6.
     */
    public void setStar(float numero,ViewHolder1 viewHolder){

        // Truncation keeps the whole part. For example, 3.7 gives 3 and the remainder 0.7 is
        // computed below.
        int num = (int)numero;

        viewHolder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        // The counter is an adapter field shared with getNextStar through its argument. It is
        // reset here so a previous rating does not carry over.
        contadorEstrelas = 0;
        if(numero >= 0.5) {
            for (contadorEstrelas = 0; contadorEstrelas < num; contadorEstrelas++) {
                if(contadorEstrelas == 0) viewHolder.star_preview1.setImageResource(R.drawable.estrela_inteira);// vai add a primeira estrela inteira
                if(contadorEstrelas == 1)  viewHolder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                if(contadorEstrelas == 2)  viewHolder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                if(contadorEstrelas == 3)  viewHolder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                if(contadorEstrelas == 4)  viewHolder.star_preview5.setImageResource(R.drawable.estrela_inteira);
            }

        }
        // After the loop the counter equals the number of full stars. For example, 3 points at the
        // fourth star, the first one not filled.
        ImageView estrelaAtual = getNextStar(contadorEstrelas,viewHolder);

        // Floating-point subtraction can leave a tiny error, for example 3.7f - 3 is about
        // 0.70000005, which still falls in the same band.
        float x = numero - num;

        if(x > 0){
            if(x < 0.4){
                estrelaAtual.setImageResource(R.drawable.estrela_menos_meia);
            }else if(x >= 0.4  && x < 0.6 ){
                estrelaAtual.setImageResource(R.drawable.estrela_meia);
            }else{
                estrelaAtual.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }
    /**
     * Looks the stars up by id inside the given card view because promotion cards have no holder
     * fields. A counter outside 0 to 4 returns null.
     */
    private static ImageView getNextStarPromocao(int contadorEstrelas, View view) {

        ImageView star_preview1 = view.findViewById(R.id.star_preview1);
        ImageView star_preview2 = view.findViewById(R.id.star_preview2);
        ImageView star_preview3 = view.findViewById(R.id.star_preview3);
        ImageView star_preview4 = view.findViewById(R.id.star_preview4);
        ImageView star_preview5 = view.findViewById(R.id.star_preview5);
        ImageView estrelaAtual = null;

        // The checks are independent ifs with no else, but only one can match a given counter.
        if (contadorEstrelas == 4)
            estrelaAtual = star_preview5;
        if (contadorEstrelas == 3)
            estrelaAtual = star_preview4;
        if (contadorEstrelas == 2)
            estrelaAtual = star_preview3;
        if (contadorEstrelas == 1)
            estrelaAtual = star_preview2;
        if (contadorEstrelas == 0)
            estrelaAtual = star_preview1;
        return estrelaAtual;
    }
    /**
     * Maps a counter from 0 to 4 to the header's star views; any other value returns null.
     */
    private ImageView getNextStar(int contadorEstrelas,ViewHolder1 viewHolder){
        ImageView estrelaAtual = null;
        if(contadorEstrelas == 0) estrelaAtual  = viewHolder.star_preview1;
        if(contadorEstrelas == 1) estrelaAtual = viewHolder.star_preview2;
        if(contadorEstrelas == 2) estrelaAtual = viewHolder.star_preview3;
        if(contadorEstrelas == 3) estrelaAtual = viewHolder.star_preview4;
        if(contadorEstrelas == 4) estrelaAtual = viewHolder.star_preview5;
        return (estrelaAtual);
    }
    /**
     * Package-private, unlike its promotion counterpart, and written by setStar on every header
     * rating.
     */
    int contadorEstrelas = 0;
    /**
     * Kept apart from contadorEstrelas so drawing promotion stars does not disturb the header's
     * counter.
     */
    private int contadorEstrelasPromocao = 0;
    /* *********************************************************************************************
    * EVENTOS DOS BOTOES DOS 3 LAYOUTS
    * ********************************************************************************************/

    public void abrirDetalhes(String ESTABELECIMENTO_ID){
        // Opens the details screen for a place id, passing today's day index as text under
        // "diaDaSemana".
        Intent fragmentActivityDetalhesEstabelecimento = new Intent(activity,FragmentActivityDetalhesEstabelecimento.class);
        // SINGLE_TOP reuses a details screen already on top of the task instead of stacking a
        // second one; it then receives the extras through onNewIntent.
        fragmentActivityDetalhesEstabelecimento.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("estabelecimento_id",ESTABELECIMENTO_ID);
        bundle.putString("diaDaSemana",String.valueOf(CompatibilidadeDia.getIndexDia()));
        fragmentActivityDetalhesEstabelecimento.putExtras(bundle);
        // The result goes to the adapter's activity with request code 552.
        activity.startActivityForResult(fragmentActivityDetalhesEstabelecimento,552);
    }
    private void abrirTelaComOsPlanos() {
    }
    /* *********************************************************************************************
    * CLASSES
    * ********************************************************************************************/
    /*Pager das top criticas*/
    private class ScreenSlidePager2Adapter extends WrappingFragmentStatePagerAdapter {
        /**
         * The critique list the pages are read from. The two-argument constructor stores the
         * shared topsCritica list, and the one-argument constructor leaves this null.
         */
        ArrayList<FeedCriticaTopsEs> frames = null;
        /**
         * Starts at -1 so the first setPrimaryItem call always counts as a change.
         */
        private int mCurrentPosition = -1;

        public ScreenSlidePager2Adapter(FragmentManager fm) {
            super(fm);
        }

        public ScreenSlidePager2Adapter(FragmentManager fm, ArrayList<FeedCriticaTopsEs> frames) {
            super(fm);
            this.frames = frames;
        }

        /**
         * Tells a WrappingViewPager about the page that became primary so it can size itself to
         * that page's view. Other containers are left alone.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (!(container instanceof WrappingViewPager)) {
                return;
            }
            // The pager is told only when the primary page changes, so repeated calls for the same
            // page do nothing.
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                WrappingViewPager pager = (WrappingViewPager) container;
                // The position is recorded only once the fragment has a view. Until then later
                // calls try again, because mCurrentPosition still differs.
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.onPageChanged(fragment.getView());
                }
            }
        }

        /**
         * Creates a fresh fragment for each page and passes every critique field as a string
         * argument, keyed by the getter's name.
         */
        @Override
        public Fragment getItem(int position) {
            FragmentTopCriticaEstabelecimento fragment = new FragmentTopCriticaEstabelecimento();
            Bundle bundle = new Bundle();
            FeedCriticaTopsEs critica = frames.get(position);
            bundle.putString("getCriticaId", critica.getCriticaId());
            bundle.putString("getUsuarioId", critica.getUsuarioId());
            bundle.putString("getEstabelecimentoId", critica.getEstabelecimentoId());
            bundle.putString("getEstabelecimentoNome", critica.getEstabelecimentoNome());
            bundle.putString("getLogo", critica.getLogo());
            bundle.putString("getEndereco", critica.getEndereco());
            bundle.putString("getMedia", critica.getMedia());
            bundle.putString("getCriticaMsg", critica.getCriticaMsg());
            bundle.putString("getCriticaDatahora", critica.getCriticaDatahora());
            bundle.putString("getCriticaStatus", critica.getCriticaStatus());
            bundle.putString("getCriticaCheckpoint", critica.getCriticaCheckpoint());
            bundle.putString("getCredQuant", critica.getCredQuant());
            bundle.putString("getUsuarioNome", critica.getUsuarioNome());
            bundle.putString("getAvatar", critica.getAvatar());
            bundle.putString("getTipo", critica.getTipo());
            bundle.putString("getItemId", critica.getItemId());
            bundle.putString("getCredibilidade", critica.getCredibilidade());
            bundle.putString("getCred_sinal", critica.getCred_sinal());
            bundle.putString("getCritica_msg_short", critica.getCritica_msg_short());
            bundle.putString("getStatus_tempo", critica.getStatus_tempo());
            bundle.putString("getIsDono", critica.getIsDono());
            bundle.putString("getMedalhaAutor", critica.getMedalhaAutor());
            bundle.putString("getVotoDatahora", critica.getVotoDatahora());
            bundle.putString("getLastUsuario", critica.getLastUsuario());
            bundle.putString("getNomeAutor", critica.getNomeAutor());
            bundle.putString("getIdAutor", critica.getIdAutor());
            bundle.putString("getEstrela", critica.getEstrela());
            bundle.putString("getItemData", critica.getItemData());
            bundle.putString("getItemDataDia", critica.getItemDataDia());
            bundle.putString("getItemDataF", critica.getItemDataF());
            bundle.putString("getCred", critica.getCred());
            bundle.putString("getRef", critica.getRef());
            bundle.putString("getAtt", critica.getAtt());
            bundle.putString("getAtrName", critica.getAtrName());
            bundle.putString("getAtrStars", critica.getAtrStars());
            bundle.putString("getAtrCor", critica.getAtrCor());
            bundle.putString("getAtrLeft", critica.getAtrLeft());
            bundle.putString("getNomeDiaDaSemana", critica.getNomeDiaDaSemana());
            bundle.putString("getNota", critica.getNota());
            bundle.putString("getCriticaId", critica.getCriticaId());
            bundle.putString("getQuantMais", critica.getQuantMais());
            bundle.putString("getIsVotado", critica.getIsVotado());
            bundle.putString("getCheckpointFoto", critica.getCheckpointFoto());
            bundle.putString("titulo", critica.getTitulo());
            // JSON arrays are sent as text, or as "" when absent, so the fragment can read every
            // key without a null check.
            if (critica.getAtrRight() != null) {
                bundle.putString("getAtrRight", critica.getAtrRight().toString());
            } else {
                bundle.putString("getAtrRight", "");
            }
            // Same rule for the last-activity array.
            if (critica.getLastAc() != null) {
                bundle.putString("getLastAc", critica.getLastAc().toString());
            } else {
                bundle.putString("getLastAc", "");
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * The page count follows the shared list at the moment the pager asks.
         */
        @Override
        public int getCount() {
            return frames.size();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
         * the pages show the refilled critique list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
    /*Pager das top fotos*/
    private class ScreenSlidePagerAdapter extends WrappingFragmentStatePagerAdapter {
        /**
         * The same list object as the adapter's topsFoto field, passed in by configureViewHolder3.
         */
        ArrayList<FeedFotosTopsEs> topsFoto = null;
        /**
         * Stored by the two-argument constructor and not read anywhere in this class.
         */
        FragmentManager fm = null;
        private int mCurrentPosition = -1;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<FeedFotosTopsEs> topsFoto) {
            super(fm);
            this.topsFoto = topsFoto;
            this.fm = fm;
        }

        /**
         * Same primary-page sizing logic as the critique pager, with its own position record.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (!(container instanceof WrappingViewPager)) {
                return;
            }
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                WrappingViewPager pager = (WrappingViewPager) container;
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.onPageChanged(fragment.getView());
                }
            }
        }

        /**
         * Creates one FragmentTopFotosEstabelecimento per page with every photo field as a string
         * argument, keyed by the getter's name.
         */
        @Override
        public Fragment getItem(int position) {
            FragmentTopFotosEstabelecimento fragment = new FragmentTopFotosEstabelecimento();
            Bundle bundle = new Bundle();
            FeedFotosTopsEs foto = topsFoto.get(position);
            bundle.putString("getLogo", foto.getLogo());
            bundle.putString("getEndereco", foto.getEndereco());
            bundle.putString("getIsDono", foto.getIsDono());
            bundle.putString("getRam", foto.getRam());
            bundle.putString("getGrupo", foto.getGrupo());
            bundle.putString("getCritica", foto.getCritica());
            bundle.putString("getId", foto.getId());
            bundle.putString("getTipo", foto.getTipo());
            bundle.putString("getUsuarioId", foto.getUsuarioId());
            bundle.putString("getPonto", foto.getPonto());
            bundle.putString("getDatahora", foto.getDatahora());
            bundle.putString("getDataCred", foto.getDataCred());
            bundle.putString("getStatusTempo", foto.getStatusTempo());
            bundle.putString("getItemId", foto.getItemId());
            bundle.putString("getEstabelecimentoId", foto.getEstabelecimentoId());
            bundle.putString("getEsNome", foto.getEsNome());
            bundle.putString("getStars", foto.getStars());
            bundle.putString("getDay", foto.getDay());
            bundle.putString("getMedalhaAutor", foto.getMedalhaAutor());
            bundle.putString("getUsMed", foto.getUsMed());
            bundle.putString("getNameAutor", foto.getNameAutor());
            bundle.putString("getFotoAutor", foto.getFotoAutor());
            bundle.putString("getUsCks", foto.getUsCks());
            bundle.putString("getUsuarioNome", foto.getUsuarioNome());
            bundle.putString("getAvatar", foto.getAvatar());
            bundle.putString("getDataLink", foto.getDataLink());
            bundle.putString("getLinkThumb", foto.getLinkThumb());
            bundle.putString("getLink", foto.getLink());
            bundle.putString("getUrl", foto.getUrl());
            bundle.putString("getDescricao", foto.getDescricao());
            bundle.putString("getCredibilidade", foto.getCredibilidade());
            bundle.putString("getCredSinal", foto.getCredSinal());
            bundle.putString("getCheckpointId", foto.getCheckpointId());
            bundle.putString("getFoto", foto.getFoto());
            bundle.putString("getVotoDatahora", foto.getVotoDatahora());
            bundle.putString("getLastUsuario", foto.getLastUsuario());
            bundle.putString("getIsDono", foto.getIsDono());
            bundle.putString("getNomeAutor", foto.getNomeAutor());
            bundle.putString("getIdAutor", foto.getIdAutor());
            bundle.putString("getEstrela", foto.getEstrela());
            bundle.putString("getItemData", foto.getItemData());
            bundle.putString("getItemDataDia", foto.getItemDataDia());
            bundle.putString("getItemDataF", foto.getItemDataF());
            bundle.putString("getCred", foto.getCred());
            bundle.putString("getRef", foto.getRef());
            bundle.putString("getAtt", foto.getAtt());
            bundle.putString("getAtrName", foto.getAtrName());
            bundle.putString("getAtrStars", foto.getAtrStars());
            bundle.putString("getAtrCor", foto.getAtrCor());
            bundle.putString("getAtrLeft", foto.getAtrLeft());
            bundle.putString("getNomeDiaDaSemana", foto.getNomeDiaDaSemana());
            bundle.putString("getNota", foto.getNota());
            bundle.putString("getMedia", foto.getMedia());
            bundle.putString("getQuantMais", foto.getQuantMais());
            bundle.putString("getIsVotado", foto.getIsVotado());
            bundle.putString("getCheckpointFoto", foto.getCheckpointFoto());
            if (foto.getAtrRight() != null) {
                bundle.putString("getAtrRight", foto.getAtrRight().toString());
            } else {
                bundle.putString("getAtrRight", "");
            }
            if (foto.getLastAc() != null) {
                bundle.putString("getLastAc", foto.getLastAc().toString());
            } else {
                bundle.putString("getLastAc", "");
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * This adapter does not override getItemPosition, so it keeps the default of PagerAdapter,
         * which reports pages as unchanged.
         */
        @Override
        public int getCount() {
            return topsFoto.size();
        }
    }
    public static class ViewHolder6 extends RecyclerView.ViewHolder{

        /**
         * The gallery thumbnail; its tap listener is replaced on every bind.
         */
        ImageView imagem = null;

        public ViewHolder6(View v){
            super(v);
            imagem = (ImageView) v.findViewById(R.id.imagem);
        }
    }
    /*Layout caso exista mensagem de erro ou carregando itens da proxima pagina*/
    public static class ViewHolder5 extends RecyclerView.ViewHolder{
        /**
         * The paging spinner and the no-content text sit in the same row, and the bind shows one
         * or the other.
         */
        private AnimacaoCarregando load_icon = null;
        private TextViewCheckItOut sem_conteudo = null;

        public ViewHolder5(View v){
            super(v);

            load_icon = (AnimacaoCarregando) v.findViewById(R.id.load_icon);
            sem_conteudo = (TextViewCheckItOut)v.findViewById(R.id.sem_conteudo);

        }
    }
    /*Layout FEED estabelecimento*/
    public static class ViewHolder2 extends RecyclerView.ViewHolder{
        /**
         * The single photo, sized to a square on each bind and hidden for critique posts.
         */
        ImageView imagem = null;
        LinearLayout info = null;
        LinearLayout main = null;
        InfoFeeds infomacoesDoFeed = null;
        BotoesFeeds btn = null;
        /**
         * The element bound last. Listeners created during binding read the holder's fields, so
         * they always act on the current post.
         */
        DadosFeedsEs dados = null;
        /**
         * These text fields are cleared on each bind and hold the values passed to InfoFeeds and
         * later to lightBoxFeed.
         */
        String avatar = "";
        String nomeAutor = "";
        String idAutor = "";
        String medalhaAutor = "";
        String tempoPostagem = "";
        String critica = "";
        String nomeEstabelecimento = "";
        String attr = "";
        String atrName = "";
        String atrStars = "";
        String atrCor = "";
        String atrLeft = "";
        JSONArray atrRight = null;
        String nome_dia_voto = "";
        String media = "";
        String atrNota = "";
        /**
         * "true" or "false" as text, set on each bind from the logged user's id.
         */
        String dono = "";
        /**
         * The list position at bind time, sent to BotoesFeeds and to the viewer bundle.
         */
        int posicao = 0;
        String tipo = "";
        boolean isLayoutInfoFeedsTopCritica = false;

        /**
         * Only the three views are looked up here; the text fields start empty and are filled on
         * bind.
         */
        public ViewHolder2(View v){
            super(v);

            imagem = (ImageView) v.findViewById(R.id.imagem);
            info = (LinearLayout) v.findViewById(R.id.info);
            main = (LinearLayout)v.findViewById(R.id.main);
            avatar = "";
            nomeAutor ="";
            idAutor = "";
            medalhaAutor = "";
            tempoPostagem = "";
            critica = "";
            nomeEstabelecimento = "";
            attr = "";
            atrName = "";
            atrStars = "";
            atrCor = "";
            atrLeft = "";
            nome_dia_voto = "";
            media = "";
            atrNota = "";
        }
    }
    /*Layout FEED GRUPO estabelecimento*/
    public static class ViewHolder4 extends RecyclerView.ViewHolder{

        /**
         * The group layout's views; only the four images, the critique text and the two containers
         * are used while binding.
         */
        SwipeUltimos page_view_fotos = null;
        CircleImageView avatar = null;
        CircleImageView medalha = null;
        TextViewCheckItOutThick nome_usuario = null;
        TextViewCheckItOutThick hash_tag = null;
        TextViewCheckItOut tempo_decorrido = null;
        TextViewCheckItOut critica = null;
        LinearLayout main = null;
        ImageView img1 = null;
        ImageView img2 = null;
        ImageView img3 = null;
        ImageView img4 = null;
        /**
         * Starts as "false" and is overwritten on each bind.
         */
        String dono = "false";
        InfoFeeds infomacoesDoFeed = null;
        BotoesFeeds btn = null;
        LinearLayout info = null;
        /**
         * The bound position, passed to BotoesFeeds.
         */
        int posicao = 0;


        public ViewHolder4(View v){
            super(v);
            page_view_fotos = (SwipeUltimos) v.findViewById(R.id.page_view_fotos);
            img1 = (ImageView)v.findViewById(R.id.img1);
            img2 = (ImageView)v.findViewById(R.id.img2);
            img3 = (ImageView)v.findViewById(R.id.img3);
            img4 = (ImageView)v.findViewById(R.id.img4);

            avatar = (CircleImageView) v.findViewById(R.id.avatar);
            medalha = (CircleImageView) v.findViewById(R.id.medalha);
            nome_usuario = (TextViewCheckItOutThick) v.findViewById(R.id.nome_usuario);
            hash_tag = (TextViewCheckItOutThick) v.findViewById(R.id.hash_tag);
            tempo_decorrido = (TextViewCheckItOut) v.findViewById(R.id.tempo_decorrido);
            critica = (TextViewCheckItOut) v.findViewById(R.id.critica);
            main = (LinearLayout) v.findViewById(R.id.main);
            info = (LinearLayout) v.findViewById(R.id.info);
        }
    }
    /*Layout TOPS estabelecimento*/
    public static class ViewHolder3 extends RecyclerView.ViewHolder{

        /**
         * The tops card's views, looked up once in the constructor and reused on every bind.
         */
        CircleImageView avatar = null;
        TextViewCheckItOut nome = null;
        TextViewCheckItOut horario_de0 = null;
        TextViewCheckItOut horario_de1 = null;
        TextViewCheckItOut horario_de2 = null;
        TextViewCheckItOut horario_de3 = null;
        LinearLayout horario1 = null;
        LinearLayout horario2 = null;
        TextViewCheckItOut de1 = null;
        TextViewCheckItOut de2 = null;
        TextViewCheckItOut ate1 = null;
        TextViewCheckItOut ate2 = null;
        TextViewCheckItOut horario_func = null;
        TextViewCheckItOut es_aberto = null;
        TextViewCheckItOut es_fechado = null;
        TextViewCheckItOut telefone = null;

        //VIew pager de fotos

        WrappingViewPager page_view_fotos = null;
        /**
         * Both pagers get random ids on bind because fragment-backed pagers need an id to host
         * their pages.
         */
        WrappingViewPager page_view_critica = null;
        LinearLayout area_page_view_fotos = null;
        LinearLayout area_page_view_criticas = null;
        TextViewCheckItOut critica = null;
        TextViewCheckItOut titulo_page_view_critica = null;
        TextViewCheckItOut titulo_page_view_foto = null;
        LinearLayout info_pontos_fotos = null;
        LinearLayout info_pontos_critica = null;
        TextViewCheckItOut dias_func = null;

        //recyclerView
        private RecyclerView my_recycler_view = null;

        /**
         * The card's outer layout, which onBindViewHolder resets to visible with full width and
         * content height.
         */
        LinearLayout main = null;
        InfoFeeds infomacoesDoFeed = null;
        BotoesFeeds btn = null;
        DadosFeedsEs dados = null;

        String dono = "false";
        RelativeLayout tops_fotos = null;
        LinearLayout area_invisivel = null;

        int posicao = 0;

        public ViewHolder3(View v){
            super(v);
            main = (LinearLayout) v.findViewById(R.id.main);

            avatar = (CircleImageView)v.findViewById(R.id.avatar);
            nome = (TextViewCheckItOut) v.findViewById(R.id.nome);
            horario_de0 = (TextViewCheckItOut) v.findViewById(R.id.horario_de0);
            horario_de1 = (TextViewCheckItOut) v.findViewById(R.id.horario_de1);
            horario_de2 = (TextViewCheckItOut) v.findViewById(R.id.horario_de2);
            horario_de3 = (TextViewCheckItOut) v.findViewById(R.id.horario_de3);
            horario1 = (LinearLayout) v.findViewById(R.id.horario1);
            horario2 = (LinearLayout) v.findViewById(R.id.horario2);
            de1 = (TextViewCheckItOut) v.findViewById(R.id.de1);
            de2 = (TextViewCheckItOut) v.findViewById(R.id.de2);
            ate1 = (TextViewCheckItOut) v.findViewById(R.id.ate1);
            ate2 = (TextViewCheckItOut) v.findViewById(R.id.ate2);
            horario_func = (TextViewCheckItOut) v.findViewById(R.id.horario_func);
            es_aberto = (TextViewCheckItOut) v.findViewById(R.id.es_aberto);
            es_fechado = (TextViewCheckItOut) v.findViewById(R.id.es_fechado);
            telefone = (TextViewCheckItOut) v.findViewById(R.id.telefone);
            page_view_fotos = (WrappingViewPager) v.findViewById(R.id.page_view_fotos);
            page_view_critica = (WrappingViewPager) v.findViewById(R.id.page_view_critica);
            critica = (TextViewCheckItOut) v.findViewById(R.id.critica);
            titulo_page_view_critica = (TextViewCheckItOut) v.findViewById(R.id.titulo_page_view_critica);
            titulo_page_view_foto = (TextViewCheckItOut) v.findViewById(R.id.titulo_page_view_foto);
            info_pontos_critica = (LinearLayout) v.findViewById(R.id.info_pontos_critica);
            dias_func = (TextViewCheckItOut) v.findViewById(R.id.dias_func);
            area_page_view_fotos = (LinearLayout) v.findViewById(R.id.area_page_view_fotos);
            area_page_view_criticas = (LinearLayout) v.findViewById(R.id.area_page_view_criticas);
            tops_fotos = (RelativeLayout) v.findViewById(R.id.tops_fotos);
            area_invisivel = (LinearLayout) v.findViewById(R.id.area_invisivel);
            my_recycler_view = (RecyclerView) v.findViewById(R.id.my_recycler_view);
            // The nested list's size does not depend on its contents, which lets RecyclerView skip
            // re-measuring it when items change.
            my_recycler_view.setHasFixedSize(true);
        }
    }
    public static class ViewHolder1 extends RecyclerView.ViewHolder{

        /**
         * Header views; the star fields are read by setStar and getNextStar.
         */
        ImageView fachada = null;
        ImageView logo = null;
        ImageView pino_checkpoint = null;
        ImageView fotoMapa = null;

        ImageView star_preview1 = null;
        ImageView star_preview2 = null;
        ImageView star_preview3 = null;
        ImageView star_preview4 = null;
        ImageView star_preview5 = null;

        TextViewCheckItOutThick estabelecimento_nome = null;
        ImageView is_validado = null;
        TextViewCheckItOut endereco_formatado = null;
        TextViewCheckItOut quant_checkpoints = null;
        TextViewCheckItOut categoria_tipo = null;
        TextViewCheckItOut faixa = null;
        TextViewCheckItOut dia_da_semana = null;
        TextViewCheckItOut on = null;
        TextViewCheckItOut media = null;
        TextViewCheckItOut nota_geral = null;
        TextViewCheckItOut telefone = null;
        TextViewCheckItOut destaque = null;
        TextViewCheckItOut horario_funcionamento = null;
        ImageView explorar_relogio_icon = null;
        Usuario usuario = null;
        LinearLayout mais_infos = null;
        AbrirEstabelecimento abrirDetalhes = null;
        LinearLayout abrir_checkpoint = null;
        CirculoHorarioFechado fechado = null;
        CirculoHorario aberto = null;
        Spinner tempo = null;
        LinearLayout tops = null;
        LinearLayout recentes = null;

        LinearLayout area_top_posts = null;
        LinearLayout area_recentes = null;

        LinearLayout favorito = null;
        ImageView img_favorito = null;

        TextViewCheckItOut media_atributo = null;
        ImageView abrir_mapa = null;

        AutofitTextView area_tags_mais_usadas = null;

        private LinearLayout area_promocao = null;

        /**
         * A TimerPromocao instance created with each holder; the promotion cards build their own
         * instances while binding.
         */
        private TimerPromocao objRelogio = new TimerPromocao();
        /**
         * A countdown held by the holder, which imprimirPromocao cancels and clears before
         * starting new timers.
         */
        private CountDownTimer start = null;

        private Chronometer timer_promocao = null;


        public ViewHolder1(View v){
            super(v);
            fachada = (ImageView) v.findViewById(R.id.fachada);
            logo = (ImageView) v.findViewById(R.id.logo);
            pino_checkpoint = (ImageView) v.findViewById(R.id.pino_checkpoint);
            fotoMapa = (ImageView) v.findViewById(R.id.fotoMapa);

            //estrelas
            star_preview1 = (ImageView) v.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) v.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) v.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) v.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) v.findViewById(R.id.star_preview5);

            estabelecimento_nome = (TextViewCheckItOutThick) v.findViewById(R.id.estabelecimento_nome);
            endereco_formatado = (TextViewCheckItOut) v.findViewById(R.id.endereco_formatado);
            quant_checkpoints = (TextViewCheckItOut) v.findViewById(R.id.quant_checkpoints);
            categoria_tipo = (TextViewCheckItOut) v.findViewById(R.id.categoria_tipo);
            faixa = (TextViewCheckItOut) v.findViewById(R.id.faixa);
            dia_da_semana = (TextViewCheckItOut) v.findViewById(R.id.dia_da_semana);
            on = (TextViewCheckItOut) v.findViewById(R.id.on);
            media = (TextViewCheckItOut) v.findViewById(R.id.media);
            telefone = (TextViewCheckItOut) v.findViewById(R.id.telefone);
            destaque = (TextViewCheckItOut) v.findViewById(R.id.destaque);
            horario_funcionamento = (TextViewCheckItOut) v.findViewById(R.id.horario_funcionamento);
            explorar_relogio_icon = (ImageView) v.findViewById(R.id.explorar_relogio_icon);
            mais_infos = (LinearLayout) v.findViewById(R.id.mais_infos);
            abrir_checkpoint = (LinearLayout) v.findViewById(R.id.abrir_checkpoint);
            fechado = (CirculoHorarioFechado) v.findViewById(R.id.fechado);
            aberto = (CirculoHorario) v.findViewById(R.id.aberto);
            tempo = (Spinner) v.findViewById(R.id.tempo);

            area_top_posts = (LinearLayout) v.findViewById(R.id.area_top_posts);

            //Star
            star_preview1 = (ImageView) v.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) v.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) v.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) v.findViewById(R.id.star_preview4);

            //favorito
            favorito = (LinearLayout)v.findViewById(R.id.favorito);
            img_favorito = (ImageView) v.findViewById(R.id.img_favorito);

            //TextView media_atributo
            media_atributo = (TextViewCheckItOut) v.findViewById(R.id.media_atributo);
            //abrir_mapa
            abrir_mapa = (ImageView)v.findViewById(R.id.abrir_mapa);
            //area_tags_mais_usadas
            area_tags_mais_usadas = v.findViewById(R.id.area_tags_mais_usadas);
            // AutofitHelper is attached when the holder is created and again after each tag text
            // is set in configureViewHolder1.
            AutofitHelper.create(area_tags_mais_usadas);

            // The container for the promotion cards; exibirPromocao clears and refills it.
            area_promocao = (LinearLayout) v.findViewById(R.id.area_promocao);

            is_validado = (ImageView)v.findViewById(R.id.is_validado);

            timer_promocao = (Chronometer)v.findViewById(R.id.timer_promocao);

        }
    }

}
