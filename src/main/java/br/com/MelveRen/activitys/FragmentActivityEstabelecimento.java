/*
 * Shows one establishment's page: a header built from the establishment info service, followed by
 * that establishment's recent posts fetched five at a time as the list scrolls. FEEDS_TOPS is the
 * single list behind the adapter, and every step edits it and then notifies the adapter. Control
 * runs from refreshScrean to carregarDadosDoWebservice; its response puts the InfoEstabelecimento
 * header at index 0 and calls showFeeds, which calls tops, which calls listarUltimosPosts. The
 * first load comes from onResume, which refreshes whenever the user's city id differs from
 * CIDADE_ID (initially "0"). The loading flag and countFeedsUltimos are shared by the scroll
 * listener and the post responses so that only one page request runs at a time and each page
 * continues where the last ended.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.InfoEstabelecimento;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.EstabelecimentoAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.interfaces.DadosFeedsTopsEs;
import br.com.MelveRen.utils.CicloDeVidaActivity;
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

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state is spread over many fields filled from the info response; they are
 * overwritten on every reload, so any reader sees the values of the last successful response.
 */
public class FragmentActivityEstabelecimento extends CicloDeVidaActivity {
	
	//CONFIGURACOES
	private Context context										= null;
	private Activity activity 									= null;
	private FragmentManager fragManager 						= null;
	private Usuario usuario										= null;
	private RequestQueue queue									= null;
	private AnimacaoCarregando load_icon	    				= null;
	/**
	 * Renders FEEDS_TOPS directly, so every change to that list must be followed by a matching
	 * notify call on this adapter.
	 */
	private EstabelecimentoAdapter mAdapter            			= null;
    private RecyclerView my_recycler_view           			= null;
    private GridLayoutManager mLayoutManager        			= null;
    
	//VARIAVEIS
	private String HASH 										= "";
	private String USUARIO_ID 									= "";
	private String LIMITE_CARC 									= "";
	private String LATITUDE 									= "";
	private String LONGITUDE 									= "";
	private String CIDADE 										= "";
	/**
	 * Replaced in onCreate by the "estabelecimento_id" extra (empty string when the key is
	 * missing) whenever the intent has extras. It is also set again from the request parameter on
	 * each successful info response.
	 */
	private String ESTABELECIMENTO_ID 							= "2270";
	private String ESTABELECIMENTO_NOME 						= "";
	
	/**
	 * The four ATRIBUTO/GRUPO/COR slots come from the first four entries of the "atributos" array,
	 * in array order.
	 */
	private String ATRIBUTO_ID1 								= "";
	private String ATRIBUTO_ID2 								= "";
	private String ATRIBUTO_ID3 								= "";
	private String ATRIBUTO_ID4 								= "";
	private String ATRIBUTO_NOME1 								= "";
	private String ATRIBUTO_NOME2 								= "";
	private String ATRIBUTO_NOME3 								= "";
	private String ATRIBUTO_NOME4 								= "";
	
	private String GRUPO1 										= "";
	private String GRUPO2 										= "";
	private String GRUPO3 										= "";
	private String GRUPO4 										= "";
	
	private String COR1 										= "";
	private String COR2 										= "";
	private String COR3 										= "";
	private String COR4 										= "";
	
	private String NIVEL 										= "";
	
	
	private String indexDiaParaPHP								= "";
	/**
	 * Day index sent as the "dia" parameter. It stays empty when the intent has no extras, and in
	 * that case no opening hours are read from the response.
	 */
	private String indexDiaParaJava								= "";
	
	
	/**
	 * The reference fields below are written only inside the "referencia" loop, so they hold the
	 * values of that array's last entry.
	 */
	private String AVATAR_REFERENCIA 							= "";
	private String NOME_REFERENCIA 								= "";
	private String ID_REFERENCIA 								= "";
	private String HORARIO_DIA_0 								= "";
	private String HORARIO_DIA_1 								= "";
	private String HORARIO_DIA_2 								= "";
	private String HORARIO_DIA_3 								= "";
	private String ABERTO_FECHADO 								= "";
	private String TELEFONE_REFERENCIA 							= "";
	private String DIAS_FUNC 									= "";
	private String LOGO 										= "";
	private String ENDERECO 									= "";
	private String ENDERECO_SEM_CIDADE 							= "";
	
	/**
	 * Raw "get_dados_calc_media" string, passed to the header unchanged.
	 */
	private String DADOS_CALC_MEDIA 							= null;
	
	/**
	 * Header item that occupies index 0 of FEEDS_TOPS after a full load.
	 */
	private InfoEstabelecimento info 							= null;
	
	/**
	 * Current tab. Scroll paging only fires while this is "recentes" or "ultimos"; every info
	 * response resets it to "ultimos".
	 */
	public String isAba 										= "ultimos";
	
	/**
	 * Paging gate: false while a post page request is in flight, and set back to true when that
	 * request answers, fails or fails to parse.
	 */
	private boolean loading 									= true;
	/**
	 * Current pagination placeholder row. A new instance is created each time it moves, so the
	 * index lookups always target this exact row.
	 */
	private AvisoAdapter avisoPaginacao 					  	= null;
	
	/**
	 * Offset for the next page. It is reset to 0 by a request with de "0" and incremented once per
	 * parsed post.
	 */
	private int countFeedsUltimos 				 				= 0;

	/**
	 * Post being built in the current loop iteration; a new object is assigned for each item.
	 */
	private DadosFeedsEs feed 								    = null;
	
	private ArrayList<GaleriaFotos> GALERIA 					= null; 
    
	private FragmentActivityEstabelecimento contextFragment 	= null;
	
	private SwipeRefreshLayout mPullToRefreshView 				= null;
	
	/**
	 * Mixed list of header, posts, galleries and AvisoAdapter notices. Its element types decide
	 * grid span sizes and what removerFeeds removes.
	 */
	private ArrayList<Object> FEEDS_TOPS 						= new ArrayList<Object>();
	
	
    /**
     * Scroll metrics, refreshed on every scroll event and used only for the end-of-list check.
     */
    private int visibleItemCount 								= 0;
    private int pastVisiblesItems 								= 0;
    private int totalItemCount 									= 0;
	
	/**
	 * Last city id a load was made for. Starting at "0" makes the first onResume load unless the
	 * user's city id is also "0".
	 */
	private String CIDADE_ID 									= "0";
	/**
	 * Set when the activity was opened from a notification; it changes what Back does.
	 */
	private boolean isAbertoViaPush								= false;
	
	/**
	 * Sent as "lang"; replaced from preferences in onCreate.
	 */
	private String linguagem 									= "portugues_br";
	
	/**
	 * Averages read with getDouble from the "madia_tags_arr1..4" keys and copied into the header.
	 */
	private double MEDIA_TAGS_1 								= 0;
	private double MEDIA_TAGS_2 								= 0;
	private double MEDIA_TAGS_3 								= 0;
	private double MEDIA_TAGS_4 								= 0;
	
	/**
	 * Banner views from the layout; this class only ever makes aviso_tornar_vip visible.
	 */
	private TableLayout aviso_vip 								= null;
	private TableLayout aviso_tornar_vip 						= null;
	
	private AlertDialog dialogAvisoVip 						    = null;
	
	
	
	/**
	 * GETTERS FRAGMENTOS
	 */
	public String getEstabelecimentoId(){
		return ESTABELECIMENTO_ID;
	}
	
	/**
	 * Used by fragments to read the day index chosen in onCreate.
	 */
	public String getIndexDiaParaJava(){
		return indexDiaParaJava;
	}
	
	/**
	 * Sets up the list, pull-to-refresh, header and footer fragments and the scroll pager. No data
	 * request is sent here, because the first load comes from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any findViewById call below, otherwise those lookups return null.
		setContentView(R.layout.layout_fragment_activity_estabelecimento);
		
		this.context = this;
		this.activity = this;
		this.fragManager = getSupportFragmentManager();
		
		this.usuario = new Usuario(context);
		this.queue = Global.getIntance().getRequestQueue();
		
		this.load_icon = (AnimacaoCarregando) this.findViewById(R.id.load_icon);
		
		aviso_vip = (TableLayout) this.findViewById(R.id.aviso_vip);
		aviso_tornar_vip = (TableLayout) this.findViewById(R.id.aviso_tornar_vip);
		
		Log.d("...", "activity: "+activity);
		// The adapter keeps a reference to FEEDS_TOPS, so items added later appear once the
		// adapter is notified.
		mAdapter 							= new EstabelecimentoAdapter(FEEDS_TOPS, activity, this, fragManager);
		
		my_recycler_view 					= (RecyclerView) findViewById(R.id.my_recycler_view);
		my_recycler_view.setHasFixedSize(true);
		my_recycler_view.setAdapter(mAdapter);
		
		// Three-column grid. For example, a header followed by three GaleriaFotos gives one
		// full-width row and then one row of three photos.
		mLayoutManager 						= new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
		  @Override
		  public int getSpanSize(int position) {
			  
		    // Gallery photos take one of the three columns; every other item type spans the full
		    // width. The position must be a valid index into FEEDS_TOPS.
		    if(FEEDS_TOPS.get(position) instanceof GaleriaFotos){
		    	return 1;
		    }else{
		    	return 3;
		    }
	    	
		  }
		});
		my_recycler_view.setLayoutManager(mLayoutManager);
		mAdapter.notifyDataSetChanged();
		
		// The spinner stays visible until showFeeds hides it, so a failed info request leaves it
		// showing.
		load_icon.setVisibility(View.VISIBLE);
		
		// Reads the "setsis" preferences; the language is taken from them only in the branch
		// below, otherwise "portugues_br" stays.
		SharedPreferences sistema   = this.getSharedPreferences("setsis", context.MODE_PRIVATE);
		final String hash      		= sistema.getString("hashGeral", "");
		
		if(hash != ""){
			linguagem 					= sistema.getString("linguagem", "portugues_br");
		}
		
		/**
		 * INICIA LISTA
		 */
		FEEDS_TOPS.clear();
		
		removerFeeds(true);
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		mPullToRefreshView = (SwipeRefreshLayout) this.findViewById(R.id.pull_to_refresh);
		mPullToRefreshView.setColorSchemeColors(Color.WHITE);
		// The pull spinner's background uses the colour CoresDinamicas gives for 0, and the pull
		// distance comes from Tela.getAlturaSwipe.
		mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(0));
		mPullToRefreshView.setDistanceToTriggerSync(Tela.getAlturaSwipe());
		mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
		    	
		        // Refresh items
		        	
		        	mPullToRefreshView.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			                // Runs 200 ms after the pull. The pull spinner is stopped at once,
			                // because refreshScrean shows load_icon as the progress indicator
			                // instead.
			                mPullToRefreshView.setRefreshing(false);
			                
			    			// Cancels all three request tags first so that a late response cannot
			    			// append into the list that refreshScrean is about to clear.
			    			if(queue!=null){
			    				queue.cancelAll("get_es_tops");
			    				queue.cancelAll("listar_ultimos_posts");
			    				queue.cancelAll("carregar_dados_estabelecimento");
			    			}
			    		    // Passing true sends "acao=true" to the info service; the resume and
			    		    // result-code reloads pass false.
			    		    refreshScrean(true);
			            }
			        }, 200L);
		        	
		    }
		});
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			
			String from 			= bundle.getString("from", "");
			
			// When opened from a notification, all of this app's notifications are cleared and
			// Back is redirected (see onBackPressed).
			if(from.equals("notificacao")){
				isAbertoViaPush 	 	= true;
				
				NotificationManager nMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
				nMgr.cancelAll();
			}
			
			
			ESTABELECIMENTO_ID 		= bundle.getString("estabelecimento_id", "");
			// The current day index from CompatibilidadeDia is converted by diaDaSemanaJavaParaPHP
			// and stored as a string for the "dia" query parameter.
			indexDiaParaJava 		= String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia()));
			
			// The top fragment gets the logged-in user's id in both id arguments.
			// commitAllowingStateLoss lets the transaction go through even if state was already
			// saved.
			FragmentTopo topo = FragmentTopo.newInstance(FragmentActivityEstabelecimento.this, isAbertoViaPush, "estabelecimento", usuario.getIdUserLogado(), usuario.getIdUserLogado());
			getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, topo).commitAllowingStateLoss();
			
		}
		
		// The footer is looked up by the "RODAPE" tag and may be absent, so it is null-checked.
		FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
		if(rodape!=null)rodape.selecionarPagina("estabelecimento");
		
		
		
		
		/**
		 * OnSroll de getfeeds
		 */
		my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		        super.onScrollStateChanged(recyclerView, newState);
		    }

		    @Override
		    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		        super.onScrolled(recyclerView, dx, dy);
		        
				// The layout manager is the GridLayoutManager set above, so this cast holds.
				GridLayoutManager llm 		= (GridLayoutManager) recyclerView.getLayoutManager();
				visibleItemCount 			= llm.getChildCount();
				pastVisiblesItems 			= llm.findFirstVisibleItemPosition();
				totalItemCount 				= llm.getItemCount();
				
				
				
				// No paging while the first item is still the top visible row. For example, with 4
				// visible children, first visible 8 and 12 items in total, 4 + 8 >= 12, so the
				// next page is requested.
				if(pastVisiblesItems>0) {
				      if ((visibleItemCount + pastVisiblesItems) >= totalItemCount){
				    	if(loading){
				    		
				            if (isAba.equals("recentes") || isAba.equals("ultimos")) {
				            	
								// Cleared before the request so that further scroll events cannot
								// start a second request for the same offset.
								loading 		= false;
				            	
								// Moves the spinner placeholder to the end of the list before the
								// request, so the spinner shows while the page loads.
								trocarAvisoPaginacao();
								
								// The offset is the number of posts parsed so far; after a first
								// page of 5, this asks the service for de "5", ate "5".
								String de 				= String.valueOf(countFeedsUltimos);
								String ate 				= "5";
								listarUltimosPosts(de, ate);
								
							}
				    	}
				      }

				}
		    }
		});
		
		
		TextViewCheckItOut abrir_comprar	=	(TextViewCheckItOut)findViewById(R.id.abrir_comprar);
				abrir_comprar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						 
						// Both buttons only log the tag of their grandparent TableLayout, so the
						// layout must set a tag on that view or toString fails on null.
						TableLayout tableLayout = ((TableLayout)arg0.getParent().getParent());
						 Log.d("...", "abriAtualizarPagar tipoAbertura: "+tableLayout.getTag().toString());
					}
				});
				
				TextViewCheckItOut abrir_update	=	(TextViewCheckItOut)findViewById(R.id.abrir_update);
				abrir_update.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						
							 TableLayout tableLayout = ((TableLayout)arg0.getParent().getParent());
							 Log.d("...", "abriAtualizarPagar tipoAbertura: "+tableLayout.getTag().toString());
					}
				});
		
	}
	
	
	/**
	 * Remove os feeds da lista (todos, ou apenas os itens de feed)
	 */
	public void removerFeeds(boolean todos){
		
		// The size is captured before any removal. Each removal shifts later items down by one, so
		// every index is corrected by the number of items removed so far.
		int mSize = FEEDS_TOPS.size();
		
		// Selective mode removes posts, tops and galleries but keeps the header and notices. For
		// example, [info, feed, feed, aviso] becomes [info, aviso]: i=1 and i=2 both map to index
		// 1.
		if(!todos){
			int indexRemovidos = 0;
			for (int i = 0; i < mSize; i++) {
				
				if(FEEDS_TOPS.get(i-indexRemovidos) instanceof DadosFeedsEs || FEEDS_TOPS.get(i-indexRemovidos) instanceof DadosFeedsTopsEs || FEEDS_TOPS.get(i-indexRemovidos) instanceof GaleriaFotos){
					FEEDS_TOPS.remove(i-indexRemovidos);
					mAdapter.notifyItemRemoved((i-indexRemovidos));
					
					indexRemovidos++;
				}
			}
		}else{
			
			// Full mode: i minus indexRemovidos is always 0, so index 0 is removed and notified
			// mSize times, which empties the list.
			int indexRemovidos = 0;
			for (int i = 0; i < mSize; i++) {
				
					FEEDS_TOPS.remove((i-indexRemovidos));
					mAdapter.notifyItemRemoved((i-indexRemovidos));
					
					indexRemovidos++;
			}
			
		}
		
	}
	
	
	/**
	 * Atualiza feeds!
	 */
	public void refreshScrean(boolean acao){
		
		
		// Clears everything and shows the spinner; the list is filled again only by the responses
		// to the request below.
		clearFragments();
		FEEDS_TOPS.clear();
		
		removerFeeds(true);
		mAdapter.notifyDataSetChanged();
		
		load_icon.setVisibility(View.VISIBLE);
		
		// apenasPrimeiro is false, so the info response rebuilds the whole list, starting the post
		// paging again from offset 0.
		carregarDadosDoWebservice(ESTABELECIMENTO_ID, indexDiaParaJava, false, acao);
		
	}
	
	
	/***
	 * Carregando dados zoiudo do webservice
	 */
	private void carregarDadosDoWebservice(final String ESTABELECIMENTO, final String DIA_DA_SEMANA, final boolean apenasPrimeiro, boolean ACAO){
		
		
		try {
			
			// The current time "yyyy-MM-dd HH:mm:ss" is sent as the "time" parameter.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date             = new Date();
			System.out.println(dateFormat.format(date));
			String strObterData   = dateFormat.format(date);
			
			
			String fullURL	=	Path.getEnderecoWebservice()+"/wb/get_es_info?es="+ESTABELECIMENTO+"&dia="+DIA_DA_SEMANA+"&hash="+usuario.getHashWebservice()+"&lang="+linguagem+"&acao="+ACAO+"&time="+strObterData;
			
			// Rebuilding through the seven-argument URI constructor percent-encodes illegal
			// characters, such as the space in the timestamp, before the URL is turned back into a
			// string. If either step throws, no request is queued and the spinner stays visible.
			java.net.URL url = new URL(fullURL);
			java.net.URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();
			
			Log.d("...", "url.getPath(): "+url.getPath());
			
			// GET request with an empty JSON body. The listener runs on the main thread, so it can
			// change FEEDS_TOPS and the adapter directly.
			JsonObjectRequest estabelecimentoReq = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(),
				    new Response.Listener<JSONObject>() {
				        @Override
				        public void onResponse(JSONObject response) {
				        	
				        	//quando houver resposta do servidor:
				        	try {
								// A response without "resultado" leaves the list and the spinner
								// unchanged.
								if(response.has("resultado")){
									
									JSONObject JSONresultado = response.getJSONObject("resultado");
									// Every getX call below throws JSONException when its key is
									// missing, which abandons the whole response in the catch at
									// the end. Keys read with getX are therefore required, and
									// those guarded by has are optional.
									JSONArray JSONATRIBUTOS	 = JSONresultado.getJSONArray("atributos");
									
									/** Atualiza no singleton global o ultimo estabelecimento aberto **/
									Global global = Global.getIntance();
									// Records the name and logo of the last opened establishment
									// in the Global singleton before the rest is parsed, so these
									// are kept even if a later key is missing.
									global.setNomeLastEsAberto(JSONresultado.getString("estabelecimento_nome"));
									global.setLogoLastEsAberto(JSONresultado.getString("estabelecimento_logo"));
									
									HASH 						= usuario.getHashWebservice();
									USUARIO_ID 					= JSONresultado.getString("usuario_id");
									LIMITE_CARC 				= JSONresultado.getString("limit_caractere");
									LATITUDE 					= JSONresultado.getString("latitude");
									LONGITUDE 					= JSONresultado.getString("longitude");
									CIDADE 						= JSONresultado.getString("estabelecimento_cidade");
									// The id sent in the request is what gets stored, not an id
									// taken from the response.
									ESTABELECIMENTO_ID 			= ESTABELECIMENTO;
									ESTABELECIMENTO_NOME 		= JSONresultado.getString("estabelecimento_nome");
									
									// Requires at least four entries in "atributos"; with fewer,
									// getJSONObject throws and the response is dropped.
									ATRIBUTO_ID1 				= JSONATRIBUTOS.getJSONObject(0).getString("atributo_id");
									ATRIBUTO_ID2 				= JSONATRIBUTOS.getJSONObject(1).getString("atributo_id");
									ATRIBUTO_ID3 				= JSONATRIBUTOS.getJSONObject(2).getString("atributo_id");
									ATRIBUTO_ID4 				= JSONATRIBUTOS.getJSONObject(3).getString("atributo_id");
									
									ATRIBUTO_NOME1 				= JSONATRIBUTOS.getJSONObject(0).getString("atributo");
									ATRIBUTO_NOME2 				= JSONATRIBUTOS.getJSONObject(1).getString("atributo");
									ATRIBUTO_NOME3 				= JSONATRIBUTOS.getJSONObject(2).getString("atributo");
									ATRIBUTO_NOME4 				= JSONATRIBUTOS.getJSONObject(3).getString("atributo");
									
									GRUPO1 						= JSONATRIBUTOS.getJSONObject(0).getString("grupo");
									GRUPO2 						= JSONATRIBUTOS.getJSONObject(1).getString("grupo");
									GRUPO3 						= JSONATRIBUTOS.getJSONObject(2).getString("grupo");
									GRUPO4 						= JSONATRIBUTOS.getJSONObject(3).getString("grupo");
									
									COR1 						= JSONATRIBUTOS.getJSONObject(0).getString("cor");
									COR2 						= JSONATRIBUTOS.getJSONObject(1).getString("cor");
									COR3 						= JSONATRIBUTOS.getJSONObject(2).getString("cor");
									COR4 						= JSONATRIBUTOS.getJSONObject(3).getString("cor");
									
									NIVEL 						= JSONresultado.getString("nivel");
									
									DIAS_FUNC 					= JSONresultado.getString("dias_func");
									LOGO 						= JSONresultado.getString("estabelecimento_logo");
									ENDERECO 					= JSONresultado.getString("endereco_formatado");
									ENDERECO_SEM_CIDADE			= JSONresultado.getString("endereco_formatado_sem_cidade");
									DADOS_CALC_MEDIA 			= JSONresultado.getString("get_dados_calc_media");
									
									// These key names must match the service exactly, spelling
									// included.
									MEDIA_TAGS_1 				= JSONresultado.getDouble("madia_tags_arr1");
									MEDIA_TAGS_2 				= JSONresultado.getDouble("madia_tags_arr2");
									MEDIA_TAGS_3 				= JSONresultado.getDouble("madia_tags_arr3");
									MEDIA_TAGS_4 				= JSONresultado.getDouble("madia_tags_arr4");
									
									
									// A new header object is built for each response, and the tab
									// is reset to "ultimos".
									info 						= new InfoEstabelecimento();
									isAba						= "ultimos";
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
									
									Log.d("...", "isVerificado: "+JSONresultado.getString("isVerificado"));
									info.setIsVerificado(JSONresultado.getString("isVerificado"));
									info.setCategoriaId(JSONresultado.getString("categoriaId"));
									
									info.setDIA_DA_SEMANA(indexDiaParaJava);
									info.setEndereco_formatado(ENDERECO);
									info.setEnderecoFormatadoSemCidade(ENDERECO_SEM_CIDADE);
									info.setNome_do_genero(JSONresultado.getString("nome_do_genero"));
									info.setMedia_no_dia(JSONresultado.getString("media_no_dia"));
									info.setNota_geral(JSONresultado.getString("nota_geral"));
									// The integer "faixa" is turned into display text by
									// Sistema.showFaixaValor before it is stored.
									info.setFaixa(Sistema.showFaixaValor(JSONresultado.getInt("faixa"), activity));
									info.setEstabelecimento_telefone(JSONresultado.getString("estabelecimento_telefone"));
									info.setQuant_checkpoint_k(JSONresultado.getString("quant_checkpoint_k"));
									info.setQuantCheckpointGeral(JSONresultado.getString("quant_checkpoint"));
									info.setLogo(JSONresultado.getString("estabelecimento_logo"));
									info.setFachada(JSONresultado.getString("background_topo"));
									info.setIndexDiaParaJava(indexDiaParaJava);
									info.setIsFavorito(JSONresultado.getString("is_fav"));
									info.setIsAtivo(JSONresultado.getString("is_ativo"));
									info.setDADOS_CALC_MEDIA(DADOS_CALC_MEDIA);
									info.setMEDIA_TAGS_1(MEDIA_TAGS_1);
									info.setMEDIA_TAGS_2(MEDIA_TAGS_2);
									info.setMEDIA_TAGS_3(MEDIA_TAGS_3);
									info.setMEDIA_TAGS_4(MEDIA_TAGS_4);
									
									// Both tag lists are optional, and the fake list is also
									// skipped when its value is JSON null.
									if(JSONresultado.has("tags_mais_usadas")){
										info.setTagsMaisUsadas(JSONresultado.getJSONArray("tags_mais_usadas"));
									}
									
									if(JSONresultado.has("tags_mais_usadas_fake")){
										
										if(!JSONresultado.isNull("tags_mais_usadas_fake")){
											info.setTagsMaisUsadasFake(JSONresultado.getJSONArray("tags_mais_usadas_fake"));
										}
										
									}
									
									// "destaque_em" and its "nome" are required; star colour and
									// mean are optional.
									JSONObject JSONdestaque = JSONresultado.getJSONObject("destaque_em");
									info.setDestaque(JSONdestaque.getString("nome"));
									
									if(JSONdestaque.has("stars_dia")){
										// Keeps both the colour that Estrela.corEstrela derives
										// from "stars_dia" and the raw value.
										info.setEstrelaDestaque(Estrela.corEstrela(JSONdestaque.getString("stars_dia")));
										info.setCorStarsDia(JSONdestaque.getString("stars_dia"));
									}
									
									if(JSONdestaque.has("ponto_media")){
										Log.d("...", "xxxx mediaponto_media: "+JSONdestaque.getString("ponto_media"));
										info.setPontoMedia(JSONdestaque.getString("ponto_media"));
									}
									
									
									//HORARIOOOOS
									JSONObject JSONhorarios = JSONresultado.getJSONObject("horarios");
									// The empty day string maps to 0; otherwise, for example, "3"
									// reads the array under key "3" in "horarios".
									int dia_nota_checkpoint = DIA_DA_SEMANA.equals("") ? 0 : Integer.valueOf(DIA_DA_SEMANA);
									
									String horario_dia_0 = "";
									String horario_dia_1 = "";
									String horario_dia_2 = "";
									String horario_dia_3 = "";
									
									if(JSONresultado.has("horarios")){
										
										// With day 0, the header's hour setters are never called,
										// and the reference hour fields get the empty strings.
										if(dia_nota_checkpoint!=0){
											
											// Each of the four slots of that day's array is copied
											// only when non-empty, so the array needs at least
											// four entries or a JSONException ends the parse.
											if(JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(1) != null ){
												if(!JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(1).equals("")){
													horario_dia_1 = JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(1);
												}
											}
											
											if(JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(0) != null ){
												if(!JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(0).equals("")){
													horario_dia_0 = JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(0);
												}
											}
											
											if(JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(2) != null ){
												if(!JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(2).equals("")){
													horario_dia_2 = JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(2);
												}
											}
											
											if(JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(3) != null ){
												if(!JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(3).equals("")){
													horario_dia_3 = JSONhorarios.getJSONArray(String.valueOf(dia_nota_checkpoint)).getString(3);
												}
											}
											
											info.setHorario_dia_0(horario_dia_0);
											info.setHorario_dia_1(horario_dia_1);
											info.setHorario_dia_2(horario_dia_2);
											info.setHorario_dia_3(horario_dia_3);
											
										}
										
									}
										
									
										// "aberto" and "promocoes" below are required keys.
										info.setAbertoFechado(JSONresultado.getString("aberto"));
										
										if(JSONresultado.has("referencia")){
											
											JSONArray JSONreferencia = JSONresultado.getJSONArray("referencia");
											// Every entry overwrites the same reference fields,
											// and the hours and phone are copied again on each
											// pass.
											for (int j = 0; j < JSONreferencia.length(); j++) {
												
													JSONObject referencia 		= JSONreferencia.getJSONObject(j);
													
													AVATAR_REFERENCIA 			= referencia.getString("avatar");
													NOME_REFERENCIA 			= referencia.getString("nome");
													ID_REFERENCIA 				= referencia.getString("usuario_id");
													
													HORARIO_DIA_0 				= horario_dia_0;
													HORARIO_DIA_1 				= horario_dia_1;
													HORARIO_DIA_2 				= horario_dia_2;
													HORARIO_DIA_3 				= horario_dia_3;
													
													ABERTO_FECHADO 				= JSONresultado.getString("aberto");
													TELEFONE_REFERENCIA 		= JSONresultado.getString("estabelecimento_telefone");
													
												
											}
										}
										
										JSONObject JSONPROMO	= JSONresultado.getJSONObject("promocoes");
										info.setPromocao(JSONPROMO);
										
										
										// A full load clears the list, puts the header at index 0,
										// and then starts the first page of posts through
										// showFeeds.
										if(!apenasPrimeiro){
									    	
									    	if(info!=null){
									    		FEEDS_TOPS.clear();
									    		mAdapter.notifyDataSetChanged();
										    }
									    	
									    	FEEDS_TOPS.add(info);
									    	
									    	showFeeds(apenasPrimeiro);
									    	
									    }else if(FEEDS_TOPS.size()>0){
									    	
									    	FEEDS_TOPS.remove(0);
									    	FEEDS_TOPS.add(info);
								    		mAdapter.notifyDataSetChanged();
									    }
										
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
				        	
				        }
				    }, new Response.ErrorListener() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
				        	//MENSAGEM ERRO DE NETWORK
							Network.BasicNetworkPerformRequest(error);
				        }
				    }
				);
			// This tag lets the pull-to-refresh handler cancel the request; tops does not cancel
			// it.
			estabelecimentoReq.setTag("carregar_dados_estabelecimento");
			// Timeout and retry settings come from Network.timeOutConexao, shared with the post
			// request.
			estabelecimentoReq.setRetryPolicy(Network.timeOutConexao());
			queue.add(estabelecimentoReq);
			
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Shows feeds
	 */
	private void showFeeds(boolean apenasPrimeiro){
		// Hides the spinner shown by onCreate or refreshScrean once the header is in the list.
		load_icon.setVisibility(View.GONE);
		
		tops("ultimos", apenasPrimeiro);
	    
	}

	
	
	/**
	 * TOPS
	 */
	public void tops(String TIPO, boolean apenasPrimeiro) {
		// loading stays false until the first page answers, so scrolling cannot request a page at
		// the same time.
		isAba = TIPO;
		loading = false;

		// Drops any page still in flight, so its items cannot mix with the new first page. The
		// info request is left running.
		if(queue!=null){
			queue.cancelAll("get_es_tops");
			queue.cancelAll("listar_ultimos_posts");
		}
		
		// On a full load, previous posts and galleries are removed while the header and notices
		// stay.
		if(!apenasPrimeiro){
			removerFeeds(false);
		}
		
		
		trocarAvisoPaginacao();
		
		
		// First page: de "0" also makes listarUltimosPosts reset countFeedsUltimos.
		String de 				= "0";
		String ate 				= "5";
		listarUltimosPosts(de, ate);
		
	}
	
	/**
	 * Drops the pagination placeholder, notifying its row if it was in the list, and appends a
	 * new one at the end.
	 */
	private void trocarAvisoPaginacao(){
		// The index is taken before removal so that only the placeholder's row is notified. On the
		// first call, avisoPaginacao is null, so indexOf gives -1 and nothing is notified.
		int posicaoAviso = FEEDS_TOPS.indexOf(avisoPaginacao);
		FEEDS_TOPS.remove(avisoPaginacao);
		if(mAdapter!=null && posicaoAviso >= 0) mAdapter.notifyItemRemoved(posicaoAviso);
		
		// A new object each time, so the indexOf and lastIndexOf lookups later find only this row.
		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		FEEDS_TOPS.add(avisoPaginacao);
		
		if(mAdapter!=null){
			mAdapter.notifyItemInserted(FEEDS_TOPS.size() - 1);
		}
	}
	
	/**
	 * LISTAR ULTIMO POSTS
	 */
	private void listarUltimosPosts(final String de, final String ate){
		
		// A first-page request restarts the offset count.
		if(de.equals("0")){
			countFeedsUltimos = 0;
		}
		
		try {
			
			// No timestamp is added here. The URL is then rebuilt through URI, like the info
			// request, to encode illegal characters.
			String fullURL	=	Path.getEnderecoWebservice()+"/wb/lista_ultimos_posts?&hash="+usuario.getHashWebservice()+"&es_id="+ESTABELECIMENTO_ID+"&de="+de+"&ate="+ate;
			
			java.net.URL url = new URL(fullURL);
			java.net.URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();
			
			Log.d("...", "url.getPath(): "+url.getPath());
			
			JsonObjectRequest listarUltimosPostsReq = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(),
				    new Response.Listener<JSONObject>() {
				        @Override
				        public void onResponse(JSONObject response) {
				        	
				        	//quando houver resposta do servidor:
				        	try{
				        		if(response.has("resultado")){
				        			
				        			JSONObject resultado 		= response.getJSONObject("resultado");
				        			
				        			// The placeholder's position is found before it is removed so
				        			// that the adapter is told about that one row.
				        			int position = FEEDS_TOPS.lastIndexOf(avisoPaginacao);
				        			FEEDS_TOPS.remove(avisoPaginacao);
				        			mAdapter.notifyItemRemoved(position);
				        			
				        			// A page without "itens" adds no posts. Only the first page
				        			// then adds the "sem_conteudo" notice.
				        			if(resultado.has("itens")){
				        				
					        			JSONArray getItens 				= resultado.getJSONArray("itens");
					        			for (int i = 0; i < getItens.length(); i++) {
					        				
					        				JSONObject itens 			= getItens.getJSONObject(i);
				        					
				        					//ITENS
				        					feed 						= new DadosFeedsEs();
				        					feed.setId(itens.getString("item_id"));
				        					
				        					// The text is taken from "descricao" if non-empty,
				        					// else from "critica" if non-empty, else a single
				        					// space. For example, descricao "" with critica "ok"
				        					// gives "ok", and neither key gives " ".
				        					if(itens.has("descricao")){
				        						
				        						if(itens.getString("descricao").length()>0){
				        							feed.setCritica(itens.getString("descricao"));
				        						}else if(itens.has("critica")){
				        							
					        						if(itens.getString("critica").length()>0){
					        							feed.setCritica(itens.getString("critica"));
					        						}else{
					        							feed.setCritica(" ");
					        						}
					        					}else{
					        						feed.setCritica(" ");
					        					}
				        						
				        					}else if(itens.has("critica")){
				        						
				        						if(itens.getString("critica").length()>0){
				        							feed.setCritica(itens.getString("critica"));
				        						}else{
				        							feed.setCritica(" ");
				        						}
				        						
				        					}else{
				        						feed.setCritica(" ");
				        					}
				        					
				        					// The thumbnail URL is set only when the key exists
				        					// and is non-empty.
				        					if(itens.has("link_thumb")){
				        						
				        						if(!itens.getString("link_thumb").equals("")){
				        							feed.setUrl(itens.getString("link_thumb"));
				        						}
				        						
				        					}
				        					
				        					feed.setIsVotado(itens.getString("is_votado"));
					        				feed.setUsuarioId(itens.getString("usuario_id"));
					        				feed.setLogo(itens.getString("foto_autor"));
				        					feed.setLogoEstabelecimento(itens.getString("logo_estabelecimento"));
				        					feed.setNomeEstabelecimento(itens.getString("nome_estabelecimento"));
				        					feed.setMedalha(itens.getString("medalha_autor"));
				        					feed.setNameAutor(itens.getString("name_autor"));
				        					feed.setAvatarAutor(itens.getString("foto_autor"));
				        					feed.setIdAutor(itens.getString("usuario_id"));
				        					if(itens.has("tipo_checkpoint")){
				        						feed.setCheckpointFoto(itens.getString("tipo_checkpoint"));
				        					}
				        					if(itens.has("status_tempo")){
				        						if(!itens.getString("status_tempo").equals("")){
				        							feed.setDataPosta(itens.getString("status_tempo"));
				        						}
				        					}
				        					feed.setQuantMais(itens.getString("quant_mais"));
				        					feed.setIsVotado(itens.getString("is_votado"));
				        					feed.setTipo(itens.getString("tipo"));
				        					feed.setEstabelecimentoId(itens.getString("estabelecimento_id"));
				        					// "last_act" must be an array; a missing key or other
				        					// type throws and stops the page at this item.
				        					feed.setLastAc(itens.getJSONArray("last_act"));
				        					
				        					if(itens.has("nota")){
				        						feed.setMedia(itens.getString("nota"));
				        					}
				        					if(itens.has("rua_estabelecimento")){
				        						feed.setEndereco(itens.getString("rua_estabelecimento"));
				        					}
				        					
				        					if(itens.has("dia_da_semana")){
				        						feed.setNomeDiaDaSemana(itens.getString("dia_da_semana"));
				        					}
				        					
				        					if(itens.has("attr")){
				        						feed.setAtt(itens.getString("attr"));
				        					}
				        					
				        					if(itens.has("atr_name")){
				        						feed.setAtrName(itens.getString("atr_name"));
				        					}
				        					
				        					
				        					if(itens.has("atr_stars")){
						        						if(!itens.getString("atr_stars").isEmpty()){
						        							feed.setAtrStars(itens.getString("atr_stars"));
						        						}
						        						
				        					}
				        					
				        					if(itens.has("atr_cor")){
				        						feed.setAtrCor(itens.getString("atr_cor"));
				        					}
				        					
				        					if(itens.has("atr_left")){
				        						feed.setAtrLeft(itens.getString("atr_left"));
				        					}
				        					
				        					if(itens.has("atr_right")){
				        						feed.setAtrRight(itens.getJSONArray("atr_right"));
				        					}
				        					
				        					if(itens.has("atr_star")){
				        						feed.setNota(itens.getString("atr_star"));
				        					}
				        					
				        					if(itens.has("grupo")){
				        						
					        						if(itens.getJSONArray("grupo").length()>0){
					        							feed.setGrupo(itens.getJSONArray("grupo"));
					        						}
				        						
				        					}
				        					
				        					if(itens.has("tipo_checkpoint")){
				        						feed.setTipoCheckpoint(itens.getString("tipo_checkpoint"));
				        					}
				        					
				        					if(itens.has("titulo")){
				        						feed.setTitulo(itens.getString("titulo"));
				        					}
				        					
				        					if(itens.has("dia_da_semana_index")){
				        						Log.d("...", "dia da semana: "+itens.getString("dia_da_semana_index"));
				        						feed.setIndexDiaDaSemana(itens.getString("dia_da_semana_index"));
				        					}
				        					
				        					if(itens.has("ck_atts")){
				        						feed.setCkAtts(itens.getJSONArray("ck_atts"));
				        					}
				        					
				        					
				        					// The item is counted before the append check below,
				        					// so the offset advances even if the item is not
				        					// appended.
				        					countFeedsUltimos++;
				        					
				        					
				        					// Posts are appended only while the list has a
				        					// non-null first element, normally the header, and
				        					// only the inserted row is notified.
				        					if(FEEDS_TOPS.size()>0){
						        				if(FEEDS_TOPS.get(0)!=null){
						    		  				FEEDS_TOPS.add(feed);
						    			      		mAdapter.notifyItemInserted(FEEDS_TOPS.lastIndexOf(feed));
						    		  			}
				        						
				        					}
				        					
					        				
					        			}
					        			
				        			}else{
				        				
				        				// Only an empty first page gets the "sem_conteudo" notice.
				        				if(de.equals("0")){
					        				if(FEEDS_TOPS.get(0)!=null){
					        					AvisoAdapter aviso_sem_conteudo = new AvisoAdapter();
					        					aviso_sem_conteudo.setTipoAviso("sem_conteudo");
								  	  			FEEDS_TOPS.add(aviso_sem_conteudo);
								  				
								  				mAdapter.notifyDataSetChanged();
								  				
									  		}
				        					
				        				}
				        				
				        			}
				        			// Re-enables scroll paging once the page is processed, whether
				        			// or not it held items.
				        			loading = true;
				        		}
							} catch (JSONException e) {
								e.printStackTrace();
								removerLoadicon();
							}
				        	
				        }
				    }, new Response.ErrorListener() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
				        	
				        	// On a network error, paging is re-enabled but the placeholder row
				        	// stays at the end of the list.
				        	mAdapter.notifyDataSetChanged();
				        	
				        	loading = true;
				        	
				        	//MENSAGEM ERRO DE NETWORK
							Network.BasicNetworkPerformRequest(error);
				        }
				    }
				);
			// This tag lets tops and the pull-to-refresh handler cancel the request.
			listarUltimosPostsReq.setTag("listar_ultimos_posts");
			listarUltimosPostsReq.setRetryPolicy(Network.timeOutConexao());
			queue.add(listarUltimosPostsReq);
			
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
	
	}
	
	/**
     * Limpar loadicon de aviso paginacao
     */
    private void removerLoadicon(){
    	
    	
    	// The position is taken before removal; it is -1 when the placeholder is not in the list.
    	int position = FEEDS_TOPS.lastIndexOf(avisoPaginacao);
    	FEEDS_TOPS.remove(avisoPaginacao);
    	
    	// Only the placeholder's own row is notified, so the header at index 0 is not rebound.
    	if(position >= 0){
    		mAdapter.notifyItemRemoved(position);//notifca remocao aviso paginacao
    	}
    	
    	// Lets the scroll listener request pages again.
    	loading = true;
    }
    
    /**
     * Remover feed
     */
    public void removerFeed(final String id, final String tipo, int position){
    	
    	// Nothing happens without an adapter, so the server delete is skipped too.
    	if(mAdapter!=null){
    		
    		// A valid row other than the header is removed in place before the server delete. For
    		// example, position 5 in an 8-item list removes only that row. Position 0 or an index
    		// past the end clears the list, deletes on the server and reloads everything.
    		if(position<FEEDS_TOPS.size() && position!=0){
    			FEEDS_TOPS.remove(position);
        		mAdapter.notifyItemRemoved(position);
        		Feeds.excluirItem(id, tipo, usuario.getHashWebservice(), activity);
    		}else{
    			
    			clearFragments();
    			
    			removerFeeds(false);
    			
    			FEEDS_TOPS.clear();
    			mAdapter.notifyDataSetChanged();
				Feeds.excluirItem(id, tipo, usuario.getHashWebservice(), activity);
				
				// Full reload with acao false, so the list is rebuilt from the services after the
				// delete request is sent.
				refreshScrean(false);
    		}
    		
    	}
    	
    }
    
	
    @Override
    public void finish()
    {
        super.finish();
    }
    
    @Override
	 protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
	 {
	     super.onActivityResult(aRequestCode, aResultCode, aData);

	     Log.d("...", "FragmentActivityEstabelecimento onActivityResult requestCode: "+aRequestCode+" resultCode: "+aResultCode+" data: "+aData);
	     
	     // The result codes 652 and 35010 both trigger a full reload; they differ only in the acao
	     // value sent to the info service.
	     if (aResultCode == 652) {
	    	 refreshScrean(false);
	     }else if(aResultCode == 35010){
	    	 refreshScrean(true);
	     }else if(aResultCode==4554){
	    	 
	    	 // For code 4554, aData must not be null. Its extras carry the post position, its new
	    	 // "quantMais" count and its "isVotado" state.
	    	 Bundle bundle = aData.getExtras();
	    	 
	    	 if(bundle!=null){
		    	 
	    		 int position 	= bundle.getInt("position");
				 String mais 		= bundle.getString("quantMais");
				 String isVotado 	= bundle.getString("isVotado");
				 // Only a post row at that position is updated, and the position must still be
				 // inside FEEDS_TOPS.
				 if(FEEDS_TOPS.get(position) instanceof DadosFeedsEs){
	    				DadosFeedsEs ultimos = (DadosFeedsEs) FEEDS_TOPS.get(position);
	    				ultimos.setQuantMais(mais);
    					ultimos.setIsVotado(isVotado);
    					if(mAdapter!=null){
    						mAdapter.notifyDataSetChanged();
    					}
    			 }
				 
			 }
	     	
	     }
	     
	 }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
    }


	 @Override
	public void onResume(){
	 	 super.onResume();
	 	 
	 	 // Reloads only when the user's city id differs from the last one loaded for, then stores
	 	 // the new id. The first resume after onCreate normally takes this branch.
	 	 if(!(CIDADE_ID.equals(usuario.getCidadeId()))){
	 		 
	 		CIDADE_ID = usuario.getCidadeId();
	 		
	 		refreshScrean(false);
	 	 }
	 	 
	 }

	 @Override
	 public void onBackPressed() {
		 // When opened from a notification, Back opens FragmentActivityPaginaDoDia for the current
		 // day with FLAG_ACTIVITY_SINGLE_TOP and closes this screen, instead of the default back
		 // behaviour.
		 if(isAbertoViaPush){
			 
			Intent intent = new Intent(context, FragmentActivityPaginaDoDia.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		Bundle b = new Bundle();
    			b.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
    		intent.putExtras(b);
    		startActivity(intent);
    		finish();
			
		 }else{
			 super.onBackPressed();
		 }
	 }
	 
	 
	 @Override
	 public void onPause(){
		 
		 super.onPause();
		 
		 Log.i("...", "Pausando e limpando a memória!");
		 
		 // System.gc only suggests a collection to the runtime; nothing waits for it.
		 System.gc();
		 
	 }
	 
	 
	 public void showAvisoVip(String msg){
		 
			// A cancelable dialog with fixed title and message strings; its positive button only
			// dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(context.getResources().getString(R.string.text_notice))
			.setMessage(context.getResources().getString(R.string.its_is_not_possible_to_be_benefited))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			       			public void onClick(DialogInterface dialog, int which) {
			       				dialog.dismiss();
			       			}
			    		});
			
			builder.setCancelable(true);
	
			builder.show();
		 
	}
	 
	 public void showAvisoTornarVip(){
			
		 // Shows the "become VIP" banner found in onCreate.
		 aviso_tornar_vip.setVisibility(View.VISIBLE);
	
	}
	
	 private void abriAtualizarPagar(){
	 }
	 
	 private void abrirPagar(){
	 }
	 
	 private void automatizacaoAberturaTela(String tela){
	 }
	 
	 private void clearFragments(){
	 }
	 
	 
}
