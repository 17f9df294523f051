/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. The kinds of memory pressure a trimmable is told of.
 */
package com.facebook.common.memory;

public enum MemoryTrimType {
    OnCloseToDalvikHeapLimit(0.5),
    OnSystemLowMemoryWhileAppInForeground(0.5),
    OnSystemLowMemoryWhileAppInBackground(1.0),
    OnAppBackgrounded(1.0);

    private final double suggestedTrimRatio;

    MemoryTrimType(double suggestedTrimRatio) {
        this.suggestedTrimRatio = suggestedTrimRatio;
    }

    public double getSuggestedTrimRatio() {
        return suggestedTrimRatio;
    }
}
