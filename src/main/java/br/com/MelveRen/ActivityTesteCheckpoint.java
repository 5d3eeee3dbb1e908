/*
 * Implements a star-rating selector in which a selection image moves over a row of star views.
 * While the image is dragged, its x is clamped to the screen and the star it has passed is found.
 * The image then shows a transition frame based on how far it is toward the next star. On release
 * the image snaps to the nearest star and shows that star's final image, and tapping a star snaps
 * it there directly. Star positions are read live from the children of stars_off on every call,
 * and the drag and tap paths share dX.
 */
package br.com.MelveRen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ActivityTesteCheckpoint extends FragmentActivity {
	
	
	private Context context = null;
	/**
	 * After onCreate this is the screen width minus the selection image width, which is the
	 * largest x that keeps the image fully on screen. For example, 1080 px minus 70dp at density 3
	 * (210 px) gives 870.
	 */
	private int largura = 0;
	
	private LinearLayout stars_off = null;
	private ImageView selecao = null;
	private float larguraEstrelaSelecao = 0;
	
	private ImageView star1 = null;
	private ImageView star2 = null;
	private ImageView star3 = null;
	private ImageView star4 = null;
	private ImageView star5 = null;
	
	/**
	 * During a drag, dX is the offset between the image's x and the finger's raw x at ACTION_DOWN,
	 * so the image keeps its grab point. selecionarEstrela overwrites it with the tapped star's x.
	 */
	float dX;
	float dY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_teste_estrela_checkpoint);
		
		context = this;
		
		largura = this.getResources().getDisplayMetrics().widthPixels;
		
		selecao = (ImageView) findViewById(R.id.selecao);
		larguraEstrelaSelecao = this.getResources().getDimension(R.dimen.setenta_dp);
		// larguraEstrelaSelecao must already be read at this point, because the subtraction
		// depends on it.
		largura = largura-(int)larguraEstrelaSelecao;
		
		stars_off = (LinearLayout) findViewById(R.id.stars_off);
		
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);
		
		
		
		// Each star listener returns false, so the touch is not consumed. selecionarEstrela runs
		// for whatever touch event reaches the star, whatever its action.
		star1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Log.d("...", "star1");
				
			    selecionarEstrela(v, event);
			    
				return false;
			}
		});
		
		star2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Log.d("...", "star2");
				
				selecionarEstrela(v, event);
				
				return false;
			}
		});
		
		star3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Log.d("...", "star3");
				
				selecionarEstrela(v, event);
				
				return false;
			}
		});
		
		star4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Log.d("...", "star4");
				
				selecionarEstrela(v, event);
				
				return false;
			}
		});
		
		star5.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Log.d("...", "star5");
				
				selecionarEstrela(v, event);
				
				return false;
			}
		});

		selecao.setOnTouchListener(new View.OnTouchListener() {
			
			// posicao lives on across events, so ACTION_UP sees the last value computed by
			// ACTION_MOVE. If the finger never moved, posicao keeps its previous value, which
			// starts at 0.
			private float posicao = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
		
				case MotionEvent.ACTION_DOWN:
					dX = v.getX() - event.getRawX();
					dY = v.getY() - event.getRawY();
					break;
		
				case MotionEvent.ACTION_MOVE:
					
					// Example: image at x 300 and finger down at raw x 350 gives dX = -50; when
					// the finger moves to 500, the new x is 450.
					posicao = event.getRawX() + dX;
					posicao = limitarTela(posicao);
					
					int contador = mudarEstrela(posicao);
					reacaoEstrela(contador, posicao);
		
					// A duration of 0 makes the image follow the finger with no lag.
					v.animate().x(posicao).setDuration(0).start();
					break;
					
				case MotionEvent.ACTION_UP:
				
					float novaPosicao = posicaoMaisProximaParaSelecao(posicao);
					int eAtual = getIndexEstrela(novaPosicao);
					selecao.setImageResource(estrelaAtual(eAtual));
					
					v.animate().x(novaPosicao).setDuration(300).start();
					break;
		
				default:
					return false;
				}
				// Returning true consumes the down event, so this view keeps receiving the move
				// and up events of the same drag.
				return true;
			}
		});

	}
	
	/**
	 * Snaps the selection to the touched star. It clamps the star's own x, finds the nearest star
	 * position, sets that star's final image and animates over 300 ms.
	 */
	private void selecionarEstrela(View v, MotionEvent event){
		
		dX = v.getX();
		float f = posicaoMaisProximaParaSelecaoPorClick(limitarTela(dX));
		int eAtual = getIndexEstrela(f);
		selecao.setImageResource(estrelaAtual(eAtual));
		
		selecao.animate().x(f).setDuration(300).start();
	}

	/**
	 * Returns the index of the last child whose x is at or below posicao, assuming the children
	 * run left to right; a position left of every star gives 0. With stars at 0, 200, 400, 600,
	 * 800, a posicao of 450 gives 2.
	 */
	private int getIndexEstrela(float posicao){

		float[] arrayPosicoes = new float[stars_off.getChildCount()];
		
		int menorIndice = 0;

		for (int i = 0; i < stars_off.getChildCount(); i++) {
		    View children = stars_off.getChildAt(i);
		    float position = children.getX();
		    
		    arrayPosicoes[i] = position;
		    
			if(posicao >= arrayPosicoes[i]){
				menorIndice = i;
			}
		    
		}
		
		return menorIndice;
	}
	
	/**
	 * Same computation as getIndexEstrela; the drag uses it to find the star the selection has
	 * just passed.
	 */
	private int mudarEstrela(float posicao){

		float[] arrayPosicoes = new float[stars_off.getChildCount()];
		
		int menorIndice = 0;

		for (int i = 0; i < stars_off.getChildCount(); i++) {
		    View children = stars_off.getChildAt(i);
		    float position = children.getX();
		    
		    arrayPosicoes[i] = position;
		    
			if(posicao >= arrayPosicoes[i]){
				menorIndice = i;
			}
		    
		}
		
		return menorIndice;
	}
	
	/**
	 * With stars at 0, 200, 400, 600, 800, contador 2 and posicao 450, the spacing is 200 and
	 * porcentagem is (50/200)*100 = 25. The call becomes estrelaTransicao(3, 25), which gives
	 * star_on_4_a.
	 */
	private void reacaoEstrela(int contador, float posicao){

		float[] arrayPosicoes = new float[stars_off.getChildCount()];
		
		for (int i = 0; i < stars_off.getChildCount(); i++) {
		    View children = stars_off.getChildAt(i);
		    float position = children.getX();
		    
		    arrayPosicoes[i] = position;
		}
		
		float diferencaEstrela = 0;
		// The last-star branch reads indices 0 and 1, so it needs at least two stars.
		if((contador+1) >= arrayPosicoes.length){
			// The last star has no next one, so the spacing between the first two stars is used.
			diferencaEstrela = (arrayPosicoes[contador]+(arrayPosicoes[1]-arrayPosicoes[0])) - arrayPosicoes[contador];
		}else{
			diferencaEstrela = arrayPosicoes[(contador+1)] - arrayPosicoes[contador];
		}
		
		// how far (in percent) the selection has moved towards the next star
		float porcentagem = posicao-arrayPosicoes[contador];
		porcentagem = (porcentagem/diferencaEstrela)*100;
		
		// The frame belongs to the star being approached (contador+1), capped at index 4 because
		// the last star has nothing after it.
		int eAtual = (contador+1) <= 4 ? (contador+1) : 4;
		selecao.setImageResource(estrelaTransicao(eAtual, porcentagem));
	}
	
	/**
	 * Clamps to the range 0 to largura. For example, -20 becomes 0, and 900 becomes 870 when
	 * largura is 870.
	 */
	private float limitarTela(float p){
		p = p <= 0 ? 0 : p;
		
		p = p >= largura ? largura : p;
		
		return p;
	}
	
	/**
	 * Distances are measured from the image's current x, read through selecao.getX(). Only a
	 * strictly smaller distance replaces the best, so on a tie the leftmost star wins.
	 */
	private float posicaoMaisProximaParaSelecao(float posicao){
		
		float posicaoAtual = selecao.getX();
		
		float[] positions = new float[stars_off.getChildCount()];
		
		int menorIndice = 0;
		
		float valor1 = 0;
	    float valor2 = 0;
	    
		for (int i = 0; i < stars_off.getChildCount(); i++) {

		    View child = stars_off.getChildAt(i);

		    float position = child.getX();
		    
		    positions[i] = position;
		}
		
		valor1 = Math.abs(positions[0]-posicaoAtual);
		
		for(int i = 1; i < positions.length; i++){
			valor2 = Math.abs(positions[i]-posicaoAtual);
			
			if(valor2 < valor1){
				menorIndice = i;
				valor1 = valor2;
			}
			
		}

		return positions[menorIndice];
	}
	
	/**
	 * Same nearest-star search, measured from the given x. Example: x 290 against stars at 0, 200,
	 * 400 gives distances 290, 90 and 110, so the result is 200.
	 */
	private float posicaoMaisProximaParaSelecaoPorClick(float posicaoAtual){
		
		float[] positions = new float[stars_off.getChildCount()];
		
		int menorIndice = 0;
		
		float valor1 = 0;
	    float valor2 = 0;
	    
		for (int i = 0; i < stars_off.getChildCount(); i++) {

		    View child = stars_off.getChildAt(i);

		    float position = child.getX();
		    
		    positions[i] = position;
		}
		
		valor1 = Math.abs(positions[0]-posicaoAtual);
		
		for(int i = 1; i < positions.length; i++){
			valor2 = Math.abs(positions[i]-posicaoAtual);
			
			if(valor2 < valor1){
				menorIndice = i;
				valor1 = valor2;
			}
			
		}
		

		return positions[menorIndice];
	}
	
	/**
	 * Indices 0 to 3 map to star_on_1 through star_on_4; any other value, including 4 and
	 * negatives, gives star_on_5.
	 */
	private int estrelaAtual(int estrelaAtual1){
		int resultado = 0;
		
		if(estrelaAtual1 == 0){
			resultado = R.drawable.star_on_1;
			return resultado;
		}
		
		if(estrelaAtual1 == 1){
			resultado = R.drawable.star_on_2;
			return resultado;
		}
		
		if(estrelaAtual1 == 2){
			resultado = R.drawable.star_on_3;
			return resultado;
		}
		
		if(estrelaAtual1 == 3){
			resultado = R.drawable.star_on_4;
			return resultado;
		}
		
		resultado = R.drawable.star_on_5;
		return resultado;
	}
	
	/**
	 * Indices 0 to 3 split the way to the next star into thirds, with bounds at 33.3 and 66.6;
	 * index 4 uses fifths. An index outside 0 to 4, or a porcentagem that fails every comparison
	 * such as NaN, returns 0.
	 */
	private int estrelaTransicao(int estrelaAtual1, float porcentagem){
		
		int resultado = 0;
		
		if(estrelaAtual1 == 0){
			if(porcentagem <= ((float)33.3)){
				resultado = R.drawable.star_on_1_a;
				return resultado;
			}
			if((porcentagem > ((float)33.3)) && (porcentagem <= ((float)66.6))){
				resultado = R.drawable.star_on_1_b;
				return resultado;
			}
			if((porcentagem > ((float)66.6))){
				resultado = R.drawable.star_on_1_c;
				return resultado;
			}
		}
		
		if(estrelaAtual1 == 1){
			if(porcentagem <= ((float)33.3)){
				resultado = R.drawable.star_on_2_a;
				return resultado;
			}
			if((porcentagem > ((float)33.3)) && (porcentagem <= ((float)66.6))){
				resultado = R.drawable.star_on_2_b;
				return resultado;
			}
			if((porcentagem > ((float)66.6))){
				resultado = R.drawable.star_on_2_c;
				return resultado;
			}
		}
		
		if(estrelaAtual1 == 2){
			if(porcentagem <= ((float)33.3)){
				resultado = R.drawable.star_on_3_a;
				return resultado;
			}
			if((porcentagem > ((float)33.3)) && (porcentagem <= ((float)66.6))){
				resultado = R.drawable.star_on_3_b;
				return resultado;
			}
			if((porcentagem > ((float)66.6))){
				resultado = R.drawable.star_on_3_c;
				return resultado;
			}
		}
		
		if(estrelaAtual1 == 3){
			if(porcentagem <= ((float)33.3)){
				resultado = R.drawable.star_on_4_a;
				return resultado;
			}
			if((porcentagem > ((float)33.3)) && (porcentagem <= ((float)66.6))){
				resultado = R.drawable.star_on_4_b;
				return resultado;
			}
			if((porcentagem > ((float)66.6))){
				resultado = R.drawable.star_on_4_c;
				return resultado;
			}
		}
		
		// Five frames in steps of 20 percent; for example, 55 falls between 40 and 60 and gives
		// star_on_5_c.
		if(estrelaAtual1 == 4){
			if(porcentagem <= ((float)20)){
				resultado = R.drawable.star_on_5_a;
				return resultado;
			}
			if((porcentagem > ((float)20)) && (porcentagem <= ((float)40))){
				resultado = R.drawable.star_on_5_b;
				return resultado;
			}
			if((porcentagem > ((float)40) && porcentagem <= ((float)60))){
				resultado = R.drawable.star_on_5_c;
				return resultado;
			}
			if((porcentagem > ((float)60) && porcentagem <= ((float)80))){
				resultado = R.drawable.star_on_5_d;
				return resultado;
			}
			if((porcentagem > ((float)80))){
				resultado = R.drawable.star_on_5_e;
				return resultado;
			}
		}
		
		return resultado;
	}

}
