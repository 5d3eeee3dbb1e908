package br.com.ixvenex.camerateste.filtros;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Ferramentas comuns dos efeitos. Cada efeito devolve um bitmap novo (ARGB_8888) do mesmo
 * tamanho e nunca altera o bitmap recebido, pois as telas reaplicam os efeitos sobre o original.
 */
final class Filtro {

    private Filtro() {
    }

    /**
     * Desenha a origem num bitmap novo através de um ColorMatrixColorFilter.
     */
    static Bitmap aplicarMatriz(Bitmap origem, ColorMatrix matriz) {
        Bitmap destino = Bitmap.createBitmap(origem.getWidth(), origem.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destino);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matriz));
        canvas.drawBitmap(origem, 0, 0, paint);
        return destino;
    }

    /**
     * Contraste em torno do cinza médio: c > 1 aumenta, c < 1 suaviza.
     */
    static ColorMatrix contraste(float c) {
        float t = 128f * (1f - c);
        return new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
    }

    /**
     * Multiplica e desloca cada canal: saida = canal * escala + deslocamento (0..255).
     */
    static ColorMatrix escala(float r, float g, float b, float dr, float dg, float db) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, dr,
                0, g, 0, 0, dg,
                0, 0, b, 0, db,
                0, 0, 0, 1, 0});
    }

    /**
     * Monta uma curva de tons (tabela de 256 entradas) ligando os pontos (x, y) em linha reta.
     * Os pontos vêm em pares e em ordem crescente de x, o primeiro em x = 0 e o último em x = 255.
     */
    static int[] curva(int... pontos) {
        int[] tabela = new int[256];
        for (int p = 0; p + 3 < pontos.length; p += 2) {
            int x0 = pontos[p], y0 = pontos[p + 1], x1 = pontos[p + 2], y1 = pontos[p + 3];
            for (int x = x0; x <= x1; x++) {
                tabela[x] = x1 == x0 ? y1 : y0 + Math.round((float) (y1 - y0) * (x - x0) / (x1 - x0));
            }
        }
        return tabela;
    }

    /**
     * Curva de gama: gama < 1 clareia os meios-tons, gama > 1 escurece.
     */
    static int[] gama(float gama) {
        int[] tabela = new int[256];
        for (int x = 0; x < 256; x++) {
            tabela[x] = limitar(Math.round(255f * (float) Math.pow(x / 255f, gama)));
        }
        return tabela;
    }

    /**
     * Passa cada canal pela sua curva e, com vinheta > 0, escurece as bordas: no canto o pixel
     * fica com (1 - vinheta) do valor, no centro fica como está.
     */
    static Bitmap aplicarCurvas(Bitmap origem, int[] curvaR, int[] curvaG, int[] curvaB, float vinheta) {
        int largura = origem.getWidth();
        int altura = origem.getHeight();
        int[] pixels = new int[largura * altura];
        origem.getPixels(pixels, 0, largura, 0, 0, largura, altura);

        float cx = (largura - 1) / 2f;
        float cy = (altura - 1) / 2f;
        float raioMax = (float) Math.sqrt(cx * cx + cy * cy);

        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                int i = y * largura + x;
                int cor = pixels[i];
                int a = cor >>> 24;
                int r = curvaR[(cor >> 16) & 0xff];
                int g = curvaG[(cor >> 8) & 0xff];
                int b = curvaB[cor & 0xff];

                if (vinheta > 0 && raioMax > 0) {
                    float dx = x - cx, dy = y - cy;
                    float d = (float) Math.sqrt(dx * dx + dy * dy) / raioMax;
                    float fator = 1f - vinheta * d * d;
                    r = Math.round(r * fator);
                    g = Math.round(g * fator);
                    b = Math.round(b * fator);
                }
                pixels[i] = (a << 24) | (limitar(r) << 16) | (limitar(g) << 8) | limitar(b);
            }
        }

        Bitmap destino = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        destino.setPixels(pixels, 0, largura, 0, 0, largura, altura);
        return destino;
    }

    static int limitar(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
