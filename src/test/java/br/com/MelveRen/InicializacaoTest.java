/*
 * Checks what the launch activity does at start-up: with a stored session it applies the account's
 * language from the server, opens the day screen passing on the notification extra and arms a
 * repeating alarm; without one it records the device language and opens the login page. Each test
 * starts the local web service, sets up any session through Fluxo's direct requests, launches the
 * package's launch intent and waits on the main looper for the next activity started.
 */
package br.com.MelveRen;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: start-up (Splash): language, session, the LOCALIZAR alarm. */
@RunWith(RobolectricTestRunner.class)
public class InicializacaoTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /**
     * The intent the system launcher would use; its component names the launch activity, built by
     * Fluxo.abrir or directly as Splash.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void comSessaoAplicaOIdiomaDaContaAbreODiaComOsExtrasEArmaOAlarme() throws Exception {
        Usuario usuario = Fluxo.entrar("Bia", "bia@x.com", "abc123");
        // Changes the language on the server only; Fluxo.entrar stored portugues_br locally, so
        // "english" in the preferences must come from the server.
        Fluxo.pedir("/wb/set_idioma?idioma=english&hash=" + usuario.getHashWebservice());
        // The extra stands for a notification that opened the app; the day screen must receive it
        // unchanged.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class,
                launcher().putExtra("tipo_abertura_notificacao", "recomendacao")).setup();

        Intent proxima = Fluxo.esperarProximaTela(10000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), proxima.getComponent().getClassName());
        assertEquals("recomendacao", proxima.getStringExtra("tipo_abertura_notificacao"));
        SharedPreferences setsis = app.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        assertEquals("english", setsis.getString("linguagem", ""));
        assertEquals("São Paulo", setsis.getString("cidade", ""));
        assertEquals("english", Fluxo.pedir("/wb/get_idioma?hash=" + usuario.getHashWebservice()).getString("linguagem"));

        // Splash is paused and stopped before the alarm is read, so the assertions hold for the
        // state after it leaves the screen.
        splash.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarme = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals("br.com.checkitout.LOCALIZAR", shadowOf(alarme.operation).getSavedIntent().getAction());
        assertEquals(AlarmManager.RTC_WAKEUP, alarme.getType());
        // 30 × 60000 ms = 1,800,000 ms, a repeat every 30 minutes.
        assertEquals(30 * 60000, alarme.getIntervalMs());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void semSessaoGuardaOIdiomaDoAparelhoEAbreOLogin() throws Exception {
        Fluxo.abrir(launcher());

        Intent proxima = Fluxo.esperarProximaTela(10000);
        assertEquals(PaginaDeLogin.class.getName(), proxima.getComponent().getClassName());
        assertEquals("english", app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("linguage_definida_no_login", ""));
    }

    @Test
    public void comSessaoQueOServidorNaoConheceMaisAbreOLoginUmaSoVez() throws Exception {
        Usuario usuario = Fluxo.entrar("Caio", "caio@x.com", "abc123");
        // Logs the session out on the server while the app's preferences still hold its hash.
        Fluxo.pedir("/wb/get_user_logout?hash=" + usuario.getHashWebservice());
        Fluxo.abrir(launcher());

        Intent proxima = Fluxo.esperarProximaTela(10000);
        assertEquals(PaginaDeLogin.class.getName(), proxima.getComponent().getClassName());
        // A second wait of 5 s must find nothing started, so the login page opens once only.
        assertNull(Fluxo.esperarProximaTela(5000));
    }
}
