package com.prisavan.exoplayer;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.prisavan.activities.BaseActivity;

import org.json.JSONObject;

/**
 * Base of the screens with an ExoVideoView: pauses the player when the screen leaves the
 * foreground, releases it when the screen goes, and hands the base screen's message, response and
 * error hooks to handleMessage, onVideoCodeLoaded and onRequestError.
 */
public abstract class BaseExoPlayerActivity extends BaseActivity {

    public abstract ExoVideoView getVideoView();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the base onPostCreate, so subclasses overriding onCreateTab see a fully
        // created screen.
        onCreateTab();
    }

    /**
     * Called once the page is built; keeps the screen on while the player page is shown.
     */
    public void onCreateTab() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Routes the base screen's message hook to handleMessage, which does nothing unless
        // overridden.
        handleMessage(msg);
    }

    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onJsonResponse(JSONObject json, int requestCode) {
        // Every JSON response lands in onVideoCodeLoaded. The default ignores it.
        onVideoCodeLoaded(json, requestCode);
    }

    protected void onVideoCodeLoaded(JSONObject json, int requestCode) {
    }

    @Override
    protected void postErrorMessage(int requestCode, int errcode, String errmsg) {
        onRequestError(requestCode, errcode, errmsg);
    }

    /**
     * Default: the base screen's error handling (alert or login prompt).
     */
    protected void onRequestError(int requestCode, int errorCode, String message) {
        // Calls the base class directly. Calling this.postErrorMessage would route back into
        // onRequestError and loop.
        super.postErrorMessage(requestCode, errorCode, message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // getVideoView may return null, for example before the view exists. The player is paused
        // on every onPause.
        if (getVideoView() != null) {
            getVideoView().pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs first, and the player is released after it.
        super.onDestroy();
        if (getVideoView() != null) {
            getVideoView().release();
        }
    }
}
