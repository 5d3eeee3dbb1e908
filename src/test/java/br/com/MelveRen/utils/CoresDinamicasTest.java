/*
 * Pins the values CoresDinamicas maps to colours and drawable ids from a day index, a category
 * code, an average score and a level. Tests run under Robolectric so that Color.parseColor and
 * GradientDrawable work. Day indexes follow Calendar numbering, 1 for Sunday through 7 for
 * Saturday. Index 0 gives white for both the font colour and the menu icon, and index 8 falls back
 * to Sunday's icon.
 */
package br.com.MelveRen.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import br.com.MelveRen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoresDinamicasTest {

    @Test
    public void corDoDiaSegueOCalendario() {
        assertEquals(Color.parseColor("#90a4ae"), CoresDinamicas.getCorDoDia(1)); // domingo
        assertEquals(Color.parseColor("#764ba6"), CoresDinamicas.getCorDoDia(2)); // segunda
        assertEquals(Color.parseColor("#fc6046"), CoresDinamicas.getCorDoDia(7)); // sábado
    }

    @Test
    public void corDaFonteDoDiaEhOTomEscuroDoDia() {
        assertEquals(Color.parseColor("#1e0e35"), CoresDinamicas.getCorFonteNoDoDia(2));
    }

    @Test
    public void corDaFonteDoDiaZeroEhBranca() {
        assertEquals(Color.WHITE, CoresDinamicas.getCorFonteNoDoDia(0));
    }

    @Test
    public void degradeVaiDaCorDoDiaAoTomMaisEscuro() {
        // Index 0 is the day colour itself and index 1 is the darker end of the gradient.
        int[] cores = CoresDinamicas.getCorDegradeDoSelecaoPost(2);
        assertEquals(Color.parseColor("#764ba6"), cores[0]);
        // The darker end scales each RGB channel by 0.7 and truncates: 0x76 = 118 gives 82, 0x4b =
        // 75 gives 52, and 0xa6 = 166 gives 116.
        assertEquals(Color.rgb((int) (0x76 * 0.7f), (int) (0x4b * 0.7f), (int) (0xa6 * 0.7f)), cores[1]);
    }

    @Test
    public void iconeDoDiaUsaAVersaoDoDia() {
        assertEquals(R.drawable.icone_menu_terca, CoresDinamicas.getIconeMenu(3));
    }

    @Test
    public void iconeDoDiaZeroEhBranco() {
        assertEquals(R.drawable.icone_menu_branco, CoresDinamicas.getIconeMenu(0));
    }

    @Test
    public void iconeDeDiaForaDaFaixaUsaODomingo() {
        assertEquals(R.drawable.icone_menu_domingo, CoresDinamicas.getIconeMenu(8));
    }

    @Test
    public void itemDeMenuSegueACategoria() {
        // Category codes are strings, and each code has both an unselected and a selected
        // drawable.
        assertEquals(R.drawable.mobile_icone_bares, CoresDinamicas.itemMenuDesmarcado("1"));
        assertEquals(R.drawable.mobile_icone_bares_selecionado, CoresDinamicas.itemMenuSelecionado("1"));
        assertEquals(R.drawable.mobile_icone_restaurantes, CoresDinamicas.itemMenuDesmarcado("6"));
    }

    @Test
    public void linhaDaMediaMudaDeCorComANota() {
        // With a maximum of 4, the scores 0, 1.5, 2.5, 3.5 and 4 each land in a different band, so
        // every border colour is reached once. Zero has a colour of its own.
        assertEquals(Color.parseColor("#9e9e9e"), cor(CoresDinamicas.getCorBordaMedaiPorValor(0f, 4)));
        assertEquals(Color.parseColor("#df2445"), cor(CoresDinamicas.getCorBordaMedaiPorValor(1.5f, 4)));
        assertEquals(Color.parseColor("#fc6046"), cor(CoresDinamicas.getCorBordaMedaiPorValor(2.5f, 4)));
        assertEquals(Color.parseColor("#f5b800"), cor(CoresDinamicas.getCorBordaMedaiPorValor(3.5f, 4)));
        assertEquals(Color.parseColor("#24ad5b"), cor(CoresDinamicas.getCorBordaMedaiPorValor(4f, 4)));
    }

    /**
     * The border drawables are GradientDrawables, so the solid colour is read as the default of
     * their ColorStateList.
     */
    private static int cor(android.graphics.drawable.Drawable d) {
        return ((GradientDrawable) d).getColor().getDefaultColor();
    }

    @Test
    public void medalhaSegueONivel() {
        assertEquals(R.drawable.novato, CoresDinamicas.getMedalha("1"));
        assertEquals(R.drawable.ouro, CoresDinamicas.getMedalha("5"));
        assertEquals(R.drawable.critico, CoresDinamicas.getMedalha("9"));
    }

    @Test
    public void nivelForaDaFaixaValeComoNovato() {
        // Level 12 lies beyond the levels 1 to 9 tested above and gets the first level's medal.
        assertEquals(R.drawable.novato, CoresDinamicas.getMedalha("12"));
    }
}
