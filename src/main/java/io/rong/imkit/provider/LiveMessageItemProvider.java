/*
 * Draws a chat bubble for LiveMessage content and turns a tap on its text into a call preview.
 * newView inflates the row once and stores its child views in a ViewHolder set as the view's tag.
 * bindView reads that tag back on every bind, so it depends on the view having come from newView.
 * bindView styles the bubble by message direction, then attaches a click listener through
 * setClick. That listener records an analytics event in sendUserBehavior before asking the located
 * IArgoraService to start a preview for the conversation's target id.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.router.ServiceLocator;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;

@ProviderTag(messageContent = LiveMessage.class, centerInHorizontal = false, showPortrait = true)
public class LiveMessageItemProvider extends IContainerItemProvider.MessageProvider<LiveMessage> {

    @Override
    public Spannable getContentSummary(LiveMessage liveMessage) {
        return new SpannableString("[Call]");
    }

    class ViewHolder {
        TextView message;
        View rootView;
        ImageView ivLiveCamera;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.textView);
        holder.rootView = view.findViewById(R.id.rootView);
        holder.ivLiveCamera = view.findViewById(R.id.ivLiveCamera);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LiveMessage liveMessage, UIMessage data) {
        // The tag was set in newView; a view inflated by another provider would fail this cast.
        ViewHolder holder = (ViewHolder) v.getTag();
        Resources resources = v.getContext().getResources();
        // Sent messages get the right-hand bubble, white text and links, and the "me" camera icon;
        // every other direction gets the received styling.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(resources.getColor(R.color.white));
            holder.message.setLinkTextColor(resources.getColor(R.color.white));
            holder.ivLiveCamera.setImageResource(R.drawable.vivashow_live_camera_me);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(resources.getColor(R.color.black));
            holder.message.setLinkTextColor(resources.getColor(R.color.color_3876C8));
            holder.ivLiveCamera.setImageResource(R.drawable.vivashow_live_camera_other);
        }
        // The listener is replaced on each bind, so a recycled row always acts on the UIMessage it
        // currently shows.
        setClick(data, holder);
        holder.message.setText(liveMessage.getContent());
    }

    private void setClick(UIMessage data, ViewHolder holder) {
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the preview is started.
                sendUserBehavior(data);
                ServiceLocator.getService(IArgoraService.class).startPreview2(ActivityTracker.getInstance().getCurrentActivity(), data.getTargetId(), "FromClickMessageVedio");
            }
        });
    }

    private void sendUserBehavior(UIMessage data) {
        // anchor_id is always sent; anchorname is added only when user info is attached, so the
        // map holds one or two entries.
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("anchor_id", data.getTargetId());
        if (data.getUserInfo() != null) {
            properties.put("anchorname", data.getUserInfo().getName());
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_IM_videocall_click", properties);
    }

    @Override
    public void onItemClick(View view, int position, LiveMessage content, UIMessage message) {

    }
}
