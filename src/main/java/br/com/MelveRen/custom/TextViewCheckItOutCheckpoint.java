/*
 * A TextView whose only change is its typeface: every constructor, whether layout inflation or
 * code uses it, ends in init, so each instance gets the same bundled font.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for establishment names in the checkpoint screens, with the kardia_fit font.
 */
public class TextViewCheckItOutCheckpoint extends TextView {

    public TextViewCheckItOutCheckpoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewCheckItOutCheckpoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewCheckItOutCheckpoint(Context context) {
        super(context);
        init();
    }

    private void init() {
        // createFromAsset reads the font file again for each view, and a missing asset throws
        // while the view is being built.
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_fit.otf"));
    }
}
