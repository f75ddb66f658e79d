package com.syrarel.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrarel.patient.R;
import com.syrarel.patient.responsedto.ConsultQA;

import java.util.List;

/**
 * 咨询详细的问答列表
 */
public class ConsultQAAdapter extends BaseAdapter {
    private Context mContext;
    private List<ConsultQA> mList;

    public ConsultQAAdapter(Context context, List<ConsultQA> pList) {
        super();
        mContext = context;
        mList = pList;
    }

    /**
     * 追加下一页
     */
    public void addMoreItems(List<ConsultQA> pList) {
        mList.addAll(pList);
        notifyDataSetChanged();
    }

    /**
     * 重新查询后替换全部数据
     */
    public void resetList(List<ConsultQA> pList) {
        mList.clear();
        mList.addAll(pList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ConsultQA getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_qa_item, parent, false);
            holder = new ViewHolder();
            holder.patientTV = (TextView) convertView.findViewById(R.id.tv_patient);
            holder.explainTV = (TextView) convertView.findViewById(R.id.tv_patient_explain);
            holder.questionTV = (TextView) convertView.findViewById(R.id.tv_question);
            holder.answerTV = (TextView) convertView.findViewById(R.id.tv_answer);
            holder.dateTV = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConsultQA item = getItem(position);
        // 性别 1:男 2:女
        String sex = "1".equals(item.getSex()) ? mContext.getString(R.string.sex_male)
                : "2".equals(item.getSex()) ? mContext.getString(R.string.sex_female) : "";
        holder.patientTV.setText(mContext.getString(R.string.qa_patient_info, sex,
                item.getAge() == null ? "" : item.getAge(),
                item.getOccupation() == null ? "" : item.getOccupation()));
        holder.explainTV.setText(item.getPatientExplain());
        holder.questionTV.setText(item.getQuestionContent());
        holder.answerTV.setText(item.getAnswerContent());
        holder.dateTV.setText(item.getUpdateDt());
        return convertView;
    }

    private static class ViewHolder {
        protected TextView patientTV;
        protected TextView explainTV;
        protected TextView questionTV;
        protected TextView answerTV;
        protected TextView dateTV;
    }
}
