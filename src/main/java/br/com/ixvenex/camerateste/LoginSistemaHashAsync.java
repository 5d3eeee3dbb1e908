package br.com.ixvenex.camerateste;

import android.content.Context;
import android.os.AsyncTask;

import br.com.ixvenex.camerateste.interfaces.AsyncResponse;

public class LoginSistemaHashAsync  extends AsyncTask<String, String, String> {

    AsyncResponse callback = null;
    Context context = null;

    /***
     * Construtor que instancia a interface e o context
     * @param context ->caso o context for diferente de Activity, da erro no construtor
     */
    public LoginSistemaHashAsync(Context context){
        this.context = context;
        // The cast throws ClassCastException unless the context implements AsyncResponse.
        callback = (AsyncResponse)context;
    }
    //-----------------------------------------------------------------------------------
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        callback.processFinish(result);
    }

    @Override
    protected String doInBackground(String... params) {
        // Returns null, so processFinish always receives null on the UI thread.
        return null;
    }
}
