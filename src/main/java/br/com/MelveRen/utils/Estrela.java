/*
 * Looks up a color name in three independent tables: a hex color string, a half-star drawable id
 * or a full-star drawable id. No state is shared. Each lookup calls equals on the argument, so
 * matching is case-sensitive and a null name throws NullPointerException.
 */
package br.com.MelveRen.utils;

import br.com.MelveRen.R;

public class Estrela {

    /**
     * Names not listed return the initial "#cccccc"; azulescuro and azulclaro2 both give
     * "#425fb3".
     */
    public static String corAtributo(String cor) {

        String hexa = "#cccccc";
        if (cor.equals("roxo")) {
            hexa = "#3a1e54";
        } else if (cor.equals("preto")) {
            hexa = "#000000";
        } else if (cor.equals("azul")) {
            hexa = "#2250d3";
        } else if (cor.equals("pretoclaro")) {
            hexa = "#3c3c3c";
        } else if (cor.equals("vinho")) {
            hexa = "#8d0802";
        } else if (cor.equals("amarelo")) {
            hexa = "#edb53c";
        } else if (cor.equals("verde")) {
            hexa = "#30b859";
        } else if (cor.equals("azulescuro")) {
            hexa = "#425fb3";
        } else if (cor.equals("rosa")) {
            hexa = "#e161b8";
        } else if (cor.equals("azulclaro")) {
            hexa = "#06b1f0";
        } else if (cor.equals("marrom")) {
            hexa = "#652b05";
        } else if (cor.equals("cinza")) {
            hexa = "#e4e6f0";
        } else if (cor.equals("vermelhoclaro")) {
            hexa = "#ae2c44";
        } else if (cor.equals("azulclaro2")) {
            hexa = "#425fb3";
        }

        return hexa;
    }

    /**
     * The accepted names differ from corEstrela: lilas and laranja appear only here, and
     * pretoclaro, azulclaro, vermelhoclaro and azulclaro2 are not handled, so they return 0 like
     * any unknown name.
     */
    public static int corEstrelaHalf(String cor) {
        int recurso = 0;

        if (cor.equals("roxo")) {
            recurso = R.drawable.roxo_half;
        } else if (cor.equals("cinza")) {
            recurso = R.drawable.cinza_half;
        } else if (cor.equals("lilas")) {
            recurso = R.drawable.lilas_half;
        } else if (cor.equals("verde")) {
            recurso = R.drawable.verde_half;
        } else if (cor.equals("laranja")) {
            recurso = R.drawable.laranja_half;
        } else if (cor.equals("vinho")) {
            recurso = R.drawable.vinho_half;
        } else if (cor.equals("rosa")) {
            recurso = R.drawable.rosa_half;
        } else if (cor.equals("preto")) {
            recurso = R.drawable.preto_half;
        } else if (cor.equals("marrom")) {
            recurso = R.drawable.marrom_half;
        } else if (cor.equals("azul")) {
            recurso = R.drawable.azul_half;
        } else if (cor.equals("azulescuro")) {
            recurso = R.drawable.azulescuro_half;
        } else if (cor.equals("amarelo")) {
            recurso = R.drawable.amarelo_half;
        }

        return recurso;
    }

    /**
     * Accepts the same fourteen names as corAtributo and returns the matching star drawable id; an
     * unknown name returns 0.
     */
    public static int corEstrela(String cor) {
        int recurso = 0;

        if (cor.equals("roxo")) {
            recurso = R.drawable.roxostar;
        } else if (cor.equals("preto")) {
            recurso = R.drawable.pretostar;
        } else if (cor.equals("azul")) {
            recurso = R.drawable.azulstar;
        } else if (cor.equals("pretoclaro")) {
            recurso = R.drawable.pretoclarostar;
        } else if (cor.equals("vinho")) {
            recurso = R.drawable.vinhostar;
        } else if (cor.equals("amarelo")) {
            recurso = R.drawable.amarelostar;
        } else if (cor.equals("verde")) {
            recurso = R.drawable.verdestar;
        } else if (cor.equals("azulescuro")) {
            recurso = R.drawable.azulescurostar;
        } else if (cor.equals("rosa")) {
            recurso = R.drawable.rosastar;
        } else if (cor.equals("azulclaro")) {
            recurso = R.drawable.azulclarostar;
        } else if (cor.equals("marrom")) {
            recurso = R.drawable.marromstar;
        } else if (cor.equals("cinza")) {
            recurso = R.drawable.cinzastar;
        } else if (cor.equals("vermelhoclaro")) {
            recurso = R.drawable.vermelhoclarostar;
        } else if (cor.equals("azulclaro2")) {
            recurso = R.drawable.azulclarobstar;
        }

        return recurso;
    }
}
