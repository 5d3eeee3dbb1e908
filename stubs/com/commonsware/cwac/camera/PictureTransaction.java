/*
 * Stand-in for com.commonsware.cwac.camera.PictureTransaction (CWAC-Camera library, not served by
 * any registry). CheckpointFoto only receives it in its CameraHost callbacks; CameraFragment makes
 * one per picture, tying the picture to the host that asked for it.
 */
package com.commonsware.cwac.camera;

public class PictureTransaction {

    final CameraHost host;

    PictureTransaction(CameraHost host) {
        this.host = host;
    }
}
