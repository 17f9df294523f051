/*
 * Opens HomeActivity with the room list off and the Choreographer paused, so its endless
 * animations only advance when a test passes time. frames() advances the main looper in 16 ms
 * steps. open() first lets 200 ms of frames run, then uses Servers.settle to wait until the app's
 * pending Rx requests and their answers are handled, so the app server must already be running.
 * shown() finds the visible fragment of a given type.
 */
package testsupport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obralix.nokalite.nokalite.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The home screen of the logged-in user. Home's animations run for ever, so frames come only as a
 * test lets time pass (frames()).
 */
public final class Home {

    public static HomeActivity open() {
        // This static flag is read during creation, so it has to be set before setup().
        HomeActivity.roomListEnabled = false;
        // While paused, frame callbacks only run as the looper is idled for time, which puts
        // frames() in control of them.
        ShadowChoreographer.setPaused(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        frames();
        Servers.settle();
        return home;
    }

    /** Lets this much time pass frame by frame: layout, transactions, animations. */
    public static void frames(long millis) {
        // Steps of 16 ms: for 200 ms that is t = 0, 16, …, 192, or 13 steps and 208 ms in all,
        // because the last step starts below the limit.
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    public static void frames() {
        frames(200);
    }

    /** The fragment of this type that shows. */
    public static <T extends Fragment> T shown(FragmentManager fragments, Class<T> type) {
        // The first visible match in the manager's list wins; hidden fragments of the type are
        // passed over.
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        // Having none shown fails the test here instead of returning null.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private Home() {
    }
}
