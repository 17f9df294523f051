/*
 * Gates VIP-only actions on the stored user record and opens the subscription prompt.
 * checkVipAndShow reads the registered user's VIP flag and gold and opens a NokaService dialog
 * when a check fails. showSubscribeDialog builds a VipDialog on the current Activity, and its
 * view, cancel and subscribe analytics events share one anchor parameter map. Confirming hands off
 * to NokaService.openVip.
 */
package io.agora.openlive.dialog;

import android.app.Activity;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.noka.NokaService;

import io.agora.openlive.AppResources;

import java.util.HashMap;

public class VipDialogHelper {

    public interface VipActionListener{
        void onReject();
        void onAccept();
    }

    /**
     * VIP status is checked first, then gold against the required amount, and only the first
     * failing check shows a dialog. A VIP user with at least the required gold sees nothing.
     * Example: a VIP with 30 gold asked for 50 gets the diamonds dialog.
     */
    public static void checkVipAndShow (boolean  accept,
                long gold,
                final Activity activity, final String anchorId, final String anchorName, VipActionListener callback ) {


         final UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(activity).userInfo;

        if (!userInfoBean.isVip()) {
            ServiceLocator.getService(NokaService.class).getVipDialog().show();
            return;
        }else  if (userInfoBean.gold < gold){
            ServiceLocator.getService(NokaService.class).createLiveDiamondsDialog().show();
            return;
        }
    }
    public static void  showSubscribeDialog(String anchorId , String anchorName){

        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        final HashMap<String,String> params=new HashMap<>();
        params.put("anchor_id",anchorId);
        params.put("anchorname" ,anchorName);
        // The params are built before this check but used only after it; with no live Activity, no
        // dialog is shown and no event is logged.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

         final VipDialog vipDialog = new VipDialog(activity);
        // show() returns void, so it must end the chain. The listeners are attached after showing,
        // which still takes effect because clicks arrive later.
        vipDialog.setEnsureText(activity.getResources().getString(AppResources.string.str_vip_buy_subscribe))
                .setPicture(AppResources.drawable.dateu_purchase_coins)
                .setContentText(activity.getResources().getString(AppResources.string.str_vip_buy_message))
                .show();
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext() ,  "Noka_IM_vipwindow_view" , params);
        // Cancel dismisses first and then logs the event. Confirm logs, dismisses, then opens the
        // VIP purchase flow with the anchor's id and name.
        vipDialog.setCancelListener(new VipDialog.CancelListener() {
            @Override
            public void onClick() {
                vipDialog.dismiss();
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext() ,  "Noka_IM_vipwindow_cancel_click" , params);
            }
        });
        vipDialog.setEnsureListener(new VipDialog.ConfirmListener() {
            @Override
            public void onClick() {
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext() ,  "Noka_IM_vipwindow_subscribe_click" , params);
                vipDialog.dismiss();
                ServiceLocator.getService(NokaService.class).openVip(activity, anchorId, 10, "", anchorName);
            }
        });
        return ;
    }


}
