package com.weldatra.sdk.base.mvp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's live activities, from BaseActivity's onCreate to its onDestroy.
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * A copy, so callers may finish activities while they walk it.
     */
    public List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }
}
