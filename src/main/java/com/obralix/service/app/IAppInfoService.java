/*
 * Declares an ARouter provider for app, device and environment details: identifiers, keys and
 * secret, version, locale and timezone, network and device data, server hosts and policy URLs. The
 * static host and the Agora app id each come in a normal and a QA variant, alongside an isQaEnv
 * flag.
 */
package com.obralix.service.app;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAppInfoService  extends IProvider {
    String  getAppId();

    boolean isDebug();

    void setLogLevel(int level);

    String getDeviceId();

    String getPackageName();

    String getChannel();

    String getLanguage();

    String getVersionName();

    String getOsVersion();

    String getNetworkType();

    String getDeviceModel();

    String getBrand();

    String getSignature();

    String getUserAgent();

    String getCountry();

    String getTimezone();

    String getAppSecret();

    String getAppKey();

    String getProductId();

    boolean isQaEnv();

    /** Base URL of the app server. */
    String getApiBaseUrl();

    /** Host of the socket server. */
    String getStaticHost();

    String getQaStaticHost();

    String getAgoraAppId();

    String getQaAgoraAppId();

    String getUserAgreementUrl();

    String getPrivacyPolicyUrl();
}
