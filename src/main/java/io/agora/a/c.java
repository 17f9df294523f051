/*
 * Callback base for engine events; every method is an empty default, so a handler overrides only
 * the events it needs.
 */
package io.agora.a;

public abstract class c {
    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onLeaveChannel() {
    }

    public void f(String channel, int uid, int elapsed) {
    }

    public void g(String channel, int uid, int elapsed) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void a(f stat) {
    }

    public void onRequestToken() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted(){

    }
}
