/*
 * Non-serializable pair of an action string and an optional extra string. It has no setters, so
 * both are fixed at construction.
 */
package com.obralix.hayya.message.pojo;

public class ActionMessage {

    String action;

    String extra;

    /**
     * Leaves extra null.
     */
    public ActionMessage(String action){
        this.action = action;
    }

    public ActionMessage(String action,String extra){
        this.action = action;
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }
}
