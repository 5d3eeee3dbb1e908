package br.com.ixvenex.camerateste;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import br.com.MelveRen.Fluxo;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.Checkin;
import br.com.ixvenex.camerateste.interfaces.AsyncImagemGerada;
import br.com.velrino.TelasDeCameraTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo taken through the camera stand-in (CWAC CameraFragment on android.hardware.Camera) reaches the
 *  check-in camera screen's saveImage, which shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckpointFotoTest.CameraQueFotografa.class)
public class CheckpointFotoTest {

    /** The host's camera, as a device's: it takes pictures in JPEG (Robolectric's names no picture format), it
     *  finishes a focus later, on the looper of the one who asked, and it hands over a real JPEG (a 240x320 portrait)
     *  where Robolectric's gives empty bytes. */
    @Implements(Camera.class)
    public static class CameraQueFotografa extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parametros = super.getParameters();
            if (parametros.get("picture-format") == null) parametros.set("picture-format", "jpeg");
            return parametros;
        }

        @Implementation
        protected void autoFocus(final Camera.AutoFocusCallback foco) {
            super.autoFocus(foco);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invokeAutoFocusCallback(true, camera);
                }
            });
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // 240 wide: the screen's effect thumbnails are 240x240, and the host's bitmaps keep their pixels only
            // through an unscaled copy
            Bitmap foto = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            foto.eraseColor(Color.RED);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            foto.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(bytes.toByteArray(), camera);
        }
    }

    /** Opens the screen with a back camera, as the legacy check-in screen (MainActivity, "modoFoto") opens it. */
    private static Activity abrirComACameraTraseira() throws Exception {
        Camera.CameraInfo traseira = new Camera.CameraInfo();
        traseira.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, traseira);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckpointFoto.class);
        intent.putExtra("tipo_foto", "fotoParaCheckpoint");
        Activity tela = Fluxo.abrir(intent);
        Fluxo.esperar(300);
        return tela;
    }

    /** The display gives the preview its surface, the shutter is touched, and the photo's preview shows. */
    private static ImageView fotografar(Activity tela) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder superficie = shadowOf((SurfaceView) ((ViewGroup) tela.findViewById(R.id.camera_preview)).getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : superficie.getCallbacks()) c.surfaceCreated(superficie);

        Fluxo.tocar(tela.findViewById(R.id.disparar_camera));
        ImageView foto = tela.findViewById(R.id.preview_foto);
        for (long fim = System.currentTimeMillis() + 10000; foto.getVisibility() != View.VISIBLE && System.currentTimeMillis() < fim; ) {
            Fluxo.esperar(100);
        }
        assertEquals(View.VISIBLE, foto.getVisibility());
        return foto;
    }

    @Test
    public void aFotoTiradaChegaAoSaveImageDaTelaDeCheckpoint() throws Exception {
        Activity tela = abrirComACameraTraseira();
        ImageView foto = fotografar(tela);
        assertEquals(View.GONE, tela.findViewById(R.id.camera_preview).getVisibility());
        Bitmap mostrada = ((BitmapDrawable) foto.getDrawable()).getBitmap();
        // the back camera's frame cut to its top square, then scaled to 600x600
        assertEquals(600, mostrada.getWidth());
        assertEquals(600, mostrada.getHeight());
        assertEquals(Color.WHITE, ((TextView) tela.findViewById(R.id.texto_avancar)).getCurrentTextColor()); // "next" is on
    }

    /** With the camera held by another app, the shutter opens no "wait" dialog, which no photo would close. */
    @Test
    @Config(shadows = TelasDeCameraTest.CameraOcupada.class)
    public void comACameraOcupadaODisparoNaoDeixaOAguardeAberto() throws Exception {
        Activity tela = abrirComACameraTraseira();

        Fluxo.tocar(tela.findViewById(R.id.disparar_camera));
        Fluxo.esperar(300);
        for (Dialog aguarde : ShadowDialog.getShownDialogs()) {
            assertFalse(aguarde.isShowing());
        }
    }

    /** The final image that can't be written over the photo's file is told as an error, and the screen stays. */
    @Test
    public void aFotoQueNaoSeGravaAvisaEFicaNaTela() throws Exception {
        Activity tela = abrirComACameraTraseira();
        fotografar(tela);
        Field uri = CheckpointFoto.class.getDeclaredField("URI");
        uri.setAccessible(true);
        File arquivo = new File((String) uri.get(null));
        // a folder where the file stood: no JPEG can be written there
        assertTrue(arquivo.delete() && arquivo.mkdir());

        Fluxo.tocar(tela.findViewById(R.id.avancar));
        assertEquals("Erro ao salvar a imagem!", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
    }

    /** A screen that shows the final check-in image, as AsyncImagemGerada's screens do. */
    public static class PreviewDaFotoFinal extends Activity implements AsyncImagemGerada {
        Bitmap recebida;
        public void previewCheckpointImagemGaleria(Bitmap bitmap) { }
        public void previewCheckpointImagemFinal(Bitmap bitmap) { recebida = bitmap; }
    }

    /** The final image is read from its file, fitted within 640x640 and handed to the screen. */
    @Test
    public void aFotoFinalChegaAoPreviewReduzida() throws Exception {
        PreviewDaFotoFinal tela = Robolectric.setupActivity(PreviewDaFotoFinal.class);
        File arquivo = new File(tela.getCacheDir(), "final.jpg");
        Bitmap foto = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }

        new LoadImageFinalCheckpointUriTask(tela, new ProgressDialog(tela)).execute(arquivo.getPath());
        assertTrue(Checkin.esperarAte(() -> tela.recebida != null));
        assertEquals(640, tela.recebida.getWidth());
        assertEquals(480, tela.recebida.getHeight());
    }
}
