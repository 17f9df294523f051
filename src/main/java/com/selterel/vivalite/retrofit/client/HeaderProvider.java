/*
 * Turns an outgoing request into a form body of common parameters: country, API name, app key,
 * product id, timestamp, the original body as content, a request signature, and user, token and
 * device values when known. addCommonParams first stores the given ClientConfig, which
 * resolveBaseUrlSegments then reads to cut the API path out of the URL, so that order must stay.
 * Key names depend on the config's protocol flag: one-letter keys for the old one, full names for
 * the new one. The signature comes from a native signer and falls back to an MD5 digest when that
 * fails, with the optional RetrofitListener told of the failure.
 */
package com.selterel.vivalite.retrofit.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlavia.sign.LorlaViaSign;
import com.selterel.vivalite.retrofit.support.RetrofitListener;
import com.dordeno.xiaoying.common.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderProvider {
	 private static final String TAG = "RetrofitClientParamBuilder";
     private final String KEY_API = "a";
     private final String KEY_B = "b";
     private final String KEY_APP_KEY = "c";
     private final String KEY_D = "d";
     private final String KEY_DEVICE = "e";
     private final String KEY_USER = "f";
     private final String KEY_G = "g";
     private final String KEY_TOKEN = "h";
     private final String KEY_CONTENT = "i";
     private final String KEY_SIGN = "j";
     private final String KEY_K = "k";
     private final String KEY_TIMESTAMP = "l";
     private final String KEY_PRODUCT_ID = "m";
     private final String KEY_COUNTRY = "n";
     private final String HEADER_MODULE = "X-MODULE";
     private final String HEADER_LANGUAGE = "X-LANGUAGE";
     private final String HEADER_COMMUNITY = "X-COMMUNITY";
     private final String KEY_USER_FULL = "user";
     private final String KEY_DEVICE_FULL = "device";
     private final String KEY_APP_KEY_FULL = "appKey";
     private final String KEY_PRODUCT_ID_FULL = "productId";
     private final String KEY_METHOD = "method";
     private final String KEY_SIGN_FULL = "sign";
     private final String KEY_TIMESTAMP_FULL = "timestamp";
     private final String KEY_CONTENT_FULL = "content";
     private final String KEY_TOKEN_FULL = "token";
     private boolean forceIndia = false;
 	private ClientConfig clientConfig;
	private RetrofitListener listener;

	public HeaderProvider() {
	}

	/**
	 * Holder idiom: INSTANCE is built when getInstance first touches this class, without locking;
	 * the public constructor still allows separate instances.
	 */
	private static class SingletonHolder {
		 private static HeaderProvider INSTANCE = new HeaderProvider();
	 }

	public void setListener(RetrofitListener listener) {
		this.listener = listener;
	}

	public static HeaderProvider getInstance() {
		return SingletonHolder.INSTANCE;
	}

      /**
       * Returns the builder rather than a built body, so fields can still be added afterwards.
       * Each call replaces the stored clientConfig that every later step reads.
       */
      public FormBody.Builder addCommonParams(ClientConfig clientConfig, Request oldRequest) throws UnsupportedEncodingException {
	       clientConfig.getLogger().error(TAG,"---- start addCommonParams , this = " +hashCode()+" , clientConfig = " + clientConfig.hashCode());
		   this.clientConfig = clientConfig;
           Map<String, Object> bodyParamsMap = new HashMap<>();
		   RequestBody oldBody = oldRequest.body();
		   FormBody.Builder paramsBuilder = new FormBody.Builder();
		   String url = oldRequest.url().toString();
		   String[] segment = resolveBaseUrlSegments(url);

		   paramsBuilder.add(KEY_COUNTRY, forceIndia ? "IN" : Locale.getDefault().getCountry());
		   String api;
		   if (segment.length > 1) {
			   api = segment[1];
		   } else {
			   api = "test";
		   }
		   if (!this.clientConfig.isNewProtocol()) {
			   paramsBuilder.add(KEY_COUNTRY, forceIndia ? "IN" : Locale.getDefault().getCountry());
			   if (this.clientConfig.getDeviceInfo() != null) {
				   paramsBuilder.add(HEADER_MODULE, this.clientConfig.getDeviceInfo().getModuleName());
			   }

			   if (!TextUtils.isEmpty(this.clientConfig.getLanguageTag())) {
				   paramsBuilder.add(HEADER_LANGUAGE, this.clientConfig.getLanguageTag());
			   }

			   // An explicit community wins; otherwise a language tag in this list is reused as
			   // the community (tag ta gives ta), and any other tag, such as en, gives hi.
			   if (!TextUtils.isEmpty(this.clientConfig.getCommunity())) {
				   paramsBuilder.add(HEADER_COMMUNITY, this.clientConfig.getCommunity());
			   } else if (Arrays.asList(new String[]{"bn", "gu", "hi", "kn", "ml", "mr", "pa", "ta", "te"}).contains(this.clientConfig.getLanguageTag())) {
				   paramsBuilder.add(HEADER_COMMUNITY, this.clientConfig.getLanguageTag());
			   } else {
				   paramsBuilder.add(HEADER_COMMUNITY, "hi");
			   }
		   }
			// One timestamp serves both the timestamp field and the signature input, so the two
			// always agree.
			String currentTime = String.valueOf(System.currentTimeMillis());
			if(!clientConfig.isNewProtocol()){
				paramsBuilder.add(KEY_API, api);
				paramsBuilder.add(KEY_APP_KEY, this.clientConfig.getAppKey());
				paramsBuilder.add(KEY_PRODUCT_ID, String.valueOf(this.clientConfig.getProductId()));
				paramsBuilder.add(KEY_TIMESTAMP, currentTime);
			}else {
				paramsBuilder.add(KEY_METHOD, api);
				paramsBuilder.add(KEY_APP_KEY_FULL, this.clientConfig.getAppKey());
				paramsBuilder.add(KEY_PRODUCT_ID_FULL,String.valueOf(this.clientConfig.getProductId()));
				paramsBuilder.add(KEY_TIMESTAMP_FULL, currentTime);
			}

		   String content;
		   // Form bodies become a JSON object of their fields, with no fixed key order from
		   // HashMap and HTML escaping off so characters like < and = stay literal. Other bodies
		   // are read as raw UTF-8 text, and a read failure falls back to {}.
		   if ((oldBody instanceof  FormBody)
				   && oldRequest.body() != null) {
               for (int i = 0; i < ((FormBody) oldRequest.body()).size(); i++) {
                   bodyParamsMap.put(((FormBody) oldRequest.body()).name(i),
						   ((FormBody) oldRequest.body()).value(i));
               }
			   Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			   content = gson.toJson(bodyParamsMap);
           } else {
			   okio.Buffer buffer = new okio.Buffer();
               try {
                   oldRequest.body().writeTo(buffer);
                   content = buffer.readUtf8();
               } catch (IOException e) {
                   e.printStackTrace();
                   content = "{}";
               }
           }
			if(clientConfig.isNewProtocol()){
				// The new protocol leaves content out when it has two characters or fewer, such as
				// an empty form's {}, yet it is still signed either way.
				if(!TextUtils.isEmpty(content) && content.length() > 2){
					paramsBuilder.add(KEY_CONTENT_FULL, content);
				}
			}else {
				paramsBuilder.add(KEY_CONTENT, content);
			}
		   // The signature covers the app key, POST, the same content string added above, the api
		   // and the timestamp.
		   try {
			   LorlaViaSign lorlaViaSign = new LorlaViaSign();
			   String sign = lorlaViaSign.getReqSign(this.clientConfig.getAppKey(), "POST",
					   content, api, currentTime);
			   clientConfig.getLogger().debug(TAG,"native sign:" + sign);
			   if (sign != null) {
				   if(clientConfig.isNewProtocol()){
					   paramsBuilder.add(KEY_SIGN_FULL, sign);
				   }else {
					   paramsBuilder.add(KEY_SIGN, sign);
				   }
			   } else {
					clientConfig.getLogger().error("OkHttp","sign should not be null");
				   // A null sign is turned into a throw so both failure paths share the MD5
				   // fallback below.
				   throw new Throwable();
			   }
		   } catch (Throwable e) {
			   e.printStackTrace();
		   	   if(listener != null){
		   	   	listener.onError(e);
			   }
			  // Fallback input joins POST, api, content, timestamp and encoded app key with no
			  // separators; api /a, content {}, time 1000 and encoded key YWJj give
			  // POST/a{}1000YWJj, whose MD5 becomes the sign.
			  StringBuilder paramSb = new StringBuilder();
			  paramSb.append("POST");
			  paramSb.append(api);
			  paramSb.append(content);
			  paramSb.append(currentTime);
			  if (this.clientConfig.getEncodedAppKey() != null) {
				   paramSb.append(this.clientConfig.getEncodedAppKey());
			   } else {
				   paramSb.append("");
			   }
			  String sign = MD5.md5(paramSb.toString());
			  if(clientConfig.isNewProtocol()){
			  	paramsBuilder.add(KEY_SIGN_FULL, sign);
			  }else {
				   paramsBuilder.add(KEY_SIGN, sign);
			   }
			  clientConfig.getLogger().debug("OkHttp","paramsToSign = " + paramSb.toString());
		   }

           // User and token are each added only when non-empty, so anonymous requests carry
           // neither.
           if (!TextUtils.isEmpty(clientConfig.getUserId())) {
				if(clientConfig.isNewProtocol()){
					paramsBuilder.add(KEY_USER_FULL, this.clientConfig.getUserId());
				}else {
					paramsBuilder.add(KEY_USER, this.clientConfig.getUserId());
				}
           }

           if (TextUtils.isEmpty(clientConfig.getUserToken()) && !TextUtils.isEmpty(clientConfig.getUserId())) {
		   }

           if (!TextUtils.isEmpty(clientConfig.getUserToken())) {
				if(clientConfig.isNewProtocol()){
					paramsBuilder.add(KEY_TOKEN_FULL, this.clientConfig.getUserToken());
				}else {
					paramsBuilder.add(KEY_TOKEN, this.clientConfig.getUserToken());
				}
           }

           String deviceId = clientConfig.getDeviceId();
           if (TextUtils.isEmpty(deviceId)) {
			   clientConfig.getLogger().error(TAG,"---- deviceId is null -----");
			   clientConfig.getLogger().error(TAG,"---- get deviceId from SharePreferenceUtils : " + deviceId);
		   }
           // A missing device id is only logged, and the request goes out without a device field.
           if (!TextUtils.isEmpty(deviceId)) {
				if(clientConfig.isNewProtocol()){
					paramsBuilder.add(KEY_DEVICE_FULL, deviceId);
				}else {
					paramsBuilder.add(KEY_DEVICE, deviceId);
				}
           }

		// 打印
		StringBuilder log = new StringBuilder();
		// This built body only feeds the debug log of name = value lines; the builder itself is
		// what is returned.
		FormBody paramsBody = paramsBuilder.build();
		JSONObject jsonObject = new JSONObject();
		try {
			for (int i = 0; i < paramsBody.size(); i++) {
				log.append(paramsBody.name(i)).append(" = ").append(paramsBody.value(i)).append("\n");
				jsonObject.put(paramsBody.name(i), paramsBody.value(i));
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		clientConfig.getLogger().debug("OkHttp",log.toString());
		   return paramsBuilder;
	}

	/**
	 * Uses String.split, whose argument is a regular expression, so dots in a base URL match any
	 * character. With a RemoteConfig its primary then fallback separators are tried; otherwise the
	 * debug or release base URL, then its backup, and a result of one piece means no match.
	 */
	private String[] resolveBaseUrlSegments(String url) {
		boolean isDebug = clientConfig.isDebug();
		String[] segment;
		if (clientConfig.getAppConfig() != null) {
			segment = url.split(clientConfig.getAppConfig().primarySeparator);
			if (segment.length <= 1) {
				segment = url.split(clientConfig.getAppConfig().fallbackSeparator);
			}
		} else {
			segment = url.split(isDebug ? clientConfig.getBaseUrlDebug() : clientConfig.getBaseUrlRelease());
			if (segment.length <= 1) {
				segment = url.split(isDebug ? clientConfig.getBaseUrlDebugBackup() : clientConfig.getBaseUrlReleaseBackup());
			}
		}
		return segment;
	}

}
