/*
 * Keeps liked user ids as a JSON array string in shared preferences under "saveLike". saveLike
 * reads the array, appends the id and writes it back, checking isLiked first so the same id is not
 * appended twice.
 */
package com.obralix.nokalite.nokalite.helper;

import android.text.TextUtils;

import com.valnevo.framework.util.ContextProvider;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeStore {

    public static void saveLike(String liveUserId) {
        if (!isLiked(liveUserId)) {
            String likeIds = SpUtils.getString(ContextProvider.getContext(), "saveLike", "");
            List<String> likeUsers;
            if (TextUtils.isEmpty(likeIds)) {
                likeUsers = new ArrayList<>();
            } else {
                // Parsing with the raw List class yields a list of strings; a null parse is
                // replaced by an empty list so the add still works.
                likeUsers = new Gson().fromJson(likeIds, List.class);
                if (likeUsers == null) {
                    likeUsers = new ArrayList<>();
                }
            }
            likeUsers.add(liveUserId);
            SpUtils.putString(ContextProvider.getContext(), "saveLike", new Gson().toJson(likeUsers));
        }
    }

    public static boolean isLiked(String liveUserId) {
        String likeIds = SpUtils.getString(ContextProvider.getContext(), "saveLike", "");
        if (TextUtils.isEmpty(likeIds)) {
            return false;
        }
        List<String> likeUsers = new Gson().fromJson(likeIds, List.class);
        if (likeUsers != null && likeUsers.contains(liveUserId)) {
            return true;
        }
        return false;
    }
}
