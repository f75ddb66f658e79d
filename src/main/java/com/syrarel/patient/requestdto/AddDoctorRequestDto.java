/*
 * Holds a token and a doctor id; setters chain, and toMap leaves the token out when it is null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class AddDoctorRequestDto implements RequestDto {
    private String token;
    private String doctorId;

    public String getToken() {
        return token;
    }

    public AddDoctorRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public AddDoctorRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // Put without a null check, so an unset doctorId still gives a "doctorId" key mapped to
        // null, unlike token.
        map.put("doctorId", getDoctorId());

        return map;
    }
}
