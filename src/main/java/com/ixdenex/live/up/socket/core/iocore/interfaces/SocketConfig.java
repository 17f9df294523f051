/*
 * Settings shared by socket readers and writers: the largest packet to read, read and write buffer
 * sizes, a byte order for each direction, a debug switch, and the buffer pool that supplies
 * buffers.
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

import com.ixdenex.live.up.socket.core.protocol.SocketBuffer;

import java.nio.ByteOrder;

/**
 * - Socket配置项
 */
public interface SocketConfig {
    int getMaxPacketSize(); //读取最大数据包大小

    int getReadBufferSize(); //缓冲池默认大小(多包复用)

    int getWriteBufferSize(); // 每个发送包大小

    ByteOrder getReadByteOrder(); // 网络字节顺序
    ByteOrder getWriteByteOrder(); //本地字节顺序

    boolean isDebug(); //是否开启调试输出

    SocketBuffer getBufferPool(); //获取缓冲池
}
