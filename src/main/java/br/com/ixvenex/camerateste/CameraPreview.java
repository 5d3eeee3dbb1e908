package br.com.ixvenex.camerateste;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * A simple wrapper around a Camera and a SurfaceView that renders a preview of the Camera
 * to the surface.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final static String TAG = "CHECKITOUT";
    
    private Context mContext;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    
    private List<Size> mSupportedPreviewSizes;
    private Size mPreviewSize;

    /**
     * The supported sizes are read once here, and onMeasure picks from this list each time the
     * view is measured.
     */
    public CameraPreview(Context context, Camera camera) 
    {
        super(context);
        
        mContext = context;
        mCamera  = camera;
        
        mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        
        for( Size item : mSupportedPreviewSizes )
           mHolder = getHolder();
        
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder.addCallback(this);
        // Push buffers are required for camera preview on very old Android versions. Newer
        // versions set the type themselves and ignore this call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);      
    }

   public void surfaceCreated(SurfaceHolder holder) 
   {
   }

    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    }
    
    
    /**
     * Runs once after the surface is created and again on every size or format change.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null)
          return;

        // stop preview before making changes
        try 
        {
            // Preview has to be stopped before parameters change. Stopping when no preview is
            // running throws, and that is ignored.
            mCamera.stopPreview();
        } 
        catch (Exception e)
        {
          // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        // start preview with new settings
        try
        {
        	Parameters params = mCamera.getParameters();
        	// mPreviewSize is set in onMeasure, so this relies on a measure pass having run before
        	// the surface changes.
        	params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        	// The picture size is set to 1280x720 only when the device supports it; otherwise
        	// the camera keeps its current picture size.
        	for (Size s : params.getSupportedPictureSizes())
        	  if (s.width == 1280 && s.height == 720)
        	    params.setPictureSize(1280, 720);
        	
        	Camera.Size localSize = params.getPictureSize();
        	
           mCamera.setParameters(params);           
           // Rotates the preview by 90 degrees for portrait display.
           mCamera.setDisplayOrientation(90);
           // The display must be attached before startPreview, or no frames reach the surface.
           mCamera.setPreviewDisplay(mHolder);
           mCamera.startPreview();
        }
        catch(Exception e)
        {
          Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
       
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // The height follows the width and the aspect ratio of the chosen preview size.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        if (mSupportedPreviewSizes != null)
          mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width, height);

        float ratio;
        
        // The ratio is always the long side over the short side, so the height is never less than
        // the width. A 1280x720 preview at width 720 gives about 1.78 and a height of 1280.
        if(mPreviewSize.height >= mPreviewSize.width)
          ratio = (float) mPreviewSize.height / (float) mPreviewSize.width;
        else
          ratio = (float) mPreviewSize.width / (float) mPreviewSize.height;
     
        setMeasuredDimension(width, (int) (width * ratio));
    }

    
    /**
     * Picks the size whose height is closest to h among those within 0.1 of the h/w ratio. If none
     * qualify, it takes the closest height of any ratio. Ties keep the first size listed, and null
     * comes back only for a null or empty list.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) 
    {
        final double ASPECT_TOLERANCE = 0.1;
        // A 1080 by 1920 view gives a target of about 1.78. A 1920x1080 size has 1080/1920 =
        // 0.5625 and is skipped in the first pass.
        double targetRatio = (double) h / w;

        if(sizes == null)
          return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for(Size size : sizes) 
        {	
            double ratio = (double) size.height / size.width;
            
            if(Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
              continue;
            
            if (Math.abs(size.height - targetHeight) < minDiff) 
            {
              optimalSize = size;
              minDiff = Math.abs(size.height - targetHeight);
            }
          }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if(optimalSize == null) 
        {
          minDiff = Double.MAX_VALUE;
          
          for(Size size : sizes)
          {
              if(Math.abs(size.height - targetHeight) < minDiff) 
              {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
              }
          }
        }
        
        return optimalSize;
    }
}
