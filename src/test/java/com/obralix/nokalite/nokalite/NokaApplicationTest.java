/*
 * Starts the app as the manifest declares it. It checks what startup set up, where the launcher
 * intent leads for a new user and for a logged-in user, and that an FCM data message becomes a
 * system notification. launch() resolves the launcher intent from the package manager, so every
 * use of it also checks that the manifest's launcher is LoginActivity.
 */
package com.obralix.nokalite.nokalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.obralix.nokalite.nokalite.fcm.FCMMessagingService;
import com.obralix.nokalite.nokalite.home.HomeActivity;
import com.obralix.nokalite.nokalite.login.LoginActivity;
import com.selterel.remoteconfig.RemoteConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import testsupport.Accounts;
import testsupport.Servers;

/** The start: the manifest's Application, AppInitializer, the launcher activity; pushes. */
@RunWith(RobolectricTestRunner.class)
public class NokaApplicationTest {

    /**
     * Builds LoginActivity with the very intent the launcher would send, after asserting the
     * intent resolves to it. setup() takes the activity through create, start and resume.
     */
    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void theAppStartsItsPartsAndShowsTheLoginScreen() {
        Servers.socket();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NokaApplication);
        // what AppInitializer.init set going at the start
        assertTrue(FirebaseApp.getInstance() != null);
        assertEquals("no", RemoteConfigManager.getInstance().getString("user_intro"));
        assertTrue(AppInitializer.isMainProcess);

        Activity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_quick_login).getVisibility());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void aUserAlreadyLoggedInGoesOnToHome() {
        Servers.socket();
        // With an account already logged in, the login screen starts HomeActivity and finishes
        // itself without any click.
        Accounts.login();
        Activity login = launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aPushedMessageShowsAsANotification() {
        FCMMessagingService fcm = Robolectric.buildService(FCMMessagingService.class).create().get();
        String extras = "{\"title\":\"New match\",\"content\":\"Asha likes you\",\"event\":\"{'a':6101,'b':'900001'}\"}";
        // The payload lies under the extras key as JSON, with an event field holding a nested
        // single-quoted object. The RemoteMessage has no notification part, so the notification
        // must be built from the data alone.
        fcm.onMessageReceived(new RemoteMessage("sender", "fcm-1", Map.of("extras", extras), null));
        // Running the main looper's queued work lets the notification be posted before the manager
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, so this message must produce the only one.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Asha likes you", shadowOf(shown).getContentText().toString());
    }
}
