/*
 * Shows one user's profile page as a RecyclerView list: a header row with the user's data,
 * categories and recommendations, followed by that user's posts in pages, with a loading row at
 * the end while a request runs. A load chains three Volley GETs: the last visited category, then
 * the user info, then the first page of posts at offset 0. Scrolling to the end fetches the next
 * page, using the number of posts already loaded as the offset. DADOS_ADAPTER holds the rows and
 * the static fields hold the profile id, category and filter for every instance. newInstance must
 * run before the view is created, because onViewCreated reads the profile id it stores.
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

public class FragmentPaginaEu extends Fragment {
    /**
     * Id of the profile being shown, set through newInstance/resetArgument. It is static, so it is
     * set before any instance has a view, and every instance reads the same value.
     */
    private static String USUARIO_ID = "0";

    private RecyclerView my_recycler_view = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    private RequestQueue queue = null;
    private Usuario usuario = null;
    /**
     * Created only by carregarDadosIniciaisDoAdapter; onAttach and removerFeed treat null as "no
     * list built yet".
     */
    public EuAdapter mAdapter = null;
    /**
     * True when the logged-in user's id equals USUARIO_ID. It decides the filter, is passed to
     * EuAdapter, and gates setCategoriaVisita.
     */
    private boolean isDonoPerfil = false;

    /**
     * Mixed row list: an InfoUsuario header, FeedsPaginaEu posts and AvisoAdapter loading rows.
     * Every change here is followed by a notify call on mAdapter so the RecyclerView stays in
     * step.
     */
    public  ArrayList<Object> DADOS_ADAPTER = null;

    /**
     * Cleared and refilled on each user-info response with one entry per element of its
     * "categorias" array.
     */
    private ArrayList<CategoriaEsteira> CATEGORIAS_ESTEIRA = new ArrayList<>();

    /**
     * Recomputed on every scroll event and used only for the end-of-list test in onScrolled.
     */
    int visibleItemCount = 0, pastVisiblesItems = 0, totalItemCount = 0;
    /**
     * Guard against overlapping page requests. onScrolled sets it to false when it asks for a
     * page. A response carrying "resultado" or a network error sets it back to true.
     */
    boolean loading = true;
    /**
     * Static and written by newInstance; onViewCreated uses a local of the same name taken from
     * CompatibilidadeDia instead.
     */
    static int diaDaSemana;

    /**
     * Public and static: the category and filter survive from one instance to the next unless
     * reassigned; a visitor gets "eu" and the owner's view resets it to "todos".
     */
    public static String atualCategoriaId = "0";
    public static String filtrarPor = "todos";
    /**
     * Number of posts appended since the last limparFeedsDaCategoria. It is also the offset of the
     * next page: after a first page of 10 posts the next request sends offset=10. While it is 0,
     * scrolling requests nothing.
     */
    int countFeedsUltimos = 0;

    static FragmentManager fragmentManager ;

    /**
     * The most recently added loading row. carregarDadosIniciaisDoAdapter and the error listener
     * remove it by reference.
     */
    AvisoAdapter avisoPaginacao = null;
    /**
     * Header row built from the last user-info response. carregarFeeds dereferences it, so it must
     * exist before a category is chosen.
     */
    InfoUsuario user = null;

    /**
     * Captured in onCreateView; the footer lookup, adapter creation and activity casts below rely
     * on it.
     */
    FragmentActivity activity = null;
    Global aplicacao = null;
    /**
     * Visited user id as given to newInstance, returned by getUsuarioVisitado. Kept separately
     * from USUARIO_ID.
     */
    static String usuarioId;

    SwipeRefreshLayout mPullToRefreshView = null;

    @Override
    public void onAttach(Context context) {
        // If this instance already built a list, re-attaching drops FragmentRecomendacoes children
        // and empties the rows so nothing stale shows before the next load. DADOS_ADAPTER is never
        // null here, because mAdapter is only created after the list.
        super.onAttach(context);

        if(mAdapter != null) {
            clearFragments();
            DADOS_ADAPTER.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the id and day in static fields, not in fragment arguments, so the values apply to
     * whichever instance creates its view next.
     */
    public static FragmentPaginaEu newInstance(String usuarioIdVisitado, int dia) {
        FragmentPaginaEu fragmentPaginaEu = new FragmentPaginaEu();
        usuarioId = usuarioIdVisitado;
        diaDaSemana = dia;
        // The new fragment is not attached yet, so getActivity() is null inside resetArgument and
        // the call only sets USUARIO_ID.
        fragmentPaginaEu.resetArgument(usuarioId);
        return fragmentPaginaEu;
    }

    public String getUsuarioVisitado() {
        return usuarioId;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_eu_lista, null);

        activity = getActivity();

        return view;
    }

    /**
     * Sets the static USUARIO_ID. When attached, it also forwards the id to the fragment
     * registered under the tag "PAGINA_EU" before assigning it here.
     */
    public void resetArgument(String id_usuario) {
        // Repassa o novo id ao fragment registrado como PAGINA_EU
        if (getActivity()!=null && getActivity().getSupportFragmentManager()!=null) {
            FragmentPaginaEu fragment_contato = (FragmentPaginaEu) getActivity().getSupportFragmentManager().findFragmentByTag("PAGINA_EU");
            if (fragment_contato!=null) {
                fragment_contato.resetArgument(id_usuario);
            }
        }

        USUARIO_ID = id_usuario;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getArguments();

        // The request queue comes from the Global singleton, so the cancelAll calls below also
        // reach requests queued by other instances with the same tags.
        aplicacao   = Global.getIntance();
        queue = aplicacao.getRequestQueue();

        // Supplies the logged-in user's id, used for the owner test, and the hash appended to
        // every webservice URL.
        usuario = new Usuario(getActivity());

        my_recycler_view = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        my_recycler_view.setLayoutManager(mLayoutManager);

        // With a null USUARIO_ID no row list or adapter is built and no request is sent; only the
        // refresh and scroll listeners are installed.
        if (USUARIO_ID!=null) {
            // This local shadows the static diaDaSemana, so exibirTopo receives the current day
            // index, not the one passed to newInstance.
            int diaDaSemana = CompatibilidadeDia.getIndexDia();

            exibirTopo(diaDaSemana, USUARIO_ID);
            DADOS_ADAPTER = new ArrayList<Object>();

            // isDonoPerfil must be settled before carregarDadosIniciaisDoAdapter, because
            // EuAdapter receives it when constructed. Visitors always get the "eu" filter; owners
            // get "todos".
            if (usuario.getIdUserLogado().equals(USUARIO_ID)) {
                this.isDonoPerfil = true;
                filtrarPor = "todos";
            } else {
                this.isDonoPerfil = false;
                filtrarPor = "eu";
            }

            // Builds the list with a single loading row and attaches a fresh EuAdapter before any
            // network result arrives, so the spinner shows at once.
            carregarDadosIniciaisDoAdapter();
            // Starts the request chain: last category, then user info, then the first page of
            // posts.
            carregarDadosDoWebservice(USUARIO_ID);
        }
        mPullToRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        // The spinner's arrow and background colours follow the current day index through
        // CoresDinamicas.
        mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));

        // set background color for refresh button
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));
        // listen refresh event
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 200 ms the spinner is stopped and a full reload starts; the list's own
                // loading row then shows progress.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // stop refresh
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

                // Despite its name, ultimoVisivel holds the first visible position.
                int ultimoVisivel = ((LinearLayoutManager) my_recycler_view.getLayoutManager()).findFirstVisibleItemPosition();

                visibleItemCount = mLayoutManager.getChildCount();
                pastVisiblesItems = ultimoVisivel;
                totalItemCount = mLayoutManager.getItemCount();

                // Requests the next page when the last row is on screen. For example, 5 visible
                // children starting at position 15 in a 20-row list gives 5 + 15 >= 20. The
                // request goes out only if no page request is pending and at least one post has
                // already been loaded.
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (countFeedsUltimos > 0) {
                            loading = false;

                            showLoadIcon();
                            // The global current category is refreshed before each page so other
                            // screens read the category being paged.
                            aplicacao.setCategoriaAtualEu(atualCategoriaId);
                            getUserPosts(atualCategoriaId, filtrarPor, countFeedsUltimos, USUARIO_ID);
                        }
                    }
                }
            }
        });

        // Marks the profile tab as selected in the footer fragment, when one is registered under
        // "RODAPE".
        FragmentRodape rodape = (FragmentRodape) activity.getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (rodape!=null) {
            rodape.selecionarPagina("paginaEu");
        }
    }

    /**
     * Full reload, used by pull-to-refresh. It requires onViewCreated to have built DADOS_ADAPTER
     * and mAdapter.
     */
    public void startLoadWebservice() {
        DADOS_ADAPTER.clear();
        mAdapter.notifyDataSetChanged();

        // colocamos o icone de load outra vez
        DADOS_ADAPTER.remove(avisoPaginacao);

        // icone de loading na tela
        avisoPaginacao = new AvisoAdapter();
        // The list is empty at this point, so the remove above changes nothing.
        // carregarDadosIniciaisDoAdapter below then replaces this row with a fresh one and
        // attaches a new EuAdapter, so the reload starts from a list holding only one loading row.
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        DADOS_ADAPTER.add(avisoPaginacao);

        mAdapter.notifyItemChanged(0, DADOS_ADAPTER.size());

        // Dados iniciais
        carregarDadosIniciaisDoAdapter();
        carregarDadosDoWebservice(USUARIO_ID);
    }

    /**
     * First step of the load. It asks the server for the last category this user visited and
     * passes it to carregarDados. A null id sends nothing.
     */
    private void carregarDadosDoWebservice(String idUsuario) {
        if (idUsuario!=null) {

            try {
                String url = Path.getEnderecoWebservice() + "/wb/getUltimaCategoriaVisitada?" + "usuario_id="+idUsuario+"&hash="+usuario.getHashWebservice();
                URL host = new URL(url);
                // The multi-argument java.net.URI constructor quotes characters that are illegal
                // in each component, such as spaces in a query value. A URL that fails to parse is
                // only printed, and no request is queued. The other requests in this class build
                // their URLs the same way.
                URL _url = new URI(host.getProtocol(), host.getUserInfo(), host.getHost(), host.getPort(), host.getPath(), host.getQuery(), host.getRef()).toURL();


                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, _url.toString(), new JSONObject(),

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Without "resultado" the chain stops here, and the loading
                                    // row added earlier stays on screen.
                                    if (response.has("resultado")) {
                                        JSONObject resultado = response.getJSONObject("resultado");
                                        String lastCategoria = resultado.getString("last_categoria");

                                        carregarDados(lastCategoria);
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

                // The tag is set for this request, but no cancelAll for it appears in this class.
                postRequest.setTag("getUltimaCategoriaVisitada");
                postRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(postRequest);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Second step. It settles the current category, stores it in the fragment's static field and
     * in Global, then asks for the user info.
     */
    private void carregarDados(final String lastCat) {
        String vLastCat = lastCat;

        // An empty last_categoria falls back to category "6".
        if (vLastCat.isEmpty()) {
            // categoria padrao
            vLastCat = "6";
        }

        atualCategoriaId = vLastCat;
        aplicacao.setCategoriaAtualEu(atualCategoriaId);

        getDadosDoUsuario(USUARIO_ID, vLastCat);
    }

    private void getDadosDoUsuario(final String usuario_id, final String categoria_id) {
        // Volley's cancelAll drops queued or running requests with this tag without delivering
        // their responses, so only the newest user-info reply is processed.
        if (queue!=null) {
            queue.cancelAll("get_user_info");
        }

        try {
            String url = Path.getEnderecoWebservice() + "/wb/get_user_info?profile=1&usuario_id=" + usuario_id + "&filtro=todos&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
            URL host = new URL(url);
            URL _url = new URI(host.getProtocol(), host.getUserInfo(), host.getHost(), host.getPort(), host.getPath(), host.getQuery(), host.getRef()).toURL();

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, _url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The header is built only when the reply carries "nome".
                                // Otherwise no header row is added, but the posts are still
                                // requested below.
                                if (response.has("nome")) {
                                    user = new InfoUsuario();
                                    user.setUsuarioId(usuario_id);

                                    // The avatar is left unset when the server sends an empty
                                    // string.
                                    if (!response.getString("avatar").isEmpty()) {
                                        user.setAvatar(response.getString("avatar"));
                                    }

                                    user.setCidade(response.getString("cidade"));
                                    user.setCidadeId(response.getString("cidade_id"));
                                    Log.d("...", "idade: " + response.getString("idade"));
                                    user.setIdade(response.getString("idade"));
                                    user.setNascShow(response.getString("nasc_show"));
                                    user.setNome(response.getString("nome"));

                                    user.setLastCategoria(categoria_id);
                                    user.setCategoriaAtual(categoria_id);

                                    ArrayList<Recomendacoes> recomendacoes = new ArrayList<>();

                                    if (response.has("categorias")) {
                                        // The shared category list is emptied first, so repeated
                                        // loads do not pile up duplicate categories.
                                        CATEGORIAS_ESTEIRA.clear();
                                        JSONArray categorias = response.getJSONArray("categorias");

                                        for (int i = 0; i < categorias.length(); i++) {
                                            JSONObject dados_cat = categorias.getJSONObject(i);
                                            categorias.getJSONObject(i).getJSONArray("emblemas");
                                            ArrayList<Referencia> referencia = new ArrayList<>();
                                            JSONArray refs = categorias.getJSONObject(i).getJSONArray("referencias");

                                            // Every reference must carry all of these keys and a
                                            // "medalha" object with "logo"; a missing one throws
                                            // JSONException and ends the whole handler in the
                                            // outer catch.
                                            for (int i2 = 0; i2 < refs.length(); i2++) {
                                                Referencia ref = new Referencia();
                                                ref.setAvatar(refs.getJSONObject(i2).getString("avatar"));
                                                ref.setNomeUsuario(refs.getJSONObject(i2).getString("nome_usuario"));
                                                ref.setDatahora(refs.getJSONObject(i2).getString("datahora"));
                                                ref.setQtPosts(refs.getJSONObject(i2).getString("qt_posts"));
                                                ref.setMedalha(refs.getJSONObject(i2).getJSONObject("medalha").getString("logo"));
                                                ref.setCredibilidadeUser(refs.getJSONObject(i2).getString("credibilidade_user"));
                                                referencia.add(ref);
                                            }

                                            CategoriaEsteira cat_usu = new CategoriaEsteira();
                                            cat_usu.setUsuarioId(usuario_id);
                                            cat_usu.setCategoriaId(dados_cat.getString("categoria_id"));
                                            cat_usu.setImgCategoria(dados_cat.getString("img_categoria"));
                                            cat_usu.setNomeCategoria(dados_cat.getString("nome_categoria"));

                                            // These two image fields are optional: they are copied
                                            // only when present and non-empty.
                                            if (dados_cat.has("nome_img_categoria") && !dados_cat.getString("nome_img_categoria").isEmpty()) {
                                                cat_usu.setNomeImgCategoria(dados_cat.getString("nome_img_categoria"));
                                            }

                                            if (dados_cat.has("img_categoria_sem_url") && !dados_cat.getString("img_categoria_sem_url").isEmpty()) {
                                                cat_usu.setImgCategoriaSemUrl(dados_cat.getString("img_categoria_sem_url"));
                                            }

                                            cat_usu.setNextPunicao(dados_cat.getString("next_punicao"));
                                            cat_usu.setMedalha(dados_cat.getJSONObject("medalha").getString("logo"));
                                            cat_usu.setNomeMedalha(dados_cat.getJSONObject("medalha").getString("nome"));
                                            cat_usu.setPontos(dados_cat.getJSONObject("medalha").getString("pontos"));
                                            cat_usu.setComeco(dados_cat.getJSONObject("medalha").getString("comeco"));
                                            cat_usu.setLimite(dados_cat.getJSONObject("medalha").getString("limite"));
                                            cat_usu.setNivel(dados_cat.getJSONObject("medalha").getString("nivel"));
                                            cat_usu.setReferencia(referencia);

                                            CATEGORIAS_ESTEIRA.add(cat_usu);

                                            JSONArray recomendacoesWb = categorias.getJSONObject(i).getJSONArray("recomendacoes");
                                            for (int i2=0;i2<recomendacoesWb.length();i2++) {
                                                JSONObject dadosRecomendacao = recomendacoesWb.getJSONObject(i2);

                                                // Recommendations with a JSON null
                                                // estabelecimento_id are skipped. Each kept one is
                                                // tagged with the category it came from, so the list
                                                // mixes recommendations of all categories.
                                                if (!dadosRecomendacao.isNull("estabelecimento_id")) {
                                                    Recomendacoes rec = new Recomendacoes();
                                                    rec.setCategoriaId(categorias.getJSONObject(i).getString("categoria_id"));
                                                    rec.setEstabelecimentoId(dadosRecomendacao.getString("estabelecimento_id"));
                                                    rec.setEstabelecimentoNome(dadosRecomendacao.getString("estabelecimento_nome"));
                                                    rec.setFachada(dadosRecomendacao.getString("fachada"));
                                                    rec.setFachadaTipo(dadosRecomendacao.getString("fachada_tipo"));
                                                    rec.setLogo(dadosRecomendacao.getString("logo"));
                                                    rec.setMedia(dadosRecomendacao.getString("media"));
                                                    rec.setUsuarioNome(dadosRecomendacao.getString("usuario_nome"));
                                                    rec.setEndereco(dadosRecomendacao.getString("estabelecimento_endereco"));
                                                    rec.setDias(dadosRecomendacao.getString("dias"));

                                                    recomendacoes.add(rec);
                                                }
                                            }
                                        }

                                        user.setCategoriasEsteira(CATEGORIAS_ESTEIRA);

                                        // With no usable recommendation, setRecomendacoes is never
                                        // called on this header.
                                        if (recomendacoes.size()>0) {
                                            user.setRecomendacoes(recomendacoes);
                                        }
                                    }

                                    // The header is appended after whatever rows are already
                                    // there. On first load that is just the loading row.
                                    DADOS_ADAPTER.add(user);
                                }

                                showAdapter();
                                limparFeedsDaCategoria();

                                // Trace on first load: the list is [loading, header]. showLoadIcon
                                // removes the loading row at index 0 and appends a new one, giving
                                // [header, loading]. The posts reply then drops that row and
                                // appends the posts after the header.
                                showLoadIcon();
                                getUserPosts(categoria_id, filtrarPor, 0, usuario_id);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });

            postRequest.setTag("get_user_info");
            postRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(postRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reattaches the current adapter without rebuilding it. It does nothing until the fragment has
     * an activity reference from onCreateView.
     */
    public void resetAdapter() {
        if (activity!=null && activity.getSupportFragmentManager()!=null) {
            my_recycler_view.setAdapter(mAdapter);
            my_recycler_view.invalidate();
        }
    }

    /**
     * Without an adapter, builds one. Otherwise refreshes the whole list, since rows may have been
     * appended.
     */
    public void showAdapter() {
        if (mAdapter==null) {
            carregarDadosIniciaisDoAdapter();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the previous loading row and appends a new one at the end. It then creates a new
     * EuAdapter over DADOS_ADAPTER with the current isDonoPerfil and attaches it. DADOS_ADAPTER
     * must already exist.
     */
    private void carregarDadosIniciaisDoAdapter() {
        DADOS_ADAPTER.remove(avisoPaginacao);

        // icone de loading na tela
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        DADOS_ADAPTER.add(avisoPaginacao);

        // Child fragment manager, so fragments the rows create are scoped to this fragment.
        mAdapter = new EuAdapter(activity, DADOS_ADAPTER, this, isDonoPerfil, getChildFragmentManager());

        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Requests one page of posts for a category, filter and offset. On success it appends them
     * after the existing rows. Offset 0 is used after limparFeedsDaCategoria; a later page uses
     * countFeedsUltimos.
     */
    private void getUserPosts(final String categoria_id, final String filtro, final int offset, final String usuario_id) {
        // Only the latest page request survives, so switching category while a page is loading
        // does not mix results.
        if (queue!=null) {
            queue.cancelAll("get_user_posts");
        }
        try {
            String url = Path.getEnderecoWebservice() + "/wb/get_user_posts?categoria=" + categoria_id + "&filtro=" + filtro + "&offset=" + offset + "&usuario_id=" + usuario_id + "&hash="+usuario.getHashWebservice();

            URL host = new URL(url);
            URL _url = new URI(host.getProtocol(), host.getUserInfo(), host.getHost(), host.getPort(), host.getPath(), host.getQuery(), host.getRef()).toURL();

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, _url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.has("resultado")) {
                                    // The loading row is dropped before parsing, so posts land
                                    // directly after the rows already in the list.
                                    hideLoadIcon();

                                    JSONArray posts = response.getJSONArray("resultado");

                                    for (int i = 0; i < posts.length(); i++) {
                                        JSONObject dados = posts.getJSONObject(i);

                                        FeedsPaginaEu post_user = new FeedsPaginaEu();
                                        post_user.setFiltro(filtro);
                                        post_user.setTipo(dados.getString("tipo"));
                                        post_user.setCategoriaID(categoria_id);

                                        // The item id key depends on the post type: "checkpoint"
                                        // reads "item_id", and any other type T reads T + "_id".
                                        if (dados.getString("tipo").equals("checkpoint")) {
                                            post_user.setItemId(dados.getString("item_id"));
                                        } else {
                                            post_user.setItemId(dados.getString(dados.getString("tipo")+"_id"));
                                        }

                                        // org.json returns the text "null" for a JSON null, so
                                        // both that text and an empty string map to "".
                                        if (dados.getString("critica").length() > 0 && !dados.getString("critica").equals("null")) {
                                            post_user.setCritica(dados.getString("critica"));
                                        } else {
                                            post_user.setCritica("");
                                        }


                                        post_user.setEstabelecimentoId(dados.getString("estabelecimento_id"));
                                        post_user.setEstabelecimentoNome(dados.getString("estabelecimento_nome"));

                                        // The street is always set, to "" when missing. The
                                        // optional fields after it are set only when present and
                                        // non-empty, and otherwise keep FeedsPaginaEu's own
                                        // defaults.
                                        if (dados.has("estabelecimento_rua") && dados.getString("estabelecimento_rua").length() > 0) {
                                            post_user.setEstabelecimentoRua(dados.getString("estabelecimento_rua"));
                                        } else {
                                            post_user.setEstabelecimentoRua("");
                                        }

                                        if (dados.has("estabelecimento_logo") && dados.getString("estabelecimento_logo").length() > 0) {
                                            post_user.setEstabelecimentoLogo(dados.getString("estabelecimento_logo"));
                                        }

                                        if (dados.has("foto") && dados.getString("foto").length() > 0) {
                                            post_user.setFoto( dados.getString("foto"));
                                        }

                                        if (dados.has("url") && dados.getString("url").length() > 0) {
                                            post_user.setUrl(dados.getString("url"));
                                        }

                                        if (dados.has("foto_h") && dados.getString("foto_h").length() > 0) {
                                            post_user.setFotoH( dados.getString("foto_h"));
                                        }

                                        if (dados.has("foto_ratio") && dados.getString("foto_ratio").length() > 0) {
                                            post_user.setFotoRatio(dados.getString("foto_ratio"));
                                        }

                                        if (dados.has("nome_autor") && dados.getString("nome_autor").length() > 0) {
                                            post_user.setNomeAutor(dados.getString("nome_autor"));
                                        }

                                        if (dados.has("foto_autor") && dados.getString("foto_autor").length() > 0) {
                                            post_user.setFotoAutor(dados.getString("foto_autor"));
                                        }

                                        if (dados.has("medalha_autor") && dados.getString("medalha_autor").length() > 0) {
                                            post_user.setMedalhaAutor(dados.getString("medalha_autor"));
                                        }

                                        if (dados.has("id_autor") && dados.getString("id_autor").length() > 0) {
                                            post_user.setIdAutor(dados.getString("id_autor"));
                                        }

                                        if (dados.has("estrela") && dados.getString("estrela").length() > 0) {
                                            post_user.setEstrela(dados.getString("estrela"));
                                        }

                                        if (dados.has("item_data") && dados.getString("item_data").length() > 0) {
                                            post_user.setItemData(dados.getString("item_data"));
                                        }

                                        if (dados.has("item_data_f") && dados.getString("item_data_f").length() > 0) {
                                            post_user.setItemDataF(dados.getString("item_data_f"));
                                        }

                                        if (dados.has("cred") && dados.getString("cred").length() > 0) {
                                            post_user.setCred(dados.getString("cred"));
                                        }

                                        if (dados.has("cred_sinal") && dados.getString("cred_sinal").length() > 0) {
                                            post_user.setCredSinal(dados.getString("cred_sinal"));
                                        }

                                        if (dados.has("tipo") && dados.getString("tipo").length() > 0) {
                                            post_user.setTipo(dados.getString("tipo"));
                                        }

                                        if (dados.has("ref") && dados.getString("ref").length() > 0) {
                                            post_user.setRef(dados.getString("ref"));
                                        }

                                        if (dados.has("is_dono") && dados.getString("is_dono").length() > 0) {
                                            post_user.setIsDono(dados.getString("is_dono"));
                                        }

                                        if (dados.has("media_ck") && dados.getString("media_ck").length() > 0) {
                                            post_user.setMedia(dados.getString("media_ck"));
                                        }

                                        // Whenever cred_sinal is present, the vote state is
                                        // derived from it: "-" gives "1", and any other value,
                                        // including "", gives "2".
                                        if (dados.has("cred_sinal")) {
                                            post_user.setIsVotado(dados.getString("cred_sinal").equals("-") ? "1" : "2");
                                        }

                                        // last_act and quant_mais are required. If either is
                                        // missing, getJSONArray or getString throws, which stops
                                        // the loop, and the posts already appended from this page
                                        // stay.
                                        post_user.setLastAc(dados.getJSONArray("last_act"));
                                        post_user.setQuantMais(dados.getString("quant_mais"));

                                        if (dados.has("tipo_checkpoint")) {
                                            post_user.setTipoCheckpoint(dados.getString("tipo_checkpoint"));
                                        }

                                        if (dados.has("item_data_dia")) {
                                            post_user.setNomeDiaDaSemana(dados.getString("item_data_dia"));
                                        }


                                        if(dados.has("attr"))
                                            post_user.setAtt(dados.getString("attr"));

                                        if(dados.has("attr_name"))
                                            post_user.setAtrName(dados.getString("attr_name"));

                                        if(dados.has("attr_star"))
                                            post_user.setAtrStars(dados.getString("attr_star"));

                                        if(dados.has("attr_cor"))
                                            post_user.setAtrCor(dados.getString("attr_cor"));

                                        if(dados.has("attr_left"))
                                            post_user.setAtrLeft(dados.getString("attr_left"));

                                        if(dados.has("attr_right"))
                                            post_user.setAtrRight(dados.getJSONArray("attr_right"));

                                        if (dados.has("titulo")) {
                                            post_user.setTitulo(dados.getString("titulo"));
                                        }

                                        if (dados.has("dia_da_semana_index")) {
                                            post_user.setIndexDiaDaSemana(dados.getString("dia_da_semana_index"));
                                        }

                                        DADOS_ADAPTER.add(post_user);

                                        // Each appended post advances the offset of the next page
                                        // by one.
                                        countFeedsUltimos++;
                                    }

                                    // Re-arms scroll paging, and showAdapter refreshes the whole
                                    // list because many rows were appended at once.
                                    loading = true;
                                    showAdapter();
                                } else {
                                    // Feed items are cleared only when no page has been loaded
                                    // yet; follow-up pages keep the loaded items.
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

                    // On a network error the loading row is removed and paging is re-armed, so
                    // scrolling to the end again retries the same offset.
                    DADOS_ADAPTER.remove(avisoPaginacao);
                    mAdapter.notifyDataSetChanged();

                    loading = true;
                }
            });

            postRequest.setTag("get_user_posts");
            postRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(postRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to another category or filter. It clears the current posts, stores both values in
     * the static fields, cancels any page in flight and loads from offset 0. It requires the
     * header row (user) to exist.
     */
    public void carregarFeeds(String categoria, String filtTemp) {
        limparFeedsDaCategoria();

        filtrarPor = filtTemp;
        atualCategoriaId = categoria;

        queue.cancelAll("get_user_posts");
        showLoadIcon();
        // Keeps the header's current category in step with the one being listed.
        user.setCategoriaAtual(categoria);
        getUserPosts(categoria, filtrarPor, 0, USUARIO_ID);
        // Only the owner's choice is recorded on the server; for a visitor setCategoriaVisita
        // sends nothing.
        setCategoriaVisita(categoria);
    }

    /**
     * Removes every post row and resets the page offset. cont counts only the rows kept, so each
     * notifyItemRemoved uses the index the row had at removal. For [header, post, post, loading],
     * both removals notify index 1.
     */
    public void limparFeedsDaCategoria() {
        int cont = 0;
        countFeedsUltimos = 0;
        Iterator<Object> feeds1 = DADOS_ADAPTER.iterator();
        while(feeds1.hasNext()) {
            Object dados = feeds1.next();
            if (dados instanceof FeedsPaginaEu) {
                feeds1.remove();
                // Requires mAdapter whenever the list holds a post.
                mAdapter.notifyItemRemoved(cont);
            } else {
                cont++;
            }
        }
    }

    /**
     * Removes any loading rows, notifying at the iterator's running count. If an adapter exists,
     * it then appends one new loading row at the end, so a second call does not stack spinners.
     */
    private void showLoadIcon() {
        int cont = 0;
        Iterator<Object> feeds1 = DADOS_ADAPTER.iterator();
        while(feeds1.hasNext()) {
            Object dados = feeds1.next();
            if (dados instanceof AvisoAdapter) {
                feeds1.remove();
                mAdapter.notifyItemRemoved(cont);
            }
            cont++;
        }

        // Without an adapter no loading row is added.
        if (mAdapter!=null) {
            avisoPaginacao = new AvisoAdapter();
            avisoPaginacao.setTipoAviso("load_icon_paginacao");
            DADOS_ADAPTER.add(avisoPaginacao);

            mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);
        }
    }

    /**
     * Removes any loading rows, notifying at the iterator's running count. It uses mAdapter
     * whenever one is found.
     */
    private void hideLoadIcon() {
        int cont = 0;
        Iterator<Object> load = DADOS_ADAPTER.iterator();
        while(load.hasNext()) {
            Object dados = load.next();
            if (dados instanceof AvisoAdapter) {
                load.remove();
                mAdapter.notifyItemRemoved(cont);
            }
            cont++;
        }
    }

    public void exibirTopo(int indexDia, String usuarioId) {
    }

    /**
     * Fire-and-forget record of the owner's current category. The reply is ignored, and the
     * request carries only the category and the hash.
     */
    private void setCategoriaVisita(final String categoria) {
        if (this.isDonoPerfil) {
            try {
                String url = Path.getEnderecoWebservice() + "/wb/set_categoria_visita?cat=" + categoria + "&result=jsonp&json=normal&hash="+usuario.getHashWebservice();

                URL host = new URL(url);
                URL _urlc = new URI(host.getProtocol(), host.getUserInfo(), host.getHost(), host.getPort(), host.getPath(), host.getQuery(), host.getRef()).toURL();

                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, _urlc.toString(), new JSONObject(),

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });


                postRequest.setTag("set_categoria_visita2");
                postRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(postRequest);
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
        Log.d("...", "requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);

        // Only result code 4554 is handled; any other result is just logged. The extras select one
        // of three actions, and a missing position defaults to 0.
        if (resultCode == 4554) {
            Bundle arguments = data.getExtras();

            if (arguments != null) {
                String acao = arguments.getString("acao", "");
                String itemId = arguments.getString("itemId", "");
                String tipo = arguments.getString("tipo", "");
                int position = arguments.getInt("position", 0);

                if (acao.equals("remover")) {
                    // Removal goes through removerFeed, which also deletes the item on the server.
                    removerFeed(itemId, tipo, position);
                } else if (acao.equals("denuncia")) {
                    Feeds.denunciarItem(itemId, tipo, usuario.getHashWebservice(), activity);
                } else if (acao.equals("fechar_normal")) {
                    // Copies the vote state and last activity edited in the opened screen back
                    // into the row. The cast requires the row at this position to be a
                    // FeedsPaginaEu.
                    FeedsPaginaEu feed = (FeedsPaginaEu) DADOS_ADAPTER.get(position);
                    feed.setQuantMais(arguments.getString("quantMais"));
                    feed.setIsVotado(arguments.getString("isVotado"));

                    try {
                        // If lastAc is not valid JSON, the row keeps its old lastAc but is still
                        // redrawn with the other two fields.
                        feed.setLastAc(new JSONArray(arguments.getString("lastAc")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Deletes an item on the server and drops its row. A position of 0 (the default when none was
     * sent) or one past the list end cannot name a post, so the whole page is reloaded from the
     * first request instead.
     */
    public void removerFeed(String itemId, String tipo, int position) {
        if (mAdapter!=null) {
            // Full reload path: empty the rows, notify, delete on the server, add a loading row,
            // and restart the request chain.
            if (position>=DADOS_ADAPTER.size() || position==0) {
                DADOS_ADAPTER.clear();
                mAdapter.notifyDataSetChanged();
                Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);

                showAdapter();
                showLoadIcon();
                carregarDadosDoWebservice(USUARIO_ID);
            } else {
                // The list index and the adapter position are the same here, so a single
                // notifyItemRemoved keeps the RecyclerView in step.
                DADOS_ADAPTER.remove(position);
                mAdapter.notifyItemRemoved(position);
                Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
            }
        }
    }

    /**
     * Removes every FragmentRecomendacoes found in this fragment's manager, through the activity's
     * manager. Nothing happens until activity has been captured in onCreateView.
     */
    private void clearFragments() {
        List<Fragment> list = getFragmentManager().getFragments();
        if (list!=null) {
            if(activity!= null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof FragmentRecomendacoes) {
                        activity.getSupportFragmentManager().beginTransaction().remove(list.get(i)).commit();
                    }
                }
            }
        }
    }

    /**
     * Opens another user's profile through the host activity, which must be an ActivityGlobal.
     */
    public void abrirVisitante(String idUsuario) {
        Global.getIntance();

        ((ActivityGlobal)activity).fragmentEu(idUsuario, false, true);
    }

    /**
     * Opens the references screen for a user and category; the host must be an ActivityGlobal.
     */
    public void abrirRecomendacoes(String usuarioId, String categoriaId) {
        ((ActivityGlobal)activity).fragmentReferencia(usuarioId, categoriaId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removes the "topo" fragment together with this view. A commit after the activity state
        // is saved throws IllegalStateException, which is logged and ignored here.
        try {
            if(getActivity() !=null) {
                FragmentTopo fragmentTopo = (FragmentTopo) getActivity().getSupportFragmentManager().findFragmentByTag("topo");
                if(fragmentTopo!=null && getActivity()!= null){
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragmentTopo).commit();
                }
            }
        } catch(IllegalStateException e) {
            Log.d("...", "IllegalStateException on exit");
            // quieting the public crash on exit.
        }
        // Recycles the rows, so the header's penalty countdown is cancelled with the view.
        my_recycler_view.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key and value into the state bundle before calling super, so the saved
        // bundle always holds at least one entry.
        final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);

        super.onSaveInstanceState(outState);
    }
}
