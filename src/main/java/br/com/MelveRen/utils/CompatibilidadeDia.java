/*
 * Converts between the day-of-week numberings used across the app and maps day numbers to string
 * resource ids. Three numberings appear. The first is Calendar's DAY_OF_WEEK (1 = Sunday … 7 =
 * Saturday). The second is the one the methods named PHP use (1 = Monday … 6 = Saturday, 7 =
 * Sunday). The third is a zero-based index (0 = Monday … 6 = Sunday) used by the swipe and
 * by-index name methods. Every method is static and there is no shared state; the converters are
 * chains of equality tests with a fixed fallback result, so a caller must know which numbering its
 * value uses before picking a method.
 */
package br.com.MelveRen.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import br.com.MelveRen.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CompatibilidadeDia {

    /**
     * Reads the current moment through a GregorianCalendar built with the default time zone and
     * locale, and returns DAY_OF_WEEK, so a Sunday gives 1 and a Saturday 7.
     */
    public static int getIndexDia() {
        Date agorinha = new Date();
        Calendar calendario = new GregorianCalendar();
        calendario.setTime(agorinha);
        return calendario.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Same clock reading as getIndexDia, then remapped to the Monday-first numbering: a Sunday
     * gives DAY_OF_WEEK 1 and returns 7, a Wednesday gives 4 and returns 3. The annotation
     * silences Android lint's WrongConstant check for this method.
     */
    @SuppressLint("WrongConstant")
    public static int getIndexDiaToPHP() {
        Date agorinha = new Date();
        Calendar calendario = new GregorianCalendar();
        calendario.setTime(agorinha);
        int dia = calendario.get(Calendar.DAY_OF_WEEK);
        int dia_converterido = 0;
        if (dia == Calendar.MONDAY) {
            dia_converterido = 1;
        } else if (dia == Calendar.TUESDAY) {
            dia_converterido = 2;
        } else if (dia == Calendar.WEDNESDAY) {
            dia_converterido = 3;
        } else if (dia == Calendar.THURSDAY) {
            dia_converterido = 4;
        } else if (dia == Calendar.FRIDAY) {
            dia_converterido = 5;
        } else if (dia == Calendar.SATURDAY) {
            dia_converterido = 6;
        } else if (dia == Calendar.SUNDAY) {
            dia_converterido = 7;
        }
        Log.i("...", "DIA_DA_SEMANA index: " + dia + " dia: " + dia_converterido);
        return dia_converterido;
    }

    /**
     * Takes a Calendar-style number (1 = Sunday … 7 = Saturday) and returns the id of its short
     * name; any other value, such as 0 or 8, falls back to segunda_reduzido, the same id that 2
     * gives.
     */
    public static int getNomeDoDiaSemReduzido(int index) {

        Log.d("...", "getNomeDoDiaSemReduzido index: " + index);
        int resource = R.string.segunda_reduzido;

        if (index == 2) {
            resource = R.string.segunda_reduzido;
        } else if (index == 3) {
            resource = R.string.terca_reduzido;
        } else if (index == 4) {
            resource = R.string.quarta_reduzido;
        } else if (index == 5) {
            resource = R.string.quinta_reduzido;
        } else if (index == 6) {
            resource = R.string.sexta_reduzido;
        } else if (index == 7) {
            resource = R.string.sabado_reduzido;
        } else if (index == 1) {
            resource = R.string.domingo_reduzido;
        }

        return resource;
    }

    /**
     * Maps the Monday-first number to a spinner position where 0 is Sunday and 1..6 are
     * Monday..Saturday: 3 stays 3, while 7 and any unknown value both become 0.
     * indexSpinneJavaToPHP reverses it for positions 0..6.
     */
    public static int converterDiaDaSemanaPHPparaIndexSpinnerDiaSemana(int dia) {

        int index_spinner_dia = 0;
        if (dia == 1) {
            index_spinner_dia = 1;
        } else if (dia == 2) {
            index_spinner_dia = 2;
        } else if (dia == 3) {
            index_spinner_dia = 3;
        } else if (dia == 4) {
            index_spinner_dia = 4;
        } else if (dia == 5) {
            index_spinner_dia = 5;
        } else if (dia == 6) {
            index_spinner_dia = 6;
        }

        return index_spinner_dia;
    }

    /**
     * Converts a given Calendar DAY_OF_WEEK to the Monday-first numbering without reading the
     * clock: SUNDAY (1) becomes 7 and every other day d becomes d − 1, e.g. FRIDAY (6) → 5. Values
     * outside 1..7 return 0.
     */
    public static int diaDaSemanaJavaParaPHP(int dia) {

        int novo_dia = 0;
        if (dia == Calendar.SUNDAY) {
            novo_dia = 7;
        } else if (dia == Calendar.MONDAY) {
            novo_dia = 1;
        } else if (dia == Calendar.TUESDAY) {
            novo_dia = 2;
        } else if (dia == Calendar.WEDNESDAY) {
            novo_dia = 3;
        } else if (dia == Calendar.THURSDAY) {
            novo_dia = 4;
        } else if (dia == Calendar.FRIDAY) {
            novo_dia = 5;
        } else if (dia == Calendar.SATURDAY) {
            novo_dia = 6;
        }

        return novo_dia;
    }

    /**
     * Reverses diaDaSemanaJavaParaPHP: 7 becomes 1 (Sunday) and 1..6 become d + 1, e.g. 5 → 6
     * (Friday); anything else returns 0.
     */
    public static int diaDaSemanaPHPParaJava(int dia) {
        int novo_dia = 0;
        if (dia == 7) {
            novo_dia = 1;
        } else if (dia == 1) {
            novo_dia = 2;
        } else if (dia == 2) {
            novo_dia = 3;
        } else if (dia == 3) {
            novo_dia = 4;
        } else if (dia == 4) {
            novo_dia = 5;
        } else if (dia == 5) {
            novo_dia = 6;
        } else if (dia == 6) {
            novo_dia = 7;
        }

        return novo_dia;
    }

    /**
     * Converts a Calendar day to the zero-based Monday-first index: Sunday (1) → 6, Monday (2) →
     * 0, Saturday (7) → 5, that is d − 2 except for Sunday. Out-of-range input keeps the initial
     * 1, the same result that Tuesday (3) gives. indexSwipeTopoToDia reverses it.
     */
    public static int diaSwipeTopoToIndex(int novo_index) {
        int index = 1;
        if (novo_index == 1) {
            index = 6;
        } else if (novo_index == 2) {
            index = 0;
        } else if (novo_index == 3) {
            index = 1;
        } else if (novo_index == 4) {
            index = 2;
        } else if (novo_index == 5) {
            index = 3;
        } else if (novo_index == 6) {
            index = 4;
        } else if (novo_index == 7) {
            index = 5;
        }
        return index;
    }

    /**
     * Gives the same result as diaDaSemanaPHPParaJava for every input: 7 → 1, 1..6 → d + 1,
     * anything else → 0.
     */
    public static int getDiaSemanaPHPToJava(int dia) {

        int dia_converterido = 0;
        if (dia == 2) {
            dia_converterido = 3;
        } else if (dia == 3) {
            dia_converterido = 4;
        } else if (dia == 4) {
            dia_converterido = 5;
        } else if (dia == 5) {
            dia_converterido = 6;
        } else if (dia == 6) {
            dia_converterido = 7;
        } else if (dia == 7) {
            dia_converterido = 1;
        } else if (dia == 1) {
            dia_converterido = 2;
        }
        return dia_converterido;
    }

    /**
     * Takes a Calendar-numbered day and returns the id of its full name; 0, 8 and other unknown
     * values fall back to segunda_feira, as 2 does.
     */
    public static int getNomeDoDia(int dia) {
        int resource = R.string.segunda_feira;
        if (dia == 2) {
            resource = R.string.segunda_feira;
        } else if (dia == 3) {
            resource = R.string.terca_feira;
        } else if (dia == 4) {
            resource = R.string.quarta_feira;
        } else if (dia == 5) {
            resource = R.string.quinta_feira;
        } else if (dia == 6) {
            resource = R.string.sexta_feira;
        } else if (dia == 7) {
            resource = R.string.sabado;
        } else if (dia == 1) {
            resource = R.string.domingo;
        }
        return resource;
    }

    /**
     * Takes the zero-based Monday-first index, not a Calendar number: 0 → segunda_reduzida, 6 →
     * domingo_reduzida, and unknown values also give segunda_reduzida. These _reduzida ids are a
     * separate set from the _reduzido ids that getNomeDoDiaSemReduzido returns.
     */
    public static int getNomeDoDiaReduzido(int dia) {
        int resource = R.string.segunda_reduzida;
        if (dia == 0) {
            resource = R.string.segunda_reduzida;
        } else if (dia == 1) {
            resource = R.string.terca_reduzida;
        } else if (dia == 2) {
            resource = R.string.quarta_reduzida;
        } else if (dia == 3) {
            resource = R.string.quinta_reduzida;
        } else if (dia == 4) {
            resource = R.string.sexta_reduzida;
        } else if (dia == 5) {
            resource = R.string.sabado_reduzida;
        } else if (dia == 6) {
            resource = R.string.domingo_reduzida;
        }
        return resource;
    }

    /**
     * Uses Calendar numbering like getNomeDoDia. Weekdays map to the _sem_numero ids, while
     * Saturday and Sunday reuse sabado and domingo; unknown values fall back to
     * segunda_feira_sem_numero.
     */
    public static int getNomeDoDiaSemNumero(int dia) {
        int resource = R.string.segunda_feira_sem_numero;
        if (dia == 2) {
            resource = R.string.segunda_feira_sem_numero;
        } else if (dia == 3) {
            resource = R.string.terca_feira_sem_numero;
        } else if (dia == 4) {
            resource = R.string.quarta_feira_sem_numero;
        } else if (dia == 5) {
            resource = R.string.quinta_feira_sem_numero;
        } else if (dia == 6) {
            resource = R.string.sexta_feira_sem_numero;
        } else if (dia == 7) {
            resource = R.string.sabado;
        } else if (dia == 1) {
            resource = R.string.domingo;
        }
        return resource;
    }

    /**
     * Zero-based Monday-first counterpart of getNomeDoDiaSemNumero: for i in 0..5 it returns what
     * getNomeDoDiaSemNumero(i + 2) returns, and 6 gives domingo.
     */
    public static int getNomeDoDiaSemNumeroPorIndeice(int dia) {
        int resource = R.string.segunda_feira_sem_numero;
        if (dia == 0) {
            resource = R.string.segunda_feira_sem_numero;
        } else if (dia == 1) {
            resource = R.string.terca_feira_sem_numero;
        } else if (dia == 2) {
            resource = R.string.quarta_feira_sem_numero;
        } else if (dia == 3) {
            resource = R.string.quinta_feira_sem_numero;
        } else if (dia == 4) {
            resource = R.string.sexta_feira_sem_numero;
        } else if (dia == 5) {
            resource = R.string.sabado;
        } else if (dia == 6) {
            resource = R.string.domingo;
        }
        return resource;
    }

    /**
     * Uses the Monday-first numbering (1 = Monday … 6 = Saturday) and accepts both 7 and 0 for
     * Sunday. Any other value returns 0 instead of a string id.
     */
    public static int getTagNomeDia(int dia) {
        int resource = 0;
        if (dia == 1) {
            resource = R.string.segunda_feira_tag;
        } else if (dia == 2) {
            resource = R.string.terca_feira_tag;
        } else if (dia == 3) {
            resource = R.string.quarta_feira_tag;
        } else if (dia == 4) {
            resource = R.string.quinta_feira_tag;
        } else if (dia == 5) {
            resource = R.string.sexta_feira_tag;
        } else if (dia == 6) {
            resource = R.string.sabado_tag;
        } else if ((dia == 7) || (dia == 0)) {
            resource = R.string.domingo_tag;
        }
        return resource;
    }

    /**
     * Uses Calendar numbering (2 = Monday … 7 = Saturday), with Sunday given as either 1 or 0, and
     * returns the same full-name ids as getNomeDoDia. Unlike getNomeDoDia, an unknown value gives
     * 0 rather than a fallback id.
     */
    public static int getTagNomeDiaComFeira(int dia) {
        int resource = 0;
        if (dia == 2) {
            resource = R.string.segunda_feira;
        } else if (dia == 3) {
            resource = R.string.terca_feira;
        } else if (dia == 4) {
            resource = R.string.quarta_feira;
        } else if (dia == 5) {
            resource = R.string.quinta_feira;
        } else if (dia == 6) {
            resource = R.string.sexta_feira;
        } else if (dia == 7) {
            resource = R.string.sabado;
        } else if ((dia == 1) || (dia == 0)) {
            resource = R.string.domingo;
        }
        return resource;
    }

    /**
     * Same numbering and the same 0 result as getTagNomeDiaComFeira, but weekdays map to the
     * _sem_feira ids; Saturday and Sunday return the same sabado and domingo ids in both methods.
     */
    public static int getTagNomeDiaSemFeira(int dia) {
        int resource = 0;
        if (dia == 2) {
            resource = R.string.segunda_sem_feira;
        } else if (dia == 3) {
            resource = R.string.terca_sem_feira;
        } else if (dia == 4) {
            resource = R.string.quarta_sem_feira;
        } else if (dia == 5) {
            resource = R.string.quinta_sem_feira;
        } else if (dia == 6) {
            resource = R.string.sexta_sem_feira;
        } else if (dia == 7) {
            resource = R.string.sabado;
        } else if ((dia == 1) || (dia == 0)) {
            resource = R.string.domingo;
        }
        return resource;
    }

    /**
     * Converts a spinner position (0 = Sunday, 1..6 = Monday..Saturday, i.e. Calendar DAY_OF_WEEK
     * − 1) to the Monday-first numbering: 0 → 7, 1..6 stay unchanged, anything else → 0.
     */
    public static int indexSpinneJavaToPHP(int index) {
        int dia_converterido = 0;
        if (index == 0) {
            dia_converterido = 7;
        } else if (index == 1) {
            dia_converterido = 1;
        } else if (index == 2) {
            dia_converterido = 2;
        } else if (index == 3) {
            dia_converterido = 3;
        } else if (index == 4) {
            dia_converterido = 4;
        } else if (index == 5) {
            dia_converterido = 5;
        } else if (index == 6) {
            dia_converterido = 6;
        }

        return dia_converterido;
    }

    /**
     * Adds one to an index in 0..6 (0 → 1, 6 → 7); any other value gives 0.
     */
    public static int indexSwipePromocoes(int index) {
        int dia_converterido = 0;
        if (index == 0) {
            dia_converterido = 1;
        } else if (index == 1) {
            dia_converterido = 2;
        } else if (index == 2) {
            dia_converterido = 3;
        } else if (index == 3) {
            dia_converterido = 4;
        } else if (index == 4) {
            dia_converterido = 5;
        } else if (index == 5) {
            dia_converterido = 6;
        } else if (index == 6) {
            dia_converterido = 7;
        }

        return dia_converterido;
    }

    /**
     * Converts the zero-based Monday-first index to Calendar DAY_OF_WEEK: 0 → 2 (Monday), 5 → 7
     * (Saturday), 6 → 1 (Sunday), anything else → 0. Reverses diaSwipeTopoToIndex for inputs 1..7.
     */
    public static int indexSwipeTopoToDia(int index) {
        int dia_converterido = 0;
        if (index == 0) {
            dia_converterido = 2;
        } else if (index == 1) {
            dia_converterido = 3;
        } else if (index == 2) {
            dia_converterido = 4;
        } else if (index == 3) {
            dia_converterido = 5;
        } else if (index == 4) {
            dia_converterido = 6;
        } else if (index == 5) {
            dia_converterido = 7;
        } else if (index == 6) {
            dia_converterido = 1;
        }

        return dia_converterido;
    }

    /**
     * Returns the full day name for a zero-based Monday-first index; for 0..6 it equals
     * getNomeDoDia(indexSwipeTopoToDia(index)), and other values fall back to segunda_feira.
     */
    public static int indexSwipeTopoToDiaNome(int index) {
        int resource = R.string.segunda_feira;
        if (index == 0) {
            resource = R.string.segunda_feira;
        } else if (index == 1) {
            resource = R.string.terca_feira;
        } else if (index == 2) {
            resource = R.string.quarta_feira;
        } else if (index == 3) {
            resource = R.string.quinta_feira;
        } else if (index == 4) {
            resource = R.string.sexta_feira;
        } else if (index == 5) {
            resource = R.string.sabado;

        } else if (index == 6) {
            resource = R.string.domingo;
        }

        return resource;
    }

    /**
     * Subtracts one from values 1..11 (1 → 0, 11 → 10). The final else returns 11 for 12 and for
     * every other value, such as 0 or 13, so the result always lies in 0..11, the range Calendar
     * uses for months.
     */
    public static int subMesWebService(int mes) {
        if (mes == 1) {
            return 0;
        } else if (mes == 2) {
            return 1;
        } else if (mes == 3) {
            return 2;
        } else if (mes == 4) {
            return 3;
        } else if (mes == 5) {
            return 4;
        } else if (mes == 6) {
            return 5;
        } else if (mes == 7) {
            return 6;
        } else if (mes == 8) {
            return 7;
        } else if (mes == 9) {
            return 8;
        } else if (mes == 10) {
            return 9;
        } else if (mes == 11) {
            return 10;
        } else {
            return 11;
        }
    }
}
