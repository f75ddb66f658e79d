/*
 * Request parameters asking for a doctor's consult details: token, doctorId, startNo and loadNum.
 * Setters chain. toMap leaves out any null field and turns the two numbers into decimal strings.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class ConsultDetailRequestDto implements RequestDto {
    private String token;
    private String doctorId;
    /**
     * Boxed Integer so null can mean unset and be left out, while 0 is still sent as "0".
     */
    private Integer startNo;
    private Integer loadNum;

    public String getToken() {
        return token;
    }

    public ConsultDetailRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public ConsultDetailRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }

    public Integer getStartNo() {
        return startNo;
    }

    public ConsultDetailRequestDto setStartNo(Integer startNo) {
        this.startNo = startNo;
        return this;
    }

    public Integer getLoadNum() {
        return loadNum;
    }

    public ConsultDetailRequestDto setLoadNum(Integer loadNum) {
        this.loadNum = loadNum;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getDoctorId() != null) {
            map.put("doctorId", getDoctorId());
        }
        if (getStartNo() != null) {
            // The null check comes first because String.valueOf on a null Integer gives the text
            // "null"; a value of 20 is sent as "20".
            map.put("startNo", String.valueOf(getStartNo()));
        }
        if (getLoadNum() != null) {
            map.put("loadNum", String.valueOf(getLoadNum()));
        }
        return map;
    }
}
