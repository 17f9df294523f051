/*
 * Plain stand-in for Tencent Mars xlog's Log facade: keeps the appender it is given.
 */
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void appenderClose();
    }

    private static LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }
}
