/*
 * Opens screens directly from an Intent, with Ana logged in before each test and her user id kept
 * for the usuarioId extras. The helpers abrir, texto and esperarTexto build the intent from string
 * pairs, read a TextView and wait for text to arrive. Some tests only check that a layout was set.
 * Others click a control and check the screen's finishing state, result code, shown text or toast,
 * using server replies where the screen loads data.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.activitys.FragmentActivityFormInfoCard;
import br.com.MelveRen.activitys.FragmentActivityPosts;
import br.com.MelveRen.activitys.FragmentActivityPostsBKP;
import br.com.MelveRen.activitys.FragmentActivitySticker;
import br.com.MelveRen.fragments.FragmentPaginaEuVisitante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens that nothing in the app starts: each opens from its Intent and shows its layout. No user reaches
 *  them and their layouts give most controls no size, so these tests click them (performClick). */
@RunWith(RobolectricTestRunner.class)
public class TelasAntigasTest {

    /**
     * Ana's user id from the login, sent as the usuarioId extra to screens that show a profile.
     */
    private String id;

    @Before
    public void entrar() throws Exception {
        Fluxo.iniciarServidor();
        id = Fluxo.entrar("Ana", "ana@x.com", "123456").getIdUserLogado();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /**
     * Extras come in name/value pairs, all strings; an odd count makes the last name read past the
     * end of the array and throw.
     */
    private static Activity abrir(Class<?> tela, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Fluxo.abrir(intent);
    }

    /**
     * Throws if the id is missing from the layout or its view is not a TextView, which fails the
     * test at the spot.
     */
    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Waits (up to 10 s) for the server's answer to put the text on the screen. */
    private static void esperarTexto(Activity tela, String texto) throws Exception {
        // Waits at most 100 rounds of 100 ms and never fails by itself; if the text never shows,
        // the caller's next assertion reports it.
        for (int i = 0; i < 100 && !Fluxo.textos(tela.getWindow().getDecorView()).contains(texto); i++) {
            Fluxo.esperar(100);
        }
    }

    @Test
    public void telasDeLayoutMostramSeuLayout() throws Exception {
        // Each row holds a screen and a view id its layout must contain; 0 means only the
        // content's first child is checked.
        Object[][] telas = {{Explorar.class, 0}, {Notificacoes.class, 0}, {PaginaEu.class, 0},
                {ActivityTesteCheckpoint.class, R.id.stars_off}, {TopPostagensBackup.class, R.id.submenu},
                {FragmentActivityFormInfoCard.class, R.id.my_recycler_view}, {FragmentActivityPosts.class, R.id.regional},
                {FragmentActivityPostsBKP.class, R.id.topoPadraoInnerLayout}};
        for (Object[] t : telas) {
            Activity tela = abrir((Class<?>) t[0]);
            // The 300 ms pause lets work the screen posts while opening run before the checks.
            Fluxo.esperar(300);
            // A first child under android.R.id.content means the screen set a layout.
            assertNotNull(t[0].toString(), ((ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0));
            assertTrue(t[0].toString(), (int) t[1] == 0 || tela.findViewById((int) t[1]) != null);
        }
    }

    @Test
    public void testeDeEstrelasMarcaAEstrelaTocada() throws Exception {
        Activity tela = abrir(ActivityTesteCheckpoint.class);
        // The ACTION_DOWN event sits at x 0, y 0 and goes straight to the third star, with no
        // ACTION_UP after it.
        tela.findViewById(R.id.star3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from,
        // so the check names the exact image star_on_3.
        assertEquals(R.drawable.star_on_3, shadowOf(((ImageView) tela.findViewById(R.id.selecao)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void medalhasMostraONivelDoServidorEVoltarFecha() throws Exception {
        // "Iniciante - Bares:" comes from the server's reply for category "1", so the check waits
        // for it first.
        Activity tela = abrir(Medalhas.class, "usuarioId", id, "categoriaId", "1");
        esperarTexto(tela, "Iniciante - Bares:");
        assertEquals("Iniciante - Bares:", texto(tela, R.id.titulo));
        Fluxo.tocar(tela.findViewById(R.id.voltar));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void configuracoesMostraAContaEAvisaSenhasDiferentes() throws Exception {
        abrir(ActivityGlobal.class); // its host: the old settings screen works on the ActivityGlobal it was opened from
        Activity tela = abrir(Configuracoes.class, "usuarioId", id);
        esperarTexto(tela, "Ana");
        assertEquals("Ana", texto(tela, R.id.nome));
        ((TextView) tela.findViewById(R.id.senha)).setText("abc123");
        ((TextView) tela.findViewById(R.id.confirmar_senha)).setText("abc124");
        // "abc123" and "abc124" differ only in the last character; the mismatch message appears in
        // R.id.msg before anything is sent.
        tela.findViewById(R.id.salvar_troca_senha).performClick();
        assertEquals(tela.getString(R.string.as_senhas_digitadas_nao_conferem), texto(tela, R.id.msg));
        tela.findViewById(R.id.sair).performClick();
        // Leaving the account must start PaginaDeLogin within 3000 ms.
        assertEquals(PaginaDeLogin.class.getName(), Fluxo.esperarProximaTela(3000).getComponent().getClassName());
    }

    @Test
    public void configuracoesAvisaSenhaQueOServidorNaoSalvou() throws Exception {
        abrir(ActivityGlobal.class);
        Activity tela = abrir(Configuracoes.class, "usuarioId", id);
        esperarTexto(tela, "Ana");
        // The stored user's hash is logged out on the server first, so the later password save is
        // refused and the screen shows its generic error toast.
        Fluxo.pedir("/wb/get_user_logout?hash=" + new br.com.MelveRen.Beans.Usuario(RuntimeEnvironment.getApplication()).getHashWebservice());
        ((TextView) tela.findViewById(R.id.senha)).setText("abc123");
        ((TextView) tela.findViewById(R.id.confirmar_senha)).setText("abc123");
        tela.findViewById(R.id.salvar_troca_senha).performClick();
        // Waits up to 10 s for any toast; Robolectric resets its toast record between tests, so an
        // earlier test's toast cannot satisfy it.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Fluxo.esperar(100);
        }
        assertEquals(tela.getString(R.string.ocorreu_um_erro_tente_mais_tarde), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referenciasAbreEVoltarFecha() throws Exception {
        Activity tela = abrir(Referencias.class, "usuarioId", id, "categoriaId", "1");
        assertNotNull(tela.findViewById(R.id.resultado_da_busca));
        Fluxo.tocar(tela.findViewById(R.id.voltar));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void perfilDeVisitanteMostraOUsuario() throws Exception {
        abrir(ActivityGlobal.class);
        Activity tela = abrir(FragmentPaginaEuVisitante.class, "usuarioId", id);
        esperarTexto(tela, "Ana");
        assertTrue(Fluxo.textos(tela.getWindow().getDecorView()).contains("Ana"));
    }

    @Test
    public void stickerDevolveOEscolhido() throws Exception {
        // Tapping the first sticker must set RESULT_OK and finish, returning the choice to the
        // starter.
        Activity tela = abrir(FragmentActivitySticker.class, "ESTABELECIMENTO_NOME_COMPLETO", "Bar da Esquina", "dia_da_semana", "1", "DESCONTO", "0");
        tela.findViewById(R.id.sticker1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void lightBoxMostraAFotoEscolhidaEFecha() throws Exception {
        ArrayList<GaleriaFotos> galeria = new ArrayList<>();
        for (String nome : new String[]{"Bar da Esquina", "Cantina"}) {
            GaleriaFotos foto = new GaleriaFotos();
            foto.setNomeEstabelecimento(nome);
            // Both photos point at the same image on the test server, named by the webservice.url
            // system property.
            foto.setUrl(System.getProperty("webservice.url") + "/img/fachada_1.png");
            galeria.add(foto);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightBoxWithPageView.class);
        Bundle it = new Bundle();
        it.putSerializable("galeria", galeria);
        // Item 1 selects the second photo, so the shown name must be "Cantina", not "Bar da
        // Esquina".
        it.putInt("item", 1);
        intent.putExtras(it);
        Activity tela = Fluxo.abrir(intent);
        assertEquals("Cantina", texto(tela, R.id.nome));
        tela.findViewById(R.id.fechar_light_box).performClick();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void buscaMostraOTermoELoginFacebookDevolveASessao() throws Exception {
        Intent busca = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
        Fluxo.abrir(busca.putExtra(SearchManager.QUERY, "boteco"));
        // The search screen shows the query "boteco" as a toast.
        assertEquals("boteco", ShadowToast.getTextOfLatestToast());

        Fluxo.pedir("/wb/update_create_account_with_facebook?id=fb9&access_token=tok9&email=ana@x.com&result=jsonp");
        LoginFacebookBackground tela = (LoginFacebookBackground) abrir(LoginFacebookBackground.class);
        JSONObject resposta = Fluxo.pedir("/wb/get_facebook_login?lat=&lng=&city=&access_token=tok9&result=jsonp&json=normal");
        // The reply is handed straight to processarAcessoFecebook, so no Facebook SDK call is
        // made; the screen must answer with result code 3452 and the reply's hash.
        tela.processarAcessoFecebook(resposta, "tok9");
        assertEquals(3452, shadowOf(tela).getResultCode());
        assertEquals(resposta.getString("hash"), shadowOf(tela).getResultIntent().getStringExtra("hash"));
    }

    @Test
    public void topPostagensAntigaTrocaODiaSoPelasSetas() throws Exception {
        Activity tela = abrir(TopPostagensBackup.class);
        String hoje = texto(tela, R.id.nome_dia_semana);
        // Calendar.DAY_OF_WEEK runs 1 to 7, so % 7 + 1 gives the next day: Tuesday 3 gives 4, and
        // Saturday 7 wraps to Sunday 1.
        int amanha = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) % 7 + 1;
        // touching the search suggestions leaves the day; the next-day arrow steps it forward, the other back
        tela.findViewById(R.id.sugestoes_busca).performClick();
        assertEquals(hoje, texto(tela, R.id.nome_dia_semana));
        tela.findViewById(R.id.proximo_dia).performClick();
        // getNomeDoDia gives a string resource id for that Calendar index, so getString turns it
        // into the expected label.
        assertEquals(tela.getString(br.com.MelveRen.utils.CompatibilidadeDia.getNomeDoDia(amanha)), texto(tela, R.id.nome_dia_semana));
        tela.findViewById(R.id.dia_anterior).performClick();
        assertEquals(hoje, texto(tela, R.id.nome_dia_semana));
    }

    /** From a category without recommendations to one with the user's check-in: the pager shows it and the notice goes. */
    @Test
    public void perfilDeVisitanteMostraAsRecomendacoesAoTrocarDeCategoria() throws Exception {
        String hash = new br.com.MelveRen.Beans.Usuario(RuntimeEnvironment.getApplication()).getHashWebservice();
        br.com.MelveRen.activitys.Checkin.fazer(hash, "4", 4, "", ""); // Sushi Paulista, in Restaurantes (6)
        Fluxo.pedir("/wb/set_categoria_visita?cat=5&hash=" + hash); // Cinemas, the one before it
        abrir(ActivityGlobal.class);
        Activity tela = abrir(FragmentPaginaEuVisitante.class, "usuarioId", id);
        // "Cinemas" showing means the category set above is the one opened first.
        esperarTexto(tela, "Cinemas");
        TextView nenhuma = tela.findViewById(R.id.texto_sem_recomendacoes);
        assertEquals(android.view.View.VISIBLE, nenhuma.getVisibility());
        tela.findViewById(R.id.esteira_seta_right).performClick();
        assertEquals("Restaurantes", texto(tela, R.id.nome_categoria));
        assertEquals(android.view.View.GONE, nenhuma.getVisibility());
        android.support.v4.view.ViewPager pager = null;
        // The pager is found among the notice's siblings, the last ViewPager winning; with none,
        // pager stays null and the next line throws.
        for (int i = 0; i < ((ViewGroup) nenhuma.getParent()).getChildCount(); i++) {
            if (((ViewGroup) nenhuma.getParent()).getChildAt(i) instanceof android.support.v4.view.ViewPager) {
                pager = (android.support.v4.view.ViewPager) ((ViewGroup) nenhuma.getParent()).getChildAt(i);
            }
        }
        assertEquals(android.view.View.VISIBLE, pager.getVisibility());
        assertNotNull(pager.getAdapter());
        // One page for the single check-in made above.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
