/*
 * Builds the options dialog for a feed item and sends the two actions it offers to the webservice.
 * showOpcoes only creates the views with fixed ids and leaves click handling to the caller.
 * excluirItem and denunciarItem both go through enviar, differing only in the path. enviar
 * enqueues a GET on the app-wide Volley queue held by Global, and nothing is returned to the
 * caller.
 */
package br.com.MelveRen.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

/**
 * Opções de um item do feed (foto, crítica ou checkpoint): denunciar e, para o dono, remover.
 */
public class Feeds {

    /**
     * Caixa com "denunciar" (R.id.denunciar) e, só quando dono é "true", a linha (R.id.linha) e
     * "remover" (R.id.remover). Quem chama põe as ações nos cliques. exibir = mostrar já.
     */
    public static Dialog showOpcoes(Context context, String dono, boolean exibir) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The same padding, read from a dimension resource in pixels, is applied on all four sides
        // of both options.
        int espaco = (int) context.getResources().getDimension(R.dimen.quinze_dp);

        LinearLayout opcoes = new LinearLayout(context);
        opcoes.setOrientation(LinearLayout.VERTICAL);
        opcoes.setBackgroundColor(Color.WHITE);

        TextViewCheckItOut denunciar = new TextViewCheckItOut(context);
        denunciar.setId(R.id.denunciar);
        denunciar.setText(context.getResources().getString(R.string.denunciar));
        denunciar.setGravity(Gravity.CENTER);
        denunciar.setPadding(espaco, espaco, espaco, espaco);
        opcoes.addView(denunciar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View linha = new View(context);
        linha.setId(R.id.linha);
        linha.setBackgroundColor(Color.LTGRAY);
        // The divider's height comes from the um_dp dimension, converted to pixels and truncated
        // to int.
        opcoes.addView(linha, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.um_dp)));

        TextViewCheckItOut remover = new TextViewCheckItOut(context);
        remover.setId(R.id.remover);
        remover.setText(context.getResources().getString(R.string.remover));
        remover.setGravity(Gravity.CENTER);
        remover.setPadding(espaco, espaco, espaco, espaco);
        opcoes.addView(remover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only the exact string "true" shows the divider and the remove option; "TRUE", "1" or an
        // empty string hide them, and a null dono throws before the content view is set.
        int visivel = dono.equals("true") ? View.VISIBLE : View.GONE;
        linha.setVisibility(visivel);
        remover.setVisibility(visivel);

        dialog.setContentView(opcoes);
        // With exibir false the dialog is returned built but hidden, so the caller can attach
        // click handlers before calling show().
        if (exibir) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Remove do servidor um item do próprio usuário.
     */
    public static void excluirItem(String itemId, String tipo, String hash, Context context) {
        enviar("/wb/remover_item", itemId, tipo, hash);
    }

    /**
     * Denuncia um item de outro usuário.
     */
    public static void denunciarItem(String itemId, String tipo, String hash, Context context) {
        enviar("/wb/denunciar_item", itemId, tipo, hash);
    }

    private static void enviar(String caminho, String itemId, String tipo, String hash) {
        try {
            // Values are concatenated raw into the query; for example itemId "42" and tipo "foto"
            // give the path /wb/remover_item?item_id=42&tipo=foto&hash=... followed by
            // result=jsonp&json=normal.
            URL url = new URL(Path.getEnderecoWebservice() + caminho + "?item_id=" + itemId + "&tipo=" + tipo + "&hash=" + hash + "&result=jsonp&json=normal");
            // Rebuilding through the multi-argument URI constructor percent-encodes characters not
            // allowed in a URL, so a space in a value becomes %20 instead of breaking the request.
            URL urlSegura = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlSegura.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("...", "Feeds resposta: " + response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors go to Network's shared handler; nothing reaches the code that called
                    // excluirItem or denunciarItem.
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
