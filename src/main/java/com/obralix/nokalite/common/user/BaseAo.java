/*
 * Request base class: its field initializers run per instance, so appId is fetched from the
 * service for every new object, while appKey and productId copy the constants.
 */
package com.obralix.nokalite.common.user;

/**
 * Fields every request carries; a request that must not send appKey or productId clears them.
 */
public class BaseAo {

    public String appId = AppConfig.getAppId();
    public String appKey = AppConfig.APP_KEY;
    public String productId = AppConfig.PRODUCT_ID;
}
