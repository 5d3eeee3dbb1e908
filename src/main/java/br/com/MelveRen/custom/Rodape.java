/*
 * LinearLayout that, from every constructor, looks up a colour for today's weekday through
 * CoresDinamicas and then paints its own background white.
 */
package br.com.MelveRen.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.MelveRen.utils.CoresDinamicas;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Rodape extends LinearLayout{
    public Rodape(Context context) {
        super(context);
        init();
    }

    public Rodape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Rodape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Rodape(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The = 0 initializer runs after super() returns but before init(), so the value init stores
     * is not reset.
     */
    int corDoDia = 0;

    public void init(){
        // Reads the current time in the device's default time zone, so DAY_OF_WEEK is 1 (Sunday)
        // through 7 (Saturday) for that zone.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        corDoDia = CoresDinamicas.getCorDoDia(gregorianCalendar.get(Calendar.DAY_OF_WEEK));
        // Background is white whatever corDoDia holds.
        this.setBackgroundColor(Color.WHITE);
    }
}
