/*
 * Stand-in for RongCloud push (not served): the push channels.
 */
package io.rong.push;

/**
 * Only FCM; RongCloud's enum also lists vendor channels.
 */
public enum PushType {
    GOOGLE_FCM
}
