/*
 * Wraps a single token. toMap returns a map with one token entry when the token is set, and an
 * empty map when it is null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * VdDoctorList Request Data Object
 */
public class VdDoctorListRequestDto implements RequestDto {
    private String token;

    public String getToken() {
        return token;
    }

    public VdDoctorListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (this.getToken() != null) {
            map.put("token", this.getToken());
        }
        return map;
    }
}
