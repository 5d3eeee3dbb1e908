/*
 * Runs new-account sign-up on one screen. A confirm click checks location permission and that GPS
 * is on, then validates the form. It then chains asynchronous calls to the web service: the email
 * is checked with OkHttp, one location fix is taken, the city for that position is looked up, the
 * account is created, and finally the same credentials are used to log in, with each step started
 * from the success callback of the one before. State shared along the chain lives in fields: the
 * form views, emailText and senhaText, the isCadastrando flag that blocks a second run, and one
 * lazily built Volley queue that onDestroy stops.
 */
package br.com.MelveRen;

import static br.com.MelveRen.utils.Texto.codificar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.activitys.FragmentActivityTermoDeUso;
import br.com.MelveRen.activitys.utils.ConfigYaYaaLocationManager;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoConexao;
import br.com.MelveRen.custom.AvisoPermissaoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registers as a platform LocationListener; its onLocationChanged resolves the city the same
 * way as the library listener created in conteudoCriticado.
 */
public class CadastroDeUsuarios extends Activity implements LocationListener {
    /**
     * Both context and activity are set to this in onCreate so that anonymous listeners can reach
     * the activity without qualifying this.
     */
    Context context = null;
    boolean registrado = false;
    EditTextCheckItOut email = null;
    TextViewCheckItOut erro_critica = null;
    LocationManager locationManager = null;
    EditTextCheckItOut nome = null;
    EditTextCheckItOut senha = null;
    EditTextCheckItOut confirmar_senha = null;
    Spinner sexo = null;
    Spinner dia = null;
    Spinner mes = null;
    Spinner ano = null;
    CheckBox termo = null;
    /**
     * Captured in savlar so that acessar can log in with the same credentials after the
     * registration callback returns; verificarEmailNoSistema later overwrites emailText with its
     * lowercased, trimmed form.
     */
    String senhaText = "";
    String emailText = "";
    Activity activity = null;
    AnimacaoCarregando load_icon = null;
    /**
     * Result of the most recent connectivity check; checkIsSemInternet dismisses the notice only
     * when this flips from true back to false.
     */
    private boolean isSemInternet = false;
    /**
     * Rebuilt on every confirm click before savlar runs, because checkIsSemInternet calls show or
     * dismiss on it and would otherwise act on a null field.
     */
    private AvisoConexao avisoConexao = null;
    /**
     * Single Volley queue shared by the city, registration and login requests; obterFila creates
     * it on first use and onDestroy stops it.
     */
    private com.android.volley.RequestQueue filaDeRequisicoes = null;

    private TextViewCheckItOut termos_de_uso = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        this.getSharedPreferences("setsis", Context.MODE_PRIVATE);

        context = this;
        this.activity = this;
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView( R.layout.layout_cadastro_de_usuarios );

        final Button cancelar = findViewById( R.id.cancelar );
        Button confirmar = findViewById( R.id.confirmar );
        erro_critica = findViewById( R.id.erro_critica );
        load_icon = findViewById( R.id.load_icon );
        termos_de_uso = findViewById(R.id.termos_de_uso);

        cancelar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        } );

        confirmar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Clears the message from a previous attempt so that only this attempt's outcome
                // is shown.
                erro_critica.setText( "" );

                Sistema.fecharTeclado(context, activity );

                avisoConexao = new AvisoConexao(activity);

                // Without the location permissions it asks for both, tagged with request code 254,
                // and returns without saving; the user has to press confirm again once permission
                // is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(CadastroDeUsuarios.this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(CadastroDeUsuarios.this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CadastroDeUsuarios.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 254);
                    return;
                }

                // Saving goes on only when the GPS provider is enabled; otherwise a GPS notice is
                // shown and no request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean gps_enabled = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if( !gps_enabled ) {
                        new AvisoPermissaoGPS(context).show();
                    }else{
                        // The spinner is shown before savlar because each validation failure
                        // inside it hides the spinner again.
                        load_icon.setVisibility(View.VISIBLE);
                        savlar();
                    }
                } else {
                    Log.d( "...", "aqui2c" );
                    boolean gps_enabled = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if( !gps_enabled ) {
                        new AvisoPermissaoGPS(context).show();
                    }else{
                        load_icon.setVisibility(View.VISIBLE);
                        savlar();
                    }
                }
            }
        } );

        // Opens the terms screen; SINGLE_TOP reuses that screen if it is already on top instead of
        // stacking a copy.
        termos_de_uso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FragmentActivityTermoDeUso.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Validates the form in a fixed order and, when every check passes, starts the chain with the
     * email check. The first failing check writes its message, hides the spinner and stops.
     */
    private void savlar(){

        // While a city lookup, registration or login is in flight, isCadastrando is true and a
        // repeated confirm click does nothing here.
        if( !isCadastrando ){

            // The views are stored in fields because salvarNovousuario reads their values later,
            // from inside a network callback.
            nome = findViewById( R.id.nome );
            senha = findViewById( R.id.senha );
            confirmar_senha = findViewById( R.id.confirmar_senha );
            sexo = findViewById( R.id.sexo );
            dia = findViewById( R.id.dia );
            mes = findViewById( R.id.mes );
            ano = findViewById( R.id.ano );
            email = findViewById( R.id.email );
            termo = findViewById( R.id.termo );

            // The email is trimmed, but the password is kept raw, so a password that is only
            // spaces passes the empty check here.
            emailText = email.getText().toString().trim();
            senhaText = senha.getText().toString();

            // Unchecked terms are reported before any other field, so the terms message wins even
            // when other fields are empty too.
            if( !termo.isChecked() ){
                erro_critica.setText( context.getResources().getText(R.string.aceite_o_termo).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }if( nome.getText().length() <= 0 ){
                erro_critica.setText( context.getResources().getText(R.string.digite_seu_nome).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( emailText.length() <= 0 ){
                erro_critica.setText( context.getResources().getText(R.string.digite_seu_endereco_de_email).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( senhaText.length() <= 0 ){
                erro_critica.setText( context.getResources().getText(R.string.digite_a_senha).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( !senha.getText().toString().equals( confirmar_senha.getText().toString() ) ){
                erro_critica.setText( context.getResources().getText(R.string.senha_nao_confere).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( sexo.getSelectedItem().toString().length() <= 0 ){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_sexo).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( dia.getSelectedItem().toString().length() <= 0 || dia.getSelectedItemId() == 0 ){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_dia).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( mes.getSelectedItem().toString().length() <= 0 || mes.getSelectedItemId() == 0 ){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_mes).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( ano.getSelectedItem().toString().length() <= 0 || ano.getSelectedItemId() == 0 ){
                erro_critica.setText( context.getResources().getText(R.string.selecione_o_ano).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else if( !validarEmail(emailText) ){
                erro_critica.setText( context.getResources().getText(R.string.email_invalido).toString() );
                load_icon.setVisibility( View.GONE );
                return;
            }else{
               // verificarEmailNoSistema returns as soon as its request is queued, so
               // isSemInternet here only reflects the connectivity check it made at its start; the
               // spinner is hidden only when that check found no network.
               verificarEmailNoSistema( emailText );
               if( isSemInternet ){
                   load_icon.setVisibility( View.GONE );
               }
            }
        }
    }

    /**
     * Sends the form plus the resolved position and city to the registration endpoint and, on
     * success, logs in with the same credentials. It is reached only from getNomeDaCidade, after
     * that lookup found a city.
     */
    private void salvarNovousuario(final String lat, final String lng, final String cidade, final String cidade_id) {

        // A failed connectivity check shows the notice and skips the request entirely, leaving
        // isCadastrando as it was.
        if( !checkIsSemInternet() ){
            SharedPreferences preferences = getSharedPreferences( "setsis", Context.MODE_PRIVATE);

            String idfb = FirebaseInstanceId.getInstance().getToken();

            // Every value goes through codificar before joining. The email is lowercased and
            // trimmed and the password trimmed, which matches how verificarEmailNoSistema and the
            // later login treat them.
            String dados = "nome=" + codificar( nome.getText().toString() ) +
                    "&email=" + codificar( email.getText().toString().toLowerCase().trim() ) +
                    "&senha=" + codificar( senha.getText().toString().trim() ) +
                    "&sexo=" + codificar( String.valueOf( sexo.getSelectedItem().toString() ) ) +
                    "&dia=" + codificar( String.valueOf( dia.getSelectedItem().toString() ) ) +
                    "&mes=" + codificar( String.valueOf( mes.getSelectedItem().toString() ) ) +
                    "&ano=" + codificar( String.valueOf( ano.getSelectedItem().toString() ) ) +
                    "&lat=" + codificar( lat ) +
                    "&lng=" + codificar( lng ) +
                    "&cidade=" + codificar( cidade ) +
                    "&cidade_id=" + codificar( cidade_id ) +
                    "&result=jsonp&json=normal" +
                    "&lang=" + codificar( preferences.getString( "linguage_definida_no_login", "") )+
                    "&idfb="+codificar( idfb );

            // All fields travel in the query string of a GET request; the JSONObject passed to
            // Volley below is empty.
            final String url = Path.getEnderecoWebservice()+"/login/add?" + dados;

            try {

                // A URI syntax error in the built string is caught below, clears isCadastrando and
                // shows the login error message.
                URL  urlo = new URI(url).toURL();

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, urlo.toString(), new JSONObject(),
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    // Only "0", which reports failure and allows a retry, and "1",
                                    // which moves on to login, are acted on; any other status or a
                                    // missing status changes nothing on screen.
                                    if( response.has("status") ){
                                        if (response.getString("status").equals("0")) {
                                            load_icon.setVisibility(View.GONE);
                                            erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                                            isCadastrando = false;
                                        } else if( response.getString("status").equals("1") ){
                                            // senhaText is trimmed here so that the login uses
                                            // exactly the password that was just registered. The
                                            // city is passed as empty.
                                            acessar(emailText, senhaText.trim(), "");
                                        }
                                    }
                                } catch (Exception e) {
                                    isCadastrando = false;
                                    e.printStackTrace();
                                    load_icon.setVisibility(View.GONE);
                                    erro_critica.setText(context.getResources().getText(R.string.erro_ao_logar_no_aplicativo).toString());
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isCadastrando = false;
                                Network.BasicNetworkPerformRequest( error );
                                load_icon.setVisibility(View.GONE);
                                erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                            }
                        });
                // Reuses the shared queue instead of building a new one per request.
                com.android.volley.RequestQueue queue = obterFila();
                queue.add(jsObjRequest);

            } catch (Exception e) {
                isCadastrando = false;
                e.printStackTrace();
                erro_critica.setText(context.getResources().getText(R.string.erro_ao_logar_no_aplicativo).toString());
            }
        }
    }

    /**
     * Logs in with the given credentials. On success it stores the user's data through Usuario and
     * replaces this screen with the daily page; on failure it shows a message.
     */
    private void acessar(String email_text, String senha_text, String cidade ) {
        // Latitude and longitude are sent empty; the stored position comes from the server's
        // response fields instead.
        String url = Path.getEnderecoWebservice()+"/wb/get_user_login?email="+codificar(email_text)+"&password="+codificar(senha_text)+"&lat=&lng=&result=jsonp&json=normal&cidade="+codificar(cidade);

        try {

            URL  urlo = new URI(url).toURL();

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, urlo.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The flag is cleared before the response is inspected, so that
                                // any outcome, success or failure, lets the user submit again.
                                isCadastrando = false;
                                if( response.has("logged") ){
                                    if(response.getString("logged").equals("1")) {
                                        Usuario usuario = new Usuario(context);
                                        // Earlier stored user data is wiped before the new values
                                        // are set, and is persisted only by setSharedPreferences
                                        // after all setters run.
                                        usuario.clearSharedPreferences();

                                        boolean isFirstLogin = true;
                                        // Only the exact answer "nao" marks a returning user; any
                                        // other value is treated as a first login.
                                        if( Sistema.isFirstLogin(response.getString("usuario_id"), context).equals("nao") ){
                                            isFirstLogin = false;
                                        }

                                        usuario.setIdUserLogado(response.getString("usuario_id"));
                                        usuario.setLatitude(response.getString("latitude"));
                                        usuario.setLongitude(response.getString("longitude"));
                                        // An empty city from the server is replaced by a localized
                                        // prompt asking the user to change location.
                                        if( response.getString("cidade").length() > 0 ) {
                                            usuario.setCidade(response.getString("cidade"));
                                        }else{
                                            usuario.setCidade( getResources().getString(R.string.tente_trocar_a_sua_localizacao) );
                                        }
                                        usuario.setCidadeId(response.getString("cidade_id"));
                                        usuario.setHashWebservice(response.getString("hash"));
                                        Usuario.setAvatar(response.getString("avatar"));
                                        Usuario.setIdade(response.getString("idade"));
                                        usuario.setSharedPreferences();

                                        // With CLEAR_TOP and SINGLE_TOP, an existing daily page
                                        // lower in the stack is brought forward and the activities
                                        // above it are removed.
                                        Intent it = new Intent(context, FragmentActivityPaginaDoDia.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //Reaproveita a activity se ela já estiver no topo;
                                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //Remove as activities acima dela na pilha;

                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isFirstLogin", isFirstLogin);
                                        it.putExtras(bundle);

                                        startActivity(it);
                                        // Finishing here keeps the back button from returning to
                                        // the sign-up form after a successful login.
                                        finish();
                                    } else {
                                        load_icon.setVisibility(View.GONE);
                                        erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                                    }
                                }else{
                                    erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                                }
                            } catch (Exception e) {
                                isCadastrando = false;
                                e.printStackTrace();
                                erro_critica.setText(getResources().getString(R.string.erro_ao_logar_no_aplicativo));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isCadastrando = false;
                            erro_critica.setText(getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_login));
                            Network.BasicNetworkPerformRequest( error );
                        }
                    });

            //Obtendo a fila de requisições (RequestQueue)
            com.android.volley.RequestQueue queue = obterFila();
            queue.add(jsObjRequest);

        } catch (Exception e) {
            // A malformed URL clears the flag so confirm works again, but it is only logged and no
            // message is shown.
            isCadastrando = false;
            Log.d("CHECKITOUT", "Erro: " + e.getMessage());
        }
    }

    /**
     * Requests a single location through the yayandroid library with the shared configuration;
     * each call builds a new manager on the application context. Of the listener methods, only
     * onLocationChanged does anything, handing the fix to getNomeDaCidade.
     */
    private void conteudoCriticado() {
        com.yayandroid.locationmanager.LocationManager.enableLog(true);
        new com.yayandroid.locationmanager.LocationManager.Builder(getApplicationContext())
                .configuration(ConfigYaYaaLocationManager.getConfigurations())
                .notify(new com.yayandroid.locationmanager.listener.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.d( "...", "PASSOU AQUI PARA LOGAR final" );
                        // Coordinates are turned into strings with String.valueOf, for example
                        // -23.5505 becomes "-23.5505", before being placed in the city query.
                        getNomeDaCidade(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    } @Override
                    public void onProcessTypeChanged(int processType) { } @Override
                    public void onPermissionGranted(boolean alreadyHadPermission) { } @Override
                    public void onLocationFailed(int type) { } @Override public void onProviderDisabled(String provider) { } @Override public void onProviderEnabled(String provider) { } @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) { }
                }).build().get();
    }

    private boolean validarEmail(String email) {

        if( email.length() > 0 ){
            String emailPattern = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
            Pattern pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(email);
            // The pattern is anchored with ^ and $, so find() only succeeds when the whole string
            // matches.
            return matcher.find();
        }else{
            return false;
        }
    }

    /**
     * Asks the server whether the email may be used. A status of "0" shows the server's message;
     * any other status goes on to fetch the location. An empty email or a failed connectivity
     * check does nothing.
     */
    private void verificarEmailNoSistema(String email) {

        if( !checkIsSemInternet() ){
            if( email.length() > 0 ) {
                // Lowercasing here makes the check, the saved emailText and the address sent at
                // registration the same string.
                emailText = email.toLowerCase().trim();
                try {
                    String urlo = Path.getEnderecoWebservice() + "/login/validar_email_cad?email=" + codificar( emailText ) + "&result=jsonp&json=normal";

                    URL url = new URI(urlo).toURL();

                    // Both timeouts are five minutes, so on a stalled connection the spinner may
                    // stay up that long before onFailure runs.
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();

                    Log.d("...", "validar_email url url:  " + url);
                    // OkHttp runs these callbacks off the main thread, which is why every view
                    // update below goes through runOnUiThread.
                    client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(final Call call, IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    erro_critica.setText(context.getResources().getText(R.string.algum_erro_ocorreu_na_tentativa_de_verificar_o_email).toString());
                                    load_icon.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onResponse(final Call call, final okhttp3.Response response) throws IOException {
                            try {
                                // The body is read fully once; it is expected to be a JSON object
                                // with a resultado array.
                                final String responseWebservice = response.body().string().toString();
                                JSONObject json = new JSONObject(responseWebservice);
                                if( json.has("resultado") ){
                                    final JSONArray resultado = json.getJSONArray("resultado");
                                    Log.d("...", "validar_email resultado:  " + resultado);
                                    // An empty resultado array throws a JSONException here, which
                                    // the outer catch turns into the login error message.
                                    JSONObject dados = resultado.getJSONObject(0);
                                    Log.d("...", "validar_email dados:  " + dados);
                                    if (dados != null) {
                                        try {

                                            if (dados.has("status")) {
                                                Log.d("...", "validar_email response2:  " + dados.getString("status"));
                                                // With status "0", the text shown is the msg field
                                                // of the array's second element. If that element is
                                                // missing, the inner catch shows the generic error
                                                // instead.
                                                if (dados.getString("status").equals("0")) {
                                                    Log.d("...", "validar_email response3:  " + dados);
                                                    Log.d("...", "validar_email response3b:  " + resultado.getJSONObject(1));

                                                    if (resultado.getJSONObject(1).has("msg")) {

                                                        Log.d("...", "validar_email response4:  " + resultado.getJSONObject(1).getString("msg"));

                                                        runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    erro_critica.setText(resultado.getJSONObject(1).getString("msg"));
                                                                    load_icon.setVisibility(View.GONE);
                                                                }catch (JSONException e2){e2.printStackTrace();}
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    Log.d("...", "validar_email response5:  ");
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            // The location request is started on the main
                                                            // thread, matching where the rest of the activity's
                                                            // view and request work runs.
                                                            conteudoCriticado();
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    erro_critica.setText(context.getResources().getText(R.string.erro_ao_logar_no_aplicativo).toString());
                                                    load_icon.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        erro_critica.setText(context.getResources().getText(R.string.erro_ao_logar_no_aplicativo).toString());
                                        load_icon.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            erro_critica.setText(context.getResources().getText(R.string.algum_erro_ocorreu_na_tentativa_de_verificar_o_email).toString());
                        }
                    });
                }
            }
        }
    }

    /**
     * Platform location callback. Removing updates first means only the first fix triggers a city
     * lookup and the registration that follows it.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
        Log.d("...", "url location: " + location);
        getNomeDaCidade(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    /**
     * True from the start of the city lookup until that chain ends in success or failure; savlar
     * checks it to ignore repeated confirm clicks.
     */
    boolean isCadastrando = false;

    /**
     * Resolves coordinates into a city name and id on the server, then passes them with the
     * coordinates to salvarNovousuario. It sets isCadastrando first, so confirm clicks are blocked
     * while this chain runs.
     */
    private void getNomeDaCidade(final String lat, final String lng ) {
        isCadastrando = true;
        String url = Path.getEnderecoWebservice()+"/ajax/get_local_cidade?lat="+lat+"&lng="+lng+"&result=jsonp&json=normal";
        try {
            URL  url__ = new URL(url);
            // Splitting the URL and rebuilding it through the multi-argument URI constructor
            // quotes characters that are not allowed in a URL before the request is made.
            URI  uri  = new URI(url__.getProtocol(), url__.getUserInfo(), url__.getHost(), url__.getPort(), url__.getPath(), url__.getQuery(), url__.getRef());
            url__     = uri.toURL();

            Log.d("...", "url.toString(): " + url__.toString() );

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url__.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            try {
                                Log.d("...", "url.toString() response: " + response );
                                // A response without cidade ends the chain with the not-registered
                                // message; with it, the response's id is used as the city id.
                                if( response.has("cidade") ) {
                                    salvarNovousuario(lat, lng , response.getString("cidade"), response.getString("id"));
                                } else {
                                    isCadastrando = false;
                                    load_icon.setVisibility(View.GONE);
                                    erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                                }
                            } catch (Exception e) {
                                // A JSON error here only logs and clears the flag; the spinner
                                // stays visible and no message is shown.
                                isCadastrando = false;
                                Log.d("CHECKITOUT", "Erro ao logar no aplicativo! :: " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isCadastrando = false;
                            Log.d("CHECKITOUT", "Algum erro ocorreu na tentativa de obter a cidade do usuário! :: " + error.getMessage());
                            Network.BasicNetworkPerformRequest( error );
                            load_icon.setVisibility(View.GONE);
                            erro_critica.setText(context.getResources().getText(R.string.usuario_nao_cadastrado).toString());
                        }
                    });
            //Obtendo a fila de requisições (RequestQueue)
            com.android.volley.RequestQueue queue = obterFila();
            queue.add(jsObjRequest);

        } catch (Exception e) {
            isCadastrando = false;
            Log.d("CHECKITOUT", "Erro ao logar no aplicativo! :: " + e.getMessage());
        }
    }


    /**
     * Creates the queue on first use with this activity as context and returns the same instance
     * afterwards, until onDestroy clears it.
     */
    private com.android.volley.RequestQueue obterFila() {
        if (filaDeRequisicoes == null) {
            filaDeRequisicoes = Volley.newRequestQueue(context);
        }
        return filaDeRequisicoes;
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still pending do not deliver callbacks
     * to a destroyed activity; the field is set to null so a later obterFila call would build a
     * new queue.
     */
    @Override
    protected void onDestroy() {
        if (filaDeRequisicoes != null) {
            filaDeRequisicoes.stop();
            filaDeRequisicoes = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true when there is no active network or the active one is not connected, showing the
     * notice in that case. A recovered connection dismisses the notice only if the previous check
     * had failed. When activity is null, the last stored result is returned unchanged.
     */
    private boolean checkIsSemInternet(){
        if( activity != null ) {
            ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService( Activity.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                isSemInternet = true;
                showAvisoInternet();
            } else {
                if (isSemInternet) {
                    isSemInternet = false;
                    hideAvisoInternet();
                }
            }
        }
        return isSemInternet;
    }

    /**
     * Relies on avisoConexao having been created by the confirm click before any connectivity
     * check runs.
     */
    public void showAvisoInternet(){
        avisoConexao.show();
    }
    public void hideAvisoInternet(){
        avisoConexao.dismiss();
    }
}
