/*
 * Shows a user's profile as one RecyclerView whose backing list DADOS_ADAPTER mixes a loading
 * placeholder, the user's header (InfoUsuario), accepted promotions and feed posts. Data arrives
 * through a chain of Volley requests on the shared queue from Global: the last visited category
 * comes first, then the user's info, whose reply starts the accepted promotions (only on the
 * owner's own profile) and page 0 of the posts for that category. Pull-to-refresh, a city change
 * seen in onResume, a finished Facebook sync and most results returned from child screens restart
 * the chain from an empty list through startLoadWebservice. The static filtrarPor and
 * atualCategoriaId hold the current selection. Each request built here carries a tag, so a newer
 * request of the same kind can cancel an older one still in flight. The screen also shows a
 * Facebook sync notice, and its login results reach their callbacks only because onActivityResult
 * forwards them to callbackManager.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.CategoriaEsteira;
import br.com.MelveRen.Beans.FeedPromocao;
import br.com.MelveRen.Beans.FeedsPaginaEu;
import br.com.MelveRen.Beans.InfoUsuario;
import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.Beans.Referencia;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.EuAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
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
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityEu extends CicloDeVidaActivity {

	/**
	 * Both point at this instance once onCreate runs; the anonymous listeners and Volley callbacks
	 * use them instead of a qualified this.
	 */
	private Context context = null;
	private Activity activity = null;

	private int diaDaSemana = 0;
	private Usuario usuario = null;
	private Global aplicacao = null;

	/**
	 * True when the profile shown belongs to the logged-in user. It picks the filter in onCreate,
	 * is passed to EuAdapter, and gates setCategoriaVisita.
	 */
	private boolean isDonoPerfil = false;

	/**
	 * Id of the profile shown, read from the "usuarioId" intent extra in onCreate and reused by
	 * every reload.
	 */
	private String USUARIO_ID = "0";

	/**
	 * List shared with EuAdapter, so an index here is an adapter position. Each insert or removal
	 * is paired with a notify call, or the adapter and list drift apart.
	 */
	public ArrayList<Object> DADOS_ADAPTER = null;

	private SwipeRefreshLayout mPullToRefreshView = null;
	private RecyclerView my_recycler_view = null;
	private RecyclerView.LayoutManager mLayoutManager = null;
	private RequestQueue queue = null;
	/**
	 * Current loading placeholder row. Reloads replace it with a new instance, and it is removed
	 * by identity once data arrives.
	 */
	private AvisoAdapter avisoPaginacao = null;

	public EuAdapter mAdapter = null;

	/**
	 * Header built from the get_user_info reply. carregarFeeds calls a setter on it, so a category
	 * change before that reply lands has no header to update.
	 */
	private InfoUsuario user = null;
	/**
	 * Posts appended since the last clear. getUserPosts adds one per post, and
	 * limparFeedsDaCategoria sets it back to zero.
	 */
	private int countFeedsUltimos = 0;
	private boolean loading = true;

	/**
	 * Cleared and refilled on each user-info reply. The same list object is handed to the header,
	 * so the header sees the refill.
	 */
	private ArrayList<CategoriaEsteira> CATEGORIAS_ESTEIRA = new ArrayList<CategoriaEsteira>();

	/**
	 * Static, so the value outlives this screen. A visitor forces "eu", and the owner's screen
	 * resets it to "todos".
	 */
	public static String filtrarPor = "todos";
	
	int visibleItemCount;
	int pastVisiblesItems;
	int totalItemCount;

	/**
	 * Static id of the category whose posts are shown. It is written by carregarDados and
	 * carregarFeeds.
	 */
	public static String atualCategoriaId = "0";
	
	/**
	 * Receives Facebook login results that onActivityResult forwards. loginFacebook swaps in a new
	 * instance before it registers its callback.
	 */
	private CallbackManager callbackManager = null;
	private AccessTokenTracker accessTokenTracker = null;

	/**
	 * Millisecond timestamps of the first and the latest canChildScrollUp call in the current
	 * pull. pressionado counts those calls and is reset to 0 on each ACTION_DOWN and after each
	 * refresh.
	 */
	long inicioSwipe = 0;
	long fimSwipe = 0;
	int pressionado = 0;

	/**
	 * Last city id seen in onResume. It starts at "0", so the first onResume runs the full load
	 * unless the stored city id is also "0". onCreate itself never calls the webservice.
	 */
	private String CIDADE_ID = "0";
	private CategoriaEsteira catEsteira = null;
	/**
	 * Counts promotion rows added by getPromocoesAceitas.
	 */
	private int countFeed = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_fragment_activity_pagina_eu);
		context = this;
		activity = this;

		usuario = new Usuario(this);
		diaDaSemana = CompatibilidadeDia.getIndexDia();

		// The footer fragment is looked up by tag and may not be attached yet, hence the null
		// check before marking this page.
		FragmentRodape fragRodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");

		if(fragRodape != null) {
			fragRodape.selecionarPagina("paginaEu");
		}

		// Precondition: the starting Intent must carry extras. getExtras() returning null would
		// throw here, before any view is set up.
		USUARIO_ID = getIntent().getExtras().getString("usuarioId");

		aplicacao = Global.getIntance();
		queue = Global.getIntance().getRequestQueue();
		usuario = new Usuario(activity);

		my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
		mLayoutManager = new LinearLayoutManager(activity);
		
		// commitAllowingStateLoss lets the header fragment be placed even if the activity state
		// was already saved, at the cost of the transaction being lost on restore.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout,
		FragmentTopo.newInstance(this, 0, "paginaEu", USUARIO_ID, usuario.getIdUserLogado())).commitAllowingStateLoss();

		my_recycler_view.setHasFixedSize(true);
		my_recycler_view.setLayoutManager(mLayoutManager);
		
		// definindo o SwipeRefresLayout
		mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
		// Spinner colors follow the current day index, and the distance a pull must cover comes
		// from Tela.
		mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
		mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(0));
		mPullToRefreshView.setDistanceToTriggerSync(Tela.getAlturaSwipe());

		// A refresh reloads only when the pull lasted more than 560 ms. Example: the first check
		// at 1000 ms and the last at 1700 ms give 700, so the list reloads. A pull with only one
		// check leaves fimSwipe from an older gesture, below the new start, so the difference is
		// negative and nothing reloads. The 200 ms delay runs this after the refresh is reported.
		mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(fimSwipe - inicioSwipe > 560) {
							startLoadWebservice();
						}

						// Reset so the next pull's first scroll check records a fresh start time.
						inicioSwipe = 0;
						pressionado = 0;

						// The spinner is hidden here, not by the requests, so it disappears after
						// about 200 ms whether or not a reload began.
						mPullToRefreshView.setRefreshing(false);
					}
				}, 200);

			}
		});

		// Returning false always means the list never counts as scrolled, so a pull can start from
		// any position. The callback is used mainly to timestamp the pull: the first call after a
		// reset stores the start, and each later call moves the end.
		mPullToRefreshView.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {

				if(pressionado == 0) {
					// pegar o tempo inicial do scroll
					inicioSwipe = Calendar.getInstance().getTime().getTime();
				} else {
					fimSwipe = Calendar.getInstance().getTime().getTime();
				}

				pressionado++;

				return false;
			}
		});

		// Each new touch starts a new gesture, so the next pull records a fresh start time.
		my_recycler_view.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				if(e.getActionMasked() == MotionEvent.ACTION_DOWN) {
					pressionado = 0;
				}
				return false;
			}
		});

		// Inicializar o Facebook
		callbackManager = CallbackManager.Factory.create();

		// The sync notice is checked before the list is built, so it can appear over the empty
		// screen.
		checkIfNecessarySincronizeFacebook();

		// With a null id no list or adapter is created. Later calls that use mAdapter, such as
		// startLoadWebservice from onResume, then have nothing to act on.
		if(USUARIO_ID != null) {
			DADOS_ADAPTER = new ArrayList<Object>();

			if(usuario.getIdUserLogado().equals(USUARIO_ID)) {
				isDonoPerfil = true;
				this.filtrarPor = "todos";
			} else {
				isDonoPerfil = false;
				this.filtrarPor = "eu";
			}

			// Only the placeholder row is shown here. Real data arrives once onResume or a refresh
			// calls startLoadWebservice.
			carregarDadosIniciaisDoAdapter();

		}
		
		atualizarTelasNaStake();
	}

	/**
	 * Shows the Facebook sync notice at most twice. The first time it stores the current moment.
	 * Later it shows again only when the stored day is before today, and then it marks the account
	 * as synced so the notice stops.
	 */
	private void checkIfNecessarySincronizeFacebook() {
		if(!usuario.isSincronizadoFacebook()) {
			Log.i("...", "vronizacao(): " + usuario.getAvisoSincronizacao());

			// The stored text was written by Date.toString() in the else branch below. It is
			// parsed back with an English-locale pattern in the same layout. A parse failure is
			// caught, and then no notice is shown.
			if(!usuario.getAvisoSincronizacao().isEmpty()) {
				try {
					String dataHora = usuario.getAvisoSincronizacao();
					SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.ENGLISH);
					Date dataAviso = format.parse(dataHora);

					Calendar cAviso = Calendar.getInstance();
					cAviso.setTime(dataAviso);

					Date dataAtual = new Date();
					Calendar cAtual= Calendar.getInstance();
					cAtual.setTime(dataAtual);

					//Obtendo os dados do aviso:
					int diaDoAviso = cAviso.get(Calendar.DAY_OF_MONTH);
					int mesDoAviso = cAviso.get(Calendar.MONTH);
					int anoDoAviso = cAviso.get(Calendar.YEAR);

					//usando apenas o dia, o mes e o ano da data do aviso, e zerando os dados de data:
					Date dataAviso2 = new Date();
					Calendar c1 = Calendar.getInstance();
					c1.setTime(dataAviso2);
					c1.set(anoDoAviso,mesDoAviso,diaDoAviso,0,0,0);

					//Obtendo os dados da data atual:
					int diaAtual = cAtual.get(Calendar.DAY_OF_MONTH);
					int mesAtual = cAtual.get(Calendar.MONTH);
					int anoAtual = cAtual.get(Calendar.YEAR);

					//usando apenas o dia, o mes e o ano da data atual, e zerando os dados de data(horas, minutos e etc.):
					Date dataAtual2 = new Date();
					Calendar c2 = Calendar.getInstance();
					c2.setTime(dataAtual2);
					c2.set(anoAtual,mesAtual,diaAtual,0,0,0);

					Log.i("...", "DATA AVISO 1: " + c1.get(Calendar.DAY_OF_MONTH) + " - " + c1.get(Calendar.MONTH) + " - " + c1.get(Calendar.YEAR) + " " + c1.get(Calendar.HOUR) + " : " + c1.get(Calendar.MINUTE) + " : " + c1.get(Calendar.SECOND));
					Log.i("...", "DATA AVISO 2: " + c2.get(Calendar.DAY_OF_MONTH) + " - " + c2.get(Calendar.MONTH) + " - " + c2.get(Calendar.YEAR) + " " + c2.get(Calendar.HOUR) + " : " + c2.get(Calendar.MINUTE) + " : " + c2.get(Calendar.SECOND));

					/*
					-1 == anterior;
					0 == igual
					1 == siguiente
					 */
					Log.i("...", "DATA c1.compareTo(c2): " + c1.compareTo(c2));
					// Only a stored day strictly before today counts. The same day shows nothing.
					if(c1.compareTo(c2) < 0) {
						Log.i("...", "SEGUNDO AVISO");
						Log.d("...", "showMessageSincronizacao() 1");
						showMessageSincronizacao();
						// Marking the account synced and saving preferences is what stops the
						// notice on every later visit.
						usuario.setIsSincronizadoFacebook(true);
						usuario.setSharedPreferences();
					}


				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				// First visit with no stored moment: save now as text, then show the notice right
				// away.
				Date data = new Date();
				usuario.setAvisoSincronizacao(data.toString());
				Log.i("...", "PRIMEIRO AVISO");
				Log.d("...", "showMessageSincronizacao() 2");
				showMessageSincronizacao();
			}

		} else {
			Log.i("...", "CONTA SINCRONIZADA COM O FACEBOOK!");
		}

	}


	/**
	 * Kept in a field so the close button's listener can reach the dialog created in
	 * showMessageSincronizacao.
	 */
	private AlertDialog dialog = null;
	private void showMessageSincronizacao() {
		// The dialog is created from the builder and then given the inflated view, so the
		// builder's own content setters are not used.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Transparent);
		dialog = builder.create();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.aviso_sincronizacao,null);

		LinearLayout ok = (LinearLayout) view.findViewById(R.id.botao_ok);

		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.show();

		LinearLayout btn_fundo = (LinearLayout) view.findViewById(R.id.btn_fundo);

		LinearLayout sincronizar_com_o_face = (LinearLayout) view.findViewById(R.id.sincronizar_com_o_face);
		// The sync button starts the Facebook login flow, whose result comes back through
		// onActivityResult.
		sincronizar_com_o_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sincronizarComFacebook();
				view.callOnClick();
			}
		});

		ImageView fechar = (ImageView) view.findViewById(R.id.fechar);
		fechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("...", "Fechar o dialog");
				dialog.dismiss();
				dialog.dismiss();
				dialog.dismiss();
				dialog.cancel();
				dialog.cancel();
				dialog.cancel();
			}
		});

		// Layout params are applied after show(). Width comes from a dimen resource, height wraps
		// the content, and the view is centered in its frame.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.trezentos_dp), ViewGroup.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.CENTER;

		view.setLayoutParams(params);
	}

	/**
	 * Asks the Facebook SDK for read permissions and registers the callback afterwards. That still
	 * works because the result arrives later through onActivityResult and callbackManager. On
	 * success the access token and the stored hash go to the server. Cancel and error do nothing.
	 */
	private void sincronizarComFacebook() {
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email",
				"user_birthday", "user_friends", "user_gender", "user_photos"));

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						String accessTokenFace = loginResult.getAccessToken().getToken();
						String hash = usuario.getHashWebservice();
						sincronizarContaComFacebook(hash, accessTokenFace);

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException e) {

					}
				});
	}

	/**
	 * Removes the old placeholder (a no-op if it is null or absent), appends a fresh one, and
	 * builds a new EuAdapter over the same list. The new adapter replaces any earlier one on the
	 * RecyclerView.
	 */
	private void carregarDadosIniciaisDoAdapter() {
		DADOS_ADAPTER.remove(avisoPaginacao);
		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		DADOS_ADAPTER.add(avisoPaginacao);
		mAdapter = new EuAdapter(activity,
				DADOS_ADAPTER, this, isDonoPerfil);
		my_recycler_view.setAdapter(mAdapter);
	}

	/**
	 * First step of the load chain: ask the server for the profile's last visited category, then
	 * continue in carregarDados. A reply without "resultado", or with a malformed one, ends the
	 * chain silently. A null id does nothing.
	 */
	private void carregarDadosDoWebservice(final String usuarioId) {
		Log.d("...", "carregarDadosDoWebservice()");
		if(usuarioId != null) {
			try {
				String simpleUrl = Path.getEnderecoWebservice() + "/wb/getUltimaCategoriaVisitada?usuario_id="
						+ usuarioId + "&hash=" + usuario.getHashWebservice();

				URL url = new URL(simpleUrl);
				// The multi-argument URI constructor percent-encodes characters that are illegal
				// in a path or query, so a space in a value becomes %20 before Volley sees the
				// URL.
				URL urlNormalizada = new URI(url.getProtocol(), url.getUserInfo(),
						url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

				Log.d("...", "EU  - url.toString(): " + urlNormalizada.getPath());
				JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
						urlNormalizada.toString(), new JSONObject(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								try {
									if(response.has("resultado")) {
										JSONObject objResult = response.getJSONObject("resultado");
										String lastCategoria = objResult.getString("last_categoria");
										carregarDados(lastCategoria);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Network.BasicNetworkPerformRequest(error);

					}
				});

				req.setTag("getUltimaCategoriaVisitada");
				req.setRetryPolicy(Network.timeOutConexao());
				queue.add(req);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty category falls back to "6". The choice is stored both in the static field and in
	 * Global before the user info is requested for it.
	 */
	private void carregarDados(String lastCategoria) {
		Log.d("...", "carregarDados()");
		if(lastCategoria.isEmpty()) {
			lastCategoria = "6";
		}

		atualCategoriaId = lastCategoria;
		aplicacao.setCategoriaAtualEu(atualCategoriaId);

		getDadosDoUsuario(USUARIO_ID, atualCategoriaId);
	}

	private void getDadosDoUsuario(final String usuarioId, final String categoriaId) {
		Log.d("...", "getDadosDoUsuario()");
		if(queue != null) {
			queue.cancelAll("get_user_info");
		}

		try {

			String simpleUrl = Path.getEnderecoWebservice() + "/wb/get_user_info?profile=1&usuario_id="
					+ usuarioId + "&filtro=todos&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

			URL url = new URL(simpleUrl);
			URL urlNormalizada = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

			Log.d("...", "EU  - url.toString(): " + urlNormalizada.getPath());
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
					urlNormalizada.toString(), new JSONObject(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.d("...", "response: " + response);
							try {
								// Only a reply with "nome" builds a header. Any other reply skips
								// straight to showing the list and fetching promotions and posts.
								if(response.has("nome")) {
									user = new InfoUsuario();
									user.setUsuarioId(usuarioId);

									// The avatar is set only when non-empty, so an empty string
									// never replaces what InfoUsuario holds by default.
									if(!response.getString("avatar").isEmpty()) {
										user.setAvatar(response.getString("avatar"));
									}

									user.setCidade(response.getString("cidade"));
									user.setCidadeId(response.getString("cidade_id"));
									user.setNascShow(response.getString("nasc_show"));
									user.setIsVip(response.getString("is_vip"));
									user.setValidadeVip(response.getString("validade"));
									user.setCodigoVip(response.getString("codigo_vip"));

									// An age of "0" is shown as blank, and nasc_show is forced to
									// "0".
									if(!response.getString("idade").equals("0")) {
										user.setIdade(response.getString("idade"));
									} else {
										user.setIdade("");
										user.setNascShow("0");
									}

									user.setNome(response.getString("nome"));

									user.setLastCategoria(categoriaId);
									user.setCategoriaAtual(categoriaId);

									ArrayList<Recomendacoes> recomendacoesLista = new ArrayList<Recomendacoes>();
									if(response.has("categorias")) {
										// Cleared first so a reload does not duplicate categories
										// from the earlier reply.
										CATEGORIAS_ESTEIRA.clear();
										JSONArray categorias = response.getJSONArray("categorias");
										for (int i = 0;i < categorias.length();i++) {
											JSONObject indice = categorias.getJSONObject(i);
											JSONArray emblemas = response.getJSONArray("categorias").getJSONObject(i).getJSONArray("emblemas");
											ArrayList<Referencia> referenciaLista = new ArrayList<Referencia>();
											JSONArray referencias = response.getJSONArray("categorias").getJSONObject(i).getJSONArray("referencias");

											// Every reference must have avatar, nome_usuario,
											// datahora, qt_posts, medalha.logo and
											// credibilidade_user. A missing key throws and is
											// caught at the end of the listener, which also skips
											// adding the header and the follow-up requests.
											for(int j = 0;j < referencias.length();j++) {
												Referencia r = new Referencia();
												r.setAvatar(referencias.getJSONObject(j).getString("avatar"));
												r.setNomeUsuario(referencias.getJSONObject(j).getString("nome_usuario"));
												r.setDatahora(referencias.getJSONObject(j).getString("datahora"));
												r.setQtPosts(referencias.getJSONObject(j).getString("qt_posts"));
												r.setMedalha(referencias.getJSONObject(j).getJSONObject("medalha").getString("logo"));
												r.setCredibilidadeUser(referencias.getJSONObject(j).getString("credibilidade_user"));
												referenciaLista.add(r);
											}

											catEsteira = new CategoriaEsteira();
											// isFacebook is read from the top level of the reply
											// and copied into every category.
											catEsteira.setIsSincronizadoFacebook(response.getString("isFacebook"));
											catEsteira.setUsuarioId(usuarioId);
											catEsteira.setCategoriaId(indice.getString("categoria_id"));
											catEsteira.setImgCategoria(indice.getString("img_categoria"));
											catEsteira.setNomeCategoria(indice.getString("nome_categoria"));

											if(indice.has("nome_img_categoria")) {
												if(!indice.getString("nome_img_categoria").isEmpty())
												catEsteira.setNomeImgCategoria(indice.getString("nome_img_categoria"));
											}

											if(indice.has("img_categoria_sem_url")) {
												if(!indice.getString("img_categoria_sem_url").isEmpty())
												catEsteira.setImgCategoriaSemUrl(indice.getString("img_categoria_sem_url"));
											}

											Log.w("...", "EU  - next_punicao: " + indice.getString("next_punicao"));
											catEsteira.setNextPunicao(indice.getString("next_punicao"));
											catEsteira.setMedalha(indice.getJSONObject("medalha").getString("logo"));
											catEsteira.setNomeMedalha(indice.getJSONObject("medalha").getString("nome"));
											catEsteira.setPontos(indice.getJSONObject("medalha").getString("pontos"));
											catEsteira.setComeco(indice.getJSONObject("medalha").getString("comeco"));
											catEsteira.setLimite(indice.getJSONObject("medalha").getString("limite"));
											catEsteira.setNivel(indice.getJSONObject("medalha").getString("nivel"));
											catEsteira.setReferencia(referenciaLista);
											CATEGORIAS_ESTEIRA.add(catEsteira);


											// Colocando recomendações a lista!
											Recomendacoes r = null;
											JSONArray recomendacoes = response.getJSONArray("categorias").getJSONObject(i).getJSONArray("recomendacoes");
											for(int k = 0;k < recomendacoes.length();k++) {
												JSONObject recomendacao = recomendacoes.getJSONObject(k);

												// Recommendations whose estabelecimento_id is JSON
												// null are skipped. Those from all categories go
												// into one list, each tagged with its category id.
												if(!recomendacao.isNull("estabelecimento_id")) {
													r = new Recomendacoes();
													r.setCategoriaId(categorias.getJSONObject(i).getString("categoria_id"));
													r.setEstabelecimentoId(recomendacao.getString("estabelecimento_id"));
													r.setEstabelecimentoNome(recomendacao.getString("estabelecimento_nome"));
													r.setFachada(recomendacao.getString("fachada"));
													r.setFachadaTipo(recomendacao.getString("fachada_tipo"));
													r.setLogo(recomendacao.getString("logo"));
													r.setMedia(recomendacao.getString("media"));
													r.setUsuarioNome(recomendacao.getString("usuario_nome"));
													r.setEndereco(recomendacao.getString("estabelecimento_endereco"));
													r.setDias(recomendacao.getString("dias"));
													recomendacoesLista.add(r);
												}

											}
										}

										user.setCategoriasEsteira(CATEGORIAS_ESTEIRA);

										// Left unset when no recommendation survived the filter.
										if(recomendacoesLista.size() > 0) {
											user.setRecomendacoes(recomendacoesLista);
										}
									}

									// The header is appended after whatever the list holds,
									// normally only the placeholder, which showAdapter then
									// removes.
									DADOS_ADAPTER.add(user);
								}
								// Order matters: drop the placeholder, drop old posts, then
								// request promotions (owner only) and page 0 of posts. Those two
								// replies arrive independently, so promotions may land before or
								// after the posts.
								showAdapter();
								limparFeedsDaCategoria();

								if(usuarioId.equals(usuario.getIdUserLogado())) {
									getPromocoesAceitas(categoriaId, usuarioId);
								}
								getUserPosts(categoriaId, filtrarPor, 0, usuarioId);

								DADOS_ADAPTER.remove(avisoPaginacao);
								mAdapter.notifyItemRangeChanged(0, DADOS_ADAPTER.size());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Network.BasicNetworkPerformRequest(error);

				}
			});

			req.setTag("get_user_info");
			req.setRetryPolicy(Network.timeOutConexao());
			queue.add(req);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public void showAdapter() {
		if (mAdapter == null) {
			carregarDadosIniciaisDoAdapter();
		} else {
			DADOS_ADAPTER.remove(avisoPaginacao);
			mAdapter.notifyItemRangeChanged(0, DADOS_ADAPTER.size());
		}
	}

	/**
	 * Removes every post row and leaves the header, promotions and placeholder. indice advances
	 * only past kept rows, so each notification uses the position the row has at that moment.
	 * Example: [header, postA, postB, promo] notifies removal at 1 twice, and promo ends at 1.
	 * mAdapter must be set if any post is present.
	 */
	public void limparFeedsDaCategoria() {
		countFeedsUltimos = 0;
		int indice = 0;
		Iterator<Object> i = DADOS_ADAPTER.iterator();
		while(i.hasNext()) {
			Object next = i.next();
			if(next instanceof FeedsPaginaEu) {
				i.remove();
				mAdapter.notifyItemRemoved(indice);
			} else {
				indice++;
			}
		}
	}

	/**
	 * Drops every loading placeholder in the list, then appends the current one.
	 */
	private void showLoadIcon() {
		int contador = 0;
		Iterator<Object> i = DADOS_ADAPTER.iterator();
		while(i.hasNext()) {
			Object next = i.next();
			if(next instanceof AvisoAdapter) {
				i.remove();
				mAdapter.notifyItemRemoved(contador);
			}
			contador++;
		}

		// The placeholder is appended only once an adapter exists to be told about the insert.
		if(mAdapter != null) {
			DADOS_ADAPTER.add(avisoPaginacao);
			mAdapter.notifyItemInserted(DADOS_ADAPTER.size() - 1);
		}
	}

	/**
	 * Switches category or filter. Old posts are cleared and the pending posts request is
	 * cancelled before the new one starts, so a late reply for the old category cannot append its
	 * rows. Needs the header (user) to exist already.
	 */
	public void carregarFeeds(String categoria, String filtro) {
		Log.d("...", "carregarFeeds()");
		limparFeedsDaCategoria();
		filtrarPor = filtro;
		atualCategoriaId = categoria;
		queue.cancelAll("get_user_posts");
		showLoadIcon();
		user.setCategoriaAtual(categoria);
		getUserPosts(categoria, filtrarPor, 0, USUARIO_ID);
		setCategoriaVisita(categoria);
	}

	/**
	 * Records the visited category on the server only for the owner. The reply is ignored and
	 * errors are only printed, so the screen never waits on it.
	 */
	private void setCategoriaVisita(String categoria) {
		Log.d("...", "xxxx 1: " + categoria);
		if(isDonoPerfil) {
			try {
				String simpleUrl = Path.getEnderecoWebservice() + "/wb/set_categoria_visita?cat="
						+ categoria + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

				URL url = new URL(simpleUrl);
				URL urlNormalizada = new URI(url.getProtocol(), url.getUserInfo(),
						url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

				Log.d("...", "EU  - url.toString(): " + urlNormalizada.getPath());
				JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
						urlNormalizada.toString(), new JSONObject(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();

					}
				});

				req.setTag("set_categoria_visita2");
				req.setRetryPolicy(Network.timeOutConexao());
				queue.add(req);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	private void getPromocoesAceitas(String categoriaId, String usuarioId) {

		try {

			// The request carries the device's local time as "yyyy-MM-dd HH:mm:ss". The space in
			// it is encoded to %20 by the URI normalization below.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			System.out.println(dateFormat.format(date));

			String dataAtual = dateFormat.format(date);
			String simpleUrl = Path.getEnderecoWebservice() + "/wb/promocoes_aceitas?cat=" + categoriaId + "&idvisit=" + usuarioId + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice() + "&time=" + dataAtual;

			URL url = new URL(simpleUrl);
			URL urlNormalizada = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

			Log.d("...", "url.toString() url.toString() url.toString(): " + urlNormalizada.getPath());
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
					urlNormalizada.toString(), new JSONObject(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							Log.d("...", "response respo aceitas: " + response);
							if(response != null) {
								try {
									if(response.has("feed")) {
										JSONArray feed = response.getJSONArray("feed");

										for(int i = 0;i < feed.length();i++) {
											JSONObject indice = feed.getJSONObject(i);
											Log.d("...", "xxxxxxxxxxxxxxxxxxxxxxx aaaaaaa");
											// Entries without id_estabelecimento are skipped. Each
											// kept one needs all the keys read below, and a
											// missing key throws and stops the loop. Rows added
											// before that stay in the list, but the notify after
											// the loop is skipped.
											if(indice.has("id_estabelecimento")) {
												FeedPromocao p = new FeedPromocao();

												p.setPromocaoId(indice.getString("id_promocao"));
												p.setEstabelecimentoId(indice.getString("id_estabelecimento"));
												p.setEstabelecimentoNome(indice.getString("estabelecimento_nome"));
												p.setEsLogo(indice.getString("es_logo"));
												// faixa is read as an int and turned into display
												// text by Sistema.
												p.setFaixa(Sistema.showFaixaValor(indice.getInt("faixa"), activity));
												p.setAberto(indice.getString("aberto"));
												p.setQtCheckpoints(indice.getString("qt_checkpoints"));
												p.setKm(indice.getString("km"));
												p.setReservar("");
												p.setImg1(indice.getString("img1"));
												p.setTitulo(indice.getString("titulo"));
												p.setGenero(indice.getString("genero"));
												p.setEndereco(indice.getString("endereco"));
												p.setMedia_no_dia(indice.getString("media_no_dia"));
												p.setPontoMedia(indice.getString("ponto_media"));
												p.setDiaDaSemana(indice.getString("dia_da_semana"));
												p.setComeco(indice.getString("hora_inicio"));
												p.setTermino(indice.getString("hora_fim"));
												p.setDiaInteiro(indice.getString("dia_inteiro"));
												p.setDesconto(indice.getString("desconto"));

												// destaque em:
												JSONObject destaqueEm = indice.getJSONObject("destaque_em");

												// A ponto_media inside destaque_em overrides the one
												// set from the top level just above.
												if(destaqueEm.has("ponto_media")) {
													p.setPontoMedia(destaqueEm.getString("ponto_media"));
												}

												// Horário:
												String hora_dia_1 = "";
												String hora_dia_0 = "";
												String hora_dia_2 = "";
												String hora_dia_3 = "";
												// horario must have at least four entries, or
												// getString throws. Empty entries keep the ""
												// default.
												JSONArray horario = indice.getJSONArray("horario");
												if(horario.getString(1) != null && !horario.getString(1).equals("")) {
													hora_dia_1 = horario.getString(1);
												}

												if(horario.getString(0) != null && !horario.getString(0).equals("")) {
													hora_dia_0 = horario.getString(0);
												}

												if(horario.getString(2) != null && !horario.getString(2).equals("")) {
													hora_dia_2 = horario.getString(2);
												}

												if(horario.getString(3) != null && !horario.getString(3).equals("")) {
													hora_dia_3 = horario.getString(3);
												}

												p.setHorario_dia_0(hora_dia_0);
												p.setHorario_dia_1(hora_dia_1);
												p.setHorario_dia_2(hora_dia_2);
												p.setHorario_dia_3(hora_dia_3);

												Log.d("...", "xxxxxxxxx lat: " + indice.optString("lat"));
												Log.d("...", "xxxxxxxxx lng: " + indice.optString("lng"));
												// Coordinates are set only when present and
												// non-empty.
												if(indice.has("lat")) {
													if(!indice.getString("lat").isEmpty()) {
														p.setLat(indice.getString("lat"));
													}
												}

												if(indice.has("lng")) {
													if(!indice.getString("lng").isEmpty()) {
														p.setLng(indice.getString("lng"));
													}
												}

												p.setRepetir(indice.getString("repetir"));
												p.setProximaData(indice.getString("proxima_promo"));

												// Promotions are appended at the end of the list,
												// after the header and any posts already there, and
												// the whole list is redrawn once the loop ends.
												DADOS_ADAPTER.add(p);

												countFeed++;

											}


										}
										mAdapter.notifyDataSetChanged();
									}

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

			req.setTag("aceitar_promocao");
			req.setRetryPolicy(Network.timeOutConexao());
			queue.add(req);


		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one page of posts. pagina is sent as the offset, and any earlier posts request still
	 * in flight is cancelled first.
	 */
	public void getUserPosts(final String categoria, final String filtro, int pagina, String usuarioId) {
		if(queue != null) {
			queue.cancelAll("get_user_posts");
		}
		try {
			String simpleUrl = Path.getEnderecoWebservice() + "/wb/get_user_posts?categoria=" + categoria + "&filtro=" +
					filtro + "&offset=" + pagina + "&usuario_id=" + usuarioId + "&hash=" + usuario.getHashWebservice();

			URL url = new URL(simpleUrl);
			URL urlNormalizada = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

			Log.d("...", "EU  - url.toString(): " + urlNormalizada.getPath());
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
					urlNormalizada.toString(), new JSONObject(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(final JSONObject response) {

							try {
								if(response.has("resultado")) {
									// The placeholder is removed only when the reply has
									// "resultado". Without it the branch below clears the posts
									// and the placeholder stays.
									hideLoadIcon();
									JSONArray resultado = response.getJSONArray("resultado");

									for(int i = 0;i < resultado.length();i++) {
										JSONObject indice = resultado.getJSONObject(i);

										FeedsPaginaEu f = new FeedsPaginaEu();
										f.setFiltro(filtro);
										f.setTipo(indice.getString("tipo"));
										f.setCategoriaID(categoria);

										// A checkpoint's id comes from item_id. Other types read
										// "<tipo>_id", so a type "foto" reads "foto_id".
										if(indice.getString("tipo").equals("checkpoint")) {
											f.setItemId(indice.getString("item_id"));
										} else {
											f.setItemId(indice.getString(indice.getString("tipo") + "_id"));
										}

										// The text "null", which is what a JSON null reads as, is
										// treated like an empty review.
										if(indice.getString("critica").length() > 0
												&& !indice.getString("critica").equals("null")) {
											f.setCritica(indice.getString("critica"));
										} else {
											f.setCritica("");
										}

										f.setEstabelecimentoId(indice.getString("estabelecimento_id"));
										f.setEstabelecimentoNome(indice.getString("estabelecimento_nome"));

										if(indice.has("estabelecimento_rua")
												&& indice.getString("estabelecimento_rua").length() > 0) {
											f.setEstabelecimentoRua(indice.getString("estabelecimento_rua"));
										} else {
											f.setEstabelecimentoRua("");
										}

										// Optional fields are copied only when the key is present
										// and non-empty, so the FeedsPaginaEu defaults stay for
										// the rest.
										if(indice.has("estabelecimento_logo")) {
											if(indice.getString("estabelecimento_logo").length() > 0) {
												f.setEstabelecimentoLogo(indice.getString("estabelecimento_logo"));
											}
										}

										if(indice.has("foto")) {
											if(indice.getString("foto").length() > 0) {
												f.setFoto(indice.getString("foto"));
											}
										}

										if(indice.has("url")) {
											if(indice.getString("url").length() > 0) {
												f.setUrl(indice.getString("url"));
											}
										}

										if(indice.has("foto_h")) {
											if(indice.getString("foto_h").length() > 0) {
												f.setFotoH(indice.getString("foto_h"));
											}
										}

										if(indice.has("foto_ratio")) {
											if(indice.getString("foto_ratio").length() > 0) {
												f.setFotoRatio(indice.getString("foto_ratio"));
											}
										}

										if(indice.has("nome_autor")) {
											if(indice.getString("nome_autor").length() > 0) {
												f.setNomeAutor(indice.getString("nome_autor"));
											}
										}

										if(indice.has("foto_autor")) {
											if(indice.getString("foto_autor").length() > 0) {
												f.setFotoAutor(indice.getString("foto_autor"));
											}
										}

										if(indice.has("medalha_autor")) {
											if(indice.getString("medalha_autor").length() > 0) {
												f.setMedalhaAutor(indice.getString("medalha_autor"));
											}
										}

										if(indice.has("id_autor")) {
											if(indice.getString("id_autor").length() > 0) {
												f.setIdAutor(indice.getString("id_autor"));
											}
										}

										if(indice.has("estrela")) {
											if(indice.getString("estrela").length() > 0) {
												f.setEstrela(indice.getString("estrela"));
											}
										}

										if(indice.has("item_data")) {
											if(indice.getString("item_data").length() > 0) {
												f.setItemData(indice.getString("item_data"));
											}
										}

										if(indice.has("item_data_f")) {
											if(indice.getString("item_data_f").length() > 0) {
												f.setItemDataF(indice.getString("item_data_f"));
											}
										}

										if(indice.has("cred")) {
											if(indice.getString("cred").length() > 0) {
												f.setCred(indice.getString("cred"));
											}
										}

										if(indice.has("cred_sinal")) {
											if(indice.getString("cred_sinal").length() > 0) {
												f.setCredSinal(indice.getString("cred_sinal"));
											}
										}

										if(indice.has("tipo")) {
											if(indice.getString("tipo").length() > 0) {
												f.setTipo(indice.getString("tipo"));
											}
										}

										if(indice.has("ref")) {
											if(indice.getString("ref").length() > 0) {
												f.setRef(indice.getString("ref"));
											}
										}

										if(indice.has("is_dono")) {
											if(indice.getString("is_dono").length() > 0) {
												f.setIsDono(indice.getString("is_dono"));
											}
										}

										if(indice.has("media_ck")) {
											if(indice.getString("media_ck").length() > 0) {
												f.setMedia(indice.getString("media_ck"));
											}
										}

										// A cred_sinal of "-" marks the post as "1". Any other
										// value marks it "2".
										if(indice.has("cred_sinal")) {
											f.setIsVotado(indice.getString("cred_sinal").equals("-") ? "1" : "2");
										}

										// last_act and quant_mais are required. A post missing
										// either throws, and the posts after it in this reply are
										// not added.
										JSONArray lastAcao = indice.getJSONArray("last_act");
										f.setLastAc(lastAcao);

										f.setQuantMais(indice.getString("quant_mais"));

										if(indice.has("ck_atts")) {
											JSONArray ckAtts = indice.getJSONArray("ck_atts");
											f.setCkAtts(ckAtts);
										}

										if(indice.has("tipo_checkpoint")) {
											f.setTipoCheckpoint(indice.getString("tipo_checkpoint"));
										}

										if(indice.has("item_data_dia")) {
											f.setNomeDiaDaSemana(indice.getString("item_data_dia"));
										}

										if(indice.has("attr")) {
											f.setAtt(indice.getString("attr"));
										}

										if(indice.has("attr_name")) {
											f.setAtrName(indice.getString("attr_name"));
										}

										if(indice.has("attr_star")) {
											f.setAtrStars(indice.getString("attr_star"));
										}

										if(indice.has("attr_cor")) {
											f.setAtrCor(indice.getString("attr_cor"));
										}

										if(indice.has("attr_left")) {
											f.setAtrLeft(indice.getString("attr_left"));
										}

										if(indice.has("attr_right")) {
											f.setAtrRight(indice.getJSONArray("attr_right"));
										}

										if(indice.has("titulo")) {
											f.setTitulo(indice.getString("titulo"));
										}

										if(indice.has("dia_da_semana_index")) {
											f.setIndexDiaDaSemana(indice.getString("dia_da_semana_index"));
										}

										DADOS_ADAPTER.add(f);

										countFeedsUltimos++;
									}

									// After the posts are appended, showAdapter redraws the list.
									loading = true;
									showAdapter();
								} else {
									limparFeedsDaCategoria();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}


					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the placeholder is removed and the whole list redrawn, so the
					// spinner does not stay up.
					Network.BasicNetworkPerformRequest(error);
					DADOS_ADAPTER.remove(avisoPaginacao);
					mAdapter.notifyDataSetChanged();
					loading = true;

				}
			});

			req.setTag("get_user_posts");
			req.setRetryPolicy(Network.timeOutConexao());
			queue.add(req);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same removal as showLoadIcon, with no placeholder added at the end.
	 */
	private void hideLoadIcon() {
		int contador = 0;
		Iterator<Object> i = DADOS_ADAPTER.iterator();
		while(i.hasNext()) {
			Object next = i.next();
			if(next instanceof AvisoAdapter) {
				i.remove();
				mAdapter.notifyItemRemoved(contador);
			}
			contador++;
		}
	}

	/**
	 * Full reload: empty the list, put in a fresh placeholder, rebuild the adapter, which removes
	 * and re-adds that same placeholder so exactly one remains, then start the chain at the
	 * last-category request. mAdapter must already exist.
	 */
	public void startLoadWebservice() {
		Log.d("...", "startLoadWebservice()");
		DADOS_ADAPTER.clear();
		mAdapter.notifyDataSetChanged();
		DADOS_ADAPTER.remove(avisoPaginacao);
		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		DADOS_ADAPTER.add(avisoPaginacao);

		mAdapter.notifyDataSetChanged();
		carregarDadosIniciaisDoAdapter();
		carregarDadosDoWebservice(this.USUARIO_ID);
	}

	public void removerFeed(final String itemId, final String tipo, final int position) {
		if(mAdapter != null) {
			// Position 0 is the header and is never removed alone. Example: with 5 rows, position
			// 3 removes one row locally. Position 0 or 5 clears everything and reloads, after the
			// server delete has been requested.
			if(position < DADOS_ADAPTER.size() && position != 0) {
				DADOS_ADAPTER.remove(position);
				mAdapter.notifyItemRemoved(position);

				Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
			} else {
				DADOS_ADAPTER.clear();
				mAdapter.notifyDataSetChanged();

				Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), activity);
				showAdapter();
				showLoadIcon();
				carregarDadosDoWebservice(USUARIO_ID);
			}
		}
	}

	@Override
	public void onResume() {
		Log.d("...", "EU  - onResume()");
		super.onResume();

		// Reloads when the user's stored city differs from the last one seen, which includes the
		// first resume after onCreate.
		if(!CIDADE_ID.equals(usuario.getCidadeId())) {
			CIDADE_ID = usuario.getCidadeId();
			startLoadWebservice();
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Same login flow as sincronizarComFacebook, but on a new CallbackManager. Results forwarded
	 * in onActivityResult then reach only the callback registered here.
	 */
	public void loginFacebook() {
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email",
				"user_birthday", "user_friends", "user_gender", "user_photos"));

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						String accessTokenFace = loginResult.getAccessToken().getToken();
						String hash = usuario.getHashWebservice();
						sincronizarContaComFacebook(hash, accessTokenFace);

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException e) {

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so the Facebook SDK can deliver a login result to the registered
		// callback.
		if(callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}

		Log.d("...", "AAAAAAAAA AAAAAAAAAA AAAAAAA requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);

		if(data != null) {
			Bundle b = data.getExtras();
			Log.d("...", "AAAAAAAAA AAAAAAAAAA AAAAAAA b: " + b + " requestCode: " + requestCode);

			if(b != null) {
				// "remover" deletes one row, "denuncia" reports the item, and "fechar_normal"
				// triggers no reload here. Any other value, including a missing "acao" (read as
				// ""), reloads the whole page.
				String acao = b.getString("acao", "");
				Log.d("...", "AAAAAAAAA AAAAAAAAAA AAAAAAA acao: " + acao);
				if(acao.equals("fechar_normal") || acao.equals("remover") || acao.equals("denuncia")) {
					if(acao.equals("remover")) {
						removerFeed(b.getString("itemId", ""), b.getString("tipo", ""), b.getInt("position", 0));
					} else if(acao.equals("denuncia")) {
						Feeds.denunciarItem(b.getString("itemId", ""), b.getString("tipo", ""), usuario.getHashWebservice(), activity);
					} else if(aplicacao.equals("isCancelouAcessoVip")) {
						startLoadWebservice();
					}
				} else {
					startLoadWebservice();
				}

			}


		}
	}

	/**
	 * Sends the Facebook token with the stored hash, cancelling any sync still pending. The SDK
	 * session is logged out right after the request is queued, whether or not building the URL
	 * succeeded, because the token string is already captured.
	 */
	private void sincronizarContaComFacebook(String hash, String accessToken) {
		String simpleUrl = Path.getEnderecoWebservice() + "/wb/sincronizar_conta_facebook?access_token=" +
				accessToken + "&result=jsonp&json=normal&hash=" + hash;

		URL url = null;
		try {
			url = new URL(simpleUrl);
			URL urlNormalizada = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

			if(queue != null) {
				queue.cancelAll("sincronizar_conta_facebook");
			}

			sicronizar(urlNormalizada);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		LoginManager.getInstance().logOut();
	}

	/**
	 * Only a "sincronizado" status reloads the page. Every other status, and a reply without
	 * "resultado", is left alone, and errors go to the Network helper.
	 */
	private void sicronizar(URL urlNormalizada) {
		Log.d("...", "sicronizar 1 url.toString(): " + urlNormalizada.getPath());
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
				urlNormalizada.toString(), new JSONObject(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Log.d("...", "xxxxxxx status response: " + response);
						if(response.has("resultado")) {
							try {
								JSONObject obj = response.getJSONObject("resultado");
								Log.d("...", "xxxxxxx status resultado: " + obj);
								Log.d("...", "xxxxxxx status: " + obj.getString("status"));
								if(obj.getString("status").equals("sincronizado")) {
									startLoadWebservice();
								} else if(obj.getString("status").equals("nao_sincronizado")) {

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if(response.has("status")) {

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Network.BasicNetworkPerformRequest(error);

			}
		});

		req.setTag("sincronizar_conta_facebook");
		req.setRetryPolicy(Network.timeOutConexao());
		queue.add(req);
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.i("...", "Pausando e limpando a memória!");
		// System.gc() is only a request, which the runtime may ignore.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Recycles the rows, so the header's penalty countdown is cancelled with the screen.
		my_recycler_view.setAdapter(null);
		super.onDestroy();
	}

	public void atualizarTelasNaStake() {

	}

}
