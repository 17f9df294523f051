/*
 * Callback that receives the index of the page whose unlock button was tapped.
 */
package com.obralix.nokalite.nokalite.widget.banner;

/**
 * Told which page's unlock button was tapped.
 */
public interface UnlockListener {
    void onUnlockClick(int position);
}
