/*
 * Shows countdowns for a promotion that runs between a start and an end time of day, optionally
 * tied to a weekday and repeated weekly. Time strings of the form HH:mm:ss become Calendars dated
 * today by splitTimeCalendar, or dated a given day by splitDateTimeCalendar. The gap to the
 * current time then drives either an Android CountDownTimer that writes text through
 * calcularTempoQueFalta, or a CountdownView widget. When a countdown ends, the closed label is
 * made visible and the clock layout is hidden. Weekdays are compared as strings against the value
 * returned by CompatibilidadeDia.getIndexDiaToPHP().
 */
package br.com.MelveRen.activitys.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CompatibilidadeDia;

import cn.iwgang.countdownview.CountdownView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state lives in static fields shared by every call and instance. Each call overwrites comeca,
 * termina and dia_da_semana. Countdowns started by cronometroPromocaoB keep the values of their
 * own call.
 */
public class TimerPromocao {

    /**
     * Shared by setInterval only: timer is the Timer it cancels and interval is the counter it
     * decrements.
     */
    static Timer timer;
    static int interval;
    /**
     * Written by the callbacks of the timer that isEncerrado starts, and by isEncerrado itself
     * before it returns.
     */
    private static boolean isEncerrado;
    private static String dia_da_semana;
    private static String comeca;
    private static String termina2;
    private static String termina;

    /**
     * Picks one of two countdowns. If the promotion repeats and today is not its weekday, it
     * counts down to the start time on the next matching day. Otherwise it counts down to today's
     * end time. repetir and dia_inteiro must be non-null, and in the repeating case both weekday
     * values must parse as integers.
     */
    public static void cronometroPromocaoB(String dataCadastro, String repetir, String dia_da_semana, String comeca, String termina, String dia_inteiro, final TextViewCheckItOut horario_funcionamento, final TextViewCheckItOut promocao_encerrada, final LinearLayout relogio) {

        TimerPromocao.dia_da_semana = dia_da_semana;

        Log.d("...", "promocao dataCadastro: " + dataCadastro);
        Log.d("...", "promocao dia_da_semana1: " + TimerPromocao.dia_da_semana);
        Log.d("...", "promocao dia_da_semana2: " + CompatibilidadeDia.getIndexDiaToPHP());
        Log.d("...", "promocao inicio: " + comeca);
        Log.d("...", "promocao fim: " + termina);
        Log.d("...", "promocao repetir: " + repetir);
        Log.d("...", "promocao dia_inteiro: " + dia_inteiro);

        Calendar objComeco;
        Calendar objTermino;
        // A value of "1" replaces the given times with a fixed whole-day window from 01:00:00 to
        // 23:59:59. Any other value, including "0", uses comeca and termina as passed.
        if(dia_inteiro.equals("1")){
            TimerPromocao.comeca = "01:00:00";
            TimerPromocao.termina = "23:59:59";
        } else {
            TimerPromocao.comeca = comeca;
            TimerPromocao.termina = termina;
        }
        objComeco = splitTimeCalendar(TimerPromocao.comeca);
        objTermino = splitTimeCalendar(TimerPromocao.termina);

        Log.d("...", "promocao objComeco: " + objComeco.getTime());
        Log.d("...", "promocao objTermino: " + objTermino.getTime());

        int dia_semana_calendar = objComeco.get(Calendar.DAY_OF_WEEK);
        int dia_da_semana_calculado = getIndexDiaSemana(dia_semana_calendar);
        // The current time is read once here and is used for the initial duration of either
        // branch.
        Calendar objAgora = Calendar.getInstance();

        String dia1 = TimerPromocao.dia_da_semana;
        String dia2 = String.valueOf(CompatibilidadeDia.getIndexDiaToPHP());

        Log.d("...", "promocao dia1 ADD: " + dia1);
        Log.d("...", "promocao dia2 ADD: " + dia2);

        // ADD dias até o dia da promoção
        if(repetir.equals("1") && !dia1.equals(dia2)) {
            Calendar objProximo = splitTimeCalendar(TimerPromocao.comeca);
            // The day offset comes from the forward distance between the two weekday numbers, kept
            // in 0..6 by the +7 and %7. For example, promotion day 2 and today 5 give (2-5+7)%7 =
            // 4 days ahead, while promotion day 5 and today 2 give 3. When both numbers use the
            // same seven-day numbering and differ, the offset is 1 to 6.
            objProximo.add(Calendar.DATE, (Integer.parseInt(dia1) - Integer.parseInt(dia2) + 7) % 7);
            Date dataAgora = objAgora.getTime();
            Date dataProximo = objProximo.getTime();

            Log.d("...", "promocao objAgora ADD: " + objAgora.getTime());
            Log.d("...", "promocao objProximo ADD: " + objProximo.getTime());

            // This value becomes the timer's total duration in milliseconds. The ticks below do
            // not use the count the timer passes in.
            long diff = dataProximo.getTime() - dataAgora.getTime();

            Log.d("...", "promocao diff ADD: " + diff);

            // The text is recomputed from objProximo minus the current time, not from
            // millisUntilFinished. Whole days are shown as part of the hours.
            new CountDownTimer(diff, 1000) {
                public void onTick(long millisUntilFinished) {
                    Date agora = Calendar.getInstance().getTime();
                    long diffOB = objProximo.getTime().getTime() - agora.getTime();

                    Log.d("...", "promocao diff: "+diffOB);

                    horario_funcionamento.setText(calcularTempoQueFalta(diffOB));
                }
                // When the countdown reaches the start time nothing changes on screen, and the
                // last text shown stays in place.
                public void onFinish() {
                }
            }.start();
        } else {

            // This branch is taken when the promotion does not repeat, or when today is already
            // its weekday. It counts down to today's end time, and if that time has passed, diff
            // is zero or negative.
            Date H1 = objTermino.getTime();
            Date H2 = objAgora.getTime();

            Log.d("...", "promocao objAgora: " + objAgora.getTime());

            long diff = H1.getTime() - H2.getTime();

            Log.d("...", "promocao diff: " + diff);

            // The tick callbacks read these locals instead of the static fields, so a later call
            // that overwrites comeca, termina or dia_da_semana does not change this countdown.
            final String diaPromocao = TimerPromocao.dia_da_semana;
            final String comecaPromocao = TimerPromocao.comeca;
            final String terminaPromocao = TimerPromocao.termina;

            new CountDownTimer(diff, 1000) {
                // Starts at 1 and goes up by one on each tick that matches the weekday.
                int segundos = 1;

                public void onTick(long millisUntilFinished) {
                    // Each tick checks again that the device's weekday still matches this call's
                    // dia_da_semana. If it does not, the timer is cancelled and shows zeros. A
                    // cancelled CountDownTimer never calls onFinish, so the closed label stays
                    // hidden in that case.
                    if (diaPromocao.equals(String.valueOf(CompatibilidadeDia.getIndexDiaToPHP()))) {
                        //Segura os segundos
                        Calendar objComeco2 = splitTimeCalendar(comecaPromocao);
                        // Both Calendars are rebuilt on every tick with the current date, so the
                        // remaining time always follows today's end time and the device clock.
                        Calendar objTermino2 = splitTimeCalendar(terminaPromocao);

                        objComeco2.add(Calendar.SECOND, segundos);
                        Date agora = Calendar.getInstance().getTime();
                        long diff = objTermino2.getTime().getTime() - agora.getTime();

                        horario_funcionamento.setText(calcularTempoQueFalta(diff));
                        segundos++;
                    } else {
                        cancel();
                        horario_funcionamento.setText("00:00:00");
                    }
                }

                // Android's CountDownTimer calls onFinish at once from start() when the duration
                // is zero or negative. So when the end time has already passed, the closed label
                // appears straight away.
                public void onFinish() {
                    Log.d("...", "promocao acabou");
                    promocao_encerrada.setVisibility(View.VISIBLE);
                    relogio.setVisibility(View.GONE);
                }
            }.start();

        }

    }

    /**
     * Returns interval minus one and stores it. When interval was 1 before the call, it first
     * cancels the shared timer, which must then be non-null. For example, starting from 3, three
     * calls return 2, 1 and 0, and the third one cancels.
     */
    private static final int setInterval() {
        if (interval == 1)
            timer.cancel();
        return --interval;
    }

    // Caso seja pra exibir os mostradores , mas contando os dias , horas ...
    public void cronometroProx(String dataCadastro, String proximaData, String repetir, String dia_da_semana, String comeca, String termina, String dia_inteiro, final CountdownView horario_funcionamento2, final TextViewCheckItOut promocao_encerrada, final LinearLayout relogio2) {

        // Inside the promotion window on its weekday, this runs the CountdownView until today's
        // end time. In every other case it hides the clock and shows the promotion's hours in the
        // closed label. Unlike cronometroPromocaoB, this method does not store dia_da_semana in
        // the static field.
        Log.d("...", "aaaaaa dataCadastro: " + dataCadastro);
        Log.d("...", "aaaaaa proximaData: " + proximaData);
        Log.d("...", "aaaaaa ddddddddddddddd: " + dia_da_semana );

        // Same whole-day rule as in cronometroPromocaoB: "1" forces 01:00:00 to 23:59:59.
        if(dia_inteiro.equals("1")){
            TimerPromocao.comeca = "01:00:00";
            TimerPromocao.termina = "23:59:59";
        } else {
            TimerPromocao.comeca = comeca;
            TimerPromocao.termina = termina;
        }

        Calendar objComeco = splitTimeCalendar(TimerPromocao.comeca);
        Calendar objTermino = splitTimeCalendar(TimerPromocao.termina);

        Date H1 = objTermino.getTime();
        Date H2 = Calendar.getInstance().getTime();

        String dia2 = String.valueOf(CompatibilidadeDia.getIndexDiaToPHP());

        Log.d("...", "aaaaaa datatime objComeco.getTime(): " + objComeco.getTime() );
        Log.d("...", "aaaaaa datatime H1: " + H2);

        // dia semana da promocao é igual ao dia semana do celular e já passou o horario de inicio: contagem regressiva até o termino
        if(dia_da_semana.equals(dia2) && H2.after(objComeco.getTime())){
            Log.d("...", "aaaaaa XXXXXXXX PROMOÇÃO");
            long diff = H1.getTime() - H2.getTime();
            // A remaining time of zero or less is replaced by 100 ms, so the widget still runs
            // briefly. The end listener is registered immediately after start.
            horario_funcionamento2.start(diff <= 0 ? 100 : diff);
            horario_funcionamento2.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    promocao_encerrada.setVisibility(View.VISIBLE);
                    relogio2.setVisibility(View.GONE);
                }
            });
        } else {
            Log.d("...", "aaaaaa XXXXXXXX PROXIMA PROMOÇÃO termina: " + TimerPromocao.termina);

            // proximaData is read as year-month-day separated by "-", with anything after a space
            // in the day part ignored. It is combined with the end time.
            Calendar objTermino2 = splitDateTimeCalendar(proximaData, TimerPromocao.termina);

            H1 = objTermino2.getTime();

            H2 = Calendar.getInstance().getTime();
            long diff = H1.getTime() - H2.getTime();

            DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Log.d("...", "aaaaaa H1.getTime()2: " + df.format(H2));
            Log.d("...", "aaaaaa H2.getTime()2: " + df.format(H1));

            promocao_encerrada.setVisibility(View.VISIBLE);
            // AM_PM is derived from the hour of each Calendar, and its text depends on the default
            // locale.
            String periodo_termina = objTermino2.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
            String periodo_inicio = objComeco.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
            // Dropping the last three characters removes the seconds, so "14:30:00" becomes
            // "14:30". The label keeps the 24-hour digits and adds the AM/PM marker, for example
            // "14:30 PM" in an English locale.
            promocao_encerrada.setText(TimerPromocao.comeca.substring(0, TimerPromocao.comeca.length() - 3) + " " + periodo_inicio + " - " + TimerPromocao.termina.substring(0, TimerPromocao.termina.length() - 3) + " " + periodo_termina);
            relogio2.setVisibility(View.GONE);
        }
    }

    // Caso seja pra exibir os mostradores , mas contando os dias , horas ...
    public void cronometro(String dataCadastro, String repetir, String dia_da_semana, String comeca, String termina, String dia_inteiro, final CountdownView horario_funcionamento2, final TextViewCheckItOut promocao_encerrada, final LinearLayout relogio2) {

        // Counts down to today's end time with no weekday or repeat check. Only dia_inteiro
        // affects the times used.
        if(dia_inteiro.equals("1")){
            TimerPromocao.comeca = "01:00:00";
            TimerPromocao.termina = "23:59:59";
        } else {
            TimerPromocao.comeca = comeca;
            TimerPromocao.termina = termina;
        }

        Calendar objComeco = splitTimeCalendar(TimerPromocao.comeca);
        Calendar objTermino = splitTimeCalendar(TimerPromocao.termina);

        int dia_semana_calendar = objComeco.get(Calendar.DAY_OF_WEEK);
        int dia_da_semana_calculado = getIndexDiaSemana(dia_semana_calendar);
        Calendar objAgora = Calendar.getInstance();

        Date H1 = objTermino.getTime();
        Date H2 = objAgora.getTime();
        long diff = H1.getTime() - H2.getTime();

        // As in cronometroProx, an end time that has already passed becomes a 100 ms run that
        // quickly reaches onEnd.
        horario_funcionamento2.start(diff <= 0 ? 100 : diff);
        horario_funcionamento2.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                promocao_encerrada.setVisibility(View.VISIBLE);
                relogio2.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Returns a CountDownTimer sized to the time left until today's end, without starting it. Its
     * callbacks are empty, so the caller has to call start() and has to handle the display itself.
     */
    public CountDownTimer cronometroPromocaoInstance(String dataCadastro, String repetir, String dia_da_semana, String comeca, String termina, String dia_inteiro, final TextViewCheckItOut horario_funcionamento, final TextViewCheckItOut promocao_encerrada, final LinearLayout relogio) {
        CountDownTimer countDownTimer = null;

        TimerPromocao.dia_da_semana = dia_da_semana;

        if(dia_inteiro.equals("1")){
            TimerPromocao.comeca = "01:00:00";
            TimerPromocao.termina = "23:59:59";
        } else {
            TimerPromocao.comeca = comeca;
            TimerPromocao.termina = termina;
        }

        Calendar objComeco = splitTimeCalendar(TimerPromocao.comeca);
        Calendar objTermino = splitTimeCalendar(TimerPromocao.termina);

        int dia_semana_calendar = objComeco.get(Calendar.DAY_OF_WEEK);
        int dia_da_semana_calculado = getIndexDiaSemana(dia_semana_calendar);

        Calendar objAgora = Calendar.getInstance();

        Date H1 = objTermino.getTime();
        Date H2 = objAgora.getTime();
        long diff = H1.getTime() - H2.getTime();

        // Remaining whole seconds, clamped to 0 when the end has passed. For example, 90500 ms
        // gives 90. The value is only logged.
        long seconds = diff > 0 ? diff /1000: 0;

        Log.d("...", "seconds seconds seconds: " + seconds);

        final Timer timerLog = new Timer();
        // The task first runs after 1 s, logs once and cancels its own Timer, so the 23332 ms
        // period never repeats.
        timerLog.scheduleAtFixedRate( new TimerTask() {
            @Override
            public void run() {
                Log.d("...", "------------");
                timerLog.cancel();
            }
        }, 1000, 23332 );

        Log.d("...", "promocao diff: "+diff + " countDownTimer: " + countDownTimer);

        // A zero or negative diff gives a timer that, once started, finishes at once.
        return new CountDownTimer(diff, 1000) {
            int segundos = 1;

            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
    }

    /**
     * Whether today's end time of the promotion has passed. The timer started here keeps the static
     * flag up to date in later main-thread callbacks.
     */
    public static boolean isEncerrado(String dataCadastro, String repetir, String comeca, String termina, String dia_inteiro){

        // Overwrites the shared comeca and termina just like the other entry points.
        if(dia_inteiro.equals("1")){
            TimerPromocao.comeca = "01:00:00";
            TimerPromocao.termina = "23:59:59";
        } else {
            TimerPromocao.comeca = comeca;
            TimerPromocao.termina = termina;
        }

        Calendar objComeco = splitTimeCalendar(TimerPromocao.comeca);
        Calendar objTermino = splitTimeCalendar(TimerPromocao.termina);

        int dia_semana_calendar = objComeco.get(Calendar.DAY_OF_WEEK);
        int dia_da_semana_calculado = getIndexDiaSemana(dia_semana_calendar);
        Calendar objAgora = Calendar.getInstance();

        Date H1 = objTermino.getTime();
        Date H2 = objAgora.getTime();
        long diff = H1.getTime() - H2.getTime();

        // The timer only updates the static flag: false on each tick, then true when the end time
        // is reached. A duration of zero or less makes start() run onFinish right away.
        CountDownTimer timer = new CountDownTimer(diff, 1000) {
            int segundos = 1;

            public void onTick(long millisUntilFinished) {
                isEncerrado = false;
            }

            public void onFinish() {
                isEncerrado = true;
                cancel();
            }
        }.start();

        // The returned value comes straight from diff and does not wait for any timer callback.
        // Zero, meaning exactly the end instant, counts as ended.
        isEncerrado = diff <= 0;
        return isEncerrado;
    }

    /**
     * Formats as HH:mm:ss with whole days counted in the hours. For example, 90061000 ms (1 day,
     * 1 h, 1 min, 1 s) gives "25:01:01". Negative input keeps its sign per field, so -1500 gives "00:00:-1".
     */
    private static String calcularTempoQueFalta(long l){
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedSeconds = (l / secondsInMilli) % 60;
        long elapsedMinutes = (l / minutesInMilli) % 60;
        // The hours are not reduced modulo 24, so whole days stay in the hour field.
        long elapsedHours = l / hoursInMilli;
        long elapsedDays = l / daysInMilli;

        return String.format("%02d", elapsedHours) + ":"
                + String.format("%02d", elapsedMinutes) + ":"
                + String.format("%02d", elapsedSeconds);
    }

    /**
     * Builds a Calendar dated today with the given hour, minute and second. The milliseconds are
     * left at the current instant's value. For example, "14:30:00" gives today 14:30:00 plus the
     * current millisecond. An empty string returns null. Fewer than three colon-separated parts
     * throw ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private static Calendar splitTimeCalendar(String hours) {
        if (!hours.isEmpty()) {
            String[] results = hours.split(":");
            String h = "00";
            String m = "00";
            String s = "00";

            if (results[0] != null) {
                h = results[0];
            }

            if (results[1] != null) {
                m = results[1];
            }

            if (results[2] != null) {
                s = results[2];
            }

            Calendar now = Calendar.getInstance();

            // Calendar is lenient by default, so an out-of-range value such as "24:00:00" rolls
            // over to the next day instead of failing.
            now.set(Calendar.HOUR_OF_DAY, Integer.valueOf(h));
            now.set(Calendar.MINUTE, Integer.valueOf(m));
            now.set(Calendar.SECOND, Integer.valueOf(s));

            return now;
        }
        return null;
    }

    /**
     * Like splitTimeCalendar, but the date comes from dataCad in year-month-day order, split on
     * "-". The year, month and day-of-month fields must each be numeric or parse fails. An empty
     * hours string returns null, even if dataCad is valid.
     */
    private static Calendar splitDateTimeCalendar(String dataCad, String hours) {
        if (!hours.isEmpty()) {
            String[] results2 = hours.split(":");
            String h = "00";
            String m = "00";
            String s = "00";

            if (results2[0] != null) {
                h = results2[0];
            }

            if (results2[1] != null) {
                m = results2[1];
            }

            if (results2[2] != null) {
                s = results2[2];
            }

            String[] results = dataCad.split("-");

            int Y = 0;
            if (results[0] != null) {
                Y = Integer.valueOf(results[0]);
            }

            int M = 0;
            if (results[1] != null) {
                M = Integer.valueOf(results[1]);
                M = M - 1; // 0 -> Janeiro
            }

            int D = 0;
            if (results[2] != null) {
                // Only the text before the first space counts as the day, so a trailing time in
                // dataCad is ignored here.
                D = Integer.valueOf(results[2].split(" ")[0]);
            }

            Log.d("...", "aaaaa splitDateTimeCalendar dataCad: " + dataCad + " ANO: " + Y + " MES: " + M + " DIA: " + D);
            Log.d("...", "oooo - ANO: " + Y +" MES: " + M + " DIA: " + D + " H: " + h +" M: " + m + " S: " + s);

            Calendar now = Calendar.getInstance();
            System.out.println("Current year is :" + now.getTime());

            // Sets only the year, month and day. The three set calls below then replace the time
            // of day, while the milliseconds stay those of the current instant.
            now.set(Y, M, D);
            now.set(Calendar.HOUR_OF_DAY, Integer.valueOf(h));
            now.set(Calendar.MINUTE, Integer.valueOf(m));
            now.set(Calendar.SECOND, Integer.valueOf(s));

            Log.d("...", "aaaaa splitDateTimeCalendar dateAndTime: " + now.getTime());

            return now;
        }
        return null;
    }

    // PEGA A HORA
    private static Date splitTime(String hours) {
        // Same parsing and the same failure cases as splitTimeCalendar, but returns the resulting
        // Date instead of the Calendar.
        if (!hours.isEmpty()) {
            String[] results = hours.split(":");
            String h = "00";
            String m = "00";
            String s = "00";

            if (results[0] != null) {
                h = results[0];
            }

            if (results[1] != null) {
                m = results[1];
            }

            if (results[2] != null) {
                s = results[2];
            }

            Calendar now = Calendar.getInstance();

            now.set(Calendar.HOUR_OF_DAY, Integer.valueOf(h));
            now.set(Calendar.MINUTE, Integer.valueOf(m));
            now.set(Calendar.SECOND, Integer.valueOf(s));

            return now.getTime();
        }
        return null;
    }

    /**
     * Converts Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, into a Monday-first
     * numbering from 1 to 7. For example, MONDAY (2) gives 1 and SUNDAY (1) gives 7. Any value
     * outside 1..7 gives 0.
     */
    private static int getIndexDiaSemana(int index){
        int dia_da_semana_calculado = 0;

        switch (index){
            case 1:
                dia_da_semana_calculado = 7;
                break;
            case 2:
                dia_da_semana_calculado = 1;
                break;
            case 3:
                dia_da_semana_calculado = 2;
                break;
            case 4:
                dia_da_semana_calculado = 3;
                break;
            case 5:
                dia_da_semana_calculado = 4;
                break;
            case 6:
                dia_da_semana_calculado = 5;
                break;
            case 7:
                dia_da_semana_calculado = 6;
                break;
        }

        return dia_da_semana_calculado;
    }

}
