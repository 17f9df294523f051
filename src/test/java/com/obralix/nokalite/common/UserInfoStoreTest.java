/*
 * Checks how UserInfoStore persists a RegisterBean: the round trip, clearing, the rule that login
 * needs a token, and the one-time first-install flag. It also checks UserInfoBean's age from a
 * birthday string. Each test relies on preferences starting empty, which is why the first-install
 * and not-logged-in checks hold at the start.
 */
package com.obralix.nokalite.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.valnevo.framework.util.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

    @Test
    public void savedUserIsReadBackAndForgottenAfterClear() {
        Context context = ContextProvider.getContext();
        assertFalse(UserInfoStore.isLoggedIn(context));

        RegisterBean bean = new RegisterBean();
        bean.token = "t-1";
        bean.userInfo = new UserInfoBean();
        bean.userInfo.userId = "u1";
        // vipStatus 1 and ROLE_ANCHOR are what make isVip() and isAnchor() true on the read-back
        // bean, showing that both values survive the save and load.
        bean.userInfo.vipStatus = 1;
        bean.userInfo.role = UserInfoBean.ROLE_ANCHOR;
        UserInfoStore.saveRegisterBean(context, bean);

        RegisterBean read = UserInfoStore.loadRegisterBean(context);
        assertEquals("t-1", read.token);
        assertEquals("u1", read.userInfo.userId);
        assertTrue(read.userInfo.isVip());
        assertTrue(read.userInfo.isAnchor());
        assertTrue(UserInfoStore.isLoggedIn(context));

        // Clearing removes the whole bean. load then returns null rather than an empty bean, and
        // the login check turns false.
        UserInfoStore.clearRegisterBean(context);
        assertNull(UserInfoStore.loadRegisterBean(context));
        assertFalse(UserInfoStore.isLoggedIn(context));
    }

    @Test
    public void userWithoutTokenIsNotLoggedIn() {
        RegisterBean bean = new RegisterBean();
        bean.userInfo = new UserInfoBean();
        // The bean has user info but a null token, and isLoggedIn still reports false.
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), bean);
        assertFalse(UserInfoStore.isLoggedIn(ContextProvider.getContext()));
    }

    @Test
    public void firstInstallFlagIsSetOnce() {
        Context context = ContextProvider.getContext();
        assertTrue(UserInfoStore.isFirstInstall(context));
        UserInfoStore.setNotFirstInstall(context);
        assertFalse(UserInfoStore.isFirstInstall(context));
    }

    @Test
    public void ageCountsWholeYearsAndUnknownBirthdayIsZero() {
        UserInfoBean user = new UserInfoBean();
        // With no birthday set, getAge returns the string "0" rather than failing.
        assertEquals("0", user.getAge());
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.YEAR, -20);
        // The birthday is set one day short of twenty years ago. The birthday has not come yet
        // this year, so whole years give 19, not 20. The ROOT locale keeps the yyyy-mm-dd digits
        // plain.
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        user.birthday = String.format(java.util.Locale.ROOT, "%1$tY-%1$tm-%1$td", c);
        assertEquals("19", user.getAge());
    }
}
