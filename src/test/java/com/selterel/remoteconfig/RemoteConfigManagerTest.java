/*
 * Walks one key through the remote config manager's three sources in order. It starts with the XML
 * default, then a published value that shows only after fetch, then an override that beats both.
 */
package com.selterel.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obralix.nokalite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void servesTheDefaultThenTheFetchedValueAndOverridesWin() {
        Application app = RuntimeEnvironment.getApplication();
        // as AppInitializer sets it up: the defaults come from the XML resource
        FirebaseApp.initializeApp(app);
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        config.configure(app, false);
        config.setFetchInterval(R.xml.remote_config_defaults);
        assertEquals("no", config.getString("user_intro"));

        FirebaseRemoteConfig.publish(Collections.singletonMap("user_intro", "yes"));
        // Publishing alone changes nothing the manager serves; the new value appears only after a
        // fetch.
        assertEquals("no", config.getString("user_intro"));
        AtomicBoolean fetched = new AtomicBoolean();
        config.fetch(fetched::set);
        // The callback has already run when fetch returns, so the flag can be checked at once.
        assertTrue(fetched.get());
        assertEquals("yes", config.getString("user_intro"));

        config.overrideValues(Collections.<String, Object>singletonMap("user_intro", "later"));
        assertEquals("later", config.getString("user_intro"));
        // The empty map, passed after the checks, removes the override this test set.
        config.overrideValues(Collections.<String, Object>emptyMap());
    }
}
