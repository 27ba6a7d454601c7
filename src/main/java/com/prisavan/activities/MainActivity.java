/*
 * Runs the main screen: a bottom tab bar in a RecyclerView over a content frame whose fragment is
 * replaced whenever a page id is chosen. onCreate reads screen metrics, the stored course and the
 * launch extras. It then either opens the "my" page offline or builds tabs from the passed
 * HomeSelectCourse, loading category data first when that is incomplete. setupTabs picks the tab
 * list, starting page, current course and pending push jump, then calls switchFragment. Static
 * fields and App fields such as lastVersionCode and uploadCount are shared with other screens and
 * steer which page opens on resume. Static helpers request ads and classify the build's package
 * string.
 */
package com.prisavan.activities;

import app.adapter.MainBarAdapter;
import app.dialog.MainAdvertisementDialog;
import app.prefs.AppPreferences;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HomeSelectCourse.CourseListBean;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeMicroClassFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.AttendClassFragment;
import com.prisavan.fragments.bktk_module.DiscoverFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.EmptyUtils;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.TabTitles;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.cloudquestionbank_erjian.R;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the two bar items of the offline layout, which bindViews
 * registers; the online bar reports taps through the adapter listener set in setupMainBar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 当前选择的课程
     */
    public static CourseListBean currentCourse;
    public static int selectedTab;

    /**
     * Rebuilt by every setupMainBar call, so any earlier reference goes stale. It is static, so
     * the red-dot callback and getMainBarAdapter read whichever adapter was built last, and the
     * callback null-checks it because the request can finish before a bar exists.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * Assigned by bindViews and made visible only in offline mode. It is static, so it points at
     * this activity's view until another instance binds its own.
     */
    public static LinearLayout offlineLayout;
    /**
     * Assigned by bindViews; onNewIntent makes it visible again, which assumes onCreate has
     * already bound it.
     */
    public static LinearLayout menuLayout;

    private FrameLayout contentFrame;

    private TextView selectedTextView;
    private LinearLayout selectedBarLayout;
    private ImageView selectedBarIcon;

    private LinearLayout homeBarLayout;
    private LinearLayout myBarLayout;
    /**
     * Set from homeSelectCourse in setupTabs and indexed there to pick the starting course, so it
     * must not be empty when that lookup runs.
     */
    private List<CourseListBean> courseList;
    /**
     * Per-user store whose file name is "user_" plus the uid. It holds the default_course JSON and
     * receives the App_category JSON written by the handler.
     */
    private EncryptedSharedPreferences userPrefs;

    private RecyclerView mainBarRecyclerView;

    /**
     * Read from the launch or new intent; the course loop in onCreate uses it only when it is
     * non-empty.
     */
    private String pendingCategoryId;
    /**
     * Passed to setupTabs when a category result reaches the handler, so the requested course is
     * selected; "0", empty or unknown ids fall back to the first course.
     */
    private String pendingCourseId;

    /**
     * The pixel and density values are filled once in onCreate. The dp values are the pixel values
     * divided by density and truncated: a 1080 px wide screen at density 2.75 gives 392.7, which
     * is stored as 392.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthDp;
    public static int screenHeightDp;
    public static int densityDpi;
    public static float density;

    private int unsetTabType = Integer.MIN_VALUE;
    /**
     * Starts at 0, so the first back press always differs from the clock by more than 2000 ms and
     * shows the exit toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Each switchFragment call creates a new instance, so these fields hold the fragment created
     * last for their page, not one that is reused.
     */
    public ModuleHomeFragment1 moduleHomeFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private MyFragment myFragment;
    public LiveFragmentNew liveFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private MineFragment mineFragment;
    private BkktMyFragment bkktMyFragment;
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;
    public static HomeFragment homeFragment;
    /**
     * 底部tabBar 数据集合
     */
    public List<MainBarList> mainBarItems = new ArrayList<>();

    /**
     * Last red-dot state from the tab-bar request; it is reset to false whenever the response
     * lacks redDot or holds anything but "1".
     */
    private boolean hasRedDot = false;
    /**
     * Shared static source of the tab list, template id and course list. getTemplateId replaces a
     * null value with an empty placeholder, so later null checks can see a non-null object with no
     * courses.
     */
    public static HomeSelectCourse homeSelectCourse;

    /**
     * Opened only on the online path of onCreate, so it stays null in offline mode.
     */
    public EncryptedSharedPreferences globalPrefs;

    /**
     * Taken from the "tag" extra, with 2 when the extra is missing.
     */
    public int launchTag;

    /**
     * 各页面是否需要请求广告的标记
     */
    public static Map<String, Boolean> noticeTabs = new HashMap<String, Boolean>() {
        {
            put("首页", true);
            put("考点练习", true);
            put("历年真题", true);
            put("模拟测试", true);
            put("每日一练", true);
            put("考前押题", true);
            put("高频题库", true);
            put("章节课", true);
            put("精选", true);
            put("我的", true);
            put("推广中心", true);
            put("题库", true);
            put("热卖", true);
            put("学习", true);
            put("发现", true);
            put("0元课", true);
            put("干货", true);
            put("上课", true);
            put("练习", true);
        }
    };

    public static boolean resumeReady = true;
    public static boolean firstEnter = true;

    /**
     * 页面是否处于显示状态
     */
    public static boolean resumed = false;
    /**
     * Set in onCreate and never cleared by this class.
     */
    public static boolean created = false;

    /**
     * 获取底部bar数据失败时的重试次数
     */
    private int setupRetryCount = 0;
    /**
     * -1 means no tab request is waiting. Any other value is the showType saved before a category
     * fetch, consumed and reset by the 1824 handler case.
     */
    private int pendingShowType = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Links the analytics session to the account uid before any page is shown.
        GrowingIO.getInstance().setUserId(App.getAccount(context).getUid());

        // The layout has to be set before bindViews, because bindViews looks up views by id in it.
        setContentView(R.layout.com_main_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
        screenWidthDp = (int) (screenWidth / density);
        screenHeightDp = (int) (screenHeight / density);

        // When nothing is stored, or Gson yields null, currentCourse stays null until setupTabs
        // assigns a course; callers such as the course loop below check for null.
        String userKey = "user_" + App.getAccount(context).getUid();
        userPrefs = new EncryptedSharedPreferences(context, userKey, MODE_PRIVATE);
        String default_course = userPrefs.getString("default_course", "");
        currentCourse = new Gson().fromJson(default_course, CourseListBean.class);

        Intent intent = getIntent();
        // A missing "tag" extra reads as 2.
        launchTag = intent.getIntExtra("tag", 2);
        created = true;
        // 离线标识
        App.isOffline = intent.getBooleanExtra("offlineTag", false);
        // A missing extra gives 1, which setupTabs treats as "select the first tab in the bar".
        int parseShowType = intent.getIntExtra("showtag", 1);
        if (App.isOffline) {
            // 离线模式
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            // Offline mode reuses the course data cached on App instead of parsing it from the
            // intent.
            homeSelectCourse = App.getInstance().homeSelectCourse;

            // Opens the "my" page; because App.isOffline is set, switchFragment also highlights
            // the offline "my" bar item.
            switchFragment(6);
        } else {
            // 在线模式
            globalPrefs = new EncryptedSharedPreferences(context, null, MODE_PRIVATE);
            // A missing extra makes Gson return null, which sends the code below to
            // fetchInterestCourses.
            homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);

            bindViews();
            App.getInstance().startSessionRefresh();
            if (App.forceUpdate) {
                App.getInstance().startUploadTimer();
            }
            App.getInstance().finishSameActivities(this);
            // The tabs can be built directly only when there is a non-empty course list and a
            // usable bar list; otherwise category data is loaded first and the tab setup happens
            // in that path.
            if (homeSelectCourse == null || EmptyUtils.isEmpty2(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                fetchInterestCourses(parseShowType);
            } else {
                setupTabsDefault(parseShowType);
            }
            // Sends the analytics binding only once App reports that the home screen has loaded.
            if (App.getInstance().isHomeLoaded) {
                uploadGioBinding();
            }
        }
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");
        // 根据传入的课程id，切换到对应课程
        if (!TextUtils.isEmpty(pendingCategoryId) && homeSelectCourse.getCourseList() != null && pendingCourseId != null && (currentCourse == null || !pendingCourseId.equals(currentCourse.getId()))) {
            // The loop does not break, so when several entries share the id the last one wins.
            for (CourseListBean bean : homeSelectCourse.getCourseList()) {
                if (pendingCourseId.equals(bean.getId())) {
                    currentCourse = bean;
                }
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // Lets the analytics agent record the new intent before it is handled.
        VdsAgent.onNewIntent(this, intent);
        // As in onCreate, a missing extra gives 1, the "first tab" request.
        int parseShowType = intent.getIntExtra("showtag", 1);
        menuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(menuLayout, View.VISIBLE);
        // Replaces the shared course data with the new intent's copy; the category load below can
        // overwrite it again.
        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");

        // A pending 9528 forces showType to 9528. Unless some bar item has type 9528, setupTabs
        // then falls back to the first tab, yet page 5 still opens because switchFragment maps a
        // pending 9528 to page 5.
        if (App.lastVersionCode == 9528) {
            parseShowType = 9528;
        }

        fetchInterestCourses(parseShowType);
    }

    @Override
    protected void onDestroy() {
        // Cleanup only runs after super.onDestroy; it also stops App-wide timers that onCreate
        // started.
        super.onDestroy();
        resumed = false;
        App.getInstance().stopSessionRefresh();
        App.getInstance().stopHotfix();
        // Removes the update-download listener so it no longer refers to this activity after
        // destruction.
        Beta.unregisterDownloadListener();
    }

    /**
     * Loads category data and then builds the tabs. The comma check on the fixed category string
     * chooses between a local path and a server request; the showType asked for is kept across the
     * asynchronous step, either in pendingShowType or in the response lambda.
     */
    public void fetchInterestCourses(int showType) {

        // The literal "1003" contains no comma, so this branch is taken and the method returns
        // from it.
        if (!"1003".contains(",")) {
            EncryptedSharedPreferences followSys = new EncryptedSharedPreferences(context, null, MODE_PRIVATE);
            // Reads cached category JSON from the shared store. A null or empty value means it has
            // to be fetched first.
            String appCategory = followSys.getString("App_category", null);
            if (TextUtils.isEmpty(appCategory)) {
                // Saved so that onHandlerMessage can open the tab asked for once the category
                // result arrives.
                pendingShowType = showType;
                // The result comes back through handler; the 1824 case in onHandlerMessage is the
                // one that consumes pendingShowType and builds the tabs.
                SelectSubjectActivity.fetchCategory(context, handler, "1003");
            } else {
                // With cached data the tabs are built at once on this call stack, without a
                // network round trip.
                homeSelectCourse = new Gson().fromJson(appCategory, HomeSelectCourse.class);
                setupTabsDefault(showType);
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelName);

        // The spinner is dismissed in both the success and the error callback.
        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", params,
                response -> parseInterestCourses(showType, response), error -> onExamRequestError(error));
    }

    /**
     * Exists so the rebuild can be posted to handler from parseInterestCourses.
     */
    private void reloadHome(int showType) {
        setupTabsDefault(showType);
    }

    /**
     * Handles errcode 0 only; any other code dismisses the spinner and leaves the current tabs
     * alone. A JSONException is only printed.
     */
    private void parseInterestCourses(int showType, String response) {
        dismissLoading();
        try {
            JSONObject jsonObj = new JSONObject(response);
            int error = jsonObj.optInt("errcode");

            switch (error) {
                case 0:
                    JSONArray jsonArray = jsonObj.optJSONArray("courseList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Scans courseList for the course matching App's selectedCourse id.
                        // isMember "1" sets debugFlag and records the id in pendingAction; any
                        // other isMember value clears both; when the key is absent both keep their
                        // previous values.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String parseId = jsonObject.optString("id");
                            if (App.getInstance().selectedCourse != null && !TextUtils.isEmpty(App.getInstance().selectedCourse.getId()) && parseId.equals(App.getInstance().selectedCourse.getId())) {
                                if (jsonObject.has("isMember")) {
                                    if (jsonObject.optString("isMember").equals("1")) {
                                        App.debugFlag = true;
                                        App.pendingAction = parseId;
                                    } else {
                                        App.debugFlag = false;
                                        App.pendingAction = "";
                                    }
                                }
                            }
                        }
                    }

                    // interestExam has to be present: optJSONObject returns null when it is
                    // missing, and the resulting NullPointerException is not caught by the
                    // JSONException handler.
                    JSONObject interestExam = jsonObj.optJSONObject("interestExam");
                    homeSelectCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                    //返回大题元素展示或者隐藏字段
                    homeSelectCourse.setIsShowUnit(jsonObj.optInt("isShowUnit"));
                    // 返回底部bar数据
                    JSONArray appTabbarList = jsonObj.optJSONArray("appTabbarList");
                    // When the response has a non-empty tab list, it replaces mainBarItems and is
                    // attached to the new course data. Otherwise mainBarItems keeps its old items
                    // and the course keeps whatever list Gson parsed.
                    if (appTabbarList != null && appTabbarList.length() > 0) {
                        mainBarItems.clear();
                        for (int i = 0; i < appTabbarList.length(); i++) {
                            MainBarList mainBarList = new Gson().fromJson(appTabbarList.opt(i).toString(), MainBarList.class);
                            mainBarItems.add(mainBarList);
                        }
                        homeSelectCourse.setAppTabbarList(mainBarItems);
                    }
                    // 判断返回的categoryId，如果在约定的范围内就直接进，否则跳转到选择考试页
                    boolean isContains = true;
                    if ("1003".contains(",")) {
                        String categoryId = String.valueOf(homeSelectCourse.getCategoryId());
                        String[] list = ("1003").split(",");
                        // 默认包含，
                        isContains = true;
                        for (String id : list) {
                            if (id.equals(categoryId)) {
                                // 有则保持
                                isContains = true;
                                break;
                            } else {
                                isContains = false;
                            }
                        }
                    }

                    if (!isContains && "1003".contains(",")) {
                        Intent intent = new Intent(context, SelectExaminActivity.class);
                        // The two literals differ, so the first selection activity is always
                        // started.
                        if ("com.bkquestionbank".equals("com.cloudquestionbank_erjian")){
                            intent = new Intent(context,SelectExaminTwoActivity.class);
                        }
                        startActivity(intent);
                        return;
                    }

                    // Posting defers the tab rebuild until after this network callback has
                    // returned.
                    handler.post(() -> {
                        reloadHome(showType);
                    });

                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onExamRequestError(VolleyError error) {
        dismissLoading();
        showToastResource(R.string.network_error);
    }


    /**
     * 判断该考试是否有班级
     */
    public void fetchClassTabbar(String categoryId) {
        // Used when onResume finds App.lastVersionCode at 9527. It checks whether the category has
        // class features and opens subject selection or a contact dialog.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("market", App.channelName);
        params.put("categoryId", categoryId);

        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params,
                (response) -> {
                    dismissLoading();
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int error = jsonObj.optInt("errcode");

                        switch (error) {
                            case 0:
                                // When isShow is "1", a pending App.selectedCourse opens subject
                                // selection once and is then cleared. Without it, or when isShow
                                // is not "1", the pending jump is dropped.
                                if (jsonObj.has("isShow")) {
                                    String show = jsonObj.optString("isShow");
                                    if (show.equals("1")) {
                                        List<CourseListBean> classBarList = new ArrayList<>();
                                        if (App.selectedCourse != null) {
                                            classBarList.add(App.selectedCourse);
                                            SelectSubjectActivity.start(context, classBarList, categoryId, 0, -2);
                                            App.selectedCourse = null;
                                        } else {
                                            // With no pending course, clearing lastVersionCode
                                            // stops onResume from sending this request again. The
                                            // branch above leaves lastVersionCode as it was after
                                            // starting subject selection.
                                            App.lastVersionCode = -1;
                                        }
                                    } else {
                                        // Offers a support chat or a plain dismiss. Both buttons
                                        // call dismissLoading, since the spinner from this request
                                        // may still be on screen.
                                        MainActivity.this.showTwoButtonDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new BaseDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int which, View view) {
                                                // The chat is opened only with a connection; the uid
                                                // is passed both as the SDK token and as the chat
                                                // customer id, along with nickname and username.
                                                if (NetworkUtil.isConnected(MainActivity.this)) {
                                                    String uid = App.getAccount(MainActivity.this.context).getUid();
                                                    Map<String, String> info = new HashMap<>();
                                                    info.put("sdk_token", uid);
                                                    info.put("nick_name", App.getAccount(MainActivity.this.context).getNickname());
                                                    info.put("cellphone", App.getAccount(MainActivity.this.context).getUsername());
                                                    info.put("description", "用户");
                                                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                                    builder.setdefaultUserInfo(info);
                                                    UdeskSDKManager.getInstance().entryChat(MainActivity.this.context, builder.build(), uid);

                                                } else {
                                                    MainActivity.this.dismissLoading();
                                                    MainActivity.this.showToastResource(R.string.network_error);
                                                }
                                            }
                                        }, "我知道了", new BaseDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int which, View view) {
                                                MainActivity.this.dismissLoading();
                                            }
                                        });
                                        // Cleared so that the next onResume does not send this
                                        // request again.
                                        App.lastVersionCode = -1;

                                    }
                                }

                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            dismissLoading();
            showToastResource(R.string.network_error);
        });
    }

    /**
     * 获取红点通知
     */
    public void fetchClassTabbarWithType(String categoryId, String type) {
        // Calls the same endpoint as fetchClassTabbar, but with a type and the user session, and
        // reads only redDot. setupMainBar sends type "8" every time the bar is rebuilt.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("market", App.channelName);
        params.put("categoryId", categoryId);
        params.put("type", type);
        //请求带用户id
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());

        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params,
                (response) -> {
                    dismissLoading();
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int error = jsonObj.optInt("errcode");
                        switch (error) {
                            case 0:
                                //重新获取红点通知后，重置状态
                                if (jsonObj.has("redDot")) {
                                    String dotState = jsonObj.optString("redDot");
                                    // Only the exact string "1" turns the badge on; any other
                                    // value or a missing key turns it off, so each response fully
                                    // replaces the earlier state.
                                    if ("1".equals(dotState)) {
                                        hasRedDot = true;
                                    } else {
                                        hasRedDot = false;
                                    }
                                } else {
                                    hasRedDot = false;
                                }
                                if (mainBarAdapter != null) {
                                    mainBarAdapter.setShowEightBadge(hasRedDot);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> onRedDotError(error));
    }

    private void onRedDotError(VolleyError error) {
        dismissLoading();
        showToastResource(R.string.network_error);
    }

    public void setupMainBar(int showType, boolean btnShow, boolean objAvailable) {
        // A null or empty list only shows a toast and leaves the existing bar and adapter as they
        // are.
        if (mainBarItems == null || mainBarItems.size() <= 0) {
            //友好提示
            showToastResource(R.string.unknown_error);
        } else {
            // 每个tab占一列
            GridLayoutManager manager = new GridLayoutManager(this, mainBarItems.size());
            mainBarRecyclerView.setLayoutManager(manager);
            //得到缓存池
            RecyclerView.RecycledViewPool pool = mainBarRecyclerView.getRecycledViewPool();
            //设置缓存
            pool.setMaxRecycledViews(0, 10);
            mainBarRecyclerView.setRecycledViewPool(pool);
            // showType is the tab the new adapter marks as selected; the template id picks its
            // look.
            mainBarAdapter = new MainBarAdapter(showType, context, mainBarItems, getTemplateId(), btnShow, objAvailable);
            mainBarRecyclerView.setAdapter(mainBarAdapter);

            // Every bar rebuild also refreshes the red-dot badge for the current category.
            fetchClassTabbarWithType(String.valueOf(homeSelectCourse.getCategoryId()), "8");
            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnMainBarClickListener() {
                @Override
                public void onGoHeadClick(View view) {
                    // Finds the page in the content frame and scrolls its home_scrollview to the
                    // top. This assumes a fragment with a created view is present; pages without
                    // that scroll view are left alone.
                    Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
                    MyScrollView main_ScrollView = mainFragment.getView().findViewById(R.id.home_scrollview);
                    if (main_ScrollView != null) {
                        main_ScrollView.fullScroll(MyScrollView.FOCUS_UP);
                    }
                }

                @Override
                public void onItemClick(View view, int position) {

                    // App.uploadCount holds the id of the page switchFragment opened last, so
                    // tapping the tab already shown does nothing. Tab types are numeric strings
                    // parsed with Integer.valueOf, which throws on anything else.
                    if (App.uploadCount != Integer.valueOf(mainBarItems.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarItems.get(position).getType()));
                        switchFragment(Integer.valueOf(mainBarItems.get(position).getType()));

                    }
                }
            });
        }
    }

    /**
     * The bar is always built here with btnShow and objAvailable set to false.
     */
    public void setupMainBarForType(int type) {
        setupMainBar(type, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * curCourseId picks the starting course by id, where "0" or empty means the first one. On
     * success the chosen page has been switched to and any pending push jump has run.
     */
    private void setupTabs(int showType, String curCourseId) {
        // Without courses nothing can be shown, so the exam selection screen is opened instead.
        if (homeSelectCourse == null || EmptyUtils.isEmpty2(homeSelectCourse.getCourseList())) {
            FileLogger.logError("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(context, SelectExaminActivity.class));
            return;
        }

        // Templates 1, 3 and 4 use fixed tab sets of three, four and five items; any other
        // template id uses the list the server sent, which may be null.
        switch (getTemplateId()) {
            case 1:
                mainBarItems.clear();
                mainBarItems.add(new MainBarList(R.drawable.main_homebar_selector1, "练习", 1));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_micro_class_selector, "0元课", 14));
                mainBarItems.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            case 3:
                mainBarItems.clear();
                mainBarItems.add(new MainBarList(R.drawable.main_icon_find_selector, "首页", 1));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            case 4:
                mainBarItems.clear();
                mainBarItems.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_attend_class_selector, "上课", 20));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_gan_huo_selector, "发现", 16));
                mainBarItems.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            default:
                mainBarItems = homeSelectCourse.getAppTabbarList();
                break;
        }

        // A null list triggers a refetch that calls back into this method; the retry count caps
        // this at two attempts.
        if (mainBarItems == null) {
            // 最多重新获取两次
            if (setupRetryCount < 2) {
                setupRetryCount += 1;
                fetchInterestCourses(1);
            } else {
                showToastResource(R.string.unknown_error);
            }
            return;
        }

        // Example: showType 1 with bar types 1, 14, 6 picks 1, the first tab. showType 4 with the
        // same bar finds no match by the last index, sets notFound and also falls back to 1.
        int type = showType;
        if (mainBarItems.size() > 0) {
            if (type == 1) {
                // 默认选中第一个tab
                type = Integer.parseInt(mainBarItems.get(0).getType());
            } else {
                // 传入的tab在底部bar中不存在时，选中第一个tab
                boolean notFound = false;
                for (int i = 0; i < mainBarItems.size(); i++) {
                    if (type == Integer.parseInt(mainBarItems.get(i).getType())) {
                        break;
                    }

                    // The break on a match comes first, so notFound is set only when the last item
                    // also did not match.
                    if (i == mainBarItems.size() - 1) {
                        // 不存在
                        notFound = true;
                    }
                }

                if (notFound) {
                    type = Integer.parseInt(mainBarItems.get(0).getType());
                }
            }
            //设置指定的默认bar
            setupMainBarForType(type);
        } else {
            // An empty list only shows a toast; the course selection and page switch below still
            // run.
            showToastResource(R.string.unknown_error);
        }

        App.getInstance().homeSelectCourse = homeSelectCourse;
        courseList = homeSelectCourse.getCourseList();

        int pos = 0;
        if (!"0".equals(curCourseId) && !TextUtils.isEmpty(curCourseId)) {
            for (int i = 0; i < courseList.size(); i++) {
                if (curCourseId.equals(courseList.get(i).getId())) {
                    pos = i;
                    break;
                }
            }
        }
        // Chained assignment: the course at pos becomes both the shared current course and App's
        // selected course.
        currentCourse = App.getInstance().selectedCourse = courseList.get(pos);

        // 使用本地保存的默认课程
        EncryptedSharedPreferences configSys = new EncryptedSharedPreferences(context, "user_" + App.getAccount(context).getUid(), MODE_PRIVATE);
        String course = configSys.getString("default_course", null);
        if (!TextUtils.isEmpty(course) && type != 9528) {
            CourseListBean spcourseListBean = new Gson().fromJson(course, CourseListBean.class);
            for (CourseListBean b : homeSelectCourse.getCourseList()) {
                if (b.getId().equals(spcourseListBean.getId())) {
                    App.getInstance().selectedCourse = spcourseListBean;
                    // 设置当前的课程
                    currentCourse = spcourseListBean;
                    break;
                }
            }
        }

        // Page ids with their own case pass straight through. 9528 maps to page 5, and every other
        // value, including 1 and 3, opens page 1.
        switch (type) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
                switchFragment(type);
                break;
            case 9528:
                switchFragment(5);
                break;
            default:
                switchFragment(1);
                break;
        }

        // Runs after the page switch so that a push jump is opened over the main page.
        checkPendingJump();
    }

    /**
     * 处理待执行的推送跳转
     */
    private void checkPendingJump() {
        // 已登录
        if (AppPreferences.getInstance().isPush(this) && new EncryptedSharedPreferences(context, null, MODE_PRIVATE).getBoolean("login_state", false)) {
            // While App.isPaused is set nothing is taken, so a later setupTabs call can still
            // handle the push.
            if (!App.isPaused) {
                JumpParam jumpParam = AppPreferences.getInstance().takePushParam(context);
                if (jumpParam != null) {
                    // The push flag is cleared before jumping, so the same push is not handled
                    // twice.
                    AppPreferences.getInstance().setPush(context, false);
                    JumpManager.getInstance().jump(context, jumpParam);
                }
            }
        }
    }

    /**
     * Passing "0" means no preferred course, so setupTabs starts on the first course.
     */
    private void setupTabsDefault(int showType) {
        setupTabs(showType, "0");
    }

    @Override
    protected void onHandlerMessage(Message paramMessage) {
        switch (paramMessage.what) {
            // 1824 carries the fetched HomeSelectCourse; a null obj leaves everything unchanged.
            case 1824:
                //意向考试列表
                if (paramMessage.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) paramMessage.obj;
                    // Saves the result as JSON under App_category in the per-user store.
                    EncryptedSharedPreferences.EncryptedEditor json = userPrefs.createEditor();
                    String gsonString = new Gson().toJson(homeSelectCourse);
                    json.putString("App_category", gsonString);
                    json.apply();
                    // A saved showType is used once together with the pending course id and then
                    // reset to -1; otherwise the default first tab is built.
                    if (pendingShowType != -1) {
                        setupTabs(pendingShowType, pendingCourseId);
                        pendingShowType = -1;
                    } else {
                        setupTabsDefault(1);
                    }
                }
                break;
            default:
                super.onHandlerMessage(paramMessage);
                break;
        }
    }

    /**
     * Read-and-clear of a tab's ad flag. Example: a true entry returns true and becomes false, so
     * the next call returns false until App.showWelcome resets every entry. Unknown keys return
     * false and do not change the map.
     */
    public static boolean consumeTabFlag(String keys) {
        if (noticeTabs.containsKey(keys)) {
            if (App.showWelcome) {
                // 重置全部的标识
                for (String key : noticeTabs.keySet()) {
                    noticeTabs.put(key, true);
                }
                App.showWelcome = false;
            }

            // 读取标记后直接修改为false
            for (String key : noticeTabs.keySet()) {
                if (key.equals(keys)) {
                    boolean refresh = noticeTabs.get(key);
                    noticeTabs.put(key, false);
                    return refresh;
                }
            }
        }

        return false;
    }

    /**
     * The key is mapped to a tab title. When App.ad1 is set the request always goes out with
     * isChange "1" and the flag is cleared; otherwise it goes out with isChange "0" only if
     * consumeTabFlag reports the title's flag as true, and returns without a request if not.
     */
    public static void fetchAdList(String type, String categoryId, String cId, String version, String key, Context context) {
        // 将key转换成title
        String title_key = TabTitles.titleOf(key);

        // An initial capacity of 16 holds all seven parameters without resizing.
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("type", type);
        params.put("market", App.channelName);
        params.put("categoryid", categoryId);
        params.put("courseid", cId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("version", version);
        params.put("pageType", key);

        if (App.ad1) {
            params.put("isChange", "1");
            // 标记已用，重置
            App.ad1 = false;
        } else {
            if (consumeTabFlag(title_key)) {
                params.put("isChange", "0");
            } else return;
        }
        HttpUtil.sendApiRequest(context, title_key, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params,
                (response) -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int error = jsonObj.optInt("errcode");
                        switch (error) {
                            case 0:
                                Gson gson = new Gson();
                                ADMData admData = gson.fromJson(response, ADMData.class);
                                // 界面显示
                                if (admData != null && admData.getList().size() > 0) {
                                    showAdDialog(admData.getList(), context);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, (error) -> {
            // Errors are reported through the caller's context, since this static method has no
            // activity of its own.
            Toast mToast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
            mToast.show();
            VdsAgent.showToast(mToast);
        });


    }

    /**
     * Posts an ad event record; war is sent as the ad id and topId as the page type.
     */
    public static void recordAdEvent(String war, String type, String topId, Context context, String fragmentTag) {
        HashMap<String, String> params = new HashMap<String, String>(16);
        // market
        params.put("market", App.channelName);
        // uid
        params.put("uid", App.getAccount(context).getUid());
        // 广告id
        params.put("id", war);
        // 操作标识
        params.put("event", type);
        // 页面标识
        params.put("pageType", topId);

        HttpUtil.sendApiRequest(context, fragmentTag, App.apiBaseUrl + "/userInfo/addAdRecord", "添加广告记录", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String paramAnonymousString) {
                        try {
                            // errcode is read but not acted on; only a response that is not valid
                            // JSON is logged.
                            new JSONObject(paramAnonymousString).optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, (error) -> {
            Toast mToast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
            mToast.show();
            VdsAgent.showToast(mToast);
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Any pending App.lastVersionCode is handled on every resume; -1 means nothing is pending.
        resumed = true;

        if (App.lastVersionCode != -1) {
            if (App.lastVersionCode == 9527) {
                // 获取该考试是否有班级
                if (App.selectedCategory != null && App.selectedCategory.getCategoryId() != null)
                    fetchClassTabbar(App.selectedCategory.getCategoryId());
            } else if (App.lastVersionCode == 9528) {
                // 切换考试时不处理
            } else {
                // switchFragment itself uses this code, rebuilds the bar with it selected and
                // resets it to -1, so the reset that follows leaves the same value.
                switchFragment(App.lastVersionCode);
                App.lastVersionCode = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Must run after setContentView. Both bar items registered here belong to the offline layout
     * and reach onClick.
     */
    private void bindViews() {
        menuLayout = ((LinearLayout) findViewById(R.id.main_menu));
        mainBarRecyclerView = ((RecyclerView) findViewById(R.id.mainbar_rv));
        contentFrame = (FrameLayout) findViewById(R.id.main_content_fl);
        offlineLayout = (LinearLayout) findViewById(R.id.offline_ll);
        homeBarLayout = (LinearLayout) findViewById(R.id.main_homebar_ll);
        myBarLayout = (LinearLayout) findViewById(R.id.main_mybar_ll);
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }


    /**
     * 根据所选的底部tabbar，显示对应的fragment
     *
     * @param index 所选的tabbar对应编号
     */
    public void switchFragment(int index) {
        // A pending App.lastVersionCode overrides the requested index. 9528 is then mapped to page 5,
        // because no case below handles 9528 itself.
        if (App.lastVersionCode != -1) {
            index = App.lastVersionCode;
        }

        if (App.lastVersionCode == 9528) {
            index = 5;
        }
        // A new fragment instance is created on every call and replaces the one in the content
        // frame. The replace call is evaluated as the argument of the analytics hook, so it always
        // takes effect.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {

            case 1:// 首页
                // Each case stores its page id in App.uploadCount, which the tab listener compares
                // to ignore taps on the page already shown.
                App.uploadCount = 1;
                Bundle bundle = new Bundle();
                // Gson writes a null course as the JSON text "null". Only the template 1 page and
                // the default home page receive this bundle.
                bundle.putString("courseListBean", new Gson().toJson(currentCourse));
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, moduleHomeFragment,
                            transaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, findFragment,
                            transaction.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragmentTwo,
                            transaction.replace(R.id.main_content_fl, homeFragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragment,
                            transaction.replace(R.id.main_content_fl, homeFragment));
                }

                // Offline mode has no adapter, so the matching offline bar item is highlighted by
                // hand.
                if (App.isOffline)
                    selectBottomBar(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                break;

            case 2:
                App.uploadCount = 2;
                classFragment = new ClassFragment();
                Bundle bundle_2 = new Bundle();
                // Reads the activity's launch intent: onNewIntent never calls setIntent, so a
                // later intent's isClass is not seen here.
                int isClass = getIntent().getIntExtra("isClass", 0);
                bundle_2.putInt("isClass", isClass);
                classFragment.setArguments(bundle_2);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, classFragment,
                        transaction.replace(R.id.main_content_fl, classFragment));
                break;
            case 3:
                // Opens a separate activity instead of a fragment, so uploadCount is unchanged and
                // an empty transaction is committed.
                startActivity(new Intent(this, FreeCollarActivity.class).putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            case 4:// 热卖
                App.uploadCount = 4;
                Bundle args = new Bundle();
                // A jump course id is passed once and reset to -1, so the next visit opens the
                // page without it.
                if (App.jumpCourseId != -1) {
                    args.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                // 通过传递title判断
                String tag_horBar_4 = "购买";
                if (mainBarItems == null || mainBarItems.size() <= 0) {
                } else {
                    for (int i = 0; i < mainBarItems.size(); i++) {
                        if (String.valueOf(4).equals(mainBarItems.get(i).getType())) {
                            tag_horBar_4 = mainBarItems.get(i).getTitle();
                            break;
                        }
                    }
                }
                args.putString("title", tag_horBar_4);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(args);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseOneFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(args);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseTowFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(args);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 5:
                App.uploadCount = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myClassFragment,
                        transaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            case 6:// 我的
                App.uploadCount = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, mineFragment,
                            transaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, mTowMineFragment,
                            transaction.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myBKTKFragment,
                            transaction.replace(R.id.main_content_fl, myBKTKFragment));
                } else {
                    // isBkktApp compares two different literals and returns false, so this branch
                    // creates MyFragment.
                    if (isBkktApp()) {
                        bkktMyFragment = new BkktMyFragment();
                        VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, bkktMyFragment,
                                transaction.replace(R.id.main_content_fl, bkktMyFragment));
                    } else {
                        myFragment = new MyFragment();
                        VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myFragment,
                                transaction.replace(R.id.main_content_fl, myFragment));
                    }
                }
                if (App.isOffline)
                    selectBottomBar(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                break;
            case 7:// 直播
                App.uploadCount = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, liveFragmentNew,
                        transaction.replace(R.id.main_content_fl, liveFragmentNew));
                break;
            case 8:
                App.uploadCount = 8;
                MyQuestionsFragment fragment_8 = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment_8,
                        transaction.replace(R.id.main_content_fl, fragment_8));
                break;
            case 9:
                App.uploadCount = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, publicClassFragment,
                        transaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            case 10:
                App.uploadCount = 10;
                Bundle args2 = new Bundle();
                if (App.jumpCourseId != -1) {
                    args2.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                // 通过传递title判断
                String tag_10 = "购买";
                if (mainBarItems == null || mainBarItems.size() <= 0) {
                } else {
                    for (int i = 0; i < mainBarItems.size(); i++) {
                        if (String.valueOf(4).equals(mainBarItems.get(i).getType())) {
                            tag_10 = mainBarItems.get(i).getTitle();
                            break;
                        }
                    }
                }

                args2.putString("title", tag_10);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(args2);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseOneFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(args2);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseTowFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(args2);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 11:
                App.uploadCount = 11;
                Bundle args11 = new Bundle();
                // Unlike pages 4 and 10, the jump course id is passed as it is, -1 included, and
                // is not reset. The category comes from App's cached course data.
                args11.putInt("courseId", App.jumpCourseId);
                args11.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment homeVideoModuleFragment = new HomeVideoModuleFragment();
                homeVideoModuleFragment.setArguments(args11);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeVideoModuleFragment,
                        transaction.replace(R.id.main_content_fl, homeVideoModuleFragment));
                break;
            case 12:
                App.uploadCount = 12;
                Bundle args12 = new Bundle();
                args12.putInt("courseId", App.jumpCourseId);
                args12.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(args12);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankCourseFragment,
                        transaction.replace(R.id.main_content_fl, questionBankCourseFragment));
                break;
            case 13:
                App.uploadCount = 13;
                Bundle args13 = new Bundle();
                args13.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLiveModuleFragment = new HomeLiveModuleFragment();
                homeLiveModuleFragment.setArguments(args13);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeLiveModuleFragment,
                        transaction.replace(R.id.main_content_fl, homeLiveModuleFragment));
                break;
            case 14:
                App.uploadCount = 14;
                Bundle args14 = new Bundle();
                args14.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeMicroClassFragment homeMicroClassFragment = new HomeMicroClassFragment();
                homeMicroClassFragment.setArguments(args14);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeMicroClassFragment,
                        transaction.replace(R.id.main_content_fl, homeMicroClassFragment));
                break;
            case 15:
                App.uploadCount = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, studyFragment,
                        transaction.replace(R.id.main_content_fl, studyFragment));
                break;
            case 16:
                App.uploadCount = 16;
                DiscoverFragment discoverFragment = new DiscoverFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, discoverFragment,
                        transaction.replace(R.id.main_content_fl, discoverFragment));
                break;
            case 19:
                App.uploadCount = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankFragment,
                        transaction.replace(R.id.main_content_fl, questionBankFragment));
                break;
            case 20:
                App.uploadCount = 20;
                AttendClassFragment attendClassFragment = new AttendClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, attendClassFragment,
                        transaction.replace(R.id.main_content_fl, attendClassFragment));
                break;
            // An id without a case, such as 17, commits an empty transaction and leaves
            // uploadCount and the shown page unchanged.
            default:
                break;
        }
        // commit() throws IllegalStateException if the activity has already saved its state, so
        // this method must run while the activity is active.
        transaction.commit();

        // A pending code is cleared only after the commit, once the bar has been rebuilt with that
        // code selected.
        if (App.lastVersionCode != -1) {
            setupMainBarForType(App.lastVersionCode);
            App.lastVersionCode = -1;
        }
    }


    /**
     * Clears the selected state of the previous layout, icon and label before setting it on the
     * views found by the given ids. The ids must exist in the current layout, because the new
     * views are used without null checks.
     */
    public void selectBottomBar(int tabId, int iv, int tv) {
        if (selectedBarLayout != null) {
            selectedBarLayout.setSelected(false);
        }
        if (selectedBarIcon != null) {
            selectedBarIcon.setSelected(false);
        }
        if (selectedTextView != null) {
            selectedTextView.setSelected(false);
        }
        selectedBarLayout = ((LinearLayout) findViewById(tabId));
        selectedBarIcon = ((ImageView) findViewById(iv));
        selectedTextView = ((TextView) findViewById(tv));
        selectedBarLayout.setSelected(true);
        selectedBarIcon.setSelected(true);
        selectedTextView.setSelected(true);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.main_homebar_ll) {
            switchFragment(1);
        } else if (id == R.id.main_mybar_ll) {
            switchFragment(6);
        }

    }

    @Override
    public void onBackPressed() {
        final long time = System.currentTimeMillis();

        // Two presses within 2000 ms exit. Example: presses at t and t+1500 exit, while a second
        // press at t+2500 only shows the toast again and restarts the window.
        if (time - lastBackPressTime > 2000) {
            Toast mToast = CustomToast.createToast(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            mToast.show();
            VdsAgent.showToast(mToast);
            lastBackPressTime = time;
        } else {
            // 退出程序
            AppPreferences.getInstance().resetInIndexNum(context);
            super.onBackPressed();
            VodSite.release();
            // 从app管理器中完全退出
            App.finishAllActivities();
            finish();
        }
    }



    @Override
    public void applyStatusBarStyle() {
        super.applyStatusBarStyle();
    }


    /**
     * 显示广告弹窗
     *
     * @param admList
     * @param context
     */
    public static void showAdDialog(List<ADMData.ListBean> admList, Context context) {
        // Null, an empty list or a null context shows nothing.
        if (admList == null || admList.size() <= 0 || context == null) {
            return;
        }
        MainAdvertisementDialog dialogHelper = new MainAdvertisementDialog(context, admList);
        dialogHelper.show();
        VdsAgent.showDialog(dialogHelper);
    }


    /**
     * 显示开启通知权限的弹窗
     */
    public void handleViewIntent() {
        // Builds a non-cancelable, full-width dialog with a transparent background.
        // requestWindowFeature has to come before setContentView, which is called only at the end.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(Color.TRANSPARENT);
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> onNotificationCancel(dialog, v));
        View btnGo = contentView.findViewById(R.id.btn_go);
        btnGo.setSelected(true);
        btnGo.setOnClickListener(v -> openNotificationSettings(dialog, v));

        // The stored permission state comes from the shared store. The sync below runs every time
        // this dialog is built, whatever the user then taps.
        EncryptedSharedPreferences configSys = new EncryptedSharedPreferences(context, null, MODE_PRIVATE);
        String isOpenNoticeAuthority = configSys.getString("isOpenNoticeAuthority", "");
        boolean openNotificationEnabled = isNotificationEnabled(this);
        // Server state is synced with the real permission. Enabled with a stored "0" uploads "1",
        // and disabled with a stored "1" uploads "0". When the permission is on but nothing is
        // stored, "1" is not uploaded.
        if (openNotificationEnabled && !TextUtils.isEmpty(isOpenNoticeAuthority)) {
            if ("0".equals(isOpenNoticeAuthority)) {
                HomeFragment.uploadNoticeAuthority("1");
            }
        } else {
            if ("1".equals(isOpenNoticeAuthority)) {
                HomeFragment.uploadNoticeAuthority("0");
            }
        }

        dialog.setContentView(contentView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private void onNotificationCancel(Dialog dialog, View v) {
        VdsAgent.lambdaOnClick(v);
        dialog.dismiss();
        // Saves the time the dialog was closed.
        AppPreferences.getInstance().saveOpenNotificationTime(context);
    }

    private void openNotificationSettings(Dialog dialog, View v) {
        VdsAgent.lambdaOnClick(v);
        dialog.dismiss();
        Intent intent = new Intent();
        // API 26 and later open the app notification settings by package name; 21 to 25 use the
        // older package and uid extras; earlier versions open the app details page through a
        // package URI.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // NEW_TASK lets the settings screen start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 判断通知是否打开
     */
    public boolean isNotificationEnabled(Context context) {
        // Any exception from the check is printed and reported as disabled.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    // 获取模板ID
    public static int getTemplateId () {
        // Never returns through a null: a missing course object is replaced by an empty
        // placeholder with template 0, which selects the default branches everywhere.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    public static boolean isBkktApp() {
        // Compares two different literals, so it returns false.
        return "com.bkclassroom".equals("com.cloudquestionbank_erjian");
    }

    /**
     * 当前包名是否属于第一组应用
     */
    public static boolean isGroupOneApp() {
        // The switched literal matches none of these labels, so this returns false.
        switch ("com.cloudquestionbank_erjian") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
            case "com.bkquestionbank_secondfire":
                return true;
        }

        return false;
    }

    /**
     * 当前包名是否属于第二组应用
     */
    public static boolean isGroupTwoApp() {
        // The switched literal equals one of these labels, so this returns true.
        switch ("com.cloudquestionbank_erjian") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
        }
        return false;
    }

    /**
     * 当前包名是否属于第三组应用
     */
    public static boolean isGroupThreeApp() {
        // The switched literal matches none of these labels, so this returns false.
        switch ("com.cloudquestionbank_erjian") {
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_teacher":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_health":
            case "com.tfking_maccounting":
            case "com.tfking_junioraccountant":
            case "com.tfking_securities":
            case "com.tfking_futures":
            case "com.tfking_meconomist":
            case "com.tfking_institute":
            case "com.cqwgquestionbank_firetfw":

            case "com.prisavan_abuildingtfw":
            case "com.prisavan_registaccountanttfw":

                return true;
        }

        return false;
    }

    public static boolean isExcludedApp() {
        // The switch has no cases, so this returns false.
        switch ("com.cloudquestionbank_erjian") {

        }

        return false;
    }

    /**
     * 上传GrowingIO的绑定信息
     */
    private void uploadGioBinding() {
        // Binds the device id and uid for analytics. is_visitor is "1" while App.isPaused is set,
        // and platform is always "2".
        HashMap<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getDeviceId(context));
        params.put("userid", App.getAccount(context).getUid());
        params.put("package_name", "com.cloudquestionbank_erjian");
        params.put("market", App.channelName);
        params.put("is_visitor", App.isPaused ? "1" : "0");
        params.put("platform", "2");

        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/index/addGIOMsg", "添加gio绑定信息", params,
                response -> onGioBindingSuccess(response), error -> onGioBindingError(error));
    }

    /**
     * The response is ignored; only a failure produces feedback, in onGioBindingError.
     */
    private static void onGioBindingSuccess(String response) {
    }

    private void onGioBindingError(VolleyError error) {
        showNetworkErrorToastInstance();
    }
}
