/*
 * Shows a live room's chat history in a ListView that replaces the plain extras list. onCreate
 * makes the room from the "liveId" extra the only entry of the static chatSources and requests its
 * records. Each reply's "list" array is parsed item by item into Chatlog beans and inserted into
 * the adapter, and the list is redrawn once at the end.
 */
package com.prisavan.baijiayun.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.activities.SimpleScreenActivity;
import com.prisavan.bean.Chatlog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.ChatAdapter;

/**
 * Chat of a live room ("liveId" extra). The list starts with the latest 20 messages; the
 * adapter's "load more" row asks for the 20 before the oldest one shown.
 */
public class BJYLiveChatRoomActivity extends SimpleScreenActivity {

    /**
     * The chat rooms shown here; the first is the current one.
     */
    public static List<String> chatSources = new ArrayList<>();

    /**
     * Created in onCreate before the first request, because loadMoreChat reads it for its paging
     * timestamp.
     */
    private ChatAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        chatAdapter = new ChatAdapter(this);
        ListView chatList = new ListView(this);
        chatList.setAdapter(chatAdapter);
        setMainView(chatList);
        // chatSources is static, so it is cleared first to drop rooms left by an earlier screen.
        chatSources.clear();
        chatSources.add(getIntent().getStringExtra("liveId"));
        loadMoreChat(chatSources.get(0));
    }

    public void loadMoreChat(String liveId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("liveId", liveId);
        params.put("pagesize", "20");
        // The first request has no timestamp; later ones send the timestamp of the adapter's entry
        // at position 0, with a page size of 20.
        if (chatAdapter.getCount() > 0)
            params.put("timestamp", String.valueOf(chatAdapter.getChatlog(0).getTimestamp()));
        sendRequest(App.apiBaseUrl + "/zypublicclass/getChatRecord", "【直播】获取聊天记录", params, 1, true, true);
    }

    @Override
    protected void onJsonResponse(JSONObject json, int requestCode) {
        JSONArray list = json.optJSONArray("list");
        // A reply without a list array changes nothing.
        if (list == null)
            return;
        for (int i = 0; i < list.length(); i++)
            chatAdapter.insertChatlog(new Gson().fromJson(list.optString(i), Chatlog.class), false);
        chatAdapter.notifyDataSetChanged();
    }
}
