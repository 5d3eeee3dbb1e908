/*
 * Shows a day-based list of establishments in a RecyclerView under three tabs, "proximos",
 * "recomendados" and "agenda", narrowed by selections made in a side menu. Each load starts from
 * matrix(), which reads the selected category, genre, faixa and destaque views into query
 * parameters. getEstabelecimentosProximos, preparaAjax or preparaAjaxPromocoes then send an OkHttp
 * request, parse the JSON on the callback thread and post the built items into the shared feeds
 * list on the UI thread. That list mixes FiltroTopo, loading, AvisoAdapter and item objects and is
 * the adapter's data, so changes to it are followed by notify calls. countFeed doubles as the next
 * page offset and loading lets the scroll listener ask for one page at a time, while the aviso
 * fields carry state across pages until matrix() resets them for a fresh load; the menu comes from
 * one Volley request in getDadosMenu, and day swipes are debounced by a Timer before requisitar
 * reloads.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.FeedPromocao;
import br.com.MelveRen.Beans.FiltroTopo;
import br.com.MelveRen.Beans.LoadIcon;
import br.com.MelveRen.Beans.Proximo;
import br.com.MelveRen.Beans.Recomendados;
import br.com.MelveRen.Beans.Tag;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.MapaEstabelecimento;
import br.com.MelveRen.R;
import br.com.MelveRen.TutoriaInicial2;
import br.com.MelveRen.activitys.adapters.FeedsPaginaDoDiaAdapter;
import br.com.MelveRen.activitys.beans.FeedPromocaoFake;
import br.com.MelveRen.activitys.beans.FiltroTopoMapa;
import br.com.MelveRen.activitys.custom.MenuGeral;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.interfaces.ConsultarWebService;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.JavaScriptInterface;
import br.com.MelveRen.utils.Matrix;
import br.com.MelveRen.utils.Menu;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.activity.Geolocalizacao;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityPaginaDoDia extends FragmentActivity implements AbaTopoPaginaDoDia, AbrirMapa,
        ConsultarWebService, OnRefreshListener, OnLoadMoreListener {

    //Dia da semana atual
    private static int diaDaSemana = CompatibilidadeDia.getIndexDia();

    /**
     * FiltroTopoMapa item that exibirDadosDoFiltroDeProximos inserts at index 0 of the "proximos"
     * list. The reference is kept so the previous one can be removed before a new one goes in,
     * which leaves a single one in the list.
     */
    private FiltroTopoMapa filtroMapa;

    Date start;

    Thread t;

    //Paginacao
    int visibleItemCount = 0;
    int pastVisiblesItems = 0;
    /**
     * Refreshed from the layout manager on every scroll event and reset to 0 by onCreate and
     * startLoadWebservice. The aviso logic also reads it: a value of 0 selects the first-load
     * wording when nothing is selected in the menu.
     */
    int totalItemCount = 0;

    //Controle dos avisos entre os feeds
    String last_tag_rang = "";
    /**
     * Stars of the last establishment parsed, as a float. In the "recomendados" tab, a drop from a
     * nonzero value to "0" adds the nao_ha_mais_es_pontuados aviso. matrix() sets it back to 0 on
     * non-paging loads, so the check cannot fire on the first item of a fresh load.
     */
    float last_star_printed = 0;
    String last_item_printed = "0";
    /**
     * Last "ord" value parsed; each item whose ord differs from it gets one of the ord avisos. It
     * starts at "0", so an opening item with ord "0" gets none. It survives across pages and is
     * reset only by matrix() on non-paging loads.
     */
    String last_ord_printed = "0";
    /**
     * Pending aviso text for the item being parsed. A range change or an ord or star rule fills
     * it, and a later rule overwrites an earlier one. It is emptied after each item, so at most
     * one AvisoAdapter is added per item.
     */
    String aviso = "";
    /**
     * Last non-empty group range seen. A range aviso appears only when a group's range differs
     * from it, so consecutive groups with the same range share one aviso, also across pages.
     */
    String range = "";
    String tipoFeed = "";
    /**
     * Together with isAvisoNormal, records which rule set the aviso for the current item. Only a
     * range change with no later rule yields the "avisoRange" type.
     */
    boolean isRange = false;
    boolean isAvisoNormal = false;
    /**
     * Count of establishments parsed since the last first-page response. The ord and star rules
     * use it to tell the first item of a load from later ones, and a response with offset 0 or
     * less resets it.
     */
    int some_item_printed = 0;

    /**
     * Volley queue, used for the menu request in getDadosMenu; the feed requests go through OkHttp
     * instead.
     */
    private RequestQueue queue = null;

    RecyclerView categorias = null;

    /**
     * Gate for scroll paging. The scroll listener only fires while it is true and clears it before
     * requesting a page. Response callbacks set it back, and failure callbacks do so only for
     * calls that were not cancelled, so a superseded request leaves it to the request that
     * replaced it.
     */
    private boolean loading = true;

    //Aba atual
    private String aba = "proximos";

    //Recycler view
    private RecyclerView mRecyclerView = null;

    private AnimacaoCarregando load_icon = null;

    //Adapter por feed
    private RecyclerView.Adapter mAdapter = null;

    //Usuario
    Usuario usuario = null;

    //Qual matrix utilizar?
    private String ordem = "last";

    Context context = null;

    public FragmentActivityPaginaDoDia contextFragment = null;

    TableLayout swipw_dia = null;

    //Layout de os feeds e avisos
    ArrayList<Object> feeds = new ArrayList<Object>();

    //Gerenciador da view
    private RecyclerView.LayoutManager mLayoutManager = null;

    //Timer
    Timer timer = new Timer();
    /**
     * Debounce interval in milliseconds for day swipes: chamarFeeds waits this long after the last
     * swipe before requisitar runs.
     */
    int DELAY = 500;

    LinearLayout categoria_do_menu = null;

    LinearLayout itens_da_categoria = null;

    /**
     * Genre tags of the current selection. matrix() clears and refills it from the selected genre
     * views on every call, and the tab methods clear it before building a new FiltroTopo, so it
     * reflects the last query built.
     */
    ArrayList<Tag> TAGS = new ArrayList<Tag>();

    /**
     * Single loading item placed into feeds while a request runs. Every add of it comes after a
     * remove or a clear, so feeds holds it at most once, and it is taken out again when results or
     * failures are shown.
     */
    LoadIcon loadIcon = new LoadIcon();

    /**
     * Current FiltroTopo item for the "recomendados" and "agenda" tabs. Each tab switch builds a
     * new one with the day's font colour, TAGS and the tab name.
     */
    FiltroTopo filtro = null;
    SwipeRefreshLayout mPullToRefreshView = null;
    /**
     * Delay in milliseconds between the pull gesture and the reload started by the refresh
     * listener.
     */
    final int REFRESH_DELAY = 200;
    /**
     * Number of establishment or promotion items received since the last fresh load. It is the
     * offset sent with the next page. The scroll listener asks for no page while it is 0, so an
     * empty first page stops paging.
     */
    private int countFeed = 0;

    /**
     * Most recent AvisoAdapter created by a parser. The request methods remove this object from
     * feeds before a new load, and remove takes out only this instance.
     */
    private AvisoAdapter avisoAdapter = null;

    Activity activity = null;
    private LinearLayout submenu = null;
    private LinearLayout faixas = null;
    TextViewCheckItOut quant_generos_categoria = null;
    TextViewCheckItOut selecionar_tudo = null;
    TableLayout limpar_selecao = null;
    RelativeLayout botao_submenu = null;
    List<Map<String, String>> itensMenu = null;
    List<Map<String, String>> itensMenuFaixa = null;

    List<Map<String, String>> itensMenuDestaque = null;

    private LinearLayout destaques = null;
    private LinearLayout area_destaques = null;
    private LayoutInflater inflater = null;
    private View viewRow = null;
    private String categoriaAtualSelecionada = "0";
    private int niveisMenu = 0;

    /**
     * City id cached at startup. onResume compares it with the user's current city and reloads the
     * feed only when the two differ.
     */
    private String CIDADE_ID = "0";

    private FragmentTopo topo = null;

    /**
     * Handles of the in-flight OkHttp calls, one per loader, kept so cancelarTodasAsRequisicoes
     * can cancel all of them before a new request is sent.
     */
    private Call callFeedList = null;

    private Call callPromocoes = null;

    private Call callProximos = null;

    /**
     * Menu text views whose "selecionado" tag tells startLoadWebservice which tab the user picked.
     */
    TextViewCheckItOutThick feeds_recommended = null;
    TextViewCheckItOutThick feeds_promotion = null;

    /**
     * Orders faixa entries by their "value" entry as strings, so "10" sorts before "2". Entries
     * built in getDadosMenu always have a value, because json.getString throws when it is missing.
     */
    public Comparator<Map<String, String>> mapComparator = new Comparator<Map<String, String>>() {
        @Override
        public int compare(Map<String, String> m1, Map<String, String> m2) {
            return m1.get("value").compareTo(m2.get("value"));
        }
    };

    /**
     * Logs a Base64 SHA digest of each signing certificate of the package, one log line per
     * signature. A missing package or digest algorithm is only logged.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("br.com.MelveRen", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash xxxxxxxx:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("KeyHash xxxxxxxx:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.i("KeyHash xxxxxxxx:", e.toString());
        }
    }

    /**
     * A notification delivered while the activity is already running arrives here, and only the
     * recommendation/validation handling runs for it. getIntent() still returns the launching
     * intent, since setIntent is not called here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            abrirRecomendacaoOrValidacao(intent);
        }
    }

    /**
     * Wires the screen and starts the first loads. The order matters: usuario must exist before
     * CIDADE_ID, the request queue and the menu request, and the FiltroTopo item and adapter must
     * be in place before preparaAjax adds the loading item and calls notifyDataSetChanged on
     * mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_activity_pagina_do_dia);

        this.context = this;

        activity = this;

        usuario = new Usuario(this);

        CIDADE_ID = usuario.getCidadeId();//evitar requisicao toda vez que trocar de menu

        queue = Volley.newRequestQueue(context);

        //Recycler
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        totalItemCount = 0;

        contextFragment = this;

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The menu request is asynchronous, and Volley delivers its response on the main thread,
        // which stays busy until onCreate returns. As a result, faixas, destaques and submenu,
        // assigned below, are set before showSubMenu and the genre rendering use them.
        getDadosMenu();

        setDiaDaSemana();

        // Only logged here; abrirRecomendacaoOrValidacao reads the same extra to open the matching
        // form.
        String tipoAbertura = getIntent().getStringExtra("tipo_abertura_notificacao");
        Log.d("...", "notificacao2a: " + tipoAbertura);

        //Formata o rodape com a pagina ativa
        FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        // The null check skips the footer highlight when no fragment is registered under the
        // "RODAPE" tag.
        if (rodape != null) {
            rodape.selecionarPagina("paginaDoDia");
        }

        //Categoria menu geral
        selecionar_tudo = (TextViewCheckItOut) findViewById(R.id.selecionar_tudo);
        faixas = (LinearLayout) findViewById(R.id.faixas);
        destaques = (LinearLayout) findViewById(R.id.destaques);
        categoria_do_menu = (LinearLayout) findViewById(R.id.categoria_do_menu);
        itens_da_categoria = (LinearLayout) findViewById(R.id.itens_da_categoria);
        submenu = (LinearLayout) findViewById(R.id.submenu);

        CompatibilidadeDia.diaSwipeTopoToIndex(diaDaSemana);

        feeds_promotion = (TextViewCheckItOutThick) categoria_do_menu.findViewById(R.id.feeds_promotion);

        feeds_recommended = (TextViewCheckItOutThick) categoria_do_menu.findViewById(R.id.feeds_recommended);

        // pull-to-refresh
        mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);

        //Ajuste da cor do refresher de acordo com o dia da semana(color do topo)
        mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        mPullToRefreshView.setDistanceToTriggerSync(Tela.getAlturaSwipe());

        // A pull hides the spinner after REFRESH_DELAY ms and then reloads the current tab through
        // startLoadWebservice, which rebuilds the list from scratch rather than fetching a page.
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        startLoadWebservice();
                    }
                }, REFRESH_DELAY);
            }
        });

        mRecyclerView.setHasFixedSize(true);

        // Gerenciador
        mLayoutManager = new LinearLayoutManager(context);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemViewCacheSize(2);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast relies on the LinearLayoutManager installed a few lines above.
                int firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                //Paginacao: carrega mais itens ao chegar ao fim da lista
                visibleItemCount = mLayoutManager.getChildCount();

                pastVisiblesItems = firstVisibleItem;

                totalItemCount = mLayoutManager.getItemCount();

                // Asks for the next page once the last row is on screen. Example: with 3 child
                // views, first visible position 17 and 20 items, 3 + 17 = 20 ≥ 20, so a page with
                // offset countFeed is requested. pastVisiblesItems > 0 keeps a list whose first
                // row is still at position 0 from paging, and countFeed > 0 stops paging after an
                // empty load.
                if (loading && pastVisiblesItems > 0 && (visibleItemCount + pastVisiblesItems) >= totalItemCount
                        && countFeed > 0) {
                    // Cleared before the request, so further scroll events during the same request
                    // cannot start a second page request; the response callback sets it back.
                    loading = false;

                    // The tab name picks the loader: "agenda" pages promotions, "proximos" pages
                    // getEstabelecimentosProximos, and any other value pages the preparaAjax feed.
                    if (aba.equals("agenda")) {
                        preparaAjaxPromocoes("paginacao", countFeed, false);
                    } else if (aba.equals("proximos")) {
                        getEstabelecimentosProximos("paginacao", countFeed, false);
                    } else {
                        preparaAjax("paginacao", countFeed, false);
                    }
                }
            }
        });

        // Zerar o count
        countFeed = 0;

        feeds.remove(filtro);

        feeds.clear();

        // Builds the first FiltroTopo with the day's font colour, the shared TAGS list and the
        // starting tab. It is placed first in the emptied feeds before the adapter is attached
        // over that same list.
        filtro = new FiltroTopo();
        filtro.setFontColor(CoresDinamicas.getCorFontePaginaDoDia(diaDaSemana));
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);

        //Criar o adapter
        mAdapter = new FeedsPaginaDoDiaAdapter(feeds, aba, context, this.submenu, contextFragment, diaDaSemana, activity);

        mRecyclerView.setAdapter(mAdapter);

        // add fragment topo
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The top fragment gets this activity, the current day and the page name. Replacing it
        // into the container tags it with the starting tab name.
        topo = FragmentTopo.newInstance(this, diaDaSemana, "paginaDoDia", usuario.getIdUserLogado(), usuario.getIdUserLogado());
        transaction.replace(R.id.topoPadraoInnerLayout, topo, aba).commit();

        //Apenas primeira execucao
        Bundle extras = getIntent().getExtras();
        // The tutorial opens on top of this screen only when the launching intent carries
        // isFirstLogin set to true; the feed load below still starts.
        if (extras != null && extras.getBoolean("isFirstLogin")) {
            startActivity(new Intent(context, TutoriaInicial2.class));
        }

        // First load of the list. Although aba starts as "proximos", this goes through preparaAjax
        // with ordem still "last", so its parser builds Proximo items and no FiltroTopoMapa item
        // is added.
        preparaAjax("", 0, false);

        // Opens a recommendation or validation form when the app was launched from such a
        // notification.
        abrirRecomendacaoOrValidacao(getIntent());

        updateLocationUser();

    }

    /**
     * Takes one location fix when the launching intent has update_location set to true. It then
     * passes latitude and longitude as strings, with the top fragment and the activity, to
     * Geolocalizacao.setLocalCidade. Without the flag nothing is requested.
     */
    private void updateLocationUser() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean is_update_location = intent.getBooleanExtra("update_location", false);
            if (is_update_location) {
                SmartLocation.with(context).location()
                        .oneFix()
                        .start(new OnLocationUpdatedListener() {
                            @Override
                            public void onLocationUpdated(Location location) {
                                Log.d("...", "xxx-latitudeLastKnown: " + location.getLatitude() + " longitudeLastKnown: " + location.getLongitude());
                                Geolocalizacao.setLocalCidade(FragmentActivityPaginaDoDia.this.topo, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), FragmentActivityPaginaDoDia.this.activity, "");
                            }
                        });
            }
        }

    }

    /**
     * Opens a form on top of the feed when the intent came from a notification. Type "validacao"
     * calls abrirAceiteRecomendacao and "recomendacao" calls abrirFormRecomendar, each filled from
     * the intent extras with "" for any missing one. Any other or missing type only logs.
     */
    private void abrirRecomendacaoOrValidacao(Intent intent2) {
        Bundle extras = intent2.getExtras();
        if (extras != null) {//Caso o usuario sai do app com o formulario aberto
            String tipo = extras.getString("tipo_abertura_notificacao", "");
            if (tipo.equals("validacao")) {

                Log.d("...", "abrirRecomendacaoOrValidacao AAAA");

                JavaScriptInterface js = new JavaScriptInterface(activity);
                js.abrirAceiteRecomendacao(extras.getString("rec", ""),
                        extras.getString("frase", ""), extras.getString("es_id", ""),
                        extras.getString("avatar", ""), extras.getString("avatar", ""),
                        extras.getString("dia_da_semana", ""), false,
                        extras.getString("user_medalha_de", ""),
                        extras.getString("user_medalha_para", ""));

            } else if (tipo.equals("recomendacao")) {

                Log.d("...", "abrirRecomendacaoOrValidacao BBBB");

                JavaScriptInterface js = new JavaScriptInterface(activity);
                js.abrirFormRecomendar(extras.getString("avatar", ""),
                        "",
                        extras.getString("termo_busca", ""),
                        extras.getString("rec", ""), extras.getString("lat", ""),
                        extras.getString("lng", ""),
                        extras.getString("local", ""),
                        extras.getString("dia_da_semana", ""),
                        extras.getString("nomeReferenciaRecomendacao", ""), true);

            } else {
                Log.d("...", "abrirRecomendacaoOrValidacao CCCC");

            }
        }
    }

    /**
     * Resets the selected day to today's index, which drops any day picked by swiping. onResume
     * calls it, so coming back to the screen puts the day back to today.
     */
    private void setDiaDaSemana() {

        diaDaSemana = CompatibilidadeDia.getIndexDia();

        Log.d("...", "url url url private void setDiaDaSemana(): " + diaDaSemana);

        getIntent().getExtras();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        setDiaDaSemana();

        // Reloads only when the user's city changed while the screen was away; otherwise the
        // existing items are just redrawn below.
        if (!CIDADE_ID.equals(usuario.getCidadeId())) {
            CIDADE_ID = usuario.getCidadeId();
            startLoadWebservice();
        }

        // The adapter is redrawn on every resume, even when no reload happens.
        if (mAdapter != null) {
            Log.d("...", "promocao diff resume()");
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("...", "Pausando e limpando a memória!");
        // System.gc() is only a hint to the runtime; the collection may not happen.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the list for the current tab from scratch. It resets the paging counters, leaves
     * feeds holding just the loading item and picks the tab from the two menu labels. Then, on the
     * UI thread, it adds a fresh FiltroTopo and calls the loader for that tab.
     */
    public void startLoadWebservice() {
        // Zerar o count
        countFeed = 0;
        // A fresh load starts from 0, so the aviso rules use the first-load wording.
        totalItemCount = 0;

        feeds.remove(filtro);

        feeds.clear();

        // After the clear, feeds ends up holding only the loading item.
        feeds.remove(loadIcon);

        feeds.add(loadIcon);

        //Carregar proximos ou recomendados de acordo com a aba selecionada
        if (feeds_promotion.getTag() != null && feeds_recommended.getTag() != null) {

            // "recomendados" wins when both labels are marked. When neither is marked, or a tag is
            // null, aba and ordem keep their current values, so a reload while on "agenda" stays
            // there only if neither label is marked.
            if (feeds_recommended.getTag().equals("selecionado")) {
                ordem = "top";
                aba = "recomendados";
                mAdapter.notifyDataSetChanged();
            } else if (feeds_promotion.getTag().equals("selecionado")) {
                ordem = "last";
                aba = "proximos";
                mAdapter.notifyDataSetChanged();
                Log.d("...", "XXXXXXX - 2");

            }
        }

        Log.d("....", "aba1: " + aba);

        if (mAdapter != null) {

            // runOnUiThread runs the block at once when already on the UI thread, as the refresh,
            // resume, timer and menu callers are. The FiltroTopo is added after the loading item,
            // giving [loading, FiltroTopo] until the loader moves the loading item to the end.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mAdapter.notifyDataSetChanged();

                    if (aba.equals("agenda")) {

                        Log.d("....", "aba2: " + aba);

                        filtro = new FiltroTopo();
                        filtro.setFontColor(CoresDinamicas.getCorFontePaginaDoDia(diaDaSemana));
                        TAGS.clear();
                        filtro.setTags(TAGS);
                        filtro.setFiltro(aba);
                        feeds.add(filtro);

                        mAdapter.notifyDataSetChanged();
                        preparaAjaxPromocoes("", 0, true);
                    } else if (aba.equals("proximos")) {

                        Log.d("....", "aba3: " + aba);

                        filtro = new FiltroTopo();
                        filtro.setFontColor(CoresDinamicas.getCorFontePaginaDoDia(diaDaSemana));
                        TAGS.clear();
                        filtro.setTags(TAGS);
                        filtro.setFiltro(aba);
                        feeds.add(filtro);

                        mAdapter.notifyDataSetChanged();
                        // showProximos clears feeds again, so the FiltroTopo just added is
                        // dropped; this tab gets its FiltroTopoMapa item from
                        // exibirDadosDoFiltroDeProximos when the response arrives.
                        showProximos();
                    } else {
                        Log.d("....", "aba4: " + aba);

                        filtro = new FiltroTopo();
                        filtro.setFontColor(CoresDinamicas.getCorFontePaginaDoDia(diaDaSemana));
                        TAGS.clear();
                        filtro.setTags(TAGS);
                        filtro.setFiltro(aba);
                        feeds.add(filtro);

                        mAdapter.notifyDataSetChanged();
                        //RECOMENDADOS
                        preparaAjax("", 0, true);
                    }
                }
            });
        }
    }

    /**
     * Final UI step after a preparaAjax or promotion response: it drops the loading item and
     * redraws the list. It is posted with runOnUiThread after the block that appends the new
     * items, and posts run in order, so the items are already in feeds when the redraw happens.
     */
    private void showDados(final String tipo, final int offset) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int tam = 0;

                feeds.remove(loadIcon);
                if (tipo.equals("paginacao")) {

                    tam = mAdapter.getItemCount();

                    mAdapter.notifyDataSetChanged();

                } else {

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads get_feed_list with the current menu query. It cancels every other request, resets
     * countFeed unless paging, shows the loading item, drops the last AvisoAdapter, builds the
     * query with matrix() and enqueues an OkHttp call. Its callbacks run on an OkHttp worker
     * thread. Items are collected in a local list and appended to feeds on the UI thread. ordem
     * "top" yields Recomendados items, and any other value yields Proximo items.
     */
    private void preparaAjax(final String tipo, final int offset, final boolean recarregar) {

        Log.d("...", "preparaAjax 1");

        // A call cancelled before its response arrives reaches onFailure with isCanceled() true,
        // which each callback here checks, so it neither resets loading nor redraws.
        cancelarTodasAsRequisicoes();

        // Paging keeps countFeed, so the next page's offset continues from the items already
        // loaded.
        if (!tipo.equals("paginacao")) {
            Log.d("...", "preparaAjax 1b");
            countFeed = 0;
        }

        //Adiciona o item loading
        feeds.remove(loadIcon);
        // The loading item is moved to the end, so it shows below items already in the list when
        // paging.
        feeds.add(loadIcon);

        if (feeds.contains(avisoAdapter)) {
            feeds.remove(avisoAdapter);
        }

        if (recarregar == false) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }

        Log.d("...", "preparaAjax 2");

        String url = "";
        String urlStr = "";
        try {

            // Besides building the query, matrix() resets the aviso state for non-paging loads,
            // and here that happens before the call is even enqueued.
            url = matrix(tipo, offset);

            urlStr = Path.getEnderecoWebservice() + "/wb/get_feed_list?lat=" + usuario.getLatitude() + "&lng=" + usuario.getLongitude() + "&" + url;

            URL url2 = new URL(urlStr);
            // Rebuilding through the multi-argument URI constructor percent-encodes characters
            // that are illegal in a URI. For example, the space between date and time in the time
            // parameter becomes %20.
            URL urlFinal = new URI(url2.getProtocol(), url2.getUserInfo(), url2.getHost(), url2.getPort(), url2.getPath(), url2.getQuery(), url2.getRef()).toURL();

            // A new client is built for each request, with five-minute connect and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            Log.d("...", "preparaAjax 3 urlStr: " + url2.getPath());

            Request request = new Request.Builder()
                    .url(urlFinal)
                    .build();

            // Stored before enqueue so cancelarTodasAsRequisicoes can reach the call while it is
            // in flight.
            callFeedList = client.newCall(request);

            callFeedList.enqueue(new okhttp3.Callback() {

                // Only a failure of a call that was not cancelled re-enables paging and removes
                // the loading item through showDados; a cancelled call leaves both to the request
                // that replaced it.
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (!call.isCanceled()) {
                        loading = true;
                        showDados(tipo, offset);
                    }
                }

                // Runs on an OkHttp worker thread, so changes to feeds are posted to the UI
                // thread, while the counters and aviso fields are updated here directly.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d("...", "xxxx-Recomendados");

                    // A first-page response restarts the running item count and offset, whatever
                    // they reached in an earlier load.
                    if (offset <= 0) {
                        some_item_printed = 0;
                        countFeed = 0;
                    }

                    JSONObject json = null;
                    final ArrayList<Object> novos = new ArrayList<Object>();

                    try {

                        // The body can be read only once; the whole text is logged and then parsed
                        // as one JSON object.
                        String rr = response.body().string().toString();

                        Log.d("...", "rr: " + rr);

                        json = new JSONObject(rr);

                        // Items are built only when the object has a non-null "resposta" entry.
                        // Every top-level key, not only "resposta", is then read as an array of
                        // groups.
                        if (!json.isNull("resposta")) {
                            Iterator<String> keysIterator = json.keys();
                            String chaveDaVez = null;

                            JSONArray grupos = null;
                            JSONArray estabelecimentos = null;
                            while (keysIterator.hasNext()) {
                                chaveDaVez = keysIterator.next();
                                grupos = new JSONArray(json.get(chaveDaVez).toString());

                                // When the last group has no establishments, a
                                // nao_ha_nenhum_es_com_estas_especificacoes aviso goes first. With
                                // an empty group array this index is -1, and the lookup throws
                                // into the catch below.
                                if (grupos.getJSONObject(grupos.length() - 1).getJSONArray("estabelecimentos").length() <= 0) {

                                    aviso = getResources().getString(R.string.nao_ha_nenhum_es_com_estas_especificacoes);

                                    avisoAdapter = new AvisoAdapter();

                                    avisoAdapter.setTipoAviso("avisoMarcacao");

                                    avisoAdapter.setAviso(aviso);

                                    novos.add(avisoAdapter);

                                }

                                // Preparando o JSONArray com os resultados
                                for (int i = 0; i < grupos.length(); i++) {

                                    JSONObject groups = new JSONObject(grupos.get(i).toString());

                                    estabelecimentos = new JSONArray(groups.getString("estabelecimentos"));

                                    for (int a = 0; a < estabelecimentos.length(); a++) {

                                        JSONObject estabelecimento = new JSONObject(estabelecimentos.get(a).toString());
                                        // An establishment's fields live in its "data" object.
                                        // getString throws for any missing field, which ends the
                                        // whole load, not just this item.
                                        JSONObject dados = new JSONObject(estabelecimento.getString("data"));

                                        // Range rule. A non-empty range that differs from the last
                                        // one seen sets the aviso text to the range. Example:
                                        // groups with ranges "A", "A", "B" give an aviso before
                                        // the first A item and before the first B item only, and a
                                        // next page that starts with "B" adds none.
                                        if (range.equals(groups.getString("range")) || groups.getString("range").toString().equals("")) {
                                            isRange = false;
                                        } else {
                                            isRange = true;
                                            range = groups.getString("range");

                                            aviso = groups.getString("range");
                                            isAvisoNormal = false;
                                        }

                                        // Ord rule. When an item's "ord" differs from the last
                                        // one, one of five texts is chosen from whether items were
                                        // already parsed in this load and whether any category or
                                        // genre is selected. Example: the first item of a fresh
                                        // load with nothing selected and totalItemCount 0 gets
                                        // nao_ha_es_pontuados. This overwrites a range text set
                                        // just above, which then becomes an "avisoMarcacao" aviso.
                                        if (!last_ord_printed.equals(dados.getString("ord"))) {

                                            int quantCategorias = Menu.quantCategoriasSelecionados(itens_da_categoria);

                                            int quantGeneros = Menu.quantGenerosSelecionados(submenu);

                                            if (some_item_printed > 0) {
                                                if (quantCategorias <= 0 && quantGeneros <= 0) {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados_abaixo_outros);
                                                    isAvisoNormal = true;
                                                } else {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_abaixo_outros);
                                                    isAvisoNormal = true;
                                                }

                                            } else {
                                                // totalItemCount is 0 after onCreate or
                                                // startLoadWebservice and otherwise holds the
                                                // adapter count from the last scroll event.
                                                if (totalItemCount == 0 && quantCategorias <= 0 && quantGeneros <= 0) {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados);
                                                    isAvisoNormal = true;
                                                } else {

                                                    if (quantCategorias <= 0 && quantGeneros <= 0) {
                                                        aviso = getResources().getString(R.string.nao_ha_es_pontuados_generos_abaixo);
                                                        isAvisoNormal = true;
                                                    } else {
                                                        aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_genero_generos_abaixo);
                                                        isAvisoNormal = true;
                                                    }

                                                }

                                            }
                                        }

                                        // Star rule, "recomendados" tab only: an item with stars
                                        // "0" after an item with nonzero stars, once items have
                                        // been parsed in this load, gets nao_ha_mais_es_pontuados,
                                        // which overrides the other texts.
                                        if (last_star_printed != 0 && dados.getString("stars").equals("0") && some_item_printed > 0 && aba.equals("recomendados")) {
                                            aviso = getResources().getString(R.string.nao_ha_mais_es_pontuados);
                                            isAvisoNormal = true;

                                        }

                                        if (!aviso.isEmpty()) {
                                            avisoAdapter = new AvisoAdapter();

                                            // The type is "avisoRange" only when the range rule
                                            // set the text and no later rule replaced it; every
                                            // other case is "avisoMarcacao".
                                            if (isRange == true && isAvisoNormal == false) {
                                                avisoAdapter.setTipoAviso("avisoRange");
                                            } else if (isRange == true && isAvisoNormal == true) {
                                                avisoAdapter.setTipoAviso("avisoMarcacao");
                                            } else {
                                                avisoAdapter.setTipoAviso("avisoMarcacao");
                                            }

                                            avisoAdapter.setAviso(aviso);
                                            novos.add(avisoAdapter);
                                        }

                                        // Cleared for each item, so a text never carries over to
                                        // the next establishment.
                                        aviso = "";
                                        isRange = false;
                                        isAvisoNormal = false;

                                        //Atualiza o ultimo print
                                        last_star_printed = Float.valueOf(dados.getString("stars"));
                                        // stars and ord are recorded for every item, whether or
                                        // not an aviso was added. Float.valueOf above throws for a
                                        // non-numeric stars value, which ends the load in the
                                        // catch below.
                                        last_ord_printed = dados.getString("ord");

                                        // ordem is only assigned the literals "top", "last" and ""
                                        // in this class, and string literals are interned, so this
                                        // identity test is true exactly when ordem was set to
                                        // "top".
                                        if (ordem == "top") {

                                            Log.d("...", "xxxx-Recomendados");

                                            Recomendados recomendado = new Recomendados();
                                            recomendado.setTipo("normal");
                                            recomendado.setAviso("");
                                            recomendado.setEstabelecimentoId(dados.getString("estabelecimento_id"));
                                            recomendado.setEnderecoFormatado(dados.getString("endereco_formatado"));
                                            recomendado.setEstabelecimentoCidade(dados.getString("estabelecimento_cidade"));
                                            recomendado.setDistance_formatada(dados.getString("distance_formatada"));
                                            recomendado.setQuantCheckpoints(dados.getString("quant_checkpoints"));
                                            recomendado.setOrdenacao(dados.getString("ordenacao"));
                                            // This second call replaces the server's ordenacao, so
                                            // the item stores its running position
                                            // some_item_printed within the load.
                                            recomendado.setOrdenacao(String.valueOf(some_item_printed));
                                            recomendado.setFaixa(dados.getString("faixa"));
                                            recomendado.setCategoriaNome(dados.getString("categoria_nome"));
                                            recomendado.setMedia(dados.getString("media"));

                                            recomendado.setEstabelecimentoNome(dados.getString("estabelecimento_nome"));
                                            recomendado.setCategoriTipo(dados.getString("categoria_tipo"));

                                            recomendado.setStars(dados.getString("stars"));
                                            recomendado.setEsFila(dados.getString("es_fila"));
                                            recomendado.setHorario(dados.getString("horario"));
                                            recomendado.setAberto(dados.getString("aberto"));
                                            recomendado.setFachada(dados.getString("fachada"));
                                            recomendado.setSrc(dados.getString("src"));
                                            recomendado.setAtr(dados.getString("atr"));
                                            recomendado.setAberto(dados.getString("aberto"));
                                            recomendado.setAmigos(dados.getJSONArray("amigos"));

                                            String horario0 = "";
                                            String horario1 = "";
                                            String horario2 = "";
                                            String horario3 = "";

                                            // horario must be a JSON array with at least four
                                            // entries; a shorter one makes getString throw and
                                            // ends the load. The same field was stored above as
                                            // text through setHorario.
                                            JSONArray horarios = dados.getJSONArray("horario");

                                            // Entries 0 to 3 are copied into the four per-day
                                            // fields, and an empty entry leaves its field as "".
                                            if (horarios.getString(1) != null && !horarios.getString(1).equals("")) {
                                                horario1 = horarios.getString(1);
                                            }

                                            if (horarios.getString(0) != null && !horarios.getString(0).equals("")) {
                                                horario0 = horarios.getString(0);
                                            }

                                            if (horarios.getString(2) != null && !horarios.getString(2).equals("")) {
                                                horario2 = horarios.getString(2);
                                            }

                                            if (horarios.getString(3) != null && !horarios.getString(3).equals("")) {
                                                horario3 = horarios.getString(3);
                                            }

                                            recomendado.setHorario_dia_0(horario0);

                                            recomendado.setHorario_dia_1(horario1);

                                            recomendado.setHorario_dia_2(horario2);

                                            recomendado.setHorario_dia_3(horario3);

                                            // Incrementa valor do count atual
                                            countFeed++;
                                            novos.add(recomendado);
                                        } else {

                                            Log.d("...", "xxxx-Proximo: " + dados);

                                            // Here "promocao" must be an object with a "feed"
                                            // array, or the load ends. The first entry of that
                                            // array supplies promotion id, avatar, title and
                                            // discount; with an empty array the avatar is the
                                            // establishment's src.
                                            Proximo proximo = new Proximo();
                                            JSONArray arrayFeeds = dados.getJSONObject("promocao").getJSONArray("feed");
                                            Log.d("...", "TEM PROMOÇÃO arrayFeeds.length(): " + arrayFeeds.length());
                                            if (arrayFeeds.length() > 0) {
                                                JSONObject promocao = arrayFeeds.getJSONObject(0);
                                                Log.d("...", "TEM PROMOÇÃO: " + promocao);
                                                proximo.setPromotion(true);
                                                proximo.setPromotionId(promocao.getString("id_promocao"));
                                                proximo.setAvatar(promocao.getString("img1"));
                                                proximo.setLabelPromotion(promocao.getString("titulo"));
                                                proximo.setDiscount(promocao.getString("desconto"));
                                            } else {
                                                Log.d("...", "NORMAL");
                                                proximo.setAvatar(dados.getString("src"));
                                            }
                                            proximo.setTipo("normal");
                                            proximo.setAviso("");
                                            proximo.setEstabelecimentoId(dados.getString("estabelecimento_id"));
                                            proximo.setEnderecoFormatado(dados.getString("endereco_formatado"));
                                            proximo.setEstabelecimentoCidade(dados.getString("estabelecimento_cidade"));
                                            proximo.setDistance_formatada(dados.getString("distance_formatada"));
                                            proximo.setQuantCheckpoints(dados.getString("quant_checkpoints"));
                                            proximo.setOrdenacao(dados.getString("ordenacao"));
                                            proximo.setFaixa(dados.getString("faixa"));
                                            proximo.setCategoriaNome(dados.getString("categoria_nome"));
                                            proximo.setMedia(dados.getString("media"));

                                            proximo.setEstabelecimentoNome(dados.getString("estabelecimento_nome"));
                                            proximo.setCategoriTipo(dados.getString("categoria_tipo"));

                                            proximo.setStars(dados.getString("stars"));
                                            proximo.setEsFila(dados.getString("es_fila"));
                                            proximo.setHorario(dados.getString("horario"));
                                            proximo.setAberto(dados.getString("aberto"));
                                            proximo.setFachada(dados.getString("fachada"));
                                            proximo.setSrc(dados.getString("src"));
                                            proximo.setAtr(dados.getString("atr"));

                                            novos.add(proximo);

                                            // Incrementa valor do count atual
                                            countFeed++;

                                        }

                                        // Counts every parsed establishment, Recomendados or
                                        // Proximo, for the ord and star rules on later items and
                                        // pages.
                                        some_item_printed++;
                                    }
                                }

                            }
                            // The append is posted, not done here, because feeds backs the
                            // adapter. showDados posts its redraw after it, and posts run in
                            // order.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    feeds.addAll(novos);
                                }
                            });

                            // Called only when "resposta" was present; otherwise the block below
                            // still removes the loading item.
                            showDados(tipo, offset);

                        }

                    } catch (Exception e) {

                        // Any exception while reading the body, including a top-level value that
                        // is not an array, ends this load without its items; the loading item is
                        // removed below.
                        e.printStackTrace();
                    }

                    //Libera o usuario a tentar novamente caso algum erro tenha ocorrido
                    loading = true;

                    // Runs after success and after a caught error alike, so every response that
                    // reaches this point ends with the loading item removed and a redraw.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            feeds.remove(loadIcon);
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Loads the "agenda" tab from get_promo_feed. Its setup matches preparaAjax: countFeed reset
     * unless paging, cancellation, loading item and a matrix() query. It also sends the offset as
     * its own parameter and parses a flat "feed" array into FeedPromocao items, with no aviso
     * rules.
     */
    private void preparaAjaxPromocoes(final String tipo, final int offset, final boolean recarregar) {
        Log.d("...", "url url url: DIA DA SEMANA SELECIONADO diaDaSemana: " + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana));

        if (!tipo.equals("paginacao")) {
            countFeed = 0;
        }

        //Cancela as requisições atuais
        cancelarTodasAsRequisicoes();

        //Adiciona o item loading
        feeds.remove(loadIcon);
        feeds.add(loadIcon);

        if (feeds.contains(avisoAdapter)) {
            feeds.remove(avisoAdapter);
        }

        mAdapter.notifyDataSetChanged();

        String url = "";
        String urlStr = "";
        try {
            url = matrix(tipo, offset);

            // The offset appears both here and, for paging, in the pages[...] parameter built by
            // matrix().
            urlStr = Path.getEnderecoWebservice() + "/wb/get_promo_feed?offset=" + offset + "&lat=" + usuario.getLatitude() + "&lng=" + usuario.getLongitude() + "&" + url;

            URL url2 = new URL(urlStr);
            URL urlFinal = new URI(url2.getProtocol(), url2.getUserInfo(), url2.getHost(), url2.getPort(), url2.getPath(), url2.getQuery(), url2.getRef()).toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            Log.d("...", "promocao url url url: " + urlFinal.getPath());

            Request request = new Request.Builder()
                    .url(urlFinal)
                    .build();

            callPromocoes = client.newCall(request);

            callPromocoes.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // As in preparaAjax, only a failure of a call that was not cancelled
                    // re-enables paging and clears the loading item.
                    if (!call.isCanceled()) {
                        loading = true;
                        showDados(tipo, offset);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    final ArrayList<Object> novos = new ArrayList<Object>();
                    try {
                        String rr = response.body().string().toString();
                        Log.d("...", "str str str: " + rr);
                        JSONObject json = new JSONObject(rr);

                        // A response without "feed" adds no promotion items, which on a first load
                        // leads to the placeholders below.
                        if (json.has("feed")) {

                            JSONArray arr = json.getJSONArray("feed");

                            // Preparando o JSONArray com os resultados
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject dados = arr.getJSONObject(i);

                                Log.d("...", "xxxx-FeedPromocao");

                                FeedPromocao feedPromocao = new FeedPromocao();
                                feedPromocao.setEstabelecimentoId(dados.getString("estabelecimento_id"));
                                feedPromocao.setEstabelecimentoNome(dados.getString("estabelecimento_nome"));
                                feedPromocao.setEsLogo(dados.getString("es_logo"));
                                // faixa is read as an int and turned into display text by
                                // Sistema.showFaixaValor. A non-integer value throws
                                // JSONException, and then no item of this response is added.
                                feedPromocao.setFaixa(Sistema.showFaixaValor(dados.getInt("faixa"), activity));
                                feedPromocao.setAberto(dados.getString("aberto"));
                                feedPromocao.setQtCheckpoints(dados.getString("qt_checkpoints"));
                                feedPromocao.setKm(dados.getString("km"));
                                feedPromocao.setReservar("");
                                feedPromocao.setImg1(dados.getString("img1"));
                                feedPromocao.setTitulo(dados.getString("titulo"));
                                feedPromocao.setGenero(dados.getString("genero"));
                                feedPromocao.setEndereco(dados.getString("endereco"));
                                feedPromocao.setMedia_no_dia(dados.getString("media_no_dia"));

                                feedPromocao.setPontoMedia(dados.getString("ponto_media"));

                                feedPromocao.setDiaDaSemana(dados.getString("dia_da_semana"));

                                feedPromocao.setComeco(dados.getString("hora_inicio"));
                                feedPromocao.setTermino(dados.getString("hora_fim"));
                                feedPromocao.setDiaInteiro(dados.getString("dia_inteiro"));
                                feedPromocao.setRepetir(dados.getString("repetir"));
                                feedPromocao.setDesconto(dados.getString("desconto"));

                                feedPromocao.setPromoAceita(dados.getBoolean("promo_aceita"));

                                // destaque_em must be an object. When it has ponto_media, that
                                // value replaces the one set from the promotion itself.
                                JSONObject destaque = dados.getJSONObject("destaque_em");
                                if (destaque.has("ponto_media")) {
                                    feedPromocao.setPontoMedia(destaque.getString("ponto_media"));
                                }

                                Log.d("...", "oooo - dados.getString(data_cadastro): " + dados.getString("data_cadastro"));
                                Log.d("...", "oooo - dados.getString(proxima_promo): " + dados.getString("proxima_promo"));

                                feedPromocao.setDataCadastro(dados.getString("data_cadastro"));
                                feedPromocao.setProximaData(dados.getString("proxima_promo"));

                                String horario0 = "";
                                String horario1 = "";
                                String horario2 = "";
                                String horario3 = "";

                                // As in preparaAjax, horario needs at least four entries, copied
                                // into the four per-day fields.
                                JSONArray horarios = dados.getJSONArray("horario");

                                if (horarios.getString(1) != null && !horarios.getString(1).equals("")) {
                                    horario1 = horarios.getString(1);
                                }

                                if (horarios.getString(0) != null && !horarios.getString(0).equals("")) {
                                    horario0 = horarios.getString(0);
                                }

                                if (horarios.getString(2) != null && !horarios.getString(2).equals("")) {
                                    horario2 = horarios.getString(2);
                                }

                                if (horarios.getString(3) != null && !horarios.getString(3).equals("")) {
                                    horario3 = horarios.getString(3);
                                }

                                feedPromocao.setHorario_dia_0(horario0);

                                feedPromocao.setHorario_dia_1(horario1);

                                feedPromocao.setHorario_dia_2(horario2);

                                feedPromocao.setHorario_dia_3(horario3);

                                novos.add(feedPromocao);

                                // Incrementa valor do count atual
                                countFeed++;
                            }

                        }

                        //Sem promocoes: exibe itens de exemplo
                        if (countFeed <= 0) {
                            // When countFeed is still 0 after parsing, five FeedPromocaoFake items
                            // are shown instead. On a later page countFeed already counts earlier
                            // items, so no placeholders are added. Because the scroll listener
                            // needs countFeed > 0, a first load that yields only placeholders does
                            // not page.
                            novos.add(new FeedPromocaoFake());
                            novos.add(new FeedPromocaoFake());
                            novos.add(new FeedPromocaoFake());
                            novos.add(new FeedPromocaoFake());
                            novos.add(new FeedPromocaoFake());
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                feeds.addAll(novos);
                            }
                        });

                        // The redraw is posted after the append, so the new items are in feeds
                        // when it runs.
                        showDados(tipo, offset);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Re-enables paging once the response has been handled.
                    loading = true;

                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //Gera os parametros da requisicao de acordo com o menu selecionado
    public String matrix(String tipo, int offset) {

        // Builds the query-string tail shared by the three feed loaders from the current menu
        // views. Each selected category becomes a Matrix entry holding the day and that category's
        // selected genres, which are also collected into TAGS. Fixed parameters, per-category
        // opcoes, faixas and the destaque are then appended. For non-paging calls it also resets
        // the aviso state used while parsing.
        List<Matrix> matriz = new ArrayList<>();

        Matrix objMatrix = null;

        View views = null;

        TAGS.clear();//limpa para atualizar as tags

        int cont = itens_da_categoria.getChildCount();

        //Quantidade de itens seleciondaos
        if (cont > 0) {
            for (int i = 0; i < cont; i++) {
                // A category child counts as selected when its tag equals "selecionado".
                if (itens_da_categoria.getChildAt(i).getTag().equals("selecionado")) {

                    views = itens_da_categoria.getChildAt(i);

                    // The category id is read from the descendant tagged "itemId"; a selected
                    // child without one adds no Matrix entry.
                    if (views.findViewWithTag("itemId") instanceof TextView) {
                        TextView cat_atual = (TextView) views.findViewWithTag("itemId");

                        //Prepara novo objeto
                        objMatrix = new Matrix();
                        objMatrix.setCategoriaId(cat_atual.getText().toString());

                        objMatrix.setDiaDaSemana(String.valueOf(diaDaSemana));

                        //Verifica os generos selecionados em cada letra
                        ViewGroup abas = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);

                        //RELATIVE dos botoes pras letras das abas
                        ViewGroup b = null;

                        //LINEAR dos itens de generos por letra
                        ViewGroup l = null;

                        // Genres sit under submenuPorLetra as one group per letter, each holding
                        // LinearLayout rows with genero_id, genero and categoria_id text views;
                        // children that are not LinearLayouts are skipped.
                        for (int i2 = 0; i2 < abas.getChildCount(); i2++) {
                            b = (ViewGroup) abas.getChildAt(i2);

                            for (int j2 = 0; j2 < b.getChildCount(); j2++) {
                                if (b.getChildAt(j2) instanceof LinearLayout) {
                                    l = (ViewGroup) b.getChildAt(j2);

                                    String id_genero = ((TextView) l.findViewById(R.id.genero_id)).getText().toString();
                                    TextViewCheckItOut genero = ((TextViewCheckItOut) l.findViewById(R.id.genero));
                                    TextView categoria_id = ((TextView) l.findViewById(R.id.categoria_id));

                                    //Apenas generos desta categoria
                                    if (categoria_id.getText().toString().equals(cat_atual.getText().toString())) {

                                        // A genre row counts as selected when its tag is
                                        // "selecionado"; desmarcaGeneroPorId unmarks it by setting
                                        // the tag to "".
                                        if (l.getTag() != null && l.getTag() != "" && l.getTag().equals("selecionado")) {

                                            // The same genre id is added once per category even if
                                            // several rows carry it, and TAGS gets one Tag for
                                            // each added genre.
                                            if (!objMatrix.isGeneroAdded(id_genero)) {

                                                //Add genero
                                                objMatrix.addGenero(id_genero);

                                                Tag objTag = new Tag();
                                                objTag.setCategoriaId(categoria_id.getText().toString());
                                                objTag.setNomeGenero(genero.getText().toString());
                                                objTag.setGeneroId(id_genero);

                                                TAGS.add(objTag);

                                            }
                                        }

                                    }

                                }
                            }
                        }

                        //Conta se existem generos para essa categoria
                        int qntGeneros = Menu.quantGeneros(cat_atual.getText().toString(), submenu);

                        //Se tiver algum genero selecionado
                        int qntGenerosSelecionados = Menu.quantItebsSelecionados(cat_atual.getText().toString(), submenu);

                        // A category that has genres but none selected is blanked rather than
                        // dropped, so it stays in the list but is skipped when opcoes are written.
                        // Example: selected categories 5 (no genres) and 7 (genres, none selected)
                        // write opcoes[0] for 5 only; with 7 listed first, 5 is written as
                        // opcoes[1].
                        if (qntGeneros > 0 && qntGenerosSelecionados <= 0) {
                            objMatrix.setCategoriaId("");
                            objMatrix.setDiaDaSemana("");

                        }

                        //Adiciona a lista de matriz
                        matriz.add(objMatrix);
                    }

                }

            }

        }

        String url = "";

        // data_base is sent empty. pages[d] carries the page offset for the selected day, where d
        // is diaDaSemana converted by CompatibilidadeDia.diaDaSemanaJavaParaPHP.
        url += "data_base=";

        Log.d("...", "DDDDDDDDD: " + tipo);

        // Example: paging with offset 20 gives pages[d]=20, and any other call asks for
        // pages[d]=0.
        if (tipo.equals("paginacao")) {
            url += "&" + "pages[" + String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana)) + "]=" + String.valueOf(offset);
        } else {
            url += "&pages[" + String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana)) + "]=0";
        }

        url += "&local=inicial";

        // The user's webservice hash is sent with every feed query; the log line below strips it
        // out before printing.
        url += "&hash=" + usuario.getHashWebservice();

        // ordem "top" or "last" adds ordem=top or ordem=last. The "agenda" tab sets ordem to "",
        // so no ordem parameter is sent.
        if (ordem.equals("top")) {
            url += "&" + "ordem=top";
        } else if (ordem.equals("last")) {
            url += "&" + "ordem=last";
        }

        //Intervalo de horário
        url += "&turno=";

        // p_extra, result and json are constant values sent with every query.
        url += "&p_extra=2";

        url += "&result=jsonp";

        url += "&json=normal";

        // cidade_id is read from the user on each call, not from CIDADE_ID.
        url += "&cidade_id=" + usuario.getCidadeId();

        url += "&dia_da_semana=" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana);

        // The device's current local time is sent as time in yyyy-MM-dd HH:mm:ss form; the callers
        // percent-encode its space when they rebuild the URL.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        System.out.println(dateFormat.format(date));

        url += "&time=" + dateFormat.format(date);

        int cont2 = 0;

        //Gera os valores de opcoes para cada item da matriz
        for (Matrix matrizItem : matriz) {
            // Entries whose id is "100", "0" or blank are skipped, but cont2 still advances for
            // them, so opcoes indexes can have gaps. Blanked entries must be skipped here, because
            // Integer.valueOf would throw on their empty day. Each written entry sends
            // opcoes[n][0] as the converted day, opcoes[n][1] as the category id and one
            // opcoes[n][2][] per genre.
            if (!matrizItem.getCategoriaId().equals("100") && !matrizItem.getCategoriaId().equals("0") && !matrizItem.getCategoriaId().equals("")) {

                url += "&opcoes[" + cont2 + "][0]" + "=" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(Integer.valueOf(matrizItem.getDiaDaSemana()));

                url += "&opcoes[" + cont2 + "][1]" + "=" + matrizItem.getCategoriaId();

                //Passa pelos generos da matriz
                if (matrizItem.getGeneros() != null) {
                    for (Object genero : matrizItem.getGeneros()) {
                        url += "&opcoes[" + cont2 + "][2][]" + "=" + (String) genero;
                    }
                }

            }
            cont2++;
        }

        //Cria o array de faixa valor com os itens selecionados
        int cont_faixa = 0;
        // Each selected faixa view contributes its valor text as faixa[k]. k counts only written
        // faixas, so these indexes have no gaps.
        for (int i2 = 0; i2 < faixas.getChildCount(); i2++) {
            if (faixas.getChildAt(i2).getTag() != null && faixas.getChildAt(i2).getTag().equals("selecionado")) {
                views = faixas.getChildAt(i2);
                if (views.findViewById(R.id.valor) instanceof TextView) {
                    url += "&faixa[" + cont_faixa + "]=" + ((TextView) views.findViewById(R.id.valor)).getText().toString();
                    cont_faixa++;
                }
            }
        }

        //Apenas o ultimo destaque selecionado e enviado
        String atr = "&atr=";

        // atr is the 1-based position written into destaqueitem by showSubMenu, and atr_cat is the
        // category id of its group. With no destaque selected, only an empty atr is sent.
        for (int i2 = 0; i2 < destaques.getChildCount(); i2++) {
            if (destaques.getChildAt(i2).getTag() != null && destaques.getChildAt(i2).getTag().equals("selecionado")) {
                views = destaques.getChildAt(i2);

                if (views.findViewById(R.id.destaqueitem) instanceof TextView) {

                    TextView destaque_id = (TextView) views.findViewById(R.id.destaqueitem);

                    TextView atr_cat = (TextView) views.findViewById(R.id.categoria_destaque);

                    atr = "&atr=" + destaque_id.getText().toString();

                    atr += "&atr_cat=" + atr_cat.getText().toString();

                }
            }
        }

        url += atr;

        // A fresh load forgets the aviso state of the previous one, so the range, ord and star
        // rules start over; paging keeps the state so avisos continue across pages.
        if (!tipo.equals("paginacao")) {

            //Limpando os avisos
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

        Log.d("...", "DDDDDDDDD url: " + url.replace("&hash=" + usuario.getHashWebservice(), ""));

        return url;

    }

    /**
     * Tab clicks from the top fragment. The day goes back to today and the list is rebuilt for the
     * named tab; an unknown name only resets the day.
     */
    @Override
    public void clicouNaAba(String aba) {
        diaDaSemana = CompatibilidadeDia.getIndexDia();
        if (aba.equals("recomendados")) {
            showRecomendados();
        } else if (aba.equals("proximos")) {
            showProximos();
        } else if (aba.equals("agenda")) {
            showAgendaDePromocoes();
        }
    }

    /**
     * Switches to "agenda". ordem "" leaves the ordem parameter out, the list is reset to a fresh
     * FiltroTopo item, and promotions load from offset 0.
     */
    private void showAgendaDePromocoes() {
        Log.d("...", "url url url promocoes: " + aba + " this.aba: " + aba + " dia: "
                + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana) + " diaDaSemana: " + diaDaSemana);
        aba = "agenda";
        ordem = "";
        topo.setTopoRecomendacoes();
        TAGS.clear();
        feeds.clear();
        feeds.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setFontColor(CoresDinamicas.getCorFontePaginaDoDia(diaDaSemana));
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);
        mAdapter.notifyDataSetChanged();
        preparaAjaxPromocoes("", 0, false);
    }

    /**
     * Switches to "recomendados" with ordem "top", so preparaAjax builds Recomendados items and
     * the star rule applies.
     */
    private void showRecomendados() {
        Log.d("...", "url url url recomendados: " + aba + " this.aba: " + aba + " dia: "
                + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana) + " diaDaSemana: " + diaDaSemana);
        aba = "recomendados";
        ordem = "top";
        topo.setTopoRecomendacoes();
        TAGS.clear();
        feeds.clear();
        feeds.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setFontColor(CoresDinamicas.getCorFontePaginaDoDia(diaDaSemana));
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);
        mAdapter.notifyDataSetChanged();
        preparaAjax("", 0, false);
    }

    /**
     * Switches to "proximos" with ordem "last". The list ends up holding only the loading item,
     * and the FiltroTopoMapa item is added when the response or a live failure arrives.
     */
    private void showProximos() {
        Log.d("...", "url url url proximos: " + aba + " this.aba: " + aba + " dia: "
                + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana) + " diaDaSemana: " + diaDaSemana);
        aba = "proximos";
        ordem = "last";
        feeds.remove(loadIcon);
        feeds.add(loadIcon);
        mAdapter.notifyDataSetChanged();
        TAGS.clear();
        feeds.clear();
        feeds.add(loadIcon);
        mAdapter.notifyDataSetChanged();
        aba = "proximos";
        ordem = "last";
        // Offset 0, so the response resets the running counters.
        getEstabelecimentosProximos("", 0, false);
    }

    /**
     * Loads the "proximos" tab from get_feed_list with the same query and aviso rules as
     * preparaAjax, but builds only Proximo items. It reads the address without city, the
     * coordinates and the map pin, and treats the promotion as optional. Results end in
     * exibirDadosDoFiltroDeProximos rather than showDados, so this tab gets a FiltroTopoMapa item
     * at index 0.
     */
    private void getEstabelecimentosProximos(final String tipo, final int offset, final boolean recarregar) {
        cancelarTodasAsRequisicoes();

        Log.d("...", "aba getEstabelecimentosProximos ");

        if (!tipo.equals("paginacao")) {
            countFeed = 0;
        }

        //Adiciona o item loading
        feeds.remove(loadIcon);
        feeds.add(loadIcon);

        if (feeds.contains(avisoAdapter)) {
            feeds.remove(avisoAdapter);
        }

        mAdapter.notifyDataSetChanged();

        String url = "";
        String urlStr = "";
        try {
            Log.d("...", "aba getEstabelecimentosProximos 1");

            url = matrix(tipo, offset);

            urlStr = Path.getEnderecoWebservice() + "/wb/get_feed_list?lat=" + usuario.getLatitude() + "&lng=" + usuario.getLongitude() + "&" + url;

            URL url2 = new URL(urlStr);
            URL urlFinal = new URI(url2.getProtocol(), url2.getUserInfo(), url2.getHost(), url2.getPort(), url2.getPath(), url2.getQuery(), url2.getRef()).toURL();

            // cache(null) builds the client without a response cache; the timeouts match the other
            // loaders.
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(null)
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            Log.d("...", "es retornado url: " + urlFinal.getPath());
            Log.d("...", "aba getEstabelecimentosProximos 2");

            Request request = new Request.Builder()
                    .url(urlFinal)
                    .build();

            callProximos = client.newCall(request);

            callProximos.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // A live failure still puts a FiltroTopoMapa item back and removes the loading
                    // item; a cancelled call leaves the list alone.
                    if (!call.isCanceled()) {
                        loading = true;
                        exibirDadosDoFiltroDeProximos();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A first-page response restarts the running count and offset, as in
                    // preparaAjax.
                    if (offset <= 0) {
                        some_item_printed = 0;
                        countFeed = 0;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    final ArrayList<Object> novos = new ArrayList<Object>();
                    try {
                        String rr = response.body().string().toString();
                        Log.d("...", rr);

                        JSONObject json = new JSONObject(rr);

                        // The grouped format and the range, ord and star rules below are the same
                        // as in preparaAjax; the star rule can add text only while aba is
                        // "recomendados".
                        if (!json.isNull("resposta")) {
                            Log.d("...", "aba getEstabelecimentosProximos 4");

                            Iterator<String> keysIterator = json.keys();
                            String chaveDaVez = null;

                            JSONArray grupos = null;
                            JSONArray estabelecimentos = null;
                            while (keysIterator.hasNext()) {
                                chaveDaVez = keysIterator.next();
                                grupos = new JSONArray(json.get(chaveDaVez).toString());

                                if (grupos.getJSONObject(grupos.length() - 1).getJSONArray("estabelecimentos").length() <= 0) {

                                    aviso = getResources().getString(R.string.nao_ha_nenhum_es_com_estas_especificacoes);

                                    avisoAdapter = new AvisoAdapter();

                                    avisoAdapter.setTipoAviso("avisoMarcacao");

                                    avisoAdapter.setAviso(aviso);

                                    novos.add(avisoAdapter);

                                }

                                for (int i = 0; i < grupos.length(); i++) {

                                    JSONObject groups = new JSONObject(grupos.get(i).toString());

                                    estabelecimentos = new JSONArray(groups.getString("estabelecimentos"));

                                    for (int a = 0; a < estabelecimentos.length(); a++) {

                                        JSONObject estabelecimento = new JSONObject(estabelecimentos.get(a).toString());
                                        JSONObject dados = new JSONObject(estabelecimento.getString("data"));

                                        if (range.equals(groups.getString("range")) || groups.getString("range").toString().equals("")) {
                                            isRange = false;
                                        } else {
                                            isRange = true;
                                            range = groups.getString("range");

                                            aviso = groups.getString("range");
                                            isAvisoNormal = false;
                                        }

                                        if (!last_ord_printed.equals(dados.getString("ord"))) {

                                            int quantCategorias = Menu.quantCategoriasSelecionados(itens_da_categoria);

                                            int quantGeneros = Menu.quantGenerosSelecionados(submenu);

                                            if (some_item_printed > 0) {
                                                if (quantCategorias <= 0 && quantGeneros <= 0) {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados_abaixo_outros);
                                                    isAvisoNormal = true;
                                                } else {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_abaixo_outros);
                                                    isAvisoNormal = true;
                                                }

                                            } else {
                                                if (totalItemCount == 0 && quantCategorias <= 0 && quantGeneros <= 0) {
                                                    aviso = getResources().getString(R.string.nao_ha_es_pontuados);
                                                    isAvisoNormal = true;
                                                } else {

                                                    if (quantCategorias <= 0 && quantGeneros <= 0) {
                                                        aviso = getResources().getString(R.string.nao_ha_es_pontuados_generos_abaixo);
                                                        isAvisoNormal = true;
                                                    } else {
                                                        aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_genero_generos_abaixo);
                                                        isAvisoNormal = true;
                                                    }

                                                }

                                            }
                                        }

                                        if (last_star_printed != 0 && dados.getString("stars").equals("0") && some_item_printed > 0 && aba.equals("recomendados")) {
                                            aviso = getResources().getString(R.string.nao_ha_mais_es_pontuados);
                                            isAvisoNormal = true;

                                        }

                                        if (!aviso.isEmpty()) {
                                            avisoAdapter = new AvisoAdapter();

                                            if (isRange == true && isAvisoNormal == false) {
                                                avisoAdapter.setTipoAviso("avisoRange");
                                            } else if (isRange == true && isAvisoNormal == true) {
                                                avisoAdapter.setTipoAviso("avisoMarcacao");
                                            } else {
                                                avisoAdapter.setTipoAviso("avisoMarcacao");
                                            }

                                            avisoAdapter.setAviso(aviso);
                                            novos.add(avisoAdapter);
                                        }

                                        aviso = "";
                                        isRange = false;
                                        isAvisoNormal = false;

                                        Log.d("...", "aba getEstabelecimentosProximos 5");

                                        //Atualiza o ultimo print
                                        last_star_printed = Float.valueOf(dados.getString("stars"));
                                        // ord and stars are recorded for the next item, as in
                                        // preparaAjax.
                                        last_ord_printed = dados.getString("ord");

                                        Proximo proximo = new Proximo();
                                        proximo.setTipo("normal");
                                        proximo.setAviso("");
                                        proximo.setEstabelecimentoId(dados.getString("estabelecimento_id"));
                                        // This loader reads endereco_formatado_sem_cidade where
                                        // preparaAjax reads endereco_formatado. Latitude,
                                        // longitude and mini_logo are stored only here.
                                        proximo.setEnderecoFormatado(dados.getString("endereco_formatado_sem_cidade"));
                                        proximo.setEstabelecimentoCidade(dados.getString("estabelecimento_cidade"));
                                        proximo.setDistance_formatada(dados.getString("distance_formatada"));
                                        proximo.setQuantCheckpoints(dados.getString("quant_checkpoints"));
                                        proximo.setOrdenacao(dados.getString("ordenacao"));
                                        proximo.setFaixa(dados.getString("faixa"));
                                        proximo.setCategoriaNome(dados.getString("categoria_nome"));
                                        proximo.setMedia(dados.getString("media"));

                                        proximo.setEstabelecimentoNome(dados.getString("estabelecimento_nome"));
                                        proximo.setCategoriTipo(dados.getString("categoria_tipo"));

                                        proximo.setStars(dados.getString("stars"));
                                        proximo.setEsFila(dados.getString("es_fila"));
                                        proximo.setHorario(dados.getString("horario"));
                                        proximo.setAberto(dados.getString("aberto"));
                                        proximo.setFachada(dados.getString("fachada"));
                                        proximo.setSrc(dados.getString("src"));
                                        proximo.setAtr(dados.getString("atr"));
                                        proximo.setLatitude(dados.getString("latitude"));
                                        proximo.setLongitude(dados.getString("longitude"));
                                        proximo.setPinoMapa(dados.getString("mini_logo"));

                                        // promocao is optional here. A null or missing value skips
                                        // it, and a malformed one is caught locally and logged, so
                                        // the establishment is still added. With an empty
                                        // promotion feed the avatar falls back to src; with no
                                        // promocao at all no avatar is set.
                                        if (!dados.isNull("promocao")) {
                                            try {
                                                JSONArray arrayFeeds = dados.getJSONObject("promocao").getJSONArray("feed");
                                                Log.d("...", "TEM PROMOÇÃO arrayFeeds.length(): " + arrayFeeds.length());
                                                if (arrayFeeds.length() > 0) {
                                                    JSONObject promocao = arrayFeeds.getJSONObject(0);
                                                    Log.d("...", "TEM PROMOÇÃO: " + promocao);
                                                    proximo.setPromotion(true);
                                                    proximo.setPromotionId(promocao.getString("id_promocao"));
                                                    proximo.setAvatar(promocao.getString("img1"));
                                                    proximo.setLabelPromotion(promocao.getString("titulo"));
                                                    proximo.setDiscount(promocao.getString("desconto"));
                                                } else {
                                                    Log.d("...", "NORMAL");
                                                    proximo.setAvatar(dados.getString("src"));
                                                }
                                            } catch (JSONException e) {
                                                Log.d("...", "Erro on promotion: " + e.getMessage());
                                            }
                                        }

                                        novos.add(proximo);

                                        // Incrementa valor do count atual
                                        countFeed++;

                                        // Counts this item for the ord and star rules, as in
                                        // preparaAjax.
                                        some_item_printed++;
                                    }
                                }

                                Log.d("...", "aba getEstabelecimentosProximos 6");
                            }

                            // The append is posted first and exibirDadosDoFiltroDeProximos posts
                            // its rebuild after it, so the FiltroTopoMapa item is built over the
                            // list with the new items in it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    feeds.addAll(novos);
                                }
                            });

                            exibirDadosDoFiltroDeProximos();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Re-enables paging after any handled response, including one that threw while
                    // parsing.
                    loading = true;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Recoloca o filtro do mapa no topo da lista de proximos
    private void exibirDadosDoFiltroDeProximos() {
        // Puts a FiltroTopoMapa item at the top of the "proximos" list after each load. The
        // previous one and the loading item are removed, then a new one carrying the current tags,
        // tab and feeds goes in at index 0. Example: [loading, A, B] becomes [map, A, B]; a page
        // adding C to [map, A, B, loading] gives [map, A, B, C].
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filtroMapa != null) {
                    feeds.remove(filtroMapa);
                }
                feeds.remove(loadIcon);
                mAdapter.notifyDataSetChanged();

                filtroMapa = new FiltroTopoMapa();
                filtroMapa.setFontColor(CoresDinamicas.getCorFontePaginaDoDia(diaDaSemana));
                filtroMapa.setTags(TAGS);
                filtroMapa.setFiltro(aba);
                // The item is handed the same feeds list it is then inserted into.
                filtroMapa.setFeeds(feeds);
                feeds.add(0, filtroMapa);

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the menu from get_menu_categories with Volley and builds the menu views from it,
     * after three labels are set from string resources. The response listener runs on the main
     * thread. It fills itensMenuDestaque and itensMenuFaixa for showSubMenu and renders genres
     * entry by entry through MenuGeral.
     */
    public void getDadosMenu() {

        ((TextViewCheckItOut) findViewById(R.id.destaque)).setText(getString(R.string.destaque));
        ((TextViewCheckItOut) findViewById(R.id.restaurante)).setText(getString(R.string.restaurante));
        ((TextViewCheckItOut) findViewById(R.id.bares)).setText(getString(R.string.bares));

        URL url;
        URL urll;

        try {
            String hash = usuario.getHashWebservice();

            // The request sends the webservice hash and asks for result=jsonp and json=normal,
            // like the feed queries.
            String url2 = Path.getEnderecoWebservice() + "/wb/get_menu_categories" + "?hash=" + hash + "&result=jsonp&json=normal";

            url = new URL(url2);
            urll = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

            Log.d("...", "url.toString(): " + urll.getPath());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, urll.toString(), new JSONObject(), new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject resposta) {

                    try {
                        try {

                            // A response carrying a "logged" key builds no menu and leaves
                            // itensMenu null, so showSubMenu is not called.
                            if (resposta.has("logged")) {
                                resposta.getString("logged").equals("0");
                            } else {

                                // Preparando o array retornado do webservice
                                itensMenu = new ArrayList<Map<String, String>>();

                                itensMenuFaixa = new ArrayList<Map<String, String>>();

                                itensMenuDestaque = new ArrayList<Map<String, String>>();

                                JSONObject json = null;
                                String chaveDaVez = null;
                                Iterator<String> keysIterator = resposta.keys();
                                while (keysIterator.hasNext()) {
                                    chaveDaVez = keysIterator.next();

                                    // Each top-level entry is parsed in its own try, so a
                                    // malformed entry is logged and the others are still read. The
                                    // three checks below are independent, so one entry can feed
                                    // more than one list.
                                    try {

                                        json = new JSONObject(resposta.get(chaveDaVez).toString());

                                        // An entry with "atributos" becomes a destaque group
                                        // holding the raw atributos and atributos_id texts and its
                                        // categoria_id; showSubMenu later parses both texts as
                                        // JSON arrays matched by index.
                                        if (json.has("atributos")) {

                                            Map<String, String> grupo = new HashMap<String, String>();

                                            grupo.put("atributos", json.getString("atributos"));

                                            grupo.put("categoria_id", json.getString("categoria_id"));

                                            grupo.put("atributo_id", json.getString("atributos_id"));

                                            itensMenuDestaque.add(grupo);
                                        }

                                        // An entry with "submenu" resets the genre views and then
                                        // reads every key of that entry as a JSON array. A value
                                        // that is not an array throws and ends this entry in the
                                        // catch below.
                                        if (json.has("submenu")) {

                                            MenuGeral.clearSubMenu(submenu);

                                            Iterator<String> keysIterator2 = json.keys();
                                            String chaveDaVez2 = null;
                                            while (keysIterator2.hasNext()) {
                                                chaveDaVez2 = keysIterator2.next();

                                                JSONArray items = new JSONArray(json.get(chaveDaVez2).toString());

                                                for (int i = 0; i < items.length(); i++) {

                                                    new HashMap<String, String>();

                                                    // Only array items whose text starts with '{' are
                                                    // read. The empty check must come first, since
                                                    // charAt(0) throws on "". In each item, every key
                                                    // other than letra and categoria_id is one genre,
                                                    // rendered under its letter and category.
                                                    if (!items.get(i).toString().equals("") && items.get(i).toString().charAt(0) == '{') {
                                                        final JSONObject dados = new JSONObject(items.get(i).toString());

                                                        //Passa por cada genero da letra
                                                        Iterator<String> keysIterator3 = dados.keys();
                                                        String cat = null;
                                                        while (keysIterator3.hasNext()) {

                                                            cat = keysIterator3.next();

                                                            if (!cat.equals("letra") && !cat.equals("categoria_id")) {

                                                                final JSONObject dadosGenero = new JSONObject(dados.get(cat).toString());

                                                                // This listener already runs on the main thread, so
                                                                // runOnUiThread runs the block at once.
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            MenuGeral.exibirGenerosEmOrdemAlfabetica(dadosGenero, dados.get("letra").toString(), dados.get("categoria_id").toString(), activity);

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

                                        // An entry with tipo, label and moeda becomes a faixa
                                        // entry; a missing value makes getString throw and drops
                                        // only this entry.
                                        if (json.has("tipo") && json.has("label") && json.has("moeda")) {

                                            Map<String, String> faixa = new HashMap<String, String>();

                                            faixa.put("label", json.getString("label"));

                                            faixa.put("value", json.getString("value"));

                                            faixa.put("moeda", json.getString("moeda"));

                                            itensMenuFaixa.add(faixa);
                                        }

                                    } catch (Exception erro) {
                                        erro.printStackTrace();

                                        Log.d("CHECKITOUT", "Erro json " + erro.getMessage());

                                    }

                                }

                            }
                            // itensMenu is assigned, as an empty list, only in the branch above,
                            // so here it marks that a menu response was processed.
                            if (itensMenu != null) {
                                showSubMenu();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            Log.d("CHECKITOUT", "Erro json  geral " + e.getMessage());
                        }
                    } catch (NullPointerException e) {

                    } catch (NoClassDefFoundError xex) {

                        xex.printStackTrace();

                    }

                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });

            // Set the tag on the request.
            jsObjRequest.setTag("set_idioma");
            // Timeout and retry behaviour come from Network.timeOutConexao(); queue.add sends the
            // request asynchronously.
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());

            queue.add(jsObjRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Renders the faixa and destaque lists collected by getDadosMenu into their containers, then
     * sets click listeners on the menu views. It runs on the main thread from the Volley listener,
     * so the runOnUiThread blocks inside it run immediately.
     */
    private void showSubMenu() {

        //Faixa de valor ordenada pelo valor
        faixas.removeAllViews();

        // Sorted with mapComparator, so the faixas appear in string order of value.
        Collections.sort(itensMenuFaixa, mapComparator);

        for (int i = 0; i < itensMenuFaixa.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each faixa view keeps its value in the valor text view, which matrix() reads back
            // when that faixa is selected.
            final View mItemView = inflater.inflate(R.layout.layout_faixas_menu, null);

            Map<String, String> faixa = itensMenuFaixa.get(i);

            TextView valor = (TextView) mItemView.findViewById(R.id.valor);

            TextViewCheckItOut label = (TextViewCheckItOut) mItemView.findViewById(R.id.label);

            TextViewCheckItOut moeda = (TextViewCheckItOut) mItemView.findViewById(R.id.moeda);

            valor.setText(faixa.get("value"));

            label.setText(faixa.get("label"));

            moeda.setText(faixa.get("moeda"));

            // A click toggles the faixa through MenuGeral. It then shows the clear button with the
            // count of all selected menu items, or hides the button when the count is 0.
            mItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    MenuGeral.selecinarFaixa(view, activity);

                    int quantSelecionados = MenuGeral.contTodosOsItensSelecionados("0", activity);

                    if (quantSelecionados > 0) {
                        //Habilitar botão
                        MenuGeral.exibirBotaoLimpar(String.valueOf(quantSelecionados), activity);

                    } else {
                        MenuGeral.escondeBotaoLimpar(activity);
                    }

                }
            });

            // Views are appended in sorted order, and runOnUiThread runs at once here.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    faixas.addView(mItemView);

                }
            });

        }

        // Both containers are emptied before re-adding, so running this again does not duplicate
        // views.
        destaques.removeAllViews();

        //Destaques
        for (int i = 0; i < itensMenuDestaque.size(); i++) {

            Map<String, String> destaque = itensMenuDestaque.get(i);

            try {
                // atributos and atributo_id are parallel JSON arrays: entry j of the first is the
                // shown name and entry j of the second the id. An id array shorter than the name
                // array throws at the first missing index, which stops that group after the views
                // already added.
                JSONArray destaque_atributos = new JSONArray(destaque.get("atributos"));

                JSONArray destaque_atributos_id = null;
                if (destaque.get("atributo_id") != null) {
                    destaque_atributos_id = new JSONArray(destaque.get("atributo_id"));
                }

                for (int j = 0; j < destaque_atributos.length(); j++) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mItemView = inflater.inflate(R.layout.layout_destaque_menu, null);

                    TextView categoria_destaque = (TextView) mItemView.findViewById(R.id.categoria_destaque);
                    TextView categoria_id = (TextView) mItemView.findViewById(R.id.categoria_nome);
                    TextView destaqueitem = (TextView) mItemView.findViewById(R.id.destaqueitem);
                    TextView atributos_id = (TextView) mItemView.findViewById(R.id.atributos_id);

                    categoria_destaque.setText(destaque.get("categoria_id"));

                    categoria_id.setText(destaque_atributos.get(j).toString());

                    // destaqueitem holds the 1-based position j + 1 within its group, and matrix()
                    // sends that text as atr with categoria_destaque as atr_cat. Example: the
                    // third attribute of a group is sent as atr=3.
                    destaqueitem.setText(String.valueOf(j + 1));

                    if (destaque_atributos_id != null) {
                        atributos_id.setText(destaque_atributos_id.get(j).toString());
                    }

                    //define layout params
                    int width = (int) getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
                    // Each destaque view gets a fixed width and height from dimension resources
                    // and equal margins on all sides.
                    int height = (int) getResources().getDimension(R.dimen.cinquenta_dp);

                    int margin = (int) getResources().getDimension(R.dimen.tres_dp);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

                    params.setMargins(margin, margin, margin, margin);
                    mItemView.setLayoutParams(params);

                    // A click only toggles the destaque through MenuGeral; no reload happens until
                    // the menu button is pressed.
                    mItemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            MenuGeral.selecinarDestaque(view, activity);

                        }
                    });

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            destaques.addView(mItemView);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("CHECKITOUT", "Erro obtendo os itens de destaque! :: " + e.getMessage());
            }

        }

        findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "mainView mainView mainView: " + view);

            }
        });

        findViewById(R.id.menu_manual).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "menu_manual menu_manual menu_manual: " + view);

            }
        });

        findViewById(R.id.scroll_submenu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "scroll_submenu scroll_submenu scroll_submenu: " + view);

            }
        });

        //Ao clicar no menu refaz a requisicao e fecha o menu
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {

            // Pressing the menu button applies the selection: requisitar rebuilds the list with
            // the new query, and then the menu closes.
            @Override
            public void onClick(View view) {

                int quantSelecionados = MenuGeral.contTodosOsItensSelecionados("0", activity);

                Log.d("...", "menu menu menu: " + view + " quant quant quant: " + quantSelecionados);

                requisitar();

                MenuGeral.fecharMenu(activity);

            }

        });

        findViewById(R.id.scroll_genero).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "scroll_genero scroll_genero scroll_genero: " + view);

            }
        });

        findViewById(R.id.area_scroll_genero).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "area_scroll_genero area_scroll_genero area_scroll_genero: " + view);

            }
        });

        findViewById(R.id.imagen_background_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "imagen_background_menu imagen_background_menu imagen_background_menu: " + view);

            }
        });

        findViewById(R.id.submenu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "submenu submenu submenu: " + view);

            }
        });

        findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "mainView mainView mainView: " + view);

            }
        });

        findViewById(R.id.drawer_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("...", "drawer_layout drawer_layout drawer_layout: " + view);

            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install makes classes in secondary dex files loadable on platforms without
        // native multidex support.
        MultiDex.install(this);
    }

    /**
     * Cancels whichever of the three feed calls exist. Each loader calls this before enqueuing its
     * own call, so a newer load supersedes older ones.
     */
    private void cancelarTodasAsRequisicoes() {
        //Cancela as requisições atuais
        if (callPromocoes != null) {
            callPromocoes.cancel();
        }

        if (callFeedList != null) {
            callFeedList.cancel();
        }

        if (callProximos != null) {
            callProximos.cancel();
        }

    }

    /**
     * Opens MapaEstabelecimento for one establishment, passing its id, name, the given day and the
     * user hash. CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and closes the
     * activities above it, instead of stacking another one.
     */
    @Override
    public void abrirMapa(String id, String nome, String diaDaSemana) {
        Intent it = new Intent(context, MapaEstabelecimento.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        //Passa o id do estabelecimento
        bundle.putString("id", id);

        //Passa o nome do estabelecimento
        bundle.putString("nome", nome);

        //Dia da semana selecionado
        bundle.putString("dia_da_semana", diaDaSemana);

        bundle.putString("hash", usuario.getHashWebservice());

        it.putExtras(bundle);

        context.startActivity(it);
    }

    /**
     * Clears the list and tags and reloads through preparaAjax from offset 0, keeping the current
     * aba and ordem.
     */
    @Override
    public void consultarWebService(int value) {
        feeds.clear();
        TAGS.clear();
        mAdapter.notifyDataSetChanged();

        preparaAjax("", 0, false);
    }

    /**
     * Swipe na aba para a direita
     *
     * @return dia da semana selecionado
     */
    public int swipeTopoRight() {

        // Stepping right from 7 gives 1.
        diaDaSemana++;

        if (diaDaSemana > 7) {
            diaDaSemana = 1;
        }

        Log.d("...", "url url url: diaDaSemana++: " + diaDaSemana);

        // The day and the returned value change at once, but the list reload waits for the swipe
        // debounce in chamarFeeds.
        chamarFeeds();

        return diaDaSemana;
    }

    /**
     * Swipe na aba para a esquerda
     *
     * @return dia da semana selecionado
     */
    public int swipeTopoLeft() {

        // Stepping left from 1 gives 0, which wraps to 7.
        diaDaSemana--;

        if (diaDaSemana <= 0) {
            diaDaSemana = 7;
        }

        Log.d("...", "url url url: --diaDaSemana: " + diaDaSemana);

        chamarFeeds();

        return diaDaSemana;
    }

    /**
     * Debounces day swipes. Each call cancels the pending timer and schedules requisitar DELAY ms
     * later, so only the last swipe in a burst loads. Example: swipes at 0, 200 and 400 ms lead to
     * one load at about 900 ms.
     */
    private void chamarFeeds() {

        // Repeats the 1 to 7 wrap, so the day stays in range whichever caller changed it.
        if (diaDaSemana <= 0) {
            diaDaSemana = 7;
        } else if (diaDaSemana > 7) {
            diaDaSemana = 1;
        }

        start = new Date();

        //Requisita somente apos DELAY ms sem novos swipes
        timer.cancel();

        // A cancelled Timer cannot schedule again, so a new one is created for each swipe.
        timer = new Timer();

        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {

                        // TimerTask runs on the Timer's own thread, so the reload, which touches
                        // views and feeds, is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requisitar();
                                timer.cancel();
                            }
                        });

                    }
                },
                DELAY
        );

    }

    /**
     * Applies the current selection to the list: it clears tags and items and rebuilds through
     * startLoadWebservice for the tab chosen in the menu.
     */
    public void requisitar() {

        start = new Date();

        TAGS.clear();

        feeds.clear();

        // feeds.size() is 0 here because of the clear above; the redraws of the rebuilt list come
        // from startLoadWebservice.
        mAdapter.notifyItemRangeRemoved(0, feeds.size());

        startLoadWebservice();

    }

    //Carrega de acordo com as tags selecionadas
    public void requisitarAfterTag(String gen_selecionado) {

        // Unmarks the genre first, so the matrix() call inside the reload leaves it out of opcoes
        // and TAGS. Example: removing genre "12" reloads with the other selected genres only.
        desmarcaGeneroPorId(gen_selecionado);

        requisitar();

    }

    //Desmarca o genero de acordo com o genero id
    private void desmarcaGeneroPorId(String id) {

        // Walks every letter group under submenuPorLetra and unmarks each genre row whose
        // genero_id equals id, by setting its tag to "" and a transparent background. Rows of any
        // category that carry that id are all unmarked.
        ViewGroup r = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);

        for (int i_ = 0; i_ < r.getChildCount(); i_++) {

            ViewGroup l = (ViewGroup) r.getChildAt(i_);

            for (int j_ = 0; j_ < l.getChildCount(); j_++) {

                View t = l.getChildAt(j_);

                if (t instanceof LinearLayout) {

                    TextView g = (TextView) t.findViewById(R.id.genero_id);
                    String gen_id = g.getText().toString();

                    if (gen_id.equals(id)) {
                        t.setTag("");
                        t.setBackgroundColor(Color.TRANSPARENT);
                    }

                }
            }

        }

    }

    private void carregarElementos() {
    }

    private void showTags() {
    }

    /**
     * Empty; paging is driven by the RecyclerView scroll listener set in onCreate.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Empty; pull-to-refresh is handled by the anonymous SwipeRefreshLayout listener set in
     * onCreate.
     */
    @Override
    public void onRefresh() {
    }
}
