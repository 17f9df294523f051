/*
 * Exposes the socket connection as a routed service. init builds the message receiver. connect
 * reads the stored login, picks the QA or production host, configures the shared SocketManager and
 * attaches the receiver, token callback and status listener. disconnect closes the shared
 * connection.
 */
package com.obralix.hayya.message.socket;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.hayya.message.connection.ConnectionConfig;
import com.obralix.hayya.message.connection.SocketManager;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.message.ISocketService;
import com.obralix.service.message.ITokenCallback;
import com.obralix.service.router.ServiceLocator;

@Route(path = "/message/SocketServiceImp")
public class SocketServiceImpl implements ISocketService {

    private SocketReceiver receiver;

    @Override
    public void init(Context context) {
        // Must run before connect, or the receiver registered there is null.
        receiver = new SocketReceiver();
    }


    @Override
    public void connect() {
        // A session that ended (its login cleared) leaves nothing to connect as.
        if (!UserInfoStore.isLoggedIn(ContextProvider.getContext())) return;
        String appId = ServiceLocator.getService(IAppInfoService.class).getAppId();
        String token = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).token;
        // Token and user id come from the same stored registration bean, loaded once for each
        // field.
        String userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        IAppInfoService iAppInfoService = ServiceLocator.getService(IAppInfoService.class);
        // The QA flag chooses the host; the port is fixed at 8888 in both cases.
        String host = iAppInfoService.isQaEnv() ? iAppInfoService.getQaStaticHost() : iAppInfoService.getStaticHost();
        ConnectionConfig build = new ConnectionConfig.Builder(host, 8888)
                .setAppId(appId)
                .setToken(token)
                .setUserId(userId)
                .setAppKey(AppConfig.APP_KEY).build();
        if (build == null) return;
        // The config is set before connect so the connection uses this host and these credentials.
        SocketManager.getInstance().setConfig(build);
        SocketManager.getInstance().connect();
        SocketManager.getInstance().addReceiver(receiver);
        SocketManager.getInstance().addMessageHandler(receiver);
        ITokenCallback iTokenCallback =  ServiceLocator.getService(ITokenCallback.class);
        SocketManager.getInstance().setTokenCallback(iTokenCallback);

        // The same singleton listener is added on each connect call.
        SocketManager.getInstance().addListener(SocketStatusListener.getInstance());
    }

    @Override
    public void disconnect() {
        SocketManager.getInstance().disconnect();
    }
}
