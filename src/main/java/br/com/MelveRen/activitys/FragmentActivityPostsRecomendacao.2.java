package br.com.MelveRen.activitys;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.RecomendadosAdapter;
import br.com.MelveRen.activitys.beans.PostRecomendadoBtnFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoSemFeed;
import br.com.MelveRen.activitys.beans.Transporte;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.facebook.CallbackManager;

import de.hdodenhof.circleimageview.CircleImageView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen of recommended posts: a horizontal list for the chosen person or the logged-in user, a
 * list from critics, regional and global tabs, best-rated tiles that open a feed screen, and a
 * one-time Facebook sync notice.
 */
public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity{

    private Context context = null;
    private Usuario usuario = null;
    private Usuario usuarioLogado = null;
    private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<>();
    private ArrayList<Object> POST_MELHORES_AVALIADOS = new ArrayList<>();

    private LinearLayout area_recomendacoes = null;
    private LinearLayout area_recomendacoes_user = null;
    private LinearLayout area_recomendacoes_criticos = null;

    private RecomendadosAdapter adapterRecomendados = null;
    private RecomendadosAdapter adapterRecomendadosCriticos = null;

    private RecyclerView viewPageRecomendados = null;
    private RecyclerView viewPageRecomendadosCriticos = null;

    private RecyclerView.LayoutManager layoutManager = null;
    private RecyclerView.LayoutManager layoutManagerCritico = null;

    private CircleImageView avatar_dono_postagens1 = null;
    private CircleImageView avatar_dono_postagens = null;
    private CircleImageView avatar_dono_postagens3 = null;
    private TextViewCheckItOut nome_dono_postagens = null;
    private CircleImageView avatar_dono_postagens_critico = null;
    private TextViewCheckItOut nome_dono_postagens_critico = null;
    private TextViewCheckItOut melhor_avaliado_por = null;

    private FrameLayout dono = null;
    private LinearLayout donoCritico = null;

    private LinearLayout regional = null;
    private LinearLayout global = null;
    private TextViewCheckItOutThick textview_regional = null;
    private TextViewCheckItOutThick textview_global = null;
    private ImageView icone_regional = null;
    private ImageView icone_global = null;

    private int diaDaSemana = 0;

    private LinearLayout topo = null;
    private LinearLayout outrosDados = null;

    private ArrayList<Object> feeds = new ArrayList<>();
    private ArrayList<Object> feedsCritico = new ArrayList<>();
    private ArrayList<Object> feedsJapones = new ArrayList<>();
    private ArrayList<Object> feedsJaponesCritico = new ArrayList<>();
    private ArrayList<Object> feedsServicos = new ArrayList<>();
    private ArrayList<Object> feedsServicosCritico = new ArrayList<>();
    private ImageView fachada_restaurante_japones_mais_pontuado = null;
    private ImageView fachada_restaurante_mais_pontuado = null;
    private ImageView fachada_restaurante_servico_mais_pontuado = null;
    private ImageView fachada_restaurante_japones_mais_pontuado_critico = null;
    private ImageView fachada_restaurante_mais_pontuado_critico = null;
    private ImageView fachada_restaurante_servico_mais_pontuado_critico = null;
    private TextViewCheckItOut label_restaurante = null;
    private TextViewCheckItOut label_restaurante_japones = null;
    private TextViewCheckItOut label_servico = null;
    private TextViewCheckItOut label_restaurante_critico = null;
    private TextViewCheckItOut label_restaurante_japones_critico = null;
    private TextViewCheckItOut label_servico_critico = null;

    private LinearLayout area_dos_criticos = null;

    private CallbackManager callbackManager = null;
    private LinearLayout area_tres_quadros = null;
    private TextViewCheckItOut titulo_critico = null;

    private RequestQueue queue = null;

    private TextViewCheckItOut pessoa_selecionada = null;

    private AnimacaoCarregando carregando = null;

    private LinearLayout loadIconCentroAvatares = null;

    private static int countFeed = 0;
    private PostRecomendadoBtnFake postFakeBtn = null;
    private PostRecomendadoFake postFake1 = null;
    private PostRecomendadoFake postFake2 = null;
    private PostRecomendadoFake postFake3 = null;

    private String abaAtual = "regional";

    private SwipeRefreshLayout mPullToRefreshView = null;

    View lastAvatarClicked = null;

    int visibleItemCount = 0;
    int pastVisiblesItems = 0;
    int totalItemCount = 0;
    private boolean loading = false;

    private AvisoAdapter avisoPaginacao = null;

    private PostRecomendadoSemFeed semFeed = null;

    private LinearLayout convidar_amigos = null;
    private ImageView imagem = null;

    private TextViewCheckItOut texto_botao_recomendar = null;

    FragmentActivityPostsRecomendacao TELA =  null;

    /**
     * Order matters here: views and adapters are bound first, the regional tab is styled and
     * loaded, then the sync-notice dates are checked, and placeholders and pull-to-refresh come
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("...", "onCreate()2 xxx");
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.layout_fragment_activity_post);

        context = this;

        queue = Global.getIntance().getRequestQueue();

        usuario = new Usuario(this);

        TELA = this;

        usuarioLogado = new Usuario(this);

        diaDaSemana = CompatibilidadeDia.getIndexDiaToPHP();

        area_recomendacoes = (LinearLayout) findViewById(R.id.area_recomendacoes);
        area_recomendacoes_user = (LinearLayout) findViewById(R.id.area_recomendacoes_user);
        area_recomendacoes_criticos = (LinearLayout) findViewById(R.id.area_recomendacoes_criticos);
        // Each adapter is built over its list field, so these lists are changed in place and
        // followed by notify calls instead of being reassigned.
        adapterRecomendados = new RecomendadosAdapter(this, this, this, POST_RECOMENDADOS);
        adapterRecomendadosCriticos = new RecomendadosAdapter(this, this, this, POST_MELHORES_AVALIADOS);

        // Lista de Adapter para as recomendacoes
        viewPageRecomendados = (RecyclerView) findViewById(R.id.viewPageRecomendados);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        viewPageRecomendadosCriticos = (RecyclerView) findViewById(R.id.viewPageRecomendadosCriticos);
        layoutManagerCritico = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // Dados
        avatar_dono_postagens = (CircleImageView) findViewById(R.id.avatar_dono_postagens);
        avatar_dono_postagens1 = (CircleImageView) findViewById(R.id.avatar_dono_postagens1);
        avatar_dono_postagens3 = (CircleImageView) findViewById(R.id.avatar_dono_postagens3);
        avatar_dono_postagens_critico = (CircleImageView) findViewById(R.id.avatar_dono_postagens_critico);
        dono = (FrameLayout) findViewById(R.id.dono);
        donoCritico = (LinearLayout) findViewById(R.id.dono_critico);
        nome_dono_postagens = (TextViewCheckItOut) findViewById(R.id.nome_dono_postagens);
        nome_dono_postagens_critico = (TextViewCheckItOut) findViewById(R.id.nome_dono_postagens_critico);
        melhor_avaliado_por = (TextViewCheckItOut) findViewById(R.id.melhor_avaliado_por);

        regional = (LinearLayout) findViewById(R.id.regional);
        global = (LinearLayout) findViewById(R.id.global);
        textview_regional = (TextViewCheckItOutThick) findViewById(R.id.textview_regional);
        textview_global = (TextViewCheckItOutThick) findViewById(R.id.textview_global);
        icone_regional = (ImageView) findViewById(R.id.icone_regional);
        icone_global = (ImageView) findViewById(R.id.icone_global);

        topo = (LinearLayout) findViewById(R.id.topo);

        outrosDados = (LinearLayout) findViewById(R.id.outrosDados);
        area_dos_criticos = (LinearLayout) findViewById(R.id.area_dos_criticos);

        loadIconCentroAvatares = (LinearLayout) findViewById(R.id.loadIconCentroAvatares);

        convidar_amigos = (LinearLayout) findViewById(R.id.convidar_amigos);
        imagem = (ImageView) findViewById(R.id.imagem);

        FrameLayout melhores_restaurantes = (FrameLayout) findViewById(R.id.melhores_restaurantes);
        FrameLayout melhores_restaurantes_japones = (FrameLayout) findViewById(R.id.melhores_restaurantes_japones);
        FrameLayout melhores_servico = (FrameLayout) findViewById(R.id.melhores_servico);
        FrameLayout melhores_restaurantes_critico = (FrameLayout) findViewById(R.id.melhores_restaurantes_critico);
        FrameLayout melhores_restaurantes_japones_critico = (FrameLayout) findViewById(R.id.melhores_restaurantes_japones_critico);
        FrameLayout melhores_servico_critico = (FrameLayout) findViewById(R.id.melhores_servico_critico);

        fachada_restaurante_japones_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado);
        fachada_restaurante_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado);
        fachada_restaurante_servico_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado);

        fachada_restaurante_japones_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_critico);
        fachada_restaurante_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_critico);
        fachada_restaurante_servico_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_critico);

        label_restaurante = (TextViewCheckItOut) findViewById(R.id.label_restaurante);
        label_restaurante_japones = (TextViewCheckItOut) findViewById(R.id.label_restaurante_japones);
        label_servico = (TextViewCheckItOut) findViewById(R.id.label_servico);

        label_restaurante_critico = (TextViewCheckItOut) findViewById(R.id.label_restaurante_critico);
        label_restaurante_japones_critico = (TextViewCheckItOut) findViewById(R.id.label_restaurante_japones_critico);
        label_servico_critico = (TextViewCheckItOut) findViewById(R.id.label_servico_critico);

        area_tres_quadros = (LinearLayout) findViewById(R.id.area_tres_quadros);
        titulo_critico = (TextViewCheckItOut) findViewById(R.id.titulo_critico);

        pessoa_selecionada = (TextViewCheckItOut) findViewById(R.id.pessoa_selecionada);

        carregando = (AnimacaoCarregando) findViewById(R.id.carregando);

        texto_botao_recomendar = (TextViewCheckItOut) findViewById(R.id.texto_botao_recomendar);

        semFeed = new PostRecomendadoSemFeed();

        postFakeBtn = new PostRecomendadoBtnFake();
        postFake1 = new PostRecomendadoFake();
        postFake2 = new PostRecomendadoFake();
        postFake3 = new PostRecomendadoFake();

        // Aplicando os Adapters
        viewPageRecomendados.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when items are inserted or
        // removed.
        viewPageRecomendados.setHasFixedSize(true);
        viewPageRecomendados.setAdapter(adapterRecomendados);
        viewPageRecomendados.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

                super.onScrolled(view, dx, dy);

                // The layout manager is read from the RecyclerView on every scroll, and the cast
                // holds because a LinearLayoutManager is set before this listener is added.
                LinearLayoutManager layoutManager = (LinearLayoutManager) viewPageRecomendados.getLayoutManager();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // Pagina quando o fim da lista fica visivel
                if (loading)
                {
                    // Requiring a first visible position above 0 keeps the initial layout, where
                    // item 0 is on screen, from triggering a page load by itself.
                    if ( pastVisiblesItems > 0) {
                        // End of list is reached when first visible position plus visible count
                        // covers the total, e.g. first visible 3, 4 visible, total 7 gives 7 >= 7.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // countFeed is static, so its value is shared by every instance of
                            // this screen; it is reset to 0 in onCreate before the first load, so
                            // nothing pages until a later load raises it.
                            if (countFeed > 0) {
                                // Posted instead of run inline because RecyclerView throws
                                // IllegalStateException when the adapter is notified during a
                                // scroll callback.
                                viewPageRecomendados.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared first so that further scroll events at the end
                                        // of the list do not queue more page requests; the flag
                                        // must be set true again before the next page can load.
                                        loading = false;

                                        // The previous paging marker is removed before a new one
                                        // is appended, so at most one loading marker sits at the
                                        // end; on the first page the field is still null and
                                        // ArrayList.remove(null) just returns false.
                                        POST_RECOMENDADOS.remove(avisoPaginacao);
                                        avisoPaginacao = new AvisoAdapter();
                                        avisoPaginacao.setTipoAviso("animacao_posts");
                                        POST_RECOMENDADOS.add(avisoPaginacao);
                                        adapterRecomendados.notifyItemInserted(POST_RECOMENDADOS.size() - 1);

                                        // An avatar chosen in the list makes its view id the user
                                        // id whose feed is paged; with none chosen, the logged-in
                                        // user's own feed is paged.
                                        if (lastAvatarClicked != null) {
                                            getFeedsRecomendadosUser(String.valueOf(lastAvatarClicked.getId()), abaAtual);
                                        } else {
                                            getFeedsRecomendadosUser(usuario.getIdUserLogado(), abaAtual);
                                        }

                                        Log.d("...", "paginou");
                                    }

                                });
                            }
                        }
                    }
                }
            }
        });

        viewPageRecomendadosCriticos.setLayoutManager(layoutManagerCritico);
        viewPageRecomendadosCriticos.setHasFixedSize(true);
        viewPageRecomendadosCriticos.setAdapter(adapterRecomendadosCriticos);

        topo.setBackground(CoresDinamicas.getCorDegradeDoDia(CompatibilidadeDia.getIndexDia()));
        textview_regional.setTextColor(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
        textview_global.setTextColor(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));

        icone_regional.setImageResource(CoresDinamicas.getIconeRegionalPost(CompatibilidadeDia.getIndexDia()));
        icone_global.setImageResource(CoresDinamicas.getIconeGlobalPost(CompatibilidadeDia.getIndexDia()));

        // The city name is passed through limitarCaracteres with a limit of 15 before becoming the
        // regional tab label.
        textview_regional.setText(Texto.limitarCaracteres(usuario.getCidade(), 15));
        textview_regional.setAlpha(0.5f);
        textview_global.setAlpha(1.0f);

        global.setBackgroundResource(R.drawable.topo_post_selecionado);

        // Aramazena o que o facebook retornou
        callbackManager = CallbackManager.Factory.create();

        ((GradientDrawable)convidar_amigos.getBackground()).setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(CompatibilidadeDia.getIndexDia()));

        // The button background is cast to GradientDrawable just above, so the layout must give
        // convidar_amigos that drawable type or a ClassCastException is thrown.
        int index = CompatibilidadeDia.getIndexDia();
        imagem.setImageResource(CoresDinamicas.getIconeRecomendadosBtn(index));
        convidar_amigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("...", "postFakeBtn: "+ String.valueOf(postFakeBtn));
                Log.d("...", "postFakeBtn.getAvatar(): "+postFakeBtn.getAvatar());
                Log.d("...", "postFakeBtn.getLocal(): "+postFakeBtn.getLocal());
                Log.d("...", "postFakeBtn.getTexto(): "+postFakeBtn.getTexto());
                formSolicitacaoRecomendacao(postFakeBtn);
            }
        });

        regional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the chosen avatar makes later paging fall back to the logged-in user
                // after a tab switch.
                lastAvatarClicked= null;
                abaRegional(false);
            }
        });

        global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the regional tab: paging returns to the logged-in user's feed.
                lastAvatarClicked= null;
                abaGlobal();
            }
        });

        // The footer fragment is looked up by the "RODAPE" tag and may not be attached yet, hence
        // the null check.
        FragmentRodape frg = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");

        if(frg != null) {
            frg.selecionarPagina("post");
        }

        // These override the global-tab styling applied earlier, so the screen always opens with
        // the regional tab selected, matching the regional load below.
        global.setBackgroundResource(R.drawable.topo_post__nao_selecionado);
        regional.setBackgroundResource(R.drawable.topo_post_selecionado);
        textview_regional.setAlpha(1.0f);
        textview_global.setAlpha(0.5f);

        icone_regional.setVisibility(View.VISIBLE);
        icone_global.setVisibility(View.GONE);

        limparImagens();

        loadIconCentroAvatares.setVisibility(View.VISIBLE);

        // Reset before the first load so that scroll paging stays off until a load reports feeds.
        countFeed = 0;
        getRecomendacoes("regional", true, false);

        melhores_restaurantes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                // The feed list is wrapped in Transporte to travel through the Bundle as
                // Serializable, so every element must be serializable. Until the list is filled,
                // an empty list is sent.
                transporte.setDados(feeds);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                // The tile's current label text becomes the title of the opened screen.
                bundle.putString("titulo", label_restaurante.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_restaurantes_japones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsJapones);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_restaurante_japones.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_servico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsServicos);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_servico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_restaurantes_critico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsCritico);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_restaurante_critico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_restaurantes_japones_critico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsJaponesCritico);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_restaurante_japones_critico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        melhores_servico_critico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Transporte transporte = new Transporte();
                transporte.setDados(feedsServicosCritico);

                Intent i = new Intent(context, FragmentActivityFeedsPosts.class);

                final Bundle bundle = new Bundle();
                bundle.putSerializable("feeds", transporte);
                bundle.putString("titulo", label_servico_critico.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        limparImagens();

        Log.i("...", "usuario.isSincronizadoFacebook() (): " + usuario.isSincronizadoFacebook());

        long diferencaMinutos = 0;

        try {
            Date dataAtual = new Date();
            Calendar tempoAtual = Calendar.getInstance();
            tempoAtual.setTime(dataAtual);

            String dataStr = usuario.getAvisoSincronizacao();

            if(!dataStr.isEmpty()) {
                // The pattern matches the text produced by Date.toString(), which is how the
                // notice date is stored; Locale.ENGLISH is needed because that text always uses
                // English day and month names.
                Date date = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.ENGLISH).parse(dataStr);
                Calendar tempoArmazenado = Calendar.getInstance();
                tempoArmazenado.setTime(date);

                // The stored time is replaced with now before the gap is measured, so each later
                // launch measures from this one. This is only reached when parsing succeeded.
                usuario.setAvisoSincronizacao(dataAtual.toString());
                usuario.setSharedPreferences();

                Log.i("...", "data - Tempo Atual: "+dataAtual);
                Log.i("...", "data - Tempo armazenado: "+tempoArmazenado.getTime());

                long different;

                // Can be negative if the device clock moved back since the stored time.
                different = tempoAtual.getTimeInMillis() - tempoArmazenado.getTimeInMillis();

                // Diferenca total em minutos
                diferencaMinutos = different / 1000 / 60;

                Log.i("...", "data - Tempo minutos: "+diferencaMinutos);

            }else{
                // An empty stored date counts as a gap of 0 minutes; the same 0 remains when
                // parsing fails, because the catch below leaves the value untouched.
                diferencaMinutos = 0;
            }

            if(diferencaMinutos == 0 || diferencaMinutos > 10) {
                usuario.isSincronizadoFacebook();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(!usuario.isSincronizadoFacebook()) {

            Log.i("...", "vronizacao(): " + usuario.getAvisoSincronizacao());

            // An empty stored date means the sync notice has never been shown, so the else branch
            // shows the first one and records the current time.
            if (!usuario.getAvisoSincronizacao().isEmpty()) {
                try {
                    String dataStr = "";
                    dataStr = usuario.getAvisoSincronizacao();
                    Date date = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.ENGLISH).parse(dataStr);
                    Calendar c1 = Calendar.getInstance();
                    c1.setTime(date);

                    Date dataAtual = new Date();
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(dataAtual);

                    int day1 = c1.get(Calendar.DAY_OF_MONTH);
                    int month1 = c1.get(Calendar.MONTH);
                    int year1 = c1.get(Calendar.YEAR);

                    Date date1 = new Date();
                    Calendar c3 = Calendar.getInstance();
                    c3.setTime(date1);

                    // Apenas a data do aviso, a meia-noite
                    c3.set(year1, month1, day1, 0, 0, 0);

                    int day2 = c2.get(Calendar.DAY_OF_MONTH);
                    int month2 = c2.get(Calendar.MONTH);
                    int year2 = c2.get(Calendar.YEAR);

                    Date date2 = new Date();
                    Calendar c4 = Calendar.getInstance();
                    c4.setTime(date2);

                    // Apenas a data atual, a meia-noite
                    c4.set(year2, month2, day2, 0, 0, 0);

                    Log.i("...", "DATA AVISO 1: " + c3.get(Calendar.DAY_OF_MONTH) + " - " + c3.get(Calendar.MONTH) + " - " + c3.get(Calendar.YEAR) + " " + c3.get(Calendar.HOUR) + " : " + c3.get(Calendar.MINUTE) + " : " + c3.get(Calendar.SECOND));
                    Log.i("...", "DATA AVISO 2: " + c4.get(Calendar.DAY_OF_MONTH) + " - " + c4.get(Calendar.MONTH) + " - " + c4.get(Calendar.YEAR) + " " + c4.get(Calendar.HOUR) + " : " + c4.get(Calendar.MINUTE) + " : " + c4.get(Calendar.SECOND));
                    Log.i("...", "DATA c1.compareTo(c2): " + c3.compareTo(c4));

                    // The second notice shows only when the stored day compares later than
                    // today's; afterwards the account is flagged as synced and persisted, so this
                    // whole block is skipped on later launches.
                    if (c3.compareTo(c4) > 0) {
                        Log.i("...", "SEGUNDO AVISO");
                        Log.d("...", "showMessageSincronizacao() 1");
                        showMessageSincronizacao();
                        usuario.setIsSincronizadoFacebook(true);
                        usuario.setSharedPreferences();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the in-memory field is set here, unlike the second-notice branch, which
                // also calls setSharedPreferences.
                Date date = new Date();
                usuario.setAvisoSincronizacao(date.toString());
                Log.i("...", "PRIMEIRO AVISO");
                Log.d("...", "showMessageSincronizacao() 2");
                showMessageSincronizacao();
            }
        }else{
            Log.i("...", "CONTA SINCRONIZADA COM O FACEBOOK!");
        }

        Log.d("...", "carregamento addFake()7");
        // Three placeholder posts occupy the list so it is not blank while the real
        // recommendations load.
        POST_RECOMENDADOS.add(postFake1);
        POST_RECOMENDADOS.add(postFake2);
        POST_RECOMENDADOS.add(postFake3);

        loadIconCentroAvatares.setVisibility(View.VISIBLE);
        adapterRecomendados.notifyDataSetChanged();

        mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setColorSchemeColors(Color.WHITE);
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(0));
        mPullToRefreshView.setDistanceToTriggerSync(Tela.getAlturaSwipe());
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays visible for 200 ms before it is hidden and the screen reloads.
                mPullToRefreshView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshView.setRefreshing(false);
                                atualizarTela();
                            }
                        },
                        200
                );
            }
        });

        Log.d("...", "showMessageSincronizacao() 3");
        usuario.isSincronizadoFacebook();

    }
}
