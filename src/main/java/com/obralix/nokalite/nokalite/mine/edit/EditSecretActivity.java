/*
 * Lets the user edit a six-slot grid of "secret" pictures and videos and post the result back to
 * the opening screen. initView loads the user, builds the grid and the picker, then loadCovers
 * asks the server for the list and pads it with placeholder slots. Tapping a slot records
 * selectedIndex, picks media (after storage permission), uploads it through OssUploadHelper, and
 * saveCoverToServer has the server replace that slot's entry; tapping a slot's close icon asks the
 * server to delete it. The covers list and selectedIndex are shared by all of these async
 * callbacks, and hasChanges decides whether leaving the screen posts a NokaEventPhotoEdit.
 */
package com.obralix.nokalite.nokalite.mine.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.base.BaseActivity;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.obralix.nokalite.common.utils.UiThreads;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.helper.OssUploadHelper;
import com.obralix.nokalite.nokalite.helper.OssUploadListener;
import com.obralix.nokalite.nokalite.mine.util.TitleBar;
import com.obralix.nokalite.nokalite.mine.util.adapter.AlbumAdapter;
import com.obralix.nokalite.nokalite.mine.util.adapter.AlbumSpacingDecoration;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaEditAo;
import com.obralix.nokalite.nokalite.mine.data.NokaEventPhotoEdit;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;
import com.obralix.nokalite.nokalite.permission.PermissionRequest;
import com.obralix.nokalite.nokalite.permission.XYPermissionProxyFragment;
import com.obralix.nokalite.nokalite.widget.picker.ImagePicker;
import com.google.gson.Gson;
import com.dordeno.mobile.component.oss.OssClient;
import com.dordeno.vivashow.library.commonutils.BitmapUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditSecretActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Most recent frame taken from a picked video; kept so the next pick can recycle its pixels
     * before replacing it.
     */
    private Bitmap lastFrame = null;

    /**
     * Backs the grid. Entries whose url equals AlbumAdapter.PLACEHOLDER_URL are empty slots that
     * can be tapped to add media.
     */
    public List<NokaSecretPicBean> covers;
    public AlbumAdapter coverAdapter;
    public RecyclerView recyclerView;
    /**
     * Slot tapped last. The upload finishes later, and saveCoverToServer reads this field then, so
     * the slot it replaces is whichever was tapped most recently.
     */
    private int selectedIndex;
    private ImagePicker mediaPicker;
    private String selectedImagePath;
    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    /**
     * Set true after each successful server edit or delete; the back handlers only post a result
     * when it is set.
     */
    public boolean hasChanges;
    public String TAG="upLoad";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_anchor_info;
    }

    @Override
    protected void initView() {
        // Uploads below go through OSS, so the client is set up before any picker or grid exists.
        OssClient.init(getApplicationContext(), null);
        // The extra must be an ArrayList or null, or the cast throws; this list is shown until
        // loadCovers replaces it.
        covers = (ArrayList<NokaSecretPicBean>) getIntent().getSerializableExtra("secrets");

        registerBean = UserInfoStore.loadRegisterBean(this);
        // Without a stored login the method returns before the picker, title bar and grid are set
        // up, so the screen stays empty.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        setupMediaPicker();

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("Edit");
        titleBar.hideSaveButton();

        recyclerView = findViewById(R.id.recyclerView);

        TextView editText=((TextView) findViewById(R.id.tv_photo));

        editText.setText("Secrets");

        // 4 dp gap on every side of each cell of the three-column grid.
        int spacing = DensityUtils.dp2px(this, 4);
        recyclerView.addItemDecoration(new AlbumSpacingDecoration(spacing, spacing, spacing, spacing));
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(glm);
        // The adapter starts on the same list object as covers, so in-place edits show up after a
        // notify call.
        coverAdapter = new AlbumAdapter(covers, true);
        coverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before picking because the picked file arrives through asynchronous
                // callbacks, which then need to know the slot.
                selectedIndex = position;
                pickImage();
            }
        });
        coverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the close icon deletes; other child views of a cell do nothing here.
                if (view.getId() != R.id.iv_close) return;
                LoadingDialog.getInstance(mContext).show();

                // Delete request: one AlbumItem carrying only the slot's sort, with status 0 and
                // type 0, sent as a JSON array in newAddress, while deleteId names the server
                // entry to remove.
                NokaEditAo NokaEditAo = new NokaEditAo();
                NokaEditAo.userId = UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
                NokaEditAo.token = UserInfoStore.loadRegisterBean(mContext).token;

                List<NokaEditAo.AlbumItem> list = new ArrayList<>();
                NokaEditAo.AlbumItem albumItem = new NokaEditAo.AlbumItem();
                albumItem.sort = covers.get(position).sort;
                albumItem.status = 0;
                albumItem.type = 0;
                list.add(albumItem);
                Gson gson = new Gson();

                NokaEditAo.deleteId = covers.get(position).id;

                NokaEditAo.newAddress = gson.toJson(list);
                LoginApi.editAlbum(NokaEditAo, new RetrofitCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        LoadingDialog.getInstance(mContext).hide();
                        if (userInfo.isAnchor())
                            ToastUtils.show(ContextProvider.getContext().getString(R.string.str_success_post));
                        hasChanges = true;
                        // Removing the item and appending a placeholder keeps the slot count
                        // constant; for example deleting slot 1 of [A, B, C, _, _, _] leaves [A,
                        // C, _, _, _, _].
                        if (adapter != null && covers != null) {
                            covers.remove(position);
                            covers.add(new NokaSecretPicBean(AlbumAdapter.PLACEHOLDER_URL));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure only the dialog is hidden; the list and hasChanges stay as
                        // they were.
                        super.onError(code, msg);
                        LoadingDialog.getInstance(mContext).hide();

                    }
                });
            }
        });
        recyclerView.setAdapter(coverAdapter);
        // Called after the adapter is attached so that the response can hand its list to the
        // adapter.
        loadCovers(userInfo.userId);

        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With edits made, submitCovers posts them and finishes; otherwise the screen just
                // closes.
                if (hasChanges){
                  submitCovers();
                } else {
                    finish();
                }

            }
        });


    }


    /**
     * Drops placeholder slots, copies the remaining items in grid order into a new list, posts it
     * on the default EventBus as a NokaEventPhotoEdit and finishes.
     */
    private void submitCovers() {
        List<NokaSecretPicBean> temp = new ArrayList<>();
        // With no list there is nothing to post, and the screen also stays open.
        if (covers==null)
            return;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AlbumAdapter.PLACEHOLDER_URL)) {
                temp.add(covers.get(i));
            }
        }

        ArrayList<NokaSecretPicBean> covers2Submit = new ArrayList<>();

        for (NokaSecretPicBean nokaSecretPicBean : temp) {
            covers2Submit.add(nokaSecretPicBean);
        }
        NokaEventPhotoEdit nokaEventPhotoEdit=new NokaEventPhotoEdit();
        nokaEventPhotoEdit.secrets=covers2Submit;
        EventBus.getDefault().post(nokaEventPhotoEdit);
        finish();
        Log.e("covers",covers2Submit.toString());
    }

    /**
     * Requests page 1 with page size 10 and allAction 1; the answer replaces covers and the
     * adapter's data.
     */
    private void loadCovers(String userId) {
        NokaEditAo NokaEditAo = new NokaEditAo();
        NokaEditAo.userId = userId;
        NokaEditAo.token = UserInfoStore.loadRegisterBean(this).token;
        NokaEditAo.page = 1;
        NokaEditAo.pageSize = 10;
        NokaEditAo.allAction = 1;
        LoginApi.getSecrets(NokaEditAo, new RetrofitCallback<List<NokaSecretPicBean>>() {
            @Override
            public void onSuccess(List<NokaSecretPicBean> albums) {
                // A null answer yields six placeholders with sort values 0 to 5.
                if (albums == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < 6; i++) {
                        covers.add(new NokaSecretPicBean(AlbumAdapter.PLACEHOLDER_URL,i));
                    }
                } else {
                    covers = albums;
                }
                // fill the grid with placeholder slots up to six
                if (covers.size()<6){
                    // Padding continues the sort numbering from the current count; with 4 items, n
                    // is 4 and i is 2, so placeholders with sort 4 and 5 are added. A list of six
                    // or more is left as is.
                    int n=covers.size();
                    int i=6-n;
                    for (int j=0;j<i;j++){
                        covers.add(new NokaSecretPicBean(AlbumAdapter.PLACEHOLDER_URL,n+j));
                    }
                }
                // The adapter is only missing when initView returned early.
                if (coverAdapter != null){
                    coverAdapter.setNewData(covers);
                }
            }
        });
    }

    private boolean isTooFewCovers() {
        int albumNum = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).equals(AlbumAdapter.PLACEHOLDER_URL)) {
                albumNum++;
            }
        }
        if (albumNum < 2) {
            ToastUtils.show(R.string.live_onetoone_profile_add_image);
            return true;
        }

        return false;
    }

    /**
     * With storage permission the picker opens right away with argument 2; otherwise the
     * permission flow runs and, once granted, opens it with argument 1.
     */
    private void pickImage() {
        if (hasStoragePermission()) {
            mediaPicker.pick(2);
        } else {
            storagePermissionTask();
        }
    }

    /**
     * Sets up two paths. A picked image's path is stored in selectedImagePath and uploaded on the
     * UI thread. A picked video is handled on a background thread, where MediaMetadataRetriever
     * extracts a frame to serve as its cover.
     */
    private void setupMediaPicker() {
        mediaPicker = new ImagePicker(this);
        mediaPicker.setOnImagePickedListener(new ImagePicker.PickListener() {
            @Override
            public void onPicked(String s) {
                selectedImagePath = s;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage();
                    }
                });
            }
        });
        mediaPicker.setOnVideoPickedListener(new ImagePicker.PickListener() {
            @Override
            public void onPicked(final String s) {
                UiThreads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(s);
                            Bitmap frame = retriever.getFrameAtTime();
                            // If no frame can be read, or the retriever throws, nothing is
                            // uploaded and the user gets no message.
                            if (frame != null) {
                                checkAndUploadFrame(s, frame);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }


    // saves the video frame as cover image, then uploads the video together with it
    public void checkAndUploadFrame(final String videoPath, final Bitmap frame) {
        // Frees the pixel memory of the earlier frame before this field is pointed at the new one.
        if (this.lastFrame != null && !this.lastFrame.isRecycled()) {
            this.lastFrame.recycle();
        }

        this.lastFrame = frame;
        // On an io thread the frame is saved to the picker's cover path. The filter drops a failed
        // save, so the chain stops without any message. A successful save switches to the UI
        // thread and uploads the video with that saved image.
        Flowable.just(this.lastFrame)
                .map(new Function<Bitmap, Boolean>() {
                    @Override
                    public Boolean apply(Bitmap bitmap) throws Exception {
                        boolean goodsImage = BitmapUtils.saveBitmap(frame, mediaPicker.getCoverPath());
                        return goodsImage;
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean valid) throws Exception {
                        return valid;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean valid) throws Exception {
                        UiThreads.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadVideoWithCover(videoPath, mediaPicker.getCoverPath());
                            }
                        });
                    }
                });
    }


    /**
     * Uploads the image at selectedImagePath. On success, saveCoverToServer is called on the UI
     * thread with type 0 and an empty video address. On failure a network error toast is shown and
     * the dialog is hidden.
     */
    private void uploadImage() {
        // Upload callbacks may arrive after the screen closes, so no dialog is shown for a
        // finishing screen.
        if (isFinishing() || isDestroyed())
            return;
        LoadingDialog.getInstance(mContext).show();

        OssUploadHelper.getInstance().uploadHeadImage(selectedImagePath, new OssUploadListener() {
            @Override
            public void onUploadSuccess(String localPath, final String ossUrl) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed())
                            return;

                        saveCoverToServer(ossUrl,0,"");

                    }
                });
            }

            @Override
            public void onUploadFailed(String localPath, int errorCode, String msg) {
                // The failure callback may arrive off the main thread; emitting one value observed
                // on the main thread moves the toast and dialog work there.
                Observable.just(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        });
            }
        });
    }

    /**
     * Two uploads in sequence: the video first, then its cover image. saveCoverToServer runs with
     * type 1, the image URL as address and the video URL as videoAddress only when both uploads
     * succeed; either failure shows the network error toast.
     */
    private void uploadVideoWithCover(String videoPath, final String imagePath) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        LoadingDialog.getInstance(mContext).show();
        OssUploadHelper.getInstance().uploadHeadVideo(videoPath, new OssUploadListener() {

            @Override
            public void onUploadSuccess(String localPath, final String ossUrl) {
                //如果视频上传成功了，然后再上传图片
                OssUploadHelper.getInstance().uploadHeadImage(imagePath, new OssUploadListener() {
                    @Override
                    public void onUploadSuccess(String localPath, final String imageUrl) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed())
                                    return;
                                saveCoverToServer(imageUrl,1,ossUrl);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(String localImagePath, int errorCode, String msg) {
                        Observable.just(true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                        LoadingDialog.getInstance(mContext).hide();
                                    }
                                });
                    }
                });
            }

            @Override
            public void onUploadFailed(String localPath, int errorCode, String msg) {
                Observable.just(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        });
            }
        });

    }

    /**
     * Replaces the entry in slot selectedIndex. It sends one AlbumItem with that slot's sort, the
     * new address, the given type and status 0, and sends the slot's id as deleteId. The callers
     * pass type 0 for an image and 1 for a video.
     */
    private void saveCoverToServer(String address,int type,String videoAddress) {
        // The dialog is usually already showing from the upload; it is hidden only in the response
        // callbacks.
        LoadingDialog.getInstance(mContext).show();

        NokaEditAo NokaEditAo = new NokaEditAo();
        NokaEditAo.userId = UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
        NokaEditAo.token = UserInfoStore.loadRegisterBean(mContext).token;

        List<NokaEditAo.AlbumItem> list = new ArrayList<>();
        NokaEditAo.AlbumItem albumItem = new NokaEditAo.AlbumItem();
        albumItem.sort = covers.get(selectedIndex).sort;
        // videoAddress is left unset for images, whose callers pass an empty string.
        if (!TextUtils.isEmpty(videoAddress))
        albumItem.videoAddress=videoAddress;

        albumItem.address = address;
        albumItem.status = 0;
        albumItem.type = type;

        list.add(albumItem);
        Gson gson = new Gson();

        NokaEditAo.deleteId = covers.get(selectedIndex).id;

        NokaEditAo.newAddress = gson.toJson(list);
        LoginApi.editAlbum(NokaEditAo, new RetrofitCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // The response can arrive after the screen closes, so nothing is touched then.
                if (isFinishing() || isDestroyed())
                    return;
                if (userInfo.isAnchor())
                    ToastUtils.show(ContextProvider.getContext().getString(R.string.str_success_post));

                LoadingDialog.getInstance(mContext).hide();
                hasChanges = true;
                // The new item takes the first comma-separated value of "addIdAll" as its id; for
                // "57,58" the id is "57". Removing and reinserting at the same index keeps the
                // slot count and order unchanged.
                if (coverAdapter != null && covers != null) {
                    NokaSecretPicBean NokaSecretPicBean = new NokaSecretPicBean(address);
                    if (map != null)
                        NokaSecretPicBean.id = map.get("addIdAll").split(",")[0];
                    covers.remove(selectedIndex);
                    NokaSecretPicBean.setType(type);
                    covers.add(selectedIndex, NokaSecretPicBean);
                    coverAdapter.notifyDataSetChanged();
                }
            }

            // On failure only the dialog is hidden; the slot keeps its old content.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                LoadingDialog.getInstance(mContext).hide();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so a double tap cannot open the picker twice.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        pickImage();
    }

    @Override
    public void onBackPressed() {
        // When changes exist, the result event is posted before the default back handling runs.
        if (hasChanges){
            submitCovers();
        }
        super.onBackPressed();
    }

    /**
     * The 123 here matches the request code passed to PermissionRequest, so EasyPermissions can
     * re-run this method once the permission is granted.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        String[] params = PermissionConstants.STORAGE_PERMISSIONS;
        // Only the request code 123 ties this request to the annotation above.
        PermissionRequest permissionRequest = new PermissionRequest(params, 123, "FillUserInfo", 1002);

        XYPermissionProxyFragment xyPermissionProxyFragment =
                XYPermissionProxyFragment.newInstance(permissionRequest, new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        // Granting opens the picker directly. Denial does nothing, so the tapped
                        // slot stays unchanged.
                        mediaPicker.pick(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                    }
                });

        // The proxy fragment is added to the content container and committed at once, so its
        // request starts now. Allowing state loss keeps the commit from throwing after the
        // activity state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, xyPermissionProxyFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * True only when every permission in STORAGE_PERMISSIONS is granted.
     */
    private boolean hasStoragePermission() {
        String[] params = PermissionConstants.STORAGE_PERMISSIONS;
        return EasyPermissions.hasPermissions(this, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker receives the chosen media through these results and then calls the pick
        // listeners; the null check covers a screen where initView returned before the picker was
        // created.
        if (mediaPicker != null) {
            mediaPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
