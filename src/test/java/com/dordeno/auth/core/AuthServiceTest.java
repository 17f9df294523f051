/*
 * Robolectric tests of AuthServiceImpl's sign-in flow and of BaseAuth's token lifetime check.
 * signIn starts a sign-in from a plain activity, builds the proxy activity from the intent that
 * was started, and feeds that proxy's pending result. Outcome then records which listener callback
 * ran. Google, Facebook, cancel and error paths are covered, and the last test drives GoogleAuth
 * directly with a stored bundle.
 */
package com.dordeno.auth.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordeno.auth.api.AuthType;
import com.dordeno.auth.api.callback.AuthListener;
import com.dordeno.auth.core.facebook.FacebookAuth;
import com.dordeno.auth.core.google.GoogleAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {

    /** What the login screen's listener was told. */
    static class Outcome extends AuthListener {
        /**
         * Fields keep their defaults (null, false, 0) unless a callback runs, so a test can see
         * which callbacks did not run.
         */
        Bundle account;
        boolean cancelled;
        int error;

        @Override
        public void onAuthSuccess(int type, Bundle bundle) {
            account = bundle;
        }

        @Override
        public void onAuthCancel(int type) {
            cancelled = true;
        }

        @Override
        public void onAuthFailed(int type, int error, String message) {
            this.error = error;
        }
    }

    /**
     * Starts the sign-in as LoginActivity does, then answers the provider's sign-in screen with the
     * given result; returns the proxy activity.
     */
    private static Activity signIn(int type, Outcome outcome, int resultCode, Intent result) {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        new AuthServiceImpl().auth(type, login, outcome);
        // The proxy intent the login activity started, read back from Robolectric's record of
        // started activities.
        Intent proxyIntent = shadowOf(login).getNextStartedActivity();
        // Only created: the proxy starts the provider's screen from onCreate, which the next line
        // reads back.
        Activity proxy = Robolectric.buildActivity(AuthServiceImpl.AuthActivityProxy.class, proxyIntent).create().get();
        ShadowActivity.IntentForResult screen = shadowOf(proxy).getNextStartedActivityForResult();
        // Delivers the chosen result code and data to the proxy, as if the provider's screen had
        // finished.
        shadowOf(proxy).receiveResult(screen.intent, resultCode, result);
        return proxy;
    }

    @Test
    public void googleSignInReachesTheListenerWithTheAccount() {
        Outcome outcome = new Outcome();
        Activity proxy = signIn(AuthType.GOOGLE, outcome, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.org"));

        // The name comes from the given account name.
        assertEquals("ann", outcome.account.getString("name"));
        assertFalse(outcome.account.getString("uid").isEmpty());
        // the ID token is made for the app's server client id
        assertTrue(outcome.account.getString("accesstoken").startsWith("YOUR_SERVER_CLIENT_ID"));
        // The proxy finishes itself once it has passed on the result.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void facebookSignInReachesTheListenerOnceTheProfileArrives() {
        Outcome outcome = new Outcome();
        signIn(AuthType.FACEBOOK, outcome, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ann Lee"));

        assertEquals("Ann Lee", outcome.account.getString("nickname"));
        assertTrue(outcome.account.getString("accesstoken").contains("public_profile"));
        // The expiry time is in milliseconds and must lie in the future.
        assertTrue(Long.parseLong(outcome.account.getString("expiredtime")) > System.currentTimeMillis());
        // Facebook's own rule: a current, unexpired access token
        assertTrue(FacebookAuth.getInstance().isAuthed());
    }

    @Test
    public void cancelledAndRefusedSignInsReachTheirBranches() {
        Outcome cancelled = new Outcome();
        signIn(AuthType.GOOGLE, cancelled, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.cancelled);
        // A cancel delivers no account.
        assertEquals(null, cancelled.account);

        Outcome refused = new Outcome();
        signIn(AuthType.FACEBOOK, refused, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ERROR_MESSAGE, "permission denied"));
        // an authorization error is reported with the provider's code 110
        assertEquals(110, refused.error);
        // A failure doesn't count as a cancel.
        assertFalse(refused.cancelled);
    }

    @Test
    public void storedTokenPastItsLifetimeLessTheMarginMustBeRefreshed() {
        // A singleton, so the info filled in here stays in it afterwards.
        BaseAuth auth = GoogleAuth.getInstance();
        Bundle stored = new Bundle();
        stored.putString("uid", "u1");
        // expiredtime is in seconds, while updatetime is in milliseconds.
        stored.putString("expiredtime", "7200");
        // 1800 s old, which is within 7200 − 3600 = 3600 s, so the token still counts as authed.
        stored.putString("updatetime", String.valueOf(System.currentTimeMillis() - 1800_000L));
        auth.fillAuthInfo(stored);
        assertTrue(auth.isAuthed());

        // 4000 s old: beyond 7200 s less the 3600 s margin
        stored.putString("updatetime", String.valueOf(System.currentTimeMillis() - 4000_000L));
        auth.fillAuthInfo(stored);
        assertFalse(auth.isAuthed());
    }
}
