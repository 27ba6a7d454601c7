package com.prisavan.activities;

/**
 * Modules 6/293; opened by ModuleOpener with courseId, type, typeTitle.
 */
public class PreexamQuestionsActivity extends SimpleScreenActivity {
}
