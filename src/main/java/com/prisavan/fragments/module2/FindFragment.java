/*
 * Builds the home discovery tab: it inflates the layout, wires views and click handlers, then
 * starts several server requests (ads, public-account info, middle banner, index data and exam-id
 * conversion). Some replies arrive in direct Volley callbacks. Others come back through the base
 * class's handleJsonResponse, keyed by the ACTION_* codes, which posts numbered messages to
 * handleMessage for the view updates. The exam-id reply triggers the three-level category request,
 * whose tabs drive paged article loading into the headlines list. The tab listener, the scroll
 * listener and loadArticleList coordinate through pageIndex, pageReset, articleRequestDone,
 * hasMoreTopics and the selected column ids. Live-class subscription and its bottom dialog round
 * out the recent-live card.
 */
package com.prisavan.fragments.module2;

import app.adapter.HotHeadlinesAdapter;
import app.adapter.HotTopicsAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader2;

import app.prefs.AppPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.AboutMineActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.NewUserGetDataActivity;
import com.prisavan.activities.RecentLiveActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.bean.HotHeadLinesData;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.TypelevelData;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.bean.YTKRecentLiveData;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.utils.DensityUtil;
import com.prisavan.utils.EmptyUtils;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.ViewPagerIndicatorADM;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields are assigned once in onCreateView or bindViews, and the network callbacks
 * dereference them without null checks, so every request must be started after the views are
 * bound.
 */
public class FindFragment extends BaseFragmentNew {
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private MyViewPager bannerPager;
    private MyViewPager admPager;
    private ViewPagerIndicator bannerIndicator;
    private ViewPagerIndicatorADM admIndicator;
    private EncryptedSharedPreferences cachePrefs;
    private MainActivity mainActivity;
    private AppGZHInfo gzhInfo;
    private ArrayList<ViewPagerBanner> bannerList;
    /**
     * Read only through getFormattedDateTime, which pads it to a full seconds timestamp for the
     * countdown.
     */
    private String dateTimeText;
    private EncryptedSharedPreferences userPrefs;
    /**
     * Captured once when the view is created, as the string form of the selected course's category
     * id.
     */
    private String categoryId;
    private View microClassLayout;
    private ImageView topBannerView;
    private ImageView midBannerView;
    private ImageView midTopAdView;

    /****************直播*******************/
    private YTKRecentLiveData.RecentLiveBean recentLive;
    /**
     * Parsed from the index-data reply. Message 24 renders it, and the learn-now click reads its
     * id.
     */
    private YTKRecentLiveData.GoodsInfoBean goodsInfo;

    /****************直播*******************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: bindViews and the three ad image lookups must finish before loadAds
        // and the other requests, because their callbacks write straight into these views.
        View inflate = inflater.inflate(R.layout.fragment_find, container, false);
        // Assumes the host is MainActivity; the cast throws ClassCastException for any other host.
        mainActivity = (MainActivity) getActivity();
        // homeSelectCourse must be non-null when the view is created, since it is dereferenced
        // here without a check.
        categoryId = String.valueOf(App.getInstance().homeSelectCourse.getCategoryId());
        // Per-user preferences file named after the account uid. It holds the isNewRegister flag
        // that limits the new-user guide to a single launch.
        userPrefs = new EncryptedSharedPreferences(context, "user_" + App.getAccount((Context) mainActivity).getUid(), 0);
        bindViews(inflate);
        topBannerView = inflate.findViewById(R.id.iv_top_banner);
        midBannerView = inflate.findViewById(R.id.iv_mid_banner);
        midTopAdView = inflate.findViewById(R.id.iv_mid_top_ad);
        liveStatusIcon = inflate.findViewById(R.id.id_image_start);
        liveStatusLayout = inflate.findViewById(R.id.id_ll_start);
        // Five independent requests start in sequence. Their replies may arrive in any order, and
        // each one touches only its own views.
        loadAds();
        loadInitialData();
        reloadIndexData();
        changeExamId();
        return inflate;
    }

    /**
     * Fetches several ad positions in one call and hands the reply to handleAdResponse. A failure
     * only hides the loading indicator and shows the network-error toast.
     */
    public void loadAds() {
        HashMap<String, String> map = new HashMap<>();
        // The comma-separated list names exactly the five positions that handleAdResponse branches
        // on; other positions in the reply are ignored.
        map.put("type", "suspension,registered,rightCorner,homePageMessage,hotTopics");
        map.put("market", App.channelName);
        map.put("categoryid", "" + App.getInstance().homeSelectCourse.getCategoryId());
        map.put("courseid", MainActivity.currentCourse.getId());
        map.put("uid", App.getAccount(context).getUid());
        map.put("version", "1");
        // Every path that follows (success, non-zero errcode, parse failure, network error) calls
        // dismissLoading.
        showLoading(false);
        HttpUtil.sendApiRequest(context, requestTag, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", map,
                response -> handleAdResponse(response),
                error -> onAdLoadError(error));
    }

    /**
     * Parses the reply twice: first as a JSONObject to read errcode, then with Gson into ADMData.
     * A non-zero errcode leaves every ad view in its current state.
     */
    private void handleAdResponse(String response) {
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            if (errcode == 0) {
                ADMData admData = new Gson().fromJson(response, ADMData.class);
                // One non-empty list makes all three image views visible, even when some of their
                // positions are missing. Only an empty list hides all three.
                if (admData.getList().size() > 0) {
                    topBannerView.setVisibility(View.VISIBLE);
                    midBannerView.setVisibility(View.VISIBLE);
                    midTopAdView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < admData.getList().size(); i++) {
                        // The loop variable can't be captured by the click lambdas, so each
                        // iteration copies it. A later click then reads the entry it was built
                        // for, not the last one.
                        final int index = i;
                        String position = admData.getList().get(i).getPosition();
                        if (TextUtils.equals("rightCorner", position)) {
                            FileLogger.logInfo(requestTag,"getNewAdList: "+admData.getList().get(i).getImgUrl());
                            ImageLoader2.with(context).load(admData.getList().get(i).getImgUrl()).into(topBannerView);
                            topBannerView.setOnClickListener(view -> {
                                // Records the click against the ad id before any navigation, so an
                                // ad with an empty push payload still gets counted.
                                MainActivity.recordAdEvent(admData.getList().get(index).getId(), "2", "", context, getClass().getSimpleName());
                                // getPush() is checked for null before it is converted with
                                // toString for the emptiness check, so a null push is skipped.
                                if (admData.getList().get(index).getPush() != null && !TextUtils.isEmpty(admData.getList().get(index).getPush().toString())) {
                                    JumpManager.getInstance().jump(context, new JumpParam().setGtPush(admData.getList().get(index).getPush().toString()));
                                }
                            });
                        } else if (TextUtils.equals("suspension", position)) {
                            FileLogger.logInfo(requestTag,"getNewAdList: "+admData.getList().get(i).getImgUrl());
                            ImageLoader2.with(context).load(admData.getList().get(i).getImgUrl()).into(midBannerView);
                            midBannerView.setOnClickListener(view -> {
                                MainActivity.recordAdEvent(admData.getList().get(index).getId(), "2", "", context, getClass().getSimpleName());
                                if (!TextUtils.isEmpty(admData.getList().get(index).getPush().toString())) {
                                    JumpManager.getInstance().jump(context, new JumpParam().setGtPush(admData.getList().get(index).getPush().toString()));
                                }
                            });
                        } else if ((TextUtils.equals("homePageMessage", position))) {
                            FileLogger.logInfo(requestTag,"getNewAdList: "+admData.getList().get(i).getImgUrl());
                            ImageLoader2.with(context).load(admData.getList().get(i).getImgUrl()).into(midTopAdView);
                            midTopAdView.setOnClickListener(view -> {
                                MainActivity.recordAdEvent(admData.getList().get(index).getId(), "2", "", context, getClass().getSimpleName());
                                if (!TextUtils.isEmpty(admData.getList().get(index).getPush().toString())) {
                                    JumpManager.getInstance().jump(context, new JumpParam().setGtPush(admData.getList().get(index).getPush().toString()));
                                }
                            });
                        } else if (TextUtils.equals("registered", position)) {
                            // The registered position shows nothing on this page. It can only open
                            // the new-user guide activity, passing along the ad image and its push
                            // payload.
                            String registeredAd = admData.getList().get(i).getImgUrl();
                            //只进行一次新人引导图提示
                            if ("1".equals(App.getAccount(context).getIsNewRegister()) &&
                                    "1".equals(userPrefs.getString("isNewRegister", "1"))) {
                                startActivity(new Intent(getActivity(), NewUserGetDataActivity.class)
                                        .putExtra("push", admData.getList().get(i).getPush())
                                        .putExtra("registeredAd", registeredAd));
                                userPrefs.createEditor().putString("isNewRegister", "0").apply();
                                App.getAccount(context).setIsNewRegister("0");
                            }
                        } else if (TextUtils.equals("hotTopics", position)){
                            // Copies the fields of each hotTopics entry into a new ListBean and
                            // appends it to hotTopicAds. Entries are only ever added here, never
                            // removed.
                            hotTopicAds.add(new ADMData.ListBean(admData.getList().get(i).getImg(),
                                    admData.getList().get(i).getUrlType(),admData.getList().get(i).getLink(),
                                    admData.getList().get(i).getAppPage(),admData.getList().get(i).getTitle(),
                                    admData.getList().get(i).getCourseid(),admData.getList().get(i).getId(),
                                    admData.getList().get(i).getPosition(),admData.getList().get(i).getImgUrl(),
                                    admData.getList().get(i).getPush()));
                        }

                    }
                    // The adapter gets the accumulated list once per reply, after the loop, not
                    // once per entry.
                    hotTopicsAdapter.setItems(hotTopicAds);
                } else {
                    topBannerView.setVisibility(View.GONE);
                    midBannerView.setVisibility(View.GONE);
                    midTopAdView.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON only prints the stack trace; the ad views keep their previous state.
            e.printStackTrace();
        }
    }

    private void onAdLoadError(VolleyError error) {
        dismissLoading();
        showNetworkErrorToast();
    }

    /**
     * Prepares shared preferences, requests public-account info, then chooses between a fresh
     * middle-banner request and the ad list cached on App.
     */
    private void loadInitialData() {
        Context context = this.context;
        // Opened with a null name, unlike the per-user preferences created in onCreateView.
        cachePrefs = new EncryptedSharedPreferences(context, null, 0);

        // Flips App.isPaused to true when the account has no username and the flag is still false;
        // otherwise the flag stays as it was.
        if (!App.isPaused && TextUtils.isEmpty(App.getAccount(this.context).getUsername())) {
            App.isPaused = true;
        }
        // 获取公众号信息
        loadGzhInfo();
        // While App.pushEnabled is true, the middle banner comes from the server. showAdList
        // clears that flag and handleJsonResponse stores the list on App, so later calls take the
        // cached branch.
        if (App.pushEnabled) {
            if (App.getInstance().homeSelectCourse != null && !App.isOffline) {
                loadMiddleBanner(App.getInstance().homeSelectCourse.getCategoryId() + "");
            }
        } else {
            // 使用已缓存的广告列表
            if (App.getInstance().admData != null && App.getInstance().admData.getList().size() > 0) {
                List<ADMData.ListBean> adData = App.getInstance().admData.getList();
                // Wraps the cached list in a new ArrayList and assigns it to admList, the same
                // field that later ACTION_AD_LIST replies append to.
                admList = new ArrayList<>(adData);
                showAdList(admList);
            }
        }
        // 请求弹窗广告
        if (App.logEnabled) {
            // App.getInstance().selectedCourse is dereferenced here without the null check used
            // elsewhere, so it must be set whenever App.logEnabled is true.
            MainActivity.fetchAdList("modalBanner", App.getInstance().homeSelectCourse.getCategoryId() + "", App.getInstance().selectedCourse.getId(), "1", "15", this.context);
        }
    }

    /**
     * One listener is shared by five views and dispatches on view id. Two ids (customer service
     * and consulting) lead to the same chat screen.
     */
    private SafeClickListener itemClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.no_network_refresh://网络异常
                    // The retry button on the error page repeats the index-data request with the
                    // loading indicator shown.
                    reloadIndexData();
                    break;
                case R.id.home_customer_service:
                    JumpManager.getInstance().startUdeskChat(context);
                    break;
                case R.id.id_ll_consulting:
                    JumpManager.getInstance().startUdeskChat(context);
                    break;
                case R.id.id_ll_understand:
                    Intent intent1 = new Intent(context, AboutMineActivity.class);
                    intent1.putExtra("CategoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                    startActivity(intent1);
                    break;
                case R.id.wx_iv:
                    // gzhInfo stays null until the ACTION_GZH_INFO reply arrives, so a tap before
                    // then passes null to the dialog helper.
                    HomeFragment.showWxGzhDialog(gzhInfo, context, wxIconView, false);
                    break;
            }

        }
    };

    private ImageView wxIconView;

    /**
     * Looks up and configures every view the callbacks use: banner pagers, countdown texts, live
     * card, hot topics, headlines list, recommendation card, category tabs and the scroll listener
     * that drives paging.
     */
    private void bindViews(View v) {
        networkErrorView = v.findViewById(R.id.rl_network);
        v.findViewById(R.id.no_network_refresh).setOnClickListener(itemClickListener);
        wxIconView = v.findViewById(R.id.wx_iv);
        wxIconView.setOnClickListener(itemClickListener);
        titleText = v.findViewById(R.id.title_tv);
        // Falls back to a fixed exam title when no course is selected.
        titleText.setText(App.getInstance().homeSelectCourse != null ? App.getInstance().homeSelectCourse.getExamTitle() : "二级建造师考试");

        swipeRefreshLayout = (VpSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        // Pull-to-refresh goes through onRefresh, which waits one second before reloading.
        swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());

        bannerContainer = v.findViewById(R.id.banner_fl);
        bannerPager = (MyViewPager) v.findViewById(R.id.vp_banner);
        bannerIndicator = (ViewPagerIndicator) v.findViewById(R.id.vp_banner_indicator);
        admPager = (MyViewPager) v.findViewById(R.id.homepage_vp_adm);
        admIndicator = (ViewPagerIndicatorADM) v.findViewById(R.id.viewPagerIndicator_adm);

        //倒计时
        seckillHoursText = v.findViewById(R.id.seckill_hours_tv);
        seckillMinutesText = v.findViewById(R.id.seckill_min_tv);
        seckillSecondsText = v.findViewById(R.id.seckill_sec_tv);

        contentContainer = v.findViewById(R.id.container_cl);

        v.findViewById(R.id.home_customer_service).setOnClickListener(itemClickListener);
        v.findViewById(R.id.id_ll_understand).setOnClickListener(itemClickListener);
        v.findViewById(R.id.id_ll_consulting).setOnClickListener(itemClickListener);

        /****************直播*******************/
        teacherAvatar = v.findViewById(R.id.id_cirimg);
        liveTitleText = v.findViewById(R.id.id_title);
        teacherNameText = v.findViewById(R.id.id_teachername);
        liveTimeText = v.findViewById(R.id.id_datetime);
        reservationStatusText = v.findViewById(R.id.reservation_status);
        oneItemLayout = v.findViewById(R.id.id_one_item);

        /****************热门话题*******************/
        hotTopicsRecycler = v.findViewById(R.id.id_hottopics_recy);
        // Hot topics scroll horizontally in their own RecyclerView and get their items from
        // handleAdResponse.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        hotTopicsRecycler.setLayoutManager(layoutManager);
        hotTopicsAdapter = new HotTopicsAdapter(getActivity());
        hotTopicsRecycler.setAdapter(hotTopicsAdapter);


        /****************热头条*******************/
        subjectListView = v.findViewById(R.id.subjectlist_rv);
        subjectListView.setHasFixedSize(false);
        // Nested scrolling is off, so the outer MyScrollView does all the scrolling. That is why
        // paging is detected from the scroll view and not from the list.
        subjectListView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        subjectListView.setLayoutManager(layoutManager1);
        subjectAdapter = new HotHeadlinesAdapter(getActivity());
        subjectListView.setAdapter(subjectAdapter);

        /****************推荐*******************/
        recommendTitleText = v.findViewById(R.id.id_title_tj);//标题
        recommendSubtitleText = v.findViewById(R.id.id_fu_title);//副标题
        priceText = v.findViewById(R.id.id_price);
        recommendLayout = v.findViewById(R.id.id_recomm_liner);
        categoryTabLayout = (ModifyTabLayout) v.findViewById(R.id.tb_categorybk);

        microClassLayout = v.findViewById(R.id.microclass_bottomlayout);
        scrollView = v.findViewById(R.id.id_scrollview);
        // Resets the outer scroll to the top before the listener is attached.
        scrollView.scrollTo(0, 0);
        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Until the category list has arrived there is nothing to page through, so scroll
                // events are ignored.
                if (threeLevelList == null || threeLevelList.size() == 0) {
                    return;
                }
                // 如果滚动到底部
                if (y == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    if (hasMoreTopics) {
                        // 还有未加载的内容，加载下一页
                        if (articleRequestDone) {
                            pageIndex++;
                            //只有在前一个请求完成后，才发送下一个请求。
                            loadArticleList(selectedColumnId1, selectedColumnId2, selectedTypeLevelId);
                        }
                    } else {
                        // With no more pages, reaching the bottom reveals the footer; any scroll
                        // position off the bottom hides it again.
                        microClassLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    microClassLayout.setVisibility(View.GONE);
                }
            }
        });

        /****************三级分类*******************/
        categoryTabLayout.setBottomLineWidth(DensityUtil.dipToPx(context, 17f));
        categoryTabLayout.setBottomLineHeight(DensityUtil.dipToPx(context, 4f));
        categoryTabLayout.setBottomLineHeightBgResId(R.color.g4f4fad);
        categoryTabLayout.setmTextColorSelectId(R.color.gff333333);
        categoryTabLayout.setmTextColorUnSelectId(R.color.g999999);
        categoryTabLayout.setTextSize(15f);
        categoryTabLayout.setTextSelectSize(17f);
        categoryTabLayout.setBottomLineHeightBgResId(R.drawable.shape_tab_style);
        // Switching tabs restarts paging. pageIndex 1 with pageReset true makes loadArticleList
        // ask for page 1 of size 10, and the reply clears the old items before appending.
        categoryTabLayout.setOnTabLayoutItemSelectListener(new ModifyTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Without a network connection the tap is ignored, so the previous tab's ids and
                // items stay in place.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    pageIndex = 1;
                    pageReset = true;
                    loadArticleList(threeLevelList.get(position).getColumnid1(), threeLevelList.get(position).getColumnid2(), threeLevelList.get(position).getId());
                    // The ids are stored after the request starts. That is safe because Volley
                    // delivers the reply on the main thread after this method returns, and the
                    // reply reads these fields for the adapter.
                    selectedColumnId1 = threeLevelList.get(position).getColumnid1();
                    selectedColumnId2 = threeLevelList.get(position).getColumnid2();
                    selectedTypeLevelId = threeLevelList.get(position).getId();
                }


            }
        });
        // The tab layout is sized to the full screen width in pixels.
        int i = getResources().getDisplayMetrics().widthPixels;
        categoryTabLayout.adjustLayout(false, i);

        //立即学习
        learnNowButton = v.findViewById(R.id.id_learn_now);
        learnNowButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // goodsInfo is set only when the index-data reply carried goods info; before that
                // this click has no goods to open.
                intent.putExtra("id", goodsInfo.getId());
                intent.putExtra("courseId", MainActivity.currentCourse.getId());
                context.startActivity(intent);
            }
        });

        //最近直播
        recentLiveLayout = v.findViewById(R.id.id_recently);
        // Opens the full recent-live list for the current course.
        recentLiveLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(context, RecentLiveActivity.class);
                intent.putExtra("courseId", MainActivity.currentCourse.getId());
                intent.putExtra("isTemplateOne", true);
                context.startActivity(intent);
            }
        });

        // Placeholder shown when an article reply has no list.
        emptyHotTopicsLayout = v.findViewById(R.id.id_default_liner);
    }

    /**
     * Parses both times with the same "yyyy-MM-dd HH:mm:ss" pattern and returns true when tempTime
     * is at or before now. Example: now 10:00:00 and start 09:30:00 gives true. If either string
     * fails to parse, the result is false.
     */
    private boolean isBeforeNow(String tempTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = null;
        Date tempDate = null;
        try {
            nowDate = sdf.parse(TimeUtils.currentTime());
            tempDate = sdf.parse(tempTime);
            if (tempDate.getTime() < nowDate.getTime()) {
                return true;
            } else if (tempDate.getTime() == nowDate.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delays the reload by one second; the spinner keeps showing during that delay.
     */
    private void onRefresh() {
        swipeRefreshLayout.postDelayed(() -> finishRefresh(), 1000L);
    }

    /**
     * Sets App.isFirstRun and reloads without the loading dialog. The spinner is stopped as soon
     * as the request is sent, not when the reply arrives.
     */
    private void finishRefresh() {
        App.isFirstRun = true;
        loadIndexData(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void reloadIndexData() {
        loadIndexData(true);
    }

    /**
     * Hot-topic ads accumulated by handleAdResponse across ad replies and passed to
     * hotTopicsAdapter.
     */
    List<ADMData.ListBean> hotTopicAds = new ArrayList<>();
    private void loadIndexData(boolean showLoading) {
        requestIndexData(showLoading);
    }

    private View networkErrorView;

    /**
     * Shows either the content container or the network-error view, never both.
     */
    private void showContentView(boolean showContent) {
        if (showContent) {
            contentContainer.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Middle-banner ads. ACTION_AD_LIST replies append to this list without clearing it, and
     * loadInitialData may replace it with a copy of the App cache.
     */
    private ArrayList<ADMData.ListBean> admList = new ArrayList<>();
    /**
     * Makes the banner indicator bind to its pager only on the first non-empty banner message;
     * later messages only replace the data.
     */
    private boolean firstBannerSetup = true;

    /**
     * Clears App.pushEnabled before the isAdded check, so even a detached fragment switches later
     * loads to the cached list. Null and empty lists both call setVisible(false).
     */
    public void showAdList(ArrayList<ADMData.ListBean> admList) {
        if (admList != null) {
            if (admList.size() > 0) {
                App.pushEnabled=false;
                if (!isAdded())
                    return;

                admIndicator.bindPager(getChildFragmentManager(), admPager);
                admIndicator.setData(admList, R.layout.fragment_am, this);
                admIndicator.refresh();
                // The indicator view itself is set to GONE on every non-empty call. setVisible
                // then receives false for a single ad and true for several.
                admIndicator.setVisibility(View.GONE);
                if (admList.size() == 1)
                    admIndicator.setVisible(false);
                else
                    admIndicator.setVisible(true);

            } else {
                admIndicator.setVisible(false);
            }
        } else {
            admIndicator.setVisible(false);
        }
    }
    public String getFormattedDateTime() {
        // A "yyyy-MM-dd HH:mm" value has its last colon at index 13 and gets ":00" appended. A
        // value that already has seconds has its last colon at index 16 and is returned unchanged.
        if (dateTimeText.lastIndexOf(":") == 13) {
            dateTimeText = dateTimeText + ":00";
        }
        return dateTimeText;
    }
    private long remainingMillis = 0;
    /**
     * Reschedules itself on the base handler every second while time remains. Example: 3,725,000
     * ms left becomes 3725 seconds for splitCountdown. At zero or below it stops posting and calls
     * onCountdownFinished once.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // 计算还剩多少毫秒
            remainingMillis = TimeUtils.diffMillis(TimeUtils.currentTime(), getFormattedDateTime());
            if (remainingMillis > 0) {
                // 显示倒计时，剩余时间除以一秒得到以秒为单位的值。
                showCountdown(TimeUtils.splitCountdown(remainingMillis / 1000));

                handler.postDelayed(this, 1000);
            } else {
                //倒计时结束
                onCountdownFinished();
            }
        }
    };
    private TextView seckillSecondsText;
    private TextView seckillMinutesText;
    private TextView seckillHoursText;
    private TextView titleText;

    /**
     * Writes only when splitCountdown returns four values, using indices 1 to 3 for hours, minutes
     * and seconds. %02d pads, so 5 shows as "05".
     */
    @SuppressLint("DefaultLocale")
    private void showCountdown(long[] countdown) {
        if (countdown.length == 4) {
            seckillHoursText.setText(String.format("%02d", countdown[1]));
            seckillMinutesText.setText(String.format("%02d", countdown[2]));
            seckillSecondsText.setText(String.format("%02d", countdown[3]));
        }
    }

    /**
     * The reply arrives as ACTION_GZH_INFO and is stored in gzhInfo, which the WeChat icon dialog
     * and onResume read.
     */
    public void loadGzhInfo() {
        HashMap<String, String> map = new HashMap<>(6);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channelName);
        map.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        sendRequest(App.apiBaseUrl + "/userInfo/getAppGZHInfo",
                "【首页】获取公众号信息", map, ACTION_GZH_INFO, true, false);
    }

    /**
     * Its reply arrives as ACTION_AD_LIST. courseid is sent only when a course is selected.
     */
    private void loadMiddleBanner(String categoryId) {
        HashMap<String, String> map = new HashMap<>(6);
        map.put("type", "middleBanner");
        map.put("market", App.channelName);
        map.put("categoryid", categoryId);
        if (App.getInstance().selectedCourse != null) {
            map.put("courseid", App.getInstance().selectedCourse.getId());
        }
        map.put("uid", App.getAccount(context).getUid());
        map.put("version", "1");

        sendRequest(App.apiBaseUrl + "/userInfo/getAdList",
                "【首页】获取广告列表", map, ACTION_AD_LIST, false, true);
    }

    /**
     * courseId, categoryId and templateId are sent only when their course objects exist. The reply
     * arrives as ACTION_INDEX_DATA, and failures go to onRequestFinished or onRequestFailed.
     */
    private void requestIndexData(boolean showLoading) {
        HashMap<String, String> map = new HashMap<>(6);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channelName);
        if (App.getInstance().selectedCourse != null) {
            map.put("courseId", App.getInstance().selectedCourse.getId());
        }
        if (App.getInstance().homeSelectCourse != null) {
            map.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
            map.put("templateId", String.valueOf(App.getInstance().homeSelectCourse.getTemplateId()));
        }

        map.put("version", "1");
        sendRequest(App.apiBaseUrl + "/index/getIndexData",
                "【首页】获取首页展示数据", map, ACTION_INDEX_DATA, showLoading, false);
    }

    /**
     * First link of the category chain: its ACTION_CHANGE_EXAMID reply supplies the MasterId used
     * by the three-level category request.
     */
    private void changeExamId() {
        HashMap<String, String> map = new HashMap<>();
        // homeSelectCourse must be non-null here as well; it is dereferenced directly.
        String cateid = "" + App.getInstance().homeSelectCourse.getCategoryId();
        if (!TextUtils.isEmpty(cateid)) {
            map.put("categoryId", cateid);
        } else {
            map.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));

        }
        map.put("type", "1");
        requestWithCode(App.apiBaseUrl + "/userInfo/changeExamId",
                "考试号id转换", map, ACTION_CHANGE_EXAMID);
    }

    /**
     * 按三级分类加载文章列表
     */

    private void loadArticleList(String columnid1, String columnid2, String typeLevelId3) {
        // Cleared before sending and set again in every reply path, so the scroll listener waits
        // for this request to finish.
        articleRequestDone = false;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("columnid1", columnid1);
        map.put("columnid2", columnid2);
        map.put("typelevel3id", typeLevelId3);
        map.put("type", "1");

        // In reset mode one request covers every page seen so far. Example: pageIndex 3 with
        // pageReset gives pageindex 1 and pagesize 30. Normal mode asks for page pageIndex with
        // pagesize 10.
        if (pageReset) {
            //需要重置页码
            map.put("pageindex", String.valueOf(1));
            map.put("pagesize", String.valueOf(pageIndex * 10));
        } else{
            map.put("pageindex", String.valueOf(pageIndex));
            map.put("pagesize", String.valueOf(10));
        }

        map.put("orderKey", "insertdate");
        map.put("hot", "2");
        map.put("orderValue", "desc");
        HttpUtil.sendApiRequest(context, requestTag,
                App.manageApiUrl + "/article/selectArticleListSmall", "三级分类内容接口",
                map, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        try {
                            // Set first, so even a reply that fails to parse lets the next page
                            // request go out.
                            articleRequestDone = true;
                            JSONObject obj = new JSONObject(arg0);
                            HotHeadLinesData hotHeadLines = new Gson().fromJson(arg0, HotHeadLinesData.class);
                            if (hotHeadLines.getList() != null) {
                                emptyHotTopicsLayout.setVisibility(View.GONE);

                                // A first page or a reset replaces the items; any other page is
                                // appended. pageReset is consumed here, so only one reply acts on
                                // it.
                                if (pageIndex == 1||pageReset) {
                                    pageReset = false;
                                    hotHeadList.clear();
                                }
                                hotHeadList.addAll(hotHeadLines.getList());
                                if (subjectAdapter != null) {
                                    subjectAdapter.setData(hotHeadList,"" +selectedColumnId1, "" +selectedColumnId2);
                                }
                                // Paging stops once the accumulated count exactly matches the
                                // server's total. Example: total 23 gives 10, 20, then 23, and the
                                // third reply sets hasMoreTopics false.
                                if (hotHeadList.size() == hotHeadLines.getCount()) {
                                    hasMoreTopics = false;
                                } else {
                                    hasMoreTopics = true;
                                }
                            }else{
                                // A reply without a list shows the placeholder but keeps any items
                                // already in the adapter.
                                emptyHotTopicsLayout.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            articleRequestDone = true;
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A failed request only clears the busy flag. A pageIndex already raised
                        // by the scroll listener stays raised, so the next bottom event asks for
                        // the page after it.
                        articleRequestDone = true;
                    }
                });
    }

    /**
     * Runs on the fragment's handler for messages posted from handleJsonResponse. Codes that are
     * not handled here go to the base class.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // banner显示请求完成
            case 16:
                // The banner message may arrive after the fragment is detached; then the child
                // fragment manager is not usable, so the update is dropped.
                if (!isAdded())
                    return;
                // An empty banner list hides the container and refreshes the indicator with
                // whatever data it already has.
                if (EmptyUtils.isEmpty2(bannerList)) {
                    bannerContainer.setVisibility(View.GONE);
                    if (bannerIndicator != null) {
                        bannerIndicator.refresh();
                    }
                    return;
                }
                bannerContainer.setVisibility(View.VISIBLE);
                if (firstBannerSetup) {
                    bannerIndicator.bindPager(getChildFragmentManager(), bannerPager);
                    firstBannerSetup = false;
                }
                bannerIndicator.setData(bannerList, R.layout.item_fragment_banner, "1");
                bannerIndicator.refresh();
                // A single banner hides the indicator dots entirely; two or more show them.
                if (bannerList.size() == 1) {
                    bannerIndicator.setVisible(false);
                    bannerIndicator.setVisibility(View.GONE);
                } else {
                    bannerIndicator.setVisible(true);
                    bannerIndicator.setVisibility(View.VISIBLE);
                }

                break;
            // These codes are consumed without action, so they never reach the base handler.
            case 17:
            case 20:
            case 21:
                break;
            /****************直播*******************/
            case 23:
                // 刷新最近直播
                if (recentLive.getTeacherInfo().getTeachericon() != null) {
                    teacherAvatar.setImageUrl(recentLive.getTeacherInfo().getTeachericon() + "", App.imageLoader);
                }
                liveTitleText.setText(recentLive.getTitle() + "");
                teacherNameText.setText(recentLive.getTeacherInfo().getTeachername() + "");
                // See formatLiveDate. day 1 and 2 become relative labels, and any other value
                // shows the month and day.
                liveTimeText.setText(formatLiveDate(recentLive.getTheDay(), recentLive.getStarttime(), recentLive.getEndtime()));
                if ("0".equals(recentLive.getIsSubscribe()) && !isBeforeNow(recentLive.getStarttime())) {
                    // 还没预约，显示立即预约
                    liveStatusIcon.setVisibility(View.GONE);
                    reservationStatusText.setText("立即预约");
                    reservationStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    reservationStatusText.setTextColor(context.getResources().getColor(R.color.white));
                    liveStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
                    reservationStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A successful subscription reloads the index data, which sends a
                            // fresh message 23 that switches this button to its subscribed state.
                            subscribeLive(recentLive.getId(), 0);
                        }
                    });


                } else if ("1".equals(recentLive.getIsSubscribe()) && !isBeforeNow(recentLive.getStarttime())) {
                    // 已预约，显示已预约
                    liveStatusIcon.setVisibility(View.GONE);
                    reservationStatusText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.recent_live_gou), null, null, null);
                    reservationStatusText.setText("已预约");
                    reservationStatusText.setTextColor(context.getResources().getColor(R.color.gfa752b));
                    liveStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bg));
                    reservationStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an existing reservation reopens the bottom dialog instead of
                            // subscribing again.
                            showReservationDialog(recentLive.getId());

                        }
                    });

                } else if (!isBeforeNow(recentLive.getEndtime())) {
                    // 直播已开始且未结束，显示直播中
                    liveStatusIcon.setVisibility(View.VISIBLE);
                    reservationStatusText.setText("直播中");
                    reservationStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    Glide.with(context).load(R.drawable.icon_living_new_white).apply(
                            new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    ).into(liveStatusIcon);
                    reservationStatusText.setTextColor(context.getResources().getColor(R.color.white));
                    liveStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
                    reservationStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LiveDetailsActivity.class);
                            intent.putExtra("liveId", recentLive.getId());
                            intent.putExtra("attr", recentLive.getAttr());
                            intent.putExtra("liveState", "直播中");
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            // Price rules: an empty or zero price shows the free label. A positive price drops
            // ".00", so "199.00" becomes "199" and "199.50" stays as it is. A negative price
            // leaves the text untouched.
            case 24:
                //刷新推荐商品
                recommendTitleText.setText(goodsInfo.getTitle());
                recommendSubtitleText.setText(goodsInfo.getDescription());
                if (!TextUtils.isEmpty(goodsInfo.getPrice()) && (Double.valueOf(goodsInfo.getPrice())) != 0) {
                    if ((Double.valueOf(goodsInfo.getPrice())) > 0) {
                        priceText.setText(goodsInfo.getPrice().replace(".00", ""));
                    }
                } else {
                    priceText.setText("免费");
                }
                break;
            /****************直播*******************/
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Counts how many times a countdown reached zero; nothing else in this class reads it.
     */
    private int finishCount = 0;

    private void onCountdownFinished() {
        finishCount++;
    }

    /**
     * Request codes passed to sendRequest or requestWithCode and matched in handleJsonResponse and
     * onRequestFinished.
     */
    private static final int ACTION_AD_LIST = 22;
    private static final int ACTION_INDEX_DATA = 4897;

    private static final int ACTION_CHANGE_EXAMID = 2430290;
    private static final int ACTION_TYPELEVEL = 2430291; //三级分类列表
    private static final int ACTION_GZH_INFO = 337009;
    /**
     * 1-based page of the article list. The scroll listener raises it, and a tab switch resets it
     * to 1.
     */
    private int pageIndex = 1;
    private ArrayList<HomepageMicroClass> microClassList = new ArrayList();
    private boolean firstShow = true;
    private int currentPosition = 0;

    /**
     * Dispatches each reply by its action code, then always calls the base implementation with the
     * same object.
     */
    @Override
    protected void handleJsonResponse(JSONObject obj, int what) throws Exception {
        switch (what) {
            case ACTION_CHANGE_EXAMID:
                if (obj != null) {
                    try {
                        // A reply without MasterId throws JSONException here; it is caught, so the
                        // category request is simply never sent.
                        String courseId = obj.getString("MasterId");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "1");
                        map.put("id", courseId);
                        map.put("uid", App.getAccount(context).getUid());
                        map.put("pagesize", "20");
                        map.put("from", "androidapp");
                        map.put("pageindex", "1");
                        map.put("sessionid", App.getAccount(context).getSessionid());
                        requestWithCode(App.manageApiUrl + "/typeLevel/getThreeSortLevel",
                                "三级分类接口", map, ACTION_TYPELEVEL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_TYPELEVEL:
                if (obj != null) {
                    // Each reply replaces the category list. A reply without a "list" array leaves
                    // it empty, and showTypeLevelTabs then returns without changing the tabs.
                    threeLevelList = new ArrayList<>();
                    JSONArray array = obj.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject thread = array.optJSONObject(i);
                            threeLevelList.add(new Gson().fromJson(thread.toString(), TypelevelData.ListBean.class));
                        }
                    }
                    showTypeLevelTabs();

                }
                break;
            case ACTION_INDEX_DATA:
                // 隐藏加载框
                dismissLoading();
                showContentView(true);
                // 解析顶部banner列表
                bannerList = new ArrayList<>();
                JSONArray list = obj.optJSONArray("adList");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject thread = list.optJSONObject(i);
                        if (!TextUtils.isEmpty(thread.optString("imgUrl")))
                            if ("topBanner".equals(thread.optString("position"))) {
                                bannerList.add(new Gson().fromJson(thread.toString(), ViewPagerBanner.class));
                            }
                    }
                    // Message 16 is posted only when adList is present; otherwise the previously
                    // shown banners stay.
                    handler.obtainMessage(16).sendToTarget();
                }
                /************************直播************************************/
                String recentLiveString = obj.optString("recentLive");
                if (recentLiveString != null && !recentLiveString.equals("{}") && !recentLiveString.equals("")) {
                    recentLiveLayout.setVisibility(View.VISIBLE);
                    oneItemLayout.setVisibility(View.VISIBLE);
                    // The bean is replaced before message 23 is posted, so the handler renders the
                    // new data.
                    recentLive = new Gson().fromJson(recentLiveString.toString(), YTKRecentLiveData.RecentLiveBean.class);
                    handler.obtainMessage(23).sendToTarget();
                } else {
                    recentLiveLayout.setVisibility(View.GONE);
                    oneItemLayout.setVisibility(View.GONE);
                }
                String goodsInfoString = obj.optString("goodsInfo");
                if (goodsInfoString != null && !goodsInfoString.equals("{}") && !goodsInfoString.equals("")) {
                    recommendLayout.setVisibility(View.VISIBLE);
                    goodsInfo = new Gson().fromJson(goodsInfoString.toString(), YTKRecentLiveData.GoodsInfoBean.class);
                    handler.obtainMessage(24).sendToTarget();
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
                /************************直播************************************/
                break;
            case ACTION_AD_LIST:
                // Replies are appended to admList, never replacing it. A non-empty total is cached
                // on App, where loadInitialData can reuse it, and then shown.
                ADMData admData = new Gson().fromJson(obj.toString(), ADMData.class);
                if (!EmptyUtils.isEmpty2(admData.getList()))
                    admList.addAll(admData.getList());
                if (admList.size() > 0) {

                    App.getInstance().admData = new ADMData();
                    App.getInstance().admData.setList(admList);
                    showAdList(admList);
                }
                break;
            /********************************公众号信息 *********************/
            case ACTION_GZH_INFO:
                // Stored for later taps and for onResume; nothing is shown here.
                gzhInfo = new Gson().fromJson(obj.toString(), AppGZHInfo.class);
                break;
            /********************************公众号信息 *********************/
            default:
                break;
        }
        super.handleJsonResponse(obj, what);
    }


    RelativeLayout recentLiveLayout;
    MyScrollView scrollView;
    String selectedColumnId1;
    String selectedColumnId2;
    String selectedTypeLevelId;

    TextView teacherNameText;
    TextView liveTimeText;
    TextView reservationStatusText;
    private ImageView liveStatusIcon;
    private LinearLayout liveStatusLayout;

    RelativeLayout oneItemLayout;
    private CircleNetworkImage teacherAvatar;
    TextView liveTitleText;
    private RecyclerView hotTopicsRecycler; //热门话题
    private HotTopicsAdapter hotTopicsAdapter; //热门话题
    private ModifyTabLayout categoryTabLayout;
    private List<TypelevelData.ListBean> threeLevelList;
    private MyRecycleView subjectListView;
    private HotHeadlinesAdapter subjectAdapter;
    private boolean articleRequestDone;
    /**
     * 是否从第一页重新加载
     **/
    private boolean pageReset;
    LinearLayout recommendLayout;
    private TextView recommendTitleText;
    private TextView recommendSubtitleText;
    private TextView priceText;
    private TextView learnNowButton;
    private View contentContainer;
    private View bannerContainer;

    private LinearLayout emptyHotTopicsLayout;

    private int pageNumber = 1;
    private int pageSize = 10;

    private List<Fragment> childFragments = new ArrayList<>();
    private List<CharSequence> tabTitles = new ArrayList<>();
    private List<HotHeadLinesData.HotHeadList> hotHeadList = new ArrayList<>();
    private boolean hasMoreTopics = true;

    /**
     * Builds one tab per category, selects tab 0 and loads its first article page. An empty list
     * returns before any view changes.
     */
    private void showTypeLevelTabs() {
        if (threeLevelList == null || threeLevelList.size() <= 0) {
            return;
        }
        categoryTabLayout.setVisibility(View.VISIBLE);
        subjectListView.setVisibility(View.VISIBLE);

        // Both lists are cleared first, so a repeated category reply doesn't duplicate the tabs.
        tabTitles.clear();
        childFragments.clear();
        for (int i = 0; i < threeLevelList.size(); i++) {
            tabTitles.add(threeLevelList.get(i).getTypelevelname());
        }
        categoryTabLayout.setTabs(tabTitles, tabTitles.size());
        for (int i = 0; i < tabTitles.size(); i++) {
            categoryTabLayout.getTabView(i).setText(threeLevelList.get(i).getTypelevelname());
        }
        // The loop reaches setCurrentItem(0) only on its last iteration, so it is called exactly
        // once for any non-empty list. Example: with 3 tabs, i = 2 gives position 3, which is at
        // least 3.
        for (int i = 0; i < threeLevelList.size(); i++) {
            int position = 0;
            position = i + 1;
            if (position >= threeLevelList.size()) {
                categoryTabLayout.setCurrentItem(0);
                break;
            }
        }

        // Loads tab 0 with the current pageIndex and pageReset values.
        selectedColumnId1 = threeLevelList.get(0).getColumnid1();
        selectedColumnId2 = threeLevelList.get(0).getColumnid2();
        selectedTypeLevelId = threeLevelList.get(0).getId();
        loadArticleList(selectedColumnId1, selectedColumnId2, selectedTypeLevelId);

    }

    /**
     * For the index-data code this dismisses the loading indicator, shows the error page and
     * toasts the unknown-error text; other codes only dismiss the indicator.
     */
    @Override
    protected void onRequestFinished(int id) {
        // 隐藏加载框
        dismissLoading();
        switch (id) {
            case ACTION_INDEX_DATA:
                // 显示错误页
                showContentView(false);
                showToastResource(R.string.unknown_error);
                break;
            default:
                break;
        }
    }

    /**
     * Any failure shows the error page. The toast is shown only for id 1.
     */
    @Override
    protected void onRequestFailed(int id) {
        // 隐藏加载框
        dismissLoading();
        // 显示网络错误
        showContentView(false);
        if (id == 1)
            showToastResource(R.string.network_error);
    }

    /**
     * Runs each time the tab resumes: it may show the WeChat authorization dialog and may hand off
     * to the activity's notification handling.
     */
    @Override
    public void onResume() {
        super.onResume();

        String nickname = "";
        // The nickname stays empty until the public-account info has loaded or when it has no
        // name.
        if (!EmptyUtils.isEmpty2(gzhInfo))
            nickname = TextUtils.isEmpty(gzhInfo.getGzhName()) ? "" : gzhInfo.getGzhName();

        // payType 1 and 0 each show the dialog once with a different flag. Resetting to -1 stops
        // later resumes from showing it again.
        if (ConfigConstants.payType == 1) {
            HomeFragment.showWechatAuthDialog(context, nickname, true);
            ConfigConstants.payType = -1;
        } else if (ConfigConstants.payType == 0) {
            HomeFragment.showWechatAuthDialog(context, nickname, false);
            ConfigConstants.payType = -1;
        }

        // All three conditions must hold: notifications disabled, an index counter equal to 2, and
        // the preference check returning true.
        if (mainActivity != null && !mainActivity.isNotificationEnabled(context) &&
                AppPreferences.getInstance().nextInIndexNum(context) == 2 &&
                AppPreferences.getInstance().isNotificationDue(context, 1)) {
            mainActivity.handleViewIntent();
        }
    }

    /**
     * 直播时间格式方法 day 1今天 2明天
     **/
    private String formatLiveDate(int day, String beginTime, String endTime) {
        if (beginTime == null || beginTime.isEmpty() || endTime == null || endTime.isEmpty()) {
            return "";
        }
        if (!beginTime.contains(" ") || !endTime.contains(" ")) {
            return "";
        }
        String[] beginParts = beginTime.split(" ");
        String[] endParts = endTime.split(" ");
        // Same day: "今天 19:30-21:00" or "明天 …" for day 1 or 2, otherwise the "MM-dd" part from
        // index 5 followed by the times. Different days: both stamps as "MM-dd HH:mm" joined by
        // "-".
        if (beginParts[0].equals(endParts[0])) {
            //如果开始时间和结束时间在同一天
            String beginTimePart = beginParts[1].substring(0, beginParts[1].length() - 3);
            String endTimePart = endParts[1].substring(0, endParts[1].length() - 3);
            if (day == 1) {
                return "今天 " + beginTimePart + "-" + endTimePart;
            } else if (day == 2) {
                return "明天 " + beginTimePart + "-" + endTimePart;
            } else {
                return beginParts[0].substring(5) + " " + beginTimePart + "-" + endTimePart;
            }
        } else {
            //如果开始时间和结束时间在不同天
            return beginTime.substring(5, beginTime.length() - 3) + "-" + endTime.substring(5, endTime.length() - 3);
        }
    }

    /**
     * 预约直播
     **/
    public void subscribeLive(String id, int subNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("liveId", id);
        map.put("mobile", App.getAccount(context).getTel());
        // The request tag is the host activity's class name, not the fragment's requestTag used
        // elsewhere.
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/subscribeliveclass",
                "预约直播公开课", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int errcode = object.optInt("errcode");
                            String errmsg = object.optString("errmsg");
                            if (errcode == 0) {
                                recentLive.setIsSubscribe("1");
                                // Updates the local bean at once, so the state is current before
                                // the reload finishes.
                                recentLive.setSubNum(recentLive.getSubNum() + 1);
                                showReservationDialog(id);
                                reloadIndexData();
                            } else {
                                showReservationDialog(id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        // Each toast is also passed to VdsAgent.showToast after it is shown, as in
                        // the other error paths.
                        VdsAgent.showToast(toast);
                    }
                });
    }

    /** 预约直播弹框 **/
    private void showReservationDialog(String id) {
        final View popView = View.inflate(context, R.layout.home_reservation_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        // 关闭
        popView.findViewById(R.id.home_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 关注公众号
        popView.findViewById(R.id.attention_applet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow button looks up this live class's mini-program page and launches it.
                launchGzhMiniProgram(id);
            }
        });

        dialog.setContentView(popView);
        // 设置点击dialog框外部消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            dialogWindow.setAttributes(lp);
            // The final background is a solid gray ColorDrawable, applied after the earlier null
            // background.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }

    /** 公众号关注跳转小程序 **/
    private void launchGzhMiniProgram(String liveId) {
        ((BaseActivity) context).showLoading(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("market", App.channelName);
        map.put("uid", App.getAccount(context).getUid());
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/getlivedclass",
                "获取免费直播课程", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ((BaseActivity) context).dismissLoading();
                        try {
                            JSONObject object = new JSONObject(s);
                            // This endpoint reports success in "code" and nests its payload under
                            // "data", unlike the errcode replies used elsewhere.
                            int code = object.optInt("code");
                            if (code == 0) {
                                // A missing "data" object throws JSONException, which is caught;
                                // no launch and no toast follow.
                                JSONObject dataObject = object.getJSONObject("data");
                                String weixinOffAcc = dataObject.optString("weixinOffAcc");
                                // An empty page path is silently ignored. Without a registered
                                // WeChat API object, the network-error toast is shown instead.
                                if (weixinOffAcc != null && !weixinOffAcc.isEmpty()) {
                                    if (BaseActivity.wxApi != null) {
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = BaseActivity.wxOriginalId; // 填小程序原始id
                                        req.path = weixinOffAcc; // 拉起小程序页面的可带参路径
                                        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                                        BaseActivity.wxApi.sendReq(req);
                                    } else {
                                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_LONG);
                                        toast.show();
                                        VdsAgent.showToast(toast);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ((BaseActivity) context).dismissLoading();
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }
}
