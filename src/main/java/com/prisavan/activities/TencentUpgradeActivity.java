package com.prisavan.activities;

/**
 * Upgrade screen that App names for the upgrade service.
 */
public class TencentUpgradeActivity extends SimpleScreenActivity {
}
