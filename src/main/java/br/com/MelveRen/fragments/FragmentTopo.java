/*
 * Drives the app's top bar. It shows or hides toolbar parts and repaints them for the current page
 * and weekday, runs a debounced establishment search and city lookup into one shared result list,
 * and turns a device location fix into the user's city. The static fields written by the
 * newInstance factories (day, page, user and establishment ids) are read once the activity exists,
 * so they apply to whichever instance builds its view next. onCreateView grabs the fragment's own
 * views and onViewCreated wires the two text boxes and buttons. onActivityCreated paints the bar
 * through setCorTop and attaches BuscaAdapter over resultadoBusca to the activity's RecyclerView.
 * Typing runs AsyncTaskBuscar or AsyncTaskBuscarLocal through a shared Timer, their OkHttp
 * callbacks fill resultadoBusca on the UI thread, and loadingBusca, isPaginarbusca, retornos and
 * quantItensPaginacaoBusca decide when scrolling fetches another page.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.SugestaoTopo;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.BuscaAdapter;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CacheRequest;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Geolocalizacao;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.Texto;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the LocationListener, so this same object receives location fixes and must
 * remove itself through desligarGPS. The fields below hold widget handles and search state.
 * Listeners, network callbacks and runnables change them on the UI thread, and the doInBackground
 * methods of the two inner tasks also read or write some of them from worker threads.
 */
public class FragmentTopo extends Fragment implements LocationListener {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Activity activity = null;

    /**
     * Zeroed at the start of each initLocationService call; the coordinates of a fix are not
     * stored here but handed straight to Geolocalizacao in onLocationChanged.
     */
    public double longitude; // longitude
    public double latitude; // latitude

    /**
     * Set from LocationManager.isProviderEnabled on each initLocationService call; when both
     * provider flags are false no updates are registered.
     */
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    private boolean locationServiceAvailable;
    /**
     * Filled from getLastKnownLocation, first from the network provider and then from GPS, so when
     * both providers report a cached position the GPS one is what remains here.
     */
    public double latitudeLastKnown;
    public double longitudeLastKnown;

    /**
     * Holds the last result of getLastKnownLocation; onLocationChanged receives its own parameter
     * of the same name and does not write this field.
     */
    public Location location; // location

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static final long MIN_TIME_BW_UPDATES = 0;

    // Declaring a Location Manager
    private static LocationManager locationManager;

    private static LocationServices instance = null;

    private EditTextCheckItOut form_busca = null;
    private EditTextCheckItOut form_cidade = null;
    private LinearLayout botao_busca = null;
    private LinearLayout atualizaLocalUser = null;

    /**
     * Row revealed by abrirBusca and hidden again by fecharBusca, so its visibility follows
     * isBuscaAberta.
     */
    TableRow row_hide_top = null;

    /**
     * Result panel from the activity layout, found in onActivityCreated; abrirBusca sets its top
     * margin to the measured height of layout_fragments before showing it.
     */
    LinearLayout resultado_busca = null;
    LinearLayout fechar_busca = null;

    RecyclerView resultado_da_busca = null;
    LinearLayoutManager layoutManagerBusca = null;
    /**
     * Volley queue taken from the Global singleton in onViewCreated; buscarNoWebserviceTag adds
     * its requests to it, so it must be set before a shortcut search runs.
     */
    private RequestQueue queue = null;
    /**
     * Mixed list of row objects (SugestaoTopo shortcuts, AvisoBusca notices and loading rows,
     * SugestaoBusca, AtributosBusca, EstabelecimentoBusca and LocalizacaoGoogle). It is passed to
     * BuscaAdapter in onActivityCreated and changed in place, with
     * adapterBusca.notifyDataSetChanged called after the changes.
     */
    ArrayList<Object> resultadoBusca = new ArrayList<Object>();

    /**
     * Number of establishment rows added since the last reset, sent as the p= offset. For example,
     * after a first page of 10 rows the next paging request carries p=10. A new typed search,
     * setBuscarTag and city-lookup results set it back to 0.
     */
    private int quantItensPaginacaoBusca = 0;
    /**
     * Counts scroll-triggered page requests and is reset to 0 only in onActivityCreated; once it
     * is 1 or more, each further page request also adds the add-establishment button fragment.
     */
    private int quantPaginadasBusca = 0;

    BuscaAdapter adapterBusca = null;

    private TableLayout sugestoes_busca_topo = null;

    /**
     * True means a scroll may start a page request. The scroll listener sets it false when one
     * starts, and the task's failure or result handling sets it true again, so a fling cannot fire
     * several requests for the same page.
     */
    boolean loadingBusca = true;

    private LinearLayout criar_estabelecimento = null;
    private ImageView img_nenhum_estabelecimento_encontrado = null;

    private AnimacaoCarregando load_icon_busca = null;

    /**
     * Built in onAttach from the host activity; supplies the city id and name, coordinates and the
     * webservice hash that every search URL carries.
     */
    Usuario usuario = null;

    /**
     * Mode passed to iniciarLocalizacao; onLocationChanged only updates the user's city when it is
     * "usuario", and a fix in any other mode is dropped after the GPS is switched off.
     */
    private String tipoUsoGps = "usuario";

    /**
     * Static, so one OkHttp call slot is shared by all instances; fecharBusca cancels whatever
     * call is stored here when the search closes.
     */
    static Call call;

    Context context = null;
    FragmentTopo contextFragment = null;
    FragmentManager contextFragmentGlobal = null;

    /**
     * Static and written by the newInstance factories before the fragment attaches; a value of 0
     * is replaced by today's index from CompatibilidadeDia in onActivityCreated, and that value
     * then persists for later instances.
     */
    private static int diaDaSemana;
    private static String paginaAtual = "";
    private LinearLayout botao_filtrar_em = null;

    LinearLayout voltar = null;
    private TextViewCheckItOut enviar = null;

    /**
     * Second paging gate next to loadingBusca. Scroll paging needs both true, and the city lookup
     * and shortcut search set it false so a scroll over place rows or shortcut results does not
     * page the text search.
     */
    private boolean isPaginarbusca = true;

    /**
     * Debounce delay in milliseconds for both text boxes. Typing "bar" with keystrokes 200 ms
     * apart schedules three timers, each keystroke cancels the previous one, and only the timer
     * set after "r" fires, 500 ms later.
     */
    private final long DELAY = 500;

    /**
     * Static ids set by the four-argument and three-argument factories; setCorTop compares
     * usuarioId with the logged-in id to choose between the settings button and the back button on
     * paginaEu.
     */
    static String usuarioId = "";
    static String usuarioLogado = "";

    /**
     * Toggle state of the edit button on the configuracoes page: 0 means the next tap enables
     * editing, 1 means the next tap disables it and saves.
     */
    int clique = 0;
    private TableLayout rodape = null;
    private RelativeLayout layout_fragments = null;
    private LinearLayout swipe_pagina_do_dia = null;
    private LinearLayout buscar_e_form_busca = null;

    /**
     * Touch coordinates shared by the day swipe listener: x1 is taken on ACTION_DOWN, x2 on
     * ACTION_UP, and dx is their difference.
     */
    float x1 = 0, x2 = 0, dx = 0;


    /**
     * Text views laid over the city and search boxes that act as visible hints; the city one shows
     * the current place name truncated to LIMITE_CARACTERES_LOCALIDADE or a status text such as
     * "localizando".
     */
    TextViewCheckItOut false_hint_localidade = null;
    TextViewCheckItOut false_hint_buscar = null;
    /**
     * Assigned in setCorTop; abrirBusca hides it without a null check, so setCorTop must have
     * found this view before the search is first opened.
     */
    LinearLayout fotos_estabelecimento = null;
    /**
     * Tracks whether the search panel is open; abrirBusca sets it true on the first call and
     * fecharBusca sets it false.
     */
    boolean isBuscaAberta = false;
    private final int LIMITE_CARACTERES_LOCALIDADE = 25;
    /**
     * Place label to restore when the city box loses focus empty or when the search closes on the
     * topPostagens page.
     */
    String localAnterior = "";

    /**
     * Global singleton set in onActivityCreated; gives the current activity for keyboard and
     * navigation calls and the logo and name of the last opened establishment.
     */
    private Global aplicacao = null;
    /**
     * Icon that switches between the target image while the search is open (abrirBusca) and the
     * magnifier when it is closed (fecharBusca and the color setup).
     */
    private ImageView mapa_update = null;



    /**
     * Holds the Places autocomplete call started by AsyncTaskBuscarLocal; AsyncTaskBuscar declares
     * its own field with this name, so that task's calls are never stored here.
     */
    private Call callAsyncTask = null;

    private static final boolean forceNetwork = false;

    /**
     * The loading row currently at the end of resultadoBusca. It is removed by identity when
     * results arrive, so each new request first replaces it, which keeps the removal aimed at the
     * latest loading row.
     */
    AvisoBusca avisoPaginacao = null;

    /**
     * The newest AsyncTaskBuscar. A keystroke cancels it, and its OkHttp callbacks check
     * isCancelled before touching the list, so the response of an outdated term is ignored.
     */
    private AsyncTaskBuscar task = null;

    private AsyncTaskBuscarLocal taskLocal = null;

    /**
     * Counts non-empty sections in search responses since the last first-page request.
     * doInBackground zeroes it for a first page and the scroll listener pages only while it is
     * above zero. A response with 5 establishments and 2 attributes adds 3: once for es, once for
     * the attributes and once more for es when the rows are filled.
     */
    private int retornos = 0;
    /**
     * One Timer shared by both text watchers, so a keystroke in either box cancels a search still
     * pending from the other box.
     */
    private Timer timer = new Timer();

    /**
     * Writes the static fields and returns a bare instance, so the values are shared across
     * instances, and a later factory call overwrites them before this instance's activity is
     * created.
     */
    public static FragmentTopo newInstance(int diaDaSemana, String paginaAtual, String usuarioId, String usuarioLogado) {
        Log.d("...", "newInstance 2 " + diaDaSemana);
        FragmentTopo f = new FragmentTopo();
        FragmentTopo.diaDaSemana = diaDaSemana;
        FragmentTopo.paginaAtual = paginaAtual;

        FragmentTopo.usuarioId = usuarioId;
        FragmentTopo.usuarioLogado = usuarioLogado;

        return f;
    }

    /**
     * Leaves usuarioId, usuarioLogado and estabelecimentoId as the previous factory call set them.
     */
    public static FragmentTopo newInstance(int diaDaSemana, String paginaAtual) {
        Log.d("...", "newInstance 1 " + diaDaSemana);
        FragmentTopo f = new FragmentTopo();
        FragmentTopo.diaDaSemana = diaDaSemana;
        FragmentTopo.paginaAtual = paginaAtual;
        return f;
    }

    /**
     * Forces the page to "estabelecimento". The establishment id is stored statically, but
     * setCorTop reads the id for the photo button from the fragment arguments, so that button is
     * wired only when the caller also sets arguments with estabelecimento_id.
     */
    public static FragmentTopo newInstance(int diaDaSemana, String usuarioId, String estabelecimentoId) {
        Log.d("...", "newInstance 3 " + diaDaSemana);
        FragmentTopo f = new FragmentTopo();

        FragmentTopo.diaDaSemana = diaDaSemana;

        FragmentTopo.paginaAtual = "estabelecimento";

        FragmentTopo.usuarioId = usuarioId;
        FragmentTopo.estabelecimentoId = estabelecimentoId;

        return f;
    }

    /**
     * Static establishment id written by the three-argument factory.
     */
    static String estabelecimentoId = "";

    /**
     * Updates the visible place label with a truncated copy while localAnterior keeps the full
     * text; both views are null-checked because this can be called before onCreateView.
     */
    public void mudarLocalidadeFragment(String local) {
        if (false_hint_localidade != null)
            false_hint_localidade.setText(Texto.limitarCaracteres(local, LIMITE_CARACTERES_LOCALIDADE));

        // localAnterior starts as an empty string, so the check passes unless it was set to null
        // elsewhere.
        if (localAnterior != null)
            localAnterior = local;

        // Clearing the city box fires its TextWatcher with empty text, which cancels the shared
        // timer and so drops any search still waiting in either box.
        if (form_cidade != null)
            form_cidade.setText("");

    }


    /**
     * Looks up only the views inside layout_topo; the toolbar parts are looked up later through
     * getView() in setCorTop, and the result list through the activity in onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied against the
        // container.
        View v = inflater.inflate(R.layout.layout_topo, null);

        form_busca = (EditTextCheckItOut) v.findViewById(R.id.form_busca);
        form_cidade = (EditTextCheckItOut) v.findViewById(R.id.form_cidade);
        row_hide_top = (TableRow) v.findViewById(R.id.row_hide_top);

        botao_busca = (LinearLayout) v.findViewById(R.id.botao_busca);
        atualizaLocalUser = (LinearLayout) v.findViewById(R.id.atualizaLocalUser);

        fechar_busca = (LinearLayout) v.findViewById(R.id.fechar_busca);

        false_hint_localidade = (TextViewCheckItOut) v.findViewById(R.id.false_hint_localidade);
        false_hint_buscar = (TextViewCheckItOut) v.findViewById(R.id.false_hint_buscar);
        mapa_update = (ImageView) v.findViewById(R.id.mapa_update);

        return v;
    }

    /**
     * Replaces the list with five fixed shortcuts, ids 1 to 5, whose labels setBuscarTag maps to
     * search orderings and categories.
     */
    private void getSugestoes() {

        // The adapter is notified right after clearing, before the shortcuts are added, so callers
        // notify again afterwards; onActivityCreated calls this before the adapter exists, which
        // the null check allows.
        if (resultadoBusca != null) {
            resultadoBusca.clear();

            if (adapterBusca != null)
                adapterBusca.notifyDataSetChanged();
        }

        ArrayList<Object> itens = new ArrayList<>();

        SugestaoTopo item1 = new SugestaoTopo();
        item1.setId(1);
        item1.setIcone(R.drawable.topo_busca_km);
        item1.setLabel(R.string.lugares_proximos);
        resultadoBusca.add(item1);

        SugestaoTopo item2 = new SugestaoTopo();
        item2.setId(2);
        item2.setIcone(R.drawable.topo_busca_novo);
        item2.setLabel(R.string.lugares_novos);
        resultadoBusca.add(item2);

        SugestaoTopo item3 = new SugestaoTopo();
        item3.setId(3);
        item3.setIcone(R.drawable.topo_busca_pct);
        item3.setLabel(R.string.promocoes);
        resultadoBusca.add(item3);

        SugestaoTopo item4 = new SugestaoTopo();
        item4.setId(4);
        item4.setIcone(R.drawable.topo_busca_restaurante);
        item4.setLabel(R.string.restaurante);
        resultadoBusca.add(item4);

        SugestaoTopo item5 = new SugestaoTopo();
        item5.setId(5);
        item5.setIcone(R.drawable.topo_busca_bares);
        item5.setLabel(R.string.bares);
        resultadoBusca.add(item5);

    }

    /**
     * Closes the keyboard, replaces the list with the loading row and searches the city's places
     * that the suggestion stands for, with the ordering and category that FragmentTopoDoFragment's
     * shortcuts send: nearby es_prox, new es_novo, promotions promocoes, restaurants es_top in
     * category 6 and bars es_top in category 1. adapterBusca must already exist, which
     * onActivityCreated ensures.
     */
    public void setBuscarTag(SugestaoTopo sugestoesBusca) {
        ((ActivityGlobal) aplicacao.getActivity()).fecharTeclado();

        // Resetting the offset makes buscarTag send p=0, and the loading row added next stays at
        // the end until the response removes it.
        resultadoBusca.clear();
        quantItensPaginacaoBusca = 0;

        avisoPaginacao = new AvisoBusca();
        avisoPaginacao.setTipoAviso("paginacao");
        resultadoBusca.add(avisoPaginacao);

        adapterBusca.notifyDataSetChanged();

        int label = sugestoesBusca.getLabel();
        String ordem = label == R.string.lugares_proximos ? "es_prox" : label == R.string.lugares_novos ? "es_novo" : label == R.string.promocoes ? "promocoes" : "es_top";
        String categoria = label == R.string.restaurante ? "6" : label == R.string.bares ? "1" : "";
        // buscarTag's second argument becomes ord= and its third becomes categoria=. Tapping bares
        // yields buscarTag(cityId, "es_top", "1", lat, lng) and a URL containing categoria=1,
        // ord=es_top and p=0.
        buscarTag(usuario.getCidadeId(), ordem, categoria, usuario.getLatitude(), usuario.getLongitude());
    }

    /**
     * Runs after onViewCreated, once the activity layout exists. The result panel, RecyclerView
     * and loading icon live in the activity layout, so they are found through getActivity() here
     * instead of in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        aplicacao = Global.getIntance();

        quantPaginadasBusca = 0;
        // context, contextFragment and activity are kept for listeners and background callbacks
        // that run later and must reach the activity or this fragment.
        context = getActivity();
        contextFragment = this;
        activity = getActivity();


        layout_fragments = (RelativeLayout) getActivity().findViewById(R.id.layout_fragments);

        enviar = (TextViewCheckItOut) getActivity().findViewById(R.id.enviar);
        resultado_busca = (LinearLayout) getActivity().findViewById(R.id.resultado_busca);
        layoutManagerBusca = new LinearLayoutManager(getActivity());
        resultado_da_busca = (RecyclerView) getActivity().findViewById(R.id.resultado_da_busca);

        load_icon_busca = (AnimacaoCarregando) getActivity().findViewById(R.id.load_icon_busca);

        sugestoes_busca_topo = (TableLayout) getActivity().findViewById(R.id.sugestoes_busca_topo);



        img_nenhum_estabelecimento_encontrado = (ImageView) getActivity().findViewById(R.id.img_nenhum_estabelecimento_encontrado);

        Log.d("...", "setCorTop() diaDaSemana: " + diaDaSemana + " paginaAtual: " + paginaAtual);
        Log.d("...", "DIA a: " + diaDaSemana);
        // 0 stands for no day given; the static is filled with today's index, so later instances
        // created with 0 reuse it.
        if (diaDaSemana == 0) {
            diaDaSemana = CompatibilidadeDia.getIndexDia();
        }

        Log.d("...", "DIA b: " + diaDaSemana);
        // getView() is non-null by this point, which setCorTop needs; with no view it only logs.
        setCorTop(diaDaSemana, paginaAtual);

        // Tapping the location button first opens the search; a second tap while it is open starts
        // a location request in "usuario" mode.
        atualizaLocalUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                form_cidade.setText("");
                // The city box is cleared first, which drops any pending lookup through the shared
                // timer, before the open-or-locate choice is made.
                if(!isBuscaAberta)
                abrirBusca(false);
                else if(isBuscaAberta){
                    iniciarLocalizacao(context,"usuario");

                }
            }
        });

        // Layouts without the result RecyclerView get no scroll listener and no adapter, and
        // adapterBusca then stays null.
        if (resultado_da_busca != null) {

            resultado_da_busca.setLayoutManager(layoutManagerBusca);

            // Scroll paging for the typed search; it requests the next page when the last row
            // comes into view.
            resultado_da_busca.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    Log.d("...", "isPaginarbusca: " + isPaginarbusca + " retornos: " + retornos + " loadingBusca: " + loadingBusca);
                    // retornos above zero means the current term has already returned rows, so
                    // there is something to page after.
                    if (isPaginarbusca && retornos > 0) {

                        // Uses the LinearLayoutManager set just above, so the cast holds.
                        int primeiroVisivel = ((LinearLayoutManager) resultado_da_busca.getLayoutManager()).findFirstVisibleItemPosition();
                        int quantVisiveis = layoutManagerBusca.getChildCount();
                        int quantTotalItens = layoutManagerBusca.getItemCount();

                        // Pages only while a page is not loading, the term has at least 3
                        // characters, the last row is visible and the list holds more than 4 rows.
                        // With 12 rows, the first visible at index 5 and 7 rows on screen, 7 + 5 =
                        // 12 reaches the total and a page is requested; with the first visible at
                        // 4 it is not.
                        if ((loadingBusca && form_busca.getText().length() > 2) && (quantVisiveis + primeiroVisivel >= quantTotalItens) && (resultadoBusca.size() > 4)) {

                            // Both gates close at once so later onScrolled calls during the same
                            // scroll do not start a second request; resultadoDaBuscaAsyncTask or
                            // the failure callback opens them again.
                            isPaginarbusca = false;
                            loadingBusca = false;

                            Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                            Log.d("...", "XXXXXXXXXXXXXXXXX PAGINAR XXXXXXXXXXXXXXXXX");
                            Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                            Log.d("...", "PAGINAR O ADAPTER: " + quantPaginadasBusca);

                            // Both branches call the same method, so from the second page request
                            // on (counter already 1 or more) the add-establishment button fragment
                            // is added.
                            if (resultadoBusca.size() <= 4 && quantPaginadasBusca >= 1) {
                                Log.d("...", "Botão adicionar aqui 1");
                                fragmentBotaoAdicionarEstabelecimento();
                            } else if (quantPaginadasBusca >= 1) {
                                Log.d("...", "Botão adicionar aqui 2");
                                fragmentBotaoAdicionarEstabelecimento();
                            }

                            // The previous loading row is removed before a new one is appended, so
                            // a single loading row sits at the bottom during the page request.
                            if (adapterBusca != null)
                                resultadoBusca.remove(avisoPaginacao);

                            avisoPaginacao = new AvisoBusca();
                            avisoPaginacao.setTipoAviso("paginacao");
                            resultadoBusca.add(avisoPaginacao);
                            adapterBusca.notifyDataSetChanged();

                            // Counted before the task runs, so the next scroll-triggered page sees
                            // the updated count.
                            quantPaginadasBusca++;

                            // quantItensPaginacaoBusca is above zero here, so doInBackground
                            // builds the paging URL with p set to that offset. The serial executor
                            // runs tasks one at a time, and each one only enqueues its call and
                            // returns.
                            task = new AsyncTaskBuscar();
                            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString());
                        }

                    }


                }
            });

            // The shortcuts are in the list before the adapter is built, so the first render shows
            // them.
            getSugestoes();

            adapterBusca = new BuscaAdapter(getActivity(), contextFragment, resultadoBusca);
            resultado_da_busca.setAdapter(adapterBusca);
        }
    }



    /**
     * Stores the mode read by onLocationChanged, then starts location with the no-provider warning
     * enabled.
     */
    public void iniciarLocalizacao(Context context,String tipoUsoGps){
        this.tipoUsoGps = tipoUsoGps;

        initLocationService(context,true);
    }
    // Inicia o serviço de localização
    private void initLocationService(Context context,boolean exibirAviso) {

        // From API 23 on, at least one of fine or coarse location must be granted; with neither,
        // both are requested with request code 222 and nothing else happens, so location starts
        // only on a later call after the user grants one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION  ) != PackageManager.PERMISSION_GRANTED ) {
            // Do not have permissions, request them now

            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    222);
            return;
        }



        // Coordinates are zeroed before any provider check, including when no provider is enabled.
        try   {
            this.longitude = 0.0;
            this.latitude = 0.0;

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off no updates are registered, and the AvisoGPS dialog appears
            // only when the caller asked for the warning.
            if (!isNetworkEnabled && !isGPSEnabled) {
                this.locationServiceAvailable = false;
                if (exibirAviso)
                    new AvisoGPS(getContext()).show();


            } else {
                // This status text is also what fecharBusca compares against, so closing the
                // search does not overwrite it while a lookup is pending.
                false_hint_localidade.setText(getActivity().getResources().getString(R.string.localizando));

                this.locationServiceAvailable = true;

                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Network and GPS can both be registered with this fragment as listener; the
                    // first fix from either reaches onLocationChanged, whose removeUpdates(this)
                    // stops every provider registered with this listener.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            ConfiguracoesGPS.getMinTempo(),
                            ConfiguracoesGPS.getMinDistancia(), this);

                    if (locationManager != null) {
                        // A cached position is read for the last-known fields, and it is replaced
                        // by the GPS cached position below when GPS is enabled and has one.
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            this.longitudeLastKnown = location.getLongitude();
                            this.latitudeLastKnown = location.getLatitude();
                        }
                    }
                }
                //get the location by gps
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            ConfiguracoesGPS.getMinTempo(),
                            ConfiguracoesGPS.getMinDistancia(), this);

                    if (locationManager != null) {
                        // GPS runs second, so when both providers have cached positions the GPS
                        // one overwrites the network values.
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            this.longitudeLastKnown = location.getLongitude();
                            this.latitudeLastKnown = location.getLatitude();

                        }
                    }
                }
            }

        } catch (Exception ex) {
            // A SecurityException from a revoked permission also lands here, since it is an
            // Exception, and is only printed.
            ex.printStackTrace();

        }
    }



    /**
     * Works as a one-shot lookup: the first fix switches off all updates and, in "usuario" mode,
     * passes the coordinates as strings to Geolocalizacao.setLocalCidade with an empty last
     * argument.
     */
    @Override
    public void onLocationChanged(Location location) {

        // Updates stop before the city is set, so a burst of fixes from both providers leads to a
        // single city update.
        desligarGPS();

        if(tipoUsoGps.equals("usuario"))
        Geolocalizacao.setLocalCidade(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()),getActivity(),"");


    }

    /**
     * Empty implementations required by LocationListener; enabling or disabling a provider changes
     * no state here.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * locationManager is static, but removeUpdates(this) removes only this fragment's
     * registrations; with no manager obtained yet there is nothing to remove.
     */
    public void desligarGPS(){
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } catch (SecurityException se){
            se.printStackTrace();
            // Shown when removing updates throws SecurityException because the location
            // permissions are missing.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.voce_nao_deu_todas_as_permissoes_necessarias), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new Usuario is built on each attach, so fecharBusca can make a child FragmentTopo reload
     * user data by calling onDetach and onAttach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.usuario = new Usuario(getActivity());
    }


    /**
     * Runs after onCreateView, so the field views exist, but before onActivityCreated creates
     * adapterBusca; the listeners wired here use the adapter only when they fire later.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view != null) {
            // The Volley queue is taken only when a view exists, which buscarNoWebserviceTag
            // relies on.
            queue = Global.getIntance().getRequestQueue();

            if (form_busca != null) {
                // Both boxes are set to 11sp, focus is dropped and the city text is emptied, so
                // the overlaid place label is what the user sees.
                form_busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                form_cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                form_busca.clearFocus();
                form_cidade.clearFocus();
                form_cidade.setText("");

                // The label starts as the user's city truncated to 25 characters, and that
                // truncated text becomes the fallback localAnterior.
                localAnterior = Texto.limitarCaracteres(usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE);
                false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, LIMITE_CARACTERES_LOCALIDADE));
            }

            // City box watcher: after a 500 ms pause, a term of 3 or more characters starts a
            // Places autocomplete lookup in the shared result list.
            form_cidade.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {

                    // An AsyncTask can be executed only once, so a fresh instance is made on every
                    // keystroke. The timer runs this keystroke's own instance, as a later keystroke
                    // replaces the field.
                    taskLocal = new AsyncTaskBuscarLocal();
                    final AsyncTaskBuscarLocal taskBuscaLocal = taskLocal;

                    try {
                        // A cancelled java.util.Timer cannot schedule again, so a new Timer
                        // replaces it on every keystroke.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs on the timer's thread, so list and adapter changes
                                        // are posted to the UI thread. "Sa" starts nothing while
                                        // "San" starts a lookup.
                                        if (s.length() > 2) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // The list, including the shortcuts or earlier
                                                    // results, is emptied and a loading row alone is
                                                    // shown while the lookup runs.
                                                    if(avisoPaginacao != null)
                                                        resultadoBusca.remove(avisoPaginacao);

                                                    resultadoBusca.clear();
                                                    avisoPaginacao = new AvisoBusca();
                                                    avisoPaginacao.setTipoAviso("paginacao");
                                                    resultadoBusca.add(avisoPaginacao);
                                                    adapterBusca.notifyDataSetChanged();

                                                    // Executed from the UI thread, which AsyncTask
                                                    // execution requires here.
                                                    taskBuscaLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
                                                }
                                            });
                                        } else {
                                            // For a term of fewer than 3 characters this
                                            // keystroke's task is cancelled and not executed.
                                            taskBuscaLocal.cancel(true);
                                        }

                                    }
                                },
                                DELAY
                        );
                    } catch(OutOfMemoryError erro){
                        erro.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Gaining focus opens the search while keeping the close button; losing focus with an
            // empty box restores the place label, except on topPostagens where closing the search
            // restores it instead.
            form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // abrirBusca(false) keeps the close button, and when the search is already
                    // open it clears the city text and label.
                    if (hasFocus) {
                        abrirBusca(false);
                    } else {

                        if (form_cidade.getText().length() <= 0) {
                            form_cidade.setText("");

                            // On topPostagens localAnterior is taken from the label when the
                            // search opens, and fecharBusca restores it there.
                            if(!paginaAtual.equals("topPostagens")){
                                false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, LIMITE_CARACTERES_LOCALIDADE));
                            }
                        }
                    }
                }
            });


            // Search box watcher: each keystroke cancels the running search, then after a 500 ms
            // pause a term of 3 or more characters starts a fresh first-page search.
            form_busca.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {


                    try {
                        // Cancelling right away, before the debounce, means a response still in
                        // flight for the old term is discarded by the isCancelled checks in
                        // AsyncTaskBuscar.
                        if (task != null) {
                            task.cancel(true);
                        }
                        // Shares the timer with the city box, so typing here also drops a pending
                        // city lookup.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Executed on the timer thread, hence the hop to the UI
                                        // thread before touching the list.
                                        if (s.length() > 2) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A new task is needed per search because an
                                                    // AsyncTask instance can execute only once.
                                                    task = new AsyncTaskBuscar();
                                                    resultadoBusca.clear();
                                                    // Set to 0 before execute, because doInBackground
                                                    // reads it on a worker thread to choose the
                                                    // first-page URL and to zero retornos.
                                                    quantItensPaginacaoBusca = 0;

                                                    avisoPaginacao = new AvisoBusca();
                                                    avisoPaginacao.setTipoAviso("paginacao");
                                                    resultadoBusca.add(avisoPaginacao);
                                                    adapterBusca.notifyDataSetChanged();

                                                    // Runs the newest term; the task stored in the field
                                                    // is the one later keystrokes cancel.
                                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
                                                }
                                            });
                                        } else {
                                            // Clears the way for short terms: the last search is
                                            // cancelled so its results do not appear after the
                                            // text got shorter.
                                            if (task != null) {
                                                task.cancel(true);
                                            }
                                        }

                                    }
                                },
                                DELAY
                        );
                    } catch (OutOfMemoryError erro) {

                        erro.printStackTrace();
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Focus only swaps the overlaid hint text; the actual search text is cleared when the
            // box loses focus.
            form_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // The overlaid prompt would sit over the typed text, so it is emptied while
                    // the box has focus.
                    if(hasFocus){
                        false_hint_buscar.setText("");

                    }else{

                        // Clearing the text fires the watcher with an empty term, which cancels
                        // the running search and any pending one, so leaving this box drops its
                        // results; the prompt comes back only while the search panel is closed.
                        form_busca.setText("");
                        if (form_busca.getText().length() <= 0) {
                            if(!isBuscaAberta)
                            false_hint_buscar.setText(getActivity().getResources().getString(R.string.oq_deseja_procurar));
                        }
                    }
                }
            });

            botao_busca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    buscar(form_busca.getText().toString(), 0);
                }
            });

            // The close button runs the full close path, which also restores the shortcut list.
            fechar_busca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fecharBusca();
                }
            });
        }

    }



    /**
     * esconderBotaoFechar only hides the close button. This method never shows it again.
     */
    private void abrirBusca(final boolean esconderBotaoFechar) {

        // The close button is hidden only when asked; no branch here shows it again.
        if(esconderBotaoFechar)
            fechar_busca.setVisibility(View.GONE);

        // The first call opens the panel; a call while it is already open clears the city text and
        // label and takes focus off the search box.
        if (!isBuscaAberta) {

            isBuscaAberta = true;
            // On topPostagens the current label is saved so fecharBusca can put it back.
            if(paginaAtual.equals("topPostagens")){
                localAnterior = false_hint_localidade.getText().toString();
            }

            // Swaps the magnifier for the day's target icon while the search is open.
            if (mapa_update != null)
                mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(diaDaSemana));

            // The city box gives up focus and the search box takes it below, so typing goes into
            // the establishment search.
            form_cidade.clearFocus();

            false_hint_buscar.setVisibility(View.VISIBLE);
            form_busca.setText("");
            fotos_estabelecimento.setVisibility(View.GONE);

            row_hide_top.setVisibility(View.VISIBLE);
            form_busca.requestFocus();

            // layout_fragments is measured and its measured height becomes the result panel's top
            // margin, which places the panel below that area.
            RelativeLayout layoutFragments = (RelativeLayout) getActivity().findViewById(R.id.layout_fragments);
            layoutFragments.measure(layoutFragments.getWidth(), layoutFragments.getHeight());

            // Requires resultado_busca to sit in a RelativeLayout, since its layout params are
            // cast to RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) resultado_busca.getLayoutParams();
            Log.d("...", "tpo 1");
            margin.setMargins(0, layoutFragments.getMeasuredHeight(), 0, 0);
            resultado_busca.setLayoutParams(margin);
            resultado_busca.setVisibility(View.VISIBLE);

            // Shows the keyboard for the search box, which received focus just above.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(form_busca, InputMethodManager.SHOW_IMPLICIT);
        } else {

           // Reached when the search is already open: the city text and label are emptied and
           // focus leaves the search box.
           form_cidade.setText("");
            false_hint_localidade.setText("");
            form_busca.clearFocus();


        }
    }

    private void isFocus() {

        if (form_cidade.getText().length() <= 0) {
            false_hint_localidade.setText("");
        }

        if (form_busca.getText().length() <= 0) {
            false_hint_buscar.setText("");
        }
    }

    private void showIconBusca() {
    }

    /**
     * Swaps the OK button for the filter button; both ids are looked up in the activity layout,
     * and nothing happens when the fragment is not attached.
     */
    public void showFiltrarEm() {

        if (getActivity() != null) {
            getActivity().findViewById(R.id.botao_ok).setVisibility(View.GONE);
            getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also runs from onDestroyView and on toolbar and day-swipe touches, so the UI work is guarded
     * by getActivity() checks.
     */
    public void fecharBusca() {

        // Cancels the shared static call first so a late response does not refill the list being
        // reset.
        if (call != null)
            call.cancel();

        limparAreaDaBusca();
        // Cleared before the posted UI work, so handlers that read the flag see the panel as
        // closed from here on.
        isBuscaAberta = false;

        // Puts the magnifier icon back for the day, since abrirBusca swapped in the target icon.
        if (mapa_update != null) {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
                    }
                });
            }
        }

        // Clearing both boxes fires their watchers with empty text, which cancels any running
        // search and pending timer.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    form_busca.setText("");
                    form_cidade.setText("");
                    form_busca.clearFocus();
                    form_cidade.clearFocus();

                    // The restored label is not written while it shows "localizando", so a pending
                    // location lookup keeps its status. On topPostagens a saved label is restored,
                    // and on other pages the user's city truncated to 25 characters is shown.
                    if (paginaAtual.equals("topPostagens") && !localAnterior.isEmpty()) {
                        if(!getActivity().getResources().getString(R.string.localizando).equals(false_hint_localidade.getText().toString()))
                        false_hint_localidade.setText(localAnterior);
                    }
                    else{
                        if(!getActivity().getResources().getString(R.string.localizando).equals(false_hint_localidade.getText().toString()))
                        false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(),LIMITE_CARACTERES_LOCALIDADE));

                        // A child FragmentTopo tagged "topo", if one exists, gets the same place
                        // label.
                        FragmentTopo fragmentTopo = (FragmentTopo) getChildFragmentManager().findFragmentByTag("topo");

                        if(fragmentTopo != null) {
                            fragmentTopo.mudarLocalidadeFragment(Texto.limitarCaracteres(usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE));
                            // Calling onDetach and then onAttach on that child replaces its
                            // Usuario with a new one built from the activity.
                            fragmentTopo.onDetach();
                            fragmentTopo.onAttach(context);
                        }
                    }


                    // Already on the UI thread here, so runOnUiThread runs this block immediately
                    // and in order with the code around it.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                row_hide_top.setVisibility(View.GONE);
                                false_hint_buscar.setVisibility(View.GONE);

                                if (resultado_busca != null)
                                    resultado_busca.setVisibility(View.GONE);

                                // The list is refilled with the five shortcuts so the next open
                                // starts from them.
                                if (resultadoBusca != null) {
                                    resultadoBusca.clear();
                                    getSugestoes();
                                }


                                if (adapterBusca != null)
                                    adapterBusca.notifyDataSetChanged();
                            }
                        });
                    }

                    // Hiding the keyboard needs the window token of this fragment's view, so it is
                    // skipped when the view is gone.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getView() != null && getView().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }

                    // Hides the containers that fragmentBotaoAdicionarEstabelecimento and other
                    // screens may have shown during paging.
                    if (getActivity().findViewById(R.id.sugerir_estabelecimento) != null)
                        getActivity().findViewById(R.id.sugerir_estabelecimento).setVisibility(View.GONE);

                    if (getActivity().findViewById(R.id.criar_estabelecimento) != null)
                        getActivity().findViewById(R.id.criar_estabelecimento).setVisibility(View.GONE);


                    // Shows the footer again, which fragmentBotaoAdicionarEstabelecimento hid.
                    FragmentRodape frag = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
                    if (frag != null)
                        frag.exibirRodape();
                }
            });
        }
    }

    /**
     * Looks up the bar's views through the activity, so views of other fragments with the same ids
     * can be found. Colors come from the static diaDaSemana, and nothing is changed when this
     * fragment has no view.
     */
    private void corDiaDaSemanaTopo(int dia) {

        LinearLayout topo_padrao = (LinearLayout) getActivity().findViewById(R.id.topoPadrao);
        TextViewCheckItOut texto_filtrar_em = (TextViewCheckItOut) getActivity().findViewById(R.id.texto_filtrar_em);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        ImageView icone_menu = (ImageView) getActivity().findViewById(R.id.icone_menu);
        EditTextCheckItOut form_cidade = (EditTextCheckItOut) getActivity().findViewById(R.id.form_cidade);
        EditTextCheckItOut form_busca = (EditTextCheckItOut) getActivity().findViewById(R.id.form_busca);

        TextViewCheckItOut false_hint_localidade = (TextViewCheckItOut) getActivity().findViewById(R.id.false_hint_localidade);
        TextViewCheckItOut false_hint_buscar = (TextViewCheckItOut) getActivity().findViewById(R.id.false_hint_buscar);
        ImageView mapa_update = (ImageView) getActivity().findViewById(R.id.mapa_update);

        ImageView icone_fechar_busca = (ImageView) getActivity().findViewById(R.id.icone_fechar_busca);

        ImageView icone_seta_esquerda = (ImageView) getActivity().findViewById(R.id.icone_seta_esquerda);
        ImageView icone_seta_direita = (ImageView) getActivity().findViewById(R.id.icone_seta_direita);
        TextViewCheckItOut melhoresLugaresNa = (TextViewCheckItOut) getActivity().findViewById(R.id.melhores_lugares_na);

        TextViewCheckItOut nomeDiaSemana = (TextViewCheckItOut) getActivity().findViewById(R.id.nome_dia_semana);

        TableLayout swipeDia = (TableLayout) getActivity().findViewById(R.id.swipw_dia);

        ImageView iconeLupaTop = (ImageView) getActivity().findViewById(R.id.icone_lupa_top);

        LinearLayout botao_ok = (LinearLayout) getActivity().findViewById(R.id.botao_ok);

        // Each view is null-checked because the set of present views depends on which layout the
        // activity shows.
        if (getView() != null) {

            if (texto_filtrar_em != null)
                texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            if (icone_menu != null)
                icone_menu.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));

            if (form_cidade != null) {
                form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            }
            if (form_busca != null) {
                form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }

            if (false_hint_localidade != null) {
                false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                false_hint_localidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }

            if (false_hint_buscar != null) {
                false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                false_hint_buscar.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            }


            if (toolbar != null)
                toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));

            if (icone_seta_esquerda != null) {
                icone_seta_esquerda.setImageResource(CoresDinamicas.getIconeSetaVoltarPagDia(diaDaSemana));
            }

            if (icone_seta_direita != null) {
                icone_seta_direita.setImageResource(CoresDinamicas.getIconeSetaIrPagDia(diaDaSemana));
            }

            if (melhoresLugaresNa != null)
                melhoresLugaresNa.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            if (nomeDiaSemana != null) {
                nomeDiaSemana.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                nomeDiaSemana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));
            }
            if (mapa_update != null) {
                mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            }

            if (icone_fechar_busca != null) {
                icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(diaDaSemana));
            }

            if (iconeLupaTop != null) {
                iconeLupaTop.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            }


            if (botao_ok != null) {
                TextViewCheckItOut texto_ok = (TextViewCheckItOut) botao_ok.findViewById(R.id.ok);

                ImageView icone_menu_ok = (ImageView) botao_ok.findViewById(R.id.icone_menu_ok);
                icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
                texto_ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }

            // The menu tab's background is cast to GradientDrawable, so its drawable must be a
            // shape; setColor changes that shape's fill to the day's tab color.
            LinearLayout area_aba_menu = (LinearLayout) getActivity().findViewById(R.id.aba_menu);
            if (area_aba_menu != null) {
                GradientDrawable shapeColor = (GradientDrawable) area_aba_menu.getBackground();
                int cor = CoresDinamicas.getCorAbaMenu(diaDaSemana);
                shapeColor.setColor(cor);
            }


        }
    }

    /**
     * Hides every optional part of the toolbar, paints the shared parts in the day's colors, then
     * shows and wires only what the page name asks for. An unknown page name leaves the toolbar
     * hidden, and nothing changes when the layout has no toolbar.
     */
    public void setCorTop(int corDoDia, String pagina) {

        // Uses the fragment's own view, so this works only after onCreateView; onActivityCreated
        // is where it is first called.
        View v = getView();
        if (v != null) {

            Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            TableLayout swipeDia = (TableLayout) v.findViewById(R.id.swipw_dia);

            EditTextCheckItOut cidade = (EditTextCheckItOut) v.findViewById(R.id.form_cidade);

            LinearLayout areaTituloTopo = (LinearLayout) v.findViewById(R.id.area_titulo_topo);

            EditTextCheckItOut editTextBusca = (EditTextCheckItOut) v.findViewById(R.id.form_busca);

            LinearLayout botao_ok = (LinearLayout) v.findViewById(R.id.botao_ok);
            TextViewCheckItOut ok = (TextViewCheckItOut) v.findViewById(R.id.ok);
            ImageView icone_menu_ok = (ImageView) v.findViewById(R.id.icone_menu_ok);

            LinearLayout botao_voltar = (LinearLayout) v.findViewById(R.id.botao_voltar);
            ImageView icone_voltar = (ImageView) v.findViewById(R.id.icone_voltar);

            LinearLayout botaoCancelar = (LinearLayout) v.findViewById(R.id.botao_cancelar);

            LinearLayout botao_contifuracoes = (LinearLayout) v.findViewById(R.id.botao_contifuracoes);
            ImageView icone_configuracoes = (ImageView) v.findViewById(R.id.icone_configuracoes);
            ImageView icone_lupa_top = (ImageView) v.findViewById(R.id.icone_lupa_top);

            LinearLayout confirmar_dados = (LinearLayout) v.findViewById(R.id.confirmar_dados);
            LinearLayout editar = (LinearLayout) v.findViewById(R.id.botao_editar);

            fotos_estabelecimento = (LinearLayout) v.findViewById(R.id.fotos_estabelecimento);


            LinearLayout botao_filtrar_em = (LinearLayout) v.findViewById(R.id.botao_filtrar_em);
            final TextViewCheckItOut texto_filtrar_em = (TextViewCheckItOut) v.findViewById(R.id.texto_filtrar_em);
            ImageView icone_menu = (ImageView) v.findViewById(R.id.icone_menu);
            TextViewCheckItOut texto_botao_cancelar = (TextViewCheckItOut) v.findViewById(R.id.texto_botao_cancelar);

            LinearLayout localizar_e_form_cidade = (LinearLayout) v.findViewById(R.id.botao_localizar_e_form_cidade);
            mapa_update = (ImageView) v.findViewById(R.id.mapa_update);
            ImageView icone_fechar_busca = (ImageView) v.findViewById(R.id.icone_fechar_busca);

            swipe_pagina_do_dia = (LinearLayout) v.findViewById(R.id.swipe_pagina_do_dia);
            buscar_e_form_busca = (LinearLayout) v.findViewById(R.id.buscar_e_form_busca);


            if (toolbar != null) {

                // Resetting everything to GONE first lets each page branch below show only its own
                // parts without undoing another page's choices.
                toolbar.setVisibility(View.GONE);
                swipe_pagina_do_dia.setVisibility(View.GONE);
                areaTituloTopo.setVisibility(View.GONE);
                botao_ok.setVisibility(View.GONE);
                botao_filtrar_em.setVisibility(View.GONE);
                botao_voltar.setVisibility(View.GONE);
                botaoCancelar.setVisibility(View.GONE);
                botao_contifuracoes.setVisibility(View.GONE);
                confirmar_dados.setVisibility(View.GONE);
                fotos_estabelecimento.setVisibility(View.GONE);
                editar.setVisibility(View.GONE);

                CoresDinamicas.backgroundColorByHexString(corDoDia, getActivity());
                toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(corDoDia));
                botaoCancelar.setBackgroundColor(CoresDinamicas.getCorDoDia(corDoDia));
                confirmar_dados.setBackgroundColor(CoresDinamicas.getCorDoDia(corDoDia));
                editar.setBackgroundColor(CoresDinamicas.getCorDoDia(corDoDia));

                icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(corDoDia));
                icone_menu.setImageResource(CoresDinamicas.getIconeMenu(corDoDia));
                texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                editTextBusca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                icone_voltar.setImageResource(CoresDinamicas.getIconeSetaVoltar(corDoDia));
                texto_botao_cancelar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                icone_configuracoes.setImageResource(CoresDinamicas.getIconeConfigTopoEu(corDoDia));
                icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(corDoDia));
                mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(corDoDia));
                icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(corDoDia));

                ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));

                // The painted background goes on the grandparent of each edit box, which must be a
                // LinearLayout for the cast to hold.
                LinearLayout layoutFormCidade = (LinearLayout) cidade.getParent().getParent();
                layoutFormCidade.setBackgroundResource(CoresDinamicas.pintarForm(corDoDia));

                LinearLayout layoutFormBusca = (LinearLayout) editTextBusca.getParent().getParent();
                layoutFormBusca.setBackgroundResource(CoresDinamicas.pintarForm(corDoDia));

                cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));

                editTextBusca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                editTextBusca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));
                false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));

                // Day page: filter button, day swiper and menu tab are shown, and touching the
                // toolbar or the swiper closes any open search.
                if (pagina.equals("paginaDoDia")) {
                    toolbar.setVisibility(View.VISIBLE);

                    botao_filtrar_em.setVisibility(View.VISIBLE);

                    swipe_pagina_do_dia.setVisibility(View.VISIBLE);

                    botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            abrirFecharMenu();
                        }
                    });

                    botao_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            enviarMarcacoesMenu("PAGINA_DO_DIA");
                        }
                    });

                    // onTouch runs for each touch event, not just taps, so the search may be
                    // closed several times during one gesture; returning false lets the touch
                    // continue to the views' other handlers.
                    toolbar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {


                            limparBusca();
                            fecharBusca();
                            return false;
                        }
                    });

                    // The arrows close the search on touch, and their click listeners below change
                    // the day.
                    swipe_pagina_do_dia.findViewById(R.id.proximo_dia).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            limparBusca();
                            fecharBusca();

                            return false;
                        }
                    });

                    swipe_pagina_do_dia.findViewById(R.id.dia_anterior).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            limparBusca();
                            fecharBusca();

                            return false;
                        }
                    });

                    swipe_pagina_do_dia.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {


                            limparBusca();
                            fecharBusca();
                            return false;
                        }
                    });

                    // The day name is looked up through the activity, so it must exist in the
                    // activity layout when this page is shown.
                    TextViewCheckItOut nomeDiaSemana = (TextViewCheckItOut) getActivity().findViewById(R.id.nome_dia_semana);
                    nomeDiaSemana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(corDoDia)));

                    // The day page fragment is captured when the bar is set up; the arrow and
                    // swipe handlers call it later, so it must have been added with tag
                    // PAGINA_DO_DIA before this runs.
                    final FragmentPaginaDoDia fragment = (FragmentPaginaDoDia) getActivity().getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");

                    LinearLayout dia_anterior = (LinearLayout) getView().findViewById(R.id.dia_anterior);

                    dia_anterior.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            fragment.swipeTopoLeft();
                        }
                    });

                    LinearLayout proximo_dia = (LinearLayout) getView().findViewById(R.id.proximo_dia);

                    proximo_dia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.swipeTopoRight();
                        }
                    });


                    // A horizontal drag on the day strip changes the day once the drag covers at
                    // least 20dp.
                    swipeDia.setOnTouchListener(new View.OnTouchListener() {

                        // Read once when the listener is created.
                        float minSwipe = getResources().getDimension(R.dimen.vinte_dp);

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // Only the press and release positions are kept; moves in between are
                            // ignored.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                x1 = event.getX();

                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                x2 = event.getX();
                                dx = x2 - x1;
                                // Example with minSwipe 60 px: press at x=100 and release at x=180
                                // gives dx=80, a right drag that calls swipeTopoLeft; release at
                                // x=30 gives dx=-70 and calls swipeTopoRight; release at x=70
                                // gives dx=-30, below the minimum, and nothing happens.
                                if (dx > 0 && Math.abs(dx) >= minSwipe) {
                                    fragment.swipeTopoLeft();
                                } else if (dx <= 0 && Math.abs(dx) >= minSwipe) {
                                    fragment.swipeTopoRight();
                                }
                            }
                            // Returning true consumes ACTION_DOWN, which a view needs in order to
                            // receive the ACTION_UP that completes the swipe.
                            return true;
                        }
                    });


                    // Runs after the widgets above are painted, so the activity-level views also
                    // get the day's colors.
                    corDiaDaSemanaTopo(corDoDia);

                    // The menu tab is sized 15dp wide and 83dp tall here, while topPostagens uses
                    // 55dp, and it is aligned to the parent's end edge.
                    int menuHeight = (int) getActivity().getResources().getDimension(R.dimen.oitenta_e_tres_dp);

                    LinearLayout aba_menu = (LinearLayout) getActivity().findViewById(R.id.aba_menu);
                    RelativeLayout.LayoutParams menuLayout = new RelativeLayout.LayoutParams((int) getActivity().getResources().getDimension(R.dimen.quinze_dp), menuHeight);
                    menuLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
                    aba_menu.setLayoutParams(menuLayout);
                    aba_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            abrirFecharMenu();
                        }
                    });

                }

                // Top posts page: filter button and menu tab like the day page, but without the
                // day swiper or the touch handlers that close the search.
                if (pagina.equals("topPostagens")) {
                    toolbar.setVisibility(View.VISIBLE);

                    botao_filtrar_em.setVisibility(View.VISIBLE);

                    botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            abrirFecharMenu();
                        }
                    });

                    botao_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            enviarMarcacoesMenu("TOP_POSTAGENS");
                        }
                    });


                    // A shorter tab, 55dp, than on the day page.
                    int menuHeight = (int) getActivity().getResources().getDimension(R.dimen.cinquenta_e_cinco_dp);

                    LinearLayout aba_menu = (LinearLayout) getActivity().findViewById(R.id.aba_menu);
                    RelativeLayout.LayoutParams menuLayout = new RelativeLayout.LayoutParams((int) getActivity().getResources().getDimension(R.dimen.quinze_dp), menuHeight);
                    menuLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
                    aba_menu.setLayoutParams(menuLayout);
                    aba_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            abrirFecharMenu();
                        }
                    });
                }

                // Pages that need only a back button call ActivityGlobal.voltar; context must be
                // the ActivityGlobal instance for that cast.
                if (pagina.equals("explorar")) {
                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);

                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }

                // Shows the toolbar with a visible back button that gets no click listener here.
                if (pagina.equals("endereco")) {

                    toolbar.setVisibility(View.VISIBLE);
                    swipe_pagina_do_dia.setVisibility(View.GONE);
                    botao_voltar.setVisibility(View.VISIBLE);


                }

                // The user's own profile gets the settings button, and any other profile gets a
                // back button.
                if (pagina.equals("paginaEu")) {

                    toolbar.setVisibility(View.VISIBLE);

                    // usuarioId is the static value from the last factory call that set it.
                    if (usuarioId.equals(usuario.getIdUserLogado())) {
                        botao_contifuracoes.setVisibility(View.VISIBLE);

                        botao_contifuracoes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ActivityGlobal) getActivity()).fragmentConfiguracoes(usuario.getIdUserLogado());
                            }
                        });
                    } else {
                        botao_voltar.setVisibility(View.VISIBLE);

                        botao_voltar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("...", "Evento - aqui1");
                                ((ActivityGlobal) context).voltar();
                            }
                        });
                    }
                }

                // The toolbar stays hidden on this page, as the reset above already left it.
                if (pagina.equals("notificacoes")) {


                    toolbar.setVisibility(View.GONE);
                }


                // Establishment page: back button, with the photo button wired when the fragment
                // arguments carry the establishment id.
                if (pagina.equals("estabelecimento")) {
                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);
                    fotos_estabelecimento.setVisibility(View.GONE);

                    // Reads the fragment arguments, not the static estabelecimentoId set by the
                    // factory.
                    final Bundle bundle = this.getArguments();

                    if (bundle != null && bundle.getString("estabelecimento_id") != null) {
                        // The null check above means the "0" default is not used here.
                        final String ESTABELECIMENTO_ID = bundle.getString("estabelecimento_id", "0");

                        // The click hides the footer and opens the photos screen using the logo
                        // and name Global remembers from the last opened establishment.
                        fotos_estabelecimento.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {



                                // The footer fragment must be present with tag RODAPE, since it is
                                // used without a null check.
                                FragmentRodape frag = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
                                frag.esconderRodape();

                                if (!ESTABELECIMENTO_ID.isEmpty())
                                    ((ActivityGlobal) aplicacao.getActivity()).fragmentFotosEstabelecimento(ESTABELECIMENTO_ID, aplicacao.getLogoLastEsAberto(),aplicacao.getNomeLastEsAberto());
                            }
                        });
                    }

                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }


                // Details page: the place label becomes an "informacoes" title aligned left with
                // 45dp padding, and both the back button and the title go back.
                if (pagina.equals("detalhes")) {
                    toolbar.setVisibility(View.VISIBLE);
                    localizar_e_form_cidade.setVisibility(View.GONE);

                    // Requires the label's parent to be a RelativeLayout, since its layout params
                    // are cast to RelativeLayout.LayoutParams.
                    RelativeLayout.LayoutParams layoutParamsDetalhes = (RelativeLayout.LayoutParams) false_hint_localidade.getLayoutParams();
                    layoutParamsDetalhes.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    false_hint_localidade.setText(getResources().getString(R.string.informacoes));
                    false_hint_localidade.setLayoutParams(layoutParamsDetalhes);
                    false_hint_localidade.setPadding((int) (getResources().getDimension(R.dimen.quarenta_e_cinco_dp)), 0, 0, 0);

                    botao_voltar.setVisibility(View.VISIBLE);

                    // Before going back, the establishment fragment is flagged with
                    // isOpenGaleriaFoto and its onResume is called directly so it can react before
                    // the back navigation.
                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            FragmentEstabelecimento es = (FragmentEstabelecimento) getActivity().getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                            es.isOpenGaleriaFoto = true;
                            es.onResume();

                            ((ActivityGlobal) context).voltar();
                        }
                    });

                    // Tapping the title does the same as the back button.
                    false_hint_localidade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            FragmentEstabelecimento es = (FragmentEstabelecimento) getActivity().getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                            es.isOpenGaleriaFoto = true;
                            es.onResume();

                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }


                // Edit page: the confirm button shows "confirmar_edicao" and the back button goes
                // back.
                if (pagina.equals("editar_estabelecimento")) {
                    toolbar.setVisibility(View.VISIBLE);
                    localizar_e_form_cidade.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.GONE);
                    botao_voltar.setVisibility(View.VISIBLE);
                    confirmar_dados.setVisibility(View.VISIBLE);

                    // The confirm text is read inside confirmar_dados before the null check below,
                    // so that view must exist for this page.
                    TextViewCheckItOut texto_confirmar_dados = (TextViewCheckItOut) confirmar_dados.findViewById(R.id.botao);
                    texto_confirmar_dados.setText(getResources().getString(R.string.confirmar_edicao));

                    if (confirmar_dados != null)
                        confirmar_dados.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm tap clears the edit screen, runs the page's
                                // enviarDadosAoWebservice script in the web view and then calls
                                // confirmarEdicao, in that order.
                                final FragmentEditarEstabelecimento fragment = (FragmentEditarEstabelecimento) getActivity().getSupportFragmentManager().findFragmentByTag("EDITAR_ESTABELECIMENTO");

                                if (fragment != null) {
                                    fragment.javascript.limparAtela();
                                    fragment.web_view_editar.loadUrl("javascript:enviarDadosAoWebservice();");
                                    fragment.confirmarEdicao();
                                }
                            }
                        });

                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }

                // Gallery photo page: a cancel button replaces the back button and the city area
                // is hidden.
                if (pagina.equals("foto_galeria")) {
                    toolbar.setVisibility(View.VISIBLE);
                    botaoCancelar.setVisibility(View.VISIBLE);

                    localizar_e_form_cidade.setVisibility(View.GONE);

                    botaoCancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }

                // Medals page: both hints are hidden and a title shows the day's name in the day's
                // font color.
                if (pagina.equals("medalhas")) {
                    false_hint_buscar.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.GONE);

                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);

                    localizar_e_form_cidade.setVisibility(View.GONE);

                    areaTituloTopo.setVisibility(View.VISIBLE);
                    TextViewCheckItOut texto_botao_limpar = (TextViewCheckItOut) areaTituloTopo.findViewById(R.id.titulo);

                    texto_botao_limpar.setText(CompatibilidadeDia.getNomeDoDia(corDoDia));
                    texto_botao_limpar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));

                    // Wires the toolbar child with id voltar, not botao_voltar, so back works here
                    // through that view.
                    LinearLayout btn_voltar = (LinearLayout) toolbar.findViewById(R.id.voltar);
                    btn_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }

                // References page: same layout as medalhas with a fixed "referencias" title; the
                // null check leaves back unwired when the toolbar has no voltar child.
                if (pagina.equals("referencias")) {
                    false_hint_buscar.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.GONE);

                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);

                    localizar_e_form_cidade.setVisibility(View.GONE);

                    areaTituloTopo.setVisibility(View.VISIBLE);

                    TextViewCheckItOut texto_botao_limpar = (TextViewCheckItOut) areaTituloTopo.findViewById(R.id.titulo);
                    texto_botao_limpar.setText(context.getResources().getString(R.string.referencias));
                    texto_botao_limpar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));

                    LinearLayout btn_voltar = (LinearLayout) toolbar.findViewById(R.id.voltar);
                    if (btn_voltar != null)
                        btn_voltar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ActivityGlobal) context).voltar();
                            }
                        });
                }

                // Gallery page: toolbar with the back button only.
                if (pagina.equals("galeria")) {

                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);

                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });

                }

                // Settings page: the search hint is shown again as a "perfil" title, with the edit
                // button and back.
                if (pagina.equals("configuracoes")) {
                    botao_filtrar_em.setVisibility(View.GONE);

                    toolbar.setVisibility(View.VISIBLE);

                    false_hint_buscar.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.GONE);

                    // Overrides the GONE set two lines above, so the hint ends up visible with the
                    // profile title.
                    false_hint_buscar.setVisibility(View.VISIBLE);
                    false_hint_buscar.setText(getResources().getString(R.string.perfil));

                    localizar_e_form_cidade.setVisibility(View.GONE);
                    editar.setVisibility(View.VISIBLE);

                    botao_voltar.setVisibility(View.VISIBLE);

                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });

                    // The settings fragment must be present with tag CONFIGURACOES when the button
                    // is tapped.
                    editar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final FragmentConfiguracoes fragment = (FragmentConfiguracoes) getActivity().getSupportFragmentManager().findFragmentByTag("CONFIGURACOES");

                            // First tap: clique goes 0 to 1 and editing is enabled. Second tap:
                            // clique goes back to 0, editing is disabled and setUserInfo runs. The
                            // counter belongs to this fragment and is not reset by setCorTop.
                            if (clique <= 0) {
                                clique = clique + 1;
                                fragment.habilitarEdicao();
                            } else if (clique >= 1) {
                                clique = 0;
                                fragment.desabilitarEdicao();
                                fragment.setUserInfo();
                            }
                        }
                    });
                }

                // Terms page: the place label is reused as the title and the back button is shown.
                if (pagina.equals("termos_de_uso")) {

                    false_hint_buscar.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.VISIBLE);

                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);


                    editar.setVisibility(View.GONE);
                    localizar_e_form_cidade.setVisibility(View.GONE);
                    areaTituloTopo.setVisibility(View.GONE);
                    false_hint_localidade.setText(getActivity().getResources().getString(R.string.termos_de_uso_titulo));


                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }

                // Privacy page: same arrangement as the terms page with its own title.
                if (pagina.equals("politica_de_privacidade")) {

                    false_hint_buscar.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.VISIBLE);

                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);


                    editar.setVisibility(View.GONE);
                    localizar_e_form_cidade.setVisibility(View.GONE);
                    areaTituloTopo.setVisibility(View.GONE);
                    false_hint_localidade.setText(getActivity().getResources().getString(R.string.politica_de_privacidade_titulo));


                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }


                // Add-establishment page: title "sugerir_local" plus a confirm button that calls
                // salvar on the fragment tagged ADICIONAR_ESTABELECIMENTO.
                if (pagina.equals("adicionar_establecimento")) {

                    false_hint_buscar.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.VISIBLE);

                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);


                    editar.setVisibility(View.GONE);
                    localizar_e_form_cidade.setVisibility(View.GONE);
                    areaTituloTopo.setVisibility(View.GONE);
                    confirmar_dados.setVisibility(View.VISIBLE);
                    false_hint_localidade.setText(getActivity().getResources().getString(R.string.sugerir_local));
                    false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));


                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });

                    // That fragment must be present with this tag when the button is tapped, since
                    // it is used without a null check.
                    confirmar_dados.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final FragmentAdicionarEstabelecimento fragment = (FragmentAdicionarEstabelecimento) getActivity().getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");
                            fragment.salvar();
                        }
                    });
                }

                // Favorites page: the title is shown in the place label with the day's font color,
                // and back is wired.
                if (pagina.equals("favoritos")) {

                    false_hint_buscar.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.VISIBLE);

                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);


                    editar.setVisibility(View.GONE);
                    localizar_e_form_cidade.setVisibility(View.GONE);
                    areaTituloTopo.setVisibility(View.VISIBLE);
                    false_hint_localidade.setText(getActivity().getResources().getString(R.string.favoritos));
                    false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(corDoDia));

                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal) context).voltar();
                        }
                    });
                }


            }
        } else {
            // Reached when setCorTop runs before the view exists; nothing is painted then.
            Log.d("...", "Erro no meu ::  View não foi carregada!");
        }

    }





    private void buscar(final String busca, final int quantPaginacoes) {



    }

    private void limparAreaDaBusca() {

    }

    private void buscarLocalizacao(String endereco) {

        try {

            isPaginarbusca = false;

            String urlLocalidade = "";
            String urlBusca = "";

            String latitude = usuario.getLatitude();
            String longitude = usuario.getLongitude();

            urlBusca = "input=" + endereco;
            urlBusca += "&types=geocode&sensor=true&key=YOUR_GOOGLE_API_KEY&location=" + latitude + "," + longitude + "&";

            urlLocalidade = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/autocomplete/json?" + urlBusca;


            URL url = new URL(urlLocalidade);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            if (resultadoBusca.size() > 0) {
                resultadoBusca.clear();
                getSugestoes();
                quantItensPaginacaoBusca = 0;

                adapterBusca.notifyDataSetChanged();
            }

            showIconBusca();


            call = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build()
                    .newCall(new Request.Builder()
                            .url(url)
                            .build());


            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        String json = response.body().string().toString();

                        try {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        JSONObject jsonObject = new JSONObject(json);
                                        cidadesRetornadasPeloGoogle(jsonObject);

                                    } catch (JSONException erroJson) {
                                        erroJson.printStackTrace();
                                    } catch (Exception erroGeral) {
                                        erroGeral.printStackTrace();
                                    }
                                }
                            });


                        } catch (Exception erro) {
                            erro.printStackTrace();
                            escoderLoadIcon();
                        }
                    } else {
                        Log.d("...", "o Google não retornou nada");
                    }

                    escoderLoadIcon();

                }


            });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }


    private void escoderLoadIcon() {

        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (load_icon_busca != null)
                        load_icon_busca.setVisibility(View.GONE);

                }
            });
    }

    private void cidadesRetornadasPeloGoogle(final JSONObject response) {

        if (response.length() > 0) {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (response.has("predictions")) {
                            try {

                                JSONArray dataArray = response.getJSONArray("predictions");

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject localidade = dataArray.getJSONObject(i);

                                    LocalizacaoGoogle localizacaoGoogle = new LocalizacaoGoogle();

                                    localizacaoGoogle.setDescription(localidade.getString("description"));
                                    localizacaoGoogle.setId(localidade.getString("id"));
                                    localizacaoGoogle.setPlaceId(localidade.getString("place_id"));

                                    resultadoBusca.add(localizacaoGoogle);
                                }

                                if (adapterBusca == null)
                                    showResultadoBusca();

                                if (dataArray.length() <= 0) {
                                    if (getActivity() != null) {

                                        resultadoBusca.clear();

                                        AvisoBusca avisoBusca = new AvisoBusca();
                                        avisoBusca.setTipoAviso("not_result_localizacao");
                                        avisoBusca.setAviso(getActivity().getResources().getString(R.string.nao_localizamos_sua_regiao));
                                        resultadoBusca.add(avisoBusca);
                                        adapterBusca.notifyDataSetChanged();
                                    }

                                } else {
                                    adapterBusca.notifyDataSetChanged();
                                }


                            } catch (JSONException erroJson) {
                                erroJson.printStackTrace();
                            }
                        }
                    }
                });
        }

    }

    private void limparBusca() {

    }

    private String limparLocalidade(String local) {
        local = local.replace("R. ", "");
        local = local.replace("Av. ", "");
        local = local.replace("Rua ", "");

        return local;
    }

    /**
     * Builds the explorar_conteudo URL for a shortcut search. The second parameter is sent as ord=
     * and the third as categoria=, and quantItensPaginacaoBusca supplies p=.
     */
    private void buscarTag(String cidade_id, String dia_id_user_logado, String tagName, String latitude, String longitude) {

        try {

            String hash = usuario.getHashWebservice();
            // Example: a city id of 12 with ordering es_novo and no category gives
            // "categoria=&cid=12&...&ord=es_novo&p=0", with the other filters sent empty and the
            // user's hash appended.
            String urlBusca = Path.getEnderecoWebservice() +
                    "/busca/explorar_conteudo?advanced=1&categoria=" +
                    tagName + "&cid=" + cidade_id + "&destaque=&dia=&faixa=&lat=" +
                    latitude + "&lng=" + longitude + "&ord=" + dia_id_user_logado +
                    "&p=" + quantItensPaginacaoBusca + "&stars=&termo=&tipo=&result=jsonp&json=normal&json=normal&hash=" + hash;

            showIconBusca();

            URL url = new URL(urlBusca);
            // Rebuilding through the seven-argument URI constructor percent-quotes characters that
            // are illegal in each part, such as a space.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();

            Log.d("...", "url: " + url.getPath());

            // An empty term is passed because shortcut results come from ordering and category,
            // not from typed text.
            buscarNoWebserviceTag("", url.toString());

        } catch (MalformedURLException erro) {
            erro.printStackTrace();
        } catch (URISyntaxException erro) {
            erro.printStackTrace();
        }
    }

    /**
     * The menu counts as closed while conteudo_da_pagina's left edge is at 0 or less; opening
     * shows the OK button, closing shows the filter button again.
     */
    private void abrirFecharMenu() {


        // The content view must exist in the activity layout; its left edge moves when the menu
        // opens.
        if (((LinearLayout) getActivity().findViewById(R.id.conteudo_da_pagina)).getLeft() <= 0) {
            getActivity().findViewById(R.id.block_dia_e_top_post).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.botao_ok).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.GONE);

            ((ActivityGlobal) getActivity()).abrirPrimeiroEstagioDoMenu();

        } else {
            // Reached when the content is shifted right, that is, the menu is open.
            getActivity().findViewById(R.id.botao_ok).setVisibility(View.GONE);
            getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);

            ((ActivityGlobal) getActivity()).fecharMenu();
        }
    }

    /**
     * OK in the menu: the bar returns to the filter button, the named page fragment reloads its
     * data through requisitar, then the menu closes.
     */
    private void enviarMarcacoesMenu(String tagFragment) {

        getActivity().findViewById(R.id.botao_ok).setVisibility(View.GONE);
        getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);

        // Only these two tags reload anything; any other tag just closes the menu.
        if (tagFragment.equals("PAGINA_DO_DIA")) {
            FragmentPaginaDoDia frag = (FragmentPaginaDoDia) getActivity().getSupportFragmentManager().findFragmentByTag(tagFragment);
            frag.requisitar();
        } else if (tagFragment.equals("TOP_POSTAGENS")) {
            FragmentTopPostagens frag = (FragmentTopPostagens) getActivity().getSupportFragmentManager().findFragmentByTag(tagFragment);
            frag.requisitar();
        }

        ((ActivityGlobal) getActivity()).fecharMenu();
    }

    private void buscaNoWebserviceCache(final String termo, String url) {
        CacheRequest cacheRequest = new CacheRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(json);
                    resultadoDaBusca(jsonObject, termo);


                } catch (UnsupportedEncodingException | JSONException erro) {
                    erro.printStackTrace();
                }


            }


        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

            }
        });

        queue.add(cacheRequest);
    }

    private void buscaNoWebserviceOkHTTP(final String termo, String url) {


        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resposta = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(resposta);

                    resultadoDaBusca(jsonObject, termo);

                } catch (JSONException erro) {
                    erro.printStackTrace();
                }
            }
        });


    }

    private void buscarNoWebservice(final String termo, String url, int quantidadePaginacoes) {

        call = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build()
                .newCall(new Request.Builder()
                        .url(url)
                        .build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    String json = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(json);


                    if (jsonObject.has("data")) {

                        try {

                            if (call != null)
                                call.cancel();

                            resultadoDaBusca(jsonObject, termo);


                        } catch (Exception erro) {
                            erro.printStackTrace();
                        }
                    }

                } catch (Exception erro) {
                    erro.printStackTrace();
                }
            }
        });
    }

    /**
     * Volley GET for a shortcut search; a response with a data key replaces the loading row with
     * establishment rows.
     */
    private void buscarNoWebserviceTag(final String termo, String url) {


        // The empty JSONObject is the request body argument of JsonObjectRequest, and the method
        // is GET.
        JsonObjectRequest requestTagBusca = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, new JSONObject(), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A response without a data key changes nothing, so the loading row stays.
                if (response.has("data")) {
                    try {

                        // Expects data.result.es to be an array; any missing level throws
                        // JSONException, which is printed.
                        JSONArray jsonArrayEs = response.getJSONObject("data").getJSONObject("result").getJSONArray("es");

                        preencherEstabelecimentoTag(jsonArrayEs);
                        // New rows were appended after the loading row, so removing it by identity
                        // leaves only the results.
                        resultadoBusca.remove(avisoPaginacao);
                        adapterBusca.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                limparBusca();
                // The error path removes the loading row as well, then passes the error to
                // Network.BasicNetworkPerformRequest.
                resultadoBusca.remove(avisoPaginacao);
                adapterBusca.notifyDataSetChanged();
                Network.BasicNetworkPerformRequest(error);
            }
        });

        // The tag lets the queue cancel these requests as a group with cancelAll.
        requestTagBusca.setTag("busca_conteudo");
        // Timeout and retries come from Network.timeOutConexao.
        requestTagBusca.setRetryPolicy(Network.timeOutConexao());

        queue.add(requestTagBusca);
    }

    private void showResultadoBusca() {

    }

    private void resultadoDaBusca(final JSONObject response, final String termo) {

        isPaginarbusca = true;

        try {

            JSONObject json = new JSONObject(response.toString());
            JSONObject jsonData = new JSONObject(json.getString("data"));

            if (call != null && call.isExecuted()) {


                JSONObject jsonResult = new JSONObject(jsonData.getString("result"));

                JSONArray jsonEs = new JSONArray(jsonResult.getString("es"));


                if (jsonEs.length() <= 0 && jsonData.getString("not_result").equals("") && jsonData.getString("result_sugestions").equals("0") && jsonData.getString("vc_quis_dizer").equals("")) {
                    limparBusca();
                }


                if (!jsonData.getString("not_result").equals("") || jsonData.getString("result_sugestions").equals("1") && jsonEs.length() == 0 && jsonData.getString("vc_quis_dizer").equals("")) {
                    Log.d("...", "AVISO AQUI 1");
                    AvisoBusca vazio = new AvisoBusca();
                    vazio.setAviso("");
                    vazio.setTipoAviso("not_result");
                    vazio.setAviso(getActivity().getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                    resultadoBusca.add(vazio);
                }

                if (jsonEs.length() > 0) {

                    retornos++;

                    if (jsonEs.get(0) != null) {
                        JSONObject JSONnomeEs = (JSONObject) jsonEs.get(0);

                        if (!jsonData.getString("vc_quis_dizer").equals("") && !jsonData.getString("vc_quis_dizer").equals(termo) && !jsonData.getString("vc_quis_dizer").equals(JSONnomeEs.getString("nome")) && quantItensPaginacaoBusca <= 0) {
                            SugestaoBusca sugestoes = new SugestaoBusca();

                            sugestoes.setVcQuisDizer(jsonData.getString("vc_quis_dizer"));
                            sugestoes.setResultSugestions(jsonData.getString("result_sugestions"));

                            resultadoBusca.add(sugestoes);
                        }
                    }
                }

                if (quantItensPaginacaoBusca <= 0) {
                    JSONArray jsonAttr = new JSONArray(jsonData.getString("atributes"));

                    if (jsonAttr.length() > 0) {

                        retornos++;
                        preencherAtributos(jsonAttr);
                    }
                }

                JSONArray jsonEs_2 = new JSONArray(jsonResult.getString("es"));

                if (jsonEs_2.length() > 0) {

                    retornos++;

                    preencherEstabelecimento(jsonEs_2);
                }

                if (retornos <= 0 && quantPaginadasBusca <= 0) {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("...", "AVISO AQUI 2");
                                resultadoBusca.clear();

                                AvisoBusca vazio = new AvisoBusca();
                                vazio.setTipoAviso("not_result");

                                resultadoBusca.add(vazio);

                                adapterBusca.notifyDataSetChanged();
                            }
                        });

                } else {

                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (avisoPaginacao != null)
                                    resultadoBusca.remove(avisoPaginacao);


                                adapterBusca.notifyDataSetChanged();
                            }
                        });
                }
                loadingBusca = true;
                isPaginarbusca = true;
            }


        } catch (JSONException erro) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (load_icon_busca != null)
                        load_icon_busca.setVisibility(View.GONE);
                }
            });
            erro.printStackTrace();
        }



        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (load_icon_busca != null)
                        load_icon_busca.setVisibility(View.GONE);
                }
            });

    }

    /**
     * One AtributosBusca row is added per attribute that has a best place on a real day. "melhor"
     * as an empty string means no best place, which is why getString is checked before
     * getJSONObject, since getJSONObject would throw on a string.
     */
    private void preencherAtributos(JSONArray jsonAttr) throws JSONException {

        for (int i = 0; i < jsonAttr.length(); i++) {

            JSONObject jsonObjectAttr = jsonAttr.getJSONObject(i);

            AtributosBusca attr = new AtributosBusca();

            // Stores today's index, not the day of the best place, which is stored separately
            // below.
            attr.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            attr.setAtributoNome(jsonObjectAttr.getString("name"));

            if (!jsonObjectAttr.getString("melhor").isEmpty()) {
                JSONObject jsonMelhor = jsonObjectAttr.getJSONObject("melhor");

                attr.setType("attr");

                // A best day of "0" skips the row. An attribute whose melhor has day "3" gets a
                // row with the place's name, image, stars and day name, while one with day "0" is
                // left out.
                if (!jsonMelhor.getString("day").equals("0")) {

                    attr.setBairro(jsonMelhor.getString("bairro"));
                    attr.setCidade(jsonMelhor.getString("cidade"));
                    attr.setEstabelecimentoId(jsonMelhor.getString("id"));
                    attr.setImg(jsonMelhor.getString("img"));

                    attr.setEstabelecimentoNome(jsonMelhor.getString("nome"));
                    attr.setStars2(jsonMelhor.getString("stars2"));
                    attr.setStars(jsonMelhor.getString("stars"));
                    attr.setBestDay(jsonMelhor.getString("bestDay"));
                    attr.setStarsDay(jsonMelhor.getString("starsDay"));
                    attr.setDay(jsonMelhor.getString("day"));
                    attr.setDayName(jsonMelhor.getString("dayName"));
                    attr.setColorAttr(jsonMelhor.getString("colorAttr"));

                    resultadoBusca.add(attr);

                }
            }
        }
    }


    /**
     * One EstabelecimentoBusca row per array entry, reading the result keys by name; a missing key
     * throws JSONException, which ends the loop, keeps the rows added so far and is handled by the
     * caller.
     */
    private void preencherEstabelecimento(JSONArray jsonEs) throws JSONException {

        for (int i = 0; i < jsonEs.length(); i++) {

            JSONObject jsonObjectEs = jsonEs.getJSONObject(i);

            EstabelecimentoBusca estabelecimento = new EstabelecimentoBusca();


            // Stores today's index for the row, independent of the searched day.
            estabelecimento.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            estabelecimento.setDistance(jsonObjectEs.getString("distance_format"));
            estabelecimento.setEstabelecimentoId(jsonObjectEs.getString("estabelecimento_id"));
            estabelecimento.setCategoriaId(jsonObjectEs.getString("categoria_id"));
            estabelecimento.setTipoId(jsonObjectEs.getString("tipo_id"));
            estabelecimento.setDistanceFormat(jsonObjectEs.getString("distance_format"));

            estabelecimento.setType(jsonObjectEs.getString("type"));


            estabelecimento.setEndereco(jsonObjectEs.getString("endereco"));
            estabelecimento.setFaixa(jsonObjectEs.getString("faixa"));
            estabelecimento.setCategoria(jsonObjectEs.getString("categoria"));
            estabelecimento.setImg(jsonObjectEs.getString("img"));

            estabelecimento.setNome(jsonObjectEs.getString("nome"));
            estabelecimento.setBairro(jsonObjectEs.getString("bairro"));
            estabelecimento.setCidade(jsonObjectEs.getString("cidade"));
            estabelecimento.setStars(jsonObjectEs.getString("stars"));
            estabelecimento.setStarsDay(jsonObjectEs.getString("starsDay"));
            estabelecimento.setQuantCheckpoints(jsonObjectEs.getString("quant_checkpoints"));
            estabelecimento.setFila(jsonObjectEs.getString("fila"));
            estabelecimento.setTipo(jsonObjectEs.getString("tipo"));
            estabelecimento.setStarsDia(jsonObjectEs.getString("stars_dia"));
            estabelecimento.setAttr1(jsonObjectEs.getString("attr1"));
            estabelecimento.setAttr2(jsonObjectEs.getString("attr2"));
            estabelecimento.setAttr3(jsonObjectEs.getString("attr3"));
            estabelecimento.setAttr4(jsonObjectEs.getString("attr4"));
            estabelecimento.setAttrNome1(jsonObjectEs.getString("attrNome1"));
            estabelecimento.setAttrNome2(jsonObjectEs.getString("attrNome2"));
            estabelecimento.setAttrNome3(jsonObjectEs.getString("attrNome3"));
            estabelecimento.setAttrNome4(jsonObjectEs.getString("attrNome4"));
            estabelecimento.setGrupo1(jsonObjectEs.getString("grupo1"));
            estabelecimento.setGrupo2(jsonObjectEs.getString("grupo2"));
            estabelecimento.setGrupo3(jsonObjectEs.getString("grupo3"));
            estabelecimento.setGrupo4(jsonObjectEs.getString("grupo4"));
            estabelecimento.setCor1(jsonObjectEs.getString("cor1"));
            estabelecimento.setCor2(jsonObjectEs.getString("cor2"));
            estabelecimento.setCor3(jsonObjectEs.getString("cor3"));
            estabelecimento.setCor4(jsonObjectEs.getString("cor4"));
            estabelecimento.setFila(jsonObjectEs.getString("fila"));

            // Counted per row so the next page asks for the offset after the rows already shown.
            // With 8 rows added it grows by 8, and the next request sends that total.
            quantItensPaginacaoBusca++;

            resultadoBusca.add(estabelecimento);

        }

    }


    /**
     * Fills rows for a shortcut search, whose entries use "id" rather than "estabelecimento_id"
     * and carry fewer fields.
     */
    private void preencherEstabelecimentoTag(JSONArray jsonEs) throws JSONException {

        // Closing the second gate keeps scroll paging of the typed search off while shortcut
        // results are shown.
        isPaginarbusca = false;
        // The offset restarts and counts only this response's rows.
        quantItensPaginacaoBusca = 0;

        for (int i = 0; i < jsonEs.length(); i++) {

            JSONObject jsonObjectEs = jsonEs.getJSONObject(i);

            EstabelecimentoBusca estabelecimento = new EstabelecimentoBusca();

            estabelecimento.setEstabelecimentoId(jsonObjectEs.getString("id"));
            estabelecimento.setNome(jsonObjectEs.getString("nome"));
            estabelecimento.setImg(jsonObjectEs.getString("img"));
            estabelecimento.setEndereco(jsonObjectEs.getString("endereco"));
            estabelecimento.setCidade(jsonObjectEs.getString("cidade"));
            estabelecimento.setFaixa(jsonObjectEs.getString("faixa"));
            estabelecimento.setStars(jsonObjectEs.getString("stars"));
            estabelecimento.setStarsDay(jsonObjectEs.getString("starsDay"));
            estabelecimento.setQuantCheckpoints(jsonObjectEs.getString("quant_checkpoints"));
            estabelecimento.setFila(jsonObjectEs.getString("fila"));

            estabelecimento.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));

            quantItensPaginacaoBusca++;

            resultadoBusca.add(estabelecimento);


        }
    }

    /**
     * Closing the search and removing the location listener stops pending searches and updates
     * once the view is gone; fecharBusca checks getActivity before touching the activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        limparBusca();
        fecharBusca();
        desligarGPS();
    }


    /**
     * Hides the footer, shows the sugerir_estabelecimento container and adds the add-establishment
     * button fragment into it with today's index and the logged-in user's id.
     */
    public void fragmentBotaoAdicionarEstabelecimento() {

        FragmentRodape frag = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        frag.esconderRodape();

        // The footer fragment must exist with tag RODAPE, and both container ids must be in the
        // activity layout.
        getActivity().findViewById(R.id.rodape).setVisibility(View.GONE);
        getActivity().findViewById(R.id.sugerir_estabelecimento).setVisibility(View.VISIBLE);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        FragmentBotaoAdicionarEstablecimento baf = new FragmentBotaoAdicionarEstablecimento();

        Bundle bundle = new Bundle();
        bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        bundle.putString("usuarioId", usuario.getIdUserLogado());
        baf.setArguments(bundle);

        // add, not replace, so each call puts another instance in the container.
        ft.add(R.id.sugerir_estabelecimento, baf, "BOTAO_ADICIONAR_ESTABELECIMENTO");

        // On the back stack, so pressing back removes this button fragment.
        ft.addToBackStack(null);

        ft.commit();
    }

    public void fragmentBotaoAdicionarEstabelecimentoOld() {

        FragmentRodape frag = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        frag.esconderRodape();

        getActivity().findViewById(R.id.rodape).setVisibility(View.GONE);
        getActivity().findViewById(R.id.sugerir_estabelecimento).setVisibility(View.VISIBLE);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        FragmentBotaoAdicionarEstablecimento baf = new FragmentBotaoAdicionarEstablecimento();

        Bundle bundle = new Bundle();
        bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        bundle.putString("usuarioId", usuario.getIdUserLogado());
        baf.setArguments(bundle);

        ft.add(R.id.sugerir_estabelecimento, baf, "BOTAO_ADICIONAR_ESTABELECIMENTO");
        ft.addToBackStack(null);

        ft.commit();
    }

    /**
     * A non-empty place is shown as given, without truncation; an empty one falls back to the
     * user's city truncated to 25 characters.
     */
    public void setHintLocalidade(String localidade) {
        // Both branches skip the update when the label view does not exist yet.
        if(!localidade.equals("")) {
            if (false_hint_localidade != null) {
                false_hint_localidade.setText(localidade);
            }
        }else{
            if(false_hint_localidade != null)
            false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE));


        }


    }

    /**
     * doInBackground only builds the URL and enqueues the OkHttp call, then returns. The response
     * arrives later on an OkHttp thread, so cancel(true) on this task does not stop the call, but
     * resultadoDaBuscaAsyncTask is then not run for it.
     */
    public class AsyncTaskBuscar extends AsyncTask<CharSequence, String, Void> {

        /**
         * Shadows the outer callAsyncTask, so each task keeps its own call and fecharBusca's
         * cancel of the static call does not reach it.
         */
        private Call callAsyncTask = null;
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(Sistema.getOutputMediaFileCache(getActivity()), cacheSize);
        OkHttpClient clientc = new OkHttpClient.Builder().cache(cache).build();

        /**
         * Runs on the serial executor's worker thread; it reads quantItensPaginacaoBusca and
         * writes retornos there, while the UI thread also uses them.
         */
        @Override
        protected Void doInBackground(CharSequence... params) {
            try {

                // The hash from Usuario goes on the end of every search URL.
                String hash = usuario.getHashWebservice();

                // params[0] is the typed term.
                CharSequence termo = params[0];
                String termoTexto = termo.toString();
                limparBusca();
                String urlBusca = "";

                // An offset of 0 marks a first-page search. For "pizza" the first request carries
                // termo=pizza, m=true and p=0; after 10 rows a page request carries p=10.
                if (quantItensPaginacaoBusca <= 0) {
                    Log.d("...", "BUSCA NORMAL");
                    urlBusca = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id=" + usuario.getCidadeId() + "&callback=resultBusca&tipo=es&termo=" + Uri.encode(termoTexto) + "&m=true&p=" + 0 + "&result=jsonp&json=normal&hash=" + hash;
                    // Zeroing retornos here, before the request goes out, keeps scroll paging off
                    // until this term's first response adds to it.
                    retornos = 0;
                } else {
                    Log.d("...", "BUSCA PAGINAÇÃO");
                    urlBusca = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id=" + usuario.getCidadeId() + "&callback=resultBusca&tipo=es&termo=" + Uri.encode(termoTexto) + "&p=" + quantItensPaginacaoBusca + "&m=true&result=jsonp&json=normal&hash=" + hash;
                }

                URL url = new URL(urlBusca);
                // The term is percent-encoded before it goes into the query. A term "bar do ze" is
                // sent as "bar%20do%20ze", and '&', '=' or '#' stay inside termo.
                URI uri = url.toURI();
                url = uri.toURL();
                Log.d("...", "url.toString(): " + url.getPath());
                // A new client is built per request with five-minute connect and read timeouts.
                callAsyncTask = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build()
                        .newCall(new Request.Builder()
                                .url(url)
                                .build());

                // enqueue returns at once; onFailure and onResponse run later on an OkHttp thread,
                // which is why they post their list work to the UI thread.
                callAsyncTask.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Failure handling runs only when the fragment is still attached.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A cancelled task's failure is ignored, leaving the loading
                                    // row and flags to the newer task that replaced it.
                                    if (!AsyncTaskBuscar.this.isCancelled()) {
                                        resultadoBusca.remove(avisoPaginacao);
                                        adapterBusca.notifyDataSetChanged();
                                        loadingBusca = true;
                                        isPaginarbusca = true;
                                    }
                                }
                            });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            // The body is read whole as a string, so a response with an empty body
                            // is ignored.
                            String json = response.body().string().toString();

                            // An empty body skips parsing and leaves the list as it is.
                            if (!json.isEmpty()) {
                                JSONObject jsonObject = new JSONObject(json);

                                // A body without a data key is dropped here, and the loading row
                                // and paging flags are left as they are.
                                if (jsonObject.has("data")) {
                                    try {

                                        if (callAsyncTask != null) {
                                            callAsyncTask.cancel();
                                        }

                                        // getActivity() is used without a null check here, so the
                                        // fragment must still be attached when the response
                                        // arrives.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked when the runnable runs, so a keystroke
                                                // between the response and this point still discards
                                                // the old results.
                                                if (!AsyncTaskBuscar.this.isCancelled())
                                                    resultadoDaBuscaAsyncTask(jsonObject, termoTexto);
                                            }
                                        });

                                    } catch (Exception erro) {
                                        erro.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception erro) {
                            erro.printStackTrace();
                        }


                    }
                });

            } catch (MalformedURLException erro) {
                limparBusca();
                erro.printStackTrace();
            } catch (URISyntaxException erro) {
                limparBusca();
                erro.printStackTrace();
            }

            // doInBackground returns before any response, so the task has no result for
            // onPostExecute.
            return null;
        }

        /**
         * The only caller passes the searched term as termo, so a vc_quis_dizer equal to it is not
         * shown.
         */
        private void resultadoDaBuscaAsyncTask(final JSONObject response, final String termo) {

            try {

                // Parses the response text again and reads data, which must be present since the
                // caller checked for it.
                JSONObject json = new JSONObject(response.toString());
                JSONObject jsonData = new JSONObject(json.getString("data"));

                // The call was enqueued in doInBackground, so isExecuted is true whenever the
                // field is set; otherwise only the loading row is removed and the flags restored.
                if (callAsyncTask != null && callAsyncTask.isExecuted()) {


                    JSONObject jsonResult = new JSONObject(jsonData.getString("result"));

                    JSONArray jsonEs = new JSONArray(jsonResult.getString("es"));


                    // && binds tighter than ||, so the notice is added when not_result is
                    // non-empty, or when result_sugestions is "1" with no es rows and an empty
                    // vc_quis_dizer. not_result "x" alone is enough, while result_sugestions "1"
                    // with one es row is not.
                    if (!jsonData.getString("not_result").equals("") || jsonData.getString("result_sugestions").equals("1") && jsonEs.length() == 0 && jsonData.getString("vc_quis_dizer").equals("")) {
                        Log.d("...", "AVISO AQUI 3");
                        AvisoBusca vazio = new AvisoBusca();
                        vazio.setAviso("");
                        vazio.setTipoAviso("not_result");
                        vazio.setAviso(getActivity().getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                        resultadoBusca.add(vazio);
                    }

                    // Counts the es section once here, and again below when its rows are filled.
                    if (jsonEs.length() > 0) {

                        retornos++;

                        if (jsonEs.get(0) != null) {
                            JSONObject JSONnomeEs = (JSONObject) jsonEs.get(0);

                            // The suggestion row is added only on a first page, and only when
                            // vc_quis_dizer differs from both the typed term and the first
                            // result's name. Typing "piza" with vc_quis_dizer "pizza" and a first
                            // result named "Pizza Sul" shows it.
                            if (!jsonData.getString("vc_quis_dizer").equals("") && !jsonData.getString("vc_quis_dizer").equals(termo) && !jsonData.getString("vc_quis_dizer").equals(JSONnomeEs.getString("nome")) && quantItensPaginacaoBusca <= 0) {
                                SugestaoBusca sugestoes = new SugestaoBusca();

                                sugestoes.setVcQuisDizer(jsonData.getString("vc_quis_dizer"));
                                sugestoes.setResultSugestions(jsonData.getString("result_sugestions"));

                                resultadoBusca.add(sugestoes);
                            }
                        }
                    }

                    // Attributes come only with a first page, so paging does not repeat them.
                    if (quantItensPaginacaoBusca <= 0) {
                        JSONArray jsonAttr = new JSONArray(jsonData.getString("atributes"));

                        if (jsonAttr.length() > 0) {

                            retornos++;
                            preencherAtributos(jsonAttr);
                        }
                    }

                    // The es array is parsed a second time to fill the rows; a non-empty array
                    // adds 2 to retornos in total.
                    JSONArray jsonEs_2 = new JSONArray(jsonResult.getString("es"));

                    if (jsonEs_2.length() > 0) {

                        retornos++;

                        preencherEstabelecimento(jsonEs_2);
                    }

                    // A first page with no sections clears the list, dropping any notice added
                    // above, and shows a plain not_result row; retornos is reset only for a first
                    // page, so later pages keep their earlier count.
                    if (retornos <= 0 && quantItensPaginacaoBusca <= 0) {
                        resultadoBusca.clear();

                        AvisoBusca vazio = new AvisoBusca();
                        vazio.setTipoAviso("not_result");

                        resultadoBusca.add(vazio);
                    }

                    // The rows above are added on the UI thread. The adapter is
                    // notified only here, on the UI thread, and both paging flags come back so the
                    // next scroll can request a page.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            resultadoBusca.remove(avisoPaginacao);
                            adapterBusca.notifyDataSetChanged();
                            task.cancel(true);
                            loadingBusca = true;
                            isPaginarbusca = true;
                        }
                    });

                } else {

                    // The else path removes the loading row on this thread and then notifies the
                    // adapter on the UI thread.
                    if (avisoPaginacao != null)
                        resultadoBusca.remove(avisoPaginacao);

                    // Restores both paging flags like the success path, so the next scroll can
                    // request a page.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            adapterBusca.notifyDataSetChanged();
                            task.cancel(true);
                            loadingBusca = true;
                            isPaginarbusca = true;
                        }
                    });
                }


            } catch (JSONException erro) {
                // On a parse error the flags are restored, but the loading row is not removed and
                // the adapter is not notified.
                erro.printStackTrace();
                task.cancel(true);
                loadingBusca = true;
                isPaginarbusca = true;
            }


        }
    }

    /**
     * Looks up place names for the city box through the Places autocomplete endpoint near the
     * user's stored coordinates, and shows the predictions as rows in the shared result list.
     */
    public class AsyncTaskBuscarLocal extends AsyncTask<CharSequence, String, Void> {

        /**
         * Reads the user's coordinates on the worker thread and enqueues the request; the response
         * is handled on an OkHttp thread and then on the UI thread.
         */
        @Override
        protected Void doInBackground(CharSequence... params) {


            // params[0] is the city box text passed by its TextWatcher.
            CharSequence texto = params[0];
            String urlLocalidade = "";
            String urlBusca = "";

            try {

                // Set false from this worker thread so scrolling the place rows does not page the
                // establishment search; this path does not set it back to true.
                isPaginarbusca = false;
                String latitude = usuario.getLatitude();
                String longitude = usuario.getLongitude();

                // The text goes into the query unencoded; the location parameter is the user's
                // stored latitude and longitude joined by a comma.
                urlBusca = "input=" + texto;
                urlBusca += "&types=geocode&sensor=true&key=YOUR_GOOGLE_API_KEY&location=" + latitude + "," + longitude + "&";

                urlLocalidade = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/autocomplete/json?" + urlBusca;


                // The seven-argument URI constructor quotes illegal characters, so "Sao Paulo" is
                // sent as "Sao%20Paulo".
                URL url = new URL(urlLocalidade);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();


                // The clear is posted to the UI thread, and it may also drop the loading row the
                // watcher added.
                if (resultadoBusca.size() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            resultadoBusca.clear();
                            quantItensPaginacaoBusca = 0;

                            adapterBusca.notifyDataSetChanged();
                        }
                    });

                }

                // A new client per lookup with five-minute connect and read timeouts.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // Stored in the outer field so this task's call is what callAsyncTask refers to in
                // the enqueue below.
                FragmentTopo.this.callAsyncTask = client.newCall(request);


                callAsyncTask.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // An unsuccessful HTTP status is only logged, and the list is left as it
                        // is.
                        if (response.isSuccessful()) {
                            String json = response.body().string().toString();

                            try {

                                // Parsing happens on the UI thread; the helper posts again, which
                                // runs immediately since it is already on the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            JSONObject jsonObject = new JSONObject(json);
                                            cidadesRetornadasPeloGoogle(jsonObject);

                                        } catch (JSONException erroJson) {
                                            erroJson.printStackTrace();
                                        } catch (Exception erroGeral) {
                                            erroGeral.printStackTrace();
                                        }
                                    }
                                });


                            } catch (Exception erro) {
                                erro.printStackTrace();
                            }
                        } else {
                            Log.d("...", "o Google não retornou nada");
                        }

                    }


                });

            } catch (Exception erro) {
                erro.printStackTrace();
            }


            return null;
        }


        /**
         * Appends one LocalizacaoGoogle row per prediction, or shows a
         * "nao_localizamos_sua_regiao" notice when the predictions array is empty.
         */
        private void cidadesRetornadasPeloGoogle(final JSONObject response) {

            // An empty JSON object, with no keys, is skipped, and so is a response without a
            // predictions key.
            if (response.length() > 0) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Each prediction must carry description, id and place_id; a missing
                            // key throws JSONException, which ends the loop, keeps the rows
                            // already added and skips the adapter notification.
                            if (response.has("predictions")) {
                                try {


                                    JSONArray dataArray = response.getJSONArray("predictions");

                                    // Rows are appended to whatever the list holds at this point,
                                    // since the earlier clear was posted separately.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject localidade = dataArray.getJSONObject(i);

                                        LocalizacaoGoogle localizacaoGoogle = new LocalizacaoGoogle();

                                        localizacaoGoogle.setDescription(localidade.getString("description"));
                                        localizacaoGoogle.setId(localidade.getString("id"));
                                        localizacaoGoogle.setPlaceId(localidade.getString("place_id"));

                                        resultadoBusca.add(localizacaoGoogle);
                                    }


                                    // With no predictions the list is cleared and holds only the
                                    // notice, of type not_result_localizacao.
                                    if (dataArray.length() <= 0) {
                                        if (getActivity() != null) {

                                            resultadoBusca.clear();

                                            AvisoBusca avisoBusca = new AvisoBusca();
                                            avisoBusca.setTipoAviso("not_result_localizacao");
                                            avisoBusca.setAviso(getActivity().getResources().getString(R.string.nao_localizamos_sua_regiao));
                                            resultadoBusca.add(avisoBusca);
                                            adapterBusca.notifyDataSetChanged();
                                        }

                                    } else {
                                        // Notifies once after all predictions are appended, so the
                                        // adapter redraws a single time.
                                        adapterBusca.notifyDataSetChanged();
                                    }


                                } catch (JSONException erroJson) {
                                    erroJson.printStackTrace();
                                }
                            }
                        }
                    });
            }

        }
    }


}
