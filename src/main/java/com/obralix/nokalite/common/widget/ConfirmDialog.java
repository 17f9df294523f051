/*
 * Shows a title, message and two text buttons from R.layout.common_dialog_confirm. Every button
 * press dismisses the dialog. The set*Button methods add a listener that runs after the dismiss.
 * The set*Text methods change only the words and keep whatever click behaviour is already in
 * place.
 */
package com.obralix.nokalite.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obralix.nokalite.R;

/**
 * A question with a confirm and a cancel button; each button closes the dialog after its listener.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.common_dialog_confirm);
        titleView = findViewById(R.id.confirm_title);
        messageView = findViewById(R.id.confirm_message);
        positiveView = findViewById(R.id.confirm_positive);
        negativeView = findViewById(R.id.confirm_negative);
        // These default handlers make both buttons close the dialog even if set*Button is never
        // called; set*Button replaces them.
        positiveView.setOnClickListener(v -> dismiss());
        negativeView.setOnClickListener(v -> dismiss());
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // The title view is made visible only here, so a dialog never given a title keeps the
        // visibility the layout sets.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveText(String text) {
        positiveView.setText(text);
    }

    public void setNegativeText(String text) {
        negativeView.setText(text);
    }

    public void setPositiveButton(int textRes, final ConfirmListener listener) {
        positiveView.setText(textRes);
        positiveView.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener can open another
            // dialog; with a null listener the press just closes.
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public void setNegativeButton(int textRes, final CancelListener listener) {
        negativeView.setText(textRes);
        negativeView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
    }
}
