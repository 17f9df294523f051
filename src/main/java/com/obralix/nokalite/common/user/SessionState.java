/*
 * Plain static fields that any code reads and writes directly. Nothing here resets them;
 * pendingUserIds is a shared, unsynchronized ArrayList.
 */
package com.obralix.nokalite.common.user;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the running session.
 */
public class SessionState {

    /** When the last call request, call update and balance sync arrived (debounce). */
    public static long sessionStartTime;
    public static long lastRequestTime;
    public static long lastUpdateTime;
    public static long lastSyncTime;
    public static long pendingCount;
    /** Ids of messages already reported, so each is reported once. */
    public static List<String> pendingUserIds = new ArrayList<>();
    public static String robotUserId;
}
