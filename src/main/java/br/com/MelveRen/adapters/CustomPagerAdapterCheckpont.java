/*
 * Drives a four-page ViewPager rating form in which each page lets the user give one attribute of
 * an Estabelecimento from one to five stars, with attributes 1 to 4 keyed internally by the colour
 * words black, blue, red and green. When access is enabled, a star tap updates the matching
 * counter (STAR_BLACK to STAR_GREEN), repaints that row, relabels the left and right qualifier
 * tags through setTag, collapses the tag panel, recomputes a combined score in
 * calcularMediaComAsTags and refreshes the best-attribute display in getBestAtributo. Callers must
 * supply context through the four-argument constructor. They must supply the output layout, tag
 * list and per-attribute group and colour names through setContextRotulo or
 * setContextRotuloCritica, and the pager through setContextPrincipal before reset or the
 * is...Complete methods run. Nothing is saved and getItemPosition returns POSITION_NONE, so pages
 * are rebuilt and repainted from the counters whenever they are instantiated again.
 */
package br.com.MelveRen.adapters;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.MelveRen.R;
import br.com.ixvenex.camerateste.RotuloCamera;
import br.com.ixvenex.camerateste.ViewMelhorAtributo;
import br.com.ixvenex.camerateste.viewcustom.TextViewCheckItOut;
import br.com.velrino.Estabelecimento;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomPagerAdapterCheckpont extends PagerAdapter{

	
	String resp = "";
	String cor = "";
	ImageView star1 = null;
	ImageView star2 = null;
	ImageView star3 = null;
	ImageView star4 = null;
	ImageView star5 = null;
	
	int colorStar = 0;
	
	/**
	 * Scratch state for instantiateItem, overwritten on each call; viewResp is the page view that
	 * call returns.
	 */
	int resId = 0;
	Object viewResp = null;
	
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
	
	
	/**
	 * Optional view for the best attribute's name; getBestAtributo writes to it only while it is
	 * non-null.
	 */
	TextView nomeAtributo = null;
	ImageView cameraIconAtributo = null;
	
	/**
	 * Set to the container on each instantiateItem call; the star lookups there search this whole
	 * pager, not only the page just added.
	 */
	ViewPager pagina;
	
	/**
	 * Star counts for attributes 1 to 4. Clicks set them to 1–5, reset sets 0, and the int setters
	 * accept any value without a range check.
	 */
	int STAR_BLACK = 0;
	int STAR_BLUE = 0;
	int STAR_RED = 0;
	int STAR_GREEN = 0;
	
	/**
	 * Colour names for attributes 1 to 4, passed to corBackground to colour a selected tag; the
	 * name "cinza" also keeps the existing text colour instead of white.
	 */
	String cor1;
	String cor2;
	String cor3;
	String cor4;
	
	
	/**
	 * Output targets for the combined score: calcularMediaComAsTags writes to whichever of the two
	 * is non-null, and reset and getBestAtributo also read rotulo.
	 */
	LinearLayout rotulo = null;
	LinearLayout rotuloCritica = null;
	
	
	
	/**
	 * The pager moved by reset and the is...Complete methods; set only by setContextPrincipal and
	 * null until then.
	 */
	ViewPager swipe = null;
	
	int notas_notainteiro = 0;
	/**
	 * Source of the four attribute names shown on the pages and picked by getBestAtributo.
	 */
	Estabelecimento estabelecimento = null;
	
	TextView textoAvancar = null;
	/**
	 * Gates every star click; while false the stars ignore taps. setStateAcesso changes it, and
	 * the listeners read it at click time.
	 */
	boolean isAcessar = false;
	LinearLayout btn_concluir=null;
	/**
	 * Handed to RotuloCamera when the score is published; only the four-argument constructor sets
	 * it, otherwise it stays 0.
	 */
	int dia_da_semana = 0;
	
	TextViewCheckItOut checkpoint_tag_item_1 = null;
	TextViewCheckItOut checkpoint_tag_item_2= null;
	
	
	/**
	 * Container holding frame_layout_tags1 to frame_layout_tags4; the selected-tag count and the
	 * qualifier adjustment look up each attribute's frame inside it.
	 */
	LinearLayout teste_teste = null;
	
	/**
	 * The lower (left) and higher (right) qualifier tags, looked up again from area_tags_d_f by
	 * setTag and escondeSubtag. The click listeners in setTag read these fields when tapped, so
	 * they act on whatever views the fields hold at that moment.
	 */
	br.com.MelveRen.custom.TextViewCheckItOut esquerda = null;
	br.com.MelveRen.custom.TextViewCheckItOut direita = null;
	
	int MEDIA_TAGS_ATRIBUTO_1 = 0;
	int MEDIA_TAGS_ATRIBUTO_2 = 0;
	int MEDIA_TAGS_ATRIBUTO_3 = 0;
	int MEDIA_TAGS_ATRIBUTO_4 = 0;
	
	/**
	 * area_tags receives the generated subtag views and area_tags_d_f holds the qualifier tags and
	 * the tags row; both are dereferenced without null checks by the panel methods.
	 */
	FrameLayout area_tags = null;
	LinearLayout area_tags_d_f = null;
	
	/**
	 * Matched against each TAGS entry's "tag_atributo" value to count how many tags belong to
	 * attributes 1 to 4.
	 */
	String grupo1;
	String grupo2;
	String grupo3;
	String grupo4;
	
	String corDestaque = "black";
	String iconeDestaque = "black";
	
	int acumular = 0;
	/**
	 * Result of the last getBestAtributo call: the attribute name, star icon, attribute number "1"
	 * to "4" and its star count, read back by the getters near the end.
	 */
	String r = "";
	int icone = 0;
	String numDaEstrela = "";
	int quant_pontos = 0;
	
	
	/**
	 * Needed for resources and for creating subtag views; only the four-argument constructor sets
	 * it.
	 */
	Context context = null;
	
	
	/**
	 * Leaves context null and dia_da_semana 0, so any path that reaches context.getResources(),
	 * such as tag styling or the labels in setTag, throws NullPointerException with this
	 * constructor.
	 */
	public CustomPagerAdapterCheckpont(
			Estabelecimento estabelecimento, 
			TextView textoAvancar, 
			boolean isAcessar, 
			LinearLayout btn_concluir){
		
		this.estabelecimento = estabelecimento;
		this.textoAvancar = textoAvancar;
		this.isAcessar = isAcessar;
		this.btn_concluir = btn_concluir;
		
	}
	
	/**
	 * Leaves textoAvancar and btn_concluir null; this is the constructor that makes the tag
	 * styling and labelling paths usable.
	 */
	public CustomPagerAdapterCheckpont(Estabelecimento estabelecimento, boolean isAcessar, int dia_da_semana, Context context){
		this.estabelecimento = estabelecimento;
		this.isAcessar = isAcessar;
		this.dia_da_semana = dia_da_semana;
		this.context = context;
	}
	
	
	public ViewPager getSwipe(){
		return swipe;
	}
	
	
	/**
	 * Puts the preview in rotulo back to zero: score text "0", five grey preview stars, all four
	 * counters 0, and the pager on page 0. The star views on the pages keep their current images,
	 * and no score recomputation runs.
	 */
	public void reset(){
		
		// Each lookup is null-checked, so a rotulo layout without some of these views is
		// tolerated, but rotulo itself must be set.
		TextViewCheckItOut nota_votada = (TextViewCheckItOut) rotulo.findViewById(R.id.nota_votada);
		
		if (nota_votada != null) {
			nota_votada.setText("0");
		}
		
		ImageView star_preview1 = (ImageView) rotulo.findViewById(R.id.star_preview1);
		if (star_preview1 != null) {
			star_preview1.setImageResource(R.drawable.ck_estrela_branca_gray); 
		}
			
		ImageView star_preview2 = (ImageView) rotulo.findViewById(R.id.star_preview2);
		if (star_preview2 != null) {
			star_preview2.setImageResource(R.drawable.ck_estrela_branca_gray); 
		}
		
		ImageView star_preview3 = (ImageView) rotulo.findViewById(R.id.star_preview3);
		if (star_preview3 != null) {
			star_preview3.setImageResource(R.drawable.ck_estrela_branca_gray); 
		}
		
		ImageView star_preview4 = (ImageView) rotulo.findViewById(R.id.star_preview4);
		if (star_preview4 != null) {
			star_preview4.setImageResource(R.drawable.ck_estrela_branca_gray); 
		}
		
		ImageView star_preview5 = (ImageView) rotulo.findViewById(R.id.star_preview5);
		if (star_preview5 != null) {
			star_preview5.setImageResource(R.drawable.ck_estrela_branca_gray); 
		}
		
		STAR_BLACK = 0;
		STAR_BLUE = 0;
		STAR_RED = 0;
		STAR_GREEN = 0;
		
		
		// Throws NullPointerException if setContextPrincipal was never called.
		swipe.setCurrentItem(0);
		
	}
	
	/**
	 * Stores the layout that shows the combined score as preview stars, together with the tag list
	 * and the group and colour names for attributes 1 to 4. It overwrites TAGS, teste_teste and
	 * the grupo and cor fields shared with setContextRotuloCritica, but leaves rotuloCritica as it
	 * was.
	 */
	public void setContextRotulo( 
			LinearLayout rotulo,
			List<Map<String, String>> TAGS,
			LinearLayout teste_teste,
			String grupo1,
			String grupo2,
			String grupo3,
			String grupo4,
			String cor1, 
			String cor2, 
			String cor3, 
			String cor4){
		
		this.rotulo = rotulo;
		this.TAGS = TAGS;
		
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
	 * Same as setContextRotulo but for the layout whose nota_critica_votada text shows the score
	 * with one decimal. rotulo is left unchanged, so if both setters were called, both outputs are
	 * updated.
	 */
	public void setContextRotuloCritica( 
			LinearLayout rotuloCritica,
			List<Map<String, String>> TAGS,
			LinearLayout teste_teste,
			String grupo1,
			String grupo2,
			String grupo3,
			String grupo4,
			String cor1, 
			String cor2, 
			String cor3, 
			String cor4){
		
		this.rotuloCritica = rotuloCritica;
		this.TAGS = TAGS;
		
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
	
	public void setContextPrincipal(ViewPager principal){
		this.swipe = principal;
	}
	
	/**
	 * Fixed at four pages, one per attribute; positions 0 to 3 map to the layouts chosen in
	 * instantiateItem.
	 */
	public int getCount() {
		return 4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the inflated page view itself, so an identity
		// check is enough.
		return view == (View) object;
	}
	
	@Override
	public float getPageWidth(int position) {
		
		// Pages 0 to 2 take 90% of the pager width, leaving part of the following page visible;
		// the last page fills the full width.
		if (position == 0 || position == 1 || position == 2) {
		        return 0.9f;
		}
		
		return 1;
	
	}
	
	/**
	 * Each map describes one tag: "tag_atributo" is its group, "id_tag" is parsed as an int for
	 * the view id and "tag_nome" is its label. Null means no tags, and the counting code then
	 * returns 0.
	 */
	List<Map<String, String>> TAGS;
	
	
	
	
	/**
	 * Moves the pager to page 1 after 500 ms. new Handler() binds to the calling thread's Looper,
	 * so this must run on a thread that has one, normally the UI thread; swipe is read when the
	 * runnable fires, not when it is scheduled.
	 */
	public void isBlackComplete(){
		
		Handler handler = new Handler();
		
		handler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
				swipe.setCurrentItem(1);
			}
		}, 500);
		
	}
	
	/**
	 * Same delayed move as isBlackComplete, to page 2.
	 */
	public void isBlueComplete(){
		
		Handler handler = new Handler();
		
		handler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
				swipe.setCurrentItem(2);
			}
		}, 500);
		
	}
	
	/**
	 * Same delayed move, to page 3, the last of the four.
	 */
	public void isRedComplete(){
		
		Handler handler = new Handler();
		
		handler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
				swipe.setCurrentItem(3);
			}
		}, 500);
		
	}
	
	public void isGreenComplete(){
		
	}

	@Override
	public Object instantiateItem(View view, int position) {
		
		
        // The View-based overload does the real work; the ViewGroup overload near the end reaches
        // it through PagerAdapter's default implementation.
        LayoutInflater gerenciadorDeLayout = (LayoutInflater) view.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        
        
		// Positions 0 to 3 map to the four page layouts; the default branch would keep whatever
		// resId the previous call left in the field.
		switch (position) {
		case 0:
			resId = R.layout.page1_form_checkpoint;
			break;
		case 1:
			resId = R.layout.page2_form_checkpoint;
			break;
		case 2:
			resId = R.layout.page3_form_checkpoint;
			break;
		case 3:
			resId = R.layout.page4_form_checkpoint;
			break;
		default:
			break;
		}
		
		
		// Inflated with no parent, so the root's layout_* attributes are not applied; addView then
		// attaches it straight to the pager.
		viewResp = gerenciadorDeLayout.inflate( resId, null );
		
		pagina = (ViewPager) view;
		pagina.addView((View) viewResp);
		
		// Each page shows the name of its own attribute. A missing view or name throws inside the
		// try and is only logged, and the page is still returned.
		try {
			
			if (resId == R.layout.page1_form_checkpoint) {
				TextView TextViewAttrNome1 = (TextView) pagina.findViewById(R.id.TextViewAttrNome1);
				TextViewAttrNome1.setText(estabelecimento.getAtributoNome1());
			}
			
			if (resId == R.layout.page2_form_checkpoint) {
				TextView TextViewAttrNome2 = (TextView) pagina.findViewById(R.id.TextViewAttrNome2);
				TextViewAttrNome2.setText(estabelecimento.getAtributoNome2());
			}
			
			if (resId == R.layout.page3_form_checkpoint) {
				TextView TextViewAttrNome3 = (TextView) pagina.findViewById(R.id.TextViewAttrNome3);
				TextViewAttrNome3.setText(estabelecimento.getAtributoNome3());
			}
			
			if (resId == R.layout.page4_form_checkpoint) {
				TextView TextViewAttrNome4 = (TextView) pagina.findViewById(R.id.TextViewAttrNome4);
				TextViewAttrNome4.setText(estabelecimento.getAtributoNome4());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao preenche os os nomes dos atributos. CustomPagerAdapter -> instantiateItem " + e.getMessage());
		}
		
		
		// Repaints the stored count for this page because pages are destroyed and rebuilt. This
		// variant only recolours stars and binds the star fields; it does not touch the qualifier
		// tags.
		if (position == 0){
			setStarsBlack(pagina);
		}
		
		if (position == 1){
			setStarsBlue(pagina);
		}
		
		if (position == 2){
			setStarsRed(pagina);
		}
		
		if (position == 3) {
			setStarsGreen(pagina);
		}
		
		
		// Lookups run on the whole pager, so star views on any page already attached are found too
		// and get a fresh listener that replaces the previous one. On pages lacking a view the
		// result is null and no listener is set.
		star_black1 = ( ImageView ) pagina.findViewById(R.id.star_black1);
		if ( star_black1 != null ){
			// Every star listener follows one sequence: grey the row, store the tapped count,
			// repaint and relabel, collapse the tag panel, recompute the score and pick the best
			// attribute. Here the panel is collapsed before repainting and the others do it after;
			// in both orders the qualifier tags end unselected, because setTag does not change
			// selection.
			star_black1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
					
						clearStarBlack();
						STAR_BLACK = 1;
						
						escondeSubtag(false);
						
						setStarsBlack();
						setStarsAndPontosPreview();
						// The colour argument is not read by getBestAtributo; the choice depends
						// only on the four counters.
						getBestAtributo("black");
					}
					
				}
			});
		}
		
		
		
		
		star_black2 = ( ImageView ) pagina.findViewById(R.id.star_black2);
		if ( star_black2 != null ){
			star_black2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		star_black3 = ( ImageView ) pagina.findViewById(R.id.star_black3);
		if ( star_black3 != null ){
			star_black3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_black4 = ( ImageView ) pagina.findViewById(R.id.star_black4);
		if ( star_black4 != null ){
			star_black4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_black5 = ( ImageView ) pagina.findViewById(R.id.star_black5);
		if ( star_black5 != null ){
			star_black5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		// Blue stars drive attribute 2 (cor2, grupo2) with the same sequence as the black row.
		star_blue1 = ( ImageView ) pagina.findViewById(R.id.star_blue1);
		if ( star_blue1 != null ){
			star_blue1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_blue2 = ( ImageView ) pagina.findViewById(R.id.star_blue2);
		if ( star_blue2 != null ){
			star_blue2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_blue3 = ( ImageView ) pagina.findViewById(R.id.star_blue3);
		if ( star_blue3 != null ){
			star_blue3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_blue4 = ( ImageView ) pagina.findViewById(R.id.star_blue4);
		if ( star_blue4 != null ){
			star_blue4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_blue5 = ( ImageView ) pagina.findViewById(R.id.star_blue5);
		if ( star_blue5 != null ){
			star_blue5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		// Red stars drive attribute 3 (cor3, grupo3) with the same sequence.
		star_red1 = ( ImageView ) pagina.findViewById(R.id.star_red1);
		if ( star_red1 != null ){
			star_red1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_red2 = ( ImageView ) pagina.findViewById(R.id.star_red2);
		if ( star_red2 != null ){
			star_red2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_red3 = ( ImageView ) pagina.findViewById(R.id.star_red3);
		if ( star_red3 != null ){
			star_red3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_red4 = ( ImageView ) pagina.findViewById(R.id.star_red4);
		if ( star_red4 != null ){
			star_red4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		
		star_red5 = ( ImageView ) pagina.findViewById(R.id.star_red5);
		if ( star_red5 != null ){
			star_red5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		
		// Green stars drive attribute 4 (cor4, grupo4) with the same sequence.
		star_green1 = ( ImageView ) pagina.findViewById(R.id.star_green1);
		if ( star_green1 != null ){
			star_green1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_green2 = ( ImageView ) pagina.findViewById(R.id.star_green2);
		if ( star_green2 != null ){
			star_green2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		star_green3 = ( ImageView ) pagina.findViewById(R.id.star_green3);
		if ( star_green3 != null ){
			star_green3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (isAcessar) {
						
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
		
		
		
		
		
		star_green4 = ( ImageView ) pagina.findViewById(R.id.star_green4);
		if ( star_green4 != null ){
			star_green4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					if (isAcessar) {
						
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
		
		
		
		
		
		star_green5 = ( ImageView ) pagina.findViewById(R.id.star_green5);
		if ( star_green5 != null ){
			star_green5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					if (isAcessar) {
						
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
		
		
		
		
		// Returned as the page key, which isViewFromObject compares by identity.
		return viewResp;
		
	}
	
	
	
	
	/**
	 * Toggles one tag between the "selecionado" and "nao_selecionado" states kept in its View tag,
	 * then recomputes the score. ordemStar 1 to 4 picks cor1 to cor4 for the selected look; any
	 * other value changes nothing but still recomputes. The tag must already carry a non-null View
	 * tag, or getTag().equals throws.
	 */
	public void setSelectTag(int ordemStar, br.com.MelveRen.custom.TextViewCheckItOut tag, boolean isDisable) {
		
		if (ordemStar == 1) {
			
			// Any View tag other than "selecionado" counts as unselected, so the first tap always
			// selects.
			if (! tag.getTag().equals("selecionado")) {
					
					// An unknown colour name gives 0 from corBackground, and a background resource
					// id of 0 removes the background.
					tag.setBackgroundResource(corBackground(cor1));
					
					// On the grey colour the text colour is left as it was; every other colour
					// gets white text.
					if (!cor1.equals("cinza")) {
						tag.setTextColor(Color.WHITE);
					}
					
					
					tag.setTag("selecionado");
				} else {
					
					// isDisable decides the unselected look: the white tag with the active font
					// colour when enabled, or the plain tag background with the text colour left
					// untouched.
					if (!isDisable) {
					
						tag.setBackgroundResource(R.drawable.background_tag_branco);
						tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					} else {
						tag.setBackgroundResource(R.drawable.background_tag);
					}
					
					tag.setTag("nao_selecionado");
				}
		}
		
		if (ordemStar == 2) {
			
			if (! tag.getTag().equals("selecionado")) {
					
					tag.setBackgroundResource(corBackground(cor2));
					
					if (!cor2.equals("cinza")) {
						tag.setTextColor(Color.WHITE);
					}
					
					
					tag.setTag("selecionado");
				} else {
					
					if (!isDisable) {
						
						tag.setBackgroundResource(R.drawable.background_tag_branco);
						tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					} else {
						tag.setBackgroundResource(R.drawable.background_tag);
					}
					
					
					tag.setTag("nao_selecionado");
				}
		}
		
		if (ordemStar == 3) {
			
			if (! tag.getTag().equals("selecionado")) {
					
					tag.setBackgroundResource(corBackground(cor3));
					
					if (!cor3.equals("cinza")) {
						tag.setTextColor(Color.WHITE);
					}
					
					
					tag.setTag("selecionado");
				} else {
					
					if (!isDisable) {
						
						tag.setBackgroundResource(R.drawable.background_tag_branco);
						tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					} else {
						tag.setBackgroundResource(R.drawable.background_tag);
					}
					
					
					tag.setTag("nao_selecionado");
				}
		}
		
		if (ordemStar == 4) {
			
			if (! tag.getTag().equals("selecionado")) {
					
					tag.setBackgroundResource(corBackground(cor4));
					
					if (!cor4.equals("cinza")) {
						tag.setTextColor(Color.WHITE);
					}
					
					
					tag.setTag("selecionado");
				} else {
					
					if (!isDisable) {
						
						tag.setBackgroundResource(R.drawable.background_tag_branco);
						tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					} else {
						tag.setBackgroundResource(R.drawable.background_tag);
					}
					
					tag.setTag("nao_selecionado");
				}
		}
		
		// Runs after every toggle so the preview always reflects the current selection.
		calcularMediaComAsTags();
		
	}
	
	/**
	 * Counts TAGS entries whose "tag_atributo" equals grupo; null TAGS gives 0. The count is the
	 * divisor that splits five points evenly among an attribute's tags, and grupo must be non-null
	 * whenever TAGS has entries.
	 */
	private int quantTagsNoAtributo(String grupo){
		
		int quantTags = 0;
		
		if (TAGS !=  null) {
			for (int i = 0; i < TAGS.size(); i++) {
				
				// Entries without a "tag_atributo" key give null and never match.
				if ( grupo.equals(TAGS.get(i).get("tag_atributo")) ) {
					
					quantTags++;
					
				}
				
			}
		}
		
		
		return quantTags;
	}
	
	/**
	 * Counts selected children in the tags row of the attribute's frame inside teste_teste. Here
	 * grupo is the attribute number "1" to "4", not a grupoN value, and any other value gives 0.
	 * Throws if teste_teste is null or the frame is absent, and each child must carry a non-null
	 * View tag.
	 */
	private int getTagsSelecionadasNoAtributo(String grupo){
		
		LinearLayout layoutTags = null;
		if ( grupo.equals("1") ) {
			layoutTags = (LinearLayout) ((FrameLayout)teste_teste.findViewById(R.id.frame_layout_tags1)).findViewById(R.id.tags);
			
		} else if ( grupo.equals("2") ) {
			layoutTags = (LinearLayout) ((FrameLayout)teste_teste.findViewById(R.id.frame_layout_tags2)).findViewById(R.id.tags);
			
		} else if ( grupo.equals("3") ) {
			layoutTags = (LinearLayout) ((FrameLayout)teste_teste.findViewById(R.id.frame_layout_tags3)).findViewById(R.id.tags);
			
		} else if ( grupo.equals("4") ) {
			layoutTags = (LinearLayout) ((FrameLayout)teste_teste.findViewById(R.id.frame_layout_tags4)).findViewById(R.id.tags);
			
		}
		
		
		int cont = 0;
		
		if (layoutTags != null) {
			// Only direct children of the tags row are checked; nested views are not counted.
			for (int i = 0; i < layoutTags.getChildCount(); i++) {
				
				View tag = layoutTags.getChildAt(i);
				
				if (tag != null) {
					if (tag.getTag().equals("selecionado")) {
						cont ++;
					}
				}
				
				
			}
		}
		
		return cont;
	}
	
	/**
	 * Returns the attribute's star count adjusted by its qualifier tags, capped at 5. The left tag
	 * is tested first. For example, 3 stars with the right tag gives 3.4, 5 stars with it gives
	 * 5.4 and is capped to 5, and 2 stars with the left gives 1.9. A grupo outside "1" to "4", or
	 * either tag view not found, gives 0.
	 */
	private float getMediaTagDaEsquerda(String grupo){
		
		// These locals shadow the fields of the same names, so this method leaves the esquerda and
		// direita used by setTag's listeners unchanged.
		br.com.MelveRen.custom.TextViewCheckItOut esquerda = null;
		br.com.MelveRen.custom.TextViewCheckItOut direita = null;
		FrameLayout frame = null;
		float pontuacao = 0;
		float estrelas = 0;
	
		
		if (grupo.equals("1")) {
			frame = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags1);
			esquerda = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.esquerda);
			direita = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.direita);
			
			estrelas = STAR_BLACK;
			
		} else if (grupo.equals("2")) {
			frame = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags2);
			esquerda = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.esquerda);
			direita = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.direita);
			
			estrelas = STAR_BLUE;
			
		} else if (grupo.equals("3")) {
			frame = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags3);
			esquerda = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.esquerda);
			direita = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.direita);
			
			estrelas = STAR_RED;
			
		} else if (grupo.equals("4")) {
			frame = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags4);
			esquerda = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.esquerda);
			direita = (br.com.MelveRen.custom.TextViewCheckItOut) frame.findViewById(R.id.direita);
			
			estrelas = STAR_GREEN;
			
		} 
		
		
		if ( esquerda != null && direita != null) {
			
			// the left tag lowers the star score slightly, the right one raises it; no tag selected gives 0
			if (esquerda.getTag().equals("selecionado")) {
				pontuacao = estrelas - 0.1f;
			} else if (direita.getTag().equals("selecionado")) {
				pontuacao = estrelas + 0.4f;
			}
			
			// Only the upper bound is enforced. The left tag on 0 stars gives -0.1, which then
			// fails the mediaEsquerda > 0 test in calcularMediaComAsTags.
			if (pontuacao > 5f) {
				pontuacao = 5f;
			}
			
		}
		
		
		return pontuacao;
	}
	
	/**
	 * Computes one score per attribute and averages the four. For each attribute, eachTag is 5
	 * divided by that group's tag count and acumular is the selected subtags times eachTag.
	 * mediaEsquerda comes from getMediaTagDaEsquerda, and the raw score is mediaEsquerda +
	 * acumular + stars.
	 */
	private float calcularMediaComAsTags(){
		
		float media = 0f;
		
		
		int quantTagsGrupo = quantTagsNoAtributo(grupo1);
		
		float eachTag = 0;
		// With no tags in the group eachTag stays 0, avoiding a division by zero, and selected
		// subtags add nothing.
		if (quantTagsGrupo > 0) {
			eachTag = 5f / quantTagsGrupo;
		}
		
		// Selected tags are counted by attribute number while the total above is counted by
		// grupo1. A fully selected group contributes exactly 5 only when both refer to the same
		// tags.
		int quantFilsSelecionados = getTagsSelecionadasNoAtributo("1");
		
		// This local shadows the acumular field, which stays unchanged.
		float acumular = quantFilsSelecionados * eachTag;
		
		float mediaEsquerda = getMediaTagDaEsquerda("1");
		
		float atributo1 = 0f;
		
		atributo1 = mediaEsquerda + acumular + STAR_BLACK;
		
		// The sum is divided only when a qualifier gives a positive mediaEsquerda: by 3 if subtags
		// were also picked, otherwise by 2. For example, 3 stars with the right tag (3.4) plus 2
		// of 4 subtags (2.5) gives 8.9 / 3 ≈ 2.97, and 3.4 + 3 alone gives 6.4 / 2 = 3.2. With no
		// qualifier the sum stays undivided, so 3 stars plus 1 of 4 subtags gives 4.25.
		atributo1 = atributo1 > 0 && mediaEsquerda > 0 ? atributo1 / ( acumular > 0 ? 3 : ( mediaEsquerda > 0 ? 2 :1) ) : atributo1;
		
		quantTagsGrupo = quantTagsNoAtributo(grupo2);
		
		eachTag = 0;
		if (quantTagsGrupo > 0) {
			eachTag = 5f / quantTagsGrupo;
		}
		
		quantFilsSelecionados = getTagsSelecionadasNoAtributo("2");
		
		acumular = quantFilsSelecionados * eachTag ;
		
		mediaEsquerda = getMediaTagDaEsquerda("2");
		
		float atributo2 = 0f;
		
		atributo2 = mediaEsquerda + acumular + STAR_BLUE;
		
		atributo2 = atributo2 > 0 && mediaEsquerda > 0 ? atributo2 / ( acumular > 0 ? 3 : ( mediaEsquerda > 0 ? 2 :1) ) : atributo2;
		
		
		quantTagsGrupo = quantTagsNoAtributo(grupo3);
		
		eachTag = 0;
		if (quantTagsGrupo > 0) {
			eachTag = 5f / quantTagsGrupo;
		}
		
		quantFilsSelecionados = getTagsSelecionadasNoAtributo("3");
		
		acumular = quantFilsSelecionados * eachTag ;
		
		mediaEsquerda = getMediaTagDaEsquerda("3");
		
		float atributo3 = 0f;
		
		atributo3 = mediaEsquerda + acumular + STAR_RED;
		
		atributo3 = atributo3 > 0 && mediaEsquerda > 0 ? atributo3 / ( acumular > 0 ? 3 : ( mediaEsquerda > 0 ? 2 :1) ) : atributo3;
		
		quantTagsGrupo = quantTagsNoAtributo(grupo4);
		
		eachTag = 0;
		if (quantTagsGrupo > 0) {
			eachTag = 5f / quantTagsGrupo;
		}
		
		quantFilsSelecionados = getTagsSelecionadasNoAtributo("4");
		
		acumular = quantFilsSelecionados * eachTag ;
		
		mediaEsquerda = getMediaTagDaEsquerda("4");
		
		float atributo4 = 0f;
		
		atributo4 = mediaEsquerda + acumular + STAR_GREEN;
		
		atributo4 = atributo4 > 0 && mediaEsquerda > 0 ? atributo4 / ( acumular > 0 ? 3 : ( mediaEsquerda > 0 ? 2 :1) ) : atributo4;
		
		
		// Plain mean of the four; unrated attributes count as 0, so scores 4, 4, 0, 0 give 2.
		media = (atributo1 + atributo2 + atributo3 + atributo4) / 4 ;
		
		
		// Each output is updated only if its layout was supplied; with neither set the value is
		// only returned.
		if (rotulo != null) {
			
			RotuloCamera rotuloCamera = new RotuloCamera(rotulo, dia_da_semana);
			rotuloCamera.setStarComTag(media);
			
		}
		
		
		if ( rotuloCritica != null) {
			
			br.com.MelveRen.custom.TextViewCheckItOut nota_critica_votada = (br.com.MelveRen.custom.TextViewCheckItOut) rotuloCritica.findViewById(R.id.nota_critica_votada);
			// Locale.ROOT keeps a dot as the decimal separator whatever the device language;
			// 2.9667 is shown as "3.0". The view must exist in rotuloCritica or this throws.
			nota_critica_votada.setText(String.format(Locale.ROOT, "%.1f",  media));
			
		}
		
		
		return media;
		
	}
	
	/**
	 * Switches the tag panel to show the subtag row: the tags row and arrow become visible and the
	 * content slides in. The body runs once for each TAGS entry in grupo and repeats the same work
	 * each time; with no match nothing changes. TAGS and area_tags must be non-null.
	 */
	private void checkisShowSubtag(String grupo){
		
		for (int i = 0; i < TAGS.size(); i++) {
			if (grupo.equals( TAGS.get(i).get("tag_atributo") )) {
				
				
				LinearLayout area_tag_principal = (LinearLayout) area_tags.findViewById(R.id.area_tag_principal);
				// WRAP_CONTENT with weight 0 shrinks the principal area to its content, so the
				// scroll area, given width 0 and weight 1, takes the remaining width.
				LayoutParams paramsArea_Tags = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				paramsArea_Tags.weight  = 0;
				area_tag_principal.setLayoutParams(paramsArea_Tags);
				
				
				
				RelativeLayout horizontalScrollTag = (RelativeLayout) area_tags.findViewById(R.id.horizontalScrollTag);
				LayoutParams paramsHorizontalScrollTag = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				paramsHorizontalScrollTag.weight = 1;
				horizontalScrollTag.setLayoutParams(paramsHorizontalScrollTag );
				
				
				LinearLayout tags = (LinearLayout) area_tags.findViewById(R.id.tags);
				tags.setVisibility(View.VISIBLE);
				
				
				LinearLayout seta_subtags = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
				seta_subtags.setVisibility(View.VISIBLE);
				
				LinearLayout conteudo = (LinearLayout) area_tags.findViewById(R.id.conteudo);
				// A start X of 0.2 relative to the parent shifts the content right by a fifth of
				// its parent's width, and it slides back to its own position over 400 ms.
				TranslateAnimation deslizar = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, (float) 0.2 , Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF,  0, Animation.RELATIVE_TO_SELF, 0);
				deslizar.setDuration(400);
		        conteudo.startAnimation(deslizar);
		        
		        
		        LinearLayout seta_subtags1 = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
		        seta_subtags1.setVisibility(View.VISIBLE);
		        
			}
		}
		
	}
	
	
	/**
	 * Builds one clickable tag view in area_tags for each TAGS entry of grupo, each starting
	 * "nao_selecionado" and toggling through setSelectTag with the given ordemStar. Requires
	 * context and area_tags; null or empty TAGS does nothing.
	 */
	private void exibirSubtag(final String grupo, final int ordemStar, final boolean isDisable) {
		
		if (TAGS !=  null && TAGS.size() > 0) {
			
		final FrameLayout subtags = area_tags;
			// The frame gets a green background whenever TAGS is non-empty, even if no view is
			// added below.
			subtags.setBackgroundColor(Color.GREEN);
			
			// Views are created only while the frame has no children, so once it holds tags later
			// calls add or replace nothing, even for another group.
			if (subtags.getChildCount() <= 0) {
				
				
				for (int i = 0; i < TAGS.size(); i++) {
					
					Map<String, String> tag = TAGS.get(i);
					
					if ( grupo.equals(tag.get("tag_atributo")) ) {
						
						TextViewCheckItOut tagPrincipal = new TextViewCheckItOut(context);
						LinearLayout.LayoutParams LayoutParamsTagPrincipal = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						
						// id_tag must parse as an int; a non-numeric or absent value makes
						// Integer.parseInt throw NumberFormatException.
						tagPrincipal.setId(Integer.parseInt(tag.get("id_tag")));
						
						// Margins are raw pixels, not density-independent units.
						LayoutParamsTagPrincipal.setMargins(10, 0, 10, 0);
						
						tagPrincipal.setLayoutParams(LayoutParamsTagPrincipal);
						
						// The disabled text colour and background set here survive only when
						// isDisable is true; otherwise both are replaced just below.
						tagPrincipal.setTextColor(context.getResources().getColor(R.color.borda_tag_destivada));
						tagPrincipal.setBackgroundResource(R.drawable.background_tag);
						
						if (!isDisable) {
							
							tagPrincipal.setBackgroundResource(R.drawable.background_tag_branco);
							tagPrincipal.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
							
						} else {
							tagPrincipal.setBackgroundResource(R.drawable.background_tag);
						}
						
						
						tagPrincipal.setText(tag.get("tag_nome"));
						tagPrincipal.setSingleLine(true);
						
						tagPrincipal.setTag("nao_selecionado");
						
						tagPrincipal.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								setSelectTag(ordemStar, (br.com.MelveRen.custom.TextViewCheckItOut)v, isDisable);
							}
						});
						
						
						subtags.addView(tagPrincipal);
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Returns the tag panel to its collapsed state: the principal area stretches to full width,
	 * both qualifier tags are shown and unselected, and every generated subtag is unselected and
	 * restyled. It also refreshes the esquerda and direita fields. Requires area_tags_d_f,
	 * area_tags and context, and keeps the subtag views rather than removing them.
	 */
	private void escondeSubtag(boolean  isDisable){
		
		LinearLayout tags = (LinearLayout) area_tags_d_f.findViewById(R.id.tags);
		// INVISIBLE rather than GONE keeps the row's space in the layout.
		tags.setVisibility(View.INVISIBLE);
		
	
		LinearLayout area_tag_principal = (LinearLayout) area_tags_d_f.findViewById(R.id.area_tag_principal);
		// Width 0 with weight 1 lets the principal area take all leftover space, the reverse of
		// what checkisShowSubtag sets.
		LayoutParams paramsArea_Tags = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		paramsArea_Tags.weight  = 1;
		area_tag_principal.setLayoutParams(paramsArea_Tags);
		
		
		esquerda = (br.com.MelveRen.custom.TextViewCheckItOut) area_tags_d_f.findViewById(R.id.esquerda);
		direita = (br.com.MelveRen.custom.TextViewCheckItOut) area_tags_d_f.findViewById(R.id.direita);
		
		
		limparTagsMarcadas(isDisable, esquerda, direita);
		
		
        Log.d("...", "area_tags: " + area_tags);
        
        FrameLayout subtags = area_tags;
        		
		int Size = subtags.getChildCount();
		
		// Every child of area_tags is cast to br.com.MelveRen.custom.TextViewCheckItOut. Any
		// other child type throws ClassCastException.
		if (Size > 0) {
			
			 for(int i =0 ; i <  Size ; i++)  { 
				 
				 Log.d("...", "subtags.getChildAt(i): " + subtags.getChildAt(i));
				 
	            br.com.MelveRen.custom.TextViewCheckItOut tag = (br.com.MelveRen.custom.TextViewCheckItOut)subtags.getChildAt(i);
	            tag.setTag("nao_selecionado");
	            
	            
	            if (!isDisable) {
		            tag.setBackgroundResource(R.drawable.background_tag_branco);
		            tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
	            } else {
	            	tag.setBackgroundResource(R.drawable.background_tag);
	            }
			
	        }
			
			
		}

		
		
	}
	
	/**
	 * Reports whether the attribute picked by numero ("1" black through "4" green) has at least
	 * one star; any other value gives false.
	 */
	private boolean isEstrelaSelecionada(String numero){
		
		boolean selecionado = false;
		
		if (numero == "1") {
			if (getStarsBlack() > 0) {
				selecionado = true;
			}
		} else if (numero == "2") {
			if (getStarsBlue() > 0) {
				selecionado = true;
			}
		} else if (numero == "3") {
			if (getStarsRed() > 0) {
				selecionado = true;
			}
		} else if (numero == "4") {
			if (getStarsGreen() > 0) {
				selecionado = true;
			}
		}
		
		return selecionado;
	}
	
	/**
	 * Shows both qualifier tags and marks them unselected. The enabled look uses the white
	 * background with the active font colour; the disabled look swaps only the background. Both
	 * views must be non-null.
	 */
	private void limparTagsMarcadas(boolean isDisable, br.com.MelveRen.custom.TextViewCheckItOut  esquerda, br.com.MelveRen.custom.TextViewCheckItOut direita){
		
		if (!isDisable) {
			
			esquerda.setBackgroundResource(R.drawable.background_tag_branco);
			esquerda.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
			esquerda.setTag("nao_selecionado");
			esquerda.setVisibility(View.VISIBLE);
			
			direita.setBackgroundResource(R.drawable.background_tag_branco);
			direita.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
			direita.setTag("nao_selecionado");
			direita.setVisibility(View.VISIBLE);
		} else {
			
			esquerda.setBackgroundResource(R.drawable.background_tag);
			
			esquerda.setTag("nao_selecionado");
			esquerda.setVisibility(View.VISIBLE);
			
			direita.setBackgroundResource(R.drawable.background_tag);
			
			direita.setTag("nao_selecionado");
			direita.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/**
	 * Labels the two qualifier tags for a star count: the left tag gets the rating word for that
	 * level and the right tag the next one up, from ruim/razoavel at 1 to excelente/excepcional at
	 * 5. It then installs their click listeners and recomputes the score. Other nota values keep
	 * the old texts but still install listeners. Requires area_tags_d_f and context.
	 */
	public void setTag(String nota, final String grupo, final int ordemStar, final boolean isDisable) {
			
			esquerda = (br.com.MelveRen.custom.TextViewCheckItOut) area_tags_d_f.findViewById(R.id.esquerda);
			direita = (br.com.MelveRen.custom.TextViewCheckItOut) area_tags_d_f.findViewById(R.id.direita);
			
			if (nota == "1") {
				esquerda.setText(context.getResources().getString(R.string.ruim));
				direita.setText(context.getResources().getString(R.string.razoavel));
				
			} else if (nota == "2") {
				esquerda.setText(context.getResources().getString(R.string.razoavel));
				direita.setText(context.getResources().getString(R.string.bom));
				
			} else if (nota == "3") {
				
				esquerda = (br.com.MelveRen.custom.TextViewCheckItOut) area_tags_d_f.findViewById(R.id.esquerda);
				esquerda.setText(context.getResources().getString(R.string.bom));
				
				direita = (br.com.MelveRen.custom.TextViewCheckItOut) area_tags_d_f.findViewById(R.id.direita);
				direita.setText(context.getResources().getString(R.string.otimo));
				
			} else if (nota == "4") {
				esquerda.setText(R.string.otimo);
				direita.setText(context.getResources().getString(R.string.excelente));
				
			} else if (nota == "5") {
				esquerda.setText(context.getResources().getString(R.string.excelente));
				direita.setText(context.getResources().getString(R.string.excepcional));
				
			} 
			
			// Only an unselected tag gets the active look when enabled; a selected tag keeps its
			// colours, so relabelling does not clear a selection.
			if (direita != null) {
				
				if (!isDisable && direita.getTag().equals("nao_selecionado")) {
					direita.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					direita.setBackgroundResource(R.drawable.background_tag_branco);
					
				}
				
				// The listener captures ordemStar, grupo and isDisable, but reads the esquerda and
				// direita fields when tapped. With isDisable true a tap does nothing.
				direita.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (!isDisable) {
						
						setSelectTag(ordemStar, direita, isDisable);
						
						
							if (direita.getTag().equals("selecionado")) {
								
								// Selecting one side removes
								// the other and opens the subtags. Deselecting brings it back and
								// closes them.
								esquerda.setVisibility(View.GONE);
								esquerda.setTag("nao_selecionado");
								
								exibirSubtag(grupo, ordemStar, isDisable);
								
							} else {
								
								esquerda.setVisibility(View.VISIBLE);
								esquerda.setTag("nao_selecionado");
								
								escondeSubtag(isDisable);
								
							}
						}
						
						
					}
					
				});
				
			}
			
			
			
			if (esquerda != null) {
				
				if (!isDisable && esquerda.getTag().equals("nao_selecionado")) {
					esquerda.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					esquerda.setBackgroundResource(R.drawable.background_tag_branco);
				}
						
					
					
					// Mirror of the right-tag listener: selecting the left tag hides the right one
					// and opens the subtags, and deselecting restores it and collapses the panel.
					esquerda.setOnClickListener(new  View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
						
							if (!isDisable) {
							
							setSelectTag(ordemStar, esquerda, isDisable);
							
							if (esquerda.getTag().equals("selecionado")) {
								
								direita.setVisibility(View.GONE);
								direita.setTag("nao_selecionado");
								
								exibirSubtag(grupo, ordemStar, isDisable);
								
								
								
							} else {
								
								direita.setVisibility(View.VISIBLE);
								direita.setTag("nao_selecionado");
								
								escondeSubtag(isDisable);

							}
							
				}
							
						}
					
				});
				
			}
			
		
		// Recomputed here too because the labels and listeners change with the star count, even
		// though selection state is untouched.
		calcularMediaComAsTags();
		
	}
	
	
	
	/**
	 * Colours the first STAR_BLACK stars of row 1 and relabels the qualifier tags through setTag
	 * with grupo1 and ordemStar 1. Stars above the count are not greyed here; the click handlers
	 * call clearStarBlack first. A count of 0 or above 5 matches no branch, and any exception,
	 * such as an unbound star view, is logged and swallowed.
	 */
	public void setStarsBlack(){
		
		
		try {
			
			
			if (STAR_BLACK == 1) {
				star_black1.setImageResource(corEstrela(cor1));  
				
				setTag("1", grupo1, 1, false);
			}
			
			if (STAR_BLACK  == 2) {
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2.setImageResource(corEstrela(cor1));  
				
				setTag("2", grupo1, 1, false);
				
			}
			
			if (STAR_BLACK == 3) {
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2.setImageResource(corEstrela(cor1));  
				star_black3.setImageResource(corEstrela(cor1));   
				
				setTag("3", grupo1, 1, false);
			}
			
			if (STAR_BLACK == 4) {
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2.setImageResource(corEstrela(cor1));  
				star_black3.setImageResource(corEstrela(cor1));   
				star_black4.setImageResource(corEstrela(cor1));  
				
				
				setTag("4", grupo1, 1, false);
			}
			
			if (STAR_BLACK == 5) {
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2.setImageResource(corEstrela(cor1));  
				star_black3.setImageResource(corEstrela(cor1));   
				star_black4.setImageResource(corEstrela(cor1));   
				star_black5.setImageResource(corEstrela(cor1));  
				
				setTag("5", grupo1, 1, false);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar pretas " + e.getMessage());
		}
		
	}
	
	/**
	 * Row 2 version of setStarsBlack, using cor2, grupo2 and ordemStar 2.
	 */
	public void setStarsBlue(){
		
		
		try {
			
			if (STAR_BLUE > 0 ) {
				
				if (STAR_BLUE == 1) {
					star_blue1.setImageResource(corEstrela(cor2));  
					
					setTag("1", grupo2, 2, false);
				}
				
				if (STAR_BLUE  == 2) {
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2.setImageResource(corEstrela(cor2));  
					
					setTag("2", grupo2, 2, false);
					
				}
				
				
				if (STAR_BLUE == 3) {
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2.setImageResource(corEstrela(cor2));  
					star_blue3.setImageResource(corEstrela(cor2)); 
					
					setTag("3", grupo2, 2, false);
				}
				
				if (STAR_BLUE == 4) {
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2.setImageResource(corEstrela(cor2));  
					star_blue3.setImageResource(corEstrela(cor2)); 
					star_blue4.setImageResource(corEstrela(cor2));
					
					setTag("4", grupo2, 2, false);
				}
				
				if (STAR_BLUE == 5) {
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2.setImageResource(corEstrela(cor2));  
					star_blue3.setImageResource(corEstrela(cor2)); 
					star_blue4.setImageResource(corEstrela(cor2));
					star_blue5.setImageResource(corEstrela(cor2));
					
					setTag("5", grupo2, 2, false);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar as estrelas azuis" + e.getMessage());
		}
		
		
	}
	
	/**
	 * Row 3 version, using cor3, grupo3 and ordemStar 3.
	 */
	public void setStarsRed(){
		
		try {
			
			
			if (STAR_RED > 0 ) {
				if (STAR_RED == 1) {
					star_red1.setImageResource(corEstrela(cor3));  
					
					setTag("1", grupo3, 3, false);
				}
				
				if (STAR_RED == 2 ) {
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2.setImageResource(corEstrela(cor3));  
					
					setTag("2", grupo3, 3, false);
					
				}
				
				if (STAR_RED == 3 ) {
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2.setImageResource(corEstrela(cor3));  
					star_red3.setImageResource(corEstrela(cor3));  
					
					setTag("3", grupo3, 3, false);
				}
				
				if (STAR_RED == 4 ) {
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2.setImageResource(corEstrela(cor3));  
					star_red3.setImageResource(corEstrela(cor3));  
					star_red4.setImageResource(corEstrela(cor3));
					
					
					setTag("4", grupo3, 3, false);
				}
				
				if (STAR_RED == 5 ) {
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2.setImageResource(corEstrela(cor3));  
					star_red3.setImageResource(corEstrela(cor3));  
					star_red4.setImageResource(corEstrela(cor3));  
					star_red5.setImageResource(corEstrela(cor3));
					
					setTag("5", grupo3, 3, false);
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar as estrelas azuis" + e.getMessage());
		}		
		
	}
	
	/**
	 * Row 4 version, using cor4, grupo4 and ordemStar 4.
	 */
	public void setStarsGreen(){
		
		try {
		
			if (STAR_GREEN > 0 ) {
				if (STAR_GREEN == 1) {
					star_green1.setImageResource(corEstrela(cor4));  
					
					setTag("1", grupo4, 4, false);
				}
				
				if (STAR_GREEN  == 2 ) {
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2.setImageResource(corEstrela(cor4));  
					
					setTag("2", grupo4, 4, false);
				}
				
				if (STAR_GREEN == 3 ) {
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2.setImageResource(corEstrela(cor4));  
					star_green3.setImageResource(corEstrela(cor4));  
					
					setTag("3", grupo4, 4, false);
				}
				
				if (STAR_GREEN == 4 ) {
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2.setImageResource(corEstrela(cor4));  
					star_green3.setImageResource(corEstrela(cor4));  
					star_green4.setImageResource(corEstrela(cor4));
					
					setTag("4", grupo4, 4, false);
				}
				
				if (STAR_GREEN  == 5 ) {
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2.setImageResource(corEstrela(cor4));  
					star_green3.setImageResource(corEstrela(cor4));  
					star_green4.setImageResource(corEstrela(cor4));  
					star_green5.setImageResource(corEstrela(cor4));
					
					setTag("5", grupo4, 4, false);
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao marcar as estrelas verdes" + e.getMessage());
		}
		
		
	}
	
	/**
	 * Maps a colour name to its tag background drawable by exact, case-sensitive match; unknown
	 * names give 0. Throws NullPointerException if cor is null, so cor1 to cor4 must be set before
	 * any tag is selected.
	 */
	private int corBackground(String cor){
		int corEstrela = 0;
		
		if (cor.equals("roxo")) {
			corEstrela = R.drawable.background_tag_roxo;
		} else if (cor.equals("preto")) {
			corEstrela = R.drawable.background_tag_preto;
		} else if (cor.equals("azul")) {
			corEstrela = R.drawable.background_tag_azul;
		} else if (cor.equals("pretoclaro")) {
			corEstrela = R.drawable.background_tag_pretoclaro;
		} else if (cor.equals("vinho")) {
			corEstrela = R.drawable.background_tag_vinho;
		} else if (cor.equals("amarelo")) {
			corEstrela = R.drawable.background_tag_amarelo;
		} else if (cor.equals("verde")) {
			corEstrela = R.drawable.background_tag_verde;
		} else if (cor.equals("azulescuro")) {
			corEstrela = R.drawable.background_tag_azulescuro;
		} else if (cor.equals("rosa")) {
			corEstrela = R.drawable.background_tag_rosa;
		} else if (cor.equals("azulclaro")) {
			corEstrela = R.drawable.background_tag_azulclaro;
		} else if (cor.equals("marrom")) {
			corEstrela = R.drawable.background_tag_marrom;
		} else if (cor.equals("cinza")) {
			corEstrela = R.drawable.background_tag_cinza;
		} else if (cor.equals("vermelhoclaro")) {
			corEstrela = R.drawable.background_tag_vermelhoclaro;
		
		} else if (cor.equals("azulclaro2")) {
			corEstrela = R.drawable.background_tag_azulclarob;
		}

		
		return corEstrela;
	}
	
	/**
	 * Maps the same colour names as corBackground to hex colour strings, falling back to "#ccc"
	 * for unknown names; throws if cor is null.
	 */
	private String cor(String cor){
		
		String corEstrela = "#ccc";
		
		if (cor.equals("roxo")) {
			corEstrela = "#3a1e54";
		} else if (cor.equals("preto")) {
			corEstrela = "#000000";
		} else if (cor.equals("azul")) {
			corEstrela = "#2250d3";
		} else if (cor.equals("pretoclaro")) {
			corEstrela = "#3c3c3c";
		} else if (cor.equals("vinho")) {
			corEstrela = "#8d0802";
		} else if (cor.equals("amarelo")) {
			corEstrela = "#edb53c";
		} else if (cor.equals("verde")) {
			corEstrela = "#30b859";
		} else if (cor.equals("azulescuro")) {
			corEstrela = "#425fb3";
		} else if (cor.equals("rosa")) {
			corEstrela = "#e161b8";
		} else if (cor.equals("azulclaro")) {
			corEstrela = "#06b1f0";
		} else if (cor.equals("marrom")) {
			corEstrela = "#652b05";
		} else if (cor.equals("cinza")) {
			corEstrela = "#e4e6f0";
		} else if (cor.equals("vermelhoclaro")) {
			corEstrela = "#ae2c44";
		} else if (cor.equals("azulclaro2")) {
			corEstrela = "#425fb3";
		}

		
		return corEstrela;
	}

	/**
	 * Rebinds the row 1 star fields from the given pager, then colours the first STAR_BLACK of
	 * them; unlike the no-argument version it does not call setTag. Only the stars being coloured
	 * are looked up here, and instantiateItem binds the rest right after. A view not found throws
	 * inside the try and is only logged.
	 */
	public void setStarsBlack(ViewPager viewPager){
		
		try {
			
			if (STAR_BLACK == 1) {
				star_black1 = ( ImageView ) viewPager.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));  
			}
			
			if (STAR_BLACK  == 2) {
				star_black1 = ( ImageView ) viewPager.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2 = ( ImageView ) viewPager.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1));  
				
			}
			
			if (STAR_BLACK == 3) {
				star_black1 = ( ImageView ) viewPager.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2 = ( ImageView ) viewPager.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1));  
				star_black3 = ( ImageView ) viewPager.findViewById(R.id.star_black3);
				star_black3.setImageResource(corEstrela(cor1));   
			}
			
			if (STAR_BLACK == 4) {
				star_black1 = ( ImageView ) viewPager.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2 = ( ImageView ) viewPager.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1));  
				star_black3 = ( ImageView ) viewPager.findViewById(R.id.star_black3);
				star_black3.setImageResource(corEstrela(cor1));   
				star_black4 = ( ImageView ) viewPager.findViewById(R.id.star_black4);
				star_black4.setImageResource(corEstrela(cor1));  
			}
			
			if (STAR_BLACK == 5) {
				star_black1 = ( ImageView ) viewPager.findViewById(R.id.star_black1);
				star_black1.setImageResource(corEstrela(cor1));  
				star_black2 = ( ImageView ) viewPager.findViewById(R.id.star_black2);
				star_black2.setImageResource(corEstrela(cor1));  
				star_black3 = ( ImageView ) viewPager.findViewById(R.id.star_black3);
				star_black3.setImageResource(corEstrela(cor1));   
				star_black4 = ( ImageView ) viewPager.findViewById(R.id.star_black4);
				star_black4.setImageResource(corEstrela(cor1));   
				star_black5 = ( ImageView ) viewPager.findViewById(R.id.star_black5);
				star_black5.setImageResource(corEstrela(cor1));  
				
			}
		} catch (Exception e) {

			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas vermelhas" + e.getMessage());
		}
		
	}
	
	
	/**
	 * Row 2 version of the rebind-and-colour step, using cor2.
	 */
	public void setStarsBlue(ViewPager viewPager){
		
		try {
			
			if (STAR_BLUE > 0 ) {
				
				if (STAR_BLUE == 1) {
					star_blue1 = ( ImageView ) viewPager.findViewById(R.id.star_blue1);
					star_blue1.setImageResource(corEstrela(cor2));  
				}
				
				if (STAR_BLUE  == 2) {
					star_blue1 = ( ImageView ) viewPager.findViewById(R.id.star_blue1);
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2 = ( ImageView ) viewPager.findViewById(R.id.star_blue2);
					star_blue2.setImageResource(corEstrela(cor2));  
					
				}
				
				
				if (STAR_BLUE == 3) {
					star_blue1 = ( ImageView ) viewPager.findViewById(R.id.star_blue1);
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2 = ( ImageView ) viewPager.findViewById(R.id.star_blue2);
					star_blue2.setImageResource(corEstrela(cor2));  
					star_blue3 = ( ImageView ) viewPager.findViewById(R.id.star_blue3);
					star_blue3.setImageResource(corEstrela(cor2)); 
				}
				
				if (STAR_BLUE == 4) {
					star_blue1 = ( ImageView ) viewPager.findViewById(R.id.star_blue1);
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2 = ( ImageView ) viewPager.findViewById(R.id.star_blue2);
					star_blue2.setImageResource(corEstrela(cor2));  
					star_blue3 = ( ImageView ) viewPager.findViewById(R.id.star_blue3);
					star_blue3.setImageResource(corEstrela(cor2)); 
					star_blue4 = ( ImageView ) viewPager.findViewById(R.id.star_blue4);
					star_blue4.setImageResource(corEstrela(cor2));
				}
				
				if (STAR_BLUE == 5) {
					star_blue1 = ( ImageView ) viewPager.findViewById(R.id.star_blue1);
					star_blue1.setImageResource(corEstrela(cor2));  
					star_blue2 = ( ImageView ) viewPager.findViewById(R.id.star_blue2);
					star_blue2.setImageResource(corEstrela(cor2));  
					star_blue3 = ( ImageView ) viewPager.findViewById(R.id.star_blue3);
					star_blue3.setImageResource(corEstrela(cor2)); 
					star_blue4 = ( ImageView ) viewPager.findViewById(R.id.star_blue4);
					star_blue4.setImageResource(corEstrela(cor2));
					star_blue5 = ( ImageView ) viewPager.findViewById(R.id.star_blue5);
					star_blue5.setImageResource(corEstrela(cor2));
				}
				
			}
		} catch (Exception e) {

			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas azuis" + e.getMessage());
		}
		
	
		
	}
	
	/**
	 * Row 3 version of the rebind-and-colour step, using cor3.
	 */
	public void setStarsRed(ViewPager viewPager){
		
		
		
		try {
			
			if (STAR_RED > 0 ) {
				if (STAR_RED == 1) {
					star_red1 = ( ImageView ) viewPager.findViewById(R.id.star_red1);
					star_red1.setImageResource(corEstrela(cor3));  
				}
				
				if (STAR_RED == 2 ) {
					star_red1 = ( ImageView ) viewPager.findViewById(R.id.star_red1);
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2 = ( ImageView ) viewPager.findViewById(R.id.star_red2);
					star_red2.setImageResource(corEstrela(cor3));  
					
				}
				
				if (STAR_RED == 3 ) {
					star_red1 = ( ImageView ) viewPager.findViewById(R.id.star_red1);
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2 = ( ImageView ) viewPager.findViewById(R.id.star_red2);
					star_red2.setImageResource(corEstrela(cor3));  
					star_red3 = ( ImageView ) viewPager.findViewById(R.id.star_red3);
					star_red3.setImageResource(corEstrela(cor3));  
				}
				
				if (STAR_RED == 4 ) {
					star_red1 = ( ImageView ) viewPager.findViewById(R.id.star_red1);
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2 = ( ImageView ) viewPager.findViewById(R.id.star_red2);
					star_red2.setImageResource(corEstrela(cor3));  
					star_red3 = ( ImageView ) viewPager.findViewById(R.id.star_red3);
					star_red3.setImageResource(corEstrela(cor3));  
					star_red4 = ( ImageView ) viewPager.findViewById(R.id.star_red4);
					star_red4.setImageResource(corEstrela(cor3));
				}
				
				if (STAR_RED == 5 ) {
					star_red1 = ( ImageView ) viewPager.findViewById(R.id.star_red1);
					star_red1.setImageResource(corEstrela(cor3));  
					star_red2 = ( ImageView ) viewPager.findViewById(R.id.star_red2);
					star_red2.setImageResource(corEstrela(cor3));  
					star_red3 = ( ImageView ) viewPager.findViewById(R.id.star_red3);
					star_red3.setImageResource(corEstrela(cor3));  
					star_red4 = ( ImageView ) viewPager.findViewById(R.id.star_red4);
					star_red4.setImageResource(corEstrela(cor3));  
					star_red5 = ( ImageView ) viewPager.findViewById(R.id.star_red5);
					star_red5.setImageResource(corEstrela(cor3));
					
				}
				
			}
		} catch (Exception e) {

			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas vermelhas" + e.getMessage());
		}
	
		
	}
	
	/**
	 * Row 4 version of the rebind-and-colour step, using cor4.
	 */
	public void setStarsGreen(ViewPager viewPager){

		try {
			
			if (STAR_GREEN > 0 ) {
				if (STAR_GREEN == 1) {
					star_green1 = ( ImageView ) viewPager.findViewById(R.id.star_green1);
					star_green1.setImageResource(corEstrela(cor4));  
				}
				
				if (STAR_GREEN  == 2 ) {
					star_green1 = ( ImageView ) viewPager.findViewById(R.id.star_green1);
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2 = ( ImageView ) viewPager.findViewById(R.id.star_green2);
					star_green2.setImageResource(corEstrela(cor4));  
				}
				
				if (STAR_GREEN == 3 ) {
					star_green1 = ( ImageView ) viewPager.findViewById(R.id.star_green1);
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2 = ( ImageView ) viewPager.findViewById(R.id.star_green2);
					star_green2.setImageResource(corEstrela(cor4));  
					star_green3 = ( ImageView ) viewPager.findViewById(R.id.star_green3);
					star_green3.setImageResource(corEstrela(cor4));  
				}
				
				if (STAR_GREEN == 4 ) {
					star_green1 = ( ImageView ) viewPager.findViewById(R.id.star_green1);
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2 = ( ImageView ) viewPager.findViewById(R.id.star_green2);
					star_green2.setImageResource(corEstrela(cor4));  
					star_green3 = ( ImageView ) viewPager.findViewById(R.id.star_green3);
					star_green3.setImageResource(corEstrela(cor4));  
					star_green4 = ( ImageView ) viewPager.findViewById(R.id.star_green4);
					star_green4.setImageResource(corEstrela(cor4));
				}
				
				if (STAR_GREEN == 5 ) {
					star_green1 = ( ImageView ) viewPager.findViewById(R.id.star_green1);
					star_green1.setImageResource(corEstrela(cor4));  
					star_green2 = ( ImageView ) viewPager.findViewById(R.id.star_green2);
					star_green2.setImageResource(corEstrela(cor4));  
					star_green3 = ( ImageView ) viewPager.findViewById(R.id.star_green3);
					star_green3.setImageResource(corEstrela(cor4));  
					star_green4 = ( ImageView ) viewPager.findViewById(R.id.star_green4);
					star_green4.setImageResource(corEstrela(cor4));  
					star_green5 = ( ImageView ) viewPager.findViewById(R.id.star_green5);
					star_green5.setImageResource(corEstrela(cor4));
					
				}
				
			}
		} catch (Exception e) {

			e.printStackTrace();
			Log.i("CHECKTIOUT", "Erro ao remarcar as estrelas vermelhas" + e.getMessage());
		}
		
	}
	
	
	/**
	 * Greys all five stars of row 1 whatever the count. All five fields must be bound, or
	 * NullPointerException is thrown, and it is not caught here.
	 */
	public void clearStarBlack(){
		
		star_black1.setImageResource(R.drawable.ck_estrela_cinza);
		star_black2.setImageResource(R.drawable.ck_estrela_cinza);
		star_black3.setImageResource(R.drawable.ck_estrela_cinza);
		star_black4.setImageResource(R.drawable.ck_estrela_cinza);
		star_black5.setImageResource(R.drawable.ck_estrela_cinza);
		
	}
	
	/**
	 * Row 2 counterpart, with the same need for all five fields to be bound.
	 */
	public void clearStarBlue(){
		
		star_blue1.setImageResource(R.drawable.ck_estrela_cinza);
		star_blue2.setImageResource(R.drawable.ck_estrela_cinza);
		star_blue3.setImageResource(R.drawable.ck_estrela_cinza);
		star_blue4.setImageResource(R.drawable.ck_estrela_cinza);
		star_blue5.setImageResource(R.drawable.ck_estrela_cinza);
		
	}
	
	/**
	 * Row 3 counterpart.
	 */
	public void clearStarRed(){
		
		star_red1.setImageResource(R.drawable.ck_estrela_cinza);
		star_red2.setImageResource(R.drawable.ck_estrela_cinza);
		star_red3.setImageResource(R.drawable.ck_estrela_cinza);
		star_red4.setImageResource(R.drawable.ck_estrela_cinza);
		star_red5.setImageResource(R.drawable.ck_estrela_cinza);
		
	}
	
	/**
	 * Row 4 counterpart.
	 */
	public void clearStarGreen(){
		
		star_green1.setImageResource(R.drawable.ck_estrela_cinza);
		star_green2.setImageResource(R.drawable.ck_estrela_cinza);
		star_green3.setImageResource(R.drawable.ck_estrela_cinza);
		star_green4.setImageResource(R.drawable.ck_estrela_cinza);
		star_green5.setImageResource(R.drawable.ck_estrela_cinza);
		
		
	}
	
	@Override
    public Parcelable saveState ()
    {
        // No adapter state is kept across a pager restore, so the counters must be put back by the
        // caller, for example through reInitPontuacao.
        return null;
    }
	
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
		// which is how instantiateItem repaints them from the counters.
		return POSITION_NONE;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	 @Override
	 public Object instantiateItem(ViewGroup container, int position) {
		 return super.instantiateItem(container, position);
	 }
	

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
	
	/**
	 * These setters only store the count; nothing is repainted or recomputed until the no-argument
	 * setStars methods or a recompute run.
	 */
	public void setStarsBlack(int quantidade){
		STAR_BLACK = quantidade;
	}
	
	public void setStarsBlue(int quantidade){
		STAR_BLUE = quantidade;
	}
	
	public void setStarsRed(int quantidade){
		STAR_RED = quantidade;
	}
	
	public void setStarsGreen(int quantidade){
		STAR_GREEN = quantidade;
	}
	
	public int getStarsBlack(){
		return STAR_BLACK;
	}
	
	public int getStarsBlue(){
		return STAR_BLUE;
	}
	
	public int getStarsRed(){
		return STAR_RED;
	}
	
	public int getStarsGreen(){
		return STAR_GREEN;
	}
	
	/**
	 * Sum of the four counts returned as a float; with counts 0–5 it ranges from 0 to 20, for
	 * example 3 + 4 + 5 + 2 = 14.
	 */
	public float getAllStars(){
		return STAR_BLACK + STAR_BLUE + STAR_RED + STAR_GREEN;
	}
	
	
	public void setStarsAndPontosPreview(){
		calcularMediaComAsTags();
	}
	
	
	/**
	 * Picks the attribute with the most stars and publishes its name, icon and count. The four
	 * checks run in order and a later match overwrites an earlier one, so ties go to the
	 * lower-numbered attribute: black wins any tie for the top, then blue, then red. With black 3,
	 * blue 5, red 5 and green 2, red fails red > blue and blue wins with 5. At least one branch
	 * always matches, and all zeros pick black with 0.
	 */
	public String getBestAtributo(String cor){
		
		if (getStarsGreen() > getStarsBlue() && getStarsGreen() > getStarsBlack() && getStarsGreen()  >  getStarsRed()) {
			r = estabelecimento.getAtributoNome4();
			
			icone = corEstrela(cor4);
			
			numDaEstrela = "4";
			
			 quant_pontos = getStarsGreen();
		
		}
		
		
		if (getStarsRed() > getStarsBlue() && getStarsRed() > getStarsBlack() && getStarsRed()  >= getStarsGreen()) {
			r = estabelecimento.getAtributoNome3();
			
			icone = corEstrela(cor3);
			
			numDaEstrela = "3";
			
			quant_pontos = getStarsRed();
			
		}
		
		if (getStarsBlue() > getStarsBlack() && getStarsBlue()  >= getStarsRed() && getStarsBlue()  >= getStarsGreen()) {
			r = estabelecimento.getAtributoNome2();
			icone = corEstrela(cor2);
			
			numDaEstrela = "2";
			quant_pontos = getStarsBlue();
			
		}
		
		if (getStarsBlack() >= getStarsBlue() && getStarsBlack()   >= getStarsRed() && getStarsBlack()   >= getStarsGreen()) {
			r = estabelecimento.getAtributoNome1();
			icone = corEstrela(cor1);
			
			numDaEstrela = "1";
			quant_pontos = getStarsBlack();
			
		}
		
		
		if (nomeAtributo != null) {
			nomeAtributo.setText(r);
		}
		
	
		// A new ViewMelhorAtributo is created on every call and handed rotulo, which may still be
		// null here.
		ViewMelhorAtributo viewMelhorAtributo = new ViewMelhorAtributo();
		viewMelhorAtributo.setBestAtributo(quant_pontos, icone, rotulo);
		
		
		if (rotulo != null) {
			
			TextView cameraAtributo = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			
			if (cameraAtributo != null) {
				cameraAtributo.setText(r);
			}
			
		}
		
		return r;
		
	}
	
	/**
	 * These getters return the values cached by the last getBestAtributo call; before any call
	 * they hold "", 0, 0 and "".
	 */
	public String getBestAtributoNome(){
		return r;
	}
	
	public int getQuantEstrelasAtributo(){
		return  quant_pontos;
	}
	
	public int getBestIconAtributo(){
		return icone;
	}
	
	public String getStarBestAtributo(){
		return numDaEstrela;
	}

	/**
	 * Affects only later taps, since each star listener reads the field at click time.
	 */
	public void setStateAcesso(boolean isAcessar){
		this.isAcessar = isAcessar;
	}
	
	
	/**
	 * Restores a saved rating: it stores the four counts, updates the best-attribute display,
	 * repaints each row and relabels its qualifier tags, then recomputes the score. Each setStars
	 * call catches its own errors, so a row whose star views or tag panel are not yet bound is
	 * logged and skipped.
	 */
	public void reInitPontuacao(int star1, int star2, int star3, int star4){
		
		setStarsBlack(star1);
		setStarsBlue(star2);
		setStarsRed(star3);
		setStarsGreen(star4);
		
		
		// The "cor" argument has no effect on the result; any string works.
		getBestAtributo("cor");
		setStarsBlack();
		setStarsBlue();
		setStarsRed();
		setStarsGreen();
		setStarsAndPontosPreview();
		
	}
	
	public void startEventsClick(final int positionViewPager){
		
	}
	
	
	/**
	 * Returns the estrela_inteira drawable for every input because the colour name is not read.
	 * All filled stars therefore share one image, and icone in getBestAtributo is the same for
	 * each attribute.
	 */
	private int corEstrela(String cor){
		
		int corEstrela = 0;
		
		corEstrela = R.drawable.estrela_inteira;
		return corEstrela;
	}
	
}
