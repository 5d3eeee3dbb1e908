/*
 * Drives the top bar of the explore screen: a search-term field, a city field, a back button and a
 * button that locates the user. Both fields are debounced with a Timer. Terms are passed as a
 * JavaScript call into the WebView held by FragmentExplorar. City text goes to the Google geocode
 * API over OkHttp, and the results fill a RecyclerView through LocalizacaoAdapter. Locating
 * registers this fragment with three location providers; the first fix stops updates and asks the
 * webservice (Volley) for the city name, which goes to the field hint and to the WebView.
 * setFragmentExplorar must be called before any search or city lookup completes, because those
 * paths read fragmentExplorar's view.
 */
package br.com.MelveRen.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import br.com.MelveRen.Beans.LocalizacaoExplorar;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.LocalizacaoAdapter;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.interfaces.AtualizarExplorar;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTopoExplorar extends Fragment implements LocationListener, AtualizarExplorar {

    /**
     * Back button, looked up and made visible only when the fragment has arguments.
     */
    private LinearLayout voltar  = null;
    private FragmentManager contextFragment = null;
    /**
     * Day-of-week index read from the arguments and handed to setCorTop, which uses it to pick
     * every color and icon through CoresDinamicas.
     */
    private int diaDaSemana = 0;
    /**
     * Read from the arguments under "paginaAtual"; newInstance never stores that key, so it
     * arrives as null unless the caller adds it.
     */
    private String paginaAtual = "";
    private EditTextCheckItOut termo = null;
    private FragmentExplorar fragmentExplorar = null;
    private LocationManager locationManager = null;
    /**
     * Set to this fragment in onActivityCreated; the same reference is registered with each
     * provider and later passed to removeUpdates, which drops all of those registrations at once.
     */
    private LocationListener locationListener  = null;
    private EditTextCheckItOut form_cidade = null;
    /**
     * Result list shared by the geocode callback, limparBusca and every adapter built in
     * showResultadoBusca. It is cleared and refilled in place, never replaced, so an adapter built
     * earlier still reads the current contents.
     */
    private ArrayList<Object> resultadoBusca = new ArrayList<>();
    private TableLayout sugestoes_busca = null;
    private LocalizacaoAdapter adapterBusca = null;
    private RecyclerView resultado_da_busca = null;
    private ImageView img_nenhum_estabelecimento_encontrado = null;
    private LinearLayout criar_estabelecimento = null;
    private LinearLayoutManager layoutManagerBusca = null;
    private LinearLayout resultado_busca = null;
    /**
     * Holds this fragment so it can be passed to the adapter from inside an anonymous Runnable,
     * where this would be the Runnable.
     */
    private FragmentTopoExplorar fragmentContext = null;
    private ImageView mapa_update = null;
    private ImageView icone_lupa_top = null;
    private ImageView icone_voltar = null;
    /**
     * Debounce delay in milliseconds used by both text watchers.
     */
    private int DELAY = 500;
    /**
     * Both watchers are kept in fields so they can be detached in onDestroyView and around
     * programmatic setText calls.
     */
    private TextWatcher myTextTermo = null;
    private TextWatcher myTextCidade = null;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments travel through newInstance instead.
     */
    public FragmentTopoExplorar() {}

    /**
     * Only the day of week is put in the bundle, which also makes getArguments non-null, so
     * onActivityCreated wires all listeners for fragments made here.
     */
    public static FragmentTopoExplorar newInstance(int diaDaSemana) {
        // Create FragmentTopo
        FragmentTopoExplorar explorar = new FragmentTopoExplorar();
        // Set os parametros para passar por meio do bundle
        Bundle bundle = new Bundle();
        // Inseri o dia da semana atual
        bundle.putInt("diaDaSemana", diaDaSemana);
        // passar
        explorar.setArguments(bundle);
        return explorar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflaterView, ViewGroup containerView, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root.
        return inflaterView.inflate(R.layout.layout_topo_explorar, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are found through the activity rather than this fragment's view, so the activity
        // layout must already contain all of these ids when this runs.
        super.onActivityCreated(savedInstanceState);

        // Marcar como selecionado no rodape
        FragmentRodape rodape = (FragmentRodape) getActivity()
                .getSupportFragmentManager()
                .findFragmentByTag("RODAPE");

        // The footer fragment may not be present; it is only told to select "explorar" when found
        // by its tag.
        if(rodape != null) {
            rodape.selecionarPagina( "explorar" );
        }

        locationListener = this;

        fragmentContext = this;

        // Retorn view espanhadora de resultado vazio
        img_nenhum_estabelecimento_encontrado = (ImageView) getActivity().findViewById(R.id.img_nenhum_estabelecimento_encontrado);
        criar_estabelecimento = (LinearLayout) getActivity().findViewById(R.id.criar_estabelecimento);
        sugestoes_busca = (TableLayout) getActivity().findViewById(R.id.sugestoes_busca);
        resultado_busca = (LinearLayout) getActivity().findViewById(R.id.resultado_busca);
        mapa_update = (ImageView) getActivity().findViewById(R.id.mapa_update);
        icone_lupa_top = (ImageView) getActivity().findViewById(R.id.icone_lupa_top);
        icone_voltar = (ImageView) getActivity().findViewById(R.id.icone_voltar);
        form_cidade = (EditTextCheckItOut) getActivity().findViewById(R.id.form_cidade);
        termo = (EditTextCheckItOut) getActivity().findViewById(R.id.form_busca);

        // Recycle view e seu layout manager
        layoutManagerBusca = new LinearLayoutManager(getActivity());
        resultado_da_busca = (RecyclerView) getActivity().findViewById(R.id.resultado_da_busca);
        // Without a layout manager the RecyclerView would not lay out any rows.
        resultado_da_busca.setLayoutManager(layoutManagerBusca);

        // Pegar dia atual passado por extras
        if(getArguments() != null) {
            // All listeners, watchers and the theming below are set up only inside this branch;
            // without arguments the fields stay inert.
            Bundle bundle = this.getArguments();
            diaDaSemana = bundle.getInt( "diaDaSemana" );
            paginaAtual = bundle.getString( "paginaAtual" );
            // Must run after the views above are found and after onCreateView, because setCorTop
            // dereferences getView() and those fields.
            setCorTop(diaDaSemana, paginaAtual);

            // Adicionar evento
            voltar = (LinearLayout) getActivity().findViewById( R.id.botao_voltar_explorar );

            // Mostrar
            voltar.setVisibility( View.VISIBLE );
            voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("...", "voltar voltar voltar");
                    // Back navigation goes through the activity held by Global rather than
                    // getActivity().
                    Global.getIntance().getActivity().onBackPressed();
                }
            });

            // Each edit cancels the pending timer and schedules a new one, so only the last edit
            // in a burst fires. Typing "bar" at 0, 100 and 200 ms leaves a single run at 700 ms.
            // The task runs on the timer's thread, so the search is posted to the UI thread, and
            // only for three or more characters while the fragment is still attached.
            myTextTermo = new TextWatcher() {
                private Timer timer = new Timer();

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(final Editable editable) {

                    // A cancelled Timer cannot schedule again (it throws IllegalStateException),
                    // so a new one replaces it each time.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    final FragmentActivity activity = getActivity();
                                    if(editable.length() > 2 && activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                buscar(termo.getText().toString());
                                            }
                                        });
                                    }

                                }
                            },
                            DELAY
                    );
                }
            };

            termo.addTextChangedListener(myTextTermo);

            ((LinearLayout) getActivity().findViewById( R.id.botao_busca )).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button searches right away with whatever text is present, skipping the
                    // debounce and the three-character minimum.
                    buscar(termo.getText().toString());
                }
            });

            // The initial hint is the city stored for the user, set in the same small font used
            // after a location lookup.
            form_cidade = (EditTextCheckItOut) getActivity().findViewById(R.id.form_cidade);
            Usuario usuario = new Usuario(getActivity());
            form_cidade.setHint(Texto.formatarFonte(usuario.getCidade()));
            form_cidade.setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
            termo.setTextSize( TypedValue.COMPLEX_UNIT_SP, 11);


            // Same debounce as the term watcher, with three outcomes after 500 ms: three or more
            // characters start a geocode lookup, one or two do nothing, and an empty field clears
            // the results panel.
            myTextCidade = new TextWatcher() {

                private Timer timer = new Timer();

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(final Editable editable) {

                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    final FragmentActivity activity = getActivity();
                                    if(editable.length() > 2 && activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                buscarLocalizacao(form_cidade.getText().toString());
                                            }
                                        });
                                    }else{
                                        if(editable.length() <= 0) {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // limparBusca calls setText only when the field has
                                                        // text, so running it for an empty field does not
                                                        // start this watcher again.
                                                        limparBusca();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            },
                            DELAY
                    );
                }
            };

            form_cidade.addTextChangedListener(myTextCidade);

            ((LinearLayout) getActivity().findViewById(R.id.atualizaLocalUser)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoLocalizarusuario();
                }
            });
        }

        // Medir
        RelativeLayout topo = (RelativeLayout) getActivity().findViewById(R.id.layout_fragments);
        // The measured height of the top bar becomes the top margin of the results panel, so
        // results start below the bar instead of under it.
        topo.measure(topo.getWidth(), topo.getHeight());

        // Pegar layout do resultado
        RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) resultado_busca.getLayoutParams();
        // Adicionar margin da altura do topo no resultado
        marginParams.setMargins(0, topo.getMeasuredHeight(), 0, 0);
        resultado_busca.setLayoutParams(marginParams);

    }

    /**
     * Runs only while the GPS provider is enabled; otherwise an AvisoGPS dialog is shown and
     * nothing is requested. The placeholder text is written with the city watcher detached, so it
     * does not start a geocode search. The same listener is then registered with the GPS, network
     * and passive providers, and whichever reports first ends all three through onLocationChanged.
     * A SecurityException, thrown when location permission is missing, is only printed.
     */
    public void autoLocalizarusuario() {

        // Carrega location service
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Verifica se o GPS está ativo
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Inicia o serviço de GPS
            Log.d("...", "FragmentTopoExplorar - initLocationService");
            // Update cidade
            form_cidade.removeTextChangedListener(myTextCidade);
            form_cidade.setText( getActivity().getResources().getString( R.string.localizando ) );
            if (myTextCidade != null) form_cidade.addTextChangedListener(myTextCidade);

            try {
                // Inicializa o primeiro serviço
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), locationListener);
                // Inicializa o segundo serviço
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), locationListener);
                // Inicializa o terceiro serviço
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), locationListener);
            }catch (SecurityException e) {
                e.printStackTrace();
            }
        }else{
            new AvisoGPS(getContext()).show();
        }

    }

    /**
     * Hides the results panel and its suggestions, empties the shared list and tells the current
     * adapter, so no stale rows remain. It is called from the city watcher and from onDestroyView.
     */
    private void limparBusca() {
        if (form_cidade.length() > 0) form_cidade.setText("");

        if(resultado_busca != null) {
            resultado_busca.setVisibility( View.GONE );
            // Sugestoes
            resultado_busca.findViewById(R.id.sugestoes_busca_topo).setVisibility(View.GONE);
        }

        if(resultadoBusca != null) {
            resultadoBusca.clear();
        }

        if(adapterBusca != null) {
            adapterBusca.notifyDataSetChanged();
        }
    }

    /**
     * The base URL is rebuilt through the seven-argument URI constructor so its parts are
     * percent-encoded. The encoded city is appended afterwards to the address= query. The request
     * is asynchronous; a network failure is only printed and leaves the current results as they
     * are.
     */
    private void buscarLocalizacao(String cidade){

        try {
            String url = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/geocode/json?sensor=true&address=";

            URL wwwurl = new URL(url);

            // The multi-argument URI constructor percent-encodes characters that are illegal in a
            // URL. The city name is form-encoded separately and appended after the rebuild.
            URI uri = new URI(
                    wwwurl.getProtocol(), wwwurl.getUserInfo(),
                    wwwurl.getHost(), wwwurl.getPort(), wwwurl.getPath(),
                    wwwurl.getQuery(), wwwurl.getRef());


            URL urlSegura = new URL(uri.toString() + Texto.codificar(cidade));

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(urlSegura)
                    .build();
            Call call = client.newCall( request );
            // OkHttp calls back on a worker thread, so the result list is refilled on the UI
            // thread, where the adapter reads it.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once; text that is not a JSON object throws
                        // JSONException, which is printed, and nothing is shown.
                        final JSONObject responseJson = new JSONObject( response.body().string().toString() );
                        final FragmentActivity activity = getActivity();
                        // getActivity() is null when the fragment was detached before the response
                        // arrived, and the result is then dropped.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cidadesRetornadasPeloGoogle(responseJson);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the shared list from the geocode "results" array, one LocalizacaoExplorar per
     * entry, holding formatted_address and geometry.location lat/lng as strings. A two-entry array
     * gives two rows. A missing key throws on that entry: earlier entries stay in the list, but
     * showResultadoBusca is not reached, so the panel is not opened.
     */
    private void cidadesRetornadasPeloGoogle(JSONObject responseJson) {
        try {
            resultadoBusca.clear();

            JSONArray resultados = new JSONArray(responseJson.getString("results"));
            for (int i = 0; i < resultados.length(); i++) {

                LocalizacaoExplorar local = new LocalizacaoExplorar();

                JSONObject json = resultados.getJSONObject( i );
                JSONObject geometryJson = json.getJSONObject( "geometry" );
                JSONObject locationJson = geometryJson.getJSONObject( "location" );

                local.setCidade(json.getString("formatted_address"));
                local.setLatitude(locationJson.getString("lat"));
                local.setLongitude(locationJson.getString("lng"));

                resultadoBusca.add(local);
            }

            showResultadoBusca("google");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the view or activity is gone. Otherwise, on the UI thread, it builds a
     * fresh adapter over the shared list, hides the suggestions table for "google" results, shows
     * the panel and hides the create-establishment view, which is also handed to the adapter.
     */
    private void showResultadoBusca(final String tipo) {
        if(getView() != null) {
            if(getActivity() != null) {
                // Runs on the UI thread, where the list is refilled. A
                // new adapter is built on each call, over the same list instance.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapterBusca = new LocalizacaoAdapter(fragmentContext, getActivity(), resultadoBusca, criar_estabelecimento );
                        resultado_da_busca.setAdapter( adapterBusca );
                        if (tipo.equals("google")) {
                            TableLayout tab = (TableLayout) resultado_busca.findViewById(R.id.sugestoes_busca_topo);
                            if (tab != null) tab.setVisibility(View.GONE);
                        }
                        if(resultado_busca != null) resultado_busca.setVisibility(View.VISIBLE);
                        if(criar_estabelecimento != null) criar_estabelecimento.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    /**
     * Takes every color and icon from CoresDinamicas for day index i. It needs getView() and the
     * image and form fields to be set, so it cannot run before onActivityCreated has looked them
     * up. The two form backgrounds go on the grandparent of each field, which is cast to
     * LinearLayout and so must be one in the layout.
     */
    public void setCorTop(int i, String paginaAtual) {

        // Pintar background do topo
        CoresDinamicas.backgroundColorByHexString(i, getActivity());

        // Definir usando getcolor
        Toolbar topo = (Toolbar) this.getView().findViewById(R.id.toolbar);
        topo.setBackground(CoresDinamicas.getCorDegradeDoDia(i));

        mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(i));
        icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(i));
        icone_voltar.setImageResource(CoresDinamicas.getIconeSetaVoltar(i));
        form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        termo.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        ((LinearLayout) form_cidade.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(i));
        ((LinearLayout) termo.getParent().getParent()).setBackgroundResource(CoresDinamicas.pintarForm(i));
        form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        termo.setTextColor(CoresDinamicas.getCorFonteNoDoDia(i));
        termo.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(i));

    }

    /**
     * The parameter hides the field of the same name. JSONObject.quote wraps the term in double
     * quotes and escapes it, so ab"c becomes "ab\"c" and cannot end the JavaScript string. The
     * WebView is found by the tag "webview" inside fragmentExplorar's view.
     */
    private void buscar(String termo) {
        // Webview
        WebView webview = (WebView) fragmentExplorar.getView().findViewWithTag("webview");

        // Inicia pesquisa no webview com o termo como literal JS escapado
        webview.loadUrl("javascript:buscarPorTermo( " + JSONObject.quote(termo) + " )");
    }

    public void setFragmentExplorar(FragmentExplorar fragmentExplorar) {
        this.fragmentExplorar = fragmentExplorar;
    }

    /**
     * Updates stop before the lookup, so later fixes from the other providers do not start more
     * city requests.
     */
    @Override
    public void onLocationChanged(Location location) {
        // desligar gps
        desligarGPS();
        // Pegar cidade com base nas coordenadas
        getNomeDaCidade(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    /**
     * No-op callbacks required by LocationListener; provider status changes do not affect this
     * screen.
     */
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    public void onProviderEnabled(String s) {

    }

    public void onProviderDisabled(String s) {

    }

    /**
     * Coordinates are inserted raw, then the URL is rebuilt through URI so any illegal characters
     * are encoded. The Volley request goes on the shared queue under the tag "get_local_cidade",
     * the key used to cancel requests by tag. Errors are passed to
     * Network.BasicNetworkPerformRequest.
     */
    private void getNomeDaCidade(final String latitude, final String longitude) {

        try {

            String endereco = Path.getEnderecoWebservice() + "/ajax/get_local_cidade?lat="+latitude+"&lng="+longitude+"&result=jsonp&json=normal";

            URL wwwurl = new URL(endereco);

            URI uri = new URI(
                    wwwurl.getProtocol(), wwwurl.getUserInfo(),
                    wwwurl.getHost(), wwwurl.getPort(), wwwurl.getPath(),
                    wwwurl.getQuery(), wwwurl.getRef());


            URL urlSegura = uri.toURL();

            JsonObjectRequest job = new JsonObjectRequest(com.android.volley.Request.Method.GET, urlSegura.toString(), new JSONObject(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resposta) {
                    try {
                        // A response without "cidade" is ignored.
                        if (resposta.has("cidade")) {
                            // get webview do fragment explorar
                            WebView webview = (WebView) fragmentExplorar.getView().findViewWithTag("webview");
                            // Update nome da cidade no home
                            form_cidade.setHint(Texto.formatarFonte(resposta.getString("cidade")));
                            form_cidade.setTextSize( TypedValue.COMPLEX_UNIT_SP, 11);
                            // Clearing the text passes through the city watcher, whose empty
                            // branch schedules limparBusca and so hides any open results.
                            form_cidade.setText("");

                            // The city and id are quoted as JSON strings; latitude and longitude
                            // go inside single quotes as received. If "id" is missing, the
                            // exception fires after the hint was already updated, and the WebView
                            // call is skipped.
                            webview.loadUrl("javascript:setCidadeBusca( "+JSONObject.quote(resposta.getString("cidade"))+", '"+latitude+"', '"+longitude+"', "+JSONObject.quote(resposta.getString("id"))+")");
                        }
                    } catch (Exception erro) {
                        erro.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Network.BasicNetworkPerformRequest(error);
                }
            });

            job.setTag("get_local_cidade");
            Global.getIntance().getRequestQueue().add( job );
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing when autoLocalizarusuario never ran, since locationManager is only created
     * there.
     */
    public void desligarGPS() {
        if(locationManager != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called through AtualizarExplorar when a place is sent from the WebView. The panel is looked
     * up again, and when it is absent neither the hiding nor the city lookup happens.
     */
    @Override
    public void atualizarFragment(String tipo, String latitude, String longitude) {
        // Esconder resultados na busca do explorar caso esteja visivel ao enviar pelo webview
        resultado_busca = (LinearLayout) getActivity().findViewById(R.id.resultado_busca);
        if(resultado_busca != null) {
            resultado_busca.setVisibility(View.GONE);
            getNomeDaCidade(latitude, longitude);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Location updates are stopped first so no fix arrives for a destroyed view.
        desligarGPS();
        termo.removeTextChangedListener(myTextTermo);
        form_cidade.removeTextChangedListener(myTextCidade);
        // Runs after the watchers are removed, so clearing the city field does not schedule
        // another search; timers already pending still check getActivity before acting.
        limparBusca();
    }
}
