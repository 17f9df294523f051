/*
 * Receives debug mode and key-value events, first letting the base class handle each, and keeps
 * the debug flag locally. For each key-value event it copies the entries into a new JSONObject.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRangerBehaviorLog extends BaseBehaviorLog{
    private static final String TAG = "DataRangerBehaviorLog";

    /**
     * 是否为调试模式 ，默认为 false
     */
    private boolean debuggable = false;

    /**
     * 当 did 为 null 时，是否开启缓存模式 ，默认为 false
     */
    private boolean openCacheWhenNoDid = false;

    /**
     * 用户的唯一标识
     */
    private String did = null;

    /**
     * 缓存的事件列表
     */
    private List<Pair<String, Map<String, String>>> cacheEventList;


    public DataRangerBehaviorLog(Application application, final Map<String, Object> params) {
    }

    @Override
    public void setDebugMode(boolean debuggable) {
        super.setDebugMode(debuggable);
        // The flag is stored only after the base class has handled it.
        this.debuggable = debuggable;
    }

    @Override
    public void onKVEvent(Context context, String pageName, final Map<String, String> keyValueMap) {
        super.onKVEvent(context, pageName, keyValueMap);

        JSONObject object = new JSONObject();
        // A null or empty map leaves the JSONObject empty. Because the try wraps the whole loop, a
        // JSONException from put ends the copy, and the entries after the failing one are skipped.
        if (keyValueMap != null) {
            try {
                if (!keyValueMap.isEmpty()) {
                    for (String key : keyValueMap.keySet()) {
                        object.put(key, keyValueMap.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
