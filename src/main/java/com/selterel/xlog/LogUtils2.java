/*
 * Final class with only a private constructor and no members, so it cannot be instantiated.
 */
package com.selterel.xlog;

public final class LogUtils2 {

    private LogUtils2()
    {
    }


}
