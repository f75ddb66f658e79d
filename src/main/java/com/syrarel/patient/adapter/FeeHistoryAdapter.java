/*
 * Shows each membership fee payment as a row with level, formatted price and payment date, reusing
 * row views through a holder kept in the view tag.
 */
package com.syrarel.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.library.ui.BaseListViewAdapter;
import com.syrarel.patient.R;
import com.syrarel.patient.responsedto.PaymentRecordsResponseDto;

import java.util.List;

/**
 * 会员费缴纳记录
 */
public class FeeHistoryAdapter extends BaseListViewAdapter<PaymentRecordsResponseDto.Dues> {
    private Context mContext;

    public FeeHistoryAdapter(Context context, List<PaymentRecordsResponseDto.Dues> pList) {
        super(context, pList);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its three views looked up only when no recycled view is offered; a
        // recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.fee_history_item, parent, false);
            holder = new ViewHolder();
            holder.levelTV = (TextView) convertView.findViewById(R.id.tv_dues_level);
            holder.priceTV = (TextView) convertView.findViewById(R.id.tv_dues_price);
            holder.dateTV = (TextView) convertView.findViewById(R.id.tv_payment_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PaymentRecordsResponseDto.Dues item = getItem(position);
        holder.levelTV.setText(item.getDuesLevel());
        // The price is put into the fee_price string resource, so its format there decides how the
        // amount and any unit appear.
        holder.priceTV.setText(mContext.getString(R.string.fee_price, item.getDuesPrice()));
        holder.dateTV.setText(item.getPaymentDate());
        return convertView;
    }

    private static class ViewHolder {
        protected TextView levelTV;
        protected TextView priceTV;
        protected TextView dateTV;
    }
}
