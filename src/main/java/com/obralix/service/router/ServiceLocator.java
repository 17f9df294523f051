/*
 * Holds the ARouter paths of the registered service implementations and finds a service by its
 * interface type. getService asks ARouter for the provider of that class and throws a
 * RuntimeException instead of returning null. Callers therefore need no null check, but the
 * service must be registered before they ask for it.
 */
package com.obralix.service.router;

import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceLocator {
    /*注册的组件声明址*/
    public static final String APP_INFO_SERVICE = "/app/IAppInfoServiceImp";
    public static final String IM_SERVICE = "/imkit/IRongIMServiceImp";
    public static final String TOKEN_CALLBACK = "/noka/TokenCallbackImpl";
    public static final String SOCKET_SERVICE = "/message/SocketServiceImp";
    public static final String GIFT_SERVICE = "/gift/GiftServiceImp";
    public static final String PAY_SERVICE = "/pay/PayServiceImp";
    public static final String OSS_SERVICE = "/oss/OssServiceImp";
    public static final String TAMI_SERVICE = "/noka/TamiServiceImp";
    public static final String ARGORA_SERVICE = "/argora/IArgoraServiceImp";



    /**
     * 服务查找
     * 查找失败抛出RuntimeException
     */
    public static <T> T getService(Class<T> clazz) {

        // The unchecked cast relies on ARouter returning an instance of clazz.
        T service = (T) ARouter.getInstance().navigation(clazz);
        if (service != null) {
            return service;
        }
        throw new RuntimeException("not find class");
    }

}
