/*
 * Lets other modules reach the app module's pages, dialogs, configuration and account actions
 * without depending on it directly. Because it is an IProvider, ARouter finds and initialises the
 * implementation. Some methods take an Activity and others a plain Context; the parameters name
 * which one each call needs. The dialog methods return a Dialog, and the caller decides when to
 * show it.
 */
package com.obralix.service.noka;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app module's pages and dialogs, for the other modules; an ARouter provider.
 */
public interface NokaService extends IProvider {

    void openVip(Activity activity, String from, int rid, String aid, String page);

    void openFeedback(int uid);

    void showReportPopup(View parentView);

    void openCallPage(Activity activity, String targetId, String from);

    void openPlayer(Activity activity, String source);

    void openWebView(Context context, String title, String url);

    void openPersonalPage(Context context, String targetId, String uid, boolean status, String key);

    void refreshAccount(boolean refresh);

    void openPurchase(Context context, String content, int type);

    /**
     * Returns the app configuration value stored under key.
     */
    String getConfigValue(String key);

    Dialog createRechargeDialog();

    Dialog createLiveDiamondsDialog();

    /** The VIP offer a user who is no VIP gets before a paid call (the call screen's VipDialogHelper). */
    Dialog getVipDialog();

    void openWebPage(Context context, String title, String url);

    void submitAppraisal(int type, String userAppId, String userUid, String anchorAppId, String anchorUid, int score);

    /** A push message (FCM) arrived ({@code open} false) or was opened by the user. */
    void onPushEvent(Context context, String type, String id, boolean open, String content);
}
