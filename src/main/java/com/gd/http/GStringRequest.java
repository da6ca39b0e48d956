/*
 * Volley string request that always decodes the response body as UTF-8 and passes the result, with
 * a cache entry built from the response headers, to the listener.
 */
package com.gd.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 自定义的StringRequest，响应内容统一按UTF-8解码。
 */
public class GStringRequest extends StringRequest {
	public GStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public GStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
    
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Any charset named in the response headers is ignored, so bodies sent in another
            // encoding will decode wrongly.
            parsed = new String(response.data, "UTF-8");
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this path should not run in practice; if it
            // did, the error listener would get a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
