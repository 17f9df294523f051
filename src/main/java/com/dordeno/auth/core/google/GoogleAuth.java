/*
 * Signs in with a Google account through Play services and reports the ID token and profile to the
 * login listener as a Bundle. init builds a GoogleSignInClient from a server client id read from
 * the app's meta-data, and startAuth and setAutoFinish call it whenever the client is missing.
 * startAuth launches the sign-in intent; the host activity must forward the result to
 * onActivityResult, which parses it in handleSignInResult. setAutoFinish signs out and, when
 * asked, revokes access and drops the client so that the next use rebuilds it.
 */
package com.dordeno.auth.core.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valnevo.framework.util.ContextProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dordeno.auth.core.BaseAuth;
import com.dordeno.auth.core.util.MetaDataReader;
import com.selterel.xlog.Logger;

public class GoogleAuth extends BaseAuth {

    public static final String GOOGLE_SERVER_CLIENT_ID_KEY = "google_server_client_id";
    /**
     * Passed as the default to the meta-data lookup in init and overwritten by whatever that
     * lookup returns, so later init calls start from the last value.
     */
    private static String serverClientId =
            "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    private static final String TAG = "AuthGoogle";
    /**
     * Request code for the sign-in intent; onActivityResult parses only results that carry it.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int SIGN_IN_CANCELLED = 12501;
    private GoogleSignInClient signInClient;
    private static volatile GoogleAuth instance;

    private GoogleAuth() {

    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads from each
     * creating an instance.
     */
    public static GoogleAuth getInstance() {
        if (instance == null) {
            synchronized (GoogleAuth.class) {
                if (instance == null) {
                    instance = new GoogleAuth();
                }
            }
        }
        return instance;
    }

    @Override
    protected void startAuth(Activity activity, Intent intent) {
        // The client is null before the first init and again after a revoke in setAutoFinish.
        if (signInClient == null) {
            init();
        }

        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void init() {
        serverClientId = MetaDataReader.getMetaDataValue(ContextProvider.getContext(),
                GOOGLE_SERVER_CLIENT_ID_KEY, serverClientId);

        // Requests the email, the account id and an ID token for the server client id. That ID
        // token is what handleSignInResult sends as accesstoken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(serverClientId)
                .build();


        signInClient = null;
        signInClient = GoogleSignIn.getClient(ContextProvider.getContext(), gso);

    }

    @Override
    protected void setAutoFinish(boolean autoFinish) {
        // With no signed-in account nothing happens, and the logout listener is not called either.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ContextProvider.getContext());
        if (account == null) {
            return;
        }

        if (signInClient == null) {
            init();
        }

        signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Logger.d(TAG, "signOut onComplete");
                if (logoutListener != null) {
                    logoutListener.onLogout(25);
                }
                // Revoking also nulls the client, so a later startAuth or setAutoFinish calls init
                // again.
                if (autoFinish && signInClient != null) {
                    signInClient.revokeAccess();
                    signInClient = null;
                }
            }
        });
    }

    @Override
    protected void release() {
        super.release();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        // release runs for every result, including those with other request codes, after any
        // listener call.
        release();
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        Bundle bundle = new Bundle();
        // A null or cancelled task is reported as a user cancel.
        if (completedTask == null || completedTask.isCanceled()) {
            if (loginListener != null) {
                loginListener.onCancel(25);
            }
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Unlike the Facebook and Account Kit bundles, this one has no expiredtime key; a
            // missing photo becomes an empty avatar string.
            if (account != null) {
                bundle.putString("accesstoken", account.getIdToken());
                bundle.putString("uid", account.getId());
                bundle.putString("name", account.getDisplayName());
                bundle.putString("nickname", account.getDisplayName());
                bundle.putString("gender", "");
                Uri photoUri = account.getPhotoUrl();
                bundle.putString("avatar", photoUri == null ? "" : photoUri.toString());
                bundle.putString("updatetime", String.valueOf(System.currentTimeMillis()));
                bundle.putString("location", "");
                bundle.putString("description", "");
                if (loginListener != null) {
                    loginListener.onComplete(25, bundle);
                }
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.d(TAG, "ApiException code:" + e.getStatusCode());
            if (loginListener != null) {
                // A CANCELED status is reported as a cancel. Any other status goes to onFail with
                // its code and the library's name for that code.
                if (CommonStatusCodes.CANCELED == e.getStatusCode()) {
                    loginListener.onCancel(25);
                } else {
                    loginListener.onFail(25, e.getStatusCode(), CommonStatusCodes.getStatusCodeString(e.getStatusCode()));
                }
            }

        }
    }

}
