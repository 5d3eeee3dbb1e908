/*
 * Binds an establishment page's mixed list to a RecyclerView: a header with the place's details,
 * single-image and multi-image posts, a block of top photos and critiques in two swipeable pagers,
 * gallery thumbnails and a paging marker. getItemViewType picks a row kind from each item's class,
 * and for posts from whether it carries an image group; onCreateViewHolder inflates the matching
 * layout and onBindViewHolder hands off to one configureViewHolder method per kind. Taps open
 * other screens with request codes 574, 4554 and 4635, whose results go back to the hosting
 * fragment or activity. Favourite and queue-time changes go out as GET requests on the shared
 * Volley queue. Some state lives on the adapter rather than the holders (isFavorito, estrelaAtual
 * and the topsFoto/topsCritica lists), and each bind overwrites it.
 */
package br.com.MelveRen.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import br.com.MelveRen.Beans.AvisoAdapter;
import br.com.MelveRen.Beans.DadosFeedsEs;
import br.com.MelveRen.Beans.FeedCriticaTopsEs;
import br.com.MelveRen.Beans.FeedFotosTopsEs;
import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.Beans.InfoEstabelecimento;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.CirculoHorario;
import br.com.MelveRen.CirculoHorarioFechado;
import br.com.MelveRen.LightBox;
import br.com.MelveRen.MapaEstabelecimento;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.ActivityDialogCheckPoint;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.custom.AvisoPermissaoGPS;
import br.com.MelveRen.custom.BotoesFeeds;
import br.com.MelveRen.custom.InfoFeeds;
import br.com.MelveRen.custom.SwipeUltimos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentEstabelecimento;
import br.com.MelveRen.fragments.FragmentTopCriticaEstabelecimento;
import br.com.MelveRen.fragments.FragmentTopFotosEstabelecimento;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.interfaces.DadosFeedsTopsEs;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.Estrela;
import br.com.MelveRen.utils.Feeds;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Network;
import br.com.MelveRen.utils.Path;
import br.com.MelveRen.utils.Sistema;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.santeri.wvp.WrappingFragmentStatePagerAdapter;
import xyz.santeri.wvp.WrappingViewPager;

/**
 * mDataset is kept by reference, so the fragment that passed it in and this adapter read and
 * change the same list. Any insert or removal made there must be followed by the usual
 * RecyclerView notify calls. Positions handed to removerFeed and to BotoesFeeds are indexes into
 * this shared list.
 */
public class FeedsRecentesEstabelecimentoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/*  ----------------------------
	 *       recyclerView
	 *  ---------------------------- */
	private ArrayList<Object> mDataset = null;
	private Activity activity = null;
	/**
	 * These view-type values must match the literal cases 0 to 5 in onCreateViewHolder.
	 * getItemViewType returns them and onBindViewHolder switches on them, so renumbering one
	 * without the other pairs a holder class with the wrong layout and the casts in
	 * onBindViewHolder fail.
	 */
	private final int INFO          = 0;
	private final int FEED          = 1;
	private final int TOPS          = 2;
	private final int FEED_GRUPO    = 3;
	private final int AVISO         = 4;
	private final int GALERIA       = 5;

	/**
	 * Taken from the Global singleton, so these requests share one queue with the rest of the app,
	 * and the string tags set below can be used to cancel them there.
	 */
	private RequestQueue queue = null;
	private int larguraDaTela = 0;
	private String IS_TOPS = "SIM";
	FragmentManager fragManager = null;
	/**
	 * Raw tops list of the most recently bound tops row, mixing FeedFotosTopsEs and
	 * FeedCriticaTopsEs objects; configureViewHolder3 splits it into the two typed lists below.
	 */
	ArrayList<Object> topsFotosCritica = null;
	/**
	 * Adapter-wide and handed by reference to the critique pager adapter. Each bind of a tops row
	 * clears and refills it, which also changes what any earlier pager adapter built from it
	 * reads.
	 */
	ArrayList<FeedCriticaTopsEs> topsCritica = new ArrayList<>();
	/**
	 * Same sharing as topsCritica, for the photo pager. inserirDadosPageViewFoto also reads from
	 * it by index.
	 */
	ArrayList<FeedFotosTopsEs> topsFoto = new ArrayList<>();
	/**
	 * Hosting fragment. It receives startActivityForResult calls for the check-in dialog (574) and
	 * the lightbox (4554), and the removerFeed calls made from the options dialogs.
	 */
	FragmentEstabelecimento contextFragment = null ;
	/**
	 * Screen width in pixels minus the R.dimen.quinze_dp dimension, computed once in the
	 * constructor; a later screen rotation does not change it.
	 */
	public float larguraDofeed = 0;
	private Usuario usuario = null;
	/**
	 * Favourite state of the header row. It is set from the data on every bind of the header and
	 * flipped by the favourite click listener, which reads it as well.
	 */
	boolean isFavorito = false;
	/**
	 * Same value as larguraDofeed. altura and largura are its truncated int copies, used as the
	 * square size of single-post images.
	 */
	float tamanho = 0;
	int altura = 0;
	int largura = 0;
	Global aplicacao = null;

	private AvisoPermissaoGPS avisoPermissao = null;

	/**
	 * The activity is used for inflation, resources, Picasso and starting intents, so it must stay
	 * valid while the adapter is attached. Example: a 1080 px wide screen with quinze_dp resolving
	 * to 45 px gives tamanho = 1035.0, and altura = largura = 1035.
	 */
	public FeedsRecentesEstabelecimentoAdapter(ArrayList<Object> mDataset, Activity activity, FragmentEstabelecimento contextFragment, FragmentManager fragManager) {
		this.mDataset = mDataset;
		this.activity = activity;
		queue = Global.getIntance().getRequestQueue();

		larguraDaTela = activity.getResources().getDisplayMetrics().widthPixels;

		this.contextFragment = contextFragment;
		this.fragManager  = fragManager;
		// getDimension returns pixels as a float, so the result keeps any fraction until altura
		// and largura are cast to int below.
		larguraDofeed = larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp);
		tamanho = larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp);

		altura = (int)tamanho;
		largura = (int)tamanho;

		// Usuario supplies the logged-in user id for owner checks and the webservice hash added to
		// every request and intent.
		usuario = new Usuario(activity);
		aplicacao = Global.getIntance();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view;

		switch(viewType) {
			case 0:
				view = inflater.inflate(R.layout.layout_fragment_estabelecimento, parent, false);
				viewHolder = new ViewHolder1(view);
				break;
			case 1:
				view = inflater.inflate(R.layout.layout_feed_recentes_estabelecimento, parent, false);
				viewHolder = new ViewHolder2(view);
				break;
			case 2:
				view = inflater.inflate(R.layout.layout_feed_tops_estabelecimento, parent, false);
				viewHolder = new ViewHolder3(view);
				break;
			case 3:
				view = inflater.inflate(R.layout.layout_feed_recentes_grupo_estabelecimento, parent, false);
				viewHolder = new ViewHolder4(view);
				break;
			case 4:
				view = inflater.inflate(R.layout.layout_aviso_recyclerview_estabelecimento, parent, false);
				viewHolder = new ViewHolder5(view);
				break;
			case 5:
				view = inflater.inflate(R.layout.layout_thumb_galeria_de_fotos, parent, false);
				viewHolder = new ViewHolder6(view);
				break;
		}
		return viewHolder;
	}

	/**
	 * Used only by setStar. After its loop it holds the index of the first star that is not fully
	 * filled, which getNextStar then maps to a view.
	 */
	int estrelaAtual = 0;
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder vh, int posicao) {
		switch (vh.getItemViewType()) {
			case INFO:
				this.configureViewHolder1((ViewHolder1) vh, posicao);
				break;
			case FEED:
				this.configureViewHolder2((ViewHolder2)vh, posicao);
				break;
			case TOPS:
				final ViewHolder3 holder3 = (ViewHolder3) vh;
				this.configureViewHolder3((ViewHolder3) vh, posicao);
				// The tops row's main container is set visible, full width and wrap-content height
				// on every bind. It is done after configureViewHolder3, so it overrides whatever
				// the holder's layout or an earlier bind left.
				if(holder3.main != null)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					holder3.main.setVisibility(View.VISIBLE);
					holder3.main.setLayoutParams(layoutParams);
				}
				break;
			case FEED_GRUPO:
				final ViewHolder4 holder4 = (ViewHolder4) vh;

				// Same reset for the multi-image post row, done before configureViewHolder4 fills
				// it.
				if(holder4.main != null)
				{
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					holder4.main.setVisibility(View.VISIBLE);
					holder4.main.setLayoutParams(layoutParams2);
				}

				this.configureViewHolder4((ViewHolder4) vh, posicao);
				break;
			case AVISO:
				this.configureViewHolder5((ViewHolder5) vh, posicao);
				break;
			case GALERIA:
				this.configureViewHolder6((ViewHolder6) vh, posicao);
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {

		if(mDataset.get(position) instanceof InfoEstabelecimento)
		{
			return INFO;
		}

		if(mDataset.get(position) instanceof DadosFeedsEs)
		{
			DadosFeedsEs dadosFeedsEs = (DadosFeedsEs)mDataset.get(position);

			// length() > 0 counts array entries, so a group array present but empty still yields a
			// plain FEED row.
			if(dadosFeedsEs.getGrupo() != null && dadosFeedsEs.getGrupo().length() > 0)
			{
				return FEED_GRUPO;
			}
			else
			{
				return FEED;
			}
		}

		if(mDataset.get(position) instanceof DadosFeedsTopsEs)
		{
			return TOPS;
		}

		if(mDataset.get(position) instanceof GaleriaFotos)
		{
			return GALERIA;
		}

		if(mDataset.get(position) instanceof AvisoAdapter)
		{
			return AVISO;
		}

		return -1;
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	private void configureViewHolder1(final ViewHolder1 holder, int position) {

		// A null entry is skipped and the recycled views keep their previous content. A non-null
		// entry is cast to InfoEstabelecimento, which holds because getItemViewType gave INFO for
		// it.
		if (mDataset.get(position) != null) {
			final InfoEstabelecimento dados = (InfoEstabelecimento)mDataset.get(position);

			Picasso.with(activity).load(dados.getLogo()).into(holder.logo);

			if(!dados.getFachada().isEmpty())
			{
				Picasso.with(activity).load(dados.getFachada()).into(holder.fachada);
			}

			// Static map image centred on the place's latitude and longitude, at zoom 15 and
			// 640x175. The coordinates are concatenated as given, with no encoding.
			Picasso.with(activity).load(
					Path.getEnderecoGoogle() + "/maps/api/staticmap?center="+dados.getLATITUDE()+","+dados.getLONGITUDE()+"&zoom=15&size=640x175&sensor=false"
			).into(holder.fotoMapa);

			// The check-in pin icon depends on the current day index from CompatibilidadeDia, not
			// on the establishment data.
			holder.pino_checkpoint.setImageResource(CoresDinamicas.getIconeCheckpoinEstabelecimento(CompatibilidadeDia.getIndexDia()));
			holder.estabelecimento_nome.setText(dados.getESTABELECIMENTO_NOME());
			holder.endereco_formatado.setText(dados.getEndereco_formatado());
			holder.categoria_tipo.setText(dados.getNome_do_genero());
			holder.media.setText(dados.getMedia_no_dia());
			// getMedia_no_dia is parsed with Float.valueOf, so a non-numeric or empty value throws
			// NumberFormatException during the bind. The same text is also shown as is in the
			// media label.
			this.setStar(Float.valueOf(dados.getMedia_no_dia()), holder);
			// getIndexDiaParaJava is parsed as an int and mapped to a string resource id for the
			// day name, so it must be a value that CompatibilidadeDia accepts.
			holder.dia_da_semana.setText(activity.getResources().getString(CompatibilidadeDia.getTagNomeDiaComFeira(Integer.valueOf(dados.getIndexDiaParaJava()))));
			// The price-range text may carry HTML markup and is rendered through Html.fromHtml,
			// not set as plain text.
			holder.faixa.setText(Html.fromHtml(dados.getFaixa()));
			if(dados.getEstabelecimento_telefone().isEmpty())
			{
				holder.telefone.setText(activity.getResources().getString(R.string.sem_telefone));
			}
			else
			{
				holder.telefone.setText(dados.getEstabelecimento_telefone());
			}

			// The checkpoint count arrives as a string and is parsed to an int for
			// Sistema.palavraCheckpoint, which builds the label; a non-numeric count throws.
			holder.quant_checkpoints.setText(Sistema.palavraCheckpoint(Integer.valueOf(dados.getQuant_checkpoint_k()), activity));
			holder.destaque.setText(dados.getDestaque());

			// Fills the rating badge's shape background with a colour chosen by
			// Estrela.corAtributo from the lower-cased star colour name. The cast requires the
			// background drawable to be a GradientDrawable.
			if(!dados.getCorStarsDia().isEmpty() && null != holder.background_nota_atributo)
			((GradientDrawable)holder.background_nota_atributo.getBackground()).setColor(Color.parseColor(Estrela.corAtributo(dados.getCorStarsDia().toLowerCase())));

			if(!dados.getPontoMedia().isEmpty())
			{
				holder.media_atributo.setText(dados.getPontoMedia());
			}

			if(!dados.getCorStarsDia().isEmpty() && null != holder.estrela_destaque )
			holder.estrela_destaque.setImageResource(Estrela.corEstrela(dados.getCorStarsDia()));

			// Only the exact string "false" means not favourite; any other value, including
			// "true", "1" or an empty string, switches the favourite state and icon on.
			if(dados.getIsFavorito().equals("false"))
			{
				isFavorito = false;
				holder.img_favorito.setImageResource(R.drawable.favoritos_off_icon) ;
			}
			else
			{
				isFavorito = true;
				holder.img_favorito.setImageResource(R.drawable.favoritos_on_icon) ;

			}

			// HORARIO FUNCIONAMENTO
			String funcionamento_de1 = dados.getHorario_dia_1();
			String funcionamento_de0 = dados.getHorario_dia_0();
			String horario_dia_2     = dados.getHorario_dia_2();
			String horario_dia_3     = dados.getHorario_dia_3();

			// The hours block runs only when both the first opening time (dia_0) and the first
			// closing time (dia_1) are present. With either missing, the text, colour and
			// open/closed circles keep what the layout or an earlier bind left.
			if(!funcionamento_de1.isEmpty() && !funcionamento_de0.isEmpty())
			{
				long ate_horario_0;
				// Only the first two characters are read as the hour, so the values must look like
				// "HH..." with digits; shorter strings throw StringIndexOutOfBoundsException and
				// non-digits throw NumberFormatException.
				String ate = funcionamento_de1.substring(0, 2);
				String de = funcionamento_de0.substring(0, 2);

				// A closing hour earlier than the opening hour means the range runs past midnight.
				// Example: opening "18:00", closing "02:00" gives 2 < 18, so the timestamp is
				// moved one day ahead of now.
				if(Integer.valueOf(ate) < Integer.valueOf(de))
				{
					Calendar amanha = Calendar.getInstance();
					amanha.add(Calendar.DATE, 1);
					ate_horario_0 = amanha.getTimeInMillis();
				}
				else
				{
					// Same-day range: the timestamp is read just before now below, so it is
					// normally not later than now and the comparison that follows does not pick
					// the first range on its own.
					ate_horario_0 = Calendar.getInstance().getTimeInMillis();
				}

				long now = Calendar.getInstance().getTimeInMillis();

				// funcionamento_de0 is already known to be non-empty here. The first range is
				// shown when the timestamp lies ahead (the overnight case) or when there is no
				// second range (horario_dia_2 empty). Example: "18:00"/"02:00" with a second range
				// "20:00"/"23:00" still shows "18:00 - 02:00".
				if ((!funcionamento_de0.isEmpty() && ate_horario_0 > now) || (!funcionamento_de0.isEmpty() && "".equals(horario_dia_2))) {
					holder.horario_funcionamento.setText(
							funcionamento_de0 + " - " + funcionamento_de1
					);

					holder.horario_funcionamento.setTextColor(Color.WHITE);

					if (dados.getAbertoFechado().equals("Aberto")) {
						holder.aberto.setVisibility(View.VISIBLE);
						holder.fechado.setVisibility(View.GONE);
					} else {
						holder.aberto.setVisibility(View.GONE);
						holder.fechado.setVisibility(View.VISIBLE);
					}

				} else if (!"".equals(horario_dia_2)){
					holder.horario_funcionamento.setText(
							horario_dia_2 + " - " + horario_dia_3
					);

					holder.horario_funcionamento.setTextColor(Color.WHITE);

					if (dados.getAbertoFechado().equals("Aberto")) {
						holder.aberto.setVisibility(View.VISIBLE);
						holder.fechado.setVisibility(View.GONE);
					} else {
						holder.aberto.setVisibility(View.GONE);
						holder.fechado.setVisibility(View.VISIBLE);
					}

				} else {
					// Neither range applies, so a grey placeholder pattern replaces the hours and
					// the open/closed circles are left untouched.
					holder.horario_funcionamento.setText("-- : -- - -- : --");
					holder.horario_funcionamento.setTextColor(Color.parseColor("#555555"));
				}

			}

			// Runs after the hours block so that an inactive establishment always overrides it.
			// Only "1" or "true" count as active; any other value replaces the hours with the
			// disabled label and hides the clock icon and both circles.
			if((!dados.getIsAtivo().equals("1") && !dados.getIsAtivo().equals("true")))
			{
				holder.horario_funcionamento.setText(activity.getResources().getString(R.string.desativado));
				holder.horario_funcionamento.setTextColor(Color.parseColor("#ffffff"));
				holder.explorar_relogio_icon.setVisibility(View.GONE);
				holder.aberto.setVisibility(View.GONE);
				holder.fechado.setVisibility(View.GONE);
			}

			/* -----------------------------------
			 *       LISTENERS
			 *  ----------------------------------- */

			holder.mais_infos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the details through the activity currently registered in Global, via
					// abrirDetalhes below.
					abrirDetalhes(dados.getESTABELECIMENTO_ID());
				}
			});

			holder.abrir_checkpoint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The three branches request every missing permission together under request
					// code 222: both when both are missing, otherwise only the one that is
					// missing. Below Android 6.0 (API 23) the checks are skipped and the dialog
					// opens directly. The permission result goes to the activity, and this click
					// does not retry once permission is granted.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) { // android 6.0 ou superior: pede permissao
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
					}
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // android 6.0 ou superior: pede permissao
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 222);
					}
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) { // android 6.0 ou superior: pede permissao
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
					}

					else  // permissoes concedidas
					{
						// Static flag on FragmentEstabelecimento, set just before launching the
						// check-in screen so the fragment can tell on return that this flow was
						// opened.
						FragmentEstabelecimento.isOpenGaleriaFoto = true;
						Intent geral = new Intent(activity, ActivityDialogCheckPoint.class);
						// CLEAR_TOP with SINGLE_TOP reuses an existing ActivityDialogCheckPoint at
						// the top of the task instead of stacking a second copy.
						geral.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle params = new Bundle();
						// The credential keys are sent empty; the screen receives the user's
						// identity through HASH and USUARIO_ID instead.
						params.putString("EMAIL", "");
						params.putString("SENHA", "");
						params.putString("HASH", dados.getHASH());
						params.putString("USUARIO_ID", dados.getUSUARIO_ID());
						params.putString("LIMITE_CARACTERE", dados.getLIMITE_CARC());
						params.putString("LATITUDE", dados.getLATITUDE());
						params.putString("LONGITUDE", dados.getLONGITUDE());
						params.putString("CIDADE", dados.getCIDADE());
						params.putString("ESTABELECIMENTO_ID", dados.getESTABELECIMENTO_ID());
						params.putString("ESTABELECIMENTO_NOME", dados.getESTABELECIMENTO_NOME());
						params.putString("ESTABELECIMENTO_ENDERECO", "");
						params.putString("ATRIBUTO_ID1", dados.getATRIBUTO_ID1());
						params.putString("ATRIBUTO_ID2", dados.getATRIBUTO_ID2());
						params.putString("ATRIBUTO_ID3", dados.getATRIBUTO_ID3());
						params.putString("ATRIBUTO_ID4", dados.getATRIBUTO_ID4());
						params.putString("ATRIBUTO_NOME1", dados.getATRIBUTO_NOME1());
						params.putString("ATRIBUTO_NOME2", dados.getATRIBUTO_NOME2());
						params.putString("ATRIBUTO_NOME3", dados.getATRIBUTO_NOME3());
						params.putString("ATRIBUTO_NOME4", dados.getATRIBUTO_NOME4());
						params.putString("open", "APP");
						params.putString("GRUPO1", dados.getGRUPO1());
						params.putString("GRUPO2", dados.getGRUPO2());
						params.putString("GRUPO3", dados.getGRUPO3());
						params.putString("GRUPO4", dados.getGRUPO4());
						params.putString("NIVEL", dados.getNIVEL());
						params.putString("COR1", dados.getCOR1());
						params.putString("COR2", dados.getCOR2());
						params.putString("COR3", dados.getCOR3());
						params.putString("COR4", dados.getCOR4());
						geral.putExtras(params);
						// Started from the fragment, not the activity, so the result with code 574
						// reaches the fragment's onActivityResult.
						contextFragment.startActivityForResult(geral, 574);
					}
				}
			});

			holder.favorito.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The flag and icon change first, and marcarComoFavorito then sends the
					// change; neither of its listeners updates the icon, so it shows the local
					// toggle whatever the server answers.
					if(isFavorito)
					{

						isFavorito = false;
						holder.img_favorito.setImageResource(R.drawable.favoritos_off_icon) ;
					}
					else
					{
						isFavorito = true;
						holder.img_favorito.setImageResource(R.drawable.favoritos_on_icon) ;
					}

					marcarComoFavorito(dados.getESTABELECIMENTO_ID(), dados.getUSUARIO_ID());
				}
			});

			holder.abrir_mapa.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The map button does nothing unless both coordinates are present and
					// non-empty.
					if(dados.getLATITUDE() != null && !dados.getLATITUDE().isEmpty() && dados.getLONGITUDE() != null && !dados.getLONGITUDE().isEmpty())
					{
						try {
							String url = "waze://?ll="+dados.getLATITUDE()+","+dados.getLONGITUDE()+"&z=10";
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							activity.startActivity(intent);
						} catch ( ActivityNotFoundException ex  ) {
							Intent intent1 = new Intent(activity, MapaEstabelecimento.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle params = new Bundle();
							params.putString("id", dados.getESTABELECIMENTO_ID());
							params.putString("nome", dados.getEstabelecimento_nome());
							// The day index is taken from CompatibilidadeDia's PHP numbering, not
							// from the establishment's own getIndexDiaParaJava value.
							params.putString("dia_da_semana", String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()));
							params.putString("hash", usuario.getHashWebservice());
							intent1.putExtras(params);
							// Started from the activity, not the fragment, so result code 4635 is
							// delivered to the activity's onActivityResult.
							activity.startActivityForResult(intent1, 4635);
						}

					}
				}
			});
		}
	}

	/**
	 * Sends the favourite change for establishment es as a GET on the shared queue. The us
	 * parameter is not used in the request; the webservice identifies the user through the hash.
	 */
	private void marcarComoFavorito(String es, String us)
	{
		try {

			// The establishment id is concatenated into the query without encoding; the URI step
			// below percent-encodes characters that are illegal in a URI.
			String URL = Path.getEnderecoWebservice()+"/wb/set_fav?es="+es+"&result=jsonp&json=normal&hash="+usuario.getHashWebservice();
			URL url = new URL(URL);
			// The multi-argument java.net.URI constructor quotes illegal characters, such as
			// spaces becoming %20, and toURL turns the result back into a URL. A malformed address
			// or URI syntax error is caught below and only logged, so nothing is sent.
			URL sanitized = new URI(
					url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()
			).toURL();

			// Volley's JsonObjectRequest is given an empty JSONObject body while the method is
			// GET; the parameters travel only in the query string.
			JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, sanitized.toString(), new JSONObject(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if(response.has("resultado"))
							{

							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Failures, including timeouts under the retry policy below, are passed to
					// Network.BasicNetworkPerformRequest and the favourite icon is not changed
					// back.
					Network.BasicNetworkPerformRequest(error);
				}

			});

			// The tag allows every pending favourite request to be cancelled together with
			// queue.cancelAll("set_fav").
			jsonObjRequest.setTag("set_fav");
			jsonObjRequest.setRetryPolicy(Network.timeOutConexao());

			queue.add(jsonObjRequest);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds a single-image or critique post. The holder is also used as per-row state: the strings
	 * filled here are read again later by lightBoxFeed when the image is tapped, so they must be
	 * reset on each bind.
	 */
	private void configureViewHolder2(ViewHolder2 holder, int posicao) {

		if (mDataset.get(posicao) != null && mDataset.get(posicao) instanceof DadosFeedsEs) {

			holder.dados             = (DadosFeedsEs) mDataset.get(posicao);
			holder.posicao           = posicao;
			// Every text field is cleared first because holders are recycled; a value left from an
			// earlier row would otherwise survive when the new item has an empty field.
			holder.critica           = "";
			holder.avatar            = "";
			holder.nomeAutor         = "";
			holder.medalhaAutor      = "";
			holder.tempoPostagem     = "";
			holder.nomeEstabelecimento = "";
			holder.attr              = "";
			holder.atrName           = "";
			holder.atrStars          = "";
			holder.atrCor            = "";
			holder.atrLeft           = "";
			holder.atrRight          = null;
			holder.tipo              = holder.dados.getTipoCheckpoint();

			// tamanho da imagem
			if((holder.dados.getTipoCheckpoint().equals("") || !holder.dados.getTipoCheckpoint().equals("critica")))
			{
				// Reached for every tipoCheckpoint other than "critica", an empty value included.
				// The image becomes a square of altura by largura pixels, the screen width minus
				// quinze_dp.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(altura, largura);
				holder.imagem.setLayoutParams(layoutParams);
				holder.imagem.setVisibility(View.VISIBLE);

				// With an empty URL nothing is loaded, so the recycled ImageView keeps the
				// previous row's bitmap.
				if(!holder.dados.getUrl().isEmpty())
					Picasso.with(activity).load(holder.dados.getUrl()).placeholder(R.drawable.placeholder_imagem).into(holder.imagem);
			}	else {
				// Critique posts carry text only, so the image slot is removed from the layout
				// with GONE.
				holder.imagem.setVisibility(View.GONE);
			}

			// Each optional field replaces the empty default only when the item has a non-empty
			// value.
			if(!holder.dados.getLogo().isEmpty())
				holder.avatar = holder.dados.getLogo();

			if(!holder.dados.getNameAutor().isEmpty())
				holder.nomeAutor = holder.dados.getNameAutor();

			if(!holder.dados.getMedalha().isEmpty())
				holder.medalhaAutor = holder.dados.getMedalha();

			if(!holder.dados.getDataPosta().isEmpty())
				holder.tempoPostagem = holder.dados.getDataPosta();

			if(holder.dados.getCritica().length() > 0) {
				holder.critica = holder.dados.getCritica();
			}

			if(!holder.dados.getNomeEstabelecimento().isEmpty())
				holder.nomeEstabelecimento = holder.dados.getNomeEstabelecimento();

			if(!holder.dados.getAtt().isEmpty())
				holder.attr = holder.dados.getAtt();

			if(!holder.dados.getAtrName().isEmpty())
				holder.atrName = holder.dados.getAtrName();

			if(!holder.dados.getAtrStars().isEmpty())
				holder.atrStars = holder.dados.getAtrStars();

			if(!holder.dados.getAtrCor().isEmpty())
				holder.atrCor = holder.dados.getAtrCor();

			if(!holder.dados.getAtrLeft().isEmpty())
				holder.atrLeft = holder.dados.getAtrLeft();

			// atrRight is a JSONArray and stays null when absent; lightBoxFeed later checks it for
			// null before turning it into a string.
			if(holder.dados.getAtrRight() != null)
				holder.atrRight = holder.dados.getAtrRight();

			// These four values are copied without checks, so they may be null if the item has
			// none.
			holder.nome_dia_voto     = holder.dados.getNomeDiaDaSemana();
			holder.media             = holder.dados.getMedia();
			holder.atrNota           = holder.dados.getNota();
			holder.idAutor           = holder.dados.getIdAutor();

			// BOTOES FEEDS E INFOS FEEDS
			holder.info.removeAllViews();

			// Ownership is compared as strings against the logged-in user id and stored as the
			// text "true" or "false", which is what BotoesFeeds and Feeds.showOpcoes receive.
			if(holder.dados.getUsuarioId().equals(usuario.getIdUserLogado())) // verificar se o usuario e o dono
			{
				holder.dono = "true";
			}
			else
			{
				holder.dono = "false";
			}

			// botoes

			holder.btn = new BotoesFeeds(
					activity,
					holder.dados.getQuantMais(),
					holder.dados.getIsVotado(),
					holder.dados.getTipo(),
					holder.dados.getId(),
					holder.dados.getEstabelecimentoId(),
					usuario.getHashWebservice(),
					holder.dados.getLastAc(),
					holder.posicao,
					holder.dono,
					"estabelecimento",
					true
			);

			// The remove button from BotoesFeeds opens an options dialog. Report is offered to
			// everyone, while remove and its divider line appear only for the owner.
			holder.btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// runOnUiThread runs the block at once when called from the UI thread, as a
					// click handler is, so the dialog opens within the same click.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							final Dialog dialog = Feeds.showOpcoes(activity, holder.dono, true);

							TextViewCheckItOut remover = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
							View linha = dialog.findViewById(R.id.linha);

							if(holder.dono.equals("true"))
							{
								remover.setVisibility(View.VISIBLE);
								linha.setVisibility(View.VISIBLE);
							}
							else
							{
								linha.setVisibility(View.GONE);
								remover.setVisibility(View.GONE);
							}

							TextViewCheckItOut denunciar = (TextViewCheckItOut) dialog.findViewById(R.id.denunciar);
							denunciar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Reporting sends the post's id, type and hash through
									// Feeds.denunciarItem; the dialog is dismissed before the
									// call.
									Feeds.denunciarItem(holder.dados.getId(), holder.dados.getTipo(), usuario.getHashWebservice(), activity);
								}
							});

							remover.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();

									// The item is found again by id at click time, not by the
									// bound position, because earlier removals may have shifted
									// indexes. Each DadosFeedsEs with a matching id triggers
									// removerFeed with its current index c.
									for(int c = 0; c < mDataset.size(); c++) {
										if(mDataset.get(c) instanceof DadosFeedsEs) {
											DadosFeedsEs item = (DadosFeedsEs) mDataset.get(c);

											if (item.getId().equals(holder.dados.getId())) {
												contextFragment.removerFeed(holder.dados.getId(), holder.dados.getTipo(), c);
											}
										}
									}
								}
							});

						}
					});
				}
			});

			// info
			holder.infomacoesDoFeed = new InfoFeeds(
					activity,
					holder.avatar,
					holder.nomeAutor,
					holder.idAutor,
					holder.medalhaAutor,
					holder.tempoPostagem,
					holder.critica,
					holder.nomeEstabelecimento,
					holder.attr,
					holder.atrName,
					holder.atrStars,
					holder.atrCor,
					holder.atrLeft,
					holder.atrRight,
					holder.nome_dia_voto,
					holder.media,
					holder.atrNota,
					holder.btn,
					"#1a3654",
					"",
					holder.tipo,
					holder.dados.getTitulo(),
					holder.dados.getIndexDiaDaSemana()
			);

			// The info block fills the width with the same quinze_dp margin on all four sides.
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int pd = (int)activity.getResources().getDimension(R.dimen.quinze_dp);
			layoutParams2.setMargins(pd, pd, pd, pd);
			holder.infomacoesDoFeed.setLayoutParams(layoutParams2);

			// info was emptied at the start of this bind, so a recycled row holds only the new
			// InfoFeeds view and does not stack old ones.
			holder.info.addView(holder.infomacoesDoFeed);

			/* ---------------------------------------
			    CLIQUE NOS POSTS E CARREGAR LIGHTBOX
			   --------------------------------------- */
			holder.imagem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only taps on the image open the lightbox; critique posts hide the image, so
					// they have no such entry point.
					lightBoxFeed(holder, "outros");
				}
			});
		}
	}

	/**
	 * Opens LightBox for a single post, using values prepared on the holder during
	 * configureViewHolder2. The result comes back to the fragment under request code 4554.
	 */
	private void lightBoxFeed(ViewHolder2 holder, String type)
	{
		Intent lightbox = new Intent(activity, LightBox.class);
		Bundle params   = new Bundle();
		// position is the adapter index stored at bind time; it identifies the row the lightbox
		// was opened from.
		params.putInt("position", holder.posicao);
		params.putString("tela", "estabelecimento");

		// dados do estabelecimento
		params.putString("logo", holder.dados.getLogoEstabelecimento());
		params.putString("nome", holder.dados.getNomeEstabelecimento());
		params.putString("end", holder.dados.getEndereco());
		params.putString("big", holder.dados.getUrl());
		params.putString("hashtag", "");

		// dados do usuario
		params.putString("usernome", holder.dados.getNameAutor());
		params.putString("userid", holder.dados.getUsuarioId());
		params.putString("userfoto", holder.dados.getAvatarAutor());
		params.putString("usermedalha", holder.dados.getMedalha());
		params.putString("datahora", holder.dados.getDataPosta());
		params.putString("critica", "");

		// feeds
		params.putString("type", type);
		params.putString("critica_extencao", holder.dados.getCritica());

		// botoes sinal credibilidade
		params.putString("quantMais", holder.btn.getQuantMais());
		// Vote count and voted state come from the BotoesFeeds instance, not from the data item,
		// so votes made in the row since the bind are passed on.
		params.putString("isVotado", holder.btn.getCred());
		params.putString("tipo", holder.dados.getTipo());
		params.putString("itemId", holder.dados.getId());
		params.putString("estabelecimentoId", holder.dados.getEstabelecimentoId());
		params.putString("hash", usuario.getHashWebservice());

		// dados para relatorio

		params.putString("nome_dia_voto",   holder.nome_dia_voto);
		// lastAc and atrRight are added only when present; the lightbox then finds the keys
		// missing rather than set to an empty string.
		if(holder.btn.getlastAcBtn() != null) { params.putString("lastAc", holder.btn.getlastAcBtn().toString()); }
		params.putString("attr",            holder.attr);
		params.putString("atrName",         holder.atrName);
		params.putString("atrStars",        holder.atrStars);
		params.putString("atrCor",          holder.atrCor);
		params.putString("atrLeft",         holder.atrLeft);
		if(holder.dados.getAtrRight() != null){ params.putString("atrRight",        holder.dados.getAtrRight().toString()); }
		params.putString("media",           holder.media);
		params.putString("atrNota",         holder.atrNota);
		params.putInt("position",           holder.posicao);
		params.putString("dono",            holder.dono);
		lightbox.putExtras(params);
		// Same request code as the gallery thumbnails, so the fragment handles both through one
		// result path.
		this.contextFragment.startActivityForResult(lightbox, 4554);
	}

	/**
	 * Binds a post with up to four images. The cast to DadosFeedsEs holds because getItemViewType
	 * gives FEED_GRUPO only for DadosFeedsEs items with a non-empty group.
	 */
	private void configureViewHolder4(ViewHolder4 holder, int position) {

		if (mDataset.get(position) != null) {
			DadosFeedsEs feedsGrupo = (DadosFeedsEs)mDataset.get(position);

			// Same string ownership check as configureViewHolder2; it decides whether the options
			// dialog offers removal.
			if(feedsGrupo.getUsuarioId().equals(usuario.getIdUserLogado())) // verificar se o usuario e o dono
			{
				holder.dono = "true";
			}
			else
			{
				holder.dono = "false";
			}

			holder.posicao = position;
			// Unlike configureViewHolder2, the bound values go straight from feedsGrupo into
			// BotoesFeeds and InfoFeeds without being copied onto the holder first.
			holder.btn = new BotoesFeeds(
					activity,
					feedsGrupo.getQuantMais(),
					feedsGrupo.getIsVotado(),
					feedsGrupo.getTipo() ,
					feedsGrupo.getId(),
					feedsGrupo.getEstabelecimentoId(),
					usuario.getHashWebservice(),
					feedsGrupo.getLastAc(),
					holder.posicao,
					holder.dono,
					"estabelecimento",
					true
			);

			holder.btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							final Dialog dialog = Feeds.showOpcoes(activity, holder.dono, true);

							TextViewCheckItOut remover = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
							View linha = dialog.findViewById(R.id.linha);

							if(holder.dono.equals("true"))
							{
								remover.setVisibility(View.VISIBLE);
								linha.setVisibility(View.VISIBLE);
							}
							else
							{
								linha.setVisibility(View.GONE);
								remover.setVisibility(View.GONE);
							}

							TextViewCheckItOut denunciar = (TextViewCheckItOut) dialog.findViewById(R.id.denunciar);
							denunciar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Feeds.denunciarItem(feedsGrupo.getId(), feedsGrupo.getTipo(), usuario.getHashWebservice(), activity);
								}
							});

							remover.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// Scans the whole list for DadosFeedsEs entries with this
									// post's id and calls removerFeed with each match's current
									// index.
									for(int c = 0; c < mDataset.size(); c++) {
										if(mDataset.get(c) instanceof DadosFeedsEs) {
											DadosFeedsEs item = (DadosFeedsEs) mDataset.get(c);

											if (item.getId().equals(feedsGrupo.getId())) {
												contextFragment.removerFeed(feedsGrupo.getId(), feedsGrupo.getTipo(), c);
											}
										}
									}
								}
							});

						}
					});
				}
			});

			// info
			holder.infomacoesDoFeed = new InfoFeeds(
					activity,
					feedsGrupo.getLogo(),
					feedsGrupo.getNameAutor(),
					feedsGrupo.getIdAutor(),
					feedsGrupo.getMedalha(),
					feedsGrupo.getDataPosta(),
					feedsGrupo.getCritica(),
					feedsGrupo.getNomeEstabelecimento(),
					"",
					"",
					feedsGrupo.getAtrStars(),
					feedsGrupo.getAtrCor(),
					feedsGrupo.getAtrLeft(),
					feedsGrupo.getAtrRight(),
					feedsGrupo.getNomeDiaDaSemana(),
					feedsGrupo.getMedia(),
					feedsGrupo.getNota(),
					holder.btn,
					"#1a3654",
					false,
					feedsGrupo.getTipoCheckpoint(),
					feedsGrupo.getIndexDiaDaSemana()
			);

			// Same full-width layout with quinze_dp margins as the single post's info block.
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int sd = (int)activity.getResources().getDimension(R.dimen.quinze_dp);
			layoutParams2.setMargins(sd, sd, sd, sd);
			holder.infomacoesDoFeed.setLayoutParams(layoutParams2);

			// Cleared just before adding, so a recycled row shows only this post's InfoFeeds.
			holder.info.removeAllViews();
			holder.info.addView(holder.infomacoesDoFeed);

			/* --------------------------------
			 *    CAPTURANDO OS ELEMENTOS
		     * -------------------------------- */
			if(feedsGrupo.getCritica().length() > 0) {
				// The critique text is shown only when it has at least one character; otherwise
				// its view is removed from the layout with GONE.
				holder.critica.setVisibility(View.VISIBLE);
				holder.critica.setText(feedsGrupo.getCritica());
			}
			else {
				holder.critica.setVisibility(View.GONE);
			}

			/* --------------------------------
			 *    GRUPOS DE IMAGENS DO FEED
		     * -------------------------------- */
			JSONArray grupo = feedsGrupo.getGrupo();

			// The four image slots are reset on each bind: the first is always visible and the
			// other three hidden, so a recycled row that showed four images does not keep extras
			// for a post with fewer.
			holder.img1.setVisibility(View.VISIBLE);
			holder.img2.setVisibility(View.GONE);
			holder.img3.setVisibility(View.GONE);
			holder.img4.setVisibility(View.GONE);

			// Example: a 1080 px screen with quinze_dp resolving to 45 px gives larg = 1035, so
			// each image is 1035 by 1035 px.
			int larg = (int) (larguraDaTela - activity.getResources().getDimension(R.dimen.quinze_dp));

			/* --------------------------------
			 *   CONFIG DA LAYOUTPARAMS
		     * -------------------------------- */
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(larg, larg);
			// Entries are matched to slots by index; only indexes 0 to 3 have a slot, so entries
			// beyond the fourth are ignored.
			for(int c = 0; c < grupo.length(); c++ )
			{
				try {
					JSONObject obj = grupo.getJSONObject(c);

					// An entry with an empty "img" leaves its slot in the reset state: visible for
					// the first slot, hidden for the others.
					if(!obj.getString("img").isEmpty())
					{
						if(c == 0)
						{
							holder.img1.setVisibility(View.VISIBLE);
							// The first and fourth slots share one LayoutParams object with no
							// margin, so a change to it affects both.
							holder.img1.setLayoutParams(layoutParams);
							Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder.img1);
						}
						else if(c == 1)
						{
							// The second and third slots get their own params with a left margin
							// of um_dp, separating them from the image before.
							int xd = (int)activity.getResources().getDimension(R.dimen.um_dp);
							holder.img2.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams layoutParamsImg2 = new LinearLayout.LayoutParams(larg, larg);
							layoutParamsImg2.setMargins(xd, 0, 0, 0);
							holder.img2.setLayoutParams(layoutParamsImg2);
							Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder.img2);
						}
						else if(c == 2)
						{
							int xd = (int)activity.getResources().getDimension(R.dimen.um_dp);
							holder.img3.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams layoutParamsImg3 = new LinearLayout.LayoutParams(larg, larg);
							layoutParamsImg3.setMargins(xd, 0, 0, 0);
							holder.img3.setLayoutParams(layoutParamsImg3);
							Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder.img3);
						}
						else if(c == 3)
						{
							holder.img4.setVisibility(View.VISIBLE);
							holder.img4.setLayoutParams(layoutParams);
							Picasso.with(activity).load(obj.getString("img")).placeholder(R.drawable.placeholder_imagem).into(holder.img4);
						}
					}
				} catch (JSONException e) {
					// A missing "img" key or a non-object entry throws here; it is only logged,
					// and the loop moves on to the next entry.
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The AvisoAdapter cast holds because getItemViewType gives AVISO only for that class. Only
	 * the loading animation of the paging marker is handled; when the check fails nothing is
	 * hidden, so the view keeps what the layout or an earlier bind left.
	 */
	private void configureViewHolder5(ViewHolder5 holder, int position) {

		if (mDataset.get(position) != null)
		{
			if(((AvisoAdapter)mDataset.get(position)).getTipoAviso() == "load_icon_paginacao")
			{
				holder.load_icon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds a gallery thumbnail. The instanceof check means any other class is skipped, and an
	 * item with an empty URL loads nothing and gets no click listener.
	 */
	private void configureViewHolder6(final ViewHolder6 holder, final int position) {
		if (mDataset.get(position) instanceof GaleriaFotos) {

			final GaleriaFotos dados = (GaleriaFotos)mDataset.get(position);

			if (dados != null && !dados.getUrl().isEmpty()) {
				try {
					String foto = dados.getUrl();
					// Same URI round trip as the network calls, so spaces and other illegal
					// characters in the photo address are percent-encoded before Picasso loads it.
					URL url = new URL(foto);
					URL sanitized = new URI(
							url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()
					).toURL();

					Picasso.with(activity).load(sanitized.toString()).placeholder(R.drawable.placeholder_imagem).into(holder.imagem);

					// The listener reads dados and position captured at bind time, so it opens the
					// item this row was last bound to.
					holder.imagem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent lightbox = new Intent(activity, LightBox.class);
							Bundle params = new Bundle();
							// Unlike the post lightbox, this bundle has no "type" key.
							params.putInt("position", position);

							// dados do estabelecimento
							params.putString("logo", dados.getLogoEstabelecimento());
							params.putString("nome", dados.getNomeEstabelecimento());
							params.putString("end", dados.getRuaEstabelecimento());
							params.putString("big", dados.getUrl());
							params.putString("hashtag", "");

							// dados do usuario
							params.putString("usernome", dados.getNameAutor());
							params.putString("userid", dados.getUsuarioId());
							// The author photo address is lower-cased before it is passed on.
							params.putString("userfoto", dados.getFotoAutor().toLowerCase());
							params.putString("usermedalha", dados.getMedalhaAutor());
							params.putString("datahora", dados.getStatusTempo());
							params.putString("critica", "");
							// The second put under "critica" replaces the empty string from the
							// first, so the lightbox receives the item's critique text.
							params.putString("critica", dados.getCritica());

							// botoes sinal credibilidade
							params.putString("quantMais", dados.getQuantMais());
							params.putString("isVotado", dados.getIsVotado());
							params.putString("tipo",dados.getType());
							params.putString("itemId", dados.getId());
							params.putString("estabelecimentoId", dados.getEs());
							params.putString("hash", usuario.getHashWebservice());

							// dados para relatorio
							String nome_dia_voto     = !dados.getNomeDiaDaSemana().isEmpty()         ? dados.getNomeDiaDaSemana()       : "";
							// A null lastAc becomes an empty string, while a null atrRight below
							// is passed as null.
							String lastAc            = (dados.getLastAc() != null )                  ? dados.getLastAc().toString()     : "";
							String attr              = !dados.getAtt().isEmpty()                     ? dados.getAtt()                   : "";
							String atrName           = !dados.getAtrName().isEmpty()                 ? dados.getAtrName()               : "";
							String atrStars          = !dados.getAtrStars().isEmpty()                ? dados.getAtrStars()              : "";
							String atrCor            = !dados.getAtrCor().isEmpty()                  ? dados.getAtrCor()                : "";
							String atrLeft           = !dados.getAtrLeft().isEmpty()                 ? dados.getAtrLeft()               : "";

							String atrRight = null;
							if(dados.getAtrRight() != null) { atrRight = dados.getAtrRight().toString(); }
							String media             = !dados.getMedia().isEmpty()                   ? dados.getMedia()                 : "";
							String atrNota           = !dados.getNota().isEmpty()                    ? dados.getNota()                  : "";

							params.putString("nome_dia_voto",   nome_dia_voto);
							params.putString("attr",            attr);
							params.putString("atrName",         atrName);
							params.putString("atrStars",        atrStars);
							params.putString("atrCor",          atrCor);
							params.putString("atrLeft",         atrLeft);
							params.putString("atrRight",        atrRight);
							params.putString("lastAc",          lastAc);
							params.putString("media",           media);
							params.putString("atrNota",         atrNota);

							// Ownership is decided when the thumbnail is tapped, against the user
							// logged in at that moment.
							if(dados.getUsuarioId().equals(usuario.getIdUserLogado())) // verificar se o usuario e o dono
							{
								params.putString("dono", "true");
							}
							else
							{
								params.putString("dono", "false");
							}

							lightbox.putExtras(params);
							contextFragment.startActivityForResult(lightbox, 4554);
						}
					});
				} catch (Exception e) {
					// Any exception, from URL parsing or from Picasso, is logged; the image may
					// then be left unloaded and without a click listener.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Binds the tops row: the establishment's contact details, hours, days open and open/closed
	 * state, then two pagers, one for top photos and one for top critiques. The cast holds because
	 * getItemViewType gives TOPS only for DadosFeedsTopsEs items.
	 */
	private void configureViewHolder3(final ViewHolder3 holder, int position)
	{
		if (mDataset.get(position) != null) {
			final DadosFeedsTopsEs infoTopEs = (DadosFeedsTopsEs)mDataset.get(position);
			holder.nome.setText(infoTopEs.getNomeReferencia());

			// telefone
			if(!infoTopEs.getTelefoneReferencia().equals(""))
				holder.telefone.setText(infoTopEs.getTelefoneReferencia());

			// The avatar is loaded only when present; an empty value leaves the recycled image in
			// place.
			if(!infoTopEs.getAvataReferencia().isEmpty())
			Picasso.with(activity).load(infoTopEs.getAvataReferencia()).into(holder.avatar);

			// horario
			int de_linear_1 = 0; int de_linear_2 = 0;
			// Four hour slots in two rows: dia_0 and dia_1 fill the first row, dia_2 and dia_3 the
			// second. Each counter counts the filled slots of its row. Example: "08:00" and
			// "18:00" in the first two slots and the others empty give de_linear_1 = 2 and
			// de_linear_2 = 0.
			if(!infoTopEs.getHorarioDia0().equals(""))
			{
				holder.horario_de0.setText(infoTopEs.getHorarioDia0());
				holder.horario_de0.setVisibility(View.VISIBLE);
				holder.de1.setVisibility(View.VISIBLE);
				holder.horario1.setVisibility(View.VISIBLE);
				de_linear_1++;
			}

			if(!infoTopEs.getHorarioDia1().equals(""))
			{
				holder.horario_de1.setText(infoTopEs.getHorarioDia1());
				holder.horario_de1.setVisibility(View.VISIBLE);
				holder.ate1.setVisibility(View.VISIBLE);
				holder.horario1.setVisibility(View.VISIBLE);
				de_linear_1++;
			}

			if(!infoTopEs.getHorarioDia2().equals(""))
			{
				holder.horario_de2.setText(infoTopEs.getHorarioDia2());
				holder.horario_de2.setVisibility(View.VISIBLE);
				holder.horario2.setVisibility(View.VISIBLE);
				holder.de2.setVisibility(View.VISIBLE);
				de_linear_2++;
			}

			if(!infoTopEs.getHorarioDia3().equals(""))
			{
				holder.horario_de3.setText(infoTopEs.getHorarioDia3());
				holder.horario_de3.setVisibility(View.VISIBLE);
				holder.horario2.setVisibility(View.VISIBLE);
				holder.ate2.setVisibility(View.VISIBLE);
				de_linear_2++;
			}

			// The fallback label for hours is shown only when all four slots are empty. This
			// method only switches the slot views to visible; it never hides them again.
			if(de_linear_1 > 0 || de_linear_2 > 0)
			{
				holder.horario_func.setVisibility(View.GONE);
			}
			else
			{
				holder.horario_func.setVisibility(View.VISIBLE);
			}

			// estabelecimento aberto ou fechado
			if(infoTopEs.getAbetoFechado().equals("Aberto"))
			{
				// Only the exact string "Aberto" shows the open label; any other value, empty
				// included, shows the closed one.
				holder.es_aberto.setVisibility(View.VISIBLE);
				holder.es_fechado.setVisibility(View.GONE);
			}
			else
			{
				holder.es_aberto.setVisibility(View.GONE);
				holder.es_fechado.setVisibility(View.VISIBLE);
			}

			// dias de funcionamento
			if(!infoTopEs.getDiasFunc().isEmpty())
			{
				try {
					// The days are a JSON object string with keys "1" to "7", matched in order to
					// the day-name strings. getString throws when a key is missing, and the catch
					// then leaves dias_func without new text.
					JSONObject dias_de_func = new JSONObject(infoTopEs.getDiasFunc());

					String texto_dias = "";
					// Every day after the first is prefixed with " - ". Example: keys 1, 2 and 5
					// non-empty give "<1> - <2> - <5>"; when key 1 is empty the text begins with "
					// - ".
					if(!dias_de_func.getString("1").isEmpty())
					{
						texto_dias += ""+activity.getResources().getString(R.string.segunda_n)+"";
					}

					if(!dias_de_func.getString("2").isEmpty())
					{
						texto_dias += " - "+activity.getResources().getString(R.string.terca_n)+"";
					}

					if(!dias_de_func.getString("3").isEmpty())
					{
						texto_dias += " - "+activity.getResources().getString(R.string.quarta_n)+"";
					}

					if(!dias_de_func.getString("4").isEmpty())
					{
						texto_dias += " - "+activity.getResources().getString(R.string.quinta_n)+"";
					}

					if(!dias_de_func.getString("5").isEmpty())
					{
						texto_dias += " - "+activity.getResources().getString(R.string.sexta_n)+"";
					}

					if(!dias_de_func.getString("6").isEmpty())
					{
						texto_dias += " - "+activity.getResources().getString(R.string.sabado_n)+"";
					}

					if(!dias_de_func.getString("7").isEmpty())
					{
						texto_dias += " - "+activity.getResources().getString(R.string.domingo_n)+"";
					}

					holder.dias_func.setText(texto_dias);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The raw list is kept in an adapter field; when it is null both typed lists stay
			// empty and neither pager is set up.
			topsFotosCritica = infoTopEs.getTops();

			// TOPS - FOTOS E CRITICAS
			topsFoto.clear();
			// Clearing instead of reallocating keeps the same list objects that pager adapters
			// from earlier binds already hold, so those adapters see the new contents.
			topsCritica.clear();

			if(null != topsFotosCritica)
			{
				// Two passes split the mixed list into photos and critiques, each keeping the
				// relative order it had in the raw list. Objects of any other class are dropped.
				for(int c = 0; c < topsFotosCritica.size(); c++) // primeiro passo para separar
				{
					if(topsFotosCritica.get(c) instanceof FeedFotosTopsEs)
					{
						FeedFotosTopsEs tops = ((FeedFotosTopsEs)topsFotosCritica.get(c));
						topsFoto.add(tops);
					}
				}

				for(int c = 0; c < topsFotosCritica.size(); c++ ) // segundo passo para separar
				{
					if(topsFotosCritica.get(c) instanceof FeedCriticaTopsEs)
					{
						FeedCriticaTopsEs tops = ((FeedCriticaTopsEs)topsFotosCritica.get(c));
						topsCritica.add(tops);
					}
				}
			}

			// DIMENSOES DOS TOPO E CRITICA
			activity.getResources().getDimension(R.dimen.quarenta_dp);
			activity.getResources().getDimension(R.dimen.max_top_foto);
			activity.getResources().getDimension(R.dimen.media_top_foto);
			activity.getResources().getDimension(R.dimen.min_top_foto);
			activity.getResources().getDimension(R.dimen.trezentos_e_quarenta_dp);

			// Instantiate a ViewPager and a PagerAdapter.
			if(topsFoto.size() > 0) {

				// Each bind creates a new pager adapter on the shared fragment manager; with no
				// photos the pager keeps whatever adapter an earlier bind gave it.
				ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(fragManager, topsFoto);

				Random r = new Random();

				int minimo = 65;
				int maximo = 80;

				// nextInt(15) + 65 gives an id from 65 to 79. Fragment state pager adapters attach
				// pages by the container's view id, so each pager needs an id of its own.
				int varaiavelRandomica = r.nextInt(maximo - minimo) + minimo;
				holder.page_view_fotos.setId(varaiavelRandomica);
				holder.page_view_fotos.setAdapter(mPagerAdapter);

				// control setando o primeiro numero
				holder.page_view_fotos.setCurrentItem(0);
				// Listeners from earlier binds are removed first; a recycled row would otherwise
				// update its title once per past bind.
				holder.page_view_fotos.clearOnPageChangeListeners();
				holder.page_view_fotos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The title is the top-photos string plus the 1-based page number.
						// Example: selecting position 2 shows "<top_fotos> 3".
						String a = activity.getResources().getString(R.string.top_fotos);
						String b = " " + (position + 1);
						holder.titulo_page_view_foto.setText(a + b);
					}

					@Override
					public void onPageScrollStateChanged(int state) {}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				});
			}

			if(topsCritica.size() > 0) {
				// Built the same way as the photo pager, using the shared topsCritica list.
				ScreenSlidePager2Adapter mPagerAdapter2   = new ScreenSlidePager2Adapter(fragManager, topsCritica);
				Random r2 = new Random();

				int minimo2 = 68;
				int maximo2 = 82;

				int varaiavelRandomica2;
				// nextInt(14) + 68 gives an id from 68 to 81. The ranges overlap from 68 to 79, so
				// the loop draws again until the id differs from the photo pager's current id.
				do {
					varaiavelRandomica2 = r2.nextInt(maximo2 - minimo2) + minimo2;
				} while (varaiavelRandomica2 == holder.page_view_fotos.getId());
				holder.page_view_critica.setId(varaiavelRandomica2);
				holder.page_view_critica.setAdapter(mPagerAdapter2);

				holder.page_view_critica.setCurrentItem(0);
				holder.page_view_critica.clearOnPageChangeListeners();
				holder.page_view_critica.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Same 1-based numbering as the photo pager, with the top-critiques string
						// as the prefix.
						String a = activity.getResources().getString(R.string.top_criticas);
						String b = " " + (position + 1);
						holder.titulo_page_view_critica.setText(a + b);
					}

					@Override
					public void onPageScrollStateChanged(int state) {}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				});
			}

		}
	}

	/**
	 * Builds the buttons and info block for the top photo at pos in topsFoto and places them in
	 * info_pontos_fotos. pos must be a valid index; the holder's dono, posicao and btn are
	 * overwritten with this photo's values.
	 */
	private void inserirDadosPageViewFoto(int pos, final ViewHolder3 holder)
	{
		if(topsFoto.get(pos) instanceof FeedFotosTopsEs)
		{
			final FeedFotosTopsEs info = topsFoto.get(pos);

			// criando os botoes dos feeds de acordo com o tipo
			if(info.getUsuarioId().equals(usuario.getIdUserLogado())) // verificar se o usuario e o dono
			{
				holder.dono = "true";
			}
			else
			{
				holder.dono = "false";
			}

			holder.posicao = pos;
			// Unlike the list rows, the buttons receive position 0, not pos.
			holder.btn = new BotoesFeeds(
					activity,
					info.getQuantMais(),
					info.getIsVotado(),
					info.getTipo() ,
					info.getId(),
					info.getEstabelecimentoId(),
					usuario.getHashWebservice(),
					info.getLastAc(),
					0,
					holder.dono,
					"estabelecimento",
					true
			);

			holder.btn.implementarRemover().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							final Dialog dialog = Feeds.showOpcoes(activity, holder.dono, true);

							TextViewCheckItOut remover = (TextViewCheckItOut) dialog.findViewById(R.id.remover);
							View linha = dialog.findViewById(R.id.linha);

							if(holder.dono.equals("true"))
							{
								remover.setVisibility(View.VISIBLE);
								linha.setVisibility(View.VISIBLE);
							}
							else
							{
								linha.setVisibility(View.GONE);
								remover.setVisibility(View.GONE);
							}

							TextViewCheckItOut denunciar = (TextViewCheckItOut) dialog.findViewById(R.id.denunciar);
							denunciar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Feeds.denunciarItem(info.getId(), info.getTipo(), usuario.getHashWebservice(), activity);
								}
							});

							remover.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();

									// Removal looks for FeedFotosTopsEs entries directly in
									// mDataset with the same id and passes each match's index to
									// removerFeed.
									for(int c = 0; c < mDataset.size(); c++) {
										if(mDataset.get(c) instanceof FeedFotosTopsEs) {
											FeedFotosTopsEs item = (FeedFotosTopsEs) mDataset.get(c);

											if (item.getId().equals(info.getId())) {
												contextFragment.removerFeed(info.getId(), info.getTipo(), c);
											}
										}
									}
								}
							});

						}
					});
				}
			});

			// info
			holder.infomacoesDoFeed = new InfoFeeds(
					activity,
					info.getAvatar(),
					info.getNomeAutor(),
					info.getIdAutor(),
					info.getMedalhaAutor(),
					info.getStatusTempo(),
					info.getDescricao(),
					info.getEsNome(),
					"",
					"",
					info.getAtrStars(),
					info.getAtrCor(),
					info.getAtrLeft(),
					info.getAtrRight(),
					info.getNomeDiaDaSemana(),
					info.getMedia(),
					info.getNota(),
					holder.btn,
					"#1a3654",
					"",
					info.getCheckpointFoto()
			);

			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int pad = (int)activity.getResources().getDimension(R.dimen.quinze_dp);
			layoutParams2.setMargins(pad, pad, pad, pad);
			holder.infomacoesDoFeed.setLayoutParams(layoutParams2);

			// Cleared before adding, so only this photo's info block is shown.
			holder.info_pontos_fotos.removeAllViews();
			holder.info_pontos_fotos.addView(holder.infomacoesDoFeed);
		}
	}

	/**
	 * Draws a rating of up to five stars. Example: 3.7 gives inteiro = 3 and decimo about 0.7, so
	 * stars 1 to 3 are full and star 4 gets the more-than-half image; 2.5 gives two full stars and
	 * a half star 3; 4.0 gives four full stars and nothing more.
	 */
	public void setStar(float pontos, ViewHolder1 holder)
	{
		int inteiro = (int)pontos;
		float decimo = pontos - inteiro;

		// All five stars are reset to grey first because the holder is recycled and a lower rating
		// must not keep stars from a higher one.
		holder.star_preview1.setImageResource(R.drawable.estrela_cinza);
		holder.star_preview2.setImageResource(R.drawable.estrela_cinza);
		holder.star_preview3.setImageResource(R.drawable.estrela_cinza);
		holder.star_preview4.setImageResource(R.drawable.estrela_cinza);
		holder.star_preview5.setImageResource(R.drawable.estrela_cinza);

		estrelaAtual = 0;
		// Below 0.5 the loop is skipped and estrelaAtual stays 0. Example: 0.3 fills no star, and
		// star 1 gets the less-than-half image.
		if(pontos >= 0.5)
		{
			for(estrelaAtual = 0; estrelaAtual < inteiro; estrelaAtual++)
			{
				if(estrelaAtual == 0) holder.star_preview1.setImageResource(R.drawable.estrela_inteira);
				if(estrelaAtual == 1) holder.star_preview2.setImageResource(R.drawable.estrela_inteira);
				if(estrelaAtual == 2) holder.star_preview3.setImageResource(R.drawable.estrela_inteira);
				if(estrelaAtual == 3) holder.star_preview4.setImageResource(R.drawable.estrela_inteira);
				if(estrelaAtual == 4) holder.star_preview5.setImageResource(R.drawable.estrela_inteira);
			}
		}

		// estrelaAtual now equals the number of full stars, which is also the index of the star
		// that takes the fraction.
		ImageView im = this.getNextStar(estrelaAtual, holder);

		if(decimo > 0)
		{
			// The fraction maps to three images: under 0.4 less than half, 0.4 up to 0.6 a half
			// star, 0.6 and above more than half. A fraction of exactly 0 adds nothing.
			if(decimo < 0.4) {
				im.setImageResource(R.drawable.estrela_menos_meia);

			}
			else if(decimo >= 0.4 && decimo < 0.6)
			{
				im.setImageResource(R.drawable.estrela_meia);
			}
			else
			{
				im.setImageResource(R.drawable.estrela_mais_meia);
			}
		}
	}

	/**
	 * Maps indexes 0 to 4 to the five star views; any other index leaves star null.
	 */
	private ImageView getNextStar(int nextPosition, ViewHolder1 holder)
	{
		ImageView star = null;

		star = (nextPosition == 0) ? holder.star_preview1 : star;
		star = (nextPosition == 1) ? holder.star_preview2 : star;
		star = (nextPosition == 2) ? holder.star_preview3 : star;
		star = (nextPosition == 3) ? holder.star_preview4 : star;
		star = (nextPosition == 4) ? holder.star_preview5 : star;

		return star;
	}

	/**
	 * Casts the activity currently stored in Global to AbrirEstabelecimento; it throws
	 * ClassCastException if that activity does not implement the interface.
	 */
	public void abrirDetalhes(String ID) {
		((AbrirEstabelecimento)aplicacao.getActivity()).abrirDetalhes(ID);
	}

	/**
	 * Pager adapter for the top photos. It extends the WrappingViewPager library's adapter so the
	 * pager can take the height of the page on screen.
	 */
	private class ScreenSlidePagerAdapter extends WrappingFragmentStatePagerAdapter {
		/**
		 * This field shadows the adapter's topsFoto; it holds whatever list the constructor
		 * received, here the shared outer list.
		 */
		ArrayList<FeedFotosTopsEs> topsFoto = null;
		FragmentManager fm = null;

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<FeedFotosTopsEs> frames) {
			super(fm);
			topsFoto = frames;
			this.fm = fm;
		}

		/**
		 * Last position reported to the pager. It starts at -1 so the first primary page always
		 * triggers a measure.
		 */
		private int mCurrentPosition = -1;

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			// Outside a WrappingViewPager there is nothing to resize, so only the superclass
			// behaviour runs.
			if (!(container instanceof WrappingViewPager)) {
				return;
			}

			if (position != mCurrentPosition) {
				Fragment fragment = (Fragment) object;
				WrappingViewPager pager = (WrappingViewPager) container;
				// The position is recorded only once the fragment's view exists, so a call made
				// before the view is created is retried on the next setPrimaryItem.
				if (fragment != null && fragment.getView() != null) {
					mCurrentPosition = position;

					// Inform the ViewPager that the current child's
					// height may have changed and it needs
					// to re-measure itself.
					pager.onPageChanged(fragment.getView());
				}
			}
		}

		/**
		 * Each page is a new FragmentTopFotosEstabelecimento, and every field of the photo travels
		 * as a string argument keyed by its getter's name, so the fragment can be rebuilt from its
		 * arguments.
		 */
		@Override
		public Fragment getItem(int position) {
			FragmentTopFotosEstabelecimento fr = new FragmentTopFotosEstabelecimento();
			Bundle param = new Bundle();
			FeedFotosTopsEs info = topsFoto.get(position);
			param.putString("getLogo", info.getLogo());
			param.putString("getEndereco", info.getEndereco());
			param.putString("getIsDono", info.getIsDono());
			param.putString("getRam", info.getRam());
			param.putString("getGrupo", info.getGrupo());
			param.putString("getCritica", info.getCritica());
			param.putString("getId", info.getId());
			param.putString("getTipo", info.getTipo());
			param.putString("getUsuarioId", info.getUsuarioId());
			param.putString("getPonto", info.getPonto());
			param.putString("getDatahora", info.getDatahora());
			param.putString("getDataCred", info.getDataCred());
			param.putString("getStatusTempo", info.getStatusTempo());
			param.putString("getItemId", info.getItemId());
			param.putString("getEstabelecimentoId", info.getEstabelecimentoId());
			param.putString("getEsNome", info.getEsNome());
			param.putString("getStars", info.getStars());
			param.putString("getDay", info.getDay());
			param.putString("getMedalhaAutor", info.getMedalhaAutor());
			param.putString("getUsMed", info.getUsMed());
			param.putString("getNameAutor", info.getNameAutor());
			param.putString("getFotoAutor", info.getFotoAutor());
			param.putString("getUsCks", info.getUsCks());
			param.putString("getUsuarioNome", info.getUsuarioNome());
			param.putString("getAvatar", info.getAvatar());
			param.putString("getDataLink", info.getDataLink());
			param.putString("getLinkThumb", info.getLinkThumb());
			param.putString("getLink", info.getLink());
			param.putString("getUrl", info.getUrl());
			param.putString("getDescricao", info.getDescricao());
			param.putString("getCredibilidade", info.getCredibilidade());
			param.putString("getCredSinal", info.getCredSinal());
			param.putString("getCheckpointId", info.getCheckpointId());
			param.putString("getFoto", info.getFoto());
			param.putString("getVotoDatahora", info.getVotoDatahora());
			param.putString("getLastUsuario", info.getLastUsuario());
			param.putString("getIsDono", info.getIsDono());
			param.putString("getNomeAutor", info.getNomeAutor());
			param.putString("getIdAutor", info.getIdAutor());
			param.putString("getEstrela", info.getEstrela());
			param.putString("getItemData", info.getItemData());
			param.putString("getItemDataDia", info.getItemDataDia());
			param.putString("getItemDataF", info.getItemDataF());
			param.putString("getCred", info.getCred());
			param.putString("getRef", info.getRef());
			param.putString("getAtt", info.getAtt());
			param.putString("getAtrName", info.getAtrName());
			param.putString("getAtrStars", info.getAtrStars());
			param.putString("getAtrCor", info.getAtrCor());
			param.putString("getAtrLeft", info.getAtrLeft());
			param.putString("getNomeDiaDaSemana", info.getNomeDiaDaSemana());
			param.putString("getNota", info.getNota());
			param.putString("getMedia", info.getMedia());
			param.putString("getQuantMais", info.getQuantMais());
			param.putString("getIsVotado", info.getIsVotado());
			param.putString("getCheckpointFoto", info.getCheckpointFoto());

			// Nullable JSON values are turned into strings, with an empty string when absent, so
			// the key is always present.
			if(info.getAtrRight() != null) {
				param.putString("getAtrRight", info.getAtrRight().toString());
			}
			else{
				param.putString("getAtrRight", "");
			}

			if(info.getLastAc() != null) {
				param.putString("getLastAc", info.getLastAc().toString());
			}
			else{
				param.putString("getLastAc", "");
			}

			fr.setArguments(param);
			return fr;
		}

		@Override
		public int getCount() {
			// Reads the list's size on each call, so after the shared list is refilled this
			// reports the new count.
			return topsFoto.size();
		}
	}

	/**
	 * Pager adapter for the top critiques, with the same height handling as the photo pager; its
	 * pages are FragmentTopCriticaEstabelecimento instances.
	 */
	private class ScreenSlidePager2Adapter extends WrappingFragmentStatePagerAdapter {
		ArrayList<FeedCriticaTopsEs> frames = null;

		public ScreenSlidePager2Adapter(FragmentManager fm) {
			super(fm);
		}

		public ScreenSlidePager2Adapter(FragmentManager fm, ArrayList<FeedCriticaTopsEs> frames) {
			super(fm);
			this.frames = frames;
		}

		/**
		 * Same role as the photo pager's field: -1 forces a measure for the first primary page.
		 */
		private int mCurrentPosition = -1;

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			if (!(container instanceof WrappingViewPager)) {
				return;
			}

			if (position != mCurrentPosition) {
				Fragment fragment = (Fragment) object;
				WrappingViewPager pager = (WrappingViewPager) container;
				if (fragment != null && fragment.getView() != null) {
					mCurrentPosition = position;

					// Inform the ViewPager that the current child's
					// height may have changed and it needs
					// to re-measure itself.
					pager.onPageChanged(fragment.getView());
				}
			}
		}

		@Override
		public Fragment getItem(int position) {
			FragmentTopCriticaEstabelecimento fr = new FragmentTopCriticaEstabelecimento();
			Bundle param = new Bundle();
			FeedCriticaTopsEs info = frames.get(position);

			param.putString("getCriticaId", info.getCriticaId());
			param.putString("getUsuarioId", info.getUsuarioId());
			param.putString("getEstabelecimentoId", info.getEstabelecimentoId());
			param.putString("getEstabelecimentoNome", info.getEstabelecimentoNome());
			param.putString("getLogo", info.getLogo());
			param.putString("getEndereco", info.getEndereco());
			param.putString("getMedia", info.getMedia());
			param.putString("getCriticaMsg", info.getCriticaMsg());
			param.putString("getCriticaDatahora", info.getCriticaDatahora());
			param.putString("getCriticaStatus", info.getCriticaStatus());
			param.putString("getCriticaCheckpoint", info.getCriticaCheckpoint());
			param.putString("getCredQuant", info.getCredQuant());
			param.putString("getUsuarioNome", info.getUsuarioNome());
			param.putString("getAvatar", info.getAvatar());
			param.putString("getTipo", info.getTipo());
			param.putString("getItemId", info.getItemId());
			param.putString("getCredibilidade", info.getCredibilidade());
			param.putString("getCred_sinal", info.getCred_sinal());
			param.putString("getCritica_msg_short", info.getCritica_msg_short());
			param.putString("getStatus_tempo", info.getStatus_tempo());
			param.putString("getIsDono", info.getIsDono());
			param.putString("getMedalhaAutor", info.getMedalhaAutor());
			param.putString("getVotoDatahora", info.getVotoDatahora());
			param.putString("getLastUsuario", info.getLastUsuario());
			param.putString("getNomeAutor", info.getNomeAutor());
			param.putString("getIdAutor", info.getIdAutor());
			param.putString("getEstrela", info.getEstrela());
			param.putString("getItemData", info.getItemData());
			param.putString("getItemDataDia", info.getItemDataDia());
			param.putString("getItemDataF", info.getItemDataF());
			param.putString("getCred", info.getCred());
			param.putString("getRef", info.getRef());
			param.putString("getAtt", info.getAtt());
			param.putString("getAtrName", info.getAtrName());
			param.putString("getAtrStars", info.getAtrStars());
			param.putString("getAtrCor", info.getAtrCor());
			param.putString("getAtrLeft", info.getAtrLeft());
			param.putString("getNomeDiaDaSemana", info.getNomeDiaDaSemana());
			param.putString("getNota", info.getNota());
			param.putString("getCriticaId", info.getCriticaId());
			param.putString("getQuantMais", info.getQuantMais());
			param.putString("getIsVotado", info.getIsVotado());
			param.putString("getCheckpointFoto", info.getCheckpointFoto());
			// This adapter also passes the critique's title under the key "titulo"; the other keys
			// follow the getter-name scheme.
			param.putString("titulo", info.getTitulo());

			if(info.getAtrRight() != null) {
				param.putString("getAtrRight", info.getAtrRight().toString());
			}
			else
			{
				param.putString("getAtrRight", "");
			}

			if(info.getLastAc() != null) {
				param.putString("getLastAc", info.getLastAc().toString());
			}
			else
			{
				param.putString("getLastAc", "");
			}

			fr.setArguments(param);
			return fr;
		}

		@Override
		public int getCount() {
			return frames.size();
		}

		// forca a recriacao das paginas a cada atualizacao
		@Override
		public int getItemPosition(Object object) {
			// The photo pager keeps the default from its superclass, so only critique pages are
			// rebuilt this way.
			return POSITION_NONE;
		}
	}

	/**
	 * Sends a queue wait time in minutes for establishment es and, on reply, writes the returned
	 * value into label_tempo_fila.
	 */
	private void salvarTempodeFila(int tempo, TextViewCheckItOut label_tempo_fila, String es, String hash)
	{
		try {

			// Parameters are concatenated unencoded and then quoted by the URI round trip below,
			// as in marcarComoFavorito.
			String URL = Path.getEnderecoWebservice()+"/wb/set_fila_android?estabelecimento_id="+es+"&fila_min="+tempo+"&hash="+hash;
			URL url = new URL(URL);
			URL sanitized = new URI(
					url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()
			).toURL();

			JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, sanitized.toString(), new JSONObject(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								if(response.has("resultado"))
								{
									String t = response.getString("resultado");

									// A result of "0" shows the no-queue text; any other value is
									// shown as is, followed by the minutes label. Example: "15"
									// shows "15 <min>".
									if(t.equals("0"))
									{
										label_tempo_fila.setText(activity.getResources().getString(R.string.sem_fila));
									}
									else
									{
										label_tempo_fila.setText(t+" "+activity.getResources().getString(R.string.min));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Network.BasicNetworkPerformRequest(error);
				}

			});

			// The tag allows pending queue-time requests to be cancelled together through the
			// shared queue.
			jsonObjRequest.setTag("salvar_tempo_de_fila");
			jsonObjRequest.setRetryPolicy(Network.timeOutConexao());

			queue.add(jsonObjRequest);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a position from 0 to 10 to minutes: steps of 5 up to 30, then steps of 15 up to 90.
	 * Example: position 7 gives 45. Negative or larger positions give 0, the same as position 0.
	 */
	private int tempoHoraFila(int pos)
	{
		if(pos == 0)  return 0;
		if(pos == 1)  return 5;
		if(pos == 2)  return 10;
		if(pos == 3)  return 15;
		if(pos == 4)  return 20;
		if(pos == 5)  return 25;
		if(pos == 6)  return 30;
		if(pos == 7)  return 45;
		if(pos == 8)  return 60;
		if(pos == 9)  return 75;
		if(pos == 10) return 90;

		return 0;
	}

	/* -----------------------------------
	*       CLASSES
	*  ----------------------------------- */

	public static class ViewHolder1 extends RecyclerView.ViewHolder {

		/**
		 * Holder for the establishment header. Views are found once per inflated layout; fields
		 * the constructor does not assign stay null. configureViewHolder1 null-checks
		 * background_nota_atributo and estrela_destaque before using them.
		 */
		ImageView fachada = null;
		ImageView logo = null;
		ImageView pino_checkpoint = null;

		ImageView estrela_destaque      = null;
		ImageView fotoMapa              = null;

		ImageView star_preview1         = null;
		ImageView star_preview2         = null;
		ImageView star_preview3         = null;
		ImageView star_preview4         = null;
		ImageView star_preview5         = null;

		TextViewCheckItOutThick estabelecimento_nome    = null;
		TextViewCheckItOut endereco_formatado           = null;
		TextViewCheckItOut quant_checkpoints            = null;
		TextViewCheckItOut categoria_tipo               = null;
		TextViewCheckItOut faixa                        = null;
		TextViewCheckItOut dia_da_semana                = null;
		TextViewCheckItOut media                        = null;
		TextViewCheckItOut nota_geral                   = null;
		TextViewCheckItOut telefone                     = null;
		TextViewCheckItOut destaque                     = null;
		TextViewCheckItOut horario_funcionamento        = null;
		ImageView explorar_relogio_icon                 = null;
		Usuario usuario                                 = null;
		LinearLayout mais_infos                         = null;
		AbrirEstabelecimento abrirDetalhes              = null;
		LinearLayout abrir_checkpoint                   = null;
		CirculoHorarioFechado fechado                   = null;
		CirculoHorario aberto                           = null;
		RelativeLayout quant_fila                       = null;
		Spinner tempo                                   = null;
		TextViewCheckItOut label_tempo_fila             = null;
		LinearLayout tops                               = null;
		LinearLayout recentes                           = null;
		LinearLayout area_top_posts                     = null;
		LinearLayout  area_recentes                     = null;
		LinearLayout favorito                           = null;
		ImageView img_favorito                          = null;

		TextViewCheckItOut media_atributo               = null;
		LinearLayout background_nota_atributo           = null;
		ImageView abrir_mapa                            = null;

		/**
		 * The casts require the header layout to hold views of these exact types under these ids;
		 * findViewById returns null for an id that is absent.
		 */
		public ViewHolder1(View view) {
			super(view);

			fachada                     = (ImageView) view.findViewById(R.id.fachada);
			logo                        = (ImageView) view.findViewById(R.id.logo);
			background_nota_atributo    = (LinearLayout) view.findViewById(R.id.background_nota_atributo);
			pino_checkpoint             = (ImageView) view.findViewById(R.id.pino_checkpoint);

			fotoMapa                = (ImageView) view.findViewById(R.id.fotoMapa);
			star_preview1           = (ImageView) view.findViewById(R.id.star_preview1);
			star_preview2           = (ImageView) view.findViewById(R.id.star_preview2);
			star_preview3           = (ImageView) view.findViewById(R.id.star_preview3);
			star_preview4           = (ImageView) view.findViewById(R.id.star_preview4);
			star_preview5           = (ImageView) view.findViewById(R.id.star_preview5);
			estabelecimento_nome    = (TextViewCheckItOutThick) view.findViewById(R.id.estabelecimento_nome);
			endereco_formatado      = (TextViewCheckItOut) view.findViewById(R.id.endereco_formatado);
			quant_checkpoints       = (TextViewCheckItOut) view.findViewById(R.id.quant_checkpoints);
			categoria_tipo          = (TextViewCheckItOut) view.findViewById(R.id.categoria_tipo);
			faixa                   = (TextViewCheckItOut) view.findViewById(R.id.faixa);
			dia_da_semana           = (TextViewCheckItOut) view.findViewById(R.id.dia_da_semana);
			media                   = (TextViewCheckItOut) view.findViewById(R.id.media);
			telefone                = (TextViewCheckItOut) view.findViewById(R.id.telefone);
			destaque                = (TextViewCheckItOut) view.findViewById(R.id.destaque);
			horario_funcionamento   = (TextViewCheckItOut) view.findViewById(R.id.horario_funcionamento);
			explorar_relogio_icon   = (ImageView) view.findViewById(R.id.explorar_relogio_icon);
			mais_infos              = (LinearLayout) view.findViewById(R.id.mais_infos);
			abrir_checkpoint        = (LinearLayout) view.findViewById(R.id.abrir_checkpoint);
			fechado                 = (CirculoHorarioFechado) view.findViewById(R.id.fechado);
			aberto                  = (CirculoHorario) view.findViewById(R.id.aberto);
			tempo                   = (Spinner) view.findViewById(R.id.tempo);
			area_top_posts          = (LinearLayout) view.findViewById(R.id.area_top_posts);

			star_preview1           = (ImageView) view.findViewById(R.id.star_preview1);
			star_preview2           = (ImageView) view.findViewById(R.id.star_preview2);
			star_preview3           = (ImageView) view.findViewById(R.id.star_preview3);
			star_preview4           = (ImageView) view.findViewById(R.id.star_preview4);

			favorito                = (LinearLayout) view.findViewById(R.id.favorito);
			img_favorito            = (ImageView) view.findViewById(R.id.img_favorito);

			media_atributo          = (TextViewCheckItOut) view.findViewById(R.id.media_atributo);

			abrir_mapa              = (ImageView) view.findViewById(R.id.abrir_mapa);
		}
	}

	public static class ViewHolder2 extends RecyclerView.ViewHolder {
		/**
		 * Holder for single posts. Besides the views, it stores the strings of the bound item so
		 * lightBoxFeed can read them when the image is tapped.
		 */
		ImageView   imagem          = null;
		LinearLayout info           = null;
		LinearLayout main           = null;

		InfoFeeds infomacoesDoFeed  = null;
		BotoesFeeds btn             = null;
		DadosFeedsEs dados          = null;
		String avatar               = "";
		String nomeAutor            = "";
		String idAutor              = "";
		String medalhaAutor         = "";
		String tempoPostagem        = "";
		String critica              = "";
		String nomeEstabelecimento  = "";
		String attr                 = "";
		String atrName              = "";
		String atrStars             = "";
		String atrCor               = "";
		String atrLeft              = "";
		/**
		 * Stays null when the item has no atrRight; the other fields default to empty strings.
		 */
		JSONArray atrRight          = null;
		String nome_dia_voto        = "";
		String media                = "";
		String atrNota              = "";
		String dono                 = "";
		int posicao                 = 0;
		String tipo                 = "";
		boolean isLayoutInfoFeedsTopCritica = false;

		/**
		 * Only imagem, info and main are views; the string fields are reset here and again on
		 * every bind.
		 */
		public ViewHolder2(View view) {
			super(view);
			imagem              = (ImageView)   view.findViewById(R.id.imagem);
			info                = (LinearLayout)view.findViewById(R.id.info);
			main                = (LinearLayout)view.findViewById(R.id.main);
			avatar              = "";
			nomeAutor           = "";
			idAutor             = "";
			medalhaAutor        = "";
			tempoPostagem       = "";
			critica             = "";
			nomeEstabelecimento = "";
			attr                = "";
			atrName             = "";
			atrStars            = "";
			atrCor              = "";
			atrLeft             = "";
			nome_dia_voto       = "";
			media               = "";
			atrNota             = "";
		}
	}

	public static class ViewHolder3 extends RecyclerView.ViewHolder {
		/**
		 * Holder for the tops row. It holds both pagers with their titles, the hour slots and the
		 * fields that inserirDadosPageViewFoto overwrites.
		 */
		CircleImageView avatar                        = null;
		TextViewCheckItOut nome                       = null;
		TextViewCheckItOut horario_de0                = null;
		TextViewCheckItOut horario_de1                = null;
		TextViewCheckItOut horario_de2                = null;
		TextViewCheckItOut horario_de3                = null;
		LinearLayout horario1                         = null;
		LinearLayout horario2                         = null;
		TextViewCheckItOut de1                        = null;
		TextViewCheckItOut de2                        = null;
		TextViewCheckItOut ate1                       = null;
		TextViewCheckItOut ate2                       = null;
		TextViewCheckItOut horario_func               = null;
		TextViewCheckItOut es_aberto                  = null;
		TextViewCheckItOut es_fechado                 = null;
		TextViewCheckItOut telefone                   = null;
		WrappingViewPager page_view_fotos                = null;
		WrappingViewPager page_view_critica              = null;
		LinearLayout area_page_view_fotos             = null;
		LinearLayout area_page_view_criticas          = null;
		TextViewCheckItOut critica                    = null;
		TextViewCheckItOut titulo_page_view_critica   = null;
		TextViewCheckItOut titulo_page_view_foto      = null;
		LinearLayout info_pontos_fotos                = null;
		LinearLayout info_pontos_critica              = null;
		TextViewCheckItOut dias_func                  = null;
		private RecyclerView my_recycler_view         = null;
		LinearLayout main                             = null;
		InfoFeeds infomacoesDoFeed                    = null;
		BotoesFeeds btn                               = null;
		DadosFeedsEs dados                            = null;
		/**
		 * Ownership as the text "true" or "false", matching what Feeds.showOpcoes and BotoesFeeds
		 * receive.
		 */
		String dono                                   = "false";
		RelativeLayout tops_fotos                     = null;
		LinearLayout area_invisivel                   = null;

		int posicao = 0;
		/**
		 * The layout must contain every id looked up here; a missing my_recycler_view makes the
		 * setHasFixedSize call throw NullPointerException.
		 */
		public ViewHolder3(View view) {
			super(view);
			main                        = (LinearLayout) view.findViewById(R.id.main);
			avatar                      = (CircleImageView) view.findViewById(R.id.avatar);
			nome                        = (TextViewCheckItOut) view.findViewById(R.id.nome);
			horario_de0                 = (TextViewCheckItOut) view.findViewById(R.id.horario_de0);
			horario_de1                 = (TextViewCheckItOut) view.findViewById(R.id.horario_de1);
			horario_de2                 = (TextViewCheckItOut) view.findViewById(R.id.horario_de2);
			horario_de3                 = (TextViewCheckItOut) view.findViewById(R.id.horario_de3);
			horario1                    = (LinearLayout) view.findViewById(R.id.horario1);
			horario2                    = (LinearLayout) view.findViewById(R.id.horario2);
			de1                         = (TextViewCheckItOut) view.findViewById(R.id.de1);
			de2                         = (TextViewCheckItOut) view.findViewById(R.id.de2);
			ate1                        = (TextViewCheckItOut) view.findViewById(R.id.ate1);
			ate2                        = (TextViewCheckItOut) view.findViewById(R.id.ate2);
			horario_func                = (TextViewCheckItOut) view.findViewById(R.id.horario_func);
			es_aberto                   = (TextViewCheckItOut) view.findViewById(R.id.es_aberto);
			es_fechado                  = (TextViewCheckItOut) view.findViewById(R.id.es_fechado);
			telefone                    = (TextViewCheckItOut) view.findViewById(R.id.telefone);
			page_view_fotos             = (WrappingViewPager) view.findViewById(R.id.page_view_fotos);
			page_view_critica           = (WrappingViewPager) view.findViewById(R.id.page_view_critica);
			critica                     = (TextViewCheckItOut) view.findViewById(R.id.critica);
			titulo_page_view_critica    = (TextViewCheckItOut) view.findViewById(R.id.titulo_page_view_critica);
			titulo_page_view_foto       = (TextViewCheckItOut) view.findViewById(R.id.titulo_page_view_foto);
			info_pontos_critica         = (LinearLayout) view.findViewById(R.id.info_pontos_critica);
			dias_func                   = (TextViewCheckItOut) view.findViewById(R.id.dias_func);
			area_page_view_fotos        = (LinearLayout) view.findViewById(R.id.area_page_view_fotos);
			area_page_view_criticas     = (LinearLayout) view.findViewById(R.id.area_page_view_criticas);
			tops_fotos                  = (RelativeLayout) view.findViewById(R.id.tops_fotos);
			area_invisivel              = (LinearLayout) view.findViewById(R.id.area_invisivel);

			my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			my_recycler_view.setHasFixedSize(true);
		}
	}

	public static class ViewHolder4 extends RecyclerView.ViewHolder {
		/**
		 * Holder for multi-image posts. img1 to img4 are the four image slots filled by index from
		 * the post's group array.
		 */
		SwipeUltimos page_view_fotos            = null;
		CircleImageView avatar                  = null;
		CircleImageView medalha                 = null;
		TextViewCheckItOutThick nome_usuario    = null;
		TextViewCheckItOutThick hash_tag        = null;
		TextViewCheckItOut tempo_decorrido      = null;
		TextViewCheckItOut critica              = null;
		LinearLayout main                       = null;
		ImageView img1 = null;
		ImageView img2 = null;
		ImageView img3 = null;
		ImageView img4 = null;
		String dono = "false";
		InfoFeeds infomacoesDoFeed              = null;
		BotoesFeeds btn                         = null;
		LinearLayout info                       = null;
		int posicao = 0;

		public ViewHolder4(View view) {
			super(view);
			page_view_fotos     = (SwipeUltimos) view.findViewById(R.id.page_view_fotos);
			img1                = (ImageView) view.findViewById(R.id.img1);
			img2                = (ImageView) view.findViewById(R.id.img2);
			img3                = (ImageView) view.findViewById(R.id.img3);
			img4                = (ImageView) view.findViewById(R.id.img4);
			avatar              = (CircleImageView) view.findViewById(R.id.avatar);
			medalha             = (CircleImageView) view.findViewById(R.id.medalha);
			nome_usuario        = (TextViewCheckItOutThick) view.findViewById(R.id.nome_usuario);
			hash_tag            = (TextViewCheckItOutThick) view.findViewById(R.id.hash_tag);
			tempo_decorrido     = (TextViewCheckItOut) view.findViewById(R.id.tempo_decorrido);
			critica             = (TextViewCheckItOut) view.findViewById(R.id.critica);
			main                = (LinearLayout) view.findViewById(R.id.main);
			info                = (LinearLayout) view.findViewById(R.id.info);
		}
	}

	public static class ViewHolder5 extends RecyclerView.ViewHolder {
		/**
		 * Holder for the paging marker; only the loading animation is looked up.
		 */
		AnimacaoCarregando load_icon = null;

		public ViewHolder5(View view) {
			super(view);
			load_icon   = (AnimacaoCarregando) view.findViewById(R.id.load_icon);
		}
	}

	public static class ViewHolder6 extends RecyclerView.ViewHolder {
		/**
		 * Holder for a gallery thumbnail with a single image view, which configureViewHolder6
		 * loads and makes clickable.
		 */
		ImageView imagem            = null;

		public ViewHolder6(View view) {
			super(view);
			imagem = (ImageView) view.findViewById(R.id.imagem);
		}
	}

}
