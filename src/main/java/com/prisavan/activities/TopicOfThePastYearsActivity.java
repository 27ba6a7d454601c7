package com.prisavan.activities;

/**
 * Modules 5/11; opened by ModuleOpener with courseId, type, typeTitle.
 */
public class TopicOfThePastYearsActivity extends SimpleScreenActivity {
}
