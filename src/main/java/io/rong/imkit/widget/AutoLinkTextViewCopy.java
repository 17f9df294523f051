/*
 * A text view that turns web addresses, email addresses and phone numbers into links and sizes its
 * width to its text. Width is capped at the screen width minus 104dp, and onMeasure shrinks the
 * measured width to the widest laid-out line.
 */
package io.rong.imkit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import io.rong.imkit.R;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

/**
 * Android 文本展示控件:自动检测识别文本中超链接，如电话号码，电子邮件，网址等，并自动显示出来
 * <p/>
 * 自动检测文本中的超链接，需设置到setAutoLinkMask(int mask)
 * <p/>
 * 宽度不超过屏幕宽度减去 104dp
 */
public class AutoLinkTextViewCopy extends TextView {


    /**
     * Upper bound in pixels for the measured width; zero means no cap, which is the case when the
     * one-argument constructor is used.
     */
    private int mMaxWidth;

    public AutoLinkTextViewCopy(Context context) {
        super(context);
    }

    public AutoLinkTextViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidth(context, attrs);
        // Set after super() so it replaces any autoLink value from the XML attributes.
        setAutoLinkMask(
                Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    public AutoLinkTextViewCopy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidth(context, attrs);
        setAutoLinkMask(
                Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoLinkTextViewCopy(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWidth(context, attrs);
        setAutoLinkMask(
                Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }


    /**
     * Example: on a 1080 px wide screen at density 3, 104dp is 312 px, so the cap is 768 px.
     */
    private void initWidth(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoLinkTextViewCopy);
        int sw = DensityUtils.getScreenWidth(context) -
                DensityUtils.dp2px(context, 104.0F);
        mMaxWidth = sw;
        setMaxWidth(mMaxWidth);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // The widest line, not the view width, so short text gives a narrow view.
            width = Math.max(width, layout.getLineWidth(i));
        }
        // 如果不手动加上padding，Layout的最小宽度貌似没有包括左右padding
        width = width + (getCompoundPaddingLeft() + getCompoundPaddingRight());
        if (getBackground() != null) {
            // Keeps the view at least as wide as its background drawable's natural width.
            width = Math.max(width, getBackground().getIntrinsicWidth());
        }

        setMeasuredDimension((int) Math.ceil(mMaxWidth != 0 ? Math.min(width, mMaxWidth) : width),
                getMeasuredHeight());
    }
}
