/*
 * Stand-in for RongCloud's shared-location start notice (IMLib, not served); it carries nothing here.
 */
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:SRSMsg", flag = MessageTag.NONE)
public class RealTimeLocationStartMessage extends MessageContent {

    @Override
    public byte[] encode() {
        return "{}".getBytes();
    }
}
