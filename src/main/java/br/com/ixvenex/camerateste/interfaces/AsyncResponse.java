package br.com.ixvenex.camerateste.interfaces;

/**
 * Resposta do LoginSistemaAsync e do LoginSistemaHashAsync.
 */
public interface AsyncResponse {

    void processFinish(String result);
}
