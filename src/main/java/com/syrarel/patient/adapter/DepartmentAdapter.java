/*
 * Shows each department name in a one-line spinner row, reusing the recycled view when one is
 * offered.
 */
package com.syrarel.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.library.entity.Department;
import com.syrarel.library.ui.BaseListViewAdapter;
import com.syrarel.patient.R;

import java.util.List;

/**
 * 注册页面的科室下拉列表（第一项为“请选择”）
 */
public class DepartmentAdapter extends BaseListViewAdapter<Department> {

    public DepartmentAdapter(Context context, List<Department> pList) {
        super(context, pList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the text is set on a reused row, so a row holds nothing but the name. The text view
        // is looked up by id on every call because no holder is kept.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_spinner_item)).setText(getItem(position).getDepartmentName());
        return convertView;
    }
}
