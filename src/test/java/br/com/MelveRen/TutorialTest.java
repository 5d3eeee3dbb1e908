package br.com.MelveRen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(TutoriaInicial2.class.getName(), intent.getComponent().getClassName());
        Activity tutorial = Fluxo.abrir(intent);
        tutorial.findViewById(R.id.ir_tutorial_checkpoint).performClick();
        tutorial.findViewById(R.id.ir_tutorial_pag_dia).performClick();
        tutorial.findViewById(R.id.entendi).performClick();
        return tutorial;
    }

    @Test
    public void depoisDoPrimeiroLoginOTutorialVoltaParaODia() throws Exception {
        app.getSharedPreferences("setsis", 0).edit().putString("linguage_definida_no_login", "english").commit();
        Fluxo.abrir(new Intent(app, FragmentActivityPaginaDoDia.class).putExtra("isFirstLogin", true));

        Activity tutorial = verOTutorial(Fluxo.esperarProximaTela(5000));
        Intent dia = Fluxo.esperarProximaTela(2000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        assertEquals("", app.getSharedPreferences("setsis", 0).getString("linguage_definida_no_login", "?"));
    }

    @Test
    public void vistoDasConfiguracoesSoFecha() throws Exception {
        Activity configuracoes = Fluxo.abrir(new Intent(app, FragmentActivityConfiguracoes.class));
        configuracoes.findViewById(R.id.tutorial).performClick();

        Activity tutorial = verOTutorial(shadowOf(app).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());
        assertNull(Fluxo.esperarProximaTela(1000));
    }
}
