/*
 * Wraps one SparseIntArray, kept by reference, not copied.
 */
package com.obralix.nokalite.nokalite.event;

import android.util.SparseIntArray;

public class SparseIntBean {
    public SparseIntArray sparseArray;

    public SparseIntBean(SparseIntArray array) {
        this.sparseArray = array;
    }
}
