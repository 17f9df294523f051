/*
 * Plain stand-in for the Play install referrer library: the referrer of this install, read from
 * its bundle by the library's own copy in the project (com.android.a.a.d).
 */
package com.android.installreferrer.api;

import android.os.Bundle;

import com.android.a.a.d;

public class ReferrerDetails {

    private final d details;

    public ReferrerDetails(Bundle bundle) {
        details = new d(bundle);
    }

    public String getInstallReferrer() {
        return details.zh();
    }
}
