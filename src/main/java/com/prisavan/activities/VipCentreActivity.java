package com.prisavan.activities;

/**
 * VIP centre; opened by JumpManager and ModuleOpener with courseId, courseTitle, categoryId.
 */
public class VipCentreActivity extends SimpleScreenActivity {
}
