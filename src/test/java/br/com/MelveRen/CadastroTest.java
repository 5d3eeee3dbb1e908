/*
 * Drives sign-up end to end under Robolectric: each test starts the local web service, places the
 * device in Rio de Janeiro, opens the login page, follows its sign-up button, fills and submits
 * the form, then checks both the screen the app opens and what the web service now holds for the
 * account. Fluxo supplies the taps, the looper waiting and the direct GET requests, and
 * LoginTest.estarNoRio supplies the location fix. The before and after hooks bracket every test
 * with starting and stopping the service.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: sign up (CadastroDeUsuarios) from the login page; the new account logs in and the day screen opens. */
@RunWith(RobolectricTestRunner.class)
public class CadastroTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        // Fluxo.iniciarServidor resets Picasso's process-wide instance and points the app's web
        // service URL at the local server, so it has to run before any activity is built.
        Fluxo.iniciarServidor();
        // Grants both location permissions and feeds a GPS fix in Rio de Janeiro; the first test
        // expects that city to reach the preferences and the server.
        LoginTest.estarNoRio(app);
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /**
     * Scans every position and selects the one whose item equals the label; with no match the
     * spinner keeps its current selection. The comparison is item.equals, so the adapter's items
     * must be Strings equal to the label, as "1990" for the year.
     */
    private static void escolher(Activity tela, int id, String item) {
        Spinner spinner = tela.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    /** Opens the sign-up screen from the login page and fills it in. */
    private Activity preencher(String email, String senha, String confirmacao) throws Exception {
        Activity pagina = Fluxo.abrir(new Intent(app, PaginaDeLogin.class));
        Fluxo.tocar(pagina.findViewById(R.id.cadastrar));
        // The tap only records the intent it starts; the test takes it from the shadow application
        // and builds that activity itself.
        Activity tela = Fluxo.abrir(shadowOf(app).getNextStartedActivity());
        ((TextView) tela.findViewById(R.id.nome)).setText("Lia Souza");
        ((TextView) tela.findViewById(R.id.email)).setText(email);
        ((TextView) tela.findViewById(R.id.senha)).setText(senha);
        ((TextView) tela.findViewById(R.id.confirmar_senha)).setText(confirmacao);
        // Both password fields must mask their text before anything is submitted.
        assertTrue(Fluxo.senhasOcultas(tela, R.id.senha, R.id.confirmar_senha));
        escolher(tela, R.id.sexo, "F");
        escolher(tela, R.id.dia, "5");
        escolher(tela, R.id.mes, "3");
        escolher(tela, R.id.ano, "1990");
        // The terms control is scrolled into view and tapped last; callers then tap confirmar
        // themselves.
        Fluxo.rolarETocar(tela.findViewById(R.id.termo));
        return tela;
    }

    /**
     * Polls up to 100 times with 100 ms of looper time each, about 10 s, and returns whatever text
     * is there, possibly empty.
     */
    private static String aguardarTexto(TextView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
            Fluxo.esperar(100);
        }
        return view.getText().toString();
    }

    @Test
    public void aContaNovaEntraEODiaAbreNaSuaCidade() throws Exception {
        // The address is typed with a capital letter; the lookup further down uses the lower-case
        // form and must still find the account.
        Fluxo.rolarETocar(preencher("Lia@x.com", "Xyz789", "Xyz789").findViewById(R.id.confirmar));

        // Waits up to 15 s of real time, since the request and the move to the next screen run off
        // the main thread.
        Intent dia = Fluxo.esperarProximaTela(15000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
        assertTrue(dia.getBooleanExtra("isFirstLogin", false));
        assertEquals("Rio de Janeiro", app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("cidade", ""));

        // Asks the server directly, apart from the app, whether the new credentials log in
        // ("logged" is "1") and which city the account now has.
        JSONObject login = Fluxo.pedir("/wb/get_user_login?email=lia@x.com&password=Xyz789");
        assertEquals("1", login.getString("logged"));
        assertEquals("Rio de Janeiro", login.getString("cidade"));
        JSONObject conta = Fluxo.pedir("/wb/get_user_info_min?hash=" + login.getString("hash")).getJSONObject("all");
        // The "F" picked in the spinner is read back from the server as lower-case "f".
        assertEquals("f", conta.getString("usuario_sexo"));
        assertEquals("1990-03-05", conta.getString("usuario_nascimento"));
    }

    @Test
    public void senhaQueNaoConfereEEmailJaCadastradoMostramAMensagem() throws Exception {
        // Creates the same address beforehand, in São Paulo, so the second submit must be refused
        // by the server.
        Fluxo.entrar("Lia", "lia@x.com", "abc123");
        Activity tela = preencher("lia@x.com", "Xyz789", "Xyz780");
        TextView erro = tela.findViewById(R.id.erro_critica);
        // The mismatch is asserted right after the tap with no waiting, so this check must finish
        // on the main thread before any request.
        Fluxo.rolarETocar(tela.findViewById(R.id.confirmar));
        assertEquals(app.getString(R.string.senha_nao_confere), erro.getText().toString());

        ((TextView) tela.findViewById(R.id.confirmar_senha)).setText("Xyz789");
        Fluxo.rolarETocar(tela.findViewById(R.id.confirmar));
        // The duplicate answer comes back asynchronously, hence aguardarTexto; the text is
        // compared literally, not through a string resource.
        assertEquals("Este e-mail já está cadastrado.", aguardarTexto(erro));
    }

    @Test
    public void emailESenhaComSinaisSaoCadastradosComoDigitados() throws Exception {
        // The address and password carry characters that mean something in a query string.
        Fluxo.rolarETocar(preencher("lia+1@x.com", "Xy+z&7=8", "Xy+z&7=8").findViewById(R.id.confirmar));

        Intent dia = Fluxo.esperarProximaTela(15000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
        // URLEncoder turns + into %2B, & into %26 and = into %3D, so the password travels as
        // "Xy%2Bz%267%3D8"; sent raw, + would decode as a space and & would split the parameter.
        JSONObject login = Fluxo.pedir("/wb/get_user_login?email=" + URLEncoder.encode("lia+1@x.com", "UTF-8")
                + "&password=" + URLEncoder.encode("Xy+z&7=8", "UTF-8"));
        assertEquals("1", login.getString("logged"));

        // A second sign-up with identical data must be refused, which shows the stored address
        // equals the one typed.
        Activity outraVez = preencher("lia+1@x.com", "Xy+z&7=8", "Xy+z&7=8");
        Fluxo.rolarETocar(outraVez.findViewById(R.id.confirmar));
        assertEquals("Este e-mail já está cadastrado.", aguardarTexto((TextView) outraVez.findViewById(R.id.erro_critica)));
    }
}
