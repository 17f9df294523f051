/*
 * Checks, under Robolectric, that the bridge from PluginManager's singleton maps a registered
 * interface name to its implementation and gives null for an unknown name. It also checks that
 * startPluginService starts a service only when the named class exists in the package.
 */
package com.valnevo.framework.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dordeno.auth.api.api.AuthService;
import com.dordeno.auth.core.AuthServiceImpl;
import com.elnerex.mobile.authcore.MetaInfo;
import com.valnevo.framework.BasePluginService;
import com.valnevo.framework.dynamicload.internal.DLIntent;
import com.valnevo.framework.loader.api.PluginBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {

    @Test
    public void findsTheRegisteredServiceAndStartsAPluginService() {
        Application app = RuntimeEnvironment.getApplication();
        // The instance is discarded, so only what its constructor does matters before the bridge
        // is fetched.
        new MetaInfo();
        PluginBridge bridge = PluginManager.getInstance().getBridge();
        assertTrue(bridge.getPluginObject(AuthService.class.getName()) instanceof AuthServiceImpl);
        assertNull(bridge.getPluginObject("com.example.NotRegistered"));

        bridge.startPluginService(app.getPackageName(), new DLIntent(app.getPackageName(), BasePluginService.class));
        // getNextStartedService removes the intent from the queue, so the final null check sees
        // only what the second call started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BasePluginService.class.getName(), started.getComponent().getClassName());

        // a class the package does not have starts nothing
        bridge.startPluginService(app.getPackageName(), new DLIntent(app.getPackageName(), "com.example.NoService"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
