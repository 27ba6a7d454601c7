package com.prisavan.offline;

import android.content.Context;

import app.download.StorageUtils;

/**
 * Videos of the Exo players cached for offline play (id: the video's category/list id).
 */
public class OfflineCacheManager extends DownloadCache {

    private static final OfflineCacheManager INSTANCE = new OfflineCacheManager();

    private OfflineCacheManager() {
        super("offline_video_downloads");
    }

    public static OfflineCacheManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String folder(Context context) {
        return StorageUtils.getVideoDownloadDir(context);
    }
}
