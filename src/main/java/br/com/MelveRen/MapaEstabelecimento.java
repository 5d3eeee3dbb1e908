/*
 * Shows a full-screen map of one establishment and the establishments near it, each drawn as a
 * marker made from its logo. onCreate reads the establishment id and hash from the intent extras
 * and queues a Volley GET to the webservice; the response goes to estabelecimentosProximos, which
 * fills LOCAIS with the main establishment first and its neighbours after it, then attaches a
 * MapFragment. When the map is ready, onMapReady asks getLogo to load each logo, and each loaded
 * image becomes a marker plus a DadosEs entry keyed by marker id, which the custom info window
 * later looks up to fill name, address, price band, hours and stars. The ESTABELECIMENTO_LAT and
 * ESTABELECIMENTO_LNG fields set from the response drive the target, Waze and Google Maps buttons.
 * The progress dialog opened in onCreate is dismissed in onMapReady and in several error handlers.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutCheckpoint;
import br.com.MelveRen.interfaces.AsyncResponseProximos;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * exibe os locais proximo do local selecionado
 */
public class MapaEstabelecimento extends FragmentActivity implements OnMapReadyCallback, AsyncResponseProximos {

    public Bitmap logo;
    /**
     * Null until onMapReady assigns it.
     */
    public GoogleMap mapa;
    /**
     * Maps a map marker id to the establishment id it stands for; filled in getLogo when a marker
     * is added and read when its info window is tapped.
     */
    HashMap<String, String> extraMarkerInfo = new HashMap<String, String>();
    /**
     * Opened in onCreate; its message is replaced at each stage of loading.
     */
    ProgressDialog carregando;
    Context context;
    OnMapReadyCallback callbackMapa;
    /**
     * Sent with the establishment id in the query string of the proximity request.
     */
    String HASH;
    /**
     * Read and written only by the camera listener registered in onMapReady, as strings rounded to
     * five decimals.
     */
    String LAST_POSITION_LAT;
    String LAST_POSITION_LNG;
    String ESTABELECIMENTO_ID;
    String ESTABELECIMENTO_NOME;
    /**
     * Coordinates of the main establishment, kept as the strings the response gave; the buttons
     * and focarrEstabelecimentoPrincipla check them for null and empty before use.
     */
    String ESTABELECIMENTO_LAT;
    String ESTABELECIMENTO_LNG;
    String ESTABELECIMENTO_LOGO;
    String ESTABELECIMENTO_ENDERECO;
    String ESTABELECIMENTO_FAIXA;
    String ESTABELECIMENTO_DESTAQUE_DIA;
    String ESTABELECIMENTO_DESTAQUE_NOME;
    String ESTABELECIMENTO_DESTAQUE_PONTO;
    String ESTABELECIMENTO_HORARIO1;
    String ESTABELECIMENTO_HORARIO2;
    String ESTABELECIMENTO_HORARIO3;
    String ESTABELECIMENTO_HORARIO4;
    /**
     * One map per establishment with the keys estabelecimento_id, estabelecimento_nome,
     * estabelecimento_lat, estabelecimento_lng, mini_logo, endereco, faixa, destaque_dia,
     * destaque_nome, destaque_ponto and horario1 to horario4 as estabelecimentosProximos builds
     * it, main establishment first; onMapReady reads exactly these keys.
     */
    List<Map<String, String>> LOCAIS;
    String DIA_DA_SEMANA;
    /**
     * Popup data, one single-entry map per marker keyed by marker id, appended in the order logos
     * finish loading, so list position follows load completion and not LOCAIS order.
     */
    List<Map<String, DadosEs>> DADOS_ES = new ArrayList<Map<String, DadosEs>>();
    /**
     * Current LOCAIS entry, overwritten on each loop iteration in onMapReady and in the
     * geolocation handler.
     */
    Map<String, String> local;
    static int contador;
    private static LinearLayout rotulo;
    /**
     * Scale factor for marker icons; the 3 is replaced by the display density in onCreate, and
     * getLogo truncates it to an int.
     */
    private float SCALA_PINO = 3;
    /**
     * Size requested from the image loader for each logo, before density scaling.
     */
    final ImageSize targetSize = new ImageSize(80, 50);
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Shared by the static setStar across calls: it ends holding the index of the first star not
     * filled as whole, which getNextStar turns into the partial star.
     */
    private static int indiceAtual;
    private static int notaInteira;
    private Usuario usuario = null;
    private Activity activity = null;
    private RequestQueue queue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the platform throws; it removes the title bar, and
        // the flag below hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mapa_estabelecimento);

        context = this;
        queue = Global.getIntance().getRequestQueue();
        usuario = new Usuario(this);
        // The dialog stays up across the request and map creation, and each stage replaces its
        // message.
        carregando = ProgressDialog.show(context, "Aguarde!", "Carregando...", true);
        carregando.show();
        carregando.setMessage(context.getResources().getString(R.string.msg_abrindo_o_mapa));

        // Density is, for example, 2.0 on an xhdpi screen, so marker logos are later drawn at
        // twice their loaded size.
        SCALA_PINO = context.getResources().getDisplayMetrics().density;
        // Initialises the Universal Image Loader singleton with defaults; the options cache each
        // logo in memory and on disk so repeated loads reuse it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();

        (findViewById(R.id.voltar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        (findViewById(R.id.alvo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focarrEstabelecimentoPrincipla();
            }
        });

        (findViewById(R.id.waze)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ESTABELECIMENTO_LAT != null && !ESTABELECIMENTO_LAT.isEmpty() && ESTABELECIMENTO_LNG != null && !ESTABELECIMENTO_LNG.isEmpty()) {
                    // Opens Waze centred on the main establishment; if no app handles the waze
                    // scheme, ActivityNotFoundException sends the user to the Play Store listing
                    // instead.
                    try {
                        String uri = "waze://?ll=" + ESTABELECIMENTO_LAT + "," + ESTABELECIMENTO_LNG + "&z=10";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                        startActivity(intent);
                    }
                }
            }
        });

        (findViewById(R.id.googleMap)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ESTABELECIMENTO_LAT != null && !ESTABELECIMENTO_LAT.isEmpty() && ESTABELECIMENTO_LNG != null && !ESTABELECIMENTO_LNG.isEmpty()) {
                    // daddr asks for directions to the point, and setPackage below restricts the
                    // first attempt to the Google Maps app.
                    String uri = "http://maps.google.com/maps?daddr=" + ESTABELECIMENTO_LAT + "," + ESTABELECIMENTO_LNG;
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setPackage("com.google.android.apps.maps");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // Retries without the package so any app that handles the http URL, such
                        // as a browser, can open it; if none does, a toast reports the failure.
                        try {
                            Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            startActivity(unrestrictedIntent);
                        } catch (ActivityNotFoundException innerEx) {
                            Toast.makeText(context, getResources().getString(R.string.erro_abrir_mapa), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        Bundle b = getIntent().getExtras();
        // Without extras nothing below runs: no request is sent and no map fragment is added.
        if (b != null) {
            ESTABELECIMENTO_ID = b.getString("id");
            String estabelecimentoNome = b.getString("nome");
            DIA_DA_SEMANA = b.getString("dia_da_semana");
            HASH = b.getString("hash");
            LinearLayout topoTela = (LinearLayout) findViewById(R.id.topoTela);
            topoTela.setBackground(CoresDinamicas.getCorDegradeDoDia(0));
            TextViewCheckItOutCheckpoint estabelecimento_nome = (TextViewCheckItOutCheckpoint) findViewById(R.id.nomeEstabelecimento);
            estabelecimento_nome.setText(estabelecimentoNome);
            carregando.setMessage(context.getResources().getString(R.string.msg_procurando_estabelcimento_proximos));

            try {

                // The id and hash are appended without encoding; the URI round trip below encodes
                // them.
                String url = Path.getEnderecoWebservice() + "/wb/get_estabelecimento_proximos?estabelecimento_id=" + ESTABELECIMENTO_ID+"&hash="+HASH;
                URL u = new URL(url);
                // The multi-argument URI constructor percent-encodes characters that are illegal
                // in each component, so a space in the hash becomes %20 before the URL reaches
                // Volley.
                URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
                URL url2 = uri.toURL();

                // Volley delivers both callbacks on the main thread, so they may touch views and
                // fields directly.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url2.toString(), new JSONObject(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Only the resultado object is passed on; a response without it is
                                // ignored.
                                if (response.has("resultado")) {
                                    try {
                                        estabelecimentosProximos(response.getJSONObject("resultado"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network handles the error report; the dialog is closed because no map
                        // will follow this request.
                        Network.BasicNetworkPerformRequest(error);
                        carregando.dismiss();
                    }
                });

                // The tag lets the shared queue cancel this request with cancelAll.
                jsObjRequest.setTag("get_estabelecimento_proximos");
                jsObjRequest.setRetryPolicy(Network.timeOutConexao());
                queue.add(jsObjRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callbackMapa = this;
    }

    /**
     * Animates the camera to the main establishment at zoom 15 once its coordinates are known;
     * before the response they are null and the call does nothing, and parseDouble throws on
     * non-numeric text.
     */
    private void focarrEstabelecimentoPrincipla() {
        if (ESTABELECIMENTO_LAT != null && !ESTABELECIMENTO_LAT.isEmpty() && ESTABELECIMENTO_LNG != null && !ESTABELECIMENTO_LNG.isEmpty()) {
            LatLng myPosition = new LatLng(Double.parseDouble(ESTABELECIMENTO_LAT), Double.parseDouble(ESTABELECIMENTO_LNG));
            mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 15f));
        }
    }

    /**
     * Itera todos os estabelecimentos proximos e insere eles no mapa.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {

            // Stored first because getLogo's callback and the listeners below all use the field.
            mapa = googleMap;

            carregando.setMessage(context.getResources().getString(R.string.msg_marcando_estabelecimentos_no_mapa));
            // Dismissed before any marker exists; markers appear one by one as their logos load.
            carregando.dismiss();

            if (LOCAIS != null) {
                // Each entry only starts an image load, and the marker is added later in getLogo's
                // callback, so an exception here stops the remaining entries while loads already
                // started still finish.
                for (int i = 0; i < LOCAIS.size(); i++) {
                    this.local = LOCAIS.get(i);
                    String estabelecimentoId = this.local.get("estabelecimento_id");
                    String nome = this.local.get("estabelecimento_nome");
                    // parseDouble throws NullPointerException on a missing key and
                    // NumberFormatException on text, both reaching the catch below.
                    Double lat = Double.parseDouble(this.local.get("estabelecimento_lat"));
                    Double lng = Double.parseDouble(this.local.get("estabelecimento_lng"));
                    String icone = this.local.get("mini_logo");
                    String estabelecimentoEndereco = this.local.get("endereco");
                    String estabelecimentoFaixa = this.local.get("faixa");
                    String estabelecimentoDestaqueDia = this.local.get("destaque_dia");
                    String estabelecimentoDestqueNome = this.local.get("destaque_nome");
                    String estabelecimentoDestaquePontos = this.local.get("destaque_ponto");
                    String horario1 = this.local.get("horario1");
                    String horario2 = this.local.get("horario2");
                    String horario3 = this.local.get("horario3");
                    String horario4 = this.local.get("horario4");
                    // Argument order matches getLogo's parameters: destaque_dia becomes
                    // diaDaSemanaEstabelecimento, destaque_nome becomes destaqueEstabelecimento
                    // and destaque_ponto becomes media.
                    getLogo(nome, estabelecimentoId, lat, lng, icone, estabelecimentoEndereco, estabelecimentoFaixa, estabelecimentoDestaqueDia, estabelecimentoDestqueNome, estabelecimentoDestaquePontos, horario1, horario2, horario3, horario4);
                }
            }

            this.mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // Opens the tapped establishment's screen with the id recorded for this
                    // marker; SINGLE_TOP reuses that activity if it is already on top.
                    Intent explorar = new Intent(context, FragmentActivityEstabelecimento.class);
                    explorar.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle b = new Bundle();
                    b.putString("estabelecimento_id", extraMarkerInfo.get(marker.getId()));
                    // The day sent is computed at tap time through CompatibilidadeDia.
                    b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.diaDaSemanaJavaParaPHP(CompatibilidadeDia.getIndexDia())));
                    explorar.putExtras(b);
                    startActivity(explorar);
                }
            });

            this.mapa.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition camera) {
                    if (LAST_POSITION_LAT != null && LAST_POSITION_LNG != null && LAST_POSITION_LAT != "0" && LAST_POSITION_LNG != "0") {
                        String lat = String.valueOf(camera.target.latitude);
                        String lng = String.valueOf(camera.target.longitude);

                        // Both positions are rounded to five decimals, about one metre, so small
                        // camera jitter does not count as movement; for example -23.5505210 and
                        // -23.5505239 both format to -23.55052.
                        DecimalFormat df2 = new DecimalFormat("###.#####");
                        df2.setMaximumIntegerDigits(3);
                        double latCamera = camera.target.latitude;
                        double latAnterior = Double.parseDouble(LAST_POSITION_LAT);
                        double lngCamera = camera.target.longitude;
                        double lngAnterior = Double.parseDouble(LAST_POSITION_LNG);

                        df2.setMaximumIntegerDigits(3);
                        // replace swaps the decimal comma that locales such as pt-BR produce, so
                        // the stored strings parse with Double.parseDouble on the next call.
                        String latitudeANTERIOR = df2.format(latAnterior).replace(',', '.');
                        String latitudeATUAL = df2.format(latCamera).replace(',', '.');
                        String longitudeANTERIOR = df2.format(lngAnterior).replace(',', '.');
                        String longitudeATUAL = df2.format(lngCamera).replace(',', '.');

                        // The non-short-circuit & requires both latitude and longitude to change;
                        // a pan straight north or south leaves the stored position as it was.
                        boolean alteracaoNaPosicao = !latitudeANTERIOR.equals(latitudeATUAL) & !longitudeANTERIOR.equals(longitudeATUAL);
                        // Only then is the rounded camera centre stored as the new last position.
                        if (!latitudeANTERIOR.equals("") & alteracaoNaPosicao & !longitudeANTERIOR.equals("")) {
                            LAST_POSITION_LAT = latitudeATUAL;
                            LAST_POSITION_LNG = longitudeATUAL;
                        }
                    }
                }
            });

            this.mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapa.getUiSettings().setZoomControlsEnabled(true);

            // Because getInfoWindow always returns a view, the map uses it for the whole window
            // and getInfoContents is not consulted.
            this.mapa.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {

                    // A new view is inflated on each opening; the map renders it as a static
                    // image, so changes made to it afterwards are not shown.
                    View v = getLayoutInflater().inflate(R.layout.map_popup, null);

                    if (DADOS_ES != null) {
                        // Scans every entry and fills the view from the one keyed by this marker's
                        // id; a marker not yet in DADOS_ES gets the bare layout.
                        for (int i = 0; i < DADOS_ES.size(); i++) {
                            Map<String, DadosEs> popupItem = DADOS_ES.get(i);
                            if (popupItem.get(marker.getId()) != null) {
                                DadosEs dadosEs = popupItem.get(marker.getId());
                                TextViewCheckItOut posicao = (TextViewCheckItOut) v.findViewById(R.id.posicao_item);
                                // The number shown is the entry's position in DADOS_ES plus one,
                                // so it follows logo load order.
                                posicao.setText(String.valueOf(i + 1));
                                TextViewCheckItOutCheckpoint nome = (TextViewCheckItOutCheckpoint) v.findViewById(R.id.nome_estabelecimento);
                                nome.setText(dadosEs.getNome());
                                TextViewCheckItOut endereco = (TextViewCheckItOut) v.findViewById(R.id.endereco);
                                endereco.setText(dadosEs.getEndereco());
                                setFaixa(dadosEs.getFaixa(), v);
                                TextViewCheckItOut dia = (TextViewCheckItOut) v.findViewById(R.id.melhor_dia);
                                DataSistema dataSistema = new DataSistema();
                                // The day name is set only when destaque_dia is non-empty, using
                                // the string resource DataSistema picks for it.
                                if (!dadosEs.getDia().isEmpty()) {
                                    dia.setText(getResources().getString(dataSistema.getNomeDiaSemanaResource(dadosEs.getDia())));
                                }
                                TextViewCheckItOut destaque = (TextViewCheckItOut) v.findViewById(R.id.destaque);
                                destaque.setText(getResources().getString(R.string.destaque)+" "+dadosEs.getDestaque());
                                TextViewCheckItOut media = (TextViewCheckItOut) v.findViewById(R.id.media);
                                media.setText(dadosEs.getMedia());
                                ImageView logo = (ImageView) v.findViewById(R.id.logo);
                                logo.setImageBitmap(dadosEs.getLogo());

                                ImageView ic_relogio = (ImageView) v.findViewById(R.id.explorar_relogio_icon);
                                TextViewCheckItOut horario1 = (TextViewCheckItOut) v.findViewById(R.id.horario1);
                                horario1.setText(dadosEs.getHorario1());
                                // Each schedule line and the clock icon are made visible only when
                                // that line has text; any one non-empty line is enough to show the
                                // icon.
                                if(dadosEs.getHorario1().length()>0){
                                    ic_relogio.setVisibility(View.VISIBLE);
                                    horario1.setVisibility(View.VISIBLE);
                                }

                                TextViewCheckItOut horario2 = (TextViewCheckItOut) v.findViewById(R.id.horario2);
                                horario2.setText(dadosEs.getHorario2());
                                if(dadosEs.getHorario2().length()>0){
                                    ic_relogio.setVisibility(View.VISIBLE);
                                    horario2.setVisibility(View.VISIBLE);
                                }

                                TextViewCheckItOut horario3 = (TextViewCheckItOut) v.findViewById(R.id.horario3);
                                horario3.setText(dadosEs.getHorario3());
                                if(dadosEs.getHorario3().length()>0){
                                    ic_relogio.setVisibility(View.VISIBLE);
                                    horario3.setVisibility(View.VISIBLE);
                                }

                                TextViewCheckItOut horario4 = (TextViewCheckItOut) v.findViewById(R.id.horario4);
                                horario4.setText(dadosEs.getHorario4());
                                if(dadosEs.getHorario4().length()>0){
                                    ic_relogio.setVisibility(View.VISIBLE);
                                    horario4.setVisibility(View.VISIBLE);
                                }

                                // media must parse as a float, since Float.valueOf throws on any
                                // other text.
                                setStar(Float.valueOf(dadosEs.getMedia()), v);
                            }
                        }
                    }
                    return v;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        } catch (Exception ex) {
            // Any failure while setting up the map ends here: the message is shown and the dialog
            // closed, and listeners not yet registered stay unset.
            Toast.makeText(this, "Erro ao carregar o mapa " + ex.getMessage(), Toast.LENGTH_LONG).show();
            carregando.dismiss();
        }
    }

    /**
     * Darkens the first N of the five price labels, where N is the number of dollar signs; for
     * example "$$$" colours faixa1 to faixa3 black and leaves faixa4 and faixa5 with the layout's
     * colour, while any other string, including an empty one, changes nothing.
     */
    private void setFaixa(String faixa, View v) {

        if (faixa.equals("$")) {
            TextViewCheckItOut preco1 = (TextViewCheckItOut) v.findViewById(R.id.faixa1);
            preco1.setTextColor(Color.BLACK);
        } else if (faixa.equals("$$")) {
            TextViewCheckItOut preco1 = (TextViewCheckItOut) v.findViewById(R.id.faixa1);
            preco1.setTextColor(Color.BLACK);
            TextViewCheckItOut preco2 = (TextViewCheckItOut) v.findViewById(R.id.faixa2);
            preco2.setTextColor(Color.BLACK);
        } else if (faixa.equals("$$$")) {
            TextViewCheckItOut preco1 = (TextViewCheckItOut) v.findViewById(R.id.faixa1);
            preco1.setTextColor(Color.BLACK);
            TextViewCheckItOut preco2 = (TextViewCheckItOut) v.findViewById(R.id.faixa2);
            preco2.setTextColor(Color.BLACK);
            TextViewCheckItOut preco3 = (TextViewCheckItOut) v.findViewById(R.id.faixa3);
            preco3.setTextColor(Color.BLACK);
        } else if (faixa.equals("$$$$")) {
            TextViewCheckItOut preco1 = (TextViewCheckItOut) v.findViewById(R.id.faixa1);
            preco1.setTextColor(Color.BLACK);
            TextViewCheckItOut preco2 = (TextViewCheckItOut) v.findViewById(R.id.faixa2);
            preco2.setTextColor(Color.BLACK);
            TextViewCheckItOut preco3 = (TextViewCheckItOut) v.findViewById(R.id.faixa3);
            preco3.setTextColor(Color.BLACK);
            TextViewCheckItOut preco4 = (TextViewCheckItOut) v.findViewById(R.id.faixa4);
            preco4.setTextColor(Color.BLACK);
        } else if (faixa.equals("$$$$$")) {
            TextViewCheckItOut preco1 = (TextViewCheckItOut) v.findViewById(R.id.faixa1);
            preco1.setTextColor(Color.BLACK);
            TextViewCheckItOut preco2 = (TextViewCheckItOut) v.findViewById(R.id.faixa2);
            preco2.setTextColor(Color.BLACK);
            TextViewCheckItOut preco3 = (TextViewCheckItOut) v.findViewById(R.id.faixa3);
            preco3.setTextColor(Color.BLACK);
            TextViewCheckItOut preco4 = (TextViewCheckItOut) v.findViewById(R.id.faixa4);
            preco4.setTextColor(Color.BLACK);
            TextViewCheckItOut preco5 = (TextViewCheckItOut) v.findViewById(R.id.faixa5);
            preco5.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void estabelecimentosProximos(JSONObject output) {

        if (output != null) {
            try {
                // Rebuilt from scratch, so a repeated response replaces the list rather than
                // appending to it.
                LOCAIS = new ArrayList<Map<String, String>>();
                JSONObject dados = output.getJSONObject("data");
                if (dados != null) {

                    // getString coerces an array value to its JSON text, so perto_de parses here
                    // whether it arrives as a string or as an array.
                    JSONArray localItem = new JSONArray(dados.getString("perto_de"));

                    // These fields feed the buttons and the focus action as well as the first
                    // LOCAIS entry.
                    ESTABELECIMENTO_LAT = dados.getString("lat");
                    ESTABELECIMENTO_LNG = dados.getString("lng");
                    ESTABELECIMENTO_LOGO = dados.getString("logo");
                    ESTABELECIMENTO_NOME = dados.getString("es_nome");
                    ESTABELECIMENTO_ENDERECO = dados.getString("endereco");
                    ESTABELECIMENTO_FAIXA = dados.getString("faixa");
                    ESTABELECIMENTO_DESTAQUE_DIA = dados.getString("starsDay");
                    ESTABELECIMENTO_DESTAQUE_NOME = dados.getString("destaque_nome");
                    ESTABELECIMENTO_DESTAQUE_PONTO = dados.getString("stars");
                    ESTABELECIMENTO_HORARIO1 = dados.getString("horario1");
                    ESTABELECIMENTO_HORARIO2 = dados.getString("horario2");
                    ESTABELECIMENTO_HORARIO3 = dados.getString("horario3");
                    ESTABELECIMENTO_HORARIO4 = dados.getString("horario4");

                    // The main establishment goes first and uses the id from the intent extras.
                    Map<String, String> local = new HashMap<String, String>();
                    local.put("estabelecimento_id", ESTABELECIMENTO_ID);
                    local.put("estabelecimento_nome", ESTABELECIMENTO_NOME);
                    local.put("estabelecimento_lat", ESTABELECIMENTO_LAT);
                    local.put("estabelecimento_lng", ESTABELECIMENTO_LNG);
                    local.put("mini_logo", ESTABELECIMENTO_LOGO);
                    local.put("endereco", ESTABELECIMENTO_ENDERECO);
                    local.put("faixa", ESTABELECIMENTO_FAIXA);
                    local.put("destaque_dia", ESTABELECIMENTO_DESTAQUE_DIA);
                    local.put("destaque_nome", ESTABELECIMENTO_DESTAQUE_NOME);
                    local.put("destaque_ponto", ESTABELECIMENTO_DESTAQUE_PONTO);
                    local.put("horario1", ESTABELECIMENTO_HORARIO1);
                    local.put("horario2", ESTABELECIMENTO_HORARIO2);
                    local.put("horario3", ESTABELECIMENTO_HORARIO3);
                    local.put("horario4", ESTABELECIMENTO_HORARIO4);
                    LOCAIS.add(local);

                    for (int i = 0; i < localItem.length(); i++) {
                        JSONObject locais = localItem.getJSONObject(i);

                        String estabelecimentoId = locais.getString("estabelecimento_id");
                        String estabelecimentoLat = locais.getString("estabelecimento_lat");
                        String estabelecimentoLng = locais.getString("estabelecimento_lng");
                        String miniLogo = locais.getString("mini_logo");
                        String estabelecimentoNome = locais.getString("estabelecimento_nome");
                        String estabelecimentoRua = locais.getString("estabelecimento_rua");
                        String estabelecimentoFaixa = locais.getString("faixa");
                        // Server keys are renamed to the ones onMapReady reads:
                        // estabelecimento_rua becomes endereco, starsDay becomes destaque_dia and
                        // stars becomes destaque_ponto.
                        String estabelecimentoDestaqueDia = locais.getString("starsDay");
                        String estabelecimentoDestaqueNome = locais.getString("destaque_nome");
                        String estabelecimentoDestaquePontos = locais.getString("stars");
                        String horario1 = locais.getString("horario1");
                        String horario2 = locais.getString("horario2");
                        String horario3 = locais.getString("horario3");
                        String horario4 = locais.getString("horario4");

                        Map<String, String> local2 = new HashMap<String, String>();
                        local2.put("estabelecimento_id", estabelecimentoId);
                        local2.put("estabelecimento_nome", estabelecimentoNome);
                        local2.put("estabelecimento_lat", estabelecimentoLat);
                        local2.put("estabelecimento_lng", estabelecimentoLng);
                        local2.put("mini_logo", miniLogo);
                        local2.put("endereco", estabelecimentoRua);
                        local2.put("faixa", estabelecimentoFaixa);
                        local2.put("destaque_dia", estabelecimentoDestaqueDia);
                        local2.put("destaque_nome", estabelecimentoDestaqueNome);
                        local2.put("destaque_ponto", estabelecimentoDestaquePontos);
                        local2.put("horario1", horario1);
                        local2.put("horario2", horario2);
                        local2.put("horario3", horario3);
                        local2.put("horario4", horario4);
                        LOCAIS.add(local2);
                    }
                }

                // The map fragment is created only after LOCAIS is filled, so onMapReady always
                // finds the list built. getMapAsync uses callbackMapa, which onCreate sets before the
                // response callback can run.
                MapFragment mapFragment = MapFragment.newInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.map, mapFragment);
                fragmentTransaction.commit();
                mapFragment.getMapAsync(callbackMapa);

            } catch (Exception ex) {
                // A failure leaves no map fragment, so the dialog is closed here.
                carregando.dismiss();
                Log.d("CHECKITOUT", "Erro procurado os estabelecimentos mais proximos! " + ex.getMessage());
            }
        }
    }

    @Override
    public void estabelecimentosProximosPorGeolocalizacao(JSONArray output) {

        if (output != null) {
            try {

                if (output != null) {
                    LOCAIS = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < output.length(); i++) {
                        JSONObject local = output.getJSONObject(i);
                        Map<String, String> local2 = new HashMap<String, String>();
                        String estabelecimentoId = local.getString("estabelecimento_id");
                        local2.put("estabelecimento_id", estabelecimentoId);
                        local2.put("estabelecimento_nome", local.getString("estabelecimento_nome"));
                        local2.put("estabelecimento_lat", local.getString("estabelecimento_lat"));
                        local2.put("estabelecimento_lng", local.getString("estabelecimento_lng"));
                        String enderecoTemp = local.getString("endereco");
                        local2.put("endereco", enderecoTemp);
                        String faixaIdTemp = local.getString("faixaId");
                        local2.put("faixaId", faixaIdTemp);
                        local2.put("mini_logo", local.getString("mini_logo"));
                        LOCAIS.add(local2);
                    }
                }

                // Placeholders the loop below overwrites for each entry; after it they hold the
                // last entry's values.
                String estabelecimentoId = "";
                String nome = "";
                Double lat = 0.0;
                Double lng = 0.0;
                String icone = "";

                String estabelecimentoEndereco = "";
                String estabelecimentoFaixa = "";

                // Requires onMapReady to have run, since mapa is null before that; the resulting
                // exception is only logged. Clearing removes every marker, including the main
                // establishment's.
                this.mapa.clear();

                if (LOCAIS != null) {
                    for (int i = 0; i < LOCAIS.size(); i++) {
                        this.local = LOCAIS.get(i);
                        estabelecimentoId = this.local.get("estabelecimento_id");
                        nome = this.local.get("estabelecimento_nome");
                        lat = Double.parseDouble(this.local.get("estabelecimento_lat"));
                        lng = Double.parseDouble(this.local.get("estabelecimento_lng"));
                        icone = this.local.get("mini_logo");

                        estabelecimentoEndereco = this.local.get("endereco");
                        estabelecimentoFaixa = this.local.get("faixaid");
                    }
                }
            } catch (Exception ex) {
                // LOCAIS keeps the entries parsed before the failure.
                Log.d("CHECKITOUT", "Erro procurado os estabelecimentos mais proximos B! " + ex.getMessage());
            }
        }
    }


    /**
     * Loads one logo asynchronously and, when it arrives, adds its marker and records its popup
     * data; nothing is added if the load fails or is cancelled, and the parameters are captured by
     * the anonymous listener.
     */
    public void getLogo(String nome, String id, Double lat, Double lng, String miniLogoEstabelecimento, String enderecoEstabelecimento, String faixaEstabelecimento, String diaDaSemanaEstabelecimento, String destaqueEstabelecimento, String media, String horario1, String horario2, String horario3, String horario4) {
        try {
            imageLoader.loadImage(miniLogoEstabelecimento, targetSize, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Closes the dialog on a failed load; only this establishment's marker is
                    // lost.
                    carregando.dismiss();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    // The int cast truncates the density, so 2.625 becomes 2 and an 80x50 logo
                    // becomes 160x100; a density of 0.75 gives a factor of 0, which
                    // createScaledBitmap rejects with IllegalArgumentException.
                    loadedImage = Bitmap.createScaledBitmap(loadedImage, width * ((int) SCALA_PINO), height * ((int) SCALA_PINO), true);

                    LatLng latLng = new LatLng(lat, lng);
                    Marker marker = mapa.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(nome).icon(BitmapDescriptorFactory.fromBitmap(loadedImage)));

                    // Each marker first jumps the camera to itself at zoom 0, then
                    // focarrEstabelecimentoPrincipla animates back to the main establishment, so
                    // whichever logo loads last, the view ends on the main one.
                    mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 0));
                    focarrEstabelecimentoPrincipla();

                    // Keyed by the map's marker id so the info window click can find the
                    // establishment.
                    extraMarkerInfo.put(marker.getId(), id);

                    DadosEs dadosEs = new DadosEs();
                    dadosEs.setId(marker.getId());
                    dadosEs.setNome(nome);
                    dadosEs.setEndereco(enderecoEstabelecimento);
                    dadosEs.setFaixa(faixaEstabelecimento);
                    dadosEs.setDia(diaDaSemanaEstabelecimento);
                    dadosEs.setDestaque(destaqueEstabelecimento);
                    dadosEs.setMedia(media);
                    dadosEs.setLogo(loadedImage);
                    dadosEs.setHorario1(horario1);
                    dadosEs.setHorario2(horario2);
                    dadosEs.setHorario3(horario3);
                    dadosEs.setHorario4(horario4);
                    // A fresh single-entry map per marker; getInfoWindow scans the list for this
                    // key.
                    Map<String, DadosEs> dadosEsMap = new HashMap<String, DadosEs>();
                    dadosEsMap.put(marker.getId(), dadosEs);
                    DADOS_ES.add(dadosEsMap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    carregando.dismiss();
                }
            });
        } catch (Exception ex) {
            Log.d("CHECKITOUT", "Erro gerando imagem dos pinos do mapa " + ex.getMessage());
            carregando.dismiss();
        }
    }

    /**
     * Draws a rating in five stars: first all grey, then whole stars, then one partial star chosen
     * by the fraction; for 3.7, notaInteira is 3, stars 1 to 3 become whole, indiceAtual ends at 3
     * and star4 gets the more-than-half image because 0.7 is at least 0.6.
     */
    public static void setStar(float nota, View v) {
        int notaInteira = (int) nota;
        // notaResto holds the whole rating, so the whole-star loop runs for any rating of 0.5 or
        // more; below that notaInteira is 0 and the loop would fill nothing anyway.
        float notaResto = nota;
        ImageView estrela1 = (ImageView) v.findViewById(R.id.star1);
        estrela1.setImageResource(R.drawable.estrela_cinza);
        ImageView estrela2 = (ImageView) v.findViewById(R.id.star2);
        estrela2.setImageResource(R.drawable.estrela_cinza);
        ImageView estrela3 = (ImageView) v.findViewById(R.id.star3);
        estrela3.setImageResource(R.drawable.estrela_cinza);
        ImageView estrela4 = (ImageView) v.findViewById(R.id.star4);
        estrela4.setImageResource(R.drawable.estrela_cinza);
        ImageView estrela5 = (ImageView) v.findViewById(R.id.star5);
        estrela5.setImageResource(R.drawable.estrela_cinza);
        // Reset so that a rating that skips the loop, such as 0.3, places its partial star on
        // star1.
        indiceAtual = 0;

        if (notaResto >= 0.5) {
            for (indiceAtual = 0; indiceAtual < notaInteira; indiceAtual++) {
                if (indiceAtual == 0) {
                    estrela1.setImageResource(R.drawable.ck_estrela_inteira);
                }
                if (indiceAtual == 1) {
                    estrela2.setImageResource(R.drawable.ck_estrela_inteira);
                }
                if (indiceAtual == 2) {
                    estrela3.setImageResource(R.drawable.ck_estrela_inteira);
                }
                if (indiceAtual == 3) {
                    estrela4.setImageResource(R.drawable.ck_estrela_inteira);
                }
                if (indiceAtual == 4) {
                    estrela5.setImageResource(R.drawable.ck_estrela_inteira);
                }
            }
        }

        // For a whole rating of 5 the index is 5 and getNextStar returns null, which is then
        // unused because the fraction is 0.
        ImageView proximaEstrela = getNextStar(indiceAtual, v);
        double notaVermelho = nota - notaInteira;
        if (notaVermelho > 0) {
            // Fraction bands are below 0.4 for less than half, 0.4 up to 0.6 for half, and 0.6 or
            // more for more than half; for example 2.5 fills two stars and gives star3 the half
            // image.
            if (notaVermelho < 0.4) {
                proximaEstrela.setImageResource(R.drawable.ck_estrela_menos_meia);
            } else if (notaVermelho >= 0.4 && notaVermelho < 0.6) {
                proximaEstrela.setImageResource(R.drawable.ck_estrela_meia);
            } else {
                proximaEstrela.setImageResource(R.drawable.ck_estrela_mais_meia);
            }
        }
    }

    /**
     * Maps index 0 to 4 onto star1 to star5; any other index returns null.
     */
    private static ImageView getNextStar(int indexAtual, View v) {
        ImageView proximaEstrela = null;
        if (indexAtual == 0) {
            proximaEstrela = (ImageView) v.findViewById(R.id.star1);
        }
        if (indexAtual == 1) {
            proximaEstrela = (ImageView) v.findViewById(R.id.star2);
        }
        if (indexAtual == 2) {
            proximaEstrela = (ImageView) v.findViewById(R.id.star3);
        }
        if (indexAtual == 3) {
            proximaEstrela = (ImageView) v.findViewById(R.id.star4);
        }
        if (indexAtual == 4) {
            proximaEstrela = (ImageView) v.findViewById(R.id.star5);
        }
        return proximaEstrela;
    }

    /**
     * Only delegates to Activity.finish; the back button at the top calls it.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
