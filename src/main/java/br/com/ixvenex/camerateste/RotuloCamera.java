/*
 * Draws a rating as five star icons with a numeric label inside a LinearLayout, and fills that
 * layout's name, weekday and attribute texts. Both star methods first grey out all five stars.
 * They then fill whole stars for the integer part and give the next slot, found by getNextStar,
 * one of three partial icons chosen by the fractional part. The layout and weekday index are fixed
 * at construction and read by the star methods and setDadosEs; the two setDados methods also take
 * their own layout argument.
 */
package br.com.ixvenex.camerateste;

import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.R;

import java.math.BigDecimal;

public class RotuloCamera {
	
	LinearLayout rotulo = null;
	int dia_da_semana = 0;
	
	public RotuloCamera(LinearLayout lRotulo, int diaDaSemana) {
		
		rotulo = lRotulo;
		dia_da_semana = diaDaSemana;
		
	}

	/**
	 * Uses f directly as the number of stars and does nothing when the layout is null. Example: f
	 * = 3.7 rounds to 3.7 and the label reads "3.7". Stars 1–3 fill, i1 ends at 3, and star 4 gets
	 * ck_estrela_branca_maismeia because 3.7f − 3 is about 0.7.
	 */
	public void setStarComTag(float f) {
		if (rotulo != null){
			
			float n = f ;
			//Converte em decimal de 1 casa
			n = Float.valueOf(new BigDecimal(n).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
			
			TextView tv = (TextView) rotulo.findViewById(R.id.nota_votada);
			
			Float i = new Float(n);
			// Strips a trailing ".0" so whole scores show without decimals: 4.0 becomes "4", 10.0
			// becomes "10", while 3.7 stays "3.7".
			String result =  i.toString().replaceAll("\\.?0*$", "");
			Log.d("...", "nnnn" + result);
			tv.setText(result);
			
			// Truncation gives the count of whole stars. The BigDecimal rounding above already
			// limited n to one decimal, so 2.95 became 3.0 and fills three stars.
			int nn = (int) n;
			
			ImageView start1 = (ImageView)  rotulo.findViewById(R.id.star_preview1);
			start1.setImageResource(R.drawable.ck_estrela_branca_gray);
			ImageView start2 = (ImageView)  rotulo.findViewById(R.id.star_preview2);
			start2.setImageResource(R.drawable.ck_estrela_branca_gray);
			ImageView start3 = (ImageView)  rotulo.findViewById(R.id.star_preview3);
			start3.setImageResource(R.drawable.ck_estrela_branca_gray);
			ImageView start4 = (ImageView)  rotulo.findViewById(R.id.star_preview4);
			start4.setImageResource(R.drawable.ck_estrela_branca_gray);
			ImageView start5 = (ImageView)  rotulo.findViewById(R.id.star_preview5);
			start5.setImageResource(R.drawable.ck_estrela_branca_gray);
			
			// i1 stays 0 when the loop is skipped, so the partial icon then goes on the first
			// star; after the loop it equals nn, the index of the first unfilled star.
			int i1 = 0;
			if (n >= .5){
				// Only indexes 0–4 have a star, so a whole part above five fills just the five.
				for (i1 = 0; i1 < nn; i1++) {
					if ( i1 == 0 )
						start1.setImageResource(R.drawable.ck_estrela_branca);
					if ( i1 == 1 )
						start2.setImageResource(R.drawable.ck_estrela_branca);
					if ( i1 == 2 )
						start3.setImageResource(R.drawable.ck_estrela_branca);
					if ( i1 == 3 )
						start4.setImageResource(R.drawable.ck_estrela_branca);
					if ( i1 == 4 )
						start5.setImageResource(R.drawable.ck_estrela_branca);
				}
			}
			
			// For a score of exactly 5, i1 is 5 and getNextStar returns null; that view is left
			// unused only because the fraction is then zero.
			ImageView imageTela = getNextStar(i1);
			
			float diferenca = n - nn;
			
			// A zero fraction leaves the next star grey; otherwise the remainder is split into
			// below 0.4, 0.4 up to 0.6, and 0.6 or more.
			if ( diferenca > 0){
			 if ( diferenca < .4f ){
				 imageTela.setImageResource(R.drawable.ck_estrela_branca_menosmeia);
			 }else if( diferenca >= .4f && diferenca < .6f ){
				 imageTela.setImageResource(R.drawable.ck_estrela_branca_meia);
			 }else{
				 imageTela.setImageResource(R.drawable.ck_estrela_branca_maismeia);
			 }
			}
			
		}
		
	}
	
	
	
	/**
	 * Função responsável por setar as estrelas da media no rotulo
	 */
	public void setStar(float f) {
		
		// Divides the value by four before drawing, and has no null check, so the constructor must
		// have received a layout. Example: f = 14.8 gives n = 3.7, three full stars and the
		// maismeia icon on star 4; f = 14 gives 3.5 and the half icon.
		float n = f/4;
		//Converte em decimal de 1 casa
		n = Float.valueOf(new BigDecimal(n).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
		
		TextView tv = (TextView) rotulo.findViewById(R.id.nota_votada);
		
		//verifica se a nota é um numero inteiro
		Float i = new Float(n);
		String result =  i.toString().replaceAll("\\.?0*$", "");
		Log.d("CHECKITOUT", "n n n: " + result);
		tv.setText(result);
		
		//cria o int da nota truncando o um decimal para inteiro da nota
		int nn = (int) n;
		
		ImageView start1 = (ImageView)  rotulo.findViewById(R.id.star_preview1);
		start1.setImageResource(R.drawable.ck_estrela_branca_gray);
		ImageView start2 = (ImageView)  rotulo.findViewById(R.id.star_preview2);
		start2.setImageResource(R.drawable.ck_estrela_branca_gray);
		ImageView start3 = (ImageView)  rotulo.findViewById(R.id.star_preview3);
		start3.setImageResource(R.drawable.ck_estrela_branca_gray);
		ImageView start4 = (ImageView)  rotulo.findViewById(R.id.star_preview4);
		start4.setImageResource(R.drawable.ck_estrela_branca_gray);
		ImageView start5 = (ImageView)  rotulo.findViewById(R.id.star_preview5);
		start5.setImageResource(R.drawable.ck_estrela_branca_gray);
		
		//flag de controle do for para controlar o decimal
		int i1 = 0;
		if (n >= .5){
			for (i1 = 0; i1 < nn; i1++) { 
				if ( i1 == 0 )
					start1.setImageResource(R.drawable.ck_estrela_branca);
				if ( i1 == 1 )
					start2.setImageResource(R.drawable.ck_estrela_branca);
				if ( i1 == 2 )
					start3.setImageResource(R.drawable.ck_estrela_branca);
				if ( i1 == 3 )
					start4.setImageResource(R.drawable.ck_estrela_branca);
				if ( i1 == 4 )
					start5.setImageResource(R.drawable.ck_estrela_branca);
			}
		}
		
		ImageView imageTela = getNextStar(i1);
		
		// Rounding the fraction to one decimal keeps float residue near a threshold from deciding
		// the icon; 3.7f − 3 becomes exactly 0.7.
		double diferenca = Math.round((n - nn) * 10) / 10.0;
		
		if ( diferenca > 0){
		 if ( diferenca < .4 ){
			 imageTela.setImageResource(R.drawable.ck_estrela_branca_menosmeia);
		 }else if( diferenca >= .4 && diferenca < .6 ){
			 imageTela.setImageResource(R.drawable.ck_estrela_branca_meia);
		 }else{
			 imageTela.setImageResource(R.drawable.ck_estrela_branca_maismeia);
		 }
		}
		
	}
	
	/**
	 * Função para encontrar a proxima estrela no rotulo
	 */
	private ImageView getNextStar(int s) {
   	 // Maps a zero-based slot to its star view; any value outside 0–4 yields null.
   	 ImageView imageTela = null;
   	 if ( s == 0 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview1);
   	 if ( s == 1 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview2);
   	 if ( s == 2 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview3);
   	 if ( s == 3 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview4);
   	 if ( s == 4 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview5);
   	 
   	 return imageTela;
   }
	
	/**
	 * The layout argument hides the field, so the texts go to whichever layout is passed. The
	 * weekday name comes from the dia_da_semana given at construction, via
	 * DataSistema.getNomeDiaSemana.
	 */
	public void setDadosEs(LinearLayout rotulo, String nome_es, String end_es, String nome_attr, int cor){
		
			Log.d("...", "setDadosEs nome: " + nome_es +
					" endereco: " + end_es + " atributo: " + nome_attr );
			
			TextView nome = (TextView) rotulo.findViewById(R.id.cameraNomeEs);
			nome.setText(nome_es);
			
			DataSistema data = new DataSistema();
			
			//NOME DO DIA
			TextView nomeD = (TextView) rotulo.findViewById(R.id.cameraNomeDia);
			nomeD.setText(data.getNomeDiaSemana(dia_da_semana));
			
			//NOME DO ATRIBUTO
			TextView atributo = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			atributo.setText(nome_attr);
	}
	
	
	/**
	 * Only the points, colour and layout reach ViewMelhorAtributo.setBestAtributo; the names are
	 * just logged.
	 */
	public void setDadosEsPreview(LinearLayout rotulo, String nome_es, String nome_attr, int cor, int quant_pontos) {
				
				Log.d("...", "setDadosEsPreview nome: " + nome_es + 
						" quant_pontos: " + quant_pontos +
						" atributo: " + nome_attr );
				
				ViewMelhorAtributo melhorAtributo = new ViewMelhorAtributo();
				melhorAtributo.setBestAtributo(quant_pontos , cor, rotulo);
	}
	
}
