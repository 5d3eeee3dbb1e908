package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Ambiente: realça o ambiente com cores mais saturadas, um leve calor e um pouco mais de contraste.
 */
public class EfeitoAmbiente {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        ColorMatrix matriz = new ColorMatrix();
        matriz.setSaturation(1.5f);
        matriz.postConcat(Filtro.contraste(1.1f));
        matriz.postConcat(Filtro.escala(1.05f, 1.0f, 0.95f, 0f, 0f, 0f));
        return Filtro.aplicarMatriz(bitmap, matriz);
    }
}
