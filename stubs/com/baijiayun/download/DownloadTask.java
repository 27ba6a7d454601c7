// Stand-in for com.baijiayun.download.DownloadTask (Baijiayun download SDK): fetches the video from the Baijiayun host into the target folder.
package com.baijiayun.download;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.constant.TaskStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * start() fetches <host>/bjy/vod/<id>?token=... on a worker thread into
 * <targetFolder>/<fileName>_<id>.mp4, counting the bytes as they arrive; the task ends Finish, or
 * Error when the host refuses or cannot be reached. pause() stops the fetch, and a later start()
 * fetches the file again.
 */
public class DownloadTask {
    private final DownloadManager manager;
    private final DownloadModel model;
    final String token;
    volatile long totalLength;
    volatile long downloadedLength;
    volatile TaskStatus status = TaskStatus.New;
    private volatile boolean deleted;

    DownloadTask(DownloadManager manager, DownloadModel model, String token) {
        this.manager = manager;
        this.model = model;
        this.token = token;
    }

    public void start() {
        if (deleted || status == TaskStatus.Downloading || status == TaskStatus.Finish) {
            return;
        }
        setStatus(TaskStatus.Downloading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "bjy-download-" + id()).start();
    }

    public void pause() {
        if (status != TaskStatus.Downloading) {
            return;
        }
        setStatus(TaskStatus.Pause);
    }

    public long getTotalLength() {
        return totalLength;
    }

    public DownloadModel getVideoDownloadInfo() {
        return model;
    }

    /** Stops the fetch and removes the file (the task is being deleted). */
    void cancel() {
        deleted = true;
        file().delete();
    }

    File file() {
        return new File(model.targetFolder, model.videoName + "_" + id() + ".mp4");
    }

    private long id() {
        return model.videoId != 0 ? model.videoId : model.roomId;
    }

    private void fetch() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(BJYPlayerSDK.host() + "/bjy/vod/" + id() + "?token=" + URLEncoder.encode(token, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            totalLength = connection.getContentLengthLong();
            downloadedLength = 0;
            File file = file();
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (deleted || status != TaskStatus.Downloading) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    downloadedLength += read;
                }
            }
            if (deleted) {
                file.delete();
            } else if (status == TaskStatus.Downloading) {
                setStatus(TaskStatus.Finish);
            }
        } catch (IOException e) {
            if (!deleted && status == TaskStatus.Downloading) {
                setStatus(TaskStatus.Error);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void setStatus(TaskStatus status) {
        this.status = status;
        if (!deleted) {
            manager.save();
        }
    }
}
