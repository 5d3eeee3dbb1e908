/*
 * Shows a weekday feed of establishments that the user narrows through a side menu of categories,
 * genres, price ranges and highlights, alongside an establishment and city search and a GPS update
 * of the user's location. onCreate binds views and listeners, and getDadosMenu requests the menu
 * while firing the first feed load. Menu choices live only as "selecionado" view tags; matrix
 * turns them and the static weekday into the feed query string. preparaAjax then appends rows to
 * the shared feeds list, with the loading flag gating scroll paging. Search runs buscar,
 * buscarNoWebservice, then resultadoDaBusca over resultadoBusca.
 */
package br.com.MelveRen;

import static br.com.MelveRen.utils.Texto.codificar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.Localizacao;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.adapters.BuscaAdapter;
import br.com.MelveRen.adapters.CategoriasAdapter;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AnimacaoLocalizando;
import br.com.MelveRen.custom.EditTextCheckItOutThick;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.interfaces.ConsultarWebService;
import br.com.MelveRen.interfaces.MudarLocalidade;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Geolocalizacao;
import br.com.MelveRen.utils.Matrix;
import br.com.MelveRen.utils.Menu;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull-to-refresh, location updates and the callbacks of its adapters
 * (tab clicks, map opening, genre counts, locality change); the status-bar runnable reaches the
 * window through the static activity field.
 */
public class TopPostagensBackup extends FragmentActivity implements OnRefreshListener, AbaTopoPaginaDoDia, AbrirMapa, ConsultarWebService, MudarLocalidade, LocationListener {

    private String[] mPlanetTitles = null;
    Context context = null;
    /**
     * Filled by getDadosMenu: itensMenuFaixa gets one map per menu entry that has a "tipo" key,
     * itensMenuDestaque one per entry with "atributos"; itensMenu is only created there, and its
     * non-null state lets showSubMenu run.
     */
    List<Map<String, String>> itensMenu = null;
    List<Map<String, String>> itensMenuFaixa = null;
    List<Map<String, String>> itensMenuDestaque = null;
    /**
     * submenu holds the genre rows grouped by letter, faixas the price-range rows and destaques
     * the highlight rows; selection lives in each row's tag ("selecionado" or empty), which matrix
     * reads when building a query.
     */
    private LinearLayout submenu;
    private LinearLayout faixas;
    private LinearLayout destaques;
    private LinearLayout area_destaques;

    private ListView categorias;
    private ListView generos;
    private LinearLayout feed_marcados;
    /**
     * Category header controls: quant_generos_categoria shows how many genres of the current
     * category are selected, and the genre methods show selecionar_tudo when that count is zero
     * and limpar_selecao otherwise.
     */
    TextViewCheckItOut quant_generos_categoria = null;
    TextViewCheckItOut selecionar_tudo = null;
    TableLayout limpar_selecao = null;

    long lastMenuEvent = 0;
    /**
     * Rows of the feed list, each a map whose "tipo" is "normal" for an establishment,
     * "avisoMarcacao" or "avisoRange" for a notice, or "loadIcon" for the temporary paging row;
     * preparaAjax appends to it, and a page response removes the last row first.
     */
    ArrayList<HashMap<String, String>> feeds = new ArrayList<HashMap<String, String>>();
    /**
     * Rows of the search panel, mixing establishments, best-of-attribute entries, spelling
     * suggestions, not-found notices, city matches and the paging placeholder; resultadoDaBusca
     * expects the placeholder, when present, to be the last element.
     */
    ArrayList<Object> resultadoBusca = new ArrayList<Object>();


    /**
     * Set in onCreate; backgroundColorByHexString reaches the window through it.
     */
    public static TopPostagensBackup activity;
    /**
     * Weekday in Calendar numbering, 1 for Sunday through 7 for Saturday; the swipe methods wrap
     * it inside that range, and matrix converts it with CompatibilidadeDia before sending.
     */
    private static int diaDaSemana;
    /**
     * Stays null until iniciarLocalizacao runs, which is why desligarGPS checks it before removing
     * updates.
     */
    private static LocationManager locationManager;
    ViewPager mViewPager = null;
    private RecyclerView mRecyclerView = null;
    private RecyclerView.Adapter mAdapter = null;
    private AnimacaoCarregando load_icon = null;
    LayoutInflater inflater = null;
    private GestureDetector gestureDetector = null;
    OnTouchListener gestureListener = null;
    private String aba = "recomendados";
    private TextViewCheckItOutThick nome_dia_semana = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    CategoriasAdapter categoriaAdapter = null;
    RelativeLayout botao_submenu = null;

    /**
     * Guards feed paging: true means reaching the end of the list may request another page. The
     * scroll listener sets it false before the request and both response paths set it back, so
     * scrolling cannot start a second page request while one is pending.
     */
    private boolean loading = true;
    /**
     * Written by the feed scroll listener; preparaAjax reads totalItemCount to tell whether the
     * list was ever measured when it picks the text of a new-block notice.
     */
    int visibleItemCount = 0;
    int pastVisiblesItems = 0;
    int totalItemCount = 0;
    /**
     * Formatting state carried across feed pages so a page continues where the last one stopped:
     * the last range text, rank value ("ord") and star value printed, plus the pending notice
     * flags. matrix resets them on every load that is not paging, while some_item_printed counts
     * only the rows added by the current response.
     */
    String last_tag_rang = "";
    float last_star_printed = 0;
    String last_item_printed = "0";
    String last_ord_printed = "0";
    String aviso = "";
    String range = "";
    String tipoFeed = "";
    boolean isRange = false;
    boolean isAvisoNormal = false;
    int some_item_printed = 0;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    /**
     * Sort sent as the ordem parameter: "top" for the recommended tab, "last" for the nearby tab.
     */
    private String ordem = "top";
    LinearLayout resultado_busca = null;
    LinearLayout fechar_busca = null;

    RecyclerView resultado_da_busca = null;

    private RequestQueue queue = null;
    private ImageView img_nenhum_estabelecimento_encontrado = null;
    private LinearLayout criar_estabelecimento = null;
    private EditTextCheckItOutThick form_busca = null;
    private EditTextCheckItOutThick form_cidade = null;
    private AnimacaoLocalizando load_icon_busca = null;
    private TableLayout sugestoes_busca = null;
    LinearLayoutManager layoutManagerBusca = null;
    /**
     * Search counterpart of loading: cleared when the search list scrolls to its end and set again
     * by resultadoDaBusca once that page is handled.
     */
    boolean loadingBusca = true;
    BuscaAdapter adapterBusca = null;
    /**
     * Count of establishments received for the current term; it doubles as the p offset of the
     * next page, and zero marks a first-page search that clears earlier results. Example: after
     * two pages of 10, the third request sends p=20.
     */
    private int quantItensPaginacaoBusca = 0;
    /**
     * Counts paging triggers for the current term; limparBusca resets it, and showResultadoBusca
     * notifies the adapter only once it is above zero.
     */
    private int quantPaginadasBusca = 0;
    private LinearLayout botao_busca = null;

    /**
     * Debounce state for day changes: start is the time of the last change, t the polling thread,
     * and segundos the elapsed milliseconds it last measured.
     */
    Handler handler;
    Thread t;
    Date start;
    private static long segundos;
    Toolbar toolbar;
    private static final int HIDE_THRESHOLD = 20;
    TextViewCheckItOutThick enviar;
    private LinearLayout atualizaLocalUser = null;

    Usuario usuario = null;

    /**
     * Why the location is being requested; only "usuario" makes onLocationChanged update the
     * user's stored location.
     */
    private String tipoUsoGps = "usuario";

    int[] imageArray = {R.drawable.mapa_update, R.drawable.lupa_top};

    /**
     * Mirrors whether the toolbar is shown, so hideViews and showViews change its visibility only
     * on a real transition.
     */
    boolean isTopoVisible = true;

    /**
     * Builds the screen: binds every view, colors the header for today's weekday, installs the
     * text, click, focus, scroll and gesture listeners, and starts the menu and first feed
     * requests through getDadosMenu. The listeners are installed after the adapters and layout
     * managers they use are created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.layout_pagina_do_dia);

        // One queue serves every request; the tag set on each request lets limparBusca cancel
        // in-flight searches, and onDestroy stops the queue.
        queue = Volley.newRequestQueue(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        categorias = (ListView) findViewById(R.id.categorias);
        submenu = (LinearLayout) findViewById(R.id.submenu);
        faixas = (LinearLayout) findViewById(R.id.faixas);
        destaques = (LinearLayout) findViewById(R.id.destaques);
        area_destaques = (LinearLayout) findViewById(R.id.area_destaques);
        selecionar_tudo = (TextViewCheckItOut) findViewById(R.id.selecionar_tudo);
        limpar_selecao = (TableLayout) findViewById(R.id.limpar_selecao);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        load_icon = (AnimacaoCarregando) findViewById(R.id.load_icon);
        fechar_busca = (LinearLayout) findViewById(R.id.fechar_busca);
        feed_marcados = (LinearLayout) findViewById(R.id.feed_marcados);
        nome_dia_semana = (TextViewCheckItOutThick) findViewById(R.id.nome_dia_semana);
        botao_submenu = (RelativeLayout) findViewById(R.id.botao_submenu);
        load_icon_busca = (AnimacaoLocalizando) findViewById(R.id.load_icon_busca);
        sugestoes_busca = (TableLayout) findViewById(R.id.sugestoes_busca);
        LinearLayout topoSuperior = (LinearLayout) findViewById(R.id.proximo_dia);
        LinearLayout topoInferior = (LinearLayout) findViewById(R.id.dia_anterior);
        img_nenhum_estabelecimento_encontrado = (ImageView) findViewById(R.id.img_nenhum_estabelecimento_encontrado);
        criar_estabelecimento = (LinearLayout) findViewById(R.id.criar_estabelecimento);
        quant_generos_categoria = (TextViewCheckItOut) findViewById(R.id.quant_generos_categoria);
        botao_busca = (LinearLayout) findViewById(R.id.botao_busca);
        atualizaLocalUser = (LinearLayout) findViewById(R.id.atualizaLocalUser);
        // Supplies the hash and city id that every web-service URL carries.
        usuario = new Usuario(context);

        // Fixed size lets the RecyclerView skip relayout when its items change, and the slide-in
        // animator animates the rows added through notifyItemInserted while paging.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());

        // Starts on the device's current weekday; a Wednesday, for example, gives 4 in Calendar
        // numbering.
        Date data = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(data);
        diaDaSemana = cal.get(Calendar.DAY_OF_WEEK);

        enviar = (TextViewCheckItOutThick) findViewById(R.id.enviar);

        CompatibilidadeDia.diaSwipeTopoToIndex(diaDaSemana);

        // The toolbar, the send button and, on Lollipop and above, the status bar all take the
        // same per-day color; corDiaDaSemanaTopo repeats these steps on each day change.
        toolbar.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        enviar.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backgroundColorByHexString(CoresDinamicas.getCorDoDia(diaDaSemana));
        }
        nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));

        // The category adapter receives the submenu, range and highlight containers and the header
        // controls, the same views this activity's genre methods update; its categoriaAtual is
        // what the select-all and clear buttons act on.
        categoriaAdapter = new CategoriasAdapter(context, submenu, quant_generos_categoria, selecionar_tudo, limpar_selecao, lastMenuEvent, botao_submenu, faixas, destaques, area_destaques);
        categorias.setAdapter(categoriaAdapter);

        layoutManagerBusca = new LinearLayoutManager(this);
        resultado_da_busca = (RecyclerView) findViewById(R.id.resultado_da_busca);
        resultado_da_busca.setLayoutManager(layoutManagerBusca);
        form_busca = (EditTextCheckItOutThick) findViewById(R.id.form_busca);
        form_cidade = (EditTextCheckItOutThick) findViewById(R.id.form_cidade);

        form_busca.clearFocus();
        form_cidade.clearFocus();

        TextWatcher busca_conteudo = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search fires once the field holds three or more characters. A new term
                // always starts from the first page.
                if (s.length() > 2) {
                    quantItensPaginacaoBusca = 0;
                    buscar(form_busca.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };

        // Unlike the watcher, the button searches whatever is typed, even fewer than three
        // characters, and always from the first page.
        botao_busca.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quantItensPaginacaoBusca = 0;
                buscar(form_busca.getText().toString());
            }
        });

        TextWatcher busca_cidade = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same length rule as the establishment search, applied here to the city
                // geocoding lookup.
                if (s.length() > 2) {
                    buscarLocalizacao(form_cidade.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };

        form_cidade.addTextChangedListener(busca_cidade);
        form_busca.addTextChangedListener(busca_conteudo);

        // The panel is shown when the field gains focus.
        form_cidade.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }

                // Showing row_hide_top together with resultado_busca switches the header into
                // search mode; fecharBusca hides both again.
                TableRow row_hide_top = (TableRow) findViewById(R.id.row_hide_top);
                row_hide_top.setVisibility(View.VISIBLE);

                resultado_busca = (LinearLayout) findViewById(R.id.resultado_busca);
                resultado_busca.setVisibility(View.VISIBLE);
            }
        });

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fires the menu request and, right after queuing it, the first feed load.
        getDadosMenu();

        // Clearing feeds first makes preparaAjax build a fresh list rather than append to the
        // current one.
        enviar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feeds.clear();
                preparaAjax("", 0);
            }
        });


        atualizaLocalUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "usuario" mode makes the first location update store the user's new
                // location.
                iniciarLocalizacao(context, "usuario");
            }
        });

        TableLayout filtrar_em = (TableLayout) findViewById(R.id.filtrar_em);
        filtrar_em.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        fechar_busca.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fecharBusca();
            }
        });

        // When the close control loses focus, the keyboard is dismissed using the window token of
        // whichever view now holds focus.
        fechar_busca.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        // Search paging: when the last row becomes visible, a placeholder row is appended, the
        // page counter grows and the same term is requested again with quantItensPaginacaoBusca as
        // offset. Example: 4 rows visible, first visible at 16, 20 rows in total; 4 + 16 = 20
        // reaches the total and triggers a page.
        resultado_da_busca.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pastVisiblesItems = ((LinearLayoutManager) resultado_da_busca.getLayoutManager()).findFirstVisibleItemPosition();

                int visibleItemCount = layoutManagerBusca.getChildCount();
                int totalItemCount = layoutManagerBusca.getItemCount();

                // loadingBusca turns false here and only resultadoDaBusca sets it back, so further
                // scrolling cannot queue a second page before the first returns.
                if (loadingBusca) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loadingBusca = false;
                        quantPaginadasBusca++;
                        final AvisoAdapter ea = new AvisoAdapter();
                        ea.setTipoAviso("paginacao");
                        // The AvisoAdapter row typed "paginacao" is the placeholder that
                        // resultadoDaBusca removes as the list's last element.
                        resultadoBusca.add(ea);
                        adapterBusca.notifyItemInserted(resultadoBusca.size() - 1);
                        buscar(form_busca.getText().toString());

                        // quantPaginadasBusca has just been incremented, so this holds on every
                        // page request and the create-establishment row appears from the first
                        // extra page onward.
                        if (quantPaginadasBusca >= 1) {
                            criar_estabelecimento.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Feed paging uses the same end-of-list test as the search list, but stores the counts in
        // fields so preparaAjax can read totalItemCount later.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pastVisiblesItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                visibleItemCount = mLayoutManager.getChildCount();
                // The local pastVisiblesItems shadows the field, hence the qualified assignment.
                TopPostagensBackup.this.pastVisiblesItems = pastVisiblesItems;
                totalItemCount = mLayoutManager.getItemCount();

                if (loading) {
                    if ((visibleItemCount + TopPostagensBackup.this.pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        Log.v("...", "Last Item Wow !");
                        //Do pagination.. i.e. fetch new data

                        HashMap<String, String> map = new HashMap<String, String>();
                        // A "loadIcon" row shows progress at the end of the list; preparaAjax
                        // removes the last row when this page's response or error arrives.
                        map.put("tipo", "loadIcon");
                        feeds.add(map);
                        mAdapter.notifyItemInserted(feeds.size() - 1);

                        // totalItemCount was read before the placeholder was added, so it equals
                        // the rows already shown and becomes the page offset; with 30 rows the
                        // query carries 30 in pages[...].
                        preparaAjax("paginacao", totalItemCount);
                    }
                }
            }
        });

        // Only the toolbar gets this touch listener, so horizontal flings on it change the day;
        // the detector sees a fling only because its onDown returns true.
        gestureDetector = new GestureDetector(this, new EventoSwipeHorizontal());
        gestureListener = new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        toolbar.setOnTouchListener(gestureListener);

        // proximo_dia moves to the next day when tapped.
        topoSuperior.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeTopoRight();
            }
        });

        // dia_anterior moves to the previous day when tapped.
        topoInferior.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeTopoLeft();
            }
        });

        // Both buttons act on the category the category adapter marks as current, and do nothing
        // while that adapter is null.
        limpar_selecao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriaAdapter != null) {
                    desmarcaTodosOsGeneros(categoriaAdapter.categoriaAtual);
                }
            }
        });

        selecionar_tudo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriaAdapter != null) {
                    selecionarTodosOsGeneros(categoriaAdapter.categoriaAtual);
                }
            }
        });
    }

    /**
     * Swaps the static map icon for the moving one while a location update is awaited;
     * esconderAnimacaoLocalizacao swaps them back.
     */
    private void exibirAnimacaoLocalizacao() {
        AnimacaoLocalizando mapaUpdateMove = (AnimacaoLocalizando) findViewById(R.id.mapa_update_move);
        ImageView mapaUpdate = (ImageView) findViewById(R.id.mapa_update);
        mapaUpdateMove.setVisibility(View.VISIBLE);
        mapaUpdate.setVisibility(View.GONE);

    }

    private void esconderAnimacaoLocalizacao() {
        AnimacaoLocalizando mapaUpdateMove = (AnimacaoLocalizando) findViewById(R.id.mapa_update_move);
        ImageView mapaUpdate = (ImageView) findViewById(R.id.mapa_update);

        mapaUpdateMove.setVisibility(View.GONE);
        mapaUpdate.setVisibility(View.VISIBLE);

    }

    /**
     * Listens on the GPS, network and passive providers at once, all with this activity as
     * listener and the same minimum time and distance from ConfiguracoesGPS, but only when the GPS
     * provider is enabled; otherwise a toast asks the user to turn GPS on. The first update from
     * any of them reaches onLocationChanged.
     */
    public void iniciarLocalizacao(Context context, String tipo) {
        this.tipoUsoGps = tipo;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            exibirAnimacaoLocalizacao();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);
        } else {
            Toast.makeText(context, getResources().getString(R.string.ligue_seu_gps), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops all three providers before handling the update, so each iniciarLocalizacao call yields
     * one location; the coordinates are passed on as decimal strings.
     */
    @Override
    public void onLocationChanged(Location location) {
        desligarGPS();
        if (this.tipoUsoGps.equals("usuario")) {
            esconderAnimacaoLocalizacao();
            Geolocalizacao.atualizarLocalUser(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), context, "");
        }
    }

    /**
     * Removes this activity from every provider it was registered on; called after a location
     * arrives and from onStop. A SecurityException from the location service is only logged.
     */
    public void desligarGPS() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * The spinner appears only for a first-page search; later pages use the placeholder row
     * instead. The suggestion table is hidden in both cases.
     */
    private void showIconBusca() {
        if (quantItensPaginacaoBusca <= 0 && load_icon_busca != null) {
            load_icon_busca.setVisibility(View.VISIBLE);
        }
        sugestoes_busca.setVisibility(View.GONE);
    }

    /**
     * Returns the search to its empty state: both counters go to zero, so the next buscar is a
     * first page, the results are cleared, and every queued request tagged "busca_conteudo" is
     * cancelled so a late response cannot refill the list. City lookups use another tag and are
     * not cancelled.
     */
    private void limparBusca() {
        quantPaginadasBusca = 0;
        quantItensPaginacaoBusca = 0;
        resultadoBusca.clear();
        if (load_icon_busca != null) {
            load_icon_busca.setVisibility(View.GONE);
        }

        if (queue != null) {
            queue.cancelAll("busca_conteudo");
        }
    }

    /**
     * Closes the search panel. limparBusca runs first, and setText("") then calls the watcher with
     * empty text, which is below the threshold, so no new search is sent.
     */
    private void fecharBusca() {
        limparBusca();
        sugestoes_busca.setVisibility(View.VISIBLE);
        form_busca.setText("");
        resultado_busca = (LinearLayout) findViewById(R.id.resultado_busca);
        resultado_busca.setVisibility(View.GONE);
        TableRow row_hide_top = (TableRow) findViewById(R.id.row_hide_top);
        row_hide_top.setVisibility(View.GONE);

        form_busca.clearFocus();
        form_cidade.clearFocus();

        img_nenhum_estabelecimento_encontrado.setVisibility(View.GONE);
        criar_estabelecimento.setVisibility(View.GONE);
        sugestoes_busca.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Sends one GET for a search URL under the "busca_conteudo" tag, so limparBusca can cancel it.
     * Both outcomes hide the spinner; success hands the JSON and the searched term to
     * resultadoDaBusca, and failure goes to Network's shared error handling.
     */
    private void buscarNoWebservice(final String termo, String busca) {
        JsonObjectRequest req = new JsonObjectRequest(Method.GET, busca, new JSONObject(), new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (load_icon_busca != null) {
                    load_icon_busca.setVisibility(View.GONE);
                }

                resultadoDaBusca(response, termo);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (load_icon_busca != null) {
                    load_icon_busca.setVisibility(View.GONE);
                }
                Network.BasicNetworkPerformRequest(error);
            }
        });
        req.setTag("busca_conteudo");
        req.setRetryPolicy(Network.timeOutConexao());
        queue.add(req);
    }

    /**
     * Requests establishments of type es at page 0 with the "novo" filter and no term, and passes
     * no term on to resultadoDaBusca.
     */
    public void buscarPorTipo(View v) {
        try {
            String hash = usuario.getHashWebservice();
            String url = Path.getEnderecoWebservice() + "/busca/conteudo?callback=resultBusca&tipo=es&f=novo&m=true&p=0&result=jsonp&json=normal&hash=" + hash;
            URL urlStr = new URL(url);
            // Rebuilding through the multi-argument URI constructor quotes characters that are
            // illegal in a URI, such as spaces, while leaving the valid parts as they are.
            URL finalURL = new URI(urlStr.getProtocol(), urlStr.getUserInfo(), urlStr.getHost(), urlStr.getPort(), urlStr.getPath(), urlStr.getQuery(), urlStr.getRef()).toURL();

            buscarNoWebservice("", finalURL.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the typed city through the geocoding endpoint under Path.getEnderecoGoogle. The raw
     * text is appended to the query and the URI rebuild escapes it, so "Rio Claro" is sent as
     * "Rio%20Claro". The request is tagged "busca_cidades", so limparBusca does not cancel it.
     */
    private void buscarLocalizacao(String local) {
        try {

            String url = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/geocode/json?sensor=true&address=" + local;
            URL urlStr = new URL(url);
            URL finalURL = new URI(urlStr.getProtocol(),
                    urlStr.getUserInfo(), urlStr.getHost(),
                    urlStr.getPort(), urlStr.getPath(),
                    urlStr.getQuery(), urlStr.getRef()).toURL();
            Log.d("...", "urlStr: " + finalURL.toString());

            JsonObjectRequest req = new JsonObjectRequest(Method.GET, finalURL.toString(), new JSONObject(), new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    cidadesRetornadasPeloGoogle(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            req.setTag("busca_cidades");
            req.setRetryPolicy(Network.timeOutConexao());
            queue.add(req);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the search rows with one Localizacao per geocoding result, taking the formatted
     * address and the geometry location's lat and lng as strings. A result lacking one of these
     * fields throws, ending the loop and keeping the entries added before it.
     */
    private void cidadesRetornadasPeloGoogle(JSONObject response) {
        try {
            resultadoBusca.clear();
            JSONArray results = new JSONArray(response.getString("results"));
            for (int i = 0; i < results.length(); i++) {
                Localizacao localizacao = new Localizacao();
                JSONObject c = results.getJSONObject(i);
                JSONObject geometry = c.getJSONObject("geometry");
                JSONObject location = geometry.getJSONObject("location");
                localizacao.setCidade(c.getString("formatted_address"));
                localizacao.setLatitude(location.getString("lat"));
                localizacao.setLongitude(location.getString("lng"));

                resultadoBusca.add(localizacao);
            }

            // The suggestion table is hidden only when at least one city matched;
            // showResultadoBusca then updates the panel.
            if (resultadoBusca.size() > 0) {
                sugestoes_busca.setVisibility(View.GONE);
            }

            showResultadoBusca();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the establishment-search URL for the user's city and the encoded term. A first page
     * (offset zero) clears earlier results and sends p=0; a later page sends
     * quantItensPaginacaoBusca as p. The spinner is shown before the request goes out.
     */
    private void buscar(String termo) {
        try {
            String hash = usuario.getHashWebservice();

            String busca = null;

            String termoUrl = codificar(termo);

            if (quantItensPaginacaoBusca <= 0) {
                limparBusca();
                busca = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id=" + usuario.getCidadeId() + "&callback=resultBusca&tipo=es&termo=" + termoUrl + "&m=true&p=0&result=jsonp&json=normal&hash=" + hash + "";
            } else {
                busca = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id=" + usuario.getCidadeId() + "&callback=resultBusca&tipo=es&termo=" + termoUrl + "&p=" + quantItensPaginacaoBusca + "&m=true&result=jsonp&json=normal&hash=" + hash + "";
            }

            showIconBusca();
            Log.d("...", "urlStr busca: " + busca);
            URL urlStr = new URL(busca);
            URL finalURL = new URI(urlStr.getProtocol(),
                    urlStr.getUserInfo(), urlStr.getHost(),
                    urlStr.getPort(), urlStr.getPath(),
                    urlStr.getQuery(), urlStr.getRef()).toURL();
            buscarNoWebservice(termo, busca);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one search page into resultadoBusca in a fixed order: not-found notice, spelling
     * suggestion, attribute highlights (first page only), then establishments. The response nests
     * a data object holding not_result, result_sugestions, vc_quis_dizer and atributes, and inside
     * it a result object holding the es array.
     */
    private void resultadoDaBusca(JSONObject response, String termo) {
        try {
            if (resultadoBusca.size() > 0) {
                resultadoBusca.remove(resultadoBusca.size() - 1);// remover a
                // animacao da
                // paginacao

            }

            JSONObject x1 = new JSONObject(response.toString());
            JSONObject x1JsonData = new JSONObject(x1.getString("data"));
            JSONObject result = new JSONObject(x1JsonData.getString("result"));
            JSONArray es = new JSONArray(result.getString("es"));
            // se resultado da busca nao trouxe resultados
            if (es.length() <= 0 && x1JsonData.getString("not_result").equals("") && x1JsonData.getString("result_sugestions").equals("0") && x1JsonData.getString("vc_quis_dizer").equals("")) {
                // When nothing came back at all (no establishments, no not_result,
                // result_sugestions "0" and no alternative spelling) the search state is reset and
                // the suggestion table shown again.
                limparBusca();
                sugestoes_busca.setVisibility(View.VISIBLE);
            }

            // The not-found notice is added when not_result is set, or when result_sugestions is
            // "1" but neither an establishment nor an alternative spelling came back.
            if (!x1JsonData.getString("not_result").equals("") || (x1JsonData.getString("result_sugestions").equals("1") && es.length() == 0 && x1JsonData.getString("vc_quis_dizer").equals(""))) {
                AvisoBusca avisoBusca = new AvisoBusca();
                avisoBusca.setTipoAviso("not_result");
                avisoBusca.setAviso(context.getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                resultadoBusca.add(avisoBusca);
            }

            if (es.length() > 0 && es.get(0) != null) {
                JSONObject es0 = ((JSONObject) es.get(0));
                // The alternative spelling is offered only on the first page and only when it
                // differs from both the typed term and the first result's name. Example: typing
                // "pizzria" with vc_quis_dizer "pizzaria" and first result "Bella Napoli" adds a
                // suggestion row; a first result named "pizzaria" does not.
                if (!x1JsonData.getString("vc_quis_dizer").equals("") &&
                        (!x1JsonData.getString("vc_quis_dizer").equals(termo) &&
                                (!x1JsonData.getString("vc_quis_dizer").equals(es0.getString("nome")))) && quantItensPaginacaoBusca <= 0) {
                    SugestaoBusca sugestao = new SugestaoBusca();
                    sugestao.setVcQuisDizer(x1JsonData.getString("vc_quis_dizer"));
                    sugestao.setResultSugestions(x1JsonData.getString("result_sugestions"));
                    resultadoBusca.add(sugestao);
                }
            }

            // Attribute highlights belong to the first page, so later pages do not repeat them.
            if (quantItensPaginacaoBusca <= 0) {
                preencherAtributos(new JSONArray(x1JsonData.getString("atributes")));
            }

            // preencherEstabelecimento advances the paging offset by one per establishment added
            // here.
            preencherEstabelecimento(new JSONArray(result.getString("es")));

        } catch (JSONException e) {
            // A malformed response hides the spinner, and rows added before the failure stay in
            // the list.
            if (load_icon_busca != null) {
                load_icon_busca.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }

        // Runs on success and on a parse failure alike, so the spinner is always hidden and
        // paging is re-armed.
        loadingBusca = true;
        showResultadoBusca();
    }


    /**
     * Adds one highlight row per attribute whose "melhor" value is non-empty and whose best day is
     * not "0"; other attributes are skipped. "melhor" is first read as a string to test for
     * emptiness, then read again as an object.
     */
    private void preencherAtributos(JSONArray atributos) throws JSONException {

        for (int i = 0; i < atributos.length(); i++) {
            JSONObject c = atributos.getJSONObject(i);

            AtributosBusca att = new AtributosBusca();
            att.setAtributoNome(c.getString("name"));

            if (!c.getString("melhor").isEmpty()) {
                JSONObject melhor = c.getJSONObject("melhor");
                att.setType("attr");
                if (!melhor.getString("day").equals("0")) {
                    att.setBairro(melhor.getString("bairro"));
                    att.setCidade(melhor.getString("cidade"));
                    att.setEstabelecimentoId(melhor.getString("id"));
                    att.setImg(melhor.getString("img"));
                    att.setEstabelecimentoNome(melhor.getString("nome"));
                    att.setStars2(melhor.getString("stars2"));
                    att.setStars(melhor.getString("stars"));
                    att.setBestDay(melhor.getString("bestDay"));
                    att.setStarsDay(melhor.getString("starsDay"));
                    att.setDay(melhor.getString("day"));
                    att.setDayName(melhor.getString("dayName"));
                    att.setColorAttr(melhor.getString("colorAttr"));
                    resultadoBusca.add(att);
                }
            }
        }
    }

    /**
     * Maps each establishment object field by field into an EstabelecimentoBusca; distance_format
     * feeds both the distance and the formatted distance. A key that is not present throws
     * JSONException up to resultadoDaBusca, leaving the earlier entries of the page in the list.
     */
    private void preencherEstabelecimento(JSONArray estabelecimentos) throws JSONException {
        for (int i = 0; i < estabelecimentos.length(); i++) {
            JSONObject c = estabelecimentos.getJSONObject(i);

            EstabelecimentoBusca es = new EstabelecimentoBusca();
            es.setDistance(c.getString("distance_format"));
            es.setEstabelecimentoId(c.getString("estabelecimento_id"));
            es.setCategoriaId(c.getString("categoria_id"));
            es.setTipoId(c.getString("tipo_id"));
            es.setDistanceFormat(c.getString("distance_format"));
            es.setType(c.getString("type"));
            es.setEndereco(c.getString("endereco"));
            es.setFaixa(c.getString("faixa"));
            es.setCategoria(c.getString("categoria"));
            es.setImg(c.getString("img"));
            es.setNome(c.getString("nome"));
            es.setBairro(c.getString("bairro"));
            es.setCidade(c.getString("cidade"));
            es.setStars(c.getString("stars"));
            es.setStarsDay(c.getString("starsDay"));
            es.setQuantCheckpoints(c.getString("quant_checkpoints"));
            es.setTipo(c.getString("tipo"));
            es.setStarsDia(c.getString("stars_dia"));
            es.setAttr1(c.getString("attr1"));
            es.setAttr2(c.getString("attr2"));
            es.setAttr3(c.getString("attr3"));
            es.setAttr4(c.getString("attr4"));
            es.setAttrNome1(c.getString("attrNome1"));
            es.setAttrNome2(c.getString("attrNome2"));
            es.setAttrNome3(c.getString("attrNome3"));
            es.setAttrNome4(c.getString("attrNome4"));
            es.setGrupo1(c.getString("grupo1"));
            es.setGrupo2(c.getString("grupo2"));
            es.setGrupo3(c.getString("grupo3"));
            es.setGrupo4(c.getString("grupo4"));
            es.setCor1(c.getString("cor1"));
            es.setCor2(c.getString("cor2"));
            es.setCor3(c.getString("cor3"));
            es.setCor4(c.getString("cor4"));
            es.setFila(c.getString("fila"));
            // Counting here, per row, keeps the next page's offset equal to the establishments
            // received so far.
            quantItensPaginacaoBusca++;
            resultadoBusca.add(es);
        }
    }

    /**
     * Before any paging only the spinner is hidden; once paging has started the adapter is told
     * the whole data set changed, which also covers the removed placeholder.
     */
    private void showResultadoBusca() {

        if (quantPaginadasBusca <= 0) {
            if (resultado_da_busca != null) {
                if (load_icon_busca != null) {
                    load_icon_busca.setVisibility(View.GONE);
                }
            }
        } else {

            adapterBusca.notifyDataSetChanged();
        }


    }

    /**
     * Moves to the next day, wrapping Saturday (7) to Sunday (1), recolors the header at once and
     * restarts the debounce so the feed reloads only after the user stops changing days.
     */
    private void swipeTopoRight() {
        diaDaSemana++;
        if (diaDaSemana > 7) {
            diaDaSemana = 1;
        }

        corDiaDaSemanaTopo(diaDaSemana);
        start = new Date();
        requisitar();
    }

    /**
     * Moves to the previous day, wrapping Sunday (1) to Saturday (7); the rest matches
     * swipeTopoRight.
     */
    private void swipeTopoLeft() {
        diaDaSemana--;
        if (diaDaSemana < 1) {
            diaDaSemana = 7;
        }

        corDiaDaSemanaTopo(diaDaSemana);
        start = new Date();
        requisitar();
    }

    /**
     * Stores the day, shows its name and applies its color to the status bar (Lollipop and above),
     * the toolbar and the send button.
     */
    private void corDiaDaSemanaTopo(int dia) {
        diaDaSemana = dia;
        nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(dia)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backgroundColorByHexString(CoresDinamicas.getCorDoDia(dia));
        }

        toolbar.setBackgroundColor(CoresDinamicas.getCorDoDia(dia));
        enviar.setBackgroundColor(CoresDinamicas.getCorDoDia(dia));
    }

    /**
     * Turns horizontal flings into day changes; the distances and velocity are raw pixels and
     * pixels per second, not scaled by screen density.
     */
    public class EventoSwipeHorizontal extends SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        /**
         * Returning true on onDown is what lets GestureDetector keep tracking the gesture up to
         * onFling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * A fling counts only if it drifts at most 250 px vertically, travels over 120 px
         * horizontally and moves faster than 200 px/s. Example: from x=400 to x=220 with a 40 px
         * vertical drift and velocityX of -900 is a right-to-left swipe and shows the previous
         * day; the same path reversed shows the next day. It always returns false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // direita para esquerda
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    swipeTopoLeft();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    swipeTopoRight();
                }
            } catch (Exception e) {
                Log.d("CHECKITOUT", "Erro no evento swipe: " + e.getMessage());
            }
            return false;
        }
    }


    /**
     * Starts an upward slide of the toolbar by its own height and hides it only when it was
     * visible; showViews slides it back to zero offset and shows it.
     */
    private void hideViews() {
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        if (isTopoVisible) {
            isTopoVisible = false;
            toolbar.setVisibility(View.GONE);
        }
    }

    private void showViews() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        if (!isTopoVisible) {
            isTopoVisible = true;
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the given color int to the status bar on the UI thread. Clearing
     * FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw
     * the bar, which setStatusBarColor needs to take effect.
     */
    public void backgroundColorByHexString(final int par) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Window window = activity.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.TRANSPARENT);
                            window.setStatusBarColor(par);
                        }
                    }
            );
        }
    }

    /**
     * Debounces feed reloads after day changes. Each call interrupts the previous polling thread,
     * which ends through the InterruptedException raised in its sleep, and starts a new one that
     * checks once per second. Once at least 1000 ms have passed since start, it resets start,
     * posts a fresh load to the UI thread and exits. Example: three swipes within half a second
     * leave only the last thread, which reloads about one second after the third swipe. Nothing
     * happens while start is null.
     */
    public void requisitar() {
        segundos = 0;
        if (start != null) {

            if (t != null) {
                t.interrupt();
            }
            t = new Thread(new Runnable() {
                public void run() {
                    try {
                        do {
                            // segundos holds elapsed milliseconds; the loop ends once it reaches
                            // 1000.
                            segundos = (new Date()).getTime() - start.getTime();
                            if (segundos >= 1000) {
                                // start is reset before the reload.
                                start = new Date();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        feeds.clear();
                                        preparaAjax("", 0);
                                    }
                                });
                            }

                            Thread.sleep(1000);
                        } while (segundos < 1000);
                    } catch (Exception e) {
                        Log.d("CHECKITOUT", "Erro esperando para enviar a requisição.... " + e.getMessage());
                    }
                }
            });

            t.start();
        }
    }

    /**
     * Switches to the recommended tab with top ordering; the list stays hidden behind the spinner
     * until the fresh load arrives.
     */
    private void showRecomendados() {
        aba = "recomendados";
        ordem = "top";
        mRecyclerView.setVisibility(View.GONE);
        load_icon.setVisibility(View.VISIBLE);
        feeds.clear();
        preparaAjax("", 0);
    }

    /**
     * Switches to the nearby tab with last ordering; on the fresh load getFeedsProximos creates
     * the list adapter for it.
     */
    private void showProximos() {
        aba = "proximos";
        ordem = "last";
        mRecyclerView.setVisibility(View.GONE);
        load_icon.setVisibility(View.VISIBLE);
        feeds.clear();
        preparaAjax("", 0);
    }

    /**
     * Empties and hides the container of marked feeds.
     */
    private void removeTag() {
        if (feed_marcados != null) {
            feed_marcados.setVisibility(View.GONE);
            feed_marcados.removeAllViews();
        }
    }

    /**
     * Builds the feed query string from the screen state. Each category row tagged "selecionado"
     * becomes a Matrix with its id, the weekday and its selected genre ids; a category with genres
     * but none selected is blanked so it is left out. Parameters follow for page offset, hash,
     * ordering, city and day, then one opcoes group per kept category, one faixa entry per
     * selected range and the selected highlight as atr. A fresh load also resets the notice state
     * preparaAjax carries across pages.
     */
    public String matrix(String tipo, int totalItemCount) {
        List<Matrix> matrix = new ArrayList<Matrix>();
        ViewGroup layout = (ViewGroup) categorias;

        int arrrLength = layout.getChildCount();
        if (arrrLength > 0) {
            View child;
            for (int indice = 0; indice < arrrLength; indice++) {
                if (layout.getChildAt(indice).getTag().equals("selecionado")) {
                    child = layout.getChildAt(indice);
                    if (child.findViewById(R.id.id) instanceof TextView) {
                        TextView categoria_id = (TextView) child.findViewById(R.id.id);
                        Matrix m = new Matrix();
                        m.setCategoriaId(categoria_id.getText().toString());
                        m.setDiaDaSemana(String.valueOf(diaDaSemana));


                        // Genres sit in a two-level tree under submenuPorLetra: letter containers,
                        // each holding genre rows whose categoria_id text ties them to a category.
                        ViewGroup layoutFaixas = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);

                        for (int i2 = 0; i2 < layoutFaixas.getChildCount(); i2++) {
                            ViewGroup layoutGenero = (ViewGroup) layoutFaixas.getChildAt(i2);

                            for (int i3 = 0; i3 < layoutGenero.getChildCount(); i3++) {
                                child = layoutGenero.getChildAt(i3);
                                if (child instanceof LinearLayout) {
                                    TextView genero_id = (TextView) child.findViewById(R.id.genero_id);
                                    TextViewCheckItOut genero = (TextViewCheckItOut) child.findViewById(R.id.genero);
                                    TextView categoria_id_genero = (TextView) child.findViewById(R.id.categoria_id);

                                    // A genre counts for this category only if its categoria_id
                                    // text matches and its tag is "selecionado".
                                    if (categoria_id_genero.getText().toString().equals(categoria_id.getText().toString()) && child.getTag() != null && child.getTag() != "" && child.getTag().equals("selecionado")) {
                                        m.addGenero(genero_id.getText().toString());
                                    }
                                }

                            }

                        }

                        int quantGeneros = Menu.quantGeneros(categoria_id.getText().toString(), submenu);
                        int quantItebsSelecionados = Menu.quantItebsSelecionados(categoria_id.getText().toString(), submenu);

                        // Menu reports how many genres the category has and how many are selected;
                        // blanking the id and day here marks the category for exclusion in the
                        // opcoes loop below.
                        if (quantGeneros > 0 && quantItebsSelecionados <= 0) {
                            m.setCategoriaId("");
                            m.setDiaDaSemana("");
                        }

                        matrix.add(m);
                    }
                }
            }

        }

        String data_base = "";

        String var_url = "";
        var_url = var_url + "data_base=" + data_base;
        // Paging sends the shown row count as the offset for the current day and a fresh load
        // sends 0; with 30 rows shown, the query carries pages[d]=30, d being the converted day.
        if (tipo.equals("paginacao")) {
            var_url = var_url + "&pages[" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana) + "]=" + String.valueOf(totalItemCount);
        } else {
            var_url = var_url + "&pages[" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana) + "]=0";
        }
        var_url = var_url + "&local=inicial";
        var_url = var_url + "&hash=" + usuario.getHashWebservice();

        if (ordem.equals("top")) {
            var_url = var_url + "&ordem=top";
        } else if (ordem.equals("last")) {
            var_url = var_url + "&ordem=last";
        }

        var_url = var_url + "&turno=";
        var_url = var_url + "&p_extra=2";
        var_url = var_url + "&result=jsonp";
        var_url = var_url + "&json=normal";
        var_url = var_url + "&cidade_id=" + usuario.getCidadeId();
        var_url = var_url + "&dia_da_semana=" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana);

        int totOpcao = 0;
        // Ids "100", "0" and blanked ones are skipped, and totOpcao counts only kept categories,
        // so indexes stay contiguous. Example: category 5 with genres 12 and 14 as the first kept
        // one yields opcoes[0][0]=d&opcoes[0][1]=5&opcoes[0][2][]=12&opcoes[0][2][]=14.
        for (Matrix localiza_matriz : matrix) {
            if (!localiza_matriz.getCategoriaId().equals("100") && !localiza_matriz.getCategoriaId().equals("0") && !localiza_matriz.getCategoriaId().equals("")) {
                var_url = var_url + "&opcoes[" + totOpcao + "][0]=" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(Integer.valueOf(localiza_matriz.getDiaDaSemana()));
                var_url = var_url + "&opcoes[" + totOpcao + "][1]=" + localiza_matriz.getCategoriaId();

                if (localiza_matriz.getGeneros() != null) {
                    for (String generos : localiza_matriz.getGeneros()) {
                        var_url = var_url + "&opcoes[" + totOpcao + "][2][]=" + generos;
                    }
                }
                totOpcao++;
            }
        }

        int totFaixa = 0;
        View child;
        // Each selected price range adds a faixa entry with its value text, numbered from 0.
        for (int i = 0; i < faixas.getChildCount(); i++) {
            if (faixas.getChildAt(i).getTag() != null && faixas.getChildAt(i).getTag().equals("selecionado")) {
                child = faixas.getChildAt(i);

                if (child.findViewById(R.id.valor) instanceof TextView) {
                    TextView valor = (TextView) child.findViewById(R.id.valor);
                    var_url = var_url + "&faixa[" + totFaixa + "]=" + valor.getText().toString();
                    totFaixa++;
                }
            }
        }

        // atr is overwritten by each selected highlight, so only the last selected one is sent;
        // with none selected the parameter goes out with no value.
        String atr = "&atr=";
        for (int i = 0; i < destaques.getChildCount(); i++) {
            if (destaques.getChildAt(i).getTag() != null && destaques.getChildAt(i).getTag().equals("selecionado")) {
                child = destaques.getChildAt(i);

                if (child.findViewById(R.id.destaqueitem) instanceof TextView) {
                    TextView destaqueItem = (TextView) child.findViewById(R.id.destaqueitem);
                    atr = "&atr=" + destaqueItem.getText().toString();
                }
            }
        }

        var_url = var_url + atr;

        // Only a fresh load forgets the previous range, rank and star; a page keeps them so its
        // first row is compared with the last row already shown.
        if (!tipo.equals("paginacao")) {
            aviso = "";
            last_tag_rang = "";
            last_star_printed = 0;
            last_item_printed = "0";
            last_ord_printed = "0";
            aviso = "";
            range = "";
            tipoFeed = "";
            isRange = false;
            isAvisoNormal = false;
        }

        return var_url;
    }

    /**
     * Pull-to-refresh: discards the list and loads the first page again.
     */
    public void onRefresh() {
        feeds.clear();
        preparaAjax("", 0);
    }

    /**
     * Paging only needs the adapter refreshed; a fresh load keeps the spinner up for one more
     * second before revealing the list.
     */
    private void getFeedsRecomendados(String tipo) {
        if (tipo.equals("paginacao")) {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    load_icon.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    /**
     * A fresh load builds a new adapter over the same feeds list and the current day, replacing
     * the previous one; paging just refreshes it.
     */
    private void getFeedsProximos(String tipo) {
        if (tipo.equals("paginacao")) {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {

            mAdapter = new FeedsPaginaDoDiaProximosAdapter(feeds, context, String.valueOf(diaDaSemana), submenu, null);
            mRecyclerView.setAdapter(mAdapter);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    load_icon.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    /**
     * Requests one feed page built by matrix, tagged "wb_get_feed_list". A response is handled
     * only if it has a "resposta" key; each key's value is read as an array of groups, each with a
     * range text and establishments whose data carry rank (ord) and stars. Notice rows go in
     * before the establishments they introduce, and each establishment becomes a "normal" map.
     * Both outcomes set loading back to true, and a paging request removes its loadIcon row.
     */
    private void preparaAjax(final String tipo, int totalItemCount) {
        try {
            String var_url = matrix(tipo, totalItemCount);
            String url = Path.getEnderecoWebservice() + "/wb/get_feed_list?" + var_url;
            URL urlStr = new URL(url);
            URL finalURL = new URI(urlStr.getProtocol(), urlStr.getUserInfo(), urlStr.getHost(), urlStr.getPort(), urlStr.getPath(), urlStr.getQuery(), urlStr.getRef()).toURL();

            JsonObjectRequest req = new JsonObjectRequest(Method.GET, finalURL.toString(), new JSONObject(), new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // some_item_printed counts rows added by this response only, so the "below"
                    // notices depend on what this page has printed.
                    some_item_printed = 0;
                    if (response.has("resposta")) {

                        try {

                            Iterator r = response.keys();
                            while (r.hasNext()) {
                                String value1 = (String) r.next();
                                JSONArray listdata = new JSONArray(response.get(value1).toString());

                                // The last group's establishments decide whether the empty-result
                                // notice is shown.
                                JSONObject ultimoRegistro = listdata.getJSONObject(listdata.length() - 1);

                                if (tipo.equals("paginacao")) {
                                    // Removes the loadIcon row added by the scroll listener before
                                    // new rows are appended.
                                    feeds.remove(feeds.size() - 1);
                                }

                                // This notice is added only on a fresh load, not on a later page.
                                if (ultimoRegistro.getJSONArray("estabelecimentos").length() <= 0 && !tipo.equals("paginacao")) {
                                    aviso = getResources().getString(R.string.nao_ha_nenhum_es_com_estas_especificacoes);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("tipo", "avisoMarcacao");
                                    map.put("aviso", aviso);
                                    feeds.add(map);
                                }

                                for (int i = 0; i < listdata.length(); i++) {

                                    JSONObject c = new JSONObject(listdata.get(i).toString());
                                    JSONArray estabelecimentos = new JSONArray(c.getString("estabelecimentos"));

                                    for (int i1 = 0; i1 < estabelecimentos.length(); i1++) {

                                        JSONObject estabelecimento = new JSONObject(estabelecimentos.get(i1).toString());

                                        JSONObject data = new JSONObject(estabelecimento.getString("data"));

                                        // A new non-empty range text opens a range notice; after
                                        // groups with range "A", a group with range "B" sets
                                        // isRange and makes "B" the pending notice.
                                        if (!range.equals(c.getString("range")) && !c.getString("range").toString().equals("")) {
                                            isRange = true;
                                            range = c.getString("range");
                                            aviso = c.getString("range");
                                            isAvisoNormal = false;
                                        } else {
                                            isRange = false;
                                        }

                                        // A change of rank value starts a new block of
                                        // establishments; last_ord_printed starts at "0", so the
                                        // first row with another rank triggers it too. The text
                                        // depends on whether this response already printed rows,
                                        // whether the list was ever measured (totalItemCount) and
                                        // whether categories or genres are selected, and it
                                        // overwrites a pending range text.
                                        if (!last_ord_printed.equals(data.getString("ord"))) {

                                            ListView list = (ListView) findViewById(R.id.categorias);

                                            int quantCategoriasSelecionadas = Menu.quantCategoriasSelecionadas(list);
                                            int quantGenerosSelecionados = Menu.quantGenerosSelecionados(submenu);

                                            if (some_item_printed > 0) {
                                                if (quantCategoriasSelecionadas > 0 || quantGenerosSelecionados > 0) {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_abaixo_outros);
                                                    isAvisoNormal = true;
                                                } else {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados_abaixo_outros);
                                                    isAvisoNormal = true;
                                                }
                                            } else if (TopPostagensBackup.this.totalItemCount == 0 && quantCategoriasSelecionadas <= 0 && quantGenerosSelecionados <= 0) {
                                                aviso = getResources().getString(R.string.nao_ha_es_pontuados);
                                                isAvisoNormal = true;
                                            } else if (quantCategoriasSelecionadas > 0 || quantGenerosSelecionados > 0) {
                                                aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_genero_generos_abaixo);
                                                isAvisoNormal = true;
                                            } else {
                                                aviso = getResources().getString(R.string.nao_ha_es_pontuados_generos_abaixo);
                                                isAvisoNormal = true;
                                            }
                                        }

                                        // On the recommended tab, a drop from a non-zero star
                                        // value to "0" after rows of this response replaces the
                                        // pending text with the nao_ha_mais_es_pontuados notice.
                                        if (last_star_printed != 0 && data.getString("stars").equals("0") && some_item_printed > 0 && aba.equals("recomendados")) {
                                            aviso = getResources().getString(R.string.nao_ha_mais_es_pontuados);
                                            isAvisoNormal = true;
                                        }
                                        if (!aviso.isEmpty()) {
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            // A pure range notice is typed "avisoRange"; once a
                                            // rank or star message has taken over, the notice is
                                            // "avisoMarcacao".
                                            if (isRange && !isAvisoNormal) {
                                                map.put("tipo", "avisoRange");
                                            } else if (isRange && isAvisoNormal) {
                                                map.put("tipo", "avisoMarcacao");
                                            } else {
                                                map.put("tipo", "avisoMarcacao");
                                            }

                                            map.put("aviso", aviso);
                                            feeds.add(map);

                                        }
                                        // Pending notice state is cleared after each row, and the
                                        // row's stars and rank become the reference for the next
                                        // one; stars must parse as a float.
                                        aviso = "";
                                        isRange = false;
                                        isAvisoNormal = false;
                                        last_star_printed = Float.valueOf(data.getString("stars"));
                                        last_ord_printed = data.getString("ord");

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("tipo", "normal");
                                        map.put("aviso", "");
                                        map.put("estabelecimento_id", data.getString("estabelecimento_id"));
                                        map.put("endereco_formatado", data.getString("endereco_formatado"));
                                        map.put("estabelecimento_cidade", data.getString("estabelecimento_cidade"));
                                        map.put("distance_formatada", data.getString("distance_formatada"));
                                        map.put("quant_checkpoints", data.getString("quant_checkpoints"));
                                        map.put("ordenacao", data.getString("ordenacao"));
                                        map.put("faixa", data.getString("faixa"));
                                        map.put("categoria_nome", data.getString("categoria_nome"));
                                        map.put("media", data.getString("media"));
                                        map.put("estabelecimento_nome", data.getString("estabelecimento_nome"));
                                        map.put("categoria_tipo", data.getString("categoria_tipo"));
                                        map.put("stars", data.getString("stars"));
                                        map.put("es_fila", data.getString("es_fila"));
                                        map.put("horario", data.getString("horario"));
                                        map.put("aberto", data.getString("aberto"));
                                        map.put("fachada", data.getString("fachada"));
                                        map.put("src", data.getString("src"));
                                        map.put("atr", data.getString("atr"));

                                        some_item_printed++;
                                        feeds.add(map);
                                    }
                                }
                            }
                        } catch (Exception err) {
                            // A parse failure stops the rest of the response; on a page, the last
                            // row is removed as well.
                            Log.d("CHECKITOUT", "Erro carregando os dados! :: " + err.getMessage());

                            if (tipo.equals("paginacao")) {
                                feeds.remove(feeds.size() - 1);
                            }
                        }

                        // Re-enables paging once the response is handled, even after a parse
                        // failure.
                        loading = true;

                        // Both tabs show the spinner on a fresh load; the getFeeds methods hide it
                        // after a one-second delay.
                        if (aba.equals("recomendados")) {

                            if (!tipo.equals("paginacao")) {
                                load_icon.setVisibility(View.VISIBLE);
                            }

                            getFeedsRecomendados(tipo);
                        } else {
                            if (!tipo.equals("paginacao")) {
                                load_icon.setVisibility(View.VISIBLE);
                            }

                            getFeedsProximos(tipo);
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("CHECKITOUT", "Erro obtendo os feeds! :: " + error.getMessage());
                    error.printStackTrace();
                    // On failure paging is re-enabled and the spinner hidden. A page removes its
                    // loadIcon row and reports the removal at feeds.size() after removing, which
                    // is the row's former index: with 31 rows, index 30 is removed and reported.
                    loading = true;
                    load_icon.setVisibility(View.GONE);

                    if (tipo.equals("paginacao")) {
                        feeds.remove(feeds.size() - 1);
                        mAdapter.notifyItemRemoved(feeds.size());
                    }
                }
            });
            req.setTag("wb_get_feed_list");
            req.setRetryPolicy(Network.timeOutConexao());
            queue.add(req);

        } catch (Exception e) {
            Log.d("CHECKITOUT", "Erro :: preparaAjax " + e.getMessage());
        }
    }

    /**
     * Builds the price-range and highlight rows from the lists getDadosMenu filled. Each range row
     * holds value, label and currency and toggles on tap; matrix sends its value text. Each
     * highlight category's atributos string is parsed as a JSON array, and every entry becomes a
     * row whose destaqueitem holds its 1-based position, the number matrix sends as atr; ["x","y"]
     * gives rows carrying 1 and 2. A malformed atributos string only skips that category.
     */
    private void showSubMenu() {

        for (int i = 0; i < itensMenuFaixa.size(); i++) {
            View v = getLayoutInflater().inflate(R.layout.layout_faixas_menu, null);
            Map<String, String> item = itensMenuFaixa.get(i);

            TextView valor = (TextView) v.findViewById(R.id.valor);
            TextViewCheckItOut label = (TextViewCheckItOut) v.findViewById(R.id.label);
            TextViewCheckItOut moeda = (TextViewCheckItOut) v.findViewById(R.id.moeda);

            valor.setText(item.get("value"));
            label.setText(item.get("label"));
            moeda.setText(item.get("moeda"));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selecinarFaixa(v);
                }
            });

            faixas.addView(v);
        }

        for (int i = 0; i < itensMenuDestaque.size(); i++) {
            Map<String, String> item = itensMenuDestaque.get(i);

            try {
                JSONArray atributos = new JSONArray(item.get("atributos"));

                for (int i2 = 0; i2 < atributos.length(); i2++) {
                    View v = getLayoutInflater().inflate(R.layout.layout_destaque_menu, null);

                    TextView categoria_id = (TextView) v.findViewById(R.id.categoria_destaque);
                    TextView categoria_nome = (TextView) v.findViewById(R.id.categoria_nome);
                    TextView destaqueitem = (TextView) v.findViewById(R.id.destaqueitem);

                    categoria_id.setText(item.get("categoria_id"));
                    categoria_nome.setText(atributos.get(i2).toString());

                    destaqueitem.setText(String.valueOf(i2 + 1));
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Removendo as seleções anteriores
                            Menu.desmarcaItensDestaque(destaques);

                            //Marcando o novo item clicado
                            selecinarDestaque(v);
                        }
                    });

                    destaques.addView(v);
                }
            } catch (Exception err) {
                Log.d("CHECKITOUT", "Erro obtendo os itens de destaque! :: " + err.getMessage());
            }

        }
    }

    /**
     * Toggles a highlight row: any non-empty tag counts as selected and is cleared to "";
     * otherwise the row is tagged "selecionado" and shaded.
     */
    private void selecinarDestaque(View v) {
        if (v.getTag() != null && !v.getTag().equals("")) {
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setTag("");
        } else {
            v.setTag("selecionado");
            v.setBackgroundColor(context.getResources().getColor(R.color.genero_selecionado));
        }
    }

    /**
     * Same toggle for price-range rows; matrix sends every range tagged "selecionado".
     */
    private void selecinarFaixa(View v) {
        if (v.getTag() != null && !v.getTag().equals("")) {
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setTag("");
        } else {
            v.setTag("selecionado");
            v.setBackgroundColor(context.getResources().getColor(R.color.genero_selecionado));
        }
    }

    /**
     * Toggles a genre row together with the genres listed in its multi field, then refreshes the
     * selected-genre count and the select-all and clear buttons for that row's category.
     */
    private void selecinarGenero(View v) {

        if (v.getTag() != null && !v.getTag().equals("")) {
            desmarcarGenero(v);
        } else {
            v.setTag("selecionado");
            v.setBackgroundColor(context.getResources().getColor(R.color.genero_selecionado));
            selecionarGenerosRelacionados(v);
        }

        if (v instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) v;
            int quantItebsSelecionados = Menu.quantItebsSelecionados(((TextView) v.findViewById(R.id.categoria_id)).getText().toString(), submenu);

            if (quantItebsSelecionados > 0) {
                selecionar_tudo.setVisibility(View.GONE);
                limpar_selecao.setVisibility(View.VISIBLE);

                quant_generos_categoria.setText(String.valueOf(quantItebsSelecionados));
            } else {
                selecionar_tudo.setVisibility(View.VISIBLE);
                limpar_selecao.setVisibility(View.GONE);
                quant_generos_categoria.setText("0");
            }
        }
    }

    private void desmarcarGenero(View v) {
        v.setBackgroundColor(Color.TRANSPARENT);
        v.setTag("");

        desmarcarGenerosRelacionados(v);
    }

    /**
     * The multi text is wrapped in brackets and parsed as a JSON array of related genre ids; "3,7"
     * becomes [3,7] and selects genres 3 and 7, while empty text gives an empty array. Related
     * genres go through selecionarGeneroPorId, which does not follow their own multi lists, so the
     * cascade is one level deep.
     */
    private void selecionarGenerosRelacionados(View v) {

        if (v.findViewById(R.id.multi) instanceof TextView) {
            TextView multi = (TextView) v.findViewById(R.id.multi);

            try {

                JSONArray listdata = new JSONArray("[" + multi.getText().toString() + "]");

                for (int i = 0, size = listdata.length(); i < size; i++) {
                    if (!listdata.isNull(i) && listdata.get(i) != "") {
                        selecionarGeneroPorId(listdata.get(i).toString());
                    }
                }
            } catch (Exception err) {
                Log.d("CHECKITOUT", "Erro obtendo generos relacionados: " + err.getMessage());
            }
        }

    }

    /**
     * Parses multi the same way as selecionarGenerosRelacionados and unselects each related id
     * through desmarcaGeneroPorId.
     */
    private void desmarcarGenerosRelacionados(View v) {

        if (v.findViewById(R.id.multi) instanceof TextView) {
            TextView multi = (TextView) v.findViewById(R.id.multi);

            try {

                JSONArray listdata = new JSONArray("[" + multi.getText().toString() + "]");

                for (int i = 0, size = listdata.length(); i < size; i++) {
                    if (!listdata.isNull(i) && listdata.get(i) != "") {
                        desmarcaGeneroPorId(listdata.get(i).toString());
                    }
                }
            } catch (Exception err) {
                Log.d("CHECKITOUT", "Erro obtendo generos relacionados: " + err.getMessage());
            }
        }
    }

    /**
     * Selects every unselected genre row with this id across all letter containers, so an id
     * shared by rows of several categories selects them all, and refreshes the count for each
     * newly selected row's category; rows already selected are left as they are.
     */
    private void selecionarGeneroPorId(String id) {
        ViewGroup layoutFaixas = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
        View childGenero;

        for (int i2 = 0; i2 < layoutFaixas.getChildCount(); i2++) {

            ViewGroup layoutGenero = (ViewGroup) layoutFaixas.getChildAt(i2);

            for (int i3 = 0; i3 < layoutGenero.getChildCount(); i3++) {
                childGenero = layoutGenero.getChildAt(i3);
                boolean isLinearLayout = childGenero instanceof LinearLayout;

                if (isLinearLayout) {
                    LinearLayout ll = (LinearLayout) childGenero;
                    TextView genero_id = (TextView) childGenero.findViewById(R.id.genero_id);

                    if (genero_id.getText().toString().equals(id) && (childGenero.getTag() == null || childGenero.getTag().equals(""))) {
                        childGenero.setTag("selecionado");
                        childGenero.setBackgroundColor(context.getResources().getColor(R.color.genero_selecionado));

                        if (isLinearLayout) {
                            int quantItebsSelecionados = Menu.quantItebsSelecionados(((TextView) childGenero.findViewById(R.id.categoria_id)).getText().toString(), submenu);

                            if (quantItebsSelecionados > 0) {
                                selecionar_tudo.setVisibility(View.GONE);
                                limpar_selecao.setVisibility(View.VISIBLE);

                                quant_generos_categoria.setText(String.valueOf(quantItebsSelecionados));
                            } else {
                                selecionar_tudo.setVisibility(View.VISIBLE);
                                limpar_selecao.setVisibility(View.GONE);
                                quant_generos_categoria.setText("");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unselects every genre row with this id, whatever its current state, and refreshes the count
     * for its category, showing "0" when none remain selected.
     */
    private void desmarcaGeneroPorId(String id) {
        ViewGroup layoutFaixas = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
        View childGenero;

        for (int i2 = 0; i2 < layoutFaixas.getChildCount(); i2++) {
            ViewGroup layoutGenero = (ViewGroup) layoutFaixas.getChildAt(i2);

            for (int i3 = 0; i3 < layoutGenero.getChildCount(); i3++) {
                childGenero = layoutGenero.getChildAt(i3);
                boolean isLinearLayout = childGenero instanceof LinearLayout;

                if (isLinearLayout) {
                    LinearLayout ll = (LinearLayout) childGenero;
                    TextView genero_id = (TextView) childGenero.findViewById(R.id.genero_id);

                    if (genero_id.getText().toString().equals(id)) {
                        childGenero.setTag("");
                        childGenero.setBackgroundColor(Color.TRANSPARENT);

                        if (isLinearLayout) {
                            int quantItebsSelecionados = Menu.quantItebsSelecionados(((TextView) childGenero.findViewById(R.id.categoria_id)).getText().toString(), submenu);

                            if (quantItebsSelecionados > 0) {
                                selecionar_tudo.setVisibility(View.GONE);
                                limpar_selecao.setVisibility(View.VISIBLE);

                                quant_generos_categoria.setText(String.valueOf(quantItebsSelecionados));
                            } else {
                                selecionar_tudo.setVisibility(View.VISIBLE);
                                limpar_selecao.setVisibility(View.GONE);
                                quant_generos_categoria.setText("0");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects each unselected genre row of the given category, refreshing the count after each
     * one, so the shown number ends at the category's selected total as Menu reports it.
     */
    private void selecionarTodosOsGeneros(String id) {
        ViewGroup layoutFaixas = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
        View childGenero;
        LinearLayout linear;


        for (int i2 = 0; i2 < layoutFaixas.getChildCount(); i2++) {
            ViewGroup layoutGenero = (ViewGroup) layoutFaixas.getChildAt(i2);
            for (int i3 = 0; i3 < layoutGenero.getChildCount(); i3++) {
                childGenero = layoutGenero.getChildAt(i3);
                if (childGenero instanceof LinearLayout) {
                    linear = (LinearLayout) childGenero;
                    TextView categoria_id = (TextView) linear.findViewById(R.id.categoria_id);

                    if (categoria_id.getText().toString().equals(id) && (linear.getTag() == null || linear.getTag().equals(""))) {
                        linear.setTag("selecionado");
                        linear.setBackgroundColor(context.getResources().getColor(R.color.genero_selecionado));
                        if (linear instanceof LinearLayout) {

                            int quantItebsSelecionados = Menu.quantItebsSelecionados(((TextView) linear.findViewById(R.id.categoria_id)).getText().toString(), submenu);

                            if (quantItebsSelecionados > 0) {
                                selecionar_tudo.setVisibility(View.GONE);
                                limpar_selecao.setVisibility(View.VISIBLE);

                                quant_generos_categoria.setText(String.valueOf(quantItebsSelecionados));
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Clears every genre row of the given category, blanks the count and shows the select-all
     * button again.
     */
    private void desmarcaTodosOsGeneros(String id) {
        ViewGroup layoutFaixas = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
        View child;
        LinearLayout ll;

        for (int i2 = 0; i2 < layoutFaixas.getChildCount(); i2++) {
            ViewGroup layoutGenero = (ViewGroup) layoutFaixas.getChildAt(i2);


            for (int i3 = 0; i3 < layoutGenero.getChildCount(); i3++) {
                child = layoutGenero.getChildAt(i3);

                if (child instanceof LinearLayout) {
                    ll = (LinearLayout) child;
                    TextView categoria_id = (TextView) child.findViewById(R.id.categoria_id);

                    if (categoria_id.getText().toString().equals(id)) {
                        child.setTag("");
                        child.setBackgroundColor(Color.TRANSPARENT);
                        quant_generos_categoria.setText("");
                        selecionar_tudo.setVisibility(View.VISIBLE);
                        limpar_selecao.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Loads the menu. A response with a "logged" key is ignored; otherwise each top-level value is
     * parsed as an object and sorted by shape: with "atributos" it goes to the highlight list,
     * with "tipo" to the price-range list, and with "submenu" each of its values is read as an
     * array of letter groups whose genres are placed straight into the letter containers. A
     * malformed entry is skipped without logging.
     */
    private void getDadosMenu() {
        try {
            String hash = usuario.getHashWebservice();
            String url = Path.getEnderecoWebservice() + "/wb/get_menu_categories?hash=" + hash + "&result=jsonp&json=normal";
            Log.d("CHECKITOUT", "urlStr " + url);

            URL urlStr = new URL(url);
            URL finalURL = new URI(urlStr.getProtocol(), urlStr.getUserInfo(), urlStr.getHost(), urlStr.getPort(), urlStr.getPath(), urlStr.getQuery(), urlStr.getRef()).toURL();

            JsonObjectRequest req = new JsonObjectRequest(Method.GET, finalURL.toString(), new JSONObject(), new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("logged")) {
                            String logged = response.getString("logged");
                            if (logged.equals("0")) {

                            }
                        } else {
                            itensMenu = new ArrayList<Map<String, String>>();
                            itensMenuFaixa = new ArrayList<Map<String, String>>();
                            itensMenuDestaque = new ArrayList<Map<String, String>>();

                            Iterator<?> i1 = response.keys();
                            while (i1.hasNext()) {
                                String value1 = (String) i1.next();

                                try {
                                    JSONObject c = new JSONObject(response.get(value1).toString());

                                    if (c.has("atributos")) {
                                        Map<String, String> item = new HashMap<String, String>();
                                        item.put("atributos", c.getString("atributos"));
                                        item.put("categoria_id", c.getString("categoria_id"));
                                        itensMenuDestaque.add(item);
                                    }

                                    if (c.has("submenu")) {
                                        Iterator<?> keys = c.keys();

                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            // Each listdata entry is one letter group: "letra" and
                                            // "categoria_id" keys plus one key per genre object
                                            // holding genero, genero_id and multi.
                                            JSONArray listdata = new JSONArray(c.get(key).toString());

                                            for (int i = 0; i < listdata.length(); i++) {
                                                Map<String, String> item = new HashMap<String, String>();
                                                JSONObject submenuLetra = new JSONObject(listdata.get(i).toString());
                                                Iterator<?> submenuLetraIterator = submenuLetra.keys();

                                                while (submenuLetraIterator.hasNext()) {
                                                    String letra = (String) submenuLetraIterator.next();

                                                    if (!letra.equals("letra") && !letra.equals("categoria_id")) {
                                                        JSONObject submenuItens = new JSONObject(submenuLetra.get(letra).toString());
                                                        exibirGenerosEmOrdemAlfabetica(submenuItens, submenuLetra.get("letra").toString(), submenuLetra.get("categoria_id").toString());
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (c.has("tipo")) {
                                        Map<String, String> item = new HashMap<String, String>();
                                        item.put("label", c.getString("label"));
                                        item.put("value", c.getString("value"));
                                        item.put("moeda", c.getString("moeda"));
                                        itensMenuFaixa.add(item);
                                    }
                                } catch (Exception er) {

                                }
                            }

                            // itensMenu was just created, so showSubMenu runs on every parsed
                            // menu.
                            if (itensMenu != null) {
                                showSubMenu();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("CHECKITOUT", "Erro ao logar no aplicativo! :: " + e.getMessage());
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Network.BasicNetworkPerformRequest(error);
                    Log.d("CHECKITOUT", "Algum erro ocorreu ao obter as categorias! :: " + error.getMessage());
                }
            });
            req.setTag("wb_get_menu_categories");
            req.setRetryPolicy(Network.timeOutConexao());
            queue.add(req);
            // This feed load does not wait for the menu response, so its query is built before the
            // range, highlight and genre rows exist and carries none of those selections.
            load_icon.setVisibility(View.VISIBLE);
            preparaAjax("", 0);
        } catch (Exception e) {
            Log.d("CHECKITOUT", "Erro :: getDadosMenu " + e.getMessage());
        }
    }

    /**
     * Inflates one genre row, filling category id, name, genre id and multi text, and appends it
     * to the container for its letter, A to Z; a letter outside that range leaves layoutLetra null
     * and the row is dropped.
     */
    private void exibirGenerosEmOrdemAlfabetica(JSONObject json_data, String letra, String categoria_id) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_generos_menu, null);
            LinearLayout layoutLetra = null;

            TextView categoria_id1 = (TextView) view.findViewById(R.id.categoria_id);
            TextViewCheckItOut genero1 = (TextViewCheckItOut) view.findViewById(R.id.genero);
            TextView genero_id = (TextView) view.findViewById(R.id.genero_id);
            TextView multi = (TextView) view.findViewById(R.id.multi);

            categoria_id1.setText(categoria_id);
            genero1.setText(json_data.getString("genero"));
            genero_id.setText(json_data.getString("genero_id"));
            multi.setText(json_data.getString("multi"));

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selecinarGenero(v);
                }
            });

            if (letra.equals("A")) {
                layoutLetra = (LinearLayout) findViewById(R.id.a);
            }

            if (letra.equals("B")) {
                layoutLetra = (LinearLayout) findViewById(R.id.b);
            }

            if (letra.equals("C")) {
                layoutLetra = (LinearLayout) findViewById(R.id.c);
            }

            if (letra.equals("D")) {
                layoutLetra = (LinearLayout) findViewById(R.id.d);
            }

            if (letra.equals("E")) {
                layoutLetra = (LinearLayout) findViewById(R.id.e);
            }

            if (letra.equals("F")) {
                layoutLetra = (LinearLayout) findViewById(R.id.f);
            }

            if (letra.equals("G")) {
                layoutLetra = (LinearLayout) findViewById(R.id.g);
            }

            if (letra.equals("H")) {
                layoutLetra = (LinearLayout) findViewById(R.id.h);
            }

            if (letra.equals("I")) {
                layoutLetra = (LinearLayout) findViewById(R.id.i);
            }

            if (letra.equals("J")) {
                layoutLetra = (LinearLayout) findViewById(R.id.j);
            }

            if (letra.equals("K")) {
                layoutLetra = (LinearLayout) findViewById(R.id.k);
            }

            if (letra.equals("L")) {
                layoutLetra = (LinearLayout) findViewById(R.id.l);
            }

            if (letra.equals("M")) {
                layoutLetra = (LinearLayout) findViewById(R.id.m);
            }

            if (letra.equals("N")) {
                layoutLetra = (LinearLayout) findViewById(R.id.n);
            }

            if (letra.equals("O")) {
                layoutLetra = (LinearLayout) findViewById(R.id.o);
            }

            if (letra.equals("P")) {
                layoutLetra = (LinearLayout) findViewById(R.id.p);
            }

            if (letra.equals("Q")) {
                layoutLetra = (LinearLayout) findViewById(R.id.q);
            }

            if (letra.equals("R")) {
                layoutLetra = (LinearLayout) findViewById(R.id.r);
            }

            if (letra.equals("S")) {
                layoutLetra = (LinearLayout) findViewById(R.id.s);
            }

            if (letra.equals("T")) {
                layoutLetra = (LinearLayout) findViewById(R.id.t);
            }

            if (letra.equals("U")) {
                layoutLetra = (LinearLayout) findViewById(R.id.u);
            }

            if (letra.equals("V")) {
                layoutLetra = (LinearLayout) findViewById(R.id.v);
            }

            if (letra.equals("W")) {
                layoutLetra = (LinearLayout) findViewById(R.id.w);
            }

            if (letra.equals("X")) {
                layoutLetra = (LinearLayout) findViewById(R.id.x);
            }

            if (letra.equals("Y")) {
                layoutLetra = (LinearLayout) findViewById(R.id.y);
            }

            if (letra.equals("Z")) {
                layoutLetra = (LinearLayout) findViewById(R.id.z);
            }

            if (layoutLetra != null) {

                layoutLetra.addView(view);
            }
        } catch (Exception er) {
            Log.d("CHECKITOUT", "Erro convertendo os generos :: " + er.getMessage());
        }
    }

    /**
     * Adapter callback after the category selection changes: shows the new count and reloads the
     * feed from the first page.
     */
    @Override
    public void consultarWebService(int quantSelecionados) {
        quant_generos_categoria.setText(String.valueOf(quantSelecionados));
        mRecyclerView.setVisibility(View.GONE);
        load_icon.setVisibility(View.VISIBLE);
        feeds.clear();
        preparaAjax("", 0);
    }

    /**
     * Tab callback; any tipo other than "recomendados" or "proximos" is ignored.
     */
    @Override
    public void clicouNaAba(String tipo) {
        if (tipo.equals("recomendados")) {
            showRecomendados();
        } else if (tipo.equals("proximos")) {
            showProximos();
        }
    }

    /**
     * Opens the map screen for one establishment with its id, name, day and the user's hash;
     * CLEAR_TOP with SINGLE_TOP reuses a map activity already in the task instead of stacking
     * another.
     */
    @Override
    public void abrirMapa(String estabelecimentoId, String nomeEstabelecimento,
                          String dia_da_semana) {
        Intent intent = new Intent(context, MapaEstabelecimento.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("id", estabelecimentoId);
        bundle.putString("nome", nomeEstabelecimento);
        bundle.putString("dia_da_semana", dia_da_semana);
        bundle.putString("hash", usuario.getHashWebservice());
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Called after the locality changes: closes the search panel and reloads the feed, whose query
     * carries the user's city id.
     */
    @Override
    public void getFeedsLocalidade() {
        fecharBusca();
        fecharBusca();
        feeds.clear();
        preparaAjax("", 0);
    }

    /**
     * Stops location updates whenever the screen is no longer visible, so a pending request does
     * not keep the providers running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        desligarGPS();
    }

    /**
     * Stops the shared request queue's dispatchers, so no further request is processed for this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

}
