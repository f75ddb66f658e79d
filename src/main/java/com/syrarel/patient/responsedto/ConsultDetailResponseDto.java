/*
 * Holds a doctor's id, name, head and type pictures, title, hospital and department as strings.
 * Alongside these it keeps an array of ConsultQA question-and-answer entries and an
 * is_text_enabled value. Fields use underscore names and are reached through camel-case accessors,
 * and each setter returns this object so calls can be chained.
 */
package com.syrarel.patient.responsedto;

/**
 * ConsultDetail Response Data Object
 */
public class ConsultDetailResponseDto {
    private String doctor_id;
    private String head_pic;
    private String name;
    private String doctor_type_pic;
    private String doctor_title;
    private String hospital_name;
    private String department_name;
    /**
     * The array is stored and returned as the same reference. setQaList does not copy it, so later
     * changes to the caller's array show through getQaList.
     */
    private ConsultQA[] qa_list;
    /**
     * This is a string, not a boolean, so a caller has to compare it with whatever values the data
     * uses rather than test it directly.
     */
    private String is_text_enabled;


    public String getDoctorId() {
        return doctor_id;
    }

    public ConsultDetailResponseDto setDoctorId(String doctor_id) {
        this.doctor_id = doctor_id;
        return this;
    }

    public String getHeadPic() {
        return head_pic;
    }

    public ConsultDetailResponseDto setHeadPic(String head_pic) {
        this.head_pic = head_pic;
        return this;
    }

    public String getName() {
        return name;
    }

    public ConsultDetailResponseDto setName(String name) {
        this.name = name;
        return this;
    }

    public String getDoctorTypePic() {
        return doctor_type_pic;
    }

    public ConsultDetailResponseDto setDoctorTypePic(String doctor_type_pic) {
        this.doctor_type_pic = doctor_type_pic;
        return this;
    }

    public String getDoctorTitle() {
        return doctor_title;
    }

    public ConsultDetailResponseDto setDoctorTitle(String doctor_title) {
        this.doctor_title = doctor_title;
        return this;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public ConsultDetailResponseDto setHospitalName(String hospital_name) {
        this.hospital_name = hospital_name;
        return this;
    }

    public String getDepartmentName() {
        return department_name;
    }

    public ConsultDetailResponseDto setDepartmentName(String department_name) {
        this.department_name = department_name;
        return this;
    }

    public ConsultQA[] getQaList() {
        return qa_list;
    }

    public ConsultDetailResponseDto setQaList(ConsultQA[] qa_list) {
        this.qa_list = qa_list;
        return this;
    }

    public String getIsTextEnabled() {
        return is_text_enabled;
    }

    public ConsultDetailResponseDto setIsTextEnabled(String is_text_enabled) {
        this.is_text_enabled = is_text_enabled;
        return this;
    }
}
