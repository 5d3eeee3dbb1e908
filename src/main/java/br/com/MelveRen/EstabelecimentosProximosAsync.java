/*
 * Background task that hands its JSONObject result to the creating context through
 * AsyncResponseProximos.estabelecimentosProximos. That call happens in onPostExecute, on the UI
 * thread.
 */
package br.com.MelveRen;

import android.content.Context;
import android.os.AsyncTask;

import br.com.MelveRen.interfaces.AsyncResponseProximos;

import org.json.JSONObject;

public class EstabelecimentosProximosAsync extends AsyncTask<String, String, JSONObject> {
	
	AsyncResponseProximos callback = null;
	
	public EstabelecimentosProximosAsync(Context context) {
		// The context must implement AsyncResponseProximos, or this cast throws ClassCastException
		// during construction.
		this.callback = (AsyncResponseProximos) context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		callback.estabelecimentosProximos(result);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Calling execute with no arguments throws ArrayIndexOutOfBoundsException here.
		String login = params[0];
		
		return null;
	}
}
