/*
 * Tracks live activities through the Application lifecycle callbacks. onActivityCreated appends to
 * a list, onActivityDestroyed removes from it, and onActivityResumed records the front activity,
 * so the list's end is the newest created activity. The other methods query that list or finish
 * entries in it. init must run once before anything is tracked; a second call registers the
 * callbacks again, and each activity would then be added twice.
 */
package com.obralix.nokalite.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities, fed by the Application's lifecycle callbacks.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Not synchronized; it is changed only by the lifecycle callbacks, which arrive on the main
     * thread.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The activity in front (the last one resumed), or the top of the stack before any resumes.
     */
    public Activity getCurrentActivity() {
        // Once the resumed activity is destroyed, onActivityDestroyed clears the field and this
        // falls back to the top of the stack.
        return currentActivity != null ? currentActivity : getTopActivity();
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public boolean isActivityExist(Class<? extends Activity> cls) {
        for (Activity activity : activities) {
            // Exact class match, so a subclass of cls does not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public void finishActivity(Class<? extends Activity> cls) {
        // Loops over a copy so the list can change through onActivityDestroyed during the loop.
        // finish only asks the activity to close; it stays listed until it is destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Brings the newest open activity of the class to the front by finishing the ones above it;
     * nothing happens when none is open.
     */
    public void openActivity(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                // With stack A, B, C, D and cls B, the scan stops at index 1 and finishes C and D,
                // leaving B open. The sublist is copied because subList is only a view of the live
                // list.
                for (Activity above : new ArrayList<>(activities.subList(i + 1, activities.size()))) {
                    above.finish();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Without this the field would keep the destroyed activity, and getCurrentActivity would
        // return it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
