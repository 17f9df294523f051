/*
 * Holds one process-wide static boolean, false until some code sets it.
 */
package com.obralix.nokalite.common.user;

public class AppFlags {

    public static boolean featureFlag;
}
