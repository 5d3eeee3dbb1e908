/*
 * Shows the signed-in user's purchased establishments in a vertical list fetched from the web
 * service. onCreate builds the header fragment, selects the footer page and attaches an
 * EsCompradosAdapter to the shared estabelecimentos list, whose only row at first is a loading
 * placeholder. It then calls buscarEstabelecimentosComprados, which queues one Volley GET tagged
 * "es_comprados". The response listener runs on the main thread and replaces the list contents
 * with the parsed EsComprados rows. onDestroy cancels requests with that tag and stops the queue,
 * so a late response is not delivered to a closed screen.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.EsComprados;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.EsCompradosAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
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

public class FragmentActivityEsComprados extends FragmentActivity {

	private Context context = null;
	private Usuario usuario = null;
	private RequestQueue queue = null;
	private Activity activity = null;
	/**
	 * The adapter holds this same list object. It is typed Object so the AvisoAdapter placeholder
	 * and EsComprados rows can sit side by side, and every change must be followed by
	 * notifyDataSetChanged to be drawn.
	 */
	ArrayList<Object> estabelecimentos = new ArrayList<Object>();
	private RecyclerView.Adapter mAdapter = null;
	private RecyclerView mRecyclerView = null;
	private RecyclerView.LayoutManager mLayoutManager = null;
	private AvisoAdapter avisoAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A permit-all thread policy turns off StrictMode checks for this thread, so disk or
		// network work on the UI thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.layout_activity_es_comprados);
		this.context = this;
		this.activity = this;
		usuario = new Usuario(this);
		// Each activity instance gets a queue of its own, which onDestroy stops.
		queue = Volley.newRequestQueue(this.context);

		//Inflando topo
		FragmentManager fragmentManager_topo = getSupportFragmentManager();
		fragmentManager_topo.beginTransaction()
		.replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "es_comprados", usuario.getIdUserLogado(), usuario.getIdUserLogado()))
		.commitAllowingStateLoss();

		// The footer is looked up by the "RODAPE" tag. When no such fragment is attached the
		// lookup gives null and no page is selected.
		FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
		if (rodape != null)
			rodape.selecionarPagina("paginaEu");

		//Inicia lista de estabelecimentos
		this.mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		this.mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this.context);
		this.mRecyclerView.setLayoutManager(mLayoutManager);
		this.mRecyclerView.setItemViewCacheSize(2);
		// Because the adapter reads estabelecimentos by reference, changing that list and
		// notifying is enough to update the rows.
		this.mAdapter = new EsCompradosAdapter(this, this, estabelecimentos); mRecyclerView.setAdapter(mAdapter);

		//Carregando icone
		avisoAdapter = new AvisoAdapter();
		// Until a response arrives, this entry typed "load_icon_paginacao" is the only row in the
		// list.
		avisoAdapter.setTipoAviso("load_icon_paginacao");
		estabelecimentos.add(avisoAdapter);
		mAdapter.notifyDataSetChanged();

		//Carregando itens
		buscarEstabelecimentosComprados();
	}

	private void buscarEstabelecimentosComprados(){
		try {

			// The user's webservice hash goes into the query. The reply is expected to be a JSON
			// object whose "resultado" array holds one object per establishment.
			String url = new StringBuilder()
			.append(Path.getEnderecoWebservice())
			.append("/wb")
			.append("/es_comprados")
			.append("?result=jsonp")
			.append("&json=normal")
			.append("&hash="+ usuario.getHashWebservice())
			.toString();

			final URL u = new URL(url);
			// The multi-argument URI constructor quotes characters that are illegal in a URI, so a
			// space in the hash becomes %20 before Volley sees the string.
			URL url_encode = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();
			Log.d("...", "url.getPath(): " + url_encode.getPath());

			final JsonObjectRequest jsObjRequest = new JsonObjectRequest
					(Request.Method.GET, url_encode.toString(), new JSONObject(), new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							Log.d("...", "response response response:d " + response);
							JSONArray resultado;
							try {

								// A response without "resultado" throws here, and the list keeps
								// its placeholder.
								resultado = response.getJSONArray("resultado");
								ArrayList<Object> novos = new ArrayList<Object>();

								// A missing field in any item aborts the loop before the list is
								// changed, so the current rows and the placeholder stay.
								for (int cont = 0; cont < resultado.length(); cont++) {
									JSONObject jo = resultado.getJSONObject(cont);
									EsComprados ec = new EsComprados();
									ec.setId(jo.getString("id"));
									ec.setEndereco(jo.getString("endereco"));
									ec.setNome(jo.getString("nome"));
									ec.setLogo(jo.getString("logo"));
									ec.setNome_categoria(jo.getString("nome_categoria"));
									ec.setNome_genero(jo.getString("nome_genero"));

									novos.add(ec);
								}

								// Clearing first makes the result replace the shown rows rather
								// than append to them. An empty array leaves the list with no
								// rows.
								estabelecimentos.clear();
								estabelecimentos.addAll(novos);

								if(mAdapter != null) {
									estabelecimentos.remove(avisoAdapter);
									mAdapter.notifyDataSetChanged();
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError erro) {
							// On a network error nothing in the list changes, so the placeholder
							// row stays.
							Log.d("...", "erro erro 1 " + erro.getMessage() );
							Network.BasicNetworkPerformRequest(erro);
						}
					});

			// Adding request to volley request queue
			jsObjRequest.setTag("es_comprados");
			// Timeouts and retries come from Network.timeOutConexao.
			jsObjRequest.setRetryPolicy(Network.timeOutConexao());
			queue.add(jsObjRequest);

		} catch (MalformedURLException e) {
			Log.d("...", "erro erro 2 " + e.getMessage() );
			e.printStackTrace();
		} catch (URISyntaxException e) {
			Log.d("...", "erro erro 3 " + e.getMessage() );
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			// This uses the same tag set on the request, so a pending onResponse never runs
			// against the destroyed activity.
			queue.cancelAll("es_comprados");
			queue.stop();
		}
		super.onDestroy();
	}

}
