/*
 * Kicks EventBus's main-thread poster by sending an empty message to its Handler, found through
 * reflection on a private field, so that main-thread subscribers get events again.
 */
package testsupport;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * EventBus hands main-thread events to subscribers through one message in the main looper. When a
 * test ends with that message waiting, Robolectric clears the looper for the next test and EventBus
 * goes on thinking a message is on its way, so no main-thread event is delivered again. A test that
 * needs them calls unblock() first.
 */
public final class MainThreadEvents {

    public static void unblock() {
        try {
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            // The field is private, so access has to be opened; the cast then relies on the
            // default bus's poster being a Handler.
            poster.setAccessible(true);
            ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once instead of leaving events silently
            // undelivered.
            throw new IllegalStateException(e);
        }
    }

    private MainThreadEvents() {
    }
}
