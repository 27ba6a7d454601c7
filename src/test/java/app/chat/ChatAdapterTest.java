/*
 * Opens the live chat room for a live id against the local server, with an account already saved,
 * and checks the message rows from its list adapter. setUp resets the SelectionHolder singleton,
 * saves the account and starts the server before the activity launches. find() walks the view tree
 * depth-first and returns the first ListView it meets.
 */
package app.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.bean.Account;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance build a fresh one, so a selection left by an
        // earlier test doesn't carry over.
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        // A signed-in user, as on the way from a live class to its chat.
        App.saveAccount(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"uid\":\"10001\",\"sessionid\":\"s10001\"}", Account.class));
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void liveChatRoomListsMessagesOldestFirstWithMaskedPhoneNames() {
        Activity room = new AppRunner().start(new Intent(RuntimeEnvironment.getApplication(), BJYLiveChatRoomActivity.class)
                .putExtra("liveId", "61001"));
        ListView list = find(room.getWindow().getDecorView());
        ListAdapter adapter = list.getAdapter();

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter with no recycled view, so every message is
            // checked whether or not it was laid out.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvContent_left_list_chat_item)).getText().toString());
            // Three messages are not a full page, so no "load more" row.
            assertEquals(View.GONE, row.findViewById(R.id.chatlist_loadmore).getVisibility());
        }
        // Messages are expected oldest first, each prefixed by its sender. A phone number sender
        // is expected with only its first three and last four digits shown.
        assertEquals(List.of("主持人李老师：同学们好，马上开始", "学员小张：老师好", "138****5678：老师讲得很清楚"), rows);
    }

    /**
     * Depth-first search that returns null when no ListView is under the given view.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
