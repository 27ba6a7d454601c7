package com.prisavan.activities;

/**
 * Flash sale; opened by JumpManager and ModuleOpener with categoryId, courseId, typeTitle.
 */
public class TimeLimitActivity extends SimpleScreenActivity {
}
