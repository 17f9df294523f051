/*
 * Shows a user's profile as a full-screen dialog, built from a NokaRoomBean and loaded as soon as
 * it is constructed. The constructor inflates the layout, wires the views and starts the load. For
 * the viewer's own profile the detail is built from the stored user, and secrets and albums are
 * fetched. For anyone else the remote detail is fetched first, then bound, then the first comment
 * page is loaded. The bound NokaGoddessDetail in goddessDetail is the state shared by click
 * handlers, analytics, like, chat and call actions, which mostly check it for null. Showing and
 * dismissing animate the content, and EventBus delivers profile and photo-edit updates between
 * onStart and onStop.
 */
package com.obralix.nokalite.nokalite.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.utils.LayoutUtils;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.dialog.LikeDialog;
import com.obralix.nokalite.nokalite.event.EventFactory;
import com.obralix.nokalite.nokalite.helper.LikeStore;
import com.obralix.nokalite.nokalite.helper.ReportPopupHelper;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.obralix.nokalite.nokalite.mine.AppBarStateChangeListener;
import com.obralix.nokalite.nokalite.mine.CommentAdapter;
import com.obralix.nokalite.nokalite.mine.TagAdapter;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaAppEventInformAo;
import com.obralix.nokalite.nokalite.mine.data.NokaCommentBean;
import com.obralix.nokalite.nokalite.mine.data.NokaEditAo;
import com.obralix.nokalite.nokalite.mine.data.NokaEventPhotoEdit;
import com.obralix.nokalite.nokalite.mine.data.NokaGoddessDetail;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.obralix.nokalite.nokalite.mine.data.TagBean;
import com.obralix.nokalite.nokalite.mine.edit.EditUserInfoActivity;
import com.obralix.nokalite.nokalite.purchase.data.AccountAo;
import com.obralix.nokalite.nokalite.widget.CommentPlaceholder;
import com.obralix.nokalite.nokalite.widget.CustomCoordinatorLayout;
import com.obralix.nokalite.nokalite.widget.TagCloudLayout;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.rongim.IRongIMService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single click listener serves back, edit or report, message, video and the two section titles.
 * onClick tells them apart by comparing the clicked view with each field.
 */
public class AnchorProfileDialog extends Dialog implements View.OnClickListener {
    /**
     * Read once in initViews for the shown user's id and appId; not used after that.
     */
    private NokaRoomBean roomBean;
    private ImageView ivBack;
    private ImageView ivHeader;
    private TextView tvCenter;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvDescription;
    private ImageView ivCity;
    private ImageView ivMessage;
    private ImageView ivVideo;
    private TextView tvCity;
    private TextView tvDistance;
    private TextView tvSex;
    private TextView tvTag;
    private RecyclerView commentsRecycler;
    /**
     * Root view inflated in init. It is the dialog's content and the target of the show and
     * dismiss animations.
     */
    private View mContentView;
    /**
     * Context from ContextProvider rather than the dialog's own. Used for inflating the header,
     * preferences, analytics and stored-user lookups.
     */
    private Context mContext;
    /**
     * Activity that was current when the dialog was built. Screens are launched from it, and
     * binding and the guide popup are skipped while it is finishing or destroyed.
     */
    private Activity mActivity;
    /**
     * Container found by the rl_btn id. Its visibility is set against likeParent by
     * updateActionButtons, so normally only one of the two shows.
     */
    private View buttonLayout;
    //相册标题
    private LinearLayout albumTitleLayout;
    private RecyclerView albumRecycler;
    //秘密标题
    private LinearLayout secretTitleLayout;
    private RecyclerView secretRecycler;
    private TextView tvAlbumNums;
    private TextView tvSecretNums;
    private AlbumAdapter albumAdapter;
    private SecretAdapter secretAdapter;
    /**
     * Profile being shown. It stays null until getData fills it, either at once for the viewer's
     * own profile or in the network callback otherwise, which is why most handlers check it first.
     */
    public NokaGoddessDetail goddessDetail;
    private String headImageUrl;
    private String anchorUserId;
    /**
     * Always "home", set in initViews. It is passed to analytics maps and to the image viewers.
     */
    private String from;
    private String nickname;
    private String age;
    /**
     * True when the stored user's id equals the shown id. It selects the local data path and hides
     * the edit icon, the action buttons and the like row.
     */
    private boolean isSelf = false;

    /**
     * Set at the start of every onClick to "vip" or "not vip" from the stored user. The image
     * viewers and analytics read it.
     */
    private String userCategory;
    /**
     * Set to false in initViews. When true, the edit icon opens EditUserInfoActivity instead of
     * the report popup, and the action buttons are hidden.
     */
    public boolean editMode = false;

    private CommentAdapter commentAdapter;
    private TextView tvCommentNums;
    private TagCloudLayout tagCloudLayout;
    private TagAdapter tagAdapter;

    private ImageView mIvEdit;
    private LinearLayout commentsLayout;

    private UserInfoBean userInfoBean;

    private static final int REQUEST_CODE_PROFILE = 1006;
    private View verifiedView;

    /**
     * Like and not-like row, found by the like_parent id. updateActionButtons shows it only when
     * the profile is not yet liked and the viewer is neither an anchor nor the shown user.
     */
    private View likeParent;

    /**
     * Invoked by the not-like button just before the dialog dismisses itself.
     */
    interface CloseListener {
        void onClose();
    }

    /**
     * Notified 1.5 s after a like tap, right after dismiss is requested.
     */
    public interface LikeSentListener {
        void onLikeSent();
    }

    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    public ImageView ivLike;
    public ImageView ivNotLike;
    /**
     * Assigned in updateActionButtons. It plays the first-visit guide animation and, after a like
     * tap, the click animation.
     */
    public SimpleDraweeView ivLikeGuide;
    /**
     * Created in showVipGuide and dismissed on a 3 s timer or in onStop, whichever comes first.
     */
    public PopupWindow guidePopup;


    private CloseListener closeListener;
    /**
     * Copied from roomBean and sent with the detail and comment requests.
     */
    private String appId;

    /**
     * Opens the picture pager at the tapped position over the whole album list, then logs the tap.
     * The cast needs the adapter's list to be an ArrayList at runtime, or it throws
     * ClassCastException.
     */
    BaseQuickAdapter.OnItemClickListener albumClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            List<NokaSecretPicBean> list = albumAdapter.getData();
            // No items means nothing to page through, so neither the viewer nor the analytics
            // event runs.
            if (list == null || list.isEmpty()) {
                return;
            }

            ImageBrowser.openSecretPicturePager(mActivity, (ArrayList<NokaSecretPicBean>) list, position, "Albums", goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from);

            // Unlike the secret listener, this map has no "from" key.
            HashMap<String, String> maps = new HashMap<>();
            maps.put("user_category", userCategory);
            maps.put("anchorid", anchorUserId);
            maps.put("anchorname", goddessDetail.getNickName());

            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_album_photo_click", maps);
        }
    };

    /**
     * Same flow as the album listener, over the secret list. It also adds "from" and picks the
     * event name by media type.
     */
    BaseQuickAdapter.OnItemClickListener secretClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (secretAdapter.getData() == null || secretAdapter.getData().isEmpty()) {
                return;
            }

            ImageBrowser.openSecretPicturePager(mActivity, (ArrayList<NokaSecretPicBean>) secretAdapter.getData(), position, "Secrets", goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from);

            HashMap<String, String> maps = new HashMap<>();
            maps.put("user_category", userCategory);
            maps.put("anchorid", anchorUserId);
            maps.put("anchorname", goddessDetail.getNickName());
            maps.put("from", from);
            // Videos and photos are logged under different event names, chosen by the tapped
            // item's isVideo flag.
            if (secretAdapter.getData().get(position).isVideo()) {
                AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_video_click", maps);
            } else {
                AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_photo_click", maps);

            }
        }
    };

    /**
     * Swaps the toolbar icons as the app bar fully expands or collapses. States in between change
     * nothing, so the last full state's icons stay.
     */
    AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) {
                // Expanded: the back icon for the expanded header and a hidden center title (alpha
                // 0). Collapsed: the other back icon and the title shown (alpha 1).
                ivBack.setImageResource(AppResources.DrawableRes.live_onetoone_back);
                // In edit mode the edit icon is the same in both states. Otherwise it is the
                // report icon when expanded and the more icon when collapsed.
                if (editMode) {
                    mIvEdit.setImageResource(AppResources.DrawableRes.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(AppResources.DrawableRes.iv_report);
                }
                tvCenter.setAlpha(0);
            } else if (state == State.COLLAPSED) {
                ivBack.setImageResource(AppResources.DrawableRes.vivashow_base_icon_title_back_n);
                if (editMode) {
                    mIvEdit.setImageResource(AppResources.DrawableRes.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(AppResources.DrawableRes.lorlavia_im_more_n);
                }
                tvCenter.setAlpha(1);
            }
        }
    };

    /**
     * All setup runs here, network requests included, so the data starts loading on construction,
     * before show is called.
     */
    public AnchorProfileDialog(@NonNull Context context, NokaRoomBean roomBean) {
        super(context, AppResources.StyleRes.MyNewDialogThemeNew);
        this.roomBean = roomBean;
        init();
    }

    private void init() {
        // Inflated with no parent and attached through setContentView. The field keeps the root
        // for animations.
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.live_onetoone_girl_detail, null, false);
        setContentView(mContentView);
        setCancelable(true);

        // Must not be null: bindGoddessDetail and showVipGuide call isFinishing on it.
        mActivity = ActivityTracker.getInstance().getCurrentActivity();
        mContext = ContextProvider.getContext();
        initViews();
    }



    /**
     * initViews has already registered on the first start. EventBus throws when a subscriber
     * registers twice, so the check lets a later onStart re-register after onStop without failing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Immersive flags are applied again on every regain of focus, because the system can clear
     * them when the bars appear.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * The window is set up on every call, even when already showing: transparent background, no
     * decor padding, full width and height, pinned to the top.
     */
    @Override
    public void show() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.TOP);
        window.setAttributes(lp);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The entry animation and super.show run only on the first show. A second call while
        // visible just reapplies the window settings.
        if (!isShowing()) {
            // When the dialog's context is an Activity that is finishing, the dialog is not shown.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }

            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the check is skipped on
            // older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }

            super.show();
            // Grows from 0.8 to full size around the view's center (pivot 0.5, 0.5 relative to
            // itself) over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mContentView.startAnimation(scaleAnimation);

            // Fades in from fully transparent over the same 200 ms.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }
    }

    /**
     * True from the start of the fade-out until onAnimationEnd. It stops a second dismiss from
     * starting another fade.
     */
    private boolean isDismissing;

    /**
     * Every dismiss, including the one cancel triggers, goes through the animated path with no
     * follow-up runnable.
     */
    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The runnable runs after the window closes. Dismissal always waits about 200 ms for the fade,
     * and the window only closes in onAnimationEnd.
     */
    public void dismiss(final Runnable runnable) {
        // A call made while a fade is running returns at once, and its runnable is dropped, never
        // run.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        // Fades from opaque to transparent in 200 ms. Its end listener does the real close.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog's own dismiss, not this class's override, which would re-enter the
                // animated path.
                AnchorProfileDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Order matters. Ids come from roomBean, the stored user is checked, views are found and
     * wired, the comment list and its header are built, EventBus is registered, and data is loaded
     * last, so callbacks find every view and adapter ready.
     */
    protected void initViews() {
        this.anchorUserId = roomBean.userId;
        this.from = "home";
        this.appId = roomBean.appId;
        this.editMode = false;

        RegisterBean registerBean = UserInfoStore.loadRegisterBean(mContext);
        // Without a stored registration or user id the dialog dismisses itself and returns. No
        // views are wired and nothing is loaded.
        if (registerBean == null) {
            dismiss();
            return;
        }

        userInfoBean = registerBean.userInfo;
        if (userInfoBean.userId == null) {
            dismiss();
            return;
        }
        // equals on the stored id is false when anchorUserId is null, so a missing shown id counts
        // as another user.
        if (userInfoBean.userId.equals(this.anchorUserId)) {
            isSelf = true;
        }

        // The app bar is local: it is needed only to attach appBarListener.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(AppResources.IdRes.appBarLayout);
        ivBack = (ImageView) findViewById(AppResources.IdRes.iv_back);

        tvCenter = (TextView) findViewById(AppResources.IdRes.tv_center);
        ivHeader = (ImageView) findViewById(AppResources.IdRes.iv_header);
        mIvEdit = (ImageView) findViewById(AppResources.IdRes.iv_edit);

        tvName = (TextView) findViewById(AppResources.IdRes.tv_name);
        verifiedView = findViewById(AppResources.IdRes.tv_verified);
        tvDistance = (TextView) findViewById(AppResources.IdRes.tv_discount);

        tvAge = (TextView) findViewById(AppResources.IdRes.tv_age);
        tvDescription = (TextView) findViewById(AppResources.IdRes.live_onetoone_girl_descript);
        tvSex = (TextView) findViewById(AppResources.IdRes.tv_sex);

        ivMessage = (ImageView) findViewById(AppResources.IdRes.iv_message);
        ivVideo = (ImageView) findViewById(AppResources.IdRes.iv_vedio);
        buttonLayout = findViewById(AppResources.IdRes.rl_btn);

        tvCity = (TextView) findViewById(AppResources.IdRes.tv_city);
        ivCity = (ImageView) findViewById(AppResources.IdRes.iv_city);

        tvTag = (TextView) findViewById(AppResources.IdRes.tv_tag);

        commentsRecycler = (RecyclerView) findViewById(AppResources.IdRes.recyclerView_comments);

        ivLike = (ImageView) findViewById(AppResources.IdRes.iv_like);
        ivNotLike = (ImageView) findViewById(AppResources.IdRes.iv_not_like);
        likeParent = findViewById(AppResources.IdRes.like_parent);

        // One listener, this dialog, handles all four toolbar and action icons. The section titles
        // are added in initHeaderView.
        ivBack.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivVideo.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(appBarListener);

        // A null list gives the adapter an empty list to start from.
        commentAdapter = new CommentAdapter(AppResources.LayoutRes.item_anchor_comment, null);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        commentsRecycler.setLayoutManager(linearLayoutManager);
        // Registering a listener turns on the adapter's load-more footer, and CommentPlaceholder
        // supplies that footer view. The listener requests nothing.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, commentsRecycler);
        commentAdapter.setLoadMoreView(new CommentPlaceholder());
        commentsRecycler.setAdapter(commentAdapter);

        // Must run after commentAdapter is created, because the header is added to that adapter.
        initHeaderView();

        // Registered here and unregistered in onStop; onStart registers again if the dialog is
        // shown once more.
        EventBus.getDefault().register(this);
        getData();
    }

    /**
     * Builds the header that scrolls above the comments. It holds the album and secret strips, the
     * tag cloud and the comment counts. Adding it as the adapter's header puts everything in the
     * single comment list.
     */
    private void initHeaderView() {
        View view = View.inflate(mContext, AppResources.LayoutRes.live_onetoone_girl_detail_head, null);

        albumTitleLayout = (LinearLayout) view.findViewById(AppResources.IdRes.ll_album_tilte);
        secretTitleLayout = (LinearLayout) view.findViewById(AppResources.IdRes.ll_secret_title);

        tvAlbumNums = (TextView) view.findViewById(AppResources.IdRes.tv_album_nums);
        albumRecycler = (RecyclerView) view.findViewById(AppResources.IdRes.recyclerView_album);
        secretRecycler = (RecyclerView) view.findViewById(AppResources.IdRes.recyclerView_secret);
        tvSecretNums = (TextView) view.findViewById(AppResources.IdRes.tv_secret_nums);
        tvCommentNums = (TextView) view.findViewById(AppResources.IdRes.tv_commont_nums);
        tagCloudLayout = (TagCloudLayout) view.findViewById(AppResources.IdRes.tagLayout);
        commentsLayout = (LinearLayout) view.findViewById(AppResources.IdRes.ll_comments);

        //设置header跳转
        albumTitleLayout.setOnClickListener(this);
        // Tapping a section title opens the full photo list for that section in onClick.
        secretTitleLayout.setOnClickListener(this);

        // Each RecyclerView needs its own LayoutManager, because one manager cannot be attached to
        // two lists.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);

        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(RecyclerView.HORIZONTAL);

        albumRecycler.setLayoutManager(manager);
        secretRecycler.setLayoutManager(manager1);

        // Both strips use the same item layout. They differ only in how convert fills it.
        albumAdapter = new AlbumAdapter(AppResources.LayoutRes.metu_imageview, null);
        albumAdapter.setOnItemClickListener(albumClickListener);
        albumRecycler.setAdapter(albumAdapter);
        // One decoration instance is shared by both strips. It keeps no per-list state.
        albumRecycler.addItemDecoration(itemDecoration);
        secretAdapter = new SecretAdapter(AppResources.LayoutRes.metu_imageview, null);
        secretAdapter.setOnItemClickListener(secretClickListener);
        secretRecycler.setAdapter(secretAdapter);
        secretRecycler.addItemDecoration(itemDecoration);

        // Starts with no tags. updateTags fills it after the profile is bound.
        tagAdapter = new TagAdapter(mContext, null);
        tagCloudLayout.setAdapter(tagAdapter);

        // The header is attached last, once its adapters and listeners are in place.
        commentAdapter.addHeaderView(view);
    }

    /**
     * Adds an 8 dp gap to the right of every strip item, the last one included. onDraw only defers
     * to the default.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // dp2px scales by screen density, e.g. 8 dp becomes 24 px at density 3.
            outRect.right = DensityUtils.dp2px(mContext, 8f);
        }
    };


    /**
     * Comment paging is 1-based. The first page loads once the profile has; the next-page loader
     * is not called from this class.
     */
    int pageNo = 1;

    /**
     * After a remote profile arrives, this binds it to the views and loads the first comment page.
     * The AccountAo built here is never used.
     */
    private void onProfileLoaded() {
        AccountAo ao = new AccountAo();
        final UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(mContext).userInfo;
        if (userInfoBean != null) {
            ao.userId = userInfoBean.userId;
        }

        // Binding must come first. The comment callback reads goddessDetail's comment tags, and
        // updateComments reads its counts.
        bindGoddessDetail();
        loadFirstCommentPage();
    }

    /**
     * For the viewer's own profile the detail is built on the spot from the stored user and bound
     * at once. Comments are not loaded on this path. For anyone else, fetchGoddessDetail loads the
     * profile and its callback does the binding.
     */
    private void getData() {
        if (isSelf) {
            //从网络获取数据
            NokaEditAo ao = new NokaEditAo();
            // The same request object serves both fetches, for the first page of 10 items.
            ao.userId = anchorUserId;
            ao.token = UserInfoStore.loadRegisterBean(mContext).token;
            ao.page = 1;
            ao.pageSize = 10;
            ao.allAction = 1;
            // These callbacks come after the bind below, so their lists replace the album and
            // secret strips that bindGoddessDetail filled from the cover and from getSecrets.
            LoginApi.getSecrets(ao, new RetrofitCallback<List<NokaSecretPicBean>>() {
                @Override
                public void onSuccess(List<NokaSecretPicBean> nokaSecretPicBeans) {
                    updateSecrets(nokaSecretPicBeans);
                }
            });

            LoginApi.getAlbums(ao, new RetrofitCallback<List<NokaSecretPicBean>>() {
                @Override
                public void onSuccess(List<NokaSecretPicBean> nokaSecretPicBeans) {
                    updateAlbums(nokaSecretPicBeans);
                }
            });

            NokaGoddessDetail goddess = new NokaGoddessDetail();
            List<String> list = new ArrayList<>();
            // The only cover is the head image, so until getAlbums answers the album strip shows
            // that one picture.
            list.add(userInfoBean.headImg);

            goddess.setDescription(userInfoBean.extendInfo);
            goddess.setNickName(userInfoBean.nickname);
            // getAge must return a decimal integer string, or parseInt throws
            // NumberFormatException and construction fails.
            goddess.setAge(Integer.parseInt(userInfoBean.getAge()));
            goddess.setDescription(userInfoBean.extendInfo);
            goddess.setGender(userInfoBean.sex);
            goddess.setCover(userInfoBean.headImg);
            goddess.setCovers(list);
            goddessDetail = goddess;
            bindGoddessDetail();
        } else {
            // String.valueOf turns a null id into the text "null", which is then sent as the id.
            fetchGoddessDetail(String.valueOf(anchorUserId));
        }
    }

    /**
     * An empty or null list hides both the secret title and the strip. Otherwise both show and the
     * count label gets the size, e.g. 3 items show "3". The adapter takes the list in both cases.
     */
    private void updateSecrets(List<NokaSecretPicBean> nokaSecretPicBeans) {
        if (secretAdapter != null) {
            if (nokaSecretPicBeans != null && !nokaSecretPicBeans.isEmpty()) {
                secretTitleLayout.setVisibility(View.VISIBLE);
                secretRecycler.setVisibility(View.VISIBLE);
                tvSecretNums.setText(String.valueOf(nokaSecretPicBeans.size()));
            } else {
                secretTitleLayout.setVisibility(View.GONE);
                secretRecycler.setVisibility(View.GONE);
            }
            secretAdapter.setNewData(nokaSecretPicBeans);
        }
    }

    /**
     * Same rule for albums: a null or empty list hides the title and strip, while a list of 4
     * shows both with the label "4".
     */
    private void updateAlbums(List<NokaSecretPicBean> nokaSecretPicBeans) {
        if (albumAdapter != null) {
            if (nokaSecretPicBeans != null && !nokaSecretPicBeans.isEmpty()) {
                albumRecycler.setVisibility(View.VISIBLE);
                albumTitleLayout.setVisibility(View.VISIBLE);
                tvAlbumNums.setText(String.valueOf(nokaSecretPicBeans.size()));
            } else {
                albumRecycler.setVisibility(View.GONE);
                albumTitleLayout.setVisibility(View.GONE);
            }
            albumAdapter.setNewData(nokaSecretPicBeans);
        }
    }

    /**
     * The request names both the profile wanted (userId, appId) and the viewer (consumerAppId,
     * consumerUserId, token). The stored registration is read twice, once per field.
     */
    private void fetchGoddessDetail(String userId) {
        NokaEditAo ao = new NokaEditAo();
        ao.userId = userId;
        ao.appId = appId;
        ao.consumerAppId = AppConfig.getAppId();
        ao.consumerUserId = UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
        ao.token = UserInfoStore.loadRegisterBean(mContext).token;
        LoginApi.getGoddessDetail(ao, new RetrofitCallback<NokaGoddessDetail>() {
            @Override
            public void onSuccess(NokaGoddessDetail nokaGoddessDetail) {
                // With a null body, the detail is built from userInfoBean's fields, as in
                // getData's own-profile path, so binding still has a cover list and
                // onProfileLoaded still runs.
                if (nokaGoddessDetail == null) {
                    NokaGoddessDetail goddess = new NokaGoddessDetail();
                    List<String> list = new ArrayList<>();
                    list.add(userInfoBean.headImg);

                    goddess.setDescription(userInfoBean.extendInfo);
                    goddess.setNickName(userInfoBean.nickname);
                    goddess.setAge(Integer.parseInt(userInfoBean.getAge()));
                    goddess.setDescription(userInfoBean.extendInfo);
                    goddess.setGender(userInfoBean.sex);
                    goddess.setCover(userInfoBean.headImg);
                    goddess.setCovers(list);
                    AnchorProfileDialog.this.goddessDetail = goddess;
                } else {
                    AnchorProfileDialog.this.goddessDetail = nokaGoddessDetail;
                }

                // Runs on both branches, so binding and the first comment page always follow a
                // successful response.
                onProfileLoaded();
            }
        });
    }

    /**
     * Loads page pageNo, which is 1 unless changed, with 20 per page, and replaces the list. The
     * comment section stays visible if comments or tags exist: 0 comments with 2 tags keeps it
     * visible, while 0 and 0 hides it.
     */
    private void loadFirstCommentPage() {
        NokaEditAo ao = new NokaEditAo();
        ao.page = pageNo;
        ao.pageSize = 20;
        ao.userId = anchorUserId;
        ao.appId = appId;

        LoginApi.getComments(ao, new RetrofitCallback<NokaRoomDataWrapper<ArrayList<NokaCommentBean>>>() {
            @Override
            public void onSuccess(NokaRoomDataWrapper<ArrayList<NokaCommentBean>> commentBeans) {
                boolean showComments = false;
                // A null wrapper leaves the list and header counts as they were, and counts as
                // having no comments.
                if (commentBeans != null) {
                    updateComments(commentBeans.getData());
                    showComments = commentBeans.getData() != null && commentBeans.getData().size() > 0;
                }

                // goddessDetail is set at this point, because this request is only started after
                // binding.
                boolean showTags = goddessDetail.getCommentTag() != null && goddessDetail.getCommentTag().size() > 0;
                if (!showComments && !showTags) {
                    commentsLayout.setVisibility(View.GONE);
                } else {
                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks for the next page with a size of 20. An empty or null page ends load-more. A non-empty
     * page is appended only when the wrapper reports more pages; otherwise loadMoreEnd is called.
     */
    private void loadNextCommentPage() {
        NokaEditAo ao = new NokaEditAo();
        ao.page = pageNo++;
        ao.pageSize = 20;
        ao.userId = anchorUserId;
        ao.appId = appId;

        LoginApi.getComments(ao, new RetrofitCallback<NokaRoomDataWrapper<ArrayList<NokaCommentBean>>>() {
            @Override
            public void onSuccess(NokaRoomDataWrapper<ArrayList<NokaCommentBean>> commentBeans) {
                if (commentBeans == null || commentBeans.getData() == null || commentBeans.getData().size() == 0) {
                    if (commentAdapter != null) {
                        commentAdapter.loadMoreEnd();
                    }
                    return;
                }
                if (commentAdapter != null) {
                    if (commentBeans.isHasMore()) {
                        commentAdapter.loadMoreComplete();
                        commentAdapter.addData(commentBeans.getData());
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        commentAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    /**
     * Fills the header and actions from goddessDetail, but only while mActivity is alive. A null
     * cover list skips the profile fields, yet still applies the mode, buttons and open event.
     */
    private void bindGoddessDetail() {
        //未手动finish/或者未destroyed时活动页面，并且获取到数据填充页面。
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (goddessDetail.getCovers() != null) {
                //刷新头部或或取到数据改变。
                tvDescription.setText(goddessDetail.getDescription());
                tvAge.setText(String.valueOf(goddessDetail.getAge()));
                // A verified profile (verifyFlag 1) shows the badge, and the guide is posted so
                // the popup anchors to the badge after layout.
                verifiedView.setVisibility(goddessDetail.verifyFlag == 1 ? View.VISIBLE : View.GONE);
                if (goddessDetail.verifyFlag == 1) {
                    tvDistance.post(new Runnable() {
                        @Override
                        public void run() {
                            showVipGuide();
                        }
                    });
                }

                // Distance counts as missing when empty or when it is the text "null". The text is
                // set either way, e.g. "2.5" becomes "2.5km".
                if (!TextUtils.isEmpty(goddessDetail.distance) && !TextUtils.equals("null", goddessDetail.distance)) {
                    tvDistance.setVisibility(View.VISIBLE);
                } else {
                    tvDistance.setVisibility(View.GONE);
                }
                tvDistance.setText(goddessDetail.distance + "km");

                //性别和年龄
                if (goddessDetail.getGender() == 0) {
                    ((ImageView) findViewById(AppResources.IdRes.iv_age)).setImageResource(AppResources.DrawableRes.live_onetoone_female_n);
                } else {
                    ((ImageView) findViewById(AppResources.IdRes.iv_age)).setImageResource(AppResources.DrawableRes.live_onetoone_male_n);
                }
                tvSex.setText(String.valueOf(goddessDetail.getAge()));

                // The tag view is hidden in both branches; only its text depends on the tag.
                if (!TextUtils.isEmpty(goddessDetail.tag)) {
                    tvTag.setVisibility(View.GONE);
                    tvTag.setText(goddessDetail.tag);
                } else {
                    tvTag.setVisibility(View.GONE);
                }

                //头像
                ImageLoader.loadResizedImage(ivHeader, goddessDetail.getCover());

                //界面上的姓名
                tvCenter.setText(goddessDetail.getNickName());
                tvName.setText(goddessDetail.getNickName());

                // Each cover URL becomes one album item, e.g. three covers give three tiles and
                // the label "3".
                List<String> covers = goddessDetail.getCovers();
                List<NokaSecretPicBean> list = new ArrayList<>();
                for (int i = 0; i < covers.size(); i++) {
                    list.add(new NokaSecretPicBean(covers.get(i)));
                }
                updateAlbums(list);
                // A null secret list hides the secret section through updateSecrets.
                updateSecrets(goddessDetail.getSecrets());
                updateTags(goddessDetail.getCommentTag());
            }
            //是否编辑模式
            if (editMode) {
                buttonLayout.setVisibility(View.GONE);
                mIvEdit.setImageResource(AppResources.DrawableRes.live_onetoone_edit_goddess);
            } else {
                // The region and flag are shown only when present. Nothing here hides them again.
                if (goddessDetail.getRegionName() != null) {
                    tvCity.setVisibility(View.VISIBLE);
                    tvCity.setText(goddessDetail.getRegionName());
                }
                if (!TextUtils.isEmpty(goddessDetail.flagUrl)) {
                    ImageLoader.loadResizedImage(ivCity, goddessDetail.flagUrl);
                }
                // Viewing your own profile hides the report icon and the action buttons. Another
                // user gets the report icon and visible buttons.
                if (isSelf) {
                    mIvEdit.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    mIvEdit.setVisibility(View.VISIBLE);
                    mIvEdit.setImageResource(AppResources.DrawableRes.iv_report);
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }

            // Runs after the mode block and sets buttonLayout again, so its like, anchor and
            // own-profile rules decide the final visibility.
            updateActionButtons();

            // The profile-open event fires once per dialog, on the first successful bind.
            if (!profileOpenTracked) {
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_anchor_profile_open_success", null);
                profileOpenTracked = true;
            }
        }
    }

    private boolean profileOpenTracked;

    /**
     * Created during construction on the main thread, so the delayed runnables below run there.
     */
    private Handler handler = new Handler();

    /**
     * Picks which action area shows, in order of precedence. A liked vsId shows the buttons;
     * otherwise the like row shows. An anchor viewer always gets the buttons, and your own profile
     * shows neither. E.g. an anchor viewing an unliked profile sees the buttons and no like row.
     */
    private void updateActionButtons() {
        if (goddessDetail == null) return;
        if (LikeStore.isLiked(goddessDetail.vsId)) {
            buttonLayout.setVisibility(View.VISIBLE);
            likeParent.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            likeParent.setVisibility(View.VISIBLE);
        }

        UserInfoBean info = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (info != null && info.isAnchor()) {
            buttonLayout.setVisibility(View.VISIBLE);
            likeParent.setVisibility(View.GONE);
        }

        if (isSelf) {
            buttonLayout.setVisibility(View.GONE);
            likeParent.setVisibility(View.GONE);
        }

        // The like guide plays only the first time: the preference defaults to true, the animation
        // runs for 6000 ms and then hides, and the flag is stored as false so later dialogs skip
        // it.
        ivLikeGuide = (SimpleDraweeView) findViewById(AppResources.IdRes.iv_like_guide);
        if (SpUtils.getBoolean(ContextProvider.getContext(), "firstInPersonalActivity", true)) {
            ivLikeGuide.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(AppResources.DrawableRes.animation_like, ivLikeGuide);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivLikeGuide.clearAnimation();
                    ivLikeGuide.setVisibility(View.GONE);
                }
            }, 1000 * 6);
            SpUtils.putBoolean(ContextProvider.getContext(), "firstInPersonalActivity", false);
            // Tapping the guide only re-installs the like button's listener. It does not send a
            // like.
            ivLikeGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLikeButton();
                }
            });
        }

        setupLikeButton();
        setupNotLikeButton();
    }

    /**
     * Not-like notifies closeListener, if any, before the animated dismiss starts.
     */
    private void setupNotLikeButton() {
        ivNotLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                AnchorProfileDialog.this.dismiss();
            }
        });
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Limits each dialog to one like. Later taps return early.
     */
    private boolean likeSent = false;

    /**
     * A tap plays the click animation, shows the "like sent" toast, stores the like under vsId and
     * sets likeSent at once. After 1500 ms the dialog dismisses and notifies likeListener, but
     * only when a listener is set; without one it stays open.
     */
    private void setupLikeButton() {
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeSent) return;

                ivLikeGuide.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceImage(AppResources.DrawableRes.click_like_animation, ivLikeGuide);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (likeListener != null) {
                            AnchorProfileDialog.this.dismiss();
                            likeListener.onLikeSent();
                        }
                    }
                }, 1500);

                ToastUtils.makeWithIcon(ContextProvider.getContext(), ContextProvider.getContext().getString(AppResources.StringRes.like_had_been_sent), AppResources.DrawableRes.iv_like).show();
                // Once stored, updateActionButtons shows the buttons instead of the like row for
                // this vsId in later dialogs.
                LikeStore.saveLike(goddessDetail.vsId);
                likeSent = true;
            }
        });
    }

    LikeSentListener likeListener;

    public void setLikeSentListener(LikeSentListener listener) {
        likeListener = listener;
    }

    /**
     * Does nothing before a profile is loaded. The event carries vsId as anchor_id.
     */
    private void trackLikeClick() {
        if (goddessDetail == null) return;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("anchor_id", goddessDetail.vsId);
        maps.put("anchorname", goddessDetail.getNickName());
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_home_anchor_like_click", maps);
    }

    /**
     * Switches from the like row to the buttons. The buttons slide up from one full height of
     * their own below their place (RELATIVE_TO_SELF 1.0 to 0) over 800 ms.
     */
    private void showButtonsAnimated() {
        likeParent.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(800);
        buttonLayout.startAnimation(translateAnimation);
    }

    /**
     * Posts a "you like each other" tip into the conversation with vsId, then shows LikeDialog.
     * Its button opens that conversation.
     */
    private void showLikeEachOtherDialog() {
        ServiceLocator.getService(IRongIMService.class).sendTipContent(String.valueOf(goddessDetail.vsId),
                ContextProvider.getContext().getString(AppResources.StringRes.you_like_both));
        // Uses whatever activity is current now, not mActivity, so the dialog appears on the
        // screen in front at this moment.
        final LikeDialog likeDialog = new LikeDialog(ActivityTracker.getInstance().getCurrentActivity());
        likeDialog.setAnchorAvatar(goddessDetail.getCover());
        // The like_eachother string takes the nickname as its format argument.
        likeDialog.setContentText(String.format(ContextProvider.getContext().getResources().getString(AppResources.StringRes.like_eachother), goddessDetail.getNickName()));
        likeDialog.show();
        likeDialog.setClickListener(new LikeDialog.LikeDialogClickListener() {
            @Override
            public void onClick() {
                if (goddessDetail == null) {
                    return;
                }

                likeDialog.dismiss();
                // The name and avatar are registered with the IM service before the conversation
                // opens, so that screen can show them.
                ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getCover());
                ServiceLocator.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
            }
        });
    }

    /**
     * Reports a "user_like_robot" event with extra JSON holding robotAppId, from the stored user's
     * appId, and robotUid, the vsId. Only on success does it wait 3000 ms and then show the
     * mutual-like dialog.
     */
    private void sendLikeRobotEvent() {
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        NokaAppEventInformAo ao = new NokaAppEventInformAo();
        ao.appId = userInfoBean.appId;
        ao.userId = registerBean.userInfo.userId;
        ao.event = "user_like_robot";

        HashMap<String, String> maps = new HashMap<>();
        maps.put("robotAppId", userInfoBean.appId);
        maps.put("robotUid", String.valueOf(goddessDetail.vsId));
        ao.extra = new Gson().toJson(maps);
        LoginApi.informAppEvent(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLikeEachOtherDialog();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Sets the header's count line from the detail and replaces the comment list. E.g. serverNum
     * 12 and recommendNum 5 render as "12 called, 5 recommended", with both numbers in black
     * through Html.fromHtml.
     */
    private void updateComments(List<NokaCommentBean> list) {
        if (commentAdapter != null) {
            String str = "<font color=#000000>%1s</font> called, <font color=#000000>%2s</font> recommended";
            String format = String.format(str, goddessDetail.serverNum, goddessDetail.recommendNum);
            tvCommentNums.setText(Html.fromHtml(format));
            commentAdapter.setNewData(list);
        }
    }

    private void updateTags(List<TagBean> tags) {
        if (tagAdapter != null) {
            tagAdapter.setData(tags);
        }

    }


    /**
     * Locked secrets show a blurred image under a lock icon. Unlocked ones show a normal thumbnail
     * with the lock hidden. Videos get a play icon in both cases.
     */
    private class SecretAdapter extends BaseQuickAdapter<NokaSecretPicBean, BaseViewHolder> {
        public SecretAdapter(int layoutResId, List<NokaSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NokaSecretPicBean item) {
            CamdyImageView imageView = (CamdyImageView) helper.getView(AppResources.IdRes.imageView);
            if (item.isUnlock()) {
                ImageLoader.loadWebpThumbnail(imageView, item.url);
                helper.getView(AppResources.IdRes.iv_lock).setVisibility(View.GONE);
            } else {
                helper.getView(AppResources.IdRes.iv_lock).setVisibility(View.VISIBLE);
                ImageLoader.loadBlurredImage(item.url, imageView, 5, 50);
            }
            helper.getView(AppResources.IdRes.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Album items are always loaded as plain thumbnails, with the play icon hidden.
     */
    private class AlbumAdapter extends BaseQuickAdapter<NokaSecretPicBean, BaseViewHolder> {
        public AlbumAdapter(int layoutResId, List<NokaSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NokaSecretPicBean item) {
            CamdyImageView imageView = (CamdyImageView) helper.getView(AppResources.IdRes.imageView);
            ImageLoader.loadWebpThumbnail(imageView, item.url);
            helper.getView(AppResources.IdRes.iv_play).setVisibility(View.GONE);
        }
    }


    /**
     * Repeat clicks are filtered out before anything runs. userCategory is recomputed before
     * dispatch, so the viewers opened below get the current VIP state.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        userCategory = UserInfoStore.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip";
        if (v.equals(ivBack)) {
            dismiss();
        } else if (v.equals(mIvEdit)) {
            if (editMode) {
                //编辑模式跳编辑页面
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                // Both extras need the adapters' lists to be ArrayLists for these casts.
                intent.putExtra("albums", (ArrayList<NokaSecretPicBean>) albumAdapter.getData());
                intent.putExtra("secrets", (ArrayList<NokaSecretPicBean>) secretAdapter.getData());
                mActivity.startActivity(intent);

                //非编辑模式弹出举报
            } else {
                // Outside edit mode the same icon opens the report popup, anchored to the icon.
                ReportPopupHelper.showReportPopup(mIvEdit);
            }
        } else if (v.equals(ivMessage)) {
            startChat();
        } else if (v.equals(ivVideo)) {
            startVideoCall();
        } else if (v.equals(secretTitleLayout)) {
            // The title opens the full list only after a profile is loaded.
            if (secretAdapter != null && goddessDetail != null) {
                ImageBrowser.openPhotoList(mActivity, (ArrayList<NokaSecretPicBean>) secretAdapter.getData(), "Secrets"
                        , goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from);
            }
        } else if (v.equals(albumTitleLayout)) {
            if (albumAdapter != null && goddessDetail != null) {
                ImageBrowser.openPhotoList(mActivity, (ArrayList<NokaSecretPicBean>) albumAdapter.getData(), "Albums"
                        , goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from);
            }
        }
    }

    /**
     * @description 开始聊天
     */
    private void startChat() {
        // A conversation needs both vsId and a nickname. If either is empty the user sees a
        // data-error toast, and nothing is logged or opened.
        if (goddessDetail == null) return;

        if (TextUtils.isEmpty(goddessDetail.vsId) || TextUtils.isEmpty(goddessDetail.getNickName())) {
            ToastUtils.show(AppResources.StringRes.str_data_error);
        } else {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("user_category", UserInfoStore.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
            maps.put("anchorid", anchorUserId);
            maps.put("from", from);
            maps.put("anchorname", goddessDetail.getNickName());
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_chat_click", maps);

            AccountAo ao = new AccountAo();
            UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(mContext).userInfo;
            if (userInfoBean != null) {
                ao.userId = userInfoBean.userId;
            }
            // The name and avatar are registered first so the conversation screen can show them.
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getCover());
            ServiceLocator.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
        }
    }

    /**
     * Logs the tap with the same keys as chat, then starts the call. Does nothing before a profile
     * is loaded.
     */
    private void startVideoCall() {
        if (goddessDetail == null) return;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("user_category", UserInfoStore.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        maps.put("anchorid", anchorUserId);
        maps.put("anchorname", goddessDetail.getNickName());
        maps.put("from", from);
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_video_click", maps);

        startRTCCallActivity();
    }

    /**
     * Starts the call through the video service with vsId and source "FromPerson". It then reports
     * a "details_page_call" event with the same robotAppId and robotUid extra as the like event;
     * the response is ignored.
     */
    private void startRTCCallActivity() {
        AccountAo ao = new AccountAo();
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(mContext).userInfo;
        if (userInfoBean != null) {
            ao.userId = userInfoBean.userId;
        }

        ServiceLocator.getService(IArgoraService.class).startVideoCall(mActivity, goddessDetail.vsId, "FromPerson", from);

        NokaAppEventInformAo appEventInformAo = new NokaAppEventInformAo();
        appEventInformAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        appEventInformAo.event = "details_page_call";
        HashMap<String, String> maps = new HashMap<>();
        maps.put("robotAppId", UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.appId);
        maps.put("robotUid", String.valueOf(goddessDetail.vsId));
        appEventInformAo.extra = new Gson().toJson(maps);

        LoginApi.informAppEvent(appEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * When the open profile is the viewer's own, any EventFactory event reloads the stored user
     * into the header and anchorUserId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(EventFactory eventFactory) {
        // ivHeader is non-null only once initViews has found the views, so events before that, or
        // for other users' profiles, are ignored.
        if (ivHeader != null && isSelf) {
            userInfoBean = UserInfoStore.loadRegisterBean(mContext).userInfo;
            anchorUserId = userInfoBean.userId;
            nickname = userInfoBean.nickname;
            age = userInfoBean.getAge();
            headImageUrl = userInfoBean.headImg;
            sex = userInfoBean.sex;

            ImageLoader.loadResizedImage(ivHeader, headImageUrl);
            tvName.setText(nickname);
            tvDescription.setText(userInfoBean.extendInfo);
            tvAge.setText(age);
            tvCenter.setText(nickname);
        }
    }

    /**
     * Written only by userUpdateEvent; nothing here reads it.
     */
    int sex;

    /**
     * Photo edits made elsewhere replace each list the event carries. A null list leaves that
     * section as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(NokaEventPhotoEdit event) {
        if (event.albums != null)
            updateAlbums(event.albums);
        if (event.secrets != null)
            updateSecrets(event.secrets);
    }

    /**
     * Shows the verified-badge tip once per install, using the PREF_ANCHOR_GUIDE_MICRO_VIEW flag.
     * The popup drops 2 dp below the badge, shifted 170 dp back in right-to-left layouts, e.g.
     * -340 px and 4 px at density 2. Touch is blocked for 3 s, then restored and the popup closed.
     */
    public void showVipGuide() {
        boolean isShow = SpUtils.getBoolean(mContext, "PREF_ANCHOR_GUIDE_MICRO_VIEW", false);
        if (isShow) {
            return;
        }
        // No badge view means no anchor for the popup.
        if (verifiedView == null) {
            return;
        }
        guidePopup = new PopupWindow(mActivity);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.LayoutRes.home_room_guide, null);
        guidePopup.setContentView(layout);
        guidePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        guidePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the popup does not take input from the
        // dialog.
        guidePopup.setFocusable(false);
        guidePopup.setOutsideTouchable(false);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setAnimationStyle(AppResources.StyleRes.popupwindow_anim_style);
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if (LayoutUtils.isRtlLayout(mContext)) {
                guidePopup.showAsDropDown(verifiedView, DensityUtils.dp2px(mContext, -170),
                        DensityUtils.dp2px(mContext, 2), Gravity.END);
            } else {
                guidePopup.showAsDropDown(verifiedView, DensityUtils.dp2px(mContext, 0), DensityUtils.dp2px(mContext, 2),
                        Gravity.START);
            }

            final CustomCoordinatorLayout coordinator = (CustomCoordinatorLayout) findViewById(AppResources.IdRes.coordinatorLayout);
            // Blocks touches on the profile while the tip shows. The delayed runnable below gives
            // them back.
            coordinator.setCanTouch(false);

            // The flag is stored before the timer, so the tip is never shown again even if the
            // dialog closes early.
            SpUtils.putBoolean(mContext, "PREF_ANCHOR_GUIDE_MICRO_VIEW", true);
            verifiedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coordinator.setCanTouch(true);
                    // Touch is restored first and the popup is closed only while the activity is
                    // alive, so a finishing activity still leaves the layout touchable.
                    if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        if (guidePopup != null) {
                            guidePopup.dismiss();
                        }
                    }
                }
            }, 3000);
        }
    }

    /**
     * Unregistering pairs with the registration in initViews or onStart. The tip popup is closed
     * so it does not stay on screen after the dialog stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }
}
