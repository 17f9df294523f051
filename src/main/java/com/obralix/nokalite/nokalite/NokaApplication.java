/*
 * Runs once per process before any screen. The context holder and activity tracking are set up
 * first, then routing, SDK start-up and the push manager. Pushed messages go to the NokaService
 * found through ServiceLocator; token refreshes and tag failures are ignored.
 */
package com.obralix.nokalite.nokalite;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.nokalite.fcm.NotificationMessage;
import com.obralix.nokalite.nokalite.fcm.PushListener;
import com.obralix.nokalite.nokalite.fcm.PushManager2;
import com.obralix.service.noka.NokaService;
import com.obralix.service.router.ServiceLocator;
import com.valnevo.framework.util.ContextProvider;

/**
 * The process entry named in the manifest: sets up what every screen expects, starts the SDKs
 * (AppInitializer) and hands pushed messages on to the app module.
 */
public class NokaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextProvider.init(this);
        ActivityTracker.getInstance().init(this);
        ARouter.init(this);
        AppInitializer.getInstance(this).init();
        PushManager2.getInstance().init(this);
        PushManager2.getInstance().setListener(new PushListener() {
            @Override
            public void onTokenRefreshed(String token) {
            }

            @Override
            public void onMessage(NotificationMessage message) {
                // A null message is dropped. Otherwise its type, id and content are passed on with
                // false, using this Application as the context.
                if (message != null) {
                    ServiceLocator.getService(NokaService.class).onPushEvent(NokaApplication.this,
                            message.getType(), message.getId(), false, message.getContent());
                }
            }

            @Override
            public void onTagFailed(String tag) {
            }
        });
    }
}
