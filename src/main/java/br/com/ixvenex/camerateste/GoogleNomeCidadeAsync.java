/*
 * Stores the latitude and longitude passed as strings[0] and strings[1], then returns an empty
 * string from the background step. onPostExecute hands that string to the context's
 * AsyncGoogle.getNomeCidade on the UI thread. The context must implement AsyncGoogle, or the
 * constructor's cast throws ClassCastException.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.os.AsyncTask;

import br.com.ixvenex.camerateste.interfaces.AsyncGoogle;

/**
 * Responsável para recupera o nome da cidade e do pais pela coordenada fornecida
 */

public class GoogleNomeCidadeAsync extends AsyncTask<String, String, String> {

    private static final String PLACES_API_BASE = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/geocode/json?";
    private static final String TYPE_AUTOCOMPLETE = "";
    private static final String OUT_JSON = "/json";

    AsyncGoogle callback = null;
    Context context = null;
    String latitude;
    String longitude;

    public GoogleNomeCidadeAsync(Context context){
        this.context = context;
        this.callback = (AsyncGoogle)context;
    }

    @Override
    protected String doInBackground(String... strings) {
        String str = "";
        this.latitude = strings[0];
        this.longitude = strings[1];
        return str;
    }

    @Override
    protected void onPostExecute(String nomeCidadePais) {
        super.onPostExecute(nomeCidadePais);
        callback.getNomeCidade(nomeCidadePais);
    }
}
