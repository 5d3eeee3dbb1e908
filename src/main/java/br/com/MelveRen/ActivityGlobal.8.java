package br.com.MelveRen;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.LocalizacaoGoogle;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.adapters.BuscaAdapterGlobal;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.fragments.FragmentTopPostagens;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.Path;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that tracks the device location and runs two searches. Both searches fill the shared
 * resultadoBusca list shown through adapterBusca.
 */
public class ActivityGlobal extends FragmentActivity implements AbrirEstabelecimento {

    private Call callAsyncTask = null;
    
    private BuscaAdapterGlobal adapterBusca = null;
    private boolean loadingBusca, isPaginarbusca = false;
    private  ArrayList<Object> resultadoBusca;
    private  int retornos, quantItensPaginacaoBusca = 0;
    private AvisoBusca avisoPaginacao;
    private AsyncTaskBuscar task;

    private LocationListener mLocationListener;
    private String paginaAtual = "";
    Usuario usuario = null;
    public Location location = null;
    public double latitude, longitude = 0;
    public double latitudeLastKnown, longitudeLastKnown = 0;
    private boolean isGPSEnabled, isNetworkEnabled, locationServiceAvailable;
    private static LocationManager locationManager = null;
    private TextViewCheckItOut false_hint_localidade;
    public Context context;

    private void initLocationService(Context context,
                                     boolean closeMenu) {

        // From API 23 on, this returns silently when neither fine nor coarse location is granted.
        // No updates are requested and locationServiceAvailable keeps its old value.
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {

            return ;
        }
        try   {
            // Zero coordinates mean no fix has been received yet.
            this.longitude  = 0;
            this.latitude   = 0;
            // locationManager is static, so desligarGPS removes updates through whichever instance
            // set it last.
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            this.isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            this.isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isNetworkEnabled && !isGPSEnabled) {
                this.locationServiceAvailable = false;
                if(closeMenu) {
                    // The GPS notice is shown only when closeMenu is true. Otherwise the missing
                    // providers are only recorded in the flag.
                    AvisoGPS a = new AvisoGPS(context);
                    a.show();
                }
            } else {
                // false_hint_localidade must already be bound. Otherwise the exception is
                // swallowed by the catch below and no updates are requested.
                false_hint_localidade.setText(getResources().getString(R.string.localizando));
                this.locationServiceAvailable = true;

                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            ConfiguracoesGPS.getMinTempo(),
                            ConfiguracoesGPS.getMinDistancia(),
                            mLocationListener);

                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            this.longitudeLastKnown = location.getLongitude();
                            this.latitudeLastKnown = location.getLatitude();
                        }
                    }

                }


                // This runs after the network block, so when both providers have a last fix, the
                // GPS coordinates overwrite the network ones.
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            ConfiguracoesGPS.getMinTempo(),
                            ConfiguracoesGPS.getMinDistancia(),
                            mLocationListener);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            this.longitudeLastKnown = location.getLongitude();
                            this.latitudeLastKnown = location.getLatitude();
                        }
                    }
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when initLocationService never obtained a manager. The toast uses the context
     * field, which must be set.
     */
    public void desligarGPS(){

        try{
            if(locationManager != null){
                locationManager.removeUpdates(mLocationListener);
            }
        }catch (SecurityException e){
            e.printStackTrace();
            Toast.makeText(
                    context, getResources().getString(R.string.voce_nao_deu_todas_as_permissoes_necessarias),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * tag must be non-null. For "PAGINA_DO_DIA" or "TOP_POSTAGENS", a fragment must be registered
     * under that tag, or requisitar() fails on null. Other tags only swap the buttons and close
     * the menu.
     */
    private void enviarMarcacoesMenu(String tag){

        findViewById(R.id.botao_ok).setVisibility(View.GONE);
        findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);

        if(tag.equals("PAGINA_DO_DIA")){
            FragmentPaginaDoDia fRetorno = (FragmentPaginaDoDia) getSupportFragmentManager().findFragmentByTag(tag);
            fRetorno.requisitar();
        }else if(tag.equals("TOP_POSTAGENS")){
            FragmentTopPostagens fRetorno = (FragmentTopPostagens) getSupportFragmentManager().findFragmentByTag(tag);
            fRetorno.requisitar();
        }

        fecharMenu();
    }

    public void setPaginaAtual(String paginaAtual){
        this.paginaAtual = paginaAtual;
    }

    private void limparBusca(){

    }

    public void showBotaoAdicionarEsEmExplorar(){
    }

    /**
     * doInBackground only builds and enqueues the autocomplete request. Results arrive on the
     * OkHttp callback thread and are moved to the UI thread.
     */
    public class AsyncTaskBuscarLocal extends AsyncTask<CharSequence, String, Void> {


        @Override
        protected Void doInBackground(CharSequence... busca) {

            CharSequence get_busca = busca[0];

            try {

                isPaginarbusca = false;

                String lat     = usuario.getLatitude();
                String longi   = usuario.getLongitude();
                String align   = "input="+get_busca;
                String method  = "types=geocode&sensor=true&key=YOUR_GOOGLE_API_KEY&location=";
                String finish  = "&";

                // With input "Sao", lat "-23.5" and longi "-46.6", align becomes
                // "input=Sao&types=geocode&sensor=true&key=…&location=-23.5,-46.6&".
                align += "&"+method+lat+","+longi+finish;

                String urlPlacesFinal = "https://maps.googleapis.com/maps/api/place/autocomplete/json?" + align;

                URL url = new URL(urlPlacesFinal);
                // The multi-argument URI constructor quotes characters that URL leaves raw, such
                // as spaces and accents in the typed text. For example, "Rio de Janeiro" is sent
                // as "Rio%20de%20Janeiro".
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                        url.getPort(), url.getPath(), url.getQuery(), url.getRef());

                url = uri.toURL();

                if(resultadoBusca.size() > 0){

                    // The list and adapter are cleared on the UI thread. This runs asynchronously
                    // to the request enqueued below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultadoBusca.clear();
                            quantItensPaginacaoBusca = 0;
                            adapterBusca.notifyDataSetChanged();
                        }
                    });

                }

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // The call is kept in the outer field, so each new local search replaces the
                // reference.
                callAsyncTask = client.newCall(request);
                callAsyncTask.enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        // A non-2xx response is only logged, and the list stays as cleared.
                        if (response.isSuccessful()) {
                            final String json = response.body().string().toString();
                            try {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jo = new JSONObject(json);
                                            cidadesRetornadasPeloGoogle(jo);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            //Falha
                            Log.d("...", "o Google não retornou nada");
                        }
                    }
                });



        }catch (Exception e){
                e.printStackTrace();
        }
        return null;
    }

        /**
         * Each prediction needs "description", "id" and "place_id". A missing key throws and stops
         * the loop, leaving earlier items added but not notified. A response without
         * "predictions", or an empty object, leaves the list untouched.
         */
        private void cidadesRetornadasPeloGoogle(final JSONObject response){
            if (response.length() > 0) {

                // Called from a Runnable already on the UI thread, so runOnUiThread runs this
                // block immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(response.has("predictions")){

                            try {
                                JSONArray jPredictions = response.getJSONArray("predictions");

                                for(int i=0; i< jPredictions.length(); i++){

                                    JSONObject nObject = jPredictions.getJSONObject(i);
                                    LocalizacaoGoogle local = new LocalizacaoGoogle();
                                    local.setDescription(nObject.getString("description"));
                                    local.setId(nObject.getString("id"));
                                    local.setPlaceId(nObject.getString("place_id"));
                                    resultadoBusca.add(local);

                                }

                                // Zero predictions replace the list with one
                                // "not_result_localizacao" notice.
                                if (jPredictions.length() > 0) {
                                    adapterBusca.notifyDataSetChanged();
                                } else {
                                    resultadoBusca.clear();
                                    AvisoBusca aviso = new AvisoBusca();
                                    aviso.setTipoAviso("not_result_localizacao");
                                    aviso.setAviso(getResources().getString(R.string.nao_localizamos_sua_regiao));
                                    resultadoBusca.add(aviso);
                                    adapterBusca.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }

        }

    }


    /**
     * quantItensPaginacaoBusca <= 0 requests the first page with p=0 and resets retornos.
     * Otherwise p carries that value, for example 20 sends p=20. This class has its own
     * callAsyncTask, which hides the outer one.
     */
    public class AsyncTaskBuscar extends AsyncTask<CharSequence, String, Void> {

        private Call callAsyncTask = null;
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient clientc = new OkHttpClient.Builder().build();

        @Override
        protected Void doInBackground(CharSequence... busca) {


            try {

                String hash       = usuario.getHashWebservice();
                String urlPegarEs = "";

                limparBusca();

                if(quantItensPaginacaoBusca <= 0){

                    // busca[0] and the hash are concatenated raw. Escaping happens in the URI
                    // rebuild below.
                    urlPegarEs =  Path.getEnderecoWebservice()+"/busca/conteudo?cidade_id="+usuario.getCidadeId()+"&callback=resultBusca&tipo=es&termo="+busca[0]+"&m=true&p="+0+"&result=jsonp&json=normal&hash="+hash;
                    retornos = 0;

                }else{

                    urlPegarEs =  Path.getEnderecoWebservice()+"/busca/conteudo?cidade_id="+usuario.getCidadeId()+"&callback=resultBusca&tipo=es&termo="+busca[0]+"&p="+quantItensPaginacaoBusca+"&m=true&result=jsonp&json=normal&hash="
                            +hash;

                }

                URL url = new URL(urlPegarEs);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                        url.getPort(), url.getPath(), url.getQuery(), url.getRef());

                url = uri.toURL();

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                callAsyncTask = client.newCall(request);


                callAsyncTask.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            String valor = response.body().string().toString();

                            // An empty body, or one without "data", changes nothing. The loading
                            // flags keep their previous values.
                            if (!valor.isEmpty()) {

                                JSONObject r = new JSONObject(valor);

                                if (r.has("data")) {
                                    try {

                                        // Cancelling after the response has arrived still leaves
                                        // isExecuted() true, so resultadoDaBuscaAsyncTask takes
                                        // its populating branch.
                                        if (callAsyncTask != null) {
                                            callAsyncTask.cancel();
                                        }
                                        resultadoDaBuscaAsyncTask(r, "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    });

            }
            catch (MalformedURLException e) {
                limparBusca();
                e.printStackTrace();
            } catch (URISyntaxException e) {
                limparBusca();
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Items are appended on the OkHttp callback thread. Only the adapter notification and flag
         * updates are posted to the UI thread.
         */
        private void resultadoDaBuscaAsyncTask(JSONObject data, String sugestao) {

            try {

                // The value under "data" is parsed again from its string form. This accepts it
                // either as a nested object or as JSON encoded inside a string.
                JSONObject objRetorno = new JSONObject(data.toString());


                JSONObject data2 = new JSONObject(objRetorno.getString("data"));

                if (callAsyncTask != null && callAsyncTask.isExecuted()) {

                        JSONObject result = new JSONObject(data2.getString("result"));
                        JSONArray map = new JSONArray(result.getString("es"));


                        // The notice is added when "not_result" is non-empty, or when suggestions
                        // are flagged "1" with no establishments and no "vc_quis_dizer". All these
                        // keys must exist, or JSONException skips the rest.
                        if (!data2.getString("not_result").equals("") || (data2.getString("result_sugestions").equals("1") && map.length() == 0 && data2.getString("vc_quis_dizer").equals(""))) {

                            AvisoBusca aviso = new AvisoBusca();
                            aviso.setAviso("");
                            aviso.setTipoAviso("not_result");
                            aviso.setAviso(getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                            resultadoBusca.add(aviso);

                        }

                        if (map.length() > 0) { // sugestões

                            // retornos counts sections added since the last first page. This block
                            // counts even when no suggestion is added.
                            retornos++;
                            Object e = map.get(0);
                            if (e != null) {
                                JSONObject nObject = (JSONObject) map.get(0);

                                // A "did you mean" entry is added only on the first page, and only
                                // when it is non-empty and differs from sugestao and the first
                                // establishment's "nome".
                                if (!data2.getString("vc_quis_dizer").equals("") && !data2.getString("vc_quis_dizer").equals(sugestao) && !data2.getString("vc_quis_dizer").equals(nObject.getString("nome")) && quantItensPaginacaoBusca <= 0) {
                                    SugestaoBusca sugestaoBusca = new SugestaoBusca();
                                    sugestaoBusca.setVcQuisDizer(data2.getString("vc_quis_dizer"));
                                    sugestaoBusca.setResultSugestions(data2.getString("result_sugestions"));
                                    resultadoBusca.add(sugestaoBusca);
                                }
                            }

                        }

                        if (quantItensPaginacaoBusca <= 0) { // atributos

                            // "atributes" is the key as the server sends it.
                            JSONArray lista_at = new JSONArray(data2.getString("atributes"));

                            if (lista_at.length() > 0) {
                                retornos++;
                                preencherAtributos(lista_at);
                            }
                        }

                        if (map.length() > 0) { //adapter com o estabelecimento
                            retornos++;
                            preencherEstabelecimento(map);
                        }

                        // On a first page with no sections, the list is cleared, including any
                        // notice added above, and replaced by a notice without text.
                        if (retornos <= 0 && quantItensPaginacaoBusca <= 0) { //aviso de não foi encontrado nenhum resultado para deplay

                            resultadoBusca.clear();
                            AvisoBusca aviso = new AvisoBusca();
                            aviso.setTipoAviso("not_result");
                            resultadoBusca.add(aviso);

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removing a null avisoPaginacao leaves the list unchanged. task
                                // must refer to a created instance.
                                resultadoBusca.remove(avisoPaginacao);
                                adapterBusca.notifyDataSetChanged();
                                task.cancel(true);
                                loadingBusca = true;
                                isPaginarbusca = true;
                            }
                        });

                } else {

                        // Reached when this task's call is null or never executed. Only the
                        // pagination notice is dropped.
                        if (avisoPaginacao != null) {
                            resultadoBusca.remove(avisoPaginacao);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapterBusca.notifyDataSetChanged();
                                task.cancel(true);
                                loadingBusca = true;
                                isPaginarbusca = true;
                            }
                        });

                }
            } catch (JSONException e) {
                e.printStackTrace();
                task.cancel(true);
                loadingBusca = true;
                isPaginarbusca = true;
            }

        }
    }


}
