/*
 * Profile edit request sent by LoginApi.editUser.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

public class UserEditAo extends BaseAo {
    public String userId;
    public String nickname;
    public Integer sex;
    public String headImg; // 头像图片地址
    public String extendInfo; // 拓展信息
    public String birthday; // 生日

    /**
     * Clears the productId and appKey inherited from BaseAo, so this request carries neither.
     */
    public UserEditAo() {
        productId = null;
        appKey = null;
    }
}
