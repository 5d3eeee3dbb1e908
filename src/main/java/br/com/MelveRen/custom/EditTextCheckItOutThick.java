/*
 * Text field in the bundled kardia_fit font. The XML constructors set it through init, which acts
 * only when attributes are non-null. The code-only constructor sets the font itself after its
 * init(null) call does nothing.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextCheckItOutThick extends EditText {

    public EditTextCheckItOutThick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public EditTextCheckItOutThick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditTextCheckItOutThick(Context context) {
        super(context);
        init(null);

        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_fit.otf"));
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_fit.otf"));
        }
    }
}
