/*
 * Lists a user's favorite establishments, fetched once from the web service. onCreate reads the
 * diaDaSemana and usuarioId extras, sets up the header, the footer and a vertical RecyclerView,
 * queues the get_favoritos request when extras exist, and then creates the FavoritosAdapter over
 * ESTABELECIMENTOS. The request is queued before the adapter exists. Volley delivers responses on
 * the main thread after onCreate has returned, so mAdapter is already set when onResponse calls
 * showAdapter. Parsed rows are appended to ESTABELECIMENTOS, which the adapter reads by reference.
 * onDestroy cancels the tagged request and stops the queue.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import br.com.MelveRen.Beans.Favoritos;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.FavoritosAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityFavoritos extends FragmentActivity {

	private Context context = null;
	private Activity activity = null;
	//Network must have
	private RequestQueue queue = null;
	private Usuario usuario = null;

	//lista de estabelecimentos
	private ArrayList<Favoritos> ESTABELECIMENTOS = new ArrayList<Favoritos>();
	private FavoritosAdapter mAdapter = null;
	private RecyclerView my_recycler_view = null;
	private LinearLayoutManager mLayoutManager = null;
	/**
	 * The day index passed in by the caller, or 0 without extras. It goes to the header and, as a
	 * string, to the adapter.
	 */
	int diaDaSemana = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.layout_fragment_activity_favoritos);
		this.context = this;
		activity = this;
		queue = Volley.newRequestQueue(this.activity);
		usuario = new Usuario(activity);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
			this.diaDaSemana = extras.getInt("diaDaSemana");

		FragmentManager fragmentManager_topo = getSupportFragmentManager();
		// The header receives the diaDaSemana read from the extras above.
		fragmentManager_topo.beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, diaDaSemana, "favoritos", usuario.getIdUserLogado(), usuario.getIdUserLogado())).commitAllowingStateLoss();

		FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
		if (rodape != null)
			rodape.selecionarPagina("paginaEu");

		this.my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        this.my_recycler_view.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(activity);
		this.my_recycler_view.setLayoutManager(mLayoutManager);

		// Without extras no request is made, and the list stays empty.
		if (extras != null) {
			getEstabelecimentoFavoritos(extras.getString("usuarioId"));
		}

		if(mAdapter != null) {
			ESTABELECIMENTOS.clear();
			mAdapter.notifyDataSetChanged();
		}
        
        //Inicia o adaptador e envia referencia deste este activity
		mAdapter = new FavoritosAdapter(ESTABELECIMENTOS, activity, activity, String.valueOf(diaDaSemana), this);
		this.my_recycler_view.setAdapter(mAdapter);

	}

	private void getEstabelecimentoFavoritos(String usuarioId) {
		try {
			// usuarioId is appended as given. A null id becomes the text "null" in the query.
			String url = new StringBuilder()
			.append(Path.getEnderecoWebservice())
			.append("/wb/get_favoritos")
			.append("?usuarioId=").append(usuarioId)
			.append("&result=jsonp")
			.append("&json=normal")
			.append("&hash="+ usuario.getHashWebservice())

			.toString();

			final URL u = new URL(url);
			// The URL is rebuilt through the URI constructor so that illegal characters, such as
			// spaces in usuarioId, are percent-quoted.
			URL url_encode = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();
			Log.d("...", "url.getPath(): " + url_encode.getPath());

			final JsonObjectRequest jsObjRequest = new JsonObjectRequest
			(Request.Method.GET, url_encode.toString(), new JSONObject(), new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					JSONArray lista = null;

					// A response without a "lista" key is ignored: no row is added and the adapter
					// is not notified.
					if(response.has("lista")) {

						Log.d("...", "response: " + response);

						try {
							lista = response.getJSONArray("lista");

							// Each item must carry every key read below. A missing key throws,
							// which ends the loop but keeps the rows already appended.
							for (int cont = 0; cont < lista.length(); cont++) {
								JSONObject jo = lista.getJSONObject(cont);
								Favoritos fav = new Favoritos();
								// Every parsed row is typed "normal".
								fav.setTipo("normal");
								fav.setEstabelecimentoId(jo.getString("estabelecimento_id"));
								fav.setEstabelecimentoNome(jo.getString("estabelecimento_nome"));
								fav.setEsFila(jo.getString("es_fila"));
								fav.setAberto(jo.getString("aberto"));
								fav.setFaixa(jo.getString("faixa"));
								fav.setMedia(jo.getString("media"));
								fav.setDistancia(jo.getString("km"));
								fav.setQuantCheckpoints(jo.getString("qt_checkpoints"));
								fav.setCategoriaTipo(jo.getString("tipo"));
								//Classificação == stars
								fav.setStars(jo.getString("stars"));
								fav.setLogo(jo.getString("src"));
								// Opening hours are keyed by today's day, converted with
								// diaDaSemanaJavaParaPHP. This uses the device's current day, not
								// the diaDaSemana extra. A missing key for today gives an empty array.
								JSONArray horarioHoje = jo.getJSONObject("horarios").optJSONArray(String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
								fav.setHorario(horarioHoje != null ? horarioHoje : new JSONArray());
								ESTABELECIMENTOS.add(fav);
							}

							// An empty array adds one blank Favoritos, so the adapter gets a
							// single row to draw instead of none.
							if(lista.length() <= 0) {
								Favoritos fav = new Favoritos();
					            ESTABELECIMENTOS.add(fav);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// This runs even after a parse error, so rows added before the failure are
						// still shown.
						showAdapter("");

					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Network.BasicNetworkPerformRequest(error);
				}
			});

			// Adding request to volley request queue
			jsObjRequest.setTag("get_favoritos");
			jsObjRequest.setRetryPolicy(Network.timeOutConexao());
			queue.add(jsObjRequest);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the whole list from ESTABELECIMENTOS. The result does not depend on origem.
	 */
	private void showAdapter(String origem) {
		this.mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			// This matches the tag set on the request, so onResponse cannot fire after the
			// activity is gone.
			queue.cancelAll("get_favoritos");
			queue.stop();
		}
		super.onDestroy();
	}

}
