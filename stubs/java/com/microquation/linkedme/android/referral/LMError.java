/*
 * Plain stand-in for the LinkedME SDK core: a failed link session.
 */
package com.microquation.linkedme.android.referral;

public class LMError {

    private final String message;

    public LMError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
