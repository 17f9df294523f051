/*
 * Declares a lifecycle observer whose onRelease runs on the ON_DESTROY event of any lifecycle it
 * observes.
 */
package com.dordeno.vivashow.router;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface IBaseKeepProguardService extends LifecycleObserver {
    //当Service退出时，会回调此方法
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onRelease();
}
