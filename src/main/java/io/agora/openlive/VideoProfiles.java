/*
 * Lists the encoder sizes that a profile index picks from, smallest first.
 */
package io.agora.openlive;

import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions;

/**
 * The video sizes a call can be encoded at, indexed by the profile index in the engine settings
 * (2, 640 x 360, unless another is saved).
 */
public class VideoProfiles {

    /**
     * Six entries, so valid indexes run from 0 to 5. Index 3 gives 640 x 480, and an index outside
     * that range throws ArrayIndexOutOfBoundsException.
     */
    public static final VideoDimensions[] VIDEO_DIMENSIONS = {
            new VideoDimensions(320, 240),
            new VideoDimensions(480, 360),
            new VideoDimensions(640, 360),
            new VideoDimensions(640, 480),
            new VideoDimensions(960, 540),
            new VideoDimensions(1280, 720),
    };
}
