/*
 * Builds a posts screen with a regional tab and a global tab. A request returns a list of people;
 * each person becomes a tappable card, and the first card is preselected. Selecting a person loads
 * that person's recommended posts into a horizontal list. It also starts three requests that fill
 * three best-establishment tiles, each list normally padded to ten entries and opened in
 * FragmentActivityFeedsPosts on tap. OkHttp callbacks run on worker threads and hand results to
 * the main thread with runOnUiThread, while facade image URLs go through a Handler. Three
 * placeholder posts fill the list while loading, and a one-time dialog offers Facebook login.
 */
package br.com.MelveRen.activitys;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Recomendados;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterRecomendados;
import br.com.MelveRen.activitys.adapters.RecomendadosAdapter;
import br.com.MelveRen.activitys.beans.PostRecomendado;
import br.com.MelveRen.activitys.beans.PostRecomendadoFake;
import br.com.MelveRen.activitys.beans.Recomendado;
import br.com.MelveRen.activitys.beans.Transporte;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;
import br.com.MelveRen.utils.activity.RoundedTransformation;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle entry points: onCreate binds every view and starts the first regional load, onResume
 * only refreshes the regional tab's city label, and onActivityResult forwards results to the
 * Facebook callback manager. Every other method is reached from these or from click listeners and
 * network callbacks.
 */
public class FragmentActivityPosts extends FragmentActivity {

    /**
     * Set to this activity in onCreate. It is used for inflating, Picasso, resources and Intents,
     * including from callbacks that run after onCreate.
     */
    private Context context = null;
    /**
     * Built from this activity in onCreate. It supplies the webservice hash, the city name and id,
     * and the Facebook sync flags and notice date.
     */
    private Usuario usuario = null;

    // FRAGMENT ITENS
    private PagerAdapterRecomendados adapter = null;
    private ArrayList<Recomendado> RECOMENDADOS = new ArrayList<Recomendado>();
    /**
     * Backs adapterRecomendados, which holds it directly, so every change shows only after
     * notifyDataSetChanged on the main thread. It is typed Object because it mixes
     * PostRecomendadoFake placeholders, PostRecomendado posts and AvisoAdapter notices.
     */
    private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<Object>();
    /**
     * Backs adapterRecomendadosCriticos. showLoadIconCritico clears it before a reload after sync.
     */
    private ArrayList<Object> POST_MELHORES_AVALIADOS = new ArrayList<Object>();
    /**
     * Holds one inflated card per person from the people request. A card's position and id match
     * the index of its JSON element, and a child count of 1 marks the moment the first card has
     * just been added.
     */
    private LinearLayout area_recomendacoes = null;
    /**
     * Its child 0, if any, is unmarked by desmarcarSelecionar on every card tap. getChildAt
     * returns null when it is empty, which that method tolerates.
     */
    private LinearLayout area_recomendacoes_user = null;
    private LinearLayout area_recomendacoes_criticos = null;
    private RecomendadosAdapter adapterRecomendados = null;
    private RecomendadosAdapter adapterRecomendadosCriticos = null;
    private RecyclerView viewPageRecomendados = null;
    private RecyclerView viewPageRecomendadosCriticos = null;
    private RecyclerView.LayoutManager layoutManager = null;
    private RecyclerView.LayoutManager layoutManagerCritico = null;

    private CircleImageView avatar_dono_postagens = null;
    private CircleImageView avatar_dono_postagens_critico = null;
    private TextViewCheckItOut nome_dono_postagens = null;
    private TextViewCheckItOut nome_dono_postagens_critico = null;
    private TextViewCheckItOut melhor_avaliado_por = null;
    private FrameLayout dono = null;
    private LinearLayout donoCritico = null;

    private LinearLayout regional = null;
    private LinearLayout global = null;
    private TextViewCheckItOutThick textview_regional = null;
    private TextViewCheckItOutThick textview_global = null;
    private ImageView icone_regional = null;
    private ImageView icone_global = null;


    /**
     * Day-of-week index from CompatibilidadeDia. It is passed to every CoresDinamicas call, so
     * colours, gradients and tab icons all change with the day.
     */
    private int diaDaSemana = 0;
    private LinearLayout topo = null;
    /**
     * Read by sicronizar to choose which tab to reload after a Facebook link. Only the exact value
     * "global" reloads the global tab; "last" or any other value reloads the regional tab.
     */
    private String filtro = "last";
    private LinearLayout outrosDados = null;
    private LinearLayout avisoFeed = null;

    /**
     * Loop index of the card-building loop in getRecomendacoes, kept as a field. Each card's view
     * id is set from it at that moment.
     */
    private int k = 0;
    private int k2 = 0;

    /**
     * Lists for the three plain tiles, filled on the main thread by the three getMelhores...
     * callbacks. Each tile's click handler wraps its list in a Transporte, so a tap sends whatever
     * has arrived so far; after limparTela that is an empty list.
     */
    private ArrayList<Object> feeds = new ArrayList<>();
    private ArrayList<Object> feedsCritico = new ArrayList<>();
    private ArrayList<Object> feedsJapones = new ArrayList<>();
    private ArrayList<Object> feedsJaponesCritico = new ArrayList<>();
    private ArrayList<Object> feedsServicos = new ArrayList<>();
    private ArrayList<Object> feedsServicosCritico = new ArrayList<>();

    private ImageView fachada_restaurante_japones_mais_pontuado = null;
    private ImageView fachada_restaurante_mais_pontuado = null;
    private ImageView fachada_restaurante_servico_mais_pontuado = null;

    private ImageView fachada_restaurante_japones_mais_pontuado_critico = null;
    private ImageView fachada_restaurante_mais_pontuado_critico = null;
    private ImageView fachada_restaurante_servico_mais_pontuado_critico = null;
    private TextViewCheckItOut label_restaurante = null;
    private TextViewCheckItOut label_restaurante_japones = null;
    private TextViewCheckItOut label_servico = null;

    private TextViewCheckItOut label_restaurante_critico = null;
    private TextViewCheckItOut label_restaurante_japones_critico = null;
    private TextViewCheckItOut label_servico_critico = null;

    private LinearLayout area_dos_criticos = null;

    private CallbackManager callbackManager = null;

    private LinearLayout area_tres_quadros = null;


    private TextViewCheckItOut titulo_critico = null;
    /**
     * Reset to 0 for each person card built in getRecomendacoes.
     */
    int j = 0;

    /**
     * Last city id shown on the regional tab. onResume compares it with the user's current city id
     * and rewrites the tab label when they differ. The initial "0" makes the first onResume
     * refresh the label unless the user's id is also "0".
     */
    private String CIDADE_ID = "0";
    /**
     * Shared Volley queue from Global. In this class it carries only the Facebook link request,
     * tagged so a newer link request can cancel an older one.
     */
    private RequestQueue queue = null;

    /**
     * Taken from the isSincronizadoFacebook flag of the first element of the people response. When
     * it is false and that response has no people, the Facebook button card is added under the two
     * blank cards.
     */
    private boolean IS_SINCRONIZADO = false;

    private TextViewCheckItOut pessoa_selecionada = null;
    /**
     * First name, cut to at most 10 characters by prepararNomeSelecionado. The card loop
     * overwrites it for every person, so after the loop it holds the last card's name until a tap
     * or the first-card preselection replaces it.
     */
    private String nomeSelecionado = "";
    private String nomeSelecionadoCritico = "";

    /**
     * Loading animation. Each finishing path of the people and posts requests hides it; a failed
     * posts request leaves it unchanged.
     */
    private AnimacaoCarregando carregando = null;

    /**
     * Written by the genres callback on a worker thread; the labels do not read it.
     */
    private String categoriaMaisVotada = "";

    /**
     * Spinner shown while people or posts load. It is shown again on every tab switch and card
     * tap, and hidden when the people list, a failure or the posts arrive.
     */
    private LinearLayout loadIconCentroAvatares = null;
    /**
     * Three placeholder posts kept as fixed instances. getFeedsRecomendados removes them with
     * remove(Object), which depends on finding these same objects in POST_RECOMENDADOS.
     */
    private PostRecomendadoFake postFake1 = null;
    private PostRecomendadoFake postFake2 = null;
    private PostRecomendadoFake postFake3 = null;

    /**
     * Wires the whole screen in a fixed order. Views are bound first, because limparImagens and
     * the styling calls below dereference them. Then the regional load starts with the
     * opening-screen flag, so an empty regional answer switches to global. The Facebook prompt is
     * checked last, and three placeholders are queued for the post list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("...","onCreate() xxx");

        // Permits every operation StrictMode checks on this thread, so main-thread work done by
        // this screen is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Must come before every findViewById below; without the content view those lookups return
        // null and the first view call throws.
        setContentView(R.layout.layout_fragment_activity_post);
        context = FragmentActivityPosts.this;

        // Shared queue from the Global singleton, used later only by sicronizar.
        queue = Global.getIntance().getRequestQueue();
        usuario = new Usuario(this);
        // Computed before any colour or icon is picked below, because every CoresDinamicas call
        // takes it.
        diaDaSemana = CompatibilidadeDia.getIndexDia();

        area_recomendacoes = (LinearLayout) findViewById(R.id.area_recomendacoes);
        area_recomendacoes_user = (LinearLayout) findViewById(R.id.area_recomendacoes_user);
        area_recomendacoes_criticos = (LinearLayout) findViewById(R.id.area_recomendacoes_criticos);
        // Both adapters keep a reference to their list rather than a copy of it, which is why the
        // rest of the class mutates POST_RECOMENDADOS and POST_MELHORES_AVALIADOS in place and
        // then calls notifyDataSetChanged.
        adapterRecomendados = new RecomendadosAdapter(this,this,POST_RECOMENDADOS);
        adapterRecomendadosCriticos = new RecomendadosAdapter(this,this,POST_MELHORES_AVALIADOS);

        viewPageRecomendados = (RecyclerView) findViewById(R.id.viewPageRecomendados);
        // Horizontal, not reversed: posts scroll sideways from left to right. Each RecyclerView
        // gets its own manager instance, because a LayoutManager cannot be attached to two
        // RecyclerViews.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        viewPageRecomendadosCriticos = (RecyclerView) findViewById(R.id.viewPageRecomendadosCriticos);
        layoutManagerCritico = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        avatar_dono_postagens = (CircleImageView) findViewById(R.id.avatar_dono_postagens);
        avatar_dono_postagens_critico = (CircleImageView) findViewById(R.id.avatar_dono_postagens_critico);
        dono = (FrameLayout) findViewById(R.id.dono);
        donoCritico = (LinearLayout) findViewById(R.id.dono_critico);
        nome_dono_postagens = (TextViewCheckItOut) findViewById(R.id.nome_dono_postagens);
        nome_dono_postagens_critico = (TextViewCheckItOut) findViewById(R.id.nome_dono_postagens_critico);
        melhor_avaliado_por = (TextViewCheckItOut) findViewById(R.id.melhor_avaliado_por);

        regional = (LinearLayout) findViewById(R.id.regional);
        global = (LinearLayout) findViewById(R.id.global);
        textview_regional = (TextViewCheckItOutThick) findViewById(R.id.textview_regional);
        textview_global = (TextViewCheckItOutThick) findViewById(R.id.textview_global);
        icone_regional = (ImageView) findViewById(R.id.icone_regional);
        icone_global = (ImageView) findViewById(R.id.icone_global);

        topo = (LinearLayout) findViewById(R.id.topo);

        outrosDados = (LinearLayout) findViewById(R.id.outrosDados);

        area_dos_criticos = (LinearLayout) findViewById(R.id.area_dos_criticos);

        loadIconCentroAvatares = (LinearLayout) findViewById(R.id.loadIconCentroAvatares);


        FrameLayout melhoresRestaurantes = (FrameLayout) findViewById(R.id.melhores_restaurantes);
        FrameLayout melhoresRestaurantesJapones = (FrameLayout) findViewById(R.id.melhores_restaurantes_japones);
        FrameLayout melhoresServico = (FrameLayout) findViewById(R.id.melhores_servico);

        FrameLayout melhoresRestaurantesCritico = (FrameLayout) findViewById(R.id.melhores_restaurantes_critico);
        FrameLayout melhoresRestaurantesJaponesCritico = (FrameLayout) findViewById(R.id.melhores_restaurantes_japones_critico);
        FrameLayout melhoresServicoCritico = (FrameLayout) findViewById(R.id.melhores_servico_critico);

        fachada_restaurante_japones_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado);
        fachada_restaurante_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado);
        fachada_restaurante_servico_mais_pontuado = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado);

        fachada_restaurante_japones_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_critico);
        fachada_restaurante_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_critico);
        fachada_restaurante_servico_mais_pontuado_critico = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_critico);

        label_restaurante = (TextViewCheckItOut) findViewById(R.id.label_restaurante);
        label_restaurante_japones = (TextViewCheckItOut) findViewById(R.id.label_restaurante_japones);
        label_servico = (TextViewCheckItOut) findViewById(R.id.label_servico);

        label_restaurante_critico = (TextViewCheckItOut) findViewById(R.id.label_restaurante_critico);
        label_restaurante_japones_critico = (TextViewCheckItOut) findViewById(R.id.label_restaurante_japones_critico);
        label_servico_critico = (TextViewCheckItOut) findViewById(R.id.label_servico_critico);

        area_tres_quadros = (LinearLayout) findViewById(R.id.area_tres_quadros);

        titulo_critico = (TextViewCheckItOut) findViewById(R.id.titulo_critico);

        pessoa_selecionada = (TextViewCheckItOut) findViewById(R.id.pessoa_selecionada);

        carregando = (AnimacaoCarregando) findViewById(R.id.carregando);

        postFake1 = new PostRecomendadoFake();
        postFake2 = new PostRecomendadoFake();
        postFake3 = new PostRecomendadoFake();

        viewPageRecomendados.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes do not change its own size, so it skips
        // re-measuring itself on notifyDataSetChanged.
        viewPageRecomendados.setHasFixedSize(true);
        viewPageRecomendados.setAdapter(adapterRecomendados);

        viewPageRecomendadosCriticos.setLayoutManager(layoutManagerCritico);
        viewPageRecomendadosCriticos.setHasFixedSize(true);
        viewPageRecomendadosCriticos.setAdapter(adapterRecomendadosCriticos);

        // Header gradient for today's index; the tab text colours and icons below use the same
        // index.
        topo.setBackground(CoresDinamicas.getCorDegradeDoDia(diaDaSemana));

        textview_regional.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        textview_global.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));

        icone_regional.setImageResource(CoresDinamicas.getIconeRegionalPost(diaDaSemana));
        icone_global.setImageResource(CoresDinamicas.getIconeGlobalPost(diaDaSemana));

        // The regional tab shows the user's city name, limited to 25 characters by
        // Texto.limitarCaracteres. onResume rewrites it when the city id changes.
        textview_regional.setText(Texto.limitarCaracteres(usuario.getCidade(), 25));

        // Styles the global tab as selected. The lines after the footer lookup restyle both tabs
        // as regional selected, which matches the regional request that follows.
        textview_regional.setAlpha((float) 0.5);
        textview_global.setAlpha((float) 1.0);
        global.setBackgroundResource(R.drawable.topo_post_selecionado);

        // Created once here. onActivityResult hands every result to it so the Facebook login
        // started by sincronizarComFacebook can finish.
        callbackManager = CallbackManager.Factory.create();

        // A tab tap passes false, so an empty regional answer after a tap shows the blank cards
        // instead of jumping to the global tab.
        regional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abaRegional(false);
            }
        });

        global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abaGlobal();
            }
        });


        // The footer fragment is found by its tag. If it is not attached yet the lookup returns
        // null and the page highlight is skipped.
        FragmentRodape fragmentRodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (fragmentRodape != null){ fragmentRodape.selecionarPagina("post"); }

        global.setBackgroundResource(R.drawable.topo_post__nao_selecionado);
        regional.setBackgroundResource(R.drawable.topo_post_selecionado);
        textview_regional.setAlpha((float) 1.0);
        textview_global.setAlpha((float) 0.5);
        // Resets the tile images and owner area before the first request. It posts "nenhum"
        // messages, which the Handler runs after onCreate returns.
        limparImagens();
        loadIconCentroAvatares.setVisibility(View.VISIBLE);
        // true marks the opening of the screen. Only with this flag does a regional answer with
        // isSemRetorno switch to the global tab.
        getRecomendacoes("regional",true);


        // Each tile opens the list screen with the current list wrapped in a Transporte under
        // "feeds" and the tile's label text as "titulo". If the list has not arrived yet, an empty
        // list and an empty title are sent.
        melhoresRestaurantes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transporte transporte = new Transporte();
                transporte.setDados(feeds);

                Intent intent = new Intent(context,FragmentActivityFeedsPosts.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feeds",transporte);
                bundle.putString("titulo",label_restaurante.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }

        });

        // Same as the tile above, for feedsJapones and label_restaurante_japones.
        melhoresRestaurantesJapones.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transporte transporte = new Transporte();
                transporte.setDados(feedsJapones);

                Intent intent = new Intent(context,FragmentActivityFeedsPosts.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feeds",transporte);
                bundle.putString("titulo",label_restaurante_japones.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);


            }

        });

        // Same as the first tile, for feedsServicos and label_servico.
        melhoresServico.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transporte transporte = new Transporte();
                transporte.setDados(feedsServicos);

                Intent intent = new Intent(context,FragmentActivityFeedsPosts.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feeds",transporte);
                bundle.putString("titulo",label_servico.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);


            }

        });

        // The three critic tiles repeat the pattern with the Critico lists and labels.
        melhoresRestaurantesCritico.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transporte transporte = new Transporte();
                transporte.setDados(feedsCritico);

                Intent intent = new Intent(context,FragmentActivityFeedsPosts.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feeds",transporte);
                bundle.putString("titulo",label_restaurante_critico.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }

        });

        melhoresRestaurantesJaponesCritico.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transporte transporte = new Transporte();
                transporte.setDados(feedsJaponesCritico);

                Intent intent = new Intent(context,FragmentActivityFeedsPosts.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feeds",transporte);
                bundle.putString("titulo",label_restaurante_japones_critico.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }

        });

        melhoresServicoCritico.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transporte transporte = new Transporte();
                transporte.setDados(feedsServicosCritico);

                Intent intent = new Intent(context,FragmentActivityFeedsPosts.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feeds",transporte);
                bundle.putString("titulo",label_servico_critico.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }

        });

        // A second reset after the listeners are set; it queues another pair of "nenhum" messages.
        limparImagens();

        Log.i("...","usuario.isSincronizadoFacebookAA(): "+usuario.isSincronizadoFacebook());

        // The link prompt is shown once. The first time an unlinked user opens the screen, the
        // current date string is saved as the notice date, and every later launch finds it
        // non-empty and skips the dialog. A linked account never sees it.
        if (!usuario.isSincronizadoFacebook()){

            Log.i("...","usuario.getAvisoSincronizacao()1: "+usuario.getAvisoSincronizacao());

            if (usuario.getAvisoSincronizacao().isEmpty()){

                Date d = new Date();
                usuario.setAvisoSincronizacao(d.toString());
                // Persists the notice date; without this call the dialog would come back on the
                // next launch.
                usuario.setSharedPreferences();

                Log.i("...","PRIMEIRO AVISO");
                showMessageSincronizacao();

            }else {

                Log.i("...","usuario.getAvisoSincronizacao()2: "+usuario.getAvisoSincronizacao());

            }


        }else{

            Log.i("...","CONTA SINCRONIZADA COM O FACEBOOK!");

        }

        // Placeholders show three cards right away. The regional response runs later on the main
        // thread, after onCreate returns, and its feedFake clears the list before adding them
        // again, so they are not duplicated.
        POST_RECOMENDADOS.add(postFake1);
        POST_RECOMENDADOS.add(postFake2);
        POST_RECOMENDADOS.add(postFake3);

        loadIconCentroAvatares.setVisibility(View.VISIBLE);
        adapterRecomendados.notifyDataSetChanged();

    }

    /**
     * Starts Facebook login asking for email, public_profile and user_friends. The result comes
     * back through onActivityResult to callbackManager.
     */
    private void sincronizarComFacebook(){
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(FragmentActivityPosts.this, Arrays.asList("email","public_profile","user_friends"));
    }

    /**
     * Shows the link prompt as a dialog that back and outside taps cannot dismiss, so only its two
     * buttons close it. The sync button starts Facebook login and then cancels the dialog.
     */
    private void showMessageSincronizacao(){

        AlertDialog.Builder mensagem = null;
        AlertDialog btnFechar = null;
        mensagem = new AlertDialog.Builder(context, R.style.Transparent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.aviso_sincronizacao, null);
        mensagem.setView(layout);
        mensagem.setCancelable(false);
        // show() returns the dialog instance, which the two button listeners need in order to
        // cancel it.
        btnFechar = mensagem.show();

        LinearLayout sincronizar_com_o_face = (LinearLayout) layout.findViewById(R.id.sincronizar_com_o_face);
        final AlertDialog finalBtnFechar = btnFechar;

        sincronizar_com_o_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sincronizarComFacebook();
                // Cancels after starting login, so the dialog does not cover the login screen.
                finalBtnFechar.cancel();

            }
        });

        ImageView fechar =  (ImageView) layout.findViewById(R.id.fechar);

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finalBtnFechar.cancel();

            }
        });

        // SETANDO O FRAME LAYOUT PARA AJUSTAR AO XML
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.trezentos_dp), FrameLayout.LayoutParams.WRAP_CONTENT);
        // Layout params are applied after show(). The content is given a fixed width from the
        // trezentos_dp dimension and centred horizontally.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        layout.setLayoutParams(layoutParams);

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper even when worker threads send to it. Each message carries a facade URL under
     * "fachada" and a target name under "tipo", and the Picasso calls run here rather than in the
     * network callbacks.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            final String fachada = bundle.getString("fachada");
            // Every sender sets "tipo". A message without it would make the equals calls below
            // throw.
            final String tipo = bundle.getString("tipo");
            // The builder only logs load failures. Only the three critic branches build a Picasso
            // instance from it; the plain branches use the Picasso.with shared instance.
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    e.printStackTrace();
                }
            });

            if (tipo.equals("restaurante")){

                // NO_CACHE skips the memory cache, so a facade URL loaded for one person is
                // fetched again rather than served from memory.
                Picasso.with(context).load(fachada).memoryPolicy(MemoryPolicy.NO_CACHE).into(fachada_restaurante_mais_pontuado);

            }

            if (tipo.equals("restaurante_japones")){
                Picasso.with(context).load(fachada).memoryPolicy(MemoryPolicy.NO_CACHE).into(fachada_restaurante_japones_mais_pontuado);
            }

            if (tipo.equals("servico")){
                Picasso.with(context).load(fachada).memoryPolicy(MemoryPolicy.NO_CACHE).into(fachada_restaurante_servico_mais_pontuado);

            }


            if (tipo.equals("restaurante_critico")){

                // Critic facades get the RoundedTransformation before being placed.
                RoundedTransformation rt = new RoundedTransformation(5,0);
                builder.build().load(fachada).memoryPolicy(MemoryPolicy.NO_CACHE).transform(rt).into(fachada_restaurante_mais_pontuado_critico);
            }

            if (tipo.equals("restaurante_japones_critico")){
                RoundedTransformation rt = new RoundedTransformation(5,0);
                builder.build().load(fachada).memoryPolicy(MemoryPolicy.NO_CACHE).transform(rt).into(fachada_restaurante_japones_mais_pontuado_critico);
            }

            if (tipo.equals("servico_critico")){
                RoundedTransformation rt = new RoundedTransformation(5,0);
                builder.build().load(fachada).memoryPolicy(MemoryPolicy.NO_CACHE).transform(rt).into(fachada_restaurante_servico_mais_pontuado_critico);
            }else{

                if (tipo.equals("nenhum_critico")){
                }

            }

            Log.d("...","tipo: "+tipo);
            Log.d("...","msg: "+msg);

            // Sent by limparImagens. It clears the bitmaps of the three plain facade views and
            // puts the default facade on the three _fake views.
            if (tipo.equals("nenhum")){

                fachada_restaurante_mais_pontuado.setImageBitmap(null);
                fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
                fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);

                ImageView imageView = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);
                imageView = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);
                imageView = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake);
                imageView.setImageResource(R.drawable.fachada_default);

            }

        }

    };

    /**
     * Resets the owner area and the three plain tiles before a new load. The images get the
     * default facade now; later, when the queued "nenhum" message runs on the main looper, their
     * bitmaps are cleared and the _fake views get the default. The critic labels are left as they
     * are.
     */
    private void limparImagens(){

        fachada_restaurante_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);

        fachada_restaurante_mais_pontuado.setImageResource(R.drawable.fachada_default);
        fachada_restaurante_japones_mais_pontuado.setImageResource(R.drawable.fachada_default);
        fachada_restaurante_servico_mais_pontuado.setImageResource(R.drawable.fachada_default);

        ImageView imageView = (ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake);
        imageView.setImageResource(R.drawable.fachada_default);
        imageView = (ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake);
        imageView.setImageResource(R.drawable.fachada_default);
        imageView = (ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake);
        imageView.setImageResource(R.drawable.fachada_default);


        Message msg = new Message();
        Bundle params = new Bundle();
        params.putString("fachada","");
        params.putString("tipo","nenhum");
        msg.setData(params);
        // Queued rather than applied at once, so the Handler work happens after the current
        // main-thread task finishes.
        handler.sendMessage(msg);

        Message msg2 = new Message();
        Bundle params2 = new Bundle();
        params2.putString("fachada","");
        params2.putString("tipo","nenhum_critico");
        msg2.setData(params2);
        handler.sendMessage(msg2);

        (findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
        (findViewById(R.id.dono_critico)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);

        // Hidden until a person is selected. The first-card preselection in getRecomendacoes makes
        // it visible again.
        avatar_dono_postagens.setVisibility(View.INVISIBLE);
        nome_dono_postagens.setText("");

        avatar_dono_postagens_critico.setVisibility(View.INVISIBLE);
        nome_dono_postagens_critico.setText("");

        // Cleared so each tile shows no title until its request writes one, or the default label
        // when nothing comes back.
        label_restaurante.setText("");
        label_restaurante_japones.setText("");
        label_servico.setText("");

    }

    /**
     * "last" highlights the global tab text and dims the regional one; any other value does the
     * reverse.
     */
    private void destaqueFiltroSelecionado(String filtroSelecionado){

        if (filtroSelecionado.equals("last")){

            textview_regional.setAlpha((float) 0.5);
            textview_global.setAlpha((float) 1.0);
        }else{

            textview_regional.setAlpha((float) 1.0);
            textview_global.setAlpha((float) 0.5);

        }

    }

    /**
     * Resets the post list to exactly the three placeholders and shows the spinner. It clears
     * first, so calling it repeatedly never stacks placeholders.
     */
    private void feedFake() {
        POST_RECOMENDADOS.clear();
        POST_RECOMENDADOS.add(postFake1);
        POST_RECOMENDADOS.add(postFake2);
        POST_RECOMENDADOS.add(postFake3);

        loadIconCentroAvatares.setVisibility(View.VISIBLE);
        adapterRecomendados.notifyDataSetChanged();
    }

    /**
     * Restores a person card to the unselected background and grey name text. A null layout is
     * ignored, which covers getChildAt past the end. A non-null layout must contain back and nome
     * views, or the calls below throw.
     */
    private void desmarcarSelecionar(LinearLayout layout){

        if (layout!= null) {

            FrameLayout back = (FrameLayout) layout.findViewById(R.id.back);
            back.setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
            TextViewCheckItOut nome = (TextViewCheckItOut) layout.findViewById(R.id.nome);
            nome.setTextColor(Color.parseColor("#a0a2a7"));

        }

    }

    /**
     * Loads the people list for a tab and rebuilds the cards. The seven-argument URI constructor
     * quotes characters that are illegal in a URL, such as spaces in the query, before the URL
     * reaches OkHttp. All parsing and view work happens on the main thread inside runOnUiThread.
     */
    private void getRecomendacoes(final String pFiltro,boolean isAberturaDeTela) {

        Log.d("...","getRecomendacoes aqui 1");

        String path = Path.getEnderecoWebservice()+"/wb/get_referencias_user?hash="+usuario.getHashWebservice()+"&tipo="+pFiltro;

        try {

            URL url    = new URL(path);
            URL urisPath = new URI(url.getProtocol(),url.getUserInfo(), url.getHost(), url.getPort(),url.getPath(),url.getQuery(), url.getRef()).toURL();

           // A new client is built for every call, with 5-minute connect and read limits.
           // onFailure hides the loaders; the tabs send the request again.
           OkHttpClient client = new OkHttpClient.Builder()
                   .connectTimeout(5,TimeUnit.MINUTES)
                   .readTimeout(5,TimeUnit.MINUTES)
                    .build();

            // Logs only the path; the query with the hash is not logged.
            Log.d("...","url url url url url: "+urisPath.getPath());

            Request request = new Request.Builder()
                    .url(urisPath)
                    .build();

           // The flag is copied so the anonymous callback can read it.
           final boolean finalIsAberturaDeTela = isAberturaDeTela;
            client.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            carregando.setVisibility(View.GONE);
                            loadIconCentroAvatares.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {
                    // Read on this worker thread; string() consumes the body, so it is read only once.
                    final String corpo = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The outer catch handles only JSONException. A body that is not JSON,
                            // or an empty resultado array where getJSONObject(0) throws, hides
                            // carregando but leaves loadIconCentroAvatares as it was.
                            try {

                                // Resets the post list before parsing, so both the empty and the
                                // filled branch start from three placeholders.
                                feedFake();

                                Log.d("...","res: "+corpo);


                                JSONObject jsonObject = new JSONObject(corpo);

                                // PEGANDO A LISTA DE ITENS E PEGANDO OS RECOMENDADO

                                if (jsonObject.has("resultado")) {

                                    JSONArray results = jsonObject.getJSONArray("resultado");

                                    // The first element is the status row. It is read for the sync
                                    // flag and for isSemRetorno, which marks an answer with no
                                    // people.
                                    JSONObject dados0 = results.getJSONObject(0);

                                    if (dados0.has("isSincronizadoFacebook")) {

                                        boolean isSincronizadoFacebook = dados0.getBoolean("isSincronizadoFacebook");

                                        if (isSincronizadoFacebook) {
                                            IS_SINCRONIZADO = true;
                                        } else {
                                            IS_SINCRONIZADO = false;
                                        }

                                    }

                                    // No-people branch. Blank cards are shown, plus a Facebook
                                    // button when the account is not linked, and on the opening
                                    // regional load the screen moves to the global tab.
                                    if (dados0.has("isSemRetorno")) {

                                        // CASO A ABA REGIONAL SEJA A QUE ESTA ENTRADA.
                                        if (finalIsAberturaDeTela && pFiltro.equals("regional")){

                                            // runOnUiThread runs the action immediately when
                                            // called on the main thread, so the global tab
                                            // restyle, its cleanup and the global request all
                                            // happen here. Only after that are the blank cards
                                            // below added; the global response replaces them
                                            // later.
                                            abaGlobal();

                                        }

                                        area_recomendacoes.removeAllViews();
                                        pessoa_selecionada.setText("");

                                        LinearLayout layoutRecomendado = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fragment_recomendado_branco, null);

                                        area_recomendacoes.addView(layoutRecomendado);

                                        layoutRecomendado = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fragment_recomendado_branco, null);

                                        area_recomendacoes.addView(layoutRecomendado);

                                        // Inflated every time but added only when the account is
                                        // not linked; a tap starts the same Facebook login as the
                                        // dialog.
                                        layoutRecomendado = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_botao_get_facebook, null);

                                        // VERIFICANDO SE A CONTA ESTÁ SINCRONIZADA COM O FACEBOOK
                                        if (!IS_SINCRONIZADO) {
                                            layoutRecomendado.setVisibility(View.VISIBLE);

                                            layoutRecomendado.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    sincronizarComFacebook();
                                                }
                                            });

                                            area_recomendacoes.addView(layoutRecomendado);

                                        }

                                        // The placeholders stay so the post list is not blank when
                                        // there is nobody to select.
                                        POST_RECOMENDADOS.clear();
                                        POST_RECOMENDADOS.add(postFake1);
                                        POST_RECOMENDADOS.add(postFake2);
                                        POST_RECOMENDADOS.add(postFake3);

                                        carregando.setVisibility(View.GONE);
                                        loadIconCentroAvatares.setVisibility(View.GONE);
                                        adapterRecomendados.notifyDataSetChanged();

                                    } else {

                                        Log.d("...","getRecomendacoes aqui 2");

                                        // People branch. Every element without
                                        // isSincronizadoFacebook becomes a card, and the first
                                        // card added is selected at once.
                                        area_recomendacoes.removeAllViews();
                                        outrosDados.setVisibility(View.VISIBLE);

                                        ObjectAnimator animation = ObjectAnimator.ofFloat(outrosDados, "alpha", 0f, 1f);
                                        animation.setDuration(1000);
                                        animation.setInterpolator(new DecelerateInterpolator());

                                        // LIMPANDO A AREA
                                        area_recomendacoes.removeAllViews();

                                        for (k = 0; k < results.length(); k++) {

                                            try {

                                            JSONObject dados = results.getJSONObject(k);

                                            // Elements carrying isSincronizadoFacebook are status
                                            // rows and get no card. People elements must not carry
                                            // that key.
                                            if (!dados.has("isSincronizadoFacebook")) {

                                                try {

                                                    final LinearLayout layoutRecomendado = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fragment_recomendado, null);

                                                    // The card id is set to the JSON index, so ids
                                                    // repeat across reloads but are unique inside one
                                                    // list.
                                                    layoutRecomendado.setId(k);
                                                    final CircleImageView avatar = (CircleImageView) layoutRecomendado.findViewById(R.id.avatar);
                                                    final CircleImageView medalha = (CircleImageView) layoutRecomendado.findViewById(R.id.medalha);
                                                    final TextViewCheckItOut nome = (TextViewCheckItOut) layoutRecomendado.findViewById(R.id.nome);
                                                    final FrameLayout back = (FrameLayout) layoutRecomendado.findViewById(R.id.back);

                                                    // Photo and medal are loaded only when present; a
                                                    // missing usuario_nome leaves the name blank instead
                                                    // of failing the card.
                                                    if (dados.has("usuario_foto")) {
                                                        Picasso.with(context).load(dados.getString("usuario_foto")).into(avatar);
                                                    }

                                                    if (dados.has("medalha")) {
                                                        Picasso.with(context).load(dados.getString("medalha")).into(medalha);
                                                    }


                                                    try {

                                                        if (dados.has("usuario_nome")) {
                                                            nomeSelecionado = prepararNomeSelecionado(dados.getString("usuario_nome"));
                                                            nome.setText(nomeSelecionado);
                                                        } else {
                                                            nome.setText("");
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }


                                                    // Reset once per person element.
                                                    j = 0;



                                                    // The listener captures this element's dados and the
                                                    // pFiltro of the request that built the card, so a
                                                    // tap always loads this person on the tab the card
                                                    // came from. It unmarks every card, marks this one,
                                                    // updates the owner texts, clears the three tile
                                                    // lists and requests this person's posts.
                                                    layoutRecomendado.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(final View v) {

                                                            Log.d("...","getRecomendacoes aqui 3");

                                                            // Clears tile images and owner texts first, so
                                                            // nothing from the previous person remains while the
                                                            // new data loads.
                                                            limparImagens();

                                                            loadIconCentroAvatares.setVisibility(View.VISIBLE);

                                                            feedFake();

                                                            try{

                                                                LinearLayout recomendado_user0 = (LinearLayout) area_recomendacoes_user.getChildAt(0);

                                                                desmarcarSelecionar(recomendado_user0);

                                                                // Walks every card, including the tapped one, and
                                                                // resets it; the tapped card is marked again below.
                                                                for ( int ii = 0; ii < area_recomendacoes.getChildCount(); ii++ ){
                                                                    LinearLayout recomendadoX = (LinearLayout) area_recomendacoes.getChildAt(ii);
                                                                    desmarcarSelecionar(recomendadoX);
                                                                }

                                                                try {

                                                                    // A missing usuario_nome is caught right here. The
                                                                    // getString calls after this block then throw to the
                                                                    // outer catch, which skips the feed request for the
                                                                    // tap.
                                                                    nomeSelecionado = prepararNomeSelecionado(dados.getString("usuario_nome"));
                                                                    pessoa_selecionada.setText(context.getResources().getString(R.string.bem_recomendado_por) + " " + nomeSelecionado);
                                                                    melhor_avaliado_por.setText(context.getResources().getString(R.string.melhor_avaliado_por) + " " + nomeSelecionado);
                                                                    nome.setTextColor(CoresDinamicas.getCorFontAvatarSelecionadoPosts(diaDaSemana));

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                Picasso.with(context).load(dados.getString("usuario_foto")).into(avatar_dono_postagens);
                                                                nome_dono_postagens.setText(context.getResources().getString(R.string.postagens_recente_de) + " " + dados.getString("usuario_nome"));
                                                                melhor_avaliado_por.setText(context.getResources().getString(R.string.melhor_avaliado_por) +" " + dados.getString("usuario_nome"));

                                                                (findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_selecao_imagem_post);

                                                                // The background set on the previous line must be a
                                                                // GradientDrawable for this cast; setColors then
                                                                // replaces its gradient with today's selection
                                                                // colours.
                                                                GradientDrawable sd = (GradientDrawable) dono.getBackground();
                                                                sd.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(diaDaSemana));

                                                                ((FrameLayout) v.findViewById(R.id.back)).setBackgroundResource(R.drawable.layout_selecao_imagem_post);

                                                                GradientDrawable sd2 = (GradientDrawable)((FrameLayout) v.findViewById(R.id.back)).getBackground();
                                                                sd2.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(diaDaSemana));


                                                                // Pushes the placeholder list that feedFake set up
                                                                // on this tap.
                                                                adapterRecomendados.notifyDataSetChanged();

                                                                // Emptied before the new request, so a tile tap
                                                                // during loading sends an empty list rather than the
                                                                // previous person's.
                                                                feeds.clear();
                                                                feedsJapones.clear();
                                                                feedsServicos.clear();

                                                                Log.d("...","pFiltro pFiltro pFiltro2: "+pFiltro);

                                                                // usuario_id is required; without it the
                                                                // JSONException skips this request and the tap only
                                                                // clears the screen.
                                                                getFeedsRecomendadosUser(dados.getString("usuario_id"),pFiltro);

                                                            }catch(JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                    });

                                                    // Added after its listener is set. The check below
                                                    // uses the new child count to spot the first card.
                                                    area_recomendacoes.addView(layoutRecomendado);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();

                                                }

                                            }

                                            // The first person card is preselected as if it had
                                            // been tapped: this element is a person whose card was
                                            // just added as child 0. If a key is missing,
                                            // getString throws, and the catch below skips the rest
                                            // of this block, including the feed request.
                                            if (!dados.has("isSincronizadoFacebook") && area_recomendacoes.getChildCount() == 1) {

                                                Log.d("...","getRecomendacoes aqui 4");

                                                try {

                                                    // Makes the owner avatar visible again;
                                                    // limparImagens hid it.
                                                    avatar_dono_postagens.setVisibility(View.VISIBLE);

                                                    Picasso.with(context).load(dados.getString("usuario_foto")).into(avatar_dono_postagens);

                                                    nome_dono_postagens.setText(context.getResources().getString(R.string.postagens_recente_de) + " " + dados.getString("usuario_nome"));

                                                    melhor_avaliado_por.setText(context.getResources().getString(R.string.melhor_avaliado_por) + " " + dados.getString("usuario_nome"));

                                                    try {

                                                        nomeSelecionado = prepararNomeSelecionado(dados.getString("usuario_nome"));
                                                        pessoa_selecionada.setText(context.getResources().getString(R.string.bem_recomendado_por) + " " + nomeSelecionado);
                                                        melhor_avaliado_por.setText(context.getResources().getString(R.string.melhor_avaliado_por) + " " + nomeSelecionado);

                                                        // Child 0 is the card just added for this element,
                                                        // so its name gets the selected colour.
                                                        LinearLayout linear_dados = (LinearLayout) area_recomendacoes.getChildAt(0);
                                                        TextViewCheckItOut nome = (TextViewCheckItOut) linear_dados.findViewById(R.id.nome);
                                                        nome.setTextColor(CoresDinamicas.getCorFontAvatarSelecionadoPosts(diaDaSemana));
                                                        final CircleImageView avatar = (CircleImageView) linear_dados.findViewById(R.id.avatar);
                                                        final FrameLayout back = (FrameLayout) linear_dados.findViewById(R.id.back);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The owner frame takes the selection background,
                                                    // then its gradient is recoloured for the day, as in
                                                    // the tap path.
                                                    dono.setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                    ((FrameLayout) findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_selecao_imagem_post);

                                                    GradientDrawable sd = (GradientDrawable) dono.getBackground();
                                                    sd.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(diaDaSemana));


                                                    // Only the animation is hidden here;
                                                    // loadIconCentroAvatares is hidden after the loop.
                                                    carregando.setVisibility(View.GONE);

                                                    adapterRecomendados.notifyDataSetChanged();

                                                    // Marks the first card the same way a tap marks its
                                                    // own card.
                                                    LinearLayout layout_recomendado = (LinearLayout) area_recomendacoes.getChildAt(0);

                                                    FrameLayout back = (FrameLayout) layout_recomendado.findViewById(R.id.back);
                                                    back.setBackgroundResource(R.drawable.layout_selecao_imagem_post);
                                                    GradientDrawable sd2 = (GradientDrawable) back.getBackground();
                                                    sd2.setColors(CoresDinamicas.getCorDegradeDoSelecaoPost(diaDaSemana));


                                                    Log.d("...","pFiltro pFiltro pFiltro1: "+pFiltro);

                                                    // Starts loading the first person's posts and tiles.
                                                    // The later elements in the loop only add cards,
                                                    // because the child count is no longer 1 for them.
                                                    getFeedsRecomendadosUser(dados.getString("usuario_id"),pFiltro);

                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }

                                            }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // Runs after every element is handled, so the loaders go
                                        // away even when no card could be built.
                                        carregando.setVisibility(View.GONE);
                                        loadIconCentroAvatares.setVisibility(View.GONE);
                                        adapterRecomendados.notifyDataSetChanged();

                                    }

                                }

                            }catch (JSONException e) {
                                e.printStackTrace();
                                carregando.setVisibility(View.GONE);
                            }

                        }
                    });

                }

            });


        } catch (Exception e) {
            // Only failures while building the URL or the request end here; nothing is sent and
            // the loaders stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Returns a full-width divider, black and dois_dp tall.
     */
    private View addLinhaDivisoria() {
        View view = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.dois_dp));

        float marginTop = context.getResources().getDimension(R.dimen.cinco_dp);
        view.setBackgroundColor(Color.parseColor("#000000"));

        view.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * Returns the first space-separated word of nome, cut to 10 characters by
     * Texto.limitarCaracteres. An empty name returns an empty result. Example: "Maria Silva"
     * splits into ["Maria", "Silva"] and yields "Maria". " Ana" splits into ["", "Ana"], so its
     * first part is the empty string. nome must not be null.
     */
    private String prepararNomeSelecionado(String nome){

        String retorno = "";

        if (!nome.isEmpty()) {
            String[] partesNome = nome.split(" ");

            if (partesNome[0] != null) {
                retorno = Texto.limitarCaracteres(partesNome[0], 10);
            } else {
                retorno = Texto.limitarCaracteres(nome, 10);
            }

        }

        return retorno;

    }

    /**
     * Empties the three plain tile lists and resets their images and the owner area before a new
     * person or tab.
     */
    private void limparTela(){
        feeds.clear();
        feedsJapones.clear();
        feedsServicos.clear();
        limparImagens();
    }


    /**
     * Requests one person's posts for a tab. On a usable answer it fills the post list and starts
     * three tile requests with values taken from the same answer. The screen is cleared first, so
     * the old person's tiles vanish while this request runs.
     */
    private void getFeedsRecomendadosUser(final String referencia,final String pFiltro){

        limparTela();

        String path = Path.getEnderecoWebservice()+"/wb/get_feeds_recomendados_user?hash="+usuario.getHashWebservice()+"&ref="+referencia+"&tipo="+pFiltro;

        try {

            URL url    = new URL(path);
            URL urisPath = new URI(url.getProtocol(),url.getUserInfo(), url.getHost(), url.getPort(),url.getPath(),url.getQuery(), url.getRef()).toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5,TimeUnit.MINUTES)
                    .readTimeout(5,TimeUnit.MINUTES)
                    .build();

            Request request = new Request.Builder()
                    .url(urisPath)
                    .build();

            // On failure only the stack trace is printed; the loaders and placeholders stay as
            // they were.
            client.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {

                    try {

                        // string() reads and closes the body, so it is called only once; the
                        // result is parsed on the worker thread.
                        String responseStr = response.body().string().toString();

                        JSONObject jsonObject = new JSONObject(responseStr);

                        // An answer without resultado changes nothing on screen.
                        if (jsonObject.has("resultado")){

                            final JSONArray results = jsonObject.getJSONArray("resultado");

                            // isNull(0) is also true for an empty array, so an empty result goes
                            // to the placeholder branch instead of throwing.
                            if (!results.isNull(0) && results.getJSONObject(0).has("recomendacoes")){

                                final JSONObject dados = results.getJSONObject(0);

                                // BUSCA OS RECOMENDADOS
                                // PARA O ADAPTER, NÃO PARA DESTACAR
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            loadIconCentroAvatares.setVisibility(View.GONE);

                                            // O GET DOS FEEDS RECOMENDADOS FICA AQUI
                                            getFeedsRecomendados(dados.getJSONArray("recomendacoes"));

                                            // The three tile requests run side by side and can
                                            // finish in any order. Each one writes only its own
                                            // list, label and facade. A missing key in dados
                                            // throws before the remaining requests start, and the
                                            // catch then hides carregando.
                                            getMelhoresEstabelecimentosPorCategoriaReferencia(dados.getString("usuario_id"),dados.getString("local"),dados.getString("usuario_top_tipo_id"),dados.getString("usuario_top_tipo"),pFiltro,dados.getString("usuario_nome"));
                                            getMelhoresTiposestabelecimentoReferencia(dados.getString("usuario_id"),dados.getString("local"),dados.getString("usuario_top_tipo_id"),dados.getString("usuario_top_tipo"),pFiltro,dados.getString("usuario_nome"));
                                            getMelhoresServicosEstabelecimentoReferencia(dados.getString("usuario_id"),dados.getString("local"),dados.getString("usuario_top_atributo_id"),dados.getString("usuario_top_atributo"),pFiltro,dados.getString("usuario_nome"));

                                        }catch (JSONException e){

                                            carregando.setVisibility(View.GONE);

                                            e.printStackTrace();

                                        }

                                    }
                                });

                            }else{

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The no-recommendations path appends placeholders and
                                        // hides both loaders.
                                        POST_RECOMENDADOS.add(postFake1);
                                        POST_RECOMENDADOS.add(postFake2);
                                        POST_RECOMENDADOS.add(postFake3);

                                        carregando.setVisibility(View.GONE);
                                        loadIconCentroAvatares.setVisibility(View.GONE);
                                        adapterRecomendados.notifyDataSetChanged();

                                    }
                                });

                            }

                        }

                    }catch (JSONException e){

                        // A parse failure is handled like an empty answer: placeholders are added
                        // and both loaders hidden on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                POST_RECOMENDADOS.add(postFake1);
                                POST_RECOMENDADOS.add(postFake2);
                                POST_RECOMENDADOS.add(postFake3);

                                carregando.setVisibility(View.GONE);
                                loadIconCentroAvatares.setVisibility(View.GONE);
                                adapterRecomendados.notifyDataSetChanged();

                            }
                        });

                        e.printStackTrace();

                    }

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts each post element into a PostRecomendado appended to POST_RECOMENDADOS, then
     * removes the placeholders. It must run on the main thread because it changes the adapter's
     * list. Keys read with getString without a has check are required; a missing one throws, and
     * only that element is skipped.
     */
    private void getFeedsRecomendados(JSONArray results) {

        Log.d("...","getFeedsRecomendados()");

        for ( int j = 0; j < results.length(); j++ ){

            try {

                JSONObject jsonObject = results.getJSONObject(j);

                PostRecomendado postRecomendado = new PostRecomendado();

                postRecomendado.setCkStars(jsonObject.getString("ck_stars"));
                postRecomendado.setEsFaixa(jsonObject.getString("es_faixa"));
                postRecomendado.setEsTipo(jsonObject.getString("es_tipo"));
                postRecomendado.setEsRua(jsonObject.getString("es_rua"));
                postRecomendado.setEsAberto(jsonObject.getString("es_aberto"));
                postRecomendado.setEsHorario(jsonObject.getJSONArray("es_horario"));
                postRecomendado.setCkImg(jsonObject.getString("ck_img"));
                postRecomendado.setEsKm(jsonObject.getString("es_km"));
                postRecomendado.setEsId(jsonObject.getString("es_id"));
                postRecomendado.setCkAtts(jsonObject.getJSONArray("ck_atts"));

                if (jsonObject.has("ck_atts_lightbox")) {
                    postRecomendado.setCkAttsLightBox(jsonObject.getJSONArray("ck_atts_lightbox"));
                }

                postRecomendado.setEsNome(jsonObject.getString("es_nome"));
                postRecomendado.setId(jsonObject.getString("item_id"));

                // The post text comes from the first non-empty of descricao and critica. When both
                // are absent or empty it is a single space.
                if (jsonObject.has("descricao") && jsonObject.getString("descricao").length()>0){
                    postRecomendado.setCritica(jsonObject.getString("descricao"));
                }else if (jsonObject.has("critica") && jsonObject.getString("critica").length()>0){
                    postRecomendado.setCritica(jsonObject.getString("critica"));
                }else {
                    postRecomendado.setCritica(" ");
                }

                // The thumbnail URL is set only when link_thumb is present and not empty.
                if (jsonObject.has("link_thumb")){
                    if (!jsonObject.getString("link_thumb").equals("")) {
                        postRecomendado.setUrl(jsonObject.getString("link_thumb"));
                    }
                }

                postRecomendado.setIsVotado(jsonObject.getString("is_votado"));

                postRecomendado.setUsuarioId(jsonObject.getString("usuario_id"));

                // foto_autor fills both the logo and the author avatar, and usuario_id fills both
                // the user id and the author id.
                postRecomendado.setLogo(jsonObject.getString("foto_autor"));

                postRecomendado.setLogoEstabelecimento(jsonObject.getString("logo_estabelecimento"));

                postRecomendado.setNomeEstabelecimento(jsonObject.getString("nome_estabelecimento"));

                postRecomendado.setMedalha(jsonObject.getString("medalha_autor"));

                postRecomendado.setNameAutor(jsonObject.getString("name_autor"));

                postRecomendado.setAvatarAutor(jsonObject.getString("foto_autor"));

                postRecomendado.setIdAutor(jsonObject.getString("usuario_id"));

                if (jsonObject.has("tipo_checkpoint")) {
                    postRecomendado.setCheckpointFoto(jsonObject.getString("tipo_checkpoint"));
                }

                if (jsonObject.has("status_tempo") && !jsonObject.getString("status_tempo").equals("")) {
                    postRecomendado.setDataPosta(jsonObject.getString("status_tempo"));
                }

                postRecomendado.setQuantMais(jsonObject.getString("quant_mais"));

                postRecomendado.setIsVotado(jsonObject.getString("is_votado"));

                postRecomendado.setTipo(jsonObject.getString("tipo"));

                postRecomendado.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                postRecomendado.setLastAc(jsonObject.getJSONArray("last_act"));

                if (jsonObject.has("nota")) {
                    postRecomendado.setMedia(jsonObject.getString("nota"));
                }

                if (jsonObject.has("rua_estabelecimento")) {
                    postRecomendado.setEndereco(jsonObject.getString("rua_estabelecimento"));
                }

                if (jsonObject.has("dia_da_semana")) {
                    postRecomendado.setNomeDiaDaSemana(jsonObject.getString("dia_da_semana"));
                }

                if (jsonObject.has("attr")) {
                    postRecomendado.setAtt(jsonObject.getString("attr"));
                }

                if (jsonObject.has("atr_name")) {
                    postRecomendado.setAtrName(jsonObject.getString("atr_name"));
                }

                // atr_stars is set only when non-empty, unlike the other optional keys, which are
                // copied whenever present.
                if (jsonObject.has("atr_stars") && !jsonObject.getString("atr_stars").isEmpty()) {
                    postRecomendado.setAtrStars(jsonObject.getString("atr_stars"));
                }

                if (jsonObject.has("atr_cor")) {
                    postRecomendado.setAtrCor(jsonObject.getString("atr_cor"));
                }

                if (jsonObject.has("atr_left")) {
                    postRecomendado.setAtrLeft(jsonObject.getString("atr_left"));
                }

                if (jsonObject.has("atr_right")) {
                    postRecomendado.setAtrRight(jsonObject.getJSONArray("atr_right"));

                }

                if (jsonObject.has("atr_star")) {
                    postRecomendado.setNota(jsonObject.getString("atr_star"));
                }

                // grupo is copied only when it is a non-empty array. If it is present but not an
                // array, getJSONArray throws and the element is skipped.
                if (jsonObject.has("grupo") && jsonObject.getJSONArray("grupo").length() > 0) {
                    postRecomendado.setGrupo(jsonObject.getJSONArray("grupo"));
                }

                if (jsonObject.has("tipo_checkpoint")) {
                    postRecomendado.setTipoCheckpoint(jsonObject.getString("tipo_checkpoint"));
                }

                if (jsonObject.has("titulo")) {
                    postRecomendado.setTitulo(jsonObject.getString("titulo"));
                }

                if (jsonObject.has("dia_da_semana_index")) {
                    postRecomendado.setIndexDiaDaSemana(jsonObject.getString("dia_da_semana_index"));
                }

                // Appended after the placeholders, which are still in the list at this point.
                POST_RECOMENDADOS.add(postRecomendado);




            }catch (JSONException js){

                js.printStackTrace();

            }

        }

        // The placeholders are removed first, after the real posts have been appended.
        // remove(Object) drops only the first equal entry, so each call removes a single copy of
        // that placeholder.
        POST_RECOMENDADOS.remove(postFake1);
        // Removed after appending, so the list never shows empty between the old placeholders and
        // the new posts.
        POST_RECOMENDADOS.remove(postFake2);
        POST_RECOMENDADOS.remove(postFake3);

        // Worked case: three placeholders and no valid post leave an empty list after the
        // removals, so one AvisoAdapter with "sem_resultado" is added and the adapter shows a
        // notice instead of nothing.
        if (!(POST_RECOMENDADOS.size()>0)){

            AvisoAdapter avisoAdapter = new AvisoAdapter();
            avisoAdapter.setTipoAviso("sem_resultado");
            POST_RECOMENDADOS.add(avisoAdapter);

        }

        Log.d("...","oi2 IMPAR A TELA");
        // loadIconCentroAvatares is hidden by the caller before this method runs; this method
        // hides only carregando.
        carregando.setVisibility(View.GONE);
        adapterRecomendados.notifyDataSetChanged();

    }

    /**
     * Only redraws the post list from its current contents.
     */
    private void showLoadIcon(){
        adapterRecomendados.notifyDataSetChanged();
    }

    /**
     * Empties the critic list and redraws it, as used before the reload after a Facebook link.
     */
    private void showLoadIconCritico(){
        POST_MELHORES_AVALIADOS.clear();
        adapterRecomendadosCriticos.notifyDataSetChanged();
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Switches to the regional tab: styles the tabs, clears lists, images and cards, shows the
     * spinner and placeholders, then requests the regional people. runOnUiThread lets this be
     * called from any thread; on the main thread it runs at once.
     */
    private void abaRegional(boolean isAberturaDeTela){

        runOnUiThread(new Runnable() {
            @Override public void run() {

                global.setBackgroundResource(R.drawable.topo_post__nao_selecionado);
                regional.setBackgroundResource(R.drawable.topo_post_selecionado);
                textview_regional.setAlpha((float) 1.0);
                textview_global.setAlpha((float) 0.5);
                limparTela();

                area_recomendacoes.removeAllViews();
                loadIconCentroAvatares.setVisibility(View.VISIBLE);

                feedFake();

                // The flag is passed through. The tab listener passes false, so a tapped regional
                // tab never falls back to global.
                getRecomendacoes("regional",isAberturaDeTela);


            }});



    }

    /**
     * Switches to the global tab the same way. It always passes false, and the fallback only
     * applies to regional, so the global tab never redirects.
     */
    private void abaGlobal(){

        runOnUiThread(new Runnable() {
            @Override public void run() {

                global.setBackgroundResource(R.drawable.topo_post_selecionado);
                regional.setBackgroundResource(R.drawable.topo_post__nao_selecionado);
                textview_regional.setAlpha((float) 0.5);
                textview_global.setAlpha((float) 1.0);
                limparTela();

                area_recomendacoes.removeAllViews();
                loadIconCentroAvatares.setVisibility(View.VISIBLE);

                feedFake();

                getRecomendacoes("global",false);

            }});

    }


    /**
     * Fills feeds, the best-venues card, for referenciaId on the given tab, and sets
     * label_restaurante. topTipoId and topTipo are not part of the request. The list is built on
     * the OkHttp worker thread and handed to feeds, like the label and the facade, on the UI thread.
     */
    private void getMelhoresEstabelecimentosPorCategoriaReferencia(String referenciaId, final String local, String topTipoId, final String topTipo, final String pFiltro, final String nome){

        // Builds the best-venues request from only referenciaId and pFiltro.
        try {

            String path = Path.getEnderecoWebservice()+"/wb/get_melhores_feeds?hash="+usuario.getHashWebservice()+"&referenciaId="+referenciaId+"&pFiltro="+pFiltro;

            URL url = new URL(path);
            URL urlPath    = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5,TimeUnit.MINUTES)
                    .readTimeout(5,TimeUnit.MINUTES)
                    .build();

            Log.d("...","oooo getMelhoresEstabelecimentosPorCategoriaReferencia url: "+urlPath.getPath());

            Request request = new Request.Builder()
                    .url(urlPath)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {

                    // Built on the worker thread and handed over to feeds only at the end, on the
                    // main thread, so the list the tile sends is not changed during parsing.
                    final ArrayList<Object> novosFeeds = new ArrayList<>();

                    try {

                        String res = response.body().string().toString();

                        JSONObject jObj = new JSONObject(res);

                        if (jObj.has("resultado")) {

                            // org.json's getString turns a JSON null into the text "null", so a
                            // null resultado takes this branch and the tile gets the default
                            // dimmed label.
                            if (jObj.length() == 0 || jObj.getString("resultado").equals("null")) {

                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                        label_restaurante.setAlpha((float) 0.5);
                                    }
                                });

                            } else {

                                final JSONArray results = jObj.getJSONArray("resultado");

                                Log.d("...","resultado: "+results);

                                // An empty array makes isNull(0) true and takes the default-label
                                // branch below, and the padding then adds ten notices.
                                if (!results.isNull(0)) {

                                    String categoria = "";
                                    if (results.getJSONObject(0) != null){
                                        JSONObject jsonObject  = results.getJSONObject(0);
                                        // Kept in a local so the label runnable shows this
                                        // answer's category.
                                        categoria = jsonObject.getString("categoriaMaisInteragidaNome");
                                    }
                                    // Copied into a final local so the label runnable can read it.
                                    final String categoriaDaResposta = categoria;



                                    runOnUiThread(new Runnable() {
                                        @Override public void run() {

                                            if (results.length() > 0) {

                                                label_restaurante.setAlpha((float) 1.0);

                                                // The global tab names the person, as "<label>
                                                // <category> <by-word> <first name>", while the
                                                // regional tab names the place, as "<label>
                                                // <category> <in-word> <local>". When the category
                                                // is empty the label keeps its current text, left
                                                // empty by limparImagens. fromHtml renders any HTML
                                                // in the joined strings.
                                                if (!(pFiltro.equals("regional"))) {

                                                    if (categoriaDaResposta.length()>0)
                                                    label_restaurante.setText(fromHtml(getResources().getString(R.string.label_restaurante) + " " + categoriaDaResposta.toLowerCase() + " " + getResources().getString(R.string.label_por) + " " + prepararNomeSelecionado(nome)));


                                                } else {

                                                    if (categoriaDaResposta.length()>0)
                                                    label_restaurante.setText(fromHtml(getResources().getString(R.string.label_restaurante) + " " + categoriaDaResposta.toLowerCase() + " " + getResources().getString(R.string.em) + " " + local));

                                                }

                                            } else {

                                                label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                                label_restaurante.setAlpha((float) 0.5);

                                            }

                                        }});


                                    Log.d("...","getMelhoresEstabelecimentosPorCategoriaReferencia JSONArray resultado "+results);

                                    // Each element becomes a Recomendados ranked by its position,
                                    // starting at 1. A missing key throws out of the whole loop;
                                    // the items built so far are kept, but the padding below is
                                    // skipped because it is inside the same try.
                                    for ( int i = 0; i < results.length(); i++ ){

                                        final JSONObject jsonObject = results.getJSONObject(i);
                                        Recomendados novoRecomendados = new Recomendados();

                                        novoRecomendados.setTipo("normal");
                                        novoRecomendados.setOrdenacao(String.valueOf(i+1));
                                        novoRecomendados.setAviso("");
                                        novoRecomendados.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        novoRecomendados.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        novoRecomendados.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        novoRecomendados.setDistance_formatada(jsonObject.getString("distancia"));
                                        novoRecomendados.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        novoRecomendados.setFaixa(jsonObject.getString("faixa"));
                                        novoRecomendados.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        novoRecomendados.setMedia(jsonObject.getString("media"));
                                        novoRecomendados.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        novoRecomendados.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        novoRecomendados.setStars(jsonObject.getString("stars"));
                                        novoRecomendados.setEsFila(jsonObject.getString("es_fila"));
                                        novoRecomendados.setHorario(jsonObject.getString("horario"));
                                        novoRecomendados.setAberto(jsonObject.getString("aberto"));
                                        novoRecomendados.setFachada(jsonObject.getString("fachada_custom"));
                                        novoRecomendados.setSrc(jsonObject.getString("src"));
                                        novoRecomendados.setAtr(jsonObject.getString("atr"));
                                        novoRecomendados.setAberto(jsonObject.getString("aberto"));
                                        novoRecomendados.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String horario1 = "";
                                        String horario0 = "";
                                        String horario2 = "";
                                        String horario3 = "";

                                        // horario must be an array with at least four entries.
                                        // Slots 0 to 3 go to days 0 to 3 in that order, and
                                        // getString throws for an index past the end.
                                        final JSONArray horarios = jsonObject.getJSONArray("horario");

                                        if (horarios.getString(1)!=null && !horarios.getString(1).equals("")){
                                            horario1 = horarios.getString(1);
                                        }

                                        if (horarios.getString(0)!=null && !horarios.getString(0).equals("")){
                                            horario0 = horarios.getString(0);
                                        }

                                        if (horarios.getString(2)!=null && !horarios.getString(2).equals("")){
                                            horario2 = horarios.getString(2);
                                        }

                                        if (horarios.getString(3)!=null && !horarios.getString(3).equals("")){
                                            horario3 = horarios.getString(3);
                                        }

                                        novoRecomendados.setHorario_dia_0(horario0);
                                        novoRecomendados.setHorario_dia_1(horario1);
                                        novoRecomendados.setHorario_dia_2(horario2);
                                        novoRecomendados.setHorario_dia_3(horario3);

                                        novosFeeds.add(novoRecomendados);


                                    }

                                }else {

                                    runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            label_restaurante.setText(getResources().getString(R.string.label_melhores_estabelecimentos));
                                            label_restaurante.setAlpha((float) 0.5);
                                        }
                                    });

                                }

                            }

                        }

                        // Pads the list with AvisoAdapter notices up to ten entries. Example: 3
                        // venues give 7 notices, for 10 entries; 12 venues give a negative
                        // difference clamped to 0, so 12 entries and no notices.
                        int maximo = 10;
                        int minimo = novosFeeds.size();

                        int quantRetornos = maximo-minimo;

                        if (quantRetornos < 0){ quantRetornos = 0; }

                        if (quantRetornos>0){

                            for (int ii = 0 ; ii < quantRetornos ; ii++){ novosFeeds.add(new AvisoAdapter()); }

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                        // Posted to the main thread: clear then addAll keeps the same feeds
                        // instance that the tile's click handler reads.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                feeds.clear();
                                feeds.addAll(novosFeeds);
                            }
                        });

                        // INICIA O GET DA IMAGEM DA TAG
                        try {

                            // An empty list makes get(0) throw IndexOutOfBoundsException, and the
                            // catch below skips the image. A first entry that is a padding notice
                            // also loads no image.
                            if (novosFeeds.get(0) != null && novosFeeds.size()>0) {

                                if (novosFeeds.get(0) instanceof Recomendados) {

                                    Recomendados objFeed = (Recomendados) novosFeeds.get(0);

                                    String urlStr = objFeed.getFachada();

                                    Log.d("...","urlStr: "+urlStr);
                                    Log.d("...","urlStr.length(): "+urlStr.length());

                                    // A non-empty facade URL is re-encoded through URI and sent to
                                    // the Handler with tipo "restaurante", so Picasso runs on the
                                    // main looper.
                                    if (urlStr.length() > 0) {

                                        URL urlFachada = new URL(urlStr);
                                        URL urlPathFachada = new URI(urlFachada.getProtocol(), urlFachada.getUserInfo(), urlFachada.getHost(), urlFachada.getPort(), urlFachada.getPath(), urlFachada.getQuery(), urlFachada.getRef()).toURL();

                                        final String fachada = urlPathFachada.toString();

                                        Log.d("...","fachada: "+fachada);

                                        // INICIANDO O PRECESSO DE DOWNLOAD DA IMAGEM

                                        Message msg = new Message();
                                        Bundle params = new Bundle();
                                        params.putString("fachada", fachada);
                                        params.putString("tipo", "restaurante");
                                        msg.setData(params);
                                        handler.sendMessage(msg);

                                    }

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // FIM DO GET DA IMAGEM DA TAG



                }


            });

        } catch (Exception e) {
            // URL or URI errors while building the request end here and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * Same flow as the best-venues tile, for feedsJapones and label_restaurante_japones. The
     * request adds tipoId, and the label uses usuario_top_tipo passed in from the posts answer
     * rather than a category from this answer. Distances are stored as "0".
     */
    private void getMelhoresTiposestabelecimentoReferencia(String referenciaId,final String local,String tipoId, final String usuario_top_tipo, final String pFiltro,final String nome){
        try {

            String path = Path.getEnderecoWebservice()+"/wb/get_melhores_feeds?hash="+usuario.getHashWebservice()+"&referenciaId="+referenciaId+"&tipo="+tipoId+"&pFiltro="+pFiltro;

            URL url = new URL(path);
            URL urlPath    = new URI(url.getProtocol(), url.getUserInfo(),url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5,TimeUnit.MINUTES)
                    .readTimeout(5,TimeUnit.MINUTES)
                    .build();

            Log.d("...","oooo getMelhoresTiposestabelecimentoReferencia url url url: "+urlPath.getPath());

            Request request = new Request.Builder()
                    .url(urlPath)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {

                    final ArrayList<Object> novosFeeds = new ArrayList<>();

                    try {
                        String res = response.body().string().toString();


                        JSONObject jObj = new JSONObject(res);

                        // A missing or null resultado skips straight to the padding, so the tile
                        // gets ten notices and keeps its empty label.
                        if (jObj.has("resultado") && !jObj.isNull("resultado")) {

                            // If resultado is not an array, getJSONArray throws; the catch then
                            // leaves the list empty, so no padding and no image.
                            if (jObj.getJSONArray("resultado") == null || jObj.getJSONArray("resultado").length() <= 0) {

                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                        label_restaurante_japones.setAlpha((float) 0.5);

                                    }
                                });

                            } else {

                                final JSONArray results = jObj.getJSONArray("resultado");

                                if (!results.isNull(0)) {

                                    if (results.getJSONObject(0) != null){
                                        JSONObject jsonObject  = results.getJSONObject(0);
                                        categoriaMaisVotada = jsonObject.getString("categoriaMaisInteragidaNome");
                                    }

                                    Log.d("...","getMelhoresTiposestabelecimentoReferencia usuario_top_tipo usuario_top_tipo: "+usuario_top_tipo);

                                    runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            if (results.length() > 0) {
                                                label_restaurante_japones.setAlpha((float) 1.0);

                                                if (!(pFiltro.equals("regional"))) {

                                                    // The label is written only when usuario_top_tipo is
                                                    // non-empty: on the global tab it ends with "by
                                                    // <first name>", on the regional tab with "in
                                                    // <local>".
                                                    if (usuario_top_tipo.length()>0) {

                                                        label_restaurante_japones.setText(fromHtml(getResources().getString(R.string.label_restaurante_japones) + " " + usuario_top_tipo.toLowerCase() + " " + getResources().getString(R.string.label_venues) + " " + getResources().getString(R.string.label_por) + " " + prepararNomeSelecionado(nome)));

                                                    }

                                                } else {

                                                    if (usuario_top_tipo.length()>0) {

                                                        label_restaurante_japones.setText(fromHtml(getResources().getString(R.string.label_restaurante_japones) + " " + usuario_top_tipo.toLowerCase() + " " + getResources().getString(R.string.label_venues) + " " + getResources().getString(R.string.em) + " " + local));

                                                    }

                                                }

                                            }else{
                                                label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                                label_restaurante_japones.setAlpha((float) 0.5);

                                            }
                                        }});

                                    // A missing key ends the loop, as in the best-venues tile; the
                                    // items built so far are kept unpadded.
                                    for ( int i = 0; i < results.length(); i++ ){

                                        final JSONObject jsonObject = results.getJSONObject(i);
                                        Recomendados novoRecomendados = new Recomendados();

                                        novoRecomendados.setOrdenacao(String.valueOf(i+1));

                                        novoRecomendados.setTipo("normal");
                                        novoRecomendados.setAviso("");
                                        novoRecomendados.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                        novoRecomendados.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                        novoRecomendados.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                        novoRecomendados.setDistance_formatada("0");
                                        novoRecomendados.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                        novoRecomendados.setFaixa(jsonObject.getString("faixa"));
                                        novoRecomendados.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                        novoRecomendados.setMedia(jsonObject.getString("media"));
                                        novoRecomendados.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                        novoRecomendados.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                        novoRecomendados.setStars(jsonObject.getString("stars"));
                                        novoRecomendados.setEsFila(jsonObject.getString("es_fila"));
                                        novoRecomendados.setHorario(jsonObject.getString("horario"));
                                        novoRecomendados.setAberto(jsonObject.getString("aberto"));
                                        novoRecomendados.setFachada(jsonObject.getString("fachada_custom"));
                                        novoRecomendados.setSrc(jsonObject.getString("src"));
                                        novoRecomendados.setAtr(jsonObject.getString("atr"));
                                        novoRecomendados.setAberto(jsonObject.getString("aberto"));
                                        novoRecomendados.setAmigos(jsonObject.getJSONArray("amigos"));

                                        String horario1 = "";
                                        String horario0 = "";
                                        String horario2 = "";
                                        String horario3 = "";

                                        // Needs at least four entries; slots 0 to 3 map to days 0
                                        // to 3.
                                        JSONArray horarios = jsonObject.getJSONArray("horario");

                                        if (horarios.getString(1)!=null && !horarios.getString(1).equals("")){
                                            horario1 = horarios.getString(1);
                                        }

                                        if (horarios.getString(0)!=null && !horarios.getString(0).equals("")){
                                            horario0 = horarios.getString(0);
                                        }

                                        if (horarios.getString(2)!=null && !horarios.getString(2).equals("")){
                                            horario2 = horarios.getString(2);
                                        }

                                        if (horarios.getString(3)!=null && !horarios.getString(3).equals("")){
                                            horario3 = horarios.getString(3);
                                        }

                                        novoRecomendados.setHorario_dia_0(horario0);
                                        novoRecomendados.setHorario_dia_1(horario1);
                                        novoRecomendados.setHorario_dia_2(horario2);
                                        novoRecomendados.setHorario_dia_3(horario3);

                                        novosFeeds.add(novoRecomendados);

                                    }


                                }else {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            label_restaurante_japones.setText(getResources().getString(R.string.label_melhores_generos));
                                            label_restaurante_japones.setAlpha((float) 0.5);
                                        }
                                    });

                                }

                            }

                        }

                        // Same padding to ten entries as the other tiles; with 0 results the tile
                        // holds ten notices.
                        int maximo = 10;
                        int minimo = novosFeeds.size();

                        int quantRetornos = maximo-minimo;

                        if (quantRetornos < 0){ quantRetornos = 0; };

                        if (quantRetornos>0){

                            for (int ii = 0 ; ii < quantRetornos ; ii++){ novosFeeds.add(new AvisoAdapter()); }

                        }

                    }catch (JSONException e) {

                        e.printStackTrace();

                    }

                        // Hand-off on the main thread into the same feedsJapones instance the tile
                        // sends.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                feedsJapones.clear();
                                feedsJapones.addAll(novosFeeds);
                            }
                        });

                        // PEGANDO A IMAGEM (JAPONES)
                        try {

                            // An empty list throws at get(0) and the catch skips the image; a
                            // non-empty facade URL is sent to the Handler as
                            // "restaurante_japones".
                            if (novosFeeds.get(0) != null && novosFeeds.size()>0) {

                                if (novosFeeds.get(0) instanceof Recomendados) {

                                    Recomendados objFeed = (Recomendados) novosFeeds.get(0);

                                    String urlStr = objFeed.getFachada();

                                    if (urlStr.length() > 0) {

                                        URL urlFachada = new URL(urlStr);
                                        URL urlPathFachada = new URI(urlFachada.getProtocol(), urlFachada.getUserInfo(), urlFachada.getHost(), urlFachada.getPort(), urlFachada.getPath(), urlFachada.getQuery(), urlFachada.getRef()).toURL();

                                        final String fachada = urlPathFachada.toString();

                                        // INICIANDO O PRECESSO DE DOWNLOAD DA IMAGEM

                                        Message msg = new Message();
                                        Bundle params = new Bundle();
                                        params.putString("fachada", fachada);
                                        params.putString("tipo", "restaurante_japones");
                                        msg.setData(params);
                                        handler.sendMessage(msg);

                                    }

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // FIM DA IMAGEN (JAPONES)


                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts an HTML string to styled text. On Android N and later it uses the mode flag, with
     * FROM_HTML_MODE_LEGACY; before that it uses the single-argument form.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Same flow as the other tiles, for feedsServicos and label_servico. The request adds
     * atributoId, and the label uses usuario_top_atributo from the posts answer. Here the list
     * loop runs after the label branches, so an empty array just builds nothing before padding.
     */
    private void getMelhoresServicosEstabelecimentoReferencia(String referenciaId, final String local,String atributoId,final String usuario_top_atributo,final String pFiltro,final String nome){

        try {

            String path = Path.getEnderecoWebservice()+"/wb/get_melhores_feeds?hash="+usuario.getHashWebservice()+"&referenciaId="+referenciaId+"&atributoId="+atributoId+"&pFiltro="+pFiltro;

            URL url = new URL(path);
            URL urlPath    = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5,TimeUnit.MINUTES)
                    .readTimeout(5,TimeUnit.MINUTES)
                    .build();

            Log.d("...","oooo getMelhoresServicosEstabelecimentoReferencia url: "+urlPath.getPath());

            Request request = new Request.Builder()
                    .url(urlPath)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {

                    e.printStackTrace();

                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {

                    final ArrayList<Object> novosFeeds = new ArrayList<>();

                    try {

                        String res = response.body().string().toString();

                        JSONObject jObj = new JSONObject(res);

                        // A missing or null resultado skips to the padding: ten notices, and the
                        // label stays empty.
                        if (jObj.has("resultado") && !jObj.isNull("resultado")) {

                            if (jObj.getJSONArray("resultado") == null || jObj.getJSONArray("resultado").length() <= 0) {

                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        label_servico.setText(getResources().getString(R.string.label_melhores_atributos));
                                        label_servico.setAlpha((float) 0.5);

                                    }
                                });

                            }else{


                                runOnUiThread(new Runnable() {
                                    @Override public void run() {

                                        // A global label ends with "by <first name>", a regional
                                        // one with "in <local>"; either is written only when
                                        // usuario_top_atributo is non-empty.
                                        if (jObj.length() > 0) {

                                            label_servico.setAlpha((float) 1.0);

                                            if (!(pFiltro.equals("regional"))) {

                                                if (usuario_top_atributo.length()>0) {
                                                    label_servico.setText(fromHtml(getResources().getString(R.string.label_servico) + " " + usuario_top_atributo.toLowerCase() + " " + getResources().getString(R.string.label_por) + " " + prepararNomeSelecionado(nome)));

                                                }

                                            } else {

                                                if (usuario_top_atributo.length()>0) {
                                                    label_servico.setText(fromHtml(getResources().getString(R.string.label_servico) + " " + usuario_top_atributo.toLowerCase() + " " + getResources().getString(R.string.em) + " " + local));

                                                }

                                            }

                                        }else{

                                            runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    label_servico.setText(getResources().getString(R.string.label_melhores_atributos));
                                                    label_servico.setAlpha((float) 0.5);

                                                }
                                            });

                                        }

                                    }});


                            }


                            // Runs for empty and non-empty arrays alike; an empty array gives no
                            // items, and the padding then fills ten notices.
                            final JSONArray results = jObj.getJSONArray("resultado");

                            for ( int i = 0; i < results.length(); i++ ){

                                final JSONObject jsonObject = results.getJSONObject(i);

                                Recomendados novoRecomendados = new Recomendados();

                                novoRecomendados.setOrdenacao(String.valueOf(i+1));

                                novoRecomendados.setTipo("normal");
                                novoRecomendados.setAviso("");
                                novoRecomendados.setEstabelecimentoId(jsonObject.getString("estabelecimento_id"));
                                novoRecomendados.setEnderecoFormatado(jsonObject.getString("endereco_formatado"));
                                novoRecomendados.setEstabelecimentoCidade(jsonObject.getString("estabelecimento_cidade"));
                                novoRecomendados.setDistance_formatada(jsonObject.getString("distancia"));
                                novoRecomendados.setQuantCheckpoints(jsonObject.getString("quant_checkpoints"));
                                novoRecomendados.setFaixa(jsonObject.getString("faixa"));
                                novoRecomendados.setCategoriaNome(jsonObject.getString("categoria_nome"));
                                novoRecomendados.setMedia(jsonObject.getString("media"));
                                novoRecomendados.setEstabelecimentoNome(jsonObject.getString("estabelecimento_nome"));
                                novoRecomendados.setCategoriTipo(jsonObject.getString("categoria_tipo"));
                                novoRecomendados.setStars(jsonObject.getString("stars"));
                                novoRecomendados.setEsFila(jsonObject.getString("es_fila"));
                                novoRecomendados.setHorario(jsonObject.getString("horario"));
                                novoRecomendados.setAberto(jsonObject.getString("aberto"));
                                novoRecomendados.setFachada(jsonObject.getString("fachada_custom"));
                                novoRecomendados.setSrc(jsonObject.getString("src"));
                                novoRecomendados.setAtr(jsonObject.getString("atr"));
                                novoRecomendados.setAberto(jsonObject.getString("aberto"));
                                novoRecomendados.setAmigos(jsonObject.getJSONArray("amigos"));

                                String horario1 = "";
                                String horario0 = "";
                                String horario2 = "";
                                String horario3 = "";

                                JSONArray horarios = jsonObject.getJSONArray("horario");

                                if (horarios.getString(1)!=null && !horarios.getString(1).equals("")){
                                    horario1 = horarios.getString(1);
                                }

                                if (horarios.getString(0)!=null && !horarios.getString(0).equals("")){
                                    horario0 = horarios.getString(0);
                                }

                                if (horarios.getString(2)!=null && !horarios.getString(2).equals("")){
                                    horario2 = horarios.getString(2);
                                }

                                if (horarios.getString(3)!=null && !horarios.getString(3).equals("")){
                                    horario3 = horarios.getString(3);
                                }

                                novoRecomendados.setHorario_dia_0(horario0);
                                novoRecomendados.setHorario_dia_1(horario1);
                                novoRecomendados.setHorario_dia_2(horario2);
                                novoRecomendados.setHorario_dia_3(horario3);

                                novosFeeds.add(novoRecomendados);

                            }

                        }

                        // Same padding rule: for example 4 results give 6 notices.
                        int maximo = 10;
                        int minimo = novosFeeds.size();

                        int quantRetornos = maximo-minimo;

                        if (quantRetornos < 0){ quantRetornos = 0; };

                        if (quantRetornos>0){

                            for (int ii = 0 ; ii < quantRetornos ; ii++){ novosFeeds.add(new AvisoAdapter()); }

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                    // Hand-off on the main thread, keeping the same feedsServicos instance that
                    // the tile sends.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            feedsServicos.clear();
                            feedsServicos.addAll(novosFeeds);
                        }
                    });

                    try {

                        // Only a real first entry with a non-empty facade sends an image message;
                        // an empty list throws at get(0) and is caught below.
                        if (novosFeeds.get(0)!=null && novosFeeds.size()>0) {

                            if (novosFeeds.get(0) instanceof Recomendados) {

                                Recomendados objFeed = (Recomendados) novosFeeds.get(0);

                                String urlStr = objFeed.getFachada();

                                if (urlStr.length() > 0) {

                                    URL urlFachada = new URL(urlStr);
                                    URL urlPathFachada = new URI(urlFachada.getProtocol(), urlFachada.getUserInfo(), urlFachada.getHost(), urlFachada.getPort(), urlFachada.getPath(), urlFachada.getQuery(), urlFachada.getRef()).toURL();

                                    final String fachada = urlPathFachada.toString();

                                    // INICIANDO O PRECESSO DE DOWNLOAD DA IMAGEM

                                    final Message msg = new Message();
                                    Bundle params = new Bundle();
                                    params.putString("fachada",fachada);
                                    // tipo "servico" routes the image to the plain services facade
                                    // in the Handler.
                                    params.putString("tipo", "servico");
                                    msg.setData(params);
                                    handler.sendMessage(msg);

                                }

                            }

                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a URL with rounded corners through Universal Image Loader's shared instance, caching
     * in memory and on disk with hash-code file names. The loader configuration is built and
     * passed to init on every call.
     */
    private void bordaImagen(ImageView imageView, String url){

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader img = ImageLoader.getInstance();
        img.init(config);
        img.displayImage(url, imageView, options);

    }

    private void bordaImagen(ImageView imageView){

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(false).cacheOnDisc(true).build();
        ImageLoader img = ImageLoader.getInstance();
        img.init(config);
        img.displayImage("drawable://2131231178", imageView, options);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    /**
     * Forwarding to callbackManager is what lets the Facebook login started here deliver its
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Refreshes only the regional tab label when the user's city id changed since the last check;
     * no data is reloaded. Example: CIDADE_ID "0" and a user city id "12" store "12" and rewrite
     * the label from the city name.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (!CIDADE_ID.equals(usuario.getCidadeId())){

            CIDADE_ID = usuario.getCidadeId();
            textview_regional.setText(Texto.limitarCaracteres(usuario.getCidade(), 25));

        }

    }

    /**
     * Builds the account-link URL from the access token and hash, with result=jsonp and
     * json=normal. Any pending request with the same tag is cancelled, so only the latest link
     * request stays queued. Malformed URLs are logged and nothing is sent.
     */
    private void sincronizarContaComFacebook(String hash,String token){

        Log.d("...","sincronizarContaComFacebook()");

        String sicronizarContaComFacebook = Path.getEnderecoWebservice()+"/wb/sincronizar_conta_facebook?access_token="+token+"&result=jsonp&json=normal&hash="+hash;

        try {

            URL url = new URL(sicronizarContaComFacebook);

            URL urlPath = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

            if (queue != null){ queue.cancelAll("sincronizar_conta_facebook"); }

            Log.d("...","url: "+urlPath.getPath());

            // Sends the encoded URL through Volley on the shared queue.
            sicronizar( urlPath );

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a GET to link the Facebook account. Volley delivers both listeners on the main thread,
     * so the views can be touched directly. Only "resultado.status" decides what happens:
     * "sincronizado" reloads the current tab, "nao_sincronizado" shows a toast, and any other
     * value does nothing.
     */
    private void sicronizar(URL url) {

        Log.d("...","sicronizar url.toString(): "+url.getPath());

        JSONObject jsonRequest = new JSONObject();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET,url.toString(), jsonRequest, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response.has("resultado")) {

                    try {

                        JSONObject resultado = response.getJSONObject("resultado");

                        String status = resultado.getString("status");

                        // Linked: the tab alphas are reset, images cleared and both post lists
                        // redrawn or emptied, then the people list is reloaded with false, so the
                        // regional tab does not fall back to global.
                        if ( status.equals("sincronizado")) {

                            textview_regional.setAlpha((float) 0.5);
                            textview_global.setAlpha((float) 1.0);

                            limparImagens();

                            showLoadIcon();
                            showLoadIconCritico();

                            Log.d("...","sicronizar filtro url.toString(): "+filtro);

                            // Only filtro "global" reloads the global tab; the default "last"
                            // reloads the regional one.
                            if (filtro.equals("global")){

                                Log.d("...","sicronizar AAAAAAAAAA ");

                                getRecomendacoes("global",false);

                            }else{

                                Log.d("...","sicronizar BBBBBBBB ");

                                getRecomendacoes("regional",false);

                            }


                        }

                        if (status.equals("nao_sincronizado")){

                            Toast.makeText(context,getResources().getString(R.string.não_foi_possivel_sincronizar),Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{

                    // An answer without resultado but with a status key is also treated as a
                    // failed link.
                    if (response.has("status")){

                        Toast.makeText(context,getResources().getString(R.string.não_foi_possivel_sincronizar),Toast.LENGTH_LONG).show();
                    }

                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network errors are logged and passed to Network.BasicNetworkPerformRequest; the
                // screen is left as it was.
                Network.BasicNetworkPerformRequest(error);
            }
        });

        // The tag matches the cancelAll call in sincronizarContaComFacebook.
        jsObjRequest.setTag("sincronizar_conta_facebook");
        jsObjRequest.setRetryPolicy(Network.timeOutConexao());
        // queue must already be set; onCreate assigns it from Global before any link can start.
        queue.add(jsObjRequest);

    }


}
