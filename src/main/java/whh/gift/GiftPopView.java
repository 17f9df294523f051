/*
 * Shows a full-screen, bottom-anchored gift picker dialog where the current user picks a gift and
 * a count and sends them to one receiver. The gift list and receiver details come in through the
 * constructor, are copied into the fragment arguments and are read back in onCreate. onCreateView
 * inflates the layout, wires the views in afterInject and registers for EventBus payment events;
 * onDestroy unregisters. A tap on a grid cell stores selectGiftPosition, an index into the
 * arranged list mData, and pulses that cell's image. Send builds the request from the saved user,
 * the spinner count and that entry, then on success saves the returned balance and posts a gift
 * message through the IM service.
 */
package whh.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.noka.NokaService;
import com.obralix.service.pay.PayFinishEvent;
import com.obralix.service.rongim.IRongIMService;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import whh.gift.api.GiftRequests;
import whh.gift.bean.GiftBean;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;
import whh.gift.indicator.CircleRecyclerPageIndicator;

/**
 * Must be built with the six-argument constructor or be restored by the system with its saved
 * arguments, because onCreate reads every field from getArguments().
 */
public class GiftPopView extends DialogFragment implements View.OnClickListener {

    //礼物的dialog的view
    private View view;

    /**
     * 充值点击
     */
    private TextView tvGiftRecharge;
    /**
     * 钱包数
     */
    private TextView tvCoins;
    /**
     * 使用数量
     */
    private Spinner giftNumber;
    /**
     * 送礼物
     */
    private TextView tvGiftSend;
    /**
     * 礼物列表
     */
    private RecyclerView mRecyclerView;


    private static final String URL_HELP = "https://hybrid.example/web/purchase-help/index.html";

    /**
     * 当前的上下文
     */
    private Context mContext;
    /**
     * The gift list as passed in. The adapter never uses it directly, only the rearranged copy in
     * mData.
     */
    List<GiftMap> giftMaps;
    String receiverNickName;
    String receiverUserId;
    String receiverAppId;
    /**
     * Used only as the last argument of the IM gift message sent after a successful send.
     */
    String id;
    private String from;
    /**
     * Stays null when giftMaps is null or empty, because convertData then returns before assigning
     * it.
     */
    private List<GiftMap> mData;

    private GiftAdapter giftAdapter;
    /**
     * Index into mData, not into giftMaps. GiftAdapter.convert also reads it to restore the
     * selected state while binding.
     */
    private int selectGiftPosition = 0;

    /**
     * The system calls this no-argument constructor when it recreates the fragment. The fields are
     * then filled only from the arguments in onCreate.
     */
    public GiftPopView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast relies on the constructor having stored a serializable List of
        // GiftMap under this key.
        giftMaps = (List<GiftMap>) getArguments().getSerializable("giftMaps");
        receiverNickName = getArguments().getString("receiverNickName");
        receiverUserId = getArguments().getString("receiverUserId");
        receiverAppId = getArguments().getString("receiverAppId");
        id = getArguments().getString("id");
        from = getArguments().getString("from");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflater is wrapped in the gift_dialog theme, so the layout's themed attributes come
        // from that style and not from the activity theme.
        view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.gift_dialog)).inflate(R.layout.milo_popview_gift, container);
        afterInject(view);
        // The guard is needed because onCreateView can run again on the same instance when its
        // view is recreated, and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after the dialog window exists, so getDialog().getWindow() can be styled
        // here. Doing this in onCreateView would be too early.
        Window window = getDialog().getWindow();
        // A fully transparent background together with the MATCH_PARENT size lets the layout's own
        // img_background fill the screen, and a tap on it dismisses the dialog.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
// 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
// 获取Window的属性，修改后需要重新设置回Window
        WindowManager.LayoutParams p = window.getAttributes();
// 设置宽满屏
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
// 设置高满屏
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
// 设置背景变暗程度，0.0f时不变暗
        p.dimAmount = 0.0f;
// 设置重力
        p.gravity = Gravity.BOTTOM;
// 重新设置
        window.setAttributes(p);
    }

    public GiftPopView(List<GiftMap> giftMaps, String receiverNickName, String receiverUserId, String receiverAppId, String id, String from) {
        this.giftMaps = giftMaps;
        this.receiverNickName = receiverNickName;
        this.receiverUserId = receiverUserId;
        this.receiverAppId = receiverAppId;
        this.id = id;
        this.from = from;
        // Kept as arguments too, so the fragment the system rebuilds after a recreation has them.
        Bundle args = new Bundle();
        // The cast needs the list passed in to be Serializable, or putSerializable throws
        // ClassCastException.
        args.putSerializable("giftMaps", (Serializable) giftMaps);
        args.putString("receiverNickName", receiverNickName);
        args.putString("receiverUserId", receiverUserId);
        args.putString("receiverAppId", receiverAppId);
        args.putString("id", id);
        args.putString("from", from);
        setArguments(args);
    }

    protected void afterInject(final View view) {
        tvGiftRecharge = view.findViewById(R.id.tv_gift_recharge);
        tvCoins = view.findViewById(R.id.tv_coins);
        giftNumber = view.findViewById(R.id.gift_number);
        tvGiftSend = view.findViewById(R.id.tv_gift_send);
        mRecyclerView = view.findViewById(R.id.recyclerView_gift);
        // img_background covers the area outside the panel, so a tap outside the gift panel closes
        // the dialog.
        View background = view.findViewById(R.id.img_background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initListener();
        // Two rows with four columns per page gives eight gifts per page.
        initGiftRecyclerView(2, 4);
        initSpinner();
        RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        // The coin balance comes from the saved register data, not from the server, so it is only
        // as fresh as the last save.
        tvCoins.setText(String.valueOf(bean.userInfo.gold));
    }

    /**
     * 描述：初始化礼物数selector
     */
    private void initSpinner() {

        // These strings are also the values sent. sendGift passes the selected text unchanged as
        // goodsNum, for example "77".
        final String[] items = {"1", "7", "17", "77", "555", "777"};
        NumberSpinnerAdapter adapter = new NumberSpinnerAdapter(mContext, R.id.spinner_text, items);
        adapter.setDropDownViewResource(R.layout.gift_spinner_item);
        giftNumber.setAdapter(adapter);
    }

    /**
     * Holds only the most recently started pulse, so cancelAnim can stop only that one.
     */
    private AnimatorSet animatorSet;

    private void initGiftRecyclerView(int rowCount, int pageItemCount) {
        mRecyclerView.setHasFixedSize(true);
        // A horizontal grid with rowCount spans fills each column from top to bottom before it
        // moves right. With 2 rows, positions 0 and 1 form the first column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, rowCount, GridLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each cell is one page column wide. For example, a 1080 px screen divided by 4 gives 270
        // px.
        int itemWidth = DensityUtils.getScreenWidth(mContext) / pageItemCount;
        convertData(rowCount, pageItemCount);
        giftAdapter = new GiftAdapter(R.layout.milo_popview_gift_item, mData, itemWidth);
        giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectGiftPosition >= 0) {
                    // Entries with no goods or an empty price are ignored here, so tapping them
                    // changes nothing.
                    GiftMap giftMap = (GiftMap) adapter.getData().get(position);
                    if (giftMap == null || giftMap.goodsDto == null || TextUtils.isEmpty(giftMap.goodsDto.price)) {
                        return;
                    }
                    // findViewHolderForAdapterPosition can return null when the old item is scrolled
                    // away. Then its selected flag and pulse animation are not cleared here.
                    RecyclerView.ViewHolder lastHolder = mRecyclerView.findViewHolderForAdapterPosition(selectGiftPosition);
                    if (lastHolder != null) {
                        lastHolder.itemView.setSelected(false);
                        cancelAnim();
                    }
                }
                RecyclerView.ViewHolder currentHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
                // Runs for the tapped position, which is on screen at click time, so its holder is
                // looked up directly.
                currentHolder.itemView.setSelected(true);
                startAnim(currentHolder.itemView.findViewById(R.id.gift_image));
                // sendGift reads this index into mData. Until the first click it is 0, so the
                // first entry is what gets sent.
                selectGiftPosition = position;
            }
        });
        mRecyclerView.setAdapter(giftAdapter);

        GiftPageSnapHelper pagerSnapHelper = new GiftPageSnapHelper(Gravity.CENTER);
        // The snap helper and the page indicator both get the same column count, so a snapped page
        // and an indicator dot cover the same four columns.
        pagerSnapHelper.setPageColumn(pageItemCount); // 每页列数
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        pagerSnapHelper.setPageSnapEnabled(true);

        CircleRecyclerPageIndicator recyclerPageIndicator = view.findViewById(R.id.second_page_indicator);
        recyclerPageIndicator.setRecyclerView(mRecyclerView);
        recyclerPageIndicator.setPageColumn(pageItemCount);
    }

    private void convertData(int rowCount, int pageItemCount) {
        if (giftMaps == null || giftMaps.size() <= 0) {
            return;
        }
        // Adapter positions, the selection index and sendGift all refer to this arranged list, not
        // to giftMaps.
        mData = PageDataArranger.arrange(new PageGridTransformer<GiftMap>(pageItemCount, rowCount), giftMaps);
    }

    /**
     * 描述：设置监听器
     */
    private void initListener() {
        tvGiftSend.setOnClickListener(this);
        tvGiftRecharge.setOnClickListener(this);
    }

    /**
     * Both getView and getDropDownView inflate their own layouts and set centered white 14sp text
     * in code, so the closed spinner and its list look the same.
     */
    private class NumberSpinnerAdapter extends ArrayAdapter<String> {

        String[] items;
        Context context;

        public NumberSpinnerAdapter(Context context,
                                    int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gift_spinner_list_item, parent, false);
            }
            TextView spinnerTextView = (TextView) convertView.findViewById(R.id.spinner_text);
            // Only the drop-down view checks the bounds. getView indexes items directly.
            if (items.length > position) {
                spinnerTextView.setText(items[position]);
            }
            spinnerTextView.setGravity(Gravity.CENTER);
            spinnerTextView.setTextColor(Color.WHITE);
            spinnerTextView.setTextSize(14);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gift_spinner_item, parent, false);
            }
            TextView spinnerTextView = (TextView) convertView.findViewById(R.id.spinner_text);
            spinnerTextView.setText(items[position]);
            spinnerTextView.setGravity(Gravity.CENTER);
            spinnerTextView.setTextColor(Color.WHITE);
            spinnerTextView.setTextSize(14);
            return convertView;
        }
    }

    /**
     * Scales the gift image from 1 down to 0.8 and back over 900 ms and repeats forever. The set's
     * duration overrides the length of each child animator.
     */
    private void startAnim(View view){
        animatorSet = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f, 1);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f, 1);
        // With infinite repeat the pulse never ends by itself, so it stops only through
        // cancelAnim.
        animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(900);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.start();
    }


    private void cancelAnim(){
        if(animatorSet != null){
            animatorSet.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomInfoChangeReceiver(PayFinishEvent event) {
        if (tvCoins != null) {
            if (event != null) {
                RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
                tvCoins.setText(String.valueOf(bean.userInfo.gold));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils reports a repeated tap, so one tap sends only one request.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        if (v.equals(tvGiftSend)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            // Send clicks are logged through UserBehaviorManager and recharge clicks through
            // AnalyticsManager, each tagged with the from value.
            UserBehaviorManager.get().onKVEvent(ContextProvider.getContext(), "Noka_giftpage_send_click", map);
            sendGift();
        } else if (v.equals(tvGiftRecharge)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_giftpage_recharge_click", map);
            UserInfoBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
            NokaService nokaService = ServiceLocator.getService(NokaService.class);
            nokaService.openPurchase(getActivity(), bean.userId, 14);
        }
    }

    /**
     * Needs mData to be non-null and selectGiftPosition to be a valid index in it. The user's own
     * appId and userId come from the saved register data.
     */
    private void sendGift() {
        UserInfoBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        SendGiftAo sendGiftAo = new SendGiftAo();
        sendGiftAo.appId = bean.appId;
        sendGiftAo.userId = bean.userId;
        sendGiftAo.receiverNickName = receiverNickName;
        sendGiftAo.receiverUserId = receiverUserId;
        sendGiftAo.receiverAppId = receiverAppId;
        sendGiftAo.cname = "";
        // The count is the selected spinner string, one of the six fixed values.
        sendGiftAo.goodsNum = giftNumber.getSelectedItem().toString();
        sendGiftAo.goodsId = mData.get(selectGiftPosition).goodsDto.id;
        // The gift is captured before the request, so the message after success uses the gift
        // chosen at send time even if the selection changes meanwhile.
        final GiftBean giftBean = mData.get(selectGiftPosition).goodsDto;
        GiftRequests.requestSendGift(sendGiftAo, new RetrofitCallback<SendGiftResult>() {
            @Override
            public void onSuccess(SendGiftResult sendGiftResult) {
                RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
                // The server's senderGold replaces the stored balance. It is saved before the
                // label is updated, so later reads of the store see the new value.
                bean.userInfo.gold = Long.parseLong(sendGiftResult.senderGold);
                UserInfoStore.saveRegisterBean(ContextProvider.getContext(), bean);
                tvCoins.setText(sendGiftResult.senderGold);
                IRongIMService service = ServiceLocator.getService(IRongIMService.class);
                // The count is read from the spinner again when the response arrives, not from the
                // value sent.
                service.sendGiftMessage(giftNumber.getSelectedItem().toString(), giftBean.url, giftBean.title, String.valueOf(id));
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                // Only this error code shows the money_not_enough toast and opens purchase. Every
                // other error goes only to the base callback.
                if (errorCode == 3002009) {
                    ToastUtils.show(R.string.money_not_enough);
                    NokaService nokaService = ServiceLocator.getService(NokaService.class);
                    nokaService.openPurchase(getActivity(), "", 14);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the dialog stops receiving payment
        // events once destroyed.
        EventBus.getDefault().unregister(this);
    }

    private class GiftAdapter extends BaseQuickAdapter<GiftMap, BaseViewHolder> {

        private int itemWidth;

        public GiftAdapter(int layoutResId, List<GiftMap> data, int itemWidth) {
            super(layoutResId, data);
            this.itemWidth = itemWidth;
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftMap item) {
            if (item == null) {
                return;
            }
            // Holders are never recycled, so a cell's selected flag and running pulse stay on its
            // own view instead of moving to another gift when it scrolls.
            helper.setIsRecyclable(false);
            // The width is set before binding so that every page holds exactly pageItemCount
            // columns.
            helper.itemView.getLayoutParams().width = itemWidth;

            // Entries without goods or price keep only the forced width and the layout's default
            // content.
            if (item != null && item.goodsDto != null && !TextUtils.isEmpty(item.goodsDto.price)) {
                ImageLoader.loadSmallImage((ImageView) helper.getView(R.id.gift_image), item.goodsDto.url);
                helper.setText(R.id.gift_money, item.goodsDto.price);
                ((ImageView) helper.getView(R.id.gift_iv_coins)).setImageResource(R.drawable.live_gift_small_coins);
                // indexOf finds the first entry in mData equal to this item, and the cell is
                // marked selected when that index matches selectGiftPosition.
                helper.itemView.setSelected(selectGiftPosition == mData.indexOf(item));
            }
        }
    }
}
