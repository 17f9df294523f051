/*
 * Shows a looping pager of secret picture and video entries, each drawn locked (blurred, with a
 * price label) or unlocked (full image). setBeans copies the caller's list and sets count. startAt
 * then builds an items list padded with a copy of the last entry at the front and of the first at
 * the end, attaches the adapter and starts auto-play. The adapter, the page-change callbacks and
 * the auto-play runnable share currentPosition and count. They jump without animation between the
 * padding pages and their real twins, so swiping and auto-play seem endless. Positions given to
 * listeners are mapped back to indices in the caller's list.
 */
package com.obralix.nokalite.nokalite.vip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.obralix.nokalite.nokalite.widget.banner.BannerViewPager;
import com.obralix.nokalite.nokalite.widget.banner.FixedSpeedScroller;
import com.obralix.nokalite.nokalite.widget.banner.ItemClickListener;
import com.obralix.nokalite.nokalite.widget.banner.UnlockListener;
import com.obralix.nokalite.nokalite.widget.banner.LoopHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SecretPicPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    public String tag = "banner";
    private Context context;
    private SecretPicAdapter adapter;
    private BannerViewPager viewPager;
    //指示器相关配置
    private LinearLayout indicatorLayout;
    private List<String> titles;
    private List<NokaSecretPicBean> beans;
    /**
     * Padded copy of beans that the adapter pages over: for count n it holds n + 2 entries, where
     * index 0 is the last bean, index n + 1 is the first, and pages 1..n are the real ones.
     */
    private List<NokaSecretPicBean> items;
    /**
     * One indicator per bean, indexed by bean position, kept even when the indicator layout does
     * not show them so onPageSelected can recolor them.
     */
    private List<ImageView> indicatorViews;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMargin = 5;
    private int indicatorMode = 1;
    //轮播相关配置
    private int delayTime = 2000;
    private int scrollTime = 800;
    private boolean autoPlay = true;
    private boolean scrollable = true;
    //页面布局相关配置
    private int selectedDrawableId = AppResources.DrawableRes.live_onetoone_gray_radius;
    private int unselectedDrawableId = AppResources.DrawableRes.live_onetoone_white_radius;
    private int mLayoutResId = AppResources.LayoutRes.item_secret_pic_pager;
    private int count = 0;
    /**
     * Adapter page last reported by onPageSelected, in 0..count + 1; the auto-play runnable also
     * steps it forward.
     */
    private int currentPosition;
    private int gravity = -1;
    /**
     * Adapter page whose indicator is currently drawn selected; starts at 1, the first real page,
     * to match createIndicators selecting indicator 0.
     */
    private int lastPosition = 1;
    /**
     * Fallback indicator size from the screen width, e.g. 1080 px / 80 = 13 px with integer
     * division.
     */
    private int defaultIndicatorSize;
    private int scaleType = 6;

    private ItemClickListener itemClickListener;

    private UnlockListener unlockListener;

    private FixedSpeedScroller scroller;
    private DisplayMetrics displayMetrics;
    private TextView mTextView;
    private FrameLayout contentLayout;
    private LoopHandler loopHandler = new LoopHandler();
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends without reposting when there is at most one bean or auto-play is off, so the
            // loop stays stopped until startAutoPlay is called again.
            if (count > 1 && autoPlay) {
                // Wraps the index into 0..count before stepping. With count 3 and currentPosition
                // 3 the next page is 4, the trailing copy of the first bean, reached with a smooth
                // scroll. If the runnable later finds itself still at 4, 4 % 4 = 0 and the step
                // gives 1, so it jumps to the real first page without animation and reposts at
                // once instead of waiting delayTime.
                currentPosition %= count + 1;
                currentPosition++;

                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    loopHandler.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    loopHandler.postDelayed(autoPlayRunnable, delayTime);
                }
            }
        }
    };

    public SecretPicPager(Context context) {
        this(context, null);
    }

    public SecretPicPager(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * The lists and defaultIndicatorSize are set up before initView because readAttributes uses
     * defaultIndicatorSize as its fallback.
     */
    public SecretPicPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        this.beans = new ArrayList<>();
        items = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        defaultIndicatorSize = displayMetrics.widthPixels / 80;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        items.clear();
        // Attributes are read before inflating because banner_layout can replace mLayoutResId.
        readAttributes(context, attrs);
        // With attachToRoot true the returned view is this pager, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        viewPager = (BannerViewPager) view.findViewById(AppResources.IdRes.bannerViewPager);
        indicatorLayout = (LinearLayout) view.findViewById(AppResources.IdRes.circleIndicator);
        mTextView = view.findViewById(AppResources.IdRes.tv_number);
        contentLayout = view.findViewById(AppResources.IdRes.fl_content);
        // Runs last because it needs viewPager and the scrollTime read from the attributes.
        configureScroller();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its initializer; the indicator width and height
        // then stay 0.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableResources.Banner);
        indicatorWidth = ta.getDimensionPixelSize(AppResources.StyleableResources.Banner_indicator_width, defaultIndicatorSize);
        indicatorHeight = ta.getDimensionPixelSize(AppResources.StyleableResources.Banner_indicator_height, defaultIndicatorSize);
        indicatorMargin = ta.getDimensionPixelSize(AppResources.StyleableResources.Banner_indicator_margin, 5);

        selectedDrawableId = ta.getResourceId(AppResources.StyleableResources.Banner_indicator_drawable_selected, AppResources.DrawableRes.live_onetoone_white_radius);
        unselectedDrawableId = ta.getResourceId(AppResources.StyleableResources.Banner_indicator_drawable_unselected, AppResources.DrawableRes.live_onetoone_gray_radius);
        scaleType = ta.getInt(AppResources.StyleableResources.Banner_image_scale_type, scaleType);

        delayTime = ta.getInt(AppResources.StyleableResources.Banner_delay_time, 2000);
        scrollTime = ta.getInt(AppResources.StyleableResources.Banner_scroll_time, 800);
        autoPlay = ta.getBoolean(AppResources.StyleableResources.Banner_is_auto_play, true);

        mLayoutResId = ta.getResourceId(AppResources.StyleableResources.Banner_banner_layout, this.mLayoutResId);
        ta.recycle();
    }


    private void configureScroller() {
        try {
            // Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller, so
            // animated page changes take scrollTime ms (800 by default). If the field cannot be
            // found or set, the error is logged and the stock scroller stays in place.
            Field e = ViewPager.class.getDeclaredField("mScroller");
            e.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext());
            scroller.setDuration(scrollTime);
            e.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
    }

    /**
     * Copies the given list, so adding or removing entries in the caller's list later does not
     * change the pager, though the bean objects are shared. The list must not be null. Nothing is
     * rebuilt until start or startAt is called.
     */
    public SecretPicPager setBeans(List<NokaSecretPicBean> bean) {

        List<NokaSecretPicBean> beans = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            beans.add(bean.get(i));
        }
        this.beans = beans;
        this.count = beans.size();
        return this;
    }

    public SecretPicPager start() {
        return startAt(0);
    }

    /**
     * position is a bean index; the + 1 skips the leading padding page, so startAt(0) opens
     * adapter page 1. items must be filled before setData attaches the adapter, whose page count
     * is items.size().
     */
    public SecretPicPager startAt(int position) {
        checkIndicatorMode();
        setImageList(beans);
        setData(position + 1);
        return this;
    }

    private void checkTitleCount() {
        if (titles.size() != beans.size()) {
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
        }
    }

    /**
     * Mode 1 hides the indicator strip. Mode 4 hides it and then falls through to the title check
     * it shares with modes 3 and 5. Mode 2 and unknown modes change nothing.
     */
    private void checkIndicatorMode() {
        final int count = this.count;
        switch (this.indicatorMode) {
            case 1:
                indicatorLayout.setVisibility(GONE);
                break;
            case 4:
                indicatorLayout.setVisibility(GONE);
            case 3:
            case 5:
                checkTitleCount();
                break;
            case 2:
            default:
                break;
        }

    }

    /**
     * Clears items so setImageList refills it from scratch, then rebuilds indicators only for
     * modes 1, 4 and 5.
     */
    private void refreshIndicators() {
        items.clear();
        switch (indicatorMode) {
            case 1:
            case 4:
            case 5:
                createIndicators();
                break;
        }
    }

    /**
     * Creates one indicator per bean with the first drawn selected. All of them go into
     * indicatorViews, but only modes 1 and 4 add them to the visible layout.
     */
    private void createIndicators() {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            if (i == 0) {
                imageView.setImageResource(selectedDrawableId);
            } else {
                imageView.setImageResource(unselectedDrawableId);
            }
            indicatorViews.add(imageView);
            switch (indicatorMode) {
                case 1:
                case 4:
                    indicatorLayout.addView(imageView, params);
                    break;
                default:
                    break;

            }
        }
    }

    private void setImageList(List<NokaSecretPicBean> imageUrls) {
        // On null or empty input, items is emptied and no indicator is rebuilt.
        if (imageUrls == null || imageUrls.size() <= 0) {
            Log.e(tag, "The image data set is empty.");
            items.clear();
            return;
        }
        refreshIndicators();
        // Builds count + 2 entries. With beans [A, B, C] (count 3), i runs 0..4 and items becomes
        // [C, A, B, C, A]: page 0 mirrors the last bean and page 4 the first. The loop uses count,
        // so setBeans must have set it from this same list.
        for (int i = 0; i <= count + 1; i++) {
            ImageView imageView = new ImageView(context);
            NokaSecretPicBean url = null;
            if (i == 0) {
                url = imageUrls.get(count - 1);
            } else if (i == count + 1) {
                url = imageUrls.get(0);
            } else {
                url = imageUrls.get(i - 1);
            }
            items.add(url);
        }
    }

    /**
     * position is an adapter page index, not a bean index. notifyDataSetChanged combined with
     * getItemPosition returning POSITION_NONE rebuilds every live page, so the lock label and blur
     * are redrawn. Padding pages hold the same bean objects as their real twins, so both show as
     * unlocked.
     */
    public void unlockItem(int position) {
        if (items != null && items.size() > position && adapter != null) {
            items.get(position).unLock();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter and the page-change listener are created once, so repeated startAt calls do not
     * register the listener twice. setAdapter still runs each time to reset the pages to the
     * current items.
     */
    private void setData(int position) {
        if (this.adapter == null) {
            this.adapter = new SecretPicAdapter();
            this.viewPager.addOnPageChangeListener(this);
        }

        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setFocusable(true);
        this.viewPager.setCurrentItem(position);
        if (this.gravity != -1) {
            this.indicatorLayout.setGravity(this.gravity);
        }

        // Swiping is allowed only when there is more than one bean.
        if (this.scrollable && this.count > 1) {
            this.viewPager.setScrollable(true);
        } else {
            this.viewPager.setScrollable(false);
        }

        if (this.autoPlay) {
            this.startAutoPlay();
        }

    }

    /**
     * Removing any pending run first keeps at most one auto-play runnable queued; the first step
     * comes after delayTime (2000 ms by default).
     */
    public void startAutoPlay() {
        this.loopHandler.removeCallbacks(this.autoPlayRunnable);
        this.loopHandler.postDelayed(this.autoPlayRunnable, (long) this.delayTime);
    }

    public void stopAutoPlay() {
        this.loopHandler.removeCallbacks(this.autoPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.autoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.stopAutoPlay();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    this.startAutoPlay();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps an adapter page to a bean index. With count 3, page 0 gives (0 - 1) % 3 = -1, corrected
     * to 2; page 4 gives 3 % 3 = 0; page 2 gives 1. count must be above zero.
     */
    public int toRealPosition(int position) {
        int realPosition = (position - 1) % this.count;
        if (realPosition < 0) {
            realPosition += this.count;
        }

        return realPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(count, false);
                } else if (currentPosition == count + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (currentPosition == count + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(count, false);
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        switch (indicatorMode) {
            case 1:
            case 4:
            case 5:
                // Uses the same wrap as toRealPosition: with count 3, page 4 selects indicator 0
                // and page 0 selects indicator 2, and the indicator of the previous page is reset
                // first.
                indicatorViews.get((lastPosition - 1 + count) % count).setImageResource(unselectedDrawableId);
                indicatorViews.get((position - 1 + count) % count).setImageResource(selectedDrawableId);
                lastPosition = position;
                break;
        }
        // Padding pages are mapped to their real page numbers before the counter is written, e.g.
        // with count 3 page 0 shows Album(3/3) and page 4 shows Album(1/3).
        if (position == 0) {
            position = count;
        }
        if (position > count) {
            position = 1;
        }
        if (position <= count) {
            mTextView.setText("Album(" + position + "/" + count + ")");
        }
    }

    /**
     * The listener is read when a page is built, so pages created before it is set get no click
     * handler.
     */
    @Deprecated
    public SecretPicPager setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        return this;
    }

    public SecretPicPager setUnlockListener(UnlockListener clickListener) {
        this.unlockListener = clickListener;
        return this;
    }

    /**
     * Pages over items; each page is inflated anew rather than reused.
     */
    class SecretPicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds one page from items[position]. Locked beans show the price label and a blurred
         * image; unlocked beans hide the label and load the full image. Videos also show a play
         * icon. Clicks go through toRealPosition, so listeners receive bean indices even from
         * padding pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(AppResources.LayoutRes.item_secret_pic, null);
            CamdyImageView imageView = (CamdyImageView) view.findViewById(AppResources.IdRes.secretImageView);
            TextView secretUnlock = (TextView) view.findViewById(AppResources.IdRes.tv_unlock);
            NokaSecretPicBean secretPicBean = items.get(position);
            secretUnlock.setText(secretPicBean.price + " diamonds\nunlock");
            if (secretPicBean.isUnlock()) {
                secretUnlock.setVisibility(View.GONE);
                ImageLoader.loadWebpImage(imageView, secretPicBean.url);
            } else {
                secretUnlock.setVisibility(View.VISIBLE);
                ImageLoader.loadBlurredImage(secretPicBean.url, imageView);
            }
            view.findViewById(AppResources.IdRes.iv_play).setVisibility(secretPicBean.isVideo() ? View.VISIBLE : View.GONE);
            container.addView(view);
            if (itemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(toRealPosition(position));
                    }
                });
            }
            if (unlockListener != null) {
                secretUnlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockListener.onUnlockClick(toRealPosition(position));
                    }
                });
            }
            return view;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
         * which is how lock changes become visible.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
