package com.prisavan.activities;

/**
 * Article page; opened by HotHeadlinesAdapter with the article fields (mInfoTitle, mArticleId ...).
 */
public class ExaminationEncyclopediaContentHomeActivity extends SimpleScreenActivity {
}
