/*
 * Shows a full-screen popup holding a beauty panel: a backdrop image that fades and a tab that
 * slides up from the bottom. showAtLocation starts the fade-in and slide-in before the window
 * appears. On immersive activities it also swaps the translucent status bar for a solid black one.
 * hideBeautyPanel reverses the animations and the status bar change; when animated, the window is
 * dismissed only when the slide-out ends. Tapping the backdrop or the container's close action
 * both call hideBeautyPanel(true).
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import io.agora.openlive.AppResources;

public class BeautyPopupWindow extends PopupWindow implements View.OnClickListener{

    private Context mContext;
    private View contentView;
    private ImageView backgroundView;
    private View beautyTab;
    private Animation slideInAnimation, slideOutAnimation, fadeInAnimation, fadeOutAnimation;
    private FragmentActivity activity;
    /**
     * Only the three-argument constructor sets this and the activity; with the other constructors
     * it stays false, so the activity is never used.
     */
    private boolean immersiveStatusBar;
    /**
     * True only while the slide-out runs; it keeps a second hide from restarting the slide.
     */
    private boolean isAnimating;
    /**
     * Milliseconds for both slides and the fade-out; the fade-in uses 100 ms.
     */
    private final static int ANIMATION_DURATION = 300;
    private int index = 0;

    public BeautyPopupWindow(Context context) {
        this(context, null);
    }

    public BeautyPopupWindow(FragmentActivity activity, Context mContext, boolean immersiveStatusBar) {
        // The chained constructor inflates the UI before activity and flag are assigned; this
        // works because initUI and setupContainer read neither.
        this(mContext, null);
        this.activity = activity;
        this.immersiveStatusBar = immersiveStatusBar;
    }

    public BeautyPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        // initUI must run before setupContainer, because the container is built on the content
        // view that initUI inflates.
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initUI();
        setupContainer();
    }

    private void setupContainer() {
        BeautyUIContainer beautyUIContainer = new BeautyUIContainer(contentView, mContext);
        beautyUIContainer.setOnCloseListener( new BeautyUIContainer.OnCloseListener() {
            @Override
            public void onClose() {
                // The close action follows the same animated path as a backdrop tap.
                hideBeautyPanel(true);
            }
        });
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(AppResources.layout.live_onetoone_pop_beauty, null);

        // Full width and height let the backdrop cover the screen; a non-null background lets
        // older platform versions dismiss on outside touch and the back key.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        backgroundView = (ImageView) contentView.findViewById(AppResources.id.img_background);
        beautyTab = contentView.findViewById(AppResources.id.rl_beauty_tab);
        // The tab is made clickable so it takes its own taps; onClick ignores them, so only
        // backdrop taps close the panel.
        beautyTab.setOnClickListener(this);
        backgroundView.setOnClickListener(this);

        // Slide-in moves from one own height below (y 1) to rest (y 0); slide-out runs the other
        // way.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeOutAnimation = new AlphaAnimation(1, 0);

        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setInterpolator(new LinearInterpolator());

        fadeInAnimation.setDuration(100);
        fadeOutAnimation.setDuration(ANIMATION_DURATION);
        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInAnimation.setDuration(ANIMATION_DURATION);
        slideOutAnimation.setDuration(ANIMATION_DURATION);

        // Fill-after keeps the panel off-screen and the backdrop transparent after the animations
        // end, so they don't snap back before the dismiss.
        slideOutAnimation.setFillAfter(true);
        fadeOutAnimation.setFillAfter(true);

        // Only the slide-out has a listener, so dismissal follows the slide, not the fade.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backgroundView)) {
            hideBeautyPanel(true);
        }
    }

    public void hideBeautyPanel(boolean animated) {
        if (animated) {
            // The fade restarts on every call, but the slide is skipped while one is running, so
            // repeated taps don't restart it.
            backgroundView.startAnimation(fadeOutAnimation);
            if (!isAnimating) {
                beautyTab.startAnimation(slideOutAnimation);
            }
        } else {
            // Without animation the window closes at once; the status bar restore below still
            // runs.
            dismiss();
        }

        // Puts back the translucent status bar that showAtLocation cleared; errors are printed and
        // ignored, so hiding goes on.
        if (immersiveStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Both animations start before the superclass shows the window, so they run from its first
        // frame.
        backgroundView.startAnimation(fadeInAnimation);
        beautyTab.startAnimation(slideInAnimation);

        if (immersiveStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Drawing the system bar background is needed for setStatusBarColor to take
                // effect; the bar stays black while the panel is up.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.parseColor("#ff000000"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.showAtLocation(parent, gravity, x, y);
    }
}
