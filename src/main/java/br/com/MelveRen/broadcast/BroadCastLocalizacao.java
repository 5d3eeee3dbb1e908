/*
 * Reacts to a broadcast by listening for one location fix, storing it, and asking a web service
 * whether to post a notification for a nearby establishment. onReceive registers this receiver
 * with the location manager for network and GPS updates. onLocationChanged stops those updates and
 * passes the coordinates to atualizarLocal, which saves them in the setsis preferences and calls
 * verificarPush. verificarPush posts the hash, the position and today's already-notified
 * establishment ids, and its asynchronous callback records the new id and builds the notification.
 * The context and locationManager fields are set in onReceive, and every later step depends on
 * them.
 */
package br.com.MelveRen.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;

import br.com.MelveRen.R;
import br.com.MelveRen.Splash;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.Path;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadCastLocalizacao extends BroadcastReceiver implements LocationListener {

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0L;
    private static final long MIN_TIME_BW_UPDATES = 0L;

    private static final boolean forceNetwork = false;

    /**
     * Set in onReceive and used later by desligarGps to cancel the registrations, so
     * onLocationChanged relies on onReceive having run first on this same instance.
     */
    private LocationManager locationManager = null;
    private String provider = null;

    public Location location;
    public double latitude;
    public double longitude;

    /**
     * Kept from onReceive so the location callback and the OkHttp callbacks can still reach
     * preferences, system services and Picasso after onReceive has returned.
     */
    private Context context = null;

    /**
     * Comma-prefixed list of the establishment ids already notified today. verificarPush loads it
     * and its response callback extends it, so the request and its callback share this one value.
     */
    private String idsArmazenados = "";

    DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
    Date date = new Date();
    /**
     * Computed once, when the receiver object is built, as a four-digit year, month and day joined
     * by underscores. Appended to setsis_, it names a separate preference file for each day, so
     * the list of notified ids starts empty on a new day.
     */
    String ids_dia = dateFormat.format(date);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("...","momomo onReceive() ");
        // hashGeral in setsis must be non-empty both here and before any request; without it, no
        // location listening starts.
        SharedPreferences settings = context.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        Log.d("...","boadcast1 ");
        if(!settings.getString("hashGeral", "").equals("")){
            // On API 23 and later, when both fine and coarse location are denied, the empty branch
            // does nothing. Below API 23 the check is skipped, because permissions come with
            // installation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context,android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }else{
                this.context = context;
                // The receiver itself is the listener, so it keeps getting callbacks after
                // onReceive returns for as long as the location manager holds the registration.
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Log.d("...","boadcast2 xxxxx isNetworkEnabled: "+isNetworkEnabled+" isGPSEnabled: "+isGPSEnabled);
                // Both providers may be registered at once with the same listener, using the
                // minimum time and distance from ConfiguracoesGPS. Whichever provider delivers a
                // fix first triggers onLocationChanged.
                if (isNetworkEnabled) {
                    Log.d("...","boadcast2a");
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,ConfiguracoesGPS.getMinTempo(),ConfiguracoesGPS.getMinDistancia(),this);
                }

                if (isGPSEnabled) {
                    Log.d("...","boadcast2b");
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,ConfiguracoesGPS.getMinTempo(),ConfiguracoesGPS.getMinDistancia(),this);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing updates before handling the fix cancels both provider registrations, because
        // they share this listener. Listening therefore stops after the first fix, instead of a
        // request being sent on every update.
        this.desligarGps();
        Log.d("...","PUSH - onLocationChanged() -  Verificando a latitude e longitude do usuário");
        atualizarLocal(location.getLatitude(),location.getLongitude());

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    private void desligarGps(){
        try {
            // Removes every registration of this listener on the location manager saved by
            // onReceive; a SecurityException is only printed.
            locationManager.removeUpdates(BroadCastLocalizacao.this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a fix into setsis and then asks the web service about notifications for that position.
     */
    private void atualizarLocal(double lat, double lng){
        SharedPreferences settings = context.getSharedPreferences("setsis", Context.MODE_PRIVATE);
        // The coordinates are compared as the same strings written below, so a change in either
        // value, even in the last digit, counts as a move. An empty stored value always differs,
        // because String.valueOf of a double is never empty.
        if (!settings.getString("latitude", "").equals(String.valueOf(lat)) || !settings.getString("longitude", "").equals(String.valueOf(lng))) {

            if(!settings.getString("hashGeral", "").equals("")){
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                sdf.format(Calendar.getInstance().getTime());
                // Latitude, longitude and the isAtualizarLocal flag set to sim are written
                // together. commit writes synchronously, so readers of setsis see them before the
                // request below is sent.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("latitude", String.valueOf(lat));
                editor.putString("longitude", String.valueOf(lng));
                editor.putString("isAtualizarLocal", "sim");
                editor.commit();
            }
        }

        Log.d("...","PUSH - atualizarLocal() -  Enviando a consulta para o webservice para saber se há push");
        // The web service is queried on every fix handled here, whether or not the stored position
        // changed, provided hashGeral is set.
        if(!settings.getString("hashGeral", "").isEmpty()) {
            verificarPush(String.valueOf(lat), String.valueOf(lng), settings.getString("hashGeral", ""));
        }
    }

    /**
     * Posts the hash to push_update_message. When the reply's resultado has mostrar true, it shows
     * a notification that opens Splash with fields of the reply as extras.
     */
    private void verificarPushMessageRecomendacoes(final String hash){
        Log.d("...","verificarPushMessageRecomendacoes");
        if (!hash.equals("")) {
            try {
                final SharedPreferences settingsNotificacoes = context.getSharedPreferences("setsis_"+ids_dia,Context.MODE_PRIVATE);

                String enderecoPushMessageUpdate = Path.getEnderecoWebservice()+"/wb/push_update_message";
                final URL url = new URL(enderecoPushMessageUpdate);
                // Rebuilding the URL with the multi-argument URI constructor quotes characters
                // that are illegal in each component, such as a space in the path. A malformed
                // address ends in one of the catch blocks below, and no request is sent.
                final URL newUrl = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                        url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

                //Formatador
                FormBody formBody = new FormBody.Builder()
                        .add("hash", hash)
                        .build();


                /**
                 * WEB SERVICE GET PUSH
                 */
                OkHttpClient client = new OkHttpClient();
                Log.d("...","push 3 - push_update_message url: "+newUrl);
                // enqueue returns at once and the callbacks run later on an OkHttp background
                // thread. A network failure is only printed and is not retried.
                client.newCall(new Request.Builder().post(formBody).url(newUrl).build()).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body can be read only once. An empty body skips everything,
                            // while text that is not JSON throws JSONException, which is caught
                            // below.
                            String jsonData = response.body().string().toString();
                            Log.d("...","push 4 - push_update_message -  json: "+jsonData);
                            if(!jsonData.isEmpty()){

                                final JSONObject json = new JSONObject(jsonData);

                                Log.d("...", "PUSH - push_update_message aaaaa: "+json);


                                if(json.has("resultado")){
                                    final JSONObject dados = json.getJSONObject("resultado");

                                    Log.d("...", "PUSH - dados aaaaa 1: "+dados);
                                    if(dados.has("mostrar")){
                                        Log.d("...", "PUSH - dados aaaaa 2: "+dados.getBoolean("mostrar"));

                                        // Serves as both notification id and request code: 1 by
                                        // default and 2 when tipo_abertura is validacao. A new
                                        // validation notice therefore replaces only an earlier
                                        // validation notice, and the other recommendations share
                                        // id 1.
                                        int index = 1;
                                        if(dados.getBoolean("mostrar") == true){
                                            Log.d("...", "PUSH - dados aaaaa 3: "+dados.getBoolean("mostrar"));


                                            Intent intent = new Intent(context, Splash.class);
                                            Bundle bundle = new Bundle();
                                            // Extras are added only when tipo_abertura is
                                            // non-empty. Each getString throws JSONException if
                                            // its key is missing, which ends the callback without
                                            // posting a notification.
                                            if(!dados.getString("tipo_abertura").isEmpty()){
                                                bundle.putString("tipo_abertura_notificacao", dados.getString("tipo_abertura"));
                                                bundle.putString("es_id", dados.getString("es_id"));
                                                bundle.putString("rec", dados.getString("rec"));
                                                bundle.putString("lat", dados.getString("lat"));
                                                bundle.putString("lng", dados.getString("lng"));
                                                bundle.putString("local", dados.getString("local"));
                                                bundle.putString("dia_da_semana", dados.getString("dia_da_semana"));
                                                bundle.putString("nomeReferenciaRecomendacao", dados.getString("nomeReferenciaRecomendacao"));
                                                intent.putExtras(bundle);
                                                if(dados.getString("tipo_abertura").equals("validacao")){
                                                    index = 2;
                                                }
                                            }
                                            // SINGLE_TOP makes a Splash already at the top of the
                                            // stack receive this intent instead of a new copy
                                            // being started.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                            // The request code is the notification id, so each
                                            // notification keeps its own PendingIntent and extras.
                                            PendingIntent pendingIntent =
                                                    PendingIntent.getActivity(context,index, intent , PendingIntent.FLAG_UPDATE_CURRENT);


                                            // Downloads the avatar on this background thread
                                            // before the notification is built, so posting waits
                                            // until the image request ends.
                                            Bitmap icone = carregarIcone(dados.getString("avatar"));

                                            Log.d("ooo", "msg5: "+Html.fromHtml(dados.getString("msg")));
                                            // Uses the default channel id. The message is rendered
                                            // from HTML both for the collapsed text and for the
                                            // expanded big-text style.
                                            NotificationCompat.Builder mBuilder =
                                                    new NotificationCompat.Builder(context, "default")
                                                            .setSmallIcon(R.mipmap.icon)
                                                            .setLargeIcon(icone)
                                                            .setContentTitle(dados.getString("titulo"))
                                                            .setContentText(Html.fromHtml(dados.getString("msg")))
                                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(dados.getString("msg"))))
                                                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                                            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            // Vibration pattern in milliseconds: wait one second,
                                            // vibrate one, pause one, vibrate one, pause one. The
                                            // light blinks red for three seconds on and three off.
                                            long[] pattern = {1000,1000,1000,1000,1000};
                                            mBuilder.setVibrate(pattern);
                                            mBuilder.setLights(Color.RED, 3000, 3000);
                                            mBuilder.setContentIntent(pendingIntent);
                                            mBuilder.setAutoCancel(true);
                                            Notification notification = mBuilder.getNotification();
                                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                            // Posting with the same index replaces any
                                            // notification with that id that is still showing.
                                            mNotifyMgr.notify(index, mBuilder.build());

                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a notification icon synchronously. A failed download gives null, and the notification
     * is still posted.
     */
    private Bitmap carregarIcone(String endereco){
        try {
            // Picasso's get blocks until the image is loaded and resized to 100 by 100 pixels. It
            // is called only from the OkHttp callbacks, off the main thread.
            return Picasso.with(context)
                    .load(endereco)
                    .resize(100, 100).get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the hash, the position and today's notified ids to push_update. The outer catch covers
     * only building the request, not the response callback.
     */
    private void verificarPush(String lat, String lng, String hash){
        Log.d("...","PUSH - verificarPush() -  Enviando ao webservice de fato");
        try {
            if (!hash.equals("")) {
                final SharedPreferences settingsNotificacoes = context.getSharedPreferences("setsis_"+ids_dia,Context.MODE_PRIVATE);

                // Loaded into the field so the callback, which runs later, can add the new id in
                // front of this same snapshot; the snapshot is also sent as the not field.
                idsArmazenados = settingsNotificacoes.getString("id_es_notificacao", "");
                String enderecoPush = Path.getEnderecoWebservice()+"/wb/push_update";
                final URL url = new URL(enderecoPush);
                // Quotes illegal characters in each URL component, as in the recommendation
                // request above.
                final URL newUrl = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                        url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

                //Formatador
                FormBody formBody = new FormBody.Builder()
                        .add("hash", hash)
                        .add("lat", lat)
                        .add("lng", lng)
                        .add("not", idsArmazenados)
                        .build();


                /**
                 * WEB SERVICE GET PUSH
                 */
                OkHttpClient client = new OkHttpClient();
                Log.d("...","ids PUSH - verificarPush() url: "+newUrl+" lat: "+lat+" lng: "+lng+" idsArmazenados: "+idsArmazenados);
                // The response is handled asynchronously. A network failure is only printed and
                // leaves both the stored ids and the notifications unchanged.
                client.newCall(new Request.Builder().post(formBody).url(newUrl).build()).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String jsonData = response.body().string().toString();
                            Log.d("...","PUSH - verificarPush() -  json: "+jsonData);
                            if(!jsonData.isEmpty()){

                            final JSONObject json = new JSONObject(jsonData);

                            if(json.has("resultado")){
                                final JSONObject dados = json.getJSONObject("resultado");

                                if(dados.has("mostrar")){

                                    // mostrar is read as text and must equal true exactly; any
                                    // other value leaves the stored ids and the notifications
                                    // unchanged.
                                    if(dados.getString("mostrar").equals("true")){

                                        // Today's weekday index is converted by
                                        // CompatibilidadeDia.diaDaSemanaJavaParaPHP and passed to
                                        // the establishment screen as the diaDaSemana extra.
                                        int id_dia_da_semana = CompatibilidadeDia.getIndexDia();
                                        String idDiaDaSemanaJavaParaMysql = String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(id_dia_da_semana));

                                        Intent intent = new Intent(context, FragmentActivityEstabelecimento.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                        // The new id goes in front of the stored list with a
                                        // leading comma. For example, stored ,7 and es_id 12 give
                                        // ,12,7, which is saved and sent as not on the next
                                        // request of the same day.
                                        String atualizarIds = ","+dados.getString("es_id")+ idsArmazenados;
                                        if(atualizarIds.length() > 0){
                                            SharedPreferences.Editor editor = context.getSharedPreferences("setsis_"+ids_dia, Context.MODE_PRIVATE).edit();
                                            editor.putString("id_es_notificacao", atualizarIds);
                                            editor.commit();
                                        }

                                        Bundle bundle = new Bundle();
                                        bundle.putString("estabelecimento_id", dados.getString("es_id"));
                                        bundle.putString("diaDaSemana", idDiaDaSemanaJavaParaMysql);
                                        bundle.putString("from", "notificacao");
                                        intent.putExtras(bundle);

                                        // es_id must parse as an int. A second push for the same
                                        // establishment replaces the notification still showing
                                        // under this id.
                                        int mNotificationId = Integer.valueOf(dados.getString("es_id"));
                                        // The request code is the es_id, so each establishment
                                        // notification keeps its own PendingIntent and es_id.
                                        PendingIntent pendingIntent =
                                                PendingIntent.getActivity(context,mNotificationId, intent , PendingIntent.FLAG_UPDATE_CURRENT);


                                        Bitmap icone = carregarIcone(dados.getString("es_logo"));

                                        Log.d("ooo", "msg1: "+dados.getString("subtitulo"));
                                        // The title is the establishment name and the text is the
                                        // subtitle. Auto-cancel is not set here, so tapping the
                                        // notification opens the establishment screen but leaves
                                        // the notification in place.
                                        NotificationCompat.Builder mBuilder =
                                                new NotificationCompat.Builder(context)
                                                        .setSmallIcon(R.mipmap.icon)
                                                        .setLargeIcon(icone)
                                                        .setContentTitle(dados.getString("es_nome"))
                                                        .setContentText(dados.getString("subtitulo"));


                                        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        long[] pattern = {1000,1000,1000,1000,1000};
                                        // Same vibration and light timing as the recommendation
                                        // notification.
                                        mBuilder.setVibrate(pattern);
                                        mBuilder.setLights(Color.RED, 3000, 3000);
                                        mBuilder.setContentIntent(pendingIntent);
                                        mNotifyMgr.notify(mNotificationId, mBuilder.build());

                                    }
                                }
                            }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (final Exception e) {
            // Catches any exception thrown while the request is being built, including a malformed
            // address; in that case nothing is sent.
            e.printStackTrace();

        }
    }


}
