/*
 * Serializable pair of an int message type and an int countdown, both 0 until set. No msgType
 * values are defined here.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

public class MatchTimeMessage implements Serializable {

    private int msgType;

    private int countDown;

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
