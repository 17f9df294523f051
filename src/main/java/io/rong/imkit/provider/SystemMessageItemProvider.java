/*
 * Shows a welcome bubble holding a tappable list of four preset questions; tapping one adds the
 * question and a canned answer to the conversation with target id "999999999". newView inflates
 * the row and gives its RecyclerView a vertical layout and the provider-wide adapter, calling
 * initData first so the lists are filled. mList holds questions and mResponseList holds answers at
 * matching indices. The adapter reads mList for its rows, and setClick reads both lists when a row
 * is tapped. bindView only styles the bubble by direction and sets the welcome string.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.rongim.IRongIMService;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.SystemMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

@ProviderTag(messageContent = SystemMessage.class, centerInHorizontal = false, showPortrait = true)
public class SystemMessageItemProvider extends IContainerItemProvider.MessageProvider<SystemMessage> {

    @Override
    public Spannable getContentSummary(SystemMessage systemMessage) {
        // Fixed summary, whatever the message contains.
        return new SpannableString("[Welcome]");
    }

    class ViewHolder {
        TextView message;
        View rootView;
        RecyclerView recyclerView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.textView);
        holder.rootView = view.findViewById(R.id.rootView);
        holder.recyclerView = view.findViewById(R.id.recycleView);
        // Vertical and not reversed, so the questions appear top to bottom in list order.
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        holder.recyclerView.setLayoutManager(manager);
        // Must run before the adapter is attached, since getItemCount reads mList.
        initData();
        // Every inflated row gets this same adapter instance, so all of them show the one shared
        // question list.
        holder.recyclerView.setAdapter(adapter);
        view.setTag(holder);
        return view;
    }

    /**
     * Guards initData so the lists are filled once per provider instance even though newView runs
     * for each new row; without it each row would append another copy of the four questions.
     */
    boolean hadInitData = false;

    /**
     * Adapter over mList; its row count is mList.size(), which is four after initData.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter<MyViewHolder>() {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_system_message_question, null);
            return new MyViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.textView.setText(mList.get(position));
            // Hides the divider under the final row only: with four questions, position 3 gets
            // GONE and positions 0 to 2 get VISIBLE, set explicitly because rows are recycled.
            if (position == mList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // The click listener is rebound with the current position, so a recycled row asks the
            // question it now shows.
            setClick(holder.textView, position);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    };

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View line;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            line = itemView.findViewById(R.id.line);
        }
    }

    private List<String> mList = new ArrayList<>();
    /**
     * Answers by index for the first three questions only; index 3 has no entry because setClick
     * sends a feedback message for it instead.
     */
    private List<String> mResponseList = new ArrayList<>();

    private void initData() {
        // Later calls return at once, leaving the lists as first filled.
        if (hadInitData) {
            return;
        }
        mList.add("How to be a member?");
        mList.add("Cancel subscription");
        mList.add("Why am I banned?");
        mList.add("Report & Complaints");

        mResponseList.add("Click [Profile] ➡️[Membership center] ,and then purchase the corresponding membership package as needed");
        mResponseList.add("You can unsubscribe in Google Pay if necessary");
        mResponseList.add(" You can check the most common reasons to be banned:" +
                "\na) creating fake account" +
                "\nb) sending inappropriate texts or pictures" +
                "\nc) asking others for money" +
                "\nd) teenagers under 18: According to the rules and laws, this app could only be used by adult over 18 years old" +
                "\ne) selling or recommending other websites, or introducing users to other sites" +
                "\nf) a user will be banned when we receive multiple reports from other users");
        hadInitData = true;
    }


    @Override
    public void bindView(View v, int position, SystemMessage data, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Resources resources = v.getContext().getResources();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(resources.getColor(R.color.white));
            holder.message.setLinkTextColor(resources.getColor(R.color.white));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(resources.getColor(R.color.black));
            holder.message.setLinkTextColor(resources.getColor(R.color.color_3876C8));
        }
        // The text comes from a string resource, not from the SystemMessage, so every such message
        // shows the same welcome.
        holder.message.setText(ContextProvider.getContext().getString(R.string.str_team_welcome));
    }

    private void setClick(View view, int positon) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped question is inserted first with true, and the reply follows with
                // false.
                ServiceLocator.getService(IRongIMService.class).insertTextMessage(true, "999999999", mList.get(positon));
                // Position 3 ("Report & Complaints") inserts a feedback message rather than
                // reading mResponseList, which has no index 3; tapping position 1 instead inserts
                // "Cancel subscription" and then mResponseList.get(1).
                if (positon == 3) {
                    ServiceLocator.getService(IRongIMService.class).insertFeedBackMessage("999999999");
                } else {
                    ServiceLocator.getService(IRongIMService.class).insertTextMessage(false, "999999999", mResponseList.get(positon));
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {
    }
}
