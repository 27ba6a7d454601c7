package com.prisavan.offline;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;

import org.xutils.ex.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A list of files downloaded for offline use: each entry is fetched from its address into the
 * cache's folder on one worker thread, and the list (with each entry's state) is kept in a
 * preferences file, so it survives restarts.
 */
public abstract class DownloadCache {

    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    public static class Entry {
        public String key;
        public String name;
        public String id;
        public String resource;
        public boolean flag;
        public String path;
        public int state;
        public long length;
        public long downloaded;
    }

    private final String storeName;
    private final List<Entry> entries = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean loaded;

    protected DownloadCache(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Folder the files are written to, ending with "/".
     */
    protected abstract String folder(Context context);

    private SharedPreferences store() {
        return App.getInstance().getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    protected synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        List<Entry> saved = new Gson().fromJson(store().getString("entries", "[]"), new TypeToken<List<Entry>>() {
        }.getType());
        for (Entry entry : saved) {
            // A download cut off by the end of the process starts again.
            if (entry.state != STATE_FINISHED && entry.state != STATE_FAILED) {
                entry.state = STATE_WAITING;
                submit(entry);
            }
            entries.add(entry);
        }
    }

    private synchronized void save() {
        store().edit().putString("entries", new Gson().toJson(entries)).apply();
    }

    /**
     * Queues the download of address key as file name; id is what isCached looks up.
     */
    public synchronized void addDownload(String key, String name, String id, String resource, boolean flag) throws DbException {
        load();
        File dir = new File(folder(App.getInstance()));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new DbException("cannot create " + dir);
        }
        Entry entry = new Entry();
        entry.key = key;
        entry.name = name;
        entry.id = id;
        entry.resource = resource;
        entry.flag = flag;
        entry.path = new File(dir, fileName(key, name)).getAbsolutePath();
        entry.state = STATE_WAITING;
        int failed = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (id != null && id.equals(entries.get(i).id) && entries.get(i).state == STATE_FAILED) {
                failed = i;
            }
        }
        if (failed < 0) {
            entries.add(entry);
        } else {
            // a retry takes the failed entry's place
            entries.set(failed, entry);
        }
        save();
        submit(entry);
    }

    private static String fileName(String key, String name) {
        String path = key.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        return (name == null ? String.valueOf(key.hashCode()) : name.replaceAll("[\\\\/:*?\"<>|]", "_")) + extension;
    }

    public synchronized boolean isCached(String id) {
        load();
        for (Entry entry : entries) {
            if (entry.id != null && entry.id.equals(id) && entry.state != STATE_FAILED) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<Entry> getDownloadList() {
        load();
        return new ArrayList<>(entries);
    }

    private void submit(final Entry entry) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(entry);
            }
        });
    }

    private void download(Entry entry) {
        setState(entry, STATE_DOWNLOADING);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(entry.key).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            entry.length = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(entry.path)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    entry.downloaded += read;
                }
            }
            setState(entry, STATE_FINISHED);
        } catch (Exception e) {
            e.printStackTrace();
            setState(entry, STATE_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized void setState(Entry entry, int state) {
        entry.state = state;
        save();
    }
}
