/*
 * Reports a critical checkpoint to the creating context, which must implement
 * AsyncResponseCheckpoint or the constructor throws ClassCastException. onPostExecute passes the
 * background result and an empty string to checkpointEfetuado.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ixvenex.camerateste.interfaces.AsyncResponseCheckpoint;

public class CheckpointCriticaAsync extends AsyncTask<String, Integer, String[]> 
{
	/**
	 * A shared static pair that nothing here assigns, so both of its elements stay null.
	 */
	private static String[] result = new String[2];
	
	private AsyncResponseCheckpoint callback = null;
	
	Context context = null;
	
	public CheckpointCriticaAsync(Context context)
	{
        callback           = (AsyncResponseCheckpoint) context;
        
        this.context = context;
	}
	
    @Override
    protected void onPostExecute(String result[]) // esse valor é passado pelo return
    {
    	super.onPostExecute(result);
    	
    	callback.checkpointEfetuado(result, "");
    }
    
    
	@Override
	protected String[] doInBackground(String... urlTaketPicture)
	{
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progresso) 
	{
			super.onProgressUpdate(progresso);
	
			// registra o progresso no log
			
			Log.i("makemachine", "onProgressUpdate(): " + String.valueOf(progresso[0]));
			
			// Logs the first progress value doubled; for example, 30 becomes 60.0.
			float progressoDobrado = (float) (progresso[0].intValue() * 2);
			Log.i("makemachine", "Progress(): " + progressoDobrado);
	}
	
}
