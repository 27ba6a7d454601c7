package com.prisavan.activities;

/**
 * Short video; opened by KnowledgePointVideoAdapter with "id", "categoryId".
 */
public class ShortVideoPlayActivity extends SimpleScreenActivity {
}
