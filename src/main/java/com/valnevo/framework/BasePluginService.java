/*
 * Service base class that can be re-pointed at another Service through attach. Until attach runs,
 * proxyService is this object and mFrom is 0. attach stores the Service and PluginLoadInfo it
 * receives, points proxyService at that Service and sets mFrom to 1, which isNotAttached reads.
 * Each lifecycle override only passes its own name to Logger.d and returns a fixed value, so
 * subclasses supply the real behavior.
 */
package com.valnevo.framework;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.selterel.xlog.Logger;
import com.valnevo.framework.dynamicload.PluginContract;
import com.valnevo.framework.dynamicload.internal.PluginLoadInfo;

public class BasePluginService extends Service implements PluginContract{

    public static final String TAG = "BasePluginService";

    private Service pluginService;
    private PluginLoadInfo pluginContext;

    protected Service proxyService = this;

    protected int mFrom = 0;

    @Override
    public void attach(Service pluginService, PluginLoadInfo pluginContext){
        Logger.d(TAG, "BasePluginService attach");
        this.pluginService = pluginService;
        this.pluginContext = pluginContext;
        this.proxyService = this.pluginService;
        this.mFrom = 1;
    }

    /**
     * Subclasses can check this before relying on proxyService, which is just this object until
     * attach runs.
     */
    protected boolean isNotAttached(){
        return mFrom == 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "BasePluginService onBind");
        // Returning null means clients cannot bind unless a subclass overrides this method.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.d(TAG, "BasePluginService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "BasePluginService onStartCommand");
        // 0 equals Service.START_STICKY_COMPATIBILITY, which is the start mode returned to
        // Android.
        return 0;
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "BasePluginService onDestroy");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(TAG, "BasePluginService onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        Logger.d(TAG, "BasePluginService onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.d(TAG, "BasePluginService onTrimMemory");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "BasePluginService onUnbind");
        // Returning false tells Android not to call onRebind for later binds.
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.d(TAG, "BasePluginService onRebind");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.d(TAG, "BasePluginService onTaskRemoved");
    }
}
