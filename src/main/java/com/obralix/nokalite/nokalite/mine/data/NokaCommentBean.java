/*
 * One entry of the comment list from LoginApi.getComments, with author name, avatar, recommend
 * value, text and timestamp.
 */
package com.obralix.nokalite.nokalite.mine.data;

import java.io.Serializable;

public class NokaCommentBean implements Serializable {
    public String nickname;
    public String headImg;
    public int recommend;
    public String content;
    public String timestamp;
}
