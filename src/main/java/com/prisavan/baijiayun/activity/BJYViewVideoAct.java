/*
 * Runs the course video screen: it loads the course's video catalog, picks the lesson to play,
 * fetches that lesson's playback id and token, and hands them to the player, while a three-page
 * pager shows the catalog, handout and teacher pages. onCreate requests the list; its response
 * posts message 10, which locates the current video, builds or rebuilds the pager and requests the
 * video code under tag 775; that response posts message 11, which rebuilds the pager again so the
 * pages get the video details. Purchase and trial fields from the list response drive a
 * once-a-second countdown that resumes when the player reaches the started state, pauses on pause,
 * stop or onPause, and at zero stops and releases the player. Two timer tasks report study records
 * and playback progress, and a back press may first show an evaluation dialog.
 */
package com.prisavan.baijiayun.activity;

import download.DownloadStarter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.activities.ViewVideoAct;
import app.choice.ShareHelper;
import app.download.LectureCacheHelper;
import app.prefs.AppPreferences;
import com.prisavan.baijiayun.fragment.BJYViewVideoListFragment;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.IntroductionTeachersFragment;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.VideoRecordTask;
import com.prisavan.utils.StudyLogReporter;
import com.prisavan.utils.TimeUtils;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.CryptoUtils;
import com.prisavan.utils.FreeCardDialog;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放页，包含视频列表、讲义和老师介绍
 */
public class BJYViewVideoAct extends BaseActivity implements View.OnClickListener,
        BJYVideoMediaController.OnScaleChangeListener,
        BJYVideoMediaController.ShareListener,
        BJYVideoMediaController.NetWorkChangeListener,
        BJYVideoMediaController.OnDownloadListener,
        BJYVideoMediaController.OnLockChangeListener {

    private View statusBarBackground, titleBar, bottomLayout;
    private BJYPlayerView playerView;//播放器
    private BJYVideoMediaController mediaController;
    private IBJYVideoPlayer player;
    private LinearLayout tabVideoLayout, tabHandOutLayout, tabTeacherLayout;//顶部标签栏点击控件
    private TextView tabVideoText, tabHandOutText, tabTeacherText;//顶部标签栏文字控件
    private View tabVideoLine, tabHandOutLine, tabTeacherLine;//顶部标签栏下划线的控件
    private ViewPager viewPager;//翻页
    private String vodId;//视频id
    private String token;//token
    private String shareTitle;//分享标题
    private String shareUrl;//分享url
    /**
     * Created in onCreate and re-enabled in onResume; its periodic task reports a study record
     * only while isPlayingFlag is true.
     */
    private StudyLogReporter studyRecorder;//视频播放情况后台记录
    /**
     * Its periodic task only posts message 2; the player position is read and reported in
     * onHandlerMessage.
     */
    private VideoRecordTask playProgressReporter;//播放进度后台记录
    public TextView titleBarName;//标题
    private String videoTitle;//视频标题
    public String title, typeTitle, module, courseId, videoHistoryTitle, extraTitle;
    private String memberSysId, isShare;
    public boolean isUnit;//是否单章
    private boolean isHomeVideo;//是否是首页课程视频
    private boolean isPushPage;//是否是推送的页面
    private List<Fragment> fragments;//控制翻页
    private VideoPagerAdapter pagerAdapter;//翻页
    public String kpid;//视频id
    /**
     * evaluationHandled becomes true when the video response marks the video as evaluated or when
     * either button of the evaluation dialog is pressed; supportsEvaluation becomes true on the
     * first started state. onBackPressed shows the dialog only while the second is true and the
     * first is false.
     */
    private boolean evaluationHandled = false, supportsEvaluation = false;
    private View videoLayout;
    /**
     * Position in milliseconds, refreshed by message 2; -1 until the first progress tick and never
     * reset after that.
     */
    private long playbackPosition = -1;//当前播放位置
    private ArrayList<VideolistOne> videoLists = new ArrayList<>();//视频列表
    /**
     * Catalog depth from the server: 2 means lessons under chapters, 3 adds sections under
     * lessons. For any other value no list is parsed and message 10 skips locating and list
     * display, but it still requests the current video.
     */
    private int userGrade = 2;//视频列表层级
    private MotionVideoData motionVideoData = null;//视频详情
    private RelativeLayout trialLayout;//倒计时控件
    private TextView trialTimeText;//倒计时控件的时间text
    private TextView trialTitleText;//倒计时控件的标题
    /**
     * Each starts at 0 until a list response arrives; the two durations are seconds. With isBuy
     * and restWatchTime both 0, showTrialExpiredDialogIfNeeded treats the video as expired, so any
     * earlier call shows the expired dialog.
     */
    private int isBuy, isShowFreeCard, freeWatchLength, restWatchTime;//是否购买、是否弹出体验卡、体验时长、剩余可观看时长
    /**
     * Set by the locate methods from the static selection indices on ViewVideoAct; exactly one of
     * these two is used, depending on userGrade.
     */
    public VideolistTwo selectedVideoTwo;
    public VideolistThree selectedVideoThree;
    /**
     * 是否正在播放
     */
    public boolean isPlayingFlag = false;
    /**
     * isFirstPrepare lets only the first prepared state honor the controller's pauseOnPrepare;
     * isScreenLocked mirrors the controller lock and makes onBackPressed ignore the back key.
     */
    private boolean isFirstPrepare = true, isScreenLocked = false;
    /**
     * isTrialCountingDown is true while an unbought trial still has time; isTrialPaused records
     * that no tick is scheduled, so only a paused countdown is restarted and the countdown is
     * never scheduled twice.
     */
    private boolean isTrialCountingDown, isTrialPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 视频播放中，禁用息屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before readIntentExtras and initViews, because initViews shows
        // title and looks up the views.
        setContentView(R.layout.act_video_new_bjy);
        MainActivity.resumeReady = true;
        // Extras come first because initViews writes title into the title bar and loadVideoList
        // needs module and courseId.
        readIntentExtras(getIntent());
        initViews();
        // The player and media controller must exist before the list request, because its response
        // handlers write to mediaController and may start playback.
        initPlayer();
        loadVideoList(module);
        studyRecorder = new StudyLogReporter(context);
        // The reporter runs studyRecordTask on its own schedule; the task reads kpid, module and
        // isPlayingFlag each time it runs, so later changes to those fields are picked up.
        studyRecorder.schedulePeriodic(studyRecordTask);
        studyRecorder.setCourseId(courseId);

        playProgressReporter = new VideoRecordTask(context);
        playProgressReporter.setRecordSource(App.getInstance().recordSource);
        // progressReportTask posts message 2 on each run; cancelTimer in onDestroy stops both
        // schedules.
        playProgressReporter.schedulePeriodic(progressReportTask);
    }

    /**
     * 读取意图传递的数据
     */
    private void readIntentExtras(Intent intent) {
        title = intent.getStringExtra("title");
        typeTitle = intent.getStringExtra("typeTitle");
        // With no typeTitle extra, or an empty one, the page title is used in its place, so
        // download calls always get a value when title was passed.
        if (typeTitle == null || typeTitle.isEmpty()) {
            typeTitle = title;
        }
        module = intent.getStringExtra("module");
        courseId = intent.getStringExtra("courseId");
        videoHistoryTitle = intent.getStringExtra("videohistoryTitle");// 上次观看的视频标题
        isHomeVideo = intent.getBooleanExtra("isHomeVideo", false);
        isUnit = intent.getBooleanExtra("isUnit", false);//是否单章
        kpid = intent.getStringExtra("kpid");
        memberSysId = intent.getStringExtra("memberSystemid");
        isPushPage = intent.getBooleanExtra("isPushPage", false);//是否是推送的页面
    }

    @Override
    public void applyStatusBarStyle() {
        super.applyStatusBarStyle();
    }

    /**
     * 初始化播放器控件
     */
    private void initPlayer() {
        videoLayout = findViewById(R.id.fragment_video_layout);
        playerView = findViewById(R.id.activity_new_video_fl);
        mediaController = findViewById(R.id.fragment_video_alivc_controller);
        playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);

        // 创建播放器实例
        player = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true, context)
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {{
                    // The list is ordered from highest to lowest definition and handed to the
                    // builder as the preferred definitions; breakpoint playback is on, and the
                    // player is tied to this activity's lifecycle.
                    add(VideoDefinition._1080P);
                    add(VideoDefinition._720P);
                    add(VideoDefinition.SHD);
                    add(VideoDefinition.HD);        // 高清
                    add(VideoDefinition.SD);        // 标清
                }})
                .setLifecycle(getLifecycle())
                .build();

        // The view is bound before the controller gets its listeners and the player, so the
        // controller always drives a player that already has a surface.
        player.bindPlayerView(playerView);
        playerView.setRenderType(0);
        mediaController.setOnScaleChangeListener(this);
        mediaController.setShareListener(this);
        mediaController.setNetWorkChangeListener(this);
        mediaController.setOnDownloadListener(this);
        mediaController.setOnLockChangeListener(this);
        mediaController.setParentLayout(videoLayout);
        // setParentLayout is called first, then setPlayer, and the status listeners are added
        // afterwards; the controller's callbacks (scale, share, network, download, lock) all land
        // back in this activity.
        mediaController.setPlayer(player);
        // 设置监听器
        bindPlayerListeners();
        // 关闭循环播放
        player.supportLooping(false);
    }

    /**
     * 绑定播放器事件回调
     */
    private void bindPlayerListeners() {
        // The player reports whole seconds; the controller keeps milliseconds, so 95 s of 600 s
        // becomes currentPositionMs 95000 and durationMs 600000, while the progress bar stays in
        // seconds (max 600, progress 95) and the labels read 00:01:35 and 00:10:00.
        player.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int currentTime, int totalTime) {
                mediaController.currentPositionMs = currentTime * 1000;
                mediaController.durationMs = totalTime * 1000;
                mediaController.progressBar.setMax(totalTime);
                mediaController.progressBar.setProgress(currentTime);
                mediaController.currentTimeText.setText(formatTime(currentTime));
                mediaController.totalTimeText.setText(formatTime(totalTime));
            }
        });

        // Updates isPlayingFlag, the trial countdown and the controller's overlays from each
        // status change; states not listed in the switch are ignored.
        player.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus status) {
                switch (status) {
                    case STATE_STARTED:
                        // 播放开始
                        isPlayingFlag = true;
                        // Only a started state sets this, so the evaluation dialog on back press
                        // is offered only after some playback has begun.
                        supportsEvaluation = true;
                        // 播放恢复：继续体验倒计时
                        if (isTrialCountingDown && isTrialPaused) {
                            isTrialPaused = false;
                            // One tick is posted one second ahead; each tick reposts itself, so
                            // the countdown keeps running until a pause, stop, onPause or expiry
                            // removes it.
                            handler.postDelayed(trialCountdownRunnable, 1000);
                        }
                        mediaController.bufferingLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mediaController.bufferingLayout, View.GONE);
                        mediaController.playButton.setImageResource(R.drawable.zhanshi_icon_pause);
                        break;
                    case STATE_PAUSED:
                        // 播放暂停
                        isPlayingFlag = false;
                        // 暂停时：暂停体验倒计时
                        if (isTrialCountingDown) {
                            // Removing the pending tick freezes restWatchTime at its current
                            // value; the next started state reschedules it.
                            isTrialPaused = true;
                            handler.removeCallbacks(trialCountdownRunnable);
                        }
                        mediaController.playButton.setImageResource(R.mipmap.zhanshi_icon_play);
                        break;
                    case STATE_STOPPED:
                        // 播放停止
                        isPlayingFlag = false;
                        // 停止时：暂停体验倒计时
                        if (isTrialCountingDown) {
                            isTrialPaused = true;
                            handler.removeCallbacks(trialCountdownRunnable);
                        }
                        break;
                    case STATE_INITIALIZED:
                        // 初始化完成
                        mediaController.controlLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mediaController.controlLayout, View.VISIBLE);
                        mediaController.bufferingLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mediaController.bufferingLayout, View.VISIBLE);
                        break;
                    case STATE_PREPARED:
                        // 播放准备完成
                        if (isFirstPrepare && mediaController.pauseOnPrepare) {
                            // 首次准备完成时先暂停
                            player.pause();
                            // The controller's play state is set before updatePlayState redraws
                            // the play button, so the screen shows the paused state that
                            // player.pause left.
                            mediaController.playState = 1;
                            mediaController.loadingView.setVisibility(View.GONE);
                            mediaController.updatePlayState();
                            mediaController.bufferingLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(mediaController.bufferingLayout, View.GONE);
                        } else {
                            mediaController.loadingView.setVisibility(View.GONE);
                            mediaController.centerPlayView.setVisibility(View.GONE);
                            mediaController.bufferingLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(mediaController.bufferingLayout, View.GONE);
                        }
                        // Cleared on every prepare, so when a different video is set up later it
                        // starts without the first-time pause.
                        isFirstPrepare = false;
                        break;
                    case STATE_PLAYBACK_COMPLETED:
                        // 播放完成
                        isPlayingFlag = false;
                        // Looping is off, so completion pauses and rewinds to 0 and hides the
                        // controls instead of replaying.
                        player.pause();
                        mediaController.seekTo(0);
                        mediaController.controlLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mediaController.controlLayout, View.GONE);
                        break;
                    case STATE_ERROR:
                        // 播放出错
                        isPlayingFlag = false;
                        break;
                    case STATE_IDLE:
                        // 空闲状态，isPlaying=false
                        isPlayingFlag = false;
                        break;
                }
            }
        });
    }

    /**
     * 设置在线视频播放
     */
    private void setupOnlinePlayer(String videoId, String sToken) {
        // Nothing happens if either value is empty; videoId must be a decimal number, since
        // Long.parseLong throws NumberFormatException for any other text.
        if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(sToken)) {
            player.setupOnlineVideoWithId(Long.parseLong(videoId), sToken);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The order of this list fixes the pager positions: 0 is the catalog, 1 the handout, 2 the
        // teachers, which onPageSelected and onClick also assume.
        fragments = new ArrayList<>();
        videoListFragment = new BJYViewVideoListFragment();
        fragments.add(videoListFragment);
        fragments.add(new HandOutFragment());
        fragments.add(new IntroductionTeachersFragment());
        bottomLayout = findViewById(R.id.act_bjy_video_bottom_layout);
        statusBarBackground = findViewById(R.id.statu_background);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        View backTv = findViewById(R.id.act_tv_back);
        backTv.setOnClickListener(this);
        titleBarName = (TextView) findViewById(R.id.title_bar_name);
        titleBarName.setText(title);
        tabVideoLayout = (LinearLayout) findViewById(R.id.shiping_ll);
        tabHandOutLayout = (LinearLayout) findViewById(R.id.jiangyi_ll);
        tabTeacherLayout = (LinearLayout) findViewById(R.id.teacher_ll);
        tabVideoText = (TextView) findViewById(R.id.shiping_tv);
        tabHandOutText = (TextView) findViewById(R.id.jiangyi_Tv);
        tabTeacherText = (TextView) findViewById(R.id.teacher_Tv);
        tabVideoLine = findViewById(R.id.lineforbuypre1s);
        tabHandOutLine = findViewById(R.id.lineforbuypre2s);
        tabTeacherLine = findViewById(R.id.lineforbuypre3s);
        tabVideoLayout.setOnClickListener(this);
        tabHandOutLayout.setOnClickListener(this);
        tabTeacherLayout.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        // A limit of 2 keeps all three pages alive, so switching tabs never recreates a page; only
        // refreshFragments does.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(1);
        // Keeps the tab colors and underlines in step with swipes; taps on a tab also call the
        // same select method in onClick.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:// 视频
                        selectVideoTab();
                        break;

                    case 1:// 讲义
                        selectHandOutTab();
                        break;

                    case 2:// 老师
                        selectTeacherTab();
                        break;

                    default:
                        break;
                }
            }
        });
        trialLayout = (RelativeLayout) findViewById(R.id.id_rl_one);
        trialTimeText = findViewById(R.id.id_tv_time);
        trialTitleText = findViewById(R.id.id_tv_left_title);
        View buyNowTv = findViewById(R.id.id_tv_to_next);
        buyNowTv.setOnClickListener(this);
    }

    /**
     * 获取视频列表
     */
    public void loadVideoList(String module) {
        // Without a course id or module there is nothing to ask for, so no request is sent and no
        // loading indicator is shown.
        if (courseId == null || module == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("type", module);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");
        showLoading(false);

        // The response goes to parseVideoListResponse and a network failure to
        // onVideoListNetworkError; both dismiss the loading indicator shown just before.
        HttpUtil.sendApiRequest(context, pageName,
                App.apiBaseUrl + "/video/getvideolist",
                "【动态视频】获取视频列表",
                params,
                s -> parseVideoListResponse(s),
                e -> onVideoListNetworkError(e));
    }

    private void parseVideoListResponse(String s) {
        dismissLoading();
        try {
            JSONObject object = new JSONObject(s);
            int code = object.optInt("errcode");
            // A non-zero errcode returns before the trial setup and before message 10, so no video
            // is located or requested and the pager stays empty.
            if (code != 0) {
                return;
            }
            memberSysId = object.optString("memberSysId");
            isShare = object.optString("isshare");
            // grade picks the catalog parser below; the purchase and trial fields are read before
            // the list, so they are set even when the list is missing.
            userGrade = object.optInt("grade");//视频列表层级
            isBuy = object.optInt("isBuy");//是否购买
            isShowFreeCard = object.optInt("isShowFreeCard");//是否弹出体验卡弹框
            freeWatchLength = object.optInt("freeWatchLength");//体验课时长 以秒为单位
            restWatchTime = object.optInt("restWatchTimeLength");//剩余可观看时长 以秒为单位
            if (object.has("list")) {
                JSONArray videoListData = object.optJSONArray("list");
                // A grade other than 2 or 3 leaves videoLists unchanged.
                if (userGrade == 2) {
                    parseGradeTwoCatalog(videoListData);
                } else if (userGrade == 3) {
                    parseGradeThreeCatalog(videoListData);
                }
            }
        } catch (JSONException e) {
            // A malformed body still falls through to the trial setup and message 10, which then
            // work with whatever fields were parsed before the failure.
            e.printStackTrace();
        }
        // When the server asks for the trial card, it is shown first, and the same setup as the
        // else branch runs only after the user dismisses it.
        if (isShowFreeCard == 1) {
            FreeCardDialog dialog = new FreeCardDialog(this, TimeUtils.formatDuration((long) freeWatchLength));
            dialog.show();
            VdsAgent.showDialog(dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Message 10 is posted on dismiss, so the first video is not requested while
                    // the trial card is still open.
                    handler.sendEmptyMessage(10);
                    if (isBuy == 1) {
                        trialLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(trialLayout, View.GONE);
                        mediaController.setDownbtnvisibility(View.VISIBLE);
                    } else {
                        mediaController.setDownbtnvisibility(View.GONE);
                        // Zero remaining seconds marks the card as expired and leaves the
                        // countdown off; any other value arms the countdown in the paused state,
                        // so it starts with the first started state.
                        if (restWatchTime == 0) {
                            trialTimeText.setText("");
                            trialTitleText.setText("体验卡已过期");
                        } else {
                            isTrialCountingDown = true;
                            isTrialPaused = true;
                        }
                        if (freeWatchLength > 0) {
                            // The banner is shown only in the last five minutes: 240 seconds left
                            // shows it, 600 seconds hides it until message 21 counts down below
                            // 300.
                            if (restWatchTime < 300) {
                                trialLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(trialLayout, View.VISIBLE);
                            } else {
                                trialLayout.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(trialLayout, View.GONE);
                            }
                        } else {
                            trialLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(trialLayout, View.GONE);
                        }
                    }
                }
            });
        } else {
            // Same setup as the dismiss listener above, run immediately because no card is shown.
            handler.sendEmptyMessage(10);
            if (isBuy == 1) {
                mediaController.setDownbtnvisibility(View.VISIBLE);
                trialLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(trialLayout, View.GONE);
            } else {
                mediaController.setDownbtnvisibility(View.GONE);
                if (restWatchTime == 0) {
                    trialTimeText.setText("");
                    trialTitleText.setText("体验卡已过期");
                } else {
                    isTrialCountingDown = true;
                    isTrialPaused = true;
                }
                if (freeWatchLength > 0) {
                    if (restWatchTime < 300) {
                        trialLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(trialLayout, View.VISIBLE);
                    } else {
                        trialLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(trialLayout, View.GONE);
                    }
                } else {
                    trialLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(trialLayout, View.GONE);
                }
            }
        }
    }

    /**
     * The same error handling as onVideoListError; neither path retries.
     */
    private void onVideoListNetworkError(VolleyError e) {
        dismissLoading();
        showToastResource(R.string.network_error);
    }

    /**
     * 刷新视频列表
     */
    public void refreshVideoList() {
        if (courseId == null || module == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", module);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");
        showLoading(false);

        HttpUtil.sendApiRequest(context, pageName,
                App.apiBaseUrl + "/video/getvideolist",
                "【动态视频】获取视频列表",
                params,
                s -> parseRefreshResponse(s),
                e -> onVideoListError(e));
    }

    /**
     * Unlike the first load, this neither posts message 10 nor requests a video; it only reparses
     * the catalog and recreates the pager pages so the list page receives the new data.
     */
    private void parseRefreshResponse(String s) {
        dismissLoading();
        try {
            JSONObject object = new JSONObject(s);
            int code = object.optInt("errcode");
            if (code != 0) {
                return;
            }
            userGrade = object.optInt("grade");
            if (object.has("list")) {
                JSONArray videoListData = object.optJSONArray("list");
                if (userGrade == 2) {
                    parseGradeTwoCatalog(videoListData);
                } else if (userGrade == 3) {
                    parseGradeThreeCatalog(videoListData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // pagerAdapter is null until message 10 or 11 has run once, so a refresh that arrives
        // earlier only updates videoLists.
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    private void onVideoListError(VolleyError e) {
        dismissLoading();
        showToastResource(R.string.network_error);
    }

    /**
     * 解析两级视频列表
     */
    private void parseGradeTwoCatalog(JSONArray array) {
        // A null or empty array keeps the previous catalog instead of clearing it.
        if (array != null && array.length() != 0) {
            videoLists.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                VideolistOne one = new VideolistOne();
                one.setOne(object.optString("one"));
                JSONArray lessonArray = object.optJSONArray("onelist");
                ArrayList<VideolistTwo> lessons = new ArrayList<>();
                if (lessonArray != null && lessonArray.length() != 0) {
                    for (int j = 0; j < lessonArray.length(); j++) {
                        JSONObject lessonObject = lessonArray.optJSONObject(j);
                        // Each lesson object is mapped by Gson straight onto VideolistTwo.
                        lessons.add(new Gson().fromJson(lessonObject.toString(), VideolistTwo.class));
                    }
                    one.setOnelist(lessons);
                }
                // A chapter with no lessons is still added, just without setOnelist being called,
                // which is why the locate methods check getOnelist for null.
                videoLists.add(one);
            }
        }
    }

    /**
     * 解析三级视频列表，默认展开并选中第一个
     */
    private void parseGradeThreeCatalog(JSONArray array) {
        if (array != null && array.length() != 0) {
            videoLists.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                VideolistOne one = new VideolistOne();
                one.setOne(object.optString("one"));
                JSONArray lessonArray = object.optJSONArray("onelist");
                ArrayList<VideolistTwo> lessons = new ArrayList<>();
                if (lessonArray != null && lessonArray.length() != 0) {
                    for (int j = 0; j < lessonArray.length(); j++) {
                        JSONObject lessonObject = lessonArray.optJSONObject(j);
                        VideolistTwo two = new VideolistTwo();
                        two.setTwo(lessonObject.optString("two"));
                        // Only the first lesson of the first chapter is expanded by default; the
                        // locate method later also expands the lesson holding the selected
                        // section.
                        if (i == 0 && j == 0) {
                            two.setExpland(true);
                        }
                        JSONArray sectionArray = lessonObject.optJSONArray("twolist");
                        ArrayList<VideolistThree> sections = new ArrayList<>();
                        if (sectionArray != null && sectionArray.length() != 0) {
                            for (int k = 0; k < sectionArray.length(); k++) {
                                JSONObject sectionObject = sectionArray.optJSONObject(k);
                                VideolistThree three = new Gson().fromJson(sectionObject.toString(), VideolistThree.class);
                                // The first section overall is pre-checked, so it is highlighted
                                // even when the saved selection points elsewhere.
                                if (i == 0 && j == 0 && k == 0) {
                                    three.setIscheck(true);
                                }
                                sections.add(three);
                            }
                            two.setTwolist(sections);
                        }
                        lessons.add(two);
                    }
                    one.setOnelist(lessons);
                }
                videoLists.add(one);
            }
        }
    }

    /**
     * Replaced by refreshFragments each time the pages are rebuilt, so this always points at the
     * list fragment currently in the pager.
     */
    private BJYViewVideoListFragment videoListFragment;
    @Override
    protected void onHandlerMessage(Message msg) {
        // Message 10 follows a list load, 11 follows a video-code response, 2 reports progress,
        // and 21 is one trial countdown tick; any other code goes to the base class.
        switch (msg.what) {
            case 10:
                // Locating must run before the pages are built, because page 0 receives kpid and
                // videoLists with their flags already set.
                if (userGrade == 2) {
                    locateCurrentVideoTwoLevel();
                } else if (userGrade == 3) {
                    locateCurrentVideoThreeLevel();
                }
                // The first time, the adapter is created and the catalog page is shown; after
                // that, the same three pages are rebuilt in place.
                if (pagerAdapter == null) {
                    pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);
                } else {
                    pagerAdapter.refreshFragments();
                }
                if (userGrade == 2) {
                    videoListFragment.showTwoLevelList();
                } else if (userGrade == 3) {
                    videoListFragment.showThreeLevelList();
                }
                // Requests the code for the kpid the locate step just chose, which leads to
                // message 11 when the response succeeds.
                requestCurrentVideo();
                break;
            case 11:
                // Only when the page title equals the literal chapter-course text is the current
                // video title, course and kpid saved for the floating button.
                if (TextUtils.equals("章节课", title)) {
                    AppPreferences.getInstance().saveFloatButtonChapter(context, motionVideoData.getTitle(), courseId, kpid);
                }
                // Rebuilds the pages again so the handout and teacher pages get the new
                // motionVideoData; unlike message 10, no video is requested here.
                if (pagerAdapter == null) {
                    pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);
                } else {
                    pagerAdapter.refreshFragments();
                }
                if (userGrade == 2) {
                    videoListFragment.showTwoLevelList();
                } else if (userGrade == 3) {
                    videoListFragment.showThreeLevelList();
                }
                break;
            case 2:
                // 记录播放进度（毫秒），供上报接口使用
                if (player != null) {
                    // getCurrentPosition is in milliseconds; the report sends whole seconds, for
                    // example 125400 ms is sent as "125".
                    playbackPosition = player.getCurrentPosition();
                    // 上报播放进度给服务器
                    if (!TextUtils.isEmpty(kpid) && playbackPosition > 0) {
                        playProgressReporter.reportProgress(kpid,
                                String.valueOf(playbackPosition / 1000), module, videoTitle, courseId);
                    }
                }
                break;
            case 21:
                // This tick emptied the trial: the banner stays visible showing the expired text,
                // the last position and a study record are sent, and playback is shut down.
                if (restWatchTime == 0) {
                    trialLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(trialLayout, View.VISIBLE);
                    // Message 2 is posted rather than run inline, so the progress report is queued
                    // behind this message, after player.stop and release have run.
                    handler.obtainMessage(2).sendToTarget();
                    if (player != null) {
                        // 上报学习记录
                        if (!TextUtils.isEmpty(kpid)) {
                            studyRecorder.reportWatchVod(kpid, module);
                        }
                    }
                    isTrialCountingDown = false;
                    trialTimeText.setText("");
                    trialTitleText.setText("体验卡已过期");
                    // 体验时长用完，停止播放并释放
                    player.stop();
                    // After release the player cannot play this trial again; only a new list
                    // response that grants time can set up playback.
                    player.release();
                    mediaController.updatePlayState();
                    // Removes the tick that trialCountdownRunnable already reposted before sending
                    // this message, which ends the countdown.
                    handler.removeCallbacks(trialCountdownRunnable);
                    // restWatchTime is 0 here, so the expired dialog is shown unless the user has
                    // bought in the meantime.
                    showTrialExpiredDialogIfNeeded();
                } else {
                    // Same five-minute rule as in parseVideoListResponse; the remaining time text
                    // is updated on every tick, even while the banner is hidden.
                    if (restWatchTime < 300) {
                        trialLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(trialLayout, View.VISIBLE);
                    } else {
                        trialLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(trialLayout, View.GONE);
                    }
                    trialTimeText.setText(TimeUtils.formatSeconds(restWatchTime));
                }
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * （两级课程）遍历大章节课程,对比播放过的视频kpid，获取所在位置
     */
    private void locateCurrentVideoTwoLevel() {
        // Finds where the target video sits in a two-level catalog and stores chapter and lesson
        // in ViewVideoAct's static selection fields.
        if (videoLists == null) {
            return;
        }
        // The loops never break, so if several lessons match, the last one wins; if none match,
        // the static indices keep the values from before.
        for (int i = 0; i < videoLists.size(); i++) {
            if (videoLists.get(i).getOnelist() != null) {
                for (int j = 0; j < videoLists.get(i).getOnelist().size(); j++) {
                    VideolistTwo vodbj = videoLists.get(i).getOnelist().get(j);
                    // kpid takes priority; the history title is compared only when no kpid was
                    // passed.
                    if (!TextUtils.isEmpty(kpid)) {
                        if (TextUtils.equals(kpid, vodbj.getVid())) {
                            ViewVideoAct.selectedChapter = i;
                            ViewVideoAct.selectedLesson = j;
                        }
                    } else {
                        if (!TextUtils.isEmpty(videoHistoryTitle)) {
                            if (TextUtils.equals(vodbj.getTitle(), videoHistoryTitle)) {
                                ViewVideoAct.selectedChapter = i;
                                ViewVideoAct.selectedLesson = j;
                            }
                        }
                    }
                }
            }
        }
        // 保存当前选中的视频记录
        if (videoLists.size() > 0) {
            // Indices that no longer fit this catalog (carried over from ViewVideoAct or another
            // course) fall back to the first lesson of the first chapter.
            try {
                selectedVideoTwo = videoLists.get(ViewVideoAct.selectedChapter).getOnelist().get(ViewVideoAct.selectedLesson);
            } catch (IndexOutOfBoundsException e) {
                ViewVideoAct.selectedChapter = 0;
                ViewVideoAct.selectedLesson = 0;
                selectedVideoTwo = videoLists.get(ViewVideoAct.selectedChapter).getOnelist().get(ViewVideoAct.selectedLesson);
            }
            // kpid is overwritten with the chosen lesson's vid, so requestCurrentVideo always asks
            // for a video that exists in the list.
            kpid = selectedVideoTwo.getVid();
            // 高亮选中的小节
            videoLists.get(ViewVideoAct.selectedChapter).getOnelist().get(ViewVideoAct.selectedLesson).setIscheck(true);
        }
    }

    /**
     * （三级课程）遍历大章节课程,对比播放过的视频kpid，获取所在位置
     */
    private void locateCurrentVideoThreeLevel() {
        if (videoLists == null) {
            return;
        }
        // Same search as the two-level case, one level deeper, storing chapter, lesson and
        // section.
        for (int i = 0; i < videoLists.size(); i++) {
            if (videoLists.get(i).getOnelist() != null) {
                for (int j = 0; j < videoLists.get(i).getOnelist().size(); j++) {
                    if (videoLists.get(i).getOnelist().get(j).getTwolist() != null) {
                        for (int k = 0; k < videoLists.get(i).getOnelist().get(j).getTwolist().size(); k++) {
                            VideolistThree vodbj = videoLists.get(i).getOnelist().get(j).getTwolist().get(k);
                            if (!TextUtils.isEmpty(kpid)) {
                                if (TextUtils.equals(kpid, vodbj.getVid())) {
                                    ViewVideoAct.selectedChapter = i;
                                    ViewVideoAct.selectedLesson = j;
                                    ViewVideoAct.selectedSection = k;
                                }
                            } else {
                                if (!TextUtils.isEmpty(videoHistoryTitle)) {
                                    if (TextUtils.equals(vodbj.getTitle(), videoHistoryTitle)) {
                                        ViewVideoAct.selectedChapter = i;
                                        ViewVideoAct.selectedLesson = j;
                                        ViewVideoAct.selectedSection = k;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // 保存当前选中的视频记录
        if (videoLists.size() > 0) {
            // Any out-of-range index resets all three to 0 and picks the first section of the
            // first lesson of the first chapter.
            try {
                selectedVideoThree = videoLists.get(ViewVideoAct.selectedChapter).getOnelist().get(ViewVideoAct.selectedLesson).getTwolist().get(ViewVideoAct.selectedSection);
            } catch (IndexOutOfBoundsException e) {
                ViewVideoAct.selectedChapter = 0;
                ViewVideoAct.selectedLesson = 0;
                ViewVideoAct.selectedSection = 0;
                selectedVideoThree = videoLists.get(ViewVideoAct.selectedChapter).getOnelist().get(ViewVideoAct.selectedLesson).getTwolist().get(ViewVideoAct.selectedSection);
            }
            // The chosen section's vid becomes kpid, and its lesson is expanded so the list shows
            // it.
            kpid = selectedVideoThree.getVid();
            // 展开选中的章节
            videoLists.get(ViewVideoAct.selectedChapter).getOnelist().get(ViewVideoAct.selectedLesson).setExpland(true);
        }
    }

    /**
     * 请求当前选中的视频记录的播放地址信息
     */
    private void requestCurrentVideo() {
        // Always shows the progress indicator for the automatic request after a list load.
        requestCurrentVideoCode(true);
    }

    private void requestCurrentVideoCode(boolean showProgress) {
        requestVideoCode(courseId, module, kpid, showProgress);
    }

    /**
     * 请求视频地址
     */
    public void requestVideoCode(String courseid, String module, String vid, boolean showProgress) {
        // An expired trial shows its dialog and sends no request, so kpid is left unchanged too.
        if (showTrialExpiredDialogIfNeeded()) {
            return;
        }
        // kpid is updated before the request, so progress reports and the evaluation dialog
        // already use the newly chosen video.
        this.kpid = vid;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("courseid", courseid);
        requestParams.put("type", module);
        // Pages opened from a push wrap the vid in a small JSON object with an empty date field
        // and send it encrypted with CryptoUtils instead of as plain text.
        if (isPushPage) {
            String str = "{\"vid\":\"" + vid + "\"," + "\"date\":\"\"}";
            String vid_ = CryptoUtils.encrypt(str, "<VID_ENCRYPT_KEY>");
            requestParams.put("vid", vid_);
        } else {
            requestParams.put("vid", vid);
        }
        requestParams.put("ip", NetworkUtil.getIpAddress());
        // The request always asks for the "ld" definition; the player's own preferred definitions
        // are set in initPlayer.
        requestParams.put("definition", "ld");
        requestParams.put("market", App.channelName);
        // Tag 775 is what onJsonResponse and postErrorMessage test to recognize this reply.
        sendRequest(App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址", requestParams, 775, showProgress, true);
    }

    @Override
    protected void onJsonResponse(JSONObject jsonObject, int what) {
        // Tag 775 is the video-code reply sent by requestVideoCode.
        if (what == 775) {
            // 视频播放信息
            motionVideoData = new Gson().fromJson(jsonObject.toString(), MotionVideoData.class);
            JSONObject o = null;
            try {
                // parameters arrives as a JSON string, not an object, so it is parsed again; if it
                // is not valid JSON, o stays null and no playback is set up.
                o = new JSONObject(jsonObject.optString("parameters").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o != null) {
                vodId = o.optString("vid");
                token = o.optString("token");
                mediaController.setTitle(motionVideoData.getTitle());
                mediaController.setVodId(vodId);
                // Rechecks the trial, because remaining time may have run out while the request
                // was in flight.
                if (!showTrialExpiredDialogIfNeeded()) {
                    setupOnlinePlayer(vodId, token);
                }
            }
            if (motionVideoData != null) {
                // A server value of "1" marks the video as already evaluated, so no evaluation
                // dialog is shown on back press.
                if ("1".equals(motionVideoData.getIsEvaluation())) {
                    evaluationHandled = true;
                }
                videoTitle = motionVideoData.getTitle();
                mediaController.setVideocover(motionVideoData.getCover());
                // Message 11 rebuilds the pages with the new details; it is posted after playback
                // setup, so the pager refresh does not delay the player.
                handler.sendEmptyMessage(11);
            } else {
                // Only reached when Gson yields null; nothing is posted, so the pages keep their
                // previous data.
                showLoadingWithResource(R.string.unknown_error);
            }
        }
    }

    @Override
    protected void postErrorMessage(int what, int code, String msg) {
        if (what == 775) {
            // Codes 40036 (not purchased) and 10003 (agreement not signed) get their own dialog;
            // other errors are shown by the base class.
            if (code == 40036) {
                // 交费等级课程，未购买等级时
                showCancelableDialog(null,
                        "您尚未购买，无法学习本视频内容",
                        "去购买", (which, view) -> openCommodityDetails(which, view),
                        "返 回", (which, view) -> exitActivity(which, view), true);
            } else if (code == 10003) {
                // 需要签署相关协议
                showCancelableDialog(null, "您还未签署相关协议，\n请签署后再来学习。",
                        "去签署", (which, view) -> openSignAgreement(which, view),
                        "返 回", (which, view) -> exitActivityAfterSign(which, view), true);
            } else {
                super.postErrorMessage(what, code, msg);
            }
        } else {
            super.postErrorMessage(what, code, msg);
        }
    }

    /**
     * The buy path stays on this screen; onResume reloads the list if a payment result is waiting.
     */
    private void openCommodityDetails(int which, View view) {
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("id", memberSysId);
        intent.putExtra("courseId", courseId);
        startActivity(intent);
    }

    private void exitActivity(int which, View view) {
        finish();
    }

    /**
     * After signing, returning here does not request the video again on its own.
     */
    private void openSignAgreement(int which, View view) {
        Intent intent = new Intent(context, SignAnAgreementActivity.class)
                .putExtra("courseId", courseId)
                .putExtra("from", false);
        context.startActivity(intent);
    }

    private void exitActivityAfterSign(int which, View view) {
        finish();
    }

    /**
     * Highlights the video tab's text and underline and resets the other two to the normal color.
     */
    private void selectVideoTab() {// 选中的字体颜色以及下划线显示
        tabVideoText.setTextColor(getResources().getColor(R.color.theme_bar_title));
        tabHandOutText.setTextColor(getResources().getColor(R.color.g333333));
        tabTeacherText.setTextColor(getResources().getColor(R.color.g333333));
        tabVideoLine.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tabVideoLine, View.VISIBLE);
        tabHandOutLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabHandOutLine, View.GONE);
        tabTeacherLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabTeacherLine, View.GONE);
    }

    private void selectHandOutTab() {
        tabHandOutText.setTextColor(getResources().getColor(R.color.theme_bar_title));
        tabVideoText.setTextColor(getResources().getColor(R.color.g333333));
        tabTeacherText.setTextColor(getResources().getColor(R.color.g333333));
        tabVideoLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabVideoLine, View.GONE);
        tabHandOutLine.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tabHandOutLine, View.VISIBLE);
        tabTeacherLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabTeacherLine, View.GONE);
    }

    private void selectTeacherTab() {
        tabTeacherText.setTextColor(getResources().getColor(R.color.theme_bar_title));
        tabVideoText.setTextColor(getResources().getColor(R.color.g333333));
        tabHandOutText.setTextColor(getResources().getColor(R.color.g333333));
        tabVideoLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabVideoLine, View.GONE);
        tabHandOutLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabHandOutLine, View.GONE);
        tabTeacherLine.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tabTeacherLine, View.VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The analytics agent is notified before the click is dispatched.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.act_tv_back:
                onBackPressed();
                break;
            // The banner's button opens the product page for this course with memberSysId from the
            // list response.
            case R.id.id_tv_to_next:
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", memberSysId);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
                break;
            // setCurrentItem also fires onPageSelected, so the tab styling is applied once here
            // and once by the listener with the same result.
            case R.id.jiangyi_ll:
                viewPager.setCurrentItem(1);
                selectHandOutTab();
                break;
            case R.id.shiping_ll:
                viewPager.setCurrentItem(0);
                selectVideoTab();
                break;
            case R.id.teacher_ll:
                viewPager.setCurrentItem(2);
                selectTeacherTab();
                break;
        }
    }

    /**
     * Returns the loaded video title, or null while none has been loaded or it is empty.
     */
    public String handleViewIntent() {
        if (!TextUtils.isEmpty(videoTitle)) {
            return videoTitle;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开启学习情况记录
        if (studyRecorder != null && !studyRecorder.isEnabled()) {
            // The reporter timers keep running across pause and resume; these flags switch their
            // reporting back on whenever the page is shown.
            studyRecorder.setEnabled(true);
        }
        // 开启播放进度记录
        if (playProgressReporter != null && !playProgressReporter.isRunning()) {
            playProgressReporter.setRunning(true);
        }
        // 如果已经购买，刷新列表
        if (AppPreferences.getInstance().takePayResult(context)) {
            // A waiting payment result reloads the whole list, which also reapplies the purchase
            // and trial fields and requests the video again.
            loadVideoList(module);
        }
        // 单章购买服务后刷新视频列表
        if (isUnit && SelectServicesActivity.shouldRefresh) {
            refreshVideoList();
            // The static flag is cleared here so a purchase refreshes the list once.
            SelectServicesActivity.shouldRefresh = false;
        }
    }

    /**
     * Runs on the timer's thread and only posts message 2, so the player position is read in
     * onHandlerMessage.
     */
    private TimerTask progressReportTask = new TimerTask() {
        @Override
        public void run() {
            // obtainMessage plus sendToTarget queues message 2 exactly as sendEmptyMessage would.
            handler.obtainMessage(2).sendToTarget();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // 播放器切后台：暂停体验倒计时
        if (isTrialCountingDown) {
            // The countdown stays paused after returning; it restarts only when the player next
            // reports the started state.
            isTrialPaused = true;
            handler.removeCallbacks(trialCountdownRunnable);
        }
    }

    /**
     * 定时将视频播放情况记录上传
     */
    private TimerTask studyRecordTask = new TimerTask() {
        @Override
        public void run() {
            // Sends a study record only while a video id is known and the player last reported
            // started, so paused or finished videos are not counted.
            if (player != null) {
                // 上报学习记录
                if (!TextUtils.isEmpty(kpid) && isPlayingFlag) {
                    studyRecorder.reportWatchVod(kpid, module);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Timers are cancelled first so no task posts new messages after the handler is cleared.
        super.onDestroy();
        if (studyRecorder != null) {
            studyRecorder.cancelTimer();
        }
        if (playProgressReporter != null) {
            playProgressReporter.cancelTimer();
        }
        if (handler != null) {
            // A null token removes every pending message and runnable, including
            // trialCountdownRunnable.
            handler.removeCallbacksAndMessages(null);  // 清除所有消息
        }
        // 释放播放器资源
        if (player != null) {
            // Released last, after nothing can post work that would touch the player.
            player.release();
        }
    }

    @Override
    public void onBackPressed() {
        // 锁屏状态下拦截返回键
        if (isScreenLocked) {
            // While the controller is locked, the back key is consumed and does nothing.
            return;
        }
        // In fullscreen, back only leaves fullscreen; the next press goes through the checks
        // below.
        if (player != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
            return;
        }
        // Both dialog buttons set evaluationHandled and call onBackPressed again, so the second
        // pass reaches super and the dialog appears at most once.
        if (!evaluationHandled && supportsEvaluation) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示评价弹窗
     */
    private void showEvaluateDialog() {
        // A full-width dialog sized to its content, centered, with a transparent, unpadded window.
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 宽度
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 高度自适应
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        View leaveTv = view.findViewById(R.id.sevaluate_leave);
        leaveTv.setOnClickListener(v -> onEvaluateLeave(dialog, v));
        View evaluateTv = view.findViewById(R.id.evaluate_evaluate);
        evaluateTv.setOnClickListener(v -> onEvaluateSubmit(dialog, v));
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private void onEvaluateLeave(Dialog dialog, View v) {
        VdsAgent.lambdaOnClick(v);
        // The flag must be set before onBackPressed, otherwise the call would show this dialog
        // again instead of leaving.
        evaluationHandled = true;
        onBackPressed();
        dialog.dismiss();
    }

    private void onEvaluateSubmit(Dialog dialog, View v) {
        VdsAgent.lambdaOnClick(v);
        // The evaluation screen gets the module and the current kpid, then this screen is closed
        // through the same back path.
        evaluationHandled = true;
        Intent intent = new Intent(this, VideoEvaluationActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("videoid", kpid);
        startActivity(intent);
        onBackPressed();
        dialog.dismiss();
    }

    /**
     * 体验时长倒计时，每秒减一
     */
    private Runnable trialCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Subtracts one second per tick: 3 becomes 2, then 1, then 0, and message 21 shuts
            // down playback on the tick that reaches 0.
            restWatchTime--;
            handler.sendEmptyMessage(21);
            // Reposting before message 21 is handled means the expiry branch must remove this
            // callback, which it does.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 检查体验课权限，不满足时显示免费体验卡弹窗
     *
     * @return true表示权限不足，调用方应return
     */
    public boolean showTrialExpiredDialogIfNeeded() {
        // Only an unbought course with no remaining seconds counts as expired; a bought course
        // always passes, whatever restWatchTime holds.
        if (isBuy != 1 && restWatchTime == 0) {
            // The flag passed is true when the course has no free watch time at all; the buy
            // button opens the same product page as the banner.
            FreeCardDialog dialog = new FreeCardDialog(this, "9000109", freeWatchLength == 0, new FreeCardDialog.FreeCardListener() {
                @Override
                public void onBuyClick() {
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("id", memberSysId);
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                }
            });
            dialog.show();
            VdsAgent.showDialog(dialog);
            return true;
        }
        return false;
    }

    @Override
    public void setBarsHidden(boolean hidden) {
        // The title bar, the status bar background and the bottom layout are hidden or shown
        // together.
        if (hidden) {
            titleBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleBar, View.GONE);
            statusBarBackground.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusBarBackground, View.GONE);
            bottomLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleBar, View.VISIBLE);
            statusBarBackground.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusBarBackground, View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
        }
    }

    @Override
    public void onNetWorkChanged(boolean use4G) {
    }

    @Override
    public void showDownloadDialog(final boolean adjustedForStatusBar) {
        // The first option caches the video, the second caches the lecture file; the dialog is
        // told below whether each is already cached.
        ShareHelper shareHelper = new ShareHelper(this, new ShareHelper.ShareCallback() {
            @Override
            public void onFirstOptionSelected() {
                if (vodId.isEmpty()) {
                    showAlert("视频ID为空，无法下载");
                } else {
                    // Downloads use the current kpid, vodId and token from the last video-code
                    // response, so both must be set before this option is picked.
                    DownloadStarter.cacheVideoNotify(true, (BaseActivity) context, adjustedForStatusBar,
                            kpid, vodId, token,
                            handleViewIntent(), title, module, typeTitle,
                            true, false, DownloadType.Video);
                }
            }

            @Override
            public void onSecondOptionSelected() {
                // Without loaded details there is no lecture URL, so the option does nothing.
                if (motionVideoData != null) {
                    LectureCacheHelper.cacheLectureDirectly((BaseActivity) context,
                            motionVideoData.getKejianurl(),
                            handleViewIntent(),
                            motionVideoData.getVideoListsId(),
                            handleViewIntent(),
                            true);
                }
            }
        });
        // The two checks run with their last argument false, and the video title and lecture URL
        // label the two choices in the dialog.
        shareHelper.showDownloadDialog(
                DownloadStarter.checkPlaybackCachedWithToast(context, kpid, false),
                LectureCacheHelper.isLectureCachedWithWarning(context, motionVideoData.getVideoListsId(), false),
                handleViewIntent(),
                motionVideoData.getKejianurl());
    }

    /**
     * 分享内容：标题、链接和描述
     */
    @Override
    public String[] initBaseState() {
        prepareShareContent();
        // Returns title, link and a fixed description in that order; shareTitle and shareUrl are
        // whatever prepareShareContent left in them.
        return new String[]{shareTitle, shareUrl, "智学平台致力于用人工智能让考试变得更简单，我在这里刷题通过了考试"};
    }

    private void prepareShareContent() {
    }

    @Override
    public void onScreenLockChanged(boolean isLocked) {
        // Stored so onBackPressed can ignore the back key while locked.
        isScreenLocked = isLocked;
    }

    /**
     * 格式化播放时间（秒 → HH:mm:ss）
     */
    private String formatTime(int seconds) {
        // Splits whole seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, shown as
        // 01:02:05; hours are not capped at 24.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", secs);
    }

    /**
     * Serves the three fixed pages from the activity's fragments list and fills their arguments
     * from the activity's current fields each time a page is created.
     */
    class VideoPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int i) {
            Bundle args = new Bundle();
            // The list page receives the whole catalog and the selected kpid; the "gradle" key
            // carries userGrade.
            if (i == 0) {
                args.putString("kpid", kpid);
                args.putString("module", module);
                args.putBoolean("isExpand", true);
                args.putSerializable("beanlist", videoLists);
                args.putString("videohistoryTitle", videoHistoryTitle);
                args.putInt("gradle", userGrade);
                args.putString("isshare", isShare);
                args.putString("courseId", courseId);
                args.putString("module", module);
                if (isPushPage) {
                    args.putBoolean("isPushPage", true);
                }
                fragments.get(i).setArguments(args);
            } else if (i == 1) {
                // The handout page gets video details only once they exist; before the first
                // video-code response it receives just kpid.
                if (motionVideoData != null) {
                    args.putString("motionVideoData", new Gson().toJson(motionVideoData));
                    args.putString("title", motionVideoData.getTitle());
                    args.putString("kejianurl", motionVideoData.getKejianurl());
                }
                args.putString("kpid", kpid);
                fragments.get(i).setArguments(args);
            } else if (i == 2) {
                args.putString("motionVideoData", new Gson().toJson(motionVideoData));
                fragments.get(i).setArguments(args);
            }
            // The same instance from fragments is returned, so setArguments runs on a fragment
            // that has not yet been added by the pager.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            //当前页面中有多少个fragment
            return fragments.size();
        }

        /**
         * 刷新fragment，重新new出来三个新的fragment。
         */
        public void refreshFragments() {
            // Every fragment the manager holds is removed in one transaction, so the pager cannot
            // reuse an old page that kept stale arguments.
            List<Fragment> oldFragments = fm.getFragments();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment fragment : oldFragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            // Running the removal now means it is finished before notifyDataSetChanged asks for
            // new pages under the same tags.
            fm.executePendingTransactions();
            fragments.clear();
            // The activity's videoListFragment is replaced too, so messages 10 and 11 call the
            // show methods on the new list page.
            videoListFragment = new BJYViewVideoListFragment();
            fragments.add(videoListFragment);
            fragments.add(new HandOutFragment());
            fragments.add(new IntroductionTeachersFragment());
            // Goes through the activity's pagerAdapter field, which is this adapter; with
            // getItemPosition below, all three pages are then recreated through getItem.
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE，强制重建页面
            return -2;
        }
    }
}
