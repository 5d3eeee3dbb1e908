/*
 * Builds one color matrix from three steps and applies it to the bitmap in a single draw through
 * Filtro.aplicarMatriz.
 */
package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Vermelho antigo: foto desbotada (pouca saturação, pouco contraste) com tom avermelhado.
 */
public class EfeitoOldRed {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        ColorMatrix matriz = new ColorMatrix();
        matriz.setSaturation(0.4f);
        // postConcat runs each step after the previous one. The red offset of 30 is therefore
        // added last and not scaled.
        matriz.postConcat(Filtro.contraste(0.85f));
        matriz.postConcat(Filtro.escala(1.15f, 0.9f, 0.85f, 30f, 0f, 0f));
        return Filtro.aplicarMatriz(bitmap, matriz);
    }
}
