/*
 * A HorizontalScrollView subclass that adds nothing and has only a Context constructor, so it can
 * only be built from code.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewCheckitout  extends HorizontalScrollView {
    public HorizontalScrollViewCheckitout(Context context) {
        super(context);
    }
}
