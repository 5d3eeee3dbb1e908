package br.com.MelveRen.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

/**
 * Etiquetas de gênero mostradas no topo dos feeds. O adapter mede cada nome (largura do texto em
 * onze_sp + 40 px) para montar as linhas; a etiqueta ocupa exatamente essa largura.
 */
public class Tags {

    /**
     * Uma etiqueta com o nome. O id (gênero ou categoria) fica no tag da view.
     */
    public static LinearLayout gerarTag(RecyclerView.ViewHolder holder, String nome, String id, Context context) {
        LinearLayout tag = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        tag.setLayoutParams(params);
        tag.setGravity(Gravity.CENTER);
        tag.setTag(id);

        TextViewCheckItOut texto = new TextViewCheckItOut(context);
        texto.setText(nome);
        texto.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.onze_sp));
        texto.setTextColor(context.getResources().getColor(R.color.cor_fonte_tag_ativa));
        texto.setBackgroundResource(R.drawable.background_tag);
        texto.setPadding(15, 5, 15, 5);
        tag.addView(texto);

        return tag;
    }

    /**
     * Deixa só a primeira linha de etiquetas e mostra os pontos que abrem as demais. Devolve true.
     */
    public static boolean escondeTags(LinearLayout tags, LinearLayout pontos) {
        for (int i = 1; i < tags.getChildCount(); i++) {
            tags.getChildAt(i).setVisibility(View.GONE);
        }
        pontos.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Mostra todas as linhas de etiquetas. Devolve false.
     */
    public static boolean exibeToasAsTags(LinearLayout tags) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            tags.getChildAt(i).setVisibility(View.VISIBLE);
        }
        return false;
    }
}
