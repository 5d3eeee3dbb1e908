/*
 * Tests the full-screen post view (LightBox), reached from a card on the Posts screen or from the
 * author's profile: showing the post, giving it credibility, reporting it, sharing it and opening
 * its author. Setup starts the local web service, signs up the author and makes one check-in with
 * a caption and a picture through Checkin.fazer. Most tests then sign up a second account;
 * Fluxo.entrar stores each session it makes, so the app then acts as that viewer, while ana and
 * anaId keep the author's hash and id for direct server queries.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import br.com.MelveRen.activitys.Checkin;
import br.com.MelveRen.activitys.EuTest;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.activitys.FragmentActivityPostsRecomendacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightBoxTest {

    /**
     * The author's session hash and user id, kept after the viewer's session replaces it in the
     * preferences.
     */
    private String ana, anaId;

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
        br.com.MelveRen.Beans.Usuario u = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        ana = u.getHashWebservice();
        anaId = u.getIdUserLogado();
        // The author's one check-in with a photo, which every test opens or looks up.
        Checkin.fazer(ana, "1", 5, "Chope gelado", "fachada_1.png");
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    /** Opens the post from its card on the Posts screen, as the app does (after /wb/get_dados_botao). */
    private Activity abrirPost() throws Exception {
        Activity posts = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPostsRecomendacao.class));
        RecyclerView lista = posts.findViewById(R.id.viewPageRecomendados);
        // Checkin.esperarAte returns whether the condition came true in time; the list loads from
        // the server, so the card is waited for.
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista).contains("Bar da Esquina")));
        // The first child is taken as the card of the check-in made in setup.
        Fluxo.rolarETocar(lista.getChildAt(0).findViewById(R.id.card_view));
        // The tap starts LightBox only after the app's request answers, hence the wait of up to 10
        // s.
        Intent intent = Fluxo.esperarProximaTela(10000);
        assertEquals(LightBox.class.getName(), intent.getComponent().getClassName());
        Activity tela = Fluxo.abrir(intent);
        // Gives the post's own loading 300 ms of looper time before the test reads the screen.
        Fluxo.esperar(300);
        return tela;
    }

    /** A tap on the credibility button; the app sends it one second after the last tap. */
    private static void darCredibilidade(Activity tela) throws Exception {
        Fluxo.tocar(tela.findViewById(R.id.btn_credibilidade));
        // idleFor moves the looper's clock one second ahead, so the delayed send runs at once
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The colour of the nearest ground behind a view. */
    private static int fundo(View view) {
        // Climbs the parents until one has a plain colour background and returns that colour.
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void mostraOPostEmTelaCheia() throws Exception {
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = abrirPost();
        assertTrue(Fluxo.textos(tela.getWindow().getDecorView()).containsAll(Arrays.asList("Bar da Esquina", "Chope gelado", "Ana Lima")));
    }

    @Test
    public void daCredibilidadeAoPost() throws Exception {
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = abrirPost();
        darCredibilidade(tela);
        // Looks up the post's item_id through the author's post list, using the author's hash.
        String item = Fluxo.pedir("/wb/get_user_posts?categoria=1&filtro=todos&offset=0&usuario_id=" + anaId + "&hash=" + ana)
                .getJSONArray("resultado").getJSONObject(0).getString("item_id");
        // Polls the server until the post's quant_mais count reaches "1".
        assertTrue(Checkin.esperarAte(() -> Fluxo.pedir("/wb/get_dados_botao?itemid=" + item + "&hash=" + ana).getString("quant_mais").equals("1")));
        assertEquals("1", ((TextView) tela.findViewById(R.id.quant_credibilidade)).getText().toString());
        // "1 credibilidade", not "1credibilidade": the word stands clear of the count
        assertTrue(tela.findViewById(R.id.palavra_credibilidade).getLeft() > tela.findViewById(R.id.quant_credibilidade).getRight());
    }

    @Test
    public void credibilidadeNoProprioPostMostraOAviso() throws Exception {
        // Sets the visit category to 1 on the author's session before the profile opens.
        Fluxo.pedir("/wb/set_categoria_visita?cat=1&hash=" + ana);
        // The author signs in again, so the viewer is the post's own author.
        Activity perfil = EuTest.abrirPerfil(Fluxo.entrar("Ana Lima", "ana@x.com", "123456"));
        Fluxo.rolarETocar(EuTest.linhaCom(perfil, "Chope gelado").findViewById(R.id.imagem));
        Activity tela = Fluxo.abrir(Fluxo.esperarProximaTela(5000));
        darCredibilidade(tela);
        assertTrue(Checkin.esperarAte(() -> ShadowToast.getTextOfLatestToast() != null));
        // The warning expected is the string resource erro_ao_salvar_a_imagem.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.erro_ao_salvar_a_imagem), ShadowToast.getTextOfLatestToast());
    }

    /** Reporting the post from its options closes the post, and the options with it. */
    @Test
    public void denunciarFechaOPostEAsOpcoes() throws Exception {
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = abrirPost();
        Fluxo.tocar(tela.findViewById(R.id.btn_opcoes));
        // The options tap opens a dialog; the latest shown dialog is taken as those options.
        Dialog opcoes = ShadowDialog.getLatestDialog();
        assertTrue(opcoes.isShowing());
        Fluxo.tocar(opcoes.findViewById(R.id.denunciar));
        // The post hands back a result intent with acao "denuncia" to the screen that opened it.
        assertEquals("denuncia", shadowOf(tela).getResultIntent().getStringExtra("acao"));
        assertTrue(tela.isFinishing());
        // The options dialog must close along with the finishing post.
        assertFalse(opcoes.isShowing());
    }

    @Test
    public void compartilhaPeloSharerEAbreOAutor() throws Exception {
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = abrirPost();
        Fluxo.tocar(tela.findViewById(R.id.btn_compartilhar));
        // Read straight after the tap, without waiting: the share starts at once as a VIEW intent
        // to the Facebook sharer carrying the post's page under the web service base.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=" + System.getProperty("webservice.url") + "/view/checkpoint/"));

        Fluxo.tocar(tela.findViewById(R.id.avatar));
        Intent autor = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityEu.class.getName(), autor.getComponent().getClassName());
        // The author's profile opens with the author's id in usuarioId, not the viewer's.
        assertEquals(anaId, autor.getStringExtra("usuarioId"));
    }

    @Test
    public void oCheckinSemFotoAbreInteiroEDaCredibilidade() throws Exception {
        // A second check-in with an empty picture name, made before the viewer signs in.
        Checkin.fazer(ana, "2", 4, "Sem foto", "");
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity posts = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPostsRecomendacao.class));
        RecyclerView lista = posts.findViewById(R.id.viewPageRecomendados);
        // This newer check-in is expected as the first card of the list.
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista.getChildAt(0)).contains("Cervejaria Vila Nova")));
        Fluxo.rolarETocar(lista.getChildAt(0).findViewById(R.id.card_view));
        Activity tela = Fluxo.abrir(Fluxo.esperarProximaTela(10000));
        assertTrue(Fluxo.textos(tela.getWindow().getDecorView()).containsAll(Arrays.asList("Cervejaria Vila Nova", "Sem foto", "Ana Lima")));
        // with no picture, the author (in the post's white), the buttons' words and the average read light on a dark ground
        for (int id : new int[]{R.id.nome_usuario, R.id.palavra_credibilidade, R.id.media}) {
            TextView texto = tela.findViewById(id);
            // Each text must be over 0.5 brighter than its ground; white text at 1.0 passes on any
            // ground below 0.5.
            assertTrue(Color.luminance(texto.getCurrentTextColor()) - Color.luminance(fundo(texto)) > 0.5f);
        }
        darCredibilidade(tela);
        // The count on screen is polled until it shows "1".
        assertTrue(Checkin.esperarAte(() -> ((TextView) tela.findViewById(R.id.quant_credibilidade)).getText().toString().equals("1")));
    }
}
