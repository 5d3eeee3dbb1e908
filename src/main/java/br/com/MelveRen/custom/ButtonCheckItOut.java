/*
 * Button that draws its text in the bundled kardia_slim font. The XML constructors apply it
 * through init, which acts only when attributes are present. The code-only constructor's
 * init(null) does nothing, so it sets the font itself.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonCheckItOut extends Button {

    public ButtonCheckItOut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ButtonCheckItOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ButtonCheckItOut(Context context) {
        super(context);
        init(null);

        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_slim.otf"));
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/kardia_slim.otf"));
        }
    }
}
