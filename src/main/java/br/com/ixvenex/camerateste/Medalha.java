package br.com.ixvenex.camerateste;

import android.util.Log;

import br.com.MelveRen.R;

public class Medalha {

    /**
     * Responsável por retorna um ID de acordo com o nome da medalha a qual terá uma imagem associada a ela
     */
    public int getMedalhaPorNome(String nameMedalha){
        /**
         * esta é basicamente a medalha de iniciante
         */
        Log.d("CHECKITOUT", "NOME DA MADALHA B medalha: " + R.drawable.novato);
        // Any name other than the five below keeps novato. Matching is case-sensitive, and a null
        // name throws at equals.
        int medalha = R.drawable.novato;

        if(nameMedalha.equals("Bronze")){
            medalha = R.drawable.bronze;
        }else if(nameMedalha.equals("Prata")){
            medalha = R.drawable.prata;
        }else if(nameMedalha.equals("Ouro")){
            medalha = R.drawable.ouro;
        }else if(nameMedalha.equals("Diamante")){
            medalha = R.drawable.diamante;
        }else if(nameMedalha.equals("Pro")){
            medalha = R.drawable.pro;
        }

        return medalha;
    }
}
