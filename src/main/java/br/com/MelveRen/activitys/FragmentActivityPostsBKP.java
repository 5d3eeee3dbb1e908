/*
 * Shows a two-column grid of top posts loaded page by page from a web service, with a filter
 * header row, a loading row, pull-to-refresh and scroll paging. onCreate wires the views, starts
 * getDadosMenu to fill the menu lists and submenu, and calls startLoadWebservice.
 * startLoadWebservice resets the shared posts list and calls get_top_photos. get_top_photos builds
 * its query with matrix from whichever menu, genre, price and highlight views carry the
 * "selecionado" tag, fetches with OkHttp and parses the reply on the UI thread into
 * FeedTopPostagens items, then calls exibirFeeds. The posts list backs both the grid and its span
 * lookup, the loading flag gates paging, and some_item_printed is both the item count and the next
 * page offset.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.FeedTopPostagens;
import br.com.MelveRen.Beans.FiltroTopo;
import br.com.MelveRen.Beans.LoadIcon;
import br.com.MelveRen.Beans.Tag;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.custom.MenuGeral;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Matrix;
import br.com.MelveRen.utils.Menu;
import br.com.MelveRen.utils.Path;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns all list, filter and paging state itself; the header and footer fragments are attached in
 * onCreate.
 */
public class FragmentActivityPostsBKP extends android.support.v4.app.FragmentActivity {

    private Context context = null;

    private Activity activity = null;

    private Usuario usuario = null;

    private RequestQueue queue = null;

    /**
     * Paging gate: the scroll listener only requests a page while this is true. It is set false
     * when a load starts and back to true when a response is handled or the request fails.
     */
    private boolean loading = true;

    public FragmentActivityPostsBKP contextFragment = null;

    private RecyclerView mRecyclerView = null;

    private LinearLayout submenu = null;

    private LinearLayout faixas = null;

    private TextViewCheckItOut quant_generos_categoria = null;

    private TextViewCheckItOut selecionar_tudo = null;

    private TableLayout limpar_selecao = null;

    private RelativeLayout botao_submenu = null;

    /**
     * Each map holds one menu entry parsed by getDadosMenu; a new list replaces the old one on
     * every menu response that lacks a "logged" key.
     */
    private List<Map<String, String>> itensMenu = null;

    private List<Map<String, String>> itensMenuFaixa = null;

    private List<Map<String, String>> itensMenuDestaque = null;

    private LinearLayout destaques = null;

    private LinearLayout area_destaques = null;

    private LayoutInflater inflater = null;

    private View viewRow = null;

    private int diaDaSemana = 0;

    private LinearLayout categoria_do_menu = null;

    private LinearLayout itens_da_categoria = null;

    private RecyclerView.LayoutManager mLayoutManager = null;

    private ArrayList<HashMap<String, String>> feeds = new ArrayList<>();

    /**
     * Mixed grid contents: a FiltroTopo at index 0, then FeedTopPostagens rows, an optional
     * AvisoAdapter notice, and the shared loadIcon while a request is pending.
     */
    private ArrayList<Object> posts = new ArrayList<>();

    private RecyclerView.Adapter mAdapter = null;

    private SwipeRefreshLayout mPullToRefreshView = null;

    /**
     * Scroll metrics, refreshed on every scroll event and compared in the paging test.
     */
    private int visibleItemCount;
    private int pastVisiblesItems;
    private int totalItemCount;
    /**
     * Feed rows added since the last fresh load. It is sent as the offset of the next page and,
     * while zero, blocks paging and allows the empty-result notice.
     */
    private int some_item_printed = 0;

    private String hash = "";

    private ArrayList<String> TAGS_FILTRO = new ArrayList<>();

    /**
     * Rebuilt on every matrix call from the selected genres plus TAGS_TEXTO, and handed to the
     * filter header in startLoadWebservice.
     */
    private ArrayList<Tag> TAGS = new ArrayList<>();
    private ArrayList<Tag> TAGS_TEXTO = new ArrayList<>();

    private FiltroTopo filtro = null;

    private String aviso = "";

    private OkHttpClient client = null;
    private Request request = null;
    private Call call = null;

    /**
     * One instance only, so remove(loadIcon) always finds the loader that add(loadIcon) put in.
     */
    private LoadIcon loadIcon = new LoadIcon();

    /**
     * Sent as tipo_data in every query and reused by pull-to-refresh.
     */
    private String aba = "last";
    private String local = "geral";

    /**
     * Paging markers, cleared by matrix on every call that is not "paginacao".
     */
    private String last_ord_printed = "0";
    private String last_item_printed = "0";
    private String last_tag_rang = "";
    private String range = "";
    private float last_star_printed = 0;
    private boolean isRange = false;
    private String tipoFeed = "";
    private boolean isAvisoNormal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_activity_post_bkp);

        context = this;
        activity = this;

        // The hash read here is also read again inside matrix for each request.
        usuario  = new Usuario(this);

        hash = usuario.getHashWebservice();

        // This queue is used here only to cancel requests tagged "wb_get_top_photos" before each
        // fetch.
        queue = Volley.newRequestQueue(context);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        totalItemCount = 0;

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        faixas = (LinearLayout) findViewById(R.id.faixas);
        destaques = (LinearLayout) findViewById(R.id.destaques);

        categoria_do_menu = (LinearLayout) findViewById(R.id.categoria_do_menu);

        itens_da_categoria = (LinearLayout) findViewById(R.id.itens_da_categoria);

        submenu = (LinearLayout) findViewById(R.id.submenu);

        // Defaults to today's index; a "diaDaSemana" intent extra overrides it below, and it sets
        // the header, the refresh colours and the query's day.
        diaDaSemana = CompatibilidadeDia.getIndexDia();

        // Runs asynchronously; the menu lists and submenu are filled later, on the OkHttp callback
        // and UI thread posts.
        getDadosMenu();


        Bundle params = getIntent().getExtras();
        if (params != null) {
            diaDaSemana = params.getInt("diaDaSemana", diaDaSemana);
        }

        // commitAllowingStateLoss lets the header be placed even after the activity state was
        // saved, at the cost of losing that transaction on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(FragmentActivityPostsBKP.this, diaDaSemana, "topPostagens", usuario.getIdUserLogado(), usuario.getIdUserLogado())).commitAllowingStateLoss();

        // The footer is looked up by its "RODAPE" tag and may be absent, hence the null check.
        FragmentRodape fragmentRodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (fragmentRodape != null) {
            fragmentRodape.selecionarPagina("topPostagens");
        }

        mRecyclerView.setHasFixedSize(true);

        // This manager is kept in the field, but the grid installed below is a separate manager
        // with a span lookup.
        mLayoutManager = new GridLayoutManager(activity, 2);

        // Span rules on a two-column grid: position 0 (the filter), the loader and a notice take
        // both columns, and each post takes one. Example: [filtro, feed, feed, loadIcon] gives
        // spans 2, 1, 1, 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int posicao) {


                    if (posicao == 0) {
                        return 2;
                    } else if (posts.get(posicao) instanceof LoadIcon) {
                        return 2;
                    } else if (posts.get(posicao) instanceof AvisoAdapter) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Paging trigger. Example: first visible position 8, 6 attached children, 14 items: 8 + 6
        // >= 14, so the next page is requested at offset some_item_printed.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The manager is re-read from the view on each event, and the counts are taken
                // from the grid installed above.
                GridLayoutManager gridLayoutManager1 = (GridLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = gridLayoutManager1.findFirstVisibleItemPosition();

                visibleItemCount = gridLayoutManager1.getChildCount();
                pastVisiblesItems = firstVisibleItemPosition;
                totalItemCount = gridLayoutManager1.getItemCount();

                if (loading) {
                    visibleItemCount = gridLayoutManager1.getChildCount();
                    pastVisiblesItems = firstVisibleItemPosition;
                    totalItemCount = gridLayoutManager1.getItemCount();

                    // Load the next page once the end of the list is reached
                    if(pastVisiblesItems > 0 && (visibleItemCount + pastVisiblesItems) >= totalItemCount && some_item_printed > 0) {
                        // Closing the gate before the request stops further scroll events from
                        // sending duplicate page requests until a response or failure reopens it.
                        loading = false;

                        get_top_photos("paginacao", some_item_printed);


                     }

                }


            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
        // Spinner colours follow the selected day, so they are set after diaDaSemana has its final
        // value.
        mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // After 200 ms the spinner is hidden and the whole list reloads with the current
                // aba.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override public void run() {
                        // Refresh done
                        mPullToRefreshView.setRefreshing(false);

                        startLoadWebservice(aba);

                    }
                }, 200);
            }
        });

        // First load; the scroll listener's paging stays closed until this one finishes.
        startLoadWebservice(aba);




    }

    /**
     * Full reload: clears the list and tags, zeroes the item count and closes paging before the
     * new request is sent.
     */
    public void startLoadWebservice(String aba){

        // Notifying after the clear makes the grid drop the old rows before the filter header is
        // put back.
        posts.clear();
        TAGS.clear();
        TAGS_TEXTO.clear();

        some_item_printed = 0;
        loading = false;

        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }

        // A new filter header is built on each reload and must sit at index 0, because the span
        // lookup always widens position 0.
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        posts.add(filtro);

        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }


        get_top_photos("",0);
    }

    /**
     * tipoChamada is "" for a fresh load and "paginacao" for a next page; offset only reaches the
     * query in the paging case.
     */
    private void get_top_photos(final String tipoChamada,int offset){

        // Removing before adding keeps exactly one loader, at the tail of the list.
        if(mAdapter!=null) {
            posts.remove(loadIcon);
            posts.add(loadIcon);
        }

        if(queue!=null){
            queue.cancelAll("wb_get_top_photos");
        }

        // A fresh load counts from zero, so the empty-result notice can appear and later pages
        // start at offset 0.
        if(tipoChamada.equals("")){
            some_item_printed=0;
        }

        try{

            String parameters = matrix(tipoChamada, offset);
            String endereco_do_webservice = Path.getEnderecoWebservice()+"/inicio/get_top_photos?"+parameters;
            URL url_webservice = new URL(endereco_do_webservice);
            // Rebuilding through the multi-argument URI constructor quotes characters that are
            // illegal in a URL, such as spaces in selected values, before OkHttp receives it.
            URL url = new URI(url_webservice.getProtocol(),url_webservice.getUserInfo(),url_webservice.getHost(),url_webservice.getPort(),url_webservice.getPath(),url_webservice.getQuery(),url_webservice.getRef()).toURL();


            client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // The previous call is cancelled so a late response from an older filter cannot append
            // its items to the new list.
            if(call!=null){
                call.cancel();
                call.cancel();
            }

            call = client.newCall(request);
            client.newBuilder();

            // Copied into a final local so the anonymous callback can pass it to exibirFeeds.
            final String finalTipoChamada = tipoChamada;

            call.enqueue(new okhttp3.Callback(){

                // Runs on an OkHttp worker thread; it only reopens paging so the user can try
                // again by scrolling.
                @Override
                public void onFailure(Call call, final IOException e) {

                    e.printStackTrace();
                    loading = true;

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {


                    try{

                            final String json = response.body().string();
                            // The list is read and changed on the UI thread only.
                            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            try{
                            // A body that is not a JSON object throws here. The catch below
                            // reopens paging and removes the loader.
                            JSONObject jsonObject = new JSONObject(json.toString());

                            // A reply without a "data" key adds nothing and does not reach
                            // exibirFeeds.
                            if(jsonObject.has("data")){

                                try{

                                    JSONArray data = jsonObject.getJSONArray("data");

                                    // The notice is shown only when a fresh load returns nothing;
                                    // an empty later page adds no rows.
                                    if(data.length()<=0 && some_item_printed == 0){
                                        aviso = getResources().getString(R.string.nao_ha_feeds_com_estas_especificacoes);
                                        AvisoAdapter avisoAdapter = new AvisoAdapter();
                                        avisoAdapter.setTipoAviso("avisoMarcacao");
                                        avisoAdapter.setAviso(aviso);
                                        posts.add(avisoAdapter);
                                    }

                                    // getString throws on any missing required field; the catch
                                    // below then stops the loop, and rows already added stay in
                                    // the list.
                                    for(int i = 0; i< data.length(); i++){

                                        JSONObject feed = data.getJSONObject(i);
                                        FeedTopPostagens feedTopPostagens = new FeedTopPostagens();

                                        feedTopPostagens.setNome(feed.getString("usuario_nome"));
                                        feedTopPostagens.setUsuarioId(feed.getString("usuario_id"));
                                        feedTopPostagens.setAvatar(feed.getString("usuario_logo"));
                                        feedTopPostagens.setFaixa(feed.getString("es_faixa"));
                                        feedTopPostagens.setNomeEstebelecimento(feed.getString("es_nome"));
                                        feedTopPostagens.setLogoEstebelecimento(feed.getString("es_logo"));
                                        feedTopPostagens.setEnderecoEstebelecimento(feed.getString("es_rua"));
                                        feedTopPostagens.setTempoPostagem(feed.getString("dataf"));
                                        feedTopPostagens.setImagem(feed.getString("url"));
                                        feedTopPostagens.setEstabelecimentoId(feed.getString("es_id"));
                                        feedTopPostagens.setGeneroEstebelecimento(feed.getString("es_tipo"));
                                        feedTopPostagens.setIndexDia(feed.getString("item_datahora"));
                                        feedTopPostagens.setMedia(feed.getString("es_nota"));
                                        feedTopPostagens.setAtributo(feed.getString("atr_name"));
                                        feedTopPostagens.setNotaAtributo(feed.getString("atr_stars"));
                                        feedTopPostagens.setCorAtributo(feed.getString("atr_cor"));
                                        // The "madalha" value is itself a JSON string, parsed
                                        // again to read its "logo".
                                        feedTopPostagens.setMedalha(new JSONObject(feed.getString("madalha")).getString("logo"));
                                        feedTopPostagens.setItemTipo(feed.getString("item_tipo"));

                                        // The fields tested with has() are optional; a missing one
                                        // leaves that setter uncalled.
                                        if(feed.has("last_act")){
                                            feedTopPostagens.setLastAc(feed.getJSONArray("last_act"));
                                        }

                                        if(feed.has("critica")){
                                            feedTopPostagens.setCritica(feed.getString("critica"));
                                        }

                                        if(feed.has("att")){
                                            feedTopPostagens.setAtt(feed.getString("att"));
                                        }

                                        if(feed.has("atr_name")){
                                            feedTopPostagens.setAtrName(feed.getString("atr_name"));
                                        }

                                        if(feed.has("atr_stars")){
                                            feedTopPostagens.setAtrStars(feed.getString("atr_stars"));
                                        }

                                        if(feed.has("atr_cor")){
                                            feedTopPostagens.setAtrCor(feed.getString("atr_cor"));
                                        }

                                        if(feed.has("atr_left")){
                                            feedTopPostagens.setAtrLeft(feed.getString("atr_left"));
                                        }

                                        if(feed.has("atr_right")){
                                            feedTopPostagens.setAtrRight(feed.getJSONArray("atr_right"));
                                        }

                                        if(feed.has("atr_right")){
                                            feedTopPostagens.setAtrRight(feed.getJSONArray("atr_right"));
                                        }

                                        if(feed.has("num")){
                                            feedTopPostagens.setQuantMais(feed.getString("num"));
                                        }

                                        if(feed.has("dia_da_semana")){
                                            feedTopPostagens.setDiaDaSemana(feed.getString("dia_da_semana"));
                                        }

                                        if(feed.has("item_id")){
                                            feedTopPostagens.setItemId(feed.getString("item_id"));
                                        }

                                        feed.has("item_tipo");

                                        if(feed.has("status")){
                                            // A status of "-" maps to "1"; any other status maps
                                            // to "2".
                                            feedTopPostagens.setIsVotado(feed.getString("status").equals("-") ? "1" : "2");
                                        }

                                        if(feed.has("tipo_checkpoint")){
                                            feedTopPostagens.setTipoCheckpoint(feed.getString("tipo_checkpoint"));
                                        }

                                        posts.add(feedTopPostagens);

                                        // Counts only real feed rows, not the padding row or the
                                        // notice, so the next page's offset matches the server's
                                        // item count.
                                        some_item_printed++;

                                    }

                                    // Keep the grid even by padding with an empty item
                                    if(posts.size()%2 != 0){
                                        // The size counts the filter row and the loader if one was
                                        // added earlier. Example: filter + loader + 3 feeds = 5,
                                        // so one blank item is appended.
                                        posts.add(new FeedTopPostagens());
                                    }

                                }catch (Exception e){

                                    e.printStackTrace();
                                   loading = true;

                                }

                                // Paging reopens after every handled "data" reply, whether or not
                                // parsing finished.
                                loading = true;

                                exibirFeeds(finalTipoChamada);

                            }

                            }catch (Exception e){
                                // Reached when the body is not a JSON object: paging reopens and
                                // the loader is taken out.
                                e.printStackTrace();
                                loading = true;
                                posts.remove(loadIcon);
                                if(mAdapter!=null){
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            }
                            });

                    }catch (Exception e){

                        // Catches failures while reading the body or posting to the UI thread;
                        // nothing is shown to the user.
                        e.printStackTrace();

                    }


                }


            });

        }catch (Exception e){

            // Catches URL or URI building errors; in that case no request is sent.
            e.printStackTrace();

        }


    }

    /**
     * Builds the query string from the current view selections and, as a side effect, rebuilds
     * TAGS and, on non-paging calls, resets the paging markers.
     */
    public String matrix(String tipoChamada,int offset){

        List<Matrix> matrix = new ArrayList<>();

        TAGS.clear();

        int cs = itens_da_categoria.getChildCount();
        if(cs>0){
            for(int j=0; j<cs; j++){

                // A category is used only when its view carries the "selecionado" tag; its id
                // comes from the child tagged "itemId".
                if(itens_da_categoria.getChildAt(j).getTag().equals("selecionado")){

                    View categoria = itens_da_categoria.getChildAt(j);
                    if(categoria.findViewWithTag("itemId") instanceof TextView){
                        TextView itemID = (TextView) categoria.findViewWithTag("itemId");
                        Matrix opcao = new Matrix();
                        opcao.setCategoriaId(itemID.getText().toString());
                        opcao.setDiaDaSemana(String.valueOf(diaDaSemana));

                        // The submenu holds rows (ViewGroups) of genre cells; each LinearLayout
                        // cell carries genero_id, genero and categoria_id text views.
                        ViewGroup layoutListaDeGenerosAndSections = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);

                        for(int i=0; i < layoutListaDeGenerosAndSections.getChildCount(); i++){

                            ViewGroup linha = (ViewGroup) layoutListaDeGenerosAndSections.getChildAt(i);

                            for(int k=0; k < linha.getChildCount(); k++){
                                View item = linha.getChildAt(k);
                                if(item instanceof LinearLayout){

                                    LinearLayout objViewRow = (LinearLayout) item;

                                    TextView genero_codigo = (TextView) objViewRow.findViewById(R.id.genero_id);
                                    TextViewCheckItOut genero = (TextViewCheckItOut) objViewRow.findViewById(R.id.genero);
                                    TextView categoria_id = (TextView) objViewRow.findViewById(R.id.categoria_id);

                                    // A genre counts only when it belongs to this category and its
                                    // cell is tagged "selecionado".
                                    if(categoria_id.getText().toString().equals(itemID.getText().toString()) && objViewRow.getTag()!=null && objViewRow.getTag()!="" && objViewRow.getTag().equals("selecionado")){

                                        opcao.addGenero(genero_codigo.getText().toString());

                                        Tag tag = new Tag();
                                        tag.setCategoriaId(categoria_id.getText().toString());
                                        tag.setNomeGenero(genero.getText().toString());
                                        tag.setGeneroId(genero_codigo.getText().toString());

                                        TAGS.add(tag);

                                    }

                                }

                            }


                        }

                        int selecionados = Menu.quantItebsSelecionados(itemID.getText().toString(),submenu);
                        int quant_generos = Menu.quantGeneros(itemID.getText().toString(),submenu);

                        // A category that has genres but none selected is blanked here so the
                        // query loop skips it. Example: category "5" with 3 genres and 0 selected
                        // sends nothing, while a category with no genres at all is sent without a
                        // genre list.
                        if(quant_generos>0 && selecionados<=0){
                            opcao.setCategoriaId("");
                            opcao.setDiaDaSemana("");
                        }


                        matrix.add(opcao);

                    }

                }

            }

        }

        // Text tags go after the genre tags, so TAGS lists genre picks first.
        for(int i=0;i<TAGS_TEXTO.size(); i++){
            TAGS.add(TAGS_TEXTO.get(i));
        }

        String parameters = "";

        // Only paging calls send the real offset; every other call asks from 0.
        parameters+=(tipoChamada.equals("paginacao") ? "offset="+String.valueOf(offset) : "offset=0");

        parameters+="&dis="+String.valueOf(0);
        parameters+="&tipo_data="+aba;
        parameters+="&tipo_loc="+local;
        parameters+="&m="+String.valueOf(true);
        parameters+="&hash="+usuario.getHashWebservice();
        parameters+="&result=jsonp";
        parameters+="&json="+"normal";


        // indice advances for every entry, including skipped ones, so indexes can have gaps.
        // Example: ids "100" then "7" send only opcoes[1].
        int indice = 0;
        for(Matrix opcao:matrix){
            // Ids "100", "0" and "" are never sent, which also keeps a blank day string away from
            // Integer.valueOf.
            if(!opcao.getCategoriaId().equals("100") && !opcao.getCategoriaId().equals("0") && !opcao.getCategoriaId().equals("")) {
                // The stored day index is converted by CompatibilidadeDia before being sent as
                // element 0; element 1 is the category id.
                parameters += "&opcoes[" + indice + "][0]=" +CompatibilidadeDia.diaDaSemanaJavaParaPHP(Integer.valueOf(opcao.getDiaDaSemana()));
                parameters += "&opcoes[" + indice + "][1]=" + opcao.getCategoriaId();

                if (opcao.getGeneros() != null) {
                    for (String genero : opcao.getGeneros()) {
                        // Each selected genre is appended as an array entry, e.g.
                        // opcoes[0][2][]=12&opcoes[0][2][]=15.
                        parameters += "&opcoes[" + indice + "][2][]=" + genero;
                    }
                }
            }

            indice++;
        }


        // indiceJump grows only when a price value is sent, so faixa indexes stay contiguous from
        // 0.
        int indiceJump = 0;
        for(int i = 0; i <faixas.getChildCount(); i++){

            if(faixas.getChildAt(i).getTag()!=null && faixas.getChildAt(i).getTag().equals("selecionado")){
                View view = faixas.getChildAt(i);
                if(view.findViewById(R.id.valor) instanceof TextView){
                    parameters+="&faixa["+indiceJump+"]="+((TextView)view.findViewById(R.id.valor)).getText().toString();
                    indiceJump++;
                }
            }

        }

        // Starts as an empty "&atr=" and is replaced by each selected highlight, so only the last
        // selected one is sent, together with its atrid and atr_cat.
        String destaque = "&atr=";
        for(int i = 0; i <destaques.getChildCount(); i++){
            if(destaques.getChildAt(i).getTag()!=null && destaques.getChildAt(i).getTag().equals("selecionado")){
                View view = destaques.getChildAt(i);
                if(view.findViewById(R.id.destaqueitem) instanceof TextView){
                    TextView atributo = (TextView) view.findViewById(R.id.destaqueitem);
                    TextView categoria = (TextView) view.findViewById(R.id.categoria_destaque);
                    TextView atributo_id = (TextView) view.findViewById(R.id.atributos_id);

                    String at = "&atr="+atributo.getText().toString();

                    at+="&atrid="+atributo_id.getText().toString();
                    at+="&atr_cat="+categoria.getText().toString();

                    destaque = at;
                }

            }

        }

        parameters+=destaque;


        int indice_2 = 0;

        // Fresh loads and refreshes clear the paging markers; "paginacao" calls keep them.
        if(tipoChamada!=null && !tipoChamada.equals("paginacao")){

            last_tag_rang = "";
            last_star_printed = 0;
            last_item_printed="0";
            last_ord_printed="0";
            aviso = "";
            range = "";
            tipoFeed = "";
            isRange = false;
            isAvisoNormal = false;

        }

        //Hastags
        if(TAGS_TEXTO.size()>0){

            // indice_2 advances even when a tag has an empty genre id, so hashtag indexes can skip
            // numbers.
            for(int i = 0; i<TAGS_TEXTO.size(); i++){

                if(TAGS_TEXTO.get(i) instanceof Tag){
                    Tag tag = TAGS_TEXTO.get(i);
                    if(!tag.getGeneroId().equals("")) {
                        parameters += "&hashtags[" + indice_2 + "]=" + tag.getGeneroId();
                    }
                }
                indice_2++;

            }

        }

        return parameters;

    }

    /**
     * Sets the three fixed menu labels, then fetches the menu categories and fills the highlight,
     * price and genre data from the reply.
     */
    public void getDadosMenu(){

        ((TextViewCheckItOut) findViewById(R.id.destaque)).setText(getString(R.string.destaque));
        ((TextViewCheckItOut) findViewById(R.id.restaurante)).setText(getString(R.string.restaurante));
        ((TextViewCheckItOut) findViewById(R.id.bares)).setText(getString(R.string.bares));

        try {

            String hash = usuario.getHashWebservice();
            // Only the hash and the reply format vary; the same URI rebuild as in get_top_photos
            // quotes any illegal characters.
            String url = Path.getEnderecoWebservice()+"/wb/get_menu_categories?hash=" + hash + "&result=jsonp&json=normal";
            URL url_webservice = new URL(url);
            URL url_valida = new URI(url_webservice.getProtocol(),url_webservice.getUserInfo(),url_webservice.getHost(),url_webservice.getPort(),url_webservice.getPath(),url_webservice.getQuery(),url_webservice.getRef()).toURL();

            OkHttpClient client = new OkHttpClient();

            // Logs only the path, so the hash in the query string does not appear in the log.
            Log.d("...", "url: " + url_valida.getPath());

            Request request = new Request.Builder().url(url_valida).build();
            // The callback runs on an OkHttp worker thread; each view change is posted with
            // runOnUiThread.
            client.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    try{
                        final JSONObject jsonObject = new JSONObject(response.body().string().toString());

                        try{

                            // A reply that carries a "logged" key is left unparsed; only replies
                            // without it fill the menu lists.
                            if(jsonObject.has("logged")){
                                jsonObject.getString("logged").equals("0");
                            } else {

                                itensMenu = new ArrayList<>();
                                itensMenuFaixa = new ArrayList<>();
                                itensMenuDestaque = new ArrayList<>();

                                Iterator<String> jsonObjectKeys = jsonObject.keys();

                                // Each top-level key is one category object; a key that fails to
                                // parse is logged and skipped by the catch below, and the loop
                                // moves on.
                                while (jsonObjectKeys.hasNext()) {

                                    String key = jsonObjectKeys.next();
                                    JSONObject categoria = null;

                                    try {

                                        categoria = new JSONObject(jsonObject.get(key).toString());

                                        // Highlight entries keep the raw "atributos" text plus
                                        // their category and attribute ids.
                                        if (categoria.has("atributos")) {

                                            Map<String, String> atributos = new HashMap<>();
                                            atributos.put("atributos", categoria.getString("atributos"));
                                            atributos.put("categoria_id", categoria.getString("categoria_id"));
                                            atributos.put("atributo_id", categoria.getString("atributos_id"));

                                            itensMenuDestaque.add(atributos);

                                        }

                                        if (categoria.has("submenu")) {

                                            // The clear is posted before this category's genre
                                            // runnables, and the UI thread runs posts in order, so
                                            // old rows go before new ones are drawn.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MenuGeral.clearSubMenu(submenu);
                                                }
                                            });

                                            // Each value of the category is parsed as a JSON
                                            // array; a value that is not one throws, and the
                                            // per-key catch ends this category's processing.
                                            Iterator<String> chaves = categoria.keys();

                                            while (chaves.hasNext()) {

                                                String chave = chaves.next();
                                                JSONArray array = new JSONArray(categoria.get(chave).toString());

                                                for (int i = 0; i < array.length(); i++) {
                                                    Map<String, String> genero = new HashMap<String, String>();
                                                    // Empty strings are skipped, and only entries
                                                    // starting with '{' are read as letter groups.
                                                    if (!array.get(i).toString().equals("")) {
                                                        if (array.get(i).toString().charAt(0) == '{') {

                                                            final JSONObject categoria_json = new JSONObject(array.get(i).toString());

                                                            Iterator<String> chaves_json = categoria_json.keys();

                                                            while (chaves_json.hasNext()) {

                                                                String chave_json = chaves_json.next();
                                                                // "letra" and "categoria_id" describe the group;
                                                                // every other key holds a genre object drawn under
                                                                // that letter.
                                                                if (!chave_json.equals("letra") && !chave_json.equals("categoria_id")) {

                                                                    final JSONObject genero_json = new JSONObject(categoria_json.get(chave_json).toString());

                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                // The letter and category id are read inside the
                                                                                // runnable, so each genre section is built from its
                                                                                // own group.
                                                                                MenuGeral.exibirGenerosEmOrdemAlfabetica(genero_json, categoria_json.get("letra").toString(), categoria_json.get("categoria_id").toString(), activity);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });

                                                                }

                                                            }

                                                        }
                                                    }

                                                }


                                            }


                                        }


                                        // A price item needs "tipo", "label" and "moeda"; "value"
                                        // is read too and throws if absent, which skips that key.
                                        if (categoria.has("tipo") && categoria.has("label") && categoria.has("moeda")) {

                                            Map<String, String> faixa = new HashMap<>();
                                            faixa.put("label", categoria.getString("label"));
                                            faixa.put("value", categoria.getString("value"));
                                            faixa.put("moeda", categoria.getString("moeda"));

                                            itensMenuFaixa.add(faixa);

                                        }

                                    }catch (Exception e){
                                        // Failures here affect only the current top-level key.
                                        e.printStackTrace();
                                        Log.d("CHECKITOUT","Erro json "+e.getMessage());
                                    }

                                }

                            }


                        }catch (Exception e){
                            e.printStackTrace();
                            Log.d("CHECKITOUT","Erro json  geral "+e.getMessage());
                        }

                    }catch (JSONException e){

                        // Reached when the body is not a JSON object; the menu lists keep their
                        // previous values.
                        e.printStackTrace();

                    }




                }

            });

        }catch (Exception e){

            e.printStackTrace();
            Log.d("CHECKITOUT","Erro :: getDadosMenu "+e.getMessage());

        }

    }

    /**
     * Finishes a load: with no adapter it restarts the load through startLoadWebservice; otherwise
     * it removes the loader and refreshes the grid.
     */
    private void exibirFeeds(final String tipoChamada){

        if(mAdapter==null){
            startLoadWebservice(aba);

        }else{

            // runOnUiThread runs at once when called from the UI thread, as it is from the
            // response handler, and posts otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(mAdapter!=null) {
                        // The loader is removed before notifying, so the refreshed grid never
                        // shows a stale loading row.
                        posts.remove(loadIcon);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.notifyItemInserted(posts.size());
                    }

                }
            });

        }

    }

}
