/*
 * Helpers for Volley requests: one builds the retry policy for connections, the other reads the
 * body of a failed server response, logs it as text and tries to parse it as a JSON object.
 */
package br.com.MelveRen.utils;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {
    public static RetryPolicy timeOutConexao() {
        // Each attempt waits up to 30000 ms, and a retry count of 0 means a timeout fails the
        // request without resending it.
        return new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static void BasicNetworkPerformRequest(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // Only server errors that carry a response have a body to read; other errors pass through
        // untouched.
        if (error instanceof ServerError && networkResponse != null) {
            try {
                // The charset comes from the Content-Type header, with UTF-8 when none is given.
                String res = new String(networkResponse.data,
                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                Log.d("...", "res res res: "+res);
                // Now you can use any deserializer to make sense of data
                JSONObject obj = new JSONObject(res);
            } catch (UnsupportedEncodingException e1) {
                // Couldn't properly decode data to string
                e1.printStackTrace();
            } catch (JSONException e2) {
                // returned data is not JSONObject?
                e2.printStackTrace();
            }
        }
    }

}
