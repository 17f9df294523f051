/*
 * Holder for the login answer; UserInfoStore saves and loads it as JSON.
 */
package com.obralix.nokalite.common.user;

import java.io.Serializable;

/**
 * The answer of a login: the session token and the user.
 */
public class RegisterBean implements Serializable {

    public String token;
    public UserInfoBean userInfo;
}
