/*
 * Splash advertisement screen shown at launch. It reads the destination activity, an ad list in
 * JSON and the chosen course from the start intent, plus login state and saved indexes from
 * encrypted preferences, then shows the ads in a looping pager. Every way out goes through
 * initBaseState, which the navigated flag limits to one launch: the countdown driven by
 * countdownHandler, the skip button, an ad click (followed by onResume), and the empty-list paths.
 * With more than one ad the screen adds indicator dots and a 2-second auto-scroll that pauses
 * while the pager is pressed. Some app groups instead show one rotating ad per launch, and the
 * back key is disabled throughout.
 */
package com.prisavan.loginandregister;

import app.adapter.AdPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.view.RootAdsViewPager;
import com.cloudquestionbank_erjian.BuildConfig;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

import java.util.Calendar;

import app.banner.BannerMapper;

/*
 * 启动广告页：倒计时结束、点击跳过或点击广告后跳转到目标页面
 * */
public class AdvertisementOneActivity extends BaseActivity {
    // 获取上次启动广告位置
    private int bootAdPosition;
    // 广告模板数据源
    private ADMData adData = null;
    private RootAdsViewPager adsViewPager;// 广告轮播器
    private AdPagerAdapter bannerAdapter;// 轮播适配器
    /**
     * Container for the indicator dots; addIndicatorDots fills it only when there is more than one
     * ad, and readIntentExtras hides it in single-ad rotation mode.
     */
    private LinearLayout indicatorLayout;
    // 登录状态
    private boolean loggedIn = false;
    // 首页选择的科目/考试 Id
    private String courseId = "";
    // 倒计时结束后是否自动跳转
    private boolean jumpPending = true;

    /**
     * Alternative header, shown instead of defaultAdView when handleViewIntent returns true for
     * the build's application ID.
     */
    private View bkwAdView;
    private View defaultAdView;
    private TextView jumpButton;
    private TextView titleView;
    private TextView contentView;

    // 选择登录模式/主页/选择科目 跳转页面
    private Activity targetActivity;
    // 首页选择的科目/考试 对象
    private HomeSelectCourse selectedCourse;

    /**
     * Copy of the inherited context taken in onCreate, passed to recordAdEvent from the ad-click
     * and skip listeners.
     */
    private Context context2;

    //----------------------------用户信息保存
    private EncryptedSharedPreferences preferenceStore;
    /**
     * Editor used by readIntentExtras to persist the next boot-ad index, so it must exist before
     * that method runs.
     */
    private EncryptedSharedPreferences.EncryptedEditor preferenceEditor;

    // 轮播状态：按下时暂停
    private boolean adPaused = false;
    // 跳过倒计时秒数
    private int countdownSeconds = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        context2 = context;
        initViews();
    }


    /**
     * The preference store, editor, indicator layout and pager are set up before readIntentExtras
     * because that method reads the store, writes the rotated ad index, hides the indicator and
     * may disable scrolling. readIntentExtras may also call initBaseState early, which finishes
     * the activity, but the rest of this method still runs.
     */
    private void initViews() {

        // 初始化用户信息存储对象(不带用户信息)
        preferenceStore = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        // 获取登陆状态：true or false
        loggedIn = preferenceStore.getBoolean("login_state", false);
        // 获取启动广告位置
        bootAdPosition = preferenceStore.getInt("CurBootAdPosition", 0);
        // 创建存储对象编辑器
        preferenceEditor = preferenceStore.createEditor();
        // 轮播适配器初始化
        bannerAdapter = new AdPagerAdapter();
        // 初始化广告索引属性
        indicatorLayout = (LinearLayout) findViewById(R.id.root_ad_pager_indicator);
        //广告viewPager ViewPager
        adsViewPager = (RootAdsViewPager) findViewById(R.id.root_ad_pager);
        //========================================================================
        //读取启动参数
        readIntentExtras();
        // =========================================================================
        if (App.logEnabled) {
            // Ads are shown only when logging is enabled and the parsed list is non-empty;
            // otherwise the activity goes straight to the target.
            if (adData != null && adData.getList().size()>0) {
                App.isFromLogin=true;
                //设置ViewPager适配器
                adsViewPager.setAdapter(bannerAdapter);

                //传递数据源
                bannerAdapter.setAds(adData.getList());

                //设置ViewPager索引
                addIndicatorDots();

                //设置ViewPager当前Item
                if (adData != null && adData.getList().size() > 1) {
                    // Searches down from the middle of the int range for a position that maps to
                    // ad 0 through position % size. Example: with 2 ads, Integer.MAX_VALUE / 2 is
                    // 1073741823, which is odd, so the loop stops at 1073741822.
                    for (int i = Integer.MAX_VALUE / 2; i > adData.getList().size(); i--) {
                        if (i % adData.getList().size() == 0) {
                            adsViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    adsViewPager.setCurrentItem(0);
                }
            } else {
                //没有广告，直接跳转
                initBaseState();
            }
        } else {
            //直接跳转
            initBaseState();
        }

        // 开启广告轮播点击事件
        adsViewPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnRootAdsPagerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Pager positions are virtual, so they are reduced modulo the list size; for
                // example, position 1073741823 with 2 ads is ad 1.
                int mPosition = position % adData.getList().size();
                // Clearing jumpPending keeps the countdown from navigating and makes onResume
                // navigate when the user comes back from whatever the ad opened.
                jumpPending = false;
                // Without a login, the click skips the ad target and leaves for the destination
                // activity.
                if (!loggedIn) {

                    initBaseState();
                } else if (adData != null && adData.getList().size() > 0) {
                    ADMData.ListBean listBean = adData.getList().get(mPosition);
                    if (listBean != null) {
                        // Logs the click against this ad's id before the jump starts.
                        MainActivity.recordAdEvent(listBean.getId(), "2", "", context2, getClass().getSimpleName());

                        ViewPagerBanner viewPagerBanner = BannerMapper.toViewPagerBanner(listBean);
                        JumpParam jumpParam = new JumpParam(viewPagerBanner);
                        // The jump is started on a new thread, and the page-id check below does
                        // not wait for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JumpManager.getInstance().jump(context, jumpParam);
                            }
                        }).start();
                        // For page id "16" the splash also leaves at once instead of waiting for
                        // onResume.
                        if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                            initBaseState();
                        }
                    }
                }
            }
        });

        // 开启广告触摸控制
        adsViewPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnRootAdsViewPagerTouchListener() {
            @Override
            public void onTouchStateChanged(boolean isTouchPressed) {
                // Holding the pager pauses autoScrollTask, which checks this flag on each run.
                adPaused = isTouchPressed;
            }
        });

        // 监听页的改变：索引更新
        adsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int mPosition;
                // Guards the modulo against a zero list size.
                if (adData.getList().size() == 0) {
                    mPosition = 0;
                } else {
                    mPosition = position % adData.getList().size();
                }
                selectIndicator(mPosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        defaultAdView = (View) findViewById(R.id.default_ad);
        bkwAdView = (View) findViewById(R.id.bkw_firecontrol_ad);


        // 初始化跳转按钮
        jumpButton = (TextView) findViewById(R.id.id_jump);
        jumpButton.setOnClickListener(jumpClickListener);

        titleView = (TextView) findViewById(R.id.id_tv_title);
        contentView = (TextView) findViewById(R.id.id_tv_content);


        // 跳过文案
        updateCountdownText();
        // By this point updateCountdownText has shown "跳过5s" and queued the first tick. Exactly
        // one of the two headers stays visible, chosen by the build's application ID.
        if (handleViewIntent()) {
            defaultAdView.setVisibility(View.GONE);
            bkwAdView.setVisibility(View.VISIBLE);
        } else {
            bkwAdView.setVisibility(View.GONE);
            defaultAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for the listed application IDs after filling the title and putting the current
     * calendar year in front of the content string. Any other build returns false and leaves both
     * texts unchanged. It must run after titleView and contentView are found.
     */
    private boolean handleViewIntent() {
        switch (BuildConfig.APPLICATION_ID) {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
                // The year is read from the device calendar at each launch.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(year + getResources().getString(R.string.advertisement_content));
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * 回到前台时，若已取消自动跳转则直接跳转
     *
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // jumpPending is false only after an ad click or a skip, so returning from an opened ad
        // moves on to the target; the navigated flag stops a second launch.
        if (!jumpPending) {
            initBaseState();
        }
    }

    /**
     * @return void
     * @Title: getParams
     * @Description: 获取activity传递过来的参数
     */
    private void readIntentExtras() {
        //--------------------------------------------------------------------添加跳转类型1
        Intent startIntent = getIntent();
        if (startIntent != null) {
            // The act extra picks the destination; initBaseState uses the created instance only
            // for its class.
            switch (startIntent.getStringExtra("act")) {
                case "main":
                    targetActivity = new MainActivity();
                    // The course JSON is parsed only for the main target, and initBaseState
                    // serializes it back into the same extra.
                    if (startIntent.getStringExtra("homeSelectCourse") != null && !startIntent.getStringExtra("homeSelectCourse").isEmpty()) {
                        selectedCourse = new Gson().fromJson(startIntent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
                case "selectExamin":
                    targetActivity = new SelectExaminActivity();
                    // 直接登录选择考试的界面
                    if ("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)) {
                        targetActivity = new SelectExaminTwoActivity();
                    }
                    break;
                case "login":
                    targetActivity = new ChooseLoginModeActivity();
                    break;
            }
        }

        // The banner extra holds ADMData JSON; an absent or empty list sends the user on at once.
        if (startIntent != null) {
            // 获取广告模板数据
            adData = new Gson().fromJson(startIntent.getStringExtra("banner"), ADMData.class);
            if (adData == null || adData.getList().size() == 0) {
                initBaseState();
            } else {
                // 只展示一条广告，每次启动轮换
                if (MainActivity.isGroupOneApp()) {
                    // Single-ad mode keeps one ad per launch and advances the stored index.
                    // Example: with 3 ads and a stored index of 3, the index resets to 0, ad 0 is
                    // shown and 1 is stored, so the next launch shows ad 1.
                    if (adData.getList() != null && adData.getList().size() > 0) {
                        if (bootAdPosition > adData.getList().size() - 1) {
                            bootAdPosition = 0;
                        }
                        ADMData.ListBean singlAD = adData.getList().get(bootAdPosition);
                        // The list is trimmed in place, so every later use of adData sees one
                        // item.
                        adData.getList().clear();
                        adData.getList().add(singlAD);

                        bootAdPosition++;
                        preferenceEditor.putInt("CurBootAdPosition", bootAdPosition);
                        preferenceEditor.apply();
                        //取消指示器
                        indicatorLayout.setVisibility(View.GONE);
                        //滑动禁止
                        if (adData.getList().size() == 1) {
                            // With one ad left, swiping is disabled; after the trim this size
                            // check always holds.
                            adsViewPager.setNoScroll(true);
                        }
                    }
                }
            }
        }

        //============以下是记录数据传入的考试id和科目id
        String courseListBeanStr = new EncryptedSharedPreferences(context, "user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE).getString("default_course", "");

        HomeSelectCourse selectCourse = null;
        String courseines = preferenceStore.getString("App_category", null);
        if (!TextUtils.isEmpty(courseines)) {
            selectCourse = new Gson().fromJson(courseines, HomeSelectCourse.class);
        }
        // courseId prefers the per-user default_course record, keyed by the account uid, and falls
        // back to the first course of the App_category selection; with neither, it stays empty.
        if (!TextUtils.isEmpty(courseListBeanStr)) {
            HomeSelectCourse.CourseListBean courseListBean1 = new Gson().fromJson(courseListBeanStr, HomeSelectCourse.CourseListBean.class);
            courseId = courseListBean1.getId();
        } else if (selectCourse != null && selectCourse.getCourseList() != null && selectCourse.getCourseList().size() > 0) {
            courseId = selectCourse.getCourseList().get(0).getId();
        }
    }

    /**
     * @Title: initBaseState
     * @Description: 跳转到目标页面（只跳转一次）
     */
    private boolean navigated = false;

    /**
     * Single exit point: builds an intent for the class of targetActivity, forwards selectedCourse
     * as JSON, then finishes the splash. Later calls from the countdown, skip, ad click or
     * onResume return at the navigated check.
     */
    private void initBaseState() {
        if (navigated) {
            return;
        }

        Intent intent = new Intent(AdvertisementOneActivity.this, targetActivity.getClass());
        if (selectedCourse != null) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(selectedCourse));
        }
        // Set before starting the activity, so any later call returns at the top.
        navigated = true;
        startActivity(intent);
        finish();
    }

    /**
     * @return void
     * @Title: initForwardListener
     * @Description: 设置跳过——按钮的点击事件监听
     */
    private SafeClickListener jumpClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Only the skip button is wired to this listener.
            switch (v.getId()) {
                case R.id.id_jump:
                    // Logs the skip against the first ad in the list; after a single-ad trim, that
                    // is the one shown.
                    MainActivity.recordAdEvent(adData.getList().get(0).getId(), "3", "", context2, getClass().getSimpleName());
                    jumpPending = false;
                    initBaseState();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @return void
     * @Title: updateCountdownText
     * @Description: 更新倒计时：同时启用计时器
     */

    // 默认等待时间5s
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1001 is the countdown tick queued by updateCountdownText.
            switch (msg.what) {
                case 1001:
                    // At one second left no further tick is queued, so the countdown ends here.
                    // Starting from 5, the ticks show 4, 3, 2 and 1, and the fifth tick navigates
                    // about five seconds after launch unless jumpPending was cleared.
                    if (countdownSeconds == 1) {
                        if (jumpPending){
                            initBaseState();
                        }
                    } else {
                        countdownSeconds--;
                        updateCountdownText();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; for a plain
            // Handler that method does nothing.
            return false;
        }
    });

    /**
     * Writes the remaining seconds into the skip button and queues the next tick one second later.
     * The null check stops ticks once onDestroy has cleared the handler.
     */
    private void updateCountdownText() {
        jumpButton.setText("跳过" + countdownSeconds + "s");
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    /**
     * @see Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on the splash until it navigates.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 停止倒计时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Pending ticks are removed and the handler is nulled, so no late tick can reach
            // initBaseState after destruction.
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }

    /**
     * 广告索引选中
     */

    private void selectIndicator(int selectIndex) {
        // Dots exist only when there is more than one ad, so with a single ad this loop has no
        // children to update.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View imgView = indicatorLayout.getChildAt(i);
            if (i == selectIndex) {
                imgView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                imgView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    /**
     * 添加索引
     */
    private void addIndicatorDots() {
        if (adData != null && adData.getList().size() > 1) {
            for (int i = 0; i < adData.getList().size(); i++) {
                View imgView = new View(this);
                imgView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                // Each dot is 20 by 20 pixels, with 10 pixels of margin on the left and right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        20, 20);
                params.setMargins(10, 0, 10, 0);
                imgView.setLayoutParams(params);
                indicatorLayout.addView(imgView);
            }
        }
    }


    /**
     * 自动轮播
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run moves the pager one page forward with animation and reposts itself after 2000 ms. A
     * run that finds the pager pressed, or only one ad, posts nothing further.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!adPaused && adData.getList().size() > 1) {
                int currentItem = adsViewPager.getCurrentItem();
                adsViewPager.setCurrentItem(currentItem + 1, true);
                mainHandler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first run is posted when the window attaches, after onCreate has set the adapter and
        // data.
        if (autoScrollTask != null && mainHandler != null) {
            mainHandler.post(autoScrollTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollTask != null && mainHandler != null) {
            // Removing the callback ends the scroll loop when the window goes away.
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }
}
