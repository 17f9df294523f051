/*
 * Boots the app under Robolectric from its launch intent and prints the texts of the first screen,
 * as a smoke run of the real start path. Servers.socket() runs first so that requests made while
 * the Application and the launcher activity are created get answers. The launcher class is read
 * from the package manager's launch intent rather than named in the test. setup() drives that
 * activity to resumed, and the main looper is idled before texts() walks the decor view.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Servers;

/**
 * The README's start command: starts both server stand-ins, then the app the way Android starts
 * it (the manifest's Application, then its launcher activity), and prints what the first screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Servers.socket();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest, so a changed launcher activity is picked up here with
        // no edit to the test.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what creation posted to the main looper and is due now, such as answers handed over
        // on the main thread, so the printed screen reflects them.
        ShadowLooper.idleMainLooper();
        StringBuilder shown = new StringBuilder();
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println("\n" + app.getClass().getSimpleName() + " started; first screen: "
                + launcher.getSimpleName() + "\n" + shown);
    }

    /** The visible texts, and the words of the visible picture buttons in brackets. */
    private static void texts(View view, StringBuilder out) {
        // Returning on a hidden view also skips its whole subtree, because the children are only
        // visited further down.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text prints nothing; it cannot match the ImageView branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && view.isClickable() && view.getContentDescription() != null) {
            out.append("  [").append(view.getContentDescription()).append("]\n");
        }
        // Depth-first and in child order, so the lines print top to bottom in layout order, not
        // on-screen position.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
