/*
 * Carries a token and a doctor id, and emits each under its own key only when set. Setters return
 * this.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class InitConsultRequestDto implements RequestDto {

    private String token;
    private String doctorId;
    
    public String getToken() {
        return token;
    }
    
    public InitConsultRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getDoctorId() {
        return doctorId;
    }
    
    public InitConsultRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        // Unlike the delete and detail request objects, a null doctorId is dropped here instead of
        // being sent as null or as the text null.
        if (getDoctorId() != null) {
            map.put("doctorId", this.getDoctorId());
        }
        return map;
    }

}
