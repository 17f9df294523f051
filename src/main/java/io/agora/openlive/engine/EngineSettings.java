/*
 * Plain mutable holder; nothing is checked when a value is set.
 */
package io.agora.openlive.engine;

/**
 * The engine's settings: the video profile index (VideoProfiles), whether stats are collected,
 * and the channel the call screen joins.
 */
public class EngineSettings {

    /**
     * Starts at 0 until setProfileIndex is called, and getVideoDimenIndex returns it as it is,
     * with no range check against VideoProfiles.
     */
    private int profileIndex;
    private boolean statsEnabled;
    /**
     * Null until setChannelName is called.
     */
    private String channelName;

    public void setProfileIndex(int profileIndex) {
        this.profileIndex = profileIndex;
    }

    public int getVideoDimenIndex() {
        return profileIndex;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
