package br.com.ixvenex.camerateste;

import android.util.Log;

/**
 * Cuts the establishment name and address to fixed character limits for display, appending "..."
 * only when text is cut.
 */
public class FormatarFonteDisplay {

    //O limite de letras do endereço do estabelecimento
    private int limitEndereco = 26;
    //O limite de letras do nome do estabelecimento
    private  int limitNome = 14;

    /**
     * Formata o nome do estabelecimento para poder diminuir o tamanho
     */
    public String formatarNome(String nomeEstabelecimento){
        // Stays "" when the input is null, because length() throws, the catch only logs, and this
        // value is returned.
        String name = "";
        try{

            Log.i("CHECKTIOUT", "nome.length() " + nomeEstabelecimento.length() + " - " + limitNome);

            if (nomeEstabelecimento.length() > limitNome) {
                // Example: a 20-letter name keeps its first 14 characters, trimmed, plus "...", so
                // at most 17 characters. Exactly 14 characters pass unchanged.
                String s = nomeEstabelecimento.substring(0, limitNome).trim();
                name = s + "...";
            } else {
                Log.i("CHECKTIOUT", "nome 2");
                name = nomeEstabelecimento;
            }

        }catch (Exception e){
            Log.i("CHECKTIOUT", "Erro formatando o nome do estabelecimento. FormatarFonteDisplay -> formatarNome: " + e.getMessage());
        }
        return name;
    }

    public String formatarEndereco(String enderecoEstabelecimento){
        String endereco = "";
        /**
         * se o tamanho da string de texto for maior que o limite de letras
         * aparece os 3 pontinhos
         * e mostra apenas ate a letra limite do paramentro
         */
        try{

            Log.i("CHECKTIOUT", "endereco.length() " + enderecoEstabelecimento.length() + " - " + limitEndereco);

            // Over 26 characters keeps the first 26, trimmed, plus "..."; 26 or fewer pass
            // unchanged.
            if (enderecoEstabelecimento.length() > limitEndereco) {
                String s = enderecoEstabelecimento.substring(0, limitEndereco).trim();
                endereco = s + "...";
            } else {
                Log.i("CHECKTIOUT", "endereco 2");
                endereco = enderecoEstabelecimento;
            }

        }catch (Exception e){
            Log.i("CHECKTIOUT", "Erro formatando o endereço do estabelecimento. FormatarFonteDisplay -> formatarEndereco: " + e.getMessage());
        }

        return endereco;
    }
}
