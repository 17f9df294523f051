/*
 * Lazily created singleton that passes each Runnable to the Listener registered through init,
 * leaving it to that listener to decide where the task runs. Before init is called, or when the
 * runnable is null, run does nothing.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

public class BehaviorPlug {
    private static BehaviorPlug instance;
    private Listener listener;

    public static BehaviorPlug getInstance() {
        if (instance == null) {
            synchronized (BehaviorPlug.class) {
                if (instance == null) {
                    instance = new BehaviorPlug();
                }
            }
        }
        return instance;
    }

    public void init(Listener listener) {
        this.listener = listener;
    }

    public void run(Runnable runnable) {
        if (listener != null && runnable != null) {
            listener.onThreadPoolNeed(runnable);
        }
    }

    public interface Listener {
        void onThreadPoolNeed(Runnable runnable);
    }
}
