/*
 * Robolectric tests of the recommendation-posts screen, run against a local server that setUp
 * starts and tearDown stops around every test. Each test signs users in through Fluxo and records
 * a check-in with Checkin.fazer before it opens any screen, so the first user is already there as
 * a reference when the second user's screen loads. The tests then open activities, tap views, wait
 * on text and dialogs, and check the server's notification count. The static inteiro helper is
 * shared with ReferenciasTest and checks that a laid-out TextView shows all of its text.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostsRecomendacaoTest {

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    /** The text of the view shows whole (under @GraphicsMode(NATIVE), which measures the font): its lines fit its
     *  width and height. */
    static boolean inteiro(TextView t) {
        // Inner width, with compound padding counting padding plus any compound drawable and its
        // gap; for example a 200 px view with 16 px on each side leaves 168 px. The view must
        // already be laid out, or its size and layout are not set.
        int largura = t.getWidth() - t.getCompoundPaddingLeft() - t.getCompoundPaddingRight();
        int altura = t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom();
        // Any single line wider than the inner width means the text runs past the sides.
        for (int i = 0; i < t.getLayout().getLineCount(); i++) {
            if (t.getLayout().getLineWidth(i) > largura) return false;
        }
        // Empty text counts as not whole, so a blank label fails; otherwise the full text block
        // must fit the inner height.
        return t.getText().length() > 0 && t.getLayout().getHeight() <= altura;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oBotaoPostsDoRodapeMostraAsRecomendacoesDaReferencia() throws Exception {
        // The check-in needs status "ok"; without it Renata would not appear as a reference for
        // Bia.
        Usuario renata = Fluxo.entrar("Renata Lima", "ana@x.com", "123456");
        assertEquals("ok", Checkin.fazer(renata.getHashWebservice(), "1", 5, "Chope gelado", "").getString("status"));
        Usuario bia = Fluxo.entrar("Bia Souza", "bia@x.com", "123456");

        Intent fav = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityFavoritos.class);
        fav.putExtra("usuarioId", bia.getIdUserLogado());
        // Bia's id goes in as usuarioId, so the favourites footer opens on her account.
        Activity rodape = Fluxo.abrir(fav);
        Fluxo.tocar(rodape.findViewById(R.id.top_postagens));
        // The tap only starts an Intent; the test waits up to 5000 ms for it and checks its target
        // before opening it itself.
        Intent posts = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityPostsRecomendacao.class.getName(), posts.getComponent().getClassName());

        // Opening the received Intent rather than a new one keeps any extras the footer put on it.
        Activity tela = Fluxo.abrir(posts);
        RecyclerView lista = tela.findViewById(R.id.viewPageRecomendados);
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista).contains("Bar da Esquina")));
        ViewGroup referencias = tela.findViewById(R.id.area_recomendacoes);
        assertTrue(Fluxo.textos(referencias).contains("Renata"));
        // the name under the reference's picture shows whole
        assertTrue(inteiro(referencias.getChildAt(0).findViewById(R.id.nome)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pedeUmaRecomendacaoAReferencia() throws Exception {
        // Ana's hash is kept so the notification count can be read for her at the end.
        String ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456").getHashWebservice();
        Checkin.fazer(ana, "1", 4, "", "");
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPostsRecomendacao.class));
        ViewGroup referencias = tela.findViewById(R.id.area_recomendacoes);
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(referencias).contains("Ana")));

        // The first child of the reference area is Ana's entry, the only reference that was
        // created.
        Fluxo.tocar(referencias.getChildAt(0));
        Fluxo.esperar(1000);
        Fluxo.rolarETocar(tela.findViewById(R.id.convidar_amigos));
        Fluxo.esperar(500);
        Dialog form = ShadowDialog.getLatestDialog();
        // Focusing the city field fills the retornos list; the test picks its second entry (index
        // 1), so that list needs at least two items.
        form.findViewById(R.id.form_cidade).requestFocus();
        Fluxo.esperar(500);
        RecyclerView retornos = form.findViewById(R.id.retornos);
        Fluxo.tocar(retornos.getChildAt(1).findViewById(R.id.item));
        Fluxo.tocar(form.findViewById(R.id.enviar));
        // The latest dialog is looked up again on every check, because the success notice is a
        // different dialog from the form.
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Recomendação solicitada com sucesso!")));
        Dialog aviso = ShadowDialog.getLatestDialog();
        // Title, subtitle and OK button of the notice must each show whole.
        for (int id : new int[]{R.id.titulo, R.id.subtitulo, R.id.button_ok}) {
            assertTrue(inteiro(aviso.findViewById(id)));
        }
        Fluxo.tocar(aviso.findViewById(R.id.button_ok));
        assertFalse(aviso.isShowing());
        // A count of "1" shows that the request reached Ana as a notification.
        assertEquals("1", Fluxo.pedir("/ajax/get_notification_number?hash=" + ana).getString("n"));
    }
}
