// Stand-in for com.baijiayun.download.DownloadService (Baijiayun download SDK): one DownloadManager per application.
package com.baijiayun.download;

import android.content.Context;

public class DownloadService {
    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (manager == null || manager.application != context.getApplicationContext()) {
            manager = new DownloadManager(context.getApplicationContext());
        }
        return manager;
    }
}
