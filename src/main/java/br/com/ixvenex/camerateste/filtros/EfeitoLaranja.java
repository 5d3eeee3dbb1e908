package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Laranja: puxa as cores para o laranja, reforçando o vermelho, um pouco o verde, e tirando azul.
 */
public class EfeitoLaranja {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        ColorMatrix matriz = Filtro.escala(1.15f, 1.0f, 0.8f, 28f, 8f, -10f);
        return Filtro.aplicarMatriz(bitmap, matriz);
    }
}
