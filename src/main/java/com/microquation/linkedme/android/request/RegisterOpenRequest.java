/*
 * Builds the POST body for the open registration sent on app launch, and applies the server's
 * reply to stored preferences. Compared with the install request, the body is smaller and adds the
 * stored df id and identity id. When the device reports no IMEI, the body falls back to the last
 * stored one. processResponse clears per-launch fields, saves the identity, close flag, install
 * and session link parameters, and broadcasts code 40204 for session data. In debug mode it also
 * broadcasts code 40202 for a test URL; it does not save a link or device id, nor mark the app
 * installed.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.request.base.ServerResponse;
import com.microquation.linkedme.android.log.DebugLogger;
import com.microquation.linkedme.android.broadcast.local.IntentDispatcher;
import com.microquation.linkedme.android.util.DeviceInfo;
import com.microquation.linkedme.android.util.constants.ParamKey;
import com.microquation.linkedme.android.util.constants.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开应用时的注册请求：上报设备信息，并处理返回的链接参数
 */
public class RegisterOpenRequest extends ServerRequest {

    /**
     * As in the install request, putOpt drops null values and any JSONException sets
     * constructError with no body set.
     */
    public RegisterOpenRequest(Context context, DeviceInfo deviceInfo) {
        super(context, RequestType.RegisterOpen.getPath());
        JSONObject object = new JSONObject();
        try {
            object.putOpt(ParamKey.LKME_DEVICE_ID.getKey(), LinkedME.getInstance().getDeviceId());
            object.putOpt(ParamKey.LKME_DEVICE_TYPE.getKey(), 12);

            String deviceId = deviceInfo.getImei();
            // An empty IMEI falls back to the stored one, so a device that stops reporting it
            // still sends the last known value; a non-empty IMEI replaces the stored value.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = prefHelper.getImei();
            } else {
                prefHelper.setImei(deviceId);
            }
            object.putOpt(ParamKey.LKME_DEVICE_IMEI.getKey(), deviceId);
            object.putOpt(ParamKey.LKME_DEVICE_ANDROID_ID.getKey(), deviceInfo.getAndroidId());
            object.putOpt(ParamKey.LKME_DEVICE_SERIAL_NUMBER.getKey(), deviceInfo.getSerialNumber());
            object.putOpt(ParamKey.LKME_DEVICE_MAC.getKey(), deviceInfo.getMacAddress());
            object.putOpt(ParamKey.LKME_LOCAL_IP.getKey(), deviceInfo.getLocalIp());
            // Model is sent without the empty-string check the install request applies, so an
            // empty model is sent as is.
            object.putOpt(ParamKey.LKME_DEVICE_MODEL.getKey(), deviceInfo.getModel());
            // The df id and identity id come from preferences filled by earlier requests, so they
            // are absent or empty on a first launch.
            object.putOpt(ParamKey.LKME_DF_ID.getKey(), prefHelper.getDfId());
            object.putOpt(ParamKey.LKME_IDENTITY_ID.getKey(), prefHelper.getIdentityId());
            object.putOpt(ParamKey.LKME_IS_REFERRABLE.getKey(), prefHelper.getIsReferrable());
            if (!TextUtils.equals(deviceInfo.getAppVersion(), "")) {//	应用程序版本  “” 为加载不到字段

                object.putOpt(ParamKey.LKME_APP_VERSION.getKey(), deviceInfo.getAppVersion());
            }

            object.putOpt(ParamKey.LKME_APP_VERSION_CODE.getKey(), deviceInfo.getAppVersionCode());
            // The OS version goes in as returned, where the install request converts it with
            // String.valueOf.
            object.putOpt(ParamKey.LKME_OS_VERSION.getKey(), deviceInfo.getOsVersion());
            object.putOpt(ParamKey.LKME_SDK_UPDATE.getKey(), deviceInfo.getSdkUpdate(true));
            if (!TextUtils.equals(deviceInfo.getOs(), "")) {//   操作系统  “” 为加载不到字段

                object.putOpt(ParamKey.LKME_OS.getKey(), deviceInfo.getOs());
            }

            object.putOpt(ParamKey.LKME_IS_DEBUG.getKey(), DebugLogger.isDebug());
            object.putOpt(ParamKey.LKME_LAT_VAL.getKey(), deviceInfo.getLatVal());


            // getExternalIntentUri must be non-null; the URI key is added only when one is stored.
            if (!prefHelper.getExternalIntentUri().equals("")) {

                object.putOpt(ParamKey.External_Intent_URI.getKey(), prefHelper.getExternalIntentUri());
            }
            object.putOpt(ParamKey.LKME_DEVICE_UPDATE.getKey(), deviceInfo.getDeviceUpdate());

            String browserIdentityId = deviceInfo.getBrowserIdentityId();
            DebugLogger.debug("browserIdentityId从剪切板中获取" + browserIdentityId);
            object.putOpt(ParamKey.LKME_BROWSER_MISC.getKey(), browserIdentityId);
            // setPost runs last, after every put has succeeded.
            setPost(object);
        } catch (JSONException e) {
            e.printStackTrace();

            this.constructError = true;
        }
    }


    public RegisterOpenRequest(String requestPath, JSONObject post, Context context) {
        // Rebuilds a request from a stored path and body without reading device info again.
        super(requestPath, post, context);
    }

    @Override
    public void onRequestFailed(int failedCode, String msg) {

    }

    @Override
    public void processResponse(ServerResponse response, LinkedME linkedMe) {

        try {
            prefHelper.setLastActivity("");
            JSONObject responseObj = response.getObject();
            prefHelper.setLinkAddress("");
            prefHelper.setTestAppParams("");
            prefHelper.setExtraData("");
            prefHelper.setIdentity(responseObj.optString(ParamKey.LKME_IDENTITY.getKey()));
            // Close is enabled only for a value of exactly 1; a missing key defaults to 0 and
            // gives false.
            prefHelper.setCloseEnabled(responseObj.optInt(ParamKey.LKME_CLOSE_ENABLE.getKey(), 0) == 1 );

            // Install params are saved only when the link was clicked, none are stored yet and the
            // app is referrable, so a later open never overwrites them.
            if (responseObj.optBoolean(ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey())
                    && TextUtils.equals(prefHelper.getInstallParams(), "")
                    && prefHelper.getIsReferrable() == 1) {
                //已点击链接且尚未保存安装参数
                JSONObject jsonObject = new JSONObject(responseObj, new String[]{ParamKey.LKME_IS_FIRST_SESSION.getKey(), ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey(), ParamKey.Params.getKey()});
                prefHelper.setInstallParams(jsonObject.toString());
            }
            // Session params need both keys present; otherwise they are cleared so an old
            // session's data is not reused.
            if (responseObj.has(ParamKey.LKME_IS_FIRST_SESSION.getKey()) && responseObj.has(ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey())) {

                //返回中同时包含 is_first_session 和 clicked_linkedme_link 时，保存跳转参数并发送回调
                JSONObject jsonObject = new JSONObject(responseObj, new String[]{ParamKey.LKME_IS_FIRST_SESSION.getKey(), ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey(), ParamKey.Params.getKey()});
                prefHelper.setSessionParams(jsonObject.toString());

                Intent callBackAction = new Intent();
                callBackAction.setAction("cc.linkedme.linkpage.MAIN_ACTION");
                callBackAction.putExtra("code", 40204);
                IntentDispatcher.getInstance(LinkedME.getInstance().getApplicationContext()).sendBroadcast(callBackAction);

            } else {
                prefHelper.setSessionParams("");
            }
            // The test-URL broadcast with code 40202 happens only in debug mode and only when the
            // reply flags a test URL as true.
            if (DebugLogger.isDebug()) {

                if (responseObj.optBoolean(ParamKey.LKME_IS_TEST_URL.getKey())) {
                    Intent callBackAction = new Intent();
                    callBackAction.setAction("cc.linkedme.linkpage.MAIN_ACTION");
                    callBackAction.putExtra("code", 40202);
                    IntentDispatcher.getInstance(LinkedME.getInstance().getApplicationContext()).sendBroadcast(callBackAction);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldSkip(Context context) {

        // The request is skipped whenever the base class reports it cannot execute.
        return !super.canExecute(context);
    }

    @Override
    public
    boolean requiresIdentity() {

        // Returns false so an open can be sent before any identity is stored; its reply is what
        // sets the identity.
        return false;
    }
}
