/*
 * Shows a two-column grid of rooms, fetched page by page from HomeApi, with swipe-to-refresh,
 * load-more on scroll for non-anchor users, and a 30-second timed refresh for anchors. Every fetch
 * goes through getData, which sends the current pageNo and pageSize. A refresh clears mList and
 * anchorIds when its response arrives, and then the new page is merged, skipping rooms whose
 * userId is already listed. The callback's onFinish calls updateData, which on the main thread
 * stops the spinner, chooses between the list, empty and no-network views, and sets the adapter
 * footer from hasMore. Retry taps and finished payments arrive through EventBus, which afterInject
 * registers and onDestroy unregisters.
 */
package com.obralix.nokalite.nokalite.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseFragment;
import com.obralix.nokalite.common.constant.PrefKeys;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.R;
import io.agora.openlive.dialog.VipDialog;
import com.obralix.nokalite.nokalite.home.api.HomeApi;
import com.obralix.nokalite.nokalite.home.data.NokaMemberAo;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.obralix.nokalite.nokalite.widget.CustomSwipeRefreshLayout;
import com.obralix.nokalite.nokalite.widget.recyclerview.LoadMoreScrollListener;
import com.obralix.service.pay.PayFinishEvent;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomListFragment2 extends BaseFragment {

    /**
     * Request kinds for getData: personFefresh and autoFresh clear mList and anchorIds once data
     * arrives, loadMore appends, and only personFefresh turns the swipe spinner on.
     */
    public static final int personFefresh = 1;
    public static final int autoFresh = 2;
    public static final int loadMore = 3;
    private RecyclerView mRecyclerView;
    /**
     * Set by each successful response: it becomes false when the page holds fewer than pageSize
     * rooms, e.g. 30 rooms with pageSize 50. It gates load-more and picks footer state 2 or 3.
     */
    private boolean hasMore = true;
    private int pageNo = 1;
    /**
     * Rooms per request; afterInject raises it to 100 for anchors, who get no load-more.
     */
    private int pageSize = 50;
    /**
     * Auto-refresh interval in milliseconds, 30 000.
     */
    private int refreshTime = 30 * 1000;
    private RoomListAdapter roomListAdapter;
    private List<NokaRoomBean> mList = new ArrayList<>();
    /**
     * userIds of the rooms already in mList, used to drop duplicates across pages; it is cleared
     * together with mList.
     */
    private List<String> anchorIds = new ArrayList<>();
    private boolean isPopular;
    private LinearLayout dotLayout;
    private CustomSwipeRefreshLayout mRefreshLayout;
    private TextView ivEmpty, ivRetry;
    private View mRootView;
    private String userId;
    /**
     * Runs the anchor auto-refresh loop; onDestroy removes all of its callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by onError so that the next updateData keeps the no-network view up; updateData clears
     * it again.
     */
    private boolean requestFailed = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_list;
    }

    @Override
    protected void afterInject(View contentView) {
        mRootView = contentView;
        // The guard avoids a second registration of the same instance, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getArguments must be non-null here; isPopular only picks the empty-state text and image.
        isPopular = getArguments().getBoolean("isPopular");
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(getContext());
        if (registerBean != null && registerBean.userInfo != null) {
            userId = registerBean.userInfo.userId;
        }
        ivEmpty = (TextView) contentView.findViewById(R.id.tv_empty);
        ivRetry = contentView.findViewById(R.id.tv_retry);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isRepeatClick()) {
                    return;
                }
                // The retry is posted through EventBus, so onNetRetry runs in every registered
                // instance of this fragment, not only this one.
                EventBus.getDefault().post(new RetryEvent(0));
            }
        });
        mRefreshLayout = (CustomSwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#6D28FF"));
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_room_list);
        initRecyclerView();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        initRoomListAdapter();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        //主播不需要上拉加载
        if (!mUserInfoBean.isAnchor()) {
            // Load-more raises pageNo before fetching and shows footer state 1 while loading; once
            // a short page has arrived, hasMore blocks further requests.
            mRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
                @Override
                public void onLoadMore() {
                    Log.i("onLoadMore", "onLoadMore");
                    if (hasMore) {
                        roomListAdapter.setFooterState(1);
                        pageNo++;
                        //更多
                        getData(loadMore);
                    }
                }
            });
        } else {
            // Anchors get one large page of 100 instead of paging.
            pageSize = 100;
        }
        mRecyclerView.setAdapter(roomListAdapter);
        // Offline, the first load, the auto-refresh timer and the VIP icon setup are all skipped;
        // a later retry only calls getData.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            // 网络不给力哦～
            refreshNetwork(false);
        } else {

            //第一次进来刷新
            getData(personFefresh);
            //主播自动30秒刷新
            AutoRefresh();
            setVipImage();
        }
    }

    /**
     * Shows the VIP icon only to VIP users who have not tapped it yet. The click listener is
     * attached either way; a tap stores the flag in preferences, opens VipDialog over the current
     * activity and hides the icon.
     */
    private void setVipImage() {
        View ivVip = mRootView.findViewById(R.id.iv_vip);
        RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        if (userInfoBean.isVip()) {
            if (!SpUtils.getBoolean(getContext(), PrefKeys.SP_KEY_VIP_ICON_CLICKED, false)) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
        } else {
            ivVip.setVisibility(View.GONE);
        }
        ivVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.putBoolean(getContext(), PrefKeys.SP_KEY_VIP_ICON_CLICKED, true);
                VipDialog dialog = new VipDialog(ActivityTracker.getInstance().getCurrentActivity());
                dialog.show();
                ivVip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 自动刷新
     */
    private void AutoRefresh() {
        // Only anchors get the loop. The runnable posts itself again every refreshTime until
        // onDestroy clears the handler. While isStop is true, a tick still resets pageNo and
        // reschedules, but skips the fetch.
        if (mUserInfoBean.isAnchor()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    if (!isStop) {
                        getData(autoFresh);
                    }

                    mHandler.postDelayed(this, refreshTime);
                }
            }, refreshTime);
        }
    }

    private void initRecyclerView() {
        // Even adapter positions form the left column, with 10dp on the outer side and 5dp on the
        // inner side, so the gap between the columns totals 10dp, plus 10dp on top. A position of
        // -1 gives -1 % 2 = -1 and takes the right-column branch.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position % 2 == 0) {//左边
                    outRect.right = DensityUtils.dp2px(mContext, 5);
                    outRect.left = DensityUtils.dp2px(mContext, 10);
                } else {//右边
                    outRect.right = DensityUtils.dp2px(mContext, 10);
                    outRect.left = DensityUtils.dp2px(mContext, 5);
                }
                outRect.top = DensityUtils.dp2px(mContext, 10);
            }
        });
    }

    private void initRoomListAdapter() {
        // onLoadMoreClicked scrolls back to the top. A room tap is dropped when offline; otherwise
        // it is logged with the anchor id and name, and that user's personal page opens.
        roomListAdapter = new RoomListAdapter(mList, new RoomListAdapter.RoomClickListener() {
            @Override
            public void onLoadMoreClicked() {
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onRoomClick(int position, NokaRoomBean roomInfo) {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    // 网络不给力哦～
                    return;
                }
                //上传数据点击主播
                HashMap<String, String> map = new HashMap<>();
                map.put("anchorid", roomInfo.userId);
                map.put("anchorname", roomInfo.nickName);
                AnalyticsManager.getInstance().onKVEvent(getActivity(), "Toka_home_anchor_click", map);
                //跳转到直播间
                ImageBrowser.openPersonalPage(getActivity(), roomInfo.userId, roomInfo.nickName, false, roomInfo.appId, "home");
            }
        });
    }

    /**
     * True between onStop and onResume; only the auto-refresh loop reads it.
     */
    boolean isStop = false;

    @Override
    public void onResume() {
        super.onResume();

        isStop = false;
    }

    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    /**
     * After a payment the list reloads from page 1 and the VIP icon is checked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent event) {
        refreshData();
        setVipImage();
    }

    /**
     * Returns early if afterInject has not built the adapter yet. Otherwise it sets footer state 2
     * without notifying and restarts paging at page 1.
     */
    private void refreshData() {
        if (roomListAdapter == null) {
            return;
        }
        roomListAdapter.setFooterStateSilently(2);
        pageNo = 1;
        getData(personFefresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(RetryEvent event) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            //网络不给力
            return;
        }
        //网络OK，刷新
        refreshNetwork(true);
        getData(personFefresh);
    }

    /**
     * Loaded when the instance is created, before afterInject runs; it decides the anchor
     * behaviour for load-more, page size and auto-refresh.
     */
    UserInfoBean mUserInfoBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;

    /**
     * When offline it shows the no-network view and stops the spinner without sending a request;
     * otherwise placeholders show while the list is still empty.
     */
    private void getData(final int freshType) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            // 没有网络的情况下
            refreshNetwork(false);
            mRefreshLayout.setRefreshing(false);
            return;
        }
        if (mList.size() == 0) {
            roomListAdapter.setPlaceholderMode(true);
        }
        if (personFefresh == freshType) {
            mRefreshLayout.setRefreshing(true);
        }
        NokaMemberAo nokaMemberAo = new NokaMemberAo();
        nokaMemberAo.pageNo = pageNo;
        nokaMemberAo.pageSize = pageSize;
        nokaMemberAo.userId = userId;
        final HomeApi homeApi = new HomeApi();
        homeApi.getRoomList(true, nokaMemberAo, new RetrofitCallback<NokaRoomDataWrapper<List<NokaRoomBean>>>() {
            @Override
            public void onSuccess(NokaRoomDataWrapper<List<NokaRoomBean>> roomBeanNokaRoomDataWrapper) {
                if (roomBeanNokaRoomDataWrapper != null && roomBeanNokaRoomDataWrapper.getData() != null) {
                    // Clearing waits until data has arrived, so a failed refresh keeps the old
                    // rooms on screen.
                    if (freshType == autoFresh || freshType == personFefresh) {
                        mList.clear();
                        anchorIds.clear();
                        roomListAdapter.notifyDataSetChanged();
                    }

                    // Uses the raw page size before duplicates are dropped: a page of 50 rooms of
                    // which 3 are already listed still counts as full.
                    hasMore = roomBeanNokaRoomDataWrapper.getData().size() < pageSize ? false : true;
                    // 按主播去重
                    for (int i = 0; i < roomBeanNokaRoomDataWrapper.getData().size(); i++) {
                        NokaRoomBean roomInfo = roomBeanNokaRoomDataWrapper.getData().get(i);
                        if (!anchorIds.contains(roomInfo.userId)) {
                            anchorIds.add(roomInfo.userId);
                            mList.add(roomInfo);
                        }
                    }
                } else {
                    // A null response or null data leaves the list unchanged and is only logged as
                    // "empty".
                    HashMap<String, String> map = new HashMap<>();
                    map.put("errorMessage", "empty");
                    AnalyticsManager.getInstance().onKVEvent(getContext(), "Toka_home_pageview_error", map);
                }
                roomListAdapter.setPlaceholderMode(false);
            }

            @Override
            public void onException(Throwable throwable) {
                // Only logs; requestFailed stays false, so updateData then shows either the list
                // or the empty state.
                super.onException(throwable);
                HashMap<String, String> map = new HashMap<>();
                map.put("errorMessage", throwable.getMessage());
                AnalyticsManager.getInstance().onKVEvent(getContext(), "Toka_home_pageview_error", map);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                HashMap<String, String> map = new HashMap<>();
                map.put("errorMessage", "onNoNetWork");
                AnalyticsManager.getInstance().onKVEvent(getContext(), "Toka_home_pageview_error", map);
            }

            @Override
            public void onError(int code, String info) {
                super.onError(code, info);
                // 出错的情况下需要显示出错页面
                requestFailed = true;
                refreshNetwork(false);

                HashMap<String, String> map = new HashMap<>();
                map.put("errorMessage", info);
                AnalyticsManager.getInstance().onKVEvent(getContext(), "Toka_home_pageview_error", map);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // View updates wait until the request has finished, whatever its outcome.
                updateData();
            }
        });

    }

    private void updateData() {
        // Observable.just(true) only moves the work to the main thread; the emitted value is
        // ignored.
        final Observable<Boolean> roomResult = Observable.just(true);
        roomResult.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ready) throws Exception {
                onRoomsLoaded(ready);
            }

            private void onRoomsLoaded(Boolean roomBeans) throws Exception {
                mRefreshLayout.setRefreshing(false);
                // After an onError the no-network view stays, and the flag is reset for the next
                // request.
                if (requestFailed) {
                    requestFailed = false;
                } else {
                    refreshNetwork(true);
                    refreshEmptyUI();
                }
                // Footer state 2 when more pages may follow, 3 when the last page was short.
                if (hasMore) {
                    roomListAdapter.setFooterStateSilently(2);
                } else {
                    roomListAdapter.setFooterStateSilently(3);
                }
                roomListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshEmptyUI() {
        // An empty list hides the grid and shows text and an image chosen by isPopular.
        if (mList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(isPopular ? R.string.str_no_popular_room : R.string.str_no_joined_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, isPopular ? R.drawable.live_no_popular_room : R.drawable.live_no_joined_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * false hides the grid and shows the no-network message with the retry button; true hides both
     * and shows the grid, which refreshEmptyUI may then replace with the empty message.
     */
    private void refreshNetwork(boolean connected) {
        if (!connected) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(R.string.str_no_network_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_no_network_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
            ivRetry.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            ivRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the handler stops the anchor auto-refresh loop.
        mHandler.removeCallbacksAndMessages(null);
    }
}
