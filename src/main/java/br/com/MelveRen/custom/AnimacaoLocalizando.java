/*
 * Image view that plays the animacao_localizando frame animation as its background, started from
 * every constructor so no caller has to start it.
 */
package br.com.MelveRen.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import br.com.MelveRen.R;

public class AnimacaoLocalizando extends ImageView {

    public AnimacaoLocalizando(Context context) {
        super(context);
        animarIcone();
    }

    public AnimacaoLocalizando(Context context, AttributeSet attrs) {
        super(context, attrs);
        animarIcone();
    }

    public AnimacaoLocalizando(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animarIcone();
    }

    @TargetApi(21)
    public AnimacaoLocalizando(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        animarIcone();
    }

    private void animarIcone() {
        setBackgroundResource(R.drawable.animacao_localizando);
        // The cast requires the resource to be an animation list; any other drawable type makes
        // construction fail with ClassCastException.
        AnimationDrawable animationDrawable =  (AnimationDrawable) getBackground();
        animationDrawable.start();


    }

}
