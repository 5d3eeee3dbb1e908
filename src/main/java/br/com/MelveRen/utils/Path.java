package br.com.MelveRen.utils;

/**
 * Base addresses for the app server and the PayPal gateway, returned exactly as stored.
 */
public class Path {

    // Caminho para o servidor
    private static String webservice = "https://www.app-server.example";
    public static String getEnderecoWebservice() {
        return webservice;
    }

    // Caminho para o paypal
    private static String webservicePayPal = "https://paypal-gateway.example";
    public static String getEnderecoWebservicePayPal() {
        return webservicePayPal;
    }
}
