/*
 * Plain stand-in for the LinkedME SDK core: a request to the LinkedME server (the stand-in sends
 * none).
 */
package com.microquation.linkedme.android.request.base;

public abstract class BaseRequest {
}
