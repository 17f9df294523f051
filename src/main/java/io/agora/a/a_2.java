/*
 * Join options; the one flag, true by default, lets the publisher enable and mute local video.
 */
package io.agora.a;

/**
 * 连接频道需要的各种配置
 */
public class a_2 {
    public boolean eYq = true;
}
