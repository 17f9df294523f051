/*
 * Lays out video surfaces picture-in-picture: the first uid in the list fills the container and
 * the second sits in a 90x160 dp box at the top right. updateVideoView and removeVideoView keep
 * the uids list and the containers map in step, then rebuild every child from them. The class is
 * also a Runnable, posted every 2 seconds on a main-looper Handler while the stats manager is
 * enabled, which writes each user's network stats into a text line at the bottom of that user's
 * tile. Detaching from the window clears all tiles and stops the refresh.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivashow.library.commonutils.DensityUtils;

import io.agora.openlive.AppResources;
import io.agora.openlive.stats.NetworkQualityItem;
import io.agora.openlive.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 1v1视频结合屏
 */
public class VideoGridContainer extends RelativeLayout implements Runnable {

    public static String tag = "VideoGridContainer";
    
    private static final int STATS_REFRESH_MS = 2000;

    private static final int ITEM_LEFT_MARGIN = 34;
    private static final int ITEM_RIGHT_MARGIN = 10;

    /**
     * uids fixes display order: index 0 fills the screen and index 1 is the small box. containers
     * maps each uid to its wrapped tile.
     */
    private SparseArray<ViewGroup> containers = new SparseArray<>(MAX_VIEWS);
    private List<Integer> uids = new ArrayList<>(MAX_VIEWS);

    /**
     * Up to four uids are tracked, but addViewsToLayout shows only the first two.
     */
    private static final int MAX_VIEWS = 4;

    private Handler mHandler;
    private StatsManager statsManager;
    private int statsBottomMargin;

    public VideoGridContainer(Context context) {
        super(context);
        init();
    }

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoGridContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        statsBottomMargin = getResources().getDimensionPixelSize(AppResources.dimen.live_stat_margin_bottom);
        // Bound to the main looper so the stats refresh runs on the UI thread, where the TextViews
        // can be changed.
        mHandler = new Handler(getContext().getMainLooper());
    }

    public void setStatsManager(StatsManager statsManager) {
        this.statsManager = statsManager;
    }

    /**
     * A null view is ignored. The local view goes to index 0 so it fills the screen: an earlier
     * uid 0 entry is dropped, and at four entries the entry at index 0 and the tile keyed 0 are
     * dropped too. A remote view replaces any earlier tile for the same uid and is appended if
     * fewer than four remain; otherwise nothing changes and no relayout happens. Example: uids [0]
     * plus remote 77 gives [0, 77], so 77 shows in the small box.
     */
    public void updateVideoView(int uid, SurfaceView view,boolean isLocalView) {
        
        if(view==null){
            return;
        }
        
        // 0 puts the view first, -1 means there is no free slot for it
        int slot;
        if (isLocalView) {
            if (uids.contains(0)) {
                uids.remove(Integer.valueOf(0));
                containers.remove(0);
            }
            if (uids.size() == MAX_VIEWS) {
                uids.remove(0);
                containers.remove(0);
            }
            slot = 0;
        } else {
            if (uids.contains(uid)) {
                uids.remove(Integer.valueOf(uid));
                containers.remove(uid);
            }
            if (uids.size() < MAX_VIEWS) {
                slot = uid;
            } else {
                slot = -1;
            }
        }

        if (slot == 0) {
            uids.add(0, uid);
        }else if (slot != -1) {
            uids.add(uid);
        }

        if (slot != -1) {
            // After storing the tile, the uid is registered for stats. Removing pending callbacks
            // before posting keeps a single refresh scheduled, 2 seconds out.
            containers.append(uid, createVideoContainer(view));

            if (statsManager != null) {
                statsManager.addUserStats(uid, isLocalView);
                if (statsManager.isEnabled()) {
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, STATS_REFRESH_MS);
                }
            }

            relayoutViews();
        }
    }

    private ViewGroup createVideoContainer(SurfaceView view) {
        RelativeLayout layout = new RelativeLayout(getContext());

        // The tile's id is the surface's hash, and the stats text's id is the tile's hash. That is
        // how run finds the text again starting from the tile alone.
        layout.setId(view.hashCode());

        layout.addView(view, new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        TextView statsText = new TextView(getContext());
        statsText.setId(layout.hashCode());

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // -1 is RelativeLayout.TRUE. The text spans the tile's width at its bottom, lifted by the
        // dimension resource and indented 34 pixels.
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        textLayoutParams.bottomMargin = statsBottomMargin;
        textLayoutParams.leftMargin = ITEM_LEFT_MARGIN;
        statsText.setTextColor(Color.WHITE);
        statsText.setTextSize(10);
        layout.addView(statsText, textLayoutParams);

        return layout;
    }

    /**
     * For the local view, the uid 0 entry is removed if present; otherwise the given uid is
     * removed if tracked. Its stats entry is dropped in both cases, and the refresh stops once no
     * tile remains on screen.
     */
    public void removeVideoView(int uid,boolean isLocalView) {
        if(isLocalView && uids.contains(0)){
            uids.remove(Integer.valueOf(0));
            containers.remove(0);
        }else{
            if (uids.contains(uid)) {
                uids.remove(Integer.valueOf(uid));
                containers.remove(uid);
            }
        }
        if (statsManager != null) {
            statsManager.removeUserStats(uid);
        }
        relayoutViews();
        if (getChildCount() == 0) {
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * Rebuilds from scratch on every change, so the child order always follows uids.
     */
    private void relayoutViews() {
        removeAllViews();
        addViewsToLayout(uids.size());

    }


    private void addViewsToLayout(int childCount){

        for (int i =0;i<childCount;i++){
            if (i == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                addView(containers.get(uids.get(i)), params);
            }else if(i==1){

                // The second tile is 90x160 dp, placed 34 dp from the top and 10 dp from the right
                // edge.
                int w = DensityUtils.dp2px(getContext(), 90);
                int h = DensityUtils.dp2px(getContext(), 160);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        w,
                        h
                );

                params.topMargin = DensityUtils.dp2px(getContext(), ITEM_LEFT_MARGIN);
                params.rightMargin = DensityUtils.dp2px(getContext(), ITEM_RIGHT_MARGIN);
                params.addRule(ALIGN_PARENT_RIGHT, -1);
                addView(containers.get(uids.get(i)), params);
            }
        }
    }

    private RelativeLayout.LayoutParams[] createLayoutParams(int size) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[size];
        for (int i = 0; i < params.length; i++) {
            if (i == 0) {
                params[0] = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                params[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                params[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            } else if (i == 1) {
                params[1] = new RelativeLayout.LayoutParams(
                        width / 2,
                        height / 2
                );
                params[0].height = params[1].height;
                params[1].addRule(RelativeLayout.BELOW, containers.get(uids.get(0)).getId());
                params[1].addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            }
        }
        return params;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearViews();
    }

    private void clearViews() {
        removeAllViews();
        containers.clear();
        uids.clear();
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Stops rescheduling when no manager is set or stats are disabled; updateVideoView starts
        // it again. Child i is paired with uids.get(i), which holds because tiles are added in
        // list order. A null stats item leaves the previous text in place.
        if (statsManager == null || !statsManager.isEnabled()) return;

        for (int i = 0, size = getChildCount(); i < size; i++) {
            RelativeLayout container = (RelativeLayout) getChildAt(i);
            TextView statsText = container.findViewById(container.hashCode());
            if(statsText!=null){
                NetworkQualityItem item = statsManager.getStatsData(uids.get(i));
                String text = item==null?null:item.toString();
                if (text != null) {
                    statsText.setText(text);
                }
            }

        }

        mHandler.postDelayed(this, STATS_REFRESH_MS);
    }
}
