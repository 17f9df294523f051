/*
 * Checks LikeStore against the preference it writes. Saving the same id twice stores it once, and
 * ids keep their save order in a JSON array under "saveLike".
 */
package com.obralix.nokalite.nokalite.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.valnevo.framework.util.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Likes the anchor profile remembers: each anchor once, kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class LikeStoreTest {

    @Test
    public void aLikeIsStoredOnceAndReadBackFromThePreferences() {
        LikeStore.saveLike("900001");
        LikeStore.saveLike("900001");
        LikeStore.saveLike("900002");

        // Three saves with one repeat give a two-element array in save order. That exact string is
        // what isLiked is then read against.
        assertEquals("[\"900001\",\"900002\"]", SpUtils.getString(ContextProvider.getContext(), "saveLike", ""));
        assertTrue(LikeStore.isLiked("900002"));
        assertFalse(LikeStore.isLiked("900003"));
    }
}
