/*
 * Shows one mixed search list in a RecyclerView: top suggestions, establishment result cards,
 * paging or no-result notices, highlighted attributes, "did you mean" suggestions and suggested
 * places. getItemViewType maps each element's runtime class to a view type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder passes the holder to the matching
 * configureViewHolder method. Each of those methods rechecks the element's class before filling
 * views. setStar and setStarDestque turn a decimal rating into five star icons. Tapping a
 * suggested place starts an asynchronous place-details request; its handler stores the coordinates
 * and address and then closes the search.
 */
package br.com.MelveRen.adapters;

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

/**
 * Rows are typed by element class, not by position, so callers can add or remove headers, notices
 * and results in any order as long as each element is one of the six bean classes.
 */
public class BuscaAdapterGlobal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Propriedades -----------------------------------------------------------------------------------------------------

    Context                         context                 = null;
    /**
     * Backing list of mixed row objects, taken by reference from the caller, so clearData also
     * empties the caller's list. Every position lookup in typing and binding reads from it.
     */
    ArrayList<Object>               estabelecimentos        = null;
    /**
     * Static, so each new adapter replaces the value set by the previous one. onCreateViewHolder
     * uses its own inflater from context instead of this field.
     */
    private static LayoutInflater   inflater                = null;
    private EditTextCheckItOut      form_cidade             = null;
    /**
     * Activity whose search is closed after a chosen place's coordinates are saved. It may be
     * null; the callback checks it before use.
     */
    ActivityGlobal                  contextFragment         = null;
    /**
     * Loop counter for setStar, kept as a field. After the fill loop it holds the index of the
     * first star that is not full, which getNextStarBusca turns into an ImageView.
     */
    private int                     q                       = 0;


    /**
     * Application-wide singleton. The card click asks it for the current activity instead of using
     * contextFragment.
     */
    Global                          aplicacao               = Global.getIntance();



    // Construtor ------------------------------------------------------------------------------------------------------

    public BuscaAdapterGlobal(Context context, ActivityGlobal contextFragment, ArrayList<Object> estabelecimentos) {
        this.context = context;
        this.estabelecimentos = estabelecimentos;
        // The system inflater comes from the context passed in, so context must be non-null when
        // the adapter is built.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contextFragment = contextFragment;
    }


    // Tipos de Views --------------------------------------------------------------------------------------------------
    private final int SUGESTAO         = 0;  // 0
    /**
     * These values are what getItemViewType returns. onCreateViewHolder and onBindViewHolder
     * switch on the literals 0 to 5, so renumbering a constant needs the matching case changed in
     * both.
     */
    private final int RESULTADO_BUSCA  = 1;  // 1
    private final int AVISO            = 2;  // 2
    private final int ATRIBUTO         = 3;  // 3
    private final int SUGESTAO_BUSCA   = 4;  // 4
    private final int LOCAIS           = 5;  // 5


    // Viewholder para sugestoes
    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        private TableLayout sugestoes_busca_topo = null; // Layout 01 nas sugestoes iniciais
        private TextViewCheckItOut label = null;
        private ImageView icone = null;

        /**
         * Looks up the suggestion-row views once per inflated row, so a bind only sets icon and
         * text. An id missing from the layout leaves that field null.
         */
        public ViewHolder1(View v) {
            super(v);
            this.sugestoes_busca_topo = (TableLayout) v.findViewById(R.id.sugestoes_busca_topo);
            this.label = (TextViewCheckItOut) v.findViewById(R.id.label);
            this.icone = (ImageView) v.findViewById(R.id.icone);
        }

    }


    // Viewholder para CardView
    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        /**
         * Root of the card. It is hidden at each bind and shown again only when the element is an
         * EstabelecimentoBusca.
         */
        private CardView              card_view                = null;
        private TextViewCheckItOutThick estabelecimento_nome     = null;
        private TextViewCheckItOut      distancia                = null;
        private TextViewCheckItOut      quant_checkpoints        = null;
        private TextViewCheckItOut      endereco_formatado       = null;
        private TextViewCheckItOut      faixa                    = null;
        private TextViewCheckItOut      categoria_tipo           = null;
        private TextViewCheckItOut      media                    = null;
        /**
         * Pin icon whose drawable is chosen from the queue state for the element's weekday.
         */
        private ImageView               pino                     = null;
        private TextViewCheckItOut      fila                     = null;
        private ImageView               logo                     = null;
        /**
         * Five star slots, filled left to right by setStar and located by getNextStarBusca.
         */
        private ImageView               star_preview1            = null;
        private ImageView               star_preview2            = null;
        private ImageView               star_preview3            = null;
        private ImageView               star_preview4            = null;
        private ImageView               star_preview5            = null;



        /**
         * Each findViewById runs once per inflated row. Later binds only change content and
         * visibility, which keeps scrolling cheap.
         */
        public ViewHolder2(View v) {
            super(v);
            this.card_view             = (CardView) v.findViewById(R.id.card_view);
            this.estabelecimento_nome  = (TextViewCheckItOutThick) v.findViewById(R.id.estabelecimento_nome);
            this.distancia             = (TextViewCheckItOut) v.findViewById(R.id.distancia);
            this.quant_checkpoints     = (TextViewCheckItOut) v.findViewById(R.id.quant_checkpoints);
            this.endereco_formatado    = (TextViewCheckItOut) v.findViewById(R.id.endereco_formatado);
            this.faixa                 = (TextViewCheckItOut) v.findViewById(R.id.faixa);
            this.categoria_tipo        = (TextViewCheckItOut) v.findViewById(R.id.categoria_tipo);
            this.media                 = (TextViewCheckItOut) v.findViewById(R.id.media);
            this.pino                  = (ImageView)          v.findViewById(R.id.pino);
            this.logo                  = (ImageView)          v.findViewById(R.id.logo);
            this.star_preview1         = (ImageView)          v.findViewById(R.id.star_preview1);
            this.star_preview2         = (ImageView)          v.findViewById(R.id.star_preview2);
            this.star_preview3         = (ImageView)          v.findViewById(R.id.star_preview3);
            this.star_preview4         = (ImageView)          v.findViewById(R.id.star_preview4);
            this.star_preview5         = (ImageView)          v.findViewById(R.id.star_preview5);
        }

    }




    // Viewholder para Paging Loading e Sem resultado
    public static class ViewHolder3 extends RecyclerView.ViewHolder {

        /**
         * Paging spinner, shown only for a notice whose type is "paginacao".
         */
        private LinearLayout load = null;
        /**
         * Empty-result panel, shown only for a notice whose type is "not_result".
         */
        private FrameLayout sem_resultado = null;

        public ViewHolder3(View v) {
            super(v);
            this.load = (LinearLayout) v.findViewById(R.id.load_icon);
            this.sem_resultado = (FrameLayout) v.findViewById(R.id.sem_resultado);
        }

    }



    // Viewholder para Atributos de busca
    public static class ViewHolder4 extends RecyclerView.ViewHolder {

        /**
         * Root of the attribute row, hidden unless the element is an AtributosBusca.
         */
        private TableLayout attbusca               = null;
        private TextViewCheckItOut nome_atributo              = null;
        private TextViewCheckItOut nome_estabelecimento       = null;
        private TextViewCheckItOut bairro_estabelecimento     = null;
        private TextViewCheckItOut cidade_estabelecimento     = null;
        private TextViewCheckItOut nota_attr                  = null;
        private ImageView          logo_attbusca              = null;
        /**
         * Clickable row that gets a listener with an empty body at bind.
         */
        private LinearLayout       linha_atributo             = null;

        /**
         * Five star slots filled by setStarDestque, coloured by the attribute's colour string.
         */
        private ImageView          attbusca_estrela_1         = null;
        private ImageView          attbusca_estrela_2         = null;
        private ImageView          attbusca_estrela_3         = null;
        private ImageView          attbusca_estrela_4         = null;
        private ImageView          attbusca_estrela_5         = null;


        public ViewHolder4(View v) {
            super(v);

            this.attbusca                = (TableLayout) v.findViewById(R.id.attbusca);
            this.nome_atributo           = (TextViewCheckItOut) v.findViewById(R.id.nome_atributo);
            this.nome_estabelecimento    = (TextViewCheckItOut) v.findViewById(R.id.nome_estabelecimento);
            this.bairro_estabelecimento  = (TextViewCheckItOut) v.findViewById(R.id.bairro_estabelecimento);
            this.cidade_estabelecimento  = (TextViewCheckItOut) v.findViewById(R.id.cidade_estabelecimento);
            this.nota_attr               = (TextViewCheckItOut) v.findViewById(R.id.nota_attr);
            this.logo_attbusca           = (ImageView)          v.findViewById(R.id.logo_attbusca);
            this.linha_atributo          = (LinearLayout)       v.findViewById(R.id.linha_atributo);
            this.attbusca_estrela_1      = (ImageView)          v.findViewById(R.id.attbusca_estrela_1);
            this.attbusca_estrela_2      = (ImageView)          v.findViewById(R.id.attbusca_estrela_2);
            this.attbusca_estrela_3      = (ImageView)          v.findViewById(R.id.attbusca_estrela_3);
            this.attbusca_estrela_4      = (ImageView)          v.findViewById(R.id.attbusca_estrela_4);
            this.attbusca_estrela_5      = (ImageView)          v.findViewById(R.id.attbusca_estrela_5);
        }
    }



    // Viewholder para sugestoes de resultados
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        private RelativeLayout aviso_vc_quis_dizer         = null;  // Área do sugestão Você Quis dizer...
        private TextViewCheckItOut voce_quis_dizer                = null;
        /**
         * Gets a listener only while a suggestion text exists. The listener is removed when the
         * text is empty.
         */
        private LinearLayout procurar_por                  = null;

        public ViewHolder5(View v) {
            super(v);
            this.aviso_vc_quis_dizer  = (RelativeLayout) v.findViewById(R.id.aviso_vc_quis_dizer);
            this.voce_quis_dizer      = (TextViewCheckItOut) v.findViewById(R.id.voce_quis_dizer);
            this.procurar_por         = (LinearLayout) v.findViewById(R.id.procurar_por);
        }

    }


    // Viewholder para locais sugeridos pelo GooglePace
    public static class ViewHolder6 extends RecyclerView.ViewHolder {

        /**
         * Clickable row for one suggested place. Its click starts the place-details lookup.
         */
        private LinearLayout local_sugeridos        = null;
        private TextViewCheckItOut local                   = null;
        private TextView latitude                   = null;
        private TextView longitude                   = null;


        public ViewHolder6(View v) {
            super(v);
            this.local_sugeridos = (LinearLayout) v.findViewById(R.id.local_sugeridos);
            this.local           = (TextViewCheckItOut) v.findViewById(R.id.local);
            this.latitude        = (TextView)      v.findViewById(R.id.latitude);
            this.longitude       = (TextView)      v.findViewById(R.id.longitude);

        }
    }





    // Preenchendo as Views
    private void configureViewHolder1(ViewHolder1 vh1, final int posicao) {
        // A recycled holder can be bound to an element of another class. This method resets
        // nothing, so in that case the row keeps its previous icon and label.
        if((estabelecimentos.get(posicao) != null) && (estabelecimentos.get(posicao) instanceof SugestaoTopo)) {
            final SugestaoTopo aviso_topo = (SugestaoTopo) estabelecimentos.get(posicao);

            // The listener body is empty, but registering it still makes the row clickable.
            vh1.sugestoes_busca_topo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            vh1.icone.setImageResource(aviso_topo.getIcone());
            vh1.label.setText(aviso_topo.getLabel());

        }
    }


    private void configureViewHolder2(final ViewHolder2 vh2, final int posicao) {
        // Hidden first, so a recycled card bound to a non-establishment element shows nothing
        // instead of the previous row's data.
        vh2.card_view.setVisibility(View.GONE);

        // Validando parâmetro :: Confirmando que a estabelecimento não é uma string
        if((estabelecimentos.get(posicao) != null) && (estabelecimentos.get(posicao) instanceof EstabelecimentoBusca)) {
            final EstabelecimentoBusca dados = (EstabelecimentoBusca) estabelecimentos.get(posicao);

            vh2.card_view.setVisibility(View.VISIBLE);
            vh2.estabelecimento_nome.setText(dados.getNome());
            vh2.distancia.setText(dados.getDistance());
            // The count is joined to a fixed suffix; for example 12 is shown as "12 Checkpoints".
            vh2.quant_checkpoints.setText(dados.getQuantCheckpoints() + " Checkpoints");

            String endereco = "";
            // Shows the first non-empty of neighbourhood, street address and city. For example, an
            // empty bairro and endereco with a non-empty cidade shows the city. length() is called
            // on each, so every getter must return non-null.
            if(dados.getBairro().length() > 0) {  endereco = dados.getBairro();  }
            else if(dados.getEndereco().length() > 0) { endereco = dados.getEndereco();  }
            else if(dados.getCidade().length() > 0) { endereco = dados.getCidade(); }

            // With all three empty, the address line is hidden rather than left blank.
            if(endereco.isEmpty()) {
                vh2.endereco_formatado.setVisibility(View.GONE);
            }
            else { vh2.endereco_formatado.setVisibility(View.VISIBLE); vh2.endereco_formatado.setText(endereco); }

            // The price level string becomes dollar signs; see formatarFaixa.
            vh2.faixa.setText(formatarFaixa(dados.getFaixa()));
            vh2.categoria_tipo.setText(dados.getTipo());
            // The same stars string is shown as text here and then parsed with Float.valueOf for
            // the icons, so it must be a decimal such as "4.5". The weekday string is likewise
            // parsed with Integer.valueOf to pick the pin icon. Neither parse is inside a try, so
            // a bad value throws during binding.
            vh2.media.setText(dados.getStars());

            // Icones dinamicos de acordo com a situcao da fila de acordo com o dia da semana
            vh2.pino.setImageResource(CoresDinamicas.getIconePinoFilaDiaDaSemana(Integer.valueOf(dados.getDiaDaSemana())));

            // Preenchendo as estrelas da avaliacao nota média do estabelecimento
            setStar(Float.valueOf(dados.getStars()), vh2);

            // Carregando imagens da internet
            try {

                // A null or malformed address makes the URL or URI constructor throw, which sends
                // control to the catch below.
                String url = dados.getImg();
                URL urlOriginal = new URL(url);
                // Rebuilding through the multi-argument URI constructor quotes characters that are
                // illegal in a URI, such as spaces in the path or query, before Picasso gets the
                // address. A malformed address throws, is caught below, and the row shows the
                // placeholder.
                URL urlCodificada = new URI(
                        urlOriginal.getProtocol(),
                        urlOriginal.getUserInfo(),
                        urlOriginal.getHost(),
                        urlOriginal.getPort(),
                        urlOriginal.getPath(),
                        urlOriginal.getQuery(),
                        urlOriginal.getRef()).toURL();

                // fachada_default shows while the image loads and if loading fails. into() ties
                // the request to this ImageView, so a new bind replaces the previous row's
                // request.
                Picasso.with(this.context)
                        .load(urlCodificada.toString())
                        .placeholder(R.drawable.fachada_default)
                        .error(R.drawable.fachada_default)
                        .into(vh2.logo);

            }
            catch(Exception e) {
                // Cancelling any pending request for this ImageView stops an earlier row's image
                // from arriving after the default facade is set.
                e.printStackTrace();
                Picasso.with(this.context).cancelRequest(vh2.logo);
                vh2.logo.setImageResource(R.drawable.fachada_default);
            }



            // Ao clicar no card view direciona para a pagina do estabelecimento
            vh2.card_view.setOnClickListener(new View.OnClickListener() {
                // Opens the establishment through the activity held by the Global singleton,
                // passing its id and weekday string. The cast requires that activity to be an
                // ActivityGlobal.
                @Override
                public void onClick(View view) {
                    ((ActivityGlobal) aplicacao.getActivity()).abrirEstabelecimento(dados.getEstabelecimentoId(), dados.getDiaDaSemana());
                }
            });

        }

    }

    /**
     * Both notices are hidden first, then at most one is shown, chosen by the type string. Any
     * other type leaves both hidden.
     */
    private void configureViewHolder3(ViewHolder3 vh3, final int posicao) {
        vh3.load.setVisibility(View.GONE);
        vh3.sem_resultado.setVisibility(View.GONE);

        if((estabelecimentos.get(posicao) != null) && (estabelecimentos.get(posicao) instanceof AvisoBusca)) {
            AvisoBusca model = (AvisoBusca) estabelecimentos.get(posicao);

            // equals is called on the type string, so getTipoAviso must not return null.
            if(model.getTipoAviso().equals("paginacao")) {
                vh3.load.setVisibility(View.VISIBLE);
            }
            else if(model.getTipoAviso().equals("not_result")) {
                vh3.sem_resultado.setVisibility(View.VISIBLE);
            }

        }
    }


    private void configureViewHolder4(ViewHolder4 vh4, int posicao) {
        // Hidden first, for the same reason as the card in configureViewHolder2.
        vh4.attbusca.setVisibility(View.GONE);

        // Validando parâmetro :: Confirmando que a estabelecimento não é uma string
        if ((estabelecimentos.get(posicao) != null) && (estabelecimentos.get(posicao) instanceof AtributosBusca)) {
            vh4.attbusca.setVisibility(View.VISIBLE);
            final AtributosBusca attr = (AtributosBusca) estabelecimentos.get(posicao);

            vh4.nome_atributo.setText(attr.getAtributoNome());
            // The establishment name is passed through Texto.limitarCaracteres with a limit of 21,
            // keeping the row to one compact line.
            vh4.nome_estabelecimento.setText(Texto.limitarCaracteres(attr.getEstabelecimentoNome(), 21));
            vh4.bairro_estabelecimento.setText(attr.getBairro());
            vh4.cidade_estabelecimento.setText(attr.getCidade());

            // The text shows getStars, while the icons below are drawn from getStars2.
            vh4.nota_attr.setText(attr.getStars());


            // An empty second rating skips setStarDestque entirely, so the star slots are not
            // touched on that bind. A non-empty value must parse as a float.
            if (!attr.getStars2().isEmpty()) {
                setStarDestque(Float.parseFloat(attr.getStars2()), vh4, attr.getColorAttr());
            }


            // Carregando imagens da internet
            try {

                // Same URI rebuild as for the result cards. Here a failure is only logged: no
                // request is cancelled and no default image is set.
                String url = attr.getImg();
                URL urlOriginal = new URL(url);
                URL urlCodificada = new URI(
                        urlOriginal.getProtocol(),
                        urlOriginal.getUserInfo(),
                        urlOriginal.getHost(),
                        urlOriginal.getPort(),
                        urlOriginal.getPath(),
                        urlOriginal.getQuery(),
                        urlOriginal.getRef()).toURL();

                Picasso.with(this.context)
                        .load(urlCodificada.toString())
                        .placeholder(R.drawable.fachada_default)
                        .error(R.drawable.fachada_default)
                        .into(vh4.logo_attbusca);
            }
            catch(Exception e) { e.printStackTrace();  }


            // The listener body is empty; registering it only makes the row clickable.
            vh4.linha_atributo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }

    private void configureViewHolder6(ViewHolder6 vh6, int posicao) {
        // Hidden first, so a recycled row whose element is not a LocalizacaoGoogle stays hidden.
        vh6.local_sugeridos.setVisibility(View.GONE);

        if ((estabelecimentos.get(posicao) != null) && (estabelecimentos.get(posicao) instanceof LocalizacaoGoogle)) {
            vh6.local_sugeridos.setVisibility(View.VISIBLE);
            final LocalizacaoGoogle dados = (LocalizacaoGoogle) estabelecimentos.get(posicao);

            // Only the description is filled here. The coordinates are fetched later, on click.
            vh6.local.setText(dados.getDescription());

            vh6.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the asynchronous place-details request with this suggestion's place
                    // id. The click returns at once, and the result is applied in the HTTP
                    // callback.
                    getGeolocalizacaoGooglePacePorPaceId(dados.getPlaceId());
                }
            });


        }

    }


    private void configureViewHolder5(ViewHolder5 viewHolder, int posicao) {

        if ((estabelecimentos.get(posicao) != null) && (estabelecimentos.get(posicao) instanceof SugestaoBusca)) {
            final SugestaoBusca dados = (SugestaoBusca) estabelecimentos.get(posicao);

            // Made visible whenever the element is a SugestaoBusca, even when the suggestion text
            // turns out to be empty.
            viewHolder.voce_quis_dizer.setVisibility(View.VISIBLE);

            // isEmpty is called on the suggestion, so getVcQuisDizer must not return null.
            if(!dados.getVcQuisDizer().isEmpty()) {
                viewHolder.voce_quis_dizer.setText(dados.getVcQuisDizer());

                // The listener body is empty; it only makes the "search for" area clickable while
                // a suggestion is shown.
                viewHolder.procurar_por.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            else {
                // Clearing both text and listener removes a recycled row's previous suggestion and
                // its clickability.
                viewHolder.voce_quis_dizer.setText("");
                viewHolder.procurar_por.setOnClickListener(null);
            }
        }
    }


    // Método responsável por limpar os dados do recyclerview
    public void clearData() {
        // The size is read once before removing. Each pass removes the element at index 0, so
        // after size passes the list is empty. For example, 4 items give four removals of the
        // head, then one notice for positions 0 to 3.
        int size = estabelecimentos.size();
        if (size > 0) {
            for (int i=0; i<size; i++) {
                Log.d("...", "Remover item " + i);
                estabelecimentos.remove(0);
            }

            // One range notice covers all removed rows and is sent only when something was
            // removed. It must follow the removals, because RecyclerView then reads the new count
            // of zero.
            this.notifyItemRangeRemoved(0, size);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Defina a visualização apropriada de acordo com qual visualização que você deseja usar
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;
        // Inflater taken from the adapter's context for this call, instead of the static field.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Each case pairs one layout with its holder class, using the same numbers as the
        // view-type constants.
        switch (viewType) {
            case 0:
                // parent is passed only so the root gets the right layout params. attachToRoot is
                // false because RecyclerView adds the view itself.
                v = inflater.inflate(R.layout.layout_sugestao_topo, parent, false);
                viewHolder = new ViewHolder1(v);
                break;

            case 1:
                v = inflater.inflate(R.layout.layout_busca, parent, false);
                viewHolder = new ViewHolder2(v);
                break;

            case 2:
                v = inflater.inflate(R.layout.layout_aviso_recyclerview_topo, parent, false);
                viewHolder = new ViewHolder3(v);
                break;

            case 3:
                v = inflater.inflate(R.layout.layout_busca_atributo, parent, false);
                viewHolder = new ViewHolder4(v);
                break;

            case 4:
                v = inflater.inflate(R.layout.layout_busca_sugestao, parent, false);
                viewHolder = new ViewHolder5(v);
                break;


            case 5:
                v = inflater.inflate(R.layout.layout_locais_sugeridos, parent, false);
                viewHolder = new ViewHolder6(v);
                break;

        }

        return viewHolder;
    }


    // Preenche a view com conteúdo
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int posicao) {
        // Switching on the holder's own view type keeps each cast matched to the holder class that
        // onCreateViewHolder created for that type.
        switch (holder.getItemViewType()){

            case 0:
                // Configure o layout1 que está oculto
                ViewHolder1 vh1 = (ViewHolder1) holder;
                configureViewHolder1(vh1, posicao);
                break;

            case 1:
                // Configure o layout2 que está oculto
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, posicao);
                break;

            case 2:
                ViewHolder3 vh3 = (ViewHolder3) holder;
                configureViewHolder3(vh3, posicao);
                break;

            case 3:
                // Configure o layout4 que está oculto
                ViewHolder4 vh4 = (ViewHolder4) holder;
                configureViewHolder4(vh4, posicao);
                break;

            case 4:
                // Configure o layout5 que está oculto
                ViewHolder5 vh5 = (ViewHolder5) holder;
                configureViewHolder5(vh5, posicao);
                break;

            case 5:
                // Configure o layout6 que está oculto
                ViewHolder6 vh6 = (ViewHolder6) holder;
                configureViewHolder6(vh6, posicao);
                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first matching class wins. For example, an
        // EstabelecimentoBusca element returns 1, which becomes a layout_busca card bound by
        // configureViewHolder2.
        if(estabelecimentos.get(position) instanceof SugestaoTopo) {
            return SUGESTAO;
        }


        if(estabelecimentos.get(position) instanceof EstabelecimentoBusca) {
            return RESULTADO_BUSCA;
        }

        if(estabelecimentos.get(position) instanceof AvisoBusca) {
            return AVISO;
        }

        if(estabelecimentos.get(position) instanceof AtributosBusca) {
            return ATRIBUTO;
        }

        if(estabelecimentos.get(position) instanceof SugestaoBusca) {
            return SUGESTAO_BUSCA;
        }


        if(estabelecimentos.get(position) instanceof LocalizacaoGoogle) {
            return LOCAIS;
        }

        // Elements of any other class, and null elements, reach this line, since instanceof is
        // false for null.
        return -1;
    }

    // Retornando a quantidade de itens que reclycleview vai exibir
    @Override
    public int getItemCount() {
        // Counts every element, including headers, notices and suggestions, not only
        // establishments.
        return estabelecimentos.size();
    }

    /**
     * Maps a price level from "1" to "5" to that many dollar signs; for example, "3" gives "$$$".
     * Any other value, such as "0", "6" or "", gives an empty string. equals is called on faixa,
     * so it must not be null.
     */
    private String formatarFaixa(String faixa){
        String faixa_real = "";

        if(faixa.equals("1")){
            faixa_real = "$";
        }else if(faixa.equals("2")){
            faixa_real = "$$";
        }else if(faixa.equals("3")){
            faixa_real = "$$$";
        }else if(faixa.equals("4")){
            faixa_real = "$$$$";
        }else if(faixa.equals("5")){
            faixa_real = "$$$$$";
        }

        return faixa_real;
    }

    // Método -------------------------------------------------------------------------------------------------------------------------


    // Preenchendo a quantidade de estrelas
    public void setStarDestque (float rating, ViewHolder4 viewHolder4, String cor_attr){

        // All five slots are reset to silver first, so a recycled row never keeps an earlier
        // rating.
        viewHolder4.attbusca_estrela_1.setImageResource(R.drawable.silverstar);
        viewHolder4.attbusca_estrela_2.setImageResource(R.drawable.silverstar);
        viewHolder4.attbusca_estrela_3.setImageResource(R.drawable.silverstar);
        viewHolder4.attbusca_estrela_4.setImageResource(R.drawable.silverstar);
        viewHolder4.attbusca_estrela_5.setImageResource(R.drawable.silverstar);

        // Preenche as estrelas inteiras da avaliação média
        int nota_inteira = (int) rating;
        // Declared outside the loop so that its final value, the first slot that is not full, can
        // be passed to getNextStar.
        int i = 0;

            // Ratings below 0.5 skip the loop and leave i at 0. For example, 0.3 then gets its
            // half star in the first slot.
            if(rating >= 0.5) {
                for (i = 0; i < nota_inteira; i ++){
                if (i == 0) {
                    // Full slots use the drawable that Estrela.corEstrela returns for the
                    // attribute colour string.
                    viewHolder4.attbusca_estrela_1.setImageResource(Estrela.corEstrela(cor_attr));
                }
                if (i == 1) {
                    viewHolder4.attbusca_estrela_2.setImageResource(Estrela.corEstrela(cor_attr));
                }
                if (i == 2) {
                    viewHolder4.attbusca_estrela_3.setImageResource(Estrela.corEstrela(cor_attr));
                }
                if (i == 3) {
                    viewHolder4.attbusca_estrela_4.setImageResource(Estrela.corEstrela(cor_attr));
                }
                if (i == 4) {
                    viewHolder4.attbusca_estrela_5.setImageResource(Estrela.corEstrela(cor_attr));
                }
            }
        }

        // obtendo posicionamento da estrela pra colocar a parte decimal depois da parte inteira
        ImageView proxima_estrela = getNextStar(i, viewHolder4);
        // For example, 3.4 ends the loop with i at 3, and the fraction is about 0.4, so the fourth
        // slot gets the half-star drawable. A fraction of 0.6 or more draws nothing extra.
        float rating_decimal = rating - nota_inteira;

        // Colocando a parte decimal no campo correto
        if (rating_decimal > 0){
            if (rating_decimal >= 0.0 && rating_decimal < 0.6) {
                 proxima_estrela.setImageResource(Estrela.corEstrelaHalf(cor_attr));
            }
        }

    }


    // Obtendo a posição da proxima estrela da avaliacao media do estabelecimento para poder colocar a parte decimal
    private static ImageView getNextStar(int i, ViewHolder4 viewHolder4) {
        // Maps index 0 to 4 onto slots 1 to 5. Any other index returns null.
        ImageView imageProxima = null;

        if (i == 0) {
            imageProxima = viewHolder4.attbusca_estrela_1;
        }

        if (i == 1) {
            imageProxima = viewHolder4.attbusca_estrela_2;
        }

        if (i == 2) {
            imageProxima = viewHolder4.attbusca_estrela_3;
        }

        if (i == 3) {
            imageProxima = viewHolder4.attbusca_estrela_4;
        }

        if (i == 4) {
            imageProxima = viewHolder4.attbusca_estrela_5;
        }

        return  imageProxima;
    }






    // Preenchendo a ratingbar de acordo com a media do localstabelecimento
    public void setStar (float rating, ViewHolder2 viewHolder){

        //Estrelas vazias padrao
        int nota_inteira = (int) rating;
        // Every slot starts grey, so stars left over from a recycled row are cleared before
        // filling.
        viewHolder.star_preview1.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview2.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview3.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview4.setImageResource(R.drawable.estrela_cinza);
        viewHolder.star_preview5.setImageResource(R.drawable.estrela_cinza);

        // Preenche as estrelas inteiras da avaliação média
        q = 0;
        // As in setStarDestque, a rating below 0.5 skips the loop and leaves q at 0, so any
        // fraction goes into the first slot.
        if(rating >= 0.5) {
            for (q = 0; q < nota_inteira; q ++){
                if (q == 0) {
                    viewHolder.star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 1) {
                    viewHolder.star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 2) {
                    viewHolder.star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 3) {
                    viewHolder.star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 4) {
                    viewHolder.star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }

        // obtendo posicionamento da estrela pra colocar a parte decimal depois da parte inteira
        ImageView proxima_estrela = getNextStarBusca(q, viewHolder);
        // For example, 3.7 fills slots 1 to 3, q ends at 3, and the fraction is about 0.7, so slot
        // 4 gets estrela_mais_meia. 3.5 gives estrela_meia and 3.2 gives estrela_menos_meia. 4.0
        // has no fraction, so slot 5 stays grey.
        float rating_decimal = rating - nota_inteira;

        // Colocando a parte decimal no campo correto
        if (rating_decimal > 0){
            // Three bands set the partial icon: below 0.4, from 0.4 up to 0.6, and 0.6 or above.
            if (rating_decimal < 0.4) {
                proxima_estrela.setImageResource(R.drawable.estrela_menos_meia);
            } else {
                if (rating_decimal >= 0.4 && rating_decimal < 0.6) {
                    proxima_estrela.setImageResource(R.drawable.estrela_meia);
                } else {
                    proxima_estrela.setImageResource(R.drawable.estrela_mais_meia);
                }
            }
        }

    }


    // Obtendo a posição da proxima estrela da avaliacao media do estabelecimento para poder colocar a parte decimal
    private static ImageView getNextStarBusca(int i, ViewHolder2 viewHolder) {
        // Maps index 0 to 4 onto slots 1 to 5 of the result card. Any other index returns null.
        ImageView imageProxima = null;

        if (i == 0) {
            imageProxima = viewHolder.star_preview1;
        }

        if (i == 1) {
            imageProxima = viewHolder.star_preview2;
        }

        if (i == 2) {
            imageProxima = viewHolder.star_preview3;
        }

        if (i == 3) {
            imageProxima = viewHolder.star_preview4;
        }

        if (i == 4) {
            imageProxima = viewHolder.star_preview5;
        }

        return  imageProxima;
    }




    /**
     * Builds a place-details URL from the host given by Path plus the place id, re-encodes it the
     * same way as the image addresses, and sends it asynchronously with OkHttp.
     */
    private void getGeolocalizacaoGooglePacePorPaceId(String placeId){
        try {

            String url= br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/details/json?input=bar&placeid=" + placeId + "&key=YOUR_GOOGLE_API_KEY&";
            URL urlOriginal = new URL(url);
            URL urlCodificada = new URI(
                                urlOriginal.getProtocol(),
                                urlOriginal.getUserInfo(),
                                urlOriginal.getHost(),
                                urlOriginal.getPort(),
                                urlOriginal.getPath(),
                                urlOriginal.getQuery(),
                                urlOriginal.getRef()).toURL();

            // A new client is made for each click. enqueue runs the request off the main thread,
            // and both callbacks run on an OkHttp worker thread.
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(urlCodificada)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures are only logged. Nothing is stored and the search stays
                    // open.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The whole body is read into a string once. A body that is not JSON
                        // throws JSONException, which is caught at the end of this method.
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());

                        // Only a response that has a result object goes further. getJSONObject
                        // throws instead of returning null when geometry or location is missing,
                        // so those cases also end in the JSONException catch.
                        if(jsonObject.has("result")) {
                            JSONObject result = jsonObject.getJSONObject("result");

                            if(result != null) {

                                JSONObject geometry = result.getJSONObject("geometry");

                                if(geometry != null) {

                                    JSONObject location = geometry.getJSONObject("location");
                                    // getString returns lat and lng as strings, numeric or not.
                                    // They are saved with the formatted address through
                                    // Geolocalizacao.setLocalCidade, using the adapter's context.
                                    Geolocalizacao.setLocalCidade(
                                            location.getString("lat"),
                                            location.getString("lng"),
                                            context,
                                            result.getString("formatted_address")
                                    );


                                    // The search is closed only after the location has been
                                    // stored, and only when an activity was given to the
                                    // constructor.
                                    if(contextFragment != null) {
                                        contextFragment.fecharBusca();
                                    }
                                }
                            }

                        }
                    }
                    catch(JSONException e) { e.printStackTrace(); }
                }
            });

        }
        catch (Exception e) {
            // Errors while building the URL or request, such as a malformed address, end here with
            // a log under the tag CHECKITOUT, and no request is sent.
            e.printStackTrace();
            Log.d("CHECKITOUT","Erro :: getDadosMenu " + e.getMessage());
        }
    }

}
