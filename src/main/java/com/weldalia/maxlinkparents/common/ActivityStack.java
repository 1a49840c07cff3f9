/*
 * Keeps one process-wide stack of activities, which the shown activities push in onCreate and pop
 * in onDestroy, so that popAllActivity can finish every one still held, newest first.
 */
package com.weldalia.maxlinkparents.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;

    private Stack<Activity> activityStack = new Stack<>();

    /**
     * synchronized keeps two threads that ask first at the same moment from creating two
     * instances.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    // Finishes the activity and forgets it.
    public void popActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    // The last pushed activity, or null when there is none.
    public Activity currentActivity() {
        if (activityStack.empty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    public void popAllActivity() {
        while (!activityStack.empty()) {
            popActivity(activityStack.lastElement());
        }
    }
}
