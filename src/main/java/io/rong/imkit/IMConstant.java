package io.rong.imkit;

/**
 * Preference keys of the chat screens.
 */
public class IMConstant {

    /** JSON map: target id to the id of the robot message last reported as read in that chat. */
    public static final String IMConstant_KEY = "im_read_robot_message";
}
