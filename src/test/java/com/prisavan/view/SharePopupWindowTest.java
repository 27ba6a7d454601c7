/*
 * Opens the share sheet over a BaseActivity with a default link and title, then checks two paths
 * for a WeChat button. With the client installed, a moments share starts an activity whose extras
 * rebuild a SendMessageToWX request. Without it, nothing starts and an alert text is shown.
 */
package com.prisavan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cloudquestionbank_erjian.R;
import com.prisavan.AppRunner;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SignedInUser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    private Activity activity;
    private SharePopupWindow sheet;

    @Before
    public void setUp() throws Exception {
        SignedInUser.signIn();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        sheet = new SharePopupWindow(activity);
        // Link, title, an empty third argument and null last; the description checked later comes
        // from the sheet itself.
        sheet.setShareDataDefault("http://share.example/invite?uid=10001", "一起来刷题", "", null);
        // Anchored to the activity's content view, present once setup() has run.
        sheet.showAtAnchorId(android.R.id.content);
        assertTrue(sheet.isShowing());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void sharesTheLinkToMomentsWithTheButtonsOwnText() throws Exception {
        SignedInUser.installWeChat();
        sheet.getContentView().findViewById(R.id.share_WXFriendCircle).performClick();
        // The share leaves as the application's next started activity, and its extras are turned
        // back into the request.
        Intent toWeChat = shadowOf(activity.getApplication()).getNextStartedActivity();
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        // The moments button maps to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("一起来刷题", req.message.title);
        assertEquals("邀请你用学途网app-百万用户都在使用", req.message.description);
        assertEquals("http://share.example/invite?uid=10001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbnail must be attached.
        assertTrue(req.message.thumbData.length > 0);
        // The sheet closes after sharing.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void withoutWeChatTheSheetAlertsInstead() {
        // installWeChat is not called here, so the friend button finds no client.
        sheet.getContentView().findViewById(R.id.share_WXFriend).performClick();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // No activity is followed here, so these are the texts of the shown dialogs.
        assertTrue(new AppRunner().visibleTexts().contains("安装微信客户端方可分享"));
    }
}
