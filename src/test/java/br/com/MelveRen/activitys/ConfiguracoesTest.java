/*
 * Drives the settings screen under Robolectric against a local server started by Fluxo. Before
 * each test, abrirPelaEngrenagem logs a user in, opens that user's profile, taps the gear and
 * opens the intent the profile started for a result. Each test then acts on the screen and checks
 * both the views and the server, read back through Fluxo.pedir (mostly via infoMin), plus the
 * device's "setsis" shared preferences. Flows that end the app with System.exit run under
 * SemSaida, and parar removes it after each test. Galeria and Camera, registered under the
 * authority "media", answer the app's media queries in the avatar tests.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.PaginaDeLogin;
import br.com.MelveRen.R;
import br.com.MelveRen.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: Settings, opened from the gear of the own profile. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /**
     * The Robolectric application; its shadow records the activities the screens start, which
     * tests read and clear.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Logged in before each test; its id and webservice hash build every server query.
     */
    private Usuario usuario;
    /**
     * The settings activity under test; idiomaInglesReiniciaPelaSplash replaces it with a reopened
     * one.
     */
    private Activity tela;

    @Before
    public void abrirPelaEngrenagem() throws Exception {
        Fluxo.iniciarServidor();
        usuario = Fluxo.entrar("Caio Config", "caio.config@teste.com", "segredo1");
        Activity perfil = Fluxo.abrir(new Intent(app, FragmentActivityEu.class).putExtra("usuarioId", usuario.getIdUserLogado()));
        Fluxo.tocar(perfil.findViewById(R.id.botao_contifuracoes));
        // The gear starts settings for a result, so the intent is taken from the profile's
        // for-result queue.
        ShadowActivity.IntentForResult engrenagem = shadowOf(perfil).getNextStartedActivityForResult();
        assertEquals(1535, engrenagem.requestCode);
        // Empties the application's queue so later getNextStartedActivity calls see only what the
        // settings screen starts.
        shadowOf(app).clearNextStartedActivities();
        tela = Fluxo.abrir(engrenagem.intent);
        // The screen fills its fields after loading, so this polls up to 100 times at 100 ms
        // (about 10 s) until the name shows.
        for (int i = 0; i < 100 && !texto(R.id.nome).equals("Caio Config"); i++) {
            Fluxo.esperar(100);
        }
        assertEquals("caio.config@teste.com", texto(R.id.email));
    }

    @After
    public void parar() {
        // Removes the manager only when it is this test's SemSaida, so exits are no longer blocked
        // in the next test.
        if (System.getSecurityManager() instanceof SemSaida) {
            System.setSecurityManager(null);
        }
        // Also called when a test has already stopped the server, as
        // removerContaSemServidorAvisaEContinuaNaConta does.
        Fluxo.pararServidor();
    }

    @Test
    public void editarSexoESenhaFicaNoServidor() throws Exception {
        Fluxo.tocar(tela.findViewById(R.id.botao_editar));
        Fluxo.rolarETocar(tela.findViewById(R.id.sexo_feminino));
        ((EditText) tela.findViewById(R.id.senha)).setText("novaSenha9");
        ((EditText) tela.findViewById(R.id.confirmar_senha)).setText("novaSenha9");
        // Both password fields must hide their input before saving.
        assertTrue(Fluxo.senhasOcultas(tela, R.id.senha, R.id.confirmar_senha));
        Fluxo.rolarETocar(tela.findViewById(R.id.salvar_troca_senha));
        // The screen empties the password field once the save completes, so an empty field ends
        // the polling.
        for (int i = 0; i < 100 && !texto(R.id.senha).isEmpty(); i++) {
            Fluxo.esperar(100);
        }
        assertEquals("", texto(R.id.senha));
        assertFalse(tela.findViewById(R.id.senha).isEnabled());
        assertEquals("f", infoMin().getJSONObject("all").getString("usuario_sexo"));
        assertTrue(Fluxo.pedir("/wb/get_user_login?email=caio.config%40teste.com&password=novaSenha9").has("hash"));
    }

    @Test
    public void desligarAvisoDeMedalhaFicaNoServidor() throws Exception {
        Fluxo.rolarETocar(tela.findViewById(R.id.usuario_notif_med));
        for (int i = 0; i < 100 && infoMin().getJSONObject("notif_config").getString("notif_med").equals("1"); i++) {
            Fluxo.esperar(100);
        }
        assertEquals("0", infoMin().getJSONObject("notif_config").getString("notif_med"));
        assertEquals("1", infoMin().getJSONObject("notif_config").getString("notif_cred"));
    }

    @Test
    public void fotoDaGaleriaRecortadaViraOAvatar() throws Exception {
        // Galeria reports this path for any queried row.
        File foto = png(new File(app.getCacheDir(), "galeria.png"));
        Galeria.caminho = foto.getPath();
        Robolectric.setupContentProvider(Galeria.class, "media");
        Fluxo.rolarETocar(tela.findViewById(R.id.add_avatar));
        Fluxo.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.abrir_galeria));
        ShadowActivity.IntentForResult galeria = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, galeria.intent.getAction());
        // Answers the pick with row 7; Galeria returns the same path whatever the row.
        shadowOf(tela).receiveResult(galeria.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The pick result starts the crop activity, whose intent must resolve through the package
        // manager.
        ShadowActivity.IntentForResult recorte = shadowOf(tela).getNextStartedActivityForResult();
        assertNotNull(app.getPackageManager().resolveActivity(recorte.intent, 0));
        // Creates the file at the intent's OutputUri path, which the crop screen would leave
        // before reporting success.
        png(new File(((Uri) recorte.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri")).getPath()));
        shadowOf(tela).receiveResult(recorte.intent, Activity.RESULT_OK, new Intent());
        // The upload finishes in the background, so this polls until the avatar value contains
        // "avatar_".
        for (int i = 0; i < 100 && !infoMin().getString("avatar").contains("avatar_"); i++) {
            Fluxo.esperar(100);
        }
        assertTrue(infoMin().getString("avatar").contains("/assets/mobile/images/tmp/avatar_"));
    }

    /** On a Brazilian device, English restarts the app through Splash: the
     *  day feed, its footer, Settings (by the footer and the gear) and the login page speak English; Portuguese is back
     *  after the same switch. */
    @Test
    public void idiomaInglesReiniciaPelaSplash() throws Exception {
        // Today's English weekday name, taken before switching. getWeekdays is indexed by
        // Calendar's DAY_OF_WEEK (1 = Sunday), so Monday reads index 2.
        String hoje = new DateFormatSymbols(Locale.ENGLISH).getWeekdays()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        Activity dia = trocarIdioma(R.id.idioma_en);
        // The choice is saved both on the device, under linguagem in setsis, and on the server.
        assertEquals("english", app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("linguagem", ""));
        assertEquals("english", Fluxo.pedir("/wb/get_idioma?hash=" + usuario.getHashWebservice()).getString("linguagem"));
        assertTrue(Fluxo.textos(dia.findViewById(R.id.my_recycler_view)).contains("There are no rated places."));
        assertEquals(hoje, ((TextView) dia.findViewById(R.id.nome_dia_semana)).getText().toString());
        assertEquals(hoje, ((TextView) dia.findViewById(R.id.hoje)).getText().toString());
        // A freshly opened login page must also use English.
        Activity login = Fluxo.abrir(new Intent(app, PaginaDeLogin.class));
        assertEquals(hoje, ((TextView) login.findViewById(R.id.msn_com_o_dia_da_semana)).getText().toString().trim());
        assertTrue(Fluxo.textos(login.getWindow().getDecorView()).containsAll(Arrays.asList("Log in with e-mail", "Sign up")));

        // Reaches settings again through the day feed's footer and the profile gear, to check its
        // texts in English.
        Fluxo.tocar(dia.findViewById(R.id.pagina_eu));
        Activity perfil = Fluxo.abrir(Fluxo.esperarProximaTela(1000));
        Fluxo.tocar(perfil.findViewById(R.id.botao_contifuracoes));
        tela = Fluxo.abrir(shadowOf(perfil).getNextStartedActivityForResult().intent);
        // Needed because trocarIdioma reads the next started activity, which must then be Splash.
        shadowOf(app).clearNextStartedActivities();
        // A local copy lets the lambda poll this screen even if tela is reassigned.
        Activity configuracoes = tela;
        assertTrue(Checkin.esperarAte(() -> Fluxo.textos(configuracoes.getWindow().getDecorView()).containsAll(Arrays.asList("Version 5224", "Male", "Female"))));

        // Switching back brings the Portuguese empty-list message, and the "hoje" label no longer
        // shows the English weekday.
        dia = trocarIdioma(R.id.idioma_ptbr);
        assertTrue(Fluxo.textos(dia.findViewById(R.id.my_recycler_view)).contains("Não há estabelecimentos pontuados."));
        assertFalse(hoje.equals(((TextView) dia.findViewById(R.id.hoje)).getText().toString()));
    }

    @Test
    public void sairPerguntaEApagaASessaoDoAparelho() throws Exception {
        Fluxo.rolarETocar(tela.findViewById(R.id.sair));
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.deseja_realmente_sair_do_aplicativo),
                ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
        System.setSecurityManager(new SemSaida());
        try {
            Fluxo.tocar(pergunta.getButton(DialogInterface.BUTTON_POSITIVE));
            esperarSaida();
        } catch (SecurityException saiu) {
            // the app ended during the touch
        }
        // The stored session hash must be gone and the screen finishing.
        assertEquals("", app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("hashGeral", ""));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void removerContaVoltaAoLoginEApagaAConta() throws Exception {
        Fluxo.rolarETocar(tela.findViewById(R.id.remover_conta));
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        Fluxo.tocar(pergunta.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent login = Fluxo.esperarProximaTela(10000);
        assertEquals(PaginaDeLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("", app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("hashGeral", ""));
        assertEquals("0", Fluxo.pedir("/wb/get_user_login?email=caio.config%40teste.com&password=segredo1").getString("logged"));
    }

    @Test
    public void removerContaSemServidorAvisaEContinuaNaConta() throws Exception {
        Fluxo.pararServidor();
        Fluxo.rolarETocar(tela.findViewById(R.id.remover_conta));
        Fluxo.tocar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Polls up to about 10 s for any toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Fluxo.esperar(100);
        }
        assertEquals(app.getString(R.string.ocorreu_um_erro_tente_mais_tarde), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(usuario.getHashWebservice(), app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("hashGeral", ""));
    }

    /** The server refuses the removal (the session was ended elsewhere): the account and the screen stay. */
    @Test
    public void removerContaRecusadaPeloServidorAvisaEContinuaNaTela() throws Exception {
        // Ending the session first makes the server refuse the removal request.
        Fluxo.pedir("/wb/get_user_logout?hash=" + usuario.getHashWebservice());
        Fluxo.rolarETocar(tela.findViewById(R.id.remover_conta));
        Fluxo.tocar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Fluxo.esperar(100);
        }
        assertEquals(app.getString(R.string.ocorreu_um_erro_tente_mais_tarde), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(tela.isFinishing());
        // A login with the old password still reports logged "1", so the account was not removed.
        assertEquals("1", Fluxo.pedir("/wb/get_user_login?email=caio.config%40teste.com&password=segredo1").getString("logged"));
    }

    /** A new password the server does not save is told, and the form stays open to try again. */
    @Test
    public void senhaQueOServidorNaoSalvaAvisaEContinuaEditando() throws Exception {
        // The logout makes the server refuse the password change.
        Fluxo.pedir("/wb/get_user_logout?hash=" + usuario.getHashWebservice());
        Fluxo.tocar(tela.findViewById(R.id.botao_editar));
        ((EditText) tela.findViewById(R.id.senha)).setText("novaSenha9");
        ((EditText) tela.findViewById(R.id.confirmar_senha)).setText("novaSenha9");
        Fluxo.rolarETocar(tela.findViewById(R.id.salvar_troca_senha));
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Fluxo.esperar(100);
        }
        assertEquals(app.getString(R.string.ocorreu_um_erro_tente_mais_tarde), ShadowToast.getTextOfLatestToast());
        // The field stays enabled after the failure.
        assertTrue(tela.findViewById(R.id.senha).isEnabled());
    }

    @Test
    public void meusEstabelecimentosListaOsDoUsuarioEAbreUm() throws Exception {
        // Suggests a place as this user; the id returned must come back as the estabelecimento_id
        // extra when its row is tapped.
        String id = Fluxo.pedir("/wb/sugerir_es?nome=Padaria%20do%20Caio&categoria_id=6&cidade=S%C3%A3o%20Paulo&rua=Rua%20Aurora"
                + "&numero=12&bairro=Centro&hash=" + usuario.getHashWebservice()).getString("id");
        Fluxo.rolarETocar(tela.findViewById(R.id.meus_estabelecimentos));
        Activity meus = Fluxo.abrir(Fluxo.esperarProximaTela(1000));
        RecyclerView lista = (RecyclerView) meus.findViewById(R.id.my_recycler_view);
        // The list loads asynchronously, so this polls until the place's name shows.
        for (int i = 0; i < 100 && !Fluxo.textos(lista).contains("Padaria do Caio"); i++) {
            Fluxo.esperar(100);
        }
        assertEquals(1, lista.getAdapter().getItemCount());
        // The row shows the category label: "Restaurantes > " for the categoria_id 6 used above.
        assertTrue(Fluxo.textos(lista).contains("Restaurantes > "));
        Fluxo.tocar(lista.getChildAt(0).findViewById(R.id.es));
        Intent es = Fluxo.esperarProximaTela(1000);
        assertEquals(FragmentActivityEstabelecimento.class.getName(), es.getComponent().getClassName());
        assertEquals(id, es.getStringExtra("estabelecimento_id"));
    }

    @Test
    public void verificarTelefoneMascaraONumero() throws Exception {
        Fluxo.rolarETocar(tela.findViewById(R.id.verificar_telefone));
        Activity verificar = Fluxo.abrir(Fluxo.esperarProximaTela(1000));
        EditText numero = (EditText) verificar.findViewById(R.id.numero);
        numero.setText("011987654321");
        assertEquals("(011) 987654321", numero.getText().toString());
    }

    /** Touches a language in Settings: the app ends, Splash (opened as the system would) opens the day feed. */
    private Activity trocarIdioma(int idioma) throws Exception {
        // The language switch calls System.exit. SemSaida turns that into a SecurityException and
        // stays installed until parar.
        System.setSecurityManager(new SemSaida());
        try {
            Fluxo.rolarETocar(tela.findViewById(idioma));
            esperarSaida();
        } catch (SecurityException saiu) {
            // the app ended during the touch
        }
        // The restart started Splash. Opening it leads within 10 s to the day feed, which is
        // opened in turn.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        Fluxo.abrir(splash);
        Activity dia = Fluxo.abrir(Fluxo.esperarProximaTela(10000));
        // Polls until the feed's list shows any text, so callers can read its messages.
        for (int i = 0; i < 100 && Fluxo.textos(dia.findViewById(R.id.my_recycler_view)).isEmpty(); i++) {
            Fluxo.esperar(100);
        }
        return dia;
    }

    /**
     * Reads from the current settings screen; the view must be a TextView.
     */
    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Fetched again on every call, so polling loops see the server's changes.
     */
    private JSONObject infoMin() throws Exception {
        return Fluxo.pedir("/wb/get_user_info_min?profile=1&alldata=1&usuario_id=" + usuario.getIdUserLogado() + "&hash=" + usuario.getHashWebservice());
    }

    /**
     * Creates the parent directories and writes the fixed bytes decoded from the Base64 string,
     * replacing any earlier content. Returns the same file.
     */
    private static File png(File arquivo) throws Exception {
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            saida.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
        }
        return arquivo;
    }

    /** Runs the main looper until the app calls System.exit (which SemSaida turns into an exception). */
    private static void esperarSaida() throws InterruptedException {
        // Up to 100 waits of 100 ms. The SecurityException from SemSaida surfaces through
        // Fluxo.esperar; without one, the test fails.
        for (int i = 0; i < 100; i++) {
            try {
                Fluxo.esperar(100);
            } catch (SecurityException saiu) {
                return;
            }
        }
        fail("o app devia encerrar");
    }

    /** The app restarts with System.exit; here that throws instead of ending the test JVM. */
    static class SemSaida extends SecurityManager {
        /**
         * Allows every other check, including the setSecurityManager(null) call in parar that
         * removes this manager.
         */
        @Override
        public void checkPermission(Permission permissao) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    /** The gallery (outside the app): one picture, at caminho. */
    public static class Galeria extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; it must be set before
         * setupContentProvider.
         */
        static String caminho;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
            // Every query, whatever the Uri or columns, returns one row whose DATA column holds
            // caminho. So the app resolves any media Uri to that file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{caminho});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the image/png type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            // Galeria creates no rows; Camera overrides this.
            return null;
        }

        @Override
        public int delete(Uri uri, String selecao, String[] args) {
            // Nothing is deleted or updated; both report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String selecao, String[] args) {
            return 0;
        }
    }

    /** The camera is given a new gallery row to write the photo to; that photo, not the newest in the gallery, is cropped into the avatar. */
    @Test
    public void fotoDaCameraRecortadaViraOAvatar() throws Exception {
        // Both files hold the same bytes. Only the crop input Uri tells the camera's photo from
        // the gallery picture.
        Galeria.caminho = png(new File(app.getCacheDir(), "galeria.png")).getPath();
        Camera.foto = png(new File(app.getCacheDir(), "camera.png")).getPath();
        // Camera replaces Galeria under "media": row 8 maps to Camera.foto, and any other row to
        // Galeria.caminho.
        Robolectric.setupContentProvider(Camera.class, "media");
        // The camera permission is granted before the touch.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Fluxo.rolarETocar(tela.findViewById(R.id.add_avatar));
        Fluxo.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.abrir_camera));
        ShadowActivity.IntentForResult camera = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output is the row Camera.insert made: the insert Uri with "8" appended.
        assertEquals(Uri.parse("content://media/external/images/media/8"), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // a camera that saved to the given Uri answers with no data
        shadowOf(tela).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult recorte = shadowOf(tela).getNextStartedActivityForResult();
        // The crop input is the file behind row 8, so the camera's row was used rather than the
        // gallery's picture.
        assertEquals(Uri.fromFile(new File(Camera.foto)), recorte.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        png(new File(((Uri) recorte.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri")).getPath()));
        shadowOf(tela).receiveResult(recorte.intent, Activity.RESULT_OK, new Intent());
        // Polls until the server's avatar value contains "avatar_".
        for (int i = 0; i < 100 && !infoMin().getString("avatar").contains("avatar_"); i++) {
            Fluxo.esperar(100);
        }
        assertTrue(infoMin().getString("avatar").contains("/assets/mobile/images/tmp/avatar_"));
    }

    /** The gallery, with a new row (number 8) made for the camera's photo, at foto. */
    public static class Camera extends Galeria {
        /**
         * Path returned for row 8.
         */
        static String foto;

        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
            // Other rows fall back to Galeria's single picture.
            if (!"8".equals(uri.getLastPathSegment())) {
                return super.query(uri, colunas, selecao, args, ordem);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{foto});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            // Every insert appends row 8 to the given Uri, which query then maps to foto.
            return Uri.withAppendedPath(uri, "8");
        }
    }
}
