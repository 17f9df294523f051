/*
 * Shared request type that LoginApi sends to the goddess-detail, comment and album endpoints,
 * among others. page and pageSize are boxed Integers so they can stay null, while allAction is a
 * primitive that defaults to 0.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

public class NokaEditAo extends BaseAo {
    public String token;
    public String userId;
    public String deleteId;
    public Integer page;
    public Integer pageSize;
    public String device;
    public String newAddress;
    public int allAction;

    public String consumerAppId;
    public String consumerUserId;

    public static class AlbumItem {
        public String address;
        public Integer type = 0;
        public String title = "cece";
        public String id;

        public Integer lockState;
        public Integer status;
        public String videoAddress;
        public Integer sort;
    }
}
