package com.prisavan.activities;

/**
 * Live courses; opened by JumpManager and ModuleOpener with categoryId, courseId, typeTitle.
 */
public class HomeLiveModuleActivity extends SimpleScreenActivity {
}
