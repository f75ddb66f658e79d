/*
 * Holds a session token and a doctor id, and turns them into a string map through toMap. Each
 * setter returns the same instance, so both values can be chained before the map is built.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class DeleteDoctorRequestDto implements RequestDto {

    private String token;
    private String doctorId;
    
    public String getToken() {
        return token;
    }
    
    public DeleteDoctorRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getDoctorId() {
        return doctorId;
    }
    
    public DeleteDoctorRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        // doctorId is put on every call, unlike token. String.valueOf turns an unset id into the
        // four-letter text null instead of leaving the key out.
        map.put("doctorId", String.valueOf(this.getDoctorId()));
        return map;
    }
    
}
