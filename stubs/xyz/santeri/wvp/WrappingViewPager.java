/*
 * Stand-in for xyz.santeri.wvp.WrappingViewPager (the WrappingViewPager library), which no registry
 * serves. Only what the app calls: onPageChanged(view), besides what android.support.v4.view.ViewPager
 * gives. A ViewPager whose height is that of the page last passed to onPageChanged.
 */
package xyz.santeri.wvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrappingViewPager extends ViewPager {

    private View paginaAtual = null;

    /** The constructor layout inflation calls. */
    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page now shown: the pager takes its height at the next layout. */
    public void onPageChanged(View currentView) {
        paginaAtual = currentView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (paginaAtual != null) {
            int largura = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            paginaAtual.measure(MeasureSpec.makeMeasureSpec(largura, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int altura = paginaAtual.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(altura, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
