/*
 * Renders one mixed list of searched users, reference rankings, contacts and notice rows in a
 * RecyclerView, choosing each row's layout from the runtime class of its element and, for notices,
 * from their notice-type string. Rows whose tipo differs from the host fragment's subtipo are
 * shrunk to zero size instead of being removed from the list. A search row can open a
 * recommendation-request dialog. Typing in that dialog's field is debounced through a Timer into
 * an AsyncTask that queries the webservice with OkHttp and fills RESULTADOS for a nested
 * CategoriaTipoAdapter. validarTipoDigitado tags the field with the chosen suggestion, and the
 * send button then posts the request while a progress notice is shown. The dialog's views and the
 * chosen weekday live in fields shared by all these callbacks, so each newly opened dialog takes
 * them over.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.Contato;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.Beans.UsuarioBusca;
import br.com.MelveRen.Beans.UsuarioReferencia;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEu;
import br.com.MelveRen.activitys.FragmentActivityReferencias;
import br.com.MelveRen.activitys.beans.CategoriaTipo;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Texto;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaUsuarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View-type codes. getItemViewType maps each element to one of these, and onCreateViewHolder
	 * and onBindViewHolder switch on the same values, so all three must be kept in step.
	 */
	private final int REF = 0;
	private final int BUSCA = 1;
	private final int AVISO = 2;
	private final int SEM_RESULTADO = 3;
	private final int TITULO_RESULTADO = 4;
	private final int CONTATO = 5;
	
	
	Context context = null;
	/**
	 * The caller's list reference is stored as is. getItemCount returns its size and every bind
	 * reads from it by position, so the caller must notify the adapter after changing it.
	 */
	ArrayList<Object> USUARIOS = null;
	
	private static String cidade = "";
	/**
	 * Weekday code in the numbering produced by CompatibilidadeDia.getIndexDiaToPHP and
	 * indexSpinneJavaToPHP. The dialog sets it when it opens and again on each spinner pick. The
	 * send button treats 0 as no day chosen. It is static, so every instance shares it.
	 */
	private static int diaDaSemana;
	private static String lat = "";
	private static String lng = "";
	
	private Usuario usuario = null;

	/**
	 * Static and overwritten by each constructor, so every instance reads the subtipo of the
	 * fragment passed most recently. The Facebook login button also calls into it.
	 */
	static FragmentActivityReferencias contextFragment = null; 
	private EditTextCheckItOut form_cidade = null;
	private LinearLayout area_dia_semana = null;
	private View linha = null;
	private Spinner dia_da_semana = null;
	private Activity activity = null;
	private BuscaUsuarioAdapter thisAdapter = null; 
	private TextViewCheckItOut enviar = null;
	/**
	 * Gate for the TextWatcher. While it is false, text changes in the dialog field start no
	 * search. validarTipoDigitado lowers it around its own setText so that writing the chosen
	 * suggestion does not trigger a new lookup.
	 */
	private boolean isPodeEnviar = true;
	/**
	 * Progress notice of the last send. solicitarRecomendacao dismisses or updates it from its
	 * callbacks, so it must be created before that method runs.
	 */
	private  Dialog dialogEnviado = null;
	private static String cidadeId = "";
	private RequestQueue queue = null;
	private LayoutInflater inflater = null;
	
	private CategoriaTipoAdapter adapterRetorno = null;
	/**
	 * Backing list of adapterRetorno. The focus handler, the search results and the debounce path
	 * all clear and refill it, and each time they must notify adapterRetorno or call
	 * showHideResultados.
	 */
	private ArrayList<Object> RESULTADOS = new ArrayList<Object>();
	/**
	 * The views of the open dialog are assigned in formSolicitacaoRecomendacao. showHideResultados
	 * and hideResultados dereference them, so those two methods need a dialog to have been built
	 * first.
	 */
	private RecyclerView retornos = null;
	private LinearLayout local_atual = null;
	private AsyncTaskBuscarCategoriaGenero taskLocal = null;
	
	/**
	 * Only this constructor sets activity. The dialog, search and result paths all call
	 * activity.runOnUiThread, so an instance that uses them has to be built through this
	 * constructor.
	 */
	public BuscaUsuarioAdapter(Activity pActivity, Context context, ArrayList<Object> usuariosBuscados, FragmentActivityReferencias pContextFragment) {
		super();
		this.context = context;
		// onCreateViewHolder uses its own inflater instead of this one.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.USUARIOS = usuariosBuscados;
		BuscaUsuarioAdapter.contextFragment = pContextFragment;
		this.activity = pActivity;
		usuario = new Usuario(context);
		thisAdapter = this;
	}
	
	/**
	 * Leaves activity null. Rows still bind, but the recommendation dialog and its search depend
	 * on activity.
	 */
	public BuscaUsuarioAdapter(Context context, ArrayList<Object> usuariosBuscados, FragmentActivityReferencias pContextFragment) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.USUARIOS = usuariosBuscados;
		BuscaUsuarioAdapter.contextFragment = pContextFragment;
		thisAdapter = this;
		usuario = new Usuario(context);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view;
		LayoutInflater inf = LayoutInflater.from(context); 
		
		switch (viewType) {
	    	case REF:  	
	    			view = inf.inflate(R.layout.layout_fragment_busca_referencia, parent, false);
					holder = new ViewHolder(view);
	    			break;
	    	case BUSCA:
	    			view = inf.inflate(R.layout.layout_fragment_busca_usuario, parent, false);
	        		holder = new ViewHolder2(view);
	        		break;
	    	case AVISO:
	    			view = inf.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
	        		holder = new ViewHolder3(view);
	        		break;
	    	case SEM_RESULTADO:
	    			view = inf.inflate(R.layout.layout_avisos_sem_resultado, parent, false);
	        		holder = new ViewHolder4(view);
	        		break;
	    	case TITULO_RESULTADO:
	    			view = inf.inflate(R.layout.layout_avisos_titulo_referencia, parent, false);
	        		holder = new ViewHolder5(view);
	        		break;
	    	case CONTATO:
	    			view = inf.inflate(R.layout.layout_fragment_busca_contato, parent, false);
	        		holder = new ViewHolder6(view);
	        		break;
	        	default:
	        		break;
		}	
		return holder;
	}
	
	/**
	 * Notice rows. Every child is hidden first so a recycled holder never keeps the state of an
	 * earlier notice. Then only the child whose name matches getTipoAviso is shown; any other
	 * notice type shows main with both children hidden.
	 */
	private void configureViewHolder3(ViewHolder3 holder, int position) {
		holder.main.setVisibility(View.GONE);
		if(USUARIOS.get(position) != null) {
			holder.main.setVisibility(View.VISIBLE);
			AvisoAdapter aviso = (AvisoAdapter) USUARIOS.get(position);
			holder.load_icon.setVisibility(View.GONE);
			holder.aviso_conectar_com_o_facebook.setVisibility(View.GONE);
			
			if(aviso.getTipoAviso().equals("load_icon_paginacao")) {
				holder.load_icon.setVisibility(View.VISIBLE);
			}
			if(aviso.getTipoAviso().equals("aviso_conectar_com_o_facebook")) {
				holder.aviso_conectar_com_o_facebook.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Header row. Which of the two text views is used depends on whether the fragment's subtipo is
	 * "geral". The notice text is parsed as HTML, so it may carry markup such as font tags.
	 */
	private void configureViewHolder5(ViewHolder5 holder, int position) {
		holder.ref_topo_facebook.setVisibility(View.GONE);
		holder.ref_topo.setVisibility(View.GONE);
		if(USUARIOS.get(position) instanceof AvisoAdapter) {
			AvisoAdapter aviso = (AvisoAdapter) USUARIOS.get(position);
			
			if(contextFragment.subtipo.equals("geral")) {
				holder.ref_topo_facebook.setVisibility(View.GONE);
				holder.ref_topo.setVisibility(View.VISIBLE);
				holder.ref_topo.setText(Html.fromHtml(aviso.getAviso()));
			} else {
				holder.ref_topo_facebook.setVisibility(View.VISIBLE);
				holder.ref_topo.setVisibility(View.GONE);
				holder.ref_topo_facebook.setText(Html.fromHtml(aviso.getAviso()));
			}
		}
	}
	
	/**
	 * Reference-ranking rows. Only references whose tipo equals the fragment's subtipo are shown.
	 * Any other reference gets 0x0 layout params, because being GONE inside a full-size params
	 * object could still leave the row's space in the list.
	 */
	private void configureViewHolder(ViewHolder holder, int position) {
		holder.main.setVisibility(View.GONE);
		
		Log.d("...", "TIPO: "+USUARIOS.get(position));
		
		
		if(USUARIOS.get(position) instanceof UsuarioReferencia) {
			
			final UsuarioReferencia dados = (UsuarioReferencia) USUARIOS.get(position);
			
			// The matching branch restores MATCH_PARENT/WRAP_CONTENT params, because a recycled
			// holder may still have the 0x0 params set for a hidden item.
			if(dados.getTipo().equals(contextFragment.subtipo)) {
				
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.main.setLayoutParams(layoutParams2);
				holder.main.setVisibility(View.VISIBLE);
				
				holder.nome_usuario.setText(dados.getNomeUsuario());
				// For example, qtPosts "12" and credibility "4.5" give "12 Posts • " followed by
				// Texto.formatarNota(4.5) and the localized credibility label. Double.valueOf
				// throws on a credibility string that is not numeric.
				holder.posts.setText(dados.getQtPosts()+" "+"Posts"+" \u2022 "+Texto.formatarNota(Double.valueOf(dados.getCredibilidadeUser()))+" "+context.getResources().getString(R.string.credibilidades));
				
				// For an empty URL, the pending Picasso request for that view is cancelled and the
				// image is cleared. Without this, a recycled holder would show the previous user's
				// picture, or a late load could overwrite it.
				if(!dados.getAvatar().isEmpty())Picasso.with(context).load(dados.getAvatar()).into(holder.avatar);
				else{ Picasso.with(context).cancelRequest(holder.avatar); holder.avatar.setImageDrawable(null); }
				if(!dados.getMedalha().isEmpty())Picasso.with(context).load(dados.getMedalha()).into(holder.medalha);
				else{ Picasso.with(context).cancelRequest(holder.medalha); holder.medalha.setImageDrawable(null); }
				
				if(dados.getIsRecomendou().equals("true") || dados.getIsRecomendou().equals("1")); 
				
				// Rank "1" becomes "1º". Its text colour and badge background come from the two
				// lookup methods below.
				holder.posicao.setText(dados.getPosicao()+"º");
				holder.posicao.setTextColor(Color.parseColor(getFonteColorPosicao(dados.getPosicao())));
				holder.posicao.setBackgroundResource(getBackgroundColorPosicao(dados.getPosicao()));
				// Opens the profile screen with the user id in the "usuarioId" extra. CLEAR_TOP
				// together with BROUGHT_TO_FRONT brings an existing instance of that screen
				// forward instead of stacking another one.
				holder.main.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent it = new Intent(context, FragmentActivityEu.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						// mandar parametros para a segunda activity(FragmentActivityEu.class) 
						Bundle b = new Bundle();
						b.putString("usuarioId", dados.getUsuarioId());
						it.putExtras(b);
						context.startActivity(it);
					}
				});
			} else {
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 0);
				holder.main.setLayoutParams(layoutParams2);
				holder.main.setVisibility(View.GONE);
			}
		}  else if(USUARIOS.get(position) instanceof Contato) {
			Contato dados = (Contato) USUARIOS.get(position);
			
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			holder.main.setLayoutParams(layoutParams2);
			holder.main.setVisibility(View.VISIBLE);
			
			holder.nome_usuario.setText(dados.getNome());
			holder.posts.setText(dados.getNumero());
			holder.avatar.setVisibility(View.GONE);
			holder.medalha.setVisibility(View.GONE);
		
		}

	}

	/**
	 * Contact rows show the name and the number, the number placed in the posts view. main is
	 * hidden first so an element that is not a Contato leaves an empty row.
	 */
	private void configureViewHolder6(ViewHolder6 holder, int position) {
		holder.main.setVisibility(View.GONE);
		
		if(USUARIOS.get(position) instanceof Contato) {
			final Contato dados = (Contato) USUARIOS.get(position);
			
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			holder.main.setLayoutParams(layoutParams2);
			holder.main.setVisibility(View.VISIBLE);
			
			holder.nome_usuario.setText(dados.getNome());
			holder.posts.setText(dados.getNumero());

		}
		
	}

	/**
	 * Hides the send control and shows the sent indicator while the request is in flight. The
	 * network error handler and both URL-building catch blocks put them back the other way round.
	 */
	private void getDadosDoUsuario(String destino, final TextViewCheckItOutThick enviar, final LinearLayout enviado) {

		RequestQueue queue = Global.getIntance().getRequestQueue();
	
		
		enviar.setVisibility(View.GONE);
		enviado.setVisibility(View.VISIBLE);
		
		// The query is built by plain concatenation. The URL-to-URI round trip below uses the
		// multi-argument URI constructor, which percent-encodes characters that are illegal in the
		// path or query, such as spaces, before the URL is rebuilt.
		String endereco = Path.getEnderecoWebservice()
				+ "/wb/get_user_info_min?profile=1" + "&usuario_id="
				+ usuario.getIdUserLogado() + "&filtro=todos&result=jsonp&json=normal&hash="
				+ usuario.getHashWebservice();

		 URL url;
		try {
			url = new URL(endereco);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();
	
		JsonObjectRequest json = new JsonObjectRequest(com.android.volley.Request.Method.GET,
						url.toString(), new JSONObject(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								
								try {

									response.has("nome");
									
								} catch (Exception e) {
									enviar.setVisibility(View.VISIBLE);
									enviado.setVisibility(View.GONE);
									Toast.makeText(context,
											context.getResources().getString(R.string.erro_ao_enviar_o_sms), Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Any Volley failure restores the buttons, shows the SMS-error
								// toast and hands the error to Network for handling.
								enviar.setVisibility(View.VISIBLE);
								enviado.setVisibility(View.GONE);
								Toast.makeText(context,
										context.getResources().getString(R.string.erro_ao_enviar_o_sms), Toast.LENGTH_LONG).show();
								Network.BasicNetworkPerformRequest(error);
							}
						});

		// The tag lets requests in the shared Volley queue be cancelled as a group by
		// "get_user_info". The retry and timeout policy comes from Network.timeOutConexao.
		json.setTag("get_user_info");

		json.setRetryPolicy(Network.timeOutConexao());
			
		queue.add(json);
		
		} catch (MalformedURLException e1) {
			enviar.setVisibility(View.VISIBLE);
			enviado.setVisibility(View.GONE);
			e1.printStackTrace();
		} catch (URISyntaxException e2) {
			enviar.setVisibility(View.VISIBLE);
			enviado.setVisibility(View.GONE);
			e2.printStackTrace();
		}
	}

	public void sendSMS(String phoneNumber, String message, String texto,
			TextViewCheckItOutThick enviar, LinearLayout enviado) {
	}
	
	/**
	 * Holder for the no-results notice. It only looks up its text view, and binding leaves the
	 * text from the layout.
	 */
	public static class ViewHolder4 extends RecyclerView.ViewHolder {
		TextViewCheckItOut aviso = null;
		
		
		public ViewHolder4(View itemView) {
			super(itemView);
			aviso  = (TextViewCheckItOut) itemView.findViewById(R.id.aviso);
		}
	}
	
	/**
	 * Whether the Facebook login button shows is decided once, when the holder is created, from
	 * the current access token. Binding does not check it again, so a recycled holder keeps that
	 * first decision.
	 */
	public class ViewHolder3 extends RecyclerView.ViewHolder {
		private AnimacaoCarregando load_icon = null;
		private LinearLayout aviso_conectar_com_o_facebook = null;
		private LinearLayout login_facebook = null;
		private RelativeLayout main = null;
		
		public ViewHolder3(View itemView) {
			super(itemView);
			load_icon = (AnimacaoCarregando) itemView.findViewById(R.id.load_icon);
			aviso_conectar_com_o_facebook  = (LinearLayout) itemView.findViewById(R.id.aviso_conectar_com_o_facebook);
			login_facebook  = (LinearLayout) itemView.findViewById(R.id.login_facebook);
			main  = (RelativeLayout) itemView.findViewById(R.id.main);
			
			Boolean isLoggedIn = (AccessToken.getCurrentAccessToken() != null);
			
			if(!isLoggedIn) {
				login_facebook.setVisibility(View.VISIBLE);

				login_facebook.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Login is delegated to the static fragment reference, which must be set
						// before a holder is created.
						contextFragment.loginFacebook();
					}
				});
			} else {
				login_facebook.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Views of the reference-ranking row. configureViewHolder fills them, and a Contato bound here
	 * reuses this layout.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private CircleImageView avatar = null;
		private CircleImageView medalha = null;
		private TextViewCheckItOutThick nome_usuario = null;
		private TextViewCheckItOutThick posts = null;
		private TextViewCheckItOut posicao = null;
		private LinearLayout main = null;
		
		public ViewHolder(View itemView) {
			super(itemView);
			avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
			medalha = (CircleImageView) itemView.findViewById(R.id.medalha);
			nome_usuario = (TextViewCheckItOutThick) itemView.findViewById(R.id.nome_usuario);
			posts = (TextViewCheckItOutThick) itemView.findViewById(R.id.posts);
			posicao  = (TextViewCheckItOut) itemView.findViewById(R.id.posicao);
			main  = (LinearLayout) itemView.findViewById(R.id.main);
		}
	}
	
	/**
	 * Views of the search-result row. perfil1 and perfil2 are both click targets for the profile,
	 * and pedir_recomendacao opens the request dialog.
	 */
	public static class ViewHolder2 extends RecyclerView.ViewHolder {
		private CircleImageView avatar = null;
		private CircleImageView medalha = null;
		private TextViewCheckItOutThick nome_usuario = null;
		private TextViewCheckItOutThick cidade = null;
		private LinearLayout main = null;
		private TextViewCheckItOut posicao = null;
		private FrameLayout pedir_recomendacao = null;
		private TextViewCheckItOut txt_btn_recomendacao = null;
		private ImageView img_btn_pedir_recomendacao = null;
		private RelativeLayout perfil1 = null;
		private LinearLayout perfil2 = null;
		
		public ViewHolder2(View itemView) {
			super(itemView);
			avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
			medalha = (CircleImageView) itemView.findViewById(R.id.medalha);
			nome_usuario = (TextViewCheckItOutThick) itemView.findViewById(R.id.nome_usuario);
			cidade = (TextViewCheckItOutThick) itemView.findViewById(R.id.cidade);
			main  = (LinearLayout) itemView.findViewById(R.id.main);
			posicao  = (TextViewCheckItOut) itemView.findViewById(R.id.posicao);
			pedir_recomendacao  = (FrameLayout) itemView.findViewById(R.id.pedir_recomendacao);
			perfil1 = (RelativeLayout) itemView.findViewById(R.id.perfil1);
			perfil2 = (LinearLayout) itemView.findViewById(R.id.perfil2);
			txt_btn_recomendacao = (TextViewCheckItOut) itemView.findViewById(R.id.txt_btn_recomendacao);
			img_btn_pedir_recomendacao = (ImageView) itemView.findViewById(R.id.img_btn_pedir_recomendacao);
		}
	}
	
	/**
	 * Views of the contact row. configureViewHolder6 fills only the name, the number and main.
	 */
	public static class ViewHolder6 extends RecyclerView.ViewHolder {
		private CircleImageView avatar = null;
		private CircleImageView medalha = null;
		private TextViewCheckItOutThick nome_usuario = null;
		private TextViewCheckItOutThick posts = null;
		private TextViewCheckItOut posicao = null;
		private LinearLayout main = null;
		private TextViewCheckItOutThick enviar = null;
		private LinearLayout enviado = null;
		
		public ViewHolder6(View itemView) {
			super(itemView);
			avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
			medalha = (CircleImageView) itemView.findViewById(R.id.medalha);
			nome_usuario = (TextViewCheckItOutThick) itemView.findViewById(R.id.nome_usuario);
			posts = (TextViewCheckItOutThick) itemView.findViewById(R.id.posts);
			posicao  = (TextViewCheckItOut) itemView.findViewById(R.id.posicao);
			main  = (LinearLayout) itemView.findViewById(R.id.main);
			enviar  = (TextViewCheckItOutThick) itemView.findViewById(R.id.enviar);
			enviado  = (LinearLayout) itemView.findViewById(R.id.enviado);
		}
	}
	
	public static class ViewHolder5 extends RecyclerView.ViewHolder {
		TextViewCheckItOut ref_topo_facebook = null;
		TextViewCheckItOut ref_topo = null;
		
		public ViewHolder5(View itemView) {
			super(itemView);
			ref_topo_facebook  = (TextViewCheckItOut) itemView.findViewById(R.id.ref_topo_facebook);
			ref_topo  = (TextViewCheckItOut) itemView.findViewById(R.id.ref_topo);
		}
	}
	
	
	/**
	 * Maps a rank string to a text colour string for Color.parseColor. Only the exact strings "1",
	 * "2" and "3" get their own colours. Anything else, such as "4", "01" or " 1", falls to the
	 * default, because the comparison is on strings rather than numbers.
	 */
	private String getFonteColorPosicao(String posicao) {
		if (posicao.equals("1"))
			return "#d8cbb0";
		if (posicao.equals("2"))
			return "#babfcc";
		if (posicao.equals("3"))
			return "#e1c2ab";
		return "#cccccc";
	}
	
	/**
	 * Same mapping as the text colour, but to badge drawables. For example, "2" gives
	 * layout_numero_referencia_prata and "7" gives the plain layout_numero_referencia.
	 */
	private int getBackgroundColorPosicao(String posicao) {
		int id = 0;

		if (posicao.equals("1"))
			id = R.drawable.layout_numero_referencia_ouro;
		else if (posicao.equals("2"))
			id = R.drawable.layout_numero_referencia_prata;
		else if (posicao.equals("3"))
			id = R.drawable.layout_numero_referencia_bronze;
		else
			id = R.drawable.layout_numero_referencia;

		return id;
	}
	
	/**
	 * Search-result rows. The visibility rule for the fragment's subtipo, and the Picasso
	 * cancel-and-clear for empty URLs, work as in the reference rows.
	 */
	private void configureViewHolder2(ViewHolder2 holder, int position) {
		holder.main.setVisibility(View.GONE);
		
		if(USUARIOS.get(position) instanceof UsuarioBusca) {
			
			final UsuarioBusca dados = (UsuarioBusca) USUARIOS.get(position);
			
			if(dados.getTipo().equals(contextFragment.subtipo)) {
				// A recycled holder may still carry the 0x0 params from a hidden item.
				holder.main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.main.setVisibility(View.VISIBLE);
				
				holder.nome_usuario.setText(dados.getNome());
				holder.cidade.setText(dados.getCidade());
				
				if(!dados.getImg().isEmpty())Picasso.with(context).load(dados.getImg()).into(holder.avatar);
				else{ Picasso.with(context).cancelRequest(holder.avatar); holder.avatar.setImageDrawable(null); }
				if(!dados.getMedalha().isEmpty())Picasso.with(context).load(dados.getMedalha()).into(holder.medalha);
				else{ Picasso.with(context).cancelRequest(holder.medalha); holder.medalha.setImageDrawable(null); }
				
				holder.posicao.setVisibility(View.VISIBLE);
				
				// Only the element at adapter position 0 shows the text label of the
				// recommendation button; every other row shows the button without it.
				if(position == 0) {
					holder.txt_btn_recomendacao.setVisibility(View.VISIBLE);
				} else {
					holder.txt_btn_recomendacao.setVisibility(View.GONE);
				}
				
				// "true" and "1" both mean the user has already recommended, so the request button
				// is hidden; any other value shows it, also on a holder recycled from such a user.
				if(dados.getIsRecomendou().equals("true") || dados.getIsRecomendou().equals("1")) {
					holder.pedir_recomendacao.setVisibility(View.GONE);
				} else {
					holder.pedir_recomendacao.setVisibility(View.VISIBLE);
				}
				
				// For a non-"geral" tipo the badge is INVISIBLE rather than GONE, so it keeps its
				// space and the rows stay aligned. Only "geral" rows get the rank text and
				// colours.
				if(!dados.getTipo().equals("geral")) {
					holder.posicao.setVisibility(View.INVISIBLE);

				}  else {
					holder.posicao.setText(dados.getPosicao()+"º");
					holder.posicao.setTextColor(Color.parseColor(getFonteColorPosicao(dados.getPosicao())));
					holder.posicao.setBackgroundResource(getBackgroundColorPosicao(dados.getPosicao()));

				}
				// Both profile areas open the same screen with the same extra, so either part of
				// the row can be tapped.
				holder.perfil1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, FragmentActivityEu.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						Bundle b = new Bundle();
						b.putString("usuarioId", dados.getUsuarioId());
						it.putExtras(b);
						context.startActivity(it);
					}
				});
				holder.perfil2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, FragmentActivityEu.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						Bundle b = new Bundle();
						b.putString("usuarioId", dados.getUsuarioId());
						it.putExtras(b);
						context.startActivity(it);
					}
				});
				
				
				holder.pedir_recomendacao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog title is built from today's weekday, the searched user's city
						// and their name. The form then gets the user's image, the logged-in
						// user's city as the place, the target user id and the name.
						String titulo = setTituloDialodRecomendacao(CompatibilidadeDia.getIndexDia()-1, dados.getCidade(), dados.getNome());
						formSolicitacaoRecomendacao(titulo, dados.getImg(), usuario.getCidade(), dados.getUsuarioId(), dados.getNome());
					}


				});
				
			} else {
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 0);
				holder.main.setLayoutParams(layoutParams2);
				holder.main.setVisibility(View.GONE);
			}
		
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Uses the type the holder was created for, so each cast below matches the class chosen in
		// onCreateViewHolder.
		switch (holder.getItemViewType()) {
		    	case REF:
		    			configureViewHolder((ViewHolder) holder, position);
		    			break;
		    	case BUSCA:
		        		configureViewHolder2((ViewHolder2) holder, position);
		        		break;
		    	case AVISO:
		    			configureViewHolder3((ViewHolder3) holder, position);
		    			break;
		    	case SEM_RESULTADO:
		    			configureViewHolder4((ViewHolder4) holder, position);
		    			break;
		    	case TITULO_RESULTADO:
		    			configureViewHolder5((ViewHolder5) holder, position);
		    			break;
		    	case CONTATO:
		    			configureViewHolder6((ViewHolder6) holder, position);
		    			break;
		        default:
		        	break;
		}
	}
	
	private void configureViewHolder4(ViewHolder4 holder, int position) {
	}

	@Override
	public int getItemViewType(int position) {
		// The class checks run in a fixed order. An element that matches none of them, including
		// null, gets -1.
		if (USUARIOS.get(position) instanceof UsuarioBusca) {
            return BUSCA;
        } else if (USUARIOS.get(position) instanceof UsuarioReferencia) {
            return REF;
        } else if (USUARIOS.get(position) instanceof Contato) {
            return CONTATO;
        } else if (USUARIOS.get(position) instanceof AvisoAdapter) {
        		AvisoAdapter aviso = (AvisoAdapter) USUARIOS.get(position);
        		// Notices are split by type string. "aviso_sem_resposta" gives SEM_RESULTADO,
        		// "quantidade_referencia" gives TITULO_RESULTADO, and anything else, for example
        		// "load_icon_paginacao", gives AVISO.
        		if(aviso.getTipoAviso().equals("aviso_sem_resposta")) {
        			Log.d("...", "SEM_RESULTADO SEM_RESULTADO SEM_RESULTADO SEM_RESULTADO");
        			return SEM_RESULTADO;
        		} else if(aviso.getTipoAviso().equals("quantidade_referencia")) {
        			return TITULO_RESULTADO;
        		} else {
        			return AVISO;
        		}
        }
        return -1;
	}
	
	@Override
	public int getItemCount() {
		return USUARIOS.size();
	}
	
	private String setTituloDialodRecomendacao(int indice, String cidade, String nome) {
		// Builds HTML for Html.fromHtml. Today's weekday name sits in a font tag whose colour
		// CoresDinamicas picks for today's index, and the city is appended at the end.
		String diaDaSemana = context.getResources().getString(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));
		String titulo = context.getResources().getString(R.string.pergunte)
				+" "+nome+" "+context.getResources().getString(R.string.por_recomendacoes_em)
				+" "+"<font color='"+CoresDinamicas.getCorFonteDiaBtnPosts(CompatibilidadeDia.getIndexDia())+"'>"+diaDaSemana+"</font> "
				+context.getResources().getString(R.string.in)+" "
				+cidade;
		
		return titulo;
	}

	private void logarComFacebook(final String email, final String profile, final String nome,  final String id) {

	
	}

	public void processarAcessoFecebook(JSONObject pOutput) {
		Log.d("...", "output: "+pOutput);
	}

	/**
	 * Returns without any dialog when the avatar URL is empty. Otherwise the dialog is built on
	 * the UI thread. It cannot be cancelled from outside, so only the cancel button or a send with
	 * a day chosen closes it.
	 */
	private void formSolicitacaoRecomendacao(final String pTitulo, final String pAvatar, final String pLocal, final String usuarioPara, final String pNome) {
		
		if(pAvatar.isEmpty()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.Transparent);
				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.layout_form_solicitacao_recomendacao, null);
				
				alert.setView(layout);
				// Because cancelling from outside is disabled, only the two buttons below close
				// the form.
				alert.setCancelable(false);
		
				final AlertDialog btnFechar = alert.show();
				
				 CircleImageView avatar = (CircleImageView) layout.findViewById(R.id.avatar);
				Picasso.with(context).load(pAvatar).into(avatar);
				
				final TextViewCheckItOutThick titulo = (TextViewCheckItOutThick) layout.findViewById(R.id.titulo);
				titulo.setText(Html.fromHtml(pTitulo));
				
				TextViewCheckItOut local = (TextViewCheckItOut) layout.findViewById(R.id.local);
				local.setText(pLocal);
				
				// Each dialog replaces form_cidade and adapterRetorno. Any earlier dialog's views
				// are then no longer reached by the search and selection callbacks.
				form_cidade = (EditTextCheckItOut) layout.findViewById(R.id.form_cidade);
				// Clears any earlier selection. The send button treats a null tag as no suggestion
				// chosen.
				form_cidade.setTag(null);
				adapterRetorno = new CategoriaTipoAdapter(thisAdapter, context, RESULTADOS, form_cidade);
				form_cidade.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(final CharSequence texto, int start, int before, int count) {
						
						Log.d("...", "onTextChanged isPodeEnviar: "+isPodeEnviar);
						
						if(isPodeEnviar) {
							impOnTextChangedLocalidade(texto, start, before, count);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(final Editable s) {
					}
				});
				
				form_cidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						
						Log.d("...", "focus: "+hasFocus);
						
						// On focus with an empty field, the suggestion list replaces the place,
						// weekday and divider views. It is seeded with the restaurante and bares
						// entries, both flagged as categories and addressed to the target user.
						if(hasFocus) {
							if(form_cidade.getText().length() <= 0) {
								form_cidade.setHint("");
								retornos.setVisibility(View.VISIBLE);
								local_atual.setVisibility(View.GONE);
								area_dia_semana.setVisibility(View.GONE);
								linha.setVisibility(View.GONE);
								
								CategoriaTipo c = new CategoriaTipo();
								CategoriaTipo b = new CategoriaTipo();
								c.setCategoriaTipo(context.getResources()
										.getString(R.string.restaurante));
								c.setIsCategoriaTipo(true);
								c.setUsuarioPara(usuarioPara);
								c.setId("6");
								c.setIcone(R.drawable.restaurantes_geral);
								
								b.setCategoriaTipo(context.getResources()
										.getString(R.string.bares));
								b.setIsCategoriaTipo(true);
								b.setUsuarioPara(usuarioPara);
								b.setId("1");
								b.setIcone(R.drawable.bares_geral);
								
								// The seed entries replace whatever an earlier search left in
								// RESULTADOS, and the nested adapter is told to redraw.
								RESULTADOS.clear();
								RESULTADOS.add(c);
								RESULTADOS.add(b);
								adapterRetorno.notifyDataSetChanged();
								
							}
						} else {
							// On losing focus with nothing typed, the hint comes back.
							if(form_cidade.getText().length() <= 0)form_cidade.setHint(R.string.restaurante);
						}
					}
				});
				
				final TextViewCheckItOut btnCancelar =  (TextViewCheckItOut) layout.findViewById(R.id.cancelar);
				btnCancelar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btnFechar.cancel();
					}
				});
				
				
				
				
				// Kept in a field so validarTipoDigitado can change its opacity when a suggestion
				// is picked or dropped.
				enviar = (TextViewCheckItOut) layout.findViewById(R.id.enviar);
				enviar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						Log.d("...", "enviar - diaDaSemana: "+diaDaSemana);
						
						// diaDaSemana is the static weekday code set when the dialog opens and on
						// each spinner pick. A value of 0 keeps the form open and shows the
						// choose-a-day toast.
						if(diaDaSemana != 0) {
							
							// Without a selected suggestion no request is made, but the form still
							// closes below.
							if(form_cidade.getTag() != null) {
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										// The notice has no title and a transparent background.
										// Its OK button stays hidden until solicitarRecomendacao
										// reports success.
										dialogEnviado = new Dialog(activity, R.style.hidetitle);
										dialogEnviado.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
										dialogEnviado.setContentView(R.layout.layout_aviso_recomendacao);
										TextViewCheckItOut titulo = (TextViewCheckItOut) dialogEnviado.findViewById(R.id.titulo);
										titulo.setText(context.getResources().getString(R.string.aviso));
										
										TextViewCheckItOut subtitulo = (TextViewCheckItOut) dialogEnviado.findViewById(R.id.subtitulo);
										subtitulo.setText(R.string.enviando_pedido_de_recomendacao);
										
										Button btnFechar = (Button) dialogEnviado.findViewById(R.id.button_ok);
										btnFechar.setVisibility(View.GONE);
										dialogEnviado.show();
										
										String termo = form_cidade.getText().toString();
										CategoriaTipo obj = (CategoriaTipo) form_cidade.getTag();
										
										// Entries flagged as categories, such as the two seeded on
										// focus, are sent as "categoria". Results from the server
										// are flagged false, so they go as "genero".
										String tipo = "genero";
										if(obj.isCategoriaTipo())tipo = "categoria";
										// A new Usuario is read here for the stored latitude and
										// longitude sent with the request.
										Usuario usuario = new Usuario(context);
										
										Log.d("...", "tipo: "+tipo+" termo: "+termo+" usuario_para: "+usuarioPara+" local: "+pLocal+" obj: "+obj+" diaDaSemana: "+diaDaSemana+" usuario.getLatitude(): "+usuario.getLatitude()+" usuario.getLongitude(): "+usuario.getLongitude());
										

										solicitarRecomendacao(tipo, termo, usuarioPara, pLocal, obj, diaDaSemana, usuario.getLatitude(), usuario.getLongitude());
									}
								});
							}
							btnFechar.cancel();
						} else {
							Toast.makeText(context,
									context.getResources().getString(R.string.selecione_o_dia_da_semana), Toast.LENGTH_LONG).show();
						}
					}
				});
				
				// Centres the dialog content horizontally at full width and wrap-content height.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				layout.setLayoutParams(params);
				

				retornos = (RecyclerView) layout.findViewById(R.id.retornos);
				local_atual = (LinearLayout) layout.findViewById(R.id.local_atual);
				area_dia_semana = (LinearLayout) layout.findViewById(R.id.area_dia_semana);
				linha = layout.findViewById(R.id.linha);
				dia_da_semana = (Spinner) layout.findViewById(R.id.dia_da_semana);
				
				// The suggestion list is laid out vertically. setHasFixedSize tells the
				// RecyclerView its size does not depend on the adapter's content.
				LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
				retornos.setLayoutManager(llm);
				retornos.setHasFixedSize(true);
				retornos.setAdapter(adapterRetorno);
				
				
				// The weekday list starts with Sunday. Spinner positions are turned into the
				// request's day code through CompatibilidadeDia.indexSpinneJavaToPHP rather than
				// used directly.
				ArrayList<String> dias = new ArrayList<String>();
				dias.add(context.getResources().getString(R.string.domingo));
				dias.add(context.getResources().getString(R.string.segunda_feira));
				dias.add(context.getResources().getString(R.string.terca_feira));
				dias.add(context.getResources().getString(R.string.quarta_feira));
				dias.add(context.getResources().getString(R.string.quinta_feira));
				dias.add(context.getResources().getString(R.string.sexta_feira));
				dias.add(context.getResources().getString(R.string.sabado));
				
				ArrayAdapter<String> adapterDias = new ArrayAdapter<String>(context, R.layout.layout_dia_da_semana_recomendacao, dias);
				dia_da_semana.setAdapter(adapterDias);
				
				// getIndexDia is taken as 1-based against this list. For example, 1 selects
				// position 0, the domingo entry. diaDaSemana is set here so that sending works
				// without touching the spinner.
				int indexInicial = CompatibilidadeDia.getIndexDia()-1;
				diaDaSemana = CompatibilidadeDia.getIndexDiaToPHP();
				
				
				dia_da_semana.setSelection(indexInicial, true);
				
				// Replaces the title passed in with one that also shows the name in red, using
				// today's index.
				titulo.setText(Html.fromHtml(selecionaDiaDeDentroDoAdapter(CompatibilidadeDia.getIndexDia(), pLocal, pNome)));
				
				Log.d("...", "indexInicial indexInicial: "+indexInicial+" diaDaSemana diaDaSemana: "+diaDaSemana+" CompatibilidadeDia.getIndexDia(): "+CompatibilidadeDia.getIndexDia());
				
				dia_da_semana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						
						
						// Stores the picked day in the shared static field. The title is then
						// rebuilt after converting that code back into the index expected by
						// CompatibilidadeDia.getNomeDoDia.
						diaDaSemana = CompatibilidadeDia.indexSpinneJavaToPHP(position);
						
						Log.d("...", "diaDaSemana: "+diaDaSemana+" (position - 1): "+(position - 1)+" position: "+position);
						
						
						TextViewCheckItOutThick titulo = (TextViewCheckItOutThick) layout.findViewById(R.id.titulo);
						titulo.setText(Html.fromHtml(selecionaDiaDeDentroDoAdapter(CompatibilidadeDia.diaDaSemanaPHPParaJava(diaDaSemana), pLocal, pNome)));
					}
				});
			}
		});
	}
	
	
	/**
	 * Returns HTML. The name is wrapped in a red font tag, and the day name in the colour
	 * CoresDinamicas gives for indiceDia. indiceDia is also used to look up the day name resource.
	 */
	public String selecionaDiaDeDentroDoAdapter(int indiceDia, String cidade, String nome) {
		String dia = context.getResources().getString(
				CompatibilidadeDia.getNomeDoDia(indiceDia));
		
		return context.getResources().getString(R.string.pergunte)+" <font color='red'>"+nome+"</font> "+context.getResources().getString(R.string.por_recomendacoes_em)+" <font color='"+CoresDinamicas.getCorFonteDiaBtnPosts(indiceDia)+"'>"+dia+"</font> "+context.getResources().getString(R.string.in)+" "+cidade;
	}
	
	/**
	 * Expects dialogEnviado to be showing already. An empty termo, usuarioPara or local closes it
	 * with the error toast before any request is built.
	 */
	private void solicitarRecomendacao(final String tipo, final String termo, final String usuarioPara, final String local, final CategoriaTipo obj, final int diaDaSemana, final String latitude, final String longitude) {
		try {
			
			if(termo.isEmpty() || usuarioPara.isEmpty() || local.isEmpty()) {
				dialogEnviado.dismiss();
				Toast.makeText(context,
						context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
				return;
			}
			
			Usuario usuario = new Usuario(context);
			
			// Values are concatenated without encoding and go through the same URI round trip as
			// above. The obj id is sent as codigo and diaDaSemana as dia.
			String endereco = Path.getEnderecoWebservice()
					+ "/wb/solicitar_recomendacao?hash="
					+ usuario.getHashWebservice() 
					+ "&tipo="+tipo
					+ "&user="+usuarioPara
					+ "&local="+local
					+ "&codigo="+obj.getId()
					+ "&dia="+diaDaSemana
					+ "&lat="+latitude
					+ "&lng="+longitude;
			
			
			 URL url = new URL(endereco);
			 URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			 url = uri.toURL();
			 
			 
			 // A new client is built for each request, with five-minute connect and read timeouts,
			 // so the progress notice can stay up that long.
			 OkHttpClient client = new OkHttpClient.Builder()
					 .connectTimeout(5, TimeUnit.MINUTES)
					 .readTimeout(5, TimeUnit.MINUTES)
					 .build();
			 
			Log.d("...", "solicitar_recomendacao url url url url url: "+url);
			
			Request request = new Request.Builder().url(url).build();
			
			// Closes the notice with the error toast; posted to the UI thread on a network failure
			// and on an answer that is not JSON or has no status.
			final Runnable avisarErro = new Runnable() {
				
				@Override
				public void run() {
					dialogEnviado.dismiss();
					Toast.makeText(context,
							context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
				}
			};

			// enqueue runs both callbacks on an OkHttp background thread, so every change to the
			// dialog goes through activity.runOnUiThread.
			client.newCall(request).enqueue(new Callback() {
				
				@Override
				public void onFailure(Call call, IOException e) {
					activity.runOnUiThread(avisarErro);
					e.printStackTrace();
				}
				
				@Override
				public void onResponse(Call call, okhttp3.Response res) throws IOException  {
					
					// The response body can be read only once, so it is read into a string before
					// parsing and logging.
					String json = res.body().string();
					
					Log.d("...", "res xx: "+json);
					
					
					try {
						// The body is not checked for an HTTP error status first. Text that is not
						// JSON, or that lacks a "resultado" object, throws JSONException and ends
						// in avisarErro.
						JSONObject response = new JSONObject(json);
						Log.d("...", "response xx: "+response);
						// Only a "resultado" object containing "status" counts as success. Then
						// the OK button is revealed and the progress bar hidden; otherwise the
						// notice closes with the error below.
						if(response.getJSONObject("resultado").has("status")) {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									TextViewCheckItOut subtitulo = (TextViewCheckItOut) dialogEnviado.findViewById(R.id.subtitulo);
									subtitulo.setText(R.string.pedido_de_recomnedacao_enviado_com_sucesso);
									
									Button btnFechar = (Button) dialogEnviado.findViewById(R.id.button_ok);
									btnFechar.setVisibility(View.VISIBLE);
									btnFechar.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialogEnviado.dismiss();
											
										}
									});
									
									ProgressBar progressBar2 = (ProgressBar) dialogEnviado.findViewById(R.id.progressBar2);
									progressBar2.setVisibility(View.GONE);
								}
							});
						} else {
							// an answer without status is an error too
							throw new JSONException("resultado sem status");
						}
						
					} catch (JSONException erro) {
						
						activity.runOnUiThread(avisarErro);
						erro.printStackTrace();
					}
				}
			});

		} catch (URISyntaxException erro) {
			Toast.makeText(context,
					context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
			erro.printStackTrace();
		} catch (MalformedURLException erro) {
			Toast.makeText(context,
					context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
			erro.printStackTrace();
		} catch (IOException erro) {
			Toast.makeText(context,
					context.getString(R.string.ocorreu_um_erro_tente_mais_tarde), Toast.LENGTH_LONG).show();
			erro.printStackTrace();
		}
	}

		
	/**
	 * Debounce timer. Each text change cancels the previous Timer and schedules a new one DELAY
	 * milliseconds later, so a search starts only after a 500 ms pause in typing. A cancelled
	 * Timer cannot schedule again, which is why a new one is created.
	 */
	private Timer timer = new Timer();
	private final long DELAY = 500; // milliseconds

	/**
	 * Holds the last search call, replaced by each search.
	 */
	private Call callAsyncTask = null;

	/**
	 * Takes two arguments: the term, and a flag that skips the request when it is "true".
	 * doInBackground only builds and enqueues an OkHttp call. The results arrive later on OkHttp's
	 * thread, after the task itself has finished.
	 */
	public class AsyncTaskBuscarCategoriaGenero extends AsyncTask<CharSequence, String, Void> {
		@Override
		protected Void doInBackground(CharSequence... cs) {

			CharSequence isCategoriaTipo = "";
			final CharSequence termo = cs[0];
			// Reads cs[1] before the try block, so callers must always pass two arguments;
			// impOnTextChangedLocalidade passes the text and an empty flag.
			if(cs[1] != null && !cs[1].equals("")) {
				isCategoriaTipo = cs[1];
			}
			try {
				
				if(!isCategoriaTipo.equals("true")) {
					Usuario usuario = new Usuario(context);
					usuario.getLatitude();
					usuario.getLongitude();
						
						String endereco = Path.getEnderecoWebservice()
								+ "/wb/buscar_categoria_genero?termo="+termo+"&isCategoriaTipo="+isCategoriaTipo
								+ "&hash=" + usuario.getHashWebservice();
				
						
						URL url = new URL (endereco);
						 URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
						 url = uri.toURL();
						
						 
						 OkHttpClient client = new OkHttpClient.Builder()
								 .connectTimeout(5, TimeUnit.MINUTES)
								 .readTimeout(5, TimeUnit.MINUTES)
								 .build();
						 
						Log.d("...", "url url url url: "+url);
						
						Request request = new Request.Builder().url(url).build();
						

						 callAsyncTask = client.newCall(request);
						
						

						callAsyncTask.enqueue(new Callback() {
							
							@Override
							public void onFailure(Call call, IOException e) {
								e.printStackTrace();
							}
							
							@Override
							public void onResponse(Call call, okhttp3.Response res) throws IOException  {
								
								
								// Only a successful HTTP status is parsed. Any other status is
								// logged, and RESULTADOS and the list stay as they were.
								if(res.isSuccessful()) {
									final String json = res.body().string().toString();
									Log.d("...", "json json json json json: "+json);
									try {
										// Parsing happens on the UI thread, because retornos
										// clears and fills RESULTADOS, which the nested adapter
										// reads.
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												
												try {
													JSONObject response = new JSONObject(json);
													retornos(response, termo);
												} catch (JSONException e2) {
													e2.printStackTrace();
												} catch (Exception e3) {
													e3.printStackTrace();
												}
												
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								  
								} else {
									Log.d("...", "o Google não retornou nada");
								}
							}
						});
				}
				

			} catch (Exception erro) {
				erro.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Runs on the UI thread, because it is called from the Runnable in onResponse. RESULTADOS is
		 * cleared before the new entries are parsed in.
		 */
		private void retornos(final JSONObject response, CharSequence termo) {
			
			RESULTADOS.clear();
			
			// An empty JSON object leaves RESULTADOS cleared, but neither the adapter nor the
			// visibility of the views is updated.
			if(response.length() > 0) {
				if (activity != null) {
					// retornos already runs on the UI thread, so Activity.runOnUiThread runs this
					// block at once. The list is therefore filled before showHideResultados below
					// checks its size.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							if(response.has("resultado")) {
								
								try {
									
									if(response.has("resultado")) {
										
										if(response.getJSONArray("resultado") != null) {
											
											JSONArray jResultados = response.getJSONArray("resultado");
											
											
											
											// Each element needs "nome", "id" and "linguagem"
											// string fields. A missing key throws JSONException:
											// entries added so far stay, but notifyDataSetChanged
											// is skipped.
											for (int i = 0; i < jResultados.length(); i++) {
												
												JSONObject objeto = jResultados.getJSONObject(i);
												
												CategoriaTipo obj = new CategoriaTipo();
												// Server results are flagged as not categories, so
												// sending one uses tipo "genero".
												obj.setIsCategoriaTipo(false);
												
												obj.setCategoriaTipo(objeto.getString("nome"));
												obj.setId(objeto.getString("id"));
												obj.setLinguagem(objeto.getString("linguagem"));
												
												RESULTADOS.add(obj);
											}
											
										} else {
											RESULTADOS.clear();
											
											showHideResultados();
										}
										
										adapterRetorno.notifyDataSetChanged();

									} else {
										Log.d("...", "xxxx");
									}
										
								} catch (JSONException erro) {
									erro.printStackTrace();
								}
							}
						}
					});
					showHideResultados();
				}
			}
		}
	}
	
	
	/**
	 * A new task is created on every text change, and each replaces the field the TimerTask reads.
	 * With text longer than 2 characters, for example "bar", a search starts after the delay. With
	 * "ba", the task is cancelled and the suggestions are cleared.
	 */
	private void impOnTextChangedLocalidade(final CharSequence texto, int start, int before, int count) {
		taskLocal = new AsyncTaskBuscarCategoriaGenero();
		
		try {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					
					// TimerTask.run executes on the Timer's own thread. The AsyncTask is therefore
					// started through runOnUiThread, and SERIAL_EXECUTOR runs searches one at a
					// time.
					if(texto.length() > 2) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								taskLocal.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,texto, "");
							}
						});
					} else {
						// The short-text path clears RESULTADOS on the timer thread. Only the
						// visibility change is posted to the UI thread, by showHideResultados.
						taskLocal.cancel(true);
						RESULTADOS.clear();
						showHideResultados();
					}
				}
			}, DELAY);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With results present, the suggestion list replaces the place, weekday area and divider. With
	 * none, hideResultados swaps them back. The work is posted to the UI thread so timer and
	 * network threads can call this.
	 */
	private void showHideResultados() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Log.d("...", "RESULTADOS.size(): "+RESULTADOS.size());
				
				if(RESULTADOS.size() > 0) {
					retornos.setVisibility(View.VISIBLE);
					local_atual.setVisibility(View.GONE);
					area_dia_semana.setVisibility(View.GONE);
					linha.setVisibility(View.GONE);
				} else {
					hideResultados();
				}
			}
		});
	}
	
	/**
	 * Touches the dialog views directly, so it must run on the UI thread. validarTipoDigitado
	 * calls it directly and showHideResultados calls it from its posted runnable.
	 */
	private void hideResultados() {
		retornos.setVisibility(View.GONE);
		local_atual.setVisibility(View.VISIBLE);
		area_dia_semana.setVisibility(View.VISIBLE);
		linha.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * A suggestion with a non-empty name is written into the field with searching paused, so the
	 * TextWatcher does not look it up again. It is then stored as the field's tag, which the send
	 * button requires, the send control is shown at full opacity, and the list is hidden.
	 */
	public void validarTipoDigitado(CategoriaTipo obj) {
		
		if(obj != null) {
			Log.d("...", "obj.getCategoriaTipo(): "+obj.getCategoriaTipo()+" id: "+obj.getId()+" linguagem: "+obj.getLinguagem());
			if(!obj.getCategoriaTipo().isEmpty()) { 
				
				isPodeEnviar = false;
				
				form_cidade.setText(obj.getCategoriaTipo());
				form_cidade.setTextColor(Color.BLACK);
				form_cidade.setTag(obj);
				
				
				enviar.setAlpha(1);
				
				hideResultados();
			}
			// Searching resumes after the text has been set. A suggestion with an empty name
			// changes nothing but this flag.
			isPodeEnviar = true;
		} else {
			
			// With null, searching stays off and the send control is dimmed to 0.3. The field's
			// tag is left unchanged, and isPodeEnviar stays false until a non-null call.
			isPodeEnviar = false;
			
			enviar.setAlpha(0.3F);
		}
	}
	
	
}
