package com.prisavan.activities;

/**
 * Free materials; opened by MainActivity (tab 3), JumpManager and ModuleOpener with "categoryId".
 */
public class FreeCollarActivity extends SimpleScreenActivity {
}
