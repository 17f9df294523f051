/*
 * Plain stand-in for Firebase Instance ID: an id with its token (the app reads neither).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
}
