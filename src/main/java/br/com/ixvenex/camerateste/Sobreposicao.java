/*
 * Static helpers that fill a layout's establishment name, weekday and best-attribute texts and
 * draw its five-star rating. Each static setDados method stores the layout in the static rotulo
 * field first, and setStar and getNextStar read that field, so one of those methods must run
 * before setStar. The static fields are shared by every caller, so setStar draws on the last
 * layout passed. Each setDados variant has one overload for this package's Estabelecimento and one
 * for br.com.velrino.Estabelecimento, with the same body.
 */
package br.com.ixvenex.camerateste;

import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.MelveRen.R;

public class Sobreposicao {
	
	private static LinearLayout rotulo = null;
	/**
	 * Index of the first star left unfilled by setStar, handed to getNextStar.
	 */
	private static int q;
	private static int notainteiro;
	
	public static void setDadosEs(LinearLayout rotu, Estabelecimento es, int dia_da_semana ){
		// Stored even when es is null, so a later setStar draws on this layout though its texts
		// were not touched.
		rotulo = rotu;
		if ( es != null ){
			TextView nome = (TextView) rotulo.findViewById(R.id.cameraNomeEs);
			nome.setText(es.getEstabelecimentoNome());
			DataSistema data = new DataSistema();
			
			TextView nomeD = (TextView) rotulo.findViewById(R.id.cameraNomeDia);
			// The weekday arrives as a string resource id from DataSistema and is resolved through
			// the layout's resources; all three texts are then set to white.
			nomeD.setText(rotulo.getResources().getString(data.getResourceDiaSemana(dia_da_semana)));
			
			TextView atributo = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			Log.d("...", "estabelecimento.getMelhorAtributo(): " + es.getMelhorAtributo());
			atributo.setText(es.getMelhorAtributo());
			
			nomeD.setTextColor(Color.parseColor("#ffffff"));
			atributo.setTextColor(Color.parseColor("#ffffff"));
			nome.setTextColor(Color.parseColor("#ffffff"));
		}
		
	}
	
	public static void setDadosEs(LinearLayout rotu, br.com.velrino.Estabelecimento es, int dia_da_semana ){
		rotulo = rotu;
		if ( es != null ){
			TextView nome = (TextView) rotulo.findViewById(R.id.cameraNomeEs);
			nome.setText(es.getEstabelecimentoNome());
			DataSistema data = new DataSistema();
			
			TextView nomeD = (TextView) rotulo.findViewById(R.id.cameraNomeDia);
			nomeD.setText(rotulo.getResources().getString(data.getResourceDiaSemana(dia_da_semana)));
			
			TextView atributo = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			Log.d("...", "estabelecimento.getMelhorAtributo(): " + es.getMelhorAtributo());
			atributo.setText(es.getMelhorAtributo());
			
			nomeD.setTextColor(Color.parseColor("#ffffff"));
			atributo.setTextColor(Color.parseColor("#ffffff"));
			nome.setTextColor(Color.parseColor("#ffffff"));
		}
		
	}
	
	
	/**
	 * Fills the same three views as setDadosEs, but takes each colour from
	 * CorFonteDia.getCorFontDia(0), set right after its text.
	 */
	public static void setDadosEsCheckpointFoto(LinearLayout rotu, Estabelecimento es, int dia_da_semana ){
		rotulo = rotu;
		if ( es != null ){
			TextView nome = (TextView) rotulo.findViewById(R.id.cameraNomeEs);
			nome.setText(es.getEstabelecimentoNome());
			nome.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(0)));
			DataSistema data = new DataSistema();
			
			TextView nomeD = (TextView) rotulo.findViewById(R.id.cameraNomeDia);
			// setText with an int treats the value as a string resource id, so this shows the same
			// weekday text that setDadosEs resolves by hand.
			nomeD.setText(data.getResourceDiaSemana(dia_da_semana));
			nomeD.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(0)));
			
			TextView atributo = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			Log.d("...", "estabelecimento.getMelhorAtributo(): " + es.getMelhorAtributo());
			atributo.setText(es.getMelhorAtributo());
			atributo.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(0)));
			
		}
		
	}
	
	/**
	 * Same as the overload above, for br.com.velrino.Estabelecimento.
	 */
	public static void setDadosEsCheckpointFoto(LinearLayout rotu, br.com.velrino.Estabelecimento es, int dia_da_semana ){
		rotulo = rotu;
		if ( es != null ){
			TextView nome = (TextView) rotulo.findViewById(R.id.cameraNomeEs);
			nome.setText(es.getEstabelecimentoNome());
			nome.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(0)));
			DataSistema data = new DataSistema();
			
			TextView nomeD = (TextView) rotulo.findViewById(R.id.cameraNomeDia);
			nomeD.setText(data.getResourceDiaSemana(dia_da_semana));
			nomeD.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(0)));
			
			TextView atributo = (TextView) rotulo.findViewById(R.id.cameraAtributo);
			Log.d("...", "estabelecimento.getMelhorAtributo(): " + es.getMelhorAtributo());
			atributo.setText(es.getMelhorAtributo());
			atributo.setTextColor(Color.parseColor(CorFonteDia.getCorFontDia(0)));
			
		}
		
	}
	
	
	
	/**
	 * Função responsável por setar as estrelas da media no rotulo
	 */
	public static void setStar(float f) {
		
		// f/2/2 equals f/4. No one-decimal rounding is done and no label is set. Example: f = 13
		// gives n = 3.25, stars 1–3 fill, q ends at 3, and star 4 gets ck_estrela_branca_menosmeia
		// since 0.25 < 0.4.
		float n = f/2/2;
		
		//cria o int da nota truncando o decimal para inteiro da nota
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
		
		// q must be reset because it keeps its value from the previous call. When n < 0.5 the loop
		// does not run, leaving the partial icon on the first star.
		q = 0;
		if (n >= .5){
			for (q = 0; q < nn; q++) { 
				if ( q == 0 )
					start1.setImageResource(R.drawable.ck_estrela_branca);
				if ( q == 1 )
					start2.setImageResource(R.drawable.ck_estrela_branca);
				if ( q == 2 )
					start3.setImageResource(R.drawable.ck_estrela_branca);
				if ( q == 3 )
					start4.setImageResource(R.drawable.ck_estrela_branca);
				if ( q == 4 )
					start5.setImageResource(R.drawable.ck_estrela_branca);
			}
		}
		
		// At n = 5, q is 5 and the returned view is null, but the zero fraction means it is not
		// touched.
		ImageView imageTela = getNextStar(q);
		
		double diferenca = n - nn;
		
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
	private static ImageView getNextStar(int b) {
   	 // Returns null for any slot outside 0–4.
   	 ImageView imageTela = null;
   	 if ( b == 0 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview1);
   	 if ( b == 1 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview2);
   	 if ( b == 2 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview3);
   	 if ( b == 3 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview4);
   	 if ( b == 4 )
   		imageTela = (ImageView)  rotulo.findViewById(R.id.star_preview5);
   	 
   	 return imageTela;
   }
	
	/**
	 * An instance method, unlike the rest. Its rotulo parameter hides the static field without
	 * updating it, so setStar still uses the layout from the last static setDados call; the names
	 * are not passed on.
	 */
	public void setDadosEsPreview(LinearLayout rotulo, String nome_es, String nome_attr, int cor, int quant_pontos) {
				ViewMelhorAtributo melhorAtributo = new ViewMelhorAtributo();
				melhorAtributo.setBestAtributo(quant_pontos , cor, rotulo);
	}

}
