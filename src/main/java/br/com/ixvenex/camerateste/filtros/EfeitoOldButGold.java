package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Antigo dourado: sépia (tons de dourado a marrom, r > g > b) com o contraste suavizado.
 */
public class EfeitoOldButGold {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        ColorMatrix matriz = new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
        matriz.postConcat(Filtro.contraste(0.9f));
        return Filtro.aplicarMatriz(bitmap, matriz);
    }
}
