/*
 * Stand-in for the Agora RTC SDK's beauty options: the levels the app sets (0 to 1).
 */
package io.agora.rtc.video;

public class BeautyOptions {
    public float lighteningLevel;
    public float smoothnessLevel;
}
