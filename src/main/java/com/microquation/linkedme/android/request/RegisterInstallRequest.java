/*
 * Builds the POST body for the install registration from device, app and screen details plus a few
 * stored preferences, and turns the server's reply into stored state. The constructor gathers the
 * values through DeviceInfo, LinkedME and prefHelper, and hands the finished body to setPost.
 * processResponse later reads the reply and saves the link, identity, close flag and device id. It
 * stores install and session link parameters, broadcasts code 40204 when the reply carries session
 * fields, and marks the app as installed. The link-parameter handling matches RegisterOpenRequest
 * step for step.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.request.base.ServerResponse;
import com.microquation.linkedme.android.log.DebugLogger;
import com.microquation.linkedme.android.broadcast.local.IntentDispatcher;
import com.microquation.linkedme.android.util.DeviceIdStore;
import com.microquation.linkedme.android.util.DeviceInfo;
import com.microquation.linkedme.android.util.constants.ParamKey;
import com.microquation.linkedme.android.util.constants.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册安装请求：上报设备信息，并处理返回的链接参数
 */
public class RegisterInstallRequest extends ServerRequest {


    /**
     * Collects all values inside one try block, so a JSONException from any put leaves the body
     * unbuilt.
     */
    public RegisterInstallRequest(Context context, DeviceInfo deviceInfo, String clickId) {
        super(context, RequestType.RegisterInstall.getPath());
        JSONObject object = new JSONObject();
        try {
            String imeiEncoded = deviceInfo.getImei();
            String imsiEncoded = deviceInfo.getImsi();
            String mac = deviceInfo.getMacAddress();

            // Calls equals on clickId, so clickId must be non-null; an empty string leaves the
            // click id key out of the body.
            if (!clickId.equals("")) {//有linkedme_click_id

                object.put(ParamKey.LinkClickID.getKey(), clickId);

            }
            // putOpt skips a null value, so any lookup that returns null leaves its key absent
            // from the body instead of sending null.
            object.putOpt(ParamKey.LKME_DEVICE_ID.getKey(), LinkedME.getInstance().getDeviceId());
            object.putOpt(ParamKey.LKME_DEVICE_NAME.getKey(), deviceInfo.getDeviceName());
            object.putOpt(ParamKey.LKME_DEVICE_TYPE.getKey(), 12);
            object.putOpt(ParamKey.LKME_DEVICE_IMEI.getKey(), imeiEncoded);
            // Only a non-empty IMEI overwrites the stored one; the body still carries whatever
            // getImei returned, an empty string included.
            if (TextUtils.isEmpty(imeiEncoded)) {
                prefHelper.getImei();
            } else {
                prefHelper.setImei(imeiEncoded);
            }

            object.putOpt(ParamKey.LKME_IMSI.getKey(), imsiEncoded);
            // Unlike the IMEI, the IMSI and MAC are written to prefHelper without any emptiness
            // check.
            prefHelper.setImsi(imsiEncoded);

            object.putOpt(ParamKey.LKME_DEVICE_ANDROID_ID.getKey(), deviceInfo.getAndroidId());
            object.putOpt(ParamKey.LKME_DEVICE_SERIAL_NUMBER.getKey(), deviceInfo.getSerialNumber());
            object.putOpt(ParamKey.LKME_DEVICE_MAC.getKey(), mac);
            prefHelper.setMac(mac);
            object.putOpt(ParamKey.LKME_LOCAL_IP.getKey(), deviceInfo.getLocalIp());

            // 设备指纹
            object.putOpt(ParamKey.LKME_DEVICE_FINGERPRINT.getKey(), deviceInfo.getFingerprint());

            if (!TextUtils.equals(deviceInfo.getBrand(), "")) {//	品牌“”为加载不到字段
                object.putOpt(ParamKey.LKME_DEVICE_BRAND.getKey(), deviceInfo.getBrand());

            }

            if (!TextUtils.equals(deviceInfo.getModel(), "")) {//	机型 “”为加载不到字段
                object.putOpt(ParamKey.LKME_DEVICE_MODEL.getKey(), deviceInfo.getModel());

            }

            // The Bluetooth flag is sent only on API level 11 and above; on older devices the key
            // is absent, while the NFC and SIM flags are always sent.
            if (Build.VERSION.SDK_INT >= 11) {

                object.putOpt(ParamKey.LKME_HAS_BLUETOOTH.getKey(), deviceInfo.hasBluetooth());
            }
            object.putOpt(ParamKey.LKME_HAS_NFC.getKey(), deviceInfo.hasNfc());
            object.putOpt(ParamKey.LKME_HAS_SIM.getKey(), deviceInfo.hasSim());
            if (!TextUtils.equals(deviceInfo.getOs(), "")) {//	操作系统 “” 为加载不到字段

                object.putOpt(ParamKey.LKME_OS.getKey(), deviceInfo.getOs());
            }

            object.putOpt(ParamKey.LKME_OS_VERSION_INT.getKey(), deviceInfo.getOsVersionInt());
            object.putOpt(ParamKey.LKME_OS_VERSION.getKey(), String.valueOf(deviceInfo.getOsVersion()));
            // All three screen values come from one DisplayMetrics, so it must be non-null; a
            // 1080x1920 screen at 480 dpi sends 480, 1920 and 1080.
            DisplayMetrics displayMetrics = deviceInfo.getDisplayMetrics();
            object.putOpt(ParamKey.LKME_SCREEN_DPI.getKey(), displayMetrics.densityDpi);
            object.putOpt(ParamKey.LKME_SCREEN_HEIGHT.getKey(), displayMetrics.heightPixels);
            object.putOpt(ParamKey.LKME_SCREEN_WIDTH.getKey(), displayMetrics.widthPixels);
            //wifi 状态
            object.putOpt(ParamKey.LKME_IS_WIFI.getKey(), deviceInfo.isWifiConnected());
            // The same stored referrable value must equal 1 for processResponse to save install
            // params.
            object.putOpt(ParamKey.LKME_IS_REFERRABLE.getKey(), prefHelper.getIsReferrable());
            //是否是调试模式
            object.putOpt(ParamKey.LKME_IS_DEBUG.getKey(), DebugLogger.isDebug());
            object.putOpt(ParamKey.LKME_LAT_VAL.getKey(), deviceInfo.getLatVal());


            object.putOpt(ParamKey.LKME_GoogleAdvertisingID.getKey(), deviceInfo.getAdvertisingId());

            // getExternalIntentUri must be non-null here; the key is sent only when a URI has been
            // stored.
            if (!prefHelper.getExternalIntentUri().equals("")) {

                object.putOpt(ParamKey.External_Intent_URI.getKey(), prefHelper.getExternalIntentUri());
            }

            if (!TextUtils.equals(deviceInfo.getCarrier(), "")) {// 移动网络运营商  “” 为加载不到字段

                object.putOpt(ParamKey.LKME_CARRIER.getKey(), deviceInfo.getCarrier());
            }

            if (!TextUtils.equals(deviceInfo.getAppVersion(), "")) {//	应用程序版本字符串 “” 为加载不到字段

                object.putOpt(ParamKey.LKME_APP_VERSION.getKey(), deviceInfo.getAppVersion());
            }

            object.putOpt(ParamKey.LKME_APP_VERSION_CODE.getKey(), deviceInfo.getAppVersionCode());
            object.putOpt(ParamKey.LKME_SDK_UPDATE.getKey(), deviceInfo.getSdkUpdate(true));

            String browserIdentityId = deviceInfo.getBrowserIdentityId();
            DebugLogger.debug("browserIdentityId从剪切板中获取" + browserIdentityId);
            object.putOpt(ParamKey.LKME_BROWSER_MISC.getKey(), browserIdentityId);
            // setPost is the last step, so if any earlier put throws, no body is set and
            // constructError marks the request as failed to build.
            setPost(object);
        } catch (JSONException e) {
            e.printStackTrace();

            this.constructError = true;
        }
    }


    /**
     * <p>Create an instance of {@link RegisterInstallRequest} from a request path and POST body.</p>
     *
     * @param requestPath A {@link String} containing the request path.
     * @param post        A  {@link JSONObject} containing original POST to construct the request.
     * @param context     A {@link Context} for app state reference.
     */
    public RegisterInstallRequest(String requestPath, JSONObject post, Context context) {
        // Rebuilds a request from a stored path and body without reading device info again.
        super(requestPath, post, context);
    }

    /**
     * A failed install request changes no stored state.
     */
    @Override
    public void onRequestFailed(int statusCode, String msg) {

    }

    @Override
    public void processResponse(ServerResponse response, LinkedME linkedMe) {

        try {

            JSONObject responseObj = response.getObject();
            // The link comes from the reply, while the last activity, link address, test params
            // and extra data are cleared so nothing from an earlier run survives.
            prefHelper.setLink(responseObj.optString(ParamKey.LKME_LINK.getKey()));
            prefHelper.setLastActivity("");
            prefHelper.setLinkAddress("");
            prefHelper.setTestAppParams("");
            prefHelper.setExtraData("");
            // Close is enabled only when the reply carries exactly 1; a missing key defaults to 0,
            // and any other number, such as 2, gives false.
            prefHelper.setCloseEnabled(responseObj.optInt(ParamKey.LKME_CLOSE_ENABLE.getKey(), 0) == 1 );

            prefHelper.setIdentity(responseObj.optString(ParamKey.LKME_IDENTITY.getKey()));

            // Install params are saved at most once: only when the link was clicked, nothing is
            // stored yet, and the app is referrable (value 1).
            if (responseObj.optBoolean(ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey())
                    && TextUtils.equals(prefHelper.getInstallParams(), "")
                    && prefHelper.getIsReferrable() == 1) {
                //已点击链接且尚未保存安装参数
                JSONObject jsonObject = new JSONObject(responseObj, new String[]{ParamKey.LKME_IS_FIRST_SESSION.getKey(), ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey(), ParamKey.Params.getKey()});
                // The copy keeps only the three listed keys that exist in the reply; missing ones
                // are skipped.
                prefHelper.setInstallParams(jsonObject.toString());
            }
            // Both keys must be present, so a reply with only one of them clears the session
            // params instead.
            if (responseObj.has(ParamKey.LKME_IS_FIRST_SESSION.getKey()) && responseObj.has(ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey())) {

                //返回中同时包含 is_first_session 和 clicked_linkedme_link 时，保存跳转参数并发送回调
                JSONObject jsonObject = new JSONObject(responseObj, new String[]{ParamKey.LKME_IS_FIRST_SESSION.getKey(), ParamKey.LKME_CLICKED_LINKEDME_LINK.getKey(), ParamKey.Params.getKey()});
                prefHelper.setSessionParams(jsonObject.toString());

                Intent callBackAction = new Intent();
                callBackAction.setAction("cc.linkedme.linkpage.MAIN_ACTION");
                callBackAction.putExtra("code", 40204);
                IntentDispatcher.getInstance(LinkedME.getInstance().getApplicationContext()).sendBroadcast(callBackAction);

            } else {
                // Clearing stops stale parameters from an earlier session being handed out for
                // this one.
                prefHelper.setSessionParams("");
            }

            // optString returns an empty string when the reply has no device id, and that empty
            // string is what gets saved.
            DeviceIdStore.getInstance(LinkedME.getInstance().getApplicationContext()).saveDeviceId(responseObj.optString(ParamKey.LKME_DEVICE_ID.getKey()));

            // Reached only when no earlier step threw, so the install is recorded only after the
            // reply was fully applied.
            prefHelper.markInstalled();
            prefHelper.commitState();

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

        // Returns false because this request is the one that obtains the identity (set from its
        // reply), so it cannot wait for one.
        return false;
    }

}
