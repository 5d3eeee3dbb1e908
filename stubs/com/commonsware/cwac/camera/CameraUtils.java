/*
 * Stand-in for com.commonsware.cwac.camera.CameraUtils (CWAC-Camera library, not served by any
 * registry). Only what br.com.ixvenex.camerateste.CheckpointFoto uses.
 */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    /**
     * The first of the given flash modes, in the order given, that the camera supports; null if
     * it supports none of them (or reports no flash modes at all).
     */
    public static String findBestFlashModeMatch(Camera.Parameters params, String... modes) {
        List<String> suportados = params.getSupportedFlashModes();
        if (suportados != null) {
            for (String modo : modes) {
                if (suportados.contains(modo)) {
                    return modo;
                }
            }
        }
        return null;
    }
}
