package com.prisavan.activities;

/**
 * Chapter subjects; opened by JumpManager (pageId 33) with "categoryId".
 */
public class ChapterListSubjectsActivity extends SimpleScreenActivity {
}
