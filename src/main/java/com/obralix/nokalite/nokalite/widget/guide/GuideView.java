/*
 * Draws a full-size mask with holes cut at each highlight of one GuideOverlay, places the optional
 * tip layouts, and turns taps into highlight or overlay clicks. GuideBuilder creates it, adds it
 * to the window and calls addTips. remove detaches it and calls the RemoveListener, which
 * GuideBuilder uses to move to the next overlay.
 */
package com.obralix.nokalite.nokalite.widget.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.AppResources;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.List;

class GuideView extends FrameLayout {

    private GuideOverlay config;
    private Paint mPaint;
    private Path overlayPath;//遮罩部分路径
    private Path holePath;//镂空部分路径
    private RemoveListener removeListener;

    public GuideView(Context context, GuideOverlay config) {
        super(context);
        this.config = config;
        init();
    }

    private void init() {
        int maskColor = config.getMaskColor();
        overlayPath = new Path();
        holePath = new Path();
        mPaint = new Paint();
        mPaint.setColor(maskColor);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        // FrameLayout skips onDraw by default; this makes the mask drawing run.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paths are rebuilt on each draw from the overlay's current highlights.
        overlayPath.reset();
        holePath.reset();

        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        //遍历每个高亮区域的Highlight对象
        for (GuideOverlay.Highlight highlight : config.getHighlights()) {
            // Each hole is XORed out of the mask, so where two holes overlap, the overlap is
            // masked again. Below API 19 Path.op is unavailable, and the whole view is masked with
            // no holes.
            Path hole = buildHole(highlight, holePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                overlayPath.op(hole, Path.Op.XOR);
            }
        }
        canvas.drawPath(overlayPath, mPaint);
    }


    /**
     * The one holePath is reused for every highlight, which works because op copies the result
     * into overlayPath. A circle uses the rect center and the highlight radius, an oval fills the
     * rect, and a rounded rect uses 8 dp corners. Any other shape yields an empty path and so no
     * hole.
     */
    private Path buildHole(GuideOverlay.Highlight hl, Path holePath) {
        holePath.reset();
        switch (hl.getShape()) {
            case GuideBuilder.SHAPE_CIRCLE:
                holePath.addCircle(hl.getRect().centerX(), hl.getRect().centerY(), hl.getRadius(), Path.Direction.CW);
                break;
            case GuideBuilder.SHAPE_OVAL:
                holePath.addOval(hl.getRect(), Path.Direction.CW);
                break;
            case GuideBuilder.SHAPE_ROUNDED_RECT:
                int corner = DensityUtils.dp2px(getContext(), 8.0F);
                holePath.addRoundRect(hl.getRect(), corner, corner, Path.Direction.CW);
                break;
        }
        return holePath;
    }

    //添加每个区域的描述
    public void addTips() {
        // Skips highlights with no options or with a layoutResId of -1.
        for (GuideOverlay.Highlight hl : config.getHighlights()) {
            if (hl != null && hl.getOptions() != null && hl.getOptions().layoutResId != -1)
                addTip(hl.getOptions(), hl.getRect());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP but returns true for every event, so touches never reach the
        // views beneath. When a highlight listener is set, a tap inside a highlight rect calls it
        // and removes the guide, skipping the overlay listener and dismissOnTouch. Any other tap
        // calls the overlay listener and removes the guide if dismissOnTouch is set.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (config.getHighlightClickListener() != null) {
                float x = event.getX();
                float y = event.getY();
                List<RectF> rectFs = config.getHighlightRects();
                boolean contains = false;
                for (RectF r : rectFs) {
                    if (r.contains(x, y)) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    config.getHighlightClickListener().onClick(this);
                    remove();
                    return super.onTouchEvent(event);
                }
            }
            if (config.getOverlayClickListener() != null) {
                config.getOverlayClickListener().onClick(this);
            }
            if (config.isDismissOnTouch()) {
                remove();
            }
        }
        return true;
    }

    //移除GuideView
    public void remove() {
        // With no parent, returns without calling the listener, so a second remove does nothing.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup == null) {
            return;
        }
        // 注意处理Framelayout情况
        if (viewGroup instanceof RelativeLayout || viewGroup instanceof FrameLayout) {
            viewGroup.removeView(this);
        } else {
            viewGroup.removeView(this);
            View hight = viewGroup.getChildAt(0);
            ViewGroup temp = (ViewGroup) viewGroup.getParent();
            temp.removeView(viewGroup);
            temp.addView(hight, viewGroup.getLayoutParams());
        }
        // Runs after detaching, so GuideBuilder can show the next overlay on a window without this
        // one.
        if (removeListener != null) {
            removeListener.onRemoved();
        }
    }


    //为镂空的区域添加描述
    public void addTip(GuideOverlay.TipOptions options, RectF rectF) {
        // Inflating with this view as parent but not attaching gives the tip FrameLayout layout
        // params, which the cast below relies on.
        View view = LayoutInflater.from(getContext()).inflate(options.layoutResId, this, false);
        // The measured width is needed only for POSITION_LEFT.
        int viewWidth = DensityUtils.measureWidth(view);
        GuideOverlay.TipOptions.Margins margin;
        if (options.margins == null)
            margin = new GuideOverlay.TipOptions.Margins(0, 0, 0, 0);
        else
            margin = options.margins;
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // 设置描述的位置
        switch (options.position) {
            case GuideOverlay.TipOptions.POSITION_INSIDE:
                // Only the top margin is changed; the other margins stay as the inflated layout
                // set them. A tips_text view, if present, gets a string with the stored user's
                // nickname when that user info exists.
                layoutParams.topMargin = (int) (rectF.top + margin.top);
                ImageView tipsImage = view.findViewById(AppResources.IdRes.tips_img);
                TextView tips = view.findViewById(AppResources.IdRes.tips_text);
                if (tips != null) {
                    RegisterBean registerBean = UserInfoStore.loadRegisterBean(getContext());
                    if (registerBean.userInfo != null) {
                        tips.setText(getContext().getResources().getString(AppResources.StringRes.str_home_hightlight_view_tips,registerBean.userInfo.nickname));
                    }

                }
                break;
            case GuideOverlay.TipOptions.POSITION_RIGHT:
                // Example: hole right 300 and margin.left 16 give leftMargin 316. ALIGN_BOTTOM
                // puts the top at the hole bottom plus margin.top, and any other align measures
                // margin.top from this view's top.
                layoutParams.leftMargin = (int) (rectF.right + margin.left);
                switch (options.align) {
                    case GuideOverlay.TipOptions.ALIGN_TOP:
                        layoutParams.topMargin = (int) (rectF.top + margin.top);
                        break;
                    case GuideOverlay.TipOptions.ALIGN_BOTTOM:
                        layoutParams.topMargin = (int) (rectF.bottom + margin.top);
                        break;
                    default:
                        layoutParams.topMargin = margin.top;
                        break;
                }
                break;
            case GuideOverlay.TipOptions.POSITION_LEFT:
                // Example: hole left 400, tip width 150 and margin.right 10 give a start margin of
                // 240, so in left-to-right layouts the tip ends 10 px before the hole.
                layoutParams.setMarginStart((int) (rectF.left - viewWidth - margin.right));
                switch (options.align) {
                    case GuideOverlay.TipOptions.ALIGN_TOP:
                        layoutParams.topMargin = (int) (rectF.top + margin.top);
                        break;
                    case GuideOverlay.TipOptions.ALIGN_BOTTOM:
                        layoutParams.topMargin = (int) (rectF.bottom + margin.top);
                        break;
                    default:
                        layoutParams.topMargin = margin.top;
                        break;
                }
                break;
            default:
                // Unknown positions use the margins alone, as offsets from this view's edges.
                layoutParams.leftMargin = margin.left;
                layoutParams.topMargin = margin.top;
                layoutParams.rightMargin = margin.right;
                layoutParams.bottomMargin = margin.bottom;
                break;
        }
        view.setLayoutParams(layoutParams);
        addView(view, layoutParams);
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface RemoveListener {
        void onRemoved();
    }
}
