/*
 * Delivers user information to a context that implements AsyncInformacoesUser. doInBackground
 * returns null for any arguments, and onPostExecute passes that result to infoUser on the UI
 * thread. The constructor casts the context, so any other context throws ClassCastException when
 * the task is created.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.os.AsyncTask;

import br.com.ixvenex.camerateste.interfaces.AsyncInformacoesUser;

import org.json.JSONObject;

public class InformacoesUserAsync extends AsyncTask<String, Void, JSONObject> {

    private AsyncInformacoesUser callback = null;
    //------------------------------------------------------------------------------------------------------------------
    public InformacoesUserAsync(Context context){
        callback = (AsyncInformacoesUser)context;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected JSONObject doInBackground(String... strings) {

        // Null for every input, so infoUser always receives null.
        return null;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        callback.infoUser(result);

    }
    //------------------------------------------------------------------------------------------------------------------
}
