/*
 * Package-private singleton that tracks which media sources have finished and decides when
 * MediaSourceReporter sends the full report or a patch. init wraps the app's listener with the
 * tracking switch and starts the VCM request. The remaining methods forward data, to-dos and
 * control parameters to MediaSourceReporter unchanged.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects the install's media sources and has MediaSourceReporter report them: the full report
 * once the sources asked at start-up (Play install referrer, Facebook deferred link) have answered,
 * and a patch for each source that answers after it (LinkedME and Firebase answer when the app
 * hands them an opening intent).
 */
class MediaSourceImpl {

    private static final MediaSourceImpl INSTANCE = new MediaSourceImpl();

    /** While true, a source that finishes is reported. */
    final AtomicBoolean reportEnabled = new AtomicBoolean(true);

    /**
     * While true, the events the library tracks (MediaSourceListener.onEvent) reach the app's
     * listener (MediaSourceManager start/stopTracking); the reports go out either way.
     */
    private final AtomicBoolean tracking = new AtomicBoolean(true);

    /**
     * A concurrent set, so sources can report from any thread; a source that finishes twice is
     * held once.
     */
    private final Set<String> finished = ConcurrentHashMap.newKeySet();
    /**
     * Set only once, by the compareAndSet in onSourceFinished, when the full report goes out.
     */
    private final AtomicBoolean reported = new AtomicBoolean(false);

    static MediaSourceImpl getInstance() {
        return INSTANCE;
    }

    void init(Context context, boolean supportFacebookLogger, MediaSourceListener listener) {
        // A null listener is passed on as null. The wrapper checks tracking only for onEvent;
        // source data and to-dos always reach the app.
        MediaSourceReporter.getInstance().init(context, supportFacebookLogger, listener == null ? null : new MediaSourceListener() {
            @Override
            public void onEvent(String event, HashMap<String, String> map) {
                if (tracking.get()) {
                    listener.onEvent(event, map);
                }
            }

            @Override
            public void onSourceData(MediaSourceData mediaSourceData) {
                listener.onSourceData(mediaSourceData);
            }

            @Override
            public void onTodoInfo(int protocol, TodoInfo todoInfo) {
                listener.onTodoInfo(protocol, todoInfo);
            }
        });
        // Each init call starts a VCM request.
        MediaSourceReporter.getInstance().requestVcmData();
    }

    /** The community argument of the old form is not used. */
    void init(Context context, boolean supportFacebookLogger, MediaSourceListener listener, String community) {
        init(context, supportFacebookLogger, listener);
    }

    void startTracking() {
        tracking.set(true);
    }

    void stopTracking() {
        tracking.set(false);
    }

    /**
     * Only logs the result.
     */
    void onSourceResult(boolean success, String source, String ref) {
        Log.d(MediaSourceManager.TAG, "source " + source + " success=" + success + " ref=" + ref);
    }

    /**
     * Trace: GPREFER finishes while FACEBOOK is missing, so nothing is sent; FACEBOOK finishes,
     * both are present, compareAndSet flips reported and reportSource sends the full report;
     * LinkedME finishes later, reported is true, so only its patch is sent. A source that finishes
     * before the full report is only recorded. compareAndSet lets just one caller send the full
     * report when both finish at once.
     */
    void onSourceFinished(String source, String ref) {
        finished.add(source);
        if (reported.get()) {
            MediaSourceReporter.getInstance().reportSourcePatch(source, ref);
        } else if (finished.contains(MediaSourceReporter.GPREFER) && finished.contains(MediaSourceReporter.FACEBOOK)
                && reported.compareAndSet(false, true)) {
            MediaSourceReporter.getInstance().reportSource();
        }
    }

    void dispatchSourceData(MediaSourceData data) {
        MediaSourceReporter.getInstance().notifyDeeplinkData(data);
    }

    void dispatchTodoInfo(int type, TodoInfo todoInfo) {
        MediaSourceReporter.getInstance().dispatchTodoInfo(type, todoInfo);
    }

    void reportControlParams(HashMap<String, String> controlParams) {
        MediaSourceReporter.getInstance().reportDeeplinkAction(controlParams);
    }
}
