/*
 * LinearLayoutManager variant that reports vertical scrolling as always possible, even with
 * horizontal orientation, and reports a constant vertical scroll range.
 */
package br.com.MelveRen.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LinearLayoutManagerCustom extends LinearLayoutManager {

    public LinearLayoutManagerCustom(Context context) {
        super(context);
    }

    public LinearLayoutManagerCustom(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearLayoutManagerCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * RecyclerView sizes its vertical scrollbar from this range, which stays 1 whatever the item
     * count or offset.
     */
    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return 1;
    }
}
