/*
 * Shows the user's condition reports in a pull-to-refresh swipe list, each row holding the
 * condition text, insert time, up to four thumbnails and a delete action. Rows are recycled
 * through a view holder, so every bind must reset visibility, listeners and the divider. The first
 * three thumbnails open an image preview through the supplied listener. The fourth thumbnail and
 * the row body both switch the owner fragment to the report detail grid with the report id.
 * Further pages arrive through addMoreItems, and a successful delete request removes the report
 * from the same list and refreshes.
 */
package com.syrarel.patient.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarel.library.component.PullToRefreshSwipeListView;
import com.syrarel.library.listener.ImagePreviewOnClickListener;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.DeleteTagRequestDto;
import com.syrarel.patient.responsedto.GetTagListResponseDto;
import com.syrarel.patient.ui.UserPersonReportFragment;

import java.util.ArrayList;
import java.util.List;

public class UserPersonReportAdapter extends BaseAdapter {
    private UserPersonReportFragment mOwner;
    private Context mContext;
    private ArrayList<GetTagListResponseDto.Tag> mList;
    /**
     * Its inner swipe list is closed, and given the row back, before a delete request is sent.
     */
    private PullToRefreshSwipeListView mTagView;
    /**
     * Receives the URL of a tapped thumbnail in one of the first three slots.
     */
    private ImagePreviewOnClickListener imagePreviewOnClickListener;

    public UserPersonReportAdapter(UserPersonReportFragment owner,
                                   ArrayList<GetTagListResponseDto.Tag> pList, PullToRefreshSwipeListView tagView, ImagePreviewOnClickListener imagePreviewOnClickListener) {
        super();
        mOwner = owner;
        mContext = owner.getActivity();
        mList = pList;
        mTagView = tagView;
        this.imagePreviewOnClickListener = imagePreviewOnClickListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GetTagListResponseDto.Tag getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when a report is deleted.
        return position;
    }

    /**
     * Appends another page to the list the owner passed in and redraws; the owner's list grows as
     * well, since the adapter holds the same reference.
     */
    public void addMoreItems(ArrayList<GetTagListResponseDto.Tag> pList) {
        mList.addAll(pList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GetTagListResponseDto.Tag item = getItem(position);
        ViewHolder holder;
        // Only a null convertView inflates a row and builds a holder; a recycled row reuses the
        // holder from its tag, so everything below must overwrite whatever the previous report
        // left.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.person_report_item, parent, false);

            holder = new ViewHolder();
            holder.v_report_item = convertView.findViewById(R.id.v_report_item);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
            holder.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
            holder.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
            holder.iv_pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.ll_divider = (LinearLayout) convertView.findViewById(R.id.ll_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置数据
        holder.tv_content.setText(item.getConditionState());
        holder.tv_time.setText(item.getInsertDt());
        // 设置图片
        List<String> picList = item.getPicList();
        // Null and empty picture lists take the else branch, which hides all four thumbnails.
        if (picList != null && !picList.isEmpty()) {
            // Each count from one to four shows exactly that many thumbnails in order and hides
            // the rest; for example, two URLs fill pic1 and pic2 from entries 0 and 1 and set pic3
            // and pic4 to GONE.
            if (picList.size() == 1) {
                RequestUtils.showImage(holder.iv_pic1, picList.get(0));
                holder.iv_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic2.setVisibility(View.GONE);
                holder.iv_pic3.setVisibility(View.GONE);
                holder.iv_pic4.setVisibility(View.GONE);
            } else if (picList.size() == 2) {
                RequestUtils.showImage(holder.iv_pic1, picList.get(0));
                RequestUtils.showImage(holder.iv_pic2, picList.get(1));
                holder.iv_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic2.setVisibility(View.VISIBLE);
                holder.iv_pic3.setVisibility(View.GONE);
                holder.iv_pic4.setVisibility(View.GONE);
            } else if (picList.size() == 3) {
                RequestUtils.showImage(holder.iv_pic1, picList.get(0));
                RequestUtils.showImage(holder.iv_pic2, picList.get(1));
                RequestUtils.showImage(holder.iv_pic3, picList.get(2));
                holder.iv_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic2.setVisibility(View.VISIBLE);
                holder.iv_pic3.setVisibility(View.VISIBLE);
                holder.iv_pic4.setVisibility(View.GONE);
            } else if (picList.size() == 4) {
                RequestUtils.showImage(holder.iv_pic1, picList.get(0));
                RequestUtils.showImage(holder.iv_pic2, picList.get(1));
                RequestUtils.showImage(holder.iv_pic3, picList.get(2));
                RequestUtils.showImage(holder.iv_pic4, picList.get(3));
                holder.iv_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic2.setVisibility(View.VISIBLE);
                holder.iv_pic3.setVisibility(View.VISIBLE);
                holder.iv_pic4.setVisibility(View.VISIBLE);
            }
            // Listeners follow the visibility just set, so a thumbnail is wired only when it shows
            // an image; a hidden one may keep a listener from an earlier report but cannot be
            // tapped while GONE.
            if (holder.iv_pic1.getVisibility() == View.VISIBLE) {
                // The URL is captured on each bind so the anonymous listener can use it; rebinding
                // the row replaces the listener along with the URL.
                final String imageUrl = picList.get(0);
                holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePreviewOnClickListener.onClick(imageUrl);
                    }
                });
            }
            if (holder.iv_pic2.getVisibility() == View.VISIBLE) {
                final String imageUrl = picList.get(1);
                holder.iv_pic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePreviewOnClickListener.onClick(imageUrl);
                    }
                });
            }
            if (holder.iv_pic3.getVisibility() == View.VISIBLE) {
                final String imageUrl = picList.get(2);
                holder.iv_pic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePreviewOnClickListener.onClick(imageUrl);
                    }
                });
            }
            // 第四张图片点击进入标签详细
            if (holder.iv_pic4.getVisibility() == View.VISIBLE) {
                // Unlike slots one to three, no URL is captured here; the report id is read from
                // the bound item when tapped.
                holder.iv_pic4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("reportId", item.getReportId());
                        mOwner.switchFragment(FragmentFactory.REPORT_DETAIL_GRID_FRAGMENT_ID, FragmentFactory.REPORT_DETAIL_GRID_FRAGMENT_TITLE, bundle);
                    }
                });
            }
        } else {
            holder.iv_pic1.setVisibility(View.GONE);
            holder.iv_pic2.setVisibility(View.GONE);
            holder.iv_pic3.setVisibility(View.GONE);
            holder.iv_pic4.setVisibility(View.GONE);
        }
        // Only the last row shows the divider. With five reports, position 4 shows it and
        // positions 0 to 3 hide it; the else branch resets a row recycled from a former last
        // position.
        if (position == mList.size() - 1) {
            holder.ll_divider.setVisibility(View.VISIBLE);
        } else {
            holder.ll_divider.setVisibility(View.GONE);
        }

        // The row is captured for the swipe list's recycle call inside the delete listener.
        final View listItemView = convertView;
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened swipe items are closed, and the row is handed back to the list, before
                // the request is sent, whatever its outcome.
                mTagView.getRefreshableView().closeOpenedItems();
                mTagView.getRefreshableView().recycle(listItemView, position);
                // 删除条目
                DeleteTagRequestDto requestDto = new DeleteTagRequestDto();
                requestDto.setToken(PatientConst.userInfo.getToken());
                requestDto.setReportId(item.getReportId());
                // The request goes through the owner fragment with the user's token and this
                // report's id; the list changes only inside processSuccess.
                mOwner.sendRequest(PatientUrls.TAGMANAGE_DELTAG, requestDto, new BaseResponseListener<String>(mOwner) {
                    @Override
                    protected void processSuccess(String responseText) {
                        try {
                            // Removes the deleted tag itself, wherever it sits in the list now.
                            mList.remove(item);
                            // Redrawing also moves the divider to whichever report is now last.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        // A tap anywhere on the row body opens the detail grid for this report, the same
        // destination as the fourth thumbnail.
        holder.v_report_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("reportId", item.getReportId());
                mOwner.switchFragment(FragmentFactory.REPORT_DETAIL_GRID_FRAGMENT_ID, FragmentFactory.REPORT_DETAIL_GRID_FRAGMENT_TITLE, bundle);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        protected View v_report_item;
        protected TextView tv_content;
        protected TextView tv_time;
        protected ImageView iv_pic1;
        protected ImageView iv_pic2;
        protected ImageView iv_pic3;
        protected ImageView iv_pic4;
        protected TextView tv_delete;
        protected LinearLayout ll_divider;
    }
}
