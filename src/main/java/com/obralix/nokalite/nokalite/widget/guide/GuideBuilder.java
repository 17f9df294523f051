/*
 * Builds and shows a sequence of guide overlays over an activity's window. Setter calls configure
 * the first overlay, which is created at construction; addOverlay appends complete overlays that
 * are shown later in order. show attaches a GuideView for the head of the list to the decor view.
 * When that view is removed, the builder drops the head and shows the next overlay.
 */
package com.obralix.nokalite.nokalite.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obralix.nokalite.nokalite.AppResources;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public static final int SHAPE_CIRCLE = 0x21;
    public static final int SHAPE_OVAL = 0x22;
    public static final int SHAPE_ROUNDED_RECT = 0x23;

    private Context mContext;
    private GuideOverlay overlay;
    private GuideView guideView;
    private ViewGroup decorView;
    private List<GuideOverlay> mOverlays;
    private boolean multiple;

    /**
     * Has no retention or value list, so it marks shape parameters without restricting them to the
     * SHAPE constants.
     */
    @interface ShapeType {
    }

    public GuideBuilder(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // The context must be an Activity; the cast fails otherwise.
        decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        mOverlays = new ArrayList<>();
        overlay = new GuideOverlay();
        mOverlays.add(overlay);
    }

    public GuideBuilder setDismissOnTouch(boolean mDismissOnTouch) {
        overlay.setDismissOnTouch(mDismissOnTouch);
        return this;
    }

    public GuideBuilder setMaskColor(int mMaskColor) {
        overlay.setMaskColor(mMaskColor);
        return this;
    }

    public GuideBuilder setHighlightClickListener(View.OnClickListener highlightClickListener) {
        overlay.setHighlightClickListener(highlightClickListener);
        return this;
    }

    public GuideBuilder setOverlayClickListener(View.OnClickListener mOverlayClickListener) {
        overlay.setOverlayClickListener(mOverlayClickListener);
        return this;
    }


    public GuideBuilder addHighlight(View view, int[] padding, @ShapeType int shape, GuideOverlay.TipOptions options) {
        overlay.addHighlight(view, padding, shape, options);
        return this;
    }

    public GuideBuilder addOverlay(GuideOverlay overlay){
        mOverlays.add(overlay);
        return this;
    }

    public void show() {
        // Computed on each show from the remaining overlays. Example with three: the first shows;
        // on its removal two remain and the second shows; then one remains, so multiple is false
        // and the chain stops after the third. The list is consumed, so a later show starts from
        // what is left.
        multiple = mOverlays.size() > 1;
        GuideOverlay overlay = mOverlays.get(0);
        guideView = new GuideView(mContext, overlay);
        guideView.setId(AppResources.IdRes.guide_view);
        // With a FrameLayout decor view, the guide is added as its last full-size child so it
        // draws above the content. Otherwise the decor view is moved into a new FrameLayout that
        // takes its place and its layout params.
        if (decorView instanceof FrameLayout) {
            ViewGroup.LayoutParams guideParams = new ViewGroup.LayoutParams(-1, -1);
            decorView.addView(guideView, decorView.getChildCount(), guideParams);
        } else {
            FrameLayout frameLayout = new FrameLayout(mContext);
            ViewGroup parent = ((ViewGroup) decorView.getParent());
            parent.removeView(decorView);
            parent.addView(frameLayout, decorView.getLayoutParams());
            ViewGroup.LayoutParams guideParams = new ViewGroup.LayoutParams(-1, -1);
            frameLayout.addView(decorView, guideParams);
        }
        guideView.addTips();
        guideView.setRemoveListener(new GuideView.RemoveListener() {
            @Override
            public void onRemoved() {
                guideView = null;
                if (multiple) {
                    mOverlays.remove(0);
                    show();
                }
            }
        });

    }

    public void hide() {
        if (guideView != null) {
            guideView.remove();
        }
    }

    public GuideView getGuideView() {
        // After a removal clears guideView, falls back to looking up the guide by its id in the
        // activity.
        return guideView != null ? guideView : ((GuideView) ((Activity) mContext).findViewById(AppResources.IdRes.guide_view));
    }

}
