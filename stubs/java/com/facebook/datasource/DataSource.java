/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. 
 */
package com.facebook.datasource;

import java.util.concurrent.Executor;

/**
 * Only subscribe here; Fresco's also has getResult, isFinished and close.
 */
public interface DataSource<T> {

    void subscribe(DataSubscriber<T> subscriber, Executor executor);
}
