/*
 * Shows one feed post full-screen: the establishment's name, address and logo, the post's picture
 * and text, and an InfoFeeds block holding a BotoesFeeds button bar, all filled in onCreate from
 * the launching intent's extras. The BotoesFeeds instance built there is the state that
 * fecharLightBox later reads. So the close button, report and remove all return the bar's current
 * vote count, vote flag and last-action list to the caller as the activity result. Tapping the
 * picture or the short critique fades the text overlay out or back in. Tapping the logo or the
 * establishment name finishes without setting a result and opens the establishment's screen
 * instead.
 */
package br.com.MelveRen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Texto;

import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URL;

import org.json.JSONArray;

public class LightBox extends FragmentActivity
{
	/**
	 * Holds the activity itself, so the anonymous listeners, Usuario, Feeds and Picasso can reach
	 * it.
	 */
	private Context context = null;

	private BotoesFeeds botoes_itens = null;
	private boolean isShowText = true;
	private ScrollView area_critica_extenca = null;
	private  LinearLayout area_critica = null;
	private TextViewCheckItOut critica_extenca = null;
	private int quantScroll = 0;
	private  ImageView imagem = null;
	private FrameLayout.LayoutParams paramB = null;
	private FrameLayout area_conteudo_principal = null;
	static int altura;
	boolean isVerMais = false;
	private String type = "outros";
	String dono =  "false";
	String tela = "";
	String tipo = "";
	String itemId = "";
	private  String autorId = "";
	boolean isLightBox = true;
	int position = 0;
	Global aplicacao = null;
	int alturaDatela = 0;
	/**
	 * Set when the options dialog opens and dismissed and cleared by fecharLightBox; being static,
	 * it is shared by every LightBox instance in the process.
	 */
	private static Dialog dialog;
	TextViewCheckItOut critica = null;
	private TableLayout identificacao = null;
	private LinearLayout info_view = null;
	BotoesFeeds btn = null;
	/**
	 * Count kept as text, with "0" when the extra is absent, and handed to BotoesFeeds.
	 */
	private String quantMais = "0";
	private FrameLayout degrade_fundo  = null;

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Adds a fixed entry to the outgoing state before the superclass writes its own; onCreate
        // never reads it back.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }



	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The no-title feature has to be requested before any content is set, so this call
		// precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.layout_light_box);

		Intent intent = null;
		intent = getIntent();
		aplicacao = Global.getIntance();


		imagem = (ImageView) this.findViewById(R.id.imagem);
		critica_extenca = (TextViewCheckItOut)this.findViewById(R.id.critica_extenca);
		critica = (TextViewCheckItOut)this.findViewById(R.id.critica);
		info_view = (LinearLayout) this.findViewById(R.id.info);
		FrameLayout area_scroll_lightbox = (FrameLayout)this.findViewById(R.id.area_scroll_lightbox);
		area_conteudo_principal = (FrameLayout)this.findViewById(R.id.area_conteudo_principal);

		ImageView logo = (ImageView) this.findViewById(R.id.logo);
		TextViewCheckItOutThick nome = (TextViewCheckItOutThick) this.findViewById(R.id.nome);
		TextViewCheckItOutThick endereco = (TextViewCheckItOutThick) this.findViewById(R.id.endereco);
		LinearLayout botaoFechar = (LinearLayout) this.findViewById(R.id.fechar_light_box);
		LinearLayout  nomeLocalEs = (LinearLayout)this.findViewById(R.id.nome_local_es);
		final TextViewCheckItOut ver_mais = (TextViewCheckItOut)this.findViewById(R.id.ver_mais);


		area_critica = (LinearLayout) this.findViewById(R.id.area_critica);
		identificacao  = (TableLayout) this.findViewById(R.id.identificacao);

		degrade_fundo = (FrameLayout) this.findViewById(R.id.degrade_fundo);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		alturaDatela = metrics.heightPixels;

		// Without extras nothing below runs: the views keep their layout defaults and no listener
		// is wired, not even the close button's.
		if(getIntent().getExtras() != null)
		{
			Bundle extras = intent.getExtras();

			// Any exception here, such as a malformed URL or bad JSON in lastAc, atrRight or
			// ckAtts, is only printed, and every step after the failing one is skipped.
			try
			{
				isLightBox = extras.getBoolean("isLightBox", true);
				autorId = extras.getString("autorId", "");
				type = extras.getString("type", "outros");
				quantMais = extras.getString("quantMais", "0");
				String votado = extras.getString("isVotado", "0");
				tipo = extras.getString("tipo", "");
				itemId = extras.getString("itemId", "");
				final String estabelecimentoId  = extras.getString("estabelecimentoId", "");
				String attr_id = extras.getString("attr", "");
				String attr_name = extras.getString("atrName", "");
				String attr_cor = extras.getString("atrCor", "");
				String media = extras.getString("media", "");
				String attr_nota = extras.getString("atrNota", "");
				String hash = extras.getString("hash", "");
				String attr_stars = extras.getString("atrStars", "");
				String nome_dia_voto = extras.getString("nome_dia_voto", "");

				position = extras.getInt("position", 0);
				dono = extras.getString("dono", "");
				String atrLeft = extras.getString("atrLeft", "");
				// The three JSON extras default to "[]", so a missing extra parses to an empty
				// array instead of throwing.
				JSONArray lastAc =  new JSONArray(extras.getString("lastAc", "[]"));

				JSONArray atrRight = new JSONArray(extras.getString("atrRight", "[]"));
				tela = extras.getString("tela", "");
				JSONArray ckAtts = new JSONArray(extras.getString("ckAtts", "[]"));

				nome.setText(extras.getString("nome"));
				endereco.setText(Texto.limitarCaracteres(extras.getString("end"), 45));

				// Trimming first means whitespace-only text counts as empty and hides both text
				// views.
				String textoCritica = extras.getString("critica_extencao", "").trim();
				if(textoCritica.equals(""))
				{
					critica_extenca.setVisibility(View.GONE);
					critica.setVisibility(View.GONE);
				}
				else
				{
					critica_extenca.setVisibility(View.VISIBLE);
					critica.setVisibility(View.VISIBLE);

					// Critique posts put the text in the short critica view; every other type uses
					// critica_extenca, which is the view the fade toggle checks.
					if(type.equals("critica"))
					{
						Log.d("...", "TTTTTTTTTTTTTTTTTTTTTTTTTTTT B");
						critica.setText(textoCritica);
					}
					else
					{
						Log.d("...", "TTTTTTTTTTTTTTTTTTTTTTTTTTTT A");
						critica_extenca.setText(textoCritica);
					}
				}

				String urlLogo = extras.getString("logo", "");
				// An empty logo URL leaves the layout's own logo image in place.
				if(urlLogo.length() > 0)
				{
					URL url = new URL(urlLogo);
					// Rebuilding through the multi-argument URI constructor quotes characters a
					// URL may not carry, e.g. a path /fotos/meu logo.png becomes
					// /fotos/meu%20logo.png, before Picasso gets the string.
					URL urlValida = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
					Picasso.with(context).load(urlValida.toString()).into(logo);
				}


                // Both branches set isVerMais. Only non-critique items with a picture load it; a
                // post without one ("big" missing or empty) keeps the layout's image.
                String big = extras.getString("big", "");
                if (type.equals("critica") || big.isEmpty())
                {
                    isVerMais = true;
                } else
                {
                    isVerMais = true;
				    URL url = new URL(big);
				    URL urlValida = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
				    Picasso.with(context).load(urlValida.toString()).into(imagem);
                }

				// fecharLightBox reads its result values from btn, so btn must be built before any
				// close path can run. Its words take the light text of the dark ground's theme
				// (layout_light_box), through info's context.
				btn  = new BotoesFeeds(info_view.getContext(), this, quantMais, votado, tipo, itemId, estabelecimentoId, hash, lastAc, position, dono, tela, false);
                btn.setUsuarioId(autorId);
				// The view returned by implementarRemover opens the options dialog from
				// Feeds.showOpcoes; the dialog work is posted through runOnUiThread and reads dono
				// at click time.
				btn.implementarRemover().setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								final Usuario usuario = new Usuario(context);
								dialog = Feeds.showOpcoes(context, dono, true);
								final TextViewCheckItOut remover = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
								View linha = dialog.findViewById(R.id.linha);
								// dono is compared as text, so only the exact string "true" shows
								// the remove option and its divider; the missing-extra default ""
								// hides them.
								if (dono.equals("true")) {
									remover.setVisibility(View.VISIBLE);
									linha.setVisibility(View.VISIBLE);
								} else {
									linha.setVisibility(View.GONE);
									remover.setVisibility(View.GONE);
								}

								TextViewCheckItOut denunciar = (TextViewCheckItOut) dialog.findViewById(R.id.denunciar);
								denunciar.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// After the report request the activity closes with acao
										// "denuncia", so the caller learns the outcome through the
										// result.
										Feeds.denunciarItem(itemId, tipo, usuario.getHashWebservice(), context);
										fecharLightBox("denuncia");
									}
								});

								// Same view as remover above, looked up again by the same id.
								TextViewCheckItOut removerItem = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
								removerItem.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.d("...", "Remover 1 ...");
										Feeds.excluirItem(itemId, tipo, usuario.getHashWebservice(), context);
										fecharLightBox("remover");
									}
								});
								dialog.show();
							}


						});
					}
				});

				// InfoFeeds receives the author, date, critique and attribute data plus btn, so
				// the button bar shown inside it is the same object fecharLightBox reads.
				InfoFeeds infoFeeds = new InfoFeeds(this, extras.getString("userfoto", ""), extras.getString("usernome", ""), extras.getString("userid", ""),
						extras.getString("usermedalha", ""), extras.getString("datahora", ""), extras.getString("critica", ""), extras.getString("nome", ""),
						attr_id, attr_name, attr_stars, attr_cor, atrLeft, atrRight, nome_dia_voto, media, attr_nota, btn, "#ffffff", estabelecimentoId, tipo, ckAtts);

				infoFeeds.setLightBox(isLightBox);

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)info_view.getLayoutParams();
				info_view.setLayoutParams(param);
				// Clearing first keeps exactly one InfoFeeds child in info.
				info_view.removeAllViews();
				info_view.addView(infoFeeds);
				// InfoFeeds leaves the average and the attribute's score in the activity theme's dark
				// text; on the dark ground they take the same white as the rest of the post.
				((TextViewCheckItOut) infoFeeds.findViewById(R.id.media)).setTextColor(Color.WHITE);
				((TextViewCheckItOutThick) infoFeeds.findViewById(R.id.nota_atributo)).setTextColor(Color.WHITE);


				// Finishes first, then opens FragmentActivityEstabelecimento for this
				// establishment with today's day index from CompatibilidadeDia as text; SINGLE_TOP
				// reuses that screen if it is already on top of the task.
				logo.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();

						Intent intent  = new Intent(context, FragmentActivityEstabelecimento.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("estabelecimento_id", estabelecimentoId);
						bundle.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.getIndexDia()));
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});

				// Same navigation as a logo tap, so the name area also leads to the establishment.
				nomeLocalEs.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();

						Intent intent  = new Intent(context, FragmentActivityEstabelecimento.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("estabelecimento_id", estabelecimentoId);
						bundle.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.getIndexDia()));
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});

				botaoFechar.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Closes with acao "fechar_normal", still returning btn's current values.
						fecharLightBox("fechar_normal");
					}
				});




				imagem.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The toggle runs only when critica_extenca has text. Its direction comes
						// from that view's current alpha: at 1 a tap fades all six overlay views
						// to 0 over 500 ms, and at 0 the next tap brings them back to 1. A tap
						// during a fade-out still sees alpha above 0 and starts the fade-out
						// again.
						if(isVerMais && critica_extenca.getText().length() > 0)
						{
							if(critica_extenca.getAlpha() > 0)
							{
								isShowText = false;
								area_critica.animate().alpha(0).setDuration(500);
								critica_extenca.animate().alpha(0).setDuration(500);
								ver_mais.animate().alpha(0).setDuration(500);
								identificacao.animate().alpha(0).setDuration(500);
								info_view.animate().alpha(0).setDuration(500);
								degrade_fundo.animate().alpha(0).setDuration(500);

							}
							else
							{
								isShowText = true;
								area_critica.animate().alpha(1).setDuration(500);
								critica_extenca.animate().alpha(1).setDuration(500);
								ver_mais.animate().alpha(1).setDuration(500);
								identificacao.animate().alpha(1).setDuration(500);
								info_view.animate().alpha(1).setDuration(500);
								degrade_fundo.animate().alpha(1).setDuration(500);
							}
						}
					}
				});



				// Same toggle as for picture taps, so tapping the short critique also hides or
				// shows the overlay.
				critica.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if(isVerMais && critica_extenca.getText().length() > 0)
						{
							if(critica_extenca.getAlpha() > 0)
							{
								isShowText = false;
								area_critica.animate().alpha(0).setDuration(500);
								critica_extenca.animate().alpha(0).setDuration(500);
								ver_mais.animate().alpha(0).setDuration(500);
								identificacao.animate().alpha(0).setDuration(500);
								info_view.animate().alpha(0).setDuration(500);
								degrade_fundo.animate().alpha(0).setDuration(500);

							}
							else
							{
								isShowText = true;
								area_critica.animate().alpha(1).setDuration(500);
								critica_extenca.animate().alpha(1).setDuration(500);
								ver_mais.animate().alpha(1).setDuration(500);
								identificacao.animate().alpha(1).setDuration(500);
								info_view.animate().alpha(1).setDuration(500);
								degrade_fundo.animate().alpha(1).setDuration(500);
							}
						}
					}
				});



			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * Ends the light box and reports to the caller what happened (acao) together with the post's
	 * identity and btn's current vote state. It has to run after btn is built in onCreate.
	 */
	public void fecharLightBox(String acao)
	{
		Log.d("...", "fecharLightBox fecharLightBox fecharLightBox acao: " + acao);
		// Reusing the launch intent merges the new bundle into its extras, so the result also
		// carries every original extra, with these keys overwritten.
		Intent intent = getIntent();

		Bundle bundle = new Bundle();
		bundle.putString("acao", acao);
		bundle.putString("itemId", itemId);
		bundle.putString("tipo", tipo);
		bundle.putString("tela", tela);
		bundle.putInt("position", position);
		// Votes changed inside the light box reach the caller through these three values read from
		// btn.
		bundle.putString("quantMais", btn.getQuantMais());
		bundle.putString("isVotado", btn.getCred());
		bundle.putString("lastAc", btn.getlastAcBtn().toString());
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		// The caller receives result code 4554 with the merged intent.
		setResult(4554, intent);
		// Dismisses the options dialog if one is open, so closing from report or remove does not
		// leave it showing.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		finish();
	}
}
