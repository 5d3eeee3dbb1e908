/*
 * Two result callbacks: one receives a JSONObject and the other a JSONArray.
 */
package br.com.MelveRen.interfaces;

import org.json.JSONArray;
import org.json.JSONObject;

public interface AsyncResponseProximos {

    void estabelecimentosProximos(JSONObject estabelecimentos);
    void estabelecimentosProximosPorGeolocalizacao(JSONArray resultado);

}
