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

public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento {


	/**
	 * Zero for both means updates are throttled by neither elapsed time nor distance moved
	 * wherever these are used as update thresholds.
	 */
	private final static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
	private final static long MIN_TIME_BW_UPDATES = 0;
	private static final boolean forceNetwork = false;
    static Call call = null;
	public double latitude; // latitude
	public double longitude; // longitude
	public double longitudeLastKnown;
	public double latitudeLastKnown;
	public Location location; // location
	private boolean locationServiceAvailable;
    private static LocationManager locationManager = null;
    private static LocationServices instance = null;
	private boolean isGPSEnabled;
	private boolean isNetworkEnabled;
	
	public Context context;
	LinearLayout mainView;
	private int diaDaSemana = 0;
	
	private String paginaAtual = "";
	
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
	
	Usuario usuario = null;
	
	File IMAGEM_CORTADA_DA_GALERIA = null;
	
	private int qualidadeFotoCameraNativa = 400;
	private LinearLayout categoria_do_menu = null;
	private LinearLayout item_destaque = null;
    private LinearLayout item_restaurantes = null;
    private LinearLayout item_baladas = null;
    private LinearLayout item_bares = null;
	 private LinearLayout faixa_preco = null;
	private LinearLayout menu = null;
	/**
	 * 0 means closed, 1 means only the narrow first stage is open, and 2 means the wide second
	 * stage is open. Each open and close method sets this first.
	 */
	private int niveisMenu = 0; //Quantidade de clicks para abrir o menu
	private String categoriaSelecionada = "";
	SharedPreferences settings = null;
	
	Global aplicacao = null;
	private LayoutInflater inflater = null;
	private View viewRow = null;

	private AvisoConexao obj = null;
	private AvisoGPS objAvisoGPS = null;
	private AlarmManager alarmMgr = null;
    private PendingIntent alarmIntent = null;
	/**
	 * The request codes below must stay distinct from each other and from the image codes further
	 * down, because the result callback tells requests apart only by code.
	 */
	private static final String[] INITIAL_PERMS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS };
	private static final String[] CAMERA_PERMS = { Manifest.permission.CAMERA };
	private static final String[] CONTACTS_PERMS = { Manifest.permission.READ_CONTACTS };
	private static final String[] LOCATION_PERMS = { Manifest.permission.ACCESS_FINE_LOCATION  };
	private static final int INITIAL_REQUEST = 1337;
	private static final int CAMERA_REQUEST = 1338;
	private static final int CONTACTS_REQUEST = 1339;
	private static final int LOCATION_REQUEST = 1340;

	private static boolean isAppAberto;
	private static long tempoEmBackground;
	private boolean isOpenFromNotificacao = false;

	/**
	 * This reads PERIODO_OFF_PERMITIDO while the object is being built. The static field is
	 * already set by then, so with 30 minutes the period is 30 * 60000 = 1,800,000 ms.
	 */
	int tempoAgendadoConsultaAlarme  = PERIODO_OFF_PERMITIDO;
	int periodoConsultaAlarm = tempoAgendadoConsultaAlarme * 60000;
	
	float x1 = 0, x2 = 0, dx = 0;
	
	String localAnterior = "";
	private final int LIMITE_CARACTERES_LOCALIDADE = 25;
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
	private BuscaAdapterGlobal adapterBusca = null;
	private AvisoBusca avisoPaginacao = null;
	private AsyncTaskBuscar task = null;
	private AsyncTaskBuscarLocal taskLocal = null;
	private int quantItensPaginacaoBusca = 0;
    private int quantPaginadasBusca = 0;
	private int retornos = 0;
	private final long DELAY = 500;
	/**
	 * This is not final, so a change only reaches activities built after it. Fields already
	 * derived from it keep the old value.
	 */
	private static int PERIODO_OFF_PERMITIDO = 30;
	private LinearLayout fechar_busca = null;
	private boolean loadingBusca = true;
    private boolean isPaginarbusca = true;
    private Call callAsyncTask = null;

	LinearLayoutManager layoutManagerBusca;

	private Timer timer = new Timer();
	
	private ArrayList<Object> resultadoBusca = new ArrayList<Object>();
	
	private RecyclerView resultado_da_busca = null;
	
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
	
	private static int GET_AND_CROP_FOTO_PERFIL = 132;
	private static int GET_AND_CROP_FOTO_PERFIL_GALERIA = 12;
	private static int SET_FOTO_PERFIL = 35024;
	
    private static int GET_AND_CROP_LOGO_ES = 1329;
    private static int GET_AND_CROP_LOGO_ES_GALERIA = 1299;
	
	private static int GET_NOME_FOTO = 875;
	
	private String tipoUsoGps = "usuario";
	
	double lat = 0;
	double lng = 0;

	private LocationListener mLocationListener;
	
	int clique = 0;
	Bundle b = null;
	
	/**
	 * Selection state is kept in the item's own tag, "selecionado" here and "" in desmarcarItem.
	 * The lookups run before the tag is overwritten. The item must contain children tagged
	 * "itemId", "icone" and "texto", or the casts or calls throw.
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
	
	public void abrirPrimeiroEstagioDoMenu() {
		niveisMenu = 1;
		
		RelativeLayout menu_manual = (RelativeLayout) findViewById(R.id.menu_manual);
		LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
		RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
		ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
		
		menu_manual.setVisibility(View.VISIBLE);
		scroll_submenu.setVisibility(View.GONE);
		// The first stage shows only an 80dp background strip. The content keeps no start margin
		// and the submenu stays hidden.
		int marginMenu = getResources().getDimensionPixelOffset(R.dimen.oitenta_dp);
		imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams((int) marginMenu, -1));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.setMarginStart(0);
		conteudo_da_pagina.setLayoutParams(params);
		
		botao_submenu.setVisibility(View.GONE);
		submenu.setVisibility(View.GONE);
	}
	
	private void hiddenItens(View view){
		
		ViewGroup menu_por_letra = (ViewGroup) view.findViewById(R.id.submenuPorLetra);

		// Every child of submenuPorLetra is assumed to be a row ViewGroup. Any other view type
		// fails the cast.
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
	
	
	public void abrirSegundoEstagioDoMenu() {
		niveisMenu = 2;
		//Abre o menu!!
		
		LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
		RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
		
		ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
		// The second stage widens the strip to 240dp. The negative end margin of the same size
		// lets the content run that far past the end edge instead of being squeezed.
		int marginMenu = getResources().getDimensionPixelOffset( R.dimen.duzentos_e_quarent_dp );
		imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams((int) marginMenu, -1));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.setMarginEnd( -marginMenu );
		conteudo_da_pagina.setLayoutParams(params);
		scroll_submenu.setVisibility(View.VISIBLE);
		submenu.setVisibility(View.VISIBLE);
		botao_submenu.setVisibility(View.VISIBLE);
			
	}
	


    /**
     * This is the same layout as the second stage, but it leaves submenu and botao_submenu alone.
     * The price-range and highlight views need them to stay hidden.
     */
    public void abrirSegundoEstagioDoMenuFaixaDestaque() {
        niveisMenu = 2;
        //Abre o menu!!

        LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
        RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);

        ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
        int marginMenu = getResources().getDimensionPixelOffset( R.dimen.duzentos_e_quarent_dp );
        imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams((int) marginMenu, -1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.setMarginEnd( -marginMenu );
        conteudo_da_pagina.setLayoutParams(params);
        scroll_submenu.setVisibility(View.VISIBLE);
    }

	/**
	 * Closing resets the strip width to 0 and the end margin to 0. It also deselects categories
	 * whose genres were all left unselected, so no category stays marked without a chosen genre.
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
        findViewById(R.id.botao_ok).setVisibility(View.GONE);
		findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);
		//Fecha o menu!!
		RelativeLayout menu_manual = (RelativeLayout) findViewById(R.id.menu_manual);
		LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
		RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
		
		ImageView imagen_background_menu = (ImageView) this.findViewById(R.id.imagen_background_menu);
		findViewById(R.id.block_dia_e_top_post).setVisibility(View.GONE);
		imagen_background_menu.setLayoutParams(new RelativeLayout.LayoutParams((int) 0, -1));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.setMarginEnd( 0 );
		conteudo_da_pagina.setLayoutParams(params);
		scroll_submenu.setVisibility(View.GONE);
		menu_manual.setVisibility(View.GONE);
		desmarcarTodasAsCategoriasComGenerosNaoSelecionados();
	}
	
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
	 * This only makes matching items visible and never hides the others. Callers must run
	 * hiddenItens first, or items from a previous category remain shown. A row is shown only if at
	 * least one of its items matches.
	 */
	private void showItensCategoria(LinearLayout categoria, String categoria_id){
		
		ViewGroup menu_por_letra = (ViewGroup) categoria.findViewById(R.id.submenuPorLetra);
		
		for(int y = 0; y < menu_por_letra.getChildCount(); y++){
			
			ViewGroup linha = (ViewGroup)menu_por_letra.getChildAt(y);
			int filhas = 0;
			
			for(int x = 0; x < linha.getChildCount(); x++){
				
				View object = linha.getChildAt(x);
				
				if(object instanceof LinearLayout){
					
					String item_categoria_id = (String) ((TextView)object.findViewById(R.id.categoria_id)).getText().toString();
					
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
	 * The order matters: hide every highlight first, then show those of the category.
	 * showItensDestaquePorId never hides anything.
	 */
	private void showItensDestaque(String categoria_id){
		submenu.setVisibility(View.GONE);
		faixas.setVisibility(View.GONE);
		this.hiddenItens(submenu);
		area_destaques.setVisibility(View.VISIBLE);
		hideItensDestaque();
		showItensDestaquePorId(categoria_id);		
	}
	
	private void showItensDestaquePorId(String categoria_id){
		
		int childcount = destaques.getChildCount();
		
		for(int x = 0; x < childcount; x++){
			View object = destaques.getChildAt(x);
			
			if(object instanceof LinearLayout){
				// instanceof also covers a child without a categoria_destaque view, since
				// findViewById then returns null and the test is false.
				if(object.findViewById(R.id.categoria_destaque) instanceof TextView){
					if(((TextView)object.findViewById(R.id.categoria_destaque)).getText().toString().equals(categoria_id)){
						object.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private void hideItensDestaque(){
		int childcount = destaques.getChildCount();
		
		for(int x = 0; x < childcount; x++){
			View object = destaques.getChildAt(x);
			
			if(object instanceof LinearLayout){
				object.setVisibility(View.GONE);
			}
		}
	}

    private void showItensFaixa(){
        botao_submenu.setVisibility(View.GONE);
        submenu.setVisibility(View.GONE);
        faixas.setVisibility(View.VISIBLE);
        area_destaques.setVisibility(View.GONE);
        this.hiddenItens(submenu);
        abrirSegundoEstagioDoMenuFaixaDestaque();

        for(int x = 0; x < faixas.getChildCount(); x++){
            // getDimension returns pixels as a float, and the cast truncates them. Each
            // price-range chip becomes 150dp by 50dp, with 3dp on every side, centred.
            int width = (int) getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
            int height =  (int) getResources().getDimension(R.dimen.cinquenta_dp);
            int departura =  (int) getResources().getDimension(R.dimen.tres_dp);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
            param.gravity = Gravity.CENTER;
            param.setMargins(departura, departura, departura, departura);
            faixas.getChildAt(x).setLayoutParams(param);
            faixas.getChildAt(x).setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * This first hides area_destaques, then the call with categoriaSelecionada shows it again with
	 * only that category's highlights.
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
	 * This runs only when the clicked view sits inside a LinearLayout. It skips the clicked
	 * category itself and entries with an empty itemId. Any other category that has genres but
	 * none selected is deselected.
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
                        boolean tem_generos_dentro_da_categoria = Menu.quantGeneros(item_categoria, submenu) > 0;
                        boolean esta_desmarcado = Menu.quantItebsSelecionados(item_categoria, submenu) <= 0;

                        if(tem_generos_dentro_da_categoria & esta_desmarcado){
                            desmarcarItem(item_cateoria);
                        }
					}
				}
			}

		}
	}
	
	/**
	 * Unlike the overload above, this has no exclusion and does not skip empty ids. It also always
	 * clears the highlight selection at the end.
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
	
	private void desmarcarDestaque(){
		Menu.desmarcaItensDestaque(destaques);
		hideItensDestaque();
		desmarcarItem(item_destaque);
		// Half alpha marks the highlight entry as inactive after its selection is cleared.
		item_destaque.setAlpha(0.5f);
	}
	
	private void setImagemMenu(){
		Date data = new Date();
		
	    // "HH" gives the hour as 0 to 23. Note that 06 below is an octal literal equal to 6, so
	    // the three ranges still cover every hour. Each branch sets the same translucent black,
	    // with alpha 0x6B or 107 of 255.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
