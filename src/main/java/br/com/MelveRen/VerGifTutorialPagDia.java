package br.com.MelveRen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for the tutorial's animation of the day page. TutoriaInicial2 only declares a field of this type.
 */
public class VerGifTutorialPagDia extends View {

    public VerGifTutorialPagDia(Context context) {
        super(context);
    }

    public VerGifTutorialPagDia(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
