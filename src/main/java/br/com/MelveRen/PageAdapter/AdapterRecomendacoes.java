/*
 * Supplies ViewPager pages built from a list of Recomendacoes. instantiateItem inflates a fresh
 * page per position, fills in name, address and a one-decimal average, loads the fachada image
 * through a lazily built Picasso instance, and adds one icon per weekday listed in a JSON array.
 * Tapping a page starts FragmentActivityEstabelecimento with the establishment id and the current
 * day index. destroyItem removes pages the pager drops, and getItemPosition forces every page to
 * be rebuilt on notifyDataSetChanged.
 */
package br.com.MelveRen.PageAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Recomendacoes;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityEstabelecimento;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterRecomendacoes extends PagerAdapter
{

	Context context = null;
	LayoutInflater inflater = null;
	ArrayList<Recomendacoes> recomendacoes = null;

	/**
	 * These view fields are overwritten on every instantiateItem call, so after paging they point
	 * at the most recently built page; the click listener uses the final dados instead.
	 */
	private ImageView fachada = null;
	private TextViewCheckItOutThick nome = null;
	private TextViewCheckItOut endereco = null;
	private LinearLayout dias = null;
	private TextViewCheckItOut media = null;

	/**
	 * Pixel sizes read once in the constructor; the int cast drops the fraction, e.g. a dimension
	 * resolving to 23.96 pixels becomes 23.
	 */
	private int tamanho = 0;
	private int margin = 0;
	private AbrirEstabelecimento abrirEs = null;
	private int q = 0;
	private Picasso picasso = null;

	FrameLayout feed_recomendacao = null;

	/**
	 * Minimum width applied to each page's feed_recomendacao frame.
	 */
	int larguraRecomendacoes = 0;

	public AdapterRecomendacoes(Context baseContext, ArrayList<Recomendacoes> feedRecomendacoes, int larguraRecomendacoes)
	{
		this.context = baseContext;
		this.recomendacoes = feedRecomendacoes;
		this.inflater = LayoutInflater.from(context);
		tamanho = (int) context.getResources().getDimension(R.dimen.dezoito_dp);
		margin = (int) context.getResources().getDimension(R.dimen.cinco_dp);
		this.larguraRecomendacoes = larguraRecomendacoes;
	}




	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Inflated without a parent, so the root's layout params are replaced below with
		// MATCH_PARENT; the root must be a FrameLayout for the cast in isViewFromObject.
		View myView = inflater.inflate(R.layout.layout_fragment_recomendacoes, null, false);

		// Zera imagem do reaproveitamento do item
		ImageView imgf = (ImageView) myView.findViewById(R.id.fachada);
		imgf.setImageResource(R.drawable.fachada_default);

		// Final so the click listener opens this page's establishment even after other pages are
		// built.
		final Recomendacoes dados = recomendacoes.get(position);

		fachada = (ImageView) myView.findViewById(R.id.fachada);
		nome = (TextViewCheckItOutThick) myView.findViewById(R.id.nome);
		endereco = (TextViewCheckItOut) myView.findViewById(R.id.endereco);
		media = (TextViewCheckItOut) myView.findViewById(R.id.media);
		dias = (LinearLayout) myView.findViewById(R.id.dias);
		feed_recomendacao = (FrameLayout) myView.findViewById(R.id.feed_recomendacao);

		// Colocando dados
		nome.setText(dados.getEstabelecimentoNome());
		endereco.setText(dados.getEndereco());

		DecimalFormat newFormat = new DecimalFormat("####0.0");
		// The average string is parsed to a double and shown with one decimal using the default
		// locale's separator, e.g. "3" becomes "3.0" and "4.56" becomes "4.6"; a non-numeric value
		// throws NumberFormatException.
		media.setText(newFormat.format(Double.valueOf(dados.getMedia())));

		feed_recomendacao.setMinimumWidth(larguraRecomendacoes);

		// Setar imagem
		if (!dados.getFachada().equals(""))
		{

			// A single Picasso instance is built on first use and shared by all pages so that its
			// listener can log failed loads.
			if (picasso == null)
			{
				Picasso.Builder builder = new Picasso.Builder(context);
				builder.listener(new Picasso.Listener()
				{
					@Override
					public void onImageLoadFailed(Picasso picasso, Uri uri, Exception c)
					{
						c.printStackTrace();
						Log.d("...", "C.getMessage(): " + c.getMessage());
					}
				});

				picasso = builder.build();
			}
			// The parameter is joined with "&", so the URL must already carry a query string; when
			// getFachada is empty the default image set above stays.
			picasso.load(dados.getFachada() + "&h=240").into(fachada);
		}

		// Adicionando dias da semana
		if (!dados.getDias().equals(""))
		{
			Log.d("...", "dados.getDias(): " + dados.getDias());

			try
			{
				// getDias holds a JSON array whose elements are read as strings and parsed to
				// ints, e.g. ["1","5"] adds two icons chosen by CoresDinamicas for those values.
				final JSONArray array = new JSONArray(dados.getDias());
				for (int l = 0; l < array.length(); l++)
				{
					ImageView d = new ImageView(context);
					// Each icon is a tamanho-by-tamanho square with margin on the left and top
					// only, stacked inside the dias LinearLayout.
					LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(tamanho, tamanho);
					btParams.gravity = Gravity.LEFT;
					btParams.setMargins(margin, margin, 0, 0);
					d.setLayoutParams(btParams);
					d.setImageResource(CoresDinamicas.getIconeDiaDaSemanaBranco(Integer.valueOf(array.getString(l))));
					dias.addView(d);
				}

			}
			catch (JSONException e)
			{
				// On malformed JSON the error is only printed, and the page is still built without
				// further weekday icons.
				e.printStackTrace();
			}
		}

		ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		myView.setLayoutParams(params1);

		feed_recomendacao.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				String str = String.valueOf(CompatibilidadeDia.getIndexDia());
				Intent i  = new Intent(context, FragmentActivityEstabelecimento.class);
				// SINGLE_TOP makes an existing FragmentActivityEstabelecimento at the top of the
				// stack receive this intent instead of a new copy being created.
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				Bundle b = new Bundle();
				b.putString("estabelecimento_id", dados.getEstabelecimentoId());
				// The day index is read at click time, not when the page was built, and is passed
				// as a string.
				b.putString("diaDaSemana", String.valueOf(CompatibilidadeDia.getIndexDia()));
				i.putExtras(b);

				context.startActivity(i);
			}
		});

		((ViewPager) container).addView(myView, 0);

		// The page view itself serves as the key object, so destroyItem and isViewFromObject can
		// use it directly.
		return myView;

	}

	@Override
	public int getCount()
	{
		// The count follows the list reference given to the constructor, so changes to that list
		// show after notifyDataSetChanged.
		return recomendacoes.size();
	}

	/**
	 * The removed view is not reused; instantiateItem always inflates a new one.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The cast requires the key object to be a FrameLayout, which matches the inflated root.
		return view == ((FrameLayout) object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so changes to the list
		// are always redrawn.
		return POSITION_NONE;
	}

}
