/*
 * Exposes one process-wide IUserBehavior object. Each of its methods forwards its arguments to the
 * static method of the same purpose in UserBehaviorLog, so callers work only through the
 * interface. init passes the application together with the UserBehaviorConfig, and the other calls
 * pass a context plus the event or user data.
 */
package com.elnerex.mobile.xyuserbehavior;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.UserBehaviorLog;

import java.util.HashMap;
import java.util.Map;

public class UserBehaviorManager implements IUserBehavior {
    public static final String TAG = "UserBehaviorManager";
    /**
     * Created eagerly when the class loads, so get() needs no locking and always returns the same
     * object. The private constructor prevents any other instance.
     */
    private static final  UserBehaviorManager mInstance=new UserBehaviorManager();

    private UserBehaviorManager(){}

    /**
     * The declared return type is the interface, so callers see only the IUserBehavior methods.
     */
    public static IUserBehavior get(){
        return mInstance;
    }

    @Override
    public void init(Application application, final UserBehaviorConfig userBehaviorConfig) {
        UserBehaviorLog.init(application, userBehaviorConfig);
    }

    @Override
    public void setUserUniqueID(Context context, String uniqueID) {
        // String.valueOf turns a null ID into the four-character text "null" instead of passing
        // null on.
        UserBehaviorLog.setUserUniqueID(context,String.valueOf(uniqueID));
    }

    @Override
    public void setHeadInfo(Context applicationContext, HashMap headInfo) {
        UserBehaviorLog.setHeadInfo(applicationContext,headInfo);
    }

    @Override
    public void initParams(Application application, Map objectMap) {
        UserBehaviorLog.setInitParam(application,objectMap);
    }

    @Override
    public void onKVEvent(Context context, String key, Map<String, String> records) {
        UserBehaviorLog.onKVEvent(context,key,records);
    }

    @Override
    public void onKVEvent(Context context, String key, double value, Bundle bundle) {
        UserBehaviorLog.onKVEvent(context,key,value,bundle);
    }

    @Override
    public void onAliSendPageDate(Context context,String pageName, long duration) {
        UserBehaviorLog.onAliSendPageDate(context,pageName,duration);
    }

    @Override
    public void onAliyunUpdateUserAccount(Context context, String nick,String userId) {
        UserBehaviorLog.onAliyunUpdateUserAccount(context,nick,userId);
    }

    @Override
    public void onAliyunCustomHitEvent(Context context, String eventId, String pageName, long duration, Map<String,String> args) {
        UserBehaviorLog.onAliyunCustomHitEvent(context,eventId,pageName,duration,args);
    }

}
