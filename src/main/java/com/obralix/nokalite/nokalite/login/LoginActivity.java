/*
 * Login screen. A user who is already logged in is sent straight home; otherwise six clickable
 * views are wired to onClick. Google and Facebook sign-in go through AuthServiceImpl.auth, whose
 * success bundle reaches doLogin. Quick login calls doLogin directly. The loginType field links
 * the two steps: it is set before doLogin runs and read by getAccountType while the request is
 * built. A successful LoginApi.login stores the RegisterBean, opens home, starts the socket and
 * Rong IM connection, and records analytics. Every failure path shows a toast and hides the
 * loading dialog.
 */
package com.obralix.nokalite.nokalite.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.BroadcastHelper;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.helper.AdIdHelper;
import com.obralix.nokalite.nokalite.helper.LoginEventTracker;
import com.obralix.nokalite.nokalite.helper.RongImConnector;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.UserAo;
import com.obralix.nokalite.nokalite.start.SocketConnectionManager;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.router.ServiceLocator;
import com.dordeno.auth.api.callback.AuthListener;
import com.dordeno.auth.core.AuthServiceImpl;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DeviceUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.MD5;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import io.branch.referral.util.BranchEvent;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Auth type of the latest attempt: 25 or 28 from the third-party buttons, 0 from quick login.
     * It must be set before doLogin, because getAccountType reads it there.
     */
    private int loginType;

    private ImageView loginGoogleView;
    private ImageView loginFacebookView;
    private ImageView loginPhoneView;
    private TextView userAgreementView;
    private TextView privacyView;
    private TextView quickLoginView;

    /**
     * Non-null only while a finish-login receiver is registered. Every place that unregisters it
     * also sets it to null, so it is never unregistered twice.
     */
    private BroadcastReceiver finishReceiver;


    @Override
    protected void initView() {
        // The launcher: a user already logged in goes home instead.
        if (UserInfoStore.isLoggedIn(this)) {
            ImageBrowser.startHomeActivity(this);
            finish();
            return;
        }
        // The casts assume the layout from getLayoutId has these ids with these widget types. A
        // wrong type throws ClassCastException, and a missing id gives null, which fails at
        // setOnClickListener.
        loginGoogleView = (ImageView) findViewById(AppResources.IdRes.iv_login_google);
        loginFacebookView = (ImageView) findViewById(AppResources.IdRes.iv_login_facebook);
        loginPhoneView = (ImageView) findViewById(AppResources.IdRes.iv_login_phone);
        userAgreementView = (TextView) findViewById(AppResources.IdRes.tv_user_agree);
        privacyView = (TextView) findViewById(AppResources.IdRes.tv_privacy);
        quickLoginView = (TextView) findViewById(AppResources.IdRes.tv_quick_login);

        // A single listener, this activity, serves all six views; onClick tells them apart with
        // equals.
        loginGoogleView.setOnClickListener(this);
        loginFacebookView.setOnClickListener(this);
        loginPhoneView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        quickLoginView.setOnClickListener(this);

        /**
         * 打点
         */
        HashMap<String, String> map = new HashMap<>();
        // Sends a page-visit event with an empty parameter map each time the screen is built for a
        // logged-out user.
        AnalyticsManager.getInstance().onKVEvent(this,"Toka_loginpage_visit",map);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_login;
    }

    @Override
    public void onClick(View view) {
        // 防止快速点击
        if (ClickUtils.isRepeatClick()) return;
        // For Google and Facebook the dialog is shown right after auth starts. The auth callbacks
        // or doLogin's callbacks hide it again.
        if (view.equals(loginGoogleView)) {
            trackLoginClick(loginGoogleView);
            startThirdPartyLogin(25);
            LoadingDialog.getInstance(mContext).show();
        }else if (view.equals(loginFacebookView)) {
            trackLoginClick(loginFacebookView);
            startThirdPartyLogin(28);
            LoadingDialog.getInstance(mContext).show();
        } else if (view.equals(loginPhoneView)) {
            trackLoginClick(loginPhoneView);
            // Phone login only records the click and arms the finish receiver. The screen stays
            // open until the finish-login broadcast arrives.
            registerFinishReceiver();
        } else if (view.equals(userAgreementView)) {
            // The agreement and privacy links open a web page titled with the matching string.
            // trackLoginClick has no event for them, so none is sent.
            ImageBrowser.openWebPage(LoginActivity.this, ServiceLocator.getService(IAppInfoService.class).getUserAgreementUrl(), getString(AppResources.StringRes.str_user_agreement));
        } else if (view.equals(privacyView)) {
            ImageBrowser.openWebPage(LoginActivity.this, ServiceLocator.getService(IAppInfoService.class).getPrivacyPolicyUrl(), getString(AppResources.StringRes.str_privacy_policy));
        } else if (view.equals(quickLoginView)) {
            // Only quick login checks connectivity here. When offline it returns before showing
            // the dialog or sending the click event.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(AppResources.StringRes.str_network_error);
                return;
            }
            LoadingDialog.getInstance(mContext).show();
            trackLoginClick(quickLoginView);
            Bundle bundle = new Bundle();
            // Quick login sends this fixed text as its access token, with account type 7 (no
            // third-party type), whatever sign-in was tried before.
            loginType = 0;
            bundle.putString("accesstoken","quick login");
            // doLogin reads only the accesstoken key from this bundle.
            doLogin(bundle);
        }
    }

    /**
     * The type is stored before auth starts, so getAccountType sees it when onAuthSuccess calls
     * doLogin. A new AuthServiceImpl is created for each attempt.
     */
    private void startThirdPartyLogin(int type) {
        loginType = type;
        new AuthServiceImpl().auth(loginType, this, new AuthListener() {
            @Override
            public void onAuthSuccess(int type, Bundle bundle) {
                // The provider's bundle is passed on unchanged; doLogin expects the token under
                // accesstoken.
                doLogin(bundle);
            }

            @Override
            public void onAuthCancel(int type) {
                // Cancel and failure show the same login-failed toast and hide the dialog. Unlike
                // doLogin's error paths, they send no failure event.
                Toast.makeText(mContext, AppResources.StringRes.str_login_failed, Toast.LENGTH_SHORT).show();
                LoadingDialog.getInstance(mContext).hide();
            }

            @Override
            public void onAuthFailed(int type, int error, String message) {
                Toast.makeText(mContext, AppResources.StringRes.str_login_failed,Toast.LENGTH_SHORT).show();
                LoadingDialog.getInstance(mContext).hide();
            }
        });
    }


    /**
     * The sign is the upper-case MD5 of the app id and app secret joined with no separator, so
     * every user sends the same value. accountType comes from loginType, and device is the stored
     * device_id preference, the same value the analytics events report.
     */
    private void doLogin(Bundle bundle) {
        IAppInfoService appService = ServiceLocator.getService(IAppInfoService.class);
        String accessToken = bundle.getString("accesstoken");
        UserAo ao = new UserAo();
        ao.sign = MD5.md5(appService.getAppId() + appService.getAppSecret()).toUpperCase();
        ao.accountType = getAccountType();
        ao.accessToken = accessToken;
        ao.device = String.valueOf(SpUtils.get(getApplicationContext(), "device_id", ""));
        LoginApi.login(ao, new RetrofitCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean data) {
                LoadingDialog.getInstance(mContext).hide();

                if (data != null) {
                    UserInfoStore.saveRegisterBean(mContext,data);
                    trackLoginSuccess(data);
                    ImageBrowser.startHomeAfterLogin(LoginActivity.this, data);
                    SocketConnectionManager.getInstance().startSocket();
                    RongImConnector.connectRongIm();
                    // Written on every successful login, not only the first, so the key always
                    // holds the latest success time in milliseconds.
                    SpUtils.put(mContext, "first_login_success_timsamp", System.currentTimeMillis());
                    // Reads data.userInfo.id only when userInfo is present.
                    if (data.userInfo != null) {
                        UserBehaviorManager.get().setUserUniqueID(mContext, String.valueOf(data.userInfo.id));
                    }
                    LoginEventTracker.trackLoginEvent();
                }
            }

            // The failure event's reason is code and message joined by an underscore. For example,
            // code 1002 with message expired gives 1002_expired.
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                Toast.makeText(mContext, AppResources.StringRes.str_login_failed, Toast.LENGTH_SHORT).show();
                LoadingDialog.getInstance(mContext).hide();
                trackLoginFailure(code, message);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                ToastUtils.show(AppResources.StringRes.str_network_error);
                LoadingDialog.getInstance(mContext).hide();
                // Exceptions report code 0, so the reason becomes 0_ plus the exception message,
                // or 0_null when the message is null.
                trackLoginFailure(0, e.getMessage());
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.show(AppResources.StringRes.str_network_error);
                LoadingDialog.getInstance(mContext).hide();
                // Here the reason is always 0_Network error.
                trackLoginFailure(0, "Network error");
            }

            @Override
            public void onFinish() {
                LoadingDialog.getInstance(mContext).hide();
                super.onFinish();
            }
        });
    }

    /**
     * Sends a Branch custom event with two fixed properties. It then reads the advertising id,
     * Android id and IP on a new thread, where any exception is printed and dropped; only the
     * advertising id and IP are logged.
     */
    private void initBranch() {
        BranchEvent genericEvent = new BranchEvent("Some_Custom_Event");
        genericEvent.addCustomDataProperty("Custom_Event_Property_Key11", "Custom_Event_Property_val11");
        genericEvent.addCustomDataProperty("Custom_Event_Property_Key22", "Custom_Event_Property_val22");
        genericEvent.logEvent(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String aaid = AdIdHelper.getAdvertisingId(ContextProvider.getContext());
                    String android = DeviceUtils.getAndroidId(mContext);
                    String ip = DeviceUtils.getIpAddress(mContext);
                    Log.e("Branch", "Branch aaid " + aaid + "  ip  " + ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The event carries the stored device id and the reason text in the form code_reason.
     */
    private void trackLoginFailure(int code, String reason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device",String.valueOf(SpUtils.get(mContext, "device_id", "")));
        map.put("reason",code + "_" +reason);
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_login_login_failure", map);
    }

    /**
     * Hides the dialog on every pause, even while a login request is still running; that request's
     * callbacks hide it again when it ends.
     */
    @Override
    protected void onPause() {
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    /**
     * 获取登陆类型
     */
    private int getAccountType() {
        // Maps the stored auth type to the server account type: 28 gives 1, 25 gives 4, and
        // anything else, including quick login's 0, gives 7.
        if (loginType == 28 /* Facebook */) {
            return 1;
        } else if (loginType == 25 /* Google */) {
            return 4;
        }
        return 7;
    }

    /**
     * Unregisters the receiver if the phone path armed it, so it cannot outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance(mContext).hide();
        if (finishReceiver != null) {
            BroadcastHelper.unregisterBroadcastReceiver(LoginActivity.this, finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Tapping phone login again replaces the receiver. The old one is unregistered first, so at
     * most one is registered at a time.
     */
    private void registerFinishReceiver(){
        if (finishReceiver != null) {
            BroadcastHelper.unregisterBroadcastReceiver(LoginActivity.this, finishReceiver);
            finishReceiver = null;
        }
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other actions are ignored. On the finish action the receiver unregisters itself
                // first, and then finishes the activity only if it is not already finishing.
                if ("intent.action.finish.login.activity".equals(intent.getAction())) {
                    if (finishReceiver != null) {
                        BroadcastHelper.unregisterBroadcastReceiver(LoginActivity.this, finishReceiver);
                        finishReceiver = null;
                    }
                    if (!LoginActivity.this.isFinishing()) {
                        LoginActivity.this.finish();
                    }
                }
            }
        };
        BroadcastHelper.registerFinishLoginReceiver(LoginActivity.this, finishReceiver);
    }


    /**
     * Each of the four login views maps to its own event id; any other view would send an event
     * with an empty id.
     */
    private void trackLoginClick(View view){
        String evenId = "";
        if(view.equals(loginGoogleView)){
            evenId = "Toka_login_login_google_click";
        } else if(view.equals(loginFacebookView)){
            evenId = "Toka_login_login_facebook_click";
        } else if(view.equals(loginPhoneView)){
            evenId = "Toka_login_login_phone_click";
        } else if(view.equals(quickLoginView)){
            evenId = "Toka_login_quicklogin_click";
        }
        HashMap<String, String> map = new HashMap<>();
        AnalyticsManager.getInstance().onKVEvent(this,evenId,map);
    }

    /**
     * Sends nothing when the bean or its userInfo is null. isRegister 0 is reported as first and
     * any other value as active. Each such success also sends the registration event with method
     * device.
     */
    private void trackLoginSuccess(RegisterBean registerBean){
        HashMap<String, String> map = new HashMap<>();
        if (registerBean != null && registerBean.userInfo != null) {
            map.put("behavior", registerBean.userInfo.isRegister == 0 ? "first" : "active");
            map.put("source", registerBean.userInfo.source);
            map.put("device",String.valueOf(SpUtils.get(mContext, "device_id", "")));
            AnalyticsManager.getInstance().onKVEvent(this,"Toka_login_login_success",map);
            trackFacebookRegistration("device");
        }
    }

    /**
     * Sends the registration event through the same AnalyticsManager as the login events, with the
     * method as its only parameter.
     */
    public void trackFacebookRegistration(String method) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("fb_registration_method", method);
        AnalyticsManager.getInstance().onKVEvent(mContext,"fb_mobile_complete_registration",parameters);
    }

    /**
     * Sends the same success event as trackLoginSuccess, but without its null checks, so bean and
     * bean.userInfo must both be non-null. It sends no registration event.
     */
    private void trackRegisterSuccess(RegisterBean bean){
        HashMap<String, String> map = new HashMap<>();
        map.put("behavior", bean.userInfo.isRegister == 0 ? "first" : "active");
        map.put("source", bean.userInfo.source);
        map.put("device",String.valueOf(SpUtils.get(mContext, "device_id", "")));
        AnalyticsManager.getInstance().onKVEvent(this,"Toka_login_login_success",map);
    }
}
