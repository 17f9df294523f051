/*
 * Stand-in for RongCloud IMLib's customer-service settings (not served): the idle prompt.
 */
package io.rong.imlib.model;

public class CustomServiceConfig {
    /** Minutes of user silence before the prompt. */
    public int userTipTime;
    public String userTipWord;
}
