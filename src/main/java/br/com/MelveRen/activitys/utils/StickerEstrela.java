/*
 * Maps a rating attribute id string and a star position to a drawable resource id from the
 * generated R class, through two parallel lookups over two image families. One family is prefixed
 * _sticker_stars_ and the other stars_ or star_on_. Both methods log their inputs, then branch
 * first on the id and then on the position. Neither keeps any state, so calls may come in any
 * order. Ids 22 and 2 resolve to the same servico set, ids 24 and 4 to the same preco set, and any
 * unlisted id falls back to a generic on set.
 */
package br.com.MelveRen.activitys.utils;

import android.util.Log;

import br.com.MelveRen.R;

public class StickerEstrela {

    /**
     * Returns one of the _sticker_stars_ drawables. atributoId must be non-null, since equals is
     * called on it directly and a null would throw NullPointerException. position is matched only
     * against 1 to 4. Every other value, including 0, negatives and 6 or more, takes the final
     * else and yields the fifth image, so id 21 with position 0 returns
     * _sticker_stars_atmosfera_5.
     */
    public static int estrelasCustomizadas(String atributoId, int position) {

        // Logs both inputs at debug level before any branching, so the trace appears even for ids
        // that end in the fallback branch.
        Log.d("...", "estrelasCustomizadas atributoId: " + atributoId + " index: " + position);


        // Ids are compared as exact strings, so a value such as "021" or " 21" does not match and
        // falls through to the generic _sticker_stars_on_ set.
        if (atributoId.equals("21")) {

            // Id 21 is the only id in this method that selects the atmosfera images.
            if (position == 1) {
                return R.drawable._sticker_stars_atmosfera_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_atmosfera_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_atmosfera_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_atmosfera_4;
            } else {
                return R.drawable._sticker_stars_atmosfera_5;
            }

        } else if (atributoId.equals("22")) {

            // Id 22 shares its servico images with id 2 further down, so editing one branch
            // without the other makes the two ids diverge.
            if (position == 1) {
                return R.drawable._sticker_stars_servico_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_servico_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_servico_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_servico_4;
            } else {
                return R.drawable._sticker_stars_servico_5;
            }

        } else if (atributoId.equals("23")) {

            // Id 23 is the only id here that selects the prato images.
            if (position == 1) {
                return R.drawable._sticker_stars_prato_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_prato_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_prato_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_prato_4;
            } else {
                return R.drawable._sticker_stars_prato_5;
            }

        } else if (atributoId.equals("24")) {

            // Id 24 returns the same preco images as id 4 below.
            if (position == 1) {
                return R.drawable._sticker_stars_preco_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_preco_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_preco_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_preco_4;
            } else {
                return R.drawable._sticker_stars_preco_5;
            }

        } else if (atributoId.equals("1")) {

            // Id 1 is the only id in this method that selects the bebida images.
            if (position == 1) {
                return R.drawable._sticker_stars_bebida_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_bebida_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_bebida_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_bebida_4;
            } else {
                return R.drawable._sticker_stars_bebida_5;
            }

        } else if (atributoId.equals("2")) {

            if (position == 1) {
                return R.drawable._sticker_stars_servico_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_servico_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_servico_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_servico_4;
            } else {
                return R.drawable._sticker_stars_servico_5;
            }

        } else if (atributoId.equals("3")) {

            // Id 3 selects the publico images, which no other id here uses.
            if (position == 1) {
                return R.drawable._sticker_stars_publico_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_publico_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_publico_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_publico_4;
            } else {
                return R.drawable._sticker_stars_publico_5;
            }

        } else if (atributoId.equals("4")) {

            if (position == 1) {
                return R.drawable._sticker_stars_preco_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_preco_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_preco_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_preco_4;
            } else {
                return R.drawable._sticker_stars_preco_5;
            }

        } else {
            // Fallback for every id not matched above, with the same position rule, so id 99 with
            // position 2 gives _sticker_stars_on_2 and with position 7 gives _sticker_stars_on_5.
            if (position == 1) {
                return R.drawable._sticker_stars_on_1;
            } else if (position == 2) {
                return R.drawable._sticker_stars_on_2;
            } else if (position == 3) {
                return R.drawable._sticker_stars_on_3;
            } else if (position == 4) {
                return R.drawable._sticker_stars_on_4;
            } else {
                return R.drawable._sticker_stars_on_5;
            }

        }

    }

    /**
     * Uses the same id and position dispatch as estrelasCustomizadas but returns drawables from
     * the stars_ and star_on_ families. The same non-null requirement on atributoId applies, and
     * any position outside 1 to 4 is likewise folded onto the fifth image.
     */
    public static int estrelasCustomizadasSticker(String atributoId, int position) {

        // The message text is identical to the one logged by estrelasCustomizadas, so a log line
        // alone does not show which of the two methods ran.
        Log.d("...", "estrelasCustomizadas atributoId: " + atributoId + " index: " + position);

        if (atributoId.equals("21")) {

            // Id 21 alone selects the stars_atmosfera images.
            if (position == 1) {
                return R.drawable.stars_atmosfera_1;
            } else if (position == 2) {
                return R.drawable.stars_atmosfera_2;
            } else if (position == 3) {
                return R.drawable.stars_atmosfera_3;
            } else if (position == 4) {
                return R.drawable.stars_atmosfera_4;
            } else {
                return R.drawable.stars_atmosfera_5;
            }

        } else if (atributoId.equals("22")) {

            if (position == 1) {
                return R.drawable.stars_servico_1;
            } else if (position == 2) {
                return R.drawable.stars_servico_2;
            } else if (position == 3) {
                return R.drawable.stars_servico_3;
            } else if (position == 4) {
                return R.drawable.stars_servico_4;
            } else {
                return R.drawable.stars_servico_5;
            }

        } else if (atributoId.equals("23")) {

            // Id 23 alone selects the stars_prato images.
            if (position == 1) {
                return R.drawable.stars_prato_1;
            } else if (position == 2) {
                return R.drawable.stars_prato_2;
            } else if (position == 3) {
                return R.drawable.stars_prato_3;
            } else if (position == 4) {
                return R.drawable.stars_prato_4;
            } else {
                return R.drawable.stars_prato_5;
            }

        } else if (atributoId.equals("24")) {

            if (position == 1) {
                return R.drawable.stars_preco_1;
            } else if (position == 2) {
                return R.drawable.stars_preco_2;
            } else if (position == 3) {
                return R.drawable.stars_preco_3;
            } else if (position == 4) {
                return R.drawable.stars_preco_4;
            } else {
                return R.drawable.stars_preco_5;
            }

        } else if (atributoId.equals("1")) {

            if (position == 1) {
                return R.drawable.stars_bebida_1;
            } else if (position == 2) {
                return R.drawable.stars_bebida_2;
            } else if (position == 3) {
                return R.drawable.star_on_3;
            } else if (position == 4) {
                return R.drawable.stars_bebida_4;
            } else {
                return R.drawable.stars_bebida_5;
            }

        } else if (atributoId.equals("2")) {

            // Id 2 resolves to the same stars_servico images as id 22.
            if (position == 1) {
                return R.drawable.stars_servico_1;
            } else if (position == 2) {
                return R.drawable.stars_servico_2;
            } else if (position == 3) {
                return R.drawable.stars_servico_3;
            } else if (position == 4) {
                return R.drawable.stars_servico_4;
            } else {
                return R.drawable.stars_servico_5;
            }

        } else if (atributoId.equals("3")) {

            if (position == 1) {
                return R.drawable.stars_publico_1;
            } else if (position == 2) {
                return R.drawable.stars_publico_2;
            } else if (position == 3) {
                return R.drawable.star_on_3;
            } else if (position == 4) {
                return R.drawable.stars_publico_4;
            } else {
                return R.drawable.stars_publico_5;
            }


        } else if (atributoId.equals("4")) {

            // Id 4 resolves to the same stars_preco images as id 24.
            if (position == 1) {
                return R.drawable.stars_preco_1;
            } else if (position == 2) {
                return R.drawable.stars_preco_2;
            } else if (position == 3) {
                return R.drawable.stars_preco_3;
            } else if (position == 4) {
                return R.drawable.stars_preco_4;
            } else {
                return R.drawable.stars_preco_5;
            }


        } else {
            // Unlisted ids use the star_on_ images, so id 99 with position 3 gives star_on_3.
            if (position == 1) {
                return R.drawable.star_on_1;
            } else if (position == 2) {
                return R.drawable.star_on_2;
            } else if (position == 3) {
                return R.drawable.star_on_3;
            } else if (position == 4) {
                return R.drawable.star_on_4;
            } else {
                return R.drawable.star_on_5;
            }

    }

}
}
