/*
 * Shows one animated gift banner: the background and gift picture slide in, then the gift number
 * counts up toward a target through a repeating number animation, and the banner's slot index goes
 * to a listener when it is done. bindGift stores the gift and its starting target, a caller starts
 * the AnimatorSet from playEnterAnimation, and the counting loop runs through MSG_UPDATE_COUNT
 * messages on a Handler that calls back into this view. targetCount, shownCount and displayCount
 * are shared by setGiftCount, the handler and the animator listeners. Once the count is reached, a
 * dismiss is scheduled while a poll watches for a raised target that restarts counting.
 */
package whh.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.service.gift.GiftInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import whh.gift.R;
import whh.gift.animation.GiftAnimations;

public class AnimationGiftItemView extends ConstraintLayout implements Handler.Callback {

    ConstraintLayout parentBg;
    SimpleDraweeView giftPic;
    ConstraintLayout numLayout;
    TextView timesView;
    TextView giftNumView;
    SimpleDraweeView headPic;
    TextView sendNameView;
    TextView toNameView;
    private Context mContext;


    /**
     * 消息更新数据
     */
    private static final int MSG_UPDATE_COUNT = 1002;
    private static final int MSG_UNUSED_TICK = 1003;


    private static final String TAG = "GiftFrameLayout";
    //礼物飞行效果结束
    public static final int SHOW_DELAY_MS = 3500;
    public static final int HOLD_DELAY_MS = 2000;
    /**
     * Period of pollTask, so a target raised by setGiftCount is noticed within about this many
     * milliseconds.
     */
    private static final int POLL_INTERVAL_MS = 299;
    private GiftInfo gift;

    /**
     * Handler(Callback) binds to the Looper of the thread constructing the view, so posted
     * runnables and messages run on that thread and messages reach handleMessage.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Slot index reported through GiftAnimationListener.onAnimationFinished; it stays 1 until
     * setIndex is called.
     */
    private int mIndex = 1;
    /**
     * Last count written to giftNumView; it is compared with targetCount to decide whether
     * counting goes on, and setCurrentShowStatus resets it to 1.
     */
    private int shownCount = 1;
    private boolean showing = false;
    /**
     * Cleared when the background entrance starts; setCanSend is what sets it again.
     */
    private boolean canSend = true;//只能点一次

    // 礼物数量增长轮询
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (targetCount > shownCount) {
                mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
            }
            mHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    /**
     * Written by computeNextCount: half the target, where stepping switches from the distance
     * already counted to the distance left.
     */
    int halfCount;

    private GiftAnimationListener animationListener;

    public AnimationGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Child views are bound during construction, so all three constructors have them before
        // bindGift or any animation method runs.
        initView();
    }


    public AnimationGiftItemView(Context context) {
        this(context, null);
    }

    public AnimationGiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's views are added under this ConstraintLayout and the
        // returned view is this view itself.
        View view = inflater.inflate(R.layout.module_gift_layout_item_sendgift, this, true);
        parentBg = view.findViewById(R.id.layout_gift_item_parent_bg);
        giftPic = view.findViewById(R.id.iv_giftpic);
        numLayout = view.findViewById(R.id.constraintLayout_Num);
        timesView = view.findViewById(R.id.tv_x);
        giftNumView = view.findViewById(R.id.tv_giftnum);
        headPic = view.findViewById(R.id.iv_head);
        sendNameView = view.findViewById(R.id.tv_sendname);
        toNameView = view.findViewById(R.id.tv_toname);
    }


    public void hideWithFade() {
        //礼物消失
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        animator.setStartDelay(0);
        animator.setDuration(0);
        animator.start();

    }

    public void hideGiftViews() {
        //礼物消失
        giftPic.setVisibility(INVISIBLE);
        numLayout.setVisibility(INVISIBLE);
    }

    public boolean bindGift(final GiftInfo gift) {
        if (gift == null) {
            return false;
        }
        this.gift = gift;

        // A non-zero giftType becomes the count to reach; zero leaves targetCount unchanged.
        if (gift.giftType != 0) {
            targetCount = gift.giftType;
        }

        // Both name labels change only when md5 is non-empty; otherwise they keep their previous
        // text.
        if (!TextUtils.isEmpty(gift.md5)) {
            sendNameView.setText(gift.md5);
            toNameView.setText(gift.giftName);
        }


        return true;
    }

    public GiftInfo getGift() {
        return gift;
    }

    /**
     * Count being stepped toward targetCount; setCurrentShowStatus resets it to 1 along with
     * shownCount.
     */
    int displayCount = 1;//当前显示数量
    int step = 1;//单个循环数量

    /**
     * Scheduled as pendingHideTask once the count is reached; running it ends this banner and
     * notifies the listener.
     */
    private class DismissRunnable implements Runnable {
        @Override
        public void run() {
            onGiftAnimationDone();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // One counting tick: advance and show the count, replay the number animation, and cancel
        // polling and any pending dismiss, because the end of that animation decides again whether
        // to keep counting or to schedule the dismiss.
        if (msg.what == MSG_UPDATE_COUNT) {
            displayCount = computeNextCount(displayCount, targetCount);
            giftNumView.setText(String.valueOf(displayCount));
            shownCount = displayCount;
            playNumberAnimation();
            cancelPendingTasks();
        }
        return true;
    }


    /**
     * The step comes from the count itself while it is below half the target and from the
     * remaining distance after that. It also overwrites the halfCount and step fields. Example
     * with target 300, so half is 150: display 50 gets step 10 and returns 60; display 160 leaves
     * 140, gets step 20 and returns 180; display 290 leaves 10, gets step 1 and returns 291.
     */
    public int computeNextCount(int displayCount, int targetCount) {

        halfCount = targetCount / 2;
        if (displayCount < halfCount) {//少于一半，则开始慢慢加
            if (displayCount > 19 && displayCount < 100) {
                step = 10;
            } else if (displayCount > 100 && displayCount < 200) {
                step = 20;
            } else if (displayCount > 200 && displayCount < 500) {
                step = 30;
            } else if (displayCount > 500 && displayCount < 1000) {
                step = 45;
            } else if (displayCount > 1000) {
                step = 99;
            } else {
                step = 1;
            }
        } else {
            int surplusCount = targetCount - displayCount;
            if (surplusCount > 19 && surplusCount < 100) {
                step = 10;
            } else if (surplusCount > 100 && surplusCount < 200) {
                step = 20;
            } else if (surplusCount > 200 && surplusCount < 500) {
                step = 30;
            } else if (surplusCount > 500 && surplusCount < 1000) {
                step = 45;
            } else if (surplusCount > 1000) {
                step = 99;
            } else {
                step = 1;
            }
        }
        return displayCount + step;
    }


    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        Log.i(TAG, "index : " + mIndex);
        return mIndex;
    }


    public void setGiftAnimationListener(GiftAnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Implemented by the owner of the banners to learn which slot finished; onGiftAnimationDone
     * calls it once for each dismiss that runs.
     */
    public interface GiftAnimationListener {
        void onAnimationFinished(int index);
    }

    private void onGiftAnimationDone() {

        // Polling and the pending dismiss are cancelled before the listener is told, so neither
        // runs afterwards on this view.
        cancelPendingTasks();

        if (animationListener != null) {
            animationListener.onAnimationFinished(mIndex);
        }
    }

    private void cancelPendingTasks() {
        stopPolling();

        if (pendingHideTask != null) {
            mHandler.removeCallbacks(pendingHideTask);
            pendingHideTask = null;
        }
    }

    /**
     * Dismiss currently scheduled on mHandler, kept so handleMessage and onGiftAnimationDone can
     * remove it; null when none is pending.
     */
    private Runnable pendingHideTask;

    public boolean isShowing() {
        return showing;
    }

    public void setCurrentShowStatus(boolean status) {
        shownCount = 1;
        displayCount = 1;
        showing = status;
    }


    public boolean getCanSend() {
        return canSend;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }


    /**
     * Returns the bound gift's url field, or null before bindGift.
     */
    public String getCurrentSendUserId() {
        if (gift != null) {
            return gift.url;
        }

        return null;
    }

    public String getCurrentGiftId() {
        if (gift != null) {
            return gift.giftId;
        }

        return null;
    }

    private int targetCount;

    /**
     * Adds to the running target instead of replacing it and writes the total back to
     * gift.giftType, so a gift must be bound first. A running loop or poll sees the new target at
     * its next check.
     */
    public synchronized void setGiftCount(int count) {

        targetCount += count;
        gift.giftType = targetCount;
    }

    private void startPolling() {
        // The first tick comes after one interval; pollTask re-posts itself after that.
        mHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    public void stopPolling() {

        if (mHandler == null || pollTask == null) {
            return;
        }
        mHandler.removeCallbacks(pollTask);
    }

    public void stopAllCallbacks() {
        if (mHandler == null) {
            return;
        }
        // A null token removes every runnable and message this handler has queued: poll ticks, the
        // dismiss, the 250 ms fade step and pending MSG_UPDATE_COUNT.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns the set without starting it, so the caller must start it. The background animator is
     * followed by the gift animator through GiftAnimations.playSequence, and bindGift must already
     * have run because gift is dereferenced here.
     */
    public AnimatorSet playEnterAnimation() {
        setVisibility(VISIBLE);
        // 预设值
        hideGiftViews();
        // 动画1
        ObjectAnimator bgEnterAnim = GiftAnimations.createTranslationX(parentBg, -getWidth(), 0, 400, new OvershootInterpolator());
        bgEnterAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
                setAlpha(1);
                showing = true;
                canSend = false;
                try{
                    // Load failures are caught and ignored, so the entrance goes on without the
                    // avatar.
                    ImageLoader.loadImage(headPic, gift.fileName);
                }catch (Exception e){

                }
                giftNumView.setText(String.valueOf(shownCount));
            }
        });
        // 动画2
        if (!TextUtils.isEmpty(gift.giftPic)) {
            // The gift image loads only for a non-empty giftPic, before any animation runs;
            // failures are ignored.
            try {
                ImageLoader.loadImage(giftPic, gift.giftPic);
            } catch (Exception e) {

            }

        }
        ObjectAnimator giftEnterAnim = GiftAnimations.createTranslationX(giftPic, -getWidth(), 0, 400, new DecelerateInterpolator());


        giftEnterAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftPic.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The count appears only after the gift picture lands, and playNumberAnimation
                // then starts the counting loop.
                numLayout.setVisibility(VISIBLE);
                playNumberAnimation();
            }
        });


        AnimatorSet enterAnimationSet = GiftAnimations.playSequence(bgEnterAnim, giftEnterAnim);
        return enterAnimationSet;
    }


    /**
     * The end of this animation decides the next step. While targetCount is above shownCount, it
     * waits 250 ms, fades the count out, then sends MSG_UPDATE_COUNT, whose handler calls this
     * method again. Once the count has caught up, it schedules DismissRunnable after SHOW_DELAY_MS
     * and starts polling.
     */
    public void playNumberAnimation() {
        AnimatorSet numberSet = GiftAnimations.createEntranceSet(numLayout);
        numberSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numLayout.setVisibility(VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                if (mHandler == null) {
                    return;
                }
                if (targetCount > shownCount) {
                    Log.i("mgiftcount", targetCount + "");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimatorSet numberSet = GiftAnimations.createFadeOut(numLayout);
                            numberSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            numberSet.start();
                        }
                    }, 250);
                } else {
                    // Overwrites any earlier reference; handleMessage and onGiftAnimationDone
                    // remove the task through this field.
                    pendingHideTask = new DismissRunnable();
                    mHandler.postDelayed(pendingHideTask, AnimationGiftItemView.SHOW_DELAY_MS);
                    startPolling();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        numberSet.start();
    }

    /**
     * Makes the same end-of-animation decision as playNumberAnimation, but with the pulse
     * animator, and sends MSG_UPDATE_COUNT at once with no 250 ms wait or fade-out.
     */
    public void playNumberBumpAnimation() {
        ObjectAnimator numberPlanimator = GiftAnimations.createPulseAnimator(numLayout);
        numberPlanimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                numLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mHandler == null) {
                    return;
                }
                if (targetCount > shownCount) {
                    Log.i("mgiftcount", targetCount + "");
                    mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
                } else {
                    pendingHideTask = new DismissRunnable();
                    mHandler.postDelayed(pendingHideTask, AnimationGiftItemView.SHOW_DELAY_MS);
                    startPolling();
                }
            }
        });
        numberPlanimator.start();
    }

    /**
     * Returns the set unstarted. The first animator targets this view with a 500 ms argument and
     * hides the count and the whole view when it ends; the second, with a zero duration argument,
     * comes after it through playSequence.
     */
    public AnimatorSet playExitAnimation() {
        ObjectAnimator set = GiftAnimations.createTranslationFade(this, 0, -100, 500, 0);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                numLayout.setVisibility(INVISIBLE);
                setVisibility(INVISIBLE);
            }

        });
        ObjectAnimator resetanim = GiftAnimations.createTranslationFade(this, 100, 0, 0, 0);
        AnimatorSet exitAnimationSet = GiftAnimations.playSequence(set, resetanim);

        return exitAnimationSet;
    }

}
