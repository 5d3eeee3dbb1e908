package br.com.MelveRen.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that can measure itself tall enough for all rows, for use inside a scrolling parent.
 */
public class GridViewCheckitout extends GridView {

    boolean expanded = false;

    public GridViewCheckitout(Context context) {
        super(context);
    }

    public GridViewCheckitout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewCheckitout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewCheckitout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // O HACK é BOM: A GRID SERÁ REDIMENSIONADA INCLUINDO TODOS OS SEUS ITENS.
            // TAMANHO_MAXIMO deve ser grande o suficiente para acomodar todas as linhas.
            final int TAMANHO_MAXIMO = 0x00FFFFFF;
            int newHeight = View.MeasureSpec.makeMeasureSpec(TAMANHO_MAXIMO, View.MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, newHeight);
            // Writes the full measured height into the layout params so the parent keeps it. It
            // requires layout params to be present.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // Definindo se a visualização será expandida ou não.
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
