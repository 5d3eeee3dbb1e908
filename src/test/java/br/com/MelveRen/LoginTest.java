/*
 * Tests e-mail login and password recovery reached from the login page, against the local web
 * service. Before each test the service starts and an account is signed up through Fluxo.entrar,
 * which places it in São Paulo and stores its session; the login tests then put the device in Rio
 * de Janeiro and check that a successful login moves the account there. estarNoRio is shared with
 * CadastroTest for the same purpose.
 */
package br.com.MelveRen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: log in with e-mail (TelaLogin) and forgot password (EsqueciASenha), from the login page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
        // The account every test logs in with or asks recovery for.
        Fluxo.entrar("Caio", "caio@x.com", "Abc123");
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** The device is in Rio de Janeiro, with location allowed and GPS on. */
    static void estarNoRio(Context app) {
        // Permissions are granted on the test's application, whichever context is passed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location rio = new Location(LocationManager.GPS_PROVIDER);
        rio.setLatitude(-22.9068);
        rio.setLongitude(-43.1729);
        // A 10 m, current GPS fix at Rio de Janeiro's coordinates, fed through the shadow location
        // manager.
        rio.setAccuracy(10);
        rio.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(rio);
    }

    /** Opens the login page, then the screen its button opens. */
    private Activity abrirPeloLogin(int botao) throws Exception {
        Activity pagina = Fluxo.abrir(new Intent(app, PaginaDeLogin.class));
        Fluxo.tocar(pagina.findViewById(botao));
        // The button's tap only records the intent; it is taken from the shadow application and
        // built here.
        return Fluxo.abrir(shadowOf(app).getNextStartedActivity());
    }

    private Intent logar(String email, String senha) throws Exception {
        Activity tela = abrirPeloLogin(R.id.login);
        ((TextView) tela.findViewById(R.id.email)).setText(email);
        ((TextView) tela.findViewById(R.id.senha)).setText(senha);
        assertTrue(Fluxo.senhasOcultas(tela, R.id.senha));
        Fluxo.tocar(tela.findViewById(R.id.acessar));
        // Returns the next started intent, or null when none comes within 10 s.
        return Fluxo.esperarProximaTela(10000);
    }

    /**
     * Polls up to 100 × 100 ms of looper time, about 10 s, returning whatever text is present,
     * possibly empty.
     */
    private static String aguardarTexto(TextView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
            Fluxo.esperar(100);
        }
        return view.getText().toString();
    }

    @Test
    public void entraNaCidadeOndeEstaEOTutorialSoVemNoPrimeiroLogin() throws Exception {
        estarNoRio(app);
        // Capital letter and trailing space in the address: login must still succeed with them.
        Intent dia = logar("Caio@x.com ", "Abc123");
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
        assertTrue(dia.getBooleanExtra("isFirstLogin", false));
        SharedPreferences setsis = app.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        assertEquals("Rio de Janeiro", setsis.getString("cidade", ""));
        // "2" for Rio de Janeiro, where Fluxo.entrar had set "1" for São Paulo.
        assertEquals("2", setsis.getString("cidadeId", ""));
        assertEquals("Rio de Janeiro",
                Fluxo.pedir("/wb/get_idioma?hash=" + setsis.getString("hashGeral", "")).getString("localidade"));
        // Nothing else may start within a second, for instance the tutorial as a separate screen.
        assertNull(Fluxo.esperarProximaTela(1000));

        Intent outraVez = logar("caio@x.com", "Abc123");
        // With true as the default, false here means the extra is present and set false on the
        // second login.
        assertFalse(outraVez.getBooleanExtra("isFirstLogin", true));
    }

    @Test
    public void senhaErradaMostraAMensagem() throws Exception {
        estarNoRio(app);
        Activity tela = abrirPeloLogin(R.id.login);
        ((TextView) tela.findViewById(R.id.email)).setText("caio@x.com");
        ((TextView) tela.findViewById(R.id.senha)).setText("errada");
        Fluxo.tocar(tela.findViewById(R.id.acessar));
        assertEquals(app.getString(R.string.email_ou_senha_invalidos), aguardarTexto((TextView) tela.findViewById(R.id.erro_critica)));
    }

    @Test
    public void esqueciASenhaEnviaParaUmEmailCadastrado() throws Exception {
        Activity login = abrirPeloLogin(R.id.login);
        Fluxo.tocar(login.findViewById(R.id.esqueci_senha));
        Activity tela = Fluxo.abrir(shadowOf(app).getNextStartedActivity());
        ((TextView) tela.findViewById(R.id.email)).setText("caio@x.com");
        Fluxo.tocar(tela.findViewById(R.id.enviar));
        assertEquals(app.getString(R.string.um_email_foi_enviade_com_as_instucoes_de_redefinicao_de_senha),
                aguardarTexto((TextView) tela.findViewById(R.id.erro_critica)));
    }

    @Test
    public void esqueciASenhaAvisaEmailInvalidoENaoCadastrado() throws Exception {
        Activity tela = Fluxo.abrir(new Intent(app, EsqueciASenha.class));
        TextView email = tela.findViewById(R.id.email);
        TextView erro = tela.findViewById(R.id.erro_critica);
        // The address has no dot after @; it is refused on the spot, so the text is read without
        // waiting.
        email.setText("caio@x");
        Fluxo.tocar(tela.findViewById(R.id.enviar));
        assertEquals(app.getString(R.string.email_invalido), erro.getText().toString());

        // Well formed but unknown: the refusal comes from the server, hence aguardarTexto.
        email.setText("ninguem@x.com");
        Fluxo.tocar(tela.findViewById(R.id.enviar));
        assertEquals(app.getString(R.string.este_email_nao_esta_cadastrado), aguardarTexto(erro));
    }

    @Test
    public void entraComEmailESenhaQueTemSinais() throws Exception {
        estarNoRio(app);
        Fluxo.pedir("/login/add?nome=Rui&email=rui%2B1%40x.com&senha=Ab%2Bc%261%3D2&lat=-23.5505&lng=-46.6333");
        // Typed raw; the login succeeds only if the app encodes them before sending.
        Intent dia = logar("rui+1@x.com", "Ab+c&1=2");
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
    }
}
