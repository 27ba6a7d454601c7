package com.prisavan.activities;

/**
 * Video courses; opened by JumpManager and ModuleOpener with categoryId, courseId, typeTitle.
 */
public class HomeVideoModuleActivity extends SimpleScreenActivity {
}
