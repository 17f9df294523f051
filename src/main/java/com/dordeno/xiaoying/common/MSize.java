/*
 * A mutable pixel size. toString joins width and height with "x", so new MSize(640, 480) prints
 * 640x480.
 */
package com.dordeno.xiaoying.common;

/**
 * A width and a height in pixels.
 */
public class MSize {

    public int width;
    public int height;

    public MSize() {
    }

    public MSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
