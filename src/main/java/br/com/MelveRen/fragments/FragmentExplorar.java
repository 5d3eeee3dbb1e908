/*
 * Shows a paged list of establishments from the app's search webservice, and switches it to place
 * suggestions from the Google Places autocomplete service while the city field is edited.
 * onViewCreated binds the views, wraps the shared ESTABELECIMENTOS list in an ExplorarAdapter and
 * starts the first AsyncTaskBuscar with the search text. New searches come from edits that survive
 * a 500 ms debounce, from scrolling to the end, from pull-to-refresh and from setLocalidade; each
 * first resets the paging counters. Each task only enqueues an OkHttp call, and its callback
 * applies rows on the UI thread. After each applied search, offset is set to the running row count
 * retornos, which becomes the next page parameter. The list holds establishment rows, place
 * suggestions and AvisoAdapter notices, among them a "paginacao" marker kept at the end while a
 * request is pending.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.ExplorarAdapter;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.RequestQueue;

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
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentExplorar extends Fragment{

	static Call call;
	private RequestQueue queue = null;
	private Usuario usuario = null;

	/**
	 * Single backing list handed to ExplorarAdapter by reference. It holds EstabelecimentoBusca,
	 * LocalizacaoGoogle and AvisoAdapter objects, and the adapter only sees changes after one of
	 * the notify calls made below.
	 */
	private ArrayList<Object> ESTABELECIMENTOS = new ArrayList<Object>();

	private ExplorarAdapter adapterBusca = null;
	private RecyclerView my_recycler_view = null;
	private LinearLayoutManager mLayoutManager = null;

	/**
	 * Counts establishment rows added by preencherEstabelecimento. It is zeroed on every edit of
	 * the search field and by the suggestion reset, but not by pull-to-refresh or setLocalidade.
	 */
	private int quantItensPaginacaoBusca = 0;
	/**
	 * Number of next-page requests made since the last reset. From the second page request on,
	 * paging also opens the add-establishment button.
	 */
	private int quantPaginadasBusca = 0;


	/**
	 * Together with isPaginarbusca, cleared when a page request starts and set back to true only
	 * once a search response is applied, so one scroll to the end starts at most one page request.
	 */
	boolean loadingBusca = true;
	private boolean isPaginarbusca = true;
	private LinearLayout voltar = null;
	private FragmentManager contextFragment = null;
	private int diaDaSemana = 0;
	private String paginaAtual = "";
	private EditTextCheckItOut termo = null;
	private FragmentExplorar fragmentExplorar = null;
	private LocationManager locationManager = null;
	private LocationListener locationListener = null;

	private EditTextCheckItOut form_cidade = null;
	private TableLayout sugestoes_busca = null;
	private RecyclerView resultado_da_busca = null;
	private ImageView img_nenhum_estabelecimento_encontrado = null;
	private LinearLayout criar_estabelecimento = null;
	private LinearLayoutManager layoutManagerBusca = null;
	private LinearLayout resultado_busca = null;
	private FragmentExplorar fragmentContext = null;
	private ImageView mapa_update = null;
	private ImageView icone_lupa_top = null;
	private ImageView icone_voltar = null;
	/**
	 * Debounce in milliseconds for both text watchers.
	 */
	private int DELAY = 500;
	private EditTextCheckItOut form_busca = null;
	private  AsyncTaskBuscar task = null;
	private AsyncTaskBuscarLocal taskLocal = null;
	private AvisoAdapter avisoPaginacao = null;
	private TextViewCheckItOut false_hint_localidade = null;
	private TextViewCheckItOut false_hint_buscar = null;
	private final int LIMITE_CARACTERES_LOCALIDADE = 25;
	private LinearLayout botao_voltar = null;
	private String localAnterior = "";
	/**
	 * Latest OkHttp call from either task. The search callback compares its own call with this
	 * field, so a newer search or suggestion request makes an older search response stale.
	 */
	private Call callAsyncTask = null;
	String LATITUDE_USER = "";
	String LONGITUDE_USER = "";
	String LOCAL = "";
	/**
	 * Establishment rows received since the last reset. Each applied response copies it into
	 * offset: a first page of 10 rows gives offset 10, so the next page asks for p=10. The scroll
	 * listener pages only while it is above zero.
	 */
	private int retornos = 0;
	/**
	 * Shared by both text watchers. Each edit cancels it and schedules on a fresh Timer, because a
	 * cancelled Timer accepts no new tasks. An edit in either field therefore also drops a run
	 * still pending from the other field.
	 */
	private Timer timer = new Timer();
	private int offset = 0;
	/**
	 * Built at field initialisation, so it is bound to the Looper of the thread that constructs
	 * the fragment. The list updates below are posted through it as UI work.
	 */
	Handler handler = new Handler();
	private Activity activity =  null;
	SwipeRefreshLayout mPullToRefreshView =  null;

	/**
	 * The day is stored in the arguments, but onViewCreated takes it from
	 * CompatibilidadeDia.getIndexDia() instead.
	 */
	public static FragmentExplorar newInstance(int diaDaSemana) {

		FragmentExplorar fragmentExplore = new FragmentExplorar();

		Bundle args = new Bundle();

		args.putInt("diaDaSemana", diaDaSemana);

		fragmentExplore.setArguments(args);

		return fragmentExplore;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null parent, the root layout_* attributes of the inflated layout are not applied.
		return inflater.inflate(R.layout.layout_fragment_explorar_nativo, null);

	}

	/**
	 * Can be called from any thread, since the list work goes through runOnUiThread. It needs
	 * onViewCreated to have run, because activity, form_cidade, form_busca and adapterBusca are
	 * set there.
	 */
	public void setLocalidade(String latitude, String longitude, String local) {
		LATITUDE_USER = latitude;
		LONGITUDE_USER = longitude;
		LOCAL = local;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (task != null) {
					task = null;
				}
				// A fresh task every time, because an AsyncTask can be executed only once.
				task = new AsyncTaskBuscar();

				// Clearing the city field fires its TextWatcher. That cancels any pending
				// debounced run, and the newly scheduled run sees length 0, so it cancels its
				// suggestion task instead of executing it.
				form_cidade.setText("");
				form_cidade.clearFocus();
				form_cidade.setHint(LOCAL);
				ESTABELECIMENTOS.clear();
				quantPaginadasBusca = 0;
				offset = 0;
				retornos = 0;
				avisoPaginacao = new AvisoAdapter();
				avisoPaginacao.setTipoAviso("paginacao");
				// The marker row shows loading until resultadoDaBuscaAsyncTask removes it.
				ESTABELECIMENTOS.add(avisoPaginacao);
				adapterBusca.notifyDataSetChanged();
				// SERIAL_EXECUTOR runs tasks one at a time in submission order. doInBackground
				// only enqueues the HTTP call, so each task finishes quickly.
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString());
			}
		});
	}
	/**
	 * Hides the footer and adds FragmentBotaoAdicionarEstablecimento into the
	 * sugerir_estabelecimento container under the tag that onActivityResult later looks up. It
	 * expects the fragment tagged RODAPE to exist.
	 */
	public void fragmentBotaoAdicionarEstabelecimento(){
		FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
		fragmentRodape.esconderRodape();
		getActivity().findViewById(R.id.rodape).setVisibility(View.GONE);
		getActivity().findViewById(R.id.sugerir_estabelecimento).setVisibility(View.VISIBLE);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment frag = null;
		FragmentBotaoAdicionarEstablecimento fragment = new FragmentBotaoAdicionarEstablecimento();
		frag =  fragment;
		Bundle data = new Bundle();
		data.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
		data.putString("usuarioId", usuario.getIdUserLogado());
		frag.setArguments(data);
		ft.add(R.id.sugerir_estabelecimento, fragment, "BOTAO_ADICIONAR_ESTABELECIMENTO");
		// On the back stack, so a back press removes the added fragment.
		ft.addToBackStack(null);
		ft.commit();
	}


	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragmentContext = this;
		// Cached for the background callbacks, which reach the UI thread through runOnUiThread on
		// it.
		activity = getActivity();
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);


		img_nenhum_estabelecimento_encontrado = (ImageView) getActivity().findViewById(R.id.img_nenhum_estabelecimento_encontrado);
		criar_estabelecimento = (LinearLayout) getActivity().findViewById(R.id.criar_estabelecimento);
		sugestoes_busca = (TableLayout) getActivity().findViewById(R.id.sugestoes_busca);
		resultado_busca = (LinearLayout) getActivity().findViewById(R.id.resultado_busca);
		mapa_update = (ImageView) getActivity().findViewById(R.id.mapa_update);
		icone_lupa_top = (ImageView) getActivity().findViewById(R.id.icone_lupa_top);
		icone_voltar = (ImageView) getActivity().findViewById(R.id.icone_voltar);
		form_cidade = (EditTextCheckItOut) getActivity().findViewById(R.id.form_cidade);
		termo = (EditTextCheckItOut) getActivity().findViewById(R.id.form_busca);
		// Same view as termo.
		form_busca = (EditTextCheckItOut) getActivity().findViewById(R.id.form_busca);
		false_hint_localidade = (TextViewCheckItOut) view.findViewById(R.id.false_hint_localidade);
		false_hint_buscar = (TextViewCheckItOut) view.findViewById(R.id.false_hint_buscar);
		botao_voltar = (LinearLayout) getActivity().findViewById(R.id.botao_voltar);
		layoutManagerBusca = new LinearLayoutManager(getActivity());
		resultado_da_busca = (RecyclerView) getActivity().findViewById(R.id.resultado_da_busca);

		usuario = new Usuario(getActivity());
		// The lookup in the fragment's own view replaces the one found through the activity.
		resultado_da_busca = (RecyclerView) getView().findViewById(R.id.resultado_da_busca);
		resultado_da_busca.setLayoutManager(layoutManagerBusca);

		// Day index passed to the adapter; pull-to-refresh colours use the same source.
		diaDaSemana =  CompatibilidadeDia.getIndexDia();

		Log.d("...", "diaDaSemana frag: " + diaDaSemana);

		FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
		if (fragmentRodape != null) {
			fragmentRodape.selecionarPagina("explorar");
		}
		// Initial marker, so the list shows loading before the first response arrives.
		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("paginacao");
		ESTABELECIMENTOS.add(avisoPaginacao);

		botao_voltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ActivityGlobal) getActivity()).voltar();
			}
		});


		// The adapter, scroll listener and pull-to-refresh are set up only when the recycler view
		// exists. The first search below starts in either case.
		if (resultado_da_busca != null) {
			resultado_da_busca.setLayoutManager(layoutManagerBusca);
			resultado_da_busca.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					{
						Log.d("...", "isPaginarbusca: " + isPaginarbusca + " retornos: " + retornos + " loadingBusca: " + loadingBusca + " ESTABELECIMENTOS.size(): " + ESTABELECIMENTOS.size());


						// Pages only while no request is pending and at least one establishment
						// row has arrived.
						if (isPaginarbusca && retornos > 0) {

							LinearLayoutManager layoutManager = (LinearLayoutManager) resultado_da_busca.getLayoutManager();

							int pastVisiblesItems = 0, visibleItemCount, totalItemCount;

							// End check example: first visible position 6 with 5 children gives
							// 11, and with 11 items in total the end is reached.
							pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
							visibleItemCount = layoutManagerBusca.getChildCount();
							totalItemCount = layoutManagerBusca.getItemCount();

							// Reached the end of the list: load the next page
							if (loadingBusca) {
								if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
									// More than four rows are needed. A short result of three rows
									// plus the marker never pages.
									if (ESTABELECIMENTOS.size() > 4) {
										isPaginarbusca = false;
										loadingBusca = false;
										Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
										Log.d("...", "XXXXXXXXXXXXXXXXX PAGINAR XXXXXXXXXXXXXXXXX");
										Log.d("...", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
										Log.d("...", "PAGINAR O ADAPTER: " + quantPaginadasBusca);
										// Both branches open the add-establishment button once a
										// page has already been requested, so the first page
										// request does not open it.
										if (ESTABELECIMENTOS.size() <= 4 && quantPaginadasBusca >= 1) {
											fragmentBotaoAdicionarEstabelecimento();
										} else if (quantPaginadasBusca >= 1) {
											fragmentBotaoAdicionarEstabelecimento();
										}


										if (adapterBusca != null) {
											// The old marker is removed and a new one appended, so
											// the marker stays last after the rows already shown.
											ESTABELECIMENTOS.remove(avisoPaginacao);
										}
										avisoPaginacao = new AvisoAdapter();
										avisoPaginacao.setTipoAviso("paginacao");
										ESTABELECIMENTOS.add(avisoPaginacao);

										adapterBusca.notifyDataSetChanged();

										// offset is not changed here. It still holds the row count
										// set by the last applied response.
										quantPaginadasBusca++;
										task = new AsyncTaskBuscar();
										task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString());

									}
								}

							}
						}
					}

				}
			});
			//Pull to refresh
			mPullToRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
			// Spinner colours follow the current day index.
			mPullToRefreshView.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
			mPullToRefreshView.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));
			mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				public void onRefresh() {
					// After 200 ms the spinner is stopped and the list reloads from the first
					// page.
					mPullToRefreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView.setRefreshing(false);
							ESTABELECIMENTOS.clear();
							quantPaginadasBusca = 0;
							offset = 0;
							retornos = 0;
							avisoPaginacao = new AvisoAdapter();
							avisoPaginacao.setTipoAviso("paginacao");
							ESTABELECIMENTOS.add(avisoPaginacao);
							adapterBusca.notifyDataSetChanged();
							task = new AsyncTaskBuscar();
							// Refresh searches with an empty term, not with the text in
							// form_busca.
							task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
						}
					}, 200);

				}
			});

			// The adapter keeps a reference to ESTABELECIMENTOS, which every later change mutates
			// in place.
			adapterBusca = new ExplorarAdapter(ESTABELECIMENTOS, getActivity(), getActivity(), String.valueOf(diaDaSemana), this);
			resultado_da_busca.setAdapter(adapterBusca);

		}
		task = new AsyncTaskBuscar();
		// First search, with whatever text the search field holds.
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, form_busca.getText().toString());

		LATITUDE_USER = usuario.getLatitude();
		LONGITUDE_USER = usuario.getLongitude();
		LOCAL = localAnterior;

		form_cidade.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// A new task for every change, since an AsyncTask can only be executed once. The
				// timer runs this change's own task: a later change replaces taskLocal even when
				// this timer has already fired and only waits for the UI thread.
				taskLocal = new AsyncTaskBuscarLocal();
				final AsyncTaskBuscarLocal taskBuscaLocal = taskLocal;

				try {
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// s is the live Editable, so its length is read when the timer fires.
							// Under three characters the task is cancelled without ever running.
							if(s.length() > 2) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The marker added here is removed again by the clear that
										// AsyncTaskBuscarLocal posts, because the list is then
										// non-empty.
										ESTABELECIMENTOS.clear();
										quantPaginadasBusca = 0;
										offset = 0;
										retornos = 0;

										adapterBusca.notifyDataSetChanged();

										avisoPaginacao = new AvisoAdapter();
										avisoPaginacao.setTipoAviso("paginacao");
										ESTABELECIMENTOS.add(avisoPaginacao);
										adapterBusca.notifyDataSetChanged();

										taskBuscaLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
									}
								});
							}else{
								taskBuscaLocal.cancel(true);
							}
						}
					}, DELAY);

				}catch (OutOfMemoryError o){
					o.printStackTrace();
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		form_busca.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				if(task != null){
					task = null;
				}
				task = new AsyncTaskBuscar();
				// The timer runs this term's own task: a page asked for meanwhile replaces task
				// with one that has already been executed.
				final AsyncTaskBuscar taskBusca = task;
				try {
					// Zeroed on every keystroke, before the debounce, so the no-result checks
					// count only rows for the term finally searched.
					quantItensPaginacaoBusca = 0;

					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// "pi" cancels its task, while "piz" clears the list and searches from
							// page 0.
							if(s.length() > 2) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ESTABELECIMENTOS.clear();
										quantPaginadasBusca = 0;
										offset = 0;
										retornos = 0;

										adapterBusca.notifyDataSetChanged();
										avisoPaginacao = new AvisoAdapter();
										avisoPaginacao.setTipoAviso("paginacao");
										ESTABELECIMENTOS.add(avisoPaginacao);
										adapterBusca.notifyItemRangeRemoved(0, ESTABELECIMENTOS.size());
										// The Editable is passed through, and doInBackground turns
										// it into a string.
										taskBusca.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, s);
									}
								});
							}else{
								taskBusca.cancel(true);
							}
						}
					}, DELAY);


				}catch (OutOfMemoryError o){
					o.printStackTrace();
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}


	/**
	 * Runs only when no establishment row was counted: it appends a "sem_resultado" notice and
	 * delegates to showResultadoBusca. It mutates ESTABELECIMENTOS without a notify of its own.
	 */
	private void showIconBusca(){
		//Sem resultados
		if (quantItensPaginacaoBusca <= 0) {
			AvisoAdapter avisoAdapter = new AvisoAdapter();
			avisoAdapter.setTipoAviso("sem_resultado");
			ESTABELECIMENTOS.add(avisoAdapter);
			showResultadoBusca();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	/**
	 * For the first page (quantPaginadasBusca at 0), an empty list gets a "not_result" notice with
	 * no notify call. For later pages it only posts notifyDataSetChanged to the UI thread.
	 */
	private void showResultadoBusca(){

		if (quantPaginadasBusca <= 0) {

			if (resultado_da_busca != null) {

				if (getActivity() != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}

				if (ESTABELECIMENTOS.size() <= 0) {
					//Sem resultado
					if (getActivity() != null) {
						AvisoAdapter avisoAdapter = new AvisoAdapter();
						avisoAdapter.setTipoAviso("not_result");
						avisoAdapter.setAviso(getActivity().getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
						ESTABELECIMENTOS.add(avisoAdapter);
					}

				}

				if (getActivity() != null) {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}

		} else {

			if(adapterBusca != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapterBusca.notifyDataSetChanged();
					}
				});

			}
		}

		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	private void limparBusca(){

	}

	/**
	 * Turns each JSON object into an EstabelecimentoBusca row, with "nivel" as the only optional
	 * key. getString throws JSONException on any other missing key, which ends the loop. Rows
	 * already added stay, and retornos has already counted the failing item.
	 */
	private void preencherEstabelecimento(JSONArray estabelecimentos) throws JSONException {

		for ( int p = 0; p < estabelecimentos.length(); p++ ) {
			retornos++;
			JSONObject jsonEstabelecimento = estabelecimentos.getJSONObject(p);
			EstabelecimentoBusca estabelecimento = new EstabelecimentoBusca();
			estabelecimento.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
			estabelecimento.setDistance(jsonEstabelecimento.getString("distance_format"));
			estabelecimento.setEstabelecimentoId(jsonEstabelecimento.getString("estabelecimento_id"));
			estabelecimento.setCategoriaId(jsonEstabelecimento.getString("categoria_id"));
			estabelecimento.setTipoId(jsonEstabelecimento.getString("tipo_id"));
			estabelecimento.setDistanceFormat(jsonEstabelecimento.getString("distance_format"));
			estabelecimento.setType(jsonEstabelecimento.getString("type"));
			estabelecimento.setEndereco(jsonEstabelecimento.getString("endereco"));
			estabelecimento.setFaixa(jsonEstabelecimento.getString("faixa"));
			estabelecimento.setCategoria(jsonEstabelecimento.getString("categoria"));
			estabelecimento.setImg(jsonEstabelecimento.getString("img"));
			estabelecimento.setNome(jsonEstabelecimento.getString("nome"));
			estabelecimento.setBairro(jsonEstabelecimento.getString("bairro"));
			estabelecimento.setCidade(jsonEstabelecimento.getString("cidade"));
			estabelecimento.setStars(jsonEstabelecimento.getString("stars"));
			estabelecimento.setStarsDay(jsonEstabelecimento.getString("starsDay"));
			estabelecimento.setQuantCheckpoints(jsonEstabelecimento.getString("quant_checkpoints"));
			estabelecimento.setFila(jsonEstabelecimento.getString("fila"));
			estabelecimento.setTipo(jsonEstabelecimento.getString("tipo"));
			estabelecimento.setStarsDia(jsonEstabelecimento.getString("stars_dia"));
			estabelecimento.setAttr1(jsonEstabelecimento.getString("attr1"));
			estabelecimento.setAttr2(jsonEstabelecimento.getString("attr2"));
			estabelecimento.setAttr3(jsonEstabelecimento.getString("attr3"));
			estabelecimento.setAttr4(jsonEstabelecimento.getString("attr4"));
			estabelecimento.setAttrNome1(jsonEstabelecimento.getString("attrNome1"));
			estabelecimento.setAttrNome2(jsonEstabelecimento.getString("attrNome2"));
			estabelecimento.setAttrNome3(jsonEstabelecimento.getString("attrNome3"));
			estabelecimento.setAttrNome4(jsonEstabelecimento.getString("attrNome4"));
			estabelecimento.setGrupo1(jsonEstabelecimento.getString("grupo1"));
			estabelecimento.setGrupo2(jsonEstabelecimento.getString("grupo2"));
			estabelecimento.setGrupo3(jsonEstabelecimento.getString("grupo3"));
			estabelecimento.setGrupo4(jsonEstabelecimento.getString("grupo4"));
			estabelecimento.setCor1(jsonEstabelecimento.getString("cor1"));
			estabelecimento.setCor2(jsonEstabelecimento.getString("cor2"));
			estabelecimento.setCor3(jsonEstabelecimento.getString("cor3"));
			estabelecimento.setCor4(jsonEstabelecimento.getString("cor4"));
			estabelecimento.setFila(jsonEstabelecimento.getString("fila"));
			if (jsonEstabelecimento.has("nivel")) {
				estabelecimento.setNivelUsuario(jsonEstabelecimento.getString("nivel"));
			}
			// Both counters grow by one per added row.
			quantItensPaginacaoBusca++;
			ESTABELECIMENTOS.add(estabelecimento);
		}
	}

		@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 574 with a result Intent is handled. It restores the footer, removes
		// the add-establishment fragment if present, and opens the returned establishment with the
		// day converted by diaDaSemanaJavaParaPHP.
		if (requestCode == 574 && data != null ){
			Bundle b = data.getExtras();

			if (b != null) {

				Log.d("...", "b: " + b);
				Log.d("...", "b: " + b.getString("estabelecimentoId"));

				String estabelecimentoId = b.getString("estabelecimentoId");
				Log.d("...", "estabelecimentoId: " + estabelecimentoId);
				int diaIndex = CompatibilidadeDia.getIndexDia();

				FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
				fragmentRodape.exibirRodape();
				FragmentBotaoAdicionarEstablecimento fragmentGlobal = (FragmentBotaoAdicionarEstablecimento) getActivity().getSupportFragmentManager().findFragmentByTag("BOTAO_ADICIONAR_ESTABELECIMENTO");
				if (fragmentGlobal != null) {
					getActivity().findViewById(R.id.sugerir_estabelecimento).setVisibility(View.GONE);
					getActivity().getSupportFragmentManager().beginTransaction().remove(fragmentGlobal).commit();
				}
				((ActivityGlobal) activity).abrirEstabelecimento(estabelecimentoId, String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(diaIndex)));
			}
		}
	}

	/**
	 * One instance per search, because an AsyncTask runs once. Its field initialisers call
	 * getActivity(), so it has to be constructed while the fragment is attached.
	 */
	public class AsyncTaskBuscar extends AsyncTask<CharSequence, String, Void>{
		File httpCacheDirectory = Sistema.getOutputMediaFileCache(getActivity());
		int cacheSize = 10 * 1024 * 1024; // 10 MiB
		Cache cache = new Cache(httpCacheDirectory, cacheSize);


		@Override
		protected Void doInBackground(CharSequence... params) {

			String hash = usuario.getHashWebservice();
			try {

					// offset is read when doInBackground runs, not when the task is created. It is
					// 0 for a first page and afterwards the number of rows received so far.
					String path = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id=" + usuario.getCidadeId() + "&callback=resultBusca&tipo=es&termo=" +  Uri.encode(params[0].toString())  +  "&m=true&p=" + offset + "&result=jsonp&json=normal&hash=" + hash;

					URL url = new URL(path);
					// The term is percent-encoded before it goes into the query. A term typed
					// with spaces, such as "pizza bar", is sent as "pizza%20bar", and '&', '=' or
					// '#' stay inside termo.
					URI uri = url.toURI();
					// The round trip through URI rejects a string that is not a valid URI with
					// URISyntaxException, which is only logged.
					url = uri.toURL();
					Log.d("...", "url url url url: " + url);

				// A new client is built for each request, with five-minute connect and read
				// timeouts.
				OkHttpClient client = new OkHttpClient.Builder()
						.connectTimeout(5, TimeUnit.MINUTES)
						.readTimeout(5, TimeUnit.MINUTES)
						.build();

				Request request = new Request.Builder()
						.url(url)
						.build();

				// Stored before enqueue, so the callback can tell whether this call is still the
				// latest.
				callAsyncTask = client.newCall(request);


				// enqueue returns at once, so doInBackground ends and frees the serial executor.
				// The response arrives later on an OkHttp thread.
				callAsyncTask.enqueue(new Callback() {
					// On failure only the trace is logged. The marker stays, and the paging flags
					// keep whatever values they had.
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {

						try {
							String json = response.body().string().toString();
							// An empty body ends the callback with no change to the list.
							if(json.isEmpty()){
								return;
							}
							final JSONObject jsonBusca = new JSONObject(json);
							// A body without "data" is ignored, so the marker and the paging flags
							// stay as they are.
							if(jsonBusca.has("data")) {
								// The rows are changed on the UI thread, which lays the list out.
								handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											// A call that a newer search has replaced answers
											// for an obsolete term and is dropped.
											if(call != callAsyncTask){
												return;
											}
											if(callAsyncTask != null){
												callAsyncTask.cancel();
											}
											resultadoDaBuscaAsyncTask(jsonBusca, "");

										}catch (Exception e){
											e.printStackTrace();
										}
									}
								});

							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});



			}catch (MalformedURLException m){
				m.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			return null;
		}


		/**
		 * The parameter s is not read. "data" holds an object encoded as a string, whose "result"
		 * string holds an object whose "es" string holds the array of rows. Any missing key raises
		 * JSONException, which is logged, and the list keeps whatever was already added.
		 */
		private void resultadoDaBuscaAsyncTask(final JSONObject jsonBusca, final String s) {

			if(jsonBusca == null) return;
			try {
						String data = jsonBusca.getString("data");
						JSONObject obj = new JSONObject(data);
						String result_obj = obj.getString("result");
						JSONObject es_result = new JSONObject(result_obj);
						JSONArray result = new JSONArray(es_result.getString("es"));

						// A notice is added when the server reports not_result, or when it offers
						// suggestions with no rows and an empty vc_quis_dizer.
						if (!obj.getString("not_result").equals("")
								|| (obj.getString("result_sugestions").equals("1") && result.length() == 0 && obj.getString("vc_quis_dizer").equals(""))) {
							AvisoAdapter avisoAdapter = new AvisoAdapter();
							avisoAdapter.setAviso("");
							avisoAdapter.setTipoAviso("not_result");
							avisoAdapter.setAviso(getActivity().getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
							ESTABELECIMENTOS.add(avisoAdapter);
						}
						if(result.length() > 0) {
							preencherEstabelecimento(result);
						}
						// When no row at all has arrived since the reset, the list is replaced by
						// a single "not_result" notice with no text. Otherwise the marker is
						// removed so the new rows end the list.
						if(retornos <= 0 && quantItensPaginacaoBusca <= 0){
							ESTABELECIMENTOS.clear();
							quantPaginadasBusca = 0;
							offset = 0;
							retornos = 0;
							AvisoAdapter avisoAdapter = new AvisoAdapter();
							avisoAdapter.setTipoAviso("not_result");
							ESTABELECIMENTOS.add(avisoAdapter);
						}else{
							ESTABELECIMENTOS.remove(avisoPaginacao);
						}
						// Posted, so this runs after the current UI work. The notify comes after
						// all list changes, and the paging flags reopen with it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A second page that returns 0 rows leaves retornos, and so
								// offset, unchanged. A later scroll to the end asks for the same p
								// again.
								offset = retornos;

								adapterBusca.notifyDataSetChanged();
								isPaginarbusca = true;
								loadingBusca = true;
							}
						});
			}catch (JSONException j){
				j.printStackTrace();

			}
		}
	}

	/**
	 * Fetches place predictions for the typed city text, biased to the user's stored coordinates,
	 * and shows them in place of establishments.
	 */
	public class AsyncTaskBuscarLocal extends AsyncTask<CharSequence, String, Void>{
		@Override
		protected Void doInBackground(CharSequence... params) {

			CharSequence local = params[0];

			try {

				// Stops scrolling from paging over the suggestion list. It becomes true again only
				// when a search response is applied.
				isPaginarbusca = false;

				String LATITUDE = usuario.getLatitude();
				String LONGITUDE = usuario.getLongitude();
				StringBuilder googlePlacesUrl = new StringBuilder(br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/place/autocomplete/json?");
				// The input is appended unencoded. The multi-argument URI constructor below quotes
				// illegal characters, so "Sao Paulo" is sent as "Sao%20Paulo".
				googlePlacesUrl.append("input=" + local);
				googlePlacesUrl.append("&types=geocode");
				googlePlacesUrl.append("&sensor=" + true);
				googlePlacesUrl.append("&key=" + "YOUR_GOOGLE_PLACES_API_KEY");
				googlePlacesUrl.append("&location=" + LATITUDE + "," + LONGITUDE);
				googlePlacesUrl.append("&");


				URL url = new URL( googlePlacesUrl.toString() );
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
				url = uri.toURL();

				// Results and paging are cleared before the request, so the suggestions replace
				// the establishment list. The clear is posted to the UI thread, which lays the list
				// out, ahead of the response's rows.
				if ( ESTABELECIMENTOS.size() > 0 ) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ESTABELECIMENTOS.clear();
							quantPaginadasBusca = 0;
							offset = 0;
							retornos = 0;
							quantItensPaginacaoBusca = 0;
							adapterBusca.notifyDataSetChanged();
						}
					});

				}

				OkHttpClient client = new OkHttpClient.Builder()
						.connectTimeout(5, TimeUnit.MINUTES)
						.readTimeout(5, TimeUnit.MINUTES)
						.build();

				Request request = new Request.Builder()
						.url(url)
						.build();

					// Shares the field with the search task, so a search response still pending
					// when this starts is dropped as stale.
					callAsyncTask =  client.newCall(request);

					callAsyncTask.enqueue(new Callback() {
						@Override
						public void onFailure(final Call call, IOException e) {
							e.printStackTrace();
						}

						@Override
						public void onResponse(Call call, final Response response) throws IOException {
							// Non-success responses are only logged, and the list stays cleared.
							if (response.isSuccessful()) {

								final String json = response.body().string().toString();
								try {
									// Parsing runs on the UI thread. cidadesRetornadasPeloGoogle
									// then posts its list changes there again.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {

												JSONObject jsonLocal = new JSONObject(json);
												cidadesRetornadasPeloGoogle(jsonLocal);
											}catch (JSONException j){
												j.printStackTrace();
											}catch (Exception e){
												e.printStackTrace();
											}
										}
									});

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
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
		 * Returns early for an empty object or a missing activity. Without "predictions" nothing
		 * changes. A prediction lacking "description", "id" or "place_id" throws, which skips the
		 * notify for rows already added.
		 */
		private void cidadesRetornadasPeloGoogle(final JSONObject jsonLocal) {
			if(jsonLocal.length() <= 0 || activity == null){
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(jsonLocal.has("predictions")) {
						try {
							JSONArray predictions = jsonLocal.getJSONArray("predictions");
							for (int s = 0; s < predictions.length(); s++) {
								JSONObject local = predictions.getJSONObject(s);

								LocalizacaoGoogle localizacao = new LocalizacaoGoogle();
								localizacao.setDescription(local.getString("description"));
								localizacao.setId(local.getString("id"));
								localizacao.setPlaceId(local.getString("place_id"));
								ESTABELECIMENTOS.add(localizacao);

							}
							// With zero predictions, the list is replaced by a single
							// "not_result_localizacao" notice carrying the region message.
							if(predictions.length() <= 0){

								if(getActivity() != null){
									ESTABELECIMENTOS.clear();
									quantPaginadasBusca = 0;
									offset = 0;
									retornos = 0;
									AvisoAdapter avisoAdapter = new AvisoAdapter();
									avisoAdapter.setTipoAviso("not_result_localizacao");
									avisoAdapter.setAviso(getActivity().getResources().getString(R.string.nao_localizamos_sua_regiao));
									ESTABELECIMENTOS.add(avisoAdapter);

								}
							}else{
								// The marker is only present if it was added after the earlier
								// clear; when absent, remove leaves the list unchanged.
								ESTABELECIMENTOS.remove(avisoPaginacao);
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									// retornos is still 0 after the earlier clear, so offset
									// becomes 0 and a later search starts from the first page.
									offset = retornos;
									adapterBusca.notifyDataSetChanged();
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});




		}

	}


}
