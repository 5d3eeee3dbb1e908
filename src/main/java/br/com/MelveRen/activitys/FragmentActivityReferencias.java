/*
 * Lets the user search for people on a screen with three tabs: a ranking or general list, Facebook
 * friends, and phone contacts. The selected tab is held in subtipo, which decides whether typed
 * text goes to a webservice search or to a query of the phone's contacts. Every result is added to
 * the shared USUARIOS list, which the RecyclerView adapter displays. An AvisoAdapter item in that
 * list stands for loading, no-result or connect-to-Facebook notices. Typing is debounced by a
 * Timer, scrolling to the end requests the next page, and a Facebook token change syncs the
 * account and then reloads the references.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Contato;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Beans.UsuarioBusca;
import br.com.MelveRen.Beans.UsuarioReferencia;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.BuscaUsuarioAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_CONTACTS;

public class FragmentActivityReferencias extends FragmentActivity {

	// Atraso entre digitação e busca, para evitar múltiplas pesquisas
	private static long DELAY = 1000; //1000 = 1segundo

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult to retry
	 * loading the contacts.
	 */
	private static final int REQUEST_READ_CONTACTS = 0;

	private Context context 					= null;
	private Activity activity 					= null;
	private Usuario usuario 					= null;
	private RequestQueue queue 					= null;
	private EditTextCheckItOut form_busca 			= null;
	private LinearLayout referencia 					= null;
	private LinearLayout referencia_facebook 			= null;
	private LinearLayout referencia_contatos 			= null;
	/**
	 * Current tab, one of "geral", "fb" or "contatos". The debounce task, the scroll pagination
	 * and buscar read it to choose what to search and which endpoint to call.
	 */
	public String subtipo 						= "geral";
	private BuscaUsuarioAdapter adapterBusca 	= null;
	/**
	 * Backing list handed to the adapter in onCreate. It mixes AvisoAdapter notices with Contato,
	 * UsuarioBusca and UsuarioReferencia rows. Each mutation here is followed by a notify call so
	 * the RecyclerView matches it.
	 */
	private ArrayList<Object> USUARIOS 			    = new ArrayList<Object>();
	/**
	 * Cache of phone contacts whose first phone is a mobile. It is filled once by
	 * carregarTodosOsContatos and copied into USUARIOS whenever the contacts tab is reset.
	 */
	private ArrayList<Object> TODOS_OS_CONTATOS 	= new ArrayList<Object>();
	private RecyclerView resultado_da_busca_user 	= null;
	private ImageView seta_ref 					= null;
	private ImageView seta_facebook 			= null;
	private ImageView seta_contatos 			= null;
	private TextViewCheckItOut ref_topo 			= null;
	/**
	 * The notice item currently in USUARIOS. Code removes this exact object before adding a
	 * replacement, so only one notice of this kind sits in the list.
	 */
	private AvisoAdapter avisoPaginacao 		= null;
	/**
	 * Profile and category taken from the launching Intent. They are sent with the ranking and
	 * Facebook requests, and USUARIO_ID also decides whether the contacts tab is usable.
	 */
	private String USUARIO_ID					= "";
	private String CATEGORIA_ID					= "";
	private Fragment contextFrag				= null;
	private CallbackManager callbackManager = null;
	private AccessTokenTracker accessTokenTracker = null;
	/**
	 * Holds the most recent debounce Timer so onDestroy can cancel a search that has not fired
	 * yet.
	 */
	private Timer timerBusca = null;
	/**
	 * Position counters for the ranking and Facebook rows of a get_cat_ref response. Both are
	 * reset to 1 before each such request.
	 */
	int contarNormal 	= 1;
	int contarFacebook 	= 1;
	int contarContatos 	= 1;
	private ArrayList<Contato> CONTATOS 		    = null;
	/**
	 * Resolver and all-contacts cursor kept open after accessContacts. Later contact searches
	 * reuse the cursor, and onDestroy closes it.
	 */
	private ContentResolver CR 					= null;
	private Cursor CURSOR 						= null;
	private int visibleItemCount 				= 0;
	private int pastVisiblesItems 				= 0;
	private int totalItemCount 					= 0;
	private boolean loading 					= true;
	/**
	 * Number of search rows received across the pages loaded so far. It is used as the offset of
	 * the next page, and 0 means the next response starts a fresh list.
	 */
	private int countFeed 						= 0;
	private RecyclerView.LayoutManager mLayoutManager = null;
	/**
	 * True when the shown profile belongs to the logged user, or when no extras were given. Only
	 * then are contacts read and the contacts tab enabled.
	 */
	private boolean isContatoAgenda 			= true;
	private RelativeLayout area_contato_agenda 	= null;

	/**
	 * Replaces USUARIOS with phone entries whose name matches contname. It queries the Phone
	 * filter URI with the name appended and also a LIKE "%name%" selection, sorted by display
	 * name, and turns each row into a Contato. The work is posted to the UI thread.
	 */
	public void getContactName(final String contname, Context context){
		USUARIOS.clear();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// nome e telefone
				Uri uri = Uri.withAppendedPath( ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, contname );

				String filtro = "display_name LIKE ?";

				Cursor cursor = null;
				try {
					// Without the contacts permission the query throws SecurityException. The
					// cursor then stays null, the loop below is skipped, and no matches are
					// produced.
					cursor = getContentResolver().query(uri, null, filtro, new String[]{"%" + contname + "%"}, "display_name ASC");
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				String name="";
				String phoneNo = "";
				while (cursor != null && cursor.moveToNext())
				{
					name    = cursor.getString(
							cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					phoneNo = cursor.getString(
							cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					Contato contato = new Contato();
					contato.setNome(name);
					contato.setNumero(phoneNo);

					USUARIOS.add(contato);
				}
				if (cursor != null)
					cursor.close();

				// With no matches and the all-contacts cursor open, the list falls back to every
				// contact whose first phone is a mobile, rebuilt from CURSOR.
				if (USUARIOS.size() <= 0 && CURSOR != null) {

					// busca no telefone
					bucarContatoNoTelefone();
				}

				if (adapterBusca != null)
					adapterBusca.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Overload that filters contacts by a typed term. It delegates to getContactName.
	 */
	private void bucarContatoNoTelefone(String termo) {
		getContactName(termo, context);
	}

	/**
	 * Shows a loading notice, then rebuilds USUARIOS from the cached all-contacts cursor. The
	 * cursor must already be open; the only caller checks CURSOR != null first.
	 */
	private void bucarContatoNoTelefone() {
		USUARIOS.clear();
		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		USUARIOS.add(avisoPaginacao);

		if(adapterBusca!=null)
			adapterBusca.notifyDataSetChanged();

		coreBuscaContatos(CURSOR, CR);
	}

	private void carregarTodosOsContatos(final Cursor cursor, final ContentResolver cr) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// moveToFirst rewinds the cursor, so the same open cursor can be walked again on
				// later calls.
				if (cursor.moveToFirst()) {
					TODOS_OS_CONTATOS.clear();
					do {
						String idContato = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						// HAS_PHONE_NUMBER is read as text and parsed. Contacts marked 0 are
						// skipped without running the per-contact phone query.
						if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
							Cursor cursorInfos = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
									, new String[] { idContato }, null);

							// apenas o primeiro telefone, se for celular
							if (cursorInfos.moveToNext()
									&& cursorInfos.getInt(cursorInfos.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
								String nome = cursorInfos.getString(cursorInfos.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
								String numero = cursorInfos.getString(cursorInfos.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								Contato contato = new Contato();
								contato.setNome(nome);
								contato.setNumero(numero);

								TODOS_OS_CONTATOS.add(contato);
							}
							cursorInfos.close();
						}
					} while (cursor.moveToNext());

				} else {
					TODOS_OS_CONTATOS.clear();
				}

				// An empty cache gets a no-result notice, so opening the contacts tab shows that
				// notice instead of a blank list.
				if (TODOS_OS_CONTATOS.size() <= 0) {
					avisoPaginacao = new AvisoAdapter();
					avisoPaginacao.setTipoAviso("aviso_sem_resposta");
					TODOS_OS_CONTATOS.add(avisoPaginacao);
				}
			}
		});
	}
	/**
	 * Same walk as carregarTodosOsContatos, but it writes straight into USUARIOS and refreshes the
	 * adapter. The contacts-tab fallback uses it to list every contact with a mobile first phone.
	 * The cursor must be non-null.
	 */
	private void coreBuscaContatos(final Cursor cursor, final ContentResolver cr) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (cursor.moveToFirst()) {
					USUARIOS.clear();
					do {
						String idContato = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
							Cursor cursorInfos = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
									, new String[] { idContato }, null);

							// apenas o primeiro telefone, se for celular
							if (cursorInfos.moveToNext()
									&& cursorInfos.getInt(cursorInfos.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
								String nome = cursorInfos.getString(cursorInfos.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
								String numero = cursorInfos.getString(cursorInfos.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								Contato contato = new Contato();
								contato.setNome(nome);
								contato.setNumero(numero);

								USUARIOS.add(contato);
							}
							cursorInfos.close();
						}
					} while (cursor.moveToNext());

				} else {
					USUARIOS.clear();
				}

				if (adapterBusca != null) {
					adapterBusca.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Sets the header title text inside the top fragment's layout. It does nothing when that
	 * layout is not found.
	 */
	private void showTitulo(String titulo) {
		LinearLayout layoutTopo = (LinearLayout) findViewById(R.id.topoPadraoInnerLayout);
		if (layoutTopo!=null){
			TextViewCheckItOut titulo_centro = (TextViewCheckItOut) layoutTopo.findViewById(R.id.titulo);
			titulo_centro.setText(titulo);
		}
	}
	/**
	 * Inflates the layout before any findViewById, binds the views, installs the top fragment and
	 * the Facebook token tracker, and reads the profile and category extras. It then wires the
	 * tabs, the debounced search field and the scroll pagination, and starts the first search with
	 * an empty term.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_activity_referencias);
		activity = this;
		context = this;
		usuario = new Usuario(activity);
		queue = Global.getIntance().getRequestQueue();
		form_busca = (EditTextCheckItOut) findViewById(R.id.form_busca);
		referencia = (LinearLayout) findViewById(R.id.referencia);
		referencia_facebook = (LinearLayout) findViewById(R.id.referencia_facebook);
		referencia_contatos = (LinearLayout) findViewById(R.id.referencia_contatos);
		resultado_da_busca_user = (RecyclerView)findViewById(R.id.resultado_da_busca_user);
		seta_ref = (ImageView)findViewById(R.id.seta_ref);
		seta_facebook = (ImageView)findViewById(R.id.seta_facebook);
		seta_contatos = (ImageView)findViewById(R.id.seta_contatos);
		area_contato_agenda = (RelativeLayout)findViewById(R.id.area_contato_agenda);
		// commitAllowingStateLoss lets the header transaction go through even if the activity
		// state has already been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "referencias", usuario.getIdUserLogado(), usuario.getIdUserLogado())).commitAllowingStateLoss();
		FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
		if(rodape != null){
			rodape.selecionarPagina("eu");
		}
		//Facebook login
		FacebookSdk.sdkInitialize(getApplicationContext());

		// The Facebook SDK is initialized on the line above, before its CallbackManager and token
		// tracker are created.
		callbackManager = CallbackManager.Factory.create();
		// Each time the Facebook token changes to a non-null one, the account is synced with the
		// webservice. A successful sync then reloads the references.
		accessTokenTracker = new AccessTokenTracker() {
			// Sincroniza a conta sempre que o token do Facebook muda
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

				if (currentAccessToken != null) {
					sincronizarContaComFacebook(usuario.getHashWebservice(), currentAccessToken.getToken());
				}
			}
		};
		// use a linear layout manager
		resultado_da_busca_user.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(activity);
		resultado_da_busca_user.setLayoutManager(mLayoutManager);

		// Without extras, USUARIO_ID and CATEGORIA_ID stay empty and isContatoAgenda keeps its
		// default true.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			USUARIO_ID = extras.getString("usuarioId");
			CATEGORIA_ID = extras.getString("categoriaId");

			if(!USUARIO_ID.equals(usuario.getIdUserLogado())){
				isContatoAgenda = false;
			}else{
				isContatoAgenda = true;
			}
		}
		// Each tab handler marks its tab through the arrow icon and the parent backgrounds,
		// replaces the list with a loading notice and sets the title. The first two tabs then run
		// a search with the current text at offset 0.
		referencia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subtipo = "geral";
				seta_ref.setVisibility(View.VISIBLE);
				seta_facebook.setVisibility(View.INVISIBLE);
				seta_contatos.setVisibility(View.INVISIBLE);

				((LinearLayout)referencia.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia);
				((LinearLayout)referencia_facebook.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia_desmarcado);
				((LinearLayout)referencia_contatos.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia_desmarcado);
				USUARIOS.clear();
				avisoPaginacao = new AvisoAdapter();
				avisoPaginacao.setTipoAviso("load_icon_paginacao");
				USUARIOS.add(avisoPaginacao);
				if(adapterBusca!=null)adapterBusca.notifyDataSetChanged();
				showTitulo(context.getResources().getString(R.string.ranking));


				initBuscaContatosGerais();
			}
		});
		referencia_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subtipo = "fb";
				seta_ref.setVisibility(View.INVISIBLE);
				seta_facebook.setVisibility(View.VISIBLE);
				seta_contatos.setVisibility(View.INVISIBLE);

				((LinearLayout)referencia.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia_desmarcado);
				((LinearLayout)referencia_facebook.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia);
				((LinearLayout)referencia_contatos.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia_desmarcado);
				USUARIOS.clear();
				avisoPaginacao = new AvisoAdapter();
				avisoPaginacao.setTipoAviso("load_icon_paginacao");
				USUARIOS.add(avisoPaginacao);
				if(adapterBusca!=null)adapterBusca.notifyDataSetChanged();
				showTitulo(context.getResources().getString(R.string.amigo));


				initBuscaContatosGerais();
			}
		});
		// The contacts tab reacts only on the user's own profile. Otherwise the click does
		// nothing, matching the faded area set later in onCreate.
		referencia_contatos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Executar se for seu perfil
				if(isContatoAgenda) {
					subtipo = "contatos";
					seta_contatos.setVisibility(View.VISIBLE);
					seta_ref.setVisibility(View.INVISIBLE);
					seta_facebook.setVisibility(View.INVISIBLE);

					((LinearLayout) referencia.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia_desmarcado);
					((LinearLayout) referencia_facebook.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia_desmarcado);
					((LinearLayout) referencia_contatos.getParent()).setBackgroundResource(R.drawable.layout_aba_busca_referencia);
					USUARIOS.clear();
					avisoPaginacao = new AvisoAdapter();
					avisoPaginacao.setTipoAviso("load_icon_paginacao");
					USUARIOS.add(avisoPaginacao);
					if (adapterBusca != null) adapterBusca.notifyDataSetChanged();

					showTitulo(context.getResources().getString(R.string.contatos));
					iniciarAbaContatos();
				}
			}
		});

		TextWatcher buscaWatcher = new TextWatcher() {
			// The first Timer is also stored in timerBusca, so onDestroy can cancel it even before
			// any typing.
			private Timer timer = timerBusca = new Timer();

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable texto) {
				// reinicia o temporizador a cada tecla; a busca só roda após DELAY sem digitação
				timer.cancel();
				timer = new Timer();
				// The new timer is captured for the task and published to timerBusca. The task
				// cancels its own timer when it ends, which stops that Timer's thread.
				final Timer timerAtual = timerBusca = timer;
				// Runs on the Timer thread DELAY ms after the last keystroke. Typing "ana" quickly
				// cancels the timers for "a" and "an", so only one task runs, with "ana". The
				// field text is re-read when the task runs, not when the key was pressed.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Log.d("...", "subtipo: "+subtipo);
						if(subtipo.equals("geral")){
							// buscar with offset 0 only resets countFeed and queues a request, and
							// Volley delivers the response on the main thread. Calling it from
							// this background thread therefore changes no list here.
							if (texto.length() > 2) {
								buscar(form_busca.getText().toString(), 0);
								timerAtual.cancel();
							} else {

								// For terms of up to two characters, the list is cleared on the UI
								// thread before searching. In the "geral" tab such a term makes
								// buscar request the ranking without a term.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (adapterBusca != null) {
											USUARIOS.clear();
											adapterBusca.notifyDataSetChanged();
										}
										buscar(form_busca.getText().toString(), 0);
										timerAtual.cancel();
									}
								});
							}

						}else if(subtipo.equals("fb")){
							if (texto.length() > 2) {
								buscar(form_busca.getText().toString(), 0);
								timerAtual.cancel();
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (adapterBusca != null) {
										USUARIOS.clear();
										adapterBusca.notifyDataSetChanged();
										}
										buscar(form_busca.getText().toString(), 0);
										timerAtual.cancel();
									}
								});
							}
						}else if (subtipo.equals("contatos")) {
							// In the contacts tab, three or more characters filter the phone
							// contacts. Shorter text restores the full cached list.
							if (texto.length() > 2) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bucarContatoNoTelefone(form_busca.getText().toString());
										timerAtual.cancel();
									}
								});
							} else {
								timerAtual.cancel();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										USUARIOS.clear();
										if (adapterBusca != null) {
											adapterBusca.notifyDataSetChanged();
										}

										iniciarAbaContatos();
										Log.d("busca", "LIMPANDO USU\u00c1RIO CONTATO 1");
									}
								});
							}
						} else {
							Log.d("busca", "LIMPANDO USU\u00c1RIO CONTATO 2");
						}
					}
				}, DELAY);
			}
		};
		form_busca.addTextChangedListener(buscaWatcher);

		// The adapter gets the same USUARIOS instance, so every later change to the list needs a
		// notify call to show up.
		adapterBusca = new BuscaUsuarioAdapter(activity, activity, USUARIOS, this);
		resultado_da_busca_user.setAdapter(adapterBusca);

		// Initial state is a single loading notice until the first search response replaces it.
		USUARIOS.clear();
		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		USUARIOS.add(avisoPaginacao);
		if(adapterBusca!=null)adapterBusca.notifyDataSetChanged();



		initBuscaContatosGerais();

		// Contacts are read only on the user's own profile. On other profiles the contacts area is
		// drawn at 30% opacity.
		if(isContatoAgenda){
			area_contato_agenda.setAlpha(1.0f);
			accessContacts();
		}else{
			area_contato_agenda.setAlpha(0.3f);
		}

		// Loads the next page when the last item comes into view, and only in the ranking and
		// Facebook tabs.
		resultado_da_busca_user.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) resultado_da_busca_user.getLayoutManager();
				int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

				visibleItemCount = resultado_da_busca_user.getChildCount();
				pastVisiblesItems = pastVisibleItems;
				totalItemCount = mLayoutManager.getItemCount();
				// Example: with 20 rows loaded, the first visible item at position 15 and 5 items
				// on screen, 15 + 5 >= 20, so buscar runs with offset countFeed, here 20.
				// Requiring a first visible position above 0 means a list that fits on one screen
				// never pages.
				if (loading && pastVisiblesItems>0 && ( visibleItemCount + pastVisiblesItems) >= totalItemCount) {
					if(countFeed > 0 && ( subtipo.equals("geral") || subtipo.equals("fb")) ){

						// paginação
						buscar(form_busca.getText().toString(), countFeed);
					}
				}
			}
		});
	}
	/**
	 * Runs a fresh search (offset 0) with whatever is in the search field.
	 */
	private void initBuscaContatosGerais() {
		buscar(form_busca.getText().toString(), 0);
	}

	/**
	 * Opens a cursor over every contact, sorted by display name, and fills the cache from it.
	 * Without permission it returns at once; onRequestPermissionsResult calls it again once access
	 * is granted.
	 */
	private void accessContacts() {
		if (!mayRequestContacts()) {
			return;
		}

		CR = this.getContentResolver();
		CURSOR = CR.query(ContactsContract.Contacts.CONTENT_URI, null,null, null, ContactsContract.Contacts.DISPLAY_NAME+" ASC");
		carregarTodosOsContatos(CURSOR, CR);
	}
	/**
	 * Below Android M the permission is granted at install time, so it returns true. From M on it
	 * returns true only if READ_CONTACTS is already held. Otherwise it starts the system request
	 * and returns false, and the answer arrives in onRequestPermissionsResult.
	 */
	private boolean mayRequestContacts() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (checkSelfPermission(READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (shouldShowRequestPermissionRationale(READ_CONTACTS)) {
			requestPermissions(new String[]{READ_CONTACTS}, REQUEST_READ_CONTACTS);
		} else {
			requestPermissions(new String[]{READ_CONTACTS}, REQUEST_READ_CONTACTS);
		}
		return false;
	}

	/**
	 * Shows the full cached contact list. If the cache was never filled, for example because
	 * permission was denied, the list ends up empty.
	 */
	private void iniciarAbaContatos() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				USUARIOS.clear();
				USUARIOS.addAll(TODOS_OS_CONTATOS);

				if (adapterBusca != null) {
					adapterBusca.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Builds the search URL for the current tab and sends it. An offset of 0 starts a new list; a
	 * positive offset fetches the next page, with offset counting the rows already received.
	 */
	private void buscar(final String termo, int offset)
	{
		// Resetting countFeed makes the response handler clear USUARIOS and number positions from
		// 1.
		if(offset<=0){

			countFeed = 0;
		}else {
			// For a next page, the old notice is removed and a fresh loading notice is appended at
			// the bottom, under the rows already shown.
			USUARIOS.remove(avisoPaginacao);

			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("load_icon_paginacao");
			USUARIOS.add(avisoPaginacao);

			if(adapterBusca!=null)
				adapterBusca.notifyDataSetChanged();
		}
		try {
			String hash = usuario.getHashWebservice();
			String cidadeId = usuario.getCidadeId();
			String termoUrl = Texto.codificar(termo);
			String endPointBusca;
			// In the "geral" tab, a term of two characters or fewer requests the profile's ranking
			// for the category with the offset. A longer term requests a city-scoped user search
			// with the term, paged by p. Any other tab uses the content search, which also sends
			// usuario_id.
			if(subtipo=="geral"){
				if(termo.length()<=2) {
					endPointBusca = Path.getEnderecoWebservice() + "/busca/pessoa_ref?usuario_id=" + USUARIO_ID + "&categoriaId=" + CATEGORIA_ID + "&result=jsonp&json=normal&hash="+hash+"&offset="+offset;
				}
				else {
					endPointBusca = Path.getEnderecoWebservice() + "/busca/pessoa_ref?cidade_id="+cidadeId+"&callback=resultBusca&tipo=us&termo=" + termoUrl + "&subtipo=" + subtipo + "&p="+offset+"&m=true&result=jsonp&json=normal&hash="+hash;
				}
			}
			else {
				endPointBusca = Path.getEnderecoWebservice() + "/busca/conteudo?cidade_id="+cidadeId+"&callback=resultBusca&tipo=us&termo=" + termoUrl + "&subtipo=" + subtipo + "&p="+offset+"&m=true&result=jsonp&json=normal&hash="+hash+"&usuario_id="+USUARIO_ID;
			}

			URL url = null;
			url = new URL(endPointBusca);
			// The term is form-encoded above, so a typed term with spaces, accents, "&" or "#",
			// such as "são paulo", still gives a valid request URL.
			url = new URI(url.toString()).toURL();

			Log.d("...", "url.getPath()  "+url.toString());
			buscarNoWebservice(termo, url.toString());

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A term of three or more characters filters the phone contacts. A null or shorter term shows
	 * the full cached list.
	 */
	private void buscarContato(String termo) {

		if(termo!=null && termo.length()>2){
			bucarContatoNoTelefone(termo);
		}else{
			iniciarAbaContatos();
		}
	}

	/**
	 * Requests the category references of a user and shows them through the get_cat_ref handler.
	 */
	private void carregar_referencias(String categoriaId, String usuarioId) {
		try {
			String hash = usuario.getHashWebservice();
			String endPointReferencias = Path.getEnderecoWebservice() + "/wb/get_cat_ref?cat="+categoriaId+"&usuario_id="+usuarioId+"&result=jsonp&json=normal&hash="+hash;
			URL url = null;
			url = new URL(endPointReferencias);
			// The multi-argument URI constructor quotes characters that are illegal in each
			// component before the URL is rebuilt.
			url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();

			//Ativar label referecias do facebook
			subtipo = "fb";
			// Only the arrows are switched to the Facebook tab and subtipo is set to "fb". The tab
			// backgrounds are left as they were.
			seta_ref.setVisibility(View.GONE);
			seta_facebook.setVisibility(View.VISIBLE);
			Log.d("...",  "url.toString(): "+url.toString()+" subtipo: "+subtipo);
			buscarNoWebservice(url.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public hooks that empty the results or redraw them. Both do nothing until the adapter
	 * exists.
	 */
	public void limparBusca() {
		if (adapterBusca != null) {
			USUARIOS.clear();
			adapterBusca.notifyDataSetChanged();
		}
	}
	public void showResultado() {
		if (adapterBusca != null) {
			adapterBusca.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a "your references in <category>" notice with the count. With exactly one reference,
	 * the singular string is used and the current notice is replaced. Any other count, including
	 * 0, uses the plural string and appends a new notice.
	 */
	private void avisoQuantidadeReferenciasTopo(int quantidade, String categoria){

		if(quantidade == 1){

			String aviso = getResources().getString(R.string.suas_referencias_em)+" "+categoria+" <br/> "+quantidade+" "+getResources().getString(R.string.referencia_min);
			USUARIOS.remove(avisoPaginacao);
			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(aviso);
			USUARIOS.add(avisoPaginacao);
		}else{

			String aviso = getResources().getString(R.string.suas_referencias_em)+" "+categoria+" <br/> "+quantidade+" "+getResources().getString(R.string.referencias_min);
			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(aviso);
			USUARIOS.add(avisoPaginacao);
		}
	}

	/**
	 * Same as avisoQuantidadeReferenciasTopo, but with the Facebook references text and no
	 * category.
	 */
	private void avisoQuantidadeReferenciasFacebookTopo(int quantidade, String categoria){

		if(quantidade == 1){

			String aviso = getResources().getString(R.string.suas_referencias_no_facebook)+". <br/> "+quantidade+" "+getResources().getString(R.string.referencia_min)+".";
			USUARIOS.remove(avisoPaginacao);
			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(aviso);
			USUARIOS.add(avisoPaginacao);
		}else{

			String aviso = getResources().getString(R.string.suas_referencias_no_facebook)+". <br/> "+quantidade+" "+getResources().getString(R.string.referencias_min)+".";
			avisoPaginacao = new AvisoAdapter();
			avisoPaginacao.setTipoAviso("quantidade_referencia");
			avisoPaginacao.setAviso(aviso);
			USUARIOS.add(avisoPaginacao);
		}
	}

	/**
	 * Sends a search request and turns the response into UsuarioBusca rows. A "data.result.u"
	 * response is a paged search; a "referencias" response is a flat list.
	 */
	private void buscarNoWebservice(final String termo, String url) {
		if(queue!=null) {
			// Cancelling both tags first prevents an older search or references response from
			// overwriting the list after this newer request.
			queue.cancelAll("get_cat_ref");
			queue.cancelAll("busca_conteudo");
		}
		Log.d("...", "url: "+url);
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("...", "CARREGOU TUDO 0: "+response);

				if(response.has("data")){

					Log.d("...", "CARREGOU TUDO 1");
					try {
						JSONObject result = response.getJSONObject("data").getJSONObject("result");

						// Only the first page (countFeed 0) clears the list; later pages are
						// appended.
						if(countFeed<=0){
							USUARIOS.clear();
						}

						if (!result.isNull("u")) {
							JSONArray usuarios = result.getJSONArray("u");
							Log.d("...", "CARREGOU TUDO 1b ("+usuarios.length()+")");
							for (int i = 0; i < usuarios.length(); i++) {

								JSONObject obj = usuarios.getJSONObject(i);

								UsuarioBusca addUser = new UsuarioBusca();
								addUser.setTipo(subtipo);
								addUser.setUsuarioId(obj.getString("usuario_id"));
								addUser.setCidade(Texto.limitarCaracteres(obj.getString("cidade"),18));
								addUser.setId(obj.getString("id"));
								addUser.setImg(obj.getString("img"));
								addUser.setNome(Texto.limitarCaracteres(obj.getString("nome"),29));
								addUser.setUrl(obj.getString("url"));
								addUser.setIsRecomendou(obj.getString("is_recomendou"));
								// Positions continue across pages. If the second page starts with
								// countFeed 20, its first row gets position "21".
								addUser.setPosicao(""+(countFeed+1));
								USUARIOS.add(addUser);

								countFeed++;
							}
						}

						// This is read again outside the null check. When "u" is null or missing
						// it is treated as an empty page.
						JSONArray usuarios = result.isNull("u") ? new JSONArray() : result.getJSONArray("u");

						Log.d("...", "CARREGOU TUDO 2a u.length(): "+usuarios.length());
						// An empty page turns the same notice object into a no-result notice at
						// the end of the list. A non-empty page removes it.
						if(usuarios.length() <= 0 ){
							Log.d("...", "CARREGOU TUDO 2b u.length(): "+usuarios.length());
							USUARIOS.remove(avisoPaginacao);
							avisoPaginacao.setTipoAviso("aviso_sem_resposta");
							USUARIOS.add(avisoPaginacao);
						}else{
							USUARIOS.remove(avisoPaginacao);
						}
						Log.d("...", "CARREGOU TUDO 2c");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("...", "CARREGOU TUDO 3");
					showResultado();
				} else if (response.has("referencias")) {

					try {
						// Reference rows have no city, and their id is the usuario_id. They are
						// numbered from countFeed + 1 like search rows.
						JSONArray u = response.getJSONArray("referencias");

						for (int i = 0; i < u.length(); i++) {

							UsuarioBusca addUser = new UsuarioBusca();
							addUser.setTipo(subtipo);
							Log.d("...", "aaaaaaaaa  aaaaaaaaa usuario_id: "+u.getJSONObject(i).getString("usuario_id"));
							addUser.setUsuarioId(u.getJSONObject(i).getString("usuario_id"));
							addUser.setCidade("");
							addUser.setId(u.getJSONObject(i).getString("usuario_id"));
							addUser.setImg(u.getJSONObject(i).getString("avatar"));
							addUser.setNome(u.getJSONObject(i).getString("nome_usuario"));
							addUser.setUrl(u.getJSONObject(i).getString("uri"));
							addUser.setPosicao(""+(countFeed+1));
							USUARIOS.add(addUser);
							countFeed++;
						}

						Log.d("...", "referencias.length(): " + u.length());

						if (u.length() <= 0) {
							Log.d("...", "oi1: " + u.length());
							USUARIOS.remove(avisoPaginacao);
							avisoPaginacao.setTipoAviso("aviso_sem_resposta");
							USUARIOS.add(avisoPaginacao);
						} else {
							Log.d("...", "oi2: " + u.length());
							USUARIOS.remove(avisoPaginacao);
						}

						adapterBusca.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A response with neither key adds a connect-to-Facebook notice, but only in
					// the Facebook tab.
					Log.d("...", "CARREGOU TUDO 4");
					if(subtipo.equals("fb")) {
						Log.d("...", "CARREGOU TUDO 5");
						avisoPaginacao = new AvisoAdapter();
						avisoPaginacao.setTipoAviso("aviso_conectar_com_o_facebook");
						USUARIOS.add(avisoPaginacao);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Network.BasicNetworkPerformRequest(error);

			}
		});
		// The tag lets the next search cancel this request.
		jr.setTag("busca_conteudo");
		jr.setRetryPolicy(Network.timeOutConexao());
		queue.add(jr);
	}

	/**
	 * Loads category references split into a ranking list ("data") and a Facebook list ("fbs"),
	 * replacing the current list with a loading notice first.
	 */
	private void buscarNoWebservice(String url) {
		Log.d("...", "buscarNoWebservice  "+url);
		// Both position counters restart at 1, so each response numbers its rows from 1.
		USUARIOS.clear();
		contarNormal = 1;
		contarFacebook = 1;
		avisoPaginacao = new AvisoAdapter();
		avisoPaginacao.setTipoAviso("load_icon_paginacao");
		USUARIOS.add(avisoPaginacao);

		if(adapterBusca!=null)
			adapterBusca.notifyDataSetChanged();

		if(queue!=null) {
			queue.cancelAll("get_cat_ref");
			queue.cancelAll("busca_conteudo");
		}
		Log.d("...", "url url url: "+url);
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("...", "response: "+response);
				if(response.has("resultado")){

					try {
						JSONObject resultado_final = response.getJSONObject("resultado");
						// The value is discarded, but getString throws JSONException when "c_nome"
						// is missing, which skips all parsing below.
						resultado_final.getString("c_nome");

						JSONArray resultado = resultado_final.getJSONArray("data");
						JSONArray resultado_facebook = resultado_final.getJSONArray("fbs");
						Log.d("...", "fbs: "+resultado_facebook);

						// The loading notice was the last item, so after removal its old index
						// equals the new size. With [notice] the size becomes 0 and item 0 is
						// reported as removed.
						USUARIOS.remove(avisoPaginacao);
						if(adapterBusca!=null)
							adapterBusca.notifyItemRemoved(USUARIOS.size());

						// Ranking rows are numbered by contarNormal and Facebook rows by
						// contarFacebook, each starting at 1. Three "data" rows and two "fbs" rows
						// get positions 1, 2, 3 and then 1, 2.
						if(resultado.length()>0) {

							for (int i = 0; i < resultado.length(); i++) {

								JSONObject obj = resultado.getJSONObject(i);
								UsuarioReferencia u_ref = new UsuarioReferencia();
								u_ref.setTipo("geral");
								u_ref.setAvatar(obj.getString("avatar"));
								u_ref.setIsRecomendou(obj.getString("is_recomendou"));
								Log.d("...", "is_recomendou  is_recomendou is_recomendou: "+obj.getString("is_recomendou"));
								u_ref.setUsuarioId(obj.getString("usuario_id"));
								u_ref.setNomeUsuario(obj.getString("nome_usuario"));
								u_ref.setCredibilidadeUser(obj.getString("credibilidade_user"));
								u_ref.setDatahora(obj.getString("datahora"));
								u_ref.setQtPosts(obj.getString("qt_posts"));
								JSONObject medalha = obj.getJSONObject("medalha");
								u_ref.setMedalha(medalha.getString("logo"));
								u_ref.setPosicao(""+contarNormal++);

								USUARIOS.add(u_ref);
							}
						}
						if(resultado_facebook.length()>0){

							for (int i = 0; i < resultado_facebook.length(); i++) {

								JSONObject obj = resultado_facebook.getJSONObject(i);
								UsuarioReferencia u_ref = new UsuarioReferencia();
								u_ref.setTipo("fb");
								u_ref.setAvatar(obj.getString("avatar"));
								Log.d("...", "ddddddd  ddddddd usuario_id: "+obj.getString("usuario_id"));
								u_ref.setUsuarioId(obj.getString("usuario_id"));
								u_ref.setNomeUsuario(obj.getString("nome_usuario"));
								u_ref.setCredibilidadeUser(obj.getString("credibilidade_user"));
								u_ref.setDatahora(obj.getString("datahora"));
								u_ref.setQtPosts(obj.getString("qt_posts"));

								JSONObject medalha = obj.getJSONObject("medalha");

								u_ref.setMedalha(medalha.getString("logo"));

								u_ref.setPosicao(""+contarFacebook++);
								USUARIOS.add(u_ref);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// When neither list had any rows, a connect-to-Facebook notice is shown
					// instead of an empty list.
					USUARIOS.remove(avisoPaginacao);
					if(USUARIOS.size() <= 0 ){
						avisoPaginacao = new AvisoAdapter();
						avisoPaginacao.setTipoAviso("aviso_conectar_com_o_facebook");
						USUARIOS.add(avisoPaginacao);
					}
					showResultado();
				}
				Log.d("...", "USUARIOS.size() USUARIOS.size() USUARIOS.size(): "+USUARIOS.size());
				// If the list is empty at this point, a no-result notice is added.
				if(USUARIOS.size() <= 0 ){
					avisoPaginacao = new AvisoAdapter();
					avisoPaginacao.setTipoAviso("aviso_sem_resposta");
					USUARIOS.add(avisoPaginacao);
					showResultado();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Network.BasicNetworkPerformRequest(error);

			}
		});
		// Tagged so that later searches and reference loads cancel this request.
		jr.setTag("get_cat_ref");
		jr.setRetryPolicy(Network.timeOutConexao());
		queue.add(jr);
	}

	/**
	 * Starts the Facebook login with these read permissions. The result comes back through
	 * onActivityResult, and a new token then triggers the account sync.
	 */
	public void loginFacebook() {
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_about_me", "user_birthday", "user_hometown", "user_location", "email", "public_profile"));
	}

	/**
	 * Forwards the result to the CallbackManager so the Facebook SDK can complete a login started
	 * by loginFacebook.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the Facebook access token and the user hash to the sync endpoint, cancelling any
	 * pending sync first.
	 */
	private void sincronizarContaComFacebook(String hash, String access_token) {
		String  endPointReferencias = Path.getEnderecoWebservice() + "/wb/sincronizar_conta_facebook?access_token="+access_token+"&result=jsonp&json=normal&hash="+hash;
		URL url = null;
		try {
			url = new URL(endPointReferencias);
			url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
			if(queue!=null)
				queue.cancelAll("sincronizar_conta_facebook");

			sicronizar(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the sync request. When the response reports status "sincronizado", it loads the logged
	 * user's references for the current category.
	 */
	private void sicronizar(URL url) {

		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url.toString(), new JSONObject(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.has("resultado")) {
					try {
						JSONObject res = response.getJSONObject("resultado");
						// getString throws JSONException when "status" is missing, and that is
						// only logged, so no reload happens.
						if(res.getString("status").equals("sincronizado")){
							carregar_referencias(CATEGORIA_ID, usuario.getIdUserLogado());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Network.BasicNetworkPerformRequest(error);
			}
		});
		jr.setTag("sincronizar_conta_facebook");
		jr.setRetryPolicy(Network.timeOutConexao());
		queue.add(jr);
	}


	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Stops the token tracker, cancels a debounce search that has not yet fired, and closes the
	 * contacts cursor before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (accessTokenTracker != null)
			accessTokenTracker.stopTracking();
		if (timerBusca != null)
			timerBusca.cancel();
		if (CURSOR != null && !CURSOR.isClosed())
			CURSOR.close();
		super.onDestroy();
	}

	/**
	 * Only a single granted READ_CONTACTS answer retries accessContacts, which then passes the
	 * permission check. A denial leaves the contacts cache empty.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_READ_CONTACTS) {
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				accessContacts();
			}
		}
	}
	private void exibirContatosNoTelefone() {
	}
}
