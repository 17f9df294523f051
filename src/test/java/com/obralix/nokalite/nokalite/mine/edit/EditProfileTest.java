/*
 * Exercises the three profile editors, for name, bio and birthday, against the app server after a
 * login. setUp stores a birthday in the local profile. Each test then checks the server's user
 * record, the locally stored profile and, where the page closes, its result code. The name tests
 * also show what the editor does with an unchanged or emptied name.
 */
package com.obralix.nokalite.nokalite.mine.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.R;
import com.valnevo.framework.util.ContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;

import standin.server.AppServerStandIn;
import testsupport.Accounts;
import testsupport.Servers;

/** Editing the name, the bio and the birthday: each screen saves the profile through updateUser. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private AppServerStandIn server;
    private String userId;

    @Before
    public void setUp() {
        server = Servers.app();
        RegisterBean user = Accounts.login();
        userId = user.userInfo.userId;
        // a birthday the profile already has goes back to the server in its own form
        user.userInfo.birthday = "1995-03-08";
        // Saving the edited bean back puts the birthday into the stored profile that the tests
        // later load.
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), user);
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndInTheStoredProfile() {
        EditNameActivity page = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("Asha");
        Accounts.click(page.findViewById(R.id.tv_save));
        // Waiting for the page to finish gives the update request time to complete before the
        // server is checked.
        Servers.await(page::isFinishing);
        assertEquals("Asha", server.state.user(userId).nickname);
        // The birthday stored in setUp must reach the server unchanged along with the new name.
        assertEquals("1995-03-08", server.state.user(userId).birthday);
        assertEquals("Asha", UserInfoStore.loadRegisterBean(page).userInfo.nickname);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void anUnchangedNameIsNotSavedAndAnEmptiedOneClosesWithoutSaving() {
        String name = server.state.user(userId).nickname;
        EditNameActivity page = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        // With the text left as the stored name, save does nothing visible and the page stays
        // open.
        Accounts.click(page.findViewById(R.id.tv_save));
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.et_nickname)).setText("");
        Accounts.click(page.findViewById(R.id.tv_save));
        // An empty name closes the page at once with RESULT_CANCELED, and the server keeps the
        // name that was read before the page opened.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals(name, server.state.user(userId).nickname);
    }

    @Test
    public void aBirthdayPickedByAUserWithoutAnAvatarIsSavedAndShowsItsAge() {
        RegisterBean user = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        user.userInfo.headImg = "";
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), user);
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView age = page.findViewById(R.id.tv_age);
        // The expected age is counted in whole years from the birthday to today with Period, so
        // the assertion holds on any day the test runs.
        String years = String.valueOf(Period.between(LocalDate.of(1995, 3, 8), LocalDate.now()).getYears());
        assertEquals(years, age.getText().toString());

        // the picker opens on the stored birthday, and picking it saves the profile at once
        Accounts.click(page.findViewById(R.id.rel_age));
        // The picker is a popup window, reached as the latest one Robolectric's application shadow
        // saw, and its confirm button is pressed without changing the selection.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Accounts.click(picker.findViewById(R.id.tv_define));
        // Confirming the same birthday still sends an update, so the wait ends once the server
        // holds that date.
        Servers.await(() -> "1995-03-08".equals(server.state.user(userId).birthday));
        assertEquals(years, age.getText().toString());
    }

    @Test
    public void aNewBioIsSavedOnTheServer() {
        EditBioActivity page = Robolectric.buildActivity(EditBioActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_aboutme)).setText("Loves long calls");
        Accounts.click(page.findViewById(R.id.tv_save));
        Servers.await(page::isFinishing);
        assertEquals("Loves long calls", server.state.user(userId).extendInfo);
        assertEquals("Loves long calls", UserInfoStore.loadRegisterBean(page).userInfo.extendInfo);
    }
}
