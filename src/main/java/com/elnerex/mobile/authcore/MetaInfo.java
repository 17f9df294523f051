/*
 * Registers the auth service with the framework loader. Building this registry first turns on
 * Facebook SDK debugging when either debug flag is set and initializes Account Kit with the app
 * context. It then adds one ServiceInfo entry to the inherited services list, naming AuthService
 * as the interface, AuthServiceImpl as the class and authcore as the package.
 */
package com.elnerex.mobile.authcore;

import com.valnevo.framework.loader.ServiceRegistry;
import com.valnevo.framework.model.ServiceInfo;
import com.valnevo.framework.util.ContextProvider;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.dordeno.auth.api.api.AuthService;
import com.dordeno.auth.core.AuthServiceImpl;
import com.dordeno.vivashow.library.commonutils.AppFlags;
import com.selterel.xlog.Logger;

public class MetaInfo extends ServiceRegistry {


    private static final String TAG = "Auth MetaInfo.Init";

    public MetaInfo() {
        Logger.d(TAG, "AuthService init");

        // Any Throwable from SDK setup is only printed, so the service entry below is still
        // registered.
        try {
            FacebookSdk.setIsDebugEnabled(AppFlags.isDebug || AppFlags.isDebugLog);
            AccountKit.initialize(ContextProvider.getContext(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ServiceInfo authService = new ServiceInfo();
        authService.setInterfaceName(AuthService.class.getName());
        authService.setPackageName("authcore");
        authService.setClassName(AuthServiceImpl.class.getName());
        services.add(authService);
    }
}
