/*
 * Stand-in for RongCloud IMKit's stock history divider bubble (not served): its summary as text.
 */
package io.rong.imkit.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.HistoryDividerMessage;

@ProviderTag(messageContent = HistoryDividerMessage.class)
public class HistoryDividerMessageProvider extends SummaryMessageProvider<HistoryDividerMessage> {

    @Override
    public Spannable getContentSummary(HistoryDividerMessage data) {
        return new SpannableString("History");
    }
}
