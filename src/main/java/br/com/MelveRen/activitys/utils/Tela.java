/*
 * Supplies a fixed swipe height of 300 through one static accessor.
 */
package br.com.MelveRen.activitys.utils;

public class Tela {

    public static int getAlturaSwipe() {

        return 300;
    }

}
