/*
 * Plays the videos of one intensive lecture with the Baijiayun player, with a catalog page and a
 * handout page in a ViewPager below it. onCreate builds the views and player and then calls
 * handleViewIntent, which fetches the lecture detail and each chapter's sections. After 1500 ms,
 * message 265 picks the starting video: it resumes the positions saved in onDestroy when course
 * and module match, and otherwise starts at the first item. loadVideoUrl then sends request 775,
 * and onJsonResponse and message 1 start online playback and load the handout. Lectures that are
 * not bought are gated by checkPlayable and by a once-a-second free-watch countdown, which the
 * player status listener starts and stops and message 21 enforces. Two timers report study logs
 * and watch progress; onDestroy cancels them, releases the player and saves the positions.
 */
package com.prisavan.baijiayun.activity;

import download.DownloadStarter;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.choice.ShareHelper;
import app.download.LectureCacheHelper;
import app.prefs.AppPreferences;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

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
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.baijiayun.fragment.BJYIntensiveCatalogFragment;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.IntensiveLecture;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.VideoRecordTask;
import com.prisavan.utils.StudyLogReporter;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.PermissionUtils;
import com.prisavan.utils.TimeUtils;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.CryptoUtils;
import com.prisavan.utils.FreeCardDialog;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精讲：课程视频播放界面
 */
public class BJYPlayIntensiveLectureVideoActivityNew extends BaseActivity implements View.OnClickListener
        , BJYVideoMediaController.OnScaleChangeListener
        , BJYVideoMediaController.ShareListener
        , BJYVideoMediaController.NetWorkChangeListener
        , BJYVideoMediaController.OnDownloadListener {
    /**
     * Left empty; the bars around the player are shown and hidden in setControlsVisible.
     */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
    }

    /**
     * Read by initBaseState after prepareShare has run.
     */
    private String shareTitle, shareContent;

    /**
     * Set when the current item's isEvaluation is "1" or when either evaluate-dialog button is
     * pressed; together with canEvaluate it decides whether back shows the evaluate dialog.
     */
    private boolean evaluated;//是否评价过
    /**
     * Only ever set to true, on STATE_STARTED, so the evaluate dialog is offered only after some
     * video has actually played.
     */
    private boolean canEvaluate;//是否可以评价
    public boolean needsRefresh;


    //TabLayout模块
    private ViewPager viewPager;
    //Fragment模块
    public List<Fragment> fragments;
    /**
     * Index 0 of fragments; VideoPagerAdapter.refresh puts this same instance back, so it outlives
     * pager rebuilds.
     */
    private BJYIntensiveCatalogFragment catalogFragment;// 定义一个Fragment
    private VideoPagerAdapter pagerAdapter;
    private HandOutFragment handoutFragment;
    //底部咨询，收藏，购买布局
    private TextView consultText, buyText;
    private CheckBox collectCheckBox;
    //上部讲义和目录
    private RelativeLayout handoutLayout, catalogLayout;
    private TextView handoutText, catalogText;
    // 横线
    private View catalogLine, handoutLine, statusBar;
    // 精讲小节数据
    public List<IntensiveLecture.FstBean.SndBean> chapterList;

    /**
     * courseId comes from the intent or the selected course, then handleViewIntent overwrites it,
     * module and (when non-empty) grade with the lecture detail's values.
     */
    private String courseId, videoProductId, module, grade;
    private String currentTitle;
    private String titleText;
    /**
     * Id of the lesson chosen by message 265 or 1; it is passed to the catalog page as "playId".
     */
    private String playId;
    /**
     * When true, loadVideoUrl sends the video id encrypted instead of plain.
     */
    private boolean isPushPage;
    // ytkVideo/findVideoGoodsDetail接口返回的数据
    public static IntensiveLecture currentLecture;
    // 当前播放的视频ID
    public String videoId;
    /**
     * Parsed from response 775; it supplies the video title and the handout url and videoListsId
     * used by the download dialog.
     */
    private MotionVideoData motionVideoData = null;
    // 讲义链接
    public static String kejianUrl;
    //精讲当前播放的视频前面为是否选中视频，后是否需要评价
    public static boolean isVideoSelected = false, needEvaluation = true;
    // 当前选中的视频ID
    private String currentVideoId;
    // 视频是否正在播放
    public boolean isPlaying = false;
    // 当前播放进度
    private long currentPosition = 0;
    // 默认展开的分组
    public int groupIndex;
    //  要预约选中的大标题
    private int groupPosition = 0;
    /**
     * With groupPosition, these are indexes into the chapter → section → lesson tree; selectVideo*
     * set them, onDestroy saves them, and message 265 skips resuming when any of the checked ones
     * is -1.
     */
    private int childPosition = 0;
    private int lastPosition = 0;
    //播放器
    public BJYPlayerView playerView;

    //定时上报学习记录
    private StudyLogReporter videoPresenter;
    //定时保存播放记录
    private VideoRecordTask watchRecordPresenter;
    // 录播免费时间
    private RelativeLayout freeTipLayout;
    /**
     * timeText shows the remaining free time; leftTitleText switches to the expired text when it
     * runs out.
     */
    private TextView timeText, leftTitleText;
    //免费观看计时标志
    private boolean freeWatchPaused, freeWatchActive;

    /**
     * topBar is the same view as statusBar (assigned together in initViews), so fullscreen hides
     * the status-bar placeholder.
     */
    private View topBar, bottomLayout;
    private LinearLayout topLinearLayout;


    /**
     * savedCourseId and savedModule are the values stored by the previous onDestroy; message 265
     * resumes only when both equal the current lecture's.
     */
    private String savedCourseId;
    /**
     * Lets only the first STATE_PREPARED honour the controller's pauseOnPrepared.
     */
    private boolean firstPrepare = true;
    private String savedModule;
    private String token;
    /**
     * vid and token come from the "parameters" of response 775; both are needed for online
     * playback and for caching the video.
     */
    private String vid;
    private BJYVideoMediaController mediaController;
    private View fragmentVideoLayout;
    private EncryptedSharedPreferences prefs;
    private IBJYVideoPlayer player;
    private String evaluateVideoId;

    /**
     * Setup order matters: the views come first, then the player (which wires mediaController),
     * then the reporters, and last initFragments, whose detail request callbacks touch the views,
     * the controller and the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //挂载布局文件
        setContentView(R.layout.activity_exo_play_intensive_lecture_class_bjy);
        //获取传过来的参数
        if (getIntent() != null) {
            videoProductId = getIntent().getStringExtra("videoProductID");
            isPushPage = getIntent().getBooleanExtra("isPushPage", false);
            // An empty courseId extra falls back to the app's selected course; once the detail
            // arrives, handleViewIntent replaces it with the lecture's courseId.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))) {
                courseId = getIntent().getStringExtra("courseId");
            } else
                courseId = App.getInstance().selectedCourse.getId();
            grade = getIntent().getStringExtra("grade");
        }
        prefs = new EncryptedSharedPreferences(context, null, 0);
        //初始化控件
        initViews();
        // 初始化播放器
        initPlayer();
        //初始化各种网络请求的类，用定时收集器
        videoPresenter = new StudyLogReporter(context);
        // Both reporters start on their schedules at once; they send nothing until a video id is
        // set, because saveTask and message 2 both check videoId.
        videoPresenter.setEnabled(true);
        videoPresenter.schedulePeriodic(saveTask);
        videoPresenter.setCourseId(courseId);
        watchRecordPresenter = new VideoRecordTask(context);
        watchRecordPresenter.setEnabled(true);
        watchRecordPresenter.schedulePeriodic(progressTask);
        //初始化tab+fragment+viewpathger
        initFragments();
    }

    /**
     * 查找控件
     */
    private void initViews() {
        topLinearLayout = findViewById(R.id.id_ll_one);
        bottomLayout = findViewById(R.id.act_video_bottom_layout);
        // 聊天室按钮
        consultText = findViewById(R.id.zixun_tv);
        consultText.setOnClickListener(this);
        // 收藏按钮
        collectCheckBox = findViewById(R.id.collection_cb);
        collectCheckBox.setOnClickListener(this);
        buyText = findViewById(R.id.id_to_buy);
        buyText.setOnClickListener(this);
        // 状态栏占位
        statusBar = topBar = findViewById(R.id.exo_status_bar);
        // 讲义布局
        handoutLayout = findViewById(R.id.handout_rl);
        handoutLayout.setOnClickListener(this);
        // 讲义文本
        handoutText = findViewById(R.id.handout_tv);
        // 讲义文本下的横线
        handoutLine = findViewById(R.id.handout_line);
        // 目录布局
        catalogLayout = findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        // 目录文本
        catalogText = findViewById(R.id.catalog_tv);
        // 目录文本下的横线
        catalogLine = findViewById(R.id.catalog_line);
        //预览的viewpathger
        viewPager = findViewById(R.id.id_view_pager);
        // Swipes and tab taps both end in onPageSelected, so the tab highlight always follows the
        // visible page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        // 试看布局
        freeTipLayout = findViewById(R.id.id_rl_one);
        timeText = findViewById(R.id.id_tv_time);
        leftTitleText = findViewById(R.id.id_tv_left_title);
        // The "next" button in the free-watch tip opens the purchase screen, like the buy button.
        findViewById(R.id.id_tv_to_next).setOnClickListener(this);
    }

    //播放器监听
    private void initPlayer() {
        //找控件
        fragmentVideoLayout = findViewById(R.id.fragment_video_layout);
        playerView = findViewById(R.id.activity_new_video_fl);
        mediaController = findViewById(R.id.fragment_video_alivc_controller);
        playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);
        //播放器模块
        player = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                //设置是否支持后台播放
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true, context)
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {
                    {
                        // Preferred definitions, listed from highest to lowest.
                        add(VideoDefinition._1080P);
                        add(VideoDefinition._720P);
                        add(VideoDefinition.SHD);
                        add(VideoDefinition.HD);
                        add(VideoDefinition.SD);
                    }
                })
                .setLifecycle(getLifecycle())
                .build();
        player.bindPlayerView(playerView);
        //设置视频渲染方式 0-视频全屏充满播放器 1-视频按比例显示
        playerView.setRenderType(0);
        mediaController.setOnScaleChangeListener(this);
        mediaController.setShareListener(this);
        mediaController.setNetWorkChangeListener(this);
        mediaController.setOnDownloadListener(this);
        mediaController.setParentLayout(fragmentVideoLayout);
        mediaController.setPlayer(player);
        // The listeners are attached after the controller is wired, because they write straight
        // into the controller's views and fields.
        setPlayerListeners();
        //不循环播放
        player.supportLooping(false);
    }

    private void setPlayerListeners() {
        player.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int currentTime, int durationTime) {
                // The reported times are treated as seconds: the controller's millisecond fields
                // get them ×1000 and formatTime turns them into hh:mm:ss. For example, currentTime
                // 3725 sets currentPositionMs to 3725000, the seek bar to 3725, and the label to
                // 01:02:05.
                mediaController.currentPositionMs = currentTime * 1000;
                mediaController.durationMs = durationTime * 1000;
                mediaController.seekBar.setMax(durationTime);
                mediaController.seekBar.setProgress(currentTime);
                mediaController.currentTimeText.setText(formatTime(currentTime));
                mediaController.totalTimeText.setText(formatTime(durationTime));
            }
        });
        player.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus status) {
                switch (status) {
                    case STATE_STARTED:
                        isPlaying = true;
                        canEvaluate = true;
                        // The countdown resumes only when free watching is on and currently
                        // paused; requiring freeWatchPaused keeps a repeated STATE_STARTED from
                        // posting a second countdownRunnable, which would make the time run down
                        // twice as fast.
                        if (freeWatchActive && freeWatchPaused) {
                            freeWatchPaused = false;
                            handler.postDelayed(countdownRunnable, 1000);
                        }
                        mediaController.loadingLayout.setVisibility(View.GONE);
                        mediaController.playButton.setImageResource(R.drawable.zhanshi_icon_pause);
                        break;
                    case STATE_PAUSED:
                        isPlaying = false;
                        if (freeWatchActive) {
                            freeWatchPaused = true;
                            handler.removeCallbacks(countdownRunnable);
                        }
                        //暂停状态
                        mediaController.playButton.setImageResource(R.mipmap.zhanshi_icon_play);
                        break;
                    case STATE_PREPARED:
                        // Only the very first prepare can hold playback, and only if the
                        // controller asks for pauseOnPrepared: the player is paused and the
                        // controller is put in its paused state with playState 1. Every later
                        // prepare just hides the cover, the center button and the loading views.
                        if (firstPrepare && mediaController.pauseOnPrepared) {
                            player.pause();
                            mediaController.playState = 1;
                            mediaController.coverView.setVisibility(View.GONE);
                            mediaController.showPausedState();
                            mediaController.loadingLayout.setVisibility(View.GONE);
                        } else {

                            mediaController.coverView.setVisibility(View.GONE);
                            mediaController.centerPlayButton.setVisibility(View.GONE);
                            mediaController.loadingLayout.setVisibility(View.GONE);
                        }
                        firstPrepare = false;
                        break;
                    case STATE_ERROR:
                        isPlaying = false;
                        break;
                    case STATE_STOPPED:
                        isPlaying = false;
                        if (freeWatchActive) {
                            freeWatchPaused = true;
                            handler.removeCallbacks(countdownRunnable);
                        }
                        //停止状态
                        break;
                    // On completion the player is paused and rewound to 0 through the controller,
                    // so the next play starts from the beginning; looping is also off in the
                    // builder.
                    case STATE_PLAYBACK_COMPLETED:
                        isPlaying = false;
                        player.pause();
                        mediaController.seekTo(0);
                        //播放完成
                        mediaController.controlLayout.setVisibility(View.GONE);
                        break;
                    case STATE_INITIALIZED:
                        // The loading view shown here is hidden again on STATE_STARTED or
                        // STATE_PREPARED.
                        mediaController.controlLayout.setVisibility(View.VISIBLE);
                        mediaController.loadingLayout.setVisibility(View.VISIBLE);
                        //初始化状态
                        break;
                    case STATE_IDLE:
                        isPlaying = false;
                        //初始状态
                        break;
                }
            }
        });
    }

    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer's thread and only posts message 2, so the player position is read
            // and reported in onHandlerMessage on the handler's thread.
            handler.sendEmptyMessage(2);
        }
    };

    // 定时保存已观看进度
    private TimerTask saveTask = new TimerTask() {
        @Override
        public void run() {
            // Sends a study log only while a video id is set and isPlaying (kept by the status
            // listener) is true, so paused, stopped or finished playback sends nothing.
            if (player != null && !TextUtils.isEmpty(videoId) && isPlaying) {
                videoPresenter.reportStudyLog(videoId, module);
            }
        }
    };

    /**
     * 初始化各个控件显示的fragment
     */
    private void initFragments() {
        // 数据准备
        groupPosition = prefs.getInt("groupPosition", 0);
        childPosition = prefs.getInt("childPosition", 0);
        lastPosition = prefs.getInt("lastPosition", 0);
        // The saved course and module are kept apart from the live fields, because
        // handleViewIntent overwrites courseId and module before message 265 compares them.
        savedCourseId = prefs.getString("courseId", "");
        savedModule = prefs.getString("module", "");
        // This order fixes the page indexes used everywhere: 0 is the catalog and 1 is the
        // handout, matching updateTabSelection, onClick and VideoPagerAdapter.getItem.
        fragments = new ArrayList<>();
        catalogFragment = new BJYIntensiveCatalogFragment();
        handoutFragment = new HandOutFragment();
        // 创建Fragment
        fragments.add(catalogFragment);
        fragments.add(handoutFragment);
        // The detail request starts only after the fragment list exists, because its delayed
        // message 265 builds the pager from that list.
        handleViewIntent();
    }

    @Override
    public void applyStatusBarStyle() {
        PermissionUtils.setStatusBarLightMode(this, false);
        PermissionUtils.setTranslucentStatus(this);
    }

    /**
     * 点击tab后，viewPager对应的变化
     */
    private void updateTabSelection(int index) {
        //选中它
        if (index == 1) {
            // Index 1 highlights the handout tab and 0 the catalog tab; any other index leaves
            // both tabs unchanged.
            handoutText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.VISIBLE);
            catalogLine.setVisibility(View.GONE);
        } else if (index == 0) {
            handoutText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutLine.setVisibility(View.GONE);
            catalogLine.setVisibility(View.VISIBLE);
        }
    }

    private void setupOnlineVideo(String vodId, String token) {
        // Both parts must be non-empty; the id is parsed with Long.parseLong, so a non-numeric vid
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(vodId) && !TextUtils.isEmpty(token)) {
            player.setupOnlineVideoWithId(Long.parseLong(vodId), token);
        }
    }

    @Override
    protected void onJsonResponse(JSONObject jo, int type) {
        switch (type) {
            case 775:
                // Response 775 answers loadVideoUrl. Its "parameters" field is itself JSON text
                // and is parsed a second time for vid and token; if it fails to parse, vid and
                // token keep their earlier values and only motionVideoData is replaced.
                motionVideoData = new Gson().fromJson(jo.toString(), MotionVideoData.class);
                JSONObject parametes = null;
                try {
                    parametes = new JSONObject(jo.optString("parameters").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (parametes != null) {
                    vid = parametes.optString("vid");
                    token = parametes.optString("token");
                    mediaController.setTitle(motionVideoData.getTitle());
                    mediaController.setVodId(vid);
                }
                // Message 1 is sent only when Gson produced an object; it finishes the setup on
                // the handler's thread using motionVideoData, vid and token.
                if (motionVideoData == null) return;
                //第一步成功向handler请求数据更新控件
                handler.sendEmptyMessage(1);
                break;
            default:
                super.onJsonResponse(jo, type);
        }
    }

    @Override
    protected void postErrorMessage(int requestcode, int errcode, String errmsg) {
        // Only request 775 is handled here. Errcode 20003 shows the login dialog and keeps the
        // screen open; any other error shows errmsg in a confirm dialog whose action closes the
        // screen, and for errcode 10003 it opens the agreement screen for this course first.
        switch (requestcode) {
            case 775:
                if (errcode == 20003) {
                    showLoginDialog();
                    break;
                }
                showConfirmDialog(errmsg, (which, view) -> {
                    if (errcode == 10003)
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                .putExtra("courseId", courseId).putExtra("from", false));
                    dismissLoading();
                    finish();
                });
                break;
            default:
                super.postErrorMessage(requestcode, errcode, errmsg);
        }
    }

    /**
     * 登陆弹窗
     */
    public void showLoginDialog() {
        // Neither back nor an outside touch dismisses this dialog, so the user must choose: login
        // opens ChooseLoginModeActivity with this screen still underneath, and close ends this
        // screen.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        // 设置触碰弹窗外的空白区域不会隐藏弹窗
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
        final Window window = dialog.getWindow();
        if (window != null) {
            // 设置弹窗对话框窗口显示在屏幕中心
            window.setGravity(Gravity.CENTER);
            // 去除title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // Clearing the decor view's background and padding lets the MATCH_PARENT width below
            // reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);

            // 设置弹窗宽度充满全屏
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 设置弹窗高度为包裹内容
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        view.findViewById(R.id.popw_btn).setOnClickListener(v -> {
            startActivity(new Intent(context, ChooseLoginModeActivity.class));
            dialog.dismiss();
        });
        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 暂停试看计时
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops the free-watch countdown while the screen is hidden; onResume does not restart it,
        // only the next STATE_STARTED does.
        if (freeWatchActive) {
            freeWatchPaused = true;
            handler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * 恢复定时任务
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables either reporter if it was disabled; the timers scheduled in onCreate are left
        // as they are.
        if (videoPresenter != null && !videoPresenter.isEnabled()) {
            videoPresenter.setEnabled(true);
        }
        if (watchRecordPresenter != null && !watchRecordPresenter.isEnabled()) {
            watchRecordPresenter.setEnabled(true);
        }
        // When takePayResult returns true, the detail is fetched again, so purchase-dependent
        // state (isBuy, download button, free tip) is rebuilt and message 265 runs again,
        // refreshing the existing pager.
        if (AppPreferences.getInstance().takePayResult(context)) {
            handleViewIntent();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers and queued handler messages are stopped before the player is released, so no
        // report or countdown tick runs after teardown.
        if (videoPresenter != null) {
            videoPresenter.cancelTimer();
        }
        if (watchRecordPresenter != null) {
            watchRecordPresenter.cancelTimer();
        }
        // 销毁handler中存储的消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.release();
        }
        // Saved for the next visit. For example, closing at group 1, section 2, lesson 0 of course
        // A stores 1/2/0, and reopening course A with the same module resumes that lesson through
        // message 265.
        EncryptedSharedPreferences.EncryptedEditor edit = prefs.edit();
        edit.putInt("groupPosition", groupPosition);
        edit.putInt("childPosition", childPosition);
        edit.putInt("lastPosition", lastPosition);
        edit.putString("courseId", courseId);
        edit.putString("module", module);
        edit.apply();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.handout_rl:
                viewPager.setCurrentItem(1);
                break;
            case R.id.catalog_rl:
                viewPager.setCurrentItem(0);
                break;
            // The buy button and the free-tip "next" button both open the purchase screen.
            case R.id.id_to_buy: // 跳转套餐
            case R.id.id_tv_to_next:
                goPurchase();
                break;
            case R.id.zixun_tv: // 聊天室
                if (!NetworkUtil.isConnected(this)) {
                    showToastResource(R.string.network_error);
                    return;
                }
                // The account uid is both the chat's sdk_token and its user id; nickname and
                // username (sent as "cellphone") fill the default user info.
                String userId = App.getAccount(context).getUid();
                Map<String, String> info = new HashMap<>();
                info.put("sdk_token", userId);
                info.put("nick_name", App.getAccount(context).getNickname());
                info.put("cellphone", App.getAccount(context).getUsername());
                info.put("description", "用户");
                UdeskConfig.Builder builder = new UdeskConfig.Builder();
                builder.setdefaultUserInfo(info);
                UdeskSDKManager.getInstance().entryChat(getApplicationContext(), builder.build(), userId);
                break;
            case R.id.collection_cb: // 收藏
                if (!NetworkUtil.isConnected(this)) {
                    showToastResource(R.string.network_error);
                    return;
                } else if (App.isPaused) {
                    collectCheckBox.setChecked(false);
                    TryLoginDialogHelper.showTryLoginDialog(context);
                    return;
                }
                if (currentLecture == null) return;
                // A CheckBox toggles before its click listener runs, so isChecked is the state the
                // user just chose: checked adds the collection, unchecked removes it.
                if (collectCheckBox.isChecked())
                    addCollection();
                else
                    removeCollection();
                break;
        }
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        // Sends the same parameters as removeCollection to a different endpoint. On errcode 0 it
        // shows a toast and records videoProductId with module in AppPreferences; other errcodes
        // change nothing, and network errors are only logged.
        Map<String, String> params = new HashMap<>();
        // 用于用户信息
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // 选课商品ID
        params.put("commodityid", videoProductId);
        params.put("type", "2");
        params.put("categoryId", "1003");
        // 选课添加收藏接口
        HttpUtil.sendApiRequest(context,
                pageName,
                App.apiBaseUrl + "/commodity/commodityCollect",
                "【选课】收藏商品",
                params, response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("errcode") == 0) {
                            // 收藏成功提示
                            CustomToast.createToast(context, "收藏成功", Toast.LENGTH_SHORT).show();
                            // 保存本地收藏状态
                            AppPreferences.getInstance().saveCollectedLesson(context, videoProductId, module);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> FileLogger.logDebug("Error", error.getMessage()));
    }

    /**
     * 取消收藏
     */
    private void removeCollection() {
        // Mirrors addCollection against the delete endpoint; success only shows a toast and leaves
        // the record written by saveCollectedLesson as it is.
        Map<String, String> params = new HashMap<>();
        // 用于用户信息
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // 选课商品ID
        params.put("commodityid", videoProductId);
        params.put("type", "2");
        params.put("categoryId", "1003");
        // 选课取消收藏接口
        HttpUtil.sendApiRequest(context,
                pageName,
                App.apiBaseUrl + "/commodity/deleteCommodityCollect",
                "【选课】取消收藏选课商品",
                params, response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("errcode") == 0) {
                            //取消收藏提示
                            CustomToast.createToast(context, "取消成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> FileLogger.logDebug("Error", error.getMessage())
        );
    }

    /**
     * 精讲课程详情
     */
    public void handleViewIntent() {
        // Loads the lecture detail into the static currentLecture and takes grade (when
        // non-empty), module and courseId from it, so later requests use the server's values
        // rather than the intent's. Each chapter (fst entry) then gets its own findChildVideo
        // request, and a delayed message 265 picks the starting video and builds or refreshes the
        // pager.
        Map<String, String> params = new HashMap<>();
        // 用于用户信息
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        // 精讲课程ID
        params.put("id", videoProductId);
        // ytkVideo/findVideoGoodsDetail接口
        showLoading(false);
        HttpUtil.sendApiRequest(context,
                pageName,
                App.apiBaseUrl + "/ytkVideo/findVideoGoodsDetail",
                "【动态视频】获取精讲课堂详情", params,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // 接口请求成功
                        if (json.optInt("errcode") == 0) {
                            currentLecture = new Gson().fromJson(json.toString(), IntensiveLecture.class);
                            if (currentLecture == null)
                                return;
                            if (currentLecture.getGrade() != null && !currentLecture.getGrade().isEmpty())
                                grade = currentLecture.getGrade();
                            module = currentLecture.getModule();
                            courseId = currentLecture.getCourseId();
                            // Each request carries its chapter index so that its sections are
                            // appended to the matching fst entry; the requests run in parallel and
                            // may finish in any order.
                            for (int x = 0; x < currentLecture.getFst().size(); x++) {
                                // 加载每个大标题下小节的数据
                                loadChildVideos(x, currentLecture.getFst().get(x).getId());
                            }
                            // For bought lectures the free-watch logic is skipped: the top banner
                            // and the free tip are hidden, freeWatchActive stays false, and the
                            // download button is shown.
                            if (currentLecture.getIsBuy() == 1) {
                                // Message 265 reads the snd lists that those asynchronous requests
                                // fill; this 1500 ms delay is the only ordering between them, so a
                                // chapter whose response comes later has no sections yet when the
                                // starting video is chosen.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoading(true);
                                        handler.sendEmptyMessage(265);
                                    }
                                }, 1500);
                                topLinearLayout.setVisibility(View.GONE);
                                freeTipLayout.setVisibility(View.GONE);
                                mediaController.setDownbtnvisibility(View.VISIBLE);
                            } else {
                                // When not bought there is no download button, and the collect box
                                // follows isCollect "1"; the bought branch leaves the box
                                // unchanged.
                                mediaController.setDownbtnvisibility(View.GONE);
                                if ("1".equals(currentLecture.getIsCollect())) {
                                    collectCheckBox.setChecked(true);
                                } else {
                                    collectCheckBox.setChecked(false);
                                }
                                // 这里控制免费体验卡弹框
                                if (currentLecture.getIsShowFreeCard() == 1) {
                                    // With isShowFreeCard 1, the free-card dialog first shows the
                                    // formatted free length, and the same setup as the else branch
                                    // below runs only after it is dismissed, so choosing the video
                                    // waits for the user.
                                    FreeCardDialog cardDialog = new FreeCardDialog(BJYPlayIntensiveLectureVideoActivityNew.this, TimeUtils.formatDuration((long) currentLecture.getFreeWatchLength()));
                                    cardDialog.show();
                                    cardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLoading(true);
                                                    handler.sendEmptyMessage(265);
                                                }
                                            }, 1500);
                                            // With no time left, the expired text is shown and
                                            // freeWatchActive stays false, so no countdown runs;
                                            // otherwise both flags are set and the next
                                            // STATE_STARTED starts the countdown.
                                            if (currentLecture.getRestWatchTimeLength() == 0) {
                                                timeText.setText("");
                                                leftTitleText.setText("体验卡已过期");
                                            } else {
                                                freeWatchActive = true;
                                                freeWatchPaused = true;
                                            }
                                            // The tip shows only when the lecture has a free
                                            // length and fewer than 300 units remain; since the
                                            // countdown subtracts one per second, that is five
                                            // minutes. For example, 240 left shows it, while 600
                                            // left hides it until message 21 goes below 300.
                                            if (currentLecture.getFreeWatchLength() > 0) {
                                                if (currentLecture.getRestWatchTimeLength() < 300) {
                                                    freeTipLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    freeTipLayout.setVisibility(View.GONE);
                                                }
                                            } else {
                                                freeTipLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } else {
                                    // Same steps as the dismiss handler above, run at once when no
                                    // free card is shown.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoading(true);
                                            handler.sendEmptyMessage(265);
                                        }
                                    }, 1500);
                                    if (currentLecture.getRestWatchTimeLength() == 0) {
                                        timeText.setText("");
                                        leftTitleText.setText("体验卡已过期");
                                    } else {
                                        freeWatchActive = true;
                                        freeWatchPaused = true;
                                    }
                                    if (currentLecture.getFreeWatchLength() > 0) {
                                        if (currentLecture.getRestWatchTimeLength() < 300) {
                                            freeTipLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            freeTipLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        freeTipLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> FileLogger.logDebug("Error", error.getMessage())
        );
    }

    /**
     * 根据大标题的ID加载小节的数据
     */
    private void loadChildVideos(int index, String id) {
        // Fetches one chapter's sections and appends them to
        // currentLecture.getFst().get(index).getSnd(). A response whose id differs from the
        // requested id is dropped, and any exception from the append, such as a null snd list or
        // an index missing from a newer detail, is swallowed.
        Map<String, String> params = new HashMap<>();
        // 用于用户信息
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        // 用于课程信息
        params.put("courseId", courseId);
        params.put("module", module);
        // 根据大标签ID查询
        params.put("id", id);
        showLoading(false);
        HttpUtil.sendApiRequest(context,
                pageName,
                App.apiBaseUrl + "/ytkVideo/findChildVideo",
                "【动态视频】根据扶节点id获取视频列表",
                params,
                response -> {
                    try {
                        // chapterList is a field replaced on each response, so once all requests
                        // finish it holds the sections of whichever chapter answered last.
                        chapterList = new ArrayList<>();
                        chapterList.clear();
                        JSONObject json = new JSONObject(response);
                        // 接口请求成功的情况
                        if (json.optInt("errcode") == 0) {
                            // getJSONArray throws when "snd" is missing; the catch below then ends
                            // this response without appending anything.
                            JSONArray jsonArray = json.getJSONArray("snd");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                IntensiveLecture.FstBean.SndBean sndBean = new Gson().fromJson(jsonObject.toString(), IntensiveLecture.FstBean.SndBean.class);
                                chapterList.add(sndBean);
                            }
                            // 大标题ID相同时，将数据填充
                            if (id.equals(json.optString("id"))) {
                                try {
                                    currentLecture.getFst().get(index).getSnd().addAll(chapterList);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> FileLogger.logDebug("Error", error.getMessage())
        );
    }

    public void loadVideoUrl(String id) {
        //检查是否可以播放
        if (!checkPlayable())
            return;
        // videoId is set before the request, so the reporters, evaluation and download already use
        // the new id while its video code is still loading.
        videoId = id;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        //这里是type
        params.put("type", module);
        params.put("courseid", courseId);
        params.put("market", App.channelName);
        params.put("definition", "ld");
        params.put("ip", NetworkUtil.getIpAddress());
        // Push-page entries send vid as a small JSON object (the id and an empty date) encrypted
        // by CryptoUtils; all other entries send the plain id.
        if (isPushPage) {
            params.put("vid", CryptoUtils.encrypt("{\"vid\":\"" + id + "\",\"date\":\"\"}", "YOUR_VIDEO_KEY"));
        } else {
            params.put("vid", id);
        }
        // Request code 775 sends the result to onJsonResponse or postErrorMessage.
        sendRequest(App.apiBaseUrl + "/video/getvideocode",
                "【动态视频】获取视频地址",
                params,
                775, true, true);
    }

    public void selectVideo(String videoId, int groupPosition, int childPosition) {
        // Two-level selection (chapter, section); lastPosition is left unchanged. Message 1 reads
        // these positions once the video code arrives, and onDestroy saves them.
        evaluateVideoId = videoId;
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
        currentVideoId = videoId;
        loadVideoUrl(videoId);
    }


    /**
     * 课件的选择
     *
     * @param videoId       视频ID
     * @param groupPosition 一级结点
     * @param childPosition 二级结点
     * @param lastPosition  课件结点
     */
    public void selectVideoWithLesson(String videoId, int groupPosition, int childPosition, int lastPosition) {
        // Three-level variant; it also stores the lesson index that message 1 reads when grade is
        // "3".
        evaluateVideoId = videoId;
        this.lastPosition = lastPosition;
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
        currentVideoId = videoId;
        loadVideoUrl(videoId);
    }

    private String formatTime(int sum) {
        // Splits whole seconds into zero-padded hours, minutes and seconds, with hours uncapped.
        // For example, 3725 gives 01:02:05, 59 gives 00:00:59 and 90000 gives 25:00:00.
        String hh = String.format("%02d", sum / 3600);
        String mm = String.format("%02d", sum % 3600 / 60);
        String ss = String.format("%02d", sum % 3600 % 60);
        return hh + ":" + mm + ":" + ss;
    }


    @Override
    protected void onHandlerMessage(Message msg) {
        // Message 2 reports watch progress, 265 picks the starting video once the detail is in, 1
        // finishes the setup after request 775, and 21 is one countdown tick; every message is
        // then passed on to BaseActivity.
        switch (msg.what) {
            case 2:
                if (player != null) {
                    // 当前时间
                    currentPosition = player.getCurrentPosition();
                    // The position is divided by 1000 and sent as a whole-number string (125400
                    // becomes "125") with the course title, courseId and module; nothing is sent
                    // before a video id exists or while the position is 0.
                    if (!TextUtils.isEmpty(videoId) && currentPosition > 0)
                        watchRecordPresenter.reportProgress(videoId, String.valueOf(currentPosition / 1000), module, currentTitle, courseId);
                }
                break;
            case 265:
                if (currentLecture != null) {
                    // A non-empty grade other than "2" uses the three-level tree fst → snd → list
                    // and resumes with lastPosition; grade "2" or no grade plays sections (snd)
                    // directly.
                    if (grade != null && !grade.isEmpty() && !grade.equals("2")) {
                        // Resuming needs the course and module saved by the last onDestroy to
                        // match this lecture; otherwise the positions are reset and selection
                        // starts from the first chapter.
                        if (savedCourseId.equals(courseId) && savedModule.equals(module)) {
                            if (groupPosition != -1 && childPosition != -1 && lastPosition != -1
                                    && currentLecture.getFst().get(groupPosition) != null
                                    && currentLecture.getFst().get(groupPosition).getSnd().size() > 0) {
                                IntensiveLecture.FstBean.SndBean.ListBean listBean;
                                // If looking up the saved path fails (index out of range, missing
                                // list), it falls back to the first lesson of the first section of
                                // the first chapter.
                                try {
                                    listBean = currentLecture.getFst().get(groupPosition).getSnd().get(childPosition).getList().get(lastPosition);
                                } catch (Exception e) {
                                    listBean = currentLecture.getFst().get(0).getSnd().get(0).getList().get(0);
                                }
                                // If checkPlayable refuses, it has already shown the free-card
                                // dialog; only the cover is set and the handout url is cleared, so
                                // no video loads.
                                if (checkPlayable()) {
                                    kejianUrl = listBean.getKejianUrl();
                                    isVideoSelected = true;
                                    playId = listBean.getId();
                                    mediaController.setVideocover(listBean.getCover());
                                    currentVideoId = listBean.getId();
                                    loadVideoUrl(currentVideoId);
                                } else {
                                    mediaController.setVideocover(listBean.getCover());
                                    kejianUrl = "";
                                }
                            }
                        } else {
                            // 重置状态
                            groupIndex = 0;
                            groupPosition = 0;
                            childPosition = 0;
                            if (currentLecture.getFst() != null && currentLecture.getFst().get(0) != null &&
                                    currentLecture.getFst().get(0).getSnd() != null) {
                                // Picks the first section of chapter 0 that has at least one
                                // lesson, and unlike resuming it sets isVideoSelected to false; if
                                // all of that chapter's sections are empty, nothing is selected.
                                for (int i = 0; i < currentLecture.getFst().get(0).getSnd().size(); i++) {
                                    if (currentLecture.getFst().get(0).getSnd().get(i) != null &&
                                            currentLecture.getFst().get(0).getSnd().get(i).getList() != null &&
                                            currentLecture.getFst().get(0).getSnd().get(i).getList().size() > 0) {
                                        // 进入界面的时候默认显示第一个有课件的小节的第一课件
                                        IntensiveLecture.FstBean.SndBean.ListBean listBean = currentLecture.getFst().get(0).getSnd().get(i).getList().get(0);
                                        if (checkPlayable()) {
                                            playId = listBean.getId();
                                            kejianUrl = listBean.getKejianUrl();
                                            isVideoSelected = false;
                                            mediaController.setVideocover(listBean.getCover());
                                            currentVideoId = listBean.getId();
                                            loadVideoUrl(currentVideoId);
                                        } else {
                                            mediaController.setVideocover(listBean.getCover());
                                            kejianUrl = "";
                                        }
                                        break;// 找到就跳出吧
                                    }
                                }
                            }
                        }
                    } else if (savedCourseId.equals(courseId) && savedModule.equals(module)) {
                        // Two-level resume with the same fallback, but at the section level;
                        // lastPosition is not used.
                        if (groupPosition != -1 && childPosition != -1 && currentLecture.getFst().get(groupPosition) != null
                                && currentLecture.getFst().get(groupPosition).getSnd().size() > 0) {
                            IntensiveLecture.FstBean.SndBean sndBean;
                            try {
                                sndBean = currentLecture.getFst().get(groupPosition).getSnd().get(childPosition);
                            } catch (Exception e) {
                                sndBean = currentLecture.getFst().get(0).getSnd().get(0);
                            }
                            if (checkPlayable()) {
                                kejianUrl = sndBean.getKejianUrl();
                                isVideoSelected = true;
                                mediaController.setVideocover(sndBean.getCover());
                                currentVideoId = sndBean.getId();
                                loadVideoUrl(currentVideoId);
                            } else {
                                mediaController.setVideocover(sndBean.getCover());
                                kejianUrl = "";
                            }
                        }
                    } else {
                        // 重置状态
                        groupIndex = 0;
                        groupPosition = 0;
                        childPosition = 0;
                        // The default two-level pick is the first section of the first chapter.
                        if (currentLecture.getFst().size() > 0 && currentLecture.getFst().get(0) != null
                                && currentLecture.getFst().get(0).getSnd() != null
                                && currentLecture.getFst().get(0).getSnd().size() > 0) {
                            // 进入界面的时候默认显示第一个小节
                            IntensiveLecture.FstBean.SndBean sndBean = currentLecture.getFst().get(0).getSnd().get(0);
                            if (checkPlayable()) {
                                kejianUrl = sndBean.getKejianUrl();
                                isVideoSelected = false;
                                mediaController.setVideocover(sndBean.getCover());
                                currentVideoId = sndBean.getId();
                                loadVideoUrl(currentVideoId);
                            } else {
                                mediaController.setVideocover(sndBean.getCover());
                                kejianUrl = "";
                            }
                        }
                    }
                    // The first 265 creates the adapter; a later one (after onResume's refetch)
                    // rebuilds both pages through refresh so they get fresh arguments.
                    if (pagerAdapter == null) {
                        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        // 设置viewPager的第一个界面为选中效果
                        viewPager.setCurrentItem(0);
                    } else {
                        pagerAdapter.refresh();
                    }
                } else {
                    showEmptyView();
                }
                // Runs in every 265 case, including when there is no lecture detail.
                dismissLoading();
                break;
            case 1:
                // Using the positions from 265 or from a selectVideo* call, takes the handout url
                // and the evaluated flag of the item now playing: grade "3" reads the lesson
                // level, every other grade the section level.
                if (groupPosition != -1) {
                    if (!TextUtils.isEmpty(grade) && grade.equals("3")) {
                        IntensiveLecture.FstBean.SndBean.ListBean listBean = currentLecture.getFst().get(groupPosition).getSnd().get(childPosition).getList().get(lastPosition);
                        kejianUrl = listBean.getKejianUrl();
                        isVideoSelected = true;
                        playId = listBean.getId();
                        if ("1".equals(listBean.getIsEvaluation())) {
                            evaluated = true;
                        }
                    } else {
                        IntensiveLecture.FstBean.SndBean sndBean = currentLecture.getFst().get(groupPosition).getSnd().get(childPosition);
                        kejianUrl = sndBean.getKejianUrl();
                        isVideoSelected = true;
                        if ("1".equals(sndBean.getIsEvaluation())) {
                            evaluated = true;
                        }
                    }
                }
                // The course title comes from the app's selected course, or is empty if there is
                // none; getVideoTitle joins it with titleText.
                currentTitle = App.getInstance().selectedCourse != null ? App.getInstance().selectedCourse.getTitle() : "";
                titleText = motionVideoData.getTitle();
                // Playback starts only here, once both vid and token are known; the handout page
                // is then loaded with the same kejianUrl and vid.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(vid)) {
                    setupOnlineVideo(vid, token);
                }
                if (handoutFragment != null) {
                    handoutFragment.loadHandout(kejianUrl, titleText, vid);
                }
                break;
            case 21:
                // Each tick arrives after countdownRunnable has lowered the remaining time by one.
                // At 0, the final progress and study log are sent, free watching is turned off,
                // and the player is stopped and released.
                if (currentLecture.getRestWatchTimeLength() == 0) {
                    freeTipLayout.setVisibility(View.VISIBLE);
                    // 发个消息，以便结束有全面的播放记录的保存
                    handler.sendEmptyMessage(2);
                    if (player != null && !TextUtils.isEmpty(videoId)) {
                        videoPresenter.reportStudyLog(videoId, module);
                    }
                    freeWatchActive = false;
                    timeText.setText("");
                    leftTitleText.setText("体验卡已过期");
                    player.stop();
                    player.release();
                    mediaController.showPausedState();
                    // The runnable had already re-posted itself before this message was handled,
                    // so this removal is what stops the ticks; checkPlayable then shows the
                    // free-card dialog, because no time is left.
                    handler.removeCallbacks(countdownRunnable);
                    checkPlayable();
                } else {
                    // Below 300 remaining the tip becomes visible, and the time label shows
                    // formatCountdown of the remaining time.
                    if (currentLecture.getRestWatchTimeLength() < 300) {
                        freeTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        freeTipLayout.setVisibility(View.GONE);
                    }
                    timeText.setText(TimeUtils.formatCountdown(currentLecture.getRestWatchTimeLength()));
                }
                break;
        }

        super.onHandlerMessage(msg);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen. Otherwise, once a video has started and no evaluation was
        // offered or recorded, it shows the evaluate dialog instead of closing; only the last case
        // closes the screen.
        if (player != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
        } else if (!evaluated && canEvaluate) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 视频评价的弹窗
     */
    private void showEvaluateDialog() {
        // 弹窗的内容
        Dialog dialog = new Dialog(this, R.style.dialog_style);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window window = dialog.getWindow();
        TextView title = view.findViewById(R.id.title_tv);
        title.setText("视频评价");
        if (window != null) {
            // 设置弹窗对话框窗口显示在屏幕中心
            window.setGravity(Gravity.CENTER);
            // 去除title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);

            // 设置弹窗宽度充满全屏
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 设置弹窗高度为包裹内容
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        // Either choice marks the evaluation as offered; leaving calls onBackPressed again, which
        // then finishes the screen.
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(view12 -> {
            needEvaluation = true;
            evaluated = true;
            onBackPressed();
            dialog.dismiss();
        });

        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(view1 -> {
            // Opens VideoEvaluationActivity for videoId with type "3" and keeps this screen;
            // because evaluated is now true, the next back press closes it.
            evaluated = true;
            startActivity(new Intent(context, VideoEvaluationActivity.class)
                    .putExtra("module", module)
                    .putExtra("type", "3")
                    .putExtra("videoid", videoId));
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public String getVideoTitle() {
        // The course title is followed directly by the video title with no separator, so "Course"
        // and "Lesson 1" give "CourseLesson 1"; with no course title only titleText is returned,
        // which is null before the first message 1.
        return TextUtils.isEmpty(currentTitle) ? titleText : currentTitle + titleText;
    }

    @Override
    public void setControlsVisible(boolean isFullscreen) {
        // Fullscreen hides the status-bar placeholder and the bottom consult/collect/buy bar;
        // leaving fullscreen shows both again.
        if (isFullscreen) {
            topBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String[] initBaseState() {
        // Returns the share title, the share content and a fixed text, in that order, reading the
        // share fields after prepareShare.
        prepareShare();
        String springStateTitle = shareTitle;
        String springStateContent = shareContent;
        String springStateText = "示例题库致力于用人工智能让考试变得更简单，我在这里刷题通过了考试";
        return new String[]{springStateTitle, springStateContent, springStateText};
    }

    private void prepareShare() {
    }

    @Override
    public void onDownloadClick(boolean isClarity) {
        // ShareHelper's download dialog is told whether the video and the handout are already
        // cached. The first choice caches the video by vid and token, the second caches the
        // handout by its url and videoListsId. motionVideoData is read while building the dialog,
        // so a 775 response must have arrived first.
        new ShareHelper(this, new ShareHelper.ShareCallback() {
            @Override
            public void onFirstOptionSelected() {
                // Needs a non-empty vid from response 775; downloads use the same vid and token as
                // online playback.
                if (!vid.isEmpty()) {
                    DownloadStarter.cacheVideoNotify(true, (BaseActivity) context, isClarity, videoId, vid, token, getVideoTitle(), mediaController.getmTitle(), "14", mediaController.getmTitle(), true, false, DownloadType.Video);
                } else {
                    showAlert("视频ID为空，无法下载");
                }
            }

            @Override
            public void onSecondOptionSelected() {
                if (motionVideoData != null) {
                    LectureCacheHelper.cacheLectureDirectly(
                            (BaseActivity) context,
                            motionVideoData.getKejianurl(),
                            getVideoTitle(),
                            motionVideoData.getVideoListsId(),
                            getVideoTitle(),
                            true);
                }
            }
        }).showDownloadDialog(DownloadStarter.checkPlaybackCachedWithToast(context, videoId, false),
                LectureCacheHelper.isLectureCachedWithWarning(context, motionVideoData.getVideoListsId(), false), getVideoTitle(), motionVideoData.getKejianurl());
    }


    /**
     * Serves the two fixed fragment instances and gives each one new arguments whenever getItem
     * runs, so the pages see the lecture state current at that moment.
     */
    class VideoPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (position == 0) {
                // The catalog page gets the whole lecture serialised by Gson, the ids and the
                // chapter to expand: groupPosition, or groupIndex when it is -1.
                bundle.putString("IntensiveLectureDetails", new Gson().toJson(currentLecture));
                bundle.putString("videoProductID", videoProductId);
                bundle.putString("grade", grade);
                bundle.putString("playId", playId);
                if (!TextUtils.isEmpty(currentVideoId)) {
                    bundle.putString("currentVideoId", currentVideoId);
                }
                bundle.putString("module", module);
                bundle.putString("courseId", courseId);
                bundle.putInt("expandIndex", groupPosition != -1 ? groupPosition : groupIndex);
                fragments.get(position).setArguments(bundle);
            } else if (position == 1) {
                // The handout page gets the handout url, the product id and the video title.
                bundle.putString("kejianurl", kejianUrl);
                bundle.putString("kpid", videoProductId);
                bundle.putString("title", titleText);
                fragments.get(position).setArguments(bundle);
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and
            // re-creates both pages.
            return POSITION_NONE;
        }

        public void refresh() {
            // FragmentPagerAdapter reuses a fragment it finds by tag instead of calling getItem.
            // Removing the fragments first and committing at once with executePendingTransactions
            // makes getItem run again and set fresh arguments after notifyDataSetChanged.
            List<Fragment> removeFragments = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This removes every fragment that the activity's manager holds, not only the two
            // pages.
            for (Fragment fragment : removeFragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
            fragments.clear();
            // The same two instances go back in catalog, handout order.
            fragments.add(catalogFragment);
            fragments.add(handoutFragment);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    // No lecture detail came back: there is no empty-state view in the layout, so say so in a toast.
    private void showEmptyView() {
        CustomToast.createToast(context, "暂无课程内容", Toast.LENGTH_SHORT).show();
    }

    public boolean checkPlayable() {
        // A lecture is playable when bought (isBuy 1) or when its remaining free time is not 0.
        // Otherwise it shows a FreeCardDialog, telling it whether the free length is 0, whose buy
        // action opens the purchase screen, and it returns false so the caller loads no video.
        if (currentLecture.getIsBuy() == 1 || currentLecture.getRestWatchTimeLength() != 0) {
            return true;
        }
        FreeCardDialog freecardDialog = new FreeCardDialog(BJYPlayIntensiveLectureVideoActivityNew.this, "9000109", currentLecture.getFreeWatchLength() == 0, new FreeCardDialog.FreeCardListener() {
            @Override
            public void onBuyClick() {
                goPurchase();
            }
        });
        freecardDialog.show();
        return false;
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // One tick per second: it lowers the remaining free time in currentLecture, lets
            // message 21 update the label or stop playback, and re-posts itself. Pause, stop,
            // onPause and running out of time remove it; STATE_STARTED posts it again.
            currentLecture.setRestWatchTimeLength(currentLecture.getRestWatchTimeLength() - 1);
            handler.sendEmptyMessage(21);
            handler.postDelayed(this, 1000);
        }
    };

    private void goPurchase() {
        // Opens SelectServicesActivity for the lecture's member id, courseId and module; this
        // screen stays open, and on return onResume fetches the detail again when takePayResult is
        // true.
        Intent intent = new Intent(BJYPlayIntensiveLectureVideoActivityNew.this, SelectServicesActivity.class);
        // 课程系统ID
        intent.putExtra("memberSystemid", currentLecture.getVideoMemberId());
        intent.putExtra("upcoursetag", 1);
        intent.putExtra("IsIL_Transfer", true);
        // 课程ID
        intent.putExtra("courseId", courseId);
        // 模块
        intent.putExtra("module", module);

        startActivity(intent);
    }


}
