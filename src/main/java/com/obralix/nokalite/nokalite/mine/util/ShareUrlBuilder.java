/*
 * Appends the stored login's token, user id and app id, a fixed "en" language and the current time
 * in milliseconds as query parameters to a page URL.
 */
package com.obralix.nokalite.nokalite.mine.util;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;

public class ShareUrlBuilder {
    public static String appendAuthParams(String url) {
        // Loads the saved RegisterBean on every call; it and its userInfo must exist, because both
        // are dereferenced without checks.
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean bean = registerBean.userInfo;
        StringBuffer sb = new StringBuffer(url);
        // The query always starts with "?", so url is expected to have no query of its own.
        sb.append("?")
                .append("token=").append(registerBean.token).append("&")
                .append("userId=").append(bean.userId).append("&")
                .append("appId=").append(bean.appId).append("&")
                .append("lang=").append("en").append("&")
                .append("time=").append(System.currentTimeMillis());
        return sb.toString();
    }
}
