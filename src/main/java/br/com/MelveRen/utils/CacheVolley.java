/*
 * Builds a Volley JSON object response whose cache times are set here rather than taken only from
 * the server. setCache parses the server cache headers and overwrites the soft and hard expiry
 * with fixed offsets from now. It copies the server date, last-modified time and headers, then
 * decodes the body with the charset from the headers and parses it as a JSONObject. An encoding
 * failure or a JSON failure becomes a ParseError response.
 */
package br.com.MelveRen.utils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheVolley {

    public static Response<JSONObject> setCache(NetworkResponse response){

        try {

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            // When the headers produce no entry, a new one is created and filled in below.
            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
            }

            // 3*60*1000 is 180000 ms and 24*60*60*1000 is 86400000 ms. For example, with now at
            // 1000, softTtl becomes 181000 and ttl becomes 86401000.
            final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
            final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely

            long now = System.currentTimeMillis();

            final long softExpire = now + cacheHitButRefreshed;
            final long ttl = now + cacheExpired;

            cacheEntry.data = response.data;
            cacheEntry.softTtl = softExpire;
            cacheEntry.ttl = ttl;

            String headerValue;

            headerValue = response.headers.get("Date");

            if (headerValue != null) {

                cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }

            headerValue = response.headers.get("Last-Modified");
            if (headerValue != null) {

                cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }

            cacheEntry.responseHeaders = response.headers;

            final String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // The body must be a single JSON object; a top-level array fails here and returns a
            // ParseError.
            return  Response.success(new JSONObject(jsonString), cacheEntry);

        } catch (UnsupportedEncodingException e) {
            return  Response.error(new ParseError(e));
        } catch (JSONException e) {
            return  Response.error(new ParseError(e));
        }
    }
}
