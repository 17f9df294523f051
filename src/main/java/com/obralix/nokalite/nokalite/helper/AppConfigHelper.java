/*
 * Looks up string switches in an app config list stored as JSON in shared preferences under
 * "AppConfig", parsing it once and caching it in a static list.
 */
package com.obralix.nokalite.nokalite.helper;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.nokalite.purchase.data.ConfigBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.List;

public class AppConfigHelper {

    public static List<ConfigBean<String>> configList;

    public static int getPayType() {
        // "shareitpay_switch" at "1" gives 6 even if "dockpay_switch" is also "1"; only dockpay
        // alone gives 4; anything else gives 6.
        if ("1".equals(getConfigValue("shareitpay_switch"))) {
            return 6;
        } else if ("1".equals(getConfigValue("dockpay_switch"))) {
            return 4;
        } else {
            return 6;
        }
    }

    public static String getConfigValue(String key) {
        if (configList == null) {
            String json = SpUtils.getString(ContextProvider.getContext(), "AppConfig", "");
            configList = new Gson().fromJson(json, new TypeToken<List<ConfigBean<String>>>() {
            }.getType());
            // A null parse leaves configList null, so the next call reads preferences again; once
            // cached, later changes to the stored JSON are not seen. Missing keys give "".
            if (configList == null) {
                return "";
            }
            for (int i = 0; i < configList.size(); i++) {
                if (configList.get(i).getKey().equals(key)) {
                    return configList.get(i).getValue();
                }
            }
        } else {
            for (int i = 0; i < configList.size(); i++) {
                if (configList.get(i).getKey().equals(key)) {
                    return configList.get(i).getValue();
                }
            }
        }
        return "";
    }
}
