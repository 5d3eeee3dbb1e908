/*
 * Passes a user's medal data to a context that implements AsyncResponseMedalhaUserInfo.
 * doInBackground only logs and returns null. onPostExecute calls infoMedalhaUsuario with the
 * result and an empty string only when the result is not null, so with this background step the
 * callback never runs.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ixvenex.camerateste.interfaces.AsyncResponseMedalhaUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalhaUserInfoAsync extends AsyncTask<String, Void, JSONObject> {

    private AsyncResponseMedalhaUserInfo callback = null;
    //------------------------------------------------------------------------------------------------------------------
    public MedalhaUserInfoAsync(Context context){
        callback = (AsyncResponseMedalhaUserInfo)context;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected JSONObject doInBackground(String... strings) {
        Log.w("CHECKITOUT", "PASSOU AQUI 12");
        return null;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.w("CHECKITOUT","PASSOU AQUI 14 result: " + result);
        // A null result skips the callback. A non-null result without "p" only prints the
        // JSONException, and the callback still runs.
        if(result != null){

            try {
                Log.d("CHECKITOUT", "onPostExecute onPostExecute onPostExecute " + result.getString("p"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callback.infoMedalhaUsuario(result,"");
        }

    }
    //------------------------------------------------------------------------------------------------------------------
}
