/*
 * Shows a looping, swipeable banner of images with a title, description, page counter and dots,
 * and advances it on a timer. The item list from setBannerInfos is padded into count+2 pages, with
 * the last item copied before the first and the first copied after the last. BannerAdapter builds
 * each page from the shared imageViews list, and the page listeners jump without animation from a
 * copy to the matching real page, so swiping and auto play appear endless. currentPosition is
 * written by onPageSelected and read by the auto play runnable and the scroll-state handler.
 * setBannerInfos must be called before start, which builds dots, images and adapter in that order.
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
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.home.data.NokaBannerInfo;
import com.obralix.nokalite.nokalite.widget.banner.BannerViewPager;
import com.obralix.nokalite.nokalite.widget.banner.FixedSpeedScroller;
import com.obralix.nokalite.nokalite.widget.banner.ItemClickListener;
import com.obralix.nokalite.nokalite.widget.banner.UnlockListener;
import com.obralix.nokalite.nokalite.widget.banner.LoopHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipPagerBanner extends FrameLayout implements ViewPager.OnPageChangeListener{
    public String tag = "banner";
    private BannerViewPager viewPager;
    private LinearLayout indicatorLayout;
    private int indicatorWidth;
    private int indicatorHeight;
    /**
     * Pixel gap applied to both the left and right of each dot, so neighbouring dots sit twice
     * this far apart.
     */
    private int indicatorMargin = 5;
    /**
     * Selects which dot and title checks apply: 1 and 4 show dots, while 3, 4 and STYLE_VIP_BANNER
     * require the titles to match the banner items.
     */
    private int indicatorStyle = 1;
    private int delayTime = 5000;
    private int scrollTime = 800;
    private boolean autoPlay = true;
    private boolean scrollable = true;
    private List<String> titles;
    private List<NokaBannerInfo> bannerInfos;
    private List<ImageView> imageViews;
    private List<ImageView> indicatorViews;
    private int selectedDrawableRes = AppResources.DrawableRes.live_onetoone_gray_radius;
    private int unselectedDrawableRes = AppResources.DrawableRes.live_onetoone_white_radius;
    private FixedSpeedScroller scroller;
    private ItemClickListener clickListener;
    private UnlockListener itemClickListener;
    private Context context;
    private DisplayMetrics displayMetrics;
    private BannerAdapter adapter;
    private int mLayoutResId = AppResources.LayoutRes.live_onetoone_vip_banner;
    private TextView mTextView;
    /**
     * Number of real banner items. The pager holds count+2 pages, and the index arithmetic below
     * works modulo count or count+1.
     */
    private int count = 0;
    /**
     * Raw pager page last selected, from 0 to count+1, where 0 and count+1 are the padding copies.
     */
    private int currentPosition;
    private int defaultIndicatorSize;
    /**
     * -1 means no gravity was set, so the dot layout keeps the gravity from its XML.
     */
    private int gravity = -1;
    /**
     * Raw page whose dot is lit. It starts at 1 because createIndicators lights dot 0, which is
     * the dot page 1 maps to.
     */
    private int lastPosition = 1;
    private static final int STYLE_VIP_BANNER = 5;

    /**
     * Index into the setScaleType mapping; the default 6 selects FIT_XY.
     */
    private int scaleType = 6;
    private LoopHandler handler = new LoopHandler();
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling when there is at most one item or auto play is off, so the chain
            // ends until startAutoPlay posts it again.
            if (count > 1 && autoPlay) {
                // Steps through raw pages and wraps at count+1. With count 3 it goes 1→2, 2→3,
                // 3→4, and 4%4+1 gives 1.
                currentPosition = (currentPosition % (count + 1) + 1);
                // Page 1 is reached only by wrapping from the trailing copy, which shows the same
                // image. So the jump is made without animation and the runnable is posted at once,
                // which animates on to page 2 instead of pausing on an unchanged picture.
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoPlayRunnable, 5000L);
                }
            }
        }
    };
    private TextView titleView;
    private TextView descView;

    public VipPagerBanner(Context context) {
        this(context, null);
    }

    public VipPagerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPagerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        bannerInfos = new ArrayList<>();
        imageViews = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        // Must be computed before initView, because readAttributes uses it as the fallback dot
        // width and height; a 1080-pixel-wide screen gives 13.
        defaultIndicatorSize = displayMetrics.widthPixels / 80;
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        imageViews.clear();
        // Attributes are read before inflating because they may replace mLayoutResId and set
        // scrollTime, which replaceScroller then uses.
        readAttributes(context, attrs);
        final View view = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        viewPager = (BannerViewPager) view.findViewById(AppResources.IdRes.bannerViewPager);
        int height = DensityUtils.getScreenHeight(getContext());
        // Pager height is 225/640 of the screen height, e.g. 450 pixels on a 1280-pixel-tall
        // screen, and the width fills the parent.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,(int)(height * 1.0 *225/640));
        viewPager.setLayoutParams(lp);
        viewPager.setPageMargin(DensityUtils.dp2px(getContext(),14));
        indicatorLayout = (LinearLayout) view.findViewById(AppResources.IdRes.circleIndicator);
        mTextView = view.findViewById(AppResources.IdRes.tv_number);
        titleView = view.findViewById(AppResources.IdRes.tv_tip);
        descView = view.findViewById(AppResources.IdRes.tv_tip_99);
        replaceScroller();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, as from the one-argument constructor, every field keeps its
        // initializer value and the dot width and height stay 0.
        if (attrs == null)
            return;
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableResources.Banner);
        indicatorWidth = array.getDimensionPixelSize(AppResources.StyleableResources.Banner_indicator_width, defaultIndicatorSize);
        indicatorHeight = array.getDimensionPixelSize(AppResources.StyleableResources.Banner_indicator_height, defaultIndicatorSize);
        indicatorMargin = array.getDimensionPixelSize(AppResources.StyleableResources.Banner_indicator_margin, 5);
        selectedDrawableRes = array.getResourceId(AppResources.StyleableResources.Banner_indicator_drawable_selected, AppResources.DrawableRes.live_onetoone_white_radius);
        unselectedDrawableRes = array.getResourceId(AppResources.StyleableResources.Banner_indicator_drawable_unselected, AppResources.DrawableRes.live_onetoone_gray_radius);
        scaleType = array.getInt(AppResources.StyleableResources.Banner_image_scale_type, scaleType);
        Log.e("VipPagerBanner","scaleType  " + scaleType);
        delayTime = array.getInt(AppResources.StyleableResources.Banner_delay_time, 2000);
        scrollTime = array.getInt(AppResources.StyleableResources.Banner_scroll_time, 800);
        autoPlay = array.getBoolean(AppResources.StyleableResources.Banner_is_auto_play, true);
        mLayoutResId = array.getResourceId(AppResources.StyleableResources.Banner_banner_layout, mLayoutResId);
        array.recycle();
        Log.i("yang", "handleTypedArray: " + indicatorWidth);
    }

    private void replaceScroller() {
        try {
            // Replaces ViewPager's private scroller by reflection so animated page changes last
            // scrollTime milliseconds. If the lookup or assignment fails, the exception is logged
            // and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext());
            scroller.setDuration(scrollTime);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
    }


    /**
     * Stores the list itself and caches its size in count, which every later index computation
     * uses. A null list throws here, and later changes to the list do not update count.
     */
    public VipPagerBanner setBannerInfos(List<NokaBannerInfo> bannerInfos) {
        this.bannerInfos = bannerInfos;
        count =bannerInfos.size();
        return this;
    }

    public VipPagerBanner start() {
        return start(0);
    }

    /**
     * currentPosition is a zero-based item index. One is added because raw page 0 holds the copy
     * of the last item, so start(0) opens on page 1.
     */
    public VipPagerBanner start(int currentPosition) {
        try {
            prepareIndicator();
            setImageList(bannerInfos);
            setData(currentPosition + 1);
        } catch (OutOfMemoryError e) {

        }
        return this;
    }

    /**
     * Throws whenever the title list and the banner list differ in size.
     */
    private void checkTitleCount() {
        if (titles.size() != bannerInfos.size()) {
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
        }
    }

    private void prepareIndicator() {
        int visibility;
        // Dots are shown only when there is more than one item to page between.
        if (count > 1)
            visibility = VISIBLE;
        else
            visibility = GONE;

        switch (indicatorStyle) {
            case 1:
                indicatorLayout.setVisibility(visibility);
                break;
            case 3:
                checkTitleCount();
                break;
            case 4:
                indicatorLayout.setVisibility(visibility);
                checkTitleCount();
                break;
            case STYLE_VIP_BANNER:
                checkTitleCount();
                break;
        }
    }

    /**
     * Clears the page images and, for the dot styles, rebuilds the dots so their number matches
     * count.
     */
    private void resetImages() {
        imageViews.clear();
        Log.i("yang", "initImages: "+indicatorStyle);
        if (indicatorStyle == 1 ||
                indicatorStyle == 4 || indicatorStyle == STYLE_VIP_BANNER) {
            createIndicators();
        }
    }

    private void setImageList(List<NokaBannerInfo> imagesUrl) {
        // With no items, no pages or dots are built, and imageViews is left empty so the adapter
        // reports zero pages.
        if (imagesUrl == null || imagesUrl.size() <= 0) {
            Log.e(tag, "The image data set is empty.");
            imageViews.clear();
            return;
        }
        resetImages();
        // Builds count+2 image views; with count 3, pages 0 to 4 show items 2, 0, 1, 2, 0.
        for (int i = 0; i <= count+1; i++) {
            ImageView imageView = new ImageView(context);
            // first page repeats the last item and last page repeats the first, for looping
            int key;
            NokaBannerInfo info;
            if (i==0){
               key = count-1;
               info = imagesUrl.get(key);
            }else if (i==count+1){
                key =0;
                info = imagesUrl.get(key);
            }else {
                key = i-1;
                info = imagesUrl.get(key);
            }
            imageViews.add(imageView);
            ImageLoader.loadResourceWithSize(imageView, info.configDrawable, 20);
        }
    }

    /**
     * Serves the count+2 padded pages. Each page inflates a fresh item layout but reuses the
     * prebuilt ImageView for its position.
     */
    class BannerAdapter extends PagerAdapter {
        /**
         * Maps each raw position to the item view last inflated for it. Entries are overwritten,
         * not removed, when pages are destroyed.
         */
        public HashMap<Integer, View> hashMap = new HashMap<>();
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), AppResources.LayoutRes.vipbanner_item, null);
            ConstraintLayout parent = view.findViewById(AppResources.IdRes.parent);
            TextView title = view.findViewById(AppResources.IdRes.tv_tip);
            TextView desc = view.findViewById(AppResources.IdRes.tv_tip_99);
            // Title and description follow the same padding mapping as setImageList, so a copy
            // page shows the text of the item it duplicates.
            if (position == 0){
                title.setText(bannerInfos.get(bannerInfos.size()-1).configTitle);
                desc.setText(bannerInfos.get(bannerInfos.size()-1).configDesc);
            }else if (position ==imageViews.size()-1){
                title.setText(bannerInfos.get(0).configTitle);
                desc.setText(bannerInfos.get(0).configDesc);
            }else {
                title.setText(bannerInfos.get(position-1).configTitle);
                desc.setText(bannerInfos.get(position-1).configDesc);
            }

            ImageView imageView = imageViews.get(position);
            // An ImageView is reused each time its position is instantiated, and after destroyItem
            // it may still sit in the old, removed item layout. Adding a view that already has a
            // parent throws IllegalStateException, so it is detached first.
            ViewParent vp = imageView.getParent();
            if (vp!=null){
                ViewGroup parentlayout = (ViewGroup)vp;
                parentlayout.removeView(imageView);
            }
            // Index 0 puts the image beneath the item's other children, so the text draws over it.
            parent.addView(imageView,0);

            hashMap.put(position,view);
            container.addView(view);
            // A view keeps only one click listener, so when both listeners are set the
            // UnlockListener one below replaces this one.
            if (clickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Receives the raw pager position, including the padding pages 0 and
                        // count+1.
                        clickListener.onItemClick(position);
                    }
                });
            }
            if (itemClickListener!=null){
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Receives the zero-based item index, so a click on either copy reports
                        // the item it duplicates.
                        itemClickListener.onUnlockClick(getRealPosition(position));
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the item layout is removed; its ImageView stays attached to it until
            // instantiateItem detaches it again.
            container.removeView((View) object);
        }
    }




    /**
     * Maps the integer scale-type attribute to an ImageView.ScaleType. Values outside 0 to 7 leave
     * the view unchanged, and views that are not ImageViews are ignored.
     */
    private void setScaleType(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            switch (scaleType) {
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 6:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 7:
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    break;
            }
        }
    }

    private void createIndicators() {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        // One dot per real item, each 6 dp square, with only the first lit, matching the initial
        // lastPosition of 1.
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 6.0F),
                    DensityUtils.dp2px(context, 6.0F));
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            if (i == 0) {
                imageView.setImageResource(selectedDrawableRes);
            } else {
                imageView.setImageResource(unselectedDrawableRes);
            }
            indicatorViews.add(imageView);
            // Dots are kept in indicatorViews for every dot style but are added to the layout only
            // for styles 1 and 4, so with STYLE_VIP_BANNER they are updated but not shown.
            switch (indicatorStyle) {
                case 1:
                case 4:
                    indicatorLayout.addView(imageView, params);
                    break;
            }
        }
    }

    private void setData(int currentItem) {
        // Adapter and page listener are created once, so calling start again resets the pager
        // without registering the listener twice.
        if (adapter == null) {
            adapter = new BannerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(currentItem);
        if (gravity != -1)
            indicatorLayout.setGravity(gravity);
        // Swiping is allowed only when scrolling is enabled and there are at least two items to
        // move between.
        if (scrollable&&count>1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
        if (autoPlay)
            startAutoPlay();
    }

    public void startAutoPlay() {
        // Removing first keeps at most one runnable pending, so repeated calls, as on every touch
        // release, never stack timers.
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, 5000L);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    /**
     * Pauses auto play while the banner is touched and resumes it when the touch ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
            }
        }
        // The event is always passed on, so pausing auto play never blocks the pager's own touch
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    public int getRealPosition(int position) {
        // Java's remainder keeps the sign of the dividend, hence the correction. With count 3,
        // page 0 gives -1, which becomes 2, and page 4 gives 0. A count of 0 throws
        // ArithmeticException.
        int realPosition = (position - 1) % count;
        if (realPosition < 0)
            realPosition += count;
        return realPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // When a scroll settles on a copy page, the pager jumps without animation to the
                // real page that shows the same item: with count 3, page 0 goes to 3 and page 4
                // goes to 1.
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(count, false);
                } else if (currentPosition == count + 1) {
                    viewPager.setCurrentItem(1, false);
                }

                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // The same jump at the start of a drag lets the user keep swiping past an end
                // instead of stopping at the edge of a copy page.
                if (currentPosition == count + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(count, false);
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:

                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (indicatorStyle == 1 ||
                indicatorStyle == 4 || indicatorStyle == STYLE_VIP_BANNER) {
            // The dot index is (position-1+count)%count, where adding count keeps page 0 from
            // giving a negative index: with count 3, page 0 lights dot 2 and page 4 lights dot 0.
            // Clearing before lighting leaves the dot lit when the old and new pages map to the
            // same item.
            indicatorViews.get((lastPosition-1+count)%count).setImageResource(unselectedDrawableRes);
            indicatorViews.get((currentPosition-1+count)%count).setImageResource(selectedDrawableRes);
            // Stores the raw page, so the next call clears the indicator that was actually lit.
            lastPosition = position;
        }
        int shownPosition = currentPosition;
        // Copy pages are shown as the item they duplicate, so with count 3, page 0 reads 3/3 and
        // page 4 reads 1/3.
        if (shownPosition==0){
            shownPosition = count;
        }
        if (shownPosition>count){
            shownPosition =1;
        }
        if (shownPosition<=count){
            mTextView.setText(shownPosition+"/"+count);
            // The banner-level title and description come from the list at the same shown index.
            titleView.setText(bannerInfos.get(shownPosition-1).configTitle);
            descView.setText(bannerInfos.get(shownPosition-1).configDesc);
        }

    }



    @Deprecated
    public VipPagerBanner setOnBannerClickListener(ItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }


    /**
     * Takes precedence over the ItemClickListener on any page built while both are set.
     */
    public VipPagerBanner setOnBannerItemClickListener(UnlockListener listener) {
        this.itemClickListener = listener;
        return this;
    }


}
