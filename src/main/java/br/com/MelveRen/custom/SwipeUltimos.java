package br.com.MelveRen.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager that swipes through the photos of the latest posts (R.id.page_view_fotos).
 */
public class SwipeUltimos extends ViewPager {

    public SwipeUltimos(Context context) {
        super(context);
    }

    public SwipeUltimos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
