/*
 * Shows a grid of report images from a list of path strings, where the last entry always shows an
 * add tile instead of its own picture. getView inflates a cell or reuses a recycled one through a
 * ViewHolder, decodes every other path with MediaUtils.compressImageByScale, and sends every tap
 * to the supplied ImageChoiceOnClickListener with the cell's position. setList swaps the backing
 * list and redraws the grid.
 */
package com.syrarel.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syrarel.library.listener.ImageChoiceOnClickListener;
import com.syrarel.library.utils.MediaUtils;
import com.syrarel.patient.R;
import com.syrarel.patient.ui.UserChangePersonReportFragment;

import java.util.List;

public class UserPersonReportGridEditAdapter extends BaseAdapter {
    private UserChangePersonReportFragment mOwner;
    /**
     * Taken from the fragment's activity at construction, so the fragment must already be
     * attached; the inflater in getView is fetched from it.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so edits the caller makes appear after notifyDataSetChanged.
     */
    private List<String> mList;

    private ImageChoiceOnClickListener imageChoiceOnClickListener;

    public UserPersonReportGridEditAdapter(UserChangePersonReportFragment pFragment, List<String> pList, ImageChoiceOnClickListener imageChoiceOnClickListener) {
        mOwner = pFragment;
        mContext = pFragment.getActivity();
        mList = pList;
        this.imageChoiceOnClickListener = imageChoiceOnClickListener;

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

    public void setList(List<String> pList) {
        this.mList = pList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String imgPath = getItem(position);
        ViewHolder holder;
        // A null convertView means no recycled cell exists, so one is inflated and its holder
        // stored as the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fragment_person_report_detail_grid_item, parent, false);
            holder = new ViewHolder();
            holder.iv_report_detail_pic = (ImageView) convertView.findViewById(R.id.iv_report_detail_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last position shows add_item whatever its string holds, so n photos need n+1
        // entries: three entries show two photos and the add tile, and one entry shows only the
        // add tile.
        if (position == mList.size() - 1) {
            holder.iv_report_detail_pic.setImageResource(R.drawable.add_item);
        } else {
            // Decodes the file again each time the cell is bound.
            Bitmap bm = MediaUtils.compressImageByScale(imgPath);
            holder.iv_report_detail_pic.setImageBitmap(bm);
        }


        // Set again on every bind so a recycled view reports its current position, not the one it
        // had before.
        holder.iv_report_detail_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageChoiceOnClickListener.onClick(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        protected ImageView iv_report_detail_pic;
    }
}
