package com.selterel.vivalite.retrofit.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlavia.sign.LorlaViaSign;
import com.selterel.vivalite.retrofit.support.RetrofitListener;
import com.selterel.vivalite.retrofit.util.Md5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.s;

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

	private static class SingletonHolder {
		 private static HeaderProvider INSTANCE = new HeaderProvider();
	 }

	public void setListener(RetrofitListener listener) {
		this.listener = listener;
	}

	public static HeaderProvider getInstance() {
		return SingletonHolder.INSTANCE;
	}

      public s.a_2 addCommonParams(ClientConfig clientConfig, ab oldRequest) throws UnsupportedEncodingException {
	       clientConfig.getLogger().error(TAG,"---- start addCommonParams , this = " +hashCode()+" , clientConfig = " + clientConfig.hashCode());
		   this.clientConfig = clientConfig;
           Map<String, Object> bodyParamsMap = new HashMap<>();
		   ac oldBody = oldRequest.aXY();
		   s.a_2 paramsBuilder = new s.a_2();
		   String url = oldRequest.aVL().toString();
		   String[] segment = resolveBaseUrlSegments(url);

		   paramsBuilder.bZ(KEY_COUNTRY, forceIndia ? "IN" : Locale.getDefault().getCountry());
		   String api;
		   if (segment.length > 1) {
			   api = segment[1];
		   } else {
			   api = "test";
		   }
		   if (!this.clientConfig.isNewProtocol()) {
			   paramsBuilder.bZ(KEY_COUNTRY, forceIndia ? "IN" : Locale.getDefault().getCountry());
			   if (this.clientConfig.getDeviceInfo() != null) {
				   paramsBuilder.bZ(HEADER_MODULE, this.clientConfig.getDeviceInfo().getModuleName());
			   }

			   if (!TextUtils.isEmpty(this.clientConfig.getLanguageTag())) {
				   paramsBuilder.bZ(HEADER_LANGUAGE, this.clientConfig.getLanguageTag());
			   }

			   if (!TextUtils.isEmpty(this.clientConfig.getCommunity())) {
				   paramsBuilder.bZ(HEADER_COMMUNITY, this.clientConfig.getCommunity());
			   } else if (Arrays.asList(new String[]{"bn", "gu", "hi", "kn", "ml", "mr", "pa", "ta", "te"}).contains(this.clientConfig.getLanguageTag())) {
				   paramsBuilder.bZ(HEADER_COMMUNITY, this.clientConfig.getLanguageTag());
			   } else {
				   paramsBuilder.bZ(HEADER_COMMUNITY, "hi");
			   }
		   }
			String currentTime = String.valueOf(System.currentTimeMillis());
			if(!clientConfig.isNewProtocol()){
				paramsBuilder.bZ(KEY_API, api);
				paramsBuilder.bZ(KEY_APP_KEY, this.clientConfig.getAppKey());
				paramsBuilder.bZ(KEY_PRODUCT_ID, String.valueOf(this.clientConfig.getProductId()));
				paramsBuilder.bZ(KEY_TIMESTAMP, currentTime);
			}else {
				paramsBuilder.bZ(KEY_METHOD, api);
				paramsBuilder.bZ(KEY_APP_KEY_FULL, this.clientConfig.getAppKey());
				paramsBuilder.bZ(KEY_PRODUCT_ID_FULL,String.valueOf(this.clientConfig.getProductId()));
				paramsBuilder.bZ(KEY_TIMESTAMP_FULL, currentTime);
			}

		   String content;
		   if ((oldBody instanceof  s)
				   && oldRequest.aXY() != null) {
               for (int i = 0; i < ((s) oldRequest.aXY()).size(); i++) {
                   bodyParamsMap.put(((s) oldRequest.aXY()).zi(i),
						   ((s) oldRequest.aXY()).zk(i));
               }
			   Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			   content = gson.toJson(bodyParamsMap);
           } else {
			   okio.c buffer = new okio.c();
               try {
                   oldRequest.aXY().writeTo(buffer);
                   content = buffer.bbh();
               } catch (IOException e) {
                   e.printStackTrace();
                   content = "{}";
               }
           }
			if(clientConfig.isNewProtocol()){
				if(!TextUtils.isEmpty(content) && content.length() > 2){
					paramsBuilder.bZ(KEY_CONTENT_FULL, content);
				}
			}else {
				paramsBuilder.bZ(KEY_CONTENT, content);
			}
		   try {
			   LorlaViaSign lorlaViaSign = new LorlaViaSign();
			   String sign = lorlaViaSign.getReqSign(this.clientConfig.getAppKey(), "POST",
					   content, api, currentTime);
			   clientConfig.getLogger().debug(TAG,"native sign:" + sign);
			   if (sign != null) {
				   if(clientConfig.isNewProtocol()){
					   paramsBuilder.bZ(KEY_SIGN_FULL, sign);
				   }else {
					   paramsBuilder.bZ(KEY_SIGN, sign);
				   }
			   } else {
					clientConfig.getLogger().error("OkHttp","sign should not be null");
				   throw new Throwable();
			   }
		   } catch (Throwable e) {
			   e.printStackTrace();
		   	   if(listener != null){
		   	   	listener.onError(e);
			   }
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
			  String sign = Md5Util.md5(paramSb.toString());
			  if(clientConfig.isNewProtocol()){
			  	paramsBuilder.bZ(KEY_SIGN_FULL, sign);
			  }else {
				   paramsBuilder.bZ(KEY_SIGN, sign);
			   }
			  clientConfig.getLogger().debug("OkHttp","paramsToSign = " + paramSb.toString());
		   }

           if (!TextUtils.isEmpty(clientConfig.getUserId())) {
				if(clientConfig.isNewProtocol()){
					paramsBuilder.bZ(KEY_USER_FULL, this.clientConfig.getUserId());
				}else {
					paramsBuilder.bZ(KEY_USER, this.clientConfig.getUserId());
				}
           }

           if (TextUtils.isEmpty(clientConfig.getUserToken()) && !TextUtils.isEmpty(clientConfig.getUserId())) {
		   }

           if (!TextUtils.isEmpty(clientConfig.getUserToken())) {
				if(clientConfig.isNewProtocol()){
					paramsBuilder.bZ(KEY_TOKEN_FULL, this.clientConfig.getUserToken());
				}else {
					paramsBuilder.bZ(KEY_TOKEN, this.clientConfig.getUserToken());
				}
           }

           String deviceId = clientConfig.getDeviceId();
           if (TextUtils.isEmpty(deviceId)) {
			   clientConfig.getLogger().error(TAG,"---- deviceId is null -----");
			   clientConfig.getLogger().error(TAG,"---- get deviceId from SharePreferenceUtils : " + deviceId);
		   }
           if (!TextUtils.isEmpty(deviceId)) {
				if(clientConfig.isNewProtocol()){
					paramsBuilder.bZ(KEY_DEVICE_FULL, deviceId);
				}else {
					paramsBuilder.bZ(KEY_DEVICE, deviceId);
				}
           }

		// 打印
		StringBuilder log = new StringBuilder();
		s paramsBody = paramsBuilder.aXd();
		JSONObject jsonObject = new JSONObject();
		try {
			for (int i = 0; i < paramsBody.size(); i++) {
				log.append(paramsBody.zi(i)).append(" = ").append(paramsBody.zk(i)).append("\n");
				jsonObject.put(paramsBody.zi(i), paramsBody.zk(i));
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		clientConfig.getLogger().debug("OkHttp",log.toString());
		   return paramsBuilder;
	}

	private String[] resolveBaseUrlSegments(String url) {
		boolean isDebug = clientConfig.isDebug();
		String[] segment;
		if (clientConfig.getAppConfig() != null) {
			segment = url.split(clientConfig.getAppConfig().primarySeparator);
			if (segment.length <= 1) {
				segment = url.split(clientConfig.getAppConfig().fallbackSeparator);
			}
		} else {
			segment = url.split(isDebug ? clientConfig.getBaseUrlRelease() : clientConfig.getBaseUrlDebug());
			if (segment.length <= 1) {
				segment = url.split(isDebug ? clientConfig.getBaseUrlReleaseBackup() : clientConfig.getBaseUrlDebugBackup());
			}
		}
		return segment;
	}

}
