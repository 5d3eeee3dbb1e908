/*
 * Subclasses the shared EditTextCheckItOut without adding anything, so the camera screens can use
 * it under this package; each constructor only passes its arguments to the matching superclass
 * constructor.
 */
package br.com.ixvenex.camerateste.viewcustom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera screens' edit text: the app's EditTextCheckItOut (kardia_slim font).
 */
public class EditTextCheckItOut extends br.com.MelveRen.custom.EditTextCheckItOut {

    public EditTextCheckItOut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextCheckItOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCheckItOut(Context context) {
        super(context);
    }
}
