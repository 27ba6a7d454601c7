package com.prisavan.utils;

import android.content.Intent;

import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;

/**
 * Entry into a live class room (Baijiayun room with its chat).
 */
public class LiveEntryLauncher {

    private final BaseActivity activity;
    private final String channelNumber;
    private final String type;
    private final String courseId;
    private final String title;

    /**
     * channelNumber is the room number; type is the class kind or module the room belongs to.
     */
    public LiveEntryLauncher(BaseActivity activity, String channelNumber, String type, String courseId, String title) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.type = type;
        this.courseId = courseId;
        this.title = title;
    }

    public LiveEntryLauncher(BaseActivity activity, String channelNumber, String type, String courseId) {
        // Without a title, the "title" extra is null.
        this(activity, channelNumber, type, courseId, null);
    }

    /**
     * A booked live class: liveId is its room number, attr its kind.
     */
    public LiveEntryLauncher(BaseActivity activity, String liveId, String attr) {
        // A booked class has neither course id nor title, so both extras go in as null.
        this(activity, liveId, attr, null, null);
    }

    /**
     * Opens the live room.
     */
    public void reloadVideo() {
        // Each call starts a new room activity.
        Intent intent = new Intent(activity, BJYLiveChatRoomActivity.class);
        // The room number travels as "liveId", whichever constructor supplied it.
        intent.putExtra("liveId", channelNumber);
        intent.putExtra("type", type);
        intent.putExtra("courseId", courseId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
