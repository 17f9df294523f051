/*
 * Maps each uid to one stats item, created once per uid as a local-video item or a remote item.
 * Every map access is synchronized so several threads can share it. The enabled flag is only
 * stored here.
 */
package io.agora.openlive.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each user's figures in a call while stats are enabled: the local user's (uid 0) and each
 * remote user's.
 */
public class StatsManager {

    private static final String[] QUALITIES = {"unknown", "excellent", "good", "poor", "bad", "very bad", "down"};

    private final Map<Integer, NetworkQualityItem> items = new HashMap<>();
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void addUserStats(int uid, boolean isLocal) {
        // A uid already present keeps its item and type, even if a later call passes a different
        // isLocal.
        if (!items.containsKey(uid)) {
            items.put(uid, isLocal ? new LocalVideoStatsItem() : new RemoteStatsItem());
        }
    }

    public synchronized void removeUserStats(int uid) {
        items.remove(uid);
    }

    public synchronized NetworkQualityItem getStatsData(int uid) {
        return items.get(uid);
    }

    public synchronized void clearAllData() {
        items.clear();
    }

    /** The engine's quality code (0 unknown to 6 down) as a word. */
    public String qualityToString(int quality) {
        // Codes outside the table fall back to unknown: 3 gives poor, while 7 or -1 give unknown.
        return quality >= 0 && quality < QUALITIES.length ? QUALITIES[quality] : QUALITIES[0];
    }
}
