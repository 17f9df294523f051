/*
 * Stand-in for RongCloud IMKit's stock customer-service handshake bubble (not served): its summary as text.
 */
package io.rong.imkit.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.HandshakeMessage;

@ProviderTag(messageContent = HandshakeMessage.class)
public class HandshakeMessageItemProvider extends SummaryMessageProvider<HandshakeMessage> {

    @Override
    public Spannable getContentSummary(HandshakeMessage data) {
        return new SpannableString("");
    }
}
