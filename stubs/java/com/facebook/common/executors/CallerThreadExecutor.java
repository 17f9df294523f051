/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Runs tasks on the calling thread.
 */
package com.facebook.common.executors;

import java.util.concurrent.Executor;

public class CallerThreadExecutor implements Executor {

    private static final CallerThreadExecutor INSTANCE = new CallerThreadExecutor();

    public static CallerThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
