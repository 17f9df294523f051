/*
 * Shows an anchored popup menu holding a single "Report" entry; picking it only shows a toast
 * saying the user has been reported, with no request sent.
 */
package com.obralix.nokalite.nokalite.helper;

import android.view.View;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.widget.popup.AnchoredMenu;
import com.obralix.nokalite.nokalite.widget.popup.menu.MenuItem;
import com.obralix.nokalite.nokalite.widget.popup.menu.MenuItemClickListener;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportMenuHelper {

    /**
     * Tag that ties the menu item to its case in the click switch.
     */
    public static final String MENU_REPORT = "reportID";

    public static void showReportMenu(View anchor) {
        AnchoredMenu menu = new AnchoredMenu() {
            @Override
            protected int getLayoutRes() {
                return super.getLayoutRes();
            }
        };
        List<MenuItem> menuList = new ArrayList<>();
        menuList.add(new MenuItem("Report", MENU_REPORT, null, false));
        // The menu is built on the application context, with text size 13 and icons hidden before
        // it is shown at the anchor.
        menu.init(ContextProvider.getContext(), menuList, false);
        menu.setTextSize(13f);
        menu.setShowIcon(false);
        menu.setOnItemClickListener(item -> {
            switch (item.tag) {
                case MENU_REPORT:
                    ToastUtils.show(AppResources.StringRes.live_onetoone_has_been_report);
                    break;
            }
        });
        menu.showAt(anchor);
    }
}
