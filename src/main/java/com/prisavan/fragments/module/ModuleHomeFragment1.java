/*
 * Builds the home screen for one exam course: course tabs, top and middle banners, corner ads, an
 * icon grid or pager, scrolling notices, hot papers, free videos, best sellers and an expandable
 * chapter list. onCreateView fires the account-info and course requests, then initWidget wires the
 * views. Each response fills one section, either in an inline callback passed to
 * HttpUtil.sendApiRequest or through an action id (1, 2, 3, 4, 21, 819, 337009) that
 * handleJsonResponse switches on. Top banners and hot papers take one more hop through handler
 * messages 124 and 21. The chapter list chains requests: list (1) then unit stats (3), and a
 * chosen chapter's points (2) then point stats (4), with selectedChapterIndex shared between
 * selectChapter and case 2.
 */
package com.prisavan.fragments.module;

import app.adapter.BestSellerAdapter;
import app.adapter.ChapterExpandableAdapter;
import app.adapter.FragmentListPagerAdapter;
import app.adapter.FreeVideoAdapter2;
import app.adapter.HomeIconAdapter;
import app.adapter.HotPaperAdapter;
import app.adapter.IconSelectAdapter;
import app.dialog.AttentionDialog;
import app.prefs.AppPreferences;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import imageloader.ImageLoader2;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.FeaturedCourseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.NewUserGetDataActivity;
import com.prisavan.activities.PlayFreeVideoActivityNew;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.BestSellerBean;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.FreeVideoList;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HotPaper;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.Model;
import com.prisavan.bean.ScrollInfo;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.bean.TryVideo;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.IconPageFragment;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.utils.PracticeLauncher;
import com.prisavan.utils.DensityUtil;
import com.prisavan.utils.EmptyUtils;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.ModuleOpener;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.MyExpandableList;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.ScrrollTextView;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.ViewPagerIndicatorADM;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleHomeFragment1 extends BaseFragmentNew implements ChapterExpandableAdapter.OnKnowPointClickListener, View.OnClickListener, ExpandableListView.OnGroupExpandListener{
    public static int sCounter;
    /**
     * Static, so the last fragment instance to run onCreateView sets it for all instances; static
     * showWeChatDialog does not use it.
     */
    private static MainActivity mainActivity;
    /**
     * Filled by action 21 and handed to pageHelper only when message 21 is handled.
     */
    private List<HotPaper> hotPapers;
    /**
     * Adapter behind the hot_paper_lv ListView; it receives hotPapers through setPapers.
     */
    private HotPaperAdapter pageHelper;
    private ViewPagerIndicator bannerIndicator;
    private ViewPagerIndicatorADM admIndicator;//中部banner
    private RecyclerView iconRecycler;
    private MyRecycleView freeAuditionRecycler;
    private HomeIconAdapter iconAdapter;
    /**
     * Rebuilt from moduleList on every successful index response; its size decides whether icons
     * show in one grid or in a paged ViewPager.
     */
    private List<Model> modules;//首页的模板
    /**
     * Five-item slices of modules, rebuilt by setupIconPages on each call.
     */
    private List<Model> modulesPage1, modulesPage2, modulesPage3;
    private List<ScrollInfo> scrollInfos;
    private List<TryVideo> tryVideos;//试听视频
    /**
     * Per-user store whose file name is "user_" plus the account uid, so uid 1001 reads and writes
     * "user_1001".
     */
    private EncryptedSharedPreferences preferences;
    private ImageView customerServiceIv;
    private View rootView;
    private FreeVideoList freeVideoList;
    private TextView moreCourseTv;
    private ViewPager iconPager;//图标
    private RecyclerView pageIndicatorRecycler;
    /**
     * One IconPageFragment per icon page; IconSelectAdapter also takes this list to size its page
     * dots.
     */
    private List<Fragment> pageFragments;
    private IconPageFragment iconPageFragment;
    private String newUserCoupon;
    private ModifyTabLayout courseTabLayout;
    public TextView titleTv, textTv, timeTv;//标题  当前考试时间
    public TextView dayUnitTv;
    private String showGzhModal;
    private AppGZHInfo gzhInfo;
    private MyExpandableList chapterList;//章节刷题
    private ChapterExpandableAdapter chapterAdapter;
    /**
     * Chapter most recently opened for practice by openSmartTraining or onChildClick.
     */
    private ChapterUnti selectedChapter;
    private ImageView topBannerIv, midBannerIv, midTopAdIv;
    private LinearLayout bestSellerLayout;
    private RecyclerView bestSellerRecycler;
    private BestSellerAdapter bestSellerAdapter;
    /**
     * May be set from the "courseListBean" argument, but initWidget then replaces it with App's
     * course, and tab selection and switchCourse update it later; loadKnowPoints, loadUnitAnalysis
     * and loadKnowPointAnalysis read its id.
     */
    public HomeSelectCourse.CourseListBean selectedCourse;
    private Context context;
    private ScrrollTextView scrollTextView;
    private LinearLayout notificationLayout;
    private LinearLayout hotPaperLayout;
    private LinearLayout freeAuditionContainer;
    private RelativeLayout titleBarLayout;
    private RelativeLayout networkErrorLayout;
    private VpSwipeRefreshLayout swipeContainer;
    private FrameLayout bannerContainer;//顶部banner
    private FrameLayout admContainer;//中部banner
    private MyViewPager bannerPager;//顶部Banner
    private MyViewPager admPager;//中部Banner
    private final int defaultType = 1;
    /**
     * Counts top-banner indicator setups, so bannerIndicator.init runs only on the first
     * showTopBanners call and later calls only swap data.
     */
    private int bannerSetupCount = 0;
    /**
     * Cleared and refilled in place by loadIndexData, then read by showTopBanners on message 124.
     */
    private ArrayList<ViewPagerBanner> topBanners = new ArrayList<>();//顶部banner
    public boolean isInitialized = false;
    /**
     * The same list instance is passed to ChapterExpandableAdapter, which is why action 1 clears
     * and refills it in place.
     */
    private ArrayList<ChapterUnti> chapters = new ArrayList<>();
    /**
     * One list reused for every chapter's points: action 2 clears and refills it and attaches it
     * to the selected chapter, and onChildClick reads point ids from it.
     */
    private ArrayList<KnowPoint> knowPoints = new ArrayList<>();
    /**
     * Index of the chapter whose points were last requested; action 2 reads it when the response
     * arrives.
     */
    private int selectedChapterIndex = 0;
    /**
     * Passed unchanged to every PracticeLauncher started from the chapter list.
     */
    private String courseType = "2";
    /**
     * Holds at most four items, because loadIndexData stops copying at index 4.
     */
    private List<BestSellerBean> bestSellers = new ArrayList<>();

    /**
     * Wires the screen in a fixed order: it resolves the activity, opens the per-user preferences,
     * records a trial login, starts the account-info request, restores any course argument, builds
     * the widgets, loads the selected course and finally the ads. The three ad views are looked up
     * after initWidget but before loadHomeAds, whose callback needs them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent and not attached; the fragment system adds the
        // returned root itself.
        rootView = inflater.inflate(R.layout.modlue_home_fragment_layout1, null, false);// 加载布局模板
        context = getActivity();
        mainActivity = (MainActivity) getActivity();
        preferences = new EncryptedSharedPreferences(
                context, "user_" + App.getAccount(mainActivity).getUid(), Context.MODE_PRIVATE);
        // The editor is applied at once with no changes and reused below to store the trial flag.
        EncryptedSharedPreferences.EncryptedEditor editor = preferences.createEditor();
        editor.apply();
        // An empty username is treated as a trial login; the flag is set once in App and
        // persisted, and later checks such as the free-video click read App.isPaused.
        if (!App.isPaused && TextUtils.isEmpty(App.getAccount(mainActivity).getUsername())) {
            App.isPaused = true;
            editor.putBoolean("isTryLogin", App.isPaused);
            editor.apply();
        }
        // Starts before initWidget; its response (337009) only sets gzhInfo, which onResume reads
        // for the dialog name.
        loadGzhInfo();
        if (getArguments() != null) {
            Gson gson = new Gson();
            // Parses the JSON string argument with Gson; initWidget later replaces the result with
            // App's selected course.
            HomeSelectCourse.CourseListBean courseListBean = gson.fromJson(getArguments().getString("courseListBean"), HomeSelectCourse.CourseListBean.class);
            selectedCourse = courseListBean;
        }
        initWidget();

        // Without a course in App nothing is requested here; the no-network button and the tabs
        // can still load one.
        if (App.getInstance().selectedCourse != null) {
            loadCourseContent(App.getInstance().selectedCourse.getId());
        }
        topBannerIv = rootView.findViewById(R.id.iv_top_banner);
        midBannerIv = rootView.findViewById(R.id.iv_mid_banner);
        midTopAdIv = rootView.findViewById(R.id.iv_mid_top_ad);

        loadHomeAds();
        return rootView;
    }

    /**
     * 获得首页新广告列表（悬浮、注册赠送、右下角、全站消息）
     */
    public void loadHomeAds() {
        // "position":"suspension 页面悬浮,registered 注册赠送,rightCorner 右下角,homePageMessage 全站消息"
        HashMap<String, String> params = new HashMap<>();
        // Asks for four ad positions in one call; the response loop picks what to do for each item
        // by its position field.
        params.put("type", "suspension,registered,rightCorner,homePageMessage");
        params.put("market", App.channelName);
        params.put("categoryid", "" + App.getInstance().homeSelectCourse.getCategoryId());
        params.put("courseid", mainActivity.currentCourse.getId());
        params.put("uid", App.getAccount(ModuleHomeFragment1.this.context).getUid());
        params.put("version", "1");
        // The loading view is shown here and dismissed in both the success and error callbacks.
        showLoading(false);
        HttpUtil.sendApiRequest(ModuleHomeFragment1.this.context, requestTag, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, response -> {
            dismissLoading();
            try {
                JSONObject object = new JSONObject(response);
                int errorcode = object.optInt("errcode");
                // On a non-zero errcode nothing changes, and the three ad views keep their current
                // state.
                if (errorcode == 0) {
                    ADMData admData = new Gson().fromJson(response, ADMData.class);
                    // A non-empty list shows all three ad images, even if some of the positions
                    // are missing; an empty list hides all three.
                    if (admData.getList().size() > 0) {
                        topBannerIv.setVisibility(View.VISIBLE);
                        midBannerIv.setVisibility(View.VISIBLE);
                        midTopAdIv.setVisibility(View.VISIBLE);
                        for (int i = 0; i < admData.getList().size(); i++) {
                            // Captured as final so each click lambda can read its own item after
                            // the loop has moved on.
                            final int index = i;
                            if (TextUtils.equals("rightCorner", admData.getList().get(i).getPosition())) {
                                String img = admData.getList().get(i).getImgUrl();
                                FileLogger.logInfo(this.requestTag, "getNewAdList: " + img);
                                ImageLoader2.with(context).load(img).into(topBannerIv);
                                // A tap records the ad event with the fixed arguments "2" and ""
                                // and the class name, then jumps only when the item's push text is
                                // not empty.
                                topBannerIv.setOnClickListener(v -> {
                                    MainActivity.recordAdEvent(
                                            admData.getList().get(index).getId(),
                                            "2",
                                            "",
                                            context,
                                            ModuleHomeFragment1.this.getClass().getSimpleName()
                                    );
                                    if (!TextUtils.isEmpty(admData.getList().get(index).getPush().toString())) {
                                        JumpManager.getInstance().jump(context, new JumpParam().setGtPush(admData.getList().get(index).getPush().toString()));
                                    }
                                });
                            } else if (TextUtils.equals("suspension", admData.getList().get(i).getPosition())) {
                                String img = admData.getList().get(i).getImgUrl();
                                FileLogger.logInfo(this.requestTag, "getNewAdList: " + img);
                                ImageLoader2.with(context).load(img).into(midBannerIv);
                                // Same click handling as the corner ad, for the suspension item.
                                midBannerIv.setOnClickListener(v -> {
                                    MainActivity.recordAdEvent(
                                            admData.getList().get(index).getId(),
                                            "2",
                                            "",
                                            context,
                                            ModuleHomeFragment1.this.getClass().getSimpleName()
                                    );
                                    if (!TextUtils.isEmpty(admData.getList().get(index).getPush().toString())) {
                                        JumpManager.getInstance().jump(context, new JumpParam().setGtPush(admData.getList().get(index).getPush().toString()));
                                    }
                                });
                            } else if (TextUtils.equals("homePageMessage", admData.getList().get(i).getPosition())) {
                                String scrollTopImg = admData.getList().get(i).getImgUrl();
                                FileLogger.logInfo(this.requestTag, "getNewAdList: " + scrollTopImg);
                                ImageLoader2.with(context).load(scrollTopImg).into(midTopAdIv);
                                // Same click handling, for the homePageMessage item shown above
                                // the scrolling notices.
                                midTopAdIv.setOnClickListener(v -> {
                                    MainActivity.recordAdEvent(
                                            admData.getList().get(index).getId(),
                                            "2",
                                            "",
                                            context,
                                            ModuleHomeFragment1.this.getClass().getSimpleName()
                                    );
                                    if (!TextUtils.isEmpty(admData.getList().get(index).getPush().toString())) {
                                        JumpManager.getInstance().jump(context, new JumpParam().setGtPush(admData.getList().get(index).getPush().toString()));
                                    }
                                });
                            } else if (TextUtils.equals("registered", admData.getList().get(i).getPosition())) {
                                String img = admData.getList().get(i).getImgUrl();
                                // Opens the new-user screen at most once: both the account flag
                                // and the stored "isNewRegister" (default "1") must be "1", and
                                // both are then set to "0". On the first response both are "1" and
                                // it opens; on the next the stored value is "0" and it is skipped.
                                if ("1".equals(App.getAccount(context).getIsNewRegister()) &&
                                        "1".equals(preferences.getString("isNewRegister", "1"))) {
                                    startActivity(new Intent(getActivity(), NewUserGetDataActivity.class)
                                            .putExtra("push", admData.getList().get(i).getPush()).putExtra("registeredAd", img));
                                    preferences.createEditor().putString("isNewRegister", "0").apply();
                                    App.getAccount(context).setIsNewRegister("0");
                                }
                            }
                        }
                    } else {
                        topBannerIv.setVisibility(View.GONE);
                        midBannerIv.setVisibility(View.GONE);
                        midTopAdIv.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A malformed response is only printed, and the ad views stay as they were.
                e.printStackTrace();
            }

        }, error -> {
            dismissLoading();
            showNetworkErrorToast();
        });

    }

    /**
     * 获取首页数据
     */
    public void loadCourseContent(String courseId) {
        // Always shows the loading view; swipe refresh calls loadAllCourseData directly to avoid
        // it.
        loadAllCourseData(true, courseId);
    }

    /**
     * 获取课程下所有数据
     *
     * @param showLoading 是否显示loading
     * @param courseId    课程id
     */
    private void loadAllCourseData(boolean showLoading, String courseId) {
        // 获取首页 底部Tab图标列表,公告,试听
        loadIndexData(courseId, showLoading);
        //获取课程预览
        loadChapterPreview(courseId);
        // 获取免费试听
        loadFreeVideoList(courseId);
        // 获取课程列表
        loadChapterList(courseId);
    }

    /**
     * Sets up the course tabs, finds and wires every view, restores selectedCourse from App, and
     * chooses how the middle banner is filled. It must run after rootView and context are set,
     * since every lookup uses them.
     */
    private void initWidget() {
        courseTabLayout = rootView.findViewById(R.id.tb_home);
        courseTabLayout.setBottomLineWidth(DensityUtil.dp2px(context, 20.0F));
        courseTabLayout.setBottomLineHeight(DensityUtil.dp2px(context, 6.0F));
        courseTabLayout.setBottomLineHeightBgResId(R.color.g4f4fad);
        courseTabLayout.setmTextColorSelectId(R.color.g4f4fad);
        courseTabLayout.setBottomLineHeightBgResId(R.mipmap.lujing);

        // The tab layout gets the full screen width to split among the tabs.
        int screenWidth =
                getResources().getDisplayMetrics().widthPixels;
        courseTabLayout.setTabWidth(false, screenWidth);
        List<CharSequence> titles = new ArrayList<>();
        List<HomeSelectCourse.CourseListBean> courseList = App.getInstance().homeSelectCourse.getCourseList();
        for (int i = 0; i < courseList.size(); i++) {
            titles.add(courseList.get(i).getTitle());
        }
        courseTabLayout.setTabTitles(titles, 0);
        // Tabs are built from the full titles, then each tab's text is replaced with the short
        // title, so the short title is what shows.
        for (int i = 0; i < courseList.size(); i++) {
            TextView textView = courseTabLayout.getTabTextView(i);
            textView.setText(courseList.get(i).getShortTitle());
        }
        // Selects the tab whose id matches App's course; with no match or no course, the loop
        // reaches the last index and selects tab 0. With three courses and no match, i = 0 and 1
        // are skipped and i = 2 selects tab 0. An empty course list sets no tab.
        for (int i = 0; i < courseList.size(); i++) {
            if (App.getInstance().selectedCourse != null && courseList.get(i).getId().equals(App.getInstance().selectedCourse.getId())) {
                courseTabLayout.setCurrentItem(i);
                break;
            } else if (i >= courseList.size() - 1) {
                courseTabLayout.setCurrentItem(0);
                break;
            }
        }

        courseTabLayout.setOnTabLayoutItemSelectListener(new ModifyTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Offline, the tap only shows a toast, and selectedCourse keeps the previous
                // course.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    selectedCourse = App.getInstance().homeSelectCourse.getCourseList().get(position);
                    switchCourse(selectedCourse);
                } else {
                    showToast(R.string.network_error);
                }
            }
        });

        //图标
        iconPager = rootView.findViewById(R.id.icon_vp);
        pageIndicatorRecycler = rootView.findViewById(R.id.cr_rv);
        //更多课程
        moreCourseTv = rootView.findViewById(R.id.more_course_tv);
        moreCourseTv.setOnClickListener(this);
        //下拉刷新用
        swipeContainer = rootView.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.theme_bar_title);
        // 客服图标
        customerServiceIv = rootView.findViewById(R.id.customer_service_iv);
        // 离考试的天数
        textTv = rootView.findViewById(R.id.text_tv);
        //考试时间
        timeTv = rootView.findViewById(R.id.time_tv);
        titleTv = rootView.findViewById(R.id.title_tv);
        iconRecycler = rootView.findViewById(R.id.icon_rv);

        //单位  “天”
        dayUnitTv = rootView.findViewById(R.id.tian);
        freeAuditionRecycler = rootView.findViewById(R.id.free_audition_rv);
        freeAuditionContainer = rootView.findViewById(R.id.free_audition_container);
        // Two columns of free videos; nested scrolling is off so the list does not scroll on its
        // own inside the page.
        freeAuditionRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        freeAuditionRecycler.setNestedScrollingEnabled(false);

        chapterList = rootView.findViewById(R.id.eList);
        chapterList.setOnGroupExpandListener(this);
        chapterList.setDividerHeight(0);// 去掉下划线
        // The adapter holds the chapters list itself, so later in-place changes show after a
        // notify.
        chapterAdapter = new ChapterExpandableAdapter(context, this, chapters, 0, 1);
        chapterList.setAdapter(chapterAdapter);
        chapterAdapter.setOnKnowPointClickListener(this);

        titleBarLayout = rootView.findViewById(R.id.title_bar_rl);

        bannerContainer = rootView.findViewById(R.id.homepage_fl);
        admContainer = rootView.findViewById(R.id.homepage_fl_adm);
        bannerPager = rootView.findViewById(R.id.homepage_vp);
        admPager = rootView.findViewById(R.id.homepage_vp_adm);
        //滚动新闻
        notificationLayout = rootView.findViewById(R.id.home_notification);
        bannerIndicator = rootView.findViewById(R.id.viewPagerIndicator);
        admIndicator = rootView.findViewById(R.id.viewPagerIndicator_adm);
        scrollTextView = rootView.findViewById(R.id.text_scroll_stv);
        pageHelper = new HotPaperAdapter();
        hotPaperLayout = rootView.findViewById(R.id.hot_paper_layout);
        ((ListView) rootView.findViewById(R.id.hot_paper_lv)).setAdapter(pageHelper);
        customerServiceIv.setOnClickListener(this);
        // A pull waits one second (refreshAfterDelay) and then reloads without the loading view.
        swipeContainer.setOnRefreshListener(() -> {
            // swipeContainer下拉刷新控件
            refreshAfterDelay();
        });

        // Overwrites any course taken from the fragment arguments with App's current course.
        selectedCourse = App.getInstance().selectedCourse;
        titleTv.setText("二级建造师考试");
        textTv.setText("距离最近一次考试还有 ");


        networkErrorLayout = rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);

        //中部Banner
        if (App.pushEnabled) {
            if (App.getInstance().homeSelectCourse != null) {
                admContainer.setVisibility(View.VISIBLE);
                loadMiddleBanner("" + App.getInstance().homeSelectCourse.getCategoryId());
            } else {
                admContainer.setVisibility(View.GONE);
            }
        } else {
            if (App.getInstance().admData != null) {
                if (App.getInstance().admData.getList().size() > 0) {
                    admContainer.setVisibility(View.VISIBLE);
                    showAdmBanners(new ArrayList<ADMData.ListBean>(App.getInstance().admData.getList()));
                } else {
                    admContainer.setVisibility(View.GONE);
                }
            }
        }
        //大家都在买
        rootView.findViewById(R.id.id_best_seller_more).setOnClickListener(this);
        bestSellerLayout = rootView.findViewById(R.id.best_seller_layout);
        bestSellerRecycler = rootView.findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bestSellerRecycler.setLayoutManager(linearLayoutManager);

        bestSellerAdapter = new BestSellerAdapter(context);
        bestSellerRecycler.setAdapter(bestSellerAdapter);
        // A best-seller tap opens the commodity screen with the item's id and course id.
        bestSellerAdapter.setOnItemClickListener(new BestSellerAdapter.OnBestSellerClickListener() {
            @Override
            public void onItemClick(View view, BestSellerBean bestSellerBean) {
                Intent intent = new Intent(ModuleHomeFragment1.this.context, CommodityDetailsActivity.class);
                intent.putExtra("id", bestSellerBean.getId());
                intent.putExtra("courseId", bestSellerBean.getCourseId());
                ModuleHomeFragment1.this.context.startActivity(intent);
            }
        });

        //模态框
        if (App.logEnabled) {
            MainActivity.fetchAdList(
                    "modalBanner", "" + App.getInstance().homeSelectCourse.getCategoryId(), App.getInstance().selectedCourse.getId(), "1", "14", this.context);
        }
    }

    /**
     * The id is passed in explicitly, so loading can start before the fields change. Requests made
     * from responses (loadUnitAnalysis, loadKnowPoints, loadKnowPointAnalysis) read
     * this.selectedCourse instead of taking an id.
     */
    public void switchCourse(HomeSelectCourse.CourseListBean selectedCourse) {
        loadCourseContent(selectedCourse.getId());
        App.getInstance().selectedCourse = selectedCourse;
        this.selectedCourse = selectedCourse;
    }

    /**
     * 根据模板加载图标页
     * 每页5个
     */
    private void setupIconPages() {
        // Splits modules into pages of five and builds the pager and its dot row. Twelve modules
        // give pages of 5, 5 and 2 and three fragments; seven give 5 and 2 and two fragments. Two
        // fragments are always added, even when the second page is empty.
        pageFragments = new ArrayList<>();
        modulesPage1 = new ArrayList<>();
        modulesPage2 = new ArrayList<>();
        modulesPage3 = new ArrayList<>();
        iconPageFragment = new IconPageFragment();
        for (int i = 0; i < modules.size(); i++) {
            if (i < 5) {
                modulesPage1.add(modules.get(i));
            } else if (i < 10) {
                modulesPage2.add(modules.get(i));
            } else {
                modulesPage3.add(modules.get(i));
            }
        }
        IconPageFragment fragment1 = new IconPageFragment(modulesPage1, mainActivity);
        IconPageFragment fragment2 = new IconPageFragment(modulesPage2, mainActivity);
        pageFragments.add(fragment1);
        pageFragments.add(fragment2);
        if (modules.size() > 10 && modules.size() <= 15) {
            IconPageFragment fragment3 = new IconPageFragment(modulesPage3, mainActivity);
            pageFragments.add(fragment3);
        }
        if (modules.size() > 15 && modules.size() <= 20) {
            IconPageFragment fragment4 = new IconPageFragment(modulesPage3, mainActivity);
            pageFragments.add(fragment4);
        }
        // getChildFragmentManager needs the fragment to be attached, and the index response can
        // arrive after it has been detached.
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(fm, pageFragments);
            // A vertical grid whose span count equals the page count puts all the dots in one row;
            // three pages give one row of three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, pageFragments.size());
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            pageIndicatorRecycler.setLayoutManager(gridLayoutManager);
            iconPager.setAdapter(pagerAdapter);
            IconSelectAdapter adapter = new IconSelectAdapter(pageFragments, 0, context);
            pageIndicatorRecycler.setAdapter(adapter);
            iconPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // On every page change a new IconSelectAdapter is set with the chosen index,
                    // which redraws the dots.
                    IconSelectAdapter selectAdapter = new IconSelectAdapter(pageFragments, i, context);
                    pageIndicatorRecycler.setAdapter(selectAdapter);
                    selectAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            iconPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 延迟执行刷新操作
     */
    private void refreshAfterDelay() {
        // Delays the reload by 1000 ms on the swipe container's message queue.
        swipeContainer.postDelayed(() -> reloadCurrentCourse(), 1000); // 延迟1秒
    }

    /**
     * 重新加载当前课程
     */

    private void reloadCurrentCourse() {
        // When no course is selected the reload is skipped, but the spinner is still stopped.
        if (!EmptyUtils.isEmpty2(selectedCourse)) {
            // 重新加载当前课程数据
            loadAllCourseData(false, selectedCourse.getId());
        }
        // The spinner stops as soon as the requests are sent, not when their responses arrive.
        swipeContainer.setRefreshing(false); // 结束刷新
    }

    @Override
    protected void handleMessage(Message msg) {
        // 124 is sent by loadIndexData after topBanners is refilled, and 21 by action 21 after
        // hotPapers is built; both update views on the handler's thread.
        switch (msg.what) {
            case 124://顶部banner
                showTopBanners();
                break;
            case 21://热门试卷
                hotPaperLayout.setVisibility(View.VISIBLE);
                pageHelper.setPapers(hotPapers);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * 显示顶部Banner
     */
    private void showTopBanners() {
        try {
            // With banners present the indicator is set up once and then given the new list. One
            // banner hides the dot indicator, two or more show it. With no banners, or if anything
            // throws, the container is hidden.
            if (topBanners != null && topBanners.size() > 0) {
                bannerContainer.setVisibility(View.VISIBLE);
                if (bannerSetupCount == 0) {
                    bannerIndicator.init(getChildFragmentManager(), bannerPager);
                    bannerSetupCount++;
                }
                bannerIndicator.setViewPager(topBanners);
                bannerIndicator.refresh();
                if (topBanners.size() == 1) {
                    bannerIndicator.setVisible(false);
                    bannerIndicator.setVisibility(View.GONE);
                } else {
                    bannerIndicator.setVisible(true);
                    bannerIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                if (bannerIndicator != null) bannerIndicator.refresh();
                bannerContainer.setVisibility(View.GONE);
                bannerIndicator.setVisible(false);
            }
        } catch (Exception e) {
            if (bannerIndicator != null) bannerIndicator.refresh();
            bannerContainer.setVisibility(View.GONE);
            bannerIndicator.setVisible(false);
            e.printStackTrace();
        }
    }

    /**
     * 显示中部Banner
     *
     * @param banners 数据源
     */
    public void showAdmBanners(ArrayList<ADMData.ListBean> banners) {
        // A non-empty list sets App.pushEnabled to false before the isAdded check, so the cache is
        // used later even if this call returns early. An empty or null list hides the container.
        if (banners != null) {
            if (banners.size() > 0) {
                App.pushEnabled = false;
                if (!isAdded()) return;
                admIndicator.init(getChildFragmentManager(), admPager);
                admIndicator.setData(banners, R.layout.fragment_am, this);
                admIndicator.refresh();
                admIndicator.setVisibility(View.GONE);
                // setVisible is given whether there is more than one banner.
                if (banners.size() == 1) {
                    admIndicator.setVisible(false);
                } else {
                    admIndicator.setVisible(true);
                }
            } else {
                admContainer.setVisibility(View.GONE);
                admIndicator.setVisible(false);
            }
        } else {
            admContainer.setVisibility(View.GONE);
            admIndicator.setVisible(false);
        }
    }

    /**
     * 展示微信查收消息或确认授权的弹框
     *
     * @param flag true 查收消息,false 确认授权
     */
    public static void showWeChatDialog(final Context context, String gzhEleteName, boolean flag) {
        // Static, so it uses only the given context. The flag picks the title, message and button
        // text, and decides what the button opens.
        View view = View.inflate(context, R.layout.dialog_wx_authorized_info_new, null);
        AttentionDialog weChatDialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);
        weChatDialog.show();

        TextView title_tv = weChatDialog.findViewById(R.id.id_title);
        TextView message_tv = weChatDialog.findViewById(R.id.id_message);
        TextView btn_tv = weChatDialog.findViewById(R.id.btn_tv);

        if (flag) {
            title_tv.setText("查收消息");
            message_tv.setText("你将收到一条微信服务消息\n请注意查收");
            btn_tv.setText("去微信查收");
        } else {
            title_tv.setText("确认授权");
            message_tv.setText("在微信消息授权，\n点击【确认授权】后才能收到消息");
            btn_tv.setText("去微信授权");
        }

        // 设置按钮监听
        weChatDialog.findViewById(R.id.btn_go).setOnClickListener(v -> {
            weChatDialog.dismiss();
            if (flag) {
                // Starts the launcher activity com.tencent.mm.ui.LauncherUI directly. NEW_TASK is
                // added because the context passed in need not be an activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(comp);
                context.startActivity(intent);
            } else {
                HomeFragment.openWechat(context);
            }
        });

        weChatDialog.findViewById(R.id.dialog_close).setOnClickListener(v -> weChatDialog.dismiss());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name defaults to empty and is taken from gzhInfo only after the 337009 response has
        // set it.
        String guanzhuGzhName = "";
        if (!EmptyUtils.isEmpty2(gzhInfo)){
            if (!"".equals(gzhInfo.getGzhName()) ){
                guanzhuGzhName = gzhInfo.getGzhName();
            }else {
                guanzhuGzhName = "";
            }
        }

        // ConfigConstants.payType acts as a one-shot signal: 1 shows the message dialog and 0 the
        // authorize dialog, and both reset it to -1. The dialog therefore shows on the first
        // resume after the value is set, and not again.
        if (ConfigConstants.payType == 1) {
            showWeChatDialog(context, guanzhuGzhName, true);
            ConfigConstants.payType = -1;
        } else if (ConfigConstants.payType == 0) {
            showWeChatDialog(context, guanzhuGzhName, false);
            ConfigConstants.payType = -1;
        }
        // The notification prompt is handled only when notifications are off, AppPreferences'
        // counter returns 2, and its due check with argument 1 passes.
        if (mainActivity != null && !mainActivity.isNotificationEnabled(context)){
            if (AppPreferences.getInstance().nextInIndexNum(context)==2 && AppPreferences.getInstance().isNotificationDue(context,1)){
                mainActivity.handleViewIntent();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_service_iv://客服
                // Offline, the tap dismisses any loading view and shows a toast instead of opening
                // chat.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    //跳转到的客服页面
                    String uid = App.getAccount(context).getUid();
                    Map<String, String> info = new HashMap<String, String>();
                    info.put("sdk_token", uid);                   //sdk token
                    info.put("nick_name", App.getAccount(context).getNickname());          //	用户昵称
                    info.put("cellphone", App.getAccount(context).getUsername());
                    info.put("description", "用户");   //描述信息

                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    builder.setdefaultUserInfo(info);
                    UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                } else {
                    dismissLoading();
                    showToast(R.string.network_error);
                }
                break;
            case R.id.no_network_refresh:
                if (App.getInstance().selectedCourse != null) {
                    loadCourseContent(App.getInstance().selectedCourse.getId());
                }
                break;
            case R.id.title_tv:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, SelectSubjectActivity.class);
                    intent.putExtra("courseId", App.getInstance().selectedCourse.getId());
                    intent.putExtra("examinid", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                    intent.putExtra("isClass", 0);
                    startActivity(intent);
                } else {
                    BaseActivity.showNetworkErrorToast(context);
                }
                break;
            case R.id.id_best_seller_more:
                context.startActivity(new Intent(context, FeaturedCourseActivity.class));
                break;
            case R.id.more_course_tv:
                // The value 4 is stored in App.lastVersionCode before switching MainActivity to
                // fragment 4.
                App.lastVersionCode = 4;
                mainActivity.switchFragment(4);
                break;
            default:
                break;
        }
    }

    /**
     * 获取首页展示数据
     * index/getIndexData（应用列表、滚动公告、试听列表、顶部banner、考试天数、推荐课程）
     */

    @SuppressLint("SetTextI18n")
    public void loadIndexData(String courseId, boolean isShowLoading) {
        // Requests the home payload for a course and fills the modules, notices, top banners, exam
        // days and best sellers from it. Trial videos are parsed into tryVideos here, but the
        // free-video grid is filled by action 819.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelName);
        params.put("courseId", courseId);
        params.put("templateId", App.getInstance().homeSelectCourse.getTemplateId()+"");
        // categoryId is added only when the home course exists, while templateId above reads it
        // without a check.
        if (App.getInstance().homeSelectCourse != null) {
            params.put("categoryId", "" + App.getInstance().homeSelectCourse.getCategoryId());//分类id
        }
        if (isShowLoading) {
            showLoading(false);
        }
        params.put("version", "1");
        HttpUtil.sendApiRequest(context, requestTag, App.apiBaseUrl + "/index/getIndexData", "【首页】获取首页展示数据", params, response -> {
            dismissLoading();
            try {
                JSONObject object = new JSONObject(response);
                int errCode = object.optInt("errcode");
                if (errCode == 0) {
                    // Any successful response brings the content back and hides the no-network
                    // layout.
                    showContent(true);
                    newUserCoupon = object.optString("newUserCoupon");
                    //获取应用列表
                    JSONArray moduleList = object.optJSONArray("moduleList");
                    showGzhModal = object.optString("isShowGZHModal");
                    modules = new ArrayList<>();
                    for (int i = 0; i < moduleList.length(); i++) {
                        Model model = new Gson().fromJson(moduleList.opt(i).toString(), Model.class);
                        modules.add(model);
                    }
                    // scrollInfos and tryVideos are replaced only when their arrays are present,
                    // so a response without them keeps the old lists.
                    JSONArray scrollInfoList = object.optJSONArray("scrollInfoList");
                    if (scrollInfoList != null) {
                        scrollInfos = new ArrayList<>();
                        for (int i = 0; i < scrollInfoList.length(); i++) {
                            ScrollInfo scrollInfo = new Gson().fromJson(scrollInfoList.optJSONObject(i).toString(), ScrollInfo.class);
                            scrollInfos.add(scrollInfo);
                        }
                    }
                    JSONArray tryVideoList = object.optJSONArray("tryVideoList");
                    if (tryVideoList != null) {
                        tryVideos = new ArrayList<>();
                        for (int i = 0; i < tryVideoList.length(); i++) {
                            TryVideo freeVideo = new Gson().fromJson(tryVideoList.optJSONObject(i).toString(), TryVideo.class);
                            tryVideos.add(freeVideo);
                        }
                    }
                    // 顶部轮播banner
                    JSONArray adList = object.optJSONArray("adList");
                    //首页轮播banner
                    ArrayList<ViewPagerBanner> banners = new ArrayList<>();
                    // Keeps only items whose position is "topBanner" and whose imgUrl is not
                    // empty, copying imgUrl into imgLink. For three items, one with another
                    // position and one with no image, a single banner is kept and its dots are
                    // hidden. A missing or empty adList leaves topBanners and the message
                    // untouched.
                    if (adList != null && adList.length() > 0) {
                        for (int i = 0; i < adList.length(); i++) {
                            JSONObject topBanner = adList.optJSONObject(i);
                            ViewPagerBanner vb = new Gson().fromJson(topBanner.toString(), ViewPagerBanner.class);
                            if (!TextUtils.isEmpty(topBanner.optString("imgUrl")) && "topBanner".equals(vb.getPosition())) {
                                vb.setImgLink(topBanner.optString("imgUrl"));
                                banners.add(vb);
                            }
                        }
                        topBanners.clear();
                        topBanners.addAll(banners);
                        // showTopBanners runs later through handleMessage(124), not directly here.
                        handler.sendEmptyMessage(124);
                        if (banners.size() > 0) {
                            bannerPager.setVisibility(View.VISIBLE);
                        }
                    }
                    String examTime = object.optString("examDay");
                    // examDay is shown only when it is all digits; "45" shows 45, and "4.5" or
                    // "-3" shows "--".
                    if (isNumeric(examTime)) {
                        timeTv.setText(examTime);
                    } else {
                        timeTv.setText("--");
                    }
                    dayUnitTv.setText(" 天");
                    // A response without recommendList leaves the section as it was; an empty list
                    // hides it. Copying stops at index 4, so six items give four cards.
                    if (object.has("recommendList")) {
                        JSONArray recommendList = object.optJSONArray("recommendList");
                        if (recommendList != null && recommendList.length() > 0) {
                            bestSellerLayout.setVisibility(View.VISIBLE);
                            bestSellers.clear();
                            for (int i = 0; i < recommendList.length(); i++) {
                                if (i == 4) {
                                    break;
                                }
                                JSONObject jsonObject = recommendList.optJSONObject(i);
                                BestSellerBean bestSellerBean = new Gson().fromJson(jsonObject.toString(), BestSellerBean.class);
                                bestSellers.add(bestSellerBean);
                            }
                            bestSellerAdapter.setBestSellers(bestSellers);
                        } else {
                            bestSellerLayout.setVisibility(View.GONE);
                        }
                    }
                    // Runs only after modules and scrollInfos have been set from this response,
                    // since it reads both.
                    refreshIconList();
                } else if (40051 == errCode) {
                    handleSessionExpired(App.getAccount(context).getSessionid());
                }

            } catch (JSONException e) {
                dismissLoading();
                e.printStackTrace();
            }

        }, error -> onRequestFailed(1));
    }

    /**
     * True only when the whole string matches [0-9]*, so "2024" passes and "12a" or " 12" fails.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 获取课程下所有的章，给出需要的操作
     *
     * @param courseid
     */
    public void loadChapterList(String courseid) {
        // Requests every chapter of the course unpaged (type "1"); the response is handled as
        // action 1.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseid);
        params.put("type", "1");
        params.put("isPageing", "0");// 0不分页
        params.put("version", "1");
        sendRequest(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表",
                params, 1, true, false);
    }
    /**
     * 获取当前用户指定章节的做题统计数据
     *
     * @param kpids 考点Id 数组
     */
    private void loadKnowPointAnalysis(String kpids) {
        // kpids is the comma-joined point id list built in action 2; the stats come back as action
        // 4.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", selectedCourse.getId());
        params.put("kpids", kpids);
        showLoading(false);
        requestWithCode(App.apiBaseUrl + "/study/getUserKnowpointShuatiAnalysis",
                "【考试与课程】获取用户考点答题情况", params, 4);
    }

    /**
     * 获取指定节点下考点列表
     *
     * @param unitId 指定节点
     */
    private void loadKnowPoints(String unitId) {
        // The points come back as action 2, which attaches them to the chapter at
        // selectedChapterIndex.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", selectedCourse.getId());
        params.put("unitid", unitId);
        params.put("isPageing", "0");
        showLoading(false);
        requestWithCode(App.apiBaseUrl + "/study/getKnowPointList",
                "【考试与课程】获取章下考点列表", params, 2);
    }

    /**
     * Fetches only middleBanner ads; the result is cached in App.admData and shown by
     * showAdmBanners.
     */
    private void loadMiddleBanner(String categoryId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "middleBanner");//中部banner
        params.put("market", App.channelName);
        params.put("categoryid", categoryId);
        params.put("courseid", mainActivity.currentCourse.getId());
        params.put("uid", App.getAccount(ModuleHomeFragment1.this.context).getUid());
        params.put("version", "1");
        showLoading(false);
        HttpUtil.sendApiRequest(ModuleHomeFragment1.this.context, requestTag, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, response -> {
            dismissLoading();
            try {
                JSONObject object = new JSONObject(response);
                int errorcode = object.optInt("errcode");
                if (errorcode == 0) {
                    ADMData admData = new Gson().fromJson(response, ADMData.class);
                    // Caching here lets later screens show the banner without a request once
                    // pushEnabled is false.
                    App.getInstance().admData = admData;
                    if (admData != null) {
                        showAdmBanners(new ArrayList<ADMData.ListBean>(admData.getList()));
                    } else {
                        admContainer.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            dismissLoading();
            showNetworkErrorToast();
        });
    }

    //刷题介绍列表
    public void loadChapterPreview(String courseid) {
        // Uses the chapter-list endpoint with type "7" and only the first page of three; the
        // response is handled as action 21 and fills the hot papers.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseid);
        params.put("type", "7");
        params.put("isPageing", "1");
        params.put("pageindex", "1");
        params.put("pagesize", "3");
        params.put("version", "1");
        sendRequest(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表",
                params, 21, true, false);
    }


    /**
     * 数据统计章接口
     */
    private void loadUnitAnalysis(String ids) {
        // ids is the comma-joined unit list from action 1; the stats come back as action 3.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", selectedCourse.getId());
        params.put("unitids", ids);
        showLoading(false);
        sendRequest(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况",
                params, 3, true, true);
    }

    /**
     * 获取免费试听列表
     */

    public void loadFreeVideoList(String courseId) {
        // Only the course id is sent; the response is handled as action 819.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        sendRequest(App.apiBaseUrl + "/video/getFreeTermList", "【免费试听】获取新版试听模块列表",
                params, 819, true, false);
    }

    /**
     * 获取公众号信息
     */
    public void loadGzhInfo() {
        // The response is handled as action 337009 and only stores gzhInfo.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        params.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        sendRequest(App.apiBaseUrl + "/userInfo/getAppGZHInfo", "【首页】获取公众号信息", params,
                337009, true, false);
    }

    /**
     * Routes each response by the action id given when the request was sent; ids not listed here
     * go to the base class.
     */
    @Override
    protected void handleJsonResponse(JSONObject object, int actionId) throws Exception {
        switch (actionId) {
            // Refills chapters in place, skipping unit "17936", and joins the kept ids with
            // commas. Units 11, 12 and 13 give "11,12,13", which loadUnitAnalysis sends.
            case 1:
                try {
                    JSONArray unitlist = object.optJSONArray("unitlist");
                    ChapterUnti chapterUnti = new ChapterUnti();
                    if (chapters != null) {
                        chapters.clear();
                    }
                    String unitids = "";
                    if (unitlist != null) {
                        for (int i = 0; i < unitlist.length(); i++) {
                            Gson gsonKnowPoint = new Gson();
                            chapterUnti = gsonKnowPoint.fromJson(
                                    unitlist.get(i).toString(), ChapterUnti.class);
                            if (!"17936".equals(chapterUnti.getUnitid())) {
                                chapters.add(chapterUnti);
                                if (unitids.isEmpty()) {
                                    unitids = chapterUnti.getUnitid();
                                } else {
                                    unitids += "," + chapterUnti.getUnitid();
                                }
                            }
                        }
                    }
                    // Old stats are cleared before the new request, so counts from the previous
                    // list are gone until action 3 sets new ones.
                    chapterAdapter.setAnalysisData(null);
                    loadUnitAnalysis(unitids);
                    chapterAdapter.updateChapters(chapters);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Refills the shared point list for the chapter at selectedChapterIndex. setHas(false)
            // marks a chapter that has points, and setHas(true) one that has none.
            case 2:
                try {
                    JSONArray knowPointList = object
                            .optJSONArray("knowPointList");
                    KnowPoint knowPoint = new KnowPoint();
                    if (knowPoints != null) {
                        knowPoints.clear();
                    }
                    if (knowPointList.length() > 0) {
                        chapters.get(selectedChapterIndex).setHas(false);
                    } else {
                        chapters.get(selectedChapterIndex).setHas(true);
                    }
                    String ids = "";// 考点id的数组
                    for (int i = 0; i < knowPointList.length(); i++) {
                        Gson gsonKnowPoint = new Gson();
                        knowPoint = gsonKnowPoint.fromJson(
                                knowPointList.get(i).toString(), KnowPoint.class);
                        knowPoints.add(knowPoint);
                        if (ids.isEmpty()) {
                            ids = knowPoint.getKnowPointId();
                        } else {
                            ids += "," + knowPoint.getKnowPointId();
                        }
                    }

                    // With no points nothing is requested or expanded. Otherwise expandGroup fires
                    // onGroupExpand, which collapses every other chapter.
                    if (!"".equals(ids)) {
                        loadKnowPointAnalysis(ids);
                        chapters.get(selectedChapterIndex).setKnowPoints(knowPoints);
                        chapterList.expandGroup(selectedChapterIndex, true);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3: // 数据统计章接口
                ShuatiAnalysisData shuatiAnalysisData = new Gson().fromJson(object.toString(), ShuatiAnalysisData.class);
                chapterAdapter.setAnalysisData(shuatiAnalysisData);
                chapterAdapter.notifyDataSetChanged();
                break;
            // Point stats are stored without a notify; the rows pick them up on their next redraw.
            case 4: // 数据统计考点接口
                ShuatiAnalysisData knowpointData = new Gson().fromJson(object.toString(), ShuatiAnalysisData.class);
                chapterAdapter.setAccuracyData(knowpointData);
                break;
            // Null items are skipped, and the list is shown through message 21 only if at least
            // one remains; a missing or empty unitlist hides the section.
            case 21:
                JSONArray courses = object.optJSONArray("unitlist");
                if (courses != null && courses.length() > 0) {
                    hotPapers = new ArrayList<>();
                    for (int i = 0; i < courses.length(); i++) {
                        HotPaper hotpaper = new Gson().fromJson(courses.optJSONObject(i).toString(), HotPaper.class);
                        if (hotpaper != null) {
                            hotPapers.add(hotpaper);
                        }
                    }
                    if (hotPapers != null && hotPapers.size() > 0) {
                        handler.obtainMessage(21).sendToTarget();
                    }
                } else {
                    FileLogger.logInfo(this.requestTag, "服务返回 unitlist 为空~（返回热门试卷为空）");
                    hotPaperLayout.setVisibility(View.GONE);
                }

                break;
            case 337009:  //公众号信息
                gzhInfo = new Gson().fromJson(object.toString(), AppGZHInfo.class);
                break;
            case 819://免费试听
                freeVideoList = new Gson().fromJson(object.toString(), FreeVideoList.class);
                if (freeVideoList != null && freeVideoList.getList() != null && freeVideoList.getList().size() > 0) {
                    freeAuditionContainer.setVisibility(View.VISIBLE);
                    FreeVideoAdapter2 adapter = new FreeVideoAdapter2(freeVideoList);
                    freeAuditionRecycler.setAdapter(adapter);
                    // During a trial login (App.isPaused) a tap opens the login dialog, using the
                    // activity when it is set; otherwise it plays the tapped item's termid and
                    // grad.
                    adapter.setOnItemClickListener((view, position) -> {
                        if (!App.isPaused) {
                            Intent intent = PlayFreeVideoActivityNew.newIntent(context);
                            intent.putExtra("termid", freeVideoList.getList().get(position).getTermid());
                            intent.putExtra("grad", freeVideoList.getList().get(position).getGrad());
                            startActivity(intent);
                        } else {
                            if (mainActivity != null) {
                                TryLoginDialogHelper.showTryLoginDialog(mainActivity);
                            } else {
                                TryLoginDialogHelper.showTryLoginDialog(getContext());
                            }
                        }
                    });
                } else {
                    freeAuditionContainer.setVisibility(View.GONE);
                }
                break;
            default:
                super.handleJsonResponse(object, actionId);
                break;
        }
    }

    /**
     * More than five modules use the paged fragments and dots; five or fewer use one row of five
     * in iconRecycler. Either way iconRecycler gets the adapter and click handling, and the
     * notices are shown after the icons.
     */
    private void refreshIconList() {
        if (modules != null && modules.size() > 0) {
            if (modules.size() > 5) {
                iconRecycler.setVisibility(View.GONE);
                iconPager.setVisibility(View.VISIBLE);
                setupIconPages();//动态添加Fragment
                pageIndicatorRecycler.setVisibility(View.VISIBLE);
            } else {
                iconRecycler.setVisibility(View.VISIBLE);
                iconPager.setVisibility(View.GONE);
                pageIndicatorRecycler.setVisibility(View.GONE);
                GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(context, 5);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                iconRecycler.setLayoutManager(gridLayoutManager);
            }
            iconAdapter = new HomeIconAdapter(modules);
            iconRecycler.setAdapter(iconAdapter);
            iconAdapter.notifyDataSetChanged();
            iconAdapter.setListener(new HomeIconAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (ModuleHomeFragment1.this.modules == null || ModuleHomeFragment1.this.modules.get(position) == null)
                        return;
                    // A module with a push whose isUrl is not "-1" jumps through JumpManager; any
                    // other module is opened by ModuleOpener using its module and title.
                    if (modules.get(position).getPush() != null && !"-1".equals(modules.get(position).getPush().getIsUrl())) {
                        JumpManager.getInstance().jump(context,
                                new JumpParam().setGtPush(
                                        modules.get(position).getPush().toString()));
                        return;
                    }
                    ModuleOpener moduleNavigator =
                            new ModuleOpener(modules.get(position).getModule(), modules.get(position).getTitle(), mainActivity);
                    moduleNavigator.startTargetActivity();
                }

                @Override
                public void onItemLongClick(View view) {

                }
            });
        } else {
            iconRecycler.setVisibility(View.GONE);
            iconPager.setVisibility(View.GONE);
            pageIndicatorRecycler.setVisibility(View.GONE);

        }
        if (scrollInfos != null && scrollInfos.size() > 0) {
            notificationLayout.setVisibility(View.VISIBLE);
            scrollTextView.setList(scrollInfos);
            scrollTextView.startScroll();
        } else {
            notificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换内容与无网络布局的显示
     */
    private void showContent(boolean success) {
        // Switches between the scrollable content and the no-network layout.
        if (success) {
            swipeContainer.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            swipeContainer.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The index is stored before the request because action 2 reads it when the response arrives.
     * If another chapter is chosen first, the points are attached to the later one.
     */
    public void selectChapter(int position) {
        selectedChapterIndex = position;// 设置完成的位置
        loadKnowPoints(chapters.get(position).getUnitid());// 拿到章集合对应的考点id值
    }

    public void collapseChapter(int position) {
        chapterList.collapseGroup(position);
    }

    /**
     * Builds a PracticeLauncher for this chapter and starts it.
     */
    public void openSmartTraining(int position) {
        // Starts practice on the whole chapter, passing the unit id both to setUnitId and to
        // start.
        selectedChapter = chapters.get(position);
        PracticeLauncher tiYuanRequest = new PracticeLauncher(mainActivity, 17, "智能特训",
                selectedCourse.getId());
        tiYuanRequest.setCourseType(courseType);
        tiYuanRequest.setUnitId(selectedChapter.getUnitid());
        tiYuanRequest.start(selectedChapter.getUnitid());
    }

    @Override
    protected void onRequestFinished(int actionId) {
        // Finishing a request only removes the loading view; each section is updated in its own
        // handler.
        dismissLoading();
    }

    @Override
    protected void onRequestFailed(int actionId) {
        // Any failed action shows the no-network layout, but only action 1 also shows a toast.
        dismissLoading();
        showContent(false);
        switch (actionId) {
            case 1:
                showToast(R.string.network_error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every other group, so only one chapter stays open.
        for (int i = 0; i < chapters.size(); i++) {
            if (i != groupPosition) {
                chapterList.collapseGroup(i);
            }
        }

    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // The point id comes from the shared knowPoints list, while the title saved below comes
        // from the chapter's own point list.
        selectedChapter = chapters.get(groupPosition);

        PracticeLauncher tiYuanRequest = new PracticeLauncher(mainActivity, 17, "智能特训",
                selectedCourse.getId(), knowPoints.get(childPosition).getKnowPointId());//考点id
        tiYuanRequest.setCourseType(courseType);
        tiYuanRequest.start(selectedChapter.getUnitid());

        // The same chapter, point title and point id are saved through saveEndData, with "0" as
        // the fourth argument.
        AppPreferences.getInstance().saveEndData(mainActivity,
                selectedCourse.getId(),
                selectedChapter.getUnitid(),
                String.valueOf(0),
                chapters.get(groupPosition).getKnowPoints().get(childPosition).getTitle(),
                knowPoints.get(childPosition).getKnowPointId());//考点id

    }
}
