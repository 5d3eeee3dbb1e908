/*
 * Callback that reports which tab was tapped, given as a string.
 */
package br.com.MelveRen.interfaces;

public interface AbaTopoPaginaDoDia {

    public void clicouNaAba(String aba);
}
