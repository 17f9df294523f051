/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. 
 */
package com.facebook.common.references;

/**
 * Empty, unlike Fresco's, which has get, clone and close.
 */
public class CloseableReference<T> {
}
