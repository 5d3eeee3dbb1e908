/*
 * Stand-in for cn.iwgang.countdownview.CountdownView (the iwgang CountdownView library), which no
 * registry serves. Only what the app calls: start(millis) and setOnCountdownEndListener. A
 * TextView that shows the time left, as d:hh:mm:ss (hh:mm:ss under a day), updated every second
 * by an android.os.CountDownTimer, and calls the end listener when it reaches zero.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    private CountDownTimer contador = null;
    private OnCountdownEndListener onCountdownEndListener = null;

    /** The constructor layout inflation calls. */
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from millisecond to zero; a new call replaces the running countdown. */
    public void start(long millisecond) {
        if (contador != null) {
            contador.cancel();
        }
        mostrar(millisecond);
        contador = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long restante) {
                mostrar(restante);
            }

            @Override
            public void onFinish() {
                mostrar(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        }.start();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.onCountdownEndListener = onCountdownEndListener;
    }

    private void mostrar(long millisecond) {
        // Whole seconds left, rounded up, so the display reaches 00:00:00 only at the end.
        long segundos = (millisecond + 999) / 1000;
        long dias = segundos / 86400;
        long horas = (segundos % 86400) / 3600;
        long minutos = (segundos % 3600) / 60;
        long seg = segundos % 60;
        if (dias > 0) {
            setText(String.format(Locale.US, "%d:%02d:%02d:%02d", dias, horas, minutos, seg));
        } else {
            setText(String.format(Locale.US, "%02d:%02d:%02d", horas, minutos, seg));
        }
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
