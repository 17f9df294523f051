/*
 * Plain holder with public fields; the robot call's details travel as JSON inside
 * IMRobotLinkMessage's extra string.
 */
package io.rong.imkit.custommessage;

/**
 * The call an anchor's robot makes (IMRobotLinkMessage's extra): the robot message it answers, the
 * anchor's private video and photo, and whether a turned-down call is reported.
 */
public class RobotBean {

    public String msgId;
    public String angleUserId;
    public String robotType;
    public String extendType;
    public String privateVideoUrl;
    public String privatePhotoUrl;
    public boolean rejectNotify;
}
