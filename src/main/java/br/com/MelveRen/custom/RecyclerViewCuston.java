/*
 * RecyclerView whose constructors pass straight to the superclass and whose vertical scroll range
 * is always reported as zero.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewCuston extends RecyclerView {
    public RecyclerViewCuston(Context context) {
        super(context);
    }

    public RecyclerViewCuston(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewCuston(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    //Informa uma faixa de rolagem vertical nula
    @Override
    public int computeVerticalScrollRange() {
        // Callers, scrollbar drawing included, see a zero range whatever the content height.
        return 0;
    }
}
