package br.com.ixvenex.camerateste.filtros;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bordas (4 vizinhos): passa o núcleo laplaciano 3x3 de 4 vizinhos
 *      0 -1  0
 *     -1  4 -1
 *      0 -1  0
 * em cada canal. Áreas lisas ficam pretas e as bordas aparecem claras, com a sua cor.
 * Nas margens da imagem o vizinho que falta é o próprio pixel da margem.
 */
public class Efeito4edge {

    public static Bitmap setEfeito(Bitmap bitmap, Context context) {
        int largura = bitmap.getWidth();
        int altura = bitmap.getHeight();
        int[] origem = new int[largura * altura];
        int[] destino = new int[largura * altura];
        bitmap.getPixels(origem, 0, largura, 0, 0, largura, altura);

        for (int y = 0; y < altura; y++) {
            int acima = y > 0 ? y - 1 : y;
            int abaixo = y < altura - 1 ? y + 1 : y;
            for (int x = 0; x < largura; x++) {
                int esquerda = x > 0 ? x - 1 : x;
                int direita = x < largura - 1 ? x + 1 : x;

                int c = origem[y * largura + x];
                int n = origem[acima * largura + x];
                int s = origem[abaixo * largura + x];
                int o = origem[y * largura + esquerda];
                int l = origem[y * largura + direita];

                int r = borda(c, n, s, o, l, 16);
                int g = borda(c, n, s, o, l, 8);
                int b = borda(c, n, s, o, l, 0);

                destino[y * largura + x] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }

        Bitmap resultado = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        resultado.setPixels(destino, 0, largura, 0, 0, largura, altura);
        return resultado;
    }

    private static int borda(int c, int n, int s, int o, int l, int deslocamento) {
        int v = 4 * ((c >> deslocamento) & 0xff)
                - ((n >> deslocamento) & 0xff)
                - ((s >> deslocamento) & 0xff)
                - ((o >> deslocamento) & 0xff)
                - ((l >> deslocamento) & 0xff);
        return Filtro.limitar(Math.abs(v));
    }
}
