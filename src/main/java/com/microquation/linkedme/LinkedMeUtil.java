/*
 * Holds no members; the private constructor blocks instantiation and final blocks subclassing.
 */
package com.microquation.linkedme;

public final class LinkedMeUtil {

    private LinkedMeUtil() {
    }

}
