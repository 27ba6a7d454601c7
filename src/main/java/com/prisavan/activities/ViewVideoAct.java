/*
 * Plays a course's videos in an ExoVideoView and gates playback on purchase or a limited trial
 * time. onCreate reads the launch extras, requests the chapter list and starts two periodic
 * reporters. parseVideoList fills chapters plus the purchase and trial fields, and message 10 then
 * picks the current item, builds the three-page pager and requests the playable source. The source
 * arrives in onVideoCodeLoaded under request code 775, which sets the player and posts message 11
 * to rebuild the pager. Playback state events drive a one-second trial countdown (trialTicker and
 * message 21) and, when a video ends, a delayed advance through the chapter tree.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.choice.ShareHelper;
import app.download.LectureCacheHelper;
import app.download.VideoCacheHelper;
import app.prefs.AppPreferences;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.prisavan.exoplayer.BaseExoPlayerActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.ScreenMode;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.IntroductionTeachersFragment;
import com.prisavan.fragments.ViewVideoListFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.utils.CryptoUtils;
import com.prisavan.utils.FreeCardDialog;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PermissionUtils;
import com.prisavan.utils.StudyLogReporter;
import com.prisavan.utils.TimeUtils;
import com.prisavan.utils.VideoRecordTask;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法说明：动态视频
 **/
public class ViewVideoAct extends BaseExoPlayerActivity implements View.OnClickListener, ExoVideoView.VideoPlayerListener {
    private View statusBarBackground;
    private RelativeLayout titleBar;
    private LinearLayout shipingLayout, jiangyiLayout, teacherLayout;
    private TextView shipingTab, jiangyiTab, teacherTab;
    private View lineTab1, lineTab2, lineTab3;
    private ViewPager viewPager;

    // 播放器控件
    private ExoVideoView videoPlayer;

    // 观看心跳
    private StudyLogReporter watchHeartbeat;
    // 视频播放进度上报
    private VideoRecordTask studyProgressReporter;

    /**
     * Title of a previously watched video; the selection methods match on it only when kpid is
     * empty.
     */
    public String videoHistoryTitle;
    /**
     * When true, onResume reloads the list once SelectServicesActivity.needRefresh is set.
     */
    public boolean isUnit;
    public TextView titleText;
    /**
     * kpid holds the id of the current video; the selection and advance methods overwrite it
     * before each source request.
     */
    public String courseTitle, courseId, kpid, module, coverUrl;
    /**
     * Item chosen by selectCurrentTwoLevel or playNextVideo when the list has two levels.
     */
    public VideolistTwo currentTwoLevel;
    /**
     * Item chosen by selectCurrentThreeLevel or playNextThreeLevel when the list has three levels.
     */
    public VideolistThree currentThreeLevel;
    /**
     * Indices picked by the selection and advance methods; they are static, so a value left from
     * an earlier selection stays until a match or the out-of-range fallback resets it.
     */
    public static int selectedChapter, selectedLesson, selectedSection;
    /**
     * Position of the item now playing; playNextVideo and playNextThreeLevel step forward from
     * these values rather than from the selected ones.
     */
    public static int playChapter = 0, playLesson = 0, playSection = 0;
    private boolean isHomeVideo;
    private String memberSystemId, isShare;
    /**
     * Pager pages in fixed order: index 0 is the video list, 1 the handout and 2 the teacher
     * introduction; refreshFragments replaces all three.
     */
    private List<Fragment> fragments;
    private ViewVideoListFragment videoListFragment;
    private boolean isPushPage;
    private ViewVideoPagerAdapter pagerAdapter;
    private RelativeLayout trialBar;
    private TextView trialTimeText, trialTitleText;

    /**
     * Filled from the list response; restWatchTime is the remaining trial time in seconds, lowered
     * by one each time trialTicker runs.
     */
    private int isBought, isShowFreeCard, freeWatchLength, restWatchTime;
    /**
     * The ticker is posted only while this flag is true and paused goes from true to false on a
     * PLAYING event.
     */
    private boolean trialCountdownPending = false; // Whether the trial countdown ticker is active
    private boolean trialCountdownPaused = false;  // Whether the trial countdown is currently paused
    public boolean isPlaying = false;
    /**
     * Player position in milliseconds, read when message 2 is handled.
     */
    private long lastPosition = -1;
    /**
     * Top-level entries; each holds second-level items in onelist, and with three levels each of
     * those holds third-level items in twolist.
     */
    private ArrayList<VideolistOne> chapters = new ArrayList<>();
    /**
     * Number of list levels from the response; a value other than 2 or 3 leaves chapters unparsed
     * and skips selection and advancing.
     */
    private int grade = 2;
    private MotionVideoData motionVideoData = null;
    private String currentTitle;

    /**
     * Set when the server marks the video as evaluated or a button in the evaluation dialog is
     * tapped; it stops the back key from opening that dialog.
     */
    private boolean hasEvaluated = false;
    /**
     * Becomes true on the first PLAYING event; together with hasEvaluated it decides whether back
     * opens the evaluation dialog.
     */
    private boolean hasPlayed = false;
    /**
     * Set by the player through setNextBlocked; a true value cancels the automatic advance that is
     * queued after a video ends.
     */
    private boolean autoNextBlocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.resumeReady = true;
        setContentView(R.layout.act_video_new);

        // Extras must be read first: initViews shows courseTitle and loadVideoList needs courseId
        // and module.
        readIntentExtras(getIntent());
        initViews();

        loadVideoList(module);

        // The watch heartbeat runs recordTask and the progress reporter runs heartbeatTask; both
        // tasks are field initialisers, so they exist before this line.
        watchHeartbeat = new StudyLogReporter(context);
        watchHeartbeat.schedulePeriodic(recordTask);
        watchHeartbeat.setCourseId(courseId);
        // 视频播放进度上报
        studyProgressReporter = new VideoRecordTask(context);
        studyProgressReporter.setRecordUserId(App.getInstance().recordUserId);
        studyProgressReporter.schedulePeriodic(heartbeatTask);
    }

    @Override
    public void onPause() {
        // Removing the callback stops the countdown, and setting paused lets the next PLAYING
        // event post the ticker again; onResume does not restart it.
        super.onPause();
        // Pause trial countdown when activity goes to background
        if (trialCountdownPending) {
            trialCountdownPaused = true;
            handler.removeCallbacks(trialTicker);
        }
    }

    /**
     * Copies the launch extras into fields; a missing string extra leaves the field null, which
     * makes loadVideoList return without a request.
     */
    private void readIntentExtras(Intent intent) {
        isPushPage = intent.getBooleanExtra("isPushPage", false);
        kpid = intent.getStringExtra("kpid");
        courseTitle = intent.getStringExtra("title");
        module = intent.getStringExtra("module");
        courseId = intent.getStringExtra("courseId");
        videoHistoryTitle = intent.getStringExtra("videohistoryTitle");
        isHomeVideo = intent.getBooleanExtra("isHomeVideo", false);
        isUnit = intent.getBooleanExtra("isUnit", false);
        memberSystemId = intent.getStringExtra("memberSystemid");
    }

    /**
     * Builds the three pager fragments before the adapter exists; the adapter is only attached
     * when message 10 is handled.
     */
    private void initViews() {
        fragments = new ArrayList<>();
        videoListFragment = new ViewVideoListFragment();
        fragments.add(videoListFragment);
        fragments.add(new HandOutFragment());
        fragments.add(new IntroductionTeachersFragment());

        statusBarBackground = findViewById(R.id.statu_background);
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.act_tv_back).setOnClickListener(this);
        titleText = findViewById(R.id.title_bar_name);
        titleText.setText(courseTitle);

        // ---- 初始化 ExoVideoView ----
        videoPlayer = findViewById(R.id.exo_video_player);
        videoPlayer.setPlayerListener(this);
        // Shown by the player at the end of a video; the automatic advance is queued in
        // onPlayStateChanged.
        videoPlayer.setEndText("视频已播放完成，点击重新播放\n即将自动进入下一个视频");

        // tab switching
        shipingLayout = findViewById(R.id.shiping_ll);
        jiangyiLayout = findViewById(R.id.jiangyi_ll);
        teacherLayout = findViewById(R.id.teacher_ll);
        shipingTab = findViewById(R.id.shiping_tv);
        jiangyiTab = findViewById(R.id.jiangyi_Tv);
        teacherTab = findViewById(R.id.teacher_Tv);
        lineTab1 = findViewById(R.id.lineforbuypre1s);
        lineTab2 = findViewById(R.id.lineforbuypre2s);
        lineTab3 = findViewById(R.id.lineforbuypre3s);
        shipingLayout.setOnClickListener(this);
        jiangyiLayout.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);

        viewPager = findViewById(R.id.id_view_pager);
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(1);
        // Swiping keeps the tab highlight in step with the page; tab taps in onClick set both the
        // page and the highlight.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        highlightShipingTab();
                        break;
                    case 1:
                        highlightJiangyiTab();
                        break;
                    case 2:
                        highlightTeacherTab();
                        break;
                }
            }
        });

        // Trial bar with the remaining time and its label; its button opens the purchase page.
        trialBar = findViewById(R.id.id_rl_one);
        trialTimeText = findViewById(R.id.id_tv_time);
        trialTitleText = findViewById(R.id.id_tv_left_title);
        findViewById(R.id.id_tv_to_next).setOnClickListener(this);
    }

    /**
     * Requests the full chapter list together with purchase and trial data; a null courseId or
     * module returns before any request or loading indicator.
     */
    public void loadVideoList(String moduleType) {
        if (courseId == null || moduleType == null) return;

        HashMap<String, String> params = new HashMap<>();
        // Identity and session come from the stored account on each call.
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("type", moduleType);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");
        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/video/getvideolist", "【动态视频】获取视频列表", params,
                response -> parseVideoList(response),
                error -> onVideoListError(error));
    }

    /**
     * Reads purchase and trial fields, fills chapters by level count, then posts message 10 either
     * at once or after the free-card dialog closes.
     */
    private void parseVideoList(String response) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            // optInt yields 0 when errcode is absent, so a response without it is handled as
            // success.
            int errorCode = json.optInt("errcode");
            if (errorCode == 0) {
                grade = json.optInt("grade");
                memberSystemId = json.optString("memberSysId");
                isShare = json.optString("isshare");
                isBought = json.optInt("isBuy");
                isShowFreeCard = json.optInt("isShowFreeCard");
                freeWatchLength = json.optInt("freeWatchLength");
                restWatchTime = json.optInt("restWatchTimeLength");
                if (json.has("list")) {
                    JSONArray listArray = json.optJSONArray("list");
                    if (grade == 2) {
                        parseTwoLevelList(listArray);
                    } else if (grade == 3) {
                        parseThreeLevelList(listArray);
                    }
                }
            } else {
                // A non-zero code stops here, so message 10 is never sent and nothing is selected
                // or played.
                return;
            }
        } catch (JSONException e) {
            // After a parse failure the code below still runs with whatever fields were set before
            // the exception.
            e.printStackTrace();
        }
        // With the free-card dialog, selection and playback (message 10) wait until the dialog is
        // dismissed.
        if (isShowFreeCard == 1) {
            FreeCardDialog freeCardDialog = new FreeCardDialog(ViewVideoAct.this, TimeUtils.formatDuration(freeWatchLength));
            freeCardDialog.show();
            freeCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Posted before the purchase branches, so the state below is set within the
                    // same call, before message 10 is handled.
                    handler.sendEmptyMessage(10);
                    if (isBought == 1) { // 已购买
                        videoPlayer.setBought(true); // 已购买：不限体验时长
                        trialBar.setVisibility(View.GONE);
                    } else { // 没购买
                        videoPlayer.setBought(false); // 没购买：有体验（可选剩余时长，可为0）
                        if (restWatchTime == 0) { // 没有剩余体验时长
                            trialTimeText.setText("");
                            trialTitleText.setText("体验卡已过期");
                        } else { // 有剩余体验时长
                            // Arm the trial countdown; it starts once playback begins
                            trialCountdownPending = true;
                            trialCountdownPaused = true;
                        }
                        // 查看是否提示去购买
                        if (freeWatchLength > 0) { // 支持体验
                            // Example: restWatchTime 250 shows the bar and 600 hides it; 0 also
                            // shows it, with the expired label set above.
                            if (restWatchTime < 300) {// 如果剩余体验时长小于5分钟，提示去购买
                                trialBar.setVisibility(View.VISIBLE);
                            } else { // 如果剩余体验时长大于5分钟，不提示去购买
                                trialBar.setVisibility(View.GONE);
                            }
                        } else { // 不支持体验
                            trialBar.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Same purchase and trial handling as the dialog path, run at once when no free card
            // is shown.
            handler.sendEmptyMessage(10);
            if (isBought == 1) { // 已购买
                videoPlayer.setBought(true); // 已购买：不限体验时长
                trialBar.setVisibility(View.GONE);
            } else { // 没购买
                videoPlayer.setBought(false); // 没购买：有体验（可选剩余时长，可为0）
                if (restWatchTime == 0) { // 没有剩余体验时长
                    trialTimeText.setText("");
                    trialTitleText.setText("体验卡已过期");
                } else { // 有剩余体验时长
                    // Arm the trial countdown; it starts once playback begins
                    trialCountdownPending = true;
                    trialCountdownPaused = true;
                }
                // 查看是否提示去购买
                if (freeWatchLength > 0) { // 支持体验
                    if (restWatchTime < 300) {// 如果剩余体验时长小于5分钟，提示去购买
                        trialBar.setVisibility(View.VISIBLE);
                    } else { // 如果剩余体验时长大于5分钟，不提示去购买
                        trialBar.setVisibility(View.GONE);
                    }
                } else { // 不支持体验
                    trialBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * On failure only the loading view is closed; chapters and the trial fields keep their earlier
     * values.
     */
    private void onVideoListError(VolleyError error) {
        dismissLoading();
        showToastResource(R.string.network_error);
    }

    /**
     * Sends the same list request as loadVideoList but its parser updates only the level count and
     * chapters, leaving purchase and trial fields unchanged.
     */
    public void refreshVideoList() {
        if (courseId == null || module == null) return;
        
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", module);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");
        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/video/getvideolist", "【动态视频】获取视频列表", params,
                response -> parseRefreshedVideoList(response),
                error -> onRefreshError(error));
    }

    /**
     * Unlike parseVideoList, this neither re-selects the current item nor starts playback; it
     * rebuilds the pager pages so they read the new chapters.
     */
    private void parseRefreshedVideoList(String response) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            int errorCode = json.optInt("errcode");
            if (errorCode == 0) {
                grade = json.optInt("grade");
                if (json.has("list")) {
                    JSONArray listArray = json.optJSONArray("list");
                    if (grade == 2) {
                        parseTwoLevelList(listArray);
                    } else if (grade == 3) {
                        parseThreeLevelList(listArray);
                    }
                }
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    private void onRefreshError(VolleyError error) {
        dismissLoading();
        showToastResource(R.string.network_error);
    }

    /**
     * Rebuilds chapters from a two-level array; a null or empty array returns before clear, so the
     * previous list stays.
     */
    private void parseTwoLevelList(JSONArray response) {
        if (response == null || response.length() == 0) {
            return;
        }
        chapters.clear();
        for (int i = 0; i < response.length(); i++) {
            JSONObject dataJson = response.optJSONObject(i);
            VideolistOne dataBean = new VideolistOne();
            dataBean.setOne(dataJson.optString("one"));
            JSONArray twoArray = dataJson.optJSONArray("onelist");
            ArrayList<VideolistTwo> twoList = new ArrayList<>();
            // A top-level entry with no second-level items is still added, but onelist is not set
            // on it.
            if (twoArray != null && twoArray.length() != 0) {
                for (int j = 0; j < twoArray.length(); j++) {
                    JSONObject tJson = twoArray.optJSONObject(j);
                    // Each second-level item is mapped by Gson from its JSON text, so its fields
                    // follow the VideolistTwo field names.
                    twoList.add(new Gson().fromJson(tJson.toString(), VideolistTwo.class));
                }
                dataBean.setOnelist(twoList);
            }
            chapters.add(dataBean);
        }
    }

    /**
     * Rebuilds chapters from a three-level array; second-level items are built by hand and
     * third-level items are mapped by Gson.
     */
    private void parseThreeLevelList(JSONArray response) {
        if (response == null || response.length() == 0) {
            return;
        }
        chapters.clear();
        for (int i = 0; i < response.length(); i++) {
            JSONObject dataJson = response.optJSONObject(i);
            VideolistOne dataBean = new VideolistOne();
            dataBean.setOne(dataJson.optString("one"));
            JSONArray twoArray = dataJson.optJSONArray("onelist");
            ArrayList<VideolistTwo> twoList = new ArrayList<>();
            if (twoArray != null && twoArray.length() != 0) {
                for (int j = 0; j < twoArray.length(); j++) {
                    JSONObject twoJson = twoArray.optJSONObject(j);
                    VideolistTwo twoBean = new VideolistTwo();
                    twoBean.setTwo(twoJson.optString("two"));
                    // By default the first second-level item is expanded; selectCurrentThreeLevel
                    // later expands the selected one as well.
                    if (i == 0 && j == 0) {
                        twoBean.setExpland(true);
                    }
                    JSONArray threeArray = twoJson.optJSONArray("twolist");
                    ArrayList<VideolistThree> threeList = new ArrayList<>();
                    if (threeArray != null && threeArray.length() != 0) {
                        for (int m = 0; m < threeArray.length(); m++) {
                            JSONObject threeJson = threeArray.optJSONObject(m);
                            VideolistThree threeBean = new Gson().fromJson(threeJson.toString(), VideolistThree.class);
                            // Only the very first third-level item of the list is pre-checked.
                            if (i == 0 && j == 0 && m == 0) {
                                threeBean.setIscheck(true);
                            }
                            threeList.add(threeBean);
                        }
                        twoBean.setTwolist(threeList);
                    }
                    twoList.add(twoBean);
                }
                dataBean.setOnelist(twoList);
            }
            chapters.add(dataBean);
        }
    }

    /**
     * Finds the second-level item to play by kpid, or by title when kpid is empty, then makes it
     * current, rewrites kpid and records the play position.
     */
    private void selectCurrentTwoLevel() {
        if (chapters == null) {
            return;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getOnelist() != null) {
                for (int j = 0; j < chapters.get(i).getOnelist().size(); j++) {
                    VideolistTwo twoBean = chapters.get(i).getOnelist().get(j);
                    // The loop does not stop at a match, so with duplicate ids or titles the last
                    // match wins; with no match the static indices keep their previous values.
                    if (!TextUtils.isEmpty(kpid)) {
                        if (TextUtils.equals(kpid, twoBean.getVid())) {
                            selectedChapter = i;
                            selectedLesson = j;
                        }
                    } else {
                        if (!TextUtils.isEmpty(videoHistoryTitle)) {
                            if (TextUtils.equals(twoBean.getTitle(), videoHistoryTitle)) {
                                selectedChapter = i;
                                selectedLesson = j;
                            }
                        }
                    }
                }
            }
        }

        if (chapters.size() > 0) {
            // Example: indices 4 and 1 left from a course with more chapters throw here in a
            // three-chapter list and fall back to 0 and 0.
            try {
                currentTwoLevel = chapters.get(selectedChapter).getOnelist().get(selectedLesson);
            } catch (IndexOutOfBoundsException e) {
                selectedChapter = 0;
                selectedLesson = 0;
                currentTwoLevel = chapters.get(selectedChapter).getOnelist().get(selectedLesson);
            }

            // kpid is replaced with the item's id, so a title match turns into an id for
            // fetchVideoUrl.
            kpid = currentTwoLevel.getVid();
            // The next lesson at the end follows the one selected here.
            playChapter = selectedChapter;
            playLesson = selectedLesson;
            // Marks the chosen item as checked so the list page can show it.
            chapters.get(selectedChapter).getOnelist().get(selectedLesson).setIscheck(true);
        }
    }

    /**
     * Three-level version of the selection: matches third-level items by kpid or title, with the
     * same last-match and fallback rules, and expands the chosen second level.
     */
    private void selectCurrentThreeLevel() {
        if (chapters == null) {
            return;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getOnelist() != null) {
                for (int j = 0; j < chapters.get(i).getOnelist().size(); j++) {
                    if (chapters.get(i).getOnelist().get(j).getTwolist() != null) {
                        for (int k = 0; k < chapters.get(i).getOnelist().get(j).getTwolist().size(); k++) {
                            VideolistThree threeBean = chapters.get(i).getOnelist().get(j).getTwolist().get(k);
                            if (!TextUtils.isEmpty(kpid)) {
                                if (TextUtils.equals(kpid, threeBean.getVid())) {
                                    selectedChapter = i;
                                    selectedLesson = j;
                                    selectedSection = k;
                                }
                            } else {
                                if (!TextUtils.isEmpty(videoHistoryTitle)) {
                                    if (TextUtils.equals(threeBean.getTitle(), videoHistoryTitle)) {
                                        selectedChapter = i;
                                        selectedLesson = j;
                                        selectedSection = k;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Out-of-range indices, for example stale statics from an earlier course, reset all three
        // to 0 before retrying.
        if (chapters.size() > 0) {
            try {
                currentThreeLevel = chapters.get(selectedChapter).getOnelist().get(selectedLesson).getTwolist().get(selectedSection);
            } catch (IndexOutOfBoundsException e) {
                selectedChapter = 0;
                selectedLesson = 0;
                selectedSection = 0;
                currentThreeLevel = chapters.get(selectedChapter).getOnelist().get(selectedLesson).getTwolist().get(selectedSection);
            }
            // The play indices start from the selection so playNextThreeLevel steps forward from
            // here.
            kpid = currentThreeLevel.getVid();
            playChapter = selectedChapter;
            playLesson = selectedLesson;
            playSection = selectedSection;
            chapters.get(selectedChapter).getOnelist().get(selectedLesson).setExpland(true);
        }
    }

    /**
     * Requests the current kpid's source with autoplay on; used once the list is parsed.
     */
    private void playCurrentVideo() {
        fetchCurrentVideo(true);
    }

    /**
     * Wraps fetchVideoUrl with the current course, module and kpid; onSwitchDefinition calls it
     * with autoplay off.
     */
    private void fetchCurrentVideo(boolean autoPlay) {
        fetchVideoUrl(courseId, module, kpid, autoPlay);
    }

    /**
     * Requests the playable source for one video; with no purchase and no trial time left it only
     * shows the free-card dialog and sends nothing.
     */
    public void fetchVideoUrl(String courseId, String type, String kpid, boolean autoPlay) {
        // Check trial card status
        if (checkTrialExpired()) {
            return;
        }

        // Stored before the request so the handler of code 775 and the reporters use this id.
        this.kpid = kpid;

        // 获取当前视频全部数据
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("type", type);

        // For push pages the id is wrapped as a small JSON object with an empty date and
        // encrypted; otherwise the raw id is sent.
        if (isPushPage) {
            StringBuilder vidBuilder = new StringBuilder();
            vidBuilder.append("{\"vid\":\"");
            vidBuilder.append(kpid);
            vidBuilder.append("\",\"date\":\"\"}");
            params.put("vid", CryptoUtils.encrypt(vidBuilder.toString(), "VID_KEY_PLACEHOLDER"));
        } else {
            params.put("vid", kpid);
        }
        params.put("ip", NetworkUtil.getIpAddress());
        // The player's current definition is sent, so a definition switch only needs to call this
        // again.
        params.put("definition", videoPlayer.getDefinition());
        params.put("market", App.channelName);
        // Code 775 links the reply to onVideoCodeLoaded or onRequestError below.
        sendRequest(App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址", params, 775, autoPlay, true);
    }

    /**
     * Turns the reply into MotionVideoData, sets the cover and, when trial rules allow, the
     * source, then posts message 11 to refresh the pages.
     */
    @Override
    protected void onVideoCodeLoaded(JSONObject dataJson, int requestCode) {
        if (requestCode == 775) {
            // 根据解析到URL播放视频
            motionVideoData = new Gson().fromJson(dataJson.toString(), MotionVideoData.class);
            if (motionVideoData != null) {
                // Only the string "1" counts as evaluated; any other value leaves hasEvaluated as
                // it was.
                if ("1".equals(motionVideoData.getIsEvaluation())) {
                    hasEvaluated = true;
                }
                currentTitle = motionVideoData.getTitle();
                videoPlayer.setCoverUrl(motionVideoData.getCover()).refreshLayout();
                if (!checkTrialExpired()) {
                    // The last position is multiplied by 1000 to make milliseconds; a value of 90
                    // resumes at 90000.
                    videoPlayer.setVideoSource(
                            motionVideoData.getVideocode(),
                            motionVideoData.getTitle(),
                            motionVideoData.getLastposition() * 1000L
                    );
                }
                videoPlayer.setChannelNumber(kpid);
                handler.sendEmptyMessage(11);
            } else {
                // A reply that maps to null shows the unknown-error text through the loading view.
                showLoadingWithResource(R.string.unknown_error);
            }
        }
    }

    /**
     * Turns failures of the 775 request into dialogs: a purchase prompt, an agreement prompt or
     * the login dialog for three specific codes, otherwise the server message.
     */
    @Override
    protected void onRequestError(int requestCode, int errorCode, String message) {
        if (requestCode == 775) {
            if (errorCode == 40036) {
                showCancelableDialog(null, "您尚未购买，无法学习本视频内容", "去购买", (which, view) -> openPurchase(which, view), "返 回", (which, view) -> exitOnBack(which, view), true);
            } else if (errorCode == 10003) { //提示去签署协议
                showCancelableDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "去签署", (which, view) -> openSignAgreement(which, view), "返 回", (which, view) -> exitAfterSign(which, view), true);
            } else if (errorCode == 20003) {  //登录dialog
                showLoginDialog();
            } else {
                showConfirmDialog(message, (which, view) -> exitAfterPurchase(which, view));
            }
        }
    }

    /**
     * memberSystemId comes from the launch extras but is replaced by the list response once it has
     * been parsed.
     */
    private void openPurchase(int which, View view) {
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("id", memberSystemId);
        intent.putExtra("courseId", courseId);
        startActivity(intent);
    }

    private void exitOnBack(int which, View view) {
        finish();
    }

    private void openSignAgreement(int which, View view) {
        context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseId", courseId).putExtra("from", false));
    }

    private void exitAfterSign(int which, View view) {
        finish();
    }

    private void exitAfterPurchase(int which, View view) {
        finish();
    }

    // Handler message 21: trial card countdown (simulated locally)
    private Runnable trialTicker = new Runnable() {
        @Override
        public void run() {
            restWatchTime--;
            handler.sendEmptyMessage(21);
            // It repeats until removeCallbacks is called in onPause, on a PAUSE event or in
            // message 21 once the time reaches 0. Example: from 3 it reaches 0 on the third run.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void handleMessage(Message msg) {
        // Message 2 reports progress, 10 follows list parsing, 11 follows the source reply and 21
        // is a countdown tick; other codes go to the base class.
        switch (msg.what) {
            case 2:
                // Sent by heartbeatTask from the reporter's timer; reading the position here runs
                // it on the handler's thread.
                lastPosition = videoPlayer.getCurrentPosition();
                if (!TextUtils.isEmpty(kpid) && lastPosition > 0 && isPlaying) {
                    // Position goes in whole seconds: 125400 ms is sent as "125"; nothing is sent
                    // before playback starts, at position 0 or while paused.
                    studyProgressReporter.reportProgress(kpid, String.valueOf(lastPosition / 1000), module, currentTitle, courseId);
                }
                break;
            case 10:
                // Selection must happen before the adapter is built because getItem passes kpid
                // and chapters to the list page.
                if (grade == 2) {
                    selectCurrentTwoLevel();
                } else if (grade == 3) {
                    selectCurrentThreeLevel();
                }

                if (pagerAdapter == null) {
                    // The first time creates and attaches the adapter and shows the list page;
                    // later messages rebuild the pages instead.
                    pagerAdapter = new ViewVideoPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);
                } else {
                    pagerAdapter.refreshFragments();
                }
                if (grade == 2) {
                    videoListFragment.refreshGradeTwo();
                } else if (grade == 3) {
                    videoListFragment.refreshGradeThree();
                }

                // 列表解析完成后开始播放
                playCurrentVideo();
                break;
            case 11:
                // Only for this one course title the current video is saved for the floating
                // button.
                if (TextUtils.equals("章节课", courseTitle)) {
                    AppPreferences.getInstance().saveFloatButtonChapter(context, motionVideoData.getTitle(), courseId, kpid);
                }

                // Rebuilds the pages so the handout and teacher pages receive the newly loaded
                // MotionVideoData.
                if (pagerAdapter == null) {
                    pagerAdapter = new ViewVideoPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);
                } else {
                    pagerAdapter.refreshFragments();
                }

                if (grade == 2) {
                    videoListFragment.refreshGradeTwo();
                } else if (grade == 3) {
                    videoListFragment.refreshGradeThree();
                }
                break;
            case 21:
                // When the trial reaches zero: progress and a watch heartbeat are sent first, then
                // the countdown is disarmed, the player is stopped and rewound, and the free-card
                // dialog appears.
                if (restWatchTime == 0) {
                    trialBar.setVisibility(View.VISIBLE);
                    // Progress is sent through message 2 before the seek to 0 below, so the
                    // position reported is the one where playback stopped.
                    handler.obtainMessage(2).sendToTarget();
                    if (!TextUtils.isEmpty(kpid)) {
                        watchHeartbeat.reportWatch(kpid, module);
                    }
                    trialCountdownPending = false;
                    trialTimeText.setText("");
                    trialTitleText.setText("体验卡已过期");
                    // Force stop the video player when trial expires
                    videoPlayer.pause();
                    videoPlayer.hideController();
                    videoPlayer.seekTo(0);
                    // Stop the ticker
                    handler.removeCallbacks(trialTicker);
                    // Show the trial expired dialog
                    checkTrialExpired();
                } else {
                    // Above zero the bar follows the same under-300-seconds rule as after parsing,
                    // and the time text updates every tick.
                    if (restWatchTime < 300) {
                        trialBar.setVisibility(View.VISIBLE);
                    } else {
                        trialBar.setVisibility(View.GONE);
                    }
                    trialTimeText.setText(TimeUtils.formatSeconds(restWatchTime));
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    public void onCreateTab() {
        super.onCreateTab();
        // 设置不成功时改用半透明黑色状态栏
        if (!PermissionUtils.setStatusBarVisible(this, true)) {
            PermissionUtils.setStatusBarColor(this, 1426063360);
        }
    }

    /**
     * Returns true when neither purchased nor any trial time remains, and in that case shows a new
     * free-card dialog on each call; the flag tells the dialog whether the course offers no trial.
     */
    private boolean checkTrialExpired() {
        // 根据是否购买课程或剩余体验时长，返回true可阻止播放
        if (isBought == 1 || restWatchTime != 0) {
            return false;
        } else {
            FreeCardDialog freeCardDialog = new FreeCardDialog(this, "9000109", freeWatchLength == 0, new FreeCardDialog.FreeCardListener() {
                @Override
                public void onBuyClick() {
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("id", memberSystemId);
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                }
            });
            freeCardDialog.show();
            return true;
        }
    }

    /**
     * Each highlight method colours its own tab, greys the other two and shows only its underline.
     */
    private void highlightShipingTab() {
        shipingTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
        jiangyiTab.setTextColor(getResources().getColor(R.color.g333333));
        teacherTab.setTextColor(getResources().getColor(R.color.g333333));
        lineTab1.setVisibility(View.VISIBLE);
        lineTab2.setVisibility(View.GONE);
        lineTab3.setVisibility(View.GONE);
    }

    private void highlightJiangyiTab() {
        jiangyiTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
        shipingTab.setTextColor(getResources().getColor(R.color.g333333));
        teacherTab.setTextColor(getResources().getColor(R.color.g333333));
        lineTab1.setVisibility(View.GONE);
        lineTab2.setVisibility(View.VISIBLE);
        lineTab3.setVisibility(View.GONE);
    }

    private void highlightTeacherTab() {
        teacherTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
        shipingTab.setTextColor(getResources().getColor(R.color.g333333));
        jiangyiTab.setTextColor(getResources().getColor(R.color.g333333));
        lineTab1.setVisibility(View.GONE);
        lineTab2.setVisibility(View.GONE);
        lineTab3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tab taps set the page and the highlight directly; onPageSelected repeats the highlight,
        // which gives the same result.
        switch (v.getId()) {
            case R.id.act_tv_back:
                onBackPressed();
                break;
            case R.id.id_tv_to_next: {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", memberSystemId);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
            break;
            case R.id.jiangyi_ll:
                viewPager.setCurrentItem(1);
                highlightJiangyiTab();
                break;
            case R.id.shiping_ll:
                viewPager.setCurrentItem(0);
                highlightShipingTab();
                break;
            case R.id.teacher_ll:
                viewPager.setCurrentItem(2);
                highlightTeacherTab();
                break;
        }
    }

    @Override
    public void onDownloadRequested(boolean shouldDownload) {
        ShareHelper shareHelper = new ShareHelper(this, new ShareHelper.ShareCallback() {
            @Override
            public void onFirstOptionSelected() {
                VideoCacheHelper.cacheVideoWithFlag(ViewVideoAct.this, true, videoPlayer.getDownloadUrl(), getCurrentTitle(), kpid, module, courseTitle, true, false);
            }

            @Override
            public void onSecondOptionSelected() {
                if (motionVideoData != null) {
                    LectureCacheHelper.cacheLectureDirectly((BaseActivity) context, motionVideoData.getKejianurl(), getCurrentTitle(), motionVideoData.getVideoListsId(), getCurrentTitle(), true);
                }
            }
        });
        // The dialog is told whether the video and the lecture are already cached, by kpid and by
        // the lecture list id.
        shareHelper.showDownloadDialog(VideoCacheHelper.isVideoCachedWithWarning(context, kpid, false), LectureCacheHelper.isLectureCachedWithWarning(context, motionVideoData.getVideoListsId(), false), getCurrentTitle(), motionVideoData.getKejianurl());
    }

    @Override
    public void onSwitchDefinition(int definitionPosition) {
        fetchCurrentVideo(false);
        CustomToast customToast = CustomToast.createToast(context, "正在为您切换" + videoPlayer.getDefinitionLabel(true), Toast.LENGTH_SHORT);
        customToast.show();
    }

    @Override
    public void setNextBlocked(boolean blocked) {
        autoNextBlocked = blocked;
    }

    @Override
    public void onPlayStateChanged(ExoVideoView.PlayerState state) {
        // With no purchase and no trial time left every event is ignored, including isPlaying
        // updates and the automatic advance.
        if (isBought != 1 && restWatchTime == 0) return; // Skip if not bought and no trial time left
        isPlaying = state == ExoVideoView.PlayerState.PLAYING;
        // The ticker is posted only when armed and paused, so repeated PLAYING events do not add a
        // second ticker.
        if (state == ExoVideoView.PlayerState.PLAYING) {
            // Resume trial countdown if paused
            if (trialCountdownPending && trialCountdownPaused) {
                trialCountdownPaused = false;
                handler.postDelayed(trialTicker, 1000);
            }
        } else if (state == ExoVideoView.PlayerState.PAUSE) {
            // Pause trial countdown
            if (trialCountdownPending) {
                trialCountdownPaused = true;
                handler.removeCallbacks(trialTicker);
            }
        }
        if (!hasPlayed && isPlaying) {
            hasPlayed = true;
        }
        // The advance waits 3 seconds so setNextBlocked can cancel it; it picks the two- or
        // three-level stepper, and 3 seconds later the speed goes back to 1.
        if (state == ExoVideoView.PlayerState.ENDED) {          // 播放结束
            autoNextBlocked = false;                            // 默认为允许自动下一个
            handler.postDelayed(() -> {
                if (autoNextBlocked) return;                    // 已被拦截时不自动播放下一个
                if (grade == 2) {
                    playNextVideo();
                } else if (grade == 3) {
                    playNextThreeLevel();
                }
                handler.postDelayed(() -> videoPlayer.setPlaybackSpeed(1.f), 3000);
            }, 3000);
        }
    }

    /**
     * Turns an empty title into null, so callers get either a real title or null.
     */
    public String getCurrentTitle() {
        if (!TextUtils.isEmpty(currentTitle)) {
            return currentTitle;
        } else {
            return null;
        }
    }

    /**
     * Runs on the progress reporter's timer and only posts message 2, so the player is read on the
     * handler's thread.
     */
    private TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };

    /**
     * Runs on the watch heartbeat's timer and sends a heartbeat only when a video id is set and
     * playback is active.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(kpid) || !isPlaying) {
                return;
            }
            watchHeartbeat.reportWatch(kpid, module);
        }
    };

    @Override
    public ExoVideoView getVideoView() {
        return videoPlayer;
    }

    @Override
    public void onResume() {
        // Turns the reporters back on if they were disabled.
        super.onResume();
        if (watchHeartbeat != null && !watchHeartbeat.isEnabled()) {
            watchHeartbeat.setEnabled(true);
        }
        if (studyProgressReporter != null && !studyProgressReporter.isEnabled()) {
            studyProgressReporter.setEnabled(true);
        }
        // When a payment result is waiting, the full list is loaded again, which re-reads purchase
        // and trial state and plays from the selected item.
        if (AppPreferences.getInstance().takePayResult(context)) {
            loadVideoList(module);
        }
        // 返回视频列表页刷新数据
        if (isUnit && SelectServicesActivity.needRefresh) {
            refreshVideoList();
            SelectServicesActivity.needRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both timers and clears the handler so the ticker, pending messages and a queued
        // automatic advance do not run afterwards.
        super.onDestroy();
        if (watchHeartbeat != null) {
            watchHeartbeat.cancelTimer();
        }
        if (studyProgressReporter != null) {
            studyProgressReporter.cancelTimer();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: ignored while the player is locked, then full screen is
        // left, then the evaluation prompt if a video played and none was given, then normal exit.
        if (videoPlayer.getIsLock()) {
            return;
        }
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            // If fullscreen, switch to portrait mode instead of closing
            videoPlayer.setFullScreen(false);
        } else if (!hasEvaluated && hasPlayed) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both buttons set hasEvaluated before calling onBackPressed, so that call goes on to close
     * the screen instead of opening this dialog again.
     */
    private void showEvaluateDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> {
            hasEvaluated = true;
            onBackPressed();
            dialog.dismiss();
        });
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> {
            hasEvaluated = true;
            Intent intent = new Intent(this, VideoEvaluationActivity.class);
            intent.putExtra("module", module);
            intent.putExtra("videoid", kpid);
            startActivity(intent);
            onBackPressed();
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Cannot be dismissed by back or an outside tap; the login button opens login mode selection,
     * and the close icon closes the dialog and this screen.
     */
    public void showLoginDialog() {
        // Create a dialog to prompt user to login
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        view.findViewById(R.id.popw_btn).setOnClickListener(v -> {
            Intent intent = new Intent(context, ChooseLoginModeActivity.class);
            startActivity(intent);
            dialog.dismiss();
        });
        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onScreenOrientationChanged(ScreenMode.Orientation orientation) {
        if (orientation == ScreenMode.Orientation.LANDSCAPE) {
            PermissionUtils.setStatusBarVisible(this, false);
            PermissionUtils.setLandscapeMode(this);
            statusBarBackground.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            findViewById(R.id.video_view_tab).setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            PermissionUtils.setStatusBarVisible(this, true);
            statusBarBackground.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            findViewById(R.id.video_view_tab).setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            videoPlayer.refreshLayout();
        }
    }

    @Override
    public void onPlayRequested() {
        videoPlayer.setIsFirst(true);
        if (isBought == 1 || restWatchTime != 0) {
            if (motionVideoData != null) {
                videoPlayer.setVideoSource(
                        motionVideoData.getVideocode(),
                        motionVideoData.getTitle(),
                        motionVideoData.getLastposition() * 1000L
                );
            }
        } else {
            FreeCardDialog freeCardDialog = new FreeCardDialog(this, "9000109", freeWatchLength == 0, new FreeCardDialog.FreeCardListener() {
                @Override
                public void onBuyClick() {
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("id", memberSystemId);
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                }
            });
            freeCardDialog.show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Pages come from the activity's fragments list; getItem passes each page arguments built from
     * the activity's current state.
     */
    class ViewVideoPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;

        public ViewVideoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putString("kpid", kpid);
                bundle.putString("module", module);
                bundle.putBoolean("isExpand", true);
                // Passes the live chapters list and the level count, whose key is spelled
                // "gradle".
                bundle.putSerializable("beanlist", chapters);
                bundle.putString("videohistoryTitle", videoHistoryTitle);
                bundle.putInt("gradle", grade);
                bundle.putString("isshare", isShare);
                bundle.putString("courseId", courseId);
                bundle.putString("module", module);
                if (isPushPage) {
                    bundle.putBoolean("isPushPage", true);
                }
                fragments.get(position).setArguments(bundle);
            } else if (position == 1) {
                // Without loaded video data the handout page gets only kpid.
                if (motionVideoData != null) {
                    bundle.putString("motionVideoData", new Gson().toJson(motionVideoData));
                    bundle.putString("title", motionVideoData.getTitle());
                    bundle.putString("kejianurl", motionVideoData.getKejianurl());
                }
                bundle.putString("kpid", kpid);
                fragments.get(position).setArguments(bundle);
            } else if (position == 2) {
                bundle.putString("motionVideoData", new Gson().toJson(motionVideoData));
                fragments.get(position).setArguments(bundle);
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        /**
         * Removes every fragment the manager holds and commits at once, then puts three new
         * fragments in the list and notifies the pager.
         */
        public void refreshFragments() {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment tempFragment : fragmentList) {
                ft.remove(tempFragment);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
            fragments.clear();
            // videoListFragment is replaced here, so later refresh and advance calls use the new
            // list page.
            videoListFragment = new ViewVideoListFragment();
            fragments.add(videoListFragment);
            fragments.add(new HandOutFragment());
            fragments.add(new IntroductionTeachersFragment());
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop its pages and call getItem again after
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no page state across a restore.
            return null;
        }
    }

    public void playNextVideo() {
        // 条件1：一级目录还未结束，播放下一个视频
        // 条件2：一级目录已到结尾，进入下一个目录播放第一个视频
        // 初始化一级与二级目录，向后滑动小节
        selectedChapter = playChapter;
        // Moves to the next lesson in the same chapter. Example: chapter 0 with 3 lessons and
        // playLesson 2 becomes 3, which is out of range, so play moves to chapter 1, lesson 0.
        selectedLesson = ++playLesson;
        int chaptersSize = chapters.size();
        int onelistSize = chapters.get(selectedChapter).getOnelist().size();

        if (playLesson < onelistSize) {
            selectedLesson = playLesson;
        } else {
            playChapter += 1;
            playLesson = 0;
            selectedLesson = playLesson;
            if (playChapter < chaptersSize) {
                selectedChapter = playChapter;
            } else {
                // Past the last chapter, play wraps to the first lesson of the first chapter.
                playChapter = 0;
                selectedChapter = playChapter;
                playLesson = playChapter;
                selectedLesson = playLesson;
            }
        }
        currentTwoLevel = chapters.get(playChapter).getOnelist().get(playLesson);
        if (currentTwoLevel != null) {
            coverUrl = currentTwoLevel.getCover();
            kpid = currentTwoLevel.getVid();
            videoHistoryTitle = currentTwoLevel.getTitle();
            // Requests the new item with autoplay on; fetchVideoUrl may still show the free-card
            // dialog instead.
            fetchVideoUrl(courseId, module, currentTwoLevel.getVid(), true);
        }
    }

    /**
     * Steps to the next third-level item, reading the tree from the list page's dataProvider
     * rather than from chapters, and expands the second level it moves into.
     */
    private void playNextThreeLevel() {
        // 条件1：二级目录还未结束，播放下一个视频
        // 条件2：二级目录已到结尾，进入下一个目录播放第一个视频
        // 条件3：一级目录已到结尾，进入下一个目录播放第一个视频

        // 初始化一级、二级与三级目录，向后滑动小节
        selectedChapter = playChapter;
        selectedLesson = playLesson;
        selectedSection = ++playSection;
        int chaptersSize = chapters.size();
        int onelistSize = chapters.get(playChapter).getOnelist().size();
        int threelistSize = videoListFragment.dataProvider.getTwoLevelAt(playChapter, playLesson).getTwolist().size();

        // 向后滑动小节
        if (playSection < threelistSize) {
            kpid = videoListFragment.dataProvider.getTwoLevelAt(playChapter, playLesson).getTwolist().get(playSection).getVid();
        } else {
            playLesson += 1;
            selectedLesson = playLesson;
            playSection = 0;
            selectedSection = playSection;
            if (playLesson < onelistSize) {
                kpid = videoListFragment.dataProvider.getTwoLevelAt(playChapter, playLesson).getTwolist().get(0).getVid();
                videoListFragment.dataProvider.getTwoLevelAt(playChapter, playLesson).setExpland(true);
            } else {
                playChapter += 1;
                selectedChapter = playChapter;
                playLesson = 0;
                selectedLesson = playLesson;
                playSection = 0;
                selectedSection = playSection;
                if (playChapter < chaptersSize) {
                    kpid = videoListFragment.dataProvider.getTwoLevelAt(playChapter, 0).getTwolist().get(0).getVid();
                    videoListFragment.dataProvider.getTwoLevelAt(playChapter, playLesson).setExpland(true);
                } else {
                    // After the last chapter, play wraps to the first section of the first lesson
                    // of the first chapter.
                    playChapter = 0;
                    selectedChapter = playChapter;
                    playLesson = 0;
                    selectedLesson = playLesson;
                    playSection = 0;
                    selectedChapter = playSection;
                    kpid = videoListFragment.dataProvider.getTwoLevelAt(0, 0).getTwolist().get(0).getVid();
                    videoListFragment.dataProvider.getTwoLevelAt(0, 0).setExpland(true);
                }
            }
        }

        // The target is read again from the final indices, so the kpid chosen in the branches
        // above is overwritten with the same item's id.
        currentThreeLevel = videoListFragment.dataProvider.getTwoLevelAt(playChapter, playLesson).getTwolist().get(playSection);
        kpid = currentThreeLevel.getVid();
        videoHistoryTitle = currentThreeLevel.getTitle();
        coverUrl = currentThreeLevel.getCover();
        fetchVideoUrl(courseId, module, currentThreeLevel.getVid(), true);
    }
}
