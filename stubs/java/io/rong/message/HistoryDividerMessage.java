/*
 * Stand-in for RongCloud's HistoryDivider:divider above the history (IMLib, not served); it carries nothing here.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC", flag = MessageTag.NONE)
public class HistoryDividerMessage extends MessageContent {

    @Override
    public byte[] encode() {
        return "{}".getBytes();
    }
}
