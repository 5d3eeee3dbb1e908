/*
 * Shows a user's profile page as one RecyclerView list that mixes a header row for the user, a row
 * per feed item and a trailing loading placeholder, all kept in DADOS_ADAPTER. When the view is
 * created it places a top-bar fragment and then chains three webservice calls: the last visited
 * category, then the user's info and categories, then the first page of posts for that category
 * and filter. Scrolling to the end asks for the next page, using the number of feed rows loaded so
 * far as the offset, and the loading flag holds back further follow-up pages until that one
 * answers. Pull-to-refresh and some row removals restart the whole chain. The profile id, current
 * category and filter live in static fields, so every instance shares them.
 */
package br.com.MelveRen.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Referencia;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.EuAdapter;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers response and error callbacks on the main thread, so the listeners below change
 * DADOS_ADAPTER and notify the RecyclerView directly.
 */
public class FragmentPaginaEuBackup extends Fragment {

    /**
     * Static, so it is shared by all instances. newInstance and resetArgument write it, and the
     * profile requests read it. A null value skips all loading in onViewCreated.
     */
    private static String USUARIO_ID = "0";

    private RecyclerView my_recycler_view = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    private RequestQueue queue = null;
    private Usuario usuario = null;
    /**
     * Adapter bound to the list by carregarDadosIniciaisDoAdapter and resetAdapter. Methods that
     * change DADOS_ADAPTER notify it so the rows stay in step with the list.
     */
    public EuAdapter mAdapter = null;
    /**
     * True when the logged-in user's id equals USUARIO_ID. Only then does setCategoriaVisita
     * report the chosen category.
     */
    private boolean isDonoPerfil = false;
    /**
     * Row list behind the adapter, in this order: the InfoUsuario header once it is loaded, the
     * FeedsPaginaEu rows, and an AvisoAdapter placeholder at the end while a request runs.
     * onViewCreated creates it only when USUARIO_ID is not null.
     */
    public ArrayList<Object> DADOS_ADAPTER = null;
    /**
     * Refilled from the "categorias" array of each get_user_info response and then handed to the
     * header row.
     */
    private ArrayList<CategoriaEsteira> CATEGORIAS_ESTEIRA = new ArrayList<CategoriaEsteira>();
    /**
     * Static category shared by all instances. carregarDados and carregarFeeds set it, and the
     * scroll listener pages within it.
     */
    public static String atualCategoriaId = "0";
    /**
     * A visitor's view sets this to "eu" and the owner's view sets it back to "todos"; carregarFeeds
     * sets it to the chosen filter.
     */
    public static String filtrarPor = "todos";
    /**
     * Scroll metrics written by onScrolled: rows on screen, first visible position, and total rows
     * including the header and placeholder.
     */
    int visibleItemCount = 0;
    int pastVisiblesItems = 0;
    int totalItemCount = 0;
    /**
     * Paging gate. onScrolled sets it false before requesting a follow-up page, and a page
     * response or an error sets it true again, so scrolling starts at most one follow-up request
     * at a time.
     */
    boolean loading = true;
    /**
     * Number of feed rows appended since the last limparFeedsDaCategoria. It is sent as the offset
     * of the next page, and zero blocks paging. For example, a first page of 10 items makes the
     * next request use offset=10.
     */
    int countFeedsUltimos = 0;
    /**
     * Current loading placeholder row. remove(avisoPaginacao) drops it by identity before a new
     * one is added.
     */
    AvisoAdapter avisoPaginacao = null;
    /**
     * Header row built from get_user_info. carregarFeeds calls setCategoriaAtual on it, so it must
     * exist before a category is picked.
     */
    InfoUsuario user = null;
    /**
     * Host activity, captured in onCreateView. It is used for views, fragment managers and
     * ActivityGlobal navigation.
     */
    FragmentActivity activity = null;
    static FragmentManager fragmentManager;
    Global aplicacao = null;
    /**
     * Pull-to-refresh wrapper around the list, looked up in onViewCreated.
     */
    SwipeRefreshLayout mPullToRefreshView = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On a re-attach with an adapter already set, this removes FragmentRecomendacoes fragments
        // and empties the rows, so old data is not shown before onViewCreated loads again.
        if (mAdapter!=null){
            clearFragments();
            DADOS_ADAPTER.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of R.id.topoPadrao with a FragmentTopo tagged "topo" for this profile
     * and the logged-in user; onDestroyView removes it by that tag. commitAllowingStateLoss avoids
     * the IllegalStateException a plain commit throws after the activity state is saved. usuario
     * must already be set.
     */
    public void exibirTopo (int indexDia, String usuario_id) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.topoPadrao, FragmentTopo.newInstance(indexDia, "paginaEu", usuario_id, usuario.getIdUserLogado()),"topo")
                .commitAllowingStateLoss();
    }

    // Creates the fragment for the given user
    public static FragmentPaginaEuBackup newInstance (String usuario_id, int indexDia) {
        // The new fragment has no activity yet, so resetArgument only writes the static
        // USUARIO_ID.
        FragmentPaginaEuBackup telaPerfil = new FragmentPaginaEuBackup();
        telaPerfil.resetArgument(usuario_id);
        return telaPerfil;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it is not attached here; the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.layout_fragment_eu_lista, null);

        // Stored now because onViewCreated and the network callbacks use activity rather than
        // calling getActivity() again.
        activity = getActivity();

        return view;
    }

    /**
     * Writes the static profile id. When attached, it first forwards the id to the fragment tagged
     * "PAGINA_EU". Because USUARIO_ID is static, every instance sees the new value.
     */
    public void resetArgument (String usuario_id) {
        if (getActivity()!=null && getActivity().getSupportFragmentManager()!=null ){
            FragmentPaginaEuBackup telaPerfil = (FragmentPaginaEuBackup)getActivity().getSupportFragmentManager().findFragmentByTag("PAGINA_EU");
            if (telaPerfil != null) {
                telaPerfil.resetArgument(usuario_id);
            }
        }
        USUARIO_ID = usuario_id;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();

        aplicacao = Global.getIntance();

        // Shared Volley queue. Each request is tagged so that later calls can cancel pending ones
        // with cancelAll.
        queue = Global.getIntance().getRequestQueue();

        // Supplies the logged-in user's id and the webservice hash sent with each request.
        usuario = new Usuario(activity);

        my_recycler_view = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that content changes do not change its own size, so it can skip
        // measuring itself again.
        my_recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);

        my_recycler_view.setLayoutManager(mLayoutManager);

        // With no profile id, no row list is created and nothing loads; only the refresh and
        // scroll listeners are set up.
        if (USUARIO_ID!=null) {
            exibirTopo(CompatibilidadeDia.getIndexDia(), USUARIO_ID);
            DADOS_ADAPTER = new ArrayList<Object>();
            // Comparing the logged-in id with the profile id decides ownership, which later
            // controls whether setCategoriaVisita sends anything.
            if (usuario.getIdUserLogado().equals(USUARIO_ID)) {
                isDonoPerfil = true;
                filtrarPor="todos";
            } else {
                isDonoPerfil = false;
                filtrarPor="eu";
            }
            // Adds the placeholder and binds the adapter before the requests start, so a spinner
            // row shows while the first category is fetched.
            carregarDadosIniciaisDoAdapter();
            // Starts the chain: last visited category, then carregarDados, then get_user_info,
            // then get_user_posts at offset 0.
            carregarDadosDoWebservice(USUARIO_ID);
        }
        mPullToRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        // Spinner colors follow the current day index.
        mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 200 ms the built-in refresh spinner is hidden and startLoadWebservice
                // reloads, showing the placeholder row instead.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        startLoadWebservice();
                    }
                }, 200);
            }
        });
        my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstVisibleItemPosition needs the LinearLayoutManager type, which is the
                // manager set above.
                LinearLayoutManager layoutManager = (LinearLayoutManager) my_recycler_view.getLayoutManager();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = mLayoutManager.getChildCount();
                pastVisiblesItems = pastVisibleItems;
                totalItemCount = mLayoutManager.getItemCount();
                // Paging fires when the last row is on screen. For example, 5 visible rows
                // starting at position 15 give 20 >= 20 total rows. It also needs loading to be
                // true and at least one feed row already loaded.
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (countFeedsUltimos>0) {
                            loading = false;
                            // The placeholder appears before the request, and the page response or
                            // error removes it.
                            showLoadIcon();
                            aplicacao.setCategoriaAtualEu(atualCategoriaId);
                            // The offset is countFeedsUltimos, so the next page skips rows already
                            // loaded.
                            getUserPosts(atualCategoriaId, filtrarPor, countFeedsUltimos, USUARIO_ID);
                        }
                    }
                }
            }

        });
        // Marks the footer's "paginaEu" entry when a footer fragment tagged "RODAPE" exists.
        FragmentRodape rodape = (FragmentRodape) activity.getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (rodape!=null) {
            rodape.selecionarPagina("paginaEu");
        }
    }

    /**
     * Full reload: empties the rows, leaves a single placeholder, and restarts the request chain
     * from the last visited category. countFeedsUltimos goes back to zero later, when the user
     * info arrives and limparFeedsDaCategoria runs.
     */
    public void startLoadWebservice () {
        DADOS_ADAPTER.clear();
        mAdapter.notifyDataSetChanged();
        DADOS_ADAPTER.remove(avisoPaginacao);
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        DADOS_ADAPTER.add(avisoPaginacao);
        mAdapter.notifyItemChanged(0, DADOS_ADAPTER.size());
        carregarDadosIniciaisDoAdapter();
        carregarDadosDoWebservice(USUARIO_ID);
    }

    /**
     * Asks the server for the category this user visited last and passes it to carregarDados. A
     * response without "resultado" ends the chain here and leaves the placeholder in place.
     */
    private void carregarDadosDoWebservice (String usuario_id) {
        if (usuario_id!=null) {
            try {
                String url = Path.getEnderecoWebservice()+"/wb/getUltimaCategoriaVisitada?usuario_id="+usuario_id+"&hash=" + usuario.getHashWebservice();
                URL url1 = new URL(url);
                // The multi-argument URI constructor percent-encodes characters that are illegal
                // in a path or query, such as spaces, so the request URL stays valid even if an id
                // or hash contains them.
                URL url2 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef()).toURL();

                JSONObject parametros = new JSONObject();

                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url2.toString(), parametros, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("resultado")) {
                                JSONObject dados = response.getJSONObject("resultado");
                                // A missing "last_categoria" key throws JSONException, which is
                                // only logged, and nothing further loads.
                                String categoria_id = dados.getString("last_categoria");
                                carregarDados(categoria_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Network.BasicNetworkPerformRequest(error);
                    }
                });
                String tag_json_obj = "getUltimaCategoriaVisitada";
                jr.setTag(tag_json_obj);
                // Timeout and retry settings come from Network.timeOutConexao, like the other
                // requests here.
                jr.setRetryPolicy(Network.timeOutConexao());
                queue.add(jr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty id falls back to category "6". The chosen id becomes the current category in
     * atualCategoriaId and in aplicacao before the user info is requested.
     */
    private void carregarDados (String catetoria_id){
        if(catetoria_id.isEmpty()) {
            catetoria_id = "6";
        }

        atualCategoriaId = catetoria_id;
        aplicacao.setCategoriaAtualEu(atualCategoriaId);

        getDadosDoUsuario(USUARIO_ID, catetoria_id);

    }

    /**
     * Loads the profile data and categories and appends the header row. It then requests the first
     * page of posts at offset 0 for categoria_id with the current filtrarPor.
     */
    private void getDadosDoUsuario (final String usuario_id, final String categoria_id) {
        if (queue!=null) {
            // Cancelling by tag keeps only the newest user-info request pending, so a superseded
            // reply is not delivered.
            queue.cancelAll("get_user_info");
        }
        try {
            String url = Path.getEnderecoWebservice() + "/wb/get_user_info?profile=1&usuario_id="+usuario_id+"&filtro=todos&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
            URL url1 = new URL(url);
            URL url2 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef()).toURL();

            JSONObject parametros = new JSONObject();

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url2.toString(), parametros, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only a response with "nome" builds the header. Without it, the posts are
                        // still requested below, but no header row is added.
                        if (response.has("nome")) {
                            user = new InfoUsuario();
                            user.setUsuarioId(usuario_id);
                            // An empty avatar leaves the InfoUsuario value unset.
                            if (!response.getString("avatar").isEmpty()){
                                user.setAvatar(response.getString("avatar"));
                            }
                            user.setCidade(response.getString("cidade"));
                            user.setCidadeId(response.getString("cidade_id"));
                            user.setIdade(response.getString("idade"));
                            user.setNascShow(response.getString("nasc_show"));
                            user.setNome(response.getString("nome"));
                            // The category from carregarDados is both the last and the current
                            // category of the header.
                            user.setLastCategoria(categoria_id);
                            user.setCategoriaAtual(categoria_id);
                            // Collected across all categories and attached to the header only when
                            // at least one entry was kept.
                            ArrayList<Recomendacoes> recomendacoes = new ArrayList<Recomendacoes>();
                            if (response.has("categorias")) {
                                // Clearing before refilling leaves exactly the categories from
                                // this response.
                                CATEGORIAS_ESTEIRA.clear();
                                JSONArray categorias = response.getJSONArray("categorias");
                                for (int i = 0; i < categorias.length(); i++) {
                                    JSONObject categoria = categorias.getJSONObject(i);
                                    categorias.getJSONObject(i).getJSONArray("emblemas");
                                    ArrayList<Referencia> referencia = new ArrayList<Referencia>();
                                    // Each category must carry "referencias", "recomendacoes" and
                                    // a "medalha" object with the keys read here. A missing key
                                    // throws, and the catch at the end then skips both the header
                                    // and the post request.
                                    JSONArray referencias = categorias.getJSONObject(i).getJSONArray("referencias");
                                    for (int k = 0; k < referencias.length(); k++) {
                                        Referencia ref = new Referencia();
                                        ref.setAvatar(referencias.getJSONObject(k).getString("avatar"));
                                        ref.setNomeUsuario(referencias.getJSONObject(k).getString("nome_usuario"));
                                        ref.setDatahora(referencias.getJSONObject(k).getString("datahora"));
                                        ref.setQtPosts(referencias.getJSONObject(k).getString("qt_posts"));
                                        ref.setMedalha(referencias.getJSONObject(k).getJSONObject("medalha").getString("logo"));
                                        ref.setCredibilidadeUser(referencias.getJSONObject(k).getString("credibilidade_user"));
                                        referencia.add(ref);
                                    }
                                    CategoriaEsteira categoriaEsteira = new CategoriaEsteira();
                                    categoriaEsteira.setUsuarioId(usuario_id);
                                    categoriaEsteira.setCategoriaId(categoria.getString("categoria_id"));
                                    categoriaEsteira.setImgCategoria(categoria.getString("img_categoria"));
                                    categoriaEsteira.setNomeCategoria(categoria.getString("nome_categoria"));
                                    // Optional image fields are set only when present and
                                    // non-empty.
                                    if (categoria.has("nome_img_categoria")) {
                                        if (!categoria.getString("nome_img_categoria").isEmpty()) {
                                            categoriaEsteira.setNomeImgCategoria(categoria.getString("nome_img_categoria"));
                                        }
                                    }
                                    if (categoria.has("img_categoria_sem_url")) {
                                        if (!categoria.getString("img_categoria_sem_url").isEmpty()) {
                                            categoriaEsteira.setImgCategoriaSemUrl(categoria.getString("img_categoria_sem_url"));
                                        }
                                    }
                                    categoriaEsteira.setNextPunicao(categoria.getString("next_punicao"));
                                    categoriaEsteira.setMedalha(categoria.getJSONObject("medalha").getString("logo"));
                                    categoriaEsteira.setNomeMedalha(categoria.getJSONObject("medalha").getString("nome"));
                                    categoriaEsteira.setPontos(categoria.getJSONObject("medalha").getString("pontos"));
                                    categoriaEsteira.setComeco(categoria.getJSONObject("medalha").getString("comeco"));
                                    categoriaEsteira.setLimite(categoria.getJSONObject("medalha").getString("limite"));
                                    categoriaEsteira.setNivel(categoria.getJSONObject("medalha").getString("nivel"));
                                    categoriaEsteira.setReferencia(referencia);

                                    CATEGORIAS_ESTEIRA.add(categoriaEsteira);

                                    //RECOMENDACOES
                                    JSONArray rec = categorias.getJSONObject(i).getJSONArray("recomendacoes");
                                    for (int n = 0; n < rec.length(); n++) {
                                        JSONObject recom = rec.getJSONObject(n);
                                        // Entries with a null establishment id are skipped. Each
                                        // kept recommendation gets the id of its enclosing
                                        // category.
                                        if (!recom.isNull("estabelecimento_id")) {
                                            Recomendacoes r = new Recomendacoes();
                                            r.setCategoriaId(categorias.getJSONObject(i).getString("categoria_id"));
                                            r.setEstabelecimentoId(recom.getString("estabelecimento_id"));
                                            r.setEstabelecimentoNome(recom.getString("estabelecimento_nome"));
                                            r.setFachada(recom.getString("fachada"));
                                            r.setFachadaTipo(recom.getString("fachada_tipo"));
                                            r.setLogo(recom.getString("logo"));
                                            r.setMedia(recom.getString("media"));
                                            r.setUsuarioNome(recom.getString("usuario_nome"));
                                            r.setEndereco(recom.getString("estabelecimento_endereco"));
                                            r.setDias(recom.getString("dias"));
                                            recomendacoes.add(r);
                                        }
                                    }

                                }
                                user.setCategoriasEsteira(CATEGORIAS_ESTEIRA);

                                if (recomendacoes.size() > 0) {
                                    user.setRecomendacoes(recomendacoes);
                                }
                            }
                            // The header is appended after the rows already in the list, which in
                            // a normal load means after the placeholder. showLoadIcon below then
                            // moves the placeholder back to the end.
                            DADOS_ADAPTER.add(user);
                        }
                        // The order matters: refresh the list, drop old feed rows and reset the
                        // offset, move the placeholder to the end, then request page one.
                        showAdapter();
                        limparFeedsDaCategoria();
                        showLoadIcon();
                        getUserPosts(categoria_id, filtrarPor, 0, usuario_id);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the placeholder stays and no posts are requested.
                    Network.BasicNetworkPerformRequest(error);
                }
            });

            String tag_json_obj = "get_user_info";
            jr.setTag(tag_json_obj);
            jr.setRetryPolicy(Network.timeOutConexao());
            queue.add(jr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void resetAdapter(){
        if (activity!=null && activity.getSupportFragmentManager()!=null ){
            my_recycler_view.setAdapter(mAdapter);
            my_recycler_view.invalidate();
        }
    }

    public void showAdapter (){
        if (mAdapter==null) {
            carregarDadosIniciaisDoAdapter();
        } else {
            // Rows may have been appended, so the whole list is refreshed.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void carregarDadosIniciaisDoAdapter () {
        DADOS_ADAPTER.remove(avisoPaginacao);
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        DADOS_ADAPTER.add(avisoPaginacao);
        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Requests one page of posts and appends a FeedsPaginaEu row per item. An offset of 0 starts a
     * category; later calls pass countFeedsUltimos.
     */
    private void getUserPosts (final String categoria_id, final String filtro, int offset, final String usuario_id) {
        if (queue != null) {
            // Only the newest posts request stays pending, so switching category drops a page
            // still pending for the previous one.
            queue.cancelAll("get_user_posts");
        }
        try {
            String url = Path.getEnderecoWebservice()+"/wb/get_user_posts?categoria="+categoria_id+"&filtro="+filtro+"&offset="+offset+"&usuario_id="+usuario_id+"&hash="+usuario.getHashWebservice();
            URL url1 = new URL(url);
            URL url2 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef()).toURL();
            Log.d("...", "url.toString(): " + url2.toString());

            JSONObject parametros = new JSONObject();

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url2.toString(), parametros, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("resultado")) {
                            // The placeholder is removed before rows are appended, so it never
                            // sits between pages.
                            hideLoadIcon();
                            JSONArray dados = response.getJSONArray("resultado");

                            for (int i = 0; i < dados.length(); i++) {
                                JSONObject dd = dados.getJSONObject(i);
                                FeedsPaginaEu feedsPaginaEu = new FeedsPaginaEu();
                                // Each row records the filter and category it was loaded with.
                                feedsPaginaEu.setFiltro(filtro);
                                feedsPaginaEu.setTipo(dd.getString("tipo"));
                                feedsPaginaEu.setCategoriaID(categoria_id);
                                // The item id key depends on the type: "checkpoint" reads
                                // "item_id", and any other type t reads "t_id", so tipo "foto"
                                // reads "foto_id".
                                if (dd.getString("tipo").equals("checkpoint")) {
                                    feedsPaginaEu.setItemId(dd.getString("item_id"));
                                } else {
                                    feedsPaginaEu.setItemId(dd.getString(dd.getString("tipo")+"_id"));
                                }
                                // The literal text "null" is treated like an empty critique.
                                if (dd.getString("critica").length()>0 && !dd.getString("critica").equals("null")){
                                    feedsPaginaEu.setCritica(dd.getString("critica"));
                                } else {feedsPaginaEu.setCritica("");}
                                // estabelecimento_id and estabelecimento_nome are required. A
                                // missing one throws and ends the loop, and rows added before it
                                // stay in the list.
                                feedsPaginaEu.setEstabelecimentoId(dd.getString("estabelecimento_id"));
                                feedsPaginaEu.setEstabelecimentoNome(dd.getString("estabelecimento_nome"));
                                // The optional fields below are copied only when present and, for
                                // most of them, non-empty.
                                if (dd.has("estabelecimento_rua") && dd.getString("estabelecimento_rua").length()>0){feedsPaginaEu.setEstabelecimentoRua(dd.getString("estabelecimento_rua")); } else {feedsPaginaEu.setEstabelecimentoRua("");}
                                if (dd.has("estabelecimento_logo")){if (dd.getString("estabelecimento_logo").length()>0){feedsPaginaEu.setEstabelecimentoLogo(dd.getString("estabelecimento_logo")); }}
                                if (dd.has("foto")){if (dd.getString("foto").length()>0){feedsPaginaEu.setFoto(dd.getString("foto")); }}
                                if (dd.has("url")){if (dd.getString("url").length()>0){feedsPaginaEu.setUrl(dd.getString("url")); }}
                                if (dd.has("foto_h")){if (dd.getString("foto_h").length()>0){feedsPaginaEu.setFotoH(dd.getString("foto_h")); }}
                                if (dd.has("foto_ratio")){if (dd.getString("foto_ratio").length()>0){feedsPaginaEu.setFotoRatio(dd.getString("foto_ratio")); }}
                                if (dd.has("nome_autor")){if (dd.getString("nome_autor").length()>0){feedsPaginaEu.setNomeAutor(dd.getString("nome_autor")); }}
                                if (dd.has("foto_autor")){if (dd.getString("foto_autor").length()>0){feedsPaginaEu.setFotoAutor(dd.getString("foto_autor")); }}
                                if (dd.has("medalha_autor")){if (dd.getString("medalha_autor").length()>0){feedsPaginaEu.setMedalhaAutor(dd.getString("medalha_autor")); }}
                                if (dd.has("id_autor")){if (dd.getString("id_autor").length()>0){feedsPaginaEu.setIdAutor(dd.getString("id_autor")); }}
                                if (dd.has("estrela")){if (dd.getString("estrela").length()>0){feedsPaginaEu.setEstrela(dd.getString("estrela")); }}
                                if (dd.has("item_data")){if (dd.getString("item_data").length()>0){feedsPaginaEu.setItemData(dd.getString("item_data")); }}
                                if (dd.has("item_data_f")){if (dd.getString("item_data_f").length()>0){feedsPaginaEu.setItemDataF(dd.getString("item_data_f")); }}
                                if (dd.has("cred")){if (dd.getString("cred").length()>0){feedsPaginaEu.setCred(dd.getString("cred")); }}
                                if (dd.has("cred_sinal")){if (dd.getString("cred_sinal").length()>0){feedsPaginaEu.setCredSinal(dd.getString("cred_sinal")); }}
                                if (dd.has("tipo")){if (dd.getString("tipo").length()>0){feedsPaginaEu.setTipo(dd.getString("tipo")); }}
                                if (dd.has("ref")){if (dd.getString("ref").length()>0){feedsPaginaEu.setRef(dd.getString("ref")); }}
                                if (dd.has("is_dono")){if (dd.getString("is_dono").length()>0){feedsPaginaEu.setIsDono(dd.getString("is_dono")); }}
                                if (dd.has("media_ck")){if (dd.getString("media_ck").length()>0){feedsPaginaEu.setMedia(dd.getString("media_ck")); }}
                                // isVotado is "1" when cred_sinal is "-" and "2" otherwise.
                                if (dd.has("cred_sinal")){feedsPaginaEu.setIsVotado(dd.getString("cred_sinal").equals("-") ? "1":"2");}
                                // last_act and quant_mais are required keys.
                                feedsPaginaEu.setLastAc(dd.getJSONArray("last_act"));
                                feedsPaginaEu.setQuantMais(dd.getString("quant_mais"));
                                if (dd.has("tipo_checkpoint")){feedsPaginaEu.setTipoCheckpoint(dd.getString("tipo_checkpoint"));}
                                if (dd.has("item_data_dia")){feedsPaginaEu.setNomeDiaDaSemana(dd.getString("item_data_dia"));}
                                if (dd.has("attr")){feedsPaginaEu.setAtt(dd.getString("attr")); }
                                if (dd.has("attr_name")){feedsPaginaEu.setAtrName(dd.getString("attr_name")); }
                                if (dd.has("attr_star")){feedsPaginaEu.setAtrStars(dd.getString("attr_star")); }
                                if (dd.has("attr_cor")){feedsPaginaEu.setAtrCor(dd.getString("attr_cor")); }
                                if (dd.has("attr_left")){feedsPaginaEu.setAtrLeft(dd.getString("attr_left")); }
                                if (dd.has("attr_right")){feedsPaginaEu.setAtrRight(dd.getJSONArray("attr_right")); }
                                if (dd.has("titulo")){feedsPaginaEu.setTitulo(dd.getString("titulo"));}
                                if (dd.has("dia_da_semana_index")){feedsPaginaEu.setIndexDiaDaSemana(dd.getString("dia_da_semana_index"));}
                                DADOS_ADAPTER.add(feedsPaginaEu);
                                // Each appended feed row moves the next page's offset forward by
                                // one.
                                countFeedsUltimos += 1;
                            }
                            // Reopens paging, so the next scroll to the end can request the
                            // following page.
                            loading = true;
                            showAdapter();

                        } else { //Sem resultado, remover conteudo existente
                            // The placeholder is removed. Feed items are cleared only when no
                            // page has been loaded yet; follow-up pages keep the loaded items.
                            hideLoadIcon();
                            if (countFeedsUltimos == 0) {
                                limparFeedsDaCategoria();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                    // On error the placeholder row is dropped and paging reopens, so the next
                    // scroll to the end tries the same offset again.
                    DADOS_ADAPTER.remove(avisoPaginacao);
                    mAdapter.notifyDataSetChanged();
                    loading = true;
                }
            });

            String tag_json_obj = "get_user_posts";
            jr.setTag(tag_json_obj);
            jr.setRetryPolicy(Network.timeOutConexao());
            queue.add(jr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches category or filter: drops the loaded feed rows and resets the offset, cancels any
     * pending page, shows the placeholder, and requests page one. For the owner it also records
     * the visit.
     */
    public void carregarFeeds (String categoria_id, String filtro){
        limparFeedsDaCategoria();
        filtrarPor = filtro;
        atualCategoriaId = categoria_id;
        queue.cancelAll("get_user_posts");
        showLoadIcon();
        // Requires the header row, because user stays null until a get_user_info response with
        // "nome" arrives.
        user.setCategoriaAtual(categoria_id);
        getUserPosts(categoria_id, filtro, 0, USUARIO_ID);
        setCategoriaVisita(categoria_id);
    }

    /**
     * Removes every FeedsPaginaEu row and resets the offset. i advances only for kept rows, so
     * each notifyItemRemoved uses the row's current position: for [header, feed, feed,
     * placeholder], both removals report position 1.
     */
    public void limparFeedsDaCategoria () {
        int i = 0;
        countFeedsUltimos = 0;
        Iterator it = DADOS_ADAPTER.iterator();
        while (it.hasNext()) {
            Object current = it.next();
            if (current instanceof FeedsPaginaEu) {
                it.remove();
                mAdapter.notifyItemRemoved(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Removes placeholder rows and, when an adapter is set, appends a fresh placeholder at the
     * end, so it follows the loaded rows.
     */
    private void showLoadIcon () {
        int i=0;
        Iterator it = DADOS_ADAPTER.iterator();
        while (it.hasNext()) {
            Object current = it.next();
            if (current instanceof AvisoAdapter) {
                it.remove();
                mAdapter.notifyItemRemoved(i);
            }
            i++;
        }
        if (mAdapter!=null){
            avisoPaginacao = new AvisoAdapter();
            avisoPaginacao.setTipoAviso("load_icon_paginacao");
            DADOS_ADAPTER.add(avisoPaginacao);
            mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);
        }
    }

    /**
     * Removes every AvisoAdapter row and notifies the adapter for each one.
     */
    private void hideLoadIcon () {
        int i=0;
        Iterator it = DADOS_ADAPTER.iterator();
        while (it.hasNext()) {
            Object current = it.next();
            if (current instanceof AvisoAdapter) {
                it.remove();
                mAdapter.notifyItemRemoved(i);
            }
            i++;
        }
    }

    /**
     * Owner only: tells the server which category was just opened, sending the category id and the
     * hash. The response is ignored and an error is only logged.
     */
    private void setCategoriaVisita (String categoria_id){
        if (isDonoPerfil) {
            try {
                String url = Path.getEnderecoWebservice() + "/wb/set_categoria_visita?cat=" + categoria_id + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL url1 = new URL(url);
                URL url2 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef()).toURL();

                JSONObject parametros = new JSONObject();

                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url2.toString(), parametros, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
                String tag_json_obj = "set_categoria_visita2";
                jr.setTag(tag_json_obj);
                jr.setRetryPolicy(Network.timeOutConexao());
                queue.add(jr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles results from screens started by this fragment. Only resultCode 4554 with extras is
     * acted on, and the action is chosen by the "acao" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("...","requestCode: "+requestCode+" resultCode: "+resultCode+" data: "+data);

        if (resultCode==4554) {
            Bundle b = data.getExtras();
            if (b!=null) {
                String acao = b.getString("acao", "");
                String itemId = b.getString("itemId", "");
                String tipo = b.getString("tipo", "");
                // position indexes DADOS_ADAPTER and defaults to 0.
                int position = b.getInt("position", 0);
                if (acao.equals("remover")) {
                    removerFeed(itemId, tipo, position);
                } else if (acao.equals("denuncia")) {
                    // Reports the item through Feeds.denunciarItem without changing the list.
                    Feeds.denunciarItem(itemId, tipo, usuario.getHashWebservice(), activity);
                } else if (acao.equals("fechar_normal")) {
                    Log.d("...","position: "+position);
                    Log.d("...","b.getString(quantMais): "+b.getString("quantMais"));
                    Log.d("...","b.getString(isVotado): "+b.getString("isVotado"));
                    Log.d("...","b.getString(lastAc): "+b.getString("lastAc"));
                    // The row at position must be a FeedsPaginaEu, or the cast throws
                    // ClassCastException. Its counters and last activity are replaced from the
                    // extras, and only that row is redrawn.
                    FeedsPaginaEu feed = (FeedsPaginaEu) DADOS_ADAPTER.get(position);
                    feed.setQuantMais(b.getString("quantMais"));
                    feed.setIsVotado(b.getString("isVotado"));
                    try {
                        // lastAc arrives as JSON text and is parsed back into an array. Bad text
                        // is logged, and the previous array stays.
                        feed.setLastAc(new JSONArray(b.getString("lastAc")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Position 0, or any position at or past the end, triggers a full reload instead of a single
     * removal. For example, with 5 rows, position 5 clears the list, asks the server to delete the
     * item and restarts the chain. Any other position removes only that row. The delete request is
     * sent in both cases.
     */
    public void removerFeed(String itemId, String tipo, int position) {
        if (mAdapter!=null) {
            if (position >= DADOS_ADAPTER.size() || position==0){
                DADOS_ADAPTER.clear();
                mAdapter.notifyDataSetChanged();
                Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
                showAdapter();
                // The reload starts with a placeholder row, and the request chain fills in the
                // rest.
                showLoadIcon();
                carregarDadosDoWebservice(USUARIO_ID);
            } else {
                DADOS_ADAPTER.remove(position);
                mAdapter.notifyItemRemoved(position);
                Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
            }
        }
    }

    /**
     * Removes each FragmentRecomendacoes listed by this fragment's manager, committing through the
     * activity's support manager.
     */
    private void clearFragments(){
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments!=null){
            if (activity!=null){
                for(int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof FragmentRecomendacoes) {
                        activity.getSupportFragmentManager().beginTransaction()
                                .remove(fragments.get(i)).commit();
                    }
                }
            }
        }
    }

    /**
     * Opens another user's profile through the host, which must be an ActivityGlobal or the cast
     * throws ClassCastException.
     */
    public void abrirVisitante(String usuario_id) {
        Global.getIntance();
        ((ActivityGlobal)activity).fragmentEu(usuario_id, false,true);
    }

    /**
     * Delegates to ActivityGlobal.fragmentReferencia with the given id and type, so the same cast
     * rule applies.
     */
    public void abrirRecomendacoes(String id, String tipo) {
        ((ActivityGlobal)activity).fragmentReferencia(id, tipo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Recycles the rows, so the header's penalty countdown is cancelled with the view.
        my_recycler_view.setAdapter(null);
        super.onDestroyView();

        // Removes the "topo" fragment added by exibirTopo, so a later page shows its own top bar.
        // commitAllowingStateLoss lets this run even after the state is saved.
        if (getActivity()!=null){
            FragmentTopo topo = (FragmentTopo)getActivity().getSupportFragmentManager().findFragmentByTag("topo");
            if (topo!=null && getActivity()!=null ) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(topo).commitAllowingStateLoss();
            }
        }
    }
}
