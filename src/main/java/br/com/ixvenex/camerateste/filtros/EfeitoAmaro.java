package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Amaro: foto mais clara e luminosa, meios-tons levantados por uma curva de gama, sombras
 * abertas com um toque de azul, e leve vinheta.
 */
public class EfeitoAmaro {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        int[] curvaR = Filtro.gama(0.75f);
        int[] curvaG = Filtro.gama(0.75f);
        int[] curvaB = Filtro.gama(0.7f);
        for (int x = 0; x < 256; x++) {
            // sombras abertas: o preto vira cinza escuro, o branco fica branco
            int piso = 20 * (255 - x) / 255;
            curvaR[x] = Filtro.limitar(Math.max(curvaR[x], piso));
            curvaG[x] = Filtro.limitar(Math.max(curvaG[x], piso));
            curvaB[x] = Filtro.limitar(Math.max(curvaB[x], piso + 10 * (255 - x) / 255));
        }
        return Filtro.aplicarCurvas(bitmap, curvaR, curvaG, curvaB, 0.2f);
    }
}
