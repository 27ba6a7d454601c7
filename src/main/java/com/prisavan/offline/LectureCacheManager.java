package com.prisavan.offline;

import android.content.Context;

import app.download.StorageUtils;

/**
 * Lecture handouts (PDF) cached for offline reading (id: the handout's category id).
 */
public class LectureCacheManager extends DownloadCache {

    private static final LectureCacheManager INSTANCE = new LectureCacheManager();

    private LectureCacheManager() {
        super("offline_lecture_downloads");
    }

    public static LectureCacheManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String folder(Context context) {
        return StorageUtils.getPdfDownloadDir(context);
    }
}
