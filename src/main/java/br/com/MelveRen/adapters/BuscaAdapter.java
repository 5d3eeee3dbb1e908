/*
 * Drives one RecyclerView search list that mixes six kinds of row objects in a single
 * ArrayList<Object>. getItemViewType maps each element's runtime class to a view-type constant,
 * onCreateViewHolder inflates the matching layout into a holder, and onBindViewHolder sends the
 * holder to the configureViewHolderN method for that type. The list is the caller's own object,
 * held by reference, and clearData empties it in place before notifying the adapter. Row clicks go
 * to the fragment (top suggestions), to the global activity (establishment cards), or to a Place
 * Details HTTP request whose answer stores a city location and closes the search. Star rows are
 * drawn from a float score by setStar and setStarDestque.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.SugestaoTopo;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentTopo;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Estrela;
import br.com.MelveRen.utils.Geolocalizacao;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BuscaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Activity used by onCreateViewHolder to inflate layouts and by Picasso to load row images.
     */
    Activity context = null;
    /**
     * Rows of mixed types, indexed by adapter position. The constructor stores the caller's list
     * object, not a copy, so clearData changes the caller's list too.
     */
    ArrayList<Object> estabelecimentos = null;
    /**
     * Filled by the constructor, but onCreateViewHolder declares its own local inflater with the
     * same name and uses that.
     */
    private static LayoutInflater inflater = null;
    private EditTextCheckItOut form_cidade = null;
    /**
     * Receives setBuscarTag on top-suggestion clicks and fecharBusca after a place lookup. Only
     * the lookup callback checks it for null.
     */
    FragmentTopo contextFragment = null;

    /**
     * Star cursor shared between the fill loop in setStar and the getNextStarBusca call after it.
     * setStar resets it to 0 before each use.
     */
    private int q = 0;
    /**
     * Global singleton. Its getActivity result is cast to ActivityGlobal when an establishment
     * card is clicked.
     */
    Global aplicacao = Global.getIntance();

    public BuscaAdapter(Activity context, FragmentTopo contextFragment, ArrayList<Object> estabelecimentos) {
        this.context = context;

        this.estabelecimentos = estabelecimentos;
        inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contextFragment = contextFragment;
    }


    /**
     * View-type codes. getItemViewType returns them and both switch statements match on them, so
     * the six values must stay distinct.
     */
    private final int SUGESTAO = 0;
    private final int RESULTADO_BUSCA = 1;
    private final int AVISO = 2;
    private final int ATRIBUTO = 3;
    private final int SUGESTAO_BUSCA = 4;
    private final int LOCAIS = 5;

    /**
     * Holder for a top-suggestion row: a clickable table, an icon and a label.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        private TableLayout sugestoes_busca_topo = null;
        private TextViewCheckItOut label = null;
        private ImageView icone = null;

        public ViewHolder1(View view) {

            super(view);
            this.sugestoes_busca_topo = (TableLayout) view.findViewById(R.id.sugestoes_busca_topo);
            this.label = (TextViewCheckItOut) view.findViewById(R.id.label);
            this.icone = (ImageView) view.findViewById(R.id.icone);

        }

    }

    /**
     * Binds a SugestaoTopo. If the element at i is null or another type, nothing is set and the
     * recycled holder keeps its old content. The click listener is replaced on every bind, so it
     * always captures the item currently at this position.
     */
    private void configureViewHolder1(ViewHolder1 holder, final int i) {

        if(estabelecimentos.get(i) != null && estabelecimentos.get(i) instanceof SugestaoTopo) {

            final SugestaoTopo dados = (SugestaoTopo) estabelecimentos.get(i);


            holder.sugestoes_busca_topo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contextFragment.setBuscarTag(dados);
                }
            });
            // getIcone is used as a drawable resource id, and getLabel is used as the label text.
            holder.icone.setImageResource(dados.getIcone());
            holder.label.setText(dados.getLabel());

        }
    }

    /**
     * Holder for an establishment result card: text fields, a pin, a logo and five star images
     * filled by setStar.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        private CardView card_view = null;

        private TextViewCheckItOutThick estabelecimento_nome = null;
        private TextViewCheckItOut distancia = null;
        private TextViewCheckItOut quant_checkpoints = null;
        private TextViewCheckItOut endereco_formatado = null;
        private TextViewCheckItOut faixa = null;
        private TextViewCheckItOut categoria_tipo = null;

        private TextViewCheckItOut media = null;
        private ImageView pino = null;
        private TextViewCheckItOut fila = null;

        private ImageView logo = null;
        private ImageView star_preview1 = null,
                star_preview2 = null,
                star_preview3 = null,
                star_preview4 = null,
                star_preview5 = null;

        public ViewHolder2(View v) {

            super(v);

            this.card_view = (CardView) v.findViewById(R.id.card_view);

            this.estabelecimento_nome = (TextViewCheckItOutThick) v.findViewById(R.id.estabelecimento_nome);
            this.distancia = (TextViewCheckItOut) v.findViewById(R.id.distancia);
            this.quant_checkpoints = (TextViewCheckItOut) v.findViewById(R.id.quant_checkpoints);
            this.endereco_formatado = (TextViewCheckItOut) v.findViewById(R.id.endereco_formatado);
            this.faixa = (TextViewCheckItOut) v.findViewById(R.id.faixa);
            this.categoria_tipo = (TextViewCheckItOut) v.findViewById(R.id.categoria_tipo);

            this.fila = (TextViewCheckItOut) v.findViewById(R.id.fila);
            this.media = (TextViewCheckItOut) v.findViewById(R.id.media);
            this.pino = (ImageView) v.findViewById(R.id.pino);

            this.logo = (ImageView) v.findViewById(R.id.logo);
            this.star_preview1 = (ImageView) v.findViewById(R.id.star_preview1);
            this.star_preview2 = (ImageView) v.findViewById(R.id.star_preview2);
            this.star_preview3 = (ImageView) v.findViewById(R.id.star_preview3);
            this.star_preview4 = (ImageView) v.findViewById(R.id.star_preview4);
            this.star_preview5 = (ImageView) v.findViewById(R.id.star_preview5);

        }

    }


    /**
     * The card is hidden first and shown again only after the element is confirmed to be an
     * EstabelecimentoBusca, so a null or mismatched element leaves an invisible row.
     */
    private void configureViewHolder2(ViewHolder2 holder, final int pos) {

        holder.card_view.setVisibility(View.GONE);

        if(estabelecimentos.get(pos) != null && estabelecimentos.get(pos) instanceof EstabelecimentoBusca) {

            final EstabelecimentoBusca dados = (EstabelecimentoBusca) estabelecimentos.get(pos);

            holder.card_view.setVisibility(View.VISIBLE);
            holder.estabelecimento_nome.setText(dados.getNome());
            holder.distancia.setText(dados.getDistance());
            holder.quant_checkpoints.setText(dados.getQuantCheckpoints()+" Checkpoints");

            // Only one location line is shown, picked in this order: bairro, then endereco, then
            // cidade. For example, an empty bairro with endereco "Rua X" shows "Rua X". Each
            // getter must return a non-null string because length() is called on it.
            String endereco = "";
            if(dados.getBairro().length() > 0){
                endereco = dados.getBairro();
            }else if(dados.getEndereco().length() > 0){
                endereco = dados.getEndereco();
            }else if(dados.getCidade().length() > 0){
                endereco = dados.getCidade();
            }

            // When all three fields are empty, the line is hidden. Otherwise it is made visible
            // again, because a recycled holder may have hidden it.
            if(endereco.isEmpty()){
                holder.endereco_formatado.setVisibility(View.GONE);
            }else{
                holder.endereco_formatado.setVisibility(View.VISIBLE);
                holder.endereco_formatado.setText(endereco);
            }

            holder.faixa.setText(formatarFaixa(dados.getFaixa()));
            holder.categoria_tipo.setText(dados.getTipo());

            // The same stars string is shown as text and then parsed with Float.valueOf in
            // setStar. A non-numeric value throws NumberFormatException out of the bind.
            holder.media.setText(dados.getStars());

            // The day-of-week string is parsed as an integer and picks both the pin icon and the
            // colour of the queue text.
            holder.pino.setImageResource(CoresDinamicas.getIconePinoFilaDiaDaSemana(Integer.valueOf(dados.getDiaDaSemana())));
            holder.fila.setTextColor(CoresDinamicas.getCorFonteNoDoDia(Integer.valueOf(dados.getDiaDaSemana())));
            setStar(Float.valueOf(dados.getStars()), holder);

            // Rebuilding the URL through the multi-argument URI constructor percent-encodes
            // illegal characters before Picasso loads it. Picasso shows fachada_default while
            // loading and on failure.
            try {
                String imageUrl = dados.getImg();
                URL url = new URL(imageUrl);
                // The multi-argument URI constructor percent-quotes characters that are illegal in
                // a URL, so a path such as "a b.jpg" is sent as "a%20b.jpg". A null or malformed
                // address throws, is caught below and logged, and the row shows the placeholder.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                Picasso.with(context)
                        .load(url.toString())
                        .placeholder(R.drawable.fachada_default)
                        .error(R.drawable.fachada_default)
                        .into(holder.logo);

            }catch (Exception ex){
                // Cancelling the pending Picasso request stops an earlier load into this recycled
                // ImageView from replacing the default image set next.
                ex.printStackTrace();
                Picasso.with(context).cancelRequest(holder.logo);
                holder.logo.setImageResource(R.drawable.fachada_default);
            }
            // A card click opens the establishment through the global activity, passing its id and
            // day of week.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ActivityGlobal)aplicacao.getActivity()).abrirEstabelecimento(dados.getEstabelecimentoId(), dados.getDiaDaSemana());

                }
            });

        }

    }


    /**
     * Holder for a notice row that holds both a loading indicator and a "no result" frame.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {

        private LinearLayout load_icon = null;
        private FrameLayout sem_resultado = null;

        public ViewHolder3(View view) {
            super(view);
            this.load_icon = (LinearLayout) view.findViewById(R.id.load_icon);
            this.sem_resultado = (FrameLayout) view.findViewById(R.id.sem_resultado);
        }

    }

    /**
     * Both views are hidden first and at most one is shown: "paginacao" shows the loader and
     * "not_result" shows the empty frame. Any other tipo, or a non-AvisoBusca element, leaves the
     * row blank. A null tipo throws when equals is called.
     */
    private void configureViewHolder3(ViewHolder3 holder, final int pos) {

        holder.load_icon.setVisibility(View.GONE);
        holder.sem_resultado.setVisibility(View.GONE);

        if(estabelecimentos.get(pos) != null && estabelecimentos.get(pos) instanceof AvisoBusca) {

            AvisoBusca dados = (AvisoBusca) estabelecimentos.get(pos);

            if(dados.getTipoAviso().equals("paginacao")){
                holder.load_icon.setVisibility(View.VISIBLE);
            }else if(dados.getTipoAviso().equals("not_result")){
                holder.sem_resultado.setVisibility(View.VISIBLE);

            }

        }


    }

    /**
     * Holder for an attribute result: attribute name, establishment details, a grade, a logo and
     * five coloured stars drawn by setStarDestque.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {

        private TableLayout attbusca = null;
        private TextViewCheckItOut nome_atributo = null;
        private TextViewCheckItOut nome_estabelecimento = null;
        private TextViewCheckItOut bairro_estabelecimento = null;
        private TextViewCheckItOut cidade_estabelecimento = null;
        private TextViewCheckItOut nota_attr = null;
        private ImageView logo_attbusca = null;
        private LinearLayout linha_atributo = null;


        private ImageView attbusca_estrela_1 = null,
                          attbusca_estrela_2 = null,
                          attbusca_estrela_3 = null,
                          attbusca_estrela_4 = null,
                          attbusca_estrela_5 = null;

        public ViewHolder4(View v) {
            super(v);
            this.attbusca                 = (TableLayout) v.findViewById(R.id.attbusca);
            this.nome_atributo            = (TextViewCheckItOut) v.findViewById(R.id.nome_atributo);
            this.nome_estabelecimento     = (TextViewCheckItOut) v.findViewById(R.id.nome_estabelecimento);
            this.bairro_estabelecimento   = (TextViewCheckItOut) v.findViewById(R.id.bairro_estabelecimento);
            this.cidade_estabelecimento   = (TextViewCheckItOut) v.findViewById(R.id.cidade_estabelecimento);
            this.nota_attr                = (TextViewCheckItOut) v.findViewById(R.id.nota_attr);
            this.logo_attbusca            = (ImageView) v.findViewById(R.id.logo_attbusca);
            this.linha_atributo           = (LinearLayout) v.findViewById(R.id.linha_atributo);
            this.attbusca_estrela_1       = (ImageView) v.findViewById(R.id.attbusca_estrela_1);
            this.attbusca_estrela_2       = (ImageView) v.findViewById(R.id.attbusca_estrela_2);
            this.attbusca_estrela_3       = (ImageView) v.findViewById(R.id.attbusca_estrela_3);
            this.attbusca_estrela_4       = (ImageView) v.findViewById(R.id.attbusca_estrela_4);
            this.attbusca_estrela_5       = (ImageView) v.findViewById(R.id.attbusca_estrela_5);

        }

    }

    /**
     * The table is hidden first and shown only for an AtributosBusca, following the same pattern
     * as configureViewHolder2.
     */
    private void configureViewHolder4(ViewHolder4 holder, final int pos) {

        holder.attbusca.setVisibility(View.GONE);

        if(estabelecimentos.get(pos) != null && estabelecimentos.get(pos) instanceof AtributosBusca) {

            holder.attbusca.setVisibility(View.VISIBLE);
            final AtributosBusca dados = (AtributosBusca) estabelecimentos.get(pos);

            holder.nome_atributo.setText(dados.getAtributoNome());
            // The establishment name is cut to 21 characters by Texto.limitarCaracteres, while the
            // other fields are shown as they are.
            holder.nome_estabelecimento.setText(Texto.limitarCaracteres(dados.getEstabelecimentoNome(), 21));
            holder.bairro_estabelecimento.setText(dados.getBairro());
            holder.cidade_estabelecimento.setText(dados.getCidade());
            holder.nota_attr.setText(dados.getStars());

            // The star images are redrawn only when getStars2 is non-empty, and its value is
            // parsed as a float. When it is empty, the five images keep whatever this holder last
            // showed. getColorAttr picks the star colour.
            if(!dados.getStars2().isEmpty()){
                setStarDestque(Float.parseFloat(dados.getStars2()), holder, dados.getColorAttr());
            }

            try {
                String imageUrl = dados.getImg();
                URL url = new URL(imageUrl);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                Picasso.with(context)
                        .load(url.toString())
                        .placeholder(R.drawable.fachada_default)
                        .error(R.drawable.fachada_default)
                        .into(holder.logo_attbusca);

            }catch (Exception e){
                // A bad image URL is only logged here. Unlike the card branch, it neither cancels
                // the Picasso request nor sets the default image.
                e.printStackTrace();
            }

            holder.linha_atributo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }

    }


    /**
     * Holder for the "did you mean" suggestion row.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        private RelativeLayout aviso_vc_quis_dizer = null;
        private TextViewCheckItOut voce_quis_dizer = null;
        private LinearLayout procurar_por = null;

        public ViewHolder5(View view) {
            super(view);
            this.aviso_vc_quis_dizer        = (RelativeLayout) view.findViewById(R.id.aviso_vc_quis_dizer);
            this.voce_quis_dizer            = (TextViewCheckItOut) view.findViewById(R.id.voce_quis_dizer);
            this.procurar_por               = (LinearLayout) view.findViewById(R.id.procurar_por);
        }

    }

    /**
     * The text is set to empty before the suggestion is written, so an empty getVcQuisDizer shows
     * a blank line instead of a recycled holder's old text.
     */
    private void configureViewHolder5(ViewHolder5 holder, final int pos) {

        if(estabelecimentos.get(pos) != null && estabelecimentos.get(pos) instanceof SugestaoBusca) {

            final SugestaoBusca dados = (SugestaoBusca) estabelecimentos.get(pos);

            holder.voce_quis_dizer.setVisibility(View.VISIBLE);
            holder.voce_quis_dizer.setText("");
            if(!dados.getVcQuisDizer().isEmpty()){
                holder.voce_quis_dizer.setText(dados.getVcQuisDizer());
                holder.procurar_por.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

        }

    }

    /**
     * Holder for one suggested place from the location search.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder {

        private LinearLayout local_sugeridos = null;
        private TextViewCheckItOut local = null;
        private TextView latitude = null;
        private TextView longitude = null;

        public ViewHolder6(View view) {
            super(view);
            this.local_sugeridos = (LinearLayout) view.findViewById(R.id.local_sugeridos);
            this.local = (TextViewCheckItOut) view.findViewById(R.id.local);
            this.latitude = (TextView) view.findViewById(R.id.latitude);
            this.longitude = (TextView) view.findViewById(R.id.longitude);
        }

    }

    /**
     * The row is hidden unless the element is a LocalizacaoGoogle. A click starts an asynchronous
     * details lookup with the place's id.
     */
    private void configureViewHolder6(ViewHolder6 holder, final int pos) {

        holder.local_sugeridos.setVisibility(View.GONE);
        if(estabelecimentos.get(pos) != null && estabelecimentos.get(pos) instanceof LocalizacaoGoogle) {

            final LocalizacaoGoogle dados = (LocalizacaoGoogle) estabelecimentos.get(pos);

            holder.local_sugeridos.setVisibility(View.VISIBLE);
            holder.local.setText(dados.getDescription());

            holder.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    getGeolocalizacaoGooglePacePorPaceId(dados.getPlaceId());

                }
            });

        }

    }


    /**
     * Removes index 0 as many times as the starting size, since each removal shifts the rest down.
     * It then sends one range notification. For example, size 3 gives three removals and
     * notifyItemRangeRemoved(0, 3). An empty list sends no notification.
     */
    public void clearData() {
        int size = this.estabelecimentos.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Log.d("...", "Remover item "+i);
                this.estabelecimentos.remove(0);

            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Inflates the layout for the view type. The parent is passed with attachToRoot false so the
     * RecyclerView can attach the row itself. A type outside the six cases returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {

            case SUGESTAO:

                View view1 = inflater.inflate(R.layout.layout_sugestao_topo, parent, false);
                viewHolder = new ViewHolder1(view1);
                break;

            case RESULTADO_BUSCA:
                View view2 = inflater.inflate(R.layout.layout_busca, parent, false);
                viewHolder = new ViewHolder2(view2);
                break;

            case AVISO:

                View view3 = inflater.inflate(R.layout.layout_aviso_recyclerview_topo, parent, false);
                viewHolder = new ViewHolder3(view3);
                break;

            case ATRIBUTO:

                View view4 = inflater.inflate(R.layout.layout_busca_atributo, parent, false);
                viewHolder = new ViewHolder4(view4);
                break;


            case SUGESTAO_BUSCA:

                View view5 = inflater.inflate(R.layout.layout_busca_sugestao, parent, false);
                viewHolder = new ViewHolder5(view5);

                break;

            case LOCAIS:

                View view6 = inflater.inflate(R.layout.layout_locais_sugeridos, parent, false);
                viewHolder = new ViewHolder6(view6);

                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type rather than re-reading the list. Each configure
        // method then checks the element's class again before casting its data.
        switch (holder.getItemViewType()) {

            case SUGESTAO:
                ViewHolder1 vh1 = (ViewHolder1) holder;
                configureViewHolder1(vh1, position);
                break;

            case RESULTADO_BUSCA:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, position);
                break;

            case AVISO:
                ViewHolder3 vh3 = (ViewHolder3) holder;
                configureViewHolder3(vh3, position);
                break;

            case ATRIBUTO:
                ViewHolder4 vh4 = (ViewHolder4) holder;
                configureViewHolder4(vh4, position);
                break;

            case SUGESTAO_BUSCA:
                ViewHolder5 vh5 = (ViewHolder5) holder;
                configureViewHolder5(vh5, position);
                break;

            case LOCAIS:
                ViewHolder6 vh6 = (ViewHolder6) holder;
                configureViewHolder6(vh6, position);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The first instanceof that matches decides the type. A null element matches none, because
        // instanceof is false for null, so it gets -1, as does any other class.
        if(estabelecimentos.get(position) instanceof SugestaoTopo){
            return SUGESTAO;
        }else if(estabelecimentos.get(position) instanceof EstabelecimentoBusca){
            return RESULTADO_BUSCA;
        }else if(estabelecimentos.get(position) instanceof AvisoBusca){
            return AVISO;
        }else if(estabelecimentos.get(position) instanceof AtributosBusca){
            return ATRIBUTO;
        }else if(estabelecimentos.get(position) instanceof SugestaoBusca){
            return SUGESTAO_BUSCA;
        }else if(estabelecimentos.get(position) instanceof LocalizacaoGoogle){
            return LOCAIS;
        }

        return -1;
    }

    /**
     * Builds a Place Details request from the base address in Path.getEnderecoGoogle and the given
     * place id, then runs it asynchronously. The method returns before any answer arrives.
     */
    private void getGeolocalizacaoGooglePacePorPaceId(String id){

        try {
            String _URL = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/details/json?input=bar&placeid=" + id + "&" + "key=YOUR_GOOGLE_API_KEY&";
            URL url = new URL(_URL);
            // This URI round trip percent-encodes any illegal characters in the place id before
            // OkHttp receives the URL.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Call call = client.newCall(request);
            // enqueue runs the call on OkHttp's worker thread, so both callbacks, including the
            // Geolocalizacao and fecharBusca calls, run off the main thread. A failure is only
            // logged.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    try {
                        // The body is read once as a whole string and parsed as JSON. A non-JSON
                        // body throws JSONException, which is caught below.
                        JSONObject json = new JSONObject(response.body().string().toString());
                        // org.json's getJSONObject and getString throw JSONException when a key is
                        // missing. If result lacks geometry, location, lat, lng or
                        // formatted_address, nothing is stored and the search stays open.
                        if (json.has("result")) {
                            JSONObject place = json.getJSONObject("result");
                            if (place != null) {
                                JSONObject geometry = place.getJSONObject("geometry");
                                if (geometry != null) {
                                    JSONObject location = geometry.getJSONObject("location");
                                    // Latitude and longitude are passed as strings, together with
                                    // the formatted address, to store the chosen city location.
                                    // Only then is the search closed.
                                    Geolocalizacao.setLocalCidade(location.getString("lat"), location.getString("lng"), context, place.getString("formatted_address"));
                                    if(contextFragment != null){
                                        contextFragment.fecharBusca();
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }catch (Exception e){
            // Catches errors from building the URL or the request, for example a malformed base
            // address. These are logged, and no request is sent.
            e.printStackTrace();
            Log.d("CHECKITOUT", "Erro :: getDadosMenu "+e.getMessage());
        }

    }

    /**
     * Turns a price level "1" to "5" into that many dollar signs, so "3" becomes "$$$". Any other
     * string gives an empty result. A null faixa throws.
     */
    private String formatarFaixa(String faixa){
        String f = "";
        if(faixa.equals("1")){
            f = "$";
        }else if(faixa.equals("2")){
            f = "$$";
        }else if(faixa.equals("3")){
            f = "$$$";
        }else if(faixa.equals("4")){
            f = "$$$$";
        }else if(faixa.equals("5")){
            f = "$$$$$";
        }

        return f;
    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list, so outside changes must be followed by
        // a notify call.
        return estabelecimentos.size();
    }

    /**
     * All five stars are reset to grey, then the whole part of the score is drawn as full stars
     * and the fraction goes on the next star. For 3.7, stars 1–3 are full, q ends at 3, and star 4
     * gets estrela_mais_meia. For 0.3, the loop is skipped, q stays 0, and star 1 gets
     * estrela_menos_meia.
     */
    public void setStar(float stars, ViewHolder2 holder) {
        // The cast truncates toward zero, so nota is the whole part of the score and sobra below
        // is the fraction.
        int nota = (int) (stars);

        holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        q = 0;
        if(stars >= .5){
            for(q=0; q< nota; q++){
                if(q==0){
                    holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if(q==1){
                    holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if(q==2){
                    holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if(q==3){
                    holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if(q==4){
                    holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }
        // q is the field left by the loop above. It equals nota when stars >= .5, otherwise 0. For
        // a whole 5.0 this returns null, but sobra is 0 then, so proximaEstrela is never touched.
        ImageView proximaEstrela = getNextStarBusca(q, holder);

        // The fraction picks one of three images: (0, .4) gives less than half, [.4, .6) gives
        // half, and .6 or more gives more than half. For 2.5, sobra is .5, so star 3 gets
        // estrela_meia. A fraction of exactly 0 changes nothing.
        float sobra = stars - nota;
        if(sobra > 0 && sobra < .4){
            proximaEstrela.setImageResource(R.drawable.estrela_menos_meia);
        }else if(sobra >= .4 && sobra < .6){
            proximaEstrela.setImageResource(R.drawable.estrela_meia);
        }else if(sobra >= .6){
            proximaEstrela.setImageResource(R.drawable.estrela_mais_meia);
        }
    }

    //static method to return next ImageView that needs to be worked on
    private static ImageView getNextStarBusca(int index, ViewHolder2 holder){
        // Index 0 to 4 maps to star_preview1 to star_preview5, and any other index gives null.
        if (index == 0)
            return holder.star_preview1;
        if (index == 1)
            return holder.star_preview2;
        if (index == 2)
            return holder.star_preview3;
        if (index == 3)
            return holder.star_preview4;
        if (index == 4)
            return holder.star_preview5;
        return null;
    }


    /**
     * Works like setStar but with two images: unfilled stars are silver and full stars use
     * Estrela.corEstrela(cor). One half-star image, from corEstrelaHalf(cor), is used only for a
     * fraction in (0, .6). So 3.4 gives three coloured stars and a half fourth, while 3.8 gives
     * three coloured stars and a silver fourth.
     */
    public void setStarDestque(float stars, ViewHolder4 holder, String cor) {

        holder.attbusca_estrela_1.setImageResource(R.drawable.silverstar);
        holder.attbusca_estrela_2.setImageResource(R.drawable.silverstar);
        holder.attbusca_estrela_3.setImageResource(R.drawable.silverstar);
        holder.attbusca_estrela_4.setImageResource(R.drawable.silverstar);
        holder.attbusca_estrela_5.setImageResource(R.drawable.silverstar);

        int nota = (int) (stars);
        // A local counter, unlike setStar's field q, so this method does not share state with
        // setStar.
        int estrela = 0;
        if(stars >= .5){
            for(; estrela< nota; estrela++){
                if(estrela==0){
                    holder.attbusca_estrela_1.setImageResource(Estrela.corEstrela(cor));
                }
                if(estrela==1){
                    holder.attbusca_estrela_2.setImageResource(Estrela.corEstrela(cor));
                }
                if(estrela==2){
                    holder.attbusca_estrela_3.setImageResource(Estrela.corEstrela(cor));
                }
                if(estrela==3){
                    holder.attbusca_estrela_4.setImageResource(Estrela.corEstrela(cor));
                }
                if(estrela==4){
                    holder.attbusca_estrela_5.setImageResource(Estrela.corEstrela(cor));
                }
            }
        }
        // For a whole 5.0, estrela ends at 5 and this returns null. sobra is then 0, so the null
        // is never used.
        ImageView proximaEstrela = getNextStar(estrela, holder);

        float sobra = stars - nota;
        if(sobra > 0 && sobra < .6){
            proximaEstrela.setImageResource(Estrela.corEstrelaHalf(cor));
        }
    }

    //static method to return next ImageView that needs to be worked on
    private static ImageView getNextStar(int index, ViewHolder4 holder){
        // Index 0 to 4 maps to attbusca_estrela_1 to attbusca_estrela_5, and any other index gives
        // null.
        if (index == 0)
            return holder.attbusca_estrela_1;
        if (index == 1)
            return holder.attbusca_estrela_2;
        if (index == 2)
            return holder.attbusca_estrela_3;
        if (index == 3)
            return holder.attbusca_estrela_4;
        if (index == 4)
            return holder.attbusca_estrela_5;
        return null;
    }

}
