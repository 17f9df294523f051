/*
 * uid is a public field with no getter, while appId is private and read through getAppId.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

/**
 * Push 2007: a user (uid) asks for a call.
 */
public class RequestForLianM implements Serializable {

    public String uid;
    private String appId;

    public String getAppId() {
        return appId;
    }
}
