/*
 * Lists on-duty doctors for the same owner fragment as the doctors list, binding name, department,
 * title, hospital, avatar and a type badge for each row. Unlike the doctors list, it has no swipe
 * and no delete. A tap on the doctor panel opens the shared doctor detail screen with the doctor
 * id plus a "dp_flg" entry set to the VD constant. The adapter only reads the list it is given and
 * never changes it.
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
import com.syrarel.patient.responsedto.VdDoctorListResponseDto;
import com.syrarel.patient.ui.MyDoctorsFragment;

import java.util.ArrayList;

public class MyDutyAdapter extends BaseAdapter {
    /**
     * 标志
     */
    public static final String VD_DOCTOR = "VD";
    private MyDoctorsFragment mOwner;
    private Context mContext;
    private ArrayList<VdDoctorListResponseDto.Doctor> mList;
    /**
     * Loaded once in the constructor and reused for every row that has no head picture.
     */
    private Drawable mDefaultAvatar;

    public MyDutyAdapter(MyDoctorsFragment owner,
                         ArrayList<VdDoctorListResponseDto.Doctor> pList) {
        super();
        mOwner = owner;
        // The owner must be attached to an activity, since the drawable lookup below and each
        // inflate go through this context.
        mContext = owner.getActivity();
        mList = pList;
        mDefaultAvatar = mContext.getResources().getDrawable(R.drawable.user_header);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VdDoctorListResponseDto.Doctor getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VdDoctorListResponseDto.Doctor item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row and ignores convertView, so no visibility or listener
        // state carries over from an earlier doctor.
        convertView = inflater.inflate(R.layout.myduty_item, parent, false);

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
        // 更新头像
        String headPic = item.getHeadPic();
        // Empty or null picture strings use the preloaded avatar; otherwise the image is loaded,
        // with the same resource as its fallback.
        if (TextUtils.isEmpty(headPic)) {
            holder.avatarIV.setImageDrawable(mDefaultAvatar);
        } else {
            RequestUtils.showImage(holder.avatarIV, headPic, R.drawable.user_header);
        }
        holder.doctorRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The doctor is read by position when tapped, not captured at bind time; while the
                // list is unchanged, both give the same entry.
                VdDoctorListResponseDto.Doctor doctor = mList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("doctor_id", doctor.getDoctorId());
                // Only this adapter adds this entry; the doctors list sends the same detail
                // fragment id and title without it.
                bundle.putString("dp_flg", VD_DOCTOR);
                mOwner.gotoSecondActivity(FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_TITLE, bundle);
            }
        });
        String doctorTypePic = item.getDoctorTypePic();
        if (TextUtils.isEmpty(doctorTypePic)) {
            // The badge is hidden when there is no badge picture; the other branch relies on the
            // fresh row's layout visibility.
            holder.doctorTypeIV.setVisibility(View.GONE);
        } else {
            RequestUtils.showImage(holder.doctorTypeIV, doctorTypePic, R.drawable.ic_femous_doctor);
        }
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
