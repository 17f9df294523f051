/*
 * Wraps Gson so that conversions return null instead of throwing. Null input, an empty string and
 * any exception during conversion all give null, and the exception's stack trace is printed. A new
 * Gson is made on each call.
 */
package com.obralix.nokalite.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }

        Gson gson = new Gson();

        try {
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> T fromJson(String jsonStr, Class<T> classOfT) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        Gson gson = new Gson();

        try {
            return gson.fromJson(jsonStr, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes a TypeToken for generic targets such as new TypeToken<List<Foo>>(){}. The result is
     * cast unchecked to whatever T the caller assigns it to.
     */
    public static <T> T fromJsonType(String jsonStr, TypeToken typeToken) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        Gson gson = new Gson();

        try {
            return gson.fromJson(jsonStr, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
