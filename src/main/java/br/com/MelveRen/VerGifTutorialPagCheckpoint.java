package br.com.MelveRen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for the tutorial's animation of the checkpoint. TutoriaInicial2 only declares a field of this type.
 */
public class VerGifTutorialPagCheckpoint extends View {

    public VerGifTutorialPagCheckpoint(Context context) {
        super(context);
    }

    public VerGifTutorialPagCheckpoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
