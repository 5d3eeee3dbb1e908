package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Doce: tons rosados e suaves (mais vermelho e azul, menos verde) com contraste baixo.
 */
public class EfeitoSweet {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        int[] curvaR = Filtro.curva(0, 35, 128, 160, 255, 255);
        int[] curvaG = Filtro.curva(0, 20, 128, 125, 255, 235);
        int[] curvaB = Filtro.curva(0, 35, 128, 145, 255, 245);
        return Filtro.aplicarCurvas(bitmap, curvaR, curvaG, curvaB, 0f);
    }
}
