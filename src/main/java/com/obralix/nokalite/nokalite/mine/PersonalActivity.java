/*
 * Shows one user's profile: header details, album and secret picture strips, comment tags and a
 * comment list, with actions to chat, video call, like, report or edit. initView reads the target
 * id from the intent, compares it with the logged-in user to set isSelf, builds the views and a
 * header that scrolls inside the comment RecyclerView, registers on EventBus and calls getData. On
 * the own profile the detail is built from stored user info while albums and secrets are fetched;
 * otherwise loadGoddessDetail fetches it, bindDetail fills the screen and loadComments follows.
 * goddessDetail is the shared state that binding, click handlers and analytics read.
 */
package com.obralix.nokalite.nokalite.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.utils.LayoutUtils;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.dialog.LikeDialog;
import com.obralix.nokalite.nokalite.event.EventFactory;
import com.obralix.nokalite.nokalite.helper.LikeStore;
import com.obralix.nokalite.nokalite.helper.ReportPopupHelper;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaAppEventInformAo;
import com.obralix.nokalite.nokalite.mine.data.NokaCommentBean;
import com.obralix.nokalite.nokalite.mine.data.NokaEditAo;
import com.obralix.nokalite.nokalite.mine.data.NokaEventPhotoEdit;
import com.obralix.nokalite.nokalite.mine.data.NokaGoddessDetail;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.obralix.nokalite.nokalite.mine.data.TagBean;
import com.obralix.nokalite.nokalite.mine.edit.EditUserInfoActivity;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;
import com.obralix.nokalite.nokalite.permission.PermissionRequest;
import com.obralix.nokalite.nokalite.permission.XYPermissionProxyFragment;
import com.obralix.nokalite.nokalite.purchase.data.AccountAo;
import com.obralix.nokalite.nokalite.widget.CommentPlaceholder;
import com.obralix.nokalite.nokalite.widget.CustomCoordinatorLayout;
import com.obralix.nokalite.nokalite.widget.TagCloudLayout;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.rongim.IRongIMService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener, so onClick tells the back, edit/report, message, video and
 * strip-title views apart by comparing the clicked view with the stored fields.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to startActivityForResult when opening EditUserInfoActivity; onActivityResult reacts
     * only to this code.
     */
    private static final int REQUEST_CODE_EDIT = 1006;

    private RecyclerView recyclerComments;
    private ImageView ivBack;
    private ImageView ivHeader;
    private CommentAdapter commentAdapter;
    private TagAdapter tagAdapter;
    private TagCloudLayout tagLayout;

    private TextView tvCenter;
    private TextView tvName;
    private TextView tvCity;
    private TextView tvAge;
    private TextView tvSex;
    private TextView tvDescription;
    private TextView tvTag;
    private View tvVerifiedSquare;
    private TextView tvDiscount;
    private TextView tvCommentNums;
    private TextView tvAlbumNums;
    private TextView tvSecretNums;
    private ImageView ivMessage;
    private ImageView ivVideo;
    private ImageView ivCity;
    private RecyclerView recyclerAlbum;
    private AlbumAdapter albumAdapter;
    private ImageView ivAlbum;
    private LinearLayout llAlbumTitle;
    private LinearLayout llSecretTitle;
    private RecyclerView recyclerSecret;
    private SecretAdapter secretAdapter;
    private ImageView ivSecret;
    private LinearLayout llComments;
    /**
     * Null until getData or a successful loadGoddessDetail assigns it. bindDetail, updateComments,
     * loadComments' callback and the strip item listeners dereference it without a check, so they
     * must not run before it is set.
     */
    public NokaGoddessDetail goddessDetail;
    /**
     * Taken from the intent. When true, the top-right icon opens the edit screen and rlBtn is
     * hidden; when false the same icon opens the report popup.
     */
    public boolean canEdit;
    private ImageView mIvEdit;
    private View rlBtn;
    public ImageView ivLike;

    public ImageView ivNotLike;
    private View likeParent;
    public SimpleDraweeView ivLikeGuide;

    /**
     * Created by showAnchorGuide; closed by its own 3000 ms task or by onStop, whichever comes
     * first.
     */
    public PopupWindow guidePopup;
    /**
     * Created with the activity, so its delayed tasks run on the main thread; it drives the
     * like-guide timeouts and the delayed mutual-like dialog.
     */
    private Handler handler = new Handler();

    /**
     * Set at the end of initView; onDestroy reports the elapsed time since then in whole seconds.
     */
    private long crateTime;
    private String from;
    private String userCategory;
    private String targetAppId;
    private String anchorUserId;
    private UserInfoBean userInfoBean;
    /**
     * Copies of the stored user info, written by onActivityResult and userUpdateEvent and shown by
     * applyUpdatedUserInfo.
     */
    private String nickname, age;
    private String headImgUrl;
    /**
     * Lets the open-success analytics event fire once per screen, although bindDetail can run more
     * than once, for example after an edit reloads the detail.
     */
    private boolean hasReportedOpen;
    /**
     * Set after the first like tap so later taps on ivLike return at once and send nothing a
     * second time.
     */
    private boolean hasLiked = false;

    /**
     * True only when the intent's userId equals the logged-in user's id; it selects the local-data
     * path in getData and hides the contact and like controls.
     */
    private boolean isSelf = false;

    @Override
    protected int getLayoutId() {
        return R.layout.live_onetoone_girl_detail;
    }

    @Override
    protected void initView() {
        // anchorUserId may be null if the extra is absent; equals then returns false, so isSelf
        // stays false and the server path is used.
        anchorUserId = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        targetAppId = getIntent().getStringExtra("targetAppId");
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        // Without a stored registration or user id the screen cannot tell whose profile it is.
        // finish() does not stop this method, so each return keeps the rest of the setup from
        // running.
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(this);
        if (registerBean == null) {
            finish();
            return;
        }
        userInfoBean = registerBean.userInfo;
        if (userInfoBean.userId == null) {
            finish();
            return;
        }
        if (userInfoBean.userId.equals(anchorUserId)) {
            isSelf = true;
        }
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        ivBack = findViewById(R.id.iv_back);
        tvCenter = findViewById(R.id.tv_center);
        ivHeader = findViewById(R.id.iv_header);
        mIvEdit = findViewById(R.id.iv_edit);
        tvName = findViewById(R.id.tv_name);
        tvVerifiedSquare = findViewById(R.id.tv_verified);
        tvDiscount = findViewById(R.id.tv_discount);
        tvAge = findViewById(R.id.tv_age);
        tvDescription = findViewById(R.id.live_onetoone_girl_descript);
        tvSex = findViewById(R.id.tv_sex);
        ivMessage = findViewById(R.id.iv_message);
        ivVideo = findViewById(R.id.iv_vedio);
        rlBtn = findViewById(R.id.rl_btn);
        tvCity = findViewById(R.id.tv_city);
        ivCity = findViewById(R.id.iv_city);
        tvTag = findViewById(R.id.tv_tag);
        ivSecret = findViewById(R.id.iv_secret);

        recyclerComments = findViewById(R.id.recyclerView_comments);
        ivLike = findViewById(R.id.iv_like);
        ivNotLike = findViewById(R.id.iv_not_like);
        likeParent = findViewById(R.id.like_parent);

        ivBack.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        // Swaps the back and edit icons and fades the centered title as the app bar expands or
        // collapses.
        appBarLayout.addOnOffsetChangedListener(appBarListener);

        // The list starts with no items; comments arrive later through updateComments.
        commentAdapter = new CommentAdapter(R.layout.item_anchor_comment, null);
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(mContext);
        commentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerComments.setLayoutManager(commentLayoutManager);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Nothing is loaded on scroll
            }
        }, recyclerComments);
        // Supplies the footer view shown while the adapter is in its load-more state.
        commentAdapter.setLoadMoreView(new CommentPlaceholder());
        recyclerComments.setAdapter(commentAdapter);

        // Must come after commentAdapter is created because it adds the header to that adapter,
        // and before getData so the strip adapters exist when the network callbacks update them.
        initHeaderView();
        EventBus.getDefault().register(this);
        getData();
        crateTime = System.currentTimeMillis();
    }

    /**
     * Inflates the header with the album and secret strips, counts, tag cloud and comment title,
     * and attaches it as the comment adapter's header so everything scrolls as one list.
     */
    private void initHeaderView() {
        View headerView = View.inflate(mContext, R.layout.live_onetoone_girl_detail_head, null);

        llAlbumTitle = headerView.findViewById(R.id.ll_album_tilte);
        llSecretTitle = headerView.findViewById(R.id.ll_secret_title);
        tvAlbumNums = headerView.findViewById(R.id.tv_album_nums);
        ivAlbum = headerView.findViewById(R.id.iv_album);
        recyclerAlbum = headerView.findViewById(R.id.recyclerView_album);
        recyclerSecret = headerView.findViewById(R.id.recyclerView_secret);
        tvSecretNums = headerView.findViewById(R.id.tv_secret_nums);
        tvCommentNums = headerView.findViewById(R.id.tv_commont_nums);
        tagLayout = headerView.findViewById(R.id.tagLayout);
        llComments = headerView.findViewById(R.id.ll_comments);

        llAlbumTitle.setOnClickListener(this);
        llSecretTitle.setOnClickListener(this);

        // Each RecyclerView needs its own LayoutManager instance, so two horizontal managers are
        // built.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager secretLayoutManager = new LinearLayoutManager(mContext);
        secretLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerAlbum.setLayoutManager(layoutManager);
        recyclerSecret.setLayoutManager(secretLayoutManager);
        albumAdapter = new AlbumAdapter(R.layout.metu_imageview, null);
        albumAdapter.setOnItemClickListener(albumClickListener);
        recyclerAlbum.setAdapter(albumAdapter);
        // The same decoration object serves both strips; it keeps no per-list state, only a fixed
        // right gap.
        recyclerAlbum.addItemDecoration(itemDecoration);

        secretAdapter = new SecretAdapter(R.layout.metu_imageview, null);
        secretAdapter.setOnItemClickListener(secretClickListener);
        recyclerSecret.setAdapter(secretAdapter);
        recyclerSecret.addItemDecoration(itemDecoration);
        tagAdapter = new TagAdapter(mContext, null);
        tagLayout.setAdapter(tagAdapter);
        commentAdapter.addHeaderView(headerView);
    }

    /**
     * Runs after the detail arrives from the server; the AccountAo it fills goes nowhere else
     * here, so its visible effect is the bindDetail call.
     */
    private void refreshAccount() {
        AccountAo accountAo = new AccountAo();
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(this).userInfo;
        if (userInfoBean != null) {
            accountAo.userId = userInfoBean.userId;
        }
        bindDetail();
    }

    /**
     * Splits on isSelf. The own profile is built locally and loadComments is not called on this
     * path; any other profile is fetched and then bound.
     */
    private void getData() {
        if (isSelf) {
            // One request object, page 1 with 10 items and allAction 1, is shared by the secrets
            // and albums calls.
            NokaEditAo unlockSecretAo = new NokaEditAo();
            unlockSecretAo.userId = anchorUserId;
            unlockSecretAo.token = UserInfoStore.loadRegisterBean(this).token;
            unlockSecretAo.page = 1;
            unlockSecretAo.pageSize = 10;
            unlockSecretAo.allAction = 1;
            // Each callback refreshes its strip on its own. If a response arrives after the
            // bindDetail call below, it replaces the strip that bindDetail filled from the local
            // covers.
            LoginApi.getSecrets(unlockSecretAo, new RetrofitCallback<List<NokaSecretPicBean>>() {
                @Override
                public void onSuccess(List<NokaSecretPicBean> nokaSecretPicBeans) {
                    updateSecrets(nokaSecretPicBeans);
                }
            });

            LoginApi.getAlbums(unlockSecretAo, new RetrofitCallback<List<NokaSecretPicBean>>() {
                @Override
                public void onSuccess(List<NokaSecretPicBean> nokaSecretPicBeans) {
                    updateAlbums(nokaSecretPicBeans);
                }
            });

            // Own profile: build the detail from the local user info
            NokaGoddessDetail nokaGoddessDetail = new NokaGoddessDetail();
            List<String> covers = new ArrayList<>();
            // covers holds only the head image, so bindDetail turns it into a one-picture album
            // strip.
            covers.add(userInfoBean.headImg);
            nokaGoddessDetail.setDescription(userInfoBean.extendInfo);
            nokaGoddessDetail.setNickName(userInfoBean.nickname);
            // getAge must return numeric text; Integer.parseInt throws NumberFormatException
            // otherwise, for example on an empty string.
            nokaGoddessDetail.setAge(Integer.parseInt(userInfoBean.getAge()));
            nokaGoddessDetail.setDescription(userInfoBean.extendInfo);
            nokaGoddessDetail.setGender(userInfoBean.sex);
            nokaGoddessDetail.setCover(userInfoBean.headImg);
            nokaGoddessDetail.setCovers(covers);
            // Assigned before bindDetail because bindDetail reads goddessDetail without a null
            // check.
            goddessDetail = nokaGoddessDetail;
            bindDetail();
        } else {
            // String.valueOf on a null String yields the text "null", so a missing userId extra is
            // sent as "null" rather than as null.
            loadGoddessDetail(String.valueOf(anchorUserId));
        }
    }

    /**
     * Null or empty hides both the secret title row and the strip; otherwise both show and the
     * count is the list size, e.g. 3 items give "3". The list is passed to the adapter in both
     * cases so old items are replaced.
     */
    private void updateSecrets(List<NokaSecretPicBean> nokaSecretPicBeans) {
        if (secretAdapter != null) {
            if (nokaSecretPicBeans == null || nokaSecretPicBeans.isEmpty()) {
                llSecretTitle.setVisibility(View.GONE);
                recyclerSecret.setVisibility(View.GONE);
            } else {
                llSecretTitle.setVisibility(View.VISIBLE);
                recyclerSecret.setVisibility(View.VISIBLE);
                tvSecretNums.setText(String.valueOf(nokaSecretPicBeans.size()));
            }
            secretAdapter.setNewData(nokaSecretPicBeans);
        }
    }

    /**
     * Same rule as updateSecrets for the album strip: null or empty hides it, otherwise it shows
     * with the item count, and the adapter always receives the new list.
     */
    private void updateAlbums(List<NokaSecretPicBean> nokaSecretPicBeans) {
        if (albumAdapter != null) {
            if (nokaSecretPicBeans == null || nokaSecretPicBeans.isEmpty()) {
                recyclerAlbum.setVisibility(View.GONE);
                llAlbumTitle.setVisibility(View.GONE);
            } else {
                recyclerAlbum.setVisibility(View.VISIBLE);
                llAlbumTitle.setVisibility(View.VISIBLE);
                tvAlbumNums.setText(String.valueOf(nokaSecretPicBeans.size()));
            }
            albumAdapter.setNewData(nokaSecretPicBeans);
        }
    }

    /**
     * Also reached from applyUpdatedUserInfo on the own profile, which is why the callback has an
     * isSelf fallback. The request names both the profile owner and the viewer (consumer app id
     * and user id) along with the token.
     */
    private void loadGoddessDetail(String anchorUserId) {
        NokaEditAo ao = new NokaEditAo();
        ao.userId = anchorUserId;
        ao.appId = targetAppId;
        ao.consumerAppId = AppConfig.getAppId();
        ao.consumerUserId = UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
        ao.token = UserInfoStore.loadRegisterBean(this).token;
        LoginApi.getGoddessDetail(ao, new RetrofitCallback<NokaGoddessDetail>() {
            @Override
            public void onSuccess(NokaGoddessDetail nokaGoddessDetail) {
                // On the user's own profile a null answer falls back to a detail built from the
                // logged-in user's own info. For anyone else a null answer leaves the screen as is.
                if (nokaGoddessDetail == null && !isSelf) {
                    return;
                }
                // Builds the same one-cover detail as getData's own-profile branch; the two blocks
                // should stay in step.
                if(nokaGoddessDetail == null){
                    NokaGoddessDetail nokaGoddessDetail2 = new NokaGoddessDetail();
                    List<String> covers = new ArrayList<>();
                    covers.add(userInfoBean.headImg);
                    nokaGoddessDetail2.setDescription(userInfoBean.extendInfo);
                    nokaGoddessDetail2.setNickName(userInfoBean.nickname);
                    nokaGoddessDetail2.setAge(Integer.parseInt(userInfoBean.getAge()));
                    nokaGoddessDetail2.setDescription(userInfoBean.extendInfo);
                    nokaGoddessDetail2.setGender(userInfoBean.sex);
                    nokaGoddessDetail2.setCover(userInfoBean.headImg);
                    nokaGoddessDetail2.setCovers(covers);
                    goddessDetail = nokaGoddessDetail2;
                } else {
                    goddessDetail = nokaGoddessDetail;
                }
                // goddessDetail is assigned before both calls; bindDetail needs it, and
                // loadComments' callback reads its comment tags.
                refreshAccount();
                loadComments();
            }
        });
    }

    /**
     * Runs once the profile has loaded, as it reads goddessDetail without a null check. The
     * comment section hides only when there are neither comments nor tags.
     */
    private void loadComments() {
        NokaEditAo ao = new NokaEditAo();
        // Uses pageNo, which is 1 unless loadMoreComments has already advanced it; page size is
        // 20.
        ao.page = pageNo;
        ao.pageSize = 20;
        ao.userId = anchorUserId;
        ao.appId = targetAppId;
        LoginApi.getComments(ao, new RetrofitCallback<NokaRoomDataWrapper<ArrayList<NokaCommentBean>>>() {
            @Override
            public void onSuccess(NokaRoomDataWrapper<ArrayList<NokaCommentBean>> information) {
                // Visibility depends on both sources; for example zero comments but two tags keeps
                // the section shown.
                boolean hasComments = false;
                boolean hasTags = false;
                if (information != null) {
                    // Called even when getData() is null, so the adapter's list is replaced in
                    // that case too.
                    updateComments(information.getData());
                    hasComments = information.getData() != null && information.getData().size() > 0;
                }
                if (goddessDetail.getCommentTag() != null && goddessDetail.getCommentTag().size() > 0) {
                    hasTags = true;
                }
                if (!hasComments && !hasTags) {
                    llComments.setVisibility(View.GONE);
                } else {
                    llComments.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Next page index for loadMoreComments, starting at 1. The post-increment there sends the
     * current value and then advances it: the first call sends page 1 and leaves 2.
     */
    int pageNo = 1;

    /**
     * Requests the next page of 20 comments and appends them through the adapter's load-more
     * protocol.
     */
    private void loadMoreComments() {
        NokaEditAo ao = new NokaEditAo();
        ao.page = pageNo++;
        ao.pageSize = 20;
        ao.userId = anchorUserId;
        ao.appId = targetAppId;
        LoginApi.getComments(ao, new RetrofitCallback<NokaRoomDataWrapper<ArrayList<NokaCommentBean>>>() {
            @Override
            public void onSuccess(NokaRoomDataWrapper<ArrayList<NokaCommentBean>> information) {
                // A null wrapper, null data or an empty page always ends load-more; items are
                // appended only when the server also reports more pages.
                if (information != null && information.getData() != null
                        && information.getData().size() != 0) {
                    if (commentAdapter != null) {
                        if (information.isHasMore()) {
                            commentAdapter.loadMoreComplete();
                            commentAdapter.addData(information.getData());
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            commentAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    if (commentAdapter != null) {
                        commentAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    /**
     * Called from network callbacks, so it first returns if the activity is finishing or
     * destroyed. goddessDetail must be non-null; the field-filling block runs only when covers is
     * non-null, while the edit/report and button setup run either way.
     */
    private void bindDetail() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (goddessDetail.getCovers() != null) {
            tvDescription.setText(goddessDetail.getDescription());
            tvAge.setText(String.valueOf(goddessDetail.getAge()));
            // A verifyFlag of 1 shows the verified badge and queues the guide popup with post, so
            // it runs after the current layout work and the badge has a position to anchor to.
            tvVerifiedSquare.setVisibility(goddessDetail.verifyFlag == 1 ? View.VISIBLE : View.GONE);

            if (goddessDetail.verifyFlag == 1) {
                tvDiscount.post(new Runnable() {
                    @Override
                    public void run() {
                        showAnchorGuide();
                    }
                });
            }

            // The server may send the literal text "null"; that, like an empty value, hides the
            // distance. The text is set in any case, e.g. "3.2" becomes "3.2km".
            if (!TextUtils.isEmpty(goddessDetail.distance) && !TextUtils.equals("null", goddessDetail.distance)) {
                tvDiscount.setVisibility(View.VISIBLE);
            } else {
                tvDiscount.setVisibility(View.GONE);
            }

            tvDiscount.setText(goddessDetail.distance + "km");
            // Gender 0 picks the female icon; any other value, including unknown ones, picks the
            // male icon.
            if (goddessDetail.getGender() == 0) {
                ImageView ivAge = findViewById(R.id.iv_age);
                ivAge.setImageResource(R.drawable.live_onetoone_female_n);
            } else {
                ImageView ivAge = findViewById(R.id.iv_age);
                ivAge.setImageResource(R.drawable.live_onetoone_male_n);
            }
            tvSex.setText(String.valueOf(goddessDetail.getAge()));
            if (!TextUtils.isEmpty(goddessDetail.tag)) {
                tvTag.setVisibility(View.GONE);
                tvTag.setText(goddessDetail.tag);
            } else {
                tvTag.setVisibility(View.GONE);
            }

            ImageLoader.loadResizedImage(ivHeader, goddessDetail.getCover());
            tvCenter.setText(goddessDetail.getNickName());
            tvName.setText(goddessDetail.getNickName());
            // covers is known to be non-null here. Each cover URL becomes one album item, so 3
            // covers give an album count of "3".
            List<String> covers = goddessDetail.getCovers();
            List<NokaSecretPicBean> albums = new ArrayList<>();
            for (int i = 0; i < covers.size(); i++) {
                albums.add(new NokaSecretPicBean(covers.get(i)));
            }
            updateAlbums(albums);
            // A null secrets list or null tags simply hide the secret strip or empty the tag
            // cloud.
            updateSecrets(goddessDetail.getSecrets());
            updateTags(goddessDetail.getCommentTag());
        }

        // With canEdit the contact buttons are hidden and the edit icon is used. Otherwise the
        // region name and flag are shown when present, and the own profile hides both the report
        // icon and the buttons.
        if (canEdit) {
            rlBtn.setVisibility(View.GONE);
            mIvEdit.setImageResource(R.drawable.live_onetoone_edit_goddess);
        } else {
            // The city label is only ever made visible here, never hidden, so it keeps whatever
            // the layout set when no region name is given.
            if (goddessDetail.getRegionName() != null && !TextUtils.isEmpty(goddessDetail.getRegionName())) {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(goddessDetail.getRegionName());
            }

            if (!TextUtils.isEmpty(goddessDetail.flagUrl)) {
                ImageLoader.loadResizedImage(ivCity, goddessDetail.flagUrl);
            }

            if (isSelf){
                mIvEdit.setVisibility(View.GONE);
                rlBtn.setVisibility(View.GONE);
            }else{
                mIvEdit.setVisibility(View.VISIBLE);
                mIvEdit.setImageResource(R.drawable.iv_report);
                rlBtn.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the branches above and sets rlBtn's visibility again, so its decision is the
        // one that shows.
        updateActionButtons();

        if (!hasReportedOpen) {
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_anchor_profile_open_success", null);
            hasReportedOpen = true;
        }
    }

    /**
     * Chooses between the contact buttons (rlBtn) and the like bar (likeParent). Later rules
     * override earlier ones: an already liked profile shows the buttons, a viewer who is an anchor
     * also gets the buttons, and the own profile shows neither. For example an anchor viewing an
     * unliked profile sees rlBtn.
     */
    private void updateActionButtons() {
        if (goddessDetail == null) {
            return;
        }
        if (LikeStore.isLiked(goddessDetail.vsId)) {
            rlBtn.setVisibility(View.VISIBLE);
            likeParent.setVisibility(View.GONE);
        } else {
            rlBtn.setVisibility(View.GONE);
            likeParent.setVisibility(View.VISIBLE);
        }

        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (userInfoBean != null) {
            if (userInfoBean.isAnchor()) {
                rlBtn.setVisibility(View.VISIBLE);
                likeParent.setVisibility(View.GONE);
            }
        }

        if (isSelf){
            rlBtn.setVisibility(View.GONE);
            likeParent.setVisibility(View.GONE);
        }

        // The stored flag reads true until the first showing writes false, so the animated like
        // guide plays once and the flag is cleared right after scheduling.
        ivLikeGuide = findViewById(R.id.iv_like_guide);
        boolean likeGuidePlayed = SpUtils.getBoolean(ContextProvider.getContext(), "firstInPersonalActivity", true);
        if (likeGuidePlayed) {
            ivLikeGuide.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(R.drawable.animation_like, ivLikeGuide);

            // Hides the guide animation after 6000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivLikeGuide.clearAnimation();
                    ivLikeGuide.setVisibility(View.GONE);
                }
            }, 6000);
            SpUtils.putBoolean(ContextProvider.getContext(), "firstInPersonalActivity", false);

            // Tapping the guide only calls bindLikeClick again, which resets ivLike's listener; it
            // does not send a like itself.
            ivLikeGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindLikeClick();
                }
            });

        }

        // Runs on every bind; each call replaces the previous listener, so each view keeps exactly
        // one.
        bindLikeClick();
        bindNotLikeClick();
    }

    /**
     * Only hides the like bar; nothing is stored, so the bar comes back the next time
     * updateActionButtons runs.
     */
    private void bindNotLikeClick() {
        ivNotLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A like plays the click animation in ivLikeGuide, then after 1500 ms hides it and slides in
     * the contact buttons. In the same tap it logs analytics, informs the server, shows a toast
     * and records the like in LikeStore, so a later updateActionButtons, which checks
     * LikeStore.isLiked, shows rlBtn instead of the like bar.
     */
    private void bindLikeClick() {
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLiked) {
                    return;
                }

                // ivLikeGuide was looked up in updateActionButtons before this listener was set,
                // so it is non-null here.
                ivLikeGuide.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceImage(R.drawable.click_like_animation, ivLikeGuide);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivLikeGuide.clearAnimation();
                        ivLikeGuide.setVisibility(View.GONE);
                        showButtonsAfterLike();
                    }
                }, 1500);

                trackLikeEvent();
                sendLikeRobotEvent();
                ToastUtils.makeWithIcon(ContextProvider.getContext(),
                        getString(R.string.like_had_been_sent),
                        R.drawable.iv_like)
                        .show();
                LikeStore.saveLike(goddessDetail.vsId);

                hasLiked = true;
            }
        });
    }

    /**
     * Logs the like with the profile's vsId and nickname; skipped when no detail is loaded.
     */
    private void trackLikeEvent() {
        if (goddessDetail == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("anchor_id", goddessDetail.vsId);
        map.put("anchorname", goddessDetail.getNickName());
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_home_anchor_like_click", map);
    }

    /**
     * Swaps the like bar for the contact buttons and animates the buttons in.
     */
    private void showButtonsAfterLike() {
        likeParent.setVisibility(View.GONE);
        rlBtn.setVisibility(View.VISIBLE);

        // The Y delta goes from 1.0 to 0.0 of the view's own height, so a 60 px tall bar starts 60
        // px lower and slides up into place over 800 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        rlBtn.startAnimation(animation);
    }

    /**
     * Posts a tip message into the conversation with vsId, then shows the dialog on whatever
     * activity is on top at that moment; the dialog's button opens that conversation.
     */
    private void showMutualLikeDialog() {
        ServiceLocator.getService(IRongIMService.class).sendTipContent(String.valueOf(goddessDetail.vsId)
                , getString(R.string.you_like_both));

        final LikeDialog likeDialog = new LikeDialog(ActivityTracker.getInstance().getTopActivity());
        likeDialog.setAnchorAvatar(goddessDetail.getCover());
        likeDialog.setContentText(String.format(getResources().getString(R.string.like_eachother), goddessDetail.getNickName()));
        likeDialog.show();
        likeDialog.setClickListener(new LikeDialog.LikeDialogClickListener() {
            @Override
            public void onClick() {
                if (goddessDetail == null) {
                    return;
                }
                likeDialog.dismiss();
                ServiceLocator.getService(IRongIMService.class)
                        .setUserInfoProvider(goddessDetail.vsId
                                , goddessDetail.getNickName()
                                , goddessDetail.getCover());
                ServiceLocator.getService(IRongIMService.class)
                        .startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
            }
        });
    }

    /**
     * Reports the "user_like_robot" event with a JSON extra of two keys, robotAppId taken from the
     * logged-in user's app id and robotUid from the profile's vsId. Only a successful response
     * schedules the mutual-like dialog, 3000 ms later.
     */
    private void sendLikeRobotEvent() {
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        NokaAppEventInformAo nokaAppEventInformAo = new NokaAppEventInformAo();
        nokaAppEventInformAo.appId = userInfoBean.appId;
        nokaAppEventInformAo.userId = registerBean.userInfo.userId;
        nokaAppEventInformAo.event = "user_like_robot";
        HashMap<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", String.valueOf(goddessDetail.vsId));
        nokaAppEventInformAo.extra = new Gson().toJson(map);
        LoginApi.informAppEvent(nokaAppEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object information) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMutualLikeDialog();
                    }
                }, 3000);
            }
        });
    }

    /**
     * The counts come from goddessDetail, not from the comment list. With serverNum 12 and
     * recommendNum 5 the label reads "12 called, 5 recommended", with the numbers in black through
     * the font tags.
     */
    private void updateComments(List<NokaCommentBean> comments) {
        if (commentAdapter != null) {
            String commentsCount = String.format(
                    "<font color=#000000>%1s</font> called, <font color=#000000>%2s</font> recommended",
                    goddessDetail.serverNum, goddessDetail.recommendNum);
            tvCommentNums.setText(Html.fromHtml(commentsCount));
            commentAdapter.setNewData(comments);
        }
    }

    /**
     * Hands the tags to the tag cloud; skipped if the adapter was never created.
     */
    private void updateTags(List<TagBean> tagBeans) {
        if (tagAdapter != null) {
            tagAdapter.setData(tagBeans);
        }
    }

    /**
     * Replaces the first cover with the new head image, so covers must hold at least one entry or
     * remove(0) throws. Text fields are refreshed from the copies set in onActivityResult, and an
     * anchor user also reloads the full detail from the server.
     */
    private void applyUpdatedUserInfo() {
        goddessDetail.getCovers().remove(0);
        goddessDetail.getCovers().add(0, headImgUrl);
        ImageLoader.loadResizedImage(ivHeader, goddessDetail.getCover());
        tvName.setText(nickname);
        tvCenter.setText(nickname);
        tvDescription.setText(userInfoBean.extendInfo);
        tvAge.setText(age);
        if (userInfoBean.isAnchor()) {
            loadGoddessDetail(anchorUserId);
        }
    }

    /**
     * Taps that ClickUtils counts as repeats are dropped first. userCategory is refreshed on every
     * accepted tap and stored in the field that the strip item listeners also read.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }

        userCategory = UserInfoStore.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip";

        if (v.equals(ivBack)) {
            finish();
        }else
        if (v.equals(mIvEdit)) {
            if (canEdit) {
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                // The current strip lists go to the edit screen as extras; the casts require
                // getData to return an ArrayList.
                intent.putExtra("albums", (ArrayList) albumAdapter.getData());
                intent.putExtra("secrets", (ArrayList) secretAdapter.getData());
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            } else {
                // Without edit rights the same icon opens the report popup anchored to it.
                ReportPopupHelper.showReportPopup(mIvEdit);
            }
        }else
        if (v.equals(ivMessage)) {
            startChat();
        }else
        if (v.equals(ivVideo)) {
            startVideoCall();
        }else
        if (v.equals(llSecretTitle)) {
            // The title rows open the whole list in the photo viewer, labelled "Secrets" or
            // "Albums", and need a loaded detail.
            if (secretAdapter != null && goddessDetail != null) {
                ImageBrowser.openPhotoList(mActivity,
                        (ArrayList) secretAdapter.getData(),
                        "Secrets",
                        goddessDetail.getAppId(),
                        goddessDetail.getUserId(),
                        userCategory,
                        goddessDetail.getNickName(),
                        from);

            }
        }else
        if (v.equals(llAlbumTitle)) {
            if (albumAdapter != null && goddessDetail != null) {
                ImageBrowser.openPhotoList(mActivity,
                        (ArrayList) albumAdapter.getData(),
                        "Albums",
                        goddessDetail.getAppId(),
                        goddessDetail.getUserId(),
                        userCategory,
                        goddessDetail.getNickName(),
                        from);
            }
        }
    }

    /**
     * Needs a loaded detail with a non-empty vsId and nickname, otherwise a data-error toast is
     * shown. The analytics event uses the intent's anchorUserId, while the IM service is given
     * vsId for both the display info and the conversation.
     */
    private void startChat() {
        if (goddessDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(goddessDetail.vsId) || TextUtils.isEmpty(goddessDetail.getNickName())) {
            ToastUtils.show(R.string.str_data_error);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_category", UserInfoStore.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        map.put("anchorid", anchorUserId);
        map.put("from", from);
        map.put("anchorname", goddessDetail.getNickName());
        AnalyticsManager.getInstance().onKVEvent(this, "Toka_home_anchor_chat_click", map);
        AccountAo accountAo = new AccountAo();
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(this).userInfo;
        if (userInfoBean != null) {
            accountAo.userId = userInfoBean.userId;
        }
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId
                , goddessDetail.getNickName()
                , goddessDetail.getCover());

        ServiceLocator.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
    }


    /**
     * True only when every permission in STORAGE_PERMISSIONS is already granted.
     */
    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }


    /**
     * Request code 123 matches the annotation. The proxy fragment is attached to the content view
     * with commitNowAllowingStateLoss, so it is added at once even after state has been saved; its
     * grant and deny callbacks take no action.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionRequest request = new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002);

        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(request, new XYPermissionProxyFragment.PermissionCallback() {

            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Requires a loaded detail. Without storage permission it only starts the request and returns,
     * so no call is placed on that tap.
     */
    private void startVideoCall() {
        if (goddessDetail == null) {
            return;
        }
        if (!hasStoragePermission()) {
            storagePermissionTask();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_category", UserInfoStore.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        map.put("anchorid", anchorUserId);
        map.put("anchorname", goddessDetail.getNickName());
        map.put("from", from);
        AnalyticsManager.getInstance().onKVEvent(this, "Toka_home_anchor_video_click", map);
        AccountAo accountAo = new AccountAo();
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(this).userInfo;
        if (userInfoBean != null) {
            accountAo.userId = userInfoBean.userId;
        }
        // Starts the call through the Agora service with vsId, the "FromPerson" tag and the entry
        // source; the server event below is sent afterwards and its reply is ignored.
        ServiceLocator.getService(IArgoraService.class).startVideoCall(this, goddessDetail.vsId,
                "FromPerson",
                from);

        NokaAppEventInformAo informAo = new NokaAppEventInformAo();
        informAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        informAo.event = "details_page_call";
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("robotAppId", UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.appId);
        map1.put("robotUid", String.valueOf(goddessDetail.vsId));
        informAo.extra = new Gson().toJson(map1);
        LoginApi.informAppEvent(informAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object information) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the own profile reacts, and only to a successful return from the edit screen. Fresh
     * user info is reloaded because the edit screen may have changed it, then applyUpdatedUserInfo
     * shows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isSelf && requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            userInfoBean = UserInfoStore.loadRegisterBean(this).userInfo;
            this.anchorUserId = userInfoBean.userId;
            nickname = userInfoBean.nickname;
            age = userInfoBean.getAge();
            headImgUrl = userInfoBean.headImg;
            sex = userInfoBean.sex;
            applyUpdatedUserInfo();
        }
    }


    /**
     * Opens the picture pager at the tapped position and logs the tap; goddessDetail must already
     * be loaded.
     */
    BaseQuickAdapter.OnItemClickListener albumClickListener =
            new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List list = albumAdapter.getData();
                    if (list != null && !list.isEmpty()) {
                        ImageBrowser.openSecretPicturePager(mActivity,
                                (ArrayList) list,
                                position,
                                "Albums",
                                goddessDetail.getAppId(),
                                goddessDetail.getUserId(),
                                userCategory,
                                goddessDetail.getNickName(),
                                from);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_category", userCategory);
                        map.put("anchorid", anchorUserId);
                        map.put("anchorname", goddessDetail.getNickName());
                        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_album_photo_click", map);
                    }
                }
            };

    /**
     * Like the album listener, but the analytics event depends on whether the tapped item is a
     * video or a photo.
     */
    BaseQuickAdapter.OnItemClickListener secretClickListener =
            new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (secretAdapter.getData() == null || secretAdapter.getData().isEmpty()) {
                        return;
                    }
                    ImageBrowser.openSecretPicturePager(mActivity,
                            (ArrayList) secretAdapter.getData(),
                            position,
                            "Secrets",
                            goddessDetail.getAppId(),
                            goddessDetail.getUserId(),
                            userCategory,
                            goddessDetail.getNickName(),
                            from
                    );
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_category", userCategory);
                    map.put("anchorid", anchorUserId);
                    map.put("anchorname", goddessDetail.getNickName());
                    map.put("from", from);
                    if (secretAdapter.getData().get(position).isVideo()) {
                        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_video_click", map);
                    } else {
                        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_photo_click", map);
                    }
                }
            };

    /**
     * Expanded shows one icon set and hides the centered title with alpha 0; collapsed swaps to
     * the other set and shows it. Any other state leaves the views unchanged. The edit icon stays
     * the same in both states when canEdit is set.
     */
    AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) {
                ivBack.setImageResource(R.drawable.live_onetoone_back);
                if (canEdit) {
                    mIvEdit.setImageResource(R.drawable.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(R.drawable.iv_report);
                }
                tvCenter.setAlpha(0);
            } else if (state == State.COLLAPSED) {
                ivBack.setImageResource(R.drawable.vivashow_base_icon_title_back_n);
                if (canEdit) {
                    mIvEdit.setImageResource(R.drawable.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(R.drawable.lorlavia_im_more_n);
                }
                tvCenter.setAlpha(1);

            }
        }
    };

    /**
     * Adds an 8 dp gap to the right of every strip item, the last one included; onDraw only calls
     * the default.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = DensityUtils.dp2px(mContext, 8);
        }
    };

    /**
     * Every album item loads its WebP thumbnail with the play badge hidden, whatever the item
     * holds.
     */
    private class AlbumAdapter extends BaseQuickAdapter<NokaSecretPicBean, BaseViewHolder> {
        public AlbumAdapter(int layoutResId, List<NokaSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NokaSecretPicBean item) {
            CamdyImageView imageView = helper.getView(R.id.imageView);
            ImageLoader.loadWebpThumbnail(imageView, item.url);
            helper.getView(R.id.iv_play).setVisibility(View.GONE);
        }
    }

    /**
     * Gender copied from stored user info by onActivityResult and userUpdateEvent.
     */
    int sex;

    /**
     * Refreshes the header from the stored user info after any EventFactory event, only on the
     * user's own profile. It also points anchorUserId at the logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(EventFactory factory) {
        if (ivHeader != null && isSelf) {
            userInfoBean = UserInfoStore.loadRegisterBean(this).userInfo;
            this.anchorUserId = userInfoBean.userId;
            nickname = userInfoBean.nickname;
            age = userInfoBean.getAge();
            headImgUrl = userInfoBean.headImg;
            sex = userInfoBean.sex;

            ImageLoader.loadResizedImage(ivHeader, headImgUrl);
            tvName.setText(nickname);
            tvDescription.setText(userInfoBean.extendInfo);
            tvAge.setText(age);
            tvCenter.setText(nickname);
        }
    }

    /**
     * Lists left null in the event keep their strip unchanged, so an event carrying only albums
     * leaves the secrets as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(NokaEventPhotoEdit info) {
        if (info.albums != null) {
            updateAlbums(info.albums);
        }
        if (info.secrets != null) {
            updateSecrets(info.secrets);
        }
    }

    /**
     * Unlocked items load a sharp thumbnail and hide the lock; locked items load a blurred image
     * with arguments 5 and 50 and show the lock. The play badge follows isVideo in both cases.
     */
    private class SecretAdapter extends BaseQuickAdapter<NokaSecretPicBean, BaseViewHolder> {
        public SecretAdapter(int layoutResId, List<NokaSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NokaSecretPicBean item) {
            CamdyImageView imageView = helper.getView(R.id.imageView);
            if (item.isUnlock()) {
                ImageLoader.loadWebpThumbnail(imageView, item.url);
                helper.getView(R.id.iv_lock).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                ImageLoader.loadBlurredImage(item.url, imageView, 5, 50);
            }
            helper.getView(R.id.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unregisters the EventBus subscriber registered in initView and reports the visit length.
     * Integer division gives whole seconds, so 125400 ms becomes "125"; the anchor keys are added
     * only when vsId is non-empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HashMap<String, String> map = new HashMap<>();
        long endTime = System.currentTimeMillis();
        map.put("time", String.valueOf((endTime - crateTime) / 1000));
        if (goddessDetail != null) {
            if (!TextUtils.isEmpty(goddessDetail.vsId)) {
                map.put("anchor_id", goddessDetail.vsId);
                map.put("anchorname", goddessDetail.getNickName());
            }
        }
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_home_anchor_screenview", map);
    }

    /**
     * Shows once: the stored flag is set before the popup's timeout, so an early dismissal still
     * counts. The popup is not focusable and ignores outside taps, and it sits just below the
     * verified badge.
     */
    public void showAnchorGuide() {
        if (SpUtils.getBoolean(this, "PREF_ANCHOR_GUIDE_MICRO_VIEW", false)) {
            return;
        }
        if (tvVerifiedSquare == null) {
            return;
        }
        guidePopup = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View guideView = layoutInflater.inflate(R.layout.home_room_guide, null);
        guidePopup.setContentView(guideView);
        guidePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePopup.setFocusable(false);
        guidePopup.setOutsideTouchable(false);
        Drawable drawable = new BitmapDrawable();
        guidePopup.setBackgroundDrawable(drawable);
        guidePopup.setAnimationStyle(R.style.popupwindow_anim_style);

        // Checked after building but before showing, because showing a window for a finishing
        // activity can fail.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // In right-to-left layouts the popup is shifted 170 dp toward the start and aligned to the
        // end edge; otherwise it aligns to the start edge. Both are placed 2 dp below the badge.
        if (LayoutUtils.isRtlLayout(mContext)) {
            guidePopup.showAsDropDown(tvVerifiedSquare,
                    DensityUtils.dp2px(mContext, -170), DensityUtils.dp2px(mContext, 2),
                    Gravity.END);
        } else {
            guidePopup.showAsDropDown(tvVerifiedSquare,
                    DensityUtils.dp2px(mContext, 0), DensityUtils.dp2px(mContext, 2),
                    Gravity.START);
        }
        final CustomCoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // Turned off while the guide shows; the delayed task below turns it back on after 3000 ms.
        coordinatorLayout.setCanTouch(false);
        SpUtils.putBoolean(mContext, "PREF_ANCHOR_GUIDE_MICRO_VIEW", true);
        tvVerifiedSquare.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-enabled before the finishing check so the layout is never left with touch
                // turned off.
                coordinatorLayout.setCanTouch(true);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (guidePopup != null) {
                    guidePopup.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Closes the guide when the screen stops; the later delayed dismiss then meets a popup that is
     * no longer showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

}
