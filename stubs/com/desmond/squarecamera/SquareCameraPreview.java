/*
 * Stand-in for com.desmond.squarecamera.SquareCameraPreview (SquareCamera library, not served by
 * any registry). Only what br.com.velrino.fragments.CameraCheckitout uses: the SurfaceView
 * (declared in layout_camera) that shows the android.hardware.Camera preview, knows the open
 * camera (setCamera) and, once the fragment says focus is ready, focuses on a tap.
 */
package com.desmond.squarecamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class SquareCameraPreview extends SurfaceView {

    private Camera mCamera;
    private boolean mIsFocusReady;

    public SquareCameraPreview(Context context) {
        super(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The camera showing its preview here, or null once it is released.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    /**
     * True while the preview runs; only then does a tap start an autofocus.
     */
    public void setIsFocusReady(boolean isFocusReady) {
        mIsFocusReady = isFocusReady;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mIsFocusReady && mCamera != null) {
            try {
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });
            } catch (RuntimeException e) {
                // câmera sem autofoco ou já liberada: o toque não faz nada
            }
            return true;
        }
        return mIsFocusReady || super.onTouchEvent(event);
    }
}
