package com.example.administrator.mfxd.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities. BaseActivity and BaseFragmentActivity add themselves in onCreate and
 * remove themselves in onDestroy.
 */
public class ActivityManager {
    private static List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns a copy, so callers may finish activities while iterating over it.
     */
    public static List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }
}
