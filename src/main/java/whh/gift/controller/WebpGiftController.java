/*
 * Plays full-screen animated WebP gifts one at a time in a single SimpleDraweeView. Gifts go into
 * a pending list. Each is played only if its downloaded file exists with exactly the expected
 * size. After the gift's time in milliseconds, a main-thread callback stops and hides the view and
 * moves to the next gift. The isPlaying flag keeps new arrivals queued during playback, and
 * onDestroy cancels the pending callback and resets everything.
 */
package whh.gift.controller;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.service.gift.GiftInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import whh.gift.utils.GiftFileHelper;

public class WebpGiftController {
    /**
     * Bound to the main looper, so the end-of-gift callback touches the view on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String TAG = "WebpGiftController";

    private List<GiftInfo> pendingGifts = new ArrayList<>();
    private SimpleDraweeView giftView;
    /**
     * True from the start of showNextGift until the list runs dry, so loadGift only starts
     * playback when nothing is running.
     */
    private boolean isPlaying;

    public WebpGiftController(SimpleDraweeView giftView){
        this.giftView = giftView;
    }

    public void loadGift(final GiftInfo giftInfo){
        Log.e(TAG, "loadGift  " + new Gson().toJson(giftInfo));
        pendingGifts.add(giftInfo);
        if(!isPlaying){
            showNextGift();
        }
    }

    /**
     * Needs at least one pending gift: loadGift has just added one, and every other call site
     * checks the size first.
     */
    private void showNextGift(){
        Log.e(TAG, "showAnimation  ");
        isPlaying = true;
        final GiftInfo remove = pendingGifts.remove(0);
        // The file lives in the "webp" download directory under a name derived from the gift's
        // fileType.
        File downloadFile = new File(GiftFileHelper.getDownloadDir(giftView.getContext(), "webp"), GiftFileHelper.getFileName(remove.fileType));
        Log.e(TAG, "downloadFile  " + downloadFile.length() + "  remove.size  " + remove.fileSize);
        // A size mismatch counts as missing; for example, a file of 1024 bytes for a gift with
        // fileSize 2048 is skipped.
        if(downloadFile.exists() && downloadFile.length() == remove.fileSize) {
            //不保证就有内存
            giftView.setVisibility(View.VISIBLE);
            try{
                // An OutOfMemoryError while loading is ignored, and the display timer below still
                // runs, so the queue keeps moving.
                ImageLoader.loadFileImage(giftView, downloadFile);
            }
            catch (OutOfMemoryError err){
                //直接忽略
            }
            // After `time` milliseconds the animation is stopped and the view hidden; isPlaying is
            // cleared before the recursive call so that call can set it again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(pendingGifts.size() > 0){
                        if(giftView.getController().getAnimatable() != null && giftView.getController().getAnimatable().isRunning()){
                            giftView.getController().getAnimatable().stop();
                        }
                        giftView.clearAnimation();
                        giftView.setVisibility(View.GONE);
                        isPlaying = false;
                        showNextGift();
                    }
                    else{
                        if(giftView.getController().getAnimatable() != null && giftView.getController().getAnimatable().isRunning()){
                            giftView.getController().getAnimatable().stop();
                        }
                        giftView.clearAnimation();
                        giftView.setVisibility(View.GONE);
                        isPlaying = false;
                    }
                }
            }, remove.time);
        }
        else {
            // Skipped gifts lead straight to the next pending one, and each call removes one
            // entry, so the recursion is at most as deep as the list.
            if(pendingGifts.size() > 0){
                Log.e(TAG, "downloadFile  xx" + downloadFile.length() + "  remove.size  " + remove.fileSize);
                showNextGift();
            }
            else{
                isPlaying = false;
            }
        }
    }

    /**
     * Removing every callback stops the delayed end-of-gift step from running after teardown.
     */
    public void onDestroy(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(giftView.getController() != null && giftView.getController().getAnimatable() != null && giftView.getController().getAnimatable().isRunning()){
            giftView.getController().getAnimatable().stop();
        }
        giftView.clearAnimation();
        pendingGifts.clear();
        giftView.setVisibility(View.GONE);
        isPlaying = false;
    }
}
