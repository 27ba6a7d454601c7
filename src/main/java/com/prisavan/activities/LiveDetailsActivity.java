package com.prisavan.activities;

/**
 * Live detail; opened with "liveId", "attr", "liveState".
 */
public class LiveDetailsActivity extends SimpleScreenActivity {
}
