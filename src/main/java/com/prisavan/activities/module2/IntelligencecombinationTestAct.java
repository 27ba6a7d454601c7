package com.prisavan.activities.module2;

import com.prisavan.activities.SimpleScreenActivity;

/**
 * Module 333; opened by ModuleOpener with courseId, type, typeTitle.
 */
public class IntelligencecombinationTestAct extends SimpleScreenActivity {
}
