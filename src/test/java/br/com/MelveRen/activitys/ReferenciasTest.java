/*
 * Robolectric tests of the references screen, where a user sees the ranking for a category,
 * searches people, asks them for a recommendation or picks from phone contacts. setUp starts the
 * local server, signs Ana in and records a check-in with a picture, so category "6" lists Ana in
 * every test; ana and anaId hold her hash and id. Every test opens the screen through
 * abrirReferencias, which waits for an expected name when one is given. Searches go through the
 * EditText that follows the header, requests go through a dialog form, and the contacts tab reads
 * from the Contatos provider that a test registers.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferenciasTest {

    /**
     * Set again in setUp before each test: Ana's webservice hash and her logged-in user id.
     */
    private String ana, anaId;

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
        Usuario u = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        ana = u.getHashWebservice();
        anaId = u.getIdUserLogado();
        // Check-in at place "4" with rating 4 and an image name; it is what puts Ana in the
        // category "6" ranking that the tests expect.
        Checkin.fazer(ana, "4", 4, "", "fachada_1.png");
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    /** The Intent EuAdapter sends from the "referencias" button of a profile. */
    private static Activity abrirReferencias(String usuarioId, String categoriaId, String esperado) throws Exception {
        // SINGLE_TOP and the usuarioId and categoriaId extras match what the profile button sends.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityReferencias.class);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtra("usuarioId", usuarioId);
        it.putExtra("categoriaId", categoriaId);
        Activity tela = Fluxo.abrir(it);
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca_user);
        // A null esperado skips waiting (the contacts tests pass null); otherwise the name must
        // appear in the result list or the assertion fails.
        assertTrue(esperado == null || Checkin.esperarAte(() -> Fluxo.textos(lista).contains(esperado)));
        return tela;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oRankingDaCategoriaAbreOPerfil() throws Exception {
        Usuario bia = Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        // Bia views category "6", where Ana, with the only check-in, is expected in the first row.
        RecyclerView lista = abrirReferencias(bia.getIdUserLogado(), "6", "Ana Lima").findViewById(R.id.resultado_da_busca_user);
        assertTrue(Fluxo.textos(lista.getChildAt(0)).contains("Ana Lima"));
        // the position shows whole on its badge, in a colour that stands out from the badge's
        TextView posicao = lista.getChildAt(0).findViewById(R.id.posicao);
        // Ana's rank is shown as the ordinal "1º".
        assertEquals("1º", posicao.getText().toString());
        assertTrue(PostsRecomendacaoTest.inteiro(posicao));
        // The badge must be a GradientDrawable; its ColorStateList's default colour is the
        // background compared with the text.
        int fundo = ((GradientDrawable) posicao.getBackground()).getColor().getDefaultColor();
        // 4.5:1 is the WCAG AA contrast minimum for normal text; the ratio is (L1+0.05)/(L2+0.05)
        // from relative luminances, so white on black gives 21.
        assertTrue(ColorUtils.calculateContrast(posicao.getCurrentTextColor(), fundo) >= 4.5);
        Fluxo.tocar(lista.getChildAt(0).findViewById(R.id.perfil1));
        Intent eu = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityEu.class.getName(), eu.getComponent().getClassName());
        // The profile screen must receive Ana's id, not the viewer's.
        assertEquals(anaId, eu.getStringExtra("usuarioId"));
    }

    @Test
    public void buscaAPessoaEPedeUmaRecomendacao() throws Exception {
        // Caio signs in first so he exists to be found; his hash is used to read his notification
        // count.
        String caio = Fluxo.entrar("Caio Prado", "caio@x.com", "123456").getHashWebservice();
        Usuario bia = Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = abrirReferencias(bia.getIdUserLogado(), "6", "Ana Lima");
        // Switches to the people-search tab before typing.
        Fluxo.tocar(tela.findViewById(R.id.referencia));
        // the screen's own field: the header above it holds another form_busca (places)
        EditText busca = (EditText) ((ViewGroup) tela.findViewById(R.id.topoPadraoInnerLayout).getParent()).getChildAt(1);
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca_user);
        busca.setText("Zzzz");
        // A name that matches nobody must leave only the empty-state text, compared as a
        // one-element list.
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista).equals(java.util.Arrays.asList("Nenhuma pessoa encontrada."))));
        busca.setText("Caio");
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista.getChildAt(0)).contains("Caio Prado")));
        Fluxo.rolarETocar(lista.getChildAt(0).findViewById(R.id.pedir_recomendacao));
        Fluxo.esperar(500);
        Dialog form = ShadowDialog.getLatestDialog();
        // The form's title names the person being asked.
        assertTrue(((TextView) form.findViewById(R.id.titulo)).getText().toString().contains("Caio Prado"));
        form.findViewById(R.id.form_cidade).requestFocus();
        Fluxo.esperar(300);
        RecyclerView retornos = form.findViewById(R.id.retornos);
        // Picks the first city suggestion (index 0).
        Fluxo.tocar(retornos.getChildAt(0).findViewById(R.id.item));
        Fluxo.tocar(form.findViewById(R.id.enviar));
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Pedido de recomendação enviado com sucesso!")));
        // One notification for Caio shows that the request reached him.
        assertEquals("1", Fluxo.pedir("/ajax/get_notification_number?hash=" + caio).getString("n"));
    }

    /** A request that fails on the network closes the "sending" notice, which has no button of its own, with the error. */
    @Test
    public void pedidoQueFalhaNaRedeFechaOAvisoDeEnvio() throws Exception {
        Fluxo.entrar("Caio Prado", "caio@x.com", "123456");
        Usuario bia = Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = abrirReferencias(bia.getIdUserLogado(), "6", "Ana Lima");
        // Same search field as in the test above: the second child of the parent that holds the
        // header layout.
        EditText busca = (EditText) ((ViewGroup) tela.findViewById(R.id.topoPadraoInnerLayout).getParent()).getChildAt(1);
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca_user);
        busca.setText("Caio");
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista.getChildAt(0)).contains("Caio Prado")));
        Fluxo.rolarETocar(lista.getChildAt(0).findViewById(R.id.pedir_recomendacao));
        Fluxo.esperar(500);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.form_cidade).requestFocus();
        Fluxo.esperar(300);
        Fluxo.tocar(((RecyclerView) form.findViewById(R.id.retornos)).getChildAt(0).findViewById(R.id.item));
        // Set after the form is filled, so only the send goes to the unreachable address.
        System.setProperty("webservice.url", "http://127.0.0.1:1"); // nothing answers there
        Fluxo.tocar(form.findViewById(R.id.enviar));
        // Waits for the notice to close on its own, since it has no button; then the error must be
        // the latest toast.
        assertTrue(Checkin.esperarAte(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("Ocorreu um erro. Tente mais tarde.", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts, as the system contacts provider answers the two queries the screen makes. */
    public static class Contatos extends android.content.ContentProvider {
        /**
         * With Contacts.CONTENT_URI it returns two contacts, both flagged with a phone number; any
         * other URI is the phone query and returns one row for the contact id in args[0]: "1"
         * gives Carla's mobile, any other id gives Davi's home number. data1 and data2 are the
         * number and type columns of a phone row. args must hold at least one element on that
         * second path.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String ordem) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[]{"1", "Carla Dias", "1"});
                c.addRow(new Object[]{"2", "Davi Rocha", "1"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "data2"});
            if ("1".equals(args[0])) c.addRow(new Object[]{"Carla Dias", "11 99999-0000", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            else c.addRow(new Object[]{"Davi Rocha", "11 3333-0000", ContactsContract.CommonDataKinds.Phone.TYPE_HOME});
            return c;
        }
        /**
         * Returning true lets Robolectric treat the provider as started.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The screen only reads contacts, so writes do nothing and report no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aAbaContatosListaSoOsCelularesDoTelefone() throws Exception {
        // Grants READ_CONTACTS and registers Contatos under the contacts authority, so the
        // screen's queries reach the two rows above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contatos.class, ContactsContract.AUTHORITY);
        // Opened as Ana herself with no expected name, since the contacts tab does not use the
        // ranking.
        Activity tela = abrirReferencias(anaId, "6", null);
        Fluxo.tocar(tela.findViewById(R.id.referencia_contatos));
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca_user);
        Checkin.esperarAte(() -> Fluxo.textos(lista).contains("Carla Dias"));
        assertTrue(Fluxo.textos(lista).containsAll(java.util.Arrays.asList("Carla Dias", "11 99999-0000")));
        // Davi's only number is a home line, so his absence shows that non-mobile numbers are left
        // out.
        assertTrue(!Fluxo.textos(lista).contains("Davi Rocha"));
    }

    /** Without access to the contacts (the user said no), a name typed in the contacts tab finds nobody and the screen stays. */
    @Test
    public void semAcessoAosContatosBuscarNaAbaContatosNaoFechaATela() throws Exception {
        // READ_CONTACTS is denied and no provider is registered, so the contacts can't be read.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity tela = abrirReferencias(anaId, "6", null);
        Fluxo.tocar(tela.findViewById(R.id.referencia_contatos));
        EditText busca = (EditText) ((ViewGroup) tela.findViewById(R.id.topoPadraoInnerLayout).getParent()).getChildAt(1);
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca_user);
        busca.setText("Carla");
        // There is no text to wait for, so a fixed 3000 ms wait gives the search time to run
        // before the checks.
        Fluxo.esperar(3000);
        assertTrue(!tela.isFinishing());
        assertTrue(!Fluxo.textos(lista).contains("Carla Dias"));
    }

    /** A search row of someone who already recommended hides the request button; the next search's row, of someone who did not, shows it again. */
    @Test
    public void aBuscaSeguinteMostraOPedidoParaQuemNaoRecomendou() throws Exception {
        Usuario caio = Fluxo.entrar("Caio Prado", "caio@x.com", "123456");
        String caioId = caio.getIdUserLogado(), caioHash = caio.getHashWebservice();
        Usuario bia = Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        // Bia asks Caio for a recommendation in category "6"; the new request's id is read from
        // resultado.id.
        String pedido = Fluxo.pedir("/wb/solicitar_recomendacao?user=" + caioId + "&tipo=categoria&codigo=6&hash="
                + bia.getHashWebservice()).getJSONObject("resultado").getString("id");
        // %5B and %5D encode [ and ], so the content fields are content[atributo1],
        // content[atributo1_id] and content[rec], with rec linking the answer to Bia's request.
        Fluxo.pedir("/wb/set_es_feed?es=3&type=checkpoint&webmobile=1&content%5Batributo1%5D=4&content%5Batributo1_id%5D=1"
                + "&content%5Brec%5D=" + pedido + "&hash=" + caioHash); // Caio answers with a place
        Activity tela = abrirReferencias(bia.getIdUserLogado(), "6", "Ana Lima");
        EditText busca = (EditText) ((ViewGroup) tela.findViewById(R.id.topoPadraoInnerLayout).getParent()).getChildAt(1);
        RecyclerView lista = tela.findViewById(R.id.resultado_da_busca_user);
        busca.setText("Caio");
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista.getChildAt(0)).contains("Caio Prado")));
        // Caio has already answered, so his row hides the request button.
        assertEquals(android.view.View.GONE, lista.getChildAt(0).findViewById(R.id.pedir_recomendacao).getVisibility());
        busca.setText("Ana");
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista.getChildAt(0)).contains("Ana Lima")));
        // The first row of the new search, for Ana, who has not recommended, must show the button
        // again.
        assertEquals(android.view.View.VISIBLE, lista.getChildAt(0).findViewById(R.id.pedir_recomendacao).getVisibility());
    }
}
