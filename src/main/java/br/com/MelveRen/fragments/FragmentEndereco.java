/*
 * Lets the user pick an address, either by choosing a suggestion from an autocomplete box or by
 * asking the device for its current position, and shows the chosen point with a marker on an
 * embedded map. Both paths fill the same fields: a suggestion copies them straight from the chosen
 * Localizacao, while a device fix is sent to the webservice and its reply fills them. Each update
 * then calls getMapAsync so onMapReady draws at LATITUDE/LONGITUDE. The confirm button passes the
 * fields to the edit or add fragment chosen by TIPO_RETORNO and then navigates back. The map
 * fragment is added at the end of onViewCreated, and the suggestion listener acts only once that
 * has run.
 */
package br.com.MelveRen.fragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.Localizacao;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.EnderecoAdapter;
import br.com.MelveRen.adapters.PlacesAutoCompleteAdapter;
import br.com.MelveRen.custom.AnimacaoLocalizando;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own map-ready callback and location listener, so the same instance is passed to
 * getMapAsync and requestLocationUpdates and later to removeUpdates.
 */
public class FragmentEndereco extends Fragment
        implements OnMapReadyCallback, LocationListener {

    private static final boolean forceNetwork = false;
    private static LocationServices instance;
    /**
     * Optional street number typed by the user; its text replaces NUMERO only when it is
     * non-empty.
     */
    EditTextCheckItOut numero = null;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    private boolean locationServiceAvailable;
    public Location location;
    public double latitude;
    public double longitude;
    public double latitudeLastKnown;
    public double longitudeLastKnown;
    private RequestQueue queue = null;
    Usuario usuario =null;
    AutoCompleteTextView auto_complete_termo_busca =null;

    ArrayList<Localizacao> LOCAIS =new ArrayList<Localizacao>();
    EnderecoAdapter adapterEndereco = null;
    ArrayAdapter<String> adapter = null;

    /**
     * Suggestion source for the search box; getItemLocal(position) maps a tapped row to the
     * Localizacao whose fields are copied into this fragment.
     */
    PlacesAutoCompleteAdapter ad = null;

    /**
     * Set once the map fragment has been added; until then the suggestion listener ignores taps.
     */
    FragmentTransaction fragmentTransaction = null;
    MapFragment mMapFragment = null;

    /**
     * Holds this fragment so the anonymous listeners can pass it as the map callback and to
     * removeUpdates.
     */
    FragmentEndereco contextFragment = null;

    /* TIPO_RETORNO = edicao, adicao */
    String TIPO_RETORNO = "edicao";

    /**
     * Point drawn by onMapReady; these defaults apply only when no arguments were set, and a
     * chosen suggestion or a successful reverse lookup overwrites them.
     */
    double LATITUDE = -34;
    double LONGITUDE = 151;


    /* Atributos utilizados para atualizar a localização selecionada, e serem devolvidos ao fragment*/
    String ENDERECO = "";
    String CIDADE ="";
    String ESTADO ="";
    String BAIRRO ="";
    /**
     * Stays empty unless the user typed a number or the webservice returned one; a later empty
     * value never clears it.
     */
    String NUMERO ="";

    //actions
    LinearLayout confirmar_local = null;
    /**
     * Tapping this starts a device-location lookup; icon_localizando and animacao_localizando swap
     * visibility while it runs, and the webservice reply or error swaps them back.
     */
    TableLayout auto_atualizar = null;
    ImageView icon_localizando = null;
    AnimacaoLocalizando animacao_localizando = null;

    /**
     * Fetched in onViewCreated and again in initLocationService; onLocationChanged and
     * onDestroyView check it for null before removing updates.
     */
    LocationManager locationManager = null;


    /**
     * Coordinates travel as strings and are parsed with Double.valueOf in onViewCreated, so they
     * must be numeric text such as "-23.5"; a missing or non-numeric value throws there.
     * TIPO_RETORNO is expected to be "edicao" or "adicao".
     */
    public static FragmentEndereco newInstance(String LATITUDE, String LONGITUDE, String TIPO_RETORNO){

        FragmentEndereco fragment1 = new FragmentEndereco();
        Bundle args = new Bundle();
        args.putString("latitude", LATITUDE);
        args.putString("longitude", LONGITUDE);
        args.putString("tipo_retorno", TIPO_RETORNO);
        fragment1.setArguments(args);

        return fragment1;
    }


    /**
     * The inflated view is kept across onCreateView calls, so coming back to this fragment reuses
     * it and only the child lookups run again.
     */
    private View view = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(view==null) {
            view = inflater.inflate(R.layout.layout_fragment_endereco, null);

        }
        // Makes the view fill its parent in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        numero = (EditTextCheckItOut) view.findViewById(R.id.numero);

        auto_complete_termo_busca = (AutoCompleteTextView) view.findViewById(R.id.auto_complete_termo_busca);

        confirmar_local = (LinearLayout) view.findViewById(R.id.confirmar_local);
        auto_atualizar = (TableLayout) view.findViewById(R.id.auto_atualizar);
        icon_localizando = (ImageView) view.findViewById(R.id.icon_localizando);
        animacao_localizando = (AnimacaoLocalizando) view.findViewById(R.id.animacao_localizando);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments override the default map position and the return type; without them the
        // defaults above stay.
        Bundle bundle = getArguments();
        if(bundle != null){

            // Double.valueOf("-23.55") gives -23.55; a missing key yields null and the parse
            // throws.
            LATITUDE = Double.valueOf(bundle.getString("latitude"));
            LONGITUDE = Double.valueOf(bundle.getString("longitude"));

            TIPO_RETORNO = bundle.getString("tipo_retorno");
        }

        contextFragment = this;
        usuario = new Usuario(getActivity());
        // Each view creation builds a new Volley queue, which sucesso_gps uses for the reverse
        // lookup.
        queue = Volley.newRequestQueue(getActivity());
        ad = new PlacesAutoCompleteAdapter(getActivity(), R.layout.layout_resultado_busca_endereco);

        auto_complete_termo_busca.setAdapter(ad);
        auto_complete_termo_busca.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(ad != null){

                    Localizacao itemLocal = ad.getItemLocal(position);

                    // The tap is ignored until the map transaction exists, because getMapAsync
                    // below needs mMapFragment.
                    if(itemLocal != null && fragmentTransaction != null){

                        // Suggestion coordinates are strings as well and are parsed the same way;
                        // every address field is overwritten except NUMERO, which keeps its value
                        // unless the user typed one.
                        LATITUDE = Double.valueOf(itemLocal.getLatitude());
                        LONGITUDE = Double.valueOf(itemLocal.getLongitude());

                        ENDERECO = itemLocal.getEndereco();
                        CIDADE = itemLocal.getCidade();
                        ESTADO = itemLocal.getEstado();
                        BAIRRO = itemLocal.getBairro();

                        /* Verifica se o numero foi setado pelo cliente */
                        if(numero.getText().toString().length() > 0){
                            NUMERO = numero.getText().toString();
                        }
                        // Asks for the map again so onMapReady adds a marker at the new point and
                        // moves the camera there.
                        mMapFragment.getMapAsync(contextFragment);

                    }

                }

            }
        });

        confirmar_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens until an address has been set by a suggestion or by the
                // webservice, since ENDERECO starts empty.
                if(ENDERECO.length() > 0) {

                    if(TIPO_RETORNO.equals("edicao")){

                            Log.d("...", "aqui1");
                        // Looks up the edit screen by tag; if it is absent or of another type the
                        // values are not passed to it, but the fragment still closes below.
                        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("EDITAR_ESTABELECIMENTO");

                        if (fragment != null) {

                            Log.d("...", "aqui2");
                            FragmentEditarEstabelecimento fragment1 = null;
                            if (fragment instanceof FragmentEditarEstabelecimento) {

                                    /* Verifica se o numero foi setado pelo cliente */
                                    if(numero.getText().toString().length() > 0){
                                        NUMERO = numero.getText().toString();
                                    }

                                    Log.d("...", "aqui3");
                                    fragment1 = (FragmentEditarEstabelecimento) fragment;
                                    // Coordinates are handed over as text, e.g. the double -23.55
                                    // becomes "-23.55".
                                    fragment1.atualizarLocalizacao(ENDERECO,
                                            String.valueOf(LATITUDE),
                                            String.valueOf(LONGITUDE),
                                            CIDADE,
                                            ESTADO,
                                            BAIRRO,
                                            NUMERO
                                    );

                            }

                        }


                    }else if(TIPO_RETORNO.equals("adicao")){

                            Log.d("...", "aquib1");
                        // Same hand-off as the edit case, but to the screen tagged
                        // ADICIONAR_ESTABELECIMENTO.
                        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");

                        if (fragment != null) {

                            Log.d("...", "aquib2");
                            FragmentAdicionarEstabelecimento fragment1 = null;
                            if (fragment instanceof FragmentAdicionarEstabelecimento) {

                                Log.d("...", "aquib3");
                                    /* Verifica se o numero foi setado pelo cliente */
                                    if(numero.getText().toString().length() > 0){
                                        NUMERO = numero.getText().toString();
                                    }

                                fragment1 = (FragmentAdicionarEstabelecimento) fragment;
                                fragment1.atualizarLocalizacao(ENDERECO,
                                        String.valueOf(LATITUDE),
                                        String.valueOf(LONGITUDE),
                                        CIDADE,
                                        ESTADO,
                                        BAIRRO,
                                        NUMERO
                                );


                            }

                        }
                    }

                    // Runs for both return types once an address exists, after any hand-off above.
                    closefragment(ENDERECO, String.valueOf(LATITUDE),String.valueOf(LONGITUDE),CIDADE,ESTADO,BAIRRO,NUMERO );

                }

            }
        });

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        auto_atualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress animation in place of the static icon before the lookup
                // starts.
                icon_localizando.setVisibility(View.GONE);
                animacao_localizando.setVisibility(View.VISIBLE);
                initLocationService(getContext());

            }
        });

        // MapFragment is a framework fragment, so it goes through the framework fragment manager
        // rather than the support one used for the target lookups; the map is placed in R.id.map.
        mMapFragment = MapFragment.newInstance();
        fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.map, mMapFragment);
        fragmentTransaction.commit();

    }

    /**
     * On API 23 and up, permission is requested only when neither fine nor coarse location is
     * granted; the method then returns without registering for updates.
     */
    private void initLocationService(Context contexto) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission( contexto, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( contexto, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED  ) {

            ActivityCompat.requestPermissions( getActivity(),new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION  },222 );
            return;
        }

        try   {

            // Resets the current-fix fields before the providers are queried.
            this.longitude = 0.0;
            this.latitude = 0.0;

            locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, a dialog is shown and no updates are requested.
            if (!isNetworkEnabled && !isGPSEnabled) {

                // cannot get location
                this.locationServiceAvailable = false;
                new AvisoGPS(getContext()).show();

            }else{
                this.locationServiceAvailable = true;

                // First get location from Network Provider
                if (isNetworkEnabled) {

                    // Registers this fragment for updates; the first fix arrives in
                    // onLocationChanged, which unregisters and starts the reverse lookup.
                    locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);

                    if (locationManager != null) {
                        // The last known position is only stored in the LastKnown fields; it is
                        // not sent to the webservice or the map.
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            longitudeLastKnown = location.getLongitude();
                            latitudeLastKnown  = location.getLatitude();
                        }
                    }
                }

                // When both providers are on, both are registered, and a GPS last known fix, if
                // any, overwrites the network one.
                if (isGPSEnabled) {

                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);

                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (location != null) {
                            longitudeLastKnown = location.getLongitude();
                            latitudeLastKnown  = location.getLatitude();
                        }
                    }
                }
            }

        } catch (Exception e)  {
            // Any failure, including a SecurityException from the provider calls, is printed and
            // the lookup ends here.
            e.printStackTrace();
        }

    }



    /**
     * Runs after each getMapAsync; it adds a marker at LATITUDE/LONGITUDE and moves the camera
     * there at zoom level 13.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng local = new LatLng(LATITUDE, LONGITUDE);
        googleMap.addMarker(new MarkerOptions().position(local));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 13));
    }


    /**
     * Hands the address to the fragment tagged ADICIONAR_ESTABELECIMENTO when there is one (the
     * edit flow has none), then navigates back through ActivityGlobal.
     */
    private void closefragment(String ENDERECO, String LATITUDE, String LONGITUDE, String CIDADE, String ESTADO, String BAIRRO, String NUMERO){

        // The result is cast directly, so a fragment of another type under this tag throws
        // ClassCastException.
        FragmentAdicionarEstabelecimento fragmentAdicionarEstabelecimento =
                (FragmentAdicionarEstabelecimento) getActivity().
                        getSupportFragmentManager().
                        findFragmentByTag("ADICIONAR_ESTABELECIMENTO");

        if (fragmentAdicionarEstabelecimento != null) {
            fragmentAdicionarEstabelecimento.resetArgument(ENDERECO, LATITUDE, LONGITUDE, CIDADE, ESTADO, BAIRRO, NUMERO);
        }

        ((ActivityGlobal)getActivity()).voltar();
    }

    /**
     * Takes only the first fix: removeUpdates unregisters this listener from every provider before
     * the lookup starts, so later fixes send no more requests.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (locationManager != null) {
            try {

                locationManager.removeUpdates(contextFragment);

                sucesso_gps(location.getLatitude(), location.getLongitude() );

            } catch (SecurityException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Provider status and enable or disable events are ignored.
     */
    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override public void onProviderEnabled(String provider) {}
    @Override public void onProviderDisabled(String provider) {}

    /**
     * Stops location updates and removes the map fragment so a later onViewCreated can add a fresh
     * one; commitAllowingStateLoss lets this run even after state has been saved.
     */
    @Override
    public void onDestroyView() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (mMapFragment != null) {
            getActivity().getFragmentManager().beginTransaction().remove(mMapFragment).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }


    /**
     * Asks the webservice to turn a coordinate into address parts. The fields and the map change
     * only when the reply contains cidade_id; otherwise they stay as they were. Both the reply and
     * error paths restore the idle icon.
     */
    private void sucesso_gps(final double lat, final double lng) {

        try {
            // The doubles are formatted by string concatenation, giving a query such as
            // lat=-23.5&lng=-46.6.
            String url = Path.getEnderecoWebservice() + "/ajax/get_local_endereco?lat=" + lat + "&lng=" + lng + "&result=jsonp&json=normal&hash=" + usuario.getHashWebservice();

            URL clienteUrl = new URL(url);
            // Rebuilding through the multi-argument URI constructor percent-encodes characters,
            // such as spaces, that are not allowed in a URI.
            URI uri = new URI(clienteUrl.getProtocol(), clienteUrl.getUserInfo(), clienteUrl.getHost(), clienteUrl.getPort(), clienteUrl.getPath(), clienteUrl.getQuery(),clienteUrl.getRef());

            // An empty JSONObject is passed as the body of the GET.
            JsonObjectRequest req = new JsonObjectRequest( Request.Method.GET, uri.toURL().toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if( response.has("cidade_id") ){

                                    // The coordinates come from the device fix, not from the
                                    // reply.
                                    LATITUDE = lat;
                                    LONGITUDE = lng;

                                    // Each part overwrites its field only when non-empty, so an
                                    // empty value keeps the earlier one; getString throws on a
                                    // missing key, which skips the remaining parts and the map
                                    // refresh.
                                    if( !response.getString("endereco").isEmpty() ){
                                        ENDERECO = response.getString("endereco");
                                        auto_complete_termo_busca.setText(ENDERECO);
                                    }
                                    if( !response.getString("cidade").isEmpty() ){
                                        CIDADE = response.getString("cidade");
                                    }
                                    if( !response.getString("estado").isEmpty() ){
                                        ESTADO = response.getString("estado");
                                    }
                                    if( !response.getString("bairro").isEmpty() ){
                                        BAIRRO = response.getString("bairro");
                                    }
                                    if( !response.getString("numero").isEmpty() ){
                                        NUMERO = response.getString("numero");
                                        numero.setText(NUMERO);
                                    }

                                    mMapFragment.getMapAsync(contextFragment);
                                }

                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                            // Runs after success, after a reply without cidade_id, and after a
                            // parsing failure.
                            icon_localizando.setVisibility(View.VISIBLE);
                            animacao_localizando.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            icon_localizando.setVisibility(View.VISIBLE);
                            animacao_localizando.setVisibility(View.GONE);

                            Network.BasicNetworkPerformRequest(error);
                        }
                    });
            req.setRetryPolicy(Network.timeOutConexao());
            queue.add(req);

        }catch(Exception ignored){
            ignored.printStackTrace();
        }
    }

}
