/*
 * Maps a discount text to its sticker: a known value gets its own drawable, any other value gets
 * the plain one.
 */
package br.com.MelveRen.activitys.utils;

import static org.junit.Assert.assertEquals;

import br.com.MelveRen.R;

import org.junit.Test;

public class PromocaoTest {

    @Test
    public void descontoConhecidoTemSeuAdesivo() {
        assertEquals(R.drawable.sticker_desconto_20, Promocao.setIcodeDesconto("20"));
    }

    @Test
    public void outroDescontoUsaOAdesivoSemPorcentagem() {
        assertEquals(R.drawable.sticker_desconto, Promocao.setIcodeDesconto("15"));
    }
}
