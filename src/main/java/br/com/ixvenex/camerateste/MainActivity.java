/*
 * Runs the checkpoint screen, where a logged-in user rates an establishment in four star
 * categories and posts either a written critique or a photo with a description. onCreate copies
 * the launching Intent's extras into static fields and builds Usuario and Estabelecimento from
 * them. It then either fetches the establishment's tags (NIVEL above 2) or hides the tag area, and
 * calls modoCheckpointCritica, which builds the title field and a CustomPagerAdapter that holds
 * the star counts. A photo returned from CheckpointFoto switches tipoCheckpoint to "foto" through
 * previewFoto and initFormCheckpoint, and the save button dispatches on that field. A critique
 * goes straight to set_es_feed, while a photo is first uploaded with OkHttp and its server file
 * name is passed to salvarCheckpoint; an "ok" status leads to medalhaUserInfoAsync and the medal
 * dialog.
 */
package br.com.ixvenex.camerateste;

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
import android.view.LayoutInflater;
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
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.CountingRequestBody;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.ixvenex.camerateste.interfaces.AsyncFileUpload;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseCheckpoint;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseCheckpointFoto;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseMedalhaUserInfo;
import br.com.ixvenex.camerateste.interfaces.AsyncResponseTagsRecebidas;
import br.com.ixvenex.camerateste.viewcustom.EditTextCheckItOut;
import br.com.ixvenex.camerateste.viewcustom.TextViewCheckItOut;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements AsyncResponseCheckpoint, AsyncResponseMedalhaUserInfo,
		AsyncFileUpload, AsyncResponseCheckpointFoto, AsyncResponseTagsRecebidas{

	static LinearLayout switch_facebook=null;
	/**
	 * Filled from the Intent extras in onCreate; being static, each value outlives the activity
	 * instance and is readable as MainActivity.HASH and so on, and a missing extra stores null.
	 */
	public static String HASH;
	public static String USUARIO_ID;
	public static String LIMITE_CARACTERE;
	public static String CIDADE;
	public static String LATITUDE;
	public static String LONGITUDE;
	public static String ESTABELECIMENTO_ID;
	public static String ESTABELECIMENTO_NOME;
	public static String ESTABELECIMENTO_NOME_COMPLETO;
	public static String ESTABELECIMENTO_ENDERECO;
	public static String ATRIBUTO_ID1;
	public static String ATRIBUTO_ID2;
	public static String ATRIBUTO_ID3;
	public static String ATRIBUTO_ID4;
	public static String ATRIBUTO_NOME1;
	public static String ATRIBUTO_NOME2;
	public static String ATRIBUTO_NOME3;
	public static String ATRIBUTO_NOME4;
	public static String dia_da_semana;
	public static String GRUPO1;
	public static String GRUPO2;
	public static String GRUPO3;
	public static String GRUPO4;
	/**
	 * The "0" default is overwritten by the NIVEL extra in onCreate, which parses it with
	 * Integer.valueOf, so a missing or non-numeric extra throws there before the form is built.
	 */
	public static String NIVEL = "0";
	public static String COR1;
	public static String COR2;
	public static String COR3;
	public static String COR4;
	/**
	 * Path of the photo received in the last photo result; salvarCheckpointFoto opens it as a File
	 * for the upload, so it must be set before a photo checkpoint is saved.
	 */
	private static String URI;

	/**
	 * The share-options panel inflated by openBox. closeBox removes it, and the toggle listeners,
	 * the Facebook token callback and closeFacebookSession look their buttons up in it, so it must
	 * hold a panel whenever those run.
	 */
	private static View view;
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Static, so each network's on/off choice survives closing and reopening the share box;
	 * openBox reads both to show the ON toggle for each network already enabled.
	 */
	private static boolean isFacebook;
	private static boolean isTwitter;

	/**
	 * isOptionClosed is true while the share box is not shown, so the next click opens it. openBox
	 * sets it false and closeBox sets it true.
	 */
	public static boolean isOptionClosed = true;
	/**
	 * Gate for the share button; also passed to every CustomPagerAdapter built by the two init
	 * methods.
	 */
	public static boolean isAcessar = true;
	public static ProgressDialog PROGRESS_CHECKPOINT;

	/**
	 * Both stay empty until a login sets them and are sent as content[fbid] and content[twit] in
	 * both save URLs, so they go out empty when no account was linked.
	 */
	private static String facebookId = "";
	private static String twitterId = "";
	private static String MSG_LOAD = "";

	/**
	 * Built in onCreate only when HASH is non-empty; every save, the tag request and the medal
	 * request read estabelecimento, so they depend on that path having run.
	 */
	private static Usuario usuario;
	private static Estabelecimento estabelecimento;
	/**
	 * Only ever assigned the literals "critica" and "foto"; every check compares it with ==
	 * against the same literals, which works because Java interns string literals.
	 */
	private static String tipoCheckpoint = "critica";

	/**
	 * View id given to the title field created in modoCheckpointCritica, so
	 * salvarCheckpointCritica can find that programmatically built view with findViewById.
	 */
	private static final int TEXTO_CHECKPOINT_CRITICA = 9000;
	public Toast AVISO_VOTADO = null;
	/**
	 * Created once in onCreate; every Volley request here goes through it, and onDestroy cancels
	 * all of them.
	 */
	private RequestQueue queue = null;
	/**
	 * Guards the retry button of avisoReenvioCheckpoint: a retry clears it before saving again,
	 * and the upload failure, save error and JSON error paths set it back to true so the next
	 * retry is allowed.
	 */
	private boolean isGravarCheckpoint = true;

	/**
	 * The maximum caps the description through an InputFilter in onCreate; the minimum is the
	 * length at or below which the text watcher tints the description.
	 */
	private int LIMITE_MAXIMO_CARACTRES = 1000;
	private int LIMITE_MINIMO_CARACTRES = 30;

	/**
	 * Title field, rebuilt from scratch on every modoCheckpointCritica call.
	 */
	private EditTextCheckItOut txtCritica = null;
	private LinearLayout rotulo_checkpoint_critica = null;

	CallbackManager callbackManager = null;
	AccessTokenTracker accessTokenTracker = null;

	/**
	 * variável de instância da classe CustomPagerAdapter
	 */
	private static CustomPagerAdapter adapter;
	/**
	 * Points to the current instance after onCreate; onDestroy nulls it only if it still refers to
	 * this instance, and falhaUpload checks it for null before opening a dialog.
	 */
	public static Context context;

	EditTextCheckItOut descricao_do_checkpoint;
	EditTextCheckItOut editTextAux;
	ProgressDialog progressCheckpoint;
	/**
	 * The OkHttp upload in flight, kept so onDestroy can cancel it.
	 */
	private Call chamadaUpload = null;

	/**
	 * TAGS contem a lista de tags do estabelecimento recebidas do servidor
	 */
	List<Map<String, String>> TAGS;

	/**
	 * busca no servidor as tags do estabelecimento; ao recebê-las, exibe a área de tags e inicia o modo crítica
	 * @param estabelecimentoId
	 * @param hash
	 */
	private void getTagsEstabelecimento(String estabelecimentoId, String hash) {
		// The URL is passed through the multi-argument URI constructor, which quotes characters
		// that are illegal in a URI, such as spaces, before it goes to Volley; a malformed address
		// is only logged, and critique mode is then never started.
		try {
			// Construção da URL com parâmetros de conexão
			String urlString = Path.getEnderecoWebservice() + "/wb/get_tag?es=" + estabelecimentoId + "&hash=" + hash + "&result=jsonp&json=normal";
			URL url = new URL(urlString);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();

			JsonObjectRequest RequestJSON = new JsonObjectRequest(com.android.volley.Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					// Each tag becomes a map with the string keys tag_nome, tag_atributo and
					// id_tag; TAGS is replaced only after the whole array has parsed, so an
					// exception in the loop keeps the previous list.
					if(response.has("tags_att")){
						try {
							JSONArray tags_att = response.getJSONArray("tags_att");
							List<Map<String, String>> lista = new ArrayList<>();
							for(int i = 0; i < tags_att.length(); i++){
								JSONObject tag = (JSONObject) tags_att.get(i);
								Map<String, String> item = new HashMap<>();
								item.put("tag_nome", tag.get("tag_nome").toString());
								item.put("tag_atributo", tag.get("tag_atributo").toString());
								item.put("id_tag", tag.get("id_tag").toString());
								lista.add(item);
							}
							TAGS = lista;

							ImageView linhaDivisoria = (ImageView)findViewById(R.id.linha_divisoria);
							LinearLayout layoutTags = (LinearLayout)findViewById(R.id.tags_checkpoint);
							linhaDivisoria.setVisibility(View.VISIBLE);
							layoutTags.setVisibility(View.VISIBLE);

							// When NIVEL is above 2, critique mode starts here or when the request
							// fails. If the response lacks tags_att or a tag lacks a key, the form
							// is not initialized.
							modoCheckpointCritica();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					// A failed request still opens critique mode, with TAGS left as it was, which
					// is null on the first load since the field has no initial value.
					modoCheckpointCritica();
				}
			});
			// The tag names the request inside the shared queue; onDestroy cancels every request
			// regardless of tag, and Network.timeOutConexao supplies the retry policy.
			RequestJSON.setTag("get_tag");
			RequestJSON.setRetryPolicy(Network.timeOutConexao());
			// requisição para o servidor
			queue.add(RequestJSON);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, which is why it
		// comes before super.onCreate and setContentView; requesting it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_critica);

		// inicia a instância da variável que realiza as requisições de rede (uma só para toda a classe)
		queue = Volley.newRequestQueue(this);

		context = this;

		// The Facebook SDK is initialized here so that LoginManager can be used later from
		// openFacebookSession.
		FacebookSdk.sdkInitialize(getApplicationContext());

		// resgata a Intent que iniciou a MainActivity
		Intent intent = getIntent();
		// Without extras no field is read, usuario and estabelecimento keep whatever a previous
		// instance left in them, and modoCheckpointCritica is never called; the click listeners
		// below are still wired.
		if(intent.getExtras() != null){

			// resgata todos os dados que vieram com a Intent para a MainActivity
			Bundle extras = intent.getExtras();

			// formata o nome e o endereço do estabelecimento para exibição
			FormatarFonteDisplay formatarFonte = new FormatarFonteDisplay();

			HASH = extras.getString("HASH");
			USUARIO_ID = extras.getString("USUARIO_ID");
			LIMITE_CARACTERE = extras.getString("LIMITE_CARACTERE");
			LATITUDE = extras.getString("LATITUDE");
			LONGITUDE = extras.getString("LONGITUDE");
			CIDADE = extras.getString("CIDADE");
			ESTABELECIMENTO_ID = extras.getString("ESTABELECIMENTO_ID");
			// The display name goes through FormatarFonteDisplay, while
			// ESTABELECIMENTO_NOME_COMPLETO keeps the raw extra; both are handed to the
			// Estabelecimento built below.
			ESTABELECIMENTO_NOME = formatarFonte.formatarNome(extras.getString("ESTABELECIMENTO_NOME"));
			ESTABELECIMENTO_NOME_COMPLETO = extras.getString("ESTABELECIMENTO_NOME");
			ESTABELECIMENTO_ENDERECO = formatarFonte.formatarEndereco(extras.getString("ESTABELECIMENTO_ENDERECO"));
			ATRIBUTO_ID1 = extras.getString("ATRIBUTO_ID1");
			ATRIBUTO_ID2 = extras.getString("ATRIBUTO_ID2");
			ATRIBUTO_ID3 = extras.getString("ATRIBUTO_ID3");
			ATRIBUTO_ID4 = extras.getString("ATRIBUTO_ID4");
			ATRIBUTO_NOME1 = extras.getString("ATRIBUTO_NOME1");
			ATRIBUTO_NOME2 = extras.getString("ATRIBUTO_NOME2");
			ATRIBUTO_NOME3 = extras.getString("ATRIBUTO_NOME3");
			ATRIBUTO_NOME4 = extras.getString("ATRIBUTO_NOME4");
			// Not an extra: the day index comes from CompatibilidadeDia and is later parsed back
			// to int to pick the title color, gradient and adapter colors.
			dia_da_semana = String.valueOf(CompatibilidadeDia.getIndexDia());
			GRUPO1 = extras.getString("GRUPO1");
			GRUPO2 = extras.getString("GRUPO2");
			GRUPO3 = extras.getString("GRUPO3");
			GRUPO4 = extras.getString("GRUPO4");
			NIVEL = extras.getString("NIVEL");
			COR1 = extras.getString("COR1");
			COR2 = extras.getString("COR2");
			COR3 = extras.getString("COR3");
			COR4 = extras.getString("COR4");

			// A missing or empty HASH counts as not logged in: a toast is shown and finish is
			// requested, but the rest of onCreate still runs because finish only takes effect
			// after it returns.
			if(HASH != null && HASH.length() > 0){
				/* INICIO DE POPULAÇÃO DA INSTÂNCIA DE USUARIO */
				usuario = new Usuario();
				usuario.setUsuarioId(USUARIO_ID);
				usuario.setCidade(CIDADE);
				usuario.setHash(HASH);
				usuario.setLatitude(LATITUDE);
				usuario.setLongitude(LONGITUDE);
				usuario.setLimitCarac(LIMITE_CARACTERE);


				/* INICIO DE POPULAÇÃO DA INSTÂNCIA DE ESTABELECIMENTO */
				estabelecimento = new Estabelecimento(usuario.getUsuarioId());
				// The attribute ids set here are read back in both save methods and sent as
				// content[atributoN_id], next to the star values of the same index.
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

				// Se o nível do estabelecimento for maior que "2", busca-se as tags geradas nos atributos
				if(Integer.valueOf(NIVEL) > 2) {
					// chama o método que busca as TAGS do estabelecimento no servidor
					getTagsEstabelecimento(ESTABELECIMENTO_ID, HASH);

				// se o nível for menor ou igual a 2, as TAGS são ocultadas
				}else{
					// Ocultadas abaixo:
					ImageView linhaDivisoria = (ImageView)findViewById(R.id.linha_divisoria);
					LinearLayout layoutTags = (LinearLayout)findViewById(R.id.tags_checkpoint);
					linhaDivisoria.setVisibility(View.GONE);
					layoutTags.setVisibility(View.GONE);

					// inicia o modo crítica
					modoCheckpointCritica();
				}
			}else{
				Toast.makeText(context, "O usuário não está logado!", Toast.LENGTH_LONG).show();
				finish();
			}
		}

        /* clique no botão de fechar a activity da câmera */
        LinearLayout BotaoFecharCamera = (LinearLayout) findViewById(R.id.fecharCamera);
        BotaoFecharCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });

        /* clique no botão para mudar para o modo foto */
		LinearLayout BotaoModoFoto = (LinearLayout) findViewById(R.id.modoFoto);
		BotaoModoFoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Photo mode opens CheckpointFoto with request code 1 and passes the current star
				// counts, so they come back in its result and reInitPontuacao can restore them on
				// the adapter rebuilt there.
				Intent intent = new Intent(MainActivity.context, CheckpointFoto.class);
				Bundle extras = new Bundle();

				// informação para que a CheckpointFoto possa acessar a quantidade de estrelas marcadas por categoria
				extras.putString("quantEstrelaRoxa", String.valueOf(MainActivity.adapter.getStarsBlack()));
				extras.putString("quantEstrelaAzul", String.valueOf(MainActivity.adapter.getStarsBlue()));
				extras.putString("quantEstrelaVermelha", String.valueOf(MainActivity.adapter.getStarsRed()));
				extras.putString("quantEstrelaVerde", String.valueOf(MainActivity.adapter.getStarsGreen()));

				extras.putString("quantEstrelaVerde", String.valueOf(MainActivity.adapter.getStarsGreen()));
				extras.putString("tipo_foto", "fotoParaCheckpoint");
				intent.putExtras(extras);
				startActivityForResult(intent, 1);
			}
		});

        /* clique no botão de salvar o checkpoint */
        LinearLayout BotaoSalvarCheckpoint = (LinearLayout) findViewById(R.id.btn_concluir);
        BotaoSalvarCheckpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The save button dispatches on tipoCheckpoint; since the field only ever holds
				// one of the two literals, exactly one save path runs.
				if (tipoCheckpoint == "critica") {
					salvarCheckpointCritica();
				}else if(tipoCheckpoint == "foto"){
					salvarCheckpointFoto();
				}
            }
        });

		// In the NIVEL-at-most-2 path, modoCheckpointCritica has already run before this lookup,
		// so its null check skips the visibility change there; later calls find the view.
		rotulo_checkpoint_critica = (LinearLayout) findViewById(R.id.rotulo_checkpoint_critica);

		descricao_do_checkpoint = (EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint);
		InputFilter[] FilterArray = new InputFilter[1];
		// The LengthFilter silently drops input beyond 1000 characters, including pasted text.
		FilterArray[0] = new InputFilter.LengthFilter(LIMITE_MAXIMO_CARACTRES);
		descricao_do_checkpoint.setFilters(FilterArray);

		TextWatcher watcher=new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Critique mode only: with 30 characters or fewer, the whole text gets a tinted
				// background span (none when empty); above 30, a white span and black text. A new
				// span is added on every edit over 0..length instead of replacing the earlier
				// ones, and the exclusive flags keep it from stretching over text typed later, so
				// each edit covers the full current text again.
				if(tipoCheckpoint == "critica"){
					Spannable texto = descricao_do_checkpoint.getText();
					if(descricao_do_checkpoint.getText().toString().length() <= LIMITE_MINIMO_CARACTRES){
						if(texto.length()>0)
							texto.setSpan(new BackgroundColorSpan(Color.rgb(242,224,224)), 0, texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						texto.setSpan(new BackgroundColorSpan(Color.rgb(255,255,255)), 0, texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						descricao_do_checkpoint.setTextColor(Color.rgb(0,0,0));
					}
				}
			}
		};
		descricao_do_checkpoint.addTextChangedListener(watcher);

		/* quando clicado em qualquer local do formulário do checkpoint, o teclado do aparelho se fecha */
		final LinearLayout inclusaoFormCritica = (LinearLayout) findViewById(R.id.container);
		// fecharTeclado only wires the direct ViewGroup children of these two containers, so
		// touches on plain child views are not intercepted.
		fecharTeclado(inclusaoFormCritica);

		final TableLayout menu_parte_inferior = (TableLayout) findViewById(R.id.menuTela);
		fecharTeclado(menu_parte_inferior);

		/* ************************************* CONFIGURAR LIGAÇÃO COM REDES SOCIAIS ************************************* */

		// quando o ícone de compartilhamento é clicado, a janela de opções de compartilhamento abre ou fecha
		final LinearLayout abrir_opcoes_compartilhar = (LinearLayout) findViewById(R.id.opcoesCompartilhar);
		abrir_opcoes_compartilhar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While isAcessar is true, each tap alternates between openBox and closeBox,
				// following isOptionClosed.
				if(isAcessar == true){
					if(isOptionClosed){
						openBox();
					}else{
						closeBox();
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancelling every Volley request and the upload keeps their callbacks from touching
		// dialogs of a destroyed activity; a cancelled OkHttp call reaches onFailure with
		// isCanceled true, which skips falhaUpload.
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
		super.onDestroy();
	}
	
	/**
	 * abre sobre o preview a janela de opções de compartilhamento do checkpoint (Facebook/Twitter).
	 *
	 * @return void
	 */
	private void openBox() {
		// Cleared first, so a share click arriving while the panel is being built already routes
		// to closeBox.
		isOptionClosed = false;

		final FrameLayout fotoPreview = (FrameLayout)findViewById(R.id.camera_preview);
		// A fresh panel is inflated on every open, not reused; it is attached to camera_preview
		// only at the end, after all its listeners are set.
		view = getLayoutInflater().inflate(R.layout.layout_inflate_opcoes_compartilhamento, fotoPreview, false);

		final LinearLayout opcoesCompartilhar = (LinearLayout) findViewById(R.id.opcoesCompartilhar);
		ImageView SETINHA_OPTIONS = (ImageView) view.findViewById(R.id.setinha);
		LinearLayout.LayoutParams params_setinha = new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Arrow margin is the share button's x minus 20 plus half its width, centering the 40-px
		// arrow under it: a button at x 600 with width 80 gives 620, so the arrow spans 620 to 660
		// and is centered at 640, the button's middle.
		params_setinha.leftMargin = (int) (opcoesCompartilhar.getX() - 20) + opcoesCompartilhar.getWidth()/2;
		SETINHA_OPTIONS.setLayoutParams(params_setinha);

		// Restores the saved on-state: each enabled network shows its ON toggle and colored
		// background instead of the inflated default.
		if (isFacebook == true){
			ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.fb_form_b);
			ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.fb_form);
			LinearLayout switch1 = (LinearLayout) view.findViewById(R.id.switch_facebook);
			checkB2.setVisibility(View.INVISIBLE);
			checkB3.setVisibility(View.VISIBLE);
			switch1.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);
		}
		if(isTwitter == true){
			ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.tw_form_b);
			ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.tw_form);
			LinearLayout switch3 = (LinearLayout) view. findViewById(R.id.switch_twitter);
			checkB2.setVisibility(View.INVISIBLE);
			checkB3.setVisibility(View.VISIBLE);
			switch3.setBackgroundResource(R.drawable.borda_arredondada_switch_twitter);
		}

		/* quando clicado no botão de ON do facebook */
		final ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.fb_form_b);
		checkB2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.fb_form_b);
				ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.fb_form);
				LinearLayout switch1 = (LinearLayout) view.findViewById(R.id.switch_facebook);
				isFacebook = true;
				checkB2.setVisibility(View.INVISIBLE);
				checkB3.setVisibility(View.VISIBLE);
				switch1.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);
				// Facebook stays marked on even before login completes; facebookId is filled only
				// when the token tracker fires.
				openFacebookSession();

			}
		});

		/* quando clicado no botão de OFF do facebook */
		final ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.fb_form);
		checkB3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.fb_form_b);
				ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.fb_form);
				LinearLayout switch1 = (LinearLayout) view.findViewById(R.id.switch_facebook);
				isFacebook = false;	
				checkB2.setVisibility(View.VISIBLE);
				checkB3.setVisibility(View.INVISIBLE);
				switch1.setBackgroundResource(R.drawable.borda_arredondada_switch);
				// closeFacebookSession repeats these off-state changes and also clears facebookId.
				closeFacebookSession();
			}
		});
		
		final ToggleButton checkB4 = (ToggleButton) view.findViewById(R.id.tw_form_b);
		checkB4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.tw_form_b);
				ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.tw_form);
				LinearLayout switch3 = (LinearLayout) view.findViewById(R.id.switch_twitter);
				isTwitter = true;
				checkB2.setVisibility(View.INVISIBLE);
				checkB3.setVisibility(View.VISIBLE);
				switch3.setBackgroundResource(R.drawable.borda_arredondada_switch_twitter);
				Intent intent = new Intent(context, TwitterActivity.class);
				// Twitter login runs in TwitterActivity under request code 60; onActivityResult
				// reads oauth_token from the result only when its result code is 100080.
				startActivityForResult(intent, 60);
			}
		});
		
		final ToggleButton checkB5 = (ToggleButton) view.findViewById(R.id.tw_form);
		checkB5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.tw_form_b);
				ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.tw_form);
				LinearLayout switch3 = (LinearLayout) view.findViewById(R.id.switch_twitter);
				isTwitter = false;
				checkB2.setVisibility(View.VISIBLE);
				checkB3.setVisibility(View.INVISIBLE);
				switch3.setBackgroundResource(R.drawable.borda_arredondada_switch);
			}
		});

		// Added last, so the panel is drawn above whatever camera_preview already shows.
		fotoPreview.addView(view);
	}

	/**
	 * fecha a janela de opções de compartilhamento do checkpoint
	 * @return void
	 */
	private void closeBox() {
		// removeView uses the static view, so it removes the panel most recently inflated by
		// openBox.
		isOptionClosed = true;
		FrameLayout preview = (FrameLayout)findViewById(R.id.camera_preview);
		preview.removeView(view);
	}

	// página de inicialização da checkpoint normal
	private void modoCheckpointCritica() {
		// Resets the mode even after a photo preview, and shows the critique label again that
		// previewFoto had hidden.
		tipoCheckpoint = "critica";
		if(rotulo_checkpoint_critica != null)
			rotulo_checkpoint_critica.setVisibility(View.VISIBLE);

		final FrameLayout fotoPreview = (FrameLayout)findViewById(R.id.camera_preview);
		// Clears the gradient, title or photo from an earlier call, then returns the container to
		// full width with wrapped height, undoing the square size previewFoto sets.
		fotoPreview.removeAllViews();
		fotoPreview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		// campo do título da crítica, sobre o degradê do dia
		txtCritica = new EditTextCheckItOut(context);
		// The title and the gradient share one LayoutParams, so both are full width and
		// cento_e_oitenta_dp tall; the title is added after the gradient, so the FrameLayout draws
		// it on top.
		LinearLayout.LayoutParams paramsCritica = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.cento_e_oitenta_dp));
		txtCritica.setLayoutParams(paramsCritica);
		txtCritica.setHint(R.string.insira_o_titulo);
		txtCritica.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		// The title's font color is chosen by the day index; both this and the gradient below
		// parse dia_da_semana, so it must hold an integer string.
		txtCritica.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(Integer.parseInt(dia_da_semana))));
		txtCritica.setId(TEXTO_CHECKPOINT_CRITICA);
		txtCritica.setBackgroundColor(Color.TRANSPARENT);
		txtCritica.setGravity(Gravity.CENTER);
		// The negative top padding lifts the text inside its box, while 50 px on the other sides
		// keep it off the edges.
		txtCritica.setPadding(50, -50, 50, 50);
		txtCritica.setMaxLines(3); // no máximo 3 linhas
		// The title is capped at 45 characters, yet salvarCheckpointCritica asks for more than 15
		// after trimming: "Jantar muito bom" (16) passes and "Jantar bom" (10) opens the warning
		// dialog.
		int maxLength = 45;    // define o tamanho máximo do título
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		txtCritica.setFilters(FilterArray);
		txtCritica.setSingleLine(false);

		// se o usuário clicou no campo de digitação da critica, o hint some
		txtCritica.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					txtCritica.setHint("");
				else{
					if(txtCritica.getText().length() <= 0)
						txtCritica.setHint(context.getResources().getString(R.string.insira_o_titulo));
				}
			}
		});

		ImageView degradeCritica = new ImageView(this);
		degradeCritica.setLayoutParams(paramsCritica);
		degradeCritica.setBackground(CoresDinamicas.getCorDegradeDoDia(Integer.valueOf(dia_da_semana)));
		degradeCritica.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fotoPreview.addView(degradeCritica);
		fotoPreview.addView(txtCritica);
		
		// Called last, after the title view exists, because the pager and label setup look up
		// views of the finished layout.
		initFormCheckpointCritica();
	}

	/**
	 * inicializa todo o ViewPageAdapter do rotulo acima do formulário de critica
	 */
	private void initFormCheckpointCritica() {
		// Each call builds a new adapter and replaces the static one, so star counts start over;
		// photo results restore them right after with reInitPontuacao.
		final LinearLayout rotulo_checkpoint_critica = (LinearLayout) findViewById(R.id.rotulo_checkpoint_critica);

		adapter = new CustomPagerAdapter(estabelecimento, isAcessar, Integer.parseInt(dia_da_semana), context);

		final LinearLayout quadroDeTags = (LinearLayout) findViewById(R.id.teste_teste);
		
		// TAGS may still be null here when tags were not fetched or the request failed; the tag
		// board and the four groups and colors from the extras go to the adapter together.
		adapter.setContextRotuloCritica(rotulo_checkpoint_critica, TAGS, quadroDeTags, GRUPO1, GRUPO2, GRUPO3, GRUPO4, COR1, COR2, COR3, COR4);

        //-----------------------------------//
        // Adiciona os elementos deslizantes //
        //-----------------------------------//

		ViewPager pager = (ViewPager) findViewById(R.id.customviewpager);
		// The transformer is installed and the adapter gets the pager before setAdapter, then the
		// pager starts on page 0.
		pager.setPageTransformer(true, new DepthPageTransformer());
		adapter.setContextPrincipal(pager);

		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
	}

	/**
	 * inicializa todo o ViewPageAdapter do rotulo acima da foto
	 */
	private void initFormCheckpoint() {
		// Finds the label by layout_inflate_rotulo_camera, so it depends on previewFoto having
		// inflated that layout into camera_preview; the 386 result branch calls it without a new
		// preview.
		final LinearLayout rotulo = (LinearLayout) findViewById(R.id.layout_inflate_rotulo_camera);

		adapter = new CustomPagerAdapter(estabelecimento, isAcessar, Integer.parseInt(dia_da_semana), context);

		final LinearLayout quadroDeTags = (LinearLayout) findViewById(R.id.teste_teste);
		
		adapter.setContextRotulo(rotulo, TAGS, quadroDeTags, GRUPO1, GRUPO2, GRUPO3, GRUPO4, COR1, COR2, COR3, COR4);
		
        //-----------------------------------//
        // Adiciona os elementos deslizantes //
        //-----------------------------------//

		ViewPager pager = (ViewPager) findViewById(R.id.customviewpager);
		pager.setPageTransformer(true, new DepthPageTransformer());
		adapter.setContextPrincipal(pager);

		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
	}
	
	/**
	 * Método retorna a cor do dia atual através de um inteiro.
	 * @param dia (int)
	 * @return cor_do_dia_atual
	 */
	private int getCorDoDiaAtual(int dia){
		// Maps the Calendar day constants, SUNDAY being 1 through SATURDAY being 7, to a color, so
		// dia 2 (Calendar.MONDAY) takes the Monday branch; any other value falls back to the
		// Sunday color.
		int cor_do_dia_atual;

		switch (dia) {
		case Calendar.SUNDAY:
			cor_do_dia_atual = Color.rgb(152,161,168);
			break;
		case Calendar.MONDAY:
			cor_do_dia_atual = Color.rgb(124,54,139);
			break;
		case Calendar.TUESDAY:
			cor_do_dia_atual = Color.rgb(56,141,255);
			break;
		case Calendar.WEDNESDAY:
			cor_do_dia_atual = Color.rgb(228,73,76);
			break;
		case Calendar.THURSDAY:
			cor_do_dia_atual = Color.rgb(39,197,114);
			break;
		case Calendar.FRIDAY:
			cor_do_dia_atual = Color.rgb(0,58,101);
			break;
		case Calendar.SATURDAY:
			cor_do_dia_atual = Color.rgb(243,118,51);
			break;
		default:
			cor_do_dia_atual = Color.rgb(152,161,168);
			break;
		}
		
		return cor_do_dia_atual;
	}

	/**
	 * Método muda a tela da câmera para um preview de foto e seu modo de checkpoint para FOTO.
	 * @param caminho (String) - caminho com a foto que será exibida e utilizada no layout
	 * @return void
	 */
	public void previewFoto(String caminho) {
		// Set before the try, so the mode becomes "foto" even when building the preview fails
		// halfway.
		tipoCheckpoint = "foto";
		try{
			if(rotulo_checkpoint_critica != null)
				rotulo_checkpoint_critica.setVisibility(View.GONE);

			// Removes the critique tint, since the text watcher only tints in critique mode.
			Spannable texto = descricao_do_checkpoint.getText();
			texto.setSpan(new BackgroundColorSpan(Color.rgb(255,255,255)), 0, texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			descricao_do_checkpoint.setTextColor(Color.rgb(0,0,0));

			Bitmap bitmap;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The size is read first, so the image can be sampled down to the square preview.
			// BitmapFactory returns null on an unreadable path, which leaves the ImageView empty.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(caminho, options);
			int amostra = 1;
			// Doubles the sample size while the shorter side divided by twice the size is still at
			// least the screen width, so the decoded short side never drops below it: a 3000x4000
			// photo on a 1080-px screen gives 1500 ≥ 1080 (size 2), then 750 < 1080 stops,
			// decoding 1500x2000. When bounds decoding fails outWidth is -1, so the loop never
			// runs.
			while (Math.min(options.outWidth, options.outHeight) / (amostra * 2) >= getResources().getDisplayMetrics().widthPixels)
				amostra *= 2;
			options.inSampleSize = amostra;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPreferQualityOverSpeed = true;
			options.inPurgeable = true;
			bitmap = BitmapFactory.decodeFile(caminho, options);

			final FrameLayout fotoPreview = (FrameLayout)findViewById(R.id.camera_preview);
			fotoPreview.removeAllViews();

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int larguraTela = displaymetrics.widthPixels;
			FrameLayout.LayoutParams paramsCameraPreview = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The preview becomes a square as wide as the screen, which the CENTER_CROP image
			// below fills by cropping the longer side.
			paramsCameraPreview.height = larguraTela;
			paramsCameraPreview.width = larguraTela;

			fotoPreview.setLayoutParams(paramsCameraPreview);
			fotoPreview.removeAllViews();

			FrameLayout cameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
			ImageView imgV = new ImageView(this);
			imgV.setImageBitmap(bitmap);
			imgV.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cameraPreview.addView(imgV);
			final LayoutInflater inflaterCamera = getLayoutInflater();
			// The label is inflated into camera_preview without attaching, then added after the
			// image so it is drawn over the photo.
			final View rotulo_inflate = inflaterCamera.inflate(R.layout.layout_inflate_rotulo_camera, cameraPreview, false);
			cameraPreview.addView(rotulo_inflate);

			final LinearLayout rotulo = (LinearLayout) findViewById(R.id.layout_inflate_rotulo_camera);
			rotulo.setGravity(Gravity.BOTTOM);

			// Sobreposicao fills the label with the establishment's data for the day index; the
			// white-bordered rating box is styled in between.
			Sobreposicao.setDadosEsCheckpointFoto(rotulo, estabelecimento, Integer.parseInt(dia_da_semana));

			LinearLayout quadro_nota = (LinearLayout) rotulo.findViewById(R.id.quadro_nota_votada);

			// Create a new GradientDrawable 
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setStroke(2, Color.WHITE);
			gd.setCornerRadius(0);
			quadro_nota.setBackgroundDrawable(gd); 
			TextViewCheckItOut txt_nota = (TextViewCheckItOut) rotulo.findViewById(R.id.nota_votada);
			txt_nota.setTextColor(Color.WHITE);

			Sobreposicao.setDadosEs(rotulo, estabelecimento, Integer.valueOf(dia_da_semana));
		}catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao iniciar checkpoint com uma foto da galeria. :: MainActivity -> initCheckpointFotoGaleria " + e.getMessage());
		}
	}

	/* referente ao resultado da activity da tirada da foto ou caminho da galeria onde a foto foi salva */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Volta do retorno do checkpoint foto
		if(resultCode == 355){
			// The path is kept in URI for the later upload, shown by previewFoto, and then the
			// adapter is rebuilt and given the star counts CheckpointFoto returned; a missing
			// count makes parseInt throw, which is caught and logged, leaving the counts of the
			// new adapter.
			if(intent.getExtras() != null){

				try{
					Bundle extras = intent.getExtras();
					URI = extras.getString("URI");
					previewFoto(extras.getString("URI")); // o caminho com a foto é enviado para o método "previewFoto" que a exibe no layout desejado
					initFormCheckpoint();
					adapter.reInitPontuacao(Integer.parseInt(extras.getString("quantEstrelaRoxa")), Integer.parseInt(extras.getString("quantEstrelaAzul")), Integer.parseInt(extras.getString("quantEstrelaVermelha")), Integer.parseInt(extras.getString("quantEstrelaVerde")));
				}catch(Exception e){
					Log.i("CHECKTIOUT", "Erro ao exibir a imagem! " + e.getMessage());
				}
			}
		}else if(resultCode == 100080){ // vem do resultado da conexão com o Twitter
			if(intent!=null) {
				// The oauth_token becomes twitterId, which both save URLs send as content[twit].
				twitterId = intent.getExtras().getString("oauth_token");
			}

		}else if(resultCode == 386){
			// Rebuilds the photo-mode form and restores the returned star counts, without changing
			// the preview or tipoCheckpoint.
			Bundle extras = intent.getExtras();
			if(extras != null){

				initFormCheckpoint();
				adapter.reInitPontuacao(Integer.parseInt(extras.getString("quantEstrelaRoxa")), Integer.parseInt(extras.getString("quantEstrelaAzul")), Integer.parseInt(extras.getString("quantEstrelaVermelha")), Integer.parseInt(extras.getString("quantEstrelaVerde")));
			}
		}
	}

	private void avisoReenvioCheckpoint(){
		// Entered from the upload failure and both network-error handlers; the dialog is not
		// cancelable, so one of its two buttons has to close it.
		if(progressCheckpoint != null)
			progressCheckpoint.dismiss();

		/* dialogo informativo que avisa o usuário que o checkpoint não foi enviado e permite tentar novamente */
		final Dialog naoEnviado = new Dialog(context, R.style.hidetitle);
		naoEnviado.setContentView(R.layout.checkpoint_nao_enviado);
		naoEnviado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		naoEnviado.setCancelable(false);
		naoEnviado.show();

		Button btn_tentar_novamente = (Button) naoEnviado.findViewById(R.id.tentar_novemente);
		btn_tentar_novamente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry saves again for the current tipoCheckpoint only while isGravarCheckpoint
				// is true, then clears it; for a photo this starts over at the upload, since
				// salvarCheckpointFoto sends the file again.
				if(isGravarCheckpoint) {
					isGravarCheckpoint = false;
					if (tipoCheckpoint == "critica") {
						salvarCheckpointCritica();
					} else {
						salvarCheckpointFoto();
					}
				}

				naoEnviado.dismiss();
			}
		});

		Button btn_tentar_mais_tarde = (Button) naoEnviado.findViewById(R.id.tentar_mais_tarde);
		btn_tentar_mais_tarde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				naoEnviado.dismiss();
				finish();
			}
		});

	}
	
	/**
	 * progressCheckpoint must be non-null here, which holds because both save paths open it before
	 * sending their request; the points p go both into valores[1] and the separate argument.
	 */
	private void sucessoCheckpoint(String status, String p){
		progressCheckpoint.dismiss();
		checkpointEfetuado(new String[]{status, p}, p);
	}

	/**
	 * mostra um dialogo para informar o usuário a respeito de sua pontuação após ele ter avaliado e postado um checkpoint
	 * @param valores - passa as condicionais para esta classe que irá mostrar o dialogo que informa os pontos.
	 * deve conter o array de string formulado assim:
	 * no 0 - o status informado pelo servidor (ok, votado por ex)
	 * no 1 - os pontos recebidos no checkpoint
	 * @param n_pontos_acumulados - pontos recebidos no checkpoint
	 */
	@Override
	public void checkpointEfetuado(String[] valores, String n_pontos_acumulados) {
		// "votado" shows the already-voted dialog, "ok" goes on to fetch medal info with the
		// earned points, and any other status only shows an error toast.
		if(valores[0].equals("votado")){
			if(progressCheckpoint != null)
				progressCheckpoint.dismiss();

			/* dialogo informativo que avisa o usuário que ele já votou neste estabelecimento */
			final Dialog votado = new Dialog(context, R.style.hidetitle);
			votado.setContentView(R.layout.checkpoint_votado);
			votado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			votado.show();

			Button butao_fechar_dialogo = (Button) votado.findViewById(R.id.fechar_dialogo);
			butao_fechar_dialogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					votado.dismiss();
				}
			});
		}else if(valores[0].equals("ok")){
			progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_atualizando_pontuacao));
			medalhaUserInfoAsync(estabelecimento.getEstabelecimentoId(), HASH, n_pontos_acumulados);
		}else{
			Toast.makeText(context, "Erro ao efetuar o checkpoint!", Toast.LENGTH_LONG).show();
		}
	}
	
	/*
	 * após o checkpoint salvo, o aplicativo solicita ao servidor o nível, os pontos e o limite da medalha para serem exibidos ao usuário
	 * @params estabelecimentoId = id do estabelecimento; hash = hash de usuario; pontoSomado = pontos recebidos no checkpoint
	 */
	public void medalhaUserInfoAsync(String estabelecimentoId, String hash, final String pontoSomado){
		try {
			// Construção da URL com parâmetros de conexão
			String urlString = Path.getEnderecoWebservice() + "/wb/get_user_medal_info?es_id=" + estabelecimentoId + "&hash=" + hash;
			URL url = new URL(urlString);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();
			
			JsonObjectRequest RequestJSON = new JsonObjectRequest(com.android.volley.Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {

					// recebida a resposta no formato JSON
					if(response.has("resultado")){
						try {
							JSONObject resultado = response.getJSONObject("resultado");

							infoMedalhaUsuario(resultado, pontoSomado);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			});
			RequestJSON.setTag("get_user_medal_info");
			RequestJSON.setRetryPolicy(Network.timeOutConexao());
			// requisição para o servidor
			queue.add(RequestJSON);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * mostra o dialogo de pontuação do usuário quando o servidor retornar o nível atual do usuário em uma determinante medalha.
	 * @param json
	 * @param pontos
	 */
	@Override
	public void infoMedalhaUsuario(JSONObject json, String pontos){

		// The message change is dismissed at once, so it is never seen; the dismissal is what
		// matters before the medal dialog appears.
		if(progressCheckpoint != null) {
			progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_exibindo_pontuacao));
			progressCheckpoint.dismiss();
		}

		final Dialog dialog_medalha_info = new Dialog(context, R.style.hidetitle);
		dialog_medalha_info.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog_medalha_info.setContentView(R.layout.checkpoint_sucesso);

		// ----------------------------------------------------------- //
		// ------------- inicialização das views do xml -------------- //
		// ----------------------------------------------------------- //
		/* convenção para os atributos dentro da classe -> (tVw = text view) ; (lLay = linear layout) */
		final LinearLayout lLay_layout_barra_de_progressao = (LinearLayout)dialog_medalha_info.findViewById(R.id.layout_barra_de_progressao);
		LinearLayout lLay_barra_de_progresso = (LinearLayout)dialog_medalha_info.findViewById(R.id.barra_de_progresso);
		ImageView iVw_sombra = (ImageView)dialog_medalha_info.findViewById(R.id.sombra_medalha);
		ImageView iVw_medalha_do_user = (ImageView)dialog_medalha_info.findViewById(R.id.medalha_do_user);
		LinearLayout lLay_fundo_aviso = (LinearLayout)dialog_medalha_info.findViewById(R.id.fundo_aviso);
		TextViewCheckItOut tVw_titulo = (TextViewCheckItOut)dialog_medalha_info.findViewById(R.id.titulo);
		TextViewCheckItOut tVw_subtitulo = (TextViewCheckItOut)dialog_medalha_info.findViewById(R.id.subtitulo);
		TextViewCheckItOut tVw_barra = (TextViewCheckItOut)dialog_medalha_info.findViewById(R.id.barra);
		TextViewCheckItOut tVw_texto_credibilidade = (TextViewCheckItOut)dialog_medalha_info.findViewById(R.id.texto_credibilidade);
		TextViewCheckItOut tVw_proxima_medalha = (TextViewCheckItOut)dialog_medalha_info.findViewById(R.id.proxima_medalha);
		TextView tVw_limite = (TextView)dialog_medalha_info.findViewById(R.id.limite);
		TextView tVw_pontos_por_tipo_checkpoint = (TextView)dialog_medalha_info.findViewById(R.id.pontos_por_tipo_checkpoint);
		TextView tVw_pontos_recebidos = (TextView)dialog_medalha_info.findViewById(R.id.pontos_recebidos);
		BarraProgressaoCredibilidade barraDeProgressoCredibilidade = (BarraProgressaoCredibilidade)dialog_medalha_info.findViewById(R.id.barra_de_progressao_credibilidade);
		// ----------------------------------------------------------- //
		// -- fim da declaração de atributos das views inicializadas - //
		// ---------------------------------------------------------- //
		
		/*
		 * tentativa para obter-se as informações da pontuação em formato JSON para posteriormente serem atribuidos às views do layout, quando necessário.
		 */
		String nivel = "", limite = "", pontos_recebidos = "0";
		try {
			nivel = json.getString("nivel");
			json.getString("nome");
			json.getString("logo");
			pontos_recebidos = json.getString("pontos");
			json.getString("comeco");
			limite = json.getString("limite");
			String limitCarac = json.getString("limite");
			double medalhaAtual = 100;

			// se o limite da medalha passar de 250 pontos, a barra fica fixa em 95%
			if (Double.parseDouble(limite) <= 250) {
                double limite_value_double = Double.parseDouble(limite);
                double pontos_double = Double.valueOf(pontos_recebidos);
				medalhaAtual = (pontos_double / limite_value_double)*100;
			}else
				medalhaAtual = 95;

            LinearLayout pai = (LinearLayout) lLay_barra_de_progresso.getParent();
			int x_pai = (int)context.getResources().getDimension(R.dimen.cem_dp);
			double x = x_pai*medalhaAtual/100;

			if (x < 0)
				x = 0;
			
			lLay_layout_barra_de_progressao.setBackgroundResource(CoresDinamicas.getBarraProgressaoNivel(nivel));
            // The backgrounds of the bar and the notice box are cast to GradientDrawable and the
            // shadow's to AnimationDrawable, so the drawables set on those views must be of those
            // types.
            GradientDrawable gradientBarraProgresso = (GradientDrawable) lLay_barra_de_progresso.getBackground();
			gradientBarraProgresso.setColor(Color.parseColor(CoresDinamicas.getBarraProgressaoNivelHex(nivel)));
			lLay_barra_de_progresso.setLayoutParams(new LinearLayout.LayoutParams((int)x, LinearLayout.LayoutParams.MATCH_PARENT));
			// The medal limit from this response is stored into usuario as its character limit.
			usuario.setLimitCarac(limitCarac);
			GradientDrawable  gd = (GradientDrawable) lLay_fundo_aviso.getBackground();
			gd.setColors(CoresDinamicas.getBackgroundTelaAvisoMedalha(nivel));
			lLay_fundo_aviso.setBackground(gd);
			iVw_medalha_do_user.setBackgroundResource(CoresDinamicas.getMedalha(nivel));
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)iVw_medalha_do_user.getLayoutParams();
			param.gravity = Gravity.CENTER;
			// Levels "8" and "9" get fixed dimension sizes for the medal and a larger shadow;
			// every other level gets a square size from CoresDinamicas.sizeMedalha.
			if(nivel.equals("8") || nivel.equals("9")){
				param.width = (int) this.getResources().getDimension(R.dimen.noventa_e_cinco_dp);
				param.height = (int) this.getResources().getDimension(R.dimen.cento_e_vinte_dp);
			}else{
				param.width = CoresDinamicas.sizeMedalha(nivel, context);
				param.height = CoresDinamicas.sizeMedalha(nivel, context);
			}
			iVw_medalha_do_user.setLayoutParams(param);
			
			if(nivel.equals("8") || nivel.equals("9")){
				FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams)iVw_sombra.getLayoutParams();
				param2.gravity = Gravity.CENTER_HORIZONTAL;
				param2.width = (int) this.getResources().getDimension(R.dimen.cento_e_quinze_dp);
				param2.height = (int) this.getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
				iVw_sombra.setLayoutParams(param2);
			}
			
			iVw_sombra.setBackgroundResource(CoresDinamicas.getSombraMedalha(nivel));
			AnimationDrawable frameAnimation =(AnimationDrawable)iVw_sombra.getBackground();
			frameAnimation.start();
			tVw_titulo.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_subtitulo.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_barra.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_texto_credibilidade.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_proxima_medalha.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_limite.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_pontos_por_tipo_checkpoint.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_pontos_recebidos.setTextColor(CoresDinamicas.getCorFonteTelaAvisoMedalha(nivel));
			tVw_proxima_medalha.setText(CoresDinamicas.proximaMedalha(nivel, context));
			// The credibility widget takes the level colors and the same points and limit as the
			// bar; Double.valueOf throws if pontos_recebidos is not numeric.
			barraDeProgressoCredibilidade.configurarCorDowidget(nivel, 0);
			barraDeProgressoCredibilidade.setPontos(Double.valueOf(pontos_recebidos), Double.parseDouble(limite), nivel);
		} catch (JSONException e) {
			Log.d("CHECKITOUT", "Erro ao pegar o valor do JSONObject. ::  MainActivity --> infoMedalhaUsuario " + e.getMessage());
		}
		
		// pontos is the value from the save response: values above 1 take the plural string, the
		// rest the singular, so "1" reads "+1" singular and "2.5" plural. An empty string leaves
		// the label unchanged in critique mode and shows 0 in photo mode.
		if(tipoCheckpoint == "critica"){
			if(!"".equals(pontos)){
				if(Float.valueOf(pontos) > 1){
					tVw_pontos_por_tipo_checkpoint.setText("+"+pontos+" "+getResources().getString(R.string.pontos_de_credibilidade));
				}else{
					tVw_pontos_por_tipo_checkpoint.setText("+"+pontos+" "+getResources().getString(R.string.ponto_de_credibilidade));
				}
			}
		}else{
			if(!"".equals(pontos)){
				if(Float.valueOf(pontos) > 1){
					tVw_pontos_por_tipo_checkpoint.setText("+"+pontos+" "+getResources().getString(R.string.pontos_de_credibilidade));
				}else{
					tVw_pontos_por_tipo_checkpoint.setText("+"+pontos+" "+getResources().getString(R.string.ponto_de_credibilidade));
				}
			}else{
				tVw_pontos_por_tipo_checkpoint.setText("0"+" "+getResources().getString(R.string.ponto_de_credibilidade));
			}
		}
		// Both labels show the raw strings, so a failed JSON read leaves "0" and an empty limit.
		tVw_pontos_recebidos.setText(pontos_recebidos);
		tVw_limite.setText(limite);

		final Dialog dialog = dialog_medalha_info;
		// Not cancelable, so the OK button, which finishes the activity, is the only way out.
		dialog.setCancelable(false);

		// Volley delivers on the main thread, where runOnUiThread runs the block at once;
		// dismissing before show has no effect on a dialog not yet shown.
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null)
					dialog.dismiss();
				dialog.show();
			}

		});

		Button butao_ok = (Button)dialog_medalha_info.findViewById(R.id.button_ok);
		butao_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("estabelecimentoId)", ESTABELECIMENTO_ID);
				// Returns result code 574 with the establishment id as the extra, then closes the
				// screen.
				setResult(574, intent);
				finish();
			}
		});
	}
	
	/**
	 * prepara o request para o upload da foto com o webservice
	 * @param filename
	 * @param ext - extensão usada para salvar a foto
	 * @param name
	 * @param file
	 */
	public static MultipartBody uploadRequestBody(String filename, String ext, String name, File file){

		// Builds a multipart form in which only the files part carries the photo, typed image/ext;
		// the rest are plain text fields. With a file named foto.jpg and ext "jpeg", the filename
		// field is foto.jpg.jpeg and the file part is named foto.jpg.
		MediaType MEDIA_TYPE = MediaType.parse("image/"+ext);
		return new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("Connection", "Keep-Alive")
				.addFormDataPart("ENCTYPE", "multipart/form-data")
				.addFormDataPart("Content-Type", "multipart/form-data")
				.addFormDataPart("Content-Type", "image/png")
				.addFormDataPart("type", "image/png")
				.addFormDataPart("action", "upload")
				.addFormDataPart("format", "json")
				.addFormDataPart("filename", filename+"."+ext)
				.addFormDataPart("files", filename, RequestBody.create(MEDIA_TYPE, file))
				.addFormDataPart("token", "tocou")
				.build();
	}
	
	static String nomeDaFoto = "";
	/**
	 * envia a foto ao servidor; ao receber o nome do arquivo enviado, grava o checkpoint do tipo foto.
	 * @return void
	 */
	private void salvarCheckpointFoto() {

		// All four star categories must be above zero; otherwise only a toast appears and nothing
		// is sent.
		if(adapter.getStarsBlack() > 0 && adapter.getStarsBlue() > 0 && adapter.getStarsRed() > 0 && adapter.getStarsGreen() > 0) {
			try {
				// tela de carregamento durante o envio da foto
				progressCheckpoint = ProgressDialog.show(context, "Aguarde!", "Processando dados....", true);
				progressCheckpoint.show();
				progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_upload));

				nomeDaFoto = "";
				// The upload goes to send_tmp_file on the base address from Checkitout.getURL; the
				// server's file name from the reply is later passed to salvarCheckpoint.
				String url = Checkitout.getURL() + "/wb/send_tmp_file";
				URL server_addr = new URL(url);
				server_addr = new URI(server_addr.getProtocol(), server_addr.getUserInfo(), server_addr.getHost(), server_addr.getPort(), server_addr.getPath(), server_addr.getQuery(), server_addr.getRef()).toURL();
				// URI must hold the path from the photo result; any exception while building the
				// request is caught and only logged.
				File file_image = new File(URI);
				MultipartBody requestBody = uploadRequestBody(file_image.getName(), "jpeg", "", file_image);
				// Five-minute connect and read timeouts leave room for large photos on slow links.
				OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();
				chamadaUpload = client.newCall(new Request.Builder().post(requestBody).url(server_addr).build());
				// OkHttp runs these callbacks on a background thread, which is why setUpload and
				// falhaUpload post their work back to the UI thread.
				chamadaUpload.enqueue(new okhttp3.Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						if (!call.isCanceled())
							falhaUpload();
					}

					@Override
					public void onResponse(Call call, okhttp3.Response response) throws IOException {
						try {
							// body().string() consumes the body, so it is read once and parsed
							// from that single string.
							JSONObject object = new JSONObject(response.body().string().toString());
							if(object.has("resultado")){
								JSONObject nomeFoto = object.getJSONObject("resultado");
								// Only a resultado.name in the response continues to
								// salvarCheckpoint. Any other body, or onFailure, shows the
								// retry dialog.
								if(nomeFoto.has("name")){
									String nome = nomeFoto.getString("name");
									setUpload(nome);
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						falhaUpload();
					}
				});
				CountingRequestBody countingRequestBody = new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
					@Override
					public void onRequestProgress(long bytesWritten, long contentLength) {
						float percentage = 100f * bytesWritten / contentLength;
						Toast.makeText(context, "percentage: "+percentage + "%", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception eCameraActivity) {
				Log.i("CHECKTIOUT", "Erro ao salvar o checkpoint " + eCameraActivity.getMessage());
			}
		}else{
			Toast.makeText(context, "Vote para todas as 4 estrelas!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Re-arms the retry flag and skips the dialog when onDestroy has already cleared context.
	 */
	private void falhaUpload() {
		runOnUiThread(new Runnable() {
			public void run() {
				isGravarCheckpoint = true;
				if (context == null)
					return;
				avisoReenvioCheckpoint();
			}
		});
	}

	@Override
	public void setUpload(final String result) {
		runOnUiThread(new Runnable() {
			public void run() {
				salvarCheckpoint(result);
			}
		});
	}

	/**
	 * envia o checkpoint do tipo crítica para ser salvo no servidor.
	 * @return void
	 */
	private void salvarCheckpointCritica() {
		// Checks run in order and stop at the first failure: title over 15 trimmed characters,
		// non-empty description, description of at least 35 characters, then all four stars above
		// zero; a 34-character description opens the third dialog.
		EditTextCheckItOut descricao_do_checkpoint = (EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint);
		EditTextCheckItOut txt_area_tituloCritica = (EditTextCheckItOut) findViewById(TEXTO_CHECKPOINT_CRITICA);
		boolean validarTitulo = (txt_area_tituloCritica.getText().toString().trim().length() > 15);

        if (validarTitulo == false) {
			/* dialogo informativo que avisa o usuário da necessidade de um título maior */
			final Dialog avisoEscrevaNoMinimoTitulo = new Dialog(context, R.style.hidetitle);
			avisoEscrevaNoMinimoTitulo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			avisoEscrevaNoMinimoTitulo.setContentView(R.layout.checkpoint_aviso_escreva_no_minimo_topo);
			avisoEscrevaNoMinimoTitulo.show();

			Button btnTentarNovamente = (Button) avisoEscrevaNoMinimoTitulo.findViewById(R.id.button_ok);
			btnTentarNovamente.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					avisoEscrevaNoMinimoTitulo.dismiss();
				}
			});
		}else if(descricao_do_checkpoint.getText().toString().length() <= 0){

			final Dialog avisoEscrevaAlgo = new Dialog(context, R.style.hidetitle);
			avisoEscrevaAlgo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			avisoEscrevaAlgo.setContentView(R.layout.checkpoint_aviso_escreva_algo);
			avisoEscrevaAlgo.show();

			Button btnTentarNovamente = (Button) avisoEscrevaAlgo.findViewById(R.id.button_ok);
			btnTentarNovamente.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					avisoEscrevaAlgo.dismiss();
				}
			});
		}else if((descricao_do_checkpoint.getText().toString().length() > 0 & descricao_do_checkpoint.getText().toString().length() < 35) & (tipoCheckpoint == "critica" ? true : false)) {
			/* dialogo informativo que avisa o usuário da necessidades de maior critica */
			final Dialog AVISO_ESCREVA_NO_MINIMO = new Dialog(context, R.style.hidetitle);
			AVISO_ESCREVA_NO_MINIMO.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			AVISO_ESCREVA_NO_MINIMO.setContentView(R.layout.checkpoint_aviso_escreva_no_minimo);
			AVISO_ESCREVA_NO_MINIMO.show();

			Button btn_tentar_novamente = (Button) AVISO_ESCREVA_NO_MINIMO.findViewById(R.id.button_ok);
			btn_tentar_novamente.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AVISO_ESCREVA_NO_MINIMO.dismiss();
				}
			});
		}else if(descricao_do_checkpoint.getText().toString().length() > 0 & descricao_do_checkpoint.getText().toString().length() >= 35){
			//inica o salvamento do checkpoint
			if(adapter.getStarsBlack() > 0 && adapter.getStarsBlue() > 0 && adapter.getStarsRed() > 0 && adapter.getStarsGreen() > 0) {
				String critica_escrita = ((EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint)).getText().toString();

				/*
				 * armazena dados como nota do checkpoint e ids do atributo e subatributo
				 */
				estabelecimento.setNota1(String.valueOf(adapter.getStarsBlack()));
				estabelecimento.setNota2(String.valueOf(adapter.getStarsBlue()));
				estabelecimento.setNota3(String.valueOf(adapter.getStarsRed()));
				estabelecimento.setNota4(String.valueOf(adapter.getStarsGreen()));

				String estabelecimentoAtributo1V = estabelecimento.getNota1();
				String estabelecimentoAtributo2V = estabelecimento.getNota2();
				String estabelecimentoAtributo3V = estabelecimento.getNota3();
				String estabelecimentoAtributo4V = estabelecimento.getNota4();

				// Ids dos atributos
				String estabelecimentoAtributo1 = estabelecimento.getAtributoId1();
				String estabelecimentoAtributo2 = estabelecimento.getAtributoId2();
				String estabelecimentoAtributo3 = estabelecimento.getAtributoId3();
				String estabelecimentoAtributo4 = estabelecimento.getAtributoId4();

				// Data do criação do checkpoint
				String data_do_checkpoint = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

				// Facebook ID
				String facebook_ID = String.valueOf(facebookId);

				// Twitter ID
				String twitter_ID = String.valueOf(twitterId);

				/* Variáveis para gravar checkpoint. */
				String ESTABELECIMENTO_ID = estabelecimento.getEstabelecimentoId();

				EditTextCheckItOut titulo = (EditTextCheckItOut) findViewById(TEXTO_CHECKPOINT_CRITICA);
				String titulo_checkpoint = titulo.getText().toString();
				// Opened before the request so the response, error and retry paths all have a
				// dialog to update or dismiss.
				progressCheckpoint = ProgressDialog.show(context, "Aguarde!", "Carregando...", true);
				progressCheckpoint.show();
				progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_salvando_checkpoint));

				/* medida tomada para concatenar a URL com a tag */
				FrameLayout tv_frame_layout_tags1 = (FrameLayout) findViewById(R.id.frame_layout_tags1);
				FrameLayout tv_frame_layout_tags2 = (FrameLayout) findViewById(R.id.frame_layout_tags2);
				FrameLayout tv_frame_layout_tags3 = (FrameLayout) findViewById(R.id.frame_layout_tags3);
				FrameLayout tv_frame_layout_tags4 = (FrameLayout) findViewById(R.id.frame_layout_tags4);

				TextViewCheckItOut esquerda1 = (TextViewCheckItOut) tv_frame_layout_tags1.findViewById(R.id.esquerda);
				TextViewCheckItOut direita1 = (TextViewCheckItOut) tv_frame_layout_tags1.findViewById(R.id.direita);
				TextViewCheckItOut esquerda2 = (TextViewCheckItOut) tv_frame_layout_tags2.findViewById(R.id.esquerda);
				TextViewCheckItOut direita2 = (TextViewCheckItOut) tv_frame_layout_tags2.findViewById(R.id.direita);
				TextViewCheckItOut esquerda3 = (TextViewCheckItOut) tv_frame_layout_tags3.findViewById(R.id.esquerda);
				TextViewCheckItOut direita3 = (TextViewCheckItOut) tv_frame_layout_tags3.findViewById(R.id.direita);
				TextViewCheckItOut esquerda4 = (TextViewCheckItOut) tv_frame_layout_tags4.findViewById(R.id.esquerda);
				TextViewCheckItOut direita4 = (TextViewCheckItOut) tv_frame_layout_tags4.findViewById(R.id.direita);

				LinearLayout linear_layout_tags1 = (LinearLayout) tv_frame_layout_tags1.findViewById(R.id.tags);
				LinearLayout linear_layout_tags2 = (LinearLayout) tv_frame_layout_tags2.findViewById(R.id.tags);
				LinearLayout linear_layout_tags3 = (LinearLayout) tv_frame_layout_tags3.findViewById(R.id.tags);
				LinearLayout linear_layout_tags4 = (LinearLayout) tv_frame_layout_tags4.findViewById(R.id.tags);

				JSONArray arq = new JSONArray();
				JSONArray arq2 = new JSONArray();
				String EnviarTagsDinamicas = "";
				
				String leftTag1= "";
				// left is "0" when esquerda is selected, "1" when direita is, and empty when
				// neither, which still sends the parameter with no value.
				if(esquerda1.getTag().equals("selecionado")){
					leftTag1 = "0";
				}else if(direita1.getTag().equals("selecionado")){
					leftTag1 = "1";
				}

				// Built as raw query text: group 1 with esquerda selected and its third child of
				// id 57 selected yields
				// content[atts_tags][1][left]=0&content[atts_tags][1][right][2]=57. The index is
				// the child's position, so unselected children leave gaps.
				EnviarTagsDinamicas = "content[atts_tags][1][left]=" + leftTag1;
				if(linear_layout_tags1.getChildCount() > 0){
					for(int i =0; i< linear_layout_tags1.getChildCount(); i++){
						View v = linear_layout_tags1.getChildAt(i);
						if(v != null){
							if(v.getTag().equals("selecionado"))
								EnviarTagsDinamicas += "&content[atts_tags][1][right]["+i+"]=" + v.getId();
						}
					}
				}

				String leftTag2="";
				if(esquerda2.getTag().equals("selecionado")){
					leftTag2 = "0";
				}else if(direita2.getTag().equals("selecionado")){
					leftTag2 = "1";
				}

				EnviarTagsDinamicas += "&content[atts_tags][2][left]=" + leftTag2;
				if(linear_layout_tags2.getChildCount() > 0){
					for(int i =0; i< linear_layout_tags2.getChildCount(); i++){
						View v = linear_layout_tags2.getChildAt(i);
						if(v != null){
							if(v.getTag().equals("selecionado"))
								EnviarTagsDinamicas += "&content[atts_tags][2][right]["+i+"]=" + v.getId();
						}
					}
				}

				String leftTag3="";
				if(esquerda3.getTag().equals("selecionado")){
					leftTag3 = "0";
				}else if(direita3.getTag().equals("selecionado")){
					leftTag3 = "1";
				}

				EnviarTagsDinamicas += "&content[atts_tags][3][left]=" + leftTag3;
				if(linear_layout_tags3.getChildCount() > 0){
					for(int i =0; i< linear_layout_tags3.getChildCount(); i++){
						View v = linear_layout_tags3.getChildAt(i);
						if(v != null){
							if(v.getTag().equals("selecionado"))
								EnviarTagsDinamicas += "&content[atts_tags][3][right]["+i+"]=" + v.getId();
						}
					}
				}

				String leftTag4="";
				if(esquerda4.getTag().equals("selecionado")){
					leftTag4 = "0";
				}else if(direita4.getTag().equals("selecionado")){
					leftTag4 = "1";
				}

				EnviarTagsDinamicas += "&content[atts_tags][4][left]=" + leftTag4;
				if(linear_layout_tags4.getChildCount() > 0){
					for(int i =0; i< linear_layout_tags4.getChildCount(); i++){
						View v = linear_layout_tags4.getChildAt(i);
						if(v != null){
							if(v.getTag().equals("selecionado"))
								EnviarTagsDinamicas += "&content[atts_tags][4][right]["+i+"]=" + v.getId();
						}
					}
				}

				// Star values, attribute ids, date, tag parameters, social ids and HASH go into
				// the query unencoded and rely on the URI step to quote illegal characters such as
				// spaces.
				try {
					// Define o endereço para fazer a postagem do checkpoint crítica
					String url1 = Checkitout.getURL() + "/wb/set_es_feed?content[atributo1]=" + estabelecimentoAtributo1V + "&content[atributo2]=" + estabelecimentoAtributo2V + "&content[atributo3]=" + estabelecimentoAtributo3V + "&content[atributo4]=" + estabelecimentoAtributo4V + "&content[atributo1_id]=" + estabelecimentoAtributo1 + "&content[atributo2_id]=" + estabelecimentoAtributo2 + "&content[atributo3_id]=" + estabelecimentoAtributo3 + "&content[atributo4_id]=" + estabelecimentoAtributo4 + "&content[data_voto]=" + data_do_checkpoint + "&"+ EnviarTagsDinamicas +"&content[fbid]=" + facebook_ID + "&content[twit]=" + twitter_ID + "&es=" + ESTABELECIMENTO_ID + "&type=checkpoint&webmobile=1&hash=" + HASH + "&result=jsonp&json=normal";
					// The title and the description, sent twice as content[critica] and critica, are
					// URL-encoded and appended after the URI step, which would quote their % signs again.
					URL url2 = new URL(url1);
					url2 = new URI(url2.getProtocol(), url2.getUserInfo(), url2.getHost(), url2.getPort(), url2.getPath(), url2.getQuery(), url2.getRef()).toURL();
					url2 = new URL(url2.toString() + "&content[titulo]=" + URLEncoder.encode(titulo_checkpoint, "UTF-8") + "&content[critica]=" + URLEncoder.encode(critica_escrita.toString(), "UTF-8") + "&critica=" + URLEncoder.encode(critica_escrita.toString(), "UTF-8"));

					/*tentativa para obter-se o status do checkpoint em formato JSON para posteriormente ser cruzado quando necessário */
					JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url2.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							try {
								// "ok" goes to sucessoCheckpoint, and "votado" dismisses the
								// dialog and shows a toast; any other status, or no status,
								// changes nothing.
								if (response.has("status")) {
									if (response.getString("status").equals("ok")) {
										// A response without p makes getString throw, which lands
										// in the catch below, re-arms the retry flag and shows the
										// error toast.
										sucessoCheckpoint(response.getString("status"), response.getString("p"));
									} else if (response.getString("status").equals("votado")) {
										if (progressCheckpoint != null)
											progressCheckpoint.dismiss();
										Toast.makeText(context, context.getResources().getString(R.string.checkpoint_realizado_hoje_neste_estabelecimento), Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								isGravarCheckpoint = true;
								if(progressCheckpoint != null)
									progressCheckpoint.dismiss();
								Toast.makeText(context, context.getResources().getString(R.string.erro_gravando_o_checkpoint), Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							// A network error re-arms the retry flag and opens the resend dialog.
							isGravarCheckpoint = true;
							progressCheckpoint.dismiss();
							error.printStackTrace();
							avisoReenvioCheckpoint();
						}
					});
					// A two-minute timeout with zero retries, so Volley never sends the request a
					// second time.
					DefaultRetryPolicy policy = new DefaultRetryPolicy(120000, 0, 1.0f);
					jsObjRequest.setRetryPolicy(policy);
					queue.add(jsObjRequest);

				} catch (Exception eCamera) {
					eCamera.printStackTrace();
				}
			}else{
				Toast.makeText(context, "Vote para todas as 4 estrelas!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * envia o checkpoint do tipo foto para ser salvo no servidor.
	 * @param url_da_foto - nome do arquivo da foto já enviada ao servidor
	 * @return void
	 */
	private void salvarCheckpoint(String url_da_foto){

		// Reached only through setUpload after a successful upload; the tags and stars are
		// collected as in the critique path, plus the photo fields, an empty title and a
		// description with no length check.
		progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_gravando));
		String critica_escrita = ((EditTextCheckItOut) findViewById(R.id.descricao_do_checkpoint)).getText().toString();

		/*
		 * armazena dados como nota do checkpoint e ids do atributo e subatributo
		 */
		estabelecimento.setNota1(String.valueOf(adapter.getStarsBlack()));
		estabelecimento.setNota2(String.valueOf(adapter.getStarsBlue()));
		estabelecimento.setNota3(String.valueOf(adapter.getStarsRed()));
		estabelecimento.setNota4(String.valueOf(adapter.getStarsGreen()));

		String estabelecimentoAtributo1V = estabelecimento.getNota1();
		String estabelecimentoAtributo2V = estabelecimento.getNota2();
		String estabelecimentoAtributo3V = estabelecimento.getNota3();
		String estabelecimentoAtributo4V = estabelecimento.getNota4();

		// Ids dos atributos
		String estabelecimentoAtributo1 = estabelecimento.getAtributoId1();
		String estabelecimentoAtributo2 = estabelecimento.getAtributoId2();
		String estabelecimentoAtributo3 = estabelecimento.getAtributoId3();
		String estabelecimentoAtributo4 = estabelecimento.getAtributoId4();

		// Data do criação do checkpoint
		String data_do_checkpoint = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		// Facebook ID
		String facebook_ID = String.valueOf(facebookId);

		// Twitter ID
		String twitter_ID = String.valueOf(twitterId);
		/* Variáveis para gravar checkpoint. */
		String ESTABELECIMENTO_ID = estabelecimento.getEstabelecimentoId();

		/* medida tomada para concatenar a URL com a tag */
		FrameLayout tv_frame_layout_tags1 = (FrameLayout) findViewById(R.id.frame_layout_tags1);
		FrameLayout tv_frame_layout_tags2 = (FrameLayout) findViewById(R.id.frame_layout_tags2);
		FrameLayout tv_frame_layout_tags3 = (FrameLayout) findViewById(R.id.frame_layout_tags3);
		FrameLayout tv_frame_layout_tags4 = (FrameLayout) findViewById(R.id.frame_layout_tags4);

		TextViewCheckItOut esquerda1 = (TextViewCheckItOut) tv_frame_layout_tags1.findViewById(R.id.esquerda);
		TextViewCheckItOut direita1 = (TextViewCheckItOut) tv_frame_layout_tags1.findViewById(R.id.direita);
		TextViewCheckItOut esquerda2 = (TextViewCheckItOut) tv_frame_layout_tags2.findViewById(R.id.esquerda);
		TextViewCheckItOut direita2 = (TextViewCheckItOut) tv_frame_layout_tags2.findViewById(R.id.direita);
		TextViewCheckItOut esquerda3 = (TextViewCheckItOut) tv_frame_layout_tags3.findViewById(R.id.esquerda);
		TextViewCheckItOut direita3 = (TextViewCheckItOut) tv_frame_layout_tags3.findViewById(R.id.direita);
		TextViewCheckItOut esquerda4 = (TextViewCheckItOut) tv_frame_layout_tags4.findViewById(R.id.esquerda);
		TextViewCheckItOut direita4 = (TextViewCheckItOut) tv_frame_layout_tags4.findViewById(R.id.direita);

		LinearLayout linear_layout_tags1 = (LinearLayout) tv_frame_layout_tags1.findViewById(R.id.tags);
		LinearLayout linear_layout_tags2 = (LinearLayout) tv_frame_layout_tags2.findViewById(R.id.tags);
		LinearLayout linear_layout_tags3 = (LinearLayout) tv_frame_layout_tags3.findViewById(R.id.tags);
		LinearLayout linear_layout_tags4 = (LinearLayout) tv_frame_layout_tags4.findViewById(R.id.tags);


		JSONArray arq = new JSONArray();
		String EnviarTagsDinamicas = "";

		String leftTag1= "";
		if(esquerda1.getTag().equals("selecionado")){
			leftTag1 = "0";
		}else if(direita1.getTag().equals("selecionado")){
			leftTag1 = "1";
		}

		EnviarTagsDinamicas = "content[atts_tags][1][left]=" + leftTag1;
		if(linear_layout_tags1.getChildCount() > 0){
			for(int i =0; i< linear_layout_tags1.getChildCount(); i++){
				View v = linear_layout_tags1.getChildAt(i);
				if(v != null){
					if(v.getTag().equals("selecionado"))
						EnviarTagsDinamicas += "&content[atts_tags][1][right]["+i+"]=" + v.getId();
				}
			}
		}

		String leftTag2="";
		if(esquerda2.getTag().equals("selecionado")){
			leftTag2 = "0";
		}else if(direita2.getTag().equals("selecionado")){
			leftTag2 = "1";
		}

		EnviarTagsDinamicas += "&content[atts_tags][2][left]=" + leftTag2;
		if(linear_layout_tags2.getChildCount() > 0){
			for(int i =0; i< linear_layout_tags2.getChildCount(); i++){
				View v = linear_layout_tags2.getChildAt(i);
				if(v != null){
					if(v.getTag().equals("selecionado"))
						EnviarTagsDinamicas += "&content[atts_tags][2][right]["+i+"]=" + v.getId();
				}
			}
		}

		String leftTag3="";
		if(esquerda3.getTag().equals("selecionado")){
			leftTag3 = "0";
		}else if(direita3.getTag().equals("selecionado")){
			leftTag3 = "1";
		}

		EnviarTagsDinamicas += "&content[atts_tags][3][left]=" + leftTag3;
		if(linear_layout_tags3.getChildCount() > 0){
			for(int i =0; i< linear_layout_tags3.getChildCount(); i++){
				View v = linear_layout_tags3.getChildAt(i);
				if(v != null){
					if(v.getTag().equals("selecionado"))
						EnviarTagsDinamicas += "&content[atts_tags][3][right]["+i+"]=" + v.getId();
				}
			}
		}

		String leftTag4="";
		if(esquerda4.getTag().equals("selecionado")){
			leftTag4 = "0";
		}else if(direita4.getTag().equals("selecionado")){
			leftTag4 = "1";
		}

		EnviarTagsDinamicas += "&content[atts_tags][4][left]=" + leftTag4;
		if(linear_layout_tags4.getChildCount() > 0){
			for(int i =0; i< linear_layout_tags4.getChildCount(); i++){
				View v = linear_layout_tags4.getChildAt(i);
				if(v != null){
					if(v.getTag().equals("selecionado"))
						EnviarTagsDinamicas += "&content[atts_tags][4][right]["+i+"]=" + v.getId();
				}
			}
		}

		// content[foto] carries the uploaded file name, with fixed 320px size and zero offsets;
		// only the description is URL-encoded and appended after the URI step.
		try {
			// Define o endereço para fazer a postagem do checkpoint foto
			String url1 = Checkitout.getURL() + "/wb/set_es_feed?content[atributo1]=" + estabelecimentoAtributo1V + "&content[atributo2]=" + estabelecimentoAtributo2V + "&content[atributo3]=" + estabelecimentoAtributo3V + "&content[atributo4]=" + estabelecimentoAtributo4V + "&content[atributo1_id]=" + estabelecimentoAtributo1 + "&content[atributo2_id]=" + estabelecimentoAtributo2 + "&content[atributo3_id]=" + estabelecimentoAtributo3 + "&content[atributo4_id]=" + estabelecimentoAtributo4 + "&content[data_voto]=" + data_do_checkpoint + "&content[foto]=" + url_da_foto + "&content[fbid]=" + facebook_ID + "&content[foto_height]=320px&content[foto_left]=0px&content[foto_top]=0px&content[foto_width]=320px&content[twit]=" + twitter_ID + "&content[titulo]=&" + EnviarTagsDinamicas + "&es=" + ESTABELECIMENTO_ID + "&type=checkpoint&webmobile=1&hash=" + HASH + "&result=jsonp&json=normal";
			URL url2 = new URL(url1);
			url2 = new URI(url2.getProtocol(), url2.getUserInfo(), url2.getHost(), url2.getPort(), url2.getPath(), url2.getQuery(), url2.getRef()).toURL();
			url2 = new URL(url2.toString() + "&content[critica]=" + URLEncoder.encode(critica_escrita.toString(), "UTF-8"));

			/*tentativa para obter-se o status do checkpoint em formato JSON para posteriormente ser cruzado quando necessário */
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url2.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					try {
						if (response.has("status")) {
							if (response.getString("status").equals("ok")) {
								sucessoCheckpoint(response.getString("status"), response.getString("p"));
							} else if (response.getString("status").equals("votado")) {
								if (progressCheckpoint != null)
									progressCheckpoint.dismiss();
								Toast.makeText(context, context.getResources().getString(R.string.checkpoint_realizado_hoje_neste_estabelecimento), Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						isGravarCheckpoint = true;
						if(progressCheckpoint != null)
							progressCheckpoint.dismiss();
						Toast.makeText(context, context.getResources().getString(R.string.erro_gravando_o_checkpoint), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					isGravarCheckpoint = true;
					progressCheckpoint.dismiss();
					error.printStackTrace();
					avisoReenvioCheckpoint();
				}
			});
			// The same two-minute, zero-retry policy as the critique request.
			DefaultRetryPolicy policy = new DefaultRetryPolicy(120000, 0, 1.0f);
			jsObjRequest.setRetryPolicy(policy);
			queue.add(jsObjRequest);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processFinishCheckpointfoto(String[] valores) {
		// With "ok", the medal info is loaded through a MedalhaUserInfoAsync task given the id,
		// the hash and the points in valores[1], instead of through medalhaUserInfoAsync.
		progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_concluido));
		if(valores[0].equals("votado")){
			/* dialogo informativo que avisa o usuário que ele já votou neste estabelecimento */
			final Dialog votado = new Dialog(context, R.style.hidetitle);
			votado.setContentView(R.layout.checkpoint_votado);
			votado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			votado.show();

			Button butao_fechar_dialogo = (Button) votado.findViewById(R.id.fechar_dialogo);
			butao_fechar_dialogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					votado.dismiss();
				}
			});
		}else if(valores[0].equals("ok")){
			progressCheckpoint.setMessage(context.getResources().getString(R.string.msg_atualizando_pontuacao));
			new MedalhaUserInfoAsync(context).execute(new String[]{estabelecimento.getEstabelecimentoId(), HASH, valores[1]});
		}
	}

	/**
	 * inicia o login no Facebook; quando o token muda, guarda o id do usuário e liga o switch do Facebook.
	 */
	private void openFacebookSession(){

		// When the token changes, the new token's user id becomes facebookId and the panel's
		// Facebook switch is set to on; a null token throws inside the try, which is logged and
		// calls abrirSessaoFacebook.
		accessTokenTracker = new AccessTokenTracker(){
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken,
					AccessToken currentAccessToken) {
				try{
					facebookId = currentAccessToken.getUserId();
					Log.d("...", "facebookId: "+facebookId);

					ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.fb_form_b);
					ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.fb_form);
					LinearLayout switch1 = (LinearLayout) view.findViewById(R.id.switch_facebook);
					isFacebook = true;
					checkB2.setVisibility(View.INVISIBLE);
					checkB3.setVisibility(View.VISIBLE);
					switch1.setBackgroundResource(R.drawable.borda_arredondada_switch_facebook);
				}catch(Exception e){
					e.printStackTrace();
					Log.d("CHECKITOUT", "Exception obtendo a sessão do facebook! "+e.getMessage());
					abrirSessaoFacebook();
				}
			}
		};
		
		// Starts the login asking for the listed read permissions; facebookId is filled only
		// through the tracker above.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_about_me",
				"user_birthday",
				"user_hometown",
				"user_location",
				"email",
				"public_profile"));
	}

	private void abrirSessaoFacebook(){
	}

	/**
	 * desliga o compartilhamento no Facebook e limpa o id do usuário.
	 * @return void
	 */
	private void closeFacebookSession() {
		// Clears facebookId so the next save sends an empty content[fbid], then shows the off
		// toggle in the current panel.
		facebookId = "";
		ToggleButton checkB2 = (ToggleButton) view.findViewById(R.id.fb_form_b);
		ToggleButton checkB3 = (ToggleButton) view.findViewById(R.id.fb_form);
		LinearLayout switch1 = (LinearLayout) view.findViewById(R.id.switch_facebook);
		isFacebook = false;
		checkB2.setVisibility(View.VISIBLE);
		checkB3.setVisibility(View.INVISIBLE);
		switch1.setBackgroundResource(R.drawable.borda_arredondada_switch);
	}
	
	@Override
	public void tagsRecebidas(List<Map<String, String>> data) {
	}


	/**
	 * define o toque nos filhos do tipo ViewGroup para que o teclado Android seja fechado (ou alternado, no preview).
	 */
	private void fecharTeclado(ViewGroup pai) {
		// The child count is read once, so only the ViewGroup children present at that moment get
		// a listener. Touching camera_preview toggles the soft keyboard, touching any other such
		// child except teste_teste hides it, and returning false lets the touch go on to the
		// view's own handling.
		final int filhos = pai.getChildCount();

		for (int i = 0; i < filhos; i++) {
			final View controle = pai.getChildAt(i);

			if (controle instanceof ViewGroup) {
				controle.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (v.getId() == R.id.camera_preview && !(v.getId()==R.id.teste_teste)) {
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						} else if (!(v.getId()==R.id.teste_teste)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							View foco = getCurrentFocus();
							if (foco != null)
								imm.hideSoftInputFromWindow(foco.getWindowToken(), 0);
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * método que substitui uma string onde a mesma poderá quebrar o código da api com caracteres de escape da gramática utilizada em HTML5.
	 * Ele substitui as aspas duplas (") por &quot;.
	 * @param str
	 * @return String
	 */
	public static final String escapeHTML(String str){
		// Only double quotes change. For example, a"b becomes a&quot;b. A null str throws.
		StringBuffer buff= new StringBuffer();
		int len= str.length();
		for (int i=0; i<len; i++) {
			char c= str.charAt(i);
			switch (c) {
			case '\"' : buff.append("&quot;");break;
			default: buff.append(c);
			}
		}
		return buff.toString();
	}
	
	/**
	 * método que retorna o background de acordo com o index do dia.
	 * @param dia
	 * @return id do drawable de background
	 */
	private int getBackgroundDoDiaAtual(int dia){
		// Indexes 2 to 7 pick the terça to domingo drawables, and any other value, 1 included,
		// keeps the segunda drawable; this numbering differs from getCorDoDiaAtual, where 2 is
		// Calendar.MONDAY.
		int bg = R.drawable.background_segunda;
		switch (dia) {
		case 2:
			bg = R.drawable.background_terca;
			break;
		case 3:
			bg = R.drawable.background_quarta;
			break;
		case 4:
			bg = R.drawable.background_quinta;
			break;
		case 5:
			bg = R.drawable.background_sexta;
			break;
		case 6:
			bg = R.drawable.background_sabado;
			break;
		case 7:
			bg = R.drawable.background_domingo;
			break;
		default:
			break;
		}

		return bg;
	}
	
	/**
	 * método que retorna a cor a acordo com o dia atual.
	 * 
	 * @param dia (int) - número referente ao indexDia
	 * retorna String cor em hexadecimal
	 * */
	private String getCorBackgroundDoDiaAtual(int dia){
		// Uses the Calendar day constants like getCorDoDiaAtual, with any value outside 1 to 7
		// falling back to the Sunday color.
		String cor;
		switch (dia) {
		case Calendar.SUNDAY:
			cor = "#e2e4e8";
			break;
		case Calendar.MONDAY:
			cor = "#dfd7f4";
			break;
		case Calendar.TUESDAY:
			cor = "#c2dbff";
			break;
		case Calendar.WEDNESDAY:
			cor = "#e8a6bb";
			break;
		case Calendar.THURSDAY:
			cor = "#c8e292";
			break;
		case Calendar.FRIDAY:
			cor = "#8e96af";
			break;
		case Calendar.SATURDAY:
			cor = "#f7ba93";
			break;
		default:
			cor = "#e2e4e8";
			break;
		}

		return cor;
	}
	
	/**
	 * devolve o texto sem alteração; o campo não é modificado.
	 * @param texto
	 * @param campo
	 * @return texto
	 */
	private String setTamanhoFonteDinamicamente(String texto, TextViewCheckItOut campo){
		return texto;
	}
}
