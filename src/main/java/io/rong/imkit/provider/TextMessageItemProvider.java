/*
 * Renders plain text messages as direction-styled bubbles with clickable links, and builds their
 * list summary. newView inflates the row and keeps its AutoLinkTextViewCopy in a tagged
 * ViewHolder. bindView styles it, sets the text at once or, for long texts, after a short delay,
 * and then installs a movement method that routes link taps. Link taps go first to any
 * conversation listener registered on RongContext and otherwise open http or https links in a web
 * page from the current activity. The holder's pendingText field is the shared token that lets a
 * delayed text update notice that its row has since been rebound.
 */
package io.rong.imkit.provider;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.noka.NokaService;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.datanotify.RecallBeanService;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextViewCopy;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    private static final String TAG = "TextMessageItemProvider";

    @Override
    public Spannable getContentSummary(TextMessage data) {
        // Only the Context overload below supplies a summary; this one always gives null.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, final UIMessage message) {
    }

    @Override
    public Spannable getContentSummary(Context context, TextMessage data) {
        if (data == null) {
            return null;
        }

        String content = data.getContent();
        // Summaries are capped at the first 100 characters before emoji handling: a 150-character
        // text yields characters 0 to 99, and a null body yields no summary.
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        } else {
            return null;
        }
    }

    private static class ViewHolder {
        AutoLinkTextViewCopy message;
        boolean longClick;
        /**
         * The delayed text update currently posted for this holder, or null; bindView replaces it
         * on each bind so an older post can tell that it is stale.
         */
        Runnable pendingText;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (AutoLinkTextViewCopy) view.findViewById(android.R.id.text1);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage data) {

        final ViewHolder holder = (ViewHolder) v.getTag();

        Resources resources = v.getContext().getResources();
        if(data.getMessageDirection() == Message.MessageDirection.SEND){
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(resources.getColor(R.color.white));
            holder.message.setLinkTextColor(resources.getColor(R.color.white));
        }else{
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(resources.getColor(R.color.black));
            holder.message.setLinkTextColor(resources.getColor(R.color.color_3876C8));

        }

        final AutoLinkTextViewCopy textView = holder.message;
        // The text is taken from the UIMessage rather than from the TextMessage argument.
        final String text = data.getTextMessageContent();
        // Clearing the token first makes any update still queued from an earlier bind give up.
        holder.pendingText = null;
        if (text != null) {
            int length = text.length();
            // Long texts are set after a short delay
            if (v.getHandler() != null && length > 500) {
                // Text is deferred only when a handler is attached and the text exceeds 500
                // characters: 501 characters wait 50 ms, while 500 are set at once, as is any text
                // when the view has no handler.
                holder.pendingText = new Runnable() {
                    @Override
                    public void run() {
                        // If the row was rebound within the 50 ms, pendingText now holds null or a
                        // newer runnable, so this one returns rather than writing an old message's
                        // text over the new one.
                        if (holder.pendingText != this) {
                            return;
                        }
                        holder.pendingText = null;
                        // Reads the text again at run time from the UIMessage captured when the
                        // runnable was made.
                        textView.setText(data.getTextMessageContent());
                    }
                };
                v.getHandler().postDelayed(holder.pendingText, 50);
            } else {
                textView.setText(data.getTextMessageContent());
            }
        }
        // Reinstalled on every bind, so link clicks carry this row's UIMessage.
        setMovementMethod(v, data, holder);
    }

    private void setMovementMethod(final View v, final UIMessage data, ViewHolder holder) {
        holder.message.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {

            @Override
            public boolean onLinkClick(String link) {

                boolean result = false;
                // The behavior listener takes priority; the click listener is asked only when no
                // behavior listener is set.
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                RongIM.ConversationClickListener listener1 = RongContext.getInstance().getConversationClickListener();
                if (listener != null) {
                    result = listener.onMessageLinkClick(v.getContext(), link);
                } else if (listener1 != null) {
                    result = listener1.onMessageLinkClick(v.getContext(), link, data.getMessage());
                }

                // A listener's true result ends handling; a false result, or no listener, falls
                // through to the default link handling below.
                if ((listener != null || listener1 != null) && result) {
                    return result;
                } else if (link.toLowerCase().startsWith("http") || link.toLowerCase().startsWith("https")) {
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    // Without a current activity there is nothing to open the page from, so the
                    // tap is reported as not handled.
                    if (activity == null) {
                        return false;
                    }
                    ServiceLocator.getService(NokaService.class).openWebPage(activity, "WebView", link);
                    return true;
                }

                return false;
            }
        }));
    }

    /**
     * 测试用,5S后撤回消息
     */
    private void testDeleteMessage(final int position, View view, TextMessage content, final UIMessage data) {
        // When the body equals "111", waits 5000 ms and then recalls the message, but only if the
        // current activity's simple class name is ConversationActivity.
        if (content.getContent().equals("111")) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String currentActivity = ActivityTracker.getInstance().getCurrentActivity().getClass().getSimpleName();
                    if (currentActivity.equals("ConversationActivity")) {
                        final Message message = data.getMessage();
                        RongIMClient.getInstance().recallMessage(message, "", new RongIMClient.ResultCallback<RecallNotificationMessage>() {
                            @Override
                            public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                                Log.e("RecallMessage", "recall Success");

                                // On success the row position, the original message and the
                                // returned notice are passed on to RecallBeanService.
                                RecallBeanService.notifyRecall(position, message, recallNotificationMessage);

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Log.e("RecallMessage", "recall errorCode  " + errorCode.getMessage());

                            }
                        });
                    }
                }
            }, 5000);
        }
    }
}
