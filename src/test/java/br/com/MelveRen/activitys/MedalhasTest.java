/*
 * Robolectric tests of the medals screen for category "6". Ana's check-ins and photo posts are
 * made through the web service, then FragmentActivityMedalhas is opened with the Intent built by
 * medalhas, the same as the profile button sends. The screen's texts are read once the expected
 * value appears. The first test checks the points and the level label. The second gathers enough
 * points for the penalty countdown and reads the number of days it shows.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedalhasTest {

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    /** The Intent EuAdapter sends from the "medalhas" button of a profile. */
    private static Intent medalhas(String usuarioId, String categoriaId) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityMedalhas.class);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtra("categoriaId", categoriaId);
        it.putExtra("usuarioId", usuarioId);
        return it;
    }

    @Test
    public void mostraOsPontosDoCheckinNaCategoria() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        // Two check-ins scored 4, only the first with a photo; together they should give the "25.0
        // pontos" the wait expects.
        Checkin.fazer(ana.getHashWebservice(), "4", 4, "", "fachada_1.png");
        Checkin.fazer(ana.getHashWebservice(), "3", 4, "", "");
        // For category "6" the level label names Restaurantes.
        Activity tela = Fluxo.abrir(medalhas(ana.getIdUserLogado(), "6"));
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(tela.getWindow().getDecorView()).contains("25.0 pontos")));
        List<String> textos = Fluxo.textos(tela.getWindow().getDecorView());
        assertTrue(textos.contains("Você é Iniciante - Restaurantes"));
    }

    @Test
    public void contagemAtePunicaoMostraOsDiasQueFaltam() throws Exception {
        // 100 points in Restaurants (level 3) show the countdown to the next penalty, 30 days after the last post
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        for (String es : new String[]{"3", "4", "5"}) {
            Checkin.fazer(ana.getHashWebservice(), es, 4, "", "fachada_1.png");
        }
        // Three posts of four photos each on place 3 are added to the three check-ins to reach the
        // points the countdown needs.
        for (int k = 0; k < 3; k++) {
            Fluxo.pedir("/wb/set_es_feed?es=3&type=foto&content%5Bfotos%5D%5B0%5D=fachada_1.png&content%5Bfotos%5D%5B1%5D=fachada_1.png"
                    + "&content%5Bfotos%5D%5B2%5D=fachada_1.png&content%5Bfotos%5D%5B3%5D=fachada_1.png&hash=" + ana.getHashWebservice());
        }
        Activity tela = Fluxo.abrir(medalhas(ana.getIdUserLogado(), "6"));
        TextView contagem = tela.findViewById(R.id.nextpunicao);
        assertTrue(Checkin.esperarAte(() -> {
            // Each check advances the main looper's clock by 500 ms, so a ticking countdown gets
            // the chance to redraw its text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return contagem.getText().toString().matches("\\d+d \\d+h \\d+m \\d+s");
        }));
        // For example, "29d 23h 59m 58s" splits on "d" with "29" first, giving 29.
        int dias = Integer.parseInt(contagem.getText().toString().split("d")[0]);
        // Accepts any value from 28 to 30 days rather than one exact count; on failure, the
        // message is the text that was shown.
        assertTrue(contagem.getText().toString(), dias >= 28 && dias <= 30);
    }
}
