/*
 * Methods here are called from JavaScript in a payment WebView. The annotated methods close the
 * hosting activity or log what the page reports. Two private helpers turn payment results into
 * analytics: one takes explicit fields and picks success or failure event names by order type, and
 * the other pulls the fields out of a callback URL's key=value pairs. Everything acts through the
 * context of the WebView given to the constructor.
 */
package com.obralix.nokalite.nokalite;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.helper.LoginEventTracker;
import com.obralix.service.noka.PurchaseSourceHelper;

import java.util.HashMap;

/**
 * The WebView whose context serves as the activity to close and the context for analytics events.
 */
public class PayJsInterface {
  private WebView webView;
  public PayJsInterface(WebView view){
    this.webView = view;
  }

  /**
   * js  关闭当前界面
   */
  @JavascriptInterface
  public void close() throws IllegalArgumentException, IllegalStateException {
    // The cast throws ClassCastException if the WebView was built with a context that is not an
    // Activity.
    Activity activity = (Activity) webView.getContext();
    if (null != activity) {
      activity.finish();
    }

  }


  /**
   * Only logs the fields the page reports.
   */
  @JavascriptInterface
  public void dokyPayFinish(String productid,String status,String orderType,String payFrom, String anchorid, String Name){

    Log.i("mira", "dokyPayFinish:status: "+status+"==productid:"+productid+"==orderType:"+orderType
        + "==payFrom:"+payFrom+"==anchorid:"+anchorid+"==name"+Name);

  }

  /**
   * orderType "1" picks the members event names and anything else the diamonds names; status
   * "success" picks the success name and any other value the failure name. A payFrom that is not
   * an integer makes parseInt throw before any event is sent.
   */
  private void recordPayResult(String productid, String status, String orderType,String payFrom, String anchorid, String anchorName){
    HashMap<String, String> map = new HashMap<>();
    map.put("product_id", productid);
    map.put("payment_method", "ptm");
    map.put("from", PurchaseSourceHelper.getSourceName(Integer.parseInt(payFrom)));
    map.put("anchor_id", String.valueOf(anchorid));
    map.put("anchorname", String.valueOf(anchorName));
    String event = "";
    if ("1".equals(orderType)) {
      if ("success".equals(status)) {
        event = "Toka_members_pay_success";
      } else {
        event = "Toka_members_pay_failed";
      }
      if ("success".equals(status)) {
        // Sets vipStatus on the user info returned by loadRegisterBean. This throws if no register
        // data or user info is stored.
        UserInfoBean userInfoBean =
                UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        userInfoBean.vipStatus = 1;
        logSubscribeEvent(productid, "INR", 199);
      }
    } else {
      if ("success".equals(status)) {
        event = "Toka_Diamonds_pay_success";
      } else {
        event = "Toka_Diamonds_pay_failed";
      }
      if ("success".equals(status)) {
        logSubscribeEvent(productid, "INR", 350);
      }
    }
    AnalyticsManager.getInstance().onKVEvent(webView.getContext(), event, map);

    // The same map is reused, so this second event carries every field of the first one plus
    // orderType and status. A null value is recorded as the text "null".
    map.put("orderType", String.valueOf(orderType));
    map.put("status", String.valueOf(status));
    AnalyticsManager.getInstance().onKVEvent(webView.getContext(), "Toka_pay_dockyFinish", map);
  }

  public void logSubscribeEvent(String orderId, String currency, double price) {
  }

  @JavascriptInterface
  public  void dockPayUrl(String url){
    Log.i("mira", "dockPayUrl: "+url);
  }

  /**
   * Splits the URL on "&" and tests each piece with a case-sensitive contains, so a key matches
   * anywhere in the piece. For example,
   * "path?orderType=1&transStatus=success&processAmount=10.5&processCurrency=USD" gives orderType
   * "1", transStatus "success", amount "10.5" and currency "USD". A piece whose value itself
   * contains "=" keeps only the text between the first and second "=".
   */
  private void parsePayCallback(String url) {

    String currency = "";
    String amount = "";
    String orderType = "";
    String fullUrl = url;
    String transStatus = "";
    String transNo = "";
    String from = "";
    String anchorName = "";
    String productid = "";

    if (!TextUtils.isEmpty(fullUrl)) {
      String[] fullUrlArr = fullUrl.split("&");
      if (fullUrlArr != null) {
        for (int j = 0; j < fullUrlArr.length; j++) {
          if (fullUrlArr[j].contains("processAmount")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              amount = tmp[1];
            }
          }
          if (fullUrlArr[j].contains("processCurrency")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              currency = tmp[1];
            }
          }
          if (fullUrlArr[j].contains("orderType")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              orderType = tmp[1];
            }
          }
          if (fullUrlArr[j].contains("transStatus")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              transStatus = tmp[1];
            }
          }
          if (fullUrlArr[j].contains("transNo")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              transNo = tmp[1];
            }
          }
          if (fullUrlArr[j].contains("payFrom")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              from = tmp[1];
            }
          }

          if (fullUrlArr[j].contains("anchorNickName")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              anchorName = tmp[1];
            }
          }
          if (fullUrlArr[j].contains("payProductId")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              productid = tmp[1];
            }
          }
          if (fullUrlArr[j].contains("amount")) {
            String[] tmp = fullUrlArr[j].split("=");
            if (tmp != null && tmp.length > 1) {
              String payamount = tmp[1];
            }
          }
        }
      }
    }
    Log.i("mira", "dockPayUrl: currency:"+currency+"--price:"+amount+"--orderType:"+orderType);
    // For either order type, a success status passes the amount to Double.valueOf. An amount left
    // empty because processAmount was absent therefore throws NumberFormatException.
    if ("1".equals(orderType)) {
      if ("success".equals(transStatus)) {
        logSubscribeEvent(transNo, currency, Double.valueOf(amount));
        LoginEventTracker.logEvent(Double.valueOf(amount),currency);
      }
    } else {
      if ("success".equals(transStatus)) {
        logSubscribeEvent(transNo, currency, Double.valueOf(amount));
        LoginEventTracker.logEvent(Double.valueOf(amount),currency);
      }
    }
  }



}
