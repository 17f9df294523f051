/*
 * Plain stand-in for Firebase Instance ID: an id with its token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
