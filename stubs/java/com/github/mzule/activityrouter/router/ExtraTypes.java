/*
 * Small replacement of ActivityRouter: the types of a route's parameters (all are strings here).
 */
package com.github.mzule.activityrouter.router;

public class ExtraTypes {
}
