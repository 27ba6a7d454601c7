/*
 * Sends one GET or POST over HttpURLConnection on a new thread and reports the outcome through a
 * Callback. The constructor fixes method, URL, body and callback. setContentType may be called
 * before execute, which starts the thread that runs sendRequest. Both callbacks run on that
 * thread, not on the caller's thread.
 */
package rtc.util;

import com.baijiayun.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpRequest {

    static {
        // Runs once when the class loads. It builds a TLS context with the platform's default key
        // and trust managers and installs its socket factory as the default for every
        // HttpsURLConnection in the process.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Logs each hostname it is asked about, then returns whatever the platform's default hostname
     * verifier decides.
     */
    public static class NullHostnameVerifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            LogUtil.d("Debug", "NullHostNameVerifier.verify(): [hostname, session] " + hostname);
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public enum HttpMethod {
        GET,
        POST
    }

    public interface Callback {
        void onSuccess(String result);
        void onError(Exception exception);
    }

    private String url;
    private final HttpMethod method;
    private final Callback callback;
    private final String body;
    private String contentType;
    private String authorization;
    private HashMap<String, String> queryParams;
    private int timeoutMs;
    private String userAgentSuffix;

    public HttpRequest(HttpMethod method, String url, String body, Callback callback, int timeoutMs) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        // Timeouts below 3000 ms are raised to 3000: 1000 becomes 3000, while 5000 is kept. The
        // value is used for both connect and read.
        this.timeoutMs = timeoutMs >= 3000 ? timeoutMs : 3000;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void execute() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    sendRequest();
                } catch (NoSuchAlgorithmException | KeyManagementException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        };
        // Each execute call starts its own thread, with no pooling or cancellation. I/O failures
        // reach onError inside sendRequest; TLS setup exceptions are caught here.
        new Thread(runnable).start();
    }

    private void sendRequest() throws NoSuchAlgorithmException, KeyManagementException {
        try {
            if (method == HttpMethod.GET) {
                // The return value is ignored because buildQueryString already rewrote this.url.
                buildQueryString();
            }
            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            boolean doOutput = false;
            byte[] data = new byte[0];
            if (body != null) {
                // A null body sends no bytes. The body is encoded once, so the declared POST
                // length matches the bytes written.
                data = body.getBytes("UTF-8");
            }
            connection.setRequestMethod(method.name());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Explicitly set the 'origin' request header to the host part of the URL.
            connection.addRequestProperty("origin", url.getHost());
            if (method == HttpMethod.POST) {
                // Fixed-length mode needs the exact byte count up front. A POST with no body
                // declares length 0 and writes nothing.
                connection.setFixedLengthStreamingMode(data.length);
                doOutput = true;
            }
            connection.setDoOutput(doOutput);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (contentType == null) {
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (userAgentSuffix != null) {
                connection.setRequestProperty("user-Agent",
                        connection.getRequestProperty("user-Agent") + " " + userAgentSuffix);
            }
            // Send any payload.
            if (doOutput && data.length > 0) {
                OutputStream dataOut = connection.getOutputStream();
                dataOut.write(data);
                dataOut.close();
            }
            // Process response.
            int responseCode = connection.getResponseCode();
            // Only 200 and 304 count as success; other 2xx codes such as 201 go to onError.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                InputStream responseStream = connection.getInputStream();
                String response = readStream(responseStream);
                responseStream.close();
                connection.disconnect();
                callback.onSuccess(response);
            } else {
                // The message names the method, the final URL and the header field stored under a
                // null key. Here the callback fires before disconnect, but on success it fires
                // after disconnect.
                String errorMessage = "Non-200 response to " + method + " to URL: " + url + " : "
                        + connection.getHeaderField(null);
                callback.onError(new Exception(errorMessage));
                connection.disconnect();
            }
        } catch (IOException e) {
            callback.onError(e);
        }
    }

    /**
     * Builds ?k1=v1&k2=v2 in HashMap iteration order, URL-encoding keys and values except under
     * keys starting with "token", which are copied as is. It then drops the last character and
     * appends the result to url. A null map leaves url unchanged; an empty map appends nothing,
     * because dropping the last character removes the ? itself.
     */
    private String buildQueryString() throws UnsupportedEncodingException {
        if (queryParams != null) {
            StringBuffer sb = new StringBuffer("?");
            for (String key : queryParams.keySet()) {
                if (key.startsWith("token")) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(queryParams.get(key));
                    sb.append("&");
                } else {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(queryParams.get(key), "UTF-8"));
                    sb.append("&");
                }
            }
            sb.deleteCharAt(sb.length()-1);
            return url += sb.toString();
        }
        return url;
    }


    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole stream as
     * one token; an empty stream gives an empty string.
     */
    private static String readStream(InputStream stream) {
        Scanner s = new Scanner(stream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
