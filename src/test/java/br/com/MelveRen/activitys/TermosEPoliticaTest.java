/*
 * Robolectric tests that the sign-up screen opens the terms of use and the Settings screen opens
 * the privacy policy. Each test runs with the local server started and stopped around it. It opens
 * the starting activity and hands the button id, expected screen class and title to abreOTexto.
 * That helper taps the button, opens the Intent the application recorded as started next, checks
 * the screen's class and checks that its text starts with the title.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.MelveRen.CadastroDeUsuarios;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: the terms of use (from sign-up) and the privacy policy (from Settings). */
@RunWith(RobolectricTestRunner.class)
public class TermosEPoliticaTest {

    /**
     * The Robolectric application builds the Intents and, through its shadow, reports which
     * activity was started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Touches the view, opens the screen it starts and checks that it shows the text beginning with titulo. */
    private void abreOTexto(Activity origem, int id, Class<?> tela, String titulo) throws Exception {
        Fluxo.rolarETocar(origem.findViewById(id));
        // The tap only records the Intent; opening it here creates the screen the test then
        // inspects.
        Activity aberta = Fluxo.abrir(shadowOf(app).getNextStartedActivity());
        assertEquals(tela, aberta.getClass());
        // All texts under R.id.texto are joined with newlines, and the joined text is the failure
        // message, so a mismatch shows what the screen held.
        String texto = String.join("\n", Fluxo.textos(aberta.findViewById(R.id.texto)));
        assertTrue(texto, texto.startsWith(titulo));
    }

    @Test
    public void oCadastroAbreOsTermosDeUso() throws Exception {
        Activity cadastro = Fluxo.abrir(new Intent(app, CadastroDeUsuarios.class));
        abreOTexto(cadastro, R.id.termos_de_uso, FragmentActivityTermoDeUso.class, "Termos de uso");
    }

    @Test
    public void asConfiguracoesAbremAPoliticaDePrivacidade() throws Exception {
        // Eva signs in before Settings is opened, so the screen has a signed-in user.
        Fluxo.entrar("Eva", "eva@x.com", "abc123");
        Activity configuracoes = Fluxo.abrir(new Intent(app, FragmentActivityConfiguracoes.class));
        abreOTexto(configuracoes, R.id.politica_de_privacidade, FragmentActivityPoliticaDePrivacidade.class,
                "Política de privacidade");
    }
}
