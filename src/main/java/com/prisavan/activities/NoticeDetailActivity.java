package com.prisavan.activities;

/**
 * Notice detail; opened by JumpManager with "noticeId".
 */
public class NoticeDetailActivity extends SimpleScreenActivity {
}
