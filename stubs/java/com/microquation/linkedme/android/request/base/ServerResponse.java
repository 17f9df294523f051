/*
 * Plain stand-in for the LinkedME SDK core: the LinkedME server's answer to a request.
 */
package com.microquation.linkedme.android.request.base;

import org.json.JSONObject;

public class ServerResponse {

    private final JSONObject object;

    public ServerResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }
}
