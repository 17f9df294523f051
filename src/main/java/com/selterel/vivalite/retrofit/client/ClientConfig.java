/*
 * Holds process-wide network settings in one lazily created singleton: base and media URLs for
 * debug and release, identity values, app key, language, protocol flag, logger, listeners and
 * extra OkHttp interceptors. Setters return the same instance so calls can be chained during
 * start-up, and HeaderProvider reads values from it on every request, so a change takes effect on
 * the next request. Fields are plain and unsynchronised apart from the instance reference; the
 * debug flag, true by default, decides whether debug or release URLs are used to find the API
 * path.
 */
package com.selterel.vivalite.retrofit.client;

import android.content.Context;
import android.util.Base64;

import com.selterel.vivalite.retrofit.Logger;
import com.selterel.vivalite.retrofit.ResultCheckInterceptor.ErrorListener;
import com.selterel.vivalite.retrofit.RetrofitBase.CallBackListener;
import com.selterel.vivalite.retrofit.support.ModuleConfig;
import com.selterel.vivalite.retrofit.entity.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class ClientConfig {
	public static final String BASE_URL_RELEASE = "http://api.example";
	public static final String MEDIA_URL_RELEASE = "http://media.example";
	public static final String MEDIA_URL_RELEASE_BACKUP = "http://media.example";
	public static final String MEDIA_URL_FALLBACK = "http://media.example";
	public static final String DETAIL_URL_RELEASE = "http://api.example/api/rest/video/detail";
	public static final String SHARE_URL = "http://share.example";
	public static final String BASE_URL_DEBUG = "http://api-qa.example";
	public static final String DETAIL_URL_DEBUG =
			"http://api-qa.example/api/rest/video/detail";
	private static final String TAG = "NetRemoteConfigHelper";
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile ClientConfig instance;
	private Interceptor httpClient;
	private String baseUrlDebug = BASE_URL_DEBUG;
	private String baseUrlRelease = BASE_URL_RELEASE;
	private String baseUrlDebugBackup = "http://api-backup-qa.example";
	/**
	 * Backup base URLs are tried by HeaderProvider only when splitting a request URL on the main
	 * base URL yields a single piece.
	 */
	private String baseUrlReleaseBackup = MEDIA_URL_RELEASE;
	private String mediaUrlFallback = "http://media-qa.example/";
	private String mediaUrlBackup = MEDIA_URL_RELEASE;
	private String mediaUrlDebug = "http://media-debug-qa.example";
	private String mediaUrlRelease = MEDIA_URL_RELEASE;
	private String userAgent;
	private String appKey;
	private String languageTag = "en";
	private String community;
	/**
	 * Defaults to true, so path resolution splits on the debug URLs until setDebug(false) is
	 * called.
	 */
	private boolean isDebug = true;
	private boolean isLogEnabled = false;
	/**
	 * Selects key naming in HeaderProvider: false sends one-letter keys plus module, language and
	 * community fields; true sends full names such as method and appKey and drops those extra
	 * fields.
	 */
	private boolean isNewProtocol = false;
	private String userId;
	private String userToken;
	private String deviceId;
	private ModuleConfig deviceInfo;
	private RemoteConfig appConfig;
	private String channel;
	/**
	 * Always an application context when set, so a stored Activity is never kept here.
	 */
	private Context context;
	private String productId = "301";
	private Logger logger;
	private ErrorListener resultErrorListener;
	private CallBackListener callBackListener;
	/**
	 * Cache for getEncodedAppKey, filled on first use and kept afterwards.
	 */
	private String encodedAppKey;
	private String extraKey;
	private String proxyHost;
	/**
	 * Final and returned directly by getInterceptors, so callers add to and read the same live
	 * list.
	 */
	private final List<Interceptor> interceptors = new ArrayList<>();
	private boolean chinaArea;
	private String country;
	private String appVersion;

	private ClientConfig(){
	}

	public String getExtraKey() {
		return extraKey;
	}

	public ClientConfig setExtraKey(String extraKey) {
		this.extraKey = extraKey;
		return this;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public ClientConfig setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
		return this;
	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops two threads that both saw null from creating two objects.
	 */
	public static ClientConfig getInstance(){
		if(instance == null){
			synchronized (ClientConfig.class){
				if(instance == null){
					instance = new ClientConfig();
				}
			}
		}
		return instance;
	}

	public Interceptor getHttpClient() {
		return httpClient;
	}

	public ClientConfig setHttpClient(Interceptor httpClient) {
		this.httpClient = httpClient;
		return this;
	}

	public RemoteConfig getAppConfig() {
		return appConfig;
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Sent as a string under the product id key on every request, in either protocol.
	 */
	public ClientConfig setProductId(String productId) {
		this.productId = productId;
		return this;
	}

	/**
	 * Created on first call when none was set, so the setters that log below always have a logger,
	 * even before setLogger runs.
	 */
	public Logger getLogger() {
		if(logger == null){
			logger = new DefaultLogger();
		}
		return logger;
	}

	public ClientConfig setLogger(Logger logger) {
		this.logger = logger;
		return this;
	}

	public ClientConfig setAppConfig(RemoteConfig appConfig) {
		this.appConfig = appConfig;
		return this;
	}

	public ClientConfig setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
		return this;
	}

	public CallBackListener getCallBackListener() {
		return callBackListener;
	}

	public ClientConfig setUserId(String userId) {
		// Logged at error level with the plain value and this instance's hash code.
		getLogger().error(TAG," this ="+hashCode()+" ---- setUserId : ----- = " + userId);
		this.userId = userId;
		return this;
	}

	public ClientConfig setUserToken(String userToken) {
		// Only null or a masked marker reaches the log; the token itself is never written.
		getLogger().error(TAG," this ="+hashCode()+" ---- setUserToken : ----- = " + (userToken == null ? null : "***"));
		this.userToken = userToken;
		return this;
	}

	public ClientConfig setBaseUrlDebugBackup(String baseUrlDebugBackup) {
		this.baseUrlDebugBackup = baseUrlDebugBackup;
		return this;
	}

	public ClientConfig setBaseUrlReleaseBackup(String baseUrlReleaseBackup) {
		this.baseUrlReleaseBackup = baseUrlReleaseBackup;
		return this;
	}

	public ClientConfig setMediaUrlDebug(String mediaUrlDebug) {
		this.mediaUrlDebug = mediaUrlDebug;
		return this;
	}

	public ClientConfig setMediaUrlRelease(String mediaUrlRelease) {
		this.mediaUrlRelease = mediaUrlRelease;
		return this;
	}

	public ClientConfig setDeviceInfo(ModuleConfig deviceInfo) {
		this.deviceInfo = deviceInfo;
		return this;
	}

	public ClientConfig setDeviceId(String deviceId) {
		getLogger().error(TAG," this ="+hashCode()+" ---- setDeviceId : ----- = " + deviceId);
		this.deviceId = deviceId;
		return this;
	}

	/**
	 * Logs at debug level on every read, and HeaderProvider reads it on each request when no
	 * RemoteConfig is set.
	 */
	public String getBaseUrlDebug() {
		getLogger().debug(TAG,"getBaseUrlDebug => " + baseUrlDebug);
		return baseUrlDebug;
	}

	public ClientConfig setBaseUrlDebug(String baseUrlDebug) {
		getLogger().debug(TAG,"setBaseUrlDebug => " + baseUrlDebug);
		this.baseUrlDebug = baseUrlDebug;
		return this;
	}

	public ClientConfig setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public ClientConfig setAppKey(String appKey) {
		this.appKey = appKey;
		return this;
	}

	public ClientConfig setLanguageTag(String languageTag) {
		this.languageTag = languageTag;
		return this;
	}

	public ClientConfig setCommunity(String community) {
		this.community = community;
		return this;
	}

	public ClientConfig setDebug(boolean debug) {
		isDebug = debug;
		return this;
	}

	public ClientConfig setResultErrorListener(ErrorListener resultErrorListener) {
		this.resultErrorListener = resultErrorListener;
		return this;
	}

	public ClientConfig setLogEnabled(boolean logEnabled) {
		isLogEnabled = logEnabled;
		return this;
	}

	public ClientConfig setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * A null argument is ignored and the previous context stays; otherwise only the application
	 * context of whatever was passed is kept.
	 */
	public ClientConfig setContext(Context context) {
		if(context != null){
			this.context = context.getApplicationContext();
		}
		return this;
	}

	public String getBaseUrlRelease() {
		getLogger().debug(TAG,"getBaseUrlRelease => " + baseUrlRelease);
		return baseUrlRelease;
	}

	public ClientConfig setBaseUrlRelease(String baseUrlRelease) {
		getLogger().debug(TAG,"setBaseUrlRelease => " + baseUrlRelease);
		this.baseUrlRelease = baseUrlRelease;
		return this;
	}

	public String getBaseUrlDebugBackup() {
		return baseUrlDebugBackup;
	}

	public String getBaseUrlReleaseBackup() {
		return baseUrlReleaseBackup;
	}

	public String getMediaUrlDebug() {
		return mediaUrlDebug;
	}

	public String getMediaUrlRelease() {
		return mediaUrlRelease;
	}

	public ModuleConfig getDeviceInfo() {
		return deviceInfo;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public String getCommunity() {
        return community;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public ErrorListener getResultErrorListener() {
        return resultErrorListener;
    }

    public boolean isLogEnabled() {
        return isLogEnabled;
    }

    public String getChannel() {
                return channel;
        }

    /**
     * Base64 of the app key's bytes in the platform default charset, URL-safe alphabet and no line
     * breaks; for example the key abc gives YWJj. The result is cached once non-empty, so a later
     * setAppKey does not change it.
     */
    public String getEncodedAppKey() {
		if(encodedAppKey == null || encodedAppKey.isEmpty()){
			encodedAppKey = Base64.encodeToString(appKey.getBytes(), Base64.URL_SAFE| Base64.NO_WRAP);
		}
		return encodedAppKey;
	}

	public boolean isNewProtocol() {
        return isNewProtocol;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setNewProtocol(boolean newProtocol) {
        isNewProtocol = newProtocol;
    }

	public String getMediaUrlBackup() {
		return mediaUrlBackup;
	}

	public String getMediaUrlFallback() {
		return mediaUrlFallback;
	}

	/**
	 * 直接覆盖 baseUrlDebug，不打印日志。
	 *
	 * @param url debug 地址
	 */
	public void setBaseUrlDebugOverride(String url) {
		this.baseUrlDebug = url;
	}

	public void setMediaUrlBackup(String mediaUrlBackup) {
		this.mediaUrlBackup = mediaUrlBackup;
	}

	/**
	 * Requests pass the added interceptors in the order they were added.
	 */
	public ClientConfig addInterceptor(Interceptor interceptor) {
		interceptors.add(interceptor);
		return this;
	}

	public List<Interceptor> getInterceptors() {
		return interceptors;
	}

	public ClientConfig setChinaArea(boolean chinaArea) {
		this.chinaArea = chinaArea;
		return this;
	}

	public ClientConfig setCountry(String country) {
		this.country = country;
		return this;
	}

	public ClientConfig setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}
}
