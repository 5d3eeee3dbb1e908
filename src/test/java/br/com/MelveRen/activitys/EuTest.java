/*
 * Robolectric tests for the user profile screen. Setup starts the server, logs a user in and makes
 * one check-in through Checkin.fazer, so the profile list has posts to show. abrirPerfil opens the
 * profile as the footer button does and waits for at least two list items. linhaCom and procurar
 * find a row by its text by scrolling through every position, and linhaCom retries until the row
 * appears. Tests cover the score and post, switching categories, another user's last category, the
 * sync notice dialog, and the header's countdown stopping with the activity.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EuTest {

    private Usuario ana;

    @Before
    public void setUp() throws Exception {
        Fluxo.iniciarServidor();
        ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        // One check-in at establishment 4 with rating 4, text and photo gives the profile a post;
        // tests that need more add their own.
        Checkin.fazer(ana.getHashWebservice(), "4", 4, "Peixe fresco", "fachada_1.png");
    }

    @After
    public void tearDown() {
        Fluxo.pararServidor();
    }

    /** Opens the own profile from the footer button "Eu" of a screen, once its posts have come. */
    public static Activity abrirPerfil(Usuario u) throws Exception {
        // The profile is reached through the favourites screen's pagina_eu button, and the started
        // intent must carry the same user id.
        Intent fav = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityFavoritos.class);
        fav.putExtra("usuarioId", u.getIdUserLogado());
        Fluxo.tocar(Fluxo.abrir(fav).findViewById(R.id.pagina_eu));
        Intent eu = Fluxo.esperarProximaTela(5000);
        assertEquals(u.getIdUserLogado(), eu.getStringExtra("usuarioId"));
        Activity tela = Fluxo.abrir(eu);
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        // Waits until the list holds at least two items before returning.
        assertTrue(Checkin.esperarAte(() -> lista.getAdapter().getItemCount() >= 2));
        return tela;
    }

    /** The row of the profile list that shows the text (waiting for it), scrolled into view. */
    public static View linhaCom(Activity tela, String texto) throws Exception {
        // A one-slot array lets the lambda pass the found row out, since a lambda cannot assign a
        // local variable.
        View[] achada = new View[1];
        // The result of esperarAte is ignored, so this returns null if the text never shows.
        Checkin.esperarAte(() -> (achada[0] = procurar(tela, texto)) != null);
        return achada[0];
    }

    /**
     * Scrolls to each position in turn, waiting 50 ms for binding, and searches all attached
     * children rather than only the one at that position; returns the first whose texts contain
     * the string, or null after the last position.
     */
    private static View procurar(Activity tela, String texto) throws Exception {
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            lista.scrollToPosition(i);
            Fluxo.esperar(50);
            for (int k = 0; k < lista.getChildCount(); k++) {
                if (Fluxo.textos(lista.getChildAt(k)).contains(texto)) return lista.getChildAt(k);
            }
        }
        return null;
    }

    @Test
    public void oPerfilMostraOCheckinEAbreOPost() throws Exception {
        Activity tela = abrirPerfil(ana);
        // The header row, found by the user's name, shows 15.0 / 50 points after the setup's
        // check-in.
        assertTrue(Fluxo.textos(linhaCom(tela, "Ana Lima")).contains("15.0 / 50 pontos"));
        View post = linhaCom(tela, "Peixe fresco");
        assertNotNull(post);
        Fluxo.rolarETocar(post.findViewById(R.id.imagem));
        Intent lightBox = Fluxo.esperarProximaTela(5000);
        assertEquals(br.com.MelveRen.LightBox.class.getName(), lightBox.getComponent().getClassName());
        // dono is "true" because the post belongs to the viewing user.
        assertEquals("true", lightBox.getStringExtra("dono"));
    }

    @Test
    public void trocarDeCategoriaMostraOsPostsDelaEGuardaAVisita() throws Exception {
        // A check-in at establishment 1 whose post is expected only after switching categories.
        Checkin.fazer(ana.getHashWebservice(), "1", 5, "Chope gelado", "");
        Activity tela = abrirPerfil(ana);
        // Three taps on the header's right arrow, each given 300 ms, before the new post is
        // expected.
        for (int i = 0; i < 3; i++) {
            Fluxo.rolarETocar(linhaCom(tela, "Ana Lima").findViewById(R.id.esteira_seta_right));
            Fluxo.esperar(300);
        }
        assertNotNull(linhaCom(tela, "Chope gelado"));
        assertEquals(null, procurar(tela, "Peixe fresco"));
        // reached from categories without recommendations, the "no recommendations" text is hidden
        assertEquals(View.GONE, linhaCom(tela, "Ana Lima").findViewById(R.id.texto_sem_recomendacoes).getVisibility());
        // The visited category reaches the server asynchronously, so the read is retried until
        // last_categoria is "1".
        assertTrue(Checkin.esperarAte(() -> Fluxo.pedir("/wb/getUltimaCategoriaVisitada?usuario_id=" + ana.getIdUserLogado()
                + "&hash=" + ana.getHashWebservice()).getJSONObject("resultado").getString("last_categoria").equals("1")));
    }

    /** Another user's profile, opened as a post's author is (InfoFeeds), shows that user's own last category. */
    @Test
    public void oPerfilDeOutroUsuarioAbreNaUltimaCategoriaDele() throws Exception {
        Usuario bia = Fluxo.entrar("Bia Rocha", "bia@x.com", "123456");
        String biaId = bia.getIdUserLogado();
        Checkin.fazer(bia.getHashWebservice(), "1", 5, "Chope da Bia", "fachada_2.png");
        Checkin.fazer(bia.getHashWebservice(), "4", 5, "Sushi da Bia", "fachada_3.png");
        // Sets the second user's last visited category to 1 before the first user logs back in and
        // opens that profile.
        Fluxo.pedir("/wb/set_categoria_visita?cat=1&hash=" + bia.getHashWebservice());
        Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        Intent perfil = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEu.class);
        perfil.putExtra("usuarioId", biaId);
        Activity tela = Fluxo.abrir(perfil);
        assertNotNull(linhaCom(tela, "Chope da Bia"));
        // Only the post from that last category shows; the other category's post is absent.
        assertEquals(null, procurar(tela, "Sushi da Bia"));
    }

    /** The Facebook sync notice shown on an earlier day shows once more on a later day, and marks the account so it stops. */
    @Test
    public void oAvisoDeSincronizarVoltaNoDiaSeguinte() throws Exception {
        // The notice date is set to 24 hours ago as Date.toString and stored by
        // setSharedPreferences, so the screen reads it when it opens.
        ana.setAvisoSincronizacao(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000).toString());
        ana.setSharedPreferences();
        Intent perfil = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEu.class);
        perfil.putExtra("usuarioId", ana.getIdUserLogado());
        Fluxo.abrir(perfil);
        android.app.Dialog aviso = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(aviso);
        assertNotNull(aviso.findViewById(R.id.sincronizar_com_o_face));
        // A fresh Usuario built from the application reads the stored flag and shows the account
        // marked.
        assertTrue(new Usuario(RuntimeEnvironment.getApplication()).isSincronizadoFacebook());
    }

    /** Leaving the profile stops the header's countdown to the next penalty (level 3 in Restaurants). */
    @Test
    public void sairDoPerfilParaAContagemAtePunicao() throws Exception {
        // Check-ins at 3 and 5, then three four-photo posts at 3, give the data that makes the
        // header's punicao view appear.
        for (String es : new String[]{"3", "5"}) {
            Checkin.fazer(ana.getHashWebservice(), es, 4, "", "fachada_1.png");
        }
        for (int k = 0; k < 3; k++) {
            Fluxo.pedir("/wb/set_es_feed?es=3&type=foto&content%5Bfotos%5D%5B0%5D=fachada_1.png&content%5Bfotos%5D%5B1%5D=fachada_1.png"
                    + "&content%5Bfotos%5D%5B2%5D=fachada_1.png&content%5Bfotos%5D%5B3%5D=fachada_1.png&hash=" + ana.getHashWebservice());
        }
        Intent perfil = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEu.class);
        perfil.putExtra("usuarioId", ana.getIdUserLogado());
        // An ActivityController is used instead of Fluxo.abrir so the test can drive pause, stop
        // and destroy itself.
        ActivityController<FragmentActivityEu> controle = Robolectric.buildActivity(FragmentActivityEu.class, perfil).setup();
        TextView punicao = linhaCom(controle.get(), "Ana Lima").findViewById(R.id.punicao);
        assertTrue(Checkin.esperarAte(() -> punicao.getVisibility() == View.VISIBLE));
        RecyclerView lista = controle.get().findViewById(R.id.my_recycler_view);
        RecyclerView.ViewHolder topo = lista.findContainingViewHolder(punicao);
        // The timer is read by reflection from the view holder's field t, which ties the test to
        // that field's name and type.
        java.lang.reflect.Field t = topo.getClass().getDeclaredField("t");
        t.setAccessible(true);
        CountDownTimer contagem = (CountDownTimer) t.get(topo);
        assertTrue(shadowOf(contagem).hasStarted());
        controle.pause().stop().destroy();
        assertFalse(shadowOf(contagem).hasStarted());
    }
}
