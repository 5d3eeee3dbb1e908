package br.com.MelveRen.utils;

/**
 * Base addresses for the app server, the Google Maps web calls and the PayPal gateway. The
 * system properties "webservice.url" and "google.url", when set, take the place of the stored
 * server and Google addresses (for instance to point both at a local stand-in server).
 */
public class Path {

    // Caminho para o servidor
    private static String webservice = "https://www.app-server.example";
    public static String getEnderecoWebservice() {
        return System.getProperty("webservice.url", webservice);
    }

    // Caminho para as chamadas web do Google Maps (geocode, autocomplete, details)
    private static String google = "https://maps.googleapis.com";
    public static String getEnderecoGoogle() {
        return System.getProperty("google.url", google);
    }

    // Caminho para o paypal
    private static String webservicePayPal = "https://paypal-gateway.example";
    public static String getEnderecoWebservicePayPal() {
        return webservicePayPal;
    }
}
