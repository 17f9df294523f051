/*
 * Declares one onCreate callback that takes no arguments and returns nothing.
 */
package com.lorlavia.router;

public interface ComponentInitializer {
    void onCreate();
}
