/*
 * Plain stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog), a native log appender that a
 * JVM host cannot load: opening, the console switch and closing are accepted and do nothing.
 */
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
    }

    @Override
    public void appenderClose() {
    }
}
