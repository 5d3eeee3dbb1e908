package br.com.MelveRen.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Pedido do Volley que entrega a resposta crua e a guarda no cache com os prazos fixos de
 * CacheVolley (servida do cache por 3 minutos, descartada depois de 24 horas).
 */
public class CacheRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> mListener;

    public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> comCache = CacheVolley.setCache(response);
        if (!comCache.isSuccess()) {
            return Response.error(new ParseError(comCache.error));
        }
        return Response.success(response, comCache.cacheEntry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }
}
