/*
 * Hands RemoteMessages straight to FCMMessagingService and captures what PushManager2 delivers to
 * its listener. It checks how extras payloads and IM payloads map onto NotificationMessage fields.
 * setUp initialises PushManager2 and installs the listener before the service is built. tearDown
 * sets the listener to null so this test's list is no longer referenced after the test.
 */
package com.obralix.nokalite.nokalite.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** FCM push: a message FCM hands the service reaches PushManager2's listener as a NotificationMessage. */
@RunWith(RobolectricTestRunner.class)
public class FcmMessagingTest {

    /**
     * Every test reads index 0, so the message under test must be the first one delivered.
     */
    private final List<NotificationMessage> received = new ArrayList<>();
    private FCMMessagingService service;

    @Before
    public void setUp() {
        PushManager2.getInstance().init(RuntimeEnvironment.getApplication());
        // who listens is the app's start; here the test listens
        PushManager2.getInstance().setListener(new PushListener() {
            @Override public void onTokenRefreshed(String token) { }
            @Override public void onMessage(NotificationMessage message) { received.add(message); }
            @Override public void onTagFailed(String tag) { }
        });
        service = Robolectric.buildService(FCMMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        PushManager2.getInstance().setListener(null);
    }

    @Test
    public void aDataMessageBuildsTheNotificationWithItsTodo() {
        String extras = "{\"title\":\"New match\",\"content\":\"Asha likes you\",\"event\":\"{'a':6101,'b':'900001'}\"}";
        service.onMessageReceived(new RemoteMessage("sender", "fcm-1", Map.of("extras", extras), null));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationMessage message = received.get(0);
        assertEquals(PushConstants.DATA_MSG, message.getType());
        assertEquals("fcm-1", message.getId());
        assertEquals("New match", message.getTitle());
        assertEquals("Asha likes you", message.getContent());
        assertEquals(6101, message.getTodoCode());
        assertEquals("900001", message.getTodoContent());
    }

    @Test
    public void anImMessageBuildsAPrivateChatNotificationFromItsSender() {
        String im = "{\"fromUserId\":\"900002\",\"fromUserName\":\"Mira\",\"content\":\"Hi there\"}";
        service.onMessageReceived(new RemoteMessage("sender", "fcm-2", Map.of("message", im), null));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationMessage message = received.get(0);
        assertEquals(PushConstants.MESSAGE_TYPE_IM, message.getType());
        assertEquals("Mira", message.getTitle());
        assertEquals("Hi there", message.getContent());
        assertEquals(900002, message.getImSenderId());
        assertEquals(PushCodes.CODE_61010, message.getTodoCode());
    }

    @Test
    public void aNotificationWithDataButNoPushJsonIsDroppedWithoutStoppingTheService() {
        RemoteMessage.Notification shown = new RemoteMessage.Notification("Hello", "From the console", null);
        // The data has neither an extras nor a message key, so nothing reaches the listener.
        // onMessageReceived must also return without throwing, or this test would fail there.
        service.onMessageReceived(new RemoteMessage("sender", "fcm-3", Map.of("campaign", "spring"), shown));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }
}
