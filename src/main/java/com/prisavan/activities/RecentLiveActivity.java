package com.prisavan.activities;

/**
 * Recent lives; opened by FindFragment and StudyFragment with "courseId" and isTemplateOne/isTemplateTwo.
 */
public class RecentLiveActivity extends SimpleScreenActivity {
}
