/*
 * Runs a study screen that loads the courses of the selected exam, then the modules, chapter list
 * with answer stats, live classes and ad banner for the chosen course. Each request goes out
 * through sendRequest with a numeric code, and handleResponse switches on that same code. Parsing
 * happens there, and the view updates happen in the matching case of handleMessage, reached
 * through the handler. The order is fixed: the course list (1824) comes before modules (4898) and
 * units (21), and units come before their analysis (3), because each later request reads
 * currentCourseId or unitIds set by the earlier response.
 */
package com.prisavan.fragments.module2;

import app.adapter.ChapterAdapter;
import app.adapter.CourseListAdapter;
import app.adapter.FragmentListPagerAdapter;
import app.adapter.HomeIconAdapter2;
import app.adapter.IconSelectAdapter;
import app.adapter.RecentLiveAdapter4;
import app.dialog.AttentionDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import imageloader.ImageLoader2;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.RecentLiveActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.FanliCategory;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.RecentLiveData;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.bean.StudyModuleMsg;
import com.prisavan.bean.TeacherInfo;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.utils.DensityUtil;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.ImageFileUtils;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.ModuleOpener;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.WxFunctionUtil;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener interface serves only the exam title and the pulldown arrow, and both of them
 * open or close the course drop-down.
 */
public class StudyFragment extends BaseFragmentNew implements View.OnClickListener {
    /**
     * Filled by setupIconPages when there are more than eight modules: the first eight go here,
     * the rest go into secondPageModules, and each list backs one IconPageFragment in
     * pageFragments.
     */
    List<StudyModuleMsg.Module> firstPageModules;
    List<StudyModuleMsg.Module> secondPageModules;
    List<Fragment> pageFragments;
    IconPageFragment iconPageFragment;
    ViewPager iconViewPager;

    View chooseModelView;
    //签到
    TextView checkInView;
    MainActivity mainActivity;
    private View rootView;

    private TextView examTitleView;
    private TextView answerCountView;
    private TextView dayCountView;
    private TextView percentageView;
    private ImageView pulldownView;
    /**
     * Id of the course whose modules, chapters and stats are shown. It is set by the course-list
     * response or by a pick in the drop-down, and every later request sends it as courseId or
     * courseid.
     */
    private String currentCourseId;
    private CourseListAdapter courseListAdapter;
    /**
     * Courses of the current exam in server order. The 1824 response only appends to it, so its
     * indices match the drop-down rows and selectedIndex.
     */
    private List<FanliCategory.ExamListBean.CourseListBean> courseList = new ArrayList<>();
    private RelativeLayout courseListLayout;
    private ListView courseListView;
    private ImageView shareImage;

    private StudyModuleMsg studyModuleMsg;

    private HomeIconAdapter2 moduleAdapter;

    //练习课程列表
    private ChapterAdapter chapterAdapter;
    private RecyclerView iconRecycler;
    private RecyclerView indicatorRecycler;
    private RecyclerView courseRecycler;

    //答题模型
    private ArrayList<ChapterUnti> chapterList = new ArrayList<>();

    /**
     * It is read only when a new ChapterAdapter is built in the chapter case of handleMessage.
     */
    private int templateType;//模板类型
    /**
     * Comma-separated unit ids of chapterList in list order. The 21 response builds it and
     * fetchUnitAnalysis sends it.
     */
    private String unitIds;
    /**
     * Position of currentCourseId in courseList. It is reset to 0 before each course-list parse,
     * so a course id that matches nothing falls back to the first row.
     */
    private int selectedIndex = 0;

    private VpSwipeRefreshLayout refreshLayout;
    private ImageView adImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation, so any density change it makes applies to the views inflated
        // below.
        DensityUtil.adaptDensity(context, 16.0F);
        mainActivity = (MainActivity) getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_study, null);
        // Views must be bound before refreshData because the responses write straight into them.
        initViews();
        refreshData();
        return rootView;
    }

    /**
     * Starts a full reload from the top of the request chain. Both lists are emptied first because
     * the course and chapter parses append to them.
     */
    private void refreshData() {
        courseList.clear();
        chapterList.clear();
        showLoading(true);
        fetchCourseList();

        // The modal banner ad is requested only when App.logEnabled is set, using the home
        // course's category id and the selected course id.
        if (App.logEnabled) {
            MainActivity.fetchAdList("modalBanner", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()), App.getInstance().selectedCourse.getId(), "1", "14", context);
        }
    }

    /**
     * Runs when the course list arrives and whenever a different course is picked. Modules and
     * units are requested separately, so their responses can return in either order.
     */
    private void reloadCourse() {
        fetchStudyModules();
        fetchUnitList();
    }
    /**
     * 获取学习页面模块
     */
    public void fetchStudyModules() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        params.put("uid", App.getAccount(context).getUid());
        // templateId is sent only when a home course is selected.
        if (App.getInstance().homeSelectCourse != null) {
            params.put("templateId", String.valueOf(App.getInstance().homeSelectCourse.getTemplateId()));
        }
        params.put("courseId", currentCourseId);
        params.put("categoryId", App.getInstance().homeSelectCourse.getCategoryId() + "");
        sendRequest(App.apiBaseUrl + "/index/getStudyModule", "【首页】获取学习模块", params, 4898, true, false);
    }

    /**
     * 获取考试下课程列表
     */
    public void fetchCourseList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The exam is identified by the home course's category id.
        params.put("examId", "" + App.getInstance().homeSelectCourse.getCategoryId());
        params.put("uid", App.getAccount(context).getUid());
        sendRequest(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, 1824, true, false);
    }

    @Override
    protected void handleResponse(JSONObject response, int type) {
        switch (type) {
            // The module response also carries both teacher records and the live list.
            // this.liveList is created on the first non-empty list and cleared on later ones. The
            // live strip is shown only when the list has at least one entry.
            case 4898:
                studyModuleMsg = new Gson().fromJson(response.toString(), StudyModuleMsg.class);
                freeSourceTeacher = new Gson().fromJson(response.optString("freeSourceInfo"), TeacherInfo.class);
                teacherInfo = new Gson().fromJson(response.optString("teacherInfo"), TeacherInfo.class);
                JSONArray liveList = response.optJSONArray("liveList");
                if (liveList != null && liveList.length() > 0) {
                    if (this.liveList == null) {
                        this.liveList = new ArrayList<>();
                    } else {
                        this.liveList.clear();
                    }
                    for (int i = 0; i < liveList.length(); i++) {
                        JSONObject jsonObject = liveList.optJSONObject(i);
                        this.liveList.add(new Gson().fromJson(jsonObject.toString(), RecentLiveData.ListBeanX.ListBean.class));

                    }
                    liveAdapter.setLiveList(this.liveList);
                    liveLayout.setVisibility(View.VISIBLE);
                } else {
                    liveLayout.setVisibility(View.GONE);
                }
                // The counters and icons are filled later in handleMessage, not while parsing
                // here.
                handler.sendEmptyMessage(4898);

                break;
            case 1824:
                JSONArray jsonArrayCourseList = response.optJSONArray("courseList");
                // The index restarts at 0 for each parse, which the fallback below relies on.
                selectedIndex = 0;
                boolean courseFound = false;
                for (int i = 0; i < jsonArrayCourseList.length(); i++) {
                    JSONObject object = jsonArrayCourseList.optJSONObject(i);
                    FanliCategory.ExamListBean.CourseListBean courseListBean = new Gson().fromJson(object.toString(), FanliCategory.ExamListBean.CourseListBean.class);
                    // When no course is selected yet, the first course in the list matches, and it
                    // becomes App.selectedCourseId, so later items only match if their id equals
                    // it. For example, with no selection and ids [7, 9], index 0 and id 7 are
                    // chosen. If a stored id is missing from the list, the first course is chosen
                    // after the loop.
                    if (TextUtils.isEmpty(App.selectedCourseId) || App.selectedCourseId.equals(courseListBean.getId())) {
                        selectedIndex = i;
                        App.selectedCourseId = courseListBean.getId();
                        currentCourseId = courseListBean.getId();
                        courseFound = true;
                    }
                    courseList.add(courseListBean);
                }
                // The stored id matched no course, so the first course is taken. selectedIndex is
                // still 0 from the reset, so the drop-down highlight agrees with it.
                if (!courseFound && !courseList.isEmpty()) {
                    App.selectedCourseId = courseList.get(0).getId();
                    currentCourseId = courseList.get(0).getId();
                }
                // The 1824 message binds the picker and then requests modules and units for the
                // chosen course.
                handler.sendEmptyMessage(1824);
                break;
            case 3://用户章答题情况
                //没有章节时只刷新列表
                if (chapterList == null || chapterList.size() <= 0) {
                    handler.sendEmptyMessage(21);
                    return;
                }
                // The i-th analysis item is written onto the i-th chapter, so the pairing relies
                // on the server returning items in the same order as unitIds.
                JSONArray list = response.optJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    ShuatiAnalysisData.ListBean listBean = new Gson().fromJson(list.optString(i), ShuatiAnalysisData.ListBean.class);
                    chapterList.get(i).setAccuracy(listBean.getAccuracy());
                    chapterList.get(i).setUnitStudyNum(String.valueOf(listBean.getAnswerNum()));
                }
                handler.sendEmptyMessage(21);
                break;
            case 21:

                // Marks the chain as finished, so that pull-to-refresh may start a new reload (see
                // onRefresh).
                firstLoad = true;
                //刷新答题列表数据
                JSONArray jsonArray1 = response.optJSONArray("unitlist");
                if (chapterList != null) {
                    chapterList.clear();
                }
                StringBuilder unitIdSb = new StringBuilder();
                if (jsonArray1 != null) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        ChapterUnti chapterUnti = new Gson().fromJson(jsonArray1.opt(i).toString(), ChapterUnti.class);
                        chapterList.add(chapterUnti);

                        unitIdSb.append(chapterUnti.getUnitid());
                        if (i != jsonArray1.length() - 1) {
                            unitIdSb.append(",");
                        }
                    }

                }
                // Example: units 12, 15 and 18 give "12,15,18". No comma follows the last id, and
                // a missing or empty unitlist gives an empty string.
                unitIds = unitIdSb.toString();

                // Chapters are not drawn yet. The analysis response (code 3) posts message 21 once
                // the stats are merged.
                fetchUnitAnalysis();
                break;
            // Check-in succeeded. After the toast, the modules are fetched again so that isSign
            // and the counters come from the server.
            case 70419:
                CustomToast dailyToast = CustomToast.createToast(context, "今日打卡成功！", Toast.LENGTH_SHORT);
                dailyToast.show();
                VdsAgent.showToast(dailyToast);
                fetchStudyModules();
                break;
        }
    }

    /**
     * Requests per-chapter answer stats for currentCourseId and unitIds, so it must follow a
     * unit-list response. onResume also calls it when the chapter adapter has pendingRefresh set.
     */
    private void fetchUnitAnalysis() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channelName);
        map.put("courseid", currentCourseId);
        map.put("unitids", unitIds);

        sendRequest(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况", map, 3);

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // The picker is bound first. With no courses, the chain is marked finished and nothing
            // more is requested.
            case 1824:
                courseListAdapter.setCourseList(courseList);
                courseListAdapter.setSelectedPosition(selectedIndex);
                courseListAdapter.notifyDataSetChanged();
                if (courseList.isEmpty()) {
                    firstLoad = true;
                    break;
                }

                examTitleView.setText(courseList.get(selectedIndex).getTitle());
                //刷新课程数据
                reloadCourse();
                // 继续刷新学习模块显示
            case 4898:
                // When control falls through from 1824, this shows whatever studyModuleMsg still
                // holds from an earlier load until the new 4898 response replaces it. Before the
                // first module response, it stops here.
                if (studyModuleMsg == null) {
                    return;
                }

                answerCountView.setText(studyModuleMsg.getTotal());
                dayCountView.setText(studyModuleMsg.getCount());
                percentageView.setText(studyModuleMsg.getAccuracy());
                // An isSign of "0" means today's check-in is still open. Any other value shows it
                // as done.
                if ("0".equals(studyModuleMsg.getIsSign())) {
                    updateCheckInButton(true);
                } else {
                    updateCheckInButton(false);
                }
                refreshModules();

                break;
            // The adapter is reused only when it has pendingRefresh set. Otherwise a new
            // ChapterAdapter and layout manager replace the old ones. With no chapters, an
            // existing adapter gets the empty list so that old rows disappear.
            case 21:
                if (chapterList != null && chapterList.size() > 0) {
                    if (chapterAdapter != null && chapterAdapter.pendingRefresh) {
                        chapterAdapter.setData(chapterList, currentCourseId, mainActivity);
                        chapterAdapter.pendingRefresh = false;
                    } else {
                        chapterAdapter = new ChapterAdapter(templateType);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        courseRecycler.setLayoutManager(layoutManager);
                        courseRecycler.setAdapter(chapterAdapter);
                        chapterAdapter.setData(chapterList, currentCourseId, mainActivity);
                    }
                } else if (chapterAdapter != null) {
                    chapterAdapter.setData(chapterList, currentCourseId, mainActivity);
                }
                break;
        }
    }

    private RecyclerView liveRecycler;
    private RecentLiveAdapter4 liveAdapter;
    private LinearLayout liveLayout;
    /**
     * Live sessions from the module response. It stays null until the first non-empty live list
     * arrives.
     */
    private List<RecentLiveData.ListBeanX.ListBean> liveList;

    /**
     * Binds views and listeners once per view creation and starts the banner ad request, which
     * reads the home course and MainActivity.currentCourse.
     */
    private void initViews() {
        liveRecycler = (RecyclerView) rootView.findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveRecycler.setLayoutManager(layoutManager2);
        liveAdapter = new RecentLiveAdapter4();
        liveRecycler.setAdapter(liveAdapter);
        liveLayout = rootView.findViewById(R.id.id_ll_recent_live);

        courseRecycler = (RecyclerView) rootView.findViewById(R.id.course);
        courseListLayout = (RelativeLayout) rootView.findViewById(R.id.show_course_list);
        // The overlay is visible only while the drop-down is open, so tapping it closes the list.
        courseListLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                toggleCourseList();
            }
        });

        adImage = rootView.findViewById(R.id.homepage_iv_ad);
        adImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The ad image opens the teacher dialog only after a module response has supplied
                // teacherInfo.
                if (teacherInfo != null) {
                    showTeacherDialog(teacherInfo, 1);
                }
            }
        });

        iconRecycler = rootView.findViewById(R.id.icon_rv);
        iconViewPager = rootView.findViewById(R.id.icon_vp);
        indicatorRecycler = rootView.findViewById(R.id.cr_rv);
        chooseModelView = (View) rootView.findViewById(R.id.choose_study_model);
        checkInView = rootView.findViewById(R.id.now_day_dk);
        checkInView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                checkIn();
            }
        });

        answerCountView = rootView.findViewById(R.id.answer_count_num_tv);
        percentageView = rootView.findViewById(R.id.answer_count_percentage_tv);
        dayCountView = rootView.findViewById(R.id.answer_count_day_num_tv);

        courseListAdapter = new CourseListAdapter(context);

        examTitleView = (TextView) rootView.findViewById(R.id.exam_title_tv);
        examTitleView.setOnClickListener(this);
        pulldownView = (ImageView) rootView.findViewById(R.id.exam_pulldown);
        pulldownView.setOnClickListener(this);

        rootView.findViewById(R.id.id_to_resent_live).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(context, RecentLiveActivity.class);
                intent.putExtra("courseId", currentCourseId);
                intent.putExtra("isTemplateTwo", true);
                context.startActivity(intent);
            }
        });

        courseListLayout = (RelativeLayout) rootView.findViewById(R.id.show_course_list);
        courseListView = (ListView) rootView.findViewById(R.id.course_list);
        courseListView.setAdapter(courseListAdapter);
        // A tapped row's position goes to onCourseSelected, which indexes courseList with it.
        courseListView.setOnItemClickListener((parent, view, position, id) -> {
            onCourseSelected(position);
        });
        //分享
        shareImage = (ImageView) rootView.findViewById(R.id.share_img);
        // The share button is hidden when WxFunctionUtil.isOpen(0) returns true. Its listener is
        // still attached below.
        if (WxFunctionUtil.isOpen(0)) {
            shareImage.setVisibility(View.GONE);
        }
        shareImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Decodes the bundled share image, saves it as SignShare.png through
                // ImageFileUtils and passes the result to the WeChat share helper.
                Bitmap sigDrawable = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null);
                ImageFileUtils.shareToWx(context, ImageFileUtils.saveBitmap(sigDrawable, "/SignShare.png"), "", "", 0);
            }
        });

        refreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        // A pull goes through onRefresh, which delays the reload and gates it on firstLoad.
        refreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });

        TextView tv = rootView.findViewById(R.id.test);
        if ("1414".equals("1003")) {
            templateType = 31;
            tv.setText("智能刷题");
        }

        // midBanner must be bound before fetchAdList, because its callback writes into it.
        midBanner = rootView.findViewById(R.id.iv_mid_banner);
        fetchAdList();
    }

    private ImageView midBanner;

    /**
     * Loads the learnFreeCollection banner. With errcode 0 and a non-empty list, the banner is
     * shown, and each item whose position is learnFreeCollection loads its image and replaces the
     * click handler, so when several match, the last one wins. An empty list hides the banner, and
     * a network error shows the load-failed state.
     */
    public void fetchAdList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "learnFreeCollection");
        params.put("market", App.channelName);
        params.put("categoryid", "" + App.getInstance().homeSelectCourse.getCategoryId());
        params.put("courseid", MainActivity.currentCourse.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("version", "1");
        showLoading(false);
        HttpUtil.sendApiRequest(context, tag, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, response -> {
            hideLoading();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("errcode") == 0) {
                    ADMData admData = new Gson().fromJson(response, ADMData.class);
                    if (admData.getList().size() > 0) {
                        midBanner.setVisibility(View.VISIBLE);
                        for (int i = 0; i < admData.getList().size(); i++) {
                            if (TextUtils.equals("learnFreeCollection", admData.getList().get(i).getPosition())) {
                                String imgUrl = admData.getList().get(i).getImgUrl();
                                Log.i(tag, "getNewAdList: " + imgUrl);
                                ImageLoader2.with(context).load(imgUrl).into(midBanner);
                                // Copies the loop index, because the click lambda can capture only
                                // an effectively final variable.
                                int finalI = i;
                                midBanner.setOnClickListener(v -> {
                                    JumpManager.getInstance().jump(context, new JumpParam().setGtPush(admData.getList().get(finalI).getPush().toString()));
                                });
                            }
                        }
                    } else {
                        midBanner.setVisibility(View.GONE);
                        Log.i(tag, "getNewAdList: 1->");
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }, error -> {
            hideLoading();
            showLoadFailed();
        });
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        // The reload starts after one second, and only if firstLoad is true, meaning the last
        // chain reached the unit list or found no courses. firstLoad is cleared first, so pulls
        // made during a reload do nothing. The spinner stops either way.
        refreshLayout.postDelayed(() -> {
            if (firstLoad) {
                firstLoad = false;
                refreshData();
            }
            refreshLayout.setRefreshing(false);
        }, 1000);
    }

    /**
     * Builds the follow-teacher dialog around the teacher's QR code. Types 1 and 2 choose the
     * background image, and any other type keeps the layout's default. The go button closes the
     * dialog and opens HeadmasterActivity with the teacher's weixinhao, while the close button
     * only dismisses it.
     */
    private void showTeacherDialog(TeacherInfo teacherInfo, int type) {
        AttentionDialog attentionDialog = new AttentionDialog(context, 0, 0,
                View.inflate(context, R.layout.dialog_wx_attention_two, null), R.style.MyDialogStyle);
        NetworkImageView wxCode = (NetworkImageView) attentionDialog.findViewById(R.id.wx_code);
        ImageView bgImage = attentionDialog.findViewById(R.id.iv_teacher);
        wxCode.setImageUrl(teacherInfo.getQrcode(), App.imageLoader);
        if (type == 1) {
            bgImage.setImageResource(R.mipmap.teacher_message);
        } else if (type == 2) {
            bgImage.setImageResource(R.mipmap.teacher_message_prepare);
        }
        if (attentionDialog.getWindow() != null) {
            attentionDialog.getWindow().setWindowAnimations(R.style.copy_wx_dialog_animation);
        }
        if (!attentionDialog.isShowing()) {
            attentionDialog.show();
            VdsAgent.showDialog((Dialog) attentionDialog);
        }
        attentionDialog.findViewById(R.id.btn_go).setOnClickListener(v -> {
            attentionDialog.dismiss();
            HeadmasterActivity.start(context, teacherInfo.getWeixinhao());
        });
        attentionDialog.findViewById(R.id.dialog_close).setOnClickListener(v -> {
            attentionDialog.dismiss();
        });
    }

    /**
     * Both teacher records are set from the module response (code 4898). teacherInfo feeds the ad
     * image's dialog, and freeSourceTeacher comes from freeSourceInfo.
     */
    private TeacherInfo teacherInfo;
    private TeacherInfo freeSourceTeacher;

    //更新打卡按钮状态
    private void updateCheckInButton(boolean canCheckIn) {
        // When the user has already checked in, the listener is removed so that tapping the done
        // state sends nothing. Otherwise a fresh listener is attached, because an earlier done
        // state may have cleared it.
        if (canCheckIn) {
            checkInView.setText("今日未打卡");
            checkInView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    checkIn();
                }
            });
        } else {
            checkInView.setText("今日已打卡");
            checkInView.setOnClickListener(null);
        }
    }

    //打卡
    private void checkIn() {
        // Sends today's check-in for the current course under code 70419. The button text changes
        // only after the success case fetches the modules again.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        params.put("courseId", currentCourseId);
        params.put("categoryId", App.getInstance().homeSelectCourse.getCategoryId() + "");
        sendRequest(App.apiBaseUrl + "/index/addDailySign", "【首页】模板二学习页打卡", params, 70419);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The title and the arrow share one action, so both ids fall into the same case.
        switch (v.getId()) {
            case R.id.exam_pulldown:
            case R.id.exam_title_tv:
                toggleCourseList();
                break;
        }
    }

    /**
     * Tapping the course already selected only closes the list. Picking a different one updates
     * the title, both course-id fields and the highlight, then reloads. Example: with row 0
     * selected, tapping row 2 sets selectedIndex to 2 and requests modules and units for that
     * course.
     */
    private void onCourseSelected(int position) {
        if (courseListAdapter.getSelectedPosition() != position) {
            examTitleView.setText(courseList.get(position).getTitle());
            currentCourseId = courseList.get(position).getId();
            App.selectedCourseId = courseList.get(position).getId();

            selectedIndex = position;
            courseListAdapter.setSelectedPosition(position);
            courseListAdapter.notifyDataSetChanged();
            //刷新课程数据
            reloadCourse();
        }
        toggleCourseList();
    }

    /**
     * 展开/合并下拉列表
     */
    private void toggleCourseList() {
        if (courseListLayout.getVisibility() == View.VISIBLE) {
            pulldownView.setImageResource(R.mipmap.tab_icon_pulldown1);
            courseListLayout.setVisibility(View.GONE);

        } else {
            pulldownView.setImageResource(R.mipmap.tab_icon_pullup1);
            courseListLayout.setVisibility(View.VISIBLE);
            // With more than eight courses, the list gets a fixed 1400dp height. With eight or
            // fewer, its height is left as laid out.
            if (courseListAdapter != null && courseListAdapter.getCount() > 8) {
                ViewGroup.LayoutParams layoutParams = courseListView.getLayoutParams();
                layoutParams.height = DensityUtil.dp2px(context, 1400);
                courseListView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sorts the modules by their sort value, then shows a four-column grid for up to eight
     * modules, or a two-page pager with an indicator for more. The HomeIconAdapter2 is attached to
     * iconRecycler in both cases, even when the pager is shown instead.
     */
    private void refreshModules() {
        /// 没有数据，隐藏模块
        if (studyModuleMsg.getModuleList().size() == 0 || studyModuleMsg == null) {
            chooseModelView.setVisibility(View.GONE);
            indicatorRecycler.setVisibility(View.GONE);
            return;
        }
        Collections.sort(studyModuleMsg.getModuleList(), (o1, o2) -> {
            if ("0".equals(o1.getSort())) return 0;
            return o1.getSort().compareTo(o2.getSort());
        });
        // Example: 11 modules give pager pages of 8 and 3, while 8 modules give two grid rows of
        // four.
        if (studyModuleMsg.getModuleList().size() > 8) {
            iconRecycler.setVisibility(View.GONE);
            iconViewPager.setVisibility(View.VISIBLE);
            setupIconPages();
            indicatorRecycler.setVisibility(View.VISIBLE);
        } else {
            iconRecycler.setVisibility(View.VISIBLE);
            iconViewPager.setVisibility(View.GONE);
            indicatorRecycler.setVisibility(View.GONE);
            GridLayoutManager iconLayoutManager = new GridLayoutManager(context, 4);
            iconLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            iconRecycler.setLayoutManager(iconLayoutManager);
        }

        moduleAdapter = new HomeIconAdapter2(studyModuleMsg.getModuleList());
        moduleAdapter.notifyDataSetChanged();
        iconRecycler.setAdapter(moduleAdapter);
        moduleAdapter.setListener(new HomeIconAdapter2.ItemActionListener() {
            @Override
            public void onItemClick(View v) {
                // The tapped view's position in iconRecycler picks the module. Its numeric module
                // code and its title configure ModuleOpener, and the course id comes from
                // App.selectedCourseId.
                int position = iconRecycler.getChildLayoutPosition(v);
                ModuleOpener navigator = new ModuleOpener(Integer.valueOf(studyModuleMsg.getModuleList().get(position).getModule()),
                        studyModuleMsg.getModuleList().get(position).getTitle(), mainActivity);
                navigator.setCourseId(App.selectedCourseId);
                navigator.startTargetActivity();
            }

            @Override
            public void onItemLongClick(View v) {

            }
        });
    }

    /**
     * Splits the module list at index 8, so everything from the ninth module on lands on the
     * second page and exactly two pages are built. The pager and indicator are wired only while
     * the fragment is added, because getChildFragmentManager needs an attached fragment.
     */
    private void setupIconPages() {
        pageFragments = new ArrayList<>();
        firstPageModules = new ArrayList<>();
        secondPageModules = new ArrayList<>();
        iconPageFragment = new IconPageFragment();
        ///构造需要注入的数据
        for (int i = 0; i < studyModuleMsg.getModuleList().size(); i++) {
            if (i < 8) {
                firstPageModules.add(studyModuleMsg.getModuleList().get(i));
            } else {
                secondPageModules.add(studyModuleMsg.getModuleList().get(i));
            }
        }
        pageFragments.add(new IconPageFragment(firstPageModules, mainActivity));
        pageFragments.add(new IconPageFragment(secondPageModules, mainActivity));
        ///根据页数添加不同的选项卡
        if (isAdded()) {


            FragmentManager iconFM = getChildFragmentManager();///fragment下添加adapter需要getChildFragmentManager

            FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(iconFM, pageFragments);

            // One indicator column per page, so the two page markers sit side by side.
            GridLayoutManager iconIndicatorLayoutManager = new GridLayoutManager(context, pageFragments.size());
            iconIndicatorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            indicatorRecycler.setLayoutManager(iconIndicatorLayoutManager);

            iconViewPager.setAdapter(pagerAdapter);
            IconSelectAdapter iconAdapter = new IconSelectAdapter(pageFragments, context, IconSelectAdapter.IconStyle.HORIZONTAL_RADIUS);
            indicatorRecycler.setAdapter(iconAdapter);

            // Keeps the indicator highlight in step with the page the pager shows.
            iconViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    iconAdapter.setSelectedIndex(position);
                }
            });

            iconViewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Starts true so that the first pull-to-refresh works. onRefresh clears it, and it is set
     * again when the unit list arrives or the course list comes back empty.
     */
    private boolean firstLoad = true;

    /**
     * 获取课程下章考点列表
     */
    public void fetchUnitList() {
        // Requests the whole, unpaged chapter list for currentCourseId. The response under code 21
        // rebuilds chapterList and then requests its stats.
        HashMap<String, String> params = new HashMap<>(8);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", currentCourseId);
        params.put("market", App.channelName);
        params.put("type", "1");
        params.put("isPageing", "0");//是否分页 0不分页
        params.put("version", "1");
        sendRequest(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 21, true, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // When returning to this screen, chapter stats are reloaded only if the adapter asked for
        // it, and the open chapter's points are rebound if one was practised.
        if (chapterAdapter != null) {
            if (chapterAdapter.pendingRefresh) {
                fetchUnitAnalysis();
            }
            if (chapterAdapter.knowPointAdapter != null) {
                if (chapterAdapter.knowPointAdapter.pendingRefresh) {
                    chapterAdapter.notifyItemRangeChanged(0, chapterAdapter.getItemCount());
                }
            }
        }
    }
}
