package br.com.ixvenex.camerateste.interfaces;

import org.json.JSONObject;

/**
 * Resposta do MedalhaUserInfoAsync: a medalha do usuário e os pontos ganhos no checkpoint.
 */
public interface AsyncResponseMedalhaUserInfo {

    void infoMedalhaUsuario(JSONObject json, String pontos);
}
