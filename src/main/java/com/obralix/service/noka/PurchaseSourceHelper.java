/*
 * Turns a numeric source code into a log name by prefixing it; for example, 3 becomes "from_3".
 */
package com.obralix.service.noka;

/**
 * Names the place a purchase was started from (the pages' "from" codes) for the event log.
 */
public class PurchaseSourceHelper {

    public static String getSourceName(int from) {
        return "from_" + from;
    }
}
