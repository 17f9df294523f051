/*
 * Registers two route patterns with AbsRouterMap. It then checks that RouterUtil.gotoHome and
 * FineRouter.open start the matching activity with the link's values as string extras, and that an
 * unmatched link starts nothing and returns false.
 */
package com.dordeno.vivashow.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FineRouterTest {

    public static class MainActivity extends Activity {
    }

    public static class ProfileActivity extends Activity {
    }

    @Test
    public void registeredLinkOpensItsActivityAndUnknownOpensNothing() {
        AbsRouterMap.addActivityRouter("http://home/MainActivity", MainActivity.class);
        // The :userId segment matches any value, and the matched part of an opened link becomes
        // the userId extra.
        AbsRouterMap.addActivityRouter("http://personal/:userId", ProfileActivity.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RouterUtil.gotoHome(activity);
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after it.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The started intent also carries the registered link under KEY_RAW_URL.
        assertEquals("http://home/MainActivity", home.getStringExtra(VivaFragmentRouter.KEY_RAW_URL));

        // a link's parameters become extras
        FineRouter.open(activity, "http://personal/42?from=chat", null);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("42", profile.getStringExtra("userId"));
        // Query parameters become extras alongside the path segment.
        assertEquals("chat", profile.getStringExtra("from"));

        assertFalse(FineRouter.open(activity, "http://nowhere/Page", null));
        // Null here means nothing was started after the profile intent was taken.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
