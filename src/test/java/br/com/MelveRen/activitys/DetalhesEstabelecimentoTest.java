package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.JavaScriptInterface;

import static org.junit.Assert.assertEquals;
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
        EstabelecimentoTest.tocarNaLista(es.findViewById(R.id.mais_infos));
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
}
