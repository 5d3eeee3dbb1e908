package br.com.ixvenex.camerateste;

/**
 * Classe utilizada para realizar o login
 */

public class LoginWebservice {

    public static String login(String login, String senha){

        // Empty for any login and senha; neither argument is read.
        return "";
    }
}
