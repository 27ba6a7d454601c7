package com.prisavan.utils;

/**
 * Ad page types ("pageType" of /userInfo/getAdList) and the page titles that key
 * MainActivity.noticeTabs.
 */
public class TabTitles {

    private static final String[] TITLES = {
            "首页", "考点练习", "历年真题", "模拟测试", "每日一练", "考前押题", "高频题库", "章节课", "精选", "我的",
            "推广中心", "题库", "热卖", "学习", "发现", "0元课", "干货", "上课", "练习"
    };

    /**
     * Page type "1" is the first title; an unknown type is returned as it is.
     */
    public static String titleOf(String pageType) {
        try {
            // "1" becomes index 0, "首页", and "19" becomes "练习". "0" or "20" is out of range and is
            // returned unchanged.
            int index = Integer.parseInt(pageType) - 1;
            if (index >= 0 && index < TITLES.length) {
                return TITLES[index];
            }
        } catch (NumberFormatException e) {
            // not a page type number
        }
        return pageType;
    }
}
