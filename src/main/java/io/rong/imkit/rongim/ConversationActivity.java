/*
 * Shows the chat layout and does no setup of its own; the conversation fragment reads which chat
 * to open from this activity's intent data.
 */
package io.rong.imkit.rongim;

import com.obralix.nokalite.common.base.BaseActivity;

import io.rong.imkit.R;

/**
 * The chat screen: NewConversationFragment for the conversation its rong:// URI names
 * (IRongIMService.startConversation opens it).
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_conversation;
    }

    @Override
    protected void initView() {
    }
}
