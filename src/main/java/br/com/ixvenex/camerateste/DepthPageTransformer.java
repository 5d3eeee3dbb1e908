package br.com.ixvenex.camerateste;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Transição de profundidade entre as páginas do ViewPager: a página que sai para a esquerda
 * desliza normalmente; a que está à direita fica parada no lugar (anulando o deslize), vai
 * sumindo e encolhe até MIN_ESCALA, como se estivesse atrás da outra.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ESCALA = 0.75f;

    @Override
    public void transformPage(View pagina, float posicao) {
        int largura = pagina.getWidth();

        if (posicao < -1) {
            // fora da tela, à esquerda
            pagina.setAlpha(0f);

        } else if (posicao <= 0) {
            // página que sai para a esquerda ou está no centro: deslize normal
            pagina.setAlpha(1f);
            pagina.setTranslationX(0f);
            pagina.setScaleX(1f);
            pagina.setScaleY(1f);

        } else if (posicao <= 1) {
            // página à direita: some e encolhe no mesmo lugar
            pagina.setAlpha(1f - posicao);
            pagina.setTranslationX(largura * -posicao);

            float escala = MIN_ESCALA + (1f - MIN_ESCALA) * (1f - Math.abs(posicao));
            pagina.setScaleX(escala);
            pagina.setScaleY(escala);

        } else {
            // fora da tela, à direita
            pagina.setAlpha(0f);
        }
    }
}
