/*
 * Builds a new popup list under an anchor view each time showAt runs. init must be called first
 * with the context and items, and the setters only affect menus shown after them. Each row is
 * inflated from getLayoutRes, which a subclass may override. A tap closes the popup before the
 * listener hears which item was chosen.
 */
package com.obralix.nokalite.nokalite.widget.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.widget.popup.menu.MenuItem;
import com.obralix.nokalite.nokalite.widget.popup.menu.MenuItemClickListener;

import java.util.List;

/**
 * A drop-down menu shown under an anchor view: one row (getLayoutRes, a TextView) for each item;
 * choosing a row tells the listener and closes the menu.
 */
public class AnchoredMenu {

    private Context context;
    private List<MenuItem> items;
    /**
     * Passed to PopupWindow; it decides whether the popup takes input focus.
     */
    private boolean focusable;
    /**
     * A bare value that TextView.setTextSize reads in scale-independent pixels.
     */
    private float textSize = 14f;
    private boolean showIcon = true;
    private MenuItemClickListener listener;

    /**
     * showAt casts the inflated root to TextView, so an override must return a layout whose root
     * is a TextView.
     */
    protected int getLayoutRes() {
        return AppResources.LayoutRes.item_anchored_menu;
    }

    public void init(Context context, List<MenuItem> items, boolean focusable) {
        this.context = context;
        this.items = items;
        this.focusable = focusable;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setOnItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A new PopupWindow is made on each call and not kept. Only a row tap, an outside touch or the
     * window's own handling can close it.
     */
    public void showAt(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        for (final MenuItem item : items) {
            // Inflating against the list without attaching it gives the row layout params from the
            // layout; the row is added at the end of the loop.
            TextView row = (TextView) LayoutInflater.from(context).inflate(getLayoutRes(), list, false);
            row.setText(item.title);
            row.setTextSize(textSize);
            // A checked item shows in bold; no check mark is drawn.
            row.setTypeface(null, item.checked ? Typeface.BOLD : Typeface.NORMAL);
            // Icons go to the left of the text at their intrinsic size. With showIcon false, no
            // icon is drawn even where an item has one.
            if (showIcon && item.icon != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so the listener may open
                    // another popup or leave the screen.
                    popup.dismiss();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            list.addView(row);
        }
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // A touch outside the popup closes it.
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
