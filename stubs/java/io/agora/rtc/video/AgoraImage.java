/*
 * Stand-in for the Agora RTC SDK's AgoraImage: the project's copy of the SDK wrapper only passes it on.
 */
package io.agora.rtc.video;

public class AgoraImage {
}
