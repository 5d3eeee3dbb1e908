/*
 * Shows an entry screen that sends the user to email login or registration, or signs them in
 * through the Facebook SDK. After a Facebook login succeeds, a Graph "me" request fetches profile
 * fields. Those fields go to the webservice together with a Firebase token and a language code.
 * The JSON reply is stored through Usuario and, when it carries a hash, opens the day page. A
 * second path reads the device location, asks the webservice for the city name and then starts a
 * Facebook login carrying that city. All Volley requests share one lazily built queue that
 * onDestroy stops, and the "linguage_definida_no_login" entry in the "setsis" preferences
 * overrides the device locale when the language code is chosen.
 */
package br.com.MelveRen;

import static br.com.MelveRen.utils.Texto.codificar;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;
import br.com.MelveRen.activitys.utils.ConfigYaYaaLocationManager;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.interfaces.AsyncResponseLoginFacebook;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Linguagem;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.activity.Geolocalizacao;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is the platform LocationListener whose onLocationChanged
 * starts a city lookup, and it implements AsyncResponseLoginFacebook, for which it provides a
 * String[] overload of processarAcessoFecebook.
 */
public class PaginaDeLogin extends Activity implements LocationListener, AsyncResponseLoginFacebook {

    /**
     * Both context and activity are set to this activity in onCreate. The anonymous listeners use
     * them because inside those listeners "this" is the listener, not the activity.
     */
    Context context = null;
    PaginaDeLogin activity = null;
    /**
     * Assigned only in initLocationService. onLocationChanged calls removeUpdates on it, so that
     * method relies on initLocationService having run first.
     */
    LocationManager locationManager = null;
    private LoginButton loginButton;
    CallbackManager callbackManager = null;
    AccessTokenTracker accessTokenTracker = null;
    /**
     * The loading spinner. The Facebook button shows it, and it is hidden on a cancelled login
     * screen or on a failed location or city lookup.
     */
    private AnimacaoCarregando load_icon = null;
    private TextViewCheckItOut erro_login = null;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    private boolean locationServiceAvailable;
    public Location location;
    /**
     * Reset to 0 at the start of initLocationService and filled only by the platform
     * onLocationChanged. The "LastKnown" pair is filled by the location-library listeners instead.
     */
    public double latitude;
    public double longitude;
    public double latitudeLastKnown;
    public double longitudeLastKnown;
    /**
     * Zero distance and zero time mean any movement and any interval would count as an update.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static final long MIN_TIME_BW_UPDATES = 0;
    /**
     * Static, so these values are shared by every instance of this screen and outlive the
     * activity. loginFacebook overwrites all four on each call.
     */
    private static String cidade = "";
    private static String lat = "";
    private static String lng = "";
    private static String cidadeId = "";
    private static LocationServices instance;
    private static final boolean forceNetwork = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is inflated into a window that
        // already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        activity = this;
        callbackManager = CallbackManager.Factory.create();
        getSharedPreferences("setsis", Context.MODE_PRIVATE);
        setContentView(R.layout.layout_pagina_de_login_b);
        TextViewCheckItOut botaoLogin = (TextViewCheckItOut) findViewById(R.id.login);
        TextViewCheckItOut botaoCadastrar = (TextViewCheckItOut) findViewById(R.id.cadastrar);
        LinearLayout facebook = (LinearLayout) findViewById(R.id.login_facebook);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        this.load_icon = (AnimacaoCarregando) this.findViewById(R.id.load_icon);
        this.erro_login = (TextViewCheckItOut) this.findViewById(R.id.erro_login);
        TextViewCheckItOut msn_com_o_dia_da_semana = (TextViewCheckItOut) findViewById(R.id.msn_com_o_dia_da_semana);

        // getIndexDia gives today's index, and getNomeDoDiaSemNumero maps it to a string resource
        // id. The resolved day name is added after the label's existing text, separated by a
        // space.
        String diadasemana = getResources().getString(CompatibilidadeDia.getNomeDoDiaSemNumero(CompatibilidadeDia.getIndexDia()));
        msn_com_o_dia_da_semana.setText(msn_com_o_dia_da_semana.getText() + " " + diadasemana);
        botaoLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent login = new Intent(context, TelaLogin.class);
                startActivity(login);
            }
        });

        botaoCadastrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent cadastrar = new Intent(context, CadastroDeUsuarios.class);
                startActivity(cadastrar);
            }
        });

        loginButton = (LoginButton) findViewById(R.id.login_button);
        // The login requests the email permission, and the Graph callback below needs that field:
        // without "email" no webservice call is made.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // Only success does anything here. Cancel and error are left empty, and onActivityResult
        // hides the spinner when the login screen is cancelled.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                facebookGraphRequest(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // This custom layout shows the spinner and then starts LoginManager directly. It registers
        // the callback on the same callbackManager that onActivityResult forwards results to.
        facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                load_icon.setVisibility(View.VISIBLE);
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        facebookGraphRequest(loginResult);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
            }
        });

    }

    /**
     * Turns a successful Facebook login into a webservice login. It asks the Graph API for the
     * current user's profile using the login's access token, then hands the fields to the
     * six-argument logarComFacebook. The request runs asynchronously, so this method returns
     * before onCompleted fires.
     */
    public void facebookGraphRequest(final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    Log.v("...", "object object: " + object);
                    Log.v("...", "response response: " + response);

                    String id = "";
                    String email = "";
                    String nome = "";
                    String datanascimento = "";
                    String genero = "";
                    String picture = "";
                    // Both email and name must be present. For example, a user who refused the
                    // email permission gets a reply without "email", sees the aviso_erro_cad_facec
                    // toast, and no login request is sent.
                    if (object.has("email") && object.has("name")) {
                        if (object.has("id")) id = object.getString("id");
                        if (object.has("email")) email = object.getString("email");
                        if (object.has("name")) nome = object.getString("name");
                        if (object.has("birthday")) datanascimento = object.getString("birthday");
                        if (object.has("gender")) genero = object.getString("gender");
                        // The picture URL sits at picture.data.url. getJSONObject throws
                        // JSONException instead of returning null when a key is missing, so a
                        // malformed picture object ends in the catch below and no login is sent.
                        if (object.has("picture")) {
                            if (object.getJSONObject("picture").getJSONObject("data") != null) {
                                picture = object.getJSONObject("picture").getJSONObject("data").getString("url");
                            }
                        }
                        String access_token = loginResult.getAccessToken().getToken();
                        Log.d("...", "login - passo 1");
                        // Six string arguments select the overload that calls
                        // update_create_account_with_facebook.
                        logarComFacebook(id, nome, email, datanascimento, genero, picture);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.aviso_erro_cad_facec), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // This fields list decides which keys the callback's object can contain. A field missing
        // from the list is never returned, so its variable stays empty.
        parameters.putString("fields", "id, email, name, birthday, gender, picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Receives the answers to permission requests and starts location reading when the grants
     * suffice. Request 222 from updateGeolocationUser falls into the default branch.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("...", "xxxxxxxxxxxx  onRequestPermissionsResult requestCode: " + requestCode + " permissions: " + permissions + " grantResults: " + grantResults);
        switch (requestCode) {
            case 234:
                // Request 234 needs only the first permission granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocationService(context);
                } else {
                    Log.d("...", "Não será possível acessar!");
                }
                break;
            default:
                // Any other request needs at least two results with both granted. For example, a
                // result of [GRANTED, DENIED] does nothing, and an array with a single entry also
                // does nothing.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initLocationService(context);
                }
                break;
        }
    }

    /**
     * Applies a language, stores it under the key that logarComFacebook reads first, then finishes
     * and relaunches this screen with the same intent so every text reloads in the new language.
     * commit writes synchronously, so the value is saved before the restart.
     */
    private void setIdioma(String linguagem) {
        Linguagem.setLinguagem(linguagem, this);
        SharedPreferences prefs = getSharedPreferences("setsis", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("linguage_definida_no_login", linguagem);
        editor.commit();
        finish();
        startActivity(getIntent());
    }

    /**
     * Returns the first locale of the configured list on Android N and later, and the single
     * legacy locale field before that. logarComFacebook compares its toString(), for example
     * "pt_BR", to choose a language.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Starts one location reading when possible and otherwise falls back to a Facebook login with
     * an empty city. The early return only happens on Android M or later when both fine and coarse
     * permissions are denied. Granting either one lets the method go on.
     */
    private void initLocationService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            try {
                loginFacebook("", "", "", "");
            } catch (InterruptedException e) {
                e.printStackTrace();
                erro_login.setText(getResources().getString(R.string.algum_erro_ocorreu_ao_acessar_o_facebook));
            }
            return;
        }
        try {
            // The coordinates are reset, so values from an earlier attempt cannot be mistaken for
            // a new fix.
            this.longitude = 0;
            this.latitude = 0;
            locationManager = (LocationManager)
                    context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

            // With neither GPS nor the network provider switched on, no fix can arrive, so the
            // login starts at once with empty location values.
            if (!isNetworkEnabled && !isGPSEnabled) {
                locationServiceAvailable = false;
                try {
                    loginFacebook("", "", "", "");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    erro_login.setText(getResources().getString(R.string.algum_erro_ocorreu_ao_acessar_o_facebook));
                }
            } else {
                this.locationServiceAvailable = true;

                // Location is read through the third-party location library, not the platform
                // manager. build().get() starts the request, and the first fix triggers
                // getNomeDaCidade, which then calls loginFacebook with the city.
                com.yayandroid.locationmanager.LocationManager.enableLog(true);

                new com.yayandroid.locationmanager.LocationManager.Builder(getApplicationContext())
                        .configuration(ConfigYaYaaLocationManager.getConfigurations())
                        .notify(new com.yayandroid.locationmanager.listener.LocationListener()
                        {

                            @Override
                            public void onLocationChanged(Location location)
                            {

                                Log.d("...","PASSOU AQUI PARA LOGAR final");
                                latitudeLastKnown = location.getLatitude();
                                longitudeLastKnown = location.getLongitude();
                                Log.d("...","latitudeLastKnown: "+latitudeLastKnown+" longitudeLastKnown: "+longitudeLastKnown);
                                getNomeDaCidade(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                            }

                            @Override
                            public void onProviderEnabled(String provider){}

                            @Override
                            public void onProviderDisabled(String provider){}

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras){}

                            @Override
                            public void onPermissionGranted(boolean alreadyHadPermission){}

                            @Override
                            public void onLocationFailed(int failType)
                            {
                            }

                            @Override
                            public void onProcessTypeChanged(int processType)
                            {
                            }

                        }).build().get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the user's stored location after a Facebook login. It reads one fix through the
     * location library and sends it to getNomeDaCidadeUserAfterLoginFacebook.
     */
    private void updateGeolocationUser(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without permission it asks for both location permissions with code 222 and returns.
            // The answer lands in the default branch of onRequestPermissionsResult, which calls
            // initLocationService, not this method.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    222);
            return;
        }
        com.yayandroid.locationmanager.LocationManager.enableLog(true);
        new com.yayandroid.locationmanager.LocationManager.Builder(activity.getApplicationContext())
                .configuration(ConfigYaYaaLocationManager.getConfigurations())
                .notify(new com.yayandroid.locationmanager.listener.LocationListener()
                {

                    @Override
                    public void onProcessTypeChanged(int processType) {
                        Log.d("...","localiza - onProcessTypeChanged");
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        longitudeLastKnown = location.getLongitude();
                        latitudeLastKnown = location.getLatitude();
                        Log.d("...","login - passo 4");
                        getNomeDaCidadeUserAfterLoginFacebook(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    }

                    @Override
                    public void onProviderEnabled(String provider) {}

                    @Override
                    public void onProviderDisabled(String provider) {}

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                    @Override
                    public void onPermissionGranted(boolean alreadyHadPermission) {}

                    // If the reading fails, the spinner is hidden so the screen does not look busy
                    // forever.
                    @Override
                    public void onLocationFailed(int failType) {
                        load_icon.setVisibility(View.INVISIBLE);
                    }

                }).build().get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to callbackManager is what makes the Facebook onSuccess, onCancel
        // and onError callbacks fire. Without it the login screen would return and nothing would
        // happen.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.d("...", "requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        // Facebook login screen cancelled: hide the loading indicator
        if (requestCode == 64206 && resultCode == RESULT_CANCELED) {
            load_icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A single Volley queue is shared by the city lookups and the login calls. It is created
     * lazily so that no network threads start until the first request.
     */
    private RequestQueue filaDeRequisicoes = null;

    private RequestQueue getFilaDeRequisicoes() {
        if (filaDeRequisicoes == null) {
            filaDeRequisicoes = Volley.newRequestQueue(context);
        }
        return filaDeRequisicoes;
    }

    /**
     * Stopping the queue halts its dispatchers, and nulling it means any later
     * getFilaDeRequisicoes call builds a fresh queue.
     */
    public void onDestroy() {
        super.onDestroy();
        if (filaDeRequisicoes != null) {
            filaDeRequisicoes.stop();
            filaDeRequisicoes = null;
        }
        finish();
    }

    /**
     * Saves the city data into the static fields, then opens the Facebook login. The callback
     * registered here fetches id, name, email and gender, and shows a toast when the user cancels
     * or the login fails. Callers catch the declared InterruptedException and show a Facebook
     * error message in erro_login.
     */
    public void loginFacebook(String cidade, String lat, String lng, String cidadeId) throws InterruptedException {
        this.cidade = cidade;
        this.lat = lat;
        this.lng = lng;
        this.cidadeId = cidadeId;
        Log.d("...","FACEBOOK ------ ");
        LoginManager.getInstance().logInWithReadPermissions(PaginaDeLogin.this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("...", "GraphRequest onCompleted: " + response.toString());
                        try {
                            Log.v("...", "object object: " + object);
                            String id = "";
                            String email = "";
                            String nome = "";
                            String datanascimento = "";
                            String genero = "";
                            // As in facebookGraphRequest, both email and name are required,
                            // otherwise the aviso_erro_cad_facec toast is shown.
                            if (object.has("email") && object.has("name")) {
                                if (object.has("id")) id = object.getString("id");
                                if (object.has("email")) email = object.getString("email");
                                if (object.has("name")) nome = object.getString("name");
                                if (object.has("birthday")) datanascimento = object.getString("birthday");
                                if (object.has("gender")) genero = object.getString("gender");
                                String access_token = loginResult.getAccessToken().getToken();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.aviso_erro_cad_facec), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, context.getResources().getString(R.string.login_cancelado_pelo_facebook), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Log.e("...", "Erro logando no Facebook! " + error.getMessage());
                Toast.makeText(context, context.getResources().getString(R.string.login_erro_pelo_facebook), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the webservice which city matches the coordinates and, on a reply with "cidade", starts
     * loginFacebook with that city, the same coordinates and the reply's "id".
     */
    private void getNomeDaCidade(final String lat, final String lng) {
        Log.d("...", "LAT2: " + lat + " LNG2: " + lng);
        try {
            String urlStr = Path.getEnderecoWebservice() + "/ajax/get_local_cidade?" + "lat=" + lat + "&lng=" + lng + "&result=jsonp&json=normal";
            URL url = new URL(urlStr);
            // The multi-argument URI constructor quotes characters that are illegal in the path or
            // query, for example a space becoming %20, before the string is handed to Volley.
            URL url2 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url2.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A reply without "cidade" does nothing at all. A reply with
                                // "cidade" but no "id" throws JSONException, which is caught and
                                // shown as erro_ao_logar_no_aplicativo.
                                if (response.has("cidade")) {
                                    loginFacebook(response.getString("cidade"), lat, lng, response.getString("id"));
                                }
                            } catch (Exception e) {
                                erro_login.setText(getResources().getString(R.string.erro_ao_logar_no_aplicativo));
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is passed on to Network.BasicNetworkPerformRequest after the
                    // message is shown.
                    erro_login.setText(getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_obter_a_cidade_do_uasuario));
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            RequestQueue requestQueue;
            requestQueue = getFilaDeRequisicoes();
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            erro_login.setText(getResources().getString(R.string.erro_ao_logar_no_aplicativo));
            e.printStackTrace();
        }
    }

    /**
     * Does the same city lookup as getNomeDaCidade, but hands the coordinates and city to
     * Geolocalizacao.updateLocalUserAfterLoginFacebook instead of starting a login. Unlike
     * getNomeDaCidade, it hides the spinner on every failure path inside the listeners.
     */
    private void getNomeDaCidadeUserAfterLoginFacebook(final String lat, final String lon) {
        try {
            String urlStr = Path.getEnderecoWebservice() + "/ajax/get_local_cidade?" + "lat=" + lat + "&lng=" + lon + "&result=jsonp&json=normal";
            URL url = new URL(urlStr);
            URL url2 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url2.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.has("cidade")) {
                                    Log.d("...","login - passo 5");
                                    Geolocalizacao.updateLocalUserAfterLoginFacebook(lat, lon, context, response.getString("cidade"));
                                }
                            } catch (Exception e) {
                                load_icon.setVisibility(View.INVISIBLE);
                                erro_login.setText(getResources().getString(R.string.erro_ao_logar_no_aplicativo));
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    load_icon.setVisibility(View.INVISIBLE);
                    erro_login.setText(getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_obter_a_cidade_do_uasuario));
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            RequestQueue requestQueue;
            requestQueue = getFilaDeRequisicoes();
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            erro_login.setText(getResources().getString(R.string.erro_ao_logar_no_aplicativo));
            e.printStackTrace();
        }
    }

    /**
     * Platform location callback. It removes the updates first so that only one fix is handled,
     * stores the coordinates and then starts the city lookup. The SecurityException that
     * removeUpdates can raise is caught and printed.
     */
    public void onLocationChanged(Location location)
    {
        Log.d("...", "location: " + location);
        try {
            locationManager.removeUpdates(this);
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            Log.d("...", "LAT: " + location.getLatitude() + " LNG: " + location.getLongitude());
            getNomeDaCidade(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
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

    /**
     * Stores a login result given as an array and opens the day page. It expects at least six
     * entries in this order: hash, user id, latitude, longitude, city, city id. A shorter array
     * throws ArrayIndexOutOfBoundsException before anything is saved.
     */
    public void processarAcessoFecebook(String[] acesso) {
        Usuario usuario = new Usuario(context);
        usuario.setIdUserLogado(acesso[1]);
        usuario.setHashWebservice(acesso[0]);
        usuario.setLatitude(acesso[2]);
        usuario.setLongitude(acesso[3]);
        usuario.setCidade(acesso[4]);
        usuario.setCidadeId(acesso[5]);
        usuario.setSharedPreferences();

        if (acesso[0] != "" && acesso[0] != null) {
            // The saved "linguagem" preference, defaulting to portugues_br, is applied before the
            // next screen is built, so that screen starts in the user's language.
            SharedPreferences settings = getSharedPreferences("setsis", Context.MODE_PRIVATE);
            String idioma = settings.getString("linguagem", "portugues_br");
            Linguagem.setLinguagem(idioma, this);
            Log.d("...",">>>===========<<<");
            Intent itn = new Intent(context, FragmentActivityPaginaDoDia.class);
            Bundle bundle = new Bundle();
            bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
            // NO_HISTORY and CLEAR_TOP, together with finish(), keep neither the day page nor this
            // login screen reachable with Back.
            itn.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            itn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itn.putExtras(bundle);
            startActivity(itn);
            finish();
        }
    }

    /**
     * Handles the webservice's login reply. Status "1" stores the account and opens the day page.
     * An "item" of register_page shows aviso_erro_cad_facec, and anything else shows a generic
     * login error.
     */
    public void processarAcessoFecebook(JSONObject response) {
        // optString converts non-string values, so a numeric status 1 also becomes "1" and passes.
        // A missing status becomes "" and falls through to the other branches.
        if (response.optString("status", "").equals("1")) {
            Usuario usuario = new Usuario(context);
            // Old stored values are cleared first, so a field missing from this reply becomes the
            // empty default and does not keep the previous account's value.
            usuario.clearSharedPreferences();
            usuario.setIdUserLogado(response.optString("usuario_id", ""));
            usuario.setHashWebservice(response.optString("hash", ""));
            usuario.setLatitude(response.optString("lat", ""));
            usuario.setLongitude(response.optString("lng", ""));
            usuario.setCidade(response.optString("cidade", ""));
            usuario.setCidadeId(response.optString("cidade_id", ""));
            Usuario.setLinguagem(response.optString("linguagem", ""));
            usuario.setIsSincronizadoFacebook(response.optBoolean("isSincronizadoFacebook", false));
            usuario.setSharedPreferences();

            if (response.optString("hash", "") != "" && response.optString("hash", "") != null) {
                SharedPreferences settings = getSharedPreferences("setsis", Context.MODE_PRIVATE);
                String idioma = settings.getString("linguagem", "portugues_br");
                Linguagem.setLinguagem(idioma, this);

                // The language override is cleared after use, so the next login falls back to the
                // device locale unless setIdioma stores a new value.
                SharedPreferences prefs = getSharedPreferences("setsis", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("linguage_definida_no_login", "");
                editor.commit();

                Log.d("...","login - passo 3");
                Intent itn = new Intent(context, FragmentActivityPaginaDoDia.class);
                Bundle bundle = new Bundle();
                bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
                // update_location tells the day page to refresh the user's location. Unlike the
                // array variant, this path does not call finish() on the login screen.
                bundle.putBoolean("update_location", true);
                itn.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                itn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                itn.putExtras(bundle);
                context.startActivity(itn);
            }
        } else if (response.optString("item", "").equals("register_page")) {
            Toast.makeText(context, getResources().getString(R.string.aviso_erro_cad_facec), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, getResources().getString(R.string.algum_erro_ocorreu_na_tentativa_de_login), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the day page for today's index with the same flags as the login paths, then closes
     * this screen. It skips the language step.
     */
    private void initScreen() {
        Log.d("...",">>>--------------<<<");
        Intent itn = new Intent(context, FragmentActivityPaginaDoDia.class);
        Bundle bundle = new Bundle();
        bundle.putInt("diaDaSemana", CompatibilidadeDia.getIndexDia());
        itn.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        itn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        itn.putExtras(bundle);
        startActivity(itn);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates or updates the account from Facebook profile data and passes the JSON reply to
     * processarAcessoFecebook. Language comes from the stored override if there is one, otherwise
     * from the locale: pt_BR gives portugues_br, and any other locale, such as en_US, gives
     * english.
     */
    private void logarComFacebook(String id, String nome, String email, String datanascimento, String genero, String picture) {
        SharedPreferences prefs = getSharedPreferences("setsis", Context.MODE_PRIVATE);
        String linguagem = prefs.getString("linguage_definida_no_login", "");
        if (linguagem.equals("")) {
            if (getCurrentLocale().toString().equals("pt_BR")) {
                linguagem = "portugues_br";
            } else {
                linguagem = "english";
            }
        }
        // The Firebase registration token is sent as refreshedtoken. String concatenation turns a
        // null token into the text "null".
        String idfb = FirebaseInstanceId.getInstance().getToken();
        try {
            // Only nome, email and picture pass through codificar. id, genero, datanascimento, the
            // token and the language are appended as they are, and this URL is not re-quoted
            // through URI like the others.
            String urlStr = Path.getEnderecoWebservice() + "/wb/update_create_account_with_facebook?" + "id=" + id + "&nome="
                    + codificar(nome) + "&email=" + codificar(email) + "&genero=" + genero + "&picture=" + codificar(picture) + "&datanascimento=" + datanascimento + "&refreshedtoken=" + idfb + "&result=jsonp&json=normal&lang=" + linguagem;
            URL url = new URL(urlStr);
            Log.d("...", "urlStr: " + urlStr);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("...", "responsexx: " + response);
                            if (response != null) {
                                Log.d("...","login - passo 2");
                                processarAcessoFecebook(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            RequestQueue requestQueue;
            requestQueue = getFilaDeRequisicoes();
            // The tag allows this request to be cancelled by name through the queue. The retry and
            // timeout settings come from Network.timeOutConexao.
            stringRequest.setTag("get_facebook_login_v2");
            stringRequest.setRetryPolicy(Network.timeOutConexao());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a location-and-token login to get_facebook_login, using the same language rule as the
     * six-argument overload and URI quoting as in the city lookups. A non-null reply goes to
     * processarAcessoFecebook.
     */
    private void logarComFacebook(String lat, String lng, String city, String access_token) {
        Log.d("...", "logarComFacebook lat: "+lat+" lng: "+lng+" city: "+city);
        try {
            SharedPreferences prefs = getSharedPreferences("setsis", Context.MODE_PRIVATE);
            String linguagem = prefs.getString("linguage_definida_no_login", "");
            if (linguagem.equals("")) {
                if (getCurrentLocale().toString().equals("pt_BR")) {
                    linguagem = "portugues_br";
                } else {
                    linguagem = "english";
                }
            }
            prefs.edit().putString("linguage_definida_no_login", "");
            String urlStr = Path.getEnderecoWebservice() + "/wb/get_facebook_login?" + "lat=" + lat + "&lng="
                    + lng + "&city=" + city + "&access_token=" + access_token + "&result=jsonp&json=normal&lang=" + linguagem;
            URL url = new URL(urlStr);
            URL url2 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
                    url.getQuery(), url.getRef()).toURL();
            Log.d("...", "urlStr: " + url.getPath());
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url2.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                processarAcessoFecebook(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            RequestQueue requestQueue;
            requestQueue = getFilaDeRequisicoes();
            stringRequest.setTag("get_facebook_login");
            stringRequest.setRetryPolicy(Network.timeOutConexao());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the four-argument overload, but it also sends the Facebook profile fields and the
     * Firebase token as idfb. The raw values are concatenated and then quoted through URI, so a
     * space in a name becomes %20.
     */
    private void logarComFacebook(String lat, String lng, String city, String access_token, String id, String nome, String email, String datanascimento, String genero) {
        Log.d("...", "logarComFacebook lat: "+lat+" lng: "+lng+" city: "+city+" facebookId: "+id+" nome: "+nome+" email: "+email+" datanascimento: "+datanascimento+" genero: "+genero);
        try {
            SharedPreferences prefs = getSharedPreferences("setsis", Context.MODE_PRIVATE);
            String linguagem = prefs.getString("linguage_definida_no_login", "");
            if (linguagem.equals("")) {
                if (getCurrentLocale().toString().equals("pt_BR")) {
                    linguagem = "portugues_br";
                } else {
                    linguagem = "english";
                }
            }
            prefs.edit().putString("linguage_definida_no_login", "");
            String idfb = FirebaseInstanceId.getInstance().getToken();
            String urlStr = Path.getEnderecoWebservice() + "/wb/get_facebook_login?" + "lat=" + lat + "&lng="
                    + lng + "&city=" + city + "&access_token=" + access_token + "&result=jsonp&json=normal&lang=" + linguagem
                    + "&id="+id+"&nome="+nome+"&email="+email+"&datanascimento="+datanascimento+"&genero="+genero+"&idfb="+idfb;
            URL url = new URL(urlStr);
            URL url2 = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
                    url.getQuery(), url.getRef()).toURL();
            Log.d("...", "urlStr: " + url.getPath());
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url2.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                processarAcessoFecebook(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            RequestQueue requestQueue;
            requestQueue = getFilaDeRequisicoes();
            stringRequest.setTag("get_facebook_login");
            stringRequest.setRetryPolicy(Network.timeOutConexao());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
