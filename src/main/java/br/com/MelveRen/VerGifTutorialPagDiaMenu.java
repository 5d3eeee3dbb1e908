package br.com.MelveRen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for the tutorial's animation of the day page's menu. TutoriaInicial2 only declares a field of this type.
 */
public class VerGifTutorialPagDiaMenu extends View {

    public VerGifTutorialPagDiaMenu(Context context) {
        super(context);
    }

    public VerGifTutorialPagDiaMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
