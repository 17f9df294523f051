/*
 * Immutable value for one menu row. icon may be null, and tag is never displayed; it is only
 * carried so the listener can tell items apart.
 */
package com.obralix.nokalite.nokalite.widget.popup.menu;

import android.graphics.drawable.Drawable;

/**
 * One row of an AnchoredMenu: its title, the tag the click listener gets, an optional icon and
 * whether it shows as checked.
 */
public class MenuItem {
    public final String title;
    public final String tag;
    public final Drawable icon;
    public final boolean checked;

    public MenuItem(String title, String tag, Drawable icon, boolean checked) {
        this.title = title;
        this.tag = tag;
        this.icon = icon;
        this.checked = checked;
    }
}
