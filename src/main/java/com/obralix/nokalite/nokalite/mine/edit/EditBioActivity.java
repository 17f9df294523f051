/*
 * Lets the user edit the free-text bio (extendInfo) of the stored user record and send it to the
 * server together with the rest of the profile. initView copies the saved record into fields. The
 * text watcher keeps extendInfo, the changed flag and the Save button's look in step with the box.
 * save() makes sure the avatar is a remote URL and then calls updateUserProfile, which sends every
 * profile field; a success rewrites the local record, notifies listeners over EventBus and the IM
 * service, and closes with RESULT_OK, while every cancel path closes with RESULT_CANCELED. An
 * UpAnchorInfoAo posted over EventBus also marks the screen as changed and makes save() push the
 * bio as that object's description.
 */
package com.obralix.nokalite.nokalite.mine.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.ConfirmDialog;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.event.EventFactory;
import com.obralix.nokalite.nokalite.util.BirthdayUtils;
import com.obralix.nokalite.nokalite.helper.OssUploadHelper;
import com.obralix.nokalite.nokalite.helper.OssUploadListener;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaGoddessDetail;
import com.obralix.nokalite.nokalite.mine.data.UpAnchorInfoAo;
import com.obralix.nokalite.nokalite.mine.data.UserEditAo;
import com.obralix.nokalite.nokalite.widget.picker.ImagePicker;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.rongim.IRongIMService;
import com.valnevo.framework.util.ContextProvider;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ViewUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditBioActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private View rootLayout;
    private TextView tvSave;
    private TextView tvLimitAboutMe;
    private EditText etAboutMe;
    /**
     * avatarUrl, nickname and birthday are copied from the stored record and sent back unchanged,
     * since only extendInfo is edited here. avatarUrl is replaced by the uploaded URL when save()
     * has to upload it first.
     */
    private String avatarUrl;
    private String nickname;
    private String extendInfo;
    private UserInfoBean userInfo;


    private ImagePicker imagePicker;

    private ConfirmDialog confirmDialog;
    private UpAnchorInfoAo anchorInfo;
    private RegisterBean registerBean;

    /**
     * Decides whether there is anything to save. The watcher sets it from whether the box is
     * non-empty, and an anchor-info event forces it on. The Save button and the back-icon prompt
     * both check it.
     */
    private boolean changed = false;
    /**
     * Holds the birthday in display form, and formatForUpload turns it back before sending. It
     * starts empty, so if initView returns early the back-icon check sees no birthday.
     */
    private String birthday = "";

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_edit_bio;
    }

    @Override
    protected void initView() {
        // Registration happens before the early returns below, so the unregister in onDestroy
        // always has a matching registration.
        EventBus.getDefault().register(this);

        registerBean = UserInfoStore.loadRegisterBean(this);
        // If there is no stored record, initView returns here, so views, listeners and the watcher
        // are never set up and nothing can be saved.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        extendInfo =  userInfo.extendInfo;
        birthday = BirthdayUtils.formatForDisplay(userInfo.birthday);

        //findViewById
        rootLayout = findViewById(AppResources.IdRes.rl_root);
        ivBack = findViewById(AppResources.IdRes.iv_back);
        tvSave = findViewById(AppResources.IdRes.tv_save);
        etAboutMe = findViewById(AppResources.IdRes.et_aboutme);
        tvLimitAboutMe = findViewById(AppResources.IdRes.tv_limit_about_me);
        // The counter shows the current length over 32. For example, a stored bio "Hello" shows
        // "5/32", and a null bio shows "0/32".
        tvLimitAboutMe.setText((extendInfo == null ? 0 : extendInfo.length()) + "/32");

        TextView tvCenter = findViewById(AppResources.IdRes.tv_center);
        tvCenter.setText("Bio");

        //addListener
        rootLayout.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Save starts dimmed and brightens only once the watcher or an anchor-info event sets
        // changed.
        tvSave.setAlpha(0.5f);

        //set value
        etAboutMe.setText(userInfo.extendInfo);

        addTextWatcher();
    }

    private void addTextWatcher() {
        etAboutMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit copies the box into extendInfo, so save() always sends what is on
                // screen. Clearing the box sets changed back to false. Save then ignores taps, and
                // the back icon closes without asking.
                extendInfo = etAboutMe.getText().toString();
                if (TextUtils.isEmpty(extendInfo)) {
                    changed = false;
                    tvSave.setAlpha(0.5f);
                    tvSave.setTextColor(Color.parseColor("#222222"));
                    tvLimitAboutMe.setText(extendInfo.length() + "/32");
                } else {
                    changed = true;
                    tvSave.setAlpha(1.0f);
                    tvSave.setTextColor(Color.parseColor("#6D28FF"));
                    tvLimitAboutMe.setText(extendInfo.length() + "/32");
                }
            }
        });
    }

    /**
     * Starts the optional anchor update separately from the profile request, then shows the
     * loading dialog. That dialog is hidden by updateUserProfile's onFinish or by the
     * upload-failure path.
     */
    private void save() {
        updateAnchorDescription();
        LoadingDialog.getInstance(mContext).show();
        // A value that begins with http is treated as already hosted and sent as it is. Anything
        // else, such as a local file path or an empty value, goes to the uploader first, and the
        // returned URL is used instead.
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
            updateUserProfile(avatarUrl);
            //图片没改变,直接上传基本信息
        } else {
            String fileName = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            OssUploadHelper.getInstance().uploadHeadImage(avatarUrl, new OssUploadListener() {
                @Override
                public void onUploadSuccess(String filePath, String url) {
                    // The uploaded URL is stored, so a retry after a failed profile request checks
                    // it instead of the original value.
                    avatarUrl = url;
                    updateUserProfile(url);
                }

                @Override
                public void onUploadFailed(String filePath, int errorCode, String message) {
                    // Moves to the main thread before showing the Toast and hiding the dialog,
                    // because the thread this callback runs on is not fixed by this code.
                    Observable.just(true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    Toast.makeText(mContext, AppResources.StringRes.str_network_error, Toast.LENGTH_SHORT).show();
                                    LoadingDialog.getInstance(mContext).hide();
                                }
                            });
                }
            });
        }
    }

    /**
     * Runs only after an UpAnchorInfoAo event has arrived. It copies the current bio into that
     * object's description and sends it without acting on the result.
     */
    private void updateAnchorDescription() {
        if (anchorInfo != null) {
            anchorInfo.description = extendInfo;
            LoginApi.updateAnchorInfo(anchorInfo, new RetrofitCallback<NokaGoddessDetail>() {
                @Override
                public void onSuccess(NokaGoddessDetail data) {

                }
            });
        }
    }

    private void updateUserProfile(final String url) {
        // Converts the display-form birthday back to upload form. The same converted value is
        // written to the local record on success, so the server and the local copy match.
        String uploadBirthday = BirthdayUtils.formatForUpload(birthday);
        UserEditAo ao = new UserEditAo();
        ao.headImg = url;
        ao.nickname = nickname;
        ao.sex = userInfo.sex;
        ao.birthday = uploadBirthday;
        ao.userId = userInfo.userId;
        ao.extendInfo = extendInfo;

        LoginApi.editUser(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Reloads the stored record instead of reusing the copy from initView, then
                // overwrites the profile fields and saves it back.
                RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
                registerBean.userInfo.headImg = url;
                registerBean.userInfo.nickname = nickname;
                registerBean.userInfo.sex = userInfo.sex;
                registerBean.userInfo.birthday = uploadBirthday;
                registerBean.userInfo.extendInfo = extendInfo;
                UserInfoStore.saveRegisterBean(ContextProvider.getContext(), registerBean);
                EventBus.getDefault().post(EventFactory.of(0));
                // RESULT_OK is set before finish() so the caller sees the save. The events and the
                // IM refresh let other parts of the app pick up the new name and avatar.
                setResult(Activity.RESULT_OK);
                String newName = registerBean.userInfo.nickname;
                // The IM profile is keyed by the record's id field converted to a string, not by
                // userId.
                ServiceLocator.getService(IRongIMService.class).refreshUserInfo(String.valueOf(registerBean.userInfo.id), newName, registerBean.userInfo.headImg);
                finish();
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.userInfoChange;
                EventBus.getDefault().post(eventBusBaseData);
            }

            @Override
            public void onError(int error, String message) {
                super.onError(error, message);
                // Only shows a toast. The screen stays open so the user can tap Save again, and
                // onFinish hides the loading dialog.
                Toast.makeText(mContext, AppResources.StringRes.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance(mContext).hide();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that ClickUtils reports as repeats, so a double tap cannot start two saves.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        // The back icon asks before leaving only when changed is set and the record has an avatar,
        // a birthday and a nickname. For example, after the bio is cleared changed is false, so
        // the icon exits at once.
        if (view.equals(ivBack)) {
            if (!TextUtils.isEmpty(avatarUrl)
                    && !TextUtils.isEmpty(birthday)
                    && !TextUtils.isEmpty(nickname)
                    && changed) {
                showSaveConfirmDialog();
            } else {
                exit();
            }
        } else if (view.equals(tvSave)) {
            // Save does nothing until changed is set. An empty nickname then closes with
            // RESULT_CANCELED instead of sending the request.
            if (!changed) {
                return;
            }
            if (TextUtils.isEmpty(nickname) || !changed) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            save();
        } else if (view.equals(rootLayout)) {
            // Tapping the background hides the soft keyboard.
            ViewUtils.hideSoftInput(rootLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back action always leaves without a prompt, unlike the back icon.
        exit();
    }

    private void showSaveConfirmDialog() {
        // The dialog is built only while the context is usable: it must be non-null and, if it is
        // an Activity, not already finishing.
        if (mContext != null && (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
            // The dialog is kept in a field so both button listeners can dismiss it before saving
            // or leaving.
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitleText(getResources().getString(AppResources.StringRes.str_save));
            confirmDialog.setMessage(getResources().getString(AppResources.StringRes.str_tips_des));
            confirmDialog.setPositiveButton(AppResources.StringRes.str_save, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClick() {
                    confirmDialog.dismiss();
                    save();
                }
            });
            confirmDialog.setNegativeButton(AppResources.StringRes.str_no_new, new ConfirmDialog.CancelListener() {
                @Override
                public void onClick() {
                    confirmDialog.dismiss();
                    exit();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The shared cancel path that reports RESULT_CANCELED and closes the screen.
     */
    private void exit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are forwarded only when a picker instance is set.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An UpAnchorInfoAo posted on EventBus arrives on the main thread, enables Save and is kept
     * for updateAnchorDescription. A later event replaces an earlier one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(UpAnchorInfoAo anchorInfoAo){
        tvSave.setAlpha(1.0f);
        tvSave.setTextColor(Color.parseColor("#6D28FF"));
        changed = true;
        this.anchorInfo = anchorInfoAo;
    }
}
