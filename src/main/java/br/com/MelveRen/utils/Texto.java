package br.com.MelveRen.utils;

import br.com.ixvenex.camerateste.FormatarFonteDisplay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Ajustes de texto para exibição.
 */
public class Texto {

    /**
     * Corta o texto no limite de letras e acrescenta "..." só quando corta, como
     * FormatarFonteDisplay faz com o nome e o endereço. Ex.: ("Restaurante", 4) dá "Rest...".
     */
    public static String limitarCaracteres(String texto, int limite) {
        if (texto.length() > limite) {
            return texto.substring(0, limite).trim() + "...";
        }
        return texto;
    }

    /**
     * Nota com uma casa decimal e ponto como separador, em qualquer idioma: 4.26 dá "4.3".
     */
    public static String formatarNota(double nota) {
        return String.format(Locale.ROOT, "%.1f", nota);
    }

    /**
     * Nome de local no tamanho da fonte do topo (o limite do endereço de FormatarFonteDisplay).
     */
    public static String formatarFonte(String texto) {
        return new FormatarFonteDisplay().formatarEndereco(texto);
    }

    /**
     * Codifica o valor para a query de uma URL (UTF-8; o espaço vira "+"). null dá "null", como a
     * concatenação daria.
     */
    public static String codificar(String valor) {
        try {
            return URLEncoder.encode(String.valueOf(valor), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(valor);
        }
    }
}
