/*
 * Small replacement for the live player library's factory (not served by any registry): one kind
 * of player, whatever the type and decoder asked for.
 */
package com.ixdenex.live.player.impl;

import com.ixdenex.live.player.api.LivePlayer;

public class LivePlayerFactory {

    public LivePlayer createPlayer(int type, int decoder) {
        return new LivePlayer();
    }
}
