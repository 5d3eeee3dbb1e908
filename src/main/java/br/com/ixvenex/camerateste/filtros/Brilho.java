package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Brilho: soma valor * 255 a cada canal. A barra das telas de foto manda valores de -0.26 a
 * 0.26, ou seja, de cerca de -66 a +66 níveis; 0 devolve uma cópia igual.
 */
public class Brilho {

    public static Bitmap setEfeito(Bitmap bitmap, float valor, Context context) {
        float deslocamento = valor * 255f;
        ColorMatrix matriz = Filtro.escala(1f, 1f, 1f, deslocamento, deslocamento, deslocamento);
        return Filtro.aplicarMatriz(bitmap, matriz);
    }
}
