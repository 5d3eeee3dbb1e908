/*
 * Shows another user's profile as one scrolling list: a header row built from the profile data,
 * then that user's posts in the current category and filter, loaded a page at a time. Loading runs
 * as a chain of Volley requests: onCreate asks for the last visited category, that reply leads to
 * the profile request, and the profile reply starts the first posts page. Later pages start when
 * scrolling reaches the end of the list. Every row lives in DADOS_ADAPTER, and the header, the
 * posts and a loading placeholder are added and removed there before the adapter is told. Paging
 * depends on the loading flag and on countFeedsUltimos, which is also the next offset, while the
 * category and filter sit in static fields shared by all instances; results from screens opened
 * from a row come back through onActivityResult and update, remove or report that row.
 */
package br.com.MelveRen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Referencia;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.EuAdapterVisitante;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPaginaEuVisitante extends FragmentActivity {

   private RecyclerView my_recycler_view = null;
   private RecyclerView.LayoutManager mLayoutManager = null;
   private RequestQueue queue = null;
   private Usuario usuario = null;
   public EuAdapterVisitante mAdapter = null;
   private boolean isDonoPerfil = false;
   /**
    * Rows of the list in display order: an InfoUsuario header, FeedsPaginaEu posts and an
    * AvisoAdapter loading placeholder; the code below tells rows apart with instanceof. It is
    * created only in onCreate, so methods that touch it expect onCreate to have run with a
    * non-null id.
    */
   public ArrayList<Object> DADOS_ADAPTER = null;
   /**
    * Categories of the last profile reply. It is cleared and refilled on each reply and then
    * handed to the header row, so the header holds this same list object.
    */
   private ArrayList<CategoriaEsteira> CATEGORIAS_ESTEIRA = new ArrayList<>();
   /**
    * Snapshot of the layout manager, taken on each scroll event and compared in the end-of-list
    * test.
    */
   int visibleItemCount = 0;
   int pastVisiblesItems = 0;
   int totalItemCount = 0;
   /**
    * Gate for scroll paging. It is set false when a next page is requested, so repeated scroll
    * events do not send the request again, and set true when a page arrives or the request fails.
    */
   boolean loading = true;
   /**
    * The id belongs to this instance. The category and filter below are static, so every instance
    * shares them and the last value written wins.
    */
   private String USUARIO_ID = "0";
   public static String atualCategoriaId = "0";
   public static String filtrarPor = "todos";
   /**
    * Count of posts added since the last clear; limparFeedsDaCategoria resets it to 0. It is sent
    * as the offset of the next page, and while it is 0 scroll paging does not start.
    */
   int countFeedsUltimos = 0;
   static FragmentManager fragmentManager;
   /**
    * The placeholder row most recently created; removing it by reference takes it out of the list
    * wherever it sits.
    */
   AvisoAdapter avisoPaginacao = null;
   /**
    * Header row from the latest profile reply. It is null until that reply arrives, and
    * carregarFeeds reads it.
    */
   InfoUsuario user = null;
   /**
    * Set to this screen in onCreate and passed wherever a context or activity is needed.
    */
   FragmentActivity activity = null;

   /**
    * Application-wide instance that gives the Volley queue and holds the current category.
    */
   Global aplicacao = null;
   SwipeRefreshLayout mPullToRefreshView = null;

   /**
    * Puts the top bar into the topoPadrao container under the tag topo, passing the day index, the
    * page name, the profile id and the logged-in id. commitAllowingStateLoss lets the commit go
    * through even after state has been saved. It needs usuario, so onCreate creates usuario before
    * calling this.
    */
   public void exibirTopo(int index, String usuarioId) {
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.topoPadrao, FragmentTopo.newInstance(index, "paginaEu", usuarioId, usuario.getIdUserLogado()), "topo")
              .commitAllowingStateLoss();
   }

   /**
    * The id set here lives on this object only; onCreate replaces it when the launching intent
    * carries extras.
    */
   public static FragmentPaginaEuVisitante newInstance(String usuarioId) {
      FragmentPaginaEuVisitante fragmentPaginaEuVisitante = new FragmentPaginaEuVisitante();
      fragmentPaginaEuVisitante.resetArgument(usuarioId);
      return fragmentPaginaEuVisitante;
   }

   public void resetArgument(String usuarioId) {
      USUARIO_ID = usuarioId;
      Log.d("...", "USUARIO_ID 0: " + USUARIO_ID);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.layout_fragment_eu_lista);
      activity = this;
      Bundle params = getIntent().getExtras();
      if (params != null) {
         Log.d("...", "USUARIO_ID 3: " + params);
         // If extras are present but have no usuarioId, the id becomes empty rather than null, so
         // the load branch below still runs.
         USUARIO_ID = params.getString("usuarioId", "");
      }
      aplicacao = Global.getIntance();
      // The queue comes from the application instance, so the tags set on requests here identify
      // them within that shared queue.
      queue = aplicacao.getRequestQueue();

      usuario = new Usuario(activity);
      my_recycler_view = findViewById(R.id.my_recycler_view);
      // setHasFixedSize tells RecyclerView that content changes do not change the view's own size,
      // so it can skip a relayout on them.
      my_recycler_view.setHasFixedSize(true);
      mLayoutManager = new LinearLayoutManager(activity);
      my_recycler_view.setLayoutManager(mLayoutManager);
      Log.d("...", "USUARIO_ID 1: " + USUARIO_ID);
      // Only this branch creates DADOS_ADAPTER and the first adapter, and the refresh, scroll and
      // reply code all use both.
      if (USUARIO_ID != null) {
         exibirTopo(CompatibilidadeDia.getIndexDia(), USUARIO_ID);
         DADOS_ADAPTER = new ArrayList<>();
         isDonoPerfil = false;
         // The placeholder and the adapter must exist before the request is sent, because the
         // reply handlers add rows and call mAdapter.
         carregarDadosIniciaisDoAdapter();
         carregarDadosDoWebservice(USUARIO_ID);
      }

      mPullToRefreshView = findViewById(R.id.pull_to_refresh);
      // Spinner colours follow the day index from CompatibilidadeDia, the same index given to the
      // top bar.
      mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
      mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));
      mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // The spinner is stopped after 200 ms, and the list shows its own placeholder row
            // while it reloads.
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
            // This local shadows the field of the same name; the next lines copy it into the field
            // so the test reads the current value.
            int pastVisiblesItems = ((LinearLayoutManager)my_recycler_view.getLayoutManager()).findFirstVisibleItemPosition();

            visibleItemCount = mLayoutManager.getChildCount();
            FragmentPaginaEuVisitante.this.pastVisiblesItems = pastVisiblesItems;
            totalItemCount = mLayoutManager.getItemCount();

            if (loading) {
               // Example: with 10 rows, first visible position 6 and 4 rows on screen, 6 + 4 = 10
               // >= 10, so the end is reached and the next page is requested.
               if ((visibleItemCount + FragmentPaginaEuVisitante.this.pastVisiblesItems) >= totalItemCount) { // fim do scroll
                  if (countFeedsUltimos > 0) { // essa variavel eh incrementada conforme o wb carrega mais posts
                     loading = false; // do contrario cairia muitas vezes nessa condicao
                     showLoadIcon();
                     // The global copy of the category is refreshed before each page so that it
                     // matches the static field used for the request.
                     aplicacao.setCategoriaAtualEu(atualCategoriaId);
                     // The offset equals the number of posts already loaded, e.g. 10 after a first
                     // page of 10 posts, so the server returns the rows after them.
                     getUserPosts(atualCategoriaId, filtrarPor, countFeedsUltimos, USUARIO_ID);
                  }
               }
            }
         }
      });
   }

   public void startLoadWebservice() { // limpando o adapter quando compete ao solt to refresh atualizar
      // Clearing drops the header, the posts and the placeholder together, so the reload below
      // starts from an empty list.
      DADOS_ADAPTER.clear();
      mAdapter.notifyDataSetChanged();

      // The list is already empty here, so this removal finds nothing; a new placeholder is then
      // added as the only row.
      DADOS_ADAPTER.remove(avisoPaginacao); // avisoPaginacao = icone do load
      avisoPaginacao = new AvisoAdapter();
      avisoPaginacao.setTipoAviso("load_icon_paginacao");
      DADOS_ADAPTER.add(avisoPaginacao);
      // The second argument is a payload, not a count: row 0 is marked changed with the list size
      // as its payload.
      mAdapter.notifyItemChanged(0, DADOS_ADAPTER.size());

      // Replaces the placeholder just added with another one and builds a new adapter over the
      // list, so the screen restarts from a single loading row.
      carregarDadosIniciaisDoAdapter();
      Log.d("...", "USUARIO_ID 2: " + USUARIO_ID);
      carregarDadosDoWebservice(USUARIO_ID);
   }

   /**
    * First link of the load chain: it asks which category the profile last visited and hands that
    * category to carregarDados. Nothing is sent for a null id.
    */
   private void carregarDadosDoWebservice(final String usuarioId) {
      if (usuarioId != null) {
         try {
            String url = Path.getEnderecoWebservice() + "/wb/getUltimaCategoriaVisitada?usuario_id=" + usuarioId + "&hash=" + usuario.getHashWebservice();

            URL encoder = null;
            URI uri = null;
            encoder = new URL(url);
            // Rebuilding through the multi-argument URI constructor quotes characters that are
            // illegal in a URI, such as spaces in the id or hash, before the string goes to
            // Volley. A malformed URL or URI is only printed, and no request is sent.
            uri = new URI(encoder.getProtocol(), encoder.getUserInfo(), encoder.getHost(), encoder.getPort(), encoder.getPath(), encoder.getQuery(), encoder.getRef());
            encoder = uri.toURL();
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.GET, encoder.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                       @Override
                       public void onResponse(JSONObject response) {
                          try {
                             // Without a resultado object the chain stops here: no header or posts
                             // are requested, and the placeholder row stays.
                             if (!response.has("resultado")) {
                                return;
                             }
                             JSONObject objJsonRes = response.getJSONObject("resultado");
                             String last_categoria = objJsonRes.getString("last_categoria");
                             carregarDados(last_categoria);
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
            // Tags let the shared queue cancel requests by name. This request is not cancelled
            // before being added, unlike the profile and posts requests.
            jsArrayRequest.setTag("getUltimaCategoriaVisitada");
            jsArrayRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsArrayRequest);
         } catch (MalformedURLException e) {
            e.printStackTrace();
         } catch (URISyntaxException e) {
            e.printStackTrace();
         }
      }
   }

   private void carregarDados(String categoriaId) {
      if(categoriaId.isEmpty()){
         categoriaId = "6"; // categoria padrao
      }
      // Writing through this still sets the static field, so every instance now sees this
      // category.
      this.atualCategoriaId = categoriaId;
      aplicacao.setCategoriaAtualEu(atualCategoriaId);
      Log.d("...", "USUARIO_ID 3: " + USUARIO_ID);
      getDadosDoUsuario(USUARIO_ID, categoriaId);
   }

   /**
    * Loads the profile, builds the header row and then starts the first posts page for
    * categoriaId.
    */
   private void getDadosDoUsuario(final String usuarioId, final String categoriaId) {
      if (queue != null) {
         // Cancelling earlier requests with this tag stops a slower, older profile reply from
         // adding a second header row.
         queue.cancelAll("get_user_info");
      }
      try {
         String url = Path.getEnderecoWebservice() + "/wb/get_user_info?profile=1&usuario_id=" + usuarioId + "&filtro=todos&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

         URL encoder = null;
         URI uri = null;
         encoder = new URL(url);
         uri = new URI(encoder.getProtocol(), encoder.getUserInfo(), encoder.getHost(), encoder.getPort(), encoder.getPath(), encoder.getQuery(), encoder.getRef());
         encoder = uri.toURL();
         JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.GET, encoder.toString(), new JSONObject(),
                 new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                       try {

                          // A reply without nome adds no header, but the posts load below still
                          // runs.
                          if (response.has("nome")) {
                             user = new InfoUsuario();
                             user.setUsuarioId(usuarioId);
                             // avatar itself must be present: a missing key throws before the
                             // header is added to the list.
                             if (!response.getString("avatar").isEmpty()) {
                                user.setAvatar(response.getString("avatar")); // pois pode vir vazio o AVATAR
                             }
                             user.setCidade(response.getString("cidade"));
                             user.setCidadeId(response.getString("cidade_id"));
                             user.setIdade(response.getString("idade"));
                             user.setNascShow(response.getString("nasc_show"));
                             user.setNome(response.getString("nome"));
                             user.setLastCategoria(categoriaId);
                             user.setCategoriaAtual(categoriaId);
                             // Recommendations from every category end up in this one list, each
                             // tagged with its category id.
                             ArrayList<Recomendacoes> arrayRecomendacoes = new ArrayList<>();
                             if (response.has("categorias")) {
                                // The list is cleared only when the reply has categorias;
                                // otherwise the header gets no category list and the old contents
                                // stay.
                                CATEGORIAS_ESTEIRA.clear();
                                JSONArray arrayCategorias = response.getJSONArray("categorias");
                                for (int x = 0; x < arrayCategorias.length(); x++) {
                                   JSONObject objJsonCategoria = arrayCategorias.getJSONObject(x);
                                   // Each category must have emblemas, referencias and
                                   // recomendacoes arrays, and each reference must have a medalha
                                   // object. A missing one throws and abandons the whole reply.
                                   JSONArray arrayEmblemas = arrayCategorias.getJSONObject(x).getJSONArray("emblemas");

                                   ArrayList<Referencia> arrayReferencia = new ArrayList<>();
                                   JSONArray arrayReferencias = arrayCategorias.getJSONObject(x).getJSONArray("referencias");
                                   for (int w = 0; w < arrayReferencias.length(); w++) {
                                      Referencia referencia = new Referencia();
                                      referencia.setAvatar(arrayReferencias.getJSONObject(w).getString("avatar"));
                                      referencia.setNomeUsuario(arrayReferencias.getJSONObject(w).getString("nome_usuario"));
                                      referencia.setDatahora(arrayReferencias.getJSONObject(w).getString("datahora"));
                                      referencia.setQtPosts(arrayReferencias.getJSONObject(w).getString("qt_posts"));
                                      referencia.setMedalha(arrayReferencias.getJSONObject(w).getJSONObject("medalha").getString("logo"));
                                      referencia.setCredibilidadeUser(arrayReferencias.getJSONObject(w).getString("credibilidade_user"));

                                      arrayReferencia.add(referencia);
                                   }

                                   CategoriaEsteira categoriaEsteira = new CategoriaEsteira();
                                   categoriaEsteira.setUsuarioId(usuarioId);
                                   categoriaEsteira.setCategoriaId(objJsonCategoria.getString("categoria_id"));
                                   categoriaEsteira.setImgCategoria(objJsonCategoria.getString("img_categoria"));
                                   categoriaEsteira.setNomeCategoria(objJsonCategoria.getString("nome_categoria"));
                                   // The two image names are optional and set only when present
                                   // and non-empty; the other category keys read here are
                                   // required.
                                   if (objJsonCategoria.has("nome_img_categoria") && !objJsonCategoria.getString("nome_img_categoria").isEmpty()) {
                                      categoriaEsteira.setNomeImgCategoria(objJsonCategoria.getString("nome_img_categoria"));
                                   }
                                   if (objJsonCategoria.has("img_categoria_sem_url") && !objJsonCategoria.getString("img_categoria_sem_url").isEmpty()) {
                                      categoriaEsteira.setImgCategoriaSemUrl(objJsonCategoria.getString("img_categoria_sem_url"));
                                   }
                                   categoriaEsteira.setNextPunicao(objJsonCategoria.getString("next_punicao"));
                                   categoriaEsteira.setMedalha(objJsonCategoria.getJSONObject("medalha").getString("logo"));
                                   categoriaEsteira.setNomeMedalha(objJsonCategoria.getJSONObject("medalha").getString("nome"));
                                   categoriaEsteira.setPontos(objJsonCategoria.getJSONObject("medalha").getString("pontos"));
                                   categoriaEsteira.setComeco(objJsonCategoria.getJSONObject("medalha").getString("comeco"));
                                   categoriaEsteira.setLimite(objJsonCategoria.getJSONObject("medalha").getString("limite"));
                                   categoriaEsteira.setNivel(objJsonCategoria.getJSONObject("medalha").getString("nivel"));

                                   categoriaEsteira.setReferencia(arrayReferencia);
                                   CATEGORIAS_ESTEIRA.add(categoriaEsteira);

                                   // pegar recomendacoes
                                   JSONArray arrayRecomendacoesData = arrayCategorias.getJSONObject(x).getJSONArray("recomendacoes");
                                   for (int r = 0; r < arrayRecomendacoesData.length(); r++) {

                                      JSONObject obj = arrayRecomendacoesData.getJSONObject(r);
                                      // Recommendations whose estabelecimento_id is JSON null are
                                      // skipped.
                                      if (!obj.isNull("estabelecimento_id")) {
                                         Recomendacoes re = new Recomendacoes();
                                         re.setCategoriaId(arrayCategorias.getJSONObject(x).getString("categoria_id"));
                                         re.setEstabelecimentoId(obj.getString("estabelecimento_id"));
                                         re.setEstabelecimentoNome(obj.getString("estabelecimento_nome"));
                                         re.setFachada(obj.getString("fachada"));
                                         re.setFachadaTipo(obj.getString("fachada_tipo"));
                                         re.setLogo(obj.getString("logo"));
                                         re.setMedia(obj.getString("media"));
                                         re.setUsuarioNome(obj.getString("usuario_nome"));
                                         re.setEndereco(obj.getString("estabelecimento_endereco"));
                                         re.setDias(obj.getString("dias"));
                                         arrayRecomendacoes.add(re);
                                      }
                                   }
                                }

                                user.setCategoriasEsteira(CATEGORIAS_ESTEIRA);

                                // An empty result leaves the header's recommendations unset rather
                                // than setting an empty list.
                                if (arrayRecomendacoes.size() > 0) {
                                   user.setRecomendacoes(arrayRecomendacoes);
                                }
                             }
                             // The list already holds the placeholder, so the header goes in after
                             // it, giving [placeholder, header]. showLoadIcon below moves the
                             // placeholder behind it, giving [header, placeholder].
                             DADOS_ADAPTER.add(user);
                          }
                          // Order matters: redraw the list, drop the posts of any earlier category
                          // and reset the offset to 0, put the placeholder at the end, then ask
                          // for page one.
                          showAdapter();

                          limparFeedsDaCategoria();
                          showLoadIcon();
                          getUserPosts(categoriaId, filtrarPor, 0, usuarioId);
                       } catch (Exception e) {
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

         jsArrayRequest.setTag("get_user_info");
         jsArrayRequest.setRetryPolicy(Network.timeOutConexao());
         queue.add(jsArrayRequest);
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (URISyntaxException e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds a fresh adapter over the same list and attaches it. It does nothing before onCreate
    * has set activity.
    */
   public void resetAdapter() {
      if (activity != null) {
         if (activity.getSupportFragmentManager() != null) {
            mAdapter = new EuAdapterVisitante(activity, DADOS_ADAPTER, this, isDonoPerfil, getSupportFragmentManager());
            my_recycler_view.setAdapter(mAdapter);
            my_recycler_view.invalidate();
         }
      }
   }

   /**
    * With no adapter yet, this builds one along with a placeholder row; otherwise it only tells
    * the existing adapter to redraw.
    */
   public void showAdapter() {
      if (mAdapter == null) {
         carregarDadosIniciaisDoAdapter();
      } else {
         // Rows may have been appended, so the whole list is refreshed.
         mAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Drops the current placeholder, appends a new one at the end and attaches a new adapter over
    * DADOS_ADAPTER. Both the first load and the pull-to-refresh go through here.
    */
   private void carregarDadosIniciaisDoAdapter() {
      DADOS_ADAPTER.remove(avisoPaginacao); // avisoPaginacao = icone do load
      avisoPaginacao = new AvisoAdapter();
      avisoPaginacao.setTipoAviso("load_icon_paginacao");
      DADOS_ADAPTER.add(avisoPaginacao);
      mAdapter = new EuAdapterVisitante(activity, DADOS_ADAPTER, this, isDonoPerfil, getSupportFragmentManager());
      my_recycler_view.setAdapter(mAdapter);
   }

   /**
    * Requests one page of posts for a category and filter starting at offset, appends each post to
    * the list and re-enables scroll paging.
    */
   private void getUserPosts(final String categoria, final String filtro, final int offset, final String usuarioId) {
      if (queue != null) {
         // Only the newest posts request may deliver. Switching category or filter while a page is
         // in flight cancels that page, so its posts cannot mix into the new list.
         queue.cancelAll("get_user_posts");
      }
      try {
         String url = Path.getEnderecoWebservice() + "/wb/get_user_posts?categoria=" + categoria + "&filtro=" + filtro + "&offset=" + offset + "&usuario_id=" + usuarioId + "&hash=" + usuario.getHashWebservice();

         URL encoder = null;
         URI uri = null;
         encoder = new URL(url);
         uri = new URI(encoder.getProtocol(), encoder.getUserInfo(), encoder.getHost(), encoder.getPort(), encoder.getPath(), encoder.getQuery(), encoder.getRef());
         encoder = uri.toURL();

         JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.GET, encoder.toString(), new JSONObject(),
                 new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                       try {

                          // The placeholder is removed before the posts are appended, so the new
                          // page takes its place at the end of the list.
                          if (response.has("resultado")) {
                             hideLoadIcon();
                             JSONArray arrayUserPosts = response.getJSONArray("resultado");
                             // Extrai User Post Objects
                             for (int x = 0; x < arrayUserPosts.length(); x++) {
                                JSONObject objPost = arrayUserPosts.getJSONObject(x);
                                FeedsPaginaEu UserPosts = new FeedsPaginaEu();
                                UserPosts.setFiltro(filtro);
                                UserPosts.setTipo(objPost.getString("tipo"));
                                UserPosts.setCategoriaID(categoria);
                                // The id key depends on tipo: checkpoint posts use item_id, and
                                // any other tipo uses tipo plus _id, so tipo foto reads foto_id.
                                if (objPost.getString("tipo").equals("checkpoint")) {
                                   UserPosts.setItemId(objPost.getString("item_id"));
                                } else {
                                   UserPosts.setItemId(objPost.getString(objPost.getString("tipo") + "_id"));
                                }
                                // Dados do objeto criado importados do webservice
                                if (objPost.getString("critica").length() > 0 && !objPost.getString("critica").equals("null")) {
                                   UserPosts.setCritica(objPost.getString("critica"));
                                } else {
                                   UserPosts.setCritica("");
                                }

                                // estabelecimento_id and estabelecimento_nome are required. The
                                // keys that follow are checked with has and, for most of them, set
                                // only when non-empty.
                                UserPosts.setEstabelecimentoId(objPost.getString("estabelecimento_id"));
                                UserPosts.setEstabelecimentoNome(objPost.getString("estabelecimento_nome"));
                                if (objPost.has("estabelecimento_rua") && objPost.getString("estabelecimento_rua").length() > 0) {
                                   UserPosts.setEstabelecimentoRua(objPost.getString("estabelecimento_rua"));
                                } else {
                                   UserPosts.setEstabelecimentoRua("");
                                }
                                if (objPost.has("estabelecimento_logo") && objPost.getString("estabelecimento_logo").length() > 0) {
                                   UserPosts.setEstabelecimentoLogo(objPost.getString("estabelecimento_logo"));
                                }
                                if (objPost.has("foto") && objPost.getString("foto").length() > 0) {
                                   UserPosts.setFoto(objPost.getString("foto"));
                                }
                                if (objPost.has("url") && objPost.getString("url").length() > 0) {
                                   UserPosts.setUrl(objPost.getString("url"));
                                }
                                if (objPost.has("foto_h") && objPost.getString("foto_h").length() > 0) {
                                   UserPosts.setFotoH(objPost.getString("foto_h"));
                                }
                                if (objPost.has("foto_ratio") && objPost.getString("foto_ratio").length() > 0) {
                                   UserPosts.setFotoRatio(objPost.getString("foto_ratio"));
                                }
                                if (objPost.has("nome_autor") && objPost.getString("nome_autor").length() > 0) {
                                   UserPosts.setNomeAutor(objPost.getString("nome_autor"));
                                }
                                if (objPost.has("foto_autor") && objPost.getString("foto_autor").length() > 0) {
                                   UserPosts.setFotoAutor(objPost.getString("foto_autor"));
                                }
                                if (objPost.has("medalha_autor") && objPost.getString("medalha_autor").length() > 0) {
                                   UserPosts.setMedalhaAutor(objPost.getString("medalha_autor"));
                                }
                                if (objPost.has("id_autor") && objPost.getString("id_autor").length() > 0) {
                                   UserPosts.setIdAutor(objPost.getString("id_autor"));
                                }
                                if (objPost.has("estrela") && objPost.getString("estrela").length() > 0) {
                                   UserPosts.setEstrela(objPost.getString("estrela"));
                                }
                                if (objPost.has("item_data") && objPost.getString("item_data").length() > 0) {
                                   UserPosts.setItemData(objPost.getString("item_data"));
                                }
                                if (objPost.has("item_data_f") && objPost.getString("item_data_f").length() > 0) {
                                   UserPosts.setItemDataF(objPost.getString("item_data_f"));
                                }
                                if (objPost.has("cred")) {
                                   if (objPost.getString("cred").length() > 0) {
                                      UserPosts.setCred(objPost.getString("cred"));
                                   }
                                }
                                if (objPost.has("cred_sinal") && objPost.getString("cred_sinal").length() > 0) {
                                   UserPosts.setCredSinal(objPost.getString("cred_sinal"));
                                }
                                if (objPost.has("tipo") && objPost.getString("tipo").length() > 0) {
                                   UserPosts.setTipo(objPost.getString("tipo"));
                                }
                                if (objPost.has("ref") && objPost.getString("ref").length() > 0) {
                                   UserPosts.setRef(objPost.getString("ref"));
                                }
                                if (objPost.has("is_dono") && objPost.getString("is_dono").length() > 0) {
                                   UserPosts.setIsDono(objPost.getString("is_dono"));
                                }
                                if (objPost.has("media_ck") && objPost.getString("media_ck").length() > 0) {
                                   UserPosts.setMedia(objPost.getString("media_ck"));
                                }

                                // Derived from the sign alone: cred_sinal equal to - gives
                                // isVotado 1, any other value gives 2, and with no cred_sinal the
                                // field stays unset.
                                if (objPost.has("cred_sinal")) {
                                   if (objPost.getString("cred_sinal").equals("-")) {
                                      UserPosts.setIsVotado("1");
                                   } else {
                                      UserPosts.setIsVotado("2");
                                   }
                                }

                                // last_act and quant_mais are required; a post without them
                                // throws.
                                JSONArray lastAc = objPost.getJSONArray("last_act");
                                UserPosts.setLastAc(lastAc);
                                UserPosts.setQuantMais(objPost.getString("quant_mais"));

                                // checkpoint
                                if (objPost.has("tipo_checkpoint")) {
                                   UserPosts.setTipoCheckpoint(objPost.getString("tipo_checkpoint"));
                                }
                                if (objPost.has("item_data_dia")) {
                                   UserPosts.setNomeDiaDaSemana(objPost.getString("item_data_dia"));
                                }

                                if (objPost.has("attr")) {
                                   UserPosts.setAtt(objPost.getString("attr"));
                                }
                                if (objPost.has("attr_name")) {
                                   UserPosts.setAtrName(objPost.getString("attr_name"));
                                }
                                if (objPost.has("attr_star")) {
                                   UserPosts.setAtrStars(objPost.getString("attr_star"));
                                }
                                if (objPost.has("attr_cor")) {
                                   UserPosts.setAtrCor(objPost.getString("attr_cor"));
                                }
                                if (objPost.has("attr_left")) {
                                   UserPosts.setAtrLeft(objPost.getString("attr_left"));
                                }
                                if (objPost.has("attr_right")) {
                                   UserPosts.setAtrRight(objPost.getJSONArray("attr_right"));
                                }
                                if (objPost.has("titulo")) {
                                   UserPosts.setTitulo(objPost.getString("titulo"));
                                }
                                if (objPost.has("dia_da_semana_index")) {
                                   UserPosts.setIndexDiaDaSemana(objPost.getString("dia_da_semana_index"));
                                }

                                DADOS_ADAPTER.add(UserPosts);
                                // Posts are counted one by one, so after pages of 10 and 7 posts
                                // the next offset is 17.
                                countFeedsUltimos++;
                             }
                             // setando o bool true para habilitar novamente a paginacao. Do contrario, cai uma vez so
                             loading = true;
                             showAdapter();
                          } else {
                             // The placeholder is removed. Posts are cleared only when no page
                             // has been loaded yet; follow-up pages keep the loaded posts.
                             hideLoadIcon();
                             if (countFeedsUltimos == 0) {
                                limparFeedsDaCategoria();
                             }
                          }
                       } catch (JSONException e) {
                          // A JSONException in any post stops the loop. Posts added so far stay in
                          // the list without a redraw, and loading is not set back, so if it was
                          // false, scroll paging pauses until a later posts reply or failure
                          // resets it.
                          e.printStackTrace();
                       }
                    }
                 },
                 new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       Network.BasicNetworkPerformRequest(error);
                       // On failure the placeholder goes away and the whole list is redrawn; the
                       // posts loaded earlier remain.
                       DADOS_ADAPTER.remove(avisoPaginacao);
                       mAdapter.notifyDataSetChanged();
                       loading = true; // poder prosseguir a paginacao
                    }
                 });

         jsArrayRequest.setTag("get_user_posts");
         jsArrayRequest.setRetryPolicy(Network.timeOutConexao());
         queue.add(jsArrayRequest);
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (URISyntaxException e) {
         e.printStackTrace();
      }
   }

   /**
    * Switches the posts shown to another category or filter and keeps the header. user must
    * already be set by a profile reply, or the call on it throws.
    */
   public void carregarFeeds(String categoriaId, String filtro) {

      limparFeedsDaCategoria();
      // Both fields are static, so later scroll pages, and every other instance, use this category
      // and filter.
      this.filtrarPor = filtro;
      this.atualCategoriaId = categoriaId;
      queue.cancelAll("get_user_posts");
      showLoadIcon();
      user.setCategoriaAtual(categoriaId);
      getUserPosts(categoriaId, filtro, 0, USUARIO_ID);
      // The visit is recorded after the posts request is sent, and only when isDonoPerfil is true.
      setCategoriaVisita(categoriaId);
   }

   /**
    * Removes every post row, keeps the header and the placeholder, and resets the offset to 0.
    */
   public void limparFeedsDaCategoria() {
      countFeedsUltimos = 0;
      int index = 0;
      // index advances only past rows that are kept, so each report matches the adapter's position
      // after earlier removals: in [header, post, post, placeholder], both posts are reported at
      // index 1.
      for (Iterator<Object> iterator = DADOS_ADAPTER.iterator(); iterator.hasNext(); ) {
         Object obj = iterator.next();
         if (obj instanceof FeedsPaginaEu) {
            iterator.remove();
            mAdapter.notifyItemRemoved(index);
         } else {
            index++;
         }
      }
   }

   /**
    * Leaves the list with a single placeholder as its last row; for example, [header, placeholder,
    * post] becomes [header, post, placeholder].
    */
   private void showLoadIcon() {
      // remover o wb load se estiver exibido (evitar o surgimento de dois loads caso o user clicke muito nas abas
      int index = 0;
      for (Iterator<Object> iterator = DADOS_ADAPTER.iterator(); iterator.hasNext(); ) {
         Object obj = iterator.next();
         if (obj instanceof AvisoAdapter) {
            iterator.remove();
            mAdapter.notifyItemRemoved(index);
         }
         index++;
      }

      // mostrar icon load
      if (mAdapter != null) {
         // The placeholder is appended only when an adapter exists and is reported at the new last
         // position, e.g. size 3 gives position 2.
         avisoPaginacao = new AvisoAdapter();
         avisoPaginacao.setTipoAviso("load_icon_paginacao");
         DADOS_ADAPTER.add(avisoPaginacao);
         mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);
      }
   }

   /**
    * Removes every placeholder row; it is called when a posts reply arrives.
    */
   private void hideLoadIcon() {
      int index = 0;
      for (Iterator<Object> iterator = DADOS_ADAPTER.iterator(); iterator.hasNext(); ) {
         Object obj = iterator.next();
         if (obj instanceof AvisoAdapter) {
            iterator.remove();
            mAdapter.notifyItemRemoved(index);
         }
         index++;
      }
   }

   /**
    * Sends the visited category to the server only when isDonoPerfil is true. The reply is
    * ignored, and errors are only printed.
    */
   private void setCategoriaVisita(String categoria) {

      if (isDonoPerfil) {

         try {

            String url = Path.getEnderecoWebservice() + "/wb/set_categoria_visita?cat=" + categoria + " &result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL encoder = null;
            URI uri = null;
            encoder = new URL(url);
            uri = new URI(encoder.getProtocol(), encoder.getUserInfo(), encoder.getHost(), encoder.getPort(), encoder.getPath(), encoder.getQuery(), encoder.getRef());
            encoder = uri.toURL();

            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.GET, encoder.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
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

            // This request has a tag of its own, so cancelling the posts or profile requests does
            // not affect it.
            jsArrayRequest.setTag("set_categoria_visita2");
            jsArrayRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsArrayRequest);

         } catch (MalformedURLException e) {
            e.printStackTrace();
         } catch (URISyntaxException e) {
            e.printStackTrace();
         }

      }
   }

   // result das checkboxes de tipo de postagem e critica/denunicia
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Handles results from screens opened from a post. Only resultCode 4554 is acted on, and the
      // extras choose the action and the row.
      super.onActivityResult(requestCode, resultCode, data);
      Log.d("...", "requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
      if (resultCode == 4554) {
         Bundle params = data.getExtras();
         if (params != null) {
            String acao = params.getString("acao", "");
            String itemId = params.getString("itemId", "");
            String tipo = params.getString("tipo", "");
            // position defaults to 0, the header row, when the extra is missing.
            int position = params.getInt("position", 0);
            if (acao.equals("remover")) {
               removerFeed(itemId, tipo, position);
            } else if (acao.equals("denuncia")) {
               Feeds.denunciarItem(itemId, tipo, usuario.getHashWebservice(), activity);
            } else if (acao.equals("fechar_normal")) {
               // The row at position must be a post; casting the header or the placeholder throws
               // ClassCastException.
               FeedsPaginaEu feedsAlterado = (FeedsPaginaEu) DADOS_ADAPTER.get(position);
               feedsAlterado.setQuantMais(params.getString("quantMais"));
               feedsAlterado.setIsVotado(params.getString("isVotado"));
               try {
                  // If lastAc is not valid JSON, the old value stays, while quantMais and isVotado
                  // above are already updated.
                  feedsAlterado.setLastAc(new JSONArray(params.getString("lastAc")));
               } catch (JSONException e) {
                  e.printStackTrace();
               }
               // REATUALIZANDO OS ATRIBUTOS DO ITEM
               mAdapter.notifyItemChanged(position);
            }
         }
      }
   }

   /**
    * Removes a post both locally and on the server. Row 0 is the header, so position 0, or any
    * position past the end, falls back to a full reload.
    */
   public void removerFeed(String itemId, String tipo, int position) {
      if (mAdapter != null) {
         if (position < DADOS_ADAPTER.size() && position != 0) {
            // REMOVER ITEM DA COLLECTION
            DADOS_ADAPTER.remove(position);
            // ATUALIZANDO ADAPTER
            mAdapter.notifyItemRemoved(position);
            // EXCLUINDO NO BACK END
            Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
         } else { // RECUPERAR ADAPTER
            // Fallback: empty the list, delete on the server anyway, then rebuild from the first
            // request of the chain.
            DADOS_ADAPTER.clear();
            mAdapter.notifyDataSetChanged();
            // EXCLUINDO NO BACK END
            Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
            // RECRIANDO OS DADOS
            showAdapter();
            // The placeholder goes in first; when the profile reply adds the header, showLoadIcon
            // moves the placeholder behind it.
            showLoadIcon();
            carregarDadosDoWebservice(USUARIO_ID);
         }
      }
   }

   /**
    * Casts activity to ActivityGlobal and asks it to open the profile of usuarioId with the flags
    * false and true. activity is set only once onCreate has run.
    */
   public void abrirVisitante(String usuarioId) {
      Global.getIntance();
      ((ActivityGlobal)activity).fragmentEu(usuarioId, false, true);
   }

   public void abrirRecomendacoes(String usuarioId, String categoriaId) {
      Log.d("...", "usuarioId: " + usuarioId + " cat: " + categoriaId);
      // This screen is finished before the global activity opens the references for the user and
      // category; finish does not stop the next line from running.
      finish();
      ((ActivityGlobal) Global.getIntance().getActivity()).fragmentReferencia(usuarioId, categoriaId);
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   protected void onDestroy() {
      // Recycles the rows, so the header's penalty countdown is cancelled with the screen.
      my_recycler_view.setAdapter(null);
      super.onDestroy();
   }

   private void clearFragments() {
   }
}
