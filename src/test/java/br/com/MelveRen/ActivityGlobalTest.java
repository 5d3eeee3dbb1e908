package br.com.MelveRen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import br.com.MelveRen.activitys.ConfiguracoesTest;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.fragments.FragmentExplorar;
import br.com.MelveRen.fragments.FragmentReferencias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy host ActivityGlobal and the br.com.MelveRen.fragments.* pages it swaps in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGlobalTest {

    private String id;
    private ActivityGlobal tela;

    @Before
    public void abrir() throws Exception {
        Fluxo.iniciarServidor();
        id = Fluxo.entrar("Ana", "ana@x.com", "123456").getIdUserLogado();
        tela = (ActivityGlobal) Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), ActivityGlobal.class));
    }

    @After
    public void parar() {
        AccessToken.setCurrentAccessToken(null);
        Fluxo.pararServidor();
    }

    /** The page under the tag is added and its own layout shows a view of the given id (0: its root). */
    private View pagina(String tag, int idDaView) throws Exception {
        Fragment pagina = null;
        for (int i = 0; i < 100 && (pagina == null || !pagina.isAdded()); i++) {
            Fluxo.esperar(100);
            pagina = tela.getSupportFragmentManager().findFragmentByTag(tag);
        }
        assertTrue(tag, pagina != null && pagina.isAdded());
        assertNotNull(tag, idDaView == 0 ? pagina.getView() : pagina.getView().findViewById(idDaView));
        return pagina.getView();
    }

    /** Waits (up to 10 s) for the server's answer to show the text on the page. */
    private void mostra(String tag, int idDaView, String texto) throws Exception {
        for (int i = 0; i < 100 && !Fluxo.textos(pagina(tag, idDaView)).contains(texto); i++) {
            Fluxo.esperar(100);
        }
        assertTrue(tag, Fluxo.textos(pagina(tag, idDaView)).contains(texto));
    }

    @Test
    public void mostraCadaPaginaQueTroca() throws Exception {
        pagina("PAGINA_DO_DIA", R.id.my_recycler_view);
        // the header's filter button (with its word) opens the menu; a category chosen, OK closes it
        assertTrue(Fluxo.textos(tela.findViewById(R.id.botao_filtrar_em)).contains("Filtrar"));
        Fluxo.tocar(tela.findViewById(R.id.botao_filtrar_em));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.menu_manual).getVisibility());
        assertTrue(Fluxo.textos(tela.findViewById(R.id.botao_ok)).contains("OK"));
        Fluxo.tocar(tela.findViewById(R.id.item_restaurantes));
        assertEquals("selecionado", tela.findViewById(R.id.item_restaurantes).getTag());
        Fluxo.tocar(tela.findViewById(R.id.botao_ok));
        assertEquals(View.GONE, tela.findViewById(R.id.menu_manual).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botao_filtrar_em).getVisibility());
        tela.fragmentTopPostagens(false);
        pagina("TOP_POSTAGENS", R.id.my_recycler_view);
        tela.fragmentExplorar(false);
        pagina("EXPLORAR", R.id.false_hint_localidade);
        tela.fragmentEu(id, false, false);
        pagina("PAGINA_EU", R.id.my_recycler_view);
        // the user's own profile shows the settings button in its header; it opens the settings page
        Fluxo.tocar(tela.findViewById(R.id.botao_contifuracoes));
        mostra("CONFIGURACOES", R.id.nome, "Ana");
        tela.fragmentGaleria(id);
        pagina("GALERIA", R.id.my_recycler_view);
        tela.fragmentFavoritos(id);
        pagina("FAVORITOS", R.id.my_recycler_view);
        tela.fragmentReferencia(id, "1");
        pagina("REFERENCIAS", R.id.resultado_da_busca_user);
        tela.fragmentNotificacoes();
        pagina("NOTIFICACOES", 0); // a WebView in a SwipeRefreshLayout, no layout file
        tela.abrirEstabelecimento("1", "");
        pagina("ESTABELECIMENTO", R.id.my_recycler_view);
        tela.fragmentMedalha(id, "1");
        mostra("MEDALHAS", R.id.titulo, "Iniciante:");
    }

    /** Once the settings page is laid out and holds the server's answer and its avatar (which pushes every entry down),
     *  scrolls it to the entry, checks its word and touches it at its centre. */
    private void entrada(int idDaView, int palavra) throws Exception {
        mostra("CONFIGURACOES", R.id.nome, "Ana");
        ImageView avatar = pagina("CONFIGURACOES", R.id.avatar).findViewById(R.id.avatar);
        for (int i = 0; i < 100 && avatar.getDrawable() == null; i++) {
            Fluxo.esperar(100);
        }
        View entrada = pagina("CONFIGURACOES", idDaView).findViewById(idDaView);
        for (int i = 0; i < 100 && entrada.getHeight() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(tela.getString(palavra), Fluxo.textos(entrada).contains(tela.getString(palavra)));
        Fluxo.rolarETocar(entrada);
    }

    /** The latest dialog shows the question; the given button answers it. */
    private void pergunta(int texto, int botao) {
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Fluxo.textos(pergunta.getWindow().getDecorView()).contains(tela.getString(texto)));
        Fluxo.tocar(pergunta.getButton(botao));
    }

    @Test
    public void configuracoesRolamACadaEntradaQueFazOSeu() throws Exception {
        // the own profile's settings page scrolls to each entry, which shows its word and, touched, does its job
        tela.fragmentEu(id, false, false);
        pagina("PAGINA_EU", R.id.my_recycler_view);
        Fluxo.tocar(tela.findViewById(R.id.botao_contifuracoes));
        mostra("CONFIGURACOES", R.id.nome, "Ana");
        entrada(R.id.termos_de_uso, R.string.termos_de_uso_titulo);
        pagina("TERMOS_DE_USO", 0);
        Fluxo.tocar(tela.findViewById(R.id.botao_voltar));
        entrada(R.id.politica_de_privacidade, R.string.politica_de_privacidade_titulo);
        pagina("POLITICA_DE_PRIVACIDADE", 0);
        Fluxo.tocar(tela.findViewById(R.id.botao_voltar));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the first visit's tutorial
        entrada(R.id.tutorial, R.string.tutorial);
        assertEquals("sim", Fluxo.esperarProximaTela(3000).getStringExtra("apenas_assistir"));
        entrada(R.id.idioma_en, R.string.idioma_ingles);
        mostra("CONFIGURACOES", R.id.sair, "Delete account");
        entrada(R.id.idioma_ptbr, R.string.idioma_portugues);
        mostra("CONFIGURACOES", R.id.sair, "Remover conta");
        entrada(R.id.sair, R.string.sair);
        pergunta(R.string.deseja_realmente_sair_do_aplicativo, DialogInterface.BUTTON_NEGATIVE);
        entrada(R.id.remover_conta, R.string.remover_conta);
        pergunta(R.string.voce_tem_certeza_que_deseja_remover_esta_conta, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PaginaDeLogin.class.getName(), Fluxo.esperarProximaTela(10000).getComponent().getClassName());
        assertEquals("0", Fluxo.pedir("/wb/get_user_login?email=ana%40x.com&password=123456").getString("logged"));
    }

    @Test
    public void rodapeAbreAPaginaDoDiaETrocaParaExplorar() throws Exception {
        // the day page's list takes the page's height but for the rows above it (the header's copy there takes none)
        mostra("PAGINA_DO_DIA", R.id.my_recycler_view, "Sushi Paulista");
        View dia = pagina("PAGINA_DO_DIA", R.id.my_recycler_view);
        int lista = dia.findViewById(R.id.my_recycler_view).getHeight();
        assertTrue(lista + " of " + dia.getHeight(), lista * 4 >= dia.getHeight() * 3);
        Fluxo.tocar(tela.findViewById(R.id.explorar));
        // the page fills its place, with its search field and its list of places
        View explorar = pagina("EXPLORAR", R.id.false_hint_localidade);
        assertEquals(tela.findViewById(R.id.layout_fragments).getWidth(), explorar.getWidth());
        mostra("EXPLORAR", R.id.resultado_da_busca, "Sushi Paulista");
        // the search field shown in the header is the one the page listens to
        EditText busca = tela.findViewById(R.id.form_busca);
        Fluxo.tocar(busca);
        assertTrue(busca.isFocused());
        busca.setText("Cantina");
        mostra("EXPLORAR", R.id.resultado_da_busca, "Cantina do Bairro");
        assertFalse(Fluxo.textos(explorar).contains("Sushi Paulista"));
        Fluxo.tocar(tela.findViewById(R.id.pagina_do_dia));
        Intent proxima = Fluxo.esperarProximaTela(3000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), proxima.getComponent().getClassName());
        assertTrue(proxima.hasExtra("diaDaSemana"));
    }

    @Test
    public void explorarMostraSoAsLinhasDaBuscaMaisNova() throws Exception {
        tela.fragmentExplorar(false);
        mostra("EXPLORAR", R.id.resultado_da_busca, "Sushi Paulista");
        FragmentExplorar explorar = (FragmentExplorar) tela.getSupportFragmentManager().findFragmentByTag("EXPLORAR");
        RecyclerView lista = explorar.getView().findViewById(R.id.resultado_da_busca);
        int linhas = lista.getAdapter().getItemCount();
        // the place is picked twice; both answers arrive before the main thread handles the first, now stale
        explorar.setLocalidade("-23.5505", "-46.6333", "São Paulo");
        Thread.sleep(1500);
        explorar.setLocalidade("-23.5505", "-46.6333", "São Paulo");
        Thread.sleep(1500);
        Fluxo.esperar(500);
        assertEquals(linhas, lista.getAdapter().getItemCount());
    }

    @Test
    public void reabrirAPaginaEscondeOEnderecoAbertoSobreEla() throws Exception {
        // the add-place page opens the address picker over itself; reopening the page hides the picker
        tela.fragmentAdicionarEstabelecimento(id);
        pagina("ADICIONAR_ESTABELECIMENTO", R.id.spinner_categorias);
        tela.setEndereco("-23.5505", "-46.6333", "adicao");
        Fragment endereco = tela.getSupportFragmentManager().findFragmentByTag("ENDERECO");
        for (int i = 0; i < 100 && !(endereco != null && endereco.isVisible()); i++) {
            Fluxo.esperar(100);
            endereco = tela.getSupportFragmentManager().findFragmentByTag("ENDERECO");
        }
        assertTrue(endereco.isVisible());
        tela.fragmentAdicionarEstabelecimento(id);
        Fragment adicionar = tela.getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");
        for (int i = 0; i < 100 && (endereco.isVisible() || !adicionar.isVisible()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(endereco.isVisible());
        assertTrue(adicionar.isVisible());
    }

    @Test
    public void sugerirLocalDepoisDasFotosDeUmLugarAbreOFormulario() throws Exception {
        tela.abrirEstabelecimento("1", "");
        pagina("ESTABELECIMENTO", R.id.my_recycler_view);
        tela.fragmentFotosEstabelecimento("1", "", "Bar da Esquina");
        pagina("FOTOS_ESTABELECIMENTO", 0);
        tela.fragmentAdicionarEstabelecimento(id);
        assertTrue(Fluxo.textos(pagina("ADICIONAR_ESTABELECIMENTO", R.id.spinner_categorias)).contains("Categoria"));
    }

    @Test
    public void filtroPorFaixaDePrecoMostraAsFaixasDoServidor() throws Exception {
        pagina("PAGINA_DO_DIA", R.id.my_recycler_view);
        Fluxo.esperar(1000); // the menu's answer
        Fluxo.tocar(tela.findViewById(R.id.botao_filtrar_em));
        Fluxo.tocar(tela.findViewById(R.id.faixa_preco));
        View menu = tela.findViewById(R.id.menu_manual);
        assertTrue(Fluxo.textos(menu).toString(), Fluxo.textos(menu).containsAll(Arrays.asList("$", "$$", "$$$", "$$$$")));
        // the highlights of each category show only once that category's highlights are asked for
        assertFalse(Fluxo.textos(menu).toString(), Fluxo.textos(menu).contains("Atendimento"));
        Fluxo.tocar(tela.findViewById(R.id.item_restaurantes));
        Fluxo.tocar(tela.findViewById(R.id.item_destaques));
        assertTrue(Fluxo.textos(menu).toString(), Fluxo.textos(menu).contains("Atendimento"));
    }

    @Test
    public void explorarBuscaOTermoDigitadoMesmoRolandoAteOFim() throws Exception {
        tela.fragmentExplorar(false);
        mostra("EXPLORAR", R.id.resultado_da_busca, "Sushi Paulista");
        RecyclerView lista = pagina("EXPLORAR", R.id.resultado_da_busca).findViewById(R.id.resultado_da_busca);
        // a term typed, the list is scrolled to its end (asking for the next page) before the search goes out
        ((EditText) tela.findViewById(R.id.form_busca)).setText("Cantina");
        lista.scrollBy(0, 100000);
        mostra("EXPLORAR", R.id.resultado_da_busca, "Cantina do Bairro");
        assertFalse(Fluxo.textos(lista).contains("Sushi Paulista"));
    }

    @Test
    public void explorarMudaAListaDaCidadeSoNaVezDaTela() throws Exception {
        tela.fragmentExplorar(false);
        mostra("EXPLORAR", R.id.resultado_da_busca, "Sushi Paulista");
        RecyclerView lista = pagina("EXPLORAR", R.id.resultado_da_busca).findViewById(R.id.resultado_da_busca);
        // a city typed; its lookup runs while the screen's thread is busy elsewhere and leaves the shown list to it
        CountDownLatch ocupada = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                ocupada.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ((EditText) tela.findViewById(R.id.form_cidade)).setText("Rio");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle(); // the lookup goes out
        int linhas = lista.getAdapter().getItemCount();
        ocupada.countDown();
        Thread.sleep(1000);
        assertEquals(linhas, lista.getAdapter().getItemCount());
        for (int i = 0; i < 100 && !Fluxo.textos(lista).toString().contains("Rio de Janeiro"); i++) {
            Fluxo.esperar(100);
        }
        assertTrue(Fluxo.textos(lista).toString(), Fluxo.textos(lista).toString().contains("Rio de Janeiro"));
    }

    private boolean sincronizadaComOFacebook() throws Exception {
        return Fluxo.pedir("/wb/get_user_login?email=ana%40x.com&password=123456").getBoolean("isSincronizadoFacebook");
    }

    private static AccessToken token(String texto) {
        return new AccessToken(texto, FacebookSdk.getApplicationId(), "9001", Arrays.asList("public_profile"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
    }

    @Test
    public void referenciasLigamAContaAoFacebookSoComAPaginaAbertaEAguentamOLogout() throws Exception {
        // the page left for another no longer follows the Facebook token (asked of the page itself, as screens of
        // other test classes, never destroyed, still follow it)
        tela.fragmentReferencia(id, "1");
        pagina("REFERENCIAS", R.id.resultado_da_busca_user);
        Fragment referencias = tela.getSupportFragmentManager().findFragmentByTag("REFERENCIAS");
        tela.fragmentNotificacoes();
        pagina("NOTIFICACOES", 0);
        Field rastreador = FragmentReferencias.class.getDeclaredField("accessTokenTracker");
        rastreador.setAccessible(true);
        assertFalse(((AccessTokenTracker) rastreador.get(referencias)).isTracking());
        // back on the page, the next token links it; a Facebook logout (no token) leaves the page as it is
        tela.fragmentReferencia(id, "1");
        pagina("REFERENCIAS", R.id.resultado_da_busca_user);
        AccessToken.setCurrentAccessToken(token("token-2"));
        for (int i = 0; i < 100 && !sincronizadaComOFacebook(); i++) {
            Fluxo.esperar(100);
        }
        assertTrue(sincronizadaComOFacebook());
        AccessToken.setCurrentAccessToken(null);
        Fluxo.esperar(500);
        pagina("REFERENCIAS", R.id.resultado_da_busca_user);
    }

    /** A Facebook link whose answer comes after the page was closed (Back) is dropped, and the screen stays. */
    @Test
    public void referenciasFechadasAntesDaRespostaDoFacebookNaoQuebram() throws Exception {
        tela.fragmentReferencia(id, "1");
        pagina("REFERENCIAS", R.id.resultado_da_busca_user);
        try (java.net.ServerSocket parado = new java.net.ServerSocket(0)) { // takes the request, never answers
            System.setProperty("webservice.url", "http://127.0.0.1:" + parado.getLocalPort());
            AccessToken.setCurrentAccessToken(token("token-3"));
            Fluxo.esperar(500);
            tela.onBackPressed();
            Fluxo.esperar(500);
        }
        Fluxo.esperar(1000); // the request fails now
        assertTrue(tela.getSupportFragmentManager().findFragmentByTag("REFERENCIAS") == null);
    }

    @Test
    public void explorarBuscaACidadeDigitadaNaPausaDaBusca() throws Exception {
        tela.fragmentExplorar(false);
        mostra("EXPLORAR", R.id.resultado_da_busca, "Sushi Paulista");
        RecyclerView lista = pagina("EXPLORAR", R.id.resultado_da_busca).findViewById(R.id.resultado_da_busca);
        // typing goes on just as the pause's lookup is due, before the screen's thread gets to it
        EditText cidade = tela.findViewById(R.id.form_cidade);
        cidade.setText("Rio");
        Thread.sleep(1000);
        cidade.setText("Rio de");
        Fluxo.esperar(1500);
        assertTrue(Fluxo.textos(lista).toString(), Fluxo.textos(lista).toString().contains("Rio de Janeiro"));
    }

    @Test
    public void topPostagensBuscaAPalavraComEComercialInteira() throws Exception {
        String hash = new br.com.MelveRen.Beans.Usuario(tela).getHashWebservice();
        br.com.MelveRen.activitys.Checkin.fazer(hash, "1", 5, "Rock&roll ao vivo", "fachada_1.png");
        br.com.MelveRen.activitys.Checkin.fazer(hash, "2", 5, "Rock classico", "fachada_1.png");
        br.com.MelveRen.activitys.Checkin.fazer(hash, "3", 5, "Rock nacional", "fachada_1.png");
        tela.fragmentTopPostagens(false);
        RecyclerView.Adapter lista = ((RecyclerView) pagina("TOP_POSTAGENS", R.id.my_recycler_view).findViewById(R.id.my_recycler_view)).getAdapter();
        // the list is not scrolled, so its posts are counted, not shown: the filter header, the three posts and a
        // blank card that evens the grid's last row
        assertTrue(br.com.MelveRen.activitys.Checkin.esperarAte(() -> lista.getItemCount() == 5));
        int post = lista.getItemViewType(1);
        // the word picked among the suggestions reaches the server whole, not cut at its "&": only its post comes back
        ((br.com.MelveRen.fragments.FragmentTopPostagens) tela.getSupportFragmentManager().findFragmentByTag("TOP_POSTAGENS")).get_tops_com_tags("rock&roll", "#rock&roll");
        assertTrue(br.com.MelveRen.activitys.Checkin.esperarAte(() -> lista.getItemCount() == 3 && lista.getItemViewType(1) == post));
        Fluxo.esperar(1000);
        assertEquals(3, lista.getItemCount());
    }

    /** The camera is given a new gallery row to write the photo to; that photo, not the newest in the gallery, is cropped. */
    @Test
    public void fotoDaCameraNasFotosDeUmLugarEAQueElaTirou() throws Exception {
        Robolectric.setupContentProvider(Camera.class, "media");
        tela.fragmentFotosEstabelecimento("1", "", "Bar da Esquina");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the start's permission request
        // the page's layout gives the photo slot no height, so it is clicked rather than touched
        pagina("FOTOS_ESTABELECIMENTO", R.id.add_foto1).findViewById(R.id.add_foto1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fluxo.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.abrir_camera));
        ShadowActivity.IntentForResult camera = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/8"), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // a camera that saved to the given Uri answers with no data
        shadowOf(tela).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(new File("/camera.jpg")), shadowOf(tela).getNextStartedActivityForResult().intent.getData());
    }

    /** The gallery, whose newest picture is /galeria.jpg, with a new row (number 8) made for the camera's photo, /camera.jpg. */
    public static class Camera extends ConfiguracoesTest.Galeria {
        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"8".equals(uri.getLastPathSegment()) ? "/camera.jpg" : "/galeria.jpg"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return Uri.withAppendedPath(uri, "8");
        }
    }
}
