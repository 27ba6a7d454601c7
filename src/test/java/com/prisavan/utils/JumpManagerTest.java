/*
 * Feeds JumpManager push payloads as JSON strings and checks which screen each one starts and with
 * which extras. setUp logs into 1003 and launches the main screen. jump wraps the payload in a
 * JumpParam, calls jump on the main activity and takes the next started intent from Robolectric's
 * application shadow. The payload keys exercised are isUrl, pageId, link, userBrowSer, anyPage
 * with transmissionContent, and a few ids.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MainScreen;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.udesk.activity.UdeskWebViewUrlAcivity;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = new MainScreen().login("1003").launch();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private Intent jump(String push) {
        JumpManager.getInstance().jump(main, new JumpParam().setGtPush(push));
        // getNextStartedActivity removes the intent it returns, so each jump is checked only
        // against its own intent; null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void pageIdsLeadToMainTabsScreensAndModules() {
        Intent tab = jump("{\"isUrl\":\"1\",\"pageId\":\"3\"}");
        assertEquals(MainActivity.class.getName(), screen(tab));
        // pageId 3 opens MainActivity with showtag 6.
        assertEquals(6, tab.getIntExtra("showtag", 0));
        Intent goods = jump("{\"isUrl\":\"1\",\"pageId\":\"10\",\"commodityId\":\"5001\",\"courseId\":\"3001\"}");
        assertEquals(CommodityDetailsActivity.class.getName(), screen(goods));
        assertEquals("5001", goods.getStringExtra("id"));
        Intent module = jump("{\"isUrl\":\"1\",\"pageId\":\"1\",\"moduleId\":\"17\"}");
        assertEquals(ExaminationPointExercisesActivity.class.getName(), screen(module));
        // The payload has no courseId, so the module screen gets 3001, the course selected for the
        // logged-in user.
        assertEquals("3001", module.getStringExtra("courseId"));
        // An unlisted pageId such as 77 falls back to the main screen with showtag 1, while isUrl
        // -1 starts nothing at all.
        assertEquals(1, jump("{\"isUrl\":\"1\",\"pageId\":\"77\"}").getIntExtra("showtag", 0));
        assertNull(jump("{\"isUrl\":\"-1\",\"pageId\":\"3\"}"));
    }

    @Test
    public void linksGoToTheChatTheInAppPageOrTheBrowser() {
        // A link of "1" opens the chat screen instead of a page, and its welcome_url includes
        // sdk_token=10001.
        Intent chat = jump("{\"isUrl\":\"1\",\"link\":\"1\"}");
        assertEquals(UdeskWebViewUrlAcivity.class.getName(), screen(chat));
        assertTrue(chat.getStringExtra("welcome_url").contains("sdk_token=10001"));
        Intent page = jump("{\"isUrl\":\"1\",\"link\":\"www.example.com/a\",\"title\":\"活动\",\"pageId\":\"3\"}");
        assertEquals(AdvertisementActivity.class.getName(), screen(page));
        assertEquals("https://www.example.com/a", page.getStringExtra("link"));
        // With userBrowSer true the link goes out as an ACTION_VIEW intent instead.
        Intent browser = jump("{\"isUrl\":\"1\",\"link\":\"https://www.example.com/b\",\"userBrowSer\":true}");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/b", browser.getDataString());
    }

    @Test
    public void anyPageOpensTheNamedScreenWithTheJumpUrlArguments() {
        // pageId 100 starts the class named in anyPage and turns the query of the jumpUrl inside
        // transmissionContent into extras: id=5002 as a string and showtag=4 as an int.
        Intent any = jump("{\"isUrl\":\"1\",\"pageId\":\"100\",\"anyPage\":\"com.prisavan.activities.CommodityDetailsActivity\","
                + "\"transmissionContent\":\"{\\\"jumpUrl\\\":\\\"app://goods?id=5002&showtag=4\\\"}\"}");
        assertEquals(CommodityDetailsActivity.class.getName(), screen(any));
        assertEquals("5002", any.getStringExtra("id"));
        assertEquals(4, any.getIntExtra("showtag", 0));
        // Without anyPage, pageId 100 falls back to SplashActivity.
        assertEquals(SplashActivity.class.getName(), screen(jump("{\"isUrl\":\"1\",\"pageId\":\"100\"}")));
        // anyPage may name a class that is not a screen: LiveRoomUtil leads to the live room, with
        // channelNumber passed as liveId.
        Intent live = jump("{\"isUrl\":\"1\",\"pageId\":\"100\",\"anyPage\":\"com.prisavan.utils.LiveRoomUtil\","
                + "\"transmissionContent\":\"{\\\"jumpUrl\\\":\\\"app://live?channelNumber=ch61001\\\"}\"}");
        assertEquals(BJYLiveChatRoomActivity.class.getName(), screen(live));
        assertEquals("ch61001", live.getStringExtra("liveId"));
        // pageId 18 with a categoryId opens the VIP course list.
        assertEquals(VIPCoursesActivity.class.getName(), screen(jump("{\"isUrl\":\"1\",\"pageId\":\"18\",\"categoryId\":\"1003\"}")));
    }

    @Test
    public void withoutNetworkOrParamsItOnlyTellsTheUser() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, jump starts nothing and shows the network error toast; a null
        // JumpParam shows the unknown error toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(jump("{\"isUrl\":\"1\",\"pageId\":\"3\"}"));
        assertTrue(MainScreen.texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.network_error)));
        JumpManager.getInstance().jump(main, null);
        assertTrue(MainScreen.texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.unknown_error)));
    }
}
