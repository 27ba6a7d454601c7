package com.prisavan.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prisavan.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Page events of the event log (App.pendingUploadJson) and their upload to the log address that
 * /userInfo/getClientInfo names (App.lastSelection).
 */
public class ActivityEventBuilder {

    public static JSONObject build(Context context, String level, String event, String pageName, String stayTime,
                                   String subject, String course, String chapter, String type, String questionIds,
                                   String vipTypes, String tags, String fullTag, String repeatMostWrong, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("time", TimeUtils.getCurrentTime());
            json.put("level", level);
            json.put("event", event);
            json.put("page", pageName);
            json.put("stayTime", stayTime);
            json.put("subject", subject);
            json.put("course", course);
            json.put("chapter", chapter);
            json.put("type", type);
            json.put("questionIds", questionIds);
            json.put("vipTypes", vipTypes);
            json.put("tags", tags);
            json.put("fullTag", fullTag);
            json.put("repeatMostWrong", repeatMostWrong);
            json.put("extra", extra);
            json.put("uid", App.getAccount(context).getUid());
            json.put("uuid", App.getDeviceId(context));
            json.put("market", App.channelName);
            json.put("platform", "android");
            json.put("device", Build.BRAND + " " + Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * POSTs the events as a JSON array (blocking, so it runs on the upload timer's thread); the
     * events sent are then taken out of the array, while those added meanwhile stay.
     */
    public static void uploadEvents(JSONArray events) throws Exception {
        if (TextUtils.isEmpty(App.lastSelection)) {
            return;
        }
        int count;
        String body;
        synchronized (events) {
            count = events.length();
            body = events.toString();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(App.lastSelection).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("event upload failed: HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
        synchronized (events) {
            for (int i = 0; i < count; i++) {
                events.remove(0);
            }
        }
    }
}
