/*
 * Checks a phone-mask text watcher on a bare EditText: placing digits, dropping extra digits and
 * letters, and trimming a trailing separator.
 */
package br.com.MelveRen.activitys.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskEditUtilTest {

    private EditText celular;

    @Before
    public void setUp() {
        celular = new EditText(RuntimeEnvironment.getApplication());
        // The mask holds 3 + 4 + 5 = 12 digit places.
        celular.addTextChangedListener(MaskEditUtil.mask(celular, "(###)####-#####"));
    }

    @Test
    public void digitosEntramNaMascara() {
        celular.setText("11987654321");
        // The 11 digits fill 3, then 4, then 4 places, and the last group stays one short.
        assertEquals("(119)8765-4321", celular.getText().toString());
    }

    @Test
    public void digitosAlemDaMascaraSaoDescartados() {
        celular.setText("119876543210000");
        // Of 15 digits only the first 12 fit, so "0000" loses three zeros: 119, 8765, 43210.
        assertEquals("(119)8765-43210", celular.getText().toString());
    }

    @Test
    public void apagarNaoDeixaSeparadorNoFim() {
        celular.setText("(119)8");
        celular.setText("(119)");
        // Deleting back to ")" has to drop the separator, leaving "(119".
        assertEquals("(119", celular.getText().toString());
    }

    @Test
    public void letrasSaoIgnoradas() {
        celular.setText("1a1b9");
        // a and b are dropped; only 1, 1 and 9 take places.
        assertEquals("(119", celular.getText().toString());
    }
}
