/*
 * Pins Texto's text truncation with trailing dots and its locale-independent formatting of scores.
 */
package br.com.MelveRen.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextoTest {

    @Test
    public void limitarCaracteresCortaEAcrescentaReticencias() {
        assertEquals("Rest...", Texto.limitarCaracteres("Restaurante", 4));
    }

    @Test
    public void limitarCaracteresTiraEspacoAntesDasReticencias() {
        // The first four characters of "Bar do Zé" are "Bar " with a space, and the space is
        // dropped before the dots are appended.
        assertEquals("Bar...", Texto.limitarCaracteres("Bar do Zé", 4));
    }

    @Test
    public void limitarCaracteresNaoMexeNoTextoDentroDoLimite() {
        // A text whose length equals the limit is left whole, with no dots.
        assertEquals("Recife", Texto.limitarCaracteres("Recife", 6));
    }

    @Test
    public void formatarNotaArredondaParaUmaCasaComPontoEmQualquerIdioma() {
        // The default locale is switched to pt-BR, whose decimal separator is a comma, and
        // restored in finally so later tests keep their own.
        Locale anterior = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            // 4.26 rounds to one decimal as 4.3, and the integer 3 prints as 3.0, both with a
            // point despite the pt-BR default.
            assertEquals("4.3", Texto.formatarNota(4.26));
            assertEquals("3.0", Texto.formatarNota(3));
        } finally {
            Locale.setDefault(anterior);
        }
    }

    @Test
    public void formatarFonteUsaOLimiteDoEnderecoDe26() {
        // The 33-character name is cut at 26 characters, which end exactly at "Sul", so the dots
        // follow directly. Shorter names are returned unchanged.
        assertEquals("Sao Jose dos Campos do Sul...", Texto.formatarFonte("Sao Jose dos Campos do Sul Grande"));
        assertEquals("Sao Paulo", Texto.formatarFonte("Sao Paulo"));
    }
}
