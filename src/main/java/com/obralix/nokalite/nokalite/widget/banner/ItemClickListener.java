/*
 * Callback that receives the index of the banner page the user tapped.
 */
package com.obralix.nokalite.nokalite.widget.banner;

/**
 * Told which page was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
