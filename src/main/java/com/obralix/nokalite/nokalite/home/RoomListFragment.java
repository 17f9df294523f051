/*
 * Shows a stack of room cards that the user swipes. Results come in pages from HomeApi and are
 * kept in mRoomBeanList in reverse order, with each new page added at the front. A left swipe
 * drops a card. A right swipe drops it, opens a profile dialog and reports a like. When that
 * dialog closes, a preview call may start. When fewer than two cards are left, getData fetches the
 * next page. A StartLiveActivity event on EventBus sets hasStartLiveActivity. onResume and the
 * dialog's dismiss handler then swap in a new SurfaceView at index 0 of mCardView.
 */
package com.obralix.nokalite.nokalite.home;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseFragment;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.helper.AppConfigHelper;
import com.obralix.nokalite.nokalite.home.api.HomeApi;
import com.obralix.nokalite.nokalite.home.data.NokaMemberAo;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaAppEventInformAo;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.pay.PayFinishEvent;
import com.obralix.service.rongim.IRongIMService;
import com.google.gson.Gson;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class RoomListFragment extends BaseFragment {

    RecyclerView recyclerView;
    public CardView mCardView;
    public View mCardViewBg;
    /**
     * Null until the first reply arrives. Stored reversed, so the earliest fetched item is at the
     * end; the swipe handler removes by adapter position.
     */
    public List<NokaRoomBean> mRoomBeanList;
    public RoomListAdapter2 adapter;
    public View mParentDiscover;
    private TextView mTvDiscover;
    /**
     * Page to request next. It goes up by one on every reply and is reset to 1 to start the pages
     * again.
     */
    private int pageNo = 1;
    private int pageSize = 50;
    /**
     * Set by getPostEvent. onResume and the profile dialog's dismiss handler clear it after
     * replacing the card's SurfaceView.
     */
    private boolean hasStartLiveActivity = false;
    /**
     * Last reply received; its isHasMore flag lets getData and getRefreshData stop paging or start
     * over.
     */
    NokaRoomDataWrapper<List<NokaRoomBean>> mRoomDataWrapper;
    /**
     * Only read in onResume, where true skips the normal setRightShown(false, true) call once.
     */
    private boolean payAction = false;

    /**
     * A fetch starts here, before the views exist. A reply that arrives before afterInject is kept
     * in the list, and initUI shows it.
     */
    public RoomListFragment() {

        getData();
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.layout_room;
    }

    @Override
    protected void afterInject(View view) {


        recyclerView = view.findViewById(AppResources.IdRes.recyclerView);
        // The custom layout manager arranges the adapter items as overlapping cards.
        recyclerView.setLayoutManager(new NokaOverLayCardLayoutManager(getContext()));


        mParentDiscover =
        view.findViewById(AppResources.IdRes.parent_discover);

        mCardView= view.findViewById(AppResources.IdRes.cardView);
        mCardViewBg= view.findViewById(AppResources.IdRes.cardView_bg);


        mTvDiscover = view.findViewById(AppResources.IdRes.tv_rediscover);

        // The swipe callback must exist before initUI, because initAdapter sets up listeners whose
        // toLeft and toRight go through callback.
        initRecycleView();
        initClick();

        // Shows whatever the constructor's fetch has already stored, or the discover panel if
        // nothing has arrived yet.
        initUI();

        // Registered here and unregistered in onDestroy, so events are only received once the
        // views exist.
        EventBus.getDefault().register(this);

        reportHomeSuccess(UserInfoStore.loadRegisterBean(ContextProvider.getContext()));

    }

    private void reportHomeSuccess(RegisterBean registerBean) {
        if (registerBean == null || registerBean.userInfo == null)
            return;

        HashMap<String, String> param = new HashMap<String, String>();
        // isRegister 0 is reported as "first" and any other value as "active"; sex 0 maps to
        // "female" and any other value to "male".
        param.put("behavior", registerBean.userInfo.isRegister == 0 ? "first" : "active");
        param.put("source", registerBean.userInfo.source);
        param.put("Gender", registerBean.userInfo.sex == 0 ? "female" : "male");
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_login_success", param);

    }

    private void initClick() {
        mTvDiscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expects a stored register bean with userInfo; both are dereferenced without a
                // check.
                RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
                // For VIP users, resetting pageNo to 1 gets past getData's early return once the
                // pages have run out.
                if (registerBean.userInfo.isVip()) {
                    pageNo=1;
                    getData();

                } else {

                    ImageBrowser.openVipFrom(getActivity(),12);

                }

            }
        });
        // Clicks on the card container are caught here and do nothing.
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

    private void initRecycleView() {
        // callback is the shared SwipeCallback; toLeft and toRight also use it to swipe cards in
        // code.
        callback = new SwipeCallback(recyclerView);
        callback.setSwipeListener(new SwipeCallback.SwipeListener() {
            @Override
            public void onItemSwiped(int adapterPosition, int swipeDirection) {
                // Running card animations are cancelled first so they do not keep running on a
                // card that is being removed.
                AnimatorSet animatorSet = adapter.getAnimatorSet();
                if (animatorSet != null) {
                    animatorSet.cancel();
                }

                ValueAnimator valueAnimator = adapter.getValueAnimator();
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                // Vertical swipes remove nothing, but they still reach the notify and refresh
                // steps below.
                if (swipeDirection == ItemTouchHelper.DOWN || swipeDirection == ItemTouchHelper.UP) {

                } else {
                    if (mRoomBeanList.size() == adapterPosition)
                        return;

                    // Only a left or right swipe reaches here and removes the card. A position equal
                    // to the list size has no backing item and is ignored.
                    final NokaRoomBean roomBean = mRoomBeanList.remove(adapterPosition);
                    // A left swipe keeps video autoplay on. A right swipe turns it off while the
                    // profile dialog is open; startLiveActivity or onResume can turn it back on.
                    if (swipeDirection == ItemTouchHelper.LEFT) {
                        adapter.setAutoPlay(true);
                    } else {
                        adapter.setAutoPlay(false);

                        // The removed card is passed to the dialog, the like report, the IM user
                        // info and, on dismiss, startLiveActivity.
                        if (roomBean != null) {
                            AnchorProfileDialog anchorDialog = new AnchorProfileDialog(ActivityTracker.getInstance().getCurrentActivity(), roomBean);
                            anchorDialog.show();

                            sendEventLike(roomBean);

                            // 这里提前设置好这个人的信息在rongIM库里面。免得练天的时候没给出人家的名字和头像
                            IRongIMService rongIMService = ServiceLocator.getService(IRongIMService.class);
                            // 因为这里前面已经判断了是否为空，所以这里不用重复判断
                            rongIMService.setUserInfoProvider(roomBean.vsId, roomBean.nickName, roomBean.headImg);
                            anchorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    startLiveActivity(roomBean);
                                }
                            });
                        }

                    }
                }


                adapter.notifyDataSetChanged();

                // Fetches more only when fewer than two cards remain; see getRefreshData.
                getRefreshData();

            }

            @Override
            public void onItemSwipeProgress(RecyclerView.ViewHolder viewHolder, float progress) {
                if (viewHolder.itemView == null) {
                    return;
                }

                // Tints the colour layer, label and heart icon by swipe direction. Negative
                // progress is the not-like side and positive is the like side.
                View viewById = viewHolder.itemView.findViewById(AppResources.IdRes.view_color_bg);
                if (progress < 0) {
                    // Alpha grows with distance; for example, progress -100 gives (0 - (-100)) /
                    // 200 = 0.5.
                    float f = (0 - progress) / 200;
                    viewById.setAlpha(f);
                    viewById.setBackgroundResource(AppResources.DrawableRes.shape_room_bg_6301f1);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_not_like).setVisibility(View.VISIBLE);

                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_not_like).setAlpha(f);
                    ImageView viewById1 = viewHolder.itemView.findViewById(AppResources.IdRes.viewheart);
                    viewById1.setImageResource(AppResources.DrawableRes.iv_small_heart);
                } else if (progress > 0) {
                    float f = (progress - 0) / 200;
                    viewById.setAlpha(f);
                    viewById.setBackgroundResource(AppResources.DrawableRes.shape_room_bg_f51eb2);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_like).setAlpha(f);
                    ImageView viewById1 = viewHolder.itemView.findViewById(AppResources.IdRes.viewheart);
                    viewById1.setImageResource(AppResources.DrawableRes.iv_red_heart);
                } else {
                    // Exactly zero progress resets every overlay to hidden and the heart to the
                    // small icon.
                    viewById.setAlpha(0);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_like).setAlpha(0);
                    viewHolder.itemView.findViewById(AppResources.IdRes.tv_not_like).setAlpha(0);

                    ImageView viewById1 = viewHolder.itemView.findViewById(AppResources.IdRes.viewheart);
                    viewById1.setImageResource(AppResources.DrawableRes.iv_small_heart);
                }

            }
        });
        // Attaching the helper is what makes the callback receive swipe and progress calls for
        // this RecyclerView.
        ItemTouchHelper mIth = new ItemTouchHelper(callback);
        mIth.attachToRecyclerView(recyclerView);
    }

    public SwipeCallback callback;

    private void getRefreshData() {
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        // An empty stack leads a non-VIP user to the discover panel. It also hides the card
        // background and the surface view kept at child 0 of mCardView. A VIP user keeps the card
        // views.
        if (mRoomBeanList.size() == 0) {


            if (!userInfo.isVip()) {

                mParentDiscover.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mCardViewBg.setVisibility(View.GONE);
                View vvv = mCardView.getChildAt(0);
                if (vvv != null) {
                    vvv.setVisibility(View.GONE);
                }

            }

        }

        // With fewer than two cards left, another page is requested. When pages have run out and
        // the user is not VIP, getData returns at once because pageNo is not 1.
        if (mRoomBeanList.size() < 2) {


            // VIP users start again from the first page once all pages are loaded
            if (mRoomDataWrapper != null && mRoomDataWrapper.isHasMore() == false && userInfo.isVip()) {
                pageNo = 1;
            }

            getData();


        }
    }

    private void startLiveActivity(final NokaRoomBean nokaRoomBean) {
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        // VIP users always start the preview with the "FromPerson" source.
        if (registerBean.userInfo.isVip()) {
            ServiceLocator.getService(IArgoraService.class).startPreview2(getActivity(),
                    nokaRoomBean.vsId, "FromPerson");

        } else {
            // Non-VIP users get a match with the configured percentage chance
            String configValue = AppConfigHelper.getConfigValue("noka_match_probability");
            // 80 is the fallback percentage if the config value is missing or not an integer.
            int value = 80;
            int randomValue = 0;
            try {

                // The random value is set before parsing, so a parse failure keeps it and only
                // resets the threshold.
                randomValue = new Random().nextInt(100);
                value = Integer.parseInt(configValue);
            } catch (Exception e) {
                value = 80;
            }

            // nextInt(100) gives 0 to 99 and the test includes the threshold. With config "30",
            // values 0 to 30 match, which is 31 of 100. With the fallback 80, 81 of 100 match.
            if (randomValue <= value) {
                ServiceLocator.getService(IArgoraService.class).startPreview2(getActivity(),
                        nokaRoomBean.vsId, "fromMatch");

            } else {
                // With no match, autoplay set off by the right swipe is turned back on and the
                // cards are redrawn.
                if (adapter != null) {

                    adapter.setAutoPlay(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void sendEventLike(NokaRoomBean roomBean) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", roomBean.vsId);
        param.put("anchorname", roomBean.nickName);

        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_home_anchor_like_click", param);
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfo = registerBean.userInfo;

        // Along with the analytics event, tells the server about the like. The user's appId and
        // userId go in the body and the card's appId and vsId go in a JSON extra.
        NokaAppEventInformAo aoInform = new NokaAppEventInformAo();
        aoInform.appId = userInfo.appId;
        aoInform.userId = registerBean.userInfo.userId;
        aoInform.event = "user_like_robot";

        HashMap<String, String> exParam = new HashMap<String, String>();

        exParam.put("robotAppId", roomBean.appId);
        exParam.put("robotUid", String.valueOf(roomBean.vsId));
        aoInform.extra = new Gson().toJson(exParam);


        // The reply is not used; onSuccess is empty.
        LoginApi.informAppEvent(aoInform, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object nokaCelebrityCategoryDataWrapper) {


            }
        });
    }

    private void getData() {


        // Reads the stored user each call because the request needs its userId.
        final RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean mUserInfo = registerBean.userInfo;

        // Stops when the last reply said there are no more pages. pageNo 1 is let through so a
        // reset can start over; for example, after the last page with pageNo at 4, calls return
        // here until something sets pageNo to 1.
        if (mRoomDataWrapper != null && mRoomDataWrapper.isHasMore() == false && pageNo != 1) {
            return;
        }


        NokaMemberAo nokaMemberAo = new NokaMemberAo();
        nokaMemberAo.pageNo = pageNo;
        nokaMemberAo.pageSize = pageSize;
        nokaMemberAo.userId = mUserInfo.userId;
        HomeApi celebrityApi = new HomeApi();


        celebrityApi.getRoomList(true, nokaMemberAo, new RetrofitCallback<NokaRoomDataWrapper<List<NokaRoomBean>>>() {
            @Override
            public void onSuccess(NokaRoomDataWrapper<List<NokaRoomBean>>
                                          nokaCelebrityCategoryDataWrapper) {

                // Replies that arrive after the host activity is finishing or destroyed are
                // dropped.
                if (getActivity() != null && getActivity().isFinishing()
                        || getActivity() != null && getActivity().isDestroyed())
                    return;

                // If the discover panel is showing and this reply has rooms, the card views come
                // back. The surface view at child 0 of mCardView is shown again too.
                if ((mParentDiscover != null && mParentDiscover.getVisibility() == View.VISIBLE)
                        && nokaCelebrityCategoryDataWrapper.getData() != null && nokaCelebrityCategoryDataWrapper.getData().size() > 0) {
                    mParentDiscover.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.VISIBLE);
                    mCardView.setVisibility(View.VISIBLE);
                    mCardViewBg.setVisibility(View.VISIBLE);
                    View vv = mCardView.getChildAt(0);
                    if (vv != null) {
                        vv.setVisibility(View.VISIBLE);
                    }

                }
                // Goes up on every reply, including an empty one; the next request asks for the
                // following page.
                pageNo = pageNo + 1;

                mRoomDataWrapper = nokaCelebrityCategoryDataWrapper;

                // A non-empty list is merged in place and the method returns. Only an empty or
                // null list goes on to the setup path below.
                if (mRoomBeanList == null || mRoomBeanList.size() == 0) {

                } else {
                    notifyDataChanged(nokaCelebrityCategoryDataWrapper);
                    return;
                }

                // Created on the first reply; the swipe handler and getRefreshData expect it to be
                // non-null once cards are on screen.
                if (mRoomBeanList == null) {
                    mRoomBeanList = new ArrayList<>();
                }

                // The views exist only once afterInject has run
                if (mParentDiscover != null) {

                    // The first data with views present builds the adapter. The page is reversed
                    // to match the order initUI and notifyDataChanged use.
                    if (adapter == null) {
                        mRoomBeanList.addAll(nokaCelebrityCategoryDataWrapper.getData());

                        Collections.reverse(mRoomBeanList);
                        setGoVipFlag(mUserInfo);

                        initAdapter();

                    } else {

                        notifyDataChanged(nokaCelebrityCategoryDataWrapper);

                    }

                } else {
                    // Before afterInject the page is stored as it came; initUI reverses it and
                    // builds the adapter.
                    mRoomBeanList.addAll(nokaCelebrityCategoryDataWrapper.getData());
                }
            }
        });

    }

    private void notifyDataChanged(NokaRoomDataWrapper<List<NokaRoomBean>> nokaCelebrityCategoryDataWrapper) {

        // Reverse, append, reverse puts the new page at the front in reverse order. For example,
        // [C, B, A] plus a page [D, E] becomes [A, B, C], then [A, B, C, D, E], then [E, D, C, B,
        // A].
        Collections.reverse(mRoomBeanList);
        if (nokaCelebrityCategoryDataWrapper.getData() != null)
            mRoomBeanList.addAll(nokaCelebrityCategoryDataWrapper.getData());
        Collections.reverse(mRoomBeanList);

        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean mUserInfo = registerBean.userInfo;
        // The flag check runs again on the merged list, but flags already set are not cleared.
        setGoVipFlag(mUserInfo);
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    private void setGoVipFlag(UserInfoBean mUserInfo) {
        for (int i = 0; i < mRoomBeanList.size(); i++) {
            // For non-VIP users, marks only the first card with no videoUrl whose next card has
            // one. For urls ["", "", "x"], index 0 is skipped because index 1 is also empty, index
            // 1 is marked, and the loop stops. The last index is never a candidate because it has
            // no next card.
            if (i != mRoomBeanList.size() - 1 && !mUserInfo.isVip() && TextUtils.isEmpty(mRoomBeanList.get(i).videoUrl)
                    && !TextUtils.isEmpty(mRoomBeanList.get(i + 1).videoUrl)) {
                mRoomBeanList.get(i).needGo = true;
                break;
            }
        }
    }

    private void initAdapter() {
        adapter = new RoomListAdapter2(RoomListFragment.this, mRoomBeanList);
        recyclerView.setAdapter(adapter);
        // The service's SurfaceView goes in at index 0 of mCardView. Several other methods rely on
        // that index when they hide, show or replace it.
        SurfaceView mTextureView = ServiceLocator.getService(IArgoraService.class).getSurfaceView();

        // Called only when the adapter is first built, so the card holds one such view unless it
        // is replaced.
        mCardView.addView(mTextureView, 0);
        // The click listener needs the adapter, so it is added after the adapter is built.
        onClickListener();
    }


    private boolean hasStoragePermission() {
        boolean hasCameraPermission = EasyPermissions.hasPermissions(ContextProvider.getContext(), PermissionConstants.STORAGE_PERMISSIONS);
        return hasCameraPermission;
    }

    private void initUI() {

        // Null means no reply has come in yet. The discover panel shows until getData's first
        // non-empty reply hides it and builds the adapter.
        if (mRoomBeanList == null) {

            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
            Log.e("mRoomBeanList", "mRoomBeanList ==null");
            return;
        }
        // Data stored before the views existed was added in reply order; reversing it here matches
        // the setup path in getData.
        Collections.reverse(mRoomBeanList);
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean mUserInfo = registerBean.userInfo;

        setGoVipFlag(mUserInfo);


        if (mRoomBeanList.size() > 0) {
            mCardView.setVisibility(View.VISIBLE);
            mCardViewBg.setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.VISIBLE);
            // The host activity must be a HomeActivity, since it is cast to that type to show the
            // first-launch guide.
            initAdapter();

            ((HomeActivity)getActivity()).showGuideOnFirstLaunch();
        } else {
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
        }
    }

    private void onClickListener() {
        /**
         * profile listener
         */
        adapter.setItemClickListener(new RoomListAdapter2.OnAnchorClickListener() {
            @Override
            public void onAnchorClick(final NokaRoomBean nokaRoomBean) {

                // Tapping a card opens the same profile dialog a right swipe does. The adapter's
                // right-hand view is hidden while the dialog is open.
                final AnchorProfileDialog anchorDialog = new AnchorProfileDialog(ActivityTracker.getInstance().getCurrentActivity(), nokaRoomBean);
                anchorDialog.show();

                adapter.setRightShown(true, true);


                anchorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {


                        // clickNotLike is set only by the dialog's close listener. Closing that
                        // way swipes the card left in code; any other dismiss just restores the
                        // right-hand view.
                        if (clickNotLike) {

                            toLeft();
                            adapter.setRightShown(false, false);

                        } else {
                            adapter.setRightShown(false, true);

                        }

                        clickNotLike = false;
                        // If a live screen was started while the dialog was open, child 0 is
                        // replaced with a new SurfaceView from the service. It is only swapped
                        // when child 0 really is a SurfaceView.
                        if (mCardView.getChildCount() > 0 && hasStartLiveActivity) {

                            View vvv = mCardView.getChildAt(0);
                            if (vvv instanceof SurfaceView) {
                                mCardView.removeViewAt(0);

                                SurfaceView mTextureView = ServiceLocator.getService(IArgoraService.class).getSurfaceView();

                                mCardView.addView(mTextureView, 0);
                                hasStartLiveActivity = false;
                            }
                        }
                    }
                });
                // The close listener only records the choice; the dismiss listener acts on it once
                // the dialog is gone.
                anchorDialog.setCloseListener(new AnchorProfileDialog.CloseListener() {
                    @Override
                    public void onClose() {

                        clickNotLike = true;
                    }
                });
                // Sending a like from the dialog swipes the current card right through the shared
                // callback.
                anchorDialog.setLikeSentListener(new AnchorProfileDialog.LikeSentListener() {
                    @Override
                    public void onLikeSent() {

                        toRight();
                    }
                });
            }
        });
    }

    /**
     * True only between the dialog's close callback and its dismiss handler, which resets it.
     */
    private boolean clickNotLike;

    /**
     * Both methods need callback and recyclerView, so they only work after afterInject.
     */
    public void toLeft() {
        callback.swipeLeft(recyclerView);
    }

    public void toRight() {
        callback.swipeRight(recyclerView);
    }

    @Override
    public void init() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment hides the adapter's right-hand view; showing it makes that view
        // visible again.
        if (adapter != null)
            adapter.setRightShown(hidden, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {


            // Resumes the adapter's playback and makes the right-hand view visible again, except
            // in the payAction case.
            if (adapter != null) {

                adapter.onResume();

                if (payAction) {


                    adapter.setRightShown(false, false);

                    payAction = false;
                } else {

                    adapter.setRightShown(false, true);
                }

            }

            // Without storage permission the cover and the iv_video_mine view on the card stay
            // visible. With permission they are hidden.
            if (mCardView != null && !hasStoragePermission()) {


                View v = mCardView.findViewById(AppResources.IdRes.iv_video_cover);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                    mCardView.findViewById(AppResources.IdRes.iv_video_mine).setVisibility(View.VISIBLE);
                }
            } else {

                View v = mCardView.findViewById(AppResources.IdRes.iv_video_cover);
                if (v != null) {
                    v.setVisibility(View.GONE);
                    mCardView.findViewById(AppResources.IdRes.iv_video_mine).setVisibility(View.GONE);
                }
            }


            // After a live screen has been shown, the cover stays up for 1000 ms. Then the
            // SurfaceView at child 0 is replaced and the flag is cleared.
            if (hasStartLiveActivity && mCardView != null) {


                View v = mCardView.findViewById(AppResources.IdRes.iv_video_cover);
                if (v == null) {
                    return;
                }
                v.setVisibility(View.VISIBLE);
                mCardView.findViewById(AppResources.IdRes.iv_video_mine).setVisibility(View.VISIBLE);

                mCardView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mCardView != null) {

                            try {


                                mCardView.findViewById(AppResources.IdRes.iv_video_cover).setVisibility(View.GONE);
                                mCardView.findViewById(AppResources.IdRes.iv_video_mine).setVisibility(View.GONE);

                                // The swap only happens if child 0 is still a SurfaceView;
                                // otherwise the flag stays set.
                                if (mCardView.getChildAt(0) instanceof SurfaceView) {
                                    mCardView.removeViewAt(0);

                                    SurfaceView mTextureView = ServiceLocator.getService(IArgoraService.class).getSurfaceView();

                                    mCardView.addView(mTextureView, 0);
                                    hasStartLiveActivity = false;
                                }

                            } catch (Exception e) {

                            }
                        }
                    }
                }, 1000);

            }

            // Restores autoplay turned off by a right swipe or the profile dialog.
            if (adapter != null && !adapter.isAutoPlay()) {

                adapter.setAutoPlay(true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Pauses the adapter and hides its right-hand view while the fragment is not visible.
        if (adapter != null) {
            adapter.onStop();
            adapter.setRightShown(true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Pairs with the register call in afterInject.
        EventBus.getDefault().unregister(this);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent event) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData event) {
        // Only the StartLiveActivity key matters. It tells onResume and the dialog's dismiss
        // handler to replace the card's SurfaceView.
        if (event.KEY.equals(EventBusBaseData.StartLiveActivity)) {
            hasStartLiveActivity = true;

        }

    }


}
