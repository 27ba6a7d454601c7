package com.prisavan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.prisavan.App;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley string requests on App.requestQueue, tagged so that a page can cancel its own requests.
 */
public class HttpUtil {

    /**
     * POSTs the params as a form to url; requestName only labels the log line.
     */
    public static void sendApiRequest(Context context, String tag, String url, String requestName, Map<String, String> params,
                                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(Request.Method.POST, tag, url, requestName, params, listener, errorListener);
    }

    /**
     * Plain GET of url (used for third-party addresses, which are not logged).
     */
    public static void sendStringRequest(Context context, String tag, String url,
                                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, tag, url, null, null, listener, errorListener);
    }

    private static void send(int method, String tag, String url, String requestName, final Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Only named requests are logged. GETs pass no name, so third-party addresses never reach
        // the log file.
        if (!TextUtils.isEmpty(requestName)) {
            FileLogger.logInfo(tag, requestName + " " + url);
        }
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // With no params, the request carries an empty form rather than null.
                return params == null ? new HashMap<String, String>() : params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The server answers in UTF-8 even when it names no charset.
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                String body = new String(response.data, Charset.forName(charset));
                // Cache headers are parsed so that Volley's cache follows the server's caching
                // headers.
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The tag lets a page drop only its own pending requests with cancelAll(tag).
        request.setTag(tag);
        // App.requestQueue must already exist before the first request is sent.
        App.requestQueue.add(request);
    }
}
