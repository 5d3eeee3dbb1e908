package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Gelo: cores um pouco dessaturadas e frias, com menos vermelho e mais azul.
 */
public class EfeitoIce {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        ColorMatrix matriz = new ColorMatrix();
        matriz.setSaturation(0.75f);
        matriz.postConcat(Filtro.escala(0.85f, 1.0f, 1.15f, -10f, 6f, 30f));
        return Filtro.aplicarMatriz(bitmap, matriz);
    }
}
