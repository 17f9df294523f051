package com.elnerex.mobile.component.sharedpref;

/**
 * Told the size of a preferences file each time a store is opened on it.
 */
public interface SPMonitorListener {

    /**
     * @param fileName the preferences file name
     * @param sizeKb   its size on disk in KB
     */
    void onFileSize(String fileName, long sizeKb);
}
