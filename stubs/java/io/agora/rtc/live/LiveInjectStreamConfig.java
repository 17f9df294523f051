/*
 * Stand-in for the Agora RTC SDK's LiveInjectStreamConfig: the project's copy of the SDK wrapper only passes it on.
 */
package io.agora.rtc.live;

public class LiveInjectStreamConfig {
}
