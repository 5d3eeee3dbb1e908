/*
 * Drives the account-update screen under Robolectric against a server that is started before and
 * stopped after each test, with Vera logged in for every test. Each test opens
 * FragmentActivityAtualizarDados through abrirAtualizarDados, fills four fields with preencher and
 * taps salvar. It then checks both the screen (next intent, error text, dialog, toast) and what
 * the server holds, read back with Fluxo.pedir. On the refused paths an empty sobrenome on the
 * server shows that nothing was saved. The last test only checks that the plans screen resolves
 * and opens.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.AvisoConexao;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 39 and 40: update the account data before going VIP, then pay; the VIP plans. VIP stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in entrar before each test; its webservice hash keys the read-backs of the user's stored
     * data.
     */
    private Usuario usuario;

    @Before
    public void entrar() throws Exception {
        // The server has to be up before entrar, because login goes through it.
        Fluxo.iniciarServidor();
        usuario = Fluxo.entrar("Vera", "vera.vip@teste.com", "segredo1");
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    @Test
    public void dadosAtualizadosLevamAoPagamento() throws Exception {
        // An intent with no extras leaves the promotion path off, so a save leads on to payment.
        Activity tela = abrirAtualizarDados(new Intent());
        preencher(tela, "Vip", "(011)9876-54321", "novaSenha9", "novaSenha9");
        Fluxo.rolarETocar(tela.findViewById(R.id.salvar));
        // Waits up to 10000 ms for the next activity started; the payment screen is expected.
        Intent pagar = Fluxo.esperarProximaTela(10000);
        assertEquals(FragmentActivityPaypal.class.getName(), pagar.getComponent().getClassName());
        // The data screen must close itself once it hands over to payment.
        assertTrue(tela.isFinishing());
        assertFalse(Fluxo.abrir(pagar).isFinishing());
        // Reads the stored record back, to prove the typed surname and phone reached the server,
        // not just the fields.
        JSONObject dados = Fluxo.pedir("/wb/updatevip_mobile?hash=" + usuario.getHashWebservice());
        assertEquals("Vip", dados.getString("sobrenome"));
        assertEquals("(011)9876-54321", dados.getString("usuario_cel"));
        // A login with the new password answering logged "1" shows that the password change was
        // stored too.
        assertEquals("1", Fluxo.pedir("/wb/get_user_login?email=vera.vip%40teste.com&password=novaSenha9").getString("logged"));
    }

    @Test
    public void senhasDiferentesMostramOAvisoDoApp() throws Exception {
        Activity tela = abrirAtualizarDados(new Intent());
        // The two passwords differ only in the last character, which is enough for the screen to
        // refuse them.
        preencher(tela, "Vip", "", "novaSenha9", "novaSenha8");
        Fluxo.rolarETocar(tela.findViewById(R.id.salvar));
        // The refusal shows in erro_critica with the app's own senha_nao_confere text.
        assertEquals(app.getString(R.string.senha_nao_confere), ((TextView) tela.findViewById(R.id.erro_critica)).getText().toString());
        // An empty surname on the server means the refused save never sent anything.
        assertEquals("", Fluxo.pedir("/wb/updatevip_mobile?hash=" + usuario.getHashWebservice()).getString("sobrenome"));
    }

    @Test
    public void semRedeOSalvarMostraOAvisoDeConexao() throws Exception {
        Activity tela = abrirAtualizarDados(new Intent());
        preencher(tela, "Vip", "", "novaSenha9", "novaSenha9");
        // A null active network makes the device look offline; it is set after filling the fields
        // and before the tap, so only the save meets it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Fluxo.rolarETocar(tela.findViewById(R.id.salvar));
        // Both checks are needed: the latest dialog must be the connection warning, and it must
        // still be on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AvisoConexao && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", Fluxo.pedir("/wb/updatevip_mobile?hash=" + usuario.getHashWebservice()).getString("sobrenome"));
    }

    @Test
    public void aceiteDePromocaoDepoisDosDadosEsbarraNoVip() throws Exception {
        // These two extras select the promotion-acceptance path, with promotion "1".
        Activity tela = abrirAtualizarDados(new Intent().putExtra("isAceitePromocao", true).putExtra("promocaoId", "1"));
        preencher(tela, "Vip", "", "novaSenha9", "novaSenha9");
        Fluxo.rolarETocar(tela.findViewById(R.id.salvar));
        AlertDialog pergunta = null;
        // Polls for the question dialog every 100 ms, at most 100 times (about 10 s).
        for (int i = 0; i < 100 && pergunta == null; i++) {
            Fluxo.esperar(100);
            pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        // Answering yes asks the server to accept the promotion.
        Fluxo.tocar(pergunta.getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Fluxo.esperar(100);
        }
        // The user never paid for VIP, so the acceptance is refused with this message and the
        // screen closes.
        assertEquals("É preciso ser VIP para aceitar promoções.", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void planosVipAbremPeloIntent() throws Exception {
        Intent planos = new Intent(app, FragmentActivityPlanosVIP.class);
        // A non-null resolve shows the manifest declares the plans screen, so an explicit intent
        // can reach it.
        assertNotNull(app.getPackageManager().resolveActivity(planos, 0));
        assertFalse(Fluxo.abrir(planos).isFinishing());
    }

    /** Opens the screen as the app's starters do, and waits for the server's data to fill it. */
    private Activity abrirAtualizarDados(Intent extras) throws Exception {
        // The extras given are merged first, then diaDaSemana is added with today's index.
        Intent intent = new Intent(app, FragmentActivityAtualizarDados.class).putExtras(extras)
                .putExtra("diaDaSemana", CompatibilidadeDia.getIndexDia());
        Activity tela = Fluxo.abrir(intent);
        // Polls every 100 ms, at most 100 times, until the email field is no longer empty.
        for (int i = 0; i < 100 && ((TextView) tela.findViewById(R.id.email)).getText().length() == 0; i++) {
            Fluxo.esperar(100);
        }
        // The loaded email must be the logged user's, or the fields edited later belong to no
        // known account.
        assertEquals("vera.vip@teste.com", ((TextView) tela.findViewById(R.id.email)).getText().toString());
        return tela;
    }

    /**
     * Fills surname, phone, password and its confirmation in that order, then requires both
     * password fields to hide their text.
     */
    private static void preencher(Activity tela, String sobrenome, String celular, String senha, String confirmar) {
        ((EditText) tela.findViewById(R.id.sobrenome)).setText(sobrenome);
        ((EditText) tela.findViewById(R.id.celular)).setText(celular);
        ((EditText) tela.findViewById(R.id.senha)).setText(senha);
        ((EditText) tela.findViewById(R.id.confirmar_senha)).setText(confirmar);
        assertTrue(Fluxo.senhasOcultas(tela, R.id.senha, R.id.confirmar_senha));
    }
}
