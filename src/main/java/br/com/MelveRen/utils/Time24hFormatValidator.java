package br.com.MelveRen.utils;

import java.util.regex.Pattern;

/**
 * Confere se um horário está no formato de 24 horas HH:mm (00:00 a 23:59; a hora pode ter um dígito).
 */
public class Time24hFormatValidator {

    private static final Pattern HORA_24 = Pattern.compile("([01]?[0-9]|2[0-3]):[0-5][0-9]");

    public boolean validate(String horario) {
        return HORA_24.matcher(horario).matches();
    }
}
