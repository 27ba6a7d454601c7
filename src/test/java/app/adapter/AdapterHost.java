package app.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.AboutMineActivity;
import com.prisavan.bean.Account;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts an adapter as Android's list widgets do, on a plain present screen started through
 * AppRunner, against the local server.
 */
final class AdapterHost {

    final AppRunner runner = new AppRunner();
    /**
     * Field initialisers run before the constructor, so the server is up before the screen starts.
     */
    final String server = AppRunner.startServer();
    Activity activity;

    AdapterHost() {
        this(AboutMineActivity.class);
    }

    AdapterHost(Class<? extends Activity> screen) {
        // Reset before the screen starts, so a selection left by an earlier test can't change what
        // it shows.
        SelectionHolder.getInstance().setSelectedIndex(0);
        activity = runner.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Beans parsed with Gson from server-shaped JSON; "@/" stands for the local server. */
    <T> T bean(String json, Class<T> type) {
        // For example '@/img/u1.png' becomes server + "/img/u1.png".
        return new Gson().fromJson(json.replace("@/", server + "/"), type);
    }

    <T> List<T> beans(String json, Class<T> type) {
        // Needs TypeToken because List<T> loses its element type at runtime.
        return new Gson().fromJson(json.replace("@/", server + "/"), TypeToken.getParameterized(List.class, type).getType());
    }

    /** Puts the widget on the screen and lays it out. */
    <T extends View> T show(T widget) {
        activity.setContentView(widget);
        layout(widget);
        return widget;
    }

    static void layout(View view) {
        // Runs pending main-thread work first, so posted updates land before the fixed 1080×2400
        // measure.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
    }

    RecyclerView recycler(RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        return show(view);
    }

    ListView list(ListAdapter adapter) {
        ListView view = new ListView(activity);
        view.setAdapter(adapter);
        return show(view);
    }

    static View row(RecyclerView view, int position) {
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible texts of a view and its children. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither do its children; empty texts are
        // skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper until a screen is started (a tap, or a server reply to one). */
    static Intent started() throws InterruptedException {
        // Polls for up to 10 s, idling the looper every 20 ms, so replies from the server thread
        // get delivered; returns null if nothing starts.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Posts a form to the local server as the app does, and returns the reply. */
    JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The reply must be a JSON object, or getAsJsonObject throws.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Signs in the seed user by phone and keeps the account as the app does after a login; returns its form fields. */
    String signIn() throws Exception {
        // The seed user's phone number goes in as AccessToken.
        Account account = new Gson().fromJson(post("/userInfo/getLocalMobileAndRegister", "AccessToken=13800000001&uuid=robolectric"), Account.class);
        App.saveAccount(activity, account);
        return "uid=" + account.getUid() + "&sessionid=" + account.getSessionid();
    }
}
