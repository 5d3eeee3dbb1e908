/*
 * Sends a Facebook access token, with latitude, longitude and city, to the web service's facebook
 * login endpoint in a Volley GET request, and returns the JSON reply to the launching activity as
 * its result. logarComFacebook builds and queues the request. Its success listener calls
 * processarAcessoFecebook(JSONObject, String), which copies ten response fields plus the token
 * into the starting Intent's extras, sets result code 3452 and finishes. On error the listener
 * hides load_icon if there is one, passes the error to Network.BasicNetworkPerformRequest and
 * finishes without setting a result. The RequestQueue is created on the first request and stopped
 * in onDestroy.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.interfaces.AsyncResponseLoginFacebook;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

public class LoginFacebookBackground extends Activity implements AsyncResponseLoginFacebook {

    /**
     * Set to this in onCreate and later used to build the Volley queue, so it must be assigned
     * before any request is made.
     */
    Context context 	 		= null;
    /**
     * Only read in the error listener, where a null check guards it.
     */
    private AnimacaoCarregando load_icon 		  		= null;
    /**
     * Stays null until logarComFacebook creates it; onDestroy checks for null before stopping it.
     */
    private RequestQueue queue 					= null;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // Mask and flag are both FLAG_FULLSCREEN, so only that window bit is switched on.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        try {
            // loginFacebook declares InterruptedException, so the call must be wrapped; the
            // exception is only printed and the activity stays open.
            loginFacebook("", "","","");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processarAcessoFecebook(String[] output) {
        Log.d("...", "output1: " + output);
    }

    /**
     * optString with a "" default turns a missing or null key into an empty string instead of
     * throwing, so a reply without "cidade_id" still produces a result with cidade_id = "". The
     * token stored is the one sent in the request, not one read from the reply.
     */
    public void processarAcessoFecebook(JSONObject input_data, String access_token){
        Log.i("...", "processarAcessoFecebook processarAcessoFecebook processarAcessoFecebook 1");

        Bundle resultado = new Bundle();

        resultado.putString("logged",			input_data.optString("logged", ""));
        resultado.putString("usuario_id",		input_data.optString("usuario_id", ""));
        resultado.putString("status", 			input_data.optString("status", ""));
        resultado.putString("item", 			input_data.optString("item", ""));
        resultado.putString("hash", 			input_data.optString("hash", ""));
        resultado.putString("lat", 				input_data.optString("lat", ""));
        resultado.putString("lng", 				input_data.optString("lng", ""));
        resultado.putString("cidade", 			input_data.optString("cidade", ""));
        resultado.putString("city", 			input_data.optString("city", ""));
        resultado.putString("cidade_id", 		input_data.optString("cidade_id", ""));
        resultado.putString("access_token", 	access_token);

        // The intent that started this activity is reused as the result data, so its original
        // extras go back too, and any key of the same name is overwritten.
        Intent i = getIntent();
        i.putExtras(resultado);

        // 3452 is the code the caller checks to recognise a completed login; it is set only on
        // this path.
        setResult(3452, i);
        finish();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy(){
        // Stopping the queue keeps pending requests from delivering to a destroyed activity; queue
        // is null if no request was ever made.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
    }

    public void loginFacebook(String lat, String lng, String city, String access_token) throws InterruptedException{
    }

    /**
     * lat and lng are appended as given, while city and access_token go through codificar; they
     * are final so the listeners can capture access_token.
     */
    private void logarComFacebook(final String lat, final String lng, final String city, final String access_token){
        Log.i("...", "processarAcessoFecebook processarAcessoFecebook processarAcessoFecebook 2");

        try {
            String url_string = Path.getEnderecoWebservice() + "/wb/get_facebook_login?lat=" + lat + "&lng=" + lng + "&city=" + codificar(city) + "&access_token=" + codificar(access_token) + "&result=jsonp&json=normal";
            URL url = new URL(url_string);
            // City and token are percent-encoded before the URL is built, so a space in the city
            // name becomes %20; toURI checks that the result is a valid URI.
            URI uri = url.toURI();
            url = uri.toURL();
            // A GET request sent with an empty JSONObject as body; the reply is parsed into a
            // JSONObject for onResponse.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response){
                            // A null reply is ignored, so the activity neither sets a result nor
                            // finishes on this path.
                            if(response != null){
                                processarAcessoFecebook(response, access_token);
                            }
                        }
                    }, new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error){
                            if (load_icon != null) {
                                load_icon.setVisibility(View.INVISIBLE);
                            }
                            Network.BasicNetworkPerformRequest(error);
                            // Finishing without setResult gives the caller RESULT_CANCELED.
                            finish();
                        }
                    });
            // A queue is reused across calls, so only the first request creates one.
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            // The tag lets the queue cancel this request by name.
            jsObjRequest.setTag("get_facebook_login");
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every '+' in Texto.codificar's output is replaced by %20. If that encoder writes spaces as
     * '+', as form encoding does, a city like "Rio Claro" is sent as Rio%20Claro.
     */
    private static String codificar(String valor) {
        return Texto.codificar(valor).replace("+", "%20");
    }
}
