/*
 * Refreshes the signed-in user's gold balance and VIP status from the server and writes them back
 * into the locally stored registration record. Both methods load the stored user, query account
 * detail by user id, and on a non-null response copy the two fields and save the record before
 * notifying anyone, so whoever is notified reads updated data. The purchase variant posts a
 * PayFinishEvent and, for VIP purchases, inserts a VIP message carrying the expiry; the other
 * calls an optional listener.
 */
package com.obralix.nokalite.nokalite.helper;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.purchase.data.AccountAo;
import com.obralix.nokalite.nokalite.purchase.data.AccountDetail;
import com.obralix.nokalite.nokalite.purchase.data.PurchaseApiClient;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.pay.PayFinishEvent;
import com.obralix.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

public class AccountHelper {

    public static void refreshAccountAfterPurchase(final boolean isBuyVip) {
        final RegisterBean user = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        // Without a stored user there is no id to query, so the call ends with no request and no
        // event.
        if (user == null || user.userInfo == null) {
            return;
        }
        AccountAo ao = new AccountAo();
        ao.userId = user.userInfo.userId;
        // Only onSuccess is overridden, so a failed request leaves stored data unchanged and posts
        // nothing.
        PurchaseApiClient.queryAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail response) {
                if (response != null) {
                    user.userInfo.gold = response.gold;
                    user.userInfo.vipStatus = response.vipStatus;
                    UserInfoStore.saveRegisterBean(ContextProvider.getContext(), user);
                    EventBus.getDefault().post(new PayFinishEvent(isBuyVip));
                    if (isBuyVip) {
                        ServiceLocator.getService(IRongIMService.class).inserVipMessage(response.vipExpire);
                    }
                }
            }
        });
    }

    public static void refreshAccount(final AccountRefreshListener listener) {
        final RegisterBean user = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        if (user == null || user.userInfo == null) {
            return;
        }
        AccountAo ao = new AccountAo();
        ao.userId = user.userInfo.userId;
        PurchaseApiClient.queryAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail response) {
                if (response != null) {
                    user.userInfo.gold = response.gold;
                    user.userInfo.vipStatus = response.vipStatus;
                    UserInfoStore.saveRegisterBean(ContextProvider.getContext(), user);
                    // The listener may be null; it is not called when the user is missing, the
                    // request fails or the response is null.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    public interface AccountRefreshListener {
        void onSuccess();
    }
}
