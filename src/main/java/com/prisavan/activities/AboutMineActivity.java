package com.prisavan.activities;

/**
 * About page; opened by JumpManager (pageId 40) and FindFragment with "CategoryId".
 */
public class AboutMineActivity extends SimpleScreenActivity {
}
