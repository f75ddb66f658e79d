/*
 * Binds consultation question-and-answer records to list rows through the shared list adapter
 * base, reusing row views through a holder kept in the view tag. Callers append a page with
 * addMoreItems or replace everything with resetList after a new search.
 */
package com.syrarel.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.library.ui.BaseListViewAdapter;
import com.syrarel.patient.R;
import com.syrarel.patient.responsedto.ConsultQA;

import java.util.List;

/**
 * 咨询详细的问答列表
 */
public class ConsultQAAdapter extends BaseListViewAdapter<ConsultQA> {
    /**
     * Kept to format the patient line from string resources.
     */
    private Context mContext;

    public ConsultQAAdapter(Context context, List<ConsultQA> pList) {
        super(context, pList);
        mContext = context;
    }

    /**
     * 追加下一页
     */
    public void addMoreItems(List<ConsultQA> pList) {
        addItem(pList);
    }

    /**
     * 重新查询后替换全部数据
     */
    public void resetList(List<ConsultQA> pList) {
        // Clearing before adding makes the list hold exactly the new results.
        getList().clear();
        addItem(pList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Otherwise the holder stored in
        // its tag is reused, so the five view lookups run once per row view.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.consult_qa_item, parent, false);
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
        // Any other sex code gives an empty string, and a null age or occupation becomes empty
        // too, so the format string always gets three non-null arguments.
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
