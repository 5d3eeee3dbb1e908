/*
 * Stores a requested preview size and implements the surface and preview-frame callbacks with
 * empty bodies, so registering it reacts to no surface event and no camera frame.
 */
package br.com.ixvenex.camerateste;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraPreviewB implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    private int PreviewSizeWidth;
    private int PreviewSizeHeight;
	
    private Camera mCamera = null;
    
    private Boolean TakePicture = false;
    private String NowPictureFileName;
    
    /**
     * Only records the dimensions; no method here reads them.
     */
    public CameraPreviewB(int previewWidth, int previewHeight)
    {
        PreviewSizeWidth = previewWidth;
        PreviewSizeHeight = previewHeight;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0)
    {
    }
 
    public void onPreviewFrame(byte[] data, Camera camera)
    {

    }
	
}
