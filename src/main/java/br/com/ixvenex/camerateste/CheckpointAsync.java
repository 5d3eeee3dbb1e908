/*
 * Carries the result of a photo checkpoint back to the activity that created it. The constructor
 * casts that context to AsyncResponseCheckpointFoto, doInBackground fills a result pair with an
 * empty string and "0", and onPostExecute hands the pair to processFinishCheckpointfoto. limpar is
 * a separate reset step that closes the progress dialog, resets the pager adapter and, for a photo
 * checkpoint, restarts the camera preview.
 */
package br.com.ixvenex.camerateste;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import br.com.ixvenex.camerateste.interfaces.AsyncResponseCheckpointFoto;

public class CheckpointAsync extends AsyncTask<String, Void, String[]> 
{
	private CustomPagerAdapter adapter;
	private ViewPager myPager;
	private Camera mCamera;
	private String tipoCheckpoint;
	
	private Context context;
	
	public CheckpointAsync(ProgressDialog pDialog, Toast AVISO_VOTADO, Context context)
	{
		progressCheckpoint = pDialog;
        // Throws ClassCastException when the context does not implement
        // AsyncResponseCheckpointFoto.
        callback           = (AsyncResponseCheckpointFoto) context;
        
        this.AVISO_VOTADO = AVISO_VOTADO;
	}
	
	protected void limpar(CustomPagerAdapter adapter, ViewPager myPager, Camera camera, String tipoCheckpoint)
	{
		this.adapter = adapter;
		this.myPager = myPager;
		this.mCamera = camera;
		this.tipoCheckpoint = tipoCheckpoint;
		
		try
		{			
			// fecha o loader
			progressCheckpoint.dismiss();
			
			// volta para o fragment_checkin e redesenha
			adapter.reset();
			
			// Calling equals on the constant means a null type just skips the camera steps.
			if("foto".equals(tipoCheckpoint))
			{
				mCamera.stopPreview();
				mCamera.startPreview();
				
				camera.unlock();
			}
			
		}catch(Exception e)
		{
			// lança o erro para análise
			Log.i("CHECKTIOUT", "Erro ao terminar o checkpoint :: CheckpointAsync --> onPostExecute" + e.getMessage());
		}
	}

	/**
	 * Static, so every instance writes into and returns this same array.
	 */
	private static String[] result = new String[2];

	ProgressDialog progressCheckpoint = null;
	AsyncResponseCheckpointFoto callback = null;
	
	private Toast AVISO_VOTADO;
	
	
	
    @Override
    protected void onPostExecute(String result[]) // esse valor é passado pelo return
    {
    	super.onPostExecute(result);
    	callback.processFinishCheckpointfoto(result);
    }
    
    
	@Override
	protected String[] doInBackground(String... urlTaketPicture)
	{
		result[0] = "";
		result[1] = "0";
		
		
		return result;
	}

}
