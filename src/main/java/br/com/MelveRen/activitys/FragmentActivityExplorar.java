/*
 * Runs an establishment search screen with a city picker. onCreate binds the views and reads the
 * intent extras. The location comes either from coordinates, which getCidadeId resolves to a city
 * through a Volley request to the webservice, or from the stored user profile. Both routes end in
 * setLocalidade, which resets the list and starts an AsyncTaskBuscar. That task fetches a page of
 * results with OkHttp and appends them to ESTABELECIMENTOS on the UI thread, and scrolling to the
 * bottom requests the next page from offset. Typing in the city field runs AsyncTaskBuscarLocal
 * against the Places autocomplete service, whose predictions go into the same list. Both text
 * fields share one debounce timer, and both tasks share callAsyncTask and the pagination counters.
 */
package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.ExplorarAdapter;
import br.com.MelveRen.activitys.adapters.LocalizacaoAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.File;
import java.io.IOException;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * The LocationListener callbacks send a fix to getCidadeId. desligarGPS unregisters this
     * instance from locationManager.
     */
    public class FragmentActivityExplorar extends CicloDeVidaActivity implements LocationListener {

        /**
         * onCreate sets these three fields, and tela, to this same activity. They stay null until
         * then.
         */
        private Context context = null;
        private Activity activity = null;
        private FragmentActivityExplorar fragmentContext = null;

        private ImageView img_nenhum_estabelecimento_encontrado = null;
        private LinearLayout criar_estabelecimento = null;
        private TableLayout sugestoes_busca = null;
        private LinearLayout resultado_busca = null;
        private ImageView icone_lupa_top = null;
        private Toolbar toolbar = null;
        private ImageView icone_voltar = null;
        private EditTextCheckItOut form_cidade = null;
        /**
         * onCreate binds it to the same view as form_busca.
         */
        private EditTextCheckItOut termo = null;
        private EditTextCheckItOut form_busca = null;
        private TextViewCheckItOut false_hint_localidade = null;
        private TextViewCheckItOut false_hint_buscar = null;
        private LinearLayout botao_voltar = null;

        private LinearLayoutManager layoutManagerBusca = null;
        private Usuario usuario = null;
        /**
         * Comes from CompatibilidadeDia.getIndexDiaToPHP and is handed to ExplorarAdapter as a
         * string.
         */
        private int diaDaSemana = 0;
        /**
         * A "paginacao" notice kept at the end of ESTABELECIMENTOS while a page loads. Every reset
         * replaces it with a new instance, and it is removed once a page that returned rows
         * arrives.
         */
        private AvisoAdapter avisoPaginacao = null;
        private AvisoBusca avisoPaginacaoBusca = null;
        /**
         * Gates the scroll listener together with loadingBusca. Both turn false when a scroll page
         * starts and true when resultadoDaBuscaAsyncTask finishes, so only one scroll page is in
         * flight. AsyncTaskBuscarLocal also clears this flag while city suggestions are shown.
         */
        private boolean isPaginarbusca = true;
        /**
         * Counts the establishment rows added since the last reset. Scroll paging needs it above
         * zero, and offset is set from it after each reply.
         */
        private int retornos = 0;
        boolean loadingBusca = true;
        /**
         * Counts the pages requested by scrolling. It resets with every new search or location.
         */
        private int quantPaginadasBusca = 0;
        private ExplorarAdapter adapterBusca = null;
        private AsyncTaskBuscar task = null;
        /**
         * Holds the newest OkHttp call started by either task. AsyncTaskBuscar applies a reply
         * only while its call is still this one, so a newer search or city lookup makes older
         * search replies be dropped.
         */
        private Call callAsyncTask = null;
        /**
         * Zeroed on each change to the search field and when a city lookup clears the list. It is
         * incremented for each row added, and together with retornos it decides the "not_result"
         * notice.
         */
        private int quantItensPaginacaoBusca = 0;
        /**
         * The stored city name, cut to LIMITE_CARACTERES_LOCALIDADE characters.
         */
        private String localAnterior = "";
        /**
         * Sent as the p parameter. After a first page of 10 rows it becomes 10, and the next
         * doInBackground raises it to 11 before building the URL, so p=11. At zero it is sent
         * unchanged.
         */
        private int offset = 0;

        private RecyclerView resultado_da_busca = null;
        private SwipeRefreshLayout mPullToRefreshView = null;

        private String LATITUDE_USER = "";
        private String LONGITUDE_USER = "";
        /**
         * The city name shown in form_cidade. It is written back whenever the field loses focus
         * while empty.
         */
        private String LOCAL = "";
        /**
         * Sent as cidade_id with every establishment search.
         */
        private String CIDADE_ID = "";

        /**
         * Applied to the stored city name in onCreate. A 40-character name keeps its first 35.
         */
        private final int LIMITE_CARACTERES_LOCALIDADE = 35;

        private ImageView mapa_update = null;
        private LinearLayout atualizaLocalUser = null;
        private LocationManager locationManager = null;
        /**
         * These three are written by initLocationService from the providers' current state.
         */
        private boolean isGPSEnabled;
        private boolean isNetworkEnabled;
        private boolean locationServiceAvailable;
        public Location location = null;
        private final boolean forceNetwork = false;
        /**
         * Created on the first getCidadeId call and reused afterwards.
         */
        private RequestQueue queue = null;

        /**
         * The list given to adapterBusca. It holds AvisoAdapter notices, EstabelecimentoBusca rows
         * and LocalizacaoGoogle predictions together. The code changes it on the UI thread and
         * then calls notifyDataSetChanged.
         */
        private ArrayList<Object> ESTABELECIMENTOS = new ArrayList<Object>();

        /**
         * Shared by both text watchers. Each change cancels it and builds a new Timer, so only the
         * last change within DELAY fires, and typing in one field also drops a pending lookup from
         * the other.
         */
        private Timer timer = new Timer();
        private Handler handler = new Handler();

        /**
         * Passed to LocalizacaoAdapter in showResultadoBusca. When it is not empty,
         * AsyncTaskBuscarLocal clears ESTABELECIMENTOS before its request.
         */
        ArrayList<Object> resultadoBusca = new ArrayList<Object>();
        private FragmentActivityExplorar tela = null;

        private LocalizacaoAdapter adapterLocalizacao = null;
        private AsyncTaskBuscarLocal taskLocal = null;
        /**
         * Debounce in milliseconds between the last keystroke and the request.
         */
        private final long DELAY = 700;

        /**
         * Coordinates, as strings, sent with each search. A latitude of "0" makes AsyncTaskBuscar
         * leave the coordinates out of the URL.
         */
        private String lat = "";
        private String lng = "";
        /**
         * These fields come from the intent extras and are passed to ExplorarAdapter when it is
         * built.
         */
        private boolean isRecomendacao = false;
        private String REC_ID = "";
        private String nomeReferenciaRecomendacao = "";
        private String termo_busca = "";
        private boolean isAbrindoTela = true;

        /**
         * Android creates activities through a public no-argument constructor.
         */
        public FragmentActivityExplorar(){
        }

        /**
         * Makes the suggest button in the activity layout visible and styles it for the current
         * day.
         */
        private void fragmentBotaoAdicionarEstabelecimento() {
            LinearLayout botaoSugerir = (LinearLayout) findViewById(R.id.criar_estabelecimentoB);
            botaoSugerir.setVisibility(View.VISIBLE);
            configBotaoSugerirEstabeecimento(botaoSugerir);
        }

        private void configBotaoSugerirEstabeecimento(LinearLayout botaoSugerir) {
            // The day index picks the gradient, the form background and the font color, so the
            // button matches the toolbar.
            botaoSugerir.setBackground(CoresDinamicas.getCorDegradeDoDia(CompatibilidadeDia.getIndexDia()));

            // View.findViewById also matches the view itself, so this resolves to botaoSugerir
            // when that view carries this id.
            LinearLayout criar_estabelecimentoB = (LinearLayout) botaoSugerir.findViewById(R.id.criar_estabelecimentoB);
            LinearLayout adicionar_estabelecimentoB = (LinearLayout) botaoSugerir.findViewById(R.id.adicionar_estabelecimentoB);
            adicionar_estabelecimentoB.setBackgroundResource(CoresDinamicas.pintarForm(CompatibilidadeDia.getIndexDia()));

            TextViewCheckItOut texto_adicionar_estabelecimentoB = (TextViewCheckItOut) botaoSugerir.findViewById(R.id.texto_adicionar_estabelecimentoB);
            texto_adicionar_estabelecimentoB.setTextColor(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));

            criar_estabelecimentoB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, FragmentActivityAdicionarEstabelecimento.class);
                    // SINGLE_TOP reuses the add screen when it is already on top, instead of
                    // stacking a second copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
            });
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before any findViewById. configurarIconesDoTopo below also
            // needs the toolbar, the form fields and the icons bound first.
            setContentView(R.layout.layout_fragment_activity_explorar);

            fragmentContext = this;
            context = this;
            activity = this;
            tela = this;

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            img_nenhum_estabelecimento_encontrado = (ImageView) findViewById(R.id.img_nenhum_estabelecimento_encontrado);
            criar_estabelecimento = (LinearLayout) findViewById(R.id.criar_estabelecimento);

            sugestoes_busca = (TableLayout) findViewById(R.id.sugestoes_busca);
            resultado_busca = (LinearLayout) findViewById(R.id.resultado_busca);

            mapa_update = (ImageView) findViewById(R.id.mapa_update);
            atualizaLocalUser = (LinearLayout) findViewById(R.id.atualizaLocalUser);

            icone_lupa_top = (ImageView) findViewById(R.id.icone_lupa_top);
            icone_voltar = (ImageView) findViewById(R.id.icone_voltar);
            form_cidade = (EditTextCheckItOut) findViewById(R.id.form_cidade);
            termo = (EditTextCheckItOut) findViewById(R.id.form_busca);
            form_busca = (EditTextCheckItOut) findViewById(R.id.form_busca);

            form_busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            false_hint_localidade = (TextViewCheckItOut) findViewById(R.id.false_hint_localidade);
            false_hint_buscar = (TextViewCheckItOut) findViewById(R.id.false_hint_buscar);
            botao_voltar = (LinearLayout) findViewById(R.id.botao_voltar);


            layoutManagerBusca = new LinearLayoutManager(this);
            usuario = new Usuario(this);
            usuario.loadSharedPreferences();

            resultado_da_busca = (RecyclerView) findViewById(R.id.resultado_da_busca);
            resultado_da_busca.setLayoutManager(layoutManagerBusca);

            // The footer fragment is looked up by the tag "RODAPE". When it is present, it marks
            // the "explorar" page.
            FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
            if (rodape != null) {
                rodape.selecionarPagina("explorar");
            }

            diaDaSemana = CompatibilidadeDia.getIndexDiaToPHP();

            // Colors the top bar for the current day index. It runs again below when extras exist.
            configurarIconesDoTopo(CompatibilidadeDia.getIndexDia());

            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();

                // Read here so the recommendation data reaches ExplorarAdapter when it is built
                // further down. The same two keys are read again later.
                isRecomendacao = extras.getBoolean("isRecomendacao", false);
                REC_ID = extras.getString("REC_ID", "");

                extras.getString("DIA_DA_SEMANA", String.valueOf(diaDaSemana));

                nomeReferenciaRecomendacao = extras.getString("nomeReferenciaRecomendacao", "");
                termo_busca = extras.getString("termo_busca", "");

                configurarIconesDoTopo(CompatibilidadeDia.getIndexDia());
            }

            // The list starts with only the loading notice, which the adapter shows until the
            // first reply.
            avisoPaginacao = new AvisoAdapter();
            avisoPaginacao.setTipoAviso("paginacao");
            ESTABELECIMENTOS.add(avisoPaginacao);

            if (resultado_da_busca != null) {
                resultado_da_busca.setLayoutManager(layoutManagerBusca);
                // Infinite scroll that requests the next page when the last item comes into view.
                resultado_da_busca.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (isPaginarbusca && retornos > 0) {

                            // This holds the first visible position and the next line holds the
                            // number of attached children. Their sum reaching the item count means
                            // the end is visible.
                            int visibleItemCount = ((LinearLayoutManager) resultado_da_busca.getLayoutManager()).findFirstVisibleItemPosition();
                            int pastVisiblesItems = layoutManagerBusca.getChildCount();
                            int totalItemCount = layoutManagerBusca.getItemCount();

                            if (loadingBusca) {
                                // Example: first visible 12, 8 children, 20 items gives 12 + 8 =
                                // 20 ≥ 20, so a page loads. With 15 items on screen and 5 below,
                                // it does not.
                                if ((pastVisiblesItems + visibleItemCount) >= totalItemCount) {
                                    // Only lists with more than four items page. Short result
                                    // lists never trigger a request.
                                    if (ESTABELECIMENTOS.size() > 4) {
                                        // Closes the gate before the request, so further scroll
                                        // events cannot start a second page.
                                        isPaginarbusca = false;
                                        loadingBusca = false;

                                        Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                        Log.d("...", "XXXXXXXXXXXXXXXXX PAGINAR XXXXXXXXXXXXXXXXX");
                                        Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

                                        Log.d("...", "PAGINAR O ADAPTER: " + quantPaginadasBusca);

                                        // Both branches show the button only once
                                        // quantPaginadasBusca is at least 1. Since it is
                                        // incremented only below, the button appears from the
                                        // second scroll page on.
                                        if (ESTABELECIMENTOS.size() <= 4) {
                                            if (quantPaginadasBusca >= 1) {
                                                fragmentBotaoAdicionarEstabelecimento();
                                            }
                                        } else {
                                            if (quantPaginadasBusca >= 1) {
                                                fragmentBotaoAdicionarEstabelecimento();
                                            }
                                        }

                                        // Removing and re-adding moves the loading notice after
                                        // the rows already shown.
                                        ESTABELECIMENTOS.remove(avisoPaginacao);
                                        avisoPaginacao = new AvisoAdapter();
                                        avisoPaginacao.setTipoAviso("paginacao");
                                        ESTABELECIMENTOS.add(avisoPaginacao);
                                        if (adapterBusca != null) {
                                            adapterBusca.notifyDataSetChanged();
                                        }

                                        quantPaginadasBusca++;
                                        // Uses the current term, city and coordinates. offset
                                        // keeps the value left by the last reply, so the server
                                        // returns the next rows. SERIAL_EXECUTOR runs these tasks
                                        // one after another.
                                        task = new AsyncTaskBuscar();
                                        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "" + form_busca.getText().toString(), CIDADE_ID, lat, lng);
                                    }
                                }
                            }
                        }
                    }
                });

                // Pull-to-refresh is colored for the current day, and its trigger distance comes
                // from Tela.getAlturaSwipe().
                mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
                mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
                mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));

                mPullToRefreshView.setDistanceToTriggerSync(Tela.getAlturaSwipe());

                // recarrega a busca do início
                mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reset runs 200 ms after the gesture, on the UI thread, through the
                        // view's handler.
                        mPullToRefreshView.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stop the refreshing indicator
                                        mPullToRefreshView.setRefreshing(false);

                                        // The pagination counters go back to zero and the list
                                        // holds only the notice, so the reply is treated as a
                                        // first page.
                                        ESTABELECIMENTOS.clear();

                                        quantPaginadasBusca = 0;
                                        offset = 0;
                                        retornos = 0;

                                        ESTABELECIMENTOS.remove(avisoPaginacao);
                                        avisoPaginacao = new AvisoAdapter();
                                        avisoPaginacao.setTipoAviso("paginacao");
                                        ESTABELECIMENTOS.add(avisoPaginacao);

                                        // adapterBusca is set further down in onCreate, before any
                                        // refresh gesture can fire.
                                        adapterBusca.notifyDataSetChanged();

                                        task = new AsyncTaskBuscar();
                                        // The refresh searches with an empty term, keeping the
                                        // current city and coordinates.
                                        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "", CIDADE_ID, lat, lng);
                                    }
                                },
                                200
                        );
                    }
                });

                // ESTABELECIMENTOS is passed in, and the code later mutates that list and calls
                // notifyDataSetChanged to show changes.
                adapterBusca = new ExplorarAdapter(isRecomendacao, REC_ID, nomeReferenciaRecomendacao, ESTABELECIMENTOS, activity, String.valueOf(diaDaSemana), this);
                resultado_da_busca.setAdapter(adapterBusca);

                // Without extras, neither branch runs here, so no search starts until the user
                // types, taps locate, or refreshes.
                if (intent.getExtras() != null) {
                    Bundle extras = intent.getExtras();

                    isRecomendacao = extras.getBoolean("isRecomendacao", false);
                    REC_ID = extras.getString("REC_ID", "");

                    lat = extras.getString("lat", "");
                    lng = extras.getString("lng", "");

                    LOCAL = extras.getString("local", "");

                    // When "lng" is present, "lat" must parse as a number, since Double.valueOf
                    // throws otherwise. The city is then resolved from these coordinates.
                    if (!lng.isEmpty()) {
                        Log.d("...", "getCidadeId() 1");
                        getCidadeId(Double.valueOf(lat), Double.valueOf(lng), true);
                    }else{
                        // Otherwise the stored profile supplies the city, its id and its
                        // coordinates, and the search starts straight away without a lookup.
                        localAnterior = Texto.limitarCaracteres(usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE);

                        LATITUDE_USER = usuario.getLatitude();
                        LONGITUDE_USER = usuario.getLongitude();
                        LOCAL = localAnterior;
                        CIDADE_ID = usuario.getCidadeId();

                        lat = LATITUDE_USER;
                        lng = LONGITUDE_USER;

                        Log.d("...", "setLocalidade() 1");
                        setLocalidade(true, LATITUDE_USER, LONGITUDE_USER, LOCAL, CIDADE_ID);
                    }
                }

                botao_voltar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                // A tap asks for one location fix and shows the GPS notice when both providers are
                // off.
                atualizaLocalUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initLocationService(context, true);
                    }
                });

                form_cidade.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                        // Only what the user types looks places up; setLocalidade clears the
                        // focus before it writes the chosen city.
                        if (form_cidade.hasFocus()) {
                            impOnTextChangedLocalidade(s, start, before, count);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Debounced search: each change schedules a run DELAY ms later and replaces any
                // pending one.
                form_busca.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(final Editable s) {
                        // A new AsyncTask is needed for each change because an instance can
                        // execute only once. The timer runs the instance captured here.
                        task = new AsyncTaskBuscar();
                        final AsyncTaskBuscar taskBusca = task;

                        try {
                            quantItensPaginacaoBusca = 0;

                            // A cancelled Timer cannot be reused, so a new one is built before
                            // scheduling.
                            timer.cancel();
                            timer = new Timer();
                            timer.schedule(
                                    new TimerTask() {
                                        @Override
                                        public void run() {
                                            // s is the live Editable, read when the timer fires,
                                            // so it holds the text at that moment. "piz" (3
                                            // characters) searches, "pi" does not.
                                            if (s.length() > 2) {
                                                // The TimerTask runs on the timer thread, so the
                                                // list and adapter are only touched inside
                                                // runOnUiThread.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ESTABELECIMENTOS.clear();
                                                        // LIMPA A PAGINAÇÃO
                                                        quantPaginadasBusca = 0;
                                                        offset = 0;
                                                        retornos = 0;

                                                        ESTABELECIMENTOS.clear();

                                                        ESTABELECIMENTOS.remove(avisoPaginacao);
                                                        avisoPaginacao = new AvisoAdapter();
                                                        avisoPaginacao.setTipoAviso("paginacao");
                                                        ESTABELECIMENTOS.add(avisoPaginacao);

                                                        adapterBusca.notifyDataSetChanged();
                                                        // AsyncTaskBuscar turns the first argument into a
                                                        // string before encoding it.
                                                        taskBusca.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s, CIDADE_ID, lat, lng);
                                                    }
                                                });
                                            } else {
                                                // Cancelling a task that never started only keeps it
                                                // from ever running.
                                                taskBusca.cancel(true);
                                            }
                                        }
                                    },
                                    DELAY
                            );
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Clearing the text on focus fires the city watcher with an empty value.
                        // That cancels the shared timer, and the scheduled run then does nothing.
                        if (hasFocus) {
                            form_cidade.setText("");
                            if (form_busca.getText().length() <= 0) {
                                form_busca.setHint(getResources().getString(R.string.oq_deseja_procurar));
                            }
                        } else {
                            // When the field is left empty, the last chosen city is restored. The
                            // watcher ignores this write because the field no longer has focus.
                            if (form_cidade.getText().length() <= 0) {
                                form_cidade.setText(LOCAL);
                            }
                        }
                    }
                });

                form_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // The hint is blanked while typing and restored when focus leaves.
                            form_busca.setHint(" ");
                        } else {
                            // Clearing the term on focus loss fires afterTextChanged. Its empty
                            // value drops any pending debounced search, and its own run only
                            // cancels.
                            form_busca.setText("");
                            if (form_busca.getText().length() <= 0) {
                                form_busca.setHint(getResources().getString(R.string.oq_deseja_procurar));
                            }
                        }
                    }
                });

                form_cidade.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (form_cidade.getText().length() > 0) {
                            String local = form_cidade.getText().toString();
                            // Writing the same text back fires the field's text watcher again. For
                            // the city field, that lookup runs only while the field has focus.
                            form_cidade.setText(local);
                        }
                        // Returning true marks the editor action as handled, so the keyboard's
                        // default action is not performed.
                        return true;
                    }
                });

                form_busca.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (form_busca.getText().length() > 0) {
                            String busca = form_busca.getText().toString();
                            // Rewriting the term restarts the search debounce, so pressing the
                            // action key searches after DELAY.
                            form_busca.setText(busca);
                        }
                        return true;
                    }
                });

                if (termo_busca.length() > 0) {
                    // Setting the term from the extras goes through the watcher, so it searches
                    // after DELAY when it has more than two characters.
                    form_busca.setText(termo_busca);
                }
            }
        }

        private void impOnTextChangedLocalidade(final CharSequence s, int start, int before, int count) {
            // Created on every change because an AsyncTask instance runs only once. The timer runs
            // this change's own task, as a later change replaces taskLocal.
            taskLocal = new AsyncTaskBuscarLocal();
            final AsyncTaskBuscarLocal taskBuscaLocal = taskLocal;
            try {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Needs at least three characters, like the search field. Shorter
                                // input cancels the captured task instead.
                                if (s.length() > 2) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Results are cleared so the predictions replace the
                                            // establishments in the same list.
                                            ESTABELECIMENTOS.clear();

                                            if (avisoPaginacaoBusca != null) {
                                                ESTABELECIMENTOS.remove(avisoPaginacaoBusca);
                                            }

                                            ESTABELECIMENTOS.remove(avisoPaginacao);
                                            avisoPaginacao = new AvisoAdapter();
                                            avisoPaginacao.setTipoAviso("paginacao");
                                            ESTABELECIMENTOS.add(avisoPaginacao);
                                            adapterBusca.notifyDataSetChanged();
                                            // AsyncTaskBuscarLocal reads only the text and the two
                                            // coordinates from these arguments.
                                            taskBuscaLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s, CIDADE_ID, lat, lng);
                                        }
                                    });
                                } else {
                                    taskBuscaLocal.cancel(true);
                                }
                            }
                        },
                        DELAY
                );
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        private void initLocationService(Context c, boolean mostrarAviso) {
            // On Android 6 and later, permission is requested only when both fine and coarse
            // location are missing. The method returns right after asking.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 222);
                return;
            } else {
                try {
                    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                    isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    // With both providers off, no fix is requested. The GPS notice is shown only
                    // when mostrarAviso is true.
                    if (!isNetworkEnabled && !isGPSEnabled) {
                        this.locationServiceAvailable = false;
                        if (mostrarAviso) {
                            new AvisoGPS(activity).show();
                        }
                    } else {
                        // The hint says that locating is in progress until setLocalidade writes
                        // the city.
                        form_cidade.setHint(getResources().getString(R.string.localizando));
                        form_cidade.setHintTextColor(getResources().getColor(R.color.branco));
                        this.locationServiceAvailable = true;

                        // Stops any earlier SmartLocation request, so only one fix is pending at a
                        // time.
                        SmartLocation.with(c).location().stop();

                        SmartLocation.with(c).location()
                                .oneFix()
                                .start(new OnLocationUpdatedListener() {

                                    @Override
                                    public void onLocationUpdated(Location location) {
                                        Log.d("...", "getCidadeId() 2");
                                        // The fix is resolved to a city, which starts a new search
                                        // with isAberturaDaTela false.
                                        getCidadeId(location.getLatitude(), location.getLongitude(), false);
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Any failure while reading the providers or starting the fix empties the city
                    // field.
                    form_cidade.setText("");
                    e.printStackTrace();
                }
            }
        }

        /**
         * On the UI thread, builds a LocalizacaoAdapter over resultadoBusca and leaves
         * adapterBusca on the list. For type "google", it hides the top suggestions table when
         * that view exists.
         */
        private void showResultadoBusca(final String tipo) {
            runOnUiThread((new Runnable() {
                public void run() {
                    adapterLocalizacao = new LocalizacaoAdapter(tela, context, resultadoBusca);
                    resultado_da_busca.setAdapter(adapterBusca);

                    if (tipo.equals("google")) {
                        TableLayout sugestoes_busca_topo = (TableLayout) resultado_busca.findViewById(R.id.sugestoes_busca_topo);

                        if (sugestoes_busca_topo != null) {
                            sugestoes_busca_topo.setVisibility(View.GONE);
                        }
                    }
                }
            }));
        }

        /**
         * Resets pagination and runs a new search with the current term at the given coordinates,
         * in the given city. A null or empty local keeps the previous LOCAL. Coordinates arrive as
         * strings.
         */
        public void setLocalidade(final boolean isAberturaDaTela, final String latitude, final String longitude, final String local, final String cidadeId) {
            Log.d("...", "setLocalidade() 2: " + isAberturaDaTela);

            if (local != null && !local.isEmpty()) {
                LOCAL = local;
            }
            // The city id is always replaced, even with null or empty, unlike LOCAL.
            CIDADE_ID = cidadeId;

            Log.d("...", "loc - LATITUDE_USER: " + LATITUDE_USER + " LONGITUDE_USER: " + LONGITUDE_USER + " LOCAL: " + LOCAL + " latitude: " + latitude + " longitude: " + longitude + " local: " + local + " CIDADE_ID: " + cidadeId);

            // The UI work runs on the UI thread, so callers on other threads can call this.
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("...", "isAberturaDaTela isAberturaDaTela 1: " + isAberturaDaTela);
                    task = new AsyncTaskBuscar();

                    // The focus is cleared before LOCAL is written, so the city watcher does not
                    // look the chosen city up again.
                    form_cidade.setText("");
                    form_cidade.clearFocus();
                    form_cidade.setText(LOCAL);
                    form_cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                    // Resets the list and pagination as for a new first page, with the loading
                    // notice as the only item.
                    ESTABELECIMENTOS.clear();
                    // LIMPA A PAGINAÇÃO
                    quantPaginadasBusca = 0;
                    offset = 0;
                    retornos = 0;

                    ESTABELECIMENTOS.remove(avisoPaginacao);
                    avisoPaginacao = new AvisoAdapter();
                    avisoPaginacao.setTipoAviso("paginacao");
                    ESTABELECIMENTOS.add(avisoPaginacao);

                    adapterBusca.notifyDataSetChanged();

                    // The given strings become the coordinates for this and every later search or
                    // page.
                    lat = latitude;
                    lng = longitude;

                    // The search sends the city id given here.
                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString(), CIDADE_ID, lat, lng);
                }
            });
        }

        /**
         * Appends one EstabelecimentoBusca per element. retornos grows before the fields are read,
         * and getString throws JSONException on any missing required key. Example: with three
         * elements where the second lacks "nome", the loop stops with retornos up by 2 and one row
         * added.
         */
        private void preencherEstabelecimento(JSONArray estabelecimento) throws JSONException {
            for (int i = 0; i < estabelecimento.length(); i++) {//RETORNO DE UMA UNICA BUSCA
                retornos++;
                JSONObject object = estabelecimento.getJSONObject(i);

                EstabelecimentoBusca estabelecimentoObj = new EstabelecimentoBusca();

                // The day stored on each row is today's CompatibilidadeDia.getIndexDia(), not the
                // diaDaSemana field.
                estabelecimentoObj.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));

                estabelecimentoObj.setDistance(object.getString("distance_format"));
                estabelecimentoObj.setEstabelecimentoId(object.getString("estabelecimento_id"));
                estabelecimentoObj.setCategoriaId(object.getString("categoria_id"));
                estabelecimentoObj.setTipoId(object.getString("tipo_id"));
                estabelecimentoObj.setDistanceFormat(object.getString("distance_format"));
                estabelecimentoObj.setType(object.getString("type"));
                estabelecimentoObj.setEndereco(object.getString("endereco"));

                // "endereco_formatado_sem_cidade" and "nivel" are optional. Every other key read
                // here must be present.
                if (object.has("endereco_formatado_sem_cidade")) {
                    Log.d("...", "endereco_formatado_sem_cidade: " + object.getString("endereco_formatado_sem_cidade"));
                    estabelecimentoObj.setEnderecoFormatadoSemCidade(object.getString("endereco_formatado_sem_cidade"));
                }

                estabelecimentoObj.setFaixa(object.getString("faixa"));
                estabelecimentoObj.setCategoria(object.getString("categoria"));
                estabelecimentoObj.setImg(object.getString("img"));
                estabelecimentoObj.setNome(object.getString("nome"));
                estabelecimentoObj.setBairro(object.getString("bairro"));
                estabelecimentoObj.setCidade(object.getString("cidade"));
                estabelecimentoObj.setStars(object.getString("stars"));
                estabelecimentoObj.setStarsDay(object.getString("starsDay"));
                estabelecimentoObj.setQuantCheckpoints(object.getString("quant_checkpoints"));
                estabelecimentoObj.setFila(object.getString("fila"));
                estabelecimentoObj.setTipo(object.getString("tipo"));

                estabelecimentoObj.setStarsDia(object.getString("stars_dia"));

                estabelecimentoObj.setAttr1(object.getString("attr1"));
                estabelecimentoObj.setAttr2(object.getString("attr2"));
                estabelecimentoObj.setAttr3(object.getString("attr3"));
                estabelecimentoObj.setAttr4(object.getString("attr4"));

                estabelecimentoObj.setAttrNome1(object.getString("attrNome1"));
                estabelecimentoObj.setAttrNome2(object.getString("attrNome2"));
                estabelecimentoObj.setAttrNome3(object.getString("attrNome3"));
                estabelecimentoObj.setAttrNome4(object.getString("attrNome4"));

                estabelecimentoObj.setGrupo1(object.getString("grupo1"));
                estabelecimentoObj.setGrupo2(object.getString("grupo2"));
                estabelecimentoObj.setGrupo3(object.getString("grupo3"));
                estabelecimentoObj.setGrupo4(object.getString("grupo4"));

                estabelecimentoObj.setCor1(object.getString("cor1"));
                estabelecimentoObj.setCor2(object.getString("cor2"));
                estabelecimentoObj.setCor3(object.getString("cor3"));
                estabelecimentoObj.setCor4(object.getString("cor4"));

                estabelecimentoObj.setFila(object.getString("fila"));

                if (object.has("nivel")) {
                    estabelecimentoObj.setNivelUsuario(object.getString("nivel"));
                }

                // Counts rows for this search, and resultadoDaBuscaAsyncTask uses it with retornos
                // to decide the empty notice.
                quantItensPaginacaoBusca = quantItensPaginacaoBusca + 1;
                ESTABELECIMENTOS.add(estabelecimentoObj);
            }
        }

        /**
         * Needs the toolbar, both form fields and the three icons bound first. Each form field's
         * grandparent must be a LinearLayout, or the casts below throw.
         */
        private void configurarIconesDoTopo(int diaDaSemana) {
            CoresDinamicas.backgroundColorByHexString(diaDaSemana, activity);

            toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
            form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            icone_voltar.setImageResource(CoresDinamicas.getIconeSetaVoltar(diaDaSemana));
            icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(diaDaSemana));
            ((LinearLayout) form_cidade.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));
            ((LinearLayout) form_busca.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));

            form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            // The search hint is set last so it shows the default text after the colors change.
            form_busca.setHint(getResources().getString(R.string.oq_deseja_procurar));
        }

        @Override
        public void onLocationChanged(Location location) {
            // Listening stops on the first fix, so each registration yields one city lookup.
            desligarGPS();
            Log.d("...", "getCidadeId() 3");
            getCidadeId(location.getLatitude(), location.getLongitude(), false);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        /**
         * Resolves coordinates to a city through the webservice. Only a reply with "id" updates
         * lat, lng and the search. Errors go to Network.BasicNetworkPerformRequest. The request
         * queue is created on the first call and reused afterwards.
         */
        public void getCidadeId(final double latitude, final double longitude, final boolean isAberturaDaTela) {
            // The queue is kept so later lookups reuse it.
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            if (queue != null) {

                try {
                    Usuario usuario = new Usuario(context);
                    // Builds the lookup URL from the coordinates and the user's webservice hash.
                    String url0 = Path.getEnderecoWebservice() + "/ajax/get_local_cidade?lat=" + latitude + "&lng=" + longitude + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();
                    URL url1 = new URL(url0);
                    // The seven-argument URI constructor percent-encodes characters that are
                    // illegal in the path and the query before the request is built.
                    URL url2 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef()).toURL();
                    Log.d("...", "get_local_cidade url: " + url2.getPath());

                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET, url2.toString(), new JSONObject(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject result) {
                                    // Volley delivers this on the main thread. A reply without
                                    // "id" leaves lat, lng and the search unchanged.
                                    if (result.has("id")) {
                                        try {
                                            lat = String.valueOf(latitude);
                                            lng = String.valueOf(longitude);
                                            Log.d("...", "setLocalidade() 3: " + isAberturaDaTela);
                                            // Both "cidade" and "id" must be present. A missing
                                            // "cidade" throws JSONException and nothing changes.
                                            setLocalidade(isAberturaDaTela, lat, lng, result.getString("cidade"), result.getString("id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Network.BasicNetworkPerformRequest(error);
                        }
                    });

                    // The tag lets pending lookups be cancelled as a group through
                    // RequestQueue.cancelAll.
                    jsonObjReq.setTag("get_local_cidade");
                    jsonObjReq.setRetryPolicy(Network.timeOutConexao());
                    queue.add(jsonObjReq);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void desligarGPS() {
            try {
                if (locationManager != null) {
                    // Removes this activity as a LocationListener. It does nothing before
                    // initLocationService has set locationManager.
                    locationManager.removeUpdates(this);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                Toast.makeText(activity, getResources().getString(R.string.voce_nao_deu_todas_as_permissoes_necessarias), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Takes four arguments in order: term, city id, latitude, longitude. doInBackground only
         * enqueues the call and returns, and the reply is handled on an OkHttp thread.
         */
        public class AsyncTaskBuscar extends AsyncTask<CharSequence, String, Void> {
            File httpCacheDirectory = Sistema.getOutputMediaFileCache(activity);
            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            Cache cache = new Cache(httpCacheDirectory, cacheSize);

            @Override
            protected Void doInBackground(final CharSequence... params) {
                // The user object loaded in onCreate supplies the hash sent with every search.
                String hashWebservice = usuario.getHashWebservice();

                String url0 = "";
                URL url1 = null;
                URL url2 = null;


                try {
                    // A non-zero offset is raised by one before the request, so the page after 10
                    // rows asks for p=11. A first page keeps p=0.
                    if (offset > 0) {
                        offset = offset + 1;
                    }

                    // A latitude of "0" sends the search without coordinates. Any other value adds
                    // lat and lng.
                    if (!params[2].equals("0")) {
                        url0 = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id=" + params[1] + "&callback=resultBusca&tipo=es&termo=" + Uri.encode(params[0].toString()) + "&m=true&p=" + offset + "&result=jsonp&json=normal&hash=" + hashWebservice + "&lat=" + params[2] + "&lng=" + params[3] + "&x=7";
                    } else {
                        url0 = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id=" + params[1] + "&callback=resultBusca&tipo=es&termo=" + Uri.encode(params[0].toString()) + "&m=true&p=" + offset + "&result=jsonp&json=normal&hash=" + hashWebservice;
                    }

                    url1 = new URL(url0);
                    // The multi-argument URI constructor percent-encodes characters that are
                    // illegal in the path. The query, whose term is already encoded, is kept as built.
                    url2 = new URL(new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), null, null).toString() + "?" + url1.getQuery());

                    Log.d("...", "/busca/conteudo url url url url: " + url2.getPath());

                    // Each search builds its own client, and every timeout is five minutes.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(5, TimeUnit.MINUTES)
                            .writeTimeout(5, TimeUnit.MINUTES)
                            .readTimeout(5, TimeUnit.MINUTES);
                    OkHttpClient client = builder.build();

                    Request request = new Request.Builder()
                            .url(url2)
                            .build();

                    // Written from this background thread. The response handler compares against
                    // it to drop stale replies.
                    callAsyncTask = client.newCall(request);
                    callAsyncTask.enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            try {
                                // The body is read once, and an empty body is ignored.
                                String res = response.body().string().toString();
                                if (!res.isEmpty()) {
                                    Log.d("...", "res: " + res);
                                    JSONObject json = new JSONObject(res);
                                    // Only replies with a "data" key reach the list. Any other
                                    // reply leaves the loading notice and the paging flags as they
                                    // were.
                                    if (json.has("data")) {
                                        try {
                                            if (callAsyncTask != call) {
                                                return;
                                            }
                                            resultadoDaBuscaAsyncTask(json, "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return null;
            }

            /**
             * Applies one page on the UI thread. Data arrives nested as strings: "data" holds
             * "result", which holds the "es" array, and each level is parsed in turn.
             */
            private void resultadoDaBuscaAsyncTask(final JSONObject response, final String pesquisa) {
                if (response != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = new JSONObject(response.getString("data"));
                                JSONObject result = new JSONObject(data.getString("result"));

                                JSONArray estabelecimentos = new JSONArray(result.getString("es"));

                                // A first page clears the list, including the loading notice.
                                // Later pages append after the rows already shown.
                                if (offset <= 0) {
                                    ESTABELECIMENTOS.clear();
                                    adapterBusca.notifyDataSetChanged();
                                }

                                if (estabelecimentos.length() > 0) {
                                    preencherEstabelecimento(estabelecimentos);
                                }

                                // When no row has been added at all, the counters reset and the
                                // list shows only a "not_result" notice.
                                if (retornos <= 0 && quantItensPaginacaoBusca <= 0) {
                                    ESTABELECIMENTOS.clear();

                                    // LIMPA A PAGINAÇÃO
                                    quantPaginadasBusca = 0;
                                    offset = 0;
                                    retornos = 0;

                                    AvisoAdapter avisoAdapter = new AvisoAdapter();
                                    avisoAdapter.setTipoAviso("not_result");
                                    ESTABELECIMENTOS.add(avisoAdapter);
                                } else {
                                    // Otherwise the loading notice goes away, leaving the rows.
                                    ESTABELECIMENTOS.remove(avisoPaginacao);
                                }

                                // A second notice, with a fixed message, is added when
                                // "not_result" is non-empty, or when suggestions are flagged, "es"
                                // is empty and "vc_quis_dizer" is empty.
                                if (!data.getString("not_result").equals("") || (data.getString("result_sugestions").equals("1") && estabelecimentos.length() == 0 && data.getString("vc_quis_dizer").equals(""))) {
                                    AvisoAdapter avisoAdapter = new AvisoAdapter();
                                    avisoAdapter.setAviso("");
                                    avisoAdapter.setTipoAviso("not_result");
                                    avisoAdapter.setAviso(getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                                    ESTABELECIMENTOS.add(avisoAdapter);
                                }

                                // The next page starts from the rows received so far. Example: 10
                                // then 8 rows give offset 10 and then 18.
                                offset = retornos;
                                adapterBusca.notifyDataSetChanged();
                                // Reopens the scroll gate for the next page.
                                isPaginarbusca = true;
                                loadingBusca = true;
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        /**
         * Looks up place predictions for the typed city text and puts them into ESTABELECIMENTOS
         * for the user to pick.
         */
        public class AsyncTaskBuscarLocal extends AsyncTask<CharSequence, String, Void> {

            @Override
            protected Void doInBackground(CharSequence... params) {

                final CharSequence s = params[0];

                try {
                    // Stops scroll paging while the list holds predictions.
                    isPaginarbusca = false;
                    String latu, lngu;
                    // The given coordinates are used when both are non-empty. Otherwise the stored
                    // user coordinates bias the predictions.
                    if (params[2] != null && params[3] != null && params[2].length() > 0 && params[3].length() > 0) {
                        latu = String.valueOf(params[2]);
                        lngu = String.valueOf(params[3]);
                    } else {
                        latu = usuario.getLatitude();
                        lngu = usuario.getLongitude();
                    }

                    // The typed text is encoded for the query, and the service is asked only for
                    // geocode types near latu,lngu.
                    String input = "input=" + Uri.encode(s.toString());
                    String types = "&types=geocode";
                    String sensor = "&sensor=true";
                    String key = "&key=YOUR_GOOGLE_PLACES_API_KEY";
                    String location = "&location=" + latu + "," + lngu;
                    String url = Path.getEnderecoGoogle() + "/maps/api/place/autocomplete/json?" + input + types + sensor + key + location;
                    URL urlA = new URL(url);
                    // The URI step percent-encodes characters that are illegal in the path. The
                    // query, whose input is already encoded, is kept as built.
                    URL urlB = new URL(new URI(urlA.getProtocol(), urlA.getUserInfo(), urlA.getHost(), urlA.getPort(), urlA.getPath(), null, null).toString() + "?" + urlA.getQuery());

                    // When resultadoBusca holds items, the list and row count are cleared on the
                    // UI thread before the request.
                    if (resultadoBusca.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ESTABELECIMENTOS.clear();
                                quantItensPaginacaoBusca = 0;
                                adapterBusca.notifyDataSetChanged();
                            }
                        });
                    }


                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(5, TimeUnit.MINUTES)
                            .readTimeout(5, TimeUnit.MINUTES);

                    OkHttpClient client = builder.build();
                    Log.d("...", "url: " + urlB.getPath());
                    okhttp3.Request request = new okhttp3.Request.Builder()
                            .url(urlB)
                            .build();

                    // Replacing callAsyncTask makes any establishment reply still in flight be
                    // dropped when it arrives.
                    callAsyncTask = client.newCall(request);
                    callAsyncTask.enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            // A non-success reply is logged and closed. A successful body is
                            // parsed on the UI thread.
                            if (response.isSuccessful()) {
                                final String res = response.body().string().toString();
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject json = new JSONObject(res);
                                                cidadesRetornadasPeloGoogle(json);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("...", "o Google não retornou nada");
                                response.close();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }


            private void cidadesRetornadasPeloGoogle(final JSONObject json) {
                // An object with no keys is ignored. Otherwise the work runs on the UI thread.
                if (json.length() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray predictions = null;

                            // A reply without "predictions" changes nothing.
                            if (json.has("predictions")) {
                                try {
                                    predictions = json.getJSONArray("predictions");

                                    // Each prediction needs "description", "id" and "place_id". A
                                    // missing one throws and stops the loop, keeping the
                                    // predictions already added.
                                    for (int i = 0; i < predictions.length(); i++) {
                                        JSONObject jsonLocal = predictions.getJSONObject(i);

                                        final LocalizacaoGoogle localizacaoGoogle = new LocalizacaoGoogle();

                                        localizacaoGoogle.setDescription(jsonLocal.getString("description"));
                                        localizacaoGoogle.setId(jsonLocal.getString("id"));
                                        localizacaoGoogle.setPlaceId(jsonLocal.getString("place_id"));

                                        ESTABELECIMENTOS.add(localizacaoGoogle);
                                    }

                                    // No predictions resets the counters and shows a
                                    // "not_result_localizacao" notice.
                                    if (predictions.length() <= 0) {
                                        ESTABELECIMENTOS.clear();

                                        // LIMPA A PAGINAÇÃO
                                        quantPaginadasBusca = 0;
                                        offset = 0;
                                        retornos = 0;

                                        AvisoAdapter avisoAdapter = new AvisoAdapter();
                                        avisoAdapter.setTipoAviso("not_result_localizacao");
                                        avisoAdapter.setAviso(getResources().getString(R.string.nao_localizamos_sua_regiao));
                                        ESTABELECIMENTOS.add(avisoAdapter);
                                        adapterBusca.notifyDataSetChanged();
                                    } else {
                                        // With predictions, only the loading notice is removed.
                                        ESTABELECIMENTOS.remove(avisoPaginacao);
                                    }

                                    // retornos counts only establishment rows, so after a city
                                    // lookup that reset it, offset is zero.
                                    offset = retornos;
                                    adapterBusca.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Only delegates to the superclass.
         */
        @Override
        public void finish(){
            super.finish();
        }
    }
