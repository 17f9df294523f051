/*
 * Holds each side's app id and uid plus the rating; type and score are ints that nothing here
 * checks.
 */
package com.obralix.nokalite.nokalite.network.data;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * The user's rating of a call with an anchor.
 */
public class AnchorAppraisalAo extends BaseAo {

    public int type;
    public String userAppId;
    public String userUid;
    public String anchorAppId;
    public String anchorUid;
    public int score;
}
