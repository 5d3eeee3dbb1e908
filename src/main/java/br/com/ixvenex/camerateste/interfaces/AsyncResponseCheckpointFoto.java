package br.com.ixvenex.camerateste.interfaces;

/**
 * Resposta do checkpoint com foto (CheckpointAsync): valores[0] é o status, valores[1] os pontos.
 */
public interface AsyncResponseCheckpointFoto {

    void processFinishCheckpointfoto(String[] valores);
}
