/*
 * Stand-in for RongCloud IMLib's @-mention info (not served); private chats carry none.
 */
package io.rong.imlib.model;

/**
 * Empty in this stub; the real class holds the mention type, the mentioned user ids and a mention
 * text.
 */
public class MentionedInfo {
}
