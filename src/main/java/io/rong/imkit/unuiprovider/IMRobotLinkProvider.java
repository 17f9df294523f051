/*
 * Hands each message of its registered type to IMMsgHelper.isRobotLinkMessage.
 */
package io.rong.imkit.unuiprovider;

import io.rong.imkit.helper.IMMsgHelper;
import io.rong.imlib.model.Message;

/**
 * An anchor's robot calls: the incoming call is shown (IMMsgHelper).
 */
public class IMRobotLinkProvider implements RongCustomMessageManager.MessageHandler {

    @Override
    public void handle(Message message) {
        // The return value is not used.
        IMMsgHelper.isRobotLinkMessage(message);
    }
}
