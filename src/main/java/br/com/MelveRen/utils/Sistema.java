/*
 * Assorted static helpers. Two methods keep per-user first-time flags in SharedPreferences; others
 * build rating strings by repeating string resources, most padded to five marks; two pick file
 * paths in the public Pictures folder. The updateCTHora family parses a date text starting with
 * "yyyy-MM-dd" and writes a countdown or elapsed time as "Nd Nh Nm Ns" into a TextViewCheckItOut.
 * The Calendar-based versions turn the 1-based month from the server into a 0-based one through
 * subMesWebService before setting the date.
 */
package br.com.MelveRen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class Sistema {

    //Método para verificar se é o primeiro login do usuário
    public static String isFirstLogin(String usuario, Context activity) {
        // Returns the text "sim" on the first call for a given user and "nao" afterwards, not a
        // boolean, so callers must compare strings.
        String isLogin = "nao";
        SharedPreferences settings = activity.getSharedPreferences("isloginapp", Context.MODE_PRIVATE);
        // The key is "usuario_" plus the user name, so each user gets an independent flag; a
        // missing key yields the "" default.
        String recoveryLogin = settings.getString("usuario_"+usuario, "");
        if(recoveryLogin == "" || recoveryLogin.equals("")) {
            //Primeiro acesso
            isLogin = "sim";
            SharedPreferences.Editor mEditor = settings.edit();
            mEditor.putString("usuario_"+usuario, "1");
            // commit writes synchronously, so the flag is stored before returning and a second
            // call right after already sees "1".
            mEditor.commit();
        }
        return isLogin;
    }

    public static String isFirstEu(String usuario, Context activity) {
        String isFirstEu = "nao";
        // Uses the separate preference file "iseuapp" with the same key scheme, so this flag is
        // tracked apart from the login one and its first call for a user also returns "sim".
        SharedPreferences settings = activity.getSharedPreferences("iseuapp", Context.MODE_PRIVATE);
        String recoveryLogin = settings.getString("usuario_"+usuario, "");
        if(recoveryLogin == "" || recoveryLogin.equals("")) {
            //Primeiro acesso
            isFirstEu = "sim";
            SharedPreferences.Editor mEditor = settings.edit();
            mEditor.putString("usuario_"+usuario, "1");
            mEditor.commit();
        }
        return isFirstEu;
    }

    //Método para fechar o teclado
    public static void fecharTeclado(final Context activity, Activity main) {
        // The keyboard is closed through the window token of whichever view holds focus; with no
        // focused view nothing happens.
        View view = main.getCurrentFocus();
        //METODO PARA ESCONDER O TECLADO VIRTUAL
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String palavraCheckpoint(int quant, Context activity) {
        String txtCheckpoint;
        // Zero and negative counts also take the singular resource; number and word are joined by
        // a non-breaking space so they stay on one line, so 3 gives "3", the space, then the
        // plural text.
        if (quant <= 1) {
            txtCheckpoint = quant + "\u00A0"+activity.getString(R.string.checkpoint);
        } else {
            txtCheckpoint = quant + "\u00A0"+activity.getString(R.string.checkpoints);
        }
        return txtCheckpoint;
    }

    public static String getStringFaixaPorIndex(String idx, Context activity) {
        String strFaixa = "";
        if (!idx.isEmpty()) {
            // idx must hold a plain integer, else Integer.valueOf throws NumberFormatException;
            // "3" yields the faixa string three times, while "0" or a negative number yields an
            // empty string.
            int quantIdx = Integer.valueOf(idx);
            for (int i = 1; i <= quantIdx; i++) {
                strFaixa = strFaixa + activity.getResources().getString(R.string.faixa);
            }
        }
        return strFaixa;
    }

    public static String showFaixaValor(String mValor, Context activity) {
        // The number of filled marks is the length of mValor, not its numeric value: a
        // two-character text gives 2 faixa marks then 3 faixa_off marks. A text longer than 5
        // makes conta negative, so no off marks are added and more than five filled marks appear.
        int idx = mValor.length();
        int conta = (5 - idx);
        String strFaixa = "";
        for (int i = 0; i < idx; i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa);
        }
        for (int i = 0; i < conta; i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa_off);
        }
        return strFaixa;
    }

    public static String showFaixaValor(int mValor, Context activity) {
        Log.d("...", "showFaixaValor faixa faixa faixa: "+mValor);
        // Same five-slot layout taking the count directly: 2 gives two faixa then three faixa_off,
        // and values above 5 give only filled marks.
        int idx = mValor;
        int conta = (5 - idx);
        String strFaixa = "";
        for (int i = 0; i < idx; i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa);
        }
        for (int i = 0; i < conta; i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa_off);
        }
        return strFaixa;
    }

    public static String showFaixaValorParaAreaBrancaAlterado(String mValor, Context activity) {
        // Unlike showFaixaValorParaAreaBranca, the count here is the numeric value of mValor, so
        // "4" gives four faixa and one faixa_off_area_branca; non-numeric text throws.
        int idx = Integer.valueOf(mValor);
        int conta = (5 - idx);
        Log.d("...", "showFaixaValorParaAreaBranca conta: "+conta);
        Log.d("...", "showFaixaValorParaAreaBranca faixa: "+mValor);
        String strFaixa = "";
        for (int i = 0; i < idx; i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa);
        }
        Log.d("...", "showFaixaValorParaAreaBranca branco: "+(5 - conta) );
        //branco
        for (int i = 0; i < conta; i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa_off_area_branca);
        }
        return strFaixa;
    }

    public static String showFaixaValorParaAreaBranca(String mValor, Context activity) {
        // Counts by text length like showFaixaValor(String), but fills the remaining slots with
        // faixa_off_area_branca instead of faixa_off.
        int idx = (5 - mValor.length());
        String strFaixa = "";
        for (int i = 0; i < mValor.length(); i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa);
        }
        for (int i = 0; i < idx; i++) {
            strFaixa = strFaixa + activity.getResources().getString(R.string.faixa_off_area_branca);
        }
        return strFaixa;
    }

    //Gera o arquivo de destino da imagem na pasta de fotos
    public static File getOutputMediaFile(Activity act){
        // Obter o diretório para o cartão SDs
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Checkitout");
        // Cria o armazenamento diretório se ela não existe
        if (! mediaStorageDir.exists()){
            // mkdirs returning false means the folder could not be created, and the caller gets
            // null instead of a file.
            if (! mediaStorageDir.mkdirs()) {
                Log.d("...", "Sem permissão de leitura e escrita");
                return null;
            }else{
                Log.d("...", "A permissão de leitura foi dada");
                mediaStorageDir.setReadable(true);
                mediaStorageDir.setWritable(true);
            }
        }
        // Cria o nome do arquivo de mídia
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The second-resolution timestamp gives each call its own name, except that two calls in
        // the same second get the same path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "checkitout_"+ timeStamp + ".jpg");
        // Only a path is built here and no file is written; the broadcast asks the media scanner
        // to index that path.
        act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)));
        return mediaFile;
    }

    public static File getOutputMediaFileCache(Activity act){
        if(act != null) {
            // Obter o diretório para o cartão SDs
            String cacheDir = "Checkitout";
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), cacheDir);
            // Cria o armazenamento diretório se ela não existe
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // Create a media file name
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "cache");
    	    act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)));
            return mediaFile;
        } else {
            return null;
        }
    }

    public static void updateCTHoraTeste(Context activity, final TextViewCheckItOut txtCTHora, String dataLimite, double tempoPerda) {

        // An empty dataLimite leaves the text unchanged. Otherwise the value must start with
        // "yyyy-MM-dd".
        if(!dataLimite.isEmpty()) {
            // arr splits on dashes, so arr[0] is the year, arr[1] the month and arr[2] starts with
            // the two-digit day, which substring(0, 2) cuts from any time text after it; a shorter
            // day part throws.
            String[] arr = dataLimite.split("-"); String arrHora[] = dataLimite.split(":");
            int ano = Integer.valueOf(arr[0]); int mes = Integer.valueOf(arr[1]); int dia = Integer.valueOf(arr[2].substring(0, 2));

            Log.d("...", "tempo: "+dataLimite); Log.d("...", "tempo ano: "+ano+" mes: "+mes+" dia: "+dia);  Log.d("...", "tempo arrHora: "+arrHora);
            DateTime hoje = new DateTime();
            // Joda months run from 1 to 12, so the parsed month is passed as is, unlike the
            // Calendar versions that convert it; the limit is midnight at the start of that day in
            // the default zone.
            DateTime limite = new DateTime(ano, mes, dia, 0, 0, 0, 0);

            Log.d("...", "tempo isOontar: "+limite.isAfter(hoje));

            String txtTempoPerda = "";
            // Interval needs its start not after its end, which this check ensures; a past limit
            // shows zeros.
            if(limite.isAfter(hoje)) {
                final Interval interval = new Interval(hoje, limite);
                System.out.println(interval);
                // PeriodType.dayTime keeps only days, hours, minutes and seconds, so long spans
                // show as a large day count rather than months or weeks.
                final Period tempo = interval.toPeriod(PeriodType.dayTime());
                long days = tempo.getDays(); long seconds = tempo.getSeconds(); long minutes = tempo.getMinutes(); long hours = tempo.getHours();
                txtTempoPerda = days+"d "+hours+"h "+minutes+"m "+seconds+"s";
                System.out.println("tempoPerda:"+txtTempoPerda);
            } else {
                txtTempoPerda = "0d 0h 0m 0s";
            }
            txtCTHora.setText(txtTempoPerda);
        }
    }

    public static void updateCTHora(final TextViewCheckItOut txtCTHora, String dataLimite, double tempoPerda, Context activity) {
        try {
            String txtTempoPerda = "";
            if(!dataLimite.isEmpty()) {
                String[] arr = dataLimite.split("-"); String arrHora[] = dataLimite.split(":");
                // subMesWebService turns the 1-based month text into Calendar's 0-based month, so
                // "03" becomes 2.
                int ano = Integer.valueOf(arr[0]); int mes = Sistema.subMesWebService(Integer.valueOf(arr[1])); int dia = Integer.valueOf(arr[2].substring(0, 2));
                Calendar thatDay = Calendar.getInstance();
                // Milliseconds are cleared so the target is exactly midnight local time at the
                // start of that day.
                thatDay.set(ano, mes, dia, 0, 0, 0); thatDay.set(Calendar.MILLISECOND, 0);
                Calendar today = Calendar.getInstance();

                //Diferença separada em dias, horas do dia, minutos e segundos
                long timeDiff = thatDay.getTimeInMillis() - today.getTimeInMillis();
                // Each unit is the remainder after the larger ones: a difference of 90061000 ms
                // gives 1 day, 1 hour, 1 minute and 1 second. Integer division truncates toward
                // zero, so a negative difference gives negative parts, which the check below
                // replaces with zeros.
                long diffSeconds = timeDiff / 1000 % 60; long diffMinutes = timeDiff / (60 * 1000) % 60; long diffHours = timeDiff / (60 * 60 * 1000) % 24; long diffDays = timeDiff / (60 * 60 * 1000 * 24);
                // JodaTimeAndroid.init loads Joda time zone data on Android and must run before
                // Joda DateTime objects are built.
                JodaTimeAndroid.init(activity);
                DateTime dataFinal = new DateTime(2018, 6, 16, 0, 0, 0, 0);
                DateTime dataInicial = new DateTime(2018, 6, 15, 0, 0, 0, 0);
                Log.d("...", "period period: " + dataFinal.plus(new Period(dataFinal, dataInicial)));
                if (timeDiff > 0 && today.getTimeInMillis() <= thatDay.getTimeInMillis()) {
                    txtTempoPerda = diffDays + "d " + diffHours + "h " + diffMinutes + "m " + diffSeconds + "s";
                } else {
                    txtTempoPerda = "0d 0h 0m 0s";
                }
            } else {
                txtTempoPerda = "0d 0h 0m 0s";
            }
            txtCTHora.setText(txtTempoPerda);
        } catch(Exception e) {
            // Any parse failure, such as a malformed or short date text, is printed and the view
            // keeps its previous text.
            e.printStackTrace();
        }
    }

    /**
     * Same countdown as the Context overload, without the Joda setup; an empty dataLimite shows
     * zeros instead of leaving the text unchanged as updateCTHoraTeste does.
     */
    public static void updateCTHora(final TextViewCheckItOut txtCTHora, String dataLimite, double tempoPerda) {
        try {
            String txtTempoPerda = "";
            if(!dataLimite.isEmpty()) {
                String[] arr = dataLimite.split("-"); String arrHora[] = dataLimite.split(":");
                int ano = Integer.valueOf(arr[0]); int mes = Sistema.subMesWebService(Integer.valueOf(arr[1])); int dia = Integer.valueOf(arr[2].substring(0, 2));
                Calendar thatDay = Calendar.getInstance();
                thatDay.set(ano, mes, dia, 0, 0, 0); thatDay.set(Calendar.MILLISECOND, 0);
                Calendar today = Calendar.getInstance();

                //Diferença separada em dias, horas do dia, minutos e segundos
                long timeDiff = thatDay.getTimeInMillis() - today.getTimeInMillis();
                long diffSeconds = timeDiff / 1000 % 60; long diffMinutes = timeDiff / (60 * 1000) % 60; long diffHours = timeDiff / (60 * 60 * 1000) % 24; long diffDays = timeDiff / (60 * 60 * 1000 * 24);
                System.out.printf("xxxxxxxxxx - AAAAAAAA tempo %d days, %d hours, %d minutes and %d seconds\n", diffDays, diffHours, diffMinutes, diffSeconds);
                if (timeDiff > 0 && today.getTimeInMillis() <= thatDay.getTimeInMillis()) {
                    txtTempoPerda = diffDays + "d " + diffHours + "h " + diffMinutes + "m " + diffSeconds + "s";
                } else {
                    txtTempoPerda = "0d 0h 0m 0s";
                }
            } else {
                txtTempoPerda = "0d 0h 0m 0s";
            }
            txtCTHora.setText(txtTempoPerda);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static List<Date> getDatesBetweenUsingJava7(Date startDate, Date endDate) {
        List<Date> datesInRange = new ArrayList<>();
        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startDate);
        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(endDate);

        // The start is included and the end excluded, stepping one calendar day at a time with the
        // start's time of day: a start two days before the end gives two dates, and an end not
        // after the start gives an empty list.
        while (startCalendar.before(endCalendar)) {
            datesInRange.add(startCalendar.getTime());
            startCalendar.add(Calendar.DATE, 1);
        }
        return datesInRange;
    }

    public static Map<TimeUnit,Long> computeDiff(Date date1, Date date2) {
        long diffInMillies = date2.getTime() - date1.getTime();
        // Reversing the enum order puts DAYS first and NANOSECONDS last, so each unit takes what
        // the larger ones left, and the LinkedHashMap keeps that largest-first order. For 90061000
        // ms the map holds 1 day, 1 hour, 1 minute, 1 second and 0 for every smaller unit.
        List<TimeUnit> units = new ArrayList<TimeUnit>(EnumSet.allOf(TimeUnit.class));
        Collections.reverse(units);
        Map<TimeUnit,Long> result = new LinkedHashMap<TimeUnit,Long>();
        long milliesRest = diffInMillies;
        for ( TimeUnit unit : units ) {
            long diff = unit.convert(milliesRest,TimeUnit.MILLISECONDS);
            long diffInMilliesForUnit = unit.toMillis(diff);
            milliesRest = milliesRest - diffInMilliesForUnit;
            result.put(unit,diff);
        }
        return result;
    }

    public static void updateCTHora(final TextViewCheckItOut txtCTHora, String dataInicial) {
        try {
            String txtTempoPerda = "";
            if(!dataInicial.isEmpty()) {
                String[] arr = dataInicial.split("-"); String arrHora[] = dataInicial.split(":");
                int ano = Integer.valueOf(arr[0]); int mes = Sistema.subMesWebService(Integer.valueOf(arr[1])); int dia = Integer.valueOf(arr[2].substring(0, 2));
                // Starting from Date(0) zeroes the millisecond field before day, month and year
                // are set, so the start instant is exactly midnight local time.
                Calendar thatDay = Calendar.getInstance(); thatDay.setTime(new Date(0)); thatDay.set(Calendar.DAY_OF_MONTH,dia); thatDay.set(Calendar.MONTH,mes); thatDay.set(Calendar.YEAR, ano);
                thatDay.set(Calendar.HOUR_OF_DAY, 0); thatDay.set(Calendar.MINUTE, 0); thatDay.set(Calendar.SECOND, 0);

                Log.d("...", "tempo thatDay.getTime(): "+thatDay.getTime());
                Calendar today = Calendar.getInstance();
                Log.d("...", "tempo today.getTime(): "+today.getTime());

                //Diferença separada em dias, horas do dia, minutos e segundos
                long timeDiff = today.getTimeInMillis() - thatDay.getTimeInMillis();
                // The subtraction runs the other way from the countdown overloads, giving the time
                // elapsed since dataInicial; a future date shows zeros.
                long diffSeconds = timeDiff / 1000 % 60; long diffMinutes = timeDiff / (60 * 1000) % 60; long diffHours = timeDiff / (60 * 60 * 1000) % 24; long diffDays = timeDiff / (60 * 60 * 1000 * 24);
                System.out.printf("tempo %d days, %d hours, %d minutes and %d seconds\n", diffDays, diffHours, diffMinutes, diffSeconds);
                if (timeDiff > 0) {
                    txtTempoPerda = diffDays + "d " + diffHours + "h " + diffMinutes + "m " + diffSeconds + "s";
                } else {
                    txtTempoPerda = "0d 0h 0m 0s";
                }
            } else {
                txtTempoPerda = "0d 0h 0m 0s";
            }
            txtCTHora.setText(txtTempoPerda);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void limparMemoria() {
        // These calls only ask the runtime to run finalizers and collect garbage; the VM may
        // ignore them.
        System.runFinalization();Runtime.getRuntime().gc();System.gc();
    }

    //NECESSARIO CONVERTER O MÊS VINDO DA INTERNET, ESTE VEM DE PHP
    public static int subMesWebService(int mes) {
        // Maps 1 to 0 through 11 to 10; every other value, including 12, 0 and out-of-range
        // numbers, returns 11.
        if(mes == 1) {
            return (0);
        } else if(mes == 2) {
            return (1);
        } else if(mes == 3) {
            return (2);
        } else if(mes == 4) {
            return (3);
        } else if(mes == 5) {
            return (4);
        } else if(mes == 6) {
            return (5);
        } else if(mes == 7) {
            return (6);
        } else if(mes == 8) {
            return (7);
        } else if(mes == 9) {
            return (8);
        } else if(mes == 10) {
            return (9);
        } else if(mes == 11) {
            return (10);
        } else {
            return (11);
        }
    }

    //Converte o mês vindo do Java para o formato do script
    private static int adapterMonthJavaToScript(int mes) {
        if (mes == 0) {
            return (1);
        } else if (mes == 1) {
            return (2);
        } else if (mes == 2) {
            return (3);
        } else if (mes == 3) {
            return (4);
        } else if (mes == 4) {
            return (5);
        } else if (mes == 5) {
            return (6);
        } else if (mes == 6) {
            return (7);
        } else if (mes == 7) {
            return (8);
        } else if (mes == 8) {
            return (6);
        } else if (mes == 5) {
            return (9);
        } else if (mes == 10) {
            return (11);
        } else {
            return (12);
        }
    }
}
