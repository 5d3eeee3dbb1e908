/*
 * Exercises the footer on the day page under Robolectric, with a server started before and stopped
 * after each test. Tests set up state through Fluxo.entrar and Fluxo.pedir, open
 * FragmentActivityPaginaDoDia, and wait for the screen with esperarAte before asserting. The
 * rate-app test also edits the app's SharedPreferences and uses reflection on WebServiceStub to
 * age stored check-ins, so the inactivity warning can appear without real time passing.
 * ShadowDialog.reset is used between screen openings so each wait looks only at dialogs shown
 * after it.
 */
package br.com.MelveRen.activitys.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.activitys.FragmentActivityExplorar;
import br.com.MelveRen.activitys.FragmentActivityNotificacoes;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.activitys.FragmentActivityPostsRecomendacao;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import webservicestub.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the footer of every screen (navigation, notification badge, rate-app prompt, inactivity warning). */
@RunWith(RobolectricTestRunner.class)
public class RodapeTest {

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** A recommendation asked of the user shows as the badge count; each footer button opens its screen. */
    @Test
    public void botoesAbremSuasTelasEOContadorMostraAsNotificacoes() throws Exception {
        // Bia logs in first only to obtain her hash; the later entrar leaves Ana as the user the
        // screens use, which the usuarioId check below relies on.
        String hashOutro = Fluxo.entrar("Bia Pede", "bia.pede@teste.com", "123456").getHashWebservice();
        String eu = Fluxo.entrar("Ana Rodape", "ana.rodape@teste.com", "123456").getIdUserLogado();
        // Bia asks Ana for a recommendation; that single pending request is what the badge counts
        // as "1".
        Fluxo.pedir("/wb/solicitar_recomendacao?hash=" + hashOutro + "&tipo=categoria&user=" + eu + "&local=Centro&codigo=6&dia=3");
        final Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> !Fluxo.textos(tela.findViewById(R.id.quant_notificacoes)).isEmpty());
        assertEquals("1", Fluxo.textos(tela.findViewById(R.id.quant_notificacoes)).get(0));

        // botoes and telas are parallel arrays: touching botoes[i] must start telas[i].
        int[] botoes = {R.id.pagina_do_dia, R.id.top_postagens, R.id.explorar, R.id.pagina_eu, R.id.notificacoes};
        Class<?>[] telas = {FragmentActivityPaginaDoDia.class, FragmentActivityPostsRecomendacao.class,
                FragmentActivityExplorar.class, FragmentActivityEu.class, FragmentActivityNotificacoes.class};
        for (int i = 0; i < botoes.length; i++) {
            Fluxo.tocar(tela.findViewById(botoes[i]));
            // Each button gets at most 500 ms to start its screen.
            Intent proxima = Fluxo.esperarProximaTela(500);
            assertEquals(telas[i].getName(), proxima.getComponent().getClassName());
            // Only the profile screen carries an extra; it must name the logged user, not another.
            if (telas[i] == FragmentActivityEu.class) {
                assertEquals(eu, proxima.getStringExtra("usuarioId"));
            }
        }
    }

    /** The rate-app prompt (5th start) leads to the store and the server keeps that it was given; a user whose last
     *  check-in is over 30 days old is then told once of the points lost. */
    @Test
    public void avaliarOAppEAvisoDeInatividadeAparecemUmaVez() throws Exception {
        Usuario u = Fluxo.entrar("Ana Inativa", "ana.inativa@teste.com", "123456");
        // Records one check-in with all four attributes at 4 for Ana; it is dated now and aged
        // further down.
        Fluxo.pedir("/wb/set_es_feed?es=3&type=checkpoint&webmobile=1&content[atributo1]=4&content[atributo2]=4"
                + "&content[atributo3]=4&content[atributo4]=4&hash=" + u.getHashWebservice());
        // A count of 5 makes this opening the fifth start, which shows the rate prompt; commit
        // writes before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("iseuapp", Context.MODE_PRIVATE).edit().putInt("contAceddo", 5).commit();
        Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        Fluxo.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
        // Continuing must start the store page for this app's package.
        Intent loja = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=br.com.MelveRen", loja.getDataString());
        boolean guardado = false;
        // Polls the server every 100 ms for up to 15 s until it reports that the prompt was given.
        for (long fim = System.currentTimeMillis() + 15000; !guardado && System.currentTimeMillis() < fim; Fluxo.esperar(100)) {
            guardado = Fluxo.pedir("/wb/get_idioma?hash=" + u.getHashWebservice()).getBoolean("isAvisoGooglePlay");
        }
        assertTrue(guardado);

        // 40 days puts the last check-in past the 30-day limit.
        envelhecerCheckpoints(40);
        // Without the reset the old rate prompt would still count as the latest dialog and end the
        // wait at once.
        ShadowDialog.reset();
        Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        esperarAte(() -> ShadowDialog.getLatestDialog() != null);
        Dialog aviso = ShadowDialog.getLatestDialog();
        // The warning must state the points lost, here 5.
        assertEquals("5 pontos", Fluxo.textos(aviso.findViewById(R.id.pontos)).get(0));
        Fluxo.tocar(aviso.findViewById(R.id.button_ok));

        ShadowDialog.reset();
        Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        // A fixed 3 s wait, then no dialog at all: the inactivity warning is shown only once.
        Fluxo.esperar(3000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** On the day page, as on every other tab, the check-in button in the middle of the footer stays lit. */
    @Test
    public void naPaginaDoDiaOBotaoDeCheckinFicaAceso() throws Exception {
        Fluxo.entrar("Ana Dia", "ana.dia@teste.com", "123456");
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPaginaDoDia.class));
        ImageView explorar = tela.findViewById(R.id.icone_explorar);
        // The icon must have been created from the day's "on" check-in resource, as CoresDinamicas
        // gives it for today's index.
        assertEquals(CoresDinamicas.getIconeCheckpoinOn(CompatibilidadeDia.getIndexDia()),
                shadowOf(explorar.getDrawable()).getCreatedFromResId());
    }

    /**
     * Polls every 100 ms for up to 15 s; on timeout it returns quietly and the caller's next
     * assertion reports the failure.
     */
    private static void esperarAte(BooleanSupplier pronto) throws InterruptedException {
        long fim = System.currentTimeMillis() + 15000;
        while (!pronto.getAsBoolean() && System.currentTimeMillis() < fim) {
            Fluxo.esperar(100);
        }
    }

    /** Moves every stored check-in back by some days (the server's calls always date them now). */
    private static void envelhecerCheckpoints(int dias) throws Exception {
        // ultimo is static, hence get(null); from it the path runs through st to the posts list.
        Field ultimo = WebServiceStub.class.getDeclaredField("ultimo");
        ultimo.setAccessible(true);
        for (Object post : (List<?>) campo(campo(ultimo.get(null), "st"), "posts")) {
            Field datahora = post.getClass().getDeclaredField("datahora");
            datahora.setAccessible(true);
            // 24L keeps the sum in long: for 40 days, 40 × 86,400,000 = 3,456,000,000 ms, which
            // would overflow int.
            datahora.setLong(post, datahora.getLong(post) - dias * 24L * 3600 * 1000);
        }
    }

    /**
     * Reads a field declared by the object's own class, private or not; a field inherited from a
     * superclass is not found and throws NoSuchFieldException.
     */
    private static Object campo(Object dono, String nome) throws Exception {
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }
}
