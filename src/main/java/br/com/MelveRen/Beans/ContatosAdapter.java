/*
 * Wraps one ArrayList of Contato that is null until set; the setter keeps the caller's list
 * without copying it.
 */
package br.com.MelveRen.Beans;

import java.util.ArrayList;

public class ContatosAdapter {

    private ArrayList<Contato> CONTATOS = null;

    public ArrayList<Contato> getCONTATOS() {
        return CONTATOS;
    }

    public void setCONTATOS(ArrayList<Contato> CONTATOS) {
        this.CONTATOS = CONTATOS;
    }
    
    
}
