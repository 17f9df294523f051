/*
 * Converts each level to a fraction and pushes the whole option set to the engine on every change.
 */
package io.agora.openlive.helper;

import com.obralix.service.agora.IArgoraService;
import com.obralix.service.router.ServiceLocator;

import io.agora.openlive.service.ArgoraServiceImpl;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;

/**
 * Applies the beauty panel's levels (0 to 100, LIGHTENING and SMOOTHNESS) to the call's engine;
 * beauty is on while either is above 0.
 */
public class BeautyHelper {

    /**
     * Shared across calls, so a level set earlier stays in effect until it is set again.
     */
    private static final BeautyOptions OPTIONS = new BeautyOptions();

    public static void setIntensity(String key, int value) {
        if ("LIGHTENING".equals(key)) {
            // Example: 50 becomes 0.5. An unknown key changes nothing but still reapplies the
            // current options.
            OPTIONS.lighteningLevel = value / 100f;
        } else if ("SMOOTHNESS".equals(key)) {
            OPTIONS.smoothnessLevel = value / 100f;
        }
        RtcEngine engine = ((ArgoraServiceImpl) ServiceLocator.getService(IArgoraService.class)).getRtcEngine();
        // With no engine, the level is only stored; it takes effect on the next setIntensity call
        // that finds an engine.
        if (engine != null) {
            engine.setBeautyEffectOptions(OPTIONS.lighteningLevel > 0 || OPTIONS.smoothnessLevel > 0, OPTIONS);
        }
    }
}
