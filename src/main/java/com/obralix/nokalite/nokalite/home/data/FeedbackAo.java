/*
 * Request fields for feedbackCreate; HomeApi.sendFeedback wraps them in a BusinessAo before
 * posting.
 */
package com.obralix.nokalite.nokalite.home.data;

import com.obralix.nokalite.common.user.BaseAo;

public class FeedbackAo extends BaseAo{
    public String userId;
    public int type;
    public String content;
    public String email;
    public int source;
    public String img;


}
