/*
 * Background task that hands its JSONArray result to the creating context through
 * AsyncResponseProximos.estabelecimentosProximosPorGeolocalizacao. That call happens in
 * onPostExecute, on the UI thread.
 */
package br.com.MelveRen;

import android.content.Context;
import android.os.AsyncTask;

import br.com.MelveRen.interfaces.AsyncResponseProximos;

import org.json.JSONArray;

public class EstabelecimentosProximosPorGeolocalizacaoAsync extends AsyncTask<String, String, JSONArray> {
	
	AsyncResponseProximos callback = null;
	
	public EstabelecimentosProximosPorGeolocalizacaoAsync(Context context) {
		// The context must implement AsyncResponseProximos, or this cast throws ClassCastException
		// at construction.
		this.callback = (AsyncResponseProximos) context;
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		super.onPostExecute(result);
		callback.estabelecimentosProximosPorGeolocalizacao(result);
	}

	@Override
	protected JSONArray doInBackground(String... params) {
		
		return null;
	}
}
