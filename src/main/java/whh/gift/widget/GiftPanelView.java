/*
 * Bottom gift panel showing a four-column grid of gifts, the user's bean balance and a close
 * button, slid up and down with translate animations. Its layout is inflated only on the first
 * setSendGiftModel call; a gift list given earlier is stored and applied at that point. Tapping a
 * gift sends it through GiftSender once every gift's effect file is downloaded. canSend blocks
 * further taps until the request's callback returns, and a returned balance is shown and saved in
 * GiftPrefs.
 */
package whh.gift.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.service.gift.GiftPurchaseInfo;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.io.File;
import java.util.List;

import whh.gift.R;
import whh.gift.adapter.GiftAdapter;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.bean.SendGiftResult;
import whh.gift.manager.GiftPrefs;
import whh.gift.manager.GiftSender;
import whh.gift.utils.GiftFileHelper;

public class GiftPanelView extends ConstraintLayout {
    private RecyclerView mRecyclerView;
    private TextView beanCountView;
    public GiftAdapter adapter;
    /**
     * Passed to GiftSender with each send; setSendGiftModel sets it, and that call is also what
     * builds the views.
     */
    private GiftPurchaseInfo sendGiftModel;
    DismissListener dismissListener;
    /**
     * True until the first setSendGiftModel inflates the layout, so later calls only replace the
     * model.
     */
    private boolean needsInit = true;
    private long beanCount;

    private String from;
    /**
     * Non-null while a show or hide runs; both references are cleared when either animation ends
     * so a later call can start a new one.
     */
    public TranslateAnimation showAnimation;
    public TranslateAnimation hideAnimation;
    List<GoodsReleaseResult> gifts;

    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setSendGiftModel(GiftPurchaseInfo sendGiftModel) {
        this.sendGiftModel = sendGiftModel;
        if (needsInit) {
            needsInit = false;
            initView();
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.module_gift_layout_gift_panel, this, true);
        mRecyclerView = findViewById(R.id.gift_recyclerview);
        beanCountView = findViewById(R.id.tv_mybean);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Applies a list that setAdapter stored before the views existed.
        if (gifts!=null){
            setAdapter(gifts);
        }

        findViewById(R.id.iv_gift_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
        // An empty listener makes the panel clickable, so taps on its blank area are consumed
        // instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.tv_purchase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reads the saved balance from GiftPrefs; it needs initView to have run, since beanCountView
     * is assigned there.
     */
    private void getUserAccountDetail() {
        beanCount = GiftPrefs.getBeanCount();
        beanCountView.setText(String.valueOf(beanCount));
    }


    /**
     * The list is stored even before inflation; once the grid exists, each call builds a new
     * GiftAdapter.
     */
    public void setAdapter(List<GoodsReleaseResult> gifts) {
        this.gifts = gifts;
        if (mRecyclerView == null) {
            return;
        }
        adapter = new GiftAdapter(gifts, getContext());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GoodsReleaseResult gift) {
                // Taps are ignored while a previous send is still waiting for its callback.
                if (!canSend) {
                    return;
                }
                if (!allGiftsDownloaded()) {
                    ToastUtils.show(R.string.module_gift_is_down);
                } else {
                    sendGift(gift);
                }
            }
        });
    }

    /**
     * Counts gifts whose effect file exists in the webp download directory with exactly the
     * expected effectSize, and returns true only when all of them match, which includes an empty
     * list. For example, with 8 gifts and one file still short, the count is 7 and the panel shows
     * the downloading toast.
     */
    private boolean allGiftsDownloaded() {
        int size = 0;
        for (int i = 0; i < gifts.size(); i++) {
            GoodsReleaseResult gift = gifts.get(i);
            String url = gift.goodsDto.effect;
            File file = new File(GiftFileHelper.getDownloadDir(getContext(), "webp"), GiftFileHelper.getFileName(url));
            if (file.exists() && file.length() == gift.goodsDto.effectSize) {
                size++;
            }
        }
        return size == gifts.size();

    }

    private void sendGift(GoodsReleaseResult gift) {
        // Cleared before the request and set back by each callback below, so each tap sends a
        // single gift with count 1.
        canSend = false;
        GiftSender.send(gift, sendGiftModel,  1, new RetrofitCallback<SendGiftResult>() {
            @Override
            public void onSuccess(SendGiftResult result) {
                canSend = true;
                if (result != null && !TextUtils.isEmpty(result.senderGold)) {
                    beanCountView.setText(String.valueOf(result.senderGold));
                    // The parsed balance is kept and saved, so the next showPanel reads it back
                    // from GiftPrefs.
                    beanCount = Long.parseLong(result.senderGold);
                    GiftPrefs.saveBeanCount(beanCount);
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                canSend = true;
            }

            @Override
            public void onException(Throwable tr) {
                super.onException(tr);
                canSend = true;

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                canSend = true;

                // 3002009 时不弹出提示
                if (code == 3002009) {
                    return;
                }
                // Any other error shows the server message as a long failure toast.
                ToastUtils.show(getContext(), msg, Toast.LENGTH_LONG, ToastUtils.ToastType.FAILED);
            }
        });
    }


    public void showPanel() {
        // The balance refreshes on every call, even when a show is already running and the rest of
        // the method returns early.
        getUserAccountDetail();
        if(showAnimation!=null&&showAnimation.hasStarted()){
            return;

        }
        setVisibility(View.VISIBLE);
        // Starts one panel height below its resting place (Y of 1 relative to itself) and slides
        // to 0 over 300 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(300);
        showAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing both references lets a later hidePanel or showPanel start a new
                // animation.
                clearAnimation();
                showAnimation = null;
                hideAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(showAnimation);
    }

    /**
     * Hides at once, without any animation and without calling dismissListener.
     */
    public void hidePanelImmediately() {
        setVisibility(View.GONE);
        clearAnimation();
        hideAnimation = null;
        showAnimation = null;
    }

    public void hidePanel() {
        // A hide that is already running is not restarted.
        if(hideAnimation!=null&&hideAnimation.hasStarted()){
            return;
        }
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE and the listener call come only after the slide down has finished.
                setVisibility(View.GONE);
                clearAnimation();
                hideAnimation = null;
                showAnimation = null;
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(hideAnimation);
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public void setOnDisMissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void dismiss();

    }

    /**
     * Saves and shows the balance; before inflation only the saved value and the field change, and
     * the next showPanel reads it back from GiftPrefs.
     */
    public void setBeanNun(long beanNun) {
        GiftPrefs.saveBeanCount(beanNun);
        beanCount = beanNun;
        if (beanCountView != null) {
            beanCountView.setText(String.valueOf(beanNun));
        }

    }
    /**
     * Read by the item click listener; it is false from the moment a send starts until any of its
     * callbacks runs.
     */
    private boolean canSend = true;//只能点一次
}
