/*
 * Shows a thin progress strip at the top of an activity's content frame and advances it by itself.
 * Each call sets the bar's value. Below 100, it posts another call two seconds later with the
 * value raised by 10. At 100 or more, it removes the strip and clears the single static view that
 * all calls share.
 */
package com.dordeno.vivashow.library.commonutils.progress;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.R;

@Deprecated
public class UploadProgressBar {
    /**
     * Holds the strip now on screen; null means none is shown. It is shared by every caller and
     * every activity.
     */
    static View progressView;

    public static void showUploadProgress(final Activity activity, final int progress, final float offset) {
        // The view is static and created only when none is showing, so later calls reuse it and their
        // offset has no effect until it is removed.
        if (progressView == null) {
            progressView = createProgressView(activity, offset);
        }

        // 显示进度，到了100%就Remove,每隔2秒+10%。
        ((ProgressBar) progressView.findViewById(R.id.progress)).setProgress(progress);
        // Starting at 30, the bar shows 30, 40 and so on up to 100, which arrives after 14 seconds
        // and removes it. Starting at 95, the next call passes 105 and removes it directly.
        if (progress < 100) {
            // A Runnable posted to a view runs on the main thread. Each chained call reuses the
            // same activity and offset.
            activity //
                    .findViewById(Window.ID_ANDROID_CONTENT) // 不同Activity的content view的id都是同一个，所以上Window里比较合理。
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUploadProgress(activity, progress + 10, offset);
                        }
                    }, 2000);
        } else {
            // Removal goes through the same activity's content frame, the one the strip was added
            // to.
            removeProgressView(activity, progressView);
            // Clearing the reference lets the next call inflate and add a new strip.
            progressView = null;
        }

    }


    private static View createProgressView(Activity activity, float offset) {
        // Inflating with a null parent leaves the size to the params below: full screen width,
        // 10dp tall, 10dp from the top. The offset argument is not read.
        View progressBar = LayoutInflater.from(activity).inflate(R.layout.vivashow_common_upload_progress_bar, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(activity), DensityUtils.dp2px(activity, 10));
        params.topMargin = DensityUtils.dp2px(activity, 10);

        // The cast relies on the window content view being a FrameLayout.
        FrameLayout content = (FrameLayout) activity // 不同Activity的content view的id都是同一个，所以上Window里比较合理。
                .findViewById(Window.ID_ANDROID_CONTENT);

        content.addView(progressBar, params);
        return progressBar;
    }

    private static void removeProgressView(Activity activity, View view) {
        FrameLayout content = (FrameLayout) activity // 不同Activity的content view的id都是同一个，所以上Window里比较合理。
                .findViewById(Window.ID_ANDROID_CONTENT);

        content.removeView(view);
    }

    private static void addViewToWindow(Context context, final int progress, View view) {
        WindowManager windowManaget = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = 1;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        /**
         *悬浮窗的开始位置，因为设置的是从左上角开始，所以屏幕左上角是x=0;y=0。
         */
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 100;
        params.y = 120 + 32;

        params.width = 200;
        params.height = 200;

        windowManaget.addView(view, params);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

}
