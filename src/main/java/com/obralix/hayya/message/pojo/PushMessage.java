/*
 * Envelope for pushes: msgType decides which push class, such as SpecialEffectGift for 2003, the
 * content string is then read into.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

/**
 * A pushed frame (code 2457): msgType names the message and content holds its JSON.
 */
public class PushMessage implements Serializable {

    private int msgType;
    private String content;

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
