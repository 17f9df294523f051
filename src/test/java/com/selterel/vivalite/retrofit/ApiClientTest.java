/*
 * Calls the app's API layer against the local app server and checks what reaches the callbacks.
 * Answer records a callback's data, error code and finish, and the tests wait on its finished flag
 * because the calls complete asynchronously. The login helper is shared by the account test. Other
 * tests page through the anchor list, rebuild the request signature by hand, and follow an unknown
 * token and an unknown user into the error branch.
 */
package com.selterel.vivalite.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dordeno.xiaoying.common.MD5;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.R;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.nokalite.home.api.HomeApi;
import com.obralix.nokalite.nokalite.home.data.NokaMemberAo;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaEditAo;
import com.obralix.nokalite.nokalite.mine.data.NokaGoddessDetail;
import com.obralix.nokalite.nokalite.mine.data.UserAo;
import com.obralix.nokalite.nokalite.start.SignInterceptor;
import com.selterel.vivalite.retrofit.client.ClientConfig;
import com.valnevo.framework.util.ContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Collects what a RetrofitCallback was told. */
    static class Answer<T> extends RetrofitCallback<T> {
        /**
         * Each field is written by one callback: data on success, errorCode on error, and finished
         * on finish, which is the flag the tests poll.
         */
        T data;
        int errorCode;
        boolean finished;

        @Override
        public void onSuccess(T t) {
            data = t;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void startServer() {
        // Every test needs the app server running before its first request.
        Servers.app();
    }

    /**
     * Logs in with the account string as the access token and accountType 1, waits for the
     * callback to finish, and returns the bean; the result is null if onSuccess never ran.
     */
    static RegisterBean login(String account) {
        UserAo ao = new UserAo();
        ao.accessToken = account;
        ao.accountType = 1;
        Answer<RegisterBean> answer = new Answer<>();
        LoginApi.login(ao, answer);
        Servers.await(() -> answer.finished);
        return answer.data;
    }

    @Test
    public void loginMakesAUserFromTheAccountAndFindsItAgain() {
        RegisterBean first = login("google-acc-1");
        assertNotNull(first.token);
        assertNotNull(first.userInfo.userId);
        assertFalse(first.userInfo.isVip());
        assertEquals(0, first.userInfo.gold);

        RegisterBean again = login("google-acc-1");
        assertEquals(first.userInfo.userId, again.userInfo.userId);
        // A second login with the same account keeps the user but issues a new token, while a
        // different account gets a different user.
        assertNotEquals(first.token, again.token);
        assertNotEquals(first.userInfo.userId, login("google-acc-2").userInfo.userId);
    }

    @Test
    public void anchorListPagesThroughTheSeedAnchors() {
        List<NokaRoomBean> seen = new java.util.ArrayList<>();
        boolean more = true;
        // The loop asks for pages of four until the server reports no more. If the server pages as
        // asked, six anchors take two requests, four and then two.
        for (int page = 1; more; page++) {
            NokaMemberAo ao = new NokaMemberAo();
            ao.pageNo = page;
            ao.pageSize = 4;
            Answer<NokaRoomDataWrapper<List<NokaRoomBean>>> answer = new Answer<>();
            new HomeApi().getRoomList(true, ao, answer);
            Servers.await(() -> answer.finished);
            seen.addAll(answer.data.getData());
            more = answer.data.isHasMore();
        }
        assertEquals(6, seen.size());
        assertEquals("Aisha", seen.get(0).nickName);
        assertEquals("Kavya", seen.get(5).nickName);
    }

    @Test
    public void signInterceptorAddsTheHeadersAndSignsTheRequest() throws Exception {
        AtomicReference<Request> sent = new AtomicReference<>();
        // SignInterceptor runs first. The second interceptor captures the request it produced and
        // answers with a canned 200, so no call goes over the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
                }).build();
        String body = "{\"business\":{\"userId\":\"7\"}}";
        client.newCall(new Request.Builder().url("http://localhost/").header("method", "thirdAuth")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute();

        Request request = sent.get();
        assertEquals("vivalive-voice-room", request.header("module"));
        assertEquals("dubbo", request.header("rpcType"));
        assertEquals("YOUR_APP_KEY", request.header("appKey"));
        assertEquals("com.obralix.nokalite", request.header("packageName"));
        String alias = ContextProvider.getContext().getString(R.string.setting_app_alias);
        // The expected signature is the MD5 of key and value pairs in a fixed order (content,
        // method, module, rpcType, timestamp) followed by the app alias, in upper case. The
        // timestamp is read back from the sent header.
        String expected = MD5.md5("content" + body + "method" + "thirdAuth" + "module" + "vivalive-voice-room"
                + "rpcType" + "dubbo" + "timestamp" + request.header("timestamp") + alias).toUpperCase();
        assertEquals(expected, request.header("sign"));
    }

    @Test
    public void unknownTokenReachesTheSessionExpiredListener() {
        AtomicReference<Integer> logoutCode = new AtomicReference<>();
        // The listener set on the shared ClientConfig receives error codes from calls, so it is
        // cleared at the end of the test.
        ClientConfig.getInstance().setCallBackListener(new RetrofitBase.CallBackListener() {
            @Override
            public void onError(int errCode, String msg) {
                logoutCode.set(errCode);
            }

            @Override
            public void onAuthToken(String authToken) {
            }
        });
        NokaEditAo ao = new NokaEditAo();
        ao.userId = "900001";
        ao.token = "no-such-session";
        Answer<NokaGoddessDetail> answer = new Answer<>();
        LoginApi.getGoddessDetail(ao, answer);
        Servers.await(() -> answer.finished);
        // The same code must reach both the call's own callback and the shared listener.
        assertEquals(30010204, answer.errorCode);
        assertEquals(Integer.valueOf(30010204), logoutCode.get());
        ClientConfig.getInstance().setCallBackListener(null);
    }

    @Test
    public void failedAnswerGoesToTheErrorBranchNotSuccess() {
        NokaEditAo ao = new NokaEditAo();
        // An id the server does not know leads to onError with a code and no onSuccess, so data
        // stays null.
        ao.userId = "no-such-user";
        Answer<NokaGoddessDetail> answer = new Answer<>();
        LoginApi.getGoddessDetail(ao, answer);
        Servers.await(() -> answer.finished);
        assertEquals(30010205, answer.errorCode);
        assertEquals(null, answer.data);

        // a known anchor's profile comes back
        ao.userId = "900002";
        Answer<NokaGoddessDetail> ok = new Answer<>();
        LoginApi.getGoddessDetail(ao, ok);
        Servers.await(() -> ok.finished);
        assertEquals("Priya", ok.data.getNickName());
        // At least one cover is required, not an exact count.
        assertTrue(ok.data.getCovers().size() >= 1);
    }
}
