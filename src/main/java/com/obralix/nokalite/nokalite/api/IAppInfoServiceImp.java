/*
 * Answers other modules' questions about the app and the device. Fixed values come from string and
 * bool resources, device facts from Build, Locale, TimeZone and system services, and the device id
 * from saved preferences. init must run first, because every context-based method dereferences the
 * stored context. Lookups that can fail return "" rather than throwing.
 */
package com.obralix.nokalite.nokalite.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.vivashow.library.commonutils.DeviceUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.xiaoying.common.Utils;
import com.obralix.nokalite.R;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.router.ServiceLocator;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's facts and settings for the other modules. Ids, keys and the server hosts come from
 * res/values/settings.xml.
 */
@Route(path = ServiceLocator.APP_INFO_SERVICE)
public class IAppInfoServiceImp implements IAppInfoService {

    /**
     * Null until init; methods that read resources, preferences or system services throw
     * NullPointerException before then.
     */
    private Context context;
    /**
     * Starts at INFO, so isDebug is false until setLogLevel lowers it.
     */
    private int logLevel = Log.INFO;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    private String setting(int resId) {
        return context.getString(resId);
    }

    @Override
    public String getAppId() {
        return setting(R.string.setting_app_id);
    }

    @Override
    public boolean isDebug() {
        // Android log levels rise with severity (VERBOSE 2, DEBUG 3, INFO 4), so only DEBUG or
        // VERBOSE count as debug. For example, setLogLevel(Log.VERBOSE) makes this true and
        // Log.WARN makes it false.
        return logLevel <= Log.DEBUG;
    }

    @Override
    public void setLogLevel(int level) {
        logLevel = level;
    }

    /** The device id the app saved at start (SocketConnectionManager). */
    @Override
    public String getDeviceId() {
        // Returns an empty string when nothing has been saved under "device_id".
        return SpUtils.getString(context, "device_id", "");
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getChannel() {
        return setting(R.string.setting_channel);
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning "" keeps the checked exception away from callers.
            return "";
        }
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns either "none" or the platform's type name for the active network, such as "WIFI"
        // or "MOBILE".
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    /** MD5 of the app's signing certificate, "" when it has none. */
    @Override
    public String getSignature() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // The digest is turned into text by Utils.toHexString; any exception, including a
            // missing MD5 algorithm, ends in "" below.
            return Utils.toHexString(java.security.MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray()), null);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getUserAgent() {
        // The JVM's default HTTP agent property, or "" if it is unset.
        return System.getProperty("http.agent", "");
    }

    @Override
    public String getCountry() {
        return DeviceUtils.getCountry(context);
    }

    @Override
    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getAppSecret() {
        return setting(R.string.setting_app_secret);
    }

    @Override
    public String getAppKey() {
        return setting(R.string.setting_app_key);
    }

    @Override
    public String getProductId() {
        return setting(R.string.setting_product_id);
    }

    @Override
    public boolean isQaEnv() {
        // A bool resource, so the value is fixed by the build's resources rather than set at run
        // time.
        return context.getResources().getBoolean(R.bool.setting_qa_env);
    }

    @Override
    public String getApiBaseUrl() {
        return setting(R.string.setting_api_base_url);
    }

    /**
     * The normal and QA values are both exposed; nothing here picks one by isQaEnv.
     */
    @Override
    public String getStaticHost() {
        return setting(R.string.setting_static_host);
    }

    @Override
    public String getQaStaticHost() {
        return setting(R.string.setting_qa_static_host);
    }

    @Override
    public String getAgoraAppId() {
        return setting(R.string.setting_agora_app_id);
    }

    @Override
    public String getQaAgoraAppId() {
        return setting(R.string.setting_qa_agora_app_id);
    }

    @Override
    public String getUserAgreementUrl() {
        return setting(R.string.setting_user_agreement_url);
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return setting(R.string.setting_privacy_policy_url);
    }
}
