/*
 * Plain stand-in for Facebook Account Kit (com.facebook.android:account-kit-sdk), a hosted phone
 * sign-in service (discontinued). AccountKitActivity signs in the phone number it is given; this
 * keeps that account until logOut.
 */
package com.facebook.accountkit;

import android.content.Context;

import java.util.Date;
import java.util.UUID;

public final class AccountKit {

    private static AccessToken currentToken;
    private static Account currentAccount;

    public static void initialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        // Answers at once on the calling thread from the account held in memory, while Account Kit
        // fetches the account from its server.
        if (currentAccount == null) {
            callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED, 0, "Please log in again"));
        } else {
            callback.onSuccess(currentAccount);
        }
    }

    public static void logOut() {
        currentToken = null;
        currentAccount = null;
    }

    /** The stand-in login screen's sign-in of a phone number; null for none. */
    public static AccountKitLoginResult signIn(PhoneNumber phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String id = UUID.nameUUIDFromBytes(phoneNumber.getRawPhoneNumber().getBytes()).toString();
        currentToken = new AccessToken("ak." + id, new Date());
        currentAccount = new Account(id, phoneNumber);
        return new AccountKitLoginResult(currentToken);
    }

    public interface InitializeCallback {
        void onInitialized();
    }

    private AccountKit() {
    }
}
