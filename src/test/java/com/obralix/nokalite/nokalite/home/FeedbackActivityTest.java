/*
 * Drives FeedbackActivity against the app server with an account logged in. It checks the rules
 * that block sending and a full send with an attached picture. Requests are counted from the
 * server's recorded list. The first test compares that list's size before and after rather than
 * expecting zero, because setUp's own requests may already be recorded.
 */
package com.obralix.nokalite.nokalite.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dordeno.mobile.component.oss.OssManager;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.server.AppServerStandIn;
import testsupport.Accounts;
import testsupport.Servers;

/** Sending feedback: a type and a text are needed; its pictures go up through IOssService. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The method name the server records feedback requests under; recorded(FEEDBACK) returns them
     * as strings for size counts and content checks.
     */
    private static final String FEEDBACK = "v.video.vcm.vcmService.feedbackCreate";

    private AppServerStandIn server;
    private FeedbackActivity page;

    @Before
    public void setUp() {
        server = Servers.app();
        Accounts.login();
        page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void withoutATypeOrATextItPromptsAndSendsNothing() {
        int sent = server.state.recorded(FEEDBACK).size();
        page.findViewById(R.id.tv_send_feedback).performClick();
        // The type is checked before the text. With no choice, the please-choose toast shows.
        // After picking the second option, the empty text brings the please-input toast, and still
        // nothing is sent.
        assertEquals(page.getString(R.string.str_please_choose), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rb2_feedback).performClick();
        page.findViewById(R.id.tv_send_feedback).performClick();
        assertEquals(page.getString(R.string.str_please_input_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.state.recorded(FEEDBACK).size());
    }

    @Test
    public void withATypeATextAndAPictureItReachesFeedbackCreate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uploads need OssManager set up first. The storage permissions are granted up front, so
        // tapping the picture slot goes straight to picking.
        OssManager.init(app, null); // as HomeActivity sets uploads up
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        page.findViewById(R.id.rb2_feedback).performClick();
        ((EditText) page.findViewById(R.id.et_content_feedback)).setText("Calls drop after a minute");
        ((ViewGroup) page.findViewById(R.id.ll_pic_feedback)).getChildAt(0).performClick();
        // Tapping the first picture slot starts an activity for result. Its intent is reused to
        // return a picked file as that activity's result.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        File screenshot = new File(app.getCacheDir(), "screenshot.jpg");
        // The file holds plain text bytes; only the result intent declares it image/jpeg.
        Files.write(screenshot.toPath(), "a screenshot".getBytes());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(screenshot), "image/jpeg"));

        page.findViewById(R.id.tv_send_feedback).performClick();
        // Sending uploads the picture and then posts the feedback, so the test waits until the
        // page finishes, which it does after success.
        Servers.await(page::isFinishing);
        assertEquals(page.getString(R.string.str_feedback_success), ShadowToast.getTextOfLatestToast());
        List<String> sent = server.state.recorded(FEEDBACK);
        // The last recorded request is the one just sent. Type 2 comes from the second radio
        // button, and the img value must be the uploaded picture's URL.
        String feedback = sent.get(sent.size() - 1);
        assertTrue(feedback, feedback.contains("\"type\":2") && feedback.contains("\"content\":\"Calls drop after a minute\"")
                && feedback.contains("\"img\":\"http://localhost:18080/uploads/headimg_"));
    }
}
