/*
 * Collects a feedback report and posts it through HomeApi: a category from five radio buttons,
 * required text, an optional email and images picked from storage. Pressing send checks the
 * category and text first. If images were picked, it uploads each one through the located
 * IOssService, counting finished uploads in uploadedCount and collecting returned URLs in
 * uploadedUrls. When that count reaches the number of picked paths, submitFeedback runs and closes
 * the screen on every server outcome. The picture row is rebuilt from picPaths by
 * refreshPictureViews after each add or delete, and the add tile is offered only while fewer than
 * three pictures are listed.
 */
package com.obralix.nokalite.nokalite.home;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.home.api.HomeApi;
import com.obralix.nokalite.nokalite.home.data.FeedbackAo;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;
import com.obralix.nokalite.nokalite.permission.PermissionRequest;
import com.obralix.nokalite.nokalite.permission.XYPermissionProxyFragment;
import com.obralix.nokalite.nokalite.widget.MyRadioGroup;
import com.obralix.nokalite.nokalite.widget.imagepicker.PhotoPickerRandom;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.oss.IOssService;
import com.obralix.service.oss.OssUploadCallback;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout topBarLayout;
    public LinearLayout picContainer;
    public ImageView backButton;
    public TextView sendButton;
    public EditText contentInput;
    public EditText emailInput;
    public MyRadioGroup typeRadioGroup;
    public RadioButton helpRadio;
    public RadioButton bugRadio;
    public RadioButton suggestionRadio;
    public RadioButton memberRadio;
    public RadioButton diamondsRadio;
    //图片选择器
    private PhotoPickerRandom picturePicker;

    /**
     * Stays null until a radio button is checked, and onClick refuses to send while it is null.
     */
    public String type;  // help, bug, suggestion, member or diamonds
    public String content;  // 内容
    public String email;  // 邮箱
    /**
     * Read from the launching intent's "from" extra, defaulting to 0, and sent as the report's
     * source.
     */
    public int from;  // 来源
    /**
     * Counts finished uploads, failed and successful alike, so it can reach picPaths.size() even
     * when some images fail.
     */
    private int uploadedCount = 0; //已上传图片数量
    /**
     * Kept in pick order; delete tiles remove by position in this list.
     */
    private List<String> picPaths = new ArrayList<>();  //选择的图片本地路径
    /**
     * Filled in the order success callbacks arrive, which need not match the order of picPaths.
     */
    private List<String> uploadedUrls = new ArrayList<>();  //已选择图片上传成功后的线上url

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        super.initView();

        // Read before the views are bound so that source is set even if no other intent data
        // exists.
        from = getIntent().getIntExtra("from", 0);
        topBarLayout = findViewById(R.id.view_top);
        backButton = findViewById(R.id.iv_back_feedback);
        sendButton = findViewById(R.id.tv_send_feedback);
        contentInput = findViewById(R.id.et_content_feedback);
        emailInput = findViewById(R.id.et_email_feedback);
        typeRadioGroup = findViewById(R.id.rg_feedback);
        helpRadio = findViewById(R.id.rb1_feedback);
        bugRadio = findViewById(R.id.rb2_feedback);
        suggestionRadio = findViewById(R.id.rb3_feedback);
        memberRadio = findViewById(R.id.rb4_feedback);
        diamondsRadio = findViewById(R.id.rb5_feedback);
        picContainer = findViewById(R.id.ll_pic_feedback);

        // The top placeholder is resized to exactly the status bar height, replacing whatever
        // height the layout gave it.
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        topBarLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The listener ignores checkedId and asks each button in turn, so the first checked one in
        // this order decides; if none is checked, type keeps its previous value.
        typeRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (helpRadio.isChecked()) {
                    type = "help";
                } else if (bugRadio.isChecked()) {
                    type = "bug";
                } else if (suggestionRadio.isChecked()) {
                    type = "suggestion";
                } else if (memberRadio.isChecked()) {
                    type = "member";
                } else if (diamondsRadio.isChecked()) {
                    type = "diamonds";
                }
            }
        });
        // With picPaths empty this builds only the add tile; its click needs picturePicker, which
        // the next line creates before any tap can happen.
        refreshPictureViews();
        initPicturePicker();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            finish();
        } else if (view.equals(sendButton)) {
            if (type == null) {
                Toast.makeText(this, getString(R.string.str_please_choose), Toast.LENGTH_SHORT).show();
            } else if (Utils.isEmpty(contentInput.getText().toString())) {
                Toast.makeText(this, getString(R.string.str_please_input_feedback), Toast.LENGTH_SHORT).show();
            } else {
                // Disabled so a second tap cannot start another upload or request; every callback
                // of submitFeedback ends in finish(), so it is not re-enabled here.
                sendButton.setClickable(false);
                if (picPaths != null && picPaths.size() > 0) {
                    uploadPictures();
                } else {
                    // With no pictures the request goes out directly and uploadedUrls stays empty,
                    // so no img value is set.
                    submitFeedback();
                }


            }
        }
    }

    private void uploadPictures() {
        if (picPaths != null && picPaths.size() > 0) {
            // Both are reset so the counter and URL list describe only this round of uploads.
            uploadedUrls.clear();
            uploadedCount = 0;
            LoadingDialog.getInstance(mContext).show();
            // All uploads start at once, one per path, and finish in whatever order the service
            // reports.
            for (int i = 0; i < picPaths.size(); i++) {
                    ServiceLocator.getService(IOssService.class).uploadFile(picPaths.get(i), new OssUploadCallback() {
                    @Override
                    public void onUploadSuccess(String objectName, String url) {
                        uploadedUrls.add(url);
                        uploadedCount++;
                        // True only for the callback that completes the last outstanding upload,
                        // so submitFeedback is reached from exactly that callback.
                        if (uploadedCount == picPaths.size()) {
                            // 图片全部上传完成
                            // 判断图片是否有上传失败的
                            if (uploadedUrls.size() < picPaths.size()) {
                                // 提示图片上传失败
                                Toast.makeText(mContext, (picPaths.size() - uploadedUrls.size()) + "photos upload fail", Toast.LENGTH_SHORT).show();
                                for (int i = 0; i < uploadedUrls.size(); i++) {
                                    Log.d("testtesttest", "图片" + i + "上传成功，url:" + uploadedUrls.get(i));
                                }
                            } else {
                                for (int i = 0; i < uploadedUrls.size(); i++) {
                                    Log.d("testtesttest", "图片" + i + "上传成功，url:" + uploadedUrls.get(i));
                                }
                                Log.d("testtesttest", "全部图片上传成功");
                            }
                            submitFeedback();
                        }
                    }

                    @Override
                    public void onUploadFailed(String objectName, int errorCode, String message) {
                        // The failure is moved onto the main thread before the counter is touched
                        // and the toasts are shown.
                        Observable.just(true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean b) throws Exception {
                                        uploadedCount++;
                                        // One network-error toast is shown for each failed image,
                                        // in addition to the summary toast at the end.
                                        Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                        if (uploadedCount == picPaths.size()) {
                                            // 图片全部上传完成，提示图片上传失败
                                            Toast.makeText(mContext, (picPaths.size() - uploadedUrls.size()) + "photos upload fail", Toast.LENGTH_SHORT).show();
                                            for (int i = 0; i < uploadedUrls.size(); i++) {
                                                Log.d("testtesttest", "图片" + i + "上传成功，url:" + uploadedUrls.get(i));
                                            }
                                            // The report is sent even if every upload failed; img
                                            // then stays unset.
                                            submitFeedback();
                                        }
                                    }
                                });
                    }
                });
            }
        }
    }

    public void submitFeedback() {

        // Inputs are read at send time, not when typed; an empty email is sent as is.
        content = contentInput.getText().toString();
        email = emailInput.getText().toString();

        FeedbackAo feedbackAo = new FeedbackAo();
        // The user id comes from the stored registration data.
        feedbackAo.userId = UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
        feedbackAo.content = content;
        feedbackAo.source = from;
        feedbackAo.email = email;

        // URLs are joined with semicolons, for example "a" and "b" become "a;b"; the first URL is
        // assigned directly while img is still empty.
        if (uploadedUrls != null && uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                if (Utils.isEmpty(feedbackAo.img)) {
                    feedbackAo.img = uploadedUrls.get(i);
                } else {
                    feedbackAo.img = feedbackAo.img + ";" + uploadedUrls.get(i);
                }
            }
        }

        // Maps the category to 1 through 5; onClick only gets here with one of the five strings,
        // so 0 is reached only if type holds something else.
        switch (type) {
            case "help":
                feedbackAo.type = 1;
                break;
            case "bug":
                feedbackAo.type = 2;
                break;
            case "suggestion":
                feedbackAo.type = 3;
                break;
            case "member":
                feedbackAo.type = 4;
                break;
            case "diamonds":
                feedbackAo.type = 5;
                break;
            default:
                feedbackAo.type = 0;
                break;
        }

        // Each outcome hides the loading dialog, shows a toast and closes the screen; the error
        // paths call the base handlers first.
        RetrofitCallback<Object> callback = new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                LoadingDialog.getInstance(mContext).hide();
                ToastUtils.show(mContext, getString(R.string.str_feedback_success), Toast.LENGTH_SHORT);
                finish();
            }

            @Override
            public void onError(int errCode, String data) {
                super.onError(errCode, data);
                LoadingDialog.getInstance(mContext).hide();
                ToastUtils.show(mContext, getString(R.string.str_feedback_failed), Toast.LENGTH_SHORT);
                finish();
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                LoadingDialog.getInstance(mContext).hide();
                ToastUtils.show(mContext, getString(R.string.str_feedback_failed), Toast.LENGTH_SHORT);
                finish();
            }
        };
        HomeApi.sendFeedback(feedbackAo, callback);
    }

    private void initPicturePicker() {
        // The picker is bound to this activity, and its results reach picPaths only through
        // onPathReady.
        picturePicker = new PhotoPickerRandom(this);
        picturePicker.setPathCallback(new PhotoPickerRandom.PickCallback() {
            @Override
            public void onPathReady(String path) {
                // The path is added at once and the redraw is posted to the UI thread, because the
                // views may only be rebuilt there.
                picPaths.add(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPictureViews();
                    }
                });
            }
        });
    }

    private void refreshPictureViews() {
        // Every call discards all tiles and rebuilds them from picPaths, so the row always matches
        // the list.
        picContainer.removeAllViews();
        // Usable width is the screen width minus 48dp, and each tile is a third of it. Example: a
        // 1080px screen at density 3 gives 1080 - 144 = 936, so tiles are 312px square.
        int mScreenWidth = DensityUtils.getScreenWidth(ContextProvider.getContext())
                - DensityUtils.dp2px(ContextProvider.getContext(), 48.0f);
        LayoutInflater inflater = getLayoutInflater();
        // The spacing divider is set only here, but it stays on the container for later redraws;
        // since initView first calls this with an empty list, it is in place from the start.
        if (picPaths.size() == 0) {
            picContainer.removeAllViews();
            GradientDrawable gd = new GradientDrawable();
            // Gives the gap between tiles: 10px wide and a quarter of the usable width tall, 234px
            // in the example above.
            gd.setSize(10, mScreenWidth / 4);
            picContainer.setDividerDrawable(gd);
            picContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            View pic_view = inflater.inflate(R.layout.item_publish_pic, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Width and height are both set to the same value, which makes each tile square.
            lp.height = lp.width = mScreenWidth / 3;
            pic_view.setLayoutParams(lp);
            // The background and plus icon are shown and the delete and lock icons hidden, so the
            // tile acts as an add button.
            pic_view.findViewById(R.id.iv_bg_item_publish).setVisibility(View.VISIBLE);
            pic_view.findViewById(R.id.iv_add_item_publish).setVisibility(View.VISIBLE);
            pic_view.findViewById(R.id.iv_delete_item_publish).setVisibility(View.GONE);
            pic_view.findViewById(R.id.iv_lock_item_publish).setVisibility(View.GONE);
            pic_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPictureClick();
                }
            });
            picContainer.addView(pic_view);
        }

        for (int i = 0; i < picPaths.size(); i++) {
            View pic_view = inflater.inflate(R.layout.item_publish_pic, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            lp.height = lp.width = mScreenWidth / 3;
            pic_view.setLayoutParams(lp);
            CamdyImageView image = pic_view.findViewById(R.id.iv_pic_item_publish);
            // Picture tiles hide the add visuals and show only the delete icon over the loaded
            // local image.
            pic_view.findViewById(R.id.iv_bg_item_publish).setVisibility(View.GONE);
            pic_view.findViewById(R.id.iv_add_item_publish).setVisibility(View.GONE);
            pic_view.findViewById(R.id.iv_delete_item_publish).setVisibility(View.VISIBLE);
            pic_view.findViewById(R.id.iv_lock_item_publish).setVisibility(View.GONE);
            ImageLoader.loadFileImage(image, picPaths.get(i));
            // Each delete listener captures its own position; after a removal the whole row is
            // rebuilt, so the remaining tiles get fresh positions.
            final int index = i;
            pic_view.findViewById(R.id.iv_delete_item_publish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picPaths.remove(index);
                    refreshPictureViews();
                }
            });
            // Tapping a picture itself does nothing; only its delete icon acts.
            pic_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            picContainer.addView(pic_view);
        }

        // A trailing add tile follows one or two pictures; with three there is none, so no further
        // pick can be started. The empty case was handled above.
        if (picPaths.size() != 0 && picPaths.size() < 3) {
            //保留一个＋按钮
            View pic_view = inflater.inflate(R.layout.item_publish_pic, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.height = lp.width = mScreenWidth / 3;
            pic_view.setLayoutParams(lp);
            pic_view.findViewById(R.id.iv_bg_item_publish).setVisibility(View.VISIBLE);
            pic_view.findViewById(R.id.iv_add_item_publish).setVisibility(View.VISIBLE);
            pic_view.findViewById(R.id.iv_delete_item_publish).setVisibility(View.GONE);
            pic_view.findViewById(R.id.iv_lock_item_publish).setVisibility(View.GONE);
            pic_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPictureClick();
                }
            });
            picContainer.addView(pic_view);
        }
    }

    private void onAddPictureClick() {
        // With permission the picker is prepared and launched; otherwise the request goes through
        // the permission fragment.
        if (hasStoragePermission()) {
            picturePicker.init();
            picturePicker.launchPicker(1);
        } else {
            storagePermissionTask();
        }
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onBackPressed() {
        // Back leaves with RESULT_CANCELED rather than the default back behaviour.
        exit();
    }

    // 申请权限
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        // The request code 123 matches the value in the annotation above.
        PermissionRequest request = new PermissionRequest(
                PermissionConstants.STORAGE_PERMISSIONS,
                123,
                "FillUserInfo",
                1002);
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(request, new XYPermissionProxyFragment.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                // Once storage access is granted, the picker is launched straight away.
                picturePicker.launchPicker(1);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            }
        });

        // The fragment is attached over the content view and committed at once, even if the
        // activity state has already been saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private void exit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results come back through the activity, so they are passed to the picker, which
        // reports chosen paths through the callback set in initPicturePicker.
        if (picturePicker != null) {
            picturePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

}
