package br.com.MelveRen.activitys;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Recomendados;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.Path;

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
	
	private Usuario usuario = null;
	private ArrayList<Object> feeds = new ArrayList<Object>();
	private ImageView fachada_restaurante_mais_pontuado = null;
	
	private TextViewCheckItOut label_restaurante = null;
	private String categoriaMaisVotada = "";

    private Call conexaoCategoria = null;
    private Handler handlerCategoria;

    View lastAvatarClicked = null;

    /**
     * Loads the best establishments of the most-voted category for a reference and filter. It
     * fills feeds with up to 10 items, updates the label, and posts the first result's facade to
     * handlerCategoria.
     */
    private void getMelhoresEstabelecimentosPorCategoriaReferencia(final String referenciaId, final String local, final String tipoEstabelecimento, final String usuarioTopTipoNome, final String pFiltro, final String referenciaNome, final String referenciaNomeTipo, final String usuarioTopNome, final JSONObject recebido) {
        // Cancels the previous request so that, if it is still running, a slower earlier response
        // cannot overwrite the list for the newest filter. A cancelled call reports through
        // onFailure, which only prints the error.
        if (conexaoCategoria != null)
            conexaoCategoria.cancel();

        if (lastAvatarClicked != null)
            Log.d("...", "quem - clicado " + lastAvatarClicked.getId());

        try {
            String url = String.format("%s/wb/get_melhores_feeds?hash=%s&referenciaId=%s&pFiltro=%s", Path.getEnderecoWebservice(), usuario.getHashWebservice(), referenciaId, pFiltro);

            URL obj = new URL(url);
            // The multi-argument URI constructor percent-escapes characters that are illegal in a
            // URL, so a space in referenciaId or pFiltro is sent as %20.
            URI uri = new URI(obj.getProtocol(), obj.getUserInfo(), obj.getHost(), obj.getPort(), obj.getPath(), obj.getQuery(), obj.getRef());
            URL obj2 = uri.toURL();

            // Five-minute connect and read timeouts give a slow server time to answer before
            // onFailure is called.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            Log.d("...", "url: " + obj2);
            Request request = new Request.Builder().url(obj2).build();

            conexaoCategoria = client.newCall(request);
            conexaoCategoria.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    error.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final JSONObject recebido = new JSONObject(response.body().string().toString());

                        if (recebido.has("resultado")) {
                            // A "resultado" whose value is the JSON null is treated like an empty
                            // result, and the default label is shown.
                            if(recebido.length() > 0 && !recebido.getString("resultado").equals("null")) {
                                final JSONArray resultado = recebido.getJSONArray("resultado");

                                Log.d("...", "categoria - resultado: " + resultado);

                                if (!resultado.isNull(0)) {
                                    if (resultado.getJSONObject(0) != null){
                                        final JSONObject jsonObject = resultado.getJSONObject(0);

                                        // The label's category comes from the first entry only. It
                                        // is kept in a field so the UI runnable below can read it.
                                        categoriaMaisVotada = jsonObject.getString("categoriaMaisInteragidaNome");
                                    }

                                    // OkHttp delivers this callback on a background thread, and
                                    // views may only be changed on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(resultado.length() > 0){
                                                label_restaurante.setAlpha(1);

                                                // The "regional" filter phrases the label with the
                                                // place name. Every other filter uses the selected
                                                // reference's name.
                                                if(pFiltro.equals("regional")) {
                                                    if (categoriaMaisVotada.length() > 0)
                                                        label_restaurante.setText(fromHtml(getResources().getString(R.string.label_restaurante) + " " + categoriaMaisVotada.toLowerCase() + " " + getResources().getString(R.string.em) + " " + local));
                                                } else {
                                                    if(categoriaMaisVotada.length() > 0)
                                                        label_restaurante.setText(fromHtml(getResources().getString(R.string.label_restaurante) + " " + categoriaMaisVotada.toLowerCase() + " " + getResources().getString(R.string.label_por) + " " + prepararNomeSelecionado(referenciaNome)));
                                                }
                                            }else {
                                                label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                                label_restaurante.setAlpha(0.5f);
                                            }
                                        }
                                    });

                                    Log.d("...", "getMelhoresEstabelecimentosPorCategoriaReferencia JSONArray resultado " + resultado);
                                    // The list is cleared only when a non-empty result arrives. On
                                    // a missing, null or empty result the previous entries stay
                                    // and are only padded below.
                                    feeds.clear();

                                    for (int i = 0; i < resultado.length(); i++) {
                                        JSONObject jsonObject = resultado.getJSONObject(i);

                                        final Recomendados recomendados = new Recomendados();

                                        recomendados.setTipo("normal");
                                        // Ranks are 1-based strings in server order, so i = 0 is
                                        // stored as "1".
                                        recomendados.setOrdenacao(String.valueOf(i + 1));
                                        recomendados.setAviso("");

                                        recomendados.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        recomendados.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        recomendados.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        recomendados.setDistance_formatada(jsonObject.getString("distancia"));
                                        recomendados.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        recomendados.setFaixa(jsonObject.getString("faixa"));
                                        recomendados.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        recomendados.setMedia(jsonObject.getString("media"));
                                        recomendados.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        recomendados.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        recomendados.setStars(jsonObject.getString("stars"));
                                        recomendados.setEsFila(jsonObject.getString("es_fila"));
                                        recomendados.setHorario(jsonObject.getString("horario"));
                                        recomendados.setAberto(jsonObject.getString("aberto"));
                                        recomendados.setFachada(jsonObject.getString("fachada_custom"));
                                        recomendados.setSrc(jsonObject.getString("src"));
                                        recomendados.setAtr(jsonObject.getString("atr"));
                                        recomendados.setAberto(jsonObject.getString("aberto"));
                                        recomendados.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String dia_0 = "";
                                        String dia_1 = "";
                                        String dia_2 = "";
                                        String dia_3 = "";

                                        // Indices 0 to 3 of "horario" are read unconditionally.
                                        // With fewer than four entries, or with any key above
                                        // missing, a JSONException ends the loop. Entries already
                                        // added are kept, and the padding to 10 is skipped.
                                        JSONArray jhorario = jsonObject.getJSONArray("horario");

                                        // Empty strings leave that day's hours as "".
                                        if (jhorario.getString(1) != null && !jhorario.getString(1).equals("")) {
                                            dia_1 = jhorario.getString(1);
                                        }
                                        if (jhorario.getString(0) != null && !jhorario.getString(0).equals("")) {
                                            dia_0 = jhorario.getString(0);
                                        }
                                        if (jhorario.getString(2) != null && !jhorario.getString(2).equals("")) {
                                            dia_2 = jhorario.getString(2);
                                        }
                                        if (jhorario.getString(3) != null && !jhorario.getString(3).equals("")) {
                                            dia_3 = jhorario.getString(3);
                                        }

                                        recomendados.setHorario_dia_0(dia_0);
                                        recomendados.setHorario_dia_1(dia_1);
                                        recomendados.setHorario_dia_2(dia_2);
                                        recomendados.setHorario_dia_3(dia_3);

                                        feeds.add(recomendados);
                                    }
                                }
                                else
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                            label_restaurante.setAlpha(0.5f);
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                        label_restaurante.setAlpha(0.5f);
                                    }
                                });
                            }
                        }

                        // Pads the list to exactly 10 items with placeholders. For example, 7
                        // results give 3 AvisoAdapter entries, and 12 results give none.
                        int quantPreencher = 0;
                        quantPreencher = (10 - feeds.size());

                        if (quantPreencher < 0) {
                            quantPreencher = 0;
                        }

                        if (quantPreencher > 0 ) {
                            // completa a lista com avisos até 10 itens
                            for (int i = 0; i < quantPreencher; i++) {
                                feeds.add(new AvisoAdapter());
                            }
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }

                    try {
                        if (feeds.get(0) != null && feeds.size() > 0) {
                            // The facade is sent only when the first entry is a real result and
                            // not a padding placeholder.
                            if (feeds.get(0) instanceof Recomendados) {
                                String urlStr = ((Recomendados)feeds.get(0)).getFachada();

                                Log.d("...", "urlStr: " + urlStr);
                                Log.d("...", "urlStr.length(): " + urlStr.length());

                                if(urlStr.length() > 0) {
                                    // Drops facade messages still queued so an image from an
                                    // earlier load is not shown after this one.
                                    if (handlerCategoria != null)
                                        handlerCategoria.removeCallbacksAndMessages(null);

                                    URL obj = new URL(urlStr);
                                    URI uri = new URI(obj.getProtocol(), obj.getUserInfo(), obj.getHost(), obj.getPort(), obj.getPath(), obj.getQuery(), obj.getRef());
                                    // Escapes the facade URL the same way as the request URL
                                    // before it is handed to the handler.
                                    URL obj2 = uri.toURL();

                                    urlStr = obj2.toString();

                                    // The handler reads the image URL from "fachada" and the kind
                                    // of image from "tipo".
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fachada", urlStr);
                                    bundle.putString("tipo", "restaurante");
                                    message.setData(bundle);

                                    handlerCategoria.sendMessage(message);
                                }
                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        }catch(Exception error){
            error.printStackTrace();
        }
        // This runs right after the request is queued, without waiting for its response. It also
        // runs when building the request threw, so both loads always start together.
        getMelhoresTiposestabelecimentoReferencia(referenciaId, local, tipoEstabelecimento, usuarioTopTipoNome, pFiltro, referenciaNome, referenciaNomeTipo, usuarioTopNome, recebido);
    }

    /**
     * Resets both the main and the _fake facade image to the default drawable. The bitmap is
     * cleared first so no previously loaded image stays attached.
     */
    private void limparCategoria(){
        fachada_restaurante_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_mais_pontuado.setImageResource(R.drawable.fachada_default);

        ((ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
    }
}
