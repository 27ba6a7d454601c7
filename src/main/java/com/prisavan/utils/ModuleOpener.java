/*
 * Routes a home-screen module, identified by a numeric type, to the screen or external action that
 * serves it. A caller builds it with the type, an optional title and the hosting activity, sets
 * any course, category or source data through the setters, and then calls startTargetActivity.
 * That method fills an Intent with extras for the chosen type and starts it only when a target
 * class was picked. Some types instead hand off to PracticeLauncher, open a WeChat mini program or
 * start SelectSubjectActivity directly. The course id falls back to the app-wide selected course
 * when none was set.
 */
package com.prisavan.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.ClosedPassVolumeActivity;
import com.prisavan.activities.DailyPracticeActivity;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.FindDetailActivity;
import com.prisavan.activities.FreeCollarActivity;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.HomeLiveModuleActivity;
import com.prisavan.activities.HomeVideoModuleActivity;
import com.prisavan.activities.HotPaperActivity;
import com.prisavan.activities.MyNotesActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.QuestionBankCourseActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.TimeLimitActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;
import com.prisavan.activities.VipCentreActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.activities.module2.IntelligencecombinationTestAct;
import com.prisavan.bean.HeadNews;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.List;

/**
 * Module opener used for app-level feature routing.
 * 模块打开助手类
 */
public class ModuleOpener {
    /**
     * Hosting activity: it is the Intent's context, the owner of any toast and the launcher for
     * every started screen.
     */
    private com.prisavan.activities.BaseActivity activity;

    /**
     * Source screen tag, forwarded as the "fromClass" extra only for types 5, 11, 17, 31 and 333
     * and only when not empty. It must stay non-null because startTargetActivity calls isEmpty on
     * it.
     */
    private String fromClass = "";

    /**
     * Starts empty, so getCourseId falls back to the selected course until setCourseId supplies a
     * value.
     */
    private String courseId = "";
    private String categoryId;
    private String linkUrl;
    /**
     * When jumpType is non-empty, the default branch opens FindDetailActivity and this value picks
     * the detail kind. linkUrl is read only for "link".
     */
    private String jumpType;

    /**
     * Module type code; it selects both the default title and the routing branch.
     */
    private int type;

    private String typeTitle;

    /**
     * The course list and index are used only by the default branch when jumpType is empty, to
     * open SelectSubjectActivity.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;

    private int index;

    public ModuleOpener(int type, String typeTitle, com.prisavan.activities.BaseActivity activity) {
        this.type = type;
        this.typeTitle = typeTitle;
        this.activity = activity;

        // Only an exactly empty title is replaced. A null title stays null and is passed on as it
        // is, and a type absent from initTypeTitle keeps the empty title.
        if ("".equals(typeTitle)) {
            initTypeTitle();
        }
    }

    /**
     * Sets the list, category and index together for the subject-selection fallback. categoryId is
     * the same field that setCategoryId writes, so whichever call comes later wins.
     */
    public void setCourseData(List<HomeSelectCourse.CourseListBean> courseList, String categoryId, int index) {
        this.courseList = courseList;
        this.categoryId = categoryId;
        this.index = index;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFromClass(String fromClass) {
        this.fromClass = fromClass;
    }

    /**
     * Fills typeTitle from type. Types 20, 21, 154, 156, 294, 6 and 293 are routed but have no
     * default title here, so constructing them with an empty title leaves it empty.
     */
    private void initTypeTitle() {
        switch (type) {
            case 5:
                typeTitle = "模拟测试";
                break;
            case 7:
                typeTitle = "错题回顾";
                break;
            case 11:
                typeTitle = "历年真题";
                break;
            case 12:
                typeTitle = "收藏练习";
                break;
            case 13:
                typeTitle = "笔记试题";
                break;
            case 17:
                typeTitle = "考点练习";
                break;
            case 31:
                typeTitle = "智能刷题";
                break;
            case 30:
                typeTitle = "针对性练习";
                break;
            case 133:
                typeTitle = "每日一练";
                break;
            case 333:
                typeTitle = "智能组卷";
                break;
            case 4353:
                typeTitle = "视频课程";
                break;
            case 4354:
                typeTitle = "直播课程";
                break;
            case 4355:
                typeTitle = "题库课程";
                break;
            case 4356:
                typeTitle = "限时秒杀";
                break;
            case 4357:
                typeTitle = "限时拼团";
                break;
            case 4358:
                typeTitle = "每日打卡";
                break;
            case 4359:
                typeTitle = "免费领";
                break;
            case 4360:
                typeTitle = "报考指南";
                break;
            case 4361:
                typeTitle = "会员中心";
                break;
            default:
                break;
        }
    }

    public void startTargetActivity() {
        Intent intent = new Intent();

        Class<?> targetClass = null;

        // Each case sets targetClass with its extras, hands off to another launcher, or leaves
        // targetClass null so nothing is started below.
        switch (type) {
            case 5:
            case 11:
                // 模拟测试 || 历年真题
                if (getCourseId() != null) {
                    targetClass = TopicOfThePastYearsActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    // The type goes out as a String extra; for example, type 11 is sent as "11".
                    intent.putExtra("type", String.valueOf(type));
                    intent.putExtra("typeTitle", typeTitle);
                    if (!fromClass.isEmpty()) {
                        intent.putExtra("fromClass", fromClass);
                    }
                }
                break;
            case 7:
            case 12:
                // 错题回顾 || 收藏练习
                if (type == 12) {
                    intent.putExtra("isWrong", false);
                }
                targetClass = WrongTopicsAndCollectionActivity.class;
                break;
            case 13:
                // 笔记试题
                if (getCourseId() != null) {
                    targetClass = MyNotesActivity.class;
                    intent.putExtra("courseId", getCourseId());
                }
                break;
            case 17:
            case 31:
                // 考点练习 || 智能刷题
                if (getCourseId() != null) {
                    targetClass = ExaminationPointExercisesActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("type", String.valueOf(type));
                    intent.putExtra("typeTitle", typeTitle);
                    if (!fromClass.isEmpty()) {
                        intent.putExtra("fromClass", fromClass);
                    }
                }
                break;
            case 20:
            case 21:
                if (getCourseId() != null) {
                    targetClass = HighFrequencyQuestionBankActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("type", String.valueOf(type));
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            case 30:
                // 针对性练习
                if (getCourseId() != null) {
                    // This branch starts its own flow through PracticeLauncher with the argument
                    // "-5" and leaves targetClass null, so no second activity is started below.
                    new PracticeLauncher(activity, type, typeTitle, getCourseId()).start("-5");
                }
                break;
            case 133:
                // 每日一练
                if (getCourseId() != null) {
                    targetClass = DailyPracticeActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("type", String.valueOf(type));
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            // Type 154 is accepted but starts nothing.
            case 154:
                break;
            case 156:
                if (getCourseId() != null) {
                    targetClass = ClosedPassVolumeActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("type", String.valueOf(type));
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            // Unlike most branches, 294 and 333 open their screens without a course-id check, so a
            // null course id is sent as a null extra.
            case 294:
                targetClass = HotPaperActivity.class;
                intent.putExtra("courseId", getCourseId());
                intent.putExtra("typeTitle", typeTitle);
                break;
            case 6:
            case 293:
                if (getCourseId() != null) {
                    targetClass = PreexamQuestionsActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("type", String.valueOf(type));
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            case 333:
                // 333 智能组卷
                targetClass = IntelligencecombinationTestAct.class;
                intent.putExtra("courseId", getCourseId());
                intent.putExtra("type", String.valueOf(type));
                intent.putExtra("typeTitle", typeTitle);
                if (!fromClass.isEmpty()) {
                    intent.putExtra("fromClass", fromClass);
                }
                break;
            case 4353:
                // 视频
                typeTitle = "视频课程";
                if (getCourseId() != null) {
                    targetClass = HomeVideoModuleActivity.class;
                    // The video branch checks the course id but forwards only categoryId and the
                    // title.
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            case 4354:
                // 直播
                typeTitle = "直播课程";
                if (getCourseId() != null) {
                    targetClass = HomeLiveModuleActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            case 4355:
                // 题库
                typeTitle = "题库课程";
                if (getCourseId() != null) {
                    targetClass = QuestionBankCourseActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            case 4361:
                // 会员中心
                typeTitle = "会员中心";
                if (getCourseId() != null) {
                    targetClass = VipCentreActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("categoryId", categoryId);
                    // The membership screen receives the title under "courseTitle" rather than
                    // "typeTitle".
                    intent.putExtra("courseTitle", typeTitle);
                }
                break;
            case 4359:
                // 免费领
                typeTitle = "免费领";
                targetClass = FreeCollarActivity.class;
                // Passes showtag 3 with no course or category extras.
                intent.putExtra("showtag", 3);
                break;
            case 4360:
                // 报考指南
                typeTitle = "报考指南";
                // Sets the title only; no screen is opened for this type.
                break;
            case 4357:
                // 限时拼团
                typeTitle = "限时拼团";
                // The mini program is launched only when WxFunctionUtil.isOpen(0) returns false.
                // When it returns true, this case does nothing.
                if (!WxFunctionUtil.isOpen(0)) {
                    // wxApi is a static field on BaseActivity. A null value ends in the
                    // unknown-error toast and an early return.
                    if (null != com.prisavan.activities.BaseActivity.wxApi) {
                        if (!com.prisavan.activities.BaseActivity.wxApi.isWXAppInstalled()) {
                            //提醒用户没有安装微信
                            CustomToast customToast = CustomToast.createToast(activity, "您的设备未安装微信，\n建议安装微信后操作", Toast.LENGTH_LONG);
                            customToast.show();
                            VdsAgent.showToast(customToast);

                            return;
                        }

                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = ConfigConstants.miniProgramId;
                        // The path is the configured page path followed by the text "categoryId ="
                        // and the category. For example, a null categoryId appends the text
                        // "null".
                        req.path = ConfigConstants.freeLessonPath + "categoryId =" + categoryId;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
                        com.prisavan.activities.BaseActivity.wxApi.sendReq(req);
                    } else {
                        Toast toast = CustomToast.makeText(activity, R.string.unknown_error, Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                }
                break;
            case 4358:
                // 每日打卡
                typeTitle = "每日打卡";
                // Same WeChat flow as the group-buy case, differing only in the page path taken
                // from ConfigConstants.signPagePath.
                if (!WxFunctionUtil.isOpen(0)) {
                    if (null != com.prisavan.activities.BaseActivity.wxApi) {
                        if (!com.prisavan.activities.BaseActivity.wxApi.isWXAppInstalled()) {
                            //提醒用户没有安装微信
                            CustomToast customToast = CustomToast.createToast(activity, "您的设备未安装微信，\n建议安装微信后操作", Toast.LENGTH_LONG);
                            customToast.show();
                            VdsAgent.showToast(customToast);

                            return;
                        }

                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = ConfigConstants.miniProgramId;
                        req.path = ConfigConstants.signPagePath + "categoryId =" + categoryId;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
                        com.prisavan.activities.BaseActivity.wxApi.sendReq(req);
                    } else {
                        Toast toast = CustomToast.makeText(activity, R.string.unknown_error, Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                }
                break;
            case 4356:
                // 限时秒杀
                typeTitle = "限时秒杀";
                if (getCourseId() != null) {
                    targetClass = TimeLimitActivity.class;
                    intent.putExtra("courseId", getCourseId());
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("typeTitle", typeTitle);
                }
                break;
            default:
                // Any module type not listed above lands here. It is routed by jumpType or, when
                // that is empty, by the course list.
                if (!TextUtils.isEmpty(jumpType)) {
                    // The target is set before the inner switch, so an unrecognised jumpType still
                    // opens FindDetailActivity, just without toType or title extras.
                    targetClass = FindDetailActivity.class;
                    switch (jumpType) {
                        case "zixun":
                            // 资讯
                            Bundle bundle = new Bundle();

                            // The news item is built with type "3" and the module type as its id,
                            // then sent as Gson JSON in the "news" bundle entry. For example, type
                            // 812 gives id "812".
                            HeadNews headNews = new HeadNews();
                            headNews.setType("3");
                            headNews.setId(String.valueOf(type));
                            bundle.putString("news", new Gson().toJson(headNews));

                            intent.putExtra("toType", FindDetailActivity.ToType.MODULE2_LINK)
                                    .putExtra("title", typeTitle)
                                    .putExtra("otherData", bundle);
                            break;
                        case "link":
                            // 链接发现详情
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("link", linkUrl);
                            intent.putExtra("toType", FindDetailActivity.ToType.MODULE2_LINK)
                                    .putExtra("title", typeTitle)
                                    .putExtra("otherData", bundle1);
                            break;
                        case "ziliao":
                            // 资料
                            intent.putExtra("toType", FindDetailActivity.ToType.MODULE2_DATA)
                                    .putExtra("title", typeTitle);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (courseList != null) {
                        // The literal 4 and the stored index are passed through unchanged. Nothing
                        // starts when courseList was never set.
                        SelectSubjectActivity.start(activity, courseList, categoryId, 4, index);
                    }
                }
                break;
        }

        // A null targetClass means the case already handled its own action or had nothing to open.
        if (targetClass != null) {
            intent.setClass(activity, targetClass);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns courseId when it is non-empty. When it is null or "" and the app has a selected
     * course, returns that course's id instead; otherwise returns courseId as it is, which may be
     * "" or null.
     */
    public String getCourseId() {
        if (TextUtils.isEmpty(courseId) && App.getInstance().selectedCourse != null) {
            return App.getInstance().selectedCourse.getId();
        }

        return courseId;
    }
}
