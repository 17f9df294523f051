/*
 * Stand-in for RongCloud IMKit's emoji renderer (not served): the system font draws the emoji.
 */
package io.rong.imkit.emoticon;

public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return input;
    }
}
