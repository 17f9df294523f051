/*
 * A compound view that inflates the gift layout, wires a selection panel, a large-image holder and
 * three animated item views, then fetches the released goods list over the network. A successful
 * non-empty fetch is stored, given to the panel's adapter and passed to download preparation.
 * Later, applyGoodsInfo uses that list to fill in a GiftInfo's picture, effect type, duration and
 * size before queuing it on both animation controllers. The panel's dismiss callback is forwarded
 * to a listener set from outside, and both controllers are torn down on detach or through release.
 */
package whh.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.service.gift.GiftInfo;
import com.obralix.service.gift.GiftPurchaseInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import whh.gift.R;
import whh.gift.api.GiftApiProxy;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.controller.CommonGiftController;
import whh.gift.controller.WebpGiftController;
import whh.gift.download.DownGiftHelper;

/**
 * 礼物相关处理类
 *
 */

public class GiftView extends ConstraintLayout {

    public GiftPanelView giftPanel;
    private SimpleDraweeView bigGiftImage;
    public CommonGiftController animationController;
    public WebpGiftController bigGiftHolder;
    /**
     * Stays null until a fetch returns at least one item, so applyGoodsInfo does nothing before
     * then.
     */
    private List<GoodsReleaseResult> goodsList;
    DismissListener dismissListener;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before loadGoods, because the success callback writes to giftPanel.
        initView();
        loadGoods();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both controllers are created in initView, so they are non-null here.
        animationController.onDestroy();
        bigGiftHolder.onDestroy();
    }

    private void loadGoods() {
        GiftApiProxy.fetchReleasedGoods(new RetrofitCallback<List<GoodsReleaseResult>>() {
            @Override
            public void onSuccess(List<GoodsReleaseResult> goodsReleaseResults) {
                // A null or empty response leaves any earlier list and the adapter as they were.
                if (goodsReleaseResults != null && goodsReleaseResults.size() > 0) {
                    goodsList = goodsReleaseResults;
                    giftPanel.setAdapter(goodsList);
                    // Any exception from download preparation is swallowed, so the adapter set
                    // just above still shows the list.
                    try {
                        DownGiftHelper.prepareDownloads(ContextProvider.getContext(), goodsList);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                super.onError(statusCode, errorMsg);
                // The server's error message is shown as a failure toast.
                ToastUtils.show(getContext(), errorMsg, 1, ToastUtils.ToastType.FAILED);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
            }
        });
    }

    public void setSendGiftModel(GiftPurchaseInfo sendGiftModel) {
        if (giftPanel != null) {
            giftPanel.setSendGiftModel(sendGiftModel);
        }
    }

    /**
     * Requires a non-null giftInfo.giftId, since equals is called on it. For example, a giftId of
     * "7" that matches a goods entry whose goodsDto.id is "7" copies that entry's url, effect,
     * effectDuration and effectSize. An id with no match reaches both controllers unchanged.
     */
    public void applyGoodsInfo(GiftInfo giftInfo) {
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }
        for (GoodsReleaseResult goodsResult : goodsList) {
            if (!giftInfo.giftId.equals(goodsResult.goodsDto.id)) {
                continue;
            }
            giftInfo.giftPic = goodsResult.goodsDto.url;
            giftInfo.fileType = goodsResult.goodsDto.effect;
            giftInfo.time = goodsResult.goodsDto.effectDuration;
            giftInfo.fileSize = goodsResult.goodsDto.effectSize;
            // The first matching entry wins, so later duplicates of the same id are ignored.
            break;
        }
        // Runs whether or not a match was found, as long as the list is non-empty.
        bigGiftHolder.loadGift(giftInfo);
        animationController.queueGift(giftInfo);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.module_gift_layout_gift_view, this, true);
        giftPanel = (GiftPanelView) findViewById(R.id.giftPanelView);
        bigGiftImage = (SimpleDraweeView) findViewById(R.id.bigGiftView);
        AnimationGiftItemView giftItemView = (AnimationGiftItemView) findViewById(R.id.senGiftItemView);
        AnimationGiftItemView giftItemViewTop = (AnimationGiftItemView) findViewById(R.id.senGiftItemViewTop);
        AnimationGiftItemView giftItemViewBottom = (AnimationGiftItemView) findViewById(R.id.senGiftItemViewBottom);
        animationController = new CommonGiftController();
        animationController.bindItemViews(giftItemView, giftItemViewTop, giftItemViewBottom);
        bigGiftHolder = new WebpGiftController(bigGiftImage);
        // The panel's dismiss is relayed to the outer listener. The null check covers the case
        // where no listener was ever set.
        giftPanel.setOnDisMissListener(new GiftPanelView.DismissListener() {
            @Override
            public void dismiss() {
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
    }

    public void setFrom(String from) {
        giftPanel.setFrom(from);
    }

    public void setAnimationDisMissListener(DismissListener dissListener) {
        dismissListener = dissListener;
    }

    /**
     * Called for an outside touch, and closes the panel only while it is showing.
     */
    public void setOuTouch() {
        if (giftPanel.getVisibility() == VISIBLE) {
            hidePanelIfVisible();
        }
    }

    public interface DismissListener {
        void dismiss();
    }

    public void release() {
        // Hides the panel without animation before both controllers are destroyed.
        giftPanel.hidePanelImmediately();
        bigGiftHolder.onDestroy();
        animationController.onDestroy();
    }

    public void showGiftPanel() {
        giftPanel.showPanel();
    }

    public void hidePanelIfVisible() {
        if (giftPanel.getVisibility() == VISIBLE) {
            giftPanel.hidePanel();
        }
    }

    /**
     * The value is passed straight to the panel, which handles how it is displayed.
     */
    public void setBeanNum(long beanNun) {
        giftPanel.setBeanNun(beanNun);
    }
}
