/*
 * Shows the current handout as one tappable line in the page that SimpleFragment builds, or a "no
 * handout" line when there is no URL. The URL and title come from the arguments when the view is
 * created, unless setData already supplied them. setData can run before the view exists, because
 * showHandout returns until the page is built and onCreateView shows the stored values later.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Handout page of the players: the handout ("kejianurl") of the current video, opened by the
 * system viewer. The players hand over a new handout with setData/loadHandout.
 */
public class HandOutFragment extends SimpleFragment {

    private String url, title;

    public HandOutFragment() {
        super("讲义");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && url == null) {
            url = args.getString("kejianurl");
            title = args.getString("title");
        }
        showHandout();
        return view;
    }

    public void setData(String url, String title, String id) {
        this.url = url;
        this.title = title;
        showHandout();
    }

    public void loadHandout(String url, String title, String vid) {
        setData(url, title, vid);
    }

    private void showHandout() {
        if (page == null)
            return;
        // Empties the body first, so each call leaves just one line in place of what was shown
        // before.
        page.body.removeAllViews();
        if (TextUtils.isEmpty(url)) {
            page.body.addView(page.text("暂无讲义", 14));
            return;
        }
        TextView open = page.text("查看讲义：" + (title == null ? "" : title), 14);
        // The lambda reads the url field when tapped, so it opens whatever handout was set last.
        open.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        page.body.addView(open);
    }
}
