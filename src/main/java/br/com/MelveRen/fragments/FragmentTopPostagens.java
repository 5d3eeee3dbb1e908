/*
 * Shows a two-column grid of top posts loaded page by page from the web service, with a filter
 * header row first and a full-width loading marker or notice row where needed. Each reload (tab
 * click, pull to refresh, search words, tag removal) rebuilds the shared posts list as one
 * FiltroTopo header and then calls get_top_photos. That method builds the query through matrix
 * from the filter views in the activity, sends it with OkHttp, and parses the reply on the UI
 * thread into posts, which the adapter renders. The loading flag and the some_item_printed counter
 * are shared between the scroll listener and the response handler, and together they gate and
 * offset the next page. onViewCreated must run before any request, because matrix reads the views
 * and the user it looks up there.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.FeedTopPostagens;
import br.com.MelveRen.Beans.FiltroTopo;
import br.com.MelveRen.Beans.LoadIcon;
import br.com.MelveRen.Beans.Tag;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.FeedsRegionalTopPostagensAdapter;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.interfaces.AbaTopoTopPostagens;
import br.com.MelveRen.interfaces.ConsultarWebService;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Matrix;
import br.com.MelveRen.utils.Menu;
import br.com.MelveRen.utils.Path;

import com.android.volley.RequestQueue;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both interface methods, clicouNaAba and consultarWebService, restart the feed from offset zero.
 */
public class FragmentTopPostagens extends Fragment implements AbaTopoTopPostagens,ConsultarWebService{
    /**
     * Counts the feed items added since the last fresh load. It becomes the offset of the next
     * page, and while it is zero an empty reply shows the no-results notice.
     */
    private int some_item_printed = 0;
    private float last_star_printed = 0;
	/**
	 * aba is sent as tipo_data and given to each new FiltroTopo. local is sent as tipo_loc. Only
	 * clicouNaAba changes them.
	 */
	private String aba = "last",local = "geral";
    private RequestQueue queue = null;
    Context context = null;
    String aviso = "";
    String last_ord_printed = "0";
    String last_item_printed = "0";
    String last_tag_rang = "";
    String range = "";
    Usuario usuario = null;
    boolean isRange = false;
    String tipoFeed = "";
    boolean isAvisoNormal = false;
    ListView categorias = null;
    /**
     * True when the scroll listener may ask for another page. It is cleared while a page is in
     * flight and on each full reload, and it is set again once the reply is handled or the call
     * fails.
     */
    private boolean loading = true;
    RelativeLayout botao_submenu = null;
	private LinearLayout mDrawerList = null;
    private LinearLayout submenu = null,faixas = null,destaques = null;
    LinearLayout pagina_do_dia = null;
    TableLayout limpar_selecao = null;
    private long lastMenuEvent=0;
   private String ordem = "top";
    int diaDaSemana = 0;

    int visibleItemCount = 0;
    int pastVisiblesItems = 0;
    int totalItemCount = 0;
    /**
     * The user's web service hash, read in onViewCreated and passed to the adapter.
     */
    private String hash = "";
    FragmentTopPostagens contextfragment = null;
    private RecyclerView.Adapter mAdapter = null;
    private RecyclerView mRecyclerView = null;
    private AnimacaoCarregando load_icon = null;
    ArrayList<HashMap<String, String>> feeds = new ArrayList<HashMap<String, String>>();
    /**
     * Mixed rows shared with the adapter by reference: the FiltroTopo header at index 0, then
     * FeedTopPostagens items. It can also hold a full-width AvisoAdapter notice, blank
     * FeedTopPostagens padding, and the loadIcon marker at the end while a request runs.
     */
    ArrayList<Object> posts = new ArrayList<Object>();
    private RecyclerView.LayoutManager mLayoutManager = null;
    ArrayList<String> TAGS_FILTRO = new ArrayList<>();
    LinearLayout itens_da_categoria = null;
    private StaggeredGridLayoutManager topPostagemGridLayoutManager = null;
    /**
     * Rebuilt by matrix on every request from the selected genre views, followed by the
     * search-word tags. It is handed to each FiltroTopo.
     */
    ArrayList<Tag> TAGS = new ArrayList<>();
    /**
     * Search words added by get_tops_com_tags, each with category id "0". A full reload,
     * consultarWebService or requisitar clears them.
     */
    ArrayList<Tag> TAGS_TEXTO = new ArrayList<>();
    /**
     * Query fragment of encoded search words, rebuilt by matrix and appended by get_top_photos
     * after the URI conversion.
     */
    private String hashtags = "";
    /**
     * A single marker instance, so removing it by identity and adding it again keeps at most one
     * copy in posts.
     */
    LoadIcon loadIcon = new LoadIcon();
    FiltroTopo filtro = null;
    LinearLayout aba_menu = null;
    SwipeRefreshLayout mPullToRefreshView = null;
    OkHttpClient client = null;
    Request request = null;
    /**
     * The last enqueued call, kept so that a new request can cancel it before starting.
     */
    Call call = null;
    public JSONArray getLastAc() {
        return lastAc;
    }

    public void setLastAc(JSONArray lastAc) {
        this.lastAc = lastAc;
    }

    private JSONArray lastAc = null;
    public String getQuantMais() {
        return quantMais;
    }

    public void setQuantMais(String quantMais) {
        this.quantMais = quantMais;
    }

    private String quantMais= "";
    public String getIsVotado() {
        return isVotado;
    }

    public void setIsVotado(String isVotado) {
        this.isVotado = isVotado;
    }

    private String isVotado= "";
	/**
	 * The day index travels in the arguments so that it survives fragment re-creation.
	 */
	public static FragmentTopPostagens newInstance(int diaDaSemana) {
        FragmentTopPostagens fragment = new FragmentTopPostagens();
        Bundle args = new Bundle();
        args.putInt("diaDaSemana", diaDaSemana);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        contextfragment = this;
        // Inflated without a parent, so the layout parameters from the XML root are not applied;
        // the next line sets full-width, full-height parameters by hand.
        View view = inflater.inflate(R.layout.layout_fragment_top_postagens,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // This argument reaches only exibirTopo. The field is replaced further down before the
            // colors and queries use it.
            diaDaSemana = args.getInt("diaDaSemana");
        }
        exibirTopo(diaDaSemana);
        ((ActivityGlobal) getActivity()).clearPages();
        // The footer fragment is found by its "RODAPE" tag and may be absent, hence the null
        // check.
        FragmentRodape rodape= (FragmentRodape)getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        if(rodape!=null) {
            rodape.selecionarPagina("topPostagens");
        }
        usuario = new Usuario(getActivity());
        hash = usuario.getHashWebservice();
        // These filter views are looked up in the activity, not in this fragment's layout. matrix
        // and desmarcaGeneroPorId read them, so the activity layout must contain them.
        faixas = (LinearLayout)getActivity().findViewById(R.id.faixas);
        destaques = (LinearLayout)getActivity().findViewById(R.id.destaques);
        categorias = (ListView)getActivity().findViewById(R.id.categorias);
        load_icon = (AnimacaoCarregando)getActivity().findViewById(R.id.load_icon);
        submenu = (LinearLayout)getActivity().findViewById(R.id.submenu);
        itens_da_categoria = (LinearLayout)getActivity().findViewById(R.id.itens_da_categoria);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(),2);
        final GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false);
        // Position 0 (the header), the loading marker and the notice span both columns, and each
        // feed item takes one. For example, [filtro, a, b, c, pad] lays out as a header row, then
        // a|b, then c|pad.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position==0){
                    return 2;
                }else if(posts.get(position) instanceof LoadIcon){
                    return 2;
                }else if(posts.get(position) instanceof AvisoAdapter){
                    return 2;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // On each scroll it asks for the next page once the last visible row reaches the end of
        // the list. For example, with 21 items, first visible 15 and 6 children, 15 + 6 >= 21
        // triggers a request with offset some_item_printed.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager mLayoutManager = (GridLayoutManager)mRecyclerView.getLayoutManager();

                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                visibleItemCount = mLayoutManager.getChildCount();
                pastVisiblesItems = firstVisibleItemPosition;
                totalItemCount = mLayoutManager.getItemCount();
                if (loading)
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    pastVisiblesItems = firstVisibleItemPosition;
                    totalItemCount = mLayoutManager.getItemCount();
                    // pastVisiblesItems > 0 means the list has scrolled past the header, so a
                    // short first page that fits on screen does not start paging by itself.
                    if ( (pastVisiblesItems > 0) && (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        // End has been reached
                        if(some_item_printed>0){
                            // Cleared before the request so that further scroll events cannot
                            // start duplicate page requests until the reply sets it back.
                            loading = false;
                            get_top_photos("paginacao",some_item_printed);
                        }
                    }
                }
            }
        });
        // The day used for the theme colors and for the day field of each query comes from
        // CompatibilidadeDia, not from the argument.
        diaDaSemana = CompatibilidadeDia.getIndexDia();
        // The adapter gets the posts list itself, so every change below to posts is followed by a
        // notify call on this adapter.
        mAdapter = new FeedsRegionalTopPostagensAdapter(hash,posts,context,submenu,contextfragment,getActivity(),TAGS_FILTRO);
        mRecyclerView.setAdapter(mAdapter);
        mPullToRefreshView = (SwipeRefreshLayout)getActivity().findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 200 ms the spinner is hidden and the feed reloads from offset zero with
                // the current tab.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        startLoadWebservice(aba);
                    }
                }, 200);
            }
        });
        startLoadWebservice(aba);
    }
	/**
	 * The click reapplies the current tab and location, which reloads the feed.
	 */
	public void setBntEnviar(LinearLayout botao,final DrawerLayout drawer){

        botao.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View arg0) {
                clicouNaAba(aba, local);
            }
        });
    }
    /**
     * May run on the OkHttp callback thread, so the adapter is touched only inside runOnUiThread.
     */
    private void exibirFeeds(final String tipo){
        // Without an adapter, a full reload takes the place of refreshing the rows.
        if(mAdapter==null){
            startLoadWebservice(aba);
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mAdapter!=null){
                            // Removes the loading marker. notifyDataSetChanged then rebinds every
                            // row, including those the response just added.
                            posts.remove(loadIcon);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.notifyItemInserted(posts.size());
                    }
                }
            });
        }
    }
    /**
     * tipo "" starts a fresh list and "paginacao" fetches the next page from offset limit. The
     * reply is appended to posts asynchronously, and the marker is removed through exibirFeeds.
     */
    private void get_top_photos(final String tipo,int limit){
        if(mAdapter!=null){
            // Removing before adding moves the single marker to the end even if an earlier request
            // left it in place.
            posts.remove(loadIcon);
            posts.add(loadIcon);
        }
        if(queue!=null){
            queue.cancelAll("wb_get_top_photos");
        }
        // Fresh loads restart the counter here. This matters for get_tops_com_tags,
        // consultarWebService and requisitar, which do not reset it themselves.
        if(tipo.equals("")){
            some_item_printed = 0;
        }

        try {
            // Besides the query, matrix rebuilds TAGS and hashtags and, on fresh loads, clears the
            // notice and range fields.
            String parametros = matrix(tipo,limit);
            String endereco = Path.getEnderecoWebservice() + "/inicio/get_top_photos?" + parametros;
            URL url = new URL(endereco);
            // The multi-argument URI constructor percent-encodes characters that are illegal in a
            // URL, such as the brackets in opcoes[0][1]. The hashtags that matrix built, each word
            // encoded on its own, are appended after it, so an "&", "+" or "#" stays in the word.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = new URL(uri.toURL() + hashtags);
            client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Only the newest request should fill the list. A cancelled call reports through
            // onFailure, where the isCanceled check stops it from touching the list.
            if(call!=null){
                call.cancel();
                call.cancel();
            }
            call = client.newCall(request);
            client.newBuilder();
            // OkHttp runs both callbacks on its own background thread, not on the UI thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // Re-enables paging so that a later scroll can retry the same offset.
                    loading = true;
                    // exibirFeeds needs the activity to post to the UI thread, so a detached
                    // fragment or a replaced call skips it.
                    if (!call.isCanceled() && getActivity() != null) {
                        exibirFeeds(tipo);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body can be read only once, so it is read here in one step and
                    // parsed on the UI thread, which owns the list behind the adapter.
                    final String corpo = response.body().string();
                    Activity atividade = getActivity();
                    // A detached fragment drops the reply, since both the UI-thread post and
                    // getResources need the activity.
                    if (atividade == null) {
                        return;
                    }
                    atividade.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    try {
                        // A body that is not a JSON object goes to the outer catch, which removes
                        // the marker and redraws.
                        JSONObject jsonObject = new JSONObject(corpo);
                        if (jsonObject.has("data")) {
                            try {
                                JSONArray feedsJson = jsonObject.getJSONArray("data");
                                // The notice is added only when nothing was printed since the last
                                // reset, so an empty later page just ends paging quietly.
                                if (feedsJson.length() <= 0 && some_item_printed == 0) {
                                    aviso = getResources().getString(R.string.nao_ha_feeds_com_estas_especificacoes);
                                    AvisoAdapter al = new AvisoAdapter();
                                    al.setTipoAviso("avisoMarcacao");
                                    al.setAviso(aviso);
                                    posts.add(al);
                                }
                                for (int i = 0; i < feedsJson.length(); i++) {
                                    // Every getString below throws if its key is missing. The
                                    // inner catch then keeps the items already added and drops the
                                    // rest of the page.
                                    JSONObject c = feedsJson.getJSONObject(i);
                                    FeedTopPostagens feedsRegional = new FeedTopPostagens();
                                    feedsRegional.setNome(c.getString("usuario_nome"));
                                    feedsRegional.setUsuarioId(c.getString("usuario_id"));
                                    feedsRegional.setAvatar(c.getString("usuario_logo"));
                                    feedsRegional.setFaixa(c.getString("es_faixa"));
                                    feedsRegional.setNomeEstebelecimento(c.getString("es_nome"));
                                    feedsRegional.setLogoEstebelecimento(c.getString("es_logo"));
                                    feedsRegional.setEnderecoEstebelecimento(c.getString("es_rua"));
                                    feedsRegional.setTempoPostagem(c.getString("dataf"));
                                    feedsRegional.setImagem(c.getString("url"));
                                    feedsRegional.setEstabelecimentoId(c.getString("es_id"));
                                    feedsRegional.setGeneroEstebelecimento(c.getString("es_tipo"));
                                    feedsRegional.setIndexDia(c.getString("item_datahora"));
                                    feedsRegional.setMedia(c.getString("es_nota"));
                                    feedsRegional.setAtributo(c.getString("atr_name"));
                                    feedsRegional.setNotaAtributo(c.getString("atr_stars"));
                                    feedsRegional.setCorAtributo(c.getString("atr_cor"));
                                    // "madalha" holds JSON as text, so it is parsed again to read
                                    // its "logo".
                                    JSONObject logomedalha = new JSONObject(c.getString("madalha"));
                                    feedsRegional.setMedalha(logomedalha.getString("logo"));
                                    feedsRegional.setItemTipo(c.getString("item_tipo"));
                                    if (c.has("last_act")) {
                                        feedsRegional.setLastAc(c.getJSONArray("last_act"));
                                    }
                                    if (c.has("critica")) {
                                        feedsRegional.setCritica(c.getString("critica"));
                                    }
                                    if (c.has("att")) {
                                        feedsRegional.setAtt(c.getString("att"));
                                    }
                                    if (c.has("atr_name")) {
                                        feedsRegional.setAtrName(c.getString("atr_name"));
                                    }
                                    if (c.has("atr_stars")) {
                                        feedsRegional.setAtrStars(c.getString("atr_stars"));
                                    }
                                    if (c.has("atr_cor")) {
                                        feedsRegional.setAtrCor(c.getString("atr_cor"));
                                    }
                                    if (c.has("atr_left")) {
                                        feedsRegional.setAtrLeft(c.getString("atr_left"));
                                    }
                                    if (c.has("atr_right")) {
                                        feedsRegional.setAtrRight(c.getJSONArray("atr_right"));
                                    }
                                    if (c.has("atr_right")) {
                                        feedsRegional.setAtrRight(c.getJSONArray("atr_right"));
                                    }
                                    if (c.has("num")) {
                                        feedsRegional.setQuantMais(c.getString("num"));
                                    }
                                    if (c.has("dia_da_semana")) {
                                        feedsRegional.setDiaDaSemana(c.getString("dia_da_semana"));
                                    }
                                    if(c.has("item_id")){
                                        feedsRegional.setItemId(c.getString("item_id"));
                                    }
                                    if(c.has("item_tipo")){

                                    }
                                    if(c.has("status")){
                                        // A status of "-" maps to "1"; any other value maps to
                                        // "2".
                                        feedsRegional.setIsVotado(c.getString("status").equals("-") ? "1":"2");
                                    }
                                    if(c.has("tipo_checkpoint")){
                                        feedsRegional.setTipoCheckpoint(c.getString("tipo_checkpoint"));
                                    }
                                    posts.add(feedsRegional);
                                    // Each parsed item raises the offset for the next page by one.
                                    some_item_printed++;
                                }
                                // The count still includes the header and the marker. For example,
                                // [filtro, loadIcon] plus 3 items is 5, so one blank item is
                                // added; after the marker goes, four half-width cells fill two
                                // rows.
                                if(posts.size()%2!=0){
                                    posts.add(new FeedTopPostagens());
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                loading = true;
                            }
                        }
                        // Runs whether or not "data" was present, so paging is re-enabled and the
                        // marker removed after every parsed reply.
                        loading = true;
                        exibirFeeds(tipo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loading = true;
                        // The adapter is notified directly here instead of through exibirFeeds.
                        posts.remove(loadIcon);
                        mAdapter.notifyDataSetChanged();
                    }
                        }
                    });
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
	}
    public void exibirTopo(int diaDaSemana){
    }
    /**
     * Builds the query string from the state of the filter views. Children tagged "selecionado" in
     * itens_da_categoria, faixas and destaques count as chosen. The searched words are left out of
     * it: they go, encoded, to hashtags, which get_top_photos appends after its URI step.
     */
    public String matrix(String tipo,int limit) {
        List<Matrix> opcoes = new ArrayList<Matrix>();
        // Cleared so that TAGS mirrors only the current selections plus the search words.
        TAGS.clear();
        int quantidade = itens_da_categoria.getChildCount();
        if (quantidade > 0) {
            for (int i = 0; i < quantidade; i++) {
                // Each child of itens_da_categoria must carry a tag, because getTag() is compared
                // without a null check. faixas and destaques children may have none.
                if (itens_da_categoria.getChildAt(i).getTag().equals("selecionado")) {
                    View v = itens_da_categoria.getChildAt(i);
                    // Only chosen categories that hold a TextView tagged "itemId" become entries
                    // in opcoes.
                    if (v.findViewWithTag("itemId") instanceof TextView) {
                        TextView itemId = (TextView) v.findViewWithTag("itemId");
                        Matrix matriz = new Matrix();
                        matriz.setCategoriaId(itemId.getText().toString());
                        matriz.setDiaDaSemana(String.valueOf(diaDaSemana));
                        ViewGroup linearGeneros = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
                        for (int j = 0; j < linearGeneros.getChildCount(); j++) {
                            ViewGroup item = (ViewGroup) linearGeneros.getChildAt(j);
                            for (int k = 0; k < item.getChildCount(); k++) {
                                View v2 = item.getChildAt(k);
                                if (v2 instanceof LinearLayout) {
                                    TextView genero_id = (TextView) v2.findViewById(R.id.genero_id);
                                    TextViewCheckItOut genero = (TextViewCheckItOut) v2.findViewById(R.id.genero);
                                    TextView categoria_id = (TextView) v2.findViewById(R.id.categoria_id);
                                    // Genre rows are matched to this category through their
                                    // categoria_id text. Only rows tagged "selecionado" add a
                                    // genre id and a display Tag.
                                    if (categoria_id.getText().toString().equals(itemId.getText().toString())) {
                                        if (v2.getTag() != null && v2.getTag() != "") {
                                            if (v2.getTag().equals("selecionado")) {
                                                matriz.addGenero(genero_id.getText().toString());
                                                Tag tag = new Tag();
                                                tag.setCategoriaId(categoria_id.getText().toString());
                                                tag.setNomeGenero(genero.getText().toString());
                                                tag.setGeneroId(genero_id.getText().toString());
                                                TAGS.add(tag);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        int quantGeneros = Menu.quantGeneros(itemId.getText().toString(), submenu);
                        int quantItebsSelecionados = Menu.quantItebsSelecionados(itemId.getText().toString(), submenu);

                        /*Verifica se não foi selecionado nenhum genero da categoria*/
                        if (quantGeneros > 0 && quantItebsSelecionados <= 0) {
                            matriz.setCategoriaId("");
                            matriz.setDiaDaSemana("");
                        }

                        opcoes.add(matriz);
                    }
                }
            }

        }
        // Search words are added to TAGS only for display; they are not among the opcoes.
        for (int i = 0; i < TAGS_TEXTO.size(); i++) {
            TAGS.add(TAGS_TEXTO.get(i));
        }
        String retorno = "";
        // Fresh loads always start at offset 0, and pages use the passed count.
        if(!tipo.equals("paginacao")){
            retorno += "offset=0";

        }else {
            retorno += "offset="+String.valueOf(limit);

        }
        retorno +="&dis=0";

        retorno += "&tipo_data=" + aba;
        retorno += "&tipo_loc=" + local;
        retorno += "&m=true";
        retorno += "&hash=" + usuario.getHashWebservice();
        retorno += "&result=jsonp";
        retorno += "&json=normal";
        int cont = 0;
        for (Matrix item : opcoes) {


            // Ids "100", "0" and blank are left out. Checking them first also keeps the day
            // conversion from receiving the blank day of a blanked category.
            if (!item.getCategoriaId().equals("100") && !item.getCategoriaId().equals("0") && !item.getCategoriaId().equals("")) {
                retorno += "&opcoes[" + cont + "][0]=" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(Integer.valueOf(item.getDiaDaSemana()));
                retorno += "&opcoes[" + cont + "][1]=" + item.getCategoriaId();
                if (item.getGeneros() != null) {
                    Iterator iterator = item.getGeneros().iterator();
                    while (iterator.hasNext()) {
                        // Each chosen genre is added as an array entry. For example, category 7
                        // with genres 3 and 5 at index 0 yields
                        // opcoes[0][1]=7&opcoes[0][2][]=3&opcoes[0][2][]=5.
                        retorno += "&opcoes[" + cont + "][2][]" + "=" + (String) iterator.next();
                    }

                }
            }

            cont++;
        }

        // Indices count only the chosen faixas, so they run 0, 1, 2 without gaps.
        int faixa_selecionada = 0;
        for (int j = 0; j < faixas.getChildCount(); j++) {

            if (faixas.getChildAt(j).getTag() != null) {
                if (faixas.getChildAt(j).getTag().equals("selecionado")) {
                    View v = faixas.getChildAt(j);
                    if (v.findViewById(R.id.valor) instanceof TextView) {
                        TextView faixa = (TextView) v.findViewById(R.id.valor);
                        retorno += "&faixa[" + faixa_selecionada + "]=" + faixa.getText().toString();
                        faixa_selecionada++;
                    }
                }
            }
        }

        // Sent with an empty value when nothing is chosen. Each chosen highlight replaces the
        // whole fragment, so only the last one in child order is sent.
        String ATRIBUTOS = "&atr=";
        for (int j = 0; j < destaques.getChildCount(); j++) {
            if (destaques.getChildAt(j).getTag() != null) {
                if (destaques.getChildAt(j).getTag().equals("selecionado")) {
                    View v = destaques.getChildAt(j);
                    if (v.findViewById(R.id.destaqueitem) instanceof TextView) {
                        TextView itens = (TextView) v.findViewById(R.id.destaqueitem);
                        TextView categoria = (TextView) v.findViewById(R.id.categoria_destaque);
                        TextView atributos_id = (TextView) v.findViewById(R.id.atributos_id);
                        ATRIBUTOS = "&atr=" + itens.getText().toString();
                        ATRIBUTOS += "&atrid=" + atributos_id.getText().toString();
                        ATRIBUTOS += "&atr_cat=" + categoria.getText().toString();
                    }
                }
            }
        }
        retorno = retorno + ATRIBUTOS;
        boolean isPaginancao = tipo.equals("paginacao");
        // A fresh load clears the notice text and the range trackers, while paging keeps them.
        if(!isPaginancao) {
            aviso = "";
            last_tag_rang="";
            last_star_printed=0;
            last_item_printed = "0";
            last_ord_printed = "0";
            aviso = "";
            range = "";
            tipoFeed = "";
            isRange = false;
            isAvisoNormal= false;
        }
        hashtags = "";
        if(TAGS_TEXTO.size()>0){
            int poss = 0;
            // poss advances for every word, including empty ones, so indices can skip. For
            // example, the search "a  b" splits into "a", "" and "b", giving
            // hashtags[0]=a&hashtags[2]=b.
            for(int k=0;k<TAGS_TEXTO.size();k++){
                if(TAGS_TEXTO.get(k) instanceof Tag){
                    Tag tag = TAGS_TEXTO.get(k);
                    if(!tag.getGeneroId().equals("")){
                        // Uri.encode percent-encodes reserved characters, so a word with "&" or
                        // "#" stays one parameter value.
                        hashtags += "&hashtags["+poss+"]="+Uri.encode(tag.getGeneroId());
                    }
                }
                poss++;
            }
        }
        return retorno;
    }

    @Override
    public void clicouNaAba(String aba, String local) {
	    this.aba = aba;
	    this.local = local;
        startLoadWebservice(aba);
    }

    /**
     * The top fragment tagged "topo" must be attached, since it is used without a null check. Tab
     * "last" shows the global hint; any other tab clears it.
     */
    private void labelTopo(String aba) {
        FragmentTopo topo = (FragmentTopo)getActivity().getSupportFragmentManager().findFragmentByTag("topo");
        if(aba.equals("last")){
            topo.setHintLocalidade(getResources().getString(R.string.global));
        }else{
            topo.setHintLocalidade("");
        }
    }

    /**
     * Full reset: the list becomes just the header, tags and search words are cleared, and paging
     * is disabled until the first reply arrives.
     */
    public void startLoadWebservice(String tipoFiltro) {
        posts.clear();
        TAGS.clear();
        TAGS_TEXTO.clear();
        some_item_printed = 0;
        loading = false;
        if(mAdapter!=null) {
            // Notifying after the clear lets the adapter drop the old rows before the new header
            // is added.
            mAdapter.notifyDataSetChanged();
        }
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(tipoFiltro);
        posts.add(filtro);
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        get_top_photos("",0);
    }
    /**
     * Splits the words on single spaces, and each word becomes a Tag with category "0", name
     * "#word" and genre id word. For example, "pizza bar" adds two tags. TAGS_TEXTO is not cleared
     * here, so the words add to those of earlier searches.
     */
    public void get_tops_com_tags(String word,String localidade){
        posts.clear();
        if(!word.equals("")) {
            String[] words = word.split(" ");
            for (int i=0;i<words.length;i++){
                Tag tag = new Tag();
                tag.setCategoriaId("0");
                tag.setNomeGenero("#"+words[i]);
                tag.setGeneroId(words[i]);
                TAGS_TEXTO.add(tag);
            }
        }
        posts.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        posts.add(filtro);
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        get_top_photos("",0);
    }

    @Override
    public void consultarWebService(int position) {
        posts.clear();
        TAGS.clear();
        TAGS_TEXTO.clear();
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        posts.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        posts.add(filtro);
        get_top_photos("",0);
    }

    /**
     * Same reset as consultarWebService, with an extra notify once the header is back.
     */
    public void requisitar() {
        posts.clear();
        TAGS.clear();
        TAGS_TEXTO.clear();
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        posts.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        posts.add(filtro);
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        get_top_photos("",0);
    }
    /**
     * requisitar clears TAGS_TEXTO, so removing one tag also drops every search word.
     */
    public void requisitarAfterTag(String generoId) {
        desmarcaGeneroPorId(generoId);
        requisitar();
    }

    /**
     * An empty tag and a transparent background mark the genre row as unchosen, and matrix no
     * longer treats it as "selecionado".
     */
    private void desmarcaGeneroPorId(String generoId) {
        ViewGroup linearGeneros = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
        for (int j = 0; j < linearGeneros.getChildCount(); j++) {
            ViewGroup item = (ViewGroup) linearGeneros.getChildAt(j);
            for (int k = 0; k < item.getChildCount(); k++) {
                View v2 = item.getChildAt(k);
                if (v2 instanceof LinearLayout) {
                    TextView genero_id = (TextView) v2.findViewById(R.id.genero_id);
                    if (genero_id.getText().toString().equals(generoId)) {
                        v2.setTag("");
                        v2.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
        for(int k=0;k<TAGS.size();k++) {
            if (TAGS.get(k) instanceof Tag) {
                Tag tag = TAGS.get(k);
                if (tag.getGeneroId().equals(generoId)) {
                    TAGS.remove(k);
                }
            }
        }
        for(int k=0;k<TAGS_TEXTO.size();k++){
            if (TAGS_TEXTO.get(k) instanceof Tag) {
                Tag tag = TAGS_TEXTO.get(k);
                if (tag.getGeneroId().equals(generoId)) {
                    TAGS_TEXTO.remove(k);
                }
            }
        }
    }


    /**
     * Returns the tab that the next query will send as tipo_data.
     */
    public String getAbaSelecionada() {
	    return aba;
    }

    public void setTagFiltro(String tagId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==4554){
            Bundle params = data.getExtras();
            if(params!=null){
                String acao = params.getString("acao","");
                String itemId = params.getString("itemId","");
                String tipo = params.getString("tipo","");
                int position = params.getInt("position", 0);
                if(acao.equals("remover")){
                    // Removing by index shifts later rows up, so the whole list is redrawn.
                    posts.remove(position);
                    mAdapter.notifyDataSetChanged();
                }else if(acao.equals("denuncia")){
                    Feeds.denunciarItem(itemId,tipo,usuario.getHashWebservice(),getActivity());
                }else if(acao.equals("fechar_normal")){
                    String quantMais = params.getString("quantMais");
                    String isVotado = params.getString("isVotado");
                    String lastAc = params.getString("lastAc");
                    FeedTopPostagens post = (FeedTopPostagens)posts.get(position);
                    post.setQuantMais(quantMais);
                    post.setIsVotado(isVotado);
                    try {
                        // If lastAc is not valid JSON, the trace is printed and the old value
                        // stays, while the count and vote already set are kept.
                        JSONArray jsonArray = new JSONArray(lastAc);
                        post.setLastAc(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
