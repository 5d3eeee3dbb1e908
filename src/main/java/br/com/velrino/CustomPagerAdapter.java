/*
 * Runs a four-page star rating pager in which each page rates one attribute from one to five
 * stars, and turns taps on stars, side tags and subtags into an average score shown on a label. A
 * star tap stores one of four counts (STAR_BLACK, STAR_BLUE, STAR_RED, STAR_GREEN), repaints that
 * page's stars, relabels the side tags through setTag, then reruns calcularMediaComAsTags and
 * getBestAtributo. Whenever the pager makes a page primary, that page's tag frame in teste_teste
 * is shown and bound to area_tags. escondeSubtag, exibirSubtag and setTag all act on that frame
 * through the shared area_tags, esquerda and direita fields. setContextRotulo or
 * setContextRotuloCritica, and setContextPrincipal, must be called before the pager shows a page,
 * because setPrimaryItem reads teste_teste at once and reset and the delayed page moves use swipe.
 */
package br.com.velrino;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.MelveRen.R;
import br.com.ixvenex.camerateste.RotuloCamera;
import br.com.ixvenex.camerateste.ViewMelhorAtributo;
import br.com.ixvenex.camerateste.viewcustom.TextViewCheckItOut;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomPagerAdapter extends PagerAdapter {

	/**
	 * Used for colors, strings and new subtag views. The first constructor leaves it null, so
	 * nothing that styles tags may run before setPrimaryItem fills it.
	 */
	Context context;
    /**
     * The ViewPager last passed to instantiateItem. Star listeners move it and reInitPontuacao
     * repaints from it, so it is null until the first page has been built.
     */
    ViewPager pagina;
	
    String resp = "";
    String cor = "";

	ImageView star1 = null;
	ImageView star2 = null;
	ImageView star3 = null;
	ImageView star4 = null;
	ImageView star5 = null;

	int colorStar = 0;
	
	/**
	 * Layout chosen by instantiateItem for the page being built. It is kept between calls, so a
	 * position outside 0 to 3 would reuse the previous layout.
	 */
	int resId = 0;

	/**
	 * Page view inflated last; instantiateItem returns it as the key that isViewFromObject and
	 * destroyItem receive.
	 */
	Object viewResp = null;

	/**
	 * Star views of attribute 1. instantiateItem rebinds all twenty star fields from the whole
	 * pager after every page build, and clearStarBlack and setStarsBlack need all five bound.
	 */
	ImageView star_black1 = null;
	ImageView star_blue1 = null;
	ImageView star_red1 = null;
	ImageView star_green1 = null;
	
	ImageView star_black2 = null;
	ImageView star_blue2 = null;
	ImageView star_red2 = null;
	ImageView star_green2 = null;

	ImageView star_black3 = null;
	ImageView star_blue3 = null;
	ImageView star_red3 = null;
	ImageView star_green3 = null;
	
	ImageView star_black4 = null;
	ImageView star_blue4 = null;
	ImageView star_red4 = null;
	ImageView star_green4 = null;

	ImageView star_black5 = null;
	ImageView star_blue5 = null;
	ImageView star_red5 = null;
	ImageView star_green5 = null;
	
	TextView nomeAtributo = null;
	
	ImageView cameraIconAtributo = null;

	/**
	 * Star counts from 0 to 5 for attributes 1 to 4, in that order. They drive star painting, side
	 * tag labels, the average and the best attribute. Outside star taps, only reset,
	 * reInitPontuacao and the int setters change them.
	 */
	int STAR_BLACK = 0;
	int STAR_BLUE = 0;
	int STAR_RED = 0;
	int STAR_GREEN = 0;

	/**
	 * Output label for the preview stars, for the average through RotuloCamera and for the best
	 * attribute name; set by setContextRotulo.
	 */
	LinearLayout rotulo = null;
	/**
	 * Second output, set by setContextRotuloCritica, showing the establishment name and the
	 * average to one decimal.
	 */
	LinearLayout rotuloCritica = null;
	/**
	 * Pager given to setContextPrincipal. Only reset and the is*Complete methods move it; star
	 * listeners use pagina instead.
	 */
	ViewPager swipe = null;

	int notas_notainteiro = 0;

	Estabelecimento estabelecimento = null;
	
	TextView textoAvancar = null;
	
	/**
	 * Gates every star tap: while false, star listeners do nothing. setStateAcesso changes it at
	 * runtime.
	 */
	boolean isAcessar = false;

	LinearLayout btn_concluir = null;

	/**
	 * Passed to RotuloCamera on every recalculation; it stays 0 when the first constructor is
	 * used.
	 */
	int dia_da_semana = 0;

	TextViewCheckItOut checkpoint_tag_item_1 = null;
	TextViewCheckItOut checkpoint_tag_item_2 = null;
	
	/**
	 * Container holding the four tag frames frame_layout_tags1 to frame_layout_tags4. reset,
	 * exibirAreaTag and the tag counters in calcularMediaComAsTags all require it.
	 */
	LinearLayout teste_teste = null;
	
	/**
	 * Side tags of the frame in area_tags. setTag and escondeSubtag rebind them, and the side tag
	 * listeners read these fields at tap time.
	 */
	TextViewCheckItOut esquerda = null;
	TextViewCheckItOut direita = null;
	
	int MEDIA_TAGS_ATRIBUTO_1 = 0;
	int MEDIA_TAGS_ATRIBUTO_2 = 0;
	int MEDIA_TAGS_ATRIBUTO_3 = 0;
	int MEDIA_TAGS_ATRIBUTO_4 = 0;
	
	/**
	 * Frame that the tag methods work on. exibirAreaTag points it at the primary page's frame;
	 * reset swaps it briefly and restores it.
	 */
	FrameLayout area_tags = null;

	String corDestaque = "black";
	String iconeDestaque = "black";

	/**
	 * Subtag definitions, one map per subtag, read through the keys tag_atributo, id_tag and
	 * tag_nome. Null or empty means no subtags are built.
	 */
	List<Map<String, String>> TAGS;

    /**
     * Value that an attribute's subtags carry under tag_atributo; grupoN belongs to attribute N
     * and is matched with equals, so it must be non-null once tags are counted.
     */
    String grupo1;
    String grupo2;
    String grupo3;
    String grupo4;

    /**
     * Color names for attributes 1 to 4, mapped by corBackground and corEstrela. A name missing
     * from their lists maps to resource 0.
     */
    String cor1;
    String cor2;
    String cor3;
    String cor4;

    int acumular = 0;
    
    /**
     * Result of the last getBestAtributo call: the attribute name here, then its star drawable,
     * its order as a string and its star count.
     */
    String melhorAtributo = "";

    int icone = 0;

    String numDaEstrela = "";

    int quant_pontos = 0;
	
	/**
	 * Leaves dia_da_semana 0, and context null until setPrimaryItem takes the pager's.
	 */
	public CustomPagerAdapter(Estabelecimento estabelecimento, TextView textoAvancar, boolean isAcessar, LinearLayout btn_concluir){

		this.estabelecimento = estabelecimento;
		this.textoAvancar = textoAvancar;
		this.isAcessar = isAcessar;
		this.btn_concluir = btn_concluir;
	}
	
	/**
	 * Supplies the context up front, so tags can be styled before the first setPrimaryItem call;
	 * textoAvancar and btn_concluir stay null.
	 */
	public CustomPagerAdapter(Estabelecimento estabelecimento, boolean isAcessar, int dia_da_semana, Context context){

		this.estabelecimento = estabelecimento;
		this.isAcessar = isAcessar;
		this.dia_da_semana = dia_da_semana;
		this.context = context;
	}

	public ViewPager getSwipe(){
		return swipe;
	}
				
	@Override
	public int getCount() {
		// Always four pages, one per attribute; instantiateItem, exibirAreaTag and getPageWidth
		// handle positions 0 to 3.
		return 4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself, so an identity comparison
		// is enough.
		return view == ((View) object);
	}

	/**
	 * Needs rotulo, teste_teste and swipe set. Clears the label's preview stars and count, the
	 * side tag and subtag selections of all four frames, zeroes all four counts and returns to the
	 * first page; stars painted on the pages themselves are left as they are.
	 */
	public void reset(){
		
		// Each missing view is skipped, so a label layout that lacks some of these ids still
		// resets the rest.
		TextViewCheckItOut qtd_notas = (TextViewCheckItOut) rotulo.findViewById(R.id.nota_votada);
		if(qtd_notas != null){
			qtd_notas.setText("0");
		}
		ImageView star1 = (ImageView) rotulo.findViewById(R.id.star_preview1);
		if(star1 != null){
			star1.setImageResource(R.drawable.ck_estrela_branca_gray);
		}
		ImageView star2 = (ImageView) rotulo.findViewById(R.id.star_preview2);
		if(star2 != null){
			star2.setImageResource(R.drawable.ck_estrela_branca_gray);
		}
		ImageView star3 = (ImageView) rotulo.findViewById(R.id.star_preview3);
		if(star3 != null){
			star3.setImageResource(R.drawable.ck_estrela_branca_gray);
		}
		ImageView star4 = (ImageView) rotulo.findViewById(R.id.star_preview4);
		if(star4 != null){
			star4.setImageResource(R.drawable.ck_estrela_branca_gray);
		}
		ImageView star5 = (ImageView) rotulo.findViewById(R.id.star_preview5);
		if(star5 != null){
			star5.setImageResource(R.drawable.ck_estrela_branca_gray);
		}
		
		// escondeSubtag works on area_tags and rebinds esquerda and direita. They are saved here
		// and restored after the loop, so the primary page's frame stays active.
		FrameLayout area_atual = area_tags;
		TextViewCheckItOut esquerda_atual = esquerda;
		TextViewCheckItOut direita_atual = direita;
		int[] frames = {R.id.frame_layout_tags1, R.id.frame_layout_tags2, R.id.frame_layout_tags3, R.id.frame_layout_tags4};
		// Every frame is reset as disabled: its subtags and side tags get the plain background and
		// the unselected tag, whichever page is showing.
		for(int frame : frames){
			area_tags = (FrameLayout) teste_teste.findViewById(frame);
			escondeSubtag(true);
		}
		area_tags = area_atual;
		esquerda = esquerda_atual;
		direita = direita_atual;
		
		// The counts are zeroed after the frames are reset, so the next recalculation of the
		// average and the best attribute starts from zero.
		this.STAR_BLACK = 0;
		this.STAR_BLUE = 0;
		this.STAR_RED = 0;
		this.STAR_GREEN = 0;
		
		swipe.setCurrentItem(0);
	}
	
	/**
	 * Binds the label output, the subtag list, the tag frames container and the per-attribute
	 * groups and colors. rotuloCritica is left as it is, so both outputs can be active at once.
	 */
	public void setContextRotulo(LinearLayout rotulo, List<Map<String, String>> tAGS, LinearLayout teste_teste, String grupo1,
			String grupo2, String grupo3, String grupo4, String cor1, String cor2, String cor3, String cor4) {
		this.rotulo = rotulo;
		TAGS = tAGS;
		this.teste_teste = teste_teste;
		this.grupo1 = grupo1;
	    this.grupo2 = grupo2;
	    this.grupo3 = grupo3;
	    this.grupo4 = grupo4;
	    this.cor1 = cor1;
	    this.cor2 = cor2;
	    this.cor3 = cor3;
	    this.cor4 = cor4;
	}
	
	/**
	 * Takes the same inputs as setContextRotulo but sets the critique label.
	 * calcularMediaComAsTags writes to every output that is non-null.
	 */
	public void setContextRotuloCritica(LinearLayout rotuloCritica, List<Map<String, String>> tAGS, LinearLayout teste_teste, String grupo1,
			String grupo2, String grupo3, String grupo4, String cor1, String cor2, String cor3, String cor4) {
		this.rotuloCritica = rotuloCritica;
		TAGS = tAGS;
		this.teste_teste = teste_teste;
		this.grupo1 = grupo1;
	    this.grupo2 = grupo2;
	    this.grupo3 = grupo3;
	    this.grupo4 = grupo4;
	    this.cor1 = cor1;
	    this.cor2 = cor2;
	    this.cor3 = cor3;
	    this.cor4 = cor4;
	}

	/**
	 * Must be called before reset or any is*Complete method.
	 */
	public void setContextPrincipal(ViewPager swipe) {
		this.swipe = swipe;
	}

	@Override
	public Object instantiateItem(View view, int pos) {

		// The inflater comes from the pager's own context rather than the context field, so pages
		// can be built before that field is set.
		LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch (pos) {

		case 0:
			resId = R.layout.page1;
			break;
		case 1:
			resId = R.layout.page2;
			break;
		case 2:
			resId = R.layout.page3;
			break;
		case 3:
			resId = R.layout.page4;
			break;
		}

		// Inflated without a parent and then added, so the page becomes a direct child of the
		// pager; destroyItem removes the same view.
		View page = inflater.inflate(resId, null);
		viewResp = page;

		pagina = (ViewPager) view;
		
		pagina.addView(page);

		// findViewById runs on the whole pager, so the name view is looked up among all attached
		// pages. A missing view or estabelecimento is logged and skipped, and the page is still
		// built.
		try{
			if(resId == R.layout.page1){
				((TextView) pagina.findViewById(R.id.TextViewAttrNome1)).setText(estabelecimento.getAtributoNome1());
			}
			if(resId == R.layout.page2){
				((TextView) pagina.findViewById(R.id.TextViewAttrNome2)).setText(estabelecimento.getAtributoNome2());
			}
			if(resId == R.layout.page3){
				((TextView) pagina.findViewById(R.id.TextViewAttrNome3)).setText(estabelecimento.getAtributoNome3());
			}
			if(resId == R.layout.page4){
				((TextView) pagina.findViewById(R.id.TextViewAttrNome4)).setText(estabelecimento.getAtributoNome4());
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao preenche os os nomes dos atributos. CustomPagerAdapter -> instantiateItem "+e.getMessage());
		}

		// Repaints this page's stars from the stored count. A page rebuilt after destroyItem or
		// notifyDataSetChanged therefore shows the rating again.
		if(pos == 0){
			setStarsBlack(pagina);
		}
		if(pos == 1){
			setStarsBlue(pagina);
		}
		if(pos == 2){
			setStarsRed(pagina);
		}
		if(pos == 3){
			setStarsGreen(pagina);
		}
		
		// Looked up in the whole pager, not just the new page. A star on a page that is not
		// attached yet becomes null here and gets no listener until a later build.
		star_black1 = (ImageView) pagina.findViewById(R.id.star_black1);

		if(star_black1 != null){

			// Every black star runs the same sequence with its own count: clear all five, store
			// the count, repaint the first N and relabel the side tags, reset the subtags and side
			// tag choices, then recompute the average and best attribute. Clearing first is what
			// lets a lower rating work: going from 5 to 2 turns stars 3 to 5 back to silver.
			star_black1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						clearStarBlack();
						STAR_BLACK = 1;

						// Here escondeSubtag runs before the repaint, while the other stars run it
						// after. Both orders end with unselected side tags carrying the labels for
						// the new count.
						escondeSubtag(false);
						setStarsBlack();
						setStarsAndPontosPreview();
						getBestAtributo("black");
					}
				}
			});
		}
		
		star_black2 = (ImageView) pagina.findViewById(R.id.star_black2);

		if(star_black2 != null){

			star_black2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						clearStarBlack();
						STAR_BLACK = 2;

						setStarsBlack();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("black");
					}
				}
			});
		}
		
		star_black3 = (ImageView) pagina.findViewById(R.id.star_black3);

		if(star_black3 != null){

			star_black3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isAcessar){

						clearStarBlack();
						STAR_BLACK = 3;

						setStarsBlack();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("black");
					}
				}
			});
		}
		
		star_black4 = (ImageView) pagina.findViewById(R.id.star_black4);

		if(star_black4 != null){

			star_black4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						clearStarBlack();
						STAR_BLACK = 4;

						setStarsBlack();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("black");
					}
				}
			});
		}
		
		star_black5 = (ImageView) pagina.findViewById(R.id.star_black5);

		if(star_black5 != null){

			star_black5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						clearStarBlack();
						STAR_BLACK = 5;

						setStarsBlack();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("black");
					}
				}
			});
		}

		// Blue stars follow the same sequence as the black ones, with the blue count, cor2 and
		// grupo2. Red and green below use cor3/grupo3 and cor4/grupo4. The next page is drawn
		// faintly behind the shown one, where its stars still take taps, so a blue, red or green
		// star first makes its own page current, and area_tags its frame.
		star_blue1 = (ImageView) pagina.findViewById(R.id.star_blue1);

		if(star_blue1 != null){

			star_blue1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(1);
						clearStarBlue();
						STAR_BLUE = 1;

						setStarsBlue();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("blue");
					}
				}
			});
		}
		
		star_blue2 = (ImageView) pagina.findViewById(R.id.star_blue2);

		if(star_blue2 != null){

			star_blue2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(1);
						clearStarBlue();
						STAR_BLUE = 2;

						setStarsBlue();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("blue");
					}
				}
			});
		}
		
		star_blue3 = (ImageView) pagina.findViewById(R.id.star_blue3);

		if(star_blue3 != null){

			star_blue3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						// Example: with blue at 5, tapping the third blue star clears all five,
						// sets STAR_BLUE to 3, paints stars 1 to 3 with corEstrela(cor2) and gives
						// the side tags R.string.bom and R.string.otimo.
						pagina.setCurrentItem(1);
						clearStarBlue();
						STAR_BLUE = 3;

						setStarsBlue();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("blue");
					}
				}
			});
		}
		
		star_blue4 = (ImageView) pagina.findViewById(R.id.star_blue4);

		if(star_blue4 != null){

			star_blue4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(1);
						clearStarBlue();
						STAR_BLUE = 4;

						setStarsBlue();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("blue");
					}
				}
			});
		}
		
		star_blue5 = (ImageView) pagina.findViewById(R.id.star_blue5);

		if(star_blue5 != null){

			star_blue5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(1);
						clearStarBlue();
						STAR_BLUE = 5;

						setStarsBlue();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("blue");
					}
				}
			});
		}

		star_red1 = (ImageView) pagina.findViewById(R.id.star_red1);

		if(star_red1 != null){

			star_red1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(2);
						clearStarRed();
						STAR_RED = 1;

						setStarsRed();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("red");
					}
				}
			});
		}
		
		star_red2 = (ImageView) pagina.findViewById(R.id.star_red2);

		if(star_red2 != null){

			star_red2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(2);
						clearStarRed();
						STAR_RED = 2;

						setStarsRed();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("red");
					}
				}
			});
		}
		
		star_red3 = (ImageView) pagina.findViewById(R.id.star_red3);

		if(star_red3 != null){

			star_red3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						// With cor3 set to vinho, the painted stars use R.drawable.vinhostar. A
						// color missing from corEstrela gives resource 0 instead.
						pagina.setCurrentItem(2);
						clearStarRed();
						STAR_RED = 3;

						setStarsRed();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("red");
					}
				}
			});
		}
		
		star_red4 = (ImageView) pagina.findViewById(R.id.star_red4);

		if(star_red4 != null){

			star_red4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(2);
						clearStarRed();
						STAR_RED = 4;

						setStarsRed();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("red");
					}
				}
			});
		}
		
		star_red5 = (ImageView) pagina.findViewById(R.id.star_red5);

		if(star_red5 != null){

			star_red5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(2);
						clearStarRed();
						STAR_RED = 5;

						setStarsRed();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("red");
					}
				}
			});
		}

		star_green1 = (ImageView) pagina.findViewById(R.id.star_green1);

		if(star_green1 != null){

			star_green1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(3);
						clearStarGreen();
						STAR_GREEN = 1;

						setStarsGreen();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("green");
					}
				}
			});
		}	
		
		star_green2 = (ImageView) pagina.findViewById(R.id.star_green2);

		if(star_green2 != null){

			star_green2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(3);
						clearStarGreen();
						STAR_GREEN = 2;

						setStarsGreen();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("green");
					}
				}
			});
		}
		
		star_green3 = (ImageView) pagina.findViewById(R.id.star_green3);

		if(star_green3 != null){

			star_green3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(3);
						clearStarGreen();
						STAR_GREEN = 3;

						setStarsGreen();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("green");
					}
				}
			});
		}	
		
		star_green4 = (ImageView) pagina.findViewById(R.id.star_green4);

		if(star_green4 != null){

			star_green4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						pagina.setCurrentItem(3);
						clearStarGreen();
						STAR_GREEN = 4;

						setStarsGreen();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("green");
					}
				}
			});
		}
		
		star_green5 = (ImageView) pagina.findViewById(R.id.star_green5);

		if(star_green5 != null){

			star_green5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isAcessar){

						// Index 3 is the last page and the only one at full width, so it is fully
						// shown after this call.
						pagina.setCurrentItem(3);
						clearStarGreen();
						STAR_GREEN = 5;

						setStarsGreen();
						escondeSubtag(false);
						setStarsAndPontosPreview();
						getBestAtributo("green");
					}
				}
			});
		}

		// Returned as the page key that isViewFromObject and destroyItem receive.
		return viewResp;
	}

	/**
	 * Responsavel em marcar a tag pela cor do atributo.
	 * @param ordemStar
	 * @param tag
	 * @param isDisable
	 */
	public
	void setSelectTag(int ordemStar, TextViewCheckItOut tag, boolean isDisable){
		// ordemStar picks which of cor1 to cor4 colors the tag; values other than 1 to 4 change
		// nothing but still trigger the recalculation. The tag must already carry a string tag, as
		// every tag built or reset in this class does.
		if(ordemStar == 1){
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor1));
				// For cinza the text color is left unchanged; every other color switches the text
				// to white.
				if(!cor1.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}
			else{
				// A disabled tag gets back only the plain background and keeps its text color. An
				// enabled one also gets the white background and the active font color.
				if(isDisable){
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				else{
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}
			}
		}
		if(ordemStar == 2){
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor2));
				if(!cor2.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}
			else{
				if(isDisable){
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				else{
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}
			}
		}
		if(ordemStar == 3){
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor3));
				if(!cor3.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}
			else{
				if(isDisable){
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				else{
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}
			}
		}
		if(ordemStar == 4){
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor4));
				if(!cor4.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}
			else{
				if(isDisable){
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				else{
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}
			}
		}

		Log.d("...", "setSelectTag()");

		// Every toggle feeds the average at once, so selecting a subtag changes the label's score
		// without a star tap.
		calcularMediaComAsTags();
	}

	/**
	 * Exibe a area de tags da pagina indicada e configura suas tags.
	 * @param estrela
	 */
	public void exibirAreaTag(int estrela){
		
		FrameLayout frameTags1 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags1);
		FrameLayout frameTags2 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags2);
		FrameLayout frameTags3 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags3);
		FrameLayout frameTags4 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags4);
		
		// All four frames are hidden first, so afterwards exactly one is visible for positions 0
		// to 3.
		frameTags1.setVisibility(FrameLayout.GONE);
		frameTags2.setVisibility(FrameLayout.GONE);
		frameTags3.setVisibility(FrameLayout.GONE);
		frameTags4.setVisibility(FrameLayout.GONE);

		// A page without stars still gets side tags, labelled as for one star but set up disabled.
		// They keep the plain look, and their listeners ignore taps because they check isDisable.
		if(estrela == 0){
			frameTags1.setVisibility(FrameLayout.VISIBLE);
			area_tags = frameTags1;
			if(STAR_BLACK > 0){
				// Example: STAR_BLACK = 4 leads to setTag("4", grupo1, 1, false), which gives
				// labels R.string.otimo and R.string.excelente and side tags that respond to taps.
				setTag(STAR_BLACK+"", grupo1, 1, false);
			}
			else{
				setTag("1", grupo1, 1, true);
			}
		}
		else if(estrela == 1){
			frameTags2.setVisibility(FrameLayout.VISIBLE);
			area_tags = frameTags2;
			if(STAR_BLUE > 0){
				setTag(STAR_BLUE+"", grupo2, 2, false);
			}
			else{
				setTag("1", grupo2, 2, true);
			}
		}
		else if(estrela == 2){
			frameTags3.setVisibility(FrameLayout.VISIBLE);
			area_tags = frameTags3;
			if(STAR_RED > 0){
				setTag(STAR_RED+"", grupo3, 3, false);
			}
			else{
				setTag("1", grupo3, 3, true);
			}
		}
		else if(estrela == 3){
			frameTags4.setVisibility(FrameLayout.VISIBLE);
			area_tags = frameTags4;
			if(STAR_GREEN > 0){
				setTag(STAR_GREEN+"", grupo4, 4, false);
			}
			else{
				setTag("1", grupo4, 4, true);
			}
		}
	}

	/**
	 * Extrai a quantidade de tags exibidas no atributo.
	 * @param tag_atributo
	 * @return
	 */
	private int quantTagsNoAtributo(String tag_atributo){

		// Counts the TAGS entries whose tag_atributo equals the group; a null TAGS gives 0. The
		// group must be non-null, since equals is called on it.
		int quant = 0;

		if(TAGS != null){
			for(int i=0; i<TAGS.size(); i++){
				if(tag_atributo.equals(TAGS.get(i).get("tag_atributo"))){
					quant += 1;
				}
			}
		}

		return quant;
	}

	/**
	 * Extrai a quantidade total de tags marcadas, no atributo.
	 * @param tag_atributo
	 * @return
	 */
	private int getTagsSelecionadasNoAtributo(String tag_atributo){

		// Takes the attribute order as "1" to "4", not the group value; any other string finds no
		// container and gives 0.
		LinearLayout tags = null;

		if(tag_atributo.equals("1")){
			FrameLayout frameTags1 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags1);
			tags = (LinearLayout) frameTags1.findViewById(R.id.tags);
		}
		else if(tag_atributo.equals("2")){
			FrameLayout frameTags2 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags2);
			tags = (LinearLayout) frameTags2.findViewById(R.id.tags);
		}
		else if(tag_atributo.equals("3")){
			FrameLayout frameTags3 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags3);
			tags = (LinearLayout) frameTags3.findViewById(R.id.tags);
		} 
		else if(tag_atributo.equals("4")){
			FrameLayout frameTags4 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags4);
			tags = (LinearLayout) frameTags4.findViewById(R.id.tags);
		}

		int quant = 0;

		if(tags != null){

			// Counts subtag views tagged selecionado. Each child is expected to carry a string
			// tag, as exibirSubtag and escondeSubtag set.
			for(int i=0; i<tags.getChildCount(); i++){
				View v = tags.getChildAt(i);
				if((v != null) && v.getTag().equals("selecionado")){
					quant += 1;
				}
			}
		}

		return quant;
	}

	/**
	 * Calcula o valor da estrela ajustado pela tag marcada: -0.5 pela esquerda, +0.5 pela direita.
	 * @param tag_atributo
	 * @return
	 */
	private float getMediaTagDaEsquerda(String tag_atributo){

		float media = 0;
		float valor_star = 0;

		TextViewCheckItOut tag_esquerda = null;
		TextViewCheckItOut tag_direita = null;

		if(tag_atributo.equals("1")){
			FrameLayout frameTags1 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags1);
			tag_esquerda = (TextViewCheckItOut) frameTags1.findViewById(R.id.esquerda);
			tag_direita = (TextViewCheckItOut) frameTags1.findViewById(R.id.direita);
			valor_star = STAR_BLACK;
		}
		else if(tag_atributo.equals("2")){
			FrameLayout frameTags2 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags2);
			tag_esquerda = (TextViewCheckItOut) frameTags2.findViewById(R.id.esquerda);
			tag_direita = (TextViewCheckItOut) frameTags2.findViewById(R.id.direita);
			valor_star = STAR_BLUE;
		}
		else if(tag_atributo.equals("3")){
			FrameLayout frameTags3 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags3);
			tag_esquerda = (TextViewCheckItOut) frameTags3.findViewById(R.id.esquerda);
			tag_direita = (TextViewCheckItOut) frameTags3.findViewById(R.id.direita);
			valor_star = STAR_RED;
		} 
		else if(tag_atributo.equals("4")){
			FrameLayout frameTags4 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags4);
			tag_esquerda = (TextViewCheckItOut) frameTags4.findViewById(R.id.esquerda);
			tag_direita = (TextViewCheckItOut) frameTags4.findViewById(R.id.direita);
			valor_star = STAR_GREEN;
		}

		// If both side tags were selected, the left one wins. With neither selected the result
		// stays 0, which calcularMediaComAsTags reads as "no side tag".
		if(tag_esquerda != null && tag_direita != null){
			if(tag_esquerda.getTag().equals("selecionado")){
				media = valor_star-(float)(0.5);
			}
			else if(tag_direita.getTag().equals("selecionado")){
				media = valor_star+(float)(0.5);
			}
			// Caps the right-hand bonus: 5 stars with the right tag gives 5.5, stored as 5. There
			// is no lower bound, so 1 star with the left tag gives 0.5.
			if(media > 5){
				media = 5;
			}
		}

		return media;
	}

	/**
	 * For each attribute, adds the star count, the side tag value and the subtag share, then
	 * averages the four attributes and writes the result to whichever labels are set. Subtags
	 * split 5 points evenly among the group's entries. The divisor is 1, or 2 with a side tag, or
	 * 3 with any subtag share, and it is applied only when the side tag value is positive.
	 * Example: 3 stars, right tag (3.5) and 2 of 4 subtags (2.5) give (3.5 + 2.5 + 3) / 3 = 3.0.
	 * The right tag alone gives 6.5 / 2 = 3.25, and stars alone give 3.
	 */
	private float calcularMediaComAsTags(){

		Log.d("...", "calcularMediaComAsTags()");
		
		float soma_pontos = 0;
		float mediaFinal = 0;

		int quant_tag_1 = quantTagsNoAtributo(grupo1);
		float valor_pt_1 = 0;
		if(quant_tag_1>0){
			// The cast comes before the division, so 3 subtags give 1.666… points each rather than
			// integer 1.
			valor_pt_1 = (float)5/quant_tag_1;
		}
		int quant_tag_sel_1 = getTagsSelecionadasNoAtributo("1");
		float valor_total_tag_1 = valor_pt_1*quant_tag_sel_1;

		float media_tag_esq_1 = getMediaTagDaEsquerda("1");

		float total_atributo_1 = media_tag_esq_1+valor_total_tag_1+STAR_BLACK;

		float div_1 = 1;

		// A subtag share sets the divisor to 3 even without a side tag, but the division below
		// only happens when the side tag value is positive.
		if(media_tag_esq_1 > 0){
			div_1 = 2; 
		}
		if(valor_total_tag_1 > 0){
			div_1 = 3; 
		}
		
		if(total_atributo_1 > 0 && media_tag_esq_1 > 0){
			total_atributo_1 = total_atributo_1/div_1;
		}

		// Attributes 2 to 4 repeat the same steps with grupo2 to grupo4, frames "2" to "4" and
		// STAR_BLUE, STAR_RED and STAR_GREEN.
		int quant_tag_2 = quantTagsNoAtributo(grupo2);
		float valor_pt_2 = 0;
		if(quant_tag_2>0){
			valor_pt_2 = (float)5/quant_tag_2;
		}
		int quant_tag_sel_2 = getTagsSelecionadasNoAtributo("2");
		float valor_total_tag_2 = valor_pt_2*quant_tag_sel_2;

		float media_tag_esq_2 = getMediaTagDaEsquerda("2");

		float total_atributo_2 = media_tag_esq_2+valor_total_tag_2+STAR_BLUE;

		float div_2 = 1;
		
		if(media_tag_esq_2 > 0){
			div_2 = 2; 
		}
		if(valor_total_tag_2 > 0){
			div_2 = 3; 
		}
		
		if(total_atributo_2 > 0 && media_tag_esq_2 > 0){
			total_atributo_2 = total_atributo_2/div_2;
		}

		int quant_tag_3 = quantTagsNoAtributo(grupo3);
		float valor_pt_3 = 0;
		if(quant_tag_3>0){
			valor_pt_3 = (float)5/quant_tag_3;
		}
		int quant_tag_sel_3 = getTagsSelecionadasNoAtributo("3");
		float valor_total_tag_3 = valor_pt_3*quant_tag_sel_3;

		float media_tag_esq_3 = getMediaTagDaEsquerda("3");

		float total_atributo_3 = media_tag_esq_3+valor_total_tag_3+STAR_RED;

		float div_3 = 1;
		
		if(media_tag_esq_3 > 0){
			div_3 = 2; 
		}
		if(valor_total_tag_3 > 0){
			div_3 = 3; 
		}

		if(total_atributo_3 > 0 && media_tag_esq_3 > 0){
			total_atributo_3 = total_atributo_3/div_3;
		}

		int quant_tag_4 = quantTagsNoAtributo(grupo4);
		float valor_pt_4 = 0;
		if(quant_tag_4>0){
			valor_pt_4 = (float)5/quant_tag_4;
		}
		int quant_tag_sel_4 = getTagsSelecionadasNoAtributo("4");
		float valor_total_tag_4 = valor_pt_4*quant_tag_sel_4;

		float media_tag_esq_4 = getMediaTagDaEsquerda("4");

		float total_atributo_4 = media_tag_esq_4+valor_total_tag_4+STAR_GREEN;

		float div_4 = 1;
		
		if(media_tag_esq_4 > 0){
			div_4 = 2; 
		}
		if(valor_total_tag_4 > 0){
			div_4 = 3; 
		}

		if(total_atributo_4 > 0 && media_tag_esq_4 > 0){
			total_atributo_4 = total_atributo_4/div_4;
		}

		Log.d("...", "mediaAtributo1: "+total_atributo_1);
		Log.d("...", "mediaAtributo2: "+total_atributo_2);
		Log.d("...", "mediaAtributo3: "+total_atributo_3);
		Log.d("...", "mediaAtributo4: "+total_atributo_4);

		// soma das medias dos atributos

		soma_pontos += total_atributo_1;
		soma_pontos += total_atributo_2;
		soma_pontos += total_atributo_3;
		soma_pontos += total_atributo_4;

		// Always divides by four, so unrated attributes pull the score down: counts 4, 0, 0, 0
		// without tags give 1.0.
		mediaFinal = (soma_pontos/4);

		Log.d("...", "mediaFinal: "+mediaFinal);
		
		// A fresh RotuloCamera wrapper is built from the label and dia_da_semana on every call.
		if(rotulo!=null){

			RotuloCamera rotulo_atualizar = new RotuloCamera(rotulo, dia_da_semana);

			rotulo_atualizar.setStarComTag(mediaFinal);

			Log.d("...", "mediaFinal 1: "+mediaFinal);
		}

		// Locale.ROOT gives a dot separator whatever the device locale, and one decimal, so 1.625
		// is shown as 1.6.
		if(rotuloCritica!=null){
			br.com.MelveRen.custom.TextViewCheckItOut nota_critica_votada = (br.com.MelveRen.custom.TextViewCheckItOut) rotuloCritica.findViewById(R.id.nota_critica_votada);
			br.com.MelveRen.custom.TextViewCheckItOut nome_estabelecimento = (br.com.MelveRen.custom.TextViewCheckItOut) rotuloCritica.findViewById(R.id.nome);
			// estabelecimento and both looked-up views are required whenever rotuloCritica is set.
			nome_estabelecimento.setText(estabelecimento.getEstabelecimentoNomeCompleto());
			
			Float tmep = new Float(mediaFinal);
			tmep.toString().replaceAll("\\.?0*$", "");
			
			nota_critica_votada.setText(String.format(Locale.ROOT, "%.1f", mediaFinal));
			
		}

		Log.d("...", "mediaFinal 2: "+mediaFinal);
		
		return mediaFinal;
	}

	/**
	 * Exibe a area de subtags quando o atributo possui tags.
	 * @param tag_atributo
	 */
	private void checkisShowSubtag(String tag_atributo){

		// Requires TAGS non-null and area_tags bound. The whole body runs once for each matching
		// entry, so a group with no subtags leaves the strip collapsed and one with three applies
		// the same layout three times.
		for(int i=0; i<TAGS.size(); i++){
			if(tag_atributo.equals(TAGS.get(i).get("tag_atributo"))){

				LinearLayout area_tag_principal = (LinearLayout) area_tags.findViewById(R.id.area_tag_principal);
				// The main area shrinks to its content and the scroll strip takes all remaining
				// width through weight 1, the reverse of escondeSubtag.
				LinearLayout.LayoutParams areaParamsPrincipal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				areaParamsPrincipal.weight = 0;
				area_tag_principal.setLayoutParams(areaParamsPrincipal);

				RelativeLayout horizontalScrollTag = (RelativeLayout) area_tags.findViewById(R.id.horizontalScrollTag);
				LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				tagsParams.weight = 1;
				horizontalScrollTag.setLayoutParams(tagsParams);

				LinearLayout tags = (LinearLayout) area_tags.findViewById(R.id.tags);
				tags.setVisibility(LinearLayout.VISIBLE);
				
				LinearLayout seta = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
				seta.setVisibility(LinearLayout.VISIBLE);

				LinearLayout conteudo = (LinearLayout) area_tags.findViewById(R.id.conteudo);
				// Slides the content in from a fifth of the parent width to its place over 400 ms.
				TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, .2f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(400);
				conteudo.startAnimation(animation);

				LinearLayout area_seta = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
				area_seta.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}

	/**
	 * Opens the strip, then builds the subtag views only while the frame's container is empty.
	 * Existing views are reused, so their listeners keep the estrela and isDisable values from the
	 * first build.
	 */
	private void exibirSubtag(String grupo, int estrela, boolean isDisable){

		if(TAGS != null && TAGS.size() > 0){

			checkisShowSubtag(grupo);

			LinearLayout tags = (LinearLayout) area_tags.findViewById(R.id.tags);
			if(tags.getChildCount() <= 0){
				for(int i=0; i<TAGS.size(); i++){
					Map<String,String> item = TAGS.get(i);
					if(grupo.equals(item.get("tag_atributo"))){

						// CRIANDO A TAG
						TextViewCheckItOut tag = new TextViewCheckItOut(context);
						LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

						// The view id comes from id_tag, which must parse as an int; otherwise
						// Integer.parseInt throws NumberFormatException.
						tag.setId(Integer.parseInt(item.get("id_tag")));

						// setMargins takes pixels, so the 10-unit side margins are raw pixels.
						tagParams.setMargins(10, 0, 10, 0);
						tag.setLayoutParams(tagParams);

						// Both branches below replace the background. Only a disabled tag keeps
						// this borda_tag_destivada text color.
						tag.setTextColor(context.getResources().getColor(R.color.borda_tag_destivada));
						tag.setBackgroundResource(R.drawable.background_tag);

						if(!isDisable){
							tag.setBackgroundResource(R.drawable.background_tag_branco);
							tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
						}
						else{
							tag.setBackgroundResource(R.drawable.background_tag);
						}

						tag.setText(item.get("tag_nome"));
						tag.setSingleLine(true);
						// Every new subtag starts unselected, which is the state setSelectTag
						// toggles from and the counters read.
						tag.setTag("nao_selecionado");

						final int ordemStar = estrela;

						tag.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setSelectTag(ordemStar, (TextViewCheckItOut) v, isDisable);
							}
						});

						tags.addView(tag);
					}
				}
			}
		}		
	}

	/**
	 * Collapses the subtag strip of area_tags and undoes every selection in it, so area_tags must
	 * be bound. The tags turn INVISIBLE, and the scroll strip gets width 0 and weight 0 while the
	 * main area takes the width.
	 */
	private void escondeSubtag(boolean isDisable){

		LinearLayout tags = (LinearLayout) area_tags.findViewById(R.id.tags);
		tags.setVisibility(LinearLayout.INVISIBLE);

		LinearLayout areaPrincipal = (LinearLayout) area_tags.findViewById(R.id.area_tag_principal);
		LinearLayout.LayoutParams areaParamsPrincipal = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		areaParamsPrincipal.weight = 1;
		areaPrincipal.setLayoutParams(areaParamsPrincipal);

		RelativeLayout tagsLayout = (RelativeLayout) area_tags.findViewById(R.id.horizontalScrollTag);
		LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		tagsParams.weight = 0;
		tagsLayout.setLayoutParams(tagsParams);

		LinearLayout conteudo = (LinearLayout) area_tags.findViewById(R.id.conteudo);
		// Slides the content in from a quarter of its own width to the left over 400 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -.25f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(400);
		conteudo.startAnimation(animation);

		LinearLayout area_seta = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
		area_seta.setVisibility(LinearLayout.GONE);
		
		// Rebinds the side tag fields to this frame, which is why reset saves and restores them
		// around its loop.
		esquerda = (TextViewCheckItOut) area_tags.findViewById(R.id.esquerda);
		direita = (TextViewCheckItOut) area_tags.findViewById(R.id.direita);
		limparTagsMarcadas(isDisable, esquerda, direita);
		
		LinearLayout tags_conteiner = (LinearLayout) area_tags.findViewById(R.id.tags);
		int count = tags_conteiner.getChildCount();
		if(count > 0){
			for(int i=0; i<count; i++){
				// Every child is cast to TextViewCheckItOut, so only subtags built by exibirSubtag
				// may be placed in this container.
				TextViewCheckItOut view = (TextViewCheckItOut) tags_conteiner.getChildAt(i);
				view.setTag("nao_selecionado");
				if(!isDisable){
					view.setBackgroundResource(R.drawable.background_tag_branco);
					view.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
				}
				else{
					view.setBackgroundResource(R.drawable.background_tag);
				}
			}
		}
	}

	private boolean isEstrelaSelecionada(String estrela){
		return estrela == "1" ? (getStarsBlack() > 0) ? true : false : estrela == "2" ? (getStarsBlue() > 0) ? true : false : estrela == "3" ? (getStarsRed() > 0) ? true : false : estrela == "4" ? (getStarsGreen() > 0) ? true : false : false;
	}

	/**Titulo: limparTagsMarcadas()
	 * Objetivo: Reseta as tags para seu estado natural.
	 * @param esquerda A view representa a tag esquerda.
	 * @param direita A view representa a tag direita.
	 */
	private void limparTagsMarcadas(boolean isDisable, TextViewCheckItOut esquerda, TextViewCheckItOut direita){
		// Both side tags become visible again, undoing the hiding done when one of them was
		// selected. In the disabled branch the text color is kept.
		if(!isDisable){
			esquerda.setBackgroundResource(R.drawable.background_tag_branco);
			esquerda.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
			esquerda.setTag("nao_selecionado");
			esquerda.setVisibility(TextViewCheckItOut.VISIBLE);

			direita.setBackgroundResource(R.drawable.background_tag_branco);
			direita.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
			direita.setTag("nao_selecionado");
			direita.setVisibility(TextViewCheckItOut.VISIBLE);
		}
		else{
			esquerda.setBackgroundResource(R.drawable.background_tag);
			esquerda.setTag("nao_selecionado");
			esquerda.setVisibility(TextViewCheckItOut.VISIBLE);

			direita.setBackgroundResource(R.drawable.background_tag);
			direita.setTag("nao_selecionado");
			direita.setVisibility(TextViewCheckItOut.VISIBLE);
		}
	}

	/**
	 * Recebe como parâmetro o valor da estrela e a tag adequa-se a marcação.
	 * @param valor
	 * @param grupo
	 * @param estrela
	 */
	public void setTag(String valor, String grupo, int estrela, boolean isDisable){

		// Rebinds esquerda and direita from area_tags first, so it always labels the frame that is
		// currently bound.
		esquerda = (TextViewCheckItOut) area_tags.findViewById(R.id.esquerda);
		direita = (TextViewCheckItOut) area_tags.findViewById(R.id.direita);

		// Each count is paired with the next grade up: 1 gives ruim and razoavel, 2 razoavel and
		// bom, 3 bom and otimo, 4 otimo and excelente, 5 excelente and excepcional (string
		// resource names). Any other valor leaves the texts as they were.
		if("1".equals(valor)){
			esquerda.setText(context.getResources().getString(R.string.ruim));
			direita.setText(context.getResources().getString(R.string.razoavel));
		}
		else if("2".equals(valor)){
			esquerda.setText(context.getResources().getString(R.string.razoavel));
			direita.setText(context.getResources().getString(R.string.bom));
		}
		else if("3".equals(valor)){
			esquerda = (TextViewCheckItOut) area_tags.findViewById(R.id.esquerda);
			esquerda.setText(context.getResources().getString(R.string.bom));
			direita = (TextViewCheckItOut) area_tags.findViewById(R.id.direita);
			direita.setText(context.getResources().getString(R.string.otimo));
		}
		else if("4".equals(valor)){
			esquerda.setText(R.string.otimo);
			direita.setText(context.getResources().getString(R.string.excelente));
		}
		else if("5".equals(valor)){
			esquerda.setText(context.getResources().getString(R.string.excelente));
			direita.setText(context.getResources().getString(R.string.excepcional));
		}

		final int ordemStar = estrela;
		final boolean disable = isDisable;

		// An enabled, unselected side tag gets the active look, while a selected one keeps its
		// attribute color. The view must already carry a string tag.
		if(direita != null){

			if(!isDisable){
				String string = direita.getTag().toString();
				if(string.equals("nao_selecionado")){
					direita.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					direita.setBackgroundResource(R.drawable.background_tag_branco);
				}
			}

			// The listener ignores v and reads the esquerda and direita fields at tap time, so it
			// acts on the side tags most recently bound by setTag or escondeSubtag. Selecting one
			// side hides the other and opens the subtags; deselecting shows it again and collapses
			// and clears them.
			direita.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// isDisable is the value captured at setup, so side tags set up disabled
					// ignore taps until setTag runs again with false.
					if(!isDisable){
						setSelectTag(ordemStar, direita, disable);
						if(direita.getTag().equals("selecionado")){
							esquerda.setVisibility(TextView.GONE);
							esquerda.setTag("nao_selecionado");
							exibirSubtag(grupo, ordemStar, disable);
						}
						else{
							esquerda.setVisibility(TextView.VISIBLE);
							esquerda.setTag("nao_selecionado");
							escondeSubtag(disable);
						}
					}
				}
			});		
		}
		
		if(esquerda!=null){

			if(!isDisable){
				String string = esquerda.getTag().toString();
				if(string.equals("nao_selecionado")){
					esquerda.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					esquerda.setBackgroundResource(R.drawable.background_tag_branco);
				}
			}

			esquerda.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!isDisable){
						setSelectTag(ordemStar, esquerda, disable);
						if(esquerda.getTag().equals("selecionado")){
							direita.setVisibility(TextView.GONE);
							direita.setTag("nao_selecionado");
							exibirSubtag(grupo, ordemStar, disable);
						}
						else{
							direita.setVisibility(TextView.VISIBLE);
							direita.setTag("nao_selecionado");
							escondeSubtag(disable);
						}
					}
				}
			});
		}

		// Recomputes so that new labels and cleared choices reach the average. exibirAreaTag ends
		// up here on every setPrimaryItem call.
		calcularMediaComAsTags();
	}

	/**
	 * Paints the first STAR_BLACK stars in cor1 and relabels the side tags for that count. Stars
	 * above the count are left alone, so star taps clear them first. A count of 0 or above 5 does
	 * nothing. Any exception, such as an unbound star field, is logged and swallowed, which also
	 * skips setTag.
	 */
	public void setStarsBlack(){

		try{

			if(STAR_BLACK==1){
				star_black1.setImageResource(corEstrela(cor1));
				
				setTag("1", grupo1, 1, false);
			}
			if(STAR_BLACK==2){
				star_black1.setImageResource(corEstrela(cor1));
				star_black2.setImageResource(corEstrela(cor1));
				
				setTag("2", grupo1, 1, false);
			}
			if(STAR_BLACK==3){
				star_black1.setImageResource(corEstrela(cor1));
				star_black2.setImageResource(corEstrela(cor1));
				star_black3.setImageResource(corEstrela(cor1));
				
				setTag("3", grupo1, 1, false);
			}
			if(STAR_BLACK==4){
				star_black1.setImageResource(corEstrela(cor1));
				star_black2.setImageResource(corEstrela(cor1));
				star_black3.setImageResource(corEstrela(cor1));
				star_black4.setImageResource(corEstrela(cor1));
				
				setTag("4", grupo1, 1, false);
			}
			if(STAR_BLACK==5){
				star_black1.setImageResource(corEstrela(cor1));
				star_black2.setImageResource(corEstrela(cor1));
				star_black3.setImageResource(corEstrela(cor1));
				star_black4.setImageResource(corEstrela(cor1));
				star_black5.setImageResource(corEstrela(cor1));
				
				setTag("5", grupo1, 1, false);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar pretas "+e.getMessage());
		}
	}

	/**
	 * Attribute 2 counterpart of setStarsBlack, using cor2, grupo2 and order 2.
	 */
	public void setStarsBlue(){

		try{

			if(STAR_BLUE == 1){
				star_blue1.setImageResource(corEstrela(cor2));
				
				setTag("1", grupo2, 2, false);
			}
			if(STAR_BLUE == 2){
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2.setImageResource(corEstrela(cor2));
				
				setTag("2", grupo2, 2, false);
			}
			if(STAR_BLUE == 3){
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3.setImageResource(corEstrela(cor2));
				
				setTag("3", grupo2, 2, false);
			}
			if(STAR_BLUE == 4){
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3.setImageResource(corEstrela(cor2));
				star_blue4.setImageResource(corEstrela(cor2));
				
				setTag("4", grupo2, 2, false);
			}
			if(STAR_BLUE == 5){
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3.setImageResource(corEstrela(cor2));
				star_blue4.setImageResource(corEstrela(cor2));
				star_blue5.setImageResource(corEstrela(cor2));
				
				setTag("5", grupo2, 2, false);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar as estrelas azuis"+e.getMessage());
		}
	}

	/**
	 * Attribute 3 counterpart, using cor3, grupo3 and order 3; errors are logged the same way.
	 */
	public void setStarsRed(){

		try{

			if(STAR_RED==1){
				star_red1.setImageResource(corEstrela(cor3));
				
				setTag("1", grupo3, 3, false);
			}
			if(STAR_RED==2){
				star_red1.setImageResource(corEstrela(cor3));
				star_red2.setImageResource(corEstrela(cor3));
				
				setTag("2", grupo3, 3, false);
			}
			if(STAR_RED==3){
				star_red1.setImageResource(corEstrela(cor3));
				star_red2.setImageResource(corEstrela(cor3));
				star_red3.setImageResource(corEstrela(cor3));
				
				setTag("3", grupo3, 3, false);
			}
			if(STAR_RED==4){
				star_red1.setImageResource(corEstrela(cor3));
				star_red2.setImageResource(corEstrela(cor3));
				star_red3.setImageResource(corEstrela(cor3));
				star_red4.setImageResource(corEstrela(cor3));
				
				setTag("4", grupo3, 3, false);
			}
			if(STAR_RED==5){
				star_red1.setImageResource(corEstrela(cor3));
				star_red2.setImageResource(corEstrela(cor3));
				star_red3.setImageResource(corEstrela(cor3));
				star_red4.setImageResource(corEstrela(cor3));
				star_red5.setImageResource(corEstrela(cor3));
				
				setTag("5", grupo3, 3, false);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar as estrelas azuis"+e.getMessage());
		}
	}

	/**
	 * Example: STAR_GREEN = 2 paints star_green1 and star_green2 with corEstrela(cor4) and calls
	 * setTag("2", grupo4, 4, false).
	 */
	public void setStarsGreen(){

		try{

			if(STAR_GREEN == 1){
				star_green1.setImageResource(corEstrela(cor4));
				
				setTag("1", grupo4, 4, false);
			}
			if(STAR_GREEN == 2){
				star_green1.setImageResource(corEstrela(cor4));
				star_green2.setImageResource(corEstrela(cor4));
				
				setTag("2", grupo4, 4, false);
			}
			if(STAR_GREEN == 3){
				star_green1.setImageResource(corEstrela(cor4));
				star_green2.setImageResource(corEstrela(cor4));
				star_green3.setImageResource(corEstrela(cor4));
				
				setTag("3", grupo4, 4, false);
			}
			if(STAR_GREEN == 4){
				star_green1.setImageResource(corEstrela(cor4));
				star_green2.setImageResource(corEstrela(cor4));
				star_green3.setImageResource(corEstrela(cor4));
				star_green4.setImageResource(corEstrela(cor4));
				
				setTag("4", grupo4, 4, false);
			}
			if(STAR_GREEN == 5){
				star_green1.setImageResource(corEstrela(cor4));
				star_green2.setImageResource(corEstrela(cor4));
				star_green3.setImageResource(corEstrela(cor4));
				star_green4.setImageResource(corEstrela(cor4));
				star_green5.setImageResource(corEstrela(cor4));
				
				setTag("5", grupo4, 4, false);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar as estrelas verdes"+e.getMessage());
		}
	}
	
	/**
	 * Maps a color name to its tag background drawable. A name missing from the list, including a
	 * different letter case, gives 0, and setBackgroundResource(0) removes the background. cor
	 * must be non-null.
	 */
	private int corBackground(String cor){
		
	   int color_tag = 0;
	   
	   if(cor.equals("roxo")){
	      color_tag = R.drawable.background_tag_roxo; 
	   }
	   else if(cor.equals("preto")){
	      color_tag = R.drawable.background_tag_preto;  
	   }
	   
	   else if(cor.equals("azul")){
	      color_tag = R.drawable.background_tag_azul; 
	   }
	   else if(cor.equals("pretoclaro")){
	      color_tag = R.drawable.background_tag_pretoclaro;  
	   }
	   else if(cor.equals("vinho")){
	      color_tag = R.drawable.background_tag_vinho; 
	   }
	   else if(cor.equals("amarelo")){
	      color_tag = R.drawable.background_tag_amarelo;   
	   }
	   else if(cor.equals("verde")){
	      color_tag = R.drawable.background_tag_verde;
	   }
	   else if(cor.equals("azulescuro")){
	      color_tag = R.drawable.background_tag_azulescuro;
	   }
	   else if(cor.equals("rosa")){
	      color_tag = R.drawable.background_tag_rosa;  
	   }
	   else if(cor.equals("azulclaro")){
	      color_tag = R.drawable.background_tag_azulclaro;  
	   }
	   else if(cor.equals("marrom")){
	      color_tag = R.drawable.background_tag_marrom;
	   }
	   else if(cor.equals("cinza")){
	      color_tag = R.drawable.background_tag_cinza;
	   }
	   else if(cor.equals("vermelhoclaro")){
	      color_tag = R.drawable.background_tag_vermelhoclaro;
	   }   
	   else if(cor.equals("azulclaro2")){
	      color_tag = R.drawable.background_tag_azulclarob;
	   }
	   return color_tag;
	}

	private String cor(String cortag){

		String cor = "#ccc";

		if(cortag.equals("roxo")){
			cor = "#3a1e54";
		}
		else if(cortag.equals("preto")){
			cor = "#000000";
		}
		else if(cortag.equals("azul")){
			cor = "#2250d3";
		}
		else if(cortag.equals("pretoclaro")){
			cor = "#3c3c3c";
		}
		else if(cortag.equals("vinho")){
			cor = "#8d0802";
		}
		else if(cortag.equals("amarelo")){
			cor = "#edb53c";
		}
		else if(cortag.equals("verde")){
			cor = "#30b859";
		}
		else if(cortag.equals("azulescuro")){
			cor = "#425fb3";
		}
		else if(cortag.equals("rosa")){
			cor = "#e161b8";
		}
		else if(cortag.equals("azulclaro")){
			cor = "#06b1f0";
		}
		else if(cortag.equals("marrom")){
			cor = "#652b05";
		}
		else if(cortag.equals("cinza")){
			cor = "#e4e6f0";
		}
		else if(cortag.equals("vermelhoclaro")){
			cor = "#ae2c44";
		}   
		else if(cortag.equals("azulclaro2")){
			cor = "#425fb3";
		}

		return cor;
	}

	/**
	 * Maps a color name to the drawable used for painted stars and for the icon that
	 * getBestAtributo stores. A name missing from the list gives 0.
	 */
	private int corEstrela(String cortag){

		int star = 0;

		if(cortag.equals("roxo")){
			star = R.drawable.roxostar;
		}
		else if(cortag.equals("preto")){
			star = R.drawable.pretostar;
		}
		else if(cortag.equals("azul")){
			star = R.drawable.azulstar;
		}
		else if(cortag.equals("pretoclaro")){
			star = R.drawable.pretoclarostar;
		}
		else if(cortag.equals("vinho")){
			star = R.drawable.vinhostar;
		}
		else if(cortag.equals("amarelo")){
			star = R.drawable.amarelostar;
		}
		else if(cortag.equals("verde")){
			star = R.drawable.verdestar;
		}
		else if(cortag.equals("azulescuro")){
			star = R.drawable.azulescurostar;
		}
		else if(cortag.equals("rosa")){
			star = R.drawable.rosastar;
		}
		else if(cortag.equals("azulclaro")){
			star = R.drawable.azulclarostar;
		}
		else if(cortag.equals("marrom")){
			star = R.drawable.marromstar;
		}
		else if(cortag.equals("cinza")){
			star = R.drawable.cinzastar;
		}
		else if(cortag.equals("vermelhoclaro")){
			star = R.drawable.vermelhoclarostar;
		}   
		else if(cortag.equals("azulclaro2")){
			star = R.drawable.azulclarobstar;
		}

		return star;
	}

	/**
	 * Used when a page is built or reloaded. Looks up the first STAR_BLACK stars again in the
	 * given pager, rebinding those fields, and paints them in cor1 without touching the side tags
	 * or the average. A null pager or missing star is logged and ignored, and a count of 0 looks
	 * up nothing.
	 */
	public void setStarsBlack(ViewPager pagina_p){

		try{

			if(STAR_BLACK==1){
				star_black1 = (ImageView) pagina_p.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));
			}
			if(STAR_BLACK==2){
				star_black1 = (ImageView) pagina_p.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));
				star_black2 = (ImageView) pagina_p.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1));    				
			}
			if(STAR_BLACK==3){
				star_black1 = (ImageView) pagina_p.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));
				star_black2 = (ImageView) pagina_p.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1));  
				star_black3 = (ImageView) pagina_p.findViewById(R.id.star_black3);
				star_black3.setImageResource(corEstrela(cor1)); 
			}
			if(STAR_BLACK==4){
				star_black1 = (ImageView) pagina_p.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));
				star_black2 = (ImageView) pagina_p.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1)); 
				star_black3 = (ImageView) pagina_p.findViewById(R.id.star_black3);
				star_black3.setImageResource(corEstrela(cor1));
				star_black4 = (ImageView) pagina_p.findViewById(R.id.star_black4);
				star_black4.setImageResource(corEstrela(cor1));    				
			}
			if(STAR_BLACK==5){
				star_black1 = (ImageView) pagina_p.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));
				star_black2 = (ImageView) pagina_p.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1)); 
				star_black3 = (ImageView) pagina_p.findViewById(R.id.star_black3);
				star_black3.setImageResource(corEstrela(cor1));    
				star_black4 = (ImageView) pagina_p.findViewById(R.id.star_black4);
				star_black4.setImageResource(corEstrela(cor1));
				star_black5 = (ImageView) pagina_p.findViewById(R.id.star_black5);
				star_black5.setImageResource(corEstrela(cor1));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas vermelhas"+e.getMessage());
		}
	}	

	/**
	 * Attribute 2 counterpart, using cor2, for rebuilt pages and reInitPontuacao.
	 */
	public void setStarsBlue(ViewPager pagina_p){

		try{

			if(STAR_BLUE==1){
				star_blue1 = (ImageView) pagina_p.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));  
			}
			if(STAR_BLUE==2){
				star_blue1 = (ImageView) pagina_p.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));  
				star_blue2 = (ImageView) pagina_p.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2)); 
			}
			if(STAR_BLUE==3){
				star_blue1 = (ImageView) pagina_p.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));  
				star_blue2 = (ImageView) pagina_p.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3 = (ImageView) pagina_p.findViewById(R.id.star_blue3);
				star_blue3.setImageResource(corEstrela(cor2));

			}
			if(STAR_BLUE==4){
				star_blue1 = (ImageView) pagina_p.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));  
				star_blue2 = (ImageView) pagina_p.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3 = (ImageView) pagina_p.findViewById(R.id.star_blue3);
				star_blue3.setImageResource(corEstrela(cor2));
				star_blue4 = (ImageView) pagina_p.findViewById(R.id.star_blue4);
				star_blue4.setImageResource(corEstrela(cor2));           				
			}
			if(STAR_BLUE==5){
				star_blue1 = (ImageView) pagina_p.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));  
				star_blue2 = (ImageView) pagina_p.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3 = (ImageView) pagina_p.findViewById(R.id.star_blue3);
				star_blue3.setImageResource(corEstrela(cor2));  
				star_blue4 = (ImageView) pagina_p.findViewById(R.id.star_blue4);
				star_blue4.setImageResource(corEstrela(cor2));
				star_blue5 = (ImageView) pagina_p.findViewById(R.id.star_blue5);
				star_blue5.setImageResource(corEstrela(cor2));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas azuis"+e.getMessage());
		}
	}

	/**
	 * Attribute 3 counterpart, using cor3.
	 */
	public void setStarsRed(ViewPager pagina_p){

		try{

			if(STAR_RED==1){
				star_red1 = (ImageView) pagina_p.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
			}
			if(STAR_RED==2){
				star_red1 = (ImageView) pagina_p.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina_p.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));    				
			}
			if(STAR_RED==3){
				star_red1 = (ImageView) pagina_p.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina_p.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));
				star_red3 = (ImageView) pagina_p.findViewById(R.id.star_red3);
				star_red3.setImageResource(corEstrela(cor3));

			}
			if(STAR_RED==4){
				star_red1 = (ImageView) pagina_p.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina_p.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));
				star_red3 = (ImageView) pagina_p.findViewById(R.id.star_red3);
				star_red3.setImageResource(corEstrela(cor3));
				star_red4 = (ImageView) pagina_p.findViewById(R.id.star_red4);
				star_red4.setImageResource(corEstrela(cor3));           				
			}
			if(STAR_RED==5){
				star_red1 = (ImageView) pagina_p.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina_p.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));
				star_red3 = (ImageView) pagina_p.findViewById(R.id.star_red3);
				star_red3.setImageResource(corEstrela(cor3));
				star_red4 = (ImageView) pagina_p.findViewById(R.id.star_red4);
				star_red4.setImageResource(corEstrela(cor3));
				star_red5 = (ImageView) pagina_p.findViewById(R.id.star_red5);
				star_red5.setImageResource(corEstrela(cor3));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas vermelhas"+e.getMessage());
		}
	}

	/**
	 * Attribute 4 counterpart, using cor4.
	 */
	public void setStarsGreen(ViewPager pagina_p){

		try{

			if(STAR_GREEN==1){
				star_green1 = (ImageView) pagina_p.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));  
			}
			if(STAR_GREEN==2){
				star_green1 = (ImageView) pagina_p.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina_p.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));    				
			}
			if(STAR_GREEN==3){
				star_green1 = (ImageView) pagina_p.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina_p.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));
				star_green3 = (ImageView) pagina_p.findViewById(R.id.star_green3);
				star_green3.setImageResource(corEstrela(cor4));                        				
			}
			if(STAR_GREEN==4){
				star_green1 = (ImageView) pagina_p.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina_p.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));
				star_green3 = (ImageView) pagina_p.findViewById(R.id.star_green3);
				star_green3.setImageResource(corEstrela(cor4));
				star_green4 = (ImageView) pagina_p.findViewById(R.id.star_green4);
				star_green4.setImageResource(corEstrela(cor4));           				
			}
			if(STAR_GREEN==5){
				star_green1 = (ImageView) pagina_p.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina_p.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));
				star_green3 = (ImageView) pagina_p.findViewById(R.id.star_green3);
				star_green3.setImageResource(corEstrela(cor4));
				star_green4 = (ImageView) pagina_p.findViewById(R.id.star_green4);
				star_green4.setImageResource(corEstrela(cor4));
				star_green5 = (ImageView) pagina_p.findViewById(R.id.star_green5);
				star_green5.setImageResource(corEstrela(cor4));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas vermelhas"+e.getMessage());
		}
	}
	
	/**
	 * Turns all five black stars silver. All five fields must be bound, since no exception
	 * handling wraps these calls.
	 */
	public void clearStarBlack(){
		star_black1.setImageResource(R.drawable.silverstar); 
		star_black2.setImageResource(R.drawable.silverstar);
		star_black3.setImageResource(R.drawable.silverstar);
		star_black4.setImageResource(R.drawable.silverstar);
		star_black5.setImageResource(R.drawable.silverstar);
	}
	
	/**
	 * Blue counterpart; blue star taps call it before storing the new count.
	 */
	public void clearStarBlue(){
		star_blue1.setImageResource(R.drawable.silverstar); 
		star_blue2.setImageResource(R.drawable.silverstar);
		star_blue3.setImageResource(R.drawable.silverstar);
		star_blue4.setImageResource(R.drawable.silverstar);
		star_blue5.setImageResource(R.drawable.silverstar);
	}
	
	/**
	 * Red counterpart, with the same need for all five fields to be bound.
	 */
	public void clearStarRed(){
		star_red1.setImageResource(R.drawable.silverstar); 
		star_red2.setImageResource(R.drawable.silverstar);
		star_red3.setImageResource(R.drawable.silverstar);
		star_red4.setImageResource(R.drawable.silverstar);
		star_red5.setImageResource(R.drawable.silverstar);
	}
	
	/**
	 * Green counterpart, with the same need for all five fields to be bound.
	 */
	public void clearStarGreen(){
		star_green1.setImageResource(R.drawable.silverstar); 
		star_green2.setImageResource(R.drawable.silverstar);
		star_green3.setImageResource(R.drawable.silverstar);
		star_green4.setImageResource(R.drawable.silverstar);
		star_green5.setImageResource(R.drawable.silverstar);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged. It then
		// destroys the pages and rebuilds them through instantiateItem, which repaints the stars
		// from the counts.
		return POSITION_NONE;
	}
	
	/**
	 * Removes the view that instantiateItem added; the object is the page view itself.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	public void startEventsClick(int page){

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Parcelable saveState() {
	    // Nothing is saved, so the counts and tag selections live only in this adapter instance.
	    return null;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Delegates to the base class, which forwards to the View-based instantiateItem above, so
		// both entry points build pages the same way.
		return super.instantiateItem(container, position);
	}

	@Override
	public float getPageWidth(int position) {
		// Pages 0 to 2 take 90 percent of the width, leaving the next page partly visible. The
		// last page has no next page and takes the full width.
		if(position == 0 || position == 1 || position == 2){
			return(0.9f);
		}
		else{
			return(1f);
		}
	}

	@Override
	public
	void setPrimaryItem(ViewGroup container, int position, Object object) {
		// If the first constructor left context null, it is taken from the container here, before
		// exibirAreaTag needs it for strings and colors.
		super.setPrimaryItem(container, position, object);
		if(context == null){
			context = container.getContext();
		}
		// Shows the frame for this position and, through setTag, recalculates the average on every
		// call.
		exibirAreaTag(position);
	}

	/**
	 * Only stores the count; the caller must repaint and recalculate, as reInitPontuacao does.
	 */
	public void setStarsBlack(int quant) {

		this.STAR_BLACK = quant;
	}
	
	public void setStarsBlue(int quant) {

		this.STAR_BLUE = quant;
	}
	
	public void setStarsRed(int quant) {

		this.STAR_RED = quant;
	}
	
	public void setStarsGreen(int quant) {

		this.STAR_GREEN = quant;
	}

	public int getStarsBlack() {

		return this.STAR_BLACK;
	}
	
	public int getStarsBlue() {

		return this.STAR_BLUE;
	}

	public int getStarsRed() {

		return this.STAR_RED;
	}
	
	public int getStarsGreen() {

		return this.STAR_GREEN;
	}
	
	/**
	 * Sum of the four counts as a float, for example 3, 0, 5 and 2 give 10.0. No tag adjustment is
	 * included.
	 */
	public float getAllStars(){
		
		return STAR_BLACK+STAR_BLUE+STAR_RED+STAR_GREEN;
		
	}

	public
	void setStarsAndPontosPreview(){
		// Runs the same computation that setTag and setSelectTag trigger. Star taps call it after
		// setTag has already run it once.
		calcularMediaComAsTags();
	}

	public
	void isBlackComplete(){

		// Moves swipe to page 1 after 500 ms. new Handler() binds to the calling thread's Looper,
		// so this must be called from a thread that has one, normally the main thread, and swipe
		// must be set by then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipe.setCurrentItem(1);
			}
		}, 500);
	}

	public
	void isBlueComplete(){

		// Same delayed move, to page 2.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipe.setCurrentItem(2);
			}
		}, 500);
	}

	public void isRedComplete(){

		// Same delayed move, to page 3, the last page.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipe.setCurrentItem(3);
			}
		}, 500);
	}

	public
	void isGreenComplete(){

	}
	
	/**
	 * Picks the attribute with the most stars and stores its name, star drawable, order and count
	 * in the result fields. It then shows them on nomeAtributo, through ViewMelhorAtributo and on
	 * the label's cameraAtributo view.
	 */
	public
	String getBestAtributo(String atributo){

		// Example: black 3, blue 3, red 1, green 0. The green test fails, red fails, blue fails
		// because 3 is not above 3, and black passes, giving attribute 1 with 3 points. With all
		// counts at 0 only the black test passes, so the result is attribute 1 with 0 points.
		Log.d("...", "getBestAtributo()");

		// Os testes seguintes sobrescrevem os anteriores; em empate prevalece o atributo de menor ordem.
		if(getStarsGreen() > getStarsBlue() && getStarsGreen() > getStarsBlack() && getStarsGreen() > getStarsRed()){
			this.melhorAtributo = estabelecimento.getAtributoNome4();

			this.icone = corEstrela(cor4);

			this.numDaEstrela = "4";

			this.quant_pontos = getStarsGreen();
		}

		if(getStarsRed() > getStarsBlue() && getStarsRed() > getStarsBlack() && getStarsRed() >= getStarsGreen()){
			this.melhorAtributo = estabelecimento.getAtributoNome3();

			this.icone = corEstrela(cor3);

			this.numDaEstrela = "3";

			this.quant_pontos = getStarsRed();
		}

		if(getStarsBlue() > getStarsBlack() && getStarsBlue() >= getStarsRed() && getStarsBlue() >= getStarsGreen()){
			this.melhorAtributo = estabelecimento.getAtributoNome2();

			this.icone = corEstrela(cor2);

			this.numDaEstrela = "2";

			this.quant_pontos = getStarsBlue();
		}

		if(getStarsBlack() >= getStarsBlue() && getStarsBlack() >= getStarsRed() && getStarsBlack() >= getStarsGreen()){
			this.melhorAtributo = estabelecimento.getAtributoNome1();

			this.icone = corEstrela(cor1);

			this.numDaEstrela = "1";

			this.quant_pontos = getStarsBlack();
		}

		if(nomeAtributo != null){
			nomeAtributo.setText(melhorAtributo);
		}

		ViewMelhorAtributo view_best_atributo = new ViewMelhorAtributo();
		// The count and icon go to ViewMelhorAtributo even when rotulo is null.
		view_best_atributo.setBestAtributo(quant_pontos, icone, rotulo);

		if(rotulo!=null){
			TextView atributo_rotulo = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			if(atributo_rotulo != null){
				atributo_rotulo.setText(melhorAtributo);
			}
		}

		return melhorAtributo;
	}

	/**
	 * Values from the last getBestAtributo call: an empty string and 0 before the first call.
	 */
	public
	String getBestAtributoNome(){
		return melhorAtributo;
	}

	public
	int getQuantEstrelasAtributo(){
		return quant_pontos;
	}

	public
	int getBestIconAtributo(){
		return icone;
	}

	public
	String getStarBestAtributo(){
		return numDaEstrela;
	}

	/**
	 * Turns star taps on or off. Side tag and subtag taps are governed by isDisable instead.
	 */
	public
	void setStateAcesso(boolean state){
		isAcessar = state;
	}
	
	/**
	 * Restores saved counts and redraws everything. The counts are set first because every later
	 * step reads them: best attribute, page stars, the primary frame's side tags, then the
	 * average. The repaints need pagina from a first instantiateItem; with pagina null they log
	 * and skip.
	 */
	public
	void reInitPontuacao(int pontuacao_s1, int pontuacao_s2, int pontuacao_s3, int pontuacao_s4){
		
		setStarsBlack(pontuacao_s1);
		setStarsBlue(pontuacao_s2);
		setStarsRed(pontuacao_s3);
		setStarsGreen(pontuacao_s4);
		getBestAtributo("cor");
		setStarsBlack(pagina);
		setStarsBlue(pagina);
		setStarsRed(pagina);
		setStarsGreen(pagina);
		// area_tags is set only once a page has been primary, and by then instantiateItem has set
		// pagina, so getCurrentItem is only reached when a pager exists.
		if(area_tags != null){
			exibirAreaTag(pagina.getCurrentItem());
		}
		setStarsAndPontosPreview();
	}
}
