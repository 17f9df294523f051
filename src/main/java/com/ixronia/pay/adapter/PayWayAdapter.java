/*
 * Lists payment ways, each with its icon and a selected or unselected marker, and keeps at most
 * one of them selected. A tap on a row clears isSelect on every item in the adapter's data, sets
 * it on the tapped item, and redraws all rows so the markers match the flags.
 */
package com.ixronia.pay.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.ixronia.pay.R;
import com.ixronia.pay.response.PayWayResponse;

import java.util.Iterator;
import java.util.List;

public class PayWayAdapter extends BaseQuickAdapter<PayWayResponse, BaseViewHolder> {
    public PayWayAdapter(List<PayWayResponse> value) {
        super(R.layout.payview_item, value);
    }

    @Override
    protected void convert(BaseViewHolder payWayViewHolder, PayWayResponse item) {
        ImageView rbDokypay = (ImageView) payWayViewHolder.getView(R.id.rb_dokypay);
        ImageView ivDokypay = (ImageView) payWayViewHolder.getView(R.id.iv_dokypay);
        ImageLoader.loadResizedImage(ivDokypay,item.icon);
        if (item.isSelect){
            rbDokypay.setImageResource(R.drawable.icon_pay_form_selected_only);
        }else {
            rbDokypay.setImageResource(R.drawable.icon_pay_form_selected_not_only);
        }
        // The listener captures the item bound on this pass. Because convert runs again after
        // notifyDataSetChanged, each row's listener is replaced with its current item.
        payWayViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Iterator<PayWayResponse> iterator=getData().iterator();
                PayWayResponse next;
                while (iterator.hasNext()){
                    next = iterator.next();
                    next.isSelect=false;
                }
                item.isSelect=true;
                notifyDataSetChanged();
            }
        });
    }


}
