/*
 * Small replacement of ActivityRouter: an Application that gives every open its callback.
 */
package com.github.mzule.activityrouter.router;

public interface RouterCallbackProvider {
    RouterCallback provideRouterCallback();
}
