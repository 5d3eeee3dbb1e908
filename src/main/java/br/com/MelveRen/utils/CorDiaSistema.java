/*
 * Maps a day number, labelled in its comments from 1 = domingo to 7 = sabado, to a hex color
 * string; getCorDoDia is an instance method, so callers need an object.
 */
package br.com.MelveRen.utils;

public class CorDiaSistema {

    public String getCorDoDia(int index) {

        String cor = "";
        switch (index) {
            case 1:
                cor = "#90a4ae"; //domingo
                break;
            case 2:
                cor = "#764ba6"; //segunda
                break;
            case 3:
                cor = "#3587ff"; //terça
                break;
            case 4:
                cor = "#df2445"; // quarta
                break;
            case 5:
                cor = "#24ad5b"; // quinta
                break;
            case 6:
                cor = "#073280"; //sexta
                break;
            case 7:
                cor = "#fc6046"; //sabado
                break;

            // 0 shares the color of 7, and any other index leaves cor empty, so "" is returned.
            case 0:
                cor = "#fc6046"; //sabado
                break;

        }

        return cor;
    }
}
