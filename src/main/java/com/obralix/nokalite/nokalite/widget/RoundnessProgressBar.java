/*
 * Draws only a ring arc. Its sweep is the progress share of 360 degrees, starting at -90, the top.
 */
package com.obralix.nokalite.nokalite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A determinate progress bar (0 to 100) drawn as a ring that fills clockwise from the top.
 */
public class RoundnessProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public RoundnessProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp in pixels, for example 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#6D28FF"));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view; at 12 px the ring's
        // box starts 6 px in.
        float inset = paint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // For example, progress 25 of 100 sweeps 90 degrees, a quarter ring clockwise from the
        // top. The base class's drawing is never called.
        canvas.drawArc(ring, -90, 360f * getProgress() / getMax(), false, paint);
    }
}
