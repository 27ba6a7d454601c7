package com.prisavan.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.prisavan.App;

/**
 * Session of the Volley requests.
 */
public class SessionUtils {

    /**
     * Ends the session token: drops the pending requests and the stored "sessionid".
     */
    public static void clearSessionVolley() {
        if (App.requestQueue != null) {
            // A filter that accepts every request cancels the pending requests of all pages, not
            // just one tag.
            App.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        // Only "sessionid" is removed, and other stored values stay. apply() writes
        // asynchronously.
        new EncryptedSharedPreferences(App.getInstance(), null, Context.MODE_PRIVATE).createEditor()
                .remove("sessionid").apply();
    }
}
