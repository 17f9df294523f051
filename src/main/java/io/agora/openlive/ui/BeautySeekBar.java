/*
 * Horizontal slider that draws a rounded track and a round thumb and maps the touch position to
 * progress from 0 to max. The inner Track and Thumb read progress, max, width and thumbWidth from
 * the outer view at each draw, so changing any of them needs only an invalidate. Touches update
 * progress and report start, change and stop to the listener. setProgress posts a change
 * notification through the handler unless the value is marked as from the user. Half a thumb is
 * kept free at each end, so the circle stays inside the view.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class BeautySeekBar extends View {

    private Track track;
    private Thumb thumb;
    /**
     * Created with no Looper, so it binds to the constructing thread's looper, and posted
     * notifications run there.
     */
    private Handler handler = new Handler();

    private long max = 100;//最大刻度值
    private long progress = 0;//当前刻度值
    private DisplayMetrics displayMetrics;
    /**
     * 15 dp converted to pixels and cut to a whole number; it is the thumb's diameter and the
     * total free space at the two ends.
     */
    float thumbWidth;
    private BeautySeekBarListener onSeekBarChangeListener;

    public BeautySeekBar(Context context) {
        super(context);
        displayMetrics = getResources().getDisplayMetrics();
        thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        init();
    }

    public BeautySeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getResources().getDisplayMetrics();
        thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        init();

    }

    public BeautySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        displayMetrics = getResources().getDisplayMetrics();
        thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        init();

    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//禁止硬件加速
        track = new Track();
        thumb = new Thumb();
    }

    @Override protected void onDraw(Canvas canvas) {
        track.onDraw(canvas);
        thumb.onDraw(canvas);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        float position = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down sets progress but doesn't invalidate, so the thumb's jump shows at the next
                // move or release.
                thumb.pressed = true;
                // Example: width 330, thumbWidth 30 gives a travel of 300; touching x = 165 gives
                // (165 - 15) / 300 * 100 = 50, and x = 5 gives a negative value that is clamped to
                // 0.
                progress = (long) ((position - thumbWidth / 2) / getProgressWidth() * max);
                progress = progress < 0 ? 0 : progress;
                progress = progress > max ? max : progress;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTracking(this, progress);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                progress = (long) ((position - thumbWidth / 2) / getProgressWidth() * max);
                progress = progress < 0 ? 0 : progress;
                progress = progress > max ? max : progress;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(this, progress, true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both report the last progress from down or move; the release
                // position isn't read again.
                thumb.pressed = false;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTracking(this, progress);
                }
                invalidate();
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // the down.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (track != null) {
            track.onDestroy();
        }

        if (thumb != null) {
            thumb.onDestroy();
        }
        super.onDetachedFromWindow();
    }

    private float getProgressWidth() {
        // The thumb's centre travels from thumbWidth / 2 to width - thumbWidth / 2, which is this
        // span.
        return getWidth() - thumbWidth;
    }

    public void setProgress(long p) {
        setProgress(p, false);
    }

    public void setProgress(long p, final boolean fromUser) {
        // Stored as given; only the touch path clamps to 0..max, so callers pass values in that
        // range.
        progress = p ;
        // postInvalidate allows calls from outside the UI thread.
        postInvalidate();
        // When fromUser is true nothing is reported; otherwise the posted task reads the progress
        // field when it runs, so a newer set reports the newer value.
        if (!fromUser) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onProgressChanged(BeautySeekBar.this, progress, fromUser);
                    }
                }
            });
        }
    }

    public void setMax(long max) {
        // Drawing divides by max, so it is expected to be above zero.
        this.max = max;
        postInvalidate();
    }

    public void setOnSeekBarChangeListener(BeautySeekBarListener listener) {
        this.onSeekBarChangeListener = listener;
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    class Track {
        Paint backgroundPaint;
        Paint progressPaint;

        Track() {
            // 3 dp cut to whole pixels; it is the stroke width of both track lines.
            float trackHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(0x4DFFFFFF);
            backgroundPaint.setStrokeWidth(trackHeight);
            // Round caps add half a stroke at each line end, giving the track rounded ends.
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

            progressPaint = new Paint();
            progressPaint.setColor(0xFF00B272);
            progressPaint.setStrokeWidth(trackHeight);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        void onDraw(Canvas canvas) {
            // Progress
            canvas.drawLine(thumbWidth / 2, getHeight() / 2, progress * 1f / max * getProgressWidth() + thumbWidth / 2, getHeight() / 2, progressPaint);
            // Background
            canvas.drawLine(progress * 1f / max * getProgressWidth() + thumbWidth / 2, getHeight() / 2, getWidth() - thumbWidth / 2, getHeight() / 2, backgroundPaint);
        }

        void onDestroy() {
        }
    }

    class Thumb {
        Paint paint;
        final float scale = 1.2f;
        boolean pressed;

        Thumb() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
        }

        void onDraw(Canvas canvas) {
            // Centred on the same split point with radius thumbWidth / 2, so at 0 and at max the
            // circle touches the view's edges; it is drawn after the track and covers the joint.
            canvas.drawCircle(progress * 1f / max * getProgressWidth() + thumbWidth / 2, getHeight() / 2, thumbWidth / 2, paint);
        }

        void onDestroy() {

        }
    }

    /**
     * onStartTracking fires on down, onProgressChanged on each move (fromUser true) and on code
     * sets (false), onStopTracking on up or cancel.
     */
    public interface BeautySeekBarListener {

        void onStartTracking(BeautySeekBar seekBar, long progress);

        void onProgressChanged(BeautySeekBar seekBar, long progress, boolean fromUser);

        void onStopTracking(BeautySeekBar seekBar, long progress);

    }
}
