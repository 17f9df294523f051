/*
 * Static, unsynchronised state shared by every caller. robotType stays set until someone assigns
 * null, and the no-argument getters read it at the moment they are called.
 */
package com.obralix.service.rongim;

/**
 * The robot message a robot call came from (set when the call is shown, cleared when the call
 * screen closes), and the names its reports use: the message id is the robot type's prefix
 * followed by the extend type.
 */
public class RongImConfig {

    public static String robotType;
    public static String extendType;

    public static String getMessageIdPrefix() {
        return getMessageIdPrefix(robotType);
    }

    public static String getMessageType() {
        return getMessageType(robotType);
    }

    public static String getMessageIdPrefix(String robotType) {
        // Null gives an empty prefix; for example, "robot" gives "robot_".
        return robotType == null ? "" : robotType + "_";
    }

    public static String getMessageType(String robotType) {
        // Null becomes the empty string; any other value is returned unchanged.
        return robotType == null ? "" : robotType;
    }
}
