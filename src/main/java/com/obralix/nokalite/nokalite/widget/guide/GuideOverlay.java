/*
 * Holds the settings for one guide screen: the mask color, click listeners, whether a touch
 * dismisses it, and the list of highlighted views. Each highlight captures its view's on-screen
 * rectangle when it is added. A parallel list of touch rectangles is filled at the same time for
 * GuideView's hit testing. TipOptions describes an optional layout placed beside or inside a
 * highlight.
 */
package com.obralix.nokalite.nokalite.widget.guide;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class GuideOverlay {

    private List<Highlight> highlights;
    private int maskColor;
    private View.OnClickListener highlightClickListener;
    private View.OnClickListener overlayClickListener;
    private boolean dismissOnTouch;
    private List<RectF> highlightRects;

    /**
     * Defaults to a half-transparent black mask and to dismissal on touch.
     */
    public GuideOverlay() {
        highlights = new ArrayList<>();
        maskColor = Color.parseColor("#80000000");
        dismissOnTouch = true;
        highlightRects = new ArrayList<>();
    }

    public GuideOverlay setDismissOnTouch(boolean mDismissOnTouch) {
        this.dismissOnTouch = mDismissOnTouch;
        return this;
    }

    public GuideOverlay setMaskColor(int mMaskColor) {
        this.maskColor = mMaskColor;
        return this;
    }


    /**
     * The radius array is used as padding, horizontal then vertical, added on each side; null
     * means none. The view's position is read now, so the view must already be laid out, and later
     * moves are not followed.
     */
    public GuideOverlay addHighlight(View view, int[] radius, @GuideBuilder.ShapeType int shape, TipOptions options) {
        Highlight hl = new Highlight(view, radius, shape, options);
        highlights.add(hl);
        addHighlightRect(hl);
        return this;
    }

    /**
     * Touch rectangles mirror the drawn holes. Example: a 200 by 80 view at (100, 200) with no
     * padding gives rect 100,200,300,280 and radius 100. As a circle, its touch rect keeps the
     * width but spans the center y of 240 plus and minus 100, giving 100,140,300,340.
     */
    private void addHighlightRect(Highlight hl) {
        RectF rectF = hl.getRect();
        if (hl.getShape() != GuideBuilder.SHAPE_CIRCLE) {
            highlightRects.add(rectF);
        } else {
            RectF rectF1 = new RectF(rectF.left, rectF.centerY() - hl.getRadius(), rectF.right, rectF.centerY() + hl.getRadius());
            highlightRects.add(rectF1);
        }
    }

    public GuideOverlay setHighlightClickListener(View.OnClickListener highlightClickListener) {
        this.highlightClickListener = highlightClickListener;
        return this;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }

    public GuideOverlay setOverlayClickListener(View.OnClickListener mOverlayClickListener) {
        this.overlayClickListener = mOverlayClickListener;
        return this;
    }

    /**
     * Both list getters return the live lists, so edits by callers change what GuideView draws and
     * hit-tests.
     */
    public List<RectF> getHighlightRects() {
        return highlightRects;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }

    public int getMaskColor() {
        return maskColor;
    }


    public View.OnClickListener getOverlayClickListener() {
        return overlayClickListener;
    }

    public View.OnClickListener getHighlightClickListener() {
        return highlightClickListener;
    }


    // Highlight描述的内容
    public static class TipOptions {

        /**
         * Constructors that omit position and align leave them at 0. For position, 0 is
         * POSITION_INSIDE; for align, 0 matches neither ALIGN constant.
         */
        public static final int POSITION_INSIDE = 0;
        public static final int POSITION_RIGHT = 1;
        public static final int POSITION_LEFT = 2;

        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;

        @PositionType
        public int position;
        @AlignType
        public int align;
        @LayoutRes
        public int layoutResId = -1;
        public Margins margins;

        @interface PositionType {

        }

        @interface AlignType {

        }

        public TipOptions(@LayoutRes int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public TipOptions(@LayoutRes int layoutResId, @PositionType int position, @AlignType int align) {
            this.layoutResId = layoutResId;
            this.position = position;
            this.align = align;
        }

        public TipOptions(@LayoutRes int layoutResId, @PositionType int position, @AlignType int align, @Nullable Margins margins) {
            this.layoutResId = layoutResId;
            this.position = position;
            this.align = align;
            this.margins = margins;
        }

        public TipOptions(@LayoutRes int layoutResId, @Nullable Margins margins) {
            this.layoutResId = layoutResId;
            this.margins = margins;
        }

        public static class Margins {

            public int left;
            public int top;
            public int bottom;
            public int right;

            /**
             * Arguments run left, top, bottom, right, not the usual left, top, right, bottom.
             */
            public Margins(int left, int top, int bottom, int right) {
                this.left = left;
                this.top = top;
                this.bottom = bottom;
                this.right = right;
            }
        }

    }

    //镂空区域需要描述的Highlight实体类
    public static class Highlight {

        /**
         * Describes one cut-out: the view, its padded screen rectangle, the circle radius and the
         * shape.
         */
        private View mView;
        private RectF mRectF;
        private float radius;
        private int shape;

        private TipOptions options;

        Highlight(View view, int[] radius, @GuideBuilder.ShapeType int shape, TipOptions options) {
            this.mView = view;
            this.shape = shape;
            mRectF = new RectF();
            int[] pos = new int[2];

            int w = this.mView.getMeasuredWidth();
            int h = this.mView.getMeasuredHeight();
            view.getLocationOnScreen(pos);
            int[] pad;
            if (radius == null)
                pad = new int[2];
            else
                pad = radius;
            mRectF.left = pos[0] - pad[0];
            mRectF.top = pos[1] - pad[1];
            mRectF.right = pos[0] + w + pad[0];
            mRectF.bottom = pos[1] + h + pad[1];
            // Half the larger side of the padded rectangle, so a circle spans the rectangle's
            // longer dimension.
            this.radius = Math.max((mRectF.right - mRectF.left) / 2, (mRectF.bottom - mRectF.top) / 2);
            this.options = options;
        }

        public TipOptions getOptions() {
            return options;
        }

        public float getRadius() {
            return radius;
        }

        public View getView() {
            return mView;
        }

        public RectF getRect() {
            return mRectF;
        }

        @GuideBuilder.ShapeType
        public int getShape() {
            return shape;
        }
    }


}
