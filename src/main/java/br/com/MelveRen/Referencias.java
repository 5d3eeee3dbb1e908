/*
 * Shows a user's references in one category and lets them be swapped for a user search typed into
 * form_busca. On start, and whenever the field holds fewer than three characters after the
 * 2-second pause, carregar_referencias asks the webservice for the category's references. With
 * three or more characters, buscar runs a user search filtered by subtipo, which the two tabs
 * switch between "geral" and "fb". Both paths go through a buscarNoWebservice overload that resets
 * USUARIOS to a single loading item and cancels any request still pending under either tag. On
 * response it refills USUARIOS with parsed items and notifies adapterBusca. USUARIOS,
 * avisoPaginacao and subtipo are changed from the UI thread, and the debounce timer hands its work
 * over with runOnUiThread.
 */
package br.com.MelveRen;

import static br.com.MelveRen.utils.Texto.codificar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Beans.UsuarioBusca;
import br.com.MelveRen.Beans.UsuarioReferencia;
import br.com.MelveRen.adapters.BuscaUsuarioAdapter;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Referencias extends FragmentActivity {

	private Context context = null;

	/**
	 * Current user's data, read for the city id that the search URL needs and for the webservice
	 * hash that both request URLs carry.
	 */
	Usuario usuario = null;

	/**
	 * Shared Volley queue from the Global singleton; both request kinds are tagged on it so each
	 * overload can cancel the other's pending call.
	 */
	private RequestQueue queue = null;

	private EditTextCheckItOut form_busca = null;

	private LinearLayout referencia = null;

	private LinearLayout referencia_facebook = null;

	/**
	 * Tempo que demora para disparar o evento de busca após de parar de digitar
	 */
	private final long DELAY = 2000;

	/**
	 * Terá como possíveis valores 'geral' ou 'fb'. Ajuda a definir de onde
	 * parte o tipo de busca. Geral ou Refência no Facebook.
	 */
	public String subtipo = "geral";

	/**
	 * Adapter para as buscas por usuários dentro do app
	 */
	BuscaUsuarioAdapter adapterBusca = null;

	/**
	 * Arraylist que contem os itens exibidos na lista de resultados
	 */
	private ArrayList<Object> USUARIOS = new ArrayList<Object>();

	private RecyclerView resultado_da_busca = null;

	private ImageView seta_ref = null;

	private ImageView seta_facebook = null;

	private TextViewCheckItOut ref_topo = null;

	/**
	 * Geralmente usado para os avisos. como quantas referências o usuário tem,
	 * etc.
	 */
	AvisoAdapter avisoPaginacao = null;

	/**
	 * Filled from the intent extras "usuarioId" and "categoriaId" and reused each time the search
	 * field drops below three characters; without extras both stay empty and are sent empty in the
	 * get_cat_ref URL.
	 */
	private String USUARIO_ID = "";

	private String CATEGORIA_ID = "";

	Handler mHandler = null;

	/**
	 * Debounce timer for the search field; replaced on every edit because a cancelled Timer cannot
	 * schedule new tasks.
	 */
	private Timer timerBusca = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Esconder a barrar de título.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;

		// Must come after requestWindowFeature above, which the framework rejects once content has
		// been set.
		setContentView(R.layout.layout_fragment_referencias);

		usuario = new Usuario(context);

		queue = Global.getIntance().getRequestQueue();

		form_busca = (EditTextCheckItOut) findViewById(R.id.form_busca);

		referencia = (LinearLayout) findViewById(R.id.referencia);

		referencia_facebook = (LinearLayout) findViewById(R.id.referencia_facebook);

		resultado_da_busca = (RecyclerView) findViewById(R.id.resultado_da_busca);

		seta_ref = (ImageView) findViewById(R.id.seta_ref);

		seta_facebook = (ImageView) findViewById(R.id.seta_facebook);

		resultado_da_busca.setHasFixedSize(true);

		LinearLayoutManager llm = new LinearLayoutManager(context);
		resultado_da_busca.setLayoutManager(llm);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			USUARIO_ID = bundle.getString("usuarioId");

			CATEGORIA_ID = bundle.getString("categoriaId");
		}

		LinearLayout voltar = (LinearLayout) findViewById(R.id.voltar);

		voltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		referencia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The new subtipo is read by buscar when it builds the URL and by each parsed
				// search row. A non-empty field is therefore searched again at once, without the
				// 2-second delay and regardless of length, so "jo" is searched here even though
				// typing it alone would reload the references.
				subtipo = "geral";

				seta_ref.setVisibility(ImageView.VISIBLE);

				seta_facebook.setVisibility(ImageView.GONE);

				if (form_busca.getText().length() > 0) {
					limparBusca();
					buscar(form_busca.getText().toString(), 0);
				}

				if (adapterBusca != null) {
					adapterBusca.notifyDataSetChanged();
				}
			}
		});

		referencia_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same steps as the general tab with subtipo "fb"; the two arrows mark which tab
				// is active.
				subtipo = "fb";

				seta_ref.setVisibility(ImageView.GONE);

				seta_facebook.setVisibility(ImageView.VISIBLE);

				if (form_busca.getText().length() > 0) {
					limparBusca();
					buscar(form_busca.getText().toString(), 0);
				}

				if (adapterBusca != null) {
					adapterBusca.notifyDataSetChanged();
				}
			}
		});

		timerBusca = new Timer();
		TextWatcher buscaWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable s) {

				// Each keystroke cancels the pending task, so only the last edit within DELAY
				// triggers work: typing "abc" quickly fires once, 2000 ms after the "c".
				timerBusca.cancel();

				timerBusca = new Timer();

				// Captured so the task cancels the timer that ran it, not a newer one that
				// timerBusca may point to by then.
				final Timer timerAtual = timerBusca;

				timerBusca.schedule(new TimerTask() {

					@Override
					public void run() {

						// Runs on the timer's own thread. Three or more characters start a search;
						// fewer, including an emptied field, go back to the category references.
						if (s.length() > 2) {

							// The list and its adapter are only touched on the UI thread, so the
							// work is posted there.
							runOnUiThread(new Runnable() {

								public void run() {
									limparBusca();
									buscar(form_busca.getText().toString(), 0);
								}
							});

						} else {

							// Ends this timer's background thread once the task returns; in the
							// search branch the thread waits for the next edit or onDestroy to
							// cancel it.
							timerAtual.cancel();

							runOnUiThread(new Runnable() {

								public void run() {
									limparBusca();
									carregar_referencias(CATEGORIA_ID,
											USUARIO_ID);
								}
							});
						}
					}
				}, DELAY);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		form_busca.addTextChangedListener(buscaWatcher);

		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		// Shows the loading item until the first request starts; buscarNoWebservice clears the
		// list and puts in a fresh loading item anyway.
		USUARIOS.add(avisoPaginacao);

		resultado_da_busca.setAdapter(adapterBusca);

		carregar_referencias(CATEGORIA_ID, USUARIO_ID);
	}

	@Override
	protected void onDestroy() {
		if (timerBusca != null) {
			// Drops a pending debounce task so it cannot post a search or reload after the
			// activity is gone.
			timerBusca.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Appends a loading item, builds the search URL for the user's city and the current subtipo,
	 * and hands it to the "busca_conteudo" request. A malformed URL is only logged, and the
	 * loading item stays in the list.
	 */
	private void buscar(String termo, int p) {

		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		USUARIOS.add(avisoPaginacao);

		if (adapterBusca != null) {
			// The last index is the position of the loading item just appended.
			adapterBusca.notifyItemInserted(USUARIOS.size() - 1);
		}

		try {

			String cidade_id = usuario.getCidadeId();

			String hash = usuario.getHashWebservice();

			String url = Path.getEnderecoWebservice()
					+ "/busca/conteudo?cidade_id=" + cidade_id
					+ "&callback=resultBusca" + "&tipo=us"
					+ "&subtipo="+subtipo
					+ "&p=0&m=true"
					+ "&result=jsonp" + "&json=normal" + "&hash=" + hash;

			URL link = new URL(url);

			// Rebuilding through the multi-argument URI constructor percent-encodes characters
			// that URL accepts raw. termo is encoded on its own and appended afterwards, so a
			// termo of "joao silva" is sent as "joao+silva".
			URI uri = new URI(link.getProtocol(), link.getUserInfo(),
					link.getHost(), link.getPort(), link.getPath(),
					link.getQuery(), link.getRef());

			buscarNoWebservice(termo, uri.toURL().toString() + "&termo="
					+ codificar(termo));

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the references of category cat for usuario_id. The URL is normalised through URI as
	 * in buscar, with no search term added.
	 */
	private void carregar_referencias(String cat, String usuario_id) {

		try {

			String hash = usuario.getHashWebservice();

			String url = Path.getEnderecoWebservice()
					+ "/wb/get_cat_ref?cat=" + cat
					+ "&usuario_id=" + usuario_id
					+ "&result=jsonp" + "&json=normal" + "&hash=" + hash;

			URL link = new URL(url);

			URI uri = new URI(link.getProtocol(), link.getUserInfo(),
					link.getHost(), link.getPort(), link.getPath(),
					link.getQuery(), link.getRef());

			buscarNoWebservice(uri.toURL().toString());

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties USUARIOS and redraws the list when an adapter is set; every caller then starts a
	 * request that puts a loading item back.
	 */
	public void limparBusca() {
		USUARIOS.clear();
		if (adapterBusca != null) {
			USUARIOS.clear();
			adapterBusca.notifyDataSetChanged();
		}
	}

	public void showResultado() {
		if (adapterBusca != null) {
			adapterBusca.notifyDataSetChanged();
		}
	}

	/**
	 * Mostra no topo a quantidade de referência do usuários, deve ser passado o
	 * nome da categoria onde ele possui referências
	 * 
	 * @param total
	 * @param categoria
	 */
	private void avisoQuantidadeReferenciasTopo(int total, String categoria) {
		// Singular and plural differ only in the string resource. With total 3 and categoria "X"
		// the text is suas_referencias_em + " X <br/> 3 " + referencias_min. For total 1 the
		// current avisoPaginacao is taken out of USUARIOS before the notice is added; the plural
		// branch appends without removing anything.
		if (total == 1) {
			String frase = getResources().getString(
					R.string.suas_referencias_em)
					+ " "
					+ categoria
					+ " "
					+ "<br/>"
					+ " "
					+ total
					+ " "
					+ getResources().getString(R.string.referencia_min);

			USUARIOS.remove(avisoPaginacao);
			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(frase);
			USUARIOS.add(avisoPaginacao);

		} else {
			String frase = getResources().getString(
					R.string.suas_referencias_em)
					+ " "
					+ categoria
					+ " "
					+ "<br/>"
					+ " "
					+ total
					+ " "
					+ getResources().getString(R.string.referencias_min);

			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(frase);
			USUARIOS.add(avisoPaginacao);

		}
	}

	/**
	 * Mostra no topo a quantidade de referências do usuário no Facebook
	 * 
	 * @param total
	 * @param categoria
	 */
	private void avisoQuantidadeReferenciasFacebookTopo(int total,
			String categoria) {
		// Same shape as avisoQuantidadeReferenciasTopo with the Facebook phrase. For total 2 it
		// reads suas_referencias_no_facebook + ". <br/> 2 " + referencias_min + ".".
		if (total == 1) {
			String frase = getResources().getString(
					R.string.suas_referencias_no_facebook)
					+ ". " + "<br/>" + " " + total + " " + getResources().getString(R.string.referencia_min) + ".";
			USUARIOS.remove(avisoPaginacao);
			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(frase);
			USUARIOS.add(avisoPaginacao);

		} else {
			String frase = getResources().getString(
					R.string.suas_referencias_no_facebook)
					+ ". " + "<br/>" + " " + total + " " + getResources().getString(R.string.referencias_min) + ".";
			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(frase);
			USUARIOS.add(avisoPaginacao);
		}
	}

	/**
	 * Runs a user search. It resets USUARIOS to one loading item and cancels pending get_cat_ref
	 * and busca_conteudo requests so a late reply cannot mix into the list. It then sends a GET
	 * whose reply fills USUARIOS with UsuarioBusca rows.
	 */
	@SuppressWarnings("deprecation")
	private void buscarNoWebservice(final String termo, String url) {

		USUARIOS.clear();

		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		USUARIOS.add(avisoPaginacao);

		if (adapterBusca != null) {
			adapterBusca.notifyDataSetChanged();
		}

		if (queue != null) {
			// Volley does not deliver responses of cancelled requests, so only the newest search
			// or reference load fills USUARIOS.
			queue.cancelAll("get_cat_ref");
			queue.cancelAll("busca_conteudo");
		}

		JSONObject jsonbody = new JSONObject();

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, jsonbody,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {

						// A reply without "data" is ignored, and the loading item stays shown.
						if (response.has("data")) {

							try {

								JSONObject data = response.getJSONObject("data");

								JSONObject result = data.getJSONObject("result");

								// A null "u" skips parsing; the loading item is then removed
								// below, leaving the list empty.
								if (!result.isNull("u")) {

									// Lista de usuários da busca encontrados
									JSONArray resultadoBusca = result
											.getJSONArray("u");
									for (int i = 0; i < resultadoBusca.length(); i++) {

										JSONObject usuario = resultadoBusca
												.getJSONObject(i);

										UsuarioBusca usuarioBusca = new UsuarioBusca();

										// subtipo is read when the reply arrives, and a tab switch
										// cancels the previous request first.
										usuarioBusca.setTipo(subtipo);

										usuarioBusca.setUsuarioId(usuario
												.getString("usuario_id"));
										usuarioBusca.setCidade(usuario
												.getString("cidade"));
										usuarioBusca.setId(usuario
												.getString("id"));
										usuarioBusca.setImg(usuario
												.getString("img"));
										usuarioBusca.setNome(usuario
												.getString("nome"));
										usuarioBusca.setUrl(usuario
												.getString("url"));
										// Positions are 1-based, so the third user gets "3".
										usuarioBusca.setPosicao(String
												.valueOf(i + 1));

										USUARIOS.add(usuarioBusca);
									}

									// The loading object itself is relabelled and added a second
									// time. The remove below drops only its first occurrence at
									// index 0, so an empty result ends as a single
									// "aviso_sem_resposta" item.
									if (resultadoBusca.length() == 0) {

										avisoPaginacao
												.setTipoAviso("aviso_sem_resposta");
										USUARIOS.add(avisoPaginacao);
									}
								}

							} catch (JSONException e) {
								// A missing field stops the loop, and the users added before it
								// stay in the list.
								e.printStackTrace();
							}

							USUARIOS.remove(avisoPaginacao);

							showResultado();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Failures go to Network's handler, and the loading item stays in the
						// list.
						Network.BasicNetworkPerformRequest(error);
					}
				});

		// Tag that both overloads cancel before sending.
		jsonObjectRequest.setTag("busca_conteudo");

		jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());

		queue.add(jsonObjectRequest);
	}

	/**
	 * Loads the category references with the same reset and cancel steps under the tag
	 * get_cat_ref. The reply's "resultado" must hold c_nome plus the "data" (general) and "fbs"
	 * (Facebook) arrays.
	 */
	@SuppressWarnings("deprecation")
	private void buscarNoWebservice(String url) {

		USUARIOS.clear();

		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		USUARIOS.add(avisoPaginacao);

		if (adapterBusca != null) {
			adapterBusca.notifyDataSetChanged();
		}

		if (queue != null) {
			queue.cancelAll("get_cat_ref");
			queue.cancelAll("busca_conteudo");
		}

		JSONObject jsonbody = new JSONObject();

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, jsonbody,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {

						if (response.has("resultado")) {

							try {

								// Resultado
								JSONObject res = response
										.getJSONObject("resultado");

								// Nome da categoria da busca - tranformar em
								// topo
								String c_nome = res.getString("c_nome");

								JSONArray dados = res.getJSONArray("data");

								JSONArray referenciaFacebook = res
										.getJSONArray("fbs");

								UsuarioReferencia usuarioReferencia = null;

								// Removed before the rows are added. When the loading item was the
								// only entry, notifyItemRemoved(size) points at its old index 0.
								USUARIOS.remove(avisoPaginacao);

								if (adapterBusca != null && USUARIOS != null) {
									adapterBusca.notifyItemRemoved(USUARIOS
											.size());
								}

								// A posição continua das referências gerais para as do Facebook
								int contador = 1;

								// contador runs across both loops: 3 general and 2 Facebook
								// references get positions 1 to 3, then 4 to 5.
								if (dados.length() > 0) {

									for (int i = 0; i < dados.length(); i++) {

										JSONObject dado = dados
												.getJSONObject(i);

										usuarioReferencia = new UsuarioReferencia();

										usuarioReferencia.setTipo("geral");
										usuarioReferencia.setAvatar(dado
												.getString("avatar"));
										usuarioReferencia.setUsuarioId(dado
												.getString("usuario_id"));
										usuarioReferencia.setNomeUsuario(dado
												.getString("nome_usuario"));
										usuarioReferencia
												.setCredibilidadeUser(dado
														.getString("credibilidade_user"));
										usuarioReferencia.setDatahora(dado
												.getString("datahora"));
										usuarioReferencia.setQtPosts(dado
												.getString("qt_posts"));
										// Each reference needs a medalha object with a logo; a
										// missing one stops parsing here and keeps the rows
										// already added.
										JSONObject medalha = dado
												.getJSONObject("medalha");

										usuarioReferencia.setMedalha(medalha
												.getString("logo"));

										usuarioReferencia.setPosicao(String
												.valueOf(contador));
										contador++;

										USUARIOS.add(usuarioReferencia);
									}
								}

								if (referenciaFacebook.length() > 0) {

									for (int i = 0; i < referenciaFacebook
											.length(); i++) {

										JSONObject dado = referenciaFacebook
												.getJSONObject(i);

										usuarioReferencia = new UsuarioReferencia();

										usuarioReferencia.setTipo("fb");
										usuarioReferencia.setAvatar(dado
												.getString("avatar"));
										usuarioReferencia.setUsuarioId(dado
												.getString("usuario_id"));
										usuarioReferencia.setNomeUsuario(dado
												.getString("nome_usuario"));
										usuarioReferencia
												.setCredibilidadeUser(dado
														.getString("credibilidade_user"));
										usuarioReferencia.setDatahora(dado
												.getString("datahora"));
										usuarioReferencia.setQtPosts(dado
												.getString("qt_posts"));
										JSONObject medalha = dado
												.getJSONObject("medalha");

										usuarioReferencia.setMedalha(medalha
												.getString("logo"));

										usuarioReferencia.setPosicao(String
												.valueOf(contador));
										contador++;

										USUARIOS.add(usuarioReferencia);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Covers the path where parsing threw before the earlier removal;
							// otherwise it finds nothing to remove.
							USUARIOS.remove(avisoPaginacao);

							showResultado();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Network.BasicNetworkPerformRequest(error);
					}
				});

		jsonObjectRequest.setTag("get_cat_ref");

		jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());

		queue.add(jsonObjectRequest);
	}

}
