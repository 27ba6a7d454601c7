// Stand-in for com.baijiayun.download.DownloadTask (Baijiayun download SDK): a task whose bytes arrive on a main-looper clock.
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.download.constant.TaskStatus;

public class DownloadTask {
    private static final int TICK_MS = 500;
    /** Bytes per tick, a 1 MB/s link. */
    private static final long CHUNK = 512 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadManager manager;
    private final DownloadModel model;
    private final long totalLength;
    long downloadedLength;
    TaskStatus status = TaskStatus.New;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            downloadedLength = Math.min(totalLength, downloadedLength + CHUNK);
            if (downloadedLength < totalLength) {
                handler.postDelayed(this, TICK_MS);
            } else {
                setStatus(TaskStatus.Finish);
            }
        }
    };

    DownloadTask(DownloadManager manager, DownloadModel model, long totalLength) {
        this.manager = manager;
        this.model = model;
        this.totalLength = totalLength;
    }

    public void start() {
        if (status == TaskStatus.Downloading || status == TaskStatus.Finish) {
            return;
        }
        setStatus(TaskStatus.Downloading);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (status != TaskStatus.Downloading) {
            return;
        }
        handler.removeCallbacks(tick);
        setStatus(TaskStatus.Pause);
    }

    public long getTotalLength() {
        return totalLength;
    }

    public DownloadModel getVideoDownloadInfo() {
        return model;
    }

    void cancel() {
        handler.removeCallbacks(tick);
    }

    private void setStatus(TaskStatus status) {
        this.status = status;
        manager.save();
    }
}
