package br.com.MelveRen.activitys.utils;

import br.com.MelveRen.utils.Texto;

/**
 * Nota de um atributo do checkpoint para os adesivos.
 */
public class Nota {

    /**
     * A quantidade de estrelas (1 a 5) como nota, no mesmo formato das médias: 4 dá "4.0".
     */
    public static String formatarNota(int estrelas) {
        return Texto.formatarNota(estrelas);
    }
}
