package com.prisavan.activities;

/**
 * Video evaluation; opened by the players with "module", "type", "videoid".
 */
public class VideoEvaluationActivity extends SimpleScreenActivity {
}
