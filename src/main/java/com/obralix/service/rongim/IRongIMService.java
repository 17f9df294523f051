/*
 * What other modules use to reach the chat module through ARouter: connecting with a token,
 * supplying user names and avatars, opening conversations, and inserting local messages. It also
 * sends the app's custom messages and watches the unread count. The unread-count observer is added
 * and removed by two separate calls. The implementation lives in the chat module, and ARouter
 * supplies it.
 */
package com.obralix.service.rongim;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The chat module: connection to the IM service, conversations and the app's own messages; an
 * ARouter provider.
 */
public interface IRongIMService extends IProvider {

    void connection(String token);

    void refreshUserInfo(String visId, String userName, String pic);

    void setUserInfoProvider(String visId, String userName, String pic);

    /**
     * This overload takes the avatar as a Uri instead of a string.
     */
    void setUserInfoProvider(String visId, String userName, Uri pic);

    void startConversation(Activity context, String vid, String nickName);

    void insertLinkMessage(boolean b, String otherVsId, String path);

    void insertSystemMessage(String otherVsId);

    void insertFeedBackMessage(String otherVsId);

    void insertTextMessage(boolean isLeft, String targetId, String content);

    void clear();

    void userReadAngleMessage(String msgId, String angleUserId);

    void addUnReadMessageCountChangedObserver();

    void removeUnReadMessageCountChangedObserver();

    void sendLinkMessage(String channel, String targetId, String contenType);

    Fragment getConversationListFragment();

    void sendTipContent(String targetId, String content);

    void showIMPop();

    void sendRobotZText(String targetId, String content);

    void sendSystemMessage();

    void sendGiftMessage(String giftNum, String giftPic, String gifName, String targetId);

    void inserVipMessage(String showName);
}
