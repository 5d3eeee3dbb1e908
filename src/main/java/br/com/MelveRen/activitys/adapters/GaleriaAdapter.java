/*
 * Backs a RecyclerView built from one shared list of mixed objects, choosing a layout per element
 * by its runtime type: a user header with a category strip and recommendation pager, photo
 * thumbnails, and notice or paging-spinner rows. The header's strip ("esteira") keeps its
 * selection in the adapter-wide field step, which runs from -1 to the card count minus 2 and maps
 * to child index step + 1. Arrows, swipes and taps change step, then call selecionarItemEsteira,
 * moverEsteira and showRecomendacoes in that order, and ask the hosting activity to reload feeds
 * for the new category. Tapping a thumbnail packs the photo's data into a Bundle and opens
 * LightBox for a result.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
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

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.Galeria;
import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.PageAdapter.AdapterRecomendacoes;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityGaleria;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.SwipeUltimos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentEsteira;
import br.com.MelveRen.fragments.FragmentRecomendacoesGaleria;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no copy of the list: ADAPTER is the caller's list, so the caller must notify this adapter
 * after it adds or removes elements.
 */
public class GaleriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity = null;

    /**
     * Selected strip slot, shared by every bind and listener of this adapter; -1 stands for the
     * first card, and each value is turned into child index step + 1 before use.
     */
    int step = 0;

    /**
     * Holds the header row; the fields below are looked up once here, and viewPager is later
     * replaced by a fresh ViewPager on each bind.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder{

        private TextViewCheckItOut nome = null;
        private TextViewCheckItOut idade = null;
        private CircleImageView avatar = null;
        private TextViewCheckItOut punicao = null;
        private FrameLayout esteira_scroll = null;
        private LinearLayout fade_esteira = null;
        private LinearLayout movimento_esteira = null;
        private LinearLayout esteira_seta_left = null;
        private LinearLayout esteira_seta_right = null;
        private LinearLayout todas_as_postagens = null;
        private ImageView seta_minhas_postagens = null;
        private ImageView seta_todas_as_postagens = null;
        private LinearLayout minhas_postagens  = null;
        private ImageView medalha_na_categoria = null;
        private TextViewCheckItOut nome_medalha = null;
        ViewPager vp = null;

        private TextViewCheckItOut nome_categoria = null;
        private TextViewCheckItOut pontos_na_categoria = null;
        private TextViewCheckItOut quant_referencia = null;
        private LinearLayout medalhas = null;
        private LinearLayout referencias = null;
        private TextViewCheckItOut busca_perfil = null;
        private LinearLayout aviso_buscar_perfil = null;
        private LinearLayout main = null;
        private HorizontalScrollView horizontal_scroll_view = null;
        private FancyCoverFlow fancyCoverFlow = null;
        /**
         * fragsB is the only list here that gets filled; showRecomendacoes clears and refills it
         * with the recommendations of the current category and hands it to the adapter it creates.
         */
        ArrayList<Recomendacoes> FRAG_RECOMENACOES = new ArrayList<>();
        ArrayList<FragmentRecomendacoesGaleria> frags = new ArrayList<>();
        private RelativeLayout filtro_pagina_eu = null;
        /**
         * Created lazily by showRecomendacoes the first time a category has recommendations; later
         * binds reuse it and only notify it.
         */
        AdapterRecomendacoes recomendacoesAdapter = null;
        LinearLayout rec_b = null;
        private ViewPager viewPager = null;

        private FrameLayout feed_sem_recomendacao = null;
        private TextViewCheckItOut  texto_sem_recomendacoes = null;

        ArrayList<Recomendacoes> fragsB = new ArrayList<>();

        public ViewHolder1(View itemView) {
            super(itemView);

            nome = (TextViewCheckItOut) itemView.findViewById(R.id.nome);
            idade = (TextViewCheckItOut) itemView.findViewById(R.id.idade);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            esteira_scroll = (FrameLayout) itemView.findViewById(R.id.esteira_scroll);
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
            medalhas = (LinearLayout) itemView.findViewById(R.id.medalhas);
            referencias = (LinearLayout) itemView.findViewById(R.id.referencias);
            busca_perfil = (TextViewCheckItOut) itemView.findViewById(R.id.busca_perfil);
            aviso_buscar_perfil = (LinearLayout) itemView.findViewById(R.id.aviso_buscar_perfil);
            main = (LinearLayout) itemView.findViewById(R.id.main);

            horizontal_scroll_view = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll_view);
            fancyCoverFlow = (FancyCoverFlow) itemView.findViewById(R.id.fancyCoverFlow);

            filtro_pagina_eu = (RelativeLayout) itemView.findViewById(R.id.filtro_pagina_eu);
            rec_b = (LinearLayout) itemView.findViewById(R.id.rec_b);
            feed_sem_recomendacao = (FrameLayout) itemView.findViewById(R.id.feed_sem_recomendacao);
            // Reads a width that the GaleriaAdapter constructor stores in Global, so that
            // constructor has to run before any header holder is created.
            feed_sem_recomendacao.setMinimumWidth(Global.getIntance().getLarguraFeedRecomendacoes());
            texto_sem_recomendacoes = (TextViewCheckItOut) itemView.findViewById(R.id.texto_sem_recomendacoes);

            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager2);
        }
    }

    /**
     * Holds one photo thumbnail row; only imagem is bound in the shown code.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder{
        ImageView imagem = null;
        LinearLayout info = null;
        int posicao = 0;
        LinearLayout main = null;
        public ViewHolder2(View itemView) {
            super(itemView);
            imagem = (ImageView) itemView.findViewById(R.id.imagem);
            info = (LinearLayout) itemView.findViewById(R.id.info);
            main = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }

    public static class ViewHolder3 extends RecyclerView.ViewHolder{
        AnimacaoCarregando load_icon = null;
        public ViewHolder3(View itemView) {
            super(itemView);
            load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);
        }
    }

    public static class ViewHolder4 extends RecyclerView.ViewHolder{

        SwipeUltimos page_view_fotos = null;

        CircleImageView avatar = null;
        CircleImageView medalha = null;
        TextViewCheckItOutThick nome_usuario = null;
        TextViewCheckItOutThick hash_tag = null;
        TextViewCheckItOut tempo_decorrido = null;
        TextViewCheckItOut critica = null;
        LinearLayout main = null;
        ImageView img1 = null, img2 = null, img3 = null, img4 = null;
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

    /**
     * Holds notice rows; the spinner is switched on only for the paging notice type.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder{
        AnimacaoCarregando load_icon = null;
        public ViewHolder5(View itemView) {
            super(itemView);
            load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);
        }
    }

    /**
     * View type codes returned by getItemViewType; any element that matches none of the checked
     * types gets -1 and falls to the default branches.
     */
    private final int INFO = 0,FEED = 1, RECOMENDACAO = 2, FEED_GRUPO = 3, AVISO = 4;
    private int larguraDaTela = 0;
    /**
     * Mixed element list supplied by the caller; position in it is position in the RecyclerView,
     * and getItemCount reports its size.
     */
    private ArrayList<Object> ADAPTER = null;

    int clickBtn = 0, clickBtnEu = 0;
    /**
     * Host activity used to reload feeds when the category changes and to start LightBox for a
     * result.
     */
    private FragmentActivityGaleria contextfragment = null;
    /**
     * Category id of the strip's selected card; configureViewHolder1 overwrites it with the data's
     * current category, and every strip move resets it to the tag of the card now highlighted.
     */
    private String cat = "";
    private Usuario usuario = null;
    private RequestQueue queue = null;

    static SwipeRecomendacoes swipeRecomendacoesAdapter = null;

    private String  filtro = "todos";
    float tamanho = 0;
    int altura = 0;
    int largura = 0;
    int margin15 = 0;

    ArrayList<FragmentRecomendacoesGaleria> FRAG_RECOMENACOES = new ArrayList<>();
    ArrayList<FragmentRecomendacoesGaleria> FRAG = new ArrayList<>();
    FragmentManager fragmentManager = null;

    /**
     * Page width passed to the recommendation adapter: screen width minus the cinquenta_dp
     * dimension.
     */
    private int larguraRecomendacao = 0;
    Global aplicacao = null;
    private View viewLayoutSemRecomendacoes = null;
    ArrayList<FragmentRecomendacoesGaleria> frags = new ArrayList<>();

    /**
     * Precomputes sizes from the screen width in pixels, then stores a feed width in the Global
     * singleton that ViewHolder1 reads as the minimum width of its no-recommendations box. For
     * example, with a 1080 px screen and dimensions of 150, 60 and 45 px for cinquenta_dp,
     * vinte_dp and quinze_dp, larguraRecomendacao is 930, the stored feed width is 870, and altura
     * and largura are 1035.
     */
    public GaleriaAdapter(Activity acti, ArrayList<Object> list, FragmentActivityGaleria context, FragmentManager _fragmentManager) {
        aplicacao = Global.getIntance();
        activity = acti;
        ADAPTER = list;
        larguraDaTela = activity.getResources().getDisplayMetrics().widthPixels;
        contextfragment = context;
        usuario = new Usuario(acti);
        queue = Global.getIntance().getRequestQueue();
        tamanho = larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp);
        altura = (int)  tamanho;
        largura = (int) tamanho;
        margin15 = (int) activity.getResources().getDimension(R.dimen.quinze_dp);

        fragmentManager = _fragmentManager;
        larguraRecomendacao = larguraDaTela -  (int) activity.getResources().getDimension(R.dimen.cinquenta_dp);

        aplicacao.setLarguraFeedRecomendacoes(
                larguraRecomendacao -  (int) activity.getResources().getDimension(R.dimen.vinte_dp)
        );
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setCategoria(String _cat) {
        cat = _cat;
    }

    /**
     * Maps each element to a view type by instanceof, tried in this order, so an object that
     * matches several types gets the first. Both AvisoAdapter and Galeria map to AVISO and so
     * share the notice layout. Anything else returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        if(ADAPTER.get(position) instanceof InfoUsuario) return INFO;
        if(ADAPTER.get(position) instanceof GaleriaFotos) return FEED;
        if(ADAPTER.get(position) instanceof FragmentRecomendacoesGaleria) return  RECOMENDACAO;
        if(ADAPTER.get(position) instanceof AvisoAdapter) return  AVISO;
        if(ADAPTER.get(position) instanceof Galeria) return AVISO;
        return -1;
    }

    /**
     * Inflates one layout per view type without attaching it, as RecyclerView requires. Types with
     * no case, such as -1, get an empty plain View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        switch(viewType) {
            case INFO: {
                View view = inflater.inflate(R.layout.layout_info_user_galeria, parent, false);
                holder = new ViewHolder1(view);
                break;
            }

            case FEED: {
                View view = inflater.inflate(R.layout.layout_thumb_galeria_de_fotos, parent, false);
                holder = new ViewHolder2(view);
                break;
            }

            case AVISO: {
                View view = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                holder = new ViewHolder5(view);
                break;
            }

            default:
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
                // wrap the placeholder View.
                holder = new RecyclerView.ViewHolder(new View(activity)) {};
                break;
        }
        return  holder;
    }

    /**
     * Dispatches on the type the holder was created with rather than recomputing it from the list.
     * That type and the element at this position agree only if the list has not changed without a
     * notify; each configure method checks the element's type again before casting it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(holder.getItemViewType()) {
            case INFO:
            {
                ViewHolder1 viewHolder1 = (ViewHolder1) holder;
                configureViewHolder1(viewHolder1, position);
                break;
            }
            case FEED:
            {
                ViewHolder2 viewHolder2 = (ViewHolder2) holder;
                configureViewHolder2(viewHolder2, position);
                break;
            }

            case FEED_GRUPO: {
                ViewHolder4 viewHolder4 = (ViewHolder4) holder;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewHolder4.main.setVisibility(View.VISIBLE);
                viewHolder4.main.setLayoutParams(lp);
                configureViewHolder4(viewHolder4, position);
                break;
            }

            case AVISO:
            {
                ViewHolder5 viewHolder5 = (ViewHolder5) holder;
                configureViewHolder5(viewHolder5, position);
                break;
            }

            default: break;

        }
    }

    @Override
    public int getItemCount() {
        return ADAPTER.size();
    }

    /**
     * Picks a strip icon drawable for a category id string. The checks do not chain, but since
     * each compares against a different literal at most one matches. Ids "6", any other unlisted
     * value, and "0" all keep the restaurant icon; a null id would throw on equals.
     */
    private int getIconeEsteira(String categoria_id) {

        int id = R.drawable.mobile_icone_restaurantes;

        if (categoria_id.equals("0")) {
            id = R.drawable.mobile_icone_restaurantes;
        }

        if (categoria_id.equals("1")) {
            id = R.drawable.mobile_icone_bares;
        }

        if (categoria_id.equals("2")) {
            id = R.drawable.mobile_icone_balada;

        }

        if (categoria_id.equals("3")) {
            id = R.drawable.mobile_icone_teatro;
        }

        if (categoria_id.equals("4")) {
            id = R.drawable.mobile_icone_shows;
        }

        if (categoria_id.equals("5")) {
            id = R.drawable.mobile_icone_cinemas;
        }

        if (categoria_id.equals("7")) {
            id = R.drawable.mobile_icone_hoteis;
        }

        if (categoria_id.equals("8")) {
            id = R.drawable.mobile_icone_futebol;
        }

        return id;
    }

    /**
     * Builds one strip card in code: an outer square of the sessenta_dp size tagged with the
     * category id, holding an inner box tagged "circulo_selecao" that holds the icon. The
     * selection methods rely on both tags: they read the outer tag as the category and recolour
     * the inner box to show the selection.
     */
    private LinearLayout montarItemEsteira(CategoriaEsteira categoria) {

        LinearLayout card = new LinearLayout(activity);
        int tamanho = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(tamanho, tamanho);
        layout1.gravity = Gravity.CENTER;
        card.setTag(categoria.getCategoriaId());
        card.setLayoutParams(layout1);

        LinearLayout circulo_selecao = new LinearLayout(activity);
        int margem = (int) activity.getResources().getDimension(R.dimen.cinco_dp);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout2.gravity = Gravity.CENTER;
        layout2.setMargins(margem, margem, margem, margem);

        circulo_selecao.setLayoutParams(layout2);
        circulo_selecao.setTag("circulo_selecao");

        ImageView icone = new ImageView(activity);
        int h = (int) activity.getResources().getDimension(R.dimen.vinte_e_cindo_dp);
        LinearLayout.LayoutParams layoutIcone = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        layoutIcone.gravity = Gravity.CENTER;

        icone.setLayoutParams(layoutIcone);
        icone.setImageResource(getIconeEsteira(categoria.getCategoriaId()));
        circulo_selecao.addView(icone);
        card.addView(circulo_selecao);

        return  card;
    }

    /**
     * Rebuilds the header's recommendation pager for the adapter-wide cat. It clears fragsB first
     * and notifies the existing adapter, so the pager drops the old pages before the list is
     * refilled. When matches exist it hides the empty message and shows the pager. Otherwise it
     * hides the pager with INVISIBLE, keeping its space, and shows a "no recommendations" text
     * followed by the user's city.
     */
    private void showRecomendacoes(final ViewHolder1 viewHolderB, final InfoUsuario dados) {

        viewHolderB.fragsB.clear();

        if(viewHolderB.recomendacoesAdapter != null) {
            viewHolderB.recomendacoesAdapter.notifyDataSetChanged();
        }

        if (dados.getRecomendacoes() != null) {

            if (!dados.getRecomendacoes().isEmpty()) {

                ArrayList<Recomendacoes> array = dados.getRecomendacoes();

                for (int i = 0; i < array.size(); i++) {

                    if (array.get(i) instanceof Recomendacoes) {

                        Recomendacoes rec = array.get(i);

                        // Keeps only recommendations whose category id equals cat, so the caller
                        // must set cat before calling.
                        if (rec.getCategoriaId().equals(cat)) {
                            try {
                                viewHolderB.fragsB.add(rec);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if(viewHolderB.fragsB.size() > 0) {
            viewHolderB.feed_sem_recomendacao.setVisibility(View.GONE);
            viewHolderB.texto_sem_recomendacoes.setVisibility(View.GONE);

            // The first call with matches creates the adapter over fragsB and attaches it to the
            // pager built in configureViewHolder1. Later calls only notify it and go back to page
            // 0, since that pager was already given this adapter when it was built.
            if(viewHolderB.recomendacoesAdapter == null) {
                viewHolderB.recomendacoesAdapter = new AdapterRecomendacoes(activity, viewHolderB.fragsB, larguraRecomendacao);
                viewHolderB.viewPager.setAdapter(viewHolderB.recomendacoesAdapter);
                viewHolderB.viewPager.setCurrentItem(0);
                viewHolderB.viewPager.setVisibility(View.VISIBLE);
            }
            else if(viewHolderB.recomendacoesAdapter != null) {
                viewHolderB.viewPager.setVisibility(View.VISIBLE);
                viewHolderB.recomendacoesAdapter.notifyDataSetChanged();
                viewHolderB.viewPager.setCurrentItem(0);

            }
        }else{
            viewHolderB.viewPager.setVisibility(View.INVISIBLE);
            viewHolderB.feed_sem_recomendacao.setVisibility(View.VISIBLE);
            viewHolderB.texto_sem_recomendacoes.setText(activity.getResources().getString(R.string.nao_ha_recomendacoes_para) + " \n " + usuario.getCidade());
            viewHolderB.texto_sem_recomendacoes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shortens a name to 11 characters plus "...", for example "Restaurante Central" becomes
     * "Restaurante...". A null msg would throw.
     */
    private String limitarCaracteresNome(String msg) {
        String temp = msg;
        if (msg.length() >= 11) {
            temp = msg.substring(0, 11) + "...";
        }

        return temp;
    }

    String attr = "", atrName = "", atrStars = "", atrCor = "", atrLeft = "", nome_dia_voto = "", media = "", atrNota = "";

    /**
     * Binds the header: name, avatar, age, the category strip, a freshly built recommendation
     * pager, and the strip's listeners. Because step and cat are adapter fields, binding resets
     * them from the data's current category, and every listener below changes them for the whole
     * adapter.
     */
    private void configureViewHolder1(final ViewHolder1 viewHolder1, int position) {

        if(ADAPTER.get(position) instanceof InfoUsuario) {
            final InfoUsuario dados = (InfoUsuario) ADAPTER.get(position);

            // Caps the shown name at 15 characters using the shared text helper.
            viewHolder1.nome.setText(Texto.limitarCaracteres(dados.getNome(), 15));

            if(!dados.getAvatar().isEmpty()){
                Picasso.with(activity)
                        .load(dados.getAvatar())
                        .into(viewHolder1.avatar);
            }


            viewHolder1.idade.setVisibility(View.GONE);

            // An age of "-" means none is known, so the age view stays hidden; otherwise it shows
            // the age followed by the localized word for years.
            if(!dados.getIdade().equals("-")){

                viewHolder1.idade.setVisibility(View.VISIBLE);

                viewHolder1.idade.setText(dados.getIdade()+" "+activity.getResources().getString(R.string.anos));
            }else{
                viewHolder1.idade.setVisibility(View.GONE);
            }

            if(!dados.getCategoriasEsteira().isEmpty()){

                // Clears the old cards before adding, so a rebind does not duplicate them; this
                // runs only when the category list is non-empty.
                viewHolder1.movimento_esteira.removeAllViews();

                ArrayList<CategoriaEsteira> array = dados.getCategoriasEsteira();

                for(int i = 0; i < array.size(); i++){

                    LinearLayout itemEsteira = montarItemEsteira(array.get(i));
                    viewHolder1.movimento_esteira.addView(itemEsteira);
                }
            }

            cat = dados.getCategoriaAtual();

            // A new ViewPager replaces the holder's old one on every bind and goes into rec_b,
            // which is emptied first. On the first bind recomendacoesAdapter is still null here,
            // so the pager starts without an adapter until showRecomendacoes gives it one.
            viewHolder1.viewPager = new ViewPager(activity);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.duzentos_dp));
            viewHolder1.viewPager.setLayoutParams(lp2);

            int padding = (int) activity.getResources().getDimension(R.dimen.quarenta_dp);
            // nextInt(15) gives 0 to 14, so the id falls between 65 and 79.
            int id = new Random().nextInt(15) + 65;

            viewHolder1.viewPager.setId(id);
            viewHolder1.viewPager.setAdapter(viewHolder1.recomendacoesAdapter);
            // Side padding with clipToPadding off lets the next and previous pages show at the
            // edges, beside the current one.
            viewHolder1.viewPager.setPadding(padding, 0, padding, 0);
            viewHolder1.viewPager.setClipToPadding(false);
            viewHolder1.viewPager.refreshDrawableState();

            viewHolder1.rec_b.removeAllViews();
            viewHolder1.rec_b.addView( viewHolder1.viewPager );

            // Runs after the new pager is in place, since showRecomendacoes sets the adapter on
            // viewHolder1.viewPager.
            showRecomendacoes(viewHolder1, dados);

            // Finds the slot of the card whose tag equals cat. The int overload then highlights
            // that slot again and reads back its tag. If no card matched, step becomes -1, the
            // first card is selected, and cat turns into the first card's id.
            step = selecionarItemEsteira(cat, viewHolder1.movimento_esteira);
            cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
            // Captured once as final for the listeners below; a later rebind makes new listeners
            // with a new count.
            final int quantCategorias = viewHolder1.movimento_esteira.getChildCount();
            moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);

            // The left arrow moves back one slot and wraps from the first slot to the last; with 5
            // cards, step goes from -1 to 3. It then reselects, slides the strip, refilters
            // recommendations and reloads feeds for the new cat.
            viewHolder1.esteira_seta_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    step--;

                    if(step < -1){
                        step = quantCategorias - 2;
                    }

                    cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                    moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);

                    showRecomendacoes(viewHolder1, dados);

                    contextfragment.carregarFeeds(cat, contextfragment.filtrarPor);
                }
            });


            // The right arrow moves forward and wraps past the last slot back to -1; with 5 cards,
            // step goes from 3 to -1. It then runs the same update sequence as the left arrow.
            viewHolder1.esteira_seta_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    step++;

                    if(step > quantCategorias - 2){
                        step = -1;
                    }

                    cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                    moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);

                    showRecomendacoes(viewHolder1, dados);

                    contextfragment.carregarFeeds(cat, contextfragment.filtrarPor);
                }
            });

            viewHolder1.fade_esteira.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
            viewHolder1.fade_esteira.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    return false;
                }
            });
            // Swipe and tap handling on the overlay. Returning true for every event keeps the view
            // receiving the gesture, so ACTION_UP arrives after ACTION_DOWN. Unlike the arrows,
            // swipes and taps clamp at the ends instead of wrapping.
            viewHolder1.fade_esteira.setOnTouchListener(new View.OnTouchListener() {

                float x1 = 0, x2 = 0, dx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the press and release x positions are kept; moves in between are
                    // ignored.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = event.getX();

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        x2 = event.getX();

                        dx = x2 - x1;
                        int oldStep = step;

                        // A drag of more than 200 px to the right goes to the previous slot and
                        // more than 200 px to the left goes to the next. Shorter drags leave step
                        // unchanged, so nothing is reloaded; for example, dx = 150 does nothing.
                        if (dx > 200) {
                            step--;
                        } else if (dx < -200) {
                           step++;}

                        if(step < -1){
                            step = -1;
                        }

                        // With 5 cards, step stays within -1 to 3, so child index step + 1 stays
                        // within 0 to 4.
                        if(step > quantCategorias - 2){
                            step = quantCategorias - 2 ;
                        }

                        // Reloads only when the clamped step really changed, so a swipe past
                        // either end causes no reload.
                        if(oldStep != step) {
                            cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                            moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                            showRecomendacoes(viewHolder1, dados);
                            contextfragment.carregarFeeds(cat, contextfragment.filtrarPor);
                        }

                        // toque sem arrasto: a metade tocada decide a direção
                        if(dx == 0) {
                            // Taps compare x1 with half the overlay width. For example, on a 1000
                            // px wide overlay, x1 = 300 goes back and x1 = 700 goes forward.
                            // Unlike a swipe, a tap at either end still reselects and reloads
                            // after clamping.
                            int metade = viewHolder1.fade_esteira.getWidth() / 2;

                            if (x1 <= metade) {
                                step--;
                                if(step < -1){
                                    step = -1;
                                }

                                cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                                moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                                showRecomendacoes(viewHolder1, dados);

                                contextfragment.carregarFeeds(cat, contextfragment.filtrarPor);
                            } else {
                                step++;
                                if(step > quantCategorias - 2){
                                    step = quantCategorias - 2;
                                }
                                cat = selecionarItemEsteira(step, viewHolder1.movimento_esteira);
                                moverEsteira(viewHolder1.movimento_esteira, quantCategorias, viewHolder1);
                                showRecomendacoes(viewHolder1, dados);

                                contextfragment.carregarFeeds(cat, contextfragment.filtrarPor);
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Binds one thumbnail and its click-through to LightBox. A null element, or one with an empty
     * URL, leaves the holder as it was.
     */
    private void configureViewHolder2(final ViewHolder2 viewHolder2, final int position) {

        if(ADAPTER.get(position) instanceof GaleriaFotos) {

            final GaleriaFotos dados = (GaleriaFotos) ADAPTER.get(position);

            if (dados != null && !dados.getUrl().isEmpty()) {

                try {

                        String url = dados.getUrl();

                        URL aURL = new URL(url);
                        // The multi-argument URI constructor quotes characters that are illegal in
                        // their URL component; for example, a space in the path becomes %20. This
                        // lets Picasso receive a well-formed address.
                        URI uri = new URI(aURL.getProtocol(), aURL.getUserInfo(), aURL.getHost(), aURL.getPort(), aURL.getPath(), aURL.getQuery(), aURL.getRef());
                        URL url2 = uri.toURL();

                        Picasso.with(activity)
                                .load(url2.toString())
                                .placeholder(R.drawable.placeholder_imagem)
                                .into(viewHolder2.imagem);

                        // The listener captures this bind's position and data, so each rebind
                        // replaces it with one for the new element.
                        viewHolder2.imagem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(activity, LightBox.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);

                                bundle.putString("tela", "galeriaeu");
                                bundle.putString("logo", dados.getLogoEstabelecimento());
                                bundle.putString("nome", dados.getNomeEstabelecimento());
                                bundle.putString("end", dados.getRuaEstabelecimento());


                                bundle.putString("big", dados.getUrl());
                                bundle.putString("hashtag", "");
                                bundle.putString("usernome", dados.getNameAutor());
                                bundle.putString("userid", dados.getUsuarioId());
                                // The author's photo address is lower-cased before it is passed
                                // on.
                                bundle.putString("userfoto", dados.getFotoAutor().toLowerCase());
                                bundle.putString("usermedalha", dados.getMedalhaAutor());
                                bundle.putString("datahora", dados.getStatusTempo());

                                bundle.putString("critica", "");
                                bundle.putString("critica_extencao", dados.getCritica());
                                bundle.putString("quantMais", dados.getQuantMais());
                                bundle.putString("isVotado", dados.getIsVotado());
                                bundle.putString("tipo", dados.getType());
                                bundle.putString("itemId", dados.getItemId());
                                bundle.putString("estabelecimentoId", dados.getEs());
                                bundle.putString("hash", usuario.getHashWebservice());

                                // Each optional field defaults to an empty string when its getter
                                // returns an empty value, except atrRight, which stays null when
                                // its getter returns null. LightBox then receives a value under
                                // every key.
                                String nome_dia_voto = "";
                                String lastAc = "";
                                String attr =  "";
                                String atrName = "";
                                String atrStars = "";
                                String atrCor = "";
                                String atrLeft = "";
                                String atrRight = null;
                                String media =  "";
                                String atrNota = "";

                                if (!dados.getNomeDiaDaSemana().isEmpty()) nome_dia_voto = dados.getNomeDiaDaSemana();
                                if (dados.getLastAc() != null) lastAc = dados.getLastAc().toString();
                                if (!dados.getAtt().isEmpty()) attr = dados.getAtt();
                                if (!dados.getAtrName().isEmpty()) atrName = dados.getAtrName();
                                if (!dados.getAtrStars().isEmpty()) atrStars = dados.getAtrStars();
                                if (!dados.getAtrCor().isEmpty()) atrCor = dados.getAtrCor();
                                if (!dados.getAtrLeft().isEmpty()) atrLeft = dados.getAtrLeft();
                                if (dados.getAtrRight() != null) atrRight = dados.getAtrRight().toString();
                                if (!dados.getMedia().isEmpty()) media = dados.getMedia();
                                if (!dados.getNota().isEmpty()) atrNota = dados.getNota();

                                bundle.putString("nome_dia_voto", nome_dia_voto);
                                bundle.putString("attr", attr);
                                bundle.putString("atrName", atrName);
                                bundle.putString("atrStars", atrStars);
                                bundle.putString("atrCor", atrCor);
                                bundle.putString("atrLeft", atrLeft);
                                bundle.putString("atrRight", atrRight);
                                bundle.putString("lastAc", lastAc);
                                bundle.putString("media", media);
                                bundle.putString("atrNota", atrNota);


                                // Marks the photo as owned when its author id equals the logged-in
                                // user's id; the comparison is case-sensitive.
                                if (dados.getUsuarioId().equals(usuario.getIdUserLogado())) {
                                    bundle.putString("dono", "true");
                                } else {
                                    bundle.putString("dono", "false");
                                }

                                intent.putExtras(bundle);

                                // Started from the host activity, so the result comes back to
                                // contextfragment with request code 4554.
                                contextfragment.startActivityForResult(intent, 4554);
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                    Picasso.with(activity).cancelRequest(viewHolder2.imagem);
                    viewHolder2.imagem.setImageResource(R.drawable.placeholder_imagem);
                    viewHolder2.imagem.setOnClickListener(null);
                }
            }
        }
    }

    private void lightBoxFeed(FeedsPaginaEu dados, String type, final int position) {

        Intent intent = new Intent(activity, LightBox.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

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

        bundle.putString("critica", "");
        bundle.putString("critica_extencao", dados.getCritica());
        bundle.putString("quantMais", dados.getQuantMais());
        bundle.putString("isVotado", dados.getIsVotado());
        bundle.putString("tipo", dados.getTipo());
        bundle.putString("itemId", dados.getItemId());
        bundle.putString("estabelecimentoId", dados.getEstabelecimentoId());
        bundle.putString("hash", usuario.getHashWebservice());

        bundle.putString("nome_dia_voto", nome_dia_voto);

        if (dados.getIdAutor().equals(usuario.getIdUserLogado())) {
            bundle.putString("dono", "true");
        } else {
            bundle.putString("dono", "false");
        }

        if (dados.getLastAc() != null) {
            bundle.putString("lastAc", dados.getLastAc().toString());
        }
        bundle.putString("attr", attr);
        bundle.putString("atrName", atrName);
        bundle.putString("atrStars", atrStars);
        bundle.putString("atrCor", atrCor);
        bundle.putString("atrLeft", atrLeft);

        if (dados.getAtrRight() != null) {
            bundle.putString("atrRight", dados.getAtrRight().toString());
        }
        bundle.putString("media", media);
        bundle.putString("atrNota", atrNota);

        intent.putExtras(bundle);

        contextfragment.startActivityForResult(intent, 4554);
    }

    /**
     * Only AvisoAdapter elements whose type is "load_icon_paginacao" turn the spinner visible;
     * other notices and Galeria elements keep the layout's default visibility. Comparing from the
     * literal side means a null type just fails the test.
     */
    private void configureViewHolder5(ViewHolder5 viewHolder5, int position) {

        if(ADAPTER.get(position) instanceof AvisoAdapter) {

            if ("load_icon_paginacao".equals(((AvisoAdapter) ADAPTER.get(position)).getTipoAviso())) {
                viewHolder5.load_icon.setVisibility(View.VISIBLE);
            }

        }
    }

    private void configureViewHolder4(ViewHolder4 viewHolder4, int position) {

        if(ADAPTER.get(position) != null) {

            DadosFeedsEs dados = (DadosFeedsEs) ADAPTER.get(position);

                if(!dados.getLogo().isEmpty()){
                    Picasso.with(activity).load(dados.getLogo()).into( viewHolder4.avatar );
                }

                if(!dados.getMedalha().isEmpty()){
                    Picasso.with(activity)
                            .load(dados.getMedalha()).into( viewHolder4.medalha );
                }

                viewHolder4.nome_usuario.setText( dados.getNameAutor() );

                viewHolder4.tempo_decorrido.setText(dados.getDataPosta());
                if(dados.getCritica().length() > 0) {
                    viewHolder4.critica.setVisibility(View.VISIBLE);
                    viewHolder4.critica.setText(dados.getCritica());
                }else{
                    viewHolder4.critica.setVisibility(View.GONE);
                }

                JSONArray grupo = dados.getGrupo();

                viewHolder4.img1.setVisibility(View.VISIBLE);
                viewHolder4.img2.setVisibility(View.GONE);
                viewHolder4.img3.setVisibility(View.GONE);
                viewHolder4.img4.setVisibility(View.GONE);

                int width = (int) (larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

                for(int i = 0; i < grupo.length(); i++){

                    try {
                        JSONObject obj  = grupo.getJSONObject(i);

                        if(!obj.getString("img").isEmpty()) {

                            if (i == 0) {
                                viewHolder4.img1.setVisibility(View.VISIBLE);
                                viewHolder4.img1.setLayoutParams(lp);
                                Picasso.with(activity)
                                        .load(obj.getString("img"))
                                        .placeholder(R.drawable.placeholder_imagem)
                                        .into(viewHolder4.img1);
                            }
                            if (i == 1) {
                                viewHolder4.img2.setVisibility(View.VISIBLE);
                                lp.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                                viewHolder4.img2.setLayoutParams(lp);
                                Picasso.with(activity)
                                        .load(obj.getString("img"))
                                        .placeholder(R.drawable.placeholder_imagem)
                                        .into(viewHolder4.img2);
                            }
                            if (i == 2) {
                                viewHolder4.img3.setVisibility(View.VISIBLE);
                                lp.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                                viewHolder4.img3.setLayoutParams(lp);
                                Picasso.with(activity)
                                        .load(obj.getString("img"))
                                        .placeholder(R.drawable.placeholder_imagem)
                                        .into(viewHolder4.img3);
                            }
                            if (i == 3) {
                                viewHolder4.img4.setVisibility(View.VISIBLE);
                                viewHolder4.img4.setLayoutParams(lp);
                                Picasso.with(activity)
                                        .load(obj.getString("img"))
                                        .placeholder(R.drawable.placeholder_imagem)
                                        .into(viewHolder4.img4);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    public String getCategoriaSelecionada(LinearLayout _view){
        int quant_categorias = _view.getChildCount();
        for(int i = 0; i < quant_categorias; i++){
            if(_view.getChildAt(i) instanceof LinearLayout) {
                LinearLayout card_categoria = (LinearLayout) _view.getChildAt(i);
                LinearLayout circulo_selecao = (LinearLayout) card_categoria.findViewWithTag("circulo_selecao");
            }
        }
        return "0";
    }

    /**
     * Clears every highlight, then highlights the card at child index _position + 1 and returns
     * its tag as the category. For example, _position = 2 selects the fourth card. When there is
     * no child at that index, nothing stays highlighted and "0" is returned.
     */
    public String selecionarItemEsteira(int _position, LinearLayout categorias){
        String cat = "0";
        // o passo -1 corresponde ao primeiro card da esteira
        int newPosition = _position + 1;
        limparSelecao(categorias);

        if(categorias.getChildAt(newPosition) != null) {
            LinearLayout card_categoria = (LinearLayout) categorias.getChildAt(newPosition);
            LinearLayout circulo_selecao = (LinearLayout) card_categoria.findViewWithTag("circulo_selecao");
            circulo_selecao.setBackgroundResource(R.drawable.transparent_circle);
            cat = card_categoria.getTag().toString();
        }

        return cat;
    }

    /**
     * Whites out every card's circle and highlights the one whose tag equals _cat, keeping the
     * last match. It returns that card's slot, which the steps table sets to child index minus 1;
     * for example, index 3 gives 2, and no match gives slot -1 for index 0. The table has 8
     * entries, so it covers child indexes 0 to 7.
     */
    public int selecionarItemEsteira(String _cat, LinearLayout categorias){
        int quant_categorias = categorias.getChildCount();
        int[] steps = {-1, 0, 1, 2, 3, 4, 5, 6};

        int positionSelect = 0;

        for(int i = 0; i < quant_categorias; i++){
            if(categorias.getChildAt(i) instanceof LinearLayout) {
                LinearLayout card_categoria = (LinearLayout) categorias.getChildAt(i);
                LinearLayout circulo_selecao = (LinearLayout) card_categoria.findViewWithTag("circulo_selecao");
                circulo_selecao.setBackgroundColor(Color.WHITE);

                if(card_categoria.getTag().equals(_cat)){
                    circulo_selecao.setBackgroundResource(R.drawable.transparent_circle);
                    positionSelect = i;
                }
            }
        }

        return steps[positionSelect];
    }

    /**
     * Resets the selection circle of every LinearLayout child to white; the selection methods call
     * this before highlighting one card.
     */
    public void limparSelecao(LinearLayout _view){
        int quant_categorias = _view.getChildCount();
        for(int i = 0; i < quant_categorias; i++) {
            if(_view.getChildAt(i) instanceof LinearLayout) {
                LinearLayout card_categoria = (LinearLayout) _view.getChildAt(i);
                LinearLayout circulo_selecao = (LinearLayout) card_categoria.findViewWithTag("circulo_selecao");


                circulo_selecao.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Slides the strip by setting a negative left margin of step card widths. For example, with
     * 150 px cards and step = 2, left is 300 and the margin is -300, shifting the strip two cards
     * left. Step -1 gives a margin of +150, moving the first card one width right. left is clamped
     * between minus one card width and count times card width.
     */
    public void moverEsteira(LinearLayout esteira, int quantCategorias, ViewHolder1 viewHolder1){
        int tamanho_card = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        int limit = quantCategorias * tamanho_card;
        int left = step * tamanho_card;

        if(left < - tamanho_card){
            left = - tamanho_card;
        }

        if(left > limit){
            left = limit;
        }


        int mrg_tmp = left;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if(mrg_tmp != 0){
            mrg_tmp = -mrg_tmp;
        }
        params.setMargins(mrg_tmp, 0, 0, 0);
        esteira.setLayoutParams(params);
    }





    private  void clearFragments(RecomendacoesAdapter adapterFragmentos, ArrayList<FragmentRecomendacoesGaleria> fragmentos) {

        fragmentos.clear();

        List<Fragment> fragmentList = fragmentManager.getFragments();
         if (fragmentManager != null && fragmentList != null) {
            for (int i = 0; i < fragmentList.size(); i++) {
                 if (fragmentList.get(i) instanceof FragmentRecomendacoesGaleria) {
                    fragmentManager.beginTransaction().remove(fragmentList.get(i)).commit();
                 }
            }
        }

        if(adapterFragmentos != null) {
            adapterFragmentos.notifyDataSetChanged();
        }
    }


    /**
     * Pager adapter over two fixed strip fragments, each given a "cor" string argument; being
     * state-based, it may destroy pages that are off screen and restore them later.
     */
    class SwipeEsteira extends FragmentStatePagerAdapter {

        ArrayList<FragmentEsteira> categorias = new ArrayList<>();

        public SwipeEsteira(FragmentManager fm) {
            super(fm);
            Bundle args = new Bundle();
            args.putString("cor", "#55000000");
            FragmentEsteira f = new FragmentEsteira();
            f.setArguments(args);
            categorias.add(f);

            Bundle args2 = new Bundle();
            args2.putString("cor", "#25000000");
            FragmentEsteira f2 = new FragmentEsteira();
            f2.setArguments(args2);
            categorias.add(f2);
        }

        @Override
        public Fragment getItem(int position) {
            return categorias.get(position);
        }

        @Override
        public int getCount() {
            return categorias.size();
        }
    }

    /**
     * Fragment pager adapter that serves pages straight from the REC list handed to it, reading
     * the list's live contents.
     */
    class SwipeRecomendacoes extends FragmentPagerAdapter{

        ArrayList<FragmentRecomendacoesGaleria> REC = null;

        public SwipeRecomendacoes(FragmentManager fm) {
            super(fm);

        }

        public SwipeRecomendacoes(FragmentManager fm, ArrayList<FragmentRecomendacoesGaleria> array) {
            super(fm);
            REC = array;
        }

        @Override
        public Fragment getItem(int position) {
            return REC.get(position);
        }

        @Override
        public int getCount() {
            return REC.size();
        }
    }

    /**
     * State-based pager adapter over a caller-owned list of recommendation fragments.
     */
    public class RecomendacoesAdapter extends FragmentStatePagerAdapter {

        LayoutInflater inflater = LayoutInflater.from(activity);
        ArrayList<FragmentRecomendacoesGaleria> fragmentos = null;

        FragmentManager mFragmentManager = null;
        private long baseId = 0;

        public RecomendacoesAdapter(FragmentManager fm, ArrayList<FragmentRecomendacoesGaleria> lista) {

            super(fm);
            mFragmentManager = fm;
            this.fragmentos = lista;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentos.get(position);
        }

        @Override
        public int getCount() {
            return (fragmentos.size());
        }

        /**
         * Returning POSITION_NONE makes the ViewPager treat every page as removed whenever
         * notifyDataSetChanged is called, so all pages are rebuilt from the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    static int viewPagerAdapterEu = 0;
}
