/*
 * Shows a mixed list of search results in a RecyclerView, picking a layout from each element's
 * runtime class: establishment cards, notice or status rows, suggested places, and a "did you
 * mean" row. onCreateViewHolder inflates one layout and holder per view type, and onBindViewHolder
 * dispatches to one configureViewHolder method per type. Establishment cards draw a five-star
 * rating through setStar and getNextStar. On tap, a card either requests camera and storage
 * permissions or opens the Checkpoint activity with the card's data. Tapping a suggested place
 * fetches its coordinates over HTTP and hands them to the fragment held in the shared static
 * field.
 */
package br.com.MelveRen.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentExplorar;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Texto;
import br.com.velrino.Checkpoint;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExplorarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every instance shares one fragment. Each constructor call replaces it. Both the
     * card tap and the place-details callback read it when they run, not when the row was bound.
     */
    public static FragmentExplorar contextfragment;

    //VARIÁVEIS
    private ArrayList<Object> ADAPTER  = null;
    /**
     * Written by setStar. After its fill loop, the value left here is the index of the first
     * unfilled star, which getNextStar turns into the view for the fractional part.
     */
    private int q = 0;

    Context context    = null;
    AbaTopoPaginaDoDia clicouNaAba = null;
    AbrirMapa abrirMapa = null;
    HashMap<String, String> dados = null;
    /**
     * Day number kept as a string from the constructor. The card tap parses it with
     * Integer.valueOf, so a non-numeric value throws NumberFormatException at tap time, not at
     * construction.
     */
    String diaDaSemana = "";

    private boolean isShowTag = false;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. They must stay distinct from each other and from -1, the code given to
     * unknown elements.
     */
    private final int FEED = 1;
    private final int AVISO = 2;
    private final int LOCAIS = 3;
    private final int SUGESTAO_BUSCA = 4;

    /**
     * Serves as the Context handed to the establishment holder and as the target of the permission
     * checks and requests, so it must be a live Activity while cards can be tapped.
     */
    Activity activity = null;

    public ExplorarAdapter(ArrayList<Object> myDataset, Context context, Activity activity, String diaDaSemana, FragmentExplorar contextfragment) {
        // The caller's list is kept by reference, not copied. Later additions or removals show up
        // through getItemCount and getItemViewType, but the caller still has to call the
        // RecyclerView notify methods for the view to refresh.
        ADAPTER  = myDataset;
        this.context = context;
        this.diaDaSemana = diaDaSemana;
        // Writes the static field through this, replacing the fragment that any earlier adapter
        // set.
        this.contextfragment = contextfragment;
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof tests run in this order, so an element matching more than one class gets
        // the first match. Null and any other class fall through to -1.
        if(ADAPTER.get(position) instanceof EstabelecimentoBusca){
            return FEED;
        }else if(ADAPTER.get(position) instanceof LocalizacaoGoogle){
            return LOCAIS;
        }else if(ADAPTER.get(position) instanceof AvisoAdapter){
            return AVISO;
        }else if(ADAPTER.get(position) instanceof SugestaoBusca){
            return SUGESTAO_BUSCA;
        } else{
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a view type other than the four codes no case matches, and the holder stays null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        switch (viewType) {
            case FEED:
                view = inflater.inflate(R.layout.layout_feed_favoritos, parent, false);
                // Only the establishment holder receives the Activity, which it keeps as its
                // context.
                viewHolder = new ExplorarAdapter.ViewHolder(view, activity);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_aviso_recyclerview_topo, parent, false);
                viewHolder = new ExplorarAdapter.ViewHolder2(view);
                break;
            case LOCAIS:
                view = inflater.inflate(R.layout.layout_locais_sugeridos, parent, false);
                viewHolder = new ExplorarAdapter.ViewHolder3(view);
                break;
            case SUGESTAO_BUSCA:
                view = inflater.inflate(R.layout.layout_busca_sugestao, parent, false);
                viewHolder = new ExplorarAdapter.ViewHolder4(view);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's own view type, set from getItemViewType when the holder was
        // created. Each cast therefore matches the class built in onCreateViewHolder.
        switch (viewHolder.getItemViewType()) {
            case FEED:
                configureViewHolder1((ExplorarAdapter.ViewHolder) viewHolder, position);
                break;
            case AVISO:
                configureViewHolder2((ExplorarAdapter.ViewHolder2) viewHolder, position);
                break;
            case LOCAIS:
                configureViewHolder3((ExplorarAdapter.ViewHolder3) viewHolder, position);
                break;
            case SUGESTAO_BUSCA:
                configureViewHolder4((ExplorarAdapter.ViewHolder4) viewHolder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    /**
     * Binds a suggested place. It shows the place's description and, on tap, looks up the place's
     * coordinates by its place id.
     */
    private void configureViewHolder3(ExplorarAdapter.ViewHolder3 viewHolder, int position) {
        // The instanceof test is already false for null, so a null element leaves the row unbound.
        if(ADAPTER.get(position) != null && ADAPTER.get(position) instanceof LocalizacaoGoogle) {
            final LocalizacaoGoogle dados = (LocalizacaoGoogle) ADAPTER.get(position);
            viewHolder.local_sugeridos.setVisibility(View.VISIBLE);
            viewHolder.local.setText(dados.getDescription());
            viewHolder.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lookup is asynchronous. The click returns at once, and the coordinates
                    // reach the fragment later, if the response parses.
                    getGeolocalizacaoGooglePacePorPaceId(dados.getPlaceId());
                }
            });
        }
    }

    /**
     * Binds the "did you mean" row. With an empty suggestion the text is left as the layout or an
     * earlier bind of this holder left it.
     */
    private void configureViewHolder4(ExplorarAdapter.ViewHolder4 viewHolder, int position) {
        if(ADAPTER.get(position) != null && ADAPTER.get(position) instanceof SugestaoBusca) {
            final SugestaoBusca dados = (SugestaoBusca) ADAPTER.get(position);
            // getVcQuisDizer must not return null here, or isEmpty throws NullPointerException.
            if(!dados.getVcQuisDizer().isEmpty()) {
                viewHolder.voce_quis_dizer.setText(dados.getVcQuisDizer());
                viewHolder.procurar_por.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }
    }

    /**
     * Binds a notice row by its type string. "avisoMarcacao" shows the notice area and its text,
     * "avisoRange" shows the area without text, and "loadIcon" hides both. "paginacao" shows the
     * loading indicator and "not_result" the no-result frame.
     */
    private void configureViewHolder2(ExplorarAdapter.ViewHolder2 viewHolder, int position) {
        if(ADAPTER.get(position) != null && ADAPTER.get(position) instanceof AvisoAdapter) {
            AvisoAdapter dados = (AvisoAdapter) ADAPTER.get(position);
            // Each branch sets only the views it names; the others keep the visibility from the
            // inflated layout or from a previous bind of this recycled holder. A null type throws
            // NullPointerException on equals.
            if (dados.getTipoAviso().equals("avisoMarcacao")) {
                viewHolder.area_aviso.setVisibility(View.VISIBLE);
                viewHolder.aviso.setVisibility(View.VISIBLE);
                viewHolder.aviso.setText(dados.getAviso());
            } else if (dados.getTipoAviso().equals("avisoRange")) {
                viewHolder.area_aviso.setVisibility(View.VISIBLE);
                viewHolder.aviso.setVisibility(View.GONE);
            } else if (dados.getTipoAviso().equals("loadIcon")) {
                viewHolder.area_aviso.setVisibility(View.GONE);
                viewHolder.aviso.setVisibility(View.GONE);
            } else if (dados.getTipoAviso().equals("paginacao")) {
                viewHolder.load_icon.setVisibility(View.VISIBLE);
            } else if (dados.getTipoAviso().equals("not_result")) {
                viewHolder.sem_resultado.setVisibility(View.VISIBLE);
            }

            // Tested apart from the chain above. Since the type strings all differ, at most one of
            // the two blocks changes anything for a given row.
            if (dados.getTipoAviso().equals("not_result_localizacao")) {
                viewHolder.sem_resultado_localizacao.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds an establishment card: name, checkpoint count, category, rating text and stars, queue
     * colour, logo, and the tap handler that opens the Checkpoint screen.
     */
    private void configureViewHolder1(final ExplorarAdapter.ViewHolder viewHolder, int position) {
        if(ADAPTER.get(position) instanceof EstabelecimentoBusca) {
            // The same layout also carries an area and a notice view; for an establishment both
            // are hidden and the card is shown.
            viewHolder.area.setVisibility(View.GONE);
            viewHolder.aviso.setVisibility(View.GONE);
            viewHolder.card_view.setVisibility(View.VISIBLE);
            final EstabelecimentoBusca dados = (EstabelecimentoBusca) ADAPTER.get(position);
            // The name goes through Texto.limitarCaracteres with a limit of 35; the category below
            // uses 15.
            viewHolder.estabelecimento_nome.setText(Texto.limitarCaracteres(dados.getNome(), 35));
            Log.d("...", "dados: "+ dados);


            String distancia = "";
            if (dados.getDistance() != null && !dados.getDistance().isEmpty()) {
                distancia = dados.getDistance();
            }
            // The count is concatenated as it comes, so 12 gives "12 Checkpoints".
            viewHolder.quant_checkpoints.setText(dados.getQuantCheckpoints()+" Checkpoints");

            String localizacao = "";
            // Prefers the neighbourhood, then the street address, then the city, taking the first
            // that is non-empty. Each getter must return non-null, because length() is called on
            // it.
            if (dados.getBairro().length() > 0) {
                localizacao = dados.getBairro();
            } else if (dados.getEndereco().length() > 0) {
                localizacao = dados.getEndereco();
            } else if (dados.getCidade().length() > 0) {
                localizacao = dados.getCidade();
            }

            viewHolder.categoria_tipo.setText(Texto.limitarCaracteres(dados.getTipo(), 15));
            viewHolder.media.setText(dados.getStars());

            // The item's own day-of-week string is parsed as an integer to pick the queue text
            // colour from CoresDinamicas. A non-numeric day throws NumberFormatException during
            // binding.
            viewHolder.fila.setTextColor(CoresDinamicas.getCorFonteNoDoDia(Integer.valueOf(dados.getDiaDaSemana())));
            // The stars string is shown as text and also parsed as a float, so it must be numeric,
            // for example "3.7". Otherwise Float.valueOf throws NumberFormatException.
            setStar(Float.valueOf(dados.getStars()), viewHolder);

            try {

                URL url = new URL(dados.getImg());
                // Rebuilding through the multi-argument URI constructor percent-encodes characters
                // such as spaces. For example, "fachada nova.jpg" becomes "fachada%20nova.jpg". A
                // null or malformed image address throws, and the default facade image is shown.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                // Picasso shows the default facade while loading and shows it again if the
                // download fails.
                Picasso.with(context).load(url.toString()).placeholder(R.drawable.fachada_default).error(R.drawable.fachada_default).into(viewHolder.logo);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Cancelling first stops an earlier Picasso load into this recycled ImageView from
                // finishing later and covering the default image.
                Picasso.with(context).cancelRequest(viewHolder.logo);
                viewHolder.logo.setImageResource(R.drawable.fachada_default);
            }

            // The listener captures this bind's dados. Rebinding the holder replaces the listener,
            // so a tap always uses the establishment currently shown.
            viewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passed to requestPermissions, so the grant result reaches the Activity's
                    // onRequestPermissionsResult with this code.
                    int CAMERA_REQUEST_CODE = 222;

                    // Runtime permissions exist only from API 23. Below that every check is false
                    // and the tap opens Checkpoint directly. From API 23, both missing requests
                    // both, only camera missing requests camera, and only storage missing requests
                    // storage. A tap that triggers a request does not open the screen; the user
                    // must tap again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
                        } else {
                            // Usuario is built from the context to supply the logged-in user's
                            // hash, id and stored coordinates for the extras.
                            final Usuario usuario = new Usuario(context);
                            final Intent intent = new Intent(context, Checkpoint.class);
                            // With CLEAR_TOP and SINGLE_TOP, an existing Checkpoint instance in
                            // the task is brought forward with the activities above it cleared. It
                            // then gets the new extras through onNewIntent instead of being
                            // recreated.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle b = new Bundle();
                            b.putString("EMAIL", "");
                            b.putString("SENHA", "");
                            b.putString("HASH", usuario.getHashWebservice());
                            b.putString("USUARIO_ID", usuario.getIdUserLogado());
                            b.putString("LIMITE_CARACTERE", "0");
                            b.putString("LATITUDE", usuario.getLatitude());
                            b.putString("LONGITUDE", usuario.getLongitude());
                            b.putString("CIDADE", dados.getCidade());
                            b.putString("ESTABELECIMENTO_ID", dados.getEstabelecimentoId());
                            b.putString("ESTABELECIMENTO_NOME", dados.getNome());
                            b.putString("ESTABELECIMENTO_ENDERECO", "");
                            b.putString("ATRIBUTO_ID1", dados.getAttr1());
                            b.putString("ATRIBUTO_ID2", dados.getAttr2());
                            b.putString("ATRIBUTO_ID3", dados.getAttr3());
                            b.putString("ATRIBUTO_ID4", dados.getAttr4());
                            b.putString("ATRIBUTO_NOME1", dados.getAttrNome1());
                            b.putString("ATRIBUTO_NOME2", dados.getAttrNome2());
                            b.putString("ATRIBUTO_NOME3", dados.getAttrNome3());
                            b.putString("ATRIBUTO_NOME4", dados.getAttrNome4());
                            // Uses the adapter's day string, not the card's, converted by
                            // CompatibilidadeDia.diaDaSemanaPHPParaJava and stored back as a
                            // string.
                            b.putString("dia_da_semana", String.valueOf(CompatibilidadeDia.diaDaSemanaPHPParaJava(Integer.valueOf(diaDaSemana))));
                            b.putString("open", "APP");
                            b.putString("GRUPO1", dados.getGrupo1());
                            b.putString("GRUPO2", dados.getGrupo2());
                            b.putString("GRUPO3", dados.getGrupo3());
                            b.putString("GRUPO4", dados.getGrupo4());
                            b.putString("NIVEL", dados.getNivelUsuario());
                            b.putString("COR1", dados.getCor1());
                            b.putString("COR2", dados.getCor2());
                            b.putString("COR3", dados.getCor3());
                            b.putString("COR4", dados.getCor4());
                            intent.putExtras(b);
                            // Started through the fragment, not the Activity, so the result for
                            // request code 574 is delivered to the fragment's onActivityResult.
                            contextfragment.startActivityForResult(intent, 574);
                        }
                    }
                }
            });
        }
    }


    // Fills whole stars up to the integer part, then a partial star for the fraction
    public void setStar(float valorCientificoStar, ExplorarAdapter.ViewHolder viewHolder){
        // Truncates toward zero, so 3.7 gives 3.
        int estrelasInteiras = (int) valorCientificoStar;

        // All five stars are reset to grey first, because the holder is recycled and may still
        // show an earlier rating.
        viewHolder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        // Reset before the loop so that a rating below 0.5, which skips the loop, leaves 0 and
        // puts any partial star on the first star.
        q = 0;
        if(valorCientificoStar >= 0.5) {
            // Worked example: 3.7 fills stars 1 to 3 and leaves q at 3, while 4.5 fills four and
            // leaves q at 4. The index checks stop at 4, so at most five stars are filled.
            for (q = 0; q < estrelasInteiras; q++) {
                if (q == 0) viewHolder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                if (q == 1) viewHolder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                if (q == 2) viewHolder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                if (q == 3) viewHolder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                if (q == 4) viewHolder.star_preview5.setImageResource(R.drawable.estrela_inteira);
            }
        }


        // For 5.0, q ends at 5 and getNextStar returns null. The fraction is then zero, so the
        // null is never used.
        ImageView proximaEstrela = getNextStar(q, viewHolder);

        // Examples: 3.7 leaves about 0.7, drawn as more than half, and 4.5 leaves 0.5, a half
        // star. 0.3 leaves 0.3 on the first star, drawn as less than half. A whole number leaves 0
        // and draws no partial star.
        float resto = valorCientificoStar - estrelasInteiras;
        if(resto > 0) {
            if (resto < 0.4) {
                proximaEstrela.setImageResource(R.drawable.estrela_menos_meia);
            } else if (resto >= 0.4 && resto < 0.6) {
                proximaEstrela.setImageResource(R.drawable.estrela_meia);
            } else {
                proximaEstrela.setImageResource(R.drawable.estrela_mais_meia);
            }
        }
    }

    /**
     * Maps a zero-based index from 0 to 4 to star_preview1 through star_preview5. Any other index
     * returns null.
     */
    private static ImageView getNextStar(int i, ExplorarAdapter.ViewHolder viewHolder){
        ImageView currentStar = null;
        switch (i){
            case 0:
                currentStar = viewHolder.star_preview1;
                break;
            case 1:
                currentStar = viewHolder.star_preview2;
                break;
            case 2:
                currentStar = viewHolder.star_preview3;
                break;
            case 3:
                currentStar = viewHolder.star_preview4;
                break;
            case 4:
                currentStar = viewHolder.star_preview5;
                break;
        }
        return currentStar;
    }

    /**
     * Asks the place-details endpoint about one place id. If the JSON holds
     * result.geometry.location, it passes that lat and lng, with the formatted address, to the
     * fragment.
     */
    private void getGeolocalizacaoGooglePacePorPaceId(String placeId) {
        final String  API_KEY      = "YOUR_API_KEY";
        try {
            // placeId is appended without encoding. Rebuilding through the multi-argument URI
            // constructor below percent-encodes characters that are illegal in a URL, such as
            // spaces.
            String url = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/details/json?input=bar&placeid="+placeId+"&key="+API_KEY+"&";
            URL Url = new URL(url);
            URI uri = new URI(Url.getProtocol(), Url.getUserInfo(), Url.getHost(), Url.getPort(), Url.getPath(), Url.getQuery(), Url.getRef());
            Url = uri.toURL();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(Url).build();
            Call call = client.newCall(request);
            // enqueue returns immediately. OkHttp later calls onFailure or onResponse on its own
            // background thread, not the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures are only printed; the fragment is not told.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // getJSONObject and getString throw JSONException when a key is missing. A
                        // result lacking geometry, location, lat, lng or formatted_address
                        // therefore ends in the catch below, and nothing reaches the fragment.
                        JSONObject raiz = new JSONObject(response.body().string().toString());
                        if (raiz.has("result")) {
                            JSONObject result = raiz.getJSONObject("result");
                            if (result != null) {
                                JSONObject geometry = result.getJSONObject("geometry");
                                if (geometry != null) {
                                    JSONObject location = geometry.getJSONObject("location");
                                    Log.d("...", "Deveria acontecer algo aqui!!!!! location: "+location);
                                    // The static fragment is read when the response arrives and is
                                    // called on the OkHttp thread. lat and lng are passed as
                                    // strings.
                                    contextfragment.setLocalidade(location.getString("lat"), location.getString("lng"), result.getString("formatted_address"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // Reached for a malformed URL or URI built above, in which case the request is never
            // sent.
            ex.printStackTrace();
            Log.d("CHECKITOUT", "Erro :: getDadosMenu " + ex.getMessage());
        }
    }


    //VIEW HOLDER
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextViewCheckItOutThick estabelecimento_nome;
        public TextViewCheckItOut distancia;
        public TextViewCheckItOut quant_checkpoints;
        public TextViewCheckItOut faixa;
        public TextViewCheckItOut categoria_tipo;
        public TextViewCheckItOut media;
        public ImageView        star_preview1;
        public ImageView        star_preview2;
        public ImageView        star_preview3;
        public ImageView        star_preview4;
        public ImageView        star_preview5;
        public TextViewCheckItOut fila;
        public TextViewCheckItOut is_aberto;
        private TextView estabelecimento_id;
        private TextView nome;
        LinearLayout area = null;
        LinearLayout area_aviso = null;
        /**
         * Receives the Activity from onCreateViewHolder.
         */
        Context context = null;
        TextViewCheckItOut aviso = null;
        CardView card_view           = null;
        FrameLayout openMapa         = null;
        LinearLayout animacao_load   = null;
        GridLayout feed_marcados     = null;
        LinearLayout pontos_menu_genero = null;
        private LinearLayout main = null;
        ImageView        logo = null;
        TextViewCheckItOut horario = null;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context          = context;
            // Every view is looked up once here and reused on each bind. An id absent from the
            // inflated layout leaves its field null.
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.estabelecimento_nome = (TextViewCheckItOutThick) itemView.findViewById(R.id.estabelecimento_nome);
            this.distancia = (TextViewCheckItOut) itemView.findViewById(R.id.distancia);
            this.quant_checkpoints = (TextViewCheckItOut) itemView.findViewById(R.id.quant_checkpoints);
            this.faixa = (TextViewCheckItOut) itemView.findViewById(R.id.faixa);
            this.categoria_tipo = (TextViewCheckItOut) itemView.findViewById(R.id.categoria_tipo);
            this.media = (TextViewCheckItOut) itemView.findViewById(R.id.media);
            this.star_preview1 = (ImageView) itemView.findViewById(R.id.star_preview1);
            this.star_preview2 = (ImageView) itemView.findViewById(R.id.star_preview2);
            this.star_preview3 = (ImageView) itemView.findViewById(R.id.star_preview3);
            this.star_preview4 = (ImageView) itemView.findViewById(R.id.star_preview4);
            this.star_preview5 = (ImageView) itemView.findViewById(R.id.star_preview5);
            this.fila = (TextViewCheckItOut) itemView.findViewById(R.id.fila);
            this.is_aberto = (TextViewCheckItOut) itemView.findViewById(R.id.is_aberto);
            this.estabelecimento_id = (TextView) itemView.findViewById(R.id.estabelecimento_id);
            this.nome = (TextView) itemView.findViewById(R.id.nome);
            this.area = (LinearLayout) itemView.findViewById(R.id.area);
            this.area_aviso = (LinearLayout) itemView.findViewById(R.id.area_aviso);
            this.aviso = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);
            this.openMapa    = (FrameLayout) itemView.findViewById(R.id.openMapa);
            this.animacao_load = (LinearLayout) itemView.findViewById(R.id.animacao_load);
            this.feed_marcados = (GridLayout) itemView.findViewById(R.id.feed_marcados);
            this.pontos_menu_genero = (LinearLayout) itemView.findViewById(R.id.pontos_menu_genero);
            this.logo = (ImageView) itemView.findViewById(R.id.logo);
            this.horario = (TextViewCheckItOut) itemView.findViewById(R.id.horario);
        }
    }

    /**
     * Holder for the "did you mean" row, bound by configureViewHolder4.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        private RelativeLayout aviso_vc_quis_dizer = null;
        private TextViewCheckItOut voce_quis_dizer = null;
        private LinearLayout procurar_por     = null;

        public ViewHolder4(View itemView) {
            super(itemView);
            this.aviso_vc_quis_dizer = (RelativeLayout) itemView.findViewById(R.id.aviso_vc_quis_dizer);
            this.voce_quis_dizer = (TextViewCheckItOut) itemView.findViewById(R.id.voce_quis_dizer);
            this.procurar_por = (LinearLayout) itemView.findViewById(R.id.procurar_por);
        }
    }

    /**
     * Holder for a suggested-place row. configureViewHolder3 makes local_sugeridos visible and
     * sets its click.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        private LinearLayout local_sugeridos = null;
        private TextViewCheckItOut local = null;
        private TextView latitude = null;
        private TextView longitude = null;

        public ViewHolder3(View itemView) {
            super(itemView);
            this.local_sugeridos = (LinearLayout) itemView.findViewById(R.id.local_sugeridos);
            this.local = (TextViewCheckItOut) itemView.findViewById(R.id.local);
            this.latitude = (TextView) itemView.findViewById(R.id.latitude);
            this.longitude = (TextView) itemView.findViewById(R.id.longitude);
        }
    }

    /**
     * Holder for notice rows. configureViewHolder2 toggles the visibility of these areas by notice
     * type.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private LinearLayout area_aviso = null;
        private TextViewCheckItOut aviso = null;
        private TextViewCheckItOut aviso_range = null;
        private LinearLayout load_icon = null;
        private FrameLayout sem_resultado = null;
        private FrameLayout sem_resultado_localizacao = null;

        public ViewHolder2(View itemView) {
            super(itemView);
            this.aviso_range = (TextViewCheckItOut) itemView.findViewById(R.id.aviso_range);
            this.area_aviso  = (LinearLayout) itemView.findViewById(R.id.area_aviso);
            this.aviso       = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);
            this.load_icon = (LinearLayout) itemView.findViewById(R.id.load_icon);
            this.sem_resultado = (FrameLayout) itemView.findViewById(R.id.sem_resultado);
            this.sem_resultado_localizacao = (FrameLayout) itemView.findViewById(R.id.sem_resultado_localizacao);
        }
    }
}
