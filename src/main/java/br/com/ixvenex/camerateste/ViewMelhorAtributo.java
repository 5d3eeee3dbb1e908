package br.com.ixvenex.camerateste;

import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;

/**
 * Paints the best attribute's stars on the camera label: the first quant_pontos of
 * star_preview1..5 get the attribute's star icon, the others the grey star.
 */
public class ViewMelhorAtributo {

    public void setBestAtributo(int quant_pontos, int icone, LinearLayout rotulo) {
        if (rotulo == null) {
            return;
        }
        int[] estrelas = {R.id.star_preview1, R.id.star_preview2, R.id.star_preview3, R.id.star_preview4, R.id.star_preview5};
        for (int i = 0; i < estrelas.length; i++) {
            ImageView estrela = (ImageView) rotulo.findViewById(estrelas[i]);
            if (estrela != null) {
                estrela.setImageResource(i < quant_pontos ? icone : R.drawable.ck_estrela_branca_gray);
            }
        }
    }
}
