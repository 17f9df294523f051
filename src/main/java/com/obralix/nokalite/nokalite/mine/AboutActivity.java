/*
 * Shows the app's About screen. The BaseActivity overrides supply the layout and bind the views.
 * The screen shows the installed version name and sets a fixed app name. The user-agreement and
 * privacy rows open web pages whose URLs come from the IAppInfoService found through
 * ServiceLocator. The back icon finishes the activity, and a separate test button starts
 * TestActivity.
 */
package com.obralix.nokalite.nokalite.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.mine.util.TitleBar;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.app.IAppInfoService;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout privacyItem;
    private RelativeLayout userAgreementItem;
    private TextView versionText;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_about;
    }

    @Override
    protected void initView() {

        userAgreementItem = findViewById(AppResources.IdRes.rl_user_agreement);
        privacyItem = findViewById(AppResources.IdRes.rl_user_privacy);
        versionText = findViewById(AppResources.IdRes.tv_version);
        backButton = findViewById(AppResources.IdRes.iv_back);

        // If the version lookup fails, the text reads "Current Version " with nothing after it.
        versionText.setText("Current Version " + getAppVersionName(this));

        userAgreementItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        backButton.setOnClickListener(this);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getResources().getString(AppResources.StringRes.str_about));
        titleBar.hideSaveButton();

        // This button has its own listener rather than going through onClick, so the repeat-click
        // guard does not apply to it.
        findViewById(AppResources.IdRes.button_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, TestActivity.class));
            }
        });

        TextView appNameText = findViewById(AppResources.IdRes.tv_appname);
        appNameText.setText("Noka lite");

    }

    @Override
    public void onClick(View v) {
        // Drops clicks that ClickUtils reports as repeats, so quick double taps do not open two
        // pages.
        if (ClickUtils.isRepeatClick()) {
            return;
        }

        // Each branch matches the exact view registered in initView; other views that reach this
        // listener do nothing.
        if (v.equals(userAgreementItem)) {
            ImageBrowser.openWebPage(this,
                    ServiceLocator.getService(IAppInfoService.class).getUserAgreementUrl(),
                    getString(AppResources.StringRes.str_user_agreement));
        } else if (v.equals(privacyItem)) {
            ImageBrowser.openWebPage(this,
                    ServiceLocator.getService(IAppInfoService.class).getPrivacyPolicyUrl(),
                    getString(AppResources.StringRes.str_privacy_policy));
        } else if (v.equals(backButton)) {
            finish();
        }
    }

    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context context) {
        // Starts empty, so any failed lookup returns an empty string rather than null.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName also yields an empty string.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
}
