package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
        Checkin.fazer(ana, "2", 5, "", "");
        Checkin.fazer(ana, "1", 3, "", "");
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity posts = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPostsRecomendacao.class));
        TextView titulo = posts.findViewById(R.id.label_restaurante);
        assertTrue(Checkin.esperarAte(() -> titulo.getText().toString().equals("Melhor bares em São Paulo")));

        Fluxo.rolarETocar(posts.findViewById(R.id.melhores_restaurantes));
        Intent lista = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityFeedsPosts.class.getName(), lista.getComponent().getClassName());
        Activity tela = Fluxo.abrir(lista);
        Fluxo.esperar(500);
        RecyclerView itens = tela.findViewById(R.id.my_recycler_view);
        assertTrue(Fluxo.textos(itens.getChildAt(0)).containsAll(Arrays.asList("Cervejaria Vila Nova", "5.0", "1 Checkpoints")));

        Fluxo.tocar(itens.getChildAt(0).findViewById(R.id.card_view));
        Intent es = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), es.getComponent().getClassName());
        assertEquals("2", es.getStringExtra("estabelecimento_id"));
    }
}
