/*
 * Stand-in for com.commonsware.cwac.camera.SimpleCameraHost (CWAC-Camera library, not served by
 * any registry). Only what br.com.ixvenex.camerateste.CheckpointFoto uses: a CameraHost whose
 * defaults leave the camera parameters as they are, use the back camera and keep the preview
 * running after a picture; the app overrides what it needs, and saveImage always.
 */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

public abstract class SimpleCameraHost implements CameraHost {

    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public void autoFocusAvailable() {
    }

    @Override
    public void onCameraFail(FailureReason reason) {
        Log.e("CameraHost", "Could not open the camera: " + reason);
    }
}
