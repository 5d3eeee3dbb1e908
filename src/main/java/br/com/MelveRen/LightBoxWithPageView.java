/*
 * Shows a swipeable gallery of photos, each page a FragmentFotosGaleria that receives one photo
 * URL, beneath a header describing that photo's establishment and author. The GaleriaFotos list
 * and the starting index come from the intent extras. The adapter and the page-change listener
 * both index into that same list, so page n shows galeria.get(n) and its header. The header is
 * refreshed only through onPageSelected, so onCreate calls it by hand when the start page is
 * already current. The close control just finishes the activity.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.GaleriaFotos;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.fragments.FragmentFotosGaleria;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class LightBoxWithPageView extends FragmentActivity
{
	private Context context = null;

	private int itenPosition = 0;

	Activity activity = null;

	ImageView logo = null;
	CircleImageView avatar = null;
	CircleImageView medalha = null;

	LinearLayout fechar_light_box = null;

	TextViewCheckItOutThick nome = null;
	TextViewCheckItOutThick endereco = null;
	TextViewCheckItOutThick nome_usuario = null;
	TextViewCheckItOut tempo_decorrido = null;
	TextViewCheckItOutThick hash_tag = null;
	TextViewCheckItOutThick critica = null;
	ArrayList<GaleriaFotos> galeria = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_light_box_page_view);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDisplayWidth = metrics.widthPixels;

		final ViewPager imagens = (ViewPager) findViewById(R.id.imagens);

		// The pager becomes a square as wide as the screen, e.g. 1080 × 1080 pixels on a display
		// 1080 pixels wide.
		LinearLayout.LayoutParams parans = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parans.height = mDisplayWidth;
		parans.width = mDisplayWidth;

		imagens.setLayoutParams(parans);

		context  = this;

		logo = (ImageView) findViewById(R.id.logo);
		avatar = (CircleImageView) findViewById(R.id.avatar);
		medalha = (CircleImageView) findViewById(R.id.medalha);
		fechar_light_box = (LinearLayout) findViewById(R.id.fechar_light_box);

		nome = (TextViewCheckItOutThick) findViewById(R.id.nome);
		endereco = (TextViewCheckItOutThick) findViewById(R.id.endereco);
		nome_usuario = (TextViewCheckItOutThick) findViewById(R.id.nome_usuario);
		tempo_decorrido = (TextViewCheckItOut) findViewById(R.id.tempo_decorrido);
		hash_tag = (TextViewCheckItOutThick) findViewById(R.id.hash_tag);
		critica = (TextViewCheckItOutThick) findViewById(R.id.critica);

		try
		{
			// Missing extras make this block throw; the exception is only printed, the pager stays
			// unset and only the close button gets wired.
			final Bundle extras = getIntent().getExtras();

			itenPosition = extras.getInt("item");
			galeria = (ArrayList<GaleriaFotos>) extras.getSerializable("galeria");

			imagens.setAdapter(new SlidePageGaleria(getSupportFragmentManager(), galeria));


			final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrollStateChanged(int arg0) {}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

				@Override
				public void onPageSelected(int item)
				{
					try
					{
						GaleriaFotos foto = galeria.get(item);

						nome.setText(foto.getNomeEstabelecimento());
						endereco.setText(foto.getRuaEstabelecimento());
						nome_usuario.setText(foto.getNameAutor());
						tempo_decorrido.setText(foto.getStatusTempo());
						// The hash tag line is always cleared.
						hash_tag.setText("");

						// An empty description hides the critique view instead of showing a blank
						// one.
						if(!foto.getDescricao().isEmpty())
						{
							critica.setText(foto.getDescricao());
							critica.setVisibility(View.VISIBLE);
						}
						else
						{
							critica.setVisibility(View.GONE);
						}


						// Each image URL is re-quoted through URI the same way as in LightBox. All
						// three share one try, so a malformed logo URL also stops the avatar and
						// medal from loading for that page.
						String logoPhoto = foto.getLogoEstabelecimento();
						URL url = new URL(logoPhoto);
						URL urlValida = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
						Picasso.with(context).load(urlValida.toString()).into(logo);


						String avatarPhoto = foto.getFotoAutor();
						URL url1 = new URL(avatarPhoto);
						URL urlValida1 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef()).toURL();
						Picasso.with(context).load(urlValida1.toString()).into(avatar);


						String medalhaPhoto = foto.getMedalhaAutor();
						URL url2 = new URL(medalhaPhoto);
						URL urlValida2 = new URI(url2.getProtocol(), url2.getUserInfo(), url2.getHost(), url2.getPort(), url2.getPath(), url2.getQuery(), url2.getRef()).toURL();
						Picasso.with(context).load(urlValida2.toString()).into(medalha);

					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			imagens.addOnPageChangeListener(listener);

			// ViewPager fires onPageSelected only when the current item changes. With itenPosition
			// 3 the setCurrentItem call fires it for page 3; with itenPosition 0 on a fresh pager,
			// where anterior is also 0, nothing fires, so the header is filled by this direct
			// call.
			int anterior = imagens.getCurrentItem();
			imagens.setCurrentItem(itenPosition);
			if(imagens.getCurrentItem() == anterior)
			{
				listener.onPageSelected(anterior);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		fechar_light_box.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}

	/**
	 * FragmentStatePagerAdapter asks getItem for pages on demand and may destroy off-screen
	 * fragments while keeping their saved state. Each page gets only its photo's URL, under the
	 * key "url".
	 */
	class SlidePageGaleria extends FragmentStatePagerAdapter
	{
		ArrayList<GaleriaFotos> GALERIA = null;

		public SlidePageGaleria(FragmentManager fm)	{super(fm);}

		public SlidePageGaleria(FragmentManager fragmentManager, ArrayList<GaleriaFotos> galeria)
		{
			super(fragmentManager);
			GALERIA = galeria;
		}

		@Override
		public Fragment getItem(int item)
		{
			FragmentFotosGaleria fragmentPage = new FragmentFotosGaleria();
			GaleriaFotos foto = GALERIA.get(item);

			Bundle bundle = new Bundle();
			bundle.putString("url", foto.getUrl());

			fragmentPage.setArguments(bundle);
			return fragmentPage;
		}

		@Override
		public int getCount()
		{
			// The page count follows the size of the list passed to the two-argument constructor.
			return GALERIA.size();
		}
	}
}
