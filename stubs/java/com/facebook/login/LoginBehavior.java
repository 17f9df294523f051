/*
 * Plain stand-in for Facebook Login: how the login screen is shown.
 */
package com.facebook.login;

/**
 * Facebook's enum also has web and native-only behaviors.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
