/*
 * Drives the login screen. The acessar button validates the trimmed, lowercased email and senha
 * fields. logarComGPS, initLocationService and initLocationServiceLogin then check location
 * permission and providers and request one fix. getNomeDaCidade turns that fix into a cidade
 * through the webservice, and acessar sends the credentials, coordinates, cidade, stored language
 * and Firebase token to get_user_login. Each stage hands on through an asynchronous callback, so
 * load_icon is shown when work starts and the failure branches hide it again, many with a message
 * in erro_critica. When no provider is enabled or the fix fails, acessar still runs with empty
 * coordinates and cidade. On success the user data goes into Usuario and
 * FragmentActivityPaginaDoDia replaces this screen.
 */
package br.com.MelveRen;

import static br.com.MelveRen.utils.Texto.codificar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.activitys.utils.ConfigYaYaaLocationManager;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoPermissaoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.disposables.Disposable;

import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

public class TelaLogin extends Activity implements LocationListener {
    /**
     * Static so the anonymous listeners and callbacks can reach the current activity; onCreate
     * sets it and onDestroy clears it.
     */
    static  Context context;
    private static LocationServices instance;

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    private static final long MIN_TIME_BW_UPDATES = 0;
    public Location location; // location

    public double latitude; // latitude
    public double longitude; // longitude
    private boolean isNetworkEnabled, isGPSEnabled, locationServiceAvailable;
    LocationManager locationManager = null;
    AnimacaoCarregando load_icon  = null;
    TextViewCheckItOut erro_critica = null;
    EditTextCheckItOut emailView = null;
    EditTextCheckItOut senhaView = null;
    Activity activity = null;


    /**
     * Filled from each fix delivered to the listener built in initLocationServiceLogin; the
     * coordinates sent onward are taken from the fix itself, not read back from these fields.
     */
    public double latitudeLastKnown;
    public double longitudeLastKnown;

    /**
     * Set in logarComGPS and appended as the id parameter of the login URL in acessar, so every
     * login chain has to start from logarComGPS.
     */
    private String refreshedToken = "";
    private Disposable subscription = null;


    private static final boolean forceNetwork = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        SharedPreferences prefs2 = this.getSharedPreferences("setsis",Context.MODE_PRIVATE);

        setContentView(R.layout.layout_tela_login);
        Button cancelar = findViewById(R.id.cancelar);
        Button acessar = findViewById(R.id.acessar);
        emailView = findViewById(R.id.email);
        senhaView = findViewById(R.id.senha);
        erro_critica = findViewById(R.id.erro_critica);
        load_icon = findViewById(R.id.load_icon);

        TextViewCheckItOut esqueciASenha = findViewById(R.id.esqueci_senha);
        esqueciASenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limparForm();
                Intent intent = new Intent(context, EsqueciASenha.class);
                startActivity(intent);
            }
        });


        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limparForm();
                finish();
            }
        });

        // Every login attempt starts from logarComGPS, including the retry after a permission
        // grant.
        acessar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logarComGPS();
            }
        });
    }

    private void logarComGPS(){
        erro_critica.setText("");
        Sistema.fecharTeclado(context, activity);

        // The token is read before any location or network work, so acessar already has it when it
        // runs later from a callback.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("...", "xxxxx - refreshedToken: "+refreshedToken);


        String email = emailView.getText().toString().toLowerCase().trim();
        String senha = senhaView.getText().toString().toLowerCase().trim();
        // An empty email or senha stops here without touching location or network; the spinner is
        // hidden in case an earlier attempt left it visible.
        if((email.isEmpty()) || (senha.isEmpty())){
            erro_critica.setText(getResources().getString(R.string.email_ou_senha_invalidos));
            load_icon.setVisibility(View.GONE);
        }
        else{
            load_icon.setVisibility(View.VISIBLE);
            Log.d("...", "aqui 1");
            initLocationService(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2221 is the request code passed to requestPermissions in initLocationService.
        switch (requestCode) {
            case 2221: {
                boolean concedida = false;
                // One granted result among fine and coarse is enough to retry the whole login,
                // which re-reads the form; if none is granted nothing more happens and the spinner
                // stays hidden.
                for (int resultado : grantResults) {
                    if (resultado == PackageManager.PERMISSION_GRANTED) {
                        concedida = true;
                    }
                }
                if (concedida) {
                    logarComGPS();
                }
            }
        }
    }

    private void initLocationService(Context context) {
        // Permission is requested only from API level M on, and only when neither fine nor coarse
        // location is granted; the answer arrives in onRequestPermissionsResult, so this attempt
        // ends here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            load_icon.setVisibility(View.GONE);
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    2221);
            return;
        }

        // On either side of the SDK check the handling is the same: with the GPS provider off, the
        // AvisoPermissaoGPS dialog is shown and the chain stops; with it on, the fix is requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!gpsEnabled){
                load_icon.setVisibility(View.GONE);
                AvisoPermissaoGPS avisoPermissaoGPS = new AvisoPermissaoGPS(context);
                avisoPermissaoGPS.show();
            }
            else{
                initLocationServiceLogin(context);
            }
        }
        else{
            LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!gpsEnabled){
                load_icon.setVisibility(View.GONE);
                AvisoPermissaoGPS avisoPermissaoGPS = new AvisoPermissaoGPS(context);
                avisoPermissaoGPS.show();
            }
            else{
                initLocationServiceLogin(context);
            }
        }
    }
    private void initLocationServiceLogin(Context context) {
        try {
            this.longitude = 0;
            this.latitude = 0;

            // Kept in the field so onLocationChanged can later call removeUpdates on it.
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither the GPS nor the network provider on, no fix is requested and login goes
            // ahead with empty lat, lng and cidade.
            if (!isNetworkEnabled && !isGPSEnabled) {
                locationServiceAvailable = false;
                load_icon.setVisibility(View.VISIBLE);
                Log.d("...", "PASSOU AQUI PARA LOGAR 3");
                acessar("", "", "");
            } else {
                load_icon.setVisibility(View.VISIBLE);
                this.locationServiceAvailable = true;
                Log.d("...", "PASSOU AQUI PARA LOGAR 1");

                com.yayandroid.locationmanager.LocationManager.enableLog(true);

                // This yayandroid LocationManager is a local that shadows the locationManager
                // field; its configuration comes from ConfigYaYaaLocationManager, and get() below
                // starts the request whose result arrives in this listener.
                com.yayandroid.locationmanager.LocationManager locationManager = new com.yayandroid.locationmanager.LocationManager.Builder(getApplicationContext())
                        .configuration(ConfigYaYaaLocationManager.getConfigurations())
                        .notify(new com.yayandroid.locationmanager.listener.LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                Log.d("...", "PASSOU AQUI PARA LOGAR final");
                                // Each delivered fix updates the last known coordinates and starts
                                // a cidade lookup with the same values as text, e.g. -23.5 and
                                // -46.6 become "-23.5" and "-46.6".
                                latitudeLastKnown = location.getLatitude();
                                longitudeLastKnown = location.getLongitude();
                                getNomeDaCidade(Double.toString(location.getLatitude()), Double.toString(location.getLongitude()));
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                            }

                            @Override
                            public void onProcessTypeChanged(int processType) {
                            }

                            @Override
                            public void onLocationFailed(int type) {
                                // A failed fix does not block login: the credentials are still
                                // sent, with empty location values.
                                acessar("", "", "");
                            }

                            @Override
                            public void onPermissionGranted(boolean alreadyHadPermission) {
                            }
                        })
                        .build();

                locationManager.get();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Empties the error text and both input fields; called before leaving through esqueci senha or
     * cancelar.
     */
    private void limparForm(){
        erro_critica.setText("");
        emailView.setText("");
        senhaView.setText("");
    }
    private void getNomeDaCidade(String lat, String lng) {

        Log.d("...", "aqui 12 lat: "+lat+" lng: "+lng);

        try {
            // lat and lng go into the query unencoded; they come from Double.toString, so they
            // hold only digits, a sign, a point and possibly an exponent.
            String url = Path.getEnderecoWebservice() + "/ajax/get_local_cidade?lat="+lat+"&lng="+lng+"&result=jsonp&json=normal";

            URL url1 = new URL(url);
            // Rebuilding the URL through the multi-argument URI constructor quotes characters that
            // are illegal in their component, such as a space in the webservice path or query.
            url1 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(),
                    url1.getQuery(), url1.getRef()).toURL();



            Log.d("...", "aqui 13");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url1.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only a response carrying cidade moves on to acessar; otherwise
                                // the lookup error is shown and the chain stops.
                                if(response.has("cidade")) {
                                    Log.d("...", "LOGIN 4 lat: " + lat + " lng: " + lng + " cidade: " + response.getString("cidade"));
                                    Log.d("...", "PASSOU AQUI PARA LOGAR 4");
                                    acessar(lat, lng, response.getString("cidade"));
                                } else {
                                    erro_critica.setText(getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_obter_a_cidade_do_uasuario));
                                    load_icon.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                load_icon.setVisibility(View.GONE);
                                e.printStackTrace();
                                Log.d("CHECKITOUT", "Erro ao logar no aplicativo! :: " + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Network.BasicNetworkPerformRequest(error);
                            erro_critica.setText(getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_obter_a_cidade_do_uasuario));
                            load_icon.setVisibility(View.GONE);
                    }
                });

            // A new Volley queue is created for each lookup, and the request uses the retry policy
            // from Network.timeOutConexao.
            RequestQueue queue = Volley.newRequestQueue(context);
            jsObjRequest.setRetryPolicy(Network.timeOutConexao());
            queue.add(jsObjRequest);
        } catch (Exception e) {
            Log.d("CHECKITOUT", "Erro ao logar no aplicativo! :: " + e.getMessage());
            e.printStackTrace();
            load_icon.setVisibility(View.GONE);
        }
    }
    private void acessar(String lat, String lng, String cidade) {
        try {
            // The form is read again because this method runs from asynchronous callbacks:
            // whatever the fields hold now is what gets sent, and fields emptied in the meantime
            // stop the request.
            String email = emailView.getText().toString().toLowerCase().trim();
            String senha = senhaView.getText().toString().toLowerCase().trim();
            if((email.isEmpty()) || (senha.isEmpty())){
                load_icon.setVisibility(View.GONE);
                erro_critica.setText(getResources().getString(R.string.email_ou_senha_invalidos));
                load_icon.setVisibility(View.GONE);
            }
            else{
                SharedPreferences prefs2 = this.getSharedPreferences("setsis", Context.MODE_PRIVATE);
                // Language stored under linguage_definida_no_login; empty when it was never set,
                // and TutoriaInicial2 writes it back to empty.
                String lang = prefs2.getString("linguage_definida_no_login","");
                // email, senha and cidade pass through codificar; lat, lng, lang and
                // refreshedToken are appended as they are, so a null token becomes the text null
                // through string concatenation, and a login without a fix sends lat= and lng=
                // empty.
                String url = Path.getEnderecoWebservice() + "/wb/get_user_login?email=" + codificar(email) + "&password=" + codificar(senha) + "&lat=" + lat + "&lng=" + lng + "&result=jsonp&json=normal&cidade="+codificar(cidade)+"&lang="+lang+"&id="+refreshedToken;
                URL url1 = new URL(url);

                // only the path is logged, the query carries the password
                Log.d("...", "url.getPath(): "+url1.getPath());
                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                        (Request.Method.GET, url1.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // logged equal to "1" means success, any other value means
                                    // wrong credentials, and a response without logged is a
                                    // generic login error; any key read below that is missing
                                    // throws JSONException and lands in the catch with the generic
                                    // error.
                                    if (response.has("logged")) {
                                        if (response.getString("logged").equals("1")) {


                                            Usuario usuario = new Usuario(context);
                                            //limpando os dados anteriores que porventura existir
                                            usuario.clearSharedPreferences();

                                            // Decided from the incoming usuario_id before the new
                                            // values are stored; primeiroLogin is false only when
                                            // Sistema.isFirstLogin returns exactly "nao".
                                            boolean primeiroLogin =  !(Sistema.isFirstLogin(response.getString("usuario_id") , context).equals("nao"));


                                            usuario.setIdUserLogado(response.getString("usuario_id"));
                                            Log.d("...", "LOGIN FIM lat: " +response.getString("latitude")+" lng: "+response.getString("longitude"));
                                            usuario.setLatitude(response.getString("latitude"));
                                            usuario.setLongitude(response.getString("longitude"));
                                            usuario.setCidade(response.getString("cidade"));
                                            usuario.setCidadeId(response.getString("cidade_id"));
                                            usuario.setHashWebservice(response.getString("hash"));
                                            Usuario.setAvatar(response.getString("avatar"));
                                            Usuario.setIdade(response.getString("idade"));
                                            Usuario.setLinguagem(response.getString("linguagem"));
                                            // Runs after every setter, so it sees all values taken
                                            // from the response.
                                            usuario.setSharedPreferences();

                                            load_icon.setVisibility(View.GONE);

                                            Intent intent = new Intent(context,FragmentActivityPaginaDoDia.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses an existing
                                            // FragmentActivityPaginaDoDia in the task and removes
                                            // the activities above it instead of stacking a new
                                            // one; finish() then takes the login screen away.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            Bundle bundle = new Bundle();
                                            // Passes the primeiroLogin value computed above to the
                                            // next screen.
                                            bundle.putBoolean("isFirstLogin", primeiroLogin);
                                            intent.putExtras(bundle);

                                            startActivity(intent);
                                            finish();
                                        }
                                        else{
                                            load_icon.setVisibility(View.GONE);
                                            erro_critica.setText(getResources().getString(R.string.email_ou_senha_invalidos));
                                        }
                                    }
                                    else {
                                        load_icon.setVisibility(View.GONE);
                                        erro_critica.setText(getResources().getString(R.string.erro_ao_logar_no_aplicativo));
                                    }

                                } catch (Exception e) {
                                    erro_critica.setText(getResources().getString(R.string.erro_ao_logar_no_aplicativo));
                                    e.printStackTrace();
                                    load_icon.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                load_icon.setVisibility(View.GONE);
                                erro_critica.setText(getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_login));
                                Network.BasicNetworkPerformRequest(error);
                                load_icon.setVisibility(View.GONE);
                            }
                        });

                // As in the cidade lookup, each attempt builds its own queue with
                // Network.timeOutConexao as the retry policy.
                RequestQueue queue = Volley.newRequestQueue(context);
                jsObjRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsObjRequest);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            load_icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points to this instance, so a newer
        // TelaLogin that has already set context keeps it.
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed before the lookup so one fix leads to one request; this relies on
        // locationManager having been set in initLocationServiceLogin.
        locationManager.removeUpdates(this);
        getNomeDaCidade(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
