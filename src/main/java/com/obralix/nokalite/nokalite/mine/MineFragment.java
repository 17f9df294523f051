/*
 * Profile tab that shows the stored user's avatar, nickname and ID, and routes taps on its rows to
 * feedback, about, VIP, profile editing, purchase and web pages. On view setup it registers with
 * EventBus, fills the header from the locally saved registration record, then fetches fresh user
 * info from the server, saves it and refreshes the account to decide which role rows to show.
 * EventBus events keep the header and coin row in step with payments and profile edits. The
 * registerBean and userInfoBean fields loaded by refreshUserInfoUI gate both the network fetch and
 * every click.
 */
package com.obralix.nokalite.nokalite.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.base.BaseFragment;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.SessionState;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.event.EventFactory;
import com.obralix.nokalite.nokalite.helper.AccountHelper;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaEditAo;
import com.obralix.nokalite.nokalite.mine.util.ShareUrlBuilder;
import com.obralix.nokalite.nokalite.mine.util.ShareUrls;
import com.obralix.nokalite.nokalite.network.ImUserNetwork;
import io.agora.openlive.data.VsUserAo;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.pay.PayFinishEvent;
import com.obralix.service.rongim.IRongIMService;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by userUpdateEvent and consumed once in onResume, so a profile change reloads the header
     * the next time the fragment resumes.
     */
    private boolean bNeedRefreshUserInfo = false;

    /*用户头像*/
    private ImageView ivAvatar;
    /*用户昵称*/
    private TextView tvNickname;
    /*用户id*/
    private TextView tvUserId;

    private RelativeLayout rlShare, rlAbout;
    private RelativeLayout rlAbout2;
    private RelativeLayout rlSecret;
    private RelativeLayout rl_coin;
    private RegisterBean registerBean;
    private UserInfoBean userInfoBean;
    private ImageView mIvEdit;
    public View mRelativityAgency;
    public View mRelativityAnchor;
    public View mRelativityRole;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    protected void afterInject(View rootView) {

        // Registered here and unregistered in onDestroy; the three @Subscribe methods below only
        // receive events in between.
        EventBus.getDefault().register(this);

        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvNickname = rootView.findViewById(R.id.tv_nickname);
        tvUserId = rootView.findViewById(R.id.tv_id);
        rlShare = rootView.findViewById(R.id.rl_share);
        rlAbout = rootView.findViewById(R.id.rl_about);
        rlAbout2 = rootView.findViewById(R.id.rl_about2);
        rlSecret = rootView.findViewById(R.id.rl_secret);
        rl_coin = rootView.findViewById(R.id.rl_coin);
        mIvEdit = rootView.findViewById(R.id.iv_edit);
        mIvEdit.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlAbout2.setOnClickListener(this);
        rlSecret.setOnClickListener(this);
        rl_coin.setOnClickListener(this);

        mRelativityRole = rootView.findViewById(R.id.rl_role);
        mRelativityAgency = rootView.findViewById(R.id.rl_agency);
        mRelativityAnchor = rootView.findViewById(R.id.rl_anchor);
        mRelativityRole.setOnClickListener(this);
        mRelativityAnchor.setOnClickListener(this);
        mRelativityAgency.setOnClickListener(this);

        // Hidden from the start, and nothing in this class makes it visible again.
        rlSecret.setVisibility(View.GONE);

        // Order matters: refreshUserInfoUI loads registerBean and userInfoBean, which getUserInfo
        // needs; with no stored user, getUserInfo returns without a request.
        refreshUserInfoUI();
        initCopyRel(rootView);
        getUserInfo();

    }

    /**
     * Fetches the latest profile by the stored numeric id, replaces the cached record's user info
     * and persists it, then refreshes the account and reloads the stored record to set row
     * visibility.
     */
    private void getUserInfo(){
        if (userInfoBean == null) {
            return;
        }
        VsUserAo ao = new VsUserAo();
        ao.vsId = String.valueOf(userInfoBean.id);
        ImUserNetwork.getUserInfo(ao, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                // The reply can arrive after the host activity is gone; returning here skips
                // saving and all view updates in that case.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }
                // registerBean is the instance loaded in refreshUserInfoUI; only its userInfo is
                // replaced before saving.
                registerBean.userInfo = data;
                UserInfoStore.saveRegisterBean(ContextProvider.getContext(), registerBean);

                AccountHelper.refreshAccount(new AccountHelper.AccountRefreshListener() {
                    @Override
                    public void onSuccess() {
                        UserInfoBean userInfo = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
                        // Anchor and agency rows are only ever turned on here, never hidden, while
                        // the coin row is shown for VIPs and hidden otherwise.
                        if (userInfo.isAnchor()){
                            mRelativityAnchor.setVisibility(View.VISIBLE);
                        }
                        if (userInfo.isFamily()){
                            mRelativityAgency.setVisibility(View.VISIBLE);
                        }
                        if (userInfo.isVip()){
                            rl_coin.setVisibility(View.VISIBLE);
                        }else{
                            rl_coin.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化粘贴板信息
     */
    private void initCopyRel(View presentView) {
        // The copy row is always hidden.
        presentView.findViewById(R.id.rl_copy).setVisibility(View.GONE);
    }

    /**
     * 刷新用户信息UI
     */
    private void refreshUserInfoUI() {
        // A missing record, or one without user info, leaves the header untouched and userInfoBean
        // null.
        registerBean = UserInfoStore.loadRegisterBean(getContext());
        if (registerBean == null) {
            return;
        }

        userInfoBean = registerBean.userInfo;
        if (userInfoBean == null) {
            return;
        }

        ImageLoader.loadAvatarImage(ivAvatar, userInfoBean.headImg, userInfoBean.sex);
        tvNickname.setText(userInfoBean.nickname);
        tvUserId.setText("ID: " + userInfoBean.id);
    }

    @Override
    public void onClick(View v) {
        // With no loaded user, any tap closes the host activity instead of acting.
        if (userInfoBean == null) {
            getActivity().finish();
            return;
        }
        // Checked after the user guard, so a missing user still finishes the activity even on a
        // repeated tap.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        // A separate if rather than part of the chain below; the feedback page opens here and none
        // of the later branches match this view.
        if (v.equals(rlAbout2)) {
            ImageBrowser.openFeedback(0);
        }
        if (v.equals(rlAbout)) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if (v.equals(rlShare)) {
            // Reads the saved record fresh rather than the field, so VIP status saved by
            // getUserInfo is seen; VIPs go to the club, others to openVipFrom.
            RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
            UserInfoBean userInfo = registerBean.userInfo;
            if (userInfo.isVip()) {
                //跳转到vip俱乐部
                ImageBrowser.openVipClub();
            } else {
                ImageBrowser.openVipFrom(getActivity(), 3);
            }
        } else if (v.equals(mIvEdit)) {
            ImageBrowser.openPersonalPage(getActivity(), userInfoBean.userId, userInfoBean.nickname, true, AppConfig.getAppId(), "");
        } else if (v.equals(rlSecret)) {
            NokaEditAo ao = new NokaEditAo();
            ao.userId = userInfoBean.userId;
            // The current device id comes from preferences, with an empty string when unset.
            String s = String.valueOf(SpUtils.get(mContext, "device_id", ""));
            ao.device = s;
            LoginApi.updateSecretPics(ao, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    String newDeviceId = "";
                    // The id is rebuilt from its part before the first underscore plus the current
                    // time, e.g. "abc_111" becomes "abc_" followed by the new millis; an id
                    // without an underscore just gets the suffix appended.
                    if (s.contains("_")) {
                        String[] split = s.split("_");
                        newDeviceId = split[0] + "_" + System.currentTimeMillis();
                        SpUtils.putString(ContextProvider.getContext(), "device_id", split[0] + "_" + System.currentTimeMillis());
                    } else {
                        newDeviceId = s + "_" + System.currentTimeMillis();
                        SpUtils.putString(ContextProvider.getContext(), "device_id", s + "_" + System.currentTimeMillis());
                    }
                    ToastUtils.show(mContext, "ok", 0);
                    //先退出账号
                    UserInfoStore.clearRegisterBean(mContext);
                    ImageBrowser.openLoginClearTask(mContext);
                    ServiceLocator.getService(IRongIMService.class).clear();
                    SessionState.pendingUserIds.clear();
                    SpUtils.putBoolean(getActivity(), "first_login_success_show_recommend", false);
                    SpUtils.putString(ContextProvider.getContext(), "appEventInform", "");
                    SpUtils.putBoolean(ContextProvider.getContext(), "firstClickLike", false);
                    // clearAll wipes every preference, including the keys written just above, so
                    // the new device id is written again afterwards to survive the reset.
                    SpUtils.clearAll(ContextProvider.getContext());
                    SpUtils.putString(ContextProvider.getContext(), "device_id", newDeviceId);
                    // getActivity can be null by the time this callback runs, hence the check.
                    if (getActivity() != null) getActivity().finish();
                }
            });
        } else if (v.equals(rl_coin)) {
            ImageBrowser.openPurchase(getActivity(), "11", 0);
        } else if (v.equals(mRelativityAgency)) {
            // Agency and anchor rows open web pages whose URLs get the auth parameters appended,
            // passing NO_TITLE as the title.
            String appendAuthParams = ShareUrlBuilder.appendAuthParams(ShareUrls.familyPageUrl());
            ImageBrowser.openWebPage(getActivity(), appendAuthParams, "NO_TITLE");

        } else if (v.equals(mRelativityAnchor)) {
            String appendAuthParams = ShareUrlBuilder.appendAuthParams(ShareUrls.anchorPageUrl());
            ImageBrowser.openWebPage(getActivity(), appendAuthParams, "NO_TITLE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bNeedRefreshUserInfo) {
            refreshUserInfoUI();
            bNeedRefreshUserInfo = false;
        }
    }

    //支付成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent event) {
        // Re-reads the saved record after a payment and only ever shows the coin row, never hides
        // it.
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        if (userInfo.isVip()) {
            rl_coin.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoChange(EventBusBaseData dataBus) {
        // Only the userInfoChange key is handled; avatar and nickname are reloaded from storage,
        // while the ID text is left as it was.
        if (EventBusBaseData.userInfoChange.equals(dataBus.KEY)) {
            RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
            UserInfoBean userInfoBean = registerBean.userInfo;
            ImageLoader.loadAvatarImage(ivAvatar, userInfoBean.headImg, userInfoBean.sex);
            tvNickname.setText(userInfoBean.nickname);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(EventFactory dataBus) {
        // Only marks the refresh; onResume performs it.
        bNeedRefreshUserInfo = true;
    }

}
