/*
 * Binds room cards in a RecyclerView. Only the last position gets the live card: a video preview,
 * a shrinking countdown line, a pulsing heart and click handlers; other rows hide those views. A
 * single LivePlayer is shared, and its view is moved into whichever card is bound last; its
 * onStart callback hides that card's cover. The countdown runs 10 s and then asks the fragment to
 * go left unless the right side is shown, while a heart tap cancels it and goes right after 1 s.
 * setAutoPlay, onResume and onStop start and stop these timers from outside.
 */
package com.obralix.nokalite.nokalite.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdenex.live.player.api.LivePlayer;
import com.ixdenex.live.player.api.LivePlayerListener;
import com.ixdenex.live.player.impl.LivePlayerFactory;

import java.util.HashMap;
import java.util.List;

public class RoomListAdapter2 extends RecyclerView.Adapter {

    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /**
     * When false, bindCard hides the live-only views and skips the player, the countdown and the
     * heart pulse.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Runs the delayed heart-tap action; setAutoPlay clears it too.
     */
    private Handler mHandler = new Handler();
    /**
     * Drives the 700 ms heart pulse loop; cleared by onStop, by setAutoPlay and by each restart of
     * the loop.
     */
    private Handler animHandler = new Handler();
    private List<NokaRoomBean> mList;
    private OnAnchorClickListener itemClickListener;
    /**
     * Moves the player's onStart work onto the thread that built the adapter before any views are
     * touched.
     */
    private Handler handler;
    RoomListFragment fragment;

    public static String TAG = "NewRoomListAdapter";

    public RoomListAdapter2(RoomListFragment fragment, List<NokaRoomBean> list) {
        // The list is kept by reference, so changes to it must be followed by the usual notify
        // calls.
        mList = list;
        handler = new Handler();
        this.fragment = fragment;
        initVideoPlayer();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder roomHolder, int i) {
        // The cast holds because onCreateViewHolder always returns a RoomViewHolder.
        bindItem((RoomViewHolder) roomHolder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same layout.
        return inflateViewHolder(viewGroup, i);
    }


    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public ImageView avatarView;
        public TextView areaView;
        public SimpleDraweeView backgroundView;
        public ImageView videoCoverView;
        public CardView mCardView;
        public View mCardViewBg;
        public ImageView cameraIcon;
        public TextView connectText;
        public View parentView;
        public View lineView;
        public Group groupView;
        public View vipView;
        public View heartView;
        public View heartBgView;

        public RoomViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            areaView = (TextView) itemView.findViewById(R.id.tv_area);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            backgroundView = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            videoCoverView = (ImageView) itemView.findViewById(R.id.iv_video_cover);
            mCardView = (CardView) itemView.findViewById(R.id.viewCard);
            mCardViewBg = itemView.findViewById(R.id.cardView_bg);
            cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
            connectText = (TextView) itemView.findViewById(R.id.tv_connect);
            groupView = (Group) itemView.findViewById(R.id.viewGrop);
            parentView = itemView.findViewById(R.id.parent);
            lineView = itemView.findViewById(R.id.view_line);
            heartView = itemView.findViewById(R.id.viewheart);
            vipView = itemView.findViewById(R.id.tv_vip);
            heartBgView = itemView.findViewById(R.id.viewheartbg);
        }
    }

    /**
     * Shared by all rows; animateWidth cancels the previous one, so at most one countdown runs at
     * a time.
     */
    public ValueAnimator valueAnimator;

    /**
     * The heart pulse currently running; replaced on each restart of the loop.
     */
    public AnimatorSet animatorSet;

    @NonNull
    public RoomViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_list, parent, false);
        return new RoomViewHolder(root);
    }

    public void bindItem(@NonNull final RoomViewHolder holder, int position) {
        Log.e(TAG, "position  " + position + " mList " + mList.size());
        // A recycled view keeps whatever rotation it had, so the rotation is reset before binding.
        holder.itemView.setRotation(0);
        final NokaRoomBean bean = mList.get(position);
        holder.nameView.setText(bean.nickName + " " + bean.age);
        String areaName = bean.regionName;
        // An empty region and the literal text "null" both display "India".
        if (TextUtils.isEmpty(areaName) || "null".equals(areaName)) {
            areaName = "India";
        }
        holder.areaView.setText(areaName);
        if (!TextUtils.isEmpty(bean.description)) {
            holder.contentView.setText(bean.description);
        } else {
            holder.contentView.setText("");
        }
        String url = bean.cover;
        // Appends an image-processing query for a 400 px wide WebP unless one is already present,
        // e.g. "a.jpg" becomes "a.jpg?x-oss-process=image/resize,w_400/format,webp". The avatar
        // still uses the original cover.
        if (bean.cover != null && !bean.cover.contains("?x-oss-process")) {
            url = bean.cover + "?x-oss-process=image/resize,w_400/format,webp";
        }
        ImageLoader.loadWebpImage(holder.backgroundView, url);
        if (!TextUtils.isEmpty(bean.cover)) {
            ImageLoader.loadResizedImage(holder.avatarView, bean.cover);
        } else {
            Log.e("headImg", "headImg  " + bean.nickName + "  " + bean.uid);
        }
        // Only the last row is live: with 5 rooms, position 4 gets bindCard and positions 0 to 3
        // hide the live views.
        if (position == (mList.size() - 1)) {
            bindCard(holder, bean);
        } else {
            setHolderVisibility(holder, View.GONE);
        }


    }

    public void bindCard(@NonNull RoomViewHolder holder, NokaRoomBean bean) {
        Log.e(TAG, "item headImg " + bean.headImg + "  hasVideo " + bean.hasVideo + "  videoUrl " + bean.videoUrl);
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (mHandler != null) {
            // Drops a pending heart-tap action from the previous card, so its delayed toRight
            // cannot fire after the card changes.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (autoPlayEnabled) {
            setHolderVisibility(holder, View.VISIBLE);
            // Remembered so onStart can hide this card's cover and onResume can restart its heart
            // pulse.
            currentHolder = holder;
            holder.videoCoverView.setVisibility(View.VISIBLE);
            holder.cameraIcon.setVisibility(View.VISIBLE);
            View surface = videoPlayer.getPlayerView(ContextProvider.getContext());
            // A view can have only one parent, so the shared player view is detached from the
            // previous card before it is added here.
            ViewParent parent = surface.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(surface);
            }
            if (videoPlayer != null && !TextUtils.isEmpty(bean.videoUrl)) {
                // Index 0 places the video under the card's other children, so the cover and
                // camera icon stay on top until onStart hides them.
                holder.mCardView.addView(surface, 0);
                Log.e(TAG, "prepare  " + bean.videoUrl);
                videoPlayer.prepare(bean.videoUrl);
            }

            // The countdown lasts 10 s with or without a video; the line shrinks from the full
            // screen width to 0, e.g. from 1080 px to 0 over 10 s.
            animDuration = 10_000;
            if (!TextUtils.isEmpty(bean.videoUrl)) {
                holder.connectText.setVisibility(View.VISIBLE);
                holder.connectText.setText("Connecting\ncamera");
                holder.lineView.setVisibility(View.VISIBLE);
                holder.vipView.setVisibility(View.GONE);
                animateWidth(holder.lineView, DensityUtils.getScreenWidth(ContextProvider.getContext()), animDuration);
            } else {
                animationEnded = false;
                holder.lineView.setVisibility(View.VISIBLE);
                animateWidth(holder.lineView, DensityUtils.getScreenWidth(ContextProvider.getContext()), animDuration);
                // Without a video, VIP users see a text notice and others see the VIP badge, which
                // also makes a card tap open the VIP page.
                if ((userInfoBean != null && userInfoBean.isVip())) {
                    holder.connectText.setVisibility(View.VISIBLE);
                    holder.connectText.setText("No camera\npermissions");
                    holder.vipView.setVisibility(View.GONE);
                } else {
                    holder.vipView.setVisibility(View.VISIBLE);
                    holder.connectText.setVisibility(View.GONE);
                }
            }
            setClickListeners(holder, bean);
            startHeartAnimation(holder);
        } else {
            setHolderVisibility(holder, View.GONE);
        }
        onBeanBound(bean);
        reportAnchorView(bean);
        // A room flagged needGo opens the VIP page on every bind of the last row unless the user
        // is known to be VIP.
        if (bean.needGo && (userInfoBean == null || !userInfoBean.isVip())) {
            ImageBrowser.openVipFrom(ActivityTracker.getInstance().getCurrentActivity(), 12);
        }
    }

    /**
     * Pulses the heart to 1.3 times its size and back over 700 ms, then posts itself again after
     * 700 ms, looping until animHandler is cleared.
     */
    private void startHeartAnimation(RoomViewHolder holder) {
        if (animHandler != null) {
            // Clearing pending posts and cancelling the running set first keeps a single pulse
            // loop, even when the method is called for a new holder.
            animHandler.removeCallbacksAndMessages(null);
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
                holder.heartView.clearAnimation();
            }

        }

        ObjectAnimator scatyAnima = ObjectAnimator.ofFloat(holder.heartView, "scaleY", 1.0f,
                1.3f, 1.0f);
        ObjectAnimator scatxAnima = ObjectAnimator.ofFloat(holder.heartView, "scaleX", 1.0f,
                1.3f, 1.0f);

        scatxAnima.setInterpolator(new AccelerateInterpolator());
        scatyAnima.setInterpolator(new AccelerateInterpolator());

        animatorSet = new AnimatorSet();
        animatorSet.play(scatyAnima).with(scatxAnima);
        animatorSet.setDuration(700);
        animatorSet.start();
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHeartAnimation(holder);
            }
        }, 700);
    }


    private void onBeanBound(NokaRoomBean bean) {
    }

    /**
     * Sends one view event per bind of the last row, so rebinding the same room reports it again.
     */
    private void reportAnchorView(NokaRoomBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", bean.userId);
        map.put("anchorname", bean.nickName);
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_home_anchor_view", map);
    }

    /**
     * Toggles every live-only view together; bindItem hides them on non-last rows because recycled
     * views may still show them.
     */
    private void setHolderVisibility(RoomViewHolder holder, int visiable) {
        holder.groupView.setVisibility(visiable);
        holder.lineView.setVisibility(visiable);
        holder.heartView.setVisibility(visiable);
        holder.heartBgView.setVisibility(visiable);
    }

    private void setClickListeners(@NonNull final RoomViewHolder holder, final NokaRoomBean bean) {
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAnchorClick(bean);
                }
            }
        });

        // A heart tap swaps in the click image and cancels the countdown, so toLeft cannot fire.
        // After 1 s it hides the image and moves the fragment right.
        holder.itemView.findViewById(R.id.viewheart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDraweeView view = holder.itemView.findViewById(R.id.simpleView);
                ImageLoader.loadResourceImage(R.drawable.iv_heart_when_click, view);
                holder.itemView.findViewById(R.id.viewheart).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.viewheartbg).setVisibility(View.INVISIBLE);
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.findViewById(R.id.simpleView).setVisibility(View.GONE);
                        fragment.toRight();
                    }
                }, 1000);
            }
        });

        holder.vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageBrowser.openVipFrom(ActivityTracker.getInstance().getCurrentActivity(), 12);
            }
        });

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card opens the VIP page only while the VIP badge is showing, that is, for
                // non-VIP users on rooms without a video.
                if (holder.vipView.getVisibility() == View.VISIBLE) {
                    ImageBrowser.openVipFrom(ActivityTracker.getInstance().getCurrentActivity(), 12);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Set by bindCard and passed to animateWidth, whose parameter of the same name shadows it.
     */
    private int animDuration = 10_000;
    private long startTime = 0;
    /**
     * Becomes true when the countdown hits 0, so setRightShown can run the toLeft that was skipped
     * while the right side was shown.
     */
    private boolean animationEnded = false;

    // Shrinks the view's width to zero; once it reaches zero the fragment moves left unless the right side is shown.
    private void animateWidth(final View view, int width, int animDuration) {
        animationEnded = false;
        view.setVisibility(View.VISIBLE);
        if (valueAnimator != null)
            valueAnimator.cancel();

        valueAnimator = ValueAnimator
                .ofInt(width, 0)
                .setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The width is written into the layout params on every frame, and requestLayout is
                // needed for the new width to take effect.
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view.requestLayout();
                if (((Integer) animation.getAnimatedValue()) == 0) {
                    view.setVisibility(View.GONE);
                    animationEnded = true;
                    // The move left waits while the right side is shown; setRightShown performs it
                    // later.
                    if (!rightShown) {
                        fragment.toLeft();
                    }
                }
            }
        });
        valueAnimator.start();
        startTime = System.currentTimeMillis();
    }

    private boolean rightShown;

    /**
     * Records whether the right side is shown; hiding it after the countdown has ended, with
     * toleft true, performs the deferred move left.
     */
    public void setRightShown(boolean rightShown, boolean toleft) {
        this.rightShown = rightShown;
        if (!rightShown && animationEnded && toleft) {
            fragment.toLeft();
        }
    }

    private long lastEventTime;


    private void initVideoPlayer() {
        // The player is initialised with the activity that is current when the adapter is built.
        videoPlayer = new LivePlayerFactory().createPlayer(0, 1);
        videoPlayer.init(ActivityTracker.getInstance().getCurrentActivity());
        videoPlayer.setPlayerListener(new LivePlayerListener() {
            @Override
            public void onLoading() {
                Log.e("adapter", "onLoadding");
            }

            @Override
            public void onLoaded() {
                Log.e("adapter", "onLoaded");
            }

            @Override
            public void onError(int code, String message) {
                // Any playback error releases the player.
                releasePlayer();
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart() {
                Log.e("adapter", "onStart");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Targets the card bound most recently, revealing the video beneath its
                        // cover.
                        if (currentHolder != null) {
                            currentHolder.videoCoverView.setVisibility(View.GONE);
                            currentHolder.connectText.setVisibility(View.GONE);
                            currentHolder.cameraIcon.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * Resumes playback and restarts the heart loop that onStop stopped, but only while autoplay is
     * on.
     */
    public void onResume() {
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        if (autoPlayEnabled && currentHolder != null) {
            startHeartAnimation(currentHolder);
        }
    }

    /**
     * Stops the player and the heart loop; the countdown and the pending heart-tap action are not
     * touched here.
     */
    public void onStop() {
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
        animHandler.removeCallbacksAndMessages(null);
    }

    private RoomViewHolder currentHolder;
    private LivePlayer videoPlayer;

    public interface OnAnchorClickListener {
        void onAnchorClick(NokaRoomBean bean);
    }

    public void setItemClickListener(OnAnchorClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Cancels the countdown and both handlers' pending actions before switching; rows already
     * bound keep their current views until they are bound again.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (valueAnimator != null)
            valueAnimator.cancel();
        mHandler.removeCallbacksAndMessages(null);
        animHandler.removeCallbacksAndMessages(null);
        autoPlayEnabled = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlayEnabled;
    }
}
