/*
 * Plays the videos of one lecture product and keeps playback, the catalog and handout pages, trial
 * time and study reporting in step. onCreate reads the intent, starts two periodic reporters and
 * calls loadLectureDetail; its response fills the static lecture, requests each chapter's child
 * videos, and 1.5 s later posts message 265, which picks the starting video and builds the pager.
 * Later picks come in through selectVideo or selectListVideo and are loaded by handler messages 1
 * and 3. While a trial is running, countdownRunnable takes one second off the remaining time each
 * second and posts message 21. onDestroy saves the chapter positions, course and module, and
 * initData reads them back on the next open.
 */
package com.prisavan.activities;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.choice.ShareHelper;
import app.download.LectureCacheHelper;
import app.download.VideoCacheHelper;
import app.prefs.AppPreferences;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.bean.IntensiveLecture;
import com.prisavan.exoplayer.BaseExoPlayerActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.ScreenMode;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.IntensiveCatalogFragment;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.FreeCardDialog;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PermissionUtils;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.StudyLogReporter;
import com.prisavan.utils.TimeUtils;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.utils.VideoRecordTask;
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
 * 播放精讲课堂的视频页
 */

public class PlayIntensiveLectureVideoActivityNew extends BaseExoPlayerActivity
        implements View.OnClickListener, ExoVideoView.VideoPlayerListener {

    /**
     * Source string of the current video. It is reset on every selection and passed to the cache
     * helpers and to the watch-record reporter.
     */
    public String videoSource;
    /**
     * Id of the video last loaded into the player. At the end of message 265 it is copied into
     * videoId, and it goes to the catalog fragment as "currentVideoId" when that is non-empty.
     */
    private String currentVideoId;
    /**
     * 正在播放的大纲的课程标题 */
    private String currentCourseTitle;
    /**
     * 正在播放的大纲的视频标题，视频文件名 */
    private String currentVideoName;
    private TextView consultTv, buyTv;
    /**
     * Detail parsed from the server, replaced on each successful detail load. It is static so the
     * static child-video handler can append second-level items to it.
     */
    public static IntensiveLecture lecture;
    /**
     * onClick reads its checked state after the click has toggled it, so checked means add to
     * favourites and unchecked means remove.
     */
    private CheckBox collectCheckBox;
    private TextView handoutTabText, catalogTabText;
    private View handoutLine, catalogLine;
    /**
     * Page 0 holds the catalog fragment and page 1 the handout fragment, matching the order of
     * fragments and the indexes handled in updateTabStyle.
     */
    private ViewPager viewPager;
    public ExoVideoView exoVideoPlayer;
    /**精讲课堂ID*/
    private String productId, grade, playId;
    /**
     * Comes from the "courseId" extra, or else from the app's selected course. It is overwritten
     * by the detail response, reported with progress, and saved in onDestroy.
     */
    private String courseId;
    /**
     * Keeps the chapter indexes, course id and module between sessions. initData reads them and
     * onDestroy writes them.
     */
    private EncryptedSharedPreferences prefsStore;
    /**
     * 精讲课堂所在模块 */
    private String module;
    private View statusBarView;

    /**
     * Null until the first message 265 creates it. Later 265 messages call refreshFragments on it
     * instead.
     */
    private IntensiveLecturePagerAdapter pagerAdapter;
    /**
     * Always rebuilt with the catalog fragment at index 0 and the handout fragment at index 1,
     * because the pager pages and the tab styles rely on that order.
     */
    public List<Fragment> fragments;
    /**
     * Sent as "expandIndex" only when groupPosition is -1. Message 265 resets it to 0 whenever it
     * falls back to the first chapter.
     */
    public int defaultExpandIndex;
    private RelativeLayout handoutTab, catalogTab, trialTipLayout;
    private LinearLayout bottomLayout;
    private IntensiveCatalogFragment catalogFragment;
    private HandOutFragment handoutFragment;

    /**
     * Courseware URL of the current video. It is set to "" when the chosen video is locked, and
     * the cache dialog offers courseware download only when it is non-empty.
     */
    public static String coursewareUrl;// 课件url

    /**
     * 精讲课堂是否需要评论 */
    public static boolean needEvaluation = true;
    public static boolean isListVideo;
    /**
     * Cleared when playback ends and set through setVideoEnded. The delayed auto-advance checks it
     * and returns without advancing if it became true during the 3 s wait.
     */
    private boolean videoEnded = false;
    /**是否在播放*/
    public boolean isPlayingNow = false;
    /**当前播放的集合的位置*/
    private int groupPosition, childPosition;
    /**当前播放的集合的list视频的位置*/
    private int lastPosition;
    public boolean isLandscape;
    /**
     * Sends playback progress. pageTimerTask fires it through message 2.
     */
    private VideoRecordTask videoRecordTask;
    /**
     * Sends watch records on collectTimerTask and once more when the trial runs out.
     */
    private StudyLogReporter courseRecordTask;
    /**
     * Player position in milliseconds, as read by message 2.
     */
    private long lastPlayPosition = 0;
    /**
     * Id used for progress reports, the watch-record check and the evaluation screen. Message 265,
     * selectVideo and selectListVideo set it.
     */
    private String videoId;
    /**
     * Becomes true at the first PLAYING state while the video is playable. Together with
     * needEvaluation it decides whether Back shows the evaluation dialog.
     */
    private boolean hasStarted = false;

    // 体验卡倒计时
    private boolean trialTimerActive;
    /**
     * trialTimerActive is armed only when a trial still has time left, and trialPaused means
     * countdownRunnable is not posted. Both start true, so the countdown begins at the first
     * PLAYING state.
     */
    private boolean trialPaused;
    // 定时上报播放进度的timer
    private TimerTask pageTimerTask = new TimerTask() {
        // Does no player work here and only posts message 2, so the player position is read and
        // reported inside onHandlerMessage.
        @Override
        public void run() {
            PlayIntensiveLectureVideoActivityNew.this.handler.sendEmptyMessage(2);
        }
    };

    // 记录观看记录轮询的timer
    private TimerTask collectTimerTask = new TimerTask() {
        // Reports a watch record only while a video is playing and both videoId and module are
        // set.
        @Override
        public void run() {
            if (PlayIntensiveLectureVideoActivityNew.this.isPlayingNow && !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(module)) {
                courseRecordTask.reportWatchVod(videoSource, module);
            }
        }
    };

    // 体验卡播放计时
    private Runnable countdownRunnable = new Runnable() {
        // Each tick takes one second off the remaining trial time, posts message 21 to update the
        // display or stop playback, and schedules itself again 1000 ms later. For example, 301
        // goes to 300 and the tip stays hidden; the next tick gives 299 and the tip appears. The
        // pause paths, expiry and onDestroy remove it.
        @Override
        public void run() {
            lecture.setRestWatchTimeLength(lecture.getRestWatchTimeLength() - 1);
            PlayIntensiveLectureVideoActivityNew.this.handler
                    .sendEmptyMessage(21);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Course id and module saved by the last onDestroy. Message 265 resumes the saved positions
     * only when both match the current course and module.
     */
    private String savedCourseId;
    private String savedModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_play_intensive_lecture_class);
        // courseId from the intent wins; otherwise the selected course's id is used. Either value
        // is replaced once the detail response arrives.
        if (getIntent() != null) {
            productId = getIntent().getStringExtra("videoProductID");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))){
                courseId=getIntent().getStringExtra("courseId");
            }else {
                courseId=App.getInstance().selectedCourse.getId();
            }
            //判断课程类型
            grade = getIntent().getStringExtra("grade");
        }
        // Must exist before initData, which reads the saved positions from it.
        prefsStore = new EncryptedSharedPreferences(context, null, MODE_PRIVATE);
        initViews();
        // 初始化观看记录对象
        courseRecordTask = new StudyLogReporter(context);
        courseRecordTask.setEnabled(true);
        // The watch-record task is enabled and scheduled, and its course id is set, before any
        // video is chosen, so its timer runs from page open.
        courseRecordTask.schedulePeriodic(collectTimerTask);
        courseRecordTask.setCourseId(courseId);
        // 初始化VideoRecordTask对象
        videoRecordTask = new VideoRecordTask(context);
        videoRecordTask.setEnabled(true);
        videoRecordTask.schedulePeriodic(pageTimerTask);
        // Runs last because it starts the detail request, and that request's callbacks use the
        // views and both reporters set up above.
        initData();
    }

    private void initViews() {
        exoVideoPlayer = findViewById(R.id.exo_video_player);
        // Full play starts on. The detail response turns it off again when the product is not
        // bought.
        exoVideoPlayer.setVideoListener(this).setFullPlay(true);
        exoVideoPlayer.setEndTip("视频已播放完成，点击重新播放\n即将自动进入下一个视频");
        bottomLayout = findViewById(R.id.id_ll_one);
        consultTv = findViewById(R.id.zixun_tv);
        consultTv.setOnClickListener(this);
        collectCheckBox = findViewById(R.id.collection_cb);
        collectCheckBox.setOnClickListener(this);
        buyTv = findViewById(R.id.id_to_buy);
        buyTv.setOnClickListener(this);
        statusBarView = findViewById(R.id.exo_status_bar);
        handoutTab = findViewById(R.id.handout_rl);
        handoutTab.setOnClickListener(this);
        handoutTabText = findViewById(R.id.handout_tv);
        handoutLine = findViewById(R.id.handout_line);
        catalogTab = findViewById(R.id.catalog_rl);
        catalogTab.setOnClickListener(this);
        catalogTabText = findViewById(R.id.catalog_tv);
        catalogLine = findViewById(R.id.catalog_line);
        viewPager = findViewById(R.id.id_view_pager);
        // Keeps the tab highlight in step when the user swipes; the tab clicks in onClick only
        // change the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }
        });
        // Trial tip bar. It is shown when less than 300 seconds of trial time remain or when the
        // trial has run out.
        trialTipLayout = findViewById(R.id.id_rl_one);
        timeTv = findViewById(R.id.id_tv_time);
        leftTitleTv = findViewById(R.id.id_tv_left_title);
        // The "next" link in the trial tip opens the same purchase page as the buy button.
        findViewById(R.id.id_tv_to_next).setOnClickListener(this);
    }

    private TextView timeTv, leftTitleTv;

    private void initData() {
        // Positions saved by onDestroy, with 0 when nothing has been saved yet. Message 265 uses
        // them only when the saved course and module match.
        groupPosition = prefsStore.getInt("groupPosition", 0);
        childPosition = prefsStore.getInt("childPosition", 0);
        lastPosition = prefsStore.getInt("lastPosition", 0);
        savedCourseId = prefsStore.getString("courseId", "");
        savedModule = prefsStore.getString("module", "");
        fragments = new ArrayList<>();
        catalogFragment = new IntensiveCatalogFragment();
        handoutFragment = new HandOutFragment();
        // Added in this order because the pager's page indexes assume catalog first and handout
        // second.
        fragments.add(catalogFragment);
        fragments.add(handoutFragment);

        // Everything else, including the first video choice and the pager setup, follows from this
        // request's response.
        loadLectureDetail();
    }

    @Override
    public void onFullscreenToggle() {
        // Switches to full screen and hides the system bars when the player asks to toggle.
        PermissionUtils.setFullScreen(this,false);
        PermissionUtils.hideSystemUi(this);
    }

    @Override
    public ExoVideoView getVideoView() {
        return exoVideoPlayer;
    }

    @Override
    public void showCacheDialog(boolean show) {
        // The dialog is told whether the video and the courseware are already cached. The first
        // option caches the current video by its download URL and title; the second caches the
        // courseware only when coursewareUrl is non-empty.
        new ShareHelper(this, new ShareHelper.ShareCallback() {
            @Override
            public void onFirstOptionSelected() {
                VideoCacheHelper.cacheVideoWithFlag(PlayIntensiveLectureVideoActivityNew.this,
                        true,
                        exoVideoPlayer.getDownloadUrl(),
                        exoVideoPlayer.getTitle(),
                        videoSource, module,
                        exoVideoPlayer.getTitle(),
                        true,
                        false);
            }

            @Override
            public void onSecondOptionSelected() {
                if (!(coursewareUrl == null || coursewareUrl.length() <= 0)) {
                    LectureCacheHelper.cacheLectureDirectly((BaseActivity) context, coursewareUrl,
                            exoVideoPlayer.getTitle(), videoSource, exoVideoPlayer.getTitle(), true);
                }
            }
        }).showDownloadDialog(VideoCacheHelper.isVideoCachedWithWarning(context, videoSource, false),
                LectureCacheHelper.isLectureCachedWithWarning(context, videoSource, false),
                exoVideoPlayer.getTitle(), coursewareUrl);
    }

    @Override
    public void onPlayRequested() {
        // The player can ask to play before the detail has loaded, so it gets a toast instead.
        if (lecture == null) {
            showToastResource(R.string.unknown_error);
            return;
        }
        exoVideoPlayer.setIsFirst(true);
        // 精讲课堂播放权限检测
        if (lecture.getIsBuy() == 1 || lecture.getRestWatchTimeLength() != 0) {
            exoVideoPlayer.play();
        } else {
            FreeCardDialog freeCardDialog = new FreeCardDialog(this, "9000109", lecture.getFreeWatchLength() == 0,
                    new FreeCardDialog.FreeCardListener() {
                        @Override
                        public void onBuyClick() {
                            // The buy choice opens the purchase page with the same extras that
                            // onClick and checkPlayable use.
                            Intent intent = new Intent(PlayIntensiveLectureVideoActivityNew.this, SelectServicesActivity.class);
                            intent.putExtra("memberSystemid", lecture.getVideoMemberId());
                            intent.putExtra("upcoursetag", 1);
                            //精讲课堂跳到商品详情页需要加的参数
                            intent.putExtra("IsIL_Transfer", true);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("module", module);
                            startActivity(intent);
                        }
                    });
            freeCardDialog.show();
        }
    }

    @Override
    public void showSwitchingToast(int newPosition) {
        // Reloads the detail, which runs message 265 again and refreshes both fragments, then
        // shows a toast naming the new quality label.
        loadLectureDetail();
        CustomToast.createToast(context, "正在为您切换" + exoVideoPlayer.getQualityLabel(true), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setVideoEnded(boolean ended) {
        // The player calls this to cancel or restore the pending auto-advance that
        // onPlayerStateChanged scheduled.
        videoEnded = ended;
    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        // State changes are ignored entirely when the video is neither bought nor covered by trial
        // time, so neither the trial countdown nor the auto-advance runs then.
        if (lecture.getIsBuy() == 1 || lecture.getRestWatchTimeLength() != 0) {
            isPlayingNow = (state == ExoVideoView.PlayerState.PLAYING);
            // 处理体验卡计时
            if (state == ExoVideoView.PlayerState.PLAYING) {
                // Resumes the countdown only when it is armed and paused, so repeated PLAYING
                // callbacks never post countdownRunnable twice.
                if (trialTimerActive && trialPaused) {
                    trialPaused = false;
                    handler.postDelayed(countdownRunnable, 1000);
                }
            } else if (state == ExoVideoView.PlayerState.PAUSE) {
                // A pause stops the trial clock so paused time is not charged.
                if (trialTimerActive) {
                    trialPaused = true;
                    handler.removeCallbacks(countdownRunnable);
                }
            }

            // 需要评价
            if (!hasStarted && isPlayingNow) {
                // Latched once and never reset in this class, so Back can offer the evaluation
                // dialog after any playback.
                hasStarted = true;
            }
            // After the end, waits 3 s and then advances only if videoEnded is still false. Grade
            // "2" moves to the next second-level video and grade "3" to the next list item; other
            // grades do not advance. The speed is reset to 1 three seconds after that.
            if (state == ExoVideoView.PlayerState.ENDED) {
                videoEnded = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 如果取消了自动下一个的计划任务，就不要播放下一个了
                        if (videoEnded) {
                            return;
                        }
                        if (TextUtils.equals(grade, "2")) {
                            playNextVideo();
                        } else if (TextUtils.equals(grade, "3")) {
                            playNextListVideo();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exoVideoPlayer.setSpeed(1f);
                            }
                        }, 3000);
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onOrientationChanged(ScreenMode.Orientation orientation) {
        // Landscape hides the status bar, the system UI and the bottom purchase bar. Portrait
        // brings back the status bar, and brings back the purchase bar only for products not
        // bought.
        if (orientation == ScreenMode.Orientation.LANDSCAPE) {
            PermissionUtils.setStatusBarVisible(this,false);
            PermissionUtils.hideSystemUi(this);
            statusBarView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            PermissionUtils.setStatusBarVisible(this,true);
            statusBarView.setVisibility(View.VISIBLE);
            if (lecture.getIsBuy() != 1) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    private void updateTabStyle(int position) {
        // Position 1 highlights the handout tab and position 0 the catalog tab; any other value
        // leaves the styles as they are.
        if (position == 1) {
            handoutTabText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogTabText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.VISIBLE);
            catalogLine.setVisibility(View.GONE);
        } else if (position == 0) {
            handoutTabText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogTabText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutLine.setVisibility(View.GONE);
            catalogLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the trial clock while the page is in the background. The next PLAYING state
        // restarts it.
        if (trialTimerActive) {
            trialPaused = true;
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the reporters back on if anything turned them off while the page was away.
        if (courseRecordTask != null) {
            if (!courseRecordTask.isEnabled()) {
                courseRecordTask.setEnabled(true);
            }
        }
        if (videoRecordTask != null) {
            if (!videoRecordTask.isEnabled()) {
                videoRecordTask.setEnabled(true);
            }
        }
        // 如果需要刷新精讲课堂详情，就刷新
        if (AppPreferences.getInstance().takePayResult(context)) {
            loadLectureDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (courseRecordTask != null) {
            // Timers are cancelled first so no report runs while the page is torn down.
            courseRecordTask.cancelTimer();
        }
        if (videoRecordTask != null) {
            videoRecordTask.cancelTimer();
        }
        if (handler != null) {
            // Removing every callback also drops the countdown and any pending delayed message 265
            // or auto-advance.
            handler.removeCallbacksAndMessages(null);
        }
        // Saves the indexes together with the course id and module. The next open resumes them
        // only if both still match.
        EncryptedSharedPreferences.EncryptedEditor editor = prefsStore.createEditor();
        editor.putInt("groupPosition", groupPosition);
        editor.putInt("childPosition", childPosition);
        editor.putInt("lastPosition", lastPosition);
        editor.putString("courseId", courseId);
        editor.putString("module", module);
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.catalog_rl:
                // The catalog tab shows page 0; the page change listener then restyles the tabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.zixun_tv:
                String uid;
                // Opens customer-service chat only with a network connection. The account uid is
                // used both as the SDK token and as the chat user id, and the nickname and
                // username are sent as profile details.
                if(NetworkUtil.isNetworkAvailable(this)){
                    uid = App.getAccount(context).getUid();
                    Map<String, String> info = new HashMap<>();
                    info.put("sdk_token", uid);
                    info.put("nick_name", App.getAccount(context).getNickname());
                    info.put("cellphone", App.getAccount(context).getUsername());
                    info.put("description", "用户");
                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    builder.setdefaultUserInfo(info);
                    UdeskSDKManager.getInstance().entryChat(getApplicationContext(), builder.build(), uid);
                }else {
                    showToastResource(R.string.network_error);
                }
                break;
            case R.id.collection_cb:
                if(NetworkUtil.isNetworkAvailable(this)){
                    // When this app flag is set, the checkbox is unchecked and the try-login
                    // dialog is shown instead of calling the server.
                    if (App.isPaused) {
                        collectCheckBox.setChecked(false);
                        TryLoginDialogHelper.showTryLoginDialog(context);
                        break;
                    }
                    // Does nothing until the detail has loaded.
                    if(lecture != null){
                        if (collectCheckBox.isChecked()){
                            collectProduct();
                        } else {
                            cancelCollect();
                        }
                    }
                }else {
                    showToastResource(R.string.network_error);
                }
                break;
            case R.id.handout_rl:
                viewPager.setCurrentItem(1);
                break;
            case R.id.id_to_buy:
            // The buy button and the trial tip's "next" link share one purchase intent.
            // upcoursetag and IsIL_Transfer mark the entry as coming from this lecture page.
            case R.id.id_tv_to_next:
                intent = new Intent(this, SelectServicesActivity.class);
                intent.putExtra("memberSystemid", lecture.getVideoMemberId());
                intent.putExtra("upcoursetag", 1);
                //精讲课堂跳到商品详情页需要加的参数
                intent.putExtra("IsIL_Transfer", true);
                intent.putExtra("courseId", courseId);
                intent.putExtra("module", module);
                startActivity(intent);
                break;
        }
    }

    /**
     * 收藏精讲课堂
     **/
    private void collectProduct() {
        // Sends the user's session and product id to the add-favourite endpoint with fixed type
        // and category values.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("commodityid", productId);
        params.put("type", "2");
        params.put("categoryId", "1003");
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/commodity/commodityCollect", "【选课】收藏商品", params,
                response -> onCollectResponse(response), error -> logCollectError(error));
    }

    /**
     * Only errcode 0 shows the success toast and records the lesson as collected under the current
     * module. Other codes and unparseable JSON show nothing.
     */
    private void onCollectResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int errCode = obj.optInt("errcode");
            if (errCode == 0) {
                CustomToast.createToast(context, "收藏成功", Toast.LENGTH_SHORT).show();
                AppPreferences.getInstance().saveCollectedLesson(context, productId, module);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network errors are only logged as warnings.
     */
    private static void logCollectError(com.android.volley.VolleyError error) {
        FileLogger.logWarn("Error", error.getMessage());
    }

    /**
     * 取消收藏精讲课堂
     */
    private void cancelCollect() {
        // Uses the same parameters as collectProduct but sends them to the remove-favourite
        // endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("commodityid", productId);
        params.put("type", "2");
        params.put("categoryId", "1003");
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/commodity/deleteCommodityCollect", "【选课】取消收藏选课商品", params,
                response -> onCancelCollectResponse(response), error -> logCancelCollectError(error));
    }

    /**
     * Shows the toast only for errcode 0; other codes change nothing on screen.
     */
    private void onCancelCollectResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int errCode = obj.optInt("errcode");
            if (errCode == 0) {
                CustomToast.createToast(context, "取消成功", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network errors are only logged as warnings.
     */
    private static void logCancelCollectError(com.android.volley.VolleyError error) {
        FileLogger.logWarn("Error", error.getMessage());
    }

    /**
     * 获取精讲课堂的详情
     */
    public void loadLectureDetail() {
        // Requests the product detail for productId and the current channel.
        // onLectureDetailResponse takes over on success, while failures are only logged.
        Map<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("market", App.channelName);
        param.put("id", productId);
        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/ytkVideo/findVideoGoodsDetail", "【动态视频】获取精讲课堂详情", param,
                response -> onLectureDetailResponse(response), error -> logDetailError(error));
    }

    /**
     * Replaces lecture with the whole response object, then sets grade, module and courseId from
     * it before requesting child videos, because those requests send courseId and module.
     */
    private void onLectureDetailResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int errCode = obj.optInt("errcode");
            if (errCode == 0) {
                lecture = new Gson().fromJson(obj.toString(), IntensiveLecture.class);
                if (lecture != null) {
                    if (lecture.getGrade()!=null && !lecture.getGrade().isEmpty()){
                        grade = lecture.getGrade();
                    }
                    module = lecture.getModule();
                    courseId = lecture.getCourseId();
                    //第一级
                    for (int i = 0; i < lecture.getFst().size(); i++) {
                        loadChildVideos(i, lecture.getFst().get(i).getId());
                    }
                    // Bought: hide the purchase bar and trial tip and allow full play. Not bought:
                    // disable full play and mirror isCollect "1" on the checkbox.
                    if (lecture.getIsBuy() == 1) {
                        // 延迟1.5秒加载章节信息刷新界面
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlayIntensiveLectureVideoActivityNew.this.showLoading(true);
                                PlayIntensiveLectureVideoActivityNew.this.handler.sendEmptyMessage(265);
                            }
                        }, 1500);
                        bottomLayout.setVisibility(View.GONE);
                        trialTipLayout.setVisibility(View.GONE);
                        exoVideoPlayer.setFullPlay(true);
                    } else {
                        exoVideoPlayer.setFullPlay(false);
                        if ("1".equals(lecture.getIsCollect())){
                            collectCheckBox.setChecked(true);
                        } else {
                            collectCheckBox.setChecked(false);
                        }
                        // 有体验卡
                        if (lecture.getIsShowFreeCard() == 1) {
                            FreeCardDialog freeCardDialog = new FreeCardDialog(this,
                                    TimeUtils.formatDuration(lecture.getFreeWatchLength()));
                            freeCardDialog.show();
                            freeCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlayIntensiveLectureVideoActivityNew.this.showLoading(true);
                                            PlayIntensiveLectureVideoActivityNew.this.handler.sendEmptyMessage(265);
                                        }
                                    }, 1500);
                                    // No time left marks the trial as expired. Any remaining time
                                    // arms the countdown in the paused state, so it starts at the
                                    // first PLAYING state.
                                    if (lecture.getRestWatchTimeLength() == 0) {
                                        timeTv.setText("");
                                        leftTitleTv.setText("体验卡已过期");
                                    } else {
                                        trialTimerActive = true;
                                        trialPaused = true;
                                    }

                                    // The tip shows only when a free length exists and less than
                                    // 300 s remain. For example, 120 remaining shows it and 600
                                    // hides it.
                                    if (lecture.getFreeWatchLength() > 0) {
                                        if (lecture.getRestWatchTimeLength() < 300) {
                                            trialTipLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            trialTipLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        trialTipLayout.setVisibility(View.GONE);
                                    }
                                }
                            });


                        } else {
                            // 延迟1.5秒加载章节信息刷新界面
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayIntensiveLectureVideoActivityNew.this.showLoading(true);
                                    PlayIntensiveLectureVideoActivityNew.this.handler.sendEmptyMessage(265);
                                }
                            }, 1500);

                            // Same trial setup as in the dismiss listener above, run at once
                            // because no trial card dialog is shown.
                            if (lecture.getRestWatchTimeLength() == 0) {
                                timeTv.setText("");
                                leftTitleTv.setText("体验卡已过期");
                            } else {
                                trialTimerActive = true;
                                trialPaused = true;
                            }

                            // The same 300-second tip rule as above.
                            if (lecture.getFreeWatchLength() > 0) {
                                if (lecture.getRestWatchTimeLength() < 300) {
                                    trialTipLayout.setVisibility(View.VISIBLE);
                                } else {
                                    trialTipLayout.setVisibility(View.GONE);
                                }
                            } else {
                                trialTipLayout.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detail errors are only logged, so no video is chosen and the pager stays empty.
     */
    private static void logDetailError(com.android.volley.VolleyError error) {
        FileLogger.logWarn("Error", error.getMessage());
    }

    /**
     * 获取某个一级节点下的视频列表
     */
    private void loadChildVideos(int groupPosition, String groupId) {
        // The groupPosition parameter shadows the field. It and groupId are captured by the
        // callback so the reply is attached to the chapter that asked for it.
        Map<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("market", App.channelName);
        param.put("courseId", courseId);
        param.put("module", module);
        param.put("id", groupId);
        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/ytkVideo/findChildVideo", "【动态视频】根据扶节点id获取视频列表", param,
                response -> onChildVideosResponse(groupId, groupPosition, response), error -> logChildVideosError(error));
    }

    /**
     * Parses every "snd" element into a second-level item. They are appended only when the reply's
     * id equals the requested groupId, and they go to whichever lecture is current when the reply
     * arrives. A missing "snd" array throws JSONException, which is caught and printed.
     */
    private static void onChildVideosResponse(String groupId, int groupPosition, String response) {
        try {
            List<IntensiveLecture.FstBean.SndBean> listSnd = new ArrayList<>();
            listSnd.clear();
            JSONObject obj = new JSONObject(response);
            int errCode = obj.optInt("errcode");
            if (errCode == 0) {
                JSONArray snd = obj.getJSONArray("snd");
                for (int j = 0; j < snd.length(); j++) {
                    JSONObject info = (JSONObject) snd.get(j);
                    listSnd.add(new Gson().fromJson(info.toString(), IntensiveLecture.FstBean.SndBean.class));
                }
                //判断返回的ID是否与请求的节点匹配,防止异步返回时数据错乱
                if (groupId.equals(obj.optString("id"))) {
                    try {
                        lecture.getFst().get(groupPosition).getSnd().addAll(listSnd);
                    } catch (Exception e) {

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void logChildVideosError(com.android.volley.VolleyError error) {
        FileLogger.logWarn("Error", error.getMessage());
    }

    /**
     * 选择课程中的某个视频进行播放:不存在list集合的视频
     *
     * @param id 正在播放的视频的ID
     * @param g  所在间隔的group
     * @param c  child
     */
    public void selectVideo(String id, int g, int c,String source) {
        //判断是否有权限
        if (!checkPlayable()) {
            // checkPlayable has already shown the purchase dialog, and no state has changed.
            return;
        }
        // Records the chosen flat video and its indexes. Message 1 then loads it into the player,
        // and is posted only when the item at g and c exists.
        videoSource=source;
        videoId = id;
        childPosition = c;
        groupPosition = g;
        if (lecture != null && lecture.getFst() != null && lecture.getFst().get(g).getSnd().get(c) != null) {
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * 选择课程中的某个视频进行播放，存在list集合的视频
     *
     * @param id 正在播放的视频的ID
     * @param g  所在间隔的group
     * @param c  child
     * @param s  在list集合中的postion
     */
    public void selectListVideo(String id, int g, int c, int s) {
        //判断是否有权限
        if (!checkPlayable()) {
            // checkPlayable has already shown the purchase dialog, and the indexes stay as they
            // were.
            return;
        }
        // Records the chosen list video. Message 3 loads the item at list index s, and is posted
        // only when the second-level item has a list.
        videoId = id;
        lastPosition = s;
        childPosition = c;
        groupPosition = g;
        if (lecture != null && lecture.getFst() != null && lecture.getFst().get(g).getSnd().get(c) != null &&
                lecture.getFst().get(g).getSnd().get(c).getList() != null) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // Message 1 loads a second-level video. lastposition is in seconds and becomes the
            // resume point in milliseconds, so 95 gives 95000 ms.
            case 1:
                //不存在list,点击播放第2层的视频
                IntensiveLecture.FstBean.SndBean sndBean = lecture.getFst().get(groupPosition).getSnd().get(childPosition);
                videoSource = sndBean.getVideosource();
                currentCourseTitle = App.getInstance().selectedCourse != null ? App.getInstance().selectedCourse.getTitle() : "";
                currentVideoName = sndBean.getName();
                exoVideoPlayer.setCoverImage(sndBean.getCover())
                        .setVideoData(sndBean.getVideosource(), sndBean.getName(), (long) (sndBean.getLastposition() * 1000L));
                exoVideoPlayer.setChannelNumber(videoSource);
                currentVideoId = sndBean.getId();
                coursewareUrl = sndBean.getKejianUrl();
                isListVideo = true;
                if (handoutFragment != null) {
                    handoutFragment.setData(coursewareUrl, currentVideoName, currentVideoId);
                }
                // This case only ever sets needEvaluation to true.
                if ("1".equals(sndBean.getIsEvaluation())) {
                    needEvaluation = true;
                }
                break;
            //存在list集合的视屏播放
            case 3:
                //存在list
                IntensiveLecture.FstBean.SndBean.ListBean listBean = lecture.getFst().get(groupPosition).getSnd().get(childPosition).getList().get(lastPosition);
                // Message 3 loads the list item at lastPosition. It also sets playId, which the
                // catalog fragment receives on its next rebuild.
                videoSource = listBean.getVideosource();
                currentCourseTitle = App.getInstance().selectedCourse != null ? App.getInstance().selectedCourse.getTitle() : "";
                currentVideoName = listBean.getName();
                playId = listBean.getId();
                exoVideoPlayer.setCoverImage(listBean.getCover()).setVideoData(listBean.getVideosource(), listBean.getName(),(long) (listBean.getLastposition() * 1000L));
                exoVideoPlayer.setChannelNumber(videoSource);
                currentVideoId = listBean.getId();
                coursewareUrl = listBean.getKejianUrl();
                isListVideo = true;
                if (handoutFragment != null) {
                    handoutFragment.setData(coursewareUrl, currentVideoName, currentVideoId);
                }
                if ("1".equals(listBean.getIsEvaluation())) {
                    needEvaluation = true;
                }
                break;
            // Picks the first video after a detail load. A grade that is non-empty and not "2"
            // uses list items; otherwise second-level items are used. Saved positions are resumed
            // only when the saved course and module match; otherwise the first chapter with
            // content is used.
            case 265:
                if (!TextUtils.isEmpty(grade) && !grade.equals("2")) {//全部是存在list集合的播放第一个list
                    //分两种情况，一个是返回进来，一个直接进来
                    if (savedCourseId.equals(courseId) && savedModule.equals(module)) {
                        // Resumes the saved list item. If any saved index is out of range, the
                        // catch uses the first list item of the first chapter instead.
                        if (groupPosition != -1 && childPosition != -1 && lastPosition != -1
                                && lecture.getFst().get(groupPosition) != null
                                && lecture.getFst().get(groupPosition).getSnd().size() > 0) {
                            try {
                                listBean = lecture.getFst().get(groupPosition).getSnd().get(childPosition).getList().get(lastPosition);
                                videoSource = listBean.getVideosource();
                            } catch (Exception e) {
                                listBean = lecture.getFst().get(0).getSnd().get(0).getList().get(0);
                                videoSource = listBean.getVideosource();
                            }

                            //在播放之前判断是否有权限
                            if (checkPlayable()) {
                                coursewareUrl = listBean.getKejianUrl();
                                isListVideo = true;
                                playId = listBean.getId();
                                // This setVideoData overload takes the resume position before the
                                // name. When checkPlayable fails, only the cover is shown and
                                // coursewareUrl becomes "", so the handout and the courseware
                                // download have nothing to load.
                                exoVideoPlayer.setCoverImage(listBean.getCover()).setVideoData(listBean.getVideosource(), (long) (listBean.getLastposition() * 1000L), listBean.getName());
                                currentVideoId = listBean.getId();
                            } else {
                                exoVideoPlayer.setCoverImage(listBean.getCover());
                                coursewareUrl = "";
                            }
                        }
                    } else {
                        //如果编辑是别的课程的,就播默认第1节课
                        defaultExpandIndex = 0;
                        // Scans the first chapter's second-level items and stops at the first one
                        // with a non-empty list, whether or not it is playable.
                        groupPosition = 0;
                        childPosition = 0;
                        if (lecture.getFst() != null && lecture.getFst().get(0) != null &&
                                lecture.getFst().get(0).getSnd() != null) {
                            for (int i = 0; i < lecture.getFst().get(0).getSnd().size(); i++) {
                                if (lecture.getFst().get(0).getSnd().get(i) != null &&
                                        lecture.getFst().get(0).getSnd().get(i).getList() != null
                                        && lecture.getFst().get(0).getSnd().get(i).getList().size() > 0) {
                                    listBean = lecture.getFst().get(0).getSnd().get(i).getList().get(0);
                                    videoSource = listBean.getVideosource();
                                    //在播放之前判断是否有权限
                                    if (checkPlayable()) {
                                        coursewareUrl = listBean.getKejianUrl();
                                        isListVideo = false;
                                        playId = listBean.getId();
                                        exoVideoPlayer.setCoverImage(listBean.getCover()).setVideoData(listBean.getVideosource(), (long) (listBean.getLastposition() * 1000L), listBean.getName());
                                        currentVideoId = listBean.getId();
                                        break;
                                    }
                                    exoVideoPlayer.setCoverImage(listBean.getCover());
                                    coursewareUrl = "";
                                    break;
                                }
                            }
                        }
                    }
                } else if (!savedCourseId.equals(courseId) || !savedModule.equals(module)) {
                    //如果编辑不是该课程的,就播放默认第一节课
                    defaultExpandIndex = 0;
                    // Flat mode for another course: uses the first second-level item of the first
                    // chapter that has any. The loop breaks at that chapter whether or not
                    // playback is allowed.
                    groupPosition = 0;
                    childPosition = 0;
                    //如果第一层中没有大纲则不播放
                    for (int i = 0; i < lecture.getFst().size(); i++) {
                        if (lecture.getFst().get(i) != null && lecture.getFst().get(i).getSnd() != null
                                && lecture.getFst().get(i).getSnd().size() > 0) {
                            sndBean = lecture.getFst().get(i).getSnd().get(0);
                            videoSource = sndBean.getVideosource();
                            //在播放之前判断是否有权限
                            if (checkPlayable()) {
                                coursewareUrl = sndBean.getKejianUrl();
                                isListVideo = false;
                                exoVideoPlayer.setCoverImage(sndBean.getCover()).setVideoData(sndBean.getVideosource(), (long) (sndBean.getLastposition() * 1000L), sndBean.getName());
                                currentVideoId = sndBean.getId();
                                break;
                            }
                            exoVideoPlayer.setCoverImage(sndBean.getCover());
                            coursewareUrl = "";
                            break;
                        }
                    }
                } else if (groupPosition != -1 && childPosition != -1
                        && lecture.getFst().get(groupPosition) != null
                        && lecture.getFst().get(groupPosition).getSnd().size() > 0) {
                    // Flat mode resuming the saved indexes. If they no longer fit, the catch uses
                    // the first item of chapter 0 instead.
                    try {
                        sndBean = lecture.getFst().get(groupPosition).getSnd().get(childPosition);
                        videoSource = sndBean.getVideosource();
                    } catch (Exception e) {
                        sndBean = lecture.getFst().get(0).getSnd().get(0);
                        videoSource = sndBean.getVideosource();
                    }

                    //在播放之前判断是否有权限
                    if (checkPlayable()) {
                        coursewareUrl = sndBean.getKejianUrl();
                        isListVideo = true;
                        exoVideoPlayer.setCoverImage(sndBean.getCover()).setVideoData(sndBean.getVideosource(), (long) (sndBean.getLastposition() * 1000L), sndBean.getName());
                        currentVideoId = sndBean.getId();
                    } else {
                        exoVideoPlayer.setCoverImage(sndBean.getCover());
                        coursewareUrl = "";
                    }
                }

                // The video started here is the one whose progress is reported (msg 2).
                videoId = currentVideoId;
                //刷新
                if (pagerAdapter == null) {
                    // The first run creates the adapter and shows the catalog. Later runs call
                    // refreshFragments so getItem rebuilds both pages' arguments from the fields
                    // set above.
                    pagerAdapter = new IntensiveLecturePagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);
                } else {
                    pagerAdapter.refreshFragments();
                }
                // Closes the loading indicator that the delayed post opened.
                dismissLoading();
                break;

            case 2:
                // The player position is in milliseconds and is sent as whole seconds, so 125400
                // ms is reported as "125". Nothing is sent unless a video id is set, the position
                // is past 0 and a video is playing.
                lastPlayPosition = exoVideoPlayer.getCurrentPosition();
                // 记录播放进度
                if (!TextUtils.isEmpty(videoId) && lastPlayPosition > 0 && isPlayingNow) {
                    videoRecordTask.reportProgress(videoId, String.valueOf(lastPlayPosition / 1000), module, currentCourseTitle, courseId);
                }
                break;
            // Message 21 handles the trial tick. At zero it shows the tip, sends a final progress
            // report and watch record, disarms the countdown, stops the player and rewinds to 0,
            // then lets checkPlayable show the purchase dialog. Otherwise it applies the
            // 300-second tip rule and shows the formatted remaining time.
            case 21:
                // 处理精讲课堂体验时间的显示
                // 如果体验已过期
                if(lecture.getRestWatchTimeLength() == 0){
                    trialTipLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(2);
                    if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(module)) {
                        courseRecordTask.reportWatchVod(videoSource, module);
                    }
                    trialTimerActive = false;
                    timeTv.setText("");
                    leftTitleTv.setText("体验卡已过期");
                    exoVideoPlayer.pause();
                    exoVideoPlayer.stop();
                    exoVideoPlayer.seekTo(0);
                    handler.removeCallbacks(countdownRunnable);
                    checkPlayable();
                } else {
                    if(lecture.getRestWatchTimeLength() < 300){
                        trialTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        trialTipLayout.setVisibility(View.GONE);
                    }
                    timeTv.setText(TimeUtils.formatCountdown(lecture.getRestWatchTimeLength()));
                }
        }
        // The base class still gets every message after the cases above are handled.
        super.onHandlerMessage(msg);
    }

    @Override
    public void onBackPressed() {
        // A locked player swallows Back completely, even in full screen.
        if (exoVideoPlayer.getIsLock()) {
            return;
        }

        // Back leaves full screen first. It shows the evaluation dialog only when needEvaluation
        // is false and playback has started, and otherwise finishes normally.
        if (exoVideoPlayer != null && exoVideoPlayer.isFullscreen()) {
            exoVideoPlayer.setFullscreen(false);
        } else if (!needEvaluation && hasStarted) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    // 视频评价弹窗
    private void showEvaluateDialog() {
        // Builds a borderless, full-width, centered dialog from the evaluation layout, with a
        // leave button and an evaluate button.
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window dialogWindow = dialog.getWindow();
        ((TextView) view.findViewById(R.id.title_tv)).setText("视频评价");
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        // Leaving runs onLeaveEvaluate, which sets needEvaluation before calling Back again.
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> onLeaveEvaluate(dialog, v));

        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> onSubmitEvaluate(dialog, v));
        dialog.setContentView(view);
        dialog.show();
    }

    private void onLeaveEvaluate(Dialog dialog, View v) {
        // Setting this first makes the nested onBackPressed skip the dialog and go on to the
        // normal Back handling.
        needEvaluation = true;
        // 直接跟着返回键的处理
        onBackPressed();
        dialog.dismiss();
    }

    private void onSubmitEvaluate(Dialog dialog, View v) {
        // Opens the evaluation screen for the current videoId with type "3". This page stays open
        // underneath.
        startActivity(new Intent(context, VideoEvaluationActivity.class)
                .putExtra("module", module)
                .putExtra("type", "3")
                .putExtra("videoid", videoId));
        dialog.dismiss();
    }


    public void playNextVideo() {
        // Negative saved indexes are clamped to 0 before indexing the chapters.
        if (childPosition < 0) {
            childPosition = 0;
        }

        if (groupPosition < 0) {
            groupPosition = 0;
        }
        //判断一级
        if (lecture.getFst().get(groupPosition).getSnd().size() - 1 > childPosition) {
            childPosition++;
            viewPager.setCurrentItem(0);
            catalogFragment.selectVideo(groupPosition, childPosition);
        } else {
            //判断2级
            if (lecture.getFst().size() - 1 > groupPosition) {
                // Looks for the next chapter that has items, wrapping to chapter 0 at the end. For
                // example, with chapter sizes [3,0,2] and position (0,2), chapter 1 is skipped and
                // (2,0) is chosen.
                do {
                    if (lecture.getFst().size() - 1 > groupPosition) {
                        groupPosition++;
                        childPosition = 0;
                        if (lecture.getFst().get(groupPosition).getSnd().size() > 0) {
                            viewPager.setCurrentItem(0);
                            catalogFragment.selectVideo(groupPosition, childPosition);
                            break;
                        }
                    } else {
                        groupPosition = 0;
                        childPosition = 0;
                        if (lecture.getFst().get(groupPosition).getSnd().size() > 0) {
                            viewPager.setCurrentItem(0);
                            catalogFragment.selectVideo(groupPosition, childPosition);
                            break;
                        }
                    }
                } while (true);
            } else {
                // From the last chapter, starts at chapter 0 and advances until a later chapter
                // has items or the last chapter is reached, then selects item 0 there.
                groupPosition = 0;
                childPosition = 0;
                do {
                    if (lecture.getFst().size() - 1 > groupPosition) {
                        groupPosition++;
                        childPosition = 0;
                        if (lecture.getFst().get(groupPosition).getSnd().size() > 0) {
                            break;
                        }
                    } else {
                        break;
                    }
                } while (true);
                viewPager.setCurrentItem(0);
                catalogFragment.selectVideo(groupPosition, childPosition);
            }
        }
    }

    /**
     * Advances the list index, then the second-level index, then the chapter, resetting lower
     * indexes on each carry and wrapping to (0,0,0) after the last chapter. For example, at the
     * last list item of the last child in chapter 0, it moves to (1,0,0).
     */
    private void playNextListVideo() {
        if (childPosition < 0) {
            childPosition = 0;
        }
        if (groupPosition < 0) {
            groupPosition = 0;
        }
        if (lastPosition < 0) {
            lastPosition = 0;
        }

        if (lastPosition < lecture.getFst().get(groupPosition).getSnd().get(childPosition).getList().size() - 1) {
            lastPosition++;
        } else {
            lastPosition = 0;
            if (childPosition < lecture.getFst().get(groupPosition).getSnd().size() - 1) {
                childPosition++;
            } else {
                childPosition = 0;
                lastPosition = 0;
                if (groupPosition < lecture.getFst().size() - 1) {
                    groupPosition++;
                } else {
                    groupPosition = 0;
                    childPosition = 0;
                    lastPosition = 0;
                }
            }
        }
        // The next item is read through the catalog adapter. It is played and highlighted only for
        // bought products; otherwise only the indexes move.
        IntensiveLecture.FstBean.SndBean.ListBean bean = catalogFragment.adapter.getListBean(groupPosition, childPosition, lastPosition);
        if (lecture.getIsBuy() == 1) {
            currentVideoId = bean.getId();
            selectListVideo(currentVideoId, groupPosition, childPosition, lastPosition);
            catalogFragment.adapter.highlight(currentVideoId, groupPosition, childPosition);
            catalogFragment.listView.expandGroup(groupPosition);
            // Evaluation stays required unless the item marks isEvaluation as "0".
            needEvaluation = !"0".equals(bean.getIsEvaluation());
        }
    }


    /**
     * 若在体验期且已过期，弹窗提示购买
     * @return true为不需要弹窗,false反之
     */
    private boolean checkPlayable(){
        //在播放之前判断是否有权限
        // 精讲课堂播放权限检测
        if (lecture.getIsBuy() != 1 && lecture.getRestWatchTimeLength() == 0) {
            // Blocks only when the product is not bought and no trial time remains. It then shows
            // the purchase dialog and returns false; in every other case it returns true.
            FreeCardDialog freeCardDialog = new FreeCardDialog(this, "9000109",
                    lecture.getFreeWatchLength() == 0,
                    new FreeCardDialog.FreeCardListener() {
                        @Override
                        public void onBuyClick() {
                            Intent intent = new Intent(PlayIntensiveLectureVideoActivityNew.this, SelectServicesActivity.class);
                            intent.putExtra("memberSystemid", lecture.getVideoMemberId());
                            intent.putExtra("upcoursetag", 1);
                            //精讲课堂跳到商品详情页需要加的参数
                            intent.putExtra("IsIL_Transfer", true);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("module", module);
                            startActivity(intent);
                        }
                    });
            freeCardDialog.show();
            return false;
        }
        return true;
    }



    /**
     * 精讲课堂
     */
    class IntensiveLecturePagerAdapter extends FragmentPagerAdapter {

        /**
         * Kept so refreshFragments can remove the current fragments directly.
         */
        private FragmentManager fragmentManager;

        public IntensiveLecturePagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putString("IntensiveLectureDetails", new Gson().toJson(lecture));
                bundle.putString("videoProductID", productId);
                bundle.putString("grade", grade);
                bundle.putString("playId", playId);
                if (!TextUtils.isEmpty(currentVideoId)){
                    bundle.putString("currentVideoId", currentVideoId);
                }
                bundle.putString("module",module);
                bundle.putString("courseId",courseId);
                bundle.putInt("expandIndex", groupPosition != -1 ? groupPosition : defaultExpandIndex);
                fragments.get(position).setArguments(bundle);
            } else if (position == 1) {
                bundle.putString("kejianurl", coursewareUrl);
                bundle.putString("kpid", productId);
                bundle.putString("title", currentVideoName);
                fragments.get(position).setArguments(bundle);
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Always the two entries that fragments is rebuilt with.
            return fragments.size();
        }

        public void refreshFragments() {
            // Removes every fragment the manager holds and runs the removal at once. Together with
            // POSITION_NONE this makes the next notify call getItem again with fresh arguments.
            List<Fragment> list = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : list) {
                transaction.remove(fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
            fragments.clear();
            fragments.add(catalogFragment);
            fragments.add(handoutFragment);
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
