/*
 * Image view that can serve as a touch listener to drag a view with the finger. On press it stores
 * the offset between the view's position and the raw touch point; on each move it places the view
 * at the touch point plus that offset, with no animation delay.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Estrela extends ImageView implements View.OnTouchListener {

    float dX, dY; //Pontos

    public Estrela(Context context) {
        super(context);
    }

    public Estrela(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Estrela(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        Log.d("...", "v.getLeft(): " + view.getLeft());
        Log.d("...", "v.getRight(): " + view.getRight());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //Primeiro toque

                // Example: view x 100 and raw touch x 250 give dX -150. Moving to raw x 300 puts
                // the view at x 150, so the grab point stays under the finger.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE: //Movendo a estrela

                view.animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();

                break;
            // Any other action, including release, returns false, so the event is not consumed.
            default:
                return false;
        }
        return true;
    }
}
