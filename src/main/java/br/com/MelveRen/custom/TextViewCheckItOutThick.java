/*
 * A stock TextView except for its font, which each of the three constructors sets through init.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with the kardia_fit font, the thicker companion of TextViewCheckItOut.
 */
public class TextViewCheckItOutThick extends TextView {

    public TextViewCheckItOutThick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewCheckItOutThick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewCheckItOutThick(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Uses the same asset path as TextViewCheckItOutCheckpoint, so both classes get the same
        // typeface, and each instance loads its own Typeface object.
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_fit.otf"));
    }
}
