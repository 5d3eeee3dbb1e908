package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.JavaScriptInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the establishment's details page (asset detalhes.html + the "MelveRen" bridge). */
@RunWith(RobolectricTestRunner.class)
public class DetalhesEstabelecimentoTest {

    private Usuario ana;
    private String base;
    private JavaScriptInterface ponte;

    @Before
    public void antes() throws Exception {
        base = Fluxo.iniciarServidor();
        ana = Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() throws Exception {
        if (ponte != null) {
            pararVigia(ponte);
        }
        Fluxo.pararServidor();
    }

    /** Opens the details screen the way the establishment screen does (its "mais infos" button). */
    static Activity abrirDetalhes(String id) throws Exception {
        Activity es = EstabelecimentoTest.abrir(id);
        Fluxo.rolarETocar(es.findViewById(R.id.mais_infos));
        Intent intent = Fluxo.esperarProximaTela(1000);
        assertEquals(FragmentActivityDetalhesEstabelecimento.class.getName(), intent.getComponent().getClassName());
        return Fluxo.abrir(intent);
    }

    static ShadowWebView pagina(Activity tela) {
        return shadowOf((WebView) ((LinearLayout) tela.findViewById(R.id.areaConteudo)).getChildAt(0));
    }

    @Test
    public void carregaAPaginaEAPonteAbreAEdicaoEAtualiza() throws Exception {
        Activity tela = abrirDetalhes("1");
        ShadowWebView web = pagina(tela);
        assertEquals("file:///android_asset/detalhes.html?estabelecimento_id=1", web.getLastLoadedUrl());
        assertTrue(Arrays.asList(tela.getAssets().list("")).contains("detalhes.html"));

        ponte = (JavaScriptInterface) web.getJavascriptInterface("MelveRen");
        assertEquals(base, ponte.baseURL());
        assertEquals(ana.getHashWebservice(), ponte.getHashWebservice());
        assertEquals(ana.getIdUserLogado(), ponte.getUsuarioId());

        ponte.editarEstabelecimento("1");
        Intent edicao = Fluxo.esperarProximaTela(1000);
        assertEquals(FragmentActivityEditarEstabelecimento.class.getName(), edicao.getComponent().getClassName());
        assertEquals("1", edicao.getStringExtra("estabelecimento_id"));

        // back from the edit screen the page calls fecharAtela: the screen reloads it and, on closing,
        // tells the establishment screen to reload (652)
        ponte.fecharAtela();
        Fluxo.esperar(1000);
        assertEquals(1, web.getReloadInvocations());
        tela.finish();
        assertEquals(652, shadowOf(tela).getResultCode());
    }

    /** The page's own text: the host runs no page script, so the tests below apply the page's rules to what it loads. */
    private static String html() throws Exception {
        try (Scanner leitor = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("detalhes.html"), "UTF-8")) {
            return leitor.useDelimiter("\\A").next();
        }
    }

    /** The page shows "Agenda de promoções" where es.usuario_id is the viewer: the place's owner, the one who suggested it. */
    @Test
    public void outroUsuarioNaoVeAAgendaDoLugar() throws Exception {
        String id = AgendaPromocoesTest.meuLocal(ana);
        Matcher regra = Pattern.compile("if \\(String\\(es\\.(\\w+)\\) === MelveRen\\.getUsuarioId\\(\\)\\) \\{\\s*"
                + "document\\.getElementById\\('promocoes'\\)\\.style\\.display = 'inline-block'").matcher(html());
        assertTrue(regra.find());
        String info = "/wb/get_es_info?es=" + id + "&dia=1&acao=false&result=jsonp&json=normal&hash=";
        assertEquals(ana.getIdUserLogado(), Fluxo.pedir(info + ana.getHashWebservice()).getJSONObject("resultado").getString(regra.group(1)));

        Fluxo.entrar("Bia", "bia@x.com", "123456");
        ponte = (JavaScriptInterface) pagina(abrirDetalhes(id)).getJavascriptInterface("MelveRen");
        String dono = Fluxo.pedir(info + ponte.getHashWebservice()).getJSONObject("resultado").getString(regra.group(1));
        assertNotEquals(ponte.getUsuarioId(), dono);
    }

    /** Cantina do Bairro opens 11:30–15:00 and 18:30–23:00 on Mondays. */
    @Test
    public void osHorariosVaoDaAberturaAoFechamento() throws Exception {
        Matcher horario = Pattern.compile("var s = h\\[(\\d)\\] \\+ ' às ' \\+ \\(h\\[(\\d)\\]").matcher(html());
        assertTrue(horario.find());
        JSONArray segunda = Fluxo.pedir("/wb/get_es_info?es=3&dia=1&hash=" + ana.getHashWebservice())
                .getJSONObject("resultado").getJSONObject("horarios").getJSONArray("1");
        assertEquals("11:30 às 15:00", segunda.getString(Integer.parseInt(horario.group(1))) + " às "
                + segunda.getString(Integer.parseInt(horario.group(2))));
    }

    /** The screen keeps a thread spinning until the page calls fecharAtela: end it once the test is
     *  over (the reload it then queues on the main looper would start another one). */
    static void pararVigia(JavaScriptInterface ponte) throws InterruptedException {
        ponte.fecharAtela();
        for (Thread vigia : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : vigia.getStackTrace()) {
                if (e.getClassName().startsWith(FragmentActivityDetalhesEstabelecimento.class.getName() + "$")) {
                    vigia.join(5000);
                    break;
                }
            }
        }
        ponte.limparAtela();
    }

    /** Leaving the screen before the page asks for a refresh ends the thread that waits for it. */
    @Test
    public void sairDaTelaTerminaOVigia() throws Exception {
        Activity es = EstabelecimentoTest.abrir("1");
        Fluxo.rolarETocar(es.findViewById(R.id.mais_infos));
        Intent intent = Fluxo.esperarProximaTela(1000);
        ActivityController<FragmentActivityDetalhesEstabelecimento> tela =
                Robolectric.buildActivity(FragmentActivityDetalhesEstabelecimento.class, intent).setup();
        ponte = (JavaScriptInterface) pagina(tela.get()).getJavascriptInterface("MelveRen");
        tela.pause().stop().destroy();
        for (Thread vigia : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : vigia.getStackTrace()) {
                if (e.getClassName().startsWith(FragmentActivityDetalhesEstabelecimento.class.getName() + "$")) {
                    vigia.join(2000);
                    assertFalse(vigia.isAlive());
                    break;
                }
            }
        }
    }
}
