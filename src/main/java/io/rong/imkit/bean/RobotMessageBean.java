/*
 * Request body with public fields set directly; msgId picks out the robot message being reported
 * as read.
 */
package io.rong.imkit.bean;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * A message an anchor's robot sent to the user; posted back when the user has read it.
 */
public class RobotMessageBean extends BaseAo {

    public String msgId;
    public String userId;
    public String angleUserId;
    public String angleAppId;
    public String robotType;
    public String extendType;
}
