/*
 * Asks the user to confirm a top-up and, on confirm, opens the purchase screen with the given
 * source and pay type.
 */
package com.obralix.nokalite.nokalite.helper;

import android.app.Activity;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.widget.ConfirmDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;

public class TopUpDialogHelper {

    public static void showTopUpDialog(final Activity activity, final String payFrom, final int payType) {
        // A null or finishing activity gets no dialog, since a dialog cannot be shown over an
        // activity that is going away.
        if (activity == null) {
            return;
        }
        if (activity instanceof Activity && ((Activity) activity).isFinishing()) {
            return;
        }
        final ConfirmDialog confirmDialog;
        confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(ContextProvider.getContext().getResources().getString(AppResources.StringRes.str_link_tip));
        confirmDialog.setPositiveText(ContextProvider.getContext().getResources().getString(AppResources.StringRes.str_top_up));
        confirmDialog.setNegativeText(ContextProvider.getContext().getResources().getString(AppResources.StringRes.str_cancel));
        confirmDialog.show();
        // The positive listener is attached after show; its click closes the dialog before opening
        // the purchase screen.
        confirmDialog.setPositiveButton(AppResources.StringRes.str_top_up, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                ImageBrowser.openPurchase(activity, payFrom, payType);
            }
        });
    }
}
