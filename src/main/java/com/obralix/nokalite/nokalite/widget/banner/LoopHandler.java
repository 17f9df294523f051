/*
 * A Handler bound to the main looper, so whatever it posts runs on the UI thread, whichever thread
 * creates it.
 */
package com.obralix.nokalite.nokalite.widget.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a banner's auto-play steps on the main thread.
 */
public class LoopHandler extends Handler {

    public LoopHandler() {
        super(Looper.getMainLooper());
    }
}
