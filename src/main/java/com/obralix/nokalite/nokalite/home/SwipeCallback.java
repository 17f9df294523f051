/*
 * Turns RecyclerView children into a swipeable card stack through ItemTouchHelper. While the user
 * drags, onChildDraw tilts only the last drawn child in proportion to how far it has moved and
 * reports the horizontal offset through SwipeListener. A completed swipe resets the tilt and
 * reports the position and direction. swipeLeft and swipeRight do the same for the last adapter
 * item, using a 300 ms view animation instead of a gesture. The flags isDragging and isStop are
 * set by the gesture and animation callbacks and cleared in clearView; isStop silences tilting
 * while an animated swipe ends under a held finger.
 */
package com.obralix.nokalite.nokalite.home;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.framework.util.ContextProvider;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Tilt in degrees, reached once the drag distance equals half the list width.
     */
    private static final int MAX_ROTATION = 10;
    private RecyclerView mRecyclerView;

    private boolean hasSwiped = false;


    SwipeListener swipeListener;
    private static final String TAG = "RenRen";
    private boolean isDragging;
    boolean isStop;

    /**
     * The flags passed here feed SimpleCallback's default flag lookup, which getMovementFlags
     * below replaces.
     */
    public SwipeCallback(RecyclerView recyclerView) {
        super(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mRecyclerView = recyclerView;
    }

    /**
     * A card counts as swiped once it has moved 30% of its size; if released earlier, it springs
     * back.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.3f;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }


    public float getHalfWidthThreshold(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * 0.5f;
    }

    /**
     * Vertical dragging is enabled, but it never reorders items because every move is refused.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Log.e(TAG,"onMove  ");
        return false;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Log.e("position","onSwiped  "+ direction);
        hasSwiped =true;

        viewHolder.itemView.setRotation(0);
        if (swipeListener != null) {
            swipeListener.onItemSwipeProgress(viewHolder, 0);

        }
        isDragging = false;
        isStop = false;
        notifyItemSwiped(viewHolder, viewHolder.getAdapterPosition(), direction);
    }

    private void notifyItemSwiped(RecyclerView.ViewHolder viewHolder, int adapterPosition, int direction) {
        if (swipeListener != null) {
            swipeListener.onItemSwiped(adapterPosition, direction);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG || actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            Log.e(TAG, "onSelectedChanged");
            isDragging = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super applies the dX and dY translation first, so the card follows the finger even when
        // the tilt below is skipped.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // isStop is set when an animated swipe ended while a finger was down; tilt and progress
        // stay off until clearView.
        if (isStop) {
            Log.e(TAG, "onchildlay  " + isStop);
            return;
        }


        // An offset of exactly the screen width in either direction skips both tilt and progress
        // reporting.
        if (dX == DensityUtils.getScreenWidth(ContextProvider.getContext()) || dX == -DensityUtils.getScreenWidth(ContextProvider.getContext())) {
            return;
        }

            //获取拖动距离与列表半宽的比例
            float ratio = (float) Math.sqrt(dX * dX + dY * dY) / getHalfWidthThreshold(recyclerView, viewHolder);
            // 比例超出 [-1, 1] 时截断
            if (ratio > 1) ratio = 1;
            else if (ratio < -1) ratio = -1;

            // The ratio above is the drag distance over half the list width, capped at 1. For a
            // list 1000 px wide, dX 300 and dY 400 give 500 / 500 = 1, a full 10 degree tilt,
            // while dX 150 alone gives 0.3, a 3 degree tilt.
            final int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                //获取底下的Item
                View view = recyclerView.getChildAt(i);
                //计算第几层，0 代表第一层
                int level = childCount - i - 1;

                // Level 0 is the last child, which is drawn on top, so only the top card tilts.
                // Left drags past 50 px tilt it negatively and right drags positively.
                if (level <= 0) {
                    //第一层处理逻辑
                    if (dX < -50) {
                        //最大旋转角度 * ratio
                        view.setRotation(-ratio*MAX_ROTATION);
                    } else if (dX > 50) {
                        //最大旋转角度 * ratio
                        view.setRotation(ratio*MAX_ROTATION);
                    } else {
                        //拖动距离较小时不旋转
                        view.setRotation(0);

                    }


                    if (dX == -DensityUtils.getScreenWidth(ContextProvider.getContext()) || dX == DensityUtils.getScreenWidth(ContextProvider.getContext())) {
                        Log.e("onChildDraw", "dX  ss  " + dX + "  " + DensityUtils.getScreenWidth(ContextProvider.getContext()));
                        view.setRotation(0);
                        dX = 0;
                    }


                    if (swipeListener != null) {
                        // Looks up the holder through the child's adapter position, so the
                        // listener gets the top card's holder together with the current horizontal
                        // offset.
                        final int adapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                        swipeListener.onItemSwipeProgress(recyclerView.findViewHolderForAdapterPosition(adapterPosition), dX);
                    }


                }
            }
    }



    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        isStop = false;
        isDragging = false;
        hasSwiped = false;
        Log.e(TAG, "clearView  " + isStop);
    }

    /**
     * Swipes the last adapter item out to the left without a gesture, when canSwipe allows it.
     */
    public void swipeLeft(RecyclerView recyclerView) {
        if (canSwipe(recyclerView)) {
            animateLastItemSwipe(recyclerView, false);
        }
    }

    public void swipeRight(RecyclerView recyclerView) {
        if (canSwipe(recyclerView)) {
            animateLastItemSwipe(recyclerView, true);
        }
    }

    /**
     * Does nothing when the last position has no bound holder. A positive tilt first gets a 300 ms
     * rotate-back animation that pivots on the bottom centre.
     */
    private void animateLastItemSwipe(RecyclerView recyclerView, boolean isRight) {
        if (recyclerView == null) return;

        final int position = recyclerView.getAdapter().getItemCount() - 1;
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder == null) return;

        final View view = viewHolder.itemView;

        if (view.getRotation() > 0) {
            RotateAnimation rotateAnimation = new RotateAnimation(view.getRotation(),
                    0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f
            );
            rotateAnimation.setDuration(300);
            view.startAnimation(rotateAnimation);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animateSwipeOut(recyclerView, isRight, position, viewHolder, view);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        animateSwipeOut(recyclerView, isRight, position, viewHolder, view);
    }

    /**
     * Slides the card one full width to the chosen side over 300 ms, while it rotates from its
     * current tilt to 20 degrees that way around its bottom centre. AnimationSet(false) lets the
     * decelerate curve apply to the slide alone. View animations move only the drawn image, not
     * the view's layout position.
     */
    private void animateSwipeOut(RecyclerView recyclerView, boolean isRight, int position, RecyclerView.ViewHolder viewHolder, View view) {
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, isRight ? 1f : -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        AnimationSet animationSet ;
        if (isRight){
            RotateAnimation rotateAnimation = new RotateAnimation(view.getRotation(),
                    20,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f
            );
             animationSet = new AnimationSet(false);

            Log.e(TAG,"rotation  "+view.getRotation());

            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.setDuration(300L);

        }else {
            RotateAnimation rotateAnimation = new RotateAnimation(view.getRotation(),
                    -20,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f
            );
             animationSet = new AnimationSet(false);

            Log.e(TAG,"rotation  "+view.getRotation());

            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.setDuration(300L);
        }

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener gets the position and the same ItemTouchHelper direction constant
                // that a gesture swipe would report.
                notifyItemSwiped(viewHolder, position, isRight ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT);

                // A finger still down means ItemTouchHelper may keep drawing, so isStop silences
                // onChildDraw until clearView.
                if (isDragging) {
                    isStop = true;
                }
                Log.e(TAG, "isDown  " + isDragging + " isStop " + isStop);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }

    /**
     * Refuses when there is no list, no adapter or no items, since the swipe targets position
     * itemCount - 1.
     */
    private boolean canSwipe(RecyclerView recyclerView) {

        if (recyclerView == null||recyclerView.getAdapter()==null) {
            Log.e("goLeft","tamiRenRen  check 2");
            return false;
        }
        if (recyclerView.getAdapter().getItemCount() == 0) {
            Log.e("goLeft","tamiRenRen  check 3");
            return false;
        }

        Log.e("goLeft","tamiRenRen  check 4");
        return true;
    }


    /**
     * onItemSwipeProgress is sent during drags, and again with 0 when a swipe completes.
     * onItemSwiped carries the adapter position and the direction constant.
     */
    public interface SwipeListener {
        void onItemSwipeProgress(RecyclerView.ViewHolder viewHolder, float dX);

        void onItemSwiped(int position, int direction);
    }
}
