/*
 * Stores the login answer as a Gson JSON string in a private SharedPreferences file, next to a
 * first-install flag. Each load parses the string again and returns a new object.
 */
package com.obralix.nokalite.common.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Keeps the logged-in user (the login answer) on the device.
 */
public class UserInfoStore {

    private static final String FILE = "user_info_store";
    private static final String KEY_REGISTER_BEAN = "register_bean";
    private static final String KEY_FIRST_INSTALL = "first_install";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The saved user, or null when nobody is logged in.
     */
    public static RegisterBean loadRegisterBean(Context context) {
        String json = prefs(context).getString(KEY_REGISTER_BEAN, null);
        // A stored string that is not valid JSON for RegisterBean makes Gson throw rather than
        // return null.
        return json == null ? null : new Gson().fromJson(json, RegisterBean.class);
    }

    public static void saveRegisterBean(Context context, RegisterBean bean) {
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so a following load sees the new value.
        prefs(context).edit().putString(KEY_REGISTER_BEAN, new Gson().toJson(bean)).apply();
    }

    public static void clearRegisterBean(Context context) {
        prefs(context).edit().remove(KEY_REGISTER_BEAN).apply();
    }

    public static boolean isLoggedIn(Context context) {
        RegisterBean bean = loadRegisterBean(context);
        // Needs a saved user with a non-empty token; a saved bean with a missing user or an empty
        // token counts as logged out.
        return bean != null && bean.userInfo != null && !TextUtils.isEmpty(bean.token);
    }

    public static boolean isFirstInstall(Context context) {
        // true until setNotFirstInstall is called, including on a fresh install with no file yet.
        return prefs(context).getBoolean(KEY_FIRST_INSTALL, true);
    }

    public static void setNotFirstInstall(Context context) {
        prefs(context).edit().putBoolean(KEY_FIRST_INSTALL, false).apply();
    }
}
