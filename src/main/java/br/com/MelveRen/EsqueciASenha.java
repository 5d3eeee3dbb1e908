/*
 * Password-recovery screen. The send button checks the typed email, then issues one Volley GET to
 * the web service's esqueci_senha endpoint and shows the result in the erro_critica text view
 * while load_icon is visible. The click handler validates the input and esqueciSenha builds the
 * request. Both response listeners write back to the same views and hide the spinner. The language
 * saved at login comes from the "setsis" preferences, and onDestroy shuts down the request queue.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.ButtonCheckItOut;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EsqueciASenha extends Activity{
	
	LocationManager locationManager = null;
	EditTextCheckItOut email = null;
	AnimacaoCarregando load_icon = null;
	TextViewCheckItOut erro_critica = null;
	private SharedPreferences settings = null;
	private RequestQueue mRequestQueue = null;
	/**
	 * Assigned in onCreate and used later to build the request queue, so it is always set before
	 * esqueciSenha runs from the click handler.
	 */
	static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_esqueci_a_senha);
		  
		ButtonCheckItOut enviar = (ButtonCheckItOut) findViewById(R.id.enviar);
		email = (EditTextCheckItOut) findViewById(R.id.email);
		load_icon = (AnimacaoCarregando) findViewById(R.id.load_icon);
		erro_critica = (TextViewCheckItOut) findViewById(R.id.erro_critica);
		settings = getSharedPreferences("setsis", Activity.MODE_PRIVATE);
	
		enviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				erro_critica.setText("");
				// An empty field does nothing beyond clearing the previous message. A non-empty
				// but malformed address shows the invalid-email text in red.
				if(!email.getText().toString().isEmpty()) {
					if(validarEmail(email.getText().toString().trim())) {
						load_icon.setVisibility(View.VISIBLE);
						esqueciSenha(email.getText().toString().trim());
					}else {
						erro_critica.setText(getResources().getString(R.string.email_invalido));
						erro_critica.setTextColor(Color.parseColor("#900000"));
					}
				}
				
			}
		});	
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so queued requests do not run after the screen
		// is destroyed. Setting it to null makes the next esqueciSenha call build a fresh queue.
		if(mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}
	
	private boolean validarEmail(String email) {
		   boolean isValid = false;
		   
		   if(email.length() > 0){
			   String expression = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
			 
			   Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			   Matcher matcher = pattern.matcher(email);
			   if(matcher.find()) {
				   isValid = true;
			   } 
		   }
		   return isValid;
	}
	
	private void esqueciSenha(String email){
		
		try {
			
			// If no language was stored, the lang parameter is sent empty.
			String linguage = settings.getString("linguage_definida_no_login", "");
			  
			String url_formed =  Path.getEnderecoWebservice()+"/login/esqueci_senha?email="+email+"&result=jsonp&json=normal&lang="+linguage;
			URL url = new URL(url_formed);
			// Rebuilding through the multi-argument URI constructor percent-encodes characters
			// that are illegal in a URL, such as spaces, from the pieces of the raw string.
			URL url_final = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
			Log.d("...","url.toString(): "+url_final.toString());
			
			JsonObjectRequest jsObjRequest = new JsonObjectRequest
	                (Request.Method.GET, url_final.toString().replace("+", "%2B"), new JSONObject(), new Response.Listener<JSONObject>() {

	                @Override
	                public void onResponse(JSONObject response) {                	
	                	try {
							// The reply must carry "envio". A value of "1" means the mail was
							// sent, any other value means the address is not registered, and a
							// missing key is shown as a generic failure.
							if(response.has("envio")){
								if(response.getString("envio").equals("1")){
									erro_critica.setText(getResources().getString(R.string.um_email_foi_enviade_com_as_instucoes_de_redefinicao_de_senha));
									erro_critica.setTextColor(Color.parseColor("#090000"));
									load_icon.setVisibility(View.GONE);
								}else{
									erro_critica.setText(getResources().getString(R.string.este_email_nao_esta_cadastrado));
									erro_critica.setTextColor(Color.parseColor("#900000"));
									load_icon.setVisibility(View.GONE);
								}
							}else{
								erro_critica.setText(getResources().getString(R.string.ocorreu_um_erro_tente_mais_tarde));
								erro_critica.setTextColor(Color.parseColor("#900000"));
								load_icon.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// A JSON read failure only hides the spinner and leaves the message
							// area empty.
							load_icon.setVisibility(View.GONE);
							e.printStackTrace();
						}
	                }
	            }, new Response.ErrorListener() {

	                @Override
	                public void onErrorResponse(VolleyError error) {

	                    // The error goes to the shared Network helper first, then the
	                    // recovery-failure text is shown in red.
	                    Network.BasicNetworkPerformRequest(error);
	                    erro_critica.setText(getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_recuperar_sua_senha));
	                    erro_critica.setTextColor(Color.parseColor("#900000"));
	                    load_icon.setVisibility(View.GONE);
	                }
	            });
			
			
			// The request queue is built once and reused; it uses the static context set in
			// onCreate.
			if(mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(context);
			}
			// Timeout and retry settings come from Network.timeOutConexao, so this request follows
			// the shared connection policy.
			jsObjRequest.setRetryPolicy(Network.timeOutConexao());
			mRequestQueue.add(jsObjRequest);
            
		} catch (Exception e) {
			// Failures while building the URL or URI end up here. The request is then never
			// queued, and only the spinner is hidden.
			e.printStackTrace();
			load_icon.setVisibility(View.GONE);
		}
        
	}
}
