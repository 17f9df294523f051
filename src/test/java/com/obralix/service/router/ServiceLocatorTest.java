/*
 * Checks that the service locator hands back one cached IAppInfoService set up for the local
 * servers, and that asking for an interface with no provider throws.
 */
package com.obralix.service.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obralix.service.app.IAppInfoService;
import com.obralix.service.oss.IOssService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Test
    public void appInfoServiceIsFoundOnceWithTheAppSettings() {
        IAppInfoService service = ServiceLocator.getService(IAppInfoService.class);
        // assertSame proves the second lookup returns the very instance from the first.
        assertSame(service, ServiceLocator.getService(IAppInfoService.class));
        assertEquals("com.obralix.nokalite", service.getPackageName());
        assertEquals("YOUR_APP_KEY", service.getAppKey());
        assertFalse(service.isQaEnv());
        // the servers are on this machine
        assertEquals("localhost", service.getStaticHost());
        assertTrue(service.getApiBaseUrl().startsWith("http://localhost:"));
    }

    @Test(expected = RuntimeException.class)
    public void interfaceWithoutProviderThrows() {
        // Runnable is used because no provider is registered for it, so the lookup must throw.
        ServiceLocator.getService(Runnable.class);
    }
}
