/*
 * Robolectric tests for an establishment's page, opened with the same extras a feed card sends.
 * Before each test a local server starts and a user logs in. Posts, check-ins and favourites are
 * written or read back through Fluxo.pedir requests to the server's /wb endpoints. Each test sets
 * up data on the server, opens the page with abrir, then checks views, the next started activity,
 * the latest dialog or the state stored on the server.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.R;
import br.com.MelveRen.utils.CompatibilidadeDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 13 (open an establishment), 14 (favourite) and 32 (accept a promotion: VIP check). */
@RunWith(RobolectricTestRunner.class)
public class EstabelecimentoTest {

    /**
     * The logged-in user; its hash authenticates the direct server requests and its id reads the
     * favourites back.
     */
    private Usuario ana;

    @Before
    public void antes() throws Exception {
        Fluxo.iniciarServidor();
        ana = Fluxo.entrar("Ana", "ana@x.com", "123456");
    }

    @After
    public void depois() {
        Fluxo.pararServidor();
    }

    /** The intent the feed cards send (FeedsPaginaDoDiaAdapter). */
    static Activity abrir(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityEstabelecimento.class);
        Bundle b = new Bundle();
        b.putString("estabelecimento_id", id);
        // diaDaSemana is today's index converted by diaDaSemanaJavaParaPHP, sent as a string.
        b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
        intent.putExtras(b);
        Activity tela = Fluxo.abrir(intent);
        // Three seconds for the page's requests to return before callers inspect its views.
        Fluxo.esperar(3000);
        return tela;
    }

    @Test
    public void abreComInformacoesEUltimosPostsEOPostAbreNoLightBox() throws Exception {
        // A checkpoint post with ratings 4, 5, 4, 3 for attributes 1 to 4, its brackets
        // percent-encoded as %5B and %5D.
        Fluxo.pedir("/wb/set_es_feed?es=1&type=checkpoint&webmobile=1&hash=" + ana.getHashWebservice()
                + "&content%5Batributo1%5D=4&content%5Batributo2%5D=5&content%5Batributo3%5D=4&content%5Batributo4%5D=3"
                + "&content%5Batributo1_id%5D=1&content%5Batributo2_id%5D=2&content%5Batributo3_id%5D=3&content%5Batributo4_id%5D=4");
        Activity tela = abrir("1");
        assertTrue(Fluxo.textos(tela.getWindow().getDecorView()).contains("Bar da Esquina"));

        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        // Two adapter items, with the posted check-in at position 1.
        assertEquals(2, lista.getAdapter().getItemCount());
        // Scrolling and waiting lets the RecyclerView bind position 1, so
        // findViewHolderForAdapterPosition returns a holder.
        lista.scrollToPosition(1);
        Fluxo.esperar(200);
        View post = lista.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(Fluxo.textos(post).toString(), Fluxo.textos(post).contains("Ana"));

        Fluxo.rolarETocar(post.findViewById(R.id.imagem));
        Intent lightBox = Fluxo.esperarProximaTela(5000);
        assertEquals(LightBox.class.getName(), lightBox.getComponent().getClassName());
        assertEquals("0", lightBox.getStringExtra("quantMais"));
    }

    /** Two users' check-ins as the check-in screen sends them: the page shows the subtags they picked and, on their
     *  posts, the main tag each picked, worded as the form words it for the stars given. */
    @Test
    public void mostraAsTagsQueDoisUsuariosEscolheram() throws Exception {
        String hashDaAna = ana.getHashWebservice();
        // five stars for service, its left main tag (the form's "Excelente") and "simpático" beside it
        checkin(Fluxo.entrar("Bia", "bia@x.com", "123456").getHashWebservice(), new int[]{5, 4, 4, 4}, "&content[atts_tags][1][left]=0&content[atts_tags][1][right][0]=101");
        // five stars for the price and its right main tag ("Excepcional"); "aconchegante" for the place
        checkin(hashDaAna, new int[]{3, 3, 3, 5}, "&content[atts_tags][4][left]=1&content[atts_tags][2][right][0]=201");
        Activity tela = abrir("1");
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        List<String> textos = new ArrayList<>();
        // Each position is scrolled to and bound in turn before its texts are gathered, since
        // unbound positions have no holder.
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            lista.scrollToPosition(i);
            Fluxo.esperar(200);
            textos.addAll(Fluxo.textos(lista.findViewHolderForAdapterPosition(i).itemView));
        }
        // The strings must match exactly, including the trailing and leading spaces around the
        // subtags.
        assertTrue(textos.toString(), textos.contains("#simpático #aconchegante "));
        assertTrue(textos.toString(), textos.contains(" #simpático"));
        assertTrue(textos.toString(), textos.contains("#Excelente") && textos.contains("#Excepcional"));
    }

    /**
     * Posts a checkpoint at establishment 1 with the raw tag parameters, giving attribute n the
     * rating estrelas[n-1] and id n; estrelas needs at least four values, and the call fails
     * unless the server answers status ok.
     */
    private static void checkin(String hash, int[] estrelas, String tags) throws Exception {
        StringBuilder q = new StringBuilder("/wb/set_es_feed?es=1&type=checkpoint&webmobile=1&hash=" + hash + tags);
        for (int n = 1; n <= 4; n++) {
            q.append("&content[atributo").append(n).append("]=").append(estrelas[n - 1]).append("&content[atributo").append(n).append("_id]=").append(n);
        }
        assertEquals("ok", Fluxo.pedir(q.toString()).getString("status"));
    }

    /** The place's static map picture comes from this machine (the stand-in's placeholder). */
    @Test
    public void aFotoDoMapaVemDestaMaquina() throws Exception {
        Activity tela = abrir("1");
        ImageView mapa = tela.findViewById(R.id.fotoMapa);
        // Picasso hands finished loads over in batches, 200 ms later on the clock: the clock moves as on a device
        assertTrue(Checkin.esperarAte(() -> {
            // Each check advances the main looper by 300 ms of its clock, past the 200 ms batching
            // delay, before testing for a drawable.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return mapa.getDrawable() != null;
        }));
    }

    @Test
    public void favoritarGuardaNoServidor() throws Exception {
        Activity tela = abrir("1");
        Fluxo.rolarETocar(tela.findViewById(R.id.favorito));
        // 1.5 s for the favourite request, then the server's list is read directly; the place must
        // be its first entry.
        Fluxo.esperar(1500);
        JSONObject favoritos = Fluxo.pedir("/wb/get_favoritos?usuarioId=" + ana.getIdUserLogado() + "&hash=" + ana.getHashWebservice());
        assertEquals("Bar da Esquina", favoritos.getJSONArray("lista").getJSONObject(0).getString("estabelecimento_nome"));
    }

    @Test
    public void promocaoSemVipMostraOAvisoENaoAceita() throws Exception {
        // Establishment 8's promotion is checked on the server by promoId 5 below.
        Activity tela = abrir("8");
        Fluxo.rolarETocar(tela.findViewById(R.id.card_view));
        Fluxo.esperar(1500);
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertNotNull(aviso);
        assertEquals(tela.getString(R.string.its_is_not_possible_to_be_benefited),
                ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        // The server still answers "nao" for promotion 5, so the tap stored no acceptance.
        assertEquals("nao", Fluxo.pedir("/wb/verificar_aceite_promocao?promoId=5&hash=" + ana.getHashWebservice()).getString("status"));
    }
}
