/*
 * Stand-in for at.technikum.mti.fancycoverflow.FancyCoverFlow (the FancyCoverFlow library), which
 * no registry serves. The app only inflates it from a layout, casts it and uses its LayoutParams
 * (inherited from android.widget.Gallery): a horizontally scrolling row of items from an adapter,
 * which android.widget.Gallery already is.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

    /** The constructor layout inflation calls. */
    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
