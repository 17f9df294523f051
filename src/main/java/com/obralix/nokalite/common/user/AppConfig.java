/*
 * Reads the app's identifiers: APP_KEY and PRODUCT_ID once from string resources, while getAppId
 * and isQaEnv ask IAppInfoService through ServiceLocator on every call.
 */
package com.obralix.nokalite.common.user;

import com.obralix.nokalite.R;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.router.ServiceLocator;
import com.valnevo.framework.util.ContextProvider;

/**
 * The app's ids and keys, from its settings (res/values/settings.xml).
 */
public class AppConfig {

    /**
     * Read during class initialization, so ContextProvider must already hold a context the first
     * time AppConfig is touched, for example when the first BaseAo is created.
     */
    public static final String APP_KEY = ContextProvider.getContext().getString(R.string.setting_app_key);
    public static final String PRODUCT_ID = ContextProvider.getContext().getString(R.string.setting_product_id);

    private static IAppInfoService appInfo() {
        // Looked up on each call; nothing here checks for null, so the service must already be
        // registered.
        return ServiceLocator.getService(IAppInfoService.class);
    }

    public static String getAppId() {
        return appInfo().getAppId();
    }

    public static boolean isQaEnv() {
        return appInfo().isQaEnv();
    }

    /** Part of the request sign (SignInterceptor). */
    public static String getAppAlias() {
        return ContextProvider.getContext().getString(R.string.setting_app_alias);
    }

    /** The IM service's app key. */
    public static String getSecondaryId() {
        return ContextProvider.getContext().getString(R.string.setting_im_app_key);
    }

    /** Product id of image uploads. */
    public static String getPlatformType() {
        // Image and video uploads both use the same PRODUCT_ID value.
        return PRODUCT_ID;
    }

    /** Product id of video uploads. */
    public static String getSourceType() {
        return PRODUCT_ID;
    }
}
