/*
 * Tests ShareHelper's download dialog. setUp signs in and creates an activity, then shows the
 * dialog for video not downloaded and handout downloaded, keeping its decor view. The tests tap
 * the two options and the share button. They check which callback runs, the WeChat share request
 * rebuilt from the started intent, and the toast shown when WeChat isn't installed.
 */
package app.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private Activity activity;
    private final List<String> picked = new ArrayList<>();
    private View dialog;

    @Before
    public void setUp() throws Exception {
        SignedInUser.signIn();
        Thread.sleep(600); // the app takes one tap per 500 ms (ClickThrottle), across tests too
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // As the lecture players open it: video not yet downloaded, handout downloaded.
        new ShareHelper(activity, new ShareHelper.ShareCallback() {
            @Override
            public void onFirstOptionSelected() {
                picked.add("video");
            }

            @Override
            public void onSecondOptionSelected() {
                picked.add("handout");
            }
        }).showDownloadDialog(false, true, "第1讲", "http://files.example/handout1.pdf");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        dialog = d.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void downloadDialogOffersWhatIsNotDownloadedAndSharesTheHandoutLink() throws Exception {
        // The title is expected to prefix the lesson name with the video download label.
        assertEquals("【视频下载】-第1讲", ((TextView) dialog.findViewById(R.id.id_title_one)).getText().toString());
        dialog.findViewById(R.id.id_tv_pro).performClick();
        dialog.findViewById(R.id.id_tv_pro_two).performClick();
        // Only the video option runs its callback. The handout is already downloaded, so tapping
        // its option is expected to do nothing.
        assertEquals(1, picked.size());
        assertEquals("video", picked.get(0));

        SignedInUser.installWeChat();
        dialog.findViewById(R.id.id_image_share).performClick();
        // The share goes out as an activity start toward WeChat's package; rebuilding the request
        // from its extras lets the test check scene, title, link and thumbnail.
        Intent toWeChat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        // WXSceneSession sends the share to a chat rather than to moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("第1讲", req.message.title);
        assertEquals("http://files.example/handout1.pdf", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void withoutWeChatSharingOnlySaysToInstallIt() {
        // Without installWeChat, no activity is expected to start, and the toast asks the user to
        // install WeChat.
        dialog.findViewById(R.id.id_image_share).performClick();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("安装微信可分享", ((TextView) toast.findViewById(R.id.my_toast_text)).getText().toString());
    }
}
