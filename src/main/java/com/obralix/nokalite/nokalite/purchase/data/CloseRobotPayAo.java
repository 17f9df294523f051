/*
 * Request for closeRobotCharge, naming the user and the robot's user and app ids.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class CloseRobotPayAo extends BaseAo{
    public String userId;
    public String robotUserId;
    public String robotAppId;
}
