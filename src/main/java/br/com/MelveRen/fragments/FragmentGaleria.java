/*
 * Shows a user's profile header and a paged grid of that user's gallery photos for one category,
 * all held in one mixed row list that a GaleriaAdapter renders. Loading runs as a chain of Volley
 * requests. onViewCreated asks for the last visited category, that response fetches the user info,
 * and that response requests the first page of photos. Later pages are requested from the scroll
 * listener, using the number of photos already loaded as the offset. The header, photo rows and
 * loading-notice rows share DADOS_ADAPTER, and each change to it is followed by an adapter
 * notification. The queue is created per view and stopped in onDestroyView.
 */
package br.com.MelveRen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import br.com.MelveRen.adapters.GaleriaAdapter;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Galeria lista para exibir na esteira do usuário
 */
public class FragmentGaleria extends Fragment {
    /**
     * Static, so every instance shares it. carregarDados and carregarFeeds(String) write it, and
     * the scroll listener reads it as the category for the next page request.
     */
    public static String CATEGORIA_ID = "0";
    private RecyclerView my_recycler_view = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    private RequestQueue queue = null;
    private String USUARIO_ID = "0";
    private Usuario usuario = null;
    private GaleriaAdapter mAdapter = null;
    /**
     * Mixed row list: one InfoUsuario header, GaleriaFotos cells and AvisoAdapter notice rows. It
     * is created only when arguments exist, and the span lookup and every notify call rely on its
     * indices matching the adapter positions.
     */
    private ArrayList<Object> DADOS_ADAPTER = null;
    private ArrayList<FeedsPaginaEu> FEEDS = new ArrayList<>();
    private ArrayList<CategoriaEsteira> CATEGORIAS_ESTEIRA = new ArrayList<>();
    Galeria ga = new Galeria();
    /**
     * The loading-notice row currently in the list. Callers remove it by reference before they add
     * a new one, so at most one notice tracked here is shown.
     */
    AvisoAdapter avisoPaginacao = null;
    InfoUsuario user = null;
    private int some_item_printed = 0;
    /**
     * Static category and filter chosen last; carregarDados and carregarFeeds(String, String)
     * write them.
     */
    public static String atualCategoriaId = "0";
    public static String filtrarPor = "todos";
    /**
     * Scroll metrics refreshed on every scroll event; the paging decision does not read them.
     */
    int visibleItemCount = 0;
    int pastVisiblesItems = 0;
    int totalItemCount = 0;
    /**
     * Gate for scroll paging: true means another page may be requested. It is set false when a
     * page request starts, and set back to true when a response is parsed or fails.
     */
    private boolean loading = true;
    /**
     * True when the shown profile belongs to the logged-in user. Only then does setCategoriaVisita
     * report the category to the server.
     */
    private boolean isDonoPerfil = false;
    FragmentGaleria contextFragment = null;
    /**
     * Number of photo rows loaded in the current category, used as the offset of the next page
     * request. For example, after a first page of 12 items the next request sends offset=12. Zero
     * blocks scroll paging.
     */
    int countFeedsUltimos = 0;
    SwipeRefreshLayout mPullToRefreshView = null;

    public FragmentGaleria() {
    }

    /**
     * Packs the user id and day index into the arguments that onViewCreated reads. A usuario_id of
     * "0" stands for the logged-in user's own profile.
     */
    public static FragmentGaleria newInstance(int diaDaSemana, String usuario_id) {
        FragmentGaleria fragment = new FragmentGaleria();
        Bundle b = new Bundle();
        b.putString("usuario_id", usuario_id);
        b.putInt("diaDaSemana", diaDaSemana);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.layout_fragment_galeria_lista, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the header fragment into the child container, and highlights the matching page in
        // the activity's footer when that footer is present under tag "RODAPE".
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.topoPadrao, FragmentTopo.newInstance(CompatibilidadeDia.getIndexDia(),"paginEu"), "topo").commit();
        FragmentRodape footer = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        if(footer != null){
            footer.selecionarPagina("paginaEu");
        }
        contextFragment = this;
        // A new queue for each view creation. Each request below is tagged, so gallery requests
        // can be cancelled by tag.
        queue = Volley.newRequestQueue(getActivity());
        usuario = new Usuario(getActivity());
        my_recycler_view = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Three-column vertical grid. The lookup below gives the header and any other row the full
        // width of 3, and each photo 1 cell, so photos fill rows of three.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int ret;
                // Reads DADOS_ADAPTER by adapter position, so the list must already exist and be
                // in step with the adapter when the grid lays out.
                if( DADOS_ADAPTER.get(position) instanceof InfoUsuario){
                    ret = 3;
                }else if(DADOS_ADAPTER.get(position) instanceof GaleriaFotos){
                    ret = 1;
                }
                else{
                    ret = 3;
                }
                return ret;
            }
        });
        my_recycler_view.setLayoutManager(layoutManager);
        // Without arguments no data is loaded and no pull-to-refresh listener is attached.
        Bundle bx = getArguments();
        if(bx != null){
            USUARIO_ID = bx.getString("usuario_id", "0");
            exibirTopo(bx.getInt("diaDaSemana"), USUARIO_ID);
            // A concrete id may still be the logged-in user, so ownership is checked. "0" resolves
            // to the logged-in id and is always treated as the owner.
            if (!USUARIO_ID.equals("0")){
                DADOS_ADAPTER = new ArrayList<>();
                if(usuario.getIdUserLogado().equals(USUARIO_ID)){
                    isDonoPerfil = true;
                }else{
                    isDonoPerfil = false;
                }
                // The adapter and a notice row are installed first, so the list shows a loading
                // state while the request chain runs.
                carregarDadosIniciaisDoAdapter();
                carregarDadosDoWebservice(USUARIO_ID);
            }else{
                USUARIO_ID = usuario.getIdUserLogado();
                isDonoPerfil = true;
                DADOS_ADAPTER = new ArrayList<>();
                carregarDadosIniciaisDoAdapter();
                carregarDadosDoWebservice(USUARIO_ID);
            }
            mPullToRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
            // Spinner colours follow the current day index from CompatibilidadeDia.
            mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
            mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));
                mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // After a 200 ms delay the spinner is stopped and the whole list is cleared,
                    // header included. The ownership check, adapter setup and request chain from
                    // the first load then run again.
                    mPullToRefreshView.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            mPullToRefreshView.setRefreshing(false);
                            DADOS_ADAPTER.clear();
                            if(mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                            if (usuario.getIdUserLogado().equals(USUARIO_ID)) {
                                isDonoPerfil = true;
                            } else {
                                isDonoPerfil = false;
                            }
                            carregarDadosIniciaisDoAdapter();
                            carregarDadosDoWebservice(USUARIO_ID);
                        }
                    }, 200);
                }
            });
        }

        // Triggers the next page. It fires only while loading is true, the list cannot scroll
        // further down, and at least one photo has been loaded. It then clears the gate, swaps in
        // a fresh notice at the end, and requests from offset countFeedsUltimos in CATEGORIA_ID.
        my_recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) my_recycler_view.getLayoutManager();
                visibleItemCount = mLayoutManager.getChildCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                if (loading) {
                    // canScrollVertically(1) returns false once the bottom edge has been reached.
                    if (!recyclerView.canScrollVertically(1) && countFeedsUltimos > 0) {
                        loading = false;
                        Log.d("...", "PAGINARRRR");
                        DADOS_ADAPTER.remove(avisoPaginacao);
                        avisoPaginacao = new AvisoAdapter();
                        avisoPaginacao.setTipoAviso("load_icon_paginacao");
                        DADOS_ADAPTER.add(avisoPaginacao);
                        mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);
                        getGaleriaDoUsuarioNaCategoria(USUARIO_ID, CATEGORIA_ID, String.valueOf(countFeedsUltimos));
                    }
                }

            }
        });
    }

    /**
     * Removes every notice row, then appends one fresh notice when an adapter exists. The index
     * only advances on rows that are kept, so each removal is reported at its index in the
     * already-shortened list. For example, [Info, Aviso, Foto, Aviso] reports removals at 1 and
     * then 2, leaving [Info, Foto].
     */
    private void showLoadIcon() {
        int position = 0;
        for (Iterator<Object> it = DADOS_ADAPTER.iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof AvisoAdapter) {
                it.remove();
                mAdapter.notifyItemRemoved(position);
            } else {
                position++;
            }
        }

        if (mAdapter != null) {
            avisoPaginacao = new AvisoAdapter();
            avisoPaginacao.setTipoAviso("load_icon_paginacao");
            DADOS_ADAPTER.add(avisoPaginacao);
            mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);
        }
    }

    /**
     * Same removal pass as showLoadIcon, without appending a new notice.
     */
    private void hideLoadIcon(){
        int position = 0;
        for (Iterator<Object> it = DADOS_ADAPTER.iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof AvisoAdapter) {
                it.remove();
                mAdapter.notifyItemRemoved(position);
            } else {
                position++;
            }
        }
    }

    /**
     * First request of the load chain. A null id sends nothing. A response without "resultado" or
     * with a parse error ends the chain, so no user info or photos are fetched.
     */
    private void carregarDadosDoWebservice(String usuario_id) {

        if (usuario_id != null) {
            String endereco = null;
            endereco = Path.getEnderecoWebservice() + "/wb/getUltimaCategoriaVisitada?usuario_id=" + usuario_id + "&hash=" + usuario.getHashWebservice();
            try {
                URL url = null;
                URI uri = null;
                url = new URL(endereco);
                // The multi-argument URI constructor quotes characters that are illegal in each
                // component, such as spaces in the query. It rebuilds the string so Volley
                // receives an encoded URL.
                uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                endereco = url.toString();
                // GET with an empty JSON body. The response arrives on the main thread, so the
                // listener may touch the views and the row list.
                JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, endereco, new JSONObject(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.has("resultado")){
                                        String last_categoria = response.getJSONObject("resultado").getString("last_categoria");
                                        carregarDados(last_categoria);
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
                obreq.setTag("getUltimaCategoriaVisitada");
                // Timeout and retry settings come from Network.timeOutConexao, as they do for
                // every request here.
                obreq.setRetryPolicy(Network.timeOutConexao());
                queue.add(obreq);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty category falls back to "6". The chosen id is stored in both static fields before
     * the user info is requested.
     */
    private void carregarDados(String last_categoria){
        if (last_categoria.isEmpty()){
            last_categoria = "6";
        }
        CATEGORIA_ID = last_categoria;
        atualCategoriaId = last_categoria;
        getDadosDoUsuario(USUARIO_ID, last_categoria);
    }

    /**
     * Second step of the chain. When the response has "nome", it builds the header from the user
     * fields and each category's references, medal and recommendations. It then appends the
     * header, clears any photos, shows a notice and requests page 0 of last_categoria. A missing
     * required key throws JSONException, and that stops the gallery request as well.
     */
    private void getDadosDoUsuario(final String usuarios_id, final String last_categoria){
        String endereco = null;
        endereco = Path.getEnderecoWebservice() + "/wb/get_user_info?profile=1&usuario_id=" + usuarios_id + "&filtro=todos&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
        try {
            URL url = null;
            URI uri = null;
            url = new URL(endereco);
            uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            endereco = url.toString();
            /**
             * Pega o json do Webserice e joga dentro da ArrayList
             */
            JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, endereco, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.has("nome")) {
                                    user = new InfoUsuario();
                                    user.setUsuarioId(usuarios_id);
                                    // The avatar is set only when non-empty, so an empty string
                                    // leaves the bean's own value in place.
                                    if(!response.getString("avatar").isEmpty()){
                                        user.setAvatar(response.getString("avatar"));
                                    }
                                    user.setCidade(response.getString("cidade"));
                                    user.setCidadeId(response.getString("cidade_id"));
                                    user.setIdade(response.getString("idade"));
                                    user.setNascShow(response.getString("nasc_show"));
                                    user.setNome(response.getString("nome"));
                                    user.setLastCategoria(last_categoria);
                                    user.setCategoriaAtual(last_categoria);

                                    // Recommendations from all categories are gathered into one
                                    // list, and each entry is tagged with the categoria_id of its
                                    // category.
                                    ArrayList<Recomendacoes> listRecomendacoes = new ArrayList<>();
                                    if (response.has("categorias")) {
                                        // Cleared first so a pull-to-refresh does not append the
                                        // categories twice.
                                        CATEGORIAS_ESTEIRA.clear();
                                        JSONArray c = response.getJSONArray("categorias");
                                        for (int i = 0; i < c.length(); i++) {
                                            JSONObject categoria = c.getJSONObject(i);
                                            JSONArray emblemas = c.getJSONObject(i).getJSONArray("emblemas");
                                            ArrayList<Referencia> listReferecia = new ArrayList<>();
                                            JSONArray refs = c.getJSONObject(i).getJSONArray("referencias");
                                            //pega as referencias
                                            for (int z = 0; z < refs.length(); z++) {
                                                Referencia ref = new Referencia();
                                                ref.setAvatar(refs.getJSONObject(z).getString("avatar"));
                                                ref.setNomeUsuario(refs.getJSONObject(z).getString("nome_usuario"));
                                                ref.setDatahora(refs.getJSONObject(z).getString("datahora"));
                                                ref.setQtPosts(refs.getJSONObject(z).getString("qt_posts"));
                                                ref.setMedalha(refs.getJSONObject(z).getJSONObject("medalha").getString("logo"));
                                                ref.setCredibilidadeUser(refs.getJSONObject(z).getString("credibilidade_user"));
                                                listReferecia.add(ref);
                                            }
                                            CategoriaEsteira ce = new CategoriaEsteira();

                                            ce.setUsuarioId(usuarios_id);
                                            ce.setCategoriaId(categoria.getString("categoria_id"));
                                            ce.setImgCategoria(categoria.getString("img_categoria"));
                                            ce.setNomeCategoria(categoria.getString("nome_categoria"));
                                            // These image fields are optional and are set only
                                            // when present and non-empty. The remaining category
                                            // and medal keys are required, and a missing one
                                            // aborts the whole response.
                                            if(categoria.has("nome_img_categoria")){
                                                if(!categoria.getString("nome_img_categoria").isEmpty()) {
                                                    ce.setNomeImgCategoria(categoria.getString("nome_img_categoria"));
                                                }
                                            }
                                            if(categoria.has("img_categoria_sem_url")){
                                                if(!categoria.getString("img_categoria_sem_url").isEmpty()) {
                                                    ce.setImgCategoriaSemUrl(categoria.getString("img_categoria_sem_url"));
                                                }
                                            }
                                            ce.setNextPunicao(categoria.getString("next_punicao"));
                                            ce.setMedalha(categoria.getJSONObject("medalha").getString("logo"));
                                            ce.setNomeMedalha(categoria.getJSONObject("medalha").getString("nome"));
                                            ce.setPontos(categoria.getJSONObject("medalha").getString("pontos"));
                                            ce.setComeco(categoria.getJSONObject("medalha").getString("comeco"));
                                            ce.setLimite(categoria.getJSONObject("medalha").getString("limite"));
                                            ce.setNivel(categoria.getJSONObject("medalha").getString("nivel"));
                                            ce.setReferencia((listReferecia));
                                            CATEGORIAS_ESTEIRA.add(ce);

                                            //pega as recomendações
                                            JSONArray recomendacoes = c.getJSONObject(i).getJSONArray("recomendacoes");
                                            for (int x = 0; x < recomendacoes.length(); x++) {
                                                JSONObject rec = recomendacoes.getJSONObject(x);
                                                // Entries with a null estabelecimento_id are skipped
                                                // and not counted.
                                                if(!rec.isNull("estabelecimento_id")){
                                                    Recomendacoes r = new Recomendacoes();
                                                    r.setCategoriaId(c.getJSONObject(i).getString("categoria_id"));
                                                    r.setEstabelecimentoId(rec.getString("estabelecimento_id"));
                                                    r.setEstabelecimentoNome(rec.getString("estabelecimento_nome"));
                                                    r.setFachada(rec.getString("fachada"));
                                                    r.setFachadaTipo(rec.getString("fachada_tipo"));
                                                    r.setLogo(rec.getString("logo"));
                                                    r.setMedia(rec.getString("media"));
                                                    r.setUsuarioNome(rec.getString("usuario_nome"));
                                                    r.setEndereco(rec.getString("estabelecimento_endereco"));
                                                    r.setDias(rec.getString("dias"));
                                                    listRecomendacoes.add(r);
                                                }
                                            }
                                        }
                                        user.setCategoriasEsteira(CATEGORIAS_ESTEIRA);
                                        // Recommendations are set only when at least one was
                                        // collected, so an empty result leaves the bean's own
                                        // value in place.
                                        if (listRecomendacoes.size() > 0) {
                                            user.setRecomendacoes(listRecomendacoes);
                                        }
                                    }
                                    // The header goes after any rows already present. On first
                                    // load that is the placeholder notice, and showLoadIcon below
                                    // then moves the notice after the header, giving [Info,
                                    // Aviso].
                                    DADOS_ADAPTER.add(user);
                                }
                                showAdapter();
                                limparFeedsDaCategoria();
                                showLoadIcon();
                                // Page 0 of the category returned by getUltimaCategoriaVisitada. A
                                // response without "nome" still reaches this call, only without a
                                // header.
                                getGaleriaDoUsuarioNaCategoria(usuarios_id, last_categoria, "0");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            obreq.setTag("get_user_info");
            obreq.setRetryPolicy(Network.timeOutConexao());
            queue.add(obreq);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of photos. Pending gallery requests are cancelled first, and Volley
     * delivers nothing for a cancelled request. So after a category switch or a new page only the
     * latest request appends rows.
     */
    private void getGaleriaDoUsuarioNaCategoria(final String usuarios_id, final String last_categoria, String galeria_offset) {
        Log.d("...", "getGaleriaDoUsuarioNaCategoria usuarioId: " + usuarios_id + " categoriaId: " + last_categoria + " galeria_offset: " + galeria_offset);
        if(queue != null){
            queue.cancelAll("get_galeria_usuario");
        }
        String endereco = null;
        // The offset is sent as a string, and is "0" for a first page.
        endereco = Path.getEnderecoWebservice() + "/wb/get_galeria_usuario?offset=" + galeria_offset + "&usid=" + usuarios_id + "&cat=" + last_categoria + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
        try {
            URL url = null;
            URI uri = null;
            url = new URL(endereco);
            uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            endereco = url.toString();
            /**
             * Pega o json do Webserice e joga dentro da ArrayList
             */
            JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, endereco, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Removes the notice rows, then appends the parsed photos. A response
                            // without "galeria" only clears the photo rows and resets the offset
                            // to 0, and with a count of zero the scroll listener requests no more
                            // pages.
                            if (response.has("galeria")) {
                                DADOS_ADAPTER.remove(avisoPaginacao);
                                mAdapter.notifyDataSetChanged();
                                hideLoadIcon();
                                try {
                                    ArrayList<String> filtros = new ArrayList<>();
                                    JSONArray galeria = response.getJSONArray("galeria");
                                    for(int i = 0 ; i < galeria.length(); i++){
                                        // Entries without "iten" are skipped and do not advance
                                        // the offset.
                                        if(galeria.getJSONObject(i).has("iten")) {
                                            JSONObject iten = galeria.getJSONObject(i).getJSONObject("iten");
                                            GaleriaFotos gf = new GaleriaFotos();
                                            gf.setCategoriaId(last_categoria);
                                            gf.setNameAutor(iten.getString("name_autor"));
                                            gf.setEs(iten.getString("estabelecimento_id"));

                                            if(iten.has("status_tempo")){
                                                if(iten.getString("status_tempo").length() > 0) {
                                                    gf.setStatusTempo(iten.getString("status_tempo"));
                                                }
                                            }
                                            gf.setUsuarioId(iten.getString("usuario_id"));
                                            gf.setFotoAutor(iten.getString("foto_autor"));
                                            gf.setItemId(iten.getString("item_id"));
                                            gf.setType(iten.getString("tipo"));
                                            gf.setLogoEstabelecimento(iten.getString("logo_estabelecimento"));
                                            gf.setRuaEstabelecimento(iten.getString("rua_estabelecimento"));
                                            // The thumbnail fills both URL fields, and only when
                                            // it is present and non-empty.
                                            if (iten.has("link_thumb") && iten.getString("link_thumb").length() > 0) {
                                                    gf.setUrlF(iten.getString("link_thumb"));
                                                    gf.setUrl(iten.getString("link_thumb"));
                                            }
                                            gf.setNomeEstabelecimento(iten.getString("nome_estabelecimento"));

                                            if(iten.has("item_descricao")){
                                                if(iten.getString("item_descricao").length() > 0) {
                                                    gf.setCritica(iten.getString("item_descricao"));
                                                }
                                            }

                                            if(iten.has("dia_da_semana")){
                                                gf.setNomeDiaDaSemana(iten.getString("dia_da_semana"));
                                            }

                                            // The keys below are optional. Each is copied only
                                            // when present, while the plain getString calls above
                                            // require their keys.
                                            if(iten.has("last_act")){
                                                gf.setLastAc(iten.getJSONArray("last_act"));
                                            }
                                            if(iten.has("att")){
                                                gf.setAtt(iten.getString("att"));
                                            }
                                            if(iten.has("atr_name")){
                                                gf.setAtrName(iten.getString("atr_name"));
                                            }
                                            if(iten.has("atr_stars")){
                                                gf.setAtrStars(iten.getString("atr_stars"));
                                            }
                                            if(iten.has("atr_cor")){
                                                gf.setAtrCor(iten.getString("atr_cor"));
                                            }
                                            if(iten.has("atr_left")){
                                                gf.setAtrLeft(iten.getString("atr_left"));
                                            }
                                            if(iten.has("atr_right")){
                                                gf.setAtrRight(iten.getJSONArray("atr_right"));
                                            }
                                            if(iten.has("atr_star")){
                                                gf.setNota(iten.getString("atr_star"));
                                            }
                                            if(iten.has("estrela")){
                                                gf.setMedia(iten.getString("estrela"));
                                            }
                                            if(iten.has("quant_mais")){
                                                gf.setQuantMais(iten.getString("quant_mais"));
                                            }
                                            if(iten.has("is_votado")){
                                                gf.setIsVotado(iten.getString("is_votado"));
                                            }
                                            DADOS_ADAPTER.add(gf);
                                            some_item_printed = some_item_printed + 1;
                                            // Each appended photo advances the offset. For
                                            // example, two pages of 10 give a count of 20, so the
                                            // next request sends offset=20.
                                            countFeedsUltimos = countFeedsUltimos + 1;
                                        }
                                    }
                                    // Re-opens scroll paging once the page has been added and the
                                    // adapter notified.
                                    loading = true;
                                    showAdapter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On a parse failure, rows appended before the bad entry stay
                                    // in the list. Paging is re-enabled, so the next scroll to the
                                    // bottom requests again from the advanced offset.
                                    loading = true;
                                }
                            }else{
                                limparFeedsDaCategoria();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the notice is removed and paging is re-enabled, so
                    // reaching the bottom again retries the same offset.
                    loading = true;
                    Network.BasicNetworkPerformRequest(error);
                    DADOS_ADAPTER.remove(avisoPaginacao);
                    mAdapter.notifyDataSetChanged();
                    loading = true;
                }
            });
            // This tag is what getGaleriaDoUsuarioNaCategoria and carregarFeeds(String, String)
            // cancel.
            obreq.setTag("get_galeria_usuario");
            obreq.setRetryPolicy(Network.timeOutConexao());
            queue.add(obreq);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void resetAdapter(){
        // Builds a new adapter over the same row list, so the rows are kept and all bindings are
        // recreated.
        mAdapter = new GaleriaAdapter(getActivity(), DADOS_ADAPTER, contextFragment, getChildFragmentManager());
        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * With no adapter yet, one is created, which also adds a notice. Otherwise the whole list is
     * refreshed, since rows may have been appended.
     */
    public void showAdapter() {
        // Within this class every request chain starts after carregarDadosIniciaisDoAdapter has
        // set mAdapter, so responses take the refresh branch.
        if (mAdapter == null) {
            carregarDadosIniciaisDoAdapter();
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces any tracked notice with a fresh one at the end of the list, then attaches a new
     * adapter over the list. DADOS_ADAPTER must already be non-null.
     */
    private void carregarDadosIniciaisDoAdapter() {
        DADOS_ADAPTER.remove(avisoPaginacao);
        avisoPaginacao = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        DADOS_ADAPTER.add(avisoPaginacao);
        mAdapter = new GaleriaAdapter(getActivity(), DADOS_ADAPTER, contextFragment, getChildFragmentManager());
        my_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Records the category used by scroll paging and refreshes the rows. It sends no request and
     * clears nothing.
     */
    public void carregarFeeds(String catId){
        Log.d("...", "carregarFeeds carregarFeeds carregarFeeds: " + catId);
        CATEGORIA_ID = catId;
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the grid to another category. It clears the photos, records the filter and
     * category, cancels any gallery request in flight and shows a notice. It then resets both
     * counters and requests page 0, and records the visit for the owner. Scroll paging reads
     * CATEGORIA_ID, which only carregarFeeds(String) and carregarDados set.
     */
    public void carregarFeeds(String categoriaId, String filtro){
        limparFeedsDaCategoria();
        filtrarPor = filtro;
        atualCategoriaId = categoriaId;
        queue.cancelAll("get_galeria_usuario");
        showLoadIcon();
        Log.d("...", "USUARIO_ID: " + USUARIO_ID + " categoriaId: " + categoriaId);
        some_item_printed = 0;
        countFeedsUltimos = 0;
        getGaleriaDoUsuarioNaCategoria(USUARIO_ID, categoriaId, "0");
        setCategoriaVisita(categoriaId);
    }

    /**
     * Resets the offset to 0 and removes every photo row, reporting each removal at its index in
     * the already-shortened list. The header and notices stay.
     */
    public void limparFeedsDaCategoria(){
        countFeedsUltimos = 0;
        int position = 0;
        for (Iterator<Object> it = DADOS_ADAPTER.iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof GaleriaFotos) {
                it.remove();
                mAdapter.notifyItemRemoved(position);
            } else {
                position++;
            }
        }
    }

    /**
     * Sent only for the profile owner. The response is ignored and an error is only printed, so
     * the list does not depend on this call.
     */
    private void setCategoriaVisita(String categoriaId) {
        if(isDonoPerfil) {
            try {
                String endereco = Path.getEnderecoWebservice() + "/wb/set_categoria_visita?cat=" + categoriaId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                URL url = null;
                URI uri = null;
                url = new URL(endereco);
                uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                endereco = url.toString();
                JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, endereco, new JSONObject(),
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
                obreq.setTag("set_categoria_visita2");
                obreq.setRetryPolicy(Network.timeOutConexao());
                queue.add(obreq);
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
        // 4554 is the result code this fragment treats as a feed action. The extras "acao",
        // "itemId", "tipo" and "position" select between removing a row and reporting it.
        if(resultCode == 4554){
            Bundle result = data.getExtras();
            if(result != null) {
                String ACAO = result.getString("acao", "");
                String item_id = result.getString("itemId", "");
                String tipo = result.getString("tipo", "");
                int position = result.getInt("position", 0);
                if(ACAO.equals("remover")){
                    removerFeed(item_id, tipo, position);
                }else if (ACAO.equals("denuncia")){
                    Feeds.denunciarItem(item_id, tipo, usuario.getHashWebservice(), getActivity());
                }
            }
        }
    }

    /**
     * Removes the row at the given adapter position and then asks the server to delete the item.
     * The position must still index the same row, because any insert or removal since it was
     * captured shifts it.
     */
    public void removerFeed(String item_id, String tipo, int position) {
        if(mAdapter != null) {
            DADOS_ADAPTER.remove(position);
            mAdapter.notifyItemRemoved(position);
            Feeds.excluirItem(item_id, tipo, usuario.getHashWebservice(), getActivity());
        }
    }

    /**
     * Looks through the fragments of this fragment's manager and removes each
     * FragmentRecomendacoes through the activity's support manager.
     */
    private void clearFragments(){
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof FragmentRecomendacoes) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragments.get(i)).commit();
            }
        }
    }

    /**
     * Empty body, so the call from onViewCreated has no effect.
     */
    public void exibirTopo(int indexDia, String usuario_id){
    }

    @Override
    public void onDestroyView() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the view is gone. A new queue is made on the next onViewCreated.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }
}
