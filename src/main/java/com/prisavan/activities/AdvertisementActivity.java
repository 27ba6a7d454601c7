package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * In-app web page: shows the "link" extra under the "title" extra (JumpManager links, agreements).
 */
public class AdvertisementActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity.
        if (isFinishing())
            return;
        String link = getIntent().getStringExtra("link");
        // With no link, or an empty one, no page is loaded.
        if (!TextUtils.isEmpty(link))
            showWebPage(link);
    }
}
