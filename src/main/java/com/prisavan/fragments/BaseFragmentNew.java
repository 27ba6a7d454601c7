/*
 * Gives home-page fragments the host context, a Handler, the host BaseActivity's loading dialog
 * and toasts, and a single request path. sendRequest passes the call to HttpUtil and routes the
 * answer by errcode to overridable hooks, ignoring both answers and errors once the fragment is no
 * longer added.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.view.CustomToast;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the home-page fragments: the host context, a handler, the loading dialog of the host
 * BaseActivity and server requests answered the way BaseActivity answers them (errcode 0 to
 * handleJsonResponse, 40051 to handleSessionExpired, other codes to onRequestFinished, network
 * errors to onRequestFailed).
 */
public class BaseFragmentNew extends Fragment {

    /**
     * Set in onAttach and null before it, which is why the toast helpers check it.
     */
    protected Context context;
    protected String tag = getClass().getSimpleName();
    /**
     * Passed to HttpUtil with each request and defaults to the simple class name.
     */
    protected String requestTag = tag;

    /**
     * Forwards each message to the overridable handleMessage; onDestroy drops all pending messages
     * and callbacks.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseFragmentNew.this.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // Does nothing when the fragment is detached (getActivity() is null) or the host is not a
        // BaseActivity.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showLoading(cancelable);
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).dismissLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showNetworkErrorToast() {
        if (context != null)
            BaseActivity.showNetworkErrorToast(context);
    }

    public void showLoadFailed() {
        showNetworkErrorToast();
    }

    public void showToast(int resId) {
        if (context != null)
            CustomToast.createToast(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showToastResource(int resId) {
        showToast(resId);
    }

    /**
     * Shows no loading dialog, but a successful answer still dismisses one the caller opened.
     */
    public void requestWithCode(String url, String methodName, HashMap<String, String> params, int actionId) {
        sendRequest(url, methodName, params, actionId, false, true);
    }

    public void sendRequest(String url, String methodName, HashMap<String, String> params, int actionId) {
        requestWithCode(url, methodName, params, actionId);
    }

    public void sendRequest(String url, String methodName, HashMap<String, String> params, final int actionId,
                            boolean showLoading, final boolean dismissOnFinish) {
        if (showLoading)
            showLoading(false);
        HttpUtil.sendApiRequest(context, requestTag, url, methodName, params, response -> {
            // Answers that arrive after the fragment was removed are dropped, so no hook runs
            // without a host.
            if (!isAdded())
                return;
            try {
                JSONObject json = new JSONObject(response);
                // optInt yields 0 when errcode is missing, so an answer without one counts as a
                // success.
                int errcode = json.optInt("errcode");
                if (errcode == 0) {
                    handleJsonResponse(json, actionId);
                    if (dismissOnFinish)
                        dismissLoading();
                } else if (errcode == 40051) {
                    dismissLoading();
                    // Passes the current account's session id to the host's session hook.
                    handleSessionExpired(App.getAccount(context).getSessionid());
                } else {
                    FileLogger.logWarn(tag, methodName + " errcode " + errcode + " " + json.optString("errmsg"));
                    onRequestFinished(actionId);
                }
            } catch (Exception e) {
                FileLogger.logError(tag, methodName + " " + e.getMessage());
                onRequestFinished(actionId);
            }
        }, error -> {
            // A failure after the fragment was removed is ignored as well.
            if (isAdded())
                onRequestFailed(actionId);
        });
    }

    /**
     * Override this when a handler may throw; the default passes the answer on to handleResponse.
     */
    protected void handleJsonResponse(JSONObject json, int actionId) throws Exception {
        handleResponse(json, actionId);
    }

    protected void handleResponse(JSONObject json, int actionId) {
    }

    /**
     * An answer with another errcode than 0, or one that could not be read.
     */
    protected void onRequestFinished(int actionId) {
        dismissLoading();
    }

    /**
     * The request did not reach the server.
     */
    protected void onRequestFailed(int actionId) {
        dismissLoading();
        showNetworkErrorToast();
    }

    /**
     * errcode 40051: handled like BaseActivity does, by the host's session hook.
     */
    protected void handleSessionExpired(String sessionId) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).shouldInterceptSession(sessionId);
    }
}
