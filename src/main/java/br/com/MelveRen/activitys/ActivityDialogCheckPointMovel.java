/*
 * Runs a full-screen rating dialog in which the user scores four attributes of a place, one page
 * at a time. A programmatically built CustomViewPager holds one fragment per attribute. A
 * draggable star selector above it records a 1–5 count per attribute in INDEX_STAR and pushes that
 * count into the current fragment through acaoAposSelecionarEstrela. The forward and back buttons
 * change pages only once the current fragment reports its main tag chosen. The running score is
 * computed from the four fragments by get_aprovacao_user, capped at 5 and drawn as preview stars.
 * Closing copies the stars, tags, text and previews into the Global singleton, and onCreate
 * restores them whenever Global's first star value is at least 1.
 */
package br.com.MelveRen.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.DataSistema;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterCheckpoint;
import br.com.MelveRen.activitys.custom.CustomViewPager;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Stars;
import br.com.velrino.Estabelecimento;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseTagsRecebidas;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are bound once in onCreate and then read by the touch, pager and button
 * handlers. Any method that reaches myPager, adapter or the fragments assumes onCreate ran with
 * non-null extras and a non-null TAGS list.
 */
public class ActivityDialogCheckPointMovel extends AppCompatActivity implements AsyncResponseTagsRecebidas{

    /**
     * context, ACTIVITY and tela all receive this activity in onCreate. ACTIVITY is the instance
     * handed to Usuario and to the pager adapter.
     */
    private Context context = null;
    private PagerAdapterCheckpoint adapter = null;
    /**
     * Filled from the serializable "hashMap" extra. The pager adapter is only built when this list
     * is non-null.
     */
    List<Map<String,String>> TAGS = null;
    private RequestQueue queue = null;
    /**
     * Static fields keep one value per process rather than per instance, so a later instance of
     * this activity sees what an earlier one left behind.
     */
    static String nomeDaFoto = "";
    private String HASH = "";
    private String ESTABELECIMENTO_ID = "";
    private String ESTABELECIMENTO_NOME = "";
    private String ENDERECO_SEM_CIDADE = "";
    private ActivityDialogCheckPointMovel ACTIVITY = null;
    private TextViewCheckItOut nome_dia_da_semana = null;
    private TextViewCheckItOutThick nome = null;
    private TextViewCheckItOut endereco_sem_cidade = null;
    private ImageView star_preview1 = null;
    private ImageView star_preview2 = null;
    private ImageView star_preview3 = null;
    private ImageView star_preview4 = null;
    private ImageView star_preview5 = null;
    private TextViewCheckItOut media = null;
    private TextViewCheckItOut dia_da_semana = null;
    private TextViewCheckItOut avancar = null;
    private TextViewCheckItOut voltar = null;
    private TextViewCheckItOut pular = null;
    private TextViewCheckItOut critica_thumb = null;
    private EditTextCheckItOut critica = null;
    private LinearLayout areaViewPage = null;
    private FrameLayout area_pageview_editview = null;
    private LinearLayout areaGeral = null;
    private LinearLayout geral = null;
    private LinearLayout layout_form_checkpoint_top = null;
    /**
     * Static and shared by every instance of this activity; onCreate replaces usuario and
     * estabelecimento each time extras are present.
     */
    private static String tipoCheckpoint = "foto";
    private static Usuario usuario = null;
    private static String URI;
    private String ATRIBUTO_NOME1 = "";
    private String ATRIBUTO_NOME2 = "";
    private String ATRIBUTO_NOME3 = "";
    private String ATRIBUTO_NOME4 = "";
    private String ATRIBUTO_ID1 = "";
    private String ATRIBUTO_ID2 = "";
    private String ATRIBUTO_ID3 = "";
    private String ATRIBUTO_ID4 = "";
    /**
     * Per-attribute divisors for the subtag bonus in get_aprovacao_user. A value of 0 or less
     * turns off that attribute's bonus.
     */
    private double MEDIA_TAGS_1 = 0;
    private double MEDIA_TAGS_2 = 0;
    private double MEDIA_TAGS_3 = 0;
    private double MEDIA_TAGS_4 = 0;
    /**
     * Set by setStarMedia to the number of full preview stars painted. That same number is the
     * index of the preview star that then receives the fractional image.
     */
    int indiceEstrelaMedia = 0;
    /**
     * Horizontal offset between the selection image and the finger, captured on ACTION_DOWN and
     * added on each ACTION_MOVE. The tap paths overwrite dX with the tapped star's x.
     */
    float  dX ;
    float dY;
    Bundle extras = null;
    /**
     * Minimum change, in pixels, of the visible window height that the layout listener treats as
     * the keyboard opening or closing.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 150;
    View decorView = null;
    /**
     * The pager is created in code, so it is given this id by hand. FragmentManager needs a
     * container id for the fragments the adapter attaches.
     */
    int VIEW_PAGE_ID = 223;
    private CustomViewPager myPager = null;
    private ProgressDialog progressCheckpoint = null;
    private static Estabelecimento estabelecimento = null;
    private Dialog dialog;
    private String facebookId = "";
    private String twitterId = "";
    private boolean isGravarCheckpoint = true;
    private View  barra1 = null;
    private View barra2 = null;
    private View barra3 = null;
    private TextViewCheckItOut atributo_nome1 = null;
    private TextViewCheckItOut atributo_nome2 = null;
    private TextViewCheckItOut atributo_nome3 = null;
    private TextViewCheckItOut atributo_nome4 = null;
    /**
     * Written by the back button with the page index it was pressed on.
     */
    private int statusVoltar = 0;
    /**
     * After onCreate this holds the screen width minus the selection star's width, which is the
     * largest x limitarTela allows for the selection image.
     */
    private int largura = 0;
    private LinearLayout stars_off = null;
    private ImageView selecao = null;
    /**
     * Width of the selection star taken from the setenta_dp dimension, in pixels for the current
     * density.
     */
    private float larguraEstrelaSelecao = 0;
    private ImageView star1 = null;
    private ImageView star2 = null;
    private ImageView star3 = null;
    private ImageView star4 = null;
    private ImageView star5 = null;
    private LinearLayout form_estrelas = null;
    private LinearLayout linha_media_checkpoint = null;
    private LinearLayout bolinha1 = null;
    private LinearLayout bolinha2 = null;
    private LinearLayout bolinha3 = null;
    private LinearLayout bolinha4 = null;
    private ImageView ponta_checkpoint = null;
    /**
     * Star count chosen for each attribute, from 1 to 5, with 0 meaning none chosen. Entries 0–3
     * follow indexAtributo, and all five are copied to and from Global.
     */
    ArrayList<Integer> INDEX_STAR = new ArrayList<>();
    /**
     * One swipe-enabled flag per page (0–3), set by habilitarAvancar and desabilitarAvancar for
     * the pager's current item.
     */
    ArrayList<Boolean> SWIPE_HABILITADO = new ArrayList<>();
    /**
     * Page whose star count INDEX_STAR writes go to. It is updated in onPageSelected before the
     * stored selection is redrawn.
     */
    int indexAtributo = 0;
    private ImageView ponta_checkpoint1 = null;
    private ImageView ponta_checkpoint2 = null;
    private ImageView ponta_checkpoint3 = null;
    private ImageView ponta_checkpoint4 = null;
    private ImageView ponta_checkpoint5 = null;
    private int indexMudar = 0;
    private boolean TRAVAR = false;
    private ActivityDialogCheckPointMovel tela = null;
    /**
     * Filled from the DADOS_CALC_MEDIA JSON extra in onCreate and passed to nova_formula's
     * calculation.
     */
    private int qt = 0;
    private double nota = 0;
    /**
     * Level read from the NIVEL extra. It indexes the weight table in pesoMedalha, so it must stay
     * between 0 and 11.
     */
    private int NIVEL = 1;
    private int grupos_votantes = 1;
    private double mediaTotal = 0;
    private double media_votantes_nivel_user = 0;
    private String CATEGORIA_ID =  "";
    /**
     * Public static values read from extras in each onCreate, which makes the latest values
     * visible to other classes without an instance.
     */
    public static String GRUPO1;
    public static String GRUPO2;
    public static String GRUPO3;
    public static String GRUPO4;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Android requires window features to be requested before any content view is set, so
        // these two calls stay ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        context = this;
        ACTIVITY = this;
        // Five slots all start at 0, meaning no star chosen for any attribute.
        INDEX_STAR.add(0,0);
        INDEX_STAR.add(1,0);
        INDEX_STAR.add(2,0);
        INDEX_STAR.add(3,0);
        INDEX_STAR.add(4,0);
        final Global global = Global.getIntance();

        // Global keeps the counts from the last time the form was closed. A first-star value of 1
        // or more is taken as proof that saved state exists, and the counts are reloaded from it.
        if(global.getEstrela1() >= 1){
            INDEX_STAR.set(0,global.getIndexEstrela1());
            INDEX_STAR.set(1,global.getIndexEstrela2());
            INDEX_STAR.set(2,global.getIndexEstrela3());
            INDEX_STAR.set(3,global.getIndexEstrela4());
            INDEX_STAR.set(4,global.getIndexEstrela5());
        }


        // Four flags, one per page, start disabled so no page can be swiped past before its main
        // tag is chosen.
        SWIPE_HABILITADO.add(0,false);
        SWIPE_HABILITADO.add(1,false);
        SWIPE_HABILITADO.add(2,false);
        SWIPE_HABILITADO.add(3,false);

        // Touches outside the dialog-styled window do not finish the activity; the form only
        // closes through hideFormCheckpoint.
        setFinishOnTouchOutside(false);

        ActionBar actionBar = getSupportActionBar();
        setContentView(R.layout.layout_dialog_checkpoint);

        tela = this;

        final FrameLayout container = findViewById(R.id.container);
        final LinearLayout conteudoTopo = findViewById(R.id.conteudo_topo);
        final LinearLayout estrelasTopo = findViewById(R.id.estrelas_topo);
        areaViewPage = findViewById(R.id.areaViewPage);
        critica = findViewById(R.id.critica);
        nome = findViewById(R.id.nome);
        endereco_sem_cidade = findViewById(R.id.endereco_sem_cidade);
        nome_dia_da_semana = findViewById(R.id.nome_dia_da_semana);
        star_preview1 = findViewById(R.id.star_preview1);
        star_preview2 = findViewById(R.id.star_preview2);
        star_preview3 = findViewById(R.id.star_preview3);
        star_preview4 = findViewById(R.id.star_preview4);
        star_preview5 = findViewById(R.id.star_preview5);
        media = findViewById(R.id.media);
        avancar = findViewById(R.id.avancar);
        voltar = findViewById(R.id.voltar);
        pular = findViewById(R.id.pular);
        queue = Volley.newRequestQueue(this);
        areaGeral =  findViewById(R.id.areaGeral);
        geral = findViewById(R.id.geral);
        barra1 = findViewById(R.id.barra1);
        barra2 = findViewById(R.id.barra2);
        barra3 = findViewById(R.id.barra3);
        atributo_nome1 = findViewById(R.id.atributo_nome1);
        atributo_nome2 = findViewById(R.id.atributo_nome2);
        atributo_nome3 = findViewById(R.id.atributo_nome3);
        atributo_nome4 = findViewById(R.id.atributo_nome4);
        // Example: on a 1080 px wide screen where setenta_dp resolves to 210 px, largura becomes
        // 870. The selection star's left edge can then never go past 870, keeping it fully on
        // screen.
        largura = getResources().getDisplayMetrics().widthPixels;
        selecao = findViewById(R.id.selecao);
        larguraEstrelaSelecao = getResources().getDimension(R.dimen.setenta_dp);
        largura = largura - (int) larguraEstrelaSelecao;
        stars_off = findViewById(R.id.stars_off);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);
        form_estrelas = findViewById(R.id.form_estrelas);
        linha_media_checkpoint = findViewById(R.id.linha_media_checkpoint);
        bolinha1 = findViewById(R.id.bolinha1);
        bolinha2 = findViewById(R.id.bolinha2);
        bolinha3 = findViewById(R.id.bolinha3);
        bolinha4 = findViewById(R.id.bolinha4);
        ponta_checkpoint1 = findViewById(R.id.ponta_checkpoint1);
        ponta_checkpoint2 = findViewById(R.id.ponta_checkpoint2);
        ponta_checkpoint3 = findViewById(R.id.ponta_checkpoint3);
        ponta_checkpoint4 = findViewById(R.id.ponta_checkpoint4);
        ponta_checkpoint5 = findViewById(R.id.ponta_checkpoint5);

        // The summary line starts with the border colour for a value of 0; exibirMedia replaces it
        // once a score exists.
        Drawable cor = CoresDinamicas.getCorBordaMedaiPorValor(0f, (int) getResources().getDimension(R.dimen.dez_dp));
        linha_media_checkpoint.setBackground(cor);

        // Returning false leaves the event unconsumed. selecionarEstrela runs for every event
        // delivered here, and each call snaps the selection to the touched star.
        star1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view,motionEvent);
                return false;
            }
        });
        star2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view,motionEvent);
                return false;
            }
        });
        // This star reacts only to a completed click and passes a null event. selecionarEstrela
        // reads only the view's position, so the null is never touched.
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarEstrela(v,null);
            }
        });
        star4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view,motionEvent);
                return false;
            }
        });
        star5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selecionarEstrela(view,motionEvent);
                return false;
            }
        });



        // Drag handler for the selection star. While moving it shows a transitional image, and on
        // release it snaps to the nearest star slot and records the count.
        selecao.setOnTouchListener(new View.OnTouchListener() {

            // Holds the last clamped x from ACTION_MOVE. An ACTION_UP without a move leaves it at
            // its previous value, but the snap reads selecao's own x instead.
            private float posicao = 0.0f;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Offset from the finger to the view's left edge. Adding it back on each
                        // move keeps the star under the same point of the finger instead of
                        // jumping its edge to the finger.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The new x is clamped to 0..largura before the slot lookup, so both the
                        // slot index and the image track a position that stays on screen.
                        posicao = limitarTela(event.getRawX() + dX);
                        int indice = mudarEstrela(posicao);

                        reacaoEstrela(indice,posicao);
                        // A duration of 0 moves the view on this frame, so it follows the finger
                        // without lag.
                        view.animate().x(posicao).setDuration(0).start();
                        break;

                    case MotionEvent.ACTION_UP:

                        // Finds the star slot nearest to where the drag left the selection image,
                        // then converts that x to a slot index 0–4.
                        float posProxima =  posicaoMaisProximaParaSelecao(posicao);

                        int indice2 = getIndexEstrela(posProxima);
                        exibirPontaFormCheckpoint(indice2);
                        // Slot index i becomes count i+1. Example: dropping on the third slot
                        // stores 3 for the current attribute.
                        INDEX_STAR.set(indexAtributo,converterParaQuantEstrela(indice2));
                        selecao.setImageResource(estrelaAtual(indice2));
                        // The fragment is told about the new count before the 300 ms snap
                        // animation starts, so its tags update at once.
                        acaoAposSelecionarEstrela();

                        view.animate().x(posProxima).setDuration(300).start();


                        break;

                    default:
                        return false;
                }
                // Returning true for down, move and up keeps this view receiving the rest of the
                // gesture. Other actions return false.
                return true;

            }

        });



        // Without extras none of the setup below runs. myPager and adapter stay null, which the
        // button and keyboard handlers check for.
        extras =  getIntent().getExtras();

        if(extras != null){
            // When tipoAbertura is "reopen", the container and form are made visible directly.
            if(extras.getString("tipoAbertura", "").equals("reopen")){
                container.setVisibility(View.VISIBLE);
                geral.setVisibility(View.VISIBLE);
            }

            // Unchecked cast of the serializable extra. It is null when the extra is missing, and
            // then no adapter is built.
            TAGS = (List<Map<String,String>>)extras.getSerializable("hashMap");
            HASH = extras.getString("HASH");
            ESTABELECIMENTO_ID = extras.getString("ESTABELECIMENTO_ID");
            ESTABELECIMENTO_NOME = extras.getString("ESTABELECIMENTO_NOME");
            GRUPO1 =  extras.getString("GRUPO1");
            GRUPO2 =  extras.getString("GRUPO2");
            GRUPO3 =  extras.getString("GRUPO3");
            GRUPO4 =  extras.getString("GRUPO4");
            ATRIBUTO_NOME1 = extras.getString("ATRIBUTO_NOME1");
            ATRIBUTO_NOME2 = extras.getString("ATRIBUTO_NOME2");
            ATRIBUTO_NOME3 = extras.getString("ATRIBUTO_NOME3");
            ATRIBUTO_NOME4 = extras.getString("ATRIBUTO_NOME4");
            ATRIBUTO_ID1 = extras.getString("ATRIBUTO_ID1");
            ATRIBUTO_ID2 = extras.getString("ATRIBUTO_ID2");
            ATRIBUTO_ID3 = extras.getString("ATRIBUTO_ID3");
            ATRIBUTO_ID4 = extras.getString("ATRIBUTO_ID4");
            ENDERECO_SEM_CIDADE = extras.getString("ENDERECO_SEM_CIDADE");
            // Page 0 is shown first, so the unselected star images start with the first
            // attribute's set.
            star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,0));
            star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,1));
            star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,2));
            star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,3));
            star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,4));
            CATEGORIA_ID = extras.getString("CATEGORIA_ID");
            URI = extras.getString("URI");
            facebookId = extras.getString("facebookId","");
            atributo_nome1.setText(ATRIBUTO_NOME1);
            atributo_nome2.setText(ATRIBUTO_NOME2);
            atributo_nome3.setText(ATRIBUTO_NOME3);
            atributo_nome4.setText(ATRIBUTO_NOME4);

            // The place object is filled from extras and kept in a static field, so it outlives
            // this instance.
            usuario = new Usuario(ACTIVITY);
            estabelecimento = new Estabelecimento(usuario.getIdUserLogado());
            estabelecimento.setEstabelecimentoId(ESTABELECIMENTO_ID);
            estabelecimento.setEstabelecimentoNome(ESTABELECIMENTO_NOME);
            estabelecimento.setEstabelecimentoNomeCompleto(extras.getString("ESTABELECIMENTO_NOME_COMPLETO"));
            estabelecimento.setAtributoId1(extras.getString("ATRIBUTO_ID1"));
            estabelecimento.setAtributoId2(extras.getString("ATRIBUTO_ID2"));
            estabelecimento.setAtributoId3(extras.getString("ATRIBUTO_ID3"));
            estabelecimento.setAtributoId4(extras.getString("ATRIBUTO_ID4"));
            estabelecimento.setAtributoNome1(ATRIBUTO_NOME1);
            estabelecimento.setAtributoNome2(ATRIBUTO_NOME2);
            estabelecimento.setAtributoNome3(ATRIBUTO_NOME3);
            estabelecimento.setAtributoNome4(ATRIBUTO_NOME4);
            estabelecimento.setEndereco(ENDERECO_SEM_CIDADE);
            // The NIVEL extra must hold an integer string; otherwise Integer.valueOf throws and
            // onCreate fails.
            NIVEL = Integer.valueOf(extras.getString("NIVEL"));

            // An empty or missing DADOS_CALC_MEDIA skips this block, which leaves qt at 0,
            // grupos_votantes at 1 and every MEDIA_TAGS value at 0.
            if(!extras.getString("DADOS_CALC_MEDIA","").equals("")){

                try {

                    JSONObject dados = new JSONObject(extras.getString("DADOS_CALC_MEDIA"));

                    qt = dados.getInt("qt");
                    // Makes qt at least 1 and one more than the stored count. Examples: 0 or a
                    // negative number gives 1, and 3 gives 4.
                    if(qt <= 0){
                        qt = 1;
                    }else{
                        qt = qt + 1;
                    }
                    nota = dados.getDouble("nota");
                    grupos_votantes = dados.getInt("gruposVotantes");
                    mediaTotal = dados.getDouble("mediaTotalSemPontosDoNivelUsuario");
                    media_votantes_nivel_user = dados.getDouble("mediaPontosDoNivelUsuario");
                    // These four are read only after every JSON key has been read. If any key is
                    // missing, the JSONException skips them and they stay 0, which turns off the
                    // subtag bonus.
                    MEDIA_TAGS_1 = extras.getDouble("MEDIA_TAGS_1",0);
                    MEDIA_TAGS_2 = extras.getDouble("MEDIA_TAGS_2",0);
                    MEDIA_TAGS_3 = extras.getDouble("MEDIA_TAGS_3",0);
                    MEDIA_TAGS_4 = extras.getDouble("MEDIA_TAGS_4",0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.d("...","initFormCheckpointCritica() ");
            // Must run after TAGS, extras and ACTIVITY are set, because the adapter is built from
            // them. The button handlers below rely on the myPager it creates.
            initFormCheckpointCritica();

            nome.setText(ESTABELECIMENTO_NOME);
            endereco_sem_cidade.setText(ENDERECO_SEM_CIDADE);
            endereco_sem_cidade.setEllipsize(TextUtils.TruncateAt.END);
            endereco_sem_cidade.setSingleLine(true);
            DataSistema dataSistema = new DataSistema();
            // Shows the name of today's weekday, resolved through DataSistema's index-to-resource
            // lookup.
            nome_dia_da_semana.setText(getResources().getString(dataSistema.getNomeDiaSemanaResource(dataSistema.getIndexDiaSemanaPHP())));

            decorView = getWindow().getDecorView();

            if (decorView != null) {
                // Detecta abertura e fechamento do teclado pela variação da altura visível
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int lastVisibleDecorViewHeight;
                    private final Rect windowVisibleDisplayFrame = new Rect();

                    @Override
                    public void onGlobalLayout() {

                        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                        final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                        // The first layout pass only records a height. With nothing to compare
                        // against yet, it cannot tell a keyboard change from the initial size.
                        if (lastVisibleDecorViewHeight != 0) {

                            // Example: a height going from 1800 to 1000 shrinks by 800, more than
                            // 150, so the text field is enlarged. Growing back by more than 150
                            // restores it, and smaller changes are ignored.
                            if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {

                                abrirFormCritica();

                            } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                                fecharFormCritica();
                            }
                        }

                        // Stored after each pass, so every comparison is against the previous
                        // layout rather than the first one.
                        lastVisibleDecorViewHeight = visibleDecorViewHeight;
                    }
                });
            }

            avancar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(myPager != null && adapter != null) {

                        // The tip marker under the chosen star is hidden before any checks. It
                        // stays hidden even when the checks below block the move.
                        escondePontaFormCheckpoint();

                        // Each page can only be left forward once its fragment reports the main
                        // tag selected; otherwise the click does nothing.
                        if(myPager.getCurrentItem() == 0 && !adapter.getFrag1().isTagsPrincipalSelecionada()){
                            return;
                        }

                        if(myPager.getCurrentItem() == 1 && !adapter.getFrag2().isTagsPrincipalSelecionada()){
                            return;
                        }

                        if(myPager.getCurrentItem() == 2 && !adapter.getFrag3().isTagsPrincipalSelecionada()){
                            return;
                        }

                        if(myPager.getCurrentItem() == 3 && !adapter.getFrag4().isTagsPrincipalSelecionada()){
                            return;
                        }

                        int index = myPager.getCurrentItem() + 1;

                        // Leaving the last page (3) saves everything to Global and calls finish,
                        // then hands the typed text to the adapter.
                        if(index == 4){
                            hideFormCheckpoint();
                            adapter.setTextoDigitadoParaUsarDepois(critica.getText().toString());
                        }

                        // Clamps the target to 4 before asking the pager to move.
                        index = index >= 4 ? 4 : index;

                        myPager.setCurrentItem(index);

                    }

                }
            });

            // Back on page 0 closes the form through hideFormCheckpoint. On pages 1–3 it steps one
            // page back and refreshes that page's controls.
            voltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(myPager != null && adapter != null){

                        if(myPager.getCurrentItem() == 0){
                            hideFormCheckpoint();
                            statusVoltar = 0;
                        }else if(myPager.getCurrentItem() == 1){
                            voltarViewPage();
                            statusVoltar = 1;
                        }else if(myPager.getCurrentItem() == 2){
                            voltarViewPage();
                            statusVoltar = 2;
                        }else if(myPager.getCurrentItem() == 3){
                            voltarViewPage();
                            statusVoltar = 3;
                        }

                    }

                }
            });

            // Entry animation: the container slides up while an AnimatorSet chain plays on the
            // header views.
            areaGeral.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            animation.setInterpolator(new DecelerateInterpolator());
            container.startAnimation(animation);

            ObjectAnimator animScale;
            ObjectAnimator animTranslacaoX;
            ObjectAnimator animTranslacaoY;
            ObjectAnimator animAlphaY;
            ObjectAnimator animItemBebida;

            // Scales the header content from nothing to full size. The anticipate-overshoot
            // interpolator makes it pull back and overshoot before settling.
            animScale = ObjectAnimator.ofPropertyValuesHolder(conteudoTopo,
                    PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f));
            animScale.setInterpolator(new AnticipateOvershootInterpolator());
            nome.setVisibility(View.VISIBLE);
            animTranslacaoX = ObjectAnimator.ofFloat(nome, "translationX", -500f, 0f);
            animTranslacaoX.setInterpolator(new DecelerateInterpolator());

            nome_dia_da_semana.setVisibility(View.VISIBLE);
            animItemBebida = ObjectAnimator.ofFloat(nome_dia_da_semana, "translationX", -500f, 0f);
            animItemBebida.setInterpolator(new DecelerateInterpolator());

            AnimatorSet set0 = new AnimatorSet();
            set0.playSequentially(animTranslacaoX, animItemBebida);

            animTranslacaoY = ObjectAnimator.ofFloat(estrelasTopo, "translationY", -500f, 0f);
            animTranslacaoY.setInterpolator(new AccelerateDecelerateInterpolator());

            animAlphaY = ObjectAnimator.ofFloat(estrelasTopo, "alpha",0f, 1f);
            animAlphaY.setDuration(1000);
            animAlphaY.setInterpolator(new DecelerateInterpolator());

            // Fades the text field in together with the stars.
            ObjectAnimator animationCritica = ObjectAnimator.ofFloat(critica, "alpha", 0f, 1f);

            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(animTranslacaoY, animAlphaY,animationCritica);

            AnimatorSet mAnimate = new AnimatorSet();
            // Order: first the stars drop in and fade with the text field, then the name and
            // weekday slide in one after the other, and last the header scales up.
            mAnimate.playSequentially(set1, set0, animScale);
            mAnimate.start();


            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();
            }

            // Climbs from the container through its ContentFrameLayout parent and hides the first
            // child of the window's FitWindowsLinearLayout. The casts throw if the window's view
            // hierarchy is built differently.
            FitWindowsLinearLayout decorLayout = (FitWindowsLinearLayout)((ContentFrameLayout) container.getParent()).getParent();
            if(decorLayout != null){

                if(decorLayout.getChildAt(0) != null)
                    decorLayout.getChildAt(0).setVisibility(View.GONE);

            }

        }

        // Runs whether or not extras were present, so the first attribute name is always
        // highlighted on start.
        colorirNomeAtributos(0);

        // Restores the typed text, preview star images and score saved by hideFormCheckpoint. The
        // score is shown with Locale.ROOT so the decimal separator is '.'.
        if(global.getEstrela1() >= 1){
            critica.setText(global.getTextoDigitado());
            star_preview1.setImageDrawable(global.getStar_preview1());
            star_preview2.setImageDrawable(global.getStar_preview2());
            star_preview3.setImageDrawable(global.getStar_preview3());
            star_preview4.setImageDrawable(global.getStar_preview4());
            star_preview5.setImageDrawable(global.getStar_preview5());
            media.setText(String.format(Locale.ROOT,"%.1f",global.getMedia()));
        }

    }

    /**
     * Divides the average by qt and then applies the level weight. Example: media 4, qt 1, level 1
     * gives 4 × 1.8 = 7.2.
     */
    private double media_votantes(double media,int qt,int nivel_user){
        double peso = media/qt;
        peso = peso * pesoMedalha(nivel_user);
        return peso;
    }

    private double pesoMedalha(int nivelUser){
        // Weights indexed by level: level 1 gives 1.8, levels 2 and 3 give 1.9, and levels 4
        // through 11 give 2. A level outside 0..11 makes the array access throw.
        double[] arr = {0,1.8,1.9,1.9,2,2,2,2,2,2,2,2};
        return arr[nivelUser];
    }

    /**
     * Averages the four fragments' simulated scores and weights the result by NIVEL. Example:
     * scores 3, 4, 5 and 4 average to 4, and at level 1 the result is 7.2.
     */
    public double get_aprovacao(){

        double media = (

                adapter.getFrag1().getSimuladorMedia()
                        + adapter.getFrag2().getSimuladorMedia()
                        + adapter.getFrag3().getSimuladorMedia()
                        + adapter.getFrag4().getSimuladorMedia()

        ) / 4;

        double mediaFinal = media_votantes(media,1,NIVEL);

        mediaFinal = mediaFinal / 1;

        return mediaFinal;

    }

    /**
     * Adds this user's weighted average to the stored totals, divides by qt, and for non-zero
     * results halves the value and rounds it to one decimal. Example: totals 10 and 2, average 4
     * at level 1 (7.2), qt 4 gives 19.2 / 4 = 4.8, and halving gives 2.4.
     */
    public double get_aprovacao(int grupos_votantes,int qt,double mediaTotalSemPontosDoNivelUsuario,double mediaPontosDoNivelUsuario){

        double media = (

                adapter.getFrag1().getSimuladorMedia()
                        + adapter.getFrag2().getSimuladorMedia()
                        + adapter.getFrag3().getSimuladorMedia()
                        + adapter.getFrag4().getSimuladorMedia()

        ) / 4;

        double mediaFinal = mediaTotalSemPontosDoNivelUsuario + (mediaPontosDoNivelUsuario + media * pesoMedalha(NIVEL));
        mediaFinal = mediaFinal/qt;

        if(mediaFinal != 0){
            // The format keeps at most one fractional digit and forces '.' as the decimal
            // separator, so Double.valueOf can parse the string back whatever the device locale.
            DecimalFormat df2 = new DecimalFormat("#.##");
            df2.setMaximumFractionDigits(1);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            df2.setDecimalFormatSymbols(symbols);
            String mediaPura = df2.format(mediaFinal / 2);
            mediaFinal = Double.valueOf(mediaPura);
        }

        return mediaFinal;

    }

    /**
     * Builds the score as the sum of four quarter-shares, one per attribute. An attribute
     * contributes only when its simulated average is above 0. When its MEDIA_TAGS value is
     * positive, a subtag bonus is added first.
     */
    public double get_aprovacao_user(int votantes,int grupos_votantes,double mediaVotantes_nivel_user){

        double p1 = 0;

        double media1 = adapter.getFrag1().getSimuladorMedia();

        if(media1 > 0){

            if(MEDIA_TAGS_1 > 0){

                double ponto_tag_principal = adapter.getFrag1().getPontoTagPrincipal();
                // Bonus = (selected subtags × 100 / MEDIA_TAGS_1) × main-tag points / 100.
                // Example: 2 subtags, MEDIA_TAGS_1 of 4 and 1 point give 50 × 1 / 100 = 0.5. A
                // media1 of 4 then yields p1 = 4.5 / 4 = 1.125.
                double ponto_subtag = ((adapter.getFrag1().getQuantSubtagsSelecionadas()*100)/MEDIA_TAGS_1);
                ponto_subtag = ponto_subtag * ponto_tag_principal;
                ponto_subtag = ponto_subtag/100;
                double media1_com_tags = media1 + ponto_subtag;
                p1 = media1_com_tags/4;

            }else{

                p1 = media1/4;

            }

        }

        double p2 = 0;

        double media2 = adapter.getFrag2().getSimuladorMedia();

        if(media2 > 0){

            if(MEDIA_TAGS_2 > 0){

                double ponto_tag_principal = adapter.getFrag2().getPontoTagPrincipal();
                // Same bonus rule as the first attribute, applied to the second page's fragment
                // and MEDIA_TAGS_2.
                double ponto_subtag = ((adapter.getFrag2().getQuantSubtagsSelecionadas()*100)/MEDIA_TAGS_2);
                ponto_subtag = ponto_subtag * ponto_tag_principal;
                ponto_subtag = ponto_subtag/100;
                double media2_com_tags = media2 + ponto_subtag;
                p2 = media2_com_tags/4;

            }else{
                p2 = media2/4;
            }

        }

        double p3 = 0;

        double media3 = adapter.getFrag3().getSimuladorMedia();

        if(media3 > 0){

            if(MEDIA_TAGS_3 > 0){

                double ponto_tag_principal = adapter.getFrag3().getPontoTagPrincipal();
                // Same bonus rule, using the third fragment and MEDIA_TAGS_3.
                double ponto_subtag = ((adapter.getFrag3().getQuantSubtagsSelecionadas()*100)/MEDIA_TAGS_3);
                ponto_subtag = ponto_subtag * ponto_tag_principal;
                ponto_subtag = ponto_subtag/100;
                double media3_com_tags = media3 + ponto_subtag;
                p3 = media3_com_tags/4;

            }else{
                p3 = media3/4;
            }

        }

        double p4 = 0;

        double media4 = adapter.getFrag4().getSimuladorMedia();

        if(media4 > 0){

            if(MEDIA_TAGS_4 > 0){

                double ponto_tag_principal = adapter.getFrag4().getPontoTagPrincipal();
                // Same bonus rule, using the fourth fragment and MEDIA_TAGS_4.
                double ponto_subtag = ((adapter.getFrag4().getQuantSubtagsSelecionadas()*100)/MEDIA_TAGS_4);
                ponto_subtag = ponto_subtag * ponto_tag_principal;
                ponto_subtag = ponto_subtag/100;
                double media4_com_tags = media4 + ponto_subtag;
                p4 = media4_com_tags/4;

            }else{
                p4 = media4/4;
            }

        }

        // With four attributes each divided by 4, the sum is their average. Example: four plain
        // averages of 4 give 4.0.
        double mediaFinal = p1+p2+p3+p4;

        Log.d("...", "nota1: " + p1+ " nota2: " +p2+ " nota3: " +p3+ " nota4: " +p4 + " media: " +mediaFinal);

        return mediaFinal;

    }

    /**
     * The displayed score comes from get_aprovacao_user using this activity's fields, and anything
     * above 5 is shown as 5.
     */
    private double nova_formula(double mediaPura){
        double media = get_aprovacao_user(qt,grupos_votantes,media_votantes_nivel_user);
        return media > 5 ? 5 : media;
    }

    /**
     * Steps back one page, never below 0, then reapplies that page's labels and the state of its
     * advance control.
     */
    private void voltarViewPage(){

            int index = myPager.getCurrentItem() - 1;
            index = index <= 0 ? 0 : index;
            myPager.setCurrentItem(index);
            acoesVoltar(index);

    }

    /**
     * Steps forward one page, never past 3.
     */
    private void avancarViewPage(){

            int index = myPager.getCurrentItem() + 1;
            index = index > 3 ? 3 : index;
            myPager.setCurrentItem(index);

    }

    /**
     * Refreshes the controls for the given page: the highlighted attribute name, the step bar, and
     * the button labels (page 3 shows the rate label). If the page's fragment has no main tag
     * selected, swiping is locked and the advance button is dimmed.
     */
    private void acoesVoltar(int index){

        if(index == 0){
            colorirNomeAtributos(index);
            selecionarStagio1BarraPassoscheckpoint();
            avancar.setText(getResources().getString(R.string.proximo));
            if(!adapter.getFrag1().isTagsPrincipalSelecionada()){
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            }else{
                habilitarAvancar();
            }
        }else if(index == 1){
            colorirNomeAtributos(index);
            selecionarStagio2BarraPassoscheckpoint();
            voltar.setText(getResources().getString(R.string.voltar));
            avancar.setText(getResources().getString(R.string.proximo));
            if(!adapter.getFrag2().isTagsPrincipalSelecionada()){
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            }else{
                habilitarAvancar();
            }
        }else if(index == 2){
            colorirNomeAtributos(index);
            selecionarStagio3BarraPassoscheckpoint();
            voltar.setText(getResources().getString(R.string.voltar));
            avancar.setText(getResources().getString(R.string.proximo));
            if(!adapter.getFrag3().isTagsPrincipalSelecionada()){
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            }else{
                habilitarAvancar();
            }
        }else if(index == 3){
            colorirNomeAtributos(index);
            avancar.setText(getResources().getString(R.string.avaliar));
            selecionarStagio4BarraPassoscheckpoint();
            voltar.setText(getResources().getString(R.string.voltar));
            if(!adapter.getFrag4().isTagsPrincipalSelecionada()){
                myPager.setPagingEnabled(false);
                desabilitarAvancar();
            }else{
                habilitarAvancar();
            }
        }

    }

    /**
     * Step bar for page 1: only the first circle is marked and no connecting bars.
     */
    private void selecionarStagio1BarraPassoscheckpoint(){

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);

    }

    /**
     * Page 2: the first two circles and the bar between them are marked.
     */
    private void selecionarStagio2BarraPassoscheckpoint(){

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);

    }

    /**
     * Page 3: three circles and two bars are marked.
     */
    private void selecionarStagio3BarraPassoscheckpoint(){

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint);
        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint);

    }

    /**
     * Page 4: all four circles and all three bars are marked.
     */
    private void selecionarStagio4BarraPassoscheckpoint(){

        bolinha1.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha2.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha3.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        bolinha4.setBackgroundResource(R.drawable.layout_circulo_barra_passos_checkpoint_selecionado);
        barra1.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra2.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);
        barra3.setBackgroundResource(R.drawable.layout_barra_passos_checkpoint_selecionado);

    }

    /**
     * Called by the keyboard listener when the visible height shrinks. It enlarges the text field
     * to trezentos_dp and hides the divider, the pager area and the buttons to make room. It does
     * nothing before the pager exists.
     */
    private void abrirFormCritica(){

        if(myPager != null){

            LinearLayout.LayoutParams paramsAreaViewPage =  (LinearLayout.LayoutParams) critica.getLayoutParams();
            paramsAreaViewPage.height = (int) getResources().getDimension(R.dimen.trezentos_dp);
            paramsAreaViewPage.width = LinearLayout.LayoutParams.MATCH_PARENT;
            critica.setLayoutParams(paramsAreaViewPage);
            critica.requestFocus();
            ImageView divisoria2 = findViewById(R.id.divisoria2);
            FrameLayout botoes = findViewById(R.id.botoes);
            LinearLayout form_estrelas = findViewById(R.id.form_estrelas);
            divisoria2.setVisibility(View.GONE);
            areaViewPage.setVisibility(View.GONE);
            botoes.setVisibility(View.GONE);

        }

    }

    /**
     * Reverses abrirFormCritica when the keyboard closes: the field goes back to its normal height
     * and the hidden views return.
     */
    private void fecharFormCritica(){

        if(myPager != null){

            LinearLayout.LayoutParams paramsAreaViewPage =  (LinearLayout.LayoutParams) critica.getLayoutParams();
            paramsAreaViewPage.height = (int) getResources().getDimension(R.dimen.altura_edittext_checkpoint);
            paramsAreaViewPage.width = LinearLayout.LayoutParams.MATCH_PARENT;
            critica.setLayoutParams(paramsAreaViewPage);
            ImageView divisoria2 = findViewById(R.id.divisoria2);
            FrameLayout botoes = findViewById(R.id.botoes);
            LinearLayout form_estrelas = findViewById(R.id.form_estrelas);
            divisoria2.setVisibility(View.VISIBLE);
            areaViewPage.setVisibility(View.VISIBLE);
            botoes.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Jumps to the first page and then pushes that page's stored star count into its fragment.
     */
    public void voltarFrag1(){
        myPager.setCurrentItem(0);
        acaoAposSelecionarEstrela();
    }

    /**
     * Creates the pager in code, attaches the adapter when TAGS was given, and places the pager
     * inside areaViewPage.
     */
    private void initFormCheckpointCritica(){

        myPager = new CustomViewPager(context);

        if(TAGS != null){
            adapter = new PagerAdapterCheckpoint(getSupportFragmentManager(), TAGS,extras,ACTIVITY,true,"",false);
        }

        myPager.setAdapter(adapter);
        myPager.setId(VIEW_PAGE_ID);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.abrir_checkpoint);
        myPager.setLayoutAnimation(controller);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.cento_e_noventa_e_cinco));
        myPager.setLayoutParams(layoutParams);
        // Clears areaViewPage first so that only one pager ever sits in it.
        areaViewPage.removeAllViews();
        areaViewPage.addView(myPager);
        // Keeps up to four pages on each side in memory, so the fragments for every page stay
        // created while the user moves between them.
        myPager.setOffscreenPageLimit(4);

        myPager.setCurrentItem(0);

        // On the first page the back button closes the form, so its label starts as the camera
        // string.
        voltar.setText(getResources().getString(R.string.camera));

        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageScrollStateChanged(int i) {


            }

            @Override
            public void onPageSelected(int i) {

                acoesVoltar(i);

                if(i == 0){

                    indexAtributo = 0;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,4));

                    // A stored count of 1–5 is converted back to a slot index 0–4 to place the
                    // selection. Example: a count of 3 puts the selection on slot 2.
                    if(INDEX_STAR.get(indexAtributo) != 0){
                        selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                    }else{
                        selecionarEstrelaPorIndex(100);
                    }

                }else if(i == 1){

                    indexAtributo = 1;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,4));

                    if(INDEX_STAR.get(indexAtributo) != 0){
                        selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                    }else{
                        selecionarEstrelaPorIndex(100);
                    }

                }else if(i == 2){

                    indexAtributo = 2;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,4));

                    if(INDEX_STAR.get(indexAtributo) != 0){
                        selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                    }else{
                        selecionarEstrelaPorIndex(100);
                    }

                }else if(i == 3){

                    indexAtributo = 3;
                    star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,0));
                    star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,1));
                    star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,2));
                    star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,3));
                    star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,4));

                    if(INDEX_STAR.get(indexAtributo) != 0){
                        selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                    }else{
                        selecionarEstrelaPorIndex(100);
                    }

                }

            }
        });

        // Swiping stays locked until habilitarAvancar enables it for a page whose main tag is
        // selected.
        myPager.setPagingEnabled(false);
    }

    /**
     * Every name is first reset to the base colour at 12 sp, and then only the given page's name
     * gets the highlight colour at 14 sp. An index outside 0–3 leaves all four reset.
     */
    private void colorirNomeAtributos(int index){
        atributo_nome1.setTextColor(Color.parseColor("#FFE3E3E3"));
        atributo_nome2.setTextColor(Color.parseColor("#FFE3E3E3"));
        atributo_nome3.setTextColor(Color.parseColor("#FFE3E3E3"));
        atributo_nome4.setTextColor(Color.parseColor("#FFE3E3E3"));
        atributo_nome1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        atributo_nome2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        atributo_nome3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        atributo_nome4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if(index == 0){
            atributo_nome1.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if(index == 1){
            atributo_nome2.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if(index == 2){
            atributo_nome3.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if(index == 3){
            atributo_nome4.setTextColor(getResources().getColor(R.color.tag_nao_selecionada));
            atributo_nome4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    /**
     * Formats the adapter's average with one decimal. Locale.ROOT keeps '.' as the separator on
     * any device locale.
     */
    public String retornarMedia(){
        return String.format(Locale.ROOT,"%.1f",adapter.getMedia());
    }

    /**
     * The number shown comes from nova_formula (capped at 5). The border colour is chosen from the
     * adapter's own average instead.
     */
    public void exibirMedia(){
        media.setText(String.format(Locale.ROOT, "%.1f", nova_formula(adapter.getMediaPura())));
        Drawable cor = CoresDinamicas.getCorBordaMedaiPorValor(adapter.getMedia(),(int) getResources().getDimension(R.dimen.dez_dp));
        linha_media_checkpoint.setBackground(cor);
    }

    /**
     * Records the current page as swipeable, unlocks paging and shows the advance button at full
     * opacity.
     */
    public void habilitarAvancar(){
        SWIPE_HABILITADO.set(myPager.getCurrentItem(),true);
        myPager.setPagingEnabled(true);
        avancar.setAlpha(1);
    }

    /**
     * Locks paging for the current page and dims the advance button to 30% opacity.
     */
    public void desabilitarAvancar(){
        SWIPE_HABILITADO.set(myPager.getCurrentItem(),false);
        myPager.setPagingEnabled(false);
        avancar.setAlpha(0.3f);
    }

    /**
     * Paints the five preview stars from the capped score: first all empty, then the whole stars,
     * then one partial star for the fraction. Example: 3.7 fills stars 1–3, and star 4 gets the
     * plus-half image because 0.7 is at least 0.6.
     */
    public void setStarMedia() {

        float nota = (float) nova_formula(adapter.getMediaPura());

        int estrelasInteiras = (int) nota;

        star_preview1.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview2.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview3.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview4.setImageResource(R.drawable.star_off_form_checheckpoint);
        star_preview5.setImageResource(R.drawable.star_off_form_checheckpoint);

        indiceEstrelaMedia = 0;

        // Scores below 0.5 paint no whole stars and leave indiceEstrelaMedia at 0, so any fraction
        // lands on the first star. Example: 0.3 shows the less-than-half image on star 1.
        if(nota >= 0.5){

            for (int i = 0; i < estrelasInteiras; i++) {

                if(i == 0){
                    star_preview1.setImageResource(R.drawable.estrela_inteira);
                }

                if(i == 1){
                    star_preview2.setImageResource(R.drawable.estrela_inteira);
                }

                if(i == 2){
                    star_preview3.setImageResource(R.drawable.estrela_inteira);
                }

                if(i == 3){
                    star_preview4.setImageResource(R.drawable.estrela_inteira);
                }

                if(i == 4){
                    star_preview5.setImageResource(R.drawable.estrela_inteira);
                }

            }

            indiceEstrelaMedia = estrelasInteiras;

        }

        // A score of 5 sets the index to 5, which has no preview star, so the method returns after
        // painting five full stars.
        ImageView estrelaMeia = getNextStarBusca(indiceEstrelaMedia);

        if(estrelaMeia == null){
            return;
        }

        float result = (nota - estrelasInteiras);

        // Bands for the fraction: below 0.4 shows less than half, 0.4 up to 0.6 shows half, and
        // 0.6 or more shows more than half. A whole number has fraction 0 and draws nothing extra.
        if(result > 0){

            if(result < 0.4){
                estrelaMeia.setImageResource(R.drawable.estrela_menos_meia);
            }else if(result >= 0.4 && result < 0.6){
                estrelaMeia.setImageResource(R.drawable.estrela_meia);
            }else{
                estrelaMeia.setImageResource(R.drawable.estrela_mais_meia);
            }

        }

    }

    /**
     * Maps 0–4 to the five preview stars. Any other index returns null, which setStarMedia uses as
     * its stop signal.
     */
    private ImageView getNextStarBusca(int index) {

        ImageView star = null;

        if (index == 0) {
            star = star_preview1;
        }

        if (index == 1) {
            star = star_preview2;
        }

        if (index == 2) {
            star = star_preview3;
        }

        if (index == 3) {
            star = star_preview4;
        }

        if (index == 4) {
            star = star_preview5;
        }


        return star;

    }

    /**
     * Empties the pager area and stops the Volley queue so that no queued requests remain active
     * once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(areaViewPage != null){
            areaViewPage.removeAllViews();
        }
        if(queue != null){
            queue.stop();
        }
    }

    /**
     * Places the selection on the slot nearest x = 0, which is the first star. The marker and
     * stored count come from indiceEstrela instead of the slot.
     */
    private void selecionarEstrelaPorIndex(int index, int indiceEstrela){

        float posicaoEstrela = 0;

        float posProxima =  posicaoMaisProximaParaSelecaoPorClick(posicaoEstrela);

        exibirPontaFormCheckpoint(indiceEstrela);
        INDEX_STAR.set(indexAtributo,converterParaQuantEstrela(indiceEstrela));
        selecao.setVisibility(View.VISIBLE);
        selecao.setImageResource(estrelaAtual(indiceEstrela));
        selecao.animate().x(posProxima).setDuration(300).start();
        acaoAposSelecionarEstrela();

    }

    /**
     * Same snapping as a tap on the star at this child index, but the fragment is not notified.
     * index must name an existing child of stars_off, or the view lookup returns null.
     */
    public void selecionarPrimeiraEstrelaEditar(int index){

        LinearLayout starts_off = (LinearLayout)findViewById(R.id.stars_off);
        View view = starts_off.getChildAt(index);
        dX = view.getX();

        float posicao = limitarTela(dX);
        float posProxima =  posicaoMaisProximaParaSelecaoPorClick(posicao);
        int indice2 = getIndexEstrela(posProxima);
        exibirPontaFormCheckpoint(indice2);
        INDEX_STAR.set(indexAtributo,converterParaQuantEstrela(indice2));
        selecao.setVisibility(View.VISIBLE);
        selecao.setImageResource(estrelaAtual(indice2));
        selecao.animate().x(posProxima).setDuration(300).start();

    }

    /**
     * Prepares edit mode. The UI goes back to the first attribute, and all four fragments receive
     * their stored counts through the edit variants, so each page shows its earlier choice without
     * paging through.
     */
    public void selecionarEstrelaPrimeiroAtributoAoEditarCheckpoint(int index){

        colorirNomeAtributos(0);

        selecionarStagio1BarraPassoscheckpoint();

        avancar.setAlpha(1);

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
     * The index is a slot 0–4. The value 100 hides the selection and moves it to x 0, marking an
     * attribute with no star chosen.
     */
    public void selecionarEstrelaPorIndex(int index){

        if(index != 100){

            LinearLayout starts_off = (LinearLayout)findViewById(R.id.stars_off);
            View view = starts_off.getChildAt(index);
            // The child's x is clamped and snapped to the nearest slot, so the stored count always
            // matches an actual star position.
            dX = view.getX();

            float posicao = limitarTela(dX);
            float posProxima =  posicaoMaisProximaParaSelecaoPorClick(posicao);
            int indice2 = getIndexEstrela(posProxima);
            exibirPontaFormCheckpoint(indice2);
            INDEX_STAR.set(indexAtributo,converterParaQuantEstrela(indice2));
            selecao.setVisibility(View.VISIBLE);
            selecao.setImageResource(estrelaAtual(indice2));
            selecao.animate().x(posProxima).setDuration(300).start();

            acaoAposSelecionarEstrela();

        }else{
            selecao.setVisibility(View.INVISIBLE);
            selecao.animate().x(0).setDuration(300).start();
        }

    }

    /**
     * Hides every tip marker under the star row.
     */
    public void escondePontaFormCheckpoint(){
        ponta_checkpoint1.setVisibility(View.INVISIBLE);
        ponta_checkpoint2.setVisibility(View.INVISIBLE);
        ponta_checkpoint3.setVisibility(View.INVISIBLE);
        ponta_checkpoint4.setVisibility(View.INVISIBLE);
        ponta_checkpoint5.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides all five markers and then shows the one under the given slot. An index outside 0–4
     * leaves all of them hidden.
     */
    private void exibirPontaFormCheckpoint(int index){

        ponta_checkpoint1.setVisibility(View.INVISIBLE);
        ponta_checkpoint2.setVisibility(View.INVISIBLE);
        ponta_checkpoint3.setVisibility(View.INVISIBLE);
        ponta_checkpoint4.setVisibility(View.INVISIBLE);
        ponta_checkpoint5.setVisibility(View.INVISIBLE);

        if(index == 0){
            ponta_checkpoint1.setVisibility(View.VISIBLE);
        }else if(index == 1){
            ponta_checkpoint2.setVisibility(View.VISIBLE);
        }else if(index == 2){
            ponta_checkpoint3.setVisibility(View.VISIBLE);
        }else if(index == 3){
            ponta_checkpoint4.setVisibility(View.VISIBLE);
        }else if(index == 4){
            ponta_checkpoint5.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Gives the passed star the blue star image.
     */
    private void setEstrelaSelecao(ImageView estrela){
        estrela.setImageResource(R.drawable.azulstar);
    }

    /**
     * Moves the selection to the star that was touched, using only that view's x. It stores the
     * count as slot + 1 and notifies the current fragment.
     */
    private void selecionarEstrela(View v, MotionEvent event){
        dX = v.getX();
        float posicao = limitarTela(dX);
        float posProxima =  posicaoMaisProximaParaSelecaoPorClick(posicao);
        int indice = getIndexEstrela(posProxima);


        exibirPontaFormCheckpoint(indice);
        INDEX_STAR.set(indexAtributo,converterParaQuantEstrela(indice));
        selecao.setVisibility(View.VISIBLE);
        selecao.setImageResource(estrelaAtual(indice));
        selecao.animate().x(posProxima).setDuration(300).start();
        acaoAposSelecionarEstrela();
    }

    /**
     * Returns the last star whose left x is at or before the position. Example: stars at 0, 140,
     * 280, 420 and 560 with a position of 300 give 2, and any position left of the first star
     * gives 0.
     */
    private int getIndexEstrela(float posicao){

        float[] pos = new float[stars_off.getChildCount()];
        int indice = 0;
        for (int i = 0; i < stars_off.getChildCount(); i++) {

            pos[i] = stars_off.getChildAt(i).getX();

            if (posicao >= pos[i]) {
                indice = i;
            }

        }

        return indice;
    }

    /**
     * Uses the same rule as getIndexEstrela and is used while dragging to find the slot the finger
     * is over.
     */
    private int mudarEstrela(float posicao){

        float[] pos = new float[stars_off.getChildCount()];
        int indice = 0;
        for (int i = 0; i < stars_off.getChildCount(); i++) {

            pos[i] = stars_off.getChildAt(i).getX();

            if (posicao >= pos[i]) {
                indice = i;
            }

        }


        return indice;
    }

    /**
     * Works out how far the drag has gone from the current star toward the next, as a percentage,
     * and shows the matching transition image. Example: pos[2]=280, pos[3]=420 and x=350 give 50%,
     * which selects the middle image of the fourth star.
     */
    private void reacaoEstrela(int indice, float posicao) {

        float[] pos = new float[stars_off.getChildCount()];
        for (int i = 0; i < stars_off.getChildCount(); i++) {
            View view = stars_off.getChildAt(i);
            pos[i] = view.getX();
        }

        int indiceTemp = indice+1;
        float distanciaEstrelas = 0;
        // Past the last star there is no next position, so the first gap between stars is used as
        // the spacing.
        if(indiceTemp >= pos.length )
            distanciaEstrelas = pos[1] - pos[0];
        else
            distanciaEstrelas = pos[indiceTemp] - pos[indice];

        float result1 = posicao - pos[indice];

        float percentual = (result1/distanciaEstrelas)*100;

        // The next-star index is capped at 4, so a drag on the last star uses the five-band images
        // for that star.
        indiceTemp = indiceTemp > 4 ? 4 : indiceTemp;

        selecao.setImageResource(estrelaTransicao(indiceTemp,percentual));

    }

    /**
     * Returns the filled star image for the given attribute id and slot. Any index other than 0–3
     * gets the fifth image, and ids not listed get the generic star_on set.
     */
    private int estrelasCustomizadas(String id,int index){

        if(id.equals("21")){

            if(index == 0)
                return R.drawable.stars_atmosfera_1;
            if(index == 1)
                return R.drawable.stars_atmosfera_2;
            if(index == 2)
                return R.drawable.stars_atmosfera_3;
            if(index == 3)
                return R.drawable.stars_atmosfera_4;
            else
                return R.drawable.stars_atmosfera_5;

        }else if(id.equals("22")){

            if(index == 0)
                return R.drawable.stars_servico_1;
            if(index == 1)
                return R.drawable.stars_servico_2;
            if(index == 2)
                return R.drawable.stars_servico_3;
            if(index == 3)
                return R.drawable.stars_servico_4;
            else
                return R.drawable.stars_servico_5;

        }else if(id.equals("23")){

            if(index == 0)
                return R.drawable.stars_prato_1;
            if(index == 1)
                return R.drawable.stars_prato_2;
            if(index == 2)
                return R.drawable.stars_prato_3;
            if(index == 3)
                return R.drawable.stars_prato_4;
            else
                return R.drawable.stars_prato_5;

        }else if(id.equals("24")){

            if(index == 0)
                return R.drawable.stars_preco_1;
            if(index == 1)
                return R.drawable.stars_preco_2;
            if(index == 2)
                return R.drawable.stars_preco_3;
            if(index == 3)
                return R.drawable.stars_preco_4;
            else
                return R.drawable.stars_preco_5;

        }else if(id.equals("1")){

            if(index == 0)
                return R.drawable.stars_bebida_1;
            if(index == 1)
                return R.drawable.stars_bebida_2;
            if(index == 2)
                return R.drawable.star_on_3;
            if(index == 3)
                return R.drawable.stars_bebida_4;
            else
                return R.drawable.stars_bebida_5;

        }else if(id.equals("2")){

            if(index == 0)
                return R.drawable.stars_servico_1;
            if(index == 1)
                return R.drawable.stars_servico_2;
            if(index == 2)
                return R.drawable.stars_servico_3;
            if(index == 3)
                return R.drawable.stars_servico_4;
            else
                return R.drawable.stars_servico_5;

        }else if(id.equals("3")){

            if(index == 0)
                return R.drawable.stars_publico_1;
            if(index == 1)
                return R.drawable.stars_publico_2;
            if(index == 2)
                return R.drawable.star_on_3;
            if(index == 3)
                return R.drawable.stars_publico_4;
            else
                return R.drawable.stars_publico_5;

        }else if(id.equals("4")){

            if(index == 0)
                return R.drawable.stars_preco_1;
            if(index == 1)
                return R.drawable.stars_preco_2;
            if(index == 2)
                return R.drawable.stars_preco_3;
            if(index == 3)
                return R.drawable.stars_preco_4;
            else
                return R.drawable.stars_preco_5;

        }else{
            if(index == 0)
                return R.drawable.star_on_1;
            if(index == 1)
                return R.drawable.star_on_2;
            if(index == 2)
                return R.drawable.star_on_3;
            if(index == 3)
                return R.drawable.star_on_4;
            else
                return R.drawable.star_on_5;
        }

    }

    /**
     * Returns the attribute id for a page from 0 to 3, and an empty string for any other page,
     * which estrelasCustomizadas sends to the generic image set.
     */
    private String getAtributoAtual(int indice){

        String id = "";

        if (indice == 0)
            id = ATRIBUTO_ID1;

        if (indice == 1)
            id = ATRIBUTO_ID2;

        if (indice == 2)
            id = ATRIBUTO_ID3;

        if (indice == 3)
            id = ATRIBUTO_ID4;

        return id;
    }

    /**
     * Picks the image set from the pager's current item, not from indexAtributo.
     */
    private int estrelaAtual(int index) {

        String id = getAtributoAtual(myPager.getCurrentItem());
        return estrelasCustomizadas(id,index);

    }

    /**
     * Keeps an x between 0 and largura, so the selection star never leaves the screen on either
     * side.
     */
    private float limitarTela(float posicao) {

        if (posicao <= 0)
           posicao = 0;

        if (posicao >= largura)
            posicao = largura;

        return posicao;
    }

    /**
     * Measures from the selection image's current x and returns the x of the nearest star. Because
     * the comparison is strict, a tie keeps the lower index.
     */
    private float posicaoMaisProximaParaSelecao(float posicaoX) {

        float posicaoSelecao = selecao.getX();

        float[] estrelas = new float[stars_off.getChildCount()];
        for (int i = 0; i < stars_off.getChildCount(); i++) {
            View view = stars_off.getChildAt(i);
            estrelas[i] = view.getX();
        }

        // Inicializar a menor distância e o índice da menor distância
        float closestDistance = Math.abs(estrelas[0] - posicaoSelecao);
        int closestIndex = 0;

        // Iterar sobre os números e comparar suas distâncias até o número de referência
        for (int i = 1; i < estrelas.length; i++) {
            float distance = Math.abs(estrelas[i] - posicaoSelecao);
            if (distance < closestDistance) {
                closestDistance = distance;
                closestIndex = i;
            }
        }

        return estrelas[closestIndex];

    }

    /**
     * Returns the x of the star nearest the given position, with ties going to the lower index.
     * stars_off must have at least one child.
     */
    private float posicaoMaisProximaParaSelecaoPorClick(float posicaoX) {

        float[] estrelas = new float[stars_off.getChildCount()];
        for (int i = 0; i < stars_off.getChildCount(); i++) {
            View view = stars_off.getChildAt(i);
            estrelas[i] = view.getX();
        }

        // Inicializar a menor distância e o índice da menor distância
        float closestDistance = Math.abs(estrelas[0] - posicaoX);
        int closestIndex = 0;

        // Iterar sobre os números e comparar suas distâncias até o número de referência
        for (int i = 1; i < estrelas.length; i++) {
            float distance = Math.abs(estrelas[i] - posicaoX);
            if (distance < closestDistance) {
                closestDistance = distance;
                closestIndex = i;
            }
        }

        return estrelas[closestIndex];

    }

    /**
     * For the current page, refreshes the name highlight and step bar, passes that attribute's
     * stored count to its fragment, and asks the fragment to show its tag choices.
     */
    public void acaoAposSelecionarEstrela(){

        if(myPager != null && adapter != null){

            if(myPager.getCurrentItem() == 0){
                colorirNomeAtributos(0);
                selecionarStagio1BarraPassoscheckpoint();
                adapter.getFrag1().acaoCheckStar(INDEX_STAR.get(0));
                adapter.getFrag1().showTagsEsquerdaDireita();
            }else if(myPager.getCurrentItem() == 1){
                colorirNomeAtributos(1);
                selecionarStagio2BarraPassoscheckpoint();
                adapter.getFrag2().acaoCheckStar(INDEX_STAR.get(1));
                adapter.getFrag2().showTagsEsquerdaDireita();
            }else if(myPager.getCurrentItem() == 2){
                colorirNomeAtributos(2);
                selecionarStagio3BarraPassoscheckpoint();
                adapter.getFrag3().acaoCheckStar(INDEX_STAR.get(2));
                adapter.getFrag3().showTagsEsquerdaDireita();
            }else if(myPager.getCurrentItem() == 3){
                colorirNomeAtributos(3);
                selecionarStagio4BarraPassoscheckpoint();
                adapter.getFrag4().acaoCheckStar(INDEX_STAR.get(3));
                adapter.getFrag4().showTagsEsquerdaDireita();
            }

        }

    }

    /**
     * Sets the first preview star's image according to GRUPO1, and the last if/else decides the
     * image that remains.
     */
    private void primeiraEstrelaEspecial(int index){

        if(index == 1 && GRUPO1 == "13"){
            star_preview1.setImageResource(R.drawable.star_off_form_checheckpoint);
        }

        if(GRUPO1 == "2"){
            star_preview1.setImageResource(R.drawable.primeira_estrela_servico);
        }else{
            star_preview1.setImageResource(R.drawable.star_off_form_checheckpoint);
        }

    }

    /**
     * Back never takes the default path; it always saves to Global and finishes through
     * hideFormCheckpoint.
     */
    @Override
    public void onBackPressed(){
        hideFormCheckpoint();
    }

    /**
     * Walks two levels of views: each child of the container must be a LinearLayout, or the cast
     * throws. The result holds the ids of grandchildren tagged "selecionado", in layout order, and
     * is empty when none are.
     */
    private List<Integer> getSubtagsSelecionadas(LinearLayout linearLayout){

        List<Integer> sub_tags = new ArrayList<>();

        for(int index = 0; index < linearLayout.getChildCount();index++){
            LinearLayout LinearLayoutSubtags = (LinearLayout) linearLayout.getChildAt(index);
            if(LinearLayoutSubtags != null){
                for(int index2 = 0; index2 < LinearLayoutSubtags.getChildCount();index2++){
                    View viewSubtag = LinearLayoutSubtags.getChildAt(index2);
                    if(viewSubtag != null){
                        if(viewSubtag.getTag() != null && viewSubtag.getTag().equals("selecionado")){
                            sub_tags.add(viewSubtag.getId());
                        }
                    }
                }
            }
        }

        return sub_tags;

    }

    /**
     * Copies the star counts, capped score, best attribute, typed text, star totals, left and
     * right tag values, selected subtag ids, preview images and the adapter into Global, then
     * finishes. onCreate reads them back whenever the first star total is at least 1.
     */
    private void hideFormCheckpoint(){

        final Global global = Global.getIntance();
        global.setIndexEstrela1(INDEX_STAR.get(0));
        global.setIndexEstrela2(INDEX_STAR.get(1));
        global.setIndexEstrela3(INDEX_STAR.get(2));
        global.setIndexEstrela4(INDEX_STAR.get(3));
        global.setIndexEstrela5(INDEX_STAR.get(4));
        adapter.getMedia();
        global.setMedia((float) nova_formula(adapter.getMediaPura()));
        global.setBestAtributo(adapter.getBestAtributo());
        adapter.getTextoDigitadoParaUsarDepois();
        global.setTextoDigitado(critica.getText().toString());
        global.setEstrela1(adapter.getFrag1().getStars());
        global.setEstrela2(adapter.getFrag2().getStars());
        global.setEstrela3(adapter.getFrag3().getStars());
        global.setEstrela4(adapter.getFrag4().getStars());
        // Each fragment's left and right tag views must carry a non-null tag object, because
        // toString is called on it directly.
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


        Global.getIntance().setSwapCheckpointPagerAdapter(adapter);

        finish();

    }

    /**
     * Reloads the counts from Global and returns to the first page. It then registers a page
     * listener that behaves like the one in initFormCheckpointCritica and locks paging again;
     * nothing happens when Global has no saved state.
     */
    private void reiniciarFormulario(Global global){

        if(global.getEstrela1() >= 1){
            INDEX_STAR.set(0,global.getIndexEstrela1());
            INDEX_STAR.set(1,global.getIndexEstrela2());
            INDEX_STAR.set(2,global.getIndexEstrela3());
            INDEX_STAR.set(3,global.getIndexEstrela4());
            INDEX_STAR.set(4,global.getIndexEstrela5());

            myPager.setCurrentItem(0);

            myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageScrolled(int i, float v, int i1) {}

                @Override
                public void onPageScrollStateChanged(int i) {


                }

                @Override
                public void onPageSelected(int i) {

                    acoesVoltar(i);

                    if(i == 0){

                        indexAtributo = 0;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID1,4));

                        if(INDEX_STAR.get(indexAtributo) != 0){
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        }else{
                            selecionarEstrelaPorIndex(100);
                        }

                    }else if(i == 1){

                        indexAtributo = 1;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID2,4));

                        if(INDEX_STAR.get(indexAtributo) != 0){
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        }else{
                            selecionarEstrelaPorIndex(100);
                        }

                    }else if(i == 2){

                        indexAtributo = 2;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID3,4));

                        if(INDEX_STAR.get(indexAtributo) != 0){
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        }else{
                            selecionarEstrelaPorIndex(100);
                        }

                    }else if(i == 3){

                        indexAtributo = 3;
                        star1.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,0));
                        star2.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,1));
                        star3.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,2));
                        star4.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,3));
                        star5.setImageResource(Stars.estrelasCustomizadasOff(ATRIBUTO_ID4,4));

                        if(INDEX_STAR.get(indexAtributo) != 0){
                            selecionarEstrelaPorIndex(converterEstrelaParaQuantIndex(INDEX_STAR.get(indexAtributo)));
                        }else{
                            selecionarEstrelaPorIndex(100);
                        }

                    }

                }
            });

            myPager.setPagingEnabled(false);

        }


    }

    /**
     * Maps a stored count of 1–5 to slot 0–4. Any other value, including 0, maps to slot 0.
     */
    private int converterEstrelaParaQuantIndex(int i){

        int index = 0;

        if(i == 1){
            index = 0;
        }else if(i == 2){
            index = 1;
        }else if(i == 3){
            index = 2;
        }else if(i == 4){
            index = 3;
        }else if(i == 5){
            index = 4;
        }

        return index;

    }

    /**
     * Maps slot 0–4 to a count of 1–5. Any other slot returns 0, the value INDEX_STAR uses for no
     * star.
     */
    private int converterParaQuantEstrela(int i){

        int index = 0;

        if(i == 0){
            index = 1;
        }else if(i == 1){
            index = 2;
        }else if(i == 2){
            index = 3;
        }else if(i == 3){
            index = 4;
        }else if(i == 4){
            index = 5;
        }

        return index;

    }

    /**
     * Chooses a transition image by how far the drag has gone. Stars 0–3 use thirds (up to 33.3,
     * up to 66.6, above), and star 4 uses fifths in steps of 20. Any other index, or a percentage
     * that matches no band, returns 0.
     */
    private int estrelaTransicao(int index,float porcentagem){
        if(index == 0){
            if(porcentagem  <= 33.3){
                return R.drawable.star_on_1_a;
            }else if(porcentagem > 33.3 && porcentagem <= 66.6){
                return R.drawable.star_on_1_b;
            }else if(porcentagem > 66.6){
                return R.drawable.star_on_1_c;
            }
        }else if(index == 1){
            if(porcentagem  <= 33.3){
                return R.drawable.star_on_2_a;
            }else if(porcentagem > 33.3 && porcentagem <= 66.6){
                return R.drawable.star_on_2_b;
            }else if(porcentagem > 66.6){
                return R.drawable.star_on_2_c;
            }
        }else if(index == 2){
            if(porcentagem  <= 33.3){
                return R.drawable.star_on_3_a;
            }else if(porcentagem > 33.3 && porcentagem <= 66.6){
                return R.drawable.star_on_3_b;
            }else if(porcentagem > 66.6){
                return R.drawable.star_on_3_c;
            }
        }else if(index == 3){
            if(porcentagem  <= 33.3){
                return R.drawable.star_on_4_a;
            }else if(porcentagem > 33.3 && porcentagem <= 66.6){
                return R.drawable.star_on_4_b;
            }else if(porcentagem > 66.6){
                return R.drawable.star_on_4_c;
            }
        }else if(index == 4){
            if(porcentagem  <= 20){
                return R.drawable.star_on_5_a;
            }else if(porcentagem > 20 && porcentagem <= 40){
                return R.drawable.star_on_5_b;
            }else if(porcentagem > 40 && porcentagem <= 60){
                return R.drawable.star_on_5_c;
            }else if(porcentagem > 60 && porcentagem <= 80){
                return R.drawable.star_on_5_d;
            }else if(porcentagem > 80){
                return R.drawable.star_on_5_e;
            }
        }
        return 0;
    }

    /**
     * Implements the AsyncResponseTagsRecebidas callback with an empty body, so tags delivered
     * here leave the screen unchanged.
     */
    @Override
    public void tagsRecebidas(List<Map<String, String>> tags) {

    }

    /**
     * Public method with an empty body; calling it changes nothing on screen.
     */
    public void exibirMelhorAtributo(String atributo){

    }
}
