/*
 * Holds two separator strings, primary and fallback, and has no behaviour of its own.
 */
package com.selterel.vivalite.retrofit.entity;

/**
 * Where a request URL splits into base and API path.
 */
public class RemoteConfig {

    public String primarySeparator;
    public String fallbackSeparator;
}
