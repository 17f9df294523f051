package com.dordeno.mobile.platform.mediasource;

/**
 * Values 1 to 5 are passed as type in MediaSourceData and as the protocol argument of onTodoInfo.
 */
public interface SourceType {
    int TYPE_INSTALL = 1;
    int TYPE_REFERRER = 2;//获取安装来源成功的类型
    int TYPE_FACEBOOK = 3;//获取Facebook广告参数成功的类型
    int TYPE_FIREBASE = 4;//获取firebase广告参数成功的类型
    int TYPE_LINKEDME = 5;//获取linkedme广告参数成功的类型
}
