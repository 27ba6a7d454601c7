/*
 * Test support that sets up and inspects the main screen for the MainActivity tests. The
 * constructor resets App's static state and starts the local server; login then registers the
 * user, fetches the category's course data and writes both to the encrypted preferences, and
 * launch starts the app from that state. click, clickItem and settle let the app run after each
 * action and return the front activity. The static helpers read the fragment in the content frame,
 * the bar, visible texts and views by text, and reach the running server's store through
 * reflection.
 */
package com.prisavan.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.bean.Account;
import com.prisavan.utils.EncryptedSharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.LocalServer;
import server.Store;

/**
 * Test support for the main screen: a stored login of user 10001 with the course data of a
 * category, as the login screens leave them, the app launched from its launcher, and a look at
 * the local server's store.
 */
public final class MainScreen {

    /**
     * Drives the app's activities; tests read its front activity after each step.
     */
    public final AppRunner runner = new AppRunner();
    public final String url;
    /**
     * Stays null until login has run.
     */
    public Account account;

    public MainScreen() {
        // App's static fields outlive a single test in the same JVM, so each one these tests touch
        // is put back to its starting value before the server starts.
        SelectionHolder.instance = null;
        App.lastVersionCode = -1;
        App.jumpCourseId = -1;
        App.selectedCourse = null;
        App.selectedCategory = null;
        App.selectedCourseId = null;
        App.isOffline = false;
        App.isPaused = false;
        App.ad1 = false;
        App.showWelcome = true;
        App.pushEnabled = true;
        MainActivity.homeFragment = null;
        App.forceUpdate = false;
        // The server's base URL, which post puts in front of each path.
        url = AppRunner.startServer();
    }

    /** Logs user 10001 in on the server and stores the login and the category's course data. */
    public MainScreen login(String categoryId) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The register endpoint returns the account JSON for this phone number and device, which
        // App.saveAccount then stores.
        account = new Gson().fromJson(post("/userInfo/getLocalMobileAndRegister", "AccessToken=13800000001&uuid=dev1"), Account.class);
        App.saveAccount(ctx, account);
        // A one-element array, because the anonymous handler cannot assign a local variable.
        final Object[] got = new Object[1];
        SelectSubjectActivity.fetchCategory(ctx, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.obj;
            }
        }, categoryId);
        // Waits up to 5 s of real time, idling the main looper between 20 ms sleeps, for the
        // handler to receive the data; on timeout got[0] stays null and Gson writes "null" as
        // App_category.
        long end = System.currentTimeMillis() + 5000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // commit writes synchronously, so these values are in place before a launch reads them.
        new EncryptedSharedPreferences(ctx, null, 0).createEditor()
                .putBoolean("isFirstOpen", false).putBoolean("login_state", true)
                .putString("App_category", new Gson().toJson(got[0])).commit();
        return this;
    }

    /**
     * Launches the app and lets the boot ad count down; the first launch of a run can outlast one
     * settle of AppRunner.
     */
    public MainActivity launch() {
        runner.launch();
        // Idles 5 s of looper time so the boot ad's countdown can run before settling; the method
        // returns null when the front activity is not MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runner.settle();
        Activity front = runner.front();
        return front instanceof MainActivity ? (MainActivity) front : null;
    }

    public Activity settle() {
        return runner.settle();
    }

    /** Clicks the view and lets the app settle. */
    public Activity click(View view) {
        view.performClick();
        return runner.settle();
    }

    /** Clicks the list row (RecyclerView or AdapterView item) that holds the view. */
    public Activity clickItem(View inner) {
        View row = inner;
        // Walks up the parents to the row that sits directly inside a RecyclerView or an
        // AdapterView; the view must be inside such a list.
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            // An AdapterView row goes through performItemClick with its position so that the
            // list's item listener fires; a RecyclerView row just takes a plain click.
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
        return runner.settle();
    }

    public static Fragment page(Activity main) {
        // The fragment currently held in the main content frame.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    public static RecyclerView bar(Activity main) {
        return main.findViewById(R.id.mainbar_rv);
    }

    /** The texts shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree; texts are
        // collected depth-first in child order, and empty ones are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first visible view under root showing exactly this text. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Rows of a table of the running local server. */
    public static List<JsonObject> rows(String table, String... keyValues) {
        try {
            // Reads the static "running" server and its "store" field through reflection; any
            // reflection failure is rethrown as IllegalStateException.
            Field f = LocalServer.class.getDeclaredField("running");
            f.setAccessible(true);
            Field s = LocalServer.class.getDeclaredField("store");
            s.setAccessible(true);
            return ((Store) s.get(f.get(null))).where(table, keyValues);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String post(String path, String form) {
        try {
            // setDoOutput makes this a POST; the form goes out as UTF-8 and the whole reply body
            // is returned.
            HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // The "\\A" delimiter makes next() return the entire stream; an empty body throws,
                // and the exception is wrapped like every other failure here.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
