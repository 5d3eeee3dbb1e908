package br.com.ixvenex.camerateste.viewcustom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera screens' text view: the app's TextViewCheckItOut (kardia_slim font), so views of
 * this class also pass casts to br.com.MelveRen.custom.TextViewCheckItOut.
 */
public class TextViewCheckItOut extends br.com.MelveRen.custom.TextViewCheckItOut {

    public TextViewCheckItOut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewCheckItOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewCheckItOut(Context context) {
        super(context);
    }
}
