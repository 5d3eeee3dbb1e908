/*
 * Runs the app's main screen. It builds a filter menu (categories, genres grouped by letter, price
 * ranges and highlights) from a webservice reply, and swaps page fragments into
 * R.id.layout_fragments. Navigation goes through exibirFragmentNaTela, which either commits a new
 * fragment or re-shows the one already tagged, then calls codigoReferenteAoTopo to bind the shared
 * top bar for that tag. Menu selection lives in view tags, niveisMenu and categoriaSelecionada,
 * while both top-bar searches share resultadoBusca and adapterBusca through debounced text
 * watchers and OkHttp callbacks posted back with runOnUiThread. Lifecycle hooks store the pause
 * time in the "setsis" preferences, compare it with PERIODO_OFF_PERMITIDO on resume, and set or
 * cancel a repeating location alarm.
 */
package br.com.MelveRen;
import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.adapters.BuscaAdapterGlobal;
import br.com.MelveRen.custom.AvisoConexao;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentTopo;
import br.com.MelveRen.fragments.FragmentTopoExplorar;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Menu;

import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Geolocalizacao;
import br.com.MelveRen.utils.Texto;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;
import br.com.MelveRen.fragments.FragmentConfiguracoes;
import br.com.MelveRen.activitys.utils.FotoPerfilUser;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;
import br.com.MelveRen.utils.UploadParaPastaTemp;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import br.com.MelveRen.fragments.FragmentDetalhes;
import br.com.MelveRen.fragments.FragmentEditarEstabelecimento;
import br.com.MelveRen.fragments.FragmentEndereco;
import br.com.MelveRen.fragments.FragmentEstabelecimento;
import br.com.MelveRen.fragments.FragmentExplorar;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.fragments.FragmentPaginaEu;
import br.com.MelveRen.fragments.FragmentRodape;
import br.com.MelveRen.fragments.FragmentTopPostagens;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.PersistableBundle;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import br.com.MelveRen.fragments.FragmentAdicionarEstabelecimento;
import br.com.MelveRen.fragments.FragmentFavoritos;
import br.com.MelveRen.fragments.FragmentFotosEstabelecimento;
import br.com.MelveRen.fragments.FragmentGaleria;
import br.com.MelveRen.fragments.FragmentMedalhas;
import br.com.MelveRen.fragments.FragmentNotificacoes;
import br.com.MelveRen.fragments.FragmentPoliticaDePrivacidade;
import br.com.MelveRen.fragments.FragmentReferencias;
import br.com.MelveRen.fragments.FragmentTermosDeUso;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import java.util.TimerTask;
import android.graphics.drawable.GradientDrawable;
import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.SugestaoTopo;
import br.com.MelveRen.fragments.FragmentBotaoAdicionarEstablecimento;
import android.os.Build;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the app's fragments and the genre, price range and highlight menu. A menu item's selection
 * state lives in its view tag: null or "" means unselected, and "selecionado" means selected.
 *
 * Hosts the app's screens as fragments in R.id.layout_fragments. The footer (tag "RODAPE") and
 * header (tag "topo") fragments stay in place while content fragments are swapped, hidden or
 * removed around them.
 *
 * Activity that owns the shared top bar: search field, city field, day switcher and per-page
 * buttons, plus the search results list under it.
 *
 * Activity that tracks the device location and runs two searches. Both searches fill the shared
 * resultadoBusca list shown through adapterBusca.
 */
public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento {


	private final static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
	private final static long MIN_TIME_BW_UPDATES = 0;
	private static final boolean forceNetwork = false;
    /**
     * Static, so one pending establishment-search request is shared by every instance of this
     * activity. AsyncTaskBuscar stores its enqueued request here, so that the search watcher and
     * fecharBusca can cancel it before a new search starts or when the search panel closes.
     */
    static Call call = null;
	/**
	 * latitude and longitude are both reset to 0 at the start of initLocationService. Fixes from
	 * the listener are passed to Geolocalizacao as strings rather than written back into these
	 * fields.
	 */
	public double latitude; // latitude
	public double longitude; // longitude
	/**
	 * Filled from getLastKnownLocation in initLocationService. When both providers are enabled,
	 * the GPS provider is read after the network one, so its value wins if it has a fix.
	 */
	public double longitudeLastKnown;
	public double latitudeLastKnown;
	/**
	 * Last known fix from whichever provider initLocationService queried last. It stays null when
	 * no provider has a cached location.
	 */
	public Location location; // location
	private boolean locationServiceAvailable;
    /**
     * Static and set in initLocationService. desligarGPS unregisters mLocationListener from it and
     * does nothing while it is still null, which is the case before the first location request.
     */
    private static LocationManager locationManager = null;
    private static LocationServices instance = null;
	private boolean isGPSEnabled;
	private boolean isNetworkEnabled;
	
	public Context context;
	LinearLayout mainView;
    /**
     * Weekday index passed to every page fragment factory and to the CoresDinamicas color helpers.
     * It starts at 0, and onCreate replaces it with CompatibilidadeDia.getIndexDia() before the
     * first page fragment is created.
     */
    private int diaDaSemana = 0;
	
	/**
	 * Set by the footer click handlers to lower-camel names such as "paginaDoDia", "topPostagens"
	 * and "explorar", and by setEndereco to "endereco". codigoReferenteAoTopo receives the
	 * upper-case fragment tags through a parameter of the same name, which shadows this field
	 * inside that method.
	 */
	private String paginaAtual = "";
	
	/**
	 * Genre panel. It contains R.id.submenuPorLetra, whose rows are letter containers; each holds
	 * genre cells carrying hidden categoria_id, genero_id and multi texts. Every genre scan below
	 * walks those two levels: rows, then cells.
	 */
	private LinearLayout submenu = null;
    /**
     * Price-range column. showSubMenu empties it and fills it with one row per entry of
     * itensMenuFaixa.
     */
    private LinearLayout faixas = null;
	TextViewCheckItOut quant_generos_categoria = null;
	TextViewCheckItOut selecionar_tudo = null;
	TableLayout limpar_selecao = null;
	RelativeLayout botao_submenu = null;
	/**
	 * Rebuilt as new lists on each menu response in getDadosMenu's callback. itensMenuFaixa holds
	 * maps with label, value and moeda; itensMenuDestaque holds maps with atributos, categoria_id
	 * and atributo_id. showSubMenu turns the last two into views.
	 */
	List<Map<String, String>> itensMenu = null;
	List<Map<String, String>> itensMenuFaixa = null;
	List<Map<String, String>> itensMenuDestaque = null;
	/**
	 * Column of highlight rows built by showSubMenu. Each row keeps its category in a hidden
	 * categoria_destaque text, which showItensDestaquePorId compares with the chosen category.
	 */
	private LinearLayout destaques = null;
	private LinearLayout area_destaques = null;
	
	Usuario usuario = null;
	
	/**
	 * Output file handed to the crop activity through EXTRA_OUTPUT. It is read back when the crop
	 * returns under SET_FOTO_PERFIL or GET_NOME_FOTO, so it must survive between the two
	 * onActivityResult calls.
	 */
	File IMAGEM_CORTADA_DA_GALERIA = null;
	/**
	 * Edge length in pixels requested from the crop activity for the camera branches. The gallery
	 * branches pass the literal 400, which matches this default.
	 */
	private int qualidadeFotoCameraNativa 		= 400; //Tamanho padrao da Camera nativa	
	private LinearLayout categoria_do_menu = null;
	private LinearLayout item_destaque = null;
    private LinearLayout item_restaurantes = null;
    private LinearLayout item_baladas = null;
    private LinearLayout item_bares = null;
	 private LinearLayout faixa_preco = null;
	private LinearLayout menu = null;
	/**
	 * 0 means the menu is closed, 1 means only the category column is open
	 * (abrirPrimeiroEstagioDoMenu), and 2 means a genre, price or highlight panel is open (the
	 * abrirSegundoEstagio methods). Category clicks choose their branch from this value.
	 */
	private int niveisMenu = 0; //Quantidade de clicks para abrir o menu
	/**
	 * Id of the last category item clicked, read from its hidden itemId text. The highlight item
	 * ignores clicks while it is "", and the clear-selection and select-all buttons act on this
	 * id.
	 */
	private String categoriaSelecionada = "";
	SharedPreferences settings = null;
	
	Global aplicacao = null;
	private LayoutInflater inflater = null;
	private View viewRow = null;

	/**
	 * Connection warning dialog, shown by showAvisoInternet and dismissed by hideAvisoInternet.
	 */
	private AvisoConexao obj = null;
	private AvisoGPS objAvisoGPS = null;
	/**
	 * Both are set in verificarLocalDoUsuarioEmBackground. resetAlarm cancels the alarm only when
	 * both have been set, that is after onStop has scheduled it in this instance.
	 */
	private AlarmManager alarmMgr = null;
    private PendingIntent alarmIntent = null;
	/**
	 * Requested all together in onCreate when either location or camera permission is missing.
	 */
	private static final String[] INITIAL_PERMS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA };
	private static final String[] CAMERA_PERMS = { Manifest.permission.CAMERA };
	private static final String[] CONTACTS_PERMS = { Manifest.permission.READ_CONTACTS };
	private static final String[] LOCATION_PERMS = { Manifest.permission.ACCESS_FINE_LOCATION  };
	/**
	 * onCreate passes the literal 1337, which equals this value, as the permission request code.
	 */
	private static final int INITIAL_REQUEST = 1337;
	private static final int CAMERA_REQUEST = 1338;
	private static final int CONTACTS_REQUEST = 1339;
	private static final int LOCATION_REQUEST = 1340;

	private static boolean isAppAberto;
	/**
	 * Epoch milliseconds of the last pause, written in onPause and persisted to "setsis".
	 * onResumeFragments reloads it from the preferences and resets the field to 0 once it has been
	 * used.
	 */
	private static long tempoEmBackground;

    //Guarda se abriu a notificação
    private boolean isOpenFromNotificacao = false;

	/**
	 * Instance initializers read the static threshold, which is 30 unless changed, so
	 * periodoConsultaAlarm becomes 30 × 60000 = 1,800,000 ms. The background location alarm uses
	 * that interval, and this value also becomes the minute-of-hour of its first trigger.
	 */
	int tempoAgendadoConsultaAlarme  = PERIODO_OFF_PERMITIDO;
    int periodoConsultaAlarm = tempoAgendadoConsultaAlarme * 60000;
    /**
     * Swipe tracking for the day switcher: ACTION_DOWN stores x1, ACTION_UP stores x2 and dx = x2
     * - x1, and the sign of dx picks the direction.
     */
    float x1 = 0, x2 = 0, dx = 0;
	
	/**
	 * City shown in the top bar, cut to 25 characters with Texto.limitarCaracteres. fecharBusca
	 * and the city field's focus handler restore it into false_hint_localidade.
	 */
	String localAnterior = "";
	private final int LIMITE_CARACTERES_LOCALIDADE = 25;
    // armazenando variaveis do topo
    boolean isBuscaAberta = false;

	private Toolbar toolbar = null;
	private LinearLayout botao_filtrar_em = null;
	private LinearLayout swipe_pagina_do_dia = null;
	private EditTextCheckItOut form_cidade = null;
	private LinearLayout area_titulo_topo = null;
	private EditTextCheckItOut form_busca = null;
	private TextViewCheckItOut ok = null;
	private ImageView icone_menu_ok = null;
	private LinearLayout botao_voltar = null;
	private ImageView icone_voltar = null;
	private LinearLayout botao_cancelar = null;
    private LinearLayout botao_contifuracoes = null;
	private ImageView icone_configuracoes = null;
	private ImageView icone_lupa_top = null;
	private LinearLayout confirmar = null;
	private LinearLayout botao_editar = null;
	private ImageView icone_menu = null;
	private ImageView mapa_update = null;
	private ImageView icone_fechar_busca = null;
	private LinearLayout dia_anterior = null;
	private LinearLayout proximo_dia = null;
	private TableLayout swipw_dia = null;
	private TableRow row_hide_top = null;
	private LinearLayout resultado_busca = null;
	/**
	 * Created in codigoReferenteAoTopo over resultadoBusca. Every search path edits that list and
	 * then calls notifyDataSetChanged on this adapter.
	 */
	private BuscaAdapterGlobal adapterBusca = null;
	/**
	 * Loading row of type "paginacao" appended while a search page is being fetched. It is removed
	 * from the list when results arrive, or replaced when a new search or page begins.
	 */
	private AvisoBusca avisoPaginacao = null;
	/**
	 * A new task is created for every search or page request, because an AsyncTask instance can
	 * run only once.
	 */
	private AsyncTaskBuscar task = null;
	private AsyncTaskBuscarLocal taskLocal = null;
	/**
	 * Number of establishment rows received for the current term. 0 marks a fresh search (page
	 * offset 0, and attributes and the "did you mean" row allowed). Any other value is sent as the
	 * offset p; for example, after a first page of 10 rows the next request asks for p=10.
	 */
	private int quantItensPaginacaoBusca = 0;
    /**
     * Counts scroll-triggered page loads. From the second load on, the scroll listener shows the
     * add-establishment button.
     */
    private int quantPaginadasBusca = 0;
	/**
	 * Number of result groups (suggestion, attributes, establishments) found for the current term.
	 * It is reset to 0 when a fresh search URL is built, and scroll pagination only starts once it
	 * is above 0.
	 */
	private int retornos = 0;
	private final long DELAY = 500;
	/**
	 * This is not final, so a change only reaches activities built after it. Fields already
	 * derived from it keep the old value.
	 *
     * Inactivity threshold in minutes. Both the background gap and the time since the last login
     * must reach it before the content is refreshed.
     */
	private static int PERIODO_OFF_PERMITIDO = 30;
	private LinearLayout fechar_busca = null;
	/**
	 * The scroll listener requests a page only while both flags are true. It clears both when a
	 * page request starts, and resultadoDaBuscaAsyncTask sets both back when a reply has been
	 * handled.
	 */
	private boolean loadingBusca = true;
    /**
     * AsyncTaskBuscarLocal also clears this flag, so scrolling a list of city predictions does not
     * request establishment pages.
     */
    private boolean isPaginarbusca = true;
    /**
     * Holds the place-autocomplete request started by AsyncTaskBuscarLocal. AsyncTaskBuscar
     * declares its own field with the same name, which shadows this one inside that class.
     */
    private Call callAsyncTask = null;
    /**
     * The watchers and the scroll listener are kept in fields so that codigoReferenteAoTopo can
     * remove the previous instance before adding a new one. Without that, listeners would pile up
     * each time the bar is rebound and every keystroke would start several searches.
     */
    private TextWatcher watcherBusca = null;
    private TextWatcher watcherCidade = null;
    private RecyclerView.OnScrollListener scrollListenerBusca = null;

	LinearLayoutManager layoutManagerBusca;

	/**
	 * Debounce timer shared by both search fields. Each keystroke cancels it and creates a new
	 * Timer, because a cancelled Timer cannot schedule again. Only the task from the last
	 * keystroke survives to run 500 ms later.
	 */
	private Timer timer = new Timer();
	
	/**
	 * Holds rows of several types: SugestaoTopo, AvisoBusca, AtributosBusca, EstabelecimentoBusca,
	 * SugestaoBusca and LocalizacaoGoogle. The adapter receives this same list object, so it is
	 * cleared and refilled in place and never reassigned.
	 */
	private ArrayList<Object> resultadoBusca = new ArrayList<Object>();
	
	private RecyclerView resultado_da_busca = null;
	
	/**
	 * Lets anonymous classes pass the activity itself, for example to the BuscaAdapterGlobal
	 * constructor.
	 */
	private ActivityGlobal activityGlobal = null;
	private TextViewCheckItOut false_hint_buscar = null;
	private LinearLayout buscar_e_form_busca = null;
	private LinearLayout botao_icone_menu_ok = null;
	private TextViewCheckItOut texto_filtrar_em = null;
    private TextViewCheckItOut texto_botao_cancelar = null;

	private LinearLayout botao_localizar_e_form_cidade = null;
	private LinearLayout fotos_estabelecimento = null;
	private TextViewCheckItOut nome_dia_semana = null;
	
	private TextViewCheckItOut false_hint_localidade = null;

	/**
	 * Request codes that onActivityResult dispatches on. Gallery and camera picks start a crop,
	 * and the crop returns under SET_FOTO_PERFIL or GET_NOME_FOTO.
	 */
	private static int GET_AND_CROP_FOTO_PERFIL = 132;
	private static int GET_AND_CROP_FOTO_PERFIL_GALERIA = 12;
	private static int SET_FOTO_PERFIL = 35024;
	
    private static int GET_AND_CROP_LOGO_ES = 1329;
    private static int GET_AND_CROP_LOGO_ES_GALERIA = 1299;
	
	private static int GET_NOME_FOTO = 875;
	
	private String tipoUsoGps = "usuario";
	
	double lat = 0;
	double lng = 0;

	/**
	 * Created at the end of onCreate. initLocationService registers it for each enabled provider,
	 * and every callback calls desligarGPS first, so each location request delivers one fix.
	 */
	private LocationListener mLocationListener;
	
	/**
	 * Toggle for the settings edit button: at 0 a click enables editing and moves it to 1; at 1 or
	 * more a click disables editing, saves the profile and resets it to 0.
	 */
	int clique = 0;
	/**
	 * Extras taken from a result that came back with result code 74010.
	 */
	Bundle b = null;
	
	/**
	 * Marks a category item as selected: a highlighted background, the icon
	 * CoresDinamicas.itemMenuSelecionado picks for the item's hidden itemId text, a white label
	 * and the tag "selecionado". Views other than LinearLayout are left as they are, and the item
	 * must hold children tagged "itemId", "icone" and "texto".
	 */
	private void selecinarItem(View object){

		if(object instanceof LinearLayout){
			object.setBackgroundResource(R.drawable.selecao_categoria_menu);
		    String itens_menu_id = ((TextView)object.findViewWithTag("itemId")).getText().toString();
			ImageView imagem = (ImageView)object.findViewWithTag("icone");
			TextViewCheckItOut texto = (TextViewCheckItOut)object.findViewWithTag("texto");
			
			object.setTag("selecionado");
			imagem.setImageResource(CoresDinamicas.itemMenuSelecionado(itens_menu_id));
			texto.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Opens level 1. It shows the manual menu, hides the second-level panel, widens the background
	 * image to R.dimen.oitenta_dp and gives the page content fresh full-size params, then hides
	 * the genre panel and its select-all/clear button.
	 */
	public void abrirPrimeiroEstagioDoMenu() {
		niveisMenu = 1;
		
		RelativeLayout menu_manual = (RelativeLayout) findViewById(R.id.menu_manual);
		LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
		RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
		ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
		
		menu_manual.setVisibility(View.VISIBLE);
		scroll_submenu.setVisibility(View.GONE);
		int marginMenu = getResources().getDimensionPixelOffset(R.dimen.oitenta_dp);
		imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams(marginMenu, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The new params have no negative end margin, so content pushed aside by a second-stage
		// opening returns to full width.
		params.setMarginStart(0);
		conteudo_da_pagina.setLayoutParams(params);
		
		botao_submenu.setVisibility(View.GONE);
		submenu.setVisibility(View.GONE);
	}
	
	/**
	 * Hides every LinearLayout cell in each row of R.id.submenuPorLetra under the given view, but
	 * leaves the rows themselves visible. Every row must be a ViewGroup, or the cast fails.
	 */
	private void hiddenItens(View view){
		
		ViewGroup menu_por_letra = (ViewGroup) view.findViewById(R.id.submenuPorLetra);

		for(int y = 0; y < menu_por_letra.getChildCount(); y++){
			ViewGroup linha = (ViewGroup)menu_por_letra.getChildAt(y);
				
			for(int x = 0; x < linha.getChildCount(); x++){
				
				View object = linha.getChildAt(x);
				
				if(object instanceof LinearLayout){
					object.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	/**
	 * Opens level 2 with the genre panel. The background image gets the width of
	 * R.dimen.duzentos_e_quarent_dp, and the content gets a negative end margin of the same size;
	 * then the panel, the genre grid and its select-all/clear button are shown.
	 */
	public void abrirSegundoEstagioDoMenu() {
		niveisMenu = 2;
		//Abre o menu!!
		
		LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
		RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
		
		ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
		int marginMenu = getResources().getDimensionPixelOffset( R.dimen.duzentos_e_quarent_dp );
		imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams(marginMenu, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A negative end margin equal to the panel width lets the content overflow to the right
		// instead of being narrowed by the panel.
		params.setMarginEnd( -marginMenu );
		conteudo_da_pagina.setLayoutParams(params);
		scroll_submenu.setVisibility(View.VISIBLE);
		submenu.setVisibility(View.VISIBLE);
		botao_submenu.setVisibility(View.VISIBLE);
			
	}
	


    /**
     * Same layout change as abrirSegundoEstagioDoMenu, but it leaves the genre grid and its button
     * untouched. This lets the price and highlight panels open without genres; their callers hide
     * the grid themselves first.
     */
    public void abrirSegundoEstagioDoMenuFaixaDestaque() {
        niveisMenu = 2;
        //Abre o menu!!

        LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
        RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);

        ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
        int marginMenu = getResources().getDimensionPixelOffset( R.dimen.duzentos_e_quarent_dp );
        imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams(marginMenu, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMarginEnd( -marginMenu );
        conteudo_da_pagina.setLayoutParams(params);
        scroll_submenu.setVisibility(View.VISIBLE);
    }

	/**
	 * Returns to level 0. It closes the search in the fragment tagged "topo", swaps the OK button
	 * back for the filter button, collapses the background to width 0, clears the content margin
	 * and hides both menu layers. Finally it unmarks unused categories and clears highlights.
	 */
	public void fecharMenu() {
		niveisMenu = 0;
        if (paginaAtual != "explorar") {
            FragmentTopo topo = (FragmentTopo) getSupportFragmentManager().findFragmentByTag("topo");
            if (topo != null) {
                topo.fecharBusca();
                topo.showFiltrarEm();
            }
        }else{
            FragmentTopoExplorar topo = (FragmentTopoExplorar) getSupportFragmentManager().findFragmentById(R.id.topoPadrao);
        }
        // Reverse of what abrirFecharMenu does when it opens the menu.
        findViewById(R.id.botao_ok).setVisibility(View.GONE);
		findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);
		//Fecha o menu!!
		RelativeLayout menu_manual = (RelativeLayout) findViewById(R.id.menu_manual);
		LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
		RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
		
		ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
		// Hides the overlay block whose click closes the menu.
		findViewById(R.id.block_dia_e_top_post).setVisibility(View.GONE);
		imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMarginEnd( 0 );
		conteudo_da_pagina.setLayoutParams(params);
		scroll_submenu.setVisibility(View.GONE);
		menu_manual.setVisibility(View.GONE);
		// Categories that were opened but left with no genre chosen lose their highlight, while
		// categories without genres keep it. This call also clears any chosen highlight through
		// desmarcarDestaque.
		desmarcarTodasAsCategoriasComGenerosNaoSelecionados();
	}
	
	/**
	 * Reverse of selecinarItem: transparent background, tag "", the icon from
	 * CoresDinamicas.itemMenuDesmarcado, and the fixed unselected label color.
	 */
	private void desmarcarItem(View object){
		
		if(object instanceof LinearLayout){
			
			object.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			String itens_menu_id = ((TextView)object.findViewWithTag("itemId")).getText().toString();
			ImageView imagem = (ImageView)object.findViewWithTag("icone");
			TextViewCheckItOut texto = (TextViewCheckItOut)object.findViewWithTag("texto");
			
			object.setTag("");
			imagem.setImageResource(CoresDinamicas.itemMenuDesmarcado(itens_menu_id));
			texto.setTextColor(Color.parseColor("#9393a1"));
		}
	}
	
	/**
	 * Shows the genre cells whose hidden categoria_id text equals categoria_id, then hides any
	 * letter row with no match. Other cells are not hidden here, so callers run hiddenItens first.
	 * Example: with row B holding two cells of category 3, calling with "5" hides row B, and
	 * calling with "3" shows both cells and the row.
	 */
	private void showItensCategoria(LinearLayout categoria, String categoria_id){
		
		ViewGroup menu_por_letra = (ViewGroup) categoria.findViewById(R.id.submenuPorLetra);
		
		for(int y = 0; y < menu_por_letra.getChildCount(); y++){
			
			ViewGroup linha = (ViewGroup)menu_por_letra.getChildAt(y);
			int filhas = 0;
			
			for(int x = 0; x < linha.getChildCount(); x++){
				
				View object = linha.getChildAt(x);
				
				if(object instanceof LinearLayout){
					
					String item_categoria_id = ((TextView)object.findViewById(R.id.categoria_id)).getText().toString();
					
					if(item_categoria_id.equals(categoria_id)){
						filhas++;
						object.setVisibility(View.VISIBLE);
					}
					
				}
			}
			
			if(filhas > 0){
				linha.setVisibility(View.VISIBLE);
			}else{
				linha.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Hides the genre grid and the price column, shows the highlight area, and hides every
	 * highlight row before showing only those of categoria_id.
	 */
	private void showItensDestaque(String categoria_id){
		submenu.setVisibility(View.GONE);
		faixas.setVisibility(View.GONE);
		this.hiddenItens(submenu);
		area_destaques.setVisibility(View.VISIBLE);
		hideItensDestaque();
		showItensDestaquePorId(categoria_id);		
	}
	
	/**
	 * Only makes rows visible. Rows of other categories stay as hideItensDestaque left them.
	 */
	private void showItensDestaquePorId(String categoria_id){
		
		int childcount = destaques.getChildCount();
		
		for(int x = 0; x < childcount; x++){
			View object = destaques.getChildAt(x);
			
			if(object instanceof LinearLayout){
				// findViewById returns null for rows without that TextView, and instanceof is
				// false for null, so such rows are skipped.
				if(object.findViewById(R.id.categoria_destaque) instanceof TextView){
					if(((TextView)object.findViewById(R.id.categoria_destaque)).getText().toString().equals(categoria_id)){
						object.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Hides every LinearLayout child of destaques, whatever its category.
	 */
	private void hideItensDestaque(){
		int childcount = destaques.getChildCount();
		
		for(int x = 0; x < childcount; x++){
			View object = destaques.getChildAt(x);
			
			if(object instanceof LinearLayout){
				object.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Opens the price-range panel at level 2 without the genre grid. Every child of faixas gets
     * the cento_e_cinquenta_dp × cinquenta_dp size, centered, with tres_dp margins, and is made
     * visible.
     */
    private void showItensFaixa(){
        botao_submenu.setVisibility(View.GONE);
        submenu.setVisibility(View.GONE);
        faixas.setVisibility(View.VISIBLE);
        area_destaques.setVisibility(View.GONE);
        this.hiddenItens(submenu);
        abrirSegundoEstagioDoMenuFaixaDestaque();

        for(int x = 0; x < faixas.getChildCount(); x++){
            int width = (int) getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
            int height =  (int) getResources().getDimension(R.dimen.cinquenta_dp);
            int margem =  (int) getResources().getDimension(R.dimen.tres_dp);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
            param.gravity = Gravity.CENTER;
            param.setMargins(margem, margem, margem, margem);
            faixas.getChildAt(x).setLayoutParams(param);
            faixas.getChildAt(x).setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Used by the highlight item's click. It hides the genre grid and highlight area, opens level
	 * 2 without genres, then delegates to the String overload with categoriaSelecionada, which
	 * shows the highlight area again.
	 */
	private void showItensDestaque(){
		botao_submenu.setVisibility(View.GONE);
		submenu.setVisibility(View.GONE);
		area_destaques.setVisibility(View.GONE);
		this.hiddenItens(submenu);
        abrirSegundoEstagioDoMenuFaixaDestaque();
		showItensDestaque(categoriaSelecionada);
	}
	
	/**
	 * On a category click, unhighlights every other category that has genres but none selected.
	 * The clicked item (nome_item) and items whose itemId text is "" are skipped. The loop runs
	 * only when the clicked view's parent is a LinearLayout.
	 */
	private void desmarcarTodasAsCategoriasComGenerosNaoSelecionados(View object, String nome_item){
		LinearLayout menu_categorias = (LinearLayout) categoria_do_menu.findViewById(R.id.itens_da_categoria);

		if (object.getParent() instanceof LinearLayout){
			for(int x = 0; x < menu_categorias.getChildCount(); x++){
				View item_cateoria = menu_categorias.getChildAt(x);

				if(item_cateoria instanceof LinearLayout){
					TextView nome_item_categoria = (TextView) item_cateoria.findViewWithTag("itemId");
					if(nome_item_categoria.getText().toString().equals("")) continue;
					String item_categoria = nome_item_categoria.getText().toString();

					if(!nome_item.equals(item_categoria)){
                        // The two Menu counts are read from the current tags of the cells in
                        // submenu, so they reflect selections made before this click.
                        boolean tem_generos_dentro_da_categoria = Menu.quantGeneros(item_categoria, submenu) > 0;
                        boolean esta_desmarcado = Menu.quantItebsSelecionados(item_categoria, submenu) <= 0;

                        // The non-short-circuit & evaluates both counts; the result is the same as
                        // with &&.
                        if(tem_generos_dentro_da_categoria & esta_desmarcado){
                            desmarcarItem(item_cateoria);
                        }
					}
				}
			}

		}
	}
	
	/**
	 * Same rule as the two-argument overload, but over every category with no item skipped. It
	 * then clears highlights, so fecharMenu leaves only categories with chosen genres marked.
	 */
	private void desmarcarTodasAsCategoriasComGenerosNaoSelecionados(){
		LinearLayout menu_categorias = (LinearLayout) categoria_do_menu.findViewById(R.id.itens_da_categoria);

		for(int x = 0; x < menu_categorias.getChildCount(); x++){
			
			View item_cateoria = menu_categorias.getChildAt(x);

			if(item_cateoria instanceof LinearLayout){
				String item_categoria = ((TextView) item_cateoria.findViewWithTag("itemId")).getText().toString();
				boolean tem_generos_dentro_da_categoria = Menu.quantGeneros(item_categoria, submenu) > 0;

				boolean esta_desmarcado = Menu.quantItebsSelecionados(item_categoria, submenu) <= 0;

				if(tem_generos_dentro_da_categoria & esta_desmarcado){
					desmarcarItem(item_cateoria);
				}
			}
		}
		desmarcarDestaque();
	}
	
	/**
	 * Clears highlight selections, hides their rows, unmarks the highlight item and dims it to 50%
	 * alpha. The category click listener restores alpha 1.0 once a category is chosen.
	 */
	private void desmarcarDestaque(){
		Menu.desmarcaItensDestaque(destaques);
		hideItensDestaque();
		desmarcarItem(item_destaque);
		item_destaque.setAlpha(0.5f);
	}
	
	/**
	 * Reads the hour as 0–23 with the "HH" pattern and picks the menu background from three
	 * ranges: 6–11, 12–17, and the rest. Each branch currently sets the same color constant.
	 */
	private void setImagemMenu(){
		Date data = new Date();
		
	    SimpleDateFormat sdf = new SimpleDateFormat("HH");
	    Calendar c = Calendar.getInstance();
	    int hora_atual = Integer.valueOf(sdf.format(c.getTime()));
		ImageView espaco_preto = (ImageView) this.findViewById(R.id.imagen_background_menu);
		ScrollView scroll_genero = (ScrollView) this.findViewById(R.id.scroll_genero);
		
		
		if(hora_atual >= 06 && hora_atual <= 11){
			menu.setBackgroundColor(Color.parseColor("#6b000000"));
			
		}else if(hora_atual >= 12 && hora_atual <= 17){
			menu.setBackgroundColor(Color.parseColor("#6b000000"));
			
		}else if(hora_atual > 17 || hora_atual < 6){
			menu.setBackgroundColor(Color.parseColor("#6b000000"));
		}
	}

	/**
	 * Stops location updates before teardown, so the location manager no longer calls a listener
	 * that refers to this activity.
	 */
	@Override
	protected void onDestroy() {
		desligarGPS();
		super.onDestroy();
		
	}

    @Override
    protected void onPause()
    {
        super.onPause();
        isAppAberto = true;

        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Epoch milliseconds. onResumeFragments subtracts this from the current time; for example,
        // a pause at t and a resume at t + 1,860,000 ms gives 31 minutes, which reaches the
        // default threshold of 30.
        tempoEmBackground = Calendar.getInstance().getTimeInMillis();

        SharedPreferences.Editor editor;

        // commit writes synchronously, so the epoch-millisecond pause time
        // is stored before onPause returns.
        SharedPreferences settings  = getSharedPreferences("setsis", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putLong("tempoEmBackground", tempoEmBackground);

        editor.commit();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The alarm is scheduled only when fine location is granted. It is set here and cancelled
        // in onResume through resetAlarm.
        if(canAccessLocation())
        {
            //Verifica localização em backgroud
            verificarLocalDoUsuarioEmBackground();
        }
    }

    /**
     * Alarm para verificar alterações na localização do usuário se esse estiver em Backgroud
     */
    private void verificarLocalDoUsuarioEmBackground()
    {
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction("br.com.checkitout.LOCALIZAR");
        // Uses the context field set in onCreate. The intent carries only an action string and no
        // component, so it reaches whichever receiver is registered for that action.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Keeps the current hour and sets the minute to tempoAgendadoConsultaAlarme, 30 by
        // default. At 14:10 the first trigger is 14:30; at 14:45 it is 14:30, already past, and an
        // alarm time in the past fires at once.
        calendar.set(Calendar.MINUTE, tempoAgendadoConsultaAlarme);

        // Repeats every periodoConsultaAlarm ms (1,800,000 by default). Inexact repeating lets the
        // system shift deliveries, and RTC_WAKEUP wakes the device for them.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), periodoConsultaAlarm, alarmIntent);
    }

    private void resetAlarm()
    {
        if(alarmMgr!=null && alarmIntent!=null)
        {
            alarmMgr.cancel(alarmIntent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the screen. It asks for permissions, binds the menu views, wires the category, price,
     * highlight and footer clicks, starts the menu download and shows the day page. It then
     * handles an establishment id from a notification and creates the location listener last.
     * Binding must follow setContentView, and diaDaSemana must be set before the first page
     * fragment is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Anonymous classes below use this field to pass the activity itself.
        activityGlobal = this;

        // The request is asynchronous and onCreate continues without waiting, so later location
        // code checks permission again itself: canAccessLocation in onStop and the check in
        // initLocationService.
        if(!canAccessLocation() || !canAccessCamera())
        {
            ActivityCompat.requestPermissions(this, INITIAL_PERMS, 1337);
        }

        // Registers this activity in the Global singleton, so other code can reach it through
        // aplicacao.getActivity(), as the establishment-photos click does.
        aplicacao = Global.getIntance();
        aplicacao.setActivity(this);

        // Same "setsis" file that onPause, onResumeFragments and setLastLogin read and write.
        settings = this.getSharedPreferences("setsis", Context.MODE_PRIVATE);

        usuario = new Usuario(this);

        context = this;
        obj = new AvisoConexao(context);
        objAvisoGPS = new AvisoGPS(context);


        // Must come before every findViewById below, which all return null until the layout is
        // set.
        setContentView(R.layout.layout_global);
        /*Inflater*/
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout pagina_do_dia = (LinearLayout)findViewById(R.id.pagina_do_dia);
        LinearLayout top_postagens = (LinearLayout)findViewById(R.id.top_postagens);
        LinearLayout explorar = (LinearLayout)findViewById(R.id.explorar);
        LinearLayout pagina_eu = (LinearLayout)findViewById(R.id.pagina_eu);
        LinearLayout notificacoes = (LinearLayout)findViewById(R.id.notificacoes);
            //Listas de menu
        submenu = (LinearLayout)findViewById(R.id.submenu);
        quant_generos_categoria = (TextViewCheckItOut)findViewById(R.id.quant_generos_categoria);
        selecionar_tudo = (TextViewCheckItOut)findViewById(R.id.selecionar_tudo);
        botao_submenu = (RelativeLayout)findViewById(R.id.botao_submenu);
        faixas = (LinearLayout)findViewById(R.id.faixas);

         /*Segundo nível do menu*/
        //Inflando título do menu
            //Título para o submenu de faixa de preço
            TextViewCheckItOut titulo_do_submenu = new TextViewCheckItOut(this);
            // Title view for the price column: 11 sp, white, centered, with an
            // R.dimen.cinquenta_dp top margin. showSubMenu calls faixas.removeAllViews before
            // adding price rows, which also removes this view.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            //
            int margin0 = 0;
            int margin50 = (int)getResources().getDimension(R.dimen.cinquenta_dp);
                layoutParams.setMargins(margin0, margin50, margin0, margin0);

            titulo_do_submenu.setGravity(Gravity.CENTER_HORIZONTAL);

            titulo_do_submenu.setLayoutParams(layoutParams);
            titulo_do_submenu.setTextColor(Color.WHITE);
            titulo_do_submenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            titulo_do_submenu.setText(getResources().getString(R.string.faixa_de_preco));


        //Adiciona o título do submenu
        faixas.addView(titulo_do_submenu);

        ////////////////////////////Destaques
        destaques = (LinearLayout)findViewById(R.id.destaques);
        area_destaques = (LinearLayout)findViewById(R.id.area_destaques);
        selecionar_tudo = (TextViewCheckItOut)findViewById(R.id.selecionar_tudo);
        limpar_selecao = (TableLayout) findViewById(R.id.limpar_selecao);
        botao_submenu = (RelativeLayout) findViewById(R.id.botao_submenu);
        quant_generos_categoria = (TextViewCheckItOut) findViewById(R.id.quant_generos_categoria);
        //Destaques do menu////////////////////////////



        /*Inicialização do subMenu de dias e texto do topo*/
        CompatibilidadeDia.diaSwipeTopoToIndex(diaDaSemana);


        // The category column items. Only restaurants and bars get itemListener below; the price
        // and highlight items have their own handlers.
        categoria_do_menu = (LinearLayout)findViewById(R.id.categoria_do_menu);
        item_destaque = (LinearLayout) findViewById(R.id.item_destaques);
        item_restaurantes = (LinearLayout) findViewById(R.id.item_restaurantes);
        item_bares = (LinearLayout) findViewById(R.id.item_bares);
        faixa_preco = (LinearLayout) findViewById(R.id.faixa_preco);
        menu = (LinearLayout) findViewById(R.id.menu);

        mainView = (LinearLayout) findViewById(R.id.mainView);


        //Imagem menu------------/////////////////////////////////////
        setImagemMenu();
        /////////////////////////////////////

        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared by the category items. Each click hides all genre cells, the price column
                // and the highlights, updates the selection counter for the clicked category, and
                // then picks the menu level from the item's tag, its selected-genre count and
                // niveisMenu.
                hiddenItens(submenu);
                faixas.setVisibility(View.GONE);

                desmarcarDestaque();

                // The hidden itemId text is the category id used by every count and filter below.
                String idMenu = ((TextView) v.findViewWithTag("itemId")).getText().toString();
                desmarcarTodasAsCategoriasComGenerosNaoSelecionados(v, idMenu);
                {
                    int quantGeneros = Menu.quantGeneros(idMenu, submenu);
                    int itensCategoriasSelecionadas = Menu.quantItebsSelecionados(idMenu, submenu);
                    int quantItensSelecionados = Menu.quantItebsSelecionados(idMenu, submenu);

                    // Counter area: with, for example, 3 genres selected it shows "3" and the
                    // clear-selection button; with none it shows select-all and "0".
                    if (quantItensSelecionados > 0) {
                        selecionar_tudo.setVisibility(View.GONE);
                        limpar_selecao.setVisibility(View.VISIBLE);
                        quant_generos_categoria.setText(String.valueOf(quantItensSelecionados));
                    } else {
                        selecionar_tudo.setVisibility(View.VISIBLE);
                        limpar_selecao.setVisibility(View.GONE);
                        quant_generos_categoria.setText("0");
                    }
                    // An empty tag means the item is unselected. Selecting it records the id as
                    // categoriaSelecionada and opens level 2 with its genres, or level 1 when the
                    // category has none.
                    if (v.getTag().toString().isEmpty()) {
                        categoriaSelecionada = idMenu;

                        selecinarItem(v);
                        item_destaque.setAlpha(1.0f);
                        if (quantGeneros > 0) {
                            abrirSegundoEstagioDoMenu();
                            showItensCategoria(submenu, idMenu);
                        } else {
                            abrirPrimeiroEstagioDoMenu();
                        }

                    } else if (itensCategoriasSelecionadas <= 0 && niveisMenu == 2) {
                        // Already selected with no genre chosen at level 2: this click unselects
                        // it, clears highlights and drops back to level 1.
                        desmarcarItem(v);
                        Menu.desmarcaItensDestaque(destaques);
                        hideItensDestaque();
                        abrirPrimeiroEstagioDoMenu();

                    } else if (itensCategoriasSelecionadas > 0 && niveisMenu == 2) {
                        // With genres chosen, the click keeps the item selected and reopens its
                        // genre panel, at level 2 as well as at level 1.
                        selecinarItem(v);
                        abrirSegundoEstagioDoMenu();
                        showItensCategoria(submenu, idMenu);

                    } else if (itensCategoriasSelecionadas > 0 && niveisMenu == 1) {
                        selecinarItem(v);
                        abrirSegundoEstagioDoMenu();
                        showItensCategoria(submenu, idMenu);

                    } else if (itensCategoriasSelecionadas <= 0 && niveisMenu == 1) {
                        // When niveisMenu is 0 and the tag is set, no branch matches and the click
                        // only does the resets at the top of the listener.
                        desmarcarItem(v);
                        abrirPrimeiroEstagioDoMenu();
                    }
                }
            }
        };

        item_restaurantes.setOnClickListener(itemListener);
        item_bares.setOnClickListener(itemListener);
        //Faixa de preço
        faixa_preco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the price panel: an unselected item is marked and the price column
                // opens; a selected one is unmarked and the menu returns to level 1.
                if(!(v.getTag().equals("selecionado"))){
                    selecinarItem(v);
                    showItensFaixa();
                }else{
                    desmarcarItem(v);
                    abrirPrimeiroEstagioDoMenu();
                }
            }
        });

        item_destaque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a category has been chosen, because highlight rows are filtered by
                // categoriaSelecionada.
                if (!categoriaSelecionada.equals("")) {
                    // Selecting only sets the tag, without selecinarItem's look. Unselecting
                    // restores the look through desmarcarItem and clears any chosen highlight row.
                    if (!v.getTag().equals("selecionado")) {
                        v.setTag("selecionado");
                        showItensDestaque();
                    } else {
                        desmarcarItem(v);
                        abrirPrimeiroEstagioDoMenu();

                        Menu.desmarcaItensDestaque(destaques);
                        hideItensDestaque();

                    }
                }
            }
        });





        //Eventos do menu
        //Menu geral:
        View view = findViewById(R.id.block_dia_e_top_post);
        // The overlay shown by abrirFecharMenu covers the page, so a tap outside the menu closes
        // it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecharMenu();
            }
        });

        //Pega o dia da semana do aparelho
        diaDaSemana = CompatibilidadeDia.getIndexDia();

        // Starts the asynchronous menu download; its views are filled later on the UI thread by
        // the callback.
        getDadosMenu();


        //Se for o primeiro login, mostra o tutorial
        Intent intent = getIntent();
        // A first-login flag in the launch extras opens the tutorial activity on top of this
        // screen.
        Bundle bundle = intent.getExtras();
        if(bundle!=null && bundle.getBoolean("isFirstLogin"))
        {
            startActivity(new Intent(context, TutoriaInicial2.class));
        }

        // The day page button opens a separate activity, with the weekday in the extras, instead
        // of swapping a fragment. clearPages first resets the menu.
        pagina_do_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("...", "AAAAAAAAAAAA PAGINA DO DIA");
                //Limpa da pilha todas as páginas já abertas anteriormente
                clearPages();

                paginaAtual = "paginaDoDia";
                telaAberta(paginaAtual);
                Intent intent = new Intent(context, FragmentActivityPaginaDoDia.class);

                Bundle bundle = new Bundle();
                bundle.putInt("diaDaSemana", diaDaSemana);

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });


        top_postagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Limpa da pilha todas as páginas já abertas anteriormente
                clearPages();

                paginaAtual = "topPostagens";
                telaAberta(paginaAtual);

                fragmentTopPostagens(false);
            }
        });

        explorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Limpa da pilha todas as páginas já abertas anteriormente
                clearPages();

                paginaAtual = "explorar";
                telaAberta(paginaAtual);

                fragmentExplorar(false);
            }
        });

        pagina_eu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPages();

                fragmentEu(usuario.getIdUserLogado(), true, false);
            }
        });

        notificacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPages();

                fragmentNotificacoes();
            }
        });

        // categoriaSelecionada starts as "", so before any category is chosen these calls look for
        // genre cells whose categoria_id text is empty.
        limpar_selecao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriaSelecionada != null){
                    desmarcaTodosOsGeneros(categoriaSelecionada);
                }
            }
        });

        selecionar_tudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (categoriaSelecionada != null){
                    selecionarTodosOsGeneros(categoriaSelecionada);
                }
            }
        });
        // Runs after diaDaSemana has been set from the device date, so the first page shows today.
        fragmentPaginaDoDiaIniciao();

        if(getIntent() != null)
        {
            Bundle params = intent.getExtras();

            if (params != null)
            {
                // A launch from a notification carries the establishment id, which is opened
                // directly over the day page.
                String idEstabelecimento = params.getString("estabelecimentoId");

                if (idEstabelecimento != null)
                {
                    //Remove a informação de exibição de uma notificação de novo local
                    final NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The establishment id must be a decimal integer string, since it doubles as
                    // the id of the notification being cancelled; any other text makes
                    // Integer.valueOf throw.
                    nm.cancel(Integer.valueOf(params.getString("estabelecimentoId")));

                    // Makes the next inactivity refresh skip reloading the day page once, so the
                    // establishment opened here is not replaced.
                    isOpenFromNotificacao = true;
                    abrirEstabelecimento(params.getString("estabelecimentoId"), String.valueOf(CompatibilidadeDia.getIndexDia()));
                }
            }
        }

        mLocationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location) {
                // Stops updates at the first fix, so each iniciarLocalizacao call yields one
                // location.
                desligarGPS();
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());

                // Usuario is rebuilt after setLocalCidade, so getCidade is read again after that
                // call.
                Geolocalizacao.setLocalCidade(latitude, longitude, context, "");
                usuario = new Usuario(context);

                localAnterior = usuario.getCidade();
                localAnterior = Texto.limitarCaracteres(localAnterior, 25);

                fecharBusca();

                // false_hint_localidade is bound only after codigoReferenteAoTopo has run for a
                // tag other than EXPLORAR, so it can still be null here.
                if(false_hint_localidade != null){
                    false_hint_localidade.setText(localAnterior);
                }

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                desligarGPS();
                // Unlike onLocationChanged, this reads the activity's location field, and returns
                // when that field holds no fix.
                if (location == null) {
                    return;
                }
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());

                Geolocalizacao.setLocalCidade(latitude, longitude, context, "");
                usuario = new Usuario(context);

                localAnterior = usuario.getCidade();
                localAnterior = Texto.limitarCaracteres(localAnterior, 25);

                fecharBusca();
            }

            @Override
            public void onProviderEnabled(String s) {}

            @Override
            public void onProviderDisabled(String s) {}
        };
    }

    /**
     * For pages other than "explorar", forwards the color to the FragmentTopo at R.id.topoPadrao.
     * The fragment there must be a FragmentTopo for the cast to hold.
     */
    public void setCorTopo(int cor, String paginaAtual) {
        if (!paginaAtual.equals("explorar")) {
            FragmentTopo topoPadrao = (FragmentTopo) getSupportFragmentManager().findFragmentById(R.id.topoPadrao);
            topoPadrao.setCorTop(cor, paginaAtual);

            LinearLayout butao_filtrar_em = (LinearLayout) topoPadrao.getView().findViewById(R.id.botao_filtrar_em);

        } else {
            FragmentTopoExplorar topoExplorar = (FragmentTopoExplorar) getSupportFragmentManager().findFragmentById(R.id.topoPadrao);
        }
    }
	
	
	
	
	/**
	 * Routes results by request code. Profile-photo and logo picks each start a square crop into a
	 * fresh file held in IMAGEM_CORTADA_DA_GALERIA, and the crop's return (SET_FOTO_PERFIL or
	 * GET_NOME_FOTO) uploads that file. The branches form one else-if chain, so the 74010
	 * result-code test is reached only when no earlier request code matched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/* requestCode, identificador da rquest, resultCode, Status retornado pela activity, intent > faixa de dados retornados, ou null */
		super.onActivityResult(requestCode, resultCode, data);
		
		/*############################## ACTIVY PARA ADICIONAR E ALTERAR FOTO DE PERFIL #################################################*/
		if(requestCode == GET_AND_CROP_FOTO_PERFIL)
		{
			// A null intent means the pick was cancelled, and nothing happens.
			if(data != null)
			{
				try 
				{
					/*##################### PEGAR A URL DO ARQUIVO #################*/
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Ignores the returned intent's data and takes the newest image in external
					// storage by DATE_ADDED, treating the latest entry as the photo just taken.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null,MediaStore.Images.Media.DATE_ADDED + " DESC");
					// If the query finds no rows, moveToFirst returns false and getString throws;
					// the catch-all below then shows the save-error toast.
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					/*##################### PEGAR A URL DO ARQUIVO #################*/					
					File file = new File(fotoURL);					
				    // Sistema.getOutputMediaFile may return null, in which case no crop is started
				    // and the pick is dropped.
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    // Implicit crop intent. If no activity handles it, startActivityForResult
					    // throws ActivityNotFoundException, which the catch-all turns into the
					    // save-error toast.
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    // A 1:1 aspect and a square output of qualidadeFotoCameraNativa pixels on
					    // each side, written to the file given through EXTRA_OUTPUT.
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    it.putExtra("outputX", qualidadeFotoCameraNativa);
					    it.putExtra("outputY", qualidadeFotoCameraNativa);
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    startActivityForResult(it, SET_FOTO_PERFIL);
				    }
				}
				catch(IllegalArgumentException e){
					// getColumnIndexOrThrow throws IllegalArgumentException when the DATA column
					// is missing, which leads to the select-error toast.
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(requestCode == GET_AND_CROP_FOTO_PERFIL_GALERIA)
		{
			if(data != null)
			{
				try 
				{
					Uri imagem = data.getData();
					File file = null;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Resolves the picked content URI to a file path through the DATA column. A
					// provider without that column ends in the IllegalArgumentException branch.
					Cursor cursor = getContentResolver().query(imagem, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					file = new File(fotoURL);
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    it.putExtra("outputX", 400);
					    it.putExtra("outputY", 400);
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    startActivityForResult(it, SET_FOTO_PERFIL);
				    }
				}
				catch(IllegalArgumentException e){
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e){					
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(requestCode == SET_FOTO_PERFIL)
		{
			// Uploads whatever file the crop was told to write, with no test of the result code.
			// The settings screen is found by its tag "CONFIGURACOES".
			File file = IMAGEM_CORTADA_DA_GALERIA;
			FragmentConfiguracoes fragment = (FragmentConfiguracoes) getSupportFragmentManager().findFragmentByTag("CONFIGURACOES");
			FotoPerfilUser fotoPerfilUser = new FotoPerfilUser(fragment);
			fotoPerfilUser.execute(file);
		}
		/*############################## FIM ACTIVY PARA ADICIONAR E ALTERAR FOTO DE PERFIL #############################################*/
		
		
		/*######################## Activy para imagem utilizada no estabelecimento ####################*/
		else if(requestCode == GET_NOME_FOTO)
		{
			File file = IMAGEM_CORTADA_DA_GALERIA;				
			try 
			{
				// UploadParaPastaTemp receives this activity and the cropped logo file and runs as
				// an async task.
				UploadParaPastaTemp uploadParaPastaTemp = new UploadParaPastaTemp(this);
				uploadParaPastaTemp.execute(file);
			}
			catch(Exception e)
			{				
				e.printStackTrace();
			}
		}
		/*############################### FIM Activy para imagem utilizada no estabelecimento ##############*/
		
		
		/*############################### ACTIVITY CONFIGURACAO DE HORARIOS #####################*/
		// Retorno da tela de configuração de horarios
		else if(resultCode == 74010)
		{
			b = data.getExtras();
			if (b != null)
			{
		        /* Obter a data/hora atual */ 
		        Date datahora = new Date();
		 
		        /* Criar objeto calendar e definir data/hora */ 
		        Calendar calendar = new GregorianCalendar();
		        calendar.setTime(datahora);
		 
		        /* Obter o dia da semana */ 
		        int dia = calendar.get(Calendar.DAY_OF_WEEK);
		        DataSistema dataSistema = new DataSistema();

			}
		}
		/*########################## FIM ACTIVITY CONFIGURACAO DE HORARIOS #####################*/
		
		
		
		/*############################# ACTIVITY FOTO LOGO ESTABELECIMENTOS ########################*/		
		else if(requestCode == GET_AND_CROP_LOGO_ES)
		{
			if(data != null)
			{
				try 
				{
					/*##################### PEGAR A URL DO ARQUIVO #################*/
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null,MediaStore.Images.Media.DATE_ADDED + " DESC");
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					/*##################### PEGAR A URL DO ARQUIVO #################*/										
					File file = new File(fotoURL);
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    it.putExtra("outputX", qualidadeFotoCameraNativa);
					    it.putExtra("outputY", qualidadeFotoCameraNativa);					    
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    // The logo crop returns under GET_NOME_FOTO, which the upload branch above
					    // handles.
					    startActivityForResult(it, GET_NOME_FOTO);
				    }
				}
				catch(IllegalArgumentException e){
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(requestCode == GET_AND_CROP_LOGO_ES_GALERIA)
		{
			if(data != null)
			{
				try 
				{
					Uri imagem = data.getData();
					File file = null;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(imagem,filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					String fotoURL = cursor.getString(columnIndex);
					cursor.close();
					file = new File(fotoURL);
				    IMAGEM_CORTADA_DA_GALERIA = Sistema.getOutputMediaFile(this);
				    if(IMAGEM_CORTADA_DA_GALERIA != null)
				    {
					    Intent it = new Intent("com.android.camera.action.CROP");
					    it.setDataAndType(Uri.fromFile(file), "image/*");
					    it.putExtra("crop", "true");
					    it.putExtra("aspectX", 1);
					    it.putExtra("aspectY", 1);
					    it.putExtra("outputX", 400);
					    it.putExtra("outputY", 400);
					    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGEM_CORTADA_DA_GALERIA));
					    it.putExtra("scale", true);
					    it.putExtra("scaleUpIfNeeded", true);
					    it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					    startActivityForResult(it, GET_NOME_FOTO);
				    }
				}
				catch(IllegalArgumentException e)
				{
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.erro_ao_selecionar_a_imagem), Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{					
					Toast.makeText(this, getResources().getString(R.string.erro_ao_salvar_a_imagem), Toast.LENGTH_LONG).show();
				}
			}
		}	
		/*############################### FIM ACTIVITY FOTO LOGO ESTABELECIMENTOS ########################*/
		/*######################## ABRIR ESTABELECIMENTO ################*/
		else if(requestCode == 4635)
		{
			// Reopens an establishment with the id and day handed back by the activity that
			// returned request code 4635.
			if(data != null)
			{
				Bundle bundle = data.getExtras();
				if(bundle != null)
				{
					String estabelecimentoId = bundle.getString("estabelecimentoId");
					String diaDaSemana 		 = bundle.getString("diaDaSemana");
					abrirEstabelecimento(estabelecimentoId, diaDaSemana);
				}
			}
		}
	}
		 		

	/**
	 * Sets the three category labels, then fetches the menu from get_menu_categories. The OkHttp
	 * callback runs on a background thread and parses each top-level value into highlight maps,
	 * genre cells and price maps. It posts all view work with runOnUiThread, ending with
	 * showSubMenu. Failures are only logged, and the menu keeps whatever it showed before.
	 */
	public void getDadosMenu() 
	{		
		/* ####################### Obtendo o menu ################# */		
		
		((TextViewCheckItOut)findViewById(R.id.destaque)).setText(getString(R.string.destaque));
		((TextViewCheckItOut)findViewById(R.id.restaurante)).setText(getString(R.string.restaurante));
		((TextViewCheckItOut)findViewById(R.id.bares)).setText(getString(R.string.bares));
		
		try {		
			String hash_id 		= usuario.getHashWebservice();		
			String url_formated = "";
			OkHttpClient client = null;
			
			url_formated = Path.getEnderecoWebservice() + "/wb/get_menu_categories?hash=" + hash_id + "&result=jsonp&json=normal";										
			
			URL url_tmp = new URL(url_formated);  
			URI uri =  null;    
			// The multi-argument URI constructor percent-encodes characters not allowed in a URI,
			// such as spaces in the hash; toURL then turns it back into a URL for OkHttp.
			uri = new URI(url_tmp.getProtocol(), url_tmp.getUserInfo(), url_tmp.getHost(), url_tmp.getPort(), url_tmp.getPath(), url_tmp.getQuery(), url_tmp.getRef());
			url_tmp =  uri.toURL();
			
			client = new OkHttpClient();
			
			Request request = new Request.Builder()
					.url(url_tmp)
					.build();

			// enqueue returns at once. The callbacks run on OkHttp's worker thread, which is why
			// every view change below is posted to the UI thread.
			client.newCall(request).enqueue(new okhttp3.Callback() 
			{	
				
				@Override
				public void onFailure(Call call, IOException e) 
				{
					e.printStackTrace();
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException 
				{
					try 
					{
						// string() consumes the body, so it is read exactly once here.
						JSONObject json = new JSONObject(response.body().string().toString());
						try 
						{
							// A reply with "logged" is a login status, not a menu. With "0"
							// nothing is done and the current menu stays.
							if(json.has("logged"))
							{
								if(json.getString("logged").equals("0"))
								{}
							}
							else
							{								
								// Fresh lists for each reply, so showSubMenu builds only this
								// reply's price and highlight items.
								itensMenu 			= new ArrayList<Map<String,String>>();
								itensMenuFaixa 		= new ArrayList<Map<String,String>>();
								itensMenuDestaque   = new ArrayList<Map<String, String>>();
								// Makes clearSubMenu be posted once, before any genre cell is
								// posted. Posts run in order on the UI thread, so the letter
								// containers are emptied before the new cells arrive.
								boolean submenuLimpo = false;
								for(Iterator iter = json.keys(); iter.hasNext();) 
								{
									try 
									{																				
										String key = ((String)iter.next()).toString();
										// Each top-level value is parsed as an object. A value
										// that is not an object throws into the per-entry catch
										// and is skipped.
										JSONObject jobj = new JSONObject(json.get(key).toString());										
										
										if(jobj.has("atributos"))
										{
											Map<String, String> hashMapAux = new HashMap<String, String>();
											hashMapAux.put("atributos", jobj.getString("atributos"));
											hashMapAux.put("categoria_id", jobj.getString("categoria_id"));
											// The reply key "atributos_id" is stored as
											// "atributo_id", the key showSubMenu reads.
											hashMapAux.put("atributo_id", jobj.getString("atributos_id"));
											itensMenuDestaque.add(hashMapAux);
										}
											
										/* ######## SUBMENU ######## */
										if(jobj.has("submenu"))
										{
											if(!submenuLimpo)
											{
												submenuLimpo = true;
												runOnUiThread(new Runnable()
												{
													@Override
													public void run()
													{
														clearSubMenu();
													}
												});
											}
											// Walks every key of the entry and parses each value
											// as an array. A value that is not an array throws
											// into the per-entry catch, which also skips the price
											// check further down for that entry.
											for(Iterator iter2 = jobj.keys(); iter2.hasNext();)
											{
												String key2 	= ((String)iter2.next()).toString();
												JSONArray jarray = new JSONArray(jobj.get(key2).toString());
												
												for(int i =0 ;i < jarray.length(); i++) 
												{																			
													Map<String, String> map = new HashMap<String, String>();
													// Apenas itens que sao objetos JSON
													if(jarray.get(i).toString().equals("") || jarray.get(i).toString().charAt(0) != '{')
														continue;																			
													
													// Each genre object carries "letra", "categoria_id"
													// and one or more genre records under its other
													// keys.
													final JSONObject jobj_genero = new JSONObject(jarray.get(i).toString()); 
													
													for(Iterator iter3 	= jobj_genero.keys(); iter3.hasNext();) 
													{		
														String key3 = ((String)iter3.next()).toString();
														if(key3.equals("letra") || key3.equals("categoria_id"))
															continue;
														final JSONObject dados_genero = new JSONObject(jobj_genero.get(key3).toString());														
																																				
														// One post per genre record, in iteration order, so
														// cells appear in each letter container in the order
														// the reply lists them.
														runOnUiThread(new Runnable() 
														{																																					
															@Override
															public void run() 
															{
																try {
																	
																	exibirGenerosEmOrdemAlfabetica(dados_genero, jobj_genero.get("letra").toString(), jobj_genero.get("categoria_id").toString() );
																	
																} catch (JSONException e) {																	
																	e.printStackTrace();
																}
															}
														});																						   
													}													
												}
											}
										}
										/* ######## FIM SUBMENU ######## */		
										
										if(jobj.has("tipo") && jobj.has("label") && jobj.has("moeda"))
										{
											// A price entry is recognised by tipo, label and
											// moeda, but "value" is read too. If it is missing,
											// getString throws and the entry is skipped.
											Map<String, String> hash= new HashMap<String, String>();
											
											hash.put("label", jobj.getString("label"));
											hash.put("value", jobj.getString("value"));
											hash.put("moeda", jobj.getString("moeda"));											
											itensMenuFaixa.add(hash);
										}										
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
										Log.d("CHECKITOUT", "Erro json " + e.getMessage());
									}
								}								
								// Posted after every genre post, so it runs once all cells have
								// been added.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										showSubMenu();
									}
								});
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							Log.d("CHECKITOUT", "Erro json  geral " + e.getMessage());
						}
					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}
							
				}
			});					
			
			
		} catch (Exception e) {
		
			e.printStackTrace();
			Log.d("CHECKITOUT", "Erro :: getDadosMenu " + e.getMessage());			
		}		
	}
	

	/**
	 * Inflates one genre cell, fills its hidden categoria_id, genero_id and multi texts, sizes it
	 * to cento_e_cinquenta_dp × cinquenta_dp, wires the toggle click and appends it to the
	 * container for letra. A letter outside "A"–"Z", such as lowercase, matches no branch, and the
	 * cell is built but never added.
	 */
	private void exibirGenerosEmOrdemAlfabetica(JSONObject dadosGenero, String letra, String categoria_id)
	{		
		try {
			
			// viewRow is a field reassigned on every call. The click listener works on its own v
			// argument, so reusing the field does not mix cells up.
			viewRow = inflater.inflate(R.layout.layout_generos_menu, null);				
			TextView tvCategoriaId  	= (TextView) viewRow.findViewById(R.id.categoria_id);				
			TextViewCheckItOut tvGenero = (TextViewCheckItOut) viewRow.findViewById(R.id.genero);
			TextView tvGeneroId 		= (TextView) viewRow.findViewById(R.id.genero_id);
			TextView tvMulti  			= (TextView) viewRow.findViewById(R.id.multi);					
			
			int width 	= (int) getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
			int height 	= (int) getResources().getDimension(R.dimen.cinquenta_dp);
			int marginsFilho = (int) getResources().getDimension(R.dimen.tres_dp);
			
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width, height);
			lparams.gravity = Gravity.CENTER;
			lparams.setMargins(marginsFilho, marginsFilho, marginsFilho, marginsFilho); // Margens
			viewRow.setLayoutParams(lparams);
					
			tvCategoriaId.setText(categoria_id);
			tvGenero.setText(dadosGenero.getString("genero"));
			tvGeneroId.setText(dadosGenero.getString("genero_id"));										
			// multi holds the ids of linked genres, which selecionarGenerosRelacionados and
			// desmarcarGenerosRelacionados parse.
			tvMulti.setText(dadosGenero.getString("multi"));
			
			viewRow.setOnClickListener(new View.OnClickListener() 
			{										
				@Override
				public void onClick(View v) 
				{				
					selecinarGenero(v);
				}
			});
			
			
			
			if(letra.equals("A"))
				((LinearLayout) findViewById(R.id.a)).addView(viewRow);										
			if(letra.equals("B"))
				((LinearLayout) findViewById(R.id.b)).addView(viewRow);
			if(letra.equals("C"))
				((LinearLayout) findViewById(R.id.c)).addView(viewRow);
			if(letra.equals("D"))
				((LinearLayout) findViewById(R.id.d)).addView(viewRow);
			if(letra.equals("E"))
				((LinearLayout) findViewById(R.id.e)).addView(viewRow);
			if(letra.equals("F"))
				((LinearLayout) findViewById(R.id.f)).addView(viewRow);
			if(letra.equals("G"))
				((LinearLayout) findViewById(R.id.g)).addView(viewRow);
			if(letra.equals("H"))
				((LinearLayout) findViewById(R.id.h)).addView(viewRow);
			if(letra.equals("I"))
				((LinearLayout) findViewById(R.id.i)).addView(viewRow);
			if(letra.equals("J"))
				((LinearLayout) findViewById(R.id.j)).addView(viewRow);
			if(letra.equals("K"))
				((LinearLayout) findViewById(R.id.k)).addView(viewRow);
			if(letra.equals("L"))
				((LinearLayout) findViewById(R.id.l)).addView(viewRow);
			if(letra.equals("M"))
				((LinearLayout) findViewById(R.id.m)).addView(viewRow);
			if(letra.equals("N"))
				((LinearLayout) findViewById(R.id.n)).addView(viewRow);
			if(letra.equals("O"))
				((LinearLayout) findViewById(R.id.o)).addView(viewRow);
			if(letra.equals("P"))
				((LinearLayout) findViewById(R.id.p)).addView(viewRow);
			if(letra.equals("Q"))
				((LinearLayout) findViewById(R.id.q)).addView(viewRow);
			if(letra.equals("R"))
				((LinearLayout) findViewById(R.id.r)).addView(viewRow);
			if(letra.equals("S"))
				((LinearLayout) findViewById(R.id.s)).addView(viewRow);
			if(letra.equals("T"))
				((LinearLayout) findViewById(R.id.t)).addView(viewRow);
			if(letra.equals("U"))
				((LinearLayout) findViewById(R.id.u)).addView(viewRow);
			if(letra.equals("V"))
				((LinearLayout) findViewById(R.id.v)).addView(viewRow);
			if(letra.equals("W"))
				((LinearLayout) findViewById(R.id.w)).addView(viewRow);
			if(letra.equals("X"))
				((LinearLayout) findViewById(R.id.x)).addView(viewRow);
			if(letra.equals("Y"))
				((LinearLayout) submenu.findViewById(R.id.y)).addView(viewRow);
			if(letra.equals("Z"))
				((LinearLayout) findViewById(R.id.z)).addView(viewRow);
			
			
		} catch (Exception e) 
		{			
			e.printStackTrace();
		}
		
	}

	/**
	 * Empties all letter containers before a new reply's cells are posted; without it a second
	 * download would show every genre twice.
	 */
	private void clearSubMenu() 
	{
		((LinearLayout) findViewById(R.id.a)).removeAllViews();
		((LinearLayout) findViewById(R.id.b)).removeAllViews();
		((LinearLayout) findViewById(R.id.c)).removeAllViews();
		((LinearLayout) findViewById(R.id.d)).removeAllViews();
		((LinearLayout) findViewById(R.id.d)).removeAllViews();
		((LinearLayout) findViewById(R.id.e)).removeAllViews();
		((LinearLayout) findViewById(R.id.f)).removeAllViews();
		((LinearLayout) findViewById(R.id.g)).removeAllViews();
		((LinearLayout) findViewById(R.id.h)).removeAllViews();
		((LinearLayout) findViewById(R.id.i)).removeAllViews();
		((LinearLayout) findViewById(R.id.j)).removeAllViews();
		((LinearLayout) findViewById(R.id.k)).removeAllViews();
		((LinearLayout) findViewById(R.id.l)).removeAllViews();
		((LinearLayout) findViewById(R.id.m)).removeAllViews();
		((LinearLayout) findViewById(R.id.n)).removeAllViews();
		((LinearLayout) findViewById(R.id.o)).removeAllViews();
		((LinearLayout) findViewById(R.id.p)).removeAllViews();
		((LinearLayout) findViewById(R.id.q)).removeAllViews();
		((LinearLayout) findViewById(R.id.r)).removeAllViews();
		((LinearLayout) findViewById(R.id.s)).removeAllViews();
		((LinearLayout) findViewById(R.id.t)).removeAllViews();
		((LinearLayout) findViewById(R.id.u)).removeAllViews();
		((LinearLayout) findViewById(R.id.v)).removeAllViews();
		((LinearLayout) findViewById(R.id.w)).removeAllViews();
		((LinearLayout) findViewById(R.id.x)).removeAllViews();
		((LinearLayout) findViewById(R.id.y)).removeAllViews();
		((LinearLayout) findViewById(R.id.z)).removeAllViews();
	}

/**
 * tratamento dos cliques de genero
 */
private void selecinarGenero(View item) {
	// A null or empty tag means unselected. Selecting cascades to the genres listed in multi, and
	// unselecting clears them as well, so linked genres change together.
	if (item.getTag() == null || item.getTag().equals("")) {
		item.setTag("selecionado");
		item.setBackgroundResource(R.drawable.selecao_genero_menu);
		selecionarGenerosRelacionados(item);
	} else {
		desmarcarGenero(item);
	}
	// Refreshes the counter for the clicked genre's category. For example, 2 selected shows "2"
	// and the clear button; 0 shows "0" and select-all.
	if (item instanceof LinearLayout) {
		LinearLayout linear_layout = (LinearLayout) item;

		String categoria_id = ((TextView) item
				.findViewById(R.id.categoria_id)).getText().toString();
		int quant = Menu.quantItebsSelecionados(categoria_id, this.submenu);

		if (quant > 0) {
			selecionar_tudo.setVisibility(View.GONE);
			limpar_selecao.setVisibility(View.VISIBLE);
			quant_generos_categoria.setText(String.valueOf(quant));
		} else {
			selecionar_tudo.setVisibility(View.VISIBLE);
			limpar_selecao.setVisibility(View.GONE);
			quant_generos_categoria.setText("0");
		}
	}
}

private void desmarcarGenero(View item) {
	item.setBackgroundColor(Color.TRANSPARENT);
	item.setTag("");
	desmarcarGenerosRelacionados(item);
}

/**
 * Wraps multi in brackets to parse it as a JSON array: "12,15" becomes [12,15], giving ids "12"
 * and "15", and an empty multi gives [] and does nothing. Text that is not valid JSON is logged
 * and ignored.
 */
private void selecionarGenerosRelacionados(View item) {
	if (item.findViewById(R.id.multi) instanceof TextView) {
		TextView multi = (TextView) item.findViewById(R.id.multi);
		try {
			JSONArray generos = new JSONArray("[" + multi.getText().toString() + "]");
			int length = generos.length();
			for (int i = 0; i < length; i++) {
				if (!generos.isNull(i) && generos.get(i) != "") {
					// Passa por todos os elementos do menu marcando aqueles
					// cujo id esteja no array generos
					selecionarGeneroPorId(generos.get(i).toString());
				}
			}
		} catch (Exception e) {
			Log.d("CHECKITOUT",
					"Erro obtendo generos relacionados: " + e.getMessage());
		}
	}

}

private void desmarcarGenerosRelacionados(View item) {
	if (item.findViewById(R.id.multi) instanceof TextView) {
		TextView multi = (TextView) item.findViewById(R.id.multi);
		try {
			JSONArray generos = new JSONArray("[" + multi.getText().toString()
					+ "]");
			int length = generos.length();
			for (int i = 0; i < length; i++) {
				if (!generos.isNull(i) && generos.get(i) != "") {
					// Passa por todos os elementos do menu desmarcando aqueles
					// cujo id esteja no array generos
					desmarcaGeneroPorId(generos.get(i).toString());
				}
			}
		} catch (Exception e) {
			Log.d("CHECKITOUT",
					"Erro obtendo generos relacionados: " + e.getMessage());
		}
	}

}

/**
 * Clears every cell whose genero_id equals genero_id, in any category. It does not cascade through
 * multi, so genres that list each other cannot recurse back and forth. The counter is recomputed
 * for the matched cell's category.
 */
private void desmarcaGeneroPorId(String genero_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			boolean isLinearLayout = child instanceof LinearLayout;
			if (isLinearLayout) {
				LinearLayout l_view = (LinearLayout) child;
				String genero_id_local = ((TextView) child
						.findViewById(R.id.genero_id)).getText().toString();

				if (genero_id_local.equals(genero_id)) {
					child.setTag("");
					child.setBackgroundColor(Color.TRANSPARENT);
					if (isLinearLayout) {
						LinearLayout linear_layout = (LinearLayout) child;

						String categoria_id = ((TextView) child
								.findViewById(R.id.categoria_id)).getText()
								.toString();
						int quant = Menu.quantItebsSelecionados(categoria_id,
								this.submenu);

						if (quant > 0) {
							selecionar_tudo.setVisibility(View.GONE);
							limpar_selecao.setVisibility(View.VISIBLE);
							quant_generos_categoria.setText(String
									.valueOf(quant));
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
 * Selects only matches that are still unselected and does not cascade, which bounds the work to
 * the ids listed in one multi.
 */
private void selecionarGeneroPorId(String genero_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			boolean isLinearLayout = child instanceof LinearLayout;
			if (isLinearLayout) {
				LinearLayout l_view = (LinearLayout) child;
				String genero_id_local = ((TextView) child
						.findViewById(R.id.genero_id)).getText().toString();

				if (genero_id_local.equals(genero_id)) {
					// Checa se o item nao esta selecionado
					if (child.getTag() == null || child.getTag().equals("")) {
						child.setTag("selecionado");
						child.setBackgroundResource(R.drawable.selecao_genero_menu);
						if (isLinearLayout) {
							LinearLayout linear_layout = (LinearLayout) child;

							String categoria_id = ((TextView) child
									.findViewById(R.id.categoria_id)).getText()
									.toString();
							int quant = Menu.quantItebsSelecionados(
									categoria_id, this.submenu);

							if (quant > 0) {
								selecionar_tudo.setVisibility(View.GONE);
								limpar_selecao.setVisibility(View.VISIBLE);
								quant_generos_categoria.setText(String
										.valueOf(quant));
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
}

/**
 * Rebuilds the price column and the highlight rows from the lists filled in getDadosMenu. It
 * already runs on the UI thread, so the posted addView calls run after it returns, after the
 * removeAllViews calls have taken effect.
 */
private void showSubMenu() {
	faixas.removeAllViews();
	for (int i = 0; i < itensMenuFaixa.size(); i++) {
		final View viewRow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_faixas_menu, null);
		final Map<String, String> mapFaixa = itensMenuFaixa.get(i);

		final TextView valor = (TextView) viewRow.findViewById(R.id.valor);
		final TextViewCheckItOut label = (TextViewCheckItOut) viewRow
				.findViewById(R.id.label);
		final TextViewCheckItOut moeda = (TextViewCheckItOut) viewRow
				.findViewById(R.id.moeda);

		valor.setText(mapFaixa.get("value"));
		label.setText(mapFaixa.get("label"));
		moeda.setText(mapFaixa.get("moeda"));

		viewRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				selecinarFaixa(clicked);
			}
		});

		// The posted additions keep the order of itensMenuFaixa.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				faixas.addView(viewRow);
			}
		});
	}

	destaques.removeAllViews();
	for (int i = 0; i < itensMenuDestaque.size(); i++) {
		final Map<String, String> destaque = itensMenuDestaque.get(i);
		try {
			// "atributos" must be a JSON array of highlight names. "atributo_id", when present, is
			// a parallel array read at the same index j; if it has fewer entries, get(j) throws
			// and the rest of that group is skipped.
			JSONArray atributos = new JSONArray(destaque.get("atributos"));
			JSONArray atributos_ids = null;

			if (destaque.get("atributo_id") != null) {
				atributos_ids = new JSONArray(destaque.get("atributo_id"));
			}

			for (int j = 0; j < atributos.length(); j++) {
				final View viewRow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.layout_destaque_menu, null);
				TextView categoria_destaque = (TextView) viewRow
						.findViewById(R.id.categoria_destaque);
				TextView categoria_nome = (TextView) viewRow
						.findViewById(R.id.categoria_nome);
				TextView destaque_item = (TextView) viewRow
						.findViewById(R.id.destaqueitem);
				TextView atributo_id = (TextView) viewRow
						.findViewById(R.id.atributos_id);

				categoria_destaque.setText(destaque.get("categoria_id"));
				categoria_nome.setText(atributos.get(j).toString());
				// 1-based position within the group; the third name gets "3".
				destaque_item.setText(String.valueOf(j + 1));
				if (atributos_ids != null) {
					atributo_id.setText(atributos_ids.get(j).toString());
				}

				int width = (int) getResources().getDimension(
						R.dimen.cento_e_cinquenta_dp);
				int height = (int) getResources().getDimension(
						R.dimen.cinquenta_dp);
				int margin = (int) getResources().getDimension(
						R.dimen.tres_dp);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width, height);

				lp.setMargins(margin, margin, margin, margin);

				viewRow.setLayoutParams(lp);
				// Hidden until showItensDestaque shows the rows of the chosen category.
				viewRow.setVisibility(View.GONE);
				viewRow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clicked) {
						selecinarDestaque(clicked);
					}
				});

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destaques.addView(viewRow);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CHECKITOUT",
					"Erro obtendo os itens de destaque! :: " + e.getMessage());
		}
	}
}

// FAIXAS DE PRECO

private void selecinarFaixa(View item) {
	// Price rows toggle independently; selecting one does not unselect the others, so several
	// ranges can be chosen at once.
	if (item.getTag() == null || item.getTag().equals("")) {
		item.setTag("selecionado");
		int width = (int) getResources().getDimension(
				R.dimen.cento_e_cinquenta_dp);
		int height = (int) getResources().getDimension(R.dimen.cinquenta_dp);
		int margin = (int) getResources().getDimension(R.dimen.tres_dp);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		lp.gravity = Gravity.CENTER;

		lp.setMargins(margin, margin, margin, margin);

		item.setLayoutParams(lp);
		item.setBackgroundResource(R.drawable.selecao_genero_menu);
	} else {
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setTag("");
	}
}

// DESTAQUES
private void selecinarDestaque(View item) {
	// Unselects every highlight before marking this one, so at most one highlight is selected.
	if (item.getTag() == null || item.getTag().equals("")) {
		Menu.desmarcaItensDestaque(destaques);
		item.setTag("selecionado");
		item.setBackgroundResource(R.drawable.selecao_genero_menu);
	} else {
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setTag("");
	}
}

/**
 * Clears every genre cell of the category without cascading through multi. It blanks the counter
 * text and shows select-all again.
 */
private void desmarcaTodosOsGeneros(String categoria_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			if (child instanceof LinearLayout) {
				LinearLayout linear_layout = (LinearLayout) child;

				String categoria_id_local = ((TextView) child
						.findViewById(R.id.categoria_id)).getText().toString();
				if (categoria_id_local.equals(categoria_id)) {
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
 * Clears every genre of every category, then unmarks every category item. Price rows and highlight
 * rows keep their tags.
 */
private void desmarcaTudo() {
	if (this.submenu != null) {
		final ViewGroup group = (ViewGroup) this.submenu
				.findViewById(R.id.submenuPorLetra);
		for (int k = 0; k < group.getChildCount(); k++) {

			ViewGroup l = (ViewGroup) group.getChildAt(k);

			for (int i = 0; i < l.getChildCount(); i++) {
				final View child = l.getChildAt(i);

				if (child instanceof LinearLayout) {
					LinearLayout linear_layout = (LinearLayout) child;

					TextView categoria_id_local = (TextView) child
							.findViewById(R.id.categoria_id);
					child.setTag("");
					child.setBackgroundColor(Color.TRANSPARENT);
					quant_generos_categoria.setText("");
					selecionar_tudo.setVisibility(View.VISIBLE);
					limpar_selecao.setVisibility(View.GONE);

				}
			}
		}
	}

	LinearLayout linear = (LinearLayout) this.categoria_do_menu
			.findViewById(R.id.itens_da_categoria);

	if (linear != null) {
		for (int i = 0; i < linear.getChildCount(); i++) {
			View child = linear.getChildAt(i);
			if (child instanceof LinearLayout) {
				desmarcarItem(child);
			}
		}
	}
}

/**
 * Each match goes through selecinarGenero, which toggles and cascades. The select-all button is
 * visible only while the category's count is 0.
 */
private void selecionarTodosOsGeneros(String categoria_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			if (child instanceof LinearLayout) {
				LinearLayout linear_layout = (LinearLayout) child;

				String categoria_id_local = ((TextView) linear_layout
						.findViewById(R.id.categoria_id)).getText().toString();
				if (categoria_id_local.equals(categoria_id)) {
					selecinarGenero(child);
				}
			}
		}
	}
}

/**
 * Runs only when the layout has R.id.drawer_layout. It posts a full menu reset: all marks cleared,
 * the overlay hidden, the background collapsed to width 0 and both menu layers hidden.
 */
public void clearPages() {
	if (findViewById(R.id.drawer_layout) != null) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				desmarcaTudo();

				final RelativeLayout menu_manual = (RelativeLayout) findViewById(R.id.menu_manual);
				final LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
				final RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
				final ImageView background = (ImageView) findViewById(R.id.imagen_background_menu);

				// Esconde o bloco do dia e das top postagens
				final View block_dia_e_top_post = findViewById(R.id.block_dia_e_top_post);
				block_dia_e_top_post.setVisibility(View.GONE);

				background.setLayoutParams(new RelativeLayout.LayoutParams(
						0, ViewGroup.LayoutParams.MATCH_PARENT));

				LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				paramsll.setMarginEnd(0);
				conteudo_da_pagina.setLayoutParams(paramsll);
				scroll_submenu.setVisibility(View.GONE);
				menu_manual.setVisibility(View.GONE);
			}
		});

	}

}

/**
 * An empty day falls back to today's index. The establishment fragment is shown under the tag
 * "ESTABELECIMENTO", and the footer's check-point icon is switched to its off state.
 */
@Override
public void abrirEstabelecimento(final String estId,
		final String diaDeAbertura) {
	String dia = diaDeAbertura.isEmpty() ? String.valueOf(CompatibilidadeDia
			.getIndexDia()) : diaDeAbertura;

	exibirFragmentNaTela(FragmentEstabelecimento.newInstance(dia, estId,
			getSupportFragmentManager()), "ESTABELECIMENTO", false);

	FragmentRodape fragment_rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
	if (fragment_rodape != null) {
		fragment_rodape.getIconeCheckpoinOff();
	}
}

@Override
public void abrirDetalhes(final String estId) {
	exibirFragmentNaTela(FragmentDetalhes.newInstance(
			String.valueOf(diaDaSemana), estId), "DETALHES_ESTABELECIMENTO", false);
}

	@Override
public void editarEstabelecimento(final String estId) {
	exibirFragmentNaTela(FragmentEditarEstabelecimento.newInstance(estId),
			"EDITAR_ESTABELECIMENTO", false);
}

/**
 * Adds the address fragment on top instead of replacing, so the previous fragment stays
 * underneath. It sets paginaAtual to "endereco" and does not rebind the top bar.
 */
@Override
public void setEndereco(String sigla, String cidade_id, String pais) {
	this.paginaAtual = "endereco";
	FragmentManager fragmentManager = getSupportFragmentManager();
	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

	fragmentTransaction.add(R.id.layout_fragments,
			FragmentEndereco.newInstance(sigla, cidade_id, pais),
			"ENDERECO");
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commitAllowingStateLoss();
}

/**
 * After a city change, passes the new name to any FragmentTopo found under the last content
 * fragment: its child manager, then its own manager's "topo", then the fragment itself when it is
 * a FragmentTopo. It then reloads the visible page by its type. lastFragment must return a
 * fragment here.
 */
public void atualizarLocalDoUsuario(String localName) {
	Fragment ultimoFragment = lastFragment();
	FragmentTopo topo = null;
	topo = (FragmentTopo) ultimoFragment.getChildFragmentManager().findFragmentByTag("topo");

	if (topo != null) {
		topo.mudarLocalidadeFragment(localName);
		topo.onDetach();
		topo.onAttach(context);
		topo.fecharBusca();
	}

	topo = null;
	topo = (FragmentTopo) ultimoFragment.getFragmentManager().findFragmentByTag("topo");
	if (topo != null) {
		topo.mudarLocalidadeFragment(localName);
		topo.fecharBusca();
	}

	if (topo == null && ultimoFragment instanceof FragmentTopo) {
		FragmentTopo t = (FragmentTopo) ultimoFragment;
		if (t != null) {
			t.mudarLocalidadeFragment(localName);
			t.fecharBusca();
		}
	}

	/*
	 * Faz a recarga do fragmento visivel
	 */
	if (ultimoFragment instanceof FragmentPaginaDoDia) {
		FragmentPaginaDoDia fragment = (FragmentPaginaDoDia) getSupportFragmentManager()
				.findFragmentByTag("PAGINA_DO_DIA");
		fragment.onAttach(getApplicationContext());
		fragment.startLoadWebservice();
	} else if (ultimoFragment instanceof FragmentTopPostagens) {
		FragmentTopPostagens fragment = (FragmentTopPostagens) getSupportFragmentManager()
				.findFragmentByTag("TOP_POSTAGENS");
		fragment.onAttach(getApplicationContext());
		fragment.startLoadWebservice("last");
	} else if (ultimoFragment instanceof FragmentPaginaEu) {
		FragmentPaginaEu fragment = (FragmentPaginaEu) getSupportFragmentManager()
				.findFragmentByTag("PAGINA_EU");
		fragment.onAttach(getApplicationContext());
		fragment.startLoadWebservice();
	} else if (ultimoFragment instanceof FragmentExplorar) {
		// Explorar is rebuilt through fragmentExplorar instead of being asked to reload its data.
		fragmentExplorar(true);
	} else {
		if (ultimoFragment.getChildFragmentManager() != null) {
			FragmentTopo topoF = (FragmentTopo) ultimoFragment
					.getChildFragmentManager().findFragmentByTag("topo");
			if (topoF != null) {
				topoF.fecharBusca();
			}

		}
		if (getSupportFragmentManager() != null) {
			FragmentTopo topoF = (FragmentTopo) ultimoFragment
					.getChildFragmentManager().findFragmentByTag("topo");
			if (topoF != null) {
				topoF.fecharBusca();
			}
		}
		FragmentPaginaEu fragment = (FragmentPaginaEu) getSupportFragmentManager()
				.findFragmentByTag("PAGINA_EU");
		if (fragment != null) {
			fragment.onAttach(getApplicationContext());
			fragment.startLoadWebservice();
		}
	}
}

/**
 * @param fragmentTransaction
 * @param frag_topo
 * @param fragmentTopTAG
 * @param fragment
 * @param fragmentTAG
 *            Commit nos fragmentos topo e do conteudo da activity
 */
private void commitFragmentLayout(FragmentTransaction fragmentTransaction,
		FragmentTopo frag_topo, String fragmentTopTAG, Fragment fragment,
		String fragmentTAG) {
	fragmentTransaction.replace(R.id.topoPadrao, frag_topo, fragmentTopTAG);
	fragmentTransaction.replace(R.id.layout_fragments, fragment, fragmentTAG);
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commitAllowingStateLoss();
}

/**
 * @param fragmentTransaction
 * @param fragmentTopo
 * @param fragment
 * @param fragmentTAG
 *            Commit dos fragmentos proprios de uma pagina
 */
private void commitFragmentLayout(FragmentTransaction fragmentTransaction,
		FragmentTopo fragmentTopo, Fragment fragment, String fragmentTAG) {
	fragmentTransaction.replace(R.id.topoPadrao, fragmentTopo, "topo");
	fragmentTransaction.replace(R.id.layout_fragments, fragment, fragmentTAG);
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commitAllowingStateLoss();
}

/**
 * Stores the page name in Global so other classes can read it.
 */
private void telaAberta(final String tag) {
	Global.setPaginaAtual(tag);
}

/**
 * jaExiste is true when any fragment in the manager has fragmentTag. A fresh fragment is committed
 * when the tag is new, missing or not added, and always for "paginaEu": that tag is added on top,
 * other tags replace the content. Otherwise the passed fragment is dropped and the existing one is
 * re-shown. The top bar is rebound in both cases.
 */
public void exibirFragmentNaTela(Fragment fragment, String fragmentTag,
		boolean cancelado) {
	boolean jaExiste = false;

	FragmentManager fragmentManager = getSupportFragmentManager();

	for (Fragment f : fragmentManager.getFragments())
		if (f != null && f.getTag() != null
				&& f.getTag().equals(fragmentTag)) {
			jaExiste = true;
		}

	// Example: a second tap on notifications while "NOTIFICACOES" is added discards the new
	// instance and re-shows the existing one.
	if (!jaExiste
			|| fragmentManager.findFragmentByTag(fragmentTag) == null
			|| !(fragmentManager.findFragmentByTag(fragmentTag).isAdded())
			|| fragmentTag.equals("paginaEu")) {
		if (fragmentTag.equals("paginaEu")) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.layout_fragments, fragment,
				fragmentTag);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();

		} else {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.layout_fragments, fragment,
					fragmentTag);
			fragmentTransaction.addToBackStack(null);
			// commitAllowingStateLoss does not throw when the state has already been saved, but a
			// commit made then can be lost if the activity is recreated.
			fragmentTransaction.commitAllowingStateLoss();
		}

	} else {
		esconderExibirFragments(fragment, fragmentTag, cancelado);
	}

	codigoReferenteAoTopo(fragmentTag, fragment);
}

    /**
     * Unlike esconderExibirFragments, this also hides the fragment tagged "topo". Every listed
     * fragment must have a tag, since getTag() is called without a null check.
     */
    public void esconderExibirFragmentAtual(Fragment botao, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        //Esconder todos os fragmens da tela atual
        for (Fragment fragHistory : list) {
            if (fragHistory != null) {
                if (!fragHistory.getTag().equals(tag) && !fragHistory.getTag().equals("RODAPE")) {
                    //Esconder todos os fragmentos diferentes da tag do atual
                    fm.beginTransaction().hide(fragHistory).commitAllowingStateLoss();
                }
            }
        }
        //Substituir pelo fragmento atual caso a tag já exista
        if (fm.findFragmentByTag(tag) != null) {
            FragmentTransaction transacao = fm.beginTransaction();
            transacao.replace(R.id.layout_fragments, botao, tag);
            transacao.addToBackStack(null);
            transacao.commitAllowingStateLoss();
        }
    }


    /**
     * Após clicar em uma opção do rodape e necessário que todos os fragments sejam escondidos
     * e depois exibir o fragment atual que foi adicionado
     *
     * @param botao fragment atual
     * @param tag   tag do fragment atual
     */
    public void esconderExibirFragments(Fragment botao, String tag, boolean atualizarEstado) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        //Esconder todos os fragmentos diferentes da tag do atual
        for (Fragment fragHistory : list) {
            if (fragHistory != null) {
                if (fragHistory.getTag() != null) {
                    // The footer, the header and the target stay; every other tagged fragment is
                    // hidden. Fragments without a tag are left alone.
                    if (!fragHistory.getTag().equals("RODAPE") && !fragHistory.getTag().equals("topo") && !fragHistory.getTag().equals(tag)) {
                        //Esconder todos os fragmentos diferentes da tag do atual
                        fm.beginTransaction().hide(fragHistory).commitAllowingStateLoss();
                    } else {
                        //Exibir o fragmento atual escondido
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // Detaching and re-attaching in one transaction destroys and recreates the
                        // fragment's view, so a re-shown page builds its content again.
                        ft.detach(fragHistory);
                        ft.attach(fragHistory);
                        ft.show(fragHistory);
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Exibir todos os fragments
     */
    public void esconderExibirFragments(Fragment botao, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        for (Fragment fragHistory : list) {
            if (fragHistory != null) {
                // Attaches and shows every fragment, including ones hidden earlier.
                fm.beginTransaction().attach(fragHistory).show(fragHistory).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Caso seja necessário recarregar o fragment atual
     */
    public void reloadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        Fragment fragmentAtual = null;
        //Buscar o último fragment da lista
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                fragmentAtual = list.get(i);
            }
        }
        if (fragmentAtual.getTag() != null) {
            // Plain commit() throws IllegalStateException if the activity state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().detach(fragmentAtual).attach(fragmentAtual).show(fragmentAtual).commit();
        }
    }

    /**
     * Exibir primeiro FragmentPaginaDoDia
     *
     * @return void
     */
    public void fragmentPaginaDoDiaIniciao() {
        // Applies a pending location change before the first page fragment is created.
        verificarAlterarLocalDoUsusario();
        exibirFragmentNaTela(FragmentPaginaDoDia.newInstance(diaDaSemana), "PAGINA_DO_DIA", false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void verificarAlterarLocalDoUsusario() {
        SharedPreferences prefs = context.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        String obrigarAtualizarLocal = prefs.getString("isAtualizarLocal", "");
        // One-shot flag: it is cleared with a synchronous commit before the stored coordinates are
        // used, so each "sim" triggers one update. A missing latitude or longitude gives "".
        if (obrigarAtualizarLocal.equals("sim")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isAtualizarLocal", "");
            editor.commit();

            String latitude = prefs.getString("latitude", "");
            String longitude = prefs.getString("longitude", "");
            Geolocalizacao.setLocalCidade(latitude, longitude, this, "");
        }
    }

    /**
     * Asks get_inatividade for the inactivity status and, when "ina_aviso" is false, shows a
     * dialog with the "last_punicao" text. Failures are only logged.
     */
    private void getInatividadeStatus() {
        try {
            String caminhoWebservice = Path.getEnderecoWebservice() + "/wb/get_inatividade";
            caminhoWebservice += "?hash=" + usuario.getHashWebservice() + "&result=jsonp&json=normal";
            URL url = new URL(caminhoWebservice);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(uri.toURL()).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // O corpo da resposta só pode ser lido uma vez
                        final String corpo = response.body().string();
                        JSONObject json = new JSONObject(corpo);
                        if (json.has("ina_aviso")) {
                            boolean ina_aviso = json.getBoolean("ina_aviso");
                            if(!ina_aviso){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dialog = new Dialog(context, R.style.hidetitle);
                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.setContentView(R.layout.layout_aviso_perda_medalha);
                                        final TextViewCheckItOut last_punicao = (TextViewCheckItOut) dialog.findViewById(R.id.last_punicao);
                                        try {
                                            // Atualizar os dados conforme o webservise
                                            if (corpo != null && !corpo.isEmpty()) {
                                                // Parses the body again on the UI thread. A reply
                                                // without "last_punicao" throws before dialog.show,
                                                // so no dialog appears.
                                                JSONObject jsonLastPunicao = new JSONObject(corpo);
                                                last_punicao.setText(jsonLastPunicao.getString("last_punicao"));
                                                dialog.show();
                                                Button ok = (Button) dialog.findViewById(R.id.botao_ok);
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exibir primeiro FragmentPaginaDoDia
     *
     * @return void
     */
    public void fragmentPaginaDoDia(boolean addStack) {
        // addStack reaches exibirFragmentNaTela as its third argument, which is used only when the
        // tag already exists.
        exibirFragmentNaTela(FragmentPaginaDoDia.newInstance(diaDaSemana), "PAGINA_DO_DIA", addStack);
    }

    /**
     * Exibir primeiro FragmentTopPostagens
     *
     * @return void
     */
    public void fragmentTopPostagens(boolean addStack) {
        exibirFragmentNaTela(FragmentTopPostagens.newInstance(diaDaSemana), "TOP_POSTAGENS", addStack);
    }

    /**
     * Exibir primeiro FragmentExplorar
     *
     * @return void
     */
    public void fragmentExplorar(boolean addStack) {
        exibirFragmentNaTela(FragmentExplorar.newInstance(diaDaSemana), "EXPLORAR", addStack);
    }

    /**
     * Exibir primeiro FragmentPaginaEu
     *
     * @return void
     */
    public void fragmentEu(String usuarioId, boolean addStack, boolean fromLogin) {
        // Shown under "PAGINA_EU", which is not the "paginaEu" tag that exibirFragmentNaTela adds
        // on top, so an existing instance is re-shown.
        exibirFragmentNaTela(FragmentPaginaEu.newInstance(usuarioId, diaDaSemana), "PAGINA_EU", addStack);


        SharedPreferences prefs = getSharedPreferences("iseuapp", Context.MODE_PRIVATE);
        String isFirstEu = Sistema.isFirstEu(usuario.getHashWebservice(), context);
        if (isFirstEu.equals("sim")) {
            // Starts the inactivity clock before the tutorial opens on a first visit.
            setLastLogin();
            //Redirecionar para Tutorial da página de iniciação
            Intent i = new Intent(ActivityGlobal.this, TutoriaInicial2.class);
            Bundle b = new Bundle();
            b.putString("usuarioId", usuarioId);
            i.putExtras(b);
            startActivity(i);
        }
    }

    /**
     * Exibir primeiro FragmentGaleria
     *
     * @return void
     */
    public void fragmentGaleria(String enderecoDiretorio) {
        exibirFragmentNaTela(FragmentGaleria.newInstance(diaDaSemana, enderecoDiretorio), "GALERIA", false);
    }

    /**
     * Exibir primeiro FragmentConfiguracoes
     *
     * @return void
     */
    public void fragmentConfiguracoes(String enderecoDiretorio) {
        exibirFragmentNaTela(FragmentConfiguracoes.newInstance(diaDaSemana, enderecoDiretorio), "CONFIGURACOES", false);
    }

    /**
     * Exibir primeiro FragmentTermosDeUso
     *
     * @return void
     */
    public void fragmentTermosDeUso() {
        exibirFragmentNaTela(FragmentTermosDeUso.newInstance(), "TERMOS_DE_USO", false);
    }

    /**
     * Exibir primeiro FragmentPoliticaDePrivacidade
     *
     * @return void
     */
    public void fragmentPoliticaDePrivacidade() {
        exibirFragmentNaTela(FragmentPoliticaDePrivacidade.newInstance(), "POLITICA_DE_PRIVACIDADE", false);
    }

    /**
     * Exibir primeiro FragmentAdicionarEstabelecimento
     *
     * @return void
     */
    public void fragmentAdicionarEstabelecimento(String usuarioId) {
        exibirFragmentNaTela(FragmentAdicionarEstabelecimento.newInstance(diaDaSemana, usuarioId, getSupportFragmentManager()), "ADICIONAR_ESTABELECIMENTO", false);
    }

    /**
     * Exibir primeiro FragmentFavoritos
     *
     * @return void
     */
    public void fragmentFavoritos(String usuarioId) {
        // Uses today's index rather than diaDaSemana.
        exibirFragmentNaTela(FragmentFavoritos.newInstance(CompatibilidadeDia.getIndexDia(), usuarioId), "FAVORITOS", false);
    }

    /**
     * Exibir primeiro FragmentMedalhas
     *
     * @return void
     */
    public void fragmentMedalha(String enderecoDiretorio, String usuarioId) {
        exibirFragmentNaTela(FragmentMedalhas.newInstance(enderecoDiretorio, usuarioId), "MEDALHAS", false);

    }

    /**
     * Exibir primeiro FragmentReferencias
     *
     * @return void
     */
    public void fragmentReferencia(String usuarioId, String enderecoDiretorio) {
        exibirFragmentNaTela(FragmentReferencias.newInstance(enderecoDiretorio, usuarioId), "REFERENCIAS", false);
    }


    /**
     * Exibir primeiro FragmentNotificacoes
     *
     * @return void
     */
    public void fragmentNotificacoes() {
        exibirFragmentNaTela(FragmentNotificacoes.newInstance(diaDaSemana), "NOTIFICACOES", false);
    }

    /**
     * Exibir primeiro FragmentFotosEstabelecimento
     *
     * @return void
     */
    public void fragmentFotosEstabelecimento(String enderecoDiretorio, String key, String usuarioId) {
        exibirFragmentNaTela(FragmentFotosEstabelecimento.newInstance(enderecoDiretorio, key, usuarioId), "FOTOS_ESTABELECIMENTO", false);
    }

    /**
     * Recebe o nome da logo do novo estabelecimento cadastrado
     */
    public void enviarNomeDaLogoParaADDEstabelecimento(String nomeDaLog, Uri path) {
        // An empty name does nothing. Otherwise the fragment tagged "ADICIONAR_ESTABELECIMENTO"
        // must exist and path must not be null.
        if (nomeDaLog.length() > 0) {
            FragmentAdicionarEstabelecimento adde = (FragmentAdicionarEstabelecimento) getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");
            adde.setNomeDaLogo(nomeDaLog, path.toString());
        }
    }

    public void refreshScreean(String state, String value, int value2) {
        if (paginaAtual.equals("estabelecimento")) {
            FragmentEstabelecimento act = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
        } else if (paginaAtual.equals("paginaEu")) {
            FragmentPaginaEu act = (FragmentPaginaEu) getSupportFragmentManager().findFragmentByTag("PAGINA_EU");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        SharedPreferences prefs = this.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        // onPause always writes this key, so a value of 0 means no pause has been recorded yet.
        tempoEmBackground = prefs.getLong("tempoEmBackground", 0);

        if (tempoEmBackground != 0) {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            long diff;
            long diffMinutes;
            // Whole minutes, truncated: a gap of 29 minutes 59 seconds gives 29, below the default
            // 30, while 10:00:00 to 10:45:30 gives 45 and goes on to the last-login check.
            diff = Calendar.getInstance().getTimeInMillis() - tempoEmBackground;
            diffMinutes = (diff / 1000) / 60;
            // The field is reset, but the stored preference is only replaced by the next onPause.
            tempoEmBackground = 0;
            if (diffMinutes >= PERIODO_OFF_PERMITIDO) {
                abrirAtualizarConteudoDoUsuario(prefs.getLong("lastLogin", 0));
            }
        }
    }

    /**
     * Stores epoch milliseconds under "lastLogin" in "setsis", through the settings field set in
     * onCreate.
     */
    public void setLastLogin() {
        SharedPreferences.Editor editor = settings.edit();
        SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        editor.putLong("lastLogin", Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    /**
     * Método que verifica a data do último login e a data atual para poder
     * verificar o período acumulado para que seja atualizado o conteúdo
     *
     * @param lastLoginMilliSeconds
     */
    private void abrirAtualizarConteudoDoUsuario(long lastLoginMilliSeconds) {
        long atual = Calendar.getInstance().getTimeInMillis();
        long total = 0;
        // A missing lastLogin (0) leaves total at 0, so no refresh happens until setLastLogin has
        // run once.
        if (lastLoginMilliSeconds != 0) {
            //Calcular o tempo de inatividade
            total = diferencaEntredatasEmMinutos(atual, lastLoginMilliSeconds);
        }
        if (total >= PERIODO_OFF_PERMITIDO) {
            // Restarts the clock, so the refresh does not repeat until another full threshold has
            // passed.
            setLastLogin();
            //Apenas recarregar a página do dia atual
            if (isOpenFromNotificacao) {
                // A launch from a notification skips the day-page reload once, so the opened
                // establishment stays on screen.
                isOpenFromNotificacao = false;
            } else {
                fragmentPaginaDoDia(false);
            }

            // Asks the top fragment to locate the user again, in "usuario" mode.
            FragmentTopo topo = (FragmentTopo) getSupportFragmentManager().findFragmentByTag("topo");
            if (topo != null) {
                topo.iniciarLocalizacao(context, "usuario");
            }
        }
    }

    private long diferencaEntredatasEmMinutos(long atual, long lastLogin) {
        // Integer division truncates: 90,000 ms gives 1 minute.
        return ((atual - lastLogin) / 1000) / 60;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background alarm set in onStop is cancelled as soon as the screen is visible again.
        resetAlarm();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Returns the last fragment in the manager's list whose tag is neither "RODAPE" nor "topo", or
     * null when there is none. Every listed fragment must have a tag.
     */
    private Fragment lastFragment() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction();

        Fragment fragmentAtual = null;
        List<Fragment> list = fm.getFragments();
        //Buscar o último fragment que não seja o rodapé nem o topo
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                Fragment fragment = list.get(i);
                if (!fragment.getTag().equals("RODAPE") && !fragment.getTag().equals("topo")) {
                    fragmentAtual = fragment;
                }
            }
        }
        return fragmentAtual;
    }

    /**
     * Queues removal of every content fragment, that is every one that is neither FragmentTopo nor
     * FragmentRodape, then lets super pop the back stack. It then looks for the last content
     * fragment still listed: if one exists the menu is reset and the fragment is re-shown with its
     * top bar; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() throws NullPointerException, IllegalStateException {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = null;
        List<Fragment> list = fm.getFragments();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && ((!(list.get(i) instanceof FragmentTopo) && (!(list.get(i) instanceof FragmentRodape))))) {
                fragment = fm.findFragmentByTag(list.get(i).getTag());
                if (fragment != null) {
                    // commit() only schedules the removal, so the fragment list read after
                    // super.onBackPressed can still reflect the back-stack pop.
                    fm.beginTransaction().remove(fragment).commit();
                }
            }
        }

        try {
            super.onBackPressed();
            list = fm.getFragments();
            Fragment fragmentAtual = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && ((!(list.get(i) instanceof FragmentTopo) && (!(list.get(i) instanceof FragmentRodape))))) {
                    fragmentAtual = list.get(i);
                }
            }
            fragment = fragmentAtual;
        } catch (IllegalStateException e) {
            // If super.onBackPressed throws IllegalStateException, the same search for a remaining
            // content fragment runs, so back still either shows a page or finishes.
            list = fm.getFragments();
            Fragment fragmentAtual = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && ((!(list.get(i) instanceof FragmentTopo) && (!(list.get(i) instanceof FragmentRodape))))) {
                    fragmentAtual = list.get(i);
                }
            }
            fragment = fragmentAtual;
        }
        if (fragment != null) {
            clearPages();
            esconderExibirFragments(fragment, fragment.getTag(), true);
            codigoReferenteAoTopo(fragment.getTag(), fragment);
        } else {
            finish();
        }

    }

    private void acessarPaginaEmCasoDeErro(Fragment paginaDestino) {
        esconderExibirFragments(paginaDestino, paginaDestino.getTag(), true);
        codigoReferenteAoTopo(paginaDestino.getTag(), paginaDestino);
    }

    /**
     * Names other than these four do nothing.
     */
    public void reloadFragment(String fragmentName) {
        if (fragmentName.equals("PAGINA_DO_DIA")) {
            fragmentPaginaDoDia(true);
        } else if (fragmentName.equals("TOPO_POSTAGENS")) {
            fragmentTopPostagens(true);
        } else if (fragmentName.equals("NOTIFICACOES")) {
            fragmentNotificacoes();
        } else if (fragmentName.equals("EXPLORAR")) {
            fragmentExplorar(true);
        }
    }

    public void fecharTeclado() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state: it hides a shown keyboard and shows a
            // hidden one.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void showAvisoInternet() {
        obj.show();
    }

    public void hideAvisoInternet() {
        obj.dismiss();
    }

    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean canAccessCamera() {
        return (hasPermission(Manifest.permission.CAMERA));
    }

    private boolean hasPermission(String perm) {
        return (ContextCompat.checkSelfPermission(this, perm) ==  PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the Base64 SHA-1 digest of the app's signing certificate. With several signatures,
     * each is logged and the last one is returned; null is returned when the lookup fails.
     * Base64.DEFAULT ends the text with a newline.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());


            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    public void voltar() {
        Log.d("...", "voltar() voltar() voltar()");
        onBackPressed();
    }

    /**
     * Iniciar uma localização em background
     *
     * @param context
     */
    public void iniciarLocalizacao(Context context, String tipoUsoGps) {
        this.tipoUsoGps = tipoUsoGps;
        // Passes true for closeMenu, so a GPS warning dialog appears when both providers are off.
        initLocationService(context, true);
    }

    /**
     * Reconfigures the shared top bar in R.id.topoPadrao for a page tag. EXPLORAR, or a bar
     * without R.id.toolbar, swaps in the explore header; other tags bind every top-bar view into
     * fields, hide them all and rewire the search and city fields. The tag branches at the end
     * show what each page needs. paginaAtual here is the upper-case tag parameter, which shadows
     * the field.
     */
    public void codigoReferenteAoTopo(final String paginaAtual, final Fragment fragment) {

        final View view = findViewById(R.id.topoPadrao);
        // Stored in the field, so later calls and the tag branches reuse this toolbar.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);


        if (paginaAtual.equals("EXPLORAR") || toolbar == null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.conteudoTopo).setEnabled(false);
                    view.findViewById(R.id.conteudoTopo).setVisibility(View.GONE);

                    view.findViewById(R.id.conteudoTopoExplorar).setEnabled(true);
                    view.findViewById(R.id.conteudoTopoExplorar).setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    if (toolbar != null) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    // A local named toolbar shadows the field inside this runnable.
                    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbarExplorar);
                    toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));
                }
            });
        } else {

            // Called on the UI thread, runOnUiThread runs the block at once, so the fields are
            // bound before form_busca is tested below. From another thread the block is only
            // queued, and the tests may still see null.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    view.findViewById(R.id.conteudoTopo).setEnabled(true);
                    view.findViewById(R.id.conteudoTopo).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.conteudoTopoExplorar).setEnabled(false);
                    view.findViewById(R.id.conteudoTopoExplorar).setVisibility(View.GONE);

                    botao_filtrar_em = (LinearLayout) view.findViewById(R.id.botao_filtrar_em);
                    swipe_pagina_do_dia = (LinearLayout) view.findViewById(R.id.swipe_pagina_do_dia);
                    form_cidade = (EditTextCheckItOut) view.findViewById(R.id.form_cidade);
                    area_titulo_topo = (LinearLayout) view.findViewById(R.id.area_titulo_topo);
                    form_busca = (EditTextCheckItOut) view.findViewById(R.id.form_busca);
                    ok = (TextViewCheckItOut) view.findViewById(R.id.ok);
                    icone_menu_ok = (ImageView) view.findViewById(R.id.icone_menu_ok);
                    botao_voltar = (LinearLayout) view.findViewById(R.id.botao_voltar);
                    icone_voltar = (ImageView) view.findViewById(R.id.icone_voltar);
                    botao_cancelar = (LinearLayout) view.findViewById(R.id.botao_cancelar);
                    botao_contifuracoes = (LinearLayout) view.findViewById(R.id.botao_contifuracoes);
                    icone_configuracoes = (ImageView) view.findViewById(R.id.icone_configuracoes);
                    icone_lupa_top = (ImageView) view.findViewById(R.id.icone_lupa_top);
                    confirmar = (LinearLayout) view.findViewById(R.id.confirmar_dados);
                    botao_editar = (LinearLayout) view.findViewById(R.id.botao_editar);
                    icone_menu = (ImageView) view.findViewById(R.id.icone_menu);
                    mapa_update = (ImageView) view.findViewById(R.id.mapa_update);
                    icone_fechar_busca = (ImageView) view.findViewById(R.id.icone_fechar_busca);
                    dia_anterior = (LinearLayout) findViewById(R.id.dia_anterior);
                    proximo_dia = (LinearLayout) findViewById(R.id.proximo_dia);
                    swipw_dia = (TableLayout) findViewById(R.id.swipw_dia);
                    row_hide_top = (TableRow) view.findViewById(R.id.row_hide_top);
                    swipe_pagina_do_dia = (LinearLayout) view.findViewById(R.id.swipe_pagina_do_dia);
                    buscar_e_form_busca = (LinearLayout) view.findViewById(R.id.buscar_e_form_busca);
                    botao_icone_menu_ok = (LinearLayout) view.findViewById(R.id.botao_ok);
                    texto_filtrar_em = (TextViewCheckItOut) view.findViewById(R.id.texto_filtrar_em);
                    texto_botao_cancelar = (TextViewCheckItOut) view.findViewById(R.id.texto_botao_cancelar);
                    false_hint_buscar = (TextViewCheckItOut) findViewById(R.id.false_hint_buscar);
                    fechar_busca = (LinearLayout) view.findViewById(R.id.fechar_busca);
                    resultado_busca = (LinearLayout) findViewById(R.id.resultado_busca);
                    layoutManagerBusca = new LinearLayoutManager(context);
                    resultado_da_busca = (RecyclerView) findViewById(R.id.resultado_da_busca);
                    fotos_estabelecimento = (LinearLayout) view.findViewById(R.id.fotos_estabelecimento);
                    nome_dia_semana = (TextViewCheckItOut) findViewById(R.id.nome_dia_semana);
                    false_hint_localidade = (TextViewCheckItOut) findViewById(R.id.false_hint_localidade);
                    botao_localizar_e_form_cidade = (LinearLayout) view.findViewById(R.id.botao_localizar_e_form_cidade);

                    // Every button starts hidden; the tag branches below re-show the ones their
                    // page needs.
                    view.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.GONE);
                    swipe_pagina_do_dia.setVisibility(View.GONE);
                    area_titulo_topo.setVisibility(View.GONE);
                    botao_icone_menu_ok.setVisibility(View.GONE);
                    botao_filtrar_em.setVisibility(View.GONE);
                    botao_voltar.setVisibility(View.GONE);
                    botao_cancelar.setVisibility(View.GONE);
                    botao_contifuracoes.setVisibility(View.GONE);
                    confirmar.setVisibility(View.GONE);
                    fotos_estabelecimento.setVisibility(View.GONE);
                    botao_editar.setVisibility(View.GONE);
                    botao_localizar_e_form_cidade.setVisibility(View.VISIBLE);

                    // The first click clears the city field and opens the search; while the search
                    // is open, a click starts a new location fix instead.
                    LinearLayout atualizaLocalUser = (LinearLayout) findViewById(R.id.atualizaLocalUser);
                    atualizaLocalUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            form_cidade.setText("");
                            if (!isBuscaAberta) {
                                abrirBusca(false);
                            } else if (isBuscaAberta) {
                                iniciarLocalizacao(context, "usuario");
                            }
                        }
                    });
                }
            });
        }

        // form_busca is still null until the non-EXPLORAR branch has bound the bar at least once.
        if (form_busca != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    form_busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    form_cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    form_busca.clearFocus();
                    form_cidade.clearFocus();
                    form_cidade.setText("");
                    localAnterior = Texto.limitarCaracteres(usuario.getCidade(), 25);
                    false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, 25));

                    // Removing the previous watcher first keeps one watcher per field, however
                    // many times the bar is rebound.
                    form_cidade.removeTextChangedListener(watcherCidade);
                    watcherCidade = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(final CharSequence s, int i, int i1, int i2) {
                            // A fresh task per keystroke, since an AsyncTask runs only once. Only
                            // the task captured by the last scheduled TimerTask is ever executed.
                            taskLocal = new AsyncTaskBuscarLocal();
                            final AsyncTaskBuscarLocal taskBuscaLocal = taskLocal;
                            try {
                                timer.cancel();
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Debounce example: typing "Rio" quickly cancels the first
                                        // two timers, and 500 ms after the "o" the length of 3
                                        // passes this test. One or two characters start no
                                        // request.
                                        if (s.length() > 2) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Replaces the list with a single loading row before
                                                    // the request starts.
                                                    if (avisoPaginacao != null) {
                                                        resultadoBusca.remove(avisoPaginacao);
                                                    }
                                                    resultadoBusca.clear();
                                                    avisoPaginacao = new AvisoBusca();
                                                    avisoPaginacao.setTipoAviso("paginacao");
                                                    resultadoBusca.add(avisoPaginacao);
                                                    adapterBusca.notifyDataSetChanged();
                                                    // SERIAL_EXECUTOR runs tasks one at a time, in
                                                    // submission order.
                                                    taskBuscaLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
                                                }
                                            });
                                        } else {
                                            taskBuscaLocal.cancel(true);
                                        }
                                    }
                                }, 500);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    };
                    form_cidade.addTextChangedListener(watcherCidade);

                    form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // Focus opens the search. Losing focus with the field empty restores
                            // the saved city as the hint, except on the "topPostagens" page.
                            if (b) {
                                abrirBusca(false);
                            } else if (form_cidade.getText().length() <= 0) {
                                form_cidade.setText("");
                                if (!paginaAtual.equals("topPostagens")) {
                                    false_hint_localidade.setText(Texto.limitarCaracteres(localAnterior, 25));
                                }
                            }
                        }
                    });

                    form_busca.removeTextChangedListener(watcherBusca);
                    watcherBusca = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(final CharSequence s, int i, int i1, int i2) {
                            try {
                                // Cancels the previous task and its in-flight HTTP call before
                                // scheduling the next one, so late replies from an older term are
                                // not appended.
                                if (task != null) {
                                    task.cancel(true);
                                }
                                if (call != null) {
                                    call.cancel();
                                }
                                timer.cancel();
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (s.length() > 2) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    task = new AsyncTaskBuscar();
                                                    // A fresh term restarts paging at offset 0, which
                                                    // also allows attributes and the "did you mean" row.
                                                    quantItensPaginacaoBusca = 0;
                                                    resultadoBusca.clear();
                                                    avisoPaginacao = new AvisoBusca();
                                                    avisoPaginacao.setTipoAviso("paginacao");
                                                    resultadoBusca.add(avisoPaginacao);
                                                    adapterBusca.notifyDataSetChanged();
                                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
                                                }
                                            });
                                        } else {
                                            if (task != null) {
                                                task.cancel(true);
                                            }
                                        }
                                    }
                                }, 500);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    };
                    form_busca.addTextChangedListener(watcherBusca);

                    form_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b) {
                                false_hint_buscar.setText("");
                            } else {
                                // Clearing the text fires watcherBusca with an empty string, which
                                // cancels any running search.
                                form_busca.setText("");
                                if (form_busca.getText().length() <= 0 && !isBuscaAberta) {
                                    false_hint_buscar.setText(getResources().getString(R.string.oq_deseja_procurar));
                                }
                            }
                        }
                    });
                }
            });
        }

        if (resultado_da_busca != null) {

            resultado_da_busca.setLayoutManager(layoutManagerBusca);
            // Removes the listener from an earlier binding before adding the new one.
            resultado_da_busca.removeOnScrollListener(scrollListenerBusca);
            scrollListenerBusca = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //Paginar busca.
                    if (isPaginarbusca && retornos > 0) {
                        // Despite the names, the first value is the first visible position, the
                        // second is the number of laid-out children, and the third is the
                        // adapter's item count. Example: position 12 plus 8 children reaches 20
                        // items, so the end of the list has been reached.
                        int visibleItemCount = ((LinearLayoutManager) resultado_da_busca.getLayoutManager()).findFirstVisibleItemPosition();
                        int totalItemCount = layoutManagerBusca.getChildCount();
                        int pastVisiblesItems = layoutManagerBusca.getItemCount();
                        if (loadingBusca && form_busca.getText().length() > 2) {
                            if ((totalItemCount + visibleItemCount) >= pastVisiblesItems) {
                                // Pages only when the list holds at least 5 rows.
                                if (resultadoBusca.size() > 4) {
                                    // Both flags block further page requests until
                                    // resultadoDaBuscaAsyncTask sets them back.
                                    isPaginarbusca = false;
                                    loadingBusca = false;
                                    Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                    Log.d("...", "XXXXXXXXXXXXXXXXX PAGINAR XXXXXXXXXXXXXXXXX");
                                    Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                    // Both branches fire when quantPaginadasBusca is at least 1,
                                    // so the add-establishment button appears from the second page
                                    // load on.
                                    if (resultadoBusca.size() <= 4 && quantPaginadasBusca >= 1) {
                                        fragmentBotaoAdicionarEstabelecimento();
                                    } else if (quantPaginadasBusca >= 1) {
                                        fragmentBotaoAdicionarEstabelecimento();
                                    }
                                    if (adapterBusca != null) {
                                        // Moves the loading row to the end, after the rows already
                                        // shown.
                                        resultadoBusca.remove(avisoPaginacao);
                                    }
                                    avisoPaginacao = new AvisoBusca();
                                    avisoPaginacao.setTipoAviso("paginacao");
                                    resultadoBusca.add(avisoPaginacao);
                                    adapterBusca.notifyDataSetChanged();
                                    quantPaginadasBusca++;

                                    // quantItensPaginacaoBusca is not reset here, so it becomes
                                    // the page offset.
                                    task = new AsyncTaskBuscar();
                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString());
                                }
                            }
                        }
                    }
                }
            };
            resultado_da_busca.addOnScrollListener(scrollListenerBusca);
            // Fills the five default suggestion rows before the new adapter is created over the
            // same list.
            getSugestoes();
            adapterBusca = new BuscaAdapterGlobal(context, activityGlobal, resultadoBusca);
            resultado_da_busca.setAdapter(adapterBusca);
        }

        Log.d("...", "paginaAtual paginaAtual paginaAtual paginaAtual: " + paginaAtual);
        if (paginaAtual.equals("PAGINA_DO_DIA")) {

            toolbar.setVisibility(View.VISIBLE);
            botao_filtrar_em.setVisibility(View.VISIBLE);
            swipe_pagina_do_dia.setVisibility(View.VISIBLE);

            botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });

            botao_icone_menu_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enviarMarcacoesMenu("PAGINA_DO_DIA");
                }
            });

            // Returning false lets the touch continue, so clicks on these views still fire after
            // the search is closed.
            toolbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.findViewById(R.id.proximo_dia).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.findViewById(R.id.dia_anterior).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });


            nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));
            dia_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                    fp.swipeTopoLeft();
                }
            });
            proximo_dia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                    fp.swipeTopoRight();
                }
            });

            // Swipe on the day name: a move to the right of at least minSwipe pixels calls
            // swipeTopoLeft, and one to the left calls swipeTopoRight. With minSwipe at 40 px,
            // down at 100 and up at 160 gives dx 60, a right swipe; up at 80 gives dx -20, which
            // is ignored.
            swipw_dia.setOnTouchListener(new View.OnTouchListener() {
                float minSwipe = getResources().getDimension(R.dimen.vinte_dp);

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = motionEvent.getX();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        x2 = motionEvent.getX();
                        dx = x2 - x1;
                        if (dx > 0 && Math.abs(dx) >= minSwipe) {
                            FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                            fp.swipeTopoLeft();
                        } else if (dx <= 0 && Math.abs(dx) >= minSwipe) {
                            FragmentPaginaDoDia fp = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");
                            fp.swipeTopoRight();
                        }
                    }
                    // Returns true to consume the whole gesture, so ACTION_UP reaches this
                    // listener.
                    return true;
                }
            });
            corDiaDaSemanaTopoG(diaDaSemana);

            // The menu tab is R.dimen.quinze_dp wide and pinned to the end edge. Its height here
            // comes from R.dimen.oitenta_e_tres_dp, while top posts uses
            // R.dimen.cinquenta_e_cinco_dp.
            int alturaAbaMenu = (int) getResources().getDimension(R.dimen.oitenta_e_tres_dp);
            LinearLayout aba_menu = (LinearLayout) findViewById(R.id.aba_menu);
            RelativeLayout.LayoutParams coordenadas_menu = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.quinze_dp), alturaAbaMenu);
            coordenadas_menu.addRule(RelativeLayout.ALIGN_PARENT_END);
            aba_menu.setLayoutParams(coordenadas_menu);
            aba_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });

        } else if (paginaAtual.equals("TOP_POSTAGENS")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_filtrar_em.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });
            botao_icone_menu_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enviarMarcacoesMenu("TOP_POSTAGENS");
                }
            });
            int alturaAbaMenu = (int) getResources().getDimension(R.dimen.cinquenta_e_cinco_dp);
            LinearLayout aba_menu = (LinearLayout) findViewById(R.id.aba_menu);
            RelativeLayout.LayoutParams coordenadas_menu = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.quinze_dp), alturaAbaMenu);
            coordenadas_menu.addRule(RelativeLayout.ALIGN_PARENT_END);
            aba_menu.setLayoutParams(coordenadas_menu);
            aba_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirFecharMenu();
                }
            });
        } else if (paginaAtual.equals("EXPLORAR")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoGexplorar(diaDaSemana);
            // The explore bar has its own back button, found inside R.id.toolbarExplorar.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarExplorar);
            LinearLayout botao_voltar = (LinearLayout) toolbar.findViewById(R.id.botao_voltar_explorar);
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("PAGINA_EU")) {
            toolbar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            // Your own profile shows the settings button; another user's profile shows back
            // instead.
            if (((FragmentPaginaEu) fragment).getUsuarioVisitado().equals(usuario.getIdUserLogado())) {
                botao_contifuracoes.setVisibility(View.VISIBLE);
                botao_contifuracoes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragmentConfiguracoes(usuario.getIdUserLogado());
                    }
                });
            } else {
                botao_voltar.setVisibility(View.VISIBLE);
                botao_voltar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        voltar();
                    }
                });
            }
        } else if (paginaAtual.equals("NOTIFICACOES")) {
            // Notifications hide the whole top bar.
            view.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        } else if (paginaAtual.equals("ENDERECO")) {
            toolbar.setVisibility(View.VISIBLE);
            swipe_pagina_do_dia.setVisibility(View.GONE);
            botao_voltar.setVisibility(View.VISIBLE);
        } else if (paginaAtual.equals("DETALHES_ESTABELECIMENTO")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    corDiaDaSemanaTopoG(diaDaSemana);
                    toolbar.setVisibility(View.VISIBLE);
                    botao_localizar_e_form_cidade.setVisibility(View.GONE);
                    false_hint_localidade.setText(getResources().getString(R.string.informacoes));
                    botao_voltar.setVisibility(View.VISIBLE);
                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sets the static gallery flag and calls onResume on the establishment
                            // fragment directly before going back to it.
                            FragmentEstabelecimento fragmentEstabelecimento = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                            FragmentEstabelecimento.isOpenGaleriaFoto = true;
                            fragmentEstabelecimento.onResume();
                            voltar();
                        }
                    });
                    false_hint_localidade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentEstabelecimento fragmentEstabelecimento = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                            if (fragmentEstabelecimento != null) {
                                FragmentEstabelecimento.isOpenGaleriaFoto = true;
                                fragmentEstabelecimento.onResume();
                                voltar();
                            }
                        }
                    });
                }
            });
        } else if (paginaAtual.equals("ESTABELECIMENTO")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            fotos_estabelecimento.setVisibility(View.GONE);
            FragmentEstabelecimento fragmentEstabelecimento = (FragmentEstabelecimento) getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
            if (fragmentEstabelecimento != null && fragmentEstabelecimento.getEstabelecimentoId() != null) {
                final String ESTABELECIMENTO_ID = fragmentEstabelecimento.getEstabelecimentoId();
                fotos_estabelecimento.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE")).esconderRodape();
                        // An empty id does nothing. Otherwise the footer is hidden and the photos
                        // page opens with the last opened establishment's logo and name from
                        // Global.
                        if (!ESTABELECIMENTO_ID.isEmpty()) {
                            ((ActivityGlobal) aplicacao.getActivity()).fragmentFotosEstabelecimento(ESTABELECIMENTO_ID, aplicacao.getLogoLastEsAberto(), aplicacao.getNomeLastEsAberto());
                        }
                    }
                });
            }
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("EDITAR_DETALHES")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            botao_voltar.setVisibility(View.VISIBLE);
            confirmar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            TextViewCheckItOut tv_btn_top_nav = (TextViewCheckItOut) confirmar.findViewById(R.id.botao);
            tv_btn_top_nav.setText(getResources().getString(R.string.confirmar_edicao));
            if (confirmar != null) {
                confirmar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentEditarEstabelecimento FEE = (FragmentEditarEstabelecimento) getSupportFragmentManager().findFragmentByTag("EDITAR_ESTABELECIMENTO");
                        if (FEE != null) {
                            // Clears the editor's screen, runs the page's enviarDadosAoWebservice
                            // script in the web view, then calls confirmarEdicao.
                            FEE.javascript.limparAtela();
                            FEE.web_view_editar.loadUrl("javascript:enviarDadosAoWebservice();");
                            FEE.confirmarEdicao();
                        }
                    }
                });
            }
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("GALERIA")) {
            toolbar.setVisibility(View.VISIBLE);
            botao_cancelar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            botao_cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            corDiaDaSemanaTopoG(diaDaSemana);
        } else if (paginaAtual.equals("MEDALHAS")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.VISIBLE);
            TextViewCheckItOut tv_titulo_top = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);
            tv_titulo_top.setText(CompatibilidadeDia.getNomeDoDia(diaDaSemana));
            tv_titulo_top.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            LinearLayout botao_voltar = (LinearLayout) findViewById(R.id.botao_voltar);
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            corDiaDaSemanaTopoG(diaDaSemana);
        } else if (paginaAtual.equals("REFERENCIAS")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            TextViewCheckItOut tv_titulo_top = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);
            tv_titulo_top.setText(context.getResources().getString(R.string.referencias));
            tv_titulo_top.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            LinearLayout botao_voltar = (LinearLayout) toolbar.findViewById(R.id.voltar);
            if (botao_voltar != null) {
                botao_voltar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        voltar();
                    }
                });
            }
        } else if (paginaAtual.equals("CONFIGURACOES")) {
            botao_filtrar_em.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            false_hint_buscar.setVisibility(View.VISIBLE);
            false_hint_buscar.setText(getResources().getString(R.string.perfil));
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            botao_editar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            botao_editar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentConfiguracoes fc = (FragmentConfiguracoes) getSupportFragmentManager().findFragmentByTag("CONFIGURACOES");
                    if (clique <= 0) {
                        clique++;
                        fc.habilitarEdicao();
                    } else if (clique >= 1) {
                        clique = 0;
                        fc.desabilitarEdicao();
                        fc.setUserInfo();
                    }
                }
            });
        } else if (paginaAtual.equals("TERMOS_DE_USO")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.GONE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_localidade.setText(getResources().getString(R.string.termos_de_uso_titulo));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("POLITICA_DE_PRIVACIDADE")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            corDiaDaSemanaTopoG(diaDaSemana);
            area_titulo_topo.setVisibility(View.GONE);
            false_hint_localidade.setText(getResources().getString(R.string.politica_de_privacidade_titulo));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("ADICIONAR_ESTABELECIMENTO")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.GONE);
            confirmar.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_localidade.setText(getResources().getString(R.string.sugerir_local));
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
            confirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentAdicionarEstabelecimento FAE = (FragmentAdicionarEstabelecimento) getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");
                    FAE.salvar();
                }
            });
        } else if (paginaAtual.equals("FAVORITOS")) {
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            area_titulo_topo.setVisibility(View.VISIBLE);
            corDiaDaSemanaTopoG(diaDaSemana);
            false_hint_localidade.setText(getResources().getString(R.string.favoritos));
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voltar();
                }
            });
        } else if (paginaAtual.equals("EDITAR_ESTABELECIMENTO")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.VISIBLE);
                    botao_localizar_e_form_cidade.setVisibility(View.GONE);
                    false_hint_localidade.setVisibility(View.GONE);
                    botao_voltar.setVisibility(View.VISIBLE);
                    confirmar.setVisibility(View.VISIBLE);
                    corDiaDaSemanaTopoG(diaDaSemana);
                    TextViewCheckItOut tv_btn_top_nav = (TextViewCheckItOut) confirmar.findViewById(R.id.botao);
                    tv_btn_top_nav.setText(getResources().getString(R.string.confirmar_edicao));
                    // Here the confirm listener goes on R.id.botao_confirmar found in the
                    // activity, not on the confirmar field.
                    LinearLayout botao_confirmar = (LinearLayout) findViewById(R.id.botao_confirmar);
                    if (botao_confirmar != null) {
                        botao_confirmar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FragmentEditarEstabelecimento FEE = (FragmentEditarEstabelecimento) getSupportFragmentManager().findFragmentByTag("EDITAR_ESTABELECIMENTO");
                                if (FEE != null) {
                                    FEE.web_view_editar.loadUrl("javascript:enviarDadosAoWebservice();");
                                    FEE.confirmarEdicao();
                                }
                            }
                        });
                    }
                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            voltar();
                        }
                    });
                }
            });
        }
    }

    //fim variaveis do topo


    private void corDiaDaSemanaTopoGexplorar(int diaDaSemana) {
        // Tints the explore bar from the diaDaSemana field; callers pass that same field.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarExplorar);
        EditTextCheckItOut cidade = (EditTextCheckItOut) toolbar.findViewById(R.id.form_cidade);
        EditTextCheckItOut busca = (EditTextCheckItOut) toolbar.findViewById(R.id.form_busca);
        ImageView mapaUpdate = (ImageView) toolbar.findViewById(R.id.mapa_update);
        ImageView iconeLupaTopo = (ImageView) toolbar.findViewById(R.id.icone_lupa_top);
        ImageView iconeSetaVoltar = (ImageView) toolbar.findViewById(R.id.icone_voltar);

        // Requires false_hint_localidade to be bound and to sit in a RelativeLayout, or the cast
        // fails.
        RelativeLayout.LayoutParams hint = (RelativeLayout.LayoutParams) false_hint_localidade.getLayoutParams();
        hint.addRule(RelativeLayout.CENTER_IN_PARENT);
        false_hint_localidade.setLayoutParams(hint);

        toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(this.diaDaSemana));
        mapaUpdate.setImageResource(CoresDinamicas.getIconeAlvo(this.diaDaSemana));
        iconeLupaTopo.setImageResource(CoresDinamicas.getIconeLupaTopo(this.diaDaSemana));
        // The rounded background goes on each form field's grandparent layout.
        LinearLayout linearForm = (LinearLayout) cidade.getParent().getParent();
        linearForm.setBackgroundResource(CoresDinamicas.pintarForm(this.diaDaSemana));
        LinearLayout linearFormBusca = (LinearLayout) busca.getParent().getParent();
        linearFormBusca.setBackgroundResource(CoresDinamicas.pintarForm(this.diaDaSemana));

        cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        iconeSetaVoltar.setImageResource(CoresDinamicas.getIconeSetaVoltarPagDia(this.diaDaSemana));
        busca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        localAnterior = Texto.limitarCaracteres(usuario.getCidade(), 25);
        cidade.setHint(localAnterior);
    }

    /**
     * Every view is null-checked, because codigoReferenteAoTopo may not have bound them, or the
     * current layout may lack them.
     */
    private void corDiaDaSemanaTopoG(int diaDaSemana) {
        ImageView iconeSetaVoltarEsquerda = (ImageView) findViewById(R.id.icone_seta_esquerda);
        ImageView iconeSetaIrParaDireira = (ImageView) findViewById(R.id.icone_seta_direita);
        TextViewCheckItOut melhoresLugaresNa = (TextViewCheckItOut) findViewById(R.id.melhores_lugares_na);
        LinearLayout botaoOkMenu = (LinearLayout) findViewById(R.id.botao_ok);
        if (texto_filtrar_em != null) {
            texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (icone_menu != null) {
            icone_menu.setImageResource(CoresDinamicas.getIconeMenu(this.diaDaSemana));
        }
        if (form_cidade != null) {
            form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (form_busca != null) {
            form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }

        if (false_hint_localidade != null) {
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            false_hint_localidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (false_hint_buscar != null) {
            false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            false_hint_buscar.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }
        if (toolbar != null) {
            toolbar.setBackground(CoresDinamicas.getCorDegradeDoDia(this.diaDaSemana));
        }
        if (iconeSetaVoltarEsquerda != null) {
            iconeSetaVoltarEsquerda.setImageResource(CoresDinamicas.getIconeSetaVoltarPagDia(this.diaDaSemana));
        }
        if (iconeSetaIrParaDireira != null) {
            iconeSetaIrParaDireira.setImageResource(CoresDinamicas.getIconeSetaIrPagDia(this.diaDaSemana));
        }
        if (melhoresLugaresNa != null) {
            melhoresLugaresNa.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }

        if (nome_dia_semana != null) {
            nome_dia_semana.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
            nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(this.diaDaSemana)));
        }

        if (mapa_update != null) {
            mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(this.diaDaSemana));
        }

        if (icone_fechar_busca != null) {
            icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(this.diaDaSemana));
        }

        if (icone_lupa_top != null) {
            icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(this.diaDaSemana));
        }
        if (botaoOkMenu != null) {
            TextViewCheckItOut botaoOk2 = (TextViewCheckItOut) botaoOkMenu.findViewById(R.id.ok);
            ImageView iconeOk2 = (ImageView) botaoOkMenu.findViewById(R.id.icone_menu_ok);
            iconeOk2.setImageResource(CoresDinamicas.getIconeMenu(this.diaDaSemana));
            botaoOk2.setTextColor(CoresDinamicas.getCorFonteNoDoDia(this.diaDaSemana));
        }

        LinearLayout ABAMENU = (LinearLayout) findViewById(R.id.aba_menu);
        if (ABAMENU != null) {
            // The tab's background must be a GradientDrawable for this cast to hold.
            GradientDrawable corDaAbaDoMenu = (GradientDrawable) ABAMENU.getBackground();
            corDaAbaDoMenu.setColor(CoresDinamicas.getCorAbaMenu(this.diaDaSemana));
        }

    }

    private void abrirFecharMenu() {
        LinearLayout conteudo = (LinearLayout) findViewById(R.id.conteudo_da_pagina);


        // Uses the content view's current left edge as the open/closed test: 0 or less opens level
        // 1, anything else closes the menu.
        if (conteudo.getLeft() <= 0) {


            findViewById(R.id.block_dia_e_top_post).setVisibility(View.VISIBLE);
            findViewById(R.id.botao_ok).setVisibility(View.VISIBLE);
            findViewById(R.id.botao_filtrar_em).setVisibility(View.GONE);

            // ABRE O PRIMEIRO ESTÁGIO DO MENU
            abrirPrimeiroEstagioDoMenu();

        } else {
            findViewById(R.id.botao_ok).setVisibility(View.GONE);
            findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);

            //FECHAR MENU
            fecharMenu();


        }
    }

    public void fecharBusca() {
        mapa_update = (ImageView) findViewById(R.id.mapa_update);
        // Cancels any establishment request still running, so its reply cannot refill the list
        // after it has been cleared.
        if (call != null) {
            call.cancel();
        }


        isBuscaAberta = false;
        if (mapa_update != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapa_update.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
                }
            });
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                form_busca.setText("");
                form_cidade.setText("");
                form_busca.clearFocus();
                form_cidade.clearFocus();
                // On "topPostagens" the hint gets localAnterior back, unless it currently shows
                // the "localizando" text.
                if (paginaAtual.equals("topPostagens") && !localAnterior.isEmpty()) {
                    if (!(getResources().getString(R.string.localizando)).equals(false_hint_localidade.getText().toString())) {
                        false_hint_localidade.setText(localAnterior);
                    }

                } else {
                    if (!(getResources().getString(R.string.localizando)).equals(false_hint_localidade.getText().toString())) {
                        usuario = new Usuario(context);
                        false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(), 25));
                    }
                    if (false_hint_localidade != null) {
                        usuario = new Usuario(context);
                        false_hint_localidade.setText(localAnterior);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        row_hide_top.setVisibility(View.GONE);
                        false_hint_buscar.setVisibility(View.GONE);
                        if (resultado_busca != null) {
                            resultado_busca.setVisibility(View.GONE);
                        }
                        if (resultadoBusca != null) {
                            resultadoBusca.clear();
                            // Refills the five default suggestion rows, so the next opening starts
                            // from them.
                            getSugestoes();
                        }
                        if (adapterBusca != null) {
                            adapterBusca.notifyDataSetChanged();
                        }
                    }
                });
                if (findViewById(R.id.sugerir_estabelecimento) != null) {
                    findViewById(R.id.sugerir_estabelecimento).setVisibility(View.GONE);
                }
                if (findViewById(R.id.criar_estabelecimento) != null) {
                    findViewById(R.id.criar_estabelecimento).setVisibility(View.GONE);
                }
                // Shows the footer again, which the add-establishment button hides.
                FragmentRodape rodapef = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
                if (rodapef != null) {
                    rodapef.exibirRodape();
                }
            }
        });


    }


    /**
     * Clears the list and adds five SugestaoTopo rows with ids 1 to 5. It does not notify after
     * adding, so callers either notify (fecharBusca) or create the adapter afterwards.
     */
    private void getSugestoes() {
        if (resultadoBusca != null) {
            resultadoBusca.clear();
            if (adapterBusca != null) {
                adapterBusca.notifyDataSetChanged();
            }
        }
        ArrayList<String> topSugestoes = new ArrayList<>();
        SugestaoTopo top = new SugestaoTopo();
        top.setId(1);
        top.setIcone(R.drawable.topo_busca_km);
        top.setLabel(R.string.lugares_proximos);
        resultadoBusca.add(top);

        SugestaoTopo topo2 = new SugestaoTopo();
        topo2.setId(2);
        topo2.setIcone(R.drawable.topo_busca_novo);
        topo2.setLabel(R.string.lugares_novos);
        resultadoBusca.add(topo2);

        SugestaoTopo topo3 = new SugestaoTopo();
        topo3.setId(3);
        topo3.setIcone(R.drawable.topo_busca_pct);
        topo3.setLabel(R.string.promocoes);
        resultadoBusca.add(topo3);

        SugestaoTopo topo4 = new SugestaoTopo();
        topo4.setId(4);
        topo4.setIcone(R.drawable.topo_busca_restaurante);
        topo4.setLabel(R.string.restaurante);
        resultadoBusca.add(topo4);

        SugestaoTopo topo5 = new SugestaoTopo();
        topo5.setId(5);
        topo5.setIcone(R.drawable.topo_busca_bares);
        topo5.setLabel(R.string.bares);
        resultadoBusca.add(topo5);

    }

    private void preencherAtributos(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject ob = result.getJSONObject(i);
            AtributosBusca atributos = new AtributosBusca();
            atributos.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            atributos.setAtributoNome(ob.getString("name"));
            // An empty "melhor" means no best establishment and the entry is skipped; otherwise
            // "melhor" must be an object.
            if (!ob.getString("melhor").isEmpty()) {
                JSONObject melhor = ob.getJSONObject("melhor");
                atributos.setType("attr");
                // only entries whose "day" is not "0" are added
                if (!melhor.getString("day").equals("0")) {
                    atributos.setBairro(melhor.getString("bairro"));
                    atributos.setCidade(melhor.getString("cidade"));
                    atributos.setEstabelecimentoId(melhor.getString("id"));
                    atributos.setImg(melhor.getString("img"));
                    atributos.setEstabelecimentoNome(melhor.getString("nome"));
                    atributos.setStars2(melhor.getString("stars2"));
                    atributos.setStars(melhor.getString("stars"));
                    atributos.setBestDay(melhor.getString("bestDay"));
                    atributos.setStarsDay(melhor.getString("starsDay"));
                    atributos.setDay(melhor.getString("day"));
                    atributos.setDayName(melhor.getString("dayName"));
                    atributos.setColorAttr(melhor.getString("colorAttr"));
                    resultadoBusca.add(atributos);
                }
            }
        }

    }

    /**
     * Every listed key must be present; getString throws JSONException on a missing one, which
     * ends the page in resultadoDaBuscaAsyncTask's catch. The count grows by one per row: a first
     * page of 10 rows makes the next request use p=10.
     */
    private void preencherEstabelecimento(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject ob = result.getJSONObject(i);
            EstabelecimentoBusca estabelecimentoBusca = new EstabelecimentoBusca();
            estabelecimentoBusca.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            estabelecimentoBusca.setDistance(ob.getString("distance_format"));
            estabelecimentoBusca.setEstabelecimentoId(ob.getString("estabelecimento_id"));
            estabelecimentoBusca.setCategoriaId(ob.getString("categoria_id"));
            estabelecimentoBusca.setTipoId(ob.getString("tipo_id"));
            estabelecimentoBusca.setDistanceFormat(ob.getString("distance_format"));
            estabelecimentoBusca.setType(ob.getString("type"));
            estabelecimentoBusca.setEndereco(ob.getString("endereco"));
            estabelecimentoBusca.setFaixa(ob.getString("faixa"));
            estabelecimentoBusca.setCategoria(ob.getString("categoria"));
            estabelecimentoBusca.setImg(ob.getString("img"));
            estabelecimentoBusca.setNome(ob.getString("nome"));
            estabelecimentoBusca.setBairro(ob.getString("bairro"));
            estabelecimentoBusca.setCidade(ob.getString("cidade"));
            estabelecimentoBusca.setStars(ob.getString("stars"));
            estabelecimentoBusca.setStarsDay(ob.getString("starsDay"));
            estabelecimentoBusca.setQuantCheckpoints(ob.getString("quant_checkpoints"));
            estabelecimentoBusca.setFila(ob.getString("fila"));
            estabelecimentoBusca.setTipo(ob.getString("tipo"));
            estabelecimentoBusca.setStarsDia(ob.getString("stars_dia"));
            estabelecimentoBusca.setAttr1(ob.getString("attr1"));
            estabelecimentoBusca.setAttr2(ob.getString("attr2"));
            estabelecimentoBusca.setAttr3(ob.getString("attr3"));
            estabelecimentoBusca.setAttr4(ob.getString("attr4"));
            estabelecimentoBusca.setAttrNome1(ob.getString("attrNome1"));
            estabelecimentoBusca.setAttrNome2(ob.getString("attrNome2"));
            estabelecimentoBusca.setAttrNome3(ob.getString("attrNome3"));
            estabelecimentoBusca.setAttrNome4(ob.getString("attrNome4"));
            estabelecimentoBusca.setGrupo1(ob.getString("grupo1"));
            estabelecimentoBusca.setGrupo2(ob.getString("grupo2"));
            estabelecimentoBusca.setGrupo3(ob.getString("grupo3"));
            estabelecimentoBusca.setGrupo4(ob.getString("grupo4"));
            estabelecimentoBusca.setCor1(ob.getString("cor1"));
            estabelecimentoBusca.setCor2(ob.getString("cor2"));
            estabelecimentoBusca.setCor3(ob.getString("cor3"));
            estabelecimentoBusca.setCor4(ob.getString("cor4"));
            estabelecimentoBusca.setFila(ob.getString("fila"));
            quantItensPaginacaoBusca++;

            resultadoBusca.add(estabelecimentoBusca);
        }
    }

    /**
     * The first call opens the search panel, moves focus to the search field and asks for the
     * keyboard. A call while it is already open clears the city text and hint instead.
     */
    private void abrirBusca(boolean fromPagePostagem) {
        if (!isBuscaAberta) {
            isBuscaAberta = true;
            if (paginaAtual.equals("topPostagens")) {
                // On "topPostagens" the current hint is saved, so fecharBusca can put it back.
                localAnterior = false_hint_localidade.getText().toString();
            }
            if (mapa_update != null) {
                mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(diaDaSemana));
            }

            form_cidade.clearFocus();
            false_hint_buscar.setVisibility(View.VISIBLE);
            form_busca.setText("");
            fotos_estabelecimento.setVisibility(View.GONE);
            row_hide_top.setVisibility(View.VISIBLE);
            form_busca.requestFocus();
            RelativeLayout layoutfragments = (RelativeLayout) findViewById(R.id.layout_fragments);
            layoutfragments.measure(layoutfragments.getWidth(), layoutfragments.getHeight());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultado_busca.getLayoutParams();
            resultado_busca.setLayoutParams(params);
            resultado_busca.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(form_busca, InputMethodManager.SHOW_IMPLICIT);
        } else {
            form_cidade.setText("");
            false_hint_localidade.setText("");
            form_busca.clearFocus();
        }
    }

    /**
     * Hides the footer, shows the R.id.sugerir_estabelecimento container and adds the button
     * fragment with today's index and the logged user's id, on the back stack. The fragment tagged
     * "RODAPE" must exist.
     */
    public void fragmentBotaoAdicionarEstabelecimento() {
        FragmentRodape fragmentRodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        fragmentRodape.esconderRodape();
        findViewById(R.id.rodape).setVisibility(View.GONE);
        findViewById(R.id.sugerir_estabelecimento).setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentBotaoAdicionarEstablecimento fragmentBotaoAdicionarEstablecimento = new FragmentBotaoAdicionarEstablecimento();
        Bundle bundle = new Bundle();
        bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        bundle.putString("usuarioId", usuario.getIdUserLogado());
        fragmentBotaoAdicionarEstablecimento.setArguments(bundle);
        fragmentTransaction.add(R.id.sugerir_estabelecimento, fragmentBotaoAdicionarEstablecimento, "BOTAO_ADICIONAR_ESTABELECIMENTO");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void initLocationService(Context context,
                                     boolean closeMenu) {

        // From Android 6 on, the method returns without doing anything when neither fine nor
        // coarse location is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {

            return ;
        }
        try   {
            this.longitude  = 0;
            this.latitude   = 0;
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            this.isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            this.isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, no updates are requested; the GPS warning is shown only
            // when closeMenu is true.
            if (!isNetworkEnabled && !isGPSEnabled) {
                this.locationServiceAvailable = false;
                if(closeMenu) {
                    AvisoGPS a = new AvisoGPS(context);
                    a.show();
                }
            } else {
                // false_hint_localidade must be bound. If it is null this throws, the catch-all
                // below swallows it, and no updates are requested.
                false_hint_localidade.setText(getResources().getString(R.string.localizando));
                this.locationServiceAvailable = true;

                // The same listener is registered for each enabled provider, with limits from
                // ConfiguracoesGPS; the first fix from either one turns both off.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            ConfiguracoesGPS.getMinTempo(),
                            ConfiguracoesGPS.getMinDistancia(),
                            mLocationListener);

                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            this.longitudeLastKnown = location.getLongitude();
                            this.latitudeLastKnown = location.getLatitude();
                        }
                    }

                }


                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            ConfiguracoesGPS.getMinTempo(),
                            ConfiguracoesGPS.getMinDistancia(),
                            mLocationListener);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            this.longitudeLastKnown = location.getLongitude();
                            this.latitudeLastKnown = location.getLatitude();
                        }
                    }
                }

            }


        } catch (Exception ex) {
            // Catches SecurityException among others, so a revoked permission only logs.
            ex.printStackTrace();
        }
    }

    public void desligarGPS(){

        try{
            if(locationManager != null){
                // removeUpdates drops every registration of this listener, so one call covers both
                // providers.
                locationManager.removeUpdates(mLocationListener);
            }
        }catch (SecurityException e){
            e.printStackTrace();
            Toast.makeText(
                    context, getResources().getString(R.string.voce_nao_deu_todas_as_permissoes_necessarias),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the filter. The page fragment's requisitar runs before fecharMenu, which clears
     * highlight selections and unmarks categories without chosen genres.
     */
    private void enviarMarcacoesMenu(String tag){

        findViewById(R.id.botao_ok).setVisibility(View.GONE);
        findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);

        if(tag.equals("PAGINA_DO_DIA")){
            FragmentPaginaDoDia fRetorno = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag(tag);
            fRetorno.requisitar();
        }else if(tag.equals("TOP_POSTAGENS")){
            FragmentTopPostagens fRetorno = (FragmentTopPostagens) getSupportFragmentManager().findFragmentByTag(tag);
            fRetorno.requisitar();
        }

        fecharMenu();
    }

    public void setPaginaAtual(String paginaAtual){
        this.paginaAtual = paginaAtual;
    }

    private void limparBusca(){

    }

    public void showBotaoAdicionarEsEmExplorar(){
    }

    /**
     * Looks up places matching the typed city text near the user's stored coordinates.
     * doInBackground returns right after enqueueing, so the task is finished before the reply
     * arrives; the reply is parsed on the UI thread and its predictions are appended to
     * resultadoBusca.
     */
    public class AsyncTaskBuscarLocal extends AsyncTask<CharSequence, String, Void> {


        @Override
        protected Void doInBackground(CharSequence... busca) {

            CharSequence get_busca = busca[0];

            try {

                // Blocks establishment pagination while a city list is shown; only
                // resultadoDaBuscaAsyncTask sets it back.
                isPaginarbusca = false;

                String lat     = usuario.getLatitude();
                String longi   = usuario.getLongitude();
                String align   = "input="+get_busca;
                String method  = "types=geocode&sensor=true&key=YOUR_GOOGLE_API_KEY&location=";
                String finish  = "&";

                align += "&"+method+lat+","+longi+finish;

                String urlPlacesFinal = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/autocomplete/json?" + align;

                URL url = new URL(urlPlacesFinal);
                // The multi-argument URI constructor quotes characters not allowed in a query,
                // such as spaces in the typed text.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                        url.getPort(), url.getPath(), url.getQuery(), url.getRef());

                url = uri.toURL();

                // Clears the list on the UI thread before the request, so only this term's
                // predictions are shown.
                if(resultadoBusca.size() > 0){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultadoBusca.clear();
                            quantItensPaginacaoBusca = 0;
                            adapterBusca.notifyDataSetChanged();
                        }
                    });

                }

                // Connect and read timeouts of 5 minutes each.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                callAsyncTask = client.newCall(request);
                callAsyncTask.enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        // Only successful HTTP statuses are parsed; others are just logged.
                        if (response.isSuccessful()) {
                            final String json = response.body().string().toString();
                            try {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jo = new JSONObject(json);
                                            cidadesRetornadasPeloGoogle(jo);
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
                            //Falha
                            Log.d("...", "o Google não retornou nada");
                        }
                    }
                });



        }catch (Exception e){
                e.printStackTrace();
        }
        return null;
    }

        /**
         * An empty reply object does nothing. Each prediction needs description, id and place_id;
         * zero predictions replace the whole list with one "not_result_localizacao" notice.
         */
        private void cidadesRetornadasPeloGoogle(final JSONObject response){
            if (response.length() > 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(response.has("predictions")){

                            try {
                                JSONArray jPredictions = response.getJSONArray("predictions");

                                for(int i=0; i< jPredictions.length(); i++){

                                    JSONObject nObject = jPredictions.getJSONObject(i);
                                    LocalizacaoGoogle local = new LocalizacaoGoogle();
                                    local.setDescription(nObject.getString("description"));
                                    local.setId(nObject.getString("id"));
                                    local.setPlaceId(nObject.getString("place_id"));
                                    resultadoBusca.add(local);

                                }

                                if (jPredictions.length() > 0) {
                                    adapterBusca.notifyDataSetChanged();
                                } else {
                                    resultadoBusca.clear();
                                    AvisoBusca aviso = new AvisoBusca();
                                    aviso.setTipoAviso("not_result_localizacao");
                                    aviso.setAviso(getResources().getString(R.string.nao_localizamos_sua_regiao));
                                    resultadoBusca.add(aviso);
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
     * Searches establishments for the typed term through the busca/conteudo endpoint, as a fresh
     * search or a page depending on quantItensPaginacaoBusca. Like the city task it only enqueues
     * the request; the reply is handled on the UI thread by resultadoDaBuscaAsyncTask.
     */
    public class AsyncTaskBuscar extends AsyncTask<CharSequence, String, Void> {

        /**
         * Shadows the activity's field of the same name inside this task.
         */
        private Call callAsyncTask = null;
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient clientc = new OkHttpClient.Builder().build();

        @Override
        protected Void doInBackground(CharSequence... busca) {


            try {

                String hash       = usuario.getHashWebservice();
                String urlPegarEs = "";

                limparBusca();

                // A count of 0 builds a fresh search at p=0 and resets retornos; otherwise the
                // count is sent as the offset p.
                if(quantItensPaginacaoBusca <= 0){

                    // busca[0] is percent-encoded, so '&', '=' or '#' stay inside termo.
                    urlPegarEs =  Path.getEnderecoWebservice()+"/busca/conteudo?cidade_id="+usuario.getCidadeId()+"&callback=resultBusca&tipo=es&termo="+Uri.encode(busca[0].toString())+"&m=true&p="+0+"&result=jsonp&json=normal&hash="+hash;
                    retornos = 0;

                }else{

                    urlPegarEs =  Path.getEnderecoWebservice()+"/busca/conteudo?cidade_id="+usuario.getCidadeId()+"&callback=resultBusca&tipo=es&termo="+Uri.encode(busca[0].toString())+"&p="+quantItensPaginacaoBusca+"&m=true&result=jsonp&json=normal&hash="
                            +hash;

                }

                URL url = new URL(urlPegarEs);
                // toURI throws URISyntaxException for characters not allowed in a URI, which ends
                // in the catch below.
                URI uri = url.toURI();

                url = uri.toURL();

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                callAsyncTask = client.newCall(request);
                // Also stored in the static field, so the search watcher and fecharBusca can
                // cancel this request.
                call = callAsyncTask;


                callAsyncTask.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            String valor = response.body().string().toString();

                            // An empty body is ignored, and the loading row stays in the list.
                            if (!valor.isEmpty()) {

                                final JSONObject r = new JSONObject(valor);

                                // Only replies with a "data" key are handled.
                                if (r.has("data")) {
                                    try {

                                        // isExecuted stays true after cancel, so the check in
                                        // resultadoDaBuscaAsyncTask still passes.
                                        if (callAsyncTask != null) {
                                            callAsyncTask.cancel();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    resultadoDaBuscaAsyncTask(r, "");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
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

                    });

            }
            catch (MalformedURLException e) {
                limparBusca();
                e.printStackTrace();
            } catch (URISyntaxException e) {
                limparBusca();
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Runs on the UI thread, where items are appended, the adapter is notified and the flags
         * are updated.
         */
        private void resultadoDaBuscaAsyncTask(JSONObject data, String sugestao) {

            try {

                JSONObject objRetorno = new JSONObject(data.toString());


                // "data" holds JSON text that is parsed again. It must contain result, not_result,
                // result_sugestions and vc_quis_dizer, plus atributes on a first page.
                JSONObject data2 = new JSONObject(objRetorno.getString("data"));

                // The request is executed as soon as it has been enqueued. The else branch only
                // removes the loading row and re-enables paging.
                if (callAsyncTask != null && callAsyncTask.isExecuted()) {

                        JSONObject result = new JSONObject(data2.getString("result"));
                        JSONArray map = new JSONArray(result.getString("es"));


                        // Adds a "not found" notice when the server reports not_result, or when
                        // suggestion mode "1" returned no establishments and no spelling
                        // correction.
                        if (!data2.getString("not_result").equals("") || (data2.getString("result_sugestions").equals("1") && map.length() == 0 && data2.getString("vc_quis_dizer").equals(""))) {

                            AvisoBusca aviso = new AvisoBusca();
                            aviso.setAviso("");
                            aviso.setTipoAviso("not_result");
                            aviso.setAviso(getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                            resultadoBusca.add(aviso);

                        }

                        if (map.length() > 0) { // sugestões

                            retornos++;
                            Object e = map.get(0);
                            if (e != null) {
                                JSONObject nObject = (JSONObject) map.get(0);

                                // The "did you mean" row goes only on a first page, and only when
                                // vc_quis_dizer is non-empty and differs from both sugestao (""
                                // here) and the first result's name. Example: the correction
                                // "pizzaria" with a first result named "Bella Napoli" adds the
                                // row; a first result named "pizzaria" does not.
                                if (!data2.getString("vc_quis_dizer").equals("") && !data2.getString("vc_quis_dizer").equals(sugestao) && !data2.getString("vc_quis_dizer").equals(nObject.getString("nome")) && quantItensPaginacaoBusca <= 0) {
                                    SugestaoBusca sugestaoBusca = new SugestaoBusca();
                                    sugestaoBusca.setVcQuisDizer(data2.getString("vc_quis_dizer"));
                                    sugestaoBusca.setResultSugestions(data2.getString("result_sugestions"));
                                    resultadoBusca.add(sugestaoBusca);
                                }
                            }

                        }

                        // Attributes are shown only with the first page.
                        if (quantItensPaginacaoBusca <= 0) { // atributos

                            JSONArray lista_at = new JSONArray(data2.getString("atributes"));

                            if (lista_at.length() > 0) {
                                retornos++;
                                preencherAtributos(lista_at);
                            }
                        }

                        if (map.length() > 0) { //adapter com o estabelecimento
                            retornos++;
                            preencherEstabelecimento(map);
                        }

                        // A first page that found no group replaces the list, including the
                        // loading row and any notice added above, with a single "not_result"
                        // notice. retornos was reset to 0 when this fresh search was built.
                        if (retornos <= 0 && quantItensPaginacaoBusca <= 0) { //aviso de não foi encontrado nenhum resultado para deplay

                            resultadoBusca.clear();
                            AvisoBusca aviso = new AvisoBusca();
                            aviso.setTipoAviso("not_result");
                            resultadoBusca.add(aviso);

                        }

                        // Posted from the UI thread, so this runs after the current block. It
                        // removes the loading row, refreshes the adapter and re-enables paging.
                        runOnUiThread(new Runnable() {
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

                        if (avisoPaginacao != null) {
                            resultadoBusca.remove(avisoPaginacao);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapterBusca.notifyDataSetChanged();
                                task.cancel(true);
                                loadingBusca = true;
                                isPaginarbusca = true;
                            }
                        });

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Restores the flags after a malformed reply, so pagination is not left blocked.
                task.cancel(true);
                loadingBusca = true;
                isPaginarbusca = true;
            }

        }
    }

}
