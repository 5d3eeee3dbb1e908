/*
 * TextView that sets the same font asset as its typeface in each of its three constructors, so XML
 * inflation and code creation both get it.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with the kardia_slim font.
 */
public class TextViewCheckItOut extends TextView {

    public TextViewCheckItOut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewCheckItOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewCheckItOut(Context context) {
        super(context);
        init();
    }

    /**
     * Each new view loads the font file from assets again, because no typeface is cached here.
     */
    private void init() {
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_slim.otf"));
    }
}
