package br.com.MelveRen.activitys;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterRecomendados;
import br.com.MelveRen.activitys.adapters.RecomendadosAdapter;
import br.com.MelveRen.activitys.beans.PostRecomendado;
import br.com.MelveRen.activitys.beans.PostRecomendadoBtnFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoFake;
import br.com.MelveRen.activitys.beans.PostRecomendadoSemFeed;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity {

	private Context context = null;
	private Usuario usuario = null;
	private PagerAdapterRecomendados adapter = null;
	private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<Object>();
	private ArrayList<Object> POST_MELHORES_AVALIADOS = new ArrayList<Object>();
	private RecomendadosAdapter adapterRecomendados = null;
	private RecomendadosAdapter adapterRecomendadosCriticos = null;
	/**
	 * Static, so the count survives across instances of this activity. It is sent as the offset of
	 * each request and grows by one for every post parsed, so the next page starts after the posts
	 * already shown.
	 */
	private static int countFeed = 0;
	private ArrayList<Object> feeds = new ArrayList<Object>();
	private ArrayList<Object> feedsJapones = new ArrayList<Object>();
	private ArrayList<Object> feedsServicos = new ArrayList<Object>();
	private AnimacaoCarregando carregando = null;
	private LinearLayout loadIconCentroAvatares = null;

	private PostRecomendadoBtnFake postFakeBtn = null;
	private PostRecomendadoFake postFake1 =  null;
	private PostRecomendadoFake postFake2 =  null;
	private PostRecomendadoFake postFake3 =  null;

	private Call conexaoCategoria = null;
	private Call conexaoGenero = null;
	private Call conexaoAtributo = null;
	private Call conexao = null;

	private boolean loading = false;
	private AvisoAdapter avisoPaginacao = null;
	private PostRecomendadoSemFeed semFeed = null;
	private LinearLayout convidar_amigos = null;

	private Handler handlerCategoria;
	private Handler handlerGenero;
	private Handler handlerAtributo;

	/**
	 * A null id opens nothing. NEW_TASK lets the start work from a non-activity context.
	 */
	private void openScreenPerfil(String usuarioId)
	{

		if (usuarioId != null) {
			Log.d("...", "usuarioId usuarioId usuarioId: " + usuarioId);
			Intent it = new Intent(context, FragmentActivityEu.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle params = new Bundle();
			params.putString("usuarioId", usuarioId);
			it.putExtras(params);
			startActivity(it);
		}


	}

	private void carregarMelhoresEstabelecimentos(String categoria, String local, String genero,
												  String atributo, String pFiltro, String referenciaNome,
												  String parametro6, String parametro7, JSONObject json){


		limparTela();

		// A call field that is set implies its matching handler is set too. Both are cleared
		// before a new search so stale results and posted messages do not reach the fresh screen.
		if(conexaoCategoria != null) {
			conexaoCategoria.cancel();
			handlerCategoria.removeCallbacksAndMessages(null);
		}
		if(conexaoGenero != null) {
			conexaoGenero.cancel();
			handlerGenero.removeCallbacksAndMessages(null);
		}
		if(conexaoAtributo != null) {
			conexaoAtributo.cancel();
			handlerAtributo.removeCallbacksAndMessages(null);
		}

		getMelhoresEstabelecimentosPorCategoriaReferencia(categoria, local, genero, atributo, pFiltro, referenciaNome, parametro6, parametro7, json);
	}

	/**
	 * Adiciona linha divisória
	 */
	private View addLinhaDivisoria(){
		// Full-width black divider whose height comes from R.dimen.dois_dp.
		View linhaDivisao = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)context.getResources().getDimension(R.dimen.dois_dp));
		context.getResources().getDimension(R.dimen.cinco_dp);
		linhaDivisao.setBackgroundColor(Color.parseColor("#000000"));
		linhaDivisao.setLayoutParams(params);

		return linhaDivisao;
	}

	/**
	 * Prepara o nome selecionado, limitando a primeira palavra a 10 caracteres
	 */
	private String prepararNomeSelecionado(String nomeCompleto){

		String nomePreparado = "";

		if(!nomeCompleto.isEmpty()){
			String[] arrayNome = nomeCompleto.split(" ");

			if(arrayNome[0] != null) {
				Log.d("...", "TIPO NOME 1: " + arrayNome[0]);
				nomePreparado = Texto.limitarCaracteres(arrayNome[0], 10);
			}
			else{
				Log.d("...", "TIPO NOME 2: " + arrayNome[0]);
				Log.d("...", "TIPO NOME 3: " + arrayNome);
				Log.d("...", "TIPO NOME 4: " + nomeCompleto);

				nomePreparado = Texto.limitarCaracteres(nomeCompleto, 10);
			}

		}

		return nomePreparado;
	}

	/**
	 * Only the three feed lists are emptied; POST_RECOMENDADOS is left as it is.
	 */
	private void limparTela(){
		/**
		 * Limpando arrays de posts
		 */
		feeds.clear();
		feedsJapones.clear();
		feedsServicos.clear();

		limparImagens();
	}

	/**
	 * Requests one page of recommended feeds for usuario_id with filter pFiltro, starting at
	 * countFeed.
	 */
	private void getFeedsRecomendadosUser(final String usuario_id, String pFiltro){

		// Cancelling the previous call keeps an older page from arriving after a newer request.
		// OkHttp reports a cancelled call through onFailure.
		if(conexao != null){
			conexao.cancel();
		}

		URL url = null;
		URL url2 = null;

		try{

			String enderecoUrl = Path.getEnderecoWebservice() + "/wb/get_feeds_recomendados_user?";
			String completaUrl = "hash=" + usuario.getHashWebservice() +
					"&ref=" + usuario_id +
					"&tipo=" + pFiltro +
					"&offset=" + countFeed;

			url = new URL(enderecoUrl + completaUrl);
			// The multi-argument URI constructor quotes characters that are illegal in a URL, such
			// as spaces in the filter or hash, before the request is built.
			url2 = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
					url.getRef()).toURL();

			// Five-minute timeouts allow slow responses instead of failing fast.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(5, TimeUnit.MINUTES)
					.readTimeout(5, TimeUnit.MINUTES)
					.build();

			Log.d("...", "url: " + url2);
			final Request request = new Request.Builder()
					.url(url2)
					.build();

			conexao = client.newCall(request);
			// OkHttp runs these callbacks on a background thread, so every view or adapter change
			// below goes through runOnUiThread.
			conexao.enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(final Call call, IOException e) {
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, final Response response) throws IOException {
					try {

						// The body can be read only once, and string() loads it fully into memory.
						final String jString = response.body().string().toString();

						Log.d("...","res res res res: " + jString);
						JSONObject json_data = new JSONObject(jString);

						if (json_data.has("resultado")) {

							final JSONArray arrayResultado = json_data.getJSONArray("resultado");
							// Only the first element of "resultado" is read, and it must carry a
							// "recomendacoes" array.
							if (!arrayResultado.isNull(0) && arrayResultado.getJSONObject(0).has("recomendacoes")) {

								JSONObject json = arrayResultado.getJSONObject(0);
								try {

									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadIconCentroAvatares.setVisibility(View.GONE);
										}
									});

									getFeedsRecomendados(usuario_id, json.getJSONArray("recomendacoes"), json, pFiltro);

								} catch (JSONException e) {
									carregando.setVisibility(View.GONE);
									e.printStackTrace();
								}

							} else {

								Log.d("...", "Não há feeds!!");
								Log.d("...", "xxxx usuario.getIdUserLogado() " + usuario.getIdUserLogado());
								Log.d("...", "xxxx loading: " + loading);
								Log.d("...", "xxxx usuario_id: " + usuario_id);

								// Three outcomes when the server returns no recommendations. For
								// another user's id while not loading, only the pagination notice
								// is removed. For the logged user with an empty list, the "no
								// feed" card and three placeholder posts are shown. Otherwise the
								// notice is removed.
								if(!usuario.getIdUserLogado().equals(usuario_id) && !loading){
									Log.d("...", "Isso é uma paginação sem resposta!");
									/**
									 * Remover aviso de paginação do array de posts
									 */
									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadIconCentroAvatares.setVisibility(View.GONE);
											if(avisoPaginacao != null) {
												POST_RECOMENDADOS.remove(avisoPaginacao);
											}
											adapterRecomendados.notifyDataSetChanged();
										}
									});
								}
								else if(usuario.getIdUserLogado().equals(usuario_id) &&
										POST_RECOMENDADOS.size() <= 0){

									Log.d("...", "Carregamento inicial POST_RECOMENDADOS.size()!: " + POST_RECOMENDADOS.size());

									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											POST_RECOMENDADOS.clear();
											POST_RECOMENDADOS.add(semFeed);
											POST_RECOMENDADOS.add(postFake1);
											POST_RECOMENDADOS.add(postFake2);
											POST_RECOMENDADOS.add(postFake3);
											loadIconCentroAvatares.setVisibility(View.GONE);
											if(avisoPaginacao != null) {
												POST_RECOMENDADOS.remove(avisoPaginacao);
											}
											adapterRecomendados.notifyDataSetChanged();
										}
									});
								}
								else{
									Log.d("...", "wherever");
									FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadIconCentroAvatares.setVisibility(View.GONE);
											if(avisoPaginacao != null) {
												POST_RECOMENDADOS.remove(avisoPaginacao);
											}
											adapterRecomendados.notifyDataSetChanged();
										}
									});
								}
							}
						}

					} catch (JSONException e) {
						// Unparseable JSON appends the three placeholder posts instead of real
						// ones.
						FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("...", "carregamento aadFake()6");
								POST_RECOMENDADOS.add(postFake1);
								POST_RECOMENDADOS.add(postFake2);
								POST_RECOMENDADOS.add(postFake3);
								carregando.setVisibility(View.GONE);
								loadIconCentroAvatares.setVisibility(View.GONE);
								if(avisoPaginacao != null) {
									POST_RECOMENDADOS.remove(avisoPaginacao);
								}
								adapterRecomendados.notifyDataSetChanged();
							}
						});

						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Converte as recomendações do json em posts e adiciona à lista de recomendados
	 */
	private void getFeedsRecomendados(String usuario_id, JSONArray arrayResultado, JSONObject jsonCompleto, String pFiltro){

		Log.d("...", "getFeedsRecomendados recomendados.length(): "+ arrayResultado.length());

		// Each element is parsed on its own. If a required key is missing, getString or
		// getJSONArray throws, that element is skipped and not counted, and the loop goes on.
		for (int i = 0; i < arrayResultado.length(); i++) {
			try {

				JSONObject jsonElemento = arrayResultado.getJSONObject(i);

				PostRecomendado post = new PostRecomendado();

				post.setCkStars(jsonElemento.getString("ck_stars"));
				post.setEsFaixa(jsonElemento.getString("es_faixa"));
				post.setEsTipo(jsonElemento.getString("es_tipo"));
				post.setEsRua(jsonElemento.getString("es_rua"));
				post.setEsAberto(jsonElemento.getString("es_aberto"));
				post.setEsHorario(jsonElemento.getJSONArray("es_horario"));
				post.setCkImg(jsonElemento.getString("ck_img"));
				post.setEsKm(jsonElemento.getString("es_km"));
				post.setEsId(jsonElemento.getString("es_id"));
				post.setCkAtts(jsonElemento.getJSONArray("ck_atts"));
				if (jsonElemento.has("ck_atts_lightbox")) {
					post.setCkAttsLightBox(jsonElemento.getJSONArray("ck_atts_lightbox"));
				}

				post.setEsNome(jsonElemento.getString("es_nome"));
				post.setId(jsonElemento.getString("item_id"));
				// Text for the critique comes from "descricao" first, then "critica". If both are
				// absent or empty it is a single space.
				if (jsonElemento.has("descricao") && jsonElemento.getString("descricao").length() > 0) {
					post.setCritica(jsonElemento.getString("descricao"));
				} else if(jsonElemento.has("critica") && jsonElemento.getString("critica").length() > 0) {
					post.setCritica(jsonElemento.getString("critica"));
				} else{
					post.setCritica(" ");
				}
				if (jsonElemento.has("link_thumb")) {
					if (!jsonElemento.getString("link_thumb").equals("")) {
						post.setUrl(jsonElemento.getString("link_thumb"));
					}
				}

				post.setIsVotado(jsonElemento.getString("is_votado"));
				post.setUsuarioId(jsonElemento.getString("usuario_id"));
				post.setLogo(jsonElemento.getString("foto_autor"));
				post.setLogoEstabelecimento(jsonElemento.getString("logo_estabelecimento"));
				post.setNomeEstabelecimento(jsonElemento.getString("nome_estabelecimento"));
				post.setMedalha(jsonElemento.getString("medalha_autor"));
				post.setNameAutor(jsonElemento.getString("name_autor"));
				post.setAvatarAutor(jsonElemento.getString("foto_autor"));
				post.setIdAutor(jsonElemento.getString("usuario_id"));
				if (jsonElemento.has("tipo_checkpoint")) {
					post.setCheckpointFoto(jsonElemento.getString("tipo_checkpoint"));
				}

				if (jsonElemento.has("status_tempo")) {
					if (!jsonElemento.getString("status_tempo").equals("")) {
						post.setDataPosta(jsonElemento.getString("status_tempo"));
					}
				}
				post.setQuantMais(jsonElemento.getString("quant_mais"));
				post.setIsVotado(jsonElemento.getString("is_votado"));
				post.setTipo(jsonElemento.getString("tipo"));
				post.setEstabelecimentoId(jsonElemento.getString("estabelecimento_id"));
				post.setLastAc(jsonElemento.getJSONArray("last_act"));
				if (jsonElemento.has("nota")) {
					post.setMedia(jsonElemento.getString("nota"));
				}
				if (jsonElemento.has("rua_estabelecimento")) {
					post.setEndereco(jsonElemento.getString("rua_estabelecimento"));
				}
				if (jsonElemento.has("dia_da_semana")) {
					Log.d("...", "ddddddiiiiiiiaaaaaaa: " + jsonElemento.getString("dia_da_semana"));
					post.setNomeDiaDaSemana(jsonElemento.getString("dia_da_semana"));
				}

				if (jsonElemento.has("attr")) {
					post.setAtt(jsonElemento.getString("attr"));
				}
				if (jsonElemento.has("atr_name")) {
					post.setAtrName(jsonElemento.getString("atr_name"));
				}
				if (jsonElemento.has("atr_stars")) {
					if (!jsonElemento.getString("atr_stars").isEmpty()) {
						post.setAtrStars(jsonElemento.getString("atr_stars"));
					}
				}
				if (jsonElemento.has("atr_cor")) {
					post.setAtrCor(jsonElemento.getString("atr_cor"));
				}
				if (jsonElemento.has("atr_left")) {
					post.setAtrLeft(jsonElemento.getString("atr_left"));
				}
				if (jsonElemento.has("atr_right")) {
					post.setAtrRight(jsonElemento.getJSONArray("atr_right"));
				}
				if (jsonElemento.has("atr_star")) {
					post.setNota(jsonElemento.getString("atr_star"));
				}

				if (jsonElemento.has("grupo")) {
					if (jsonElemento.getJSONArray("grupo").length() > 0) {
						post.setGrupo(jsonElemento.getJSONArray("grupo"));
					}
				}

				if (jsonElemento.has("tipo_checkpoint")) {
					post.setTipoCheckpoint(jsonElemento.getString("tipo_checkpoint"));
				}

				if (jsonElemento.has("titulo")) {
					post.setTitulo(jsonElemento.getString("titulo"));
				}

				if (jsonElemento.has("dia_da_semana_index")) {
					post.setIndexDiaDaSemana(jsonElemento.getString("dia_da_semana_index"));
				}

				// A true flag means a recommendation was already sent today, so the invite button
				// placeholder and the invite layout go away.
				if (jsonElemento.has("isEnviouREcomendacaoHoje")) {
					if(jsonElemento.getBoolean("isEnviouREcomendacaoHoje")){
						POST_RECOMENDADOS.remove(postFakeBtn);
						FragmentActivityPostsRecomendacao.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								convidar_amigos.setVisibility(View.GONE);
							}
						});
					}
				}

				// The counter only advances for elements that parsed fully. For example, after
				// five good posts countFeed is 5, loading becomes true, and the next request asks
				// for offset=5.
				countFeed++;
				POST_RECOMENDADOS.add(post);

				if (countFeed >= 5) {
					loading = true;

				} else {
					loading = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

		/**
		 * Lista vazia: adiciona aviso de sem resultado
		 */
		if(POST_RECOMENDADOS.size() <= 0){
			AvisoAdapter aviso = new AvisoAdapter();
			aviso.setTipoAviso("sem_resultado");
			POST_RECOMENDADOS.add(aviso);
		}

		carregando.setVisibility(View.GONE);
		// ArrayList.remove(Object) removes the first equal element and does nothing when it is
		// absent, so these removals are harmless on a list without fakes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("...", "carregando addFake()4");
				if(avisoPaginacao != null) {
					POST_RECOMENDADOS.remove(avisoPaginacao);
				}

				/**
				 * Removendo posts fake
				 */
				POST_RECOMENDADOS.remove(postFake1);
				POST_RECOMENDADOS.remove(postFake2);
				POST_RECOMENDADOS.remove(postFake3);

				adapterRecomendados.notifyDataSetChanged();
			}
		});
	}

	private void showLoadIcon(){

		adapterRecomendados.notifyDataSetChanged();

	}

	/**
	 * Empties the critics list before the adapter redraws.
	 */
	private void showLoadIconCritico(){
		POST_MELHORES_AVALIADOS.clear();
		adapterRecomendadosCriticos.notifyDataSetChanged();

	}


	/* METODOS DE VIDA DA CLASSE */
	@Override
	public void finish() {
		super.finish();
	}


}
