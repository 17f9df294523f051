/*
 * Stand-in for RongCloud IMKit's stock voice message bubble (not served): its summary as text.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends SummaryMessageProvider<VoiceMessage> {

    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[Voice]");
    }
}
