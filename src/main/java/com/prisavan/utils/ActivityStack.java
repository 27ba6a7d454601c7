package com.prisavan.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * Holds strong references, so each added activity stays in the list until removeActivity is
     * called for it.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // Duplicates are not checked; adding the same activity twice needs two removes to clear
        // it.
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * Nothing is kept across a state save: the list only holds live activities.
     */
    public static void onSaveInstanceState(Activity activity) {
    }

    /**
     * Lifecycle callback for every activity of the process, including those that are not
     * BaseActivity, so a destroyed activity never stays in the list.
     */
    public static void onDestroyed(Activity activity) {
        removeActivity(activity);
    }
}
