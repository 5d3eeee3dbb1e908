/*
 * Feeds a RecyclerView on the search screen from one mixed list of beans, picking a row layout
 * from each element's class: top suggestions, establishment results, notices, attribute matches,
 * "did you mean" suggestions and place suggestions. getItemViewType maps the class to a type
 * constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands
 * the holder to the configure method for that type, which rechecks the element and fills the
 * views. Clicks either call back into the FragmentTopo (suggestion tags, place lookups) or start
 * another activity. A place click starts an asynchronous Google place details request whose
 * coordinates are passed to Geolocalizacao. The adapter holds the caller's list by reference, so
 * the caller and clearData work on the same list.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.SugestaoTopo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityAdicionarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;
import br.com.MelveRen.utils.activity.Geolocalizacao;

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
 * Each element of estabelecimentos becomes one row, and positions index straight into that list,
 * so the list must not change without a matching notify call.
 */
public class BuscaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Used to inflate layouts, to load images with Picasso and to start activities from click
	 * listeners.
	 */
	Activity context 								= null;
	/**
	 * Mixed row data; the runtime class of each element decides its view type and layout.
	 */
	ArrayList<Object> estabelecimentos 				= null;
	/**
	 * Receives callbacks from suggestion and place rows, so it must be non-null before those rows
	 * are clicked.
	 */
	FragmentTopo contextFragment 					= null;
    /**
     * Scratch index for setStar; it is reset at the start of every call, so it carries nothing
     * from one row to the next.
     */
    private int indiceEstrela                       = 0;
	Global aplicacao 								= Global.getIntance();
	/**
	 * Copied into each result holder's posicaoResultado when the holder is bound; it is set to 1
	 * here and again in the constructor.
	 */
	private int countOut							= 1;
	
	private LayoutInflater inflater					= null;

    /**
     * View type constants returned by getItemViewType and matched in both switch statements; each
     * one maps to one layout and one holder class.
     */
    private final int SUGESTAO                      = 0;
    private final int RESULTADO_BUSCA               = 1;
    private final int AVISO                         = 2;
    private final int ATRIBUTO                      = 3;
    private final int SUGESTAO_BUSCA                = 4;
    private final int LOCAIS                        = 5;

    /**
     * The list is stored, not copied, so later changes the caller makes to it must be followed by
     * notify calls on this adapter.
     */
    public BuscaAdapter(Activity context, FragmentTopo contextFragment, ArrayList<Object> estabelecimentos) {
        super();
        this.context = context;
        this.estabelecimentos = estabelecimentos;
        // context must be non-null. Its inflater is stored in a field of this instance.
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        this.contextFragment = contextFragment;
        countOut = 1;
        // getItemId returns the position itself, which is not a stable id.
        setHasStableIds(false);
    }
    //sugestao topo
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        private TableLayout sugestoes_busca_topo    = null;
        private TextViewCheckItOut label            = null;
        private ImageView icone                     = null;

        /**
         * The whole table is the click target, and the icon and label show the SugestaoTopo.
         */
        public ViewHolder1(View v) {
            super(v);
            this.sugestoes_busca_topo                       = (TableLayout)v.findViewById(R.id.sugestoes_busca_topo);
            this.label                                      = (TextViewCheckItOut)v.findViewById(R.id.label);
            this.icone                                      = (ImageView)v.findViewById(R.id.icone);
        }
    }
    //item de busca
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private CardView card_view                    = null;
        private TextViewCheckItOutThick estabelecimento_nome = null;
        private TextViewCheckItOut distancia          = null;
        private TextViewCheckItOut quant_checkpoints  = null;
        private TextViewCheckItOut endereco_formatado = null;
        private TextViewCheckItOut faixa              = null;
        private TextViewCheckItOut categoria_tipo     = null;
        private TextViewCheckItOut media              = null;
        private ImageView pino                        = null;
        private TextViewCheckItOut ordem              = null;
        private ImageView logo                        = null;
        private ImageView star_preview1               = null;
        private ImageView star_preview2               = null;
        private ImageView star_preview3               = null;
        private ImageView star_preview4               = null;
        private ImageView star_preview5               = null;
        private int posicaoResultado                  = 1;

        /**
         * star_preview1 to star_preview5 are filled from left to right by setStar;
         * posicaoResultado takes countOut at bind time.
         */
        public ViewHolder2(View v) {
            super(v);
            this.card_view 									= (CardView)v.findViewById(R.id.card_view);
            this.estabelecimento_nome 						= (TextViewCheckItOutThick)v.findViewById(R.id.estabelecimento_nome);
            this.distancia                                  = (TextViewCheckItOut)v.findViewById(R.id.distancia);
            this.quant_checkpoints 							= (TextViewCheckItOut)v.findViewById(R.id.quant_checkpoints);
            this.endereco_formatado                         = (TextViewCheckItOut)v.findViewById(R.id.endereco_formatado);
            this.faixa                                      = (TextViewCheckItOut)v.findViewById(R.id.faixa);
            this.categoria_tipo							    = (TextViewCheckItOut)v.findViewById(R.id.categoria_tipo);
            this.ordem								        = (TextViewCheckItOut)v.findViewById(R.id.ordem);
            this.media					                    = (TextViewCheckItOut)v.findViewById(R.id.media);
            this.pino 										= (ImageView)v.findViewById(R.id.pino);
            this.logo 										= (ImageView)v.findViewById(R.id.logo);
            this.star_preview1								= (ImageView)v.findViewById(R.id.star_preview1);
            this.star_preview2								= (ImageView)v.findViewById(R.id.star_preview2);
            this.star_preview3								= (ImageView)v.findViewById(R.id.star_preview3);
            this.star_preview4								= (ImageView)v.findViewById(R.id.star_preview4);
            this.star_preview5								= (ImageView)v.findViewById(R.id.star_preview5);
        }

    }
    //avisos dos itens
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        private LinearLayout load_icon                      = null;
        private FrameLayout sem_resultado                   = null;
        private LinearLayout adicionar_estabelecimento      = null;


        /**
         * Holds two alternative panels, a loading indicator and a no-result panel;
         * configureViewHolder3 hides both and then shows at most one.
         */
        public ViewHolder3(View v) {
            super(v);
            this.load_icon = (LinearLayout)v.findViewById(R.id.load_icon);
            this.sem_resultado = (FrameLayout)v.findViewById(R.id.sem_resultado);
            this.adicionar_estabelecimento = (LinearLayout)v.findViewById(R.id.adicionar_estabelecimento);
        }
    }
    //atributos dos itens do menu
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        private TableLayout attbusca                    = null;
        private TextViewCheckItOut nome_atributo        = null;
        private TextViewCheckItOut nome_estabelecimento = null;
        private TextViewCheckItOut bairro_estabelecimento = null;
        private TextViewCheckItOut cidade_estabelecimento = null;
        private TextViewCheckItOut nota_attr            = null;
        private ImageView logo_attbusca                 = null;
        private LinearLayout linha_atributo             = null;
        private ImageView attbusca_estrela_1            = null;
        private ImageView attbusca_estrela_2            = null;
        private ImageView attbusca_estrela_3            = null;
        private ImageView attbusca_estrela_4            = null;
        private ImageView attbusca_estrela_5            = null;

        /**
         * Only the views looked up here are used when an attribute row is bound.
         */
        public ViewHolder4(View v) {

            super(v);
            this.attbusca                                   = (TableLayout)v.findViewById(R.id.attbusca);
            this.nome_atributo                              = (TextViewCheckItOut)v.findViewById(R.id.nome_atributo);
            this.nome_estabelecimento                       = (TextViewCheckItOut)v.findViewById(R.id.nome_estabelecimento);
            this.bairro_estabelecimento                     = (TextViewCheckItOut)v.findViewById(R.id.bairro_estabelecimento);
            this.cidade_estabelecimento                     = (TextViewCheckItOut)v.findViewById(R.id.cidade_estabelecimento);
            this.nota_attr                                  = (TextViewCheckItOut)v.findViewById(R.id.nota_attr);
            this.logo_attbusca                              = (ImageView)v.findViewById(R.id.logo_attbusca);
            this.linha_atributo                             = (LinearLayout)v.findViewById(R.id.linha_atributo);
        }

    }
    //sugestao de busca para o us no campo de busca
    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        private RelativeLayout aviso_vc_quis_dizer      = null;
        private TextViewCheckItOut voce_quis_dizer      = null;
        private LinearLayout procurar_por               = null;

        public ViewHolder5(View v) {
            super(v);
            this.aviso_vc_quis_dizer                = (RelativeLayout)v.findViewById(R.id.aviso_vc_quis_dizer);
            this.voce_quis_dizer                    = (TextViewCheckItOut)v.findViewById(R.id.voce_quis_dizer);
            this.procurar_por                       = (LinearLayout)v.findViewById(R.id.procurar_por);
        }
    }
    //sugestao de localizacao do us no campo de busca
    public static class ViewHolder6 extends RecyclerView.ViewHolder {
        private LinearLayout local_sugeridos            = null;
        private TextViewCheckItOut local                = null;
        private TextView latitude                       = null;
        private TextView longitude                      = null;

        /**
         * Clicking local_sugeridos starts the coordinate lookup for the place shown in local.
         */
        public ViewHolder6(View v) {
            super(v);
            this.local_sugeridos    = (LinearLayout)v.findViewById(R.id.local_sugeridos);
            this.local              = (TextViewCheckItOut)v.findViewById(R.id.local);
            this.latitude           = (TextView)v.findViewById(R.id.latitude);
            this.longitude          = (TextView)v.findViewById(R.id.longitude);
        }
    }

    /**
     * Binds a SugestaoTopo; the click hands the bean back to the fragment through setBuscarTag. An
     * element of any other class leaves the row untouched.
     */
    private void configureViewHolder1(ViewHolder1 holder, final int i) {
        if(estabelecimentos.get(i)!=null) {
            if(estabelecimentos.get(i) instanceof SugestaoTopo) {
                final SugestaoTopo dados = ((SugestaoTopo) estabelecimentos.get(i));
                holder.sugestoes_busca_topo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contextFragment.setBuscarTag(dados);
                    }
                });
                holder.icone.setImageResource(dados.getIcone());
                holder.label.setText(dados.getLabel());
            }
        }
    }

    /**
     * Binds an EstabelecimentoBusca result card: name, distance, order, checkpoint count, location
     * line, price band, type, score, stars and logo, plus a click that opens the establishment
     * screen.
     */
    private void configureViewHolder2(ViewHolder2 holder, final int i) {
        // Hidden first because holders are recycled: if the element is not a result, the card
        // stays hidden instead of showing an earlier row's data.
        holder.card_view.setVisibility(View.GONE);
        if (estabelecimentos.get(i) != null) {
            if (estabelecimentos.get(i) instanceof EstabelecimentoBusca) {
                final EstabelecimentoBusca dados            = ((EstabelecimentoBusca) estabelecimentos.get(i));
                holder.card_view.setVisibility(View.VISIBLE);
                holder.estabelecimento_nome.setText(dados.getNome());
                holder.posicaoResultado                     = countOut;
                Log.d("...","dados.getOrdem(): "+dados.getOrdem());
                holder.distancia.setText(dados.getDistance());
                holder.ordem.setText(dados.getOrdem());
                // The text is the count followed by " Checkpoints", e.g. 12 gives "12
                // Checkpoints".
                holder.quant_checkpoints.setText(dados.getQuantCheckpoints() + " Checkpoints");
                String local = "";
                // The location line falls back from bairro to full address to city, and the first
                // non-empty one wins; e.g. bairro "" and endereco "Rua X" gives "Rua X". Each
                // getter must return a non-null string, because length() is called on it.
                if(dados.getBairro().length()>0) local = dados.getBairro();
                else if(dados.getEndereco().length()>0) local = dados.getEndereco();
                else if(dados.getCidade().length()>0) local = dados.getCidade();

                Log.d("...","local local local: "+local);
                // When all three are empty the line is hidden, so the card collapses instead of
                // showing a blank gap.
                if(local.isEmpty()) {
                    holder.endereco_formatado.setVisibility(View.GONE);
                }
                else {
                    holder.endereco_formatado.setVisibility(View.VISIBLE);
                    holder.endereco_formatado.setText(local);
                }
                // The price band digit becomes dollar signs; see formatarFaixa.
                holder.faixa.setText(formatarFaixa(dados.getFaixa()));
                holder.categoria_tipo.setText(dados.getTipo());
                // getStars must be a numeric string, since Float.valueOf throws
                // NumberFormatException otherwise and nothing here catches it. A score of zero or
                // less shows an empty box with the off background.
                if(Float.valueOf(dados.getStars()) > 0)	{
                    holder.media.setText(dados.getStars());
                    holder.media.setBackgroundResource(R.drawable.layout_quadro_nota);
                }else{
                    holder.media.setText("");
                    holder.media.setBackgroundResource(R.drawable.layout_quadro_nota_off);
                }
                // The stars are drawn from the same parsed value, e.g. "3.7" gives three full
                // stars and a more-than-half fourth.
                setStar(Float.valueOf(dados.getStars()),holder);
                try {
                    String img = dados.getImg();
                    // The URL goes through the multi-argument URI constructor, which
                    // percent-quotes characters that are illegal in each component (a space in the
                    // path becomes %20) before Picasso loads the address.
                    URL url = new URL(img);
                    URI uri = new URI(
                            url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    url = uri.toURL();
                    Picasso.with(context).load(url.toString()).placeholder(R.drawable.fachada_default).error(R.drawable.fachada_default).into(holder.logo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Picasso.with(context).cancelRequest(holder.logo);
                    holder.logo.setImageResource(R.drawable.fachada_default);
                }
                holder.card_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, FragmentActivityEstabelecimento.class);
                        // SINGLE_TOP is added only when the click comes from another activity;
                        // from inside FragmentActivityEstabelecimento the screen is started
                        // without it.
                        if(!(context instanceof FragmentActivityEstabelecimento)) {
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("estabelecimento_id", dados.getEstabelecimentoId());
                        // The current day index from getIndexDia is converted by
                        // diaDaSemanaJavaParaPHP and sent as a string next to the establishment
                        // id.
                        bundle.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
                        it.putExtras(bundle);
                        context.startActivity(it);
                    }
                });
            }
        }
    }

    /**
     * Binds an AvisoBusca: tipoAviso "paginacao" shows the loading indicator, and "not_result"
     * shows the empty-result panel with a link to the add-establishment screen. Any other value
     * leaves both hidden.
     */
    private void configureViewHolder3(ViewHolder3 holder, int i) {
        // Both panels are reset first, since a recycled notice row may have shown either one.
        holder.load_icon.setVisibility(View.GONE);
        holder.sem_resultado.setVisibility(View.GONE);
        if (estabelecimentos.get(i) != null) {
            if (estabelecimentos.get(i) instanceof AvisoBusca) {
                AvisoBusca busca = ((AvisoBusca) estabelecimentos.get(i));
                // getTipoAviso must be non-null, because equals is called on it.
                if(busca.getTipoAviso().equals("paginacao")) {
                    holder.load_icon.setVisibility(View.VISIBLE);
                }
                else if(busca.getTipoAviso().equals("not_result")) {
                    holder.sem_resultado.setVisibility(View.VISIBLE);
                    holder.adicionar_estabelecimento.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent it = new Intent(context, FragmentActivityAdicionarEstabelecimento.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(it);
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds an AtributosBusca row with the attribute name, establishment name, neighbourhood,
     * city, score and logo; the table is hidden first for recycled rows.
     */
    private void configureViewHolder4(ViewHolder4 holder, final int i) {
        holder.attbusca.setVisibility(View.GONE);
        if (estabelecimentos.get(i) != null) {
            if (estabelecimentos.get(i) instanceof AtributosBusca) {
                holder.attbusca.setVisibility(View.VISIBLE);
                AtributosBusca busca = ((AtributosBusca) estabelecimentos.get(i));
                holder.nome_atributo.setText(busca.getAtributoNome());
                // The establishment name is cut to 21 characters by Texto.limitarCaracteres so it
                // fits the row.
                holder.nome_estabelecimento.setText(Texto.limitarCaracteres(busca.getEstabelecimentoNome(), 21));
                holder.bairro_estabelecimento.setText(busca.getBairro());
                holder.cidade_estabelecimento.setText(busca.getCidade());
                holder.nota_attr.setText(busca.getStars());
                // Same URI re-encoding as the result card; on failure only the trace is printed
                // and no default image is set here.
                try {
                    String img = busca.getImg();
                    URL url = new URL(img);
                    URI uri = new URI(
                            url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    url = uri.toURL();
                    Picasso.with(context).load(url.toString()).placeholder(R.drawable.fachada_default).error(R.drawable.fachada_default).into(holder.logo_attbusca);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.linha_atributo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * Binds a SugestaoBusca "did you mean" row; an element of any other class leaves the row
     * untouched.
     */
    private void configureViewHolder5(ViewHolder5 holder, final int i) {
        if (estabelecimentos.get(i) != null) {
            if (estabelecimentos.get(i) instanceof SugestaoBusca) {
                final SugestaoBusca busca = ((SugestaoBusca) estabelecimentos.get(i));
                // The label is made visible for every suggestion and cleared; its text is set only
                // when getVcQuisDizer is non-empty.
                holder.voce_quis_dizer.setVisibility(View.VISIBLE);
                holder.voce_quis_dizer.setText("");
                // getVcQuisDizer must be non-null, because isEmpty is called on it.
                if(!busca.getVcQuisDizer().isEmpty()) {
                    holder.voce_quis_dizer.setText(busca.getVcQuisDizer());
                    holder.procurar_por.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds a LocalizacaoGoogle place suggestion, hiding the row first so a recycled row of
     * another kind shows nothing.
     */
    private void configureViewHolder6(ViewHolder6 holder, final int i) {
        holder.local_sugeridos.setVisibility(View.GONE);
        if (estabelecimentos.get(i) != null) {
            if (estabelecimentos.get(i) instanceof LocalizacaoGoogle) {
                final LocalizacaoGoogle dados = ((LocalizacaoGoogle) estabelecimentos.get(i));
                holder.local_sugeridos.setVisibility(View.VISIBLE);
                holder.local.setText(dados.getDescription());
                holder.local_sugeridos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fragment shows its locating message before the asynchronous lookup
                        // starts; the result arrives later through Geolocalizacao.
                        contextFragment.showMessagemLicalizando();
                        getGeolocalizacaoGooglePacePorPaceId(dados.getPlaceId());
                    }
                });
            }
        }
    }

    /**
     * Empties the shared list in place, so the caller's reference sees an empty list too. Removing
     * index 0 size times clears every element, and one range notification covers them all; an
     * empty list sends no notification.
     */
    public void clearData() {
        // The size is captured before the loop because the list shrinks with each removal.
        int size = this.estabelecimentos.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.estabelecimentos.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh = null;
        LayoutInflater vi = LayoutInflater.from(context);

        switch(viewType)
        {
            case SUGESTAO :
                v = vi.inflate(R.layout.layout_sugestao_topo,parent,false);
                vh = new ViewHolder1(v);
                break;
            case RESULTADO_BUSCA :
                v = vi.inflate(R.layout.layout_busca,parent,false);
                vh = new ViewHolder2(v);
                break;
            case AVISO :
                v = vi.inflate(R.layout.layout_aviso_recyclerview_topo,parent,false);
                vh = new ViewHolder3(v);
                break;
            case ATRIBUTO :
                v = vi.inflate(R.layout.layout_busca_atributo,parent,false);
                vh = new ViewHolder4(v);
                break;
            case SUGESTAO_BUSCA :
                v = vi.inflate(R.layout.layout_busca_sugestao,parent,false);
                vh = new ViewHolder5(v);
                break;
            case LOCAIS :
                v = vi.inflate(R.layout.layout_locais_sugeridos,parent,false);
                vh = new ViewHolder6(v);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	// The dispatch uses the holder's own view type, fixed when the holder was created, so each
    	// cast matches the holder class built in onCreateViewHolder.
    	switch(holder.getItemViewType())
        {
            case SUGESTAO :
                configureViewHolder1((ViewHolder1)holder,position);
                break;
            case RESULTADO_BUSCA :
                configureViewHolder2((ViewHolder2)holder,position);
                break;
            case AVISO :
                configureViewHolder3((ViewHolder3)holder,position);
                break;
            case ATRIBUTO :
                configureViewHolder4((ViewHolder4)holder,position);
                break;
            case SUGESTAO_BUSCA :
                configureViewHolder5((ViewHolder5)holder,position);
                break;
            case LOCAIS :
                configureViewHolder6((ViewHolder6)holder,position);
                break;


        }
    }

    @Override
    public int getItemViewType(int position) {
        if(estabelecimentos.get(position) instanceof SugestaoTopo)
        {
            return SUGESTAO;
        }
        else if(estabelecimentos.get(position) instanceof EstabelecimentoBusca)
        {
            return RESULTADO_BUSCA;
        }
        else if(estabelecimentos.get(position) instanceof AvisoBusca)
        {
            return AVISO;
        }
        else if(estabelecimentos.get(position) instanceof AtributosBusca)
        {
            return ATRIBUTO;
        }
        else if(estabelecimentos.get(position) instanceof SugestaoBusca)
        {
            return SUGESTAO_BUSCA;
        }
        else if(estabelecimentos.get(position) instanceof LocalizacaoGoogle)
        {
            return LOCAIS;
        }
        return -1;
    }

    /**
     * Fetches place details for placeId and, on success, passes lat, lng and formatted_address to
     * Geolocalizacao.setLocalCidade together with the fragment and the activity.
     */
    private void getGeolocalizacaoGooglePacePorPaceId(String placeId) {
        // CHAMADA HTTP PARA PEGAR A LATITUDE E LONGITUDE PELO PLACE ID
        try {
        	String url = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/details/json?input=bar&placeid=" + placeId
                    + "&key=YOUR_GOOGLE_API_KEY&";
            URL url1 = new URL(url);
            // The URL gets the same percent-quoting round trip as the image URLs, so characters
            // that are illegal in a query are encoded before the request is built.
            URI uri = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef());
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                .url(uri.toURL())
                .build();
            // enqueue returns at once, and both callbacks run later on an OkHttp background
            // thread, so setLocalCidade is called off the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The whole body is read as one string, so the response must carry a body.
                        JSONObject topo = new JSONObject(response.body().string().toString());
                        // A reply without "result" is ignored. getJSONObject and getString throw
                        // JSONException when "geometry", "location", "lat", "lng" or
                        // "formatted_address" is missing, and the catch below handles that. The
                        // coordinates are passed on as strings.
                        if (topo.has("result")) {
                            JSONObject objResultado = topo.getJSONObject("result");
                            if (objResultado != null) {
                                JSONObject geometria = objResultado.getJSONObject("geometry");
                                if (geometria != null) {
                                    JSONObject location = geometria.getJSONObject("location");
                                    Geolocalizacao.setLocalCidade(contextFragment, location.getString("lat"), location.getString("lng"), context, objResultado.getString("formatted_address"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception  e) {
            e.printStackTrace();
            Log.d("CHECKITOUT", "Erro :: getDadosMenu " + e.getMessage());
        }
    }

    /**
     * Maps a price band "1" to "5" to that many dollar signs, e.g. "3" gives "$$$"; any other
     * value, "0" or "6" included, gives "". param must be non-null.
     */
    private String formatarFaixa(String param){
        String holder = "";
        if(param.equals("1")) holder = "$";
        if(param.equals("2")) holder = "$$";
        if(param.equals("3")) holder = "$$$";
        if(param.equals("4")) holder = "$$$$";
        if(param.equals("5")) holder = "$$$$$";
        return holder;
    }

	@Override
	public int getItemCount() {
	    return estabelecimentos.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which matches setHasStableIds(false).
		return position;
	}
	
	 /**
	  * Draws a score on the five star views. All are first reset to grey and the whole stars are
	  * filled, then one partial image follows, chosen by the fractional part: below 0.40
	  * less-than-half, from 0.40 up to 0.60 half, otherwise more-than-half. E.g. 3.7 fills stars 1
	  * to 3 and gives star 4 more-than-half; 2.5 fills stars 1 and 2 and gives star 3 half.
	  */
	 public void setStar(float nota,ViewHolder2 holder) {
	    	// The cast truncates toward zero, e.g. 3.7 becomes 3.
	    	int r								= (int) (nota);
	    	ImageView imgAtual					= null;

	    	holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
	    	holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
	    	holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
	    	holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
	    	holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

	    	indiceEstrela = 0;
	    	// Below 0.5 the loop is skipped and indiceEstrela stays 0, so 0.3 gives only a
	    	// less-than-half first star, and 0.0 leaves every star grey.
	    	if(nota >= 0.5) {
		    	// ao final do laco, indiceEstrela aponta para a estrela seguinte as inteiras
		    	for(indiceEstrela = 0; indiceEstrela < r; indiceEstrela++) {
		    		if(indiceEstrela == 0) holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
		    		if(indiceEstrela == 1) holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
		    		if(indiceEstrela == 2) holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
		    		if(indiceEstrela == 3) holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
		    		if(indiceEstrela == 4) holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
		    	}
	    	}

	    	imgAtual			                = getNextStarBusca(indiceEstrela, holder);
	    	// The fractional part, e.g. 3.7 - 3 gives about 0.7 in float arithmetic.
	    	double parteFloat	                = (nota-r);
	    	// A whole score such as 4.0 has a fractional part of zero, so no partial star is
	    	// drawn.
	    	if((float)parteFloat > 0) {
		    	if(parteFloat < 0.40) {
		    		imgAtual.setImageResource(R.drawable.estrela_menos_meia);
		    	}
		    	else if(parteFloat >= 0.40 && parteFloat < 0.60){
		    		imgAtual.setImageResource(R.drawable.estrela_meia);
		    	}
		    	else {
		    		imgAtual.setImageResource(R.drawable.estrela_mais_meia);
		    	}
	    	}
	    }

	    /**
	     * Maps an index from 0 to 4 to the matching star view; any other index returns null.
	     */
	    private static ImageView getNextStarBusca(int indice, ViewHolder2 holder) {
	    	ImageView imgDados = null;
	    	if(indice == 0) imgDados = holder.star_preview1;
	    	if(indice == 1) imgDados = holder.star_preview2;
	    	if(indice == 2) imgDados = holder.star_preview3;
	    	if(indice == 3) imgDados = holder.star_preview4;
	    	if(indice == 4) imgDados = holder.star_preview5;
	    	return imgDados;
	    }

}
