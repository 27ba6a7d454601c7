package com.prisavan.activities;

/**
 * Module 156; opened by ModuleOpener with courseId, type, typeTitle.
 */
public class ClosedPassVolumeActivity extends SimpleScreenActivity {
}
