/*
 * Maps a day number to a font color string and to a voted-grade frame drawable. Both use the
 * numbering in its comments, where 1 is Monday and 7 is Sunday.
 */
package br.com.ixvenex.camerateste;

import br.com.MelveRen.R;

public class CorFonteDia 
{
	
	public static String getCorFontDia(int dia)
	{
		String cor = "#313337"; 
		
		switch (dia)
		{
			// Day 0 has a color of its own; values outside 0 to 7 get the same color as Monday.
			case 0:
				cor = "#ffffff";
				
			break;
			
			//Segunda
			case 1:
				cor = "#313337";
				
			break;
			
			
			//Terça
			case 2:
				cor = "#1e0e35";
				
			break;
			
			//Quarta
			case 3:
				cor = "#024172";
				
			break;
			
			//Quinta
			case 4:
				cor = "#860224";
				
			break;
			
			//Sexta
			case 5:
				cor = "#1a412f";
				
			break;
			
			//Sabado
			case 6:
				cor = "#0e1d3e";
				
			break;
			
			//Domingo
			case 7:
				cor = "#8b2903";
				
			break;
			
			default:
				cor = "#313337";
			break;
		}
		
		return cor; 
	}
	
	public static int getBackgroundQuadoNotaVotada(int dia)
	{
		int background = R.drawable.quadro_nota_votada_segunda; 
		
		switch (dia)
		{
			
			//Segunda
			case 1:
				background = R.drawable.quadro_nota_votada_segunda;
				
			break;
			
			
			//Terça
			case 2:
				background = R.drawable.quadro_nota_votada_terca;
				
			break;
			
			//Quarta
			case 3:
				background = R.drawable.quadro_nota_votada_quarta;
				
			break;
			
			//Quinta
			case 4:
				background = R.drawable.quadro_nota_votada_quinta;
				
			break;
			
			//Sexta
			case 5:
				background = R.drawable.quadro_nota_votada_sexta;
				
			break;
			
			//Sabado
			case 6:
				background = R.drawable.quadro_nota_votada_sabado;
				
			break;
			
			//Domingo
			case 7:
				background = R.drawable.quadro_nota_votada_domingo;
				
			break;
			
			// Values outside 1 to 7, including 0, keep the Monday frame set at the start.
			default:
			break;
		}
		
		return background; 
	}
}
