/*
 * Checks ClickUtils' repeat-click window, its size fitting and 16-alignment, and SpUtils' typed
 * reads and writes to shared preferences.
 */
package com.dordeno.vivashow.library.commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordeno.xiaoying.common.MSize;
import com.valnevo.framework.util.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsRulesTest {

    @Test
    public void secondClickWithinTheIntervalIsARepeat() throws Exception {
        // The first call records the click and is no repeat; the second, within 200 ms, is one;
        // after 250 ms the window has passed.
        assertFalse(ClickUtils.isClickWithin(200));
        assertTrue(ClickUtils.isClickWithin(200));
        Thread.sleep(250);
        assertFalse(ClickUtils.isClickWithin(200));
    }

    @Test
    public void sizesFitInsideKeepingTheRatioAndAlignTo16() {
        // The scale is 720/1920 = 0.375, so the width fills the box and 1080 becomes 405.
        MSize fit = ClickUtils.fitInside(new MSize(1920, 1080), new MSize(720, 720));
        assertEquals(720, fit.width);
        assertEquals(405, fit.height);
        // Each side goes to a multiple of 16 as asserted: 1080, halfway between 1072 and 1088,
        // goes up to 1088, and 405 goes down to 400.
        MSize aligned = ClickUtils.alignSize(new MSize(1080, 405));
        assertEquals(1088, aligned.width);
        assertEquals(400, aligned.height);
        // a zero side falls back to VGA
        MSize vga = ClickUtils.fitInside(new MSize(0, 10), new MSize(720, 720));
        assertEquals(640, vga.width);
    }

    @Test
    public void spUtilsKeepsTheTypeOfTheDefault() {
        Context context = ContextProvider.getContext();
        SpUtils.put(context, "device_id", "abc");
        SpUtils.put(context, "count", 3);
        SpUtils.put(context, "stamp", 12L);
        assertEquals("abc", SpUtils.get(context, "device_id", ""));
        assertEquals("abc", SpUtils.getString(context, "device_id", ""));
        // The default's type selects the read: an int default returns the stored int, a long
        // default the stored long.
        assertEquals(3, SpUtils.get(context, "count", 0));
        assertEquals(12L, SpUtils.get(context, "stamp", 0L));
        assertEquals("none", SpUtils.get(context, "missing", "none"));
        // After clearAll the key is gone, so the default comes back.
        SpUtils.clearAll(context);
        assertEquals(0, SpUtils.getInt(context, "count", 0));
    }
}
