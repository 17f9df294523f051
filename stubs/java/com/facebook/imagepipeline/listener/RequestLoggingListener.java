/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. The request listener that would log requests.
 */
package com.facebook.imagepipeline.listener;

public class RequestLoggingListener implements RequestListener {
}
