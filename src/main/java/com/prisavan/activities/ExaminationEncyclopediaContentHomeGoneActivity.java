package com.prisavan.activities;

/**
 * Article detail; opened by EncyclopediaHomeAdapter with the article fields.
 */
public class ExaminationEncyclopediaContentHomeGoneActivity extends SimpleScreenActivity {
}
