package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterCheckpoint;
import br.com.MelveRen.activitys.custom.FragPageViewCheckpoint;
import br.com.MelveRen.activitys.fragments.FragmentAtributo;
import br.com.MelveRen.utils.Stars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: check in with a star rating of the four attributes, their main tags and a review. */
@RunWith(RobolectricTestRunner.class)
public class CheckpointTest {

    private Usuario usuario;

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
        usuario = Fluxo.entrar("Bia Avalia", "bia.avalia@teste.com", "segredo1");
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opens the check-in screen. Its main-tag hint pulses in an endless animation, so frames run only as the clock
     *  is moved on (esperar). */
    public static Activity abrirCheckpoint(Intent intent) throws Exception {
        ShadowChoreographer.setPaused(true);
        Activity tela = Fluxo.abrir(intent);
        esperar(500);
        return tela;
    }

    /** Runs the main looper for ms, moving its clock on with real time (the requests run on their own threads). */
    public static void esperar(long ms) throws InterruptedException {
        for (long fim = System.currentTimeMillis() + ms; System.currentTimeMillis() < fim; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** On each of the four pages: taps the fourth star, then the page's left main tag, then "next" (the last one
     *  sends the check-in); waits until the screen closes or says why not. */
    public static void avaliarComQuatroEstrelas(Activity tela) throws Exception {
        avaliarComSubtag(tela, 0);
    }

    /** As avaliarComQuatroEstrelas, picking on the first page, after its main tag, the subtag whose view id is given
     *  (none for 0). The first page's tag is touched; the pager moves to the next pages only as it draws, which the
     *  host does not do here, so their tags are clicked. */
    static void avaliarComSubtag(Activity tela, int subtag) throws Exception {
        PagerAdapterCheckpoint paginas = (PagerAdapterCheckpoint) ((ViewPager) tela.findViewById(223)).getAdapter();
        View[] tags = {paginas.getFrag1().getTagEsquerda(), paginas.getFrag2().getTagEsquerda(),
                paginas.getFrag3().getTagEsquerda(), paginas.getFrag4().getTagEsquerda()};
        for (int pagina = 0; pagina < 4; pagina++) {
            Fluxo.tocar(tela.findViewById(R.id.stars_off).findViewById(R.id.star4));
            esperar(100);
            if (pagina == 0) {
                Fluxo.tocar(tags[0]);
                if (subtag != 0) Fluxo.tocar(tela.findViewById(subtag));
            } else {
                tags[pagina].performClick();
            }
            Fluxo.tocar(tela.findViewById(R.id.avancar));
            esperar(100);
        }
        for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim
                && !tela.isFinishing() && ShadowToast.getLatestToast() == null; ) {
            esperar(100);
        }
    }

    /** The newest post at a place, as the stand-in gives it to the place page. */
    private JSONObject ultimoPost(String es) throws Exception {
        return Fluxo.pedir("/wb/lista_ultimos_posts?es_id=" + es + "&de=0&ate=5&hash=" + usuario.getHashWebservice())
                .getJSONObject("resultado").getJSONArray("itens").getJSONObject(0);
    }

    @Test
    public void avaliaOsQuatroAtributosEGravaOCheckpoint() throws Exception {
        Activity tela = abrirCheckpoint(ExplorarTest.checkpointPelaBusca("Cantina"));
        assertTrue(Fluxo.textos(tela.getWindow().getDecorView()).contains("Cantina do Bairro"));
        ((EditText) tela.findViewById(R.id.critica)).setText("Massa caseira, muito boa");
        avaliarComQuatroEstrelas(tela);
        assertTrue(tela.isFinishing());
        assertEquals(652, shadowOf(tela).getResultCode());
        String sessao = "&hash=" + usuario.getHashWebservice();
        // on the establishment page, in the user's posts, and in the user's medal points there
        JSONObject post = Fluxo.pedir("/wb/lista_ultimos_posts?es_id=3&de=0&ate=5" + sessao)
                .getJSONObject("resultado").getJSONArray("itens").getJSONObject(0);
        assertEquals("Massa caseira, muito boa", post.getString("critica"));
        assertEquals("4.0", post.getString("nota"));
        assertEquals(post.getString("id"), Fluxo.pedir("/wb/get_user_posts?usuario_id=" + usuario.getIdUserLogado() + sessao)
                .getJSONArray("resultado").getJSONObject(0).getString("id"));
        assertTrue(Fluxo.pedir("/wb/get_info_medalhas?categoria_id=6&usuario_id=" + usuario.getIdUserLogado() + sessao)
                .getJSONObject("resultado").getJSONObject("data").getJSONObject("medalha").getInt("pontos") > 0);
    }

    @Test
    public void aEstrelaDaPrimeiraPaginaAcendeComAsImagensDoPrimeiroAtributo() throws Exception {
        Intent intent = ExplorarTest.checkpointPelaBusca("Cantina");
        View estrelas = abrirCheckpoint(intent).findViewById(R.id.stars_off);
        Fluxo.tocar(estrelas.findViewById(R.id.star4));
        esperar(100);
        assertEquals(Stars.estrelasCustomizadasOn(intent.getStringExtra("ATRIBUTO_ID1"), 0),
                shadowOf(((ImageView) estrelas.findViewById(R.id.star1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void segundoCheckpointNoMesmoDiaMostraOAviso() throws Exception {
        Intent intent = ExplorarTest.checkpointPelaBusca("Cantina");
        Fluxo.pedir("/wb/set_es_feed?es=3&type=checkpoint&content[atributo1]=3&content[atributo1_id]=1&hash=" + usuario.getHashWebservice());
        Activity tela = abrirCheckpoint(intent);
        avaliarComQuatroEstrelas(tela);
        assertFalse(tela.isFinishing());
        assertEquals(tela.getString(R.string.checkpoint_realizado_hoje_neste_estabelecimento), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void depoisDeUmCheckinGravadoOProximoAbreVazioEGuardaOSeu() throws Exception {
        Intent naCantina = ExplorarTest.checkpointPelaBusca("Cantina");
        Usuario caio = Fluxo.entrar("Caio Avalia", "caio.avalia@teste.com", "segredo1");
        Intent noSushi = ExplorarTest.checkpointPelaBusca("Sushi");
        Activity tela = abrirCheckpoint(naCantina);
        ((EditText) tela.findViewById(R.id.critica)).setText("Massa caseira");
        avaliarComQuatroEstrelas(tela);
        tela = abrirCheckpoint(noSushi);
        EditText critica = tela.findViewById(R.id.critica);
        assertEquals("", critica.getText().toString());
        assertEquals(0, ((PagerAdapterCheckpoint) ((ViewPager) tela.findViewById(223)).getAdapter()).getFrag1().getStars());
        critica.setText("Peixe fresco");
        avaliarComQuatroEstrelas(tela);
        assertEquals(652, shadowOf(tela).getResultCode());
        assertEquals("Massa caseira", ultimoPost("3").getString("critica"));
        assertEquals("Peixe fresco", ultimoPost("4").getString("critica"));
        assertEquals(caio.getIdUserLogado(), ultimoPost("4").getString("usuario_id"));
    }

    @Test
    public void oCheckinDoExplorarEODaPaginaDoLugarGuardamOSubtagEscolhido() throws Exception {
        Intent doExplorar = ExplorarTest.checkpointPelaBusca("Cantina");
        Fluxo.rolarETocar(EstabelecimentoTest.abrir("4").findViewById(R.id.abrir_checkpoint));
        Intent doLugar = Fluxo.esperarProximaTela(10000);
        avaliarComSubtag(abrirCheckpoint(doExplorar), 101);
        avaliarComSubtag(abrirCheckpoint(doLugar), 102);
        assertEquals("[\"simpático\"]", ultimoPost("3").getJSONArray("atr_right").toString());
        assertEquals("[\"atencioso\"]", ultimoPost("4").getJSONArray("atr_right").toString());
    }

    @Test
    public void aCriticaComAcentosEPontuacaoChegaComoFoiEscrita() throws Exception {
        Activity tela = abrirCheckpoint(ExplorarTest.checkpointPelaBusca("Cantina"));
        ((EditText) tela.findViewById(R.id.critica)).setText("Pão & café: ótimo, 100% caseiro!");
        avaliarComQuatroEstrelas(tela);
        assertEquals("Pão & café: ótimo, 100% caseiro!", ultimoPost("3").getString("critica"));
    }

    /** FragmentAtributo on a screen 600dp wide: its tag rows break before a tag would run past the tag area, so no
     *  row is wider than the area unless it holds one tag alone. */
    @Test
    @Config(qualifiers = "+w600dp")
    public void asSubtagsDoFragmentAtributoQuebramALinhaAntesDePassarDaArea() throws Exception {
        ActivityDialogCheckPoint tela = (ActivityDialogCheckPoint) abrirCheckpoint(ExplorarTest.checkpointPelaBusca("Cantina"));
        List<Map<String, String>> tags = new ArrayList<>();
        for (String nome : new String[]{"atendimento rápido mesmo com casa cheia",
                "garçons atenciosos e bem-humorados", "cardápio explicado com paciência", "educado do começo ao fim", "rápido"}) {
            Map<String, String> tag = new HashMap<>();
            tag.put("id_tag", String.valueOf(101 + tags.size()));
            tag.put("tag_nome", nome);
            tag.put("tag_atributo", "1");
            tags.add(tag);
        }
        FragmentAtributo atributo = FragmentAtributo.newInstance(tags, "1", "Atendimento", tela);
        tela.getSupportFragmentManager().beginTransaction().add(android.R.id.content, atributo).commitNow();
        ViewGroup linhas = atributo.getView().findViewById(R.id.subtags);
        int largura = FragPageViewCheckpoint.larguraAreaSubTag(tela), vistas = 0;
        for (int i = 0; i < linhas.getChildCount(); i++) {
            ViewGroup linha = (ViewGroup) linhas.getChildAt(i);
            float soma = 0;
            for (int j = 0; j < linha.getChildCount(); j++) {
                soma += FragPageViewCheckpoint.tamanhoSubTag(((TextView) linha.getChildAt(j)).getText().toString().substring(1), tela);
            }
            assertTrue(linha.getChildCount() == 1 || soma <= largura);
            vistas += linha.getChildCount();
        }
        assertEquals(5, vistas);
    }
}
