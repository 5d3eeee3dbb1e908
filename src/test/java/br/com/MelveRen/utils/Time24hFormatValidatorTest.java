package br.com.MelveRen.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Time24hFormatValidatorTest {

    private final Time24hFormatValidator validador = new Time24hFormatValidator();

    @Test
    public void aceitaHorariosDe24Horas() {
        assertTrue(validador.validate("00:00"));
        assertTrue(validador.validate("23:59"));
        assertTrue(validador.validate("7:05"));
    }

    @Test
    public void recusaHoraAcimaDe23() {
        assertFalse(validador.validate("24:00"));
    }

    @Test
    public void recusaMinutoAcimaDe59() {
        assertFalse(validador.validate("12:60"));
    }

    @Test
    public void recusaOutroFormato() {
        assertFalse(validador.validate("7h05"));
        assertFalse(validador.validate("07:5"));
    }
}
