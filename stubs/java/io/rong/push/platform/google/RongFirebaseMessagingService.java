/*
 * Stand-in for RongCloud push's FCM receiver (not served): the FCM service the app extends.
 */
package io.rong.push.platform.google;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Empty: tokens and messages get Firebase's default handling, not RongCloud's forwarding.
 */
public class RongFirebaseMessagingService extends FirebaseMessagingService {
}
