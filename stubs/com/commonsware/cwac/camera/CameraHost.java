/*
 * Stand-in for com.commonsware.cwac.camera.CameraHost (CWAC-Camera library, not served by any
 * registry). Only what br.com.ixvenex.camerateste.CheckpointFoto uses: the callbacks through which
 * CameraFragment asks its host how to set up android.hardware.Camera and hands it the picture.
 * It is also the camera's AutoFocusCallback, so the host hears when focus completes.
 */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {

    enum FailureReason {
        NO_CAMERAS_REPORTED, UNKNOWN
    }

    /** Last chance to change the parameters before the preview starts. */
    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    /** Last chance to change the parameters before the picture is taken. */
    Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters);

    boolean useFrontFacingCamera();

    /** True to leave the preview stopped after a picture. */
    boolean useSingleShotMode();

    /** Called off the main thread with the JPEG of the picture just taken. */
    void saveImage(PictureTransaction xact, byte[] jpeg);

    /** The opened camera supports autofocus. */
    void autoFocusAvailable();

    void onCameraFail(FailureReason reason);
}
