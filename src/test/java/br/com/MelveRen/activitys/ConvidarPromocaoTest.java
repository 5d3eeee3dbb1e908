/*
 * Tests the promotion invitation screen under Robolectric against the local server started by
 * Fluxo. Bia logs in first, only to be found and checked; Ana logs in after her as the app's user.
 * abrir opens the screen for promotion "1" and waits for its person search. primeiraPessoa
 * requires Bia as the first result and returns her tappable view. The tests tap her, then check
 * the toast, the screen closing, Bia's notification count and her notifications page data.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.JavaScriptInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 33: invite friends to a promotion (/busca/pessoa, /wb/convidar). */
@RunWith(RobolectricTestRunner.class)
public class ConvidarPromocaoTest {

    /**
     * Kept so Bia's notification count can be queried after Ana becomes the logged user.
     */
    private String hashDaBia;

    @Before
    public void antes() throws Exception {
        Fluxo.iniciarServidor();
        hashDaBia = Fluxo.entrar("Bia", "bia@x.com", "123456").getHashWebservice();
        Fluxo.entrar("Ana", "ana@x.com", "123456"); // the user of the app
    }

    @After
    public void depois() {
        Fluxo.pararServidor();
    }

    /** The intent of EstabelecimentoAdapter.abrirTelaConvidarAmigos. */
    private static Activity abrir() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityConvidarPromocao.class);
        intent.putExtra("promocaoId", "1");
        Activity tela = Fluxo.abrir(intent);
        // Waits 1.5 s for the person search results to reach the list.
        Fluxo.esperar(1500);
        return tela;
    }

    private static View primeiraPessoa(Activity tela) {
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca_user);
        View linha = lista.getChildAt(0);
        // Fails with the row's texts as the message when Bia is not first.
        assertTrue(Fluxo.textos(linha).toString(), Fluxo.textos(linha).contains("Bia"));
        return linha.findViewById(R.id.main);
    }

    @Test
    public void convidarUmaPessoaEnviaEUmSegundoConviteAvisaOLimite() throws Exception {
        Activity tela = abrir();
        Fluxo.tocar(primeiraPessoa(tela));
        Fluxo.esperar(1500);
        assertEquals(tela.getString(R.string.convites_enviados), ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // Bia's notification count reads "1" after the invite.
        assertEquals("1", Fluxo.pedir("/ajax/get_notification_number?hash=" + hashDaBia).getString("n"));

        Activity deNovo = abrir();
        Fluxo.tocar(primeiraPessoa(deNovo));
        Fluxo.esperar(1500);
        assertEquals(tela.getString(R.string.voce_atingiu_o_limite_de_convites), ShadowToast.getTextOfLatestToast());
    }

    /** The invitation shows in the invitee's notifications page (the page's data), and a tap opens the promotion's place. */
    @Test
    public void oConviteApareceNasNotificacoesDoConvidado() throws Exception {
        Fluxo.tocar(primeiraPessoa(abrir()));
        Fluxo.esperar(1500);
        // Logging Bia in after the invite makes the notifications page open as her.
        Fluxo.entrar("Bia", "bia@x.com", "123456");
        JavaScriptInterface ponte = (JavaScriptInterface) NotificacoesTest.abrirNotificacoes().getJavascriptInterface("MelveRen");
        JSONObject convite = NotificacoesTest.primeiraNotificacao(ponte);
        assertTrue(String.valueOf(convite), convite.getString("msg").contains("Ana") && convite.getString("msg").contains("Chope em dobro"));
        ponte.abrirEstabelecimento(convite.getString("es_id"), "");
        assertEquals("1", Fluxo.esperarProximaTela(1000).getStringExtra("estabelecimento_id"));
    }
}
