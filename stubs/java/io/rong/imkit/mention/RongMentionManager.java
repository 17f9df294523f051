/*
 * Stand-in for RongCloud IMKit's @-mention helper (not served): private chats have no mentions.
 */
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The mentions typed into the input before sending; none here. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
