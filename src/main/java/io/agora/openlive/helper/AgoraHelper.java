/*
 * Process-wide singleton holding one flag about the current call.
 */
package io.agora.openlive.helper;

/**
 * The call module's state of the call on screen: whether a robot placed it.
 */
public class AgoraHelper {

    private static final AgoraHelper INSTANCE = new AgoraHelper();

    private boolean fromRobot;

    public static AgoraHelper getInstance() {
        return INSTANCE;
    }

    public void setFromRobot(boolean fromRobot) {
        this.fromRobot = fromRobot;
    }

    /**
     * Sets the flag back to false, its starting value, so the next call begins as not placed by a
     * robot.
     */
    public void reset() {
        fromRobot = false;
    }
}
