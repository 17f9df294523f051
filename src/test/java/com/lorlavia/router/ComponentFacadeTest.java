/*
 * Checks that ComponentFacade resolves a scheme only to the kind of component it was registered
 * with. An unknown scheme, or a scheme registered for the other kind, comes back as null. Both
 * component classes are empty, so every lookup turns on class identity alone.
 */
package com.lorlavia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lorlavia.lib.annotation.TreeLeaf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentFacadeTest {

    public static class RoomActivity extends Activity {
    }

    public static class RoomFragment extends Fragment {
    }

    @Test
    public void registeredSchemeResolvesToItsActivityAndUnknownToNothing() {
        // Both leaves go into RouterMap before any lookup, so all five assertions below read what
        // these two lines registered and nothing else.
        RouterMap.addLeaf(new TreeLeaf(null, "room/Detail", RoomActivity.class, null));
        RouterMap.addLeaf(new TreeLeaf(null, "room/Panel", RoomFragment.class, null));

        assertEquals(RoomActivity.class, ComponentFacade.findActivity("room/Detail"));
        assertNull(ComponentFacade.findActivity("room/Unknown"));
        // a scheme routed to a fragment is no activity, and the other way round
        assertNull(ComponentFacade.findActivity("room/Panel"));
        assertEquals(RoomFragment.class, ComponentFacade.findFragment("room/Panel"));
        assertNull(ComponentFacade.findFragment("room/Detail"));
    }
}
