/*
 * Holds one question-and-answer entry as strings: a patient id, sex, age, occupation, the
 * patient's explanation, the question, the answer and an update time. Both consultation response
 * classes keep arrays of it.
 */
package com.syrarel.patient.responsedto;

/**
 * 咨询问答
 */
public class ConsultQA {
    /**
     * Each field uses an underscore name with a camel-case getter and a setter that returns this;
     * for example, patient_id is reached through getPatientId and setPatientId.
     */
    private String patient_id;
    private String sex;
    /**
     * Age is kept as a string, so any numeric use needs parsing.
     */
    private String age;
    private String occupation;
    private String patient_explain;
    private String question_content;
    private String answer_content;
    /**
     * update_dt is a raw string; nothing here parses it or checks its format.
     */
    private String update_dt;

    public String getPatientId() {
        return patient_id;
    }

    public ConsultQA setPatientId(String patient_id) {
        this.patient_id = patient_id;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public ConsultQA setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getAge() {
        return age;
    }

    public ConsultQA setAge(String age) {
        this.age = age;
        return this;
    }

    public String getOccupation() {
        return occupation;
    }

    public ConsultQA setOccupation(String occupation) {
        this.occupation = occupation;
        return this;
    }

    public String getPatientExplain() {
        return patient_explain;
    }

    public ConsultQA setPatientExplain(String patient_explain) {
        this.patient_explain = patient_explain;
        return this;
    }

    public String getQuestionContent() {
        return question_content;
    }

    public ConsultQA setQuestionContent(String question_content) {
        this.question_content = question_content;
        return this;
    }

    public String getAnswerContent() {
        return answer_content;
    }

    public ConsultQA setAnswerContent(String answer_content) {
        this.answer_content = answer_content;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public ConsultQA setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }
}
