/*
 * Robolectric tests for the VIP centre adapters: a benefit banner recycler, a benefit grid, a
 * module list, punch cards and covers. Module and punch card data come from the fixed JSON strings
 * below, parsed into beans by AdapterHost. Punch card taps reach WeChat through
 * BaseActivity.wxApi. wechat() replaces it with a proxy that records sent requests. tearDown
 * clears it again after every test, along with stopping the server.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.cloudquestionbank_erjian.R;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.VipCentreAllData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** The VIP centre: benefit banner and grid, module list, punch cards and covers. */
@RunWith(RobolectricTestRunner.class)
public class VipAdaptersTest {

    /**
     * Five modules, some with empty icons or descriptions, so lists can be cut to four and empty
     * fields skipped.
     */
    private static final String MODULES = "[{'title':'章节课','icon':'@/img/m1.png','describe':'名师精讲'},{'title':'升级题库','icon':'','describe':'新题'},"
            + "{'title':'高频考点','icon':'@/img/m3.png','describe':''},{'title':'考前押题','icon':'','describe':'押题'},{'title':'专属服务','icon':'','describe':'答疑'}]";
    /**
     * One card is already signed today (isToDaySign '1') and one is not; miniPage is the path
     * handed to the mini program.
     */
    private static final String PUNCH_CARDS = "[{'title':'每日一练','cover':'@/img/p1.png','joinNum':'1203','isToDaySign':'1','miniPage':'pages/punch/index?id=1'},"
            + "{'title':'高频必背','cover':'','joinNum':'86','isToDaySign':'0','miniPage':'pages/punch/index?id=2'}]";

    private AdapterHost host;
    private final List<BaseReq> sent = new ArrayList<>();

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        BaseActivity.wxApi = null;
        LocalServer.stop();
    }

    private List<VipCentreAllData.ModuleListBean> modules() {
        return host.beans(MODULES, VipCentreAllData.ModuleListBean.class);
    }

    private static int background(View row, int id) {
        // Returns the resource id a view's background drawable was created from, through
        // Robolectric's shadow.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void benefitBannerNumbersModulesEndlesslyWithIconAndTwoLines() {
        RecyclerView list = host.recycler(new VipBannerAdapter(host.activity, modules()));
        View chapter = AdapterHost.row(list, 0);
        // Banner cards are numbered from 1 and named by keyword: the module "章节课" is expected as
        // "1.教材精讲", with two description lines and a fixed image.
        assertEquals(Arrays.asList("1.教材精讲", "名师讲解，分析重点和解题思路；", "囊括99%的考点，提供全面的教材精讲；"), AdapterHost.texts(chapter));
        assertEquals(R.mipmap.bktk_vip_teaching_material_detail, background(chapter, R.id.id_image_content));
        View service = AdapterHost.row(list, 4);
        // The fifth module is expected as a "more" card with one description line and an invisible
        // image.
        assertEquals(Arrays.asList("5.专属服务", "更多权益 敬请期待；", "更多"), AdapterHost.texts(service));
        assertEquals(View.INVISIBLE, service.findViewById(R.id.id_image_content).getVisibility());
        // Position 5 wraps back to the first module, so the banner repeats the five modules
        // endlessly.
        assertEquals(Arrays.asList("1.教材精讲"), AdapterHost.texts(AdapterHost.row(list, 5)).subList(0, 1));
    }

    @Test
    public void benefitGridShowsKeywordIconsAndRenamesChapterCourses() {
        ListView grid = host.list(new VipModuleAdapter(host.activity, modules()));
        // The grid is expected to show the keyword name "教材精讲" in place of the served title "章节课".
        assertEquals(Arrays.asList("教材精讲"), AdapterHost.texts(grid.getChildAt(0)));
        assertEquals(R.mipmap.bktk_vip_item_teaching_material, background(grid.getChildAt(0), R.id.bktkvipitemimage));
        assertEquals(R.mipmap.bktk_vip_item_upgrade_question, background(grid.getChildAt(1), R.id.bktkvipitemimage));
        assertEquals(R.mipmap.bktk_vip_item_more, background(grid.getChildAt(4), R.id.bktkvipitemimage));
    }

    @Test
    public void moduleListShowsFirstFourOrAllAndSkipsEmptyFields() {
        VipModuleAdapter2 adapter = new VipModuleAdapter2(host.activity);
        adapter.setModules(modules());
        ListView list = host.list(adapter);
        // setModules is expected to show at most four of the five modules, resetModules all five,
        // and a two-module list just two.
        assertEquals(4, list.getChildCount());
        assertEquals(Arrays.asList("名师精讲", "章节课"), AdapterHost.texts(list.getChildAt(0)));
        // This module's description is empty, so only its title is expected in the row.
        assertEquals(Arrays.asList("高频考点"), AdapterHost.texts(list.getChildAt(2)));
        adapter.resetModules(modules());
        AdapterHost.layout(list);
        assertEquals(5, list.getChildCount());
        adapter.setModules(modules().subList(0, 2));
        AdapterHost.layout(list);
        assertEquals(2, list.getChildCount());
    }

    private void wechat(boolean installed) {
        // Replaces the WeChat API with a dynamic proxy. sendReq calls are recorded and
        // isWXAppInstalled returns the given flag. Other boolean methods return true and
        // everything else returns null.
        BaseActivity.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return method.getName().equals("isWXAppInstalled") ? installed : method.getReturnType() == boolean.class ? true : null;
        });
    }

    @Test
    public void punchCardsShowSignedStateAndOpenTheMiniProgramToSign() {
        ListView list = host.list(new VipCentreAdapter(host.activity, host.beans(PUNCH_CARDS, VipCentreAllData.ListBean.ModuleListBeanX.class)));
        assertEquals(Arrays.asList("每日一练", "1203人参与打卡", "已打卡"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("高频必背", "86人参与打卡", "去打卡"), AdapterHost.texts(list.getChildAt(1)));
        // The unsigned card's "去打卡" label is expected in the gd8a67e color.
        assertEquals(host.activity.getColor(R.color.gd8a67e), ((TextView) list.getChildAt(1).findViewById(R.id.punch_card_txt)).getCurrentTextColor());
        wechat(true);
        // Tapping the already-signed card sends nothing. Only the unsigned card launches the mini
        // program, with the app's mini program id and that card's page.
        list.getChildAt(0).findViewById(R.id.punch_card_txt).performClick();
        list.getChildAt(1).findViewById(R.id.punch_card_txt).performClick();
        assertEquals(1, sent.size());
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals(ConfigConstants.miniProgramId, req.userName);
        assertEquals("pages/punch/index?id=2", req.path);
    }

    @Test
    public void punchCardTellsWhenWeChatIsMissing() {
        ListView list = host.list(new VipCentreAdapter(host.activity, host.beans(PUNCH_CARDS, VipCentreAllData.ListBean.ModuleListBeanX.class)));
        wechat(false);
        list.getChildAt(1).findViewById(R.id.punch_card_txt).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text);
        // Without WeChat, the tap is expected to show the custom toast and send no request.
        assertEquals("您的设备未安装微信，\n建议安装微信后操作", toast.getText().toString());
        assertTrue(sent.isEmpty());
    }

    private static String url(View image) throws Exception {
        // NetworkImageView keeps its URL in the private field mUrl, read here by reflection.
        Field f = NetworkImageView.class.getDeclaredField("mUrl");
        f.setAccessible(true);
        return (String) f.get(image);
    }

    @Test
    public void coversLoadEachNonEmptyCover() throws Exception {
        VipCoverAdapter adapter = new VipCoverAdapter(host.activity);
        adapter.setModules(host.beans(PUNCH_CARDS, VipCentreAllData.ListBean.ModuleListBeanX.class));
        ListView list = host.list(adapter);
        assertEquals(2, list.getChildCount());
        // A cover path starting with "@" is expected to resolve against the local server's
        // address. An empty cover leaves the URL null.
        assertEquals(host.server + "/img/p1.png", url(list.getChildAt(0).findViewById(R.id.course_image_niv)));
        assertEquals(null, url(list.getChildAt(1).findViewById(R.id.course_image_niv)));
    }
}
