/*
 * Plain stand-in for the Play install referrer library (com.android.installreferrer), a hosted
 * attribution service: the connection is made at once, and the install has no referrer unless one
 * was given (test-only setInstallReferrer; the app never calls it).
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

public class InstallReferrerClient {

    private static String installReferrer = "";

    private boolean ready;

    /** Test-only: the referrer the store recorded for this install. */
    public static void setInstallReferrer(String referrer) {
        installReferrer = referrer == null ? "" : referrer;
    }

    /**
     * The context is ignored; the library's builder keeps it to bind the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        ready = true;
        // Called at once on the caller's thread; the library answers later, after binding to the
        // store.
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
    }

    public boolean isReady() {
        return ready;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!ready) {
            throw new RemoteException("not connected");
        }
        Bundle details = new Bundle();
        details.putString("install_referrer", installReferrer);
        return new ReferrerDetails(details);
    }

    public void endConnection() {
        ready = false;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }
}
