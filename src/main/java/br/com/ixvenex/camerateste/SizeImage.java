package br.com.ixvenex.camerateste;

import android.util.Log;

public class SizeImage {

	public int[] getSizeImage(int larguraI, int alturaI,
			int larguraB, int alturaB) {
		
		//tamanha final da foto
		int sizeNovaFoto[] = new int[2];
		
		double ratioW = Double.POSITIVE_INFINITY;
		double ratioH = Double.POSITIVE_INFINITY;
		//razão entre a alvo e a original, somente se a alvo for menor que a original. Caso contrário a ratio continua na posição INFINITY.
		if(larguraB < larguraI)
			ratioW = (double)larguraB / (double) larguraI;
		if(alturaB < alturaI)
			ratioH = (double)alturaB / (double) alturaI;
		//variaveis com a largura e altura final que sera setada no bitmap.
		double largura;
		double altura;
		
		// Caso a imagem original seja menor que a alvo nas duas dimensões, mantém o tamanho original.
		if (ratioW == Double.POSITIVE_INFINITY && ratioH == Double.POSITIVE_INFINITY) {
			largura = (double) larguraI;
			altura = (double) alturaI;
		} else if (ratioW <= ratioH) {   
			//calculando tamanha final para nao distorcer a imagem.
			largura = (double) larguraB;
			altura = ((double) alturaI * largura) / larguraI;
		} else {
			//calculando tamanha final
			altura = (double) alturaB;
			largura = ((double) larguraI * altura) / alturaI;
		}
		
		try {
			sizeNovaFoto[0] = (int)largura;
			sizeNovaFoto[1] = (int)altura;
		} catch (Exception e) {
			Log.e("CHECKITOUT", "Erro ao encontrar um tamanho para a foto." + e.getMessage());
		}
		
		return sizeNovaFoto;		
	}
	
}
