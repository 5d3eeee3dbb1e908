package br.com.MelveRen.utils;

import android.content.Context;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.fragments.FragmentTopo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URI;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Troca a localização do usuário: pergunta ao servidor a cidade da coordenada
 * (/ajax/get_local_cidade, com o hash, para o servidor também guardar a posição), grava em Usuario
 * e avisa a tela que mostra a localidade.
 */
public class Geolocalizacao {

    /**
     * endereco, quando não vazio, é o nome mostrado no lugar da cidade (ex.: o endereço escolhido na
     * busca de lugares).
     */
    public static void setLocalCidade(String latitude, String longitude, Context context, String endereco) {
        consultarCidade(latitude, longitude, context, endereco, null);
    }

    public static void atualizarLocalUser(String latitude, String longitude, Context context, String endereco) {
        consultarCidade(latitude, longitude, context, endereco, null);
    }

    /**
     * Com topo, a localidade do topo muda, a busca fecha e a página é recarregada; sem ele, a ActivityGlobal
     * (quando é ela o contexto) atualiza o seu topo.
     */
    protected static void consultarCidade(final String latitude, final String longitude, final Context context, final String endereco, final FragmentTopo topo) {
        final Usuario usuario = new Usuario(context);
        try {
            URL url = new URL(Path.getEnderecoWebservice() + "/ajax/get_local_cidade?lat=" + latitude + "&lng=" + longitude + "&hash=" + usuario.getHashWebservice() + "&result=jsonp&json=normal");
            URL urlSegura = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlSegura.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.has("cidade")) {
                                    String cidade = response.getString("cidade");
                                    String local = endereco.isEmpty() ? cidade : endereco;

                                    usuario.setLatitude(latitude);
                                    usuario.setLongitude(longitude);
                                    usuario.setCidade(cidade);
                                    usuario.setCidadeId(response.optString("id", usuario.getCidadeId()));
                                    usuario.setSharedPreferences();

                                    if (topo != null) {
                                        topo.mudarLocalidadeFragment(local);
                                        if (topo.isAdded()) topo.fecharBusca(); // como ActivityGlobal.atualizarLocalDoUsuario
                                        topo.atualixarPagina();
                                    } else if (context instanceof ActivityGlobal) {
                                        ((ActivityGlobal) context).atualizarLocalDoUsuario(local);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            request.setRetryPolicy(Network.timeOutConexao());
            Global.getIntance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
