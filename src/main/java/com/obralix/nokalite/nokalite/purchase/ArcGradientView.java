/*
 * Draws a downward-bulging arc filled with a diagonal two-colour gradient. The colours come from
 * layout attributes, with green and violet defaults. onSizeChanged must run before onDraw: it
 * sizes the bounding rect, places a circle of radius twice the width centred above the view, and
 * builds the gradient. onDraw draws that circle into an offscreen layer, then paints the gradient
 * rect with SRC_IN so the gradient shows only where the circle covered.
 */
package com.obralix.nokalite.nokalite.purchase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.obralix.nokalite.nokalite.AppResources;

public class ArcGradientView extends View {
    private LinearGradient gradient;
    private float circleRadius;
    private Paint mPaint;
    private int mHeight, mWidth;
    private int startColor;
    private int endColor;
    private Point center;
    private RectF mRect = new RectF();

    public ArcGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        init();
    }

    private void init() {
        // Software rendering keeps the SRC_IN compositing in onDraw drawn correctly inside the
        // saved layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        center = new Point();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources.StyleableResources.ArcGradientView);
        // Either colour falls back to its default when the attribute is absent from the layout.
        startColor = ta.getColor(AppResources.StyleableResources.ArcGradientView_p_arc_startColor, Color.parseColor("#00B272"));
        endColor = ta.getColor(AppResources.StyleableResources.ArcGradientView_p_arc_endColor, Color.parseColor("#9298FF"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = this.getHeight();
        mWidth = this.getWidth();
        // Worked example with width 400 and height 300: the radius is 800 and the centre is (200,
        // -500). The circle's bottom touches the view bottom at the middle. At the side edges it
        // sits at about y 274.6, so the corners are cut by roughly 25 px.
        circleRadius = mWidth * 2;

        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mWidth;
        mRect.bottom = mHeight;

        center.x = mWidth / 2;
        center.y = mHeight - mWidth * 2;

        // The gradient runs corner to corner across the view's full size, so it must be rebuilt
        // whenever the size changes.
        gradient = new LinearGradient(0, 0, mWidth, mHeight, startColor, endColor, Shader.TileMode.MIRROR);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer makes SRC_IN keep only pixels where the circle was drawn, not
        // whatever lies behind the view.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(center.x, center.y, circleRadius, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setShader(gradient);
        canvas.drawRect(mRect, mPaint);
        // Clearing the transfer mode means the next onDraw paints its circle normally again.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }
}
