package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Preto e branco: tira toda a saturação (luminância nos três canais, r = g = b) e dá um pouco
 * mais de contraste.
 */
public class EfeitoBlackWhite {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        ColorMatrix matriz = new ColorMatrix();
        matriz.setSaturation(0f);
        matriz.postConcat(Filtro.contraste(1.2f));
        return Filtro.aplicarMatriz(bitmap, matriz);
    }
}
