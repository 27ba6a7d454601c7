/*
 * Builds every plain screen in code: a white vertical page with a bar holding an optional back
 * arrow and a bold title, and under it a scrolling list of the launch extras. onCreate picks the
 * title from the extras, builds a Page and fills it, and only then sets it as content and sets up
 * the status bar and back button. Subclasses that want their own content call setMainView or
 * showWebPage after super.onCreate, which swaps out the scrolling list. Page is public and static
 * so fragments can build the same layout without an activity.
 */
package com.prisavan.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

/**
 * Plain form shared by the screens that the app only opens: a title bar with the back button,
 * and under it what the caller handed over in the intent extras. The title is the "title"-like
 * extra, else the label of the screen in the manifest.
 */
public abstract class SimpleScreenActivity extends BaseActivity {

    /**
     * Checked in this order; the first non-empty String value wins, so with typeTitle "A" and
     * acTitle "B" the title is "A". Values of other types are skipped.
     */
    private static final String[] TITLE_KEYS = {"title", "typeTitle", "acTitle", "courseTitle", "wxTitle"};

    /**
     * Null until onCreate has built it; setMainView relies on it.
     */
    protected Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no page is built and page
        // stays null.
        if (isFinishing())
            return;
        Bundle extras = getIntent().getExtras();
        page = new Page(this, screenTitle(extras), true);
        page.show(extras);
        setContentView(page.root);
        // Both run after setContentView, so the page views are already in the window.
        applyStatusBarStyle();
        bindBackButton();
    }

    private String screenTitle(Bundle extras) {
        if (extras != null) {
            for (String key : TITLE_KEYS) {
                Object title = extras.get(key);
                if (title instanceof String && !((String) title).isEmpty())
                    return (String) title;
            }
        }
        // Falls back to the activity's title, which Android takes from the manifest label when
        // none is set.
        return String.valueOf(getTitle());
    }

    /**
     * Puts view in the place of the extras list, filling the rest of the screen.
     */
    protected void setMainView(View view) {
        // The new view gets height 0 with weight 1, so it fills whatever the title bar leaves, as
        // the scroll view did.
        page.root.removeView(page.scroll);
        page.root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected void showWebPage(String url) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setMainView(webView);
        webView.loadUrl(url);
    }

    /**
     * The page views, built in code; fragments of the same plain form use it too.
     */
    public static class Page {
        public final LinearLayout root;
        public final TextView title;
        public final ScrollView scroll;
        public final LinearLayout body;
        private final Context context;

        public Page(Context context, String titleText, boolean withBack) {
            this.context = context;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(12);
            bar.setPadding(pad, pad, pad, pad);
            if (withBack) {
                TextView back = text("〈", 18);
                // The arrow gets the id gobcak_iv, so it can be found by id like a back button
                // defined in a layout.
                back.setId(R.id.gobcak_iv);
                back.setPadding(0, 0, pad, 0);
                bar.addView(back);
            }
            title = text(titleText, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            bar.addView(title);
            root.addView(bar);

            scroll = new ScrollView(context);
            body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(pad, 0, pad, pad);
            scroll.addView(body);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        /**
         * Lists each entry of data as "key：value" (objects as JSON).
         */
        public void show(Bundle data) {
            // Clears first, so calling show again replaces the list instead of appending to it;
            // null data leaves it empty.
            body.removeAllViews();
            if (data == null)
                return;
            for (String key : data.keySet())
                body.addView(text(key + "：" + describe(data.get(key)), 14));
        }

        public TextView text(String content, int sp) {
            TextView view = new TextView(context);
            view.setText(content);
            view.setTextColor(Color.parseColor("#333333"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setPadding(0, dp(4), 0, dp(4));
            return view;
        }

        /**
         * Converts dp to pixels and truncates: 12 at density 2.75 gives 33, and 4 gives 11.
         */
        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Nested Bundles become space-separated key=value pairs, such as "a=1 b=x"; text, numbers,
         * booleans and enums print as they are; anything else, such as an array, is written as
         * JSON.
         */
        private static String describe(Object value) {
            if (value == null)
                return "";
            if (value instanceof Bundle) {
                Bundle bundle = (Bundle) value;
                StringBuilder text = new StringBuilder();
                for (String key : bundle.keySet())
                    text.append(key).append('=').append(describe(bundle.get(key))).append(' ');
                return text.toString().trim();
            }
            if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Enum)
                return value.toString();
            return new Gson().toJson(value);
        }
    }
}
