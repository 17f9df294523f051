/*
 * Stand-in for RongCloud IMKit's stock unsupported-message bubble (not served): its summary as text.
 */
package io.rong.imkit.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.UnknownMessage;

@ProviderTag(messageContent = UnknownMessage.class)
public class UnknownMessageItemProvider extends SummaryMessageProvider<UnknownMessage> {

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        return new SpannableString("[Unsupported message]");
    }
}
