/*
 * Declares two tops callbacks: one takes an id and a boolean, the other takes nothing.
 */
package br.com.MelveRen.interfaces;

public interface AbrirAbasFeedsEstabelecimento {

    public void tops(String estabelecimento_id, boolean acaoComparartilhar);

    public void tops();

}
