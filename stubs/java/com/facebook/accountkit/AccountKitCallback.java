/*
 * Plain stand-in for Facebook Account Kit: the outcome of an account call.
 */
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
