/*
 * Drives a RecyclerView for a profile page from one shared list of mixed objects: a user-info
 * header, feed posts and loading notices. getItemViewType picks the row kind from each element's
 * class, and a configureViewHolder method binds it. In the header, a horizontal category strip
 * keeps its position in the adapter-wide step field. Arrows, swipes and taps change step, which
 * selecionarItemEsteira turns into a category id in cat. moverEsteira then shifts the strip,
 * showDadosCategoria fills the credibility area, showRecomendacoes refills the recommendation
 * pager, and the fragment reloads feeds. Feed posts hand their data to InfoFeeds and BotoesFeeds
 * views, and an image tap opens LightBox through the fragment.
 */
package br.com.MelveRen.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Referencia;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.PageAdapter.AdapterRecomendacoes;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.BarraProgressaoCredibilidade;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.SwipeUltimos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentPaginaEu;
import br.com.MelveRen.fragments.FragmentRecomendacoes;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list by reference in ADAPTER, so items the fragment adds or removes appear
 * here once the adapter is notified; getItemCount reads its size directly.
 */
public class EuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity = null;
    /**
     * Strip position shared by every header listener: step s selects child s + 1 of the strip, so
     * its range runs from -1 (first cell) to cell count minus 2 (last cell), as the clamps in
     * configureViewHolder1 enforce.
     */
    int step = 0;
    private int larguraDaTela = 0;
    /**
     * Mixed-type rows; only the class of each element decides which view type and holder it gets.
     */
    private ArrayList<Object> ADAPTER = null;
    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the values only need to be distinct.
     */
    private final int INFO = 0;
    private final int FEED = 1;
    private final int RECOMENDACAO = 2;
    private final int FEED_GRUPO = 3;
    private final int AVISO = 4;
    /**
     * Filter menu state shared by both filter buttons: 0 means collapsed with one option showing,
     * 1 means expanded with both options stacked; the next tap on either button reads and flips
     * it.
     */
    int clickBtn = 0;
    FragmentPaginaEu contextfragment = null;
    /**
     * Id of the category selected in the strip; set by configureViewHolder1 and its listeners,
     * read by showRecomendacoes to filter recommendations and by the medal and reference listeners
     * at click time.
     */
    private String cat = "";
    private Usuario usuario = null;
    private RequestQueue queue = null;
    private String filtro = "todos";
    /**
     * Screen width minus one margin dimension, computed once in the constructor; altura and
     * largura copy it so feed images come out square.
     */
    float tamanho = 0;
    int altura = 0;
    int largura = 0;
    int margin15 = 0;
    /**
     * True when the page belongs to the logged-in user; it shows the filter menu and switches
     * warning texts between the first-person form and the form with the profile name.
     */
    private boolean isDonoPerfil = false;
    ArrayList<FragmentRecomendacoes> FRAG = new ArrayList<>();
    /**
     * Recommendation page width passed to AdapterRecomendacoes; a narrower width derived from it
     * goes into Global for ViewHolder1 to read.
     */
    private int larguraRecomendacao = 0;
    Global aplicacao = null;
    ArrayList<FragmentRecomendacoes> frags = new ArrayList<>();

    /**
     * All size fields come from the display width of the given activity. The width stored in
     * Global must be set before any ViewHolder1 is created, because the holder constructor reads
     * it; holders are only created after the adapter exists, which keeps that order.
     */
    public EuAdapter(Activity activity, ArrayList<Object> list, FragmentPaginaEu contextfragment, boolean isDonoPerfil, FragmentManager fm) {
        aplicacao = Global.getIntance();
        this.activity = activity;
        this.ADAPTER = list;
        this.larguraDaTela = activity.getResources().getDisplayMetrics().widthPixels;
        this.contextfragment = contextfragment;
        this.usuario = new Usuario(activity);
        this.isDonoPerfil = isDonoPerfil;
        // Example: on a screen 1080 px wide where the margin dimension resolves to 45 px, tamanho
        // is 1035, so each feed image is laid out 1035 by 1035 px.
        this.tamanho = this.larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp);
        this.altura = (int) tamanho;
        this.largura = (int) tamanho;
        this.margin15 = (int) activity.getResources().getDimension(R.dimen.quinze_dp);
        //calcular aqui a largura das recomendações
        larguraRecomendacao = larguraDaTela - (int) activity.getResources().getDimension(R.dimen.cinquenta_dp);
        // Stores the recommendation width minus one more margin dimension in the Global singleton;
        // ViewHolder1 uses it as the minimum width of the empty-recommendation frame.
        aplicacao.setLarguraFeedRecomendacoes(larguraRecomendacao - (int) activity.getResources().getDimension(R.dimen.vinte_dp));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder1 && ((ViewHolder1) holder).t != null) {
            ((ViewHolder1) holder).t.cancel();
        }
    }

    public void setCategoria(String cat) {
        // Lets the fragment set cat directly; the next recommendation filter and the next medal or
        // reference tap read the new value.
        this.cat = cat;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the element's class in a fixed order; the first match wins and any other class
        // yields -1.
        if (ADAPTER.get(position) instanceof InfoUsuario) {
            return INFO;
        } else if (ADAPTER.get(position) instanceof FeedsPaginaEu) {
            return FEED;
        } else if (ADAPTER.get(position) instanceof Recomendacoes) {
            return RECOMENDACAO;
        } else if (ADAPTER.get(position) instanceof AvisoAdapter) {
            return AVISO;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case INFO:
                view = inflater.inflate(R.layout.layout_info_user_pagina_eu, parent, false);
                viewHolder = new ViewHolder1(view);
                break;
            case FEED:
                view = inflater.inflate(R.layout.layout_feed_recentes_estabelecimento, parent, false);
                viewHolder = new ViewHolder2(view);
                break;
            case FEED_GRUPO:
                view = inflater.inflate(R.layout.layout_feed_recentes_grupo_estabelecimento, parent, false);
                viewHolder = new ViewHolder4(view);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                viewHolder = new ViewHolder5(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's stored type instead of recomputing it from the list; each
        // configure method then checks or casts the element at position itself.
        switch (holder.getItemViewType()) {
            case INFO:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
            case FEED:
                // Re-checks the element class before binding; configureViewHolder2 repeats the
                // same check.
                if (ADAPTER.get(position) instanceof FeedsPaginaEu) {
                    FeedsPaginaEu dados = (FeedsPaginaEu) ADAPTER.get(position);
                    configureViewHolder2((ViewHolder2) holder, position);
                }
                break;
            case FEED_GRUPO:
                ViewHolder4 holder4 = (ViewHolder4) holder;
                // The group row's root is made visible and given full width with wrap-content
                // height on every bind, before its contents are filled.
                LinearLayout.LayoutParams lparm4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder4.main.setVisibility(View.VISIBLE);
                holder4.main.setLayoutParams(lparm4);
                configureViewHolder4(holder4, position);
                break;
            case AVISO:
                ViewHolder5 holder5 = (ViewHolder5) holder;
                configureViewHolder5(holder5, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    /*
        *
        Informação do usuário.
        * */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        /**
         * Header row: name, age and avatar, the category strip with its arrows, the credibility
         * area for the selected category with ten reference slots and their medals, the post
         * filter buttons, the gallery and favorites entries, and the recommendation pager. Views
         * are looked up once in the constructor and bound by configureViewHolder1.
         */
        private TextView nome = null;
        private TextViewCheckItOut idade = null;
        private CircleImageView avatar = null;
        private TextViewCheckItOut punicao = null;
        private LinearLayout fade_esteira = null;
        private LinearLayout movimento_esteira = null;
        private LinearLayout esteira_seta_left = null;
        private LinearLayout esteira_seta_right = null;
        private LinearLayout todas_as_postagens = null;
        private ImageView seta_minhas_postagens = null;
        private ImageView seta_todas_as_postagens = null;
        private LinearLayout minhas_postagens = null;
        private ImageView medalha_na_categoria = null;
        private TextViewCheckItOut nome_medalha = null;
        private TextViewCheckItOut nome_categoria = null;
        private TextViewCheckItOut pontos_na_categoria = null;
        private TextViewCheckItOut quant_referencia = null;
        private CircleImageView referencia1 = null;
        private CircleImageView referencia10 = null;
        private CircleImageView referencia2 = null;
        private CircleImageView referencia3 = null;
        private CircleImageView referencia4 = null;
        private CircleImageView referencia5 = null;
        private CircleImageView referencia6 = null;
        private CircleImageView referencia7 = null;
        private CircleImageView referencia8 = null;
        private CircleImageView referencia9 = null;

        private CircleImageView medalha_ref_1 = null;
        private CircleImageView medalha_ref_2 = null;
        private CircleImageView medalha_ref_3 = null;
        private CircleImageView medalha_ref_4 = null;
        private CircleImageView medalha_ref_5 = null;
        private CircleImageView medalha_ref_6 = null;
        private CircleImageView medalha_ref_7 = null;
        private CircleImageView medalha_ref_8 = null;
        private CircleImageView medalha_ref_9 = null;
        private CircleImageView medalha_ref_10 = null;

        private LinearLayout medalhas = null;
        private LinearLayout referencias = null;

        private TextViewCheckItOut busca_perfil = null;
        private LinearLayout aviso_buscar_perfil = null;
        private LinearLayout galeria = null;
        private LinearLayout favoritos = null;
        private LinearLayout main = null;
        private HorizontalScrollView horizontal_scroll_view = null;
        private LinearLayout barra_de_progresso = null;
        private LinearLayout area_barra_de_progresso = null;
        private BarraProgressaoCredibilidade barra_de_progressao_credibilidade = null;
        ArrayList<FragRec> frags = new ArrayList<>();
        /**
         * Recommendations of the selected category shown in the pager; showRecomendacoes clears
         * and refills it on every category change.
         */
        ArrayList<Recomendacoes> fragsB = new ArrayList<>();
        LinearLayout botao_esquerdo = null;
        LinearLayout botao_direito = null;
        private RelativeLayout filtro_pagina_eu = null;
        /**
         * Countdown shown in punicao for the logged-in user's own category at level 3 or above;
         * showDadosCategoria cancels the old one before starting a new one, and onViewRecycled
         * cancels it as well.
         */
        CountDownTimer t = null;
        /**
         * Created the first time a category has recommendations and reused by this holder
         * afterwards; later refills only notify it.
         */
        AdapterRecomendacoes recomendacoesAdapter = null;
        LinearLayout rec_b = null;
        private FrameLayout feed_sem_recomendacao = null;
        private TextViewCheckItOut texto_sem_recomendacoes = null;
        private ViewPager viewPager = null;

        public ViewHolder1(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            idade = (TextViewCheckItOut) itemView.findViewById(R.id.idade);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            fade_esteira = (LinearLayout) itemView.findViewById(R.id.fade_esteira);
            movimento_esteira = (LinearLayout) itemView.findViewById(R.id.movimento_esteira);
            esteira_seta_left = (LinearLayout) itemView.findViewById(R.id.esteira_seta_left);
            esteira_seta_right = (LinearLayout) itemView.findViewById(R.id.esteira_seta_right);
            todas_as_postagens = (LinearLayout) itemView.findViewById(R.id.todas_as_postagens);
            minhas_postagens = (LinearLayout) itemView.findViewById(R.id.minhas_postagens);
            seta_minhas_postagens = (ImageView) itemView.findViewById(R.id.seta_minhas_postagens);
            seta_todas_as_postagens = (ImageView) itemView.findViewById(R.id.seta_todas_as_postagens);
            punicao = (TextViewCheckItOut) itemView.findViewById(R.id.punicao);
            medalha_na_categoria = (ImageView) itemView.findViewById(R.id.medalha_na_categoria);
            nome_medalha = (TextViewCheckItOut) itemView.findViewById(R.id.nome_medalha);
            nome_categoria = (TextViewCheckItOut) itemView.findViewById(R.id.nome_categoria);
            pontos_na_categoria = (TextViewCheckItOut) itemView.findViewById(R.id.pontos_na_categoria);
            quant_referencia = (TextViewCheckItOut) itemView.findViewById(R.id.quant_referencia);
            referencia1 = (CircleImageView) itemView.findViewById(R.id.referencia1);
            referencia2 = (CircleImageView) itemView.findViewById(R.id.referencia2);
            referencia3 = (CircleImageView) itemView.findViewById(R.id.referencia3);
            referencia4 = (CircleImageView) itemView.findViewById(R.id.referencia4);
            referencia5 = (CircleImageView) itemView.findViewById(R.id.referencia5);
            referencia6 = (CircleImageView) itemView.findViewById(R.id.referencia6);
            referencia7 = (CircleImageView) itemView.findViewById(R.id.referencia7);
            referencia8 = (CircleImageView) itemView.findViewById(R.id.referencia8);
            referencia9 = (CircleImageView) itemView.findViewById(R.id.referencia9);
            referencia10 = (CircleImageView) itemView.findViewById(R.id.referencia10);

            medalha_ref_1 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_1);
            medalha_ref_2 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_2);
            medalha_ref_3 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_3);
            medalha_ref_4 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_4);
            medalha_ref_5 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_5);
            medalha_ref_6 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_6);
            medalha_ref_7 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_7);
            medalha_ref_8 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_8);
            medalha_ref_9 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_9);
            medalha_ref_10 = (CircleImageView) itemView.findViewById(R.id.medalha_ref_10);

            medalhas = (LinearLayout) itemView.findViewById(R.id.medalhas);
            referencias = (LinearLayout) itemView.findViewById(R.id.referencias);

            busca_perfil = (TextViewCheckItOut) itemView.findViewById(R.id.busca_perfil);
            aviso_buscar_perfil = (LinearLayout) itemView.findViewById(R.id.aviso_buscar_perfil);
            galeria = (LinearLayout) itemView.findViewById(R.id.galeria);
            favoritos = (LinearLayout) itemView.findViewById(R.id.favoritos);
            main = (LinearLayout) itemView.findViewById(R.id.main);
            horizontal_scroll_view = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll_view);
            barra_de_progresso = (LinearLayout) itemView.findViewById(R.id.barra_de_progresso);
            area_barra_de_progresso = (LinearLayout) itemView.findViewById(R.id.area_barra_de_progresso);
            barra_de_progressao_credibilidade = (BarraProgressaoCredibilidade) itemView.findViewById(R.id.barra_de_progressao_credibilidade);
            filtro_pagina_eu = (RelativeLayout) itemView.findViewById(R.id.filtro_pagina_eu);


            //recomendacoes
            rec_b = (LinearLayout) itemView.findViewById(R.id.rec_b);
            feed_sem_recomendacao = (FrameLayout) itemView.findViewById(R.id.feed_sem_recomendacao);
            Global apl = Global.getIntance();
            // Takes the width the adapter constructor stored in Global, so the
            // empty-recommendation frame keeps at least that width even with no content.
            feed_sem_recomendacao.setMinimumWidth(apl.getLarguraFeedRecomendacoes());

            texto_sem_recomendacoes = (TextViewCheckItOut) itemView.findViewById(R.id.texto_sem_recomendacoes);
            botao_esquerdo = (LinearLayout) itemView.findViewById(R.id.botao_esquerdo);
            botao_direito = (LinearLayout) itemView.findViewById(R.id.botao_direito);

            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager2);
            // Fixes the pager height to a dimension resource and fills the available width; pages
            // are laid out inside that fixed height.
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) apl.getActivity().getResources().getDimension(R.dimen.duzentos_dp)));
            int paddingCompat = (int) apl.getActivity().getResources().getDimension(R.dimen.quarenta_dp);
            // Gives the pager an id drawn at random from 65 to 79 inclusive, since nextInt(15)
            // yields 0 to 14.
            int id = new Random().nextInt(15) + 65;
            viewPager.setId(id);
            // Side padding with clipToPadding off lets pages draw into the padding, so the edges
            // of neighboring pages stay visible beside the current one.
            viewPager.setPadding(paddingCompat, 0, paddingCompat, 0);
            viewPager.setClipToPadding(false);
        }
    }

    /*
       *
       Feed do estabelecimento.
       * */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        /**
         * Feed post row: a square image and an info container; the strings below buffer the post
         * fields that configureViewHolder2 passes to InfoFeeds.
         */
        ImageView imagem = null;
        LinearLayout info = null;
        InfoFeeds infoEs = null;
        /**
         * Position of the element this holder was last bound to; passed to BotoesFeeds and to
         * LightBox as the list position.
         */
        int posicao = 0;
        LinearLayout main = null;
        //info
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
        String nome_dia_voto = "";
        String media = "";
        String atrNota = "";

        public ViewHolder2(View itemView) {
            super(itemView);
            imagem = (ImageView) itemView.findViewById(R.id.imagem);
            info = (LinearLayout) itemView.findViewById(R.id.info);
            main = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }

    /*
        *
        Feed de recomendação.
        * */
    public class RecomendacoesAdapter extends FragmentPagerAdapter {
        /**
         * Pager adapter over a list of FragRec fragments, returning them by index and reporting
         * the list size as the page count.
         */
        private ArrayList<FragRec> fragmentos = null;
        private FragmentManager mFragmentManager = null;

        public RecomendacoesAdapter(FragmentManager fm, ArrayList<FragRec> fragments) {
            super(fm);
            this.mFragmentManager = fm;
            this.fragmentos = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentos.get(position);
        }

        @Override
        public int getCount() {
            return fragmentos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager to treat every existing page as gone, so
            // notifyDataSetChanged rebuilds all pages instead of keeping the old ones.
            return POSITION_NONE;
        }
    }

    /*
       *
       Feed para grupo de estabelecimentos.
       * */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        /**
         * Group post row: author avatar and medal, name, elapsed time, optional review text and up
         * to four images, filled by configureViewHolder4.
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

        public ViewHolder4(View itemView) {
            super(itemView);
            page_view_fotos = (SwipeUltimos) itemView.findViewById(R.id.page_view_fotos);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            medalha = (CircleImageView) itemView.findViewById(R.id.medalha);
            nome_usuario = (TextViewCheckItOutThick) itemView.findViewById(R.id.nome_usuario);
            hash_tag = (TextViewCheckItOutThick) itemView.findViewById(R.id.hash_tag);
            tempo_decorrido = (TextViewCheckItOut) itemView.findViewById(R.id.tempo_decorrido);
            critica = (TextViewCheckItOut) itemView.findViewById(R.id.critica);
            main = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }

    /*
       *
       Loading
       * */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        /**
         * Loading row; configureViewHolder5 shows or hides this animation according to the notice
         * type.
         */
        AnimacaoCarregando load_icon = null;

        public ViewHolder5(View itemView) {
            super(itemView);
            load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);
        }
    }


    /*
    *
    Retornar o ícone de cada categoria
    *
    * */
    private int getIconeEsteira(String categoriaId){
        // Maps category ids "1" to "8" to their strip icons by string equality; any other id falls
        // back to the same drawable that "6" gets.
        int res = R.drawable.mobile_icone_restaurantes;
        if(categoriaId.equals("1")){
            res = R.drawable.mobile_icone_bares;
        }else if(categoriaId.equals("2")){
            res = R.drawable.mobile_icone_balada;
        }else if(categoriaId.equals("3")){
            res = R.drawable.mobile_icone_teatro;
        } else if(categoriaId.equals("4")){
            res = R.drawable.mobile_icone_shows;
        }else if(categoriaId.equals("5")){
            res = R.drawable.mobile_icone_cinemas;
        }else if(categoriaId.equals("6")){
            res = R.drawable.mobile_icone_restaurantes;
        }else if(categoriaId.equals("7")){
            res = R.drawable.mobile_icone_hoteis;
        }else if(categoriaId.equals("8")){
            res = R.drawable.mobile_icone_futebol;
        }
        return res;
    }

    /*
    *
    Montar dados das categorias e exibir na esteira os itens da categoria
    *
    * */
    private LinearLayout montarItemEsteira(CategoriaEsteira c) {
        // Builds one strip cell: a square outer layout tagged with the category id, holding a
        // circle layout tagged "circulo_selecao" that contains the icon. The selection methods
        // find the circle by that tag and read the category back from the outer tag, so both tags
        // must stay as set here.
        LinearLayout item = new LinearLayout(activity);
        //tamanho padrão width = height
        int larg = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        // Square cell sized by the same dimension that moverEsteira uses as its shift unit, so
        // changing one means changing the other.
        LinearLayout.LayoutParams lparm = new LinearLayout.LayoutParams(larg, larg);
        lparm.gravity = Gravity.CENTER;
        item.setTag(c.getCategoriaId());
        item.setLayoutParams(lparm);
        LinearLayout circulo = new LinearLayout(activity);
        int m5 = (int) activity.getResources().getDimension(R.dimen.cinco_dp);
        LinearLayout.LayoutParams lparm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lparm2.gravity = Gravity.CENTER;
        // The circle is inset by a small margin on each side, so its white or selected background
        // is drawn smaller than the cell.
        lparm2.setMargins(m5, m5, m5, m5);
        circulo.setLayoutParams(lparm2);
        circulo.setTag("circulo_selecao");
        ImageView icone = new ImageView(activity);
        int h = (int) activity.getResources().getDimension(R.dimen.vinte_e_cindo_dp);
        LinearLayout.LayoutParams lparm3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        lparm3.gravity = Gravity.CENTER;
        icone.setLayoutParams(lparm3);
        icone.setImageResource(getIconeEsteira(c.getCategoriaId()));
        circulo.addView(icone);
        item.addView(circulo);
        return item;
    }


    /*
    *
    Montar dados da recomendações
    *
    * */
    private void showRecomendacoes(final ViewHolder1 holder, InfoUsuario usuario) {
        // Empties the holder's list first and notifies an existing adapter at once, so the adapter
        // sees the emptied list before the refill starts.
        holder.fragsB.clear();
        if (holder.recomendacoesAdapter != null)
            holder.recomendacoesAdapter.notifyDataSetChanged();

        //montar o pagerAdapter e fazer a atualização quando o fragment da pagina eu já exisitr
        if (usuario.getRecomendacoes() != null && !usuario.getRecomendacoes().isEmpty()) {
            //dados de recomendação foram definidos para este usuário
            ArrayList<Recomendacoes> recomendacoes = usuario.getRecomendacoes();
            // Keeps only recommendations whose category id equals cat; when cat matches none, the
            // list stays empty and the no-recommendation message is shown.
            for (int i = 0; i < recomendacoes.size(); i++) {
                if (recomendacoes.get(i) instanceof Recomendacoes) {
                    Recomendacoes rec = recomendacoes.get(i);
                    if (rec.getCategoriaId().equals(cat)) {
                        try {
                            holder.fragsB.add(recomendacoes.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }//for
        }//if
        // With results, the empty frame is hidden and the pager is shown at its first page;
        // without results, the pager becomes INVISIBLE, which keeps its space in the layout, and
        // the message is shown.
        if (holder.fragsB.size() > 0) {
            holder.feed_sem_recomendacao.setVisibility(View.GONE);
            holder.texto_sem_recomendacoes.setVisibility(View.GONE);
            if (holder.recomendacoesAdapter == null) {
                // First time for this holder: build the adapter over fragsB with the page width
                // from the constructor and attach it.
                holder.recomendacoesAdapter = new AdapterRecomendacoes(activity, holder.fragsB, larguraRecomendacao);
                holder.viewPager.setAdapter(holder.recomendacoesAdapter);
                holder.viewPager.setCurrentItem(0);
                holder.viewPager.setVisibility(View.VISIBLE);
            } else if (holder.recomendacoesAdapter != null) {
                holder.viewPager.setVisibility(View.VISIBLE);
                holder.recomendacoesAdapter.notifyDataSetChanged();
                holder.viewPager.setCurrentItem(0);
            }
        } else {
            holder.viewPager.setVisibility(View.INVISIBLE);
            holder.feed_sem_recomendacao.setVisibility(View.VISIBLE);
            // The message ends with the city of the logged-in Usuario held by the adapter, not of
            // the profile passed in as the parameter with the same name.
            holder.texto_sem_recomendacoes.setText(activity.getResources().getString(R.string.nao_ha_recomendacoes_para) + " \n " + this.usuario.getCidade());
            holder.texto_sem_recomendacoes.setVisibility(View.VISIBLE);
        }
    }

    /*
  *
  Exibir os dados de acordo com a categoria selecionada
  *
  * */
    private void showDadosCategoria(final ArrayList<CategoriaEsteira> esteiras, String idCategoria, final ViewHolder1 holder) {
        // Scans the categories for the one whose id equals idCategoria and fills the credibility
        // area from it; if none matches, the area keeps what the previous bind left.
        for (int y = 0; y < esteiras.size(); y++) {
            final CategoriaEsteira categoria = esteiras.get(y);
            if (categoria.getCategoriaId().equals(idCategoria)) {
                String nomeCATEGORIA = categoria.getNomeCategoria();
                String medalhaCATEGORIA = categoria.getMedalha();
                String medalhaNomeCATEGORIA = categoria.getNomeMedalha();

                //1.popular os campos ( reset )
                holder.nome_categoria.setText(nomeCATEGORIA);
                Picasso.with(activity).load(medalhaCATEGORIA).into((holder.medalha_na_categoria));
                holder.nome_medalha.setText(medalhaNomeCATEGORIA + " " + activity.getResources().getString(R.string.em_credibilidade));
                // Points are parsed as a double and printed with one decimal under Locale.ROOT, so
                // the separator is always a dot: "12" becomes "12.0 / 200 ...", with the limit
                // printed as given.
                String p = String.format(Locale.ROOT, "%.1f", Double.valueOf(categoria.getPontos()));
                holder.pontos_na_categoria.setText(p + " / " + categoria.getLimite() + " " + activity.getResources().getString(R.string.pontos));
                //referencias
                ArrayList<Referencia> referencia = categoria.getReferencia();
                // The counter shows the full number of references, while only the first ten get an
                // image below.
                int qtd = referencia.size();
                holder.quant_referencia.setText(qtd + " " + activity.getResources().getString(R.string.referencias));
                //2.Reset as referencias.
                holder.referencia1.setImageResource(R.drawable.no_categoria);
                holder.referencia2.setImageResource(R.drawable.no_categoria);
                holder.referencia3.setImageResource(R.drawable.no_categoria);
                holder.referencia4.setImageResource(R.drawable.no_categoria);
                holder.referencia5.setImageResource(R.drawable.no_categoria);
                holder.referencia6.setImageResource(R.drawable.no_categoria);
                holder.referencia7.setImageResource(R.drawable.no_categoria);
                holder.referencia8.setImageResource(R.drawable.no_categoria);
                holder.referencia9.setImageResource(R.drawable.no_categoria);
                holder.referencia10.setImageResource(R.drawable.no_categoria);
                holder.medalha_ref_1.setImageDrawable(null);
                holder.medalha_ref_2.setImageDrawable(null);
                holder.medalha_ref_3.setImageDrawable(null);
                holder.medalha_ref_4.setImageDrawable(null);
                holder.medalha_ref_5.setImageDrawable(null);
                holder.medalha_ref_6.setImageDrawable(null);
                holder.medalha_ref_7.setImageDrawable(null);
                holder.medalha_ref_8.setImageDrawable(null);
                holder.medalha_ref_9.setImageDrawable(null);
                holder.medalha_ref_10.setImageDrawable(null);
                //Exibir aviso de buscar perfil para outros usuários.
                if (qtd <= 0 && isDonoPerfil) {
                    holder.aviso_buscar_perfil.setVisibility(View.VISIBLE);
                    holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                } else {
                    holder.aviso_buscar_perfil.setVisibility(View.GONE);
                    holder.punicao.setText(limitarCaracteresNome(holder.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                }
                // Slot i + 1 receives reference i; references past the tenth match no branch and
                // are not drawn. An empty avatar or medal url leaves that slot as reset above.
                for (int i = 0; i < qtd; i++) {
                    Referencia obj = referencia.get(i);
                    if (i == 0) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia1));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_1));
                        }
                    } else if (i == 1) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia2));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_2));
                        }
                    } else if (i == 2) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia3));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_3));
                        }
                    } else if (i == 3) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia4));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_4));
                        }
                    } else if (i == 4) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia5));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_5));
                        }
                    } else if (i == 5) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia6));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_6));
                        }
                    } else if (i == 6) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia7));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_7));
                        }
                    } else if (i == 7) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia8));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_8));
                        }
                    } else if (i == 8) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into((holder.referencia9));
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_9));
                        }
                    } else if (i == 9) {
                        if (!obj.getAvatar().isEmpty()) {
                            Picasso.with(activity).load(obj.getAvatar()).into(holder.referencia10);
                        }
                        if (!obj.getMedalha().isEmpty()) {
                            Picasso.with(activity).load(obj.getMedalha()).into((holder.medalha_ref_10));
                        }
                    }
                }//for
                //listener clique nas medallhas
                holder.medalhas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads cat when tapped, so the medal screen opens for the category
                        // selected at that moment, with the user id of the category this listener
                        // was set for. The activity must be an ActivityGlobal or the cast fails.
                        ActivityGlobal host = (ActivityGlobal) activity;
                        host.fragmentMedalha(cat, categoria.getUsuarioId());
                    }
                });
                //listener clique nas referencias
                holder.referencias.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityGlobal host = (ActivityGlobal) activity;
                        // Opens references for the profile being viewed, like the medal
                        // listener.
                        host.fragmentReferencia(categoria.getUsuarioId(), cat);
                    }
                });
                //clique no botão buscar perfil
                holder.busca_perfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //sem ação
                    }
                });
                // Progress bar: for limits up to 250 the fill is the points' share of the limit;
                // for larger limits it is fixed at 95 percent. The percentage is then scaled to a
                // fixed bar width. Example: 50 points of 200 gives 25 percent, which on a 300 px
                // bar is a 75 px fill.
                double lm = 0;
                double pts = 0;
                lm = Double.valueOf(categoria.getLimite());
                pts = Double.valueOf(categoria.getPontos());
                double perct = 0;
                if (lm <= 250) {
                    perct = (pts / lm) * 100;
                } else {
                    perct = 95;
                }
                int width = (int) activity.getResources().getDimension(R.dimen.cem_dp);
                perct = width * perct / 100;
                // A negative points value would give a negative width, so it is clamped to zero.
                if (perct < 0) perct = 0;
                // Background, fill color and warning text color all follow the category level
                // through CoresDinamicas; the fill cast requires the bar background to be a
                // GradientDrawable.
                holder.area_barra_de_progresso.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(categoria.getNivel()));
                GradientDrawable barra = (GradientDrawable) holder.barra_de_progresso.getBackground();
                barra.setColor(Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(categoria.getNivel())));
                holder.punicao.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(categoria.getNivel()));
                // Fill width in pixels is the scaled percentage truncated to int, at full parent
                // height.
                LinearLayout.LayoutParams barra_prograssao_p = new LinearLayout.LayoutParams(((int) perct), LinearLayout.LayoutParams.MATCH_PARENT);
                holder.barra_de_progresso.setLayoutParams(barra_prograssao_p);
                // Next penalty time; it is parsed below only at level 3 or above, by splitting on
                // '-' and taking the day from the first two characters of the third part.
                String next = categoria.getNextPunicao();
                int n = Integer.valueOf(categoria.getNivel());
                // Any earlier countdown on this holder is cancelled before the warning is hidden
                // and possibly restarted, so an old timer stops writing to this text.
                if (holder.t != null) {
                    holder.t.cancel();
                }
                holder.punicao.setVisibility(View.GONE);
                // The credibility widget is recolored for the level and given the points, limit
                // and level each time the category changes.
                holder.barra_de_progressao_credibilidade.configurarCorDowidget(categoria.getNivel(), 0);
                holder.barra_de_progressao_credibilidade.setPontos(pts, lm, categoria.getNivel());//pts,limit,nivel
                // Level 3 or above on the logged-in user's own category shows a live countdown;
                // level 3 or above for anyone else shows a static warning; below level 3 the
                // warning stays hidden.
                if (n >= 3 && categoria.getUsuarioId().equals(usuario.getIdUserLogado())) {
                    //se >= ao nível 3
                    holder.punicao.setText("");
                    holder.punicao.setVisibility(View.VISIBLE);
                    String[] splitHora = next.split(":");
                    //montar o tempo para a proxima punição para esta categoria.
                    String data[] = next.split("-");//Y,m,d 10:00
                    // The third part is "day hour:minute", so the day must be two digits:
                    // substring(0, 2) of a single-digit day would include the following space, and
                    // Integer.valueOf would throw.
                    int ano = Integer.valueOf(data[0]);
                    // The month number goes through CompatibilidadeDia.subMesWebService before
                    // being given to Calendar.MONTH.
                    int mes = CompatibilidadeDia.subMesWebService(Integer.valueOf(data[1]));//reajustar
                    int dia = Integer.valueOf(data[2].substring(0, 2));
                    Calendar c = Calendar.getInstance();
                    // Starting from the epoch leaves fields not set below, such as milliseconds,
                    // at zero; the hour is fixed at 10:00:00 regardless of the time in the string.
                    c.setTime(new Date(0));
                    c.set(Calendar.DAY_OF_MONTH, dia);
                    c.set(Calendar.MONTH, mes);
                    c.set(Calendar.YEAR, ano);
                    c.set(Calendar.HOUR_OF_DAY, 10);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    // The timer's total duration is the target's epoch milliseconds, with one tick
                    // per second.
                    holder.t = new CountDownTimer(c.getTimeInMillis(), 1000) {
                        // today is captured when the timer object is created and is not updated on
                        // later ticks.
                        Calendar today = Calendar.getInstance();
                        Calendar teste = Calendar.getInstance();

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Converts millisUntilFinished minus today's epoch millis to seconds
                            // and splits it into days, hours, minutes and seconds. Example: 90061
                            // seconds gives 1 day with 3661 left, then 1 s, 1 m and 1 h, shown as
                            // "1d 1h 1m 1s".
                            long milis = 0;
                            //segundos restantes
                            milis = ((millisUntilFinished - today.getTimeInMillis()) / 1000);
                            long day_aux = 86400;//seconds day
                            long days = milis / day_aux;
                            milis %= day_aux;
                            long seconds = milis % 60;
                            milis /= 60;
                            long minits = milis % 60;
                            milis /= 60;
                            long hours = milis;
                            // The countdown text shows only while at least one whole day remains;
                            // below that the timer cancels itself and shows the first-person
                            // warning.
                            if (days > 0) {
                                holder.punicao.setText(days + "d " + hours + "h " + minits + "m " + seconds + "s");
                            } else {
                                holder.t.cancel();
                                holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // On finish the owner sees the first-person warning, and a visitor
                            // sees the truncated name with the third-person warning.
                            if (isDonoPerfil) {
                                holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                            } else {
                                holder.punicao.setText(limitarCaracteresNome(holder.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                            }
                        }
                    };
                    holder.t.start();
                } else if (n >= 3) {
                    holder.punicao.setVisibility(View.VISIBLE);
                    if (isDonoPerfil) {
                        holder.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                    } else {
                        holder.punicao.setText(limitarCaracteresNome(holder.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                    }
                }
            }//if(cat)
        }//for(esteiras)
    }//showDadosCategoria()

    /**
     * Truncates display names for warning texts. Names of 11 or more characters keep the first 11
     * and get "...", so "abcdefghijkl" becomes "abcdefghijk..." and a name of exactly 11
     * characters also gains the ellipsis; shorter names are returned unchanged.
     */
    private String limitarCaracteresNome(String txt) {
        String res = "";
        int l = txt.length();
        if (l >= 11) {
            res = txt.substring(0, 11) + "...";
        } else {
            res = txt;
        }
        return res;
    }

    /*
    *
    Montar dados do usuário.
    *
    * */
    private void configureViewHolder1(final ViewHolder1 holder, int position) {
        // Binds the header only when the element is an InfoUsuario; the listeners set here close
        // over this holder and this data and are replaced on the next bind.
        if (ADAPTER.get(position) instanceof InfoUsuario) {
            final InfoUsuario dados = (InfoUsuario) ADAPTER.get(position);
            // The post filter menu is shown only to the profile owner.
            if (!isDonoPerfil) {
                holder.filtro_pagina_eu.setVisibility(View.GONE);
            } else {
                holder.filtro_pagina_eu.setVisibility(View.VISIBLE);
            }
            ArrayList<CategoriaEsteira> esteiras = dados.getCategoriasEsteira();
            // The name is shortened by Texto.limitarCaracteres with a limit of 14;
            // limitarCaracteresNome later reads this shortened text back from the view for the
            // warnings.
            holder.nome.setText(Texto.limitarCaracteres(dados.getNome(), 14));
            if (!dados.getAvatar().isEmpty()) {
                Picasso.with(activity).load(dados.getAvatar()).into(holder.avatar);
            }
            // Age is shown only when the flag is "1" and the value isn't "-"; otherwise the view
            // is INVISIBLE and keeps its space.
            if (dados.getNascShow().equals("1")) {
                holder.idade.setVisibility(View.VISIBLE);
                Log.d("...", "dados.getIdade(): " + dados.getIdade());
                if (!dados.getIdade().equals("-")) {
                    holder.idade.setText(dados.getIdade() + " " + activity.getResources().getString(R.string.anos));
                } else {
                    holder.idade.setVisibility(View.INVISIBLE);
                }
            } else holder.idade.setVisibility(View.INVISIBLE);
            // The strip is rebuilt on each bind, one cell per category in list order; an empty
            // category list skips the rebuild.
            if (!dados.getCategoriasEsteira().isEmpty()) {
                holder.movimento_esteira.removeAllViews();
                LinearLayout item = null;
                ArrayList<CategoriaEsteira> categorias = dados.getCategoriasEsteira();
                for (int i = 0; i < categorias.size(); i++) {
                    item = montarItemEsteira(categorias.get(i));
                    holder.movimento_esteira.addView(item);
                }
            }
            // Order matters: cat starts as the profile's current category, which showRecomendacoes
            // uses immediately. The category is then turned into a step and back, so an id missing
            // from the strip yields step -1, and cat becomes the first cell's id, or "0" when
            // there are no cells.
            cat = dados.getCategoriaAtual();
            showRecomendacoes(holder, dados);
            step = selecionarItemEsteira(cat, holder.movimento_esteira);
            cat = selecionarItemEsteira(step, holder.movimento_esteira);
            // Cell count fixed at bind time; every clamp below uses it, keeping step between -1
            // and count - 2.
            final int quantCategorias = holder.movimento_esteira.getChildCount();
            // Positions the strip for the initial step, then fills the credibility area for the
            // resolved category.
            moverEsteira(holder.movimento_esteira, quantCategorias, holder);
            showDadosCategoria(dados.getCategoriasEsteira(), cat, holder);
            // Left arrow: step back one, never below -1 (first cell), then refresh the selection,
            // strip offset, credibility area and recommendations, and ask the fragment to reload
            // feeds with its current filter. At the first cell the clamp keeps step at -1, but the
            // refresh and reload still run.
            holder.esteira_seta_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    step = step - 1;
                    if (step < -1) {
                        step = -1;
                    }
                    cat = selecionarItemEsteira(step, holder.movimento_esteira);
                    moverEsteira(holder.movimento_esteira, quantCategorias, holder);
                    showDadosCategoria(dados.getCategoriasEsteira(), cat, holder);
                    showRecomendacoes(holder, dados);

                    contextfragment.carregarFeeds(cat, FragmentPaginaEu.filtrarPor);
                }
            });
            // Right arrow: step forward one, never above count - 2 (last cell), then run the same
            // refresh and reload. Example: with 5 cells the largest step is 3, which selects child
            // 4.
            holder.esteira_seta_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    step = step + 1;
                    if (step > quantCategorias - 2) {
                        step = quantCategorias - 2;
                    }
                    cat = selecionarItemEsteira(step, holder.movimento_esteira);
                    moverEsteira(holder.movimento_esteira, quantCategorias, holder);
                    showDadosCategoria(dados.getCategoriasEsteira(), cat, holder);
                    showRecomendacoes(holder, dados);

                    contextfragment.carregarFeeds(cat, FragmentPaginaEu.filtrarPor);
                }
            });
            // Touch on the strip: a horizontal drag of more than 200 px between down and up moves
            // one cell, dragging right to go back and left to go forward, and refreshes only if
            // the clamped step changed. A release at exactly the down x counts as a tap, and drags
            // of 200 px or less do nothing.
            holder.fade_esteira.setOnTouchListener(new View.OnTouchListener() {
                // Down position x1 and its distance dx to the up position, kept between the two
                // events.
                float x1 = 0, x2 = 0, dx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = event.getX();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        x2 = event.getX();
                        dx = x2 - x1;
                        int stepAnterior = step;
                        if (dx > 200) {
                            step = step - 1;
                        } else if (dx < -200) {
                            step = step + 1;
                        }
                        if (step < -1) {
                            step = -1;
                        }
                        if (step > quantCategorias - 2) {
                            step = quantCategorias - 2;
                        }
                        if (stepAnterior != step) {
                            cat = selecionarItemEsteira(step, holder.movimento_esteira);
                            moverEsteira(holder.movimento_esteira, quantCategorias, holder);
                            showDadosCategoria(dados.getCategoriasEsteira(), cat, holder);
                            showRecomendacoes(holder, dados);
                            contextfragment.carregarFeeds(cat, FragmentPaginaEu.filtrarPor);
                        }
                        // Tap: pressing the left half of the strip steps back, anywhere else steps
                        // forward, each with the same clamps; the refresh runs even when the clamp
                        // leaves step unchanged.
                        if (dx == 0) {
                            //analisar x1
                            int width = holder.fade_esteira.getWidth();
                            // Half the strip width, computed by integer division before widening
                            // to float; for example, a 601 px strip gives 300.
                            float metade = holder.fade_esteira.getWidth() / 2;
                            if (x1 <= metade) {
                                step = step - 1;
                                if (step < -1) {
                                    step = -1;
                                }
                                cat = selecionarItemEsteira(step, holder.movimento_esteira);
                                moverEsteira(holder.movimento_esteira, quantCategorias, holder);
                                showDadosCategoria(dados.getCategoriasEsteira(), cat, holder);
                                showRecomendacoes(holder, dados);

                                contextfragment.carregarFeeds(cat, FragmentPaginaEu.filtrarPor);
                            } else {
                                step = step + 1;
                                if (step > quantCategorias - 2) {
                                    step = quantCategorias - 2;
                                }
                                cat = selecionarItemEsteira(step, holder.movimento_esteira);
                                moverEsteira(holder.movimento_esteira, quantCategorias, holder);
                                showDadosCategoria(dados.getCategoriasEsteira(), cat, holder);
                                showRecomendacoes(holder, dados);
                                contextfragment.carregarFeeds(cat, FragmentPaginaEu.filtrarPor);
                            }
                        }
                    }
                    // Consuming every event keeps the later ACTION_UP coming to this listener
                    // after ACTION_DOWN.
                    return true;
                }
            });
            // Both filter buttons get this fixed height whenever the menu expands.
            final int alturaBotao = (int) activity.getResources().getDimension(R.dimen.quarenta_dp);
            holder.todas_as_postagens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickBtn == 0) {
                        //toda as postagens
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, alturaBotao);
                        // The other option is placed below this one, while this one gets params
                        // with no BELOW rule, so it sits at the top.
                        lp1.addRule(RelativeLayout.BELOW, R.id.todas_as_postagens);//todas as postagens
                        holder.minhas_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder.minhas_postagens.setLayoutParams(lp1);
                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, alturaBotao);
                        lp2.removeRule(RelativeLayout.BELOW);//minhas postagens
                        holder.todas_as_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder.todas_as_postagens.setLayoutParams(lp2);
                        //exibir textos
                        holder.todas_as_postagens.setVisibility(View.VISIBLE);
                        holder.minhas_postagens.setVisibility(View.VISIBLE);
                        //exibir/esconder setas
                        holder.seta_minhas_postagens.setVisibility(View.GONE);
                        holder.seta_todas_as_postagens.setVisibility(View.VISIBLE);
                        clickBtn = 1;
                    } else if (clickBtn == 1) {
                        clickBtn = 0;
                        holder.todas_as_postagens.setVisibility(View.VISIBLE);
                        holder.minhas_postagens.setVisibility(View.GONE);
                        filtro = "todos";
                        //exibir/esconder setas
                        holder.seta_minhas_postagens.setVisibility(View.GONE);
                        holder.seta_todas_as_postagens.setVisibility(View.VISIBLE);

                        contextfragment.carregarFeeds(cat, "todos");
                    }
                }
            });
            holder.minhas_postagens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 'My posts' button mirrors the other one. When collapsed it expands with this
                    // option on top; when expanded it picks 'my posts', hides the other option and
                    // reloads feeds with "eu". Because clickBtn is shared, a tap on either button
                    // after expansion selects that button's option.
                    if (clickBtn == 0) {
                        clickBtn = 1;
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, alturaBotao);
                        lp1.addRule(RelativeLayout.BELOW, R.id.minhas_postagens);
                        holder.todas_as_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder.todas_as_postagens.setLayoutParams(lp1);
                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, alturaBotao);
                        lp2.removeRule(RelativeLayout.BELOW);
                        holder.minhas_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        holder.minhas_postagens.setLayoutParams(lp2);
                        holder.todas_as_postagens.setVisibility(View.VISIBLE);
                        holder.minhas_postagens.setVisibility(View.VISIBLE);
                        //exibir/esconder setas
                        holder.seta_minhas_postagens.setVisibility(View.VISIBLE);
                        holder.seta_todas_as_postagens.setVisibility(View.GONE);
                    } else if (clickBtn == 1) {
                        clickBtn = 0;
                        holder.todas_as_postagens.setVisibility(View.GONE);
                        holder.minhas_postagens.setVisibility(View.VISIBLE);
                        //exibir/esconder setas
                        holder.seta_minhas_postagens.setVisibility(View.VISIBLE);
                        holder.seta_todas_as_postagens.setVisibility(View.GONE);
                        filtro = "eu";

                        contextfragment.carregarFeeds(cat, "eu");
                    }
                }
            });
            // Gallery and favorites open screens on the host activity for the profile's user id;
            // the activity must be an ActivityGlobal or the cast fails.
            holder.galeria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityGlobal host = (ActivityGlobal) activity;
                    host.fragmentGaleria(dados.getUsuarioId());//galeria de fotos
                }
            });
            holder.favoritos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityGlobal host = (ActivityGlobal) activity;
                    host.fragmentFavoritos(dados.getUsuarioId());//favoritos
                }
            });
        }//if(instanceof)
    }//configureViewHolder1()

    /*
   *
   Montar dados dos feeds
   *
   * */
    private void configureViewHolder2(final ViewHolder2 holder, final int posicao) {
        // Binds a feed post; every buffered field is reset to "" first, so an element with empty
        // values doesn't inherit text from the post this recycled holder showed before.
        if (ADAPTER.get(posicao) instanceof FeedsPaginaEu) {
            final FeedsPaginaEu dados = (FeedsPaginaEu) ADAPTER.get(posicao);
            holder.posicao = posicao;
            //reset information
            holder.avatar = "";
            holder.nomeAutor = "";
            holder.idAutor = "";
            holder.medalhaAutor = "";
            holder.tempoPostagem = "";
            holder.critica = "";
            holder.attr = "";
            holder.atrName = "";
            holder.atrStars = "";
            holder.atrCor = "";
            holder.atrLeft = "";
            holder.nome_dia_voto = "";
            holder.media = "";
            holder.atrNota = "";
            holder.nomeEstabelecimento = "";
            // A "critica" checkpoint is text only and hides the image. Any other type shows a
            // square image sized from the constructor's width, with a placeholder while Picasso
            // loads a non-empty url.
            if (!dados.getTipoCheckpoint().equals("") && dados.getTipoCheckpoint().equals("critica")) {
                holder.imagem.setVisibility(View.GONE);
            } else {
                holder.imagem.setVisibility(View.VISIBLE);
                holder.imagem.setLayoutParams(new LinearLayout.LayoutParams(altura, largura));
                holder.imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                if (!dados.getUrl().isEmpty()) {
                    Picasso.with(activity).load(dados.getUrl()).placeholder(R.drawable.placeholder_imagem).into(holder.imagem);
                }
            }

            // Each field below is copied only when non-empty, so empty values keep the reset "".
            if (!dados.getFotoAutor().isEmpty()) {
                holder.avatar = dados.getFotoAutor();
            }
            if (!dados.getNomeAutor().isEmpty()) {
                holder.nomeAutor = dados.getNomeAutor();
            }
            if (!dados.getMedalhaAutor().isEmpty()) {
                holder.medalhaAutor = dados.getMedalhaAutor();
            }
            if (!dados.getItemDataF().isEmpty()) {
                holder.tempoPostagem = dados.getItemDataF();
            }
            if (!dados.getCritica().isEmpty()) {
                holder.critica = dados.getCritica();
            }
            if (!dados.getCritica().isEmpty()) {
                holder.critica = dados.getCritica();
            }
            if (!dados.getEstabelecimentoNome().isEmpty()) {
                holder.nomeEstabelecimento = dados.getEstabelecimentoNome();
            }
            if (!dados.getAtt().isEmpty()) {
                holder.attr = dados.getAtt();
            }
            if (!dados.getAtrName().isEmpty()) {
                holder.atrName = dados.getAtrName();
            }
            if (!dados.getAtrStars().isEmpty()) {
                holder.atrStars = dados.getAtrStars();
            }
            if (!dados.getAtrCor().isEmpty()) {
                holder.atrCor = dados.getAtrCor();
            }
            if (!dados.getAtrLeft().isEmpty()) {
                holder.atrLeft = dados.getAtrLeft();
            }
            // atrRight stays null when the post has none, and InfoFeeds receives it as it is.
            JSONArray atrRight = null;
            if (dados.getAtrRight() != null) {
                atrRight = dados.getAtrRight();
            }
            // These four fields are copied as returned, without the emptiness check.
            holder.nome_dia_voto = dados.getNomeDiaDaSemana();//nome_dia_voto

            holder.media = dados.getMedia();
            holder.atrNota = dados.getNota();
            holder.idAutor = dados.getIdAutor();
            // Ownership flag passed as the string "true" or "false", from comparing the author id
            // with the logged-in user's id.
            String dono = "false";
            if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
                dono = "true";
            }

            // Builds the post's action buttons from its counts, ids, the logged-in user's
            // webservice hash and the bound position; the same instance is later given to
            // InfoFeeds and to lightBoxFeed.
            final BotoesFeeds btn = new BotoesFeeds(activity, dados.getQuantMais(), dados.getIsVotado(), dados.getTipo(), dados.getItemId(), dados.getEstabelecimentoId(), usuario.getHashWebservice(), dados.getLastAc(), holder.posicao, dono, "paginaeu", true);//posicao lista
            // The options control opens the dialog from Feeds.showOpcoes; remove and its separator
            // line are shown only to the post's author, while report is wired for everyone.
            btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String dono = "false";
                            if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
                                dono = "true";
                            }
                            final Dialog d = Feeds.showOpcoes(activity, dono, true);
                            TextViewCheckItOut remover = (TextViewCheckItOut) d.findViewById(R.id.remover);
                            View linha = d.findViewById(R.id.linha);
                            if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
                                remover.setVisibility(View.VISIBLE);
                                linha.setVisibility(View.VISIBLE);
                            } else {
                                linha.setVisibility(View.GONE);
                                remover.setVisibility(View.GONE);
                            }

                            TextViewCheckItOut denunciar = (TextViewCheckItOut) d.findViewById(R.id.denunciar);
                            denunciar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //Denunciar
                                    d.dismiss();
                                    // Report dismisses the dialog first, then sends the item id,
                                    // the type and the user's hash through Feeds.denunciarItem.
                                    Feeds.denunciarItem(dados.getItemId(), dados.getTipo(), usuario.getHashWebservice(), activity);
                                }
                            });
                            remover = (TextViewCheckItOut) d.findViewById(R.id.remover);
                            remover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                    // Remove searches the list at click time for every post with
                                    // this item id and passes its current index to the fragment,
                                    // since rows may have moved since this holder was bound.
                                    for (int i = 0; i < ADAPTER.size(); i++) {
                                        if (ADAPTER.get(i) instanceof FeedsPaginaEu) {
                                            FeedsPaginaEu obj = (FeedsPaginaEu) ADAPTER.get(i);
                                            if (obj.getItemId().equals(dados.getItemId())) {
                                                contextfragment.removerFeed(dados.getItemId(), dados.getTipo(), i);//position
                                            }
                                        }
                                    }//for
                                }
                            });
                        }
                    });
                }
            });
            // A new InfoFeeds view is built on every bind from the buffered fields, the button row
            // and a fixed color string, and it replaces the previous one in the info container.
            holder.infoEs = new InfoFeeds(activity, holder.avatar, holder.nomeAutor, holder.idAutor, holder.medalhaAutor, holder.tempoPostagem, holder.critica, holder.nomeEstabelecimento, holder.attr, holder.atrName, holder.atrStars, holder.atrCor, holder.atrLeft, atrRight, holder.nome_dia_voto, holder.media, holder.atrNota, btn, "#1a3654", dados.getEstabelecimentoId(), dados.getTipoCheckpoint(), dados.getTitulo(), dados.getIndexDiaDaSemana());
            holder.imagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An image tap opens the large view of this post with type "outros" and the
                    // holder's bound position.
                    lightBoxFeed(dados, "outros", holder.posicao, btn);
                }
            });
            // The same margin dimension is applied on all four sides of the info view.
            LinearLayout.LayoutParams lparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparm.setMargins(margin15, margin15, margin15, margin15);
            holder.infoEs.setLayoutParams(lparm);
            holder.info.removeAllViews();// remover dados antigos
            holder.info.addView(holder.infoEs);
        }//if(data)
    }//configureViewHolder2()

    /*
    *
    Passar por paramêtros para a LightBox a visualização da imagem em tamanho maior.
    *
    * */
    private void lightBoxFeed(FeedsPaginaEu dados, String type, int pos, BotoesFeeds btn) {
        // Packs the post and the current button state into a Bundle for LightBox; most text fields
        // come straight from the feed data.
        Intent i = new Intent(activity, LightBox.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);//posicao na lista
        bundle.putString("tela", "paginaeu");
        bundle.putString("type", type);
        bundle.putString("hash", usuario.getHashWebservice());
        bundle.putString("logo", dados.getEstabelecimentoLogo());
        bundle.putString("nome", dados.getEstabelecimentoNome());
        bundle.putString("end", dados.getEstabelecimentoRua());
        bundle.putString("big", dados.getUrl());
        bundle.putString("hashtag", "");
        bundle.putString("usernome", dados.getNomeAutor());
        bundle.putString("userid", dados.getIdAutor());
        bundle.putString("userfoto", dados.getFotoAutor());
        bundle.putString("usermedalha", dados.getMedalhaAutor());
        bundle.putString("datahora", dados.getItemDataF());
        // The short review key is sent empty, and the full text goes under "critica_extencao".
        bundle.putString("critica", "");
        bundle.putString("critica_extencao", dados.getCritica());
        // The vote count and voted flag are read from the BotoesFeeds instance, not from the feed
        // data, so the large view gets the button's current state.
        bundle.putString("quantMais", btn.getQuantMais());
        bundle.putString("isVotado", btn.getCred());
        Log.d("...", "btn.getCred(): " + btn.getCred());
        bundle.putString("tipo", dados.getTipo());
        bundle.putString("itemId", dados.getItemId());
        bundle.putString("estabelecimentoId", dados.getEstabelecimentoId());
        bundle.putString("hash", usuario.getHashWebservice());
        bundle.putString("nome_dia_voto", dados.getNomeDiaDaSemana());
        // Same ownership test as in configureViewHolder2, sent as "true" or "false".
        if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
            bundle.putString("dono", "true");
        } else {
            bundle.putString("dono", "false");
        }
        Log.d("...", "btn.getlastAcBtn(): " + btn.getlastAcBtn());
        // lastAc and atrRight are sent as strings only when present; otherwise the key is absent
        // from the bundle.
        if (btn.getlastAcBtn() != null) {
            bundle.putString("lastAc", btn.getlastAcBtn().toString());
        }

        bundle.putString("attr", dados.getAtt());
        bundle.putString("atrName", dados.getAtrName());
        bundle.putString("atrStars", dados.getAtrStars());
        bundle.putString("atrCor", dados.getAtrCor());
        bundle.putString("atrLeft", dados.getAtrLeft());
        if (dados.getAtrRight() != null) {
            bundle.putString("atrRight", dados.getAtrRight().toString());
        }
        bundle.putString("media", dados.getMedia());
        bundle.putString("atrNota", dados.getNota());

        i.putExtras(bundle);
        // Started through the fragment with request code 4554, so the result is delivered to the
        // fragment's onActivityResult rather than handled here.
        contextfragment.startActivityForResult(i, 4554);
    }//lightBoxFeed()

    /*
    * Exibir aviso de loading informando que um novo conteúdo está sendo carregado.
    *
    * */
    private void configureViewHolder5(final ViewHolder5 holder, int i) {
        // A non-null element is cast to AvisoAdapter; the animation is shown only for the
        // "load_icon_paginacao" notice and hidden for any other type.
        if (ADAPTER.get(i) != null) {
            if ("load_icon_paginacao".equals(((AvisoAdapter) ADAPTER.get(i)).getTipoAviso())) {
                holder.load_icon.setVisibility(View.VISIBLE);
            } else {
                holder.load_icon.setVisibility(View.GONE);
            }
        }
    }//configureViewHolder5()


    /*
    *
    Montar dados do group
    *
    * */
    private void configureViewHolder4(final ViewHolder4 holder, final int i) {
        if (ADAPTER.get(i) != null) {
            // Binds a group post from a DadosFeedsEs element. The logo and medal load only when
            // their urls are non-empty, and the review view is hidden when the text is empty.
            DadosFeedsEs obj = (DadosFeedsEs) ADAPTER.get(i);
            if (!obj.getLogo().isEmpty()) {
                Picasso.with(activity).load((obj.getLogo())).into((holder.avatar));
            }
            if (!obj.getMedalha().isEmpty()) {
                Picasso.with(activity).load((obj.getMedalha())).into((holder.medalha));
            }
            holder.nome_usuario.setText(obj.getNameAutor());
            holder.tempo_decorrido.setText(obj.getDataPosta());
            if (obj.getCritica().length() > 0) {
                holder.critica.setVisibility(View.VISIBLE);
                holder.critica.setText(obj.getCritica());
            } else {
                holder.critica.setVisibility(View.GONE);
            }
            //obter dados do array e adicionar nas imageviews

            JSONArray array = obj.getGrupo();
            // Resets to one visible image and three hidden ones before filling, so a recycled row
            // doesn't keep extra images from a previous group.
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
            holder.img4.setVisibility(View.GONE);
            // Each image is a square of screen width minus a margin dimension, like the
            // single-post image.
            int w = (int) (larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp));
            LinearLayout.LayoutParams lparm = new LinearLayout.LayoutParams(w, w);
            // Element x of the group fills image x + 1; elements past the fourth are ignored,
            // entries with an empty "img" are skipped, and a malformed entry is logged while the
            // loop continues.
            for (int x = 0; x < array.length(); x++) {
                JSONObject ob = null;
                try {
                    ob = array.getJSONObject(x);
                    if (!ob.getString("img").isEmpty()) {
                        if (x == 0) {
                            holder.img1.setVisibility(View.VISIBLE);
                            holder.img1.setLayoutParams(lparm);
                            Picasso.with(activity).load(ob.getString("img")).placeholder(R.drawable.placeholder_imagem).into((holder.img1));
                        } else if (x == 1) {
                            holder.img2.setVisibility(View.VISIBLE);
                            lparm.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                            holder.img2.setLayoutParams(lparm);
                            Picasso.with(activity).load(ob.getString("img")).placeholder(R.drawable.placeholder_imagem).into((holder.img2));
                        } else if (x == 2) {
                            holder.img3.setVisibility(View.VISIBLE);
                            lparm.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                            holder.img3.setLayoutParams(lparm);
                            Picasso.with(activity).load(ob.getString("img")).placeholder(R.drawable.placeholder_imagem).into((holder.img3));
                        } else if (x == 3) {
                            holder.img4.setVisibility(View.VISIBLE);
                            holder.img4.setLayoutParams(lparm);
                            Picasso.with(activity).load(ob.getString("img")).placeholder(R.drawable.placeholder_imagem).into((holder.img4));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }//configureViewHolder4()

    /*
    *
    Percorre os itens da esteira e retorna sempre "0"
    *
    * */
    public String getCategoriaSelecionada(LinearLayout lista) {
        int childs = lista.getChildCount();
        for (int i = 0; i < childs; i++) {
            if (lista.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) lista.getChildAt(i);
                LinearLayout circulo_selecao = (LinearLayout) child.findViewWithTag("circulo_selecao");
            }
        }
        return "0";
    }

    /*
    *
    Marca o item da esteira correspondente ao passo e retorna o id da categoria ("0" se não existir)
    *
    * */
    public String selecionarItemEsteira(int p, LinearLayout lista) {
        p = p + 1;//pq começa do 0, 0 é 1 na lista (elementos)
        String retorno = "0";
        // Resets every cell to a white circle first, so only the cell chosen here ends up marked.
        limparSelecao(lista);//limpar selecao
        // getChildAt returns null when p is out of range, for example step 5 in a 4-cell strip, so
        // nothing is marked and "0" is returned.
        if (lista.getChildAt(p) != null) {
            LinearLayout child = (LinearLayout) lista.getChildAt(p);
            LinearLayout circulo_selecao = (LinearLayout) child.findViewWithTag("circulo_selecao");
            circulo_selecao.setBackgroundResource(R.drawable.transparent_circle);
            retorno = child.getTag().toString();//devolver a categoria referente
        }
        return retorno;
    }

    /*
    *
    Marca o item da esteira da categoria informada e retorna o passo correspondente
    *
    * */
    public int selecionarItemEsteira(String cat, LinearLayout lista) {
        // Lookup from child index to step: index i maps to i - 1, so the first cell gives -1 and
        // the eighth gives 6. If no cell matches cat, index 0 is used and the result is -1.
        int[] visivel = {-1, 0, 1, 2, 3, 4, 5, 6};
        int retorno = 0;
        int childs = lista.getChildCount();
        for (int i = 0; i < childs; i++) {
            if (lista.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) lista.getChildAt(i);
                LinearLayout circulo_selecao = (LinearLayout) child.findViewWithTag("circulo_selecao");
                // Every circle is reset to white, and only a cell whose tag equals cat gets the
                // selected background; with duplicate tags the last match wins.
                circulo_selecao.setBackgroundColor(Color.WHITE);
                if (child.getTag().equals(cat)) {
                    circulo_selecao.setBackgroundResource(R.drawable.transparent_circle);
                    retorno = i;
                }
            }
        }
        return visivel[retorno];
    }

    /*
    *
    Limpar a select da ultima categoria selecionada então.
    *
    * */
    public void limparSelecao(LinearLayout lista) {
        // Resets each cell's selection circle to white; children that aren't LinearLayouts are
        // skipped.
        int childs = lista.getChildCount();
        for (int i = 0; i < childs; i++) {
            if (lista.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) lista.getChildAt(i);
                LinearLayout circulo_selecao = (LinearLayout) child.findViewWithTag("circulo_selecao");
                circulo_selecao.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /*
    *
    Esteira INFINTY
    *
    * */
    public void moverEsteira(LinearLayout lista, int items, ViewHolder1 holder) {
        // Shifts the strip by setting its left margin to minus step cells, so the selected child
        // step + 1 sits one cell from the container's left. Example: step 2 gives a margin of
        // minus two cells, putting child 3 one cell in; step -1 gives plus one cell, putting child
        // 0 there.
        int lp = 0;
        int escroll = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        int larguraDaEsteira = escroll * items;//quant itens * 60dp
        int move = (step * escroll);
        // move is clamped to between minus one cell and the full strip width.
        if (move < -escroll) {
            move = -escroll;
        }
        if (move > larguraDaEsteira) {
            move = larguraDaEsteira;
        }
        // The offset is applied only when move equals one of a fixed set of dimension resources;
        // any other value, such as a step past the listed ones, leaves lp at 0 and the strip at
        // its start.
        if (move == -escroll) {
            lp = -escroll;//-60dp
        } else if (move == 0) {
            lp = 0;//start
        } else if (move == (int) activity.getResources().getDimension(R.dimen.sessenta_dp)) {
            lp = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);//2
        } else if (move == (int) activity.getResources().getDimension(R.dimen.cento_e_vinte_dp)) {
            lp = (int) activity.getResources().getDimension(R.dimen.cento_e_vinte_dp);//3
        } else if (move == (int) activity.getResources().getDimension(R.dimen.cento_e_oitenta_dp)) {
            lp = (int) activity.getResources().getDimension(R.dimen.cento_e_oitenta_dp);//4
        } else if (move == (int) activity.getResources().getDimension(R.dimen.duzentos_e_quarent_dp)) {
            lp = (int) activity.getResources().getDimension(R.dimen.duzentos_e_quarent_dp);//5
        } else if (move == (int) activity.getResources().getDimension(R.dimen.trezentos_dp)) {
            lp = (int) activity.getResources().getDimension(R.dimen.trezentos_dp);//6
        } else if (move == (int) activity.getResources().getDimension(R.dimen.trezentos_e_sessenta_dp)) {
            lp = (int) activity.getResources().getDimension(R.dimen.trezentos_e_sessenta_dp);//7
        }
        FrameLayout.LayoutParams lparm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The chosen value is negated, so the -escroll case becomes a positive margin and every
        // other case moves the strip left.
        if (lp != 0) lp = -lp;
        lparm.setMargins(lp, 0, 0, 0);
        // New FrameLayout params with wrap-content size replace the strip's params on each call,
        // carrying only the left margin.
        lista.setLayoutParams(lparm);
    }

}//Adapter
