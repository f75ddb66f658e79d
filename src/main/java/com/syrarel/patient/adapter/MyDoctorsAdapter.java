/*
 * Backs a swipeable list of the patient's doctors. Each row shows name, department, title,
 * hospital, specialty, an avatar and a type badge, with a delete action behind the swipe and a
 * tappable front panel. The owning fragment supplies the list, the swipe list and an empty-state
 * layout. A successful delete request removes the doctor from that same list and refreshes the
 * adapter; once no doctors remain, the list is swapped for the empty view. Tapping the front panel
 * opens the doctor detail screen through the owner, unless some row is swiped open, in which case
 * the tap only closes it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.library.component.SwipeListView;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.DeleteDoctorRequestDto;
import com.syrarel.patient.responsedto.MyDoctorsResponseDto;
import com.syrarel.patient.ui.MyDoctorsFragment;

import java.util.ArrayList;

public class MyDoctorsAdapter extends BaseAdapter {
    private MyDoctorsFragment mOwner;
    private Context mContext;
    private ArrayList<MyDoctorsResponseDto.Doctor> mList;
    /**
     * Loaded once in the constructor and set on every row whose head picture string is empty, so
     * rows share one drawable instead of loading the resource each time.
     */
    private Drawable mDefaultAvatar;
    private SwipeListView mSwipeListView;
    /**
     * Made visible, with the swipe list set to GONE, after a successful delete leaves zero
     * doctors.
     */
    private LinearLayout mEmptyView;

    public MyDoctorsAdapter(MyDoctorsFragment owner,
                            ArrayList<MyDoctorsResponseDto.Doctor> pList,
                            SwipeListView swipeListView, LinearLayout emptyView) {
        super();
        mOwner = owner;
        // The context comes from the owner's activity, so the fragment must be attached when the
        // adapter is built; the resource lookup below and every inflate depend on it.
        mContext = owner.getActivity();
        mList = pList;
        mSwipeListView = swipeListView;
        mEmptyView = emptyView;
        mDefaultAvatar = mContext.getResources().getDrawable(R.drawable.user_header);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyDoctorsResponseDto.Doctor getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift down when an earlier doctor is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyDoctorsResponseDto.Doctor item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is never reused, so each bound row
        // starts from the layout's defaults; the holder tagged below is not read back in this
        // file.
        convertView = inflater.inflate(R.layout.mydoctors_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.avatarIV = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
        holder.doctorNameTV = (TextView) convertView.findViewById(R.id.tv_name);
        holder.doctorTypeIV = (ImageView) convertView.findViewById(R.id.iv_type);
        holder.departmentTV = (TextView) convertView.findViewById(R.id.tv_department);
        holder.doctorTitleTV = (TextView) convertView.findViewById(R.id.tv_title);
        holder.doctorHospitalTV = (TextView) convertView.findViewById(R.id.tv_hospital);
        holder.specialtyTV = (TextView) convertView.findViewById(R.id.tv_specialty);
        holder.deleteTV = (TextView) convertView.findViewById(R.id.tv_delete);
        holder.frontRL = (RelativeLayout) convertView.findViewById(R.id.rl_front);
        convertView.setTag(holder);

        final View listItem = convertView;
        // The new row and its position are handed to the swipe list before binding, and the same
        // call is repeated after closing opened items in both click handlers.
        mSwipeListView.recycle(convertView, position);
        // 设置数据
        holder.doctorNameTV.setText(item.getName());
        holder.departmentTV.setText(item.getDepartmentName());
        holder.doctorTitleTV.setText(item.getDoctorTitle());
        holder.doctorHospitalTV.setText(item.getHospitalName());
        holder.specialtyTV.setText(item.getSpecialty());
        holder.deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeListView.closeOpenedItems();
                mSwipeListView.recycle(listItem, position);

                // The doctor is looked up by the row's position when the click happens; that
                // object, not the position, is what the success callback later removes.
                final MyDoctorsResponseDto.Doctor doctor = mList.get(position);

                DeleteDoctorRequestDto requestDto = new DeleteDoctorRequestDto();
                requestDto.setToken(PatientConst.userInfo.getToken());
                requestDto.setDoctorId(doctor.getDoctorId());

                // The deletion request carries the user's token and the doctor id; the list and
                // chat data are changed only inside processSuccess.
                RequestUtils.sendRequest(PatientUrls.CONSULTMANAGE_DELETEDOCTOR, requestDto,
                        new BaseResponseListener<String>(mOwner) {
                            @Override
                            protected void processSuccess(String responseText) {
                                // 清空无用的聊天记录
                                mOwner.clearChatData(doctor.getJid());
                                // 删除医生
                                mList.remove(doctor);
                                notifyDataSetChanged();
                                // 如果数据为0个
                                if (getCount() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mSwipeListView.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        });
        holder.frontRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any row is swiped open, a tap only closes it; the detail screen opens only
                // when nothing is open.
                if (mSwipeListView.getOpenedCount() > 0) {
                    mSwipeListView.closeOpenedItems();
                    mSwipeListView.recycle(listItem, position);
                } else {
                    MyDoctorsResponseDto.Doctor item = mList.get(position);
                    Bundle bundle = new Bundle();
                    // The detail fragment receives only the doctor id here, while the duty list
                    // adds a flag to the same bundle.
                    bundle.putString("doctor_id", item.getDoctorId());
                    mOwner.gotoSecondActivity(FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_TITLE, bundle);
                }
            }
        });
        // 头像
        String headPic = item.getHeadPic();
        // An empty or null picture string falls back to the preloaded avatar; otherwise the image
        // is loaded from the string, with the same drawable resource as its fallback.
        if (TextUtils.isEmpty(headPic)) {
            holder.avatarIV.setImageDrawable(mDefaultAvatar);
        } else {
            RequestUtils.showImage(holder.avatarIV, headPic, R.drawable.user_header);
        }
        // 医生类型
        String doctorTypePic = item.getDoctorTypePic();
        if (TextUtils.isEmpty(doctorTypePic)) {
            // With no badge picture the icon is removed from layout; the other branch leaves
            // visibility as the freshly inflated layout sets it.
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
        protected TextView specialtyTV;
        protected TextView deleteTV;
        protected RelativeLayout frontRL;
    }
}
