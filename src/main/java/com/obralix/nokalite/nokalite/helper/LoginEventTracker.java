/*
 * Reports a Branch LOGIN event tagged with the stored user's id, channel source, VIP status and
 * the device id saved in preferences.
 */
package com.obralix.nokalite.nokalite.helper;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;

public class LoginEventTracker {

    public static void trackLoginEvent() {
        // A stored user with userInfo must exist before this is called, because the record is
        // reloaded three times with no null check; a missing device id is sent as an empty string.
        new BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
            .addCustomDataProperty("UserId", "" + UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.id)
            .addCustomDataProperty("Channel", UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.source)
            .addCustomDataProperty("device", String.valueOf(SpUtils.getString(ContextProvider.getContext(), "device_id", "")))
            .addCustomDataProperty("vipStatus", String.valueOf(UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.vipStatus))
            .logEvent(ContextProvider.getContext());
    }

    public static void logEvent(Double amount, String orderId) {
    }
}
