/*
 * Serializable record of a received chat line: the message text, a language tag, the sender's app
 * and user ids, a translate flag and a start-show time. Each value sits in a private field behind
 * a getter and setter. Nothing here validates the fields or ties them to each other, so callers
 * fill and read each one on its own.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

public class ChatResMessage implements Serializable {
    private String message;
    private String lang;
    private String senderAppId;
    private String senderUserId;
    /**
     * Held as an int rather than a boolean, so any int value is accepted; it is 0 until set.
     */
    private int isTranslate;
    private long startShowTime;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSenderAppId() {
        return senderAppId;
    }

    public void setSenderAppId(String senderAppId) {
        this.senderAppId = senderAppId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getIsTranslate() {
        return isTranslate;
    }

    public void setIsTranslate(int isTranslate) {
        this.isTranslate = isTranslate;
    }

    public long getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(long startShowTime) {
        this.startShowTime = startShowTime;
    }
}
