/*
 * Every method here has an empty body or returns null. A subclass overrides only what its service
 * supports, and every other call does nothing.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics service behind UserBehaviorLog, which hands every call to each log in its list. A
 * log overrides the calls its service takes; the others do nothing (and ask-calls answer null).
 */
public abstract class AbstractUserBehaviorLog {

    /**
     * Does nothing here. BaseBehaviorLog overrides it to store the flag that gates its debug
     * output.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public void identify(Context context, String accountId, HashMap<String, Object> basicParam) {
    }

    public void setCrashLogReport(boolean enableCatchException) {
    }

    public void setReportPolicy(Context context, int postPolicy) {
    }

    public void clearStack(Context context) {
    }

    /**
     * Returns null unless overridden, so callers must handle null.
     */
    public String getRecordStack(Context context, String recordKey) {
        return null;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onError(Context context) {
    }

    public void reportErrorNew(Context context, String errorContext) {
    }

    /**
     * The Begin and End overloads pair up by eventId, and the labelled forms also by label.
     * Nothing here checks that an End follows a Begin.
     */
    public void onEvent(Context context, String eventId) {
    }

    public void onEventBegin(Context context, String eventId) {
    }

    public void onEventEnd(Context context, String eventId) {
    }

    public void onEvent(Context context, String eventId, String label) {
    }

    public void onEventBegin(Context context, String eventId, String label) {
    }

    public void onEventEnd(Context context, String eventId, String label) {
    }

    /**
     * There are two key/value forms: a string map, and a numeric value with a Bundle.
     * FacebookBehaviorLog overrides only the map form, so the Bundle form still does nothing
     * there.
     */
    public void onKVEvent(Context context, String eventId, Map<String, String> keyValues) {
    }

    public void onKVEvent(Context context, String eventId, double eventValue, Bundle keyValues) {
    }

    public void onKVObject(Context context, String eventId, HashMap<String, Object> volume) {
    }

    /**
     * The end call carries only eventId and primaryKey, so a subclass that pairs begin and end
     * must match on those two.
     */
    public void onKVEventBegin(Context context, String eventId, HashMap<String, String> keyValues, String primaryKey) {
    }

    public void onKVEventEnd(Context context, String eventId, String primaryKey) {
    }

    public void updateOnlineConfig(Context context) {
    }

    /**
     * Returns null unless overridden, just as getRecordStack does.
     */
    public String getConfigParam(Context context, String key) {
        return null;
    }

    public void onKillProcess(Context context) {
    }

    public void setSampleRate(Context context, double sampleRate) {
    }

    public void setPageName(Context context, String pageName) {
    }

    /**
     * onSend and the calls below take no Context, so a subclass that needs one must keep its own.
     */
    public void onSend(long duration, String page, String referPage) {
    }

    public void onAliyunUserRegister(String userNick) {
    }

    public void onAliyunUpdateUserAccount(String userId, String userNick) {
    }

    public void onAliyunUpdatePageProperties(Map<String, String> properties) {
    }

    /**
     * duration is a boxed Long here and may be null, unlike the primitive long in
     * IUserBehavior.onAliyunCustomHitEvent.
     */
    public void onAliyunCustomHitEvent(String eventId, String page, Long duration, Map<String, String> properties) {
    }
}
