/*
 * Holds an ordered list of loading-icon drawable ids. Given the distance covered by a swipe and a
 * second count, it works out how many of those frames the count spans. It logs the distance and
 * the result and returns nothing.
 */
package br.com.MelveRen.custom;

import android.util.Log;

import br.com.MelveRen.R;

public class LoadIconSwipeRefresh {

    /**
     * Entry order is frame order. The length, 34 entries, is the divisor that turns swipe distance
     * into distance per frame.
     */
    int []imageArray = {
            R.drawable.loading_icon_1,
            R.drawable.loading_icon_2,
            R.drawable.loading_icon_3,
            R.drawable.loading_icon_4,
            R.drawable.loading_icon_5,
            R.drawable.loading_icon_6,
            R.drawable.loading_icon_7,
            R.drawable.loading_icon_8,
            R.drawable.loading_icon_9,
            R.drawable.loading_icon_10,
            R.drawable.loading_icon_11,
            R.drawable.loading_icon_12,
            R.drawable.loading_icon_13,
            R.drawable.loading_icon_15,
            R.drawable.loading_icon_16,
            R.drawable.loading_icon_17,
            R.drawable.loading_icon_18,
            R.drawable.loading_icon_19,
            R.drawable.loading_icon_20,
            R.drawable.loading_icon_21,
            R.drawable.loading_icon_22,
            R.drawable.loading_icon_23,
            R.drawable.loading_icon_24,
            R.drawable.loading_icon_25,
            R.drawable.loading_icon_26,
            R.drawable.loading_icon_27,
            R.drawable.loading_icon_28,
            R.drawable.loading_icon_29,
            R.drawable.loading_icon_30,
            R.drawable.loading_icon_31,
            R.drawable.loading_icon_32,
            R.drawable.loading_icon_33,
            R.drawable.loading_icon_34,
            R.drawable.loading_icon_35,
    };

    private int posicao = 0;
    /**
     * Logs the distance, then passes both arguments on unchanged, with t arriving as n.
     */
    public void getPosicaoSwipe(float espacoPercoridoNoSwipe, int t){
        int ia = this.posicao;
        Log.d("...", "espaco: "+espacoPercoridoNoSwipe);
        animacaoDuranteSwipeDown(espacoPercoridoNoSwipe, t);
    }

    private void animacaoDuranteSwipeDown(float espaco, int n){
        // k is the distance per frame: espaco 340 gives k = 10, and n = 50 then gives 5 frames.
        // Float division never throws: espaco 0 makes the count infinite, or NaN when n is also 0.
        float k = espaco /imageArray.length;
        // This equals n * imageArray.length / espaco and is never rounded, so espaco 340 with n =
        // 85 gives 8.5 frames.
        float numeroDeFramesASerExibido = n / k;
        Log.d("...", "numeroDeFramesASerExibido: "+numeroDeFramesASerExibido);


    }
}
