/*
 * Request fields shared by the room-list, recommend and best-match endpoints. pageNo and pageSize
 * stay null unless set.
 */
package com.obralix.nokalite.nokalite.home.data;

import com.obralix.nokalite.common.user.BaseAo;

public class NokaMemberAo extends BaseAo {

    public String userId;
    public Integer pageNo;   //当前请求的页码
    public Integer pageSize;  //一页的数量

    public String roomId;
}
