package br.com.MelveRen.activitys.utils;

import br.com.MelveRen.R;

/**
 * Regras dos adesivos de promoção.
 */
public class Promocao {

    /**
     * Distância máxima, em km, entre o usuário e o estabelecimento para o código de desconto
     * aparecer: é preciso estar no local.
     */
    public static double distanciaEstabelecimento() {
        return 0.5;
    }

    /**
     * Adesivo do desconto em porcentagem ("10", "20", "30", "40" ou "50"); outro valor dá o
     * adesivo sem porcentagem.
     */
    public static int setIcodeDesconto(String desconto) {
        if (desconto.equals("10")) {
            return R.drawable.sticker_desconto_10;
        } else if (desconto.equals("20")) {
            return R.drawable.sticker_desconto_20;
        } else if (desconto.equals("30")) {
            return R.drawable.sticker_desconto_30;
        } else if (desconto.equals("40")) {
            return R.drawable.sticker_desconto_40;
        } else if (desconto.equals("50")) {
            return R.drawable.sticker_desconto_50;
        }
        return R.drawable.sticker_desconto;
    }
}
