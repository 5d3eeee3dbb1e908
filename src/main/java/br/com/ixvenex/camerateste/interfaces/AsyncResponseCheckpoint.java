package br.com.ixvenex.camerateste.interfaces;

/**
 * Resposta do checkpoint de crítica: valores[0] é o status ("ok", "votado"...), valores[1] os
 * pontos; o segundo parâmetro são os pontos acumulados.
 */
public interface AsyncResponseCheckpoint {

    void checkpointEfetuado(String[] valores, String n_pontos_acumulados);
}
