/*
 * Shows a bitmap in the preview ImageView once the background step finishes, then closes the
 * progress dialog. Both doInBackground and downloadImage return null, so the view is given a null
 * bitmap.
 */
package br.com.ixvenex.camerateste;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

public class CheckpointMapaAsync extends AsyncTask<String, Void, Bitmap> 
{
	ProgressDialog progressCheckpoint = null;
	
	String nome_foto = "";
	
	ImageView preview_foto = null; 
	
	public CheckpointMapaAsync(ProgressDialog pDialog, ImageView preview_imagem)
	{
		progressCheckpoint = pDialog;
		preview_foto 	   = preview_imagem;
	}
	
    @Override
    protected void onPostExecute(Bitmap foto) // esse valor é passado pelo return
    {
    	super.onPostExecute(foto);
    	
    	try
    	{	
    		preview_foto.setImageBitmap(foto);
    		// CENTER_CROP fills the view and crops the overflow while keeping the aspect ratio.
    		preview_foto.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		
    	}catch(Exception e)
    	{
    		// lança o erro para análise
			Log.i("CHECKTIOUT", "Erro ao exibir a imagem :: CheckpointAsync --> onPostExecute :: " + e.getMessage());
    	}
    	
    	// Sits outside the try, so the dialog closes even when showing the image throws.
    	progressCheckpoint.dismiss();
    }
    
    public Bitmap downloadImage(String url) 
    {
	    return null;
	}	
    
    
    @Override
    protected Bitmap doInBackground(String... imgUrl)
	{
		return null;
	}
}
