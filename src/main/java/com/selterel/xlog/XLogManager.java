/*
 * Sets up Mars Xlog file logging once per process and closes it on request; a static initialized
 * flag and class-level synchronization guard both steps. init finds the current process name by
 * matching its pid against the running app processes and derives a log file prefix from that name.
 * It then opens Xlog with a cache directory under the app's files dir and a log directory under
 * external storage, and installs Xlog as the Mars Log implementation.
 */
package com.selterel.xlog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.tencent.mars.xlog.Xlog;

public class XLogManager {
    private static final String TAG = "AppXLogManager";

    private static boolean initialized = false;
    private static boolean consoleLogEnabled = false;

    public synchronized static void init(Context context, boolean consoleLog) {
        if (initialized) {
            return;
        }
        // Set before any setup, so a call that returns early or hits a missing native library
        // still counts as done and is not retried until close resets the flag.
        initialized = true;
        consoleLogEnabled = consoleLog;
        android.util.Log.d(TAG, "init X Log");
        // xlog configuration
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }
        // With no matching process entry, nothing is opened and logging stays unconfigured.
        if (processName == null)
            return;
        String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String logPath = SDCARD_ROOT + "/LorlaVia/log";
        String xlogFilePath = context.getFilesDir() + "/xlog";
        // The main process writes to "LorlaVia"; a process named "app:push" writes to
        // "VidStatuspush".
        String pidLogFileName = processName.indexOf(":") == -1 ? "LorlaVia" : "LorlaVia" + processName.substring(processName.indexOf(":") + 1);
        // The prefix takes the text after the first colon: process "pkg:remote" gives
        // "LorlaViaremote". If the native library fails to load, the UnsatisfiedLinkError is
        // swallowed and the console and Log setup lines are skipped.
        try {
            final String cacheLog = xlogFilePath;
            final String pidLogFileName2 = pidLogFileName;
            Xlog.open(true, 0, 0, cacheLog, logPath, pidLogFileName2, "2cebbe724bf782da53ade85916e4cd6518c75fb14c3c74901a54f0b3efce9b6cfa25537e94925eb8b686b70f413f0c56dee925b1d676ce0b59c2ab47c28401a1");
            com.tencent.mars.xlog.Xlog.setConsoleLogOpen(consoleLogEnabled); // 控制台log
            com.tencent.mars.xlog.Log.setLogImp(new com.tencent.mars.xlog.Xlog());
        } catch (UnsatisfiedLinkError e) {

        }
    }

    /**
     * 最后关闭Logger，回收资源。
     */
    public synchronized static void close() {
        if (initialized) {
            initialized = false;
            // Runs only while the flag is set, so repeated close calls do nothing, and a later
            // init can open logging again.
            com.tencent.mars.xlog.Log.appenderClose();
        }
    }
}
