/*
 * Top-bar fragment shared by many screens. It colors the toolbar for the day index and shows the
 * buttons that the page key in paginaAtual calls for. It also runs a search panel built from views
 * in the host activity's layout. Typed text (debounced by 500 ms) or a shortcut label sends a
 * Volley request, the JSON reply becomes rows in the shared resultadoBusca list, and scrolling to
 * the list's end fetches the next page using the number of items received so far as the offset;
 * city text is geocoded through the Google endpoint instead. The location button starts GPS,
 * network and passive updates, and the first fix stops them and hands the coordinates to
 * Geolocalizacao. Lifecycle order matters: onAttach builds the Usuario, onCreateView binds the
 * top-bar views, onViewCreated wires the text fields, and onActivityCreated binds the activity's
 * views and calls setCorTop.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.Beans.AtributosBusca;
import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.AvisoBusca;
import br.com.MelveRen.Beans.EstabelecimentoBusca;
import br.com.MelveRen.Beans.Localizacao;
import br.com.MelveRen.Beans.SugestaoBusca;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.adapters.BuscaAdapter;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoGPS;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.ConfiguracoesGPS;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Geolocalizacao;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the LocationListener given to LocationManager, so onLocationChanged and the
 * three provider callbacks run on this fragment.
 */
public class FragmentTopoDoFragment extends Fragment implements LocationListener{

    /**
     * Search term field. Its watcher in onViewCreated triggers the debounced content search, and
     * its text is read again for every page request.
     */
    private EditTextCheckItOut form_busca = null;
    /**
     * City field. Its watcher sends text of three or more characters to buscarLocalizacao, and
     * focusing it is also what opens the search panel.
     */
    private EditTextCheckItOut form_cidade = null;
    private LinearLayout botao_busca = null;
    private LinearLayout atualizaLocalUser = null;

    /**
     * Row shown while the search panel is open and hidden again by fecharBusca.
     */
    TableRow row_hide_top = null;

    /**
     * Activity-level container for search results. The city field's focus handler shows it on both
     * focus gain and loss, and fecharBusca hides it.
     */
    LinearLayout resultado_busca = null;

    LinearLayout fechar_busca = null;

    /**
     * Result list in the activity layout; its scroll listener drives pagination.
     */
    RecyclerView resultado_da_busca = null;
    LinearLayoutManager layoutManagerBusca = null;
    private RequestQueue queue = null;
    /**
     * Rows for the result list, of mixed types: EstabelecimentoBusca and AtributosBusca from
     * content searches, Localizacao from city lookups, AvisoBusca and SugestaoBusca notices, and
     * an AvisoAdapter placeholder while a page loads. Every search path either clears it or
     * appends to it, so insertion order is display order.
     */
    ArrayList<Object> resultadoBusca = new ArrayList<>();
    /**
     * Number of establishments received since the last limparBusca. It is sent as the p offset of
     * the next page, and while it is zero the next response counts as a first page. Example: a
     * first page of 10 items sets it to 10, so the next request carries p=10.
     */
    private int quantItensPaginacaoBusca = 0;
    /**
     * Number of extra pages requested by scrolling since the last reset. Zero makes
     * showResultadoBusca treat the current response as a first page.
     */
    private int quantPaginadasBusca = 0;
    BuscaAdapter adapterBusca = null;

    /**
     * Table of shortcut suggestions. It is shown when the search is reset and hidden while results
     * or the loading icon are up.
     */
    private TableLayout sugestoes_busca_topo = null;

    /**
     * True when the scroll listener may request another page. It is cleared when a page is
     * requested and set again by resultadoDaBusca and limparBusca, so a burst of scroll events at
     * the list's end sends one request, not many.
     */
    boolean loadingBusca = true;

    /**
     * Set only while definirTextoTag writes a label into form_busca, so the search watcher does
     * not schedule a typed search for that text.
     */
    private boolean textoPorTag = false;

    private LinearLayout criar_estabelecimento = null;
    private ImageView img_nenhum_estabelecimento_encontrado = null;
    /**
     * Loading animation shown while a first-page search is pending.
     */
    private AnimacaoCarregando load_icon_busca = null;

    /**
     * Logged-in user data, built in onAttach. It supplies the city id, coordinates, city name and
     * the hash sent with each request.
     */
    Usuario usuario = null;

    /**
     * Records which caller started location updates; onLocationChanged forwards the fix only when
     * this equals usuario.
     */
    private String tipoUsoGps = "usuario";

    Context context = null;
    FragmentTopoDoFragment contextFragment = null;
    FragmentManager contextFragmentGlobal = null;

    private LinearLayout botao_filtrar_em = null;

    LinearLayout voltar = null;

    /**
     * Static, so it is shared by every instance of this fragment; desligarGPS removes only this
     * instance's listener from it.
     */
    private static LocationManager locationManager;
    /**
     * Day index from the arguments, used to pick colors and icons in setCorTop.
     */
    private int diaDaSemana = 0;
    /**
     * Page key from the arguments. setCorTop compares it against fixed strings to choose the
     * toolbar controls, and the search handlers check it for topPostagens and estabelecimento.
     */
    private String paginaAtual = "";

    private TextViewCheckItOut enviar = null;

    /**
     * Enables scroll pagination. preencherEstabelecimentoTag turns it off because shortcut results
     * come as one page, and resultadoDaBusca turns it on again for typed searches.
     */
    private boolean isPaginarbusca = true;

    /**
     * Debounce delay in milliseconds, used by both text watchers.
     */
    private final long DELAY = 500;
    /**
     * Click counter that makes the settings edit button alternate between enabling and disabling
     * editing.
     */
    int clique = 0;
    private TableLayout rodape = null;

    private RelativeLayout layout_fragments = null;
    private LinearLayout swipe_pagina_do_dia = null;
    /**
     * X positions at ACTION_DOWN and ACTION_UP over the day swipe area, and their difference. They
     * are kept in fields so both events of one gesture can read them.
     */
    float x1 = 0;
    float x2 = 0;
    float dx = 0;

    /**
     * Text views used in place of the fields' own hints. They show the location name or a prompt
     * while the matching field is empty, and they are blanked on focus.
     */
    TextViewCheckItOut false_hint_localidade = null;
    TextViewCheckItOut false_hint_buscar = null;

    /**
     * Photo strip of the establishment page, bound in setCorTop and hidden while the search panel
     * is open.
     */
    LinearLayout fotos_estabelecimento = null;
    /**
     * True from the moment the city field opens the search panel until fecharBusca runs. A second
     * focus on the city field while it is true clears that field so a city can be typed.
     */
    boolean isBuscaAberta = false;

    /**
     * Maximum length passed to Texto.limitarCaracteres when the user's city is shown in the
     * location hint.
     */
    private final int LIMITE_CARACTERES_LOCALIDADE = 25;
    /**
     * Location hint text saved when the search opens on the topPostagens page; fecharBusca
     * restores it if it is not empty.
     */
    String localAnterior = "";
    private Global aplicacao = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.layout_topo, null);

        // The view fields are bound only when an arguments Bundle is present, and onViewCreated
        // and setCorTop dereference them, so the fragment must be created with arguments.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing diaDaSemana key gives day 0, but a missing paginaAtual key gives null.
            // setCorTop then calls equals on it, so that key is required.
            diaDaSemana = bundle.getInt("diaDaSemana", 0);
            paginaAtual = bundle.getString("paginaAtual");

            form_busca = (EditTextCheckItOut) v.findViewById(R.id.form_busca);
            form_cidade = (EditTextCheckItOut) v.findViewById(R.id.form_cidade);
            row_hide_top = (TableRow) v.findViewById(R.id.row_hide_top);
            botao_busca = (LinearLayout) v.findViewById(R.id.botao_busca);
            atualizaLocalUser = (LinearLayout) v.findViewById(R.id.atualizaLocalUser);
            fechar_busca = (LinearLayout) v.findViewById(R.id.fechar_busca);
            false_hint_localidade = (TextViewCheckItOut) v.findViewById(R.id.false_hint_localidade);
            false_hint_buscar = (TextViewCheckItOut) v.findViewById(R.id.false_hint_buscar);
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        aplicacao = Global.getIntance();

        // Pagination starts from zero each time the activity is created.
        quantPaginadasBusca = 0;
        // The referencias branch of setCorTop reads context, so it must be set before that call
        // below.
        context = this.getActivity();
        contextFragment = this;
        layout_fragments = (RelativeLayout) getActivity().findViewById(R.id.layout_fragments);
        enviar = (TextViewCheckItOut) getActivity().findViewById(R.id.enviar);
        resultado_busca = (LinearLayout) getActivity().findViewById(R.id.resultado_busca);
        layoutManagerBusca = new LinearLayoutManager(getActivity());
        resultado_da_busca = (RecyclerView) getActivity().findViewById(R.id.resultado_da_busca);
        load_icon_busca = (AnimacaoCarregando) getActivity().findViewById(R.id.load_icon_busca);
        sugestoes_busca_topo = (TableLayout) getActivity().findViewById(R.id.sugestoes_busca_topo);
        img_nenhum_estabelecimento_encontrado = (ImageView) getActivity().findViewById(R.id.img_nenhum_estabelecimento_encontrado);

        // rodape must be bound before setCorTop, because its first visibility change is on rodape.
        rodape = (TableLayout) getActivity().findViewById(R.id.rodape);

        // Applies the day theme and the page's toolbar layout. It needs context, rodape and the
        // onCreateView fields to be bound already.
        setCorTop(diaDaSemana, paginaAtual);

        // Manual location refresh. It shows the localizing text, empties the city field (too short
        // to trigger a lookup) and starts updates tagged usuario, so the first fix goes to
        // Geolocalizacao.
        atualizaLocalUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                false_hint_localidade.setText(getActivity().getResources().getString(R.string.localizando));
                form_cidade.setText("");
                iniciarLocalizacao(context,"usuario");
            }
        });

        resultado_da_busca.setLayoutManager(layoutManagerBusca);

        // Requests the next page once the last item becomes visible. Example: with first visible
        // item 5, 6 visible rows and 11 items in total, 5 + 6 >= 11, so a page is requested.
        resultado_da_busca.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(isPaginarbusca) {
                    int firstListItemPosition = ((LinearLayoutManager) resultado_da_busca.getLayoutManager()).findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManagerBusca.getChildCount();
                    int totalItemCount = layoutManagerBusca.getItemCount();

                    // Paging only continues while the term has more than two characters, the same
                    // threshold the typed-search watcher uses.
                    if (loadingBusca && form_busca.getText().length() > 2) {
                        if ((visibleItemCount + firstListItemPosition) >= totalItemCount) {
                            // Cleared before the request so that further scroll events at the end
                            // do not send the same page again.
                            loadingBusca = false;

                            quantPaginadasBusca++;

                            // Placeholder row shown while the page loads. resultadoDaBusca removes
                            // the last list item before adding the page, which takes this
                            // placeholder out.
                            AvisoAdapter load = new AvisoAdapter();
                            load.setTipoAviso("paginacao");
                            resultadoBusca.add(load);

                            if(adapterBusca != null) {
                                adapterBusca.notifyItemInserted(resultadoBusca.size() - 1);
                            }

                            // pageCount is at least 1 here, so buscar uses
                            // quantItensPaginacaoBusca as the offset, unless no items have been
                            // received yet.
                            buscar(form_busca.getText().toString(),quantPaginadasBusca);

                            // quantPaginadasBusca is at least 1 after the increment above, so this
                            // branch runs on every scroll-triggered page request.
                            if(quantPaginadasBusca >= 1) {
                                fragmentBotaoAdicionarEstabelecimento();
                            }

                        }
                    }
                }

            }

        });

        // Each shortcut label writes its text into the search field through definirTextoTag, then
        // runs buscarTag with the user's city id and coordinates, an ord value and, for the last
        // two, a categoria value.
        final TextViewCheckItOut lugares_proximos = (TextViewCheckItOut) getActivity().findViewById(R.id.lugares_proximos);
        lugares_proximos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // definirTextoTag runs first so that the watcher sees textoPorTag and does not
                // also schedule a typed search for this label.
                definirTextoTag(R.string.lugares_proximos);
                buscarTag(String.valueOf(usuario.getCidadeId()),"es_prox","",usuario.getLatitude(),usuario.getLongitude());
            }
        });

        final TextViewCheckItOut lugares_novos = (TextViewCheckItOut) getActivity().findViewById(R.id.lugares_novos);
        lugares_novos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definirTextoTag(R.string.lugares_novos);
                buscarTag(String.valueOf(usuario.getCidadeId()),"es_novo","",usuario.getLatitude(),usuario.getLongitude());
            }
        });

        final TextViewCheckItOut promocoes = (TextViewCheckItOut) getActivity().findViewById(R.id.promocoes);
        promocoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definirTextoTag(R.string.promocoes);
                buscarTag(String.valueOf(usuario.getCidadeId()),"promocoes","",usuario.getLatitude(),usuario.getLongitude());
            }
        });

        final TextViewCheckItOut restaurante = (TextViewCheckItOut) getActivity().findViewById(R.id.restaurante);
        restaurante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definirTextoTag(R.string.restaurante);
                // Same es_top ordering as bares below; only the categoria value passed differs.
                buscarTag(String.valueOf(usuario.getCidadeId()),"es_top","6",usuario.getLatitude(),usuario.getLongitude());
            }
        });

        final TextViewCheckItOut bares = (TextViewCheckItOut) getActivity().findViewById(R.id.bares);
        bares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definirTextoTag(R.string.bares);
                buscarTag(String.valueOf(usuario.getCidadeId()),"es_top","1",usuario.getLatitude(),usuario.getLongitude());
            }
        });

    }

    /**
     * Starts location updates for the given tag. When the GPS provider is off, it only shows the
     * AvisoGPS dialog and requests nothing. Otherwise it registers this fragment with the GPS,
     * network and passive providers, using the same minimum time and distance from
     * ConfiguracoesGPS. The first fix from any of them reaches onLocationChanged, which removes
     * all three registrations.
     */
    public void iniciarLocalizacao(Context context, String tag) {
        Log.d("..." , "FragmentTopoDoFragment - initLocationService");

        tipoUsoGps = tag;

        // Kept in the static field so desligarGPS can remove the registration later, including
        // from onDestroyView.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AvisoGPS dialog = new AvisoGPS(getContext());
            dialog.show();
        }else {
            try {
                // Without location permission these calls throw SecurityException, which is
                // reported to the user with a toast instead of ending the app.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, ConfiguracoesGPS.getMinTempo(), ConfiguracoesGPS.getMinDistancia(), this);
            } catch (SecurityException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.voce_nao_deu_todas_as_permissoes_necessarias), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * One-shot handling: updates are removed before the fix is used, so this listener stops
     * hearing from all three providers. Coordinates are passed as decimal strings; for example,
     * -23.5 becomes "-23.5".
     */
    public void onLocationChanged(Location location) {
        desligarGPS();

        // Any other tag only stops the updates and does not use the fix.
        if(tipoUsoGps.equals("usuario")) {
            Geolocalizacao.setLocalCidade(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), getActivity(), "");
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
     * Removes this listener from every provider it was registered with. It does nothing when
     * locationManager was never set because location was never started.
     */
    public void desligarGPS(){
        try {
            if(locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }catch(SecurityException e){
            e.printStackTrace();
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.voce_nao_deu_todas_as_permissoes_necessarias),Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here so it exists before any view callback or click listener reads it.
        usuario = new Usuario(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shared Volley queue. The search methods add requests to it, and limparBusca cancels them
        // by tag.
        queue = Global.getIntance().getRequestQueue();

        // Sizes are in scaled pixels, so they follow the user's font scale setting.
        form_busca.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        form_cidade.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

        form_busca.clearFocus();
        form_cidade.clearFocus();

        // Runs before the watchers are attached below, so it triggers no lookup.
        form_cidade.setText("");

        // The location hint starts as the user's city, passed through Texto.limitarCaracteres with
        // the 25-character limit.
        false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(),LIMITE_CARACTERES_LOCALIDADE));

        // Debounces typed searches. Each change cancels the pending timer and schedules a new one,
        // so only text left unchanged for DELAY ms is searched. Example: typing p, i, z, z with
        // gaps under 500 ms runs one search, for pizz, 500 ms after the last key.
        TextWatcher buscaWatcher = new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(final Editable s) {
                // A cancelled java.util.Timer cannot schedule again, so a fresh one replaces it on
                // every change.
                timer.cancel();
                timer = new Timer();
                // Text written by definirTextoTag still cancels any pending typed search, but
                // schedules none of its own.
                if(textoPorTag) {
                    return;
                }
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // The TimerTask runs on the timer's background thread. The
                                // activity is read and null-checked there, since the fragment may
                                // have been detached during the delay, and the work is posted to
                                // the UI thread because views can only be touched there.
                                final FragmentActivity activity = getActivity();
                                // Needs three characters or more; shorter text just lets the timer
                                // lapse.
                                if(s.length() > 2 && activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            limparBusca();
                                            // Always page 0, right after limparBusca, so each
                                            // debounced search starts from the first page.
                                            buscar(form_busca.getText().toString(),0);
                                        }
                                    });
                                }
                            }
                        },
                        DELAY
                );
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // The search button skips both the debounce and the length check, and searches the current
        // text at once as a first page.
        botao_busca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscar(form_busca.getText().toString(),0);
            }
        });

        // Same debounce as the search watcher, but qualifying text goes to buscarLocalizacao. It
        // has no tag check, so only the search watcher honours textoPorTag.
        TextWatcher cidadeWatcher = new TextWatcher() {
            private Timer timer = new Timer();
            @Override
            public void afterTextChanged(final Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                if(s.length() > 2) {
                                    // Results are cleared before the lookup so that city rows do
                                    // not mix with earlier content rows.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            limparBusca();
                                            buscarLocalizacao(form_cidade.getText().toString());
                                        }
                                    });
                                }
                            }
                        },
                        DELAY
                );
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        form_cidade.addTextChangedListener(cidadeWatcher);
        form_busca.addTextChangedListener(buscaWatcher);

        // Emulates a hint. The false hint is blanked while the field has focus and, when an empty
        // field loses focus, refilled with the search prompt.
        form_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if( hasFocus )
                {
                    false_hint_buscar.setText("");
                }
                else
                {
                    if( form_busca.getText().length() <= 0 )
                    {
                        form_busca.setText("");
                        false_hint_buscar.setText(getActivity().getResources().getString(R.string.oq_deseja_procurar));
                    }
                }
            }
        });

        // The first focus on the city field while the search is closed opens the panel and moves
        // focus to the search field with the keyboard shown. A later focus while the panel is open
        // empties the city field and its hint so a city can be typed. Losing focus shows the
        // footer again and, if the field is empty, puts back the user's city as the hint. In every
        // case the result panel is made visible.
        form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if( hasFocus )
                {

                    rodape.setVisibility(View.GONE);

                    if(!isBuscaAberta) {
                        isBuscaAberta = true;

                        if (paginaAtual.equals("topPostagens")) {
                            // Saved so fecharBusca can restore the location this page was showing.
                            localAnterior = false_hint_localidade.getText().toString();
                        }

                        // Focus is moved off the city field and onto the search field below, so a
                        // first tap on the city field starts a content search rather than a city
                        // lookup.
                        form_cidade.clearFocus();
                        false_hint_buscar.setVisibility(View.VISIBLE);
                        // Empties any earlier term; with fewer than three characters, the
                        // watcher's timer ends without searching.
                        form_busca.setText("");

                        fotos_estabelecimento.setVisibility(View.GONE);
                        row_hide_top.setVisibility(View.VISIBLE);

                        form_cidade.clearFocus();

                        form_busca.requestFocus();
                        // SHOW_IMPLICIT asks for the soft keyboard on the search field once it has
                        // taken focus.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(form_busca, InputMethodManager.SHOW_IMPLICIT);
                    }else{
                        form_cidade.setText("");
                        false_hint_localidade.setText("");
                        form_busca.clearFocus();
                    }

                }
                else
                {
                    rodape.setVisibility(View.VISIBLE);

                    // Only an empty field gets the hint back; typed city text is left as it is.
                    if( form_cidade.getText().length() <= 0 )
                    {
                        form_cidade.setText("");

                        if (paginaAtual.equals("topPostagens")) {
                            form_cidade.setText("");
                            false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(),LIMITE_CARACTERES_LOCALIDADE));
                        }else{
                            form_cidade.setText("");
                            false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(),LIMITE_CARACTERES_LOCALIDADE));
                        }
                    }

                    rodape.setVisibility(View.VISIBLE);


                }

                resultado_busca.setVisibility(View.VISIBLE);
            }
        });

        // Closes the panel and resets the fields, the list, the hints and the keyboard.
        fechar_busca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecharBusca();
            }
        });

        fechar_busca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

    }

    /**
     * Blanks each false hint whose field is empty.
     */
    private void isFocus() {
        if( form_cidade.getText().length() <= 0 )
        {
            false_hint_localidade.setText("");
        }

        if( form_busca.getText().length() <= 0 )
        {
            false_hint_buscar.setText("");
        }
    }

    /**
     * Writes a shortcut label into the search field with textoPorTag raised. The watcher's
     * afterTextChanged runs synchronously inside setText, so it cancels the pending timer and
     * returns. The flag is lowered right after, so the next typed change searches again.
     */
    private void definirTextoTag(int idTexto) {
        textoPorTag = true;
        form_busca.setText(getActivity().getResources().getString(idTexto));
        textoPorTag = false;
    }

    /**
     * Puts the toolbar back in its filter state (filter button shown, OK hidden). Does nothing
     * when the fragment is detached.
     */
    public void showFiltrarEm(){
        if(getActivity() != null){
            getActivity().findViewById(R.id.botao_ok).setVisibility(View.GONE);
            getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes what opening the search did. Clearing both fields runs their watchers with empty
     * text, whose timers end without searching. The location hint goes back to the saved
     * topPostagens text when there is one, otherwise to the user's city. The result list is
     * emptied here, but in-flight requests are only cancelled by limparBusca, which the touch
     * handlers in setCorTop and onDestroyView call first.
     */
    public void fecharBusca() {
        isBuscaAberta = false;

        if(paginaAtual.equals("estabelecimento")) {
            fotos_estabelecimento.setVisibility(View.VISIBLE);
        }

        form_busca.setText("");
        form_cidade.setText("");

        form_busca.clearFocus();
        form_cidade.clearFocus();

        if (paginaAtual.equals("topPostagens") && !localAnterior.isEmpty()) {
            false_hint_localidade.setText(localAnterior);
        }else{
            false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(),LIMITE_CARACTERES_LOCALIDADE));
        }

        row_hide_top.setVisibility(View.GONE);
        false_hint_buscar.setVisibility(View.GONE);
        resultado_busca.setVisibility(View.GONE);
        rodape.setVisibility(View.VISIBLE);
        sugestoes_busca_topo.setVisibility(View.VISIBLE);

        resultadoBusca.clear();

        if(adapterBusca != null) {
            adapterBusca.notifyDataSetChanged();
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The window token is null once the view is detached, so the keyboard is hidden only while
        // the view is still in a window.
        if (imm != null && getView() != null && getView().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

        // Looked up in the activity's layout and hidden only when present.
        if (getActivity().findViewById(R.id.sugerir_estabelecimento) != null) {
            getActivity().findViewById(R.id.sugerir_estabelecimento).setVisibility(View.GONE);
        }

        if (getActivity().findViewById(R.id.criar_estabelecimento) != null) {
            getActivity().findViewById(R.id.criar_estabelecimento).setVisibility(View.GONE);
        }

    }

    /**
     * Builds the top bar for the current page in three steps. First it hides every optional
     * control, then it colors fields, icons and buttons from CoresDinamicas for diaDaSemana, then
     * the branch matching the page key shows that page's controls and attaches its click handlers.
     * A key that matches no branch leaves the toolbar hidden with only the colors applied. It
     * reads getView(), so it can only run after onCreateView has returned a view, and its
     * parameters and the two field locals shadow the fields of the same names.
     */
    public void setCorTop(int diaDaSemana,String paginaAtual){


        final Toolbar toolbar_action = (Toolbar) getView().findViewById(R.id.toolbar);
        TableLayout swpie_dia = (TableLayout) getView().findViewById(R.id.swipw_dia);
        final EditTextCheckItOut form_cidade = (EditTextCheckItOut) getView().findViewById(R.id.form_cidade);
        final LinearLayout area_titulo_topo = (LinearLayout) getView().findViewById(R.id.area_titulo_topo);
        EditTextCheckItOut form_busca = (EditTextCheckItOut) getView().findViewById(R.id.form_busca);
        LinearLayout botao_ok = (LinearLayout) getView().findViewById(R.id.botao_ok);
         TextViewCheckItOut ok = (TextViewCheckItOut) getView().findViewById(R.id.ok);
        ImageView icone_menu_ok = (ImageView) getView().findViewById(R.id.icone_menu_ok);
        LinearLayout botao_voltar = (LinearLayout) getView().findViewById(R.id.botao_voltar);
        ImageView icone_voltar = (ImageView) getView().findViewById(R.id.icone_voltar);
        LinearLayout botao_cancelar = (LinearLayout) getView().findViewById(R.id.botao_cancelar);
        LinearLayout botao_contifuracoes = (LinearLayout) getView().findViewById(R.id.botao_contifuracoes);
        ImageView icone_configuracoes = (ImageView) getView().findViewById(R.id.icone_configuracoes);
        ImageView icone_lupa_top = (ImageView) getView().findViewById(R.id.icone_lupa_top);
        LinearLayout confirmar_dados = (LinearLayout) getView().findViewById(R.id.confirmar_dados);
        LinearLayout botao_editar = (LinearLayout) getView().findViewById(R.id.botao_editar);
        // Assigned to the field because the search open and close handlers toggle it.
        fotos_estabelecimento = (LinearLayout) getView().findViewById(R.id.fotos_estabelecimento);
        final LinearLayout botao_filtrar_em = (LinearLayout) getView().findViewById(R.id.botao_filtrar_em);
        TextViewCheckItOut texto_filtrar_em = (TextViewCheckItOut) getView().findViewById(R.id.texto_filtrar_em);
        ImageView icone_menu = (ImageView) getView().findViewById(R.id.icone_menu);
        TextViewCheckItOut texto_botao_cancelar = (TextViewCheckItOut) getView().findViewById(R.id.texto_botao_cancelar);
        LinearLayout botao_localizar_e_form_cidade = (LinearLayout) getView().findViewById(R.id.botao_localizar_e_form_cidade);
        ImageView mapa_update = (ImageView) botao_localizar_e_form_cidade.findViewById(R.id.mapa_update);
        ImageView icone_fechar_busca = (ImageView) getView().findViewById(R.id.icone_fechar_busca);
        swipe_pagina_do_dia = (LinearLayout) getView().findViewById(R.id.swipe_pagina_do_dia);

        // Defaults, overridden by the matching page branch below.
        rodape.setVisibility(View.VISIBLE);
        toolbar_action.setVisibility(View.GONE);
        swipe_pagina_do_dia.setVisibility(View.GONE);
        area_titulo_topo.setVisibility(View.GONE);
        botao_ok.setVisibility(View.GONE);
        botao_filtrar_em.setVisibility(View.GONE);
        botao_voltar.setVisibility(View.GONE);
        botao_cancelar.setVisibility(View.GONE);
        botao_contifuracoes.setVisibility(View.GONE);
        confirmar_dados.setVisibility(View.GONE);
        fotos_estabelecimento.setVisibility(View.GONE);
        botao_editar.setVisibility(View.GONE);


        // Every themed control takes its color or icon from CoresDinamicas for the same
        // diaDaSemana, so the whole bar switches together.
        CoresDinamicas.backgroundColorByHexString(diaDaSemana, getActivity());
        toolbar_action.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        icone_menu_ok.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
        icone_menu.setImageResource(CoresDinamicas.getIconeMenu(diaDaSemana));
        texto_filtrar_em.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        icone_voltar.setImageResource(CoresDinamicas.getIconeSetaVoltar(diaDaSemana));
        botao_cancelar.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        texto_botao_cancelar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        icone_configuracoes.setImageResource(CoresDinamicas.getIconeConfigTopoEu(diaDaSemana));
        icone_lupa_top.setImageResource(CoresDinamicas.getIconeLupaTopo(diaDaSemana));
        confirmar_dados.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        botao_editar.setBackgroundColor(CoresDinamicas.getCorDoDia(diaDaSemana));
        mapa_update.setImageResource(CoresDinamicas.getIconeAlvo(diaDaSemana));
        icone_fechar_busca.setImageResource(CoresDinamicas.getIconeFecharBusca(diaDaSemana));
        ok.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        form_cidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        form_cidade.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        form_busca.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        form_busca.setHintTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        false_hint_buscar.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        /* PAGINA DO DIA */
        if(paginaAtual.equals("paginaDoDia")){

            // The day page shows the toolbar, the filter button and the day swipe strip. Every
            // touch event on the toolbar, the strip or its arrows first clears and closes the
            // search.
            toolbar_action.setVisibility(View.VISIBLE);
            botao_filtrar_em.setVisibility(View.VISIBLE);
            swipe_pagina_do_dia.setVisibility(View.VISIBLE);

            botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirFecharMenu();
                }
            });

            botao_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enviarMarcacoesMenu("PAGINA_DO_DIA");
                }
            });

            // Returning false leaves the touch unconsumed, so clicks on the toolbar's own buttons
            // still fire after the search closes.
            toolbar_action.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            // Returning false lets the click listeners set on these two arrows below still run.
            swipe_pagina_do_dia.findViewById(R.id.proximo_dia).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.findViewById(R.id.dia_anterior).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            swipe_pagina_do_dia.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    limparBusca();
                    fecharBusca();
                    return false;
                }
            });

            TextViewCheckItOut nome_dia_semana = (TextViewCheckItOut) getActivity().findViewById(R.id.nome_dia_semana);
            // getNomeDoDia is passed to getText, so it is taken as a string resource id.
            nome_dia_semana.setText(getResources().getText(CompatibilidadeDia.getNomeDoDia(diaDaSemana)));

            // Looked up once, at setup; the arrows and the swipe handler all call this instance.
            final FragmentPaginaDoDia paginaDoDia = (FragmentPaginaDoDia) getActivity().getSupportFragmentManager().findFragmentByTag("PAGINA_DO_DIA");

            LinearLayout dia_anterior = (LinearLayout) getView().findViewById(R.id.dia_anterior);
            dia_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paginaDoDia.swipeTopoLeft();
                }
            });
            LinearLayout proximo_dia = (LinearLayout) getView().findViewById(R.id.proximo_dia);
            proximo_dia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paginaDoDia.swipeTopoRight();
                }
            });

            // Swipe detector over the day table. The X positions at ACTION_DOWN and ACTION_UP are
            // compared, and a move of at least minSwipe pixels (getDimension returns pixels) turns
            // the page. Example: with minSwipe 40, down at 100 and up at 150 gives dx 50, a right
            // swipe; down at 150 and up at 100 gives -50, a left swipe; a 30-pixel move does
            // nothing.
            swpie_dia.setOnTouchListener(new View.OnTouchListener() {
                float minSwipe = getResources().getDimension(R.dimen.vinte_dp);
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN ){
                        x1 = event.getX();
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        x2 = event.getX();
                        dx = x2 - x1;
                        if( dx > 0 && Math.abs(dx) >= minSwipe){
                            paginaDoDia.swipeTopoRight();

                        }else if ( dx <= 0 && Math.abs(dx) >= minSwipe){
                            paginaDoDia.swipeTopoLeft();

                        }
                    }
                    // Consuming every event, ACTION_DOWN included, is what lets this view receive
                    // the later ACTION_UP.
                    return true;
                }
            });


        }

        /* PAGINA TOP */
        if(paginaAtual.equals("topPostagens")){

            // The top-posts page shows the filter button, which toggles the menu, and OK, which
            // sends the menu choices to the TOP_POSTAGENS fragment.
            toolbar_action.setVisibility(View.VISIBLE);
            botao_filtrar_em.setVisibility(View.VISIBLE);

            botao_filtrar_em.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirFecharMenu();
                }
            });

            botao_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enviarMarcacoesMenu("TOP_POSTAGENS");
                }
            });
        }


        /* PAGINA EXPLORAR */
        if(paginaAtual.equals("explorar")){
            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
        }

        /* PAGINA EU */
        if(paginaAtual.equals("paginaEu")){

            toolbar_action.setVisibility(View.VISIBLE);

            // Own profile versus another profile is decided by comparing the two id strings from
            // the arguments. equals is called on usuarioId, so that key must be present.
            Bundle bundle = getArguments();

            if(bundle != null){
                String idUser = bundle.getString("usuarioId");
                String idUserLogado = bundle.getString("usuarioIdLogado");

                if(!idUser.equals(idUserLogado)){//perfil de outra pessoa ou outro estabelecimento

                    botao_voltar.setVisibility(View.VISIBLE);

                    botao_voltar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal)getActivity()).voltar();
                        }
                    });

                }else{ //perfil do usuário logado

                    botao_contifuracoes.setVisibility(View.VISIBLE);

                    botao_contifuracoes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ActivityGlobal)getActivity()).fragmentConfiguracoes(usuario.getIdUserLogado());
                        }
                    });

                }

            }

        }

        /* PAGINA NOTIFICAÇÕES */
        if(paginaAtual.equals("notificacoes")){

            toolbar_action.setVisibility(View.GONE);

        }

        /* PAGINA ESTABELECIMENTO */
        if(paginaAtual.equals("estabelecimento")){

            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);

            // The photo strip is shown only on this page; fecharBusca shows it again here after a
            // search.
            fotos_estabelecimento.setVisibility(View.VISIBLE);

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });

        }

        /* PAGINA DETALHES */
        if(paginaAtual.equals("detalhes")){

            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static flag is set before onResume is called by hand, so that call reads
                    // true; only then does the activity go back.
                    FragmentEstabelecimento fragment = (FragmentEstabelecimento)getActivity().getSupportFragmentManager().findFragmentByTag("ESTABELECIMENTO");
                    FragmentEstabelecimento.isOpenGaleriaFoto = true;
                    fragment.onResume();
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });

        }

        /* PAGINA EDITAR ESTABELECIMENTO */
        if(paginaAtual.equals("editar_estabelecimento")){

            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            confirmar_dados.setVisibility(View.VISIBLE);

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });

        }

        /* PAGINA GALERIA ESTABELECIMENTO */
        if(paginaAtual.equals("foto_galeria")){

            toolbar_action.setVisibility(View.VISIBLE);
            botao_cancelar.setVisibility(View.VISIBLE);

            // The gallery page hides the location controls and offers cancel instead of back.
            botao_localizar_e_form_cidade.setVisibility(View.GONE);

            botao_cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });
        }

        /* PAGINA MEDALHAS */
        if(paginaAtual.equals("medalhas")){
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);

            area_titulo_topo.setVisibility(View.VISIBLE);
            TextViewCheckItOut titulo = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);

            // getNomeDoDia goes to the int overload of setText, so it is taken as a string
            // resource id.
            titulo.setText(CompatibilidadeDia.getNomeDoDia(diaDaSemana));
            titulo.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });
        }

        /* PAGINA REFERENCIA */
        if(paginaAtual.equals("referencias")){
            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);
            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);
            botao_localizar_e_form_cidade.setVisibility(View.GONE);

            area_titulo_topo.setVisibility(View.VISIBLE);
            TextViewCheckItOut titulo = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);

            // Uses the context field, which onActivityCreated sets before calling setCorTop.
            titulo.setText(context.getResources().getString(R.string.referencias));
            titulo.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });
        }

        if(paginaAtual.equals("galeria")){

            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });
        }


        /* PAGINA CONFIGURACOES */
        if(paginaAtual.equals("configuracoes")){

            botao_filtrar_em.setVisibility(View.GONE);

            toolbar_action.setVisibility(View.VISIBLE);

            botao_voltar.setVisibility(View.VISIBLE);

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });

            // Alternates on each click. The first click (clique 0) enables editing and sets clique
            // to 1; the second sets it back to 0, disables editing and calls setUserInfo. The
            // CONFIGURACOES fragment is looked up again on every click.
            botao_editar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final FragmentConfiguracoes fragment = (FragmentConfiguracoes)getActivity().getSupportFragmentManager().findFragmentByTag("CONFIGURACOES");

                    if(clique <= 0){

                        clique++;

                        fragment.habilitarEdicao();

                    }else if(clique >= 1){

                        clique = 0;

                        fragment.desabilitarEdicao();

                        fragment.setUserInfo();

                    }

                }
            });

        }

        /* PAGINA TERMOS DE USO */
        if(paginaAtual.equals("termos_de_uso")){

            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);

            toolbar_action.setVisibility(View.VISIBLE);

            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);

            botao_localizar_e_form_cidade.setVisibility(View.GONE);

            area_titulo_topo.setVisibility(View.VISIBLE);
            TextViewCheckItOut titulo = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);

            titulo.setText(getActivity().getResources().getString(R.string.termos_de_uso_titulo));

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });

        }

        /* PAGINA POLITICA DE PRIVACIDADE */
        if(paginaAtual.equals("politica_de_privacidade")){

            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);

            toolbar_action.setVisibility(View.VISIBLE);

            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);

            botao_localizar_e_form_cidade.setVisibility(View.GONE);

            area_titulo_topo.setVisibility(View.VISIBLE);
            TextViewCheckItOut titulo = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);

            titulo.setText(getActivity().getResources().getString(R.string.politica_de_privacidade_titulo));

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });

        }

        /* PAGINA ADICIONAR ESTABELECIMENTO */
        if(paginaAtual.equals("adicionar_establecimento")){

            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.GONE);



            toolbar_action.setVisibility(View.VISIBLE);
            botao_voltar.setVisibility(View.VISIBLE);

            botao_localizar_e_form_cidade.setVisibility(View.GONE);
            confirmar_dados.setVisibility(View.VISIBLE);

            // On this page the location hint area shows the sugerir_local text instead of a city.
            false_hint_localidade.setText(getActivity().getResources().getString(R.string.sugerir_local));
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });

            // The confirm button delegates saving to the fragment tagged
            // ADICIONAR_ESTABELECIMENTO.
            confirmar_dados.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final FragmentAdicionarEstabelecimento fragment = (FragmentAdicionarEstabelecimento)getActivity().getSupportFragmentManager().findFragmentByTag("ADICIONAR_ESTABELECIMENTO");
                    fragment.salvar();
                }
            });

        }

        /* PAGINA FAVORITOS */
        if(paginaAtual.equals("favoritos")){

            false_hint_buscar.setVisibility(View.GONE);
            false_hint_localidade.setVisibility(View.VISIBLE);

            toolbar_action.setVisibility(View.VISIBLE);

            botao_voltar.setVisibility(View.VISIBLE);
            botao_editar.setVisibility(View.GONE);

            botao_localizar_e_form_cidade.setVisibility(View.GONE);

            area_titulo_topo.setVisibility(View.VISIBLE);
            TextViewCheckItOut titulo = (TextViewCheckItOut) area_titulo_topo.findViewById(R.id.titulo);

            // The favorites page uses the location hint area for its title text.
            false_hint_localidade.setText(getActivity().getResources().getString(R.string.favoritos));
            false_hint_localidade.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

            botao_voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityGlobal)getActivity()).voltar();
                }
            });
        }
    }

    /**
     * Geocodes free text using the Google endpoint from Path. The city text goes into the query as
     * typed, and the URL is then rebuilt through the multi-argument URI constructor, which quotes
     * characters that are illegal in a URI; for example, Porto Alegre becomes Porto%20Alegre. A
     * request failure clears the results and passes the error to
     * Network.BasicNetworkPerformRequest. A URL or URI syntax error only prints a stack trace, and
     * nothing is requested.
     */
    private void buscarLocalizacao(String cidade){

        try {
            String url = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/geocode/json?sensor=true&address="+cidade;
            URL u = new URL(url);
            URI uu = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            URL retorno = uu.toURL();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, retorno.toString(), new JSONObject(),new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    cidadesRetornadasPeloGoogle(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    limparBusca();
                    Network.BasicNetworkPerformRequest(error);
                }
            });
            // The tag lets limparBusca cancel a lookup that is still in flight when the text
            // changes again.
            request.setTag("busca_cidades");
            request.setRetryPolicy(Network.timeOutConexao());
            queue.add(request);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the result list with one Localizacao per entry of results. Each takes
     * formatted_address with street prefixes removed, plus geometry.location lat and lng as
     * strings. Rows are shown only when at least one arrived, so an empty results array leaves the
     * list empty and the panel unchanged. A missing key throws JSONException partway through,
     * leaving the rows built so far in the list without showing them.
     */
    private void cidadesRetornadasPeloGoogle(JSONObject result){
        try {
            resultadoBusca.clear();
            JSONArray array = new JSONArray(result.getString("results"));
            for(int i = 0;i<array.length(); i++){
                Localizacao item = new Localizacao();
                JSONObject objeto = array.getJSONObject(i);
                JSONObject geometry = objeto.getJSONObject("geometry");
                JSONObject location = geometry.getJSONObject("location");

                item.setCidade(limparLocalidade(objeto.getString("formatted_address")));
                item.setLatitude(location.getString("lat"));
                item.setLongitude(location.getString("lng"));

                resultadoBusca.add(item);
            }

            if(resultadoBusca.size() > 0) {
                showResultadoBusca();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every occurrence of "R. ", "Av. " and "Rua ", wherever they appear in the text.
     * Example: Rua das Flores, Centro becomes das Flores, Centro, and Av. Paulista, 100 becomes
     * Paulista, 100.
     */
    private String limparLocalidade(String nomeCompleto){
        String valorAlterado = nomeCompleto;
        valorAlterado = valorAlterado.replace("R. ","");
        valorAlterado = valorAlterado.replace("Av. ","");
        valorAlterado = valorAlterado.replace("Rua ","");
        return valorAlterado;
    }

    /**
     * Finishes handling a response. On a first page (no scroll pages yet) it hides the loading
     * icon and, if the list is still empty, adds a nothing-found notice. On later pages it only
     * refreshes the adapter. The suggestion table is hidden in both cases.
     */
    private void showResultadoBusca(){

        if(quantPaginadasBusca <= 0){

            if(resultado_da_busca != null){

                if(load_icon_busca != null) {
                    load_icon_busca.setVisibility(View.GONE);
                }

                // A first page that produced no rows at all gets the nothing-found notice instead
                // of an empty list.
                if(resultadoBusca.size() <= 0){
                    AvisoBusca aviso = new AvisoBusca();
                    aviso.setAviso(getActivity().getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                    resultadoBusca.add(aviso);
                }


            }


        }else{
            if(adapterBusca != null) {
                adapterBusca.notifyDataSetChanged();
            }
        }

        sugestoes_busca_topo.setVisibility(View.GONE);

    }

    /**
     * Builds and sends a content search for the user's city. A first page (pageCount 0, or no
     * items received yet) resets the search state and asks for p=0. A later page asks for p equal
     * to the items received so far; for example, p=10 after a first page of 10 rows. showIconBusca
     * runs before sending, and buscarNoWebservice passes the response to resultadoDaBusca. If the
     * URL cannot be built, the search is cleared instead of sent.
     */
    private void buscar(String   searchTerm, int pageCount){

        try {
            String hash = usuario.getHashWebservice();
            String url = "";
            String termo = Texto.codificar(searchTerm);

            // The second condition also turns a scroll request into a first page when earlier
            // responses added no establishments.
            if(pageCount <= 0 || quantItensPaginacaoBusca <= 0) {
                limparBusca();
                url = Path.getEnderecoWebservice()+"/busca/conteudo?cidade_id="+usuario.getCidadeId()+"&callback=resultBusca&tipo=es&termo=" + termo + "&m=true&p=" + 0 + "&result=jsonp&json=normal&hash=" + hash;
            }else{
                url = Path.getEnderecoWebservice()+"/busca/conteudo?cidade_id="+usuario.getCidadeId()+"&callback=resultBusca&tipo=es&termo=" + termo + "&p=" + quantItensPaginacaoBusca + "&m=true&result=jsonp&json=normal&hash=" + hash;
            }

            showIconBusca();

            // Same quoting step as buscarLocalizacao, kept as a check. The term is already encoded
            // in the string above, so that string is what gets requested.
            URL u = new URL(url);
            URI uu = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            URL retorno = uu.toURL();
            buscarNoWebservice(searchTerm,url);
        } catch (MalformedURLException e) {
            limparBusca();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            limparBusca();
            e.printStackTrace();
        }

    }

    /**
     * Shortcut search through explorar_conteudo. It sends the city id as cid, the tag as ord, the
     * category and the coordinates, always with p=0 and an empty term. buscarNoWebserviceTag
     * handles the response and turns off scroll paging, so shortcut results stay a single page.
     */
    private void buscarTag(String city_id,String tag,String cat,String lat,String lng){

        try {
            String hash = usuario.getHashWebservice();
            String url = Path.getEnderecoWebservice()+"/busca/explorar_conteudo?advanced=1&categoria="+cat+"&cid="+city_id+"&destaque=&dia=&faixa=&lat="+lat+"&lng="+lng+"&ord="+tag+"&p=0&stars=&termo=&tipo=&result=jsonp&json=normal&json=normal&hash="+hash;

            showIconBusca();

            URL u = new URL(url);
            URI uu = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            URL retorno = uu.toURL();
            // Unlike buscar, which requests the string it built, this requests the URL after the
            // URI quoting step.
            buscarNoWebserviceTag("",retorno.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


    }

    /**
     * Resets the search to its starting state: paging flags and counters to their initial values,
     * list emptied, loading icon hidden and suggestion table shown. It cancels both request tags,
     * because Volley does not deliver responses for cancelled requests. That way a reply for an
     * older term or city still in flight cannot land in the new list.
     */
    private void limparBusca(){
        loadingBusca = true;
        quantPaginadasBusca = 0;
        quantItensPaginacaoBusca = 0;
        resultadoBusca.clear();

        if(adapterBusca != null) {
            adapterBusca.notifyDataSetChanged();
        }

        if(load_icon_busca != null) {
            load_icon_busca.setVisibility(View.GONE);
        }

        if(queue != null) {
            queue.cancelAll("busca_conteudo");
            queue.cancelAll("busca_cidades");
        }


        sugestoes_busca_topo.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the side menu, using the page content's left edge as its state. A left of 0 or less
     * means closed, so the menu's first stage opens and OK replaces the filter button. Any
     * positive left means open, so the menu closes and the filter button returns.
     */
    private void abrirFecharMenu() {
        View conteudoDaPagina = getActivity().findViewById(R.id.conteudo_da_pagina);

        if(conteudoDaPagina.getLeft() <= 0){
            getActivity().findViewById(R.id.block_dia_e_top_post).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.botao_ok).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.GONE);
            ((ActivityGlobal)getActivity()).abrirPrimeiroEstagioDoMenu();
        }else{
            getActivity().findViewById(R.id.botao_ok).setVisibility(View.GONE);
            getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);
            ((ActivityGlobal)getActivity()).fecharMenu();
        }
    }

    /**
     * Applies the menu choices. It restores the filter button, asks the fragment registered under
     * tag to run requisitar, then closes the menu. A tag other than PAGINA_DO_DIA or TOP_POSTAGENS
     * only restores the buttons and closes the menu.
     */
    private void enviarMarcacoesMenu(String tag) {
        getActivity().findViewById(R.id.botao_ok).setVisibility(View.GONE);
        getActivity().findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);
        if(tag.equals("PAGINA_DO_DIA")){
            FragmentPaginaDoDia fragmentPaginaDoDia = (FragmentPaginaDoDia)getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            fragmentPaginaDoDia.requisitar();
        }else if(tag.equals("TOP_POSTAGENS")){
            FragmentTopPostagens fragmentTopPostagens = (FragmentTopPostagens)getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            fragmentTopPostagens.requisitar();
        }
        ((ActivityGlobal)getActivity()).fecharMenu();
    }

    /**
     * Sends a content search GET tagged busca_conteudo, so limparBusca can cancel it. Success
     * hides the loading icon and parses the reply in resultadoDaBusca. Failure clears the search,
     * hides the icon and passes the error to Network.BasicNetworkPerformRequest. termo is kept for
     * the vc_quis_dizer comparison.
     */
    private void buscarNoWebservice(final String termo, String retorno){

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, retorno, new JSONObject(),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(load_icon_busca != null) {
                    load_icon_busca.setVisibility(View.GONE);
                }
                resultadoDaBusca(response,termo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                limparBusca();
                if(load_icon_busca != null) {
                    load_icon_busca.setVisibility(View.GONE);
                }
                Network.BasicNetworkPerformRequest(error);
            }
        });
        request.setTag("busca_conteudo");
        request.setRetryPolicy(Network.timeOutConexao());
        queue.add(request);
    }

    /**
     * Sends a shortcut search, also tagged busca_conteudo, so limparBusca cancels it too. A reply
     * with data.result.es is appended as EstabelecimentoBusca rows and shown. A reply without data
     * is ignored, and a malformed one only prints its exception.
     */
    private void buscarNoWebserviceTag(final String termo, String retorno){

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, retorno, new JSONObject(),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    if(response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject result = data.getJSONObject("result");
                        JSONArray es = result.getJSONArray("es");

                        preencherEstabelecimentoTag(es);

                        showResultadoBusca();
                    }
                }catch (JSONException e){e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                limparBusca();
                Network.BasicNetworkPerformRequest(error);
            }
        });
        request.setTag("busca_conteudo");
        request.setRetryPolicy(Network.timeOutConexao());
        queue.add(request);
    }

    /**
     * Turns a content-search reply into rows. Paging is re-enabled and the last row removed, which
     * on a scroll page is the loading placeholder. Then, in order: a reply with no rows, no
     * not_result, result_sugestions 0 and no vc_quis_dizer resets the search; a not_result value,
     * or result_sugestions 1 with no rows and no vc_quis_dizer, adds a nothing-found notice; on a
     * first page, a vc_quis_dizer differing from the typed term and the first row's nome adds a
     * suggestion; attributes follow on a first page; establishments are appended last.
     */
    private void resultadoDaBusca(JSONObject objeto, String termo){

        try {

            isPaginarbusca = true;
            loadingBusca = true;

            // On a first page buscar already emptied the list, so nothing is removed here.
            if(resultadoBusca.size() > 0){
                resultadoBusca.remove(resultadoBusca.size() - 1);
            }

            // Each level is read with getString, so a missing key throws. The catch below then
            // skips every later step, establishments included, though showResultadoBusca still
            // runs.
            JSONObject jsonRootObject = new JSONObject(objeto.toString());

            JSONObject jsonDataObject = new JSONObject(jsonRootObject.getString("data"));

            JSONObject result = new JSONObject(jsonDataObject.getString("result"));
            JSONArray es = new JSONArray(result.getString("es"));

            // Nothing at all to show, so the search goes back to its empty state with the
            // suggestion table visible.
            if(es.length() <= 0 && jsonDataObject.getString("not_result").equals("") && jsonDataObject.getString("result_sugestions").equals("0") && jsonDataObject.getString("vc_quis_dizer").equals("")){
                limparBusca();
                sugestoes_busca_topo.setVisibility(View.VISIBLE);
            }

            if(!jsonDataObject.getString("not_result").equals("") || (jsonDataObject.getString("result_sugestions").equals("1") && es.length() == 0 && jsonDataObject.getString("vc_quis_dizer").equals(""))){

                AvisoBusca ab = new AvisoBusca();
                ab.setTipoAviso("not_result");
                ab.setAviso(getActivity().getResources().getString(R.string.nenhum_estabelecimento_com_esse_nome_foi_encontrado));
                resultadoBusca.add(ab);

            }

            if (es.length() > 0) {
                if (es.get(0) != null) {

                    JSONObject objetoEs = (JSONObject) es.get(0);

                    if (!jsonDataObject.getString("vc_quis_dizer").equals("") && !jsonDataObject.getString("vc_quis_dizer").equals(termo) && !jsonDataObject.getString("vc_quis_dizer").equals(objetoEs.getString("nome"))) {
                        // The suggestion is added on a first page only; quantItensPaginacaoBusca
                        // stays zero until preencherEstabelecimento runs below.
                        if (quantItensPaginacaoBusca <= 0) {

                            SugestaoBusca sugestao = new SugestaoBusca();
                            sugestao.setVcQuisDizer(jsonDataObject.getString("vc_quis_dizer"));
                            sugestao.setResultSugestions(jsonDataObject.getString("result_sugestions"));

                            resultadoBusca.add(sugestao);

                        }
                    }
                }
            }

            // Also first page only, so attribute rows sit above the establishment rows.
            if(quantItensPaginacaoBusca <= 0) {
                JSONArray atributos = new JSONArray(jsonDataObject.getString("atributes"));
                preencherAtributos(atributos);
            }

            // es is read again from result, so the same rows checked above are the ones appended.
            es = new JSONArray(result.getString("es"));
            preencherEstabelecimento(es);

        } catch (JSONException e) {
            if(load_icon_busca != null) {
                load_icon_busca.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }

        showResultadoBusca();
    }

    /**
     * Runs before a request. On a first page it resets the search and shows the loading icon; on a
     * later page the list and its placeholder are kept. The suggestion table is hidden in both
     * cases.
     */
    private void showIconBusca(){
        if(quantItensPaginacaoBusca <= 0) {
            limparBusca();
            if(load_icon_busca != null) {
                load_icon_busca.setVisibility(View.VISIBLE);
            }
        }

        sugestoes_busca_topo.setVisibility(View.GONE);
    }

    /**
     * Adds one AtributosBusca per attribute whose melhor text is not empty and whose melhor.day is
     * not "0". Example: a melhor with day "3" becomes a row carrying that establishment's data,
     * while day "0" or an empty melhor adds nothing. Each row also carries the index from
     * CompatibilidadeDia.getIndexDia().
     */
    private void preencherAtributos(JSONArray obj) throws JSONException {

        for(int i = 0;i<obj.length(); i++){
            JSONObject objeto = obj.getJSONObject(i);
            AtributosBusca aBusca = new AtributosBusca();
            aBusca.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            aBusca.setAtributoNome(objeto.getString("name"));

            if(!objeto.getString("melhor").isEmpty()) {

                // melhor was checked as text above and is read as an object here, so a non-empty
                // value that is not an object throws JSONException.
                JSONObject melhor = objeto.getJSONObject("melhor");
                aBusca.setType("attr");
                if(!melhor.getString("day").equals("0")) {
                    aBusca.setBairro(melhor.getString("bairro"));
                    aBusca.setCidade(melhor.getString("cidade"));
                    aBusca.setEstabelecimentoId(melhor.getString("id"));
                    aBusca.setImg(melhor.getString("img"));
                    aBusca.setEstabelecimentoNome(melhor.getString("nome"));
                    aBusca.setStars2(melhor.getString("stars2"));
                    aBusca.setStars(melhor.getString("stars"));
                    aBusca.setBestDay(melhor.getString("bestDay"));
                    aBusca.setStarsDay(melhor.getString("starsDay"));
                    aBusca.setDay(melhor.getString("day"));
                    aBusca.setDayName(melhor.getString("dayName"));
                    aBusca.setColorAttr(melhor.getString("colorAttr"));

                    resultadoBusca.add(aBusca);
                }

            }
        }
    }

    /**
     * Appends one EstabelecimentoBusca per es entry, copying each field as a string. Each row is
     * counted into quantItensPaginacaoBusca, so the next page's offset follows the rows received.
     * A missing key throws before that row is added, leaving earlier rows and the count in step.
     */
    private void preencherEstabelecimento(JSONArray obj) throws JSONException {

        for(int i = 0;i<obj.length(); i++){

            JSONObject objeto = obj.getJSONObject(i);
            EstabelecimentoBusca eBusca = new EstabelecimentoBusca();
            eBusca.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));
            eBusca.setDistance(objeto.getString("distance_format"));
            eBusca.setEstabelecimentoId(objeto.getString("estabelecimento_id"));
            eBusca.setCategoriaId(objeto.getString("categoria_id"));
            eBusca.setTipoId(objeto.getString("tipo_id"));
            eBusca.setDistanceFormat(objeto.getString("distance_format"));
            eBusca.setType(objeto.getString("type"));

            eBusca.setEndereco(objeto.getString("endereco"));
            eBusca.setFaixa(objeto.getString("faixa"));
            eBusca.setCategoria(objeto.getString("categoria"));
            eBusca.setImg(objeto.getString("img"));
            eBusca.setNome(objeto.getString("nome"));
            eBusca.setBairro(objeto.getString("bairro"));
            eBusca.setCidade(objeto.getString("cidade"));

            eBusca.setStars(objeto.getString("stars"));
            eBusca.setStarsDay(objeto.getString("starsDay"));
            eBusca.setQuantCheckpoints(objeto.getString("quant_checkpoints"));
            eBusca.setFila(objeto.getString("fila"));
            eBusca.setTipo(objeto.getString("tipo"));
            eBusca.setStarsDia(objeto.getString("stars_dia"));

            eBusca.setAttr1(objeto.getString("attr1"));
            eBusca.setAttr2(objeto.getString("attr2"));
            eBusca.setAttr3(objeto.getString("attr3"));
            eBusca.setAttr4(objeto.getString("attr4"));

            eBusca.setAttrNome1(objeto.getString("attrNome1"));
            eBusca.setAttrNome2(objeto.getString("attrNome2"));
            eBusca.setAttrNome3(objeto.getString("attrNome3"));
            eBusca.setAttrNome4(objeto.getString("attrNome4"));

            eBusca.setGrupo1(objeto.getString("grupo1"));
            eBusca.setGrupo2(objeto.getString("grupo2"));
            eBusca.setGrupo3(objeto.getString("grupo3"));
            eBusca.setGrupo4(objeto.getString("grupo4"));

            eBusca.setCor1(objeto.getString("cor1"));
            eBusca.setCor2(objeto.getString("cor2"));
            eBusca.setCor3(objeto.getString("cor3"));
            eBusca.setCor4(objeto.getString("cor4"));

            eBusca.setFila(objeto.getString("fila"));

            // Counted together with the add below, after every field was read, so the offset
            // matches the rows actually added.
            quantItensPaginacaoBusca++;

            resultadoBusca.add(eBusca);
        }
    }

    /**
     * Does the same as preencherEstabelecimento for the explorar_conteudo reply, with its own
     * field names (id rather than estabelecimento_id) and fewer fields. Turning isPaginarbusca off
     * stops the scroll listener from requesting a content-search page after these rows.
     */
    private void preencherEstabelecimentoTag(JSONArray obj) throws JSONException {

        isPaginarbusca = false;

        for(int i = 0;i<obj.length(); i++){

            JSONObject objeto = obj.getJSONObject(i);
            EstabelecimentoBusca eBusca = new EstabelecimentoBusca();
            eBusca.setEstabelecimentoId(objeto.getString("id"));
            eBusca.setNome(objeto.getString("nome"));
            eBusca.setImg(objeto.getString("img"));
            eBusca.setEndereco(objeto.getString("endereco"));
            eBusca.setCidade(objeto.getString("cidade"));
            eBusca.setFaixa(objeto.getString("faixa"));
            eBusca.setStars(objeto.getString("stars"));
            eBusca.setStarsDay(objeto.getString("starsDay"));
            eBusca.setQuantCheckpoints(objeto.getString("quant_checkpoints"));
            eBusca.setFila(objeto.getString("fila"));
            eBusca.setDiaDaSemana(String.valueOf(CompatibilidadeDia.getIndexDia()));

            quantItensPaginacaoBusca++;

            resultadoBusca.add(eBusca);

        }
    }

    /**
     * Tears down in order: cancel and clear the search, reset the panel and hints, then remove
     * location updates so no fix reaches a fragment that has no view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        limparBusca();
        fecharBusca();
        desligarGPS();
    }

    /**
     * Hides the footer, shows the sugerir_estabelecimento container and adds a
     * FragmentBotaoAdicionarEstablecimento there, with the day index and logged-in user id as
     * arguments. The transaction goes on the back stack, so Back removes that fragment again.
     */
    public void fragmentBotaoAdicionarEstabelecimento() {

        getActivity().findViewById(R.id.rodape).setVisibility(View.GONE);

        getActivity().findViewById(R.id.sugerir_estabelecimento).setVisibility(View.VISIBLE);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        FragmentBotaoAdicionarEstablecimento establecimento = new FragmentBotaoAdicionarEstablecimento();

        Bundle b = new Bundle();
        b.putInt("diaDaSemana",CompatibilidadeDia.getIndexDia());
        b.putString("usuarioId",usuario.getIdUserLogado());

        establecimento.setArguments(b);

        ft.add(R.id.sugerir_estabelecimento,establecimento,"BOTAO_ADICIONAR_ESTABELECIMENTO");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Sets the location hint from outside: a non-empty hint is shown as given, and an empty one
     * falls back to the user's city. equals is called on the hint, so it must not be null. Nothing
     * changes before the hint view is bound.
     */
    public void setHintLocalidade(String hint){
        if(!hint.equals("")){
            if(false_hint_localidade != null){
                false_hint_localidade.setText(hint);
            }
        }else{
            if(false_hint_localidade != null){
                false_hint_localidade.setText(Texto.limitarCaracteres(usuario.getCidade(),LIMITE_CARACTERES_LOCALIDADE));
            }
        }

    }
}
