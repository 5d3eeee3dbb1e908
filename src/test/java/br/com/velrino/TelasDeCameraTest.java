package br.com.velrino;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.ixvenex.camerateste.CheckpointFoto;
import br.com.ixvenex.camerateste.MainActivity;
import br.com.ixvenex.camerateste.TwitterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older check-in screens of the camera packages, opened with the extras the legacy search list (adapters.ExplorarAdapter) sends. */
@RunWith(RobolectricTestRunner.class)
public class TelasDeCameraTest {

    private Bundle extras;

    @Before
    public void entrar() throws Exception {
        Fluxo.iniciarServidor();
        Usuario u = Fluxo.entrar("Ana", "ana@x.com", "123456");
        JSONObject es = Fluxo.pedir("/busca/conteudo?cidade_id=1&tipo=es&termo=Bar%20da%20Esquina&p=0&result=jsonp&json=normal&hash="
                + u.getHashWebservice()).getJSONObject("data").getJSONObject("result").getJSONArray("es").getJSONObject(0);
        extras = new Bundle();
        extras.putString("HASH", u.getHashWebservice());
        extras.putString("USUARIO_ID", u.getIdUserLogado());
        extras.putString("LIMITE_CARACTERE", "0");
        extras.putString("CIDADE", es.getString("cidade"));
        extras.putString("ESTABELECIMENTO_ID", es.getString("estabelecimento_id"));
        extras.putString("ESTABELECIMENTO_NOME", es.getString("nome"));
        extras.putString("ESTABELECIMENTO_ENDERECO", "");
        for (int k = 1; k <= 4; k++) {
            extras.putString("ATRIBUTO_ID" + k, es.getString("attr" + k));
            extras.putString("ATRIBUTO_NOME" + k, es.getString("attrNome" + k));
            extras.putString("GRUPO" + k, es.getString("grupo" + k));
            extras.putString("COR" + k, es.getString("cor" + k));
        }
        extras.putString("NIVEL", es.getString("nivel"));
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    private static Activity abrir(Class<?> tela, Bundle extras) throws Exception {
        return Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), tela).putExtras(extras));
    }

    /** Touches the photo button and hands the screen back, as its camera does (result 355), a JPEG of that size with
     *  three stars of each colour. */
    private static void devolverFoto(Activity tela, int largura, int altura) throws Exception {
        Fluxo.tocar(tela.findViewById(R.id.modoFoto));
        File foto = new File(tela.getCacheDir(), "foto.jpeg");
        ImageIO.write(new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB), "jpeg", foto);
        Intent resultado = new Intent().putExtra("URI", foto.getPath());
        for (String cor : new String[] {"Roxa", "Azul", "Vermelha", "Verde"}) {
            resultado.putExtra("quantEstrela" + cor, "3");
        }
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivity(), 355, resultado);
    }

    @Test
    public void checkpointAbreACriticaEOBotaoDeFotoAbreACamera() throws Exception {
        Activity tela = abrir(Checkpoint.class, extras);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.rotulo_checkpoint_critica).getVisibility());
        Fluxo.tocar(tela.findViewById(R.id.modoFoto));
        Intent camera = shadowOf(tela).getNextStartedActivity();
        assertEquals(Camera.class.getName(), camera.getComponent().getClassName());
        assertEquals("fotoParaCheckpoint", camera.getStringExtra("tipo_foto"));

        ShadowCamera.addCameraInfo(0, new CameraInfo());
        Activity foto = Fluxo.abrir(camera);
        assertNotNull(((FragmentActivity) foto).getSupportFragmentManager().findFragmentById(android.R.id.content).getView());
    }

    @Test
    public void checkpointDeNivelAltoSemAsTagsMontaACritica() throws Exception {
        extras.putString("NIVEL", "3");
        Fluxo.pararServidor();
        Activity tela = abrir(Checkpoint.class, extras);
        Fluxo.esperar(1000);
        Fluxo.tocar(tela.findViewById(R.id.btn_concluir));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fotoQueNaoSobeFechaOAguardeEAvisa() throws Exception {
        Activity tela = abrir(Checkpoint.class, extras);
        devolverFoto(tela, 640, 480);
        Fluxo.esperar(100);

        Fluxo.pararServidor();
        Fluxo.tocar(tela.findViewById(R.id.btn_concluir));
        Fluxo.esperar(2000);
        Dialog aguarde = ShadowDialog.getLatestDialog();
        assertTrue(aguarde instanceof ProgressDialog);
        assertFalse(aguarde.isShowing());
        assertEquals(tela.getString(R.string.erro_gravando_o_checkpoint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void criticaAntigaAbreEOBotaoDeFotoAbreAFoto() throws Exception {
        Activity tela = abrir(MainActivity.class, extras);
        assertNotNull(tela.findViewById(R.id.descricao_do_checkpoint));
        Fluxo.tocar(tela.findViewById(R.id.modoFoto));
        Intent proxima = shadowOf(tela).getNextStartedActivity();
        assertEquals(CheckpointFoto.class.getName(), proxima.getComponent().getClassName());
        assertNotNull(Fluxo.abrir(proxima).findViewById(R.id.disparar_camera));

        Fluxo.tocar(tela.findViewById(R.id.fecharCamera));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void twitterAbreOLoginDoServidor() throws Exception {
        Activity tela = Fluxo.abrir(new Intent(RuntimeEnvironment.getApplication(), TwitterActivity.class));
        WebView pagina = (WebView) ((ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(pagina).getLastLoadedUrl().endsWith("/ajax/twitter_login_stepA"));
    }

    @Test
    public void estrelaAzulTocadaAoLadoDaPaginaPretaNaoDesfazATagDaPreta() throws Exception {
        Activity tela = abrir(Checkpoint.class, extras);
        Fluxo.rolarETocar(tela.findViewById(R.id.star_black4));
        View excelente = tela.findViewById(R.id.frame_layout_tags1).findViewById(R.id.direita);
        Fluxo.rolarETocar(excelente); // black: 4 stars and "Excellent", (4 + 4.5) / 2
        // the blue page is drawn faintly behind the black one, and its stars there take the touch
        Fluxo.rolarETocar(tela.findViewById(R.id.star_blue2));
        Fluxo.esperar(500);
        assertEquals("selecionado", excelente.getTag());
        assertEquals("1.6", ((TextView) tela.findViewById(R.id.nota_critica_votada)).getText().toString()); // (4.25 + 2) / 4
    }

    @Test
    public void criticaAntigaMostraAFotoDaCameraReduzidaAoPreview() throws Exception {
        Activity tela = abrir(MainActivity.class, extras);
        devolverFoto(tela, 2560, 2560); // the square a camera gives CheckpointFoto, at full resolution

        ImageView preview = (ImageView) ((ViewGroup) tela.findViewById(R.id.camera_preview)).getChildAt(0);
        // sampled down to the 320 px wide square preview, not decoded at 2560x2560
        assertEquals(320, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void criticaSalvaMostraOsPontosGanhos() throws Exception {
        Activity tela = abrir(Checkpoint.class, extras);
        Fluxo.esperar(500);
        // four stars a page; the red and green pages sit off screen to the right until the pager scrolls, which
        // needs the clock to move, so the stars are clicked
        for (int estrela : new int[]{R.id.star_black4, R.id.star_blue4, R.id.star_red4, R.id.star_green4}) {
            tela.findViewById(estrela).performClick();
        }
        ((TextView) tela.findViewById(9000)).setText("Um bar de esquina muito bom"); // the title field Checkpoint adds
        ((TextView) tela.findViewById(R.id.descricao_do_checkpoint)).setText("Chope gelado & atendimento rápido: 100% aprovado.");
        Fluxo.rolarETocar(tela.findViewById(R.id.btn_concluir));
        Fluxo.esperar(2000);
        Dialog sucesso = ShadowDialog.getLatestDialog();
        assertTrue(sucesso.isShowing());
        // the critique's points as the server gave them (10)
        assertTrue(Fluxo.textos(sucesso.getWindow().getDecorView()).contains("+10 " + tela.getString(R.string.pontos_de_credibilidade)));
        Fluxo.tocar(sucesso.findViewById(R.id.button_ok));
        assertTrue(tela.isFinishing());
        // the critique reaches the server as it was written
        assertEquals("Chope gelado & atendimento rápido: 100% aprovado.", Fluxo.pedir("/wb/lista_ultimos_posts?es_id="
                + extras.getString("ESTABELECIMENTO_ID") + "&de=0&ate=5&hash=" + extras.getString("HASH"))
                .getJSONObject("resultado").getJSONArray("itens").getJSONObject(0).getString("critica"));
    }

    /** Opens velrino Checkpoint and, from its photo button, the photo screen with one camera. */
    private static Activity abrirAFoto(Bundle extras) throws Exception {
        Activity tela = abrir(Checkpoint.class, extras);
        Fluxo.tocar(tela.findViewById(R.id.modoFoto));
        ShadowCamera.addCameraInfo(0, new CameraInfo());
        return Fluxo.abrir(shadowOf(tela).getNextStartedActivity());
    }

    /** A camera another app holds. The photo screen opens without it and its flash option still switches, neither
     *  reading the missing camera. */
    @Test
    @Config(shadows = CameraOcupada.class)
    public void aCameraOcupadaNaoDerrubaATelaDeFoto() throws Exception {
        Activity foto = abrirAFoto(extras);

        Fluxo.tocar(foto.findViewById(R.id.config_camera));
        Fluxo.tocar(foto.findViewById(R.id.ligar_flash));
        assertEquals("On", ((TextView) foto.findViewById(R.id.auto_flash_icon)).getText().toString());
    }

    /** Two quick presses of the shutter take one photo, and once it shows no "wait" dialog stays over it. */
    @Test
    @Config(shadows = CameraQueFotografa.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doisToquesNoDisparoNaoDeixamOAguardeAberto() throws Exception {
        Activity foto = abrirAFoto(extras);

        View disparo = foto.findViewById(R.id.disparar_camera);
        Fluxo.tocar(disparo);
        Fluxo.tocar(disparo);
        View mostrada = foto.findViewById(R.id.preview_foto);
        // Picasso hands the photo over after a delay on the clock, so the clock moves on as well
        for (long fim = System.currentTimeMillis() + 10000; mostrada.getVisibility() != View.VISIBLE && System.currentTimeMillis() < fim; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, mostrada.getVisibility());
        for (Dialog aguarde : ShadowDialog.getShownDialogs()) {
            assertFalse(aguarde.isShowing());
        }
    }

    /** A camera another app holds: it does not open. */
    @Implements(android.hardware.Camera.class)
    public static class CameraOcupada extends ShadowCamera {
        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** The device's camera for the square camera screen, which asks for the JPEG through the four-callback
     *  takePicture (Robolectric's answers only the three-callback one): a 640x480 landscape frame, handed over later
     *  on the main looper as a device does. */
    @Implements(android.hardware.Camera.class)
    public static class CameraQueFotografa extends ShadowCamera {
        @RealObject
        private android.hardware.Camera camera;

        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback postview, final android.hardware.Camera.PictureCallback jpeg) {
            Bitmap quadro = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            quadro.eraseColor(Color.RED);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            quadro.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            final byte[] dados = bytes.toByteArray();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jpeg.onPictureTaken(dados, camera);
                }
            });
        }
    }
}
