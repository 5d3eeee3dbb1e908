package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Vintage: curvas de tom desbotadas (pretos levantados, brancos rebaixados), tom quente
 * (mais vermelho, menos azul) e vinheta escurecendo as bordas.
 */
public class EfeitoVintage {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        int[] curvaR = Filtro.curva(0, 50, 128, 150, 255, 240);
        int[] curvaG = Filtro.curva(0, 40, 128, 130, 255, 225);
        int[] curvaB = Filtro.curva(0, 40, 128, 105, 255, 190);
        return Filtro.aplicarCurvas(bitmap, curvaR, curvaG, curvaB, 0.45f);
    }
}
