package br.com.ixvenex.camerateste;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.widget.Toast;

public class ConfigurarCamera 
{
	/**
	 * One camera is shared across the app, and init replaces it.
	 */
	public static Camera mCamera;

    /**
     * Opens camera cameraId and starts its preview. It returns null if opening fails. With no
     * camera hardware it shows a toast and returns whatever camera was held before.
     */
    public static Camera init(Context context, int cameraId) 
    {
    	if( checkCameraHardware( context ) == true)
    	{// se existir camera(hardware) disponível
	    	
			// abre a camera indicada por cameraId
	    	
			if(mCamera != null)// se a camera existe
			{
				// volta (zera) a camera para voltar a funcionar
				
				Log.e("CHECKITOUT","Desligar a camera");
				mCamera.release();
				mCamera = null;
			}
			
			try
			{
				Log.e("CHECKITOUT","Ligar a camera");
				// Camera.open throws if the id is invalid or the camera is in use, and mCamera
				// then stays null.
				mCamera = Camera.open(cameraId);
				mCamera.startPreview();
			}
			catch(Exception ex)
			{
				Log.i("CHECKTIOUT", "Camera não e válida: (" + cameraId + ")" + ex.getMessage());
			}
	    	
    	}
    	else
    	{
    		Toast.makeText(context, "Não há uma camera funcionando no dispositivo" , Toast.LENGTH_LONG).show();
    	}
    	
    	return mCamera;
    }
    
    // Check if this device has a camera
    private static boolean checkCameraHardware(Context context) 
    {
	    // FEATURE_CAMERA means a back-facing camera, so a device with only a front camera reports
	    // false here.
	    if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
	    {
	        // this device has a camera
	        return true;
	    } 
	    else 
	    {
	        // no camera on this device
	        return false;
	    }
	}
}
