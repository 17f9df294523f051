/*
 * Shows toasts from anywhere in the app. The string and resource overloads take their Context from
 * ContextProvider and use the short duration, and every overload ends in show(Context, String,
 * int). makeWithIcon works differently: it builds a custom centred toast and returns it without
 * showing it.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevo.framework.util.ContextProvider;

/**
 * Short messages at the bottom of the screen.
 */
public class ToastUtils {

    /** Kind of message; a failure is shown for the long duration. */
    public enum ToastType {
        /**
         * This is the only value. Any other type, or null, keeps the duration the caller passed.
         */
        FAILED
    }

    /**
     * The id is resolved through the provider's context before showing, so it must name a string
     * resource.
     */
    public static void show(int resId) {
        show(ContextProvider.getContext().getString(resId));
    }

    public static void show(String message) {
        show(ContextProvider.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, String message, int duration, ToastType type) {
        // Example: show(ctx, msg, Toast.LENGTH_SHORT, FAILED) shows for LENGTH_LONG, while a null
        // type shows for LENGTH_SHORT.
        show(context, message, type == ToastType.FAILED ? Toast.LENGTH_LONG : duration);
    }

    /**
     * A toast with an icon above the text; the caller shows it.
     */
    public static Toast makeWithIcon(Context context, String message, int iconRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(icon);
        layout.addView(text);
        // The set view replaces the platform's default toast layout, so the look comes only from
        // the layout above: the icon first, then the text, stacked and centred.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
