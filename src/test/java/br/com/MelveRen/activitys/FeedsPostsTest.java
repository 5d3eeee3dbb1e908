/*
 * Robolectric tests of the best-places board and the list it opens. One user rates places with
 * Checkin.fazer, then a second user signs in and opens FragmentActivityPostsRecomendacao. The test
 * waits for the title, taps the best-places board and opens the FragmentActivityFeedsPosts Intent
 * that the tap produces. The first test reads the top card's name, score and check-in count, then
 * follows it to the place screen. The second scrolls until the card of a newly suggested place
 * shows; that place was sent with no hours, and its hours field must read as empty dashes rather
 * than another card's hours.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.Beans.Usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedsPostsTest {

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    @Test
    public void oQuadroDeMelhoresAbreALista() throws Exception {
        String ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456").getHashWebservice();
        // Place 2 gets 5 and place 1 gets 3, so place 2 should head the list with "5.0" and "1
        // Checkpoints".
        Checkin.fazer(ana, "2", 5, "", "");
        Checkin.fazer(ana, "1", 3, "", "");
        // Bia signs in after the ratings, so the board is read by a user other than the one who
        // rated.
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity posts = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPostsRecomendacao.class));
        TextView titulo = posts.findViewById(R.id.label_restaurante);
        assertTrue(Checkin.esperarAte(() -> titulo.getText().toString().equals("Melhor bares em São Paulo")));

        Fluxo.rolarETocar(posts.findViewById(R.id.melhores_restaurantes));
        Intent lista = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityFeedsPosts.class.getName(), lista.getComponent().getClassName());
        // The captured Intent is opened as a real screen so its list can be read.
        Activity tela = Fluxo.abrir(lista);
        // A short pause lets the list bind its first card before it is read.
        Fluxo.esperar(500);
        RecyclerView itens = tela.findViewById(R.id.my_recycler_view);
        assertTrue(Fluxo.textos(itens.getChildAt(0)).containsAll(Arrays.asList("Cervejaria Vila Nova", "5.0", "1 Checkpoints")));

        Fluxo.tocar(itens.getChildAt(0).findViewById(R.id.card_view));
        Intent es = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), es.getComponent().getClassName());
        assertEquals("2", es.getStringExtra("estabelecimento_id"));
    }

    @Test
    public void umLocalSemHorarioNaoMostraOHorarioDeOutroCartao() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        // Suggests a new place through the web service and keeps the id it returns. Only name,
        // category, city and address are sent.
        String novo = Fluxo.pedir("/wb/sugerir_es?nome=Padaria%20do%20Caio&categoria_id=6&cidade=S%C3%A3o%20Paulo&rua=Rua%20Aurora"
                + "&numero=12&bairro=Centro&hash=" + ana.getHashWebservice()).getString("id");
        // Every place of São Paulo, then the new one, which has no hours on any day and is rated last.
        for (int es = 1; es <= 8; es++) {
            Checkin.fazer(ana.getHashWebservice(), String.valueOf(es), 5, "", "");
        }
        // A single score of 1 against 5 for places 1 to 8 puts this place at the bottom of the
        // board.
        Checkin.fazer(ana.getHashWebservice(), novo, 1, "", "");
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity posts = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPostsRecomendacao.class));
        TextView titulo = posts.findViewById(R.id.label_restaurante);
        // Only the city suffix is matched, since what matters is that the São Paulo data has
        // loaded.
        assertTrue(Checkin.esperarAte(() -> titulo.getText().toString().endsWith(" em São Paulo")));
        Fluxo.esperar(500);

        Fluxo.rolarETocar(posts.findViewById(R.id.melhores_restaurantes));
        Activity tela = Fluxo.abrir(Fluxo.esperarProximaTela(5000));
        Fluxo.esperar(500);
        RecyclerView itens = tela.findViewById(R.id.my_recycler_view);
        // The user scrolls down until the new place, the last card, shows: the list gives it a card that showed
        // another place before.
        View cartao = null;
        // Scrolls at most 100 times by 100 pixels each. Every pass rescans the attached children,
        // because the card can land at any position.
        for (int i = 0; i < 100 && cartao == null; i++) {
            itens.scrollBy(0, 100);
            Fluxo.esperar(50);
            for (int c = 0; c < itens.getChildCount(); c++) {
                if (Fluxo.textos(itens.getChildAt(c)).contains("Padaria do Caio")) cartao = itens.getChildAt(c);
            }
        }
        // If the card never showed, cartao is still null and this line throws
        // NullPointerException, failing the test.
        assertEquals("-- : -- - -- : --", ((TextView) cartao.findViewById(R.id.horario_funcionamento)).getText().toString());
    }
}
