/*
 * Starts the app's screens. Each static method builds an explicit intent, adds the extras the
 * target screen reads, and launches it from the given context or from the activity ActivityTracker
 * reports as current. The post-login path also stores the register data and chooses between
 * opening home and opening nothing, based on first install and a remote-config value. The VIP
 * openers all go through openVipForAnchor or openVipWithAnchorName, and both bump a stored click
 * counter. The extra key strings are a contract with the target screens, so both sides must change
 * together.
 */
package com.obralix.nokalite.nokalite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.home.FeedbackActivity;
import com.obralix.nokalite.nokalite.home.HomeActivity;
import com.obralix.nokalite.nokalite.login.LoginActivity;
import com.obralix.nokalite.nokalite.mine.PersonalActivity;
import com.obralix.nokalite.nokalite.mine.PlayerActivity;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.obralix.nokalite.nokalite.mine.edit.EditAlbumActivity;
import com.obralix.nokalite.nokalite.purchase.PurchaseActivity;
import com.obralix.nokalite.nokalite.vip.PhotoListActivity;
import com.obralix.nokalite.nokalite.vip.SecretPicturePagerActivity;
import com.obralix.nokalite.nokalite.vip.VipActivity;
import com.obralix.nokalite.nokalite.vip.VipClubActivity;
import com.obralix.service.rongim.RongImKeys;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.selterel.remoteconfig.RemoteConfigManager;

import java.util.ArrayList;

public class ImageBrowser {

  /**
   * The register data is saved before the null check, so a null bean is still handed to
   * saveRegisterBean. On a first install the flag is cleared and the calling activity is finished.
   * On a later login home is opened and the caller stays.
   */
  public static void startHomeAfterLogin(Activity currentActivity,RegisterBean registerBean) {

    UserInfoStore.saveRegisterBean(currentActivity, registerBean);
    if(registerBean == null || registerBean.userInfo == null){
      return;
    }
    UserInfoBean userInfo = registerBean.userInfo;

    if(UserInfoStore.isFirstInstall(currentActivity)){
      try {
        // For "yes" no screen is started, but the caller is still finished below. For "no", any
        // other value, or an exception while reading, home is opened.
        String isGuide = RemoteConfigManager.getInstance().getString("user_intro");
        Log.i("mira", "startHomeByLogin: " + isGuide);
        if("yes".equals(isGuide)){
          // no page is opened for "yes"
        }else if("no".equals(isGuide)){
          startHomeActivity(currentActivity);
        }else{
          //防止突然没有读取到字段的情况
          startHomeActivity(currentActivity);
        }
        UserInfoStore.setNotFirstInstall(currentActivity);
      }catch (Exception e){
        startHomeActivity(currentActivity);
      }
      UserInfoStore.setNotFirstInstall(currentActivity);
      currentActivity.finish();
    }else{
      startHomeActivity(currentActivity);
    }
    
  }


  /**
   * A plain launch: the caller stays on the back stack unless it finishes itself.
   */
  public static void startHomeActivity(Activity act){
    Intent intent = new Intent(act, HomeActivity.class);
    act.startActivity(intent);
  }

  public static void openVip(Context context){
    // Equivalent to openVipForAnchor(context, 0, "", ""), where the source code is 0 and both
    // anchor values are empty.
    openVipWithAnchor(context,0,"");
  }
  public static void openVipFrom(Context context,int from){
    openVipWithAnchor(context,from,"");
  }

  /**
   * from2 is passed on as the anchor id, and the anchor name is always empty.
   */
  public static void openVipWithAnchor(Context context, int from, String from2) {
    openVipForAnchor(context, from, from2, "");
  }

  /**
   * Needs ActivityTracker to report a current activity, which is used both to build and to launch
   * the intent.
   */
  public static void openFeedback(int from) {
    Intent intent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), FeedbackActivity.class);
    intent.putExtra("from",from);
    ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
  }

  /**
   * Each call adds 1 to the stored "first_login_success_click_vip" count, which starts from 0. For
   * example, a stored 2 becomes 3.
   */
  public static void openVipWithAnchorName(Context context, int from, String from2, String anchorId,String anchorName) {
    Intent intent = new Intent(context, VipActivity.class);
    intent.putExtra("from", from);
    intent.putExtra("from2", from2);
    intent.putExtra("anchor_id", anchorId);
    intent.putExtra("anchorname",anchorName);
    context.startActivity(intent);
    SpUtils.putInt(context, "first_login_success_click_vip", SpUtils.getInt(context, "first_login_success_click_vip", 0) + 1);
  }

  public static void openVipForAnchor(Context context, int from, String anchorId,String anchorName) {
    Intent intent = new Intent(context, VipActivity.class);
    intent.putExtra("from", from);
    intent.putExtra("anchor_id", anchorId);
    intent.putExtra("anchorname",anchorName);
    context.startActivity(intent);
    SpUtils.putInt(context, "first_login_success_click_vip", SpUtils.getInt(context, "first_login_success_click_vip", 0) + 1);
  }

  public static void openWebPage(Context context, String webUrl, String title) {
    Log.e("H5URL","url  "+webUrl);
    Intent intent = new Intent(context, CommonWebPage.class);
    intent.putExtra("webview_title", title);
    intent.putExtra("webview_url", webUrl);
    context.startActivity(intent);
  }

  public static void openWebPagePost(Context context, String webUrl, String title,String postdata) {
    Intent intent = new Intent(context, CommonWebPage.class);
    intent.putExtra("webview_title", title);
    intent.putExtra("webview_url", webUrl);
    intent.putExtra("webview_postdata", postdata);
    context.startActivity(intent);
  }

  /**
   * The saved register data and the IM token are cleared before launching. CLEAR_TASK together
   * with NEW_TASK removes the existing back stack so login becomes its only screen. A null context
   * does nothing, not even the clearing.
   */
  public static void openLoginClearTask(Context context) {
    if (context != null) {
      UserInfoStore.clearRegisterBean(ContextProvider.getContext());
      SpUtils.putString(ContextProvider.getContext(), RongImKeys.TOKEN_KEY, "");
      Intent intent = new Intent(context, LoginActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  public static void openPersonalPage(Context context, String userId, String userIcon,
      boolean canEdit,String targetAppId,String from) {
    Intent intent = new Intent(context, PersonalActivity.class);
    intent.putExtra("userId", userId);
    intent.putExtra("canEdit", canEdit);
    intent.putExtra("targetAppId",targetAppId);
    intent.putExtra("from",from);
    context.startActivity(intent);
  }

  /**
   * The anchor name extra is always sent empty.
   */
  public static void openPurchase(Activity activity, String anchorUserId,int from) {
    Intent intent = new Intent(activity, PurchaseActivity.class);
    intent.putExtra("anchorUserId", anchorUserId);
    intent.putExtra("anchorname", "");
    intent.putExtra("from",from);
    activity.startActivity(intent);
  }

  public static void openEditAlbum(Activity activity) {
    Intent intent = new Intent(activity, EditAlbumActivity.class);
    activity.startActivity(intent);
  }

  public static void openPlayer(Activity activity, String videoUrl) {
    openPlayerWithCover(activity,videoUrl,"");
  }
  public static void openPlayerWithCover(Activity activity, String videoUrl,String videoCover) {
    openPlayerUnlock(activity,videoUrl,videoCover,false);
  }
  /**
   * A null or empty URL shows a toast and opens nothing.
   */
  public static void openPlayerUnlock(Activity activity, String videoUrl,String videoCover,boolean isUnLcok) {
    if(TextUtils.isEmpty(videoUrl)) {
      ToastUtils.show(activity,"please wait",0);
    }else {
      Intent intent = new Intent(activity, PlayerActivity.class);
      intent.putExtra("videoUrl", videoUrl);
      intent.putExtra("coverUrl", videoCover);
      intent.putExtra("isUnLcok", isUnLcok);
      activity.startActivity(intent);
    }

  }

  /**
   * The ArrayList goes in as a Serializable extra, so every element must be serializable when the
   * intent is delivered.
   */
  public static void openPhotoList(Activity activity,ArrayList<NokaSecretPicBean> array,String nickname,
                                   String app_id,String user_id,String userCategory, String anchorname, String from) {
    Intent intent = new Intent(activity, PhotoListActivity.class);
    intent.putExtra("secrets", array);
    intent.putExtra("title", nickname);
    intent.putExtra("anchorAppId", app_id);
    intent.putExtra("anchorUserId", user_id);
    intent.putExtra("anchorname", anchorname);

    intent.putExtra("user_category",userCategory);
    intent.putExtra("from",from);
    activity.startActivity(intent);
  }

  /**
   * position is the list index the pager opens at. The list has the same serializable requirement
   * as openPhotoList.
   */
  public static void openSecretPicturePager(Activity activity,ArrayList<NokaSecretPicBean> array, int position,
                                            String title,String app_id,String user_id,String userCategory, String anchorname, String from) {
    Intent intent = new Intent(activity, SecretPicturePagerActivity.class);
    intent.putExtra("secrets", array);
    intent.putExtra("position", position);
    intent.putExtra("anchorAppId", app_id);
    intent.putExtra("anchorUserId", user_id);
    intent.putExtra("user_category", userCategory);
    intent.putExtra("anchorname", anchorname);
    intent.putExtra("title", title);
    intent.putExtra("from",from);
    activity.startActivity(intent);
  }


  /**
   * Renders the drawable at its intrinsic size onto a new bitmap. Drawables that report no
   * intrinsic size give -1, and createBitmap throws for any width or height below 1. A translucent
   * 100×50 drawable gets an ARGB_8888 bitmap of 20,000 bytes; an opaque one gets RGB_565 and
   * 10,000.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    // use a config with alpha unless the drawable is opaque
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? android.graphics.Bitmap.Config.ARGB_8888 : android.graphics.Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // Bounds must be set before draw, or the drawable paints into whatever bounds it last had.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  public static void openVipClub() {
    Intent intent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), VipClubActivity.class);
    ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
  }
}
