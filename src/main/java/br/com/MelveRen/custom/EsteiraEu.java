/*
 * Horizontal scroll strip that highlights one child of its inner row and scrolls it to the middle
 * of the screen. setCenter first restores the previously highlighted child to the normal colour
 * with 5-pixel margins. It then paints the new child red and smooth-scrolls so the child's centre
 * lines up with the screen centre. prevIndex carries the highlighted index between calls, and the
 * other overrides only delegate to the superclass.
 */
package br.com.MelveRen.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class EsteiraEu extends HorizontalScrollView {

    Context context = null;
    int prevIndex = 0;

    public EsteiraEu(Context context) {
        super(context);
        this.context = context;
    }

    public EsteiraEu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EsteiraEu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public EsteiraEu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public boolean arrowScroll(int direction) {
        return super.arrowScroll(direction);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (l > 0) {
            int velocity = l / 50;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
    }

    /**
     * Preconditions: the single child is a ViewGroup, prevIndex and centeredIndex are valid child
     * indexes, and context is an Activity, since it is cast to read the display width. On the
     * first call prevIndex is 0, so child 0 is restored.
     */
    public void setCenter(int centeredIndex) {
        ViewGroup vg = (ViewGroup) getChildAt(0);

        //Restaura o elemento anterior
        View anterior = vg.getChildAt(prevIndex);
        anterior.setBackgroundColor(Color.parseColor("#64CBD8"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        anterior.setLayoutParams(params);

        //Destaca o centro
        View centeredChild = vg.getChildAt(centeredIndex);
        centeredChild.setBackgroundColor(Color.RED);

        //Coloca no centro
        int widthScreen = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); //Pegando a largura da tela

        // Offset that puts the child's centre at half the screen width. Example: left 600, width
        // 100 and screen 1080 give 600 - 540 + 50 = 110.
        int calculo = centeredChild.getLeft() - (widthScreen / 2) + (centeredChild.getWidth() / 2);

        smoothScrollTo(calculo, 0);

        prevIndex = centeredIndex;
    }
}
