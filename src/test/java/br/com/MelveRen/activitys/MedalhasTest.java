package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;

import static org.junit.Assert.assertTrue;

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
        Checkin.fazer(ana.getHashWebservice(), "4", 4, "", "fachada_1.png");
        Checkin.fazer(ana.getHashWebservice(), "3", 4, "", "");
        Activity tela = Fluxo.abrir(medalhas(ana.getIdUserLogado(), "6"));
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(tela.getWindow().getDecorView()).contains("25.0 pontos")));
        List<String> textos = Fluxo.textos(tela.getWindow().getDecorView());
        assertTrue(textos.contains("Você é Iniciante - Restaurantes"));
    }
}
