/*
 * Tests each photo filter with Robolectric's native graphics, so the filters do real pixel work on
 * small synthetic bitmaps. Most tests build a flat-coloured 9x9 bitmap, run one filter's static
 * setEfeito with the application context, and read back the single centre pixel. Checks compare
 * channel relationships rather than exact colours wherever a filter's exact output is not pinned
 * down.
 */
package br.com.ixvenex.camerateste.filtros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each photo filter changes a known bitmap the way its name says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltrosTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A 9x9 bitmap filled with one colour; its odd size gives a true middle pixel, four pixels
     * from every border.
     */
    private static Bitmap cheio(int cor) {
        Bitmap b = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        b.eraseColor(cor);
        return b;
    }

    /**
     * For a 9x9 bitmap this reads (4, 4), away from the corners where a vignette or edge effect
     * could act.
     */
    private static int centro(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void blackWhiteDeixaRGBIguaisEPreservaOriginal() {
        // Two pixels with different hues, so a filter that only copied one channel or used a fixed
        // grey would fail.
        Bitmap origem = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        origem.setPixel(0, 0, Color.rgb(200, 50, 30));
        origem.setPixel(1, 0, Color.rgb(20, 120, 220));

        Bitmap pb = EfeitoBlackWhite.setEfeito(origem, context);

        for (int x = 0; x < 2; x++) {
            int c = pb.getPixel(x, 0);
            assertEquals(Color.red(c), Color.green(c));
            assertEquals(Color.green(c), Color.blue(c));
        }
        // The source must keep its colour, so the filter has to return a new bitmap rather than
        // draw over its input.
        assertEquals(Color.rgb(200, 50, 30), origem.getPixel(0, 0));
    }

    @Test
    public void brilhoClareiaEEscurece() {
        Bitmap cinza = cheio(Color.rgb(100, 100, 100));
        int claro = centro(Brilho.setEfeito(cinza, 0.2f, context));
        int escuro = centro(Brilho.setEfeito(cinza, -0.2f, context));

        // The expected values fit an offset of factor times 255: 100 + 0.2 × 255 = 151 and 100 −
        // 51 = 49, with a tolerance of 1 for rounding.
        assertEquals(151, Color.red(claro), 1);
        assertEquals(151, Color.blue(claro), 1);
        assertEquals(49, Color.green(escuro), 1);
        assertEquals(Color.rgb(100, 100, 100), centro(Brilho.setEfeito(cinza, 0f, context)));
    }

    @Test
    public void tonsDeCorSobreCinza() {
        // Mid grey has equal channels, so any ordering between them must come from the filter's
        // tint.
        Bitmap cinza = cheio(Color.rgb(128, 128, 128));

        int laranja = centro(EfeitoLaranja.setEfeito(cinza, context));
        assertTrue(Color.red(laranja) > Color.green(laranja) && Color.green(laranja) > Color.blue(laranja));

        int gelo = centro(EfeitoIce.setEfeito(cinza, context));
        assertTrue(Color.blue(gelo) > Color.green(gelo) && Color.green(gelo) > Color.red(gelo));

        int vermelho = centro(EfeitoOldRed.setEfeito(cinza, context));
        assertTrue(Color.red(vermelho) > Color.green(vermelho) + 40 && Color.red(vermelho) > Color.blue(vermelho) + 40);

        int ouro = centro(EfeitoOldButGold.setEfeito(cinza, context));
        assertTrue(Color.red(ouro) > Color.green(ouro) && Color.green(ouro) > Color.blue(ouro));

        int doce = centro(EfeitoSweet.setEfeito(cinza, context));
        assertTrue(Color.red(doce) > Color.green(doce) && Color.blue(doce) > Color.green(doce));
    }

    @Test
    public void ambienteSaturaAsCores() {
        // Red leads blue by 50 here; saturation has to widen that gap.
        int antes = Color.rgb(150, 100, 100);
        int depois = centro(EfeitoAmbiente.setEfeito(cheio(antes), context));
        assertTrue(Color.red(depois) - Color.blue(depois) > Color.red(antes) - Color.blue(antes));
    }

    @Test
    public void amaroClareiaOsMeiosTons() {
        int c = centro(EfeitoAmaro.setEfeito(cheio(Color.rgb(100, 100, 100)), context));
        assertTrue(Color.red(c) > 110 && Color.green(c) > 110 && Color.blue(c) > 110);
    }

    @Test
    public void vintageDesbotaAqueceEVinheta() {
        // Pure black must come out lifted above 30 in red and warmer than blue.
        int pretoDesbotado = centro(EfeitoVintage.setEfeito(cheio(Color.BLACK), context));
        assertTrue(Color.red(pretoDesbotado) > 30);
        assertTrue(Color.red(pretoDesbotado) > Color.blue(pretoDesbotado));

        Bitmap branco = EfeitoVintage.setEfeito(cheio(Color.WHITE), context);
        assertTrue(Color.red(centro(branco)) < 255);
        // Corner (0, 0) must be more than 50 darker in red than the centre.
        assertTrue(Color.red(branco.getPixel(0, 0)) < Color.red(centro(branco)) - 50);
    }

    @Test
    public void quatroEdgeMostraSoAsBordas() {
        // A flat colour has no edges, so its centre must come out black.
        Bitmap liso = Efeito4edge.setEfeito(cheio(Color.rgb(90, 160, 40)), context);
        assertEquals(Color.BLACK, centro(liso));

        // Columns 0 to 4 stay black and 5 to 8 turn white, so the only edge lies between x = 4 and
        // x = 5.
        Bitmap metade = cheio(Color.BLACK);
        for (int y = 0; y < 9; y++) {
            for (int x = 5; x < 9; x++) {
                metade.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap bordas = Efeito4edge.setEfeito(metade, context);
        assertEquals(255, Color.red(bordas.getPixel(4, 4)));
        assertEquals(255, Color.green(bordas.getPixel(5, 4)));
        // Pixels away from the edge stay black, including x = 8 on the image's own border.
        assertEquals(Color.BLACK, bordas.getPixel(1, 4));
        assertEquals(Color.BLACK, bordas.getPixel(8, 4));
    }
}
