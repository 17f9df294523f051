/*
 * Plain stand-in for Facebook Login: a successful login.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {

    /**
     * No getters, unlike Facebook's, which exposes the token and permission sets.
     */
    private final AccessToken accessToken;
    private final Set<String> grantedPermissions;

    LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = grantedPermissions;
    }

    @Override
    public String toString() {
        return "LoginResult{user=" + accessToken.getUserId() + ", granted=" + grantedPermissions + "}";
    }
}
