/*
 * Checks how Stars maps a string attribute id and a star position from 0 to 4 to drawable ids. Ids
 * 22 and 2 give the same lit drawables, as do ids 24 and 4. An unknown id falls back to generic
 * stars, and unlit stars use a single form drawable.
 */
package br.com.MelveRen.utils;

import static org.junit.Assert.assertEquals;

import br.com.MelveRen.R;

import org.junit.Test;

public class StarsTest {

    @Test
    public void estrelaAcesaSegueOAtributoEAPosicao() {
        assertEquals(R.drawable.stars_atmosfera_1, Stars.estrelasCustomizadasOn("21", 0));
        assertEquals(R.drawable.stars_atmosfera_5, Stars.estrelasCustomizadasOn("21", 4));
    }

    @Test
    public void servicoEPrecoTemDoisIds() {
        assertEquals(Stars.estrelasCustomizadasOn("22", 1), Stars.estrelasCustomizadasOn("2", 1));
        assertEquals(Stars.estrelasCustomizadasOn("24", 3), Stars.estrelasCustomizadasOn("4", 3));
    }

    @Test
    public void atributoDesconhecidoUsaAsEstrelasGenericas() {
        assertEquals(R.drawable.star_on_2, Stars.estrelasCustomizadasOn("99", 1));
    }

    @Test
    public void estrelaApagadaEhACinzaDoFormulario() {
        assertEquals(R.drawable.star_off_form_checheckpoint, Stars.estrelasCustomizadasOff("21", 3));
    }
}
