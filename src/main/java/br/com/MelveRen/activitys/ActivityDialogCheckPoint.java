package br.com.MelveRen.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.DataSistema;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterCheckpoint;
import br.com.MelveRen.activitys.custom.CustomViewPager;
import br.com.MelveRen.activitys.utils.StickerEstrela;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.JavaScriptInterface;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Stars;
import br.com.MelveRen.utils.Texto;
import br.com.velrino.Estabelecimento;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseTagsRecebidas;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncResponseTagsRecebidas callback below is left empty, so the tag list this screen works
 * with comes only from the "hashMap" extra read in onCreate and handed to the pager adapter.
 */
public class ActivityDialogCheckPoint extends AppCompatActivity implements AsyncResponseTagsRecebidas {
    /**
     * Static, so every instance shares them and each onCreate with extras overwrites all four;
     * among them only GRUPO1 is read, in primeiraEstrelaEspecial.
     */
    public static String GRUPO1;
    public static String GRUPO2;
    public static String GRUPO3;
    public static String GRUPO4;
    /**
     * Static String from the "URI" extra. A bare URI in an expression names this field, but new
     * URI(...) in salvarCheckpoint still builds a java.net.URI, because a type name is expected
     * after new.
     */
    private static String URI = null;
    /**
     * Both static and rebuilt on each onCreate that has extras: the user is built from this
     * activity, and the establishment from the logged-in user id, then filled with the
     * establishment and attribute extras.
     */
    private static Usuario usuario = null;
    private static Estabelecimento estabelecimento = null;

    @Override
    public void tagsRecebidas(List<Map<String, String>> output) {
    }

    private Context context = null;
    private PagerAdapterCheckpoint adapter = null;
    /**
     * Tag data from the "hashMap" extra, passed unchanged to PagerAdapterCheckpoint; it stays null
     * when the activity starts without extras.
     */
    List<Map<String, String>> TAGS = null;
    private RequestQueue queue = null;
    /**
     * Sent as the hash parameter of the save request.
     */
    private String HASH = "";
    /**
     * Weekday in PHP numbering, kept as a String. It is filled in onCreate from the extra or
     * today, replaced by Global's saved value when that is non-empty, updated by the spinner and
     * sent as dia; it is parsed with Integer.parseInt or Integer.valueOf, so it has to stay
     * numeric.
     */
    private String DIA_DA_SEMANA = "";
    private String ESTABELECIMENTO_ID = "";
    private String ESTABELECIMENTO_NOME = "";
    private String ENDERECO_SEM_CIDADE = "";
    /**
     * Recommendation id, empty unless the "REC_ID" extra is read. Together with isRecomendacao it
     * picks the mode: both set is a suggestion (isSugestao), an id alone validates a
     * recommendation on a successful save, and either one fixes the weekday instead of offering
     * the spinner.
     */
    private String REC_ID = "";

    private ActivityDialogCheckPoint ACTIVITY = null;
    private Spinner nome_dia_da_semana = null;
    private LinearLayout area_nome_dia_da_semana = null;
    private TextViewCheckItOutThick nome = null;
    private TextViewCheckItOut endereco_sem_cidade = null;
    private ImageView star_preview1 = null;
    private ImageView star_preview2 = null;
    private ImageView star_preview3 = null;
    private ImageView star_preview4 = null;
    private ImageView star_preview5 = null;
    private TextViewCheckItOut media = null;
    private TextViewCheckItOut dia_da_semana = null;
    private LinearLayout avancar = null;
    private LinearLayout voltar = null;
    private TextViewCheckItOut avancar_txt = null;
    private TextViewCheckItOut voltar_txt = null;
    private TextViewCheckItOut pular = null;
    private TextViewCheckItOut critica_thumb = null;
    private EditTextCheckItOut critica = null;
    private LinearLayout areaViewPage = null;
    private FrameLayout area_pageview_editview = null;
    private LinearLayout areaGeral = null;
    private LinearLayout geral = null;
    private LinearLayout layout_form_checkpoint_top = null;
    /**
     * Per-page attribute names and ids from the extras, number 1 being page 0. The names label the
     * step bar; the ids pick the star drawables for each page and go to the server with the
     * counts.
     */
    private String ATRIBUTO_NOME1 = "";
    private String ATRIBUTO_NOME2 = "";
    private String ATRIBUTO_NOME3 = "";
    private String ATRIBUTO_NOME4 = "";
    private String ATRIBUTO_ID1 = "";
    private String ATRIBUTO_ID2 = "";
    private String ATRIBUTO_ID3 = "";
    private String ATRIBUTO_ID4 = "";
    /**
     * Per-page divisors read from MEDIA_TAGS_1 to MEDIA_TAGS_4 in get_aprovacao_user; at 0 a page
     * counts only its simulated average, with no subtag bonus.
     */
    private double MEDIA_TAGS_1 = 0;
    private double MEDIA_TAGS_2 = 0;
    private double MEDIA_TAGS_3 = 0;
    private double MEDIA_TAGS_4 = 0;
    static String nomeDaFoto = "";
    private static String tipoCheckpoint = "foto";
    /**
     * Loop counter shared by both setStarMedia overloads: after their fill loop it holds the
     * number of full stars drawn, which picks the preview star that gets the partial image.
     */
    int q = 0;


    Bundle b = null;


    /**
     * Minimum change in the window's visible height, in pixels, that the layout listener in
     * onCreate treats as the keyboard opening or closing.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 150;
    View decorView = null;
    /**
     * Id given to the pager built in code, which gets none from a layout.
     */
    int VIEW_PAGE_ID = 223;
    private CustomViewPager myPager = null;

    /**
     * Shown while the save request is in flight and dismissed on every outcome of
     * salvarCheckpoint.
     */
    private ProgressDialog progressCheckpoint = null;

    private Dialog dialog = null;
    private String facebookId = "";
    private String twitterId = "";


    /**
     * Guard against sending the checkpoint twice: salvarCheckpoint clears it before sending and
     * sets it back in the response, the error handler and the exception path.
     */
    private boolean isGravarCheckpoint = true;


    private View barra1 = null;
    private View barra2 = null;
    private View barra3 = null;

    private TextViewCheckItOut atributo_nome1 = null;
    private TextViewCheckItOut atributo_nome2 = null;
    private TextViewCheckItOut atributo_nome3 = null;
    private TextViewCheckItOut atributo_nome4 = null;
    /**
     * Records which page Back was pressed on, from 0 to 3.
     */
    private int statusVoltar = 0;


    /**
     * Screen width minus the selection star's width (setenta_dp): the largest x limitarTela lets
     * the selection star reach, so it never slides off the right edge.
     */
    private int largura = 0;

    private LinearLayout stars_off = null;
    private ImageView selecao = null;
    private float larguraEstrelaSelecao = 0;
    private ImageView star1 = null;
    private ImageView star2 = null;
    private ImageView star3 = null;
    private ImageView star4 = null;
    private ImageView star5 = null;
    private LinearLayout form_estrelas;
    private LinearLayout linha_media_checkpoint;
    /**
     * Step-bar circles and, with barra1 to barra3, the bars between them; the selecionarStagio
     * methods fill them to match the current page.
     */
    private LinearLayout bolinha1 = null;
    private LinearLayout bolinha2 = null;
    private LinearLayout bolinha3 = null;
    private LinearLayout bolinha4 = null;
    private ImageView ponta_checkpoint = null;
    /**
     * Star counts per attribute, 1 to 5 with 0 meaning none; slots 0 to 3 are the four pages, slot
     * 4 is only saved to and restored from Global. onCreate adds the five slots before any set
     * call.
     */
    ArrayList<Integer> INDEX_STAR = new ArrayList<Integer>();
    /**
     * Per-page flag, one slot per page, set true by habilitarAvancar and false by
     * desabilitarAvancar for whichever page is showing at that moment.
     */
    ArrayList<Boolean> SWIPE_HABILITADO = new ArrayList<Boolean>();
    /**
     * Page whose stars the row currently shows and which INDEX_STAR slot a selection writes;
     * onPageSelected sets it to the new page's position.
     */
    int indexAtributo = 0;
    private ImageView ponta_checkpoint1 = null;
    private ImageView ponta_checkpoint2 = null;
    private ImageView ponta_checkpoint3 = null;
    private ImageView ponta_checkpoint4 = null;
    private ImageView ponta_checkpoint5 = null;


    private int indexMudar = 0;
    private boolean TRAVAR = false;

    private ActivityDialogCheckPoint tela = null;
    /**
     * qt through media_votantes_nivel_user come from the DADOS_CALC_MEDIA JSON extra and keep
     * these defaults when it is absent or fails to parse.
     */
    private int qt = 0;
    private double nota = 0;
    /**
     * User level from the "NIVEL" extra; it indexes the pesoMedalha table, which has entries for 0
     * to 11.
     */
    private int NIVEL = 1;
    private int grupos_votantes = 1;
    private double mediaTotal = 0;
    private double media_votantes_nivel_user = 0;
    private String CATEGORIA_ID = "";
    /**
     * From the "isRecomendacao" extra, read only inside the DADOS_CALC_MEDIA block; it hides the
     * review box, switches the Back label and skips the opening animation.
     */
    private boolean isRecomendacao = false;
    private TextViewCheckItOut nome_dia_da_semana_normal = null;
    private TextViewCheckItOutThick texto_aviso = null;

    /**
     * Sets up the window, binds views, wires the star row, reads the extras, restores any form
     * Global holds, builds the weekday control and the pager, and installs the keyboard, Next and
     * Back handlers. Most of this sits inside the extras check, so without extras no pager or
     * adapter is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so the no-title request and
        // the fullscreen flags come before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        context = this;
        ACTIVITY = this;
        // The five slots must exist before any INDEX_STAR.set call, since set on a missing index
        // throws IndexOutOfBoundsException; all start at 0, no star chosen.
        INDEX_STAR.add(0, 0);
        INDEX_STAR.add(1, 0);
        INDEX_STAR.add(2, 0);
        INDEX_STAR.add(3, 0);
        INDEX_STAR.add(4, 0);

        final Global global = Global.getIntance();

        // One false slot per page, so set(getCurrentItem(), ...) in habilitarAvancar and
        // desabilitarAvancar finds an entry for each of pages 0 to 3.
        SWIPE_HABILITADO.add(0, false);
        SWIPE_HABILITADO.add(1, false);
        SWIPE_HABILITADO.add(2, false);
        SWIPE_HABILITADO.add(3, false);
        // A touch outside the dialog-style window does not close it; leaving goes through Back or
        // the system back key.
        this.setFinishOnTouchOutside(false);
        ActionBar actionBar = getSupportActionBar();

        setContentView(br.com.MelveRen.R.layout.layout_dialog_checkpoint);


        tela = this;

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        LinearLayout areaCategorias = (LinearLayout) findViewById(R.id.conteudo_topo);
        LinearLayout areaEstrelas = (LinearLayout) findViewById(R.id.estrelas_topo);

        areaViewPage = (LinearLayout) findViewById(R.id.areaViewPage);
        critica = (EditTextCheckItOut) findViewById(R.id.critica);
        nome = (TextViewCheckItOutThick) findViewById(R.id.nome);
        endereco_sem_cidade = (TextViewCheckItOut) findViewById(R.id.endereco_sem_cidade);
        nome_dia_da_semana = (Spinner) findViewById(R.id.nome_dia_da_semana);
        area_nome_dia_da_semana = (LinearLayout) findViewById(R.id.area_nome_dia_da_semana);
        star_preview1 = (ImageView) findViewById(R.id.star_preview1);
        star_preview2 = (ImageView) findViewById(R.id.star_preview2);
        star_preview3 = (ImageView) findViewById(R.id.star_preview3);
        star_preview4 = (ImageView) findViewById(R.id.star_preview4);
        star_preview5 = (ImageView) findViewById(R.id.star_preview5);
        media = (TextViewCheckItOut) findViewById(R.id.media);
        avancar = (LinearLayout) findViewById(R.id.avancar);
        voltar = (LinearLayout) findViewById(R.id.voltar);
        avancar_txt = (TextViewCheckItOut) findViewById(R.id.avancar_txt);
        voltar_txt = (TextViewCheckItOut) findViewById(R.id.voltar_txt);
        pular = (TextViewCheckItOut) findViewById(R.id.pular);

        // One Volley queue per activity; salvarCheckpoint adds its request here.
        queue = Volley.newRequestQueue(this);


        areaGeral = (LinearLayout) findViewById(R.id.areaGeral);

        geral = (LinearLayout) findViewById(R.id.geral);


        barra1 = findViewById(R.id.barra1);
        barra2 = findViewById(R.id.barra2);
        barra3 = findViewById(R.id.barra3);


        atributo_nome1 = (TextViewCheckItOut) findViewById(R.id.atributo_nome1);
        atributo_nome2 = (TextViewCheckItOut) findViewById(R.id.atributo_nome2);
        atributo_nome3 = (TextViewCheckItOut) findViewById(R.id.atributo_nome3);
        atributo_nome4 = (TextViewCheckItOut) findViewById(R.id.atributo_nome4);


        // Example: a 1080 px wide screen with setenta_dp resolving to 210 px leaves largura at
        // 870, the rightmost x the selection star may take.
        largura = getResources().getDisplayMetrics().widthPixels;
        selecao = (ImageView) findViewById(R.id.selecao);
        larguraEstrelaSelecao = getResources().getDimension(R.dimen.setenta_dp);
        largura = largura - (int) larguraEstrelaSelecao;

        stars_off = (LinearLayout) findViewById(R.id.stars_off);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);

        form_estrelas = (LinearLayout) findViewById(R.id.form_estrelas);
        linha_media_checkpoint = (LinearLayout) findViewById(R.id.linha_media_checkpoint);


        bolinha1 = (LinearLayout) findViewById(R.id.bolinha1);
        bolinha2 = (LinearLayout) findViewById(R.id.bolinha2);
        bolinha3 = (LinearLayout) findViewById(R.id.bolinha3);
        bolinha4 = (LinearLayout) findViewById(R.id.bolinha4);

        ponta_checkpoint1 = (ImageView) findViewById(R.id.ponta_checkpoint1);
        ponta_checkpoint2 = (ImageView) findViewById(R.id.ponta_checkpoint2);
        ponta_checkpoint3 = (ImageView) findViewById(R.id.ponta_checkpoint3);
        ponta_checkpoint4 = (ImageView) findViewById(R.id.ponta_checkpoint4);
        ponta_checkpoint5 = (ImageView) findViewById(R.id.ponta_checkpoint5);

        nome_dia_da_semana_normal = (TextViewCheckItOut) findViewById(R.id.nome_dia_da_semana_normal);
        texto_aviso = (TextViewCheckItOutThick) findViewById(R.id.texto_aviso);


        // Border colour for an average of 0, before any star is chosen; exibirMedia recolours it
        // later.
        linha_media_checkpoint.setBackground(CoresDinamicas.getCorBordaMedaiPorValor(0, (int) getResources().getDimension(R.dimen.dez_dp)));

        // Each touch event this view receives reselects this star, and returning false leaves the
        // event unconsumed. The third star uses a click listener instead, so it selects once per
        // completed tap.
        star1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view, motionEvent);
                return false;
            }
        });

        star2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view, motionEvent);
                return false;
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarEstrela(view, null);
            }
        });


        star4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view, motionEvent);
                return false;
            }
        });

        star5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view, motionEvent);
                return false;
            }
        });


        // Drag handler for the selection star. Down records the offset between the star and the
        // finger, so the star moves with the finger instead of jumping under it. Move clamps the
        // x, shows the transition image for that position and moves with no animation. Up snaps to
        // the nearest star, stores its count for the current page, notifies the fragment and
        // animates the snap over 300 ms.
        selecao.setOnTouchListener(new View.OnTouchListener() {
            private float posicao = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // dX is shared with selecionarEstrela and the index-based selectors, which
                        // overwrite it with a star's x; each drag resets it here on Down, before
                        // Move reads it.
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Finger x plus the Down offset, clamped to 0 through largura.
                        posicao = limitarTela(motionEvent.getRawX() + dX);

                        int indexEstrela = mudarEstrela(posicao);
                        reacaoEstrela(indexEstrela, posicao);

                        view.animate()
                                .x(posicao)
                                .setDuration(0)
                                .start();
                        break;
                    case MotionEvent.ACTION_UP:

                        // Snaps from the star's own x, which the zero-duration Move animation has
                        // left at the dragged spot. Example with stars at x 0, 200, 400, 600 and
                        // 800: a release at 530 snaps to 600, index 3, and the page's INDEX_STAR
                        // slot becomes 4.
                        posicao = posicaoMaisProximaParaSelecao(posicao);


                        int index = getIndexEstrela(posicao);

                        printAnotherStarsAfterSelection(index, indexAtributo);
                        exibirPontaFormCheckpoint(index);
                        INDEX_STAR.set(indexAtributo, converterParaQuantEstrela(index));
                        selecao.setImageResource(estrelaAtual(index));
                        acaoAposSelecionarEstrela();

                        view.animate()
                                .x(posicao)
                                .setDuration(300)
                                .start();
                        break;
                    default:
                        // Other actions fall through unconsumed; Down, Move and Up return true,
                        // which keeps the move and up events coming to this view.
                        return false;
                }
                return true;
            }
        });


        b = getIntent().getExtras();

        // Most of the setup below depends on the extras; without them no pager, adapter, weekday
        // control or button handler exists.
        if (b != null) {
            // A "reopen" start shows the container and the main area at once.
            if (b.getString("tipoAbertura", "").equals("reopen")) {
                findViewById(R.id.container).setVisibility(View.VISIBLE);
                findViewById(R.id.geral).setVisibility(View.VISIBLE);
            }
            // Unchecked cast of the serializable "hashMap" extra; the adapter receives it as is,
            // null if absent.
            TAGS = (List<Map<String, String>>) b.getSerializable("hashMap");


            /**************************************************************************************************************************
             * O DIA_DA_SEMANA recebido tem que ser no formato PHP
             **************************************************************************************************************************/
            if (DIA_DA_SEMANA.isEmpty()) {
                // DIA_DA_SEMANA is always empty on a fresh instance, so this takes the extra or,
                // without one, today's index in PHP numbering.
                int index = CompatibilidadeDia.getIndexDiaToPHP();
                DIA_DA_SEMANA = b.getString("DIA_DA_SEMANA", String.valueOf(index));
            }
            Log.d("...", "DIA_DA_SEMANA1: " + DIA_DA_SEMANA);

            // getString returns null for any missing key, so these fields may hold null rather
            // than an empty string.
            HASH = b.getString("HASH");
            ESTABELECIMENTO_ID = b.getString("ESTABELECIMENTO_ID");
            ESTABELECIMENTO_NOME = b.getString("ESTABELECIMENTO_NOME");
            GRUPO1 = b.getString("GRUPO1");
            GRUPO2 = b.getString("GRUPO2");
            GRUPO3 = b.getString("GRUPO3");
            GRUPO4 = b.getString("GRUPO4");

            ATRIBUTO_NOME1 = b.getString("ATRIBUTO_NOME1");
            ATRIBUTO_NOME2 = b.getString("ATRIBUTO_NOME2");
            ATRIBUTO_NOME3 = b.getString("ATRIBUTO_NOME3");
            ATRIBUTO_NOME4 = b.getString("ATRIBUTO_NOME4");

            ATRIBUTO_ID1 = b.getString("ATRIBUTO_ID1");
            ATRIBUTO_ID2 = b.getString("ATRIBUTO_ID2");
            ATRIBUTO_ID3 = b.getString("ATRIBUTO_ID3");
            ATRIBUTO_ID4 = b.getString("ATRIBUTO_ID4");

            ENDERECO_SEM_CIDADE = b.getString("ENDERECO_SEM_CIDADE");

            // Draws the row in its off images for the first attribute before the pager exists.
            star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 0));
            star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 1));
            star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 2));
            star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 3));
            star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 4));

            CATEGORIA_ID = b.getString("CATEGORIA_ID");

            URI = b.getString("URI");
            facebookId = b.getString("facebookId", "");

            atributo_nome1.setText(ATRIBUTO_NOME1);
            atributo_nome2.setText(ATRIBUTO_NOME2);
            atributo_nome3.setText(ATRIBUTO_NOME3);
            atributo_nome4.setText(ATRIBUTO_NOME4);

            // Builds the static user and establishment from the extras, re-reading the attribute
            // extras directly.
            usuario = new Usuario(ACTIVITY);
            estabelecimento = new Estabelecimento(usuario.getIdUserLogado());
            estabelecimento.setEstabelecimentoId(ESTABELECIMENTO_ID);
            estabelecimento.setEstabelecimentoNome(ESTABELECIMENTO_NOME);
            estabelecimento.setEstabelecimentoNomeCompleto(b.getString("ESTABELECIMENTO_NOME_COMPLETO"));
            estabelecimento.setAtributoId1(b.getString("ATRIBUTO_ID1"));
            estabelecimento.setAtributoId2(b.getString("ATRIBUTO_ID2"));
            estabelecimento.setAtributoId3(b.getString("ATRIBUTO_ID3"));
            estabelecimento.setAtributoId4(b.getString("ATRIBUTO_ID4"));
            estabelecimento.setAtributoNome1(b.getString("ATRIBUTO_NOME1"));
            estabelecimento.setAtributoNome2(b.getString("ATRIBUTO_NOME2"));
            estabelecimento.setAtributoNome3(b.getString("ATRIBUTO_NOME3"));
            estabelecimento.setAtributoNome4(b.getString("ATRIBUTO_NOME4"));
            estabelecimento.setEndereco(b.getString("ENDERECO_SEM_CIDADE"));


            // NIVEL must be present and numeric; Integer.valueOf throws NumberFormatException
            // otherwise, stopping onCreate here.
            NIVEL = Integer.valueOf(b.getString("NIVEL"));

            // The average inputs, MEDIA_TAGS values, REC_ID and isRecomendacao are read only when
            // DADOS_CALC_MEDIA is non-empty; a JSONException stops at the failing key, leaving
            // every later field at its default.
            if (!b.getString("DADOS_CALC_MEDIA", "").equals("")) {
                try {
                    JSONObject json = new JSONObject(b.getString("DADOS_CALC_MEDIA"));
                    qt = json.getInt("qt");

                    // qt counts this vote as well: 0 or less becomes 1 and any other value grows
                    // by one, so 4 becomes 5.
                    if (qt <= 0) {
                        qt = 1;
                    } else {
                        qt = qt + 1;
                    }
                    nota = json.getDouble("nota");
                    grupos_votantes = json.getInt("gruposVotantes");
                    mediaTotal = json.getDouble("mediaTotalSemPontosDoNivelUsuario");
                    media_votantes_nivel_user = json.getDouble("mediaPontosDoNivelUsuario");

                    MEDIA_TAGS_1 = b.getDouble("MEDIA_TAGS_1", 0);
                    MEDIA_TAGS_2 = b.getDouble("MEDIA_TAGS_2", 0);
                    MEDIA_TAGS_3 = b.getDouble("MEDIA_TAGS_3", 0);
                    MEDIA_TAGS_4 = b.getDouble("MEDIA_TAGS_4", 0);

                    REC_ID = b.getString("REC_ID", "");

                    isRecomendacao = b.getBoolean("isRecomendacao", false);

                    // INVISIBLE hides the review box but keeps its space in the layout.
                    if (isRecomendacao) {
                        critica.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /*******************************
             * Inicializando as estrelas
             *******************************/
            if (global.getEstrela1() >= 1) {
                // A form saved by hideFormCheckpoint shows estrela1 of at least 1, and a
                // successful save resets it to 0; its star counts replace the zeros here.
                INDEX_STAR.set(0, global.getIndexEstrela1());
                INDEX_STAR.set(1, global.getIndexEstrela2());
                INDEX_STAR.set(2, global.getIndexEstrela3());
                INDEX_STAR.set(3, global.getIndexEstrela4());
                INDEX_STAR.set(4, global.getIndexEstrela5());
            }

            /*******************************
             * Resgatando o dia da semana.
             *******************************/
            if (!global.getDiaDaSemana().isEmpty()) {
                // A weekday saved with the form beats both the extra and today's default.
                DIA_DA_SEMANA = global.getDiaDaSemana();
            }


            Log.d("...", "DIA_DA_SEMANA2: " + DIA_DA_SEMANA);

            // Spinner labels start on Sunday, so spinner position 0 is Sunday; CompatibilidadeDia
            // converts between these positions and PHP numbering.
            List<String> categories = new ArrayList<String>();
            categories.add(context.getResources().getString(br.com.MelveRen.R.string.domingo));
            categories.add(context.getResources().getString(br.com.MelveRen.R.string.segunda_feira));
            categories.add(context.getResources().getString(br.com.MelveRen.R.string.terca_feira));
            categories.add(context.getResources().getString(br.com.MelveRen.R.string.quarta_feira));
            categories.add(context.getResources().getString(br.com.MelveRen.R.string.quinta_feira));
            categories.add(context.getResources().getString(br.com.MelveRen.R.string.sexta_feira));
            categories.add(context.getResources().getString(br.com.MelveRen.R.string.sabado));



            /******************************************************************************************************************************************************************************
             * Checkpoint que vem como recomendação: dia da semana fixo
             ******************************************************************************************************************************************************************************/
            if (isRecomendacao || !REC_ID.isEmpty()) {
                // Fixed weekday: the spinner is hidden and a plain label shows the day;
                // Integer.parseInt throws if DIA_DA_SEMANA is not numeric.
                area_nome_dia_da_semana.setVisibility(View.GONE);
                nome_dia_da_semana_normal.setVisibility(View.VISIBLE);

                DataSistema data = new DataSistema();
                int diaDaSemana = Integer.parseInt(DIA_DA_SEMANA);
                String dia = getResources().getString(data.getNomeDiaSemanaResource(diaDaSemana));
                nome_dia_da_semana_normal.setText(dia);

            } else { /******************************************************************************************************************************************************************************
             * Checkpoint normal, com escolha do dia da semana
             ******************************************************************************************************************************************************************************/
                area_nome_dia_da_semana.setVisibility(View.VISIBLE);
                // Normal check-in: the user picks the weekday from the spinner.
                nome_dia_da_semana_normal.setVisibility(View.GONE);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.layout_spinner_dia_da_semana_checkpoint, categories);

                nome_dia_da_semana.setAdapter(dataAdapter);

                int index = CompatibilidadeDia.getIndexDiaToPHP();
                Log.d("...", "DIA_DA_SEMANA3: " + DIA_DA_SEMANA);
                // When DIA_DA_SEMANA is today, the position comes from
                // CompatibilidadeDia.getIndexDia() minus one; any other day is converted from PHP
                // numbering to a spinner position.
                int indexInicial = DIA_DA_SEMANA.equals(String.valueOf(index)) ? CompatibilidadeDia.getIndexDia() - 1 : CompatibilidadeDia.converterDiaDaSemanaPHPparaIndexSpinnerDiaSemana(Integer.valueOf(DIA_DA_SEMANA));
                Log.d("...", "DIA_DA_SEMANA DIA_DA_SEMANA: " + DIA_DA_SEMANA);
                Log.d("...", "DIA_DA_SEMANA indexInicial: " + indexInicial);
                nome_dia_da_semana.setSelection(indexInicial, true);


                nome_dia_da_semana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Each selection converts the spinner position back to PHP numbering, the
                        // form that is saved and sent.
                        DIA_DA_SEMANA = String.valueOf(CompatibilidadeDia.indexSpinneJavaToPHP(pos));
                        Log.d("...", "DIA_DA_SEMANA4: " + DIA_DA_SEMANA);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            Log.d("...", "DIA_DA_SEMANA5: " + DIA_DA_SEMANA);


            // Builds the pager and adapter; the Next and Back handlers below null-check them, and
            // the later Global restore uses the adapter's fragments.
            initFormCheckpointCritica();


            nome.setText(ESTABELECIMENTO_NOME);
            endereco_sem_cidade.setText(ENDERECO_SEM_CIDADE);
            // The address stays on one line, cut with an ellipsis at the end.
            endereco_sem_cidade.setEllipsize(TextUtils.TruncateAt.END);
            endereco_sem_cidade.setSingleLine(true);


            // Detecta abertura/fechamento do teclado pela variação da altura visível da janela
            decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            // Reused for each measurement, so no Rect is allocated on every layout
                            // pass.
                            private final Rect windowVisibleDisplayFrame = new Rect();
                            private int lastVisibleDecorViewHeight;

                            @Override
                            public void onGlobalLayout() {
                                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);

                                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                                // The first pass only records the height. Example: a visible
                                // height falling from 1800 to 1000 px drops by 800, more than 150,
                                // so the review opens; rising back to 1800 closes it; changes of
                                // 150 px or less do nothing.
                                if (lastVisibleDecorViewHeight != 0) {
                                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                                        abrirFormCritica();
                                    } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                                        fecharFormCritica();
                                    }
                                }
                                lastVisibleDecorViewHeight = visibleDecorViewHeight;


                            }
                        });
            }

            avancar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing to do before initFormCheckpointCritica has built the pager and
                    // adapter.
                    if (myPager == null || adapter == null) {
                        return;
                    }

                    escondePontaFormCheckpoint();

                    // Next stays blocked on each of the four pages until that page's fragment
                    // reports its main tag chosen; the faded label alone does not block it.
                    if (myPager.getCurrentItem() == 0 && !adapter.getFrag1().isTagsPrincipalSelecionada()) {
                        return;
                    } else if (myPager.getCurrentItem() == 1 && !adapter.getFrag2().isTagsPrincipalSelecionada()) {
                        return;
                    } else if (myPager.getCurrentItem() == 2 && !adapter.getFrag3().isTagsPrincipalSelecionada()) {
                        return;
                    } else if (myPager.getCurrentItem() == 3 && !adapter.getFrag4().isTagsPrincipalSelecionada()) {
                        return;
                    }


                    // From the last page, 3, this gives 4.
                    int posicao = myPager.getCurrentItem() + 1;


                    // Past the last attribute page the form is sent to the server; once it is
                    // stored, the form closes and Global keeps none of it for the next one. The
                    // lines below still run within this click.
                    if (posicao == 4) {
                        salvarCheckpoint();
                        // Keeps the typed review in the adapter too; salvarCheckpoint has already
                        // read it from the field.
                        adapter.setTextoDigitadoParaUsarDepois(critica.getText().toString());
                    }
                    // Positions past 4 are clamped; from the last page the pager is asked for
                    // position 4.
                    posicao = posicao >= 4 ? 4 : posicao;
                    myPager.setCurrentItem(posicao);


                }
            });


            // Back on the first page saves the form into Global and closes through
            // hideFormCheckpoint; on later pages it steps one page back.
            voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPager == null || adapter == null) {
                        return;
                    }
                    if (myPager.getCurrentItem() == 0) {
                        if (isRecomendacao) {
                            // The label is reset just before the activity finishes.
                            voltar_txt.setText(getString(br.com.MelveRen.R.string.fechado));
                        } else {
                            voltar_txt.setText(getResources().getString(br.com.MelveRen.R.string.camera));
                        }
                        hideFormCheckpoint();
                        statusVoltar = 0;
                    } else if (myPager.getCurrentItem() == 1) {
                        voltarViewPage();
                        statusVoltar = 1;
                    } else if (myPager.getCurrentItem() == 2) {
                        voltarViewPage();
                        statusVoltar = 2;
                    } else if (myPager.getCurrentItem() == 3) {
                        voltarViewPage();
                        statusVoltar = 3;
                    }
                }
            });


            areaGeral.setVisibility(View.VISIBLE);
            Log.d("...", "onCreate onCreate onCreate isSugestao(): " + isSugestao());

            // Suggestion mode shows the establishment name, the fixed weekday label and the star
            // area at their untranslated positions.
            if (isSugestao()) {
                context.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                nome.setVisibility(View.VISIBLE);
                nome.setTranslationX(0);
                nome_dia_da_semana_normal.setVisibility(View.VISIBLE);
                areaEstrelas.setVisibility(View.VISIBLE);
                areaEstrelas.setTranslationY(0);
            }

            // Hidden when the theme supplies an action bar; the decor walk below hides its
            // container too.
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();
            }


            /**
             * Escondendo o Action Bar
             */
            ContentFrameLayout parent = (ContentFrameLayout) container.getParent();
            // Walks from the container to the ContentFrameLayout and then to AppCompat's
            // FitWindowsLinearLayout and hides that layout's first child; both casts assume this
            // decor structure and throw ClassCastException otherwise.
            FitWindowsLinearLayout linear = (FitWindowsLinearLayout) parent.getParent();
            if (linear != null) {
                if (linear.getChildAt(0) != null) {
                    linear.getChildAt(0).setVisibility(View.GONE);
                }
            }

        }


        // Highlights the first attribute name whether or not extras were present.
        colorirNomeAtributos(0);

        if (global.getEstrela1() >= 1) {
            // Same saved-form marker as above: the review text, the five preview images and the
            // one-decimal average come back from Global; Locale.ROOT keeps a dot as the separator.
            critica.setText(global.getTextoDigitado());

            star_preview1.setImageDrawable(global.getStar_preview1());
            star_preview2.setImageDrawable(global.getStar_preview2());
            star_preview3.setImageDrawable(global.getStar_preview3());
            star_preview4.setImageDrawable(global.getStar_preview4());
            star_preview5.setImageDrawable(global.getStar_preview5());

            media.setText(String.format(Locale.ROOT, "%.1f", global.getMedia()));


        }

        if (global.getEstrela1() >= 1) {
            // Restores each page's left and right tag choice into the fragments of the adapter
            // built above.
            adapter.getFrag1().setTagDireita(global.getTagDireita1());
            adapter.getFrag1().setTagEsquerda(global.getTagEsquerda1());

            adapter.getFrag2().setTagDireita(global.getTagDireita2());
            adapter.getFrag2().setTagEsquerda(global.getTagEsquerda2());

            adapter.getFrag3().setTagDireita(global.getTagDireita3());
            adapter.getFrag3().setTagEsquerda(global.getTagEsquerda3());

            adapter.getFrag4().setTagDireita(global.getTagDireita4());
            adapter.getFrag4().setTagEsquerda(global.getTagEsquerda4());

            // Validation mode (an id without isRecomendacao) builds the pager and adapter again,
            // replacing the first pager in areaViewPage, and redraws the preview from the saved
            // average.
            if (!isRecomendacao && !REC_ID.isEmpty()) {
                initFormCheckpointCritica();
                setStarMedia(global.getMedia());
            }
        }

    }

    /**
     * True only when the check-in is a recommendation and carries an id; this is the suggestion
     * mode that hides the review and shows a notice.
     */
    private boolean isSugestao() {
        Log.d("...", "isSugestao()2 isRecomendacao: " + isRecomendacao + " REC_ID: " + REC_ID);
        return (isRecomendacao && !REC_ID.isEmpty());
    }

    /**
     * Divides the average by the voting groups and weights it by level. Example: media 4, one
     * group and NIVEL 2 give 4 × 1.9 = 7.6.
     */
    private double media_votantes(double media, int grupos_votantes, int _NIVEL) {
        return (media / grupos_votantes) * pesoMedalha(_NIVEL);
    }

    private double pesoMedalha(int nivel) {
        // Weights by level, index 0 giving 0; a level below 0 or above 11 throws
        // ArrayIndexOutOfBoundsException. NIVEL 1 weighs 1.8, levels 2 and 3 weigh 1.9, and levels
        // 4 to 11 weigh 2.0.
        double pesos[] = new double[]{0, 1.8, 1.9, 1.9, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0};
        return pesos[nivel];
    }

    public double get_aprovacao() {
        // Plain mean of the four pages' simulated averages, weighted by the user's level. Example:
        // 4, 3, 5 and 4 average 4, and at NIVEL 1 that gives 7.2.
        double media = (adapter.getFrag1().getSimuladorMedia() + adapter.getFrag2().getSimuladorMedia() + adapter.getFrag3().getSimuladorMedia() + adapter.getFrag4().getSimuladorMedia()) / 4;
        return media_votantes(media, 1, NIVEL) / 1;
    }

    public double get_aprovacao(int qt, int _grupos_votantes, double _mediaPorGrupoVotante, double media_votantes_nivel_user) {
        // By operator precedence only the four-page mean is weighted: prior average plus the
        // user's level points plus mean × weight. Example: 10 + 2 + (16 / 4) × 1.8 = 19.2.
        double media = _mediaPorGrupoVotante + (media_votantes_nivel_user + (adapter.getFrag1().getSimuladorMedia() + adapter.getFrag2().getSimuladorMedia() + adapter.getFrag3().getSimuladorMedia() + adapter.getFrag4().getSimuladorMedia()) / 4 * pesoMedalha(NIVEL));
        // Example continued: with two voting groups 19.2 becomes 9.6.
        double media_final = media / _grupos_votantes;
        // A nonzero result is halved and rounded to at most one decimal with a dot separator, so
        // 9.6 becomes 4.8; exactly 0 is returned as is.
        if (media_final != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setMaximumFractionDigits(1);
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            return Double.valueOf(decimalFormat.format(media_final / 2));
        }
        return media_final;
    }


    /**
     * Sums the four pages' contributions, each a quarter of that page's adjusted average, into the
     * value nova_formula caps at 5 for the preview and the saved average.
     */
    public double get_aprovacao_user(int qt, int _grupos_votantes, double media_votantes_nivel_user) {
        // Each page adds its simulated average plus a subtag bonus, divided by 4, and a page with
        // no average adds 0. The bonus is (selected subtags × 100) / MEDIA_TAGS × main-tag points
        // / 100, and with MEDIA_TAGS at 0 only the average counts. Example: average 4, two
        // subtags, MEDIA_TAGS_4 of 4 and 1 point give (200 / 4 × 1) / 100 = 0.5, so the page adds
        // 4.5 / 4 = 1.125.
        double media4 = (adapter.getFrag4().getSimuladorMedia() > 0 ? (MEDIA_TAGS_4 > 0 ? adapter.getFrag4().getSimuladorMedia() + ((adapter.getFrag4().getQuantSubtagsSelecionadas()*100) / MEDIA_TAGS_4 * adapter.getFrag4().getPontoTagPrincipal()) / 100 : adapter.getFrag4().getSimuladorMedia()) / 4 : 0);

        double media3 = ((adapter.getFrag3().getSimuladorMedia() > 0 ? (MEDIA_TAGS_3 > 0 ? adapter.getFrag3().getSimuladorMedia() + ((adapter.getFrag3().getQuantSubtagsSelecionadas()*100) / MEDIA_TAGS_3 * adapter.getFrag3().getPontoTagPrincipal()) / 100 : adapter.getFrag3().getSimuladorMedia()) / 4 : 0)) * 1;

        double media2 = (adapter.getFrag2().getSimuladorMedia() > 0 ? (MEDIA_TAGS_2 > 0 ? adapter.getFrag2().getSimuladorMedia() + ((adapter.getFrag2().getQuantSubtagsSelecionadas()*100) / MEDIA_TAGS_2 * adapter.getFrag2().getPontoTagPrincipal()) / 100 : adapter.getFrag2().getSimuladorMedia()) / 4 : 0);

        double media1 = ((adapter.getFrag1().getSimuladorMedia() > 0 ? (MEDIA_TAGS_1 > 0 ? adapter.getFrag1().getSimuladorMedia() + ((adapter.getFrag1().getQuantSubtagsSelecionadas()*100) / MEDIA_TAGS_1 * adapter.getFrag1().getPontoTagPrincipal()) / 100 : adapter.getFrag1().getSimuladorMedia()) / 4 : 0)) * 1;

        double media = media1 + media2 + media3 + media4;

        Log.d("...", "nota1: " + media1 + " nota2: " + media2 + " nota3: " + media3 + " nota4: " + media4 + " media: " + media);

        return media;
    }


    /**
     * The value comes from get_aprovacao_user on the fragments' current state and is capped at 5:
     * 5.3 shows as 5, 4.2 stays 4.2.
     */
    private double nova_formula(double media) {
        double nova_media = get_aprovacao_user(qt, grupos_votantes, media_votantes_nivel_user);
        return nova_media > 5 ? 5 : nova_media;
    }


    /**
     * Goes one page back, never below 0, and refreshes labels and Next gating for the new page;
     * onPageSelected runs the same refresh when the page changes.
     */
    private void voltarViewPage() {
        int posicao = myPager.getCurrentItem() - 1;
        posicao = posicao <= 0 ? 0 : posicao;
        myPager.setCurrentItem(posicao);
        acoesVoltar(posicao);

    }

    /**
     * Goes one page forward, never past page 3.
     */
    private void avancarViewPage() {
        int posicao = myPager.getCurrentItem() + 1;
        posicao = posicao > 3 ? 3 : posicao;
        myPager.setCurrentItem(posicao);
    }

    /**
     * Restyles the bottom bar for a page: Next returns to its plain look first, then the page's
     * name is highlighted, the step bar filled, the labels set, and Next enabled or disabled by
     * whether the page's main tag is chosen. Page 3 turns Next into the filled Evaluate button.
     * Disabling also turns swiping off.
     */
    private void acoesVoltar(int posicao) {

        avancar_txt.setTextColor(getResources().getColor(br.com.MelveRen.R.color.fonte_padrao_rodape));
        avancar_txt.setBackgroundResource(R.drawable.layout_botao_voltar_checkpoint);

        if (posicao == 0) {

            colorirNomeAtributos(posicao);

            selecionarStagio1BarraPassoscheckpoint();
            
            // On the first page Back leaves the form, so its label names the exit rather than a
            // page.
            if(isRecomendacao){
                voltar_txt.setText(getString(R.string.fechar));
            }else {
                voltar_txt.setText(getResources().getString(br.com.MelveRen.R.string.camera));
            }

            avancar_txt.setText(getResources().getString(br.com.MelveRen.R.string.proximo));

            if (!adapter.getFrag1().isTagsPrincipalSelecionada()) {
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            } else {
                habilitarAvancar();
            }
        } else if (posicao == 1) {
            colorirNomeAtributos(posicao);
            selecionarStagio2BarraPassoscheckpoint();

            voltar_txt.setText(getResources().getString(br.com.MelveRen.R.string.voltar));
            avancar_txt.setText(getResources().getString(br.com.MelveRen.R.string.proximo));

            if (!adapter.getFrag2().isTagsPrincipalSelecionada()) {
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            } else {
                habilitarAvancar();
            }
        } else if (posicao == 2) {

            colorirNomeAtributos(posicao);
            selecionarStagio3BarraPassoscheckpoint();
            voltar_txt.setText(getResources().getString(br.com.MelveRen.R.string.voltar));
            avancar_txt.setText(getResources().getString(br.com.MelveRen.R.string.proximo));
            if (!adapter.getFrag3().isTagsPrincipalSelecionada()) {
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            } else {
                habilitarAvancar();
            }
        } else if (posicao == 3) {

            colorirNomeAtributos(posicao);

            avancar_txt.setText(getResources().getString(br.com.MelveRen.R.string.avaliar));
            avancar_txt.setTextColor(getResources().getColor(R.color.branco));
            avancar_txt.setBackgroundResource(R.drawable.layout_botao_done_checkpoint);

            selecionarStagio4BarraPassoscheckpoint();

            voltar_txt.setText(getResources().getString(br.com.MelveRen.R.string.voltar));
            if (!adapter.getFrag4().isTagsPrincipalSelecionada()) {
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            } else {
                habilitarAvancar();
            }

        }
    }

    /**
     * Step bar for page 0: only the first circle is filled and no bar. Each of the three methods
     * below fills one more circle and one more bar, so the n-th page shows n circles and n - 1
     * bars.
     */
    private void selecionarStagio1BarraPassoscheckpoint() {

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);

        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
    }

    private void selecionarStagio2BarraPassoscheckpoint() {

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);

        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
    }

    private void selecionarStagio3BarraPassoscheckpoint() {

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);

        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
    }

    private void selecionarStagio4BarraPassoscheckpoint() {

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);

        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
    }


    /**
     * Opens the review for typing: the field grows to trezentos_dp and takes focus while the
     * divider, the pager area and the buttons are hidden, leaving room above the keyboard. Layout
     * passes before the pager exists return at once.
     */
    private void abrirFormCritica() {

        if (myPager == null) {
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) critica.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.trezentos_dp);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        critica.setLayoutParams(params);
        critica.requestFocus();

        ImageView divisoria2 = (ImageView) findViewById(R.id.divisoria2);
        FrameLayout botoes = (FrameLayout) findViewById(R.id.botoes);
        LinearLayout formCheckpointTop = (LinearLayout) findViewById(R.id.form_estrelas);

        divisoria2.setVisibility(View.GONE);
        areaViewPage.setVisibility(View.GONE);
        botoes.setVisibility(View.GONE);
    }

    /**
     * Undoes abrirFormCritica: the field returns to its normal height and the divider, pager area
     * and buttons show again.
     */
    private void fecharFormCritica() {

        if (myPager == null) {
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) critica.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.altura_edittext_checkpoint);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        critica.setLayoutParams(params);

        ImageView divisoria2 = (ImageView) findViewById(R.id.divisoria2);
        FrameLayout botoes = (FrameLayout) findViewById(R.id.botoes);
        LinearLayout formCheckpointTop = (LinearLayout) findViewById(R.id.form_estrelas);

        divisoria2.setVisibility(View.VISIBLE);
        areaViewPage.setVisibility(View.VISIBLE);
        botoes.setVisibility(View.VISIBLE);
    }

    /**
     * Jumps to page 0 and pushes that page's stored count to its fragment; setCurrentItem updates
     * the current item before acaoAposSelecionarEstrela reads it.
     */
    public void voltarFrag1() {
        myPager.setCurrentItem(0);
        acaoAposSelecionarEstrela();
    }


    /**
     * Returns the first space-separated word of the name, passed to Texto.limitarCaracteres with a
     * limit of 10; an empty name gives an empty string. Example: "Alpha Beta" yields the limited
     * form of "Alpha".
     */
    private String prepararNomeSelecionado(String nomeRef) {
        String nome = "";

        if (!nomeRef.isEmpty()) {
            String[] tmp = nomeRef.split(" ");
            if (tmp[0] != null) {
                Log.d("...", "TIPO NOME 1: " + tmp[0]);
                nome = Texto.limitarCaracteres(tmp[0], 10);
            } else {
                Log.d("...", "TIPO NOME 2: " + tmp[0]);
                Log.d("...", "TIPO NOME 3: " + tmp);
                Log.d("...", "TIPO NOME 4: " + nomeRef);
                nome = Texto.limitarCaracteres(nomeRef, 10);
            }
        }
        return nome;
    }

    private void initFormCheckpointCritica() {

        // Each call builds a fresh pager, so calling again discards the previous pager, its
        // adapter and their fragments' state.
        myPager = new CustomViewPager(context);
        // This local only shares the isSugestao() method's name; it records the mode for the
        // adapter.
        boolean isSugestao = false;
        if (isSugestao()) {

            critica.setVisibility(View.GONE);
            ImageView divisoria2 = (ImageView) findViewById(R.id.divisoria2);
            divisoria2.setVisibility(View.GONE);

            // Suggestion mode swaps the review for a notice built from string resources, the
            // establishment name and the first word of the referring name; without extras that
            // name is empty, and without the key it is "x".
            texto_aviso.setVisibility(View.VISIBLE);
            Bundle extras = this.getIntent().getExtras();
            String nomeReferencia = "";
            if (extras != null) {
                nomeReferencia = extras.getString("nomeReferenciaRecomendacao", "x");
            }


            String recomendacao = context.getResources().getString(R.string.how_many_stars) + " " + ESTABELECIMENTO_NOME + " " + context.getResources().getString(R.string.is) + "\n" + context.getResources().getString(R.string.recommend_it_to) + " " + prepararNomeSelecionado(nomeReferencia) + ".";
            texto_aviso.setText(recomendacao);


            isSugestao = true;

        } else {
            // Normal and validation modes show the review field and hide the notice.
            critica.setVisibility(View.VISIBLE);
            texto_aviso.setVisibility(View.GONE);
        }

        Log.d("...", "aqui1 isSugestao - " + isSugestao);
        // The adapter gets the tags, every extra and the mode flags; the fragments it serves are
        // what the star row and buttons talk to.
        adapter = new PagerAdapterCheckpoint(getSupportFragmentManager(), TAGS, b, ACTIVITY, isRecomendacao, REC_ID, isSugestao);
        myPager.setAdapter(adapter);

        myPager.setId(VIEW_PAGE_ID);


        // Recommendations show a different Back label and skip the opening layout animation.
        if (isRecomendacao) {
            voltar_txt.setText(getString(R.string.fechado));
        } else {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.abrir_checkpoint);
            myPager.setLayoutAnimation(controller);
            voltar_txt.setText(getResources().getString(br.com.MelveRen.R.string.camera));
        }


        // Fixed height of cento_e_dez_dp, full width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.cento_e_dez_dp));

        myPager.setLayoutParams(params);


        // Clears any earlier pager so a rebuild never leaves two in the area.
        areaViewPage.removeAllViews();
        areaViewPage.addView(myPager);


        // With four pages kept on either side, every attribute fragment stays alive, so getFrag1
        // to getFrag4 and their tag views stay usable from any page and when saving.
        myPager.setOffscreenPageLimit(4);

        myPager.setCurrentItem(0);


        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On each page change: restyle the bottom bar, point indexAtributo at the new page,
            // redraw the off stars for that attribute, then restore the page's stored choice, or
            // hide the selection star (100) when it is 0. Page 0 also relights the row before
            // moving the selection; page 3 only relights the row and leaves the selection star
            // where it was.
            @Override
            public void onPageSelected(int position) {

                acoesVoltar(position);

                if (position == 0) {
                    indexAtributo = 0;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 4));
                    if (INDEX_STAR.get(indexAtributo) != 0) {

                        printAnotherStarsAfterSelection(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)), indexAtributo);
                        selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                    } else {
                        selecionarEstrelaPorIndex(100);
                    }
                } else if (position == 1) {
                    indexAtributo = 1;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 4));

                    if (INDEX_STAR.get(indexAtributo) != 0) {
                        selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                    } else {
                        selecionarEstrelaPorIndex(100);
                    }
                } else if (position == 2) {
                    indexAtributo = 2;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 4));

                    if (INDEX_STAR.get(indexAtributo) != 0) {
                        selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                    } else {
                        selecionarEstrelaPorIndex(100);
                    }
                } else if (position == 3) {
                    indexAtributo = 3;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 4));

                    if (INDEX_STAR.get(indexAtributo) != 0) {

                        printAnotherStarsAfterSelection(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)), indexAtributo);
                    } else {
                        selecionarEstrelaPorIndex(100);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Swiping stays off until a page's main tag is chosen and habilitarAvancar turns it on.
        myPager.setPagingEnabled(false);


        // Paints the row for the page shown first. A stored count of 3 converts to index 2 and
        // lights the first three stars; a count of 0 converts to index 0 and, like a count of 1,
        // lights none here.
        printAnotherStarsAfterSelection(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)), indexAtributo);

    }


    /**
     * Resets all four names to grey at 12 sp, then shows the page's name at 15 sp in bold in the
     * tag_nao_selecionada colour; a position outside 0 to 3 leaves all four plain.
     */
    private void colorirNomeAtributos(int posicao) {
        atributo_nome1.setTextColor(Color.parseColor("#FFE3E3E3"));
        atributo_nome2.setTextColor(Color.parseColor("#FFE3E3E3"));
        atributo_nome3.setTextColor(Color.parseColor("#FFE3E3E3"));
        atributo_nome4.setTextColor(Color.parseColor("#FFE3E3E3"));

        atributo_nome1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        atributo_nome2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        atributo_nome3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        atributo_nome4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        if (posicao == 0) {
            atributo_nome1.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            atributo_nome1.setTypeface(null, Typeface.BOLD);
        } else if (posicao == 1) {
            atributo_nome2.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            atributo_nome2.setTypeface(null, Typeface.BOLD);
        } else if (posicao == 2) {
            atributo_nome3.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            atributo_nome3.setTypeface(null, Typeface.BOLD);
        } else if (posicao == 3) {
            atributo_nome4.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            atributo_nome4.setTypeface(null, Typeface.BOLD);
        }

    }

    public void exibirMelhorAtributo(String atr1) {
    }

    /**
     * Locale.ROOT keeps a dot as decimal separator on any device locale, so 3.75 reads "3.8".
     */
    public String retornarMedia() {
        return String.format(Locale.ROOT, "%.1f", adapter.getMedia());
    }

    public void exibirMedia() {
        // The text shows the capped user rating from nova_formula, while the border colour follows
        // adapter.getMedia().
        media.setText(String.format(Locale.ROOT, "%.1f", nova_formula(adapter.getMediaPura())));
        linha_media_checkpoint.setBackground(CoresDinamicas.getCorBordaMedaiPorValor(adapter.getMedia(), (int) getResources().getDimension(R.dimen.dez_dp)));
    }

    /**
     * Marks the current page as ready, lets the pager swipe and shows Next at full opacity;
     * desabilitarAvancar reverses all three, fading Next to 0.3.
     */
    public void habilitarAvancar() {
        SWIPE_HABILITADO.set(myPager.getCurrentItem(), true);
        myPager.setPagingEnabled(true);
        avancar_txt.setAlpha(1f);
    }

    public void desabilitarAvancar() {
        SWIPE_HABILITADO.set(myPager.getCurrentItem(), false);
        myPager.setPagingEnabled(false);
        avancar_txt.setAlpha((float) 0.3);
    }

    /**
     * Draws the five preview stars for an average. Example: 3.7 fills three stars and the loop
     * leaves q at 3, so the fourth star gets the partial image; the fraction 0.7 is 0.6 or more,
     * so that is estrela_mais_meia. Below 0.4 gives estrela_menos_meia, and 0.4 up to 0.6 gives
     * estrela_meia.
     */
    public void setStarMedia(float media) {
        Log.d("...", "setStarMedia notas notas notas notas notas: " + media);
        int inteiro = (int) media;

        star_preview1.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview2.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview3.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview4.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview5.setImageResource(R.drawable.star_off_form_checheckpoint);

        q = 0;
        // Below 0.5 no star is filled and q stays 0, so 0.3 puts estrela_menos_meia on the first
        // star and 0 leaves all five off.
        if (media >= 0.5) {

            for (q = 0; q < inteiro; q++) {
                if (q == 0) {
                    star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 1) {
                    star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 2) {
                    star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 3) {
                    star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 4) {
                    star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }
        // At 5.0 the loop leaves q at 5, there is no next star and no partial image is drawn.
        ImageView proximaEstrela = getNextStarBusca(q);

        if (proximaEstrela != null) {
            float media_float = media - inteiro;

            if (media_float > 0) {

                if (media_float < 0.4) {
                    proximaEstrela.setImageResource(R.drawable.estrela_menos_meia);
                } else if (media_float >= 0.4 && media_float < 0.6) {
                    proximaEstrela.setImageResource(R.drawable.estrela_meia);
                } else {
                    proximaEstrela.setImageResource(R.drawable.estrela_mais_meia);
                }
            }
        }
    }

    /**
     * Same drawing as setStarMedia(float), with the average taken from nova_formula on the
     * fragments' current state.
     */
    public void setStarMedia() {
        float media = (float) nova_formula(adapter.getMediaPura());
        Log.d("...", "setStarMedia notas notas notas notas notas: " + media);
        int inteiro = (int) media;

        star_preview1.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview2.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview3.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview4.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview5.setImageResource(R.drawable.star_off_form_checheckpoint);

        q = 0;
        if (media >= 0.5) {

            for (q = 0; q < inteiro; q++) {
                if (q == 0) {
                    star_preview1.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 1) {
                    star_preview2.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 2) {
                    star_preview3.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 3) {
                    star_preview4.setImageResource(R.drawable.estrela_inteira);
                }
                if (q == 4) {
                    star_preview5.setImageResource(R.drawable.estrela_inteira);
                }
            }
        }
        ImageView proximaEstrela = getNextStarBusca(q);

        if (proximaEstrela != null) {
            float media_float = media - inteiro;

            if (media_float > 0) {

                if (media_float < 0.4) {
                    proximaEstrela.setImageResource(R.drawable.estrela_menos_meia);
                } else if (media_float >= 0.4 && media_float < 0.6) {
                    proximaEstrela.setImageResource(R.drawable.estrela_meia);
                } else {
                    proximaEstrela.setImageResource(R.drawable.estrela_mais_meia);
                }
            }
        }
    }

    /**
     * Maps 0 to 4 onto the preview stars; any other value gives null.
     */
    private ImageView getNextStarBusca(int quant) {
        ImageView next = null;
        next = quant == 0 ? star_preview1 : next;
        next = quant == 1 ? star_preview2 : next;
        next = quant == 2 ? star_preview3 : next;
        next = quant == 3 ? star_preview4 : next;
        next = quant == 4 ? star_preview5 : next;
        return next;
    }

    /**
     * Removes the pager from its area when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (areaViewPage != null) {
            areaViewPage.removeAllViews();
        }
    }

    /**
     * Moves the selection star to the first star's x whatever i is, while the drawn star, the
     * marker and the stored count (index + 1) come from index; then notifies the current fragment.
     */
    private void selecionarEstrelaPorIndex(int i, int index) {
        Log.d("...", "selecionarEstrelaPorIndex i: " + i + " index: " + index);
        float posicao = 0;
        posicao = posicaoMaisProximaParaSelecaoPorClick(0);

        exibirPontaFormCheckpoint(index);
        INDEX_STAR.set(indexAtributo, converterParaQuantEstrela(index));
        selecao.setVisibility(View.VISIBLE);
        selecao.setImageResource(estrelaAtual(index));

        selecao.animate()
                .x(posicao)
                .setDuration(300)
                .start();

        acaoAposSelecionarEstrela();


    }

    /**
     * Selects star i for the current page without notifying its fragment. Example: i of 2 snaps to
     * the third star's x, index 2, so the page's count becomes 3. It overwrites the shared dX.
     */
    public void selecionarPrimeiraEstrelaEditar(int i) {
        Log.d("...", "selecionarEstrelaPorIndex1 i: " + i);
        float posicao = 0;
        LinearLayout stars_off = (LinearLayout) findViewById(R.id.stars_off);

        dX = stars_off.getChildAt(i).getX();
        posicao = limitarTela(dX);
        posicao = posicaoMaisProximaParaSelecaoPorClick(posicao);


        int index = getIndexEstrela(posicao);


        printAnotherStarsAfterSelection(index, indexAtributo);
        exibirPontaFormCheckpoint(index);
        INDEX_STAR.set(indexAtributo, converterParaQuantEstrela(index));
        selecao.setVisibility(View.VISIBLE);
        selecao.setImageResource(estrelaAtual(index));

        selecao.animate()
                .x(posicao)
                .setDuration(300)
                .start();

    }

    /**
     * Edit mode: pushes all four stored counts to their fragments with acaoCheckStarEdicao and
     * shows their left and right tags, styles the first page and shows Next at full opacity
     * without enabling the pager.
     */
    public void selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(int i) {
        Log.d("...", "selecionarEstrelaPorIndex2 i: " + i);
        colorirNomeAtributos(0);

        selecionarStagio1BarraPassoscheckpoint();

        avancar_txt.setAlpha(1f);
        adapter.getFrag1().acaoCheckStarEdicao(INDEX_STAR.get(0));
        adapter.getFrag1().showTagsEsquerdaDireitaEdicao();

        adapter.getFrag2().acaoCheckStarEdicao(INDEX_STAR.get(1));
        adapter.getFrag2().showTagsEsquerdaDireitaEdicao();

        adapter.getFrag3().acaoCheckStarEdicao(INDEX_STAR.get(2));
        adapter.getFrag3().showTagsEsquerdaDireitaEdicao();

        adapter.getFrag4().acaoCheckStarEdicao(INDEX_STAR.get(3));
        adapter.getFrag4().showTagsEsquerdaDireitaEdicao();


    }

    /**
     * Selects the 0-based star i for the current page and notifies its fragment; i must be a child
     * index of the star row, since getChildAt returns null for others, or 100.
     */
    public void selecionarEstrelaPorIndex(int i) {
        Log.d("...", "selecionarEstrelaPorIndex3 i: " + i);
        float posicao = 0;
        LinearLayout stars_off = (LinearLayout) findViewById(R.id.stars_off);
        // 100 indica nenhuma estrela selecionada
        if (i != 100) {
            dX = stars_off.getChildAt(i).getX();
            posicao = limitarTela(dX);
            posicao = posicaoMaisProximaParaSelecaoPorClick(posicao);


            int index = getIndexEstrela(posicao);

            printAnotherStarsAfterSelection(index, indexAtributo);
            exibirPontaFormCheckpoint(index);
            INDEX_STAR.set(indexAtributo, converterParaQuantEstrela(index));
            selecao.setVisibility(View.VISIBLE);
            selecao.setImageResource(estrelaAtual(index));
            selecao.animate()
                    .x(posicao)
                    .setDuration(300)
                    .start();


            acaoAposSelecionarEstrela();
        } else {
            Log.d("...", "selecionarEstrelaPorIndex3b i: " + i);
            // With no choice the selection star is hidden and slid back to x 0.
            selecao.setVisibility(View.INVISIBLE);
            selecao.animate()
                    .x(0)
                    .setDuration(300)
                    .start();
        }
    }

    public void escondePontaFormCheckpoint() {
        ponta_checkpoint1.setVisibility(View.INVISIBLE);
        ponta_checkpoint2.setVisibility(View.INVISIBLE);
        ponta_checkpoint3.setVisibility(View.INVISIBLE);
        ponta_checkpoint4.setVisibility(View.INVISIBLE);
        ponta_checkpoint5.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the marker under the chosen star only; an index outside 0 to 4 leaves all five hidden.
     */
    private void exibirPontaFormCheckpoint(int index) {

        ponta_checkpoint1.setVisibility(View.INVISIBLE);
        ponta_checkpoint2.setVisibility(View.INVISIBLE);
        ponta_checkpoint3.setVisibility(View.INVISIBLE);
        ponta_checkpoint4.setVisibility(View.INVISIBLE);
        ponta_checkpoint5.setVisibility(View.INVISIBLE);

        if (index == 0) {
            ponta_checkpoint1.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            ponta_checkpoint2.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            ponta_checkpoint3.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            ponta_checkpoint4.setVisibility(View.VISIBLE);
        } else if (index == 4) {
            ponta_checkpoint5.setVisibility(View.VISIBLE);
        }

    }


    private void setEstrelaSelecao(ImageView selecao) {
        selecao.setImageResource(R.drawable.azulstar);
    }

    /**
     * dX is shared: the drag handler uses it as the finger offset, while the tap and index
     * selectors store a star's x in it.
     */
    float dX;
    float dY;

    /**
     * Selects the tapped star: its x is clamped, snapped to the nearest star, turned into an
     * index, drawn with the current attribute's image, stored as index + 1 and passed on to the
     * fragment. The motion event is not read.
     */
    private void selecionarEstrela(View view, MotionEvent motionEvent) {

        float posicao = 0;
        dX = view.getX();
        posicao = limitarTela(dX);
        Log.d("...", "selecionarEstrelaPorIndex4 i: " + posicao);
        posicao = posicaoMaisProximaParaSelecaoPorClick(posicao);


        int index = getIndexEstrela(posicao);

        Log.d("...", "selecionarEstrelaPorIndex4b i: " + converterParaQuantEstrela(index));

        printAnotherStarsAfterSelection(index, indexAtributo);
        exibirPontaFormCheckpoint(index);
        INDEX_STAR.set(indexAtributo, converterParaQuantEstrela(index));
        selecao.setVisibility(View.VISIBLE);
        selecao.setImageResource(estrelaAtual(index));
        selecao.animate()
                .x(posicao)
                .setDuration(300)
                .start();


        acaoAposSelecionarEstrela();
    }

    /**
     * The parameter shadows the field of the same name. Page 1, 2 or 3 picks that page's attribute
     * id, and any other value uses the first. After resetting all five to off, i from 1 to 4
     * lights stars 0 through i; i of 0, or anything else, lights none here.
     */
    private void printAnotherStarsAfterSelection(int i, int indexAtributo) {
        Log.d("...", "selecionarEstrelaPorIndex4c i: " + i + " indexAtributo: " + indexAtributo);
        String ID_ATR = ATRIBUTO_ID1;
        if (indexAtributo == 1) {
            ID_ATR = ATRIBUTO_ID2;
        } else if (indexAtributo == 2) {
            ID_ATR = ATRIBUTO_ID3;
        } else if (indexAtributo == 3) {
            ID_ATR = ATRIBUTO_ID4;
        }

        star1.setImageResource(Stars.estrelasCustomizadasOff(ID_ATR, 0));
        star2.setImageResource(Stars.estrelasCustomizadasOff(ID_ATR, 1));
        star3.setImageResource(Stars.estrelasCustomizadasOff(ID_ATR, 2));
        star4.setImageResource(Stars.estrelasCustomizadasOff(ID_ATR, 3));
        star5.setImageResource(Stars.estrelasCustomizadasOff(ID_ATR, 4));

        if (i == 1) {
            Log.d("...", "selecionarEstrelaPorIndex4d i: " + i);
            star1.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 0));
            star2.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 1));
        } else if (i == 2) {
            Log.d("...", "selecionarEstrelaPorIndex4e i: " + i);
            star1.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 0));
            star2.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 1));
            star3.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 2));

        } else if (i == 3) {
            Log.d("...", "selecionarEstrelaPorIndex4f i: " + i);
            star1.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 0));
            star2.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 1));
            star3.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 2));
            star4.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 3));
        } else if (i == 4) {
            Log.d("...", "selecionarEstrelaPorIndex4g i: " + i);
            star1.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 0));
            star2.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 1));
            star3.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 2));
            star4.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 3));
            star5.setImageResource(Stars.estrelasCustomizadasOn(ID_ATR, 4));
        }
    }

    /**
     * Returns the last star whose x is at or left of posicao; a position left of every star gives
     * 0. Example with stars at 0, 200, 400, 600, 800: 450 gives 2 and 900 gives 4.
     */
    private int getIndexEstrela(float posicao) {
        int index = 0;
        float[] c = new float[stars_off.getChildCount()];
        for (int w = 0; w < stars_off.getChildCount(); w++) {
            c[w] = stars_off.getChildAt(w).getX();
            if (posicao >= c[w]) {
                index = w;
            }
        }
        return index;
    }


    /**
     * Same rule as getIndexEstrela, used while dragging.
     */
    private int mudarEstrela(float posicao) {
        int index = 0;
        float[] c = new float[stars_off.getChildCount()];
        for (int w = 0; w < stars_off.getChildCount(); w++) {
            c[w] = stars_off.getChildAt(w).getX();
            if (posicao >= c[w]) {
                index = w;
            }
        }
        return index;
    }

    /**
     * Picks the transition image while dragging from how far the position has gone toward the next
     * star. Example with stars at 0, 200, 400, 600, 800: x 450 is 50 past star 2 in a 200 gap, 25
     * percent, so estrelaTransicao(3, 25) gives star_on_4_a.
     */
    private void reacaoEstrela(int index, float posicao) {

        float[] c = new float[stars_off.getChildCount()];
        for (int w = 0; w < stars_off.getChildCount(); w++) {
            c[w] = stars_off.getChildAt(w).getX();
        }
        float distancia_index_atual_ate_proximo;

        // Past the last star the gap is taken as c[1], the spacing when the first star sits at x
        // 0; x 870 then gives 70 / 200 = 35 percent on the fifth star, star_on_5_b.
        if ((index + 1) >= c.length) {
            distancia_index_atual_ate_proximo = ((c[index] + c[1]) - c[index]);
        } else {
            distancia_index_atual_ate_proximo = c[index + 1] - c[index];
        }
        float distancia_atual = posicao;

        // Percentual percorrido entre a estrela atual e a próxima
        float porcentagem = ((distancia_atual - c[index]) / distancia_index_atual_ate_proximo) * 100;

        // The image is that of the star after index, capped at the fifth (4).
        int indexEstrela = (((index + 1) <= 4) ? (index + 1) : 4);

        selecao.setImageResource(estrelaTransicao(indexEstrela, porcentagem));
    }

    /**
     * Maps an attribute id and a 0-based index onto a filled star drawable; unknown ids use the
     * plain star set and any index past 3 gives the fifth image. A null id throws on equals.
     */
    private int estrelasCustomizadas(String atributo, int index) {
        Log.d("...", "estrelasCustomizadas atributoId: " + atributo + " index: " + index);
        if (atributo.equals("21")) {
            return (index == 0) ? R.drawable.stars_atmosfera_1 : (index == 1) ? R.drawable.stars_atmosfera_2 : (index == 2) ? R.drawable.stars_atmosfera_3 : (index == 3) ? R.drawable.stars_atmosfera_4 : R.drawable.stars_atmosfera_5;
        } else if (atributo.equals("22")) {
            return (index == 0) ? R.drawable.stars_servico_1 : (index == 1) ? R.drawable.stars_servico_2 : (index == 2) ? R.drawable.stars_servico_3 : (index == 3) ? R.drawable.stars_servico_4 : R.drawable.stars_servico_5;
        } else if (atributo.equals("23")) {
            return (index == 0) ? R.drawable.stars_prato_1 : (index == 1) ? R.drawable.stars_prato_2 : (index == 2) ? R.drawable.stars_prato_3 : (index == 3) ? R.drawable.stars_prato_4 : R.drawable.stars_prato_5;
        } else if (atributo.equals("24")) {
            return (index == 0) ? R.drawable.stars_preco_1 : (index == 1) ? R.drawable.stars_preco_2 : (index == 2) ? R.drawable.stars_preco_3 : (index == 3) ? R.drawable.stars_preco_4 : R.drawable.stars_preco_5;
        } else if (atributo.equals("1")) { // Bebidas
            return (index == 0) ? R.drawable.stars_bebida_1 : (index == 1) ? R.drawable.stars_bebida_2 : (index == 2) ? R.drawable.star_on_3 : (index == 3) ? R.drawable.stars_bebida_4 : R.drawable.stars_bebida_5;
        } else if (atributo.equals("2")) { // Serviços
            return (index == 0) ? R.drawable.stars_servico_1 : (index == 1) ? R.drawable.stars_servico_2 : (index == 2) ? R.drawable.stars_servico_3 : (index == 3) ? R.drawable.stars_servico_4 : R.drawable.stars_servico_5;
        } else if (atributo.equals("3")) { // Publico
            return (index == 0) ? R.drawable.stars_publico_1 : (index == 1) ? R.drawable.stars_publico_2 : (index == 2) ? R.drawable.star_on_3 : (index == 3) ? R.drawable.stars_publico_4 : R.drawable.stars_publico_5;
        } else if (atributo.equals("4")) { // Preço
            return (index == 0) ? R.drawable.stars_preco_1 : (index == 1) ? R.drawable.stars_preco_2 : (index == 2) ? R.drawable.stars_preco_3 : (index == 3) ? R.drawable.stars_preco_4 : R.drawable.stars_preco_5;
        }

        return (index == 0) ? R.drawable.star_on_1 : (index == 1) ? R.drawable.star_on_2 : (index == 2) ? R.drawable.star_on_3 : (index == 3) ? R.drawable.star_on_4 : R.drawable.star_on_5;

    }

    /**
     * Maps a page to its attribute id; positions outside 0 to 3 give an empty string, which
     * estrelasCustomizadas treats as unknown.
     */
    private String getAtributoAtual(int currentItem) {
        String atributo = "";

        atributo = currentItem == 0 ? ATRIBUTO_ID1 : atributo;
        atributo = currentItem == 1 ? ATRIBUTO_ID2 : atributo;
        atributo = currentItem == 2 ? ATRIBUTO_ID3 : atributo;
        atributo = currentItem == 3 ? ATRIBUTO_ID4 : atributo;
        return atributo;
    }

    /**
     * Takes the attribute from the pager's current page, not from indexAtributo.
     */
    private int estrelaAtual(int index) {
        return estrelasCustomizadas(getAtributoAtual(myPager.getCurrentItem()), index);
    }

    /**
     * Clamps into 0 through largura: with largura 870, -20 becomes 0 and 900 becomes 870.
     */
    private float limitarTela(float x) {
        x = x <= 0 ? 0 : x;
        x = x >= largura ? largura : x;
        return x;
    }

    /**
     * Count to 0-based index: 1 to 5 become 0 to 4, and anything else, 0 included, becomes 0.
     */
    private int converterEstrelaParaQuantIndex(int i) {
        int index = 0;

        index = i == 1 ? 0 : index;
        index = i == 2 ? 1 : index;
        index = i == 3 ? 2 : index;
        index = i == 4 ? 3 : index;
        index = i == 5 ? 4 : index;

        return index;
    }

    /**
     * 0-based index to count: 0 to 4 become 1 to 5 and anything else becomes 0. Example: index 2
     * is 3 stars.
     */
    private int converterParaQuantEstrela(int i) {

        int index = 0;

        index = i == 0 ? 1 : index;
        index = i == 1 ? 2 : index;
        index = i == 2 ? 3 : index;
        index = i == 3 ? 4 : index;
        index = i == 4 ? 5 : index;

        return index;
    }

    /**
     * Returns the x of the star nearest the selection star's own position, ignoring the argument;
     * ties keep the lower index because only a strictly smaller distance wins. Example: from 500,
     * stars at 400 and 600 tie and 400 is returned.
     */
    private float posicaoMaisProximaParaSelecao(float posicao) {

        float x = selecao.getX();
        float[] c = new float[stars_off.getChildCount()];

        int minIndex = 0;
        for (int w = 0; w < stars_off.getChildCount(); w++) {
            c[w] = stars_off.getChildAt(w).getX();
        }

        float min = Math.abs(c[0] - x);


        for (int i = 1; i < c.length; i++) {
            float tmpA = Math.abs(c[i] - x);
            if (tmpA < min) {
                minIndex = i;
                min = tmpA;
            }
        }

        return c[minIndex];
    }

    /**
     * Same nearest-star search from the given x; the row must have at least one star, as c[0] is
     * read unconditionally.
     */
    private float posicaoMaisProximaParaSelecaoPorClick(float posicao) {

        float x = posicao;
        float[] c = new float[stars_off.getChildCount()];

        int minIndex = 0;
        for (int w = 0; w < stars_off.getChildCount(); w++) {
            c[w] = stars_off.getChildAt(w).getX();
        }

        float min = Math.abs(c[0] - x);


        for (int i = 1; i < c.length; i++) {
            float tmpA = Math.abs(c[i] - x);
            if (tmpA < min) {
                minIndex = i;
                min = tmpA;
            }
        }


        return c[minIndex];
    }


    /**
     * Picks a drag frame by percentage: stars 0 to 3 have three frames split at 33.3 and 66.6, and
     * the fifth (4) has five split every 20 percent. Negative values fall in the first frame; any
     * other star number returns 0, no resource.
     */
    private int estrelaTransicao(int estrela, float x) {

        double _x = x;

        if (estrela == 0) {
            if (_x <= 33.3) {
                return R.drawable.star_on_1_a;
            } else if (_x > 33.3 && _x <= 66.6) {
                return R.drawable.star_on_1_b;
            } else if (_x > 66.6) {
                return R.drawable.star_on_1_c;
            }
        } else if (estrela == 1) {
            if (_x <= 33.3) {
                return R.drawable.star_on_2_a;
            } else if (_x > 33.3 && _x <= 66.6) {
                return R.drawable.star_on_2_b;
            } else if (_x > 66.6) {
                return R.drawable.star_on_2_c;
            }
        } else if (estrela == 2) {
            if (_x <= 33.3) {
                return R.drawable.star_on_3_a;
            } else if (_x > 33.3 && _x <= 66.6) {
                return R.drawable.star_on_3_b;
            } else if (_x > 66.6) {
                return R.drawable.star_on_3_c;
            }
        } else if (estrela == 3) {
            if (_x <= 33.3) {
                return R.drawable.star_on_4_a;
            } else if (_x > 33.3 && _x <= 66.6) {
                return R.drawable.star_on_4_b;
            } else if (_x > 66.6) {
                return R.drawable.star_on_4_c;
            }
        } else if (estrela == 4) {
            if (x <= 20) {
                return R.drawable.star_on_5_a;
            } else if (x > 20 && x <= 40) {
                return R.drawable.star_on_5_b;
            } else if (x > 40 && x <= 60) {
                return R.drawable.star_on_5_c;
            } else if (x > 60 && x <= 80) {
                return R.drawable.star_on_5_d;
            } else if (x > 80) {
                return R.drawable.star_on_5_e;
            }
        }
        return 0;
    }


    /**
     * Pushes the current page's stored count to its fragment with acaoCheckStar, shows its left
     * and right tags and restyles name and step bar; does nothing before the pager and adapter
     * exist.
     */
    public void acaoAposSelecionarEstrela() {

        if (myPager != null && adapter != null) {
            if (myPager.getCurrentItem() == 0) {
                colorirNomeAtributos(0);
                selecionarStagio1BarraPassoscheckpoint();
                adapter.getFrag1().acaoCheckStar(INDEX_STAR.get(0));
                adapter.getFrag1().showTagsEsquerdaDireita();
            } else if (myPager.getCurrentItem() == 1) {
                colorirNomeAtributos(1);
                selecionarStagio2BarraPassoscheckpoint();
                adapter.getFrag2().acaoCheckStar(INDEX_STAR.get(1));
                adapter.getFrag2().showTagsEsquerdaDireita();
            } else if (myPager.getCurrentItem() == 2) {
                colorirNomeAtributos(2);
                selecionarStagio3BarraPassoscheckpoint();
                adapter.getFrag3().acaoCheckStar(INDEX_STAR.get(2));
                adapter.getFrag3().showTagsEsquerdaDireita();
            } else if (myPager.getCurrentItem() == 3) {
                colorirNomeAtributos(3);
                selecionarStagio4BarraPassoscheckpoint();
                adapter.getFrag4().acaoCheckStar(INDEX_STAR.get(3));
                adapter.getFrag4().showTagsEsquerdaDireita();
            }
        }
    }


    /**
     * Sets the first preview star from GRUPO1: "2" gets primeira_estrela_servico and any other
     * value the off star.
     */
    private void primeiraEstrelaEspecial(int index) {

        if (index == 1 && "13".equals(GRUPO1)) {
            star_preview1.setImageResource(R.drawable.star_off_form_checheckpoint);

        }

        if ("2".equals(GRUPO1)) {
            star_preview1.setImageResource(R.drawable.primeira_estrela_servico);
        } else {
            star_preview1.setImageResource(R.drawable.star_off_form_checheckpoint);
        }


    }


    /**
     * The system back key saves the form into Global and closes like Back on the first page; the
     * default back handling is not called.
     */
    @Override
    public void onBackPressed() {
        hideFormCheckpoint();
    }

    /**
     * Collects the view ids of subtags tagged "selecionado", row by row, from a two-level layout;
     * every direct child must be a LinearLayout or the cast throws. An empty layout gives an empty
     * list.
     */
    private List<Integer> getSubtagsSelecionadas(LinearLayout linearLayout) {

        List<Integer> subtags = new ArrayList<>();

        for (int k = 0; k < linearLayout.getChildCount(); k++) {
            LinearLayout linear = (LinearLayout) linearLayout.getChildAt(k);
            if (linear != null) {
                for (int l = 0; l < linear.getChildCount(); l++) {
                    View subtag = linear.getChildAt(l);
                    if (subtag != null && subtag.getTag() != null && subtag.getTag().equals("selecionado")) {
                        subtags.add(subtag.getId());
                    }
                }
            }
        }

        return subtags;
    }

    /*****************************************************************************************************
     * Guardar os dados para serem usados futuramente
     ****************************************************************************************************/
    private void hideFormCheckpointTeste() {

        // Saves the same form snapshot into Global as hideFormCheckpoint but leaves the activity
        // open; it stores the best-attribute and per-page star images through estrelasCustomizadas
        // rather than StickerEstrela, skips names, ids and per-attribute averages, and saves tags
        // only when the first fragment has a fragment tag.
        Log.d("...", "hideFormCheckpointTeste()");


        Global global = Global.getIntance();

        // The recommendation id is saved only in recommendation mode.
        if (isRecomendacao) {
            global.setRec(REC_ID);
        }


        global.setEstabelecimentoId(ESTABELECIMENTO_ID);
        global.setEstabelecimentoNome(ESTABELECIMENTO_NOME);
        global.setDiaDaSemana(DIA_DA_SEMANA);

        global.setIndexEstrela1(INDEX_STAR.get(0));
        global.setIndexEstrela2(INDEX_STAR.get(1));
        global.setIndexEstrela3(INDEX_STAR.get(2));
        global.setIndexEstrela4(INDEX_STAR.get(3));
        global.setIndexEstrela5(INDEX_STAR.get(4));

        adapter.getMedia();
        global.setMedia((float) nova_formula(adapter.getMediaPura()));

        String estrela1 = String.valueOf(INDEX_STAR.get(0));
        String estrela2 = String.valueOf(INDEX_STAR.get(1));
        String estrela3 = String.valueOf(INDEX_STAR.get(2));
        String estrela4 = String.valueOf(INDEX_STAR.get(3));

        Log.d("...", "aqui - hideFormCheckpointTeste - estrela1: " + estrela1);
        Log.d("...", "aqui - hideFormCheckpointTeste - estrela2: " + estrela2);
        Log.d("...", "aqui - hideFormCheckpointTeste - estrela3: " + estrela3);
        Log.d("...", "aqui - hideFormCheckpointTeste - estrela4: " + estrela4);

        Log.d("...", "aqui - hideFormCheckpointTeste - aaaaaaa: " + adapter.getIdBestAtributo());
        Log.d("...", "aqui - hideFormCheckpointTeste - bbbbbbb: " + adapter.getEstrelaBestAtributo());
        Log.d("...", "aqui - hideFormCheckpointTeste - ccccccc: " + adapter.getBestAtributo());

        global.setBestAtributo(adapter.getBestAtributo());
        global.setBestStarAtributo(estrelasCustomizadas(adapter.getIdBestAtributo(), adapter.getEstrelaBestAtributo()));


        adapter.getTextoDigitadoParaUsarDepois();
        global.setTextoDigitado(critica.getText().toString());

        global.setEstrela1(adapter.getFrag1().getStars());
        global.setEstrela2(adapter.getFrag2().getStars());
        global.setEstrela3(adapter.getFrag3().getStars());
        global.setEstrela4(adapter.getFrag4().getStars());

        if (adapter.getFrag1().getTag() != null) {
            global.setTagEsquerda1(adapter.getFrag1().getTagEsquerda().getTag().toString());
            global.setTagDireita1(adapter.getFrag1().getTagDireita().getTag().toString());

            global.setTagEsquerda2(adapter.getFrag2().getTagEsquerda().getTag().toString());
            global.setTagDireita2(adapter.getFrag2().getTagDireita().getTag().toString());

            global.setTagEsquerda3(adapter.getFrag3().getTagEsquerda().getTag().toString());
            global.setTagDireita3(adapter.getFrag3().getTagDireita().getTag().toString());

            global.setTagEsquerda4(adapter.getFrag4().getTagEsquerda().getTag().toString());
            global.setTagDireita4(adapter.getFrag4().getTagDireita().getTag().toString());

            global.setTags1(getSubtagsSelecionadas(adapter.getFrag1().getTags()));
            global.setTags2(getSubtagsSelecionadas(adapter.getFrag2().getTags()));
            global.setTags3(getSubtagsSelecionadas(adapter.getFrag3().getTags()));
            global.setTags4(getSubtagsSelecionadas(adapter.getFrag4().getTags()));
        }


        global.setStar_preview1(star_preview1.getDrawable());
        global.setStar_preview2(star_preview2.getDrawable());
        global.setStar_preview3(star_preview3.getDrawable());
        global.setStar_preview4(star_preview4.getDrawable());
        global.setStar_preview5(star_preview5.getDrawable());

        global.setEstrela_formulario_1(estrelasCustomizadas(ATRIBUTO_ID1, INDEX_STAR.get(0)));
        global.setEstrela_formulario_2(estrelasCustomizadas(ATRIBUTO_ID2, INDEX_STAR.get(1)));
        global.setEstrela_formulario_3(estrelasCustomizadas(ATRIBUTO_ID3, INDEX_STAR.get(2)));
        global.setEstrela_formulario_4(estrelasCustomizadas(ATRIBUTO_ID4, INDEX_STAR.get(3)));

        // Global also keeps the adapter itself.
        global.setSwapCheckpointPagerAdapter(adapter);

    }


    /**
     * Sends the finished form to /wb/set_es_feed as a checkpoint: the four star counts with their
     * attribute ids, each page's left/right choice and chosen subtags, the review, the weekday
     * (PHP numbering) and the recommendation id (empty outside a recommendation). Status "ok"
     * accepts the recommendation when this check-in validates one (REC_ID without isRecomendacao,
     * opened by JavaScriptInterface.abrirValidarRecomendacao), returns 652 to the caller (which
     * reloads) and closes the form; "votado" means the user
     * already rated this place today.
     */
    private void salvarCheckpoint() {
        // A request already in flight makes further calls return at once.
        if (!isGravarCheckpoint) {
            return;
        }
        isGravarCheckpoint = false;
        // Non-cancelable spinner dialog until the response, the error or an exception dismisses
        // it.
        progressCheckpoint = ProgressDialog.show(context, getResources().getString(R.string.aguarde), getResources().getString(R.string.msg_salvando_checkpoint), true);

        // Per-page left tags, right tags and subtag layouts, in page order 1 to 4.
        LinearLayout[] esquerdas = {adapter.getFrag1().getTagEsquerda(), adapter.getFrag2().getTagEsquerda(), adapter.getFrag3().getTagEsquerda(), adapter.getFrag4().getTagEsquerda()};
        LinearLayout[] direitas = {adapter.getFrag1().getTagDireita(), adapter.getFrag2().getTagDireita(), adapter.getFrag3().getTagDireita(), adapter.getFrag4().getTagDireita()};
        LinearLayout[] subtags = {adapter.getFrag1().getTags(), adapter.getFrag2().getTags(), adapter.getFrag3().getTags(), adapter.getFrag4().getTags()};
        String tags = "";
        for (int i = 0; i < 4; i++) {
            // "0" when the left option is chosen, "1" for the right one, empty for neither.
            String left = "";
            if ("selecionado".equals(esquerdas[i].getTag())) {
                left = "0";
            } else if ("selecionado".equals(direitas[i].getTag())) {
                left = "1";
            }
            // Example: page 2 with its right option chosen and subtags 11 and 12 selected adds
            // &content[atts_tags][2][left]=1&content[atts_tags][2][right][0]=11&content[atts_tags][2][right][1]=12.
            tags += "&content[atts_tags][" + (i + 1) + "][left]=" + left;
            List<Integer> selecionadas = getSubtagsSelecionadas(subtags[i]);
            for (int k = 0; k < selecionadas.size(); k++) {
                tags += "&content[atts_tags][" + (i + 1) + "][right][" + k + "]=" + selecionadas.get(k);
            }
        }

        try {
            // Only the review is URL-encoded as UTF-8; the other values go into the query as they
            // are.
            String texto = URLEncoder.encode(critica.getText().toString(), "UTF-8");
            // Counts are 0 to 5 per attribute, the vote date is today in the device's default time
            // zone as yyyy-MM-dd, and the weekday is in PHP numbering.
            String endereco = Path.getEnderecoWebservice() + "/wb/set_es_feed?content[atributo1]=" + INDEX_STAR.get(0) + "&content[atributo2]=" + INDEX_STAR.get(1) + "&content[atributo3]=" + INDEX_STAR.get(2) + "&content[atributo4]=" + INDEX_STAR.get(3)
                    + "&content[atributo1_id]=" + ATRIBUTO_ID1 + "&content[atributo2_id]=" + ATRIBUTO_ID2 + "&content[atributo3_id]=" + ATRIBUTO_ID3 + "&content[atributo4_id]=" + ATRIBUTO_ID4
                    + "&content[titulo]=&content[data_voto]=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + tags
                    + "&content[fbid]=" + facebookId + "&content[twit]=" + twitterId + "&es=" + ESTABELECIMENTO_ID
                    + "&dia=" + DIA_DA_SEMANA + "&rec=" + REC_ID + "&type=checkpoint&webmobile=1&hash=" + HASH + "&result=jsonp&json=normal";
            // The seven-argument URI constructor percent-encodes characters not legal in a URI,
            // such as spaces, before the review is appended.
            URL url = new URL(endereco);
            // The review, already URL-encoded, joins after the URI step, which would quote its % signs again.
            url = new URL(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL()
                    + "&content[critica]=" + texto + "&critica=" + texto);

            // Volley calls both listeners on the main thread, so they may touch views; each one
            // dismisses the dialog and rearms the guard first.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressCheckpoint.dismiss();
                    isGravarCheckpoint = true;
                    String status = response.optString("status");
                    if (status.equals("ok")) {
                        if (!isRecomendacao && !REC_ID.isEmpty()) {
                            new JavaScriptInterface(ACTIVITY).aceitarRecomendacao(REC_ID);
                        }
                        setResult(652);
                        // Stored: Global keeps no form (onCreate and the attribute pages restore
                        // one by these values), so the next check-in opens empty.
                        Global global = Global.getIntance();
                        global.setEstrela1(0);
                        global.setEstrela2(0);
                        global.setEstrela3(0);
                        global.setEstrela4(0);
                        global.setDiaDaSemana("");
                        finish();
                    } else if (status.equals("votado")) {
                        Toast.makeText(context, getResources().getString(R.string.checkpoint_realizado_hoje_neste_estabelecimento), Toast.LENGTH_LONG).show();
                    } else {
                        // Any other status is reported as a save error; the form stays open for
                        // another try.
                        Toast.makeText(context, getResources().getString(R.string.erro_gravando_o_checkpoint), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressCheckpoint.dismiss();
                    isGravarCheckpoint = true;
                    Toast.makeText(context, getResources().getString(R.string.erro_gravando_o_checkpoint), Toast.LENGTH_LONG).show();
                }
            });
            // Waits up to 120 seconds with no retry, so Volley never sends a slow save a second
            // time.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            progressCheckpoint.dismiss();
            isGravarCheckpoint = true;
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole form into the Global singleton and finishes: establishment, weekday, star
     * counts, capped average, review text, the fragments' star values, left and right tags,
     * selected subtags, preview images, sticker images per page, names, ids, per-attribute
     * averages and the adapter. onCreate restores from these values when estrela1 is at least 1.
     */
    private void hideFormCheckpoint() {

        final Global global = Global.getIntance();


        // The recommendation id is stored only in recommendation mode.
        if (isRecomendacao) {
            global.setRec(REC_ID);
        }

        Log.d("...", "DIA_DA_SEMANA6: " + DIA_DA_SEMANA);

        global.setEstabelecimentoId(ESTABELECIMENTO_ID);
        global.setEstabelecimentoNome(ESTABELECIMENTO_NOME);
        global.setDiaDaSemana(DIA_DA_SEMANA);

        global.setIndexEstrela1(INDEX_STAR.get(0));
        global.setIndexEstrela2(INDEX_STAR.get(1));
        global.setIndexEstrela3(INDEX_STAR.get(2));
        global.setIndexEstrela4(INDEX_STAR.get(3));
        global.setIndexEstrela5(INDEX_STAR.get(4));

        adapter.getMedia();
        global.setMedia((float) nova_formula(adapter.getMediaPura()));

        adapter.getTextoDigitadoParaUsarDepois();
        global.setTextoDigitado(critica.getText().toString());

        int _estrela1 = adapter.getFrag1().getStars();
        int _estrela2 = adapter.getFrag2().getStars();
        int _estrela3 = adapter.getFrag3().getStars();
        int _estrela4 = adapter.getFrag4().getStars();
        // An estrela1 of at least 1 is what onCreate takes as a saved form.
        global.setEstrela1(_estrela1);
        global.setEstrela2(_estrela2);
        global.setEstrela3(_estrela3);
        global.setEstrela4(_estrela4);

        Log.d("...", "aqui - hideFormCheckpoint - estrela1: " + _estrela1);
        Log.d("...", "aqui - hideFormCheckpoint - estrela2: " + _estrela2);
        Log.d("...", "aqui - hideFormCheckpoint - estrela3: " + _estrela3);
        Log.d("...", "aqui - hideFormCheckpoint - estrela4: " + _estrela4);

        Log.d("...", "aqui - hideFormCheckpoint - aaaaaaa: " + adapter.getIdBestAtributo());
        Log.d("...", "aqui - hideFormCheckpoint - bbbbbbb: " + adapter.getEstrelaBestAtributo());
        Log.d("...", "aqui - hideFormCheckpoint - ccccccc: " + adapter.getBestAtributo());

        global.setBestAtributo(adapter.getBestAtributo());
        global.setEstabelecimentoNome(ESTABELECIMENTO_NOME);
        global.setBestStarAtributo(estrelasCustomizadas(adapter.getIdBestAtributo(), adapter.getEstrelaBestAtributo()));


        // Every left and right tag layout must carry a tag; toString on a null tag throws
        // NullPointerException before finish is reached.
        global.setTagEsquerda1(adapter.getFrag1().getTagEsquerda().getTag().toString());
        global.setTagDireita1(adapter.getFrag1().getTagDireita().getTag().toString());

        global.setTagEsquerda2(adapter.getFrag2().getTagEsquerda().getTag().toString());
        global.setTagDireita2(adapter.getFrag2().getTagDireita().getTag().toString());

        global.setTagEsquerda3(adapter.getFrag3().getTagEsquerda().getTag().toString());
        global.setTagDireita3(adapter.getFrag3().getTagDireita().getTag().toString());

        global.setTagEsquerda4(adapter.getFrag4().getTagEsquerda().getTag().toString());
        global.setTagDireita4(adapter.getFrag4().getTagDireita().getTag().toString());

        global.setTags1(getSubtagsSelecionadas(adapter.getFrag1().getTags()));
        global.setTags2(getSubtagsSelecionadas(adapter.getFrag2().getTags()));
        global.setTags3(getSubtagsSelecionadas(adapter.getFrag3().getTags()));
        global.setTags4(getSubtagsSelecionadas(adapter.getFrag4().getTags()));

        global.setStar_preview1(star_preview1.getDrawable());
        global.setStar_preview2(star_preview2.getDrawable());
        global.setStar_preview3(star_preview3.getDrawable());
        global.setStar_preview4(star_preview4.getDrawable());
        global.setStar_preview5(star_preview5.getDrawable());


        // Sticker images for each page's count, from StickerEstrela.
        global.setEstrela_formulario_1(StickerEstrela.estrelasCustomizadasSticker(ATRIBUTO_ID1, INDEX_STAR.get(0)));
        global.setEstrela_formulario_2(StickerEstrela.estrelasCustomizadasSticker(ATRIBUTO_ID2, INDEX_STAR.get(1)));
        global.setEstrela_formulario_3(StickerEstrela.estrelasCustomizadasSticker(ATRIBUTO_ID3, INDEX_STAR.get(2)));
        global.setEstrela_formulario_4(StickerEstrela.estrelasCustomizadasSticker(ATRIBUTO_ID4, INDEX_STAR.get(3)));

        global.setNomeAtributo1(ATRIBUTO_NOME1);
        global.setNomeAtributo2(ATRIBUTO_NOME2);
        global.setNomeAtributo3(ATRIBUTO_NOME3);
        global.setNomeAtributo4(ATRIBUTO_NOME4);

        global.setIdAtributo1(ATRIBUTO_ID1);
        global.setIdAtributo2(ATRIBUTO_ID2);
        global.setIdAtributo3(ATRIBUTO_ID3);
        global.setIdAtributo4(ATRIBUTO_ID4);

        Log.d("...", "ATRIBUTO_NOME1: " + ATRIBUTO_NOME1 + " ATRIBUTO_ID1: " + ATRIBUTO_ID1 + " INDEX_STAR.get(0): " + INDEX_STAR.get(0) + " = " + global.getIndexEstrela1());
        Log.d("...", "ATRIBUTO_NOME2: " + ATRIBUTO_NOME2 + " ATRIBUTO_ID2: " + ATRIBUTO_ID2 + " INDEX_STAR.get(1): " + INDEX_STAR.get(1) + " = " + global.getIndexEstrela2());
        Log.d("...", "ATRIBUTO_NOME3: " + ATRIBUTO_NOME3 + " ATRIBUTO_ID3: " + ATRIBUTO_ID3 + " INDEX_STAR.get(2): " + INDEX_STAR.get(2) + " = " + global.getIndexEstrela3());
        Log.d("...", "ATRIBUTO_NOME4: " + ATRIBUTO_NOME4 + " ATRIBUTO_ID4: " + ATRIBUTO_ID4 + " INDEX_STAR.get(3): " + INDEX_STAR.get(3) + " = " + global.getIndexEstrela4());

        global.setMediaAttr1(String.valueOf(adapter.getMediaAttr1()));
        global.setMediaAttr2(String.valueOf(adapter.getMediaAttr2()));
        global.setMediaAttr3(String.valueOf(adapter.getMediaAttr3()));
        global.setMediaAttr4(String.valueOf(adapter.getMediaAttr4()));

        global.setSwapCheckpointPagerAdapter(adapter);
        // finish comes last, so the snapshot is complete before the activity closes.
        finish();
    }


    /**
     * When Global holds a saved form, restores the star counts, returns to page 0 and adds another
     * page-change listener that restores each page's selection the same way on all four pages;
     * each call adds one more listener beside the one from initFormCheckpointCritica, and both run
     * on every page change. Paging is turned off until a main tag is chosen.
     */
    private void reiniciarFormulario(Global global) {
        /*******************************
         * Inicializando as estrelas
         *******************************/
        if (global.getEstrela1() >= 1) {
            INDEX_STAR.set(0, global.getIndexEstrela1());
            INDEX_STAR.set(1, global.getIndexEstrela2());
            INDEX_STAR.set(2, global.getIndexEstrela3());
            INDEX_STAR.set(3, global.getIndexEstrela4());
            INDEX_STAR.set(4, global.getIndexEstrela5());

            myPager.setCurrentItem(0);
            myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    acoesVoltar(position);

                    if (position == 0) {
                        indexAtributo = 0;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1, 4));
                        if (INDEX_STAR.get(indexAtributo) != 0) {
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        } else {
                            selecionarEstrelaPorIndex(100);
                        }
                    } else if (position == 1) {
                        indexAtributo = 1;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2, 4));
                        if (INDEX_STAR.get(indexAtributo) != 0) {
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        } else {
                            selecionarEstrelaPorIndex(100);
                        }
                    } else if (position == 2) {
                        indexAtributo = 2;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3, 4));
                        if (INDEX_STAR.get(indexAtributo) != 0) {
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        } else {
                            selecionarEstrelaPorIndex(100);
                        }
                    } else if (position == 3) {
                        indexAtributo = 3;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4, 4));
                        if (INDEX_STAR.get(indexAtributo) != 0) {
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        } else {
                            selecionarEstrelaPorIndex(100);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            myPager.setPagingEnabled(false);


        }
    }
}
