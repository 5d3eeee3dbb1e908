/*
 * Stand-in for com.commonsware.cwac.camera.CameraFragment (CWAC-Camera library, not served by any
 * registry). Only what br.com.ixvenex.camerateste.CheckpointFoto uses: a fragment (android.app)
 * that shows the preview of an android.hardware.Camera in a SurfaceView, focuses and takes
 * pictures on request, and asks its CameraHost for the camera set-up. A picture goes through
 * Camera.takePicture; its JPEG bytes are handed to CameraHost.saveImage on a background thread.
 */
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    private CameraHost host;
    private Camera camera;
    private SurfaceHolder holder;
    private boolean previewRodando = false;
    private boolean autoFocusDisponivel = false;

    public void setHost(CameraHost host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        abrirCamera();
    }

    @Override
    public void onPause() {
        fecharCamera();
        super.onPause();
    }

    /**
     * True when the open camera has an auto or macro focus mode.
     */
    public boolean isAutoFocusAvailable() {
        return autoFocusDisponivel;
    }

    /**
     * Starts a focus; the host hears the end in its onAutoFocus. Needs a running preview.
     */
    public void autoFocus() {
        if (camera != null && previewRodando) {
            camera.autoFocus(host);
        }
    }

    public void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /**
     * Takes a picture with the parameters the host adjusts for it. The camera stops its preview
     * for the picture; it comes back afterwards unless the host uses single-shot mode.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }

        final PictureTransaction xact = new PictureTransaction(host);
        camera.setParameters(host.adjustPictureParameters(xact, camera.getParameters()));
        previewRodando = false;

        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] jpeg, Camera cam) {
                if (!xact.host.useSingleShotMode() && cam != null && holder != null) {
                    cam.startPreview();
                    previewRodando = true;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        xact.host.saveImage(xact, jpeg);
                    }
                }).start();
            }
        });
    }

    private void abrirCamera() {
        if (camera != null || host == null) {
            return;
        }

        int quantidade = Camera.getNumberOfCameras();
        if (quantidade == 0) {
            host.onCameraFail(CameraHost.FailureReason.NO_CAMERAS_REPORTED);
            return;
        }

        // a câmera do lado pedido; sem ela, a primeira que houver
        int lado = host.useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < quantidade; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == lado) {
                cameraId = i;
                break;
            }
        }

        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            host.onCameraFail(CameraHost.FailureReason.UNKNOWN);
            return;
        }

        Camera.Parameters parametros = camera.getParameters();
        List<String> modosFoco = parametros.getSupportedFocusModes();
        autoFocusDisponivel = modosFoco != null
                && (modosFoco.contains(Camera.Parameters.FOCUS_MODE_AUTO) || modosFoco.contains(Camera.Parameters.FOCUS_MODE_MACRO));
        if (autoFocusDisponivel) {
            host.autoFocusAvailable();
        }

        camera.setParameters(host.adjustPreviewParameters(parametros));

        if (holder != null) {
            iniciarPreview();
        }
    }

    private void iniciarPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewRodando = true;
        } catch (IOException e) {
            host.onCameraFail(CameraHost.FailureReason.UNKNOWN);
        }
    }

    private void fecharCamera() {
        if (camera != null) {
            if (previewRodando) {
                camera.stopPreview();
                previewRodando = false;
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null && !previewRodando) {
            iniciarPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null && previewRodando) {
            camera.stopPreview();
            previewRodando = false;
        }
        holder = null;
    }
}
