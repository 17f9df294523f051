/*
 * Receives the MenuItem of the tapped row after its menu has been dismissed.
 */
package com.obralix.nokalite.nokalite.widget.popup.menu;

/**
 * Told which AnchoredMenu row was chosen.
 */
public interface MenuItemClickListener {
    void onItemClick(MenuItem item);
}
