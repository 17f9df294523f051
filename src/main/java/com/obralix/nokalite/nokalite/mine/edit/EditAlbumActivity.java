/*
 * Shows the signed-in user's album as a three-column grid of at least six slots, with placeholder
 * images in the empty ones, and edits it one slot at a time on the server. Tapping a slot records
 * its index in currentPosition, asks for storage permission if needed, picks an image, uploads it
 * through OssUploadHelper and then sends updateAlbum with that slot's sort, the new URL and the
 * old item's id. Tapping a slot's close icon sends updateAlbum with only the sort and the id, then
 * moves a placeholder carrying that sort to the end of the list. Either success sets albumChanged.
 * Leaving the screen then posts the remaining real photos as a NokaEventPhotoEdit on EventBus
 * before finishing.
 */
package com.obralix.nokalite.nokalite.mine.edit;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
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
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//编辑相册页面
public class EditAlbumActivity extends BaseActivity implements View.OnClickListener {

    public String TAG="upLoad";
    /**
     * Backing list for the grid. The adapter is given this same instance in loadAlbums, so
     * in-place edits here show after notifyDataSetChanged; replacing the field with a new list
     * would not.
     */
    public List<NokaSecretPicBean> covers;
    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    public RecyclerView recyclerView;
    public AlbumAdapter albumAdapter;
    private ImagePicker imagePicker;
    private String localImagePath;
    /**
     * Slot index of the most recent tap, read only when an upload succeeds, so it names whichever
     * slot was tapped last at that moment.
     */
    private int currentPosition;
    /**
     * Set only after a successful server update, and decides whether leaving posts the edited
     * album.
     */
    public boolean albumChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_anchor_info;
    }

    @Override
    protected void initView() {
        // Starting list from the caller. It is replaced as soon as loadAlbums succeeds.
        covers = (ArrayList<NokaSecretPicBean>) getIntent().getSerializableExtra("albums");
        registerBean = UserInfoStore.loadRegisterBean(this);
        // Without stored login data the method stops after the toast: no picker, title bar or
        // adapter is set up, and the activity stays open.
        if (registerBean==null){
            Toast.makeText(this,"user info is empty",Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        initImagePicker();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("Edit");
        titleBar.hideSaveButton();
        recyclerView = findViewById(R.id.recyclerView);
        final TextView tvPhoto = findViewById(R.id.tv_photo);
        tvPhoto.setText("Albums");

        int spacing = DensityUtils.dp2px(this, 4);
        recyclerView.addItemDecoration(new AlbumSpacingDecoration(spacing, spacing, spacing, spacing));
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; loadAlbums fills it.
        albumAdapter = new AlbumAdapter(null);
        albumAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_close) {
                    LoadingDialog.getInstance(mContext).show();
                    final NokaEditAo nokaEditAo = new NokaEditAo();
                    // User id and token are read again from the store at click time rather than
                    // from the fields set in initView.
                    nokaEditAo.userId = UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
                    nokaEditAo.token = UserInfoStore.loadRegisterBean(mContext).token;
                    // A deletion is sent as a one-item JSON array holding only the slot's sort,
                    // with no address, plus the item's id in deleteId.
                    List<NokaEditAo.AlbumItem> list = new ArrayList<>();
                    NokaEditAo.AlbumItem albumItem = new NokaEditAo.AlbumItem();
                    albumItem.sort = covers.get(position).sort;
                    list.add(albumItem);
                    Gson gson = new Gson();
                    nokaEditAo.deleteId = covers.get(position).id;
                    nokaEditAo.newAddress = gson.toJson(list);
                    nokaEditAo.allAction=1;
                    LoginApi.updateAlbum(nokaEditAo, new RetrofitCallback<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> result) {
                            // The reply can arrive after the screen is closed, so UI work is
                            // skipped then.
                            if (!isDestroyed()&&!isFinishing()) {
                                LoadingDialog.getInstance(mContext).hide();
                                if (userInfo.isAnchor()){
                                    ToastUtils.show(R.string.str_success_post);
                                }
                                albumChanged = true;
                                if (adapter != null && covers != null) {
                                    // Removing the item and appending a placeholder keeps the slot
                                    // count and reuses the freed sort. E.g. deleting position 1 of
                                    // sorts [0,1,2,P3,P4,P5] gives [0,2,P3,P4,P5,P1], so later
                                    // items shift left by one.
                                    NokaSecretPicBean removed = covers.remove(position);
                                    covers.add(new NokaSecretPicBean(AlbumAdapter.PLACEHOLDER_URL, removed.sort));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // On failure only the dialog is hidden; the list is left as it was.
                            super.onError(code, message);
                            if (!isDestroyed() && !isFinishing()) {
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        }
                    });
                }

            }
        });

        albumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                currentPosition = position;
                pickImage();
            }
        });
        recyclerView.setAdapter(albumAdapter);

        loadAlbums(userInfo.userId);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: a changed album is posted, which also finishes the
                // activity.
                if (albumChanged) {
                    postAlbumEditResult();
                } else
                    finish();
            }
        });

    }

    /**
     * Drops every placeholder and posts the rest in current grid order. E.g. [a,P,b,P,P,P] sends
     * [a,b]. It then finishes the activity.
     */
    private void postAlbumEditResult() {
        List<NokaSecretPicBean> albumsTemp = new ArrayList<>();
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AlbumAdapter.PLACEHOLDER_URL)) {
                albumsTemp.add(covers.get(i));
            }
        }
        ArrayList<NokaSecretPicBean> NokaSecretPicBeas = new ArrayList<>();
        for (NokaSecretPicBean NokaSecretPicBean : albumsTemp) {
            NokaSecretPicBeas.add(NokaSecretPicBean);
        }
        NokaEventPhotoEdit NokaEventPhotoEdit = new NokaEventPhotoEdit();
        NokaEventPhotoEdit.albums = NokaSecretPicBeas;
        EventBus.getDefault().post(NokaEventPhotoEdit);
        finish();
    }

    /**
     * Asks for page 1 with page size 10. Only success is handled here, so on failure nothing fills
     * the adapter.
     */
    private void loadAlbums(String userId) {
        NokaEditAo nokaEditAo = new NokaEditAo();
        nokaEditAo.userId = userId;
        nokaEditAo.token = UserInfoStore.loadRegisterBean(this).token;
        nokaEditAo.page = 1;
        nokaEditAo.pageSize = 10;
        nokaEditAo.allAction=1;
        LoginApi.getAlbums(nokaEditAo, new RetrofitCallback<List<NokaSecretPicBean>>() {
            @Override
            public void onSuccess(List<NokaSecretPicBean> result) {
                // A null reply yields six placeholders with sort 0 to 5; a short list is padded to
                // six. Padding takes the lowest sorts not yet in use, so e.g. four real items with
                // sort 0 to 3 get placeholders with sort 4 and 5.
                if (result == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < 6; i++) {
                        covers.add(new NokaSecretPicBean(AlbumAdapter.PLACEHOLDER_URL, i));
                    }

                } else {
                    // The server's own list object becomes covers, so the padding below appends to
                    // it directly.
                    covers = result;

                }
                // 不足6个位置时用占位图补齐
                if (covers.size() < 6) {
                    int discrepancy = 6 - covers.size();
                    for (int i = 0; i < discrepancy; i++) {
                        covers.add(new NokaSecretPicBean(AlbumAdapter.PLACEHOLDER_URL, nextFreeSort()));
                    }
                }
                if (albumAdapter != null) {
                    // Hands over the same list instance that later edits change in place.
                    albumAdapter.setNewData(covers);
                }

            }
        });
    }

    /**
     * Returns the smallest non-negative sort not used in covers by restarting the scan after each
     * match. For sorts [0,2,1]: 0 is found, so it tries 1; 1 is found, so it tries 2; 2 is found,
     * so it tries 3; no item has 3, so it returns 3.
     */
    private int nextFreeSort() {
        int sort = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (covers.get(i).sort == sort) {
                sort++;
                i = -1;
            }
        }
        return sort;
    }

    private boolean checkMinimumPhotos() {
        int count = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AlbumAdapter.PLACEHOLDER_URL)) {
                count++;
            }
        }
        if (count < 2) {
            ToastUtils.show(R.string.live_onetoone_profile_add_image);
            return true;
        }
        return false;
    }

    /**
     * Picks one image at once if storage permission is held; otherwise the permission fragment's
     * grant callback starts the pick.
     */
    private void pickImage() {
        if (hasStoragePermission()) {
            imagePicker.pick(1);
        } else {
            storagePermissionTask();
        }
    }

    private void initImagePicker() {
        imagePicker = new ImagePicker(this);
        imagePicker.setOnImagePickedListener(new ImagePicker.PickListener() {
            @Override
            public void onPicked(String localPath) {
                // The path is kept in a field for uploadAndReplaceCover. The upload is started on
                // the UI thread because it first shows the loading dialog.
                localImagePath = localPath;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadAndReplaceCover();
                    }
                });

            }
        });
    }

    /**
     * Uploads the picked file, then on the UI thread replaces the tapped slot on the server. The
     * request carries the slot's sort and the new URL, and deleteId holds the id of whatever item
     * was in that slot.
     */
    private void uploadAndReplaceCover() {
        LoadingDialog.getInstance(mContext).show();
        OssUploadHelper.getInstance().uploadHeadImage(localImagePath, new OssUploadListener() {
            @Override
            public void onUploadSuccess(String ossKey, final String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NokaEditAo nokaEditAo = new NokaEditAo();
                        nokaEditAo.userId=UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
                        nokaEditAo.token=UserInfoStore.loadRegisterBean(mContext).token;
                        List<NokaEditAo.AlbumItem> list = new ArrayList<>();
                        NokaEditAo.AlbumItem albumItem=new NokaEditAo.AlbumItem();
                        albumItem.sort=covers.get(currentPosition).sort;
                        albumItem.address=url;
                        list.add(albumItem);
                        Gson gson = new Gson();
                        nokaEditAo.deleteId=covers.get(currentPosition).id;
                        nokaEditAo.newAddress=gson.toJson(list);
                        nokaEditAo.allAction=1;
                        LoginApi.updateAlbum(nokaEditAo, new RetrofitCallback<Map<String,String>>() {
                            @Override
                            public void onSuccess(Map<String,String> result) {
                                LoadingDialog.getInstance(mContext).hide();
                                albumChanged = true;
                                if (userInfo.isAnchor()){
                                    ToastUtils.show(R.string.str_success_post);
                                }
                                if (albumAdapter != null && covers != null) {
                                    // The replacement is built from the URL alone and does not
                                    // copy the old slot's sort.
                                    NokaSecretPicBean NokaSecretPicBean = new NokaSecretPicBean(url);
                                    if (result!=null){
                                        // The new id is the first comma-separated value of
                                        // "addIdAll". E.g. "57,58" gives "57".
                                        NokaSecretPicBean.id=result.get("addIdAll").split(",")[0];
                                    }
                                    // Remove and insert at the same index keep the list size and
                                    // every other slot's position.
                                    covers.remove(currentPosition);
                                    covers.add(currentPosition, NokaSecretPicBean);
                                    albumAdapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onError(int code, String message) {
                                super.onError(code, message);
                                LoadingDialog.getInstance(mContext).hide();
                            }

                            @Override
                            public void onFinish() {
                                // The dialog is hidden here as well as in onError, so it closes
                                // whichever way the call ends.
                                super.onFinish();
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        });
                    }
                });

            }

            @Override
            public void onUploadFailed(String ossKey, int errorCode, String message) {
                // The failure callback is not assumed to run on the main thread, so the toast and
                // the dialog hide are moved onto it.
                Observable.just(true)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean v) throws Exception {
                                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        });
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ignores repeated taps that ClickUtils counts as too quick.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        pickImage();
    }

    @Override
    public void onBackPressed() {
        if (albumChanged) {
            postAlbumEditResult();
        }
        super.onBackPressed();
    }

    /**
     * Request code 123 here matches the one in the PermissionRequest below. A denial does nothing,
     * so the user must tap again.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionRequest storageRequest = new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002);
        XYPermissionProxyFragment storageFragment = XYPermissionProxyFragment.newInstance(storageRequest,
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        imagePicker.pick(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    }
                });

        // Committed now, even after state is saved, so the proxy fragment is attached before this
        // method returns.
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, storageFragment)
                .commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the picker so it can call onPicked. The picker is null when initView
        // returned early.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
