/*
 * Stand-in for RongCloud IMKit's stock image message bubble (not served): its summary as text.
 */
package io.rong.imkit.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends SummaryMessageProvider<ImageMessage> {

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[Image]");
    }
}
