/*
 * Checks Tags' collapsing of a tag list made of three child rows, plus a separate dots view that
 * starts hidden. escondeTags hides every row after the first, shows the dots and returns true.
 * exibeToasAsTags makes all rows visible again and returns false.
 */
package br.com.MelveRen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    private LinearLayout linhas;
    private LinearLayout pontos;

    /**
     * Rebuilt before each test, so each starts with three visible rows and hidden dots.
     */
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        linhas = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            linhas.addView(new LinearLayout(context));
        }
        pontos = new LinearLayout(context);
        pontos.setVisibility(View.GONE);
    }

    @Test
    public void escondeTagsDeixaSoAPrimeiraLinhaEMostraOsPontos() {
        assertTrue(Tags.escondeTags(linhas, pontos));
        assertEquals(View.VISIBLE, linhas.getChildAt(0).getVisibility());
        assertEquals(View.GONE, linhas.getChildAt(1).getVisibility());
        assertEquals(View.GONE, linhas.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, pontos.getVisibility());
    }

    @Test
    public void exibeToasAsTagsMostraTodasAsLinhas() {
        Tags.escondeTags(linhas, pontos);
        // Only the rows are passed here; the dots view's visibility after expanding is not
        // checked.
        assertFalse(Tags.exibeToasAsTags(linhas));
        assertEquals(View.VISIBLE, linhas.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, linhas.getChildAt(2).getVisibility());
    }
}
