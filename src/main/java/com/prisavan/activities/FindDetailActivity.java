package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Discover detail; opened by ModuleOpener with "toType", "title" and "otherData" (a Bundle holding
 * "link" for link pages or "news" for news pages).
 */
public class FindDetailActivity extends SimpleScreenActivity {

    public enum ToType {
        MODULE2_LINK, MODULE2_DATA
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        Bundle otherData = getIntent().getBundleExtra("otherData");
        // A missing bundle is treated as no link.
        String link = otherData == null ? null : otherData.getString("link");
        // Only link pages with a non-empty link load anything here. The == comparison holds
        // because a deserialized enum is the same constant.
        if (getIntent().getSerializableExtra("toType") == ToType.MODULE2_LINK && !TextUtils.isEmpty(link))
            showWebPage(link);
    }
}
