package br.com.velrino.interfaces;

/**
 * Resposta do envio da foto do checkpoint (velrino.Checkpoint). Além do setUpload(String) do
 * camerateste, recebe também o tipo do checkpoint ("critica" | "foto").
 */
public interface AsyncFileUpload extends br.com.ixvenex.camerateste.interfaces.AsyncFileUpload {

    void setUpload(String result, String tipoDoCheckpoint);
}
