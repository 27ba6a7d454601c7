/*
 * AppRunner keeps a back stack of activity controllers whose last element is the screen in front.
 * startServer points App and CloudApiClient at the LocalServer before any screen runs. launch
 * resolves the launcher from the manifest and hands it to start, which opens it and then calls
 * settle. settle pumps the main looper, opens each activity the app asks for and tears down
 * finished ones, until 700 ms pass with no change or 15 seconds run out. visibleTexts reads the
 * front screen and shown dialogs so tests can assert what a user would see.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.enums.Scheme;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.net.CloudApiClient;
import server.LocalServer;

/**
 * Runs the app as Android would under Robolectric: App comes from the manifest, the local stand-in
 * server takes the place of the app's server, the launcher is started, and every activity that a
 * screen starts is created in turn until the screens settle.
 */
public final class AppRunner {

    /**
     * Controllers in start order; only activities that survived onCreate are added, and the last
     * one is the front.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the local server and points the app's server addresses at it. */
    public static String startServer() {
        String url = LocalServer.start();
        App.apiBaseUrl = url;
        App.manageApiUrl = url;
        CloudApiClient.scheme = Scheme.HTTP;
        CloudApiClient.host = url.substring("http://".length());
        return url;
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and follows the screens it leads to. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first matching activity is taken; get(0) throws if the manifest declares no
        // launcher.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // An explicit class name is set because open reads the component to find the class.
        return start(main.setClassName(app, info.activityInfo.name));
    }

    /** Starts one activity from an intent, then lets the app settle. */
    public Activity start(Intent intent) {
        open(intent);
        return settle();
    }

    /**
     * Runs the main looper while replies from the server come in, creates each activity that was
     * started and destroys the finished ones; returns the activity in front.
     */
    public Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        // quietSince is reset whenever an activity starts or finishes, while the 15 second
        // deadline is fixed from the start.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        while (System.currentTimeMillis() - quietSince < 700 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes the intent from Robolectric's queue, so each started activity is
            // opened once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                quietSince = System.currentTimeMillis();
                // Skips the finish scan so the new activity gets idled before anything else is
                // checked.
                continue;
            }
            // Iterates a copy because finished controllers are removed from the list inside the
            // loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
                if (c.get().isFinishing()) {
                    // Checked before removal, since front() changes once the controller is gone.
                    boolean wasFront = c.get() == front();
                    controllers.remove(c);
                    c.pause().stop().destroy();
                    if (wasFront && !controllers.isEmpty()) {
                        // As on Android, the screen underneath comes back to the front.
                        controllers.get(controllers.size() - 1).restart().resume();
                    }
                    quietSince = System.currentTimeMillis();
                }
            }
            try {
                // Gives server threads time to deliver replies that post to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops settling early.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return front();
    }

    /**
     * The newest controller's activity, or null when nothing is open.
     */
    public Activity front() {
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    private void open(Intent intent) {
        Activity top = front();
        // The current front is paused and stopped before the next screen starts; a finishing front
        // is left for settle to destroy.
        if (top != null && !top.isFinishing()) {
            ActivityController<? extends Activity> c = controllers.get(controllers.size() - 1);
            c.pause().stop();
        }
        try {
            // Needs an explicit component; the class is loaded by name and must be an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
            if (c.get().isFinishing()) {
                // As on Android, a screen that finishes in onCreate is destroyed without being shown.
                c.destroy();
                return;
            }
            // Runs start, postCreate, resume and visible so the new screen is shown and becomes
            // the front.
            controllers.add(c.start().postCreate(null).resume().visible());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of the screen in front and of its shown dialogs. */
    public List<String> visibleTexts() {
        // Texts of the front screen come first, then those of each shown dialog.
        List<String> texts = new ArrayList<>();
        Activity top = front();
        if (top != null) {
            collect(top.getWindow().getDecorView(), texts);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so nothing beneath it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are skipped.
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
