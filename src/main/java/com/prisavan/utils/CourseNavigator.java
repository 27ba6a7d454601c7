/*
 * Decides where to send the user for one course, based on server checks. The caller builds it with
 * the course ids and an optional target activity, may set extras or launch args, and then calls
 * checkPermission. The checkUserPower response stores courseState, recordId, cxMark and classType.
 * handleCourseState then either opens the course, as a target activity, a module screen or a live
 * launcher, or shows a dialog. That dialog's confirm button routes by state to purchase,
 * agreement, restudy or unfreeze screens. Relearn and exam checks are further requests that feed
 * back into the same flow.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.MyNotesActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.SelectUnitActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.SubmitRestudyInfoActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.TextDialogBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程跳转助手类，根据课程状态决定跳转行为
 */
public class CourseNavigator {
    // 基础配置参数
    private Context context;                // 上下文对象
    /**
     * May differ from the constructor argument when "1" is swapped for the home-selected category.
     */
    private String categoryId;              // 分类ID
    private String courseId;                // 课程ID
    private String courseName;              // 课程名称
    /**
     * When non-null, state "2" opens this activity instead of choosing a screen by moduleId.
     */
    private Class targetActivity;           // 目标Activity类

    // 课程相关数据
    private String courseState = "";        // 课程状态
    /**
     * Picks the screen in openModuleActivity and is also sent to the exam check as the module id.
     */
    private String moduleId;                // 模块ID
    private String moduleName;              // 模块名称
    private String recordId;                // 记录ID
    /**
     * Decides what the expired-course dialog does: empty selects the category-based path, "1" the
     * restudy form, and anything else a fast relearn.
     */
    private String cxMark;                  // 重学标记
    private String purchasedType;           // 购买类型
    private String classType;               // 班型

    // 额外数据参数
    private Map<String, String> stringExtras;    // Intent字符串额外参数
    private Map<String, Integer> intExtras;      // Intent整型额外参数
    private Map<String, String> orderStringExtras;// 订单页面字符串参数
    private Map<String, Integer> orderIntExtras; // 订单页面整型参数
    private Map<String, Serializable> orderSerialExtras; // 订单页面序列化参数

    // 启动参数相关
    private boolean hasLaunchArgs = false;
    /**
     * The launch fields are read only when hasLaunchArgs is true; they are passed to
     * LiveEntryLauncher in state "2".
     */
    private String launchTag;               // 启动标签
    private String launchTitle;             // 启动标题
    private String launchSubtitle;          // 启动副标题
    private String launchFooter;            // 启动页脚
    private BaseActivity launchActivity;    // 启动Activity

    // UI对话框相关
    private TextDialogBuilder dialog;
    /**
     * Per instance, it keeps the abnormal-state toast to at most once every 2000 ms.
     */
    private long lastToastTime = 0;         // 上次提示时间

    // 订单流程控制
    private boolean useOrderFlow = false;

    /**
     * 带Activity类参数的构造函数
     * @param context 上下文
     * @param categoryId 课程分类ID
     * @param courseId 课程ID
     * @param courseName 课程名称
     * @param targetActivity 目标Activity类
     */
    public CourseNavigator(Context context, String categoryId, String courseId,
                           String courseName, Class targetActivity) {
        // 处理默认首页选中课程
        if (categoryId.equals("1") && App.getInstance().homeSelectCourse != null ) {
            categoryId = String.valueOf(App.getInstance().homeSelectCourse.getCategoryId());
        }

        this.context = context;
        this.categoryId = categoryId;
        this.courseId = courseId;
        this.courseName = courseName;
        this.targetActivity = targetActivity;
    }

    /**
     * 设置启动参数
     */
    public void setLaunchArgs(BaseActivity launchActivity, String launchTag,
                              String launchTitle, String launchSubtitle,
                              String launchFooter) {

        // Setting these makes state "2" open the live entry launcher ahead of every other branch.
        this.hasLaunchArgs = true;
        this.launchActivity = launchActivity;
        this.launchTag = launchTag;
        this.launchTitle = launchTitle;
        this.launchSubtitle = launchSubtitle;
        this.launchFooter = launchFooter;
    }

    /**
     * 设置Intent字符串参数
     */
    public void setStringExtras(Map<String, String> params) {

        this.stringExtras = params;
    }

    /**
     * 设置Intent整型参数
     */
    public void setIntExtras(Map<String, Integer> params) {

        this.intExtras = params;
    }

    /**
     * 执行课程权限检查
     */
    public void checkPermission() {
        // The request tag is the calling context's simple class name. Success and failure are
        // routed to the two handlers below as method references.
        String url = App.apiBaseUrl + "/myStudyCenter/checkUserPower";
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("categoryId", categoryId);

        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(),
                url, "【新官网学习中心】检查用户权限",
                params, this::handlePowerResponse,
                this::onPowerError);
    }

    /**
     * 处理权限检查响应
     */
    private void handlePowerResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 for a missing errcode, so a response with no errcode is treated as
            // success.
            if (json.optInt("errcode") == 0) {
                // Navigation happens only when "state" is present; otherwise the response just
                // stores the other fields.
                if (json.has("state")) {
                    courseState = json.optString("state");
                    handleCourseState(categoryId, courseId, courseName);
                }

                // recordId and cxMark are stored after handleCourseState has run; the state
                // dialogs read them only when a button is clicked.
                if (json.has("id")) {
                    recordId = json.optString("id");
                }

                if (json.has("CXMark")) {
                    cxMark = json.optString("CXMark");
                }

                if (json.has("banxing")) {
                    classType = json.optString("banxing");
                }
            } else {
                // Passing state "-1" makes the confirm button only dismiss the dialog.
                showStateDialog(json.optString("errmsg"), "-1", "确定", "", "", "");
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the user sees nothing.
            e.printStackTrace();
        }
    }

    /**
     * 权限检查错误处理
     */
    private void onPowerError(VolleyError error) {
        // Every Volley failure gets the same generic network toast; the error itself is not
        // inspected.
        CustomToast toast = CustomToast.createToast(context, "网络异常,请检查网络设置。", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 检查考试权限
     */
    private void checkExamAccess() {
        // Called only for module ids "6" and "293". The module id travels both as a request
        // parameter and, on success, as the "type" extra.
        String url = App.apiBaseUrl + "/index/yaTiIsOpen";
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseId", courseId);
        params.put("moduleId", moduleId);
        params.put("market", App.channelName);
        params.put("from", "www");

        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(),
                url, "【考试与课程】判断用户考前压题权限",
                params, this::handleExamResponse,
                this::onExamError);
    }

    /**
     * 处理考试权限响应
     */
    private void handleExamResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int errCode = json.optInt("errcode");
            String errMsg = json.optString("errmsg");

            if (errCode == 0) {
                // Both values default to empty strings when the response omits them, so
                // SelectUnitActivity always receives both extras.
                String endtimeid = "";
                String changetime = "";

                if (json.has("examtime")) {
                    endtimeid = json.optString("examtime");
                }

                if (json.has("changekaoqitimes")) {
                    changetime = json.optString("changekaoqitimes");
                }

                // The presence of "state" alone decides between opening unit selection and the
                // "not yet open" toast; its value is passed on unchecked.
                if (json.has("state")) {
                    String state = json.optString("state");
                    Intent intent = new Intent(context, SelectUnitActivity.class);
                    intent.putExtra("EndTimeId", endtimeid)
                            .putExtra("state", state)
                            .putExtra("type", moduleId)
                            .putExtra("changekaoqitimes", changetime);
                    context.startActivity(intent);
                } else {
                    CustomToast toast = CustomToast.createToast(context, "考前押题暂未开放", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            } else {
                showStateDialog(errMsg, "-1", "确定", "", "", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 考试权限检查错误处理
     */
    private void onExamError(VolleyError error) {
        CustomToast toast = CustomToast.createToast(context, "网络异常,请检查网络设置。", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 请求课程重学
     */
    private void requestRelearn() {
        // Reached only from the expired-course dialog when a fast relearn applies.
        String url = App.apiBaseUrl + "/myStudyCenter/fasterRelearn";
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);

        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(),
                url, "【我的课程】快速重学课程", params,
                this::handleRelearnResponse,
                this::onRelearnError);
    }

    /**
     * 处理重学请求响应
     */
    private void handleRelearnResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int errCode = json.optInt("errcode");

            // The server message is shown whatever the result. On success checkPermission runs
            // again, so the new state is fetched and handled; if that opens another dialog, it
            // replaces the dialog field.
            showStateDialog(json.optString("errmsg"), "-1", "确定", "", "", "");

            if (errCode == 0) {
                checkPermission();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重学请求错误处理
     */
    private void onRelearnError(VolleyError error) {
        CustomToast toast = CustomToast.createToast(context, "网络异常,请检查网络设置。", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 根据课程状态处理不同的跳转逻辑
     */
    private void handleCourseState(String categoryId, String courseId, String courseName) {
        // Covers the initial "" value as well as a server-sent empty state. Example: calls 1500 ms
        // apart show one toast; calls 2500 ms apart show two.
        if (courseState == null || courseState.isEmpty()) {
            if (System.currentTimeMillis() - lastToastTime > 2000) {
                CustomToast toast = CustomToast.createToast(context, "异常情况，详情请咨询您的私人学习顾问", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);

                lastToastTime = System.currentTimeMillis();
            }
            return;
        }

        // Every non-"2" known state opens a dialog with its own code, and showStateDialog uses
        // that code to choose the confirm action.
        switch (courseState) {
            case "0": // 未购买课程
                showStateDialog("你还未购买此课程哦~", "0", "去购买", categoryId, courseId, courseName);
                break;

            case "1": // 未签署协议
                showStateDialog("您还未签署相关协议，请签署后再来学习~", "1", "立即签署", categoryId, courseId, courseName);
                break;

            case "2": // 正常进入课程
                // 带启动参数的跳转
                if (hasLaunchArgs) {
                    // The cast requires the context to be a BaseActivity.
                    new LiveEntryLauncher((BaseActivity) context, launchTag, launchTitle, launchSubtitle, launchFooter).reloadVideo();
                } else if (purchasedType == null || purchasedType.isEmpty() ||
                        classType == null || classType.isEmpty()) {
                    // 普通课程跳转
                    if (targetActivity != null) {
                        openTargetActivity();
                    } else {
                        openModuleActivity();
                    }
                } else if (purchasedType.equals(classType)) {
                    // 班型匹配，进入课程
                    if (targetActivity != null) {
                        openTargetActivity();
                    } else {
                        openModuleActivity();
                    }
                } else {
                    // 班型不匹配，提示选择正确班型
                    showStateDialog("请选择已购买的班型进行学习~", "-1", "确定", "", "", "");
                }
                break;

            case "3": // 课程失效
                showStateDialog("课程失效，请购买后重新进入~", "3", "去购买", categoryId, courseId, courseName);
                break;

            case "4": // 课程过期
                showStateDialog("课程已过期，申请重学通过后方可继续学习~", "4", "申请重学", categoryId, courseId, courseName);
                break;

            case "5": // 课程冻结
                showStateDialog("课程已冻结，解除冻结后方可继续学习~", "5", "申请解冻", categoryId, courseId, courseName);
                break;

            case "13": // 定金单学习时间结束
                showStateDialog("定金单学习时间已结束\n请支付尾款后继续学习", "13", "支付尾款", categoryId, courseId, courseName);
                break;

            default: // 异常状态
                // Unknown codes get the same throttled toast as an empty state.
                if (System.currentTimeMillis() - lastToastTime > 2000) {
                    lastToastTime = System.currentTimeMillis();

                    CustomToast toast = CustomToast.createToast(context, "异常情况，详情请咨询您的私人学习顾问", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                break;
        }
    }

    /**
     * 显示状态提示对话框
     */
    private void showStateDialog(String message, String state,
                                 String positiveButton, String categoryId,
                                 String courseId, String courseName) {

        // The state and the three id parameters are captured by the listener; the "-1" callers
        // pass empty ids because that state never uses them.
        showConfirmDialog("提示", message, positiveButton, new BaseDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int buttonId, View view) {
                // State "-1" matches no case, so its confirm button only runs the line
                // after the switch.
                switch (state) {
                    case "0": // 未购买课程
                    case "3": // 课程失效
                    case "13": // 定金单学习时间结束
                        // The order flow opens the confirmation screen with all three order maps
                        // copied in; otherwise the VIP course list opens, filtered by category.
                        if (useOrderFlow) {
                            // 订单流程
                            Intent intent = new Intent(context, ConfirmationOrdersActivity.class);

                            if (orderStringExtras != null) {
                                for (Map.Entry<String, String> entry : orderStringExtras.entrySet()) {
                                    intent.putExtra(entry.getKey(), entry.getValue());
                                }
                            }
                            if (orderIntExtras != null) {
                                for (Map.Entry<String, Integer> entry : orderIntExtras.entrySet()) {
                                    intent.putExtra(entry.getKey(), entry.getValue());
                                }
                            }
                            if (orderSerialExtras != null) {
                                for (Map.Entry<String, Serializable> entry : orderSerialExtras.entrySet()) {
                                    intent.putExtra(entry.getKey(), entry.getValue());
                                }
                            }
                            context.startActivity(intent);
                        } else {
                            // 普通流程
                            Intent intent = new Intent(context, VIPCoursesActivity.class);
                            intent.putExtra("CateID", categoryId);
                            context.startActivity(intent);
                        }
                        break;

                    case "4": // 课程过期
                        // With no CXMark, categories "1210", "1016" and "1162" get a fast relearn.
                        // Any other category opens the restudy form with CategoryID fixed to
                        // "1003", and a null category does nothing.
                        if (cxMark == null || cxMark.isEmpty()) {
                            if (categoryId != null) {
                                if (categoryId.equals("1210") || categoryId.equals("1016") || categoryId.equals("1162")) {
                                    requestRelearn();
                                } else {
                                    String coursename = courseName;
                                    context.startActivity(new Intent(context, SubmitRestudyInfoActivity.class)
                                            .putExtra("courseId", courseId)
                                            .putExtra("coursetype", "")
                                            .putExtra("coursename", coursename)
                                            .putExtra("validity", "")
                                            .putExtra("id", recordId)
                                            .putExtra("CategoryID", "1003"));
                                }
                            }
                        } else {
                            // Example: CXMark "1" opens the restudy form with the real category,
                            // while "0" or any other non-empty value requests a fast relearn.
                            if ("1".equals(cxMark)) {
                                // 提交重学申请
                                String coursename = courseName;
                                context.startActivity(new Intent(context, SubmitRestudyInfoActivity.class)
                                        .putExtra("courseId", courseId)
                                        .putExtra("coursetype", "")
                                        .putExtra("coursename", coursename)
                                        .putExtra("validity", "")
                                        .putExtra("id", recordId)
                                        .putExtra("CategoryID", categoryId));
                            } else {
                                requestRelearn();
                            }
                        }
                        break;

                    case "5": // 课程冻结
                        // A frozen course sends the user to their VIP courses with state "3".
                        context.startActivity(new Intent(context, MyVIPCourseActivity.class)
                                .putExtra("state", "3"));
                        break;

                    case "1": // 未签署协议
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                .putExtra("courseId", courseId)
                                .putExtra("from", false));
                        break;
                }

                // Both buttons end by dismissing the builder kept in the dialog field.
                if (dialog != null) dialog.dismiss();
            }
        }, "取消", new BaseDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int buttonId, View view) {
                // Cancel performs no navigation, only the dismiss.
                if (dialog != null) dialog.dismiss();
            }
        }, true);
    }

    /**
     * 打开目标Activity
     */
    private void openTargetActivity() {
        // String extras are copied before int extras, so a key present in both maps ends up
        // holding the int value.
        Intent intent = new Intent(context, targetActivity);

        if (stringExtras != null) {
            for (Map.Entry<String, String> entry : stringExtras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        if (intExtras != null) {
            for (Map.Entry<String, Integer> entry : intExtras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        context.startActivity(intent);
    }

    /**
     * 打开模块化Activity
     */
    private void openModuleActivity() {
        // A null or empty moduleId makes state "2" do nothing when no target activity is set.
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }

        courseName.equals("");

        switch (moduleId) {
            case "31":
                // Modules 31, 11, 17 and the default all go through ModuleOpener with the parsed
                // id; a non-numeric moduleId throws NumberFormatException.
                ModuleOpener ja31 = new ModuleOpener(Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                ja31.setFromClass("www");
                ja31.setCourseId(courseId);
                ja31.startTargetActivity();
                break;

            case "30":
                PracticeLauncher courseRequest = new PracticeLauncher((BaseActivity) context,30,"针对性练习",courseId);
                courseRequest.setFromClass("www");
                courseRequest.setOrderType("-5");
                break;

            case "46":
                // Modules "46" and "5" both open unit selection and pass their own id as the type.
                context.startActivity(new Intent(context, SelectUnitActivity.class)
                        .putExtra("type", "46")
                        .putExtra("courseId", courseId));
                break;
            case "5":
                context.startActivity(new Intent(context, SelectUnitActivity.class)
                        .putExtra("type", "5")
                        .putExtra("courseId", courseId));
                break;

            case "7":
                // Modules "7" and "12" open the same screen; isWrong picks wrong topics (true) or
                // collections (false).
                context.startActivity(new Intent(context, WrongTopicsAndCollectionActivity.class)
                        .putExtra("isWrong", true).putExtra("fromClass","www"));
                break;

            case "12":
                context.startActivity(new Intent(context, WrongTopicsAndCollectionActivity.class)
                        .putExtra("isWrong", false).putExtra("fromClass","www"));
                break;

            case "13":
                context.startActivity(new Intent(context, MyNotesActivity.class));
                break;

            case "11":
                ModuleOpener ja11 = new ModuleOpener(Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                ja11.setFromClass("www");
                ja11.setCourseId(courseId);
                ja11.startTargetActivity();
                break;

            case "17":
                ModuleOpener ja17 = new ModuleOpener(Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                ja17.setFromClass("www");
                ja17.setCourseId(courseId);
                ja17.startTargetActivity();
                break;

            case "6":
            case "293": // 考前押题
                // These modules open only after the exam-access check succeeds.
                checkExamAccess();
                break;

            default:
                ModuleOpener jaDefault = new ModuleOpener(Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                jaDefault.setFromClass("www");
                jaDefault.setCourseId(courseId);
                jaDefault.startTargetActivity();
                break;
        }
    }

    /**
     * 显示确认对话框
     */
    public void showConfirmDialog(String title, String message, String confirmText,
                                  BaseDialog.DialogButtonListener confirmListener,
                                  String cancelText, BaseDialog.DialogButtonListener cancelListener,
                                  boolean cancelable) {

        // A new builder is made on every call and kept in the dialog field, so the button
        // listeners dismiss the most recently shown dialog.
        dialog = TextDialogBuilder.create(context);
        dialog.setTitleAndMessage(title, message, Gravity.CENTER)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(cancelable)
                .show();
    }
}
