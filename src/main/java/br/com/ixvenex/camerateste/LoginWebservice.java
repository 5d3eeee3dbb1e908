package br.com.ixvenex.camerateste;

/**
 * Classe utilizada para realizar o login
 */

public class LoginWebservice {

    public static String login(String login, String senha){

        // Returned unchanged for any login and senha; neither argument is read.
        String retorno = "";

        return retorno;
    }
}
