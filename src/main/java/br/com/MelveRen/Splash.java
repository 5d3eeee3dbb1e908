package br.com.MelveRen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.utils.Linguagem;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
	private static int PERIODO_OFF_PERMITIDO = 30;// em minuto, verifica o local do usuario para averiguar se a notificacao destinada a ele deve ser mostrada
	private Context context = null;
	private RequestQueue queue = null;
	private AlarmManager alarmMgr = null;
	private PendingIntent alarmIntent = null;
	private boolean isOpenFromNotificacao = false;

	int tempoAgendadoConsultaAlarme = PERIODO_OFF_PERMITIDO;
	/**
	 * 30 * 60000 = 1,800,000 ms, one repeat every 30 minutes. Changing PERIODO_OFF_PERMITIDO moves
	 * both the start minute and the interval.
	 */
	int periodoConsultaAlarm = tempoAgendadoConsultaAlarme * 60000;// intervalo de repeticao do alarme em milissegundos
	/**
	 * The counter defaults to 1 and is incremented before saving, so the first call stores 2.
	 * Values are saved only up to 7; once the count passes 7, nothing is written and 7 is
	 * returned.
	 */
	private int contarAcesso(){
		SharedPreferences setsis = getSharedPreferences("iseuapp", Context.MODE_PRIVATE);
		
		int contAcesso = setsis.getInt("contAceddo", 1);
		contAcesso++;

		if (contAcesso <= 7) {

			// grava o novo contador de acessos
			SharedPreferences.Editor editor = setsis.edit();
			editor.putInt("contAceddo", contAcesso);
			editor.commit();
			
			return contAcesso;
			
		}else{
			return 7;
		}
		
		
		
	}
	/**
	 * An empty language is ignored. Otherwise it is applied locally, sent to the server through
	 * setIdioma, and the access counter is bumped.
	 */
	private void setLinguagemNoTelefone(String linguagemRaw){
		if(!linguagemRaw.equals("")){
			Linguagem.setLinguagem(linguagemRaw, this);
			setIdioma(linguagemRaw);
			contarAcesso();
		}
		
	}
	private void verificarLinguagemNoWebservice(String hashRaw) {
		String hash = "";
		if (!hashRaw.equals("")) {
			try {
				hash = hashRaw;	

				String idfb = FirebaseInstanceId.getInstance().getToken();

				String urlString = Path.getEnderecoWebservice()+"/wb/get_idioma/?result=jsonp&json=normal&hash="+hash+"&idfb="+idfb;

				URL url = new URL(urlString);
				

				// The multi-argument URI constructor quotes characters that are illegal in a URL
				// (spaces, for example) in the path and query, so the raw hash and Firebase token
				// can be concatenated above without escaping.
				URL newUrl= new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
				Log.d("...", "url.getPath(): "+newUrl.getPath());
				JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, newUrl.toString(), new JSONObject(),
				        new Response.Listener<JSONObject>() {
				            @Override
				            public void onResponse(JSONObject response) {
				            	// checando a linguagem
								if(response.has("linguagem")){
									try {
										String idioma = response.getString("linguagem");
										Log.d("...", "local - linguagem: " + idioma);
										Log.d("...", "local - response: " + response);
										// getString and getBoolean throw if a key is absent, which
										// skips the rest of this block, including
										// setLinguagemNoTelefone; the catch then reuses the
										// stored language and opens the login page.
										Log.d("...", "local - lat: " + response.getString("lat"));
										Log.d("...", "local - lng: " + response.getString("lng"));
										Log.d("...", "local - cidade_id: " + response.getString("cidade_id"));
										Log.d("...", "local - localidade: " + response.getString("localidade"));
										Log.d("...", "local - isSincronizadoFacebook: " + response.getBoolean("isSincronizadoFacebook"));
										Log.d("...", "DATA AVISO isSincronizadoFacebook: "+response.getBoolean("isSincronizadoFacebook") );
										Usuario usuario = new Usuario(context);

										// An empty locality is replaced by a prompt text so the
										// city shown is never blank.
										if (response.getString("localidade").length() > 0) {

											usuario.setCidade(response.getString("localidade"));
											
											
										}else{
				            				usuario.setCidade(getResources().getString(R.string.tente_trocar_a_sua_localizacao));
										}
										usuario.setLatitude(response.getString("lat"));
										usuario.setLongitude(response.getString("lng"));
										usuario.setCidadeId(response.getString("cidade_id"));
										usuario.setIsSincronizadoFacebook(response.getBoolean("isSincronizadoFacebook"));

										if (response.has("response")) {
											Usuario.setIsAvisoGooglePlay(response.getBoolean("isAvisoGooglePlay"));
										}

										usuario.setSharedPreferences();
										setLinguagemNoTelefone(idioma);
									} catch (JSONException e) {
										e.printStackTrace();
										registrarLinguagemSetada();
										acessarPaginaDeLogin();

									}

								}else{
									// Without "linguagem" the stored language is reused, and the
									// login page opens after the splash delay.
									registrarLinguagemSetada();
									acessarPaginaDeLogin();
								}
				            	
				            }
				        }, new Response.ErrorListener() {
				            @Override
				            public void onErrorResponse(VolleyError error) {
				            	error.printStackTrace();
				            	registrarLinguagemSetada();
								acessarPaginaDeLogin();
				            }
				        });
		        json.setTag("idioma");
		        json.setRetryPolicy(Network.timeOutConexao());
		        queue.add(json);

			}catch(MalformedURLException mue){
				mue.printStackTrace();
				registrarLinguagemSetada();
				acessarPaginaDeLogin();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				registrarLinguagemSetada();
				acessarPaginaDeLogin();
			}
		}
	}
	
// Ele é chamado sempre que a sua atividade já não é visível para o usuário. Isto pode acontecer porque é que está a ser destruído, 
	// outra actividade visão por cima, ou ele está agora sendo exibido em um posicionamento diferente desta atividade
	@Override
	protected void onStop() {
		super.onStop();
		verificarLocalDoUsuarioEmBackground();
		
	}
	private void verificarLocalDoUsuarioEmBackground(){


		alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("br.com.checkitout.LOCALIZAR");

		// Request code 0 and the same action give the same PendingIntent on every call, so each
		// onStop replaces the repeating alarm instead of adding another.
		alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);//context, requestCodegetBroadcast, receiverIntent, flags
		// set the alarm for a particular time

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the minute field is replaced, so the first trigger is minute 30 of the current
		// hour. At 14:50 that gives 14:30, which is already past, and the alarm then fires right
		// away.
		calendar.set(Calendar.MINUTE, tempoAgendadoConsultaAlarme);
		
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), periodoConsultaAlarm, alarmIntent);


	}
	private void registrarLinguagemSetada(){
		// This reads the "setsis" file, not the "iseuapp" file used by contarAcesso.
		SharedPreferences setsis = getSharedPreferences("setsis", Context.MODE_PRIVATE);
	     String hashGeral = setsis.getString("hashGeral", "");
		// A language is re-applied only if a hash exists, defaulting to portugues_br when none was
		// saved.
		if(!hashGeral.equals("")){
		    String linguagem = setsis.getString("linguagem", "portugues_br");
		    Linguagem.setLinguagem(linguagem, this);
		    contarAcesso();
		}
	}
	private void acessarPaginaDeLogin(){
		// The background thread waits 3000 ms in 30 steps of 100 ms so the splash stays visible
		// without blocking the UI thread.
		Thread t = new Thread(){

			@Override
			public void run() {

				try {
					int tempo = 0;
					while(tempo < 3000){
						sleep(100);
						tempo += 100;
					}
					Intent intent = new Intent(context, PaginaDeLogin.class);

					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//remover todas as activitys por cima para qdo soltar o botao Voltar n poder voltar para todas as activitys
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//remover todas as activitys por cima para qdo soltar o botao Voltar n poder voltar para todas as activitys
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					finish();
				}

			}
		};

		t.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.layout_splash);
		queue = Volley.newRequestQueue(context);
		SharedPreferences setsis = getSharedPreferences("setsis", Context.MODE_PRIVATE);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//remove a notificação ao abrir o app
		notificationManager.cancelAll();
		// Three cases: a language chosen at login but no hash goes straight to login; a hash asks
		// the webservice; neither picks a language from the device locale.
		if(!setsis.getString("linguage_definida_no_login", "").equals("") && setsis.getString("hashGeral", "").equals("")){
			
			Linguagem.setLinguagem(setsis.getString("linguage_definida_no_login", ""), Splash.this);
			acessarPaginaDeLogin();
		}else if(!setsis.getString("hashGeral", "").equals("")){
			verificarLinguagemNoWebservice(setsis.getString("hashGeral", ""));
		}else{// abrir pela primeira vez / se o hash nao ta setado, mas a linguagem esta nula
			// Only the exact locale "pt_BR" maps to portugues_br. "pt_PT" and every other locale
			// get english.
			if( getResources().getConfiguration().locale.toString().equals("pt_BR") ){
				Linguagem.setLinguagem("portugues_br", Splash.this);
				SharedPreferences.Editor editor = setsis.edit();
				editor.putString("linguage_definida_no_login", "portugues_br");
				editor.commit();
			}else{
				Linguagem.setLinguagem("english", Splash.this);
				SharedPreferences.Editor editor = setsis.edit();
				editor.putString("linguage_definida_no_login", "english");
				editor.commit();
			}
			acessarPaginaDeLogin();
		}
		
	}
	private void setIdioma(final String idioma){
		Usuario usuario = new Usuario(context);
		try {
			String urlString = Path.getEnderecoWebservice()+"/wb/set_idioma?idioma="+idioma
			+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();

			
			URL url = new URL(urlString);
			

			URL newUrl= new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

			JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, newUrl.toString(), new JSONObject(),
			        new Response.Listener<JSONObject>() {
			            @Override
			            public void onResponse(JSONObject response) {
			            	// verifica se o webservice confirmou o idioma
			    			if(response.has("status")){
			    				try{
			    					// Clearing the login language makes the next launch take the
			    					// hash branch in onCreate.
			    					if(response.getString("status").equals("ok")){
			    						SharedPreferences setsis = getSharedPreferences("setsis", Context.MODE_PRIVATE);
			    						SharedPreferences.Editor editor = setsis.edit();
										editor.putString("linguage_definida_no_login", "");
										editor.commit();
										
				    					
				    					// repassa os extras recebidos para a pagina do dia
				                    	
				                    	Intent intent = new Intent(context, FragmentActivityPaginaDoDia.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//remover todas as activitys por cima para qdo soltar o botao Voltar n poder voltar para todas as activitys

										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										// Extras received by the splash, such as those from a
										// notification, are forwarded to the day page.
										Intent recebida= getIntent();
										if (recebida.getExtras() != null) {
											intent.putExtras(recebida.getExtras());

										}
										startActivity(intent);
										finish();
			    						
			    					}else{
			    						acessarPaginaDeLogin();
			    					}
			    				}catch(JSONException je){
			    					je.printStackTrace();

									Intent intent = new Intent(context, PaginaDeLogin.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//remover todas as activitys por cima para qdo soltar o botao Voltar n poder voltar para todas as activitys

									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
			    					
			    					
			    				}
			    			}
			            	
			            	
			            }
			        }, new Response.ErrorListener() {
			            @Override
			            public void onErrorResponse(VolleyError error) {
			            	error.printStackTrace();

							Intent intent = new Intent(context, PaginaDeLogin.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//remover todas as activitys por cima para qdo soltar o botao Voltar n poder voltar para todas as activitys

							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
			            	
			            }
			        });
	        json.setTag("set_idioma");
	        json.setRetryPolicy(Network.timeOutConexao());
	        queue.add(json);
		}catch(MalformedURLException e){
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
