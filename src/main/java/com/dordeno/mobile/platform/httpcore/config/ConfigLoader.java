/*
 * Contract for building a UserSession from a given user id.
 */
package com.dordeno.mobile.platform.httpcore.config;

public interface ConfigLoader {
    UserSession loadConfig(String userId);
}
