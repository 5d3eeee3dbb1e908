/*
 * Maps a checkpoint attribute code and a star position to a drawable. The lit lookup compares the
 * code against fixed strings, one after another, then picks one of five images by position with
 * nested conditionals. The unlit lookup returns a single image.
 */
package br.com.MelveRen.utils;

import br.com.MelveRen.R;

/**
 * Estrelas do formulário de checkpoint, por atributo: index é a posição da estrela (0 a 4).
 * As acesas seguem as mesmas imagens de ActivityDialogCheckPoint.estrelasCustomizadas
 * ("22" e "2" são serviço, "24" e "4" são preço); as apagadas são a estrela cinza do formulário.
 */
public class Stars {

    /**
     * Index 0 to 3 picks images 1 to 4. Any other index falls through to image 5, including 4,
     * negative values and values above 4. atributo must not be null, since equals is called on it.
     * For example, ("21", 2) gives stars_atmosfera_3 and ("23", 7) gives stars_prato_5.
     */
    public static int estrelasCustomizadasOn(String atributo, int index) {
        if (atributo.equals("21")) {
            return (index == 0) ? R.drawable.stars_atmosfera_1 : (index == 1) ? R.drawable.stars_atmosfera_2 : (index == 2) ? R.drawable.stars_atmosfera_3 : (index == 3) ? R.drawable.stars_atmosfera_4 : R.drawable.stars_atmosfera_5;
        } else if (atributo.equals("22") || atributo.equals("2")) {
            return (index == 0) ? R.drawable.stars_servico_1 : (index == 1) ? R.drawable.stars_servico_2 : (index == 2) ? R.drawable.stars_servico_3 : (index == 3) ? R.drawable.stars_servico_4 : R.drawable.stars_servico_5;
        } else if (atributo.equals("23")) {
            return (index == 0) ? R.drawable.stars_prato_1 : (index == 1) ? R.drawable.stars_prato_2 : (index == 2) ? R.drawable.stars_prato_3 : (index == 3) ? R.drawable.stars_prato_4 : R.drawable.stars_prato_5;
        } else if (atributo.equals("24") || atributo.equals("4")) {
            return (index == 0) ? R.drawable.stars_preco_1 : (index == 1) ? R.drawable.stars_preco_2 : (index == 2) ? R.drawable.stars_preco_3 : (index == 3) ? R.drawable.stars_preco_4 : R.drawable.stars_preco_5;
        } else if (atributo.equals("1")) {
            return (index == 0) ? R.drawable.stars_bebida_1 : (index == 1) ? R.drawable.stars_bebida_2 : (index == 2) ? R.drawable.star_on_3 : (index == 3) ? R.drawable.stars_bebida_4 : R.drawable.stars_bebida_5;
        } else if (atributo.equals("3")) {
            return (index == 0) ? R.drawable.stars_publico_1 : (index == 1) ? R.drawable.stars_publico_2 : (index == 2) ? R.drawable.star_on_3 : (index == 3) ? R.drawable.stars_publico_4 : R.drawable.stars_publico_5;
        }
        // Codes not matched above, such as "25" or "0", get the generic star_on images.
        return (index == 0) ? R.drawable.star_on_1 : (index == 1) ? R.drawable.star_on_2 : (index == 2) ? R.drawable.star_on_3 : (index == 3) ? R.drawable.star_on_4 : R.drawable.star_on_5;
    }

    /**
     * Both parameters are ignored, so every attribute and position gets the same grey star.
     */
    public static int estrelasCustomizadasOff(String atributo, int index) {
        return R.drawable.star_off_form_checheckpoint;
    }
}
