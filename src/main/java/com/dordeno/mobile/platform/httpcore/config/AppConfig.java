/*
 * Plain holder of app-wide settings: a product id, an app key and a debug flag.
 */
package com.dordeno.mobile.platform.httpcore.config;

public class AppConfig {
    public int productId;
    public String appKey;
    public boolean isDebug;
}
