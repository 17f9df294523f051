/*
 * Popup holding a date wheel capped at the current time, with confirm and cancel buttons. Callers
 * can preload it with setDate using a day/month/year string and register an OnDateSelectListener.
 * Confirm hands back the chosen date in the same dd/MM/yyyy layout and closes the popup; cancel
 * just closes it.
 */
package com.obralix.nokalite.nokalite.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.common.widget.BasePopView;
import com.obralix.nokalite.nokalite.widget.datepicker.CustomDatePicker;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

/**
 * 时间选择轮盘
 */
public class DatePickerPop extends BasePopView implements View.OnClickListener {

    private CustomDatePicker datePicker;

    private TextView confirmView;

    private TextView cancelView;

    public void setOnDateSelectListener(OnDateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    private OnDateSelectListener dateSelectListener;

    public DatePickerPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popview_date_picker;
    }

    @Override
    protected void afterInject(View rootView) {
        confirmView = (TextView) rootView.findViewById(R.id.tv_define);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        datePicker = rootView.findViewById(R.id.date_picker);
        // The picker cannot go past the moment the popup's views are bound.
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    /**
     * Reads fixed character positions: 0-1 day, 3-4 month, 6-9 year, so "05/03/2001" gives 2001,
     * 3, 5. Does nothing unless afterInject has already found the picker.
     */
    public void setDate(String date) {
        // Null or empty input falls back to a fixed default date.
        if (TextUtils.isEmpty(date)) {
            date = "15/10/1991";
        }
        if (datePicker != null) {
            try {
                // A short or non-numeric string throws here and the exception is dropped, leaving
                // the picker on its current date.
                int Y = Integer.valueOf(date.substring(6, 10));
                int M = Integer.valueOf(date.substring(3, 5));
                int D = Integer.valueOf(date.substring(0, 2));
                datePicker.setDate(Y, M, D);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        super.onClick(v);
        if (v.equals(confirmView)) {
            if (dateSelectListener != null) {
                // Day and month are zero-padded to two digits so the result can be fed back into
                // setDate; the year is written as returned.
                dateSelectListener.onDateSelected(String.format("%02d", datePicker.getDay()) + "/" + String.format("%02d", datePicker.getMonth()) + "/" + datePicker.getYear());
            }
            dismiss(true);
        } else if (v.equals(cancelView)) {
            dismiss(true);
        }
    }

    public interface OnDateSelectListener {

        void onDateSelected(String date);

    }

}
