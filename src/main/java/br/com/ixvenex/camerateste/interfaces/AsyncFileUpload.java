package br.com.ixvenex.camerateste.interfaces;

/**
 * Resposta do envio de um arquivo (FotoPerfilUser; upload da foto do checkpoint).
 */
public interface AsyncFileUpload {

    void setUpload(String result);
}
