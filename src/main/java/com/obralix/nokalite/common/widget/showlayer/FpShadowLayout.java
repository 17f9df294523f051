/*
 * A FrameLayout that insets its children by a shadow width on chosen sides, with helpers that
 * paint shadow strips and rounded corners using gradients. Every constructor ends in
 * readAttributes, which loads the color, the widths and the bitmask flags from XML and prepares
 * the shared paint. onMeasure turns the side flags and shadowRadius into padding before the
 * children are measured. onSizeChanged records the size that the right- and bottom-side helpers
 * position against. Each drawing helper builds a fresh gradient shader, puts it on the one shared
 * paint and fills a quarter-pie or a rectangle.
 */
package com.obralix.nokalite.common.widget.showlayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.common.ResourceIds;

/**
 * FrameLayout that reserves padding for a drop shadow on the sides chosen by shadowEdgeFlags;
 * child content is laid out inside that padding.
 * 可以设置阴影颜色和阴影宽度的布局
 */
public class FpShadowLayout extends FrameLayout {

    /**
     * Each side is one bit in its own hex digit: LEFT 0x1, TOP 0x10, RIGHT 0x100, BOTTOM 0x1000.
     * ALL is their OR, 0x1111, so sides combine with | and are tested with &.
     */
    public static final int ALL = 0b0001_0001_0001_0001;
    public static final int BOTTOM = 0b0001_0000_0000_0000;
    public static final int LEFT = 0b0001;
    public static final int RIGHT = 0b0001_0000_0000;
    public static final int TOP = 0b0001_0000;

    /**
     * Same values as the unprefixed constants above, so the two sets can be mixed in one mask.
     */
    public static final int ALL_SIDES = 0b0001_0001_0001_0001;
    public static final int LEFT_SIDE = 0b0001;
    public static final int TOP_SIDE = 0b0001_0000;
    public static final int RIGHT_SIDE = 0b0001_0000_0000;
    public static final int BOTTOM_SIDE = 0b0001_0000_0000_0000;

    /**
     * These equal LEFT and RIGHT, so a corner bit cannot be told apart from the matching side bit.
     */
    public static final int LEFT_CORNER = 0b0001;
    public static final int RIGHT_CORNER = 0b0001_0000_0000;

    /**
     * Last size from onSizeChanged; zero until the first size change, so helpers anchored at the
     * right or bottom edge place their shapes near zero before then.
     */
    private int viewWidth;
    private int viewHeight;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These defaults are overwritten in readAttributes whenever the styled attributes load: color
     * becomes black and both radii become dp2px(0), which is 0.5 px rather than 0.
     */
    private int shadowColor = 0;
    private float shadowRadius = 0;
    /**
     * Bitmask of sides built from the constants above; onMeasure pads exactly the sides whose bit
     * is set.
     */
    private int shadowEdgeFlags = ALL_SIDES;
    private int roundCorner = ALL_SIDES;
    private int shadowMode = 1;
    private float cornerRadius = 10.0F;

    /**
     * The other constructors chain into this one, so readAttributes runs once per instance
     * whichever constructor is used.
     */
    public FpShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public FpShadowLayout(@NonNull Context context) {
        this(context, null);
    }

    public FpShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false); // so that the layout draws itself
        // Load attributes
        final TypedArray attr = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.Fp_ShadowLayout);
        if (attr != null) {
            shadowColor = attr.getColor(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowColor, getContext().getResources().getColor(android.R.color.black));
            // With no attribute, dp2px(0) gives 0.5 px, which onMeasure truncates to 0 padding.
            shadowRadius = attr.getDimension(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowRadius, dp2px(0));
            cornerRadius = attr.getDimension(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowRoundRadius, dp2px(0));
            // Sides arrive as an int mask; for example 0x1001 is LEFT|BOTTOM.
            shadowEdgeFlags = attr.getInt(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowSide, ALL_SIDES);
            shadowMode = attr.getInt(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowShape, 1);
            roundCorner = attr.getInt(ResourceIds.Styleable.Fp_ShadowLayout_fp_round_corner, ALL_SIDES);
            // The TypedArray goes back for reuse here and must not be read after this.
            attr.recycle();
        }
        // reset clears every flag, including the ANTI_ALIAS_FLAG given at construction, so
        // anti-aliasing has to be set again right after.
        mPaint.reset();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        float shadowSize = shadowRadius;
        // The cast truncates toward zero: a radius of 12.7 px pads 12 px.
        int ss = (int) shadowSize;
        // Example: flags 0x1001 pass the LEFT test (0x1001 & 0x1 == 0x1) and the BOTTOM test and
        // fail TOP and RIGHT, giving padding (ss, 0, 0, ss).
        if ((shadowEdgeFlags & LEFT) == LEFT) {
            paddingLeft = ss;
        }
        if ((shadowEdgeFlags & TOP) == TOP) {
            paddingTop = ss;
        }
        if ((shadowEdgeFlags & RIGHT) == RIGHT) {
            paddingRight = ss;
        }
        if ((shadowEdgeFlags & BOTTOM) == BOTTOM) {
            paddingBottom = ss;
        }
        // Replaces all four paddings on every measure, so padding from XML or callers is lost and
        // sides without a flag get 0.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        /* measure again with the shadow padding */
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for the draw helpers, which compute right and bottom positions from these fields.
        this.viewHeight = h;
        this.viewWidth = w;
    }

    private void drawTopLeftCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        // Quarter-pie from 180° to 270°, left round to top, since Canvas angles grow clockwise.
        // The circle has center (s+c, s+c), with s the shadowRadius and c the cornerRadius; s=20,
        // c=10 gives center (30,30) in the oval (0,0,60,60).
        drawRadialShadow(canvas, shadowRadius + cornerRadius, shadowRadius + cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(0, 0, (shadowRadius + cornerRadius) * 2, (shadowRadius + cornerRadius) * 2), 180, 90);
    }

    private void drawTopLeftEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        // Same gradient radius s+c, but the oval is only 2c tall and centered at y=c, so the
        // quarter is squashed vertically; s=20, c=10 gives oval (0,0,60,20) with the gradient at
        // (30,10).
        drawRadialShadow(canvas, shadowRadius + cornerRadius, cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(0, 0, (shadowRadius + cornerRadius) * 2, cornerRadius * 2), 180, 90);
    }

    private void drawLeftEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        // Mirror of drawTopLeftEdge: the oval is 2c wide and 2(s+c) tall, so the quarter is
        // squashed sideways with the gradient centered at (c, s+c).
        drawRadialShadow(canvas, cornerRadius, shadowRadius + cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(0, 0, cornerRadius * 2, (shadowRadius + cornerRadius) * 2), 180, 90);
    }

    private void drawTopRightCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        // Oval flush with the right edge; starting at 270° and sweeping 90° covers top round to
        // right, the upper-right quarter.
        RectF oval = new RectF(viewWidth - (shadowRadius + cornerRadius) * 2, 0, viewWidth, (shadowRadius + cornerRadius) * 2);
        drawRadialShadow(canvas, viewWidth - (shadowRadius + cornerRadius), shadowRadius + cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 270, 90);
    }

    private void drawTopRightEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        // Narrow variant: the oval is only 2c wide against the right edge, and the gradient is
        // centered at (viewWidth - c, s+c).
        RectF oval = new RectF(viewWidth - cornerRadius * 2, 0, viewWidth, (shadowRadius + cornerRadius) * 2);
        drawRadialShadow(canvas, viewWidth - cornerRadius, shadowRadius + cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 270, 90);
    }

    private void drawRightTopEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        // Short variant: the oval is only 2c tall, and the gradient is centered at (viewWidth - s
        // - c, c).
        RectF oval = new RectF(viewWidth - (shadowRadius + cornerRadius) * 2, 0, viewWidth, cornerRadius * 2);
        drawRadialShadow(canvas, viewWidth - shadowRadius - cornerRadius, cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 270, 90);
    }

    private void drawBottomLeftCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        // Lower-left quarter: the 90° start sweeps from bottom round to left, with the oval
        // resting on viewHeight.
        RectF oval = new RectF(0, viewHeight - (shadowRadius + cornerRadius) * 2, (shadowRadius + cornerRadius) * 2, viewHeight);
        drawRadialShadow(canvas, shadowRadius + cornerRadius, viewHeight - (shadowRadius + cornerRadius), shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 90, 90);
    }

    private void drawBottomLeftEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        RectF oval = new RectF(0, viewHeight - cornerRadius * 2, (shadowRadius + cornerRadius) * 2, viewHeight);
        drawRadialShadow(canvas, shadowRadius + cornerRadius, viewHeight - cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 90, 90);
    }

    private void drawLeftBottomEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        RectF oval = new RectF(0, viewHeight - (shadowRadius + cornerRadius) * 2, cornerRadius * 2, viewHeight);
        drawRadialShadow(canvas, cornerRadius, viewHeight - (shadowRadius + cornerRadius), shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 90, 90);
    }

    private void drawBottomRightCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        // A 0° start sweeps from right round to bottom, the lower-right quarter of an oval in the
        // bottom-right corner.
        RectF oval = new RectF(viewWidth - (shadowRadius + cornerRadius) * 2, viewHeight - (shadowRadius + cornerRadius) * 2, viewWidth, viewHeight);
        drawRadialShadow(canvas, viewWidth - (shadowRadius + cornerRadius), viewHeight - (shadowRadius + cornerRadius), shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 0, 90);
    }

    private void drawBottomRightEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        RectF oval = new RectF(viewWidth - (shadowRadius + cornerRadius) * 2, viewHeight - cornerRadius * 2, viewWidth, viewHeight);
        drawRadialShadow(canvas, viewWidth - (shadowRadius + cornerRadius), viewHeight - cornerRadius, shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 0, 90);
    }

    private void drawRightBottomEdge(Canvas canvas, int[] shadowColors, float[] stops) {
        RectF oval = new RectF(viewWidth - cornerRadius * 2, viewHeight - (shadowRadius + cornerRadius) * 2, viewWidth, viewHeight);
        drawRadialShadow(canvas, viewWidth - cornerRadius, viewHeight - (shadowRadius + cornerRadius), shadowRadius + cornerRadius, shadowColors, stops, Shader.TileMode.CLAMP, oval, 0, 90);
    }

    private void drawTopLinearShadow(Canvas canvas, int[] shadowColors, float[] stops,float start,float end,float width,float height) {
        // The gradient runs along x from x = s+c back to 0 at y = 0. The last four arguments
        // become the rect's left, top, right and bottom, not a width and height.
        drawLinearShadow(canvas, shadowRadius + cornerRadius, 0, 0, 0, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(start, end, width, height));
    }

    private void drawBottomLinearShadow(Canvas canvas, int[] shadowColors, float[] stops,float start,float end,float width,float height) {
        // The gradient runs down from y = viewHeight - (s+c) to viewHeight; with CLAMP, the part
        // above the start takes the first color.
        drawLinearShadow(canvas, 0, viewHeight - (shadowRadius + cornerRadius), 0, viewHeight, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(start, end, width, height));
    }

    private void drawRightLinearShadow(Canvas canvas, int[] shadowColors, float[] stops,float start,float end,float width,float height) {
        // The gradient runs along x from viewWidth - (s+c) to viewWidth.
        drawLinearShadow(canvas, viewWidth - (shadowRadius + cornerRadius), 0, viewWidth, 0, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(start, end,width , height));
    }

    private void drawLeftLinearShadow(Canvas canvas, int[] shadowColors, float[] stops,float start,float end,float width,float height) {

        // The gradient runs up along y, from s+c to 0.
        drawLinearShadow(canvas, 0, shadowRadius + cornerRadius, 0, 0, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(start, end, width, height));
    }

    private void drawBottomLeftOuterCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        // Outer corners use radius s alone, so each fills a quarter of a 2s-wide square at the
        // very corner with no corner radius involved.
        drawRadialShadow(canvas, shadowRadius, viewHeight - shadowRadius, shadowRadius, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(0, viewHeight - shadowRadius * 2, shadowRadius * 2, viewHeight), 90, 90);
    }

    private void drawBottomRightOuterCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        drawRadialShadow(canvas, viewWidth - shadowRadius, viewHeight - shadowRadius, shadowRadius, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius * 2, viewHeight - shadowRadius * 2, viewWidth, viewHeight), 0, 90);
    }

    private void drawTopLeftOuterCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        drawRadialShadow(canvas, shadowRadius, shadowRadius, shadowRadius, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
    }

    private void drawTopRightOuterCorner(Canvas canvas, int[] shadowColors, float[] stops) {
        drawRadialShadow(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, shadowColors, stops, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius * 2, 0, viewWidth, shadowRadius * 2), 270, 90);
    }

    private float[] createOuterStops() {
        // Two stops for the two colors of createShadowColors: the shadow color holds until 1% of
        // the radius, then fades to the edge.
        float[] fs = new float[]{0.01f, 1f};
        return fs;
    }

    // 圆角内部透明，阴影从圆角边缘开始渐变
    private float[] createInnerStops() {

        // Two equal stops make a hard step. With c=10, s=20 both are 10/30 ≈ 0.333, so with
        // createShadowColorsWithCenter the area inside radius 10 is clear, and the shadow color
        // starts at 10 and fades out by 30. Its length of 3 matches that three-color array.
        float[] fs = new float[]{cornerRadius / (shadowRadius + cornerRadius), cornerRadius / (shadowRadius + cornerRadius), 1};
        return fs;
    }

    private int[] createShadowColors() {
        // Ends in 0x00ffffff, which has zero alpha, so the shadow is fully faded at the last stop.
        int[] ints = new int[]{shadowColor, 0x00ffffff};
        return ints;
    }

    private int[] createShadowColorsWithCenter() {
        int[] ints = new int[]{0x00ffffff, shadowColor, 0x00ffffff};
        return ints;
    }

    private void drawLinearShadow(Canvas canvas, float x, float y, float startWidth, float gradientHeight, int[] shadowColors, float[] positions, Shader.TileMode tile, RectF oval) {
        // x and y are the gradient's start point, and startWidth and gradientHeight its end point,
        // in LinearGradient's x0, y0, x1, y1 order.
        LinearGradient gradient = new LinearGradient(x, y, startWidth, gradientHeight, shadowColors, positions, tile);
        // mPaint is shared, so this replaces whatever shader an earlier helper set.
        mPaint.setShader(gradient);
        canvas.drawRect(oval, mPaint);
    }

    private void drawRadialShadow(Canvas canvas, float x, float y, float startRadius, int[] shadowColors, float[] positions, Shader.TileMode tile, RectF oval, float clockwiseAngle, float angle) {
        // colors and positions must have the same length or the gradient constructor throws.
        // startRadius is the gradient radius, beyond which CLAMP keeps the last color.
        RadialGradient gradient = new RadialGradient(x, y, startRadius, shadowColors, positions, tile);
        mPaint.setShader(gradient);
        // useCenter true closes the arc through the oval's center, filling a pie wedge of angle
        // degrees from clockwiseAngle.
        canvas.drawArc(oval, clockwiseAngle, angle, true, mPaint);
    }


    /**
     * 设置阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        postInvalidate();
    }

    /**
     * 设置阴影边的宽度
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        // A new radius changes the padding worked out in onMeasure, so a fresh layout is requested
        // before the redraw.
        requestLayout();
        postInvalidate();
    }

    private float dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 without converting to int, so the half stays: 4 dp at density 3 gives 12.5 px,
        // and 0 dp gives 0.5 px.
        return dp * scale + 0.5f;
    }

}
