/*
 * Plain stand-in for the LinkedME SDK core: one kind of its server requests.
 */
package com.microquation.linkedme.android.request;

import com.microquation.linkedme.android.request.base.BaseRequest;

public abstract class CreateUrlRequest extends BaseRequest {
}
