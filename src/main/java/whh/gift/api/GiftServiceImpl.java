/*
 * Routed gift service that lets other modules open the gift picker and render a received gift.
 * sendGift loads the gift catalogue once over the network, caches it in the instance, and then
 * shows a GiftPopView in the current activity. Later calls reuse the cache and skip the request.
 * showGift forwards gift data to a GiftView.
 */
package whh.gift.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.gift.GiftInfo;
import com.obralix.service.gift.IGiftService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import whh.gift.GiftMap;
import whh.gift.GiftPopView;
import whh.gift.bean.GiftAo;
import whh.gift.widget.GiftView;

/**
 * 送礼服务
 */
@Route(path = "/gift/GiftServiceImp")
public class GiftServiceImpl implements IGiftService {

    /**
     * Set only after a catalogue request succeeds and the popup path runs; while null, every
     * sendGift call requests the list again.
     */
    List<GiftMap> cachedGifts;

    @Override
    public void init(Context context) {

    }

    @Override
    public void sendGift(final String receiverNickName, final String receiverUserId, final String receiverAppId, final String id, final String from) {
        GiftAo giftAo = new GiftAo();
        // The sender id comes from the registration data stored on the device.
        giftAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        // Sends second category 0 as the catalogue filter.
        giftAo.goodsSecondCategory = 0;
        if(cachedGifts == null){
            GiftRequests.requestGiftList(giftAo, new RetrofitCallback<List<GiftMap>>() {
                @Override
                public void onSuccess(List<GiftMap> giftBeen) {
                    // Any exception thrown while building or showing the popup is caught and
                    // dropped, so the callback always returns normally.
                    try {
                        showGiftPopup(giftBeen, receiverNickName, receiverUserId, receiverAppId, id, from);
                    }catch(Exception e){

                    }
                }
            });
        }else{
            // With a cached catalogue the popup opens at once, with no network call.
            showGiftPopup(cachedGifts, receiverNickName, receiverUserId, receiverAppId, id, from);
        }
    }

    private void showGiftPopup(List<GiftMap> cachedGifts, String receiverNickName, String receiverUserId, String receiverAppId, String id, String from){
        // The list is stored before the activity checks, so a list that arrives while the activity
        // is closing is still cached for the next call.
        this.cachedGifts = cachedGifts;
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // A popup is never shown on an activity that is finishing or destroyed.
        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        GiftPopView popView = new GiftPopView(this.cachedGifts, receiverNickName, receiverUserId, receiverAppId, id, from);
        // The popup needs a support FragmentManager; other activity types get nothing shown.
        if(activity instanceof AppCompatActivity){
            popView.show(((AppCompatActivity)activity).getSupportFragmentManager(), "");
        }
    }

    @Override
    public void showGift(View view, GiftInfo giftInfo) {
        // Views that are not GiftView instances are ignored.
        if (view instanceof GiftView) {
            GiftView giftView = (GiftView) view;
            giftView.applyGoodsInfo(giftInfo);
        }
    }
}
