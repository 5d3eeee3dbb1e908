/*
 * Builds the top bar shared by many screens and runs the establishment and city search typed into
 * it. onViewCreated reads the arguments written by a newInstance overload and hides the optional
 * controls through configurarIconesDoTopo. It then paints the bar with the colours of the day
 * index and calls the ativar method chosen by the host activity's class to show that screen's
 * buttons. Keystrokes in form_busca and form_cidade are debounced by one shared Timer and start
 * AsyncTaskBuscar or AsyncTaskBuscarLocal, whose OkHttp callbacks hand JSON to the main thread,
 * where rows are appended to resultadoBusca, the list the host's RecyclerView adapter reads.
 * Paging state lives in quantItensPaginacaoBusca, retornos, loadingBusca and isPaginarbusca, and
 * several fields are static, so every FragmentTopo in the process shares them. onAttach must run
 * before onViewCreated because it creates the Usuario that supplies the city, coordinates and hash
 * used by the forms and requests.
 */
package br.com.MelveRen.activitys.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.SugestaoTopo;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityAdicionarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityAtualizarDados;
import br.com.MelveRen.activitys.FragmentActivityConfiguracoes;
import br.com.MelveRen.activitys.FragmentActivityConvidarPromocao;
import br.com.MelveRen.activitys.FragmentActivityDetalhesEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEditarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEndereco;
import br.com.MelveRen.activitys.FragmentActivityEsComprados;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.activitys.FragmentActivityFavoritos;
import br.com.MelveRen.activitys.FragmentActivityFeedsPosts;
import br.com.MelveRen.activitys.FragmentActivityGaleria;
import br.com.MelveRen.activitys.FragmentActivityMedalhas;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.activitys.FragmentActivityPoliticaDePrivacidade;
import br.com.MelveRen.activitys.FragmentActivityPosts;
import br.com.MelveRen.activitys.FragmentActivityReferencias;
import br.com.MelveRen.activitys.FragmentActivityTermoDeUso;
import br.com.MelveRen.activitys.adapters.BuscaAdapter;
import br.com.MelveRen.activitys.custom.MenuGeral;
import br.com.MelveRen.activitys.utils.ConfigYaYaaLocationManager;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentBotaoAdicionarEstablecimento;
import br.com.MelveRen.utils.CacheRequest;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.Texto;
import br.com.MelveRen.utils.activity.Geolocalizacao;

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
 * Acts as the platform LocationListener: its onLocationChanged stops those updates through
 * desligarGPS and, when tipoUsoGps is "usuario", passes the fix to Geolocalizacao.setLocalCidade.
 * initLocationService asks a separate location library for a fix, and that library reports to its
 * own listener.
 */
public class FragmentTopo extends Fragment implements LocationListener {
    /**
     * Set by initLocationService: false when neither the GPS nor the network provider is enabled,
     * true otherwise.
     */
    private boolean locationServiceAvailable;
    private LinearLayout botao_busca = null;
    /**
     * GPS Variables
     */
    // flag for GPS Status
    private boolean isGPSEnabled;
    // flag for network status
    private boolean isNetworkEnabled;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 0;
    // Declaring a Location Manager
    private static LocationManager locationManager;
    //usuario ou estabelecimento
    private String tipoUsoGps = "usuario";
    /**
     * Location
     */
    public double latitude;
    /**
     * longitude, like latitude above, is set to 0.0 by initLocationService before a new fix is
     * requested.
     */
    public double longitude;
    /**
     * Coordinates of the latest fix delivered by the location library's listener in
     * initLocationService.
     */
    public double latitudeLastKnown;
    public double longitudeLastKnown;
    public Location location;
    /**
     * Set from getContext() in onViewCreated; used for resources, intents and the location lookup.
     */
    Context context = null;
    /**
     * Set to this in onViewCreated and handed to BuscaAdapter and to
     * Geolocalizacao.setLocalCidade.
     */
    FragmentTopo contextFragment = null;
    /**
     * Holds the Places call started by AsyncTaskBuscarLocal; AsyncTaskBuscar declares its own
     * field with the same name, which hides this one inside that task.
     */
    private Call callAsyncTask = null;

    private Activity activity = null;
    /**
     * Static, so every FragmentTopo shares the latest call from buscarLocalizacao or
     * buscarNoWebservice; fecharBusca cancels it and resultadoDaBusca checks that it was executed.
     */
    static Call call;
    private static final boolean forceNetwork = false;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The shared Volley queue used by the cached search and the shortcut searches.
     */
    private RequestQueue queue = null;
    /**
     * Mixed row list shown by BuscaAdapter: SugestaoTopo shortcuts, AvisoBusca notices and loading
     * rows, EstabelecimentoBusca, AtributosBusca, SugestaoBusca and LocalizacaoGoogle. The adapter
     * holds this same list object, so a change here shows only after a notify call.
     */
    ArrayList<Object> resultadoBusca = new ArrayList<Object>();
    /**
     * Built in onViewCreated over resultadoBusca when the host layout has a resultado_da_busca
     * list; it stays null otherwise, which is why several paths test it before notifying.
     */
    BuscaAdapter adapterBusca = null;
    /**
     * Created in onAttach from the activity; the source of the city, coordinates, ids and
     * webservice hash.
     */
    Usuario usuario = null;
    private static LocationServices instance;
    /**
     * Static page name from the pagina_atual argument; "topPostagens" changes which text the city
     * label falls back to.
     */
    private static String paginaAtual = "";
    private LinearLayout botao_filtrar_em = null;
    private FragmentActivity fragmentActivity;
    /**
     * Static id from the usuario_visitante argument: the profile being viewed, which
     * ativarPaginaEu compares with the logged-in id.
     */
    static String usuarioId = "";
    static String usuarioLogado = "";
    static String estabelecimentoId = "";
    /**
     * Which side-menu tab was opened last ("categoria", "faixa" or "destaque"); it is passed to
     * MenuGeral when clearing and unmarking items.
     */
    private static String abaAberta = "";
    /**
     * Static guard for the add-establishment confirm button, kept across fragment instances;
     * ativarAdicionarEstabelecimento sets and reads it.
     */
    static boolean isSalvandoEstabelecimento = false;
    /**
     * Static day index from the dia_da_semana argument, read by the colour and icon lookups; the
     * last FragmentTopo to run onViewCreated sets it for all of them.
     */
    private static int diaDaSemana;
    private EditTextCheckItOut form_busca = null, form_cidade = null;
    private ImageView img_nenhum_estabelecimento_encontrado = null;
    private AnimacaoCarregando load_icon_busca = null;
    TableRow row_hide_top = null;
    LinearLayout resultado_busca = null, fechar_busca = null;
    private LinearLayout criar_estabelecimento = null;
    RecyclerView resultado_da_busca = null;
    LinearLayoutManager layoutManagerBusca = null;
    /**
     * Establishment rows loaded for the current term. It is the p offset of the next request, and
     * 0 marks the first page, which also allows attribute and did-you-mean rows.
     */
    private int quantItensPaginacaoBusca = 0;
    private TableLayout sugestoes_busca_topo = null;
    /**
     * Static copy of the isAbertoViaPush argument; ativarPaginaEstabelecimento's back button reads
     * it.
     */
    static boolean isAbertoViaPush = false;
    /**
     * Counts scroll-triggered page requests; from 1 on, the suggest-establishment banner is shown
     * when paging.
     */
    private int quantPaginadasBusca = 0;
    /**
     * Gate for scroll paging: cleared when a page starts or when the list holds places or shortcut
     * results, set again when a search reply is handled.
     */
    private boolean isPaginarbusca = true;
    /**
     * The loading row currently at the end of the list. remove(Object) uses equals, so this field
     * must keep pointing at the object that was added until it is removed.
     */
    AvisoBusca avisoPaginacao = null;
    /**
     * Second paging gate, cleared with isPaginarbusca when a page starts and set back by the reply
     * handlers.
     */
    boolean loadingBusca = true;
    /**
     * Debounce delay in milliseconds between the last keystroke and the lookup.
     */
    private final long DELAY = 500;
    /**
     * Counts reply parts that produced rows (establishments or attributes) and is reset when a
     * first page is requested; scroll paging needs it above 0.
     */
    private int retornos = 0;
    private TextViewCheckItOut botao = null, ok = null, enviar = null;
    /**
     * Labels drawn over the two fields: the city label shows the city, a status or a screen title,
     * and the search label shows a prompt or a title such as perfil.
     */
    TextViewCheckItOut false_hint_localidade = null, false_hint_buscar = null;
    private LinearLayout botao_cancelar = null,
            confirmar = null,
            botao_voltar = null,
            botao_icone_menu_ok = null,
            botao_contifuracoes = null,
            botao_editar = null;
    int clique = 0;
    private TextViewCheckItOut texto_filtrar_em = null, texto_botao_cancelar = null;
    private ImageView icone_menu = null, icone_lupa_top = null, icone_configuracoes = null,
            icone_menu_ok = null, icone_voltar = null, icone_fechar_busca = null;
    private TableLayout rodape = null;
    private RelativeLayout layout_fragments = null;
    private LinearLayout area_titulo_topo = null, buscar_e_form_busca = null;
    private Toolbar toolbar = null;
    private LinearLayout swipe_pagina_do_dia = null;
    /**
     * When false, focusing the city field does not open the search panel.
     */
    private boolean isOpenBusca=true;
    public LinearLayout atualizaLocalUser = null;
    private LinearLayout botao_localizar_e_form_cidade = null;
    /**
     * Touch x at ACTION_DOWN and at ACTION_UP on the day swipe row, and their difference.
     */
    float x1 = 0, x2 = 0, dx = 0;
    /**
     * Title from the titulo argument, shown by the feeds screen; "" when the argument is absent.
     */
    private String TITULO="";

    /**
     * Arguments are read back in onViewCreated under these keys. This overload also stores
     * isAbertoViaPush and fixes dia_da_semana at 0, so the bar uses day 0's colours.
     */
    public static FragmentTopo newInstance(FragmentActivity fragmentActivity, boolean isAbertoViaPush, String _paginaAtual, String visitante, String usuarioLogado) {
        FragmentTopo newFragment = new FragmentTopo();
        Bundle args = new Bundle();
        args.putBoolean("isAbertoViaPush", isAbertoViaPush);
        args.putInt("dia_da_semana", 0);
        args.putString("pagina_atual", _paginaAtual);
        args.putString("usuario_visitante", visitante);
        args.putString("usuario_logado", usuarioLogado);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * The receiver is removed from the same LocalBroadcastManager it was registered with at the
     * end of onViewCreated.
     */
    @Override
    public void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Logs the message extra of each custom-event-name broadcast while this fragment is
     * registered.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("receiver", "BroadcastReceiver mMessageReceiver: " + message);
        }
    };

    /**
     * Same keys as the first overload but with the given day index and without isAbertoViaPush, so
     * onViewCreated reads false for it.
     */
    public static FragmentTopo newInstance(FragmentActivity fragmentActivity, int dia_da_semana, String _paginaAtual, String visitante, String usuarioLogado) {
        FragmentTopo newFragment = new FragmentTopo();
        Bundle args = new Bundle();
        args.putInt("dia_da_semana", dia_da_semana);
        args.putString("pagina_atual", _paginaAtual);
        args.putString("usuario_visitante", visitante);
        args.putString("usuario_logado", usuarioLogado);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Same as the day overload, and also stores the tab name under "aba", which is logged here.
     */
    public static FragmentTopo newInstance(FragmentActivity fragmentActivity, int dia_da_semana, String _paginaAtual, String visitante, String usuarioLogado, String _abaAberta) {
        FragmentTopo newFragment = new FragmentTopo();
        Bundle args = new Bundle();
        args.putInt("dia_da_semana", dia_da_semana);
        args.putString("pagina_atual", _paginaAtual);
        args.putString("usuario_visitante", visitante);
        args.putString("usuario_logado", usuarioLogado);
        args.putString("aba", _abaAberta);
        Log.d("...", "FragmentTopo.newInstance aba aba aba: " + _abaAberta);
        newFragment.setArguments(args);
        return newFragment;
    }
    /**
     * Also stores titulo, which onViewCreated copies into TITULO when it is non-empty.
     */
    public static FragmentTopo newInstance(String titulo,FragmentActivity fragmentActivity, int dia_da_semana, String _paginaAtual, String visitante, String usuarioLogado) {
        FragmentTopo newFragment = new FragmentTopo();
        Bundle args = new Bundle();
        args.putInt("dia_da_semana", dia_da_semana);
        args.putString("pagina_atual", _paginaAtual);
        args.putString("usuario_visitante", visitante);
        args.putString("usuario_logado", usuarioLogado);
        args.putString("titulo", titulo);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the root element's layout_ attributes are not turned into
        // LayoutParams; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.layout_topo, null);
    }

    FragmentManager contextFragmentGlobal = null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Wires the whole bar: view lookups, argument reading, colouring, listeners on both
        // fields, the results list and its paging, then the host-specific ativar call and the
        // broadcast receiver. The lookups must come first because configurarIconesDoTopo and the
        // ativar methods dereference these fields.
        super.onViewCreated(view, savedInstanceState);
        contextFragment = this;
        context = getContext();
        // The shared Volley queue from Global, which the suggestions' search uses.
        queue = Global.getIntance().getRequestQueue();
        // The views below are looked up in this fragment's own layout unless the line says
        // getActivity().
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        form_busca = (EditTextCheckItOut) view.findViewById(R.id.form_busca);
        form_cidade = (EditTextCheckItOut) view.findViewById(R.id.form_cidade);
        row_hide_top = (TableRow) view.findViewById(R.id.row_hide_top);
        botao_busca = (LinearLayout) view.findViewById(R.id.botao_busca);
        atualizaLocalUser = (LinearLayout) view.findViewById(R.id.atualizaLocalUser);
        fechar_busca = (LinearLayout) view.findViewById(R.id.fechar_busca);
        false_hint_localidade = (TextViewCheckItOut) view.findViewById(R.id.false_hint_localidade);
        false_hint_buscar = (TextViewCheckItOut) view.findViewById(R.id.false_hint_buscar);
        mapa_update = (ImageView) view.findViewById(R.id.mapa_update);
        area_titulo_topo = (LinearLayout) view.findViewById(R.id.area_titulo_topo);
        botao_icone_menu_ok = (LinearLayout) view.findViewById(R.id.botao_ok);
        ok = (TextViewCheckItOut) view.findViewById(R.id.ok);
        icone_menu_ok = (ImageView) view.findViewById(R.id.icone_menu_ok);
        botao_voltar = (LinearLayout) view.findViewById(R.id.botao_voltar);
        icone_voltar = (ImageView) view.findViewById(R.id.icone_voltar);
        botao_cancelar = (LinearLayout) view.findViewById(R.id.botao_cancelar);
        botao_contifuracoes = (LinearLayout) view.findViewById(R.id.botao_contifuracoes);
        icone_configuracoes = (ImageView) view.findViewById(R.id.icone_configuracoes);
        icone_lupa_top = (ImageView) view.findViewById(R.id.icone_lupa_top);
        confirmar = (LinearLayout) view.findViewById(R.id.confirmar_dados);
        botao = (TextViewCheckItOut) confirmar.findViewById(R.id.botao);
        botao_editar = (LinearLayout) view.findViewById(R.id.botao_editar);
        fotos_estabelecimento = (LinearLayout) view.findViewById(R.id.fotos_estabelecimento);
        botao_filtrar_em = (LinearLayout) view.findViewById(R.id.botao_filtrar_em);
        texto_filtrar_em = (TextViewCheckItOut) view.findViewById(R.id.texto_filtrar_em);
        icone_menu = (ImageView) view.findViewById(R.id.icone_menu);
        texto_botao_cancelar = (TextViewCheckItOut) view.findViewById(R.id.texto_botao_cancelar);
        mapa_update = (ImageView) view.findViewById(R.id.mapa_update);
        icone_fechar_busca = (ImageView) view.findViewById(R.id.icone_fechar_busca);
        swipe_pagina_do_dia = (LinearLayout) view.findViewById(R.id.swipe_pagina_do_dia);
        buscar_e_form_busca = (LinearLayout) view.findViewById(R.id.buscar_e_form_busca);
        filtrar_em = (TableLayout) view.findViewById(R.id.filtrar_em);
        // These two come from the host activity, not from this fragment's view; they are null in
        // hosts whose layout lacks them, and ativarPaginaDoDia dereferences them, so the day
        // page's layout must provide them.
        feeds_recommended = (TextViewCheckItOutThick) getActivity().findViewById(R.id.feeds_recommended);
        feeds_promotion = (TextViewCheckItOutThick) getActivity().findViewById(R.id.feeds_promotion);

        //localidade
        botao_localizar_e_form_cidade = (LinearLayout) view.findViewById(R.id.botao_localizar_e_form_cidade);

        // Runs before the arguments are read and needs usuario from onAttach; it sets
        // localAnterior to the user's city passed through limitarCaracteres and shows it in the
        // city label.
        limparFormulariosDeBusca();
        Bundle args = getArguments();
        // Without arguments none of the listeners in this block are attached and fragmentActivity
        // stays null.
        if (args != null) {
            fragmentActivity = getActivity();
            diaDaSemana = args.getInt("dia_da_semana");
            paginaAtual = args.getString("pagina_atual");
            usuarioId = args.getString("usuario_visitante");
            usuarioLogado = args.getString("usuario_logado");
            // Only the first newInstance overload writes isAbertoViaPush; for the others the key
            // is absent and the default false is read into the static field.
            isAbertoViaPush = args.getBoolean("isAbertoViaPush", false);
            // getString with a default returns "" when the titulo key is absent, so TITULO keeps
            // "" unless the titulo overload was used with a non-empty title.
            if(!args.getString("titulo", "").equals("")){
                TITULO = args.getString("titulo", "");
            }
            Log.d("...","TITULO TITULO TITULO: "+TITULO);
            // Hides the optional controls and paints the bar for the day index; the ativar call
            // chosen further down turns the needed controls back on, so it must run after this
            // one.
            this.configurarIconesDoTopo(diaDaSemana);
            // Each change of the city field goes to impOnTextChangedLocalidade, which debounces it
            // and looks the text up through Google Places autocomplete.
            form_cidade.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    impOnTextChangedLocalidade(s, start, before, count);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Focus changes on the city field switch between the open search and the resting bar:
            // the prompt texts are set here and, on focus, the search panel is opened.
            form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                        // Leaving the city field clears the label over the search field; entering
                        // it while it is empty resets the search field's hint to the prompt.
                        if (!hasFocus) {
                            false_hint_buscar.setText("");
                        } else {
                            if (form_cidade.getText().length() <= 0) {
                                Log.d("...","passou aqui");
                                form_busca.setHint(getActivity().getResources().getString(R.string.oq_deseja_procurar));
                            }
                        }
                        // With isOpenBusca true, gaining focus opens the search, and abrirBusca
                        // clears this field's focus, which calls this listener again with hasFocus
                        // false. Otherwise an empty field is reset and, outside topPostagens, its
                        // label shows localAnterior.
                        if (hasFocus == true && isOpenBusca == true) {
                            abrirBusca(false);
                        } else if (form_cidade.getText().length() <= 0) {
                            form_cidade.setText("");
                            if (!paginaAtual.equals("topPostagens")) {
                                false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, LIMITE_CARACTERES_LOCALIDADE));
                            }
                        }

                }
            });

            // Each change of the search field goes to impOnTextChangedBuscaEs, which debounces it
            // and starts an establishment search once the text is longer than two characters.
            form_busca.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    impOnTextChangedBuscaEs(s, start, before, count);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // On gaining focus, text other than the prompt is replaced by one space; the watcher
            // sees length 1, so a pending search is dropped and a running task cancelled. On
            // losing focus the field is emptied with the same effect, and the prompt hint is set
            // again.
            form_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Log.d("...", "passou aqui 1");
                        if (form_busca.length() > 0 && !form_busca.getText().toString().equals(getResources().getString(R.string.oq_deseja_procurar))) {
                            Log.d("...", "passou aqui 1 fato");
                            form_busca.setText(" ");
                        }
                    } else {
                        form_busca.setText("");
                        Log.d("...", "passou aqui 2");
                        if (form_busca.getText().length() <= 0) {
                            Log.d("...", "passou aqui 3");
                            form_busca.setHint(getActivity().getResources().getString(R.string.oq_deseja_procurar));
                        }
                    }
                }
            });

            // The IME action is consumed by returning true. Setting the same text again re-fires
            // the text watcher and restarts the 500 ms debounce, so the action key re-runs the
            // lookup for the current text.
            form_cidade.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (form_cidade.getText().length() > 0) {
                        String termo = form_cidade.getText().toString();
                        form_cidade.setText(termo);
                    }
                    return true;
                }
            });

            // Same handling for the search field: the action is consumed and the term set again,
            // which triggers a fresh debounced search.
            form_busca.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Log.d("...", "passou aqui 4");
                    if (form_busca.getText().length() > 0) {
                        String termo = form_busca.getText().toString();
                        Log.d("...", "passou aqui 5");
                        form_busca.setText(termo);
                    }
                    return true;
                }
            });

            // The locate button first opens the search panel; when the panel is already open it
            // starts a device location lookup for the user. Emptying the city field first goes
            // through its watcher, which drops a pending city lookup.
            atualizaLocalUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    form_cidade.setText("");
                    Log.d("...", "isBuscaAberta: " + isBuscaAberta);
                    if (!isBuscaAberta) {
                        abrirBusca(false);
                    } else if (isBuscaAberta == true) {
                        iniciarLocalizacao(context, "usuario");
                    }
                }
            });
        }
        // The close button runs fecharBusca: the pending call is cancelled, the results hidden,
        // the fields emptied and the bar shrunk.
        fechar_busca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...", "passou aqui 6");
                fecharBusca();
            }
        });

        // The results list belongs to the host activity's layout; hosts without it skip the
        // adapter and the paging listener, and adapterBusca stays null.
        resultado_da_busca = (RecyclerView) fragmentActivity.findViewById(R.id.resultado_da_busca);
        if (resultado_da_busca != null) {
            // botão sugerir estabelecimento
            criar_estabelecimento = (LinearLayout) getActivity().findViewById(R.id.criar_estabelecimento);
            configBotaoSugerirEstabeecimento(criar_estabelecimento);
            layoutManagerBusca = new LinearLayoutManager(getActivity());
            resultado_da_busca.setLayoutManager(layoutManagerBusca);
            // The adapter holds the same resultadoBusca object, so the code below changes the list
            // and then calls a notify method.
            adapterBusca = new BuscaAdapter(getActivity(), contextFragment, resultadoBusca);
            adapterBusca.setHasStableIds(true);
            resultado_da_busca.setAdapter(adapterBusca);
            resultado_da_busca.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Infinite scroll for search results. retornos > 0 means some earlier response
                    // produced content. Both isPaginarbusca and loadingBusca are cleared below
                    // before the next page starts, so further scroll events are ignored until
                    // resultadoDaBuscaAsyncTask, or the request's failure, sets them back to true.
                    if (isPaginarbusca && retornos > 0) {
                        LinearLayoutManager linearLayout = (LinearLayoutManager) resultado_da_busca.getLayoutManager();

                        // The last row is on screen when the first visible position plus the
                        // visible row count reaches the item count: first visible 12, 6 rows
                        // visible and 18 items gives 12 + 6 >= 18, which asks for the next page.
                        int totalVisitem = linearLayout.findFirstVisibleItemPosition();
                        int visiveis = layoutManagerBusca.getChildCount();
                        int totais = layoutManagerBusca.getItemCount();
                        if (loadingBusca) {
                            if (form_busca.getText().length() > 2 && (visiveis + totalVisitem) >= totais) {
                                // Paging needs more than four rows in the list, so a first page
                                // that produced only a few rows is not extended.
                                if (resultadoBusca.size() > 4) {
                                    isPaginarbusca = false;
                                    loadingBusca = false;
                                    // Both branches show criar_estabelecimento once at least one
                                    // scroll page was requested before this one, so the banner
                                    // appears from the second scroll-triggered page on.
                                    if (resultadoBusca.size() <= 4 && quantPaginadasBusca >= 1) {
                                        if (criar_estabelecimento != null) {
                                            criar_estabelecimento.setVisibility(View.VISIBLE);
                                        }
                                    } else if (quantPaginadasBusca >= 1) {
                                        if (criar_estabelecimento != null) {
                                            criar_estabelecimento.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // The previous loading row is removed before a new one is
                                    // appended at the end; ArrayList.remove with a reference that
                                    // is not in the list, or null, just returns false.
                                    if (adapterBusca != null) {
                                        resultadoBusca.remove(avisoPaginacao);
                                    }
                                    avisoPaginacao = new AvisoBusca();
                                    avisoPaginacao.setTipoAviso("paginacao");
                                    resultadoBusca.add(avisoPaginacao);
                                    adapterBusca.notifyItemChanged(resultadoBusca.size());
                                    // Counts scroll pages for the fragment's lifetime; the
                                    // keystroke handlers and setBuscarTag do not touch it.
                                    quantPaginadasBusca++;
                                    // A new AsyncTaskBuscar is needed because an AsyncTask
                                    // instance runs once. When quantItensPaginacaoBusca is above
                                    // zero, the task builds the URL with p set to the rows loaded
                                    // so far.
                                    task = new AsyncTaskBuscar();
                                    Log.d("...", "passou aqui 7");
                                    // SERIAL_EXECUTOR runs queued AsyncTasks one after another in
                                    // submission order; doInBackground only enqueues an OkHttp
                                    // call, so it finishes quickly.
                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new CharSequence[]{form_busca.getText().toString()});
                                }
                            }
                        }
                    }
                }
            });
        }

        // The host activity's class picks the ativar method that turns this screen's controls back
        // on and binds them to that activity.
        if (fragmentActivity instanceof FragmentActivityPaginaDoDia) {
            this.ativarPaginaDoDia((FragmentActivityPaginaDoDia) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityPosts) {
            this.ativarPaginaDePosts( (FragmentActivityPosts) fragmentActivity, view );
        }
        if (fragmentActivity instanceof FragmentActivityEu) {
            this.ativarPaginaEu((FragmentActivityEu) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityEstabelecimento) {
            this.ativarPaginaEstabelecimento((FragmentActivityEstabelecimento) fragmentActivity, view);
        }
        // The details and edit screens set isOpenBusca false first, so focusing the city field
        // there does not open the search panel.
        if (fragmentActivity instanceof FragmentActivityDetalhesEstabelecimento) {
            isOpenBusca = false;
            this.ativarDetalhesEstabelecimento((FragmentActivityDetalhesEstabelecimento) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityEditarEstabelecimento) {
            isOpenBusca = false;
            this.ativarEditarEstabelecimento((FragmentActivityEditarEstabelecimento) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityConfiguracoes) {
            this.ativarConfiguracoes((FragmentActivityConfiguracoes) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityTermoDeUso) {
            this.ativarFragmentActivityTermoDeUso((FragmentActivityTermoDeUso) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityPoliticaDePrivacidade) {
            this.ativarPoliticaDePrivacidade((FragmentActivityPoliticaDePrivacidade) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityMedalhas) {
            this.ativarMedalhas((FragmentActivityMedalhas) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityReferencias) {
            this.ativarReferencias((FragmentActivityReferencias) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityFavoritos) {
            this.ativarFavoritos((FragmentActivityFavoritos) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityConvidarPromocao) {
            this.ativarConvidarPromocao((FragmentActivityConvidarPromocao) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityEsComprados) {
            this.ativarEsComprados((FragmentActivityEsComprados) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityAtualizarDados) {
            this.ativarAtualizarDados((FragmentActivityAtualizarDados) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityGaleria) {
            this.ativarGaleria((FragmentActivityGaleria) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityAdicionarEstabelecimento) {
            this.ativarAdicionarEstabelecimento((FragmentActivityAdicionarEstabelecimento) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityEndereco) {
            this.ativarEndereco((FragmentActivityEndereco) fragmentActivity, view);
        }
        if (fragmentActivity instanceof FragmentActivityFeedsPosts) {
            this.ativarFeedsPosts((FragmentActivityFeedsPosts) fragmentActivity, view);
        }
        // Registered on the activity's LocalBroadcastManager for "custom-event-name"; onDestroy
        // unregisters the same receiver object.
        LocalBroadcastManager.getInstance(fragmentActivity).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
    }

    /**
     * Paints the suggest-establishment banner with the day's gradient, form background and font
     * colour, and makes its inner button open FragmentActivityAdicionarEstabelecimento.
     */
    private void configBotaoSugerirEstabeecimento(LinearLayout criar_estabelecimento) {
        criar_estabelecimento.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
        LinearLayout adicionar = (LinearLayout) criar_estabelecimento.findViewById(R.id.adicionar_estabelecimento);
        adicionar.setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));
        TextViewCheckItOut texto_adicionar_estabelecimento = (TextViewCheckItOut) criar_estabelecimento.findViewById(R.id.texto_adicionar_estabelecimento);
        texto_adicionar_estabelecimento.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        adicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FragmentActivityAdicionarEstabelecimento.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses that activity when it is already on top of the
                // task instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Address screen: the back button finishes the host, and the labels, city form, edit button
     * and title area are hidden.
     */
    private void ativarEndereco(final FragmentActivityEndereco contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Add-establishment screen: the back button, the sugerir_local title in the city label, and
     * the confirm button that asks the activity to save.
     */
    private void ativarAdicionarEstabelecimento(final FragmentActivityAdicionarEstabelecimento contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        this.confirmar.setVisibility(View.VISIBLE);
        this.false_hint_localidade.setText(getActivity().getResources().getString(R.string.sugerir_local));
        this.false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });

        Log.i("...","isSalvandoEstabelecimento 1: "+isSalvandoEstabelecimento);
        this.confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before salvar is called, so a second tap while saving is
                // ignored; it then takes salvar's return value, so false unlocks the button and
                // true keeps it locked. Being static, it outlives this fragment instance.
                if (!isSalvandoEstabelecimento) {
                    isSalvandoEstabelecimento = true;
                    isSalvandoEstabelecimento = contextActivity.salvar(isSalvandoEstabelecimento);
                    Log.i("...","isSalvandoEstabelecimento 2: "+isSalvandoEstabelecimento);
                }
            }
        });
    }

    /**
     * Gallery screen: the bar and back button are shown; the other controls stay as
     * configurarIconesDoTopo left them.
     */
    private void ativarGaleria(final FragmentActivityGaleria contextActivity, View v) {
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Bought-establishments screen: the back button plus a title in the city label, which shows
     * the favoritos string here in the day's font colour.
     */
    private void ativarEsComprados(final FragmentActivityEsComprados contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        this.false_hint_localidade.setText(getActivity().getResources().getString(R.string.favoritos));
        this.false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Promotion-invite screen: the same bar and favoritos title as ativarEsComprados.
     */
    private void ativarConvidarPromocao(final FragmentActivityConvidarPromocao contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        this.false_hint_localidade.setText(getActivity().getResources().getString(R.string.favoritos));
        this.false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Favourites screen: the back button and the favoritos title in the city label.
     */
    private void ativarFavoritos(final FragmentActivityFavoritos contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        this.false_hint_localidade.setText(getActivity().getResources().getString(R.string.favoritos));
        this.false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Update-data screen: the same bar as ativarFavoritos, including the favoritos title.
     */
    private void ativarAtualizarDados(final FragmentActivityAtualizarDados contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        this.false_hint_localidade.setText(getActivity().getResources().getString(R.string.favoritos));
        this.false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * References screen: the title area is shown instead of the city label, with the add_friends
     * text.
     */
    private void ativarReferencias(final FragmentActivityReferencias contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.VISIBLE);

        // The title area and the title get a fixed dark grey background instead of the day
        // gradient, and the title uses day 0's font colour.
        this.area_titulo_topo.setBackgroundColor(Color.parseColor("#363636"));
        TextViewCheckItOut titulo = (TextViewCheckItOut) this.area_titulo_topo.findViewById(R.id.titulo);
        titulo.setText(contextActivity.getResources().getString(R.string.add_friends));
        titulo.setTextColor(CoresDinamicas.getCorFonteNoDoDia(0));
        titulo.setBackgroundColor(Color.parseColor("#363636"));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Medals screen: the back button and the city label are shown, and the title view gets the
     * name of the day index with that day's font colour.
     */
    private void ativarMedalhas(final FragmentActivityMedalhas contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        TextViewCheckItOut titulo = (TextViewCheckItOut) this.area_titulo_topo.findViewById(R.id.titulo);
        titulo.setText(CompatibilidadeDia.getNomeDoDia(diaDaSemana));
        titulo.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Terms screen: the city label is hidden and a separate titulo_termo view carries the title.
     */
    private void ativarFragmentActivityTermoDeUso(final FragmentActivityTermoDeUso contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);

        // The title is looked up in this fragment's view and set when that view exists; it is
        // white whatever the day.
        if (getView() != null) {
            TextViewCheckItOut titulo_termo_de_uso = (TextViewCheckItOut) getView().findViewById(R.id.titulo_termo);
            titulo_termo_de_uso.setText(getActivity().getResources().getString(R.string.termos_de_uso_titulo));
            titulo_termo_de_uso.setVisibility(View.VISIBLE);
            titulo_termo_de_uso.setTextColor(Color.WHITE);
        }

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Privacy-policy screen: the back button and the policy title in the city label, in the colour
     * configurarIconesDoTopo gave it.
     */
    private void ativarPoliticaDePrivacidade(final FragmentActivityPoliticaDePrivacidade contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        this.false_hint_localidade.setText(getActivity().getResources().getString(R.string.politica_de_privacidade_titulo));

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Settings screen: the filter button and city form are hidden, the search label shows perfil,
     * and an edit toggle sits next to the back button.
     */
    private void ativarConfiguracoes(final FragmentActivityConfiguracoes contextActivity, View v) {
        this.botao_filtrar_em.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.GONE);
        this.false_hint_buscar.setVisibility(View.VISIBLE);
        this.false_hint_buscar.setText(getResources().getString(R.string.perfil));
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.botao_editar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });

        // Alternates on each tap: the first calls habilitarEdicao, the next
        // desabilitarEdicao(true), with the state kept in isEditando.
        botao_editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEditando) {
                    isEditando = true;
                    contextActivity.habilitarEdicao();
                } else {
                    isEditando = false;
                    contextActivity.desabilitarEdicao(true);
                }
            }
        });
    }

    /**
     * Edit-toggle state for the settings screen; it starts false, so the first tap enables
     * editing.
     */
    boolean isEditando = false;

    /**
     * Edit-establishment screen: a bar with back and a confirm button relabelled confirmar_edicao,
     * whose tap drives the activity's web view.
     */
    private void ativarEditarEstabelecimento(final FragmentActivityEditarEstabelecimento contextActivity, View v) {
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.GONE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.confirmar.setVisibility(View.VISIBLE);
        TextViewCheckItOut botao = (TextViewCheckItOut) this.confirmar.findViewById(R.id.botao);
        botao.setText(getResources().getString(R.string.confirmar_edicao));
        if (this.confirmar != null) {
            this.confirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen is cleared, then the page in web_view_editar runs its
                    // enviarDadosAoWebservice function, then the activity confirms. loadUrl with a
                    // javascript: URL returns without waiting for the script to finish.
                    contextActivity.javascript.limparAtela();
                    contextActivity.web_view_editar.loadUrl("javascript:enviarDadosAoWebservice();");
                    contextActivity.confirmarEdicao();
                }
            });
        }
        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Details screen: the search form, both labels, title area, confirm button and city form are
     * hidden, leaving the back button.
     */
    private void ativarDetalhesEstabelecimento(final FragmentActivityDetalhesEstabelecimento contextActivity, View v) {
        this.toolbar.setVisibility(View.VISIBLE);
        this.buscar_e_form_busca.setVisibility(View.GONE);
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.GONE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.GONE);
        this.confirmar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static isOpenGaleriaFoto flag is set and the activity's onResume called
                // directly, so that method runs with the flag set before finish.
                FragmentActivityDetalhesEstabelecimento.isOpenGaleriaFoto = true;
                contextActivity.onResume();
                contextActivity.finish();
            }
        });
        // The city label, hidden just above, also finishes the activity when tapped.
        this.false_hint_localidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });
    }

    /**
     * Establishment screen: the back button is shown and the photos button hidden.
     */
    private void ativarPaginaEstabelecimento(final FragmentActivityEstabelecimento contextActivity, View v) {
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.fotos_estabelecimento.setVisibility(View.GONE);
        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a push, back starts FragmentActivityPaginaDoDia for today's
                // index from CompatibilidadeDia and then finishes; otherwise it only finishes.
                if (isAbertoViaPush) {
                    Intent intent = new Intent(getActivity(), FragmentActivityPaginaDoDia.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
                    intent.putExtras(bundle);
                    contextActivity.startActivity(intent);
                    contextActivity.finish();
                } else {
                    contextActivity.finish();
                }
            }
        });
    }

    /**
     * Feeds screen: both labels are hidden and the title area is shown with TITULO from the
     * arguments.
     */
    private void ativarFeedsPosts(final FragmentActivityFeedsPosts contextActivity, View v) {
        this.false_hint_buscar.setVisibility(View.GONE);
        this.false_hint_localidade.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_voltar.setVisibility(View.VISIBLE);
        this.botao_editar.setVisibility(View.GONE);
        this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
        this.area_titulo_topo.setVisibility(View.VISIBLE);
        this.false_hint_localidade.setVisibility(View.GONE);
        false_hint_localidade.setText(TITULO);

        this.botao_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextActivity.finish();
            }
        });

        // The title uses day 0's font colour on the current day's gradient, which also goes on its
        // container.
        TextViewCheckItOut titulo = (TextViewCheckItOut) this.area_titulo_topo.findViewById(R.id.titulo);
        titulo.setText(TITULO);
        titulo.setTextColor(CoresDinamicas.getCorFonteNoDoDia(0));
        titulo.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
        this.area_titulo_topo.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
      
    }

    LinearLayout fotos_estabelecimento = null;

    /**
     * Resets the bar before a host-specific ativar call: hides the optional buttons and applies
     * the day's colours, icons and form backgrounds. It does nothing before the view exists or
     * when the toolbar is missing.
     */
    private void configurarIconesDoTopo(int diaDaSemana) {
        if (getView() != null) {
            if (toolbar == null) {
                return;
            }

            this.toolbar.setVisibility(View.GONE);
            this.swipe_pagina_do_dia.setVisibility(View.GONE);
            this.area_titulo_topo.setVisibility(View.GONE);
            this.botao_icone_menu_ok.setVisibility(View.GONE);
            this.botao_filtrar_em.setVisibility(View.GONE);
            this.botao_voltar.setVisibility(View.GONE);
            this.botao_cancelar.setVisibility(View.GONE);
            this.botao_contifuracoes.setVisibility(View.GONE);
            this.confirmar.setVisibility(View.GONE);
            this.fotos_estabelecimento.setVisibility(View.GONE);
            this.botao_editar.setVisibility(View.GONE);


            // CoresDinamicas receives the activity with the day index; the rest of this block
            // paints this fragment's views for that index.
            CoresDinamicas.backgroundColorByHexString( diaDaSemana, getActivity() );
            this.toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
            this.botao_cancelar.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));
            this.botao.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            this.botao_editar.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));
            this.icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
            this.icone_menu.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
            this.texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            this.form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            this.form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            this.icone_voltar.setImageResource(CoresDinamicas.getIconeSetaVoltar(diaDaSemana));
            this.texto_botao_cancelar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            this.icone_configuracoes.setImageResource(R.drawable.config);
            this.icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            this.mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            this.icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(diaDaSemana));
            // ok gets the day font colour; next, each field's grandparent, which the cast requires
            // to be a LinearLayout, receives the day's form background.
            this.ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            ((LinearLayout) this.form_cidade.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));
            ((LinearLayout) this.form_busca.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));
            form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        }
    }

    /**
     * City text the bar falls back to: set from the user's city and by mudarLocalidadeFragment,
     * and shown again in the city label when the city field is left empty.
     */
    String localAnterior = "";
    private Global aplicacao = null;
    /**
     * Shows the magnifier icon while the search is closed and the target icon while it is open.
     */
    private ImageView mapa_update = null;

    /**
     * Asks the host to reload its content for the two host types that expose startLoadWebservice;
     * other hosts are left untouched.
     */
    public void atualixarPagina() {
        Log.d("...", "auto-localizar15 ataualizar2 fragmentActivity: " + fragmentActivity);
        if (fragmentActivity instanceof FragmentActivityPaginaDoDia) {
            ((FragmentActivityPaginaDoDia) fragmentActivity).startLoadWebservice();
        }
        if (fragmentActivity instanceof FragmentActivityEu) {
            ((FragmentActivityEu) fragmentActivity).startLoadWebservice();
        }
    }

    /**
     * One Timer serves both debouncers, so a keystroke in either field cancels a lookup still
     * pending from the other field.
     */
    private Timer timer = new Timer();
    /**
     * Passed to Texto.limitarCaracteres wherever a city is put into the city label.
     */
    private final int LIMITE_CARACTERES_LOCALIDADE = 25;

    private void impOnTextChangedLocalidade(final CharSequence texto, int start, int before, int count) {
        // A fresh AsyncTaskBuscarLocal is made on every keystroke because an AsyncTask instance
        // can be executed only once. The scheduled run takes this keystroke's own instance, as a
        // later keystroke replaces the field.
        taskLocal = new AsyncTaskBuscarLocal();
        final AsyncTaskBuscarLocal taskBuscaLocal = taskLocal;
        try {
            // Cancelling the Timer drops the previous keystroke's job; a cancelled Timer cannot
            // schedule again, so a new one replaces it. Typing three letters within 500 ms
            // schedules three jobs, and only the last runs.
            timer.cancel();
            timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // The job runs on the Timer's own thread 500 ms after the last
                            // keystroke. Texts of two characters or fewer do not search: "Ri" only
                            // cancels this keystroke's task, which was never started.
                            if (texto.length() > 2) {
                                // The list and adapter are touched on the main thread, and
                                // executeOnExecutor is called there, as AsyncTask requires.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The old loading row is taken out, the list emptied and a
                                        // fresh loading row added, so the adapter shows one
                                        // loading row while the Places request runs.
                                        if (avisoPaginacao != null) {
                                            resultadoBusca.remove(avisoPaginacao);
                                        }
                                        resultadoBusca.clear();
                                        quantItensPaginacaoBusca = 0;
                                        avisoPaginacao = new AvisoBusca();
                                        avisoPaginacao.setTipoAviso("paginacao");
                                        resultadoBusca.add(avisoPaginacao);
                                        adapterBusca.notifyDataSetChanged();
                                        taskBuscaLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new CharSequence[]{texto});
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
            // new Timer() starts a thread; an OutOfMemoryError while doing so is printed and the
            // keystroke is ignored.
            e.printStackTrace();
        }
    }

    /**
     * The establishment search task in use; the keystroke handler and the scroll listener replace
     * it with a new instance when they start a search.
     */
    private AsyncTaskBuscar task = null;

    /**
     * Same debounce as the city field, for the establishment search, except that a running task is
     * cancelled at once on every keystroke. cancel(true) only flags the AsyncTask; an OkHttp call
     * it has already enqueued keeps running, but its result is dropped when it arrives.
     */
    private void impOnTextChangedBuscaEs(final CharSequence texto, int start, int before, int count) {
        try {
            // The previous task is marked cancelled first, so its OkHttp callbacks drop their
            // result when they arrive.
            if (task != null) {
                task.cancel(true);
            }

            timer.cancel();
            timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // Only texts longer than two characters search; "ab" cancels the
                            // current task instead.
                            if (texto.length() > 2) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A new task and a reset list holding one loading row:
                                            // quantItensPaginacaoBusca at 0 makes the task build
                                            // the first-page URL and reset retornos.
                                            task = new AsyncTaskBuscar();
                                            resultadoBusca.clear();
                                            quantItensPaginacaoBusca = 0;
                                            avisoPaginacao = new AvisoBusca();
                                            avisoPaginacao.setTipoAviso("paginacao");
                                            resultadoBusca.add(avisoPaginacao);
                                            if (adapterBusca != null) {
                                                adapterBusca.notifyDataSetChanged();
                                            }
                                            Log.d("...", "passou aqui 8");
                                            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new CharSequence[]{texto});
                                        }
                                    });
                                }
                            } else {
                                if (task != null) {
                                    task.cancel(true);
                                }
                            }
                        }
                    },
                    DELAY
            );
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the localizando message in the city label; fecharBusca leaves the label alone while it
     * holds that message, so the message survives closing the search.
     */
    public void showMessagemLicalizando() {
        form_cidade.setText("");
        false_hint_localidade.setText(getActivity().getResources().getString(R.string.localizando));
    }

    private AsyncTaskBuscarLocal taskLocal = null;

    private int alturaAtualFromBusca = 0;
    private int alturaAtualFrom = 0;
    private TableLayout filtrar_em = null;

    /**
     * Enlarges both field bars for the open search: height from vinte_e_oito_dp to trinta_dep, and
     * the row and filter margins from cinco_dp to tres_dp. The casts need a LinearLayout parent
     * for the two bars and the row and a RelativeLayout parent for filtrar_em.
     */
    private void aumentarFormBusca() {
        LinearLayout.LayoutParams aba_pesquisa = (LinearLayout.LayoutParams) buscar_e_form_busca.getLayoutParams();
        LinearLayout.LayoutParams botaoLocalizar = (LinearLayout.LayoutParams) botao_localizar_e_form_cidade.getLayoutParams();
        LinearLayout.LayoutParams row_top = (LinearLayout.LayoutParams) row_hide_top.getLayoutParams();
        RelativeLayout.LayoutParams abaFiltros = (RelativeLayout.LayoutParams) filtrar_em.getLayoutParams();

        alturaPradraoFromBusca = (int) context.getResources().getDimension(R.dimen.vinte_e_oito_dp);
        alturaAtualFrom = (int) context.getResources().getDimension(R.dimen.trinta_dep);

        aba_pesquisa.height = alturaAtualFrom;
        botaoLocalizar.height = alturaAtualFrom;
        row_top.topMargin = (int) context.getResources().getDimension(R.dimen.tres_dp);
        abaFiltros.topMargin = (int) context.getResources().getDimension(R.dimen.tres_dp);
        abaFiltros.bottomMargin = (int) context.getResources().getDimension(R.dimen.tres_dp);


        // Setting the changed params back makes each view request a new layout with the new sizes.
        buscar_e_form_busca.setLayoutParams(aba_pesquisa);
        botao_localizar_e_form_cidade.setLayoutParams(botaoLocalizar);
        row_hide_top.setLayoutParams(row_top);
        filtrar_em.setLayoutParams(abaFiltros);
    }

    private int alturaPradraoFromBusca = 0;

    /**
     * Shrinks the bars back to vinte_e_oito_dp and restores the cinco_dp margins; fecharBusca
     * calls it after posting its UI reset.
     */
    private void diminuirFormBusca() {
        Log.d("...", "diminuirFormBusca diminuirFormBusca()");
        LinearLayout.LayoutParams aba_pesquisa = (LinearLayout.LayoutParams) buscar_e_form_busca.getLayoutParams();
        LinearLayout.LayoutParams botaoLocalizar = (LinearLayout.LayoutParams) this.botao_localizar_e_form_cidade.getLayoutParams();
        LinearLayout.LayoutParams row_top = (LinearLayout.LayoutParams) row_hide_top.getLayoutParams();
        RelativeLayout.LayoutParams abaFiltros = (RelativeLayout.LayoutParams) filtrar_em.getLayoutParams();
        alturaPradraoFromBusca = (int) context.getResources().getDimension(R.dimen.vinte_e_oito_dp);

        aba_pesquisa.height = alturaPradraoFromBusca;
        botaoLocalizar.height = alturaPradraoFromBusca;
        row_top.topMargin = (int) context.getResources().getDimension(R.dimen.cinco_dp);
        abaFiltros.topMargin = (int) context.getResources().getDimension(R.dimen.cinco_dp);
        abaFiltros.bottomMargin = (int) context.getResources().getDimension(R.dimen.cinco_dp);

        buscar_e_form_busca.setLayoutParams(aba_pesquisa);
        botao_localizar_e_form_cidade.setLayoutParams(botaoLocalizar);
        row_hide_top.setLayoutParams(row_top);
        filtrar_em.setLayoutParams(abaFiltros);
    }

    /**
     * True while the search panel is open; abrirBusca and fecharBusca are its only writers in this
     * fragment, and the locate button's click reads it.
     */
    public boolean isBuscaAberta = false;

    /**
     * Opens the search panel once: a second call while it is open empties the city field and its
     * label and takes focus off the search field instead. Passing true also hides the close
     * button.
     */
    private void abrirBusca(boolean isUsuarioSelecionarTextoNaBarraDoTopo) {
        if (isUsuarioSelecionarTextoNaBarraDoTopo) {
            fechar_busca.setVisibility(View.GONE);
        }
        if (!isBuscaAberta) {
            isBuscaAberta = true;
            if (mapa_update != null)
                mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(diaDaSemana));

            // The city field loses focus so the search field can take it below; its focus listener
            // runs with hasFocus false.
            form_cidade.clearFocus();
            false_hint_buscar.setVisibility(View.VISIBLE);

            Log.d("...", "passou aqui form_busca.length(): " + form_busca.length());
            Log.d("...", "passou aqui form_busca.getText().toString(): " + form_busca.getText().toString());
            Log.d("...", "passou aqui getResources().getString(R.string.oq_deseja_procurar): " + getResources().getString(R.string.oq_deseja_procurar));

            // Leftover text other than the prompt is cleared so the new search starts empty; the
            // watcher sees empty text and cancels a running search.
            if (form_busca.length() > 0 && !form_busca.getText().toString().equals(getResources().getString(R.string.oq_deseja_procurar))) {
                Log.d("...", "passou aqui 9 fato");
                form_busca.setText("");
            }
            Log.d("...", "passou aqui 9");

            aumentarFormBusca();

            row_hide_top.setVisibility(View.VISIBLE);
            swipe_pagina_do_dia.setVisibility(View.GONE);
            form_busca.requestFocus();

            // SHOW_IMPLICIT asks for the soft keyboard as a non-explicit request, right after the
            // search field requested focus.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(form_busca, InputMethodManager.SHOW_IMPLICIT);

            // The results area is in the host layout; when present it is shown and filled with the
            // five shortcut rows from getSugestoes.
            LinearLayout area_da_busca = (LinearLayout) getActivity().findViewById(R.id.area_da_busca);
            if (area_da_busca != null) {
                resultado_busca = (LinearLayout) area_da_busca.findViewById(R.id.resultado_busca);
                resultado_busca.setVisibility(View.VISIBLE);
                getSugestoes();
            }
        } else {
            // Second call while open: the city field and its label are emptied and the search
            // field loses focus.
            form_cidade.setText("");
            false_hint_localidade.setText("");
            Log.d("...", "passou aqui 10");
            form_busca.clearFocus();
        }
    }

    /**
     * Closes the search and returns the bar to its resting state. The flag and call cancel happen
     * at once; the view reset goes through runOnUiThread, which runs it immediately when already
     * on the main thread.
     */
    public void fecharBusca() {
        isBuscaAberta = false;
        // call is static, so this cancels the latest Places or webservice call stored there by any
        // FragmentTopo.
        if (call != null) {
            call.cancel();
        }

        limparAreaDaBusca();

        LinearLayout area_da_busca = (LinearLayout) getActivity().findViewById(R.id.area_da_busca);
        if (area_da_busca != null) {
            LinearLayout resultado_busca = (LinearLayout) area_da_busca.findViewById(R.id.resultado_busca);
            resultado_busca.setVisibility(View.GONE);
        }
        // The day swipe row comes back only when the host is the day page.
        if (fragmentActivity instanceof FragmentActivityPaginaDoDia) {
            swipe_pagina_do_dia.setVisibility(View.VISIBLE);
        }


        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mapa_update != null)
                        mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));

                    // Clearing both fields fires their text watchers with empty text, which
                    // cancels pending lookups once the Timer is replaced.
                    form_busca.setText("");
                    form_cidade.setText("");
                    form_busca.clearFocus();
                    form_cidade.clearFocus();
                    Log.d("...", "passou aqui 11");

                    // On topPostagens the label returns to localAnterior; elsewhere it shows the
                    // user's city. A label still showing localizando is kept in both cases.
                    if ( paginaAtual.equals("topPostagens") && !localAnterior.isEmpty() ) {
                        if ( !getActivity().getResources().getString(R.string.localizando).equals(false_hint_localidade.getText().toString()) ) {
                            false_hint_localidade.setText(localAnterior);
                        }

                    }else {
                        if ( !getActivity().getResources().getString(R.string.localizando).equals(false_hint_localidade.getText().toString()) ) {
                            false_hint_localidade.setText( Texto.limitarCaracteres( usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE ) );
                        }

                        // A child FragmentTopo tagged topo, when present, gets the city too; its
                        // onDetach and onAttach are called directly, and that onAttach builds a
                        // fresh Usuario from the activity.
                        FragmentTopo topo = (FragmentTopo) getChildFragmentManager().findFragmentByTag("topo");
                        if (topo != null) {
                            topo.mudarLocalidadeFragment(Texto.limitarCaracteres(usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE));
                            topo.onDetach();
                            topo.onAttach(context);
                        }
                    }

                    row_hide_top.setVisibility(View.GONE);
                    false_hint_buscar.setVisibility(View.GONE);

                    if (resultado_busca != null) {
                        resultado_busca.setVisibility(View.GONE);
                    }
                    // The list is refilled with the shortcut rows right away, so reopening the
                    // panel starts from the suggestions.
                    if (resultadoBusca != null) {
                        resultadoBusca.clear();
                        getSugestoes();
                    }
                    if (adapterBusca != null) {
                        adapterBusca.notifyDataSetChanged();
                    }


                    // The keyboard is hidden only when the fragment's view is attached to a
                    // window, since hideSoftInputFromWindow needs its token.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getView() != null) {
                            if (getView().getWindowToken() != null) {
                                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                            }
                        }
                    }
                }
            });
            // When fecharBusca is called on the main thread, the posted reset above has already
            // run by this point.
            diminuirFormBusca();
        }
    }

    /**
     * Sets both fields to 11 sp text, clears their focus and the city text, and shows the user's
     * city; it does nothing before the views have been looked up.
     */
    public void limparFormulariosDeBusca() {
        if (form_busca != null) {
            form_busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            form_cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            form_busca.clearFocus();
            form_cidade.clearFocus();
            form_cidade.setText("");
            Log.d("...", "passou aqui 12");
            localAnterior = Texto.limitarCaracteres(usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE);

            false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, LIMITE_CARACTERES_LOCALIDADE));
        }
    }

    /**
     * Profile screen: the user's own profile gets the settings button, another user's profile a
     * back button.
     */
    private void ativarPaginaEu(final FragmentActivityEu contextActivity, View v) {
        this.toolbar.setVisibility(View.VISIBLE);
        // usuarioId comes from the usuario_visitante argument and is compared with the logged-in
        // id held by Usuario.
        if (usuarioId.equals(usuario.getIdUserLogado())) {
            this.botao_contifuracoes.setVisibility(View.VISIBLE);
            this.botao_contifuracoes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(contextActivity, FragmentActivityConfiguracoes.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // startActivityForResult is called on the activity with request code 1535, so
                    // the result goes to FragmentActivityEu's onActivityResult, not to this
                    // fragment.
                    contextActivity.startActivityForResult(intent, 1535);
                }
            });
        } else {
            this.botao_voltar.setVisibility(View.VISIBLE);
            this.botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contextActivity.finish();
                }
            });
        }
    }

    /**
     * Reset to 1 by resultadoDaBusca and advanced once per establishment row in
     * preencherEstabelecimento.
     */
    int countEs = 1;

    /**
     * Replaces the list with five SugestaoTopo shortcut rows, ids 1 to 5: nearby, new, promotions,
     * restaurants and bars. setBuscarTag later turns a tapped row's label into a search.
     */
    private void getSugestoes() {
        if (resultadoBusca != null) {
            resultadoBusca.clear();
            if (adapterBusca != null) {
                adapterBusca.notifyDataSetChanged();
            }
        }
        ArrayList<SugestaoTopo> sugestoes = new ArrayList<>();

        SugestaoTopo sugestaoProximos = new SugestaoTopo();
        sugestaoProximos.setId(1);
        sugestaoProximos.setIcone(R.drawable.topo_busca_km);
        sugestaoProximos.setLabel(R.string.lugares_proximos);
        resultadoBusca.add(sugestaoProximos);

        SugestaoTopo sugestaoNovos = new SugestaoTopo();
        sugestaoNovos.setId(2);
        sugestaoNovos.setIcone(R.drawable.topo_busca_novo);
        sugestaoNovos.setLabel(R.string.lugares_novos);
        resultadoBusca.add(sugestaoNovos);

        SugestaoTopo sugestaoPromocoes = new SugestaoTopo();
        sugestaoPromocoes.setId(3);
        sugestaoPromocoes.setIcone(R.drawable.topo_busca_pct);
        sugestaoPromocoes.setLabel(R.string.promocoes);
        resultadoBusca.add(sugestaoPromocoes);

        SugestaoTopo sugestaoRestaurantes = new SugestaoTopo();
        sugestaoRestaurantes.setId(4);
        sugestaoRestaurantes.setIcone(R.drawable.topo_busca_restaurante);
        sugestaoRestaurantes.setLabel(R.string.restaurante);
        resultadoBusca.add(sugestaoRestaurantes);

        SugestaoTopo sugestaoBares = new SugestaoTopo();
        sugestaoBares.setId(5);
        sugestaoBares.setIcone(R.drawable.topo_busca_bares);
        sugestaoBares.setLabel(R.string.bares);
        resultadoBusca.add(sugestaoBares);

        if (adapterBusca != null) {
            adapterBusca.notifyDataSetChanged();
        }

    }

    /**
     * Searches the city's places that the suggestion stands for, from the first page, with the
     * ordering and category that FragmentTopoDoFragment's shortcuts send: nearby es_prox, new
     * es_novo, promotions promocoes, restaurants es_top in category 6 and bars es_top in category 1.
     */
    public void setBuscarTag(SugestaoTopo sugestaoTopo) {
        resultadoBusca.clear();
        quantItensPaginacaoBusca = 0;
        // The loading row added here is removed by buscarNoWebserviceTag when the response or an
        // error arrives.
        avisoPaginacao = new AvisoBusca();
        avisoPaginacao.setTipoAviso("paginacao");
        resultadoBusca.add(avisoPaginacao);
        adapterBusca.notifyDataSetChanged();
        int label = sugestaoTopo.getLabel();
        String ordem = label == R.string.lugares_proximos ? "es_prox" : label == R.string.lugares_novos ? "es_novo" : label == R.string.promocoes ? "promocoes" : "es_top";
        String categoria = label == R.string.restaurante ? "6" : label == R.string.bares ? "1" : "";
        // The coordinates are the strings stored in Usuario, so the search uses the saved position
        // rather than a new fix.
        buscarTag(usuario.getCidadeId(), ordem, categoria, usuario.getLatitude(), usuario.getLongitude());
    }

    /**
     * Posts screen: the day colours, the filter button that toggles the side menu, and an OK
     * button that closes it.
     */
    private void ativarPaginaDePosts( FragmentActivityPosts contextActivity, View v ) {
        this.corDiaDaSemanaTopo( diaDaSemana );

        this.toolbar.setVisibility( View.VISIBLE );
        this.botao_filtrar_em.setVisibility( View.VISIBLE );
        this.botao_filtrar_em.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                abrirFecharMenu();
            }
        } );
        // TOP_POSTAGENS only closes the menu; enviarMarcacoesMenu requests new content just for
        // PAGINA_DO_DIA.
        this.botao_icone_menu_ok.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Log.d("...","apertou o botao ok1!!!!");
                enviarMarcacoesMenu("TOP_POSTAGENS");
            }
        } );

        // The menu tab becomes 15 dp wide and 55 dp tall and is pinned to the parent's end edge;
        // the day page uses 83 dp.
        int heightTotalMenu = (int)getActivity().getResources().getDimension( R.dimen.cinquenta_e_cinco_dp );
        LinearLayout aba_menu = (LinearLayout) getActivity().findViewById(R.id.aba_menu);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)getActivity().getResources().getDimension( R.dimen.quinze_dp ), heightTotalMenu );
        params.addRule( RelativeLayout.ALIGN_PARENT_END );
        aba_menu.setLayoutParams(params);

        aba_menu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                abrirFecharMenu();
            }
        } );
        MenuGeral.setImagemMenu( getActivity() );
    }

    private TextViewCheckItOutThick feeds_recommended = null, feeds_promotion = null;
    /**
     * Day page: the arrows and swipes change the day, the side menu with categories, price ranges,
     * highlights and feed type is wired, and touching the bar closes the search.
     */
    private void ativarPaginaDoDia(final FragmentActivityPaginaDoDia contextActivity, final View view) {
        LinearLayout dia_anterior = (LinearLayout) view.findViewById(R.id.dia_anterior);
        dia_anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swipeTopoLeft returns the new day index, which then drives the day label and the
                // bar colours.
                int i = contextActivity.swipeTopoLeft();
                nomeDiaSemanaSwipePaginaDoDia( view, i );
                setBackgroundTopo( i );
            }
        });
        LinearLayout proximo_dia = (LinearLayout) view.findViewById(R.id.proximo_dia);
        proximo_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = contextActivity.swipeTopoRight();
                nomeDiaSemanaSwipePaginaDoDia( view, i );
                setBackgroundTopo( i );
            }
        });

        TableLayout swipwDia = (TableLayout) view.findViewById(R.id.swipw_dia);
        swipwDia.setOnTouchListener(new View.OnTouchListener() {
            // Smallest horizontal travel, vinte_dp converted to pixels, that counts as a swipe.
            float minSwipe = getResources().getDimension(R.dimen.vinte_dp);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN records the start x and UP the end x, and dx = x2 - x1. Down at 100 px and
                // up at 180 px gives dx 80: if that reaches minSwipe a rightward swipe moves to
                // the previous day, while a negative dx moves to the next day.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    dx = x2 - x1;
                    // Swipe esquerda direita direita esquerda
                    if (dx > 0 && Math.abs(dx) >= minSwipe) {
                        int i = contextActivity.swipeTopoLeft();
                        nomeDiaSemanaSwipePaginaDoDia(view, i);
                        setBackgroundTopo(i);
                    } else if (dx <= 0 && Math.abs(dx) >= minSwipe) {
                        int i = contextActivity.swipeTopoRight();
                        nomeDiaSemanaSwipePaginaDoDia(view, i);
                        setBackgroundTopo(i);
                    }
                }
                // Returning true consumes the events; the view must take ACTION_DOWN to receive
                // the matching ACTION_UP.
                return true;
            }
        });

        this.toolbar.setVisibility(View.VISIBLE);
        this.botao_filtrar_em.setVisibility(View.VISIBLE);
        this.swipe_pagina_do_dia.setVisibility(View.VISIBLE);

        this.botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirFecharMenu();
            }
        });
        this.botao_icone_menu_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...","apertou o botao ok2!!!!");
                enviarMarcacoesMenu("PAGINA_DO_DIA");
            }
        });
        // Touching the bar or the swipe row closes an open search. The listener runs on each
        // motion event, and returning false lets the view's own click handling continue.
        this.toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                limparBusca();
                fecharBusca();
                return false;
            }
        });
        this.swipe_pagina_do_dia.findViewById(R.id.proximo_dia).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                limparBusca();
                fecharBusca();
                return false;
            }
        });
        this.swipe_pagina_do_dia.findViewById(R.id.dia_anterior).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                limparBusca();
                fecharBusca();
                return false;
            }
        });
        this.swipe_pagina_do_dia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                limparBusca();
                fecharBusca();
                return false;
            }
        });
        // The day name is found in the activity's hierarchy and set for the day index from the
        // arguments.
        TextViewCheckItOut nome_dia_semana = (TextViewCheckItOut) getActivity().findViewById(R.id.nome_dia_semana);
        nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));
        this.corDiaDaSemanaTopo(diaDaSemana);
        int heightTotalMenu = (int)getActivity().getResources().getDimension( R.dimen.oitenta_e_tres_dp );
        LinearLayout aba_menu = (LinearLayout) getActivity().findViewById(R.id.aba_menu);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)getActivity().getResources().getDimension( R.dimen.quinze_dp ), heightTotalMenu );
        params.addRule( RelativeLayout.ALIGN_PARENT_END );
        aba_menu.setLayoutParams(params);

        aba_menu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                abrirFecharMenu();
            }
        } );
        MenuGeral.setImagemMenu( getActivity() );

        // Category tap handler shared by restaurants and bars. It records the category, then opens
        // the menu's second stage with the category's genres or returns to the first stage,
        // depending on whether the item was selected, how many genres are selected and niveisMenu.
        View.OnClickListener onClickItenCategoria = new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Log.d("...","SELECIONOU UMA CATEGORIA");
                MenuGeral.hiddenItens( getActivity() );
                MenuGeral.desmarcarDestaque( getActivity() );

                // The category id is read from the child view tagged itemId, so each category item
                // must contain such a TextView.
                String idCategoria = ((TextView)v.findViewWithTag( "itemId" )).getText().toString();
                abaAberta = "categoria";
                MenuGeral.desmarcarTodasAsCategoriasComGenerosNaoSelecionados( v, idCategoria, getActivity(), abaAberta );
                TextViewCheckItOut nome_da_categoria_destaque = (TextViewCheckItOut) getActivity().findViewById( R.id.nomeDaCategoriaDestaque );
                nome_da_categoria_destaque.setText( "" );
                // Kept for the highlights, clear and select-all handlers, which act on the last
                // tapped category.
                categoriaAtualSelecionada = idCategoria;
                TextViewCheckItOut aba_aberta = (TextViewCheckItOut) getActivity().findViewById( R.id.aba_aberta );
                aba_aberta.setText( MenuGeral.nomeCategoraSelecionada( getActivity(), categoriaAtualSelecionada ) );
                item_destaque = (LinearLayout) getActivity().findViewById( R.id.item_destaques );
                item_destaque.setAlpha( 1 );
                int quantGeneros = MenuGeral.quantGeneros( idCategoria, getActivity() );
                int quantItebsSelecionados = MenuGeral.quantItebsSelecionados( idCategoria, getActivity() );
                // An empty tag marks an unselected item: selecting it opens the genres when the
                // category has any, otherwise it stays on the first stage.
                if ( v.getTag().toString().isEmpty() ) {
                    MenuGeral.selecinarItem( v );
                    if ( quantGeneros > 0 ) {
                        Log.d( "...", "x0" );
                        MenuGeral.abrirSegundoEstagioDoMenu( getActivity() );
                        MenuGeral.showItensCategoria( idCategoria, getActivity() );
                    } else {
                        MenuGeral.abrirPrimeiroEstagioDoMenu( getActivity() );
                    }
                } else {
                    // With niveisMenu 2, no selected genres clears the highlights and returns to
                    // the first stage, while some selected shows them. With niveisMenu 1 the
                    // genres are shown, and when none are selected the item is deselected and the
                    // first stage reopened. Other niveisMenu values change nothing here.
                    if ( quantItebsSelecionados <= 0 && niveisMenu == 2 ) {
                        MenuGeral.desmarcaItensDestaque( getActivity() );
                        MenuGeral.hideItensDestaque( getActivity() );
                        MenuGeral.abrirPrimeiroEstagioDoMenu( getActivity() );
                    } else if ( quantItebsSelecionados > 0 && niveisMenu == 2 ) {
                        Log.d( "...", "x2" );
                        MenuGeral.abrirSegundoEstagioDoMenu( getActivity() );
                        MenuGeral.showItensCategoria( idCategoria, getActivity() );
                    } else if ( quantItebsSelecionados > 0 && niveisMenu == 1 ) {
                        Log.d( "...", "x3" );
                        MenuGeral.abrirSegundoEstagioDoMenu( getActivity() );
                        MenuGeral.showItensCategoria( idCategoria, getActivity() );
                    } else if ( quantItebsSelecionados <= 0 && niveisMenu == 1 ) {
                        Log.d( "...", "x4" );
                        MenuGeral.abrirSegundoEstagioDoMenu( getActivity() );
                        MenuGeral.showItensCategoria( idCategoria, getActivity() );
                        MenuGeral.desmarcarItem( v, getActivity() );
                        MenuGeral.abrirPrimeiroEstagioDoMenu( getActivity() );
                    }
                }
                // The clear button shows the total selected count, for example "3"; with none
                // selected it is swapped for select-all.
                int contTodosOsItensSelecionados = MenuGeral.contTodosOsItensSelecionados( idCategoria, getActivity() );
                Log.d("...","oque deve ser feito com quant: "+contTodosOsItensSelecionados);
                if ( contTodosOsItensSelecionados > 0 ) {
                    MenuGeral.exibirBotaoLimpar( String.valueOf(contTodosOsItensSelecionados), getActivity() );
                    Log.d("...","EXIBIR LIMPAR1: "+contTodosOsItensSelecionados);
                } else {
                    Log.d("...","EXIBIR SELECIONAR TODOS: "+contTodosOsItensSelecionados);
                    MenuGeral.escondeBotaoLimpar( getActivity());
                    MenuGeral.exibirBotaoSelecionarTudo( getActivity() );
                }
            }
        };

        LinearLayout itemRestaurantes = (LinearLayout) getActivity().findViewById(R.id.item_restaurantes);
        LinearLayout itemBares = (LinearLayout) getActivity().findViewById(R.id.item_bares);
        itemRestaurantes.setOnClickListener(onClickItenCategoria);
        itemBares.setOnClickListener(onClickItenCategoria);

        // The two feed buttons act as a pair: the one tagged selecionado has the selected
        // background and the other is transparent; promotions starts selected.
        feeds_promotion.setBackgroundResource(R.drawable.layout_tipos_menu_selecionado);
        feeds_promotion.setTag("selecionado");

        feeds_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...","AAAAAA");
                feeds_recommended.setBackgroundResource(R.drawable.layout_tipos_menu_selecionado);
                feeds_recommended.setTag("selecionado");
                feeds_promotion.setBackgroundColor(Color.TRANSPARENT);
                feeds_promotion.setTag("");
            }
        });
        feeds_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...","BBBBB");
                feeds_recommended.setBackgroundColor(Color.TRANSPARENT);
                feeds_recommended.setTag("");
                feeds_promotion.setBackgroundResource(R.drawable.layout_tipos_menu_selecionado);
                feeds_promotion.setTag("selecionado");
            }
        });

        // Clears the selection of the current category and tab, then shows the remaining total in
        // the clear button or swaps it for select-all.
        TableLayout limpar_selecao = (TableLayout) getActivity().findViewById( R.id.limpar_selecao );
        limpar_selecao.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                MenuGeral.limparPorPartes( getActivity(), categoriaAtualSelecionada, abaAberta );

                int contTodosOsItensSelecionados = MenuGeral.contTodosOsItensSelecionados( "0", getActivity() );
                if ( contTodosOsItensSelecionados <= 0 ) {
                    MenuGeral.escondeBotaoLimpar( getActivity() );
                    MenuGeral.exibirBotaoSelecionarTudo( getActivity() );
                }else {
                    MenuGeral.exibirBotaoLimpar( String.valueOf(contTodosOsItensSelecionados), getActivity() );
                }

                LinearLayout itemRestaurantes = (LinearLayout) getActivity().findViewById(R.id.item_restaurantes);
                LinearLayout itemBares = (LinearLayout) getActivity().findViewById(R.id.item_bares);
                MenuGeral.desmarcarTodasAsCategoriasComGenerosNaoSelecionados( itemRestaurantes, "0", getActivity(), abaAberta );
                MenuGeral.desmarcarTodasAsCategoriasComGenerosNaoSelecionados( itemBares, "0", getActivity(), abaAberta );
            }
        } );

        // Price range tab: the first tap shows the ranges; a tap on the selected tab returns to
        // the first stage and keeps the ranges visible only when some are selected.
        LinearLayout botao_faixa = (LinearLayout) getActivity().findViewById( R.id.faixa_preco );
        botao_faixa.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                TextViewCheckItOut aba_aberta = (TextViewCheckItOut) getActivity().findViewById( R.id.aba_aberta );
                aba_aberta.setText( getResources().getString( R.string.faixa ) );
                abaAberta = "faixa";

                // getTag() is compared with equals, so the faixa_preco view must carry a non-null
                // tag before its first tap.
                if (!v.getTag().equals("selecionado")) {
                    MenuGeral.hiddenItens(getActivity());
                    MenuGeral.showItensFaixa(getActivity());
                    MenuGeral.selecinarItem(v);
                    int contTodosOsItensSelecionados = MenuGeral.contTodosOsItensSelecionados("0", getActivity());
                    if (contTodosOsItensSelecionados > 0) {
                        MenuGeral.exibirBotaoLimpar(String.valueOf(contTodosOsItensSelecionados), getActivity());
                    } else {
                        MenuGeral.escondeBotaoLimpar(getActivity(), categoriaAtualSelecionada);
                    }
                } else {
                    MenuGeral.abrirPrimeiroEstagioDoMenu( getActivity() );
                    if (MenuGeral.quantFaixasSelecionadas( getActivity() ) <= 0) {
                        MenuGeral.desmarcarItem(v, getActivity());
                        MenuGeral.hideItensFaixa(getActivity());
                    } else {
                        MenuGeral.showItensFaixa(getActivity());
                        int contTodosOsItensSelecionados = MenuGeral.contTodosOsItensSelecionados("0", getActivity());
                        MenuGeral.exibirBotaoLimpar(String.valueOf(contTodosOsItensSelecionados), getActivity());
                        if (contTodosOsItensSelecionados > 0) {
                            MenuGeral.exibirBotaoLimpar(String.valueOf(contTodosOsItensSelecionados), getActivity());
                        } else {
                            MenuGeral.escondeBotaoLimpar(getActivity(), categoriaAtualSelecionada);
                        }
                    }
                }
                MenuGeral.desmarcarTodasAsCategoriasComGenerosNaoSelecionados( v, "0", getActivity(), abaAberta );
            }
        } );


        // Highlights tab: the first tap shows the highlights of categoriaAtualSelecionada and
        // hides the genres, price ranges and submenu button; the next tap returns to the first
        // stage.
        LinearLayout itemDestaques = (LinearLayout) getActivity().findViewById( R.id.item_destaques );
        itemDestaques.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                abaAberta = "destaque";
                // categoriaAtualSelecionada starts as "0", so this check passes before any
                // category has been tapped.
                if ( !categoriaAtualSelecionada.equals( "" ) ) {
                    if ( !v.getTag().equals( "selecionado" ) ) {
                        v.setTag( "selecionado" );
                        MenuGeral.hiddenItens( getActivity() );
                        MenuGeral.showItensDestaquePorId( getActivity(), categoriaAtualSelecionada );

                        TextViewCheckItOut nome_da_categoria_destaque = (TextViewCheckItOut) getActivity().findViewById( R.id.nomeDaCategoriaDestaque );
                        nome_da_categoria_destaque.setText( MenuGeral.nomeCategoraSelecionada( getActivity(), categoriaAtualSelecionada ) );
                        Log.d("...", "x1");
                        MenuGeral.abrirSegundoEstagioDoMenu( getActivity() );
                        MenuGeral.hideItensFaixa( getActivity() );
                        LinearLayout submenu = (LinearLayout) getActivity().findViewById( R.id.submenu );
                        submenu.setVisibility( View.GONE );
                        LinearLayout faixas = (LinearLayout) getActivity().findViewById( R.id.faixas );
                        faixas.setVisibility( View.GONE );
                        RelativeLayout botao_submenu = (RelativeLayout) getActivity().findViewById( R.id.botao_submenu );
                        botao_submenu.setVisibility( View.GONE );
                    } else {
                        v.setTag("");
                        MenuGeral.abrirPrimeiroEstagioDoMenu( getActivity() );
                    }
                }
            }
        } );

        // The day and top-posts block sends the marks for the day page, which makes
        // FragmentActivityPaginaDoDia request its content again.
        LinearLayout block_dia_e_top_post = (LinearLayout) getActivity().findViewById( R.id.block_dia_e_top_post );
        if ( block_dia_e_top_post != null ) {
            block_dia_e_top_post.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    enviarMarcacoesMenu("PAGINA_DO_DIA");
                }
            });
        }

        // Asks MenuGeral to select the genres and the category of categoriaAtualSelecionada, then
        // shows the new total in the clear button.
        TextViewCheckItOut selecionar_tudo = (TextViewCheckItOut) getActivity().findViewById( R.id.selecionar_tudo );
        selecionar_tudo.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                MenuGeral.selecionarTodosOsGenero( getActivity(), categoriaAtualSelecionada );
                MenuGeral.selecionrCategoriaId( getActivity(), categoriaAtualSelecionada );
                int contTodosOsItensSelecionados = MenuGeral.contTodosOsItensSelecionados(categoriaAtualSelecionada, getActivity());
                MenuGeral.exibirBotaoLimpar( String.valueOf(contTodosOsItensSelecionados), getActivity() );
            }
        } );

    }

    /**
     * Id of the last tapped category, read from its itemId child; it starts as "0".
     */
    private String categoriaAtualSelecionada = "0";

    /**
     * Rewrites the day name label inside the given view for index i, in that day's font colour.
     */
    private void nomeDiaSemanaSwipePaginaDoDia(View view, int i) {
        TextViewCheckItOut nome_dia_semana = (TextViewCheckItOut) view.findViewById(R.id.nome_dia_semana);
        if (nome_dia_semana != null) {
            nome_dia_semana.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(i)));
        }
    }

    /**
     * Repaints the bar for day index i after a day change. The views are looked up under the
     * toolbar each time and null-checked one by one, so a layout lacking some of them is still
     * painted.
     */
    private void setBackgroundTopo(int i) {
        TextViewCheckItOut texto_filtrar_em = (TextViewCheckItOut) this.toolbar.findViewById(R.id.texto_filtrar_em);
        ImageView icone_menu = (ImageView) this.toolbar.findViewById(R.id.icone_menu);
        EditTextCheckItOut form_cidade = (EditTextCheckItOut) this.toolbar.findViewById(R.id.form_cidade);
        EditTextCheckItOut form_busca = (EditTextCheckItOut) this.toolbar.findViewById(R.id.form_busca);
        TextViewCheckItOut false_hint_localidade = (TextViewCheckItOut) this.toolbar.findViewById(R.id.false_hint_localidade);
        TextViewCheckItOut false_hint_buscar = (TextViewCheckItOut) this.toolbar.findViewById(R.id.false_hint_buscar);
        ImageView mapa_update = (ImageView) this.toolbar.findViewById(R.id.mapa_update);
        ImageView icone_fechar_busca = (ImageView) this.toolbar.findViewById(R.id.icone_fechar_busca);
        ImageView icone_seta_esquerda = (ImageView) this.toolbar.findViewById(R.id.icone_seta_esquerda);
        ImageView icone_seta_direita = (ImageView) this.toolbar.findViewById(R.id.icone_seta_direita);
        TextViewCheckItOut melhores_lugares_na = (TextViewCheckItOut) this.toolbar.findViewById(R.id.melhores_lugares_na);
        TextViewCheckItOut nome_dia_semana = (TextViewCheckItOut) this.toolbar.findViewById(R.id.nome_dia_semana);
        TableLayout swipw_dia = (TableLayout) this.toolbar.findViewById(R.id.swipw_dia);
        ImageView icone_lupa_top = (ImageView) this.toolbar.findViewById(R.id.icone_lupa_top);
        LinearLayout botao_ok = (LinearLayout) this.toolbar.findViewById(R.id.botao_ok);
        LinearLayout buscar_e_form_busca = (LinearLayout) this.toolbar.findViewById(R.id.buscar_e_form_busca);
        LinearLayout aba_menu = (LinearLayout) getActivity().findViewById(R.id.aba_menu);

        if (buscar_e_form_busca != null) {
            buscar_e_form_busca.setBackgroundColor(Color.RED);
        }

        if (texto_filtrar_em != null) {
            texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        }
        if (icone_menu != null) {
            icone_menu.setImageResource(CoresDinamicas.getIconeMenu(i));
        }
        if (form_cidade != null) {
            // Both fields get the day's colours, and each field's grandparent LinearLayout the
            // day's form background.
            form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            ((LinearLayout) form_cidade.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(i));
        }
        if (form_busca != null) {
            form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            ((LinearLayout) form_busca.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(i));
        }
        if (false_hint_localidade != null) {
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            false_hint_localidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        }
        if (false_hint_buscar != null) {
            false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            false_hint_buscar.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        }

        if (this.toolbar != null) {
            this.toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(i));
        }

        if (icone_seta_esquerda != null) {
            icone_seta_esquerda.setImageResource(CoresDinamicas.getIconeSetaVoltarPagDia(i));
        }

        if (icone_seta_direita != null) {
            icone_seta_direita.setImageResource(CoresDinamicas.getIconeSetaIrPagDia(i));
        }

        if (melhores_lugares_na != null) {
            melhores_lugares_na.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        }

        if (nome_dia_semana != null) {
            nome_dia_semana.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
            nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(i)));
        }

        // Here mapa_update takes the target icon, the one abrirBusca shows while the search is
        // open.
        if (mapa_update != null)
            mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(i));
        if (icone_fechar_busca != null) {
            icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(i));
        }
        if (icone_lupa_top != null) {
            icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(i));
        }
        if (botao_ok != null) {
            TextViewCheckItOut ok = (TextViewCheckItOut) botao_ok.findViewById(R.id.ok);
            ImageView icone_menu_ok = (ImageView) botao_ok.findViewById(R.id.icone_menu_ok);
            icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(i));
            ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        }
        // The menu tab's background must be a GradientDrawable; its fill colour is replaced with
        // the day's tab colour.
        if (aba_menu != null) {
            GradientDrawable bgShape = (GradientDrawable) aba_menu.getBackground();
            bgShape.setColor(CoresDinamicas.getCorAbaMenu(i));
        }
    }

    /**
     * Location
     */

    public void iniciarLocalizacao(Context c, String usoGps) {
        Log.d("...", "auto-localizar1");
        this.tipoUsoGps = usoGps;
        initLocationService(c, true);
    }

    private void initLocationService(Context c, boolean exibiAviso) {
        Log.d("...", "auto-localizar2");
        // From Android 6 the permission is checked at run time; when both fine and coarse location
        // are denied, both are requested with code 222 and the method returns. The host's
        // onRequestPermissionsResult receives the answer, and no lookup is started here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(c, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(c, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 222);
            return;
        }
        Log.d("...", "auto-localizar3");
        try {
            this.longitude = 0.0D;
            this.latitude = 0.0D;
            locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            this.isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            this.isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.d("...", "auto-localizar4");
            Log.d("...", "auto-localizar5");
            // With neither GPS nor the network provider enabled no lookup starts, and AvisoGPS is
            // shown when exibiAviso is true.
            if ((!this.isNetworkEnabled) && (!this.isGPSEnabled)) {
                Log.d("...", "auto-localizar6");
                this.locationServiceAvailable = false;
                if (exibiAviso) {
                    new AvisoGPS(this.getContext()).show();
                }
            } else {
                Log.d("...", "auto-localizar7");
                // The city label shows localizando while the lookup runs.
                if (false_hint_localidade != null) {
                    false_hint_localidade.setText(getActivity().getResources().getString(R.string.localizando));
                }
                this.locationServiceAvailable = true;
                Log.d("...", "auto-localizar8");
                // The location library is built with the application context and the app's
                // configuration, and get() starts the request; its listener, not this fragment's
                // platform callbacks, receives the fix.
                com.yayandroid.locationmanager.LocationManager.enableLog(true);
                (new com.yayandroid.locationmanager.LocationManager.Builder(getActivity().getApplicationContext()))
                        .configuration(ConfigYaYaaLocationManager.getConfigurations())
                        .notify(new com.yayandroid.locationmanager.listener.LocationListener() {
                            @Override
                            public void onProcessTypeChanged(int processType) {
                                Log.d("...", "auto-localizar9");
                            }

                            @Override
                            public void onLocationChanged(Location l) {
                                Log.d("...", "auto-localizar10a");
                                // The fix is kept as the last known position and passed as decimal
                                // strings to Geolocalizacao.setLocalCidade with this fragment and
                                // its activity.
                                FragmentTopo.this.longitudeLastKnown = l.getLongitude();
                                FragmentTopo.this.latitudeLastKnown = l.getLatitude();
                                Geolocalizacao.setLocalCidade(FragmentTopo.this.contextFragment, String.valueOf(l.getLatitude()), String.valueOf(l.getLongitude()), FragmentTopo.this.getActivity(), "");
                            }

                            @Override
                            public void onLocationFailed(int type) {
                                Log.d("...", "auto-localizar10b");
                            }

                            @Override
                            public void onPermissionGranted(boolean alreadyHadPermission) {
                                Log.d("...", "auto-localizar10c");
                            }

                            @Override
                            public void onStatusChanged(String s, int i, Bundle bundle) {
                                Log.d("...", "auto-localizar10d");
                            }

                            @Override
                            public void onProviderEnabled(String s) {
                                Log.d("...", "auto-localizar10e");
                            }

                            @Override
                            public void onProviderDisabled(String s) {
                                Log.d("...", "auto-localizar10f");
                            }
                        }).build().get();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Platform callback: updates are removed first so that one fix is handled, then the fix is
     * resolved to a city when tipoUsoGps is "usuario".
     */
    @Override
    public void onLocationChanged(Location location) {
        desligarGPS();
        if (this.tipoUsoGps.equals("usuario")) {
            Geolocalizacao.setLocalCidade(contextFragment, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), getActivity(), "" );
        }
    }

    /**
     * Stops platform updates sent to this fragment; a SecurityException from missing permissions
     * is printed and the user is told through a toast.
     */
    public void desligarGPS() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.voce_nao_deu_todas_as_permissoes_necessarias), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Shows the new locality through limitarCaracteres, stores the full text in localAnterior and
     * empties the city field, whose watcher then cancels a pending lookup.
     */
    public void mudarLocalidadeFragment(String localidade) {
        if (this.false_hint_localidade != null) {
            this.false_hint_localidade.setText(Texto.limitarCaracteres(localidade, LIMITE_CARACTERES_LOCALIDADE));
        }
        if (this.localAnterior != null) {
            this.localAnterior = localidade;
        }
        if (this.form_cidade != null) {
            this.form_cidade.setText("");
        }
    }

    /**
     * Switches the day page bar to the nearby title: the best-places label is hidden and both day
     * arrows made INVISIBLE, which keeps their space, and the bar is painted with day 0.
     */
    public void setTopoProximos() {
        Log.d("...", "teste() teste() teste()1");
        View topo = getView();
        if (topo != null) {
            TextViewCheckItOut titulo_proximos = (TextViewCheckItOut) topo.findViewById(R.id.titulo_proximos);
            TextViewCheckItOut melhores_lugares_na = (TextViewCheckItOut) topo.findViewById(R.id.melhores_lugares_na);
            titulo_proximos.setVisibility(View.VISIBLE);
            melhores_lugares_na.setVisibility(View.GONE);
            LinearLayout dia_anterior = (LinearLayout) topo.findViewById(R.id.dia_anterior);
            dia_anterior.setVisibility(View.INVISIBLE);
            LinearLayout proximo_dia = (LinearLayout) topo.findViewById(R.id.proximo_dia);
            proximo_dia.setVisibility(View.INVISIBLE);
            setBackgroundTopo(0);
        }
    }

    /**
     * Reverses setTopoProximos: the day title and arrows come back and the bar is painted with the
     * current day index.
     */
    public void setTopoRecomendacoes() {
        View topo = getView();
        if (topo != null) {
            TextViewCheckItOut titulo_proximos = (TextViewCheckItOut) topo.findViewById(R.id.titulo_proximos);
            TextViewCheckItOut melhores_lugares_na = (TextViewCheckItOut) topo.findViewById(R.id.melhores_lugares_na);
            TextViewCheckItOut nome_dia_semana = (TextViewCheckItOut) topo.findViewById(R.id.nome_dia_semana);
            LinearLayout dia_anterior = (LinearLayout) topo.findViewById(R.id.dia_anterior);
            LinearLayout proximo_dia = (LinearLayout) topo.findViewById(R.id.proximo_dia);
            titulo_proximos.setVisibility(View.GONE);
            melhores_lugares_na.setVisibility(View.VISIBLE);
            nome_dia_semana.setVisibility(View.VISIBLE);
            dia_anterior.setVisibility(View.VISIBLE);
            proximo_dia.setVisibility(View.VISIBLE);
            setBackgroundTopo(diaDaSemana);
        }
    }

    /**
     * Repaints and rebuilds the bar for day ds and the page name paginaAtual, which here is the
     * parameter, not the static field. The views are looked up again from the fragment's view, and
     * several are stored back into fields.
     */
    public void setCorTop(final int ds, String paginaAtual) {
        View topo = getView();
        if (topo != null) {
            Toolbar toolbar = (Toolbar) topo.findViewById(R.id.toolbar);
            TableLayout swipwDia = (TableLayout) topo.findViewById(R.id.swipw_dia);
            EditTextCheckItOut form_cidade = (EditTextCheckItOut) topo.findViewById(R.id.form_cidade);

            LinearLayout area_titulo_topo = (LinearLayout) topo.findViewById(R.id.area_titulo_topo);
            EditTextCheckItOut form_busca = (EditTextCheckItOut) topo.findViewById(R.id.form_busca);
            LinearLayout botao_ok = (LinearLayout) topo.findViewById(R.id.botao_ok);
            TextViewCheckItOut ok = (TextViewCheckItOut) topo.findViewById(R.id.ok);
            ImageView icone_menu_ok = (ImageView) topo.findViewById(R.id.icone_menu_ok);
            LinearLayout botao_voltar = (LinearLayout) topo.findViewById(R.id.botao_voltar);
            ImageView icone_voltar = (ImageView) topo.findViewById(R.id.icone_voltar);
            LinearLayout botao_cancelar = (LinearLayout) topo.findViewById(R.id.botao_cancelar);
            LinearLayout botao_contifuracoes = (LinearLayout) topo.findViewById(R.id.botao_contifuracoes);
            ImageView icone_configuracoes = (ImageView) topo.findViewById(R.id.icone_configuracoes);
            ImageView icone_lupa_top = (ImageView) topo.findViewById(R.id.icone_lupa_top);
            LinearLayout confirmar = (LinearLayout) topo.findViewById(R.id.confirmar_dados);
            LinearLayout botao_editar = (LinearLayout) topo.findViewById(R.id.botao_editar);
            this.fotos_estabelecimento = (LinearLayout) topo.findViewById(R.id.fotos_estabelecimento);
            LinearLayout botao_filtrar_em = (LinearLayout) topo.findViewById(R.id.botao_filtrar_em);
            TextViewCheckItOut texto_filtrar_em = (TextViewCheckItOut) topo.findViewById(R.id.texto_filtrar_em);
            ImageView icone_menu = (ImageView) topo.findViewById(R.id.icone_menu);
            TextViewCheckItOut texto_botao_cancelar = (TextViewCheckItOut) topo.findViewById(R.id.texto_botao_cancelar);
            this.mapa_update = (ImageView) topo.findViewById(R.id.mapa_update);
            ImageView icone_fechar_busca = (ImageView) topo.findViewById(R.id.icone_fechar_busca);
            this.swipe_pagina_do_dia = (LinearLayout) topo.findViewById(R.id.swipe_pagina_do_dia);
            this.buscar_e_form_busca = (LinearLayout) topo.findViewById(R.id.buscar_e_form_busca);

            // Hides the optional controls and paints them for ds, like configurarIconesDoTopo, and
            // also colours the confirm button's background.
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
                this.swipe_pagina_do_dia.setVisibility(View.GONE);
                area_titulo_topo.setVisibility(View.GONE);
                botao_ok.setVisibility(View.GONE);
                botao_filtrar_em.setVisibility(View.GONE);
                botao_voltar.setVisibility(View.GONE);
                botao_cancelar.setVisibility(View.GONE);
                botao_contifuracoes.setVisibility(View.GONE);
                confirmar.setVisibility(View.GONE);
                this.fotos_estabelecimento.setVisibility(View.GONE);
                botao_editar.setVisibility(View.GONE);

                CoresDinamicas.backgroundColorByHexString( ds, getActivity() );
                toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(ds));
                botao_cancelar.setBackgroundColor(CoresDinamicas.getCorDoDia(ds));
                confirmar.setBackgroundColor(CoresDinamicas.getCorDoDia(ds));
                botao_editar.setBackgroundColor(CoresDinamicas.getCorDoDia(ds));
                icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(ds));
                icone_menu.setImageResource(CoresDinamicas.getIconeMenu(ds));
                texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));

                icone_voltar.setImageResource(CoresDinamicas.getIconeSetaVoltar(ds));
                texto_botao_cancelar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                icone_configuracoes.setImageResource(R.drawable.config);
                icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(ds));
                this.mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(ds));
                icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(ds));
                // ok gets the day font colour; each field's grandparent must be a LinearLayout for
                // the casts that follow, which apply the day's form background.
                ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                ((LinearLayout) form_cidade.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(ds));
                ((LinearLayout) form_busca.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(ds));
                form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                this.false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                this.false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(ds));
                // After hiding and painting, explorar and estabelecimento show the bar with back,
                // notificacoes hides the bar, and foto_galeria shows cancel without the city form.
                if (paginaAtual.equals("explorar")) {
                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);
                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                if (paginaAtual.equals("notificacoes")) {
                    toolbar.setVisibility(View.GONE);
                }

                if (paginaAtual.equals("estabelecimento")) {
                    toolbar.setVisibility(View.VISIBLE);
                    botao_voltar.setVisibility(View.VISIBLE);
                    this.fotos_estabelecimento.setVisibility(View.GONE);

                    // An estabelecimento_id argument makes the photos button hide the RODAPE
                    // footer fragment, which must be present in the activity for the call to work.
                    final Bundle args = getArguments();
                    if (args != null) {
                        if (args.getString("estabelecimento_id") != null ) {
                            final String ESTABELECIMENTO_ID = args.getString( "estabelecimento_id", "0" );
                            this.fotos_estabelecimento.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
                                    fragmentRodape.esconderRodape();
                                    ESTABELECIMENTO_ID.isEmpty();
                                }
                            });
                        }
                    }
                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                if (paginaAtual.equals("foto_galeria")) {
                    toolbar.setVisibility(View.VISIBLE);
                    botao_cancelar.setVisibility(View.VISIBLE);
                    this.botao_localizar_e_form_cidade.setVisibility(View.GONE);
                    botao_cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        } else {
            Log.d("...", "Erro no meu ::  View n\u00e3o foi carregada!");
        }
    }

    /**
     * Looks the typed locality up in Google Places autocomplete near the user's stored coordinates
     * and appends the predictions as LocalizacaoGoogle rows. Paging is turned off first, since the
     * list will not hold establishments.
     */
    private void buscarLocalizacao(final String localidade) {
        try {
            isPaginarbusca = false;
            String latitude = usuario.getLatitude();
            String longitude = usuario.getLongitude();

            String input = "";
            String types = "";
            String outputs = "";
            String key = "";
            String location = "";
            String promp1 = "";
            String ulrGoogle = "";

            // Uri.encode percent-encodes the UTF-8 text, so "São Paulo" becomes
            // "S%C3%A3o%20Paulo", and an '&' or '#' cannot split the query.
            input = "input=" + Uri.encode(localidade);
            types = "&types=geocode";
            outputs = "&sensor=true";
            key = "&key=YOUR_GOOGLE_API_KEY";
            location = "&location=" + latitude + "," + longitude;
            promp1 = "&";
            ulrGoogle = Path.getEnderecoGoogle() + "/maps/api/place/autocomplete/json?" + input + types + outputs + key + location + promp1;

            // Converting to URI and back throws URISyntaxException on characters a URI forbids;
            // the encoded input and numeric coordinates pass, and a failure is caught and printed
            // at the end.
            URL url = new URL(ulrGoogle);
            URI uri = url.toURI();
            URL url2 = uri.toURL();


            // A non-empty list is reset to the shortcut rows and the paging count zeroed before
            // the request goes out.
            if ( resultadoBusca.size() > 0 ) {
                resultadoBusca.clear();
                getSugestoes();
                quantItensPaginacaoBusca = 0;
                adapterBusca.notifyDataSetChanged();
            }

            showIconBusca();
            // Connect and read timeouts of five minutes; the call is stored in the static call so
            // fecharBusca can cancel it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout( 5, TimeUnit.MINUTES )
                    .readTimeout( 5, TimeUnit.MINUTES )
                    .build();
            Request request = new Request.Builder()
                    .url(url2)
                    .build();
            call = client.newCall( request );

            call.enqueue( new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a successful HTTP status is parsed; the body is read on OkHttp's thread
                    // and parsed on the main thread.
                    if ( response.isSuccessful()) {
                        final String json = response.body().string().toString();
                        try {
                            getActivity().runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject j = new JSONObject( json );
                                        cidadesRetornadasPeloGoogle( j );
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            escoderLoadIcon();
                        }
                    } else {
                        Log.d("...", "o Google n\u00e3o retornou nada");
                    }
                    // The loading icon is hidden after either branch, posted to the main thread by
                    // escoderLoadIcon.
                    escoderLoadIcon();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides load_icon_busca on the main thread while the fragment is attached to an activity.
     */
    private void escoderLoadIcon(){
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (load_icon_busca != null) {
                        load_icon_busca.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Appends one LocalizacaoGoogle row per prediction and notifies the adapter; an empty
     * predictions array becomes a single not_result_localizacao notice, and an empty JSON object
     * is ignored.
     */
    private void cidadesRetornadasPeloGoogle( final JSONObject response ){
        if ( response.length() > 0 ) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.has("predictions")) {
                            try {
                                JSONArray predictions = response.getJSONArray("predictions");
                                // getString throws JSONException when a prediction lacks
                                // description, id or place_id; the catch prints it, and rows
                                // appended before that stay in the list.
                                for (int index = 0; index < predictions.length(); index++) {

                                        JSONObject location = predictions.getJSONObject(index);


                                        LocalizacaoGoogle localizacao = new LocalizacaoGoogle();
                                        localizacao.setDescription(location.getString("description"  ));
                                        localizacao.setId(location.getString("id"));
                                        localizacao.setPlaceId(location.getString("place_id"));

                                        resultadoBusca.add(localizacao);

                                }
                                if ( adapterBusca == null ) {
                                    showResultadoBusca();
                                }

                                if (predictions.length() <= 0) {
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
     * Removes "R. ", "Av. " and "Rua " wherever they occur, since replace acts on every
     * occurrence: "Av. Paulista" becomes "Paulista" and "Rua Av. Brasil" becomes "Brasil".
     */
    private String limparLocalidade( String localidade ){

        localidade = localidade.replace( "R. ", "" );
        localidade = localidade.replace( "Av. ", "" );
        localidade = localidade.replace( "Rua ", "" );

        return localidade;
    }

    /**
     * Builds the explorar_conteudo query for a shortcut: advanced=1 with the category, city id,
     * coordinates and ordering, offset p from quantItensPaginacaoBusca, and empty filters
     * otherwise. For bars in city 10 it carries categoria=1, cid=10, ord=es_top and p=0 after
     * setBuscarTag's reset.
     */
    private void buscarTag( String cidade_id, String ordem, String categoria, String lat, String lng) {
        try{
            String hash = usuario.getHashWebservice();

            String ADVANCED = "1",
                    DESTAQUE = "",
                    FAIXA = "",
                    STARS = "",
                    TERMO = "",
                    TIPO = "",
                    P = "" + quantItensPaginacaoBusca;

            String url = "";

            url += Path.getEnderecoWebservice()+
                    "/busca/explorar_conteudo"+
                    "?advanced="+ADVANCED+
                    "&"+
                    "categoria="+categoria+
                    "&"+
                    "cid="+cidade_id+
                    "&"+
                    "destaque="+DESTAQUE+
                    "&"+
                    "dia="+
                    "&"+
                    "faixa="+FAIXA+
                    "&"+
                    "lat="+lat+
                    "&"+
                    "lng="+lng+
                    "&"+
                    "ord="+ordem+
                    "&"+
                    "p="+P+
                    "&"+
                    "stars="+STARS+
                    "&"+
                    "termo="+TERMO+
                    "&"+
                    "tipo="+TIPO+
                    "&result=jsonp&json=normal&json=normal"+
                    "&hash="+hash;

            showIconBusca();

            URL url1 = new URL(url);
            // The seven-argument URI constructor quotes characters that are illegal in a URL, so
            // values from Usuario that contain spaces still form a valid address.
            URI uri = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef());
            URL url2 = uri.toURL();
            // The request goes through Volley, and buscarNoWebserviceTag's listener handles the
            // reply.
            buscarNoWebserviceTag( "", url2.toString() );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * OkHttp search whose call is kept in the static call; a reply with a data key is handed to
     * resultadoDaBusca on the main thread.
     */
    private void buscarNoWebservice( final String termo, String url, int ordem ) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout( 5, TimeUnit.MINUTES )
                .readTimeout( 5, TimeUnit.MINUTES )
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        call = client.newCall( request );
        call.enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string().toString();
                    final JSONObject j = new JSONObject( responseBody );
                    if (j.has("data")) {
                        try {
                            // Cancelling after the body has been read does not clear isExecuted,
                            // which resultadoDaBusca checks next.
                            if ( call != null ) {
                                call.cancel();
                            }
                            // The list is changed on the main thread, where the adapter reads it.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resultadoDaBusca( j, termo );
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * Search through a default OkHttpClient whose call is not stored; the reply goes to
     * resultadoDaBusca on the main thread, which proceeds when the static call holds an executed
     * call.
     */
    private void buscaNoWebserviceOkHTTP(final String termo, String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string().toString();
                    final JSONObject j = new JSONObject( responseBody );
                    // The list is changed on the main thread, where the adapter reads it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultadoDaBusca( j, termo );
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * Volley search through CacheRequest: the body is decoded with the charset from the response
     * headers, which Volley's parser takes as ISO-8859-1 when none is given, then parsed and
     * handed to resultadoDaBusca. Volley delivers the listener on the main thread.
     */
    private void buscaNoWebserviceCache(final String termo, String url) {
        CacheRequest theJsonRequest = new CacheRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                            JSONObject j = new JSONObject(jsonString);

                            resultadoDaBusca(j, termo);
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        queue.add(theJsonRequest);
    }

    /**
     * Volley request for the shortcut searches: rows are read from data.result.es, the loading row
     * removed and the adapter notified; on error the loading row is removed and the error passed
     * to Network.BasicNetworkPerformRequest.
     */
    private void buscarNoWebserviceTag( final String termo, String url ) {
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, new JSONObject(),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse( final JSONObject j ) {
                        if (j.has("data")) {
                            try {
                                JSONObject data = j.getJSONObject("data");
                                JSONObject result = data.getJSONObject("result");
                                JSONArray es = result.getJSONArray("es");
                                preencherEstabelecimentoTag(es);
                                resultadoBusca.remove(avisoPaginacao);
                                adapterBusca.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        limparBusca();
                        resultadoBusca.remove(avisoPaginacao);
                        adapterBusca.notifyDataSetChanged();
                        Network.BasicNetworkPerformRequest( error );
                    }
                });
        // The tag lets queue.cancelAll("busca_conteudo") drop pending shortcut searches; the retry
        // policy comes from Network.timeOutConexao.
        request.setTag( "busca_conteudo" );
        request.setRetryPolicy( Network.timeOutConexao() );
        queue.add(request);
    }

    /**
     * Turns a webservice reply into rows: an optional did-you-mean row, attribute rows on the
     * first page, establishment rows, or a not_result notice when nothing came back. It builds
     * rows only when the static call has been executed.
     */
    private void resultadoDaBusca( JSONObject j, String termo ){
        isPaginarbusca = true;
        countEs = 1;
        try {
            JSONObject resultado = new JSONObject( j.toString() );
            JSONObject data = new JSONObject(resultado.getString("data"));
            if ( call != null && call.isExecuted() ) {
                JSONObject result = new JSONObject(data.getString("result"));
                JSONArray es = new JSONArray(result.getString("es"));

                // A reply with no establishments, no not_result text, result_sugestions "0" and no
                // correction counts as empty.
                if ( ( es.length() <= 0 && data.getString("not_result").equals("") && data.getString("result_sugestions").equals("0") && data.getString("vc_quis_dizer").equals("") ) ) {
                    limparBusca();
                }

                // A not_result notice is added when the server sent not_result text, or when it
                // flagged suggestions with "1" yet sent no rows and no correction.
                if ( !data.getString("not_result").equals("") || ( data.getString("result_sugestions").equals("1") && es.length() == 0 && data.getString("vc_quis_dizer").equals("") ) ) {
                    AvisoBusca avisoBuscaDefaut = new AvisoBusca();
                    avisoBuscaDefaut.setAviso("");
                    avisoBuscaDefaut.setTipoAviso("not_result");
                    avisoBuscaDefaut.setAviso(getActivity().getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                    resultadoBusca.add(avisoBuscaDefaut);
                }

                if (es.length() > 0) {
                    retornos++;
                    if (es.get(0) != null) {
                        Log.d("...", "quantItensPaginacaoBusca4: " + quantItensPaginacaoBusca);
                        JSONObject primeiroItem = (JSONObject) es.get(0);
                        // The did-you-mean row is added on the first page only, and only when the
                        // correction differs from the typed term and from the first result's name:
                        // term "piza", correction "pizza" and first name "Bella Pizza" adds it.
                        if (!data.getString("vc_quis_dizer").equals("") && !data.getString("vc_quis_dizer").equals(termo) && !data.getString("vc_quis_dizer").equals(primeiroItem.getString("nome")) && quantItensPaginacaoBusca <= 0) {
                            SugestaoBusca sugestaoBusca = new SugestaoBusca();
                            sugestaoBusca.setVcQuisDizer(data.getString("vc_quis_dizer"));
                            sugestaoBusca.setResultSugestions(data.getString("result_sugestions"));
                            resultadoBusca.add(sugestaoBusca);
                        }
                    }
                }

                Log.d("...", "quantItensPaginacaoBusca5: " + quantItensPaginacaoBusca);
                // Attribute rows come only with the first page, while the offset is still 0.
                if (quantItensPaginacaoBusca <= 0) {
                    JSONArray atributes = new JSONArray(data.getString("atributes"));
                    if (atributes.length() > 0) {
                        retornos++;
                        preencherAtributos(atributes);
                    }
                }

                JSONArray resultados = new JSONArray(result.getString("es"));
                if (resultados.length() > 0) {
                    retornos++;
                    preencherEstabelecimento(resultados);
                }

                // When nothing produced rows and no scroll page was requested, the list becomes a
                // single not_result notice; otherwise the loading row is taken out and the adapter
                // notified.
                if ( retornos <= 0 && quantPaginadasBusca <= 0) {
                    if ( getActivity() != null ) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                resultadoBusca.clear();
                                AvisoBusca avisoBuscaDefaut = new AvisoBusca();
                                avisoBuscaDefaut.setTipoAviso("not_result");
                                resultadoBusca.add(avisoBuscaDefaut);

                                adapterBusca.notifyDataSetChanged();
                            }
                        });
                    }
                }else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (avisoPaginacao != null) {
                                    resultadoBusca.remove(avisoPaginacao);
                                }
                                adapterBusca.notifyDataSetChanged();
                            }
                        });
                    }
                }
                // Paging is re-enabled so the next scroll to the end can request the following
                // page.
                loadingBusca = true;
                isPaginarbusca = true;
            }
        } catch (JSONException e) {
            // A reply missing one of the expected keys lands here, and the loading icon is hidden
            // on the main thread.
            getActivity().runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    if (load_icon_busca != null) {
                        load_icon_busca.setVisibility(View.GONE);
                    }
                }
            });
            e.printStackTrace();
        }

        if ( getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (load_icon_busca != null) {
                        load_icon_busca.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Builds one AtributosBusca row per attribute whose melhor object names a best day; an empty
     * melhor, or one with day "0", produces no row. Each row carries today's index from
     * CompatibilidadeDia.
     */
    private void preencherAtributos(JSONArray atributes) throws JSONException {
        for ( int index = 0; index < atributes.length(); index++ ) {
            JSONObject jobAtributos = atributes.getJSONObject( index );
            AtributosBusca atributo = new AtributosBusca();
            atributo.setDiaDaSemana( String.valueOf( CompatibilidadeDia.getIndexDia() ) );
            atributo.setAtributoNome( jobAtributos.getString( "name" ) );
            // An empty melhor string means no best establishment; otherwise the same key is read
            // as a JSON object, which throws JSONException if it is not one.
            if ( !jobAtributos.getString( "melhor").isEmpty() ) {
                JSONObject melhor = jobAtributos.getJSONObject( "melhor" );
                atributo.setType("attr");
                if ( !melhor.getString( "day" ).equals( "0" )) {
                    atributo.setBairro( melhor.getString( "bairro" ) );
                    atributo.setCidade( melhor.getString( "cidade" ) );
                    atributo.setEstabelecimentoId( melhor.getString( "id" ) );
                    atributo.setImg( melhor.getString( "img" ) );
                    atributo.setEstabelecimentoNome( melhor.getString( "nome" ) );
                    atributo.setStars2( melhor.getString( "stars2" ) );
                    atributo.setStars( melhor.getString( "stars" ) );
                    atributo.setBestDay( melhor.getString( "bestDay" ) );
                    atributo.setStarsDay( melhor.getString( "starsDay" ) );
                    atributo.setDay( melhor.getString( "day" ) );
                    atributo.setDayName( melhor.getString( "dayName" ) );
                    atributo.setColorAttr( melhor.getString( "colorAttr" ) );
                    resultadoBusca.add( atributo );
                }
            }
        }
    }

    /**
     * Appends one EstabelecimentoBusca row per result and advances quantItensPaginacaoBusca, which
     * is both the next request's offset and the rows' running position.
     */
    private void preencherEstabelecimento(JSONArray resultados) throws JSONException {
        for (int index = 0; index < resultados.length(); index++) {
            JSONObject jEstabelecimento = resultados.getJSONObject( index );
            EstabelecimentoBusca estabelecimento = new EstabelecimentoBusca();
            // ordem is the 1-based position across pages: after a first page of 10 rows, the first
            // row of the next page gets "11".
            estabelecimento.setOrdem( String.valueOf( quantItensPaginacaoBusca + 1 ) );
            countEs++;
            estabelecimento.setDiaDaSemana( String.valueOf( CompatibilidadeDia.getIndexDia() ) );
            // distance_format fills both the distance and the distanceFormat field.
            estabelecimento.setDistance( jEstabelecimento.getString( "distance_format" ) );
            estabelecimento.setEstabelecimentoId( jEstabelecimento.getString( "estabelecimento_id" ) );
            estabelecimento.setCategoriaId( jEstabelecimento.getString( "categoria_id" ) );
            estabelecimento.setTipoId( jEstabelecimento.getString( "tipo_id" ) );
            estabelecimento.setDistanceFormat( jEstabelecimento.getString( "distance_format" ) );
            estabelecimento.setType( jEstabelecimento.getString( "type" ) );
            estabelecimento.setEndereco( jEstabelecimento.getString( "endereco" ) );
            estabelecimento.setFaixa( jEstabelecimento.getString( "faixa" ) );
            estabelecimento.setCategoria( jEstabelecimento.getString( "categoria" ) );
            estabelecimento.setImg( jEstabelecimento.getString( "img" ) );
            estabelecimento.setNome( jEstabelecimento.getString( "nome" ) );
            estabelecimento.setBairro( jEstabelecimento.getString( "bairro" ) );
            estabelecimento.setCidade( jEstabelecimento.getString( "cidade" ) );
            estabelecimento.setStars( jEstabelecimento.getString( "stars" ) );
            estabelecimento.setStarsDay( jEstabelecimento.getString( "starsDay" ) );
            estabelecimento.setQuantCheckpoints( jEstabelecimento.getString( "quant_checkpoints" ) );
            estabelecimento.setFila( jEstabelecimento.getString( "fila" ) );
            estabelecimento.setTipo( jEstabelecimento.getString( "tipo" ) );
            estabelecimento.setStarsDia( jEstabelecimento.getString( "stars_dia" ) );
            estabelecimento.setAttr1( jEstabelecimento.getString( "attr1" ) );
            estabelecimento.setAttr2( jEstabelecimento.getString( "attr2" ) );
            estabelecimento.setAttr3( jEstabelecimento.getString( "attr3" ) );
            estabelecimento.setAttr4( jEstabelecimento.getString( "attr4" ) );
            estabelecimento.setAttrNome1( jEstabelecimento.getString( "attrNome1" ) );
            estabelecimento.setAttrNome2( jEstabelecimento.getString( "attrNome2" ) );
            estabelecimento.setAttrNome3( jEstabelecimento.getString( "attrNome3" ) );
            estabelecimento.setAttrNome4( jEstabelecimento.getString( "attrNome4" ) );
            estabelecimento.setGrupo1( jEstabelecimento.getString( "grupo1" ) );
            estabelecimento.setGrupo2( jEstabelecimento.getString( "grupo2" ) );
            estabelecimento.setGrupo3( jEstabelecimento.getString( "grupo3" ) );
            estabelecimento.setGrupo4( jEstabelecimento.getString( "grupo4" ) );
            estabelecimento.setCor1( jEstabelecimento.getString( "cor1" ) );
            estabelecimento.setCor2( jEstabelecimento.getString( "cor2" ) );
            estabelecimento.setCor3( jEstabelecimento.getString( "cor3" ) );
            estabelecimento.setCor4( jEstabelecimento.getString( "cor4" ) );
            estabelecimento.setFila( jEstabelecimento.getString( "fila" ) );
            // A missing key throws JSONException before this line, so rows appended earlier in the
            // loop stay and the count matches them.
            quantItensPaginacaoBusca++;
            resultadoBusca.add( estabelecimento );
        }
    }

    /**
     * Fills shortcut results, which use the id key instead of estabelecimento_id and carry fewer
     * fields. Paging is turned off, and the counter restarts at 0 and ends at the number of rows.
     */
    private void preencherEstabelecimentoTag( JSONArray resultados ) throws JSONException {
        isPaginarbusca = false;
        quantItensPaginacaoBusca = 0;
        for (int index = 0; index < resultados.length(); index++) {
            JSONObject jEstabelecimento = resultados.getJSONObject( index );
            EstabelecimentoBusca estabelecimento = new EstabelecimentoBusca();
            estabelecimento.setEstabelecimentoId( jEstabelecimento.getString( "id" ) );
            estabelecimento.setNome( jEstabelecimento.getString( "nome" ) );
            estabelecimento.setImg( jEstabelecimento.getString( "img" ) );
            estabelecimento.setEndereco( jEstabelecimento.getString( "endereco" ) );
            estabelecimento.setCidade( jEstabelecimento.getString( "cidade" ) );
            estabelecimento.setFaixa( jEstabelecimento.getString( "faixa" ) );
            estabelecimento.setStars( jEstabelecimento.getString( "stars" ) );
            estabelecimento.setStarsDay( jEstabelecimento.getString( "starsDay" ) );
            estabelecimento.setQuantCheckpoints( jEstabelecimento.getString( "quant_checkpoints" ) );
            estabelecimento.setFila( jEstabelecimento.getString( "fila" ) );
            estabelecimento.setDiaDaSemana( String.valueOf( CompatibilidadeDia.getIndexDia() ) );
            quantItensPaginacaoBusca++;
            resultadoBusca.add( estabelecimento );
        }
    }

    /**
     * A restored view starts with the search closed.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        fecharBusca();
    }

    /**
     * Returning to the screen closes the search and resets both fields and the results list to the
     * shortcut rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        fecharBusca();
    }

    private void buscar(String termo, int pagina) {
    }

    private void showResultadoBusca() {
    }

    /**
     * fecharBusca runs as the view is torn down, cancelling the static call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        limparBusca();
        fecharBusca();
    }

    private void limparAreaDaBusca() {

    }

    private void showIconBusca() {
    }

    private void limparBusca() {
    }

    /**
     * Hides the footer fragment and view, shows the sugerir_estabelecimento container and adds
     * FragmentBotaoAdicionarEstablecimento there with today's day index and the logged-in user id.
     * The transaction goes on the back stack, so Back removes the fragment again.
     */
    public void fragmentBotaoAdicionarEstabelecimento() {
        FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        fragmentRodape.esconderRodape();
        getActivity().findViewById( R.id.rodape ).setVisibility( View.GONE );

        View fragment = getActivity().findViewById(R.id.sugerir_estabelecimento);
        fragment.setVisibility( View.VISIBLE );
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragmentBotaoAdicionarEstablecimento fragmentBotaoAdicionarEstablecimento = new FragmentBotaoAdicionarEstablecimento();
        Bundle args = new Bundle();
        args.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia() );
        args.putString("usuarioId", usuario.getIdUserLogado());
        fragmentBotaoAdicionarEstablecimento.setArguments( args );
        transaction.add( R.id.sugerir_estabelecimento, fragmentBotaoAdicionarEstablecimento, "BOTAO_ADICIONAR_ESTABELECIMENTO" );
        transaction.addToBackStack(null);
        transaction.commit();
    }
    /**
     * Performs the same steps as fragmentBotaoAdicionarEstabelecimento.
     */
    public void fragmentBotaoAdicionarEstabelecimentoOld() {
        FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        fragmentRodape.esconderRodape();
        getActivity().findViewById( R.id.rodape ).setVisibility( View.GONE );

        View fragment = getActivity().findViewById(R.id.sugerir_estabelecimento);
        fragment.setVisibility( View.VISIBLE );
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragmentBotaoAdicionarEstablecimento fragmentBotaoAdicionarEstablecimento = new FragmentBotaoAdicionarEstablecimento();
        Bundle args = new Bundle();
        args.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia() );
        args.putString("usuarioId", usuario.getIdUserLogado());
        fragmentBotaoAdicionarEstablecimento.setArguments( args );
        transaction.add( R.id.sugerir_estabelecimento, fragmentBotaoAdicionarEstablecimento, "BOTAO_ADICIONAR_ESTABELECIMENTO" );
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * A non-empty locality is shown as given; an empty one falls back to the user's city through
     * limitarCaracteres.
     */
    public void setHintLocalidade( String localidade ) {
        if ( !localidade.equals( "" ) ) {
            if ( false_hint_localidade != null ) {
                false_hint_localidade.setText( localidade );
            }
        }else {
            if ( false_hint_localidade != null ) {
                false_hint_localidade.setText( Texto.limitarCaracteres( usuario.getCidade(), LIMITE_CARACTERES_LOCALIDADE) );
            }
        }
    }

    /**
     * Shows any text, such as a screen title, in the city label.
     */
    public void setCustomTitulo( String titulo ) {
        if ( false_hint_localidade != null ) {
            false_hint_localidade.setText( titulo );
        }
    }

    /**
     * Usuario is created here, before onViewCreated, whose search setup and requests read the
     * city, coordinates, ids and hash from it.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.usuario = new Usuario(getActivity());
    }

    /**
     * Empties the label over each field that has no text.
     */
    private void isFocus() {
        if (this.form_cidade.getText().length() <= 0) {
            this.false_hint_localidade.setText("");
        }
        Log.d("...", "passou aqui 13");
        if (this.form_busca.getText().length() <= 0) {
            this.false_hint_buscar.setText("");
        }
    }

    /**
     * Swaps the OK button for the filter button; the ids are looked up in the activity, so the
     * first match in its hierarchy is used.
     */
    public void showFiltrarEm() {
        if ( getActivity() != null ) {
            getActivity().findViewById( R.id.botao_ok ).setVisibility( View.GONE );
            getActivity().findViewById( R.id.botao_filtrar_em ).setVisibility( View.VISIBLE );
        }
    }

    /**
     * Paints the bar views found in the activity with the colours of the diaDaSemana field, while
     * this fragment's view exists.
     */
    private void corDiaDaSemanaTopo( int dia ) {
        Log.d( "...", "corDiaDaSemanaTopo corDiaDaSemanaTopo corDiaDaSemanaTopo dia: "+dia );
        LinearLayout topoPadrao = (LinearLayout) getActivity().findViewById(R.id.topoPadrao);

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
        TextViewCheckItOut melhores_lugares_na = (TextViewCheckItOut) getActivity().findViewById(R.id.melhores_lugares_na);
        TextViewCheckItOut nome_dia_semana = (TextViewCheckItOut) getActivity().findViewById(R.id.nome_dia_semana);
        TableLayout swipw_dia = (TableLayout) getActivity().findViewById(R.id.swipw_dia);
        ImageView icone_lupa_top = (ImageView) getActivity().findViewById(R.id.icone_lupa_top);
        LinearLayout botao_ok = (LinearLayout) getActivity().findViewById(R.id.botao_ok);

        if ( getView() != null ) {
            if (texto_filtrar_em != null) {
                texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }
            if (icone_menu != null) {
                icone_menu.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
            }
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
                nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));
            }

            // Unlike setBackgroundTopo, mapa_update gets the magnifier icon here.
            if (mapa_update != null)
                mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            if (icone_fechar_busca != null) {
                icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(diaDaSemana));
            }
            if (icone_lupa_top != null) {
                icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
            }
            if (botao_ok != null) {
                TextViewCheckItOut ok = (TextViewCheckItOut) botao_ok.findViewById(R.id.ok);
                ImageView icone_menu_ok = (ImageView) botao_ok.findViewById(R.id.icone_menu_ok);
                icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
                ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            }

            LinearLayout aba_menu = (LinearLayout) getActivity().findViewById(R.id.aba_menu);
            if (aba_menu != null) {
                GradientDrawable bgShape = (GradientDrawable) aba_menu.getBackground();
                bgShape.setColor(CoresDinamicas.getCorAbaMenu(diaDaSemana));
            }
        }
    }

    /**
     * Confirms the side menu: the filter button returns, MenuGeral closes the menu and
     * abrirFecharMenu then runs. On the day page, PAGINA_DO_DIA also makes the activity request
     * its content again.
     */
    private void enviarMarcacoesMenu(String pAtual) {
        getActivity().findViewById( R.id.botao_ok ).setVisibility( View.GONE );
        getActivity().findViewById( R.id.botao_filtrar_em ).setVisibility( View.VISIBLE );
        MenuGeral.fecharMenu( getActivity() );
        this.abrirFecharMenu();
        if ( pAtual.equals( "PAGINA_DO_DIA" ) && fragmentActivity != null && fragmentActivity instanceof FragmentActivityPaginaDoDia ) {
            FragmentActivityPaginaDoDia actualActivity = (FragmentActivityPaginaDoDia)fragmentActivity;
            if ( actualActivity != null ) {
                actualActivity.requisitar();
            }
        }
    }

    private boolean isMenuAberto = false;
    private LinearLayout item_destaque = null;
    /**
     * Menu depth read by the category handler: 1 after abrirFecharMenu opens the menu, 0 after it
     * closes it.
     */
    private int niveisMenu = 0;

    /**
     * Toggles the side menu by position: a conteudo_da_pagina whose left edge is at 0 or less is
     * taken as closed and the menu opened, while one shifted right, for example left 240, is taken
     * as open and the menu closed.
     */
    private void abrirFecharMenu() {
        LinearLayout conteudo_da_pagina = (LinearLayout) getActivity().findViewById(R.id.conteudo_da_pagina);
        if ( conteudo_da_pagina.getLeft() <= 0 ) {
            LinearLayout block_dia_e_top_post = (LinearLayout) getActivity().findViewById(R.id.block_dia_e_top_post);
            getActivity().findViewById( R.id.block_dia_e_top_post ).setVisibility(View.VISIBLE);
            getActivity().findViewById( R.id.botao_ok ).setVisibility( View.VISIBLE );
            getActivity().findViewById( R.id.botao_filtrar_em ).setVisibility( View.GONE );
            niveisMenu = 1;
            LinearLayout itemRestaurantes = (LinearLayout) getActivity().findViewById(R.id.item_restaurantes);
            LinearLayout itemBares = (LinearLayout) getActivity().findViewById(R.id.item_bares);
            MenuGeral.desmarcarTodasAsCategoriasComGenerosNaoSelecionados( itemRestaurantes, "0", getActivity(), abaAberta );
            MenuGeral.desmarcarTodasAsCategoriasComGenerosNaoSelecionados( itemBares, "0", getActivity(), abaAberta );

            MenuGeral.abrirPrimeiroEstagioDoMenu( getActivity() );
        }else {
            getActivity().findViewById( R.id.botao_ok ).setVisibility( View.GONE );
            getActivity().findViewById( R.id.botao_filtrar_em ).setVisibility( View.VISIBLE );
            niveisMenu = 0;
            isMenuAberto = false;
            MenuGeral.fecharMenu( getActivity() );
        }
    }

    /**
     * One search request. doInBackground only builds the URL and enqueues an OkHttp call, then
     * returns. The response is handed from the OkHttp thread to the main thread, where rows are
     * appended to resultadoBusca and the adapter is notified.
     */
    public class AsyncTaskBuscar extends AsyncTask<CharSequence, String, Void> {
        /**
         * This task's own call, which hides the fragment's callAsyncTask inside the task; the
         * response callbacks check and cancel this one.
         */
        private Call callAsyncTask = null;
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(Sistema.getOutputMediaFileCache(getActivity()), cacheSize);
        OkHttpClient client = new OkHttpClient.Builder()
                .cache( cache )
                .build();

        @Override
        protected Void doInBackground(CharSequence... params) {
            try {
                String hash = usuario.getHashWebservice();
                limparBusca();
                String url = "";
                // With no rows loaded yet the first-page URL is built with p=0 and retornos reset;
                // otherwise p carries the rows already loaded, for example p=20 after two pages of
                // 10.
                if ( quantItensPaginacaoBusca <= 0 ) {
                    url = Path.getEnderecoWebservice() + "/busca/conteudo" +
                            "?cidade_id=" + usuario.getCidadeId() +
                            "&callback=resultBusca" +
                            "&tipo=es" +
                            "&m=true" +
                            "&p=0" +
                            "&result=jsonp&json=normal&hash=" + hash;
                    retornos = 0;
                }else {
                    url = Path.getEnderecoWebservice() + "/busca/conteudo" +
                            "?cidade_id=" + usuario.getCidadeId() +
                            "&callback=resultBusca" +
                            "&tipo=es" +
                            "&p="+quantItensPaginacaoBusca+
                            "&m=true&result=jsonp&json=normal&hash=" + hash;
                }
                URL url1 = new URL(url);
                // The multi-argument URI constructor percent-encodes characters that are illegal
                // in a URL. The typed term is appended after it, encoded on its own, so "pizza bar"
                // is sent as "pizza%20bar" and an "&" or "#" stays in the term.
                URI uri = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef());
                final URL url2 = new URL(uri.toURL() + "&termo=" + Uri.encode(params[0].toString()));
                // the hash is left out of the log
                Log.d( "...","urlStr: "+url.substring(0, url.lastIndexOf("&hash="))  );
                // A client with five-minute connect and read timeouts sends the request.
                OkHttpClient client1 = new OkHttpClient.Builder()
                        .connectTimeout( 5, TimeUnit.MINUTES )
                        .readTimeout( 5, TimeUnit.MINUTES )
                        .build();
                Request request = new Request.Builder()
                        .url(url2)
                        .build();
                callAsyncTask = client1.newCall( request );
                // enqueue returns at once, so doInBackground ends before the reply arrives; the
                // callbacks run on an OkHttp thread.
                callAsyncTask.enqueue( new Callback() {
                    @Override
                    public void onFailure(Call call1, IOException e) {
                        e.printStackTrace();
                        // A request that fails takes its loading row away and lets the next
                        // scroll ask again, unless a newer keystroke has cancelled this task.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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
                    public void onResponse(Call call1, Response response) throws IOException {
                        try {
                            String responseBody = response.body().string().toString();
                            // An empty body, or one without data, is ignored, which leaves the
                            // loading row and the paging flags as they were.
                            if (!responseBody.isEmpty()) {
                                JSONObject j = new JSONObject( responseBody );
                                if (j.has("data")) {
                                    try {
                                        // The call has finished by now; cancel does not clear
                                        // isExecuted, which resultadoDaBuscaAsyncTask requires.
                                        if (callAsyncTask != null) {
                                            callAsyncTask.cancel();
                                        }
                                        // The list is changed on the main thread, where the
                                        // adapter reads it. The answer of a task cancelled by a
                                        // newer keystroke is dropped there.
                                        final JSONObject resposta = j;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!AsyncTaskBuscar.this.isCancelled())
                                                    resultadoDaBuscaAsyncTask( resposta,"" );
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } );
            } catch (MalformedURLException e) {
                // A malformed URL stops the task before any request is sent.
                limparBusca();
                e.printStackTrace();
            } catch (URISyntaxException e) {
                limparBusca();
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Turns one "data" object into list rows: an optional vc_quis_dizer row, attribute rows
         * (first page only), establishment rows, or a "not_result" notice. It runs on the main
         * thread.
         */
        private void resultadoDaBuscaAsyncTask( JSONObject j, String termo ){
            try {
                JSONObject resultado = new JSONObject( j.toString() );
                JSONObject data = new JSONObject(resultado.getString("data"));
                // Rows are built only when this task's call was executed; otherwise the loading
                // row is just removed.
                if ( callAsyncTask != null && callAsyncTask.isExecuted() ) {
                    JSONObject result = new JSONObject(data.getString("result"));
                    JSONArray es = new JSONArray(result.getString("es"));

                    // This case is only logged here; no notice row is added.
                    if ( !data.getString("not_result").equals("") || ( data.getString("result_sugestions").equals("1") && es.length() == 0 && data.getString("vc_quis_dizer").equals("") ) ) {
                        Log.d("...","rrrr - not_result: "+data.getString("not_result"));
                        Log.d("...","rrrr - result_sugestions: "+data.getString("result_sugestions"));
                        Log.d("...","rrrr - vc_quis_dizer: "+data.getString("vc_quis_dizer"));

                    }
                    if ( es.length() > 0 ) {
                        retornos++;
                        if ( es.get( 0 ) != null ) {
                            JSONObject primeiroItem = (JSONObject) es.get( 0 );
                            if ( !data.getString("vc_quis_dizer").equals("") && !data.getString("vc_quis_dizer").equals(termo) && !data.getString("vc_quis_dizer").equals(primeiroItem.getString("nome")) ) {
                                if ( quantItensPaginacaoBusca <= 0 ) {
                                    SugestaoBusca sugestaoBusca = new SugestaoBusca();
                                    sugestaoBusca.setVcQuisDizer( data.getString( "vc_quis_dizer" ) );
                                    sugestaoBusca.setResultSugestions( data.getString( "result_sugestions" ) );
                                    resultadoBusca.add( sugestaoBusca );
                                }
                            }
                        }
                    }
                    Log.d("...","quantItensPaginacaoBusca1: "+quantItensPaginacaoBusca);
                    // On the first page the list, including the loading row placed by the
                    // keystroke handler, is cleared before the attribute and establishment rows
                    // are added.
                    if (quantItensPaginacaoBusca <= 0) {
                        resultadoBusca.clear();
                    }
                    if (quantItensPaginacaoBusca <= 0) {
                        JSONArray atributes = new JSONArray(data.getString("atributes"));
                        if (atributes.length() > 0) {
                            retornos++;
                            preencherAtributos(atributes);
                        }
                    }

                    JSONArray resultados = new JSONArray(result.getString("es"));
                    if (resultados.length() > 0) {
                        retornos++;
                        preencherEstabelecimento(resultados);
                    }

                    // With nothing produced and no rows loaded, the list becomes a single
                    // not_result notice.
                    if ( retornos <= 0 && quantItensPaginacaoBusca <= 0) {
                        Log.d("...","rrrr - retornos: "+retornos);
                        Log.d("...","rrrr - quantItensPaginacaoBusca: "+quantItensPaginacaoBusca);
                        resultadoBusca.clear();

                        AvisoBusca avisoBuscaDefaut = new AvisoBusca();
                        avisoBuscaDefaut.setTipoAviso("not_result");
                        resultadoBusca.add(avisoBuscaDefaut);

                    }
                    // Already on the main thread, so runOnUiThread runs this at once: the loading
                    // row goes, the adapter is notified and paging is re-enabled for the next
                    // scroll.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultadoBusca.remove(avisoPaginacao);
                            if (adapterBusca != null) {
                                adapterBusca.notifyDataSetChanged();
                            }
                            task.cancel( true );
                            loadingBusca = true;
                            isPaginarbusca = true;
                        }
                    });
                } else {
                    if (avisoPaginacao != null) {
                        resultadoBusca.remove(avisoPaginacao);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapterBusca.notifyDataSetChanged();
                            task.cancel( true );
                            loadingBusca = true;
                            isPaginarbusca = true;
                        }
                    });
                }
            } catch (JSONException e) {
                // A reply missing an expected key re-enables paging without changing the list.
                e.printStackTrace();
                task.cancel( true );
                loadingBusca = true;
                isPaginarbusca = true;
            }
        }
    }

    /**
     * Places lookup for the city field, started by impOnTextChangedLocalidade's debounced job with
     * the typed text. doInBackground posts a list reset, enqueues the request and returns; the
     * reply becomes LocalizacaoGoogle rows or a not_result_localizacao notice on the main thread.
     */
    public class AsyncTaskBuscarLocal extends AsyncTask<CharSequence, String, Void> {

        @Override
        protected Void doInBackground( CharSequence... params ) {
            CharSequence localidade = params[0];
            try {
                // Scroll paging is off while the list holds places instead of establishments.
                isPaginarbusca = false;
                // Results are biased to the coordinates stored in Usuario, not to a fresh fix.
                String latitude = usuario.getLatitude();
                String longitude = usuario.getLongitude();

                String input = "";
                String types = "";
                String outputs = "";
                String key = "";
                String location = "";
                String promp1 = "";
                String ulrGoogle = "";

                // The typed text is percent-encoded, so "Rio Claro" becomes "Rio%20Claro" and an
                // '&' or '#' stays in the input.
                input = "input=" + Uri.encode(localidade.toString());
                types = "&types=geocode";
                outputs = "&sensor=true";
                key = "&key=YOUR_GOOGLE_API_KEY";
                location = "&location=" + latitude + "," + longitude;
                promp1 = "&";
                ulrGoogle = Path.getEnderecoGoogle() + "/maps/api/place/autocomplete/json?" + input + types + outputs + key + location + promp1;

                URL url = new URL(ulrGoogle);
                URI uri = url.toURI();
                final URL url2 = uri.toURL();
                // The reset is posted to the main thread, where the adapter reads the list, and
                // the offset is zeroed so a later establishment search starts from the first page.
                if ( resultadoBusca.size() > 0 ) {
                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            resultadoBusca.clear();
                            quantItensPaginacaoBusca = 0;
                            adapterBusca.notifyDataSetChanged();

                        }
                    } );
                }
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout( 5, TimeUnit.MINUTES )
                        .readTimeout( 5, TimeUnit.MINUTES )
                        .build();
                Request request = new Request.Builder()
                        .url(url2)
                        .build();
                // The call is stored in the fragment's callAsyncTask field, not in the static
                // call, so fecharBusca does not cancel it.
                callAsyncTask = client.newCall( request );
                callAsyncTask.enqueue( new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful status is parsed; other replies are logged and leave
                        // the list as the earlier reset left it.
                        if ( response.isSuccessful()) {
                            final String json = response.body().string().toString();
                            try {
                                getActivity().runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject j = new JSONObject( json );
                                            cidadesRetornadasPeloGoogle( j );
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("...", "o Google n\u00e3o retornou nada");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same parsing as the fragment's cidadesRetornadasPeloGoogle but without its adapter null
         * check: predictions become LocalizacaoGoogle rows and an empty array becomes one
         * not_result_localizacao notice.
         */
        private void cidadesRetornadasPeloGoogle( final JSONObject response ){
            if ( response.length() > 0 ) {
                if ( getActivity() != null ) {
                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run() {

                            if ( response.has( "predictions" ) ) {
                                try {


                                    JSONArray predictions = response.getJSONArray( "predictions" );
                                    for ( int index = 0; index < predictions.length(); index++ ) {

                                        JSONObject location = predictions.getJSONObject( index );
                                        LocalizacaoGoogle localizacao = new LocalizacaoGoogle();
                                        localizacao.setDescription( location.getString( "description" ) );
                                        localizacao.setId( location.getString( "id" ) );
                                        localizacao.setPlaceId( location.getString( "place_id" ) );

                                        resultadoBusca.add( localizacao );
                                    }
                                    // An empty predictions array replaces the list with the notice
                                    // carrying nao_localizamos_sua_regiao.
                                    if ( predictions.length() <= 0 ) {
                                        if ( getActivity() != null ) {
                                            resultadoBusca.clear();
                                            AvisoBusca avisoBusca = new AvisoBusca();
                                            avisoBusca.setTipoAviso( "not_result_localizacao" );
                                            avisoBusca.setAviso( getActivity().getResources().getString( R.string.nao_localizamos_sua_regiao ) );
                                            resultadoBusca.add( avisoBusca );
                                            adapterBusca.notifyDataSetChanged();
                                        }
                                    } else {
                                        adapterBusca.notifyDataSetChanged();
                                    }
                                } catch ( JSONException e ) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
