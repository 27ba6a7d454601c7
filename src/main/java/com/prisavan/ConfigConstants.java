/*
 * Keeps shared static settings: follow-prompt texts and a page URL, a mini program id with page
 * paths, and mutable pending share and order fields defaulting to empty text or -1. The CMB and
 * TempleLibrary values are read from string resources.
 */
package com.prisavan;

import com.cloudquestionbank_erjian.R;

import org.xutils.x;

public class ConfigConstants {

    public static String followTitle = "关注星辰学堂公众号";
    public static String followDescription = "点击，关注公众号免费领取考试通关资料";
    public static String colorCode = "#000";
    public static String wapFollowUrl = "http://wap.example/page/activity/guanzhu.html?";
    public static String miniProgramId = "gh_000000000000";
    public static String signPagePath = "/group_sign/pages/signTotal/signTotal?";
    public static String freeLessonPath = "/group_assemble/pages/freelesson/freelesson?";
    public static String toServicePath = "/group_admin/pages/toService/toService?";
    public static String pendingUrl = "";
    public static String pendingTitle = "";
    public static String pendingImageUrl = "";
    public static String pendingDescription = "";
    public static int payType = -1;
    public static String orderId = "";
    public static String orderNo = "";
    public static boolean promptEnabled;
    /**
     * These resource lookups run once, when the class is first loaded. Their values stay fixed for
     * the process, and a failure here surfaces as ExceptionInInitializerError on first use of the
     * class.
     */
    public static String cmbKey = x.app().getResources().getString(R.string.CMBkey);
    public static String cmbBranchNo = x.app().getResources().getString(R.string.CMBbranchNo);
    public static String cmbMerchantNo = x.app().getResources().getString(R.string.CMBmerchantNo);

    public static String templeLibraryMd5 = x.app().getResources().getString(R.string.TempleLibraryMD5);
    public static String templeLibraryAes = x.app().getResources().getString(R.string.TempleLibraryAES);
    public static String templeLibraryMerchant = x.app().getResources().getString(R.string.TempleLibrarymerchant);
}
