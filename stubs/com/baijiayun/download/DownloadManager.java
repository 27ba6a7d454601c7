// Stand-in for com.baijiayun.download.DownloadManager (Baijiayun download SDK): keeps the download tasks and their records.
package com.baijiayun.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.TaskStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.ResultSource;

/**
 * Tasks are kept in memory and recorded in preferences, which loadDownloadInfo reads back. Each
 * task fetches its video from the Baijiayun host (DownloadTask) in the first preferred definition.
 */
public class DownloadManager {
    final Context application;
    private final SharedPreferences records;
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    private String targetFolder;
    private List<VideoDefinition> preferredDefinitions = Arrays.asList(VideoDefinition.values());

    DownloadManager(Context context) {
        application = context;
        records = context.getSharedPreferences("bjy_download_tasks", Context.MODE_PRIVATE);
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public void setPreferredDefinitionList(List<VideoDefinition> definitions) {
        if (definitions != null && !definitions.isEmpty()) {
            preferredDefinitions = new ArrayList<>(definitions);
        }
    }

    /** Brings back the tasks recorded earlier that are not in memory yet; running ones come back paused. */
    public void loadDownloadInfo() {
        try {
            JSONArray array = new JSONArray(records.getString("tasks", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadModel model = new DownloadModel();
                model.videoId = o.getLong("videoId");
                model.roomId = o.getLong("roomId");
                model.sessionId = o.getLong("sessionId");
                model.videoName = o.optString("videoName");
                model.targetFolder = o.optString("targetFolder");
                model.definition = VideoDefinition.valueOf(o.getString("definition"));
                if (find(model.videoId, model.roomId) != null) {
                    continue;
                }
                DownloadTask task = new DownloadTask(this, model, o.optString("token"));
                task.totalLength = o.getLong("totalLength");
                task.downloadedLength = o.getLong("downloadedLength");
                TaskStatus status = TaskStatus.valueOf(o.getString("status"));
                task.status = status == TaskStatus.Downloading ? TaskStatus.Pause : status;
                tasks.add(task);
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public ResultSource<DownloadTask> newVideoDownloadTask(final String fileName, final long videoId, final String token, String extraInfo) {
        return new ResultSource<>(new Callable<DownloadTask>() {
            @Override
            public DownloadTask call() {
                return createTask(fileName, videoId, 0, 0, token);
            }
        });
    }

    public ResultSource<DownloadTask> newPlaybackDownloadTask(final String fileName, final long roomId, final long sessionId, final String token, String extraInfo, int version) {
        return new ResultSource<>(new Callable<DownloadTask>() {
            @Override
            public DownloadTask call() {
                return createTask(fileName, 0, roomId, sessionId, token);
            }
        });
    }

    public List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public void deleteTask(DownloadTask task) {
        task.cancel();
        tasks.remove(task);
        save();
    }

    private DownloadTask createTask(String fileName, long videoId, long roomId, long sessionId, String token) {
        long id = videoId != 0 ? videoId : roomId;
        if (id <= 0) {
            throw new IllegalArgumentException("invalid id " + id);
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token is empty");
        }
        // The same video is never downloaded twice: its existing task is handed back.
        DownloadTask existing = find(videoId, roomId);
        if (existing != null) {
            return existing;
        }
        DownloadModel model = new DownloadModel();
        model.videoId = videoId;
        model.roomId = roomId;
        model.sessionId = sessionId;
        model.videoName = fileName;
        model.targetFolder = targetFolder;
        model.definition = preferredDefinitions.get(0);
        DownloadTask task = new DownloadTask(this, model, token);
        tasks.add(task);
        save();
        return task;
    }

    private DownloadTask find(long videoId, long roomId) {
        for (DownloadTask task : tasks) {
            DownloadModel m = task.getVideoDownloadInfo();
            if (m.videoId == videoId && m.roomId == roomId) {
                return task;
            }
        }
        return null;
    }

    synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (DownloadTask task : tasks) {
                DownloadModel m = task.getVideoDownloadInfo();
                JSONObject o = new JSONObject();
                o.put("videoId", m.videoId);
                o.put("roomId", m.roomId);
                o.put("sessionId", m.sessionId);
                o.put("videoName", m.videoName);
                o.put("targetFolder", m.targetFolder);
                o.put("definition", m.definition.name());
                o.put("token", task.token);
                o.put("totalLength", task.getTotalLength());
                o.put("downloadedLength", task.downloadedLength);
                o.put("status", task.status.name());
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        records.edit().putString("tasks", array.toString()).apply();
    }
}
