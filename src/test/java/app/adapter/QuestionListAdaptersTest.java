/*
 * Robolectric tests that bind each question-list adapter to beans parsed from JSON strings by
 * AdapterHost, lay it out in a ListView and assert the rendered texts, colours, drawables,
 * visibility, started intents and dialogs. setUp clears the static App.isPaused flag and gives
 * each test a fresh host, which highFrequency replaces with one hosting the bank activity and
 * signed in. Taps are followed by reading the last started intent or the latest shown dialog, so
 * each check must come after the tap it belongs to. tearDown stops the static LocalServer after
 * every test.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.PracticeActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.HighFrequencyQuestionBankData;
import com.prisavan.bean.HighQuestion;
import com.prisavan.bean.MyNotesData;
import com.prisavan.bean.MyQuestions;
import com.prisavan.bean.PreexamEscort;
import com.prisavan.bean.PreexamQuestionsListContentData;
import com.prisavan.bean.QuestionDetailsList;
import com.prisavan.bean.RankingData;
import com.prisavan.bean.SetQuestionNumberData;
import com.prisavan.bean.TiWenStar;
import com.prisavan.view.FullRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** Question lists: the high-frequency bank, the user's questions and their threads, practice settings, pre-exam sets, notes and ranking. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListAdaptersTest {

    /**
     * The two bank headers in row order; the assertions below show the first row listing the
     * knowPointList entries and the second the errList ones.
     */
    private static final String BANKS = "[{'title':'高频题库','state':1,'buy':'立即购买'},{'title':'高频易错','state':2,'buy':'立即购买'}]";

    /**
     * Replaced by highFrequency when a test needs the bank activity as host.
     */
    private AdapterHost host;

    @Before
    public void setUp() {
        // The flag is static, and trial login elsewhere sets it true, so each test starts from
        // false.
        App.isPaused = false;
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        // The server is static, so it is stopped after every test, whether or not that test used
        // it.
        LocalServer.stop();
    }

    /**
     * The adapter takes a HighFrequencyQuestionBankActivity, so the host is rebuilt on that
     * activity and signed in before binding; "3001" is the course id that later comes back as the
     * courseId extra.
     */
    private ListView highFrequency(String question) throws Exception {
        host = new AdapterHost(HighFrequencyQuestionBankActivity.class);
        host.signIn();
        return host.list(new HighFrequencyAdapter((HighFrequencyQuestionBankActivity) host.activity, host.bean(question, HighQuestion.class),
                host.beans(BANKS, HighFrequencyQuestionBankData.class), "3001"));
    }

    /**
     * Each bank row holds its own nested ListView; the item view comes from that child adapter,
     * and position and id are both passed as item, so row and item are indexes into the laid-out
     * rows.
     */
    private static void tapChild(ListView banks, int row, int item) {
        ListView child = banks.getChildAt(row).findViewById(R.id.id_list_question_bank);
        child.performItemClick(child.getAdapter().getView(item, null, child), item, item);
    }

    /**
     * Reads the texts of whichever dialog was shown most recently, so it must follow the tap that
     * opens the dialog.
     */
    private static List<String> dialogTexts() {
        return AdapterHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void highFrequencyBoughtListPractisesAndUnboughtAsksToBuy() throws Exception {
        // Only the first bank is bought ('1' against '0'), and only the bought one has a validity
        // date.
        ListView banks = highFrequency("{'isbuyKnowPointList':'1','knowPointListValidity':'2026-12-31','isbuyErrList':'0',"
                + "'knowPointList':[{'title':'施工进度控制','studyNum':'12','questionNum':'40','knowPointType':'1'}],"
                + "'errList':[{'title':'合同管理易错题','studyNum':'3','questionNum':'20','knowPointType':'2'}]}");
        List<String> bought = AdapterHost.texts(banks.getChildAt(0));
        // The progress text is studyNum over questionNum, here 12 of 40, and the validity date is
        // wrapped in brackets.
        assertTrue(bought.containsAll(Arrays.asList("高频题库", "(有效期至：2026-12-31)", "施工进度控制", "12 / 40")));
        // A bought bank shows no buy label.
        assertFalse(bought.contains("立即购买"));
        assertTrue(AdapterHost.texts(banks.getChildAt(1)).containsAll(Arrays.asList("高频易错", "立即购买", "合同管理易错题")));

        // Tapping the first item of the bought bank opens practice with type "20".
        tapChild(banks, 0, 0);
        Intent practice = AdapterHost.started();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("20", practice.getStringExtra("type"));
        assertEquals("3001", practice.getStringExtra("courseId"));

        // The same tap on the unbought bank shows the needBuy dialog instead, and its commit
        // button opens the service purchase with module "21" and isBuyOther set.
        tapChild(banks, 1, 0);
        assertTrue(dialogTexts().contains(host.activity.getString(R.string.needBuy)));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_commit).performClick();
        Intent buy = AdapterHost.started();
        assertEquals(SelectServicesActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("21", buy.getStringExtra("module"));
        assertTrue(buy.getBooleanExtra("isBuyOther", false));
    }

    @Test
    public void boughtErrorListPractisesTheTappedErrorItem() throws Exception {
        // The purchase state is the reverse of the test above: only the error list is bought.
        ListView banks = highFrequency("{'isbuyKnowPointList':'0','isbuyErrList':'1','errListValidity':'2026-12-31',"
                + "'knowPointList':[{'title':'施工进度控制','studyNum':'0','questionNum':'40','knowPointType':'1'}],"
                + "'errList':[{'title':'合同管理易错题','studyNum':'3','questionNum':'20','knowPointType':'2'},{'title':'成本控制易错题','studyNum':'0','questionNum':'15','knowPointType':'3'}]}");
        // Tapping the second error item, whose knowPointType is '3', still gives type "21", so the
        // type follows the bank row and not the item.
        tapChild(banks, 1, 1);
        Intent practice = AdapterHost.started();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("21", practice.getStringExtra("type"));
    }

    @Test
    public void myQuestionsShowStateColourTitleAndTime() {
        MyQuestionsAdapter adapter = new MyQuestionsAdapter(host.activity);
        // The first question has state '2' and an HTML title; the second has state '4', an empty
        // title and a description holding only an image tag.
        adapter.setQuestions(host.beans("[{'state':'2','problem_title':'<p>双代号网络计划怎么算总时差？</p>','addtime':'2026-03-02 10:20:00.0'},"
                + "{'state':'4','problem_title':'','problem_description':'<img src=\"@/img/q.png\">','addtime':'2026-03-01 09:00:00.0'}]", MyQuestions.ListBean.class));
        ListView list = host.list(adapter);
        // The HTML tags are stripped, state 2 reads as 待您反馈, and the trailing ".0" of addtime is
        // dropped.
        assertEquals(Arrays.asList("双代号网络计划怎么算总时差？", "待您反馈", "提交时间：2026-03-02 10:20:00"), AdapterHost.texts(list.getChildAt(0)));
        // State 2 is drawn in the gec2929 colour.
        assertEquals(host.activity.getResources().getColor(R.color.gec2929), ((TextView) list.getChildAt(0).findViewById(R.id.item_question_state)).getCurrentTextColor());
        // With an empty title and an image-only description, the title falls back to 图片; state 4
        // reads as 已经完成.
        assertEquals(Arrays.asList("图片", "已经完成", "提交时间：2026-03-01 09:00:00"), AdapterHost.texts(list.getChildAt(1)));
        // The last row hides its divider.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_line).getVisibility());
    }

    @Test
    public void questionThreadShowsBubblesRatingFollowUpAndNotice() {
        QuestionDetailsAdapter adapter = new QuestionDetailsAdapter();
        List<QuestionDetailsList> tapped = new ArrayList<>();
        // Collects the item whose picture is tapped, so the test can read its URL.
        adapter.setOnPicClickListener((v, detail) -> tapped.add(detail));
        // The replies are given out of time order (10:25, 10:20, 10:30); the rows below come out
        // sorted by addtime.
        ArrayList<QuestionDetailsList> thread = new ArrayList<>(host.beans("["
                + "{'workerid':'88','workername':'帮考网_老师','reply_content':'总时差等于最迟开始减最早开始。','addtime':'2026-03-02 10:25:00.0'},"
                + "{'workerid':'-1','username':'学员小王','reply_content':'双代号网络计划怎么算总时差？','reply_attachment':'@/img/q1.png,@/img/q2.png','addtime':'2026-03-02 10:20:00.0'},"
                + "{'workerid':'88','workername':'帮考网_老师','reply_content':'明白了吗？','addtime':'2026-03-02 10:30:00.0'}]", QuestionDetailsList.class));
        // With true, a closing notice row 我已确认完成此提问 follows the thread.
        adapter.setItems(thread, true);
        ListView list = host.list(adapter);
        // The student's message (workerid '-1') becomes two rows: the text with its time, then a
        // row for the two attachments counted as 共2张.
        assertEquals(Arrays.asList("2026-03-02 10:20:00", "学员小王", "双代号网络计划怎么算总时差？"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("学员小王", "共2张"), AdapterHost.texts(list.getChildAt(1)));
        // Replies from workerid 88 show 答疑老师 instead of the workername; this 10:25 reply shows no
        // time, while the 10:30 one does.
        assertEquals(Arrays.asList("答疑老师", "总时差等于最迟开始减最早开始。"), AdapterHost.texts(list.getChildAt(2)));
        assertEquals(Arrays.asList("2026-03-02 10:30:00", "答疑老师", "明白了吗？"), AdapterHost.texts(list.getChildAt(3)));
        assertEquals(Arrays.asList("我已确认完成此提问"), AdapterHost.texts(list.getChildAt(4)));
        // The tap reports the first attachment, whose leading "@/" has been replaced by the host's
        // server address plus "/".
        list.getChildAt(1).findViewById(R.id.right_pic_iv).performClick();
        assertEquals("@/img/q1.png".replace("@/", host.server + "/"), tapped.get(0).getFirstPicUrl());

        // A 4-star rating with two tags and its time, then a student follow-up, are both added
        // after the thread was first bound.
        adapter.addRating(4, host.beans("[{'title':'讲解清晰'},{'title':'回复及时'}]", TiWenStar.class), "2026-03-02 11:00:00.0");
        QuestionDetailsList followUp = host.bean("{'workerid':'-1','username':'学员小王','reply_content':'【追问】单代号怎么算？','addtime':'2026-03-02 11:05:00.0'}", QuestionDetailsList.class);
        adapter.addFollowUp(followUp);
        // Added rows only appear after the list is laid out again.
        AdapterHost.layout(list);
        // The rating row is inserted at index 4, ahead of the notice, which moves to index 6 with
        // the follow-up between them.
        View rating = list.getChildAt(4);
        assertEquals(4, ((FullRatingBar) rating.findViewById(R.id.question_star)).getStar());
        assertTrue(AdapterHost.texts(rating).containsAll(Arrays.asList("2026-03-02 11:00:00", "讲解清晰", "回复及时")));
        Spanned asked = (Spanned) ((TextView) list.getChildAt(5).findViewById(R.id.right_content_tv)).getText();
        assertEquals("【追问】单代号怎么算？", asked.toString());
        // Only the four-character 【追问】 prefix is coloured: the span runs from 0 to 4.
        ForegroundColorSpan red = asked.getSpans(0, asked.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, asked.getSpanStart(red));
        assertEquals(4, asked.getSpanEnd(red));
        assertEquals(Arrays.asList("我已确认完成此提问"), AdapterHost.texts(list.getChildAt(6)));
    }

    @Test
    public void questionNumberOptionsMarkTheChosenOne() {
        // The choose flag decides which mark each option shows.
        ListView list = host.list(new QuestionNumberAdapter(host.activity, host.beans("[{'title':'10题','choose':false},{'title':'20题','choose':true}]", SetQuestionNumberData.class)));
        assertEquals(Arrays.asList("20题"), AdapterHost.texts(list.getChildAt(1)));
        // An unchosen option shows question_choose_false and the chosen one chenggong, read
        // through the Robolectric shadow of the drawable.
        assertEquals(R.mipmap.question_choose_false, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.id_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.chenggong, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.id_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void optionListSelectsOneRow() {
        OptionListAdapter adapter = new OptionListAdapter(host.activity, new String[]{"顺序练习", "随机练习"});
        ListView list = host.list(adapter);
        // The selection is set after the rows exist, so the list is laid out again to rebind them.
        adapter.setSelectedPosition(1);
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("随机练习"), AdapterHost.texts(list.getChildAt(1)));
        // Only the selected row's text view has the selected state.
        assertFalse(list.getChildAt(0).findViewById(R.id.examin_tv).isSelected());
        assertTrue(list.getChildAt(1).findViewById(R.id.examin_tv).isSelected());
    }

    @Test
    public void notesShowTopicAndCount() {
        NotesAdapter adapter = new NotesAdapter(host.activity);
        adapter.setNotes(host.beans("[{'title':'施工进度控制','num':'5'}]", MyNotesData.NotesListBean.class));
        // The num value is shown with the suffix 道.
        assertEquals(Arrays.asList("施工进度控制", "5道"), AdapterHost.texts(host.list(adapter).getChildAt(0)));
    }

    @Test
    public void preexamSetsShowProgressOrGoArrowByMode() {
        // One set at 60 percent progress, reused for both display modes.
        String sets = "[{'title':'考前押题卷一','pro':60,'studyPeople':'1203人做过'}]";
        // In mode 1 the row shows the title, the people count and a progress bar set to pro.
        View progress = host.list(new PreexamContentAdapter(1, host.beans(sets, PreexamQuestionsListContentData.class), host.activity)).getChildAt(0);
        assertEquals(Arrays.asList("考前押题卷一", "1203人做过"), AdapterHost.texts(progress));
        assertEquals(60, ((ProgressBar) progress.findViewById(R.id.id_progress)).getProgress());
        // In mode 3 the progress bar and the lock are hidden and only the go arrow shows.
        View open = host.list(new PreexamContentAdapter(3, host.beans(sets, PreexamQuestionsListContentData.class), host.activity)).getChildAt(0);
        assertEquals(View.GONE, open.findViewById(R.id.id_progress).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.id_img_lock).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.id_img_go).getVisibility());
    }

    @Test
    public void preexamEscortShowsPriceAndCheck() {
        List<PreexamEscort> escorts = host.beans("[{'subjectName':'施工管理','price':99,'check':true},{'subjectName':'法规','price':0.5,'check':false}]", PreexamEscort.class);
        // An anonymous ItemListener with nothing overridden is enough to build the adapter.
        ListView list = host.list(new PreexamEscortAdapter(host.activity, escorts, new PreexamEscortAdapter.ItemListener() { }));
        // A price of 99 is shown with the ¥ sign and two decimals.
        assertEquals(Arrays.asList("施工管理", "¥99.00"), AdapterHost.texts(list.getChildAt(0)));
        // Each checkbox starts from its bean's check value.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.preexam_check)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.preexam_check)).isChecked());
        // a tick is kept in its item, which the next bind reads
        list.getChildAt(1).findViewById(R.id.preexam_check).performClick();
        assertTrue(escorts.get(1).isCheck());
    }

    @Test
    public void rankingShowsMedalsThenNumbers() {
        RankingAdapter adapter = new RankingAdapter(host.activity);
        // The first user has a head image path, the second none, and the fourth an empty one.
        adapter.setList(host.beans("[{'nickName':'学员小王','headImg':'@/img/u1.png','count':'320'},{'nickName':'学员小李','count':'300'},"
                + "{'nickName':'学员小张','count':'280'},{'nickName':'学员小赵','headImg':'','count':'260'}]", RankingData.ListBean.class));
        ListView list = host.list(adapter);
        // The top rows show only name and count, with no rank number text.
        assertEquals(Arrays.asList("学员小王", "320"), AdapterHost.texts(list.getChildAt(0)));
        Drawable medal = ((ImageView) list.getChildAt(2).findViewById(R.id.id_rank_image)).getDrawable();
        // The third place gets the ranking_three medal drawable.
        assertEquals(R.mipmap.ranking_three, shadowOf(medal).getCreatedFromResId());
        // From fourth place on, the rank is shown as a number and the medal image is hidden.
        assertEquals(Arrays.asList("4", "学员小赵", "260"), AdapterHost.texts(list.getChildAt(3)));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.id_rank_image).getVisibility());
    }
}
