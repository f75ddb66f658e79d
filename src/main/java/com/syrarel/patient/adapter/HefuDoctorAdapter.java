/*
 * Adapts the home page doctor list to rows in the same doctorlist_item layout that the search
 * result list uses. The adapter holds the list passed in by the home fragment and appends further
 * pages to it. A row tap passes the doctor id to the owning fragment, which opens the consult
 * detail screen for that doctor rather than the doctor detail.
 */
package com.syrarel.patient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.R;
import com.syrarel.patient.responsedto.HefuDoctorListResponseDto;
import com.syrarel.patient.ui.HomeFragment;

import java.util.List;

/**
 * 首页医生列表；点击一行打开该医生的咨询详细（203）。
 */
public class HefuDoctorAdapter extends BaseAdapter {
    private HomeFragment mOwner;
    private Context mContext;
    private List<HefuDoctorListResponseDto.Doctor> mList;
    private Drawable mDefaultAvatar;

    public HefuDoctorAdapter(HomeFragment owner,
                             List<HefuDoctorListResponseDto.Doctor> pList) {
        super();
        mOwner = owner;
        // The fragment must be attached when the adapter is built, because its activity supplies
        // the resources and the inflater.
        mContext = owner.getActivity();
        mList = pList;
        // Loaded once and shared by every row that lacks a head picture.
        mDefaultAvatar = mContext.getResources().getDrawable(R.drawable.user_header);
    }

    /**
     * 追加下一页
     */
    public void addMoreItems(List<HefuDoctorListResponseDto.Doctor> pList) {
        // Appends to the same list object the home fragment passed in, then refreshes the rows.
        mList.addAll(pList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HefuDoctorListResponseDto.Doctor getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HefuDoctorListResponseDto.Doctor item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position, so no image or visibility set for one row can
        // carry over to another.
        convertView = inflater.inflate(R.layout.doctorlist_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.avatarIV = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
        holder.doctorNameTV = (TextView) convertView.findViewById(R.id.tv_name);
        holder.doctorTypeIV = (ImageView) convertView.findViewById(R.id.iv_type);
        holder.departmentTV = (TextView) convertView.findViewById(R.id.tv_department);
        holder.doctorTitleTV = (TextView) convertView.findViewById(R.id.tv_title);
        holder.doctorHospitalTV = (TextView) convertView.findViewById(R.id.tv_hospital);
        holder.doctorRL = (RelativeLayout) convertView.findViewById(R.id.rl_doctor);
        convertView.setTag(holder);

        // 设置数据
        holder.doctorNameTV.setText(item.getName());
        holder.departmentTV.setText(item.getDepartmentName());
        holder.doctorTitleTV.setText(item.getDoctorTitle());
        holder.doctorHospitalTV.setText(item.getHospitalName());
        // 头像
        String headPic = item.getHeadPic();
        // A null or empty address shows the default avatar directly. Otherwise RequestUtils loads
        // the picture, with the same drawable as fallback.
        if (TextUtils.isEmpty(headPic)) {
            holder.avatarIV.setImageDrawable(mDefaultAvatar);
        } else {
            RequestUtils.showImage(holder.avatarIV, headPic, R.drawable.user_header);
        }
        // 医生类型
        String doctorTypePic = item.getDoctorTypePic();
        // With no type picture the badge is set to GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(doctorTypePic)) {
            holder.doctorTypeIV.setVisibility(View.GONE);
        } else {
            RequestUtils.showImage(holder.doctorTypeIV, doctorTypePic, R.drawable.ic_femous_doctor);
        }
        holder.doctorRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The doctor id is looked up at click time through the captured position, so it
                // follows the item that sits at that index when tapped.
                bundle.putString("doctor_id", mList.get(position).getDoctorId());
                // 咨询详细
                mOwner.gotoSecondActivity(FragmentFactory.MANAGER_CONSULTDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_CONSULTDETAIL_FRAGMENT_TITLE, bundle);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        protected RoundedImageView avatarIV;
        protected TextView doctorNameTV;
        protected ImageView doctorTypeIV;
        protected TextView doctorTitleTV;
        protected TextView departmentTV;
        protected TextView doctorHospitalTV;
        protected RelativeLayout doctorRL;
    }
}
