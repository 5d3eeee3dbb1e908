/*
 * Robolectric tests of the favourites list. Each test signs a user in, then opens
 * FragmentActivityFavoritos with the extras the profile screen sends and waits until its recycler
 * view has children. One test first marks place 3 as a favourite through the web service, then
 * follows its card to the place screen. The other opens the list with no favourite and looks for
 * the empty-list notice. Fluxo.iniciarServidor runs before each test and Fluxo.pararServidor after
 * it, because every sign-in, request and screen goes through Fluxo.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    /** The Intent EuAdapter sends from the "favoritos" button of a profile. */
    private static Activity abrirFavoritos(String usuarioId) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityFavoritos.class);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtra("usuarioId", usuarioId);
        // The weekday index comes from CompatibilidadeDia, so the list is opened for the current
        // day.
        it.putExtra("diaDaSemana", CompatibilidadeDia.getIndexDia());
        Activity tela = Fluxo.abrir(it);
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        // Fails the test if esperarAte returns false. The empty case also needs a child, because
        // its notice is looked for inside the list.
        assertTrue(Checkin.esperarAte(() -> lista.getChildCount() > 0));
        return tela;
    }

    @Test
    public void listaOFavoritoEAbreOEstabelecimento() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        // Place 3 becomes Ana's favourite before the screen opens, so the first card should carry
        // its name.
        Fluxo.pedir("/wb/set_fav?es=3&hash=" + ana.getHashWebservice());
        RecyclerView lista = abrirFavoritos(ana.getIdUserLogado()).findViewById(R.id.my_recycler_view);
        assertTrue(Fluxo.textos(lista.getChildAt(0)).contains("Cantina do Bairro"));

        Fluxo.tocar(lista.getChildAt(0).findViewById(R.id.card_view));
        // Captures the Intent the tap started. The test then checks the target class and that the
        // place id "3" set above is carried along.
        Intent es = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), es.getComponent().getClassName());
        assertEquals("3", es.getStringExtra("estabelecimento_id"));
    }

    @Test
    public void semFavoritosMostraOAviso() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        RecyclerView lista = abrirFavoritos(ana.getIdUserLogado()).findViewById(R.id.my_recycler_view);
        // Searches the texts of the whole list, not a single child, for the notice string.
        assertTrue(Fluxo.textos(lista).contains(RuntimeEnvironment.getApplication().getString(R.string.nao_ha_estabelecimentos_favoritados)));
    }
}
