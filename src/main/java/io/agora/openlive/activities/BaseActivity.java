/*
 * Subclasses get a hook after creation and reach the call service's engine, settings and stats
 * through short accessors. Each accessor looks the service up again in ServiceLocator, so the
 * screen keeps no reference to it.
 */
package io.agora.openlive.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obralix.service.agora.IArgoraService;
import com.obralix.service.router.ServiceLocator;

import io.agora.openlive.engine.EngineSettings;
import io.agora.openlive.engine.RtcEventListener;
import io.agora.openlive.service.ArgoraServiceImpl;
import io.agora.openlive.stats.StatsManager;
import io.agora.rtc.RtcEngine;

/**
 * Base of the call module's screens: the engine, its settings and its stats, as the call service
 * (ArgoraServiceImpl) holds them, and the engine's events for a registered screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // super runs first, so the framework's own post-create work is done before the subclass
        // hook runs.
        super.onPostCreate(savedInstanceState);
        onViewsReady();
    }

    /**
     * Called once onCreate has set up the screen's views.
     */
    protected abstract void onViewsReady();

    /**
     * The cast assumes the registered IArgoraService is an ArgoraServiceImpl; any other
     * implementation makes every accessor below throw ClassCastException.
     */
    private static ArgoraServiceImpl service() {
        return (ArgoraServiceImpl) ServiceLocator.getService(IArgoraService.class);
    }

    protected RtcEngine rtcEngine() {
        return service().getRtcEngine();
    }

    protected EngineSettings config() {
        return service().getSettings();
    }

    protected StatsManager statsManager() {
        return service().getStatsManager();
    }

    /**
     * The listener stays registered until removeEventHandler is called with it, so events keep
     * reaching a screen that never removes itself.
     */
    protected void registerEventHandler(RtcEventListener listener) {
        service().addEventHandler(listener);
    }

    protected void removeEventHandler(RtcEventListener listener) {
        service().removeEventHandler(listener);
    }
}
