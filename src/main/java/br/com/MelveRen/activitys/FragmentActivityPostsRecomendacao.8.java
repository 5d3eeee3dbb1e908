package br.com.MelveRen.activitys;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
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
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with two recommendation lists for a reference venue: best venues of a genre, and best
 * venues for a service attribute. Each list has its own request, label and facade handler.
 */
public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity {

    // ---------------------------------------------------------------------------------------------
    // Atributos

    private Usuario usuario = null;
    /**
     * Holds Recomendados entries followed by AvisoAdapter placeholders, which is why the element
     * type is Object.
     */
    private ArrayList<Object> feedsJapones = new ArrayList<>();
    private ArrayList<Object> feedsServicos = new ArrayList<>();
    private ImageView fachada_restaurante_japones_mais_pontuado = null;
    private TextViewCheckItOut label_restaurante_japones = null;
    private TextViewCheckItOut label_servico = null;
    private String categoriaMaisVotada = "";
    /**
     * Kept so a new request can cancel the one still in flight.
     */
    private Call conexaoGenero = null;
    private Call conexaoAtributo = null;

    private Handler handlerGenero;
    private Handler handlerAtributo;

    // ---------------------------------------------------------------------------------------------
    // Métodos - Acess

    private void getMelhoresTiposestabelecimentoReferencia(final String estabelecimento_id, final String estabelecimento_cidade,
                                                           final String categoria_nome, final String usuario_top_tipo_nome,
                                                           final String pFiltro, final String nomeEstabelecimentoSelecionado, final String categoria_id,
                                                           final String usuario_top_atributo_nome, final JSONObject object) {

        Log.d("...", "quem - Atual3 referenciaId " + estabelecimento_id);

        // Cancelling the previous genre call keeps an older response from refilling feedsJapones
        // after a newer request has started. OkHttp reports a cancelled call through onFailure,
        // which only prints the trace.
        if (conexaoGenero != null) {
            conexaoGenero.cancel();
        }
        try {
            // The request filters by category name through "tipo". The services request uses
            // "atributoId" instead.
            String endereco = Path.getEnderecoWebservice() + "/wb/get_melhores_feeds?hash=" + usuario.getHashWebservice() + "&referenciaId=" + estabelecimento_id + "&tipo=" + categoria_nome + "&pFiltro=" + pFiltro;

            URL url_fixed = new URL(endereco);
            // Rebuilding the URL through the multi-argument URI constructor percent-encodes
            // characters that are illegal in each part. For example, "tipo=comida japonesa" goes
            // out as "tipo=comida%20japonesa". Characters that are legal in a query, such as '&'
            // and '=', are not encoded, so a value containing '&' splits into a separate
            // parameter.
            URI uri = new URI(url_fixed.getProtocol(), url_fixed.getUserInfo(), url_fixed.getHost(), url_fixed.getPort(), url_fixed.getPath(), url_fixed.getQuery(), url_fixed.getRef());
            url_fixed = uri.toURL();

            // A new client with five-minute connect and read timeouts is built for every request,
            // so a stalled server keeps the call open for up to that long.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            // the query carries the user's webservice hash, so only the path is logged
            Log.d("...", "oooo getMelhoresTiposestabelecimentoReferencia url url url: " + url_fixed.getPath());

            Request requestD = new Request.Builder()
                    .url(url_fixed)
                    .build();

            // The call is kept in a field so the next invocation can cancel it.
            conexaoGenero = client.newCall(requestD);

            conexaoGenero.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        // string() reads the whole body and closes it, so the body can only be
                        // read once. The HTTP status is not checked, so a non-JSON error body
                        // surfaces as JSONException.
                        String jsonData = response.body().string().toString();
                        JSONObject json = new JSONObject(jsonData);
                        Log.d("...", "genero - resultado: " + json);

                        if (json.has("resultado")) {
                            // For a JSON null value, getString returns the text "null". This
                            // comparison is what separates a null "resultado" from an array.
                            if (json.length() > 0 && !json.getString("resultado").equals("null")) {

                                final JSONArray jArray = json.getJSONArray("resultado");
                                Log.d("...", "genero - resultado: " + jArray);

                                // On an empty array, isNull(0) is true because the index is out of
                                // range, so "no results" ends up in the dimmed-label branch below.
                                if (!jArray.isNull(0)) {

                                    Log.d("...", "genero - acessou aqui1");

                                    if (jArray.getJSONObject(0) != null) {
                                        JSONObject jsonObject = jArray.getJSONObject(0);
                                        // Only the first result decides categoriaMaisVotada, and
                                        // the field is written from the background thread.
                                        categoriaMaisVotada = jsonObject.getString("categoriaMaisInteragidaNome");
                                    }

                                    Log.d("...", "getMelhoresTiposestabelecimentoReferencia usuario_top_tipo usuario_top_tipo: " + usuario_top_tipo_nome);

                                    // This runnable runs later on the main thread, while the list
                                    // below is filled on the OkHttp thread. The label is updated
                                    // independently of feedsJapones.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (jArray.length() > 0) {

                                                label_restaurante_japones.setAlpha(1.0f);
                                                // In "regional" mode the label names the city.
                                                // Otherwise it names the selected venue through
                                                // prepararNomeSelecionado.
                                                if (pFiltro.equals("regional")) {
                                                    // When the top type name is empty, the label keeps
                                                    // its previous text but is still set to full
                                                    // opacity.
                                                    if (usuario_top_tipo_nome.length() > 0) {
                                                        label_restaurante_japones.setText(fromHtml(getResources().getString(R.string.label_restaurante_japones) + " "
                                                                + usuario_top_tipo_nome.toLowerCase() + " " +
                                                                getResources().getString(R.string.label_venues) + " " +
                                                                getResources().getString(R.string.em) + " " + estabelecimento_cidade
                                                        ));
                                                    }
                                                } else {
                                                    if (usuario_top_tipo_nome.length() > 0) {
                                                        label_restaurante_japones.setText(fromHtml(getResources().getString(R.string.label_restaurante_japones) + " " +
                                                                usuario_top_tipo_nome.toLowerCase()
                                                                + " " +
                                                                getResources().getString(R.string.label_venues) + " " +
                                                                getResources().getString(R.string.label_por) + " " +
                                                                prepararNomeSelecionado(nomeEstabelecimentoSelecionado)
                                                        ));
                                                    }
                                                }

                                            } else {
                                                // Dimmed text at half opacity marks a list without
                                                // recommendations.
                                                label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                                label_restaurante_japones.setAlpha(0.5f);
                                            }
                                        }
                                    });

                                    // The list is cleared and refilled on the OkHttp callback
                                    // thread, not on the main thread.
                                    feedsJapones.clear();
                                    Log.d("...", "genero - acessou aqui2 " + jArray.length());

                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject jsonObject = jArray.getJSONObject(i);

                                        Log.d("...", "nome: " + jsonObject.getString("estabelecimento_nome"));

                                        Recomendados feed = new Recomendados();
                                        // Ordenacao is the 1-based rank as a string, following the
                                        // server's order: "1", "2", and so on.
                                        feed.setOrdenacao((i + 1) + "");
                                        feed.setTipo("normal");
                                        feed.setAviso("");
                                        feed.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        feed.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        feed.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        // The genre list always gets distance "0", while the
                                        // services list takes "distancia" from the server.
                                        feed.setDistance_formatada("0");
                                        feed.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        feed.setFaixa(jsonObject.getString("faixa"));
                                        feed.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        feed.setMedia(jsonObject.getString("media"));
                                        feed.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        feed.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        feed.setStars(jsonObject.getString("stars"));
                                        feed.setEsFila(jsonObject.getString("es_fila"));
                                        feed.setHorario(jsonObject.getString("horario"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setFachada(jsonObject.getString("fachada_custom"));
                                        feed.setSrc(jsonObject.getString("src"));
                                        feed.setAtr(jsonObject.getString("atr"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String horario_dia_0 = "";
                                        String horario_dia_1 = "";
                                        String horario_dia_2 = "";
                                        String horario_dia_3 = "";

                                        // The "horario" value is read again here as an array, and
                                        // indices 0 to 3 must exist. A shorter array throws
                                        // JSONException, which ends parsing with only the entries
                                        // added so far.
                                        JSONArray jsonArrayHorarios = jsonObject.getJSONArray("horario");

                                        if (jsonArrayHorarios.getString(1) != null && !jsonArrayHorarios.getString(1).equals("")) {
                                            horario_dia_1 = jsonArrayHorarios.getString(1);
                                        }

                                        if (jsonArrayHorarios.getString(0) != null && !jsonArrayHorarios.getString(0).equals("")) {
                                            horario_dia_0 = jsonArrayHorarios.getString(0);
                                        }

                                        if (jsonArrayHorarios.getString(2) != null && !jsonArrayHorarios.getString(2).equals("")) {
                                            horario_dia_2 = jsonArrayHorarios.getString(2);
                                        }

                                        if (jsonArrayHorarios.getString(3) != null && !jsonArrayHorarios.getString(3).equals("")) {
                                            horario_dia_3 = jsonArrayHorarios.getString(3);
                                        }

                                        feed.setHorario_dia_0(horario_dia_0);
                                        feed.setHorario_dia_1(horario_dia_1);
                                        feed.setHorario_dia_2(horario_dia_2);
                                        feed.setHorario_dia_3(horario_dia_3);

                                        Log.d("...", "genero - acessou aquixxxx");

                                        feedsJapones.add(feed);

                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty array or a null first element dims the
                                            // label. The list is not cleared, so earlier entries
                                            // stay and only padding is added up to ten.
                                            label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                            label_restaurante_japones.setAlpha(0.5f);
                                        }
                                    });
                                }
                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null "resultado" also dims the label and keeps the
                                        // previous entries.
                                        label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                        label_restaurante_japones.setAlpha(0.5f);
                                    }
                                });

                            }
                        }

                        int quant = feedsJapones.size();
                        Log.d("...", "genero - quant quant quant: " + quant);
                        // Each list is padded to exactly ten entries with AvisoAdapter
                        // placeholders. With 3 results, 7 placeholders are added. With 12 results,
                        // restante is -2, clamped to 0, and the list keeps all 12.
                        int restante = 10 - quant;

                        if (restante < 0) {
                            restante = 0;
                        }
                        if (restante > 0) {
                            for (int j = 0; j < restante; j++) {
                                Log.d("...", "genero - j j j: " + j);
                                feedsJapones.add(new AvisoAdapter());
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {

                        // The facade image is only requested when the first entry is a real
                        // Recomendados, meaning at least one result came back. A list made only of
                        // placeholders sends nothing.
                        if (feedsJapones.get(0) != null && feedsJapones.size() > 0 && feedsJapones.get(0) instanceof Recomendados) {

                            String fachada = ((Recomendados) feedsJapones.get(0)).getFachada();

                            // Pending genre messages are dropped before the empty-facade check. A
                            // response with an empty facade therefore still cancels an image
                            // queued by an earlier response.
                            if (handlerGenero != null) {
                                handlerGenero.removeCallbacksAndMessages(null);
                            }

                            if (fachada.length() > 0) {

                                // The facade URL goes through the same per-component encoding as
                                // the request URL before it is put in the message.
                                URL url_fixedV = new URL(fachada);
                                URI uriV = new URI(url_fixedV.getProtocol(), url_fixedV.getUserInfo(), url_fixedV.getHost(), url_fixedV.getPort(), url_fixedV.getPath(), url_fixedV.getQuery(), url_fixedV.getRef());
                                url_fixedV = uriV.toURL();

                                String urlX = url_fixedV.toString();

                                // The message carries its data only in the bundle, as "fachada"
                                // (the URL) and "tipo" (which list it came from). It has no what
                                // or obj.
                                Message message = new Message();
                                Bundle myKey = new Bundle();
                                myKey.putString("fachada", urlX);
                                myKey.putString("tipo", "restaurante_japones");
                                message.setData(myKey);

                                handlerGenero.sendMessage(message);

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The services request is started straight after the genre call is enqueued, without
        // waiting for it. Both responses arrive on background threads in either order, and each
        // one touches only its own list, label and handler.
        getMelhoresServicosEstabelecimentoReferencia(estabelecimento_id, estabelecimento_cidade, categoria_nome, usuario_top_tipo_nome, pFiltro, nomeEstabelecimentoSelecionado, categoria_id, usuario_top_atributo_nome, object);
    }

    /**
     * Resets both the visible facade and its "_fake" twin to the default drawable. The bitmap is
     * cleared first so a previously set bitmap does not stay in the view.
     */
    private void limparGenero() {

        fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_japones_mais_pontuado.setImageResource(R.drawable.fachada_default);
        ImageView fachada_restaurante_japones_mais_pontuado_fake = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake);
        fachada_restaurante_japones_mais_pontuado_fake.setImageResource(R.drawable.fachada_default);
    }

    /**
     * Before API 24 the one-argument form is used. FROM_HTML_MODE_LEGACY gives the same parsing on
     * newer versions. Text passes through as HTML, so '<' or '&' in a name or city is read as
     * markup.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Same flow as the genre method, but filtered by atributoId. It is called with the caller's
     * categoria_id. The results fill feedsServicos and label_servico.
     */
    private void getMelhoresServicosEstabelecimentoReferencia(final String estabelecimento_id, final String estabelecimento_cidade,
                                                              final String categoria_nome, final String usuario_top_tipo_nome,
                                                              final String pFiltro, final String nomeEstabelecimentoSelecionado, final String atributoId,
                                                              final String usuario_top_atributo_nome, final JSONObject object) {

        if (conexaoAtributo != null) {
            conexaoAtributo.cancel();
        }

        try {

            String endereco = Path.getEnderecoWebservice() + "/wb/get_melhores_feeds?hash=" + usuario.getHashWebservice() + "&referenciaId=" + estabelecimento_id + "&atributoId=" + atributoId + "&pFiltro=" + pFiltro;

            URL url_fixed = new URL(endereco);
            URI uri = new URI(url_fixed.getProtocol(), url_fixed.getUserInfo(), url_fixed.getHost(), url_fixed.getPort(), url_fixed.getPath(), url_fixed.getQuery(), url_fixed.getRef());
            url_fixed = uri.toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();

            // the query carries the user's webservice hash, so only the path is logged
            Log.d("...", "oooo getMelhoresServicosEstabelecimentoReferencia url: " + url_fixed.getPath());

            Request requestD = new Request.Builder()
                    .url(url_fixed)
                    .build();

            conexaoAtributo = client.newCall(requestD);

            conexaoAtributo.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {

                        String jsonData = response.body().string().toString();
                        final JSONObject json = new JSONObject(jsonData);

                        if (json.has("resultado")) {
                            // isNull is true for a JSON null. getJSONArray below throws
                            // JSONException when "resultado" holds something other than an array.
                            if (!json.isNull("resultado")) {
                                // Only a non-empty array reaches the full-opacity label path. An
                                // empty array dims the label instead.
                                if (json.getJSONArray("resultado") != null && json.getJSONArray("resultado").length() > 0) {

                                    // The label runnable is posted before the list is parsed, so
                                    // the label can show results even if parsing later fails.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (json.length() > 0) {

                                                label_servico.setAlpha(1.0f);

                                                Log.d("...", "usuarioTopAtributoNome usuarioTopAtributoNome usuarioTopAtributoNome: " + usuario_top_atributo_nome);

                                                if (pFiltro.equals("regional")) {
                                                    // When the top attribute name is empty, the label
                                                    // text is left unchanged but opacity is still set to
                                                    // 1.
                                                    if (usuario_top_atributo_nome.length() > 0) {
                                                        label_servico.setText(fromHtml(getResources().getString(R.string.label_servico) + " "
                                                                + usuario_top_atributo_nome.toLowerCase() + " " +
                                                                getResources().getString(R.string.em) + " " + estabelecimento_cidade
                                                        ));
                                                    }
                                                } else {
                                                    if (usuario_top_atributo_nome.length() > 0) {
                                                        label_servico.setText(fromHtml(getResources().getString(R.string.label_servico) + " " +
                                                                usuario_top_atributo_nome.toLowerCase()
                                                                + " " +
                                                                getResources().getString(R.string.label_por) + " " +
                                                                prepararNomeSelecionado(nomeEstabelecimentoSelecionado)
                                                        ));
                                                    }
                                                }

                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        label_servico.setText(getResources().getString(R.string.label_melhores_atributos));
                                                        label_servico.setAlpha(0.5f);
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    final JSONArray jArray = json.getJSONArray("resultado");

                                    // Clearing happens only when results exist. A null or missing
                                    // "resultado" keeps the old entries and only adds padding up
                                    // to ten.
                                    feedsServicos.clear();

                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject jsonObject = jArray.getJSONObject(i);

                                        Recomendados feed = new Recomendados();
                                        feed.setOrdenacao((i + 1) + "");
                                        feed.setTipo("normal");
                                        feed.setAviso("");
                                        feed.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        feed.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        feed.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        // Unlike the genre list, the distance here comes from the
                                        // server.
                                        feed.setDistance_formatada(jsonObject.getString("distancia"));
                                        feed.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        feed.setFaixa(jsonObject.getString("faixa"));
                                        feed.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        feed.setMedia(jsonObject.getString("media"));
                                        feed.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        feed.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        feed.setStars(jsonObject.getString("stars"));
                                        feed.setEsFila(jsonObject.getString("es_fila"));
                                        feed.setHorario(jsonObject.getString("horario"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setFachada(jsonObject.getString("fachada_custom"));
                                        feed.setSrc(jsonObject.getString("src"));
                                        feed.setAtr(jsonObject.getString("atr"));
                                        feed.setAberto(jsonObject.getString("aberto"));
                                        feed.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String horario_dia_0 = "";
                                        String horario_dia_1 = "";
                                        String horario_dia_2 = "";
                                        String horario_dia_3 = "";

                                        JSONArray jsonArrayHorarios = jsonObject.getJSONArray("horario");

                                        if (jsonArrayHorarios.getString(1) != null && !jsonArrayHorarios.getString(1).equals("")) {
                                            horario_dia_1 = jsonArrayHorarios.getString(1);
                                        }

                                        if (jsonArrayHorarios.getString(0) != null && !jsonArrayHorarios.getString(0).equals("")) {
                                            horario_dia_0 = jsonArrayHorarios.getString(0);
                                        }

                                        if (jsonArrayHorarios.getString(2) != null && !jsonArrayHorarios.getString(2).equals("")) {
                                            horario_dia_2 = jsonArrayHorarios.getString(2);
                                        }

                                        if (jsonArrayHorarios.getString(3) != null && !jsonArrayHorarios.getString(3).equals("")) {
                                            horario_dia_3 = jsonArrayHorarios.getString(3);
                                        }

                                        feed.setHorario_dia_0(horario_dia_0);
                                        feed.setHorario_dia_1(horario_dia_1);
                                        feed.setHorario_dia_2(horario_dia_2);
                                        feed.setHorario_dia_3(horario_dia_3);

                                        feedsServicos.add(feed);
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            label_servico.setText(getResources().getString(R.string.label_melhores_atributos));
                                            label_servico.setAlpha(0.5f);
                                        }
                                    });
                                }
                            }
                        }

                        int quant = feedsServicos.size();
                        Log.d("...", "genero - quant quant quant: " + quant);
                        // Padding to ten uses the same rule as the genre list: 4 results give 6
                        // placeholders, and more than ten gives none.
                        int restante = 10 - quant;

                        if (restante < 0) {
                            restante = 0;
                        }
                        if (restante > 0) {
                            for (int j2 = 0; j2 < restante; j2++) {
                                Log.d("...", "genero - j2 j2 j2: " + j2);
                                feedsServicos.add(new AvisoAdapter());
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        if (feedsServicos.get(0) != null && feedsServicos.size() > 0 && feedsServicos.get(0) instanceof Recomendados) {
                            String fachada = ((Recomendados) feedsServicos.get(0)).getFachada();

                            if (fachada.length() > 0) {

                                URL url_fixedV = new URL(fachada);
                                URI uriV = new URI(url_fixedV.getProtocol(), url_fixedV.getUserInfo(), url_fixedV.getHost(), url_fixedV.getPort(), url_fixedV.getPath(), url_fixedV.getQuery(), url_fixedV.getRef());
                                url_fixedV = uriV.toURL();

                                String urlX = url_fixedV.toString();

                                // Here pending service messages are dropped only when a new facade
                                // URL exists. A response with an empty facade leaves any earlier
                                // queued message in place.
                                if (handlerAtributo != null) {
                                    handlerAtributo.removeCallbacksAndMessages(null);
                                }

                                Message message = new Message();
                                Bundle myKey = new Bundle();
                                myKey.putString("fachada", urlX);
                                // The "servico" tag marks this message as coming from the services
                                // list.
                                myKey.putString("tipo", "servico");
                                message.setData(myKey);

                                handlerAtributo.sendMessage(message);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
