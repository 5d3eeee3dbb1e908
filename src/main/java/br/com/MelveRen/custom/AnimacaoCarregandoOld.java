/*
 * Loading indicator that animates by hand: a Handler posts a Runnable every 25 ms that swaps the
 * image to the next entry of imageArray and wraps to the first. Each constructor shows frame one
 * and starts the loop. Attaching to a window cancels pending posts and starts a fresh loop, and
 * detaching cancels them so nothing is posted off screen.
 */
package br.com.MelveRen.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import br.com.MelveRen.R;

public class AnimacaoCarregandoOld extends ImageView {

    /**
     * Frame order for the loop; 34 entries at 25 ms each make one full cycle last 850 ms.
     */
    int[] imageArray = {
            R.drawable.loading_icon_1,
            R.drawable.loading_icon_2,
            R.drawable.loading_icon_3,
            R.drawable.loading_icon_4,
            R.drawable.loading_icon_5,
            R.drawable.loading_icon_6,
            R.drawable.loading_icon_7,
            R.drawable.loading_icon_8,
            R.drawable.loading_icon_9,
            R.drawable.loading_icon_10,
            R.drawable.loading_icon_11,
            R.drawable.loading_icon_12,
            R.drawable.loading_icon_13,
            R.drawable.loading_icon_15,
            R.drawable.loading_icon_16,
            R.drawable.loading_icon_17,
            R.drawable.loading_icon_18,
            R.drawable.loading_icon_19,
            R.drawable.loading_icon_20,
            R.drawable.loading_icon_21,
            R.drawable.loading_icon_22,
            R.drawable.loading_icon_23,
            R.drawable.loading_icon_24,
            R.drawable.loading_icon_25,
            R.drawable.loading_icon_26,
            R.drawable.loading_icon_27,
            R.drawable.loading_icon_28,
            R.drawable.loading_icon_29,
            R.drawable.loading_icon_30,
            R.drawable.loading_icon_31,
            R.drawable.loading_icon_32,
            R.drawable.loading_icon_33,
            R.drawable.loading_icon_34,
            R.drawable.loading_icon_35,
    };

    /**
     * Shared by animarIcone and the window callbacks, which clear its queue; each animarIcone call
     * replaces it.
     */
    Handler handler = null;

    public AnimacaoCarregandoOld(Context context) {
        super(context);
        setImageResource(R.drawable.loading_icon_1);
        setScaleType(ScaleType.FIT_XY);
        animarIcone();
    }

    public AnimacaoCarregandoOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.loading_icon_1);
        setScaleType(ScaleType.FIT_XY);
        animarIcone();
    }

    public AnimacaoCarregandoOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.loading_icon_1);
        setScaleType(ScaleType.FIT_XY);
        animarIcone();
    }

    @TargetApi(21)
    public AnimacaoCarregandoOld(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setImageResource(R.drawable.loading_icon_1);
        setScaleType(ScaleType.FIT_XY);
        animarIcone();
    }

    private void animarIcone() {
        // A no-argument Handler binds to the looper of the calling thread, so this must run on a
        // thread with a looper, normally the UI thread.
        handler = new Handler();
        final Runnable eventLoop = new Runnable(){
            // The frame position lives in the Runnable, so every new loop starts again at frame 0.
            int index = 0;
            @Override
            public void run() {

                setImageResource(imageArray[index]);
                setScaleType(ScaleType.CENTER_INSIDE);
                index++;
                // After the last entry (index 33) the counter wraps to 0, so the frames repeat.
                if(index > imageArray.length - 1) {
                    index = 0;
                }

                // Reposting itself keeps the loop alive until removeCallbacksAndMessages clears
                // the queue.
                handler.postDelayed(this, 25);
            }
        };
        handler.postDelayed(eventLoop, 25);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first stops the loop the constructor started, so only one loop posts frames.
        handler.removeCallbacksAndMessages(null);
        animarIcone();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


}
