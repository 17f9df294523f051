/*
 * Stand-in for RongCloud IMKit (not served): asked first when a link in a bubble is tapped.
 */
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** @return true when the link was handled */
    boolean onLinkClick(String link);
}
