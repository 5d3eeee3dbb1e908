/*
 * Shows a user's profile as a header row above a three-column grid of that user's photos in one
 * category, loaded through a Volley queue. Response listeners run a chain: first the last visited
 * category, then the profile with its categories and recommendations, then pages of photos offset
 * by the count already received. DADOS_ADAPTER holds the header, photo and loading rows that
 * mAdapter renders. The loading flag and countFeedsUltimos gate scroll paging, while
 * pull-to-refresh, a city change on resume and carregarFeeds restart parts of the chain.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.Galeria;
import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Referencia;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.GaleriaAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so the support FragmentManager can host the top bar fragment and can be
 * handed to GaleriaAdapter, which also receives this activity as contextFragment.
 */
public class FragmentActivityGaleria extends FragmentActivity {

    private Context context = null;
    private Activity activity = null;
    private RecyclerView my_recycler_view = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    private RequestQueue queue = null;
    /**
     * Holds "0" until onCreate replaces it with the id from the extras or with the logged-in
     * user's id. The profile, gallery and paging requests all use it.
     */
    private String USUARIO_ID = "0";
    /**
     * Public static, so the value is shared by all instances and outlives this activity. The
     * scroll listener reads it as the category to page through.
     */
    public static String CATEGORIA_ID = "0";
    private Usuario usuario = null;
    private GaleriaAdapter mAdapter = null;
    /**
     * Row list for the grid. It stays null when the activity is started without extras, which is
     * why onResume checks it before reloading.
     */
    private ArrayList<Object> DADOS_ADAPTER = null;
    private ArrayList<FeedsPaginaEu> FEEDS = new ArrayList<>();
    private ArrayList<CategoriaEsteira> CATEGORIAS_ESTEIRA = new ArrayList<>();
    private Galeria ga = new Galeria();
    /**
     * The loading row currently in the list, kept so it can be removed by identity. It is replaced
     * by a new object each time a loading row is added.
     */
    private AvisoAdapter avisoPaginacao = null;
    /**
     * Public static copy of the selected category, set on the first load and on each category
     * switch through the two-argument carregarFeeds.
     */
    public static String atualCategoriaId = "0";
    public static String filtrarPor = "todos";
    /**
     * Profile header built from the get_user_info response. The two-argument carregarFeeds writes
     * the chosen category into it, so it must exist before that method is called.
     */
    private InfoUsuario user = null;
    private int some_item_printed = 0;
    private int visibleItemCount = 0, pastVisiblesItems = 0, totalItemCount = 0;
    /**
     * Pagination gate: while it is false, the scroll listener requests no new page. It is set
     * false when a page request starts and set back to true when a gallery response or error
     * arrives.
     */
    private boolean loading = true;
    /**
     * setCategoriaVisita sends the visited category to the server only when this is true.
     */
    private boolean isDonoPerfil = false;
    private FragmentActivityGaleria contextFragment = null;
    /**
     * Number of photos received for the current category. It is the offset sent with the next
     * page, and it must be above 0 for the scroll listener to page. limparFeedsDaCategoria and
     * carregarFeeds reset it to 0.
     */
    private int countFeedsUltimos = 0;
    private SwipeRefreshLayout mPullToRefreshView = null;

    private int diaDaSemana = 0;

    /**
     * City id at the time of the last load, compared in onResume with the user's current city.
     */
    private String CIDADE_ID = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_activity_galeria);

        // context, activity and contextFragment all refer to this same instance.
        context = this;
        activity = this;
        contextFragment = this;

        // One request queue per activity. Every request carries a tag so cancelAll can target it,
        // and onDestroy stops the queue.
        queue = Volley.newRequestQueue(activity);

        // Usuario supplies the logged-in id, the city id and the web-service hash used in every
        // URL below.
        usuario = new Usuario(activity);

        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);

        my_recycler_view.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(activity, 2);

        // Three columns. The span lookup makes header and loading rows span the full width while
        // each photo takes one cell. For rows [header, p1, p2, p3, p4, loading] the grid shows the
        // header, then p1 to p3, then p4 alone, then the loading row.
        final GridLayoutManager manager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // Reads DADOS_ADAPTER directly, so the list must already exist whenever the grid
                // lays out rows.
                if (DADOS_ADAPTER.get(position) instanceof InfoUsuario) {

                    return 3;
                } else if (DADOS_ADAPTER.get(position) instanceof GaleriaFotos) {

                    return 1;
                } else {
                    // Any other row type, such as the AvisoAdapter loading row, also takes all
                    // three columns.
                    return 3;
                }
            }
        });
        my_recycler_view.setLayoutManager(manager);

        // Always 0 here, so the top bar is built with that day index rather than the one from
        // CompatibilidadeDia.
        diaDaSemana = 0;
        /**
         * Carregar Topo
         * */
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The logged-in id is passed twice, even when a third party's profile is shown. "galeria"
        // names this page for the top bar.
        ft.replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, diaDaSemana, "galeria", usuario.getIdUserLogado(), usuario.getIdUserLogado()));
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost of losing it if the activity is restored.
        ft.commitAllowingStateLoss();

        // The footer is looked up by the tag "RODAPE" and told to select "paginaEu" only if it is
        // already attached.
        FragmentRodape fragment = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (fragment != null)
            fragment.selecionarPagina("paginaEu");

        Bundle params = getIntent().getExtras();

        // Everything in this block, including the pull-to-refresh setup, happens only when the
        // intent has extras. Without them no data is requested at all.
        if (params != null) {

            // The load below is for the current city, so onResume reloads only when it changes.
            CIDADE_ID = usuario.getCidadeId();

            USUARIO_ID = params.getString("usuarioId", "0");

            // A non-"0" id may still be the logged-in user's own, so ownership is tested by
            // comparing the two ids.
            if (!USUARIO_ID.equals("0")) { // quando abre os eus de terceiros

                DADOS_ADAPTER = new ArrayList<>();

                if (usuario.getIdUserLogado().equals(USUARIO_ID)) {
                    isDonoPerfil = true;
                } else {
                    isDonoPerfil = false;
                }

                // The loading row and adapter are set up before the request, so the grid shows a
                // spinner while the chain of requests runs.
                carregarDadosIniciaisDoAdapter();
                Log.d("...", "start1");

                carregarDadosDoWebservice(USUARIO_ID);
            } else {

                // Without a usuarioId extra, the logged-in user's own gallery is shown, so
                // ownership is set to true directly.
                USUARIO_ID = usuario.getIdUserLogado();
                isDonoPerfil = true;
                DADOS_ADAPTER = new ArrayList<>();
                carregarDadosIniciaisDoAdapter();
                Log.d("...", "start2");

                carregarDadosDoWebservice(USUARIO_ID);
            }

            /** Carregar componente de Refresh */
            mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
            /** Update de cores */
            mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
            // Both refresh colors come from the current day index, through CoresDinamicas.
            mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));
            /** Altura defaut para refresh */
            mPullToRefreshView.setDistanceToTriggerSync(Tela.getAlturaSwipe());
            /** Controle de Refresh */
            mPullToRefreshView.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        public void onRefresh() {
                            // After 200 ms the spinner is hidden and the list is reset and
                            // reloaded.
                            mPullToRefreshView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullToRefreshView.setRefreshing(false);
                                    startLoadWebservice();
                                }
                            }, 200);
                        }
                    }
            );
        }

        // Scroll-driven paging: whenever the last visible row reaches the end of the list, a new
        // page is requested. The request is guarded by loading and by the count of photos already
        // received.
        my_recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The manager set above is a GridLayoutManager, which is a subclass of
                // LinearLayoutManager, so the cast holds.
                LinearLayoutManager llm = (LinearLayoutManager) my_recycler_view.getLayoutManager();
                int firstPosition = llm.findFirstVisibleItemPosition();

                visibleItemCount = llm.getChildCount();
                pastVisiblesItems = firstPosition;
                totalItemCount = llm.getItemCount();

                if (loading) { // false para qunado carregar algum conteudo, as variaveis abaixo nao funcionarem
                    // True once the last visible row is the last row. Example: with 13 rows and 9
                    // visible starting at row 4, 9 + 4 = 13 meets the total.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        // No paging happens before any photo has arrived, or while the list holds
                        // 6 rows or fewer. Example: a header plus 12 photos gives 13 rows and a
                        // count of 12, so the next request asks for offset "12".
                        if (countFeedsUltimos > 0 && totalItemCount > 6) { // count > 0 nao fique carregando mais (msg de erro)

                            // Cleared before the request so further scroll events do not send
                            // duplicate page requests. A gallery response or error sets it back to
                            // true.
                            loading = false;

                            // remover item aviso
                            DADOS_ADAPTER.remove(avisoPaginacao);
                            // criar novo item
                            avisoPaginacao = new AvisoAdapter();
                            avisoPaginacao.setTipoAviso("load_icon_paginacao");
                            DADOS_ADAPTER.add(avisoPaginacao);
                            // update UI
                            mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);

                            // The count doubles as the offset, so the server is asked for the
                            // photos that come after those already shown.
                            getGaleriaDoUsuarioNaCategoria(USUARIO_ID, CATEGORIA_ID, String.valueOf(countFeedsUltimos));
                        }
                    }
                }
            }
        });
    }

    /**
     * This empties the list and rebuilds the adapter with only the loading row. Ownership is
     * re-evaluated and the profile is requested again.
     */
    private void startLoadWebservice() {

        // Clearing also drops the old loading row, so the remove in carregarDadosIniciaisDoAdapter
        // finds nothing and a fresh row is added at the end.
        DADOS_ADAPTER.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        // USUARIO_ID is not read from the intent again, so a refresh reloads the same profile.
        if (usuario.getIdUserLogado().equals(USUARIO_ID)) {
            isDonoPerfil = true;
        } else {
            isDonoPerfil = false;
        }

        carregarDadosIniciaisDoAdapter();
        Log.d("...", "start3");
        carregarDadosDoWebservice(USUARIO_ID);

    }

    /**
     * Removes every AvisoAdapter row, then appends one new loading row at the end. cont counts
     * every visited row, so each removal is reported at the row's index before that removal.
     */
    private void showLoadIcon() {

        int cont = 0;
        for (Iterator<Object> iterator = DADOS_ADAPTER.iterator(); iterator.hasNext(); ) {
            Object dados = iterator.next();
            if (dados instanceof AvisoAdapter) { // retirar aviso
                iterator.remove();
                mAdapter.notifyItemRemoved(cont);
            }
            cont++;
        }

        // inserir aguarde
        if (mAdapter != null) {
            avisoPaginacao = new AvisoAdapter();
            avisoPaginacao.setTipoAviso("load_icon_paginacao");
            DADOS_ADAPTER.add(avisoPaginacao);
            // After the add, size - 1 is the new row's index, which is the position reported to
            // the adapter.
            mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);
        }
    }

    /**
     * Performs the same removal as showLoadIcon but adds no new row. It runs after a page arrives,
     * to clear any loading row that the removal by identity did not catch.
     */
    private void hideLoadIcon() {

        int cont = 0;
        for (Iterator<Object> iterator = DADOS_ADAPTER.iterator(); iterator.hasNext(); ) {
            // busca valor a ser removido
            Object dados = iterator.next();
            if (dados instanceof AvisoAdapter) {
                // remove da lista Interna
                iterator.remove();
                // remove linhas do adapter
                mAdapter.notifyItemRemoved(cont);
            }
            cont++;
        }
    }

    /***
     * Carregar a ultima categoria visitada pelo user
     *
     * @param usuarioId : id do user alvo
     */
    private void carregarDadosDoWebservice(final String usuarioId) {

        Log.d("...", "carregarDadosDoWebservice");

        // First step of the load chain. Only a response holding a resultado object goes on to
        // carregarDados; a missing key or a network error ends the chain at this point.
        if (usuarioId != null) {
            try {
                final String url = Path.getEnderecoWebservice() + "/wb/getUltimaCategoriaVisitada?usuario_id=" + usuarioId + "&hash=" + usuario.getHashWebservice();
                URL object = new URL(url);
                // The multi-argument URI constructor quotes characters that are illegal in a URI,
                // such as spaces in the query, before the URL is rebuilt from it. Every request
                // here uses the same pattern.
                URI uri = new URI(object.getProtocol(), object.getUserInfo(), object.getHost(), object.getPort(), object.getPath(), object.getQuery(), object.getRef());
                // A GET with an empty JSONObject as its body. Volley delivers the result to
                // onResponse or to onErrorResponse on the main thread, and the next step runs from
                // there.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, uri.toURL().toString(), new JSONObject(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.has("resultado")) {
                                        // getString throws if last_categoria is absent. The catch
                                        // below logs the exception, and the chain stops.
                                        String lastCategoria = response.getJSONObject("resultado").getString("last_categoria");
                                        carregarDados(lastCategoria);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                Network.BasicNetworkPerformRequest(error);
                            }
                        });
                // The tag lets the queue cancel this request by name.
                jsonObjectRequest.setTag("getUltimaCategoriaVisitada");
                jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsonObjectRequest);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param categoria : categoria a carregar; vazia usa "6"
     */
    private void carregarDados(String categoria) {

        Log.d("...", "carregarDados");
        // Example: an empty last_categoria from the server becomes "6", which is then loaded like
        // any other id.
        if (categoria.isEmpty()) {
            categoria = "6";
        }
        // Both static fields are set, so the scroll listener and readers of atualCategoriaId see
        // the same category.
        CATEGORIA_ID = categoria;
        atualCategoriaId = categoria;
        getDadosDoUsuario(USUARIO_ID, categoria);
    }

    /**
     * Pegar dados dos user
     *
     * @param usuarioId   : id do user alvo
     * @param categoriaId : categoria atual
     */
    private void getDadosDoUsuario(final String usuarioId, final String categoriaId) {

        Log.d("...", "getDadosDoUsuario");

        // The list is emptied and the adapter is created or refreshed before the request, so the
        // grid shows no rows while the profile loads.
        DADOS_ADAPTER.clear();
        resetAdapter();

        try {

            String enderecoUrl = Path.getEnderecoWebservice() + "/wb/get_user_info?profile=1&usuario_id="
                    + usuarioId + "&filtro=todos&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL object = new URL(enderecoUrl);
            URI uri = new URI(object.getProtocol(), object.getUserInfo(), object.getHost(), object.getPort(), object.getPath(), object.getQuery(), object.getRef());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, uri.toURL().toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // A response without "nome" adds no header row, but the gallery
                                // below is still requested.
                                if (response.has("nome")) {

                                    user = new InfoUsuario();
                                    user.setUsuarioId(usuarioId);
                                    // An empty avatar string is not stored, so the header keeps
                                    // InfoUsuario's own avatar value.
                                    if (!response.getString("avatar").isEmpty()) {
                                        user.setAvatar(response.getString("avatar"));
                                    }
                                    user.setCidade(response.getString("cidade"));
                                    user.setCidadeId(response.getString("cidade_id"));
                                    user.setIdade(response.getString("idade"));
                                    user.setNascShow(response.getString("nasc_show"));
                                    user.setNome(response.getString("nome"));
                                    user.setLastCategoria(categoriaId);
                                    user.setCategoriaAtual(categoriaId);

                                    // Recommendations from all categories are gathered into this
                                    // one list for the header.
                                    ArrayList<Recomendacoes> recomendacoes = new ArrayList<>();

                                    if (response.has("categorias")) {

                                        /** Primeiro limpar */
                                        CATEGORIAS_ESTEIRA.clear();

                                        JSONArray categorias = response.getJSONArray("categorias");
                                        for (int i = 0; i < categorias.length(); i++) {

                                            JSONObject categoriaItem = categorias.getJSONObject(i);

                                            /* emblemas: exigidos na resposta, mas nao usados */
                                            categorias.getJSONObject(i).getJSONArray("emblemas");

                                            /* referencias */
                                            ArrayList<Referencia> referencias = new ArrayList<>();
                                            // Any missing key in a category, reference, medal or
                                            // recommendation throws a JSONException. That skips
                                            // the rest of this handler, including the gallery
                                            // request.
                                            JSONArray referenciasArray = categorias.getJSONObject(i).getJSONArray("referencias");
                                            for (int j = 0; j < referenciasArray.length(); j++) {
                                                Referencia referencia = new Referencia();
                                                referencia.setAvatar(referenciasArray.getJSONObject(j).getString("avatar"));
                                                referencia.setNomeUsuario(referenciasArray.getJSONObject(j).getString("nome_usuario"));
                                                referencia.setDatahora(referenciasArray.getJSONObject(j).getString("datahora"));
                                                referencia.setQtPosts(referenciasArray.getJSONObject(j).getString("qt_posts"));
                                                referencia.setMedalha(referenciasArray.getJSONObject(j).getJSONObject("medalha").getString("logo"));
                                                referencia.setCredibilidadeUser(referenciasArray.getJSONObject(j).getString("credibilidade_user"));
                                                referencias.add(referencia);
                                            }

                                            /* add categoria */
                                            CategoriaEsteira categoriaEsteira = new CategoriaEsteira();
                                            categoriaEsteira.setUsuarioId(usuarioId);
                                            categoriaEsteira.setCategoriaId(categoriaItem.getString("categoria_id"));
                                            categoriaEsteira.setImgCategoria(categoriaItem.getString("img_categoria"));
                                            categoriaEsteira.setNomeCategoria(categoriaItem.getString("nome_categoria"));
                                            // These two fields are set only when present and
                                            // non-empty. The other category fields are required.
                                            if (categoriaItem.has("nome_img_categoria") && !categoriaItem.getString("nome_img_categoria").isEmpty())
                                                categoriaEsteira.setNomeImgCategoria(categoriaItem.getString("nome_img_categoria"));

                                            if (categoriaItem.has("img_categoria_sem_url") && !categoriaItem.getString("img_categoria_sem_url").isEmpty())
                                                categoriaEsteira.setImgCategoriaSemUrl(categoriaItem.getString("img_categoria_sem_url"));
                                            /**
                                             * Tags para as medalhas
                                             */
                                            categoriaEsteira.setNextPunicao(categoriaItem.getString("next_punicao"));
                                            categoriaEsteira.setMedalha(categoriaItem.getJSONObject("medalha").getString("logo"));
                                            categoriaEsteira.setNomeMedalha(categoriaItem.getJSONObject("medalha").getString("nome"));
                                            categoriaEsteira.setPontos(categoriaItem.getJSONObject("medalha").getString("pontos"));
                                            categoriaEsteira.setComeco(categoriaItem.getJSONObject("medalha").getString("comeco"));
                                            categoriaEsteira.setLimite(categoriaItem.getJSONObject("medalha").getString("limite"));
                                            categoriaEsteira.setNivel(categoriaItem.getJSONObject("medalha").getString("nivel"));
                                            /**
                                             * Referencia
                                             */
                                            categoriaEsteira.setReferencia(referencias);

                                            CATEGORIAS_ESTEIRA.add(categoriaEsteira);

                                            /**
                                             *  add recomendacoes
                                             */
                                            JSONArray recomendacoesArray = categorias.getJSONObject(i).getJSONArray("recomendacoes");
                                            for (int k = 0; k < recomendacoesArray.length(); k++) {
                                                JSONObject recomendacao = recomendacoesArray.getJSONObject(k);
                                                // Entries whose estabelecimento_id is JSON null are
                                                // skipped. Example: three recommendations, one of
                                                // them with a null id, add two.
                                                if (!recomendacao.isNull("estabelecimento_id")) {
                                                    Recomendacoes recomendacoe = new Recomendacoes();
                                                    recomendacoe.setCategoriaId(categorias.getJSONObject(i).getString("categoria_id"));
                                                    recomendacoe.setEstabelecimentoId(recomendacao.getString("estabelecimento_id"));
                                                    recomendacoe.setEstabelecimentoNome(recomendacao.getString("estabelecimento_nome"));
                                                    recomendacoe.setFachada(recomendacao.getString("fachada"));
                                                    recomendacoe.setFachadaTipo(recomendacao.getString("fachada_tipo"));
                                                    recomendacoe.setLogo(recomendacao.getString("logo"));
                                                    recomendacoe.setMedia(recomendacao.getString("media"));
                                                    recomendacoe.setUsuarioNome(recomendacao.getString("usuario_nome"));
                                                    recomendacoe.setEndereco(recomendacao.getString("estabelecimento_endereco"));
                                                    recomendacoe.setDias(recomendacao.getString("dias"));
                                                    recomendacoes.add(recomendacoe);
                                                }
                                            }
                                        }

                                        user.setCategoriasEsteira(CATEGORIAS_ESTEIRA);
                                        // setRecomendacoes is called only when at least one
                                        // recommendation was kept. Otherwise the header keeps its
                                        // own default.
                                        if (recomendacoes.size() > 0)
                                            user.setRecomendacoes(recomendacoes);
                                    }

                                    // The list is emptied again so the header becomes row 0, which
                                    // the span lookup draws across all three columns.
                                    DADOS_ADAPTER.clear();
                                    if (mAdapter != null)
                                        mAdapter.notifyDataSetChanged();

                                    DADOS_ADAPTER.add(user);
                                }
                                // These steps run even when no header was built. They refresh the
                                // grid, drop stale photos, show the loading row, and fetch the
                                // first page with offset "0".
                                showAdapter();
                                limparFeedsDaCategoria();
                                showLoadIcon();
                                getGaleriaDoUsuarioNaCategoria(usuarioId, categoriaId, "0");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Network.BasicNetworkPerformRequest(error);
                        }
                    });
            jsonObjectRequest.setTag("get_user_info");
            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /***
     * Carregar feeds do usuario nas categorias da esteira
     *
     * @param usuarioId   : ID do usuario
     * @param categoriaId : Id da categoria da esteira clicada
     * @param offset      : quantidade de itens ja carregados
     */
    private void getGaleriaDoUsuarioNaCategoria(final String usuarioId, final String categoriaId, final String offset) {

        // Any pending gallery request is cancelled first, so a response for an older page or
        // category is not appended to the list.
        if (queue != null) {
            queue.cancelAll("get_galeria_usuario");
        }

        try {
            String enderecoUrl = Path.getEnderecoWebservice() + "/wb/" + "get_galeria_usuario?offset="
                    + offset + "&usid=" + usuarioId + "&cat=" + categoriaId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL object = new URL(enderecoUrl);
            URI uri = new URI(object.getProtocol(), object.getUserInfo(), object.getHost(), object.getPort(), object.getPath(), object.getQuery(), object.getRef());

            // Only the path is logged, not the query that carries the hash.
            Log.d("...", "url.toString(): " + uri.getPath());


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, uri.toURL().toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // Photos are added only when the response has a galeria key. Otherwise
                            // the else branch drops the existing photos.
                            if (response.has("galeria")) {

                                // remover aguarde
                                DADOS_ADAPTER.remove(avisoPaginacao);
                                mAdapter.notifyDataSetChanged();
                                hideLoadIcon();

                                try {

                                    JSONArray feedsUsuario = response.getJSONArray("galeria");
                                    Log.d("...", "categorias: " + feedsUsuario);

                                    for (int i = 0; i < feedsUsuario.length(); i++) {

                                        // Entries without an "iten" object are skipped and do not
                                        // count toward the offset.
                                        if (feedsUsuario.getJSONObject(i).has("iten")) {

                                            JSONObject item = feedsUsuario.getJSONObject(i).getJSONObject("iten");

                                            GaleriaFotos fotos = new GaleriaFotos();
                                            fotos.setCategoriaId(categoriaId);
                                            fotos.setNameAutor(item.getString("name_autor"));
                                            fotos.setEs(item.getString("estabelecimento_id"));
                                            // Optional fields are stored only when present, and
                                            // some only when non-empty. Required fields throw if
                                            // absent, which stops the rest of the page from being
                                            // added.
                                            if (item.has("status_tempo") && item.getString("status_tempo").length() > 0)
                                                fotos.setStatusTempo(item.getString("status_tempo"));
                                            fotos.setUsuarioId(item.getString("usuario_id"));
                                            fotos.setFotoAutor(item.getString("foto_autor"));
                                            fotos.setMedalhaAutor(item.getString("medalha_autor"));
                                            fotos.setItemId(item.getString("item_id"));
                                            fotos.setType(item.getString("tipo"));
                                            fotos.setLogoEstabelecimento(item.getString("logo_estabelecimento")); // logo
                                            fotos.setRuaEstabelecimento(item.getString("rua_estabelecimento")); //avenida

                                            // link_thumb is used as both the thumbnail URL and the
                                            // full image URL.
                                            if (item.has("link_thumb") && item.getString("link_thumb").length() > 0) {
                                                fotos.setUrlF(item.getString("link_thumb")); // thumbnail
                                                fotos.setUrl(item.getString("link_thumb")); // imagem
                                            }

                                            fotos.setNomeEstabelecimento(item.getString("nome_estabelecimento"));

                                            if (item.has("item_descricao") && item.getString("item_descricao").length() > 0)
                                                fotos.setCritica(item.getString("item_descricao")); // descricao do cara

                                            if (item.has("dia_da_semana"))
                                                fotos.setNomeDiaDaSemana(item.getString("dia_da_semana"));

                                            if (item.has("last_act"))
                                                fotos.setLastAc(item.getJSONArray("last_act"));

                                            if (item.has("att"))
                                                fotos.setAtt(item.getString("att"));

                                            if (item.has("atr_name"))
                                                fotos.setAtrName(item.getString("atr_name"));

                                            if (item.has("atr_stars"))
                                                fotos.setAtrStars(item.getString("atr_stars"));

                                            if (item.has("atr_cor"))
                                                fotos.setAtrCor(item.getString("atr_cor")); // cor

                                            if (item.has("atr_left"))
                                                fotos.setAtrLeft(item.getString("atr_left"));

                                            if (item.has("atr_right"))
                                                fotos.setAtrRight(item.getJSONArray("atr_right"));

                                            if (item.has("atr_star")) // x estrelas
                                                fotos.setNota(item.getString("atr_star"));

                                            if (item.has("estrela"))
                                                fotos.setMedia(item.getString("estrela"));

                                            if (item.has("quant_mais"))
                                                fotos.setQuantMais(item.getString("quant_mais"));

                                            if (item.has("is_votado")) // ja foi votado
                                                fotos.setIsVotado(item.getString("is_votado"));

                                            DADOS_ADAPTER.add(fotos);

                                            some_item_printed++;
                                            // Each added photo raises the count. Example: a page
                                            // of 12 photos after an offset of 12 makes the next
                                            // offset 24.
                                            countFeedsUltimos++;
                                        }
                                    }

                                    // Paging is re-enabled only after the whole page has been
                                    // added, and the grid is refreshed once for all the new rows.
                                    loading = true;
                                    showAdapter();
                                } catch (JSONException e) {
                                    // On a parse error, the photos added before the failing entry
                                    // stay in the list, and paging is re-enabled.
                                    e.printStackTrace();

                                    loading = true;
                                }
                            } else {
                                // Without galeria the count goes to 0, which stops the scroll
                                // listener from paging further in this category.
                                limparFeedsDaCategoria();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On a network error, paging is re-enabled and the tracked loading row
                            // is removed. The count is unchanged, so scrolling to the end again
                            // can request the same offset.
                            loading = true;
                            Network.BasicNetworkPerformRequest(error);
                            // remover aguarde
                            DADOS_ADAPTER.remove(avisoPaginacao);
                            mAdapter.notifyDataSetChanged();

                            loading = true;
                        }
                    });
            jsonObjectRequest.setTag("get_galeria_usuario");
            jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsonObjectRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter over DADOS_ADAPTER and attaches it the first time. Later calls only
     * report a full data change.
     */
    public void resetAdapter() {
        if (mAdapter == null) {
            mAdapter = new GaleriaAdapter(activity, DADOS_ADAPTER, contextFragment, getSupportFragmentManager());
            my_recycler_view.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mostrar adapter
     */
    public void showAdapter() {
        /**
         * Atualizar adapter
         */
        if (mAdapter == null) { // adapter comeca 0

            // With no adapter yet, one is built with a loading row. Otherwise the whole list is
            // refreshed, since rows may have been appended.
            carregarDadosIniciaisDoAdapter(); // mostrar primeira vez
        } else {

            /**
             * Segundos, etc
             */
            mAdapter.notifyDataSetChanged(); // update
        }
    }

    /**
     * Replaces the tracked loading row with a new one at the end, then always builds and attaches
     * a new adapter in place of any previous one. The remove does nothing when avisoPaginacao is
     * null or no longer in the list.
     */
    private void carregarDadosIniciaisDoAdapter() {

        // remover item aviso
        DADOS_ADAPTER.remove(avisoPaginacao);
        // criar novo item
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        DADOS_ADAPTER.add(avisoPaginacao);

        /** Criando adapter */
        mAdapter = new GaleriaAdapter(activity, DADOS_ADAPTER, contextFragment, getSupportFragmentManager());

        /** Adicionando adapter */
        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Only changes the static category and refreshes the rows; it requests nothing, unlike the
     * two-argument overload.
     */
    public void carregarFeeds(String catId) {

        CATEGORIA_ID = catId;
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the shown category. Photos are dropped, the counters are reset, the first page for
     * the new category is fetched at offset "0", and the visit is recorded for the owner. The
     * header user must already be loaded, since its current category is set here.
     */
    public void carregarFeeds(String idCategoria, String filtro) {

        limparFeedsDaCategoria();
        filtrarPor = filtro;
        atualCategoriaId = idCategoria;

        // Cancels a page request still in flight, so its photos are not appended under the new
        // category.
        queue.cancelAll("get_galeria_usuario");
        showLoadIcon();
        user.setCategoriaAtual(idCategoria);
        some_item_printed = 0;
        countFeedsUltimos = 0;
        getGaleriaDoUsuarioNaCategoria(USUARIO_ID, idCategoria, "0");

        setCategoriaVisita(idCategoria);
    }

    /**
     * Removes every photo row and resets the offset, keeping the header and loading rows.
     */
    public void limparFeedsDaCategoria() {

        countFeedsUltimos = 0;

        int cont = 0;
        for (Iterator<Object> iterator = DADOS_ADAPTER.iterator(); iterator.hasNext(); ) {

            // busca valor a ser removido
            Object dados = iterator.next();

            if (dados instanceof GaleriaFotos) {

                // remove da lista Interna
                iterator.remove();
                // remove linhas do adapter
                mAdapter.notifyItemRemoved(cont);
            } else {
                // cont grows only past kept rows, so each removal is reported at the row's current
                // index. Example: for [header, p1, p2, loading], p1 and p2 are both reported as
                // removed at 1, and the loading row ends up at 1.
                cont++;
            }
        }
    }

    /**
     * Setar categoria como visita (apenas para o dono do perfil)
     *
     * @param idCategoria : id da categoria
     */
    private void setCategoriaVisita(String idCategoria) {

        // The visit is sent only for the owner's own profile. The URL carries the category and the
        // hash but no user id.
        if (isDonoPerfil) {
            try {

                String enderecoUrl = Path.getEnderecoWebservice() + "/wb/" + "set_categoria_visita?cat=" + idCategoria + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL object = new URL(enderecoUrl);
                URI uri = new URI(object.getProtocol(), object.getUserInfo(), object.getHost(), object.getPort(), object.getPath(), object.getQuery(), object.getRef());

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, uri.toURL().toString(), new JSONObject(),
                        new Response.Listener<JSONObject>() {
                            // The response is ignored and errors are only logged, so a failed call
                            // leaves the shown gallery unchanged.
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        });
                // Its tag differs from the gallery tag, so cancelAll("get_galeria_usuario") does
                // not cancel it.
                jsonObjectRequest.setTag("set_categoria_visita2");
                jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsonObjectRequest);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 4554 is handled; any other result is ignored. Example: acao "remover"
        // with position 5 removes row 5 and asks the server to delete the item.
        if (resultCode == 4554) { // done

            Bundle params = data.getExtras();
            if (params != null) {

                String acao = params.getString("acao", "");
                String itemId = params.getString("itemId", "");
                String tipoItem = params.getString("tipo", "");
                // position defaults to 0, the header row's index, when the extra is missing.
                int position = params.getInt("position", 0);

                if (acao.equals("remover"))
                    removerFeed(itemId, tipoItem, position);
                else if (acao.equals("denuncia")) {

                    Feeds.denunciarItem(itemId, tipoItem, usuario.getHashWebservice(), activity);
                }
            }
        }
    }

    /**
     * position is a row index in DADOS_ADAPTER, header included. An index out of range makes
     * ArrayList.remove throw IndexOutOfBoundsException. The row disappears locally before the
     * server call, and nothing happens at all without an adapter.
     */
    public void removerFeed(String itemId, String tipoItem, int position) {

        if (mAdapter != null) {

            // remover da lista
            DADOS_ADAPTER.remove(position);
            // definir acao
            mAdapter.notifyItemRemoved(position);
            // pedir aprovacao
            Feeds.excluirItem(itemId, tipoItem, usuario.getHashWebservice(), activity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** recarregar se a cidade do usuario mudou */
        if (DADOS_ADAPTER != null && !CIDADE_ID.equals(usuario.getCidadeId())) {
            CIDADE_ID = usuario.getCidadeId();
            startLoadWebservice();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so no further queued requests are sent
        // after the activity is destroyed.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    private void clearFragments() {
    }
}
