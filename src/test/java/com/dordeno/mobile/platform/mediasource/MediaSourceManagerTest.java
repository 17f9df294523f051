/*
 * Checks the install-source report the app sends while it starts. ReferredInstall plants a Play
 * referrer and starts the app server before NokaApplication.onCreate runs, so the start-up report
 * sees both. reports() picks recorded v.ms.uploadSource bodies by their normalUpload flag. The
 * test waits for the full report and checks its fields. It then triggers a Firebase source and
 * waits for that source's patch, while the count of full reports must stay at one.
 */
package com.dordeno.mobile.platform.mediasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obralix.nokalite.R;
import com.obralix.nokalite.nokalite.NokaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.AppServerStandIn;
import testsupport.Servers;

/**
 * The install's source, reported by the app's own start. The report is made once per
 * process, so this test has a JVM of its own (pom.xml, execution install-source).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MediaSourceManagerTest.ReferredInstall.class)
public class MediaSourceManagerTest {

    /** The app installed with a Play referrer, started while its server runs. */
    public static class ReferredInstall extends NokaApplication {
        @Override
        public void onCreate() {
            // This is set before super.onCreate because the start is what reads and reports the
            // referrer.
            InstallReferrerClient.setInstallReferrer("utm_source%3Dads%26utm_campaign%3Dspring");
            try {
                // The port is taken from the app's own API base URL resource, so the app's
                // requests reach this server with no other setup.
                AppServerStandIn.start(Uri.parse(getString(R.string.setting_api_base_url)).getPort(),
                        getString(R.string.setting_app_alias));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // This runs last, so the referrer and the server are both in place when the app starts
            // reporting.
            super.onCreate();
        }
    }

    /** The source reports the server got with normalUpload "1" (full) or "0" (patch). */
    private static List<JsonObject> reports(AppServerStandIn server, String normalUpload) {
        List<JsonObject> out = new ArrayList<>();
        // Every recorded body must carry normalUpload, because the comparison below reads it
        // without a check.
        for (String body : server.state.recorded("v.ms.uploadSource")) {
            JsonObject report = JsonParser.parseString(body).getAsJsonObject();
            if (normalUpload.equals(report.get("normalUpload").getAsString())) {
                out.add(report);
            }
        }
        return out;
    }

    @Test
    public void theStartReportsTheReferralOnceAndLaterSourcesOnlyPatchIt() {
        AppServerStandIn server = Servers.app();
        // The report is sent asynchronously during start, so the test polls before reading it.
        Servers.await(() -> !reports(server, "1").isEmpty());
        List<JsonObject> full = reports(server, "1");
        // The referrer was set URL-encoded, and the report is expected to carry it decoded.
        assertEquals("utm_source=ads&utm_campaign=spring", full.get(0).get("gprefer").getAsString());
        // the install has no Facebook deferred link
        assertEquals("null", full.get(0).get("facebook").getAsString());

        // a later source does not report the install again
        Activity opened = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSourceManager.handleFirebaseIntent(opened);
        // Only a patch that names firebase ends the wait; other patches are passed over.
        Servers.await(() -> {
            for (JsonObject patch : reports(server, "0")) {
                if (patch.has("firebase")) {
                    return true;
                }
            }
            return false;
        });
        // The count is taken after the patch arrived, so a second full report from the Firebase
        // path would show up here.
        assertEquals(1, reports(server, "1").size());
    }
}
