/*
 * Callback base for video events; every method is an empty default to override.
 */
package io.agora.a;

public abstract class h {
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }

    public void ez(int width, int height){}

    public void xa(int uid){}

    public void eA(int uid, int dimension){}
}
