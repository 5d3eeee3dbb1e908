/*
 * Shows one weekday's feed of establishments fetched from a web service, with a filter header, a
 * loading spinner, notice rows between groups, paging on scroll, pull-to-refresh and swiping
 * between days. onViewCreated binds the menu views from the host activity, builds the adapter over
 * the shared feeds list and calls preparaAjax. preparaAjax gets its query string from matrix,
 * which reads the selected categories, genres, price bands and highlights straight from those
 * views. It then sends the request with OkHttp and posts the parsed rows back to the UI thread.
 * Each request gets a number from requisicaoAtual, and any answer whose number is no longer
 * current is dropped. The fields last_star_printed, last_ord_printed and range carry notice state
 * from one page to the next, and only a non-paging call to matrix resets them.
 */
package br.com.MelveRen.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.FeedPromocao;
import br.com.MelveRen.Beans.FiltroTopo;
import br.com.MelveRen.Beans.LoadIcon;
import br.com.MelveRen.Beans.Periodo;
import br.com.MelveRen.Beans.Proximo;
import br.com.MelveRen.Beans.Recomendados;
import br.com.MelveRen.Beans.Tag;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.MapaEstabelecimento;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.FeedsPaginaDoDiaAdapter;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.interfaces.AbaTopoPaginaDoDia;
import br.com.MelveRen.interfaces.AbrirMapa;
import br.com.MelveRen.interfaces.ConsultarWebService;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Matrix;
import br.com.MelveRen.utils.Menu;
import br.com.MelveRen.utils.Path;

import com.android.volley.RequestQueue;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paging is driven by the scroll listener installed in onViewCreated, and pull-to-refresh by the
 * SwipeRefreshLayout listener set there. The tab header calls clicouNaAba, rows call abrirMapa,
 * and consultarWebService forces a reload. The host activity must be an ActivityGlobal, because
 * onViewCreated casts it.
 */
public class FragmentPaginaDoDia extends Fragment implements
        AbaTopoPaginaDoDia, AbrirMapa, ConsultarWebService,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * The scroll listener rewrites these three values on every scroll. totalItemCount is also set
     * to 0 in onCreateView and startLoadWebservice, and the notice logic in preparaAjax reads it
     * to tell a first, empty load apart.
     */
    int visibleItemCount = 0;
    int pastVisiblesItems = 0;
    int totalItemCount = 0;
    String last_tag_rang = "";
    /**
     * Holds the stars of the last establishment row added. When it is non-zero and the next row
     * has "0" stars, a notice is inserted before that row.
     */
    float last_star_printed = 0;
    String last_item_printed = "0";
    /**
     * Holds the ord of the last row added. Any change in ord, including the first row whose ord is
     * not "0", inserts a notice row chosen from the current selections.
     */
    String last_ord_printed = "0";
    /**
     * aviso holds the text of the notice for the row being processed. range holds the last range
     * group seen, while isRange and isAvisoNormal pick the notice type. All are cleared after each
     * row.
     */
    String aviso = "";
    String range = "";
    String tipoFeed = "";
    boolean isRange = false;
    boolean isAvisoNormal = false;
    /**
     * Counts the rows added since the last offset-0 response. It becomes the ordering value of
     * each Recomendados row and decides which notice text is used.
     */
    int some_item_printed = 0;
    Toolbar toolbar = null;
    private RequestQueue queue = null;
    RecyclerView categorias = null;
    /**
     * Gates scroll paging. The listener sets it to false when it fires a page request, and the
     * callback sets it back to true once the current request's failure or response has been
     * handled, so only one page is loading at a time.
     */
    private boolean loading = true;
    /**
     * Holds one of "recomendados", "proximos" or "agenda". It is copied into each new FiltroTopo
     * header, and the star-drop notice is only used for "recomendados".
     */
    private String aba = "recomendados";
    private RecyclerView mRecyclerView = null;
    private AnimacaoCarregando load_icon = null;
    private RecyclerView.Adapter mAdapter = null;
    int diaDaSemana = 0;
    Usuario usuario = null;
    /**
     * "top" makes the response build Recomendados rows and sends ordem=top. "last" builds Proximo
     * rows and sends ordem=last. The agenda tab sets it to "", so no ordem parameter is sent.
     */
    private String ordem = "top";
    Context context = null;
    FragmentPaginaDoDia contextFragment = null;
    TableLayout swipw_dia = null;
    /**
     * This list is shared with the adapter. It holds the FiltroTopo header, then establishment
     * rows, AvisoAdapter notices and the loadIcon spinner marker. Every change is made on the UI
     * thread and is followed by an adapter notification.
     */
    ArrayList<Object> feeds = new ArrayList<Object>();
    private RecyclerView.LayoutManager mLayoutManager = null;
    /**
     * Debounces day swipes. Each swipe cancels the pending timer and schedules requisitar DELAY
     * milliseconds later.
     */
    Timer timer = new Timer();
    int DELAY = 500;
    TextViewCheckItOut texto_filtrar_em = null;
    ImageView icone_menu = null;
    EditTextCheckItOut form_cidade = null;
    EditTextCheckItOut form_busca = null;
    TextViewCheckItOut false_hint_localidade = null;
    TextViewCheckItOut false_hint_buscar = null;
    ImageView mapa_update = null;
    TextViewCheckItOut melhores_lugares_na = null;
    TextViewCheckItOut nome_dia_semana = null;
    LinearLayout dia_anterior = null;
    LinearLayout proximo_dia = null;
    ImageView icone_seta_esquerda = null;
    ImageView icone_seta_direita = null;
    ImageView icone_fechar_busca = null;
    ImageView icone_lupa_top = null;
    LinearLayout botao_ok = null;
    LinearLayout aba_menu = null;
    LinearLayout categoria_do_menu = null;
    LinearLayout itens_da_categoria = null;
    /**
     * The selected genres, which matrix rebuilds on each request. The list is handed to every new
     * FiltroTopo header through setTags.
     */
    ArrayList<Tag> TAGS = new ArrayList<Tag>();
    /**
     * There is one spinner marker object. Callers remove it before adding it, so it appears at
     * most once and always at the end of the list.
     */
    LoadIcon loadIcon = new LoadIcon();
    FiltroTopo filtro = null;
    SwipeRefreshLayout mPullToRefreshView = null;  // bind the layout for pull and refresh action.
    /**
     * The delay in milliseconds between the pull gesture and hiding the refresh indicator and
     * reloading.
     */
    final int REFRESH_DELAY = 200;
    /**
     * Counts the establishment rows received since the last non-paging request. The scroll
     * listener uses it as the offset of the next page and only pages when it is above 0.
     */
    private int countFeed = 0;
    /**
     * Only this latest notice is removed when the next request starts. Earlier notices inserted
     * between rows stay in the list.
     */
    private AvisoAdapter avisoAdapter = null;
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
    Date start;
    Thread t;
    /**
     * Increases once per request in preparaAjax and preparaAjaxPromocoes. Each callback compares
     * the number it captured with this value and discards its result if a newer request has
     * started since.
     */
    private int requisicaoAtual = 0;
    /**
     * Stores the day index in the arguments under "diaDaSemana". setDiaDaSemana and onViewCreated
     * read it back, and chamarFeeds overwrites it after a swipe.
     */
    public static FragmentPaginaDoDia newInstance(int dia) {
        FragmentPaginaDoDia fr = new FragmentPaginaDoDia();
        Bundle args = new Bundle();
        args.putInt("diaDaSemana", dia);
        fr.setArguments(args);
        return fr;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the layout params are set explicitly on the
        // next line to fill the container.
        View v = inflater.inflate(R.layout.layout_fragment_pagina_do_dia, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        contextFragment = this;
        context = getActivity();
        usuario = new Usuario(this.getActivity());
        // The Volley queue comes from the shared Global instance. Requests here are actually sent
        // with OkHttp.
        queue = Global.getIntance().getRequestQueue();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        totalItemCount = 0;
        setDiaDaSemana();
        return v;
    }

    /**
     * Arguments take precedence over the current weekday. This also runs on resume; a day reached
     * by swiping is stored in the arguments, so it is kept when the fragment resumes.
     */
    private void setDiaDaSemana() {
        // Starts from the current weekday. If arguments exist but lack the key, Bundle.getInt
        // returns 0 instead of keeping that weekday.
        diaDaSemana = CompatibilidadeDia.getIndexDia();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            diaDaSemana = bundle.getInt("diaDaSemana");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDiaDaSemana();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Left empty: paging is triggered by the RecyclerView scroll listener set in onViewCreated.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Performs a full reset for pull-to-refresh. It zeroes the counters, rebuilds the feed with a
     * new header and a cleared tag list, and requests the first page. Because the type is not
     * "paginacao", matrix also resets the notice state.
     */
    public void startLoadWebservice() {
        countFeed = 0;
        totalItemCount = 0;
        feeds.remove(filtro);
        feeds.clear();
        filtro = new FiltroTopo();
        TAGS.clear();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        preparaAjax("", 0, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater = (android.view.LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            diaDaSemana = bundle.getInt("diaDaSemana");
        }
        exibirTopo(diaDaSemana);
        // The footer fragment is found by the tag "RODAPE" and told to highlight the "paginaDoDia"
        // entry. If no footer is attached, this step is skipped.
        FragmentRodape frgRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (frgRodape != null) {
            frgRodape.selecionarPagina("paginaDoDia");
        }
        if (getView() != null) {
            if (getActivity() != null) {
                ActivityGlobal a = ((ActivityGlobal) getActivity());
                a.clearPages();
                faixas = (LinearLayout) getActivity().findViewById(R.id.faixas);
                destaques = (LinearLayout) getActivity().findViewById(R.id.destaques);
                categoria_do_menu = (LinearLayout) getActivity().findViewById(R.id.categoria_do_menu);
                itens_da_categoria = (LinearLayout) getActivity().findViewById(R.id.itens_da_categoria);
                submenu = (LinearLayout) getActivity().findViewById(R.id.submenu);
                CompatibilidadeDia.diaSwipeTopoToIndex(diaDaSemana);
                mPullToRefreshView = (SwipeRefreshLayout) getActivity().findViewById(R.id.pull_to_refresh);
                // The refresh spinner takes the day's font colour on the day's background colour.
                // corDiaDaSemanaTopo repeats this whenever the day changes.
                mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(diaDaSemana));
                // Hides the pull indicator after REFRESH_DELAY milliseconds and then runs
                // startLoadWebservice, so a pull always reloads from offset 0.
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
                corDiaDaSemanaTopo(diaDaSemana);
                mRecyclerView.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setItemViewCacheSize(2);
                // Requests the next page when the last item is on screen. For example, with first
                // visible position 15, 5 children and 20 items, 5 + 15 >= 20, so if countFeed is
                // 20 it asks for offset 20. pastVisiblesItems > 0 stops it firing while the list
                // is still at the top.
                mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        visibleItemCount = mLayoutManager.getChildCount();
                        pastVisiblesItems = firstVisibleItemPosition;
                        totalItemCount = mLayoutManager.getItemCount();
                        if (loading) {
                            if (pastVisiblesItems > 0 && (visibleItemCount + pastVisiblesItems) >= totalItemCount && countFeed > 0) {
                                // Cleared before the request so that further scroll events cannot
                                // queue the same page again. preparaAjax's callback sets it back
                                // to true.
                                loading = false;
                                preparaAjax("paginacao", countFeed, false);
                            }
                        }
                    }
                });
                // Builds the initial list, which holds only the filter header, before the adapter
                // is attached.
                countFeed = 0;
                feeds.remove(filtro);
                feeds.clear();
                filtro = new FiltroTopo();
                filtro.setTags(TAGS);
                filtro.setFiltro(aba);
                feeds.add(filtro);
                // The adapter receives the shared feeds list, the genre submenu, this fragment for
                // callbacks and the day index, so it renders whatever the fragment puts into
                // feeds.
                mAdapter = new FeedsPaginaDoDiaAdapter(feeds, "recomendados", context, submenu, contextFragment, diaDaSemana, getActivity());
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(mAdapter);
                }
                showDados("");
                corDiaDaSemanaTopo(diaDaSemana);
                // Starts the first load at offset 0, which resets countFeed and the notice state.
                preparaAjax("", 0, false);
            }
        }
    }

    private void carregarElementos() {

    }

    /**
     * Removes the spinner and redraws on the UI thread. It does nothing once the fragment is
     * detached, because getActivity is then null.
     */
    private void showDados(final String tipo) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feeds.remove(loadIcon);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void showTags() {

    }

    /**
     * tipo "paginacao" continues from offset, and any other value starts a fresh load. The method
     * appends the spinner, numbers the request, builds the URL from matrix and sends it
     * asynchronously. Rows are added by the callback only when the request is still the current
     * one.
     */
    private void preparaAjax(final String tipo, final int offset, boolean reset) {
        // A fresh load restarts the row count, and with it the offset of the next page.
        if (!tipo.equals("paginacao")) {
            countFeed = 0;
        }
        // Removing before adding keeps a single spinner, placed at the end of the list.
        feeds.remove(loadIcon);
        feeds.add(loadIcon);
        // Drops only the most recent notice, which is usually the "nothing found" notice of the
        // previous load.
        if (feeds.contains(avisoAdapter)) {
            feeds.remove(avisoAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // The value captured here is compared with requisicaoAtual inside the callbacks to detect
        // responses that a newer request has made stale.
        final int requisicao = ++requisicaoAtual;
        String endereco = "";
        try {
            // Location and filter parameters go into the query string. The pairs built by matrix
            // follow the "&".
            endereco = Path.getEnderecoWebservice() + "/wb/get_feed_list?lat=" + usuario.getLatitude() + "&lng=" + usuario.getLongitude();
            endereco += "&" + matrix(tipo, offset);
            URL url = new URL(endereco);
            // Rebuilding through the multi-argument URI constructor percent-encodes characters
            // that are not allowed in a URI, such as spaces in the selected values, before the URL
            // goes to OkHttp.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            // A new client is built for each request, with five-minute connect and read timeouts.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // The callback runs on an OkHttp background thread and hands the answer to the UI
            // thread, where the rows are changed.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure, if this is still the current request, the spinner is removed and
                    // scroll paging is enabled again. Rows already shown stay as they are.
                    e.printStackTrace();
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requisicao != requisicaoAtual) {
                                return;
                            }
                            loading = true;
                            feeds.remove(loadIcon);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the OkHttp thread, and only the finished string is
                    // handed to the UI thread.
                    final String myResponse = response.body().string().toString();
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requisicao != requisicaoAtual) {
                                return;
                            }
                            // A response for offset 0 restarts the row counters, so orderings and
                            // offsets begin again from 0.
                            if (offset <= 0) {
                                some_item_printed = 0;
                                countFeed = 0;
                            }
                            try {
                                JSONObject json = null;
                                json = new JSONObject(myResponse);
                                // This runs only when "resposta" is present. The value of every
                                // top-level key is then parsed as an array of range groups, each
                                // holding "range" and "estabelecimentos".
                                if (!json.isNull("resposta")) {
                                    Iterator<String> iter = json.keys();

                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        JSONArray resposta = new JSONArray(json.get(key).toString());

                                        // An empty last group adds a "no establishment with these
                                        // specifications" notice. The loops below still add any
                                        // rows from earlier groups.
                                        if (resposta.getJSONObject(resposta.length() - 1).getJSONArray("estabelecimentos").length() <= 0) {
                                            aviso = getResources().getString(R.string.nao_ha_nenhum_es_com_estas_especificacoes);
                                            avisoAdapter = new AvisoAdapter();
                                            avisoAdapter.setTipoAviso("avisoMarcacao");
                                            avisoAdapter.setAviso(aviso);
                                            feeds.add(avisoAdapter);
                                        }
                                        // For each establishment, the steps are: choose at most
                                        // one notice row from the range, ord and star changes; add
                                        // the notice; then add the establishment row.
                                        for (int i = 0; i < resposta.length(); i++) {
                                            JSONObject item = new JSONObject(resposta.get(i).toString());
                                            JSONArray ranking = new JSONArray(item.getString("estabelecimentos"));
                                            for (int x = 0; x < ranking.length(); x++) {
                                                JSONObject pos = new JSONObject(ranking.get(x).toString());
                                                JSONObject data = new JSONObject(pos.getString("data"));

                                                // A new non-empty range marks a range change, and
                                                // its text becomes the notice. If the row is in the
                                                // same range or the range is blank, there is no
                                                // range notice.
                                                if (range.equals(item.getString("range")) || item.getString("range").toString().equals("")) {
                                                    isRange = false;
                                                } else {
                                                    isRange = true;
                                                    range = item.getString("range");
                                                    aviso = item.getString("range");
                                                    isAvisoNormal = false;
                                                }

                                                // A change in ord picks the notice text. If rows
                                                // were already shown this load, the text says the
                                                // rest are lower or other places. If nothing is
                                                // counted and nothing is selected, it says there are
                                                // no scored places. Otherwise the text depends on
                                                // whether genres or categories are selected. This
                                                // text replaces any range text set above.
                                                if (!last_ord_printed.equals(data.getString("ord"))) {
                                                    int generosSelecionados = Menu.quantGenerosSelecionados(submenu);
                                                    int categoriasSelecionadas = Menu.quantCategoriasSelecionados(itens_da_categoria);
                                                    if (some_item_printed > 0) {
                                                        if (generosSelecionados > 0 || categoriasSelecionadas > 0) {
                                                            aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_abaixo_outros);
                                                            isAvisoNormal = true;
                                                        } else {
                                                            aviso = getResources().getString(R.string.nao_ha_es_pontuados_abaixo_outros);
                                                            isAvisoNormal = true;
                                                        }
                                                    } else if (totalItemCount == 0 && (generosSelecionados <= 0 && categoriasSelecionadas <= 0)) {
                                                        aviso = getResources().getString(R.string.nao_ha_es_pontuados);
                                                        isAvisoNormal = true;
                                                    } else {
                                                        if (generosSelecionados <= 0 && categoriasSelecionadas <= 0) {
                                                            aviso = getResources().getString(R.string.nao_ha_es_pontuados_generos_abaixo);
                                                            isAvisoNormal = true;
                                                        } else {
                                                            aviso = getResources().getString(R.string.nao_ha_es_pontuados_deste_genero_generos_abaixo);
                                                            isAvisoNormal = true;
                                                        }
                                                    }
                                                }

                                                // In the recommended tab, a drop from a non-zero
                                                // star value to "0" after at least one row replaces
                                                // the notice with the "no more scored places" text.
                                                if (last_star_printed != 0 && data.getString("stars").equals("0") && some_item_printed > 0 && aba.equals("recomendados")) {
                                                    aviso = getResources().getString(R.string.nao_ha_mais_es_pontuados);
                                                    isAvisoNormal = true;
                                                }

                                                if (!aviso.isEmpty()) {
                                                    avisoAdapter = new AvisoAdapter();
                                                    // "avisoRange" is used only when the range changed
                                                    // and no ord or star text replaced it. Every other
                                                    // case gives "avisoMarcacao".
                                                    if (isRange == true && isAvisoNormal == false) {
                                                        avisoAdapter.setTipoAviso("avisoRange");
                                                    } else if (isRange == true && isAvisoNormal == true) {
                                                        avisoAdapter.setTipoAviso("avisoMarcacao");
                                                    } else {
                                                        avisoAdapter.setTipoAviso("avisoMarcacao");
                                                    }
                                                    avisoAdapter.setAviso(aviso);
                                                    feeds.add(avisoAdapter);
                                                }

                                                // Resets the per-row notice state so that each
                                                // establishment can add at most one notice.
                                                aviso = "";
                                                isRange = false;
                                                isAvisoNormal = false;

                                                // If the stars value is not a number, Float.valueOf
                                                // throws. The catch below then stops processing, and
                                                // rows added before that point stay in the list.
                                                last_star_printed = Float.valueOf(data.getString("stars"));
                                                last_ord_printed = data.getString("ord");

                                                // This compares references. It works because every
                                                // assignment to ordem uses a string literal, and
                                                // identical literals are the same interned object.
                                                if (ordem == "top") {
                                                    Recomendados r = new Recomendados();
                                                    r.setTipo("normal");
                                                    r.setAviso("");
                                                    r.setEstabelecimentoId(data.getString("estabelecimento_id"));
                                                    r.setEnderecoFormatado(data.getString("endereco_formatado"));
                                                    r.setEstabelecimentoCidade(data.getString("estabelecimento_cidade"));
                                                    r.setDistance_formatada(data.getString("distance_formatada"));
                                                    r.setQuantCheckpoints(data.getString("quant_checkpoints"));
                                                    // The server's ordenacao is overwritten at once with
                                                    // the row's position in this load, which starts from
                                                    // 0 after an offset-0 response.
                                                    r.setOrdenacao(data.getString("ordenacao"));
                                                    r.setOrdenacao(String.valueOf(some_item_printed));
                                                    r.setFaixa(data.getString("faixa"));
                                                    r.setCategoriaNome(data.getString("categoria_nome"));
                                                    r.setMedia(data.getString("media"));
                                                    r.setEstabelecimentoNome(data.getString("estabelecimento_nome"));
                                                    r.setCategoriTipo(data.getString("categoria_tipo"));
                                                    r.setStars(data.getString("stars"));
                                                    r.setEsFila(data.getString("es_fila"));
                                                    r.setHorario(data.getString("horario"));
                                                    r.setAberto(data.getString("aberto"));
                                                    r.setFachada(data.getString("fachada"));
                                                    r.setSrc(data.getString("src"));
                                                    r.setAtr(data.getString("atr"));
                                                    r.setAberto(data.getString("aberto"));
                                                    r.setAmigos(data.getJSONArray("amigos"));

                                                    // The first four entries of the horario array are
                                                    // copied into separate fields, and blank entries
                                                    // stay "". An array with fewer than four entries
                                                    // makes getString throw, so the rest of the response
                                                    // ends in the catch.
                                                    String horario_dia_1 = "";
                                                    String horario_dia_0 = "";
                                                    String horario_dia_2 = "";
                                                    String horario_dia_3 = "";
                                                    JSONArray horariosSemana = data.getJSONArray("horario");
                                                    if (horariosSemana.getString(1) != null && !horariosSemana.getString(1).equals("")) {
                                                        horario_dia_1 = horariosSemana.getString(1);
                                                    }
                                                    if (horariosSemana.getString(0) != null && !horariosSemana.getString(0).equals("")) {
                                                        horario_dia_0 = horariosSemana.getString(0);
                                                    }
                                                    if (horariosSemana.getString(2) != null && !horariosSemana.getString(2).equals("")) {
                                                        horario_dia_2 = horariosSemana.getString(2);
                                                    }
                                                    if (horariosSemana.getString(3) != null && !horariosSemana.getString(3).equals("")) {
                                                        horario_dia_3 = horariosSemana.getString(3);
                                                    }
                                                    r.setHorario_dia_0(horario_dia_0);
                                                    r.setHorario_dia_1(horario_dia_1);
                                                    r.setHorario_dia_2(horario_dia_2);
                                                    r.setHorario_dia_3(horario_dia_3);
                                                    // Each establishment row raises countFeed, which
                                                    // becomes the offset of the next page request.
                                                    countFeed++;
                                                    feeds.add(r);

                                                } else {
                                                    Proximo p = new Proximo();
                                                    p.setTipo("normal");
                                                    p.setAviso("");
                                                    p.setEstabelecimentoId(data.getString("estabelecimento_id"));
                                                    p.setEnderecoFormatado(data.getString("endereco_formatado"));
                                                    p.setEstabelecimentoCidade(data.getString("estabelecimento_cidade"));
                                                    p.setDistance_formatada(data.getString("distance_formatada"));
                                                    p.setQuantCheckpoints(data.getString("quant_checkpoints"));
                                                    p.setOrdenacao(data.getString("ordenacao"));
                                                    p.setFaixa(data.getString("faixa"));
                                                    p.setCategoriaNome(data.getString("categoria_nome"));
                                                    p.setMedia(data.getString("media"));
                                                    p.setEstabelecimentoNome(data.getString("estabelecimento_nome"));
                                                    p.setCategoriTipo(data.getString("categoria_tipo"));
                                                    p.setStars(data.getString("stars"));
                                                    p.setEsFila(data.getString("es_fila"));
                                                    p.setHorario(data.getString("horario"));
                                                    p.setAberto(data.getString("aberto"));
                                                    p.setFachada(data.getString("fachada"));
                                                    p.setSrc(data.getString("src"));
                                                    p.setAtr(data.getString("atr"));
                                                    feeds.add(p);
                                                    countFeed++;
                                                }
                                                some_item_printed++;
                                            }
                                        }
                                    }
                                    // The spinner is removed and showDados redraws the list with
                                    // the rows added above.
                                    feeds.remove(loadIcon);
                                    showDados(tipo);
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged. Any rows and notices added before
                                // the error remain.
                                e.printStackTrace();
                            }
                            // Runs whether or not parsing succeeded, so paging is always enabled
                            // again after a current response.
                            loading = true;
                            feeds.remove(loadIcon);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors while building the URL, such as a malformed address or URI syntax, are
            // logged, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Sets up and numbers the request the same way as preparaAjax, against the promo feed
     * endpoint, with offset also sent as its own parameter. The response body is closed without
     * being read. A Periodo followed by a FeedPromocao built from fixed values is then appended.
     */
    private void preparaAjaxPromocoes(final String tipo, final int offset, boolean reset) {
        if (!tipo.equals("paginacao")) {
            countFeed = 0;
        }
        feeds.remove(loadIcon);
        feeds.add(loadIcon);
        if (feeds.contains(avisoAdapter)) {
            feeds.remove(avisoAdapter);
        }
        mAdapter.notifyDataSetChanged();
        final int requisicao = ++requisicaoAtual;
        String endereco = "";
        try {
            endereco = Path.getEnderecoWebservice() + "/wb/get_promo_feed?offset=" + offset + "&lat=" + usuario.getLatitude() + "&lng=" + usuario.getLongitude();
            endereco += "&" + matrix(tipo, offset);
            URL url = new URL(endereco);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                    final FeedPromocao promocao = new FeedPromocao();
                    promocao.setEstabelecimentoId("0");
                    promocao.setEstabelecimentoNome("Nome de teste");
                    promocao.setEsLogo("");
                    promocao.setFaixa("1");
                    promocao.setAberto("");
                    promocao.setQtCheckpoints("");
                    promocao.setKm("0km");
                    promocao.setReservar("");
                    final Periodo periodo = new Periodo();
                    // The rows are handed to the UI thread through the activity, and only if this
                    // request is still current.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requisicao != requisicaoAtual) {
                                return;
                            }
                            feeds.add(periodo);
                            feeds.add(promocao);
                            feeds.remove(loadIcon);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exibirTopo(int dia) {

    }

    /**
     * Builds the filter query string from the menu views as they are now, so it must run on the UI
     * thread after onViewCreated has bound them. As side effects it rebuilds TAGS from the
     * selected genres and, for non-paging calls, resets the notice state used by preparaAjax.
     */
    public String matrix(String tipo, int offset) {
        List<Matrix> matrizes = new ArrayList<Matrix>();
        TAGS.clear();
        // Each child of itens_da_categoria needs a non-null tag, because getTag().equals is called
        // on it. Only children tagged "selecionado" become a Matrix entry with their itemId and
        // the current day.
        int coutFilhaCategoria = itens_da_categoria.getChildCount();
        if (coutFilhaCategoria > 0) {
            for (int k = 0; k < coutFilhaCategoria; k++) {
                if (itens_da_categoria.getChildAt(k).getTag().equals("selecionado")) {
                    TextView categoria = null;
                    View viewCategoria = itens_da_categoria.getChildAt(k);
                    if (viewCategoria.findViewWithTag("itemId") instanceof TextView) {
                        categoria = (TextView) viewCategoria.findViewWithTag("itemId");
                        Matrix matrix = new Matrix();
                        matrix.setCategoriaId(categoria.getText().toString());
                        matrix.setDiaDaSemana(String.valueOf(diaDaSemana));
                        ViewGroup view = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
                        TextView generoId = null;
                        TextViewCheckItOut nomeGenero = null;
                        TextView categoriaId = null;
                        // Walks the letter groups of the genre submenu. Genre rows of this
                        // category that are tagged "selecionado" are added once each, because
                        // isGeneroAdded skips repeats, and each one also becomes a Tag shown in
                        // the header.
                        for (int i = 0; i < view.getChildCount(); i++) {
                            ViewGroup itemLetra = (ViewGroup) view.getChildAt(i);
                            for (int j = 0; j < itemLetra.getChildCount(); j++) {
                                View itensPorlLetra = itemLetra.getChildAt(j);
                                if (itensPorlLetra instanceof LinearLayout) {
                                    generoId = ((TextView) itensPorlLetra.findViewById(R.id.genero_id));
                                    nomeGenero = ((TextViewCheckItOut) itensPorlLetra.findViewById(R.id.genero));
                                    categoriaId = ((TextView) itensPorlLetra.findViewById(R.id.categoria_id));
                                    if (categoriaId.getText().toString().equals(categoria.getText().toString())) {
                                        if (itensPorlLetra.getTag() != null && itensPorlLetra.getTag() != "") {
                                            if (itensPorlLetra.getTag().equals("selecionado") && !matrix.isGeneroAdded(generoId.getText().toString())) {
                                                matrix.addGenero(generoId.getText().toString());
                                                Tag t = new Tag();
                                                t.setCategoriaId(categoriaId.getText().toString());
                                                t.setNomeGenero(nomeGenero.getText().toString());
                                                t.setGeneroId(generoId.getText().toString());
                                                TAGS.add(t);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        int quantGeneros = Menu.quantGeneros(categoria.getText().toString(), submenu);
                        int quantItensSelecionados = Menu.quantItebsSelecionados(categoria.getText().toString(), submenu);
                        // A category that has genres but none selected has its id and day cleared,
                        // so the loop below sends nothing for it.
                        if (quantGeneros > 0 && quantItensSelecionados <= 0) {
                            matrix.setCategoriaId("");
                            matrix.setDiaDaSemana("");
                        }
                        matrizes.add(matrix);
                    }
                }
            }
        }

        String matriz = "";
        int index = 0;
        // data_base goes out empty. A paging request sends pages[day]=offset, for example
        // "&pages[d]=20" for offset 20, where d is the converted weekday. A fresh load sends 0.
        matriz += "data_base=";
        if (tipo.equals("paginacao")) {
            matriz += "&pages[" + String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana)) + "]=" + String.valueOf(offset);
        } else {
            matriz += "&pages[" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana) + "]=0";
        }
        matriz += "&local=inicial";
        matriz += "&hash=" + usuario.getHashWebservice();
        // Only "top" and "last" add an ordem parameter. The agenda tab's empty ordem adds nothing.
        if (ordem.equals("top")) {
            matriz += "&ordem=top";
        } else if (ordem.equals("last")) {
            matriz += "&ordem=last";
        }
        // These fixed parameters are sent as they are on every request. The day is converted with
        // diaDaSemanaJavaParaPHP, just as it is for pages.
        matriz += "&turno=";
        matriz += "&p_extra=2";
        matriz += "&result=jsonp";
        matriz += "&json=normal";
        matriz += "&cidade_id=" + usuario.getCidadeId();
        matriz += "&dia_da_semana=" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaDaSemana);
        // opcoes[i][0]=dia da semana, opcoes[i][1]=categoria, opcoes[i][2][]=generos selecionados
        for (Matrix m : matrizes) {
            // Categories "100", "0" and blank are skipped, but index still advances. For example,
            // if category 5 has genres 12 and 14 selected and the next category is blank, the
            // output is opcoes[0][0]=d, opcoes[0][1]=5, opcoes[0][2][]=12 and opcoes[0][2][]=14,
            // and the next sent category uses index 2.
            if (!m.getCategoriaId().equals("100") && !m.getCategoriaId().equals("0") && !m.getCategoriaId().equals("")) {
                // The day string is only parsed here, after the blank-id check has passed, so a
                // cleared day never reaches Integer.valueOf.
                matriz += "&opcoes[" + index + "][0]=" + CompatibilidadeDia.diaDaSemanaJavaParaPHP(Integer.valueOf(m.getDiaDaSemana()));
                matriz += "&opcoes[" + index + "][1]=" + m.getCategoriaId();
                if (m.getGeneros() != null) {
                    for (String g : m.getGeneros()) {
                        matriz += "&opcoes[" + index + "][2][]=" + g;
                    }
                }
            }
            index++;
        }

        // index restarts at 0 for price bands and only advances for bands actually added, so their
        // values go out as faixa[0], faixa[1] and so on, with no gaps.
        int coutFilhaDoSubmenu = faixas.getChildCount();
        index = 0;
        if (coutFilhaDoSubmenu > 0) {
            for (int k = 0; k < faixas.getChildCount(); k++) {
                if (faixas.getChildAt(k).getTag() != null && faixas.getChildAt(k).getTag().equals("selecionado")) {
                    TextView faixa = null;
                    View viewCategoria = faixas.getChildAt(k);
                    if (viewCategoria.findViewById(R.id.valor) instanceof TextView) {
                        faixa = ((TextView) viewCategoria.findViewById(R.id.valor));
                        String valor = faixa.getText().toString();
                        matriz += "&faixa[" + index + "]=" + valor;
                        index++;
                    }
                }
            }
        }

        // only the last selected highlight is sent
        String url = "&atr=";
        // Each selected highlight overwrites url. If none is selected, "&atr=" goes out with an
        // empty value and no atr_cat.
        for (int k = 0; k < destaques.getChildCount(); k++) {
            if (destaques.getChildAt(k).getTag() != null && destaques.getChildAt(k).getTag().equals("selecionado")) {
                TextView destaque = null;
                TextView categoria = null;
                View viewCategoria = destaques.getChildAt(k);
                if (viewCategoria.findViewById(R.id.destaqueitem) instanceof TextView) {
                    destaque = ((TextView) viewCategoria.findViewById(R.id.destaqueitem));
                    categoria = ((TextView) viewCategoria.findViewById(R.id.categoria_destaque));
                    String valor = destaque.getText().toString();
                    String nomeCategoria = categoria.getText().toString();
                    url = "&atr=" + valor + "&atr_cat=" + nomeCategoria;
                }
            }
        }
        matriz += url;
        // A fresh load clears the notice state. Paging keeps it, so a page whose first row has the
        // same ord and range as the previous page's last row adds no notice.
        if (!tipo.equals("paginacao")) {
            aviso = "";
            last_tag_rang = "";
            last_star_printed = 0;
            last_item_printed = "0";
            last_ord_printed = "0";
            aviso = "";
            isRange = false;
            tipoFeed = "";
            range = "";
            isRange = false;
            isAvisoNormal = false;
        }
        return matriz;
    }

    @Override
    public void clicouNaAba(String aba) {
        if (aba.equals("recomendados")) {
            showRecomendados();
        } else if (aba.equals("proximos")) {
            showProximos();
        } else if (aba.equals("agenda")) {
            showAgendaDePromocoes();
        }
    }

    /**
     * The agenda tab clears the feed and tags, puts in a new header and loads from the promo
     * endpoint. With ordem set to "", matrix sends no ordem parameter.
     */
    private void showAgendaDePromocoes() {
        aba = "agenda";
        ordem = "";
        TAGS.clear();
        feeds.clear();
        feeds.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);
        mAdapter.notifyDataSetChanged();
        preparaAjaxPromocoes("", 0, false);
    }

    /**
     * The recommended tab uses ordem "top", so the response builds Recomendados rows and the
     * star-drop notice applies.
     */
    private void showRecomendados() {
        aba = "recomendados";
        ordem = "top";
        TAGS.clear();
        feeds.clear();
        feeds.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);
        mAdapter.notifyDataSetChanged();
        preparaAjax("", 0, false);
    }

    /**
     * The nearby tab uses ordem "last", so the response builds Proximo rows.
     */
    private void showProximos() {
        aba = "proximos";
        ordem = "last";
        TAGS.clear();
        feeds.clear();
        feeds.remove(filtro);
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);
        mAdapter.notifyDataSetChanged();
        preparaAjax("", 0, false);
    }

    @Override
    public void abrirMapa(String est_id, String nome, String dia) {
        Intent intent = new Intent(context, MapaEstabelecimento.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("id", est_id);
        bundle.putString("nome", nome);
        bundle.putString("dia_da_semana", dia);
        bundle.putString("hash", usuario.getHashWebservice());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void consultarWebService(int pos) {
        feeds.clear();
        TAGS.clear();
        mAdapter.notifyDataSetChanged();
        preparaAjax("", 0, false);
    }

    /**
     * Moves one day forward. chamarFeeds wraps the value into the range 1 to 7.
     */
    public void swipeTopoRight() {
        diaDaSemana = diaDaSemana + 1;
        chamarFeeds();
    }

    /**
     * Moves one day back. chamarFeeds wraps the value into the range 1 to 7.
     */
    public void swipeTopoLeft() {
        diaDaSemana = diaDaSemana - 1;
        chamarFeeds();
    }

    private void chamarFeeds() {
        // Wraps the day so that it stays between 1 and 7. For example, swiping right on day 7
        // gives 8, which becomes 1, and swiping left on day 1 gives 0, which becomes 7.
        if (diaDaSemana <= 0) {
            diaDaSemana = 7;
        } else if (diaDaSemana >= 8) {
            diaDaSemana = 1;
        }
        // Writing the day into the arguments lets setDiaDaSemana keep the swiped day when the
        // fragment resumes.
        if (getArguments() != null) {
            getArguments().putInt("diaDaSemana", diaDaSemana);
        }
        // The header is recoloured at once, while the reload is debounced below.
        corDiaDaSemanaTopo(diaDaSemana);
        start = new Date();
        // A cancelled Timer cannot schedule again, so a new one is created. Swipes less than DELAY
        // milliseconds apart cancel the earlier reload, and only the last day is requested.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                android.app.Activity activity = getActivity();
                // The timer thread may fire after the fragment has been detached, and then nothing
                // is requested.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requisitar();
                        // Ends the timer's thread after its single run.
                        timer.cancel();
                    }
                });
            }
        }, DELAY);
    }

    /**
     * Sets diaDaSemana as a side effect and then recolours the header views in the activity's
     * topoPadrao layout. That layout must exist, because it is used without a null check. The
     * local variables shadow the same-named fields, which stay unchanged.
     */
    private void corDiaDaSemanaTopo(int dia) {
        diaDaSemana = dia;
        CoresDinamicas.backgroundColorByHexString(diaDaSemana, getActivity());
        LinearLayout topoPadraoLayout = (LinearLayout) getActivity().findViewById(R.id.topoPadrao);
        TextViewCheckItOut texto_filtrar_em = (TextViewCheckItOut) topoPadraoLayout.findViewById(R.id.texto_filtrar_em);
        Toolbar toolbar = (Toolbar) topoPadraoLayout.findViewById(R.id.toolbar);
        ImageView icone_menu = (ImageView) topoPadraoLayout.findViewById(R.id.icone_menu);
        EditTextCheckItOut form_cidade = (EditTextCheckItOut) topoPadraoLayout.findViewById(R.id.form_cidade);
        EditTextCheckItOut form_busca = (EditTextCheckItOut) topoPadraoLayout.findViewById(R.id.form_busca);
        TextViewCheckItOut false_hint_localidade = (TextViewCheckItOut) topoPadraoLayout.findViewById(R.id.false_hint_localidade);
        TextViewCheckItOut false_hint_buscar = (TextViewCheckItOut) topoPadraoLayout.findViewById(R.id.false_hint_buscar);
        ImageView mapa_update = (ImageView) topoPadraoLayout.findViewById(R.id.mapa_update);
        ImageView icone_fechar_busca = (ImageView) topoPadraoLayout.findViewById(R.id.icone_fechar_busca);
        ImageView icone_seta_esquerda = (ImageView) topoPadraoLayout.findViewById(R.id.icone_seta_esquerda);
        ImageView icone_seta_direita = (ImageView) topoPadraoLayout.findViewById(R.id.icone_seta_direita);
        TextViewCheckItOut melhores_lugares_na = (TextViewCheckItOut) topoPadraoLayout.findViewById(R.id.melhores_lugares_na);
        TextViewCheckItOut nome_dia_semana = (TextViewCheckItOut) topoPadraoLayout.findViewById(R.id.nome_dia_semana);
        TableLayout swipw_dia = (TableLayout) topoPadraoLayout.findViewById(R.id.swipw_dia);
        ImageView icone_lupa_top = (ImageView) topoPadraoLayout.findViewById(R.id.icone_lupa_top);
        LinearLayout botao_ok = (LinearLayout) topoPadraoLayout.findViewById(R.id.botao_ok);
        LinearLayout aba_menu = (LinearLayout) topoPadraoLayout.findViewById(R.id.aba_menu);
        LinearLayout buscar_e_form_busca = (LinearLayout) topoPadraoLayout.findViewById(R.id.buscar_e_form_busca);
        // Header views are only recoloured while the fragment has a view, and each missing view is
        // skipped.
        if (getView() != null) {
            if (buscar_e_form_busca != null) {
                buscar_e_form_busca.setBackgroundColor(Color.RED);
            }
            if (texto_filtrar_em != null) {
                texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }
            if (icone_menu != null) {
                icone_menu.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
            }
            if (form_cidade != null) {
                form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                // The coloured border is the grandparent of the input field and must be a
                // LinearLayout, or the cast fails.
                LinearLayout borda = (LinearLayout) form_cidade.getParent().getParent();
                borda.setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));
            }
            if (form_busca != null) {
                form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                LinearLayout borda = (LinearLayout) form_busca.getParent().getParent();
                borda.setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));
            }
            if (false_hint_localidade != null) {
                false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                false_hint_localidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }
            if (false_hint_buscar != null) {
                false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                false_hint_buscar.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }
            if (toolbar != null) {
                toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
            }
            if (icone_seta_esquerda != null) {
                icone_seta_esquerda.setImageResource(CoresDinamicas.getIconeSetaVoltarPagDia(diaDaSemana));
            }
            if (icone_seta_direita != null) {
                icone_seta_direita.setImageResource(CoresDinamicas.getIconeSetaIrPagDia(diaDaSemana));
            }
            if (melhores_lugares_na != null) {
                melhores_lugares_na.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }
            if (nome_dia_semana != null) {
                nome_dia_semana.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                // The day name is a string resource picked by CompatibilidadeDia for the current
                // index.
                nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));
            }
            // The map icon is only recoloured when the day-swipe row is present in the header.
            if (swipw_dia != null) {
                if (mapa_update != null) {
                    mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(diaDaSemana));
                }
            }
            if (icone_fechar_busca != null) {
                icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(diaDaSemana));
            }
            if (icone_lupa_top != null) {
                icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            }
            if (botao_ok != null) {
                // botao_ok must contain both ok and icone_menu_ok, because they are used without
                // null checks.
                TextViewCheckItOut ok = (TextViewCheckItOut) botao_ok.findViewById(R.id.ok);
                ImageView icone_menu_ok = (ImageView) botao_ok.findViewById(R.id.icone_menu_ok);
                icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
                ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }
            LinearLayout menuLayout = (LinearLayout) getActivity().findViewById(R.id.aba_menu);
            if (menuLayout != null) {
                // The menu tab's background must be a GradientDrawable, or the cast throws. Its
                // colour is set to the day's tab colour.
                GradientDrawable bgShape = (GradientDrawable) menuLayout.getBackground();
                bgShape.setColor(CoresDinamicas.getCorAbaMenu(diaDaSemana));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) getActivity().getResources().getDimension(R.dimen.quinze_dp), ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // The field is null until onViewCreated binds it, so an early call skips the refresh
            // colours.
            if (mPullToRefreshView != null) {
                mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
                mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(diaDaSemana));
            }
        }
    }

    /**
     * Left empty: pull-to-refresh is handled by the SwipeRefreshLayout listener set in
     * onViewCreated.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Reloads the current tab and day from offset 0. TAGS is cleared here, and matrix then fills
     * it again from the menu selections before the request is sent.
     */
    public void requisitar() {
        start = new Date();
        TAGS.clear();
        feeds.clear();
        mAdapter.notifyItemRangeRemoved(0, feeds.size());
        filtro = new FiltroTopo();
        filtro.setTags(TAGS);
        filtro.setFiltro(aba);
        feeds.add(filtro);
        mAdapter.notifyDataSetChanged();
        preparaAjax("", 0, false);
    }

    /**
     * After the genre is unmarked in the submenu, matrix leaves it out of both the query and the
     * header tags.
     */
    public void requisitarAfterTag(String generoId) {
        desmarcaGeneroPorId(generoId);
        requisitar();
    }

    /**
     * Walks the letter groups of the genre submenu. Every matching genre row gets the tag "" and a
     * transparent background, and matrix only counts rows tagged "selecionado". Each LinearLayout
     * child must contain a genero_id view.
     */
    private void desmarcaGeneroPorId(String generoId) {
        ViewGroup view = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup itemLetra = (ViewGroup) view.getChildAt(i);
            for (int j = 0; j < itemLetra.getChildCount(); j++) {
                View itensPorlLetra = itemLetra.getChildAt(j);
                if (itensPorlLetra instanceof LinearLayout) {
                    String nomeTag = ((TextView) itensPorlLetra.findViewById(R.id.genero_id)).getText().toString();
                    if (nomeTag.equals(generoId)) {
                        itensPorlLetra.setTag("");
                        itensPorlLetra.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

}
