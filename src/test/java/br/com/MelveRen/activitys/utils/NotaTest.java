/*
 * A whole rating is shown with one decimal place.
 */
package br.com.MelveRen.activitys.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotaTest {

    @Test
    public void formatarNotaMostraAsEstrelasComUmaCasa() {
        assertEquals("4.0", Nota.formatarNota(4));
    }
}
