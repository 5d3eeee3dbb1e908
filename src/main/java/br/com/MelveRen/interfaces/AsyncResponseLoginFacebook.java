/*
 * Single callback that receives login data as an array of strings.
 */
package br.com.MelveRen.interfaces;

public interface AsyncResponseLoginFacebook {
    void processarAcessoFecebook(String[] dados);
}
