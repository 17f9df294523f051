/*
 * Holds only the native declaration and no state, so every instance signs the same way.
 */
package com.lorlavia.sign;

/**
 * Request signing in the app's native library. The library is not part of this build, so a call
 * throws UnsatisfiedLinkError; HeaderProvider then signs with its MD5 fallback.
 */
public class LorlaViaSign {

    public native String getReqSign(String appKey, String method, String content, String api, String timestamp);
}
