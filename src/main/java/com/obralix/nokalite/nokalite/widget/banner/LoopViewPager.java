/*
 * Shows a list of banners as swipeable image pages that can loop and advance on their own.
 * setBannerData builds the pages through createPageViews, hands them to the inner
 * BannerPagerAdapter, and installs page-change and touch listeners. With looping on, the real
 * pages sit between a copy of the last banner in front and a copy of the first banner behind, and
 * the scroll listener jumps off those copies without animation. The view is itself a Runnable,
 * posted every autoLoopInterval to advance one page; it is paused while userTouching is set by the
 * touch listener, and TouchResumeTask clears that flag again. setIndicators reads sourceCount and
 * bannerInfos, so it belongs after setBannerData.
 */
package com.obralix.nokalite.nokalite.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.home.data.NokaBannerInfo;
import com.obralix.nokalite.nokalite.widget.RtlViewPager;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends RtlViewPager implements Runnable {
    private static final String TAG = "LoopViewPager";
    /**
     * Fraction of the pager's width that each page takes, returned by getPageWidth; values below 1
     * let neighbouring pages show at the edges.
     */
    private float pageWidthRatio = 1.0f;
    private LoopViewPager.PageSelectedListener pageChangeListener;
    private boolean loopEnabled = false;
    private boolean userTouching = false;
    private boolean autoLoopEnabled = false;
    private boolean indicatorsReady = false;

    /**
     * Number of real banners, not counting the two loop copies; only setBannerData sets it.
     */
    private int sourceCount = 0;
    private int autoLoopInterval = 5000;

    /**
     * Time of the last finger lift, compared by TouchResumeTask against autoLoopInterval.
     */
    private long lastTouchTime = 0;
    private int selectedIndicatorRes = -1;
    private int unselectedIndicatorRes = -1;
    private ViewGroup indicatorContainer = null;
    private List<ImageView> indicatorViews = null;
    private List<ImageView> pageViews = null;
    private List<NokaBannerInfo> bannerInfos = null;



    private View[] touchDisabledViews = null;
    private LoopViewPager pager = null;

    private BannerPagerAdapter pagerAdapter = null;
    private int pagePadding = 0;
    /**
     * Time of the last auto-advance, used by run to allow at most one advance per interval.
     */
    long startTime = 0;



    public interface PageSelectedListener {
        void onPageSelected(int index);
    }

    public LoopViewPager.PageSelectedListener getOnMyPageChangeListener() {
        return pageChangeListener;
    }

    public void setOnMyPageChangeListener(LoopViewPager.PageSelectedListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public LoopViewPager(Context context) {
        super(context);
        onCreate(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    private void onCreate(Context context) {
        pager = this;
        // Field initializers such as requestOptions run right after super(), before this method,
        // so transform extends the default options: every Glide load is center-cropped with 8dp
        // rounded corners.
        requestOptions = requestOptions.transform(new CenterCrop(),new RoundedCorners(DensityUtils.dp2px(getContext(), 8)));
    }

    public final void setBannerData(@NonNull List<NokaBannerInfo> images, boolean autoLoopEnabled, boolean loopEnabled) {
        sourceCount = images.size();
        this.bannerInfos = images;
        this.autoLoopEnabled = autoLoopEnabled;
        this.loopEnabled = loopEnabled;

        pagerAdapter = new LoopViewPager.BannerPagerAdapter(createPageViews(images));
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the dot currently highlighted; it starts at 0 to match setIndicators, which
            // marks the first dot selected.
            int lastSelectedIndex = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (LoopViewPager.this.loopEnabled) {
                    // jump from the edge copies back onto the real pages
                    if (position == sourceCount + 1) {
                        // With 3 banners the adapter holds pages 0 to 4; reaching page 4, the copy
                        // of banner 0, switches to page 1, the real banner 0.
                        pager.setCurrentItem(1, false);
                    }
                    // Once page 0, the copy of the last banner, has settled with almost no offset,
                    // jump to page sourceCount, the real last banner (page 3 for 3 banners).
                    if (position == 0 && positionOffset < 0.00001) {
                        pager.setCurrentItem(sourceCount, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 1 to sourceCount are handled, and locatedAt is the banner index; the
                // copies are skipped because the jump in onPageScrolled then selects the matching
                // real page.
                if (position > 0 && position < sourceCount + 1) {
                    if (titleView != null) {
                        titleView.setText(bannerInfos.get(position - 1).configTitle);
                    }
                    int locatedAt = position - 1;
                    if (indicatorContainer != null && indicatorViews != null) {
                        // The size checks skip a dot update when fewer dots exist than the index,
                        // for example when setIndicators has not been called.
                        if (lastSelectedIndex < indicatorViews.size()) {
                            indicatorViews.get(lastSelectedIndex).setImageResource(unselectedIndicatorRes);
                        }
                        lastSelectedIndex = locatedAt;
                        if (locatedAt < indicatorViews.size()) {
                            indicatorViews.get(locatedAt).setImageResource(selectedIndicatorRes);
                        }
                    }
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(locatedAt);
                    }
                    if(bannerInfos.size()>locatedAt){
                        NokaBannerInfo bannerInfo = bannerInfos.get(locatedAt);
                        if(bannerInfo!=null){
                            String configTitle = bannerInfo.configTitle;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Returns false so the pager still handles the gesture itself; the listener only tracks
        // touch state.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Set on down and on every move, which stops run from advancing and
                        // disables the listed views while a drag is in progress.
                        userTouching = true;
                        if (touchDisabledViews != null) {
                            for (View view : touchDisabledViews) {
                                view.setEnabled(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        lastTouchTime = System.currentTimeMillis();
                        // Each lift records its time and schedules a resume check one interval
                        // later; TouchResumeTask reschedules itself if a later lift happened in
                        // between.
                        postDelayed(new LoopViewPager.TouchResumeTask(), autoLoopInterval);

                        if (touchDisabledViews != null) {
                            for (View view : touchDisabledViews) {
                                view.setEnabled(true);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // The first automatic advance comes one interval after the data is set.
        if (this.autoLoopEnabled) {
            postDelayed(this, autoLoopInterval);
        }
        if (this.loopEnabled) {
            // Starts on page 1, the real first banner, rather than on the leading copy.
            pager.setCurrentItem(1, false);
            if (titleView != null && bannerInfos.size() > 0) {
                titleView.setText(bannerInfos.get(0).configTitle);
            }
        }


    }

    /**
     * Maps the adapter position to a banner index: with 3 banners and looping, pages 1 to 3 give 0
     * to 2, page 0 (copy of the last) gives 2, and page 4 (copy of the first) gives 0.
     */
    public int getRealCurrentItem() {
        if (!loopEnabled) {
            return super.getCurrentItem();
        } else {
            int realCurrent = super.getCurrentItem();
            if (realCurrent > 0 && realCurrent < (sourceCount + 1)) {
                return realCurrent - 1;
            } else if (realCurrent == 0) {
                return sourceCount - 1;
            } else {
                return 0;
            }
        }
    }

    public void setPagePadding(int pagePadding) {
        this.pagePadding = pagePadding;
    }

    public void setPagerWidth(int pagerWidth) {
        // For example, 900 px on a 1080 px screen gives about 0.83 as the page width ratio.
        this.pageWidthRatio = ((float) pagerWidth + 0.0f) / (float) (DensityUtils.getScreenWidth(getContext()));
    }

    TextView titleView = null;

    /**
     * Rebuilds the dot row inside container, one ImageView per banner, with the first selected and
     * a 10dp start margin before every later dot; a null container only stores the two resources.
     */
    public void setIndicators(int selectedIndicatorRes, int unselectedIndicatorRes, ViewGroup container) {
        this.selectedIndicatorRes = selectedIndicatorRes;
        this.unselectedIndicatorRes = unselectedIndicatorRes;
        indicatorContainer = container;
        if (indicatorContainer == null) {
            return;
        }
        int index = 0;
        // a leading TextView in the container is kept as the title view
        View titleLayout = null;
        if (indicatorContainer.getChildCount() > 0) {
            View child = indicatorContainer.getChildAt(0);
            if (child instanceof TextView) {
                titleLayout = child;
            }
        }
        // Old dots are dropped; a title found as the first child is added back first, so it stays
        // ahead of the new dots.
        indicatorContainer.removeAllViews();
        titleView = null;
        if (titleLayout != null && bannerInfos.size() > 0) {
            titleView = (TextView) titleLayout;
            titleView.setText(bannerInfos.get(0).configTitle);
            indicatorContainer.addView(titleView);
        }
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<>();
        } else {
            indicatorViews.clear();
        }
        for (; index < sourceCount; index++) {
            ImageView imageView = new ImageView(getContext());
            if (index == 0) {
                imageView.setImageResource(this.selectedIndicatorRes);
            } else {
                imageView.setImageResource(this.unselectedIndicatorRes);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (index > 0) {
                params.setMarginStart(DensityUtils.dp2px(getContext(), 10));
            }
            imageView.setLayoutParams(params);
            indicatorViews.add(imageView);
            indicatorContainer.addView(imageView);
        }
        // The flag is set only when both resource ids are positive.
        if (selectedIndicatorRes > 0 && unselectedIndicatorRes > 0 && indicatorContainer != null) {
            indicatorsReady = true;
        }


    }

    public void setTouchDisabledViews(View[] touchDisabledViews) {
        this.touchDisabledViews = touchDisabledViews;
    }

    public void setAutoLoopRate(int looprate) {
        this.autoLoopInterval = looprate;
    }

    public void onPause() {
        // Only clears the flag; the posted run keeps rescheduling itself and simply skips
        // advancing.
        autoLoopEnabled = false;
    }

    public void onResume() {
        // Turns advancing on whatever setBannerData was given, but it only has an effect if run
        // was posted there.
        autoLoopEnabled = true;
    }

    /**
     * With a 5000 ms interval and a lift at t, the check at t+5000 clears the flag; if another
     * lift came at t+2000, it finds 3000 ms elapsed and waits another 2000 ms.
     */
    private class TouchResumeTask implements Runnable {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastTouchTime >= autoLoopInterval) {
                userTouching = false;
            } else {
                long delay = autoLoopInterval - (System.currentTimeMillis() - lastTouchTime);
                // Keeps the delay non-negative, since the clock is read separately from the check
                // above.
                if (delay < 0) delay = 0;
                postDelayed(this, delay);
            }
        }
    }

    /**
     * Builds one ImageView per banner, up to sourceCount, and with looping adds the two copies,
     * giving sourceCount + 2 views. The pageViews list is reused and cleared here, which leaves
     * the adapter's own copy untouched. Null input returns null.
     */
    private List<ImageView> createPageViews(List<NokaBannerInfo> images) {
        if (images == null) {
            return null;
        }
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }


        for (int index = 0; index < sourceCount; index++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Stops early when the list holds fewer banners than sourceCount, as can happen
            // through updateBanners.
            if(images.size()<=index){
                break;
            }
            final NokaBannerInfo bannerInfo = images.get(index);
            ImageView child = new ImageView(getContext());
            if (index == 0) {
                if (loopEnabled) {
                    // copy of the last page placed before the first one
                    ImageView preview = new ImageView(getContext());
                    if(sourceCount-1 < images.size()){
                        NokaBannerInfo bannerInfo1 = images.get(sourceCount-1);
                        if(bannerInfo1!=null){
                            // A configUrl starting with "http" is loaded with Glide; otherwise the
                            // banner's configDrawable resource is shown.
                            if (bannerInfo1.configUrl != null && bannerInfo1.configUrl.startsWith("http"))
                                Glide.with(getContext()).load(bannerInfo1.configUrl).apply(requestOptions).into(preview);
                            else {
                                preview.setImageResource(bannerInfo1.configDrawable);
                            }
                        }

                    }
                    pageViews.add(preview);
                }
                // The first page gets padding on both sides and later pages only on the right,
                // leaving a gap of pagePadding between pages.
                child.setPadding(pagePadding, 0, pagePadding, 0);
            } else {
                child.setPadding(0, 0, pagePadding, 0);
            }
            if (bannerInfo.configUrl != null && bannerInfo.configUrl.startsWith("http"))
                Glide.with(getContext()).load(bannerInfo.configUrl).apply(requestOptions).into(child);
            else {
                child.setImageResource(bannerInfo.configDrawable);
            }

            // Tapping opens bannerInfo.url, but only for banners whose image came from an http
            // URL; the loop copies get no click listener.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerInfo.configUrl != null && bannerInfo.configUrl.startsWith("http")) {
                        ImageBrowser.openWebPage(getContext(), bannerInfo.url, "");
                    }
                }
            });
            child.setLayoutParams(params);
            pageViews.add(child);

            // copy of the first page placed after the last one
            if (index == sourceCount - 1 && loopEnabled) {
                ImageView lastView = new ImageView(getContext());
                NokaBannerInfo firstInfo = images.get(0);
                if (firstInfo.configUrl != null && firstInfo.configUrl.startsWith("http"))
                    Glide.with(getContext()).load(firstInfo.configUrl).apply(requestOptions).into(lastView);
                else {
                    lastView.setImageResource(firstInfo.configDrawable);
                }
                pageViews.add(lastView);
            }
        }
        return pageViews;
    }

    /**
     * Shared by all Glide loads and extended in onCreate.
     */
    private RequestOptions requestOptions = new RequestOptions();

    @Override
    public void run() {
        // The startTime gate lets at most one advance happen per interval even when more than one
        // copy of this Runnable is posted, for example after repeated setBannerData calls.
        if (sourceCount > 1) {
            boolean canScroll = false;
            long stamp = System.currentTimeMillis();
            if (stamp - startTime >= autoLoopInterval) {
                startTime = stamp;
                canScroll = true;
            }

            if (autoLoopEnabled && !userTouching && canScroll) {
                int next = pager.getCurrentItem() + 1;
                // With 3 banners, going on from page 3 gives 4 (the trailing copy); the next page
                // becomes page 1 instead.
                if (next == sourceCount + 1) {
                    next = 1;
                }
                pager.setCurrentItem(next, true);
            }
            // Reposts only while there is more than one banner, so with 0 or 1 banners the cycle
            // stops.
            postDelayed(this, autoLoopInterval);
        }

    }

    public int getSourceCount() {
        int images = 0;
        if (pagerAdapter != null) {
            if (loopEnabled) {
                // With looping, the two copies are removed from the count: 5 adapter pages give 3
                // banners; the result never drops below 0.
                images = (pagerAdapter.getCount() - 2);
            } else {
                images = pagerAdapter.getCount();
            }
        }
        if (images <= 0) {
            images = 0;
        }
        return images;
    }

    /**
     * Pages are the prebuilt ImageViews from createPageViews, added to and removed from the pager
     * by position.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<ImageView> images;

        public BannerPagerAdapter(@NonNull List<ImageView> images) {
            // Copies the list, so clearing pageViews in a later createPageViews call does not
            // change the pages this adapter holds.
            this.images = new ArrayList<>(images);
        }

        public synchronized void setImages(@NonNull List<ImageView> images) {
            this.images = new ArrayList<>(images);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = images.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes each notifyDataSetChanged from setImages destroy and rebuild
            // every page.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            return pageWidthRatio;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Does nothing before setBannerData; sourceCount and the loop flag stay as setBannerData left
     * them, so at most sourceCount banners are shown.
     */
    public void updateBanners(List<NokaBannerInfo> bannerInfos) {
        if (pagerAdapter != null) {
            this.bannerInfos = bannerInfos;
            pagerAdapter.setImages(createPageViews(bannerInfos));
        }
    }
}
