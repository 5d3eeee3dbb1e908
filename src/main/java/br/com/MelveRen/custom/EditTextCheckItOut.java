/*
 * Text field in the bundled kardia_slim font. When inflated from XML, init also sets the text size
 * to 14.5 scaled pixels. The code-only constructor's init(null) does nothing, so it sets only the
 * font and keeps the default size.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextCheckItOut extends EditText {

    public EditTextCheckItOut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public EditTextCheckItOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditTextCheckItOut(Context context) {
        super(context);
        init(null);

        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_slim.otf"));
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_slim.otf"));
            this.setTextSize(14.5f);
        }
    }
}
