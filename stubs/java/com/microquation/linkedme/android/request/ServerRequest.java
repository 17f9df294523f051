/*
 * Plain stand-in for the LinkedME SDK core: the base of its server requests (path, body, the SDK's
 * stored state); the stand-in's SDK sends none of them.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.request.base.BaseRequest;
import com.microquation.linkedme.android.request.base.ServerResponse;
import com.microquation.linkedme.android.util.PrefHelper;

import org.json.JSONObject;

public abstract class ServerRequest extends BaseRequest {

    protected final PrefHelper prefHelper;
    protected boolean constructError;
    private final String requestPath;
    private JSONObject post;

    protected ServerRequest(Context context, String requestPath) {
        this.requestPath = requestPath;
        this.prefHelper = PrefHelper.getInstance(context);
    }

    protected ServerRequest(String requestPath, JSONObject post, Context context) {
        this(context, requestPath);
        this.post = post;
    }

    protected void setPost(JSONObject post) {
        this.post = post;
    }

    /** A request can run when its body was built without error. */
    protected boolean canExecute(Context context) {
        return !constructError;
    }

    public abstract void onRequestFailed(int statusCode, String msg);

    public abstract void processResponse(ServerResponse response, LinkedME linkedMe);

    public abstract boolean shouldSkip(Context context);

    public abstract boolean requiresIdentity();
}
