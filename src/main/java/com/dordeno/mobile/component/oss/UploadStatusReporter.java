/*
 * Stores per-task transfer ids and start times in the private "oss_upload_status" preferences
 * file, under keys built from the taskId and a type. It also turns the component's events into
 * name/value maps for the listener that OssManager holds.
 */
package com.dordeno.mobile.component.oss;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordeno.mobile.component.oss.listener.OssEventListener;

import java.util.HashMap;

/**
 * Keeps each upload task's transfer id and start time (so a task started again resumes its
 * transfer), and reports the component's events to the OssEventListener.
 */
public class UploadStatusReporter {

    private final SharedPreferences prefs;

    UploadStatusReporter(Context context) {
        prefs = context.getSharedPreferences("oss_upload_status", Context.MODE_PRIVATE);
    }

    int getTransferId(String taskId, int type) {
        // Keys are taskId_type_id and taskId_type_start, so task "a1" with type 2 uses "a1_2_id"
        // and "a1_2_start"; 0 means nothing is saved.
        return prefs.getInt(taskId + "_" + type + "_id", 0);
    }

    long getStartTime(String taskId, int type) {
        return prefs.getLong(taskId + "_" + type + "_start", 0);
    }

    /**
     * The start time is stamped on every save, so elapsed time counts from the latest save.
     */
    void saveTransferId(String taskId, int transferId, int type) {
        prefs.edit().putInt(taskId + "_" + type + "_id", transferId)
                .putLong(taskId + "_" + type + "_start", System.currentTimeMillis()).apply();
    }

    public void clearStatus(String taskId) {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every type's entries for the task by prefix and commits them all in one apply.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(taskId + "_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public void reportStart(int type) {
        report("Dev_Event_Oss_Check_Transfers", "type", String.valueOf(type), "result", "start");
    }

    public void reportEmpty(int type) {
        report("Dev_Event_Oss_Check_Transfers", "type", String.valueOf(type), "result", "empty");
    }

    void reportRetry(String from, int retryErrorCode, int errorCode, String errorSource) {
        report("Dev_Event_Oss_Upload_Retry", "from", from, "retryCode", String.valueOf(retryErrorCode),
                "errorCode", String.valueOf(errorCode), "source", errorSource);
    }

    /**
     * keyValues alternate name and value: with five items the loop pairs 0-1 and 2-3 and drops
     * item 4. Without a listener no map is built.
     */
    private void report(String event, String... keyValues) {
        OssEventListener listener = OssManager.getEventListener();
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        listener.onEvent(event, map);
    }
}
