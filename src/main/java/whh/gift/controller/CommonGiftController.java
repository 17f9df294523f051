/*
 * Coordinates a fixed group of AnimationGiftItemView slots so that incoming gifts are shown one
 * per slot. A gift first tries to merge into a slot already showing the same gift id and url.
 * Otherwise it joins a shared queue, and a repeat of a queued gift is added into that entry's
 * count. Queued gifts reach the slots in two ways: the first gift into an empty queue starts
 * playback at once, and later gifts start when a slot's exit animation ends. bindItemViews must
 * run before anything else, because queueGift returns early and forEachItem reads the array while
 * it is still null.
 */
package whh.gift.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.obralix.service.gift.GiftInfo;
import com.google.gson.Gson;

import java.util.List;
import java.util.Vector;

import whh.gift.widget.AnimationGiftItemView;

/**
 * 主要实现 动画View的管理
 */
public class CommonGiftController implements AnimationGiftItemView.GiftAnimationListener {

    /**
     * Log tag only.
     */
    private String TAG = "CommonGiftController";

    /**
     * A Vector, so each single add, remove or clear is synchronized, while the merge loop in
     * enqueueGift iterates with no lock.
     */
    private List<GiftInfo> mQueue = new Vector<>();

    /**
     * Slot order gives each view its index, which onAnimationFinished uses to find the view again.
     */
    private AnimationGiftItemView[] itemViews;

    /**
     * Each slot learns its index, starts hidden and reports finished animations back to this
     * controller.
     */
    public void bindItemViews(@NonNull AnimationGiftItemView... itemViews) {
        this.itemViews = itemViews;
        forEachItem(new ItemVisitor() {
            @Override
            public boolean visit(AnimationGiftItemView itemView, int pos) {
                itemView.setIndex(pos);
                itemView.hideWithFade();
                itemView.setGiftAnimationListener(CommonGiftController.this);
                return false;
            }
        });
    }

    /**
     *
     * @param giftInfo 直接加载动画
     */
    public void queueGift(GiftInfo giftInfo){
        if(itemViews == null){
            return;
        }
         loadGift(giftInfo, true);
    }

    /**
     * The incoming gift's url is compared with the slot's sender id, and its giftType is passed as
     * the new count. Returns true when the visit stopped at a slot with index 0 or higher, that
     * is, when a showing slot took the gift.
     */
    private boolean updateGiftCount(final GiftInfo giftInfo) {

        int updateResult = forEachItem(new ItemVisitor() {
            @Override
            public boolean visit(AnimationGiftItemView itemView, int pos) {
                // 当前itemView正在显示，sendUserId相同，giftId相同，更新数量
                if (itemView.isShowing() && TextUtils.equals(itemView.getCurrentGiftId(), giftInfo.giftId)
                        && TextUtils.equals(itemView.getCurrentSendUserId(), giftInfo.url)) {
                    itemView.setGiftCount(giftInfo.giftType);
                    return true;
                }
                return false;
            }
        });
        return updateResult > -1;
    }


    /**
     * With checkUpdate false, no merge is tried either with showing slots or with queued entries.
     */
    public void loadGift(GiftInfo giftInfo, boolean checkUpdate) {

        //首先查找是否能够合并
        if (checkUpdate && updateGiftCount(giftInfo)) {
            Log.d(TAG, "loadGift  进入 return");
            return;
        }
        //加入 mQueue 这个任务队列里面
        enqueueGift(giftInfo, checkUpdate);
    }

    /**
     * When the queue is empty but every slot is busy, playNextGift finds no free slot and the gift
     * waits until an exit animation ends.
     */
    private void enqueueGift(GiftInfo giftInfo, boolean checkCompound) {

        Log.d(TAG, "add gift  " + new Gson().toJson(giftInfo));
        if (mQueue.size() == 0) {
            mQueue.add(giftInfo);
            playNextGift();
            return;
        }
        // A queued entry matching giftId and url takes the new count. For example, a queued count
        // of 3 plus an incoming 2 becomes 5, and no new entry is added.
        if (checkCompound) {
            boolean needAdd = true;
            for (GiftInfo gift : mQueue) {
                if (gift.giftId.equals(giftInfo.giftId) &&
                        gift.url.equals(giftInfo.url)) {
                    gift.giftType += giftInfo.giftType;
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                mQueue.add(giftInfo);
            }
            return;
        }
        //正常入队，直接加入队列
        mQueue.add(giftInfo);
    }

    /**
     * Visits every slot rather than stopping at the first, so two free slots each take a gift from
     * the head of the queue.
     */
    private void playNextGift() {
        if (isEmpty()) {
            return;
        }

        forEachItem(new ItemVisitor() {
            @Override
            public boolean visit(AnimationGiftItemView itemView, int pos) {
                // 未播放并且自身可以显示
                if (!itemView.isShowing() && itemView.getCanSend()) {
                    // getGift returns null once the queue is drained, and bindGift decides what to
                    // do with that.
                    if (itemView.bindGift(getGift())) {
                        itemView.playEnterAnimation();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Takes from the head, so gifts play in arrival order.
     */
    private GiftInfo getGift() {
        if (mQueue.size() != 0){
            return mQueue.remove(0);
        }
        return null;
    }

    @Override
    public void onAnimationFinished(int index) {
        playExitAnimation(itemViews[index]);
    }

    /**
     * The slot is marked not showing before the exit runs, so during the exit it can no longer
     * take count merges. It becomes free only when the exit ends; if playExitAnimation returns
     * null, the slot is never freed and queued gifts wait for another slot.
     */
    private void playExitAnimation(final AnimationGiftItemView itemView){
        itemView.setCurrentShowStatus(false);
        AnimatorSet exitSet = itemView.playExitAnimation();
        if (exitSet != null) {
            exitSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    itemView.setCanSend(true);
                    // 调用入场动画
                    playNextGift();
                }
            });
        }

    }

    /**
     * Stops callbacks, hides and frees every slot, then drops every queued gift.
     */
    public void clearGifts(){
        forEachItem(new ItemVisitor() {
            @Override
            public boolean visit(AnimationGiftItemView itemView, int pos) {
                itemView.stopAllCallbacks();
                itemView.hideGiftViews();
                itemView.setVisibility(View.GONE);
                itemView.setCurrentShowStatus(false);
                itemView.setCanSend(true);
                return false;
            }
        });

        if (mQueue != null){
            mQueue.clear();
        }
    }

    public boolean isEmpty() {
        return mQueue.size() == 0;
    }


    /**
     * Returns the index of the first slot whose visitor returns true, or -1 if none did.
     */
    private int forEachItem(ItemVisitor visitor) {

        for (int i = 0; i < itemViews.length; i++) {
            if (visitor.visit(itemViews[i], i)) {
                return i;
            }
        }
        return -1;
    }

    interface ItemVisitor {
        boolean visit(AnimationGiftItemView itemView, int pos);
    }

    public void onDestroy(){

        Log.d(TAG, "onDestroy");

        clearGifts();

    }

}
