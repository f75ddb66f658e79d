package com.syrarel.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrarel.library.entity.Hospital;
import com.syrarel.patient.R;

import java.util.List;

/**
 * 注册页面的医院下拉列表（第一项为“请选择”）
 */
public class HospitalAdapter extends BaseAdapter {
    private Context mContext;
    private List<Hospital> mList;

    public HospitalAdapter(Context context, List<Hospital> pList) {
        super();
        mContext = context;
        mList = pList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Hospital getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_spinner_item)).setText(getItem(position).getHospitalName());
        return convertView;
    }
}
