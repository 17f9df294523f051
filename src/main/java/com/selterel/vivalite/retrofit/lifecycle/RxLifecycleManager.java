/*
 * Ties RxJava subscriptions to activities. bind records a Disposable under its activity,
 * registering this object for lifecycle callbacks on the first call. onActivityDestroyed removes
 * the activity's list and disposes every entry in it. All access to the map goes through
 * synchronized methods, and one instance is shared app-wide.
 */
package com.selterel.vivalite.retrofit.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Disposes the calls bound to an activity when it is destroyed.
 */
public class RxLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final RxLifecycleManager INSTANCE = new RxLifecycleManager();

    /**
     * Activities are held as keys until their destroy callback removes them.
     */
    private final Map<Activity, List<Disposable>> bound = new HashMap<>();
    private boolean registered;

    public static RxLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void bind(Activity activity, Disposable disposable) {
        // Registration happens once, on the first bind, through that activity's application.
        if (!registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            registered = true;
        }
        List<Disposable> list = bound.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            bound.put(activity, list);
        }
        // Duplicates are not checked, so a Disposable bound twice is disposed twice.
        list.add(disposable);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Because the entry is removed, a second destroy callback for the same activity finds
        // nothing to dispose.
        List<Disposable> list = bound.remove(activity);
        if (list != null) {
            for (Disposable disposable : list) {
                // Disposing stops further callbacks from the bound call after the screen is gone.
                disposable.dispose();
            }
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
