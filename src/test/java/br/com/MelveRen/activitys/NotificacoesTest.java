/*
 * Tests of the notifications inbox, a WebView page with a JavaScriptInterface registered as
 * "MelveRen". Before each test a server is started and Ana signs in, and her session hash is kept.
 * abrirNotificacoes opens FragmentActivityNotificacoes and returns the shadow of the WebView found
 * under the page container. primeiraNotificacao asks the server for the list directly, using the
 * bridge's base URL and hash. One test matches every MelveRen call in the page asset to a bridge
 * method by name and argument count. The other sends a recommendation request from Ana to Bruno,
 * checks that it reaches him, and opens a place through the bridge.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.JavaScriptInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: the notifications inbox, a WebView page (assets/notificacoes.html) on the "MelveRen" bridge. The host's
 *  WebView runs no JavaScript, so these check the Java side: the page is loaded, the bridge is there, and the bridge
 *  calls the page makes do their job. */
@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {

    /**
     * Ana's session hash, used to send requests as her after another user has signed in.
     */
    private String sessaoDaAna;

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
        sessaoDaAna = Fluxo.entrar("Ana Pede", "ana.pede@teste.com", "segredo1").getHashWebservice();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opens the inbox as the footer does; returns its WebView's shadow. */
    public static ShadowWebView abrirNotificacoes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityNotificacoes.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(new Bundle());
        Activity tela = Fluxo.abrir(intent);
        // The WebView is looked for among the children of the container's first child, not by an
        // id.
        ViewGroup puxarParaAtualizar = (ViewGroup) ((ViewGroup) tela.findViewById(R.id.conteudoDaPagina)).getChildAt(0);
        for (int i = 0; i < puxarParaAtualizar.getChildCount(); i++) {
            if (puxarParaAtualizar.getChildAt(i) instanceof WebView) return shadowOf((WebView) puxarParaAtualizar.getChildAt(i));
        }
        // Reached when no direct child of that group is a WebView.
        throw new AssertionError("no WebView");
    }

    /** The page's first notification, from the address it builds with the bridge (baseURL, getHashWebservice). */
    public static JSONObject primeiraNotificacao(JavaScriptInterface js) throws Exception {
        // The same address and query the page builds, so the test sees what the page would
        // receive.
        URL url = new URL(js.baseURL() + "/wb/get_notificacoes?result=jsonp&json=normal&hash=" + js.getHashWebservice());
        try (Scanner leitor = new Scanner(url.openStream(), "UTF-8")) {
            // With "\\A" as delimiter, next() returns the whole response as one string.
            JSONArray lista = new JSONObject(leitor.useDelimiter("\\A").next()).getJSONArray("notificacoes");
            // Returns null for an empty list, so a caller that reads a field would then throw
            // NullPointerException.
            return lista.length() == 0 ? null : lista.getJSONObject(0);
        }
    }

    @Test
    public void carregaAPaginaComAPonteQueElaUsa() throws Exception {
        ShadowWebView pagina = abrirNotificacoes();
        assertEquals("file:///android_asset/notificacoes.html", pagina.getLastLoadedUrl());
        Object ponte = pagina.getJavascriptInterface("MelveRen");
        assertTrue(ponte instanceof JavaScriptInterface);
        // every bridge call in the page is a method the bridge exposes to JavaScript, with the same arguments
        String html;
        try (Scanner leitor = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("notificacoes.html"), "UTF-8")) {
            html = leitor.useDelimiter("\\A").next();
        }
        // Group 1 is the method name and group 2 the argument text, which may contain parentheses
        // nested one level deep, as in MelveRen.f(a, g(b, c)).
        Matcher chamada = Pattern.compile("MelveRen\\.(\\w+)\\(([^()]*(\\([^()]*\\)[^()]*)*)\\)").matcher(html);
        int chamadas = 0;
        while (chamada.find()) {
            // Nested parenthesised parts are removed before splitting on commas, so a nested call
            // counts as one argument. For example, "a, g(b, c)" becomes "a, g", which counts 2;
            // blank text counts 0.
            int argumentos = chamada.group(2).trim().isEmpty() ? 0 : chamada.group(2).replaceAll("\\([^()]*\\)", "").split(",").length;
            Method metodo = null;
            // getMethods also lists inherited public methods; if several match, the last one found
            // is kept.
            for (Method m : JavaScriptInterface.class.getMethods()) {
                if (m.getName().equals(chamada.group(1)) && m.getParameterCount() == argumentos) metodo = m;
            }
            assertNotNull(chamada.group(), metodo);
            assertTrue(chamada.group(), metodo.isAnnotationPresent(JavascriptInterface.class));
            chamadas++;
        }
        // Requiring at least six matched calls keeps the check from passing when the pattern finds
        // nothing.
        assertTrue(chamadas >= 6);
        // The bridge's getStringValue must return the app string resource with the same name.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nao_ha_notificacoes),
                ((JavaScriptInterface) ponte).getStringValue("nao_ha_notificacoes"));
    }

    @Test
    public void listaOPedidoRecebidoEAbreOLugarDeUmaNotificacao() throws Exception {
        Usuario bruno = Fluxo.entrar("Bruno Indica", "bruno.indica@teste.com", "segredo1");
        // The request goes out with Ana's hash for Bruno's user id and category 6, so Bruno's
        // notification should name Ana.
        Fluxo.pedir("/wb/solicitar_recomendacao?user=" + bruno.getIdUserLogado() + "&tipo=categoria&codigo=6&hash=" + sessaoDaAna);
        JavaScriptInterface ponte = (JavaScriptInterface) abrirNotificacoes().getJavascriptInterface("MelveRen");
        // Bruno signed in last, so the bridge answers with his session, not Ana's.
        assertEquals(bruno.getHashWebservice(), ponte.getHashWebservice());
        JSONObject pedido = primeiraNotificacao(ponte);
        assertEquals("recomendacao", pedido.getString("tipo_abertura"));
        assertTrue(pedido.getString("msg").contains("Ana Pede"));

        // The second argument is left empty; only the place id extra is checked afterwards.
        ponte.abrirEstabelecimento("3", "");
        Intent estabelecimento = Fluxo.esperarProximaTela(1000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), estabelecimento.getComponent().getClassName());
        assertEquals("3", estabelecimento.getStringExtra("estabelecimento_id"));
    }
}
