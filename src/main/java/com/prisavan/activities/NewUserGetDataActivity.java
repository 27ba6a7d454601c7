package com.prisavan.activities;

/**
 * New-user gift; opened by the home pages with "push" and "registeredAd".
 */
public class NewUserGetDataActivity extends SimpleScreenActivity {
}
