/*
 * Holds a remote user's latest delay, jitter, loss and quality readings and renders them as text
 * after the common figures of NetworkQualityItem. There are only setters, so the values are read
 * back only through toString.
 */
package io.agora.openlive.stats;

/**
 * A remote user's figures: video delay and the audio's delay, jitter, loss and quality besides the
 * common ones.
 */
public class RemoteStatsItem extends NetworkQualityItem {

    private int delay;
    private int audioNetDelay;
    private int audioNetJitter;
    private int audioLoss;
    private String audioQuality;

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setAudioNetDelay(int audioNetDelay) {
        this.audioNetDelay = audioNetDelay;
    }

    public void setAudioNetJitter(int audioNetJitter) {
        this.audioNetJitter = audioNetJitter;
    }

    public void setAudioLoss(int audioLoss) {
        this.audioLoss = audioLoss;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }

    @Override
    public String toString() {
        // The labels assume milliseconds for delay and jitter and a whole percent for loss. An
        // unset quality prints as null.
        return super.toString() + "\nvideo delay " + delay + "ms, audio delay " + audioNetDelay + "ms, jitter "
                + audioNetJitter + "ms, loss " + audioLoss + "%, quality " + audioQuality;
    }
}
