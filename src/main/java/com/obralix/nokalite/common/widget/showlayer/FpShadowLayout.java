package com.obralix.nokalite.common.widget.showlayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obralix.nokalite.common.ResourceIds;

/**
 * FrameLayout that reserves padding for a drop shadow on the sides chosen by shadowEdgeFlags;
 * child content is laid out inside that padding.
 */
public class FpShadowLayout extends FrameLayout {

    /**
     * Each side owns one hex nibble (left 0x1, top 0x10, right 0x100, bottom 0x1000), so sides
     * combine with OR and ALL equals all four set.
     */
    public static final int ALL = 0b0001_0001_0001_0001;
    public static final int BOTTOM = 0b0001_0000_0000_0000;
    public static final int LEFT = 0b0001;
    public static final int RIGHT = 0b0001_0000_0000;
    public static final int TOP = 0b0001_0000;

    public static final int ALL_SIDES = 0b0001_0001_0001_0001;
    public static final int LEFT_SIDE = 0b0001;
    public static final int TOP_SIDE = 0b0001_0000;
    public static final int RIGHT_SIDE = 0b0001_0000_0000;
    public static final int BOTTOM_SIDE = 0b0001_0000_0000_0000;

    public static final int LEFT_CORNER = 0b0001;
    public static final int RIGHT_CORNER = 0b0001_0000_0000;

    private int viewWidth;
    private int viewHeight;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int shadowColor = 0;
    private float shadowRadius = 0;
    private int shadowEdgeFlags = ALL_SIDES;
    private int roundCorner = ALL_SIDES;
    private int shadowMode = 1;
    private float cornerRadius = 10.0F;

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
        // Software layer so shadow drawing on the paint is rendered rather than dropped by
        // hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false); // so that the layout draws itself
        // Load attributes
        final TypedArray attr = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.Fp_ShadowLayout);
        if (attr != null) {
            shadowColor = attr.getColor(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = attr.getDimension(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowRadius, dp2px(0));
            cornerRadius = attr.getDimension(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowRoundRadius, dp2px(0));
            // Unset attributes fall back to shadows on every side and all corners rounded.
            shadowEdgeFlags = attr.getInt(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowSide, ALL_SIDES);
            shadowMode = attr.getInt(ResourceIds.Styleable.Fp_ShadowLayout_fp_shadowShape, 1);
            roundCorner = attr.getInt(ResourceIds.Styleable.Fp_ShadowLayout_fp_round_corner, ALL_SIDES);
            attr.recycle();
        }
        // Reset clears any paint state, so anti-aliasing must be turned on again after it.
        mPaint.reset();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass only satisfies the framework; the padding below depends on shadowRadius, not
        // on this result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        float shadowSize = shadowRadius;
        // Radius is truncated, so 4.7px of shadow reserves 4px of padding per side.
        int ss = (int) shadowSize;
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
        // This replaces any padding set in XML or code, and sides without a shadow get zero.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        /* measure again with the shadow padding */
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;
    }

}
