package com.obralix.nokalite.nokalite.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.message.AuthStatusCallback;
import com.obralix.service.message.ISocketService;
import com.obralix.service.message.ITokenCallback;
import com.obralix.service.message.ResultCode;

import org.greenrobot.eventbus.EventBus;

/**
 * Reacts to socket auth results. An incorrect or invalid token reconnects the socket, sends the
 * user to login with the task cleared and closes the refused link, so the next login connects anew.
 */
@Route(path = "/noka/TokenCallbackImpl")
public class TokenCallbackImpl implements ITokenCallback {
    private static String TAG = "TokenCallbackImpl";
    Handler handler;
    @Override
    public void init(Context context) {
        // The auth results come on the socket's thread; the session ends on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onTokenIncorrect() {
        Log.i(TAG,"onTokenIncorrect:");
        handler.post(() -> {
            ServiceLocator.getService(ISocketService.class).connect();
            ImageBrowser.openLoginClearTask(ContextProvider.getContext());
            ServiceLocator.getService(ISocketService.class).disconnect();
        });
    }

    @Override
    public void onSuccess(String socketId) {
        Log.i(TAG,"onSocket:onSuccess");
        // Subscribers detect a successful socket auth through ResultCode 20000.
        EventBus.getDefault().post(new ResultCode(20000));
    }

    /**
     * 此回调是token 无效的回调
     */
    @Override
    public void onTokenInvalid() {
        Log.i(TAG,"onTokenInvalid:");
        handler.post(() -> {
            ServiceLocator.getService(ISocketService.class).connect();
            ImageBrowser.openLoginClearTask(ContextProvider.getContext());
            ServiceLocator.getService(ISocketService.class).disconnect();
        });
    }

    @Override
    public void onError(AuthStatusCallback.ErrorCode errorCode) {
        // Errors are only logged; unlike the token failures, there is no reconnect or login
        // redirect.
        Log.i(TAG,"onError:"+errorCode);
    }
}
