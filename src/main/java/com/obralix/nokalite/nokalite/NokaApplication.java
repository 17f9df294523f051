package com.obralix.nokalite.nokalite;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obralix.nokalite.common.ActivityTracker;
import com.valnevo.framework.util.ContextProvider;

/**
 * The process entry named in the manifest: sets up what every screen expects.
 */
public class NokaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextProvider.init(this);
        ActivityTracker.getInstance().init(this);
        ARouter.init(this);
    }
}
