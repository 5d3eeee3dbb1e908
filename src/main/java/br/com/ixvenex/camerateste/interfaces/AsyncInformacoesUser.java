package br.com.ixvenex.camerateste.interfaces;

import org.json.JSONObject;

/**
 * Resposta do InformacoesUserAsync: as informações do usuário (pode vir null).
 */
public interface AsyncInformacoesUser {

    void infoUser(JSONObject result);
}
