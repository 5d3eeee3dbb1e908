/*
 * Shows a user's medal standing in one category. After the view is created it reads the user and
 * category ids from the arguments and asks the webservice's get_info_medalhas endpoint for them
 * through the shared Volley queue. It then fills the title, message, point counts, progress bar
 * and medal icons from the reply, with colours chosen from the medal's "nivel" through
 * CoresDinamicas. When the level is 3 or more and the shown user is the logged-in one, a Handler
 * repeats a countdown update every second, and onDestroyView empties that Handler's queue.
 */
package br.com.MelveRen.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.BarraProgressaoCredibilidade;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMedalhas extends Fragment {
	Usuario usuario = null;
	
	private RequestQueue queue = null;
	private TextViewCheckItOut texto_medalha = null;
	private ImageView icon_do_dia = null;

	private TextViewCheckItOut pg_left = null;
	private TextViewCheckItOut pg_right = null;
	private TextViewCheckItOut pontos = null;
	private TextViewCheckItOut nextpunicao = null;
	private TextViewCheckItOut titulo = null;
	private LinearLayout barra_de_progresso = null;
	private LinearLayout layout_barra_de_progressao = null;
	private BarraProgressaoCredibilidade barra_de_progressao_credibilidade = null;
	private LinearLayout borda_relogio = null;

	/**
	 * Current points from the last reply, read by the once-a-second countdown task.
	 */
	private double p_atual = 0.0;

	/**
	 * Created only in the countdown case and null otherwise, which is why onDestroyView checks it.
	 */
	Handler mHandler = null;
	
	/**
	 * Puts both ids under "usuarioId" and "categoriaId", the keys onViewCreated reads. Fragment
	 * arguments are restored when the fragment is re-created, unlike constructor parameters.
	 */
	public static FragmentMedalhas newInstance(String categoria_id, String usuario_id){
		FragmentMedalhas f = new FragmentMedalhas();
		
		Bundle bundle = new Bundle();
		bundle.putString("usuarioId", usuario_id);
		bundle.putString("categoriaId", categoria_id);
		f.setArguments(bundle);
		
		return f;
	}
	
	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// With no parent the root's layout parameters from XML are dropped, so match-parent
		// FrameLayout params are set by hand to fill the container.
		View v = inflater.inflate(R.layout.layout_fragment_medalhas, null,false);
		v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
	    return v;
	}

	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		// usuario and queue must be set before carregarDados runs, because the request needs the
		// user's hash and the shared queue.
		usuario = new Usuario(getActivity());
		queue = Global.getIntance().getRequestQueue();
		
		texto_medalha = getView().findViewById(R.id.texto_medalha);
		icon_do_dia = getView().findViewById(R.id.icon_do_dia);
		
		pg_left = getView().findViewById(R.id.pg_left);
		pg_right = getView().findViewById(R.id.pg_right);

		pontos = getView().findViewById(R.id.pontos);
		nextpunicao = getView().findViewById(R.id.nextpunicao);
		barra_de_progresso = getView().findViewById(R.id.barra_de_progresso);
		layout_barra_de_progressao = getView().findViewById(R.id.layout_barra_de_progressao);
		titulo = getView().findViewById(R.id.titulo);
		barra_de_progressao_credibilidade = getView().findViewById(R.id.barra_de_progressao_credibilidade);
		borda_relogio = getView().findViewById(R.id.borda_relogio);
		
		Bundle b = getArguments();
		if(b != null){
			String usuario_id = b.getString("usuarioId");
			String categoria_id = b.getString("categoriaId");
			carregarDados(usuario_id,categoria_id);
		}		
	}
	
	@Override
	public void onDestroyView() {
		// A null token matches every pending callback and message, so all countdown ticks are
		// dropped.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	/**
	 * Builds the query URL, sends it as a GET and fills the views in the success callback. Errors
	 * go to Network.BasicNetworkPerformRequest.
	 */
	private void carregarDados(final String usuario_id, String categoria_id){
		try {
			String uri = Path.getEnderecoWebservice() + "/wb/get_info_medalhas?"
					+ "&hash=" + usuario.getHashWebservice()
					+ "&usuario_id=" + usuario_id
					+ "&categoria_id=" + categoria_id
					+ "&result=jsomp";

			URL u = new URL(uri);
			// The multi-argument URI constructor percent-quotes characters that are illegal in
			// each component, such as a space in an id, before Volley gets the string.
			URL urlSegura = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
					u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL(); // deve ter caracteres especiais com esse link.

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlSegura.toString(), new JSONObject(),
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						// A reply without "resultado" changes nothing. A missing key further on
						// throws JSONException, which is only printed, so views filled before that
						// key stay filled.
						if (response.has("resultado")) {
							try {
								final JSONObject data = response.getJSONObject("resultado").getJSONObject("data");
								JSONObject medalha = data.getJSONObject("medalha");

								double d_limite = 0;
								double d_pts_atual = 0;
								double d;
								double porcentagem;

								// Day index that picks the medal icon shown beside the message.
								int indexDia = CompatibilidadeDia.getIndexDia();

								JSONObject medalha_msg = data.getJSONObject("medalha_msg");
								titulo.setText(medalha_msg.getString("titulo") + ":");
								texto_medalha.setText(medalha_msg.getString("msg"));
								icon_do_dia.setImageResource(CoresDinamicas.getIconeMedalha(indexDia));
								pg_left.setText(medalha.getString("limite"));

								pontos.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
								pg_left.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
								pg_right.setTextColor(CoresDinamicas.getFontNivel(medalha.getString("nivel")));
								barra_de_progresso.setBackgroundResource(CoresDinamicas.getFundoBarraProgressaoNivel(medalha.getString("nivel")));
								layout_barra_de_progressao.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(medalha.getString("nivel")));

								// The same fields are shown as strings above; here they become
								// doubles for the percentage.
								d_limite = medalha.getDouble("limite");
								d_pts_atual = medalha.getDouble("pontos");

								// Só mostra o limite da medalha quando ele não passa de 250
								if(d_limite <= 250.0){
									pg_right.setText(medalha.getString("limite"));
								}

								// Regra de 3 para descobrir o %; acima de 250 a barra fica em 95%
								if(d_limite <= 250.0){
									// Example: 60 points with a limit of 200 gives (60 / 200) *
									// 100 = 30 percent. A limit of 300 skips the division and uses
									// 95.
									porcentagem = (d_pts_atual / d_limite) * 100;
								}else{
									porcentagem = 95.0;
								}

								// The filled width is that percentage of the parent's current
								// width. A 400 px parent at 30 percent gives 120 px, and a
								// negative result from negative points becomes 0.
								int larguraBarraProgressao = ((LinearLayout) barra_de_progresso.getParent()).getWidth();
								d = (double) larguraBarraProgressao;
								d = (d * porcentagem) / 100.0;
								d = (d < 0) ? 0.0 : d;

								try {
									// The background set above from the level resource is handled
									// as a GradientDrawable, so its fill can be swapped for the
									// level's hex colour.
									GradientDrawable shape = (GradientDrawable) barra_de_progresso.getBackground();
									shape.setColor(Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(medalha.getString("nivel"))));

									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) d,LinearLayout.LayoutParams.MATCH_PARENT);
									barra_de_progresso.setLayoutParams(lp);

									// getInt truncates, so 0, 1 and also 1.5 points take the
									// singular word, and 2 or more take the plural.
									String unidade = (medalha.getInt("pontos") <= 1 ? " " + getActivity().getResources().getString(R.string.ponto) : " "+ getActivity().getResources().getString(R.string.pontos));
									// Locale.ROOT keeps a dot as the decimal separator on any
									// device locale. For example "12.34" shows as 12.3.
									String pontosFormatado = String.format(Locale.ROOT, "%.1f", Double.valueOf(medalha.getString("pontos")));
									p_atual = Double.valueOf(medalha.getString("pontos"));

									pontos.setText(pontosFormatado + unidade);

									// Lights every medal icon up to this level.
									setMedalhaIcon(medalha.getInt("nivel"),getView());

									barra_de_progressao_credibilidade.configurarCorDowidget(medalha.getString("nivel"),0);
									barra_de_progressao_credibilidade.setPontos(d_pts_atual,d_limite,medalha.getString("nivel"));

									// Replaces the getFontNivel colours set earlier on pg_left and
									// pontos, so this scheme is the one shown.
									pg_left.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")));
									pontos.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")));

									GradientDrawable shape2 = (GradientDrawable) borda_relogio.getBackground();
									// A dash gap of 0 draws the 2 dp border as a solid line.
									shape2.setStroke((int) getResources().getDimension(R.dimen.dois_dp), CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")),(int) getResources().getDimension(R.dimen.dois_dp), 0);

									nextpunicao.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(medalha.getString("nivel")));									

									// The runnable reposts itself every 1000 ms with the same
									// "nextpunicao" value and the current p_atual.
									if (medalha.getInt("nivel") >= 3 && usuario_id.equals(usuario.getIdUserLogado())) {
										borda_relogio.setVisibility(View.VISIBLE);
										mHandler = new Handler();
										Runnable mMyRunnable = new Runnable() {
											@Override
											public void run() {
												// If reading the key or the update throws, the catch
												// skips the repost and the countdown stops.
												try {
													String pd = data.getString("nextpunicao");
													Log.d("...","pd: "+pd+" nextpunicao: "+String.valueOf(nextpunicao));
													Sistema.updateCTHora(nextpunicao, pd,p_atual);
													mHandler.postDelayed(this, 1000);
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										};
										mHandler.postDelayed(mMyRunnable, 1000);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				},
				new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Network.BasicNetworkPerformRequest(error);
				}
			});
			jsonObjectRequest.setTag("get_info_medalhas");
			jsonObjectRequest.setRetryPolicy(Network.timeOutConexao());
			queue.add(jsonObjectRequest);
						
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Levels add up: level r sets every icon from novato up to its own rank, so r = 3 sets novato,
	 * bronze and prata. A level of 9 or more also shows the critico row. A level below 1 changes
	 * nothing.
	 */
	private void setMedalhaIcon(int r, View v) {
		if (r >= 1) {
			ImageView iv = v.findViewById(R.id.novato);
			iv.setImageResource(R.drawable.novato);
		}
		if (r >= 2) {
			ImageView iv = v.findViewById(R.id.bronze);
			iv.setImageResource(R.drawable.bronze);
		}
		if (r >= 3) {
			ImageView iv = v.findViewById(R.id.prata);
			iv.setImageResource(R.drawable.prata);
		}
		if (r >= 4) {
			ImageView iv = v.findViewById(R.id.perola);
			iv.setImageResource(R.drawable.perola);
		}
		if (r >= 5) {
			ImageView iv = v.findViewById(R.id.ouro);
			iv.setImageResource(R.drawable.ouro);
		}
		if (r >= 6) {
			ImageView iv = v.findViewById(R.id.rubi);
			iv.setImageResource(R.drawable.rubi);
		}
		if (r >= 7) {
			ImageView iv = v.findViewById(R.id.diamante);
			iv.setImageResource(R.drawable.diamante);
		}
		if (r >= 8) {
			ImageView iv = v.findViewById(R.id.pro);
			iv.setImageResource(R.drawable.pro);
		}
		if (r >= 9) {
			LinearLayout l_critico = v.findViewById(R.id.critico);
			l_critico.setVisibility(View.VISIBLE);
			ImageView cv = v.findViewById(R.id.critico_img);
			cv.setImageResource(R.drawable.critico);
		}
	}
}
