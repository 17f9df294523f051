/*
 * Implements RemoteConfig on top of the Firebase Remote Config singleton and adds a local override
 * map that the typed getters check before Firebase. configure applies Firebase settings and, in
 * developer mode, sets the fetch interval to zero. fetch passes that interval to Firebase,
 * activates the fetched values on success and reports the outcome to the callback. overrideValues
 * replaces the whole override map on each call; the map is static, so every instance shares it.
 */
package com.selterel.remoteconfig;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装的远程配置
 */

public class RemoteConfigManager implements RemoteConfig {
    private final static String TAG = RemoteConfigManager.class.getSimpleName();

    /**
     * 默认的拉取间隔 1小时，每隔1小时拉取一次
     */
    private final static int DEFAULT_FETCH_INTERVAL = 60 * 60;

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static RemoteConfigManager instance = null;

    private static Map<String, Object> overrideMap = new HashMap<>();

    /**
     * 拉取数据的间隔
     */
    private int fetchIntervalSeconds = DEFAULT_FETCH_INTERVAL;

    public static RemoteConfigManager getInstance() {
        if (null == instance) {
            instance = new RemoteConfigManager();
        }

        return instance;
    }

    /**
     * 初始化远程配置管理器
     */
    public void init(Application application) {
        // Same as configure with developer mode off, so fetchIntervalSeconds keeps its current
        // value.
        configure(application, false);
    }

    private boolean configured = false;

    /**
     * 配置远程配置
     *
     * @param developerModeEnable 开发模式
     */
    public void configure(Application application, boolean developerModeEnable) {
        if (developerModeEnable) {
            // A zero interval makes every fetch request fresh values from Firebase; nothing in
            // this class restores the default afterwards.
            fetchIntervalSeconds = 0;
        }

        //创建设置
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(developerModeEnable)
                .build();

        FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings);
    }

    @Override
    public void setFetchInterval(int intervalSeconds) {
        // Hands the value to FirebaseRemoteConfig.setDefaults, which reads it as the id of an XML
        // defaults resource; fetch still uses fetchIntervalSeconds.
        FirebaseRemoteConfig.getInstance().setDefaults(intervalSeconds);
    }

    @Override
    public void fetch(final RemoteConfigCallback callBack) {
        //拉取远程配置
        FirebaseRemoteConfig.getInstance().fetch(fetchIntervalSeconds).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values reach the getters only after activateFetched. Until then,
                    // reads return the previously active values.
                    FirebaseRemoteConfig.getInstance().activateFetched();

                    // A null callback is allowed; the fetch and activation still happen.
                    if (null != callBack) {
                        callBack.onFetchComplete(true);
                    }
                } else {
                    //获取失败

                    if (null != callBack) {
                        callBack.onFetchComplete(false);
                    }
                }
            }
        });
    }

    @Override
    public void setDefaults(Map<String, Object> defaultsMap) {
        FirebaseRemoteConfig.getInstance().setDefaults(defaultsMap);
    }

    @Override
    public String getString(String key) {
        // An override wins over Firebase only when its value is non-null. That value must already
        // be a String, or the cast throws ClassCastException.
        if (!overrideMap.isEmpty()){
            Object obj = overrideMap.get(key);
            if (null != obj){
                return (String)obj;
            }
        }
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    @Override
    public boolean getBoolean(String key) {
        if (!overrideMap.isEmpty()){
            Object obj = overrideMap.get(key);
            if (null != obj){
                // The override must be a Boolean object; a String such as "true" fails the cast.
                return (Boolean) obj;
            }
        }
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    @Override
    public int getInt(String key) {
        if (!overrideMap.isEmpty()){
            Object obj = overrideMap.get(key);
            if (null != obj){
                try {
                    // Int overrides are read as Strings: "42" gives 42, while "abc" or a
                    // non-String value is swallowed and the Firebase value is used instead.
                    return Integer.parseInt((String) obj);
                }catch (Exception e){

                }
            }
        }

        // Firebase values are read as strings and parsed here; a value that does not parse, such
        // as "3.5", yields 0.
        String value = FirebaseRemoteConfig.getInstance().getString(key);

        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void overrideValues(Map<String, Object> overrideMap) {
        // The map is cleared before copying, so keys missing from the new map stop overriding.
        // Passing null makes putAll throw after the old overrides are already gone.
        this.overrideMap.clear();
        this.overrideMap.putAll(overrideMap);
    }

    @Override
    public void setCacheExpiration(int cacheExpirationSeconds) {

    }
}
