/*
 * Turns a JumpParam into navigation: with no network it only shows a toast; otherwise a non-empty
 * link wins and opens a customer chat, an in-app web page or the system browser, and failing that
 * the page id picks a target through one large switch. Most switch cases build an Intent that is
 * started at the end with FLAG_ACTIVITY_NEW_TASK, while a few hand off directly to ModuleOpener,
 * VideoModuleLauncher, LiveEntryLauncher or a WeChat mini program request. Page id "100" names any
 * activity class and copies the query of a jumpUrl found in transmissionContent into its extras.
 * It also raises one of three flags that, after the switch, replace starting that Intent with a
 * live room, video or appointment launch. The flags are reset on each call, but the captured
 * strings stay in fields of the shared singleton.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.activity.UdeskWebViewUrlAcivity;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.AboutMineActivity;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ChapterListSubjectsActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.FreeCollarActivity;
import com.prisavan.activities.HomeLiveModuleActivity;
import com.prisavan.activities.HomeVideoModuleActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.NoticeDetailActivity;
import com.prisavan.activities.QuestionBankCourseActivity;
import com.prisavan.activities.TimeLimitActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.VipCentreActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.view.CustomToast;
import app.prefs.AppPreferences;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 跳转管理
 */
public class JumpManager {

    /**
     * Single shared instance; the jump fields below live on it, so every caller sees the same
     * captured values.
     */
    private static JumpManager instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static JumpManager getInstance() {
        if (instance == null) {
            instance = new JumpManager();
        }
        return instance;
    }

    /**
     * Convenience overload that passes no Intent to the three-argument form.
     */
    public void jump(Context context, JumpParam param) {
        jump(context, param, null);
    }

    /**
     * Filled only while handling page id "100", from query keys of the jumpUrl, and read by the
     * dispatch after the switch. Nothing clears them per call, so a key absent from the current
     * query leaves the value from an earlier jump in place.
     */
    private String channelNumber;
    private String module;
    private String courseId;
    private String courseName;
    private String startTime;
    private String endTime;
    private String liveId;
    private String attr;
    private String liveState;
    /**
     * Raised in case "100" by substring matches on the target class name and reset at the start of
     * every jump; they choose which launcher runs instead of the built Intent.
     */
    private boolean isLiveRoomPage;
    private boolean isAppointmentLivePage;
    private boolean isPlayVideoPage = false;//是否是视频播放页面
    private String videoId;
    private String grade;
    private String commodityId;//商品ID
    private String pageTag;

    /**
     * Resolves param in a fixed order: a null param shows an error toast, no network shows a
     * network toast, a non-empty link is opened, and otherwise the page id picks a target; pageId
     * "-1" leaves nothing to start. The switch either starts a launcher itself or leaves an Intent
     * in "in", which the tail starts unless one of the three flags took over.
     */
    public void jump(Context context, JumpParam param, Intent intent) {
        // Reset first so a flag raised by an earlier call cannot redirect this one.
        isLiveRoomPage = false;
        isAppointmentLivePage = false;
        isPlayVideoPage = false;
        // Checked before the network test, so a missing param always yields the generic error
        // toast.
        if (param == null) {
            FileLogger.logInfo("VolleyHttpUtil", "-----JumpParam is null------跳转参数为空");
            showToast(context, R.string.unknown_error);
            return;
        }

        if (NetworkUtil.isNetworkAvailable(context)) {
            Intent in = null;
            // When a link is present the page id is ignored entirely; "in" stays null and the
            // flags stay false, so the tail starts nothing more. A link of exactly "1" opens the
            // chat instead of a URL.
            if (!param.isEmptyLink()) {//有跳转URL优先跳转
                if (TextUtils.equals(param.getLink(), "1")) {
                    //跳转至优答客服
                    startUdeskChat(context);
                } else {
                    //URL跳转,有些URL需要内部浏览器或者外部浏览器打开
                    openLink(context, param.getLink(), param.getTitle(), param.isUserBrowSer());
                }
            } else if (!"-1".equals(param.getPageId())) {
                // Page ids are compared as strings, so "05" falls to the default case rather than
                // matching "5".
                switch (param.getPageId()) {
                    case "1":
                        // The module id parse and the cast to BaseActivity both sit inside this
                        // try, so a non-numeric module id or a context that is not a BaseActivity
                        // is only printed and nothing opens.
                        try {
                            if (!param.isEmptyModuleId()) {
                                int moduleId = Integer.parseInt(param.getModuleId());
                                ModuleOpener opener = new ModuleOpener(moduleId,
                                        "", (BaseActivity) context);
                                opener.setCourseId(param.getCourseId());
                                opener.setCategoryId(param.getCategoryId());
                                opener.startTargetActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Cases "2" to "9" differ only in the showtag integer passed to MainActivity.
                    case "2"://跳转制定课程tag
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 5);
                        break;
                    case "3"://跳转直播列表tag
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 6);
                        break;
                    case "4"://跳转我的tag
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 7);
                        break;
                    case "5"://跳转模考小程序
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 8);
                        break;
                    case "9"://跳转其他模块tag
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 4);
                        break;
                    case "6"://跳转直播列表tag
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 19);
                        break;
                    case "7"://随机刷题
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 15);
                        break;
                    case "8"://跳转首页tag
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 2);
                        break;
                    case "20"://跳转到章节课页面
                        // Starts the screen directly through VideoModuleLauncher with a fixed page
                        // tag; "in" stays null, so the tail starts nothing further.
                        new VideoModuleLauncher(context, param.getCourseId(), param.getModuleId(),
                                param.getVideoId(), param.getCommodityId(), param.getGrade(), "章节课").launch();
                        break;
                    case "12"://跳转到精讲课堂页面
                        new VideoModuleLauncher(context, param.getCourseId(), param.getModuleId(),
                                param.getVideoId(), param.getCommodityId(), param.getGrade(), "精讲课堂").launch();
                        break;
                    // Unlike the other MainActivity cases, this one also passes courseId and
                    // categoryId along with showtag 9.
                    case "13":
                        in = new Intent(context, MainActivity.class);
                        in.putExtra("showtag", 9);
                        in.putExtra("courseId", param.getCourseId());
                        in.putExtra("categoryId", param.getCategoryId());
                        break;
                    case "14"://跳转到直播页面
                        // Casts the context to BaseActivity and lets LiveEntryLauncher open the
                        // channel; no module is passed here.
                        new LiveEntryLauncher((BaseActivity) context, param.getChannelNumber(), null, param.getCourseId()).reloadVideo();
                        break;
                    case "15"://跳转免登录领取题库
                        in = new Intent(context, FreeCollarActivity.class);
                        in.putExtra("categoryId", param.getCategoryId());
                        in.putExtra("showtag", 3);
                        break;
                    case "16":
                        // When WxFunctionUtil.isOpen(0) is true the mini program is not launched;
                        // the preference call takePushHave runs instead.
                        if (WxFunctionUtil.isOpen(0)) {
                            AppPreferences.getInstance().takePushHave(context);
                        } else {
                            // wxApi is a static field on BaseActivity; if it is null, the generic
                            // error toast is shown instead of a WeChat request.
                            if (BaseActivity.wxApi != null) {
                                if (BaseActivity.wxApi.isWXAppInstalled()) {
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    //跳转指定小程序
                                    if (param.getSmallProgramAppId() == null || TextUtils.isEmpty(param.getSmallProgramAppId()) ||
                                            "".equals(param.getSmallProgramAppId())) {
                                        // A null or empty app id falls back to the configured
                                        // default; any other value is trimmed before use.
                                        req.userName = ConfigConstants.miniProgramId; // 填小程序原始id
                                    } else {
                                        req.userName = param.getSmallProgramAppId().trim(); //自定义
                                    }

                                    String path = param.getMinProgramPath();       // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                    try {
                                        //判断是否有url=
                                        if (!EmptyUtils.isEmpty2(path) && path.contains("url=https://")) {
                                            String pathhead = path.substring(0, path.indexOf("url=") + 12);
                                            String pathbody = path.substring(pathhead.length());
                                            pathbody = URLEncoder.encode(pathbody, "UTF-8");
                                            //encode后 不能加入其他特殊字符
                                            path = pathhead + pathbody;
                                        }
                                    } catch (Exception e) {
                                        // If encoding throws, path has not been reassigned yet, so
                                        // the unencoded path is sent.
                                        FileLogger.logError("JumpUtil url编码异常", e.getMessage());
                                    }
                                    req.path = path;
                                    // Always requests the release build of the mini program.
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                    BaseActivity.wxApi.sendReq(req);
                                } else {
                                    showToast(context, "您的设备未安装微信，\n建议安装微信后操作");
                                }
                            } else {
                                showToast(context, R.string.unknown_error);
                            }
                        }
                        break;
                    // Same extras as case "10" plus IsFreeCollarPage set to true.
                    case "17":
                        in = new Intent(context, CommodityDetailsActivity.class);
                        in.putExtra("id", param.getCommodityId());
                        in.putExtra("courseId", param.getCourseId());
                        in.putExtra("categoryId", param.getCategoryId());
                        in.putExtra("IsFreeCollarPage", true);
                        break;
                    case "10":  //跳转到海报详情页面
                        in = new Intent(context, CommodityDetailsActivity.class);
                        in.putExtra("id", param.getCommodityId());
                        in.putExtra("courseId", param.getCourseId());
                        in.putExtra("categoryId", param.getCategoryId());
                        break;
                    case "11":  //公告
                        in = new Intent(context, NoticeDetailActivity.class);
                        in.putExtra("noticeId", param.getNoticeId());
                        break;
                    case "18":
                        in = new Intent(context, VIPCoursesActivity.class);
                        in.putExtra("CateID", param.getCategoryId());
                        break;
                    case "19":
                        in = new Intent(context, CourseCatalogueActivity.class);
                        in.putExtra("commodityId", param.getCommodityId());
                        break;
                    case "21"://跳转到视频课页
                        in = new Intent(context, HomeVideoModuleActivity.class);
                        in.putExtra("categoryId", param.getCategoryId());
                        in.putExtra("courseId", param.getCourseId());
                        break;
                    case "22"://跳转到直播页
                        in = new Intent(context, HomeLiveModuleActivity.class);
                        in.putExtra("categoryId", param.getCategoryId());
                        in.putExtra("courseId", param.getCourseId());
                        break;
                    case "23"://跳转到题库页
                        // With template id 4 this opens MainActivity with showtag 19 instead,
                        // passing no category or course id.
                        if (MainActivity.getTemplateId() == 4) {
                            in = new Intent(context, MainActivity.class);
                            in.putExtra("showtag", 19);
                        } else {
                            in = new Intent(context, QuestionBankCourseActivity.class);
                            in.putExtra("categoryId", param.getCategoryId());
                            in.putExtra("courseId", param.getCourseId());
                        }
                        break;
                    case "24"://跳转限时
                        in = new Intent(context, TimeLimitActivity.class);
                        in.putExtra("categoryId", param.getCategoryId());
                        break;
                    case "30":////跳转会员中心
                        in = new Intent(context, VipCentreActivity.class);
                        in.putExtra("courseId", param.getCourseId());
                        in.putExtra("courseTitle", param.getTitle());
                        break;
                    case "33":////跳转我的错题本 错题集
                        in = new Intent(context, ChapterListSubjectsActivity.class);
                        in.putExtra("categoryId", param.getCategoryId());
                        break;
                    case "40"://跳转关于我们
                        in = new Intent(context, AboutMineActivity.class);
                        // The extra key is CategoryId with a capital C, unlike the categoryId key
                        // used by the other cases.
                        in.putExtra("CategoryId", param.getCategoryId());
                        break;
                    case "100"://跳转到任意页面或启动任意页面
                        in = new Intent();
                        if (!TextUtils.isEmpty(param.getAnyPage())) {
                            in.setClassName(context, param.getAnyPage());
                            //如果是跳转到直播页面
                            if (param.getAnyPage().contains("LiveRoomUtil")) {
                                isLiveRoomPage = true;
                            }
                            //点击预约喊话提醒消息			点击预约直播订阅消息
                            if (param.getAnyPage().contains("AppointmentLive")) {
                                isAppointmentLivePage = true;
                            }

                            if (param.getAnyPage().contains("PlayVideoByVideoSourceUtil"))
                                isPlayVideoPage = true;

                            in.setClassName(context, param.getAnyPage());

                            if (param.getTransmissionContent() != null && !TextUtils.isEmpty(param.getTransmissionContent())) {
                                // transmissionContent is parsed as a JSON object; only its jumpUrl
                                // entry is used, and a missing or empty one adds no extras.
                                HashMap<String, String> map = new Gson().fromJson(param.getTransmissionContent(), HashMap.class);
                                String str = "";
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    if (entry.getKey().equals("jumpUrl"))
                                        str = entry.getValue();
                                }

                                if (str != null && !str.isEmpty()) {
                                    //地址参数在链接的？之后
                                    str = str.substring(str.indexOf("?") + 1);
                                    Map<String, String> map0 = new HashMap<>();
                                    // For several pairs, split on "&" and then on "=" with limit
                                    // -1, so "a=" keeps an empty value. A pair such as "a=b=c"
                                    // stores only "b", pairs without "=" are skipped, and a
                                    // repeated key keeps its last value.
                                    if (str.contains("&")) {
                                        String[] split = str.split("&");
                                        for (int i = 0; i < split.length; i++) {
                                            if (split[i].contains("=")) {
                                                String[] split1 = split[i].split("=", -1);
                                                map0.put(split1[0], split1[1]);
                                            }
                                        }
                                    } else if (str.contains("=")) {
                                        // A single pair splits at its first "=", so "a=b=c" here
                                        // keeps "b=c" as the value.
                                        map0.put(str.substring(0, str.indexOf("=")), str.substring(str.indexOf("=") + 1));
                                    }

                                    if (map0.size() > 0) {
                                        for (Map.Entry<String, String> entry : map0.entrySet()) {
                                            // Every pair becomes a String extra first; the listed
                                            // keys are then overwritten under the same name with
                                            // an int when the value is all digits, so grade=3 ends
                                            // up as the int 3.
                                            in.putExtra(entry.getKey(), entry.getValue());

                                            switch (entry.getKey()) {
                                                case "isClass":
                                                case "Videosource":
                                                case "grade":
                                                case "showtag":
                                                case "groupPosition":
                                                case "childPosition":
                                                case "isShowUnit":
                                                    // isDigits accepts the empty string and numbers too
                                                    // long for an int; both make parseInt throw, which
                                                    // is caught, leaving the String extra in place.
                                                    if (isDigits(entry.getValue())) {
                                                        try {
                                                            in.putExtra(entry.getKey(), Integer.parseInt(entry.getValue()));
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                            }

                                            // These copies happen only for the flagged target and
                                            // feed the launcher call after the switch rather than
                                            // the Intent.
                                            if (isLiveRoomPage) {
                                                if (entry.getKey().equals("channelNumber"))
                                                    channelNumber = entry.getValue();
                                                if (entry.getKey().equals("module"))
                                                    module = entry.getValue();
                                                if (entry.getKey().equals("courseId"))
                                                    courseId = entry.getValue();
                                                if (entry.getKey().equals("courseName"))
                                                    courseName = entry.getValue();
                                            }

                                            if (isAppointmentLivePage) {
                                                if (entry.getKey().equals("startTime"))
                                                    startTime = entry.getValue();
                                                if (entry.getKey().equals("endTime"))
                                                    endTime = entry.getValue();
                                                if (entry.getKey().equals("liveId"))
                                                    liveId = entry.getValue();
                                                if (entry.getKey().equals("attr"))
                                                    attr = entry.getValue();
                                                if (entry.getKey().equals("liveState"))
                                                    liveState = entry.getValue();
                                            }

                                            if (isPlayVideoPage) {
                                                if (entry.getKey().equals("videoId"))
                                                    videoId = entry.getValue();
                                                if (entry.getKey().equals("commodityId"))
                                                    commodityId = entry.getValue();
                                                if (entry.getKey().equals("module"))
                                                    module = entry.getValue();
                                                if (entry.getKey().equals("courseId"))
                                                    courseId = entry.getValue();
                                                if (entry.getKey().equals("grade"))
                                                    grade = entry.getValue();
                                                if (entry.getKey().equals("pageTag"))
                                                    pageTag = entry.getValue();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no class name the Intent points at the splash activity in the
                            // login package.
                            in.setClassName(context, "com.prisavan.loginandregister.SplashActivity");
                        }
                        break;
                    default://默认跳转首页tag
                        in = new Intent(context, MainActivity.class);
                        // Any page id not listed here lands on MainActivity with showtag 1.
                        in.putExtra("showtag", 1);
                        break;
                }
            }

            // When the live room or video flag is set, its launcher runs and the Intent built in
            // case "100", with all its extras, is never started; the appointment branch bypasses
            // it the same way.
            if (isLiveRoomPage) {
                new LiveEntryLauncher((BaseActivity) context,
                        channelNumber, module, courseId, courseName).reloadVideo();
            } else if (isPlayVideoPage) {
                new VideoModuleLauncher(context, courseId,
                        module, videoId, commodityId, grade, pageTag).launch();
            } else if (isAppointmentLivePage) {//直播预约
                // If either time is missing nothing opens. The two checks run separately: a start
                // still in the future opens LiveDetailsActivity, and an end still in the future
                // also constructs a LiveEntryLauncher. A past start with a future end gives only
                // the launcher, and both past gives nothing.
                if (startTime != null && endTime != null) {
                    //开始时间晚于现在时间，跳转直播详情页
                    if (!isBeforeNow(startTime)) {
                        Intent liveIntent = new Intent(context,
                                LiveDetailsActivity.class);
                        liveIntent.putExtra("liveId", liveId);
                        liveIntent.putExtra("attr", attr);
                        liveIntent.putExtra("liveState", liveState);
                        context.startActivity(liveIntent);
                    }

                    if (!isBeforeNow(endTime)) {
                        new LiveEntryLauncher((BaseActivity) context, liveId, attr);
                    }
                }
            } else if (in != null) {
                // NEW_TASK lets a non-activity Context start the screen; setFlags replaces rather
                // than adds flags, and none were set on "in" before this point.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        } else {
            showToast(context, R.string.network_error);
        }
    }


    /**
     * 判断字符串是否全部由数字组成
     */
    public boolean isDigits(String str) {
        // The * quantifier lets the empty string match, so isDigits("") is true; signs, spaces or
        // decimal points make it false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断时间是否早于或等于现在时间
     */
    private boolean isBeforeNow(String time) {
        // Both times go through the same formatter, so TimeUtils.getCurrentTime() must also
        // produce the yyyy-MM-dd HH:mm:ss form. Equal times count as past, so a start equal to now
        // returns true; any parse failure returns false, which the appointment branch treats as
        // still in the future.
        boolean flag = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d1;
        Date d2;
        try {
            d1 = sdf.parse(TimeUtils.getCurrentTime());
            d2 = sdf.parse(time);
            if (d2.getTime() < d1.getTime()) {
                //以前的时间
                flag = true;
            } else if (d2.getTime() == d1.getTime()) {//相等
                flag = true;
            } else {//以后的时间
                flag = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 打开一个链接
     */
    public void openLink(Context context, String link, String webTitle, boolean userBrowSer) {
        if (!TextUtils.isEmpty(link)) {
            if (!link.contains("http")) {
                link = "https://" + link;
            }
            Intent intent;
            // Links containing "udesk" open in the Udesk web view even when userBrowSer is true;
            // otherwise the flag picks the system browser via ACTION_VIEW or the in-app
            // AdvertisementActivity with link and title.
            if (link.contains("udesk")) {
                intent = new Intent(context, UdeskWebViewUrlAcivity.class);
                intent.putExtra("welcome_url", link);
            } else if (userBrowSer) {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(link);
                intent.setData(content_url);
            } else {
                intent = new Intent(context, AdvertisementActivity.class);
                intent.putExtra("link", link);
                intent.putExtra("title", webTitle);
            }
            // Started without FLAG_ACTIVITY_NEW_TASK, so the context given here must be able to
            // start activities directly.
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到优答客服
     */
    public void startUdeskChat(Context context) {
        // The account uid serves both as the sdk_token in the user info and as the customer id
        // passed to entryChat; nickname and username fill the name and phone fields.
        Map<String, String> info = new HashMap<>();
        String id = App.getAccount(context).getUid();
        info.put(
                "sdk_token",
                id);
        info.put("nick_name",
                App.getAccount(context).getNickname());//用户昵称
        info.put("cellphone",
                App.getAccount(context).getUsername());//电话
        info.put("description", "用户");//备注
        UdeskConfig.Builder config = new UdeskConfig.Builder();
        config.setdefaultUserInfo(info);
        UdeskSDKManager.getInstance().entryChat(context, config.build(),
                id);
    }


    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Shows a short CustomToast and also passes the same toast to VdsAgent.showToast.
     */
    private void showToast(Context context, String msg) {
        CustomToast toast = CustomToast.createToast(context, msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }


}
