/*
 * Callback contract with a no-argument notification and a notification carrying an integer result
 * code.
 */
package com.android.a.a;

public interface c {
    void zg();
    void hb(int resultCode);
}
