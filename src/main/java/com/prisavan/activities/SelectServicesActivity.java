package com.prisavan.activities;

/**
 * Purchase of a service; opened by the players and HighFrequencyAdapter with memberSystemid,
 * module, courseId ... The players reload their list on return when the flag is set.
 */
public class SelectServicesActivity extends SimpleScreenActivity {

    // ViewVideoAct reads needRefresh, BJYViewVideoAct reads shouldRefresh: the same flag.
    public static boolean needRefresh;
    /**
     * A separate field: setting needRefresh leaves this one unchanged, so a caller that wants both
     * players to reload must set both.
     */
    public static boolean shouldRefresh;
}
