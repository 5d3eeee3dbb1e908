/*
 * Drives a RecyclerView for a user's profile page from one mixed list of beans, where the class of
 * each element picks the row. An InfoUsuario becomes a header, a FeedsPaginaEu a post, a
 * FeedPromocao a promotion card and an AvisoAdapter a paging spinner. The header has a horizontal
 * category carousel whose selected position, the adapter field step, maps to a child view tagged
 * with a category id. Each change of selection rewrites the field cat, then refreshes the
 * credibility data, a Volley request for references, a recommendations pager and the host
 * activity's feed load. step, cat, clickBtn and filtro live on the adapter rather than on a
 * holder, so every header bound by it shares them, and the header's countdown timer is cancelled
 * on recycle and before a new one replaces it.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedPromocao;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Referencia;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.CirculoHorario;
import br.com.MelveRen.CirculoHorarioFechado;
import br.com.MelveRen.CirculoHorarioSemHorario;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.PageAdapter.AdapterRecomendacoes;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityAtualizarDados;
import br.com.MelveRen.activitys.FragmentActivityConvidarPromocao;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.activitys.FragmentActivityFavoritos;
import br.com.MelveRen.activitys.FragmentActivityGaleria;
import br.com.MelveRen.activitys.FragmentActivityMedalhas;
import br.com.MelveRen.activitys.FragmentActivityReferencias;
import br.com.MelveRen.activitys.utils.TimerPromocao;
import br.com.MelveRen.adapters.FragRec;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.BarraProgressaoCredibilidade;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.SwipeUltimos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentRecomendacoes;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static nested ViewHolder1 constructor can read resources through it; the
     * constructor assigns it through this, so each new EuAdapter overwrites it for every instance.
     */
    private static Activity activity;
    /**
     * Carousel position of the selected category, kept one below the child index: -1 selects child
     * 0. Arrows and swipes keep it within -1 to quantCategorias-2, and moverEsteira reads this
     * field directly to compute the strip's offset.
     */
    int step = 0;
    private int larguraDaTela = 0;
    /**
     * The caller's list, kept by reference, so elements the host adds or removes appear after the
     * matching notify call. The class of each element, not a separate type field, decides its view
     * type.
     */
    private ArrayList<Object> ADAPTER = null;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct. FEED_PROMOCAO is 7, and 5 and 6 are not assigned.
     */
    private final int INFO = 0;
    private final int FEED = 1;
    private final int RECOMENDACAO = 2;
    private final int FEED_GRUPO = 3;
    private final int AVISO = 4;
    private final int FEED_PROMOCAO = 7;
    /**
     * Static because ViewHolder1's constructor uses larguraFeedRecomendacoes as a minimum width,
     * so an adapter must be constructed before any header holder is inflated. Both values are set
     * in the constructor from the screen width.
     */
    private static int larguraRecomendacao;
    private static int larguraFeedRecomendacoes;
    /**
     * Two-state toggle for the post filter rows: 0 means the menu is collapsed and the next tap
     * expands it, 1 means it is open and the next tap picks that row and reloads feeds.
     */
    int clickBtn = 0;
    private FragmentActivityEu contextfragment = null;
    /**
     * Selected category id as a string. It is compared against CategoriaEsteira and Recomendacoes
     * ids and read at tap time by the medals and references buttons; configureViewHolder1 replaces
     * any value given through setCategoria.
     */
    private String cat = "";
    private Usuario usuario = null;
    private RequestQueue queue = null;
    private String filtro = "todos";
    /**
     * Square edge for feed pictures: screen width less the quinze_dp dimension, truncated to int
     * for both altura and largura. With a 1080 px screen and quinze_dp at 45 px this gives 1035.
     */
    float tamanho = 0;
    int altura = 0, largura = 0;
    int margin15 = 0;
    /**
     * True when the viewer owns the profile; it picks between the first-person and third-person
     * credibility messages and is one of the three conditions for showing the VIP card.
     */
    private boolean isDonoPerfil = false;
    ArrayList<FragmentRecomendacoes> FRAG = new ArrayList<FragmentRecomendacoes>();
    ArrayList<FragmentRecomendacoes> frags = new ArrayList<FragmentRecomendacoes>();
    /**
     * Kept as a field so setStar can read the loop counter after the loop ends, when it holds the
     * index of the first star that is not full.
     */
    private int q = 0;


    /**
     * Rebuilt on each call to avisoConvidarAmigos; only the latest builder is kept.
     */
    private AlertDialog.Builder dialoAceitarPromocao = null;
    /**
     * Keeps the host activity, the list and the owner flag, and derives every pixel size once from
     * the screen width. Example with a 1080 px width and 3 px per dp: larguraRecomendacao = 1080 -
     * 150 = 930 and larguraFeedRecomendacoes = 930 - 60 = 870. The request queue comes from the
     * Global singleton.
     */
    public EuAdapter(Activity activity, ArrayList<Object> ADAPTER, FragmentActivityEu fragment, boolean isDonoPerfil) {
        this.activity = activity;
        this.ADAPTER = ADAPTER;
        this.larguraDaTela = activity.getResources().getDisplayMetrics().widthPixels;
        this.contextfragment = fragment;
        this.usuario = new Usuario(activity);
        this.isDonoPerfil = isDonoPerfil;
        tamanho = larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp);
        altura = (int) tamanho;
        largura = (int) tamanho;
        margin15 = (int)activity.getResources().getDimension(R.dimen.quinze_dp);
        larguraRecomendacao = larguraDaTela - (int)activity.getResources().getDimension(R.dimen.cinquenta_dp);
        larguraFeedRecomendacoes = larguraRecomendacao -  (int)activity.getResources().getDimension(R.dimen.vinte_dp);
        queue = Global.getIntance().getRequestQueue();
    }

    /**
     * Stops a header's countdown before the holder is reused, so an old timer can't keep writing a
     * previous profile's text into punicao.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder1 && ((ViewHolder1) holder).t != null) {
            ((ViewHolder1) holder).t.cancel();
        }
    }

    /**
     * Only holds until the next header bind, because configureViewHolder1 assigns cat from
     * InfoUsuario.getCategoriaAtual().
     */
    public void setCategoria(String cat){
        this.cat = cat;
    }

    /**
     * Maps an element to a view type by its class, checked in this order; an element of any other
     * class, or null, yields -1.
     */
    @Override
    public int getItemViewType(int position) {

        if(ADAPTER.get(position) instanceof InfoUsuario){
            return INFO;
        }else if(ADAPTER.get(position) instanceof FeedsPaginaEu){
            return FEED;
        }else if(ADAPTER.get(position) instanceof Recomendacoes){
            return RECOMENDACAO;
        }else if(ADAPTER.get(position) instanceof FeedPromocao){
            return FEED_PROMOCAO;
        }else if(ADAPTER.get(position) instanceof AvisoAdapter){
            return AVISO;
        }

        return -1;
    }

    //CRIA AS VIEWS
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView adds the view itself; each case pairs a
        // layout with the holder that looks up that layout's ids.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = null;
        switch (viewType) {
            case INFO:
                view = inflater.inflate(R.layout.layout_info_user_pagina_eu, parent, false);
                holder = new ViewHolder1(view);
                break;
            case FEED:
                view = inflater.inflate(R.layout.layout_feed_recentes_estabelecimento, parent, false);
                holder = new ViewHolder2(view);
                break;
            case FEED_GRUPO:
                view = inflater.inflate(R.layout.layout_feed_recentes_grupo_estabelecimento, parent, false);
                holder = new ViewHolder4(view);
                break;
            case AVISO:
                view = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
                holder = new ViewHolder5(view);
                break;
            case FEED_PROMOCAO:
                view = inflater.inflate(R.layout.layout_feed_promocoes, parent, false);
                holder = new ViewHolder7(view);
                break;
        }

        return holder;
    }

    //POPULA AS VIEWS
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's own view type and re-checks the element's class for posts.
        // For FEED_GRUPO the row root is made visible and given MATCH_PARENT by WRAP_CONTENT
        // params before filling, so a recycled row that was hidden or resized is reset.
        switch (holder.getItemViewType()) {
            case INFO:
                configureViewHolder1((ViewHolder1) holder, position);
                break;
            case FEED:
                if(ADAPTER.get(position) instanceof FeedsPaginaEu){
                    FeedsPaginaEu feed = (FeedsPaginaEu)ADAPTER.get(position);
                    configureViewHolder2((ViewHolder2) holder,position);
                }
                break;
            case FEED_GRUPO:
                ViewHolder4 h = ((ViewHolder4)holder);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                h.main.setVisibility(View.VISIBLE);
                h.main.setLayoutParams(params);
                configureViewHolder4(h,position);
                break;
            case FEED_PROMOCAO:
                configureViewHolder7((ViewHolder7) holder, position);
                break;
            case AVISO:
                configureViewHolder5((ViewHolder5) holder,position);
        }
    }

    @Override
    public int getItemCount() {
        // One row per list element, null and unknown elements included.
        return ADAPTER.size();
    }


    /**
     * Header holder: the profile name and avatar, the category carousel with its arrows, the two
     * filter rows, ten reference avatars each paired with a medal slot, the credibility bar, the
     * recommendations pager and the VIP card. It also owns the header's recommendation list, its
     * pager adapter and the countdown timer.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        private AutofitTextView nome = null;
        private TextViewCheckItOut idade = null;
        private CircleImageView avatar = null;
        private TextViewCheckItOut punicao = null;

        private LinearLayout fade_esteira = null;
        private LinearLayout  movimento_esteira = null;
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
        private CircleImageView referencia2 = null;
        private CircleImageView referencia3 = null;
        private CircleImageView referencia4 = null;
        private CircleImageView referencia5 = null;
        private CircleImageView referencia6 = null;
        private CircleImageView referencia7 = null;
        private CircleImageView referencia8 = null;
        private CircleImageView referencia9 = null;
        private CircleImageView referencia10 = null;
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
        ArrayList<FragRec> frags = new ArrayList<FragRec>();
        /**
         * Handed by reference to AdapterRecomendacoes when that is first built, so
         * showRecomendacoes clears and refills this same list and then notifies, instead of making
         * a new adapter.
         */
        ArrayList<Recomendacoes> fragsB = new ArrayList<Recomendacoes>();
        LinearLayout botao_esquerdo = null;
        LinearLayout botao_direito = null;
        private RelativeLayout filtro_pagina_eu = null;
        /**
         * Countdown for this header; cancelled on recycle, each time a category is shown and
         * before a replacement starts.
         */
        CountDownTimer t = null;
        AdapterRecomendacoes recomendacoesAdapter = null;
        LinearLayout rec_b = null;
        private FrameLayout feed_sem_recomendacao = null;
        private TextViewCheckItOut texto_sem_recomendacoes = null;
        private ViewPager viewPager = null;
        private TextViewCheckItOut label_nivel = null;


        private LinearLayout is_vip = null;
        private FrameLayout is_vip_fake = null;
        private TextViewCheckItOutThick nome_user_vip = null;
        private TextViewCheckItOutThick cidade_user_vip = null;
        private TextViewCheckItOut validade_user_vip = null;
        private TextViewCheckItOut codigo_user_vip = null;

        public ViewHolder1(View v) {
            super(v);
            nome = (AutofitTextView) v.findViewById(R.id.nome);
            idade = (TextViewCheckItOut) v.findViewById(R.id.idade);
            avatar = (CircleImageView) v.findViewById(R.id.avatar);
            fade_esteira = (LinearLayout) v.findViewById(R.id.fade_esteira);
            movimento_esteira = (LinearLayout) v.findViewById(R.id.movimento_esteira);
            esteira_seta_left = (LinearLayout) v.findViewById(R.id.esteira_seta_left);
            esteira_seta_right = (LinearLayout) v.findViewById(R.id.esteira_seta_right);
            todas_as_postagens = (LinearLayout) v.findViewById(R.id.todas_as_postagens);
            minhas_postagens = (LinearLayout) v.findViewById(R.id.minhas_postagens);
            seta_minhas_postagens = (ImageView) v.findViewById(R.id.seta_minhas_postagens);
            seta_todas_as_postagens = (ImageView) v.findViewById(R.id.seta_todas_as_postagens);
            punicao = (TextViewCheckItOut) v.findViewById(R.id.punicao);
            medalha_na_categoria = (ImageView) v.findViewById(R.id.medalha_na_categoria);
            nome_medalha = (TextViewCheckItOut) v.findViewById(R.id.nome_medalha);
            nome_categoria = (TextViewCheckItOut)  v.findViewById(R.id.nome_categoria);
            pontos_na_categoria = (TextViewCheckItOut)  v.findViewById(R.id.pontos_na_categoria);
            quant_referencia = (TextViewCheckItOut) v.findViewById(R.id.quant_referencia);
            referencia1 = (CircleImageView) v.findViewById(R.id.referencia1);
            referencia2 = (CircleImageView) v.findViewById(R.id.referencia2);
            referencia3 = (CircleImageView) v.findViewById(R.id.referencia3);
            referencia4 = (CircleImageView) v.findViewById(R.id.referencia4);
            referencia5 = (CircleImageView) v.findViewById(R.id.referencia5);
            referencia6 = (CircleImageView) v.findViewById(R.id.referencia6);
            referencia7 = (CircleImageView) v.findViewById(R.id.referencia7);
            referencia8 = (CircleImageView) v.findViewById(R.id.referencia8);
            referencia9 = (CircleImageView) v.findViewById(R.id.referencia9);
            referencia10 = (CircleImageView) v.findViewById(R.id.referencia10);
            medalha_ref_1 = (CircleImageView) v.findViewById(R.id.medalha_ref_1);
            medalha_ref_2 = (CircleImageView) v.findViewById(R.id.medalha_ref_2);
            medalha_ref_3 = (CircleImageView) v.findViewById(R.id.medalha_ref_3);
            medalha_ref_4 = (CircleImageView) v.findViewById(R.id.medalha_ref_4);
            medalha_ref_5 = (CircleImageView) v.findViewById(R.id.medalha_ref_5);
            medalha_ref_6 = (CircleImageView) v.findViewById(R.id.medalha_ref_6);
            medalha_ref_7 = (CircleImageView) v.findViewById(R.id.medalha_ref_7);
            medalha_ref_8 = (CircleImageView) v.findViewById(R.id.medalha_ref_8);
            medalha_ref_9 = (CircleImageView) v.findViewById(R.id.medalha_ref_9);
            medalha_ref_10 = (CircleImageView) v.findViewById(R.id.medalha_ref_10);
            medalhas = (LinearLayout) v.findViewById(R.id.medalhas);
            referencias = (LinearLayout) v.findViewById(R.id.referencias);
            busca_perfil = (TextViewCheckItOut) v.findViewById(R.id.busca_perfil);
            aviso_buscar_perfil = (LinearLayout) v.findViewById(R.id.aviso_buscar_perfil);
            galeria = (LinearLayout) v.findViewById(R.id.galeria);
            favoritos = (LinearLayout) v.findViewById(R.id.favoritos);
            main = (LinearLayout) v.findViewById(R.id.main);
            horizontal_scroll_view = (HorizontalScrollView) v.findViewById(R.id.horizontal_scroll_view);
            barra_de_progresso = (LinearLayout) v.findViewById(R.id.barra_de_progresso);
            area_barra_de_progresso = (LinearLayout) v.findViewById(R.id.area_barra_de_progresso);
            barra_de_progressao_credibilidade  = (BarraProgressaoCredibilidade) v.findViewById(R.id.barra_de_progressao_credibilidade);
            filtro_pagina_eu = (RelativeLayout) v.findViewById(R.id.filtro_pagina_eu);
            rec_b = (LinearLayout)v.findViewById(R.id.rec_b);
            feed_sem_recomendacao = (FrameLayout) v.findViewById(R.id.feed_sem_recomendacao);
            Global.getIntance();
            // Reads the static width set in the EuAdapter constructor, so the
            // empty-recommendations box is at least larguraFeedRecomendacoes wide, 20 dp less than
            // the card width given to AdapterRecomendacoes.
            feed_sem_recomendacao.setMinimumWidth(larguraFeedRecomendacoes);
            texto_sem_recomendacoes = (TextViewCheckItOut) v.findViewById(R.id.texto_sem_recomendacoes);
            botao_esquerdo = (LinearLayout) v.findViewById(R.id.botao_esquerdo);
            botao_direito = (LinearLayout) v.findViewById(R.id.botao_direito);
            viewPager = (ViewPager)v.findViewById(R.id.viewPager2);
            label_nivel = (TextViewCheckItOut) v.findViewById(R.id.label_nivel);

            is_vip = (LinearLayout) v.findViewById(R.id.is_vip);
            is_vip_fake = (FrameLayout) v.findViewById(R.id.is_vip_fake);
            nome_user_vip = (TextViewCheckItOutThick) v.findViewById(R.id.nome_user_vip);
            cidade_user_vip = (TextViewCheckItOutThick) v.findViewById(R.id.cidade_user_vip);
            validade_user_vip = (TextViewCheckItOut) v.findViewById(R.id.validade_user_vip);
            codigo_user_vip = (TextViewCheckItOut) v.findViewById(R.id.codigo_user_vip);


            //Configurando view pager
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(R.dimen.duzentos_dp)));

            // The pager is fixed at duzentos_dp high; the 40 dp side padding with clipToPadding
            // off lets neighbouring pages show at both edges while the current one sits in the
            // middle.
            int paddinValue = (int) activity.getResources().getDimension(R.dimen.quarenta_dp);
            Random random = new Random();
            // nextInt(15) gives 0 to 14, so the pager gets an id from 65 to 79 in place of its
            // layout id viewPager2.
            viewPager.setId(random.nextInt(15)+65);
            viewPager.setPadding(paddinValue, 0, paddinValue, 0);
            viewPager.setClipToPadding(false);

        }
    }

    /**
     * Builds one carousel cell: a sessenta_dp square tagged with the category id, holding a
     * container tagged "circulo_selecao" with 5 dp margins and a 25 dp high icon.
     * selecionarItemEsteira and limparSelecao depend on both tags: the outer tag yields the
     * category id and the inner one marks the circle they recolour.
     */
    private LinearLayout montarItemEsteira(CategoriaEsteira dados) {
        LinearLayout item = new LinearLayout(activity);
        int d = (int) activity.getResources().getDimension(R.dimen.sessenta_dp);
        LinearLayout.LayoutParams paramsbm = new LinearLayout.LayoutParams(d, d);
        paramsbm.gravity = Gravity.CENTER;
        item.setTag(dados.getCategoriaId());
        item.setLayoutParams(paramsbm);

        LinearLayout container = new LinearLayout(activity);
        int m = (int) activity.getResources().getDimension(R.dimen.cinco_dp);
        LinearLayout.LayoutParams paramsz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsz.gravity = Gravity.CENTER;
        paramsz.setMargins(m, m, m, m);
        container.setLayoutParams(paramsz);
        container.setTag("circulo_selecao");

        ImageView img = new ImageView(activity);
        int w = (int) activity.getResources().getDimension(R.dimen.vinte_e_cindo_dp);
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w);
        params.gravity = Gravity.CENTER;
        img.setLayoutParams(params);
        img.setImageResource(getIconeEsteira(dados.getCategoriaId()));

        container.addView(img);
        item.addView(container);

        return item;
    }

    /**
     * Picks the icon by category id string. "1" to "8" have their own branches, and "6" shares the
     * restaurant icon that any other id also gets.
     */
    private int getIconeEsteira(String categoria_id) {
        int img = R.drawable.mobile_icone_restaurantes;

        if (categoria_id.equals("1")) {
            img = R.drawable.mobile_icone_bares;
        } else if (categoria_id.equals("2")) {
            img = R.drawable.mobile_icone_balada;
        } else if (categoria_id.equals("3")) {
            img = R.drawable.mobile_icone_teatro;
        } else if (categoria_id.equals("4")) {
            img = R.drawable.mobile_icone_shows;
        } else if (categoria_id.equals("5")) {
            img = R.drawable.mobile_icone_cinemas;
        } else if (categoria_id.equals("6")) {
            img = R.drawable.mobile_icone_restaurantes;
        } else if (categoria_id.equals("7")) {
            img = R.drawable.mobile_icone_hoteis;
        } else if (categoria_id.equals("8")) {
            img = R.drawable.mobile_icone_futebol;
        }

        return img;
    }


    /**
     * Rebuilds the recommendation pager for the current cat. The list is emptied and an existing
     * adapter notified first, so the pager sees an empty list before the refill; then only entries
     * whose category id equals cat are added. A null list, an empty list or no match hides the
     * pager and shows the placeholder text.
     */
    private void showRecomendacoes(ViewHolder1 viewHolder1, final InfoUsuario dados) {

        viewHolder1.fragsB.clear();

        if (viewHolder1.recomendacoesAdapter != null)
            viewHolder1.recomendacoesAdapter.notifyDataSetChanged();

        if (dados.getRecomendacoes() != null) {
            if (!dados.getRecomendacoes().isEmpty()) {
                ArrayList<Recomendacoes> rec = dados.getRecomendacoes();


                for (int c = 0; c < rec.size(); c++) {

                    // This test is what skips null elements; any non-null element of the list
                    // passes it.
                    if (rec.get(c) instanceof Recomendacoes) {
                        final Recomendacoes r = rec.get(c);
                        if (r.getCategoriaId().equals(cat)){
                            try {
                                viewHolder1.fragsB.add(r);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }


        if (viewHolder1.fragsB.size() > 0) {
            viewHolder1.feed_sem_recomendacao.setVisibility(View.GONE);
            viewHolder1.texto_sem_recomendacoes.setVisibility(View.GONE);
            // The adapter is created once per header holder and reused; later binds only notify it
            // and go back to page 0.
            if (viewHolder1.recomendacoesAdapter == null) {
                viewHolder1.recomendacoesAdapter = new AdapterRecomendacoes(activity,viewHolder1.fragsB,larguraRecomendacao);
                viewHolder1.viewPager.setAdapter(viewHolder1.recomendacoesAdapter);
                viewHolder1.viewPager.setCurrentItem(0);
                viewHolder1.viewPager.setVisibility(View.VISIBLE);
            } else {

                if (viewHolder1.recomendacoesAdapter != null) {
                    viewHolder1.viewPager.setVisibility(View.VISIBLE);
                    viewHolder1.recomendacoesAdapter.notifyDataSetChanged();
                    viewHolder1.viewPager.setCurrentItem(0);
                }
            }
        } else {
            /*Mostra o aviso de que não há recomendações*/
            viewHolder1.viewPager.setVisibility(View.INVISIBLE);
            viewHolder1.feed_sem_recomendacao.setVisibility(View.VISIBLE);
            viewHolder1.texto_sem_recomendacoes.setText(activity.getResources().getString(R.string.nao_ha_recomendacoes_para));
            viewHolder1.texto_sem_recomendacoes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one user's references in one category and fills the header's ten avatar and medal
     * slots. Any earlier request tagged "referencias" is cancelled first, so when categories
     * change quickly only the latest pending request delivers into the slots.
     */
    private void getReferenciasNaCategoria(final String usuarioId, final String categoriaId, final ViewHolder1 h) {

        if (queue != null)
            queue.cancelAll("referencias");
        try {
            // Query of user id, category id, jsonp result flags and the logged user's webservice
            // hash. The values go in unencoded here and are encoded by the step below.
            String url = Path.getEnderecoWebservice() + "/wb/referencias?"
                    + "&usuario_id=" + usuarioId
                    + "&categoriaId="+ categoriaId
                    + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            // The seven-argument URI constructor quotes characters that are illegal in each part,
            // so a space in a value becomes %20; converting back gives the string Volley sends. A
            // malformed address lands in the catch blocks and no request is made.
            URL url1 = new URL(url);
            URI uri = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef());
            url1 = uri.toURL();

            // GET with an empty JSON body; Volley delivers the listeners on the main thread, which
            // is why they can touch views directly.
            JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, url1.toString(),
                    new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    try {

                        ArrayList<Referencia> referenciasArrayList = new ArrayList<>();
                        // Each entry needs avatar, nome_usuario, datahora, qt_posts, medalha.logo
                        // and credibilidade_user. A missing key throws JSONException before the slot
                        // reset, leaving the slots as they were.
                        JSONArray jsonArray = jsonObject.getJSONArray("referencias");

                        for(int index = 0; index < jsonArray.length(); index ++){

                            Referencia r = new Referencia();
                            r.setAvatar(jsonArray.getJSONObject(index).getString("avatar"));
                            r.setNomeUsuario(jsonArray.getJSONObject(index).getString("nome_usuario"));
                            r.setDatahora(jsonArray.getJSONObject(index).getString("datahora"));
                            r.setQtPosts(jsonArray.getJSONObject(index).getString("qt_posts"));
                            r.setMedalha(jsonArray.getJSONObject(index).getJSONObject("medalha").getString("logo"));
                            r.setCredibilidadeUser(jsonArray.getJSONObject(index).getString("credibilidade_user"));
                            referenciasArrayList.add(r);
                        }

                        // Count of parsed entries; it is shown as the reference total even though
                        // at most ten get a picture.
                        int quantReferencias = referenciasArrayList.size();

                        h.quant_referencia.setText("0" + " " + activity.getResources().getString(R.string.referencias));
                        // The first-person text is used only when the owner has no references;
                        // every other case, the owner with references included, gets the shortened
                        // name plus the third-person text. Only the text is set here; whether
                        // punicao is visible is decided in showDadosCategoria.
                        if(quantReferencias <= 0 && isDonoPerfil){
                            h.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                        }else{
                            h.punicao.setText(limitarCaracteresNome(h.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                        }

                        // All twenty slots go back to the placeholder before loading, so slots
                        // past the new count never keep pictures from the previous category.
                        h.referencia1.setImageResource(R.drawable.no_categoria);
                        h.referencia2.setImageResource(R.drawable.no_categoria);
                        h.referencia3.setImageResource(R.drawable.no_categoria);
                        h.referencia4.setImageResource(R.drawable.no_categoria);
                        h.referencia5.setImageResource(R.drawable.no_categoria);
                        h.referencia6.setImageResource(R.drawable.no_categoria);
                        h.referencia7.setImageResource(R.drawable.no_categoria);
                        h.referencia8.setImageResource(R.drawable.no_categoria);
                        h.referencia9.setImageResource(R.drawable.no_categoria);
                        h.referencia10.setImageResource(R.drawable.no_categoria);

                        h.medalha_ref_1.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_2.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_3.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_4.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_5.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_6.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_7.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_8.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_9.setImageResource(R.drawable.no_categoria);
                        h.medalha_ref_10.setImageResource(R.drawable.no_categoria);


                        h.quant_referencia.setText(quantReferencias + " " + activity.getResources().getString(R.string.referencias));
                        // Entry 0 goes to slot 1 and so on up to entry 9 in slot 10; later entries
                        // are counted but not drawn. An empty avatar or medal URL leaves that slot
                        // on the placeholder. Example: three entries fill slots 1 to 3 and leave 4
                        // to 10 blank.
                        for(int index = 0;index < quantReferencias; index++){

                            Referencia ref = referenciasArrayList.get(index);
                            if(index == 0){


                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia1);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_1);
                            }else if(index == 1){


                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia2);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_2);
                            }else if(index == 2){


                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia3);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_3);
                            }else if(index == 3){

                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia4);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_4);
                            }else if(index == 4){

                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia5);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_5);
                            }else if(index == 5){

                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia6);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_6);
                            }else if(index == 6){

                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia7);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_7);
                            }else if(index == 7){

                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia8);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_8);
                            }else if(index == 8){

                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia9);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_9);
                            }else if(index == 9){

                                if(!ref.getAvatar().isEmpty())
                                    Picasso.with(activity).load(ref.getAvatar()).into(h.referencia10);
                                if(!ref.getMedalha().isEmpty())
                                    Picasso.with(activity).load(ref.getMedalha()).into(h.medalha_ref_10);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Failed requests go to Network.BasicNetworkPerformRequest; the slots stay as
                    // showDadosCategoria reset them.
                    Network.BasicNetworkPerformRequest(volleyError);
                }
            });
            // The tag lets the next call's cancelAll find this request; timeout and retries come
            // from Network.timeOutConexao.
            request.setTag("referencias");
            request.setRetryPolicy(Network.timeOutConexao());
            queue.add(request);
        }catch(MalformedURLException e){
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the header data for category id. It resets the reference count and slots, starts the
     * references request, then for the matching CategoriaEsteira fills the name, medal, points,
     * credibility bar, click targets, Facebook notice and punishment line. Entries with another id
     * are skipped, so with no match only the reset is visible.
     */
    private void showDadosCategoria(ArrayList<CategoriaEsteira> dados_categoria,final String id, final ViewHolder1 h) {
        Log.d("...","aqui1 - showDadosCategoria ");
        h.quant_referencia.setText("0" + " " + activity.getResources().getString(R.string.referencias));

        h.referencia1.setImageResource(R.drawable.no_categoria);
        h.referencia2.setImageResource(R.drawable.no_categoria);
        h.referencia3.setImageResource(R.drawable.no_categoria);
        h.referencia4.setImageResource(R.drawable.no_categoria);
        h.referencia5.setImageResource(R.drawable.no_categoria);
        h.referencia6.setImageResource(R.drawable.no_categoria);
        h.referencia7.setImageResource(R.drawable.no_categoria);
        h.referencia8.setImageResource(R.drawable.no_categoria);
        h.referencia9.setImageResource(R.drawable.no_categoria);
        h.referencia10.setImageResource(R.drawable.no_categoria);

        h.medalha_ref_1.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_2.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_3.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_4.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_5.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_6.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_7.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_8.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_9.setImageResource(R.drawable.no_categoria);
        h.medalha_ref_10.setImageResource(R.drawable.no_categoria);


        // Requests references for the first entry's user before the loop; when a category matches,
        // the second call below cancels this one through the shared tag if it is still pending. An
        // empty list sends no request here.
        if (!dados_categoria.isEmpty())
            getReferenciasNaCategoria(dados_categoria.get(0).getUsuarioId(),id,h);

        for(int index = 0; index < dados_categoria.size(); index ++){

            CategoriaEsteira c = dados_categoria.get(index);

            // Each entry whose id matches repeats all the steps below.
            if(c.getCategoriaId().equals(id)) {

                h.nome_categoria.setText(c.getNomeCategoria());
                Picasso.with(activity).load(c.getMedalha()).into(h.medalha_na_categoria);
                h.nome_medalha.setText(c.getNomeMedalha() + " " + activity.getResources().getString(R.string.em_credibilidade));
                // Locale.ROOT keeps a dot as decimal separator on every device. Example: pontos
                // "12.34" and limite "100" show "12.3 / 100" plus the points label, and the level
                // label reads "12.3". A non-numeric pontos throws NumberFormatException here.
                String pontosFormatados = String.format(Locale.ROOT,"%.1f",Double.valueOf(c.getPontos()));
                h.pontos_na_categoria.setText(pontosFormatados + " / " + c.getLimite() + " " + activity.getResources().getString(R.string.pontos));
                h.label_nivel.setText(pontosFormatados);

                // Every branch sets black, so the level label is black whatever getNivel returns.
                if(c.getNivel() == "1"){
                    h.label_nivel.setTextColor(Color.BLACK);
                }else if(c.getNivel() == "2"){
                    h.label_nivel.setTextColor(Color.BLACK);
                }else if(c.getNivel() == "3"){
                    h.label_nivel.setTextColor(Color.BLACK);
                }else if(c.getNivel() == "4"){
                    h.label_nivel.setTextColor(Color.BLACK);
                }else if(c.getNivel() == "5"){
                    h.label_nivel.setTextColor(Color.BLACK);
                }else{
                    h.label_nivel.setTextColor(Color.BLACK);
                }


                getReferenciasNaCategoria(c.getUsuarioId(), id, h);


                /**********EVENTO MEDALHAS*************/

                h.medalhas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the medals screen for this entry's user; the category comes from
                        // the field cat as it stands when tapped, not from this entry.
                        Intent it = new Intent(activity, FragmentActivityMedalhas.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle b = new Bundle();
                        b.putString("categoriaId", cat);
                        b.putString("usuarioId", c.getUsuarioId());
                        it.putExtras(b);
                        contextfragment.startActivity(it);
                    }
                });

                /**********EVENTO REFERENCIAS*************/

                h.referencias.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Same pattern for the references screen: user from this entry, category
                        // from cat at tap time.
                        Intent it = new Intent(activity, FragmentActivityReferencias.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle b = new Bundle();
                        b.putString("usuarioId", c.getUsuarioId());
                        b.putString("categoriaId", cat);
                        it.putExtras(b);
                        contextfragment.startActivity(it);
                    }
                });

                AccessToken.getCurrentAccessToken();
                Log.d("...","loggedIn loggedIn categoria.getIsSincronizadoFacebook(): "+ c.getIsSincronizadoFacebook());
                // The notice and its login action show only when the entry's Facebook flag is the
                // string "false"; any other value hides the notice.
                if( c.getIsSincronizadoFacebook().equals("false")){

                    Log.d("...","aaaaaaaaaaaaaaaaaa");
                    h.aviso_buscar_perfil.setVisibility(View.VISIBLE);
                    h.busca_perfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contextfragment.loginFacebook();
                        }
                    });
                }else{
                    Log.d("...","bbbbbbbbbbbbbbbbbbb");
                    h.aviso_buscar_perfil.setVisibility(View.GONE);
                }

                // Fill share of the bar: pontos / limite as a percentage when limite is at most
                // 250, otherwise a fixed 95 percent; the bar is that share of cem_dp wide and
                // never negative. Example: pontos 40 and limite 200 give 20, so with cem_dp at 300
                // px the bar is 60 px; limite 500 gives 285 px whatever the points.
                double limite = Double.valueOf(c.getLimite());
                double pontos = Double.valueOf(c.getPontos());

                double porcentagemReal = 0;

                if (limite <= 250)
                    porcentagemReal = pontos / limite * 100.0;
                else
                    porcentagemReal = 95;
                int cem_dp = (int)activity.getResources().getDimension(R.dimen.cem_dp);

                double barraProgressao = (cem_dp * porcentagemReal) / 100;

                if(barraProgressao < 0){
                    barraProgressao = 0;
                }
                // The cast needs barra_de_progresso's background to be a shape drawable; its
                // colour and the surrounding area follow the level through CoresDinamicas.
                h.area_barra_de_progresso.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(c.getNivel()));
                GradientDrawable drawable = (GradientDrawable) h.barra_de_progresso.getBackground();
                drawable.setColor(Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(c.getNivel())));

                h.punicao.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(c.getNivel()));

                LinearLayout.LayoutParams barraParams = new LinearLayout.LayoutParams((int)barraProgressao, LinearLayout.LayoutParams.MATCH_PARENT);
                h.barra_de_progresso.setLayoutParams(barraParams);

                // nivel must parse as an integer; the punishment string is only parsed on the
                // countdown path below.
                String punicao = c.getNextPunicao();
                int nivel = Integer.valueOf(c.getNivel());
                // Any earlier countdown stops and the line is hidden first, so below level 3 it
                // stays hidden and no old timer writes to it.
                if(h.t != null)
                    h.t.cancel();
                h.punicao.setVisibility(View.GONE);

                h.barra_de_progressao_credibilidade.configurarCorDowidget(c.getNivel(),0);
                h.barra_de_progressao_credibilidade.setPontos(pontos,limite,c.getNivel());
                // Level 3 or above on the logged user's own entry gets a live countdown; level 3
                // or above for anyone else gets a static warning; lower levels show nothing.
                if(nivel >= 3 && c.getUsuarioId().equals(usuario.getIdUserLogado())){
                    h.punicao.setText("");
                    h.punicao.setVisibility(View.VISIBLE);
                    // Expects punicao to start with year, month and day separated by dashes, the
                    // day in the first two characters of the third part, as in "YYYY-MM-DD
                    // hh:mm:ss". The month goes through CompatibilidadeDia.subMesWebService before
                    // it reaches Calendar.
                    String[] dataHora = punicao.split("-");
                    punicao.split(":");

                    int ano = Integer.valueOf(dataHora[0]);
                    int mes = CompatibilidadeDia.subMesWebService(Integer.valueOf(dataHora[1]));
                    int dia = Integer.valueOf(dataHora[2].substring(0,2));


                    Calendar calendar = Calendar.getInstance();

                    // Starting from the epoch leaves the milliseconds at zero before day, month,
                    // year and 10:00:00 local time are set, so the target is exact to the second.
                    calendar.setTime(new Date(0L));
                    calendar.set(Calendar.DAY_OF_MONTH, dia);
                    calendar.set(Calendar.MONTH, mes); // Note: zero based!
                    calendar.set(Calendar.YEAR, ano);
                    calendar.set(Calendar.HOUR_OF_DAY, 10);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    if(h.t != null)
                        h.t.cancel();

                    // millisInFuture is the target's absolute epoch time, so millisUntilFinished
                    // minus the creation time in today is the seconds still to go, shrinking by
                    // one each tick. Example: diff 90061 gives 1 day and a rest of 3661, shown as
                    // "1d 1h 1m 1s". Once less than a full day remains, or the target has passed,
                    // the timer stops and the warning replaces the count.
                    h.t = new CountDownTimer(calendar.getTimeInMillis(), 1000){
                        Calendar today = Calendar.getInstance();
                        Calendar teste = Calendar.getInstance();

                        @Override
                        public void onTick(long millisUntilFinished) {
                            long diff = (millisUntilFinished - today.getTimeInMillis()) / 1000;

                            long days = diff / (24 * 60 * 60);
                            long rest = diff % ((24 * 60 * 60));
                            long seconds = rest % 60;
                            long minutes = (rest / 60) % 60;
                            long hours = rest / (60 * 60);

                            if(days > 0){
                                h.punicao.setText(days + "d " + hours + "h " + minutes + "m " + seconds + "s");
                            }else{
                                h.t.cancel();
                                h.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                            }


                        }


                        @Override
                        public void onFinish() {
                            // Uses the same first- or third-person warning as the static path,
                            // chosen by isDonoPerfil.
                            if(isDonoPerfil){
                                h.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                            }else{
                                h.punicao.setText(limitarCaracteresNome(h.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                            }
                        }
                    };
                    h.t.start();

                }else if(nivel >= 3){
                    h.punicao.setVisibility(View.VISIBLE);
                    if(isDonoPerfil){
                        h.punicao.setText(activity.getResources().getString(R.string.voce_esta_perdendo_credibilidade));
                    }else{
                        h.punicao.setText(limitarCaracteresNome(h.nome.getText().toString()) + " " + activity.getResources().getString(R.string.esta_perdendo_credibilidade));
                    }
                }
            }
        }
    }

    /**
     * Starts a Facebook login from the host activity, asking for email, public profile and friend
     * list permissions.
     */
    public void loginFacebook(){
        LoginManager.getInstance().logInWithReadPermissions(this.contextfragment, Arrays.asList("email","public_profile","user_friends"));
    }

    /**
     * Cuts names of 11 or more characters to their first 11 plus "...". Example: "ABCDEFGHIJKLMN"
     * becomes "ABCDEFGHIJK..."; a name of exactly 11 characters keeps all of them and still gains
     * the dots.
     */
    private String limitarCaracteresNome(String text) {

        if(text.length() >= 11)
            return text.substring(0,11) + "...";
        else
            return text;
    }

    /**
     * Fills the header from an InfoUsuario and wires its handlers. Order matters: the carousel
     * must be rebuilt before cat is mapped to a step, since selection works on its children, and
     * step must be set before moverEsteira and showDadosCategoria read it.
     */
    private void configureViewHolder1(final ViewHolder1 h,final int position) {

        if(ADAPTER.get(position) instanceof InfoUsuario) {

            final InfoUsuario dados = (InfoUsuario) ADAPTER.get(position);
            final boolean isDonoPerfil = this.isDonoPerfil;
            dados.getCategoriasEsteira();
            h.nome.setText(dados.getNome());
            AutofitHelper.create(h.nome);
            // With an empty avatar URL the view keeps whatever image it already had.
            if (!dados.getAvatar().isEmpty())
                Picasso.with(activity).load(dados.getAvatar()).into(h.avatar);

            /***********CONFIGURANDO IDADE************/

            h.idade.setVisibility(View.GONE);

            // "-" and "-1" both mean no age; any other value is shown with the years label.
            if (dados.getIdade().equals("-") || dados.getIdade().equals("-1"))
                h.idade.setVisibility(View.GONE);
            else {
                h.idade.setVisibility(View.VISIBLE);
                h.idade.setText(dados.getIdade() + " " + activity.getResources().getString(R.string.anos));
            }

            /***********POPULANDO ESTEIRA*************/

            if (!dados.getCategoriasEsteira().isEmpty()) {
                //Preenchendo esteira
                h.movimento_esteira.removeAllViews();
                // Old cells were removed just above so a rebind does not append a second set; with
                // an empty category list this block is skipped and the old cells stay.
                ArrayList<CategoriaEsteira> categorias = dados.getCategoriasEsteira();


                for (int index = 0; index < categorias.size(); index++) {
                    LinearLayout item = montarItemEsteira(categorias.get(index));
                    h.movimento_esteira.addView(item);
                }
            }


            //RECOMENDAÇÕES DA CATEGORIA ATUAL
            cat = dados.getCategoriaAtual();
            // cat was just taken from the bean, so recommendations are filtered by the raw current
            // category before the round trip below normalises it.
            showRecomendacoes(h, dados);

            // Round trip that turns cat into a step and back: the string version returns position
            // minus one through indiceUm, the int version reads the tag of child step + 1. Example
            // with tags "1", "2", "5" and cat "5": position 2, step 1, cat "5". An id not in the
            // carousel gives step -1 and the first cell's id.
            step = selecionarItemEsteira(cat, h.movimento_esteira);
            cat = selecionarItemEsteira(step, h.movimento_esteira);


            // Captured once for the handlers; steps -1 to quantCategorias-2 cover children 0 to
            // quantCategorias-1.
            final int quantCategorias = h.movimento_esteira.getChildCount();

            //POSICIONA A ESTEIRA NA CATEGORIA ATUAL
            moverEsteira(h.movimento_esteira, quantCategorias, h);
            // Runs after moverEsteira so the strip already sits on the selected cell when its data
            // is drawn.
            showDadosCategoria(dados.getCategoriasEsteira(),cat,h);

            /***********EVENTOS ESTEIRA************/

            h.esteira_seta_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Left arrow moves one cell back and wraps from the first cell to the last.
                    // Example with three cells: step -1 becomes -2, which wraps to 1. It then
                    // reselects, moves the strip, redraws category data and recommendations and
                    // asks the activity to reload feeds with its current filter.
                    step = step-1;
                    if(step < - 1){
                        step = quantCategorias-2;
                    }

                    Log.d("...","esquerda step step step step step: "+step);
                    //Seleciona item esteira
                    cat = selecionarItemEsteira(step,h.movimento_esteira);

                    moverEsteira(h.movimento_esteira,quantCategorias,h);
                    showDadosCategoria(dados.getCategoriasEsteira(),cat,h);
                    showRecomendacoes(h,dados);
                    contextfragment.carregarFeeds(cat,FragmentActivityEu.filtrarPor);
                }
            });

            // Right arrow mirrors the left one, wrapping from step quantCategorias-2 back to -1.
            h.esteira_seta_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    step = step+1;

                    if(step > quantCategorias-2){
                        step = -1;
                    }
                    Log.d("...","direita step step step step step: "+step);

                    //Seleciona item esteira
                    cat = selecionarItemEsteira(step,h.movimento_esteira);

                    moverEsteira(h.movimento_esteira,quantCategorias,h);
                    showDadosCategoria(dados.getCategoriasEsteira(),cat,h);
                    showRecomendacoes(h,dados);
                    contextfragment.carregarFeeds(cat,FragmentActivityEu.filtrarPor);
                }
            });

            // Swipe and tap handling on the carousel's overlay. A drag of more than 200 px right
            // steps back and more than 200 px left steps forward, clamped without wrapping, and a
            // refresh runs only if the step changed. A release at the same x as the press counts
            // as a tap: the left half steps back, the right half forward. Returning true consumes
            // every event on this view.
            h.fade_esteira.setOnTouchListener(new View.OnTouchListener() {
                // Kept on the listener so the press position survives until the release.
                float x1 = 0;
                float x2 = 0;
                float dx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x1 = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:

                            x2 = event.getX();

                            dx = x2 - x1;
                            // Step before the swipe, compared afterwards to decide whether
                            // anything needs refreshing.
                            int stepAux = step;
                            // Usa dx para determinar a direção do arraste
                            if(dx > 200){
                                step = step-1;
                            }else if(dx < -200){
                                step = step+1;
                            }

                            if(step < - 1){
                                step = -1;
                            }

                            if(step > quantCategorias-2){
                                step = quantCategorias-2;
                            }

                            if(stepAux != step){
                                //Seleciona item esteira
                                cat = selecionarItemEsteira(step,h.movimento_esteira);

                                moverEsteira(h.movimento_esteira,quantCategorias,h);
                                showDadosCategoria(dados.getCategoriasEsteira(),cat,h);
                                showRecomendacoes(h,dados);
                                contextfragment.carregarFeeds(cat,FragmentActivityEu.filtrarPor);
                            }

                            // Unlike the swipe branch, the tap branch refreshes even when clamping
                            // leaves step where it was, so tapping past either end reloads the
                            // same category.
                            if(dx == 0){

                                int width = h.fade_esteira.getWidth();

                                // width/2 is integer division before becoming a float; a 301 px
                                // wide overlay splits at 150.
                                float meio = width/2;
                                if(x1 <= meio){
                                    step = step-1;

                                    if(step < - 1){
                                        step = -1;
                                    }
                                    //Seleciona item esteira
                                    cat = selecionarItemEsteira(step,h.movimento_esteira);

                                    moverEsteira(h.movimento_esteira,quantCategorias,h);
                                    showDadosCategoria(dados.getCategoriasEsteira(),cat,h);
                                    showRecomendacoes(h,dados);
                                    contextfragment.carregarFeeds(cat,FragmentActivityEu.filtrarPor);
                                }else{
                                    step = step+1;
                                    if(step > quantCategorias-2){
                                        step = quantCategorias-2;
                                    }

                                    //Seleciona item esteira
                                    cat = selecionarItemEsteira(step,h.movimento_esteira);
                                    Log.d("...","aqui2 - cat: "+cat);
                                    moverEsteira(h.movimento_esteira,quantCategorias,h);
                                    showDadosCategoria(dados.getCategoriasEsteira(),cat,h);
                                    showRecomendacoes(h,dados);
                                    contextfragment.carregarFeeds(cat,FragmentActivityEu.filtrarPor);
                                }
                            }
                    }
                    return true;
                }
            });

            /************EVENTOS FILTRO**************/

            final int s = (int) activity.getResources().getDimension(R.dimen.quarenta_dp);
            h.todas_as_postagens.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickBtn == 0) {

                        RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, s);
                        paramsArrow.addRule(RelativeLayout.BELOW, R.id.todas_as_postagens);
                        h.minhas_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        h.minhas_postagens.setLayoutParams(paramsArrow);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, s);
                        params.removeRule(RelativeLayout.BELOW);
                        h.todas_as_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        h.todas_as_postagens.setLayoutParams(params);
                        h.todas_as_postagens.setVisibility(View.VISIBLE);
                        h.minhas_postagens.setVisibility(View.VISIBLE);
                        h.seta_minhas_postagens.setVisibility(View.GONE);
                        h.seta_todas_as_postagens.setVisibility(View.VISIBLE);
                        clickBtn = 1;

                    } else if (clickBtn == 1) {
                        clickBtn = 0;
                        h.todas_as_postagens.setVisibility(View.VISIBLE);
                        h.minhas_postagens.setVisibility(View.GONE);

                        filtro = "todos";
                        h.seta_minhas_postagens.setVisibility(View.GONE);
                        h.seta_todas_as_postagens.setVisibility(View.VISIBLE);
                        contextfragment.carregarFeeds(cat, "todos");
                    }

                }
            });

            // The "my posts" row mirrors the other: the first tap places "all posts" below this
            // row; a tap while open keeps only this row, records "eu" and reloads.
            h.minhas_postagens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickBtn == 0) {
                        clickBtn = 1;

                        RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, s);
                        paramsArrow.addRule(RelativeLayout.BELOW, R.id.minhas_postagens);
                        h.todas_as_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        h.todas_as_postagens.setLayoutParams(paramsArrow);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, s);
                        params.removeRule(RelativeLayout.BELOW);
                        h.minhas_postagens.setBackgroundResource(R.drawable.borda_arredondada_itens_pag_eu);
                        h.minhas_postagens.setLayoutParams(params);
                        h.todas_as_postagens.setVisibility(View.VISIBLE);
                        h.minhas_postagens.setVisibility(View.VISIBLE);
                        h.seta_minhas_postagens.setVisibility(View.VISIBLE);
                        h.seta_todas_as_postagens.setVisibility(View.GONE);


                    } else if (clickBtn == 1) {
                        clickBtn = 0;

                        h.todas_as_postagens.setVisibility(View.GONE);
                        h.minhas_postagens.setVisibility(View.VISIBLE);
                        h.seta_minhas_postagens.setVisibility(View.VISIBLE);
                        h.seta_todas_as_postagens.setVisibility(View.GONE);
                        filtro = "eu";
                        contextfragment.carregarFeeds(cat, "eu");
                    }
                }
            });


            // Opens the gallery of the profile's user, not of the logged user.
            h.galeria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(activity, FragmentActivityGaleria.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle b = new Bundle();
                    b.putString("usuarioId", dados.getUsuarioId());
                    it.putExtras(b);
                    contextfragment.startActivity(it);

                }
            });

            // Passes the current weekday index from CompatibilidadeDia along with the profile's
            // user id.
            h.favoritos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(activity, FragmentActivityFavoritos.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle b = new Bundle();
                    b.putString("usuarioId", dados.getUsuarioId());
                    b.putInt("diaDaSemana",CompatibilidadeDia.getIndexDia());

                    it.putExtras(b);
                    contextfragment.startActivity(it);
                }
            });

            Log.d("...","dados.getIsVip() dados.getIsVip() dados.getIsVip(): "+dados.getIsVip());
            Log.d("...","dados.getIsVip() dados.getIsVip() usuario.getIdUserLogado(): "+usuario.getIdUserLogado());
            Log.d("...","dados.getIsVip() dados.getIsVip() dados.getUsuarioId(): "+dados.getUsuarioId());
            // The real VIP card shows only for the owner, with a VIP flag of "true" or "1" and the
            // logged user id equal to the profile id; the city is cut to 21 characters. An owner
            // flagged "false" or "0" hides the card but leaves is_vip_fake as it was; every other
            // case hides both.
            if(isDonoPerfil && (dados.getIsVip().equals("true") || dados.getIsVip().equals("1")) && usuario.getIdUserLogado().equals(dados.getUsuarioId())){
                h.is_vip.setVisibility(View.VISIBLE);
                h.is_vip_fake.setVisibility(View.GONE);

                h.nome_user_vip.setText(dados.getNome());
                h.cidade_user_vip.setText(Texto.limitarCaracteres(dados.getCidade(),21));
                h.validade_user_vip.setText(contextfragment.getResources().getString(R.string.validade) + ": " + dados.getValidadeVip());
                h.codigo_user_vip.setText(contextfragment.getResources().getString(R.string.code) +": " + dados.getCodigoVip());
            }else if(isDonoPerfil && (dados.getIsVip().equals("false") || dados.getIsVip().equals("0"))){
                h.is_vip.setVisibility(View.GONE);
            } else{
                h.is_vip.setVisibility(View.GONE);
                h.is_vip_fake.setVisibility(View.GONE);
            }

        }
    }



    /**
     * Opens the data update screen from the activity, passing the current weekday index.
     */
    private void abriAtualizarPagar() {
        Intent it = new Intent(activity, FragmentActivityAtualizarDados.class);
        Bundle b = new Bundle();
        b.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        it.putExtras(b);
        activity.startActivity(it);
    }

    /**
     * Pager adapter over a list of FragRec pages; getItem compiles only because FragRec is a
     * Fragment type. Returning POSITION_NONE makes ViewPager treat every page as changed on
     * notifyDataSetChanged, so pages are rebuilt after the list changes.
     */
    public class RecomendacoesAdapter extends FragmentPagerAdapter {

        private ArrayList<FragRec> fragments = null;
        private FragmentManager mFragmentManager = null;

        public RecomendacoesAdapter(FragmentManager fm, ArrayList<FragRec> fragments) {
            super(fm);
            mFragmentManager = fm;

            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }
    }

    /**
     * Returns "0" whatever the layout holds.
     */
    public String getCategoriaSelecionada(LinearLayout componeLayout) {

        int quantComp = componeLayout.getChildCount();
        for (int index = 0; index < quantComp; index++) {

            if (componeLayout.getChildAt(index) instanceof LinearLayout) {
                LinearLayout circulo_externo = (LinearLayout) componeLayout.getChildAt(index);
                LinearLayout circulo_selecao = (LinearLayout) circulo_externo.findViewWithTag("circulo_selecao");

            }
        }
        return "0";

    }



    /**
     * Highlights the cell at a step index and returns its category id. Every circle is whitened
     * first, then child index + 1 gets the transparent circle; with no such child nothing is
     * highlighted and "0" is returned. Example: index -1 selects child 0.
     */
    public String selecionarItemEsteira(int index,
                                                      LinearLayout componeLayout) {

        String cat = "0";
        int indice = index + 1;

        limparSelecao(componeLayout);
        if (componeLayout.getChildAt(indice) != null) {
            LinearLayout circulo_externo = (LinearLayout) componeLayout.getChildAt(indice);
            LinearLayout circulo_selecao = (LinearLayout) circulo_externo.findViewWithTag("circulo_selecao");
            circulo_selecao.setBackgroundResource(R.drawable.transparent_circle);
            cat = circulo_externo.getTag().toString();
        }
        return cat;

    }
    /**
     * Highlights each cell whose tag equals cat and returns the step of the last match, its
     * position minus one via indiceUm; no match returns -1. indiceUm has eight entries, so a match
     * at position 8 or later is outside its range.
     */
    public int selecionarItemEsteira(String cat,
                                       LinearLayout componeLayout) {

        int posicao = 0;
        int indiceUm[] = { -1, 0, 1, 2, 3, 4, 5, 6 };

        int quantComp = componeLayout.getChildCount();
        for (int index = 0; index < quantComp; index++) {

            if (componeLayout.getChildAt(index) instanceof LinearLayout) {
                LinearLayout circulo_externo = (LinearLayout) componeLayout.getChildAt(index);
                LinearLayout circulo_selecao = (LinearLayout) circulo_externo.findViewWithTag("circulo_selecao");
                circulo_selecao.setBackgroundColor(Color.WHITE);

                if (circulo_externo.getTag().equals(cat)) {
                    circulo_selecao.setBackgroundResource(R.drawable.transparent_circle);
                    posicao = index;
                }
            }
        }
        return indiceUm[posicao];
    }

    /**
     * Sets every cell's circle back to white; children that are not LinearLayouts are skipped.
     */
    public void limparSelecao(LinearLayout componeLayout) {

        int childCount = componeLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            if (componeLayout.getChildAt(index) instanceof LinearLayout) {
                LinearLayout circulo_externo = (LinearLayout) componeLayout.getChildAt(index);
                LinearLayout circulo_selecao = (LinearLayout) circulo_externo.findViewWithTag("circulo_selecao");
                circulo_selecao.setBackgroundColor(Color.WHITE);
            }
        }

    }




    /**
     * Slides the strip by step cells through its left margin. startLeft is step times sessenta_dp,
     * clamped between minus one cell and maxValor cells, then negated. Example: step -1 gives a
     * margin of +1 cell, so child 0 sits one cell in; step 2 gives -2 cells. The strip's parent
     * must accept FrameLayout.LayoutParams.
     */
    public void moverEsteira(LinearLayout esteira, int maxValor,ViewHolder1 holder) {

        int startLeft = 0;
        int slide = (int) this.activity.getResources().getDimension(R.dimen.sessenta_dp);

        int maxValor2 = maxValor * slide;
        startLeft = step * slide;


        if(startLeft < -slide){
            startLeft = -slide;
        }


        if(startLeft > maxValor2){
            startLeft = maxValor2;
        }

        if(startLeft != 0){
            startLeft = -startLeft;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(startLeft, 0, 0, 0);
        esteira.setLayoutParams(params);
    }

    /**
     * Draws a rating on the card's five stars. All turn grey, the first intRate become full when
     * rate is at least .5, then the fraction picks a partial icon for the next star: below .4 less
     * than half, .4 to under .6 half, above that more than half. Example: 3.7 gives three full
     * stars and a more-than-half fourth; 0.3 a less-than-half first; 5.0 no partial star.
     */
    public void setStar(float rate,Object holder) {
        ViewHolder7 v = (ViewHolder7) holder;
        ImageView start1 = v.star_preview1;
        ImageView start2 = v.star_preview2;
        ImageView start3 = v.star_preview3;
        ImageView start4 = v.star_preview4;
        ImageView start5 = v.star_preview5;

        int intRate = (int) rate;
        start1.setImageResource(R.drawable.estrela_cinza);
        start2.setImageResource(R.drawable.estrela_cinza);
        start3.setImageResource(R.drawable.estrela_cinza);
        start4.setImageResource(R.drawable.estrela_cinza);
        start5.setImageResource(R.drawable.estrela_cinza);

        q = 0;
        if (rate >= .5)
            for (q = 0; q < intRate; q++) {

                if (q == 0)
                    start1.setImageResource(R.drawable.estrela_inteira);
                if (q == 1)
                    start2.setImageResource(R.drawable.estrela_inteira);
                if (q == 2)
                    start3.setImageResource(R.drawable.estrela_inteira);
                if (q == 3)
                    start4.setImageResource(R.drawable.estrela_inteira);
                if (q == 4)
                    start5.setImageResource(R.drawable.estrela_inteira);
            }
        ImageView currentStar = getNextStar(q,holder);

        float parteFracionaria = rate - intRate;

        if (parteFracionaria > 0)
            if (parteFracionaria < .4)
                currentStar.setImageResource(R.drawable.estrela_menos_meia);
            else if (parteFracionaria >= .4 && parteFracionaria < .6)
                currentStar.setImageResource(R.drawable.estrela_meia);
            else
                currentStar.setImageResource(R.drawable.estrela_mais_meia);

    }
    /**
     * Maps 0 to 4 onto stars one to five; any other value gives null.
     */
    private static ImageView getNextStar(int i,Object holder) {
        ViewHolder7 v = (ViewHolder7) holder;
        ImageView star1 = v.star_preview1;
        ImageView star2 = v.star_preview2;
        ImageView star3 = v.star_preview3;
        ImageView star4 = v.star_preview4;
        ImageView star5 = v.star_preview5;
        if (i == 4)
            return star5;
        if (i == 3)
            return star4;
        if (i == 2)
            return star3;
        if (i == 1)
            return star2;
        if (i == 0)
            return star1;
        return null;

    }

    //********FEED TEXTO ********//

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        ImageView imagem = null;
        LinearLayout info = null;
        InfoFeeds infoEs = null;
        int posicao = 0;

        LinearLayout main = null;

        /**
         * Scratch copies of the bound post's values, cleared on each bind and then passed into
         * InfoFeeds.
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

    //********FEEDS PROMOCOES********/
    public static class ViewHolder7 extends RecyclerView.ViewHolder {
        /**
         * Promotion card holder; lat and lng keep the coordinates of the bound promotion.
         */
        private TextViewCheckItOutThick estabelecimento_nome = null;
        private TextViewCheckItOut titulo = null;
        private TextViewCheckItOutThick msg_vip = null;
        private TextViewCheckItOut categoria_tipo = null;
        private CircleImageView logo = null;
        private ImageView img = null;
        private ImageView star_preview1 = null;
        private ImageView star_preview2 = null;
        private ImageView star_preview3 = null;
        private ImageView star_preview4 = null;
        private ImageView star_preview5 = null;
        private TextViewCheckItOut media = null;
        private TextViewCheckItOutThick endereco = null;
        private TextViewCheckItOut faixa = null;
        public TextViewCheckItOut distancia = null;
        private CardView card_view = null;
        private String lat = "0",lng = "0";
        CirculoHorarioFechado fechado   = null;
        CirculoHorario aberto = null;
        CirculoHorarioSemHorario sem_horario = null;
        TextViewCheckItOut horario_funcionamento  = null;
        TextViewCheckItOut promocao_encerrada = null;
        LinearLayout relogio = null;
        TextViewCheckItOut desconto = null;
        private TimerPromocao objRelogio = null;
        private CountdownView timer_promocao = null;

        public ViewHolder7(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            logo = (CircleImageView) itemView.findViewById(R.id.logo);
            estabelecimento_nome = (TextViewCheckItOutThick) itemView.findViewById(R.id.estabelecimento_nome);
            titulo = (TextViewCheckItOut) itemView.findViewById(R.id.titulo);
            msg_vip = (TextViewCheckItOutThick) itemView.findViewById(R.id.msg_vip);
            categoria_tipo = (TextViewCheckItOut) itemView.findViewById(R.id.categoria_tipo);
            star_preview1 = (ImageView) itemView.findViewById(R.id.star_preview1);
            star_preview2 = (ImageView) itemView.findViewById(R.id.star_preview2);
            star_preview3 = (ImageView) itemView.findViewById(R.id.star_preview3);
            star_preview4 = (ImageView) itemView.findViewById(R.id.star_preview4);
            star_preview5 = (ImageView) itemView.findViewById(R.id.star_preview5);
            media = (TextViewCheckItOut) itemView.findViewById(R.id.media);
            endereco = (TextViewCheckItOutThick) itemView.findViewById(R.id.endereco);
            faixa = (TextViewCheckItOut) itemView.findViewById(R.id.faixa);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            horario_funcionamento = (TextViewCheckItOut) itemView.findViewById(R.id.horario_funcionamento);
            promocao_encerrada = (TextViewCheckItOut) itemView.findViewById(R.id.promocao_encerrada);
            relogio = (LinearLayout) itemView.findViewById(R.id.relogio);
            desconto = (TextViewCheckItOut) itemView.findViewById(R.id.desconto);
            timer_promocao = (CountdownView)itemView.findViewById(R.id.timer_promocao);

        }
    }

    /**
     * Fills a promotion card. The whole bind runs in one try, so an exception such as a
     * non-numeric weekday stops the remaining steps and leaves those views with their earlier
     * contents.
     */
    private void configureViewHolder7(final ViewHolder7 h,final int p) {
        if (ADAPTER.get(p) instanceof FeedPromocao) {

            try {
                final FeedPromocao d = (FeedPromocao) ADAPTER.get(p);

                h.lat = d.getLat();
                h.lng = d.getLng();
                h.estabelecimento_nome.setText((d.getEstabelecimentoNome()));
                // Address, distance and the km label are joined, then cut to 35 characters by
                // Texto.limitarCaracteres.
                String endereco = d.getEndereco() + " " + d.getKm() + " "+ activity.getResources().getString(R.string.km);
                h.endereco.setText(Texto.limitarCaracteres(endereco,35));
                h.faixa.setText(Html.fromHtml(d.getFaixa()));
                // The weekday is converted from PHP numbering to Java's, then to a string
                // resource; 0 means no day and drops the prefix from the VIP message.
                int nomeDia = 0;
                if (!d.getDiaDaSemana().isEmpty()) {
                    nomeDia = CompatibilidadeDia.getNomeDoDiaSemNumero(CompatibilidadeDia.diaDaSemanaPHPParaJava(Integer.valueOf(d.getDiaDaSemana())));
                }
                h.titulo.setText(Texto.limitarCaracteres(d.getTitulo(),35));
                h.desconto.setText(d.getDesconto() + contextfragment.getResources().getString(R.string.desconto));
                h.msg_vip.setText((nomeDia != 0 ? activity.getResources().getString(nomeDia) + " " : "") + activity.getResources().getString(R.string.para_usuarios_vip));
                h.categoria_tipo.setText(Texto.limitarCaracteres(d.getGenero(),12));

                // A tap checks whether the promotion has ended for its time zone, day and hours;
                // if not it offers the invite dialog, otherwise a toast says it has finished.
                h.card_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(!TimerPromocao.isEncerrado(d.getTimeZone(),d.getDiaDaSemana(),d.getComeco(),d.getTermino(),d.getDiaInteiro())) {

                            avisoConvidarAmigos(d.getPromocaoId(),d.getEstabelecimentoId());
                        }else{
                            Toast.makeText(contextfragment,contextfragment.getResources().getString(R.string.promocao_finalizada),Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Rating source: the day's average, else the overall average, else none, with an
                // empty string or "0.0" counted as missing. Example: "4.3" shows 4.3 with four
                // full stars and a less-than-half fifth.
                if(!d.getMedia_no_dia().isEmpty() && !d.getMedia_no_dia().equals("0.0")) {
                    h.media.setText(d.getMedia_no_dia());
                    setStar(Float.valueOf(d.getMedia_no_dia()),h);
                } else if(!d.getPontoMedia().isEmpty() && !d.getPontoMedia().equals("0.0")) {
                    h.media.setText(d.getPontoMedia());
                    setStar(Float.valueOf(d.getPontoMedia()),h);
                } else {
                    h.media.setText("");
                    setStar(0f,h);
                }

                if(!d.getEsLogo().equals(""))
                    Picasso.with(activity).load(d.getEsLogo()).into(h.logo);
                // With no picture the pending Picasso load is cancelled and the image cleared, so
                // a recycled card cannot show the previous promotion's picture.
                if(!d.getImg1().equals("")) {
                    String urlImg = d.getImg1();
                    // Same percent-encoding round trip as for the references URL. A malformed
                    // address loads no picture, and the clock below is still set.
                    try {
                        URL url = new URL(urlImg);
                        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                        url = uri.toURL();
                        Picasso.with(activity).load(url.toString()).noFade().into(h.img);
                    } catch (MalformedURLException | URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    Picasso.with(activity).cancelRequest(h.img);
                    h.img.setImageDrawable(null);
                }

                //Montando relógio
                TimerPromocao cronometro = new TimerPromocao();
                // A new TimerPromocao per bind drives the countdown view, the ended label and the
                // clock area from the promotion's schedule.
                cronometro.cronometroProx("",d.getProximaData(),d.getRepetir(),d.getDiaDaSemana(),d.getComeco(),d.getTermino(), d.getDiaInteiro(),h.timer_promocao,h.promocao_encerrada,h.relogio);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks whether to invite friends. Yes opens the invite screen and then closes the dialog; No
     * closes it and opens the establishment page. Both buttons share one listener that switches on
     * the button id.
     */
    private void avisoConvidarAmigos(final String promocaoId, final String estabelecimentoId){
        Log.d("...","promocaoId promocaoId promocaoId2: "+promocaoId);
        dialoAceitarPromocao = new AlertDialog.Builder(contextfragment);
        dialoAceitarPromocao.setTitle(contextfragment.getResources().getString(R.string.you_already_accepted_this_promotion));
        dialoAceitarPromocao.setMessage(contextfragment.getResources().getString(R.string.do_you_want_to_invite_your_friends_an_share));


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        abrirTelaConvidarAmigos(promocaoId);
                        dialog.cancel();
                        //Yes button clicked
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        abrirEstabelecimento(estabelecimentoId);
                        //No button clicked
                        break;
                }
            }
        };



        String textoPositivo = contextfragment.getResources().getString(R.string.sim);
        String textoNegativo = contextfragment.getResources().getString(R.string.nao);

        dialoAceitarPromocao.setPositiveButton(textoPositivo, dialogClickListener)
                .setNegativeButton(textoNegativo, dialogClickListener).show();
    }

    /**
     * Passes the establishment id and today's weekday converted to PHP numbering, as a string.
     */
    private void abrirEstabelecimento(final String es) {
        int dia = CompatibilidadeDia.getIndexDia();
        String diaStr = String.valueOf(dia);
        Intent it = new Intent(activity, FragmentActivityEstabelecimento.class);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        b.putString("estabelecimento_id", es);
        b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
        it.putExtras(b);
        activity.startActivity(it);
    }

    /**
     * Opens the invite screen for the promotion id from the host activity.
     */
    private void abrirTelaConvidarAmigos(final String promocaoid){

        Intent it = new Intent(contextfragment,FragmentActivityConvidarPromocao.class);
        Bundle b = new Bundle();
        b.putString("promocaoId",promocaoid);
        it.putExtras(b);
        contextfragment.startActivity(it);
    }

    /**
     * Group post holder with up to four pictures plus the author's avatar, medal, name, time and
     * critique.
     */
    public static class ViewHolder4 extends RecyclerView.ViewHolder {
        SwipeUltimos page_view_fotos = null;
        CircleImageView avatar = null, medalha = null;
        TextViewCheckItOutThick nome_usuario = null,
                hash_tag = null;
        TextViewCheckItOut tempo_decorrido = null, critica = null;
        LinearLayout main = null;
        ImageView img1 = null,
                img2 = null,
                img3 = null,
                img4 = null;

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
     * Paging row holding only the loading animation.
     */
    public static class ViewHolder5 extends RecyclerView.ViewHolder {

        AnimacaoCarregando load_icon = null;
        public ViewHolder5(View itemView) {
            super(itemView);
            load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);

        }
    }

    /*************MOSTRA O ÍCONE DE CARREGAMENTO DA PAGINAÇÃO**/

    private void configureViewHolder5(final ViewHolder5 h,final int p){
        // Null elements are left untouched. The spinner is shown when the notice type is
        // "load_icon_paginacao"; nothing here hides it, so otherwise it keeps the holder's earlier
        // visibility.
        if(ADAPTER.get(p) == null)
            return;

        if(((AvisoAdapter)ADAPTER.get(p)).getTipoAviso() == "load_icon_paginacao"){
            h.load_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a group post from DadosFeedsEs: logo and medal load only for non-empty URLs, and the
     * critique line hides when empty.
     */
    private void configureViewHolder4(ViewHolder4 h, final int position) {

        if(ADAPTER.get(position) == null)
            return;

        DadosFeedsEs dados = (DadosFeedsEs) ADAPTER.get(position);

        if (!dados.getLogo().isEmpty())
            Picasso.with(activity).load(dados.getLogo()).into(h.avatar);
        if (!dados.getMedalha().isEmpty())
            Picasso.with(activity).load(dados.getMedalha()).into(h.medalha);

        h.nome_usuario.setText(dados.getNameAutor());
        h.tempo_decorrido.setText(dados.getDataPosta());

        if (dados.getCritica().length() > 0) {
            h.critica.setVisibility(View.VISIBLE);
            h.critica.setText(dados.getCritica());
        } else
            h.critica.setVisibility(View.GONE);

        JSONArray albuns = dados.getGrupo();
        // Only the first picture starts visible; pictures two to four appear only for album
        // entries with a non-empty "img".
        h.img1.setVisibility(View.VISIBLE);
        h.img2.setVisibility(View.GONE);
        h.img3.setVisibility(View.GONE);
        h.img4.setVisibility(View.GONE);

        // Each picture is a square of screen width less quinze_dp; entries past the fourth are
        // ignored, and a bad entry is logged while the loop goes on.
        int d = (int) (larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(d, d);

        for (int j = 0; j < albuns.length(); j++) {
            try {

                JSONObject obj = albuns.getJSONObject(j);
                if (!obj.getString("img").isEmpty()) {
                    if (j == 0) {
                        h.img1.setVisibility(View.VISIBLE);
                        h.img1.setLayoutParams(params);
                        Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(h.img1);
                    } else if (j == 1) {
                        h.img2.setVisibility(View.VISIBLE);
                        params.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                        h.img2.setLayoutParams(params);
                        Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(h.img2);
                    } else if (j == 2) {
                        h.img3.setVisibility(View.VISIBLE);
                        params.setMargins((int) activity.getResources().getDimension(R.dimen.um_dp), 0, 0, 0);
                        h.img3.setLayoutParams(params);
                        Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(h.img3);
                    } else if (j == 3) {
                        h.img4.setVisibility(View.VISIBLE);
                        h.img4.setLayoutParams(params);
                        Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(h.img4);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Packs a post and its button state into a bundle for LightBox and starts it for result
     * through the host activity with request code 4554, so the reply reaches that activity. "dono"
     * is "true" only when the author is the logged user; lastAc, atrRight and ckAtts are added as
     * strings only when not null.
     */
    private void lightBoxFeed(FeedsPaginaEu dados, String type, int index, BotoesFeeds btn) {
        Log.d("...", "lightBoxFeed() contextfragment: " + this.contextfragment);
        Intent it = new Intent(EuAdapter.activity, LightBox.class);
        Bundle b = new Bundle();
        b.putInt("position", index);
        b.putString("tela", "paginaeu");
        b.putBoolean("isLightBox", true);
        b.putString("type", type);
        b.putString("hash", usuario.getHashWebservice());
        b.putString("logo", dados.getEstabelecimentoLogo());
        b.putString("nome", dados.getEstabelecimentoNome());
        b.putString("end", dados.getEstabelecimentoRua());
        b.putString("big", dados.getUrl());
        b.putString("hashtag", "");
        b.putString("usernome", dados.getNomeAutor());
        b.putString("userid", dados.getIdAutor());
        b.putString("userfoto", dados.getFotoAutor());
        b.putString("usermedalha", dados.getMedalhaAutor());
        b.putString("datahora", dados.getItemDataF());
        b.putString("critica", "");
        b.putString("critica_extencao", dados.getCritica());
        b.putString("quantMais", btn.getQuantMais());
        b.putString("isVotado", btn.getCred());
        b.putString("tipo", dados.getTipo());
        b.putString("itemId", dados.getItemId());
        b.putString("estabelecimentoId", dados.getEstabelecimentoId());
        b.putString("hash", usuario.getHashWebservice());
        b.putString("nome_dia_voto",dados.getNomeDiaDaSemana());
        if (dados.getIdAutor().equals(usuario.getIdUserLogado()))
            b.putString("dono", "true");
        else
            b.putString("dono", "false");

        if (btn.getlastAcBtn() != null)
            b.putString("lastAc", btn.getlastAcBtn().toString());

        b.putString("attr", dados.getAtt());
        b.putString("atrName", dados.getAtrName());
        b.putString("atrStars", dados.getAtrStars());
        b.putString("atrCor", dados.getAtrCor());
        b.putString("atrLeft", dados.getAtrLeft());
        if (dados.getAtrRight() != null)
            b.putString("atrRight", dados.getAtrRight().toString());

        b.putString("media", dados.getMedia());
        b.putString("atrNota", dados.getNota());

        if (dados.getCkAtts() != null)
            b.putString("ckAtts", dados.getCkAtts().toString());


        it.putExtras(b);
        contextfragment.startActivityForResult(it, 4554);
    }


    /**
     * Fills a post row. Scratch fields are cleared first so a recycled holder never carries the
     * previous post's values when this post leaves them empty.
     */
    private void configureViewHolder2(final ViewHolder2 h, final int position) {

        if(ADAPTER.get(position) instanceof FeedsPaginaEu) {
            final FeedsPaginaEu dados =(FeedsPaginaEu)ADAPTER.get(position);

            // Position at bind time; the buttons and the lightbox receive this value later.
            h.posicao = position;
            h.avatar = "";
            h.nomeAutor = "";
            h.idAutor = "";
            h.medalhaAutor = "";
            h.tempoPostagem = "";
            h.critica = "";



            h.attr = "";
            h.atrName = "";
            h.atrStars = "";
            h.atrCor = "";
            h.atrLeft = "";
            h.nome_dia_voto = "";
            h.media = "";
            h.atrNota = "";
            h.nomeEstabelecimento = "";


            JSONArray atrRight = null;
            // Any checkpoint type other than "critica", the empty one included, shows a square
            // picture of altura by largura; "critica" hides it.
            if (dados.getTipoCheckpoint().equals("") || !dados.getTipoCheckpoint().equals("critica")) {
                h.imagem.setLayoutParams(new LinearLayout.LayoutParams(altura, largura));
                h.imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                h.imagem.setVisibility(View.VISIBLE);

                if (!dados.getUrl().isEmpty())
                    Picasso.with(activity).load(dados.getUrl()).placeholder(R.drawable.placeholder_imagem).into(h.imagem);
            } else
                h.imagem.setVisibility(View.GONE);

            if (!dados.getFotoAutor().isEmpty())
                h.avatar = dados.getFotoAutor();

            if (!dados.getNomeAutor().isEmpty())
                h.nomeAutor = dados.getNomeAutor();

            if (!dados.getMedalhaAutor().isEmpty())
                h.medalhaAutor = dados.getMedalhaAutor();

            if (!dados.getItemDataF().isEmpty())
                h.tempoPostagem = dados.getItemDataF();

            if (!dados.getCritica().isEmpty())
                h.critica = dados.getCritica();

            if (!dados.getCritica().isEmpty())
                h.critica = dados.getCritica();



            if(!dados.getEstabelecimentoNome().isEmpty())
            h.nomeEstabelecimento = dados.getEstabelecimentoNome();


            if (!dados.getAtt().isEmpty()) {
                Log.d("...", "dados.getAtt(): " + dados.getAtt());
                h.attr = dados.getAtt();
            }

            if (!dados.getAtrName().isEmpty()) {
                Log.d("...", "dados.getAtrName(): " + dados.getAtrName());
                h.atrName = dados.getAtrName();
            }

            if (!dados.getAtrStars().isEmpty()) {
                Log.d("...", "dados.getAtrStars(): " + dados.getAtrStars());
                h.atrStars = dados.getAtrStars();
            }

            if (!dados.getAtrCor().isEmpty()) {
                h.atrCor = dados.getAtrCor();
            }

            if (!dados.getAtrLeft().isEmpty()) {
                h.atrLeft = dados.getAtrLeft();
            }

            if (dados.getAtrRight() != null) {
                Log.d("...", "dados.getAtrRight(): " + dados.getAtrRight());
                atrRight = dados.getAtrRight();
            }

            // These are copied without an emptiness check, so whatever the bean returns replaces
            // the cleared value.
            h.nome_dia_voto = dados.getNomeDiaDaSemana();

            h.media = dados.getMedia();
            h.atrNota = dados.getNota();
            h.idAutor = dados.getIdAutor();

            String dono = (dados.getIdAutor().equals(usuario.getIdUserLogado())) ? "true" : "false";

            // Vote and menu buttons for this post, marked as owned when the author is the logged
            // user and tied to the "paginaeu" screen.
            final BotoesFeeds btn = new BotoesFeeds(activity, dados.getQuantMais(),
                    dados.getIsVotado(),
                    dados.getTipo(),
                    dados.getItemId(),
                    dados.getEstabelecimentoId(),
                    usuario.getHashWebservice(),
                    dados.getLastAc(),
                    h.posicao,
                    dono,
                    "paginaeu", true);

            btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called from a click, which already runs on the UI thread, so runOnUiThread
                    // executes the action at once.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String donoFunc = (dados.getIdAutor().equals(usuario.getIdUserLogado())) ? "true" : "false";
                            final Dialog dialog = Feeds.showOpcoes(activity, donoFunc, true);
                            TextViewCheckItOut rm = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
                            View result = dialog.findViewById(R.id.linha);

                            // The remove option and its divider show only for the author.
                            if (dados.getIdAutor().equals(usuario.getIdUserLogado())){
                                rm.setVisibility(View.VISIBLE);
                                result.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                result.setVisibility(View.GONE);
                                rm.setVisibility(View.GONE);
                            }

                            ((TextViewCheckItOut) dialog.findViewById(R.id.denunciar)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Feeds.denunciarItem(dados.getItemId(), dados.getTipo(), usuario.getHashWebservice(), activity);
                                }
                            });

                            ((TextViewCheckItOut) dialog.findViewById(R.id.remover)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // Asks the host to remove each list position whose item id
                                    // equals this post's, passing that index.
                                    for (int j = 0; j < ADAPTER.size(); j++) {
                                        if(ADAPTER.get(j) instanceof FeedsPaginaEu){

                                            FeedsPaginaEu obj =(FeedsPaginaEu) ADAPTER.get(j);
                                            if (obj.getItemId().equals(dados.getItemId())){
                                                contextfragment.removerFeed(dados.getItemId(), dados.getTipo(),j);
                                            }
                                        }
                                    }

                                }
                            });
                        }
                    });
                }
            });


            // A new InfoFeeds view is built on each bind from the scratch values, the buttons and
            // the post's checkpoint data, with "#1a3654" passed as its colour.
            h.infoEs = new InfoFeeds(activity, h.avatar, h.nomeAutor, h.idAutor,
                    h.medalhaAutor, h.tempoPostagem,
                    h.critica, h.nomeEstabelecimento, h.attr,
                    h.atrName, h.atrStars, h.atrCor,
                    h.atrLeft, atrRight, h.nome_dia_voto, h.media, h.atrNota,
                    btn, "#1a3654",
                    dados.getEstabelecimentoId(),
                    dados.getTipoCheckpoint(),
                    dados.getTitulo(),
                    dados.getIndexDiaDaSemana(),
                    dados.getCkAtts());

            h.imagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lightBoxFeed(dados, "outros", h.posicao, btn);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin15, margin15, margin15, margin15);
            h.infoEs.setLayoutParams(params);

            // The old info view is removed before the new one is added, so the row holds one at a
            // time.
            h.info.removeAllViews();
            h.info.addView(h.infoEs);

        }
    }

}
