/*
 * Callback for a tapped tab that passes the tab and a second string.
 */
package br.com.MelveRen.interfaces;

public interface AbaTopoTopPostagens {

    public void clicouNaAba(String aba,String txtTopsPostagens);
}
