/*
 * Goes through the tutorial with Gil logged in, reached two ways. verOTutorial checks that the
 * intent targets TutoriaInicial2, opens it and taps one button per page in order. After a first
 * login from the day page, the tutorial finishes, returns to the day page and clears the stored
 * language setting to "". Opened from Settings, it only finishes and starts nothing.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import br.com.MelveRen.activitys.FragmentActivityConfiguracoes;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the tutorial (TutoriaInicial2 and its pages), after a first login and from Settings. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
        Fluxo.entrar("Gil", "gil@x.com", "abc123");
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opens the tutorial the intent names and goes through its three pages with their buttons, up to "entendi". */
    private Activity verOTutorial(Intent intent) throws Exception {
        // Fails early with the class names if the intent targets another screen.
        assertEquals(TutoriaInicial2.class.getName(), intent.getComponent().getClassName());
        Activity tutorial = Fluxo.abrir(intent);
        // The order matters: each button sits on the page the previous tap slid to.
        for (int botao : new int[]{R.id.ir_tutorial_checkpoint, R.id.ir_tutorial_pag_dia, R.id.entendi}) {
            Fluxo.tocar(tutorial.findViewById(botao));
            // the pager slides to the next page; the host draws no frames, so its last frame's scroll step is run here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tutorial.findViewById(R.id.pager).computeScroll();
        }
        return tutorial;
    }

    @Test
    public void depoisDoPrimeiroLoginOTutorialVoltaParaODia() throws Exception {
        // commit writes synchronously, so the value is stored before the day page opens.
        app.getSharedPreferences("setsis", Context.MODE_PRIVATE).edit().putString("linguage_definida_no_login", "english").commit();
        Fluxo.abrir(new Intent(app, FragmentActivityPaginaDoDia.class).putExtra("isFirstLogin", true));

        Activity tutorial = verOTutorial(Fluxo.esperarProximaTela(5000));
        Intent dia = Fluxo.esperarProximaTela(2000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        // The "?" default tells a missing key apart from the emptied value "" the tutorial leaves.
        assertEquals("", app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("linguage_definida_no_login", "?"));
    }

    @Test
    public void vistoDasConfiguracoesSoFecha() throws Exception {
        Activity configuracoes = Fluxo.abrir(new Intent(app, FragmentActivityConfiguracoes.class));
        Fluxo.rolarETocar(configuracoes.findViewById(R.id.tutorial));

        Activity tutorial = verOTutorial(shadowOf(app).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());
        // A null within 1000 ms means closing the tutorial started no further screen.
        assertNull(Fluxo.esperarProximaTela(1000));
    }
}
