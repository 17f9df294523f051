package com.obralix.nokalite.nokalite.event;

/**
 * Event: the app's server config was loaded again.
 */
public class ConfigRefreshEvent {
}
