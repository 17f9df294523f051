/*
 * Uploads a generated file through OssUploadManager with credentials fetched from the app server,
 * then checks what the UploadCallback reports. The first test signs a token request and waits for
 * LoginApi's asynchronous answer. It copies every token field into UploadRequest.OssCredentials,
 * uploads, and waits for either outcome. The stored copy under the app's files directory must then
 * match the source byte for byte. The second test leaves out the token and expects an immediate
 * failure code.
 */
package com.dordeno.mobile.component.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dordeno.mobile.component.oss.callback.UploadCallback;
import com.dordeno.xiaoying.jni.XYSignJni;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaDateUOssTokenAo;
import com.obralix.nokalite.nokalite.mine.data.NokaOssToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class OssUploadManagerTest {

    /** What an upload's callback was told. */
    static class Outcome implements UploadCallback {
        /**
         * Stays null until onUploadSuccess runs, so the upload test reads any non-null value as
         * success.
         */
        String url;
        /**
         * Stays 0 until a failure arrives, so the await reads any nonzero value as a failure.
         */
        int errCode;
        /**
         * Only the latest progress value is kept, so after a full upload it must read 100.
         */
        int percent;

        @Override
        public void onUploadSuccess(String key, String url) {
            this.url = url;
        }

        @Override
        public void onUploadFailed(String key, int errCode, String msg) {
            this.errCode = errCode;
        }

        @Override
        public void onUploadProgress(String key, int percent) {
            this.percent = percent;
        }
    }

    @Test
    public void uploadWithTheServersTokenLandsTheFileAndReportsCompletion() throws Exception {
        Servers.app();
        Application app = RuntimeEnvironment.getApplication();
        OssManager.init(app, null);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        byte[] bytes = new byte[20_000];
        // (byte) i wraps every 256 values, giving 0 to 255 over and over across 20,000 bytes, so a
        // dropped or shifted chunk fails the array comparison at the end.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(photo.toPath(), bytes);

        // the token, as OssUploadHelper asks for it
        NokaDateUOssTokenAo ao = new NokaDateUOssTokenAo();
        ao.fileName = "headimg_7.jpg";
        ao.appKey = "YOUR_APP_KEY";
        ao.timestamp = String.valueOf(System.currentTimeMillis());
        // The sign is computed over the same timestamp the request carries, so the timestamp must
        // be set first.
        ao.sign = new XYSignJni().getReqSign(ao.appKey, "POST", null, "/api/rest/oss/base/upload", ao.timestamp);
        AtomicReference<NokaOssToken> token = new AtomicReference<>();
        LoginApi.getOssToken(ao, new RetrofitCallback<NokaOssToken>() {
            @Override
            public void onSuccess(NokaOssToken t) {
                token.set(t);
            }
        });
        // getOssToken answers on a callback, so the test polls until the token lands in the
        // reference.
        Servers.await(() -> token.get() != null);
        NokaOssToken t = token.get();
        // The arguments follow the constructor's order exactly; swapping two string fields would
        // still compile.
        UploadRequest.OssCredentials credentials = new UploadRequest.OssCredentials(t.ossType, t.expirySeconds,
                t.accessKey, t.accessSecret, t.securityToken, t.uploadHost, t.filePath, t.region, t.bucket, t.accessUrl);

        Outcome outcome = new Outcome();
        OssUploadManager.upload(ao.fileName, new UploadRequest.Builder().filePath(photo.getPath())
                .fileName(ao.fileName).credentials(credentials).callback(outcome).build());
        // Waits for either outcome, so a failed upload ends the wait early and the asserts below
        // show which one came.
        Servers.await(() -> outcome.url != null || outcome.errCode != 0);

        assertEquals(t.accessUrl, outcome.url);
        assertEquals(100, outcome.percent);
        // The test expects the object under s3/<bucket>/<filePath> inside the app's files
        // directory.
        File stored = new File(app.getFilesDir(), "s3/" + t.bucket + "/" + t.filePath);
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void uploadWithoutTokenFails() {
        OssManager.init(RuntimeEnvironment.getApplication(), null);
        Outcome noToken = new Outcome();
        OssUploadManager.upload("a.jpg", new UploadRequest.Builder().filePath("a.jpg")
                .fileName("a.jpg").callback(noToken).build());
        // There is no await here: without credentials the failure code is reported before upload
        // returns.
        assertEquals(OssUploadManager.ERROR_NO_CREDENTIALS, noToken.errCode);
        assertNull(noToken.url);
    }
}
