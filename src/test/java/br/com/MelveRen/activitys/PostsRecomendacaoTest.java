package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void oBotaoPostsDoRodapeMostraAsRecomendacoesDaReferencia() throws Exception {
        Usuario ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456");
        assertEquals("ok", Checkin.fazer(ana.getHashWebservice(), "1", 5, "Chope gelado", "").getString("status"));
        Usuario bia = Fluxo.entrar("Bia Souza", "bia@x.com", "123456");

        Intent fav = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityFavoritos.class);
        fav.putExtra("usuarioId", bia.getIdUserLogado());
        Activity rodape = Fluxo.abrir(fav);
        Fluxo.tocar(rodape.findViewById(R.id.top_postagens));
        Intent posts = Fluxo.esperarProximaTela(5000);
        assertEquals(FragmentActivityPostsRecomendacao.class.getName(), posts.getComponent().getClassName());

        Activity tela = Fluxo.abrir(posts);
        RecyclerView lista = tela.findViewById(R.id.viewPageRecomendados);
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(lista).contains("Bar da Esquina")));
        assertTrue(Fluxo.textos(tela.findViewById(R.id.area_recomendacoes)).contains("Ana"));
    }

    @Test
    public void pedeUmaRecomendacaoAReferencia() throws Exception {
        String ana = Fluxo.entrar("Ana Lima", "ana@x.com", "123456").getHashWebservice();
        Checkin.fazer(ana, "1", 4, "", "");
        Fluxo.entrar("Bia Souza", "bia@x.com", "123456");
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), FragmentActivityPostsRecomendacao.class));
        ViewGroup referencias = tela.findViewById(R.id.area_recomendacoes);
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(referencias).contains("Ana")));

        Fluxo.tocar(referencias.getChildAt(0));
        Fluxo.esperar(1000);
        Fluxo.rolarETocar(tela.findViewById(R.id.convidar_amigos));
        Fluxo.esperar(500);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.form_cidade).requestFocus();
        Fluxo.esperar(500);
        RecyclerView retornos = form.findViewById(R.id.retornos);
        Fluxo.tocar(retornos.getChildAt(1).findViewById(R.id.item));
        Fluxo.tocar(form.findViewById(R.id.enviar));
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Recomendação solicitada com sucesso!")));
        assertEquals("1", Fluxo.pedir("/ajax/get_notification_number?hash=" + ana).getString("n"));
    }
}
