/*
 * Binds a mixed list of search results into a RecyclerView, picking each row's layout from the
 * runtime class of its element: establishment cards, notice rows, place suggestions and "did you
 * mean" rows. Tapping a card checks camera and storage permissions, shows a progress dialog and
 * asks the webservice for checkpoint data. The response then opens ActivityDialogCheckPoint
 * directly or, for recommendations, after a second request for the establishment's tags. Tapping a
 * place suggestion asks Google Places for coordinates over OkHttp, resolves a city id on the
 * webservice and hands it to FragmentActivityExplorar. The progress dialog travels along that
 * request chain and is dismissed in its callbacks.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.activitys.FragmentActivityAdicionarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityExplorar;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row type comes from the class of each element in ADAPTER, so callers mix EstabelecimentoBusca,
 * AvisoAdapter, LocalizacaoGoogle and SugestaoBusca objects in one list to get cards, notices,
 * place suggestions and suggestion rows in one scroll.
 */
public class ExplorarRecomendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list reference, so items the caller adds or removes show
     * up here once the caller notifies the adapter.
     */
    private ArrayList<Object> ADAPTER = null;
    /**
     * Scratch counter for setStar; it is reset to 0 on every call, and after the fill loop it
     * holds the index of the first star that is not fully filled.
     */
    private int indiceEstrela = 0;
    Context context = null;
    AbaTopoPaginaDoDia clicouNaAba = null;
    AbrirMapa abrirMapa = null;
    HashMap<String, String> dados = null;
    /**
     * Day value forwarded to the checkpoint screen; abrirCheckPoint parses it with
     * Integer.valueOf, so it must hold a whole number in text form.
     */
    String diaDaSemana = "";
    private boolean isShowTag = false;
    Activity activity = null;
    /**
     * Static, so every assignment made by a constructor is shared by all instances and the most
     * recently built adapter wins. It is the activity that starts ActivityDialogCheckPoint
     * (request code 574) and FragmentActivityAdicionarEstabelecimento.
     */
    public static Activity contextfragment;
    /**
     * Taken from Global's shared Volley queue; getEsInfo cancels by tag on it and the tag request
     * is added to it.
     */
    private RequestQueue queue = null;
    /**
     * Rebuilt from the activity on each card tap and again in getEsInfo; abrirCheckPoint reads the
     * hash, user id and coordinates from whichever instance was set last.
     */
    private Usuario usuario = null;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the four values must stay distinct.
     */
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int LOCAIS = 3;
    private final int SUGESTAO_BUSCA = 4;
    /**
     * Language sent as the lang parameter in getEsInfo; stays "portugues_br" unless the
     * preferences hold a non-empty hashGeral.
     */
    private String linguagem = "portugues_br";
    /**
     * Chooses the branch in abrirCheckPoint: false opens the checkpoint screen at once, true first
     * loads the establishment's tags.
     */
    private boolean isRecomendacao = false;
    private boolean isSemTag = false;
    /**
     * Last tag list parsed by getTagsEstabelecimento, as maps with the keys tag_nome, tag_atributo
     * and id_tag.
     */
    List<Map<String,String>> TAGS = null;
    private String REC_ID = "";
    private String nomeReferenciaRecomendacao = "";
    /**
     * Dialog the adapter is shown inside, if any; a card tap cancels it before the checkpoint flow
     * starts. May be null.
     */
    private AlertDialog btnFechar = null;
    private String nomeRec = "";
    private String avatar = "";


    public ExplorarRecomendarAdapter(boolean isRecomendacao, String REC_ID, String nomeReferenciaRecomendacao, ArrayList<Object> adapter, Activity activity, String DIA_DA_SEMANA, Activity contextfragment, AlertDialog btnFechar, String nomeRec, String avatar) {
        this.nomeRec = nomeRec;
        this.avatar = avatar;
        this.REC_ID = REC_ID;
        // JavaScriptInterface passes the reference's name as nomeRec and "" as nomeReferenciaRecomendacao.
        this.nomeReferenciaRecomendacao = nomeRec;
        this.isRecomendacao = isRecomendacao;
        this.ADAPTER = adapter;
        this.diaDaSemana = DIA_DA_SEMANA;
        this.contextfragment = contextfragment;
        this.activity = activity;
        this.btnFechar = btnFechar;
        queue = Global.getIntance().getRequestQueue();



        // Private preferences file "setsis"; the stored language is only trusted when a hashGeral
        // value exists, otherwise the default language above is kept.
        SharedPreferences geral = activity.getSharedPreferences("setsis", activity.MODE_PRIVATE);
        String hashGeral = geral.getString("hashGeral", "");
        if(!"".equals(hashGeral)){
            linguagem = geral.getString("linguagem", "portugues_br");
        }

        // getItemId returns the position, which changes when items move, so ids are declared
        // unstable and RecyclerView does not use them to track rows.
        setHasStableIds(false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // Each branch tests the element's class; elements of any other class, including null, fall
        // through to -1, which matches no case in onCreateViewHolder or onBindViewHolder.
        if (ADAPTER.get(position) instanceof EstabelecimentoBusca) {
            return FEED;
        } else if (ADAPTER.get(position) instanceof LocalizacaoGoogle) {
            return LOCAIS;
        } else if (ADAPTER.get(position) instanceof AvisoAdapter) {
            return AVISO;
        } else if (ADAPTER.get(position) instanceof SugestaoBusca) {
            return SUGESTAO_BUSCA;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflating with the adapter's activity applies that activity's theme to the rows;
        // attachToRoot is false because RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = null;
        switch (viewType) {
            case FEED:
                view = inflater.inflate(R.layout.layout_feed_favoritos, parent, false);
                viewHolder = new ViewHolder(view, activity);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_aviso_recyclerview_topo, parent, false);
                viewHolder = new ViewHolder2(view);
                break;
            case LOCAIS:
                view = inflater.inflate(R.layout.layout_locais_sugeridos, parent, false);
                viewHolder = new ViewHolder3(view);
                break;
            case SUGESTAO_BUSCA:
                view = inflater.inflate(R.layout.layout_busca_sugestao, parent, false);
                viewHolder = new ViewHolder4(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type was set when onCreateViewHolder built it, so each cast matches
        // the holder class created for that type.
        switch (holder.getItemViewType()) {
            case FEED:
                configureViewHolder1((ViewHolder) holder, position);
                break;
            case AVISO:
                configureViewHolder2((ViewHolder2) holder, position);
                break;
            case LOCAIS:
                configureViewHolder3((ViewHolder3) holder, position);
                break;
            case SUGESTAO_BUSCA:
                configureViewHolder4((ViewHolder4) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    @Override
    public long getItemId(int position) {
        // Position as id; accepted only because setHasStableIds(false) keeps RecyclerView from
        // relying on it.
        return position;
    }

    /**
     * Holds the views of layout_feed_favoritos for an establishment card, looked up once per
     * holder so binding does not search the tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout area = null;
        LinearLayout area_aviso = null;
        Context context = null;
        TextViewCheckItOut aviso = null;
        CardView card_view = null;
        /**
         * Public so the card's click listener can keep the progress dialog it opened on this row's
         * holder while the requests run.
         */
        public ProgressDialog progressCheckpoint = null;
        FrameLayout openMapa = null;
        LinearLayout animacao_load = null;
        GridLayout feed_marcados = null;
        LinearLayout pontos_menu_genero = null;
        private LinearLayout main = null;
        ImageView logo = null;
        TextViewCheckItOut horario = null;
        TextViewCheckItOut endereco_formatado = null;


        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut quant_checkpoints;
        public TextViewCheckItOut faixa;
        public TextViewCheckItOut categoria_tipo;
        public TextViewCheckItOut media;
        public ImageView star_preview1;
        public ImageView star_preview2;
        public ImageView star_preview3;
        public ImageView star_preview4;
        public ImageView star_preview5;
        public TextViewCheckItOut is_aberto;
        private TextView estabelecimento_id;
        private TextView nome;



        public ViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            card_view = (CardView)view.findViewById(R.id.card_view);
            estabelecimento_nome = (TextViewCheckItOutThick)view.findViewById(R.id.estabelecimento_nome);
            quant_checkpoints = (TextViewCheckItOut) view.findViewById(R.id.quant_checkpoints);
            faixa = (TextViewCheckItOut)view.findViewById(R.id.faixa);
            categoria_tipo = (TextViewCheckItOut)view.findViewById(R.id.categoria_tipo);
            media = (TextViewCheckItOut)view.findViewById(R.id.media);
            star_preview1 = (ImageView)view.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView)view.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView)view.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView)view.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView)view.findViewById(R.id.star_preview5);
            is_aberto = (TextViewCheckItOut)view.findViewById(R.id.is_aberto);
            estabelecimento_id = (TextView) view.findViewById(R.id.estabelecimento_id);
            nome = (TextView) view.findViewById(R.id.nome);
            area = (LinearLayout) itemView.findViewById(R.id.area);
            area_aviso = (LinearLayout) view.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) view.findViewById(R.id.aviso);
            openMapa = (FrameLayout) view.findViewById(R.id.openMapa);
            animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            feed_marcados = (GridLayout) view.findViewById(R.id.feed_marcados);
            pontos_menu_genero = (LinearLayout) view.findViewById(R.id.pontos_menu_genero);
            logo = (ImageView) view.findViewById(R.id.logo);
            horario = (TextViewCheckItOut) view.findViewById(R.id.horario);
            endereco_formatado = (TextViewCheckItOut) view.findViewById(R.id.endereco_formatado);
        }
    }

    /**
     * Sets the "did you mean" text only when getVcQuisDizer is non-empty; when it is empty nothing
     * in the row is touched.
     */
    private void configureViewHolder4(final ViewHolder4 holder, final int position) {
        if(ADAPTER.get(position) != null && ADAPTER.get(position) instanceof SugestaoBusca){
            final SugestaoBusca busca = (SugestaoBusca) ADAPTER.get(position);
            if(!busca.getVcQuisDizer().isEmpty()) {
                holder.voce_quis_dizer.setText(busca.getVcQuisDizer());
                holder.procurar_por.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    /**
     * Shows a place suggestion's description; the place is only resolved to coordinates when the
     * row is tapped, through its place id.
     */
    private void configureViewHolder3(ViewHolder3 holder, final int position) {
        if(ADAPTER.get(position) != null && ADAPTER.get(position) instanceof LocalizacaoGoogle) {
            final LocalizacaoGoogle dados = (LocalizacaoGoogle) ADAPTER.get(position);
            holder.local_sugeridos.setVisibility(View.VISIBLE);
            holder.local.setText(dados.getDescription());
            holder.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts an asynchronous lookup; the list is not changed here, and the result
                    // reaches FragmentActivityExplorar later through setLocalCidade.
                    getGeolocalizacaoGooglePacePorPaceId(dados.getPlaceId());
                }
            });

        }
    }

    /**
     * The notice's tipoAviso string picks which parts of the shared notice layout are shown. Only
     * the views named in the matching branch change visibility, and a type matching no branch
     * changes nothing.
     */
    private void configureViewHolder2(final ViewHolder2 holder, final int position) {
        if(ADAPTER.get(position) != null && ADAPTER.get(position) instanceof AvisoAdapter){
            AvisoAdapter dados = (AvisoAdapter) ADAPTER.get(position);
            if(dados.getTipoAviso().equals("avisoMarcacao")){
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.VISIBLE);
                holder.aviso.setText(dados.getAviso());
            }
            else if(dados.getTipoAviso().equals("avisoRange")){
                // A range notice shows the notice area but hides its text view.
                holder.area_aviso.setVisibility(View.VISIBLE);
                holder.aviso.setVisibility(View.GONE);
            }
            else if (dados.getTipoAviso().equals("loadIcon")) {
                holder.area_aviso.setVisibility(View.GONE);
                holder.aviso.setVisibility(View.GONE);
            }
            else if(dados.getTipoAviso().equals("paginacao")) {
                // Pagination shows only the loading icon and hides the feed notice and both
                // no-result panels.
                holder.load_icon.setVisibility(View.VISIBLE);
                holder.aviso_feed.setVisibility(View.GONE);
                holder.sem_resultado.setVisibility(View.GONE);
                holder.sem_resultado_localizacao.setVisibility(View.GONE);
            }
            else if(dados.getTipoAviso().equals("not_result")){
                holder.sem_resultado.setVisibility(View.VISIBLE);
                // Both no-result panels bind the same add-establishment button to open the form
                // for adding a place.
                holder.adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent adcionarResultado = new Intent(contextfragment, FragmentActivityAdicionarEstabelecimento.class);
                        // SINGLE_TOP makes a tap while the add form is already on top deliver the
                        // intent to that instance through onNewIntent instead of stacking a second
                        // copy.
                        adcionarResultado.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        contextfragment.startActivity(adcionarResultado);

                    }
                });
            }
            // A separate if rather than part of the chain above; since the type strings differ, at
            // most one of the branches runs for a notice.
            if(dados.getTipoAviso().equals("not_result_localizacao")){
                holder.sem_resultado_localizacao.setVisibility(View.VISIBLE);
                holder.adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent adcionarResultado = new Intent(contextfragment, FragmentActivityAdicionarEstabelecimento.class);
                        adcionarResultado.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        contextfragment.startActivity(adcionarResultado);

                    }
                });
            }
        }
    }

    /**
     * Establishment rows share the layout with notice parts, so area and aviso are hidden and the
     * card shown each time a card is bound.
     */
    private void configureViewHolder1(final ViewHolder holder, final int position) {
        if(ADAPTER.get(position) instanceof EstabelecimentoBusca) {
            holder.area.setVisibility(View.GONE);
            holder.aviso.setVisibility(View.GONE);
            holder.card_view.setVisibility(View.VISIBLE);
            final EstabelecimentoBusca dados = (EstabelecimentoBusca) ADAPTER.get(position);
            // Name is passed to Texto.limitarCaracteres with a limit of 35 and the category below
            // with 15, to fit the card.
            holder.estabelecimento_nome.setText(Texto.limitarCaracteres(dados.getNome(), 35));
            holder.quant_checkpoints.setText(dados.getQuantCheckpoints() + " Checkpoints");
            // Shows the first non-empty of neighbourhood, street address and city: with an empty
            // bairro and endereco "Rua A", the card shows "Rua A"; when all three are empty the
            // address view is hidden.
            String endereco = "";
            if(dados.getBairro().length() > 0){
                endereco = dados.getBairro();
            }else if(dados.getEndereco().length() > 0) {
                endereco = dados.getEndereco();
            }else if(dados.getCidade().length() > 0) {
                endereco = dados.getCidade();
            }
            if(endereco.isEmpty()){
                holder.endereco_formatado.setVisibility(View.GONE);
            }else {
                holder.endereco_formatado.setVisibility(View.VISIBLE);
                holder.endereco_formatado.setText(endereco);
            }
            holder.categoria_tipo.setText(Texto.limitarCaracteres(dados.getTipo(), 15));
            holder.media.setText(dados.getStars());

            // getStars is text, so it must parse as a float or Float.valueOf throws. A rating of 0
            // keeps the text set above but swaps in the layout_quadro_nota_off background.
            if(Float.valueOf(dados.getStars()) > 0) {
                holder.media.setText(dados.getStars());
            }else {
                holder.media.setBackgroundResource(R.drawable.layout_quadro_nota_off);
            }
            setStar(Float.valueOf(dados.getStars()), holder);

            try {
                String urlStr = dados.getImg();
                URL url = new URL(urlStr);
                URI uri = null;
                uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                // Picasso loads asynchronously into the logo, showing fachada_default while
                // loading and if the download fails.
                Picasso.with(activity).load(url.toString()).placeholder(R.drawable.fachada_default).error(R.drawable.fachada_default).into(holder.logo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Closes the surrounding dialog before anything else, whether or not
                    // permissions are then requested.
                    if(btnFechar != null){
                        btnFechar.cancel();
                    }

                    // On Android 6 and later, missing permissions are requested with code 222:
                    // both when both are missing, otherwise just the missing one. These branches
                    // do not go on to getEsInfo. Below Android 6 the checkpoint flow always
                    // starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 222);

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                    } else {

                        // The dialog stays up until the checkpoint screen opens or a request
                        // fails.
                        holder.progressCheckpoint = ProgressDialog.show(activity, activity.getResources().getString(R.string.aguarde), activity.getResources().getString(R.string.msg_salvando_checkpoint), true);
                        // The message is replaced with the loading text once the dialog is up; the
                        // same dialog is later dismissed by the request callbacks.
                        holder.progressCheckpoint.show();
                        holder.progressCheckpoint.setMessage(activity.getResources().getString(R.string.carregando));
                        usuario = new Usuario(activity);
                        // Passes this card's holder dialog along so the callbacks that finish this
                        // tap dismiss the right dialog.
                        getEsInfo(dados.getEstabelecimentoId(), dados.getDiaDaSemana(), dados, holder.progressCheckpoint);
                    }
                }
            });
        }
    }

    /**
     * Loads the data ActivityDialogCheckPoint needs for this establishment and day. The parameter values
     * are joined in as they are, and the URI step only quotes characters that are illegal in a
     * query.
     */
    private void getEsInfo(String estabelecimento_id, String dia, final EstabelecimentoBusca dados, final ProgressDialog progressCheckpoint) {
        if(queue != null) {
            // Drops any earlier checkpoint load still queued under the same tag, so only the
            // latest tap's response is delivered.
            queue.cancelAll("get_es_info");
        }
        try {
            usuario = new Usuario(activity);
            // Query parameters are estabelecimentoId, dia, result, json, hash and lang, in that
            // order.
            String url = Path.getEnderecoWebservice() + "/wb/get_dados_simular_checkpoit?estabelecimentoId=" + estabelecimento_id + "&dia=" + dia + "&result=jsonp&json=normal&hash="+ usuario.getHashWebservice()+"&lang="+linguagem;
            URL endereco = new URL(url);
            URI uri = new URI(endereco.getProtocol(), endereco.getUserInfo(), endereco.getHost(), endereco.getPort(), endereco.getPath(), endereco.getQuery(), endereco.getRef());
            endereco = uri.toURL();
            // Logs only the path, so the hash in the query does not go to the log.
            Log.d("...", "url.toString(): " + endereco.getPath());

            JsonObjectRequest getRequest = new JsonObjectRequest (com.android.volley.Request.Method.GET, endereco.toString(), new JSONObject(),
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("...", "response: " + response);

                            try {
                              // Only a response carrying "get_dados_calc_media" opens the
                              // checkpoint screen. Any other response closes the progress dialog.
                              if(response.has("get_dados_calc_media")){
                                  abrirCheckPoint(response, dados, progressCheckpoint);
                              } else {
                                  progressCheckpoint.dismiss();
                              }
                            }catch(Exception e){
                                e.printStackTrace();
                                progressCheckpoint.dismiss();
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                    progressCheckpoint.dismiss();
                }
            });
            // The tag must match the one passed to cancelAll above for repeated taps to replace
            // each other.
            getRequest.setTag("get_es_info");
            getRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(getRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


    }

    /**
     * Second step for recommendations: loads the establishment's tags, turns every element of
     * tags_att into a map and opens the checkpoint form with them. An empty array still opens the
     * form with an empty list.
     */
    private void getTagsEstabelecimento(String id_estabelecimento, String hash, final Bundle bundle, final ProgressDialog progressCheckpoint) {
        try {
            String url = Path.getEnderecoWebservice() + "/wb/get_tag?es=" + id_estabelecimento + "&hash=" + hash + "&result=jsonp&json=normal";
            URL endereco = new URL(url);
            URI uri = new URI(endereco.getProtocol(), endereco.getUserInfo(), endereco.getHost(), endereco.getPort(), endereco.getPath(), endereco.getQuery(), endereco.getRef());
            endereco = uri.toURL();

            JsonObjectRequest getRequest = new JsonObjectRequest (com.android.volley.Request.Method.GET, endereco.toString(), new JSONObject(),
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Without tags_att the form is not opened and the dialog is closed.
                            if (response.has("tags_att")) {
                                try {
                                    JSONArray JSONARRAY = response.getJSONArray("tags_att");
                                    List<Map<String,String>> nomeTags = new ArrayList<Map<String,String>>();
                                    for(int i = 0; i < JSONARRAY.length(); i++) {
                                        JSONObject objeto= (JSONObject) JSONARRAY.get(i);
                                        Map<String,String> mapTAGS = new HashMap<String, String>();
                                        // Each element must carry tag_nome, tag_atributo and
                                        // id_tag; a missing key throws inside the try, which only
                                        // dismisses the dialog.
                                        mapTAGS.put("tag_nome", objeto.get("tag_nome").toString());
                                        mapTAGS.put("tag_atributo", objeto.get("tag_atributo").toString());
                                        mapTAGS.put("id_tag", objeto.get("id_tag").toString());

                                        nomeTags.add(mapTAGS);
                                    }
                                    // Kept on the adapter as well as passed on, so TAGS always
                                    // holds the last list parsed.
                                    TAGS = nomeTags;

                                    abrirTelaFormCheckPoint(bundle, TAGS, progressCheckpoint);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressCheckpoint.dismiss();
                                }

                            } else {
                                progressCheckpoint.dismiss();
                            }
                        }


                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressCheckpoint.dismiss();
                }
            });
            // Tagged separately from get_es_info, so the cancelAll in getEsInfo does not drop this
            // request.
            getRequest.setTag("get_tag");
            getRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(getRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the recommendation extras to the bundle built by abrirCheckPoint and starts the
     * checkpoint screen. Reached only from getTagsEstabelecimento, which runs only when
     * isRecomendacao is true.
     */
    private void abrirTelaFormCheckPoint(Bundle dados, List<Map<String,String>> tags, ProgressDialog progressCheckpoint) {
        Log.d("...","nome nome2: "+nomeReferenciaRecomendacao);
        Intent intent = new Intent(activity, ActivityDialogCheckPoint.class);
        // With CLEAR_TOP and SINGLE_TOP, if ActivityDialogCheckPoint is already in the task, the
        // activities above it are finished. That instance then gets the new extras through
        // onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The list built in getTagsEstabelecimento is an ArrayList of HashMaps, so the cast to
        // Serializable holds and the list can travel in the Bundle.
        dados.putSerializable("hashMap", (Serializable) tags);
        dados.putBoolean("isRecomendacao",true);
        dados.putString("DIA_DA_SEMANA",diaDaSemana);
        dados.putString("REC_ID",REC_ID);
        dados.putString("nomeReferenciaRecomendacao", nomeReferenciaRecomendacao);
        dados.putString("avatar", avatar);
        intent.putExtras(dados);
        // The dialog is closed before the new activity starts, so it is not left on the screen
        // behind it.
        progressCheckpoint.dismiss();
        // Started for a result with code 574 so the activity held in contextfragment receives the
        // outcome in its onActivityResult.
        contextfragment.startActivityForResult(intent, 574);
    }

    /**
     * Builds the extras ActivityDialogCheckPoint reads. EMAIL, SENHA and ESTABELECIMENTO_ENDERECO are
     * always empty strings, and LIMITE_CARACTERE is always "0".
     */
    private void abrirCheckPoint(JSONObject jsonObject, EstabelecimentoBusca dados, ProgressDialog progressCheckpoint) {
        try {
            Bundle proprieadesTAG = new Bundle();
            proprieadesTAG.putString("EMAIL","");
            proprieadesTAG.putString("SENHA","");

            // Hash, user id and coordinates come from the usuario field set on the card tap, so
            // that field must be set before this runs.
            proprieadesTAG.putString("HASH",usuario.getHashWebservice());
            proprieadesTAG.putString("USUARIO_ID",usuario.getIdUserLogado());
            proprieadesTAG.putString("LIMITE_CARACTERE","0");

            proprieadesTAG.putString("LATITUDE",usuario.getLatitude());
            proprieadesTAG.putString("LONGITUDE",usuario.getLongitude());
            proprieadesTAG.putString("CIDADE",dados.getCidade());

            proprieadesTAG.putString("ESTABELECIMENTO_ID",dados.getEstabelecimentoId());
            proprieadesTAG.putString("ESTABELECIMENTO_NOME",dados.getNome());
            proprieadesTAG.putString("ESTABELECIMENTO_ENDERECO","");
            proprieadesTAG.putString("ENDERECO_SEM_CIDADE",dados.getEnderecoFormatadoSemCidade());

            proprieadesTAG.putString("ATRIBUTO_ID1",dados.getAttr1());
            proprieadesTAG.putString("ATRIBUTO_ID2",dados.getAttr2());
            proprieadesTAG.putString("ATRIBUTO_ID3",dados.getAttr3());
            proprieadesTAG.putString("ATRIBUTO_ID4",dados.getAttr4());
            proprieadesTAG.putString("ATRIBUTO_NOME1",dados.getAttrNome1());
            proprieadesTAG.putString("ATRIBUTO_NOME2",dados.getAttrNome2());
            proprieadesTAG.putString("ATRIBUTO_NOME3",dados.getAttrNome3());
            proprieadesTAG.putString("ATRIBUTO_NOME4",dados.getAttrNome4());

            // diaDaSemana is parsed as an integer and converted by CompatibilidadeDia from the
            // server's day numbering to the one used on the Java side before being sent as text.
            proprieadesTAG.putString("dia_da_semana",String.valueOf(CompatibilidadeDia.diaDaSemanaPHPParaJava(Integer.valueOf(diaDaSemana))));
            proprieadesTAG.putString("open","APP");
            proprieadesTAG.putString("GRUPO1",dados.getGrupo1());
            proprieadesTAG.putString("GRUPO2",dados.getGrupo2());
            proprieadesTAG.putString("GRUPO3",dados.getGrupo3());
            proprieadesTAG.putString("GRUPO4",dados.getGrupo4());

            proprieadesTAG.putString("NIVEL",dados.getNivelUsuario());

            proprieadesTAG.putString("COR1",dados.getCor1());
            proprieadesTAG.putString("COR2",dados.getCor2());
            proprieadesTAG.putString("COR3",dados.getCor3());
            proprieadesTAG.putString("COR4",dados.getCor4());

            proprieadesTAG.putString("NIVEL",dados.getNivelUsuario());

            // Each of these getString and getDouble calls throws JSONException when its key is
            // missing or not numeric, which jumps to the catch and only closes the dialog.
            proprieadesTAG.putString("DADOS_CALC_MEDIA",jsonObject.getString("get_dados_calc_media"));

            proprieadesTAG.putDouble("MEDIA_TAGS_1", jsonObject.getDouble("madia_tags_arr1"));

            proprieadesTAG.putDouble("MEDIA_TAGS_2", jsonObject.getDouble("madia_tags_arr2"));
            proprieadesTAG.putDouble("MEDIA_TAGS_3", jsonObject.getDouble("madia_tags_arr3"));
            proprieadesTAG.putDouble("MEDIA_TAGS_4", jsonObject.getDouble("madia_tags_arr4"));

            proprieadesTAG.putString("nomeRec",nomeRec);

            Log.d("...", "isRecomendacao: " + isRecomendacao + " REC_ID: " +REC_ID );
            // A plain search result opens the checkpoint screen with these extras at once; a
            // recommendation first loads the tags and opens it from abrirTelaFormCheckPoint.
            if(!isRecomendacao) {
                Log.d("...", "AAAAAAAAAAAAAAAA");
                Intent checkpoint = new Intent(activity, ActivityDialogCheckPoint.class);
                checkpoint.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                checkpoint.putExtras(proprieadesTAG);
                progressCheckpoint.dismiss();
                contextfragment.startActivityForResult(checkpoint, 574);

            }
            else {
                Log.d("...", "BBBBBBBBBBBBBB");
                getTagsEstabelecimento(dados.getEstabelecimentoId(), usuario.getHashWebservice(), proprieadesTAG, progressCheckpoint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressCheckpoint.dismiss();
        }
    }

    // Preenche as estrelas inteiras da nota e marca a fração na estrela seguinte
    public void setStar(float i_star, ViewHolder holder) {
        // Integer part of the rating. For 3.7, star is 3, the loop fills stars one to three,
        // indiceEstrela ends at 3, the fourth star gets the fraction 0.7, and since that is at
        // least 0.6 it shows estrela_mais_meia.
        int star = (int) i_star;
        // Every star is reset to grey first, because holders are recycled and may still show the
        // previous row's rating.
        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        indiceEstrela = 0;
        // Ratings below 0.5 skip the loop, leaving indiceEstrela at 0 so any fraction goes on the
        // first star: 0.3 gives estrela_menos_meia there.
        if (i_star >= 0.5) {
            for (indiceEstrela = 0; indiceEstrela < (int) i_star; indiceEstrela++) {
                if (indiceEstrela == 0) {
                    holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 1) {
                    holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 2) {
                    holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 3) {
                    holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (indiceEstrela == 4) {
                    holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }
        // indiceEstrela is 0-based, so index 3 selects star_preview4, the star right after the
        // filled ones.
        ImageView theStar = getNextStar(indiceEstrela, holder);
        float numero = i_star - star;
        // A whole-number rating has no fraction, so no partial star is drawn. Fractions under 0.4
        // get the less-than-half image, 0.4 up to under 0.6 the half image, and 0.6 or more the
        // more-than-half image.
        if (numero > 0) {
            double decimal = numero;
            if (decimal < 0.4) {
                theStar.setImageResource(R.drawable.estrela_menos_meia);
            } else if (decimal >= 0.4 && decimal < 0.6) {
                theStar.setImageResource(R.drawable.estrela_meia);
            } else {
                theStar.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Maps a 0-based index to star_preview1 through star_preview5; any value outside 0 to 4
     * returns null.
     */
    private static ImageView getNextStar(int star, ViewHolder holder) {
        ImageView nextStar = null;
        if (star == 0) {
            nextStar = holder.star_preview1;
        }
        if (star == 1) {
            nextStar = holder.star_preview2;
        }
        if (star == 2) {
            nextStar = holder.star_preview3;
        }
        if (star == 3) {
            nextStar = holder.star_preview4;
        }
        if (star == 4) {
            nextStar = holder.star_preview5;
        }

        return nextStar;
    }

    /**
     * Holds the "did you mean" row views of layout_busca_sugestao.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        private RelativeLayout aviso_vc_quis_dizer = null;
        private TextViewCheckItOut voce_quis_dizer = null;
        private LinearLayout procurar_por = null;

        public ViewHolder4(View itemView) {
            super(itemView);
            aviso_vc_quis_dizer = (RelativeLayout) itemView.findViewById(R.id.aviso_vc_quis_dizer);
            voce_quis_dizer = (TextViewCheckItOut) itemView.findViewById(R.id.voce_quis_dizer);
            procurar_por = (LinearLayout) itemView.findViewById(R.id.procurar_por);
        }
    }

    /**
     * Holds the place suggestion row views of layout_locais_sugeridos.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        private LinearLayout local_sugeridos = null;
        private TextViewCheckItOut local = null;
        private TextView latitude = null;
        private TextView longitude = null;

        public ViewHolder3(View itemView) {
            super(itemView);
            local_sugeridos = (LinearLayout) itemView.findViewById(R.id.local_sugeridos);
            local = (TextViewCheckItOut) itemView.findViewById(R.id.local);
            latitude = (TextView) itemView.findViewById(R.id.latitude);
            longitude = (TextView) itemView.findViewById(R.id.longitude);
        }
    }

    /**
     * Holds every optional part of layout_aviso_recyclerview_topo; configureViewHolder2 shows or
     * hides them by notice type.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private LinearLayout area_aviso = null;
        private TextViewCheckItOut aviso = null;
        private TextViewCheckItOut aviso_range = null;
        private LinearLayout load_icon = null;
        private FrameLayout sem_resultado = null;
        private FrameLayout sem_resultado_localizacao = null;
        private LinearLayout adicionar_estabelecimento = null;
        private LinearLayout aviso_feed = null;

        public ViewHolder2(View itemView) {
            super(itemView);
            aviso_range = (TextViewCheckItOut) itemView.findViewById(R.id.aviso_range);
            area_aviso = (LinearLayout) itemView.findViewById(R.id.area_aviso);
            aviso = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);
            load_icon = (LinearLayout) itemView.findViewById(R.id.load_icon);
            sem_resultado = (FrameLayout) itemView.findViewById(R.id.sem_resultado);
            sem_resultado_localizacao = (FrameLayout) itemView.findViewById(R.id.sem_resultado_localizacao);
            adicionar_estabelecimento = (LinearLayout) itemView.findViewById(R.id.adicionar_estabelecimento);
            aviso_feed = (LinearLayout) itemView.findViewById(R.id.aviso_feed);
        }
    }

    /**
     * Asks the Google Places Details endpoint for the place, reads result.geometry.location lat
     * and lng and result.formatted_address, then passes them to setLocalCidade.
     */
    private void getGeolocalizacaoGooglePacePorPaceId(String placeid) {
        try {

            String url = Path.getEnderecoGoogle() + "/maps/api/place/details/json?input=bar&placeid="+placeid+"&key=YOUR_GOOGLE_PLACES_API_KEY&";
            URL endereco = new URL(url);
            // Same URI rebuild as for the logo, quoting characters in the place id that are
            // illegal in a query.
            URI uri = new URI(endereco.getProtocol(), endereco.getUserInfo(), endereco.getHost(), endereco.getPort(), endereco.getPath(), endereco.getQuery(), endereco.getRef());
            endereco = uri.toURL();


            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(endereco).build();

            Call call = client.newCall(request);
            // OkHttp runs this callback on a background thread, so no views are touched here; the
            // UI update happens in the Volley callback of setLocalCidade, which Volley delivers on
            // the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException erro) {
                    erro.printStackTrace();
                }
                @Override
                public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());

                        if(jsonObject.has("result")) {
                            JSONObject geometry = jsonObject.getJSONObject("result");
                            if (geometry != null) {
                                // getJSONObject throws JSONException when a key is missing, which
                                // the catch below logs, so a response without geometry or location
                                // simply does nothing.
                                JSONObject location = geometry.getJSONObject("geometry");
                                if(location != null){
                                    JSONObject objetoLatLng = location.getJSONObject("location");
                                    setLocalCidade(objetoLatLng.getString("lat"), objetoLatLng.getString("lng"), context, geometry.getString("formatted_address"));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CHECKITOUT", "Erro :: getDadosMenu "+ e.getMessage());
        }
    }

    /**
     * Turns coordinates into the webservice's city id and, when the response has an id, hands
     * location and address to the host screen. Nothing runs when activity is null.
     */
    public void setLocalCidade(final String latitude, final String longitude, Context context, final String address_cidade){
        if(activity != null) {
            // This uses the shared Volley queue from Global, so no new queue threads are started
            // per tap.
            RequestQueue queue = Global.getIntance().getRequestQueue();
            if (queue != null) {
                try {
                    Usuario usuario = new Usuario(activity);
                    // Coordinates are joined in as the text read from the Places response, along
                    // with the user's webservice hash.
                    String url = Path.getEnderecoWebservice() + "/ajax/get_local_cidade?lat=" + latitude + "&lng=" + longitude + "&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
                    URL endereco = new URL(url);
                    URI uri = new URI(endereco.getProtocol(), endereco.getUserInfo(), endereco.getHost(), endereco.getPort(), endereco.getPath(), endereco.getQuery(), endereco.getRef());
                    endereco = uri.toURL();
                    JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, endereco.toString(), new JSONObject(),
                            new com.android.volley.Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        if (response.has("id")) {

                                            // The adapter's activity must be a
                                            // FragmentActivityExplorar here, or the cast throws.
                                            FragmentActivityExplorar frag = ((FragmentActivityExplorar)activity);
                                            frag.setLocalidade(false, latitude, longitude, address_cidade, response.getString("id"));


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors go to Network.BasicNetworkPerformRequest only; the selected
                            // location stays unchanged.
                            Network.BasicNetworkPerformRequest(error);
                        }
                    }
                    );
                    request.setTag("get_local_cidade");
                    request.setRetryPolicy(Network.timeOutConexao());
                    queue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



}
