/*
 * Bare RecyclerView layout manager that reports vertical scrolling as possible and returns no
 * default layout params.
 */
package br.com.MelveRen.custom;

import android.support.v7.widget.RecyclerView;

public class LayoutManagerCustom extends RecyclerView.LayoutManager {

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }
}
