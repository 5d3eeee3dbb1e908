/*
 * Loading-indicator image view that sets a frame animation as its own background and starts it
 * from every constructor, so it animates as soon as it is built.
 */
package br.com.MelveRen.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import br.com.MelveRen.R;

public class AnimacaoCarregando extends ImageView {



    public AnimacaoCarregando(Context context) {
        super(context);
        animarIcone();
    }

    public AnimacaoCarregando(Context context, AttributeSet attrs) {
        super(context, attrs);
        animarIcone();
    }

    public AnimacaoCarregando(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animarIcone();
    }

    @TargetApi(21)
    public AnimacaoCarregando(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        animarIcone();
    }



    private void animarIcone() {
        setBackgroundResource(R.drawable.animacao_load_icon);
        // getBackground returns the drawable just set, and the cast holds only while
        // animacao_load_icon is an animation-list drawable; any other type throws
        // ClassCastException during construction.
        AnimationDrawable animationDrawable =  (AnimationDrawable) getBackground();
        animationDrawable.start();


    }





}
