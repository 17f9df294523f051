/*
 * Shows a 90 by 48 dp popup under a view; tapping it shows a "reported" toast and closes it.
 */
package com.obralix.nokalite.nokalite.helper;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.nokalite.AppResources;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

public class ReportPopupHelper {

    public static void showReportPopup(View anchor) {
        View popupView = LayoutInflater.from(ContextProvider.getContext()).inflate(AppResources.LayoutRes.layout_report_popwindow, null);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(ContextProvider.getContext(), 90), DensityUtils.dp2px(ContextProvider.getContext(), 48), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(AppResources.StringRes.live_onetoone_has_been_report);
                popupWindow.dismiss();
            }
        });
        // A horizontal offset of anchor width minus 90 dp lines the popup's right edge up with the
        // anchor's right edge: at 3x density 90 dp is 270 px, so a 100 px anchor gives -170 px,
        // putting the right edge 100 px from the anchor's left. The popup sits 8 dp below the
        // anchor.
        popupWindow.showAsDropDown(anchor, -DensityUtils.dp2px(ContextProvider.getContext(), 90) + anchor.getWidth(), DensityUtils.dp2px(ContextProvider.getContext(), 8));
    }
}
