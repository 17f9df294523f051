package com.dordeno.mobile.platform.mediasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.server.AppServerStandIn;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class MediaSourceManagerTest {

    /** The source reports the server got with normalUpload "1" (full) or "0" (patch). */
    private static List<JsonObject> reports(AppServerStandIn server, String normalUpload) {
        List<JsonObject> out = new ArrayList<>();
        for (String body : server.state.recorded("v.ms.uploadSource")) {
            JsonObject report = JsonParser.parseString(body).getAsJsonObject();
            if (normalUpload.equals(report.get("normalUpload").getAsString())) {
                out.add(report);
            }
        }
        return out;
    }

    @Test
    public void referralIsReportedOnceAndLaterSourcesOnlyPatchIt() {
        AppServerStandIn server = Servers.app();
        Application app = RuntimeEnvironment.getApplication();
        InstallReferrerClient.setInstallReferrer("utm_source%3Dads%26utm_campaign%3Dspring");
        List<String> events = new ArrayList<>();
        MediaSourceListener listener = new MediaSourceListener() {
            @Override
            public void onEvent(String event, HashMap<String, String> map) {
                events.add(event + " " + map.get("result"));
            }

            @Override
            public void onSourceData(MediaSourceData mediaSourceData) {
            }

            @Override
            public void onTodoInfo(int protocol, TodoInfo todoInfo) {
            }
        };

        MediaSourceManager.init(app, false, listener);
        Servers.await(() -> events.contains("User_Source_Deeplink_Info true"));
        List<JsonObject> full = reports(server, "1");
        assertEquals(1, full.size());
        assertEquals("utm_source=ads&utm_campaign=spring", full.get(0).get("gprefer").getAsString());
        // the install has no Facebook deferred link
        assertEquals("null", full.get(0).get("facebook").getAsString());

        // a second start and a later source do not report the install again
        MediaSourceManager.init(app, false, listener);
        Activity opened = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSourceManager.handleFirebaseIntent(opened);
        Servers.await(() -> {
            for (JsonObject patch : reports(server, "0")) {
                if (patch.has("firebase")) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(1, reports(server, "1").size());
        assertTrue(MediaSourceManager.isFirebaseReady());
    }
}
