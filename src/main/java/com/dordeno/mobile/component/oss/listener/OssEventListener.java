/*
 * Receives UploadStatusReporter's events, each a name with a fresh map of string parameters.
 */
package com.dordeno.mobile.component.oss.listener;

import java.util.HashMap;

/**
 * Told of the upload component's events (transfer checks, retries), each with its parameters.
 */
public interface OssEventListener {
    void onEvent(String eventName, HashMap<String, String> map);
}
