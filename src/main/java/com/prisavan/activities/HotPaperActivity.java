package com.prisavan.activities;

/**
 * Module 294; opened by ModuleOpener with courseId, type, typeTitle.
 */
public class HotPaperActivity extends SimpleScreenActivity {
}
