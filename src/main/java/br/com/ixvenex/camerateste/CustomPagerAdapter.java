/*
 * Runs a four-page ViewPager in which each page rates one attribute of an Estabelecimento with one
 * to five stars. Those counts are combined with an optional left or right qualifier and optional
 * subtags into one average. instantiateItem builds each page and wires its star taps. A tap stores
 * the count in a STAR_* field, repaints the stars, resets the tag frame, and recomputes the
 * average and the best attribute. setPrimaryItem shows the tag frame of the page in front and
 * keeps it in area_tags, which the tag methods act on. setContextRotulo or
 * setContextRotuloCritica, and the Context-taking constructor, must come before the pager lays
 * out.
 */
package br.com.ixvenex.camerateste;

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
import br.com.ixvenex.camerateste.viewcustom.TextViewCheckItOut;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The star fields, pagina and area_tags hold views from the most recent lookups. Most methods act
 * on those fields instead of taking views as arguments, so their results depend on which pages and
 * which tag frame were found last.
 */
public class CustomPagerAdapter extends PagerAdapter{

	String resp="";
	Context context;  
	String cor="";
	ImageView star1 = null;
	ImageView star2 = null;
	ImageView star3 = null;
	ImageView star4 = null;
	ImageView star5 = null;
	int colorStar=0;
	
	/**
	 * Layout chosen by the last instantiateItem call. Because it is a field, a position outside
	 * that call's switch would reuse the previous page's layout.
	 */
	int resId = 0;
	/**
	 * Page inflated by the last instantiateItem call. That call returns it as the page key, and
	 * isViewFromObject compares against it.
	 */
	Object viewResp = null;

	/**
	 * Star views per attribute color, filled by the lookups in instantiateItem and the
	 * setStars*(ViewPager) methods. They stay null until the page holding them has been attached
	 * to the pager.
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
	 * Star count per attribute: 0 means not rated, and 1 to 5 is the star tapped. Black is
	 * attribute 1 on page 0, blue 2, red 3 and green 4. These fields are the only record of the
	 * ratings.
	 */
	int STAR_BLACK = 0;
	int STAR_BLUE = 0;
	int STAR_RED = 0;
	int STAR_GREEN = 0;
	
	ViewPager swipe;
	LinearLayout rotulo = null;
	LinearLayout rotuloCritica = null;
	/**
	 * The pager handed to instantiateItem. Star and attribute-name lookups search it, and the
	 * blue, red and green taps call setCurrentItem on it.
	 */
	ViewPager pagina;
	int notas_notainteiro = 0;
	Estabelecimento estabelecimento = null;
	TextView textoAvancar = null;
	/**
	 * When false, star taps are ignored. Qualifier and subtag taps are gated by their own
	 * isDisable flag instead.
	 */
	boolean isAcessar = false;
	LinearLayout btn_concluir = null;
	/**
	 * Passed only to RotuloCamera when the average is shown on rotulo.
	 */
	int dia_da_semana = 0;
	
	TextViewCheckItOut checkpoint_tag_item_1 = null;
	TextViewCheckItOut checkpoint_tag_item_2 = null;
	LinearLayout teste_teste = null;
	/**
	 * Left and right qualifier views of the current tag frame. setTag and escondeSubtag reassign
	 * them from area_tags, and the qualifier tap handlers read them at tap time.
	 */
	TextViewCheckItOut esquerda = null;
	TextViewCheckItOut direita = null;
	
	int  MEDIA_TAGS_ATRIBUTO_1 = 0;
	int  MEDIA_TAGS_ATRIBUTO_2 = 0;
	int  MEDIA_TAGS_ATRIBUTO_3 = 0;
	int MEDIA_TAGS_ATRIBUTO_4 = 0;
	
	/**
	 * Tag frame of the page in front, set only by exibirAreaTag. setTag, escondeSubtag,
	 * checkisShowSubtag and exibirSubtag look their views up in it without a null check, so
	 * setPrimaryItem must have run first.
	 */
	FrameLayout area_tags = null;
	/**
	 * Subtag definitions. Each map is read for three keys: tag_atributo, matched against grupo1 to
	 * grupo4; id_tag, parsed as the view id; and tag_nome, used as the label. If the list is null
	 * or empty, no subtag is ever shown and every subtag share in the average is 0.
	 */
	List<Map<String,String>> TAGS;
	String corDestaque = "black";
	
	String iconeDestaque = "black";
	
	/**
	 * Values compared with each entry's tag_atributo to find the subtags of attributes 1 to 4.
	 */
	String grupo1 = null;
	String grupo2 = null;
	String grupo3 = null;
	String grupo4 = null;
	/**
	 * Color names per attribute. corEstrela maps them to star icons and corBackground to
	 * selected-tag backgrounds. A null name makes either lookup throw.
	 */
	String cor1 = null;
	String cor2 = null;
	String cor3 = null;
	String cor4 = null;
	int acumular = 0;
	/**
	 * Results of the last getBestAtributo call, handed out by the getters near the end of the
	 * class.
	 */
	String nomeMelhorAtributo = "";
	int icone = 0;
	String numDaEstrela = "";
	int quant_pontos = 0;
		
	/**
	 * Leaves context null and dia_da_semana 0. The paths that read resources through context, such
	 * as setTag's labels and the enabled tag styling, throw with this constructor.
	 */
	public CustomPagerAdapter(Estabelecimento estabelecimento, TextView textoAvancar, boolean isAcessar, LinearLayout btn_concluir){
		this.estabelecimento = estabelecimento;
		this.textoAvancar = textoAvancar;
		this.isAcessar=isAcessar;
		this.btn_concluir = btn_concluir;
	}

	/**
	 * Sets the Context used for resources and for building subtag views, and the weekday passed to
	 * RotuloCamera.
	 */
	public CustomPagerAdapter(Estabelecimento estabelecimento, boolean isAcessar, int dia_da_semana, Context context){
		this.estabelecimento = estabelecimento;
		this.isAcessar=isAcessar;
		this.dia_da_semana = dia_da_semana;
		this.context = context;
	}

	public ViewPager getSwipe() {
		return swipe;
	}
	
	/**
	 * Puts the preview on rotulo back to zero: nota_votada shows 0, the five preview stars turn
	 * gray, the four counts become 0 and swipe returns to page 0. rotulo and swipe must both be
	 * set. The star images inside the pages and the tag frames are not touched here.
	 */
	public void reset(){
	
		
		// Each preview view may be absent from rotulo's layout, hence a null check before each
		// one.
		TextViewCheckItOut nota = (TextViewCheckItOut) rotulo.findViewById(R.id.nota_votada);
		if(nota != null){
			nota.setText("0");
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
		
		STAR_BLACK=0;
		STAR_BLUE=0;
		STAR_RED=0;
		STAR_GREEN=0;
		
		swipe.setCurrentItem(0);
		
	}
	
	/**
	 * Supplies the context for the rotulo output. calcularMediaComAsTags feeds the average to
	 * RotuloCamera on this layout, and getBestAtributo writes the best attribute into it. The
	 * other arguments are shared with setContextRotuloCritica, and whichever of the two is called
	 * last sets them.
	 */
	public void setContextRotulo(LinearLayout rotulo, List<Map<String,String>> TAGS, LinearLayout teste_teste, 
			String grupo1, String grupo2, String grupo3, String grupo4, String cor1, String cor2, String cor3, String cor4){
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
	 * Same as setContextRotulo, except that the layout goes to rotuloCritica. That layout receives
	 * the establishment name and the average as text with one decimal. rotulo keeps its value, so
	 * both outputs can be active at once.
	 */
	public void setContextRotuloCritica(LinearLayout rotulo, List<Map<String,String>> TAGS, LinearLayout teste_teste, 
			String grupo1, String grupo2, String grupo3, String grupo4, String cor1, String cor2, String cor3, String cor4){
		this.rotuloCritica = rotulo;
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
	 * Pager moved by reset and by the is*Complete methods, and returned by getSwipe. It can be a
	 * different object from pagina, which instantiateItem supplies.
	 */
	public void setContextPrincipal(ViewPager swipe) {
		this.swipe = swipe;
	}

	/**
	 * Fixed at four pages, one per attribute. instantiateItem's switch and the four STAR_* counts
	 * use the same numbering.
	 */
	@Override  
	public int getCount() {   
	   
	    return 4;  
	} 
	  
	/**
	 * Page keys are the page views themselves, because instantiateItem returns the inflated view.
	 */
	@Override  
	public boolean isViewFromObject(View view, Object object) {  
	     
	   return view==((View)object);
	}  
	    
	/**
	 * This is the View-typed overload, which the ViewGroup overload in PagerAdapter forwards to.
	 * The removed page's star views stay in the fields until a later lookup replaces them.
	 */
	public void destroyItem(View container, int position, Object object) {  
	     ((ViewPager)container).removeView((View)object); 
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page. instantiateItem
     * then runs again and repaints the stars from the STAR_* counts.
     */
    @Override
    public int getItemPosition(Object object) {
    	
        return POSITION_NONE;
    }
	
	/**
	 * Does the work for the ViewGroup overload further down, which PagerAdapter forwards here. It
	 * inflates the page, adds it to the pager, fills in the attribute name and repaints any stars
	 * already counted. It then looks up all twenty star views and attaches their tap handlers, and
	 * returns the inflated view as the key.
	 */
	public Object instantiateItem(View container, int position) {		
		

	    // The inflater comes from the pager's own context, so this step does not need the context
	    // field.
	    LayoutInflater layoutInflater = (LayoutInflater)container.getContext().
				  getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    
	    // Positions 0 to 3 map to page1 to page4, and getCount keeps positions in that range.
	    switch(position){
	    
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
	        
		// Inflated without a parent, so the layout params on the XML root are not applied. The
		// pager gives the view its own params when it is added next.
		View page = layoutInflater.inflate(resId, null);
	
		viewResp = page;
		// Stored so that the tap handlers and reInitPontuacao can reach the pager later.
		pagina = (ViewPager) container;
		pagina.addView(page);   
	    
	    
	    // Only the block for the layout just inflated runs. A missing name view or a null
	    // estabelecimento is logged, and the page still gets its stars and handlers.
	    try{
	    	
	    	if(resId == R.layout.page1){
	    		TextView textNome1 = (TextView) pagina
						.findViewById(R.id.TextViewAttrNome1);
	    		// Names come from estabelecimento getters 1 to 4, the same numbering used for
	    		// grupo and cor.
	    		textNome1.setText(estabelecimento.getAtributoNome1());
	    	}
	    	
	    	if(resId == R.layout.page2){
	    		TextView textNome2 = (TextView) pagina
						.findViewById(R.id.TextViewAttrNome2);
	    		textNome2.setText(estabelecimento.getAtributoNome2());
	    	}
	    	
	    	if(resId == R.layout.page3){
	    		TextView textNome3 = (TextView) pagina
						.findViewById(R.id.TextViewAttrNome3);
	    		textNome3.setText(estabelecimento.getAtributoNome3());
	    	}
	    	
	    	if(resId == R.layout.page4){
	    		TextView textNome4 = (TextView) pagina
						.findViewById(R.id.TextViewAttrNome4);
	    		textNome4.setText(estabelecimento.getAtributoNome4());
	    	}
	    	
	    	
	    }catch(Exception err){
	    	err.printStackTrace();
	    	Log.i("CHECKTIOUT",
					"Erro ao preenche os os nomes dos atributos. CustomPagerAdapter -> instantiateItem "
					+ err.getMessage());
	    }
	    
		// Repaints, from the saved count, the stars of a page being built again, for example after
		// notifyDataSetChanged. A count of 0 leaves the layout's own images.
		if(position == 0)
			setStarsBlack(pagina);
		
		if(position == 1)
		setStarsBlue(pagina);
		
		if(position == 2)
		setStarsRed(pagina);
		
		if(position == 3)
		setStarsGreen(pagina);
		
		// Every lookup below searches the whole pager, so it finds the stars of every page
		// attached right now, not only the new one. A star on a page not yet attached gives null
		// and gets its handler when a later instantiateItem finds it. Handlers on stars already
		// attached are replaced.
		star_black1 = (ImageView) pagina.findViewById(R.id.star_black1); 
		if(star_black1 != null)
		star_black1.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        		
        		// Taps count only while isAcessar is true. clearStarBlack paints all five stars
        		// silver before setStarsBlack colors the first N, so lowering the count clears the
        		// stars above it. setStarsBlack also relabels the qualifier pair through setTag.
        		// escondeSubtag(false) closes the subtag panel of area_tags and drops every
        		// selection there, so each new count starts unqualified. Example: tapping star 3
        		// leaves stars 1 to 3 colored, STAR_BLACK at 3 and the pair labeled bom and otimo.
        		if(isAcessar){
        		        		        	
	            	clearStarBlack();
	            	STAR_BLACK=1;
					escondeSubtag(false);
					setStarsBlack();
					setStarsAndPontosPreview();
					// Recomputes the best-rated attribute now that a count has changed.
					getBestAtributo("black");
					
        		}
        		
            }
            
            		
         });  
		
		star_black2 = (ImageView) pagina.findViewById(R.id.star_black2); 
		if(star_black2 != null)
		star_black2.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {

        		// Same sequence as star 1 with a count of 2, except that escondeSubtag runs after
        		// setStarsBlack. It still clears every selection afterwards, so the end state
        		// matches star 1.
        		if(isAcessar){
        		        		        	
	            	clearStarBlack();
	            	STAR_BLACK=2;
					setStarsBlack();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("black");
					
        		}
        		

            }
            
            		
         });  
		
		star_black3 = (ImageView) pagina.findViewById(R.id.star_black3); 
		if(star_black3 != null)
		star_black3.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        		
        		if(isAcessar){
        		        		        	
	            	clearStarBlack();
					STAR_BLACK=3;
					setStarsBlack();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("black");
					
			
        		}
        		

            }
            
            		
         });  
		
		star_black4 = (ImageView) pagina.findViewById(R.id.star_black4); 
		if(star_black4 != null) 
		star_black4.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        		
        		if(isAcessar){
        		        		        	
	            	clearStarBlack();
	            	STAR_BLACK=4;
					setStarsBlack();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("black");
					
        		}
        		

          	}
            
            		
         });  
		
		star_black5 = (ImageView) pagina.findViewById(R.id.star_black5); 
		if(star_black5 != null)
		star_black5.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        		
        		if(isAcessar){
        		        		        	
        			clearStarBlack();
	            	STAR_BLACK=5;
					setStarsBlack();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("black");
					
        		}
            }
            
            		
         });  
		
		
		// blue: the next page is drawn faintly behind the shown one, where its stars still take
		// taps, so a blue star (and a red or green one below) first makes its own page current,
		// and area_tags its frame.
		
		star_blue1 = (ImageView) pagina.findViewById(R.id.star_blue1); 
		if(star_blue1 != null)
		star_blue1.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        	
        		
        		if((isAcessar)){
        		        		        	
	            	// The count stays in STAR_BLUE whether or not the page switch is animated.
	            	// Each of the five blue handlers differs only in the count it stores.
	            	pagina.setCurrentItem(1);
	            	clearStarBlue();
	            	STAR_BLUE=1;
					setStarsBlue();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("blue");
					
        		}
            
            }
            
            		
         });  
		
		star_blue2 = (ImageView) pagina.findViewById(R.id.star_blue2); 
		if(star_blue2 != null)
		star_blue2.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(1);
	            	clearStarBlue();
	            	STAR_BLUE=2;
					setStarsBlue();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("blue");
					
        		}
        		
            }
            
            		
         });  
		
		star_blue3 = (ImageView) pagina.findViewById(R.id.star_blue3); 
		if(star_blue3 != null)
		star_blue3.setOnClickListener(new View.OnClickListener(){
         	
          	@Override  
                public void onClick(View view) {
          		
        		if((isAcessar)){
        		        		        	
          			pagina.setCurrentItem(1);
          			clearStarBlue();
	            	STAR_BLUE=3;
					setStarsBlue();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("blue");
					
        		}
          }
              
              		
           });  
		
		star_blue4 = (ImageView) pagina.findViewById(R.id.star_blue4); 
		if(star_blue4 != null)
		star_blue4.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
        			pagina.setCurrentItem(1);
        			clearStarBlue();
	            	STAR_BLUE=4;
					setStarsBlue();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("blue");
					
        		}
            
            }
            
            		
         });   
		
		star_blue5 = (ImageView) pagina.findViewById(R.id.star_blue5); 
		if(star_blue5 != null)
		star_blue5.setOnClickListener(new View.OnClickListener(){
         	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(1);
	            	clearStarBlue();
	            	STAR_BLUE=5;
					setStarsBlue();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("blue");
					
        		}
            
            }
            
            		
         });    	 

		// red
		
		star_red1 = (ImageView) pagina.findViewById(R.id.star_red1); 
		if(star_red1 != null)
		star_red1.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	// Page 2 holds the red stars. The rest runs as for blue, with cor3, grupo3 and
	            	// the third tag frame.
	            	pagina.setCurrentItem(2);
	            	clearStarRed();
					STAR_RED=1;
					setStarsRed();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("red");
					
        		}
            
            }
            
            		
         });
		
		star_red2 = (ImageView) pagina.findViewById(R.id.star_red2); 
		if(star_red2 != null)
		star_red2.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(2);
	            	clearStarRed();
	            	STAR_RED=2;
					setStarsRed();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("red");
					
        		}
            
            }
            
            		
         });  
		
		star_red3 = (ImageView) pagina.findViewById(R.id.star_red3); 
		if(star_red3 != null)
		star_red3.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(2);
	            	clearStarRed();
					STAR_RED=3;
					setStarsRed();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("red");
					
        		}
            
            }
            
            		
         });   
		
		star_red4 = (ImageView) pagina.findViewById(R.id.star_red4); 
		if(star_red4 != null)
		star_red4.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(2);
	            	clearStarRed();
	            	STAR_RED=4;
					setStarsRed();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("red");
					
        		}
            
            }
            
            		
         });  
		
		star_red5 = (ImageView) pagina.findViewById(R.id.star_red5); 
		if(star_red5 != null)
		star_red5.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(2);
	            	clearStarRed();
	            	STAR_RED=5;
					setStarsRed();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("red");
					
        		}
            
            }
            
            		
         });  
		
		//green
		
		star_green1 = (ImageView) pagina.findViewById(R.id.star_green1); 
		if(star_green1 != null)
		star_green1.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	// Page 3 is the last page, so its stars can be tapped while page 2 is in front
	            	// with page 3 showing beside it. This call moves to page 3 first.
	            	pagina.setCurrentItem(3);
	            	clearStarGreen();
	            	STAR_GREEN=1;
					setStarsGreen();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("green");

        		}
            
            }
            
            		
         });	
		
		star_green2 = (ImageView) pagina.findViewById(R.id.star_green2); 
		if(star_green2 != null)
		star_green2.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(3);
	            	clearStarGreen();
	            	STAR_GREEN=2;
					setStarsGreen();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("green");
					
        		}
            
            }
            
            		
         });	
		
		star_green3 = (ImageView) pagina.findViewById(R.id.star_green3); 
		if(star_green3 != null)
		star_green3.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(3);
	            	clearStarGreen();
					STAR_GREEN=3;
					setStarsGreen();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("green");
					
        		}
            
            }
            
            		
         });	
		
		star_green4 = (ImageView) pagina.findViewById(R.id.star_green4); 
		if(star_green4 != null)
		star_green4.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(3);
	            	clearStarGreen();
	            	STAR_GREEN=4;
					setStarsGreen();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("green");
					
        		}
            
            }
            
            		
         });	
		
		star_green5 = (ImageView) pagina.findViewById(R.id.star_green5); 
		if(star_green5 != null)
		star_green5.setOnClickListener(new View.OnClickListener(){
          	
        	@Override  
              public void onClick(View view) {
        		
        		if((isAcessar)){
        		        		        	
	            	pagina.setCurrentItem(3);
	            	clearStarGreen();
	            	STAR_GREEN=5;
					setStarsGreen();
					escondeSubtag(false);
					setStarsAndPontosPreview();
					getBestAtributo("green");
					
        		}
            
            }
            
           
         });	
		
		// ViewPager keeps this view as the key for the position. viewResp is overwritten by the
		// next call.
		return viewResp;

	}   
	
	/**
	 * Toggles one qualifier or subtag view between selected and unselected, then recomputes the
	 * average. The tag strings selecionado and nao_selecionado hold the state. ordem 1 to 4 picks
	 * the color from cor1 to cor4; any other value only recomputes.
	 */
	public void setSelectTag(int ordem, TextViewCheckItOut tag, boolean isDisable){
		
	
 		if(ordem==1){
			
			// Any tag other than selecionado becomes selected. The text turns white except on the
			// cinza background, where the text color is left as it was.
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor1));
				if(!cor1.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}else{
				// When enabled, unselecting restores the white background and active text color.
				// When disabled it only sets background_tag and keeps the text color.
				if(!isDisable){
					
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}else{
					
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				
			}
		
		}
		
 		
		if(ordem==2){
			
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor2));
				if(!cor2.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}else{
				
				if(!isDisable){
					
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}else{
					
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				
			}
		
		}
		
		if(ordem==3){
			
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor3));
				if(!cor3.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}else{
				
				if(!isDisable){
					
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}else{
					
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				
			}
		
		}
		
 		if(ordem==4){
			
			if(!tag.getTag().equals("selecionado")){
				tag.setBackgroundResource(corBackground(cor4));
				if(!cor4.equals("cinza")){
					tag.setTextColor(Color.WHITE);
				}
				tag.setTag("selecionado");
			}else{
				
				if(!isDisable){
					
					tag.setBackgroundResource(R.drawable.background_tag_branco);
					tag.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					tag.setTag("nao_selecionado");
				}else{
					
					tag.setBackgroundResource(R.drawable.background_tag);
					tag.setTag("nao_selecionado");
				}
				
			}
		
		}
 		
 		// Every toggle changes the average at once, so the preview follows each tap.
 		Log.d("...", "setSelectTag()");
		calcularMediaComAsTags();

		
	}
	
	/**
	 * Called on each setPrimaryItem. It hides all four tag frames, shows the one for posicao,
	 * stores it in area_tags and relabels its qualifier pair from that attribute's count. An
	 * unrated attribute gets the one-star labels with isDisable true, so its pair is not restyled
	 * and its taps do nothing until a star is chosen. A posicao outside 0 to 3 leaves every frame
	 * hidden and area_tags unchanged.
	 */
	public void exibirAreaTag(int posicao){
		
		// teste_teste comes from setContextRotulo or setContextRotuloCritica. None of the four
		// frames is null-checked.
		FrameLayout frame_layout_tags1 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags1);
		FrameLayout frame_layout_tags2 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags2);
		FrameLayout frame_layout_tags3 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags3);
		FrameLayout frame_layout_tags4 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags4);
		
		frame_layout_tags1.setVisibility(View.GONE);
    	frame_layout_tags2.setVisibility(View.GONE);
    	frame_layout_tags3.setVisibility(View.GONE);
    	frame_layout_tags4.setVisibility(View.GONE);
		     	
			if(posicao == 0){
				
				frame_layout_tags1.setVisibility(View.VISIBLE);
				
				area_tags = frame_layout_tags1;
				
				if(STAR_BLACK>0){
				
					setTag(String.valueOf(STAR_BLACK), grupo1, 1,false);
					
				}else{
					
					setTag("1", grupo1, 1,true);
				}
				
				
				
				
			}else if(posicao == 1){
				
				frame_layout_tags2.setVisibility(View.VISIBLE);

				area_tags = frame_layout_tags2;
				
				if(STAR_BLUE>0){
					
					setTag(String.valueOf(STAR_BLUE), grupo2, 2,false);
					
				}else{
					
					setTag("1", grupo2, 2,true);
				}
				
				
				
				
			}else if(posicao == 2){
				
				frame_layout_tags3.setVisibility(View.VISIBLE);
				
				area_tags = frame_layout_tags3;
				

				if(STAR_RED>0){
					
					setTag(String.valueOf(STAR_RED), grupo3, 3,false);
					
				}else{
					
					setTag("1", grupo3, 3,true);
				}
				
				
	
	       
			}else if(posicao == 3){
		
				frame_layout_tags4.setVisibility(View.VISIBLE);
				
				area_tags = frame_layout_tags4;
				

				if(STAR_GREEN>0){
					
					setTag(String.valueOf(STAR_GREEN), grupo4, 4,false);
				
				}else{
					
					setTag("1", grupo4, 4,true);
				}
				
				
				
			}
		
	}
	
	/**
	 * Counts the TAGS entries whose tag_atributo equals grupo, which gives the number of subtags
	 * the attribute has. The result is 0 when TAGS is null or empty. grupo is the receiver of
	 * equals, so a null grupo throws once TAGS has an entry.
	 */
	private int quantTagsNoAtributo(String grupo){
		
		int quantTagNoAtributo = 0;
		
		if(TAGS!=null){
		
			for(int x = 0;x<TAGS.size();x++){
				
				 if(grupo.equals(TAGS.get(x).get("tag_atributo"))){
					 
					 quantTagNoAtributo = quantTagNoAtributo+1;
				 }
			}
		}
		
		return quantTagNoAtributo;
	}
	
	/**
	 * Counts the subtag views marked selecionado in one frame. Here grupo is the attribute number
	 * as a string, 1 to 4, not a grupoN value. Any other string, or a frame without a tags
	 * container, gives 0.
	 */
	private int getTagsSelecionadasNoAtributo(String grupo){
		
		int total_tags_selecionadas = 0;
		
		LinearLayout linearTAGS = null;
		
		if(grupo.equals("1")){
			
			 FrameLayout frame_layout_tags1 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags1);
			 
			 linearTAGS = (LinearLayout) frame_layout_tags1.findViewById(R.id.tags);

		}else if(grupo.equals("2")){
			
			 FrameLayout frame_layout_tags2 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags2);
			 
			 linearTAGS = (LinearLayout) frame_layout_tags2.findViewById(R.id.tags);
			 
			
		}else if(grupo.equals("3")){
			
			 FrameLayout frame_layout_tags3 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags3);
			 
			 linearTAGS = (LinearLayout) frame_layout_tags3.findViewById(R.id.tags);
			
		}else if(grupo.equals("4")){
			
			 FrameLayout frame_layout_tags4 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags4);
			
			 linearTAGS = (LinearLayout) frame_layout_tags4.findViewById(R.id.tags);
		}
		
		if(linearTAGS!=null){
			
			 for(int x=0;x<linearTAGS.getChildCount();x++){
			    	
			    	View child = linearTAGS.getChildAt(x);
			    	
			        if (child != null){
			           
			            if(child.getTag().equals("selecionado")){
			            	
			            	total_tags_selecionadas = total_tags_selecionadas+1;
			            	
			            }
			        }
			    }
			 
		}

		return total_tags_selecionadas;
	}
	
	
	/**
	 * Turns the star count and the qualifier into a half-star adjusted score. A selected left
	 * label subtracts 0.5 and a selected right label adds 0.5; the left label is checked first.
	 * With neither selected, the result is 0, not the plain count. Examples: 3 stars with the
	 * right label gives 3.5; 5 stars with the right label gives 5.5, capped to 5.0; 1 star with
	 * the left label gives 0.5.
	 */
	private float getMediaTagDaEsquerda(String grupo){
		
		float media = 0;
	
		float starSelecionadas = 0;
		 
		TextViewCheckItOut esquerda = null;
		TextViewCheckItOut direita = null;
			
		// Any grupo other than 1 to 4 leaves the pair null and returns 0.
		if(grupo.equals("1")){
			
			 FrameLayout frame_layout_tags1 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags1);
			 
			 esquerda = (TextViewCheckItOut) frame_layout_tags1.findViewById(R.id.esquerda);
			 direita = (TextViewCheckItOut) frame_layout_tags1.findViewById(R.id.direita);
			 
			 starSelecionadas = STAR_BLACK;

		}else if(grupo.equals("2")){
			
			 FrameLayout frame_layout_tags2 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags2);
			 
			 esquerda = (TextViewCheckItOut) frame_layout_tags2.findViewById(R.id.esquerda);
			 direita = (TextViewCheckItOut) frame_layout_tags2.findViewById(R.id.direita);
			 
			 starSelecionadas = STAR_BLUE;
			
		}else if(grupo.equals("3")){
			
			 FrameLayout frame_layout_tags3 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags3);
			 
			 esquerda = (TextViewCheckItOut) frame_layout_tags3.findViewById(R.id.esquerda);
			 direita = (TextViewCheckItOut) frame_layout_tags3.findViewById(R.id.direita);
			 
			 starSelecionadas = STAR_RED;
			
			
		}else if(grupo.equals("4")){
			
			 FrameLayout frame_layout_tags4 = (FrameLayout) teste_teste.findViewById(R.id.frame_layout_tags4);
			 
			 esquerda = (TextViewCheckItOut) frame_layout_tags4.findViewById(R.id.esquerda);
			 direita = (TextViewCheckItOut) frame_layout_tags4.findViewById(R.id.direita);
			 
			 starSelecionadas = STAR_GREEN;
			
		}
		
		// The adjustment applies only when both qualifier views were found in the frame.
		if(esquerda!=null && direita!=null){
		
		if(esquerda.getTag().equals("selecionado")){
			
			media =  starSelecionadas-(float)0.5;
			
		}else if(direita.getTag().equals("selecionado")){
			
			media = starSelecionadas+(float)0.5;
		}
		
			// Evitar números superiores a 5
			if(media>5){
				
				media = (float)5.0;
			}
		
		}
		
		return media;
		
	}
	
	
	/**
	 * For each attribute it adds three parts: the qualifier score from getMediaTagDaEsquerda, the
	 * subtag share and the raw star count. The subtag share is 5 divided by the attribute's subtag
	 * count, times the number selected. With a qualifier chosen, the sum is divided by 3 if any
	 * subtag is selected and by 2 otherwise; without one, the sum is used as it is. The four
	 * results are averaged and sent to rotulo and rotuloCritica.
	 */
	private float calcularMediaComAsTags(){
		Log.d("...", "calcularMediaComAsTags()");
		float mediaGeral = 0;
		
		int quant_categorias = 4;
		
		int quantTag1 = quantTagsNoAtributo(grupo1);
		
		float pontos_de_cada_votacao_tag1 = 0;
		float votacao_do_botao_cada_tag1 = 0; 
		float soma_tag1 = 0;
		float media_tag1 = 0;
		
		if(quantTag1>0){
		
			// Example: 4 subtags in grupo1 make each selected one worth 1.25, so 2 selected add
			// 2.5. With no subtags this stays 0, which avoids dividing by zero.
			pontos_de_cada_votacao_tag1 = (float) 5.0/quantTag1;
		
		}

		votacao_do_botao_cada_tag1 = getTagsSelecionadasNoAtributo("1")*pontos_de_cada_votacao_tag1;
		
		float mediaDaEstrela = getMediaTagDaEsquerda("1");
		
		soma_tag1 = mediaDaEstrela + votacao_do_botao_cada_tag1 + STAR_BLACK;
	
		// Inside this branch mediaDaEstrela is positive, so the divisor is 3 or 2, never 1.
		// Example: 3 stars, the right label (3.5) and 2 of 4 subtags (2.5) give (3.5 + 2.5 + 3) /
		// 3 = 3.0. Example: 4 stars with the left label and no subtags give (3.5 + 0 + 4) / 2 =
		// 3.75.
		if(soma_tag1>0 && mediaDaEstrela>0){
			
			float denominador_1 = 1;
			
			if(votacao_do_botao_cada_tag1>0){
				
				denominador_1 = 3;
			
			}else if(mediaDaEstrela>0){
				
				denominador_1 = 2;

			}
			
			media_tag1 = soma_tag1/denominador_1;

		}else{
			
			// Without a qualifier, this is the star count plus any subtag share. An unrated
			// attribute with nothing selected counts as 0.
			media_tag1 = soma_tag1;
			
		}
		
		// Attribute 2 repeats the same steps with grupo2, frame 2 and STAR_BLUE. Attributes 3 and
		// 4 follow with the red and green values.
		int quantTag2 = quantTagsNoAtributo(grupo2);
		
		float pontos_de_cada_votacao_tag2 = 0;
		float votacao_do_botao_cada_tag2 = 0;
		float soma_tag2 = 0;
		float media_tag2 = 0;
		
		if(quantTag2>0){
			
			pontos_de_cada_votacao_tag2 = (float) 5.0/quantTag2;
			
		}
		
		
		votacao_do_botao_cada_tag2 = getTagsSelecionadasNoAtributo("2")*pontos_de_cada_votacao_tag2;
		
		float mediaDaEstrela_tag2 = getMediaTagDaEsquerda("2");

		soma_tag2 = mediaDaEstrela_tag2 + votacao_do_botao_cada_tag2 + STAR_BLUE;
	
		
		if(soma_tag2>0 && mediaDaEstrela_tag2>0){
			
			float denominador_2 = 1;
			
			if(votacao_do_botao_cada_tag2>0){
			
				denominador_2 = 3;
				
			}else if(mediaDaEstrela_tag2>0){
				
				denominador_2 = 2;

			}
			
			media_tag2 = soma_tag2/denominador_2;

		}else{
			
			media_tag2 = soma_tag2;
			
		}
		
		int quantTag3 = quantTagsNoAtributo(grupo3);
		
		float pontos_de_cada_votacao_tag3 = 0;
		float votacao_do_botao_cada_tag3 = 0;
		float soma_tag3 = 0;
		float media_tag3 = 0;
		
		if(quantTag3>0){
			
			pontos_de_cada_votacao_tag3 = (float) 5.0/quantTag3;
			
		}
		
		votacao_do_botao_cada_tag3 = getTagsSelecionadasNoAtributo("3")*pontos_de_cada_votacao_tag3;
		
		float mediaDaEstrela_tag3 = getMediaTagDaEsquerda("3");

		soma_tag3 = mediaDaEstrela_tag3 + votacao_do_botao_cada_tag3 + STAR_RED;
		
		if(soma_tag3>0 && mediaDaEstrela_tag3>0){
			
			float denominador_3 = 1;
			
			if(votacao_do_botao_cada_tag3>0){
				
				denominador_3 = 3;
				
			}else if(mediaDaEstrela_tag3>0){
				
				denominador_3 = 2;
				
			}
			
			
			media_tag3 = soma_tag3/denominador_3;

		
		}else{
			
			media_tag3 = soma_tag3;
			
		}
		
		int quantTag4 = quantTagsNoAtributo(grupo4);
		
		float pontos_de_cada_votacao_tag4 = 0;
		float votacao_do_botao_cada_tag4 = 0;
		float soma_tag4 = 0;
		float media_tag4 = 0;
		
		if(quantTag4>0){
			
			pontos_de_cada_votacao_tag4 = (float) 5.0/quantTag4;
		
		}
		
		votacao_do_botao_cada_tag4 = getTagsSelecionadasNoAtributo("4")*pontos_de_cada_votacao_tag4;
		
		float mediaDaEstrela_tag4 = getMediaTagDaEsquerda("4");

		soma_tag4 = mediaDaEstrela_tag4 + votacao_do_botao_cada_tag4 + STAR_GREEN;
		
		if(soma_tag4>0 && mediaDaEstrela_tag4>0){
			
			float denominador_4 = 1;
			
			if(votacao_do_botao_cada_tag4>0){
				
				denominador_4 = 3;
			
			}else if(mediaDaEstrela_tag4>0){
				
				denominador_4 = 2;
				
			}
			
			media_tag4 = soma_tag4/denominador_4;

		
		}else{
			
			media_tag4 = soma_tag4;
			
		}
		
		// The divisor is always 4, so unrated attributes pull the average down. Example: 3.0,
		// 3.75, 0 and 5 give 11.75 / 4 = 2.9375.
		mediaGeral = (media_tag1+media_tag2+media_tag3+media_tag4)/quant_categorias;
		
		
		
		
		
		if(rotulo!=null){
			
			// A new RotuloCamera is made on every recalculation and receives the average
			// unrounded.
			RotuloCamera aplicarrotuloCamera = new RotuloCamera(rotulo, dia_da_semana);
			aplicarrotuloCamera.setStarComTag(mediaGeral);
			Log.d("...", "mediaFinal 1: "+mediaGeral); 
		}
		
		if(rotuloCritica!=null){
			
			br.com.MelveRen.custom.TextViewCheckItOut nota_critica_votada = (br.com.MelveRen.custom.TextViewCheckItOut) rotuloCritica.findViewById(R.id.nota_critica_votada);
			br.com.MelveRen.custom.TextViewCheckItOut nome = (br.com.MelveRen.custom.TextViewCheckItOut) rotuloCritica.findViewById(R.id.nome);
			// Needs estabelecimento set. The name is written again on every recalculation.
			nome.setText(estabelecimento.getEstabelecimentoNomeCompleto());
			
			Float f = new Float(mediaGeral);
			String s = f.toString().replaceAll("\\.?0*$", "");
			
			// Locale.ROOT keeps a dot as the decimal separator in any device language. With one
			// decimal, 2.9375 shows as 2.9 and 3.75 as 3.8.
			nota_critica_votada.setText(String.format(Locale.ROOT, "%.1f", mediaGeral));
		}
		
		
		
		Log.d("...", "mediaFinal 2: "+mediaGeral);
		
		
		return mediaGeral;
	}
	    
	
	/**
	 * Opens the subtag panel of area_tags when the attribute has at least one subtag. The main
	 * area shrinks to its content, the scroll area takes the rest, the tags row and the arrow
	 * appear, and the content slides in from a fifth of the parent's width. The body runs once per
	 * matching entry, so the layout is reapplied and the animation restarted that many times. With
	 * no match, the panel stays closed.
	 */
	private void checkisShowSubtag(String atributo){
		
		for(int a=0;a<TAGS.size();a++){
		
			 if(atributo.equals(TAGS.get(a).get("tag_atributo"))){
				 
				 LinearLayout frame_layout_area_principalParte1 = (LinearLayout) area_tags.findViewById(R.id.area_tag_principal);
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.WRAP_CONTENT,
					        LinearLayout.LayoutParams.MATCH_PARENT
					        
					);
					// Weight 0 with WRAP_CONTENT keeps the main area at its natural width, and the
					// zero width with weight 1 below gives all leftover width to the scroll area.
					// escondeSubtag swaps these weights back.
					mParams.weight = 0.0f;
					frame_layout_area_principalParte1.setLayoutParams(mParams);
					
			
					RelativeLayout frame_layout_area_subTag = (RelativeLayout) area_tags.findViewById(R.id.horizontalScrollTag);
					LinearLayout.LayoutParams areaSubtags = new LinearLayout.LayoutParams(
					        0, 
					        LinearLayout.LayoutParams.MATCH_PARENT
					        
					);
					areaSubtags.weight = 1.0f;
					frame_layout_area_subTag.setLayoutParams(areaSubtags);
			
					LinearLayout tags = (LinearLayout) area_tags.findViewById(R.id.tags);
					tags.setVisibility(View.VISIBLE);
					
					LinearLayout setas = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
					setas.setVisibility(View.VISIBLE);
					
					LinearLayout conteudo = (LinearLayout) area_tags.findViewById(R.id.conteudo);
					
					 TranslateAnimation slide1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
					 slide1.setDuration(400);
					 conteudo.startAnimation(slide1);
					 
				 LinearLayout seta_tag = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
				 seta_tag.setVisibility(View.VISIBLE);
					 
			 }
		}
		
	}
	
	/**
	 * Shows the subtags of atributo inside area_tags and builds their views on first use. posicao
	 * is the attribute number 1 to 4 that setSelectTag colors by. isDisable picks the unselected
	 * style and is captured by each tag's tap handler.
	 */
	private void exibirSubtag(String atributo, int posicao, boolean isDisable){
		
		
		if(TAGS!=null){
			if(TAGS.size()>0){
		 
		    checkisShowSubtag(atributo);
		   
		    LinearLayout tags = (LinearLayout) area_tags.findViewById(R.id.tags);
		   
		   // Views are built only while the container is empty, and later calls reuse them.
		   // escondeSubtag resets them without removing them.
		   if(tags.getChildCount()<=0){
		    
		    for(int x=0;x<TAGS.size();x++){
		    	
		    	Map<String,String> TAG = TAGS.get(x);
		    	
		    	// Only entries for this attribute become views, in list order.
		    	if(atributo.equals(TAG.get("tag_atributo"))){
		    		
		    		
		    	
		    		TextViewCheckItOut checkpoint_tag_item = new TextViewCheckItOut (context);
					LinearLayout.LayoutParams layoutcheckpoint_tag_item = new LinearLayout.LayoutParams(
			                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					// id_tag must parse as an int; otherwise parseInt throws NumberFormatException
					// out of this method and out of the tap that called it.
					checkpoint_tag_item.setId(Integer.parseInt(TAG.get("id_tag")));
					// setMargins takes raw pixels, 10 on each side here.
					layoutcheckpoint_tag_item.setMargins(10, 0, 10, 0);
					checkpoint_tag_item.setLayoutParams(layoutcheckpoint_tag_item);
					
					// Starts with the disabled look, which the branch below replaces for an
					// enabled tag.
					checkpoint_tag_item.setTextColor(context.getResources().getColor(R.color.borda_tag_destivada));
					checkpoint_tag_item.setBackgroundResource(R.drawable.background_tag);
					
					if(!isDisable){
						
						checkpoint_tag_item.setBackgroundResource(R.drawable.background_tag_branco);
						checkpoint_tag_item.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
						
					}else{
						
						checkpoint_tag_item.setBackgroundResource(R.drawable.background_tag);
					}
					
					checkpoint_tag_item.setText(TAG.get("tag_nome"));
					
					
					checkpoint_tag_item.setSingleLine(true);  
					
					// Each subtag starts unselected. getTagsSelecionadasNoAtributo and
					// setSelectTag read this string.
					checkpoint_tag_item.setTag("nao_selecionado");

					// The handler captures posicao and isDisable from this call. A disabled subtag
					// still toggles, because setSelectTag's disabled branch only changes how
					// unselection looks.
					checkpoint_tag_item.setOnClickListener(new View.OnClickListener() {
		               @Override
		               public void onClick(View view) {

		            	  setSelectTag(posicao, (TextViewCheckItOut) view,isDisable);               	
		            	   
		               } 
		            });
	
		   			tags.addView(checkpoint_tag_item);
		    		
		    		
		    		
		    	}

		    	
		    }
		    
		   }
		}
		}

		
		
	}

	/**
	 * Closes the subtag panel of area_tags and clears every selection in it. The main area takes
	 * the full width, the scroll area collapses to zero width, the content slides back over 400 ms
	 * and the arrow is removed. Both qualifiers become visible and unselected, and every subtag
	 * returns to nao_selecionado. area_tags must be set.
	 */
	private void escondeSubtag(boolean isDisable){
		
		LinearLayout frame_layout_area_subTag = (LinearLayout) area_tags.findViewById(R.id.tags);
		frame_layout_area_subTag.setVisibility(View.INVISIBLE);
		
		LinearLayout frame_layout_area_principalParte1 = (LinearLayout) area_tags.findViewById(R.id.area_tag_principal);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
		        0, // Width
		        LinearLayout.LayoutParams.MATCH_PARENT // Height
		);
		mParams.weight = 1.0f;
		frame_layout_area_principalParte1.setLayoutParams(mParams);
		

		RelativeLayout frame_layout_area_subTagParte2 = (RelativeLayout) area_tags.findViewById(R.id.horizontalScrollTag);
		LinearLayout.LayoutParams areaSubtags = new LinearLayout.LayoutParams(
		        0, 
		        LinearLayout.LayoutParams.MATCH_PARENT
		);
		areaSubtags.weight = 0.0f;
		frame_layout_area_subTagParte2.setLayoutParams(areaSubtags);
		
		
		LinearLayout conteudo = (LinearLayout) area_tags.findViewById(R.id.conteudo);
		 TranslateAnimation slide1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.25f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		 slide1.setDuration(400);
		 conteudo.startAnimation(slide1);
		 
		 LinearLayout seta_tag = (LinearLayout) area_tags.findViewById(R.id.seta_subtags);
		 seta_tag.setVisibility(View.GONE);
	
		 
			// The qualifier fields are read again from area_tags, so the reset reaches the frame
			// in front even if setTag last ran on another.
			esquerda = (TextViewCheckItOut) area_tags.findViewById(R.id.esquerda);
			direita = (TextViewCheckItOut) area_tags.findViewById(R.id.direita);
			
			
			limparTagsMarcadas(isDisable,esquerda, direita);
 	    
 	    LinearLayout tags = (LinearLayout) area_tags.findViewById(R.id.tags);
 	 
 	    int childcount = tags.getChildCount();
 	    
 	   if(childcount>0){
 		    for(int x=0;x<childcount;x++){
 		    	// The cast expects each child to be a TextViewCheckItOut, as exibirSubtag builds
 		    	// them.
 		    	TextViewCheckItOut btn = (TextViewCheckItOut) tags.getChildAt(x);
 		    	
 		    	
 		    	btn.setTag("nao_selecionado");
				
				if(!isDisable){
					
					btn.setBackgroundResource(R.drawable.background_tag_branco);
					btn.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
				}else{
					
					btn.setBackgroundResource(R.drawable.background_tag);
				}
 		    	
 		    }
 	   }
 		    
 
	}
	
private boolean isEstrelaSelecionada(String atributo){
		
		boolean isSelecionada = false;
		
		if(atributo=="1"){
			
			isSelecionada = getStarsBlack()>0;
			
		}else if(atributo=="2"){
			
			isSelecionada = getStarsBlue()>0;
			
		}else if(atributo=="3"){
			
			isSelecionada = getStarsRed()>0;
			
		}else if(atributo=="4"){
			
			isSelecionada = getStarsGreen()>0;
		}
		
		
		return isSelecionada;
		
	}
	
	
	/**
	 * Makes both qualifier views visible and unselected. Enabled views get the white background
	 * and the active text color. Disabled views get background_tag and keep their text color. Both
	 * views must be non-null.
	 */
	private void limparTagsMarcadas(boolean isDisable,TextViewCheckItOut esquerda, TextViewCheckItOut direita){
	
	     if(!isDisable){
	    	 
	    	 esquerda.setBackgroundResource(R.drawable.background_tag_branco);
	    	 esquerda.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
	    	 esquerda.setTag("nao_selecionado");
	    	 esquerda.setVisibility(View.VISIBLE);
	    	 
	    	 direita.setBackgroundResource(R.drawable.background_tag_branco);
	    	 direita.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
	    	 direita.setTag("nao_selecionado");
	    	 direita.setVisibility(View.VISIBLE);
		 
	     }else{
	    	 
	    	esquerda.setBackgroundResource(R.drawable.background_tag);
	    	esquerda.setTag("nao_selecionado");
	    	esquerda.setVisibility(View.VISIBLE);
	    	 
	    	direita.setBackgroundResource(R.drawable.background_tag);
	    	direita.setTag("nao_selecionado");
	    	direita.setVisibility(View.VISIBLE);
	     }
		
	}
	
	
	/**
	 * Prepares the qualifier pair of area_tags for a star count: it labels the pair for quant,
	 * styles unselected sides as active when enabled, installs the tap handlers and recomputes the
	 * average. Quant 1 to 5 moves the labels up one step per star, with the lower word on the
	 * left. So 1 gives ruim and razoavel, and 5 gives excelente and excepcional. Any other string
	 * keeps the current labels.
	 */
	public void setTag(String quant, String grupo, int posicao, boolean isDisable){
		
		
		// Read again from area_tags on each call, so these fields follow the frame in front.
		esquerda = (TextViewCheckItOut) area_tags.findViewById(R.id.esquerda);
		direita = (TextViewCheckItOut) area_tags.findViewById(R.id.direita);
			
			
		if("1".equals(quant)){
			
			esquerda.setText(context.getResources().getString(R.string.ruim)); 
			direita.setText(context.getResources().getString(R.string.razoavel));
			
			
		}
		
		if("2".equals(quant)){
			
			esquerda.setText(context.getResources().getString(R.string.razoavel));
			direita.setText(context.getResources().getString(R.string.bom));
			
			
		}
		
		if("3".equals(quant)){
			
			esquerda = (TextViewCheckItOut) area_tags.findViewById(R.id.esquerda);
			esquerda.setText(context.getResources().getString(R.string.bom));
			direita = (TextViewCheckItOut) area_tags.findViewById(R.id.direita);
			direita.setText(context.getResources().getString(R.string.otimo));
			
		}
		
		
		if("4".equals(quant)){
			
			// Passes the string resource id directly; TextView resolves it the same way as the
			// getString calls in the other cases.
			esquerda.setText(R.string.otimo);
			direita.setText(context.getResources().getString(R.string.excelente));
			
		}
		
		if("5".equals(quant)){
			
			esquerda.setText(context.getResources().getString(R.string.excelente));
			direita.setText(context.getResources().getString(R.string.excepcional));
			
		}
		
		if(direita != null){
		
			   
				if(!isDisable){
					
					   if(direita.getTag().equals("nao_selecionado")){
						   
						   direita.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
						   direita.setBackgroundResource(R.drawable.background_tag_branco);
					   }
				   
				   }
		   
				   // The handler reads the esquerda and direita fields at tap time, so it acts on
				   // whatever views they hold then. Selecting the right label hides the left one
				   // and opens the subtags of grupo. Unselecting shows the left one again and
				   // closes the panel, which also clears every selection. With isDisable true the
				   // tap is ignored.
				   direita.setOnClickListener(new View.OnClickListener() {
		               @Override
		               public void onClick(View view) {
		            	
		            	   if(!isDisable){	   
			            	 
		            		   setSelectTag(posicao,direita, isDisable);
			            	   
			            	   if(direita.getTag().equals("selecionado")){
			            		   
			            		   	esquerda.setVisibility(View.GONE);
        							esquerda.setTag("nao_selecionado");
        				 			exibirSubtag(grupo, posicao,isDisable);
			            		   
			            	   }else{
			            		   
    								esquerda.setVisibility(View.VISIBLE);
    								esquerda.setTag("nao_selecionado");
    								escondeSubtag(isDisable);
			            	   }
		            	   }

		               } 
		            });
		    	
		}
		
		
		if(esquerda != null){
			
			if(!isDisable){
				
				if(esquerda.getTag().equals("nao_selecionado")){
					   
					esquerda.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
					esquerda.setBackgroundResource(R.drawable.background_tag_branco);
					   
				   }
				
			}
			   
			   // Mirror of the right-side handler. Selecting one side hides the other, so at most
			   // one qualifier is selected through these taps.
			   esquerda.setOnClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View view) {
	  
	            	   if(!isDisable){
	            		  
	            		   setSelectTag(posicao,esquerda, isDisable);
		            	   
		            	   if(esquerda.getTag().equals("selecionado")){
		            		   
		            		   	direita.setVisibility(View.GONE);
    							direita.setTag("nao_selecionado");
    				 			exibirSubtag(grupo, posicao,isDisable);
		            		   
		            	   }else{
		            		   
								direita.setVisibility(View.VISIBLE);
								direita.setTag("nao_selecionado");
								escondeSubtag(isDisable);
		            	   }
	            	   }
	            	   
	               } 
	            });
		}
		
		// Relabeling alone triggers a recompute, because a new count changes both the qualifier
		// score and the raw stars.
		calcularMediaComAsTags();
	
	}
	
	/**
	 * Colors stars 1 to STAR_BLACK with cor1's icon and relabels the qualifier pair for that
	 * count. Stars above the count are left as they are, which is why the taps call clearStarBlack
	 * first, and a count of 0 does nothing. An exception is logged and swallowed, and the stars
	 * colored before it stay colored. Causes include a missing star view, a null cor1 or an unset
	 * area_tags.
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
		
		}catch(Exception err){
			err.printStackTrace();
			Log.i("CHECKTIOUT","Erro ao marcar pretas "+err.getMessage());
		}
		
	}
	
	/**
	 * Same as setStarsBlack for attribute 2, with STAR_BLUE, cor2 and grupo2. setTag still acts on
	 * area_tags, whichever frame is in front.
	 */
	public void setStarsBlue(){
		
		try{
	
		if(STAR_BLUE==1){
			star_blue1.setImageResource(corEstrela(cor2));
			setTag("1", grupo2, 2, false);
		}
		
		if(STAR_BLUE==2){
			star_blue1.setImageResource(corEstrela(cor2));
			star_blue2.setImageResource(corEstrela(cor2));
			setTag("2", grupo2, 2, false);
		}
		
		if(STAR_BLUE==3){
			star_blue1.setImageResource(corEstrela(cor2));
			star_blue2.setImageResource(corEstrela(cor2));
			star_blue3.setImageResource(corEstrela(cor2));
			setTag("3", grupo2, 2, false);
		}
		
		if(STAR_BLUE==4){
			star_blue1.setImageResource(corEstrela(cor2));
			star_blue2.setImageResource(corEstrela(cor2));
			star_blue3.setImageResource(corEstrela(cor2));
			star_blue4.setImageResource(corEstrela(cor2));
			setTag("4", grupo2, 2, false);
		}
		
		if(STAR_BLUE==5){
			star_blue1.setImageResource(corEstrela(cor2));
			star_blue2.setImageResource(corEstrela(cor2));
			star_blue3.setImageResource(corEstrela(cor2));
			star_blue4.setImageResource(corEstrela(cor2));
			star_blue5.setImageResource(corEstrela(cor2));
			setTag("5", grupo2, 2, false);
		}
			}catch(Exception err){
				err.printStackTrace();
				Log.i("CHECKTIOUT","Erro ao marcar as estrelas azuis"+err.getMessage());
			}
	}	
	
	/**
	 * Counterpart for attribute 3, with STAR_RED, cor3 and grupo3.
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
		
			}catch(Exception err){
				err.printStackTrace();
				Log.i("CHECKTIOUT","Erro ao marcar as estrelas azuis"+err.getMessage());
			}
	}
	
	/**
	 * Counterpart for attribute 4, with STAR_GREEN, cor4 and grupo4.
	 */
	public void setStarsGreen(){
		
		try{
			
		if(STAR_GREEN==1){
			star_green1.setImageResource(corEstrela(cor4));
			setTag("1", grupo4, 4, false);
		}
		
		if(STAR_GREEN==2){
			star_green1.setImageResource(corEstrela(cor4));
			star_green2.setImageResource(corEstrela(cor4));
			setTag("2", grupo4, 4, false);
		}
		
		if(STAR_GREEN==3){
			star_green1.setImageResource(corEstrela(cor4));
			star_green2.setImageResource(corEstrela(cor4));
			star_green3.setImageResource(corEstrela(cor4));
			setTag("3", grupo4, 4, false);
		}
		
		if(STAR_GREEN==4){
			star_green1.setImageResource(corEstrela(cor4));
			star_green2.setImageResource(corEstrela(cor4));
			star_green3.setImageResource(corEstrela(cor4));
			star_green4.setImageResource(corEstrela(cor4));
			setTag("4", grupo4, 4, false);
		}
		
		if(STAR_GREEN==5){
			star_green1.setImageResource(corEstrela(cor4));
			star_green2.setImageResource(corEstrela(cor4));
			star_green3.setImageResource(corEstrela(cor4));
			star_green4.setImageResource(corEstrela(cor4));
			star_green5.setImageResource(corEstrela(cor4));
			setTag("5", grupo4, 4, false);
		}
		
		
			}catch(Exception err){
				err.printStackTrace();
				Log.i("CHECKTIOUT","Erro ao marcar as estrelas verdes"+err.getMessage());
			}
	}
	
	/**
	 * Maps a color name to the background drawable of a selected tag. An unknown name returns 0,
	 * and azulclaro2 uses the azulclarob drawable. A null name throws, because cor is the receiver
	 * of equals.
	 */
	private int corBackground(String cor){
		
		int corDaBackground = 0;
		
		if(cor.equals("roxo")){
			corDaBackground = R.drawable.background_tag_roxo;
		}else if(cor.equals("preto")){
			corDaBackground = R.drawable.background_tag_preto;
		}else if(cor.equals("azul")){
			corDaBackground = R.drawable.background_tag_azul;
		}else if(cor.equals("pretoclaro")){
			corDaBackground = R.drawable.background_tag_pretoclaro;
		}else if(cor.equals("vinho")){
			corDaBackground = R.drawable.background_tag_vinho;
		}else if(cor.equals("amarelo")){
			corDaBackground = R.drawable.background_tag_amarelo;
		}else if(cor.equals("verde")){
			corDaBackground = R.drawable.background_tag_verde;
		}else if(cor.equals("azulescuro")){
			corDaBackground = R.drawable.background_tag_azulescuro;
		}else if(cor.equals("rosa")){
			corDaBackground = R.drawable.background_tag_rosa;
		}else if(cor.equals("azulclaro")){
			corDaBackground = R.drawable.background_tag_azulclaro;
		}else if(cor.equals("marrom")){
			corDaBackground = R.drawable.background_tag_marrom;
		}else if(cor.equals("cinza")){
			corDaBackground = R.drawable.background_tag_cinza;
		}else if(cor.equals("vermelhoclaro")){
			corDaBackground = R.drawable.background_tag_vermelhoclaro;
		}else if(cor.equals("azulclaro2")){
			corDaBackground = R.drawable.background_tag_azulclarob;
		}
		
		return corDaBackground;
	}
	
	private String cor(String cor){
		
		String corDaBackground = "#ccc";
		
		if(cor.equals("roxo")){
			corDaBackground = "#3a1e54";
		}else if(cor.equals("preto")){
			corDaBackground = "#000000";
		}else if(cor.equals("azul")){
			corDaBackground = "#2250d3";
		}else if(cor.equals("pretoclaro")){
			corDaBackground = "#3c3c3c";
		}else if(cor.equals("vinho")){
			corDaBackground = "#8d0802";
		}else if(cor.equals("amarelo")){
			corDaBackground = "#edb53c";
		}else if(cor.equals("verde")){
			corDaBackground = "#30b859";
		}else if(cor.equals("azulescuro")){
			corDaBackground = "#425fb3";
		}else if(cor.equals("rosa")){
			corDaBackground = "#e161b8";
		}else if(cor.equals("azulclaro")){
			corDaBackground = "#06b1f0";
		}else if(cor.equals("marrom")){
			corDaBackground = "#652b05";
		}else if(cor.equals("cinza")){
			corDaBackground = "#e4e6f0";
		}else if(cor.equals("vermelhoclaro")){
			corDaBackground = "#ae2c44";
		}else if(cor.equals("azulclaro2")){
			corDaBackground = "#425fb3";
		}
		
		return corDaBackground;
	}
	
	
	/**
	 * Maps a color name to its star drawable, using the same names as corBackground. An unknown
	 * name returns 0, and a null name throws.
	 */
	private int corEstrela(String cor){
		
		int corDaIcone = 0;
		
		if(cor.equals("roxo")){
			corDaIcone = R.drawable.roxostar;
		}else if(cor.equals("preto")){
			corDaIcone = R.drawable.pretostar;
		}else if(cor.equals("azul")){
			corDaIcone = R.drawable.azulstar;
		}else if(cor.equals("pretoclaro")){
			corDaIcone = R.drawable.pretoclarostar;
		}else if(cor.equals("vinho")){
			corDaIcone = R.drawable.vinhostar;
		}else if(cor.equals("amarelo")){
			corDaIcone = R.drawable.amarelostar;
		}else if(cor.equals("verde")){
			corDaIcone = R.drawable.verdestar;
		}else if(cor.equals("azulescuro")){
			corDaIcone = R.drawable.azulescurostar;
		}else if(cor.equals("rosa")){
			corDaIcone = R.drawable.rosastar;
		}else if(cor.equals("azulclaro")){
			corDaIcone = R.drawable.azulclarostar;
		}else if(cor.equals("marrom")){
			corDaIcone = R.drawable.marromstar;
		}else if(cor.equals("cinza")){
			corDaIcone = R.drawable.cinzastar;
		}else if(cor.equals("vermelhoclaro")){
			corDaIcone = R.drawable.vermelhoclarostar;
		}else if(cor.equals("azulclaro2")){
			corDaIcone = R.drawable.azulclarobstar;
		}
		
		return corDaIcone;
	}
	
	/**
	 * Repaints stars 1 to STAR_BLACK from the given pager and stores the views it looks up in the
	 * star fields. Unlike setStarsBlack(), it leaves the qualifier pair and the average alone.
	 */
	public void setStarsBlack(ViewPager pagina){ 
		
		try{
		
		if(STAR_BLACK==1){
			star_black1 = (ImageView) pagina.findViewById(R.id.star_black1);
			star_black1.setImageResource(corEstrela(cor1));
		}
			
		if(STAR_BLACK==2){
			star_black1 = (ImageView) pagina.findViewById(R.id.star_black1);
			star_black1.setImageResource(corEstrela(cor1));
			star_black2 = (ImageView) pagina.findViewById(R.id.star_black2);
			star_black2.setImageResource(corEstrela(cor1));
		}
		
		if(STAR_BLACK==3){
			star_black1 = (ImageView) pagina.findViewById(R.id.star_black1);
			star_black1.setImageResource(corEstrela(cor1));
			star_black2 = (ImageView) pagina.findViewById(R.id.star_black2);
			star_black2.setImageResource(corEstrela(cor1));
			star_black3 = (ImageView) pagina.findViewById(R.id.star_black3);
			star_black3.setImageResource(corEstrela(cor1));
		}
		
		
		if(STAR_BLACK==4){
			star_black1 = (ImageView) pagina.findViewById(R.id.star_black1);
			star_black1.setImageResource(corEstrela(cor1));
			star_black2 = (ImageView) pagina.findViewById(R.id.star_black2);
			star_black2.setImageResource(corEstrela(cor1));
			star_black3 = (ImageView) pagina.findViewById(R.id.star_black3);
			star_black3.setImageResource(corEstrela(cor1));
			star_black4 = (ImageView) pagina.findViewById(R.id.star_black4);
			star_black4.setImageResource(corEstrela(cor1));
		}
		
		
		if(STAR_BLACK==5){
			star_black1 = (ImageView) pagina.findViewById(R.id.star_black1);
			star_black1.setImageResource(corEstrela(cor1));
			star_black2 = (ImageView) pagina.findViewById(R.id.star_black2);
			star_black2.setImageResource(corEstrela(cor1));
			star_black3 = (ImageView) pagina.findViewById(R.id.star_black3);
			star_black3.setImageResource(corEstrela(cor1));
			star_black4 = (ImageView) pagina.findViewById(R.id.star_black4);
			star_black4.setImageResource(corEstrela(cor1));
			star_black5 = (ImageView) pagina.findViewById(R.id.star_black5);
			star_black5.setImageResource(corEstrela(cor1));
			
		}
			}catch(Exception err){
				err.printStackTrace();
				Log.i("CHECKTIOUT","Erro ao remarcar as estrelas vermelhas"+err.getMessage());
			}
	}
	
	/**
	 * Counterpart for attribute 2, with STAR_BLUE and cor2.
	 */
	public void setStarsBlue(ViewPager pagina){ 
		
		try{
		
			if(STAR_BLUE==1){
				star_blue1 = (ImageView) pagina.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));
			}
			
			if(STAR_BLUE==2){
				star_blue1 = (ImageView) pagina.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2 = (ImageView) pagina.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2));
			}
			
			if(STAR_BLUE==3){
				star_blue1 = (ImageView) pagina.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2 = (ImageView) pagina.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3 = (ImageView) pagina.findViewById(R.id.star_blue3);
				star_blue3.setImageResource(corEstrela(cor2));
			}
			
			
			if(STAR_BLUE==4){
				star_blue1 = (ImageView) pagina.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2 = (ImageView) pagina.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3 = (ImageView) pagina.findViewById(R.id.star_blue3);
				star_blue3.setImageResource(corEstrela(cor2));
				star_blue4 = (ImageView) pagina.findViewById(R.id.star_blue4);
				star_blue4.setImageResource(corEstrela(cor2));
			}
			
			
			if(STAR_BLUE==5){
				star_blue1 = (ImageView) pagina.findViewById(R.id.star_blue1);
				star_blue1.setImageResource(corEstrela(cor2));
				star_blue2 = (ImageView) pagina.findViewById(R.id.star_blue2);
				star_blue2.setImageResource(corEstrela(cor2));
				star_blue3 = (ImageView) pagina.findViewById(R.id.star_blue3);
				star_blue3.setImageResource(corEstrela(cor2));
				star_blue4 = (ImageView) pagina.findViewById(R.id.star_blue4);
				star_blue4.setImageResource(corEstrela(cor2));
				star_blue5 = (ImageView) pagina.findViewById(R.id.star_blue5);
				star_blue5.setImageResource(corEstrela(cor2));
				
			}
				}catch(Exception err){
					err.printStackTrace();
					Log.i("CHECKTIOUT","Erro ao remarcar as estrelas azuis"+err.getMessage());
				}
	}
	/**
	 * Counterpart for attribute 3, with STAR_RED and cor3.
	 */
	public void setStarsRed(ViewPager pagina){
		
		try{
			
			if(STAR_RED==1){
				star_red1 = (ImageView) pagina.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
			}
			
			if(STAR_RED==2){
				star_red1 = (ImageView) pagina.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));
			}
			
			
			if(STAR_RED==3){
				star_red1 = (ImageView) pagina.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));
				star_red3 = (ImageView) pagina.findViewById(R.id.star_red3);
				star_red3.setImageResource(corEstrela(cor3));
			}
			
			if(STAR_RED==4){
				star_red1 = (ImageView) pagina.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));
				star_red3 = (ImageView) pagina.findViewById(R.id.star_red3);
				star_red3.setImageResource(corEstrela(cor3));
				star_red4 = (ImageView) pagina.findViewById(R.id.star_red4);
				star_red4.setImageResource(corEstrela(cor3));
			}
			
			if(STAR_RED==5){
				star_red1 = (ImageView) pagina.findViewById(R.id.star_red1);
				star_red1.setImageResource(corEstrela(cor3));
				star_red2 = (ImageView) pagina.findViewById(R.id.star_red2);
				star_red2.setImageResource(corEstrela(cor3));
				star_red3 = (ImageView) pagina.findViewById(R.id.star_red3);
				star_red3.setImageResource(corEstrela(cor3));
				star_red4 = (ImageView) pagina.findViewById(R.id.star_red4);
				star_red4.setImageResource(corEstrela(cor3));
				star_red5 = (ImageView) pagina.findViewById(R.id.star_red5);
				star_red5.setImageResource(corEstrela(cor3));
				
			}
				}catch(Exception err){
					err.printStackTrace();
					Log.i("CHECKTIOUT","Erro ao remarcar as estrelas vermelhas"+err.getMessage());
				}
	}
	
	/**
	 * Counterpart for attribute 4, with STAR_GREEN and cor4.
	 */
	public void setStarsGreen(ViewPager pagina){
		
		try{
			
			if(STAR_GREEN==1){
				star_green1 = (ImageView) pagina.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
			}
			
			if(STAR_GREEN==2){
				star_green1 = (ImageView) pagina.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));
			}
			
			if(STAR_GREEN==3){
				star_green1 = (ImageView) pagina.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));
				star_green3 = (ImageView) pagina.findViewById(R.id.star_green3);
				star_green3.setImageResource(corEstrela(cor4));
			}
			
			
			if(STAR_GREEN==4){
				star_green1 = (ImageView) pagina.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));
				star_green3 = (ImageView) pagina.findViewById(R.id.star_green3);
				star_green3.setImageResource(corEstrela(cor4));
				star_green4 = (ImageView) pagina.findViewById(R.id.star_green4);
				star_green4.setImageResource(corEstrela(cor4));
			}
			
			
			if(STAR_GREEN==5){
				star_green1 = (ImageView) pagina.findViewById(R.id.star_green1);
				star_green1.setImageResource(corEstrela(cor4));
				star_green2 = (ImageView) pagina.findViewById(R.id.star_green2);
				star_green2.setImageResource(corEstrela(cor4));
				star_green3 = (ImageView) pagina.findViewById(R.id.star_green3);
				star_green3.setImageResource(corEstrela(cor4));
				star_green4 = (ImageView) pagina.findViewById(R.id.star_green4);
				star_green4.setImageResource(corEstrela(cor4));
				star_green5 = (ImageView) pagina.findViewById(R.id.star_green5);
				star_green5.setImageResource(corEstrela(cor4));
				
			}
		}catch(Exception err){
					err.printStackTrace();
					Log.i("CHECKTIOUT","Erro ao remarcar as estrelas vermelhas"+err.getMessage());
		}	
	}
		
		
	
	
	/**
	 * Paints all five black stars silver. There is no guard, so all five fields must hold views.
	 */
	public void clearStarBlack(){
		
		star_black1.setImageResource(R.drawable.silverstar);
		star_black2.setImageResource(R.drawable.silverstar);
		star_black3.setImageResource(R.drawable.silverstar);
		star_black4.setImageResource(R.drawable.silverstar);
		star_black5.setImageResource(R.drawable.silverstar);	
		
	}
	
	/**
	 * Same for the blue stars; the red and green versions follow the same form.
	 */
	public void clearStarBlue(){
		
		star_blue1.setImageResource(R.drawable.silverstar);
		star_blue2.setImageResource(R.drawable.silverstar);
		star_blue3.setImageResource(R.drawable.silverstar);
		star_blue4.setImageResource(R.drawable.silverstar);
		star_blue5.setImageResource(R.drawable.silverstar);	
		
	}

	public void clearStarRed(){
		
		star_red1.setImageResource(R.drawable.silverstar);
		star_red2.setImageResource(R.drawable.silverstar);
		star_red3.setImageResource(R.drawable.silverstar);
		star_red4.setImageResource(R.drawable.silverstar);
		star_red5.setImageResource(R.drawable.silverstar);	
		
	}
	
	public void clearStarGreen(){
		
		star_green1.setImageResource(R.drawable.silverstar);
		star_green2.setImageResource(R.drawable.silverstar);
		star_green3.setImageResource(R.drawable.silverstar);
		star_green4.setImageResource(R.drawable.silverstar);
		star_green5.setImageResource(R.drawable.silverstar);	
		
	}
	
	/**
	 * These four setters store a count without repainting or recomputing; reInitPontuacao runs
	 * those steps after them. The setStars* painters act only on counts 1 to 5.
	 */
	public void setStarsBlack(int black){
		
		STAR_BLACK=black;
		
	}
	
	public void setStarsBlue(int blue){
		
		STAR_BLUE=blue;
		
	}
	
	public void setStarsRed(int red){
		
		STAR_RED=red;
		
	}
	
	public void setStarsGreen(int green){
		
		STAR_GREEN=green;
		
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
	 * Sum of the four counts, from 0 to 20 for counts in range, returned as a float. It adds no
	 * qualifier or subtag share.
	 */
	public float getAllStars(){
		
		return STAR_BLACK+STAR_BLUE+STAR_RED+STAR_GREEN;
		
	}

	/**
	 * Only recomputes and pushes the average, and the returned value is not used here.
	 */
	public void setStarsAndPontosPreview(){

		calcularMediaComAsTags();
		
	}
	

	
	/**
	 * No adapter state is saved, so the counts last only as long as this object.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}


	/**
	 * ViewPager calls this for the page in front, and can call it repeatedly for the same page.
	 * Every call runs exibirAreaTag, which relabels the pair and recomputes the average.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		exibirAreaTag(position);
		
	}

	/**
	 * Forwards to PagerAdapter, whose default calls the View overload above, where the pages are
	 * built.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		return super.instantiateItem(container, position);
	}

	/**
	 * Moves swipe to page 1 after 500 ms. new Handler() binds to the calling thread's Looper, so
	 * this must be called on a thread that has one. swipe is read when the delay ends, not at the
	 * call.
	 */
	public void isBlackComplete(){
		
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
	         @Override
	         public void run() {
	        	swipe.setCurrentItem(1);
	  
	     
	         }
	     },500);
		
	}
	
	/**
	 * Moves swipe to page 2 after 500 ms, under the same thread rule as isBlackComplete.
	 */
	public void isBlueComplete(){
		

		Handler mHandler = new Handler();
	    mHandler.postDelayed(new Runnable() {
	         @Override
	         public void run() {
	        	 swipe.setCurrentItem(2);
	  
	     
	         }
	     },500);
	    
		
	}

	/**
	 * Moves swipe to page 3 after 500 ms, under the same thread rule as isBlackComplete.
	 */
	public void isRedComplete(){
		
		Handler mHandler = new Handler();
	    mHandler.postDelayed(new Runnable() {
	         @Override
	         public void run() {
	        	 swipe.setCurrentItem(3);
	  
	     
	         }
	     },500);
	     

	}
	
	public void isGreenComplete() {
	
	}
		
	/**
	 * Finds the attribute with the most stars and caches its name, star icon, number as a string
	 * and star count. The four checks run in order, and later matches overwrite earlier ones. So
	 * ties go to the lowest-numbered attribute: black before blue, blue before red, red before
	 * green. Example: black 3, blue 4, red 4 and green 2 picks blue. All zero picks black with 0
	 * points.
	 */
	public String getBestAtributo(String cor){
		Log.d("...", "getBestAtributo()");
		// Green wins only when strictly ahead of the other three.
		if(getStarsGreen()>getStarsBlue() && getStarsGreen()>getStarsBlack() && getStarsGreen()>getStarsRed()){
			
			nomeMelhorAtributo = estabelecimento.getAtributoNome4();
			icone = corEstrela(cor4);
			numDaEstrela = "4";
			quant_pontos = getStarsGreen();
			
		}
		
		 
		// Red wins a tie with green, but blue's check below takes a tie with red.
		if(getStarsRed()>getStarsBlue() && getStarsRed()>getStarsBlack() && getStarsRed()>=getStarsGreen()){
			nomeMelhorAtributo = estabelecimento.getAtributoNome3();
			icone = corEstrela(cor3);
			numDaEstrela = "3";
			quant_pontos = getStarsRed();
			
		}
		
		
		if(getStarsBlue()>getStarsBlack() && getStarsBlue()>=getStarsRed() && getStarsBlue()>=getStarsGreen()){
			
			nomeMelhorAtributo = estabelecimento.getAtributoNome2();
			icone = corEstrela(cor2);
			numDaEstrela = "2";
			quant_pontos = getStarsBlue();
		}
		
		
		// As the last check, black wins any tie for the top count.
		if(getStarsBlack()>=getStarsBlue() && getStarsBlack()>=getStarsRed() && getStarsBlack()>=getStarsGreen()){
			
			nomeMelhorAtributo = estabelecimento.getAtributoNome1();
			icone = corEstrela(cor1);
			quant_pontos = getStarsBlack();
			numDaEstrela = "1";
		}
		
		if(nomeAtributo!=null)
		nomeAtributo.setText(nomeMelhorAtributo);
		
		
		// Hands the best count and icon to ViewMelhorAtributo with rotulo. rotulo can be null when
		// only setContextRotuloCritica was called.
		ViewMelhorAtributo melhor = new ViewMelhorAtributo();
		melhor.setBestAtributo(quant_pontos, icone, rotulo);
		
		
		
		if(rotulo != null){
			
			// cameraAtributo may be absent from rotulo's layout, hence the null check.
			TextView atributo_melhor = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			
			if(atributo_melhor != null)
				atributo_melhor.setText(nomeMelhorAtributo);
			
		}
		
		
		return nomeMelhorAtributo; 
		
	}
	
	
	public String getBestAtributoNome(){
		return nomeMelhorAtributo;
	}
	
	public int getQuantEstrelasAtributo(){ 
		return quant_pontos;
	}
	
	public int getBestIconAtributo(){
		
		return icone;
	}
	
	public String getStarBestAtributo(){
		return numDaEstrela;
	}

	/**
	 * Turns star taps on or off. Qualifier and subtag taps are gated by their own isDisable
	 * instead.
	 */
	public void setStateAcesso(boolean isAcessar){
		this.isAcessar=isAcessar;
	}
	

	/**
	 * The order matters. The counts are stored first, so the best attribute, the star images and
	 * the average all read the new values. Recoloring needs the pages from instantiateItem; a
	 * missing one is logged and skipped by the setStars* catch blocks. The tag frame of the page
	 * in front is then redone, once setPrimaryItem has set area_tags.
	 */
	public void reInitPontuacao(int Blacks, int Blues, int Reds, int Greens) {
	
		setStarsBlack(Blacks);
		setStarsBlue(Blues);
		setStarsRed(Reds);
		setStarsGreen(Greens);
		
		getBestAtributo("cor");
		
		setStarsBlack(pagina);
		setStarsBlue(pagina);
		setStarsRed(pagina);
		setStarsGreen(pagina);
		if(area_tags != null){
			// Uses the pager's current item, so the redone frame matches the page in front.
			exibirAreaTag(pagina.getCurrentItem());
		}
		
		setStarsAndPontosPreview();
	}
	
	/**
	 * Pages 0 to 2 take 90% of the pager width, so a strip of the next page shows beside them. The
	 * last page has no page after it and takes the full width.
	 */
	@Override
	public float getPageWidth(int position) {
	    
		if(position == 0 || position == 1 || position == 2){
			return 0.9f;
		}else{
			return 1.0f;
		}
		
	}

	public void startEventsClick(int posicao) {
	
	}
	
}
