/*
 * Maps a numeric command code to its payload's target class.
 */
package com.obralix.hayya.message.decode;

public interface ClassRegistry {
    void registerClass(int cmd, Class twClass);
}
