/*
 * A SurfaceView that registers itself as its holder's callback only in the one-argument
 * constructor. The two-argument constructor, used when inflating from XML, leaves holder null and
 * registers nothing. All three surface callbacks are empty.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class RollView extends SurfaceView implements SurfaceHolder.Callback {
    // SurfaceHolder
    private SurfaceHolder holder;

    public RollView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
    }

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
