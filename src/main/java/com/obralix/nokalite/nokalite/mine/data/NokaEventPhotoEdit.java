/*
 * Carries the regular album list and the secret picture list together as one BaseAo payload.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

import java.util.List;

public class NokaEventPhotoEdit extends BaseAo {
    public List<NokaSecretPicBean> albums;
    public List<NokaSecretPicBean> secrets;
}
