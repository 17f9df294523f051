/*
 * Connects the user to the Rong IM service and starts watching unread message counts. A token
 * cached in preferences is used directly; without one, the stored user's head image, session
 * token, id and nickname are sent to the server for an IM token, which is saved and then used to
 * connect.
 */
package com.obralix.nokalite.nokalite.helper;

import android.text.TextUtils;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.network.ImUserNetwork;
import io.rong.imkit.bean.IMUserAo;
import com.obralix.nokalite.nokalite.network.data.IMUserTokenBean;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.rongim.IRongIMService;
import com.obralix.service.rongim.RongImKeys;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class RongImConnector {

    public static void connectRongIm() {
        final RegisterBean user = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        final String imToken = SpUtils.getString(ContextProvider.getContext(), RongImKeys.IM_TOKEN_KEY, "");
        if (TextUtils.isEmpty(imToken)) {
            IMUserAo imUserAo = new IMUserAo();
            // With no cached token and no stored user, nothing is fetched and no connection is
            // made.
            if (user != null && user.userInfo != null) {
                imUserAo.headImg = user.userInfo.headImg;
                imUserAo.token = user.token;
                imUserAo.userId = user.userInfo.userId;
                imUserAo.nickName = user.userInfo.nickname;
                ImUserNetwork.getImUserToken(imUserAo, new RetrofitCallback<IMUserTokenBean>() {
                    @Override
                    public void onSuccess(IMUserTokenBean response) {
                        // A null response or empty token is dropped with no retry; saving the
                        // token first lets later calls skip the fetch.
                        if (response != null && !TextUtils.isEmpty(response.imToken)) {
                            SpUtils.putString(ContextProvider.getContext(), RongImKeys.IM_TOKEN_KEY, response.imToken);
                            ServiceLocator.getService(IRongIMService.class).connection(response.imToken);
                            ServiceLocator.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();
                        }
                    }
                });
            }
        } else {
            // The cached token is used as is, without asking the server again.
            ServiceLocator.getService(IRongIMService.class).connection(imToken);
            ServiceLocator.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();
        }
    }
}
