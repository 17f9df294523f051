/*
 * Plain stand-in for Facebook Login: who sees what the app posts.
 */
package com.facebook.login;

/**
 * Facebook's enum also has NONE, ONLY_ME and EVERYONE.
 */
public enum DefaultAudience {
    FRIENDS
}
