/*
 * Holds only the question-and-answer array and the is_text_enabled string, the same pair that
 * ConsultDetailResponseDto carries alongside its doctor fields.
 */
package com.syrarel.patient.responsedto;

/**
 * ConsultDetailSearch Response Data Object
 */
public class ConsultDetailSearchResponseDto {
    private ConsultQA[] qa_list;
    private String is_text_enabled;


    /**
     * Returns null if nothing has set the list.
     */
    public ConsultQA[] getQaList() {
        return qa_list;
    }

    public ConsultDetailSearchResponseDto setQaList(ConsultQA[] qa_list) {
        this.qa_list = qa_list;
        return this;
    }

    public String getIsTextEnabled() {
        return is_text_enabled;
    }

    public ConsultDetailSearchResponseDto setIsTextEnabled(String is_text_enabled) {
        this.is_text_enabled = is_text_enabled;
        return this;
    }

}
