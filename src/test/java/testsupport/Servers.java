/*
 * Connects the app under test to local servers and pumps Robolectric's main looper until
 * asynchronous results appear. app() comes first: it starts the app server on the port of the
 * app's API base URL and routes every Rx-scheduled task through track(), so that PENDING counts
 * the work in flight. It also rebuilds the Retrofit client from scratch. socket() builds on app()
 * and wires the two servers to each other. await() and settle() are the waits tests use after they
 * trigger app code.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.obralix.nokalite.R;
import com.obralix.nokalite.nokalite.start.SignInterceptor;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.router.ServiceLocator;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitClient;
import com.selterel.vivalite.retrofit.client.ClientConfig;
import com.valnevo.framework.util.ContextProvider;

import org.robolectric.Shadows;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.server.AppServerStandIn;
import standin.server.CallEndpoints;
import standin.server.SocketServerStandIn;

/**
 * Starts the server stand-ins on the ports the app's settings name, and waits for answers that
 * arrive on the main thread.
 */
public final class Servers {

    /** The app server stand-in, with the app's API client set up as the app sets it up. */
    public static AppServerStandIn app() {
        try {
            IAppInfoService settings = ServiceLocator.getService(IAppInfoService.class);
            // The port is read from the configured base URL; Uri.getPort gives -1 when the URL
            // names none.
            AppServerStandIn server = AppServerStandIn.start(Uri.parse(settings.getApiBaseUrl()).getPort(),
                    ContextProvider.getContext().getString(R.string.setting_app_alias));
            // Work left over from an earlier test is forgotten, so settle() waits only for what is
            // scheduled from here on.
            PENDING.clear();
            // From here on every task handed to an Rx scheduler is wrapped by track() and counted
            // until it has run.
            RxJavaPlugins.setScheduleHandler(Servers::track);
            // Dropping the cached client and services and then adding the signing interceptor and
            // config again means no client or service built for an earlier server is reused.
            RetrofitClient.reset();
            ApiServiceCache.clear();
            ClientConfig.getInstance().addInterceptor(new SignInterceptor());
            RetrofitClient.registerCallback(ClientConfig.getInstance());
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both servers: the socket server accepts the sessions the app server gave out and hands it the
     * users' call messages, and the app server pushes through it.
     */
    public static SocketServerStandIn socket() {
        AppServerStandIn app = app();
        // This port is fixed in code, not read from settings; the socket server checks sessions
        // against the app server's state.
        SocketServerStandIn socket = SocketServerStandIn.start(8888, app.state::isSession);
        // Pushes from the app server go out through the socket server, and users' messages
        // reaching the socket server are handled by CallEndpoints against the same state.
        app.state.pushSink = socket::push;
        socket.messageSink = (from, message) -> CallEndpoints.onMessage(app.state, from, message);
        return socket;
    }

    /**
     * Runs the main looper until the condition holds (10 s at most); its clock moves on as the
     * test waits, so delayed work and frames come due.
     */
    public static void await(BooleanSupplier condition) {
        // The 10 s deadline counts real time, while each round also moves the looper's clock on by
        // 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Only checked while the condition is false, so a condition that already holds never
            // fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the paused looper's clock and runs what comes due, and the real sleep
            // gives server threads time to answer; a post delayed 300 ms comes due after about 30
            // rounds.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps waiting; the deadline still ends the loop.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Rx work the app has scheduled (its requests, their answers) that has not yet run. */
    private static final Set<Runnable> PENDING = ConcurrentHashMap.newKeySet();

    private static Runnable track(Runnable work) {
        // A one-element array lets the lambda remove itself, since a lambda cannot refer to the
        // variable it is being assigned to.
        Runnable[] tracked = new Runnable[1];
        tracked[0] = () -> {
            try {
                work.run();
            } finally {
                PENDING.remove(tracked[0]);
            }
        };
        // Counted from when it is scheduled, not when it runs, so delayed Rx work stays pending
        // until it has fired.
        PENDING.add(tracked[0]);
        return tracked[0];
    }

    /**
     * Waits until the app's requests have been answered and the answers handled, with the
     * requests those answers sent in turn.
     */
    public static void settle() {
        // An empty set means no scheduled Rx task is still waiting; idle() then runs what those
        // tasks posted to the main looper.
        await(PENDING::isEmpty);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Servers() {
    }
}
