/*
 * Shows the membership center for the stored user. The name and avatar come straight from local
 * storage, and the VIP due date is filled in later from a server account query. initView finds the
 * views, hides the save view, turns the back arrow for right-to-left layouts and then calls
 * loadAccount. Clicks finish the page, open the VIP purchase page or start the home screen.
 */
package com.obralix.nokalite.nokalite.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.utils.LayoutUtils;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.RadiusImageView;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.purchase.data.AccountAo;
import com.obralix.nokalite.nokalite.purchase.data.AccountDetail;
import com.obralix.nokalite.nokalite.purchase.data.PurchaseApiClient;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class VipClubActivity extends BaseActivity implements View.OnClickListener {

    private TextView dueDateView;
    private TextView matchButton;
    private RadiusImageView avatarView;
    private ImageView renewButton;
    private UserInfoBean userInfo;
    private RegisterBean registerBean;
    private ImageView backButton;
    private TextView tvName;
    private String nickname;
    private String avatarUrl;
    private String vipExpire;
    private TextView saveView;

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(renewButton)) {
            ImageBrowser.openVip(this);
        } else if (v.equals(matchButton)) {
            ImageBrowser.startHomeActivity(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_vipclub;
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_center = findViewById(AppResources.IdRes.tv_center);
        tv_center.setText(getString(AppResources.StringRes.str_membership_center));
        saveView = findViewById(AppResources.IdRes.tv_save);
        saveView.setVisibility(View.GONE);
        tvName = (TextView) findViewById(AppResources.IdRes.tv_name_vipclub);
        dueDateView = (TextView) findViewById(AppResources.IdRes.tv_due_date_vipclub);
        matchButton = (TextView) findViewById(AppResources.IdRes.tv_match_instantly_vipclub);
        backButton = (ImageView) findViewById(AppResources.IdRes.iv_back);
        renewButton = (ImageView) findViewById(AppResources.IdRes.iv_renew_vipclub);
        avatarView = (RadiusImageView) findViewById(AppResources.IdRes.iv_avatar_vipclub);
        // Rotates the back arrow 180 degrees in right-to-left layouts so it points the other way.
        if (LayoutUtils.isRtlLayout(mContext)) {
            backButton.setRotation(180);
        }
        matchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        renewButton.setOnClickListener(this);
        loadAccount();
    }

    /**
     * Does nothing when there is no stored register bean or user. Otherwise it starts the account
     * query and then fills in the name and avatar at once, before the query returns.
     */
    private void loadAccount() {
        registerBean = UserInfoStore.loadRegisterBean(this);
        if (registerBean == null) {
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            return;
        }
        final AccountAo accountAo = new AccountAo();
        accountAo.userId = userInfo.userId;
        PurchaseApiClient.queryAccountDetail(accountAo, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail accountDetail) {
                if (accountDetail != null) {
                    vipExpire = accountDetail.vipExpire;
                    if (vipExpire == null) {
                        return;
                    }
                    // Keeps the first 11 characters of vipExpire after the due date label. A
                    // shorter string makes substring throw, and a null one leaves the label
                    // unchanged.
                    dueDateView.setText(
                            getText(AppResources.StringRes.str_due_date) + " " + vipExpire.substring(0, 11));
                }
            }
        });
        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        // The avatar and name are loaded only when the name view exists.
        if (tvName != null) {
            ImageLoader.loadResizedImage(avatarView, userInfo.headImg);
            tvName.setText(userInfo.nickname);
        }
    }
}
