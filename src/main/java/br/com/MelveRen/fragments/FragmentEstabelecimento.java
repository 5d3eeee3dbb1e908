/*
 * Shows one establishment as a scrolling list: a header built from the get_es_info web service,
 * followed by either recent posts or a tops block plus a photo gallery, each fetched page by page
 * through Volley. FEEDS_TOPS is the one list behind the RecyclerView adapter: the header sits at
 * index 0, content rows follow it, and an AvisoAdapter loading row is appended while a page is in
 * flight. Control starts in onViewCreated, which loads the header. Its response calls showFeeds,
 * which calls tops(tab, ...) to request the first page of the chosen tab, and the scroll listener
 * requests later pages. The loading flag gates paging: it is cleared when a page is requested and
 * set again by the response and error handlers. Pull-to-refresh, activity results and removals
 * cancel tagged requests or rebuild the list through refreshScrean.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedCriticaTopsEs;
import br.com.MelveRen.Beans.FeedFotosTopsEs;
import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.InfoEstabelecimento;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.FeedsRecentesEstabelecimentoAdapter;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.interfaces.AbrirAbasFeedsEstabelecimento;
import br.com.MelveRen.interfaces.DadosFeedsTopsEs;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Estrela;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AbrirAbasFeedsEstabelecimento, whose tops(String, boolean) switches between the
 * recent-posts tab and the tops tab. The adapter receives this fragment as contextFragment in its
 * constructor.
 */
public class FragmentEstabelecimento extends Fragment implements AbrirAbasFeedsEstabelecimento {

    /**
     * Created in onViewCreated from the activity. Every request reads its web-service hash from
     * it, so no load may run before onViewCreated.
     */
    Usuario usuario = null;
    /**
     * Set to this in onViewCreated and handed to the adapter constructor.
     */
    FragmentEstabelecimento contextFragment = null;
    /**
     * Shared Volley queue from Global. Requests are tagged carregar_dados_estabelecimento,
     * listar_ultimos_posts, get_es_tops or paginar_galeria_estabelecimento, so tops and
     * pull-to-refresh can cancel a request still in flight.
     */
    private RequestQueue queue = null;
    /**
     * Built over FEEDS_TOPS in onViewCreated, and changes to that list are reported to it through
     * notify calls. removerFeed does nothing while it is still null, and refreshFeeds then only
     * clears the list.
     */
    FeedsRecentesEstabelecimentoAdapter mAdapter = null;
    /**
     * Header values copied from the get_es_info response and then passed into InfoEstabelecimento.
     * ESTABELECIMENTO_ID starts from a built-in default, which the arguments Bundle, resetArgument
     * and each header load replace. DIA_DA_SEMANA stays empty until a header response succeeds.
     */
    private String HASH = "",
            USUARIO_ID = "", LIMITE_CARC = "", LATITUDE = "", LONGITUDE = "", CIDADE = "",
            ESTABELECIMENTO_ID = "2270", ESTABELECIMENTO_NOME = "", ATRIBUTO_ID1 = "",
            ATRIBUTO_ID2 = "",
            ATRIBUTO_ID3 = "", ATRIBUTO_ID4 = "", ATRIBUTO_NOME1 = "", ATRIBUTO_NOME2 = "",
            ATRIBUTO_NOME3 = "", ATRIBUTO_NOME4 = "", GRUPO1 = "", GRUPO2 = "", GRUPO3 = "",
            GRUPO4 = "", COR1 = "", COR2 = "", COR3 = "", COR4 = "", NIVEL = "", DIA_DA_SEMANA = "";
    /**
     * Backing list of the adapter, holding mixed row types. Index 0 is the InfoEstabelecimento
     * header. On the recent tab, DadosFeedsEs rows follow it. On the tops tab, one
     * DadosFeedsTopsEs row follows it, then GaleriaFotos photos. An AvisoAdapter loading row sits
     * at the end while a page loads. The span lookup and removerFeeds both depend on these row
     * types.
     */
    private ArrayList<Object> FEEDS_TOPS = new ArrayList<>();
    private RecyclerView my_recycler_view = null;
    /**
     * Filled from the last entry of the header's referencia array, and copied by getEsTops into
     * the DadosFeedsTopsEs row. LOGO and ENDERECO come from the header and are stamped on each top
     * photo and critique.
     */
    private String indexDiaParaJava = "", AVATAR_REFERENCIA = "", NOME_REFERENCIA = "",
            ID_REFERENCIA = "", LOGO = "", ENDERECO = "";
    /**
     * Hours, open state and phone are copied only inside the referencia loop. A header without
     * referencia entries therefore leaves them at their earlier values, which are empty on the
     * first load. DIAS_FUNC is set from every header reply.
     */
    String HORARIO_DIA_0 = "",
            HORARIO_DIA_1 = "", HORARIO_DIA_2 = "", HORARIO_DIA_3 = "",
            ABERTO_FECHADO = "",
            TELEFONE_REFERENCIA = "", DIAS_FUNC = "";
    ArrayList<GaleriaFotos> GALERIA = null;
    int indexDiaParaPHP = 0;
    static FragmentManager fm;
    public static boolean isOpenGaleriaFoto;
    /**
     * The activity's support FragmentManager, taken from myContext and passed to the adapter.
     */
    FragmentManager fragManager;

    //paginação
    private  int visibleItemCount = 0, pastVisiblesItems = 0, totalItemCount = 0;
    /**
     * Paging gate: true lets the scroll listener request a page. It is cleared when a page request
     * or a tab switch starts, and set again by the response and error handlers. One burst of
     * scroll events therefore sends at most one page request.
     */
    private boolean loading = true;
    /**
     * Recent posts counted so far on this tab. It is sent as the de offset of the next page and
     * reset when a request starts with de "0". Example: after two pages of five it is 10, so the
     * next page asks for de=10.
     */
    private int countFeedsUltimos = 0;
    /**
     * Full-screen spinner, shown while the header loads and hidden by showFeeds once the header
     * reply has built the list.
     */
    AnimacaoCarregando load_icon = null;
    /**
     * The current loading row in FEEDS_TOPS. Each path that appends one first removes the current
     * instance, and each page response removes it before adding its own rows.
     */
    AvisoAdapter avisoPaginacao = null;
    /**
     * Host activity as a FragmentActivity, set in onAttach so that onViewCreated can reach its
     * support FragmentManager.
     */
    private FragmentActivity myContext;
    /**
     * Current tab. "ultimos" and "recentes" page recent posts, and "tops" pages the gallery. Each
     * header response resets it to "ultimos".
     */
    public String isAba = "ultimos";
    /**
     * Last recent post built in listarUltimosPosts; the loop reassigns it for each item.
     */
    private DadosFeedsEs feed = null;
    /**
     * Host activity, set in onCreateView and used as the context for Usuario, the adapter, and the
     * Feeds and Sistema helpers.
     */
    FragmentActivity activity = null;
    /**
     * Three-column grid whose span lookup reads FEEDS_TOPS directly, so the lookup and the list
     * must stay in step.
     */
    GridLayoutManager mLayoutManager = null;
    /**
     * Offset for the next gallery page. Each tops load resets it to zero, and it rises by one for
     * every gallery photo added, whether by the tops load or by a gallery page.
     */
    int contGaleria = 0;
    /**
     * Looked up in the activity's view hierarchy rather than in this fragment's view, so the
     * activity layout must contain pull_to_refresh.
     */
    private SwipeRefreshLayout mPullToRefreshView = null;
    /**
     * Header row from the last successful get_es_info reply; null until one arrives. The tops
     * branch of the scroll listener updates its tab before asking for a gallery page.
     */
    InfoEstabelecimento info = null;


    /**
     * Builds the fragment with only the establishment id and the day index. The frag argument is
     * not used. Both values are also kept in the arguments Bundle, so Android restores them when it
     * recreates the fragment itself.
     */
    public static FragmentEstabelecimento newInstance(String indexDiaParaJava, String estabelecimentoId,
                                                      FragmentManager frag){
        FragmentEstabelecimento fragment = new FragmentEstabelecimento();
        // An empty Bundle is attached first so that resetArgument finds non-null arguments and
        // stores both values in it.
        fragment.setArguments(new Bundle());
        fragment.resetArgument(estabelecimentoId, indexDiaParaJava);
        return fragment;
    }

    /**
     * Sets the establishment and the day, and mirrors them into the arguments Bundle when there is
     * one. Nothing is reloaded here. The new values apply to the next header load, refresh or
     * recreation.
     */
    public void resetArgument(String es, String dia){
        this.ESTABELECIMENTO_ID = es;
        this.indexDiaParaJava = dia;
        // Fragments built without newInstance may have no arguments; in that case only the fields
        // change.
        if (getArguments() != null) {
            getArguments().putString("estabelecimentoId", es);
            getArguments().putString("indexDiaParaJava", dia);
        }
    }

    public String getEstabelecimentoId(){
        return ESTABELECIMENTO_ID;
    }

    /**
     * Returns the day the fragment was asked for, not the day of the last loaded header
     * (DIA_DA_SEMANA).
     */
    public String getIndexDiaParaJava(){
        return indexDiaParaJava;
    }


    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException unless the host is a FragmentActivity. onViewCreated
        // needs it for its support FragmentManager.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Each key falls back to the current field value, so a missing key keeps the built-in
            // establishment id or an earlier resetArgument value.
            ESTABELECIMENTO_ID = getArguments().getString("estabelecimentoId", ESTABELECIMENTO_ID);
            indexDiaParaJava = getArguments().getString("indexDiaParaJava", indexDiaParaJava);
        }

    }




    @Nullable
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are dropped; the
        // MATCH_PARENT parameters set below replace them.
        View view = inflater.inflate(R.layout.layout_fragment_estabelecimento_lista, null);
        activity = getActivity();
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer fragment tagged RODAPE, when present, is told to mark the estabelecimento
        // page as selected.
        FragmentRodape fr = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        if(fr != null) fr.selecionarPagina("estabelecimento");

        // myContext comes from onAttach, which runs before this method.
        fragManager = myContext.getSupportFragmentManager();
        contextFragment = this;

        usuario = new Usuario(activity);
        queue = Global.getIntance().getRequestQueue();
        load_icon = (AnimacaoCarregando) view.findViewById(R.id.load_icon);


        // The adapter receives FEEDS_TOPS, the activity, this fragment and the support
        // FragmentManager.
        mAdapter = new FeedsRecentesEstabelecimentoAdapter(FEEDS_TOPS, activity, contextFragment, fragManager);
        my_recycler_view  = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setAdapter(mAdapter);
        // Three spans per row; the lookup below decides how many spans each row takes.
        mLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // Gallery photos take one span each, so three sit side by side. Every other row,
                // the header included, takes all three spans. Example: [header, tops block, photo,
                // photo, photo, photo] lays out as the header, the tops block, a row of three
                // photos and a row with one photo.
                if (FEEDS_TOPS.get(position) instanceof GaleriaFotos)
                    return 1;
                else {
                    return 3;
                }

            }
        });
        my_recycler_view.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();


        getArguments();
        // FEEDS_TOPS is a field and outlives the view. It is emptied before the header load so
        // that rows from an earlier view stay out of the new one.
        load_icon.setVisibility(View.VISIBLE);
        FEEDS_TOPS.clear();
        removerFeeds(true);
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();





        //configure layout swipe refresh
        mPullToRefreshView = (SwipeRefreshLayout) getActivity().findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setColorSchemeColors(Color.WHITE);
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(0));
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 200 ms after the pull. It cancels every request tag first,
                // so a response still in flight cannot append rows to the list that refreshScrean
                // is about to rebuild.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        if(queue != null) {
                            queue.cancelAll("get_es_tops");
                            queue.cancelAll("listar_ultimos_posts");
                            queue.cancelAll("carregar_dados_estabelecimento");
                            queue.cancelAll("paginar_galeria_estabelecimento");
                        }
                        refreshScrean();
                    }

                }, 200L);
            }
        });



        // First load. isOnlyFirst is false, so the reply puts the header at index 0 and then opens
        // the recent-posts tab through showFeeds.
        carregarDadosDoWebservice(ESTABELECIMENTO_ID, indexDiaParaJava, false);
        my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((GridLayoutManager) my_recycler_view.getLayoutManager()).findFirstVisibleItemPosition();
                visibleItemCount = mLayoutManager.getChildCount();
                pastVisiblesItems = firstVisibleItem;
                totalItemCount = mLayoutManager.getItemCount();
                // Paging triggers when the last row is visible. Example: with 12 rows, the first
                // visible at 7 and 5 children on screen, 7 + 5 >= 12. The pastVisiblesItems > 0
                // test keeps paging off while the first row is still the top visible one.
                if ((pastVisiblesItems > 0) && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                    // Recent tabs page by count. The loading row is appended first so the reply
                    // can find and remove it. Then five posts are requested, starting at
                    // countFeedsUltimos.
                    if (loading && (isAba.equals("recentes") || isAba.equals("ultimos"))) {
                        loading = false;

                        //add icones de paginacao
                        FEEDS_TOPS.remove(avisoPaginacao);
                        avisoPaginacao  = new AvisoAdapter();
                        avisoPaginacao.setTipoAviso("load_icon_paginacao");
                        FEEDS_TOPS.add(avisoPaginacao);
                        mAdapter.notifyItemInserted(FEEDS_TOPS.size() - 1);
                        listarUltimosPosts(String.valueOf(countFeedsUltimos), "5");
                    } else if (loading && isAba.equals("tops")){
                        // The tops tab pages the gallery from contGaleria. Before the request, the
                        // header's tab value is refreshed and the whole list is redrawn.
                        loading = false;

                        //add icones de paginacao
                        FEEDS_TOPS.remove(avisoPaginacao);
                        avisoPaginacao  = new AvisoAdapter();
                        avisoPaginacao.setTipoAviso("load_icon_paginacao");
                        FEEDS_TOPS.add(avisoPaginacao);
                        mAdapter.notifyItemInserted(FEEDS_TOPS.size() - 1);
                        info.setAba(isAba);
                        mAdapter.notifyDataSetChanged();
                        // contGaleria is the offset here, and the reply raises it by the number of
                        // photos it adds.
                        paginarGaleriaEstabelecimento(contGaleria);
                    }

                }
            }
        });//my_recycler_view.addOnScrollListener

    }

    /**
     * The no-argument variant of the interface does nothing here; tab changes go through
     * tops(String, boolean).
     */
    @Override
    public void tops() {

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Create a File for saving an image
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Checkitout");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // Returns null when the Pictures subfolder cannot be created, so callers must check
            // for null.
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }

        new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        // The file name is fixed, so every call points at the same file, and a new image written
        // there replaces the old one.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "checkitout_mapa_es.jpg");



        //update estatilo de arquivos
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(mediaFile)));




        return mediaFile;
    }



    /**
     * Requests header data for establishment id on day dia and turns it into an
     * InfoEstabelecimento. With isOnlyFirst false, the list is cleared, the header is added at
     * index 0 and the recent tab is started through showFeeds. Network errors go to
     * Network.BasicNetworkPerformRequest and leave the list as it was.
     */
    private void carregarDadosDoWebservice(String id, String dia, final boolean isOnlyFirst) {

        try {
            // The query is joined as plain text. The multi-argument URI constructor below then
            // quotes characters that are not allowed in a path or query; for example, a space
            // becomes %20. Every URL in this class is built with the same two steps.
            String url = Path.getEnderecoWebservice()+"/wb/get_es_info?es="+id+"&dia="+dia+"&hash="+usuario.getHashWebservice();
            URL url_format  = new URL(url);
            URI url_final = new URI(url_format.getProtocol(), url_format.getUserInfo(), url_format.getHost(),
                    url_format.getPort(), url_format.getPath(), url_format.getQuery(), url_format.getRef());

        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url_final.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {
                try {
                    // A reply without resultado changes nothing, and the spinner stays visible.
                    if (response.has("resultado")) {
                        JSONObject resultado = response.getJSONObject("resultado");
                        JSONArray atributos = resultado.getJSONArray("atributos");
                        // Global keeps the name and logo of the establishment opened last.
                        Global.getIntance().setNomeLastEsAberto(resultado.getString("estabelecimento_nome"));
                        Global.getIntance().setLogoLastEsAberto(resultado.getString("estabelecimento_logo"));


                        // The hash comes from the local user, not from the reply.
                        HASH = usuario.getHashWebservice();
                        USUARIO_ID = resultado.getString("usuario_id");
                        LIMITE_CARC = resultado.getString("limit_caractere");
                        LATITUDE = resultado.getString("latitude");
                        LONGITUDE = resultado.getString("longitude");
                        CIDADE = resultado.getString("estabelecimento_cidade");
                        ESTABELECIMENTO_ID = id;
                        ESTABELECIMENTO_NOME = resultado.getString("estabelecimento_nome");
                        // atributos must hold at least four entries. On a shorter array,
                        // getJSONObject(3) throws JSONException, and the catch at the end abandons
                        // the rest of this reply with the list unchanged.
                        ATRIBUTO_ID1 = atributos.getJSONObject(0).getString("atributo_id");
                        ATRIBUTO_ID2 = atributos.getJSONObject(1).getString("atributo_id");
                        ATRIBUTO_ID3 = atributos.getJSONObject(2).getString("atributo_id");
                        ATRIBUTO_ID4 = atributos.getJSONObject(3).getString("atributo_id");
                        ATRIBUTO_NOME1 = atributos.getJSONObject(0).getString("atributo");
                        ATRIBUTO_NOME2 = atributos.getJSONObject(1).getString("atributo");
                        ATRIBUTO_NOME3 = atributos.getJSONObject(2).getString("atributo");
                        ATRIBUTO_NOME4 = atributos.getJSONObject(3).getString("atributo");
                        GRUPO1 = atributos.getJSONObject(0).getString("grupo");
                        GRUPO2 = atributos.getJSONObject(1).getString("grupo");
                        GRUPO3 = atributos.getJSONObject(2).getString("grupo");
                        GRUPO4 = atributos.getJSONObject(3).getString("grupo");
                        COR1 = atributos.getJSONObject(0).getString("cor");
                        COR2 = atributos.getJSONObject(1).getString("cor");
                        COR3 = atributos.getJSONObject(2).getString("cor");
                        COR4 = atributos.getJSONObject(3).getString("cor");
                        NIVEL = resultado.getString("nivel");
                        // Records the day actually loaded, which refreshScrean reuses for its next
                        // reload.
                        DIA_DA_SEMANA = dia;
                        DIAS_FUNC = resultado.getString("dias_func");
                        LOGO = resultado.getString("estabelecimento_logo");
                        ENDERECO = resultado.getString("endereco_formatado");

                        // A new header object is built for each reply, so values from an earlier
                        // header are not carried over.
                        info = new InfoEstabelecimento();
                        // Each header reply resets the tab to recent posts, so a refresh reopens
                        // that tab.
                        isAba = "ultimos";
                        info.setAba(isAba);
                        info.setHASH(HASH);
                        info.setUSUARIO_ID(USUARIO_ID);
                        info.setLIMITE_CARC(LIMITE_CARC);
                        info.setLATITUDE(LATITUDE);
                        info.setLONGITUDE(LONGITUDE);
                        info.setCIDADE(CIDADE);
                        info.setESTABELECIMENTO_ID(ESTABELECIMENTO_ID);
                        info.setESTABELECIMENTO_NOME(ESTABELECIMENTO_NOME);
                        info.setATRIBUTO_ID1(ATRIBUTO_ID1);
                        info.setATRIBUTO_ID2(ATRIBUTO_ID2);
                        info.setATRIBUTO_ID3(ATRIBUTO_ID3);
                        info.setATRIBUTO_ID4(ATRIBUTO_ID4);
                        info.setATRIBUTO_NOME1(ATRIBUTO_NOME1);
                        info.setATRIBUTO_NOME2(ATRIBUTO_NOME2);
                        info.setATRIBUTO_NOME3(ATRIBUTO_NOME3);
                        info.setATRIBUTO_NOME4(ATRIBUTO_NOME4);
                        info.setGRUPO1(GRUPO1);
                        info.setGRUPO2(GRUPO2);
                        info.setGRUPO3(GRUPO3);
                        info.setGRUPO4(GRUPO4);
                        info.setCOR1(COR1);
                        info.setCOR2(COR2);
                        info.setCOR3(COR3);
                        info.setCOR4(COR4);
                        info.setNIVEL(NIVEL);
                        info.setDIA_DA_SEMANA(DIA_DA_SEMANA);
                        info.setEndereco_formatado(ENDERECO);

                        // Both lines start with a bullet. The faixa line spaces it with HTML
                        // &nbsp; entities, and the genre line with plain spaces.
                        info.setNome_do_genero("\u2022   " + resultado.getString("nome_do_genero"));
                        info.setMedia_no_dia(resultado.getString("media_no_dia"));
                        info.setNota_geral(resultado.getString("nota_geral"));
                        info.setFaixa("\u2022&nbsp;&nbsp;" + Sistema.showFaixaValor(resultado.getString("faixa"), activity));
                        info.setEstabelecimento_telefone(resultado.getString("estabelecimento_telefone"));
                        info.setQuant_checkpoint_k(resultado.getString("quant_checkpoint_k"));
                        info.setLogo(resultado.getString("estabelecimento_logo"));
                        info.setFachada(resultado.getString("background_topo"));
                        info.setIndexDiaParaJava(indexDiaParaJava);

                        info.setIsFavorito(resultado.getString("is_fav"));
                        info.setIsAtivo(resultado.getString("is_ativo"));

                        // destaque_em is required. Its stars_dia and ponto_media fields are
                        // optional, and the header values stay unset when they are missing.
                        JSONObject destaque = resultado.getJSONObject("destaque_em");
                        info.setDestaque(destaque.getString("nome"));
                        if(destaque.has("stars_dia")) {
                            info.setEstrelaDestaque(Estrela.corEstrela(destaque.getString("stars_dia")));
                            info.setCorStarsDia(destaque.getString("stars_dia"));
                        }
                        if(destaque.has("ponto_media"))
                            info.setPontoMedia(destaque.getString("ponto_media"));

                        // horarios must be present. getJSONObject throws JSONException when it is
                        // missing, which ends this reply in the catch.
                        JSONObject horario = resultado.getJSONObject("horarios");
                        
                        String horario_dia_2 = "", horario_dia_1 = "",
                                horario_dia_0 = "", horario_dia_3 = "";
                        // dia must be a decimal number. A non-numeric value throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        int dia_da_semana_index = Integer.valueOf(dia);
                        // Day 0 skips the hours, leaving the header's hour fields unset and the
                        // local hour strings empty. For any other day, horarios[dia] must be an
                        // array of at least four entries, or getString throws; each non-empty
                        // entry is copied into its slot. Example: dia "3" reads entries 0 to 3 of
                        // horarios["3"].
                        if(resultado.has("horarios") && dia_da_semana_index != 0) {
                            if (horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(1) != null &&
                                    !horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(1).equals("")) {
                                horario_dia_1 = horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(1);
                            }
                            if (horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(0) != null &&
                                    !horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(0).equals("")) {
                                horario_dia_0 = horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(0);
                            }
                            if (horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(2) != null &&
                                    !horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(2).equals("")) {
                                horario_dia_2 = horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(2);
                            }
                            if (horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(3) != null &&
                                    !horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(3).equals("")) {
                                horario_dia_3 = horario.getJSONArray(String.valueOf(dia_da_semana_index)).getString(3);
                            }

                            info.setHorario_dia_0(horario_dia_0);
                            info.setHorario_dia_1(horario_dia_1);
                            info.setHorario_dia_2(horario_dia_2);
                            info.setHorario_dia_3(horario_dia_3);
                        }

                        info.setAbertoFechado(resultado.getString("aberto"));
                        
                        // Each referencia entry overwrites the same fields, so the last entry
                        // wins; an empty array leaves them untouched.
                        if (resultado.has("referencia")) {
                            JSONArray referencia = resultado.getJSONArray("referencia");
                            for (int i = 0; i < referencia.length(); i++) {
                                JSONObject item = referencia.getJSONObject(i);
                                AVATAR_REFERENCIA = item.getString("avatar");
                                NOME_REFERENCIA = item.getString("nome");
                                ID_REFERENCIA = item.getString("usuario_id");
                                HORARIO_DIA_0 = horario_dia_0;
                                HORARIO_DIA_1 = horario_dia_1;
                                HORARIO_DIA_2 = horario_dia_2;
                                HORARIO_DIA_3 = horario_dia_3;
                                ABERTO_FECHADO = resultado.getString("aberto");
                                TELEFONE_REFERENCIA = resultado.getString("estabelecimento_telefone");
                            }
                        }


                        //setar Adapter
                        if(!isOnlyFirst) {
                            if (info != null) {
                                FEEDS_TOPS.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            FEEDS_TOPS.add(info);
                            showFeeds(isOnlyFirst);
                        } else
                            if(FEEDS_TOPS.size() > 0) {
                                FEEDS_TOPS.remove(0);
                                FEEDS_TOPS.add(info);
                                mAdapter.notifyDataSetChanged();
                        }


                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. Fields assigned before the failure keep
                    // their new values.
                    e.printStackTrace();
                }
            }//end onResponse
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });

        // The tag lets pull-to-refresh cancel this request; tops does not cancel it.
        jr.setTag("carregar_dados_estabelecimento");
        // Timeout and retry policy come from the shared Network helper.
        jr.setRetryPolicy(Network.timeOutConexao());
        queue.add(jr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }//end carregarDadosDoWebservice


    /**
     * contGaleria counts the photos the tops load listed. After the response, contGaleria has
     * grown by the number of photos in that page, and the scroll handler sends it as the next
     * offset.
     */
    private void paginarGaleriaEstabelecimento(int offset) {
        try {
            String url = Path.getEnderecoWebservice()+"/wb/paginar_galeria_estabelecimento?&hash="+
                    usuario.getHashWebservice()+"&es_id="+ESTABELECIMENTO_ID+"&offset="+offset;
            URL url_format  = new URL(url);
            URI url_final = new URI(url_format.getProtocol(), url_format.getUserInfo(), url_format.getHost(),
                    url_format.getPort(), url_format.getPath(), url_format.getQuery(), url_format.getRef());


            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url_final.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                public void onResponse(JSONObject response) {

                    try {
                        // resultado is required. Without it, control jumps to the catch, and the
                        // notify and loading = true after it still run, which unlocks paging.
                        JSONObject resultado = response.getJSONObject("resultado");

                        // The position is read before removal so that notifyItemRemoved reports
                        // where the loading row was.
                        final int index = FEEDS_TOPS.lastIndexOf(avisoPaginacao);
                        FEEDS_TOPS.remove(avisoPaginacao);
                        mAdapter.notifyItemRemoved(index);

                        if(resultado.has("ultimas_fotos_user")) {

                            JSONArray ufotos = resultado.getJSONArray("ultimas_fotos_user");

                            // Photos are appended after the last row and reported as one range.
                            // Example: with 20 rows and 3 photos, positions 20 to 22 are inserted
                            // and contGaleria rises by 3.
                            final int inicio = FEEDS_TOPS.size();
                            for (int i = 0; i < ufotos.length(); i++) {
                                final JSONObject item = ufotos.getJSONObject(i);
                                FEEDS_TOPS.add(popularGaleria(item));
                                contGaleria++;
                            }//end FOR
                            mAdapter.notifyItemRangeInserted(inicio, FEEDS_TOPS.size() - inicio);
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Redraws every row after the header, then unlocks paging.
                    mAdapter.notifyItemRangeChanged(1, FEEDS_TOPS.size());
                    loading = true;

                }//end onResponse

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                    loading = true;
                }
            });
                jr.setTag("paginar_galeria_estabelecimento");
                jr.setRetryPolicy(Network.timeOutConexao());
                queue.add(jr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
    }//end paginarGaleriaEstabelecimento


    /**
     * Requests a page of recent posts: de is the offset and ate is the count, which both callers
     * shown pass as "5". Each item becomes a DadosFeedsEs row appended after the header. A first
     * page with no itens key switches the header and the list to the tops tab.
     */
    private void listarUltimosPosts(String de, String ate) {
        // A request from offset 0 restarts the count, so the next scroll page follows on from this
        // one.
        if(de.equals("0")) this.countFeedsUltimos = 0;

        try {
                    String url = Path.getEnderecoWebservice()+"/wb/lista_ultimos_posts?&hash="+
                            usuario.getHashWebservice()+"&es_id="+ESTABELECIMENTO_ID+"&de="+de+"&ate="+ate;
                    URL url_format  = new URL(url);
                    URI url_final = new URI(url_format.getProtocol(), url_format.getUserInfo(), url_format.getHost(),
                            url_format.getPort(), url_format.getPath(), url_format.getQuery(), url_format.getRef());

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url_final.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {


                public void onResponse(JSONObject response) {

                    try {

                        // A reply without resultado leaves loading false, so the scroll listener
                        // requests nothing more until a later load sets it again.
                        if (response.has("resultado")) {

                            JSONObject resultado = response.getJSONObject("resultado");

                            // lastIndexOf is read before removal so that the notify reports the
                            // old position.
                            final int index = FEEDS_TOPS.lastIndexOf(avisoPaginacao);
                            FEEDS_TOPS.remove(avisoPaginacao);
                            mAdapter.notifyItemRemoved(index);

                            if (resultado.has("itens")) {
                                JSONArray itens = resultado.getJSONArray("itens");

                                for (int i = 0; i < itens.length(); i++) {
                                    final JSONObject item = itens.getJSONObject(i);


                                    feed = new DadosFeedsEs();
                                    feed.setId(item.getString("item_id"));
                                    // The row text falls back from descricao to critica, and to a
                                    // single space when both are missing or empty.
                                    if (item.has("descricao") && item.getString("descricao").length() > 0) {
                                        feed.setCritica(item.getString("descricao"));
                                    } else {
                                        if (item.has("critica") && item.getString("critica").length() > 0) {
                                            feed.setCritica(item.getString("critica"));
                                        } else {
                                            feed.setCritica(" ");
                                        }
                                    }
                                    // An empty link_thumb leaves the row's url unset.
                                    if (item.has("link_thumb")) {
                                        if (!item.getString("link_thumb").equals(""))
                                            feed.setUrl(item.getString("link_thumb"));
                                    }
                                    // is_votado, usuario_id, foto_autor, logo_estabelecimento,
                                    // nome_estabelecimento, medalha_autor, name_autor, quant_mais,
                                    // tipo, estabelecimento_id and last_act are required. A
                                    // missing one throws, and the catch removes the loading row;
                                    // rows added earlier in this page stay.
                                    feed.setIsVotado(item.getString("is_votado"));
                                    feed.setUsuarioId(item.getString("usuario_id"));
                                    feed.setLogo(item.getString("foto_autor"));
                                    feed.setLogoEstabelecimento(item.getString("logo_estabelecimento"));
                                    feed.setNomeEstabelecimento(item.getString("nome_estabelecimento"));
                                    feed.setMedalha(item.getString("medalha_autor"));
                                    feed.setNameAutor(item.getString("name_autor"));
                                    feed.setAvatarAutor(item.getString("foto_autor"));
                                    feed.setIdAutor(item.getString("usuario_id"));
                                    if (item.has("tipo_checkpoint")) feed.setCheckpointFoto(item.getString("tipo_checkpoint"));
                                    if (item.has("status_tempo") && !item.getString("status_tempo").equals(""))
                                        feed.setDataPosta(item.getString("status_tempo"));
                                    feed.setQuantMais(item.getString("quant_mais"));
                                    feed.setIsVotado(item.getString("is_votado"));
                                    feed.setTipo(item.getString("tipo"));
                                    feed.setEstabelecimentoId(item.getString("estabelecimento_id"));
                                    feed.setLastAc(item.getJSONArray("last_act"));
                                    if (item.has("nota")) feed.setMedia(item.getString("nota"));
                                    if (item.has("rua_estabelecimento"))
                                        feed.setEndereco(item.getString("rua_estabelecimento"));

                                    if (item.has("dia_da_semana"))
                                        feed.setNomeDiaDaSemana(item.getString("dia_da_semana"));
                                    // info attr

                                    if (item.has("attr")) feed.setAtt(item.getString("attr"));
                                    if (item.has("atr_name"))
                                        feed.setAtrName(item.getString("atr_name"));


                                    if (item.has("atr_stars") && !item.getString("atr_stars").isEmpty())
                                        feed.setAtrStars(item.getString("atr_stars"));


                                    if (item.has("atr_cor")) feed.setAtrCor(item.getString("atr_cor"));


                                    if (item.has("atr_left"))
                                        feed.setAtrLeft(item.getString("atr_left"));


                                    if (item.has("atr_right"))
                                        feed.setAtrRight(item.getJSONArray("atr_right"));


                                    if (item.has("atr_star")) feed.setNota(item.getString("atr_star"));

                                    if (item.has("grupo") && item.getJSONArray("grupo").length() > 0)
                                        feed.setGrupo(item.getJSONArray("grupo"));

                                    if (item.has("tipo_checkpoint"))
                                        feed.setTipoCheckpoint(item.getString("tipo_checkpoint"));

                                    if (item.has("titulo")) feed.setTitulo(item.getString("titulo"));

                                    if (item.has("dia_da_semana_index"))
                                        feed.setIndexDiaDaSemana(item.getString("dia_da_semana_index"));

                                    // Counted even when the row is not added, so the next offset
                                    // follows the server's items rather than the list.
                                    countFeedsUltimos++;

                                    // Rows are appended only while the list has a non-null first
                                    // row. lastIndexOf then finds the position of the new row.
                                    if (FEEDS_TOPS.size() > 0 && FEEDS_TOPS.get(0) != null) {

                                        FEEDS_TOPS.add(feed);
                                        mAdapter.notifyItemInserted(FEEDS_TOPS.lastIndexOf(feed));
                                    }

                                }//end FOR
                            } else {
                                // A first page with no itens key, while the header is at index 0,
                                // marks the header as tops, redraws it and loads the tops tab
                                // instead. An establishment with no recent posts therefore opens
                                // on tops. A later page without itens just unlocks paging.
                                if (de.equals("0") && FEEDS_TOPS.get(0) != null && FEEDS_TOPS.get(0) instanceof InfoEstabelecimento){
                                    ((InfoEstabelecimento) FEEDS_TOPS.get(0)).setAba("tops");
                                    mAdapter.notifyItemChanged(0);
                                    tops("tops", false);
                                }
                            }//end else

                            loading = true;
                        }//end if
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a malformed reply, removerLoadicon drops the loading row and unlocks
                        // paging.
                        removerLoadicon();

                    }

                }//end onResponse

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the list is redrawn and paging is unlocked.
                    mAdapter.notifyDataSetChanged();
                    loading = true;
                    Network.BasicNetworkPerformRequest(error);
                }
            });
                jr.setTag("listar_ultimos_posts");
                jr.setRetryPolicy(Network.timeOutConexao());
                queue.add(jr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
    }

    /**
     * Loads the tops block for day dia. Photos become FeedFotosTopsEs and critiques become
     * FeedCriticaTopsEs, and both go into one DadosFeedsTopsEs row together with the reference and
     * hours from the last header. Gallery photos in the same reply follow as GaleriaFotos rows,
     * and contGaleria restarts from their count for the next gallery page.
     */
    private void getEsTops(String dia) {
        try {
            String url = Path.getEnderecoWebservice()+"/wb/get_es_tops?&hash="+usuario.getHashWebservice()+
                    "&es="+ESTABELECIMENTO_ID+"&dia="+dia;
            URL url_format  = new URL(url);
            URI url_final = new URI(url_format.getProtocol(), url_format.getUserInfo(), url_format.getHost(),
                    url_format.getPort(), url_format.getPath(), url_format.getQuery(), url_format.getRef());

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url_final.toURL().toString(), new JSONObject(), new Response.Listener<JSONObject>() {

                public void onResponse(JSONObject response) {
                    if (response.has("resultado")) {
                        try {
                            JSONObject resultado = response.getJSONObject("resultado");
                            ArrayList<Object> tops = new ArrayList<>();

                            JSONArray foto = null, critica = null;
                            // getString returns the JSON text of an array, so any array passes
                            // these checks; only an empty-string value means there are no photos
                            // or critiques.
                            if (resultado.has("foto") && !resultado.getString("foto").equals(""))
                                foto = resultado.getJSONArray("foto");
                            if (resultado.has("critica") && !resultado.getString("critica").equals(""))
                                critica = resultado.getJSONArray("critica");

                            // Removes the loading row, reporting its old position, before the new
                            // rows are added.
                            final int index = FEEDS_TOPS.indexOf(avisoPaginacao);
                            FEEDS_TOPS.remove(avisoPaginacao);
                            mAdapter.notifyItemRemoved(index);

                            int size =0;
                            DadosFeedsTopsEs detalhes = null;


                            if(foto != null && foto.length() > 0) {
                                for (int i = 0; i < foto.length(); i++) {
                                    FeedFotosTopsEs feedTopsEs = new FeedFotosTopsEs();
                                    // Most photo keys are required. A missing one throws, and the
                                    // catch drops the whole tops block after the loading row has
                                    // already been removed.
                                    final JSONObject item = foto.getJSONObject(i);

                                    feedTopsEs.setLogo(LOGO);
                                    feedTopsEs.setEndereco(ENDERECO);
                                    feedTopsEs.setRam(item.getString("ram"));
                                    feedTopsEs.setGrupo(item.getString("grupo"));
                                    if (item.has("critica")) feedTopsEs.setCritica(item.getString("critica"));
                                    feedTopsEs.setIsDono(item.getString("is_dono"));
                                    feedTopsEs.setId(item.getString("id"));
                                    feedTopsEs.setTipo(item.getString("tipo"));
                                    feedTopsEs.setUsuarioId(item.getString("usuario_id"));
                                    feedTopsEs.setPonto(item.getString("ponto"));
                                    feedTopsEs.setDatahora(item.getString("datahora"));
                                    feedTopsEs.setDataCred(item.getString("data_cred"));
                                    feedTopsEs.setStatusTempo(item.getString("status_tempo"));
                                    feedTopsEs.setItemId(item.getString("item_id"));
                                    feedTopsEs.setEstabelecimentoId(item.getString("estabelecimento_id"));
                                    feedTopsEs.setEsNome(item.getString("es_nome"));
                                    feedTopsEs.setStars(item.getString("stars"));
                                    feedTopsEs.setDay(item.getString("day"));
                                    feedTopsEs.setMedalhaAutor(item.getString("medalha_autor"));
                                    feedTopsEs.setUsMed(item.getString("us_med"));
                                    feedTopsEs.setNameAutor(item.getString("name_autor"));
                                    feedTopsEs.setFotoAutor(item.getString("foto_autor"));
                                    feedTopsEs.setUsCks(item.getString("us_cks"));
                                    feedTopsEs.setUsuarioNome(item.getString("usuario_nome"));
                                    feedTopsEs.setAvatar(item.getString("avatar"));
                                    feedTopsEs.setDataLink(item.getString("data_link"));
                                    feedTopsEs.setLinkThumb(item.getString("link_thumb"));
                                    feedTopsEs.setLink(item.getString("link"));
                                    feedTopsEs.setUrl(item.getString("url"));
                                    feedTopsEs.setDescricao(item.getString("descricao"));
                                    feedTopsEs.setCredSinal(item.getString("cred_sinal"));
                                    if (item.has("checkpoint_id") && !item.getString("checkpoint_id").isEmpty()) feedTopsEs.setCheckpointId(item.getString("checkpoint_id"));

                                    feedTopsEs.setFoto(item.getString("foto"));
                                    feedTopsEs.setVotoDatahora(item.getString("voto_datahora"));
                                    feedTopsEs.setLastUsuario(item.getString("last_usuario"));
                                    feedTopsEs.setTipo(item.getString("tipo"));
                                    feedTopsEs.setEstabelecimentoId(item.getString("estabelecimento_id"));
                                    // last_usuario is read as text above and as a JSON array here,
                                    // so it must be an array.
                                    feedTopsEs.setLastAc(item.getJSONArray("last_usuario"));

                                    if(item.has("credibilidade")) {
                                        feedTopsEs.setCredibilidade(item.getString("credibilidade"));
                                        // credibilidade also fills the quant_mais value of the
                                        // photo.
                                        feedTopsEs.setQuantMais(item.getString("credibilidade"));
                                    }
                                    if(item.has("stars"))feedTopsEs.setMedia(item.getString("stars"));
                                    if(item.has("day"))feedTopsEs.setDay(item.getString("day"));
                                    //attr rapida leitura
                                    if(item.has("atr_name"))feedTopsEs.setAtrName(item.getString("atr_name"));

                                    if(item.has("atr_stars") && !item.getString("atr_stars").isEmpty())
                                        feedTopsEs.setAtrStars(item.getString("atr_stars"));

                                    if(item.has("atr_cor"))feedTopsEs.setAtrCor(item.getString("atr_cor"));
                                    if(item.has("atr_left"))feedTopsEs.setAtrLeft(item.getString("atr_left"));
                                    if(item.has("atr_right"))feedTopsEs.setAtrRight(item.getJSONArray("atr_right"));
                                    if(item.has("atr_star"))feedTopsEs.setNota(item.getString("atr_star"));
                                    if(item.has("usuario_nome")) feedTopsEs.setNomeAutor(item.getString("usuario_nome"));

                                    if(item.has("dia_da_semana")) feedTopsEs.setNomeDiaDaSemana(item.getString("dia_da_semana"));
                                    if(item.has("is_votado")) feedTopsEs.setIsVotado(item.getString("is_votado"));



                                    tops.add(feedTopsEs);
                                }

                            }

                            if(critica != null && critica.length() > 0){
                                for(int i = 0; i < critica.length(); i++){
                                    FeedCriticaTopsEs item_critica = new FeedCriticaTopsEs();
                                    final JSONObject item = critica.getJSONObject(i);

                                    // Logo, address and name come from the header fields. A
                                    // per-item estabelecimento_nome replaces the name further
                                    // down.
                                    item_critica.setLogo(LOGO);
                                    item_critica.setEndereco(ENDERECO);
                                    item_critica.setCriticaId(item.getString("critica_id"));
                                    item_critica.setUsuarioId(item.getString("usuario_id"));
                                    item_critica.setEstabelecimentoId(item.getString("estabelecimento_id"));
                                    item_critica.setEstabelecimentoNome(ESTABELECIMENTO_NOME);
                                    item_critica.setCriticaDatahora(item.getString("critica_datahora"));
                                    item_critica.setCriticaStatus(item.getString("critica_status"));
                                    item_critica.setCriticaCheckpoint(item.getString("critica_checkpoint"));
                                    item_critica.setUsuarioNome(item.getString("usuario_nome"));
                                    item_critica.setCriticaId(item.getString("critica_id"));
                                    item_critica.setUsuarioNome(item.getString("usuario_nome"));
                                    item_critica.setAvatar(item.getString("avatar"));
                                    item_critica.setMedalhaAutor(item.getString("medalha_autor"));
                                    if (item.has("tipo"))item_critica.setTipo(item.getString("tipo"));
                                    item_critica.setItemId(item.getString("item_id"));
                                    if (item.has("quant_mais"))item_critica.setCredibilidade(item.getString("quant_mais"));
                                    if (item.has("quant_mais")) item_critica.setCredQuant(item.getString("quant_mais"));
                                    if (item.has("quant_mais")) item_critica.setQuantMais(item.getString("quant_mais"));
                                    if (item.has("critica_msg")) {
                                        // Messages over 200 characters are cut to their first 200
                                        // plus "...", and the short and full text get the same
                                        // value. Example: a 250-character message becomes 203
                                        // characters.
                                        if(item.getString("critica_msg").length() > 200) {
                                            String s = item.getString("critica_msg");
                                            item_critica.setCritica_msg_short(s.substring(0, 200)+"...");
                                            item_critica.setCriticaMsg(s.substring(0, 200)+"...");
                                        } else {
                                            item_critica.setCritica_msg_short(item.getString("critica_msg"));
                                            item_critica.setCriticaMsg(item.getString("critica_msg"));
                                        }
                                    }


                                    // status_tempo, is_dono, tipo and estabelecimento_id are
                                    // required here, even though tipo was read above only when
                                    // present.
                                    item_critica.setStatus_tempo(item.getString("status_tempo"));
                                    item_critica.setIsDono(item.getString("is_dono"));
                                    item_critica.setTipo(item.getString("tipo"));
                                    item_critica.setEstabelecimentoId(item.getString("estabelecimento_id"));
                                    if(item.has("estabelecimento_nome")) item_critica.setEstabelecimentoNome(item.getString("estabelecimento_nome"));
                                    if(item.has("is_votado")) item_critica.setIsVotado(item.getString("is_votado"));
                                    if(item.has("last_act"))item_critica.setLastAc(item.getJSONArray("last_act"));
                                    if(item.has("last_act")) item_critica.setLastUsuario(item.getString("last_act"));
                                    if(item.has("status_tempo")) item_critica.setVotoDatahora(item.getString("status_tempo"));
                                    if(item.has("stars"))item_critica.setMedia(item.getString("stars"));
                                    if(item.has("day"))item_critica.setNomeDiaDaSemana(item.getString("day"));
                                    //attr rapida leitura
                                    if(item.has("atr_name"))item_critica.setAtrName(item.getString("atr_name"));

                                    if(item.has("atr_stars") && !item.getString("atr_stars").isEmpty())
                                        item_critica.setAtrStars(item.getString("atr_stars"));

                                    if(item.has("atr_cor"))item_critica.setAtrCor(item.getString("atr_cor"));
                                    if(item.has("atr_left"))item_critica.setAtrLeft(item.getString("atr_left"));
                                    if(item.has("atr_right"))item_critica.setAtrRight(item.getJSONArray("atr_right"));
                                    if(item.has("atr_star"))item_critica.setNota(item.getString("atr_star"));
                                    if(item.has("usuario_nome")) item_critica.setNomeAutor(item.getString("usuario_nome"));
                                    if(item.has("dia_da_semana")) item_critica.setNomeDiaDaSemana(item.getString("dia_da_semana"));
                                    if(item.has("titulo"))item_critica.setTitulo(item.getString("titulo"));

                                    tops.add(item_critica);
                                }

                            }

                            // A single row carries all the tops, and as a non-gallery row it spans
                            // the full grid width.
                            detalhes = new DadosFeedsTopsEs();
                            detalhes.setTops(tops);

                            //add dados do estabelecimento
                            detalhes.setAvataReferencia(AVATAR_REFERENCIA);
                            detalhes.setNomeReferencia(NOME_REFERENCIA);
                            detalhes.setIdReferencia(ID_REFERENCIA);
                            detalhes.setTelefoneReferencia(TELEFONE_REFERENCIA);
                            detalhes.setHorarioDia0(HORARIO_DIA_0);
                            detalhes.setHorarioDia1(HORARIO_DIA_1);
                            detalhes.setHorarioDia2(HORARIO_DIA_2);
                            detalhes.setHorarioDia3(HORARIO_DIA_3);
                            detalhes.setAbetoFechado(ABERTO_FECHADO);
                            detalhes.setDiasFunc(DIAS_FUNC);
                            // Gallery photos are not stored in this row; they follow it as
                            // separate GaleriaFotos rows.
                            detalhes.setGALERIA(null);

                            FEEDS_TOPS.add(detalhes);
                            mAdapter.notifyItemInserted(FEEDS_TOPS.size() - 1);
                            // size marks where the gallery starts, for the range insert below.
                            // Example: 9 photos after a list of 3 rows insert positions 3 to 11,
                            // and contGaleria becomes 9, the offset of the next gallery page.
                            size = FEEDS_TOPS.size();
                            contGaleria = 0;
                            if(resultado.has("ultimas_fotos_user")){
                                final JSONArray ufotos = resultado.getJSONArray("ultimas_fotos_user");
                                for(int i = 0; i < ufotos.length(); i++){
                                    final JSONObject item = ufotos.getJSONObject(i);

                                    GaleriaFotos fotos = popularGaleria(item);
                                    FEEDS_TOPS.add(fotos);
                                    contGaleria++;
                                }//end FOR
                                mAdapter.notifyItemRangeInserted(size, FEEDS_TOPS.size() - size);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Paging is unlocked after any reply that has resultado, including one
                        // that failed to parse.
                        loading = true;
                    }//end IF
                }//end onResponse

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                    mAdapter.notifyDataSetChanged();
                    loading = true;
                }
            });
            jr.setTag("get_es_tops");
            jr.setRetryPolicy(Network.timeOutConexao());
            queue.add(jr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }//end getEsTops

    /**
     * Maps one gallery item. url_f, url, id, type and es on the item, and seven fields in its
     * nested iten object, are required. On a JSONException the partly filled object is still
     * returned rather than null, and callers add it to the list.
     */
    private GaleriaFotos popularGaleria(JSONObject item) {
        GaleriaFotos galeria = null;
        try {
            galeria = new GaleriaFotos();
            galeria.setUrlF(item.getString("url_f"));
            galeria.setUrl(item.getString("url"));
            galeria.setId(item.getString("id"));
            galeria.setType(item.getString("type"));
            galeria.setEs(item.getString("es"));

            JSONObject iten = item.getJSONObject("iten");
            galeria.setNomeEstabelecimento(iten.getString("nome_estabelecimento"));
            galeria.setRuaEstabelecimento(iten.getString("rua_estabelecimento"));
            galeria.setLogoEstabelecimento(iten.getString("logo_estabelecimento"));
            galeria.setFotoAutor(iten.getString("foto_autor"));
            galeria.setNameAutor(iten.getString("name_autor"));
            galeria.setMedalhaAutor(iten.getString("medalha_autor"));
            galeria.setUsuarioId(iten.getString("usuario_id"));
            // datahora on the outer item gates both the status time, read from the item, and
            // link_thumb, read from iten, where it must then be present. link is likewise checked
            // on the item but read from iten.
            if (item.has("datahora")) galeria.setStatusTempo(item.getString("datahora"));
            if (item.has("datahora")) galeria.setLinkThumb(iten.getString("link_thumb"));
            if (item.has("link")) galeria.setLink(iten.getString("link"));
            if (iten.has("descricao")) galeria.setDescricao(iten.getString("descricao"));
            if (iten.has("foto_datahora")) galeria.setFotoDataHora(iten.getString("foto_datahora"));

            if (iten.has("dia_da_semana"))
                galeria.setNomeDiaDaSemana(iten.getString("dia_da_semana"));

            if(iten.has("last_act"))
                galeria.setLastAc(iten.getJSONArray("last_act"));

            // info attr
            if(iten.has("att"))galeria.setAtt(iten.getString("att"));

            if(iten.has("atr_name"))galeria.setAtrName(iten.getString("atr_name"));

            if(iten.has("atr_stars"))
                galeria.setAtrStars(iten.getString("atr_stars"));

            if(iten.has("atr_cor"))galeria.setAtrCor(iten.getString("atr_cor"));

            if(iten.has("atr_left"))galeria.setAtrLeft(iten.getString("atr_left"));

            if(iten.has("atr_right")) galeria.setAtrRight(iten.getJSONArray("atr_right"));

            if(iten.has("atr_star"))galeria.setNota(iten.getString("atr_star"));

            if(iten.has("estrela"))
                galeria.setMedia(iten.getString("estrela"));

            if(iten.has("quant_mais"))
                galeria.setQuantMais(iten.getString("quant_mais"));

            if(iten.has("is_votado"))
                galeria.setIsVotado(iten.getString("is_votado"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return galeria;
    }

    /**
     * Hides the spinner and opens a tab. Only "ultimos" reopens recent posts; any other value,
     * "recentes" included, opens tops.
     */
    private void showFeeds(boolean isPaginacao){
        load_icon.setVisibility(View.GONE);
        if(isAba.equals("ultimos")) {
            tops("ultimos", isPaginacao);
        } else tops("tops", isPaginacao);
    }

    /**
     * Removes rows in place and reports each removal to the adapter. With rm_all false, only
     * DadosFeedsEs, DadosFeedsTopsEs and GaleriaFotos rows go, so the header and the loading row
     * stay. With rm_all true, every row goes.
     */
    private void removerFeeds(boolean rm_all){
        int size = FEEDS_TOPS.size();
        int cont = 0;
        if(!rm_all) {
            // cont counts removals, so i - cont indexes the right row after earlier removals have
            // shifted the list. Example: [header, post, post, loading] checks index 1 for each of
            // i = 1 to 3 and ends as [header, loading].
            for(int i = 0; i < size; i++){
                if(FEEDS_TOPS.get(i - cont) instanceof DadosFeedsEs
                        ||
                        FEEDS_TOPS.get(i - cont) instanceof DadosFeedsTopsEs
                        ||
                        FEEDS_TOPS.get(i - cont) instanceof GaleriaFotos){
                    FEEDS_TOPS.remove(i - cont);
                    mAdapter.notifyItemRemoved(i - cont);
                    cont++;
                }
            }
        } else {
            // i - cont is always 0 here, so each pass removes the current first row.
            for(int i = 0; i < size; i++) {
                FEEDS_TOPS.remove(i - cont);
                mAdapter.notifyItemRemoved(i - cont);
                cont++;
            }
        }
    }


    /**
     * Switches to a tab and requests its first page, keeping the current rows when isPaginacao is
     * true. Paging stays locked until the reply arrives. The header request tag is not cancelled
     * here.
     */
    @Override
    public void tops(String AbaEscolhida, boolean isPaginacao){
        isAba = AbaEscolhida;
        loading = false;
        // Pending page requests of every tab are cancelled, so a late reply cannot add rows to the
        // tab just chosen.
        if(queue != null) {
            queue.cancelAll("get_es_tops");
            queue.cancelAll("listar_ultimos_posts");
            queue.cancelAll("paginar_galeria_estabelecimento");
        }

        // On a tab switch the content rows go, but the header stays at index 0.
        if(!isPaginacao) {
            removerFeeds(false);
        }

        // Any existing loading row is replaced by a fresh one at the end, which the reply removes.
        FEEDS_TOPS.remove(avisoPaginacao);
        avisoPaginacao  = new AvisoAdapter();
        avisoPaginacao.setTipoAviso("load_icon_paginacao");
        FEEDS_TOPS.add(avisoPaginacao);
        mAdapter.notifyItemInserted(FEEDS_TOPS.size() - 1);

        if(AbaEscolhida.equals("tops")) {
            // Tops use today's day index from CompatibilidadeDia, not the day of the loaded
            // header.
            getEsTops(String.valueOf(CompatibilidadeDia.getIndexDia()));
        } else
        listarUltimosPosts("0", "5");
    }//end tops


    /**
     * Result code 574 reloads the screen. Result code 4554 carries an acao extra: remover deletes
     * the item at position, and denuncia reports it. fechar_normal, outside the tops tab, copies
     * the vote count, voted state and last activity back into that row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 574) {
            refreshScrean();
        } else if (resultCode == 4554) {
            // data must be non-null for 4554, since its extras are read directly.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String action = bundle.getString("acao", "");
                String itemId = bundle.getString("itemId", "");
                String tipo = bundle.getString("tipo", "");
                // A missing position defaults to 0, which removerFeed treats as a full reload.
                int position = bundle.getInt("position", 0);
                if (action.equals("remover")) {
                    removerFeed(itemId, tipo, position);
                } else if (action.equals("denuncia")) {
                    Feeds.denunciarItem(itemId, tipo, usuario.getHashWebservice(), activity);
                } else if (action.equals("fechar_normal") && !isAba.equals("tops")) {
                    // Outside the tops tab, the row at position is cast to DadosFeedsEs; any other
                    // row type there throws ClassCastException.
                    DadosFeedsEs item = (DadosFeedsEs) FEEDS_TOPS.get(position);
                    item.setQuantMais(bundle.getString("quantMais"));
                    item.setIsVotado(bundle.getString("isVotado"));
                    try {
                        // If lastAc does not parse, the count and voted state are still applied
                        // and the row is redrawn.
                        item.setLastAc(new JSONArray(bundle.getString("lastAc")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Drops the child top fragments, empties the list and reloads the header for the day of the
     * last successful load, or the requested day before any load has succeeded. The tab then
     * starts again from its first page.
     */
    private void refreshScrean() {
        clearFragments();
        FEEDS_TOPS.clear();
        removerFeeds(true);
        mAdapter.notifyDataSetChanged();
        load_icon.setVisibility(View.VISIBLE);
        carregarDadosDoWebservice(ESTABELECIMENTO_ID, DIA_DA_SEMANA.isEmpty() ? indexDiaParaJava : DIA_DA_SEMANA, false);
    }

    /**
     * Removes one item. Position 0, or a position past the end, rebuilds the whole screen; any
     * other position removes just that row. In both cases Feeds.excluirItem is called with the
     * item id, type and hash.
     */
    public void removerFeed(String itemId, String tipo, int position){
        if(mAdapter != null) {
            // Example: with 6 rows, position 6 is past the end and position 0 is the header, so
            // both trigger a reload.
            if(position >= FEEDS_TOPS.size() || position == 0) {
                clearFragments();
                removerFeeds(false);
                FEEDS_TOPS.clear();
                mAdapter.notifyDataSetChanged();
                Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
                refreshScrean();
            } else {
                FEEDS_TOPS.remove(position);
                mAdapter.notifyItemRemoved(position);
                Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
            }
        }
    }//end removerFeed


    /**
     * Reloads the header, then the list from the first tab. indexDiaParaPHP is never assigned in
     * this class, so it always sends dia=0, which skips the opening-hours block.
     */
    public void refreshFeeds(){
        FEEDS_TOPS.clear();
        // Before onViewCreated there is no adapter, so only the list is cleared.
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
            load_icon.setVisibility(View.VISIBLE);
            carregarDadosDoWebservice(ESTABELECIMENTO_ID, String.valueOf(indexDiaParaPHP), false);
        }
    }

    /**
     * Drops the loading row, redraws the rows after the header and unlocks paging.
     */
    private void removerLoadicon() {
        FEEDS_TOPS.remove(avisoPaginacao);
        mAdapter.notifyItemRangeChanged(1, FEEDS_TOPS.size());
        loading = true;
    }//end removerLoadicon


    /**
     * Removes the top-photo and top-critique fragments listed in this fragment's FragmentManager,
     * each in its own transaction on the activity's support manager. commit is asynchronous, so
     * these fragments may still exist while the list is being rebuilt right after.
     */
    private void clearFragments() {
        List<Fragment> list = getFragmentManager().getFragments();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof FragmentTopFotosEstabelecimento) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(list.get(i)).commit();
            }
            if (list.get(i) instanceof FragmentTopCriticaEstabelecimento) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(list.get(i)).commit();
            }
        }
    }//END CLEAR



}
