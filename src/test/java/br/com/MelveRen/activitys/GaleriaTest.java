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
        Checkin.fazer(ana.getHashWebservice(), "4", 4, "Peixe fresco", "fachada_1.png");
        Activity perfil = EuTest.abrirPerfil(ana);
        ConfiguracoesTest.rolarETocar(EuTest.linhaCom(perfil, "Ana Lima").findViewById(R.id.galeria));
        Intent galeria = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityGaleria.class.getName(), galeria.getComponent().getClassName());
        Activity tela = Fluxo.abrir(galeria);
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        assertTrue(Checkin.esperarAte(() -> lista.getAdapter().getItemCount() == 2));
        lista.scrollToPosition(1);
        Fluxo.esperar(200);
        ConfiguracoesTest.rolarETocar(lista.getChildAt(lista.getChildCount() - 1).findViewById(R.id.imagem));
        Intent lightBox = Fluxo.esperarProximaTela(5000);
        assertEquals(br.com.MelveRen.LightBox.class.getName(), lightBox.getComponent().getClassName());
        assertEquals("Sushi Paulista", lightBox.getStringExtra("nome"));
        assertEquals("Peixe fresco", lightBox.getStringExtra("critica_extencao"));
        assertTrue(lightBox.getStringExtra("big").endsWith("/fachada_1.png"));
    }
}
