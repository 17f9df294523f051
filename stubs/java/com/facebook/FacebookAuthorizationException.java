/*
 * Plain stand-in for Facebook Login: the user or Facebook refused the authorization.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
