/*
 * Shows the signed-in user's cached profile (avatar, nickname, bio, age, and album and secret
 * counts) and lets the avatar and birthday be changed here, while bio, nickname, album and secret
 * rows open other screens. initView registers with EventBus, reads the photo lists from the
 * intent, binds the views and copies the stored profile into the fields avatarUrl, nickname,
 * extendInfo and birthday. Picking an avatar or a date sets changed and calls saveUserInfo at
 * once. saveUserInfo pushes any pending anchor info, uploads a local avatar first, then calls
 * submitUserInfo, which sends the edit and on success writes the stored profile back and posts
 * change events. Subscriber methods refresh the fields when other screens post events, and
 * onDestroy unregisters from EventBus.
 */
package com.obralix.nokalite.nokalite.mine.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.ConfirmDialog;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.event.EventFactory;
import com.obralix.nokalite.nokalite.helper.OssUploadHelper;
import com.obralix.nokalite.nokalite.helper.OssUploadListener;
import com.obralix.nokalite.nokalite.mine.DatePickerPop;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaEventPhotoEdit;
import com.obralix.nokalite.nokalite.mine.data.NokaGoddessDetail;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.obralix.nokalite.nokalite.mine.data.UpAnchorInfoAo;
import com.obralix.nokalite.nokalite.mine.data.UserEditAo;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;
import com.obralix.nokalite.nokalite.permission.PermissionRequest;
import com.obralix.nokalite.nokalite.permission.XYPermissionProxyFragment;
import com.obralix.nokalite.nokalite.util.BirthdayUtils;
import com.obralix.nokalite.nokalite.widget.picker.ImagePicker;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.rongim.IRongIMService;
import com.valnevo.framework.util.ContextProvider;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.vivashow.library.commonutils.ViewUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private ImageView ivAvatar, backButton;
    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    private TextView saveText, ageText, bioText, nicknameText, albumText, secretText;
    /**
     * avatarUrl holds either a remote url (http prefix) or a local picker path; birthday holds the
     * display form and starts as "", so onClick treats a profile that never loaded as not
     * submittable.
     */
    private String avatarUrl, birthday = "", extendInfo, nickname;
    private RelativeLayout changeAvatarLayout, profileLayout, nicknameLayout, bioLayout, albumLayout, secretLayout, ageLayout;
    private ImagePicker avatarPicker;
    /**
     * secrets and albums come from intent extras and may be null; they are only counted and handed
     * on to the edit screens.
     */
    private ArrayList<NokaSecretPicBean> secrets;
    private ArrayList<NokaSecretPicBean> albums;
    /**
     * Set only by getUpAnchorInfoAo; while it is null, saveAnchorInfo sends nothing.
     */
    private UpAnchorInfoAo anchorInfo;
    /**
     * Becomes true after an avatar pick, a date pick or an anchor info event; a save-button click
     * does nothing while it is false.
     */
    private boolean changed = false;
    private ConfirmDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info_new;
    }

    @Override
    protected void initView() {
        // Registered first so the subscriber methods receive events during the whole lifetime of
        // the screen; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // Unchecked cast of the extra; a missing extra gives null, which the count text below
        // shows as blank.
        secrets = (ArrayList<NokaSecretPicBean>) getIntent().getSerializableExtra("secrets");
        albums = (ArrayList<NokaSecretPicBean>) getIntent().getSerializableExtra("albums");
        rootView = findViewById(R.id.rl_root);
        backButton = findViewById(R.id.iv_back);
        saveText = findViewById(R.id.tv_save);
        ivAvatar = findViewById(R.id.iv_avatar);
        ageText = findViewById(R.id.tv_age);
        nicknameText = findViewById(R.id.tv_nickname);
        bioText = findViewById(R.id.tv_bio);
        secretText = findViewById(R.id.tv_secret);
        albumText = findViewById(R.id.tv_album);
        changeAvatarLayout = findViewById(R.id.rl_change_avatar);
        profileLayout = findViewById(R.id.rel_profile);
        nicknameLayout = findViewById(R.id.rel_nickname);
        albumLayout = findViewById(R.id.rel_album);
        secretLayout = findViewById(R.id.rel_secret);
        bioLayout = findViewById(R.id.rel_bio);
        ageLayout = findViewById(R.id.rel_age);

        ((TextView)findViewById(R.id.tv_center)).setText("Edit");
        rootView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        saveText.setVisibility(View.GONE);
        changeAvatarLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        bioLayout.setOnClickListener(this);
        secretLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        // A null list shows an empty string, otherwise its size, for example 3 items show "3".
        secretText.setText(String.valueOf(secrets == null ? "" : secrets.size()));
        albumText.setText(String.valueOf(albums == null ? "" : albums.size()));
        loadUserInfo();
        setupAvatarPicker();
    }

    /**
     * Reads the stored RegisterBean; if the bean or its userInfo is null it shows a toast and
     * returns, leaving the fields and views as they were. It also runs again whenever an
     * EventFactory event arrives.
     */
    private void loadUserInfo() {
        registerBean = UserInfoStore.loadRegisterBean(this);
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
        extendInfo = userInfo.extendInfo;
        // Kept in display form for the date picker; submitUserInfo converts it back with
        // formatForUpload.
        birthday = BirthdayUtils.formatForDisplay(userInfo.birthday);
        // The views are bound in initView before this runs.
        if(nicknameText != null){
            ImageLoader.loadResizedImage(ivAvatar,userInfo.headImg);
            nicknameText.setText(userInfo.nickname);
            bioText.setText(userInfo.extendInfo);
            // calculateAge parses yyyy-MM-dd text and returns 0 when the stored value does not
            // match that pattern.
            ageText.setText(String.valueOf(calculateAge(userInfo.birthday)));
        }
    }

    /**
     * Opens the picker for one image when storage access is already granted; otherwise the
     * permission flow opens it after a grant.
     */
    private void onChangeAvatarClicked() {
        if (hasStoragePermission()) {
            avatarPicker.pick(1);
        } else {
            storagePermissionTask();
        }
    }

    private void setupAvatarPicker() {
        avatarPicker = new ImagePicker(this);
        avatarPicker.setOnImagePickedListener(new ImagePicker.PickListener() {
            @Override
            public void onPicked(final String imageUrl) {
                // Posting to the view runs the field and view updates on the UI thread.
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        changed = true;
                        saveText.setAlpha(1.0f);
                        saveText.setTextColor(Color.parseColor("#6D28FF"));
                        avatarUrl = imageUrl;
                        ImageLoader.loadResizedImage(ivAvatar,imageUrl);
                        // The new avatar is saved straight away rather than waiting for the save
                        // button.
                        saveUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Sends anchor info before the null check, so it goes out even when no profile is loaded. A
     * remote or empty avatar is submitted directly; a local path is uploaded and the returned url
     * is submitted.
     */
    private void saveUserInfo() {
        saveAnchorInfo();
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hidden again in submitUserInfo's onFinish, in onUploadFailed, or in onPause.
        LoadingDialog.getInstance(mContext).show();
        // An empty or http-prefixed url is submitted as is. Anything else is treated as a local
        // file and uploaded first.
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.startsWith("http")) {
            submitUserInfo(avatarUrl);
        } else {
            // Local image: upload it first, then submit with the remote url
            String fileName = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            OssUploadHelper.getInstance().uploadHeadImage(avatarUrl, new OssUploadListener() {
                @Override
                public void onUploadSuccess(String filePath, String fileUrl) {
                    // Replacing the local path with the remote url makes a later save skip the
                    // upload.
                    avatarUrl = fileUrl;
                    submitUserInfo(fileUrl);
                }

                @Override
                public void onUploadFailed(String filePath, int type, String message) {
                    // Moves the toast and the dialog hide onto the main thread.
                    Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            showNetworkError( (Boolean) o );
                        }
                        public void showNetworkError(Boolean o) throws Exception {
                            Toast.makeText(mContext,R.string.str_network_error,Toast.LENGTH_SHORT).show();
                            LoadingDialog.getInstance(mContext).hide();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Hides the loading dialog when the screen leaves the foreground so it is not left
        // showing.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    /**
     * Copies the current bio into the anchor description and sends it; the response is ignored and
     * submitUserInfo does not wait for it.
     */
    private void saveAnchorInfo(){
        if(anchorInfo != null){
            anchorInfo.description = extendInfo;
            LoginApi.updateAnchorInfo(anchorInfo, new RetrofitCallback<NokaGoddessDetail>() {
                @Override public void onSuccess(NokaGoddessDetail data) {

                }
            });
        }
    }
    private void submitUserInfo(final String fileUrl) {
        // Converts the display-form birthday back to the form the server and the store use.
        final String birthdayMils = BirthdayUtils.formatForUpload(birthday);
        UserEditAo ao = new UserEditAo();
        ao.headImg = fileUrl;
        ao.nickname = nickname;
        ao.sex = userInfo.sex;
        ao.birthday = birthdayMils;
        ao.userId = userInfo.userId;
        ao.extendInfo = extendInfo;
        LoginApi.editUser(ao, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Reloads the stored bean, overwrites the five edited fields and saves it,
                        // so the store matches what was submitted.
                        RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
                        bean.userInfo.headImg = fileUrl;
                        bean.userInfo.nickname = nickname;
                        bean.userInfo.sex = userInfo.sex;
                        bean.userInfo.birthday = birthdayMils;
                        bean.userInfo.extendInfo = extendInfo;
                        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), bean);
                        // userUpdateEvent in this class reloads the views from the store when an
                        // EventFactory arrives.
                        EventBus.getDefault().post(EventFactory.of(0));
                        setResult(Activity.RESULT_OK);
                        // Updates the chat service's copy of the user, keyed by the numeric id as
                        // a string, with the new name and avatar.
                        IRongIMService rongIMService = ServiceLocator.getService(IRongIMService.class);
                        rongIMService.refreshUserInfo("" + bean.userInfo.id, bean.userInfo.nickname,
                                bean.userInfo.headImg);
                        // Only anchors get the success toast.
                        if(bean.userInfo.isAnchor()){
                            ToastUtils.show(R.string.str_success_post);
                        }
                        // A separate userInfoChange broadcast for listeners of EventBusBaseData.
                        EventBusBaseData event = new EventBusBaseData();
                        event.KEY = EventBusBaseData.userInfoChange;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        Toast.makeText(mContext,R.string.str_network_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog that saveUserInfo opened.
                        LoadingDialog.getInstance(mContext).hide();
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(EventFactory event) {
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that ClickUtils counts as repeats.
        if (ClickUtils.isRepeatClick()) {
            return;
        }

        if (v.equals(backButton)) {
            exit();
        } else if (v.equals(saveText)) {
            if (!changed) {
                return;
            } else {
                // An empty avatar, birthday or nickname closes the screen with RESULT_CANCELED
                // instead of submitting.
                if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(nickname) || !changed) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    saveUserInfo();
                }
            }
        } else if (v.equals(ageLayout)) {
            DatePickerPop datePickerPop = new DatePickerPop(this);
            // The picker starts at the current display-form birthday.
            datePickerPop.setDate(birthday);
            datePickerPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            datePickerPop.setOnDateSelectListener(new DatePickerPop.OnDateSelectListener() {
                @Override
                public void onDateSelected(String data) {
                    changed = true;
                    saveText.setAlpha(1.0f);
                    saveText.setTextColor(Color.parseColor("#6D28FF"));
                    birthday = data;
                    // The age shows a non-zero value only when formatForUpload returns yyyy-MM-dd
                    // text, the pattern calculateAge parses.
                    ageText.setText(String.valueOf(calculateAge(BirthdayUtils.formatForUpload(birthday))));
                    saveUserInfo();
                }
            });
        } else if (v.equals(changeAvatarLayout) || v.equals(profileLayout)) {
            onChangeAvatarClicked();
        } else if (v.equals(rootView)) {
            ViewUtils.hideSoftInput(rootView);
        } else if (v.equals(bioLayout)) {
            Intent intent = new Intent(mContext, EditBioActivity.class);
            startActivity(intent);
        } else if (v.equals(nicknameLayout)) {
            Intent intent = new Intent(mContext, EditNameActivity.class);
            startActivity(intent);
        } else if (v.equals(albumLayout)) {
            Intent intent = new Intent(mContext, EditAlbumActivity.class);
            // The screens for photos get the current lists; new counts come back through
            // eventPhotoEdit.
            intent.putExtra("albums", albums);
            startActivity(intent);
        } else if (v.equals(secretLayout)) {
            Intent intent = new Intent(mContext, EditSecretActivity.class);
            intent.putExtra("secrets", secrets);
            startActivity(intent);
        }
    }

    /**
     * Subtracts the birth year from the current year, then removes one if today's day of year is
     * before the birth's day of year. For example, born ten years ago on a later day of the year
     * than today gives 10 - 1 = 9. A future date, unparseable text or any other exception, such as
     * one from null input, gives 0.
     */
    public static int calculateAge(String birthday){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int age = 0;
        try{
            Date birth = format.parse(birthday);
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            Calendar born = Calendar.getInstance();
            born.setTime(birth);
            // A birth date after today leaves age at 0.
            if (born.after(today) ){
            }else {
                age = today.get(Calendar.YEAR)- born.get(Calendar.YEAR);
                // Birthday not reached yet this year
                if(today.get(Calendar.DAY_OF_YEAR)<born.get(Calendar.DAY_OF_YEAR)){
                    age -= 1;
                }
            }
            return age;
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e){
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back skips any confirmation and leaves with RESULT_CANCELED.
        exit();
    }

    /**
     * Builds a dialog whose save button dismisses it and runs saveUserInfo; the other button
     * dismisses it and exits.
     */
    private void showSaveConfirmDialog() {
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText(getResources().getString(R.string.str_save));
        confirmDialog.setMessage(getResources().getString(R.string.str_tips_des));
        confirmDialog.setPositiveButton(R.string.str_save, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                saveUserInfo();
            }
        });

        confirmDialog.setNegativeButton(R.string.str_no_new, new ConfirmDialog.CancelListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                exit();
            }
        });

        confirmDialog.show();
    }

    /**
     * Always reports RESULT_CANCELED to the caller before closing.
     */
    private void exit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The annotation's request code 123 matches the code given in the PermissionRequest below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        // A proxy fragment runs the storage request; a grant opens the picker for one image and a
        // denial does nothing.
        XYPermissionProxyFragment proxyFragment = XYPermissionProxyFragment.newInstance(new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS,
                123, "FillUserInfo", 1002), new XYPermissionProxyFragment.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                avatarPicker.pick(1);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            }
        });
        // Committed immediately so the request starts within this click.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, proxyFragment).commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * Forwards every result to the picker so it can deliver the chosen image to onPicked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(UpAnchorInfoAo event){
        saveText.setAlpha(1.0f);
        saveText.setTextColor(Color.parseColor("#6D28FF"));
        changed = true;
        anchorInfo = event;
        if(anchorInfo.mLists.size()>0 && !anchorInfo.mLists.get(0).equals(avatarUrl)){
            avatarUrl = anchorInfo.mLists.get(0);
            ImageLoader.loadResizedImage(ivAvatar, avatarUrl);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPhotoEdit(NokaEventPhotoEdit event){
        if(event.secrets!=null){
            secretText.setText(String.valueOf(event.secrets.size()));
        }
        if(event.albums!=null){
            albumText.setText(String.valueOf(event.albums.size()));
        }
    }
}
