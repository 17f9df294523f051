/*
 * Runs a scripted onboarding screen that moves through three panels: talking, then search, then
 * match. While the talking panel shows, three rows of paired images scroll endlessly and a counter
 * climbs to a random total, then drifts up and down. Tapping continue switches to the search
 * panel, where a background animation plays, three images fade in at staggered times and a second
 * counter climbs. The match panel then shows that counter's final value, and the host activity is
 * switched to its first tab. All delayed steps share two Handlers, which are cleared when the flow
 * completes or the view is destroyed.
 */
package com.obralix.nokalite.nokalite.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseFragment;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.home.HomeActivity;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.Random;

public class NokaGuideTalkingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mImageViewOne0;
    private ImageView mImageViewOne1;
    private ImageView mImageViewTwo0;
    private ImageView mImageViewTwo1;
    private ImageView mImageViewThree0;
    private ImageView mImageViewThree1;
    private TextView mTvNumber;
    private TextView mTvContinue;
    private TextView mTvMatchNum;
    /**
     * Used only for the counter drift chain, so clearing it stops the drift without touching the
     * scrolling rows or the search-to-match steps on handler.
     */
    private Handler mRepeatHandler = new Handler();
    View mParentTalking;
    View mParentSearch;
    View mParentMatch;
    /**
     * Set once the match panel has led to the tab switch; from then on, hiding the fragment no
     * longer resets it to the talking panel.
     */
    private boolean hadDown;
    private View rootView;
    /**
     * Holds only the search counter; setNum keeps its counter in a local of the same name, so
     * onHiddenChanged and onDestroyView can cancel only the search one.
     */
    public ValueAnimator valueAnimator;


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.guide_talking;
    }

    @Override
    protected void afterInject(View rootView) {
        this.rootView = rootView;
        mImageViewOne0 = rootView.findViewById(AppResources.IdRes.iv_one0);
        mImageViewOne1 = rootView.findViewById(AppResources.IdRes.iv_one1);
        mImageViewTwo0 = rootView.findViewById(AppResources.IdRes.iv_two0);
        mImageViewTwo1 = rootView.findViewById(AppResources.IdRes.iv_two1);
        mImageViewThree0 = rootView.findViewById(AppResources.IdRes.iv_three0);
        mImageViewThree1 = rootView.findViewById(AppResources.IdRes.iv_three1);
        mTvNumber=rootView.findViewById(AppResources.IdRes.tv_number);
        mTvContinue=rootView.findViewById(AppResources.IdRes.tv_continue);
        mTvMatchNum=rootView.findViewById(AppResources.IdRes.tv_match_num);
        mParentTalking=rootView.findViewById(AppResources.IdRes.parent_talking);
        mParentSearch=rootView.findViewById(AppResources.IdRes.parent_search);
        mParentMatch=rootView.findViewById(AppResources.IdRes.parent_perfect_match);

        // Each runnable re-posts itself, so one post per row starts a loop that lasts until
        // handler is cleared.
        handler.post(runnable);
        handler.post(runnable1);
        handler.post(runnable2);

        setNum();

        mTvContinue.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding before completion puts the panels back to their first state. Cancelling the
        // search counter sets isAnimationCancel, and ValueAnimator then calls onAnimationEnd,
        // which returns early, so the match step is never scheduled.
        if (hidden&&!hadDown){
            mParentTalking.setVisibility(View.VISIBLE);
            mParentSearch.setVisibility(View.GONE);
            mParentMatch.setVisibility(View.GONE);
            if (valueAnimator!=null){
                valueAnimator.cancel();
            }
        }
    }

    /**
     * Counts the talking-panel number up from 0 over 5 s and then hands off to the drift chain in
     * startAnimationRepeat.
     */
    private void setNum() {
        // nextInt gives 0..4952, the modulo folds it to 0..2607, and the offset shifts it to
        // 2346..4953. For example, 3000 becomes 392 and then 2738.
        int ani=new Random().nextInt(4953)%2608+2346;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ani);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mTvNumber != null) {
                    mTvNumber.setText(animation.getAnimatedValue().toString());
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startAnimationRepeat();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }


    private void startAnimationRepeat() {
        // Each tick waits 1.5 s, animates for 1 s, then schedules the next from onAnimationEnd, so
        // the drift runs until mRepeatHandler is cleared when the guide finishes or the view goes.
        if (getView() == null) {
            return;
        }
        mRepeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The draw is 0..19 and the modulo by 21 leaves it unchanged. Even values are
                // negated, so a draw of 4 gives -4, 7 gives +7, and 0 gives no change.
                int number=new Random().nextInt(20)%21;
                if (number%2==0){
                    number=number*-1;
                }
                // Continues from whatever integer the counter shows now, which is the last value
                // written by the previous animation.
                int a=Integer.parseInt(mTvNumber.getText().toString());
                ValueAnimator valueAnimator = ValueAnimator.ofInt(a, a + number);
                valueAnimator.setDuration(1000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mTvNumber != null) {
                            mTvNumber.setText(animation.getAnimatedValue().toString());
                        }
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startAnimationRepeat();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            }
        }, 1500);
    }

    /**
     * Both images in a row cross two of their own widths in this time. Re-posting at the same
     * interval restarts the pair just as the last pass ends.
     */
    public static final int time=20*1000;
    /**
     * Shared by the three scrolling loops and by the search-to-match steps, so clearing it stops
     * all of them together.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Row one moves left to right from -0.5 to 1.5 widths. Its partner runs from -2.5 to
            // -0.5, two widths behind, so the pair looks like one continuous strip.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,-0.5f, Animation.RELATIVE_TO_SELF, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setDuration(time);

            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,-2.5f, Animation.RELATIVE_TO_SELF, -0.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation1.setInterpolator(new LinearInterpolator());
            translateAnimation1.setDuration(time);
            mImageViewOne0.startAnimation(translateAnimation);
            mImageViewOne1.startAnimation(translateAnimation1);

            handler.postDelayed(runnable, time);//相当于《不停》的发消息
        }
    };
    public Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // Row two mirrors row one and moves right to left. Its partner starts two widths to
            // the right.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, -1.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setDuration(time);
            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,2.5f, Animation.RELATIVE_TO_SELF,0.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation1.setInterpolator(new LinearInterpolator());
            translateAnimation1.setDuration(time);
            mImageViewTwo0.startAnimation(translateAnimation);
            mImageViewTwo1.startAnimation(translateAnimation1);
            handler.postDelayed(runnable1, time);//相当于《不停》的发消息
        }
    };
    public Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            // Row three uses the same offsets as row one, so it moves in the same direction.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setDuration(time);
            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -2.5f, Animation.RELATIVE_TO_SELF, -0.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation1.setInterpolator(new LinearInterpolator());
            translateAnimation1.setDuration(time);
            mImageViewThree0.startAnimation(translateAnimation);
            mImageViewThree1.startAnimation(translateAnimation1);

            handler.postDelayed(runnable2, time);//相当于《不停》的发消息
        }
    };

    @Override
    public void onClick(View v) {
        // Only mTvContinue is registered with this listener, so other views never reach this
        // branch.
        if (v.equals(mTvContinue)){
            mParentTalking.setVisibility(View.GONE);
            mParentSearch.setVisibility(View.VISIBLE);
            showSearch();
            clickBehavior();
        }
    }

    private void clickBehavior() {
        // Logs the start-talking tap with no extra parameters.
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_home_starttalking_click",null);
    }

    /**
     * Lets onAnimationEnd tell a natural finish from a cancel, since a cancelled ValueAnimator
     * still calls onAnimationEnd.
     */
    private boolean isAnimationCancel=false;

    private void showSearch() {
        // Cleared on each entry, so a cancel from an earlier run does not block the match step
        // this time.
        isAnimationCancel=false;
        TextView searchNumberView=rootView.findViewById(AppResources.IdRes.tv_search_number);

        CamdyImageView bgView = rootView.findViewById(AppResources.IdRes.iv_webp_bg);

        ImageView webpOne = rootView.findViewById(AppResources.IdRes.iv_webp_1);
        ImageView webpTwo = rootView.findViewById(AppResources.IdRes.iv_webp_2);
        ImageView webpThree = rootView.findViewById(AppResources.IdRes.iv_webp_3);


        // Sizes the background as a square with a side equal to the screen width.
        ViewGroup.LayoutParams lp=bgView.getLayoutParams();
        lp.width= DensityUtils.getScreenWidth(mContext);
        lp.height= DensityUtils.getScreenWidth(mContext);
        bgView.setLayoutParams(lp);

        // Plays the searching animation three times.
        ImageLoader.loadResourceImageWithLoopCount(AppResources.DrawableRes.animation_searching, bgView, 3);

        // The fades come at 800, 2400 and 4000 ms, so all three images are visible before the 5 s
        // counter ends.
        webpThree.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(webpThree);
            }
        }, 800);

        webpTwo.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(webpTwo);
            }
        }, 2400);

        webpOne.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(webpOne);
            }
        }, 4000);

        // For example, a draw of 600 folds to 102 and then becomes 504. The same value is captured
        // for the match panel.
        int ani=new Random().nextInt(899)%498+402;//随机int   402---899
        valueAnimator = ValueAnimator.ofInt(0, ani);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (searchNumberView != null) {
                    searchNumberView.setText(animation.getAnimatedValue().toString());
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(isAnimationCancel){
                    return;
                }

                // One second after the counter stops, shows the match panel with ani, which equals
                // the counter's final displayed value.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvMatchNum.setText(String.valueOf(ani));
                        mParentSearch.setVisibility(View.GONE);
                        mParentMatch.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the tab switch if onHiddenChanged reset the panels during
                                // the one-second wait.
                                if (mParentMatch.getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                hadDown=true;

                                // Enables the room list on the home screen before switching to tab
                                // 0, so that tab opens with the list available.
                                HomeActivity.roomListEnabled = true;
                                if (getActivity()!=null){
                                    ((HomeActivity) getActivity()).selectTab(0);
                                }

                                // Ends the drift and the scrolling loops now that the guide is
                                // done.
                                mRepeatHandler.removeCallbacksAndMessages(null);
                                handler.removeCallbacksAndMessages(null);
                            }
                        },1000);
                    }
                },1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationCancel=true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }



    @Override
    public void onDestroyView() {
        // Removes every pending step, including a queued match or tab switch, so none run against
        // a destroyed view.
        mRepeatHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Shows the view and fades it in over 200 ms.
     */
    private void showWebP(View ivWebP) {
        ivWebP.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        ivWebP.startAnimation(alphaAnimation);
    }
}
