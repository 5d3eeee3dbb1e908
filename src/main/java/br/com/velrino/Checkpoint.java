/*
 * Collects a user's checkpoint about an establishment, either a written critique or a photo,
 * together with four star ratings and optional tag choices, and sends it to a web service.
 * onCreate reads the user and establishment from the intent extras, then either fetches tags first
 * or builds the critique form at once. A photo returned by the camera screen switches the screen
 * to photo mode and rebuilds the rating pager around an overlay on the image. The finish button
 * routes to salvarCheckpointCritica or salvarCheckpointFoto, both ending in a set_es_feed request;
 * an ok reply leads to a medal info request and a score dialog whose button finishes with result
 * 574. Much state lives in static fields shared by every instance, and the static adapter must
 * exist before any star count is read.
 */
package br.com.velrino;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.BarraProgressaoCredibilidade;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.CountingRequestBody;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.ixvenex.camerateste.Checkitout;
import br.com.ixvenex.camerateste.CorFonteDia;
import br.com.ixvenex.camerateste.FormatarFonteDisplay;
import br.com.ixvenex.camerateste.DepthPageTransformer;
import br.com.ixvenex.camerateste.MedalhaUserInfoAsync;
import br.com.ixvenex.camerateste.Sobreposicao;
import br.com.ixvenex.camerateste.TwitterActivity;
import br.com.ixvenex.camerateste.Usuario;
import br.com.ixvenex.camerateste.viewcustom.TextViewCheckItOut;
import br.com.velrino.interfaces.AsyncFileUpload;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseCheckpoint;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseCheckpointFoto;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseMedalhaUserInfo;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseTagsRecebidas;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkpoint extends FragmentActivity implements AsyncResponseCheckpoint, AsyncResponseMedalhaUserInfo, AsyncFileUpload, AsyncResponseCheckpointFoto, AsyncResponseTagsRecebidas{
    /**
     * One pager adapter shared by all instances. Each form build replaces it, and the star counts
     * read when saving, when restoring after the camera and before opening the camera all come
     * from it, so a form must have been built first. onDestroy clears it only for the instance
     * that still owns context.
     */
    private static CustomPagerAdapter adapter;
    /**
     * Request code used to start the camera screen; onActivityResult branches on the result code
     * instead, so this value is not what selects the camera branch there.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * Path of the photo returned by the camera screen. salvarCheckpointFoto opens it as the file
     * to upload; being static, it keeps its value across instances until the next camera result
     * overwrites it.
     */
    private static String URI;
    private RequestQueue queue = null;
    /**
     * Tag rows from get_tag, each a map with tag_nome, tag_atributo and id_tag. It stays null when
     * the level skips the request or the request fails, and is handed to the adapter either way.
     */
    List<Map<String, String>> TAGS = null;
    /**
     * Title field created in code by modoCheckpointCritica; each call of that method creates a new
     * one and replaces this reference.
     */
    private EditTextCheckItOut txtCritica = null;
    /**
     * Caps the critique field at 1000 characters through the LengthFilter set in onCreate.
     */
    private int LIMITE_MAXIMO_CARACTRES = 1000;
    /**
     * The critique tint clears once the text exceeds this many characters, while saving uses its
     * own threshold of 35, so a critique of 31 to 34 characters looks valid yet is still refused.
     */
    private int LIMITE_MINIMO_CARACTRES = 30;
    /**
     * Critique label from the layout, hidden by previewFoto in photo mode and shown again by
     * modoCheckpointCritica.
     */
    private LinearLayout rotulo_checkpoint_critica = null;
    /**
     * Long critique field from the layout. Its text becomes the critica value in both save paths,
     * and the watcher tints it only in critique mode.
     */
    EditTextCheckItOut descricao_do_checkpoint = null;
    /**
     * Built in onCreate from the extras and shared statically; both save paths write the four
     * ratings into it and then read them back for the query.
     */
    private static Estabelecimento estabelecimento;
    /**
     * Built in onCreate only when a session hash is present; infoMedalhaUsuario later overwrites
     * its character limit with the limit from the server.
     */
    private static Usuario usuario;
    /**
     * Fixed view id given to the title field created in code, so salvarCheckpointCritica can fetch
     * it with findViewById; a layout view with the same id could be returned instead.
     */
    private static final int TEXTO_CHECKPOINT_CRITICA = 9000;
    /**
     * Holds only the literals critica or foto. Every check compares with ==, which matches because
     * identical string literals are one interned object, so assigning a computed string here would
     * make those checks fail.
     */
    private static String tipoCheckpoint = "critica";//critica | foto
    /**
     * Progress dialog created by each save path and reused by the callbacks for status messages;
     * salvarCheckpoint and processFinishCheckpointfoto set its message at once, so they expect a
     * save path to have created it.
     */
    ProgressDialog progressCheckpoint = null;
    /**
     * True while the share box is not shown; openBox and closeBox flip it so the share button
     * alternates between them.
     */
    public static boolean isOptionClosed = true;
    /**
     * Gates the share button in onCreate and is passed to each adapter constructor.
     */
    public static boolean isAcessar = true;
    /**
     * Facebook user id sent as content[fbid]; the token tracker sets it and closeFacebookSession
     * clears it back to empty.
     */
    private static String facebookId = "";
    AccessTokenTracker accessTokenTracker = null;
    /**
     * OAuth token read from the Twitter screen's result and sent as content[twit]; switching the
     * Twitter toggle off leaves it unchanged.
     */
    private static String twitterId = "";
    /**
     * Remembers the Twitter toggle so a newly inflated share box can be set back to the on state.
     */
    private static boolean isTwitter;
    /**
     * Remembers the Facebook toggle for the same reason as isTwitter.
     */
    private static boolean isFacebook;
    /**
     * The inflated share box. openBox replaces it on each open, closeBox removes it, and the
     * Facebook handlers look up the toggles inside it.
     */
    private static View view;
    static String nomeDaFoto = "";
    /**
     * Session hash from the extras; a null or empty value makes onCreate finish the screen, and
     * every request here sends it.
     */
    public static String HASH;
    private boolean isGravarCheckpoint = true;
    /**
     * Score dialog built by infoMedalhaUsuario; onStop dismisses it.
     */
    Dialog dialog = null;
    /**
     * Pending photo upload call, kept so onDestroy can cancel it.
     */
    private Call chamadaUpload = null;

    //Dados do usuario
    public static String LIMITE_CARACTERE;
    public static String USUARIO_ID;
    /**
     * Defaults to 0 until extras arrive; onCreate replaces it with the NIVEL extra, or 1 when that
     * key is absent, and the form path depends on whether it exceeds 2.
     */
    public static String NIVEL = "0";
    public static String LATITUDE;
    public static String LONGITUDE;
    public static String CIDADE;
    //Dados do Estabelecimento
    public static String ESTABELECIMENTO_NOME_COMPLETO;
    public static String ESTABELECIMENTO_ID;
    public static String ESTABELECIMENTO_NOME;
    public static String ESTABELECIMENTO_ENDERECO;
    public static String ATRIBUTO_NOME1;
    public static String ATRIBUTO_NOME2;
    public static String ATRIBUTO_NOME3;
    public static String ATRIBUTO_NOME4;
    public static String ATRIBUTO_ID1;
    public static String ATRIBUTO_ID2;
    public static String ATRIBUTO_ID3;
    public static String ATRIBUTO_ID4;
    public static String GRUPO1;
    public static String GRUPO2;
    public static String GRUPO3;
    public static String GRUPO4;
    public static String COR1;
    public static String COR2;
    public static String COR3;
    public static String COR4;

    /**
     * Weekday index from CompatibilidadeDia stored as text and parsed back to an int wherever
     * colours are chosen; it is set only when the intent has extras.
     */
    public static String dia_da_semana;

    /**
     * Static reference to the current activity, used for dialogs, toasts and resources, including
     * inside network callbacks; falhaUpload checks it for null in case onDestroy has already
     * cleared it.
     */
    public static Context context;

    /**
     * Sets up a full-screen window, copies the extras into the static fields, builds the user and
     * establishment, picks the form path and wires the buttons. With no extras at all, none of the
     * statics are reset and no form is built, but the listeners are still attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal has to be requested before any content is added to the window; Android
        // rejects a feature request made after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.layout_checkpoint);

        // Each instance gets its own Volley queue, which onDestroy cancels as a whole.
        this.queue = Volley.newRequestQueue(this);
        context = this;
        FacebookSdk.sdkInitialize(getApplicationContext());

        //Pegar os dados da tela anterior
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle extra = intent.getExtras();
            FormatarFonteDisplay f = new FormatarFonteDisplay();

            HASH = extra.getString("HASH");

            USUARIO_ID = extra.getString("USUARIO_ID");
            LIMITE_CARACTERE = extra.getString("LIMITE_CARACTERE");
            LATITUDE = extra.getString("LATITUDE");
            LONGITUDE = extra.getString("LONGITUDE");
            CIDADE = extra.getString("CIDADE");

            ESTABELECIMENTO_ID = extra.getString("ESTABELECIMENTO_ID");
            // The short name and the address pass through FormatarFonteDisplay for display, while
            // ESTABELECIMENTO_NOME_COMPLETO below keeps the raw extra.
            ESTABELECIMENTO_NOME = f.formatarNome(extra.getString("ESTABELECIMENTO_NOME"));
            ESTABELECIMENTO_ENDERECO = f.formatarEndereco(extra.getString("ESTABELECIMENTO_ENDERECO"));

            ATRIBUTO_ID1 = extra.getString("ATRIBUTO_ID1");
            ATRIBUTO_ID2 = extra.getString("ATRIBUTO_ID2");
            ATRIBUTO_ID3 = extra.getString("ATRIBUTO_ID3");
            ATRIBUTO_ID4 = extra.getString("ATRIBUTO_ID4");

            ATRIBUTO_NOME1 = extra.getString("ATRIBUTO_NOME1");
            ATRIBUTO_NOME2 = extra.getString("ATRIBUTO_NOME2");
            ATRIBUTO_NOME3 = extra.getString("ATRIBUTO_NOME3");
            ATRIBUTO_NOME4 = extra.getString("ATRIBUTO_NOME4");

            dia_da_semana = String.valueOf(CompatibilidadeDia.getIndexDia());

            GRUPO1 = extra.getString("GRUPO1");
            GRUPO2 = extra.getString("GRUPO2");
            GRUPO3 = extra.getString("GRUPO3");
            GRUPO4 = extra.getString("GRUPO4");

            // An absent key gives 1, which takes the path without tags; the value must be numeric
            // because Integer.valueOf parses it below.
            NIVEL = extra.getString("NIVEL", "1");

            COR1 = extra.getString("COR1");
            COR2 = extra.getString("COR2");
            COR3 = extra.getString("COR3");
            COR4 = extra.getString("COR4");

            ESTABELECIMENTO_NOME_COMPLETO = extra.getString("ESTABELECIMENTO_NOME");

            // Without a session hash the user is treated as logged out: a toast, then finish, and
            // neither model object is built.
            if (HASH != null && HASH.length() > 0){
                usuario = new Usuario();
                usuario.setUsuarioId(USUARIO_ID);
                usuario.setCidade(CIDADE);
                usuario.setHash(HASH);
                usuario.setLatitude(LATITUDE);
                usuario.setLongitude(LONGITUDE);
                usuario.setLimitCarac(LIMITE_CARACTERE);

                // The establishment is constructed with the user id and then filled from the same
                // extras.
                estabelecimento = new Estabelecimento(usuario.getUsuarioId());
                estabelecimento.setEstabelecimentoId(ESTABELECIMENTO_ID);
                estabelecimento.setEstabelecimentoNome(ESTABELECIMENTO_NOME);
                estabelecimento.setEstabelecimentoNomeCompleto(ESTABELECIMENTO_NOME_COMPLETO);
                estabelecimento.setEndereco(ESTABELECIMENTO_ENDERECO);
                estabelecimento.setAtributoId1(ATRIBUTO_ID1);
                estabelecimento.setAtributoId2(ATRIBUTO_ID2);
                estabelecimento.setAtributoId3(ATRIBUTO_ID3);
                estabelecimento.setAtributoId4(ATRIBUTO_ID4);
                estabelecimento.setAtributoNome1(ATRIBUTO_NOME1);
                estabelecimento.setAtributoNome2(ATRIBUTO_NOME2);
                estabelecimento.setAtributoNome3(ATRIBUTO_NOME3);
                estabelecimento.setAtributoNome4(ATRIBUTO_NOME4);

                // Levels above 2 fetch tags first, and the critique form is built when that
                // request answers. If the request fails, the form is built without tags. If the
                // response lacks "tags_att", the form is never built. Lower levels hide the tag
                // area and build the form at once.
                if (Integer.valueOf(NIVEL) > 2)
                    getTagsEstabelecimento();
                else {
                    // Hiding the divider and the tag area keeps an empty tag block off screen when
                    // tags are not fetched.
                    ImageView linha = (ImageView)findViewById(R.id.linha_divisoria);
                    LinearLayout tags = (LinearLayout)findViewById(R.id.tags_checkpoint);
                    linha.setVisibility(View.GONE);
                    tags.setVisibility(View.GONE);
                    modoCheckpointCritica();
                }
            }
            else{
                Toast.makeText(context, getResources().getString(R.string.nao_logado), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        LinearLayout fechar = (LinearLayout) findViewById(R.id.fecharCamera);
        fechar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });

        LinearLayout modofoto = (LinearLayout) findViewById(R.id.modoFoto);
        // Hands the current star counts to the camera screen as strings so they survive the round
        // trip; onActivityResult reads them back into the new adapter. The static adapter must
        // already exist when this is tapped.
        modofoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Camera.class);

                Bundle data = new Bundle();
                data.putString("quantEstrelaRoxa", String.valueOf(adapter.getStarsBlack()));
                data.putString("quantEstrelaAzul", String.valueOf(adapter.getStarsBlue()));
                data.putString("quantEstrelaVermelha", String.valueOf(adapter.getStarsRed()));
                data.putString("quantEstrelaVerde", String.valueOf(adapter.getStarsGreen()));
                data.putString("tipo_foto", "fotoParaCheckpoint");

                intent.putExtras(data);

                // The camera branch of onActivityResult is taken when the camera screen answers
                // with result code 355 and extras.
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });

        LinearLayout concluir = (LinearLayout) findViewById(R.id.btn_concluir);
        concluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the current mode; any value other than the two literals does
                // nothing.
                if (tipoCheckpoint == "critica")
                    salvarCheckpointCritica();
                else if (tipoCheckpoint == "foto")
                    salvarCheckpointFoto();
            }
        });

        rotulo_checkpoint_critica = (LinearLayout) findViewById(R.id.rotulo_checkpoint_critica);
        descricao_do_checkpoint = (EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint);

        //Limitar caracteres do checkpoint de critica
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(LIMITE_MAXIMO_CARACTRES);

        descricao_do_checkpoint.setFilters(filterArray);

        //Atualizar o status do checkpoint
        TextWatcher tw = new TextWatcher() {
            // Tints the whole critique after each edit, in critique mode only: above the minimum
            // the span is white and the text black, otherwise a pale red span marks it as short.
            // Example: 30 characters stays tinted and 31 clears. Each edit adds a new span over
            // the full current length.
            public void afterTextChanged (Editable s) {
                if (tipoCheckpoint == "critica") {
                    Spannable spn = descricao_do_checkpoint.getText();

                    //Verificar se o check possui um texto maior que o necessario
                    if (descricao_do_checkpoint.getText().toString().length() > LIMITE_MINIMO_CARACTRES) {
                        spn.setSpan(new BackgroundColorSpan(Color.rgb(255, 255, 255)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        descricao_do_checkpoint.setTextColor(Color.rgb(0, 0, 0));
                    }
                    else {
                        // An empty field gets no span, since a zero-length range would cover
                        // nothing.
                        if (spn.length() > 0)
                            spn.setSpan(new BackgroundColorSpan(Color.rgb(242, 224, 224)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
            public void onTextChanged (CharSequence s, int start, int before, int count) {}
        };

        descricao_do_checkpoint.addTextChangedListener(tw);


        //Ocultar o teclado
        fecharTeclado((LinearLayout)findViewById(R.id.container));
        // These two calls attach touch listeners only to direct ViewGroup children of the
        // container and of the menu table; deeper views get none.
        fecharTeclado((TableLayout)findViewById(R.id.menuTela));

        //Evento compartilhar
        LinearLayout compartilhar = (LinearLayout) findViewById(R.id.opcoesCompartilhar);
        compartilhar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While isAcessar is false the share button does nothing.
                if (isAcessar){
                    if (isOptionClosed)
                        openBox();
                    else
                        closeBox();
                }
            }
        });
    }

    //Gravar o checkpoint com a foto enviada ao servidor
    @Override
    public void setUpload(final String result) {
        // Upload callbacks arrive on a worker thread, so the save is posted to the UI thread, with
        // an empty checkpoint type.
        runOnUiThread(new Runnable() {
            public void run() {
                salvarCheckpoint(result, "");
            }
        });
    }
    /**
     * Same hop to the UI thread as the one-argument form, forwarding the given type to
     * salvarCheckpoint.
     */
    @Override
    public void setUpload(final String result, final String tipoDoCheckpoint) {
        runOnUiThread(new Runnable() {
            public void run() {
                salvarCheckpoint(result, tipoDoCheckpoint);
            }
        });
    }
    /**
     * Handles a result array whose first entry is the status and second the points. votado shows
     * the already-voted dialog; ok starts MedalhaUserInfoAsync with the establishment id, the hash
     * and the points; any other status only changes the progress message.
     */
    @Override
    public void processFinishCheckpointfoto(String[] dados) {
        // The message is set before the status is checked, so progressCheckpoint must already
        // exist on every call.
        progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_concluido));

        if (dados[0].equals("votado")) {
            final Dialog dialogVotar = new Dialog(context, R.style.hidetitle);
            dialogVotar.setContentView(R.layout.checkpoint_votado);
            dialogVotar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogVotar.show();
            Button btn = (Button) dialogVotar.findViewById(R.id.fechar_dialogo);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogVotar.dismiss();
                }
            });
        }
        else if (dados[0].equals("ok")) {
            progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_atualizando_pontuacao));
            MedalhaUserInfoAsync asyncUserInfo = new MedalhaUserInfoAsync(context);
            asyncUserInfo.execute(estabelecimento.getEstabelecimentoId(), HASH, dados[1]);
        }
    }

    /**
     * Requests the establishment's tags and, on success, stores them in TAGS, shows the tag area
     * and builds the critique form. On a network error the tag area is hidden and the form is
     * built without tags.
     */
    private void getTagsEstabelecimento(){

        try {
            String url = Path.getEnderecoWebservice() + "/wb/get_tag?es=" + ESTABELECIMENTO_ID + "&hash=" + HASH + "&result=jsonp&json=normal";

            URL url_codificada = new URL(url);
            // Rebuilding through the multi-argument java.net.URI constructor quotes characters
            // that are not legal in a URI, such as a space becoming %20, while & and = stay as
            // separators; every request in this class goes through the same step.
            URL url_credenciais = new URI(url_codificada.getProtocol(), url_codificada.getUserInfo(), url_codificada.getHost(), url_codificada.getPort(), url_codificada.getPath(), url_codificada.getQuery(), url_codificada.getRef()).toURL();

            // An empty JSONObject is passed as the body of a GET; Volley parses the reply as a
            // JSON object and calls the listeners on the main thread.
            JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url_credenciais.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.has("tags_att")) {
                                try {
                                    JSONArray json_array_tags = response.getJSONArray("tags_att");
                                    List<Map<String, String>> tags_recebidas = new ArrayList<Map<String, String>>();

                                    // Each element must carry tag_nome, tag_atributo and id_tag; a
                                    // missing key throws, the catch below only logs it, and the
                                    // form is then not built.
                                    for (int t = 0; t < json_array_tags.length(); t++) {
                                        JSONObject rowTags = (JSONObject) json_array_tags.get(t);
                                        Map<String, String> atributos = new HashMap<String, String>();

                                        atributos.put("tag_nome", rowTags.get("tag_nome").toString());
                                        atributos.put("tag_atributo", rowTags.get("tag_atributo").toString());
                                        atributos.put("id_tag", rowTags.get("id_tag").toString());

                                        tags_recebidas.add(atributos);
                                    }

                                    // TAGS is replaced only after the whole array parses, so a bad
                                    // row leaves its previous value.
                                    TAGS = tags_recebidas;

                                    ImageView linha = (ImageView)findViewById(R.id.linha_divisoria);
                                    LinearLayout tags = (LinearLayout)findViewById(R.id.tags_checkpoint);
                                    linha.setVisibility(View.VISIBLE);
                                    tags.setVisibility(View.VISIBLE);

                                    modoCheckpointCritica();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    ImageView linha = (ImageView)findViewById(R.id.linha_divisoria);
                    LinearLayout tags = (LinearLayout)findViewById(R.id.tags_checkpoint);
                    linha.setVisibility(View.GONE);
                    tags.setVisibility(View.GONE);
                    modoCheckpointCritica();
                }
            });

            // The tag names the request within the queue; onDestroy cancels every request
            // regardless of tag.
            request.setTag("get_tag");
            request.setRetryPolicy(Network.timeOutConexao());

            queue.add(request);


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to critique mode: shows the critique label, empties camera_preview and fills it
     * with a gradient image under a centred title field, then builds the rating pager. It replaces
     * any photo preview and any title typed before.
     */
    private void modoCheckpointCritica(){

        tipoCheckpoint = "critica";

        if (rotulo_checkpoint_critica != null)
            rotulo_checkpoint_critica.setVisibility(View.VISIBLE);

        FrameLayout layout = (FrameLayout)findViewById(R.id.camera_preview);
        layout.removeAllViews();
        // Resets the preview to full width and wrapped height, undoing the square size that
        // previewFoto sets.
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txtCritica = new EditTextCheckItOut(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) this.context.getResources().getDimension(R.dimen.cento_e_oitenta_dp));
        txtCritica.setLayoutParams(params);
        txtCritica.setHint(R.string.insira_o_titulo);
        txtCritica.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtCritica.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(Integer.parseInt(dia_da_semana))));
        // This fixed id is how salvarCheckpointCritica retrieves the title later.
        txtCritica.setId(TEXTO_CHECKPOINT_CRITICA);
        txtCritica.setBackgroundColor(Color.TRANSPARENT);
        txtCritica.setGravity(Gravity.CENTER);
        int paddingAll = (int) this.context.getResources().getDimension(R.dimen.quinze_dp);
        // A negative top padding pulls the text upward; if quinze_dp resolves to 45 px, the
        // padding is 45 on three sides and -45 on top.
        int paddingTop = -paddingAll;
        txtCritica.setPadding(paddingAll, paddingTop, paddingAll, paddingAll);
        txtCritica.setMaxLines(3);

        InputFilter[] filterArray = new InputFilter[1];
        // The title is capped at 45 characters, and saving demands more than 15 after trimming, so
        // a usable title has between 16 trimmed and 45 raw characters.
        filterArray[0] = new InputFilter.LengthFilter(45);
        txtCritica.setFilters(filterArray);
        txtCritica.setSingleLine(false);
        // Hides the hint while focused and restores it on focus loss only when nothing was typed.
        txtCritica.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    txtCritica.setHint("");
                else {
                    if (txtCritica.getText().length() <= 0)
                        txtCritica.setHint(context.getResources().getString(R.string.insira_o_titulo));
                }

            }
        });

        ImageView bg = new ImageView(this);
        // The background image reuses the very same LayoutParams object as the title, so both get
        // one size.
        LinearLayout.LayoutParams p = params;
        bg.setLayoutParams(p);
        bg.setBackground(CoresDinamicas.getCorDegradeDoDia(Integer.valueOf(dia_da_semana)));
        bg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // FrameLayout draws children in the order they are added, so the gradient goes first and
        // the title sits on top of it.
        layout.addView(bg);
        layout.addView(txtCritica);

        //Gerar a tela de classificar os atributos
        initFormCheckpointCritica();
    }

    /**
     * Creates a new static adapter bound to the critique label and the tag board, then installs it
     * on the ViewPager at page 0. Each call replaces the adapter that held the star counts.
     */
    private void initFormCheckpointCritica(){
        LinearLayout rotuloCritica = (LinearLayout) findViewById(R.id.rotulo_checkpoint_critica);
        adapter = new CustomPagerAdapter(this.estabelecimento, this.isAcessar, Integer.parseInt(this.dia_da_semana), this.context);

        LinearLayout quadroDeTags = (LinearLayout)findViewById(R.id.teste_teste);

        adapter.setContextRotuloCritica(rotuloCritica, TAGS, quadroDeTags, GRUPO1, GRUPO2, GRUPO3, GRUPO4, COR1, COR2, COR3, COR4);

        ViewPager viewPager = (ViewPager) findViewById(R.id.customviewpager);
        // The true flag makes the pager draw its pages in reverse order while DepthPageTransformer
        // animates page changes.
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        // The adapter is given the pager before it becomes that pager's adapter.
        adapter.setContextPrincipal(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Attaches one touch listener to each direct child that is a ViewGroup. A touch on
     * camera_preview toggles the soft keyboard with SHOW_FORCED; a touch on any other such child
     * except teste_teste hides it using the window token of the focused view. The listener returns
     * false, so the touched view still receives the event.
     */
    private void fecharTeclado(ViewGroup layout){
        for (int i = 0, len = layout.getChildCount(); i < len; i++) {
            View filho = layout.getChildAt(i);

            if (filho instanceof ViewGroup) {
                filho.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        if (view.getId() == R.id.camera_preview && view.getId() != R.id.teste_teste) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } else if (view.getId() != R.id.teste_teste) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            View vw = getCurrentFocus();
                            imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
                        }

                        return false;
                    }
                });
            }

        }
    }

    /**
     * Photo-mode counterpart of initFormCheckpointCritica. It binds the adapter to the overlay
     * that previewFoto inflates, so it must run after previewFoto has added
     * layout_inflate_rotulo_camera.
     */
    private void initFormCheckpoint(){
        LinearLayout rotulo = (LinearLayout) findViewById(R.id.layout_inflate_rotulo_camera);
        adapter = new CustomPagerAdapter(this.estabelecimento, this.isAcessar, Integer.parseInt(this.dia_da_semana), this.context);

        LinearLayout quadroDeTags = (LinearLayout)findViewById(R.id.teste_teste);

        adapter.setContextRotulo(rotulo, TAGS, quadroDeTags, GRUPO1, GRUPO2, GRUPO3, GRUPO4, COR1, COR2, COR3, COR4);

        ViewPager viewPager = (ViewPager) findViewById(R.id.customviewpager);
        viewPager.setPageTransformer(true, new br.com.ixvenex.camerateste.DepthPageTransformer());

        adapter.setContextPrincipal(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Switches to photo mode and shows the image at path as a square as wide as the screen, with
     * the establishment overlay on top. The critique field is set back to a white background and
     * black text because the watcher only tints in critique mode. Any failure, such as a file that
     * cannot be decoded, is logged and the preview stays as far as it got.
     */
    public void previewFoto(String path) {
        tipoCheckpoint = "foto";

        try {
            if (rotulo_checkpoint_critica != null) {
                rotulo_checkpoint_critica.setVisibility(View.GONE);
            }

            //Resetar o status do textarea
            Spannable spn = descricao_do_checkpoint.getText();
            spn.setSpan(new BackgroundColorSpan(Color.rgb(255, 255, 255)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descricao_do_checkpoint.setTextColor(Color.rgb(0, 0, 0));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The size is read first, so the image can be sampled down to the square preview.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int larguraTela = getResources().getDisplayMetrics().widthPixels;
            int amostra = 1;
            // Doubles the sample size while the shorter side, divided by twice the current size,
            // is still at least the screen width. Example: a 4000x3000 photo on a 1080 px screen
            // gives 1500, so amostra becomes 2; the next test gives 750, which stops the loop, and
            // the image decodes at 2000x1500. When the size cannot be read, both values are -1,
            // the loop never runs and amostra stays 1.
            while (Math.min(options.outWidth, options.outHeight) / (amostra * 2) >= larguraTela)
                amostra *= 2;
            options.inSampleSize = amostra;
            // inJustDecodeBounds is false, so the image itself is decoded, not just its size.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPreferQualityOverSpeed = true;
            options.inPurgeable = true;


            Bitmap bmgImage = BitmapFactory.decodeFile(path, options);
            FrameLayout camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
            camera_preview.removeAllViews();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int newWidth = metrics.widthPixels;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Width and height both become the screen width, making the preview square;
            // CENTER_CROP then fills it by cutting the longer side.
            params.height = newWidth;
            params.width = newWidth;

            camera_preview.setLayoutParams(params);
            camera_preview.removeAllViews();

            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(bmgImage);
            imageView.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            camera_preview.addView(imageView);

            // Inflated without attaching and added after the image, so the overlay draws above the
            // photo; findViewById below then finds it by id in the activity's tree.
            View viewCameraRotulo = getLayoutInflater().inflate(R.layout.layout_inflate_rotulo_camera, camera_preview, false);
            camera_preview.addView(viewCameraRotulo);

            LinearLayout rotulo = (LinearLayout) findViewById(R.id.layout_inflate_rotulo_camera);

            rotulo.setGravity(Gravity.BOTTOM);

            // Both Sobreposicao calls fill the overlay from the establishment and the weekday
            // index.
            Sobreposicao.setDadosEsCheckpointFoto(rotulo, estabelecimento, Integer.parseInt(dia_da_semana));

            LinearLayout quadro = (LinearLayout) rotulo.findViewById(R.id.quadro_nota_votada);

            int larguraBorda = 2;
            int corBorda = Color.WHITE;

            // A white rectangular stroke 2 pixels wide with square corners frames the rating box.
            GradientDrawable quadroNota = new GradientDrawable();
            quadroNota.setShape(GradientDrawable.RECTANGLE);
            quadroNota.setStroke(larguraBorda /*int width*/, corBorda /*int color*/);
            quadroNota.setCornerRadius(0F);
            quadro.setBackgroundDrawable(quadroNota);

            TextViewCheckItOut notaVotada = (TextViewCheckItOut) rotulo.findViewById(R.id.nota_votada);
            notaVotada.setTextColor(Color.WHITE);

            Sobreposicao.setDadosEs(rotulo, estabelecimento, Integer.valueOf(dia_da_semana));

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("CHECKTIOUT", "Erro ao iniciar checkpoint com uma foto da galeria. :: MainActivity -> initCheckpointFotoGaleria " + e.getMessage());
        }
    }

    /**
     * Branches on the result code, not the request code. Result 355 with extras stores the photo
     * path, shows it, rebuilds the pager for photo mode and restores the four star counts the
     * camera screen sent back; reInitPontuacao must come after initFormCheckpoint because it acts
     * on the new adapter. Result 100080 reads the oauth_token extra as the Twitter id. Any error
     * in the camera branch, such as a missing count, is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 355) {//resultado da camera
            if (data.getExtras() != null) {
                try {
                    Bundle bundle = data.getExtras();
                    URI = bundle.getString("URI");
                    previewFoto(bundle.getString("URI"));
                    initFormCheckpoint();
                    adapter.reInitPontuacao(Integer.parseInt(bundle.getString("quantEstrelaRoxa")), Integer.parseInt(bundle.getString("quantEstrelaAzul")), Integer.parseInt(bundle.getString("quantEstrelaVermelha")), Integer.parseInt(bundle.getString("quantEstrelaVerde")));
                } catch (Exception e) {
                    Log.i("CHECKTIOUT", "Erro ao exibir a imagem! " + e.getMessage());
                }
            }
        }else if (resultCode == 100080){
            if (data == null)
                return;
            twitterId = data.getExtras().getString("oauth_token");
        }
    }

    /**
     * Closes the progress dialog and forwards the status and points to checkpointEfetuado, with
     * the points also placed as the second array entry.
     */
    private void sucessoCheckpoint(String status, String pontos){
        progressCheckpoint.dismiss();
        String[] a = { status, pontos };
        checkpointEfetuado(a, pontos);
    }

    /**
     * The save requests in this class call it only with ok, which sets the progress message and
     * fetches medal info with the points. votado shows the already-voted dialog, and any other
     * status shows an error toast.
     */
    @Override
    public void checkpointEfetuado(String[] status, String pontosSomados) {
        if (status[0].equals("votado")) {
            if (progressCheckpoint != null)
                progressCheckpoint.dismiss();

            final Dialog d = new Dialog(context, R.style.hidetitle);
            d.setContentView(R.layout.checkpoint_votado);
            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            d.show();

            Button btn = (Button)d.findViewById(R.id.fechar_dialogo);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
        }
        else if (status[0].equals("ok")){
            progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_atualizando_pontuacao));
            medalhaUserInfoAsync(estabelecimento.getEstabelecimentoId(), HASH, pontosSomados);
        }else{
            Toast.makeText(context, "Erro ao efetuar o checkpoint!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the user's medal data for this establishment and hands the resultado object, with
     * the points earned, to infoMedalhaUsuario. A reply without resultado, a parse error or a
     * network error is only logged, so no score dialog appears.
     */
    public void medalhaUserInfoAsync(String es_id, String hash, final String pontoSomado){

        try {
            String url = Path.getEnderecoWebservice() + "/wb/get_user_medal_info?es_id=" + es_id + "&hash=" + hash;

            URL url_codificada = new URL(url);
            URL url_credenciais = new URI(url_codificada.getProtocol(), url_codificada.getUserInfo(), url_codificada.getHost(), url_codificada.getPort(), url_codificada.getPath(), url_codificada.getQuery(), url_codificada.getRef()).toURL();

            JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url_credenciais.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.has("resultado")) {
                                try {
                                    JSONObject jsonInfoUserMedal = response.getJSONObject("resultado");
                                    infoMedalhaUsuario(jsonInfoUserMedal, pontoSomado);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });

            request.setTag("get_user_medal_info");
            request.setRetryPolicy(Network.timeOutConexao());

            queue.add(request);


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismissing here keeps the score dialog from outliving the visible screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null)
            dialog.dismiss();

    }

    /**
     * Cancels every queued Volley request, because the filter accepts all of them, and also the
     * upload call, so no response from either is delivered to a destroyed screen; the upload's
     * onFailure checks isCanceled and shows no error.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
        if (chamadaUpload != null)
            chamadaUpload.cancel();
        // The static fields are cleared only while they still belong to this instance.
        if (context == this) {
            context = null;
            view = null;
            adapter = null;
        }
    }

    /**
     * Builds and shows the score dialog from the medal JSON. Level, points and limit drive the
     * bar, the medal image, the colours and the texts; then the earned points are printed and the
     * OK button returns result 574. If an expected key is missing, the catch skips the remaining
     * styling, the points and limit texts fall back to 0 and empty, and the dialog is still shown.
     */
    @Override
    public void infoMedalhaUsuario(JSONObject json, String pontosGanhos) {
        if (progressCheckpoint != null) {
            progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_exibindo_pontuacao));
            progressCheckpoint.dismiss();
        }

        dialog = new Dialog(context, R.style.hidetitle);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.checkpoint_sucesso);

        LinearLayout barra_de_progressao = (LinearLayout) dialog.findViewById(R.id.layout_barra_de_progressao);
        LinearLayout barra_de_progresso = (LinearLayout) dialog.findViewById(R.id.barra_de_progresso);

        ImageView sombra_medalha = (ImageView) dialog.findViewById(R.id.sombra_medalha);
        ImageView medalha_do_usuario = (ImageView) dialog.findViewById(R.id.medalha_do_user);

        LinearLayout fundo_aviso = (LinearLayout) dialog.findViewById(R.id.fundo_aviso);

        TextViewCheckItOut titulo = (TextViewCheckItOut) dialog.findViewById(R.id.titulo);
        TextViewCheckItOut subtitulo = (TextViewCheckItOut) dialog.findViewById(R.id.subtitulo);
        TextViewCheckItOut barra = (TextViewCheckItOut) dialog.findViewById(R.id.barra);
        TextViewCheckItOut texto_credibilidade = (TextViewCheckItOut) dialog.findViewById(R.id.texto_credibilidade);
        TextViewCheckItOut proxima_medalha = (TextViewCheckItOut) dialog.findViewById(R.id.proxima_medalha);

        TextView limite = (TextView) dialog.findViewById(R.id.limite);
        TextView pontos_por_tipo_checkpoint = (TextView) dialog.findViewById(R.id.pontos_por_tipo_checkpoint);
        TextView pontos_recebidos = (TextView) dialog.findViewById(R.id.pontos_recebidos);

        BarraProgressaoCredibilidade widget = (BarraProgressaoCredibilidade) dialog.findViewById(R.id.barra_de_progressao_credibilidade);

        String limiteTemp = "";
        String pontosTemp = "0";

        try {
            String nivel = json.getString("nivel");
            String nome = json.getString("nome");
            String logo = json.getString("logo");
            String pontos = json.getString("pontos");
            pontosTemp = pontos;
            String comeco = json.getString("comeco");
            limiteTemp = json.getString("limite");

            String limite_value = json.getString("limite");
            double pontos_value = Double.parseDouble(pontos);
            double limite_value_double = Double.parseDouble(limiteTemp);
            double pontos_double = Double.valueOf(pontos);

            double valorAlturaLinear = 0;

            // Up to a limit of 250 the bar is the percentage of points over the limit; above that
            // it is fixed at 95 percent. Example: 150 of 200 gives 75, and with cem_dp at 300 px
            // the bar is 225 px wide. Negative points give a negative width, which is clamped to 0
            // below.
            if (limite_value_double <= 250.0) {
                valorAlturaLinear = pontos_double / limite_value_double * 100;
            } else {
                valorAlturaLinear = 95.0;
            }

            LinearLayout parent = (LinearLayout) barra_de_progresso.getParent();
            int heightBeforeCamera = (int) context.getResources().getDimension(R.dimen.cem_dp);
            double large = heightBeforeCamera * valorAlturaLinear / 100;

            if (large < 0)
                large = 0;

            barra_de_progressao.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(nivel));
            // These casts expect the layout to give the views GradientDrawable backgrounds;
            // setColor changes that drawable directly.
            GradientDrawable bgShape = (GradientDrawable) barra_de_progresso.getBackground();
            bgShape.setColor(Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(nivel)));
            barra_de_progresso.setLayoutParams(new LinearLayout.LayoutParams((int) large, ViewGroup.LayoutParams.MATCH_PARENT));
            // The limit from the server also becomes the user's character limit.
            usuario.setLimitCarac(limite_value);

            GradientDrawable bgDrawable = (GradientDrawable)fundo_aviso.getBackground();
            bgDrawable.setColors(CoresDinamicas.getBackgroundTelaAvisoMedalha(nivel));
            fundo_aviso.setBackground(bgDrawable);

            medalha_do_usuario.setBackgroundResource(CoresDinamicas.getMedalha(nivel));
            LinearLayout.LayoutParams medalha_params = (LinearLayout.LayoutParams)medalha_do_usuario.getLayoutParams();
            medalha_params.gravity = Gravity.CENTER;

            // Levels 8 and 9 use fixed medal dimensions from resources, while every other level
            // asks CoresDinamicas for a square size.
            if (!nivel.equals("8") && !nivel.equals("9")) {
                medalha_params.width = CoresDinamicas.sizeMedalha(nivel, context);
                medalha_params.height = CoresDinamicas.sizeMedalha(nivel, context);
            } else {
                medalha_params.width = (int) getResources().getDimension(R.dimen.noventa_e_cinco_dp);
                medalha_params.height = (int) getResources().getDimension(R.dimen.cento_e_vinte_dp);
            }

            medalha_do_usuario.setLayoutParams(medalha_params);

            // Only levels 8 and 9 resize the shadow; other levels keep the layout's size.
            if (nivel.equals("8") || nivel.equals("9")) {
                FrameLayout.LayoutParams sombra_params = (FrameLayout.LayoutParams)sombra_medalha.getLayoutParams();
                sombra_params.gravity = Gravity.CENTER_HORIZONTAL;
                sombra_params.width = (int) getResources().getDimension(R.dimen.cento_e_quinze_dp);
                sombra_params.height = (int) getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
                sombra_medalha.setLayoutParams(sombra_params);
            }

            sombra_medalha.setBackgroundResource(CoresDinamicas.getSombraMedalha(nivel));
            // The shadow resource must be an AnimationDrawable or this cast throws, and only
            // JSONException is caught here; start runs its frames.
            AnimationDrawable sombra_animada = (AnimationDrawable)sombra_medalha.getBackground();
            sombra_animada.start();

            titulo.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
            subtitulo.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
            barra.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
            texto_credibilidade.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
            proxima_medalha.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
            limite.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
            pontos_por_tipo_checkpoint.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
            pontos_recebidos.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));

            String proximaMedalha = CoresDinamicas.proximaMedalha(nivel, context);
            proxima_medalha.setText(proximaMedalha);

            widget.configurarCorDowidget(nivel, 0);
            // The widget gets the level colour first, then points and limit as numbers.
            widget.setPontos(Double.valueOf(pontos), Double.parseDouble(limite_value), nivel);

        } catch (JSONException e) {
            Log.d("CHECKITOUT", "Erro ao pegar o valor do JSONObject. ::  MainActivity --> infoMedalhaUsuario " + e.getMessage());
        }


        // Earned points above 1 use the plural string, anything else the singular: 2 gives +2 with
        // the plural, 1 or 0.5 the singular. In critique mode an empty value leaves the text as
        // the layout has it; in photo mode it shows 0 with the singular.
        if (tipoCheckpoint == "critica") {
            if (!"".equals(pontosGanhos)) {
                if (Float.valueOf(pontosGanhos) > 1) {
                    pontos_por_tipo_checkpoint.setText("+" + pontosGanhos + " " + getResources().getString(R.string.pontos_de_credibilidade));
                } else {
                    pontos_por_tipo_checkpoint.setText("+" + pontosGanhos + " " + getResources().getString(R.string.ponto_de_credibilidade));
                }
            }
        }
        else {
            if (!"".equals(pontosGanhos)) {
                if (Float.valueOf(pontosGanhos) > 1) {
                    pontos_por_tipo_checkpoint.setText("+" + pontosGanhos + " " + getResources().getString(R.string.pontos_de_credibilidade));
                } else {
                    pontos_por_tipo_checkpoint.setText("+" + pontosGanhos + " " + getResources().getString(R.string.ponto_de_credibilidade));
                }
            } else {
                pontos_por_tipo_checkpoint.setText("0 " + getResources().getString(R.string.ponto_de_credibilidade));
            }
        }

        pontos_recebidos.setText(pontosTemp);
        limite.setText(limiteTemp);

        // Not cancelable, so Back does not close it; only button_ok leaves, by finishing the
        // screen.
        dialog.setCancelable(false);

        if (dialog != null) {
            dialog.dismiss();

            // runOnUiThread runs the show at once when already on the UI thread, and otherwise
            // posts it.
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog.show();
                }
            });

            Button btn = (Button) dialog.findViewById(R.id.button_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("estabelecimentoId)", ESTABELECIMENTO_ID);

                    intent.putExtras(bundle);
                    setResult(574, intent);

                    finish();
                }
            });
        }

        // This listener replaces the one set just above, so a tap puts estabelecimentoId into the
        // launching intent, returns it with result 574 and finishes.
        Button btn = (Button) dialog.findViewById(R.id.button_ok);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("estabelecimentoId", ESTABELECIMENTO_ID);

                intent.putExtras(bundle);
                setResult(574, intent);

                finish();
            }
        });

    }

    /**
     * Builds a multipart form whose files part carries the file's bytes typed as image/ followed
     * by the format, alongside plain text fields. Names such as Connection and Content-Type travel
     * as form fields, not as HTTP headers. The filename field appends the format: a file IMG_1.jpg
     * with format jpeg gives IMG_1.jpg.jpeg, while the files part keeps IMG_1.jpg.
     */
    public static MultipartBody uploadRequestBody( String fileName, String format, String field, File file ) {
        MediaType mediaType = MediaType.parse("image/" + format);

        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Connection", "Keep-Alive")
                .addFormDataPart("ENCTYPE", "multipart/form-data")
                .addFormDataPart("Content-Type", "multipart/form-data")
                .addFormDataPart("Content-Type", "image/png")
                .addFormDataPart("type", "image/png")
                .addFormDataPart( "action", "upload" )
                .addFormDataPart( "format", "json" )
                .addFormDataPart( "filename", fileName + "." + format )
                .addFormDataPart( "files", fileName, RequestBody.create(mediaType, file) )
                .addFormDataPart(  "token", "tocou")
                .build();
    }

    /**
     * Validates the title and the critique, then, when all four star counts are above zero, sends
     * the critique checkpoint as one GET to set_es_feed. The checks run in order and the first
     * that fails shows its warning dialog: a title of 15 or fewer characters after trimming, an
     * empty critique, then a critique shorter than 35 characters. Example: a 16-character title
     * with a 34-character critique stops at the third check.
     */
    private void salvarCheckpointCritica() {

        EditTextCheckItOut editTextCheckCritica = (EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint);
        final EditTextCheckItOut editTextCheckpointTextTitle = (EditTextCheckItOut) findViewById(TEXTO_CHECKPOINT_CRITICA);
        boolean deveSalvar = false;

        if (editTextCheckpointTextTitle.getText().toString().trim().length() <= 15) {
            final Dialog dialog = new Dialog(context, R.style.hidetitle);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.checkpoint_aviso_escreva_no_minimo_topo);
            dialog.show();

            Button btn = (Button) dialog.findViewById(R.id.button_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (editTextCheckCritica.getText().toString().length() <= 0) {
            final Dialog dialog = new Dialog(context, R.style.hidetitle);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.checkpoint_aviso_escreva_algo);
            dialog.show();

            Button btn = (Button) dialog.findViewById(R.id.button_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if ((tipoCheckpoint == "critica") & (editTextCheckCritica.getText().toString().length() > 0) & (editTextCheckCritica.getText().toString().length() < 35)) {
            // This check also requires critique mode, so outside it a short critique sets no flag
            // and nothing is sent.
            final Dialog dialog = new Dialog(context, R.style.hidetitle);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.checkpoint_aviso_escreva_no_minimo);
            dialog.show();

            Button btn = (Button) dialog.findViewById(R.id.button_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (editTextCheckCritica.getText().toString().length() > 0 & editTextCheckCritica.getText().toString().length() >= 35) {

            // Reaching here needs 35 or more characters, so a critique of exactly 35 is accepted.
            deveSalvar = true;
        }

        if (deveSalvar) {

            // Each of the four pager ratings must be at least 1; otherwise a toast asks for all
            // four and nothing is sent.
            if (adapter.getStarsBlack() > 0 && adapter.getStarsBlue() > 0 && adapter.getStarsRed() > 0 && adapter.getStarsGreen() > 0) {

                String critica = ((EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint)).getText().toString();
                estabelecimento.setNota1(String.valueOf(adapter.getStarsBlack()));
                estabelecimento.setNota2(String.valueOf(adapter.getStarsBlue()));
                estabelecimento.setNota3(String.valueOf(adapter.getStarsRed()));
                estabelecimento.setNota4(String.valueOf(adapter.getStarsGreen()));

                String nota1 = estabelecimento.getNota1();
                String nota2 = estabelecimento.getNota2();
                String nota3 = estabelecimento.getNota3();
                String nota4 = estabelecimento.getNota4();
                String atributoId1 = estabelecimento.getAtributoId1();
                String atributoId2 = estabelecimento.getAtributoId2();
                String atributoId3 = estabelecimento.getAtributoId3();
                String atributoId4 = estabelecimento.getAtributoId4();
                // Vote date formatted as yyyy-MM-dd in the device's default time zone.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String data_registro = sdf1.format(new Date());
                String fb_id = facebookId;
                String t_id = twitterId;
                String estabelecimentoId = estabelecimento.getEstabelecimentoId();
                String titulo = editTextCheckpointTextTitle.getText().toString();

                // The progress dialog opens before the request is built; the response and error
                // handlers close it.
                progressCheckpoint = ProgressDialog.show(context, "Aguarde!", "Carregando...", true);
                progressCheckpoint.show();
                progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_salvando_checkpoint));

                // The four tag pages must exist in the pager's view tree. Each has esquerda and
                // direita choices and a tags container, and every one of these views needs a
                // non-null tag, since selection is read by comparing the tag with selecionado.
                FrameLayout page_1_esq = (FrameLayout) findViewById(R.id.frame_layout_tags1);
                FrameLayout page_2_esq = (FrameLayout) findViewById(R.id.frame_layout_tags2);
                FrameLayout page_3_esq = (FrameLayout) findViewById(R.id.frame_layout_tags3);
                FrameLayout page_4_esq = (FrameLayout) findViewById(R.id.frame_layout_tags4);

                TextViewCheckItOut page_1_esq_left = (TextViewCheckItOut) page_1_esq.findViewById(R.id.esquerda);
                TextViewCheckItOut page_1_esq_right = (TextViewCheckItOut) page_1_esq.findViewById(R.id.direita);

                TextViewCheckItOut page_2_esq_left = (TextViewCheckItOut) page_2_esq.findViewById(R.id.esquerda);
                TextViewCheckItOut page_2_esq_right = (TextViewCheckItOut) page_2_esq.findViewById(R.id.direita);

                TextViewCheckItOut page_3_esq_left = (TextViewCheckItOut) page_3_esq.findViewById(R.id.esquerda);
                TextViewCheckItOut page_3_esq_right = (TextViewCheckItOut) page_3_esq.findViewById(R.id.direita);

                TextViewCheckItOut page_4_esq_left = (TextViewCheckItOut) page_4_esq.findViewById(R.id.esquerda);
                TextViewCheckItOut page_4_esq_right = (TextViewCheckItOut) page_4_esq.findViewById(R.id.direita);

                LinearLayout container_tags_1 = (LinearLayout)page_1_esq.findViewById(R.id.tags);
                LinearLayout container_tags_2 = (LinearLayout)page_2_esq.findViewById(R.id.tags);
                LinearLayout container_tags_3 = (LinearLayout)page_3_esq.findViewById(R.id.tags);
                LinearLayout container_tags_4 = (LinearLayout)page_4_esq.findViewById(R.id.tags);

                JSONArray json_array_param_tags_1 = new JSONArray();
                JSONArray json_array_param_tags_2 = new JSONArray();

                String json_opcao_param_query_1 = "";
                String json_opcao_param_query_2 = "";
                String json_opcao_param_query_3 = "";
                String json_opcao_param_query_4 = "";

                String param_query_term_tags_1 = "";

                // Left yields 0, right yields 1 and neither leaves the value empty; left wins if
                // both are marked.
                if (page_1_esq_left.getTag().equals("selecionado"))
                    json_opcao_param_query_1 = "0";
                else if (page_1_esq_right.getTag().equals("selecionado"))
                    json_opcao_param_query_1 = "1";

                String param_query_1_tags_left = "content[atts_tags][1][left]="+json_opcao_param_query_1;

                // Each selected tag view adds its view id under its child index, so indexes can
                // skip. Example: page 1 with left chosen and children 0 and 2 selected, with ids
                // 11 and 13, gives
                // content[atts_tags][1][left]=0&content[atts_tags][1][right][0]=11&content[atts_tags][1][right][2]=13.
                if (container_tags_1.getChildCount() > 0) {
                    for (int i = 0; i < container_tags_1.getChildCount(); i++) {
                        View vw = container_tags_1.getChildAt(i);

                        if (vw != null) {
                            if (vw.getTag().equals("selecionado")) {
                                param_query_1_tags_left += "&content[atts_tags][1][right]["+i+"]="+vw.getId();
                            }
                        }
                    }
                }

                if (page_2_esq_left.getTag().equals("selecionado"))
                    json_opcao_param_query_2 = "0";
                else if (page_2_esq_right.getTag().equals("selecionado"))
                    json_opcao_param_query_2 = "1";

                // Each page's fragment is appended to the previous one, so after page 4 the string
                // holds all four pages in order.
                String param_query_2_tags_left = param_query_1_tags_left+"&content[atts_tags][2][left]="+json_opcao_param_query_2;

                if (container_tags_2.getChildCount() > 0) {
                    for (int i = 0; i < container_tags_2.getChildCount(); i++) {
                        View vw = container_tags_2.getChildAt(i);

                        if (vw != null) {
                            if (vw.getTag().equals("selecionado")) {
                                param_query_2_tags_left += "&content[atts_tags][2][right]["+i+"]="+vw.getId();
                            }
                        }
                    }
                }

                if (page_3_esq_left.getTag().equals("selecionado"))
                    json_opcao_param_query_3 = "0";
                else if (page_3_esq_right.getTag().equals("selecionado"))
                    json_opcao_param_query_3 = "1";

                String param_query_3_tags_left = param_query_2_tags_left+"&content[atts_tags][3][left]="+json_opcao_param_query_3;

                if (container_tags_3.getChildCount() > 0) {
                    for (int i = 0; i < container_tags_3.getChildCount(); i++) {
                        View vw = container_tags_3.getChildAt(i);

                        if (vw != null) {
                            if (vw.getTag().equals("selecionado")) {
                                param_query_3_tags_left += "&content[atts_tags][3][right]["+i+"]="+vw.getId();
                            }
                        }
                    }
                }

                if (page_4_esq_left.getTag().equals("selecionado"))
                    json_opcao_param_query_4 = "0";
                else if (page_4_esq_right.getTag().equals("selecionado"))
                    json_opcao_param_query_4 = "1";

                String param_query_4_tags_left = param_query_3_tags_left+"&content[atts_tags][4][left]="+json_opcao_param_query_4;

                if (container_tags_4.getChildCount() > 0) {
                    for (int i = 0; i < container_tags_4.getChildCount(); i++) {
                        View vw = container_tags_4.getChildAt(i);

                        if (vw != null) {
                            if (vw.getTag().equals("selecionado")) {
                                param_query_4_tags_left += "&content[atts_tags][4][right]["+i+"]="+vw.getId();
                            }
                        }
                    }
                }

                param_query_term_tags_1 = param_query_4_tags_left;

                try {
                    // The whole checkpoint travels as query parameters of a single GET: the four
                    // ratings and their attribute ids, title, date, the tag fragment, social ids,
                    // and the critique. The critique, sent twice as content[critica] and as critica,
                    // and the title are URL-encoded and appended after the URI step.
                    String url = Checkitout.getURL() + "/wb/set_es_feed?content[atributo1]=" + nota1 + "&content[atributo2]=" + nota2 + "&content[atributo3]=" + nota3 + "&content[atributo4]=" + nota4 + "&content[atributo1_id]=" + atributoId1 + "&content[atributo2_id]=" + atributoId2 + "&content[atributo3_id]=" + atributoId3 + "&content[atributo4_id]=" + atributoId4 + "&content[data_voto]=" + data_registro + "&"+param_query_term_tags_1+"&content[fbid]=" + fb_id + "&content[twit]=" + t_id + "&es=" + estabelecimentoId + "&type=checkpoint&webmobile=1&hash=" + HASH + "&result=jsonp&json=normal";

                    URL url_codificada = new URL(url);
                    URL url_credenciais = new URI(url_codificada.getProtocol(), url_codificada.getUserInfo(), url_codificada.getHost(), url_codificada.getPort(), url_codificada.getPath(), url_codificada.getQuery(), url_codificada.getRef()).toURL();
                    // URLEncoder turns spaces into + and escapes & and =, so free text cannot
                    // split the query into extra parameters.
                    url_credenciais = new URL(url_credenciais.toString() + "&content[titulo]=" + URLEncoder.encode(titulo, "UTF-8") + "&content[critica]=" + URLEncoder.encode(critica.toString(), "UTF-8") + "&critica=" + URLEncoder.encode(critica.toString(), "UTF-8"));

                    JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url_credenciais.toString(), new JSONObject(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // ok hands the status and the p points to
                                        // sucessoCheckpoint; votado closes the progress dialog and
                                        // shows a toast instead of the dialog used by
                                        // checkpointEfetuado.
                                        if (response.has("status")) {
                                            if (response.getString("status").equals("ok"))
                                                sucessoCheckpoint(response.getString("status"), response.getString("p"));
                                            else if (response.getString("status").equals("votado")) {
                                                if (progressCheckpoint != null)
                                                    progressCheckpoint.dismiss();
                                                Toast.makeText(context, context.getResources().getString(R.string.checkpoint_realizado_hoje_neste_estabelecimento), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        isGravarCheckpoint = true;

                                        if (progressCheckpoint != null)
                                            progressCheckpoint.dismiss();
                                        Toast.makeText(context, context.getResources().getString(R.string.erro_gravando_o_checkpoint), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isGravarCheckpoint = true;
                            progressCheckpoint.dismiss();
                            error.printStackTrace();
                        }
                    });

                    // A 120-second timeout with zero retries: Volley never sends a slow save a
                    // second time.
                    request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
                    queue.add(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(context, "Vote para todas as 4 estrelas!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads the photo at URI as multipart to send_tmp_file, then hands the stored name to
     * setUpload, which saves the checkpoint on the UI thread. The same rule of four ratings as in
     * the critique path applies. OkHttp runs these callbacks on a background thread, which is why
     * both outcomes go through runOnUiThread.
     */
    private void salvarCheckpointFoto() {
        if (adapter.getStarsBlack() > 0 && adapter.getStarsBlue() > 0 && adapter.getStarsRed() > 0 && adapter.getStarsGreen() > 0) {
            try {
                progressCheckpoint = ProgressDialog.show(context, "Aguarde!", "Processando dados....", true);
                progressCheckpoint.show();
                progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_upload));

                nomeDaFoto = "";

                String urlEnvio = Checkitout.getURL() +"/wb/send_tmp_file";

                URL url = new URL(urlEnvio);
                URL url_credenciais = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

                //Realizar envio da foto para o servidor
                File sourceFile = new File(URI);

                // The jpeg format makes the files part image/jpeg.
                MultipartBody requestBody = uploadRequestBody( sourceFile.getName(), "jpeg", "", sourceFile );

                OkHttpClient client = new OkHttpClient();
                chamadaUpload = client.newCall(new Request.Builder()
                        .post(requestBody)
                        .url(url_credenciais)
                        .build());
                chamadaUpload.enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // A call cancelled by onDestroy also arrives here; the isCanceled test
                        // keeps it from showing an error.
                        if (!call.isCanceled())
                            falhaUpload();
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        try {
                            // The whole body is read as a string before it is parsed.
                            JSONObject json = new JSONObject(response.body().string().toString());

                            // The upload counts as successful only when resultado.name is present.
                            // Anything else closes the progress dialog and reports the error.
                            if (json.has("resultado")) {
                                json = json.getJSONObject("resultado");
                                if (json.has("name")) {
                                    String params = json.getString("name");
                                    setUpload(params);
                                } else
                                    falhaUpload();
                            } else
                                falhaUpload();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            falhaUpload();
                        }
                    }
                });

                new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength) {
                        float percentage = 100f * bytesWritten / contentLength;

                        Toast.makeText(context, "percentage: " + percentage + "%", Toast.LENGTH_SHORT).show();

                    }
                });

            } catch (Exception e) {
                Log.i("CHECKTIOUT", "Erro ao salvar o checkpoint " + e.getMessage());
            }
        } else
            Toast.makeText(context, "Vote para todas as 4 estrelas!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void tagsRecebidas(List<Map<String, String>> tags) {

    }

    /**
     * Reports an upload failure on the UI thread; if context has been cleared by onDestroy, it
     * returns without touching any view.
     */
    private void falhaUpload() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (context == null)
                    return;
                if (progressCheckpoint != null)
                    progressCheckpoint.dismiss();
                Toast.makeText(Checkpoint.this, getResources().getString(R.string.erro_gravando_o_checkpoint), Toast.LENGTH_LONG).show();
            }
        });
    }

    //Sessão do facebook
    private void openFacebookSession(){
        // The tracker's callback stores the new token's user id and switches the Facebook toggle
        // in the share box to on. It works on the static view, and any exception, such as a null
        // token, is logged.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                try {
                    facebookId = newAccessToken.getUserId();
                    ToggleButton tb = (ToggleButton) view.findViewById(R.id.fb_form_b);
                    ToggleButton tb1 = (ToggleButton) view.findViewById(R.id.fb_form);
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_facebook);

                    isFacebook = true;
                    tb.setVisibility(View.INVISIBLE);
                    tb1.setVisibility(View.VISIBLE);
                    ll.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("CHECKITOUT", "Exception obtendo a sessão do facebook! " + e.getMessage());
                }
            }
        };

        // Starts login with these read permissions; the tracker above picks up the resulting
        // token.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_about_me", "user_birthday", "user_hometown", "user_location", "email", "public_profile"));
    }

    /**
     * Inflates the share options over the preview. Clearing isOptionClosed makes the next tap close
     * it.
     */
    private void openBox(){
        // A fresh box is inflated on every open, so the toggle states are rebuilt from isFacebook
        // and isTwitter below.
        isOptionClosed = false;

        FrameLayout camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
        view = getLayoutInflater().inflate(R.layout.layout_inflate_opcoes_compartilhamento, camera_preview, false);

        LinearLayout compartilhar = (LinearLayout) findViewById(R.id.opcoesCompartilhar);
        ImageView setinha = (ImageView) view.findViewById(R.id.setinha);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Places the 40-pixel arrow under the share button: left margin equals x minus 20 plus
        // half the width, with the width halved in integer division. Example: x 500 and width 101
        // give 480 plus 50, which is 530.
        params.leftMargin = (int)((float)(int)((float)(int)(compartilhar.getX()-20) + compartilhar.getWidth()/2));

        setinha.setLayoutParams(params);

        if (isFacebook) {
            ToggleButton tb = (ToggleButton) view.findViewById(R.id.fb_form_b);
            ToggleButton tb1 = (ToggleButton) view.findViewById(R.id.fb_form);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_facebook);

            tb.setVisibility(View.INVISIBLE);
            tb1.setVisibility(View.VISIBLE);
            ll.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);
        }

        if (isTwitter) {
            ToggleButton tb = (ToggleButton) view.findViewById(R.id.tw_form_b);
            ToggleButton tb1 = (ToggleButton) view.findViewById(R.id.tw_form);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_twitter);

            tb.setVisibility(View.INVISIBLE);
            tb1.setVisibility(View.VISIBLE);
            ll.setBackgroundResource(R.drawable.borda_arredondada_switch_twitter);
        }

        //Facebook
        ToggleButton tb = (ToggleButton) view.findViewById(R.id.fb_form_b);
        // The off-state Facebook button turns the switch on and starts login; the on-state button
        // below reverses it and clears the id.
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggle = (ToggleButton) view.findViewById(R.id.fb_form_b);
                ToggleButton toggleB = (ToggleButton) view.findViewById(R.id.fb_form);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_facebook);

                isFacebook = true;
                toggle.setVisibility(View.INVISIBLE);
                toggleB.setVisibility(View.VISIBLE);
                ll.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);
                openFacebookSession();
            }
        });

        ToggleButton tbb = (ToggleButton) view.findViewById(R.id.fb_form);
        tbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggle = (ToggleButton) view.findViewById(R.id.fb_form_b);
                ToggleButton toggleB = (ToggleButton) view.findViewById(R.id.fb_form);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_facebook);

                isFacebook = false;

                toggle.setVisibility(View.VISIBLE);
                toggleB.setVisibility(View.INVISIBLE);
                ll.setBackgroundResource(R.drawable.borda_arredondada_switch);

                closeFacebookSession();
            }
        });

        //Twitter
        ToggleButton tb1 = (ToggleButton) view.findViewById(R.id.tw_form_b);
        // Turning Twitter on opens TwitterActivity with request code 60; its token comes back
        // through onActivityResult when that screen answers with result code 100080. Turning it
        // off only clears the flag and leaves twitterId as it is.
        tb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggle = (ToggleButton) view.findViewById(R.id.tw_form_b);
                ToggleButton toggleB = (ToggleButton) view.findViewById(R.id.tw_form);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_twitter);

                isTwitter = true;
                toggle.setVisibility(View.INVISIBLE);
                toggleB.setVisibility(View.VISIBLE);
                ll.setBackgroundResource(R.drawable.borda_arredondada_switch_twitter);

                Intent intent = new Intent(context, TwitterActivity.class);
                startActivityForResult(intent, 60);
            }
        });

        ToggleButton tb_1 = (ToggleButton) view.findViewById(R.id.tw_form);
        tb_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggle = (ToggleButton) view.findViewById(R.id.tw_form_b);
                ToggleButton toggleB = (ToggleButton) view.findViewById(R.id.tw_form);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_twitter);

                isTwitter = false;
                toggle.setVisibility(View.VISIBLE);
                toggleB.setVisibility(View.INVISIBLE);
                ll.setBackgroundResource(R.drawable.borda_arredondada_switch);
            }
        });

        // Added last, so it draws above the preview's other children.
        camera_preview.addView(view);
    }

    /**
     * Removes the current box; removing a view that is not a child of the preview does nothing.
     */
    private void closeBox(){
        isOptionClosed = true;
        FrameLayout camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
        camera_preview.removeView(view);
    }

    /**
     * Clears the Facebook id and puts the toggle pair back to off in the current share box, so
     * view must already be inflated.
     */
    private void closeFacebookSession(){
        facebookId = "";
        ToggleButton tb = (ToggleButton) view.findViewById(R.id.fb_form_b);
        ToggleButton tb1 = (ToggleButton) view.findViewById(R.id.fb_form);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_facebook);

        isFacebook = false;
        tb.setVisibility(View.VISIBLE);
        tb1.setVisibility(View.INVISIBLE);
        ll.setBackgroundResource(R.drawable.borda_arredondada_switch);
    }

    /**
     * Sends the photo checkpoint to set_es_feed with foto set to the uploaded name, fixed 320px
     * frame values, an empty title and the same tag fragment as the critique path. The response is
     * handled as in the critique path. It needs progressCheckpoint from salvarCheckpointFoto,
     * since its first step sets that dialog's message.
     */
    private void salvarCheckpoint(String foto, String tipoDoCheckpoint){
        progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_gravando));

        try {
            String critica = ((EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint)).getText().toString();
            // Ratings are read again from the adapter when the upload finishes, not when it
            // started.
            estabelecimento.setNota1(String.valueOf(adapter.getStarsBlack()));
            estabelecimento.setNota2(String.valueOf(adapter.getStarsBlue()));
            estabelecimento.setNota3(String.valueOf(adapter.getStarsRed()));
            estabelecimento.setNota4(String.valueOf(adapter.getStarsGreen()));

            String nota1 = estabelecimento.getNota1();
            String nota2 = estabelecimento.getNota2();
            String nota3 = estabelecimento.getNota3();
            String nota4 = estabelecimento.getNota4();
            String atributoId1 = estabelecimento.getAtributoId1();
            String atributoId2 = estabelecimento.getAtributoId2();
            String atributoId3 = estabelecimento.getAtributoId3();
            String atributoId4 = estabelecimento.getAtributoId4();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String data_registro = sdf1.format(new Date());
            String fb_id = facebookId;
            String t_id = twitterId;
            String estabelecimentoId = estabelecimento.getEstabelecimentoId();

            FrameLayout page_1_esq = (FrameLayout) findViewById(R.id.frame_layout_tags1);
            FrameLayout page_2_esq = (FrameLayout) findViewById(R.id.frame_layout_tags2);
            FrameLayout page_3_esq = (FrameLayout) findViewById(R.id.frame_layout_tags3);
            FrameLayout page_4_esq = (FrameLayout) findViewById(R.id.frame_layout_tags4);

            TextViewCheckItOut page_1_esq_left = (TextViewCheckItOut) page_1_esq.findViewById(R.id.esquerda);
            TextViewCheckItOut page_1_esq_right = (TextViewCheckItOut) page_1_esq.findViewById(R.id.direita);

            TextViewCheckItOut page_2_esq_left = (TextViewCheckItOut) page_2_esq.findViewById(R.id.esquerda);
            TextViewCheckItOut page_2_esq_right = (TextViewCheckItOut) page_2_esq.findViewById(R.id.direita);

            TextViewCheckItOut page_3_esq_left = (TextViewCheckItOut) page_3_esq.findViewById(R.id.esquerda);
            TextViewCheckItOut page_3_esq_right = (TextViewCheckItOut) page_3_esq.findViewById(R.id.direita);

            TextViewCheckItOut page_4_esq_left = (TextViewCheckItOut) page_4_esq.findViewById(R.id.esquerda);
            TextViewCheckItOut page_4_esq_right = (TextViewCheckItOut) page_4_esq.findViewById(R.id.direita);

            LinearLayout container_tags_1 = (LinearLayout)page_1_esq.findViewById(R.id.tags);
            LinearLayout container_tags_2 = (LinearLayout)page_2_esq.findViewById(R.id.tags);
            LinearLayout container_tags_3 = (LinearLayout)page_3_esq.findViewById(R.id.tags);
            LinearLayout container_tags_4 = (LinearLayout)page_4_esq.findViewById(R.id.tags);

            JSONArray json_array_param_tags_1 = new JSONArray();

            String json_opcao_param_query_1 = "";
            String json_opcao_param_query_2 = "";
            String json_opcao_param_query_3 = "";
            String json_opcao_param_query_4 = "";

            String param_query_term_tags_1 = "";

            // Same tag fragment rules as in salvarCheckpointCritica: 0 for left, 1 for right,
            // empty for neither, plus the ids of selected tags by child index.
            if (page_1_esq_left.getTag().equals("selecionado"))
                json_opcao_param_query_1 = "0";
            else if (page_1_esq_right.getTag().equals("selecionado"))
                json_opcao_param_query_1 = "1";

            String param_query_1_tags_left = "content[atts_tags][1][left]="+json_opcao_param_query_1;

            if (container_tags_1.getChildCount() > 0) {
                for (int i = 0; i < container_tags_1.getChildCount(); i++) {
                    View vw = container_tags_1.getChildAt(i);

                    if (vw != null) {
                        if (vw.getTag().equals("selecionado")) {
                            param_query_1_tags_left += "&content[atts_tags][1][right]["+i+"]="+vw.getId();
                        }
                    }
                }
            }

            if (page_2_esq_left.getTag().equals("selecionado"))
                json_opcao_param_query_2 = "0";
            else if (page_2_esq_right.getTag().equals("selecionado"))
                json_opcao_param_query_2 = "1";

            String param_query_2_tags_left = param_query_1_tags_left+"&content[atts_tags][2][left]="+json_opcao_param_query_2;

            if (container_tags_2.getChildCount() > 0) {
                for (int i = 0; i < container_tags_2.getChildCount(); i++) {
                    View vw = container_tags_2.getChildAt(i);

                    if (vw != null) {
                        if (vw.getTag().equals("selecionado")) {
                            param_query_2_tags_left += "&content[atts_tags][2][right]["+i+"]="+vw.getId();
                        }
                    }
                }
            }

            if (page_3_esq_left.getTag().equals("selecionado"))
                json_opcao_param_query_3 = "0";
            else if (page_3_esq_right.getTag().equals("selecionado"))
                json_opcao_param_query_3 = "1";

            String param_query_3_tags_left = param_query_2_tags_left+"&content[atts_tags][3][left]="+json_opcao_param_query_3;

            if (container_tags_3.getChildCount() > 0) {
                for (int i = 0; i < container_tags_3.getChildCount(); i++) {
                    View vw = container_tags_3.getChildAt(i);

                    if (vw != null) {
                        if (vw.getTag().equals("selecionado")) {
                            param_query_3_tags_left += "&content[atts_tags][3][right]["+i+"]="+vw.getId();
                        }
                    }
                }
            }

            if (page_4_esq_left.getTag().equals("selecionado"))
                json_opcao_param_query_4 = "0";
            else if (page_4_esq_right.getTag().equals("selecionado"))
                json_opcao_param_query_4 = "1";

            String param_query_4_tags_left = param_query_3_tags_left+"&content[atts_tags][4][left]="+json_opcao_param_query_4;

            if (container_tags_4.getChildCount() > 0) {
                for (int i = 0; i < container_tags_4.getChildCount(); i++) {
                    View vw = container_tags_4.getChildAt(i);

                    if (vw != null) {
                        if (vw.getTag().equals("selecionado")) {
                            param_query_4_tags_left += "&content[atts_tags][4][right]["+i+"]="+vw.getId();
                        }
                    }
                }
            }

            param_query_term_tags_1 = param_query_4_tags_left;

            // The fragment follows content[titulo]= and an extra &, so the title parameter is sent
            // empty.
            String url = Checkitout.getURL() + "/wb/set_es_feed?content[atributo1]=" + nota1 + "&content[atributo2]=" + nota2 + "&content[atributo3]=" + nota3 + "&content[atributo4]=" + nota4 + "&content[atributo1_id]=" + atributoId1 + "&content[atributo2_id]=" + atributoId2 + "&content[atributo3_id]=" + atributoId3 + "&content[atributo4_id]=" + atributoId4 + "&content[data_voto]=" + data_registro + "&content[foto]=" + foto + "&content[fbid]=" + fb_id + "&content[foto_height]=320px&content[foto_left]=0px&content[foto_top]=0px&content[foto_width]=320px&content[twit]=" + t_id + "&content[titulo]=" + "&"+param_query_term_tags_1+"&es=" + estabelecimentoId + "&type=checkpoint&webmobile=1&hash=" + HASH + "&result=jsonp&json=normal";

            URL url_codificada = new URL(url);
            URL url_credenciais = new URI(url_codificada.getProtocol(), url_codificada.getUserInfo(), url_codificada.getHost(), url_codificada.getPort(), url_codificada.getPath(), url_codificada.getQuery(), url_codificada.getRef()).toURL();
            // Only the critique is appended here, and only as content[critica], unlike the
            // critique path, which also sends critica.
            url_credenciais = new URL(url_credenciais.toString() + "&content[critica]=" + URLEncoder.encode(critica.toString(), "UTF-8"));

            JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url_credenciais.toString(), new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.has("status")) {
                                    if (response.getString("status").equals("ok"))
                                        sucessoCheckpoint(response.getString("status"), response.getString("p"));
                                    else if (response.getString("status").equals("votado")) {
                                        if (progressCheckpoint != null)
                                            progressCheckpoint.dismiss();
                                        Toast.makeText(context, context.getResources().getString(R.string.checkpoint_realizado_hoje_neste_estabelecimento), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                isGravarCheckpoint = true;

                                if (progressCheckpoint != null)
                                    progressCheckpoint.dismiss();
                                Toast.makeText(context, context.getResources().getString(R.string.erro_gravando_o_checkpoint), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isGravarCheckpoint = true;
                    progressCheckpoint.dismiss();
                    error.printStackTrace();
                }
            });

            // The same single-attempt policy as the critique save.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
            queue.add(request);


        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
