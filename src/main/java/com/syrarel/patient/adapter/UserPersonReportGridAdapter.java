/*
 * Feeds a grid of report picture URLs from the owner's list, loading each URL into a recycled
 * image cell. Tapping a cell passes its URL to the supplied preview listener.
 */
package com.syrarel.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syrarel.library.listener.ImagePreviewOnClickListener;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.patient.R;
import com.syrarel.patient.ui.UserPersonReportGridFragment;

import java.util.List;

public class UserPersonReportGridAdapter extends BaseAdapter {
    private UserPersonReportGridFragment mOwner;
    private Context mContext;
    private List<String> mList;
    /**
     * Called with the URL of the tapped cell.
     */
    private ImagePreviewOnClickListener imagePreviewOnClickListener;

    public UserPersonReportGridAdapter(UserPersonReportGridFragment owner,
                                       List<String> pList, ImagePreviewOnClickListener imagePreviewOnClickListener) {
        super();
        mOwner = owner;
        // The context comes from the owner's activity and is used only to get the layout inflater.
        mContext = owner.getActivity();
        mList = pList;
        this.imagePreviewOnClickListener = imagePreviewOnClickListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String item = getItem(position);
        ViewHolder holder;
        // Cells are inflated once and then reused through the holder kept in their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_person_report_detail_grid_item, parent, false);

            holder = new ViewHolder();
            holder.iv_report_detail_pic = (ImageView) convertView.findViewById(R.id.iv_report_detail_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image and the click listener are set again on every bind; replacing the listener
        // makes a recycled cell preview its current URL, not the one it showed before.
        RequestUtils.showImage(holder.iv_report_detail_pic, item);
        holder.iv_report_detail_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePreviewOnClickListener.onClick(item);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        protected ImageView iv_report_detail_pic;
    }
}
