/*
 * Robolectric tests of FragmentActivityAdicionarEstabelecimento, the screen for suggesting a new
 * place. Each test drives the form by touching views and setting fields and spinners, then checks
 * the latest toast, the next screen started, and what the server's search returns. The helpers
 * abrirComNome and escolherEndereco set up the name, category and address result that the later
 * tests share. Order matters: the category is chosen and waited on before the genre spinner is
 * read, and the address result is delivered before confirming.
 */
package br.com.MelveRen.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: suggest a new establishment (categorias_sis, get_menu_types, faixas_sis, sugerir_es). */
@RunWith(RobolectricTestRunner.class)
public class AdicionarEstabelecimentoTest {

    /**
     * Signed-in user created in antes; its webservice hash authenticates the tests' direct
     * requests to the server.
     */
    private Usuario ana;

    /**
     * Runs before every test, so each test starts the server and signs in anew; depois stops the
     * server after each test.
     */
    @Before
    public void antes() throws Exception {
        Fluxo.iniciarServidor();
        ana = Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() {
        Fluxo.pararServidor();
    }

    /**
     * Covers the whole path. An empty name is refused with a toast and no navigation. Once a name,
     * category, price range and address are set, confirming finishes this screen and opens the new
     * place's page, and a search finds the place with the expected genre.
     */
    @Test
    public void semNomeAvisaEDepoisCriaEAbreONovoLocal() throws Exception {
        // the header's "adicionar" button
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityAdicionarEstabelecimento.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity tela = Fluxo.abrir(intent);
        // Gives the screen time to fill its spinners before any of them is touched.
        Fluxo.esperar(1500);

        Fluxo.tocar(tela.findViewById(R.id.confirmar_dados));
        assertEquals(tela.getString(R.string.digite_o_nome_do_estabelecimento), ShadowToast.getTextOfLatestToast());
        // A null next screen within 300 ms shows that the empty-name check stopped the submission.
        assertNull(Fluxo.esperarProximaTela(300));

        ((EditText) tela.findViewById(R.id.nome)).setText("Empório da Vila");
        ((Spinner) tela.findViewById(R.id.spinner_categorias)).setSelection(1); // Bares
        // Choosing category index 1 loads its genres in the background; two entries afterwards
        // show the genre spinner was refilled for that category.
        Fluxo.esperar(1500);
        assertEquals(2, ((Spinner) tela.findViewById(R.id.spinner_generos)).getCount()); // Boteco, Cervejaria
        ((Spinner) tela.findViewById(R.id.spinner_faixas)).setSelection(2); // $$
        Fluxo.esperar(300);
        Fluxo.tocar(tela.findViewById(R.id.endereco));
        // Touching the address field must start FragmentActivityEndereco. The test then answers as
        // that screen would, with result code 344 and the coordinates and address parts as string
        // extras under uppercase keys.
        Intent endereco = shadowOf(tela).getNextStartedActivity();
        assertEquals(FragmentActivityEndereco.class.getName(), endereco.getComponent().getClassName());
        shadowOf(tela).receiveResult(endereco, 344, new Intent().putExtra("ENDERECO", "Rua Harmonia")
                .putExtra("LATITUDE", "-23.5531").putExtra("LONGITUDE", "-46.6879").putExtra("CIDADE", "São Paulo")
                .putExtra("ESTADO", "SP").putExtra("BAIRRO", "Vila Madalena").putExtra("NUMERO", "400"));

        Fluxo.tocar(tela.findViewById(R.id.confirmar_dados));
        // Success shows as the place page being started within 3 s while this screen finishes.
        Intent novo = Fluxo.esperarProximaTela(3000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), novo.getComponent().getClassName());
        assertTrue(tela.isFinishing());
        Activity es = Fluxo.abrir(novo);
        Fluxo.esperar(2000);
        // The list of texts is also the failure message, so a missing name shows what the page did
        // display.
        assertTrue(Fluxo.textos(es.getWindow().getDecorView()).toString(), Fluxo.textos(es.getWindow().getDecorView()).contains("Empório da Vila"));

        // Searches the server directly with the user's hash for the unaccented term Emporio. The
        // first hit must carry the id the new screen received, and type Boteco, the genre
        // spinner's first entry, which was never changed.
        JSONArray achados = Fluxo.pedir("/busca/conteudo?tipo=es&termo=Emporio&cidade_id=1&p=0&hash=" + ana.getHashWebservice())
                .getJSONObject("data").getJSONObject("result").getJSONArray("es");
        assertEquals(novo.getStringExtra("estabelecimento_id"), achados.getJSONObject(0).getString("estabelecimento_id"));
        assertEquals("Boteco", achados.getJSONObject(0).getString("tipo"));
    }

    /** The logo area opens the picture-source dialog; its "Galeria" opens the gallery. */
    @Test
    public void oLogoAbreAGaleria() throws Exception {
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityAdicionarEstabelecimento.class));
        // The storage permission is granted before the logo is touched; choosing the gallery in
        // the dialog must then start an ACTION_PICK activity for result.
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fluxo.rolarETocar(tela.findViewById(R.id.logo));
        Fluxo.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.abrir_galeria));
        assertEquals(Intent.ACTION_PICK, shadowOf(tela).getNextStartedActivityForResult().intent.getAction());
    }

    /** With no price range chosen it warns instead of sending; a name with "&" reaches the server whole. */
    @Test
    public void semFaixaAvisaENomeComEComercialChegaInteiro() throws Exception {
        // The name contains an ampersand, which would split the query if sent unencoded; the
        // search at the end checks that it arrived whole.
        Activity tela = abrirComNome("Bar & Grill do Zé");
        // An address is given but no price range, so the price range is the only missing field.
        escolherEndereco(tela);

        Fluxo.tocar(tela.findViewById(R.id.confirmar_dados));
        assertEquals(tela.getString(R.string.selecione_uma_faixa_de_preco), ShadowToast.getTextOfLatestToast());
        // Waits a full second to show that no screen is started.
        assertNull(Fluxo.esperarProximaTela(1000));

        ((Spinner) tela.findViewById(R.id.spinner_faixas)).setSelection(2);
        Fluxo.esperar(300);
        Fluxo.tocar(tela.findViewById(R.id.confirmar_dados));
        Intent novo = Fluxo.esperarProximaTela(3000);
        JSONArray achados = Fluxo.pedir("/busca/conteudo?tipo=es&termo=Grill&cidade_id=1&p=0&hash=" + ana.getHashWebservice())
                .getJSONObject("data").getJSONObject("result").getJSONArray("es");
        assertEquals(novo.getStringExtra("estabelecimento_id"), achados.getJSONObject(0).getString("estabelecimento_id"));
        // Comparing the stored name with the full string shows that nothing after the & was lost.
        assertEquals(achados.toString(), "Bar & Grill do Zé", achados.getJSONObject(0).getString("nome"));
    }

    /** A suggestion that the server refuses (the session has lapsed) says so and stays open. */
    @Test
    public void sugestaoRecusadaAvisaEFicaNaTela() throws Exception {
        // Every field is valid, so after the logout the session is the only reason left for a
        // refusal.
        Activity tela = abrirComNome("Empório da Vila");
        ((Spinner) tela.findViewById(R.id.spinner_faixas)).setSelection(2);
        Fluxo.esperar(300);
        escolherEndereco(tela);
        // Logs the same hash out on the server, so the screen's sugerir_es request is refused.
        Fluxo.pedir("/wb/get_user_logout?hash=" + ana.getHashWebservice());

        Fluxo.tocar(tela.findViewById(R.id.confirmar_dados));
        // A fixed 2 s wait for the refused request to return before the toast is read.
        Fluxo.esperar(2000);
        assertEquals(tela.getString(R.string.erro_ao_criar_o_estabelecimento), ShadowToast.getTextOfLatestToast());
        // The screen stays open rather than finishing.
        assertFalse(tela.isFinishing());
    }

    /** Backing out of the camera or of the gallery leaves the screen open with no crop started. */
    @Test
    public void voltarDaCameraOuDaGaleriaSemFotoNaoQuebra() throws Exception {
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityAdicionarEstabelecimento.class));
        // Both permissions are granted so that each dialog option can launch its intent.
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fluxo.rolarETocar(tela.findViewById(R.id.logo));
        Fluxo.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.abrir_camera));
        Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
        // Cancelling with null data must start no further activity for result, so no crop begins;
        // the same is then checked for the gallery.
        shadowOf(tela).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(tela).getNextStartedActivityForResult());

        Fluxo.rolarETocar(tela.findViewById(R.id.logo));
        Fluxo.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.abrir_galeria));
        Intent galeria = shadowOf(tela).getNextStartedActivityForResult().intent;
        shadowOf(tela).receiveResult(galeria, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(tela).getNextStartedActivityForResult());
        assertFalse(tela.isFinishing());
    }

    /** Opens the screen, names the place and picks the first category (Bares), waiting for the screen and its answers. */
    private static Activity abrirComNome(String nome) throws Exception {
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityAdicionarEstabelecimento.class));
        // The first wait lets the screen load its lists; the second, after category index 1 is
        // chosen, lets that category's genres arrive.
        Fluxo.esperar(1500);
        ((EditText) tela.findViewById(R.id.nome)).setText(nome);
        ((Spinner) tela.findViewById(R.id.spinner_categorias)).setSelection(1);
        Fluxo.esperar(1500);
        return tela;
    }

    /** Touches the address field and answers as the address screen does: Rua Harmonia, São Paulo. */
    private static void escolherEndereco(Activity tela) {
        // Takes the next started activity without checking its class, which the first test already
        // checks, and answers with code 344 and the same address extras.
        Fluxo.tocar(tela.findViewById(R.id.endereco));
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivity(), 344, new Intent().putExtra("ENDERECO", "Rua Harmonia")
                .putExtra("LATITUDE", "-23.5531").putExtra("LONGITUDE", "-46.6879").putExtra("CIDADE", "São Paulo")
                .putExtra("ESTADO", "SP").putExtra("BAIRRO", "Vila Madalena").putExtra("NUMERO", "400"));
    }
}
