package com.valnevo.framework;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.valnevo.framework.dynamicload.utils.PluginLogger;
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
        PluginLogger.d(TAG, "BasePluginService attach");
        this.pluginService = pluginService;
        this.pluginContext = pluginContext;
        this.proxyService = this.pluginService;
        this.mFrom = 1;
    }

    protected boolean isNotAttached(){
        return mFrom == 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        PluginLogger.d(TAG, "BasePluginService onBind");
        return null;
    }

    @Override
    public void onCreate() {
        PluginLogger.d(TAG, "BasePluginService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PluginLogger.d(TAG, "BasePluginService onStartCommand");
        return 0;
    }

    @Override
    public void onDestroy() {
        PluginLogger.d(TAG, "BasePluginService onDestroy");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PluginLogger.d(TAG, "BasePluginService onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        PluginLogger.d(TAG, "BasePluginService onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        PluginLogger.d(TAG, "BasePluginService onTrimMemory");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PluginLogger.d(TAG, "BasePluginService onUnbind");
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        PluginLogger.d(TAG, "BasePluginService onRebind");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        PluginLogger.d(TAG, "BasePluginService onTaskRemoved");
    }
}
