/*
 * Tests the account screen's withdrawal and WeChat binding against the local server. Each test
 * signs a user in and starts MyAccountActivity. Withdrawal needs the agreement ticked and a bound
 * WeChat account, and a second request for the same balance is refused with a toast. The binding
 * test installs WeChat, records every request queued on App.requestQueue, delivers an auth reply
 * through the WeChat SDK and checks that exactly one access-token request carries the reply's
 * code.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private final AppRunner runner = new AppRunner();
    private Application app;

    @Before
    public void setUp() throws Exception {
        SignedInUser.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void showsTheBoundAccountAndWithdrawsTheBalance() throws Exception {
        // Binding a unionid on the server first gives the account a balance and a bound WeChat
        // name to show.
        SignedInUser.post("/pc/recommend/checkwechatbind", "unionid=union-1");
        Activity a = runner.start(new Intent(app, MyAccountActivity.class));
        assertEquals("58.5", text(a, R.id.id_withdrawal_money));
        assertEquals("到账微信号（学员小王）", text(a, R.id.id_tv_left));

        ((EditText) a.findViewById(R.id.id_et_name)).setText("王小明");
        assertEquals("请输入身份证号", ((EditText) a.findViewById(R.id.id_et_card)).getHint().toString());
        ((EditText) a.findViewById(R.id.id_et_card)).setText("11010119900307123X");
        // Ticks the agreement, which the commit button needs before it does anything.
        a.findViewById(R.id.id_ll_four).performClick();
        a.findViewById(R.id.id_image_commit).performClick();
        a.findViewById(R.id.id_image_commit).performClick(); // a double tap asks twice
        // Both queued requests are answered; the first opens the success screen with the amount
        // and the WeChat name.
        Activity result = runner.settle();

        assertEquals(WithdrawalSuccessActivity.class, result.getClass());
        assertEquals("58.5", result.getIntent().getStringExtra("money"));
        assertEquals("学员小王", result.getIntent().getStringExtra("wxTitle"));
        // The second request is refused once, by a toast.
        assertEquals("可提现金额不足", toastText());
        // The refusal is only a toast; no text on the screen shows it.
        assertFalse(runner.visibleTexts().contains("可提现金额不足"));
    }

    @Test
    public void withdrawalNeedsBoundWeChatAndBindingNeedsWeChat() {
        Activity a = runner.start(new Intent(app, MyAccountActivity.class));
        ((EditText) a.findViewById(R.id.id_et_name)).setText("王小明");
        ((EditText) a.findViewById(R.id.id_et_card)).setText("11010119900307123X");
        a.findViewById(R.id.id_image_commit).performClick();
        // The agreement is not ticked, so the commit shows no toast at all.
        assertNull("unchecked agreement: nothing happens", ShadowToast.getLatestToast());

        a.findViewById(R.id.id_ll_four).performClick();
        a.findViewById(R.id.id_image_commit).performClick();
        assertEquals("绑定微信公众号才可提现", toastText());

        // WeChat is not installed, so binding only shows a toast, while the account-detail link
        // still opens its screen.
        a.findViewById(R.id.id_binding).performClick();
        assertEquals("您的设备未安装微信，\n建议安装微信后再操作", toastText());
        a.findViewById(R.id.id_tv_look_account).performClick();
        assertEquals(AccountDetailActivity.class, runner.settle().getClass());
    }

    @Test
    public void bindWeChatWaitsForTheAuthCodeOfWeChatsReply() throws Exception {
        // Makes the WeChat package appear installed, so binding hands off to WeChat.
        SignedInUser.installWeChat();
        List<String> sent = new ArrayList<>();
        // Records the URL of every request as it is queued, before any reply arrives.
        App.requestQueue.addRequestEventListener((Request<?> r, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(r.getUrl());
                // WeChat's own server is not this machine: the request is recorded, never sent.
                if (!r.getUrl().startsWith(App.apiBaseUrl))
                    r.cancel();
            }
        });
        Activity a = runner.start(new Intent(app, MyAccountActivity.class));
        a.findViewById(R.id.id_binding).performClick();
        // Binding starts WeChat with an auth request whose scope is read back from the intent
        // extras.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);

        // With no reply from WeChat, 1.5 s of looper time must pass without any access-token
        // request.
        idle(1500);
        assertTrue(accessTokenRequests(sent).isEmpty());

        // WeChat answers through <package>.wxapi.WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The reply's code, appid and token key are put into the bundle that the SDK delivers to
        // this app's package.
        resp.code = "wxcode42";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + BaseActivity.wxAppId;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Settling lets the entry activity handle the reply, and the further idle lets the token
        // request be queued.
        runner.settle();
        idle(1500);

        List<String> tokenRequests = accessTokenRequests(sent);
        // Exactly one token request, carrying the code of the reply.
        assertEquals(1, tokenRequests.size());
        assertTrue(tokenRequests.get(0).contains("code=wxcode42"));
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keeps only the URLs that start with WeChat's OAuth access-token endpoint.
     */
    private static List<String> accessTokenRequests(List<String> sent) {
        List<String> out = new ArrayList<>();
        for (String url : sent)
            if (url.startsWith("https://api.weixin.qq.com/sns/oauth2/access_token"))
                out.add(url);
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text)).getText().toString();
    }
}
