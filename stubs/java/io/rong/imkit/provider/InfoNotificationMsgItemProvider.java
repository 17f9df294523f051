/*
 * Stand-in for RongCloud IMKit's stock notice line bubble (not served): its summary as text.
 */
package io.rong.imkit.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.InformationNotificationMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class)
public class InfoNotificationMsgItemProvider extends SummaryMessageProvider<InformationNotificationMessage> {

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        return new SpannableString(data.getMessage());
    }
}
