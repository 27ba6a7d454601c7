/*
 * Shows the free-material popup for category 1003 over a plain BaseActivity and checks its
 * heading, the follow button's WeChat mini-program launch and the close button. A ContentProvider
 * registered under the authority the WeChat SDK queries records the launch query. The test then
 * reads the path and selection arguments from that provider's static fields.
 */
package com.prisavan.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SignedInUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FreeCollarPopupTest {

    /** WeChat's provider, which takes mini-program launches; records the last one. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, not the test; only the last
         * query is kept.
         */
        static Uri uri;
        static String[] args;

        @Override
        public Cursor query(Uri u, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            uri = u;
            args = selectionArgs;
            // Returns no cursor; only the arguments matter here.
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri u, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void offersTheExamsFreeMaterialAndOpensTheMiniProgram() throws Exception {
        SignedInUser.signIn();
        SignedInUser.installWeChat();
        // Registered before the popup is shown, so the follow click's query reaches this provider.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The second argument is an image URL and the third the query that the mini-program path
        // is built from.
        FreeCollarPopup popup = new FreeCollarPopup(activity, "http://img.example/gzh/1003.png", "id=1003");
        // Anchored to the activity's content view, which exists once setup() has run.
        popup.showAtAnchorId(android.R.id.content, activity);
        assertTrue(popup.isShowing());
        // The heading names the exam of category 1003 followed by the free-material offer.
        assertEquals("二级建造师通关资料限时免费领",
                ((TextView) popup.getContentView().findViewById(R.id.pop_course_name)).getText().toString());

        Thread.sleep(600); // SafeClickListener takes one tap per 500 ms of wall-clock time
        popup.getContentView().findViewById(R.id.free_collar_follow_now_iv).performClick();
        assertEquals("/launchWXMiniprogram", WeChatProvider.uri.getPath());
        // Five selection arguments in this order: the app id, the mini-program id, the service
        // path with id=1003 appended, then 0 and an empty string.
        assertArrayEquals(new String[]{BaseActivity.wxAppId, ConfigConstants.miniProgramId, ConfigConstants.toServicePath + "id=1003", "0", ""},
                WeChatProvider.args);

        Thread.sleep(600);
        // The close icon must dismiss the popup.
        popup.getContentView().findViewById(R.id.pop_close_iv).performClick();
        assertFalse(popup.isShowing());
    }
}
