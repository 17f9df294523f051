/*
 * Request for LoginApi.updateAnchorInfo; covers is a single string here, unlike the List of covers
 * in NokaGoddessDetail.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

import java.util.List;

public class UpAnchorInfoAo extends BaseAo {
    public String userId;
    public String description;
    public String covers;
    public List<String> mLists;
}
