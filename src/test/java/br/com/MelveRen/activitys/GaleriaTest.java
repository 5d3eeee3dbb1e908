/*
 * Robolectric tests of the photo gallery. They sign in and post check-ins with Checkin.fazer, then
 * open FragmentActivityGaleria either from the profile (through EuTest helpers) or directly with a
 * usuarioId extra, and wait on the adapter's item count. One test follows a photo to LightBox and
 * checks its extras. Another taps the first row's right arrow eight times and asks the web service
 * which category was last recorded as visited. The third drives the lifecycle through an
 * ActivityController to show that coming back after the stored city changed reloads the list.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GaleriaTest {

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    @Test
    public void aGaleriaDoPerfilMostraAFotoDoCheckin() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        // One check-in on place 4 with a text and a photo; the light box is later expected to
        // carry both, plus the place's name.
        Checkin.fazer(ana.getHashWebservice(), "4", 4, "Peixe fresco", "fachada_1.png");
        Activity perfil = EuTest.abrirPerfil(ana);
        Fluxo.rolarETocar(EuTest.linhaCom(perfil, "Ana Lima").findViewById(R.id.galeria));
        Intent galeria = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityGaleria.class.getName(), galeria.getComponent().getClassName());
        Activity tela = Fluxo.abrir(galeria);
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        // One photo gives two items; the photo is taken to be at position 1, which the next lines
        // scroll to.
        assertTrue(Checkin.esperarAte(() -> lista.getAdapter().getItemCount() == 2));
        lista.scrollToPosition(1);
        Fluxo.esperar(200);
        // After scrolling to position 1, the last attached child is taken as that item and its
        // image is tapped.
        Fluxo.rolarETocar(lista.getChildAt(lista.getChildCount() - 1).findViewById(R.id.imagem));
        Intent lightBox = Fluxo.esperarProximaTela(5000);
        assertEquals(br.com.MelveRen.LightBox.class.getName(), lightBox.getComponent().getClassName());
        assertEquals("Sushi Paulista", lightBox.getStringExtra("nome"));
        assertEquals("Peixe fresco", lightBox.getStringExtra("critica_extencao"));
        assertTrue(lightBox.getStringExtra("big").endsWith("/fachada_1.png"));
    }

    @Test
    public void asSetasDaGaleriaAlcancamCadaCategoria() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityGaleria.class);
        intent.putExtra("usuarioId", ana.getIdUserLogado());
        RecyclerView lista = Fluxo.abrir(intent).findViewById(R.id.my_recycler_view);
        // Waits until the first row has been bound with its right arrow.
        assertTrue(Checkin.esperarAte(() -> lista.getChildAt(0).findViewById(R.id.esteira_seta_right) != null));
        String ultima = "/wb/getUltimaCategoriaVisitada?usuario_id=" + ana.getIdUserLogado() + "&hash=" + ana.getHashWebservice();
        // A one-element array, so the lambda below can both read and replace the last category
        // seen.
        String[] visitada = {""};
        Set<String> vistas = new HashSet<>();
        for (int i = 0; i < 8; i++) { // the stand-in's eight categories
            Fluxo.rolarETocar(lista.getChildAt(0).findViewById(R.id.esteira_seta_right));
            // until the category whose visit the stand-in recorded changes
            assertTrue(Checkin.esperarAte(() -> !visitada[0].equals(visitada[0] = Fluxo.pedir(ultima).getJSONObject("resultado").getString("last_categoria"))));
            vistas.add(visitada[0]);
        }
        // Eight distinct values mean each tap reached a different category; any repeat leaves the
        // set smaller.
        assertEquals(8, vistas.size());
    }

    /** Back on the gallery after changing city in another screen, the gallery loads again: a photo posted meanwhile shows. */
    @Test
    public void voltarAposTrocarDeCidadeRecarregaAGaleria() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        Checkin.fazer(ana.getHashWebservice(), "4", 4, "Peixe fresco", "fachada_1.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityGaleria.class);
        intent.putExtra("usuarioId", ana.getIdUserLogado());
        // Built with an ActivityController instead of Fluxo.abrir, so the same instance can be
        // paused, stopped and restarted.
        ActivityController<FragmentActivityGaleria> tela = Robolectric.buildActivity(FragmentActivityGaleria.class, intent).setup();
        RecyclerView lista = tela.get().findViewById(R.id.my_recycler_view);
        assertTrue(Checkin.esperarAte(() -> lista.getAdapter().getItemCount() == 2));
        // The second photo is posted while the screen already shows two items, so it can only
        // appear after a reload.
        Checkin.fazer(ana.getHashWebservice(), "3", 5, "Massa caseira", "fachada_2.png");
        tela.pause().stop();
        ana.setCidade("Rio de Janeiro");
        ana.setCidadeId("2");
        // Saved before the restart, so the returning screen finds a different city from the one it
        // loaded with.
        ana.setSharedPreferences();
        tela.restart().start().resume();
        // Three items: the earlier two plus the photo posted while the screen was stopped.
        assertTrue(Checkin.esperarAte(() -> lista.getAdapter().getItemCount() == 3));
    }
}
