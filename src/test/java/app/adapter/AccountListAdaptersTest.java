/*
 * Robolectric tests of the account-page list adapters. Each test parses beans from JSON through
 * AdapterHost, binds them to a ListView laid out on a started screen, and reads back the rows'
 * visible texts, text colours, checked boxes, drawable resources and started intents. A fresh host
 * is built before each test and the local server is stopped after it. Texts are read with
 * AdapterHost.texts, which skips hidden and empty views, so an empty field shows up as a missing
 * entry rather than an empty string.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.bean.MyAgreement;
import com.prisavan.bean.ProblemData;
import com.prisavan.bean.RightsManagementData;
import com.prisavan.bean.TeacherDetailsData;
import com.prisavan.bean.UnionPay;
import com.prisavan.utils.IconResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** Lists of the account pages: rules, permissions, agreements, teacher reviews, banks and picked images. */
@RunWith(RobolectricTestRunner.class)
public class AccountListAdaptersTest {

    private AdapterHost host;

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void rulesShowQuestionAndAnswer() {
        // The second rule has an empty answer, so its row yields only the title.
        ListView list = host.list(new RecommendationRulesAdapter(host.activity, host.beans(
                "[{'title':'如何获得奖励？','describe':'好友购课后返现到账户。'},{'title':'奖励何时到账？','describe':''}]", ProblemData.class)));
        assertEquals(Arrays.asList("如何获得奖励？", "好友购课后返现到账户。"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("奖励何时到账？"), AdapterHost.texts(list.getChildAt(1)));
    }

    @Test
    public void permissionsShowGrantedInGreyAndOthersAsSettingInBlue() {
        RightsAdapter adapter = new RightsAdapter(host.activity);
        // State true gives the label 已允许 in g8b8b8b and false gives 权限设置 in g6d8feb, so the two
        // rows cover both branches.
        adapter.setRights(host.beans("[{'title':'相机','content':'拍照提问','state':true},{'title':'存储','content':'缓存视频','state':false}]", RightsManagementData.class));
        ListView list = host.list(adapter);
        assertEquals(Arrays.asList("相机", "拍照提问", "已允许"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("存储", "缓存视频", "权限设置"), AdapterHost.texts(list.getChildAt(1)));
        assertEquals(host.activity.getColor(R.color.g8b8b8b), ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_state)).getCurrentTextColor());
        assertEquals(host.activity.getColor(R.color.g6d8feb), ((TextView) list.getChildAt(1).findViewById(R.id.id_tv_state)).getCurrentTextColor());
    }

    @Test
    public void agreementsShowCourseAndOpenTheAgreement() throws Exception {
        SignAgreementAdapter adapter = new SignAgreementAdapter(host.activity);
        adapter.setAgreements(host.beans("[{'agreementid':'71001','coursename':'建设工程施工管理','coursetype':'VIP班'},"
                + "{'agreementid':'71002','coursename':'建设工程法规及相关知识','coursetype':''}]", MyAgreement.class));
        ListView list = host.list(adapter);
        // Course name and type are joined in one text view, and an empty type leaves just the
        // name.
        assertEquals(Arrays.asList("建设工程施工管理VIP班"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("建设工程法规及相关知识"), AdapterHost.texts(list.getChildAt(1)));
        // The tap goes to the second row, so the extra proves the adapter reads the tapped item
        // rather than the first one; started waits up to ten seconds on the main looper for the
        // intent.
        list.getChildAt(1).findViewById(R.id.signe_rl).performClick();
        Intent intent = AdapterHost.started();
        assertEquals(SignAgreementDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("71002", intent.getStringExtra("Agreementid"));
    }

    /**
     * Counts the checked boxes among the five star views; a review with xing 3 gives 3.
     */
    private static int stars(View row) {
        int n = 0;
        for (int id : new int[]{R.id.id_check_one, R.id.id_check_two, R.id.id_check_three, R.id.id_check_four, R.id.id_check_five}) {
            n += ((CheckBox) row.findViewById(id)).isChecked() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void teacherReviewsShowNickTimeAdviceAndStars() {
        ListView list = host.list(new TeacherCommentAdapter(host.activity, host.beans(
                "[{'icon':'@/img/u1.png','usernick':'学员小王','addtime':'2026-03-02','advise':'讲得很清楚','xing':3},"
                        + "{'icon':'','usernick':'学员小李','addtime':'2026-03-01','advise':'受益匪浅','xing':5}]", TeacherDetailsData.ListBean.class)));
        // Only the first three texts are compared, so anything after the advice does not affect
        // this check.
        assertEquals(Arrays.asList("学员小王", "2026-03-02", "讲得很清楚"), AdapterHost.texts(list.getChildAt(0)).subList(0, 3));
        assertEquals(3, stars(list.getChildAt(0)));
        // Three stars must fill the first three boxes: box three is checked and box four is not.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.id_check_three)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.id_check_four)).isChecked());
        assertEquals(5, stars(list.getChildAt(1)));
    }

    @Test
    public void banksShowNameAndTheirOwnIconWhileLoading() {
        // The first code has a trailing space, yet the row is expected to show the icon of the
        // trimmed code; the second bank has no icon URL and still gets its own code's icon.
        ArrayList<UnionPay> banks = new ArrayList<>(host.beans("[{'bankname':'中国农业银行','bankcode':'ABC ','icon':'@/bank/abc.png'},"
                + "{'bankname':'某地方银行','bankcode':'XYZ','icon':''}]", UnionPay.class));
        ListView list = host.list(new UnionPayAdapter(host.activity, banks));
        assertEquals(Arrays.asList("中国农业银行"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(IconResolver.getBankIcon("ABC"), shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.bank_image)).getDrawable()).getCreatedFromResId());
        assertEquals(IconResolver.getBankIcon("XYZ"), shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.bank_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickedImagesCanBeRemovedButNotTheAddTile() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg", "paizhao"));
        SubmitImageAdapter adapter = new SubmitImageAdapter(host.activity, paths, 2);
        ListView list = host.list(adapter);
        // By the time the list is shown, the caller's list has been cut to two images plus the
        // trailing paizhao tile, so the adapter edits the passed list in place.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "paizhao"), paths);
        // The third row is the add tile, with no remove button and the find_add_img picture.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.remove).getVisibility());
        assertEquals(R.mipmap.find_add_img, shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.pic_iv)).getDrawable()).getCreatedFromResId());
        // Removing the first image removes it from that same list; a new layout pass rebuilds the
        // rows, leaving two.
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(Arrays.asList("/sdcard/b.jpg", "paizhao"), paths);
        AdapterHost.layout(list);
        assertEquals(2, list.getChildCount());
    }
}
