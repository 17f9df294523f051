/*
 * Runs phone-number login through Account Kit's activity and turns the result into a Bundle for
 * the login listener. startAuth builds the Account Kit configuration from intent extras and starts
 * the activity for a result. The host activity must then pass that result to onActivityResult,
 * which looks up the current account and hands it, with the login result, to buildResultBundle.
 * Failures go to the login listeners instead, and both outcomes of the account lookup end in
 * release. One instance is shared through getInstance, so the phone fields persist between logins.
 */
package com.dordeno.auth.core.accountkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.dordeno.auth.core.BaseAuth;
import com.selterel.xlog.Logger;

import java.util.Date;

public class AccountKitAuth extends BaseAuth {

    private static final String TAG = "a";
    /**
     * Holds the single shared instance. It is volatile so that the double-checked locking in
     * getInstance hands other threads a fully built object.
     */
    private static volatile AccountKitAuth instance;

    /**
     * Defaults used until startAuth reads an intent. They live on the shared instance, so values
     * from one login carry into the next unless they are overwritten.
     */
    private String countryCode = "91";
    private String phoneNumber = "";
    private String isoCode = "IN";
    public static final String RESULT_KEY = "account_kit_log_in_result";
    public static final String EXTRA_COUNTRY_CODE = "intent_key_country_code";
    public static final String EXTRA_ISO_CODE = "intent_key_iso_code";
    public static final String EXTRA_PHONE_NUMBER = "intent_key_phone_number";
    /**
     * Passed to startActivityForResult and checked in onActivityResult, so results for other
     * requests are ignored.
     */
    private static final int REQUEST_CODE = 20889;

    private AccountKitAuth() {

    }

    /**
     * Double-checked locking: the first null test avoids taking the lock once the instance exists,
     * and the second test inside the lock stops two threads from each creating one.
     */
    public static AccountKitAuth getInstance() {
        if (instance == null) {
            synchronized (AccountKitAuth.class) {
                if (instance == null) {
                    instance = new AccountKitAuth();
                }
            }
        }
        return instance;
    }

    @Override
    protected void init(){

    }

    @Override
    public void startAuth(final Activity activity, Intent intent) {
        // A non-null intent overwrites all three fields. getStringExtra returns null for a missing
        // extra, so a key that is left out clears the earlier value rather than keeping the
        // default.
        if (intent != null) {
            countryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE);
            isoCode = intent.getStringExtra(EXTRA_ISO_CODE);
            phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        }
        final Intent intent1 = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN)
                        .setTitleType(AccountKitActivity.TitleType.APP_NAME);
        // The number is prefilled only when both parts exist. For example, countryCode "91" with
        // phoneNumber "9876543210" prefills that number, while an empty phoneNumber only
        // preselects the country given by isoCode, such as "IN".
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
            configurationBuilder.setDefaultCountryCode(isoCode);
        } else {
            configurationBuilder.setInitialPhoneNumber(new PhoneNumber(countryCode, phoneNumber));
        }
        final AccountKitConfiguration configuration = configurationBuilder.build();
        intent1.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);
        // The result comes back through the host's onActivityResult, which must forward it here
        // with REQUEST_CODE. If the activity cannot be started, the listener gets onFail with code
        // -1 and nothing else is sent.
        try {
            activity.startActivityForResult(intent1, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (loginListener != null) {
                loginListener.onFail(3, -1, "ActivityNotFoundException");
            }
        }
    }

    @Override
    protected void setAutoFinish(boolean logout) {
        // Logs out of Account Kit first, then notifies the logout listener; release runs only when
        // the argument is true.
        AccountKit.logOut();
        if (logoutListener != null) {
            logoutListener.onLogout(3);
        }
        if (logout){
            release();
        }
    }

    @Override
    public boolean isAuthed() {
        Logger.e(TAG, "isAuthed");
        final AccessToken accessToken = AccountKit.getCurrentAccessToken();
        return accessToken != null && accessToken.getTokenRefreshIntervalSeconds() < System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are dropped, and no listener hears of them.
        if (requestCode == REQUEST_CODE && data != null) {
            // Read before the asynchronous account lookup so that the callback can use the token
            // from this login.
            final AccountKitLoginResult loginResult = data.getParcelableExtra(RESULT_KEY);
            // The account is fetched asynchronously; the success path builds and sends the bundle,
            // and both paths end with release.
            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    onAccountSuccess(account);
                }

                public void onAccountSuccess(Account account) {
                    buildResultBundle(account, loginResult);
                    release();
                }

                @Override
                public void onError(AccountKitError accountKitError) {
                    // Both listeners may be set, and each is told on its own. The second one also
                    // receives the detailed error code and the message meant for the user.
                    if (loginListener != null){
                        loginListener.onFail(3,accountKitError.getErrorType().getCode(),accountKitError.getErrorType().getMessage());
                    }
                    if (loginListener2 != null){
                        loginListener2.onResult(3,accountKitError.getErrorType().getCode(),accountKitError.getErrorType().getMessage(),accountKitError.getDetailErrorCode(),accountKitError.getUserFacingMessage());
                    }
                    release();
                }
            });
        }
    }


    private void buildResultBundle(Account account, AccountKitLoginResult loginResult) {
        Logger.e(TAG, "onSuccess account=" + account);
        String name = "";
        String id = "";
        String phoneNumber = "";
        // With no account, uid, name and phoneNumber stay empty strings, but the bundle is still
        // sent.
        if (account != null) {
            id = account.getId();
            PhoneNumber phone = account.getPhoneNumber();
            // The phone path is taken only when the parsed number is non-empty. The raw number
            // goes into the bundle with a plus added if it lacks one, so "919876543210" becomes
            // "+919876543210". Otherwise the email becomes the name.
            if (phone != null && !TextUtils.isEmpty(phone.getPhoneNumber())){
                phoneNumber = phone.getRawPhoneNumber();
                if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.startsWith("+")){
                    phoneNumber = "+"+phoneNumber;
                }
                name = phoneNumber;
            }else {
                name = account.getEmail();
                Logger.e(TAG, "onSuccess firstname=" + name);

            }

            Logger.e(TAG, "onSuccess name=" + name);
        }


        com.facebook.accountkit.AccessToken signAccessToken = loginResult.getAccessToken();

        String token = "";
        Date dates = null;
        // The token defaults to empty. expiredtime is added only when a last-refresh date exists,
        // and it then holds that refresh time in epoch milliseconds.
        if (signAccessToken != null) {
            token = signAccessToken.getToken();
            dates = signAccessToken.getLastRefresh();
        }
        Bundle bundle = new Bundle();
        // Most keys match those in the other providers' bundles; phoneNumber appears only here,
        // and unused profile fields are filled with empty strings.
        bundle.putString("accesstoken", token);
        if (dates != null){
            bundle.putString("expiredtime", String.valueOf(dates.getTime()));
        }
        bundle.putString("uid", id);
        bundle.putString("name", name);
        bundle.putString("nickname", name);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("gender", "");
        bundle.putString("avatar", "");
        bundle.putString("updatetime", String.valueOf(System.currentTimeMillis()));
        bundle.putString("location", "");
        bundle.putString("description", "");
        if (loginListener != null) {
            loginListener.onComplete(3, bundle);
        }
    }

}
