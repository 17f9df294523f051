/*
 * Serves as this app's implementation of a routed service interface, registered with ARouter under
 * a path, that other modules call to reach this app's screens, dialogs, account refresh, config
 * values and push notifications. Most methods forward straight to ImageBrowser or a helper class.
 * The dialog factories build on the activity that ActivityTracker reports as current. The one
 * multi-step path is openCallPage: it fetches the call price, then either starts a video call,
 * opens the VIP page, requests storage permission or shows a top-up dialog. onPushEvent builds and
 * posts a local notification itself, and the class keeps no fields.
 */
package com.obralix.nokalite.nokalite.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.dialog.LiveDiamondsDialog;
import com.obralix.nokalite.nokalite.dialog.VipPackageDialog;
import com.obralix.nokalite.nokalite.fcm.PushConstants;
import com.obralix.nokalite.nokalite.helper.AccountHelper;
import com.obralix.nokalite.nokalite.helper.AppConfigHelper;
import com.obralix.nokalite.nokalite.helper.ReportPopupHelper;
import com.obralix.nokalite.nokalite.helper.TopUpDialogHelper;
import com.obralix.nokalite.nokalite.home.api.HomeApi;
import com.obralix.nokalite.nokalite.network.ImUserNetwork;
import com.obralix.nokalite.nokalite.network.data.AnchorAppraisalAo;
import com.obralix.nokalite.nokalite.network.data.LinkPriceAo;
import com.obralix.nokalite.nokalite.network.data.LinkPriceBean;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;
import com.obralix.nokalite.nokalite.permission.PermissionRequest;
import com.obralix.nokalite.nokalite.permission.XYPermissionProxyFragment;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.noka.NokaService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 实现第三方所需功能
 */
@Route(path = "/noka/TamiServiceImp")
public class NokaServiceImpl implements NokaService {

    /**
     * Nothing to set up, since the class holds no state.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 打开vip页面
     */
    @Override
    public void openVip(Activity activity, String from, int rid, String aid, String page) {
        // ImageBrowser takes rid and aid before from and page, an order different from this
        // method's parameters.
        ImageBrowser.openVipWithAnchorName(activity,rid,aid,from,page);
    }

    @Override
    public void openFeedback(int uid) {
        ImageBrowser.openFeedback(uid);
    }


    @Override
    public void showReportPopup(View parentView) {
        ReportPopupHelper.showReportPopup(parentView);
    }



    /**
     * 打开通话展示页面
     *
     * @param activity
     * @param targetId 用户id
     * @param from 来源页面
     */
    @Override
    public void openCallPage(Activity activity, String targetId, String from) {
        // The loading dialog is hidden in onSuccess, once the price has arrived and the activity
        // is still alive.
        LoadingDialog.getInstance(activity).show();
        LinkPriceAo linkPriceAo = new LinkPriceAo();
        // The stored registration supplies the token that the price request needs; with no stored
        // registration, the method returns before sending any request.
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        if (null == registerBean) {
            return;
        }
        if (registerBean != null) {
            linkPriceAo.token = registerBean.token;
            linkPriceAo.userId = targetId;
        }
        // Every choice below is made in the callback, after the price of a call with targetId is
        // known.
        ImUserNetwork.getLinkPrice(linkPriceAo, new RetrofitCallback<LinkPriceBean>() {
            @Override
            public void onSuccess(LinkPriceBean bean) {
                // A finished or destroyed activity gets no dialog and no call, because showing UI
                // on it would fail.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                LoadingDialog.getInstance(activity).hide();
                // The anchor and VIP flags come from a fresh load of the stored registration. The
                // gold compared below comes from the registerBean loaded before the request.
                UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
                //主播不需收费
                if (userInfoBean.isAnchor()) {
                    // An anchor caller starts the call at once, with no VIP, price or balance
                    // check.
                    ServiceLocator.getService(IArgoraService.class).startVideoCall(activity, targetId, "FromPerson", from);
                } else {
                    //不是vip
                    if (!userInfoBean.isVip()) {
                        // A caller who is not VIP goes to the VIP page instead of the call; 6 is
                        // the entry code passed here and to the top-up dialog.
                        ImageBrowser.openVipWithAnchor(activity, 6, targetId);
                    } else {
                        // A balance equal to the price is enough: gold 60 against price 60 goes
                        // on, while gold 50 against price 60 opens the top-up dialog.
                        if (registerBean.userInfo.gold >= bean.price) {
                            // Without storage permission, the permission request is started and
                            // this call attempt ends here.
                            if (!hasStoragePermission(activity)) {
                                storagePermissionTask(activity);
                                return;
                            }
                            ServiceLocator.getService(IArgoraService.class).startVideoCall(activity, targetId, "FromPerson", from);
                        } else {
                            //金额不足
                            TopUpDialogHelper.showTopUpDialog(activity, targetId, 6);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void openPlayer(Activity activity, String source) {
        ImageBrowser.openPlayer(activity, source);
    }


    private boolean hasStoragePermission(Activity activity) {
        // True only when every permission in STORAGE_PERMISSIONS is granted.
        return EasyPermissions.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * Request code 123 in the annotation matches the code given to the PermissionRequest below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask(Activity activity) {
        // The activity must be a FragmentActivity or the cast fails. The fragment carries the
        // request and is added over the content view with commitNowAllowingStateLoss, which adds
        // it at once, even after the activity has saved its state.
        XYPermissionProxyFragment fragment =
                XYPermissionProxyFragment.newInstance(new PermissionRequest(
                        PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002), new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode,@NonNull List<String> perms) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode,@NonNull List<String> perms) {
                        //权限被拒绝
                    }
                });
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    /**
     * 打开webwiew页面
     *
     * @param context
     * @param title
     * @param url
     */
    @Override
    public void openWebView(Context context, String title, String url) {
        // ImageBrowser takes the URL before the title, the reverse of this method's parameter
        // order.
        ImageBrowser.openWebPage(context, url, title);
    }

    /**
     * 打开个人信息页面
     *
     * @param context
     * @param targetId
     * @param uid
     * @param status
     * @param key
     */
    @Override
    public void openPersonalPage(Context context, String targetId, String uid, boolean status, String key) {
        // Every caller's open is tagged with the source "IM".
        ImageBrowser.openPersonalPage(context, targetId, uid, status, key, "IM");
    }

    @Override
    public void refreshAccount(boolean refresh) {
        AccountHelper.refreshAccountAfterPurchase(refresh);
    }

    /**
     * 打开购买页
     *
     * @param context
     * @param content
     * @param type
     */
    @Override
    public void openPurchase(Context context, String content, int type) {
        // The passed context is ignored; the page opens on the activity that ActivityTracker
        // reports as current.
        ImageBrowser.openPurchase( ActivityTracker.getInstance().getCurrentActivity(), content, type);
    }

    /**
     * 获取appconfig数据
     *
     * @param key
     * @return
     */
    @Override
    public String getConfigValue(String key) {
        return AppConfigHelper.getConfigValue(key);
    }

    /**
     * 充值dialog
     *
     * @return
     */
    @Override
    public Dialog createRechargeDialog() {
        // Returns the same dialog type as createLiveDiamondsDialog, built on the current activity;
        // the caller must show it.
        return new LiveDiamondsDialog(ActivityTracker.getInstance().getCurrentActivity());
    }

    /**
     * 直播钻石dialog
     * @return
     */
    @Override
    public Dialog createLiveDiamondsDialog() {
        return new LiveDiamondsDialog(ActivityTracker.getInstance().getCurrentActivity());
    }

    @Override
    public void openWebPage(Context context, String title, String url) {
        // Same forwarding as openWebView, with URL and title swapped into ImageBrowser's order.
        ImageBrowser.openWebPage(context, url, title);
    }

    /**
     * 评价
     */
    @Override
    public void submitAppraisal(int type, String userAppId, String userUid, String anchorAppId, String anchorUid, int score) {
        // Copies each argument one to one into the request body. The success result is discarded
        // and nothing is returned to the caller.
        AnchorAppraisalAo anchorAppraisalAo = new AnchorAppraisalAo();
        anchorAppraisalAo.type = type;
        anchorAppraisalAo.userAppId = userAppId;
        anchorAppraisalAo.userUid = userUid;
        anchorAppraisalAo.anchorAppId = anchorAppId;
        anchorAppraisalAo.anchorUid = anchorUid;
        anchorAppraisalAo.score = score;
        HomeApi.submitAppraisal(anchorAppraisalAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {}
        });
    }

    /**
     * The VIP packages, offered to a user who is no VIP before a paid call.
     */
    @Override
    public Dialog getVipDialog() {
        return new VipPackageDialog(ActivityTracker.getInstance().getCurrentActivity());
    }

    /**
     * A pushed message that arrived shows as a notification; tapping it opens the app.
     */
    @Override
    public void onPushEvent(Context context, String type, String id, boolean open, String content) {
        // Nothing is shown when open is true or when content is null or empty.
        if (open || TextUtils.isEmpty(content)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one whose id already exists leaves that
        // channel in place, so this runs on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(PushConstants.LORLAVIA_DEFAULT_CHANNEL,
                    context.getString(AppResources.StringRes.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Tapping the notification launches the app's launcher entry. A PendingIntent needs a
        // mutability flag from Android 12, and with request code 0 and the same intent each time,
        // every push shares one PendingIntent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // The id is NOTIFICATION_ID_BASE plus the hash of id mod 1000, and the remainder keeps the
        // hash's sign. For example, "7" hashes to 55, giving base + 55, while a negative hash
        // gives a value below base; a null id hashes the text "null". A repeated id replaces its
        // earlier notification.
        manager.notify(PushConstants.NOTIFICATION_ID_BASE + String.valueOf(id).hashCode() % 1000,
                new NotificationCompat.Builder(context, PushConstants.LORLAVIA_DEFAULT_CHANNEL)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(context.getString(AppResources.StringRes.app_name))
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build());
    }
}
