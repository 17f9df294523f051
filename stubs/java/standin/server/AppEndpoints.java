/*
 * App server stand-in: settings, switches, banners, feedback, upload tokens, app events and
 * media-source reports.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import standin.server.AppServerStandIn.ApiError;

/**
 * Most calls here only record the request or return fixed or empty data: banners are an empty
 * list, media-source reports get an empty object, and the A/B group is the parity of the user id's
 * hash, with A when no id is given.
 */
final class AppEndpoints {

    /** Where an upload token lets the app store its files (the S3 stand-in on this machine). */
    static final String UPLOAD_BUCKET = "nokalite-uploads";
    static final String UPLOAD_URL = "http://localhost:18080/uploads/";
    /** The path OssUploadHelper signs an upload token request for. */
    static final String UPLOAD_SIGN_PATH = "/api/rest/oss/base/upload";

    static void register(AppServerStandIn server) {
        server.register("v.ms.config", call -> call.state.config);
        server.register("v.ms.auditSwitch", call -> call.state.switches);
        server.register("v.ms.queryAbTestVersion", call -> {
            JsonObject ab = new JsonObject();
            ab.addProperty("abVersion", call.str("userId") == null ? "A" : (Math.abs(call.str("userId").hashCode()) % 2 == 0 ? "A" : "B"));
            return ab;
        });
        server.register("v.video.vcm.vcmService.Bannerlist", call -> new JsonArray());
        server.register("v.video.vcm.vcmService.feedbackCreate", call -> {
            call.user("userId");
            if (call.str("content") == null || call.str("content").trim().isEmpty()) {
                throw new ApiError(400, "empty feedback");
            }
            call.state.record(call.appId, call.business);
            return null;
        });
        server.register("v.ms.upload", call -> {
            // signed as OssUploadHelper signs (XYSignJni): MD5 of method, path, timestamp and app key
            String expected = AppServerStandIn.md5("POST" + UPLOAD_SIGN_PATH + call.str("timestamp") + call.str("appKey"));
            if (!expected.equalsIgnoreCase(call.str("sign"))) {
                throw new ApiError(AppServerStandIn.ERR_SIGN, "upload sign mismatch");
            }
            return uploadToken(call.str("fileName"));
        });
        server.register("v.video.vcm.vcmService.getFileToken", call -> uploadToken(call.str("fileName")));
        server.register("v.acti.appEventInform", call -> {
            call.state.record(call.appId, call.business);
            return null;
        });
        // Media-source reports (ReportApi): recorded; this server holds no ad-campaign or VCM
        // data, so it attributes nothing back.
        server.register("v.ms.uploadSource", call -> {
            call.state.record(call.appId, call.business);
            return new JsonObject();
        });
        server.register("v.ms.uploadUac", call -> {
            call.state.record(call.appId, call.business);
            return new JsonObject();
        });
        server.register("v.ms.uploadVcm", call -> {
            call.state.record(call.appId, call.business);
            return new JsonObject();
        });
        server.register("v.acti.userCloseCharge", call -> {
            call.user("userId");
            call.state.record(call.appId, call.business);
            return null;
        });
    }

    /** Short-lived keys for one upload of the named file. */
    static JsonObject uploadToken(String fileName) throws ApiError {
        if (fileName == null || fileName.isEmpty()) {
            throw new ApiError(400, "no file name");
        }
        JsonObject token = new JsonObject();
        token.addProperty("ossType", "s3");
        token.addProperty("region", "us-east-1");
        token.addProperty("bucket", UPLOAD_BUCKET);
        token.addProperty("accessKey", UUID.randomUUID().toString());
        token.addProperty("accessSecret", UUID.randomUUID().toString());
        token.addProperty("securityToken", UUID.randomUUID().toString());
        token.addProperty("uploadHost", "localhost");
        token.addProperty("filePath", "uploads/" + fileName);
        token.addProperty("accessUrl", UPLOAD_URL + fileName);
        token.addProperty("expirySeconds", 3600L);
        return token;
    }

    private AppEndpoints() {
    }
}
