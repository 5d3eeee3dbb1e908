package br.com.ixvenex.camerateste;

import android.util.Log;

public class FormatarString {


    //corta o texto em len caracteres e acrescenta "..."; textos menores que len voltam sem alteração
    public String limitCaracter(String texto,int len){
        String string = "";
        try{

            // Text of exactly len characters is still cut and gets "..."; null text ends in the
            // catch and returns "".
            if(texto.length() < len)return texto;

            string = texto.substring(0, len);
            string += "...";

        }catch (Exception e){
            Log.i("CHECKTIOUT", "Erro ao limitar caracteres. :: FormatarString -> limitCaracter. " + e.getMessage());
        }
        return string;
    }
}
