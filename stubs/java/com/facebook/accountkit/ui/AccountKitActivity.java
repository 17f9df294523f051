/*
 * Plain stand-in for Facebook Account Kit's login screen: it signs in the phone number it is
 * given (no code is sent), with an account id and a token made from that number; without a
 * number the login is cancelled.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.configuration";

    public enum ResponseType {
        TOKEN
    }

    public enum TitleType {
        APP_NAME
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        AccountKitLoginResult result = configuration == null ? null
                : AccountKit.signIn(configuration.initialPhoneNumber);
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
        }
        finish();
    }
}
