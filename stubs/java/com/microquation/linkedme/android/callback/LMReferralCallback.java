/*
 * Plain stand-in for the LinkedME SDK core: told what a link session brought.
 */
package com.microquation.linkedme.android.callback;

import android.content.Intent;

import com.microquation.linkedme.android.referral.LMError;

public interface LMReferralCallback {
    void onInitFinished(Intent intent, LMError error);
}
